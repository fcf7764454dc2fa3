package com.quadator.modao;

import java.io.InputStream;

/**
 * Route between maps for the mission arrows: init reads every map's transfer points from
 * /res/dat/scene.dat (layout as Map.loadMapInfo reads it); nextScene finds the shortest chain of
 * transfers. Within a map, Map.findTrans and Map.findPath(.., true) lead to the transfer.
 */
public class GPath {
	private short[] m_ids = new short[0];
	private short[][] m_dests;

	public void init() {
		InputStream is = null;
		try {
			is = Tools.loadCommon("/res/dat/scene.dat");
			byte[] b = new byte[5120];
			is.read(b, 0, 2);
			int n = Tools.readShort(b, 0);
			m_ids = new short[n];
			m_dests = new short[n][];
			for (int i = 0; i < n; i++) {
				is.read(b, 0, 4);
				m_ids[i] = Tools.readShort(b, 0);
				int nname = Tools.readShort(b, 2);
				is.read(b, 0, nname + 3);
				int nt = b[nname + 2];
				m_dests[i] = new short[nt];
				is.read(b, 0, nt * 4);
				for (int j = 0; j < nt; j++)
					m_dests[i][j] = Tools.readShort(b, j * 4 + 2);
			}
		} catch (Exception e) {
			Tools.print("GPath init fail " + e);
		} finally {
			Tools.closeStream(is);
		}
	}

	private int index(int id) {
		for (int i = 0; i < m_ids.length; i++) {
			if (m_ids[i] == id)
				return i;
		}
		return -1;
	}

	/**
	 * The map to go to next on a shortest way from map from to map to (breadth-first over the
	 * transfers); to itself when from == to, -1 when there is no way.
	 */
	public int nextScene(int from, int to) {
		if (from == to)
			return to;
		int s = index(from);
		if (s < 0)
			return -1;
		int[] first = new int[m_ids.length];
		boolean[] seen = new boolean[m_ids.length];
		int[] queue = new int[m_ids.length];
		int head = 0, tail = 0;
		queue[tail++] = s;
		seen[s] = true;
		while (head < tail) {
			int c = queue[head++];
			for (int j = 0; j < m_dests[c].length; j++) {
				int d = index(m_dests[c][j]);
				if (d < 0 || seen[d])
					continue;
				seen[d] = true;
				first[d] = c == s ? m_ids[d] : first[c];
				if (m_ids[d] == to)
					return first[d];
				queue[tail++] = d;
			}
		}
		return -1;
	}
}
