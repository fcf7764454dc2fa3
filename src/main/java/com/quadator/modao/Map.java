/*
 * Holds one game map: it loads the map's scene entry, tile layers and passability grid, tracks the
 * camera, and draws the ground, overlays, transfer points, map objects and mini map. load picks
 * the format. Ids above 1000 use one large JPEG plus per-tile data files. Other ids use tile
 * sheets whose ground is painted once into an off-screen buffer. center sets startx/starty and
 * offsetx/offsety, and every draw method turns tile coordinates into screen pixels from these.
 * findPath builds a graph of passable tiles in m_scene the first time it runs, then searches it
 * breadth-first and keeps the route in m_path or m_savedPathNode.
 */
package com.quadator.modao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
	public static final int TILE_WIDTH = 32;
	public static final int TILE_HEIGHT = 32;
	public static final int TILE_WIDTH_HALF = 16;
	public static final int TILE_HEIGHT_HALF = 16;
	public static final int TILE_WIDTH_QUARTER = 8;
	public static final int TILE_HEIGHT_QUARTER = 8;
	/**
	 * Tile column of the focus point, from integer division at each step: for a 240-pixel screen,
	 * 240 / 32 = 7 and 7 / 2 = 3.
	 */
	public static final int MAP_FOCUS_X = MainCanvas.SCREEN_WIDTH / TILE_WIDTH / 2;
	public static final int MAP_FOCUS_Y = MainCanvas.SCREEN_HEIGHT / TILE_HEIGHT / 2;
	/**
	 * Set by the constructor to the screen size in tiles, rounded up; center clamps with it and
	 * isVisible tests against it.
	 */
	public static int MAP_TWIDTH;
	public static int MAP_THEIGHT;
	/**
	 * Shared by all instances, with its fill count held in MapObject.m_numofMO rather than here.
	 */
	public static MapObject[] m_mapObject;
	static final int MAX_MAPOBJECT = 96;
	/**
	 * Off-screen copy of the whole tile map, shared by all instances; load may size it by map id
	 * before drawSimple fills it.
	 */
	private static Image imgBuffer;
	Image bigJpg;

	public boolean isNewSizeMap() {
		// Ids 158 to 166 inclusive get a 1280x1280 buffer in load, are drawn tile by tile by
		// drawSimple3, and place the name lower in drawName.
		return mid >= 158 && mid <= 166;
	}

	/**
	 * One passable tile in the search graph; neighbour holds up to four adjacent passable nodes,
	 * attr 1 marks a transfer tile, and parent is set during findPath so the route can be walked
	 * back.
	 */
	class PathNode {
		byte posx;
		byte posy;
		PathNode parent;
		PathNode neighbour[] = new PathNode[4];
		byte attr;
		int nneigh = 0;

		PathNode(int _x, int _y) {
			posx = (byte) _x;
			posy = (byte) _y;
			attr = 0;
		}

		void addNeighbour(PathNode pn) {
			// No bounds check: initPath adds at most one neighbour per direction for each tile it
			// processes, which keeps this within the four slots.
			neighbour[nneigh++] = pn;
		}
	}

	/**
	 * Effect placed on a tile by the .map file; anim is looked up the first time the tile is
	 * visible while drawing.
	 */
	class Effect {
		byte eid;
		byte posx;
		byte posy;
		Animation anim;
	}

	private short sid;
	/**
	 * Tile set number read from the .map file; it selects the map<mtype>_1/_2/_3.png sheets.
	 */
	private byte mtype;
	/**
	 * Tile set whose images are currently loaded; -1 means none, so the first loadMapImage always
	 * loads.
	 */
	private byte oldtype = -1;
	public String name;
	/**
	 * Top-left tile of the view; offsetx/offsety add a pixel scroll within that tile.
	 */
	private int startx;
	private int starty;
	/**
	 * Screen position the view is copied to; nothing in this class assigns it, so it stays 0.
	 */
	private int view_startx;
	private int view_starty;
	private int view_width;
	private int view_height;
	public int view_twidth;
	public int view_theight;
	public int mapw;
	public int maph;
	/**
	 * View origin in tiles at the last ground draw; drawMissionArrow places arrows relative to it.
	 */
	public int bufStartx;
	public int bufStarty;
	public int bufferw;
	public int bufferh;
	public int offsetx;
	public int offsety;
	public int ani_moving;
	private byte nmeff;
	private Effect meff[];
	/**
	 * Ground tile per [x][y]; -1 is empty. Byte values pack column and row in the sheet as low and
	 * high nibble.
	 */
	private byte mapLv1[][];
	/**
	 * Object image id per tile for JPEG maps; 0 means none. drawTop_Single reads it.
	 */
	private short mapLvT[][];
	/**
	 * Overlay tile per tile, drawn over the ground; 0 means empty.
	 */
	private byte mapLv2[][];
	private int n_mapLv2;
	/**
	 * Top layer tile per tile, drawn by drawTop; -1 means empty.
	 */
	private byte mapLv3[][];
	private int n_mapLv3;
	/**
	 * Bit 0 means passable and bit 1 marks a transfer tile (set by preAuto); isPass, initPath and
	 * drawMini read these bits.
	 */
	private byte mapCango[][];
	/**
	 * Frame counter for the transfer animation, cycling 0 to 7.
	 */
	private int m_ani;
	private byte transnum;
	private Trans trans[];
	private Animation aniTrans;
	private Image imgMap1;
	private Image imgMap2;
	private Image imgMap3;
	private boolean firstDraw = true;
	Vector m_scene = new Vector();
	Vector m_path = new Vector();
	public int m_autodis = 0;
	public int m_automovingdir = 0;
	public short mid = 0;
	/**
	 * True once m_scene holds the graph for the current map; each loader resets it so findPath
	 * rebuilds the graph.
	 */
	public boolean m_bscene = false;
	public Trans extrtrans;
	private Image Patharrow;
	/**
	 * Route kept by findPath with figure set; drawMissionArrow reads it.
	 */
	public Vector m_savedPathNode = new Vector();
	public GameEngine m_ge;

	Map(GameEngine ge) {
		// Rounds up to whole tiles: 240 / 32 = 7 with remainder 16, so 8 columns.
		MAP_TWIDTH = MainCanvas.SCREEN_WIDTH / TILE_WIDTH + ((MainCanvas.SCREEN_WIDTH % TILE_WIDTH == 0) ? 0 : 1);
		MAP_THEIGHT = MainCanvas.SCREEN_HEIGHT / TILE_HEIGHT + ((MainCanvas.SCREEN_HEIGHT % TILE_HEIGHT == 0) ? 0 : 1);
		// Always adds one spare tile for a partly scrolled edge: both 240 and 256 pixels give 8
		// and 9 columns.
		view_twidth = (view_width = MainCanvas.SCREEN_WIDTH) / TILE_WIDTH + 1;
		view_theight = (view_height = MainCanvas.SCREEN_HEIGHT) / TILE_HEIGHT + 1;
		aniTrans = AniManager.getInstance().getAni("trans", "trans");
		Patharrow = ImageManager.getIns().getImage("/res/pic/PathArrow.png");
		m_ge = ge;
	}

	/**
	 * Destroys the three tile sheets. oldtype is kept, so loadMapImage still counts the same tile
	 * set as loaded.
	 */
	public void Free() {
		if (imgMap1 != null) {
			imgMap1.destroy();
			imgMap1 = null;
		}
		if (imgMap2 != null) {
			imgMap2.destroy();
			imgMap2 = null;
		}
		if (imgMap3 != null) {
			imgMap3.destroy();
			imgMap3 = null;
		}
	}

	/**
	 * Reloads sheets only if mtype differs from oldtype, and forces drawSimple to repaint its
	 * buffer on the next call.
	 */
	public void Reload() {
		loadMapImage();
		firstDraw = true;
	}

	public int getMapType() {
		return oldtype;
	}

	private void loadMapImage() {
		// Skips the reload when the same tile set is already loaded, such as after moving between
		// maps that share a sheet.
		if (mtype == oldtype)
			return;
		oldtype = mtype;
		if (imgMap1 != null) {
			imgMap1.destroy();
		}
		imgMap1 = null;

		if (imgMap2 != null) {
			imgMap2.destroy();
		}
		imgMap2 = null;

		if (imgMap3 != null) {
			imgMap3.destroy();
		}
		imgMap3 = null;
		// Old sheets are released and the thread pauses 100 ms before the next three images are
		// decoded, giving the collector a chance to free memory first.
		System.gc();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		// For mtype 3 this loads /res/map/map3_1.png, then _2 and _3.
		String picfile = "/res/map/" + "map" + mtype + "_1.png";
		imgMap1 = Tools.loadImageCommon(picfile);

		picfile = "/res/map/" + "map" + mtype + "_2.png";
		imgMap2 = Tools.loadImageCommon(picfile);

		picfile = "/res/map/" + "map" + mtype + "_3.png";
		imgMap3 = Tools.loadImageCommon(picfile);

	}

	// mapdata, when given, is used instead of the .map file.
	public boolean load(int id, byte mapdata[]) {
		// Scroll state and buffer repaint are reset on every call, even when the id matches the
		// loaded map and nothing else is reloaded; mapdata is then ignored.
		ani_moving = 0;
		offsetx = 0;
		offsety = 0;
		firstDraw = true;
		if (mid != id) {
			mid = (short) id;
			// Ids above 1000 switch the engine to the JPEG format with mini map scale 1; others
			// use tiles at scale 2.
			if(mid > 1000){
				m_ge.m_useBigJpgMap = true;
				m_ge.size_mini_map = 1;
			}else{
				m_ge.m_useBigJpgMap = false;
				m_ge.size_mini_map = 2;
			}
			// Must run before the scene data: loadSceneData builds its file name from the sid this
			// sets, and preAuto needs the transfer list.
			loadMapInfo(id);
			if (m_ge.m_useBigJpgMap){
				loadSceneData_JMap(mid);
			}else{
			if (mapdata == null)
				loadSceneData();
			else
				loadSceneData(mapdata);
			}
			// Runs after the scene data, because each loader creates a fresh mapCango that would
			// lose the transfer bits.
			preAuto();
			if(!m_ge.m_useBigJpgMap)
				loadMapImage();		
			if (!m_ge.m_useBigJpgMap) {
				// Buffer sizes are chosen by map id; otherwise at least 1024x960, or the view size
				// if larger. JPEG maps use no tile buffer here.
				if (mid == 345) {
					imgBuffer = Image.createImage(2400, 2336);
				} else if (mid == 280) {
					imgBuffer = Image.createImage(1888, 896);
				}
				else if (isNewSizeMap()) {
					imgBuffer = Image.createImage(1280, 1280);
				} else {
					imgBuffer = Image.createImage(Math.max(1024, view_width), Math.max(960, view_height));
				}
			}
			Tools.print("map load ---- 0");

		}
		// Always returns true; load errors are only printed by the loaders.
		return true;
	}

	/**
	 * Compares the scene file number sid, not the map id mid.
	 */
	public boolean isbetween(int a, int b) {
		return sid >= a && sid <= b;
	}

	/**
	 * Returns false only when /res/map/<sid>.map yields a null stream or opening or closing it
	 * throws. If the id is missing from scene.dat, sid keeps the previous map's value.
	 */
	public boolean findSceneDat(int id) {
		if (loadMapInfo(id)) {
			try {
				String sn = "/res/map/";
				sn += sid;
				sn += ".map";
				InputStream is = Tools.load(sn);
				if (is == null)
					return false;
				is.close();
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * .map layout: tile set byte, width byte, height byte, the ground bytes, then overlay entries,
	 * top layer entries and effects. Errors are caught and printed, so a short file leaves the
	 * arrays partly filled but the method still returns true.
	 */
	private boolean loadSceneData() {
		int icount = 0;
		int i, j;
		byte tdata[] = new byte[5400];
		InputStream is = null;
		try {
			String sn = "/res/map/";
			sn += sid;
			sn += ".map";
			is = Tools.loadCommon(sn);
			mtype = (byte) is.read();
			mapw = is.read();
			maph = is.read();
			if (mapw * maph > tdata.length)
				tdata = new byte[mapw * maph];
			Tools.print("map loaddata mapw = " + mapw + ", maph = " + maph);
			mapLv1 = new byte[mapw][maph];
			mapLv2 = new byte[mapw][maph];
			mapLv3 = new byte[mapw][maph];
			mapCango = new byte[mapw][maph];
			for (i = 0; i < mapw; i++) {
				for (j = 0; j < maph; j++) {
					mapLv1[i][j] = -1;
					mapLv2[i][j] = 0;
					mapLv3[i][j] = -1;
					mapCango[i][j] = 1;
				}
			}
			// One byte per tile, row by row. A negative byte is a blocked tile whose index is the
			// value plus 128: -126 gives tile 2, blocked. The buffer holds at least w*h bytes, and
			// 3 times each entry count must fit it.
			is.read(tdata, 0, mapw * maph);
			for (j = 0; j < maph; j++) {
				for (i = 0; i < mapw; i++) {
					byte t = tdata[icount++];
					if (t < 0) {
						mapLv1[i][j] = (byte) (t + 128);
						mapCango[i][j] = 0;
					} else
						mapLv1[i][j] = t;
				}
			}
			// Counts are 16-bit little-endian: lo 0x05 and hi 0x01 give 261 entries of 3 bytes.
			int lo = is.read();
			int hi = is.read();
			n_mapLv2 = hi * 256 + lo;
			is.read(tdata, 0, 3 * n_mapLv2);
			for (i = 0; i < n_mapLv2; i++) {
				// Each entry is x, y, tile value; a value of 0 leaves the tile empty.
				mapLv2[tdata[i * 3 + 0]][tdata[i * 3 + 1]] = tdata[i * 3 + 2];
			}
			lo = is.read();
			n_mapLv3 = is.read() * 256 + lo;
			is.read(tdata, 0, 3 * n_mapLv3);

			for (i = 0; i < n_mapLv3; i++) {
				mapLv3[tdata[i * 3 + 0]][tdata[i * 3 + 1]] = tdata[i * 3 + 2];
			}
			// Effect count byte, then 3 bytes per effect: id, x, y. With a count of 0, meff is not
			// replaced.
			nmeff = (byte) is.read();
			if (nmeff > 0) {
				meff = new Effect[nmeff];
				icount = 0;
				is.read(tdata, 0, nmeff * 3);
				for (i = 0; i < nmeff; i++) {
					meff[i] = new Effect();
					meff[i].eid = tdata[icount++];
					meff[i].posx = tdata[icount++];
					meff[i].posy = tdata[icount++];
				}
			}
			is.close();
		} catch (Exception e) {
			Tools.print("Error!");
		} finally {
			Tools.closeStream(is);
		}

		m_bscene = false;
		return true;
	}

	/**
	 * JPEG map: the image is the whole ground. map<mid>.dat holds big-endian 16-bit width and
	 * height, then 2 bytes per tile row by row; LvT.dat uses the same per-tile layout for object
	 * ids. If the first .dat is missing, the arrays from the previous map remain. mapLv2 is not
	 * allocated here, and the JPEG draw paths never read it.
	 */
	private void loadSceneData_JMap(int mid) {
		bigJpg = Tools.loadImageCommon("/res/mapNew/map" + mid + ".jpg");
		InputStream is = null;
		String sn = "/res/mapNew/map" + mid + ".dat";
		try {
			is = Tools.loadCommon(sn);
			if (is != null) {
				mapw = (((int) is.read()) & 0xFF) << 8 | (((int) is.read()) & 0xFF);
				maph = (((int) is.read()) & 0xFF) << 8 | (((int) is.read()) & 0xFF);
				mapLv1 = new byte[mapw][maph];
				mapLvT = new short[mapw][maph];
				mapLv3 = new byte[mapw][maph];
				mapCango = new byte[mapw][maph];

				for (int i = 0; i < mapw; i++) {
					for (int j = 0; j < maph; j++) {
						mapLv1[i][j] = -1;
						mapLvT[i][j] = 0;
						mapLv3[i][j] = -1;
						mapCango[i][j] = 1;
					}

				}

				// Reads everything left in the stream, sized by available(), then indexes it per
				// tile.
				byte[] buff = new byte[is.available()];

				is.read(buff);

				for (int j = 0; j < maph; j++) {
					for (int i = 0; i < mapw; i++) {
						// Offset is (j * mapw + i) * 2: with mapw 50, tile (3,2) starts at byte
						// 206. The cast keeps only the low byte, so 0x01 0x03 gives 0x03.
						mapCango[i][j] = (byte) ((((int) buff[(j * mapw * 2) + (i * 2)]) & 0xFF) << 8
								| (((int) buff[(j * mapw * 2) + (i * 2) + 1]) & 0xFF));
					}

				}
				is.close();
			}

			// The grid size from map<mid>.dat sets the loop bounds, so that file must load first.
			sn = "/res/mapNew/map" + mid + "LvT.dat";
			
			is = Tools.loadCommon(sn);
			if (is != null) {
				byte[] buff = new byte[is.available()];

				is.read(buff);
				for (int j = 0; j < maph; j++) {
					for (int i = 0; i < mapw; i++) {
						// Here the full 16-bit value is kept, since object ids such as 1003 exceed
						// a byte.
						mapLvT[i][j] = (short) (((((int) buff[(j * mapw * 2) + (i * 2)]) & 0xFF) << 8)
								| (((int) buff[(j * mapw * 2) + (i * 2) + 1]) & 0xFF));
					}
				}
				is.close();
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			Tools.closeStream(is);
		}

	}

	public void GetSceneData(byte mapdata[]) {
		loadSceneData(mapdata);
	}

	/**
	 * In-memory layout like a .map file but without the tile set byte and the effect list, so
	 * mtype, meff and nmeff keep their previous values. Width and height are read as signed bytes.
	 */
	private boolean loadSceneData(byte mapdata[]) {
		int icount = 0;
		int i, j;
		mapw = mapdata[icount++];
		maph = mapdata[icount++];
		mapLv1 = new byte[mapw][maph];
		mapLv2 = new byte[mapw][maph];
		mapLv3 = new byte[mapw][maph];
		mapCango = new byte[mapw][maph];
		for (i = 0; i < mapw; i++) {
			for (j = 0; j < maph; j++) {
				mapLv1[i][j] = -1;
				mapLv2[i][j] = 0;
				mapLv3[i][j] = -1;
				mapCango[i][j] = 1;
			}
		}
		for (j = 0; j < maph; j++) {
			for (i = 0; i < mapw; i++) {
				byte t = mapdata[icount++];
				if (t < 0) {
					mapLv1[i][j] = (byte) (t + 128);
					mapCango[i][j] = 0;
				} else
					mapLv1[i][j] = t;
			}
		}
		// Byte order of the counts follows Tools.readShort.
		n_mapLv2 = Tools.readShort(mapdata, icount);
		icount += 2;
		for (i = 0; i < n_mapLv2; i++) {
			mapLv2[mapdata[icount]][mapdata[icount + 1]] = mapdata[icount + 2];
			icount += 3;
		}
		n_mapLv3 = Tools.readShort(mapdata, icount);
		icount += 2;
		for (i = 0; i < n_mapLv3; i++) {
			mapLv3[mapdata[icount]][mapdata[icount + 1]] = mapdata[icount + 2];
			icount += 3;
		}
		m_bscene = false;
		return true;
	}

	/**
	 * scene.dat: 16-bit map count, then per map a 16-bit id, a 16-bit name length, the name, a
	 * 16-bit sid, a transfer count byte and 4 bytes per transfer. Each record is read into tdata
	 * from offset 0, so after the loop breaks tdata holds the matching record from the name on.
	 * Exceptions are swallowed and the result is always true.
	 */
	private boolean loadMapInfo(int id) {
		int i;
		byte tdata[] = new byte[5120];
		InputStream is = null;
		try {
			int dataoff;
			int nname;
			String sn = "/res/dat/scene.dat";
			is = Tools.loadCommon(sn);
			dataoff = 0;
			is.read(tdata, 0, 2);
			int nmap = Tools.readShort(tdata, dataoff);
			nname = 0;

			int find = -1;
			for (i = 0; i < nmap; i++) {
				is.read(tdata, 0, 4);
				dataoff = 0;
				int tid = Tools.readShort(tdata, dataoff);
				dataoff += 2;
				nname = Tools.readShort(tdata, dataoff);
				// Reads the name, sid and count together: with nname 6 the name fills bytes 0 to
				// 5, sid 6 and 7, the count byte 8 (nname + 2), and transfers start at 9 (nname +
				// 3).
				is.read(tdata, 0, nname + 3);
				int tn = tdata[nname + 2];
				if (tn > 0)
					is.read(tdata, nname + 3, tn * 4);
				if (tid == id) {
					find = 0;
					break;
				}
			}

			// If the id is missing, name, sid and the transfer list all keep the previous map's
			// values.
			if (find == -1) {
				Tools.print("loadMapInfo:can't find id=" + id);
			} else {
				dataoff = 0;
				name = Tools.readString(tdata, dataoff, nname);
				dataoff += nname;
				sid = (short) Tools.readShort(tdata, dataoff);
				dataoff += 2;
				transnum = tdata[dataoff++];
				if (transnum > 0) {
					trans = new Trans[transnum];
					for (i = 0; i < transnum; i++) {
						trans[i] = new Trans();
						trans[i].srcx = tdata[dataoff++];
						trans[i].srcy = tdata[dataoff++];
						trans[i].dest = (short) Tools.readShort(tdata, dataoff);
						dataoff += 2;
						Tools.print("map load info read a " + trans[i].srcx + ", " + trans[i].srcy + ", d = "
								+ trans[i].dest);
					}
				}
			}

			is.close();
		} catch (Exception e) {
		} finally {
			Tools.closeStream(is);
		}
		return true;
	}

	/**
	 * Draws the coordinates ix:iy and the map name by the mini map; maps 280, 332 and 345 show
	 * neither.
	 */
	public void drawName(Graphics g, int ix, int iy) {
		if (mid == 280 || mid == 332 || mid == 345)
			return;
		g.setColor(0);
		int ypos = 67;

		// mapw * size is computed before the shift: mapw 60 at scale 2 on a 240 screen gives 240 -
		// 60 - 8 = 172.
		int tx = (MainCanvas.SCREEN_WIDTH - (mapw * m_ge.size_mini_map >> 1) - 8);
		if(m_ge.m_useBigJpgMap || isNewSizeMap())
			ypos = 82;

		// Two-digit x values start 14 pixels left of tx instead of 7, so the digits end at the
		// separator.
		GameEngine.drawDigit6(g, 0, tx - ((ix > 9) ? 14 : 7), ypos, ix);

		// Separator is a 2x2 patch cut from the digit image.
		g.drawRegion(GameEngine.m_imgDigit, 78, 29, 2, 2, 0, tx + 2, ypos + 7, Graphics.TOP | Graphics.LEFT);
		GameEngine.drawDigit6(g, 0, tx + 6, ypos, iy);
		String str = name;
		// Name starts at the mini map's left edge.
		int xx = MainCanvas.SCREEN_WIDTH - mapw * m_ge.size_mini_map - 2;
		
		if (m_ge.m_useBigJpgMap || isNewSizeMap())
			ypos = 98;
		else
			ypos = 80;
		g.setColor(0XFFFF00);
		// A name wider than the space scrolls within the mini map width minus 6 pixels instead of
		// being drawn plainly.
		if (Tools.getW(str) + xx > MainCanvas.SCREEN_WIDTH - 4) {
			Tools.DrawRunText3(g, str, xx, ypos, mapw * m_ge.size_mini_map - 6, 2, 0XFFFF00);
		} else {
			g.drawString(str, xx, ypos, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void drawTop(Graphics g) {
		if (m_ge.m_useBigJpgMap) {
			drawTop_Single(g);
		} else {
			// The tile range grows by one row or column on the side the scroll offset reaches
			// into, clamped to the map, so tiles entering the edge are drawn.
			int fromx = startx;
			int fromy = starty;
			int endx = startx + view_twidth;
			int endy = starty + view_theight;
			int i, j;

			if (offsety > 0) {
				endy = starty + view_theight + 1;
				if (endy > maph)
					endy = maph;
			} else {
				if (offsety < 0) {
					fromy = starty - 1;
					if (fromy < 0)
						fromy = 0;
				}
			}
			if (offsetx > 0) {
				endx = startx + view_twidth + 1;
				if (endx > mapw)
					endx = mapw;
			} else {
				if (offsetx < 0) {
					fromx = startx - 1;
					if (fromx < 0)
						fromx = 0;
				}
			}
			for (i = fromx; i < endx; i++)
				for (j = fromy; j < endy; j++) {
					if (i < 0 || i >= mapLv3.length || mapLv3[i] == null || j >= mapLv3[i].length || mapLv3[i][j] == -1)
						continue;
					// Low nibble is the sheet column, high nibble the row: 0x23 takes the 32x32
					// cell at (96, 64).
					int sx = mapLv3[i][j] & 0x0F;
					int sy = (mapLv3[i][j] & 0xF0) >> 4;
					Tools.drawImage(g, imgMap3, sx * 32, sy * 32, 32, 32, (i - startx) * 32 - offsetx, (j - starty) * 32
							- offsety);
				}
		}
	}

	public boolean isPass(int x, int y) {
		if (x < 0 || y < 0 || x >= mapw || y >= maph)
			return false;
		// Outside the map counts as blocked; only bit 0 matters, so transfer bit 1 does not block.
		return (mapCango[x][y] & 0x01) != 0;
	}

	public void center(int posx, int posy, int offx, int offy) {
		offsetx = offx;
		offsety = offy;
		// Puts the focus tile MAP_FOCUS_X tiles from the left: posx 20 with a focus of 3 gives
		// startx 17.
		startx = posx - MAP_FOCUS_X;
		starty = posy - MAP_FOCUS_Y;
		if (startx * 32 + offsetx < 0) {
			startx = 0;
			offsetx = 0;
		}
		// The right clamp runs after the left one, so on a map narrower than the screen startx
		// goes negative: mapw 5 with 8 screen tiles gives -3, which drawSimple handles with its sx
		// < 0 branch.
		if (startx * 32 + offsetx >= 32 * (mapw - MAP_TWIDTH)) {
			startx = mapw - MAP_TWIDTH;
			offsetx = 0;
		}
		if (starty * 32 + offsety < 0) {
			starty = 0;
			offsety = 0;
		}
		if (starty * 32 + offsety >= 32 * (maph - MAP_THEIGHT)) {
			starty = maph - MAP_THEIGHT;
			offsety = 0;
		}
	}

	public boolean isVisible(int posx, int posy) {
		// Uses MAP_TWIDTH/MAP_THEIGHT, not the wider view_twidth/view_theight used by drawTop.
		return posx >= startx && posx < startx + MAP_TWIDTH && posy >= starty && posy < starty + MAP_THEIGHT;
	}

	/**
	 * Fills one size_mini_map square per passable tile in grey, then marks transfer sources in
	 * cyan over them.
	 */
	public void drawMini(Graphics g, int dx, int dy) {
		int i, j;
		g.setColor(0x5b, 0x57, 0x55);
		for (i = 0; i < mapw; i++)
			for (j = 0; j < maph; j++) {
				if ((mapCango[i][j] & 0x01) == 1)
					g.fillRect(GameEngine.size_mini_map * i + dx, GameEngine.size_mini_map * j + dy,
							GameEngine.size_mini_map, GameEngine.size_mini_map);
			}
		g.setColor(0xFFFF);
		for (i = 0; i < transnum; i++) {
			g.fillRect(trans[i].srcx * GameEngine.size_mini_map + dx, trans[i].srcy * GameEngine.size_mini_map + dy,
					GameEngine.size_mini_map, GameEngine.size_mini_map);
		}
	}

	public boolean isTrans(int posx, int posy) {
		for (int i = 0; i < transnum; i++) {
			if (trans[i].srcx == posx && trans[i].srcy == posy)
				return true;
		}
		return false;
	}

	/**
	 * Returns the first transfer whose source is this tile, or null; isTrans gives the same test
	 * as a boolean.
	 */
	public Trans isOnTrans(int posx, int posy) {
		for (int i = 0; i < transnum; i++) {
			if (trans[i].srcx == posx && trans[i].srcy == posy)
				return trans[i];
		}
		return null;
	}

	/**
	 * Picks the transfer to destination d closest to (posx, posy) by squared distance: a source at
	 * (3,4) seen from (0,0) scores 25. A source must score below 2000, about 45 tiles, to be
	 * picked. On ties the earliest entry wins. Returns null if none qualifies.
	 */
	public Trans findTrans(int d, int posx, int posy) {
		int find = -1;
		int dis = 2000;
		for (int i = 0; i < transnum; i++) {
			if (trans[i].dest == d) {
				int dis2 = (trans[i].srcx - posx) * (trans[i].srcx - posx) + (trans[i].srcy - posy)
						* (trans[i].srcy - posy);
				if (dis > dis2) {
					dis = dis2;
					find = i;
				}
			}
		}
		return find >= 0 ? trans[find] : null;
	}

	public void drawTrans(Graphics g) {

		for (int i = 0; i < transnum; i++) {
			if (isVisible(trans[i].srcx, trans[i].srcy)) {
				// The +16 anchors the animation at the tile's centre.
				int x = (trans[i].srcx - startx) * 32 - offsetx + 16;
				int y = (trans[i].srcy - starty) * 32 - offsety + 16;
				aniTrans.DrawFrame(g, 0, m_ani, x, y, 0);
			}
		}
		// extrtrans is drawn without the visibility test.
		if (extrtrans != null) {
			int x = (extrtrans.srcx - startx) * 32 - offsetx + 16;
			int y = (extrtrans.srcy - starty) * 32 - offsety + 16;
			aniTrans.DrawFrame(g, 0, m_ani, x, y, 0);
		}
		// Advances one frame per call, so the animation speed follows the draw rate.
		m_ani++;
		if (m_ani == 8)
			m_ani = 0;
	}

	public void Refresh() {
		firstDraw = true;
	}

	/**
	 * Sets or clears only bit 0, keeping the transfer bit. The path graph already in m_scene is
	 * not rebuilt, so findPath keeps the old passability until a loader resets m_bscene.
	 */
	public void SetMove(int gox, int goy, boolean f) {
		if (!IsOK())
			return;
		if (gox >= mapw || goy >= maph)
			return;
		if (f)
			mapCango[gox][goy] |= 0x01;
		else
			mapCango[gox][goy] &= 0xFE;
	}

	public boolean IsOK() {
		// True once any loader has allocated the ground array; before that mapCango is null as
		// well.
		return mapLv1 != null;
	}

	public int getStartX() {
		return startx;
	}

	public int getLeftTopX() {
		// Pixel x of the view's left edge: startx 5 with offsetx 10 gives 170.
		return startx * 32 + offsetx;
	}

	public int getStartY() {
		return starty;
	}

	public int getLeftTopY() {
		return starty * 32 + offsety;
	}

	public int getOffsetX() {
		return offsetx;
	}

	public int getOffsetY() {
		return offsety;
	}

	public int getWidth() {
		return mapw;
	}

	public int getHeight() {
		return maph;
	}

	/**
	 * Linear scan of m_scene, so building the graph costs time growing with the square of the
	 * passable tile count.
	 */
	private PathNode findNode(int posx, int posy) {
		for (int i = 0; i < m_scene.size(); i++) {
			PathNode n = (PathNode) m_scene.elementAt(i);
			if (n.posx == posx && n.posy == posy)
				return n;
		}
		return null;
	}

	private boolean isAutoPath(int x, int y) {
		// No bounds check; the graph builders keep x and y inside the map before calling.
		return (mapCango[x][y] & 0x01) != 0;
	}

	private boolean isAutoTrans(int x, int y) {
		return (mapCango[x][y] & 0x02) != 0;
	}

	// Marks transfer tiles for the auto path search.
	private void preAuto() {
		if (mapCango == null)
			return;
		int i;
		for (i = 0; i < transnum; i++) {
			if (trans[i].srcx < mapCango.length && mapCango[trans[i].srcx] != null
					&& trans[i].srcy < mapCango[trans[i].srcx].length) {
				mapCango[(int) trans[i].srcx][(int) trans[i].srcy] |= 2;
			}
		}
	}

	/**
	 * Visits tiles row by row and creates each passable tile's node once, using findNode to reuse
	 * nodes created earlier as neighbours. It then links the node to every passable left, right,
	 * up and down neighbour, so links end up in both directions once both tiles are processed.
	 */
	public void initPath() {
		m_scene.removeAllElements();
		int j, i;
		for (j = 0; j < maph; j++) {
			for (i = 0; i < mapw; i++) {
				if (!isAutoPath(i, j))
					continue;
				PathNode n = findNode(i, j);
				if (n == null) {
					n = new PathNode(i, j);
					if (isAutoTrans(i, j))
						n.attr = 1;
					m_scene.addElement(n);
				}
				if (i > 0 && isAutoPath(i - 1, j)) {
					PathNode n1 = findNode(i - 1, j);
					if (n1 == null) {
						n1 = new PathNode(i - 1, j);
						if (isAutoTrans(i - 1, j))
							n1.attr = 1;
						m_scene.addElement(n1);
					}
					n.addNeighbour(n1);
				}
				if (i < mapw - 1 && isAutoPath(i + 1, j)) {
					PathNode n2 = findNode(i + 1, j);
					if (n2 == null) {
						n2 = new PathNode(i + 1, j);
						if (isAutoTrans(i + 1, j))
							n2.attr = 1;
						m_scene.addElement(n2);
					}
					n.addNeighbour(n2);
				}
				if (j > 0 && isAutoPath(i, j - 1)) {
					PathNode n3 = findNode(i, j - 1);
					if (n3 == null) {
						n3 = new PathNode(i, j - 1);
						if (isAutoTrans(i, j - 1))
							n3.attr = 1;
						m_scene.addElement(n3);
					}
					n.addNeighbour(n3);
				}
				if (j < maph - 1 && isAutoPath(i, j + 1)) {
					PathNode n4 = findNode(i, j + 1);
					if (n4 == null) {
						n4 = new PathNode(i, j + 1);
						if (isAutoTrans(i, j + 1))
							n4.attr = 1;
						m_scene.addElement(n4);
					}
					n.addNeighbour(n4);
				}
			}
		}
	}

	/**
	 * Same graph build done in slices of 9 columns so the work can spread over several calls: st 0
	 * clears the graph, st 2 covers columns 18 to 26. The caller must keep st * 9 + 8 inside the
	 * map width, since column indexes are not clamped. m_bscene becomes true when column 89 is
	 * reached, in slice 9.
	 */
	public void initPath(int st) {
		if (st == 0)
			m_scene.removeAllElements();
		int j, i;
		for (j = 0; j < maph; j++) {
			for (i = st * 9 + 0; i < st * 9 + 9; i++) {
				if (isAutoPath(i, j)) {
					PathNode n = findNode(i, j);
					if (n == null) {
						n = new PathNode(i, j);
						if (isAutoTrans(i, j))
							n.attr = 1;
						m_scene.addElement(n);
					}
					if (i > 0 && isAutoPath(i - 1, j)) {
						PathNode n1 = findNode(i - 1, j);
						if (n1 == null) {
							n1 = new PathNode(i - 1, j);
							if (isAutoTrans(i - 1, j))
								n1.attr = 1;
							m_scene.addElement(n1);
						}
						n.addNeighbour(n1);
					}
					if (i < mapw - 1 && isAutoPath(i + 1, j)) {
						PathNode n2 = findNode(i + 1, j);
						if (n2 == null) {
							n2 = new PathNode(i + 1, j);
							if (isAutoTrans(i + 1, j))
								n2.attr = 1;
							m_scene.addElement(n2);
						}
						n.addNeighbour(n2);
					}
					if (j > 0 && isAutoPath(i, j - 1)) {
						PathNode n3 = findNode(i, j - 1);
						if (n3 == null) {
							n3 = new PathNode(i, j - 1);
							if (isAutoTrans(i, j - 1))
								n3.attr = 1;
							m_scene.addElement(n3);
						}
						n.addNeighbour(n3);
					}
					if (j < maph - 1 && isAutoPath(i, j + 1)) {
						PathNode n4 = findNode(i, j + 1);
						if (n4 == null) {
							n4 = new PathNode(i, j + 1);
							if (isAutoTrans(i, j + 1))
								n4.attr = 1;
							m_scene.addElement(n4);
						}
						n.addNeighbour(n4);
					}
				}
				if (i == 89)
					m_bscene = true;
			}
		}
	}

	/**
	 * Walks parents from the target back to the start and prepends each node, so m_path begins
	 * with the first step after the start and ends with the target. The start, whose parent is
	 * null, is left out.
	 */
	private void constructPath(PathNode tNode) {
		m_path.removeAllElements();
		while (tNode.parent != null) {
			m_path.insertElementAt(tNode, 0);
			tNode = tNode.parent;
		}
	}

	public int getNextX() {
		// Vector.elementAt throws on an empty route, so callers check ispathempty first.
		PathNode pn = (PathNode) m_path.elementAt(0);
		return pn.posx;
	}

	public int getNextY() {
		PathNode pn = (PathNode) m_path.elementAt(0);
		return pn.posy;
	}

	public boolean autoPath() {
		// Still auto-moving while steps remain or m_autodis is nonzero.
		return !m_path.isEmpty() || m_autodis != 0;
	}

	public boolean ispathempty() {
		return m_path.isEmpty();
	}

	public boolean moveOn() {
		// Drops the step just reached; throws if the route is already empty.
		m_path.removeElementAt(0);
		return !m_path.isEmpty();
	}

	/**
	 * Breadth-first search with a FIFO open list, so the route has the fewest 4-way steps.
	 * Transfer tiles other than the target are never entered. Returns false when start equals
	 * target, when either tile has no node (blocked), or when no route exists. With figure true
	 * the route goes to m_savedPathNode and m_path is left unchanged.
	 */
	public boolean findPath(int sx, int sy, int tx, int ty, boolean figure) {
		if (sx == tx && sy == ty)
			return false;
		if (!m_bscene) {
			initPath();
			m_bscene = true;
		}
		Vector closedNode, openNode;
		closedNode = new Vector();
		openNode = new Vector();
		PathNode nf, nt, n, n1;
		nf = findNode(sx, sy);
		if (nf == null)
			return false;
		nt = findNode(tx, ty);
		if (nt == null)
			return false;
		openNode.addElement(nf);
		// Nodes keep parents from earlier searches; clearing the start's parent stops the walk
		// back there.
		nf.parent = null;
		while (!openNode.isEmpty()) {
			n = (PathNode) openNode.elementAt(0);
			openNode.removeElementAt(0);
			if (n == nt) {
				if (figure) {
					Tools.print(">>const path");
					ConstructFiguredPath(nt);
				} else {
					constructPath(nt);
				}
				return true;
			}
			closedNode.addElement(n);
			for (int i = 0; i < n.nneigh; i++) {
				n1 = n.neighbour[i];
				// Each node gets a parent only when first queued, and that first parent gives the
				// shortest route.
				if (!(n1.attr == 1 && n1 != nt) && !closedNode.contains(n1) && !openNode.contains(n1)) {
					n1.parent = n;
					openNode.addElement(n1);
				}
			}
		}
		return false;
	}

	// Keeps the path found with figure set, for drawing the mission arrows.
	private void ConstructFiguredPath(PathNode tNode) {
		m_savedPathNode.removeAllElements();
		while (tNode.parent != null) {
			m_savedPathNode.insertElementAt(tNode, 0);
			tNode = tNode.parent;
		}
	}

	public void drawMissionArrow(Graphics g) {
		if (m_savedPathNode == null || m_savedPathNode.size() <= 0) {
			return;
		}
		int[] C0 = new int[2];
		int[] C1 = new int[2];
		int _space = 2;
		// Samples every second node: 7 nodes give cnt 3 and arrows at indexes 2, 4 and 6. Index 0
		// is the first step, not the start.
		int cnt = (m_savedPathNode.size() - 1) / _space;
		PathNode node = (PathNode) m_savedPathNode.elementAt(0);
		C0[0] = node.posx;
		C0[1] = node.posy;
		for (int k = 0; k < cnt; k++) {
			node = (PathNode) m_savedPathNode.elementAt((k + 1) * _space);
			C1[0] = node.posx;
			C1[1] = node.posy;
			int flag = 0;
			// The flag passed to Tools.drawImage depends on the step direction: 4 for +x, 7 for
			// -x, 0 for +y, 1 for -y. Up arrows are raised 3 pixels.
			if (C1[0] - C0[0] > 0) {
				flag = 4;
			} else if (C1[0] - C0[0] < 0) {
				flag = 7;
			} else if (C1[1] - C0[1] > 0) {
				flag = 0;
			} else if (C1[1] - C0[1] < 0) {
				flag = 1;
			}

			// Scans the whole map to find the sampled tile, so each sample is drawn at most once,
			// relative to bufStartx/bufStarty from the last ground draw.
			for (int i = 0; i < mapw && i < mapLv1.length; i++) {
				if(i < 0){
					continue;
				}
				for (int j = 0; j < maph; j++) {
					if(j <0||j >= mapLv1[i].length)
						continue;
					if (i == C1[0] && j == C1[1]) {
						Tools.drawImage(g, (i - bufStartx) * 32 - offsetx,
								(j - bufStarty) * 32 - offsety - (flag == 1 ? 3 : 0), Patharrow, 0, 0,
								Patharrow.getWidth(), Patharrow.getHeight(), flag);
					}
				}
			}
			C0[0] = node.posx;
			C0[1] = node.posy;
		}
	}

	/**
	 * Record layout: value byte, id as unsigned short, state byte, x byte, y byte. The array is
	 * always replaced. A count above 96 is capped, and the extra records stay unread in rs.
	 */
	public static void loadMapObject(final ReadStream rs) {
		MapObject.m_numofMO = rs.decodeByte();
		m_mapObject = null;
		m_mapObject = new MapObject[MAX_MAPOBJECT];
		if (MapObject.m_numofMO == 0)
			return;
		if (MapObject.m_numofMO > MAX_MAPOBJECT)
			MapObject.m_numofMO = MAX_MAPOBJECT;
		for (int i = 0; i < MapObject.m_numofMO; i++) {
			m_mapObject[i] = new MapObject();
			m_mapObject[i].value = rs.decodeByte();
			m_mapObject[i].id = rs.decodeUShort();
			m_mapObject[i].state = rs.decodeByte();
			m_mapObject[i].m_x = rs.decodeByte();
			m_mapObject[i].m_y = rs.decodeByte();
		}
	}

	public void AddMapObject(ReadStream rs) {
		if (m_mapObject == null)
			m_mapObject = new MapObject[MAX_MAPOBJECT];
		// When full, the record is not read from rs.
		if (MapObject.m_numofMO == MAX_MAPOBJECT)
			return;
		m_mapObject[MapObject.m_numofMO] = new MapObject();
		m_mapObject[MapObject.m_numofMO].value = rs.decodeByte();
		m_mapObject[MapObject.m_numofMO].id = rs.decodeUShort();
		m_mapObject[MapObject.m_numofMO].state = rs.decodeByte();
		m_mapObject[MapObject.m_numofMO].m_x = rs.decodeByte();
		m_mapObject[MapObject.m_numofMO].m_y = rs.decodeByte();
		MapObject.m_numofMO++;
	}

	/**
	 * Updates every object matching id and position. When state bit 0 goes from 0 to 1, the cached
	 * image is cleared so drawMapObject loads it again.
	 */
	public void UpdateObject(ReadStream rs) {
		if (m_mapObject == null || MapObject.m_numofMO == 0)
			return;
		int id = rs.decodeUShort();
		int state = rs.decodeByte();
		int n = rs.decodeByte();
		int m = rs.decodeByte();
		for (int i = 0; i < MapObject.m_numofMO; i++) {
			if (id == m_mapObject[i].id) {
				if (n == m_mapObject[i].m_x && m == m_mapObject[i].m_y) {
					if ((m_mapObject[i].state & 0x01) == 0 && (state & 0x01) != 0)
						m_mapObject[i].m_image = null;
					m_mapObject[i].state = state;
				}
			}
		}
	}

	/**
	 * Removes the first object matching id and position and shifts the later entries down: with 4
	 * objects and a match at index 1, entries 2 and 3 move to 1 and 2, slot 3 is cleared and the
	 * count becomes 3.
	 */
	public void RemoveObject(ReadStream rs) {
		if (m_mapObject == null || MapObject.m_numofMO == 0)
			return;
		int id = rs.decodeUShort();
		int n = rs.decodeByte();
		int m = rs.decodeByte();
		boolean findit = false;
		for (int i = 0; i < MapObject.m_numofMO; i++) {
			if (!findit) {
				if (id == m_mapObject[i].id && n == m_mapObject[i].m_x && m == m_mapObject[i].m_y) {
					findit = true;
					m_mapObject[i] = null;
				}
			} else
				m_mapObject[i - 1] = m_mapObject[i];
		}
		if (findit) {
			m_mapObject[MapObject.m_numofMO - 1] = null;
			MapObject.m_numofMO--;
		}
	}

	public void drawMapObject(Graphics g) {
		for (int i = 0; i < MapObject.m_numofMO; i++) {
			if (isVisible(m_mapObject[i].m_x, m_mapObject[i].m_y)) {
				int x = (m_mapObject[i].m_x - startx) * 32 - offsetx;
				int y = (m_mapObject[i].m_y - starty) * 32 - offsety;
				// Skips the object when loadImage returns null; after a non-null result the draw
				// reads m_image, so the image must have been stored there.
				if (m_mapObject[i].m_image == null)
					if (m_mapObject[i].loadImage() == null)
						continue;
				// Anchors the image bottom-centre on its tile: centred with +16 and bottom on the
				// tile's bottom with +32.
				x = x - m_mapObject[i].m_image.getWidth() / 2 + 16;
				y = y - m_mapObject[i].m_image.getHeight() + 32;
				g.drawImage(m_mapObject[i].m_image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the full ground and overlay of every tile straight to the screen on each call, shifted
	 * by the view's pixel origin, without a buffer.
	 */
	public void drawSimple3(Graphics g) {
		int i, j;
		int dx = 0;
		int dy;
		int subx = startx * 32 + offsetx;
		int suby = starty * 32 + offsety;
		for (i = 0; i < mapw; i++) {
			dy = 0;
			for (j = 0; j < maph; j++) {
				int dx1 = dx - subx;
				int dy1 = dy - suby;
				if (mapLv1[i][j] != -1) {
					int sx = mapLv1[i][j] & 0x0F;
					int sy = (mapLv1[i][j] & 0xF0) >> 4;
					Tools.drawImage(g, imgMap1, sx * 32, sy * 32, 32, 32, dx1, dy1);
				}
				if (mapLv2[i][j] != 0) {
					int t = mapLv2[i][j];
					// Bytes are signed, so -16 becomes 240: column 0, row 15 of the overlay sheet.
					if (t < 0)
						t += 256;
					int sx = t & 0x0F;
					int sy = (t & 0xF0) >> 4;
					Tools.drawImage(g, imgMap2, sx * 32, sy * 32, 32, 32, dx1, dy1);
				}
				dy += TILE_HEIGHT;
			}
			dx += TILE_WIDTH;
		}
		bufStartx = startx;
		bufStarty = starty;

		for (i = 0; i < nmeff; i++) {
			if (isVisible(meff[i].posx, meff[i].posy)) {
				if (meff[i].anim == null)
					meff[i].anim = AniManager.getInstance().getAni("effect" + meff[i].eid, "effect" + meff[i].eid);
				// Effect animations are placed one tile right and one tile down from the tile's
				// top-left pixel.
				dx = (meff[i].posx - startx + 1) * TILE_WIDTH - offsetx;
				dy = (meff[i].posy - starty + 1) * TILE_HEIGHT - offsety;
				if (meff[i].anim != null)
					meff[i].anim.DrawAni(g, dx, dy, 0);
			}
		}
	}

	public void drawSimple(Graphics g) {
		if(m_ge.m_useBigJpgMap){
			drawSimpleMap(g);
			return;
		}
		// Map 280 and the 158 to 166 range bypass the buffer, whatever size load gave it.
		if (mid == 280 || isNewSizeMap()) {
			drawSimple3(g);
			return;
		}
		// Created here only if load made none, sized to the whole map but no smaller than the
		// screen.
		if (imgBuffer == null) {
			imgBuffer = Image.createImage(mapw * 32 < MainCanvas.SCREEN_WIDTH ? MainCanvas.SCREEN_WIDTH : mapw * 32,
					maph * 32 < MainCanvas.SCREEN_HEIGHT ? MainCanvas.SCREEN_HEIGHT : maph * 32);
		}
		// 绘制地图并存入缓存
		if (firstDraw ) {
			Graphics bg;
			g.setColor(0);
			g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
			bg = imgBuffer.getGraphics();
			bg.setColor(0);
			bg.fillRect(0, 0, imgBuffer.getWidth(), imgBuffer.getHeight());

			// The map is painted into the buffer once; later calls only copy the view rectangle
			// until Refresh, Reload or load sets firstDraw again.
			firstDraw = false;
			int j;
			int dx = 0;
			int dy;

			for (int i = 0; i < mapw; i++) {
				dy = 0;
				for (j = 0; j < maph; j++) {
					if (mapLv1[i][j] != -1) {
						int sx = mapLv1[i][j] & 0x0F;
						int sy = (mapLv1[i][j] & 0xF0) >> 4;
						Tools.drawImage(bg, imgMap1, sx * 32, sy * 32, 32, 32, dx, dy);
					}
					if (mapLv2[i][j] != 0) {
						int t = mapLv2[i][j];
						if (t < 0)
							t += 256;
						int sx = t & 0x0F;
						int sy = (t & 0xF0) >> 4;
						Tools.drawImage(bg, imgMap2, sx * 32, sy * 32, 32, 32, dx, dy);
					}
					dy += TILE_HEIGHT;
				}
				dx += TILE_WIDTH;
			}
		}

		bufStartx = startx;
		bufStarty = starty;
		int sx;
		int sy;
		sx = startx * 32 + offsetx;
		sy = starty * 32 + offsety;
		// A negative origin, from center on a narrow map, fills the left strip from the buffer's
		// right edge and the top strip from its bottom edge before the main copy.
		if (sx < 0) {
			Tools.drawImage(g, imgBuffer, imgBuffer.getWidth() + sx, 0, -sx, view_height, view_startx, view_starty);
		}
		if (sy < 0) {
			Tools.drawImage(g, imgBuffer, 0, imgBuffer.getHeight() + sy, view_width, -sy, view_startx, view_starty);
		}
		Tools.drawImage(g, imgBuffer, sx, sy, view_width, view_height, view_startx, view_starty);

		for (int i = 0; i < nmeff; i++) {
			if (isVisible(meff[i].posx, meff[i].posy)) {
				if (meff[i].anim == null)
					meff[i].anim = AniManager.getInstance().getAni("effect" + meff[i].eid, "effect" + meff[i].eid);
				int dx = (meff[i].posx - startx + 1) * TILE_WIDTH - offsetx;
				int dy = (meff[i].posy - starty + 1) * TILE_HEIGHT - offsety;
				if (meff[i].anim != null)
					meff[i].anim.DrawAni(g, dx, dy, 0);
			}
		}
	}

	/**
	 * Same buffered drawing for the JPEG map: the image is painted once into a buffer of at least
	 * 2880x2880, then the view rectangle is copied each call.
	 */
	public void drawSimpleMapBuff(Graphics g) {
		if (imgBuffer == null) {
			int w = 2880 < MainCanvas.SCREEN_WIDTH ? MainCanvas.SCREEN_WIDTH : 2880;
			int h = 2880 < MainCanvas.SCREEN_HEIGHT ? MainCanvas.SCREEN_HEIGHT : 2880;
			imgBuffer = Image.createImage(w,h);
		}
		int dx, dy, sx, sy;
		sx = startx * 32 + offsetx;
		sy = starty * 32 + offsety;
		if (firstDraw) {
			Graphics bg = imgBuffer.getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
			bg.setColor(0);
			bg.fillRect(0, 0, imgBuffer.getWidth(), imgBuffer.getHeight());
			firstDraw = false;
			dx = 0;
			dy = 0;
			Tools.drawImage(bg, bigJpg, dx, dy);

		}
		if (sx < 0) {
			Tools.drawImage(g, imgBuffer, imgBuffer.getWidth() + sx, 0, -sx, view_height, view_startx, view_starty);
		}

		if (sy < 0) {
			Tools.drawImage(g, imgBuffer, 0, imgBuffer.getHeight() + sy, view_width, -sy, view_startx, view_starty);
		}

		Tools.drawImage(g, imgBuffer, sx, sy, view_width, view_height, view_startx, view_starty);
	}

	public void drawSimpleMap(Graphics g) {
		// Copies the view rectangle straight from the JPEG each call, with no buffer.
		int sx = startx * 32 + offsetx;
		int sy = starty * 32 + offsety;
		Tools.drawImage(g, bigJpg, sx, sy, view_width, view_height, view_startx, view_starty);
	}

	/**
	 * Draws object images for JPEG maps over the view, with the same one-tile widening on the
	 * scroll side as drawTop.
	 */
	public void drawTop_Single(Graphics g) {
		int fromx = startx;
		int fromy = starty;
		int endx = startx + view_twidth;
		int endy = starty + view_theight;
		if (offsety > 0) {
			endy = starty + view_theight + 1;
			if (endy > maph)
				endy = maph;
		} else {
			if (offsety < 0) {
				fromy = starty - 1;
				if (fromy < 0)
					fromy = 0;
			}
		}
		if (offsetx > 0) {
			endx = startx + view_twidth + 1;
			if (endx > mapw)
				endx = mapw;
		} else {
			if (offsetx < 0) {
				fromx = startx - 1;
				if (fromx < 0)
					fromx = 0;
			}
		}
		// Widens the scan 2 columns left and 14 rows up, so objects whose tile lies that far above
		// or left of the view are still drawn at their offset position.
		int realFx = fromx - 2;
		int realFy = fromy - 14;
		if(realFx < 0)
			realFx = 0;
		if(realFy < 0)
			realFy = 0;

		for (int i = realFx; i < endx; i++) {
			for (int j = realFy; j < endy; j++) {
				if (i < 0 || i >= mapLvT.length || mapLvT[i] == null || j >= mapLvT[i].length || mapLvT[i][j] == 0) {
					continue;
				}
				// The image is looked up through Tools.loadImageCommon for every object tile on
				// every call.
				Image k = Tools.loadImageCommon("/res/mapNew/obj" + mapLvT[i][j] + ".png");
				int dx = (i - startx) * 32 - offsetx;
				int dy = (j - starty) * 32 - offsety;
				// Object 1003 is left out while fromy is between 6 and 10 inclusive: at fromy 8 it
				// is skipped, at fromy 5 it is drawn.
				if(fromy <6 || fromy >10 || mapLvT[i][j] != 1003)
					Tools.drawImage(g, k,dx,dy);
			}
		}
	}
}
