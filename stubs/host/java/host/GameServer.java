// Stand-in for the game server: accounts, characters, the world, battles and the character jobs, kept in memory.
package host;

import static com.quadator.modao.Const.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stands in for the game server: accounts, characters and the world in memory, one thread per
 * connection on 127.0.0.1. Frames both ways: u16 LE body length, u16 LE command, body. Handlers
 * run one at a time. Here: the account phase, the scenes (walking, jump points, NPC talk, tasks),
 * battles (monsters, PK, match, watch, replay) and the character (points, titles, nicks, skills,
 * saved values); ServerJobs adds the other jobs.
 */
public class GameServer {
	public interface Handler {
		void handle(Session s, In in) throws IOException;
	}

	public static class Account {
		public final String name;
		public String pwd;
		public final List<Chr> chars = new ArrayList<>();

		Account(String name, String pwd) {
			this.name = name;
			this.pwd = pwd;
		}
	}

	/** A character; a bot has no session. Sex 0 male 1 female, xiang 0..4 (Const.XiangName). */
	public static class Chr {
		public int id, sex, xiang, level = 1, exp, money = 100000, hp, mp, scene = 1, x = 15, y = 10;
		public String name;
		public final Map<String, Object> ext = new HashMap<>();
		public Session s;
		int server, qianneng = 100, apoint = 5, xpoint = 1, face = 8, title, task, kills, wins, homeX;
		boolean taskDone, auto;
		/** 体质 力量 敏捷 灵力 耐力, and the five xiang points */
		final int[] attr = { 10, 10, 10, 10, 10 }, xp = new int[5], nickSt = { 1, 0 };
		final Map<Integer, Integer> skills = new TreeMap<>(), saved = new TreeMap<>();
		final List<Integer> titles = new ArrayList<>();

		int maxHp() {
			return 50 + level * 10 + attr[0] * 8;
		}

		int maxMp() {
			return 30 + level * 5 + attr[3] * 6;
		}

		int val(int key) {
			switch (key) {
			case 1: return level;
			case 2: return exp;
			case 3: return hp;
			case 4: return maxHp();
			case 5: return mp;
			case 6: return maxMp();
			case 7: return money;
			case 9: return 10 + level * 2 + attr[1] * 3;
			case 10: return 10 + level * 2 + attr[3] * 3;
			case 11: return 5 + level + attr[4] * 2;
			case 12: return 80 + attr[2];
			case 13: return 5 + attr[2];
			case 14: return 10 + attr[2] * 2;
			case 15: return apoint;
			case 16: return xpoint;
			case 17: return qianneng;
			case 19: return xiang + 1;
			default: return key > 40 ? xp[key - 41] : key > 30 ? attr[key - 31] : 0;
			}
		}
	}

	public class Session {
		public Account acc;
		public Chr chr;
		int m_server, m_npc, m_talk;
		final Socket m_sock;
		final OutputStream m_os;
		final Set<Integer> m_done = new HashSet<>();
		Fight m_fight, m_watch, m_replay;
		int m_replayAt;

		Session(Socket sock) throws IOException {
			m_sock = sock;
			m_os = sock.getOutputStream();
		}

