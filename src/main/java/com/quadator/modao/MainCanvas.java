package com.quadator.modao;

import android.content.Intent;
import android.net.Uri;

import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import util.MainMidlet;

/**
 * The game's screen: game loop, keys and touches, network glue and the account screens (update,
 * title, login, register, server list, characters). In the game state the GameEngine runs.
 * getWidth/getHeight give the logical screen, so the bridge stretches the picture to the display
 * and maps touches back to logical coordinates.
 */
public class MainCanvas extends Canvas implements Runnable, CommandListener {

	// set by MainActivity before the canvas starts
	public static int SCREEN_WIDTH = 800, SCREEN_HEIGHT = 480;
	public static int SCREEN_WIDTH_REAL, SCREEN_HEIGHT_REAL;
	public static float scale_x = 1, scale_y = 1;
	public static boolean NEED_SCALE;
	public static byte MOBILE_SCREEN;
	public static boolean MOBILE_CENTER;
	public static int CENTER_X, CENTER_Y, HUGE_TYPE;
	public static String FULL_VERSION, SOFTVERSION, VERSION_CODE, MOBILE_MODEL;
	public static int INTERNALVERSION;
	public static String[] ips;
	public static int ipIndex, AD_CODE;
	public static boolean QIHU360_VERSION, m_smsVerifyNeed;
	public static String qihu360AccessToken;
	// channel builds other than 360; this build is none of them
	public static boolean ANZHI_VERSION, AYX_VERSION, BAIDU_VERSION, DANGLE_VERSION, GFAN_VERSION,
			HULUXIA_VERSION, KUYU_VERSION, MOPO_VERSION, ND_VERSION, SHUOWAN_VERSION, SOHU_VERSION,
			UC_VERSION, UUCUN_VERSION, WDJ_VERSION, YYB_VERSION, YYWAN_VERSION;
	// options
	public static boolean m_bSoundOn, m_opti_battleSkill = true, m_opti_showPet = true, m_opti_singleAromr;
	public static int m_opti_nNp;

	public static String m_waittoptip;
	public String m_waittip, m_waittip2;

	/** m_status of the running game; the account screens use Const.MAIN_* */
	public static final int STATUS_GAME = 8;
	public int m_status = Const.MAIN_SPLASH;
	public int m_key_push, m_key, fps;

	private static MainCanvas ins;
	private MainMidlet m_midlet;
	private GameEngine m_engine;
	private volatile NetClient m_net;
	private volatile boolean m_connected;
	private Vector m_queue = new Vector();
	private InputForm m_form;

	// input arriving on the UI thread, taken over at the start of each tick
	private int m_keyNext;
	private boolean m_upNext, m_pressNext;
	private static boolean s_down, s_up, s_stale;
	private static int s_curX, s_curY;
	private SuperListBox m_tList;
	private SuperListBox2nd m_tList2;
	private ScrollBar m_tBar;

	// account screens
	private int m_sel;
	private String[] m_rows = {};
	private String m_user, m_pwd, m_wait, m_msg;
	private int m_msgBack;
	private byte m_accType;
	private int m_pendCmd = -1, m_pendLen;
	private byte[] m_pendBuf;
	private int m_autoServer = -1, m_curServer = -1;
	private int[] m_srvId = {};
	private String[] m_srvName = {};
	private byte[] m_srvState = {};
	private int[] m_charId = {};
	private String[] m_charRow = {};
	private boolean m_delMode, m_loginLater;
	private byte m_newSex, m_newXiang;
	private long m_beat;

	private static final String[] TITLE_ROWS = { "进入游戏", "账号登录", "注册账号" };
	private static final String[] TITLE_ROWS_360 = { "进入游戏", "账号登录", "注册账号", "360账号登录" };
	private static final String[] SRV_STATE = { "正常", "繁忙", "爆满", "维护" };
	private static final String[] NET_ERR = { "无法连接服务器", "", "", "网络访问被拒绝", "网络连接已断开", "网络数据错误" };
	private static final int EV_DETAIL = -100, EV_RUN = -101;

	public MainCanvas(MainMidlet midlet) {
		ins = this;
		m_midlet = midlet;
		addCommand(new Command("返回", Command.SCREEN, 1));
		setCommandListener(this);
	}

	public static MainCanvas getIns() {
		return ins;
	}

	/** the static set-up of the layout tables, then the engine */
	public void init() {
		Tools.initData();
		BasicNewUI.init();
		Task.init();
		PlayerManager.init();
		Interact.init();
		ItemManager.getInstance();
		m_bSoundOn = m_midlet.getSavedSoundOn() == 1;
		m_engine = new GameEngine(this);
	}

	public void start() {
		new Thread(this).start();
		m_midlet.doAterCreate();
	}

	public GameEngine getEngine() {
		return m_engine;
	}

	public GameEngine getGameEngine() {
		return m_engine;
	}

	public int getWidth() {
		return SCREEN_WIDTH;
	}

	public int getHeight() {
		return SCREEN_HEIGHT;
	}

	// ---------------------------------------------------------------- loop

