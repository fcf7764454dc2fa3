package com.quadator.modao;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

import com.quadator.widget.InputBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;

/**
 * The game: the own character on the map, the other players, NPCs and monsters, the HUD, the
 * current screen and the overlays, the requests to the game server and its messages.
 */
public class GameEngine {
	public static MainCanvas m_parent;
	private static Role m_char;

	// ---- scene ----
	public Map m_map;
	public PlayerManager m_pm;
	public Vector m_npcs = new Vector();
	public Vector m_enemies = new Vector();
	/** a character is on a loaded map */
	private boolean m_inScene;

	// ---- current screen and the screens ----
	public Object m_screen;
	public Battle m_battle;
	public Backpack m_backpack;
	public Shop m_shop;
	public PetShow m_petShow;
	public Interact m_interact;
	public FabaoSys m_fabaoSys;
	public JianLingSys m_jianLingSys;
	public KuaFuZBRace m_kuaFuZBRace;
	public WorldBoss m_worldBoss;
	public TeamD m_teamD;
	public NearPlayerD m_nearPlayerD;
	public ClosePlayer m_closePlayer;
	public CharInfo m_charInfo;
	public SkillD m_skillD;
	public Hotkey m_hotkey;
	public Help m_help;
	public PBadge m_pBadge;
	public Prompt m_prompt;
	public MailAttachment m_mailAttachment;
	public Treasure m_treasure;
	public RotaryTable m_rotaryTable;
	public WeekCharge m_weekCharge;
	public FirstCharge m_firstCharge;
	public BlackJack m_blackJack;
	public BuffInfo m_buffInfo;
	public FubenAffair m_fubenAffair;
	public ArenaCompare m_arenaCompare;
	public EquipTianDuan m_equipTianDuan;
	public PetYuanying m_petYuanying;
	public FloatChat m_flChat;
	public PlayerInfo m_playerInfo;
	public EquipD m_equipd;
	Trade m_trade;

	// ---- overlays ----
	public NoticeBoard m_noticeBoard = new NoticeBoard();
	public PopupList m_popupList;
	public InputBoard m_inputBoard;
	/** what m_noticeBoard shows: 0 none, 1 message, 2 task list, 3 task detail, 4 way list */
	private int m_nbType;
	/** what m_popupList shows: 0 none, 1 system menu */
	private int m_popType;
	private boolean m_menuOpen;
	private int m_menuFocus;
	private boolean m_mapView;
	private String m_waitMsg;
	private long m_waitStart;
	private Vector m_scrollTips = new Vector();
	private long m_scrollTipTime;
	private Vector m_rightTips = new Vector();
	private long m_rightTipTime;
	private Vector m_sysMsgs = new Vector();
	private int[] m_wayIds;

	// ---- fields the screens read and write ----
	public int autoPathNpcx;
	public int autoPathNpcy;
	public boolean needAutoInter;
	public int botHeight = 60;
	public Image imgBtmenu4;
	public int m_chargeAgeType;
	public boolean m_chargeLimitGot;
	public int m_chargeTotal;
	public int m_chnInfo = 15;
	public Animation[] m_eqpEffAnim = new Animation[9];
	public Animation[] m_eqpJLEffAnim;
	public int[] m_eqpQuality = new int[9];
	public GPath m_gpathFig;
	public boolean m_guideEquip;
	public boolean m_guidePackFull;
	public int m_guidePackFullStep;
	public boolean m_guideTeam;
	public int m_guideTeamStep = -1;
	public boolean m_hasSysMail;
	public boolean m_hidenp;
	public boolean m_hotkeyChged;
	public Image m_imgInfobar;
	public Image m_imgState;
	public Image m_imgTitleBar;
	public boolean m_inbat;
	public boolean m_needLoadJlEff;
	public int m_savedUnlockIdx;
	public byte m_savedUnlockIdx2;
	public boolean m_sceneChged;
	public boolean m_showBuffList;
	public boolean m_useBigJpgMap;
	public boolean m_smsBound;
	/** mall tab the next reqEnterEShop asks for (setEShop_Tab) */
	public int m_eshopTab;
	/** where to return after the mall: -1 nowhere, 1..5 EquipD (1 enforce, 2 refine, 3 carve, 4 greend,
	 * 5 setting), 6..8 Interact (m_back2ActType), 9 PetShow, 10 Backpack pet list */
	public int m_back2EqdType = -1;
	public int m_back2EqdTab, m_back2EqdCell, m_back2EqdAttIdx, m_back2ActType, m_back2PetIdx;
	/** the 12 hotkey slots (0..5 main bar, 6..11 second bar), each a function id 4..23 */
	public int[] m_hotkeys = { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	private int m_hotBar;
	/** pet index and target of the pending rename and mail forms */
	private int m_chgPetIdx;
	private int m_mailTo;
	private String m_mailName;
	/** auto path across maps: target map and tile, -1 none */
	private int m_autoMap = -1, m_autoX, m_autoY;
	private Enemy m_fightTarget;
	/** the hunting view under a friends or black list that picks its target */
	private Interact m_huntAct;

	public static int[] m_btActionVal = new int[6];
	public static boolean m_btFastAnim;
	public static boolean m_canUseSavedAct;
	public static long m_cdStart;
	public static int m_cdTotal;
	public static Image m_imgDigit;
	public static int m_matchType;
	public static int[] m_pathPoint;
	public static int m_Ploadstate;
	public static int m_showNpsMax = 20;
	public static int m_subst;
	public static int size_mini_map = 2;
	public static final int SINGLE_HOTKEY_MALL = 0;
	public static String[] EQUIP_EFFECT_RES = { "eqpIconEff_std1", "eqpIconEff_std2", "eqpIconEff_std3",
			"eqpIconEff_std4", "eqpIconEff_std5", "eqpIconEff_std6", "eqpIconEff_std7" };
	public static String[] GUIDE_PACKFULL = { "背包已满，请整理背包", "点击物品进行操作", "点击使用可以打开礼盒",
			"点击出售清理背包" };
	public static String[] GUIDE_TEAM = { "点击队伍", "点击附近队伍", "点击邀请加入", "点击选择玩家", "点击邀请组队" };
	/** short labels of the hotkey functions 4..23 (Hotkey.HotKeyName order) */
	static final String[] HOTKEY_LABEL = { "附近", "屏蔽", "补血", "补蓝", "人物", "宠物", "任务", "地图", "建队",
			"离队", "队伍", "店铺", "帮助", "寻路", "好友", "挂机", "元婴", "法宝", "天锻", "剑灵" };

	public static class SimpleItemInfo {
		public String info;
		public int color;
	}

	public GameEngine(MainCanvas parent) {
		m_parent = parent;
		m_popupList = PopupList.getIns();
		m_inputBoard = InputBoard.getIns();
		m_prompt = new Prompt(this);
		m_buffInfo = new BuffInfo(this);
		m_flChat = new FloatChat(this);
		NoticeBoard.createAlpha();
		ItemsGridNew.getIns().setGe(this);	// the item cell sizes the screens draw and touch with
		m_imgDigit = ImageManager.getIns().getImage("/res/pic/digit.png");
		imgBtmenu4 = Tools.loadImage("/res/pic/btmenu4.png");
		m_imgState = Tools.loadImage("/res/pic/state.png");
		m_imgInfobar = makeBar(150, 30);
		m_imgTitleBar = makeBar(660, 36);
	}

	private static Image makeBar(int w, int h) {
		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		g.setColor(0x5a3a1a);
		g.fillRect(0, 0, w, h);
		g.setColor(0xd89209);
		g.drawRect(0, 0, w - 1, h - 1);
		return img;
	}

	public static Role getChar() {
		return m_char;
	}

	static void sendMsg(int cmd, byte[] buf, int len) {
		m_parent.sendMsg(cmd, buf, len);
	}

	// =====================================================================
	// frame
	// =====================================================================

	public void logic() {
		if (!m_inScene)
			return;
		if (m_battle == null)
			updateScene();
		if (m_fubenAffair != null && m_fubenAffair.handle())
			m_fubenAffair = null;
		m_flChat.handle();
		if (m_waitMsg != null)
			return;
		if (m_prompt.m_state >= 0) {
			if (m_prompt.handle())
				m_prompt.m_state = -1;
		} else if (m_nbType != 0) {
			handleNotice();
		} else if (m_screen != null) {
			if (handleScreen(m_screen))
				closeScreen();
		} else if (m_showBuffList) {
			m_buffInfo.handleList();
		} else {
			handleMain();
		}
	}

	public void draw(Graphics g) {
		if (!m_inScene)
			return;
		Tools.clipGame(g);
		if (m_screen != m_battle || m_battle == null) {
			drawScene(g);
			if (m_screen == null) {
				drawHud(g);
			} else {
				Tools.clipGame(g);
				drawScreen(g, m_screen);
			}
		} else {
			m_battle.draw(g);
		}
		Tools.clipGame(g);
		m_flChat.draw(g);
		Tools.clipGame(g);
		if (m_nbType != 0)
			m_noticeBoard.draw(g);
		if (m_prompt.m_state >= 0)
			m_prompt.draw(g);
		Tools.clipGame(g);
		drawTips(g);
		if (m_waitMsg != null)
			drawWait(g);
	}

	/**
	 * Opens a screen in the current-screen slot (the caller sets the screen's own field); the map
	 * stays underneath. A screen it replaces is dropped, a pending wait box closed.
	 */
	public void openScreen(Object screen) {
		if (m_screen != null && m_screen != screen)
			dropScreen(m_screen);
		if (m_screen != screen)
			MainCanvas.dropPress();	// a press held from before is no tap on the new screen
		m_screen = screen;
		m_menuOpen = false;
		m_mapView = false;
		m_waitMsg = null;
	}

	/** Empties the slot: back to the map (after the mall, back to where the player came from). */
	public void closeScreen() {
		Object s = m_screen;
		m_screen = null;
		dropScreen(s);
		if (s instanceof Shop && m_back2EqdType != -1)
			back2Place();
		if (s instanceof NearPlayerD && m_huntAct != null) {
			NearPlayerD n = (NearPlayerD) s;
			openScreen(m_interact = m_huntAct);
			m_huntAct = null;
			if (n.getCurSel() >= 0)
				m_interact.setHuntingName(n.getNick(0));
			else
				m_interact.backHuntingName();
		}
	}

	/** Clears the field of a screen that leaves the slot. */
	private void dropScreen(Object s) {
		if (s == m_shop) m_shop = null;
		else if (s == m_backpack) {
			m_backpack = null;
			m_subst = 0;
			m_equipd = null;
		} else if (s == m_petShow) m_petShow = null;
		else if (s == m_interact) m_interact = null;
		else if (s == m_fabaoSys) m_fabaoSys = null;
		else if (s == m_jianLingSys) m_jianLingSys = null;
		else if (s == m_kuaFuZBRace) m_kuaFuZBRace = null;
		else if (s == m_worldBoss) m_worldBoss = null;
		else if (s == m_teamD) m_teamD = null;
		else if (s == m_nearPlayerD) m_nearPlayerD = null;
		else if (s == m_closePlayer) m_closePlayer = null;
		else if (s == m_charInfo) {
			m_charInfo.destroy();
			m_charInfo = null;
		} else if (s == m_skillD) m_skillD = null;
		else if (s == m_hotkey) {
			m_hotkey = null;
			if (m_hotkeyChged) {
				m_hotkeyChged = false;
				for (int i = 0; i < m_hotkeys.length; i++)
					reqSaveVal((byte) (57 + i), m_hotkeys[i]);
			}
		}
		else if (s == m_help) m_help = null;
		else if (s == m_pBadge) m_pBadge = null;
		else if (s == m_mailAttachment) m_mailAttachment = null;
		else if (s == m_treasure) m_treasure = null;
		else if (s == m_rotaryTable) m_rotaryTable = null;
		else if (s == m_weekCharge) m_weekCharge = null;
		else if (s == m_firstCharge) m_firstCharge = null;
		else if (s == m_blackJack) m_blackJack = null;
		else if (s == m_arenaCompare) m_arenaCompare = null;
		else if (s == m_equipTianDuan) m_equipTianDuan = null;
		else if (s == m_petYuanying) m_petYuanying = null;
		else if (s == m_playerInfo) m_playerInfo = null;
		else if (s == m_equipd) m_equipd = null;
		else if (s == m_trade) m_trade = null;
	}

	private boolean handleScreen(Object s) {
		if (s instanceof Battle) {
			((Battle) s).Handle();
			return false;
		}
		// these screens (the mall and the personal shop of Shop too) show 确定/返回 at the bottom corners but do not test the taps themselves
		if (s instanceof CharInfo || s instanceof SkillD || s instanceof Hotkey || s instanceof PBadge || s instanceof Shop || s instanceof EquipD || s instanceof Trade)
			SetMenuSKPos();
		if (s instanceof Backpack) return ((Backpack) s).handle();
		if (s instanceof Shop) return ((Shop) s).handle();
		if (s instanceof PetShow) return ((PetShow) s).handle();
		if (s instanceof Interact) return ((Interact) s).handle();
		if (s instanceof FabaoSys) return ((FabaoSys) s).handle();
		if (s instanceof JianLingSys) return ((JianLingSys) s).handle();
		if (s instanceof KuaFuZBRace) return ((KuaFuZBRace) s).handle();
		if (s instanceof WorldBoss) return ((WorldBoss) s).handle();
		if (s instanceof TeamD) return ((TeamD) s).handle();
		if (s instanceof NearPlayerD) return ((NearPlayerD) s).handle();
		if (s instanceof ClosePlayer) return ((ClosePlayer) s).handle();
		if (s instanceof CharInfo) return ((CharInfo) s).handle();
		if (s instanceof SkillD) return ((SkillD) s).handle();
		if (s instanceof Hotkey) return ((Hotkey) s).handle();
		if (s instanceof Help) return ((Help) s).handle();
		if (s instanceof PBadge) return ((PBadge) s).handle();
		if (s instanceof MailAttachment) return ((MailAttachment) s).handle();
		if (s instanceof Treasure) return ((Treasure) s).handle();
		if (s instanceof RotaryTable) return ((RotaryTable) s).handle();
		if (s instanceof WeekCharge) return ((WeekCharge) s).handle();
		if (s instanceof FirstCharge) return ((FirstCharge) s).handle();
		if (s instanceof BlackJack) return ((BlackJack) s).handle();
		if (s instanceof ArenaCompare) return ((ArenaCompare) s).handle();
		if (s instanceof EquipTianDuan) return ((EquipTianDuan) s).handle();
		if (s instanceof PetYuanying) return ((PetYuanying) s).handle();
		if (s instanceof PlayerInfo) return ((PlayerInfo) s).handle();
		if (s instanceof EquipD) return ((EquipD) s).handle();
		if (s instanceof Trade) return ((Trade) s).handle();
		return true;
	}

	private void drawScreen(Graphics g, Object s) {
		if (s instanceof Backpack) ((Backpack) s).draw(g);
		else if (s instanceof Shop) ((Shop) s).draw(g);
		else if (s instanceof PetShow) ((PetShow) s).draw(g);
		else if (s instanceof Interact) ((Interact) s).draw(g);
		else if (s instanceof FabaoSys) ((FabaoSys) s).draw(g);
		else if (s instanceof JianLingSys) ((JianLingSys) s).draw(g);
		else if (s instanceof KuaFuZBRace) ((KuaFuZBRace) s).draw(g);
		else if (s instanceof WorldBoss) ((WorldBoss) s).draw(g);
		else if (s instanceof TeamD) ((TeamD) s).draw(g);
		else if (s instanceof NearPlayerD) ((NearPlayerD) s).draw(g);
		else if (s instanceof ClosePlayer) ((ClosePlayer) s).draw(g, 0, 0);
		else if (s instanceof CharInfo) ((CharInfo) s).draw(g);
		else if (s instanceof SkillD) ((SkillD) s).draw(g);
		else if (s instanceof Hotkey) ((Hotkey) s).draw(g);
		else if (s instanceof Help) ((Help) s).draw(g);
		else if (s instanceof PBadge) ((PBadge) s).draw(g);
		else if (s instanceof MailAttachment) ((MailAttachment) s).draw(g);
		else if (s instanceof Treasure) ((Treasure) s).draw(g);
		else if (s instanceof RotaryTable) ((RotaryTable) s).draw(g);
		else if (s instanceof WeekCharge) ((WeekCharge) s).draw(g);
		else if (s instanceof FirstCharge) ((FirstCharge) s).draw(g);
		else if (s instanceof BlackJack) ((BlackJack) s).draw(g);
		else if (s instanceof ArenaCompare) ((ArenaCompare) s).draw(g);
		else if (s instanceof EquipTianDuan) ((EquipTianDuan) s).draw(g);
		else if (s instanceof PetYuanying) ((PetYuanying) s).draw(g);
		else if (s instanceof PlayerInfo) ((PlayerInfo) s).draw(g);
		else if (s instanceof EquipD) ((EquipD) s).draw(g);
		else if (s instanceof Trade) ((Trade) s).draw(g);
	}

	// =====================================================================
	// the scene: own character, map, players, NPCs, monsters
	// =====================================================================

	/** Creates the own character, the map and the player manager when a character enters the game. */
	public Role enterGame(int id, String name) {
		// the manager is a singleton: one left by an engine before a reconnect goes too
		if (PlayerManager.ins != null)
			PlayerManager.ins.destryLoadStep();
		m_char = new Role(this, id, name);
		m_char.m_guideTipFlag = new boolean[12];
		m_char.m_magicBoxFlag = new boolean[11];
		m_map = new Map(this);
		m_inScene = false;
		m_pm = PlayerManager.getIns(this);
		clearNpcs();
		m_enemies.removeAllElements();
		m_screen = null;
		m_battle = null;
		m_inbat = false;
		m_autoMap = -1;
		return m_char;
	}

	/** Loads a map (data from the server, or null for the map file) and puts the own character on it. */
	public void changeScene(int mapId, byte[] data, int x, int y, int face) {
		Role r = m_char;
		if (m_autoMap == m_map.mid)	// a walk on the map left ended on its transfer tile
			m_autoMap = -1;
		m_map.load(mapId, data);
		m_map.m_path.removeAllElements();
		r.setPos(mapId, x, y, face);
		r.loadAnim();
		m_map.center(r.posx, r.posy, r.offsetx, r.offsety);
		m_map.Refresh();
		m_pm.clearPlayer();
		clearNpcs();
		m_enemies.removeAllElements();
		Map.m_mapObject = null;
		MapObject.m_numofMO = 0;
		m_sceneChged = true;
		m_pm.dealEnterScene();
		m_inScene = true;
		if (m_autoMap >= 0)
			pathToTarget();
	}

	public CNPC findNpc(int id) {
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			if (n.id == id)
				return n;
		}
		return null;
	}

	/** Adds an NPC whose fields are filled (a known id is replaced) and loads its look. */
	public void addNpc(CNPC n) {
		removeNpc(n.id);
		n.init(this);
		m_npcs.addElement(n);
	}

	public void removeNpc(int id) {
		CNPC n = findNpc(id);
		if (n != null) {
			n.destroy();
			m_npcs.removeElement(n);
		}
	}

	private void clearNpcs() {
		for (int i = 0; i < m_npcs.size(); i++)
			((CNPC) m_npcs.elementAt(i)).destroy();
		m_npcs.removeAllElements();
	}

	public Enemy findEnemy(int id) {
		for (int i = 0; i < m_enemies.size(); i++) {
			Enemy e = (Enemy) m_enemies.elementAt(i);
			if (e.id == id)
				return e;
		}
		return null;
	}

	/** Adds a monster whose fields are filled (a known id is replaced). */
	public void addEnemy(Enemy e) {
		removeEnemy(e.id);
		m_enemies.addElement(e);
	}

	public void removeEnemy(int id) {
		Enemy e = findEnemy(id);
		if (e != null)
			m_enemies.removeElement(e);
		if (e == m_fightTarget)
			m_fightTarget = null;
	}

