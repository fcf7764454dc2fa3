package com.quadator.modao;

/**
 * Walking party; members[0] is the captain.
 */
public class Team {
	public Player[] members = new Player[5];
	public int nteam;

	public void addPlayer(Player p) {
		if (nteam == members.length) {
			Player[] a = new Player[nteam * 2];
			System.arraycopy(members, 0, a, 0, nteam);
			members = a;
		}
		members[nteam++] = p;
		p.team = this;
	}

	/**
	 * Removes p and closes the gap, keeping the order.
	 */
	public void removePlayer(Player p) {
		for (int i = 0; i < nteam; i++) {
			if (members[i] == p) {
				System.arraycopy(members, i + 1, members, i, nteam - i - 1);
				members[--nteam] = null;
				p.team = null;
				return;
			}
		}
	}

	/**
	 * Dissolves the party: every member loses its link to it.
	 */
	public void destroy() {
		for (int i = 0; i < nteam; i++) {
			members[i].team = null;
			members[i] = null;
		}
		nteam = 0;
	}
}