		public void send(int cmd, Out body) {
			byte[] b = body.bytes();
			byte[] f = new Out().s(b.length).s(cmd).raw(b).bytes();
			synchronized (m_os) {
				try {
					m_os.write(f);
					m_os.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		public GameServer server() {
			return GameServer.this;
		}

		void close() {
			try {
				m_sock.close();
			} catch (IOException e) {
			}
		}
	}

	/** A battle unit (type 0 monster, 1 player, 2 pet); owner null: the server plays it. */
	public static class Unit {
		public int id, level, hp, maxHp, mp, maxMp, damage, mdamage, defence, speed;
		public String name;
		int type, bid, act, val, target, defUp, sealed;
		Session owner;
		Chr chr;
		boolean gone, defend;

		boolean alive() {
			return !gone && hp > 0;
		}
	}

	/** What the item and pet jobs lend to a battle; ServerJobs may replace it (gs.lend = ...). */
	public static class Lend {
		/** The pet at pack index idx (-1: the one set to fight) as a unit, or null. */
		public Unit pet(Chr c, int idx) {
			return null;
		}

		/** Uses the pack item idx in battle: {hp, mp} restored, or null when it cannot. */
		public int[] useItem(Session s, int idx) {
			return null;
		}

		/** A monster was caught. */
		public void caught(Session s, Unit u) {
		}
	}

	public Lend lend = new Lend();

	static class Npc {
		final int id, pic, x, y;
		final String name, greet;
		final int[] opts;

		Npc(int id, int pic, String name, int x, int y, String greet, int... opts) {
			this.id = id;
			this.pic = pic;
			this.name = name;
			this.x = x;
			this.y = y;
			this.greet = greet;
			this.opts = opts;
		}
	}

	/** A scene as the shipped assets draw it (res/dat/scene.dat, res/map/<id>.map). */
	static class Scene {
		final int id, w, h;
		final int[][] trans, mobs, objs;
		final Npc[] npcs;

		/** trans: x, y, dest; mobs: id, kind, level, x, y; objs: id (1 chest, else picked up), x, y */
		Scene(int id, int w, int h, int[][] trans, Npc[] npcs, int[][] mobs, int[][] objs) {
			this.id = id;
			this.w = w;
			this.h = h;
			this.trans = trans;
			this.npcs = npcs;
			this.mobs = mobs;
			this.objs = objs;
		}
	}

	static final String[] OPT = { "", "村长的委托", "学习技能", "可接任务", "前往星寿郊外", "回到村中心", "返回星寿村", "购买兵器",
			"购买防具", "离开", "购买药品", "购买杂货", "设置安全锁", "存钱", "取钱", "存放物品", "查看仓库", "打听消息", "带我去郊外",
			"答题", "图片验证", "自动挂机", "婚姻殿堂", "拜师学艺", "饰品继承", "装备升阶", "宠物仓库", "发布通缉", "剑灵合成",
			"首充奖励", "每周充值", "幸运转盘", "天机舫", "二十一点", "世界BOSS", "跨服争霸", "副本事件", "建立帮派" };
	static final String[] MOB = { "", "野狼", "狐狸", "野猪", "仙鹤" };
	static final String[] OBJ = { "", "宝箱", "草药", "矿石" };
	static final String[] NICK = { "初出茅庐", "降妖新秀" };
	/** The skills taught, with Interact.canLearnSkill's rules: id, the role level, the skill before it and its level (0: none). */
	static final int[][] LEARN = { { 1, 10, 0, 0 }, { 2, 20, 1, 20 }, { 51, 40, 0, 0 }, { 101, 20, 0, 0 } };
	static final Map<Integer, Scene> SCENES = new HashMap<>();
	static {
		SCENES.put(1, new Scene(1, 30, 20, new int[][] { { 28, 10, 2 } }, new Npc[] {
				new Npc(1, 1, "村长", 13, 9, "年轻人，村外不太平啊。", 1, 2, 3, 17, 37, 9),
				new Npc(2, 2, "铁匠", 10, 9, "好铁打好刀。", 7, 8, 24, 25, 28, 9),
				new Npc(3, 3, "杂货商", 17, 11, "南来北往的货，应有尽有。", 10, 11, 9),
				new Npc(4, 4, "守卫", 26, 9, "出了村口就是郊外。", 4, 5, 18, 27, 9),
				new Npc(5, 5, "钱庄老板", 17, 9, "钱财存在这里最放心。", 13, 14, 15, 16, 26, 12, 9),
				new Npc(8, 1, "月老", 12, 12, "千里姻缘一线牵。", 22, 23, 9),
				new Npc(9, 4, "活动大使", 21, 9, "各种活动都在我这里。", 29, 30, 31, 32, 33, 34, 35, 36, 9) },
				new int[][] { { 101, 1, 1, 26, 12 } }, new int[][] { { 1, 12, 14 } }));
		SCENES.put(2, new Scene(2, 32, 24, new int[][] { { 1, 12, 1 } }, new Npc[] {
				new Npc(6, 4, "守卫", 3, 11, "郊外野兽多，小心。", 6, 19, 20, 21, 9) },
				new int[][] { { 201, 1, 2, 8, 10 }, { 202, 2, 3, 14, 13 }, { 203, 3, 4, 22, 11 }, { 204, 4, 5, 27, 14 } },
				new int[][] { { 2, 10, 14 }, { 3, 24, 9 } }));
	}
	static final int[][] SERVERS = { { 1, 0 }, { 2, 1 }, { 3, 3 } };
	static final String[] SERVER_NAME = { "星寿一区", "星寿二区", "测试服" };

	private final Map<Integer, List<Handler>> m_handlers = new HashMap<>();
	private final Map<String, Account> m_accounts = new HashMap<>();
	private final List<Session> m_sessions = new CopyOnWriteArrayList<>();
	private final List<Chr> m_bots = new ArrayList<>();
	private final Map<Integer, Fight> m_replays = new HashMap<>();
	private final Random m_rnd = new Random();
	private int m_nextId = 10001, m_nextFight = 1;
	private ServerSocket m_ss;
	private volatile boolean m_stop;

	public GameServer() {
		accounts();
		world();
		battles();
		character();
		ServerJobs.register(this);
	}

	/** Another handler for a request code; the handlers of a code run in the order they came. */
	public void on(int cmd, Handler h) {
		m_handlers.computeIfAbsent(cmd, k -> new ArrayList<>()).add(h);
	}

	public void start(int port) throws IOException {
		m_ss = new ServerSocket();
		m_ss.setReuseAddress(true);
		m_ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread t = new Thread(() -> {
			while (!m_stop) {
				try {
					Session s = new Session(m_ss.accept());
					m_sessions.add(s);
					Thread r = new Thread(() -> serve(s), "game-session");
					r.setDaemon(true);
					r.start();
				} catch (IOException e) {
				}
			}
		}, "game-server");
		t.setDaemon(true);
		t.start();
		Thread w = new Thread(() -> {
			while (!m_stop) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				synchronized (this) {
					wander();
					tick();
					turns();
				}
			}
		}, "game-bots");
		w.setDaemon(true);
		w.start();
	}

	public void stop() {
		m_stop = true;
		try {
			if (m_ss != null)
				m_ss.close();
		} catch (IOException e) {
		}
		for (Session s : m_sessions)
			s.close();
	}

	private void serve(Session s) {
		try {
			DataInputStream in = new DataInputStream(s.m_sock.getInputStream());
			byte[] h = new byte[4];
			while (true) {
				in.readFully(h);
				byte[] body = new byte[(h[0] & 0xff) | (h[1] & 0xff) << 8];
				in.readFully(body);
				int cmd = (h[2] & 0xff) | (h[3] & 0xff) << 8;
				List<Handler> l = m_handlers.get(cmd);
				synchronized (this) {
					for (int i = 0; l != null && i < l.size(); i++) {
						try {
							l.get(i).handle(s, new In(body));
						} catch (RuntimeException e) {
							System.err.println("game server: request " + cmd + ": " + e);
						}
					}
				}
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			m_sessions.remove(s);
			leave(s);
		}
		s.close();
	}

	/** The sessions whose character is in the game on that scene. */
	public List<Session> sessionsIn(int scene) {
		List<Session> l = new ArrayList<>();
		for (Session s : m_sessions)
			if (s.chr != null && s.chr.scene == scene)
				l.add(s);
		return l;
	}

	/** A server-side character on a scene, seen by the players there; it steps to and fro. */
	public synchronized Chr addBot(String name, int scene, int x, int y) {
		Chr c = newChr(name, m_nextId % 2, 0);
		c.scene = scene;
		c.x = c.homeX = x;
		c.y = y;
		m_bots.add(c);
		for (Session o : sessionsIn(scene))
			o.send(MSG_SERVER_SCENE_PLAYER, new Out().b(1).b(1).i(c.id).b(x).b(y).b(c.face));
		return c;
	}

	private void wander() {
		for (Chr c : m_bots) {
			if (busy(c))
				continue;
			c.x = c.x == c.homeX ? c.homeX - 1 : c.homeX;
			c.face = c.x == c.homeX ? 6 : 4;
			moved(c);
		}
	}

	private boolean busy(Chr c) {
		for (Session s : m_sessions)
			if (s.m_fight != null && s.m_fight.has(c))
				return true;
		return false;
	}

	private Chr newChr(String name, int sex, int xiang) {
		Chr c = new Chr();
		c.id = m_nextId++;
		c.name = name;
		c.sex = sex;
		c.xiang = xiang;
		c.hp = c.maxHp();
		c.mp = c.maxMp();
		c.skills.put(1, 1);
		c.titles.add(1);
		return c;
	}

	/** Every character by id: the ones of accounts and the bots. */
	private Chr chr(int id) {
		for (Chr c : m_bots)
			if (c.id == id)
				return c;
		for (Account a : m_accounts.values())
			for (Chr c : a.chars)
				if (c.id == id)
					return c;
		return null;
	}

	/** UPDATE_CHAR: b n, n*(b key, i value); see GameEngine.recvUpdateChar. */
	public void sendChar(Session s, int... keys) {
		Out o = new Out().b(keys.length);
		for (int k : keys)
			o.b(k).i(s.chr.val(k));
		s.send(MSG_SERVER_UPDATE_CHAR, o);
	}

	static void tip(Session s, String t) {
		s.send(MSG_SERVER_SYS_TIP, new Out().str(t));
	}

	// ---------------------------------------------------------------- account phase

	private static boolean accOk(String s) {
		return s.matches("[0-9A-Za-z]{4,16}");
	}

	private Out charList(Session s) {
		List<Chr> l = new ArrayList<>();
		for (Chr c : s.acc.chars)
			if (c.server == s.m_server)
				l.add(c);
		Out o = new Out().b(0).b(l.size());
		for (Chr c : l)
			o.i(c.id).str(c.name).s(c.level).b(c.sex).b(c.xiang);
		return o;
	}

	private void accounts() {
		// LOGIN: b type (0 account, 1 360 token "token-<account>"), str account, str password, ... -> b result
		on(MSG_CLIENT_LOGIN, (s, in) -> {
			int type = in.b();
			String name = in.str(), pwd = in.str();
			Account a = m_accounts.get(name);
			if (type == 1 && name.startsWith("token-") && name.length() > 6) {
				a = m_accounts.computeIfAbsent(name.substring(6), n -> new Account(n, null));
			} else if (type != 0 || a == null || !pwd.equals(a.pwd)) {
				a = null;
			}
			s.acc = a;
			s.send(MSG_SERVER_LOGIN, new Out().b(a == null ? 1 : 0));
		});
		// REGISTER: str account, str password, ... -> b result (0, ERROR_REGISTER_INVALID, ERROR_REGISTER_EXIST)
		on(MSG_CLIENT_REGISTER, (s, in) -> {
			String name = in.str(), pwd = in.str();
			int r = !accOk(name) || !accOk(pwd) ? ERROR_REGISTER_INVALID : m_accounts.containsKey(name) ? ERROR_REGISTER_EXIST : 0;
			if (r == 0)
				m_accounts.put(name, new Account(name, pwd));
			s.send(MSG_SERVER_REGISTER, new Out().b(r));
		});
		on(MSG_CLIENT_LIST_SERVER, (s, in) -> {
			Out o = new Out().b(SERVERS.length);
			for (int i = 0; i < SERVERS.length; i++)
				o.i(SERVERS[i][0]).str(SERVER_NAME[i]).b(SERVERS[i][1]);
			s.send(MSG_SERVER_LIST_SERVER, o);
		});
		on(MSG_CLIENT_SERVERSTATE, (s, in) -> {
			int id = in.i();
			s.send(MSG_SERVER_SERVERSTATE, new Out().i(id).b(state(id)));
		});
		on(MSG_CLIENT_LOGIN2GAME, (s, in) -> {
			int id = in.i();
			if (s.acc == null || state(id) == 3) {
				s.send(MSG_SERVER_LOGIN2GAME, new Out().b(1));
				return;
			}
			s.m_server = id;
			s.send(MSG_SERVER_LOGIN2GAME, charList(s));
		});
		// CREATE_CHAR: str name, b sex, b xiang -> b result (1 name taken or not allowed, ERROR_CREATE_CHAR_FAIL), list
		on(MSG_CLIENT_CREATE_CHAR, (s, in) -> {
			String name = in.str().trim();
			int sex = in.b(), xiang = in.b(), n = s.acc == null || s.m_server == 0 ? 3 : 0;
			for (Chr c : s.acc == null ? m_bots : s.acc.chars)
				if (c.server == s.m_server)
					n++;
			boolean taken = false;
			for (Account a : m_accounts.values())
				for (Chr c : a.chars)
					taken |= c.name.equals(name);
			for (Chr c : m_bots)
				taken |= c.name.equals(name);
			if (taken || name.length() < MIN_CHAR_NAME || name.length() > MAX_CHAR_NAME || sex < 0 || sex > 1 || xiang < 0 || xiang > 4) {
				s.send(MSG_SERVER_CREATE_CHAR, new Out().b(1));
			} else if (n >= 3) {
				s.send(MSG_SERVER_CREATE_CHAR, new Out().b(ERROR_CREATE_CHAR_FAIL));
			} else {
				Chr c = newChr(name, sex, xiang);
				c.server = s.m_server;
				s.acc.chars.add(c);
				s.send(MSG_SERVER_CREATE_CHAR, charList(s));
			}
		});
		on(MSG_CLIENT_DEL_CHAR, (s, in) -> {
			Chr c = own(s, in.i());
			if (c == null) {
				s.send(MSG_SERVER_DEL_CHAR, new Out().b(1));
				return;
			}
			s.acc.chars.remove(c);
			s.send(MSG_SERVER_DEL_CHAR, charList(s));
		});
		// USE_CHAR -> b 0, i id, str name, b sex (1 female), b head, s level, s map, b x, b y, b face;
		// then the character's values, skills, tasks, titles, nicks, saved values and the jobs' part
		on(MSG_CLIENT_USE_CHAR, (s, in) -> {
			Chr c = own(s, in.i());
			if (c == null) {
				s.send(MSG_SERVER_USE_CHAR, new Out().b(1));
				return;
			}
			Session old = c.s;
			if (old != null && old != s) {
				leave(old);
				old.close();
			}
			s.chr = c;
			c.s = s;
			s.send(MSG_SERVER_USE_CHAR, new Out().b(0).i(c.id).str(c.name).b(c.sex).b(0).s(c.level).s(c.scene).b(c.x).b(c.y).b(c.face));
			sendChar(s, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 31, 32, 33, 34, 35, 41, 42, 43, 44, 45);
			s.send(MSG_SERVER_LIST_SKILL, skills(c));
			Out o = new Out().b(c.task > 0 ? 1 : 0);
			if (c.task > 0)
				o.s(1).str(OPT[1]);
			s.send(MSG_SERVER_LIST_TASK, o);
			o = new Out().b(c.titles.size());
			for (int t : c.titles)
				o.s(t);
			s.send(MSG_SERVER_LIST_TITLE, o.s(c.title));
			nicks(s);
			o = new Out().b(c.saved.size());
			for (Map.Entry<Integer, Integer> e : c.saved.entrySet())
				o.b(e.getKey()).i(e.getValue());
			s.send(MSG_SERVER_GET_SAVE_VAL, o);
			// BUFF: b n, n*(i id, i seconds left, str name, str desc); a new character is blessed for two hours
			long end = (Long) c.ext.computeIfAbsent("buffEnd", k -> System.currentTimeMillis() + 7200000);
			if (end > System.currentTimeMillis())
				s.send(MSG_SERVER_BUFF, new Out().b(1).i(1).i((int) ((end - System.currentTimeMillis()) / 1000)).str("新手祝福").str("初入江湖，持续两小时"));
			ServerJobs.enter(s);
		});
		on(MSG_CLIENT_HEART_BEAT, (s, in) -> s.send(MSG_SERVER_HEART_BEAT, new Out()));
	}

	private static int state(int server) {
		for (int[] v : SERVERS)
			if (v[0] == server)
				return v[1];
		return 3;
	}

	private Chr own(Session s, int id) {
		if (s.acc != null)
			for (Chr c : s.acc.chars)
				if (c.id == id && c.server == s.m_server)
					return c;
		return null;
	}

	/** The connection ended: the character leaves its scene and its battle. */
	private void leave(Session s) {
		Chr c = s.chr;
		if (s.m_fight != null)
			quit(s.m_fight, s);
		if (s.m_watch != null)
			s.m_watch.m_watchers.remove(s);
		if (c != null) {
			c.s = null;
			s.chr = null;
			for (Session o : sessionsIn(c.scene))
				o.send(MSG_SERVER_SCENE_PLAYER, new Out().b(2).i(c.id));
		}
	}

	// ---------------------------------------------------------------- the world

	private Scene sc(Chr c) {
		return SCENES.get(c.scene);
	}

	/** The other characters on c's scene. */
	private List<Chr> others(Chr c) {
		List<Chr> l = new ArrayList<>();
		for (Session o : sessionsIn(c.scene))
			if (o.chr != c)
				l.add(o.chr);
		for (Chr b : m_bots)
			if (b.scene == c.scene && b != c)
				l.add(b);
		return l;
	}

	/** UPDATE_POS to the others on the scene: i id, s x, s y (pixels). */
	private void moved(Chr c) {
		for (Session o : sessionsIn(c.scene))
			if (o.chr != c)
				o.send(MSG_SERVER_UPDATE_POS, new Out().i(c.id).s(c.x * 32).s(c.y * 32));
	}

	/** To another scene (or tile): CHANGE_SCENE, TRANS_SCENE or JUMP_POINT; the others see it go. */
	private void moveTo(Session s, int cmd, int scene, int x, int y) {
		Chr c = s.chr;
		if (scene != c.scene)
			for (Session o : sessionsIn(c.scene))
				if (o != s)
					o.send(MSG_SERVER_SCENE_PLAYER, new Out().b(2).i(c.id));
		c.scene = scene;
		c.x = x;
		c.y = y;
		if (cmd == MSG_SERVER_JUMP_POINT) {
			s.send(cmd, new Out().b(x).b(y).b(c.face));
			moved(c);
		} else {
			s.send(cmd, new Out().s(scene).b(x).b(y).b(c.face));
		}
	}

	/** Two tiles inside the map from the transfer of scene dest that leads back. */
	private void transfer(Session s, int dest) {
		Scene d = SCENES.get(dest);
		for (int[] t : d.trans)
			if (t[2] == s.chr.scene) {
				int[] p = inside(d, t);
				moveTo(s, MSG_SERVER_CHANGE_SCENE, dest, p[0], p[1]);
				return;
			}
	}

	private static int[] inside(Scene d, int[] t) {
		int x = t[0] <= 1 ? t[0] + 2 : t[0] >= d.w - 2 ? t[0] - 2 : t[0];
		return new int[] { x, x != t[0] ? t[1] : t[1] <= 1 ? t[1] + 2 : t[1] - 2 };
	}

	private Npc npc(Session s, int id) {
		for (Npc n : sc(s.chr).npcs)
			if (n.id == id)
				return n;
		return null;
	}

	/** Village elder's mark: 1 a task to take, 2 a task to hand in. */
	private static int flag(Chr c) {
		return c.taskDone ? 0 : c.task == 0 ? 1 : c.kills >= 3 ? 2 : 0;
	}

	/** INFO_TASK text "target|desc|award"; [dmap,x,y]name[/d] is a place the task detail walks to. */
	private String taskInfo(Chr c) {
		return (c.kills < 3 ? "击败[d2,8,12]星寿郊外[/d]的野兽(" + c.kills + "/3)" : "回[d1,13,10]星寿村[/d]找村长复命")
				+ "|郊外野兽作乱，村长请你去击败三只野兽，然后回去复命。|经验200，金钱300";
	}

	private static String available(Chr c) {
		return c.task == 0 && !c.taskDone ? "村长的委托：击败星寿郊外的三只野兽（找村长领取）" : "暂时没有可接的任务";
	}

	private int m_tick;

	/**
	 * Every 3 s: the village peddler comes (ADD_NPC), calls (NPC_SAY), walks (NPC_MOVE), shines
	 * (NPC_EFFECT) and leaves (REMOVE_NPC); a monster or herb taken 4 ticks ago comes back
	 * (MONSTER_ADD, ADD_OBJECT); the bots draw and sheathe their weapon (UPDATE_PLAYER).
	 */
	@SuppressWarnings("unchecked")
	private void tick() {
		int t = m_tick++ % 6;
		for (Session s : sessionsIn(1)) {
			if (t == 0)
				s.send(MSG_SERVER_ADD_NPC, new Out().s(7).s(3).str("货郎").b(0).b(19).b(12).b(6).b(0));
			else if (t == 1)
				s.send(MSG_SERVER_NPC_SAY, new Out().s(7).str("糖葫芦，又甜又脆！"));
			else if (t == 2 || t == 4)
				s.send(MSG_SERVER_NPC_MOVE, new Out().s(7).b(t == 2 ? 6 : 4).s(32).i(2900));
			else if (t == 3)
				s.send(MSG_SERVER_NPC_EFFECT, new Out().s(7).b(1));
			else
				s.send(MSG_SERVER_REMOVE_NPC, new Out().s(7));
		}
		for (Session s : m_sessions) {
			Chr c = s.chr;
			if (c == null || s.m_fight != null)
				continue;
			Map<Integer, Integer> gone = (Map<Integer, Integer>) c.ext.computeIfAbsent("gone", k -> new HashMap<>());
			for (int[] m : sc(c).mobs)
				if (back(s, gone, m[0]))
					s.send(MSG_SERVER_MONSTER_ADD, new Out().s(m[0]).s(m[1]).b(2).b(m[3]).b(m[4]).b(4));
			for (int[] b : sc(c).objs)
				if (b[0] > 1 && back(s, gone, -b[0]))
					s.send(MSG_SERVER_ADD_OBJECT, new Out().b(0).s(b[0]).b(0).b(b[1]).b(b[2]));
		}
		for (Chr b : m_bots)
			for (Session o : t % 3 == 0 ? sessionsIn(b.scene) : new ArrayList<Session>())
				o.send(MSG_SERVER_UPDATE_PLAYER, new Out().i(b.id).s(0).b(0).s(0).b(0).s(t == 0 ? 1 : 0).b(1).s(0).b(0).b(0).b(0).b(0).b(0));
	}

	/** Whether a taken monster or object (key in m_done) has been gone 4 ticks; it is then no longer taken. */
	private boolean back(Session s, Map<Integer, Integer> gone, int k) {
		if (!s.m_done.contains(k)) {
			gone.remove(k);
			return false;
		}
		if (m_tick - gone.merge(k, m_tick, (a, b) -> a) < 4)
			return false;
		s.m_done.remove(k);
		gone.remove(k);
		return true;
	}

	private void world() {
		// CONFIRM_SCENE: s map -> SCENE_NPC, MONSTER, SCENE_PLAYER, LIST_OBJECT; the others see the character come
		on(MSG_CLIENT_CONFIRM_SCENE, (s, in) -> {
			Chr c = s.chr;
			if (c == null || in.s() != c.scene)
				return;
			Scene sc = sc(c);
			Out o = new Out().b(sc.npcs.length);
			for (Npc n : sc.npcs)
				o.s(n.id).s(n.pic).str(n.name).b(0).b(n.x).b(n.y).b(8).b(n.id == 1 ? flag(c) : 0);
			s.send(MSG_SERVER_SCENE_NPC, o);
			o = new Out().b(sc.mobs.length);
			for (int[] m : sc.mobs) {
				s.m_done.remove(m[0]);
				o.s(m[0]).s(m[1]).b(2).b(m[3]).b(m[4]).b(4);
			}
			s.send(MSG_SERVER_MONSTER, o);
			List<Chr> oth = others(c);
			o = new Out().b(1).b(oth.size());
			for (Chr p : oth)
				o.i(p.id).b(p.x).b(p.y).b(p.face);
			s.send(MSG_SERVER_SCENE_PLAYER, o);
			o = new Out().b(sc.objs.length);
			for (int[] b : sc.objs) {
				s.m_done.remove(-b[0]);
				o.b(0).s(b[0]).b(0).b(b[1]).b(b[2]);
			}
			s.send(MSG_SERVER_LIST_OBJECT, o);
			for (Session p : sessionsIn(c.scene))
				if (p != s)
					p.send(MSG_SERVER_SCENE_PLAYER, new Out().b(1).b(1).i(c.id).b(c.x).b(c.y).b(c.face));
		});
		// UPDATE_POS: b x, b y, b face of the tile entered; a transfer tile changes the scene, an object is taken
		on(MSG_CLIENT_UPDATE_POS, (s, in) -> {
			Chr c = s.chr;
			if (c == null || s.m_fight != null)
				return;
			int x = in.ub(), y = in.ub(), f = in.b();
			if (Math.abs(x - c.x) + Math.abs(y - c.y) > 1) {
				// not a step from the tile the server knows: put back (SYNC_POS)
				s.send(MSG_SERVER_SYNC_POS, new Out().b(c.x).b(c.y).b(c.face));
				return;
			}
			c.x = x;
			c.y = y;
			c.face = f;
			moved(c);
			for (int[] t : sc(c).trans)
				if (t[0] == c.x && t[1] == c.y) {
					transfer(s, t[2]);
					return;
				}
			for (int[] b : sc(c).objs)
				if (b[1] == c.x && b[2] == c.y && s.m_done.add(-b[0])) {
					c.money += 20 * b[0];
					if (b[0] == 1)
						s.send(MSG_SERVER_UPDATE_OBJECT, new Out().s(1).b(1).b(b[1]).b(b[2]));
					else
						s.send(MSG_SERVER_REMOVE_OBJECT, new Out().s(b[0]).b(b[1]).b(b[2]));
					sendChar(s, 7);
					s.send(MSG_SERVER_DO_OBJECT, new Out().b(1).str((b[0] == 1 ? "打开" : "采到") + OBJ[b[0]] + "，获得金钱" + 20 * b[0]));
				}
		});
		on(MSG_CLIENT_QUERY_PLAYER_INFO, (s, in) -> {
			Chr c = chr(in.i());
			if (c == null)
				return;
			s.send(MSG_SERVER_QUERY_PLAYER_INFO, new Out().i(c.id).str(c.name).b(c.sex).s(c.level).b(0).b(c.xiang + 1)
					.s(0).b(0).b(0).s(0).b(0).s(0).b(0).s(0).b(0).s(0).b(0).str("").b(0).b(0).b(0).b(0));
		});
		// OPEN_INTERACT: i npc -> OPEN_INTERACT, INTERACT op 2: str name, str text, b n, n*(i option, str text)
		on(MSG_CLIENT_OPEN_INTERACT, (s, in) -> {
			Npc n = s.chr == null ? null : npc(s, in.i());
			if (n == null)
				return;
			s.m_npc = n.id;
			s.send(MSG_SERVER_OPEN_INTERACT, new Out());
			options(s, n);
		});
		// INTERACT: b op (0 cancel, 1 submit), then the option id, or the index in the skill list
		on(MSG_CLIENT_INTERACT, (s, in) -> {
			Npc n = s.chr == null ? null : npc(s, s.m_npc);
			int op = in.b(), talk = s.m_talk;
			if (n == null || talk == 0 || op > 1)
				return;
			s.m_talk = 0;
			if (op == 0) {
				s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
				return;
			}
			if (talk == 1 || talk == 12 && in.left() == 4)	// an option chosen again ends the wait for the password
				option(s, n, in.i());
			else if (talk == 2)
				learn(s, n, in.i());
			else if (talk == 12)
				ServerJobs.setSafe(s, in.str());
			else if (talk == 37)
				ServerJobs.foundBang(s, in.str());
			else if (talk == 22 || talk == 23)
				ServerJobs.spouseMaster(s, talk, in.i());
			else if (talk == 27)
				ServerJobs.hunt(s, in);
			else if (talk == 26)
				ServerJobs.petBank(s, in.i(), in.i());
			else if (talk >= 4)
				bank(s, n, talk, in.i(), in.left() >= 4 ? in.i() : 0);
			else
				s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
		});
		// MONSTER_BATTLE: i monster -> ENTER_BATTLE
		on(MSG_CLIENT_MONSTER_BATTLE, (s, in) -> {
			int id = in.i();
			if (s.chr == null || s.m_fight != null)
				return;
			for (int[] m : sc(s.chr).mobs)
				if (m[0] == id && !s.m_done.contains(id))
					fightMonsters(s.chr, m);
		});
		on(MSG_CLIENT_INFO_TASK, (s, in) -> {
			if (in.i() == 1 && s.chr.task == 1)
				s.send(MSG_SERVER_INFO_TASK, new Out().s(1).str(taskInfo(s.chr)));
		});
		// CANCEL_TASK: i task -> UPDATE_TASK op 3 (removed), the elder offers it again
		on(MSG_CLIENT_CANCEL_TASK, (s, in) -> {
			Chr c = s.chr;
			if (in.i() != 1 || c.task != 1)
				return;
			c.task = c.kills = 0;
			s.send(MSG_SERVER_UPDATE_TASK, new Out().b(3).s(1));
			if (c.scene == 1)
				s.send(MSG_SERVER_UPDATE_NPC_FLAG, new Out().s(1).b(flag(c)));
			tip(s, "已放弃任务：" + OPT[1]);
		});
		on(MSG_CLIENT_AVAILABLE_TASK, (s, in) -> s.send(MSG_SERVER_AVAILABLE_TASK, new Out().str(available(s.chr))));
		// OUT_ENTRAPMENT (脱离卡死): empty -> JUMP_POINT to the scene's start point, where its first transfer brings one in
		on(MSG_CLIENT_OUT_ENTRAPMENT, (s, in) -> {
			Scene d = sc(s.chr);
			int[] p = inside(d, d.trans[0]);
			moveTo(s, MSG_SERVER_JUMP_POINT, d.id, p[0], p[1]);
			tip(s, "你已脱离卡死");
		});
		// QUERY_ACTIVITY (活动列表): empty -> RECV_ACTIVITY: str text, the activities the scenes' NPCs offer
		on(MSG_CLIENT_QUERY_ACTIVITY, (s, in) -> {
			StringBuilder b = new StringBuilder("活动列表");
			for (Scene d : SCENES.values())
				for (Npc n : d.npcs)
					for (int o : n.opts)
						if (o >= 29 && o <= 36)
							b.append('|').append(OPT[o]).append("（").append(n.name).append("）");
			s.send(MSG_SERVER_RECV_ACTIVITY, new Out().str(b.toString()));
		});
		// DIALOG_TREE_INTERACT: i node, i value; node 103 gives money once, 104 shows the way to the smith (AUTOPATH_POS)
		on(MSG_CLIENT_DIALOG_TREE_INTERACT, (s, in) -> {
			Chr c = s.chr;
			int node = in.i();
			if (node == 103 && c.ext.putIfAbsent("gift", 1) == null) {
				c.money += 100;
				sendChar(s, 7);
				tip(s, "获得金钱100");
			} else if (node == 104) {
				s.send(MSG_SERVER_AUTOPATH_POS, new Out().s(1).b(10).b(10));
			}
		});
		// ANSEWER_QUESTION: i answer index; ANSEWER_IMAGE: str answer -> a tip, money when right
		on(MSG_CLIENT_ANSEWER_QUESTION, (s, in) -> answered(s, String.valueOf(in.i())));
		on(MSG_CLIENT_ANSEWER_IMAGE, (s, in) -> answered(s, in.str()));
	}

	private void answered(Session s, String a) {
		Object right = s.chr.ext.remove("answer");
		if (right == null)
			return;
		if (right.equals(a)) {
			s.chr.money += 50;
			sendChar(s, 7);
		}
		tip(s, right.equals(a) ? "回答正确，获得金钱50" : "回答错误");
	}

	/** The digits of v as a PNG, each a 3x5 block font at 6 pixels a block (the image question). */
	static byte[] digitsPng(String v) throws IOException {
		int[] font = { 31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695 };
		BufferedImage im = new BufferedImage(v.length() * 24 + 10, 46, BufferedImage.TYPE_INT_RGB);
		for (int k = 0; k < v.length(); k++)
			for (int b = 0; b < 15 * 36; b++)
				if ((font[v.charAt(k) - '0'] >> 14 - b / 36 & 1) != 0)
					im.setRGB(8 + k * 24 + b / 36 % 3 * 6 + b % 6, 8 + b / 108 * 6 + b % 36 / 6, 0xffff40);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private ServerJobs.It[] bank(Chr c) {
		return (ServerJobs.It[]) c.ext.computeIfAbsent("bank", k -> new ServerJobs.It[320]);
	}

	/** Bank view (INTERACT op 11, SORT kind 2): s n, n*(s cell, s id, item body, s count), i money. */
	private Out bankBody(Out o, Chr c) {
		ServerJobs.It[] b = bank(c);
		int n = 0;
		for (ServerJobs.It it : b)
			n += it == null ? 0 : 1;
		o.s(n);
		for (int i = 0; i < b.length; i++)
			if (b[i] != null)
				ServerJobs.item(o.s(i).s(b[i].id), b[i]).s(b[i].num);
		return o.i((Integer) c.ext.getOrDefault("bankMoney", 0));
	}

	void bankSort(Session s) {
		ServerJobs.It[] b = bank(s.chr);
		List<ServerJobs.It> l = new ArrayList<>();
		for (ServerJobs.It it : b)
			if (it != null)
				l.add(it);
		l.sort((x, y) -> x.id - y.id);
		java.util.Arrays.fill(b, null);
		l.toArray(b);
		s.send(MSG_SERVER_SORT, bankBody(new Out().b(2), s.chr));
	}

	/** The bank's answers: talk 4 deposit, 5 withdraw money v; 6 put pack slot v (count k), 7 take bank cell v (count k). */
	private void bank(Session s, Npc n, int talk, int v, int k) {
		Chr c = s.chr;
		ServerJobs.St t = ServerJobs.st(s);
		ServerJobs.It[] b = bank(c);
		int have = (Integer) c.ext.getOrDefault("bankMoney", 0);
		if (talk == 4 || talk == 5) {
			if (v <= 0 || v > (talk == 4 ? c.money : have)) {
				tip(s, talk == 4 ? "现金不足" : "存款不足");
			} else {
				c.money -= talk == 4 ? v : -v;
				c.ext.put("bankMoney", have + (talk == 4 ? v : -v));
				sendChar(s, 7);
				tip(s, (talk == 4 ? "存入金钱" : "取出金钱") + v);
			}
			options(s, n);
			return;
		}
		ServerJobs.It it = talk == 6 ? t.at(v) : v >= 0 && v < b.length ? b[v] : null;
		k = Math.max(1, Math.min(k, it == null ? 0 : it.num));
		int f = 0;
		while (f < b.length && b[f] != null)
			f++;
		String why = it == null ? "没有这件物品" : talk == 6 && f == b.length ? "仓库已满" : null;
		if (why == null && talk == 6) {
			b[f] = k == it.num ? it : new ServerJobs.It(it.id, k);
			if (b[f] == it)
				t.pack[v] = null;
			else
				t.take(v, k);
			ServerJobs.slot(s, v);
		} else if (why == null) {
			// a whole stack moves as it is, part of one is added to the pack
			int p = t.free();
			List<Integer> l = k < it.num ? t.add(it.id, k) : p < 0 ? null : java.util.Arrays.asList(p);
			if (l == null) {
				why = "背包已满";
			} else {
				if (k == it.num) {
					t.pack[p] = it;
					b[v] = null;
				}
				it.num -= k < it.num ? k : 0;
				ServerJobs.slots(s, l);
			}
		}
		if (why != null)
			tip(s, why);
		s.m_talk = 7;
		s.send(MSG_SERVER_INTERACT, bankBody(new Out().b(11), c));
	}

	private void options(Session s, Npc n) {
		s.m_talk = 1;
		Out o = new Out().b(2).str(n.name).str(n.greet).b(n.opts.length);
		for (int k : n.opts)
			o.i(k).str(OPT[k]);
		s.send(MSG_SERVER_INTERACT, o);
	}

	private void dialog(Session s, Npc n, String text) {
		s.m_talk = 3;
		s.send(MSG_SERVER_INTERACT, new Out().b(1).str(n.name).str(text));
	}

	private void option(Session s, Npc n, int k) {
		Chr c = s.chr;
		boolean has = false;
		for (int v : n.opts)
			has |= v == k;
		if (!has || k == 9) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
		} else if (k == 1) {
			if (c.taskDone) {
				dialog(s, n, "多谢你帮忙，村子太平多了。");
			} else if (c.task == 0) {
				c.task = 1;
				s.send(MSG_SERVER_UPDATE_TASK, new Out().b(1).s(1).str(OPT[1]));
				s.send(MSG_SERVER_MISSION_PATH, new Out().s(1).s(2).b(8).b(12));
				s.send(MSG_SERVER_UPDATE_NPC_FLAG, new Out().s(n.id).b(flag(c)));
				dialog(s, n, "郊外野兽作乱，去星寿郊外击败三只野兽吧。");
			} else if (c.kills < 3) {
				dialog(s, n, "还差" + (3 - c.kills) + "只野兽，出村往东就是郊外。");
			} else {
				c.task = 0;
				c.taskDone = true;
				c.money += 300;
				s.send(MSG_SERVER_UPDATE_TASK, new Out().b(3).s(1));
				s.send(MSG_SERVER_UPDATE_NPC_FLAG, new Out().s(n.id).b(0));
				gain(s, 200);
				sendChar(s, 7);
				dialog(s, n, "干得好！这是你的报酬：经验200，金钱300。");
			}
		} else if (k == 2) {
			skillList(s);
		} else if (k >= 13 && k <= 16) {
			// INTERACT op 10: b 0 deposit / 1 withdraw, i money in the bank; op 7: b 1 (pick a pack item, with a count)
			s.m_talk = k - 9;
			if (k <= 14)
				s.send(MSG_SERVER_INTERACT, new Out().b(10).b(k - 13).i((Integer) c.ext.getOrDefault("bankMoney", 0)));
			else if (k == 15)
				s.send(MSG_SERVER_INTERACT, new Out().b(7).b(1));
			else
				s.send(MSG_SERVER_INTERACT, bankBody(new Out().b(11), c));
		} else if (k == 17) {
			// INTERACT op 37: the dialog tree, each node i id, b report, str title, str label, str content, b n, children
			s.m_talk = 8;
			Out o = new Out().b(37).i(100).b(0).str(n.name).str("").str("你想打听些什么？").b(3);
			o.i(101).b(0).str(n.name).str("郊外的野兽").str("郊外的野狼最凶，打不过就先回村补血。").b(0);
			o.i(102).b(0).str(n.name).str("村里的高人").str("铁匠年轻时是有名的剑客。").b(1);
			o.i(104).b(1).str(n.name).str("去拜访铁匠").str("").b(0);
			o.i(103).b(1).str(n.name).str("新手礼金").str("这些钱拿去用吧。").b(0);
			s.send(MSG_SERVER_INTERACT, o);
		} else if (k == 22 || k == 23) {
			ServerJobs.spouseMaster(s, k, 0);
		} else if (k == 27) {
			// INTERACT op 28: the wanted poster form (no body)
			s.m_talk = 27;
			s.send(MSG_SERVER_INTERACT, new Out().b(28));
		} else if (k == 26) {
			ServerJobs.petBank(s, -1, 0);
		} else if (k == 28) {
			s.m_talk = 0;
			ServerJobs.redJianLing(s);
		} else if (k == 18) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			s.send(MSG_SERVER_PATH, new Out().s(2).b(8).b(12));
		} else if (k == 19) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			c.ext.put("answer", "1");
			s.send(MSG_SERVER_ANSEWER_QUESTION, new Out().str("星寿村的村长住在村子的哪里？").str("村东").str("村中心").str("村西").str("郊外"));
		} else if (k == 20) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			String v = String.valueOf(1000 + m_rnd.nextInt(9000));
			int opt = (Integer) c.ext.merge("imageAsk", 1, (a, b) -> (Integer) a + (Integer) b) % 2 + 1;
			c.ext.put("answer", v);
			try {
				byte[] png = digitsPng(v);
				s.send(MSG_SERVER_ANSEWER_IMAGE, new Out().b(opt).str("请输入图中的数字").i(png.length).raw(png));
			} catch (IOException e) {
				tip(s, "验证图片生成失败");
			}
		} else if (k == 21) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			s.send(MSG_SERVER_AUTO_SEEK, new Out().b(1).str("开始自动挂机，附近的野兽会被自动攻击"));
		} else if (k == 12) {
			ServerJobs.askSafe(s);
		} else if (k == 37) {
			// INTERACT op 9: str label, b 0 (a text form, FORM_INTERACT)
			s.m_talk = 37;
			s.send(MSG_SERVER_INTERACT, new Out().b(9).str("帮派名(2-5个字)：").b(0));
		} else if (k >= 29 && k <= 36) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			ServerJobs.openPanel(s, ((Number) ServerJobs.PANELS[k - 29][1]).intValue());
		} else if (k == 24 || k == 25) {
			ServerJobs.inherit(s, k - 23);
		} else if (k == 7 || k == 8 || k == 10 || k == 11) {
			ServerJobs.npcShop(s, k == 7 ? 1 : k == 8 ? 2 : k == 10 ? 3 : 0);
		} else if (k == 3) {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			s.send(MSG_SERVER_AVAILABLE_TASK, new Out().str(available(c)));
		} else {
			s.send(MSG_SERVER_CLOSE_INTERACT, new Out());
			if (k == 4)
				moveTo(s, MSG_SERVER_TRANS_SCENE, 2, 3, 12);
			else if (k == 5)
				moveTo(s, MSG_SERVER_JUMP_POINT, c.scene, 15, 10);
			else
				moveTo(s, MSG_SERVER_TRANS_SCENE, 1, 26, 10);
		}
	}

	/** INTERACT op 8: b n, n*(s skill, s level, i qianneng, i money); a level costs (level+1)*5 qianneng, *20 money. */
	private void skillList(Session s) {
		s.m_talk = 2;
		Out o = new Out().b(8).b(LEARN.length);
		for (int[] l : LEARN) {
			int id = l[0], lv = s.chr.skills.getOrDefault(id, 0);
			o.s(id).s(lv).i((lv + 1) * 5).i((lv + 1) * 20);
		}
		s.send(MSG_SERVER_INTERACT, o);
	}

	/** LEARN_SKILL: s skill, ub level, str tip; the list again */
	private void learn(Session s, Npc n, int i) {
		Chr c = s.chr;
		if (i < 0 || i >= LEARN.length)
			return;
		int[] l = LEARN[i];
		int id = l[0], lv = c.skills.getOrDefault(id, 0);
		String why = lv >= c.level ? "等级不够，请升级后再来学。" : c.level < l[1] || c.skills.getOrDefault(l[2], 0) < l[3] ? "根基未牢，不能学习此技能。"
				: c.money < (lv + 1) * 20 ? "金钱不够，不能学习。"
				: c.qianneng < (lv + 1) * 5 ? "潜能不够，不能学习。" : null;
		if (why != null) {
			tip(s, why);
		} else {
			c.money -= (lv + 1) * 20;
			c.qianneng -= (lv + 1) * 5;
			c.skills.put(id, lv + 1);
			sendChar(s, 7, 17);
			s.send(MSG_SERVER_LEARN_SKILL, new Out().s(id).b(lv + 1).str("技能提升到" + (lv + 1) + "级"));
		}
		skillList(s);
	}

	/** The experience that takes a character from level to the next: level*level*20+20. */
	static int need(int level) {
		return level * level * 20 + 20;
	}

	/** Experience with level-ups (need); each gives 5 attribute points and 1 xiang point. */
	void gain(Session s, int exp) {
		Chr c = s.chr;
		c.exp += exp;
		while (c.exp >= need(c.level)) {
			c.exp -= need(c.level);
			c.level++;
			c.apoint += 5;
			c.xpoint++;
			c.hp = c.maxHp();
			c.mp = c.maxMp();
			tip(s, "恭喜你升到" + c.level + "级！");
		}
		sendChar(s, 1, 2, 3, 4, 5, 6, 9, 10, 11, 15, 16);
	}

	// ---------------------------------------------------------------- the character

	/** The mana a skill (ids 1..20, 51..120) takes at a level, as Role.getSkillMana. */
	static int mana(int id, int lv) {
		int j = (id - 1) % 4;
		return id < 21 ? new int[] { 6 * lv + 25, 14 * lv + 26, 20 * lv + 76, 20 * lv + 120 }[j] : new int[] { 15 * lv + 100, 35 * lv + 90, 65 * lv + 90, 40 * lv + 240 }[j];
	}

	private Out skills(Chr c) {
		Out o = new Out().b(c.skills.size());
		for (Map.Entry<Integer, Integer> e : c.skills.entrySet())
			o.s(e.getKey()).b(e.getValue());
		return o;
	}

	/** GET_NICK: b n, n*(str nick, b state (0 not owned, 1 owned, 2 worn), str how) */
	private void nicks(Session s) {
		Out o = new Out().b(NICK.length);
		for (int i = 0; i < NICK.length; i++)
			o.str(NICK[i]).b(s.chr.nickSt[i]).str(i == 0 ? "新入江湖者" : "击败十只野兽获得");
		s.send(MSG_SERVER_GET_NICK, o);
	}

	private void character() {
		// UPDATE_CHAR: i[] attribute points (5, CharInfo.subA), i[] xiang points (5), each u8 count first
		on(MSG_CLIENT_UPDATE_CHAR, (s, in) -> {
			Chr c = s.chr;
			int[] a = new int[10];
			int sa = 0, sx = 0;
			for (int k = 0, n = in.ub(); k < n; k++)
				sa += a[k] = in.i();
			for (int k = 0, n = in.ub(); k < n; k++)
				sx += a[5 + k] = in.i();
			for (int v : a)
				if (v < 0)
					sa = 1 << 20;
			if (sa > c.apoint || sx > c.xpoint) {
				tip(s, "属性点不足");
				sendChar(s, 15, 16);
				return;
			}
			c.apoint -= sa;
			c.xpoint -= sx;
			for (int k = 0; k < 5; k++) {
				c.attr[k < 2 ? 1 - k : k] += a[k];	// the request's order: 力量 体质 敏捷 灵力 耐力
				c.xp[k] += a[5 + k];
			}
			sendChar(s, 4, 6, 9, 10, 11, 12, 13, 14, 15, 16, 31, 32, 33, 34, 35, 41, 42, 43, 44, 45);
		});
		on(MSG_CLIENT_USE_TITLE, (s, in) -> {
			int t = in.i();
			if (t == 0 || s.chr.titles.contains(t))
				s.chr.title = t;
			s.send(MSG_SERVER_UPDATE_TITLE, new Out().b(2).s(s.chr.title));
		});
		on(MSG_CLIENT_USE_NICK, (s, in) -> {
			int k = in.i();
			for (int i = 0; i < NICK.length; i++)
				if (s.chr.nickSt[i] > 0)
					s.chr.nickSt[i] = i == k ? 2 : 1;
			nicks(s);
		});
		on(MSG_CLIENT_QUERY_SKILL, (s, in) -> s.send(MSG_SERVER_QUERY_SKILL, skills(s.chr)));
		// SKILL_DESC: i skill -> s skill, str desc, str desc2 (what the next level gives)
		on(MSG_CLIENT_SKILL_DESC, (s, in) -> {
			int id = in.i(), lv = s.chr.skills.getOrDefault(id, 0);
			String d = id < 51 ? "对单个敌人造成法术伤害" : id < 101 ? "使单个敌人陷入异常状态，持续两回合" : "提升单个友方的防御，持续三回合";
			String d2 = "当前等级" + lv + "，消耗法力" + mana(id, lv) + (id < 51 ? "，伤害约" + (s.chr.val(10) * 6 / 5 + lv * 2) : "");
			s.send(MSG_SERVER_SKILL_DESC, new Out().s(id).str(d).str(d2));
		});
		on(MSG_CLIENT_SAVE_VAL, (s, in) -> {
			int k = in.ub();
			s.chr.saved.put(k, in.i());
		});
		// JINGJIE: b op (1 enter, 2 upgrade: level+1 红宝石 (53) a level, up to 10) -> b op, op 2: b result (1 done,
		// else str why), then i level, i 反伤无效, i 法反无效, the two of the next level, i item, i needed (PBadge.recvJingjie)
		on(MSG_CLIENT_JINGJIE, (s, in) -> {
			int op = in.b(), lv = (Integer) s.chr.ext.getOrDefault("jingjie", 0), have = 0;
			ServerJobs.St t = ServerJobs.st(s);
			Out o = new Out().b(op);
			if (op == 2) {
				for (int i = 0; i < t.max(); i++)
					have += t.at(i) != null && t.at(i).id == 53 ? t.at(i).num : 0;
				if (lv >= 10 || have <= lv) {
					s.send(MSG_SERVER_JINGJIE, o.b(0).str(lv >= 10 ? "境界已达顶峰" : "红宝石不足"));
					return;
				}
				for (int i = 0, n = lv + 1; n > 0; i++)
					if (t.at(i) != null && t.at(i).id == 53) {
						int k = Math.min(n, t.at(i).num);
						t.take(i, k);
						n -= k;
						ServerJobs.slot(s, i);
					}
				s.chr.ext.put("jingjie", ++lv);
				o.b(1);
			}
			s.send(MSG_SERVER_JINGJIE, o.i(lv).i(lv * 3).i(lv * 2).i(lv * 3 + 3).i(lv * 2 + 2).i(53).i(lv < 10 ? lv + 1 : 0));
		});
	}

	// ---------------------------------------------------------------- battle

	/** One battle: units on bids 1..6 against 7..12, the players who act in it, watchers, the rounds. */
	class Fight {
		final int m_id = m_nextFight++, m_type;
		final List<Unit> m_units = new ArrayList<>();
		final List<Session> m_men = new ArrayList<>(), m_watchers = new ArrayList<>();
		final Set<Session> m_ready = new HashSet<>();
		final List<byte[]> m_rounds = new ArrayList<>();
		byte[] m_enter;
		int[] m_mob;
		/** rounds after which it ends (0: until a side falls); told the side that won (0: bids 1..6) */
		int m_max;
		/** when the turn began (the battle entered, the last round sent) */
		long m_turnAt = System.currentTimeMillis();
		java.util.function.IntConsumer m_done;

		Fight(int type) {
			m_type = type;
		}

		boolean has(Chr c) {
			for (Unit u : m_units)
				if (u.chr == c && !u.gone)
					return true;
			return false;
		}

		Unit unit(int bid) {
			for (Unit u : m_units)
				if (u.bid == bid && !u.gone)
					return u;
			return null;
		}

		Unit mine(Session s, int type) {
			for (Unit u : m_units)
				if (u.owner == s && u.type == type && !u.gone)
					return u;
			return null;
		}

		int alive(int side) {
			int n = 0;
			for (Unit u : m_units)
				if (u.alive() && (u.bid > 6 ? 1 : 0) == side)
					n++;
			return n;
		}

		/** ENTER_BATTLE: b type, i id, b n, n*unit, b 0 (no shield buffs); units as Battle.beginBattle reads */
		Out enter() {
			List<Unit> l = new ArrayList<>();
			for (Unit u : m_units)
				if (!u.gone)
					l.add(u);
			Out o = new Out().b(m_type).i(m_id).b(l.size());
			for (Unit u : l) {
				o.b(u.type).b(u.bid).i(u.id).str(u.name).b(u.level);
				if (u.type == 0)
					o.i(u.maxHp).i(u.hp).b(0);
				else if (u.type == 1)
					o.b(u.chr.xiang + 1).b(u.chr.sex).b(0).i(u.maxHp).i(u.hp).i(u.maxMp).i(u.mp);
				else
					o.i(u.maxHp).i(u.hp).i(u.maxMp).i(u.mp);
			}
			return o.b(0);
		}
	}

	private Unit player(Chr c, int bid, Session owner) {
		Unit u = new Unit();
		u.type = 1;
		u.bid = bid;
		u.id = c.id;
		u.name = c.name;
		u.level = c.level;
		u.chr = c;
		u.owner = owner;
		u.maxHp = c.maxHp();
		u.hp = Math.max(1, Math.min(c.hp, u.maxHp));
		u.maxMp = c.maxMp();
		u.mp = Math.min(c.mp, u.maxMp);
		u.damage = c.val(9);
		u.mdamage = c.val(10);
		u.defence = c.val(11);
		u.speed = c.val(14);
		return u;
	}

	/** A character on bid (1 or 7), its fighting pet beside it. */
	private void side(Fight f, Chr c, int bid) {
		f.m_units.add(player(c, bid, c.s));
		Unit p = lend.pet(c, -1);
		if (p != null) {
			p.type = 2;
			p.bid = bid + 1;
			p.owner = c.s;
			f.m_units.add(p);
		}
		if (c.s != null) {
			f.m_men.add(c.s);
			c.s.m_fight = f;
		}
	}

	private void begin(Fight f) {
		f.m_enter = f.enter().bytes();
		for (Session s : f.m_men)
			s.send(MSG_SERVER_ENTER_BATTLE, new Out().raw(f.m_enter));
	}

	/** A map monster brings 1..3 of its kind (bids 7..9): hp 20+12*lv, damage 6+3*lv, defence 2+2*lv, speed 5+2*lv. */
	private Fight fightMonsters(Chr c, int[] m) {
		Fight f = new Fight(1);
		f.m_mob = m;
		c.auto = false;
		side(f, c, 1);
		for (int i = 0, n = 1 + m_rnd.nextInt(3); i < n; i++) {
			Unit u = new Unit();
			u.bid = 7 + i;
			u.id = m[1];
			u.name = MOB[m[1]];
			u.level = m[2];
			u.hp = u.maxHp = 20 + 12 * u.level;
			u.damage = u.mdamage = 6 + 3 * u.level;
			u.defence = 2 + 2 * u.level;
			u.speed = 5 + 2 * u.level;
			f.m_units.add(u);
		}
		begin(f);
		return f;
	}

	/** PK (type 3) or match (type 2) between two characters; a bot takes it at once. */
	private void fightPlayers(int type, Chr a, Chr b) {
		fightPlayers(type, a, b, null);
	}

	/** A battle of a type between two characters (a bot is played by the server); done gets the side that won (0: a's). */
	public void fightPlayers(int type, Chr a, Chr b, java.util.function.IntConsumer done) {
		Fight f = new Fight(type);
		f.m_done = done;
		side(f, a, 1);
		side(f, b, 7);
		begin(f);
	}

	/** A battle of a type against one server-played unit (hp, damage... set; id its monster) for at most rounds rounds. */
	public void fightUnit(Session s, int type, Unit foe, int rounds, java.util.function.IntConsumer done) {
		Fight f = new Fight(type);
		f.m_max = rounds;
		f.m_done = done;
		side(f, s.chr, 1);
		foe.bid = 7;
		f.m_units.add(foe);
		begin(f);
	}

	private void invite(Session s, int cmd, int type, int id, String what) {
		Chr t = chr(id);
		if (s.chr == null || s.m_fight != null || t == null || t == s.chr || t.scene != s.chr.scene || busy(t)) {
			tip(s, "无法向对方发起" + what);
		} else if (t.s == null) {
			fightPlayers(type, s.chr, t);
		} else if (type == 2 && Integer.valueOf(1).equals(t.saved.get((int) IDX_OPTION_QIECUO))) {
			tip(s, t.name + "拒绝了" + what);
		} else {
			t.ext.put("invite" + type, s.chr.id);
			t.s.send(cmd, new Out().i(s.chr.id).str(s.chr.name + "向你发起" + what + "，是否接受？"));
		}
	}

	private void answer(Session s, int type, int yes, int tid, String what) {
		Chr t = chr(tid);
		if (s.chr == null || !Integer.valueOf(tid).equals(s.chr.ext.remove("invite" + type)) || t == null)
			return;
		if (yes == 1 && s.m_fight == null && (t.s == null || t.s.m_fight == null) && t.scene == s.chr.scene)
			fightPlayers(type, t, s.chr);
		else if (t.s != null)
			tip(t.s, s.chr.name + "拒绝了" + what);
	}

	private void battles() {
		// BATTLE op 1: i act, i val [, i target, i petAct, i petVal, i petTarget] (act 10: auto on/off);
		// op 2: the round is shown (a replay goes on, auto battle acts). In a monster battle the client
		// sends its saved actions itself and never auto on/off, so auto starts off there.
		on(MSG_CLIENT_BATTLE, (s, in) -> {
			int op = in.b();
			Fight f = s.m_fight;
			if (op == 2 && f == null && s.m_replay != null) {
				if (s.m_replayAt < s.m_replay.m_rounds.size())
					s.send(MSG_SERVER_EXEC_BATTLE_REPLAY, new Out().raw(s.m_replay.m_rounds.get(s.m_replayAt++)));
				return;
			}
			if (op == 2 && f == null && s.m_watch != null && s.m_watch.m_men.isEmpty()) {
				round(s.m_watch);
				return;
			}
			if (f == null)
				return;
			if (op == 1) {
				int act = in.i(), val = in.i();
				if (act == 10) {
					s.chr.auto = val == 1;
					if (!s.chr.auto)
						return;
				} else {
					set(f.mine(s, 1), act, val, in.left() > 0 ? in.i() : 0);
					if (in.left() > 0)
						set(f.mine(s, 2), in.i(), in.i(), in.i());
				}
			} else if (!s.chr.auto) {
				return;
			}
			f.m_ready.add(s);
			if (f.m_ready.containsAll(f.m_men))
				round(f);
		});
		on(MSG_CLIENT_PK, (s, in) -> {
			if (in.b() == 1)
				invite(s, MSG_SERVER_PK, 3, in.i(), "PK挑战");
			else
				answer(s, 3, in.i(), in.i(), "PK挑战");
		});
		on(MSG_CLIENT_MATCH, (s, in) -> {
			if (in.b() == 1) {
				in.i();
				invite(s, MSG_SERVER_MATCH, 2, in.i(), "切磋");
			} else {
				answer(s, 2, in.i(), in.i(), "切磋");
			}
		});
		// WATCH_BATTLE: i player -> ENTER_WATCH (as ENTER_BATTLE), then each round; or b 0, str tip
		on(MSG_CLIENT_WATCH_BATTLE, (s, in) -> {
			Chr t = chr(in.i());
			Fight f = t == null || t.s == null ? null : t.s.m_fight;
			// a bot at rest hunts the first monster of its scene while watched (the watcher's BATTLE op 2 plays the rounds)
			if (f == null && t != null && t.s == null && t.scene == s.chr.scene && sc(t).mobs.length > 0)
				f = fightMonsters(t, sc(t).mobs[0]);
			if (f == null || s.m_fight != null) {
				s.send(MSG_SERVER_WATCH_BATTLE, new Out().b(0).str("对方不在战斗中"));
				return;
			}
			s.m_watch = f;
			f.m_watchers.add(s);
			s.send(MSG_SERVER_ENTER_WATCH, f.enter());
		});
		on(MSG_CLIENT_END_WATCH, (s, in) -> {
			if (s.m_watch != null)
				s.m_watch.m_watchers.remove(s);
			s.m_watch = null;
		});
		// BATTLE_REPLAY: i race level, i battle id, i side A, i side B -> ENTER_BATTLE_REPLAY, then a round per BATTLE op 2
		on(MSG_CLIENT_BATTLE_REPLAY, (s, in) -> {
			in.i();
			Fight f = m_replays.get(in.i());
			if (f == null) {
				s.send(MSG_SERVER_BATTLE_REPLAY, new Out().b(0).str("没有这场战斗的录像"));
				return;
			}
			s.m_replay = f;
			s.m_replayAt = 0;
			s.send(MSG_SERVER_ENTER_BATTLE_REPLAY, new Out().raw(f.m_enter));
		});
		on(MSG_EXIT_BATTLE_REPLAY, (s, in) -> s.m_replay = null);
	}

	/** A turn lasts the client's 30 s (Battle.PLAYER_ACTION_TIME) and the time it takes to show a round; a test may shorten it. */
	public static int TURN_MS = 35000;

	/** A turn over with players who sent nothing: the round is played, they attack a random foe as in auto battle. */
	private void turns() {
		for (Session s : m_sessions)
			if (s.m_fight != null && System.currentTimeMillis() - s.m_fight.m_turnAt >= TURN_MS)
				round(s.m_fight);
	}

	private static void set(Unit u, int act, int val, int target) {
		if (u != null) {
			u.act = act;
			u.val = val;
			u.target = target;
		}
	}

	private Unit foe(Fight f, Unit u, int bid) {
		Unit t = f.unit(bid);
		if (t != null && t.alive() && (t.bid > 6) != (u.bid > 6))
			return t;
		List<Unit> l = new ArrayList<>();
		for (Unit v : f.m_units)
			if (v.alive() && (v.bid > 6) != (u.bid > 6))
				l.add(v);
		return l.get(m_rnd.nextInt(l.size()));
	}

	private Unit friend(Fight f, Unit u, int bid) {
		Unit t = f.unit(bid);
		return t != null && t.alive() && (t.bid > 6) == (u.bid > 6) ? t : u;
	}

	/** The partner slot (player and pet): 1-2, 3-4, ... */
	private static int partner(int bid) {
		return bid % 2 == 1 ? bid + 1 : bid - 1;
	}

	private int hurt(int power, Unit t) {
		int d = Math.max(1, power - (t.defUp > 0 ? t.defence * 3 / 2 : t.defence) / 2 + m_rnd.nextInt(5));
		return t.defend ? Math.max(1, d / 2) : d;
	}

	/**
	 * One round (BATTLE: b n, n*(b actor, b action, fields as Battle.recvBattle reads)): every living unit
	 * acts, fastest first; the server's units and auto battle attack a random foe.
	 */
	private void round(Fight f) {
		f.m_ready.clear();
		f.m_turnAt = System.currentTimeMillis();
		List<Unit> order = new ArrayList<>();
		for (Unit u : f.m_units)
			if (u.alive()) {
				u.defend = u.owner != null && u.act == 4;
				order.add(u);
			}
		order.sort((a, b) -> b.speed - a.speed);
		List<Session> fled = new ArrayList<>();
		Out o = new Out();
		int n = 0;
		for (Unit u : order) {
			if (!u.alive() || f.alive(0) == 0 || f.alive(1) == 0)
				continue;
			n++;
			act(f, u, u.owner == null || u.act < 1 || u.act > 9 ? 1 : u.act, o, fled);
			if (u.sealed > 0)
				u.sealed--;
			if (u.defUp > 0)
				u.defUp--;
		}
		for (Unit u : f.m_units)
			u.act = 0;
		byte[] r = new Out().b(n).raw(o.bytes()).bytes();
		f.m_rounds.add(r);
		for (Session s : f.m_men)
			s.send(MSG_SERVER_BATTLE, new Out().raw(r));
		for (Session s : f.m_watchers)
			s.send(MSG_SERVER_WATCHING_BATTLE, new Out().raw(r));
		for (Session s : fled) {
			f.m_men.remove(s);
			back(f, s);
		}
		if (f.alive(0) == 0 || f.alive(1) == 0 || f.m_men.isEmpty() && f.m_watchers.isEmpty() || f.m_rounds.size() == f.m_max)
			finish(f);
	}

	private void act(Fight f, Unit u, int act, Out o, List<Session> fled) {
		Integer lv = u.chr == null || u.type != 1 ? null : u.chr.skills.get(u.val);
		if (act == 2 && (lv == null || u.sealed > 0 || u.mp < mana(u.val, lv)))
			act = 1;
		if (act == 3 && u.owner == null)
			act = 1;
		o.b(u.bid).b(act);
		if (act == 2) {
			int sk = u.val, cost = mana(sk, lv);
			u.mp -= cost;
			Unit t = sk < 101 ? foe(f, u, u.target) : friend(f, u, u.target);
			boolean hit = sk >= 101 || m_rnd.nextInt(100) < (sk < 51 ? 95 : 60);
			int d = sk < 51 ? hurt(u.mdamage * 6 / 5 + lv * 2, t) : sk < 101 ? 2 : 3;
			o.b(sk).b(1).b(t.bid).b(hit ? 1 : 0).b(0).i(d).b(0).i(0);
			if (sk < 50)
				o.i(0);
			o.i(cost);
			if (hit && sk < 51)
				t.hp = Math.max(0, t.hp - d);
			else if (hit && sk < 101)
				t.sealed = 2;
			else if (hit)
				t.defUp = 3;
		} else if (act == 3) {
			Unit t = friend(f, u, u.target);
			int[] r = lend.useItem(u.owner, u.val);
			if (r == null)
				r = new int[] { -1, -1 };
			o.b(t.bid).i(r[0]).i(r[1]);
			t.hp = Math.min(t.maxHp, t.hp + Math.max(0, r[0]));
			t.mp = Math.min(t.maxMp, t.mp + Math.max(0, r[1]));
		} else if (act == 5) {
			Unit p = f.unit(partner(u.bid)) == null && u.chr != null ? lend.pet(u.chr, u.val) : null;
			o.b(p == null ? 0 : 1);
			if (p != null) {
				p.type = 2;
				p.bid = partner(u.bid);
				p.owner = u.owner;
				f.m_units.add(p);
				o.b(p.bid).i(p.id).str(p.name).b(p.level).i(p.maxHp).i(p.hp).i(p.maxMp).i(p.mp);
			}
		} else if (act == 6 || act == 7 || act == 4) {
			Unit p = f.unit(partner(u.bid));
			o.b(act == 6 && p == null ? 0 : 1);
			if (act == 6 && p != null)
				p.gone = true;
		} else if (act == 8) {
			Unit t = foe(f, u, u.target);
			boolean ok = f.m_type == 1 && t.type == 0 && m_rnd.nextInt(t.maxHp) >= t.hp / 2;	// 50% at full hp, more as it falls
			o.b(t.bid).b(ok ? 1 : 0);
			if (ok) {
				t.gone = true;
				lend.caught(u.owner, t);
			} else {
				o.str(t.type == 0 && f.m_type == 1 ? "捕捉失败" : "无法捕捉");
			}
		} else if (act == 9) {
			boolean ok = m_rnd.nextInt(100) < (f.m_type == 1 ? 70 : 50);
			o.b(ok ? 1 : 0);
			if (ok) {
				u.gone = true;
				Unit p = f.unit(partner(u.bid));
				if (p != null && u.type == 1)
					p.gone = true;
				if (u.type == 1 && u.owner != null)
					fled.add(u.owner);
			}
		} else {
			Unit t = foe(f, u, u.target);
			boolean hit = m_rnd.nextInt(100) < 90, crit = m_rnd.nextInt(100) < 10;
			o.b(t.bid).b(hit ? 1 : 0);
			if (hit) {
				int d = hurt(u.damage, t) * (crit ? 3 : 2) / 2, guard = 0;
				Unit p = f.unit(partner(t.bid));
				if (p != null && p.alive() && p.owner != null && p.act == 7 && p.target == t.bid) {
					guard = d / 2;
					d -= guard;
					p.hp = Math.max(0, p.hp - guard);
				}
				t.hp = Math.max(0, t.hp - d);
				o.b(crit ? 1 : 0).b(1).i(d).b(0).i(0).i(guard);
			}
		}
	}

	/** A player left the battle: its values back on the character (and UPDATE_CHAR). */
	private void back(Fight f, Session s) {
		Unit u = null;
		for (Unit v : f.m_units)
			if (v.owner == s && v.type == 1)
				u = v;
		s.m_fight = null;
		if (u == null || s.chr == null)
			return;
		s.chr.hp = u.hp > 0 ? u.hp : Math.max(1, u.maxHp / 10);
		s.chr.mp = Math.max(0, u.mp);
		sendChar(s, 3, 5);
	}

	/**
	 * BATTLE_OVER: i id, b result (1 won); a won monster battle: i exp, i money, b 0 items, i -1 (no pet exp).
	 * The monster leaves the map (MONSTER_REMOVE: s id) and counts for the elder's task.
	 */
	private void finish(Fight f) {
		int win = f.alive(0) > 0 ? 0 : 1, exp = 0, money = 0;
		for (Unit u : f.m_units)
			if (u.type == 0) {
				exp += 10 + 20 * u.level;
				money += 5 * u.level + m_rnd.nextInt(10);
			}
		for (Session s : new ArrayList<>(f.m_men)) {
			boolean won = (f.mine(s, 1) == null ? -1 : f.mine(s, 1).bid > 6 ? 1 : 0) == win;
			Out o = new Out().i(f.m_id).b(won ? 1 : 0);
			if (won && f.m_type == 1)
				o.i(exp).i(money).b(0).i(-1);
			s.send(MSG_SERVER_BATTLE_OVER, o);
			back(f, s);
			if (won && f.m_type == 1 && s.chr != null) {
				Chr c = s.chr;
				c.money += money;
				sendChar(s, 7);
				gain(s, exp);
				s.m_done.add(f.m_mob[0]);
				s.send(MSG_SERVER_MONSTER_REMOVE, new Out().s(f.m_mob[0]));
				if (c.task == 1 && c.kills < 3 && c.scene == 2) {
					// TASK_INFO pushes the progress; at 3 the goal changes: UPDATE_TASK op 2, the client asks again
					if (++c.kills < 3)
						s.send(MSG_SERVER_TASK_INFO, new Out().s(1).str(taskInfo(c)));
					else
						s.send(MSG_SERVER_UPDATE_TASK, new Out().b(2).s(1));
				}
				if (++c.wins == 10) {
					c.nickSt[1] = 1;
					nicks(s);
				}
			}
		}
		for (Session s : f.m_watchers) {
			s.send(MSG_SERVER_END_WATCH, new Out());
			s.m_watch = null;
		}
		f.m_men.clear();
		m_replays.put(f.m_id, f);
		if (f.m_done != null)
			f.m_done.accept(win);
	}

	/** The ids of c's last three kept battles, newest first (0: none). */
	public int[] replays(Chr c) {
		int[] r = new int[3];
		for (int id = m_nextFight - 1, k = 0; id > 0 && k < 3; id--)
			if (m_replays.containsKey(id) && m_replays.get(id).m_units.stream().anyMatch(u -> u.chr == c))
				r[k++] = id;
		return r;
	}

	/** A player's connection ended in battle: it counts as fled. */
	private void quit(Fight f, Session s) {
		for (Unit u : f.m_units)
			if (u.owner == s)
				u.gone = true;
		f.m_men.remove(s);
		f.m_ready.remove(s);
		s.m_fight = null;
		if (f.alive(0) == 0 || f.alive(1) == 0 || f.m_men.isEmpty())
			finish(f);
		else if (f.m_ready.containsAll(f.m_men))
			round(f);
	}
}