	/** One tick of the world: steps of the players, NPC walks, the own character's next step. */
	private void updateScene() {
		Role r = m_char;
		m_pm.dealWalkStep();
		m_pm.moveNearPlayer();
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			if (n.speed > 0)
				n.move();
		}
		if (r.moving == 0 && (r.team == null || r.captain))
			stepRole();
		m_walkDir = 0;
		trackMission();
	}

	/** map, tile the mission arrows were found from */
	private int m_arrowAt = -1;

	/** The mission arrows: a path to the mission's place, or to the transfer on the way to its map. */
	private void trackMission() {
		Role r = m_char;
		int[] m = r.missionPathPos;
		int at = m_map.mid << 16 | r.posx << 8 | r.posy;
		if (!r.m_bShowMissionArrow || m == null || at == m_arrowAt)
			return;
		m_arrowAt = at;
		m_map.m_savedPathNode.removeAllElements();
		int tx = m[1], ty = m[2];
		if (m[0] != m_map.mid) {
			if (m_gpathFig == null) {
				m_gpathFig = new GPath();
				m_gpathFig.init();
			}
			int next = m_gpathFig.nextScene(m_map.mid, m[0]);
			Trans t = next < 0 ? null : m_map.findTrans(next, r.posx, r.posy);
			if (t == null)
				return;
			tx = t.srcx;
			ty = t.srcy;
		}
		m_map.findPath(r.posx, r.posy, tx, ty, true);
	}

	private int m_walkDir;
	private CNPC m_talkNpc;

	private void stepRole() {
		Role r = m_char;
		if (!m_map.ispathempty()) {
			int nx = m_map.getNextX(), ny = m_map.getNextY();
			m_map.moveOn();
			int dir = nx > r.posx ? 6 : nx < r.posx ? 4 : ny > r.posy ? 8 : 2;
			r.Move(dir, 32);
			if (m_map.ispathempty())
				m_arrive = true;
		} else if (m_arrive) {
			m_arrive = false;
			arrived();
		} else if (m_walkDir != 0) {
			int nx = r.posx + (m_walkDir == 4 ? -1 : m_walkDir == 6 ? 1 : 0);
			int ny = r.posy + (m_walkDir == 2 ? -1 : m_walkDir == 8 ? 1 : 0);
			if (m_map.isPass(nx, ny))
				r.Move(m_walkDir, 32);
			else
				r.face = (byte) m_walkDir;
		} else if (r.m_isSeeking && m_fightTarget == null && m_enemies.size() > 0
				&& System.currentTimeMillis() - m_seekTime > 3000) {
			m_seekTime = System.currentTimeMillis();
			seekEnemy();
		}
	}

	private boolean m_arrive;
	private long m_seekTime;

	/** The walk ended: talk to the NPC or fight the monster it was for. */
	private void arrived() {
		if (m_fightTarget != null) {
			Enemy e = m_fightTarget;
			m_fightTarget = null;
			if (dist(e.posx, e.posy) <= 2)
				sendInt(Const.MSG_CLIENT_MONSTER_BATTLE, e.id);
			else
				addScrollTip("无法到达");
		} else if (m_talkNpc != null) {
			CNPC n = m_talkNpc;
			m_talkNpc = null;
			if (dist(n.posx, n.posy) <= 2)
				sendInt(Const.MSG_CLIENT_OPEN_INTERACT, n.id);
			else
				addScrollTip("无法到达");
		} else if (m_autoMap >= 0 && m_autoMap == m_map.mid) {
			m_autoMap = -1;
			if (needAutoInter) {
				needAutoInter = false;
				CNPC n = npcNear(autoPathNpcx, autoPathNpcy);
				if (n != null && dist(n.posx, n.posy) <= 2)
					sendInt(Const.MSG_CLIENT_OPEN_INTERACT, n.id);
			}
		}
	}

	private int dist(int x, int y) {
		return Math.abs(x - m_char.posx) + Math.abs(y - m_char.posy);
	}

	private CNPC npcNear(int x, int y) {
		CNPC best = null;
		int bd = 4;
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			int d = Math.abs(n.posx - x) + Math.abs(n.posy - y);
			if (d <= bd) {
				bd = d;
				best = n;
			}
		}
		return best;
	}

	/** Auto hunting: walk to the nearest monster of the map. */
	private void seekEnemy() {
		Role r = m_char;
		Enemy best = null;
		int bd = 1000;
		for (int i = 0; i < m_enemies.size(); i++) {
			Enemy e = (Enemy) m_enemies.elementAt(i);
			int d = Math.abs(e.posx - r.posx) + Math.abs(e.posy - r.posy);
			if (d < bd) {
				bd = d;
				best = e;
			}
		}
		goFight(best);
	}

	private void goFight(Enemy e) {
		m_fightTarget = e;
		m_talkNpc = null;
		m_autoMap = -1;
		if (!walkNear(e.posx, e.posy))
			arrived();
	}

	private void goTalk(CNPC n) {
		m_talkNpc = n;
		m_fightTarget = null;
		m_autoMap = -1;
		if (!walkNear(n.posx, n.posy))
			arrived();
	}

	/** Paths to a passable tile next to the tile; false when standing there already. */
	private boolean walkNear(int x, int y) {
		Role r = m_char;
		m_arrive = false;
		if (Math.abs(x - r.posx) + Math.abs(y - r.posy) <= 1)
			return false;
		int[] d = { 0, 1, 0, -1, 1, 0, -1, 0 };
		for (int i = 0; i < 8; i += 2) {
			if (x + d[i] == r.posx && y + d[i + 1] == r.posy)
				return false;
			if (m_map.isPass(x + d[i], y + d[i + 1]) && m_map.findPath(r.posx, r.posy, x + d[i], y + d[i + 1], false))
				return true;
		}
		return false;
	}

	/** Walks to a tile of a map, across maps by their transfer points. */
	public void autoPath(int mapId, int x, int y) {
		m_autoMap = mapId;
		m_autoX = x;
		m_autoY = y;
		m_fightTarget = null;
		m_talkNpc = null;
		needAutoInter = false;
		pathToTarget();
	}

	private void pathToTarget() {
		Role r = m_char;
		int tx = m_autoX, ty = m_autoY;
		if (m_autoMap != m_map.mid) {
			if (m_gpathFig == null) {
				m_gpathFig = new GPath();
				m_gpathFig.init();
			}
			int next = m_gpathFig.nextScene(m_map.mid, m_autoMap);
			Trans t = next < 0 ? null : m_map.findTrans(next, r.posx, r.posy);
			if (t == null) {
				m_autoMap = -1;
				addScrollTip("无法自动寻路到目的地");
				return;
			}
			tx = t.srcx;
			ty = t.srcy;
			if (tx == r.posx && ty == r.posy)
				return;
			m_arrive = false;
			if (!m_map.findPath(r.posx, r.posy, tx, ty, false)) {
				m_autoMap = -1;
				addScrollTip("无法自动寻路到目的地");
			}
			return;
		}
		m_arrive = false;
		if (!(m_map.isPass(tx, ty) && m_map.findPath(r.posx, r.posy, tx, ty, false)) && !walkNear(tx, ty))
			arrived();
	}

	public void cancelAutoPath() {
		m_autoMap = -1;
		m_fightTarget = null;
		m_talkNpc = null;
		m_arrive = false;
		needAutoInter = false;
		if (m_map != null)
			m_map.m_path.removeAllElements();
	}

	/** Own character started a step: UPDATE_POS body = u8 x, u8 y, u8 face of the tile entered. */
	public void roleMove() {
		Role r = m_char;
		int f = r.face;
		byte[] b = new byte[3];
		b[0] = (byte) (r.oldposx + (f == 4 ? -1 : f == 6 ? 1 : 0));
		b[1] = (byte) (r.oldposy + (f == 2 ? -1 : f == 8 ? 1 : 0));
		b[2] = (byte) f;
		sendMsg(Const.MSG_CLIENT_UPDATE_POS, b, 3);
	}

	/** Sends a body of one int. */
	private static void sendInt(int cmd, int v) {
		byte[] b = new byte[4];
		Tools.appendInt(b, 0, v);
		sendMsg(cmd, b, 4);
	}

	// ---- drawing the scene ----

	public void drawMap(Graphics g) {
		m_map.drawSimple(g);
	}

	private void drawScene(Graphics g) {
		Role r = m_char;
		m_map.drawSimple(g);
		m_map.drawTrans(g);
		m_map.drawMapObject(g);
		if (r.m_bShowMissionArrow)
			m_map.drawMissionArrow(g);
		int lx = m_map.getLeftTopX(), ly = m_map.getLeftTopY();
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			if (m_map.isVisible(n.posx, n.posy)) {
				if (!n.isInit())
					n.init(this);
				n.draw(g, n.posx * 32 - lx, n.posy * 32 - ly);
			}
		}
		for (int i = 0; i < m_enemies.size(); i++) {
			Enemy e = (Enemy) m_enemies.elementAt(i);
			if (m_map.isVisible(e.posx, e.posy)) {
				if (!e.isInit())
					e.init();
				e.draw(g, e.posx * 32 - lx + 8, e.posy * 32 - ly + 16);
			}
		}
		m_pm.drawPlayers(g);
		m_map.drawTop(g);
		m_pm.drawPlayersName(g);
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			if (m_map.isVisible(n.posx, n.posy)) {
				int hx = n.posx * 32 - lx, hy = n.posy * 32 - ly;
				int top = hy + 32 - n.getHeight();
				n.drawMark(g, hx, hy);
				n.drawTitle(g, hx + 16, top - 24);
				if (n.sname != null)
					Tools.drawFrameStringWithC(g, n.sname, hx + 16 - Tools.getW(n.sname) / 2, top - Tools.fh(), 0, 0xffff00);
				n.drawSay(g, hx + 16, top - Tools.fh() - 4);
				n.drawTagSay(g, hx + 16, top - Tools.fh() - 4);
			}
		}
		m_pm.drawPlayersSay(g);
	}

	private int spx(Player p) {
		return p.posx * 32 + p.offsetx - m_map.getLeftTopX() + 16;
	}

	private int spy(Player p) {
		return p.posy * 32 + p.offsety - m_map.getLeftTopY() + 30;
	}

	public void drawMe(Graphics g) {
		m_char.drawPlayerandPet(g, spx(m_char), spy(m_char));
	}

	public void drawNP(Graphics g, NPlayer np) {
		np.drawPlayerandPet(g, spx(np), spy(np));
	}

	public void drawMeName(Graphics g) {
		drawPlayerName(g, m_char, Const.COLOR_MY_NAME);
	}

	public void drawNPName(Graphics g, NPlayer np) {
		drawPlayerName(g, np, Const.COLOR_NP_NAME);
	}

	private void drawPlayerName(Graphics g, Player p, int color) {
		int x = spx(p), y = spy(p) - 96;
		String s = p.getNick() != null ? p.getNick() + " " + p.name : p.name;
		Tools.drawFrameStringWithC(g, s, x - Tools.getW(s) / 2, y, 0, color);
		if (p.isTitle())
			p.drawTitle(g, x, y - 36);
		p.drawJingjie(g, x, y - 20);
	}

	public void drawMeSay(Graphics g) {
		m_char.drawSay(g, spx(m_char), spy(m_char));
	}

	public void drawNPSay(Graphics g, NPlayer np) {
		np.drawSay(g, spx(np), spy(np));
	}

	/** Two tiles are near when their distance is at most 5 tiles. */
	public boolean isClose(byte x1, byte y1, byte x2, byte y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2) <= 5;
	}

	// =====================================================================
	// the main screen: input, HUD, menu
	// =====================================================================

	private static int sw() {
		return MainCanvas.SCREEN_WIDTH;
	}

	private static int sh() {
		return MainCanvas.SCREEN_HEIGHT;
	}

	private int barY() {
		return sh() - 58;
	}

	private int miniW() {
		return m_map.getWidth() * size_mini_map;
	}

	private void handleMain() {
		if (m_menuOpen) {
			handleMenu();
			return;
		}
		if (m_popType != 0) {
			handlePopup();
			return;
		}
		if (m_mapView) {
			handleMapView();
			return;
		}
		int held = m_parent.m_key;
		m_walkDir = (held & 0x1000) != 0 ? 2 : (held & 0x8000) != 0 ? 8 : (held & 0x2000) != 0 ? 4
				: (held & 0x4000) != 0 ? 6 : 0;
		if (m_walkDir != 0)
			cancelAutoPath();
		if (press(0x20000)) {
			m_menuOpen = true;
			return;
		}
		if (press(0x40000)) {
			openSubMenu(13);
			return;
		}
		if (press(0x10000)) {
			CNPC n = npcNear(m_char.posx, m_char.posy);
			if (n != null)
				goTalk(n);
			return;
		}
		for (int i = 0; i < 6; i++) {
			if (press(1 << (i + 1))) {
				doHotkey(m_hotkeys[m_hotBar * 6 + i]);
				return;
			}
		}
		if (!SetPointKeyPos(0, 0, sw(), sh(), true))
			return;
		int by = barY();
		if (SetPointKeyPos(4, by, 70, 54, false)) {
			goInput(Const.FORM_CHAT);
		} else if (SetPointKeyPos(sw() - 84, by, 80, 54, false)) {
			m_menuOpen = true;
		} else if (SetPointKeyPos(474, by, 40, 54, false)) {
			m_hotBar ^= 1;
		} else if (m_buffInfo.m_buffs != null && m_buffInfo.m_nBuff > 0
				&& SetPointKeyPos(56, 46, m_buffInfo.m_nBuff * 16, 16, false)) {
			m_showBuffList = true;
		} else if (SetPointKeyPos(0, 0, 200, 44, false)) {
			doSubMenu(32);
		} else if (SetPointKeyPos(sw() - miniW() - 4, 0, miniW() + 4, m_map.getHeight() * size_mini_map + 4, false)) {
			m_mapView = true;
		} else {
			for (int i = 0; i < 6; i++) {
				if (SetPointKeyPos(90 + i * 64, by, 60, 54, false)) {
					doHotkey(m_hotkeys[m_hotBar * 6 + i]);
					return;
				}
			}
			tapMap();
		}
	}

	/** A tap on the map: an NPC (talk), a monster (fight), a player (players there), or a tile (walk). */
	private void tapMap() {
		int lx = m_map.getLeftTopX(), ly = m_map.getLeftTopY();
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			int h = Math.max(n.getHeight(), 48);
			if (m_map.isVisible(n.posx, n.posy)
					&& SetPointKeyPos(n.posx * 32 - lx, n.posy * 32 - ly + 32 - h, 32, h, false)) {
				goTalk(n);
				return;
			}
		}
		for (int i = 0; i < m_pm.sortedCount; i++) {
			Player p = m_pm.findPlayer(m_pm.sortedPlayerId[i]);
			if (p != null && p != m_char && SetPointKeyPos(spx(p) - 20, spy(p) - 72, 40, 80, false)) {
				byte[] b = { (byte) p.posx, (byte) p.posy };
				sendMsg(Const.MSG_CLIENT_CLOSE_PLAYER, b, 2);
				return;
			}
		}
		for (int i = 0; i < m_enemies.size(); i++) {
			Enemy e = (Enemy) m_enemies.elementAt(i);
			if (m_map.isVisible(e.posx, e.posy) && SetPointKeyPos(e.posx * 32 - lx, e.posy * 32 - ly - 32, 32, 64, false)) {
				goFight(e);
				return;
			}
		}
		int tx = -1, ty = -1, bx = Math.floorDiv(lx, 32), by = Math.floorDiv(ly, 32);
		for (int i = 0; i <= sw() / 32 + 1 && tx < 0; i++) {
			if (SetPointKeyPos((bx + i) * 32 - lx, 0, 32, sh(), true))
				tx = bx + i;
		}
		for (int j = 0; j <= sh() / 32 + 1 && ty < 0; j++) {
			if (SetPointKeyPos(0, (by + j) * 32 - ly, sw(), 32, true))
				ty = by + j;
		}
		SetPointKeyPos(0, 0, sw(), sh(), false);
		if (tx < 0 || ty < 0)
			return;
		Role r = m_char;
		cancelAutoPath();
		if (!m_map.isPass(tx, ty) || !m_map.findPath(r.posx, r.posy, tx, ty, false))
			walkNear(tx, ty);
	}

	/**
	 * The submenus of the grid entries (Const.MainMenu index -> Const.SubMenu indices). Left out, as
	 * nothing in the code backs them (README): 加入帮派, 帮众列表, 脱离帮派, 帮派列表, 投诉, 客服电话, 账号设置,
	 * 平台中心, 游戏论坛, 显示设置, 镜花水月 and the second 游戏设置.
	 */
	private static final int[][] SUB_MENU = { { 32, 40, 42 }, null, null, { 15, 16 }, { 0, 1, 2, 3, 4, 26, 27 }, null,
			{ 23, 24, 25, 31 }, { 5, 8, 9 }, null, null, { 11, 12, 34 }, null, { 35, 17, 36 }, { 13, 18, 30, 20, 33, 43, 41, 14 },
			null, null };
	private int[] m_subMenu;

	private void openSubMenu(int grid) {
		m_popType = 1;
		m_subMenu = SUB_MENU[grid];
		String[] s = new String[m_subMenu.length];
		for (int i = 0; i < s.length; i++)
			s[i] = Const.SubMenu[m_subMenu[i]];
		m_popupList.init(sw() - 200, barY() - 200, s, true);
	}

	private void handlePopup() {
		KeyResult kr = m_popupList.keyPressed(m_parent.m_key_push);
		if (kr.key == 1) {
			m_popType = 0;
		} else if (kr.key == 2) {
			m_popType = 0;
			doSubMenu(m_subMenu[kr.value]);
		}
	}

	/** The entries of Const.SubMenu. */
	private void doSubMenu(int k) {
		switch (k) {
		case 32:
			m_charInfo = new CharInfo(this);
			m_charInfo.init();
			openScreen(m_charInfo);
			break;
		case 40:
			doMenu(14);
			break;
		case 42:
			doHotkey(20);
			break;
		case 15:
			showTasks();
			break;
		case 16:
			sendMsg(Const.MSG_CLIENT_AVAILABLE_TASK, new byte[0], 0);
			break;
		case 4:
			doHotkey(13);	// 离开队伍 as on its hotkey: a tip without a team, a confirmation with one
			break;
		case 26:
		case 27:
			if (m_char.team == null) {
				addScrollTip("您还没有队伍");
				break;
			}	// with a team, as the entries below
		case 0:
		case 1:
		case 2:
		case 3:
			openTeam(new int[] { 9, 10, 11, 12, 7, 8 }[k < 4 ? k : k - 22]);
			break;
		case 23:
			reqQueryHot();
			break;
		case 24:
			sendMsg(Const.MSG_CLIENT_LIST_SHITU, new byte[0], 0);
			break;
		case 25:
			sendMsg(Const.MSG_CLIENT_LIST_FUQI, new byte[0], 0);
			break;
		case 31:
			reqQueryBlack();
			break;
		case 5:
			sendMsg(Const.MSG_CLIENT_MY_BANG, new byte[0], 0);
			break;
		case 8:
			m_noticeBoard.init("帮派管理", new String[] { "变更帮派公告", "变更帮派口号" }, null, null);
			m_nbType = 5;
			break;
		case 9:
			openScreen(m_nearPlayerD = new NearPlayerD(this));
			m_nearPlayerD.setType(1);
			sendMsg(Const.MSG_CLIENT_LIST_NEAR, new byte[0], 0);
			break;
		case 11:
			goInput(Const.FORM_MAIL_NICK);
			break;
		case 12:
			m_mailAttachment = new MailAttachment(this);
			openScreen(m_mailAttachment);
			byte[] b = { 1 };
			sendMsg(Const.MSG_CLIENT_SYS_NEWMAIL, b, 1);
			break;
		case 34:
			m_mailTo = -1;	// GM信箱: the text goes as SYS_MAIL
			goInput(Const.FORM_EMAIL_CONTENT, "给GM的留言：");
			break;
		case 35:
			m_help = new Help(this);
			openScreen(m_help);
			break;
		case 17:
			sendMsg(Const.MSG_CLIENT_OUT_ENTRAPMENT, new byte[0], 0);
			break;
		case 36:
			sendMsg(Const.MSG_CLIENT_QUERY_ACTIVITY, new byte[0], 0);
			break;
		case 13:
		case 18:
			m_hotkey = new Hotkey(this, k == 13 ? Hotkey.TYPE_HOTKEY : Hotkey.TYPE_SETUP);
			openScreen(m_hotkey);
			break;
		case 30:
			doHotkey(19);
			break;
		case 20:
			sendMsg(Const.MSG_CLIENT_QUERY_BILL, new byte[0], 0);
			break;
		case 33:
			goCharMedal(0);
			break;
		case 43:
			reqContestPermissionMine(3);
			break;
		case 41:
			MainMidlet.goto360Swtich();
			break;
		case 14:
			m_prompt.setPrompt(7, 0, "确定要离开游戏吗？");
			break;
		}
	}

	private int menuX() {
		return (sw() - 4 * 150) / 2;
	}

	private int menuY() {
		return (sh() - 4 * 56) / 2 - 20;
	}

	private void handleMenu() {
		if (press(0x40000)) {
			m_menuOpen = false;
		} else if (press(0x20000) || press(0x10000)) {
			doMenu(m_menuFocus);
		} else if (press(0x1000)) {
			m_menuFocus = (m_menuFocus + 12) % 16;
		} else if (press(0x8000)) {
			m_menuFocus = (m_menuFocus + 4) % 16;
		} else if (press(0x2000)) {
			m_menuFocus = (m_menuFocus + 15) % 16;
		} else if (press(0x4000)) {
			m_menuFocus = (m_menuFocus + 1) % 16;
		} else if (SetPointKeyPos(0, 0, sw(), sh(), true)) {
			for (int i = 0; i < 16; i++) {
				if (SetPointKeyPos(menuX() + i % 4 * 150, menuY() + i / 4 * 56, 146, 52, false)) {
					m_menuFocus = i;
					doMenu(i);
					return;
				}
			}
			SetPointKeyPos(0, 0, sw(), sh(), false);
			m_menuOpen = false;
		}
	}

	/** The entries of Const.MainMenu. */
	private void doMenu(int i) {
		m_menuOpen = false;
		Role r = m_char;
		if (SUB_MENU[i] != null) {
			openSubMenu(i);
			return;
		}
		switch (i) {
		case 1:
			if (m_guidePackFull)
				m_guidePackFullStep = 2;
			goBackpack();
			break;
		case 2:
			m_petShow = new PetShow(this);
			openScreen(m_petShow);
			break;
		case 5:
			showWays();
			break;
		case 8:
			m_shop = new Shop(this, 3);
			m_shop.setOwner(r.id, r.name);
			openScreen(m_shop);
			break;
		case 9:
			m_mapView = true;
			break;
		case 11:
			goInput(Const.FORM_CHAT);
			break;
		case 14:
			m_skillD = new SkillD(this);
			openScreen(m_skillD);
			break;
		case 15:
			goMall();
			break;
		}
	}

	/** The hotkey functions 4..23 (Hotkey.HotKeyName[id - 4]). */
	private void doHotkey(int id) {
		Role r = m_char;
		switch (id) {
		case 4:
			m_nearPlayerD = new NearPlayerD(this);
			openScreen(m_nearPlayerD);
			sendMsg(Const.MSG_CLIENT_LIST_NEAR, new byte[0], 0);
			break;
		case 5:
			m_hidenp = !m_hidenp;
			addScrollTip(m_hidenp ? "已屏蔽附近玩家" : "已显示附近玩家");
			break;
		case 6:
			reqEasyRecover(0);
			break;
		case 7:
			reqEasyRecover(1);
			break;
		case 8:
			doSubMenu(32);
			break;
		case 9:
			doMenu(2);
			break;
		case 10:
			showTasks();
			break;
		case 11:
			m_mapView = true;
			break;
		case 12:
			handleTeam(9, null);
			break;
		case 13:
			if (r.team == null)
				addScrollTip("您还没有队伍");
			else
				m_prompt.setPrompt(3, 0, "确定要离开队伍吗？");
			break;
		case 14:
			openTeam(-1);
			break;
		case 15:
			doMenu(8);
			break;
		case 16:
			doSubMenu(35);
			break;
		case 17:
			showWays();
			break;
		case 18:
			reqQueryHot();
			break;
		case 19:
			if (r.m_isSeeking) {
				r.resetSeeking();
				addScrollTip("自动挂机已关闭");
			} else {
				r.m_isSeeking = true;
				r.m_magicBoxFlag[6] = true;
				reqSaveVal((byte) 25, 1);
				addScrollTip("自动挂机已开启");
			}
			break;
		case 20:
			m_petYuanying = new PetYuanying(this);
			openScreen(m_petYuanying);
			sendMsg(Const.MSG_CLIENT_QUERY_YUANYING, new byte[0], 0);
			break;
		case 21:
			m_fabaoSys = new FabaoSys(this);
			openScreen(m_fabaoSys);
			byte[] fb = { 1 };
			sendMsg(Const.MSG_CLIENT_INFO_FABAO, fb, 1);
			break;
		case 22:
			m_equipTianDuan = new EquipTianDuan(this);
			openScreen(m_equipTianDuan);
			break;
		case 23:
			m_jianLingSys = new JianLingSys(this);
			openScreen(m_jianLingSys);
			reqJianLingPack(1);
			break;
		}
	}

	private void handleMapView() {
		int c = mapCell(), x0 = (sw() - m_map.getWidth() * c) / 2, y0 = (sh() - m_map.getHeight() * c) / 2;
		if (press(0x40000) || press(0x20000)) {
			m_mapView = false;
		} else if (SetPointKeyPos(x0, y0, m_map.getWidth() * c, m_map.getHeight() * c, true)) {
			int tx = -1, ty = -1;
			for (int i = 0; i < m_map.getWidth() && tx < 0; i++)
				if (SetPointKeyPos(x0 + i * c, y0, c, m_map.getHeight() * c, true))
					tx = i;
			for (int j = 0; j < m_map.getHeight() && ty < 0; j++)
				if (SetPointKeyPos(x0, y0 + j * c, m_map.getWidth() * c, c, true))
					ty = j;
			SetPointKeyPos(0, 0, sw(), sh(), false);
			m_mapView = false;
			if (tx >= 0 && ty >= 0)
				autoPath(m_map.mid, tx, ty);
		} else if (SetPointKeyPos(0, 0, sw(), sh(), false)) {
			m_mapView = false;
		}
	}

	private int mapCell() {
		return Math.max(1, Math.min((sw() - 40) / Math.max(1, m_map.getWidth()), (sh() - 100) / Math.max(1, m_map.getHeight())));
	}

	// ---- task list, way list and messages (m_noticeBoard) ----

	private Task m_curTask;

	/** The tracked task (追踪), or null. */
	private Task pursued() {
		Role r = m_char;
		for (int i = 0; r.m_bMissonPursueOn && i < r.getTaskNum(); i++)
			if (r.getTask(i).getID() == r.m_curPursueIdx)
				return r.getTask(i);
		return null;
	}

	/** The task list; its last row asks the server for the tasks one can take. */
	private void showTasks() {
		Role r = m_char;
		int n = r.getTaskNum();
		String[] s = new String[n + 1];
		for (int i = 0; i < n; i++)
			s[i] = r.getTask(i).getName();
		s[n] = "可接任务";
		m_noticeBoard.init("任务列表", s, null, null);
		m_nbType = 2;
	}

	/** The task's goal, story and reward, with 寻路, 追踪 (shown on the map screen) and 放弃任务. */
	private void showTask() {
		Task k = m_curTask;
		StringBuffer sb = new StringBuffer();
		ComplexText c = k.getTarget();
		for (int i = 0; c != null && i < c.ntext; i++)
			sb.append(i > 0 && c.newline[i] ? "|" : "").append(c.text[i]);
		String d = k.getDesc();
		m_noticeBoard.init(k.getName(), new String[] { "寻路", "追踪", "放弃任务" }, null,
				d == null ? "正在查询任务..." : "目标：" + sb + "|" + d + "|奖励：" + k.getAward(), null);
		m_nbType = 3;
	}

	private void showWays() {
		int n = m_npcs.size();
		if (n == 0) {
			showNotice("本地图没有可前往的地点");
			return;
		}
		String[] s = new String[n];
		m_wayIds = new int[n];
		for (int i = 0; i < n; i++) {
			CNPC c = (CNPC) m_npcs.elementAt(i);
			s[i] = c.sname;
			m_wayIds[i] = c.id;
		}
		m_noticeBoard.init("自动寻路", s, null, null);
		m_nbType = 4;
	}

	/** Shows a message box over the game until confirmed. */
	public void showNotice(String msg) {
		m_noticeBoard.init(msg);
		m_nbType = 1;
	}

	private void handleNotice() {
		KeyResult kr = m_noticeBoard.keyPressed(m_parent.m_key_push);
		if (kr.key == 1) {
			m_nbType = 0;
		} else if (kr.key == 2 || kr.key == 5) {
			int t = m_nbType;
			m_nbType = 0;
			if (t == 2 && kr.value == m_char.getTaskNum()) {
				sendMsg(Const.MSG_CLIENT_AVAILABLE_TASK, new byte[0], 0);
			} else if (t == 2 && kr.value >= 0) {
				m_curTask = m_char.getTask(kr.value);
				m_char.qureyTask(m_curTask);
				showTask();
			} else if (t == 3 && kr.key == 2 && kr.value == 0 && m_curTask.getDestNum() == 0) {
				addScrollTip("该任务没有可前往的地点");
			} else if (t == 3 && kr.key == 2 && kr.value == 0) {
				autoPath(m_curTask.getDestS(0), m_curTask.getDestX(0), m_curTask.getDestY(0));
				autoPathNpcx = m_curTask.getDestX(0);
				autoPathNpcy = m_curTask.getDestY(0);
				needAutoInter = true;
			} else if (t == 3 && kr.key == 2 && kr.value == 1) {
				m_char.m_curPursueIdx = (short) m_curTask.getID();
				m_char.m_bMissonPursueOn = true;
				reqSaveVal(Const.IDX_MISSION_PURSUE_IDX, m_curTask.getID());
				reqSaveVal(Const.IDX_MISSION_PURSUE_ON, 1);
			} else if (t == 3 && kr.key == 2 && kr.value == 2) {
				// CANCEL_TASK: i task id
				sendInt(Const.MSG_CLIENT_CANCEL_TASK, m_curTask.getID());
			} else if (t == 4 && kr.value >= 0) {
				CNPC c = findNpc(m_wayIds[kr.value]);
				if (c != null)
					goTalk(c);
			} else if (t == 5 && kr.value >= 0) {
				goInput(kr.value == 0 ? Const.FORM_BANGPAI_BILL : Const.FORM_BANGPAI_SLOGAN);
			}
		}
	}

	// ---- HUD ----

	private void drawHud(Graphics g) {
		Role r = m_char;
		g.setColor(0x3a2410);
		g.fillRect(0, 0, 200, 44);
		Tools.drawFrameStringWithC(g, r.name + "  " + r.getLevel() + "级", 6, 2, 0, Const.COLOR_MY_NAME);
		drawBar(g, 6, Tools.fh() + 4, 188, 8, r.getHP(), r.getMaxHP(), 0xd02020);
		drawBar(g, 6, Tools.fh() + 14, 188, 8, r.getMP(), r.getMaxMP(), 0x2060e0);
		if (m_buffInfo.m_buffs != null)
			m_buffInfo.drawBuffs(g);
		Task k = pursued();
		if (k != null && k.getTarget() != null) {
			int h = Tools.DEFAULT_LINE_GAP;
			g.setColor(0xf2dea8);
			g.fillRect(0, 64, 300, Tools.fh() + 6 + k.getTarget().getLine() * h);
			Tools.drawFrameStringWithC(g, k.getName(), 6, 66, 0, 0xffff00);
			k.getTarget().draw(g, k.getTarget(), 6, 68 + Tools.fh() - h, h);
		}
		int mw = miniW(), mh = m_map.getHeight() * size_mini_map;
		int nameY = m_useBigJpgMap || m_map.isNewSizeMap() ? 98 : 80;	// Map.drawName's coordinates and name go under the mini map
		g.setColor(0);
		g.fillRect(sw() - mw - 4, 0, mw + 4, Math.max(mh + 4, nameY + Tools.fh() + 4));
		m_map.drawMini(g, sw() - mw - 2, 2);
		g.setColor(0xff0000);
		g.fillRect(sw() - mw - 2 + r.posx * size_mini_map - 1, 2 + r.posy * size_mini_map - 1, 3, 3);
		m_map.drawName(g, r.posx, r.posy);
		if (m_fubenAffair != null)
			m_fubenAffair.draw(g);
		Tools.clipGame(g);
		drawSysMsg(g);
		int by = barY();
		drawButton(g, 4, by, 70, 54, "聊天", false);
		for (int i = 0; i < 6; i++) {
			int x = 90 + i * 64;
			drawButton(g, x, by, 60, 54, null, false);
			drawHotkeyDef(g, x + 8, by + 5, m_hotkeys[m_hotBar * 6 + i]);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(i + 1), x + 2, by + 2, Graphics.TOP | Graphics.LEFT);
		}
		drawButton(g, 474, by, 40, 54, m_hotBar == 0 ? "主" : "副", false);
		drawButton(g, sw() - 84, by, 80, 54, "菜单", false);
		if (m_showBuffList)
			m_buffInfo.drawBuffList(g);
		Tools.clipGame(g);
		if (m_mapView)
			drawMapView(g);
		if (m_menuOpen) {
			NoticeBoard.drawAlpha(g);
			for (int i = 0; i < 16; i++)
				drawButton(g, menuX() + i % 4 * 150, menuY() + i / 4 * 56, 146, 52, Const.MainMenu[i], i == m_menuFocus);
		}
		if (m_guidePackFull && m_menuOpen)
			drawGuideArrowHor(g, menuX() + 150, menuY() + 6, GUIDE_PACKFULL[1]);
		else if (m_guidePackFull)
			drawGuideArrowHor(g, sw() - 84, by + 7, GUIDE_PACKFULL[0]);
		if (m_popType != 0)
			m_popupList.draw(g);
	}

	private void drawMapView(Graphics g) {
		int c = mapCell(), w = m_map.getWidth() * c, h = m_map.getHeight() * c;
		int x0 = (sw() - w) / 2, y0 = (sh() - h) / 2;
		g.setColor(0x1a1a1a);
		g.fillRect(x0 - 10, y0 - 10 - Tools.fh(), w + 20, h + 20 + Tools.fh());
		g.setColor(0xffff00);
		g.drawString(m_map.name == null ? "" : m_map.name, sw() / 2, y0 - 8 - Tools.fh(), Graphics.TOP | Graphics.HCENTER);
		int s = size_mini_map;
		size_mini_map = c;
		m_map.drawMini(g, x0, y0);
		size_mini_map = s;
		g.setColor(0xffff00);
		for (int i = 0; i < m_npcs.size(); i++) {
			CNPC n = (CNPC) m_npcs.elementAt(i);
			g.fillRect(x0 + n.posx * c, y0 + n.posy * c, c, c);
		}
		g.setColor(0xff0000);
		g.fillRect(x0 + m_char.posx * c - 1, y0 + m_char.posy * c - 1, c + 2, c + 2);
	}

	private static void drawButton(Graphics g, int x, int y, int w, int h, String s, boolean sel) {
		g.setColor(sel ? 0xd89209 : 0x3a2410);
		g.fillRect(x, y, w, h);
		g.setColor(0xe3b869);
		g.drawRect(x, y, w - 1, h - 1);
		if (s != null) {
			g.setColor(0xffffff);
			g.drawString(s, x + w / 2, y + (h - Tools.fh()) / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	private static void drawBar(Graphics g, int x, int y, int w, int h, long cur, long max, int color) {
		g.setColor(0x202020);
		g.fillRect(x, y, w, h);
		g.setColor(color);
		g.fillRect(x + 1, y + 1, max <= 0 ? 0 : (int) (Math.min(cur, max) * (w - 2) / max), h - 2);
	}

	// ---- system messages, tips and the wait box ----

	/** Adds a line to the system message area (chat and system messages). */
	public void addSysMsg(String s) {
		m_sysMsgs.addElement(s);
		m_sysMsgTime = System.currentTimeMillis();
		if (m_sysMsgs.size() > 4)
			m_sysMsgs.removeElementAt(0);
	}

	private long m_sysMsgTime;

	public void drawSysMsg(Graphics g) {
		if (m_sysMsgs.size() == 0 || System.currentTimeMillis() - m_sysMsgTime > 15000)
			return;
		int lh = Tools.fh() + 2, y = barY() - 4 - lh * m_sysMsgs.size();
		for (int i = 0; i < m_sysMsgs.size(); i++)
			Tools.drawFrameStringWithC(g, (String) m_sysMsgs.elementAt(i), 6, y + i * lh, 0, 0xffffff);
	}

	public void addScrollTip(String s) {
		if (m_scrollTips.size() == 0)
			m_scrollTipTime = System.currentTimeMillis();
		if (m_scrollTips.size() < 10)
			m_scrollTips.addElement(s);
	}

	public void addRightTip(String s) {
		for (int i; (i = s.indexOf('|')) >= 0; s = s.substring(i + 1))
			m_rightTips.addElement(s.substring(0, i));	// '|' 分行
		m_rightTips.addElement(s);
		while (m_rightTips.size() > 6)
			m_rightTips.removeElementAt(0);
		m_rightTipTime = System.currentTimeMillis();
	}

	private void drawTips(Graphics g) {
		long now = System.currentTimeMillis();
		if (m_scrollTips.size() > 0) {
			long t = now - m_scrollTipTime;
			if (t > 1800) {
				m_scrollTips.removeElementAt(0);
				m_scrollTipTime = now;
			} else {
				String s = (String) m_scrollTips.elementAt(0);
				int w = Tools.getW(s) + 20, y = sh() / 3 - (int) (t / 40);
				g.setColor(0x000000);
				g.fillRect((sw() - w) / 2, y, w, Tools.fh() + 8);
				g.setColor(0xffff00);
				g.drawString(s, sw() / 2, y + 4, Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (m_rightTips.size() > 0) {
			if (now - m_rightTipTime > 4000) {
				m_rightTips.removeAllElements();
			} else {
				for (int i = 0; i < m_rightTips.size(); i++) {
					String s = (String) m_rightTips.elementAt(i);
					Tools.drawFrameStringWithC(g, s, sw() - Tools.getW(s) - 10, 120 + i * (Tools.fh() + 4), 0, 0x00ff00);
				}
			}
		}
	}

	/** A modal "please wait" box until cancelWait() or a screen opens. */
	public void setWait(String msg) {
		m_waitMsg = msg;
		m_waitStart = System.currentTimeMillis();
	}

	public void cancelWait() {
		m_waitMsg = null;
	}

	private void drawWait(Graphics g) {
		int w = Math.max(300, Tools.getW(m_waitMsg) + 40), h = Tools.fh() * 2 + 30;
		int x = (sw() - w) / 2, y = (sh() - h) / 2;
		g.setColor(0x3a2410);
		g.fillRect(x, y, w, h);
		g.setColor(0xd89209);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(0xffffff);
		g.drawString(m_waitMsg, sw() / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
		int dots = (int) ((System.currentTimeMillis() - m_waitStart) / 400 % 4);
		g.drawString("....".substring(0, dots), sw() / 2, y + 14 + Tools.fh(), Graphics.TOP | Graphics.HCENTER);
	}

	// =====================================================================
	// input helpers
	// =====================================================================

	public boolean press(int mask) {
		return (m_parent.m_key_push & mask) != 0;
	}

	/** A pointer release inside the box; keep leaves the release for later tests. */
	public boolean SetPointKeyPos(int x, int y, int w, int h, boolean keep) {
		return m_parent.isPointerReleasedInBox(x, y, w, h, keep);
	}

	/** Taps on the two soft-key labels at the bottom corners act as confirm (0x20000) and back (0x40000). */
	public void SetMenuSKPos() {
		if (SetPointKeyPos(0, sh() - 50, 120, 50, false))
			m_parent.m_key_push |= 0x20000;
		else if (SetPointKeyPos(sw() - 120, sh() - 50, 120, 50, false))
			m_parent.m_key_push |= 0x40000;
	}

	public void SetIngameMenuSKpos() {
		SetMenuSKPos();
	}

	/** Any tap this frame; the tap stays for the boxes tested after it. */
	public boolean detectAnyPoint() {
		return SetPointKeyPos(0, 0, sw(), sh(), true);
	}

	// =====================================================================
	// navigation
	// =====================================================================

	/** Closes the current screen and any menu: back to the map. */
	public void backMain() {
		if (m_screen != null)
			closeScreen();
		m_menuOpen = false;
		m_popType = 0;
		m_mapView = false;
	}

	public void closeInteract() {
		if (m_screen == m_interact && m_interact != null)
			closeScreen();
		m_interact = null;
	}

	public void goBackpack() {
		m_backpack = new Backpack(this, 2);
		m_subst = 2;
		openScreen(m_backpack);
	}

	public void goMall() {
		reqEnterEShop();
	}

	public void goCharMedal(int tab) {
		m_pBadge = new PBadge(this);
		m_pBadge.init();
		m_pBadge.curtab = tab;
		if (tab == 2)
			reqJingjieEnter();
		openScreen(m_pBadge);
	}

	public void goContest(int playerId) {
		m_arenaCompare = new ArenaCompare(this, playerId);
		openScreen(m_arenaCompare);
	}

	/** Waits for the answer to a peak-duel invitation (DFDJ reply). */
	public void goDfdjWaitding() {
		setWait("等待对方接受巅峰对决邀请");
	}

	public void goJianLingSeniorDuanzao() {
		closeInteract();
		m_jianLingSys = new JianLingSys(this);
		m_jianLingSys.goSeniorDuanzao();
		openScreen(m_jianLingSys);
	}

	public void goPromptOpt(int type, int id, String msg, String name) {
		m_prompt.setPrompt(type, id, msg, name);
	}

	public void goSendMail(int id, String name) {
		m_mailTo = id;
		m_mailName = name;
		goInput(Const.FORM_EMAIL_CONTENT, "给" + name + "的留言：");
	}

	public void goSmsBind() {
		goInput(Const.FORM_USER_VERIFY_SMS_MOBILE);
	}

	public boolean needVerify() {
		return MainCanvas.m_smsVerifyNeed && !m_smsBound;
	}

	private boolean m_battleChat;

	public void goBattleChat() {
		m_battleChat = true;
		goInput(Const.FORM_CHAT);
	}

	public void goInput(int type) {
		m_parent.goInput(type);
	}

	public void goInput(int type, String label) {
		m_parent.goInput(type, label);
	}

	public void goInput(int type, Image img) {
		m_parent.goInput(type, img);
	}

	/** Result of an in-game input form (MainCanvas.next): values are its fields in order. */
	public void inputDone(int type, String[] v) {
		String s = v[0];
		switch (type) {
		case Const.FORM_CHAT:
			if (s.length() > 0) {
				byte[] b = new byte[4 + s.length() * 2];
				b[0] = (byte) (m_battleChat ? 3 : 2);
				sendMsg(Const.MSG_CLIENT_CHAT, b, 1 + Tools.appendString2(b, 1, s));
				m_char.say(s);
			}
			m_battleChat = false;
			break;
		case Const.FORM_INTERACT:
			reqInteract(1, s);
			break;
		case Const.FORM_HUNTING_NAME:
		case Const.FORM_HUNTING_HUNTER:
			if (m_interact != null)
				m_interact.setHuntingName(s);
			break;
		case Const.FORM_MAIL_ID:
		case Const.FORM_EMAIL_ID:
			m_mailTo = Tools.convertInt(s);
			m_mailName = "";
			goInput(Const.FORM_EMAIL_CONTENT);
			break;
		case Const.FORM_MAIL_NICK:
		case Const.FORM_EMAIL_NAME:
			m_mailTo = 0;
			m_mailName = s;
			goInput(Const.FORM_EMAIL_CONTENT);
			break;
		case Const.FORM_EMAIL_CONTENT:
			sendMail(s);
			break;
		case Const.FORM_BANGPAI_BILL:
		case Const.FORM_BANGPAI_SLOGAN:
			// MANAGER body: u8 op (1 帮派公告, 2 帮派口号), string text
			byte[] mb = new byte[3 + s.length() * 2];
			mb[0] = (byte) (type == Const.FORM_BANGPAI_BILL ? 1 : 2);
			sendMsg(Const.MSG_CLIENT_MANAGER, mb, 1 + Tools.appendString2(mb, 1, s));
			break;
		case Const.FORM_PET_CHG_NAME:
			if (s.length() == 0) {
				if (m_petShow != null)
					m_petShow.setPetChgNameResult(0, "名字不能为空");
			} else {
				// DO_PET body: u8 op 7 (rename), int pet index, string name
				byte[] b = new byte[7 + s.length() * 2];
				b[0] = 7;
				Tools.appendInt(b, 1, m_chgPetIdx);
				sendMsg(Const.MSG_CLIENT_DO_PET, b, 5 + Tools.appendString2(b, 5, s));
			}
			break;
		case Const.FORM_SET_SAFE_PASSWORD:
			if (v.length > 1 && !s.equals(v[1]))
				addScrollTip(Const.ErrorMsg[15]);
			else {
				reqInteract(1, s);
				getChar().setSafeCode(s);	// items, pets, fabao can be locked from now on
			}
			break;
		case Const.FORM_QUESTION_IMAGE:
			reqAnswerQuestionImage(s);
			m_prompt.m_state = -1;
			break;
		case Const.FORM_PUT_SAFE_PASSWORD_JIANLING:
			reqJianLingLock(m_savedUnlockIdx, false, s);
			break;
		case Const.FORM_PUT_SAFE_PASSWORD_JIANYISTONE:
			reqJianYiLock(m_savedUnlockIdx, false, s);
			break;
		case Const.FORM_PUT_SAFE_PASSWORD_ITEM:
		case Const.FORM_PUT_SAFE_PASSWORD_PET:
		case Const.FORM_PUT_SAFE_PASSWORD_FABAO:
		case Const.FORM_PUT_SAFE_PASSWORD_YUANYIN:
			// UPDATE_PACK body: u8 form type (39 item, 40 pet, 43 yuanying, 44 fabao), int index,
			// int second index (yuanying id), string password
			byte[] b = new byte[13 + s.length() * 2];
			b[0] = (byte) type;
			Tools.appendInt(b, 1, m_savedUnlockIdx);
			Tools.appendInt(b, 5, m_savedUnlockIdx2);
			sendMsg(Const.MSG_CLIENT_UPDATE_PACK, b, 9 + Tools.appendString2(b, 9, s));
			break;
		case Const.FORM_USER_VERIFY_REAL_INGAME:
			// ACCOUNT_VERIFY body: string name, string id card number
			byte[] vb = new byte[8 + (s.length() + v[1].length()) * 2];
			int n = Tools.appendString2(vb, 0, s);
			sendMsg(Const.MSG_CLIENT_ACCOUNT_VERIFY, vb, n + Tools.appendString2(vb, n, v[1]));
			break;
		case Const.FORM_USER_VERIFY_SMS_MOBILE:
		case Const.FORM_USER_VERIFY_SMS_CODE:
			// MOBILE_SMS_BIND body: u8 step (1 name, id card, mobile; 2 code), then its strings
			byte[] sb = new byte[1 + 6 + 2 * (s.length() + (v.length > 2 ? v[1].length() + v[2].length() : 0)) + 6];
			sb[0] = (byte) (type == Const.FORM_USER_VERIFY_SMS_MOBILE ? 1 : 2);
			int k = 1 + Tools.appendString2(sb, 1, s);
			if (type == Const.FORM_USER_VERIFY_SMS_MOBILE) {
				k += Tools.appendString2(sb, k, v[1]);
				k += Tools.appendString2(sb, k, v[2]);
			}
			sendMsg(Const.MSG_CLIENT_MOBILE_SMS_BIND, sb, k);
			break;
		}
	}

	/** An in-game input form was cancelled (MainCanvas.back). */
	public void inputBack(int type) {
		if ((type == Const.FORM_HUNTING_NAME || type == Const.FORM_HUNTING_HUNTER) && m_interact != null)
			m_interact.backHuntingName();
		if (type == Const.FORM_CHAT)
			m_battleChat = false;
	}

	/** MAIL body: int receiver id (0: by name), string receiver name, string text; to the GM (id -1) SYS_MAIL body: string text. */
	private void sendMail(String text) {
		if (m_mailTo == -1) {
			byte[] b = new byte[2 + text.length() * 2];
			sendMsg(Const.MSG_CLIENT_SYS_MAIL, b, Tools.appendString2(b, 0, text));
			return;
		}
		String name = m_mailName == null ? "" : m_mailName;
		byte[] b = new byte[8 + (name.length() + text.length()) * 2];
		Tools.appendInt(b, 0, m_mailTo);
		int n = 4 + Tools.appendString2(b, 4, name);
		sendMsg(Const.MSG_CLIENT_MAIL, b, n + Tools.appendString2(b, n, text));
	}

	// ---- return after a mall visit ----

	public void setEShop_Tab(int tab) {
		m_eshopTab = tab;
	}

	public void setBack2Eqd_Type(int t) {
		m_back2EqdType = t;
	}

	public int getBack2Eqd_Type() {
		return m_back2EqdType;
	}

	public void setBack2Eqd_EqpIdx(int tab, int cell) {
		m_back2EqdTab = tab;
		m_back2EqdCell = cell;
	}

	public void setBack2Eqd_AttIdx(int idx) {
		m_back2EqdAttIdx = idx;
	}

	public void setBack2Act_Type(int t) {
		m_back2ActType = t;
	}

	public void setBack2PetIdx(int idx) {
		m_back2PetIdx = idx;
	}

	/** EquipD type for the return codes 1..5 (enforce, refine, carve, greend, setting). */
	private static final int[] BACK2_EQD = { 0, 1, 4, 6, 3, 5 };

	/** The mall closed: reopen the screen that sent the player there. */
	private void back2Place() {
		int t = m_back2EqdType;
		if (t >= 1 && t <= 5) {
			goBackpack();
			m_backpack.setTab(m_back2EqdTab);
			m_backpack.setSel(m_back2EqdCell);
			m_equipd = new EquipD(this, BACK2_EQD[t]);
			m_equipd.setEquip(m_back2EqdTab * com.quadator.widget.ItemsGrid.ITEMS_PER_PAGE + m_back2EqdCell);
			if (t == 2)
				m_equipd.setRefineAttIdx(m_back2EqdAttIdx);
			m_backpack.setState(3);
		} else if (t == 9) {
			m_petShow = new PetShow(this);
			m_petShow.setCurpet(m_back2PetIdx);
			m_petShow.backInit();
			openScreen(m_petShow);
		} else if (t == 10) {
			goBackpack();
			m_backpack.back2GrowUpInit(m_back2PetIdx);
		}
		m_back2EqdType = -1;
	}

	// ---- team ----

	/** The team screen on its first tab (cmd -1) or on a team command; one that lists nothing leaves it closed. */
	private void openTeam(int cmd) {
		Role r = m_char;
		TeamD.cmds = r.team == null ? new int[] { 11, 9 } : r.captain ? new int[] { 12, 10, 0 } : new int[] { 12, 7, 0 };
		m_teamD = new TeamD(this);
		openScreen(m_teamD);
		for (int i = 0; i < TeamD.cmds.length; i++)
			if (TeamD.cmds[i] == cmd)
				m_teamD.curTab = i;
		if (handleTeam(cmd < 0 ? TeamD.cmds[0] : cmd, null))
			closeScreen();
	}

	/** TEAM body for the team commands without a sender: u8 op = the Const.TeamMenu index (1 kick,
	 * 2 make captain, 7 leave for a while, 9 create, 11 teams nearby, 12 members) or 16 (players
	 * without a team), int player id (0 when none). */
	private void sendTeam(int op, int id) {
		byte[] b = new byte[5];
		b[0] = (byte) op;
		Tools.appendInt(b, 1, id);
		sendMsg(Const.MSG_CLIENT_TEAM, b, 5);
	}

	/** A team command (Const.TeamMenu index) on a player or team; true when the team screen may close. */
	public boolean handleTeam(int cmd, GObject o) {
		switch (cmd) {
		case 0:
			reqTeamQuit();
			return true;
		case 1:
		case 2:
			sendTeam(cmd, o.id);
			return true;
		case 3:
			reqPlayerDetail(0, o.id);
			return true;
		case 4:
			reqAddhot(o.id);
			return true;
		case 5:
			goSendMail(o.id, o.name);
			return true;
		case 6:
			reqAddBlack(o.id);
			return true;
		case 7:
		case 9:
			sendTeam(cmd, 0);
			return true;
		case 8:
			reqTeamAFK_remove();
			return true;
		case 10:
			if (o != null) {
				reqTeamInvite(o.id);
				return true;
			}
			sendTeam(16, 0);
			break;
		case 11:
		case 12:
			sendTeam(cmd, 0);
			break;
		case 13:
			reqTeamApply(o.id);
			return true;
		}
		setWait("正在查询...");
		return false;
	}

	// ---- battle ----

	/** ENTER_BATTLE body: u8 battle type, int battle id, then what Battle.beginBattle reads. */
	public void recvEnterBattle(ReadStream rs) {
		int bt = rs.decodeByte();
		int id = rs.decodeInt();
		startBattle(new Battle(this, bt, id, 0), rs);
	}

	/** Shows a battle (any mode) and lets it read its units. */
	public void startBattle(Battle b, ReadStream rs) {
		cancelAutoPath();
		m_menuOpen = false;
		m_mapView = false;
		m_battle = b;
		m_inbat = true;
		m_pm.pauseStep();
		b.beginBattle(rs);
		b.init();
		m_screen = null;
		openScreen(b);
		MainMidlet.playBackGroundMusic(MainMidlet.INDEX_BGMUSIC_BATTLE);
	}

	public void endBattle() {
		if (m_battle != null)
			m_battle.destroy();
		if (m_screen == m_battle)
			m_screen = null;
		m_battle = null;
		m_inbat = false;
		m_pm.resumeStep();
		Role r = m_char;
		m_map.center(r.posx, r.posy, r.offsetx, r.offsety);
		m_map.Refresh();
		MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
	}

	// =====================================================================
	// hotkeys, pets, misc
	// =====================================================================

	public int getHotkey(int slot) {
		return m_hotkeys[slot];
	}

	public void setHotkey(int slot, int id) {
		m_hotkeys[slot] = id;
	}

	/** The hotkey slots back to the functions 4..15 (saved when the hotkey screen closes). */
	public void resetHotkey() {
		for (int i = 0; i < m_hotkeys.length; i++)
			m_hotkeys[i] = 4 + i;
	}

	public void ChgPetCurIdx(byte idx) {
		m_chgPetIdx = idx;
	}

	/** DO_PET ops 1 fight, 2 follow, 3 rest, 4 ride (value 0). */
	public void fightPet(byte idx) {
		reqPet(1, idx, 0);
	}

	public void followPet(byte idx) {
		reqPet(2, idx, 0);
	}

	public void restPet(byte idx) {
		reqPet(3, idx, 0);
	}

	public void ridePet(byte idx) {
		reqPet(4, idx, 0);
	}

	public void setFlChat(String s, int x) {
		m_flChat.addMsg(s, x);
	}

	public void levelUp() {
		addScrollTip("恭喜您升到" + m_char.getLevel() + "级！");
	}

	/** Teleport items work outside the big-picture, KunLun and cross-server maps. */
	public boolean canUseTransfer() {
		return !m_useBigJpgMap && !m_char.m_isInKunLun && !m_char.m_inKuafu;
	}

	/** Background music: 5 dungeon for the big-picture maps, 2 town for a village or city (by its name), else 3 outdoor. */
	public int getMapBGMusic(short mapId) {
		String n = findScene(mapId);
		return mapId > 1000 ? 5 : n != null && (n.endsWith("村") || n.endsWith("城")) ? 2 : 3;
	}

	/** Name of a scene from /res/dat/scene.dat (layout as Map.loadMapInfo reads it). */
	public String findScene(short sid) {
		try {
			InputStream is = Tools.loadCommon("/res/dat/scene.dat");
			byte[] b = new byte[5120];
			is.read(b, 0, 2);
			int n = Tools.readShort(b, 0);
			for (int i = 0; i < n; i++) {
				is.read(b, 0, 4);
				int id = Tools.readShort(b, 0);
				int nname = Tools.readShort(b, 2);
				is.read(b, 0, nname + 3);
				is.read(b, nname + 3, b[nname + 2] * 4);
				if (id == sid) {
					is.close();
					return Tools.readString(b, 0, nname);
				}
			}
			is.close();
		} catch (Exception e) {
			Tools.print("findScene " + e);
		}
		return "";
	}

	public static void set360PayParams() {
		if (MainMidlet.qihooInfo != null)
			MainMidlet.m_qihooUserId = MainMidlet.qihooInfo.getId();
	}

	/** Pets 201..206 are limited (time) pets. */
	public boolean isLimitedPet(int id) {
		return id >= 201 && id <= 206;
	}

	/** The yuanying pets 65..70 and 207 cannot be reset with 归元. */
	public boolean canNotUseGuiyuan(int id) {
		return (id >= 65 && id <= 70) || id == 207;
	}

	/** Pets that glow by themselves. */
	public boolean isPetLuminous(int id) {
		return (id >= 65 && id <= 70) || isLimitedPet(id) || id == 104;
	}

	/** Pets that glow while wearing pet special equipment. */
	public boolean isPetFitEquip(int petId, int equipId) {
		if (equipId <= 0 || !isPetSpecEqp(equipId))
			return false;
		return petId == 8 || petId == 14 || petId == 23 || petId == 25 || petId == 26 || petId == 30
				|| petId == 31 || petId == 33 || (petId >= 35 && petId <= 40) || petId == 50;
	}

	/** Pet special equipment: items of type 22 (pet armour). */
	public static boolean isPetSpecEqp(int id) {
		CItem it = ItemManager.getInstance().getYetItem(id);
		return it != null && it.m_type == 22;
	}

	public CItem getItem(int id) {
		return ItemManager.getInstance().getItem(id);
	}

	public SimpleItemInfo getItemSimpleName(PItem pi) {
		SimpleItemInfo si = new SimpleItemInfo();
		if (pi.m_item == null)
			pi.m_item = getItem(pi.m_id);
		String name = pi.m_item.m_name == null ? "" : pi.m_item.m_name;
		si.info = pi.m_num > 1 ? name + "×" + pi.m_num : name;
		si.color = pi.getClassColor();
		return si;
	}

	// ---- skills and monsters ----

	private Hashtable m_skills = new Hashtable();
	private Hashtable m_skillNames;
	private Hashtable m_monsters = new Hashtable();
	private Hashtable m_monsterDefs;

	/**
	 * Skill definitions; names from /res/dat/skill.txt, UTF-8 lines "id|name" (a skill not listed
	 * gets an empty name). The description comes later with SKILL_DESC (sd.desc).
	 */
	public SkillDef findSkill(int id) {
		SkillDef sd = (SkillDef) m_skills.get(Integer.valueOf(id));
		if (sd == null) {
			if (m_skillNames == null)
				m_skillNames = loadTable("/res/dat/skill.txt");
			String[] f = (String[]) m_skillNames.get(Integer.valueOf(id));
			sd = new SkillDef();
			sd.id = (short) id;
			sd.name = f == null ? "" : f[1];
			m_skills.put(Integer.valueOf(id), sd);
		}
		return sd;
	}

	/** Skill tab: 0 attack (ids below 51), 1 debuff (51..100), 2 support (101 and up). */
	public int findSkillType(int id) {
		return id < 51 ? 0 : id < 101 ? 1 : 2;
	}

	/** Pet skill tab, the same ranges; pet skills 151..160 attack. */
	public int findSkillType4Pet(int id) {
		return id >= 151 && id <= 160 ? 0 : findSkillType(id);
	}

	/**
	 * Monster and pet templates from /res/dat/monster.txt, UTF-8 lines
	 * "id|pic|animated(0/1)|min1,..,min5|max1,..,max5"; a monster not listed uses its id as picture.
	 */
	public Monster findMonster(int id) {
		Monster m = (Monster) m_monsters.get(Integer.valueOf(id));
		if (m != null)
			return m;
		if (m_monsterDefs == null)
			m_monsterDefs = loadTable("/res/dat/monster.txt");
		String[] f = (String[]) m_monsterDefs.get(Integer.valueOf(id));
		m = new Monster(id);
		m.setPic(f == null ? id : Integer.parseInt(f[1]));
		if (f != null) {
			m.setAniorFrame(Integer.parseInt(f[2]));
			String[] mi = f[3].split(","), ma = f[4].split(",");
			for (int i = 1; i <= 5; i++) {
				m.setGrowupMin(i, Integer.parseInt(mi[i - 1]));
				m.setGrowupMax(i, Integer.parseInt(ma[i - 1]));
			}
		}
		m_monsters.put(Integer.valueOf(id), m);
		return m;
	}

	private static Hashtable loadTable(String file) {
		Hashtable t = new Hashtable();
		try {
			InputStream is = Tools.loadCommon(file);
			java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) > 0)
				bo.write(b, 0, n);
			is.close();
			String[] lines = new String(bo.toByteArray(), "UTF-8").split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] f = lines[i].trim().split("\\|");
				if (f.length > 1)
					t.put(Integer.valueOf(f[0]), f);
			}
		} catch (Exception e) {
			Tools.print("loadTable " + file + " " + e);
		}
		return t;
	}

	// ---- equipment effects ----

	/** Quality of each equipped slot (EQUIP_IDX order) and its glow; null takes the own equipment. */
	public void initEqpEff(PItem[] equips) {
		for (int i = 0; i < 9; i++) {
			int loc = Const.EQUIP_IDX[i];
			PItem pi = equips == null ? m_char.getEquip(loc) : equips[loc];
			m_eqpQuality[i] = pi == null ? 0 : eqpQuality(pi);
			m_eqpEffAnim[i] = pi == null ? null : new Animation();
			if (pi != null)
				initEqpEffAniByIdx(i);
		}
	}

	private static int eqpQuality(PItem pi) {
		int q = pi.m_state < 100 ? (pi.m_state + 1) / 2 : pi.m_state - 101 + 5;
		if (pi.m_tianduan) {
			int tp = getEquipTianPinVal(pi);
			if (tp > 500)
				q = 7;
			else if (tp > 300)
				q = 6;
			else if (tp >= 100)
				q = 5;
		}
		return q;
	}

	/** Loads the glow of slot idx for its quality (1..7: EQUIP_EFFECT_RES[q - 1]); none below 1. */
	public void initEqpEffAniByIdx(int idx) {
		int q = m_eqpQuality[idx];
		if (q < 1 || q > EQUIP_EFFECT_RES.length) {
			m_eqpEffAnim[idx] = null;
			return;
		}
		m_eqpEffAnim[idx].initByScreen(EQUIP_EFFECT_RES[q - 1], "eqpIconEff");
		m_eqpEffAnim[idx].SetCurAni(0);
		m_eqpEffAnim[idx].SetLoop(true);
	}

	/** Own equipment slot pos changed while the backpack is open (m_subst 2). */
	public void changePackEqpAnim(int pos, boolean unequip) {
		for (int i = 0; i < 9; i++) {
			if (Const.EQUIP_IDX[i] != pos)
				continue;
			PItem pi = m_char.getEquip(pos);
			if (unequip || pi == null) {
				m_eqpEffAnim[i] = null;
				m_eqpQuality[i] = 0;
			} else {
				m_eqpQuality[i] = eqpQuality(pi);
				m_eqpEffAnim[i] = new Animation();
				initEqpEffAniByIdx(i);
			}
		}
	}

	public void initJLEffAnim(JianLingItem jl) {
		m_eqpJLEffAnim = new Animation[2];
		if (jl != null && jl.qcVal > 0) {
			m_eqpJLEffAnim[0] = AniManager.getInstance().getAni("jlItemEffBg" + jl.qcVal, "jlItemEffBg");
			m_eqpJLEffAnim[1] = AniManager.getInstance().getAni("jlItemEff" + jl.qcVal, "jlItemEff");
		}
	}

	/**
	 * Tianduan grade of an equipment, 0..600: each violet attribute adds its value as a percentage
	 * (at most 100) of the attribute's maximum.
	 */
	public static int getEquipTianPinVal(PItem pi) {
		if (!pi.m_tianduan || pi.m_violetAttr == null)
			return 0;
		int v = 0;
		for (int i = 0; i < pi.m_violetAttr.length; i++) {
			PItem.AddAttr a = pi.m_violetAttr[i];
			if (a != null && a.type >= 1 && a.type <= Const.AttrMaxVal.length)
				v += Math.min(100, a.value * 100 / Const.AttrMaxVal[a.type - 1]);
		}
		return v;
	}

	/** Tianduan suit level from the counts of equipment at the top, middle and low grades (5 pieces). */
	public static int makeTdSuitValue(int top, int mid, int low) {
		return top >= 5 ? 3 : mid >= 5 ? 2 : low >= 5 ? 1 : 0;
	}

	// =====================================================================
	// drawing helpers
	// =====================================================================

	/** Draws a number (align 0 left, 1 right, 2 centred at x). */
	private static void drawNum(Graphics g, int align, int x, int y, String s, int color) {
		int w = Tools.getW(s);
		if (align == 1)
			x -= w;
		else if (align == 2)
			x -= w / 2;
		Tools.drawFrameStringWithC(g, s, x, y, 0, color);
	}

	public static void drawDigit3(Graphics g, int align, int x, int y, long num) {
		drawNum(g, align, x, y, String.valueOf(num), 0xffffff);
	}

	public static void drawDigit3TwoNum(Graphics g, int x, int y, int a, int b) {
		drawNum(g, 0, x, y, a + "/" + b, 0xffffff);
	}

	public static void drawDigit3TwoNumHCenter(Graphics g, int x, int y, int a, long b) {
		drawNum(g, 2, x, y, a + "/" + b, 0xffffff);
	}

	public static void drawDigit4(Graphics g, int x, int y, int cur, int max) {
		drawNum(g, 0, x, y, cur + "/" + max, 0xffff00);
	}

	/** Left-aligned small digits of digit.png (5x7 glyphs at x 5*d, y 20), 7 pixels apart as Map.drawName places them. */
	public static void drawDigit6(Graphics g, int align, int x, int y, int num) {
		String s = String.valueOf(num);
		for (int i = 0; i < s.length(); i++)
			g.drawRegion(m_imgDigit, (s.charAt(i) - '0') * 5, 20, 5, 7, 0, x + i * 7, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawDigit7TwoNum(Graphics g, int x, int y, int a, int b) {
		drawNum(g, 0, x, y, a + "/" + b, 0x34220f);
	}

	/** Stack count of an item cell, right-aligned in the 48 px cell from x. */
	public static void drawPItemNum(Graphics g, int x, int y, int num) {
		drawNum(g, 1, x + 48, y, String.valueOf(num), 0xffffff);
	}

	/** Count-down seconds, centred at x. */
	public static void drawBattleTime(Graphics g, int x, int y, int sec) {
		drawNum(g, 2, x, y, String.valueOf(Math.max(0, sec)), 0xffff00);
	}

	private static void drawValueBar(Graphics g, int x, int y, int w, long cur, long max, int color) {
		drawBar(g, x, y, w, 16, cur, max, color);
		drawNum(g, 2, x + w / 2, y + (16 - Tools.fh()) / 2, cur + "/" + max, 0xffffff);
	}

	public void drawHp(Graphics g, int x, int y, int w, int cur, int max) {
		drawValueBar(g, x, y, w, cur, max, 0xd02020);
	}

	public void drawMp(Graphics g, int x, int y, int w, int cur, int max) {
		drawValueBar(g, x, y, w, cur, max, 0x2060e0);
	}

	public void drawExp(Graphics g, int x, int y, int w, int cur, long next) {
		drawValueBar(g, x, y, w, cur, next, 0x20a020);
	}

	public void drawNewHp(Graphics g, int x, int y, int w, int cur, int max) {
		drawValueBar(g, x, y, w, cur, max, 0xe04040);
	}

	public void drawNewMp(Graphics g, int x, int y, int w, int cur, int max) {
		drawValueBar(g, x, y, w, cur, max, 0x4080f0);
	}

	public void drawBossHp(Graphics g, int x, int y, int cur, int total) {
		drawValueBar(g, x, y, 200, cur, total, 0xd02020);
	}

	public void drawInfoCoverBar(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x2a1a0a);
		g.fillRect(x, y, w, h);
		g.setColor(0xe3b869);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** Header bar of a list column (m_imgInfobar wide). */
	public void drawNoteBar(Graphics g, int x, int y, String title, int anchor) {
		Tools.drawImage(g, m_imgInfobar, x, y);
		g.setColor(0xffffff);
		g.drawString(title, x + m_imgInfobar.getWidth() / 2, y + (m_imgInfobar.getHeight() - Tools.fh()) / 2,
				Graphics.TOP | Graphics.HCENTER);
	}

	public void drawNoteBar3(Graphics g, int x, int y, String title, int w, int anchor, int color) {
		drawInfoCoverBar(g, x, y, w, Tools.fh() + 10);
		g.setColor(color);
		g.drawString(title, x + w / 2, y + 5, Graphics.TOP | Graphics.HCENTER);
	}

	public void drawTitleBar(Graphics g, int x, int y, int w) {
		Tools.drawImage(g, m_imgTitleBar, 0, 0, w, m_imgTitleBar.getHeight(), x, y);
	}

	/** A tab button; the label keeps the colour set before the call. */
	public void drawTabBar(Graphics g, int x, int y, String label, int anchor) {
		drawTabBarWidth(g, x, y, label, Tools.tabWidth, anchor);
	}

	public void drawTabBar2(Graphics g, int x, int y, String label, int anchor) {
		drawTabBarWidth(g, x, y, label, Tools.getW(label) + 20, anchor);
	}

	public void drawTabBarWidth(Graphics g, int x, int y, String label, int w, int anchor) {
		int c = g.getColor();
		g.setColor(0x3a2410);
		g.fillRect(x, y, w, Tools.tabHeight);
		g.setColor(0xe3b869);
		g.drawRect(x, y, w - 1, Tools.tabHeight - 1);
		g.setColor(c);
		g.drawString(label, x + w / 2, y + (Tools.tabHeight - Tools.fh()) / 2, Graphics.TOP | Graphics.HCENTER);
	}

	/** Icon of a hotkey function (4..23). */
	public void drawHotkeyDef(Graphics g, int x, int y, int id) {
		drawButton(g, x, y, 44, 44, id >= 4 && id < 4 + HOTKEY_LABEL.length ? HOTKEY_LABEL[id - 4] : null, false);
	}

	/** The "go to the mall" button (SINGLE_HOTKEY_MALL). */
	public void drawHotKeySingle(Graphics g, int id, int x, int y) {
		drawButton(g, x, y, 55, 55, "商城", false);
	}

	/** A chat face: a small yellow smiley. */
	public void drawFace(Graphics g, int id, int x, int y) {
		g.setColor(0xffd800);
		g.fillArc(x, y, 18, 18, 0, 360);
		g.setColor(0);
		g.fillRect(x + 5, y + 6, 2, 3);
		g.fillRect(x + 11, y + 6, 2, 3);
		g.drawArc(x + 4, y + 6, 10, 8, 200, 140);
	}

	/** Tutorial arrow left of (x, y) pointing right, with the tip before it. */
	public void drawGuideArrowHor(Graphics g, int x, int y, String tip) {
		drawArrow(g, x - 4, y + 20, 1, 0);
		drawTipBox(g, x - 40 - Tools.getW(tip) - 12, y + 20 - Tools.fh() / 2 - 4, tip);
	}

	/** Tutorial arrow right of (x, y) pointing left, with the tip after it. */
	public void drawGuideArrowHorRight(Graphics g, int x, int y, String tip) {
		drawArrow(g, x + 4, y + 20, -1, 0);
		drawTipBox(g, x + 40, y + 20 - Tools.fh() / 2 - 4, tip);
	}

	/** Tutorial arrow above (x, y) pointing down, with the tip above it. */
	public void drawGuideArrowVer(Graphics g, int x, int y, String tip) {
		drawArrow(g, x + 16, y - 4, 0, 1);
		drawTipBox(g, x + 16 - Tools.getW(tip) / 2 - 6, y - 44 - Tools.fh() - 8, tip);
	}

	/** Arrow whose point is (x, y), pointing along (dx, dy). */
	private static void drawArrow(Graphics g, int x, int y, int dx, int dy) {
		g.setColor(0xffd800);
		for (int i = 0; i < 14; i++) {
			if (dx != 0)
				g.drawLine(x - dx * i, y - i, x - dx * i, y + i);
			else
				g.drawLine(x - i, y - dy * i, x + i, y - dy * i);
		}
		if (dx != 0)
			g.fillRect(dx > 0 ? x - 36 : x + 14, y - 4, 22, 9);
		else
			g.fillRect(x - 4, dy > 0 ? y - 36 : y + 14, 9, 22);
	}

	private static void drawTipBox(Graphics g, int x, int y, String tip) {
		g.setColor(0xffffe0);
		g.fillRect(x, y, Tools.getW(tip) + 12, Tools.fh() + 8);
		g.setColor(0x8c1973);
		g.drawRect(x, y, Tools.getW(tip) + 11, Tools.fh() + 7);
		g.drawString(tip, x + 6, y + 4, Graphics.TOP | Graphics.LEFT);
	}

	/** Short description box of an item: its text, wrapped to width w. */
	public void drawSimpleDesc(Graphics g, PItem pi, String extra, int x, int y, int color, int w) {
		ComplexText ct = new ComplexText(makeItemText(pi) + (extra == null ? "" : "|" + extra), w - 12);
		int h = ct.getLine() * Tools.DEFAULT_LINE_GAP + 12;
		g.setColor(0x2a1a0a);
		g.fillRect(x, y, w, h);
		g.setColor(0xe3b869);
		g.drawRect(x, y, w - 1, h - 1);
		Tools.DrawText(g, ct, x + 6, y + 6, w - 12, color == 0 ? 0xffffff : color);
	}

	// =====================================================================
	// item texts (ComplexText markup: [cN]colour[c0], '|' new line)
	// =====================================================================

	private static int classColor(PItem pi, boolean newUI) {
		int q = pi.m_state >= 100 ? 4 : (pi.m_state + 1) / 2;
		if (q <= 0)
			return newUI ? ComplexText.color_gray_newUI : ComplexText.color_white;
		int[] c = newUI ? new int[] { ComplexText.color_blue_inAlpha, ComplexText.color_green_inAlpha,
				ComplexText.color_pupple_inAlpha, ComplexText.color_orange_inAlpha } : new int[] {
				ComplexText.color_blue, ComplexText.color_green, ComplexText.color_violet, ComplexText.color_orange };
		return c[Math.min(q, 4) - 1];
	}

	private static void line(StringBuffer sb, String s, int color) {
		sb.append(color == 0 ? s : ComplexText.getColorString(s, color)).append('|');
	}

	private static void attrLines(StringBuffer sb, PItem pi, boolean newUI) {
		for (int i = 0; i < pi.m_nattr; i++) {
			int t = pi.m_attr[i].type;
			if (t == 0) {	// an empty socket (pet armour)
				line(sb, "未镶嵌", newUI ? ComplexText.color_gray_newUI : ComplexText.color_gray);
				continue;
			}
			int c = Const.isRed(t) ? (newUI ? ComplexText.color_red_inAlpha : ComplexText.color_red)
					: Const.isOrange(t) ? ComplexText.color_orange
					: Const.isGreen(t) ? (newUI ? ComplexText.color_green_inAlpha : ComplexText.color_green)
					: (newUI ? ComplexText.color_blue_inAlpha : ComplexText.color_blue);
			line(sb, Const.AddAttrName[t - 1] + " +" + pi.m_attr[i].value, c);
		}
		if (pi.m_violetAttr != null) {
			for (int i = 0; i < pi.m_violetAttr.length; i++) {
				if (pi.m_violetAttr[i] != null)
					line(sb, Const.AddAttrName[pi.m_violetAttr[i].type - 1] + " +" + pi.m_violetAttr[i].value,
							newUI ? ComplexText.color_pupple_inAlpha : ComplexText.color_violet);
			}
		}
	}

	private static String itemText(PItem pi, boolean newUI) {
		if (pi.m_item == null)
			pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
		CItem it = pi.m_item;
		StringBuffer sb = new StringBuffer();
		String name = (pi.m_ulevel > 0 && it.m_type < 10 ? "+" + pi.m_ulevel + " " : "")
				+ (it.m_name == null ? "" : it.m_name);
		line(sb, name, classColor(pi, newUI));
		if (it.m_level > 0)
			line(sb, "等级：" + it.m_level, 0);
		if (pi.m_limitt > 0 && pi.m_limitt <= Const.BaseAttrName.length)
			line(sb, "需求：" + Const.BaseAttrName[pi.m_limitt - 1] + pi.m_limitv, 0);
		if (it.m_type < 13 && pi.m_duration > 0)
			line(sb, "耐久度：" + pi.m_duration, 0);
		attrLines(sb, pi, newUI);
		if (pi.isBangding())
			line(sb, "已绑定", newUI ? ComplexText.color_red_inAlpha : ComplexText.color_red);
		if (pi.m_locked)
			line(sb, "已加锁", newUI ? ComplexText.color_red_inAlpha : ComplexText.color_red);
		if (it.m_desc != null)
			sb.append(it.m_desc);
		return sb.toString();
	}

	public static String makeItemText(PItem pi) {
		return itemText(pi, false);
	}

	public static String makeItemTextNewUI(PItem pi) {
		return itemText(pi, true);
	}

	/** Gem: name, level and attributes. */
	public static String makeGemItemText(PItem pi) {
		if (pi.m_item == null)
			pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
		StringBuffer sb = new StringBuffer();
		line(sb, pi.m_item.m_name == null ? "" : pi.m_item.m_name, ComplexText.color_blue_inAlpha);
		line(sb, "等级：" + pi.m_level, 0);
		attrLines(sb, pi, true);
		if (pi.m_item.m_desc != null)
			sb.append(pi.m_item.m_desc);
		return sb.toString();
	}

	/** Pet special equipment; with the pet that fits it, the glow it gives. */
	public static String makePetEquipText(PItem pi, Pet pet, boolean newUI) {
		String s = itemText(pi, newUI);
		if (pet == null)
			return s;
		return s + "|" + ComplexText.getColorString("【" + pet.m_name + "】穿戴后获得光效",
				newUI ? ComplexText.color_green_inAlpha : ComplexText.color_green);
	}

	/** The attribute lines of an equipment. */
	public static String makeEquipAttr(PItem pi, boolean newUI) {
		StringBuffer sb = new StringBuffer();
		attrLines(sb, pi, newUI);
		return sb.toString();
	}

	/** Tianduan equipment: its text, its grade and the suit level (own equipment, or the given counts). */
	public static String makeTdSuit(PItem pi, boolean self, int top, int mid, int low) {
		int v = self ? m_char.getAllEquipTdSuitVal() : makeTdSuitValue(top, mid, low);
		StringBuffer sb = new StringBuffer(itemText(pi, true));
		sb.append('|');
		line(sb, "天品值：" + getEquipTianPinVal(pi), ComplexText.color_TDSuit);
		line(sb, "天锻套装：" + (v == 0 ? "未激活" : v + "级"), ComplexText.color_TDSuit);
		return sb.toString();
	}

	// =====================================================================
	// readers (the item, pet and jianling records of the replies)
	// =====================================================================

	/**
	 * Item body after its id: u8 state, u8 bind flags (m_battr), u8 indexed flags (bit 0 locked,
	 * bit 1 shenqi, bit 2 tianduan), u8 upgrade level, u8 class, u8 xianqi (1 yes), s16 level,
	 * u8 required attribute (m_limitt), s16 required value, int duration, u8 n and n x (u8 type,
	 * s16 value) attributes, u8 m and m x (u8 type, s16 value) violet attributes.
	 */
	public void readPItem(PItem pi, ReadStream rs) {
		pi.m_item = getItem(pi.m_id);
		pi.m_type = pi.m_item.m_type;
		pi.m_state = rs.decodeByte();
		pi.m_battr = rs.decodeByte();
		pi.setIdxedAttr(rs.decodeByte());
		pi.setULevel(rs.decodeByte());
		pi.setEClass(rs.decodeByte());
		pi.m_isXianqi = rs.decodeByte() == 1;
		pi.m_level = rs.decodeShort();
		pi.setEAttr(rs.decodeByte(), rs.decodeShort());
		pi.setDuration(rs.decodeInt());
		readAttrs(pi, rs);
		int m = rs.decodeByte();
		for (int i = 0; i < m; i++)
			pi.addRedAttr(m, i, rs.decodeUByte(), rs.decodeShort());
		pi.m_queryed = true;
	}

	private static void readAttrs(PItem pi, ReadStream rs) {
		pi.clearAttr();
		int n = rs.decodeByte();
		for (int i = 0; i < n; i++)
			pi.addAttr(rs.decodeUByte(), rs.decodeShort());
	}

	/**
	 * Gem body after its id: s16 level, u8 state, u8 washed attribute (m_ulevel, 0 not washed),
	 * s16 its value (m_attack), s16 quality (m_defence).
	 */
	public void readGemItem(PItem pi, ReadStream rs) {
		pi.m_item = getItem(pi.m_id);
		pi.m_type = pi.m_item.m_type;
		pi.m_level = rs.decodeShort();
		pi.m_state = rs.decodeByte();
		pi.m_ulevel = (short) rs.decodeUByte();
		pi.m_attack = rs.decodeShort();
		pi.m_defence = rs.decodeShort();
		pi.clearAttr();
		if (pi.m_ulevel > 0)
			pi.addAttr(pi.m_ulevel, pi.m_attack);
		pi.m_queryed = true;
	}

	/** Pet record: s16 id, then the bank pet body. */
	public void readPet(Pet p, ReadStream rs) {
		p.m_id = rs.decodeShort();
		readBankPet(p, rs);
	}

	/**
	 * Pet body after its id: string name, u8 type, u8 xiang, s16 level, int exp, int hp, int max hp,
	 * int mp, int max mp, s16 loyalty, s16 life, int intimacy, s16 take level, u8 state, u8 locked (1), s16 attribute
	 * points, s16 xiang points, 5 x s16 attributes, 5 x s16 growth, 5 x s16 max growth, 5 x s16 antix,
	 * 5 x s16 antin, int attack, int defence, int magic attack, int speed, int xiuwei, s16 equipment
	 * id, u8 equipment class (id > 0: the item body), u8 n and n x (s16 skill id, u8 level) skills.
	 */
	public void readBankPet(Pet p, ReadStream rs) {
		p.setName(rs.decodeString());
		p.m_type = rs.decodeByte();
		p.m_xiang = rs.decodeByte();
		p.m_level = rs.decodeShort();
		p.m_exp = rs.decodeInt();
		p.m_hp = rs.decodeInt();
		p.m_maxhp = rs.decodeInt();
		p.m_mp = rs.decodeInt();
		p.m_maxmp = rs.decodeInt();
		p.m_loyalty = rs.decodeShort();
		p.m_life = rs.decodeShort();
		p.m_intimacy = rs.decodeInt();
		p.m_takeLv = rs.decodeShort();
		p.m_state = rs.decodeByte();
		p.m_locked = rs.decodeByte() == 1;
		p.m_apoint = rs.decodeShort();
		p.m_xpoint = rs.decodeShort();
		for (int i = 0; i < 5; i++)
			p.setAttr(i, rs.decodeShort());
		for (int i = 0; i < 5; i++)
			p.m_growup[i] = rs.decodeShort();
		for (int i = 0; i < 5; i++)
			p.m_maxgu[i] = rs.decodeShort();
		for (int i = 0; i < 5; i++)
			p.setAntix(i, rs.decodeShort());
		for (int i = 0; i < 5; i++)
			p.setAntin(i, rs.decodeShort());
		p.m_physicalAttack = rs.decodeInt();
		p.m_defence = rs.decodeInt();
		p.m_magicAttack = rs.decodeInt();
		p.m_attackspeed = rs.decodeInt();
		p.m_xiuwei = rs.decodeInt();
		p.m_equipid = rs.decodeShort();
		p.m_equipclass = rs.decodeByte();
		p.m_Equip = p.m_equipid > 0 ? new PItem(p.m_equipid) : null;
		if (p.m_Equip != null)
			readPItem(p.m_Equip, rs);
		p.clearSkill();
		int n = rs.decodeByte();
		for (int i = 0; i < n; i++)
			p.addSkill(rs.decodeShort(), rs.decodeByte());
		p.mapToActiveSkill();
		p.setMonster(findMonster(p.m_id));
	}

	/**
	 * Jianling body after its index and id: u8 take level, u8 type, string born name, u8 jianling
	 * level, u8 enforce level, u8 jianyi max stage, s16 jianyi stars, u8 flags (bit 0 locked, bit 1
	 * bound, bit 2 can enforce), int refresh lock, u8 active count, u8 n and n x (u8 attr, int value,
	 * u8 growth left, u8 growth right) basic attributes, u8 m and m x (u8 attr, int value) attributes,
	 * u8 red attribute, int red value, 4 x int scores, 3 x (u8 k and k x (u8 attr, u8 stars, string
	 * value)) fazhen, string description.
	 */
	public void readJianLingItem(JianLingItem jl, ReadStream rs) {
		jl.takeLv = rs.decodeUByte();
		jl.type = rs.decodeUByte();
		jl.bornName = rs.decodeString();
		jl.jianlingLv = rs.decodeUByte();
		jl.enforceLv = rs.decodeUByte();
		jl.jyMaxStage = rs.decodeUByte();
		jl.jyStars = rs.decodeShort();
		int f = rs.decodeByte();
		jl.itemLock = (f & 1) != 0;
		jl.isBind = (f & 2) != 0;
		jl.canEnfore = (f & 4) != 0;
		jl.refreshLock = rs.decodeInt();
		jl.activeNum = rs.decodeUByte();
		jl.basicAttrNum = rs.decodeUByte();
		jl.basicAttr = new int[] { -1, -1, -1, -1, -1 };
		for (int i = 0; i < jl.basicAttrNum; i++) {
			jl.basicAttr[i] = rs.decodeUByte();
			jl.basicAttrVal[i] = rs.decodeInt();
			jl.basicGrowUpL[i] = rs.decodeByte();
			jl.basicGrowUpR[i] = rs.decodeByte();
		}
		jl.secAttrNum = rs.decodeUByte();
		for (int i = 0; i < jl.secAttrNum; i++) {
			jl.secAttr[i] = rs.decodeUByte();
			jl.secAttrVal[i] = rs.decodeInt();
		}
		jl.redAttr = rs.decodeUByte();
		jl.redAttrVal = rs.decodeInt();
		jl.gsVal = rs.decodeInt();
		jl.gsVal1 = rs.decodeInt();
		jl.gsVal2 = rs.decodeInt();
		jl.gsVal3 = rs.decodeInt();
		for (int z = 0; z < 3; z++) {
			int k = rs.decodeByte();
			for (int i = 0; i < k; i++) {
				jl.fazhenAttr[z][i] = rs.decodeUByte();
				jl.fazhenStars[z][i] = rs.decodeByte();
				jl.fazhenVal[z][i] = rs.decodeString();
			}
		}
		jl.desc = rs.decodeString();
		jl.isQueryed = true;
	}

	/** Jianling with its id: s16 id, u8 quality, then the jianling body (picture id % 100 + 2380). */
	public void readJianLingItemPack(JianLingItem jl, ReadStream rs) {
		jl.mid = rs.decodeShort();
		jl.qcVal = rs.decodeByte();
		jl.pic = jl.mid % 100 + 2380;
		readJianLingItem(jl, rs);
	}

	// ---- requests (req*) ----
	// ---- requests to the game server (layouts: /work/frags/req-layouts.md) ----

	/**
	 * Sends cmd with the values as its body, in order: Byte and Boolean 1 byte, Short 2, Integer 4
	 * (little-endian), String a u16 byte count then UTF-16LE, int[] a byte count then the ints.
	 */
	private static void sendReq(int cmd, Object... v) {
		int max = 0;
		for (Object o : v)
			max += o instanceof String ? 2 + 2 * ((String) o).length() : o instanceof int[] ? 1 + 4 * ((int[]) o).length : 4;
		byte[] b = new byte[max];
		int n = 0;
		for (Object o : v) {
			if (o instanceof Integer) {
				Tools.appendInt(b, n, (Integer) o);
				n += 4;
			} else if (o instanceof Short) {
				Tools.appendShort(b, n, (Short) o);
				n += 2;
			} else if (o instanceof String) {
				n += Tools.appendString2(b, n, (String) o);
			} else if (o instanceof int[]) {
				int[] a = (int[]) o;
				b[n++] = (byte) a.length;
				for (int x : a) {
					Tools.appendInt(b, n, x);
					n += 4;
				}
			} else if (o instanceof Boolean) {
				b[n++] = (byte) ((Boolean) o ? 1 : 0);
			} else {
				b[n++] = (Byte) o;
			}
		}
		sendMsg(cmd, b, n);
	}

	// pack: UPDATE_PACK ops 1 move, 2 drop, 3 use, 4 bind, 5 lock, 6 fill a bottle; OUTFIT ops 1 equip, 2 unequip
	public void reqMoveItem(int to, int from) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 1, from, to); }	// ItemsGridNew passes the target first
	public void reqDropItem(int idx, int num) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 2, idx, num); }
	public void reqUseItem(int idx, int a, int b, int num) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 3, idx, a, b, num); }
	public void reqUseItem(int idx, int a, int b, int c, int num) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 3, idx, a, b, c, num); }
	public void reqBindItem(int idx) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 4, idx); }
	public void reqLockItem(int idx) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 5, idx); }
	public void reqFullfilBottle(int idx, int[] bits) { sendReq(Const.MSG_CLIENT_UPDATE_PACK, (byte) 6, idx, bits); }
	public void reqEquip(int idx) { sendReq(Const.MSG_CLIENT_OUTFIT, (byte) 1, idx); }
	public void reqUnequip(int loc) { sendReq(Const.MSG_CLIENT_OUTFIT, (byte) 2, loc); }
	public void reqInfoPack(int idx) { sendReq(Const.MSG_CLIENT_INFO_PACK, idx); }
	public void reqItemDesc(short id) { sendReq(Const.MSG_CLIENT_ITEM_DESC, id); }
	public static void reqItemDef(int id) { sendReq(Const.MSG_CLIENT_ITEM_DEF, id); }
	public void reqItemCombine(int type, int idx, int num) { sendReq(Const.MSG_CLIENT_ITEM_COMBINE, type, idx, num); }
	public void reqSortPack(int which) { sendReq(Const.MSG_CLIENT_SORT, which); }
	public void reqEasyRecover(int type) { sendReq(Const.MSG_CLIENT_EASY_RECOVER, type); }
	public void reqQueryLoc() { sendReq(Const.MSG_CLIENT_QUERY_RLOC); }
	public void reqGemPack() { sendReq(Const.MSG_CLIENT_QUERY_GEMPACK); }
	public void reqInfoGemPack(int idx) { sendReq(Const.MSG_CLIENT_INFO_GEMPACK, idx); }
	// INFO_GEM ops 1 wash, 2 drop, 3 sort
	public void reqGemExecXilian(int idx, int item) { sendReq(Const.MSG_CLIENT_INFO_GEM, (byte) 1, idx, item); }
	public void reqGemExecDel(int idx) { sendReq(Const.MSG_CLIENT_INFO_GEM, (byte) 2, idx); }
	public void reqGemExecSort() { sendReq(Const.MSG_CLIENT_INFO_GEM, (byte) 3); }

	// own character
	public void reqSaveVal(byte idx, int val) { sendReq(Const.MSG_CLIENT_SAVE_VAL, idx, val); }
	public void reqAssignOnce(int[] attr, int[] xiang) { sendReq(Const.MSG_CLIENT_UPDATE_CHAR, attr, xiang); }
	public void reqQuerySkill() { sendReq(Const.MSG_CLIENT_QUERY_SKILL); }
	public void reqQuerySkillDesc(int id) { sendReq(Const.MSG_CLIENT_SKILL_DESC, id); }
	public void reqInfoTask(int id) { sendReq(Const.MSG_CLIENT_INFO_TASK, id); }
	public void reqSwitchChannel(int chn, int on) { sendReq(Const.MSG_CLIENT_SWITCH_CHANNEL, chn, on); }
	public void reqUseTitle(int id) { sendReq(Const.MSG_CLIENT_USE_TITLE, id); }
	public void reqUseNick(int idx) { sendReq(Const.MSG_CLIENT_USE_NICK, idx); }
	public void reqJingjieEnter() { sendReq(Const.MSG_CLIENT_JINGJIE, (byte) 1); }
	public void reqJingjieUpgrade() { sendReq(Const.MSG_CLIENT_JINGJIE, (byte) 2); }

	// NPC interaction: INTERACT carries the caller's op byte; an int[] with a count sends that many entries
	public void reqInteract(int op) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op); }
	public void reqInteract(int op, int a) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, a); }
	public void reqInteract(int op, int a, int b) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, a, b); }
	public void reqInteract(int op, int a, int b, int c) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, a, b, c); }
	public void reqInteract(int op, String s) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, s); }
	public void reqInteract(int op, int a, String s, int b, int c) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, a, s, b, c); }
	public void reqInteract(int op, String s, String s2, int a, int b) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, s, s2, a, b); }
	public void reqInteract(int op, int[] a, int num) { sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, java.util.Arrays.copyOf(a, num)); }
	public void reqInteract(int op, int[] a, int[] b, int num) {
		sendReq(Const.MSG_CLIENT_INTERACT, (byte) op, java.util.Arrays.copyOf(a, num), java.util.Arrays.copyOf(b, num));
	}
	public void reqDialogTree(int node, int v) { sendReq(Const.MSG_CLIENT_DIALOG_TREE_INTERACT, node, v); }
	public void reqDoArtifact(int state, int item) { sendReq(Const.MSG_CLIENT_DO_ARTIFACT, state, item); }
	public void reqQueryRate(int type, int item, int mat) { sendReq(Const.MSG_CLIENT_QUERY_RATE, type, item, mat); }
	// EXCHANGE ops 1 exchange list, 2 wanneng exchange; TIANDUAN_INHERIT ops 1 inherit, 2 rate
	public void reqExchange(int type, int id, int num) { sendReq(Const.MSG_CLIENT_EXCHANGE, (byte) 1, type, id, num); }
	public void reqWNExchange(int menu, int id, int num) { sendReq(Const.MSG_CLIENT_EXCHANGE, (byte) 2, menu, id, num); }
	public void reqTdInherit(int src, int dst) { sendReq(Const.MSG_CLIENT_TIANDUAN_INHERIT, (byte) 1, src, dst); }
	public void reqTdInherit(int src, int dst, int num) { sendReq(Const.MSG_CLIENT_TIANDUAN_INHERIT, (byte) 1, src, dst, num); }
	public void reqTdInheritQRate(int src, int dst, int num) { sendReq(Const.MSG_CLIENT_TIANDUAN_INHERIT, (byte) 2, src, dst, num); }

	// other players
	public void reqAddhot(int id) { sendReq(Const.MSG_CLIENT_ADD_HOT, id); }
	public void reqAddBlack(int id) { sendReq(Const.MSG_CLIENT_ADD_BLACK, id); }
	public void reqQueryHot() { sendReq(Const.MSG_CLIENT_QUERY_HOT); }
	public void reqQueryBlack() { sendReq(Const.MSG_CLIENT_LIST_BLACK); }
	public void reqPlayerDetail(int type, int id) { sendReq(Const.MSG_CLIENT_PLAYER_DETAIL, type, id); }
	public void reqQueryPlayerInfo(int id) { sendReq(Const.MSG_CLIENT_QUERY_PLAYER_INFO, id); }
	public void reqOtherEquip(int id, int loc) { sendReq(Const.MSG_CLIENT_OTHER_PACK, id, loc); }
	public void reqOtherPet(int id, int ind) { sendReq(Const.MSG_CLIENT_OTHER_PET, id, ind); }
	public void reqPShopList(int id) { sendReq(Const.MSG_CLIENT_PSHOP_LIST, id); }
	public void reqPShopDetail(int type, int owner, int ind) { sendReq(Const.MSG_CLIENT_PSHOP_DETAIL, type, owner, ind); }
	public void reqPShopBuy(int owner, int ind, int sid) { sendReq(Const.MSG_CLIENT_PSHOP_BUY, owner, ind, sid); }
	// PSHOP_PUT ops 1 put, 2 take back; SAFE_TRADE, PK, MATCH, BANGPAI ops 1 ask, 2 answer
	public void reqPutPShop(byte type, int ind, int num, int price) {
		sendReq(Const.MSG_CLIENT_PSHOP_PUT, (byte) 1, type, ind, num, price);
	}
	public void reqUnputPShop(int ind) { sendReq(Const.MSG_CLIENT_PSHOP_PUT, (byte) 2, ind); }
	public void reqAskTrade(int id) { sendReq(Const.MSG_CLIENT_SAFE_TRADE, (byte) 1, id); }
	public void reqAnswerTrade(int yes, int tid) { sendReq(Const.MSG_CLIENT_SAFE_TRADE, (byte) 2, yes, tid); }
	// SAFE_TRADE ops of the trade window (Trade): 3 add an item (i pack index, i count), 4 add a pet (i pet index),
	// 5 take back (i entry of the offer), 6 lock, 7 confirm, 8 cancel
	public void reqTrade(int op) { sendReq(Const.MSG_CLIENT_SAFE_TRADE, (byte) op); }
	public void reqTrade(int op, int a) { sendReq(Const.MSG_CLIENT_SAFE_TRADE, (byte) op, a); }
	public void reqTrade(int op, int a, int b) { sendReq(Const.MSG_CLIENT_SAFE_TRADE, (byte) op, a, b); }
	public void reqPK(int id) { sendReq(Const.MSG_CLIENT_PK, (byte) 1, id); }
	public void reqPK(int yes, int tid) { sendReq(Const.MSG_CLIENT_PK, (byte) 2, yes, tid); }
	public void reqMatch(int type, int id) { sendReq(Const.MSG_CLIENT_MATCH, (byte) 1, type, id); }
	public void reqAnswerMatch(int yes, int tid) { sendReq(Const.MSG_CLIENT_MATCH, (byte) 2, yes, tid); }
	public void reqBangInvite(int id) { sendReq(Const.MSG_CLIENT_BANGPAI, (byte) 1, id); }
	public void reqBangAccept(int yes, int tid) { sendReq(Const.MSG_CLIENT_BANGPAI, (byte) 2, yes, tid); }
	public void reqINVITE_ALLY(int yes, int tid) { sendReq(Const.MSG_CLIENT_INVITE_ALLY, yes, tid); }
	public void reqMatchDFDJ(int op, int tid) { sendReq(Const.MSG_CLIENT_DFDJ, op, tid); }
	// TEAM ops: the Const.TeamMenu index (0 quit, 8 back from afk, 10 invite, 13 apply), 14 answer an invitation, 15 answer an application
	public void reqTeamQuit() { sendReq(Const.MSG_CLIENT_TEAM, (byte) 0); }
	public void reqTeamAFK_remove() { sendReq(Const.MSG_CLIENT_TEAM, (byte) 8); }
	public void reqTeamInvite(int id) { sendReq(Const.MSG_CLIENT_TEAM, (byte) 10, id); }
	public void reqTeamApply(int id) { sendReq(Const.MSG_CLIENT_TEAM, (byte) 13, id); }
	public void reqTeamAccept(int yes, int tid) { sendReq(Const.MSG_CLIENT_TEAM, (byte) 14, yes, tid); }
	public void reqTeamApprove(int yes, int tid) { sendReq(Const.MSG_CLIENT_TEAM, (byte) 15, yes, tid); }
	// CONTEST ops 1 enter, 2 answer an invitation, 3 confirm ready; CONTEST_PERMISSION op = the contest type (1, 2, 3 own record)
	public void reqEnterContest(int type, int id) { sendReq(Const.MSG_CLIENT_CONTEST, (byte) 1, type, id); }
	public void reqAnswerContest(int yes, int type, int tid) { sendReq(Const.MSG_CLIENT_CONTEST, (byte) 2, yes, type, tid); }
	public void reqConfirmContest(int yes, byte type, int rid) { sendReq(Const.MSG_CLIENT_CONTEST, (byte) 3, yes, type, rid); }
	public void reqContestPermission(int type, int id) { sendReq(Const.MSG_CLIENT_CONTEST_PERMISSION, (byte) type, id); }
	public void reqContestPermissionMine(int type) { sendReq(Const.MSG_CLIENT_CONTEST_PERMISSION, (byte) type); }
	public void reqWatchBattle(int id) { sendReq(Const.MSG_CLIENT_WATCH_BATTLE, id); }
	public void reqEndWatch() { sendReq(Const.MSG_CLIENT_END_WATCH); }
	public void reqWatchReplay(int lv, int bt, int ridA, int ridB) { sendReq(Const.MSG_CLIENT_BATTLE_REPLAY, lv, bt, ridA, ridB); }
	public void reqExitReplay() { sendReq(Const.MSG_EXIT_BATTLE_REPLAY); }

	// prompts
	public void reqAnswerBoss(int yes) { sendReq(Const.MSG_CLIENT_PROMPT, yes); }
	public void reqAnswerQuestion(int ans) { sendReq(Const.MSG_CLIENT_ANSEWER_QUESTION, ans); }
	public void reqAnswerQuestionImage(String ans) { sendReq(Const.MSG_CLIENT_ANSEWER_IMAGE, ans); }
	public void reqAnswerXing(int ans) { sendReq(Const.MSG_CLIENT_ANSWER_XING, ans); }

	// battle: BATTLE ops 1 action, 2 round shown
	public void reqBattleAction(int act, int val) { sendReq(Const.MSG_CLIENT_BATTLE, (byte) 1, act, val); }
	public void reqBattleAction(int act, int val, int target, int pact, int pval, int ptarget) {
		sendReq(Const.MSG_CLIENT_BATTLE, (byte) 1, act, val, target, pact, pval, ptarget);
	}
	public void reqBattleTurn() { sendReq(Const.MSG_CLIENT_BATTLE, (byte) 2); }
	public void reqWorldBoss() { sendReq(Const.MSG_CLIENT_WORLDBOSS_PANEL); }
	public void reqWB_Encourage(int type) { sendReq(Const.MSG_CLIENT_WORLDBOSS_ENCOURAGE, type); }
	public void reqWB_EnterBattle(int boss, int flag) { sendReq(Const.MSG_CLIENT_WORLDBOSS_ENTER, boss, flag); }
	public void reqFbAffair(int op, int a) { sendReq(Const.MSG_CLIENT_FUBEN_REQUEST, op, a); }
	public void reqFbAffair(int op, int a, int b) { sendReq(Const.MSG_CLIENT_FUBEN_REQUEST, op, a, b); }

	// equipment forging
	public void reqEnforceEquip(int eq, int m1, int m2, byte num) { sendReq(Const.MSG_CLIENT_ENFORCE_EQUIP, eq, m1, m2, num); }
	public void reqQueryEnforce(int eq, int m1, int m2, byte num) { sendReq(Const.MSG_CLIENT_QUERY_ENFORCE, eq, m1, m2, num); }
	public void reqGreendEquip(int eq, int mat) { sendReq(Const.MSG_CLIENT_GREEND_EQUIP, eq, mat); }
	public void reqRefineEquip(int eq, int attr, int m1, int m2, byte num) {
		sendReq(Const.MSG_CLIENT_REFINE_EQUIP, eq, attr, m1, m2, num);
	}
	public void reqSettingOrnament(int eq, int mat) { sendReq(Const.MSG_CLIENT_ORNAMENT_SETTING, eq, mat); }
	public void reqCarveOrnament(int eq, int val, int m1, int m2, byte num) {
		sendReq(Const.MSG_CLIENT_ORNAMENT_CARVE, eq, val, m1, m2, num);
	}
	public void reqPetSetting(int eq, int n, int mat) { sendReq(Const.MSG_CLIENT_XIANGQIAN, eq, n, mat); }
	// TIANDUAN ops 1 rate, 2 tianduan, 11 repair, then 1 for a worn equipment slot (E) or 0 for a pack index (P)
	public void reqQueryTianduanE(int eq, int attr, int m0, int m1, int m2, int cnt) {
		sendReq(Const.MSG_CLIENT_TIANDUAN, (byte) 1, (byte) 1, eq, attr, m0, m1, m2, cnt);
	}
	public void reqQueryTianduanP(int eq, int attr, int m0, int m1, int m2, int cnt) {
		sendReq(Const.MSG_CLIENT_TIANDUAN, (byte) 1, (byte) 0, eq, attr, m0, m1, m2, cnt);
	}
	public void reqExecTianduanE(int eq, int attr, int fqm, int m0, int m1, int m2, int cnt) {
		sendReq(Const.MSG_CLIENT_TIANDUAN, (byte) 2, (byte) 1, eq, attr, fqm, m0, m1, m2, cnt);
	}
	public void reqExecTianduanP(int eq, int attr, int fqm, int m0, int m1, int m2, int cnt) {
		sendReq(Const.MSG_CLIENT_TIANDUAN, (byte) 2, (byte) 0, eq, attr, fqm, m0, m1, m2, cnt);
	}
	public void reqExecRepairE(int eq, int mat) { sendReq(Const.MSG_CLIENT_TIANDUAN, (byte) 11, (byte) 1, eq, mat); }
	public void reqExecRepairP(int eq, int mat) { sendReq(Const.MSG_CLIENT_TIANDUAN, (byte) 11, (byte) 0, eq, mat); }

	// mall, charge and prize screens
	public void reqEnterEShop() { sendReq(Const.MSG_CLIENT_LIST_MALL, m_eshopTab); }
	public void reqBuyEItem(int id, int num, int pay) { sendReq(Const.MSG_CLIENT_BUY_EITEM, id, num, pay); }
	public static void reqCharge(int type, String no, String pwd, int money) { sendReq(Const.MSG_CLIENT_CHARGE, type, no, pwd, money); }
	public void reqPayInfo(String order, int amount) { sendReq(Const.MSG_CLIENT_CHANNEL_PAY_REQUEST, order, amount); }
	// FIRSTCHARGE ops 3 take the reward, 4 charge limits
	public void reqGetFirstChargeReward() { sendReq(Const.MSG_CLIENT_FIRSTCHARGE, (byte) 3); }
	public void reqChargeLimitInfo() { sendReq(Const.MSG_CLIENT_FIRSTCHARGE, (byte) 4); }
	// WEEK_CHARGE ops (as WeekCharge.recv): 1 week, 11 one day, 2 stage, 3 day reward, 4 stage reward
	public void reqWeekCharge() { sendReq(Const.MSG_CLIENT_WEEK_CHARGE, (byte) 1); }
	public void reqWeekChargeDay(int day) { sendReq(Const.MSG_CLIENT_WEEK_CHARGE, (byte) 11, day); }
	public void reqWeekChargeLeiji(int idx) { sendReq(Const.MSG_CLIENT_WEEK_CHARGE, (byte) 2, idx); }
	public void reqWeekChargeGetRewardDay(int day) { sendReq(Const.MSG_CLIENT_WEEK_CHARGE, (byte) 3, day); }
	public void reqWeekChargeGetRewardLeiji(int idx) { sendReq(Const.MSG_CLIENT_WEEK_CHARGE, (byte) 4, idx); }
	// ROTARYTABLE ops 2 start, 3 refresh; BLACKJACK ops 1 enter, 2 start, 3 bet, 4 result; TREASURE ops as Treasure.recv
	public void reqRotaryTableStart(int lv) { sendReq(Const.MSG_CLIENT_ROTARYTABLE, (byte) 2, lv); }
	public void reqRotaryTableRefresh() { sendReq(Const.MSG_CLIENT_ROTARYTABLE, (byte) 3); }
	public void reqBlackJackEnter() { sendReq(Const.MSG_CLIENT_BLACKJACK, (byte) 1); }
	public void reqBlackJackStart(boolean again) { sendReq(Const.MSG_CLIENT_BLACKJACK, (byte) 2, again); }
	public void reqBlackJackBetOn() { sendReq(Const.MSG_CLIENT_BLACKJACK, (byte) 3); }
	public void reqBlackJackResult(int[] comp, int[] mine, int[] rest) { sendReq(Const.MSG_CLIENT_BLACKJACK, (byte) 4, comp, mine, rest); }
	public void reqTreasure(int op) { sendReq(Const.MSG_CLIENT_TREASURE, (byte) op); }
	public void reqTreasureBuyPadge(int num) { sendReq(Const.MSG_CLIENT_TREASURE, (byte) 3, num); }
	public void reqTreasureExchange(int idx, int num) { sendReq(Const.MSG_CLIENT_TREASURE, (byte) 4, idx, num); }
	// KUAFU_ZBRACE: the caller's KuaFuZBRace.MSG_OP_* byte, then the fields
	public void reqKuaFuZbRace(int op) { sendReq(Const.MSG_CLIENT_KUAFU_ZBRACE, (byte) op); }
	public void reqZbRaceTakeBox(int op, int box) { sendReq(Const.MSG_CLIENT_KUAFU_ZBRACE, (byte) op, box); }
	public void reqZbRaceTuoguan(int op, boolean on) { sendReq(Const.MSG_CLIENT_KUAFU_ZBRACE, (byte) op, on); }
	public void reqZbRaceGetVsDetail(int op, int lv, int ridA, int ridB) {
		sendReq(Const.MSG_CLIENT_KUAFU_ZBRACE, (byte) op, lv, ridA, ridB);
	}
	public void reqZbRaceTakeTouzhuReward(int op, int lv, int ridA, int ridB, int idx) {
		sendReq(Const.MSG_CLIENT_KUAFU_ZBRACE, (byte) op, lv, ridA, ridB, idx);
	}
	public void reqZbRaceTou(int op, int lv, int ridA, int ridB, int idx, int money) {
		sendReq(Const.MSG_CLIENT_KUAFU_ZBRACE, (byte) op, lv, ridA, ridB, idx, money);
	}
	// SYS_NEWMAIL ops 2 detail, 3 take the attachment
	public void reqNewMailQueryDetail(int id) { sendReq(Const.MSG_CLIENT_SYS_NEWMAIL, (byte) 2, id); }
	public void reqNewMailFetch(int id) { sendReq(Const.MSG_CLIENT_SYS_NEWMAIL, (byte) 3, id); }

	// pets: DO_PET carries the caller's op byte (12 lock); PET_TALENT ops 1 data, 2 upgrade, 3 condition, or the caller's op
	public void reqPet(int op, int pet) { sendReq(Const.MSG_CLIENT_DO_PET, (byte) op, pet); }
	public void reqPet(int op, int pet, int v) { sendReq(Const.MSG_CLIENT_DO_PET, (byte) op, pet, v); }
	public void reqPet(int op, int pet, int v, int v2) { sendReq(Const.MSG_CLIENT_DO_PET, (byte) op, pet, v, v2); }
	public void reqLockPet(byte pet) { sendReq(Const.MSG_CLIENT_DO_PET, (byte) 12, pet); }
	public void reqPetSkillup(int op, byte pet, int ind, boolean useBook) { sendReq(Const.MSG_CLIENT_PET_SKILL, op, pet, ind, useBook); }
	public void reqPetSkillLearn(byte pet, int book, int lockCnt, int[] locked) {
		sendReq(Const.MSG_CLIENT_PETSKILL_LEARN, (byte) 1, pet, book, lockCnt, locked);
	}
	public void reqPetSkillLearnXian(byte pet, int book, int skill) {
		sendReq(Const.MSG_CLIENT_PETSKILL_LEARN, (byte) 2, pet, book, skill);
	}
	public void reqPetTalent(byte pet, int tab) { sendReq(Const.MSG_CLIENT_PET_TALENT, (byte) 1, pet, tab); }
	public void reqUpgradePetTalent(byte pet, int tab, int talent) { sendReq(Const.MSG_CLIENT_PET_TALENT, (byte) 2, pet, tab, talent); }
	public void reqPetTalentCondition(byte pet, int tab, int talent) { sendReq(Const.MSG_CLIENT_PET_TALENT, (byte) 3, pet, tab, talent); }
	public void reqPetTalentDeal(int op, byte pet) { sendReq(Const.MSG_CLIENT_PET_TALENT, (byte) op, pet); }
	public void reqQueryDoYuanying(byte op, int yuan, byte pet) { sendReq(Const.MSG_CLIENT_UPDATE_YUANYING, op, yuan, pet); }
	public void reqQueryDoYuanying(byte op, int yuan, byte pet, int skill) {
		sendReq(Const.MSG_CLIENT_UPDATE_YUANYING, op, yuan, pet, skill);
	}
	public void reqQueryDoYuanying(byte op, int yuan, byte pet, int skill, int item) {
		sendReq(Const.MSG_CLIENT_UPDATE_YUANYING, op, yuan, pet, skill, item);
	}

	// fabao: INFO_FABAO ops as FabaoSys.recvFabaoData
	public void reqFabaoInfo(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 2, fb); }
	public void reqFabaoExecXilian(int fb, int item) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 3, fb, item); }
	public void reqFabaoExecMingke(int fb, int kong, int item) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 4, fb, kong, item); }
	public void reqFabaoExecShengjie(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 5, fb); }
	public void reqFabaoExecXiangqian(int fb, int kong, int item) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 6, fb, kong, item); }
	public void reqFabaoExecZhaichu(int fb, int kong) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 7, fb, kong); }
	public void reqFabaoExecActive(int fb, boolean active) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 8, fb, active); }
	public void reqFabaoExecLock(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 9, fb); }
	public void reqFabaoShengXianQuery(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 11, fb); }
	public void reqFabaoShengXianExec(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 12, fb); }
	public void reqFabaoTransXSAttr(int fb, int sel) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 13, fb, sel); }
	public void reqFabaoShenQiBitVal(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 14, fb); }
	public void reqFabaoActiveStar(int fb, int star) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 15, fb, star); }
	public void reqFabaoHuaShenExec(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 16, fb); }
	public void reqFabaoQueryFSRate(int fb, int sel, int flag) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 17, fb, sel, flag); }
	public void reqFabaoUpgradeXSAttr(int fb, int sel, int num) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 18, fb, sel, num); }
	public void reqFabaoQueryFSData(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 19, fb); }
	public void reqFabaoExecDel(int fb) { sendReq(Const.MSG_CLIENT_INFO_FABAO, (byte) 99, fb); }

	// jianling: QUERY_JIANLINGPACK carries a JianLingSys.OP_* byte (or the caller's op), then the fields
	public void reqJianLingPack(int op) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, (byte) op); }
	public void reqInfoJianLingPack(int idx, int op) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, (byte) op, idx); }
	public void reqJianLingZhaohuan(boolean useTB) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_ZHAOHUAN, useTB);
	}
	public void reqJianLingDestory(int[] sel) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_DESTROY, sel); }
	public void reqJianLingDestorySingle(int idx) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_DESTROY_SINGLE, idx);
	}
	public void reqJianLingPickOut(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_PICK_OUT, idx); }
	public void reqJianLingEnforceQuery(int idx, boolean guiyuan, boolean senior) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK,
				guiyuan ? JianLingSys.OP_JIANLING_GUIYUAN_QUERY : JianLingSys.OP_JIANLING_ENFORCE_QUERY, idx, guiyuan, senior);
	}
	public void reqJianLingEnforce(int idx, boolean guiyuan, boolean senior) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK,
				guiyuan ? JianLingSys.OP_JIANLING_GUIYUAN : JianLingSys.OP_JIANLING_ENFORCE, idx, guiyuan, senior);
	}
	public void reqJianLingUpgradeQuery(int idx) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_UPGRADE_QUERY, idx);
	}
	public void reqJianLingUpgrade(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_UPGRADE, idx); }
	public void reqJianLingRefreshQuery(int idx) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_REFRESH_QUERY, idx);
	}
	public void reqJianLingRefresh(int idx, int lock) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_REFRESH, idx, lock);
	}
	public void reqJianLingRefreshSave(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_REFRESH_SAVE, idx); }
	public void reqJianLingCombine(int[] input, boolean baohu) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_COMBINE, input, baohu);
	}
	public void reqJianLingChenghaoDetail() { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_CHENGHAO); }
	public void reqJianLingRedPromot(int idx, int lockCnt, boolean baohu) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_RED_PROMOT, idx, lockCnt, baohu);
	}
	public void reqJianLingOutlookData() { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_OUTLOOKDATA); }
	public void reqJianLingOutlookUse(int use, int type, int sub) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_OUTLOOK_USE, use, type, sub);
	}
	public void reqJianLingNizhuan(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_NIZHUAN, idx); }
	public void reqJianyiMingke(int idx, int zhen, int kong, int stone) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANYI_MINGKE, idx, zhen, kong, stone);
	}
	public void reqJianLingPackDestroy(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_PACK_DESTORY, idx); }
	public void reqJianLingPackSort() { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_PACK_SORT); }
	public void reqJianLingPackSuitOn(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_PACK_SUITON, idx); }
	public void reqJianLingSuitOff() { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_PACK_SUITOFF); }
	public void reqJianLingLock(int idx, boolean lock, String pwd) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_PACK_LOCK, idx, lock, pwd);
	}
	public void reqJianYiLock(int idx, boolean lock, String pwd) {
		sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANYI_PACK_LOCK, idx, lock, pwd);
	}
	public void reqJianYiStoneDrop(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANYI_PACK_DROP, idx); }
	public void reqJianYiPackSort() { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANYI_PACK_SORT); }
	public void reqJianLingRonglian(int idx) { sendReq(Const.MSG_CLIENT_QUERY_JIANLINGPACK, JianLingSys.OP_JIANLING_RONGLIAN, idx); }
	// ---- server messages ----
	// ---- server messages (H8). Layouts: b byte, ub unsigned byte, s short, i int, str string ----

	private boolean isOpen(Object s) {
		return s != null && s == m_screen;
	}

	public void recvMessage(int cmd, ReadStream rs) {
		Role r = getChar();
		int op, id;
		switch (cmd) {
		case Const.MSG_SERVER_USE_CHAR:
			recvUseChar(rs);
			break;
		case Const.MSG_SERVER_CHANGE_SCENE:
		case Const.MSG_SERVER_TRANS_SCENE:
			recvScene(rs);
			break;
		case Const.MSG_SERVER_JUMP_POINT:
		case Const.MSG_SERVER_SYNC_POS:
			// b x, b y, b face (same scene)
			r.setCPos(rs.decodeByte(), rs.decodeByte(), rs.decodeByte());
			m_map.center(r.posx, r.posy, r.offsetx, r.offsety);
			m_map.Refresh();
			break;
		case Const.MSG_SERVER_SCENE_PLAYER:
			recvScenePlayer(rs);
			break;
		case Const.MSG_SERVER_UPDATE_POS: {
			// i id, s x, s y (pixels: tile * 32 + offset)
			Player p = m_pm.findPlayer(rs.decodeInt());
			int x = rs.decodeShort(), y = rs.decodeShort();
			if (p != null && p != r)
				p.Movenext(x, y);
			break;
		}
		case Const.MSG_SERVER_QUERY_PLAYER_INFO:
			recvPlayerInfo(rs);
			break;
		case Const.MSG_SERVER_UPDATE_PLAYER: {
			// i id, s ride, b ride speed, s ride equip, b ride equip class, s weapon, b weapon level,
			// s armor, b armor class, b state, b weapon effect, b shape, b panda
			Player p = m_pm.findPlayer(rs.decodeInt());
			int ride = rs.decodeShort(), rsp = rs.decodeByte(), re = rs.decodeShort(), rc = rs.decodeByte();
			int wp = rs.decodeShort(), wl = rs.decodeByte(), ar = rs.decodeShort(), ac = rs.decodeByte();
			int st = rs.decodeByte();
			byte we = rs.decodeByte(), sh = rs.decodeByte(), pa = rs.decodeByte();
			if (p instanceof NPlayer)
				((NPlayer) p).changePlayer(ride, rsp, re, rc, wp, wl, ar, ac, st, we, sh, pa);
			break;
		}
		case Const.MSG_SERVER_UPDATE_NP_INFO: {
			// i id, b kind (1 fabao, 2 jingjie, 3 wing, 4 tianduan look), i value
			Player p = m_pm.findPlayer(rs.decodeInt());
			op = rs.decodeByte();
			int v = rs.decodeInt();
			if (p instanceof NPlayer) {
				NPlayer np = (NPlayer) p;
				if (op == 1)
					np.changeFabao(v);
				else if (op == 2)
					np.changeJingjie(v);
				else if (op == 3)
					np.changeWing((byte) v);
				else
					np.changeTiduanLook((byte) v);
			}
			break;
		}
		case Const.MSG_SERVER_UPDATE_TEAM:
			recvUpdateTeam(rs);
			break;
		case Const.MSG_SERVER_SCENE_NPC:
			// b count, count * npc record (see readNpc)
			for (int n = rs.decodeByte(); n > 0; n--)
				addNpc(readNpc(rs));
			break;
		case Const.MSG_SERVER_ADD_NPC:
			addNpc(readNpc(rs));
			break;
		case Const.MSG_SERVER_REMOVE_NPC:
			// s id
			removeNpc(rs.decodeShort());
			break;
		case Const.MSG_SERVER_UPDATE_NPC_FLAG: {
			// s id, b flag (low nibble mark, high nibble tag)
			CNPC n = findNpc(rs.decodeShort());
			int f = rs.decodeByte();
			if (n != null)
				n.setFlag(f);
			break;
		}
		case Const.MSG_SERVER_NPC_MOVE: {
			// s id, b direction, s speed (pixels per second), i duration ms (then it stops)
			CNPC n = findNpc(rs.decodeShort());
			int dir = rs.decodeByte(), sp = rs.decodeShort(), t = rs.decodeInt();
			if (n != null) {
				n.direction = (byte) dir;
				n.speed = sp;
				n.speednext = 0;
				n.walktime = System.currentTimeMillis();
				n.desttime = n.walktime + t;
			}
			break;
		}
		case Const.MSG_SERVER_NPC_EFFECT: {
			// s id, b effect
			CNPC n = findNpc(rs.decodeShort());
			int e = rs.decodeByte();
			if (n != null)
				n.get_NPCeffect(e);
			break;
		}
		case Const.MSG_SERVER_NPC_SAY: {
			// s id, str text
			CNPC n = findNpc(rs.decodeShort());
			String s = rs.decodeString();
			if (n != null)
				n.addBotMsg(s);
			break;
		}
		case Const.MSG_SERVER_MONSTER:
			// b count, count * monster record (see readEnemy)
			m_enemies.removeAllElements();
			for (int n = rs.decodeByte(); n > 0; n--)
				addEnemy(readEnemy(rs));
			break;
		case Const.MSG_SERVER_MONSTER_ADD:
			addEnemy(readEnemy(rs));
			break;
		case Const.MSG_SERVER_MONSTER_REMOVE:
			// s id
			removeEnemy(rs.decodeShort());
			break;
		case Const.MSG_SERVER_LIST_OBJECT:
			Map.loadMapObject(rs);
			break;
		case Const.MSG_SERVER_ADD_OBJECT:
			m_map.AddMapObject(rs);
			break;
		case Const.MSG_SERVER_UPDATE_OBJECT:
			m_map.UpdateObject(rs);
			break;
		case Const.MSG_SERVER_REMOVE_OBJECT:
			m_map.RemoveObject(rs);
			break;
		case Const.MSG_SERVER_DO_OBJECT:
		case Const.MSG_SERVER_USE_RESULT:
		case Const.MSG_SERVER_ITEM_COMBINE:
		case Const.MSG_SERVER_ADD_HOT:
		case Const.MSG_SERVER_ADD_BLACK:
		case Const.MSG_SERVER_MAIL_ACK:
		case Const.MSG_SERVER_TIANDUAN_INHERIT:
		case Const.MSG_SERVER_WATCH_BATTLE:
		case Const.MSG_SERVER_BATTLE_REPLAY:
			// b result (1 ok), str tip
			rs.decodeByte();
			addScrollTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_PATH:
		case Const.MSG_SERVER_AUTOPATH_POS:
			// s map, b x, b y
			autoPath(rs.decodeShort(), rs.decodeByte(), rs.decodeByte());
			break;
		case Const.MSG_SERVER_MISSION_PATH:
			// s task id, s map, b x, b y: the place the arrows lead to; walked to when the task is tracked
			r.missionPath_id = rs.decodeShort();
			r.missionPathPos = new int[] { rs.decodeShort(), rs.decodeByte(), rs.decodeByte() };
			m_arrowAt = -1;
			if (r.m_bMissonPursueOn)
				autoPath(r.missionPathPos[0], r.missionPathPos[1], r.missionPathPos[2]);
			break;
		case Const.MSG_SERVER_AUTO_SEEK:
			// b seeking (1 on), str tip
			r.m_isSeeking = rs.decodeByte() == 1;
			addScrollTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_QUERY_RLOC:
			r.gotRLoc(rs);
			break;

		// tasks
		case Const.MSG_SERVER_LIST_TASK:
			// b count, count * (s id, str name)
			for (int n = rs.decodeByte(); n > 0; n--)
				r.addTask(rs.decodeShort(), rs.decodeString());
			break;
		case Const.MSG_SERVER_INFO_TASK:
		case Const.MSG_SERVER_TASK_INFO:
			// s id, str "target|desc|award"
			id = rs.decodeShort();
			r.setTaskDesc(id, rs.decodeString());
			if (m_nbType == 3 && m_curTask.getID() == id)
				showTask();
			break;
		case Const.MSG_SERVER_UPDATE_TASK:
			// b op (1 add, 2 changed, 3 removed), s id, op 1: str name
			op = rs.decodeByte();
			id = rs.decodeShort();
			if (op == 1)
				r.addTask(id, rs.decodeString());
			else if (op == 2)
				r.updateTask(id);
			else
				r.removeTask(id);
			break;
		case Const.MSG_SERVER_AVAILABLE_TASK:
		case Const.MSG_SERVER_SYS_POP:
			// str text
			m_prompt.setPromptMsg(rs.decodeString());
			break;

		// npc interaction
		case Const.MSG_SERVER_OPEN_INTERACT:
			// empty body
			m_interact = new Interact(this);
			openScreen(m_interact);
			break;
		case Const.MSG_SERVER_INTERACT:
			m_interact.recv(rs);
			break;
		case Const.MSG_SERVER_CLOSE_INTERACT:
			closeInteract();
			break;
		case Const.MSG_SERVER_DO_ARTIFACT:
			m_interact.getArtifactRes(rs);
			break;
		case Const.MSG_SERVER_RECV_RATE:
			// i value, b rate
			m_interact.setShenqiZhuzaoVal(rs.decodeInt(), rs.decodeByte());
			break;
		case Const.MSG_SERVER_LEARN_SKILL:
			// s skill id, ub level, str tip
			r.addSkill(rs.decodeShort(), rs.decodeUByte());
			addScrollTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_ANSEWER_QUESTION:
			// str question, str answer1..answer4
			m_prompt.setPromptQuestion(rs.decodeString(), rs.decodeString(), rs.decodeString(),
					rs.decodeString(), rs.decodeString());
			break;
		case Const.MSG_SERVER_ANSEWER_IMAGE:
			// b opt (1 input, 2 notice), str question, image
			m_prompt.setPromptQuestionImage(rs.decodeByte(), rs.decodeString(), rs);
			break;
		case Const.MSG_SERVER_BEGIN_XING:
			// str question
			m_prompt.setPromptXing(rs.decodeString());
			break;
		case Const.MSG_SERVER_PROMPT:
			// b kind (1 boss question, else message), str text
			if (rs.decodeByte() == 1)
				m_prompt.setPromptBoss(rs.decodeString());
			else
				m_prompt.setPromptMsg(rs.decodeString());
			break;

		// battle
		case Const.MSG_SERVER_ENTER_BATTLE:
			// a battle still ending keeps the stream and enters it once it is over
			if (m_battle != null)
				m_battle.recvBattle = rs;
			else
				recvEnterBattle(rs);
			break;
		case Const.MSG_SERVER_ENTER_WATCH:
			recvWatch(rs, 1);
			break;
		case Const.MSG_SERVER_ENTER_BATTLE_REPLAY:
			recvWatch(rs, 2);
			break;
		case Const.MSG_SERVER_BATTLE:
		case Const.MSG_SERVER_WATCHING_BATTLE:
		case Const.MSG_SERVER_EXEC_BATTLE_REPLAY:
			m_battle.recvBattle(rs);
			break;
		case Const.MSG_SERVER_BATTLE_OVER:
			m_battle.battleOver(rs);
			break;
		case Const.MSG_SERVER_END_WATCH:
			m_battle.EndWatchBattle();
			break;
		case Const.MSG_SERVER_PK:
			// i inviter id, str text
			m_prompt.setPrompt(8, rs.decodeInt(), rs.decodeString());
			break;
		case Const.MSG_SERVER_MATCH:
			// i inviter id, str text
			m_prompt.setPrompt(2, rs.decodeInt(), rs.decodeString());
			break;
		case Const.MSG_SERVER_BUFF:
			recvBuff(rs);
			break;

		// the character
		case Const.MSG_SERVER_UPDATE_CHAR:
			recvUpdateChar(rs);
			break;
		case Const.MSG_SERVER_LIST_TITLE:
			// b count, count * s title id, s title in use (0 none)
			if (r.m_titles == null)
				r.m_titles = new short[Role.MAX_TITLE];
			for (int n = rs.decodeByte(); n > 0; n--)
				r.addTitle(rs.decodeShort());
			r.setTitle(rs.decodeShort());
			break;
		case Const.MSG_SERVER_UPDATE_TITLE:
			// b op (1 add, 2 in use, 3 removed), s title id
			op = rs.decodeByte();
			id = rs.decodeShort();
			if (op == 1)
				r.addTitle(id);
			else if (op == 2)
				r.changeTitle(id);
			else
				r.removeTitle(id);
			break;
		case Const.MSG_SERVER_GET_NICK: {
			// b count, count * (str nick, b state (2 in use), str desc)
			int n = rs.decodeByte();
			r.m_nicks = new String[n];
			r.m_nickSt = new int[n];
			r.m_nick_descs = new String[n];
			for (int i = 0; i < n; i++) {
				r.m_nicks[i] = rs.decodeString();
				r.m_nickSt[i] = rs.decodeByte();
				r.m_nick_descs[i] = rs.decodeString();
			}
			r.initNick();
			break;
		}
		case Const.MSG_SERVER_JINGJIE:
			m_pBadge.recvJingjie(rs);
			break;
		case Const.MSG_SERVER_QUERY_SKILL:
		case Const.MSG_SERVER_LIST_SKILL:
			// b count, count * (s id, ub level)
			for (int n = rs.decodeByte(); n > 0; n--)
				r.addSkill(rs.decodeShort(), rs.decodeUByte());
			break;
		case Const.MSG_SERVER_UPDATE_SKILL:
			// s id, ub level
			r.addSkill(rs.decodeShort(), rs.decodeUByte());
			break;
		case Const.MSG_SERVER_SKILL_DESC: {
			// s id, str desc, str desc2
			SkillDef sd = findSkill(rs.decodeShort());
			sd.desc = rs.decodeString();
			sd.desc2 = rs.decodeString();
			break;
		}
		case Const.MSG_SERVER_GET_SAVE_VAL:
			recvSaveVal(rs);
			break;

		// items
		case Const.MSG_SERVER_QUERY_PACK:
			recvPack(rs);
			break;
		case Const.MSG_SERVER_UPDATE_PACK: {
			// s index, s item id (0 empties the slot), then item body and s count
			int ind = rs.decodeShort();
			id = rs.decodeShort();
			if (id == 0) {
				r.clearPack(ind);
			} else {
				PItem pi = new PItem(id);
				readPItem(pi, rs);
				pi.m_num = rs.decodeShort();
				r.setPack(ind, pi);
				checkPackFull();
			}
			break;
		}
		case Const.MSG_SERVER_UPDATE_OPSN_PACK:
			// b opened pages, b permanent cells
			r.openPackage(rs.decodeByte());
			r.m_nPermanentPackCell = rs.decodeByte();
			break;
		case Const.MSG_SERVER_INFO_PACK: {
			// s index, item body
			PItem pi = r.getPack(rs.decodeShort());
			if (pi != null) {
				readPItem(pi, rs);
				pi.m_querying = false;
			}
			break;
		}
		case Const.MSG_SERVER_QUERY_EQUIP:
			// b count, count * (b slot, s item id, item body)
			for (int n = rs.decodeByte(); n > 0; n--) {
				int pos = rs.decodeByte();
				PItem pi = new PItem(rs.decodeShort());
				readPItem(pi, rs);
				r.setEquip(pos, pi);
			}
			r.changeAnim();
			break;
		case Const.MSG_SERVER_UPDATE_EQUIP: {
			// b slot, s item id (0 empties the slot), then item body
			int pos = rs.decodeByte();
			id = rs.decodeShort();
			if (id == 0) {
				r.clearEquip(pos);
			} else {
				PItem pi = new PItem(id);
				readPItem(pi, rs);
				r.updateEquip(pos, pi, true);
			}
			break;
		}
		case Const.MSG_SERVER_OUTFIT: {
			// b op (1 put on, 2 take off), b slot, b result; result 1: s pack index; op 1 result 0: str tip
			op = rs.decodeByte();
			int pos = rs.decodeByte();
			if (rs.decodeByte() == 1) {
				int ind = rs.decodeShort();
				if (op == 1)
					r.equip(pos, ind);
				else
					r.unequip(pos, ind);
				r.changeAnim(pos);
			}
			rs.setCursor(0);
			if (isOpen(m_backpack))
				m_backpack.gotOutfitAck(rs);
			break;
		}
		case Const.MSG_SERVER_SORT:
			// b kind (1 pack: QUERY_PACK body, 2 bank: as Interact.recvBankSort reads)
			if (rs.decodeByte() == 1)
				recvPack(rs);
			else
				m_interact.recvBankSort(rs);
			break;
		case Const.MSG_SERVER_ITEM_DEF: {
			// s id, b type, b level, b sex (1 female), str name, s pic
			id = rs.decodeShort();
			CItem it = ItemManager.getInstance().getYetItem(id);
			if (it == null) {
				it = new CItem(id);
				ItemManager.getInstance().addItem(it);
			}
			it.m_type = rs.decodeByte();
			it.m_level = rs.decodeByte();
			it.m_sex = rs.decodeByte() == 1;
			it.m_name = rs.decodeString();
			it.m_pic = rs.decodeShort();
			it.m_ok = true;
			break;
		}
		case Const.MSG_SERVER_ITEM_DESC: {
			// s id, str desc, str from, str use
			CItem it = ItemManager.getInstance().getItem(rs.decodeShort());
			it.m_desc = rs.decodeString();
			it.m_from = rs.decodeString();
			it.m_use = rs.decodeString();
			it.needRemake = true;
			break;
		}
		case Const.MSG_SERVER_ENFORCE_EQUIP:
			m_equipd.getEnforceRes(rs);
			break;
		case Const.MSG_SERVER_QUERY_ENFORCE:
			m_equipd.getEnforceInfo(rs);
			break;
		case Const.MSG_SERVER_BLUED_EQUIP:
			m_equipd.getBluedRes(rs);
			break;
		case Const.MSG_SERVER_GREEND_EQUIP:
			m_equipd.getGreendRes(rs);
			break;
		case Const.MSG_SERVER_REFINE_EQUIP:
			m_equipd.getRefineRes(rs);
			break;
		case Const.MSG_SERVER_ORNAMENT_SETTING:
			m_equipd.getSettingRes(rs);
			break;
		case Const.MSG_SERVER_ORNAMENT_CARVE:
			m_equipd.getCarveRes(rs);
			break;
		case Const.MSG_SERVER_XIANGQIAN:
			if (m_equipd != null)
				m_equipd.getPetSetting(rs);
			else if (m_backpack != null)
				m_backpack.getPetSetting(rs);
			break;
		case Const.MSG_SERVER_TIANDUAN:
			m_equipTianDuan.recv(rs);
			break;

		// pets
		case Const.MSG_SERVER_QUERY_PET:
			// b count, count * pet record
			for (int i = r.getPetNum() - 1; i >= 0; i--)
				r.removePet(i);
			for (int i = 0, n = rs.decodeByte(); i < n; i++) {
				Pet p = new Pet();
				readPet(p, rs);
				r.addPet(i, p);
			}
			r.loadPet();
			break;
		case Const.MSG_SERVER_UPDATE_PET:
			recvUpdatePet(rs);
			break;
		case Const.MSG_SERVER_PET_PARAM: {
			// b pet index, pet record
			Pet p = r.getPet(rs.decodeByte());
			readPet(p, rs);
			break;
		}
		case Const.MSG_SERVER_UPDATE_PET_SKILL: {
			// b pet index, b count, count * (s id, ub level)
			Pet p = r.getPet(rs.decodeByte());
			p.clearSkill();
			for (int n = rs.decodeByte(); n > 0; n--)
				p.addSkill(rs.decodeShort(), rs.decodeUByte());
			p.mapToActiveSkill();
			break;
		}
		case Const.MSG_SERVER_DO_PET:
			// b op; 11 pet armour: b result (0: str tip); 7 rename: b result, str tip
			if (rs.decodeByte() == 7 && m_petShow != null) {
				m_petShow.setPetChgNameResult(rs.decodeByte(), rs.decodeString());
			} else if (isOpen(m_petShow)) {
				rs.setCursor(0);
				m_petShow.getPetEquipResult(rs);
			} else if (rs.decodeByte() == 0) {
				addScrollTip(rs.decodeString());
			}
			break;
		case Const.MSG_SERVER_PET_TALENT:
			m_petShow.recvTalent(rs);
			break;
		case Const.MSG_SERVER_PETSKILL_LEARN:
			m_petShow.recvskillLearn(rs);
			break;
		case Const.MSG_SERVER_PET_SKILL:
			if (isOpen(m_petShow))
				m_petShow.getPetSkillupResult(rs);
			else
				m_backpack.getPetbookResult(rs);
			break;
		case Const.MSG_SERVER_RECV_YUANYING:
			if (!isOpen(m_petYuanying))
				openScreen(m_petYuanying = new PetYuanying(this));
			m_petYuanying.recv(rs);
			break;
		case Const.MSG_SERVER_UPDATE_YUANYING:
			m_petYuanying.recvMsgUpdate(rs);
			break;

		// other players
		case Const.MSG_SERVER_TEAM:
			recvTeam(rs);
			break;
		case Const.MSG_SERVER_LIST_NEAR:
		case Const.MSG_SERVER_QUERY_HOT:
		case Const.MSG_SERVER_LIST_BLACK:
		case Const.MSG_SERVER_LIST_SHITU:	// master and apprentices, as the lists above
		case Const.MSG_SERVER_LIST_FUQI:
			if (!isOpen(m_nearPlayerD)) {
				// asked from the hunting view: the list picks its target name (type 2)
				Interact h = isOpen(m_interact) ? m_interact : null;
				openScreen(m_nearPlayerD = new NearPlayerD(this));
				if ((m_huntAct = h) != null)
					m_nearPlayerD.setType(2);
			}
			m_nearPlayerD.gotNearPlayer(rs);
			break;
		case Const.MSG_SERVER_CLOSE_PLAYER:
			if (!isOpen(m_closePlayer))
				openScreen(m_closePlayer = new ClosePlayer(this));
			m_closePlayer.gotPlayer(rs);
			break;
		case Const.MSG_SERVER_PLAYER_DETAIL:
			m_playerInfo = PlayerInfo.getIns(this);
			m_playerInfo.gotInfo(rs);
			if (!isOpen(m_interact))
				openScreen(m_playerInfo);
			break;
		case Const.MSG_SERVER_OTHER_PACK:
			PlayerInfo.getIns(this).getEquipInfo(rs);
			break;
		case Const.MSG_SERVER_OTHER_PET:
			PlayerInfo.getIns(this).getPetInfo(rs);
			break;
		case Const.MSG_SERVER_HOT_ONLINE:
			// str name, b online
			addScrollTip("好友" + rs.decodeString() + (rs.decodeByte() == 1 ? "上线了" : "下线了"));
			break;
		case Const.MSG_SERVER_CHAT:
			recvChat(rs);
			break;
		case Const.MSG_SERVER_SYS_MSG2CHAT:
			// str text
			addSysMsg(rs.decodeString());
			break;
		case Const.MSG_SERVER_SWITCH_INFO:
			// i channel mask (1 world, 2 nearby, 4 battle, 8 guild)
			m_chnInfo = rs.decodeInt();
			break;
		case Const.MSG_SERVER_SYS_TIP:
		case Const.MSG_SERVER_REMIND:
		case Const.MSG_SERVER_ARENA:
			// str text
			addScrollTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_SYS_RTIP:
			// str text
			addRightTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_BILLBOARD:
		case Const.MSG_SERVER_QUERY_BILL:
		case Const.MSG_SERVER_RECV_ACTIVITY:
			// str text
			m_prompt.setPromptBill(rs.decodeString());
			break;
		case Const.MSG_SERVER_SYS_NEWMAIL:
			// b op: 0 new mail (no body), 1 list, 2 detail, 3 fetch (as MailAttachment reads them)
			op = rs.decodeByte();
			if (op == 0) {
				m_hasSysMail = true;
			} else if (op == 1) {
				if (!isOpen(m_mailAttachment))
					openScreen(m_mailAttachment = new MailAttachment(this));
				m_mailAttachment.recvList(rs);
			} else if (op == 2) {
				m_mailAttachment.recvDetail(rs);
			} else {
				m_mailAttachment.recvFetch(rs);
			}
			break;
		case Const.MSG_SERVER_MAIL:
			// str sender, str text
			m_prompt.setPromptMsg(rs.decodeString() + ":" + rs.decodeString());
			break;
		case Const.MSG_SERVER_SAFE_TRADE:
			// b op (1 trade request: i id, str text; 3 the trade window, as Trade.recv reads it; 4 the trade ended: str tip; else str tip)
			op = rs.decodeByte();
			if (op == 3) {
				if (!isOpen(m_trade))
					openScreen(m_trade = new Trade(this));
				m_trade.recv(rs);
			} else if (op == 4) {
				if (isOpen(m_trade))
					closeScreen();
				addScrollTip(rs.decodeString());
			} else {
				rs.setCursor(0);
				recvInvite(rs, 1);
			}
			break;
		case Const.MSG_SERVER_BANGPAI:
			// b op (1 invitation: i id, str text; else str tip)
			recvInvite(rs, 6);
			break;
		case Const.MSG_SERVER_INVITE_ALLY:
			// i inviter id, str text
			m_prompt.setPrompt(10, rs.decodeInt(), rs.decodeString());
			break;
		case Const.MSG_SERVER_MY_BANG:
			// i bang id (0 none), str name, b rank, b tang, b manager, b bangzhu state
			r.setBang(rs.decodeInt(), rs.decodeString(), rs.decodeByte(), rs.decodeByte());
			r.setAdmin(rs.decodeByte() == 1);
			r.setBangZhuState(rs.decodeByte());
			break;
		case Const.MSG_SERVER_DISCONNECT:
		case Const.MSG_SERVER_EXITTIP:
			// str text; confirming quits
			m_prompt.setPrompt(7, 0, rs.decodeString());
			break;

		// shops and activity panels
		case Const.MSG_SERVER_PSHOP_PUT:
			// b op (1 put: b slot, s id, b type (0 item, 1 pet), i count, i price; 2 taken down: b slot; else str tip)
			op = rs.decodeByte();
			if (op == 1) {
				r.addPShop(rs.decodeByte(), rs.decodeShort(), rs.decodeByte(), rs.decodeInt(), rs.decodeInt());
			} else if (op == 2) {
				id = rs.decodeByte();
				r.unputPShop(id);
				if (isOpen(m_shop))
					m_shop.unputPShop(id);
			} else {
				addScrollTip(rs.decodeString());
			}
			break;
		case Const.MSG_SERVER_PSHOP_LIST: {
			// i owner id, str owner name, b count, count * (b slot, s id, b type, i count, i price, i sale id)
			m_shop = new Shop(this, 3);
			m_shop.setOwner(rs.decodeInt(), rs.decodeString());
			m_shop.setPShop(true);
			for (int n = rs.decodeByte(); n > 0; n--)
				m_shop.addPItem(rs.decodeByte(), rs.decodeShort(), rs.decodeByte(), rs.decodeInt(), rs.decodeInt(),
						rs.decodeInt());
			openScreen(m_shop);
			break;
		}
		case Const.MSG_SERVER_PSHOP_DETAIL: {
			// i owner id, b slot, then item body or pet body (by the slot's type)
			int owner = rs.decodeInt(), ind = rs.decodeByte();
			ShopItem si = owner == r.getID() ? r.getShop(ind) : null;
			PItem pi = si != null ? si.m_pitem : m_shop.getPShop(ind);
			Pet p = si != null ? si.m_pet : m_shop.getPShopPet(ind);
			if (pi != null)
				readPItem(pi, rs);
			else if (p != null)
				readPet(p, rs);
			break;
		}
		case Const.MSG_SERVER_PSHOP_BUY:
			// b result, b slot, str reason
			m_shop.soldItem(rs.decodeByte(), rs.decodeByte(), rs.decodeString());
			break;
		case Const.MSG_SERVER_PSHOP_SOLD:
			// b slot, str tip
			r.soldItem(rs.decodeByte());
			addScrollTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_LIST_ESHOP:
		case Const.MSG_SERVER_LIST_MALL:
			if (!isOpen(m_shop)) {
				openScreen(m_shop = new Shop(this, 2));
				m_shop.setCurTab(m_eshopTab);
			}
			m_shop.gotMallItems(rs);
			break;
		case Const.MSG_SERVER_BUY_EITEM:
			m_shop.buyEItem(rs);
			break;
		case Const.MSG_SERVER_CHARGE:
			m_shop.getChargeRes(rs);
			break;
		case Const.MSG_SERVER_MOBILE_SMS_BIND:
			// b result (0 refused, 1 bound, 2 the code was sent: its form opens), str tip
			op = rs.decodeByte();
			m_smsBound = op == 1;
			addScrollTip(rs.decodeString());
			if (op == 2)
				goInput(Const.FORM_USER_VERIFY_SMS_CODE);
			break;
		case Const.MSG_SERVER_FIRSTCHARGE:
			// b op; 4 charge limits (reqChargeLimitInfo): b age type (0 none, 1..3 as Shop reads), i this month's charges
			if (rs.decodeByte() == 4) {
				m_chargeLimitGot = true;
				m_chargeAgeType = rs.decodeByte();
				m_chargeTotal = rs.decodeInt();
				break;
			}
			rs.setCursor(0);
			if (!isOpen(m_firstCharge))
				openScreen(m_firstCharge = new FirstCharge(this));
			m_firstCharge.recv(rs);
			break;
		case Const.MSG_SERVER_WEEK_CHARGE:
			if (!isOpen(m_weekCharge))
				openScreen(m_weekCharge = new WeekCharge(this));
			m_weekCharge.recv(rs);
			break;
		case Const.MSG_SERVER_ROTARYTABLE:
			if (!isOpen(m_rotaryTable))
				openScreen(m_rotaryTable = new RotaryTable(this));
			m_rotaryTable.recv(rs);
			break;
		case Const.MSG_SERVER_TREASURE:
			if (!isOpen(m_treasure))
				openScreen(m_treasure = new Treasure(this));
			m_treasure.recv(rs);
			break;
		case Const.MSG_SERVER_BLACKJACK:
			if (!isOpen(m_blackJack))
				openScreen(m_blackJack = new BlackJack(this));
			m_blackJack.recv(rs);
			break;

		// fabao, gems, jianling
		case Const.MSG_SERVER_INFO_FABAO:
			if (!isOpen(m_fabaoSys))
				openScreen(m_fabaoSys = new FabaoSys(this));
			m_fabaoSys.recvFabaoData(rs);
			break;
		case Const.MSG_SERVER_INFO_GEM:
			m_fabaoSys.recvUpdateGem(rs);
			break;
		case Const.MSG_SERVER_QUERY_GEMPACK:
			// b visible cells, b count, count * (b index, s id, gem body, b count)
			r.m_visableGempack = rs.decodeByte();
			for (int n = rs.decodeByte(); n > 0; n--) {
				int ind = rs.decodeByte();
				PItem pi = new PItem(rs.decodeShort());
				readGemItem(pi, rs);
				pi.m_num = rs.decodeByte();
				r.setGemPack(ind, pi);
			}
			break;
		case Const.MSG_SERVER_INFO_GEMPACK:
			// b index, gem body
			readGemItem(r.getGemPack(rs.decodeByte()), rs);
			break;
		case Const.MSG_SERVER_QUERY_JIANLINGPACK:
			// b op, then as JianLingSys.recvJianLingSys reads for that op
			op = rs.decodeByte();
			m_jianLingSys.recvJianLingSys(op, rs);
			break;
		case Const.MSG_SERVER_UPDATE_JIANLING:
			recvJianLingPack(rs);
			break;

		// contests and events
		case Const.MSG_SERVER_CONTEST:
			recvContest(rs);
			break;
		case Const.MSG_SERVER_CONTEST_PERMISSION:
			// b op (1 the other side is ready, else str tip)
			if (rs.decodeByte() == 1)
				m_arenaCompare.setOPready();
			else
				addScrollTip(rs.decodeString());
			break;
		case Const.MSG_SERVER_DFDJ:
			// b op (1 invitation: i inviter id, str inviter name, str text; else str tip)
			if (rs.decodeByte() == 1) {
				id = rs.decodeInt();
				String name = rs.decodeString();
				m_prompt.setPrompt(12, id, rs.decodeString(), name);
			} else {
				cancelWait();
				addScrollTip(rs.decodeString());
			}
			break;
		case Const.MSG_SERVER_KUAFU_ZBRACE:
			if (!isOpen(m_kuaFuZBRace))
				openScreen(m_kuaFuZBRace = new KuaFuZBRace(this));
			m_kuaFuZBRace.recv(rs);
			break;
		case Const.MSG_SERVER_WORLDBOSS_PANEL:
		case Const.MSG_SERVER_WORLDBOSS_MAIN:
			if (!isOpen(m_worldBoss))
				openScreen(m_worldBoss = new WorldBoss(this));
			m_worldBoss.recvInfo(rs);
			break;
		case Const.MSG_SERVER_WORLDBOSS_ENCOURAGE:
			m_worldBoss.recvEncourage(rs);
			break;
		case Const.MSG_SERVER_WORLDBOSS_UPDATE:
			if (m_worldBoss != null)
				m_worldBoss.recvUpdateInfo(rs);
			break;
		case Const.MSG_SERVER_WORLDBOSS_ENTER:
			// b result (1 entered, the battle follows), str tip (on the panel, closed when it asked)
			if (rs.decodeByte() != 1) {
				String tip = rs.decodeString();
				if (isOpen(m_worldBoss))
					m_worldBoss.setTip(tip);
				else
					addScrollTip(tip);
			}
			break;
		case Const.MSG_SERVER_FUBEN_AFFIRE_ENTER:
			if (m_fubenAffair == null)
				m_fubenAffair = new FubenAffair(this);
			m_fubenAffair.recvData(rs);
			break;
		default:
			Tools.print("recvMessage: unhandled " + cmd);
		}
	}

	// USE_CHAR: b result (0, checked by MainCanvas), i id, str name, b sex (1 female), b head,
	// s level, then as CHANGE_SCENE
	private void recvUseChar(ReadStream rs) {
		rs.decodeByte();
		Role r = enterGame(rs.decodeInt(), rs.decodeString());
		r.sex = rs.decodeByte() == 1;
		r.setHead(rs.decodeByte());
		r.setLevel(rs.decodeShort());
		r.m_guideTipFlag = new boolean[12];
		r.m_magicBoxFlag = new boolean[11];
		r.loadAnim();
		recvScene(rs);
	}

	// CHANGE_SCENE: s map, b x, b y, b face; answered with CONFIRM_SCENE: s map
	private void recvScene(ReadStream rs) {
		short map = rs.decodeShort();
		changeScene(map, null, rs.decodeByte(), rs.decodeByte(), rs.decodeByte());
		if (MainCanvas.m_bSoundOn)
			MainMidlet.playBackGroundMusic(getMapBGMusic(map));
		byte[] b = new byte[2];
		Tools.appendShort(b, 0, map);
		sendMsg(Const.MSG_CLIENT_CONFIRM_SCENE, b, 2);
	}

	// SCENE_PLAYER: b op; 1: b count, count * (i id, b x, b y, b face); 2 (left): i id
	private void recvScenePlayer(ReadStream rs) {
		if (rs.decodeByte() == 1) {
			for (int n = rs.decodeByte(); n > 0; n--)
				m_pm.addPlayer(rs.decodeInt(), rs.decodeByte(), rs.decodeByte(), rs.decodeByte());
		} else {
			int id = rs.decodeInt();
			m_pm.leavePlayer(id);
			m_pm.dealRecvLeftPlayer(id);
		}
	}

	// QUERY_PLAYER_INFO: i id, str name, b sex (1 female), s level, b head, b wuxing, s weapon,
	// b weapon level, b weapon effect, s helmet, b helmet class, s armor, b armor class, s pet,
	// b pet class, s pet equip, b pet equip class, str pet name, b state, b wing, b panda, b shape
	private void recvPlayerInfo(ReadStream rs) {
		Player p = m_pm.findPlayer(rs.decodeInt());
		NPlayer np = p instanceof NPlayer ? (NPlayer) p : new NPlayer(this, 0);
		np.name = rs.decodeString();
		np.sex = rs.decodeByte() == 1;
		np.level = rs.decodeShort();
		np.head = rs.decodeByte();
		np.wuxing = rs.decodeByte();
		np.weapon = rs.decodeShort();
		np.wplevel = rs.decodeByte();
		np.wpefflevel = rs.decodeByte();
		np.helmet = rs.decodeShort();
		np.hclass = rs.decodeByte();
		np.armor = rs.decodeShort();
		np.aclass = rs.decodeByte();
		np.pet = rs.decodeShort();
		np.pclass = rs.decodeByte();
		np.PetEquip = rs.decodeShort();
		np.PetEquipClass = rs.decodeByte();
		np.petName = rs.decodeString();
		np.state = rs.decodeByte();
		np.m_wingType = rs.decodeByte();
		np.m_pandaType = rs.decodeByte();
		np.m_shapeState = rs.decodeByte();
		if (np == p) {
			np.querying = false;
			m_pm.dealRecved(np);
		}
	}

	// UPDATE_TEAM: b op (1 joined, 2 left), i captain id, i member id (member == captain: team made/closed)
	private void recvUpdateTeam(ReadStream rs) {
		int op = rs.decodeByte();
		Player cap = m_pm.findPlayer(rs.decodeInt());
		Player mem = m_pm.findPlayer(rs.decodeInt());
		if (cap == null || mem == null)
			return;
		if (op == 1) {
			cap.createTeam();
			if (mem != cap)
				cap.addTMember(mem);
		} else if (mem == cap) {
			cap.closeTeam();
		} else {
			mem.leaveTeam();
		}
	}

	// npc record: s id, s picture, str name, b type, b x, b y, b direction, b flag
	private CNPC readNpc(ReadStream rs) {
		CNPC n = new CNPC(rs.decodeShort());
		n.picid = rs.decodeShort();
		n.sname = rs.decodeString();
		n.type = rs.decodeByte();
		n.posx = rs.decodeByte();
		n.posy = rs.decodeByte();
		n.direction = rs.decodeByte();
		n.setFlag(rs.decodeByte());
		return n;
	}

	// monster record: s id, s picture, b type, b x, b y, b face
	private Enemy readEnemy(ReadStream rs) {
		Enemy e = new Enemy(this, rs.decodeShort());
		e.picid = rs.decodeShort();
		e.type = rs.decodeByte();
		e.posx = rs.decodeByte();
		e.posy = rs.decodeByte();
		e.face = rs.decodeByte();
		return e;
	}

	// ENTER_WATCH (mode 1), ENTER_BATTLE_REPLAY (mode 2): as ENTER_BATTLE
	private void recvWatch(ReadStream rs, int mode) {
		int bt = rs.decodeByte();
		startBattle(new Battle(this, bt, rs.decodeInt(), mode), rs);
	}

	// BUFF: b count, count * (i id, i seconds left, str name, str desc)
	private void recvBuff(ReadStream rs) {
		BuffInfo b = m_buffInfo;
		b.m_nBuff = rs.decodeByte();
		b.init();
		b.initList();
		b.m_recvTime = System.currentTimeMillis();
		for (int i = 0; i < b.m_nBuff; i++) {
			b.m_buffs[i].id = b.m_buffsList[i].id = rs.decodeInt();
			b.m_buffs[i].time = b.m_buffsList[i].time = rs.decodeInt();
			b.m_buffs[i].name = b.m_buffsList[i].name = rs.decodeString();
			b.m_buffs[i].desc = b.m_buffsList[i].desc = rs.decodeString();
		}
	}

	// UPDATE_CHAR: b count, count * (b key, i value); keys: 1 level, 2 exp, 3 hp, 4 max hp, 5 mp,
	// 6 max mp, 7 money, 8 tongbao, 9 damage, 10 magic damage, 11 defence, 12 hit, 13 dodge,
	// 14 speed, 15 attribute points, 16 xiang points, 17 qianneng, 18 daohang, 19 wuxing,
	// 20 menpai, 21 pk, 22 shengwang, 23 tili, 24 mobao, 31..35 attribute 1..5, 41..45 xiang 1..5
	private void recvUpdateChar(ReadStream rs) {
		Role r = getChar();
		for (int n = rs.decodeByte(); n > 0; n--) {
			int k = rs.decodeByte(), v = rs.decodeInt();
			switch (k) {
			case 1: r.setLevel(v); break;
			case 2: r.setExp(v); break;
			case 3: r.setHP(v); break;
			case 4: r.setMaxHP(v); break;
			case 5: r.setMP(v); break;
			case 6: r.setMaxMP(v); break;
			case 7: r.setMoney(v); break;
			case 8: r.setTongbao(v); break;
			case 9: r.setDamage(v); break;
			case 10: r.setMDamage(v); break;
			case 11: r.setDefence(v); break;
			case 12: r.setHit(v); break;
			case 13: r.setDodge(v); break;
			case 14: r.setSpeed(v); break;
			case 15: r.setAPoint(v); break;
			case 16: r.setXPoint(v); break;
			case 17: r.setQianneng(v); break;
			case 18: r.setDaohang(v); break;
			case 19: r.setWuxing(v); break;
			case 20: r.setMenpai(v); break;
			case 21: r.setPK(v); break;
			case 22: r.setShengwang(v); break;
			case 23: r.setTili(v); break;
			case 24: r.setMobao(v); break;
			default:
				if (k > 40)
					r.setXiang(k - 40, v);
				else if (k > 30)
					r.setAttr(k - 30, v);
			}
		}
	}

	// GET_SAVE_VAL: b count, count * (b index, i value); indexes as Const.IDX_*
	private void recvSaveVal(ReadStream rs) {
		Role r = getChar();
		for (int n = rs.decodeByte(); n > 0; n--) {
			int k = rs.decodeUByte(), v = rs.decodeInt();
			if (k == Const.IDX_MISSION_PURSUE_ON)
				r.m_bMissonPursueOn = v == 1;
			else if (k == Const.IDX_MISSION_PURSUE_IDX)
				r.m_curPursueIdx = (short) v;
			else if (k == Const.IDX_AUTO_MISSION_INTERACT)
				r.m_bAutoMissionInteract = v == 0;
			else if (k == Const.IDX_MISSION_ARROW)
				r.m_bShowMissionArrow = v == 0;
			else if (k >= Const.IDX_GUIDE_START && k <= Const.IDX_GUIDE_INFO_MAX)
				r.m_guideTipFlag[k - Const.IDX_GUIDE_START] = v == 0;
			else if (k >= Const.IDX_MAGICBOX_START && k <= Const.IDX_MAGICBOX_PET_MP_PERCENT)
				r.m_magicBoxFlag[k - Const.IDX_MAGICBOX_START] = v != 0;
			else if (k >= Const.IDX_HOTKEY_01 && k <= Const.IDX_HOTKEY_16) {
				if (k - Const.IDX_HOTKEY_01 < m_hotkeys.length)
					setHotkey(k - Const.IDX_HOTKEY_01, v);
			}
			else if (k == Const.IDX_OPTIMISE_NP_NUM)
				m_hidenp = (MainCanvas.m_opti_nNp = v) == 3;
			else if (k == Const.IDX_QIECUO_MODE)
				m_matchType = v;
			else if (k == Const.IDX_OPTION_TEAM)
				r.m_bRecvTeamReq = v == 1;
			else if (k == Const.IDX_OPTION_TRADE)
				r.m_bRecvTradeReq = v == 1;
			else if (k == Const.IDX_OPTION_QIECUO)
				r.m_bRecvQiecuoReq = v == 1;
		}
	}

	// QUERY_PACK: b opened pages, s count, count * (s index, s item id, item body, s count)
	private void recvPack(ReadStream rs) {
		Role r = getChar();
		r.openPackage(rs.decodeByte());
		r.reSetPack();
		for (int n = rs.decodeShort(); n > 0; n--) {
			int ind = rs.decodeShort();
			PItem pi = new PItem(rs.decodeShort());
			readPItem(pi, rs);
			pi.m_num = rs.decodeShort();
			r.setPack(ind, pi);
		}
		checkPackFull();
	}

	/** The pack-full guide starts when the pack fills up and its guide flag is still set (not shown yet). */
	private void checkPackFull() {
		Role r = getChar();
		if (!m_guidePackFull && r.m_guideTipFlag[Const.IDX_GUIDE_PACK_FULL - Const.IDX_GUIDE_START] && r.isPackFull()) {
			m_guidePackFull = true;
			m_guidePackFullStep = 0;
		}
	}

	// UPDATE_PET: b op; 1 (new or changed): b index, pet record; 2 (gone): b index;
	// 3 (exp): b index, i exp; 4 (state): b index, b state
	private void recvUpdatePet(ReadStream rs) {
		Role r = getChar();
		int op = rs.decodeByte(), ind = rs.decodeByte();
		if (op == 1) {
			Pet p = r.getPet(ind);
			if (p == null)
				r.addPet(ind, p = new Pet());
			readPet(p, rs);
		} else if (op == 2) {
			r.removePet(ind);
			if (isOpen(m_petShow))
				m_petShow.removePet(ind);
		} else if (op == 3) {
			r.addPetExp(ind, rs.decodeInt());
		} else {
			int old = r.getPet(ind).m_state;
			r.updatePState(ind, rs.decodeByte());
			// the fighting pet changed: the list puts it first again
			if (((old ^ r.getPet(ind).m_state) & 2) != 0 && isOpen(m_petShow)) {
				m_petShow.updatePetSort();
				return;
			}
		}
		if (isOpen(m_petShow))
			m_petShow.reloadPet();
	}

	// TEAM: b op; 1 teams nearby, 2 players without team, 3 my team's members (each as TeamD reads);
	// 4 invitation, 5 application, 6 away-member notice: i id, str text; 7 tip: str text
	private void recvTeam(ReadStream rs) {
		int op = rs.decodeByte();
		if (op >= 4 && op <= 6) {
			m_prompt.setPrompt(op == 4 ? 5 : op == 5 ? 4 : 9, rs.decodeInt(), rs.decodeString());
			return;
		}
		if (op == 1)
			m_teamD.gotNearTeam(rs);
		else if (op == 2)
			m_teamD.gotIdle(rs);
		else if (op == 3)
			m_teamD.gotMember(rs);
		else if (isOpen(m_teamD))
			m_teamD.setTip(rs.decodeString());
		else
			addScrollTip(rs.decodeString());
	}

	// invitation codes: b op (1: i inviter id, str text; else str tip)
	private void recvInvite(ReadStream rs, int type) {
		if (rs.decodeByte() == 1)
			m_prompt.setPrompt(type, rs.decodeInt(), rs.decodeString());
		else
			addScrollTip(rs.decodeString());
	}

	// CHAT: b channel (1 world: floats across the screen), i sender id, str sender name, str text
	private void recvChat(ReadStream rs) {
		int ch = rs.decodeByte();
		int id = rs.decodeInt();
		String name = rs.decodeString(), s = rs.decodeString();
		if (ch == 1)
			m_flChat.addMsg(name + ":" + s);
		else
			addSysMsg(name + ":" + s);
		Player p = m_pm.findPlayer(id);
		if (p != null)
			p.say(s);
		if (m_battle != null)
			m_battle.gotPlayerChat(id, name, s);
	}

	// UPDATE_JIANLING: b kind; 1 jianling: b count, count * (b index, jianling with id),
	// b worn (1: jianling with id); 2 jianyi stones: b count, count * (b index, s id,
	// s picture, s attribute, str value, b stars, b locked)
	private void recvJianLingPack(ReadStream rs) {
		Role r = getChar();
		if (rs.decodeByte() == 1) {
			r.initJianlingPack();
			for (int n = rs.decodeByte(); n > 0; n--) {
				int ind = rs.decodeByte();
				r.setJianLingPack(ind, readJianLing(rs));
			}
			if (rs.decodeByte() == 1)
				r.setJianLing(readJianLing(rs));
			else
				r.clearJianLing();
		} else {
			r.initJianYiPack();
			for (int n = rs.decodeByte(); n > 0; n--) {
				JianYiStoneItem s = new JianYiStoneItem();
				s.idx = rs.decodeByte();
				s.mid = rs.decodeShort();
				s.pic = rs.decodeShort();
				s.attrId = rs.decodeShort();
				s.attrVal = rs.decodeString();
				s.stars = rs.decodeByte();
				s.lock = rs.decodeByte() == 1;
				r.setJianyiPack(s.idx, s);
			}
			r.m_jianyiQueryed = true;
			if (isOpen(m_jianLingSys))
				m_jianLingSys.figureJianyiStone();
			return;
		}
		if (!isOpen(m_jianLingSys))
			return;
		// the JianLingSys page that waited for the own jianling pack (its m_waitDataToInit)
		JianLingSys jls = m_jianLingSys;
		int w = jls.m_waitDataToInit;
		jls.m_waitDataToInit = 0;
		if (w == 1 || w == 5)
			jls.initForDuanzao(w == 1 ? 0 : 1);
		else if (w == 2)
			jls.initForUpgrade();
		else if (w == 3)
			jls.initForRefresh();
		else if (w == 4)
			jls.initForCombine();
		else if (w == 12)
			jls.initForJianyi();
		else if (w == 6)
			jls.dealCombineData();
		else if (w == 7)
			jls.dealRefreshSave();
		else if (w == 8)
			jls.figureRefreshCost();
		else if (w == 9)
			jls.figureDuanzaoCost();
		else if (w == 11 || w == 14)
			jls.figureJianyiStone();
	}

	private JianLingItem readJianLing(ReadStream rs) {
		JianLingItem jl = new JianLingItem();
		readJianLingItemPack(jl, rs);
		return jl;
	}

	// CONTEST: b op; 1 panel (as ArenaCompare.recvInfo reads), 2 my record (recvMineData);
	// 3 prepare: b contest type, str tip, then as recvPrepareData reads; 4 invitation: b contest type, i id, str text
	private void recvContest(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1 || op == 2) {
			if (!isOpen(m_arenaCompare))
				openScreen(m_arenaCompare = new ArenaCompare(this, 0));	// no target yet (recvInfo sets it)
			if (op == 1) {
				m_arenaCompare.recvInfo(rs);
			} else {
				m_arenaCompare.setTab(2);
				m_arenaCompare.recvMineData(rs);
			}
		} else if (op == 3) {
			int type = rs.decodeByte();
			openScreen(m_arenaCompare = new ArenaCompare(this, type, rs.decodeString()));
			m_arenaCompare.recvPrepareData(rs);
		} else {
			int type = rs.decodeByte();
			m_prompt.setPrompt(13, type, rs.decodeInt(), rs.decodeString());
		}
	}
}