	public void run() {
		long fpsAt = System.currentTimeMillis();
		int frames = 0;
		while (ins == this) {	// a later start's canvas takes over the screen and the input
			long t = System.currentTimeMillis();
			boolean press;
			synchronized (this) {
				m_key_push = m_keyNext;
				m_keyNext = 0;
				s_up = m_upNext;
				m_upNext = false;
				press = m_pressNext;
				m_pressNext = false;
			}
			if (press) {
				if (m_tList != null)
					m_tList.downAt(Canvas.downX, Canvas.downY);
				if (m_tList2 != null)
					m_tList2.downAt(Canvas.downX, Canvas.downY);
				if (m_tBar != null)
					m_tBar.downAt(Canvas.downY);
			}
			try {
				while (!m_queue.isEmpty()) {
					Object[] m = (Object[]) m_queue.remove(0);
					recv(((Integer) m[0]).intValue(), m[1]);
				}
				if (m_status == STATUS_GAME) {
					m_engine.logic();
					if (t - m_beat > 30000) {
						m_beat = t;
						sendMsg(Const.MSG_CLIENT_HEART_BEAT, null, 0);
					}
				} else {
					handleMain();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_key_push = 0;
			s_up = false;
			repaint();
			serviceRepaints();
			frames++;
			if (t - fpsAt >= 1000) {
				fps = frames;
				frames = 0;
				fpsAt = t;
			}
			long d = (GameEngine.m_btFastAnim ? 25 : 50) - (System.currentTimeMillis() - t);	// 战斗动画加速
			try {
				Thread.sleep(d > 5 ? d : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		if (m_status == STATUS_GAME) {
			try {
				m_engine.draw(g);
			} catch (RuntimeException e) {	// as on MIDP, a failing paint loses the frame, not the game (a screen drawn before its data)
				e.printStackTrace();
			}
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		switch (m_status) {
		case Const.MAIN_CHECK_VERSION:
		case Const.MAIN_UPDATERES:
			g.setColor(0xFFE8A8);
			int y = SCREEN_HEIGHT / 2 - 80;
			g.drawSizedString("魔与道", 44, SCREEN_WIDTH / 2, y, 17);
			String[] s = { m_waittoptip, m_waittip, m_waittip2 };
			for (int i = 0; i < 3; i++)
				if (s[i] != null)
					g.drawString(s[i], SCREEN_WIDTH / 2, y + 80 + i * 36, 17);
			break;
		case Const.MAIN_TITLE:
			m_rows = QIHU360_VERSION ? TITLE_ROWS_360 : TITLE_ROWS;
			drawMenu(g, "魔与道", "确定", "退出");
			break;
		case Const.MAIN_SERVER_LIST:
			drawMenu(g, "选择服务器", "确定", "返回");
			break;
		case Const.MAIN_SELCHAR:
			drawMenu(g, m_delMode ? "选择要删除的角色" : "选择角色", "确定", "返回");
			break;
		case Const.MAIN_CREATECHAR:
			drawMenu(g, "创建角色", "确定", "返回");
			break;
		case Const.MAIN_INFOMATION:
			drawSTWindow_MidScr(g, "提示", "确定", null);
			drawYellowBack(g, CENTER_X + Tools.yellowStartX, CENTER_Y + Tools.yellowStartY, dW() - 2 * Tools.yellowStartX, Tools.yellowHeight);
			Tools.DrawTextWarp(g, m_msg, rowX() + 10, rowY(0) + 10, rowW() - 20, 0, 0);
			break;
		case Const.MAIN_SPLASH:
			break;
		default:
			drawSTWindow_MidScr(g, "请稍候", null, "返回");
			drawYellowBack(g, CENTER_X + Tools.yellowStartX, CENTER_Y + Tools.yellowStartY, dW() - 2 * Tools.yellowStartX, Tools.yellowHeight);
			g.setColor(0);
			g.drawString(m_wait, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, 17);
		}
	}

	// ---------------------------------------------------------------- input

	protected void keyPressed(int k) {
		int b = keyBit(k);
		synchronized (this) {
			m_keyNext |= b;
		}
		m_key |= b;
	}

	protected void keyReleased(int k) {
		m_key &= ~keyBit(k);
	}

	// MIDP codes from the bridge to the bit layout of m_key_push
	private static int keyBit(int k) {
		if (k >= '0' && k <= '9')
			return 1 << (k - '0');
		switch (k) {
		case '*': return 0x400;
		case '#': return 0x800;
		case -1: return 0x1000;
		case -3: return 0x2000;
		case -4: return 0x4000;
		case -2: return 0x8000;
		case -5: return 0x10000;
		case -6: return 0x20000;
		}
		return 0;
	}

	/** Android BACK: the canvas's SCREEN command acts as the back key */
	public void commandAction(Command c, Displayable d) {
		synchronized (this) {
			m_keyNext |= 0x40000;
		}
	}

	protected void pointerPressed(int x, int y) {
		s_down = true;
		s_stale = false;
		s_curX = x;
		s_curY = y;
		synchronized (this) {
			m_pressNext = true;
		}
	}

	protected void pointerDragged(int x, int y) {
		s_curX = x;
		s_curY = y;
	}

	protected void pointerReleased(int x, int y) {
		s_down = false;
		synchronized (this) {
			m_upNext = true;
		}
	}

	private static boolean in(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	// a release this tick at (x,y,w,h) whose press has not been used up (downX/downY -1000) nor dropped
	private static boolean tap(int x, int y, int w, int h) {
		return s_up && !s_stale && Canvas.downX != -1000 && Canvas.downY != -1000 && in(Canvas.upX, Canvas.upY, x, y, w, h);
	}

	public boolean isPointerReleasedInBox(int x, int y, int w, int h, boolean keep) {
		if (!tap(x, y, w, h))
			return false;
		if (!keep)
			s_up = false;
		return true;
	}

	public boolean isPointerPressingInBox(int x, int y, int w, int h) {
		return holded(x, y, w, h);
	}

	public boolean isDragRegion(int x, int y, int w, int h) {
		return holded(x, y, w, h);
	}

	public int GetPosReleaseY() {
		return Canvas.upY;
	}

	public void ClearpointerReleased() {
		s_up = false;
	}

	/** The press made so far (even one still held) is no tap on what opens now. */
	public static void dropPress() {
		s_stale = true;
	}

	/** pressed and released inside the box; used up */
	public static boolean touched(int x, int y, int w, int h) {
		if (!touchedNotclean(x, y, w, h))
			return false;
		s_up = false;
		return true;
	}

	public static boolean touchedNotclean(int x, int y, int w, int h) {
		return tap(x, y, w, h) && in(Canvas.downX, Canvas.downY, x, y, w, h);
	}

	// a press dragged past 8 px: a still tap (e.g. on a popup over a list) leaves the rows beneath alone
	public static boolean holded(int x, int y, int w, int h) {
		return s_down && Math.abs(s_curX - Canvas.downX) + Math.abs(s_curY - Canvas.downY) > 8 && in(s_curX, s_curY, x, y, w, h);
	}

	public void setTargetSuperListBox(SuperListBox t) {
		m_tList = t;
	}

	public void setTarget2ndSuperListBox(SuperListBox2nd t) {
		m_tList2 = t;
	}

	public void setTargetScrollbar(ScrollBar t) {
		m_tBar = t;
	}

	// ---------------------------------------------------------------- network

	// one connection: an early login's connection is kept
	public synchronized void createAccConn() {
		if (m_net != null)
			return;
		m_connected = false;
		m_net = new NetClient(this);
		m_net.setServer(ips[ipIndex]);
		m_net.start();
	}

	/** drops the message when not connected */
	public void sendMsg(int cmd, byte[] body, int len) {
		NetClient n = m_net;
		if (m_connected && n != null)
			n.send(cmd, body, len);
	}

	// an account request waits for the connection, which is opened if there is none
	private void request(int cmd, byte[] body, int len) {
		if (m_connected) {
			sendMsg(cmd, body, len);
			return;
		}
		m_pendCmd = cmd;
		m_pendBuf = body;
		m_pendLen = len;
		if (m_net == null)
			createAccConn();
	}

	// net events are queued as -1 - status
	public void netNotify(int status) {
		m_queue.addElement(new Object[] { Integer.valueOf(-1 - status), null });
	}

	public void setError(int len) {
		Tools.print("net frame length error " + len);
		netNotify(NetClient.PROG_ERR);
	}

	public void goErrorDetail(String stack) {
		m_queue.addElement(new Object[] { Integer.valueOf(EV_DETAIL), stack });
	}

	// r runs on the loop thread before the next tick
	private void later(Runnable r) {
		m_queue.addElement(new Object[] { Integer.valueOf(EV_RUN), r });
	}

	/** from the reader thread; buf holds the body only and is reused, so it is copied here; only the open connection's reader queues, so what a closed session's reader still hands on is dropped */
	public void handleCommand(int cmd, byte[] buf, int len) {
		synchronized (m_queue) {
			NetClient n = m_net;
			if (n != null && n.reader == Thread.currentThread())
				m_queue.addElement(new Object[] { Integer.valueOf(cmd), new ReadStream(buf, 0, len) });
		}
	}

	// the connection is left: what it queued goes, and what its reader still hands on is dropped
	private void dropNet() {
		synchronized (m_queue) {
			m_net = null;
			for (int i = m_queue.size() - 1; i >= 0; i--)
				if (((Integer) ((Object[]) m_queue.elementAt(i))[0]).intValue() > EV_DETAIL)
					m_queue.removeElementAt(i);
		}
	}

	private void recv(int cmd, Object o) {
		ReadStream rs = (ReadStream) (o instanceof ReadStream ? o : null);
		switch (cmd) {
		case -1 - NetClient.NET_CONNECTED:
			m_connected = true;
			if (m_pendCmd >= 0) {
				sendMsg(m_pendCmd, m_pendBuf, m_pendLen);
				m_pendCmd = -1;
			}
			break;
		case EV_DETAIL:
			showMsg((String) o, Const.MAIN_TITLE);
			break;
		case EV_RUN:
			((Runnable) o).run();
			break;
		// LOGIN reply: byte result (0 ok, 1 wrong account or password, 2 client too old)
		case Const.MSG_SERVER_LOGIN: {
			int r = rs.decodeByte();
			if (r != 0) {
				showMsg(r == 1 ? "账号或密码错误" : r == 2 ? "版本过低,请更新客户端" : "登录失败(" + r + ")", Const.MAIN_TITLE);
				break;
			}
			if (m_accType == 0)
				m_midlet.saveUser(m_user, m_pwd, m_midlet.getSavedSvName(), (byte) (m_bSoundOn ? 1 : 0), m_accType);
			waitFor(Const.MAIN_GSERVERWAIT, "获取服务器列表...");
			// LIST_SERVER request: empty body
			sendMsg(Const.MSG_CLIENT_LIST_SERVER, null, 0);
			break;
		}
		// REGISTER reply: byte result (0 ok, Const.ERROR_REGISTER_INVALID, Const.ERROR_REGISTER_EXIST)
		case Const.MSG_SERVER_REGISTER: {
			int r = rs.decodeByte();
			if (r == 0)
				login((byte) 0, m_user, m_pwd);
			else
				showMsg(r == Const.ERROR_REGISTER_INVALID ? "账号或密码不合要求(4-16个数字或英文字母)"
						: r == Const.ERROR_REGISTER_EXIST ? "该账号已被注册" : "注册失败(" + r + ")", Const.MAIN_TITLE);
			break;
		}
		// LIST_SERVER reply: u8 n, n x { int id, string name, byte state (0 正常 1 繁忙 2 爆满 3 维护) }
		case Const.MSG_SERVER_LIST_SERVER: {
			int n = rs.decodeUByte();
			m_srvId = new int[n];
			m_srvName = new String[n];
			m_srvState = new byte[n];
			for (int i = 0; i < n; i++) {
				m_srvId[i] = rs.decodeInt();
				m_srvName[i] = rs.decodeString();
				m_srvState[i] = rs.decodeByte();
			}
			serverRows();
			if (m_autoServer >= 0 && m_autoServer < n)
				chooseServer(m_autoServer);
			m_autoServer = -1;
			break;
		}
		// SERVERSTATE reply: int server id, byte state (as in LIST_SERVER)
		case Const.MSG_SERVER_SERVERSTATE: {
			int id = rs.decodeInt();
			byte st = rs.decodeByte();
			for (int i = 0; i < m_srvId.length; i++)
				if (m_srvId[i] == id)
					m_srvState[i] = st;
			if (st == 3) {
				serverRows();
				showMsg("服务器维护中,请选择其他服务器", Const.MAIN_SERVER_LIST);
				break;
			}
			waitFor(Const.MAIN_GSERVERWAIT, "进入服务器...");
			// LOGIN2GAME request: int server id
			byte[] b = new byte[4];
			Tools.appendInt(b, 0, id);
			sendMsg(Const.MSG_CLIENT_LOGIN2GAME, b, 4);
			break;
		}
		// LOGIN2GAME, CREATE_CHAR and DEL_CHAR replies: byte result (0 ok), then on 0 the character
		// list: u8 n, n x { int id, string name, short level, byte sex (0 男 1 女), byte xiang (0..4) }
		case Const.MSG_SERVER_LOGIN2GAME:
		case Const.MSG_SERVER_CREATE_CHAR:
		case Const.MSG_SERVER_DEL_CHAR: {
			int r = rs.decodeByte();
			if (r != 0) {
				if (cmd == Const.MSG_SERVER_LOGIN2GAME)
					showMsg("进入服务器失败(" + r + ")", Const.MAIN_SERVER_LIST);
				else
					showMsg(cmd == Const.MSG_SERVER_DEL_CHAR ? "删除角色失败"
							: r == Const.ERROR_CREATE_CHAR_FAIL ? "创建角色失败" : "角色名已存在或不合法", Const.MAIN_SELCHAR);
				break;
			}
			int n = rs.decodeUByte();
			m_charId = new int[n];
			m_charRow = new String[n];
			for (int i = 0; i < n; i++) {
				m_charId[i] = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeShort();
				int sex = rs.decodeByte();
				m_charRow[i] = name + "  " + lv + "级  " + (sex == 0 ? "男" : "女") + "  " + Const.XiangName[rs.decodeByte()];
			}
			m_delMode = false;
			charRows();
			break;
		}
		// USE_CHAR reply: byte result (0 ok) then the engine's part; the engine gets it from cursor 0
		case Const.MSG_SERVER_USE_CHAR:
			if (rs.decodeByte() != 0) {
				showMsg("进入游戏失败", Const.MAIN_SELCHAR);
				break;
			}
			m_status = STATUS_GAME;
			m_beat = System.currentTimeMillis();
			rs.setCursor(0);
			m_engine.recvMessage(cmd, rs);
			break;
		// HEART_BEAT reply: empty
		case Const.MSG_SERVER_HEART_BEAT:
			break;
		default:
			if (cmd < 0) {
				m_connected = false;
				dropNet();
				m_pendCmd = -1;
				if (m_status == STATUS_GAME)
					m_engine = new GameEngine(this);
				showMsg(NET_ERR[-1 - cmd], Const.MAIN_TITLE);
			} else {
				m_engine.recvMessage(cmd, rs);
			}
		}
	}

	// LOGIN request: byte type (0 account, 1 360 token), string account or token, string password
	// ("" with a token), int AD_CODE, string VERSION_CODE, string MOBILE_MODEL
	private void login(byte type, String user, String pwd) {
		m_accType = type;
		m_user = user;
		m_pwd = pwd;
		byte[] b = new byte[1024];
		b[0] = type;
		int n = 1;
		n += Tools.appendString2(b, n, user);
		n += Tools.appendString2(b, n, pwd);
		Tools.appendInt(b, n, AD_CODE);
		n += 4;
		n += Tools.appendString2(b, n, VERSION_CODE);
		n += Tools.appendString2(b, n, MOBILE_MODEL);
		waitFor(Const.MAIN_LOGINWAIT, "正在登录...");
		request(Const.MSG_CLIENT_LOGIN, b, n);
	}

	private void chooseServer(int i) {
		m_curServer = i;
		waitFor(Const.MAIN_SERVER_STATE, "查询服务器状态...");
		// SERVERSTATE request: int server id
		byte[] b = new byte[4];
		Tools.appendInt(b, 0, m_srvId[i]);
		sendMsg(Const.MSG_CLIENT_SERVERSTATE, b, 4);
	}

	// DEL_CHAR and USE_CHAR requests: int character id
	private void sendCharId(int cmd, int id) {
		byte[] b = new byte[4];
		Tools.appendInt(b, 0, id);
		sendMsg(cmd, b, 4);
	}

	public int getCurServerId() {
		return m_curServer >= 0 ? m_srvId[m_curServer] : 0;
	}

	// ---------------------------------------------------------------- account screens

	public void goCheckVersion() {
		m_waittip = "正在检测版本...";
		m_status = Const.MAIN_CHECK_VERSION;
		new Thread() {
			public void run() {
				m_midlet.doCheckVersion();
			}
		}.start();
	}

	/** the resource check; when it is done MainMidlet calls initTitle and createAccConn */
	public void goTitle() {
		m_status = Const.MAIN_UPDATERES;
		m_midlet.doUpdate();
	}

	/** after a skipped or started client download: the same resource check, m_waittoptip on top */
	public void goUpdate() {
		goTitle();
	}

	public void initTitle() {
		enter(Const.MAIN_TITLE);
		MainMidlet.playBackGroundMusic(MainMidlet.INDEX_BGMUSIC_LOGIN);
		if (m_loginLater) {
			m_loginLater = false;
			doPressLogin();
		}
	}

	/** 360: the token is known, log in with it (at the title when the update still runs) */
	public void doPressLogin() {
		if (m_status == Const.MAIN_SPLASH || m_status == Const.MAIN_CHECK_VERSION || m_status == Const.MAIN_UPDATERES) {
			m_loginLater = true;
			return;
		}
		later(new Runnable() {
			public void run() {
				login((byte) 1, qihu360AccessToken, "");
			}
		});
	}

	/** 360: the server chosen before the token was fetched */
	public void beginLoginPrepared(byte sidx) {
		m_autoServer = sidx;
		doPressLogin();
	}

	/** 360 account switch: leave the session, log in with the new token */
	public void doPressSwitch() {
		closeSession();
		doPressLogin();
	}

	/** leaves the session for the title (360 switch logs in again from there; the title's 退出 quits) */
	public void Exit() {
		closeSession();
	}

	// connection closed, a fresh engine, the title
	private void closeSession() {
		later(new Runnable() {
			public void run() {
				NetClient n = m_net;
				dropNet();
				m_connected = false;
				if (n != null)
					n.stop();
				m_engine = new GameEngine(MainCanvas.this);
				initTitle();
			}
		});
	}

	private void enter(int status) {
		m_sel = 0;
		m_status = status;
	}

	private void waitFor(int status, String text) {
		m_wait = text;
		m_status = status;
	}

	private void showMsg(String text, int back) {
		m_msg = text;
		m_msgBack = back;
		m_status = Const.MAIN_INFOMATION;
	}

	private void serverRows() {
		m_rows = new String[m_srvName.length];
		for (int i = 0; i < m_rows.length; i++)
			m_rows[i] = m_srvName[i] + "  (" + SRV_STATE[m_srvState[i]] + ")";
		enter(Const.MAIN_SERVER_LIST);
	}

	private void charRows() {
		int n = m_charRow.length;
		m_rows = new String[n + 2];
		System.arraycopy(m_charRow, 0, m_rows, 0, n);
		m_rows[n] = "创建角色";
		m_rows[n + 1] = m_delMode ? "取消删除" : "删除角色";
		enter(Const.MAIN_SELCHAR);
	}

	private void createRows() {
		m_rows = new String[] { "性别: " + (m_newSex == 0 ? "男" : "女"), "五行: " + Const.XiangName[m_newXiang], "输入名字并创建" };
	}

	private void handleMain() {
		int r;
		switch (m_status) {
		case Const.MAIN_CHECK_VERSION:
		case Const.MAIN_UPDATERES:
			if ((m_key_push & 0x40000) != 0)
				MIDlet.getToolkit().getHandler().sendEmptyMessage(MainMidlet.MSG_EXIT_TIP);
			break;
		case Const.MAIN_TITLE:
			m_rows = QIHU360_VERSION ? TITLE_ROWS_360 : TITLE_ROWS;
			r = menu();
			if (r == -2) {
				MIDlet.getToolkit().getHandler().sendEmptyMessage(MainMidlet.MSG_EXIT_TIP);
			} else if (r == 0) {
				String u = m_midlet.getSavedUserName();
				if (u.length() > 0)
					login((byte) 0, u, m_midlet.getSavedUserPass());
				else
					goInput(Const.FORM_USERLOGIN_NAME_3G);
			} else if (r == 1) {
				goInput(Const.FORM_USERLOGIN_NAME_3G);
			} else if (r == 2) {
				goInput(Const.FORM_USERREG_NAME);
			} else if (r == 3) {
				MainMidlet.goto360Login(MainMidlet.LOGIN_360_FIRST, (byte) 0);
			}
			break;
		case Const.MAIN_SERVER_LIST:
			r = menu();
			if (r == -2)
				initTitle();
			else if (r >= 0)
				chooseServer(r);
			break;
		case Const.MAIN_SELCHAR:
			r = menu();
			int n = m_charId.length;
			if (r == -2) {
				if (m_delMode) {
					m_delMode = false;
					charRows();
				} else {
					serverRows();
				}
			} else if (r == n) {
				m_newSex = 0;
				m_newXiang = 0;
				createRows();
				enter(Const.MAIN_CREATECHAR);
			} else if (r == n + 1) {
				m_delMode = !m_delMode;
				charRows();
			} else if (r >= 0 && m_delMode) {
				waitFor(Const.MAIN_CREATEWAIT, "正在删除角色...");
				sendCharId(Const.MSG_CLIENT_DEL_CHAR, m_charId[r]);
			} else if (r >= 0) {
				waitFor(Const.MAIN_ENTER_WAIT, "正在进入游戏...");
				sendCharId(Const.MSG_CLIENT_USE_CHAR, m_charId[r]);
			}
			break;
		case Const.MAIN_CREATECHAR:
			r = menu();
			if (r == -2) {
				charRows();
			} else if (r == 0) {
				m_newSex = (byte) (1 - m_newSex);
				createRows();
			} else if (r == 1) {
				m_newXiang = (byte) ((m_newXiang + 1) % Const.XiangName.length);
				createRows();
			} else if (r == 2) {
				goInput(Const.FORM_CREATECHAR_NAME);
			}
			break;
		case Const.MAIN_INFOMATION:
			if ((m_key_push & 0x70000) != 0 || tap(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
				if (m_msgBack == Const.MAIN_TITLE)
					initTitle();
				else if (m_msgBack == Const.MAIN_SERVER_LIST)
					serverRows();
				else
					charRows();
			}
			break;
		case Const.MAIN_SPLASH:
			break;
		default:
			// waiting for a reply; back gives up
			if ((m_key_push & 0x40000) != 0 || tap(skX(false), skY(), 120, 50))
				initTitle();
		}
	}

	// the rows of m_rows: up/down, confirm, a tap on a row or the left soft key; -2 back, -1 nothing
	private int menu() {
		int n = m_rows.length;
		if ((m_key_push & 0x1000) != 0 && m_sel > 0)
			m_sel--;
		if ((m_key_push & 0x8000) != 0 && m_sel < n - 1)
			m_sel++;
		for (int i = 0; i < n; i++)
			if (touched(rowX(), rowY(i), rowW(), Tools.GAP_32)) {
				m_sel = i;
				return i;
			}
		if ((m_key_push & 0x30000) != 0 || touched(skX(true), skY(), 120, 50))
			return n > 0 ? m_sel : -1;
		if ((m_key_push & 0x40000) != 0 || touched(skX(false), skY(), 120, 50))
			return -2;
		return -1;
	}

	private void drawMenu(Graphics g, String title, String left, String right) {
		drawSTWindow_MidScr(g, title, left, right);
		drawYellowBack(g, CENTER_X + Tools.yellowStartX, CENTER_Y + Tools.yellowStartY, dW() - 2 * Tools.yellowStartX, Tools.yellowHeight);
		drawLines(g, 0xE3B869, m_rows.length, rowX(), rowY(1), rowW(), Tools.GAP_32);
		for (int i = 0; i < m_rows.length; i++) {
			if (i == m_sel || holded(rowX(), rowY(i), rowW(), Tools.GAP_32))
				drawSelectLineBar(g, rowX(), rowY(i), rowW());
			g.setColor(0);
			g.drawString(m_rows[i], rowX() + 12, rowY(i) + Tools.SUB_CHAR, 20);
		}
	}

	private static int dW() {
		return MOBILE_SCREEN == 1 ? 480 : 800;
	}

	private static int dH() {
		return MOBILE_SCREEN == 1 ? 320 : 480;
	}

	private static int rowX() {
		return CENTER_X + Tools.yellowStartX + 20;
	}

	private static int rowW() {
		return dW() - 2 * (Tools.yellowStartX + 20);
	}

	private static int rowY(int i) {
		return CENTER_Y + Tools.yellowStartY + 8 + i * Tools.GAP_32;
	}

	// soft-key boxes at the bottom corners of the screen (GameEngine.SetMenuSKPos tests the same)
	private static int skX(boolean left) {
		return left ? 0 : SCREEN_WIDTH - 120;
	}

	private static int skY() {
		return SCREEN_HEIGHT - 50;
	}

	// ---------------------------------------------------------------- input forms

	public InputForm goInput(int type) {
		return showForm(new InputForm(this, type));
	}

	/** label: the text field's label */
	public InputForm goInput(int type, String label) {
		InputForm f = new InputForm(this, type);
		f.setLabel(label);
		return showForm(f);
	}

	public InputForm goInput(int type, Image img) {
		return showForm(new InputForm(this, type, img));
	}

	private InputForm showForm(InputForm f) {
		if (f.m_type == Const.FORM_USERLOGIN_NAME || f.m_type == Const.FORM_USERLOGIN_NAME_3G) {
			f.setInput(m_midlet.getSavedUserName());
			f.setInput2(m_midlet.getSavedUserPass());
		}
		m_form = f;
		Display.getDisplay(m_midlet).setCurrent(f);
		return f;
	}

	private void showCanvas() {
		m_form = null;
		Display.getDisplay(m_midlet).setCurrent(this);
	}

	// 4-16 digits or English letters
	private static boolean accOk(String s) {
		if (s.length() < 4 || s.length() > 16)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'))
				return false;
		}
		return true;
	}

	/** OK of an InputForm (UI thread): handled on the loop thread by formDone */
	public void next(final int type) {
		final InputForm f = m_form;
		showCanvas();
		later(new Runnable() {
			public void run() {
				formDone(type, f);
			}
		});
	}

	// the account forms are handled here, the others by the engine
	private void formDone(int type, InputForm f) {
		switch (type) {
		case Const.FORM_USERREG_NAME: {
			String u = f.getInput(), p = f.getInput2();
			if (!accOk(u) || !accOk(p)) {
				showMsg("通行证和密码需为4-16个数字或英文字母", Const.MAIN_TITLE);
			} else if (!p.equals(f.getInput3())) {
				showMsg("两次输入的密码不一致", Const.MAIN_TITLE);
			} else {
				m_user = u;
				m_pwd = p;
				// REGISTER request: string account, string password, int AD_CODE, string MOBILE_MODEL
				byte[] b = new byte[256];
				int n = Tools.appendString2(b, 0, u);
				n += Tools.appendString2(b, n, p);
				Tools.appendInt(b, n, AD_CODE);
				n += 4;
				n += Tools.appendString2(b, n, MOBILE_MODEL);
				waitFor(Const.MAIN_REGWAIT, "正在注册...");
				request(Const.MSG_CLIENT_REGISTER, b, n);
			}
			break;
		}
		case Const.FORM_USERLOGIN_NAME:
		case Const.FORM_USERLOGIN_NAME_3G:
			if (!accOk(f.getInput()) || !accOk(f.getInput2()))
				showMsg("用户名和密码需为4-16个数字或英文字母", Const.MAIN_TITLE);
			else
				login((byte) 0, f.getInput(), f.getInput2());
			break;
		case Const.FORM_CREATECHAR_NAME: {
			String name = f.getInput().trim();
			if (name.length() < Const.MIN_CHAR_NAME || name.length() > Const.MAX_CHAR_NAME) {
				showMsg("名字需为" + Const.MIN_CHAR_NAME + "-" + Const.MAX_CHAR_NAME + "个数字,字母或汉字", Const.MAIN_SELCHAR);
				break;
			}
			// CREATE_CHAR request: string name, byte sex (0 男 1 女), byte xiang (0..4)
			byte[] b = new byte[2 + name.length() * 2 + 2];
			int n = Tools.appendString2(b, 0, name);
			b[n++] = m_newSex;
			b[n++] = m_newXiang;
			waitFor(Const.MAIN_CREATEWAIT, "正在创建角色...");
			sendMsg(Const.MSG_CLIENT_CREATE_CHAR, b, n);
			break;
		}
		default:
			String[] v;
			if (type == Const.FORM_USER_VERIFY_SMS_MOBILE)
				v = new String[] { f.getInput(), f.getInput2(), f.getInput3() };
			else if (type == Const.FORM_USER_VERIFY_REAL || type == Const.FORM_USER_VERIFY_REAL_INGAME || type == Const.FORM_SET_SAFE_PASSWORD)
				v = new String[] { f.getInput(), f.getInput2() };
			else
				v = new String[] { f.getInput() };
			m_engine.inputDone(type, v);
		}
	}

	/** the login form's 注册 */
	public void next2(int type) {
		goInput(Const.FORM_USERREG_NAME);
	}

	/** cancel of an InputForm, or of the ChargeForm (type 0) */
	public void back(final int type) {
		showCanvas();
		if (type != 0 && type != Const.FORM_USERREG_NAME && type != Const.FORM_USERLOGIN_NAME
				&& type != Const.FORM_USERLOGIN_NAME_3G && type != Const.FORM_CREATECHAR_NAME)
			later(new Runnable() {
				public void run() {
					m_engine.inputBack(type);
				}
			});
	}

	/** ChargeForm OK: the mall checks the card and sends the charge */
	public void goCharge(final String no, final String pwd) {
		showCanvas();
		later(new Runnable() {
			public void run() {
				m_engine.m_shop.goChargeNew(no, pwd);
			}
		});
	}

	// ---------------------------------------------------------------- settings

	public void go(String url) {
		MIDlet.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void setSndRecord() {
		m_midlet.saveUser(m_midlet.getSavedUserName(), m_midlet.getSavedUserPass(), m_midlet.getSavedSvName(),
				(byte) (m_bSoundOn ? 1 : 0), m_midlet.getSavedAccType());
	}

	/** the hotkey bar back to its default functions */
	public void resetHotkey() {
		m_engine.resetHotkey();
	}

	/** a third-party ("接入") channel build */
	public static boolean isJieruChannel() {
		return QIHU360_VERSION;
	}

	// ---------------------------------------------------------------- draw helpers (logical coordinates)

	private static void window(Graphics g, String title, String left, String right, int back, int edge) {
		Tools.clipGame(g);
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		int w = dW(), h = dH();
		Tools.DrawRect(g, CENTER_X, CENTER_Y, w, h, back, edge);
		int tw = MOBILE_SCREEN == 1 ? 180 : 260, th = Tools.yellowStartY - 16;
		Tools.DrawRect(g, CENTER_X + (w - tw) / 2, CENTER_Y + 8, tw, th, 0x6B4420, edge);
		g.setColor(0xFFE8A8);
		g.drawString(title, CENTER_X + w / 2, CENTER_Y + 8 + (th - Tools.fh()) / 2, 17);
		softKey(g, left, true, edge);
		softKey(g, right, false, edge);
	}

	private static void softKey(Graphics g, String s, boolean left, int edge) {
		if (s == null || s.length() == 0)
			return;
		Tools.DrawRect(g, skX(left) + 4, skY() + 4, 112, 42, 0x6B4420, edge);
		g.setColor(0xFFE8A8);
		g.drawString(s, skX(left) + 60, skY() + 4 + (42 - Tools.fh()) / 2, 17);
	}

	/** the standard window: title bar and the two soft-key labels */
	public static void drawSTWindow_MidScr(Graphics g, String title, String left, String right) {
		window(g, title, left, right, 0x3C2412, 0xC8A062);
	}

	/** the world-boss skin of the window */
	public static void drawWb_STWindow_MidScr(Graphics g, String title, String left, String right) {
		window(g, title, left, right, 0x1C1A2E, 0x8C7AB4);
	}

	/** the window with one panel over the whole content area */
	public static void drawST_BK(Graphics g, String title, String left, String right) {
		drawSTWindow_MidScr(g, title, left, right);
		drawYellowBack(g, CENTER_X + Tools.yellowStartX, CENTER_Y + Tools.yellowStartY, dW() - 2 * Tools.yellowStartX, Tools.yellowHeight);
	}

	/** the tab column on the left (tabs at Tools.tabStartX/Y) and the content panel right of it */
	public static void drawSTWindowAndTabBack(Graphics g, int screen) {
		int x = CENTER_X + Tools.yellowStartX;
		int cw = Tools.tabWidth + 2 * (Tools.tabStartX - x);
		drawSelectBackDefault(g, x, CENTER_Y + Tools.yellowStartY, cw, Tools.yellowHeight);
		int px = x + cw + 4;
		drawYellowBack(g, px, CENTER_Y + Tools.yellowStartY, CENTER_X + (screen == 1 ? 480 : 800) - Tools.yellowStartX - px, Tools.yellowHeight);
	}

	public static void drawSTWindowAndTabBackTriple(Graphics g) {
		drawSTWindowAndTabBack(g, MOBILE_SCREEN);
	}

	public static void drawYellowBack(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0xF3DFA8, 0xB88A4A);
	}

	public static void drawSelectBack(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0xE9CF93, 0xA87A3C);
	}

	public static void drawSelectBackDefault(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0xD9B877, 0xA87A3C);
	}

	public static void drawSelectBackLight(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0xF8ECC8, 0xC8A062);
	}

	public static void drawSelectBackSLight(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0xF5D58A, 0xD79108);
	}

	public static void drawGrayBack(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0x3A3A3A, 0x7A7A7A);
	}

	/** the highlight of the selected list line, one row (Tools.GAP_32) high */
	public static void drawSelectLineBar(Graphics g, int x, int y, int w) {
		g.setColor(0xD79108);
		g.fillRect(x, y, w, Tools.GAP_32);
	}

	/** count separator lines from (x,y), gap apart */
	public static void drawLines(Graphics g, int color, int count, int x, int y, int width, int gap) {
		g.setColor(color);
		for (int i = 0; i < count; i++)
			g.drawLine(x, y + i * gap, x + width, y + i * gap);
	}

	public static void drawLinesDeFault(Graphics g) {
		drawLines(g, 0xE3B869, Tools.scrollCap, Tools.startLineX, Tools.startLineY, Tools.lineWidth, Tools.GAP_32);
	}

	public static void drawLinesDeFault11(Graphics g) {
		drawLines(g, 0xE3B869, Tools.scrollCap, Tools.startLineX11, Tools.startLineY, Tools.lineWidth11, Tools.GAP_32);
	}

	/** the field behind a value (dark text) */
	public void drawInfoBar(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0xFFF4D6, 0x8C5A24);
	}

	/** the new-UI field behind a value (white text) */
	public void drawNewInfoBar(Graphics g, int x, int y, int w, int h) {
		Tools.DrawRect(g, x, y, w, h, 0x2C1C10, 0x8C6A3A);
	}

	/** img stretched over the box: corners of c px, edges and middle repeated */
	public static void drawFilledBack(Graphics g, Image img, int x, int y, int w, int h, int c) {
		int iw = img.getWidth(), ih = img.getHeight(), mw = iw - 2 * c, mh = ih - 2 * c;
		for (int j = y + c; j < y + h - c; j += mh) {
			int sh = Math.min(mh, y + h - c - j);
			g.drawRegion(img, 0, c, c, sh, 0, x, j, 20);
			g.drawRegion(img, iw - c, c, c, sh, 0, x + w - c, j, 20);
			for (int i = x + c; i < x + w - c; i += mw)
				g.drawRegion(img, c, c, Math.min(mw, x + w - c - i), sh, 0, i, j, 20);
		}
		for (int i = x + c; i < x + w - c; i += mw) {
			int sw = Math.min(mw, x + w - c - i);
			g.drawRegion(img, c, 0, sw, c, 0, i, y, 20);
			g.drawRegion(img, c, ih - c, sw, c, 0, i, y + h - c, 20);
		}
		g.drawRegion(img, 0, 0, c, c, 0, x, y, 20);
		g.drawRegion(img, iw - c, 0, c, c, 0, x + w - c, y, 20);
		g.drawRegion(img, 0, ih - c, c, c, 0, x, y + h - c, 20);
		g.drawRegion(img, iw - c, ih - c, c, c, 0, x + w - c, y + h - c, 20);
	}

	/** img repeated downwards over h px */
	public static void drawFilledLine(Graphics g, Image img, int x, int y, int h) {
		int ih = img.getHeight();
		for (int j = 0; j < h; j += ih)
			g.drawRegion(img, 0, 0, img.getWidth(), Math.min(ih, h - j), 0, x, y + j, 20);
	}
}
