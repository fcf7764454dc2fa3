// Stand-in for the game server, part two: items, pets, other players, shops, fabao and jianling, contests and events.
package host;

import static com.quadator.modao.Const.*;

import java.util.*;
import java.util.concurrent.*;

import host.GameServer.Chr;
import host.GameServer.Session;

/**
 * Game server jobs for items, forging, pets, other players, shops, fabao, jianling, contests and
 * events. Each reply follows the layout its reader in the app reads; per-character
 * state is one St in Chr.ext ("jobs").
 */
public class ServerJobs {
	static final Random RND = new Random();
	static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "jobs-timer");
		t.setDaemon(true);
		return t;
	});
	static GameServer gs;
	static Chr bot;

	// ---- catalogue: id, type, level, name, price (item ids and kinds of item.dat; pic = id) ----
	static final Object[][] ITEMS = { { 1, 0, 1, "青铜剑", 200 }, { 2, 1, 10, "精铁刀", 800 }, { 11, 6, 1, "布帽", 120 },
			{ 12, 7, 1, "布衣", 150 }, { 13, 8, 1, "护身符", 150 }, { 14, 9, 1, "布鞋", 100 }, { 21, 10, 1, "玉佩", 300 },
			{ 22, 11, 1, "铜戒指", 300 }, { 23, 12, 1, "银手镯", 300 }, { 31, 14, 1, "金创药", 20 }, { 32, 14, 1, "回灵散", 20 },
			{ 33, 16, 1, "肉包子", 10 }, { 41, 21, 1, "技能书·撕咬", 500 }, { 2961, 21, 1, "仙术书·天雷", 800 }, { 51, 13, 1, "强化宝石", 100 },
			{ 52, 13, 1, "铁矿石", 30 }, { 53, 13, 1, "红宝石", 200 }, { 61, 19, 1, "回城符", 50 }, { 71, 22, 1, "宠物项圈", 400 },
			{ 81, 17, 1, "村长的信", 0 }, { 610, 13, 1, "强化宝石", 100 }, { 611, 13, 1, "炼化石", 60 }, { 633, 13, 1, "天锻石", 300 }, { 612, 13, 1, "圣水晶", 150 },
			{ 622, 13, 1, "绿水晶", 150 }, { 630, 13, 1, "女娲石", 200 }, { 631, 13, 1, "归元露", 300 }, { 2388, 13, 1, "成长丹", 200 }, { 2393, 13, 1, "销魂钉", 200 },
			{ 2609, 13, 1, "宠物宝卷", 500 }, { 2771, 13, 1, "雷劫石", 200 }, { 2772, 13, 1, "焰心草", 50 }, { 2774, 13, 1, "凤栖木", 500 }, { 2957, 13, 1, "灵丹", 100 },
			{ 2550, 30, 1, "海魂水晶", 500 }, { 2551, 30, 1, "离火神石", 800 }, { 2552, 13, 1, "洗炼石", 100 }, { 2556, 13, 1, "鉴定卷轴", 100 },
			{ 2557, 13, 1, "高级鉴定卷轴", 300 }, { 2558, 13, 1, "浑源砂", 20 }, { 2559, 13, 1, "金刚石", 200 },
			{ 2796, 13, 1, "剑冢轮回石", 300 }, { 2941, 13, 1, "天工石", 500 }, { 2786, 13, 1, "轮回石", 100 }, { 2792, 13, 1, "赦魂水", 200 },
			{ 2742, 13, 1, "金灵石", 100 }, { 2743, 13, 1, "木灵石", 100 }, { 2744, 13, 1, "水灵石", 100 }, { 2745, 13, 1, "火灵石", 100 }, { 2746, 13, 1, "土灵石", 100 },
			{ 2794, 13, 1, "不灭火", 100 }, { 2795, 13, 1, "剑魂", 50 }, { 2793, 13, 1, "合成保护咒", 200 }, { 2799, 13, 1, "剑灵合成石", 100 }, { 2505, 13, 1, "巅峰对决邀请函", 100 } };
	static final Map<Integer, Object[]> DEF = new HashMap<>();
	static {
		for (Object[] d : ITEMS)
			DEF.put((Integer) d[0], d);
	}

	static int type(int id) {
		Object[] d = DEF.get(id);
		return d == null ? 13 : (Integer) d[1];
	}

	static String name(int id) {
		Object[] d = DEF.get(id);
		return d == null ? "物品" + id : (String) d[3];
	}

	static int price(int id) {
		Object[] d = DEF.get(id);
		return d == null ? 0 : (Integer) d[4];
	}

	/** Equipment slot of an item type (-1 not wearable): weapons 4, hat 0, armour 1, amulet 3, shoes 7, ornaments 2, 8, 6. */
	static int slotOf(int type) {
		return type < 6 ? 4 : type == 6 ? 0 : type == 7 ? 1 : type == 8 ? 3 : type == 9 ? 7 : type == 10 ? 2 : type == 11 ? 8 : type == 12 ? 6 : -1;
	}

	/** Types 13, 14, 16 and 19 stack up to 40 (as PItem.canPack). */
	static boolean stacks(int id) {
		int t = type(id);
		return t == 13 || t == 14 || t == 16 || t == 19;
	}

	// ---- the things a character owns ----

	/** An item, with the fields GameEngine.readPItem reads. flags: bit 0 locked, bit 2 tianduan; cls 1 blue (identified); td damage (m_limitt). */
	static class It {
		int id, num = 1, state, battr, flags, ulevel, level = 1, dur, cls, td;
		List<int[]> attrs = new ArrayList<>();

		It(int id, int num) {
			this.id = id;
			this.num = num;
			Object[] d = DEF.get(id);
			if (d != null)
				level = (Integer) d[2];
			int t = type(id);
			if (t < 13 || t == 22) {
				dur = 100;
				attrs.add(new int[] { t < 6 ? 7 : t <= 7 ? 8 : t == 8 ? 9 : t == 9 ? 11 : 10, 5 * level + 5 });
				if (t == 22)
					attrs.add(new int[2]);	// an empty socket
			}
		}

		boolean locked() {
			return (flags & 1) != 0;
		}
	}

	static class Pt {
		int mid, xiang, level, exp, hp, mp, state, apoint, intimacy;
		It equip;
		String name;
		int[] attr = { 10, 10, 10, 10, 10 }, grow = new int[5], talent = new int[10], yq = new int[2];
		int talentPts = 15000, talentTab = 1;	// a first talent to 10 (TALENT_COST) and more
		boolean locked, talentReset;
		List<int[]> skills = new ArrayList<>();

		Pt(int mid, String name, int level) {
			this.mid = mid;
			this.name = name;
			this.level = level;
			xiang = 1 + mid % 5;
			apoint = level * 5;
			for (int i = 0; i < 5; i++)
				grow[i] = 1000 + 100 * ((mid + i) % 5);
			hp = maxhp();
			mp = maxmp();
		}

		int maxhp() {
			return 50 + level * 20 + attr[0] * 5;
		}

		int maxmp() {
			return 20 + level * 10 + attr[3] * 5;
		}
	}

	/** A talent's cost by talent and level, up to 10 (PetShow.TALENT_COST). */
	static final int[] TC0 = { 100, 150, 225, 337, 505, 757, 1135, 1702, 2593, 3791 }, TC1 = { 180, 270, 405, 607, 910, 1365, 2047, 3070, 4605, 6907 },
			TC3 = { 300, 450, 675, 1012, 1518, 2277, 3415, 5122, 7683, 11524 }, TC7 = { 800, 1200, 1800, 2700, 4050, 6075, 9112, 13668, 20502, 30753 },
			TC9 = { 2000, 3000, 4500, 6750, 10125, 15187, 22780, 34170, 51255, 76882 };
	static final int[][] TALENT_COST = { TC0, TC1, TC1, TC3, TC3, TC3, TC3, TC7, TC7, TC9 };

	static class Fb {
		int xiang, jie = 1, quality = 60, stage = 1, kong = 2, xianT = 1, xianV = 10, shenT = 1, shenV = 5, bits, xianCnt, shenCnt;
		boolean locked, active;
		int[][] basic = { { 1, 10 }, { 2, 8 } }, gems = new int[7][3];
	}

	static class Jl {
		int id, qual, lv = 1, enforce, stars;
		boolean locked, broken;	// broken: a forge failed at +11 or more; 归元 or 逆转 mends it (canEnfore off)
		int[][] basic, sec, pending;
		int[][][] fz = new int[3][9][];	// engraved jianyi holes: attribute, stars

		Jl(int id, int qual) {
			this.id = id;
			this.qual = qual;
			basic = new int[][] { { 7, 20 + 10 * qual, 50 }, { 8, 15 + 10 * qual, 50 } };	// attribute 7..11 (Const.JianLingBasicAttrName), value, growth
			sec = new int[][] { { 3 + qual % 3, 5 * (qual + 1) } };
		}
	}

	static class Mail {
		int id, money;
		String from, title, content, time;
		boolean fetched;
		List<It> items = new ArrayList<>();
	}

	/** A stall slot: item (type 0, from a pack slot) or pet (type 1). */
	static class Stall {
		int type, id, num, price, sid;
		It it;
		Pt pet;
	}

	/** Everything ServerJobs keeps for one character. */
	static class St {
		int open = 1, perm, tongbao = 200, mobao = 50, score = 100, jingpo = 500, jianhun = 100, chenghao = 1, badges, jade = 30,
				rotaryLevel = 1, rotaryScore = 30, bjTurns = 3, bjQuan = 10, chanMask = 15, points = 1000,
				zbScore = 50, fubenLeft, wbAtt, wbDef, mailSeq = 1;
		long wbCd;
		It[] pack = new It[120], equip = new It[9], gems = new It[80];
		List<Pt> pets = new ArrayList<>(), bankPets = new ArrayList<>();
		List<Fb> fabaos = new ArrayList<>();
		List<Jl> jlPack = new ArrayList<>(), jlZh = new ArrayList<>();
		Jl jlWorn;
		List<int[]> stones = new ArrayList<>();	// jianyi stones: kind, stars, locked
		int[][] yy = new int[5][];
		boolean[] jlOutlook = new boolean[9];
		int jlOutlookUse;
		Map<Integer, Chr> friends = new LinkedHashMap<>(), black = new LinkedHashMap<>();
		long yyStart = System.currentTimeMillis();
		List<Mail> mails = new ArrayList<>();
		Stall[] stall = new Stall[6];
		boolean zbTuoguan, firstTaken, bjBet;
		byte[] zbReward = { 1, 0, 1, 0, 0, 0 };
		int[] bjCards, wheel = new int[8], zbBox = new int[2];	// zbBox: the boxes taken in 资格赛, 积分赛
		Set<Integer> ready = new HashSet<>();
		int[] rec = new int[4];
		Map<String, int[]> bets = new HashMap<>();

		St(Chr c) {
			int[][] start = { { 2, 1 }, { 11, 1 }, { 31, 10 }, { 32, 5 }, { 41, 1 }, { 610, 5 }, { 611, 5 }, { 631, 1 },
					{ 71, 1 }, { 21, 1 }, { 53, 2 }, { 61, 3 }, { 52, 3 }, { 2609, 2 }, { 2388, 3 }, { 2393, 2 }, { 622, 2 }, { 612, 2 }, { 630, 2 }, { 2771, 5 }, { 2772, 3 }, { 633, 3 } };
			for (int[] a : start)
				add(a[0], a[1]);
			for (It x : pack)
				if (x != null && (x.id == 2 || x.id == 21))
					x.cls = 1;	// a blue blade, an identified jade
			It fq = new It(2774, 1);
			fq.dur = 50;	// 凤栖木 with 50 souls
			pack[free()] = fq;
			It td = new It(22, 1), w = new It(23, 1);
			td.flags = 4;	// a tianduan'd, damaged ring and a white bracelet (its id + 1) to inherit it
			td.td = 2;
			td.attrs.add(new int[] { 12, 20 });
			w.attrs.clear();
			pack[free()] = td;
			pack[free()] = w;
			add(2961, 1);	// a 仙术 book (2961..2972) for the pet skill tab 3
			at(findId(2)).attrs.add(new int[] { 12, 100 });	// a full 金相 attribute: it can be tianduan'd
			at(findId(633)).attrs.add(new int[] { 12, 12 });
			equip[4] = new It(1, 1);
			equip[1] = new It(12, 1);
			Pt p = new Pt(1, "小狼", 5);
			p.state = 2;
			p.skills.add(new int[] { 152, 1 });
			pets.add(p);
			Pt q = new Pt(2, "灵狐", 35);
			q.intimacy = 12000;
			pets.add(q);
			Pt k = new Pt(65, "麒麟", 40);	// 65..70 have talents
			k.skills.add(new int[] { 301, 1 });	// a 仙 skill (260..272, 300..322): tab 3 replaces it
			pets.add(k);
			pets.add(new Pt(100, "葫芦", 10));	// 100..106 can be ridden (100: r_calabash)
			Fb f = new Fb();
			f.xiang = c.xiang + 1;	// 1..5 (FabaoSys.FABAO_NAME)
			fabaos.add(f);
			Fb g = new Fb();	// a ninth-rank one: 升仙, stars and 化神
			g.xiang = f.xiang;
			g.jie = 9;
			fabaos.add(g);
			for (int i = 0; i < 5; i++)
				add(2742 + i, i == c.xiang ? 200 : 100);	// 升仙 materials (FabaoSys.canCurFbShengXian)
			for (int i = 0; i < 4; i++) {	// two washed crystals, an unwashed one, a fire stone (quality in ulevel)
				gems[i] = new It(i < 3 ? 2550 : 2551, 1);
				gems[i].ulevel = 1 + i;
				if (i < 2)
					gems[i].attrs.add(new int[] { 1 + i, 5 * (i + 1) });
			}
			for (int[] a : new int[][] { { 2556, 3 }, { 2558, 30 }, { 2559, 2 }, { 2552, 3 }, { 2795, 40 }, { 2794, 20 }, { 2799, 3 }, { 2793, 1 }, { 2786, 5 }, { 2792, 2 } })
				add(a[0], a[1]);	// fabao, gem and jianling materials
			for (int i = 0; i < 6; i++)
				jlPack.add(new Jl(1205, i < 2 ? i + 1 : i == 2 ? 5 : 1));	// the third a red one, four white ones: 融合
			Jl hi = new Jl(1205, 4);	// a +11 one whose forge failed, with a 轮回石 for 归元 and a 天工石 for 逆转
			hi.enforce = 11;
			hi.broken = true;
			jlPack.add(hi);
			add(2796, 1);
			add(2941, 1);
			stones.add(new int[] { 1, 1, 0 });
			stones.add(new int[] { 2, 2, 0 });
			for (int i = 0; i < 2; i++)
				yy[i] = new int[] { i, 1 + (i + c.id) % 5, i, i == 0 ? 1 : 0, 1, 1, 0, 2, 0, 0, 3, 0, 0, 50, 0, 0 };
			Mail m = new Mail();
			m.id = mailSeq++;
			m.from = "系统";
			m.title = "欢迎来到魔道";
			m.content = "送上新手礼物，请查收附件。";
			// The welcome mail's time is the fixed text 今天, not a date; mails left later through
			// mail() carry a real MM-dd HH:mm stamp.
			m.time = "今天";
			m.money = 500;
			m.items.add(new It(31, 5));
			mails.add(m);
		}

		int max() {
			return (2 + open) * 30 + perm;
		}

		/** Puts num of id into the pack (stacking where it can); the slots it touched, or null when full. */
		List<Integer> add(int id, int num) {
			List<Integer> l = new ArrayList<>();
			for (int i = 0; i < max() && num > 0 && stacks(id); i++) {
				if (pack[i] != null && pack[i].id == id && pack[i].num < 40) {
					int k = Math.min(num, 40 - pack[i].num);
					pack[i].num += k;
					num -= k;
					l.add(i);
				}
			}
			while (num > 0) {
				int i = free();
				if (i < 0)
					return null;
				int k = stacks(id) ? Math.min(num, 40) : 1;
				pack[i] = new It(id, k);
				num -= k;
				l.add(i);
			}
			return l;
		}

		int findId(int id) {
			for (int i = 0; i < max(); i++)
				if (pack[i] != null && pack[i].id == id)
					return i;
			return -1;
		}

		int free() {
			for (int i = 0; i < max(); i++)
				if (pack[i] == null)
					return i;
			return -1;
		}

		int frees() {
			int n = 0;
			for (int i = 0; i < max(); i++)
				n += pack[i] == null ? 1 : 0;
			return n;
		}

		It at(int i) {
			return i >= 0 && i < pack.length ? pack[i] : null;
		}

		/** Takes num from slot i; false when it holds fewer. */
		boolean take(int i, int num) {
			It it = at(i);
			if (it == null || it.num < num)
				return false;
			if ((it.num -= num) == 0)
				pack[i] = null;
			return true;
		}

		Pt pet(int i) {
			return i >= 0 && i < pets.size() ? pets.get(i) : null;
		}
	}

	/** The characters that have been in the game, by id (Chr.s is their session while online). */
	static final Map<Integer, Chr> KNOWN = new ConcurrentHashMap<>();

	/** The sessions of the characters online. */
	static List<Session> online() {
		List<Session> l = new ArrayList<>();
		for (Chr c : KNOWN.values())
			if (c.s != null)
				l.add(c.s);
		return l;
	}

	/** Registers a handler; every request also records its session by character id. */
	static void on(int cmd, GameServer.Handler h) {
		gs.on(cmd, (s, in) -> {
			if (s.chr == null)
				return;
			KNOWN.put(s.chr.id, s.chr);
			h.handle(s, in);
		});
	}

	static St st(Session s) {
		KNOWN.put(s.chr.id, s.chr);
		return st(s.chr);
	}

	static synchronized St st(Chr c) {
		St t = (St) c.ext.get("jobs");
		if (t == null)
			c.ext.put("jobs", t = new St(c));
		return t;
	}

	// ---- writers ----

	static Out o() {
		return new Out();
	}

	/** Item body (GameEngine.readPItem). */
	static Out item(Out o, It it) {
		o.b(it.state).b(it.battr).b(it.flags).b(it.ulevel).b(it.cls + it.ulevel / 3).b(0).s(it.level).b(it.td).s(0).i(it.dur).b(it.attrs.size());
		for (int[] a : it.attrs)
			o.b(a[0]).s(a[1]);
		return o.b(0);
	}

	/** Pet record (GameEngine.readPet): s id, then the bank pet body. */
	static Out pet(Out o, Pt p) {
		o.s(p.mid).str(p.name).b(0).b(p.xiang).s(p.level).i(p.exp).i(p.hp).i(p.maxhp()).i(p.mp).i(p.maxmp()).s(100).s(1000)
				.i(p.intimacy).s(0).b(p.state).b(p.locked ? 1 : 0).s(p.apoint).s(0);
		for (int a : p.attr)
			o.s(a);
		for (int g : p.grow)
			o.s(g);
		for (int g : p.grow)
			o.s(g + 300);
		for (int i = 0; i < 10; i++)
			o.s(0);
		o.i(p.level * 3 + p.attr[1] * 2).i(p.level * 2 + p.attr[0] * 2).i(p.level * 3 + p.attr[3] * 2).i(p.level + p.attr[2] * 2).i(0);
		o.s(p.equip == null ? 0 : p.equip.id).b(0);
		if (p.equip != null)
			item(o, p.equip);
		o.b(p.skills.size());
		for (int[] k : p.skills)
			o.s(k[0]).b(k[1]);
		return o;
	}

	/** Gem body (GameEngine.readGemItem): the washed attribute is attrs[0], the quality ulevel. */
	static Out gem(Out o, It g) {
		int[] a = g.attrs.isEmpty() ? new int[2] : g.attrs.get(0);
		return o.s(g.level).b(g.state).b(a[0]).s(a[1]).s(g.ulevel);
	}

	/** Jianling with its id (GameEngine.readJianLingItemPack). */
	static Out jl(Out o, Jl j) {
		return jlBody(o.s(j.id).b(j.qual), j);
	}

	/** Jianling body (GameEngine.readJianLingItem). */
	static Out jlBody(Out o, Jl j) {
		o.b(j.lv * 10).b(j.qual).str("剑灵").b(j.lv).b(j.enforce).b(3).s(j.stars)
				.b((j.locked ? 1 : 0) | (j.broken ? 0 : 4)).i(0).b(2).b(j.basic.length);
		for (int[] a : j.basic)
			o.b(a[0]).i(a[1]).b(1).b(3);
		o.b(j.sec.length);
		for (int[] a : j.sec)
			o.b(a[0]).i(a[1]);
		o.b(0).i(0);
		int gs = score(j, j.sec);
		o.i(gs).i(gs / 2).i(gs / 3).i(gs / 4);
		for (int z = 0; z < 3; z++) {	// jianyi holes: 6 for quality 4, 9 for 5; the first two open
			int n = j.qual == 5 ? 9 : j.qual == 4 ? 6 : 0;
			o.b(n);
			for (int i = 0; i < n; i++) {
				int[] f = j.fz[z][i];
				o.b(f == null ? 0 : f[0]).b(f == null ? 0 : f[1]).str(i >= 2 ? "未开启" : f == null ? "" : "" + 5 * f[1]);
			}
		}
		return o.str("品质" + j.qual + "的剑灵");
	}

	/** A jianling's score (gsVal) with the given secondary attributes: its basic and secondary values summed. */
	static int score(Jl j, int[][] sec) {
		int gs = 0;
		for (int[] a : j.basic)
			gs += a[1];
		for (int[] a : sec)
			gs += a[1];
		return gs;
	}

	static void send(Session s, int cmd, Out b) {
		if (s != null)
			s.send(cmd, b);
	}

	static void tip(Session s, String t) {
		send(s, MSG_SERVER_SYS_TIP, o().str(t));
	}

	/** USE_RESULT and the other "b result, str tip" replies. */
	static void res(Session s, int cmd, boolean ok, String t) {
		send(s, cmd, o().b(ok ? 1 : 0).str(t));
	}

	/** The forge replies: b result, and the reason only on failure. */
	static void done(Session s, int cmd, boolean ok, String t) {
		send(s, cmd, ok ? o().b(1) : o().b(0).str(t));
	}

	static void slot(Session s, int i) {
		It it = st(s).at(i);
		send(s, MSG_SERVER_UPDATE_PACK, it == null ? o().s(i).s(0) : item(o().s(i).s(it.id), it).s(it.num));
	}

	static void slots(Session s, List<Integer> l) {
		if (l != null)
			for (int i : l)
				if (i >= 0)	// -1: a material slot left empty
					slot(s, i);
	}

	static void eqSlot(Session s, int pos) {
		It it = st(s).equip[pos];
		send(s, MSG_SERVER_UPDATE_EQUIP, it == null ? o().b(pos).s(0) : item(o().b(pos).s(it.id), it));
	}

	/** UPDATE_CHAR keys 7 money, 8 tongbao, 24 mobao. */
	static void val(Session s, int key, int v) {
		send(s, MSG_SERVER_UPDATE_CHAR, o().b(1).b(key).i(v));
	}

	static void petParam(Session s, int i) {
		send(s, MSG_SERVER_PET_PARAM, pet(o().b(i), st(s).pet(i)));
	}

	static void petSkills(Session s, int i) {
		Pt p = st(s).pet(i);
		Out b = o().b(i).b(p.skills.size());
		for (int[] k : p.skills)
			b.s(k[0]).b(k[1]);
		send(s, MSG_SERVER_UPDATE_PET_SKILL, b);
	}

	static Out packBody(Out b, St t) {
		int n = 0;
		for (int i = 0; i < t.max(); i++)
			if (t.pack[i] != null)
				n++;
		b.b(t.open).s(n);
		for (int i = 0; i < t.max(); i++)
			if (t.pack[i] != null)
				item(b.s(i).s(t.pack[i].id), t.pack[i]).s(t.pack[i].num);
		return b;
	}

	static Out petList(St t) {
		Out b = o().b(t.pets.size());
		for (Pt p : t.pets)
			pet(b, p);
		return b;
	}

	static Out equipList(St t) {
		int n = 0;
		for (It e : t.equip)
			if (e != null)
				n++;
		Out b = o().b(n);
		for (int i = 0; i < 9; i++)
			if (t.equip[i] != null)
				item(b.b(i).s(t.equip[i].id), t.equip[i]);
		return b;
	}

	/**
	 * The character entered the game: its pack, equipment, jianling, pets, channels and guild, a new-mail
	 * flag, and the friends who have it on their list hear it is online. The core calls this after USE_CHAR.
	 */
	public static void enter(Session s) {
		St t = st(s);
		if (!s.chr.saved.containsKey((int) IDX_GUIDE_PACK_FULL))	// a new character: the pack-full guide is still to come
			send(s, MSG_SERVER_GET_SAVE_VAL, o().b(1).b(IDX_GUIDE_PACK_FULL).i(0));
		send(s, MSG_SERVER_QUERY_PACK, packBody(o(), t));
		send(s, MSG_SERVER_UPDATE_OPSN_PACK, o().b(t.open).b(t.perm));
		send(s, MSG_SERVER_QUERY_EQUIP, equipList(t));
		jlPacks(s, t, 1);
		send(s, MSG_SERVER_QUERY_PET, petList(t));
		send(s, MSG_SERVER_SWITCH_INFO, o().i(t.chanMask));
		send(s, MSG_SERVER_UPDATE_CHAR, o().b(2).b(8).i(t.tongbao).b(24).i(t.mobao));
		myBang(s);
		for (Mail m : t.mails)
			if (!m.fetched) {
				send(s, MSG_SERVER_SYS_NEWMAIL, o().b(0));
				break;
			}
		for (Session f : online())
			if (f != s && st(f.chr).friends.containsKey(s.chr.id))
				send(f, MSG_SERVER_HOT_ONLINE, o().str(s.chr.name).b(1));
	}

	// ---- other players ----

	/** A character by id: a connected one or the bot. */
	static Chr chr(int id) {
		Chr c = KNOWN.get(id);
		return c != null ? c : bot != null && bot.id == id ? bot : null;
	}

	static Session sess(int id) {
		Chr c = chr(id);
		return c == null ? null : c.s;
	}

	static boolean isBot(int id) {
		return bot != null && bot.id == id;
	}

	/** The other characters on my scene (the bot among them when it is there). */
	static List<Chr> others(Session s) {
		List<Chr> l = new ArrayList<>();
		for (Session o : gs.sessionsIn(s.chr.scene))
			if (o.chr != null && o.chr != s.chr && !l.contains(o.chr))
				l.add(o.chr);
		if (bot != null && bot.scene == s.chr.scene && !l.contains(bot))
			l.add(bot);
		return l;
	}

	static int xiang(Chr c) {
		return 1 + c.xiang;
	}

	static Out nameList(Collection<Chr> l) {
		Out b = o().b(l.size());
		for (Chr c : l)
			b.i(c.id).str(c.name).b(c.level);
		return b;
	}

	// ---- items ----

	static void items() {
		on(MSG_CLIENT_QUERY_PACK, (s, in) -> send(s, MSG_SERVER_QUERY_PACK, packBody(o(), st(s))));
		on(MSG_CLIENT_QUERY_EQUIP, (s, in) -> send(s, MSG_SERVER_QUERY_EQUIP, equipList(st(s))));
		on(MSG_CLIENT_INFO_PACK, (s, in) -> {
			int i = in.i();
			It it = st(s).at(i);
			if (it != null)
				send(s, MSG_SERVER_INFO_PACK, item(o().s(i), it));
		});
		on(MSG_CLIENT_ITEM_DEF, (s, in) -> {
			int id = in.i();
			Object[] d = DEF.get(id);
			send(s, MSG_SERVER_ITEM_DEF, o().s(id).b(type(id)).b(d == null ? 1 : (Integer) d[2]).b(0).str(name(id)).s(id));
		});
		on(MSG_CLIENT_ITEM_DESC, (s, in) -> {
			int id = in.s(), t = type(id);
			String k = t < 6 ? "武器" : t < 10 ? "防具" : t < 13 ? "饰品" : t == 14 ? "药品" : t == 16 ? "食物" : t == 21 ? "宠物技能书"
					: t == 22 ? "宠物装备" : t == 19 ? "卷轴" : t == 17 ? "任务物品" : "材料";
			send(s, MSG_SERVER_ITEM_DESC, o().s(id).str(k + "，售价" + price(id) + "金币").str(price(id) > 0 ? "商店、商城" : "任务")
					.str(t == 14 || t == 16 || t == 19 ? "可直接使用" : t < 13 || t == 22 ? "可装备" : "用于打造与合成"));
		});
		on(MSG_CLIENT_UPDATE_PACK, ServerJobs::updatePack);
		on(MSG_CLIENT_OUTFIT, (s, in) -> {
			St t = st(s);
			if (in.b() == 1) {
				int i = in.i();
				It it = t.at(i);
				int pos = it == null ? -1 : slotOf(type(it.id));
				String why = pos < 0 ? "该物品不能装备！" : it.level > s.chr.level ? "等级不足，无法装备！" : null;
				if (why != null) {
					send(s, MSG_SERVER_OUTFIT, o().b(1).b(Math.max(pos, 0)).b(0).str(why));
					return;
				}
				t.pack[i] = t.equip[pos];
				t.equip[pos] = it;
				send(s, MSG_SERVER_OUTFIT, o().b(1).b(pos).b(1).s(i));
			} else {
				int pos = in.i(), i = t.free();
				if (pos < 0 || pos > 8 || t.equip[pos] == null || i < 0) {
					send(s, MSG_SERVER_OUTFIT, o().b(2).b(Math.max(0, Math.min(pos, 8))).b(0));
					tip(s, i < 0 ? "背包已满！" : "该位置没有装备！");
					return;
				}
				t.pack[i] = t.equip[pos];
				t.equip[pos] = null;
				send(s, MSG_SERVER_OUTFIT, o().b(2).b(pos).b(1).s(i));
			}
		});
		on(MSG_CLIENT_SORT, (s, in) -> {
			if (in.i() != 1) {
				s.server().bankSort(s);
				return;
			}
			St t = st(s);
			List<It> l = new ArrayList<>();
			for (int i = 0; i < t.max(); i++)
				if (t.pack[i] != null)
					l.add(t.pack[i]);
			l.sort(Comparator.comparingInt((It x) -> type(x.id)).thenComparingInt(x -> x.id));
			Arrays.fill(t.pack, null);
			for (It it : l)
				if (stacks(it.id) && !it.locked()) {
					List<Integer> at = t.add(it.id, it.num);
					t.pack[at.get(at.size() - 1)].level = it.level;
				} else
					t.pack[t.free()] = it;
			send(s, MSG_SERVER_SORT, packBody(o().b(1), t));
		});
		on(MSG_CLIENT_ITEM_COMBINE, (s, in) -> {
			St t = st(s);
			in.i();
			int i = in.i(), num = in.i();
			It it = t.at(i);
			if (it == null || num <= 0 || it.num < 3 * num || !stacks(it.id)) {
				res(s, MSG_SERVER_ITEM_COMBINE, false, "合成需要3个同样的物品！");
				return;
			}
			int lv = it.level + 1;
			if (it.num > 3 * num && t.free() < 0) {
				res(s, MSG_SERVER_ITEM_COMBINE, false, "背包已满！");
				return;
			}
			t.take(i, 3 * num);
			int j = t.at(i) == null ? i : t.free();
			t.pack[j] = new It(it.id, num);
			t.pack[j].level = lv;
			slot(s, i);
			slot(s, j);
			res(s, MSG_SERVER_ITEM_COMBINE, true, "合成成功，获得" + lv + "级" + name(it.id) + "×" + num);
		});
		on(MSG_CLIENT_EASY_RECOVER, (s, in) -> {
			St t = st(s);
			int id = in.i() == 0 ? 31 : 32;
			for (int i = 0; i < t.max(); i++)
				if (t.pack[i] != null && t.pack[i].id == id) {
					t.take(i, 1);
					slot(s, i);
					heal(s, id, 1);
					res(s, MSG_SERVER_USE_RESULT, true, "使用了" + name(id));
					return;
				}
			res(s, MSG_SERVER_USE_RESULT, false, "背包中没有" + name(id) + "！");
		});
	}

	/** A medicine used: 50 mp an item for 回灵散 (32), else 50 hp, up to the maximum (UPDATE_CHAR 3, 5). */
	static void heal(Session s, int id, int num) {
		Chr c = s.chr;
		if (id == 32)
			c.mp = Math.min(c.maxMp(), c.mp + 50 * num);
		else
			c.hp = Math.min(c.maxHp(), c.hp + 50 * num);
		gs.sendChar(s, 3, 5);
	}

	/** The smith's 饰品继承 (kind 1) / 装备升阶 (kind 2, with the rate text): INTERACT op 97. */
	static void inherit(Session s, int kind) {
		Out b = o().b(97).b(kind);
		send(s, MSG_SERVER_INTERACT, kind == 2 ? b.str("0%") : b);
	}

	/** The bank's 设置安全锁 (talk 12): INTERACT op 32 asks (FORM_SET_SAFE_PASSWORD), the answer INTERACT b 1, str password sets it. */
	static void askSafe(Session s) {
		s.m_talk = 12;
		send(s, MSG_SERVER_INTERACT, o().b(32).str(s.chr.ext.containsKey("safePwd") ? "请输入新的安全锁密码" : "请设置安全锁密码"));
	}

	static void setSafe(Session s, String pwd) {
		s.chr.ext.put("safePwd", pwd);
		send(s, MSG_SERVER_CLOSE_INTERACT, o());
		tip(s, "安全锁密码已设置");
	}

	/** UPDATE_PACK ops 1 move, 2 drop, 3 use, 4 bind, 5 lock, 6 fill a bottle; 39/40/43/44 unlock with the safe password. */
	static void updatePack(Session s, In in) {
		St t = st(s);
		int op = in.b(), i = in.i();
		It it = t.at(i);
		if (op == 1) {
			int j = in.i();
			It b = t.at(j);
			if (it == null || j < 0 || j >= t.max())
				return;
			if (b != null && b.id == it.id && stacks(it.id) && b.level == it.level && b.num + it.num <= 40) {
				b.num += it.num;
				t.pack[i] = null;
			} else {
				t.pack[i] = b;
				t.pack[j] = it;
			}
			slot(s, i);
			slot(s, j);
		} else if (op == 2) {
			int num = in.i();
			if (it == null || it.locked() || !t.take(i, num)) {
				res(s, MSG_SERVER_USE_RESULT, false, it != null && it.locked() ? "物品已加锁！" : "丢弃失败！");
				return;
			}
			slot(s, i);
			res(s, MSG_SERVER_USE_RESULT, true, "丢弃了" + name(it.id) + "×" + num);
		} else if (op == 3) {
			in.i();
			in.i();
			if (in.left() > 4)
				in.i();
			int num = in.i();
			int ty = it == null ? -1 : type(it.id);
			if (it == null || !(ty == 14 || ty == 16 || ty == 19)) {
				res(s, MSG_SERVER_USE_RESULT, false, it == null ? "物品不存在！" : ty < 13 || ty == 22 ? "请装备该物品！" : ty == 21 ? "请对宠物使用！" : "该物品不能直接使用！");
				return;
			}
			num = Math.max(1, Math.min(num, it.num));
			t.take(i, num);
			slot(s, i);
			if (ty == 14)
				heal(s, it.id, num);
			res(s, MSG_SERVER_USE_RESULT, true, "使用了" + name(it.id) + "×" + num + (ty == 19 ? "" : "，恢复了" + 50 * num + (it.id == 32 ? "点法力" : "点气血")));
		} else if (op == 4 || op == 5) {
			if (it == null)
				return;
			if (op == 4)
				it.battr |= 1;
			else
				it.flags |= 1;
			slot(s, i);
			res(s, MSG_SERVER_USE_RESULT, true, name(it.id) + (op == 4 ? "已绑定" : "已加锁"));
		} else if (op == 6) {
			int n = in.ub(), got = 0;
			for (int k = 0; k < n; k++) {
				int bits = in.i();
				for (int b = 0; b < 30; b++) {
					int j = k * 30 + b;
					It d = t.at(j);
					if ((bits >> b & 1) != 0 && d != null && j != i && type(d.id) == 14 && !d.locked()) {
						got += d.num;
						t.pack[j] = null;
						slot(s, j);
					}
				}
			}
			if (it == null || got == 0) {
				res(s, MSG_SERVER_USE_RESULT, false, "没有可灌注的药品！");
				return;
			}
			it.dur += got * 50;
			slot(s, i);
			res(s, MSG_SERVER_USE_RESULT, true, "灌注了" + got + "份药品");
		} else {
			in.i();
			String pwd = in.str(), safe = (String) s.chr.ext.get("safePwd");
			boolean ok = safe == null || safe.equals(pwd);
			if (!ok) {
				tip(s, "安全锁密码错误！");
				return;
			}
			It e = i >= 1000 && i < 1009 ? t.equip[i - 1000] : it;
			if (op == FORM_PUT_SAFE_PASSWORD_ITEM && e != null) {
				e.flags &= ~1;
				if (e == it)
					slot(s, i);
				else
					eqSlot(s, i - 1000);
				res(s, MSG_SERVER_USE_RESULT, true, name(e.id) + "已解锁");
			} else if (op == FORM_PUT_SAFE_PASSWORD_PET && t.pet(i) != null) {
				t.pet(i).locked = false;
				send(s, MSG_SERVER_UPDATE_PET, pet(o().b(1).b(i), t.pet(i)));
				tip(s, t.pet(i).name + "已解锁");
			} else if (op == FORM_PUT_SAFE_PASSWORD_FABAO && i >= 0 && i < t.fabaos.size()) {
				t.fabaos.get(i).locked = false;
				send(s, MSG_SERVER_INFO_FABAO, o().b(10).b(1).b(i));
			} else if (op == FORM_PUT_SAFE_PASSWORD_YUANYIN && i >= 0 && i < 5 && t.yy[i] != null) {
				t.yy[i][3] &= ~2;
				send(s, MSG_SERVER_UPDATE_YUANYING, o().b(1).b(18).b(0).str("元婴已解锁").b(i));
			}
		}
	}

	// ---- forging ----

	/** Rate of one enforce: 90% at +0, 10 less a level, 5 more for each refining stone level, 5..100. */
	static int enforceRate(It eq, It stone, int num) {
		int r = 90 - 10 * eq.ulevel + (stone == null ? 0 : 5 * stone.level * Math.min(num, stone.num));
		return Math.max(5, Math.min(100, r));
	}

	/** The forge material check: a pack item that is not locked, else why not. */
	static String mat(It m, String what) {
		return m == null ? "请放入" + what + "！" : m.locked() ? what + "已加锁！" : null;
	}

	static void forging() {
		on(MSG_CLIENT_QUERY_ENFORCE, (s, in) -> {
			St t = st(s);
			It eq = t.at(in.i());
			in.i();
			It stone = t.at(in.i());
			int num = in.b();
			if (eq == null || eq.attrs.isEmpty())
				return;
			int v = eq.attrs.get(0)[1];
			send(s, MSG_SERVER_QUERY_ENFORCE, o().b(enforceRate(eq, stone, num)).s(v).s(v + 5 + eq.level));
		});
		on(MSG_CLIENT_ENFORCE_EQUIP, (s, in) -> {
			St t = st(s);
			int e = in.i(), m1 = in.i(), m2 = in.i(), num = in.b();
			It eq = t.at(e), gem = t.at(m1), stone = t.at(m2);
			String why = eq == null || type(eq.id) >= 13 ? "请放入装备！" : gem == null || gem.id != 610 ? "请放入强化宝石！" : mat(gem, "强化宝石");
			if (why != null) {
				done(s, MSG_SERVER_ENFORCE_EQUIP, false, why);
				return;
			}
			num = stone == null || stone.id != 611 ? 0 : Math.min(num, stone.num);
			boolean ok = RND.nextInt(100) < enforceRate(eq, num > 0 ? stone : null, num);
			t.take(m1, 1);
			if (num > 0)
				t.take(m2, num);
			int[] a = eq.attrs.get(0);
			if (ok) {
				eq.ulevel++;
				a[1] += 5 + eq.level;
			} else if (eq.ulevel > 0) {
				eq.ulevel--;
				a[1] = Math.max(1, a[1] - 5 - eq.level);
			}
			slots(s, Arrays.asList(e, m1, m2));
			done(s, MSG_SERVER_ENFORCE_EQUIP, ok, "强化失败，装备等级降低！");
		});
		on(MSG_CLIENT_GREEND_EQUIP, (s, in) -> forge(s, MSG_SERVER_GREEND_EQUIP, in.i(), -1, in.i(), 0, 0, t -> t < 13, 622));
		on(MSG_CLIENT_REFINE_EQUIP, (s, in) -> {
			int e = in.i(), a = in.i(), m1 = in.i();
			in.i();
			in.b();
			forge(s, MSG_SERVER_REFINE_EQUIP, e, a, m1, 0, 0, t -> t < 13, 612);
		});
		on(MSG_CLIENT_ORNAMENT_SETTING, (s, in) -> forge(s, MSG_SERVER_ORNAMENT_SETTING, in.i(), -1, in.i(), 0, 0, t -> t >= 10 && t <= 12, 630));
		on(MSG_CLIENT_ORNAMENT_CARVE, (s, in) -> {
			int e = in.i(), v = in.i(), m1 = in.i();
			in.i();
			in.b();
			forge(s, MSG_SERVER_ORNAMENT_CARVE, e, v, m1, 0, 0, t -> t >= 10 && t <= 12, 612);	// v: the chosen attribute's row
		});
		on(MSG_CLIENT_XIANGQIAN, (s, in) -> {
			int e = in.i(), n = in.i();
			forge(s, MSG_SERVER_XIANGQIAN, e, -1, in.i(), 0, n, t -> t == 22, 0);
		});
		on(MSG_CLIENT_TIANDUAN, ServerJobs::tianduan);
		// op 1 i src, i dst: a tianduan'd ornament's attribute to a white one; op 1/2 with i num: 装备升阶 with 炼化石 (op 2: the rate, as INTERACT op 97)
		on(MSG_CLIENT_TIANDUAN_INHERIT, (s, in) -> {
			St t = st(s);
			int op = in.b(), i = in.i(), j = in.i();
			boolean up = op == 2 || in.left() >= 4;
			int num = up ? in.i() : 0;
			It a = t.at(i), b = t.at(j);
			if (up) {
				int rate = a == null || type(a.id) >= 13 || b == null || b.id != 611 ? 0 : Math.min(100, 10 * Math.min(num, b.num) * b.level);
				if (op == 2) {
					send(s, MSG_SERVER_INTERACT, o().b(97).b(2).str(rate + "%"));
				} else if (rate == 0) {
					res(s, MSG_SERVER_TIANDUAN_INHERIT, false, "请放入装备和炼化石！");
				} else {
					boolean ok = RND.nextInt(100) < rate;
					t.take(j, Math.min(num, b.num));
					if (ok) {
						a.level += 10;
						a.attrs.get(0)[1] += 10;
					}
					slots(s, Arrays.asList(i, j));
					res(s, MSG_SERVER_TIANDUAN_INHERIT, ok, ok ? "升阶成功，装备等级提升！" : "升阶失败，损失了炼化石。");
				}
				return;
			}
			if (a == null || b == null || (a.flags & 4) == 0 || type(b.id) >= 13) {
				res(s, MSG_SERVER_TIANDUAN_INHERIT, false, "请放入已天锻的饰品和要继承的饰品！");
				return;
			}
			boolean ok = RND.nextInt(100) < Math.max(10, 100 - 10 * a.ulevel);
			if (ok) {
				b.flags |= 4;
				b.attrs.add(a.attrs.remove(a.attrs.size() - 1));
				a.flags &= ~4;
			}
			slots(s, Arrays.asList(i, j));
			res(s, MSG_SERVER_TIANDUAN_INHERIT, ok, ok ? "天锻属性继承成功！" : "继承失败！");
		});
	}

	/**
	 * A one-material forge: the item at e (of a type kind accepts) takes the material at m and gains
	 * an attribute (attribute index a raised, an empty socket filled, or a new one of type v / from the
	 * material's first); mid is the material it needs (0 any).
	 */
	static void forge(Session s, int cmd, int e, int a, int m, int v, int n, java.util.function.IntPredicate kind, int mid) {
		St t = st(s);
		It eq = t.at(e), mt = t.at(m);
		String why = eq == null || !kind.test(type(eq.id)) ? "请放入正确的装备！" : mid > 0 && mt != null && mt.id != mid ? "请放入" + name(mid) + "！" : mat(mt, "材料");
		if (why != null || m == e) {
			done(s, cmd, false, why == null ? "请放入材料！" : why);
			return;
		}
		t.take(m, 1);
		int add = 1 + RND.nextInt(3 + mt.level);
		int[] hole = null;
		for (int[] x : eq.attrs)
			if (hole == null && x[0] == 0 && x[1] == 0)
				hole = x;
		if (cmd == MSG_SERVER_XIANGQIAN && hole != null) {
			hole[0] = !mt.attrs.isEmpty() ? mt.attrs.get(0)[0] : GreenAttr[RND.nextInt(GreenAttr.length)];
			hole[1] = add * 2;
		} else if (a >= 0 && a < eq.attrs.size())
			eq.attrs.get(a)[1] += add;
		else if (eq.attrs.size() < 6)
			eq.attrs.add(new int[] { v > 0 ? v : !mt.attrs.isEmpty() ? mt.attrs.get(0)[0] : GreenAttr[RND.nextInt(GreenAttr.length)], add * 2 + n });
		if (cmd == MSG_SERVER_GREEND_EQUIP)
			eq.state = (byte) Math.max(eq.state, 3);
		slots(s, Arrays.asList(e, m));
		done(s, cmd, true, null);
	}

	/**
	 * TIANDUAN: op 1 rate, 2 tianduan, 11 repair; b where (1 a worn slot, 0 a pack slot). A tianduan takes a 雷劫石
	 * (2771), a 天锻石 (633) whose value it adds to the attribute, and 焰心草 (2772, +10% each); a failure damages
	 * tianduan'd equipment (td) unless a 凤栖木 (2774) with 10 souls (dur) repairs it at once; a repair costs 10 souls.
	 */
	static void tianduan(Session s, In in) {
		St t = st(s);
		int op = in.b(), where = in.b(), e = in.i();
		It eq = where == 1 ? (e >= 0 && e < 9 ? t.equip[e] : null) : t.at(e);
		if (op == 11) {
			int m = in.i();
			It f = t.at(m);
			boolean ok = eq != null && eq.td > 0 && f != null && f.id == 2774 && f.dur >= 10;
			if (ok) {
				f.dur -= 10;
				eq.td = 0;
				show(s, where, e);
				slot(s, m);
			}
			send(s, MSG_SERVER_TIANDUAN, o().b(11).b(ok ? 1 : 0));
			return;
		}
		int attr = in.i(), fqm = op == 2 ? in.i() : -1, lj = in.i(), sk = in.i(), gr = in.i(), cnt = in.i();
		It stone = t.at(sk), grass = t.at(gr), fq = t.at(fqm);
		if (eq == null || attr < 0 || attr >= eq.attrs.size() || stone == null || stone.id != 633 || stone.attrs.isEmpty())
			return;
		int[] at = eq.attrs.get(attr);
		int add = stone.attrs.get(0)[1], g = grass != null && grass.id == 2772 ? Math.min(cnt, grass.num) : 0;
		int rate = Math.max(5, Math.min(100, 40 + 10 * g - 10 * eq.td));
		if (op == 1) {
			send(s, MSG_SERVER_TIANDUAN, o().b(1).str(rate + "%").str(AddAttrName[at[0] - 1] + ":" + (at[1] + add)));
			return;
		}
		It l = t.at(lj);
		if (l == null || l.id != 2771 || l.locked() || stone.locked()) {
			send(s, MSG_SERVER_TIANDUAN, o().b(fqm >= 0 ? 3 : 2).b(0));
			return;
		}
		boolean ok = RND.nextInt(100) < rate;
		t.take(lj, 1);
		t.take(sk, 1);
		if (g > 0)
			t.take(gr, g);
		if (ok) {
			at[1] += add;
			eq.flags |= 4;
		} else if ((eq.flags & 4) != 0 && fq != null && fq.id == 2774 && fq.dur >= 10)
			fq.dur -= 10;
		else if ((eq.flags & 4) != 0)
			eq.td++;
		show(s, where, e);
		slots(s, Arrays.asList(lj, sk, g > 0 ? gr : -1, fq != null ? fqm : -1));
		send(s, MSG_SERVER_TIANDUAN, o().b(fqm >= 0 ? 3 : 2).b(ok ? 1 : 0));
	}

	static void show(Session s, int where, int e) {
		if (where == 1)
			eqSlot(s, e);
		else
			slot(s, e);
	}

	// ---- pets ----

	/** A pet's state bits: 1 follow, 2 fight, 8 ride; DO_PET ops 1..4 set one (only one pet holds it) or 3 rest. */
	static void petState(Session s, int i, int op) {
		St t = st(s);
		Pt p = t.pet(i);
		if (p == null)
			return;
		int bit = op == 1 ? 2 : op == 2 ? 1 : op == 4 ? 8 : 0;
		boolean on = bit != 0 && (p.state & bit) == 0;
		for (int k = 0; k < t.pets.size(); k++) {
			Pt q = t.pets.get(k);
			int old = q.state;
			if (bit == 0 && k == i)
				q.state &= ~11;
			else if (bit != 0)
				q.state = k == i && on ? q.state | bit | (bit == 2 ? 4 : 0) : q.state & ~bit;
			if (q.state != old)
				send(s, MSG_SERVER_UPDATE_PET, o().b(4).b(k).b(q.state));
		}
	}

	/** The pet skill a skill book teaches (book 41 撕咬: skill 151). */
	static int bookSkill(int id) {
		return 151 + (id - 41) % 10;
	}

	/** Teaches skill k (replacing one not in keep when there are 4); the skill forgotten, 0 none, -1 already known. */
	static int learn(Pt p, int k, Set<Integer> keep) {
		for (int[] x : p.skills)
			if (x[0] == k)
				return -1;
		int forgot = 0;
		if (p.skills.size() >= 4) {
			List<int[]> can = new ArrayList<>();
			for (int[] x : p.skills)
				if (!keep.contains(x[0]))
					can.add(x);
			if (can.isEmpty())
				return -1;
			int[] x = can.get(RND.nextInt(can.size()));
			forgot = x[0];
			p.skills.remove(x);
		}
		p.skills.add(new int[] { k, 1 });
		return forgot;
	}

	/** Tab 3: a 仙术 book (2961..2972) turns skill old into the 仙 skill 300 + n at level 1; 0 done, -2 not a 仙术 book or no such skill. */
	static int xian(Pt p, int old, int k) {
		for (int[] x : p.skills)
			if (x[0] == old && k >= 300 && k <= 311) {
				x[0] = k;
				x[1] = 1;
				return 0;
			}
		return -2;
	}

	static void pets() {
		on(MSG_CLIENT_QUERY_PET, (s, in) -> send(s, MSG_SERVER_QUERY_PET, petList(st(s))));
		on(MSG_CLIENT_DO_PET, (s, in) -> {
			St t = st(s);
			int op = in.b(), i = op == 12 ? in.b() : in.i();
			Pt p = t.pet(i);
			if (p == null)
				return;
			if (op >= 1 && op <= 4) {
				petState(s, i, op);
			} else if (op == 7) {
				String n = in.str();
				if (n.isEmpty() || n.length() > 6 || p.level < 35 || p.intimacy < 10000) {
					send(s, MSG_SERVER_DO_PET, o().b(7).b(0).str(n.isEmpty() || n.length() > 6 ? "名字须为1到6个字！" : "宠物需35级且亲密度达到10000才能改名！"));
					return;
				}
				p.name = n;
				p.intimacy -= 1000;
				send(s, MSG_SERVER_UPDATE_PET, pet(o().b(1).b(i), p));
				send(s, MSG_SERVER_DO_PET, o().b(7).b(1).str(""));
			} else if (op == 12) {
				p.locked = true;
				tip(s, p.name + "已加锁");
			} else if (op == 8) {
				if (p.locked || p.equip != null) {
					tip(s, p.locked ? "请解锁后再进行此操作！" : "请卸下宠物铠甲后再进行此操作!");
					return;
				}
				t.pets.remove(i);
				send(s, MSG_SERVER_UPDATE_PET, o().b(2).b(i));
				tip(s, "遗弃了" + p.name);
			} else if (op == 20) {
				int a = in.i() - 1, n = in.i();
				if (a < 0 || a > 4 || n <= 0 || n > p.apoint) {
					tip(s, "属性点不足！");
					return;
				}
				p.apoint -= n;
				p.attr[a] += n;
				petParam(s, i);
			} else if (op == 6) {
				petUse(s, t, i, p, in.i());
			} else if (op == 11) {
				int v = in.i();
				String why = null;
				if (v == -1 || v == 201 || v == 202) {
					int id = v == -1 ? (p.equip == null ? 0 : p.equip.id) : p.yq[v - 201], k = t.free();
					why = id == 0 ? "该位置没有装备！" : k < 0 ? "背包已满！" : null;
					if (why == null) {
						t.pack[k] = v == -1 ? p.equip : new It(id, 1);
						if (v == -1)
							p.equip = null;
						else
							p.yq[v - 201] = 0;
						slot(s, k);
					}
				} else {
					It it = t.at(v);
					why = it == null || type(it.id) != 22 ? "请选择宠物装备！" : it.level > p.level ? "宠物等级过低，无法装备该宠铠！" : null;
					if (why == null) {
						t.pack[v] = p.equip;
						p.equip = it;
						slot(s, v);
					}
				}
				if (why == null)
					petParam(s, i);
				send(s, MSG_SERVER_DO_PET, why == null ? o().b(11).b(1) : o().b(11).b(0).str(why));
			}
		});
		on(MSG_CLIENT_PET_TALENT, (s, in) -> {
			St t = st(s);
			int op = in.b();
			Pt p = t.pet(in.b());
			int tab = in.left() >= 4 ? in.i() : 0, k = in.left() >= 4 ? in.i() : 0;
			if (p == null)
				return;
			if (op == 1) {
				Out b = o().b(1).b(p.talentTab).i(p.talentPts).i(p.exp / 100).b(p.talentReset ? 1 : 0);
				for (int j = 0; j < 10; j++)
					b.i(tab * 100 + j + 1).b(p.talent[j]);
				send(s, MSG_SERVER_PET_TALENT, b);
			} else if (op == 2) {
				int cost = k >= 0 && k < 10 && p.talent[k] < 10 ? TALENT_COST[k][p.talent[k]] : 0;	// the client's cost and cap
				boolean ok = cost > 0 && p.talentPts >= cost && (k == 0 || p.talent[k - 1] > 0);
				if (ok) {
					p.talent[k]++;
					p.talentPts -= cost;
				}
				send(s, MSG_SERVER_PET_TALENT, ok ? o().b(2).b(1).b(k).b(p.talent[k]).i(p.talentPts) : o().b(2).b(0).str("天赋点不足或未满足升级条件！"));
			} else if (op == 3) {
				boolean ok = k == 0 || k > 0 && k < 10 && p.talent[k - 1] > 0;
				send(s, MSG_SERVER_PET_TALENT, o().b(3).str(k == 0 ? "无" : "前一天赋达到1级").b(ok && p.talent[k] < 10 && p.talentPts >= TALENT_COST[k][p.talent[k]] ? 1 : 0));
			} else if (op == 4) {
				boolean ok = p.exp >= 100;
				if (ok) {
					p.exp -= 100;
					p.talentPts++;
				}
				send(s, MSG_SERVER_PET_TALENT, ok ? o().b(4).b(1).i(p.talentPts).i(p.exp / 100) : o().b(4).b(0).str("宠物经验不足100，无法兑换！"));
			} else if (op == 5) {
				for (int j = 0; j < 10; j++)
					for (int l = 0; l < p.talent[j]; l++)
						p.talentPts += TALENT_COST[j][l];
				p.talent = new int[10];
				p.talentReset = true;
				send(s, MSG_SERVER_PET_TALENT, o().b(5).b(1).i(p.talentPts));
			} else if (op == 6) {
				p.talentTab = 3 - p.talentTab;
				send(s, MSG_SERVER_PET_TALENT, o().b(6).b(1).b(p.talentTab).b(p.talentReset ? 1 : 0));
			} else if (op == 50) {
				Out b = o().b(50).b(t.pets.indexOf(p));
				for (int y : p.yq)
					b.s(y).i(y == 0 ? 0 : 100);
				send(s, MSG_SERVER_PET_TALENT, b);
			}
		});
		on(MSG_CLIENT_PET_SKILL, (s, in) -> {
			St t = st(s);
			in.i();
			// i op 10, b pet, i skill id, b 1 宝卷 2609 / 0 the skill's own book (Const.itemSkills)
			int i = in.b(), k = in.i(), book = in.b() == 1 ? 2609 : 0, b = -1;
			for (int j = 0; book == 0 && j < itemSkills.length; j += 2)
				book = itemSkills[j + 1] == k ? itemSkills[j] : 0;
			for (int j = 0; j < t.max(); j++)
				b = b < 0 && t.pack[j] != null && t.pack[j].id == book ? j : b;
			Pt p = t.pet(i);
			int[] sk = null;
			for (int j = 0; p != null && j < p.skills.size(); j++)
				sk = p.skills.get(j)[0] == k ? p.skills.get(j) : sk;
			String why = sk == null ? "没有该技能！" : sk[1] >= Math.min(10, 1 + p.level / 5) ? "技能等级已达上限，请提升宠物等级！"
					: b < 0 ? "没有技能书！" : null;
			if (why != null) {
				send(s, MSG_SERVER_PET_SKILL, o().b(0).str(why));
				return;
			}
			sk[1]++;
			t.take(b, 1);
			slot(s, b);
			petSkills(s, i);
			send(s, MSG_SERVER_PET_SKILL, o().b(1));
		});
		on(MSG_CLIENT_PETSKILL_LEARN, (s, in) -> {
			St t = st(s);
			int op = in.b(), i = in.b(), b = in.i();
			Pt p = t.pet(i);
			It book = t.at(b);
			Set<Integer> keep = new HashSet<>();
			int k, old = 0;
			if (op == 1) {
				in.i();
				for (int n = in.ub(); n > 0; n--)
					keep.add(in.i());
				k = book == null ? 0 : bookSkill(book.id);
			} else {
				old = in.i();
				k = book == null ? 0 : 300 + book.id - 2961;
			}
			int forgot = p == null || book == null || type(book.id) != 21 ? -2 : op == 1 ? learn(p, k, keep) : xian(p, old, k);
			if (forgot < 0) {
				send(s, MSG_SERVER_PETSKILL_LEARN, o().b(op).b(0).str(forgot == -2 ? "请选择技能书！" : "已经学会该技能或没有可替换的技能！"));
				return;
			}
			t.take(b, 1);
			slot(s, b);
			petSkills(s, i);
			send(s, MSG_SERVER_PETSKILL_LEARN, op == 1 ? o().b(1).b(1).i(k).i(forgot) : o().b(2).b(1).i(k));
		});
		on(MSG_CLIENT_QUERY_YUANYING, (s, in) -> yuanying(s));
		on(MSG_CLIENT_UPDATE_YUANYING, ServerJobs::updateYuanying);
	}

	/** The bank's 宠物仓库 (talk 26): INTERACT op 30 b n, n x pet record; the answer b 1, i 0 deposit pet i / 1 take cell i. */
	static void petBank(Session s, int op, int i) {
		St t = st(s);
		Pt p = op == 0 ? t.pet(i) : i >= 0 && i < t.bankPets.size() ? t.bankPets.get(i) : null;
		String why = op < 0 ? null : p == null ? "没有该宠物！" : op == 0 && (p.state & 11) != 0 ? "出战、跟随或乘骑的宠物不能寄存！"
				: op == 0 && t.bankPets.size() >= 25 ? "仓库已满！" : op == 1 && t.pets.size() >= 8 ? "宠物栏已满！" : null;
		if (op >= 0 && why == null) {
			(op == 0 ? t.pets : t.bankPets).remove(i);
			(op == 0 ? t.bankPets : t.pets).add(p);
			send(s, MSG_SERVER_UPDATE_PET, op == 0 ? o().b(2).b(i) : pet(o().b(1).b(t.pets.size() - 1), p));
		}
		if (why != null)
			tip(s, why);
		s.m_talk = 26;
		Out b = o().b(30).b(t.bankPets.size());
		for (Pt q : t.bankPets)
			pet(b, q);
		send(s, MSG_SERVER_INTERACT, b);
	}

	/** DO_PET op 6: an item on a pet (a skill book, 归元露 or a medicine). */
	static void petUse(Session s, St t, int i, Pt p, int v) {
		It it = t.at(v);
		int ty = it == null ? -1 : type(it.id);
		if (it == null || it.locked() || p.locked && (ty == 21 || it.id == 631)) {
			tip(s, it == null ? "请选择物品！" : "物品或宠物已加锁！");
		} else if (ty == 21) {
			int k = bookSkill(it.id), forgot = learn(p, k, Collections.emptySet());
			if (forgot < 0) {
				send(s, MSG_SERVER_PET_SKILL, o().b(0).str("你已经学会了该技能！"));
				return;
			}
			t.take(v, 1);
			slot(s, v);
			petSkills(s, i);
			send(s, MSG_SERVER_PET_SKILL, o().b(1).i(k).i(forgot));
		} else if (it.id == 631) {
			p.level = 1;
			p.exp = 0;
			p.apoint = 5;
			p.attr = new int[] { 10, 10, 10, 10, 10 };
			p.skills.clear();
			p.hp = p.maxhp();
			t.take(v, 1);
			slot(s, v);
			send(s, MSG_SERVER_UPDATE_PET, pet(o().b(1).b(i), p));
			tip(s, p.name + "归元成功，回到1级");
		} else if (ty == 14 || ty == 16) {
			p.hp = Math.min(p.maxhp(), p.hp + 50);
			p.mp = Math.min(p.maxmp(), p.mp + (it.id == 32 ? 50 : 0));
			p.intimacy += ty == 16 ? 10 : 0;
			t.take(v, 1);
			slot(s, v);
			petParam(s, i);
			tip(s, p.name + "使用了" + name(it.id));
		} else
			tip(s, "该物品不能对宠物使用！");
	}

	/** Yuanying row: idx, xiang, tianfu, bits (1 active, 2 locked), 3 x (attr, level, growth), 3 values. */
	static void yuanying(Session s) {
		St t = st(s);
		List<int[]> l = new ArrayList<>();
		for (int[] y : t.yy)
			if (y != null)
				l.add(y);
		Out b = o().i(t.jingpo).b(yyTimer(t)).b(10).i(100 * (1 + yyTimer(t))).b(l.size());
		for (int[] y : l) {
			b.b(y[0]).b(y[1]).b(y[2]).b(y[3]);
			for (int k = 0; k < 3; k++)
				b.s(y[4 + 3 * k]).b(y[5 + 3 * k]).b(y[6 + 3 * k]).i(y[13 + k]);
		}
		send(s, MSG_SERVER_RECV_YUANYING, b);
	}

	/** Minutes of yuanying training, up to 10. */
	static int yyTimer(St t) {
		return (int) Math.min(10, (System.currentTimeMillis() - t.yyStart) / 60000);
	}

	/** UPDATE_YUANYING: b op, i position, b yuanying idx [, i skill [, i item]]; replies as PetYuanying.recvMsgUpdate. */
	static void updateYuanying(Session s, In in) {
		St t = st(s);
		int op = in.b(), pos = in.i(), idx = in.b(), k = in.left() >= 4 ? in.i() : 0, item = in.left() >= 4 ? in.i() : -1;
		int[] y = pos >= 0 && pos < 5 ? t.yy[pos] : null;
		int kk = Math.max(0, Math.min(2, k)), lv = y == null ? 0 : y[5 + 3 * kk], need = 100 * (lv + 1);
		String why = y == null ? "没有该元婴！" : (y[3] & 2) != 0 && op != 17 && op < 21 ? "元婴已加锁！" : null;
		Out b = o().b(1).b(op);
		if (why == null && op == 11) {
			for (int[] z : t.yy)
				if (z != null)
					z[3] &= ~1;
			y[3] |= 1;
			b.b(pos);
		} else if (why == null && op == 12) {
			why = lv > 0 ? "技能已解锁！" : t.jingpo < 100 ? "精魄不足！" : null;
			if (why == null) {
				t.jingpo -= 100;
				y[5 + 3 * kk] = 1;
				y[13 + kk] = 10 + y[6 + 3 * kk];
				b.b(pos).b(kk).i(y[13 + kk]);
			}
		} else if (why == null && op == 13) {
			why = lv == 0 ? "请先解锁技能！" : t.jingpo < need ? "精魄不足！" : null;
			if (why == null) {
				t.jingpo -= need;
				y[5 + 3 * kk]++;
				y[13 + kk] += 10 + y[6 + 3 * kk];
				b.b(pos).b(kk).i(need + 100).i(50 * (lv + 2)).i(t.jingpo).i(y[13 + kk]).i(y[13 + kk] + 10 + y[6 + 3 * kk]);
			}
		} else if (why == null && op == 14) {
			It it = t.at(item);
			why = it == null ? "请放入洗炼道具！" : null;
			if (why == null) {
				t.take(item, 1);
				slot(s, item);
				y[6 + 3 * kk] = RND.nextInt(10);
				y[13 + kk] = lv * (10 + y[6 + 3 * kk]);
				b.b(pos).b(kk).b(y[6 + 3 * kk]).i(y[13 + kk]);
			}
		} else if (why == null && op == 15) {
			y[2] = (y[2] + 1 + RND.nextInt(6)) % 7;
			b.b(pos).b(y[2]);
		} else if (why == null && op == 16) {
			why = yyTimer(t) < 10 ? "修炼时间未满！" : null;
			if (why == null) {
				t.yyStart = System.currentTimeMillis();
				b.b(y[2]).i(100 * (1 + y[1]));
			}
		} else if (why == null && op == 17) {
			y[3] |= 2;
		} else if (why == null && op == 21) {
			b.b(pos).b(1).b(1).b(kk + 1);
		} else if (why == null && op == 22) {
			b.b(pos).i(need).i(50 * (lv + 1)).i(y[13 + kk] + 10 + y[6 + 3 * kk]);
		} else if (why == null && op == 31) {
			for (int j = pos; j < 4; j++)
				t.yy[j] = t.yy[j + 1];
			t.yy[4] = null;
			b.b(pos);
		} else if (why == null)
			why = "未知操作！";
		send(s, MSG_SERVER_UPDATE_YUANYING, why == null ? b : o().b(0).str(why));
	}

	// ---- other players ----

	/** Teams by captain id: the members, captain first (at most 3, as TeamD shows). */
	static final Map<Integer, List<Integer>> TEAMS = new ConcurrentHashMap<>();
	static final Set<Integer> AFK = ConcurrentHashMap.newKeySet();
	/** Guilds: id -> name and members (the leader first). */
	static final Map<Integer, Object[]> BANGS = new ConcurrentHashMap<>();

	static List<Integer> teamOf(int id) {
		for (List<Integer> t : TEAMS.values())
			if (t.contains(id))
				return t;
		return null;
	}

	/** Sends to everyone on c's scene (c too). */
	static void scene(Chr c, int cmd, java.util.function.Supplier<Out> b) {
		for (Session o : gs.sessionsIn(c.scene))
			send(o, cmd, b.get());
	}

	static void teamTip(List<Integer> team, String text) {
		for (int id : team)
			send(sess(id), MSG_SERVER_TEAM, o().b(7).str(text));
	}

	static void join(int cap, int mem) {
		List<Integer> t = TEAMS.get(cap);
		Chr c = chr(cap), m = chr(mem);
		if (t == null) {
			TEAMS.put(cap, t = new CopyOnWriteArrayList<>(Collections.singletonList(cap)));
			scene(c, MSG_SERVER_UPDATE_TEAM, () -> o().b(1).i(cap).i(cap));
			teamTip(t, c.name + "创建了队伍");
		}
		if (mem == cap || m == null)
			return;
		if (t.size() >= 3 || teamOf(mem) != null) {
			tip(sess(mem), t.size() >= 3 ? "队伍已满！" : "你已经在队伍中了！");
			return;
		}
		t.add(mem);
		scene(m, MSG_SERVER_UPDATE_TEAM, () -> o().b(1).i(cap).i(mem));
		teamTip(t, m.name + "加入了队伍");
	}

	static void leave(int id) {
		List<Integer> t = teamOf(id);
		if (t == null)
			return;
		int cap = t.get(0);
		Chr c = chr(cap);
		if (id == cap) {
			TEAMS.remove(cap);
			for (int m : t)
				if (m != cap)
					scene(c, MSG_SERVER_UPDATE_TEAM, () -> o().b(2).i(cap).i(m));
			scene(c, MSG_SERVER_UPDATE_TEAM, () -> o().b(2).i(cap).i(cap));
			teamTip(t, "队伍已解散");
		} else {
			t.remove((Integer) id);
			AFK.remove(id);
			scene(c, MSG_SERVER_UPDATE_TEAM, () -> o().b(2).i(cap).i(id));
			teamTip(t, chr(id).name + "离开了队伍");
		}
	}

	/** TEAM: b op (Const.TeamMenu index: 0 quit, 1 kick, 2 captain, 7/8 away/back, 9 create, 10 invite, 11 teams, 12 members, 13 apply, 14/15 answers; 16 players without a team), then the ints the op needs. */
	static void team(Session s, In in) {
		int me = s.chr.id, op = in.b(), id = in.left() >= 4 ? in.i() : 0, tid = in.left() >= 4 ? in.i() : 0;
		List<Integer> t = teamOf(me);
		boolean cap = t != null && t.get(0) == me;
		if (op == 0 || op == 1 && cap) {
			leave(op == 0 ? me : id);
		} else if (op == 9) {
			if (t != null)
				tip(s, "你已经在队伍中了！");
			else
				join(me, me);
		} else if (op == 11) {
			Out b = o().b(1).b(0);
			List<Chr> l = new ArrayList<>();
			for (Chr c : others(s))
				if (TEAMS.containsKey(c.id))
					l.add(c);
			b.b(l.size());
			for (Chr c : l)
				b.i(c.id).str(c.name).b(xiang(c)).b(c.level).b(TEAMS.get(c.id).size());
			send(s, MSG_SERVER_TEAM, b);
		} else if (op == 16) {
			List<Chr> l = new ArrayList<>();
			for (Chr c : others(s))
				if (teamOf(c.id) == null)
					l.add(c);
			Out b = o().b(2).b(0).b(l.size());
			for (Chr c : l)
				b.i(c.id).str(c.name).b(xiang(c)).b(c.level);
			send(s, MSG_SERVER_TEAM, b);
		} else if (op == 12) {
			Out b = o().b(3).b(t == null ? 0 : t.size());
			for (int m : t == null ? Collections.<Integer>emptyList() : t) {
				Chr c = chr(m);
				b.i(m).str(c.name).b(xiang(c)).b(c.level).b(AFK.contains(m) ? 1 : 0);
			}
			send(s, MSG_SERVER_TEAM, b);
		} else if (op == 2 && cap && t.contains(id)) {
			t.remove((Integer) id);
			t.add(0, id);
			TEAMS.remove(me);
			TEAMS.put(id, t);
			scene(s.chr, MSG_SERVER_UPDATE_TEAM, () -> o().b(2).i(me).i(me));
			for (int m : t)
				scene(s.chr, MSG_SERVER_UPDATE_TEAM, () -> o().b(1).i(t.get(0)).i(m));
			teamTip(t, chr(id).name + "成为了队长");
		} else if (op == 7 || op == 8) {
			if (t == null)
				return;
			if (op == 7)
				AFK.add(me);
			else
				AFK.remove(me);
			if (op == 7)
				send(s, MSG_SERVER_TEAM, o().b(6).i(me).str("你暂时离开了队伍，是否回到队伍？"));
			teamTip(t, s.chr.name + (op == 7 ? "暂时离开" : "回到了队伍"));
		} else if (op == 10 || op == 13) {
			Chr c = chr(id);
			List<Integer> ct = teamOf(id);
			if (c == null || (op == 10 ? ct != null : ct == null)) {
				tip(s, c == null ? "该玩家不在线！" : op == 10 ? c.name + "已经有队伍了！" : c.name + "没有队伍！");
				return;
			}
			if (op == 13)
				id = ct.get(0);
			if (isBot(id))
				join(op == 10 ? me : id, op == 10 ? id : me);
			else
				send(sess(id), MSG_SERVER_TEAM, o().b(op == 10 ? 4 : 5).i(me).str(s.chr.name + (op == 10 ? "邀请你加入队伍" : "申请加入你的队伍")));
			if (!isBot(id))
				tip(s, op == 10 ? "已发出组队邀请" : "已发出入队申请");
		} else if (op == 14 || op == 15) {
			Chr c = chr(tid);
			if (c == null)
				return;
			if (id == 1)
				join(op == 14 ? tid : me, op == 14 ? me : tid);
			else
				tip(sess(tid), s.chr.name + (op == 14 ? "拒绝了你的组队邀请" : "拒绝了你的入队申请"));
		}
	}

	static Out detail(Chr c) {
		St t = st(c);
		Pt p = fightPet(t);
		Object[] g = bang(c);
		Out b = o().i(c.id).b(0).b(c.sex).str(c.name).b(c.level).b(xiang(c)).s(p == null ? 0 : p.mid).i(g == null ? 0 : (Integer) g[0]);
		if (g != null)
			b.str((String) g[1]);
		for (It e : t.equip)
			b.s(e == null ? 0 : e.id).b(e == null ? 0 : e.state);
		b.i(c.level * 100).s(0).b(0).b(0).b(0).b(0).b(0).b(0).b((Integer) c.ext.getOrDefault("jingjie", 0)).i(t.points).b(t.jlWorn == null ? 0 : 1);
		return t.jlWorn == null ? b : jl(b, t.jlWorn);
	}

	static Pt fightPet(St t) {
		for (Pt p : t.pets)
			if ((p.state & 2) != 0)
				return p;
		return t.pet(0);
	}

	/** A guild as [id, name, members]; null when c has none. */
	static Object[] bang(Chr c) {
		Integer id = (Integer) c.ext.get("bang");
		return id == null ? null : BANGS.get(id);
	}

	@SuppressWarnings("unchecked")
	static void myBang(Session s) {
		Object[] g = bang(s.chr);
		boolean lead = g != null && ((List<Integer>) g[2]).get(0) == s.chr.id;
		send(s, MSG_SERVER_MY_BANG, g == null ? o().i(0).str("").b(0).b(0).b(0).b(0) : o().i((Integer) g[0]).str((String) g[1]).b(lead ? 1 : 5).b(1).b(lead ? 1 : 0).b(0));
	}

	/** The list of a friends or black list (as LIST_NEAR). */
	static void people(Session s, int cmd, Map<Integer, Chr> m) {
		send(s, cmd, nameList(m.values()));
	}

	/** Friends or black list add (add) or remove; the friends' reply tells whether the friend is online. */
	static void listOp(Session s, In in, boolean friends, boolean add) {
		St t = st(s);
		int id = in.i();
		Chr c = chr(id);
		Map<Integer, Chr> m = friends ? t.friends : t.black;
		String what = friends ? "好友" : "黑名单";
		if (!add) {
			Chr r = m.remove(id);
			tip(s, r == null ? "名单中没有该玩家" : "已将" + r.name + "移出" + what);
			return;
		}
		boolean ok = c != null && id != s.chr.id && !m.containsKey(id);
		if (ok) {
			m.put(id, c);
			(friends ? t.black : t.friends).remove(id);
		}
		res(s, friends ? MSG_SERVER_ADD_HOT : MSG_SERVER_ADD_BLACK, ok, ok ? "已将" + c.name + "加入" + what : c == null ? "该玩家不存在！" : "无法添加该玩家！");
		if (ok && friends)
			send(s, MSG_SERVER_HOT_ONLINE, o().str(c.name).b(c.s != null || isBot(id) ? 1 : 0));
	}

	static void chat(Session s, In in) {
		int ch = in.b();
		String text = in.str();
		if (text.isEmpty())
			return;
		Collection<Session> to = ch == 1 ? online() : gs.sessionsIn(s.chr.scene);
		say(to, ch, s.chr, text);
		// a line naming 世界 gets the bot's answer on the world channel (1)
		if (bot != null && (ch == 1 || bot.scene == s.chr.scene) && !st(bot).black.containsKey(s.chr.id))
			say(text.contains("世界") ? online() : to, text.contains("世界") ? 1 : ch, bot, botAnswer(s, text));
	}

	static void say(Collection<Session> to, int ch, Chr from, String text) {
		for (Session o : to)
			if (o.chr != null && !st(o.chr).black.containsKey(from.id) && (st(o.chr).chanMask & 1 << ch - 1) != 0)
				send(o, MSG_SERVER_CHAT, o().b(ch).i(from.id).str(from.name).str(text));
	}

	/** The bot answers a chat line; some words make it invite the speaker. */
	static String botAnswer(Session s, String text) {
		int b = bot.id;
		String n = bot.name;
		// The bot plays a second player. One keyword in a chat line makes it send its invitation
		// or act at once (a trade, a guild invite, a duel, a mail, a purchase from the speaker's
		// stall), where a real player would decide. The checks run in this order, so a line naming
		// both 组队 and 交易 gets only the team invite.
		if (text.contains("组队")) {
			send(s, MSG_SERVER_TEAM, o().b(4).i(b).str(n + "邀请你加入队伍"));
			return "来组队吧！";
		} else if (text.contains("入队")) {
			send(s, MSG_SERVER_TEAM, o().b(5).i(b).str(n + "申请加入你的队伍"));
			return "让我加入吧！";
		} else if (text.contains("交易")) {
			if (Integer.valueOf(1).equals(s.chr.saved.get((int) IDX_OPTION_TRADE)))	// the speaker blocks trade requests
				return "你屏蔽了交易邀请，那就算了。";
			send(s, MSG_SERVER_SAFE_TRADE, o().b(1).i(b).str(n + "请求与你交易"));
			return "看看我的东西？";
		} else if (text.contains("帮派")) {
			send(s, MSG_SERVER_BANGPAI, o().b(1).i(b).str(n + "邀请你加入帮派【" + bang(bot)[1] + "】"));
			return "欢迎加入青云门！";
		} else if (text.contains("结盟") && bang(s.chr) != null && bang(s.chr) != bang(bot)) {
			send(s, MSG_SERVER_INVITE_ALLY, o().i(b).str("【" + bang(bot)[1] + "】邀请你的帮派结盟"));
			return "两帮结盟如何？";
		} else if (text.contains("巅峰")) {
			send(s, MSG_SERVER_DFDJ, o().b(1).i(b).str(n).str(n + "邀请你进行巅峰对决"));
			return "来一场巅峰对决！";
		} else if (text.contains("竞技")) {
			send(s, MSG_SERVER_CONTEST, o().b(4).b(1).i(b).str(n + "向你发起单人竞技"));
			return "来比试一下！";
		} else if (text.contains("切磋") || text.contains("PK")) {
			int pk = text.contains("PK") ? 3 : 2;	// GameServer.answer takes the reply
			s.chr.ext.put("invite" + pk, b);
			send(s, pk == 3 ? MSG_SERVER_PK : MSG_SERVER_MATCH, o().i(b).str(n + "向你发起" + (pk == 3 ? "PK挑战" : "切磋") + "，是否接受？"));
			return "接招吧！";
		} else if (text.contains("升级")) {
			// the experience up to the next tenth level (10, 20 ...), where the NPC's skills open, through the server's level-up
			int exp = -s.chr.exp;
			for (int l = s.chr.level; l < s.chr.level / 10 * 10 + 10; l++)
				exp += GameServer.need(l);
			gs.gain(s, exp);
			return "助你升到" + s.chr.level + "级！";
		} else if (text.contains("公告") || text.contains("在线")) {
			send(s, text.contains("公告") ? MSG_SERVER_BILLBOARD : MSG_SERVER_SYS_POP, o().str(bill()));
			return "请看" + (text.contains("公告") ? "公告。" : "提示。");
		} else if (text.contains("摆摊")) {
			for (int k = 0; k < 6; k++)
				if (st(s.chr).stall[k] != null) {
					sold(s.chr, k, bot);
					return "你店铺里的东西我买下了。";
				}
			return "你的店铺里还没有东西。";
		} else if (text.contains("邮件")) {
			mail(bot, s.chr, "你好，这是" + n + "的来信。");
			return "给你写了封信。";
		}
		for (Object[] p : PANELS)
			if (text.contains((String) p[0])) {
				openPanel(s, ((Number) p[1]).intValue());
				return "请看" + p[0] + "。";
			}
		return s.chr.name + "，你说“" + text + "”？";
	}

	/** The sender of the answers to SYS_MAIL (GM信箱). */
	static final Chr GM = new Chr();
	static {
		GM.name = "GM";
	}

	/** The character whose id c keeps under key, as a list of none or one. */
	static List<Chr> kin(Chr c, String key) {
		Chr k = c.ext.containsKey(key) ? chr((Integer) c.ext.get(key)) : null;
		return k == null ? new ArrayList<>() : Collections.singletonList(k);
	}

	/** Leaves a mail from one character to another; an online receiver is told at once. */
	static void mail(Chr from, Chr to, String text) {
		St t = st(to);
		Mail m = new Mail();
		m.id = t.mailSeq++;
		m.from = from.name;
		m.title = "来自" + from.name + "的留言";
		m.content = text;
		m.time = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new Date());
		t.mails.add(m);
		Session r = sess(to.id);
		send(r, MSG_SERVER_MAIL, o().str(from.name).str(text));
		send(r, MSG_SERVER_SYS_NEWMAIL, o().b(0));
		send(r, MSG_SERVER_REMIND, o().str("您有一封新邮件"));
	}

	static Mail findMail(St t, int id) {
		for (Mail m : t.mails)
			if (m.id == id)
				return m;
		return null;
	}

	static Chr byName(String n) {
		for (Chr c : KNOWN.values())
			if (c.name.equals(n))
				return c;
		return bot != null && bot.name.equals(n) ? bot : null;
	}

	/** The answer of an invitation (SAFE_TRADE, BANGPAI, INVITE_ALLY): b op 1 asks (i id), 2 answers (i yes, i tid). */
	static void invite(Session s, int cmd, int op, int a, int tid, String what) {
		Chr c = chr(op == 1 ? a : tid);
		if (c == null) {
			send(s, cmd, o().b(0).str("该玩家不在线！"));
		} else if (op == 1 && cmd == MSG_SERVER_BANGPAI && bang(s.chr) == null) {
			send(s, cmd, o().b(0).str("你还没有帮派！"));
		} else if (op == 1 && cmd == MSG_SERVER_BANGPAI && bang(c) != null) {
			send(s, cmd, o().b(0).str(c.name + "已经有帮派了！"));
		} else if (op == 1 && cmd == MSG_SERVER_SAFE_TRADE && Integer.valueOf(1).equals(c.saved.get((int) IDX_OPTION_TRADE))) {
			send(s, cmd, o().b(0).str(c.name + "拒绝了你的" + what + "请求"));	// 屏蔽交易邀请 on (Hotkey, saved value 92)
		} else if (op == 1 && isBot(a)) {
			send(s, cmd, o().b(0).str(c.name + "同意了你的" + what + "请求"));
			if (cmd == MSG_SERVER_SAFE_TRADE)
				startTrade(s.chr, c);
		} else if (op == 1) {
			send(sess(a), cmd, o().b(1).i(s.chr.id).str(s.chr.name + "请求" + what));
			send(s, cmd, o().b(0).str("已向" + c.name + "发出" + what + "请求"));
		} else {
			send(sess(tid), cmd, o().b(0).str(s.chr.name + (a == 1 ? "同意" : "拒绝") + "了你的" + what + "请求"));
			if (a == 1 && cmd == MSG_SERVER_BANGPAI)
				joinBang(s, bang(c));
			else
				send(s, cmd, o().b(0).str(a == 1 ? "你同意了" + c.name + "的" + what + "请求" : "你拒绝了" + what));
			if (a == 1 && cmd == MSG_SERVER_SAFE_TRADE)
				startTrade(c, s.chr);
		}
	}

	/** A trade between two characters: each side's offer as {type (0 item, 1 pet), pack or pet index, count}, its lock and its confirm. */
	static class Tr {
		Chr[] c;
		List<List<int[]>> offer = Arrays.asList(new ArrayList<>(), new ArrayList<>());
		boolean[] locked = new boolean[2], done = new boolean[2];
	}

	static final Map<Integer, Tr> TRADES = new ConcurrentHashMap<>();

	/** Both agreed: the window opens on both sides; the bot offers the first item of its pack. */
	static void startTrade(Chr a, Chr b) {
		Tr t = new Tr();
		t.c = new Chr[] { a, b };
		TRADES.put(a.id, t);
		TRADES.put(b.id, t);
		St bs = st(b);
		for (int i = 0; isBot(b.id) && t.offer.get(1).isEmpty() && i < bs.max(); i++)
			if (bs.pack[i] != null)
				t.offer.get(1).add(new int[] { 0, i, bs.pack[i].num });
		tradeState(t);
	}

	/** SAFE_TRADE op 3 to each side, as Trade.recv reads it. */
	static void tradeState(Tr t) {
		for (int k = 0; k < 2; k++) {
			Chr ot = t.c[1 - k];
			St os = st(ot);
			Out b = o().b(3).i(ot.id).str(ot.name).b(t.locked[k] ? 1 : 0).b(t.locked[1 - k] ? 1 : 0).b(t.offer.get(k).size());
			for (int[] e : t.offer.get(k))
				b.b(e[0]).i(e[1]).i(e[2]);
			b.b(t.offer.get(1 - k).size());
			for (int[] e : t.offer.get(1 - k)) {
				Pt p = e[0] == 1 ? os.pet(e[1]) : null;
				b.b(e[0]).s(p != null ? p.mid : os.pack[e[1]].id).i(e[2]).str(p != null ? p.name : "");
			}
			send(sess(t.c[k].id), MSG_SERVER_SAFE_TRADE, b);
		}
	}

	static void endTrade(Tr t, String text) {
		for (Chr c : t.c) {
			TRADES.remove(c.id);
			send(sess(c.id), MSG_SERVER_SAFE_TRADE, o().b(4).str(text));
		}
	}

	/** SAFE_TRADE ops 3 item (i index, i count), 4 pet (i index), 5 take back (i entry), 6 lock, 7 confirm, 8 cancel; the bot locks and confirms after the player. */
	static void trade(Session s, int op, In in) {
		Tr t = TRADES.get(s.chr.id);
		if (t == null)
			return;
		int k = t.c[0] == s.chr ? 0 : 1;
		boolean bot = isBot(t.c[1 - k].id);
		List<int[]> mine = t.offer.get(k);
		St my = st(s);
		String why = null;
		if (op == 8) {
			endTrade(t, s.chr.name + "取消了交易");
			return;
		} else if (op <= 5 && t.locked[k]) {
			why = "已锁定，不能再改变交易物品！";
		} else if (op == 3) {
			int i = in.i(), n = in.i();
			It it = my.at(i);
			why = it == null || n < 1 || n > it.num ? "物品不存在！" : it.locked() || (it.battr & 1) != 0 ? "该物品无法交易！" : offered(mine, 0, i) ? "该物品已在交易中！" : null;
			if (why == null)
				mine.add(new int[] { 0, i, n });
		} else if (op == 4) {
			int i = in.i();
			why = my.pet(i) == null ? "宠物不存在！" : offered(mine, 1, i) ? "该宠物已在交易中！" : null;
			if (why == null)
				mine.add(new int[] { 1, i, 1 });
		} else if (op == 5) {
			int e = in.i();
			if (e >= 0 && e < mine.size())
				mine.remove(e);
		} else if (op == 6) {
			t.locked[k] = true;
			// Against the bot, the player's lock locks both sides, and below, the player's confirm
			// confirms both, so the bot never turns an offer down.
			t.locked[1 - k] |= bot;
		} else if (!(t.locked[0] && t.locked[1])) {
			why = "双方锁定后才能确定交易！";
		} else {
			t.done[k] = true;
			t.done[1 - k] |= bot;
			if (t.done[0] && t.done[1]) {
				exchange(t);
				return;
			}
		}
		if (why != null)
			tip(s, why);
		tradeState(t);
	}

	static boolean offered(List<int[]> l, int type, int i) {
		for (int[] e : l)
			if (e[0] == type && e[1] == i)
				return true;
		return false;
	}

	/** Both confirmed: the offers change hands (the packs' cells and the pet lists sent to each), or the trade ends for want of room. */
	static void exchange(Tr t) {
		List<List<It>> items = new ArrayList<>();
		List<List<Pt>> pets = new ArrayList<>();
		for (int k = 0; k < 2; k++) {
			St ts = st(t.c[k]);
			List<It> li = new ArrayList<>();
			List<Pt> lp = new ArrayList<>();
			for (int[] e : t.offer.get(k))
				if (e[0] == 1)
					lp.add(ts.pet(e[1]));
				else
					li.add(ts.pack[e[1]]);
			items.add(li);
			pets.add(lp);
		}
		for (int k = 0; k < 2; k++) {
			St ts = st(t.c[k]);
			int free = 0;
			for (int i = 0; i < ts.max(); i++)
				free += ts.pack[i] == null ? 1 : 0;
			if (free < items.get(1 - k).size()) {
				endTrade(t, t.c[k].name + "的背包空间不足，交易取消");
				return;
			}
		}
		for (int k = 0; k < 2; k++) {
			St ts = st(t.c[k]);
			Session ss = sess(t.c[k].id);
			for (int[] e : t.offer.get(k))
				if (e[0] == 0) {
					It it = ts.pack[e[1]];
					if (e[2] < it.num) {	// a part of a stack: the rest stays, the part goes
						items.get(k).set(items.get(k).indexOf(it), new It(it.id, e[2]));
						it.num -= e[2];
					} else {
						ts.pack[e[1]] = null;
					}
					if (ss != null)
						slot(ss, e[1]);
				}
			ts.pets.removeAll(pets.get(k));
		}
		for (int k = 0; k < 2; k++) {
			St ts = st(t.c[k]);
			Session ss = sess(t.c[k].id);
			for (It it : items.get(1 - k)) {
				int j = ts.free();
				ts.pack[j] = it;
				if (ss != null)
					slot(ss, j);
			}
			ts.pets.addAll(pets.get(1 - k));
			send(ss, MSG_SERVER_QUERY_PET, petList(ts));
		}
		endTrade(t, "交易成功");
	}

	/** The 村长's 建立帮派 (talk 37): a new guild named n (2-5 characters, not taken) led by the speaker. */
	static void foundBang(Session s, String n) {
		String why = bang(s.chr) != null ? "你已经有帮派了！" : n.length() < 2 || n.length() > 5 ? "帮派名需为2-5个字！" : null;
		for (Object[] g : BANGS.values())
			if (g[1].equals(n))
				why = "帮派名已被使用！";
		send(s, MSG_SERVER_CLOSE_INTERACT, o());
		if (why != null) {
			tip(s, why);
			return;
		}
		int id = BANGS.size() + 1;
		BANGS.put(id, new Object[] { id, n, new CopyOnWriteArrayList<>() });
		joinBang(s, BANGS.get(id));
	}

	@SuppressWarnings("unchecked")
	static void joinBang(Session s, Object[] g) {
		if (g == null || bang(s.chr) != null)
			return;
		((List<Integer>) g[2]).add(s.chr.id);
		s.chr.ext.put("bang", g[0]);
		myBang(s);
		tip(s, "你加入了帮派【" + g[1] + "】");
		for (int m : (List<Integer>) g[2])
			send(sess(m), MSG_SERVER_SYS_MSG2CHAT, o().str("【帮派】" + s.chr.name + "加入了" + g[1]));
	}

	/** 月老's lists as INTERACT: 22 couples (op 24: b n, n*(i id, str couple)), 23 masters (op 31: b n, n*(i id, str name,
	 * b menpai, b sex, b level, b apprentices wanted)); a pick (an id) is answered in a dialog. */
	static void spouseMaster(Session s, int k, int pick) {
		Chr b = bot;
		if (pick == 0) {
			s.m_talk = k;
			send(s, MSG_SERVER_INTERACT, k == 22 ? o().b(24).b(1).i(b.id).str(b.name + " ♥ 碧瑶") : o().b(31).b(1).i(b.id).str(b.name).b(1).b(b.sex).b(b.level).b(3));
			return;
		}
		s.m_talk = 3;
		if (k == 23 && pick == b.id)
			s.chr.ext.put("master", b.id);
		send(s, MSG_SERVER_INTERACT, o().b(1).str("月老").str(k == 22 ? b.name + "与碧瑶情深意重，祝他们白头偕老。" : pick == b.id ? b.name + "收你为徒，今后好好修炼。" : "此人不在。"));
	}

	/** The wanted poster (INTERACT op 28) submitted: i option, str target, i way (0 poster, 1 30000 money more), i reward. */
	static void hunt(Session s, In in) {
		in.i();
		Chr c = byName(in.str());
		int way = in.i(), m = in.i() + (way == 1 ? 30000 : 0);
		String why = c == null ? "查无此人！" : c == s.chr ? "不能通缉自己！" : s.chr.money < m ? "金钱不足！" : null;
		if (why == null) {
			s.chr.money -= m;
			val(s, 7, s.chr.money);
		}
		s.m_talk = 3;
		send(s, MSG_SERVER_INTERACT, o().b(1).str("守卫").str(why != null ? why : "通缉令已发布：" + c.name + "，赏金" + m));
	}

	static String bill() {
		return "当前在线" + online().size() + "人，世界BOSS" + BOSS[1] + "剩余气血" + BOSS[3];
	}

	static void social() {
		Object[] g = { 1, "青云门", new CopyOnWriteArrayList<>(Collections.singletonList(bot.id)) };
		BANGS.put(1, g);
		bot.ext.put("bang", 1);
		on(MSG_CLIENT_TEAM, ServerJobs::team);
		on(MSG_CLIENT_LIST_NEAR, (s, in) -> send(s, MSG_SERVER_LIST_NEAR, nameList(others(s))));
		on(MSG_CLIENT_CLOSE_PLAYER, (s, in) -> {
			int x = in.b(), y = in.b();
			List<Chr> l = new ArrayList<>();
			for (Chr c : others(s))
				if (Math.abs(c.x - x) <= 1 && Math.abs(c.y - y) <= 1)
					l.add(c);
			Out b = o().b(l.size());
			for (Chr c : l)
				b.i(c.id).str(c.name).b(TEAMS.containsKey(c.id) ? 3 : teamOf(c.id) != null ? 1 : 0).b(c.level);
			send(s, MSG_SERVER_CLOSE_PLAYER, b);
		});
		on(MSG_CLIENT_PLAYER_DETAIL, (s, in) -> {
			in.i();
			Chr c = chr(in.i());
			if (c == null)
				tip(s, "该玩家不在线！");
			else
				send(s, MSG_SERVER_PLAYER_DETAIL, detail(c));
		});
		on(MSG_CLIENT_OTHER_PACK, (s, in) -> {
			Chr c = chr(in.i());
			int loc = in.i();
			It e = c == null || loc < 0 || loc > 8 ? null : st(c).equip[loc];
			send(s, MSG_SERVER_OTHER_PACK, e == null ? o().b(loc).s(0) : item(o().b(loc).s(e.id), e));
		});
		on(MSG_CLIENT_OTHER_PET, (s, in) -> {
			Chr c = chr(in.i());
			Pt p = c == null ? null : fightPet(st(c));
			if (p != null)
				send(s, MSG_SERVER_OTHER_PET, pet(o(), p));
		});
		on(MSG_CLIENT_QUERY_HOT, (s, in) -> people(s, MSG_SERVER_QUERY_HOT, st(s).friends));
		on(MSG_CLIENT_LIST_BLACK, (s, in) -> people(s, MSG_SERVER_LIST_BLACK, st(s).black));
		on(MSG_CLIENT_ADD_HOT, (s, in) -> listOp(s, in, true, true));
		on(MSG_CLIENT_DEL_HOT, (s, in) -> listOp(s, in, true, false));
		on(MSG_CLIENT_ADD_BLACK, (s, in) -> listOp(s, in, false, true));
		on(MSG_CLIENT_DEL_BLACK, (s, in) -> listOp(s, in, false, false));
		on(MSG_CLIENT_CHAT, ServerJobs::chat);
		on(MSG_CLIENT_SWITCH_CHANNEL, (s, in) -> {
			St t = st(s);
			int ch = 1 << in.i() - 1, on = in.i();
			t.chanMask = on == 1 ? t.chanMask | ch : t.chanMask & ~ch;
			send(s, MSG_SERVER_SWITCH_INFO, o().i(t.chanMask));
		});
		on(MSG_CLIENT_SYS_NEWMAIL, (s, in) -> {
			St t = st(s);
			int op = in.b(), id = in.left() >= 4 ? in.i() : 0;
			Mail m = findMail(t, id);
			if (op == 1) {
				Out b = o().b(1).b(t.mails.isEmpty() ? 0 : 1);
				if (t.mails.isEmpty())
					b.str("您没有邮件");
				else
					b.s(t.mails.size());
				for (Mail x : t.mails)
					b.i(x.id).str(x.title).str(x.time).b(x.fetched ? 1 : 0).b(x.items.isEmpty() && x.money == 0 ? 0 : 1).str(x.content);
				send(s, MSG_SERVER_SYS_NEWMAIL, b);
			} else if (m == null) {
				send(s, MSG_SERVER_SYS_NEWMAIL, o().b(op).i(id).b(0).str("邮件不存在！"));
			} else if (op == 2) {
				Out b = o().b(2).i(id).b(1).str(m.from).i(m.fetched ? 0 : m.money).i(0).i(0).b(m.fetched ? 0 : m.items.size());
				for (It it : m.fetched ? Collections.<It>emptyList() : m.items)
					item(b.s(it.id), it).b(it.num);
				send(s, MSG_SERVER_SYS_NEWMAIL, b.b(0).b(0));
			} else {
				String why = m.fetched ? "附件已领取！" : t.frees() < m.items.size() ? "背包空间不足！" : null;
				if (why == null) {
					for (It it : m.items)
						slots(s, t.add(it.id, it.num));
					s.chr.money += m.money;
					val(s, 7, s.chr.money);
					m.fetched = true;
				}
				send(s, MSG_SERVER_SYS_NEWMAIL, o().b(3).i(id).b(why == null ? 1 : 0).str(why == null ? "领取成功！" : why));
			}
		});
		on(MSG_CLIENT_MAIL, (s, in) -> {
			int id = in.i();
			String n = in.str(), text = in.str();
			Chr c = id != 0 ? chr(id) : byName(n);
			if (c == null || text.isEmpty()) {
				res(s, MSG_SERVER_MAIL_ACK, false, c == null ? "收信人不存在！" : "留言不能为空！");
				return;
			}
			mail(s.chr, c, text);
			res(s, MSG_SERVER_MAIL_ACK, true, "留言已发送给" + c.name);
			if (isBot(c.id))
				mail(bot, s.chr, "收到你的留言：“" + text + "”");
		});
		on(MSG_CLIENT_SAFE_TRADE, (s, in) -> {
			int op = in.b();
			if (op > 2) {
				trade(s, op, in);
				return;
			}
			int a = in.i();
			invite(s, MSG_SERVER_SAFE_TRADE, op, a, op == 2 ? in.i() : 0, "交易");
		});
		on(MSG_CLIENT_BANGPAI, (s, in) -> {
			int op = in.b(), a = in.i();
			invite(s, MSG_SERVER_BANGPAI, op, a, op == 2 ? in.i() : 0, "入帮");
		});
		// QUERY_BILL (系统公告): empty -> QUERY_BILL: str text
		on(MSG_CLIENT_QUERY_BILL, (s, in) -> send(s, MSG_SERVER_QUERY_BILL, o().str(bill())));
		// LIST_SHITU, LIST_FUQI: empty -> the master (or the spouse) as LIST_NEAR
		on(MSG_CLIENT_LIST_SHITU, (s, in) -> send(s, MSG_SERVER_LIST_SHITU, nameList(kin(s.chr, "master"))));
		on(MSG_CLIENT_LIST_FUQI, (s, in) -> send(s, MSG_SERVER_LIST_FUQI, nameList(kin(s.chr, "spouse"))));
		// SYS_MAIL (GM信箱): str text -> MAIL_ACK, and the GM's answer in the mailbox
		on(MSG_CLIENT_SYS_MAIL, (s, in) -> {
			String text = in.str();
			res(s, MSG_SERVER_MAIL_ACK, !text.isEmpty(), text.isEmpty() ? "留言不能为空！" : "留言已发送给GM");
			if (!text.isEmpty())
				mail(GM, s.chr, "已收到你的反馈：“" + text + "”");
		});
		// MANAGER (帮派管理): b op (1 公告, 2 口号), str text; the leader's text goes to the members
		on(MSG_CLIENT_MANAGER, (s, in) -> {
			Object[] b = bang(s.chr);
			int op = in.b();
			String text = in.str(), what = op == 1 ? "帮派公告" : "帮派口号";
			if (b == null || !((List<?>) b[2]).get(0).equals(s.chr.id)) {
				tip(s, b == null ? "你还没有帮派！" : "只有帮主才能管理帮派！");
				return;
			}
			for (Object m : (List<?>) b[2])
				send(sess((Integer) m), MSG_SERVER_SYS_MSG2CHAT, o().str("【帮派】" + what + "：" + text));
			tip(s, what + "已变更");
		});
		on(MSG_CLIENT_MY_BANG, (s, in) -> {
			myBang(s);
			tip(s, bang(s.chr) == null ? "你还没有帮派" : "你的帮派：" + bang(s.chr)[1]);
		});
		on(MSG_CLIENT_INVITE_ALLY, (s, in) -> {
			int yes = in.i();
			Chr c = chr(in.i());
			Object[] a = bang(s.chr), b = c == null ? null : bang(c);
			boolean ok = yes == 1 && a != null && b != null && a != b;
			tip(s, ok ? "【" + a[1] + "】与【" + b[1] + "】结为同盟" : yes == 1 ? "无法结盟！" : "你拒绝了结盟");
			if (c != null)
				tip(sess(c.id), s.chr.name + (yes == 1 ? "同意" : "拒绝") + "了结盟");
		});
	}

	// ---- buying and selling ----

	/** NPC shop goods by kind (1 weapons, 2 armour, 3 medicine, else items). */
	static final int[][] NPC_GOODS = { { 61, 610, 611, 41, 52 }, { 1, 2 }, { 11, 12, 13, 14, 21, 22, 23 }, { 31, 32, 33 } };
	/** Mall: item id, currency (0 tongbao, 1 mobao, 2 money, 3 xinmo score), price, tab; tab 5 is bought by position. */
	static final int[][] MALL = { { 31, 0, 2, 1 }, { 32, 0, 2, 1 }, { 33, 0, 1, 1 }, { 610, 0, 10, 2 }, { 611, 0, 5, 2 }, { 41, 0, 30, 3 },
			{ 631, 0, 20, 3 }, { 71, 0, 50, 3 }, { 61, 0, 3, 4 }, { 52, 0, 2, 4 }, { 53, 3, 20, 5 }, { 21, 2, 500, 5 },
			{ 622, 0, 10, 2 }, { 612, 0, 10, 2 }, { 630, 0, 10, 2 }, { 2505, 0, 10, 4 } };

	static int[] goods(int kind) {
		return NPC_GOODS[kind >= 1 && kind <= 3 ? kind : 0];
	}

	/** Opens an NPC's shop (INTERACT op 4) of a kind; the answer (INTERACT op 1: i sel, i num) buys. */
	public static void npcShop(Session s, int kind) {
		int[] g = goods(kind);
		Out b = o().b(4).b(kind).b(g.length);
		send(s, MSG_SERVER_OPEN_INTERACT, o());
		for (int id : g)
			item(b.s(id), new It(id, 1)).i(price(id));
		s.chr.ext.put("npcShop", kind);
		send(s, MSG_SERVER_INTERACT, b);
	}

	/** INTERACT while an NPC shop is open: b op (1 buy: i sel, i num); the shop then closes. */
	static void npcBuy(Session s, In in) {
		if (in.left() == 5)
			return;	// the option that opened the shop
		Integer kind = (Integer) s.chr.ext.remove("npcShop");
		if (kind == null)
			return;
		int[] g = goods(kind);
		int op = in.b(), sel = in.left() >= 8 ? in.i() : -1, num = in.left() >= 4 ? in.i() : 0;
		String why = op == 1 && sel >= 0 && sel < g.length && num > 0 ? buy(s, g[sel], num, 2, price(g[sel]) * num) : null;
		if (why != null)
			tip(s, why);
		send(s, MSG_SERVER_CLOSE_INTERACT, o());
	}

	/** Pays cost in a currency (0 tongbao, 1 mobao, 2 money, 3 score) and puts num of id in the pack; the reason when it cannot. */
	static String buy(Session s, int id, int num, int pay, int cost) {
		St t = st(s);
		int have = pay == 0 ? t.tongbao : pay == 1 ? t.mobao : pay == 2 ? s.chr.money : t.score;
		String cur = pay == 0 ? "通宝" : pay == 1 ? "魔宝" : pay == 2 ? "金币" : "心魔积分";
		if (have < cost || t.frees() < (stacks(id) ? 1 : num))
			return have < cost ? cur + "不足！" : "背包空间不足！";
		if (pay == 0)
			val(s, 8, t.tongbao -= cost);
		else if (pay == 1)
			val(s, 24, t.mobao -= cost);
		else if (pay == 2)
			val(s, 7, s.chr.money -= cost);
		else
			t.score -= cost;
		slots(s, t.add(id, num));
		send(s, MSG_SERVER_SYS_RTIP, o().str("获得" + name(id) + "×" + num));
		return null;
	}

	static void stallPut(Session s, In in) {
		St t = st(s);
		int op = in.b();
		if (op == 2) {
			int k = in.i();
			Stall x = k >= 0 && k < 6 ? t.stall[k] : null;
			if (x == null)
				return;
			t.stall[k] = null;
			if (x.type == 0)
				slots(s, t.add(x.it.id, x.it.num));
			else {
				t.pets.add(x.pet);
				send(s, MSG_SERVER_UPDATE_PET, pet(o().b(1).b(t.pets.size() - 1), x.pet));
			}
			send(s, MSG_SERVER_PSHOP_PUT, o().b(2).b(k));
			return;
		}
		int type = in.b(), i = in.i(), num = in.i(), price = in.i(), k = 0;
		while (k < 6 && t.stall[k] != null)
			k++;
		It it = type == 0 ? t.at(i) : null;
		Pt p = type == 1 ? t.pet(i) : null;
		String why = k == 6 ? "摊位已满！" : price <= 0 ? "请输入价格！" : type == 0 && (it == null || it.locked() || (it.battr & 1) != 0 || num <= 0 || num > it.num)
				? "该物品不能出售！" : type == 1 && (p == null || p.locked || p.state != 0) ? "该宠物不能出售！" : null;
		if (why != null) {
			send(s, MSG_SERVER_PSHOP_PUT, o().b(0).str(why));
			return;
		}
		Stall x = new Stall();
		x.type = type;
		x.price = price;
		x.sid = RND.nextInt(1 << 30);
		if (type == 0) {
			x.it = new It(it.id, num);
			x.it.level = it.level;
			x.it.attrs = it.attrs;
			x.id = it.id;
			x.num = num;
			t.take(i, num);
			slot(s, i);
		} else {
			x.pet = p;
			x.id = p.mid;
			x.num = 1;
			t.pets.remove(p);
			send(s, MSG_SERVER_UPDATE_PET, o().b(2).b(i));
		}
		t.stall[k] = x;
		send(s, MSG_SERVER_PSHOP_PUT, o().b(1).b(k).s(x.id).b(type).i(x.num).i(price));
	}

	static void stallBuy(Session s, In in) {
		St t = st(s);
		Chr c = chr(in.i());
		int k = in.i(), sid = in.i();
		Stall x = c == null || k < 0 || k >= 6 ? null : st(c).stall[k];
		String why = x == null || x.sid != sid ? "该物品已售出！" : c == s.chr ? "不能购买自己的物品！" : s.chr.money < x.price ? "金币不足！"
				: x.type == 0 ? (t.frees() < 1 ? "背包空间不足！" : null) : t.pets.size() >= 8 ? "宠物栏已满！" : null;
		if (why != null) {
			send(s, MSG_SERVER_PSHOP_BUY, o().b(0).b(k).str(why));
			return;
		}
		val(s, 7, s.chr.money -= x.price);
		if (x.type == 0) {
			List<Integer> at = t.add(x.id, x.num);
			t.pack[at.get(0)].attrs = x.it.attrs;
			slots(s, at);
		} else {
			t.pets.add(x.pet);
			x.pet.state = 0;
			send(s, MSG_SERVER_UPDATE_PET, pet(o().b(1).b(t.pets.size() - 1), x.pet));
		}
		send(s, MSG_SERVER_PSHOP_BUY, o().b(1).b(k).str(""));
		sold(c, k, s.chr);
	}

	/** Slot k of c's stall went to buyer: c is paid and told (PSHOP_SOLD: b slot, str tip). */
	static void sold(Chr c, int k, Chr buyer) {
		Stall x = st(c).stall[k];
		st(c).stall[k] = null;
		c.money += x.price;
		Session o = sess(c.id);
		send(o, MSG_SERVER_PSHOP_SOLD, o().b(k).str(buyer.name + "买走了" + (x.type == 0 ? name(x.id) : x.pet.name) + "，获得" + x.price + "金币"));
		val(o, 7, c.money);
	}

	/** What the bot opens when a chat line names it: the panel's reply code (INTERACT: the NPC shop). */
	static final Object[][] PANELS = { { "首充", MSG_SERVER_FIRSTCHARGE }, { "周充", MSG_SERVER_WEEK_CHARGE }, { "转盘", MSG_SERVER_ROTARYTABLE },
			{ "天机", MSG_SERVER_TREASURE }, { "二十一点", MSG_SERVER_BLACKJACK }, { "BOSS", MSG_SERVER_WORLDBOSS_PANEL },
			{ "跨服", MSG_SERVER_KUAFU_ZBRACE }, { "副本", MSG_SERVER_FUBEN_AFFIRE_ENTER }, { "商店", MSG_SERVER_INTERACT } };

	/**
	 * Opens a screen that only the server opens (reply code cmd: first charge, week charge, rotary
	 * table, treasure, blackjack, world boss, cross-server race, a dungeon's events, INTERACT the NPC shop).
	 */
	public static void openPanel(Session s, int cmd) {
		St t = st(s);
		if (cmd == MSG_SERVER_FIRSTCHARGE) {
			send(s, cmd, o().b(1).b(t.firstTaken ? 2 : 0));
			int[] gift = { 610, 611, 631, 41, 53, 31 };
			Out b = o().b(2).b(gift.length);
			for (int k = 0; k < gift.length; k++)
				b.b(k).s(gift[k]).b(k + 1);
			send(s, cmd, b);
		} else if (cmd == MSG_SERVER_ROTARYTABLE) {
			Out b = o().b(1).i(0).b(10).i(t.rotaryScore).b(t.rotaryLevel);
			for (int k = 0; k < 72; k++)
				b.s(MALL[k % 10][0]).s(1 + k / 8).b(0);
			for (int w : t.wheel)
				b.b(w);
			send(s, cmd, b);
		} else if (cmd == MSG_SERVER_TREASURE)
			send(s, cmd, treasure(t));
		else if (cmd == MSG_SERVER_BLACKJACK)
			blackjack(s, t, 1);
		else if (cmd == MSG_SERVER_WEEK_CHARGE)
			weekCharge(s, 1, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		else if (cmd == MSG_SERVER_WORLDBOSS_PANEL)
			boss(s);
		else if (cmd == MSG_SERVER_KUAFU_ZBRACE)
			zbRace(s, new In(new byte[] { 1 }));
		else if (cmd == MSG_SERVER_FUBEN_AFFIRE_ENTER)
			send(s, cmd, o().b(1));
		else if (cmd == MSG_SERVER_INTERACT)
			npcShop(s, 0);
	}

	/** Treasure op 1: badges, badge price, pool, 16 prizes (s id (1 mobao, 2 jade, 3 tongbao, else item), s count, b colour). */
	static Out treasure(St t) {
		Out b = o().b(1).i(t.badges).s(10).i(pool).b(16);
		for (int k = 0; k < 16; k++)
			b.s(prize(k)[0]).s(prize(k)[1]).b(1 + k % 4);
		return b;
	}

	/** The treasure pool: grows with every draw. */
	static int pool = 1000;

	static int[] prize(int k) {
		return k % 4 == 0 ? new int[] { 1 + k / 4 % 3, 5 + k } : new int[] { MALL[k % 10][0], 1 + k / 5 };
	}

	/** Gives a treasure prize; 1 mobao, 2 jade, 3 tongbao or an item. */
	static void award(Session s, St t, int[] p) {
		if (p[0] == 1)
			val(s, 24, t.mobao += p[1]);
		else if (p[0] == 2)
			t.jade += p[1];
		else if (p[0] < 10)
			val(s, 8, t.tongbao += p[1]);
		else
			slots(s, t.add(p[0], p[1]));
	}

	static void weekCharge(Session s, int op, int day) {
		int[] gift = { MALL[day % 10][0], 610, 611 };
		Out b = o().b(op).b(1).b(day);
		if (op == 2)
			b.i(100 * day).b(0).b(day).b(0);
		else
			b.i(10 * day).i(0).b(0);
		for (int g : gift)
			b.s(g).b(1).b(day);
		send(s, MSG_SERVER_WEEK_CHARGE, b);
	}

	/** BLACKJACK op 1 (op 5 without the prizes): the day's charge, turns, coupons, prizes. */
	static void blackjack(Session s, St t, int op) {
		Out b = o().b(op).str("0元").s(t.bjTurns).s(t.bjQuan).b(0).b(t.bjTurns);
		if (op == 1) {
			b.b(5).b(5);
			for (int k = 0; k < 5; k++)
				b.s(MALL[k * 2][0]).b(k % 3);
		}
		send(s, MSG_SERVER_BLACKJACK, b);
	}

	/** Best blackjack points of cards (suit * 100 + number; J, Q, K count 10, an ace 11 or 1). */
	static int points(List<Integer> cards) {
		int p = 0, aces = 0;
		for (int c : cards) {
			int n = c % 100;
			aces += n == 1 ? 1 : 0;
			p += n == 1 ? 11 : Math.min(n, 10);
		}
		for (; p > 21 && aces > 0; aces--)
			p -= 10;
		return p;
	}

	/** 0 lose, 1 win, 2 draw, 3 blackjack (as the result pictures). */
	static int bjResult(List<Integer> me, List<Integer> comp) {
		int a = points(me), b = points(comp);
		return a > 21 ? 0 : a == 21 && me.size() == 2 ? 3 : b > 21 || a > b ? 1 : a == b ? 2 : 0;
	}

	static void shops() {
		on(MSG_CLIENT_PSHOP_PUT, ServerJobs::stallPut);
		on(MSG_CLIENT_PSHOP_BUY, ServerJobs::stallBuy);
		on(MSG_CLIENT_PSHOP_LIST, (s, in) -> {
			Chr c = chr(in.i());
			if (c == null) {
				tip(s, "该玩家不在线！");
				return;
			}
			Stall[] st = st(c).stall;
			Out b = o().i(c.id).str(c.name);
			int n = 0;
			for (Stall x : st)
				n += x == null ? 0 : 1;
			b.b(n);
			for (int k = 0; k < 6; k++)
				if (st[k] != null)
					b.b(k).s(st[k].id).b(st[k].type).i(st[k].num).i(st[k].price).i(st[k].sid);
			send(s, MSG_SERVER_PSHOP_LIST, b);
		});
		on(MSG_CLIENT_PSHOP_DETAIL, (s, in) -> {
			in.i();
			Chr c = chr(in.i());
			int k = in.i();
			Stall x = c == null || k < 0 || k >= 6 ? null : st(c).stall[k];
			if (x != null)
				send(s, MSG_SERVER_PSHOP_DETAIL, x.type == 0 ? item(o().i(c.id).b(k), x.it) : pet(o().i(c.id).b(k), x.pet));
		});
		GameServer.Handler mall = (s, in) -> {
			Out b = o().b(MALL.length);
			for (int k = 0; k < MALL.length; k++)
				item(b.b(k).s(MALL[k][0]), new It(MALL[k][0], 1)).b(MALL[k][1]).i(MALL[k][2]).b(MALL[k][3]);
			send(s, MSG_SERVER_LIST_MALL, b.i(st(s).score));
		};
		on(MSG_CLIENT_LIST_MALL, mall);
		on(MSG_CLIENT_LIST_ESHOP, mall);
		on(MSG_CLIENT_BUY_EITEM, (s, in) -> {
			int v = in.i(), num = Math.max(1, in.i()), pay = in.i(), k = -1;
			for (int j = 0, n = 0; j < MALL.length && k < 0; j++)
				if (pay >= 2 ? MALL[j][3] == 5 && n++ == v : j == v && MALL[j][3] < 5)
					k = j;
			String why = k < 0 ? "商品不存在！" : buy(s, MALL[k][0], num, pay >= 2 ? MALL[k][1] : pay, MALL[k][2] * num);
			send(s, MSG_SERVER_BUY_EITEM, why != null ? o().b(0).str(why) : pay == 3 ? o().b(1).i(st(s).score) : o().b(1));
		});
		// Charging always answers 0 here, so nothing is ever paid; in this stub the first-charge
		// and week-charge rewards can never be claimed.
		on(MSG_CLIENT_CHARGE, (s, in) -> send(s, MSG_SERVER_CHARGE, o().b(0)));
		// MOBILE_SMS_BIND: b step 1 (str name, str id card, str mobile) -> the code as the SMS would bring it (a tip), b 2;
		// step 2 (str code) -> b 1 bound, a wrong code b 2 again; a wrong entry of step 1 -> b 0; each with str tip
		on(MSG_CLIENT_MOBILE_SMS_BIND, (s, in) -> {
			String why = null, code;
			if (in.b() == 1) {
				String name = in.str(), id = in.str(), mobile = in.str();
				why = name.length() < 2 ? "请输入真实姓名！" : !id.matches("\\d{17}[\\dXx]") ? "身份证号码不正确！" : !mobile.matches("1\\d{10}") ? "手机号码不正确！" : null;
				if (why == null) {
					// The verification code reaches the player as a system tip, not as a text
					// message to the given number. It has six digits with leading zeros, so a draw
					// of 4217 gives 004217. Step 2 compares the entry against it and clears it
					// only on success, so after a wrong entry the same code still works.
					s.chr.ext.put("smsCode", code = String.format("%06d", RND.nextInt(1000000)));
					tip(s, "【短信】" + mobile + "：您的验证码是" + code);
					send(s, MSG_SERVER_MOBILE_SMS_BIND, o().b(2).str("验证码已发送到" + mobile));
				}
			} else if (!in.str().equals(s.chr.ext.get("smsCode"))) {
				send(s, MSG_SERVER_MOBILE_SMS_BIND, o().b(2).str("验证码错误！"));
			} else {
				s.chr.ext.remove("smsCode");
				send(s, MSG_SERVER_MOBILE_SMS_BIND, o().b(1).str("手机绑定成功"));
			}
			if (why != null)
				send(s, MSG_SERVER_MOBILE_SMS_BIND, o().b(0).str(why));
		});
		on(MSG_CLIENT_FIRSTCHARGE, (s, in) -> {
			if (in.b() == 4)
				send(s, MSG_SERVER_FIRSTCHARGE, o().b(4).b(0).i(0));	// no age limit, nothing charged (billing answers unpaid)
			else {
				send(s, MSG_SERVER_FIRSTCHARGE, o().b(3).b(0));
				tip(s, "您还没有充值，无法领取首充奖励！");
			}
		});
		on(MSG_CLIENT_WEEK_CHARGE, (s, in) -> {
			int op = in.b(), d = in.left() >= 4 ? in.i() : Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			if (op == 3 || op == 4)
				send(s, MSG_SERVER_WEEK_CHARGE, o().b(op).b(0).str("充值未达到领取条件！"));
			else
				weekCharge(s, op, Math.max(1, Math.min(7, d)));
		});
		on(MSG_CLIENT_ROTARYTABLE, (s, in) -> {
			St t = st(s);
			int op = in.b();
			List<Integer> left = new ArrayList<>();
			for (int k = 0; k < 8; k++)
				if (t.wheel[k] != -1)
					left.add(k);
			if (op == 3) {
				boolean ok = left.isEmpty() && t.rotaryLevel < 9;
				if (ok) {
					t.rotaryLevel++;
					Arrays.fill(t.wheel, 0);
				}
				Out b = ok ? o().b(3).b(1).b(t.rotaryLevel) : o().b(3).b(0).str(left.isEmpty() ? "已是最高级！" : "还有奖品未抽完！");
				if (ok)
					for (int w : t.wheel)
						b.b(w);
				send(s, MSG_SERVER_ROTARYTABLE, b);
			} else if (t.rotaryScore < 10 || left.isEmpty()) {
				tip(s, left.isEmpty() ? "本级奖品已抽完，请刷新！" : "积分不足，充值可获得积分！");
			} else {
				int k = left.get(RND.nextInt(left.size())), idx = (t.rotaryLevel - 1) * 8 + k;
				t.rotaryScore -= 10;
				t.wheel[k] = -1;
				slots(s, t.add(MALL[idx % 10][0], 1 + idx / 8));
				send(s, MSG_SERVER_ROTARYTABLE, o().b(2).b(k).i(t.rotaryScore));
			}
		});
		on(MSG_CLIENT_TREASURE, (s, in) -> {
			St t = st(s);
			int op = in.b();
			if (op == 1)
				send(s, MSG_SERVER_TREASURE, treasure(t));
			else if (op == 2) {
				Out b = o().b(2).i(t.jade).b(4);
				for (int k = 0; k < 4; k++)
					b.s(MALL[k + 3][0]).i(5 * (k + 1)).str(name(MALL[k + 3][0]) + "，每次兑换1个");
				send(s, MSG_SERVER_TREASURE, b);
			} else if (op == 3) {
				int n = in.i();
				boolean ok = n > 0 && t.tongbao >= 10 * n;
				if (ok) {
					val(s, 8, t.tongbao -= 10 * n);
					t.badges += n;
				}
				send(s, MSG_SERVER_TREASURE, ok ? o().b(3).b(1).i(t.badges) : o().b(3).b(0).str("通宝不足！"));
			} else if (op == 4) {
				int k = in.i(), n = in.i(), cost = 5 * (k + 1) * n;
				boolean ok = k >= 0 && k < 4 && n > 0 && t.jade >= cost && t.frees() > 0;
				if (ok) {
					t.jade -= cost;
					slots(s, t.add(MALL[k + 3][0], n));
				}
				send(s, MSG_SERVER_TREASURE, ok ? o().b(4).b(1).i(t.jade).b(k).str(name(MALL[k + 3][0]) + "，已兑换" + n + "个") : o().b(4).b(0).str("魔玉不足或背包已满！"));
			} else {
				int n = op == 11 ? 10 : 1;
				if (t.badges < n) {
					tip(s, "天机令不足" + n + "个！");
					return;
				}
				t.badges -= n;
				// The pool shown on the panel only grows, by 10 per badge spent; no draw here ever
				// pays it out.
				pool += 10 * n;
				int[] r = new int[n];
				for (int k = 0; k < n; k++)
					award(s, t, prize(r[k] = RND.nextInt(16)));
				Out b = o().b(op).i(t.badges).i(pool).b(r[0]);
				if (n == 1)
					b.i(prize(r[0])[1]);
				else
					for (int x : r)
						b.s(prize(x)[0]).i(prize(x)[1]).b(1 + x % 4);
				send(s, MSG_SERVER_TREASURE, b);
			}
		});
		on(MSG_CLIENT_BLACKJACK, (s, in) -> {
			St t = st(s);
			int op = in.b();
			if (op == 1)
				blackjack(s, t, 1);
			else if (op == 2) {
				if (t.bjTurns <= 0) {
					send(s, MSG_SERVER_BLACKJACK, o().b(3).b(0).str("今日次数已用完，充值可获得更多次数！"));
					return;
				}
				t.bjTurns--;
				List<Integer> deck = new ArrayList<>();
				for (int k = 0; k < 52; k++)
					deck.add((k / 13 + 1) * 100 + k % 13 + 1);
				Collections.shuffle(deck, RND);
				t.bjCards = new int[10];
				Out b = o().b(2);
				for (int k = 0; k < 10; k++)
					b.s(t.bjCards[k] = deck.get(k)).b(k >= 6 && k != 7 ? 1 : 0);
				send(s, MSG_SERVER_BLACKJACK, b);
				t.bjBet = false;
			} else if (op == 3) {
				boolean ok = t.bjQuan > 0 && t.bjCards != null && !t.bjBet;
				if (ok) {
					t.bjQuan--;
					t.bjBet = true;
				}
				send(s, MSG_SERVER_BLACKJACK, o().b(3).b(ok ? 1 : 0).str(ok ? "下注成功，胜利奖励翻倍！" : "奖券不足！"));
			} else if (op == 4 && t.bjCards != null) {
				List<Integer> comp = new ArrayList<>(), me = new ArrayList<>();
				for (int k = in.ub(); k > 0; k--)
					comp.add(in.i());
				for (int k = in.ub(); k > 0; k--)
					me.add(in.i());
				for (int k = in.ub(); k > 0; k--) {
					int c = in.i();
					(c >= 2000 ? me : comp).add(c % 1000);
				}
				List<Integer> all = new ArrayList<>(me);
				all.addAll(comp);
				// The hands the client reports are checked against the ten cards dealt at op 2:
				// every reported card must be one of them, or the round is refused. In the third
				// list, a value of 2000 or more counts for the player and the rest for the
				// computer, both reduced by % 1000 (2105 gives the player card 105).
				for (int c : t.bjCards)
					all.remove((Integer) c);
				int r = bjResult(me, comp), mul = t.bjBet ? 2 : 1;
				t.bjCards = null;
				if (!all.isEmpty()) {
					send(s, MSG_SERVER_BLACKJACK, o().b(3).b(0).str("牌局数据有误！"));
					return;
				}
				Out b = o().b(4).b(r);
				if (r == 1 || r == 3) {
					int id = MALL[RND.nextInt(5) * 2][0];
					slots(s, t.add(id, mul * (r == 3 ? 2 : 1)));
					b.b(1).i(id).b(1).s(mul * (r == 3 ? 2 : 1));
				} else {
					int m = r == 2 ? 100 * mul : 0;
					val(s, 7, s.chr.money += m);
					b.b(2).s(m);
				}
				send(s, MSG_SERVER_BLACKJACK, b);
				blackjack(s, t, 5);
			}
		});
	}

	// ---- fabao and gems ----

	static Out fbAttrs(Out b, Fb f) {
		b.b(f.basic.length);
		for (int[] a : f.basic)
			b.b(a[0]).s(a[1]);
		return b;
	}

	static Out fbXS(Out b, Fb f) {
		return b.b(f.xianT).s(f.xianV).b(f.shenT).s(f.shenV);
	}

	static Out stars(Out b, Fb f) {
		b.i(f.bits);
		for (int k = 0; k < 9; k++)
			b.b((f.bits >> k & 1) == 0 && f.jie > k ? 1 : 0).str((f.bits >> k & 1) != 0 ? "已激活" : "法宝" + (k + 1) + "阶").str("法宝升阶");
		return b;
	}

	static final int[] SHENGJIE = { 10, 14, 23, 39, 64, 100, 149, 213, 294 };	// 浑源砂 per rank (FabaoSys.SHENGJIE_NUM)

	static int count(St t, int id) {
		int n = 0;
		for (int i = 0; i < t.max(); i++)
			n += t.pack[i] != null && t.pack[i].id == id ? t.pack[i].num : 0;
		return n;
	}

	/** Takes num of id from the pack (first slots first) and sends the slots. */
	static void takeId(Session s, St t, int id, int num) {
		for (int i = 0; i < t.max() && num > 0; i++)
			if (t.pack[i] != null && t.pack[i].id == id) {
				int k = Math.min(num, t.pack[i].num);
				t.take(i, k);
				num -= k;
				slot(s, i);
			}
	}

	static Out gemPack(St t) {
		int n = 0;
		for (It g : t.gems)
			n += g == null ? 0 : 1;
		Out b = o().b(40).b(n);
		for (int k = 0; k < t.gems.length; k++)
			if (t.gems[k] != null)
				gem(b.b(k).s(t.gems[k].id), t.gems[k]).b(t.gems[k].num);
		return b;
	}

	/** Removes gem k the way Role.delGemPack does (the last one fills the hole). */
	static void delGem(St t, int k) {
		int last = 0;
		for (int j = 0; j < t.gems.length; j++)
			if (t.gems[j] != null)
				last = j;
		t.gems[k] = t.gems[last];
		t.gems[last] = null;
	}

	static void fabaoList(Session s, St t) {
		Out b = o().b(1).b(t.fabaos.size());
		for (int k = 0; k < t.fabaos.size(); k++) {
			Fb f = t.fabaos.get(k);
			b.b(k).b(f.xiang).b(f.locked ? 1 : 0).b(f.active ? 1 : 0).b(f.jie).i(f.quality).b(f.stage);
		}
		send(s, MSG_SERVER_INFO_FABAO, b);
	}

	static void fabao(Session s, In in) {
		St t = st(s);
		int op = in.b();
		if (op == 1) {
			fabaoList(s, t);
			return;
		}
		int k = in.i(), a = in.left() >= 4 ? in.i() : in.left() > 0 ? in.b() : 0, c = in.left() >= 4 ? in.i() : 0;
		Fb f = k >= 0 && k < t.fabaos.size() ? t.fabaos.get(k) : null;
		if (f == null)
			return;
		Out b = o().b(op).b(1);
		String why = f.locked && op != 2 && op != 9 && op < 11 ? "法宝已加锁！" : null;
		if (why != null) {
		} else if (op == 2) {
			b = fbXS(fbAttrs(o().b(2).b(k).b(f.stage), f), f).b(f.kong).b(f.kong > 6 ? 1 : 0);
			for (int j = 0; j < (f.kong > 6 ? 7 : 6); j++)
				b.b(f.gems[j][0]).s(f.gems[j][1]).s(f.gems[j][2]);
		} else if (op == 3 || op == 4) {
			int item = op == 3 ? a : c, id = t.at(item) == null ? 0 : t.at(item).id;
			why = op == 3 ? (id != 2556 && id != 2557 ? "请放入鉴定卷轴！" : null) : id != 2559 ? "请放入金刚石！" : a != f.kong ? "请按顺序铭刻法阵！" : null;
			if (why == null) {
				t.take(item, 1);
				slot(s, item);
				if (op == 3)
					for (int[] x : f.basic)
						x[1] = 5 + RND.nextInt(10 * f.jie);
				else
					f.kong++;
				b.b(k);
				if (op == 3)
					fbAttrs(b, f);
			}
		} else if (op == 5) {
			int need = f.jie < 9 ? SHENGJIE[f.jie - 1] : 0;
			why = f.jie >= 9 ? "已达最高阶！" : count(t, 2558) < need ? "浑源砂不足！" : null;
			if (why == null) {
				takeId(s, t, 2558, need);
				f.jie++;
				for (int[] x : f.basic)
					x[1] += 5;
				f.xianV += 5;
				fbXS(fbAttrs(b.b(k), f), f);
			}
		} else if (op == 6) {
			It g = c >= 0 && c < t.gems.length ? t.gems[c] : null;
			why = a < 0 || a >= f.kong ? "该孔未铭刻！" : f.gems[a][0] != 0 ? "该孔已有宝石！" : g == null ? "请选择宝石！"
					: g.attrs.isEmpty() ? "未洗炼的宝石无法镶嵌！" : (a == 6) != (g.id == 2551) ? "该法阵无法镶嵌此宝石！" : null;
			if (why == null) {
				f.gems[a] = new int[] { g.attrs.get(0)[0], g.attrs.get(0)[1], g.ulevel };
				delGem(t, c);
				send(s, MSG_SERVER_INFO_GEM, o().b(1).b(2).s(c));
				b.b(k).b(a).b(f.gems[a][0]).s(f.gems[a][1]).s(f.gems[a][2]);
			}
		} else if (op == 7) {
			int g = 0;
			while (g < t.gems.length && t.gems[g] != null)
				g++;
			int cost = a < 0 || a > 6 ? 0 : f.gems[a][2] * 200;	// FabaoSys.m_tbCost, mobao first
			why = a < 0 || a > 6 || f.gems[a][0] == 0 ? "该孔没有宝石！" : g == t.gems.length ? "宝石背包已满！"
					: t.mobao + t.tongbao < cost ? "通宝不足！" : null;
			if (why == null) {
				int m = Math.min(cost, t.mobao);
				val(s, 24, t.mobao -= m);
				val(s, 8, t.tongbao -= cost - m);
				t.gems[g] = new It(a == 6 ? 2551 : 2550, 1);
				t.gems[g].ulevel = f.gems[a][2];
				t.gems[g].attrs.add(new int[] { f.gems[a][0], f.gems[a][1] });
				f.gems[a] = new int[3];
				send(s, MSG_SERVER_QUERY_GEMPACK, gemPack(t));
				b.b(k).b(a);
			}
		} else if (op == 8) {
			for (Fb x : t.fabaos)
				x.active = false;
			f.active = a == 0;
			send(s, MSG_SERVER_INFO_FABAO, b.b(k).b(f.active ? 1 : 0));
			fabaoList(s, t);	// the list carries the equipped flag
			return;
		} else if (op == 9) {
			f.locked = true;
			b.b(k);
		} else if (op == 11 || op == 12 || op == 16) {
			why = op == 16 ? (f.stage != 2 ? "请先升仙！" : null) : f.jie < 3 ? "法宝3阶后才能升仙！" : op == 12 && f.stage >= 2 ? "法宝已升仙！" : null;
			if (why == null) {
				Fb n = new Fb();
				n.basic = new int[][] { { f.basic[0][0], f.basic[0][1] * 2 }, { f.basic[1][0], f.basic[1][1] * 2 } };
				if (op == 11)
					fbAttrs(b, n);
				else {
					for (int i = 0; i < 5 && op == 12; i++)
						takeId(s, t, 2742 + i, i == f.xiang - 1 ? 200 : 100);
					f.basic = n.basic;
					f.stage = op == 12 ? 2 : 3;
					fbAttrs(b.b(k), f);
					if (op == 16)
						fbXS(b, f);
				}
			}
		} else if (op == 13) {
			if (a == 0)
				f.xianT = 1 + f.xianT % 5;
			else
				f.shenT = 1 + f.shenT % 5;
			if (a == 0)
				f.xianCnt++;
			else
				f.shenCnt++;
			fbXS(b.b(k).b(f.stage), f).b(f.xianCnt).b(f.shenCnt);
		} else if (op == 14 || op == 15) {
			if (op == 15 && (a < 1 || a > 9 || f.jie < a))
				why = "该星位未达到激活条件！";
			else {
				if (op == 15)
					f.bits |= 1 << (a - 1);
				stars(b.b(k), f);
				if (op == 14 && f.stage >= 2)
					fbXS(fbAttrs(b, f), f);
			}
		} else if (op == 17) {
			b.i((a == 0 ? f.xianV : f.shenV) + 5).i(Math.max(1000, 9000 - 1000 * f.jie));
		} else if (op == 18) {
			why = c <= 0 ? "请放入升级道具！" : null;
			if (why == null) {
				if (a == 0)
					f.xianV += 5 * c;
				else
					f.shenV += 5 * c;
				fbXS(b.b(k), f);
			}
		} else if (op == 19) {
			b = o().b(19).b(f.xianCnt).b(f.shenCnt).str("神技等级" + f.shenV / 5).str("下一级：神技等级" + (f.shenV / 5 + 1));
		} else if (op == 99) {
			t.fabaos.remove(f);
			send(s, MSG_SERVER_INFO_FABAO, b);
			fabaoList(s, t);
			return;
		}
		send(s, MSG_SERVER_INFO_FABAO, why != null ? (op == 9 ? o().b(9).b(0).b(k) : o().b(op).b(0).str(why)) : b);
	}

	static void fabao() {
		on(MSG_CLIENT_INFO_FABAO, ServerJobs::fabao);
		on(MSG_CLIENT_QUERY_GEMPACK, (s, in) -> send(s, MSG_SERVER_QUERY_GEMPACK, gemPack(st(s))));
		on(MSG_CLIENT_INFO_GEMPACK, (s, in) -> {
			int k = in.i();
			It g = k >= 0 && k < 80 ? st(s).gems[k] : null;
			if (g != null)
				send(s, MSG_SERVER_INFO_GEMPACK, gem(o().b(k), g));
		});
		on(MSG_CLIENT_INFO_GEM, (s, in) -> {
			St t = st(s);
			int op = in.b(), k = in.left() >= 4 ? in.i() : -1, item = in.left() >= 4 ? in.i() : -1;
			It g = k >= 0 && k < 80 ? t.gems[k] : null;
			if (op == 3) {
				List<It> l = new ArrayList<>();
				for (It x : t.gems)
					if (x != null)
						l.add(x);
				l.sort(Comparator.comparingInt((It x) -> -x.level));
				Arrays.fill(t.gems, null);
				l.toArray(t.gems);
				send(s, MSG_SERVER_QUERY_GEMPACK, gemPack(t));
				send(s, MSG_SERVER_INFO_GEM, o().b(1).b(3));
			} else if (g == null || op == 1 && (t.at(item) == null || t.at(item).id != 2552 || !t.take(item, 1))) {
				send(s, MSG_SERVER_INFO_GEM, o().b(0).str(g == null ? "请选择宝石！" : "缺少升级材料！"));
			} else if (op == 1) {
				slot(s, item);
				g.ulevel = 1 + RND.nextInt(9);
				g.attrs.clear();
				g.attrs.add(new int[] { 1 + RND.nextInt(5), 5 * g.ulevel + RND.nextInt(10) });
				send(s, MSG_SERVER_INFO_GEM, o().b(1).b(1).s(k).b(g.attrs.get(0)[0]).s(g.attrs.get(0)[1]).s(g.ulevel));
			} else {
				delGem(t, k);
				send(s, MSG_SERVER_INFO_GEM, o().b(1).b(2).s(k));
			}
		});
	}

	// ---- jianling and jianyi stones ----

	/** UPDATE_JIANLING kind 1: the jianling pack and the worn one; kind 2: the jianyi stones (kind 1..3, mid 100 + kind: zhen kind - 1). */
	static void jlPacks(Session s, St t, int kind) {
		Out b = o().b(kind);
		if (kind == 1) {
			b.b(t.jlPack.size());
			for (int k = 0; k < t.jlPack.size(); k++)
				jl(b.b(k), t.jlPack.get(k));
			b.b(t.jlWorn == null ? 0 : 1);
			if (t.jlWorn != null)
				jl(b, t.jlWorn);
		} else {
			b.b(t.stones.size());
			for (int k = 0; k < t.stones.size(); k++) {
				int[] x = t.stones.get(k);
				b.b(k).s(100 + x[0]).s(2499 + x[0]).s(4 + x[0]).str("" + 5 * x[1]).b(x[1]).b(x[2]);
			}
		}
		send(s, MSG_SERVER_UPDATE_JIANLING, b);
	}

	static void zhList(Session s, St t) {
		Out b = o().b(1).b(1).b(t.chenghao).b(t.jlZh.size());
		for (int k = 0; k < t.jlZh.size(); k++)
			b.b(k).s(t.jlZh.get(k).id).b(t.jlZh.get(k).qual);
		send(s, MSG_SERVER_QUERY_JIANLINGPACK, b);
	}

	/** Enforce preview: the basic values, then the take level. */
	static Out vals(Out b, Jl j, int pct) {
		b.b(j.basic.length + 1);
		for (int[] a : j.basic)
			b.i(a[1] * pct / 100);
		return b.i(j.lv * 10);
	}

	static void jianling(Session s, In in) {
		St t = st(s);
		int op = in.b();
		if (op == 3) {
			int n = in.ub(), got = 0;
			int[] bits = new int[n];
			for (int k = 0; k < n; k++)
				bits[k] = in.i();
			for (int k = t.jlZh.size() - 1; k >= 0; k--)
				if (k / 30 < n && (bits[k / 30] >> k % 30 & 1) != 0)
					got += 10 * t.jlZh.remove(k).qual;
			t.jianhun += got;
			send(s, MSG_SERVER_QUERY_JIANLINGPACK, got > 0 ? o().b(3).b(1).i(got) : o().b(3).b(0).str("请选择要炼化的剑灵！"));
			zhList(s, t);
			return;
		}
		if (op == 15) {
			List<Integer> ids = new ArrayList<>();
			for (int n = in.ub(); n > 0; n--)
				ids.add(in.i());
			List<Jl> use = new ArrayList<>();
			for (int k : ids)
				if (k >= 0 && k < t.jlPack.size() && !use.contains(t.jlPack.get(k)) && !t.jlPack.get(k).locked)
					use.add(t.jlPack.get(k));
			if (use.size() < 3 || count(t, 2792) < 1) {
				send(s, MSG_SERVER_QUERY_JIANLINGPACK, o().b(15).b(0).str(use.size() < 3 ? "需要3个未加锁的剑灵！" : "赦魂水数量不足！"));
				return;
			}
			takeId(s, t, 2792, 1);	// 赦魂水 (JianLingSys.canCombine)
			t.jlPack.removeAll(use);
			boolean ok = RND.nextInt(100) < 60;
			Jl n = new Jl(1205, Math.min(5, use.get(0).qual + (ok ? 1 : 0)));
			t.jlPack.add(n);
			send(s, MSG_SERVER_QUERY_JIANLINGPACK, o().b(15).b(1).b(ok ? 1 : 0).b(t.jlPack.size() - 1));
			jlPacks(s, t, 1);
			return;
		}
		int k = in.left() >= 4 ? in.i() : in.left() > 0 ? in.b() : 0;
		Jl j = k >= 0 && k < t.jlPack.size() ? t.jlPack.get(k) : null, z = k >= 0 && k < t.jlZh.size() ? t.jlZh.get(k) : null;
		Out b = o().b(op).b(1);
		String why = null;
		int packs = 0;	// the pack kinds (1, or 1 and 2) sent after the reply, which tells the page to wait for them
		if (op == 1) {
			zhList(s, t);
			return;
		} else if (op == 2) {
			why = t.jlZh.size() >= 120 ? "剑冢背包空间不足！" : (k == 1 ? t.tongbao : t.mobao) < 100 ? (k == 1 ? "通宝不足！" : "魔宝不足！") : null;
			if (why == null) {	// 100 tongbao or mobao (JianLingSys.checkCanSummon)
				if (k == 1)
					val(s, 8, t.tongbao -= 100);
				else
					val(s, 24, t.mobao -= 100);
				if (RND.nextInt(100) < 70) {
					Jl n = new Jl(1205, 1 + RND.nextInt(k == 1 ? 5 : 3));
					t.jlZh.add(n);
					b.b(1).b(t.jlZh.size() - 1).s(n.id).b(n.qual);
				} else {
					t.jianhun += 5;
					b.b(0).b(5);
				}
			}
		} else if (op == 4 || op == 5) {
			why = z == null ? "请选择剑灵！" : null;
			if (why == null) {
				t.jlZh.remove(z);
				if (op == 4)
					b.i(10 * z.qual);
				t.jianhun += op == 4 ? 10 * z.qual : 0;
				if (op == 5)
					t.jlPack.add(z);
				send(s, MSG_SERVER_QUERY_JIANLINGPACK, b);
				zhList(s, t);
				if (op == 5)
					jlPacks(s, t, 1);
				return;
			}
		} else if (op == 11) {
			b = z == null ? o().b(11).b(k).s(0) : jlBody(o().b(11).b(k).s(z.id), z);
		} else if (j == null && "|6|7|8|9|10|12|13|14|16|18|21|22|32|34|36|45|".contains("|" + op + "|")) {
			if (op == 18) {
				tip(s, "请选择剑灵！");
				return;
			}
			why = "请选择剑灵！";
		} else if (op == 6 || op == 16) {
			if (op == 6)
				b.b(Math.max(10, 90 - 10 * j.enforce)).i(20 * (j.enforce + 1)).i(1000 * (j.enforce + 1));
			vals(b, j, 110);
			if (op == 16)
				vals(b, j, 100);
		} else if (op == 7 || op == 10) {
			int rate = Math.max(10, 90 - 10 * j.enforce), hun = 20 * (j.enforce + 1), money = 1000 * (j.enforce + 1);
			int stone = j.enforce <= 12 ? 2796 : j.enforce <= 14 ? 2797 : 2798;	// 轮回石 (JianLingSys.figureDuanzaoCost)
			why = op == 7 && (count(t, 2795) < hun || s.chr.money < money) ? "剑魂或金币不足！" : op == 10 && count(t, stone) < 1 ? "轮回石不足！" : null;
			if (why == null) {
				boolean ok = op == 10 || RND.nextInt(100) < rate;
				if (op == 7) {
					takeId(s, t, 2795, hun);
					val(s, 7, s.chr.money -= money);
				} else
					takeId(s, t, stone, 1);
				j.broken = !ok && j.enforce >= 11;
				for (int[] a : j.basic)
					a[1] = op == 10 ? 20 + 10 * j.qual : ok ? a[1] * 110 / 100 : a[1];
				j.enforce = op == 10 ? 0 : j.enforce + (ok ? 1 : 0);
				b.b(ok ? 1 : 0);
				if (op == 7) {
					vals(b.b(1).b(Math.max(10, 90 - 10 * j.enforce)).i(20 * (j.enforce + 1)).i(1000 * (j.enforce + 1)), j, 110);
					if (!ok)
						vals(b, j, 100);
				}
				packs = 1;
			}
		} else if (op == 8 || op == 9) {
			int cost = 10 * j.lv;	// 不灭火 (2794)
			why = op == 9 && count(t, 2794) < cost ? "不灭火不足！" : null;
			if (why == null && op == 9) {
				takeId(s, t, 2794, cost);
				boolean ok = j.lv < 10 && RND.nextInt(100) < 100 - 8 * j.lv;
				j.lv += ok ? 1 : 0;
				for (int[] a : j.sec)
					a[1] += ok ? 5 : 0;
				b.b(ok ? 1 : 0).b(j.lv < 10 ? 1 : 0);
				jlPacks(s, t, 1);
			}
			if (why == null && (op == 8 || j.lv < 10)) {	// the preview: the secondary values after one more level
				b.b(100 - 8 * j.lv).i(10 * j.lv).b(j.sec.length);
				for (int[] a : j.sec)
					b.i(a[1] + 5);
			}
		} else if (op == 12 || op == 13) {
			int lock = op == 13 ? in.i() : 0;
			int n = Integer.bitCount(lock), stone = n < 4 ? 2786 : n < 6 ? 2787 : 2788;	// 轮回石 (JianLingSys.lunhuishiCost)
			if (op == 13 && count(t, stone) < 1) {
				tip(s, "洗炼道具数量不足！");
				return;
			}
			if (op == 13) {
				takeId(s, t, stone, 1);
				j.pending = new int[j.sec.length + 1][];
				for (int x = 0; x <= j.sec.length; x++)
					j.pending[x] = x == j.sec.length ? new int[2] : (lock >> x & 1) != 0 ? j.sec[x].clone() : new int[] { 1 + RND.nextInt(5), 5 + RND.nextInt(10 * j.qual + 5) };	// the trailing red-attribute slot stays empty: jlBody gives no jianling one
			}
			b.b(j.pending == null ? 0 : 1);
			if (j.pending != null) {
				if (op == 13)
					b.b(0);
				b.s(lock).b(j.pending.length - 1);
				for (int[] a : j.pending)
					b.b(a[0]).i(a[1]);
				b.b(1).i(score(j, j.pending));
			}
		} else if (op == 14) {
			why = j.pending == null ? "没有可保存的洗炼结果！" : null;
			if (why == null) {
				j.sec = Arrays.copyOf(j.pending, j.pending.length - 1);
				j.pending = null;
				packs = 1;
			}
		} else if (op == 17) {
			b = o().b(17).b(t.chenghao).b(3).str("剑灵收集者：拥有3个剑灵").str("剑灵大师：拥有10个剑灵").str("剑灵宗师：拥有1个5品剑灵");
		} else if (op == 18) {	// red jianling promotion: the growth of the attributes not locked changes
			int lock = in.i(), n = Integer.bitCount(lock);	// one 剑灵合成石 a locked attribute, one 保护咒 keeps growth from falling
			boolean baohu = in.b() == 1;
			why = j.qual < 5 ? "只有红色剑灵才能合成！" : count(t, 2799) < n ? "剑灵合成石不足！" : baohu && count(t, 2793) < 1 ? "合成保护咒不足！" : null;
			if (why != null) {
				tip(s, why);
				return;
			}
			takeId(s, t, 2799, n);
			takeId(s, t, 2793, baohu ? 1 : 0);
			for (int x = 0; x < j.basic.length; x++)
				if ((lock >> x & 1) == 0)
					j.basic[x][2] = Math.max(baohu ? j.basic[x][2] : 0, Math.min(100, j.basic[x][2] + RND.nextInt(31) - 10));
			jlPacks(s, t, 1);
			send(s, MSG_SERVER_INTERACT, redAttrs(o().b(98).b(2).b(1).i(k), j));
			return;
		} else if (op == 21) {
			int stone = j.enforce <= 11 ? 2941 : j.enforce <= 13 ? 2942 : j.enforce <= 15 ? 2943 : 2944;	// 天工石 (JianLingSys.figureDuanzaoCost)
			why = !j.broken ? "剑灵无需逆转！" : count(t, stone) < 1 ? "天工石不足！" : null;
			if (why == null) {
				takeId(s, t, stone, 1);
				j.broken = false;	// the failed forge is undone: the level stays
				packs = 1;
			}
		} else if (op == 19) {
			b.b(3).b(1).b(3).b(1).b(3).b(1);
			for (int x = 0; x < 9; x++)
				b.b(t.jlOutlook[x] ? 1 : 0).b(t.jlPack.size() > x ? 1 : 0).str("拥有" + (x + 1) + "个剑灵");
			for (int x = 0; x < 9; x++)
				b.b(t.jlOutlookUse == x + 1 ? 1 : 0);
		} else if (op == 20) {
			int type = in.i(), sub = in.i(), x = (type - 1) * 3 + sub - 1;
			b = o().b(20).b(k);
			if (k == 3)
				t.jlOutlookUse = 0;
			else if (x < 0 || x >= 9 || (k == 1 ? t.jlPack.size() <= x : !t.jlOutlook[x]))
				why = k == 1 ? "未达到激活条件！" : "该外观未激活！";
			else if (k == 1)
				t.jlOutlook[x] = true;
			else
				t.jlOutlookUse = x + 1;
			b = why != null ? o().b(20).b(k).b(0).str(why) : k == 3 ? b.b(1) : b.b(1).b(type).b(sub);
			why = null;
		} else if (op == 22) {
			int zhen = in.i() - 1, kong = in.i() - 1, st = in.i();	// zhen and hole come 1-based
			why = st < 0 || st >= t.stones.size() ? "请选择剑意石！" : zhen < 0 || zhen > 2 || kong < 0 || kong > 1 ? "该剑意孔未开启！" : null;
			if (why == null) {
				int[] x = t.stones.remove(st);
				j.fz[zhen][kong] = new int[] { 4 + x[0], x[1] };
				j.stars += x[1];
				packs = 2;
				b = o().b(22).b(1).str("铭刻成功，剑意星数" + j.stars);
			} else
				b = o().b(22).b(0).str(why);
			why = null;
		} else {
			if (op == 32 || op == 45) {
				t.jlPack.remove(j);
				t.jianhun += op == 45 ? 10 * j.qual : 0;
			} else if (op == 34) {
				t.jlPack.remove(j);
				if (t.jlWorn != null)
					t.jlPack.add(t.jlWorn);
				t.jlWorn = j;
			} else if (op == 35 && t.jlWorn != null) {
				t.jlPack.add(t.jlWorn);
				t.jlWorn = null;
			} else if (op == 33)
				t.jlPack.sort(Comparator.comparingInt((Jl x) -> -x.qual));
			else if (op == 36 || op == 42) {	// the flag is false both to lock and to unlock: the lock toggles
				in.b();
				int[] st = op == 42 && k >= 0 && k < t.stones.size() ? t.stones.get(k) : null;
				boolean lock = !(op == 36 ? j.locked : st != null && st[2] == 1);
				String pwd = in.str(), safe = (String) s.chr.ext.get("safePwd");
				if (!lock && safe != null && !safe.equals(pwd)) {
					tip(s, "安全锁密码错误！");
					return;
				}
				if (op == 36)
					j.locked = lock;
				else if (st != null)
					st[2] = lock ? 1 : 0;
			} else if (op == 43 && k >= 0 && k < t.stones.size())
				t.stones.remove(k);
			else if (op == 44)
				t.stones.sort(Comparator.comparingInt((int[] x) -> -x[1]));
			jlPacks(s, t, op >= 41 && op <= 44 ? 2 : 1);
			return;
		}
		send(s, MSG_SERVER_QUERY_JIANLINGPACK, why != null ? o().b(op).b(0).str(why) : b);
		for (int kind = 1; kind <= packs; kind++)
			jlPacks(s, t, kind);
	}

	/** INTERACT op 98 type 1 (Interact, 剑灵合成): b result, b n, n*(i pack index, b enforce, s level, the attributes). */
	static void redJianLing(Session s) {
		St t = st(s);
		List<Integer> red = new ArrayList<>();
		for (int k = 0; k < t.jlPack.size(); k++)
			if (t.jlPack.get(k).qual == 5)
				red.add(k);
		Out b = o().b(98).b(1).b(1).b(red.size());
		for (int k : red)
			redAttrs(b.i(k).b(t.jlPack.get(k).enforce).s(t.jlPack.get(k).lv), t.jlPack.get(k));
		send(s, MSG_SERVER_INTERACT, b);
	}

	/** b n, n*(b attribute, b growth, i value) */
	static Out redAttrs(Out b, Jl j) {
		b.b(j.basic.length);
		for (int[] a : j.basic)
			b.b(a[0]).b(a[2]).i(a[1]);
		return b;
	}

	static void jianling() {
		on(MSG_CLIENT_QUERY_JIANLINGPACK, ServerJobs::jianling);
	}

	// ---- contests and events ----

	/** The last contests: battle id, winner id, the two names. */
	static final List<Object[]> RECENT = new CopyOnWriteArrayList<>();

	static String title(St t) {
		return t.points >= 1200 ? "竞技高手" : t.points >= 1000 ? "竞技新秀" : "竞技新手";
	}

	/** A contest between a and b: a battle (type 6, tournament); then records, points and the result to both. */
	static void duel(Chr a, Chr b, int type) {
		gs.fightPlayers(6, a, b, win -> duelOver(a, b, type, win == 0));
	}

	static void duelOver(Chr a, Chr b, int type, boolean aw) {
		Chr w = aw ? a : b, l = aw ? b : a;
		int k = type == 2 ? 2 : 0;
		st(w).rec[k]++;
		st(l).rec[k + 1]++;
		st(w).points += 20;
		st(l).points = Math.max(0, st(l).points - 10);
		RECENT.add(0, new Object[] { RECENT.size() + 1, w.id, a.name, b.name });
		while (RECENT.size() > 5)
			RECENT.remove(5);
		for (Chr c : new Chr[] { a, b })
			send(sess(c.id), MSG_SERVER_ARENA, o().str((c == w ? "恭喜你在竞技中战胜了" : "很遗憾，你在竞技中输给了") + (c == w ? l : w).name + "！"));
	}

	static Out side(Out o, Chr c) {
		St t = st(c);
		return o.i(c.id).str(title(t)).b(c.level).b(xiang(c)).i(c.level * 100).i(t.rec[0]).i(t.rec[1]).i(t.points);
	}

	static void prepare(Chr a, Chr b, int type) {
		for (Chr c : new Chr[] { a, b })
			send(sess(c.id), MSG_SERVER_CONTEST, side(side(o().b(3).b(type).str(a.name + " 对 " + b.name + "，准备好了吗？"), a), b));
		for (Chr c : new Chr[] { a, b })
			if (isBot(c.id)) {
				Chr h = c == a ? b : a;
				st(c).ready.add(h.id);
				send(sess(h.id), MSG_SERVER_CONTEST_PERMISSION, o().b(1));
			}
	}

	static void contest(Session s, In in) {
		Chr me = s.chr;
		int op = in.b();
		if (op == 1) {
			int type = in.i();
			Chr c = chr(in.i());
			if (c == null)
				c = me;
			St t = st(c);
			Out b = o().b(1).b(type).b(RECENT.size());
			for (Object[] r : RECENT)
				b.i((Integer) r[0]).i((Integer) r[1]).str((String) r[2]).str((String) r[3]);
			send(s, MSG_SERVER_CONTEST, b.i(c.id).str(c.name).str(title(t)).i(t.rec[type == 2 ? 2 : 0]).i(t.rec[type == 2 ? 3 : 1]).i(t.points));
		} else if (op == 2) {
			int yes = in.i(), type = in.i();
			Chr c = chr(in.i());
			if (c == null)
				return;
			if (yes == 1)
				prepare(c, me, type);
			else
				send(sess(c.id), MSG_SERVER_CONTEST_PERMISSION, o().b(0).str(me.name + "拒绝了你的竞技挑战"));
		} else {
			int yes = in.i(), type = in.b();
			Chr c = chr(in.i());
			if (c == null)
				return;
			if (yes != 1) {
				st(me).ready.remove(c.id);
				st(c).ready.remove(me.id);
				send(sess(c.id), MSG_SERVER_CONTEST_PERMISSION, o().b(0).str(me.name + "取消了竞技"));
			} else if (st(c).ready.remove(me.id)) {
				duel(c, me, type);
			} else {
				st(me).ready.add(c.id);
				send(sess(c.id), MSG_SERVER_CONTEST_PERMISSION, o().b(1));
			}
		}
	}

	/** The cross-server race: 32 racers (this player, the bot and computed ones), each round won by the stronger of a pair. */
	static List<Object[]> racers(Session s) {
		// The race field is made up. After this player and the bot come the fixed names 侠客k with
		// ids 100000 + k, and won() settles every pairing from the ids alone, so the bracket comes
		// out the same on each call instead of being decided by fights.
		List<Object[]> l = new ArrayList<>();
		l.add(new Object[] { s.chr.id, s.chr.name });
		if (bot != null)
			l.add(new Object[] { bot.id, bot.name });
		for (int k = l.size(); k < 32; k++)
			l.add(new Object[] { 100000 + k, "侠客" + k });
		return l;
	}

	static int power(int rid) {
		return rid * 7919 % 101;
	}

	/** Whether racer i of the bracket won round r (1..5). */
	static boolean won(List<Object[]> l, int i, int r) {
		// Racer i wins round r when it has the highest power among the 2^r racers of its group;
		// for r = 2 and i = 5, the group is racers 4 to 7. On a tie the lowest index wins, since
		// only a strictly higher power moves best.
		int g = 1 << r, from = i / g * g, best = from;
		for (int k = from; k < from + g; k++)
			if (power((Integer) l.get(k)[0]) > power((Integer) l.get(best)[0]))
				best = k;
		return best == i;
	}

	static Out ranks(Session s, int op) {
		List<Chr> l = new ArrayList<>();
		l.addAll(KNOWN.values());
		if (bot != null && !l.contains(bot))
			l.add(bot);
		l.sort((a, b) -> st(b).zbScore - st(a).zbScore);
		Out b = op == 32 ? o().b(op).b(l.size()) : o().b(op).s(l.size());
		for (Chr c : l) {
			b.str(c.name).i(op == 32 ? c.level * 10 : st(c).zbScore);
			if (op == 32)
				b.i(c.level * 5);
		}
		return b;
	}

	static Out odds(Out b, St t, String key) {
		int[] bet = t.bets.get(key);
		for (int k = 1; k <= 2; k++)
			b.str((1 + k * 3) + "倍").i(bet != null && bet[0] == k ? bet[1] : 0).b(bet == null ? 1 : bet[0] == k && bet[2] == 0 ? 3 : 4);
		return b;
	}

	static void zbRace(Session s, In in) {
		St t = st(s);
		int op = in.b();
		Out b = o().b(op);
		if (op == 1) {
			b.b(1).b(Math.max(1, 100 - s.chr.level)).i(t.zbScore).b(t.zbBox[0]).b(7);
			for (int d = 1; d <= 7; d++)
				b.i(Math.max(1, 100 - s.chr.level + d)).i(t.zbScore / d);
		} else if (op == 2) {
			b.b(1).s(Math.max(1, 200 - t.zbScore)).i(t.zbScore).b(t.zbBox[1]).b(t.zbTuoguan ? 1 : 0).b(5);
			for (int d = 1; d <= 5; d++)
				b.i(t.zbScore / d);
		} else if (op == 3) {
			List<Object[]> l = racers(s);
			b.b(1).b(t.zbReward[5]);
			for (int i = 0; i < 32; i++) {
				b.i((Integer) l.get(i)[0]).str((String) l.get(i)[1]);
				for (int r = 1; r <= 5; r++)
					b.b(won(l, i, r) ? 1 : 0);
			}
		} else if (op == 4) {
			for (byte x : t.zbReward)
				b.b(x);
		} else if (op == 11 || op == 21 || op == 32 || op == 33) {
			b = ranks(s, op);
		} else if (op == 12 || op == 22) {
			int box = in.i(), bit = 1 << Math.max(0, box - 1), tab = op / 10 - 1;	// BOX_SCORE_ZIGE 50 a box, BOX_SCORE_JIFEN 150
			boolean ok = box >= 1 && box <= 3 && t.zbScore >= (tab == 0 ? 50 : 150) * box && (t.zbBox[tab] & bit) == 0 && t.frees() > 0;
			if (ok) {
				t.zbBox[tab] |= bit;
				slots(s, t.add(MALL[box][0], box));
			}
			b.b(t.zbBox[tab]).b(ok ? 1 : 0);
			if (!ok)
				b.str("积分不足或宝箱已领取！");
		} else if (op == 23 || op == 34) {
			boolean on = in.b() == 0;	// the client sends its flag as it is: flip it
			if (op == 23)
				t.zbTuoguan = on;
			b.b(on ? 1 : 0);
		} else if (op == 31 || op == 35 || op == 36) {
			int lv = in.i(), a = in.i(), c = in.i(), idx = op == 31 ? 0 : in.i(), money = op == 35 ? in.i() : 0;
			String key = lv + "-" + a + "-" + c, why = null;
			int[] bet = t.bets.get(key);
			boolean aWins = power(a) > power(c);
			if (op == 35) {
				why = bet != null ? "已经投注过了！" : money <= 0 || money > s.chr.money / 10000 ? "金币不足！" : null;
				// Bets count in units of 10000 money, so a bet of 5 takes 50000. A win claimed at
				// op 36 on side 2 pays 5 × 10000 × 7 = 350000; side 1 pays ×4. A bet wins when its
				// side has the higher power(), so the outcome is fixed when the bet is placed.
				if (why == null) {	// bets are in units of 10000 (the client's "(万)")
					t.bets.put(key, new int[] { idx, money, 0 });
					val(s, 7, s.chr.money -= money * 10000);
				}
			} else if (op == 36) {
				boolean win = bet != null && bet[2] == 0 && (bet[0] == 1) == aWins;
				if (win) {
					bet[2] = 1;
					val(s, 7, s.chr.money += bet[1] * 10000 * (1 + bet[0] * 3));
				}
				send(s, MSG_SERVER_KUAFU_ZBRACE, win ? o().b(36).b(1).str("领取投注奖励" + bet[1] * (1 + bet[0] * 3) + "万金币").b(4) : o().b(36).b(0).str("没有可领取的投注奖励！"));
				return;
			}
			if (why != null)
				b.b(0).str(why);
			else {
				odds(b.b(1), t, key);
				if (op == 31) {	// the race's fights are shown by the player's own kept battles
					// The race's fights are not simulated: the three ids shown come from this
					// player's own kept battles.
					int[] r = gs.replays(s.chr);
					b.i(r[0]).i(r[1]).i(r[2]).b(aWins ? 10 : 1).b(aWins ? 10 : 1).b(aWins ? 1 : 10);
				}
			}
		} else if (op == 37) {
			b.b(0).str("您没有进入押注排行！");
		} else if (op == 41) {
			int k = in.i() - 1;
			boolean ok = k >= 0 && k < 6 && t.zbReward[k] == 1;
			if (ok) {
				t.zbReward[k] = 2;
				slots(s, t.add(MALL[k][0], 1));
				send(s, MSG_SERVER_KUAFU_ZBRACE, o().b(42).str("领取成功，获得" + name(MALL[k][0]) + "！"));	// REWARD_TAKE_MSG: the notice
				b.b(1);
				for (byte x : t.zbReward)
					b.b(x);
			} else
				b.b(0).str("该奖励不能领取！");
		}
		send(s, MSG_SERVER_KUAFU_ZBRACE, b);
	}

	/** The world boss, shared by all: id, name, level, hp, max hp, and each player's damage. */
	static final Object[] BOSS = { 1, "九尾妖狐", 50, 100000, 100000 };
	static final Map<Integer, Integer> DAMAGE = new ConcurrentHashMap<>();

	static Out damages(Out b) {
		int max = (Integer) BOSS[4];
		List<Map.Entry<Integer, Integer>> l = new ArrayList<>(DAMAGE.entrySet());
		l.sort((x, y) -> y.getValue() - x.getValue());
		b.b(Math.min(10, l.size()));
		for (int k = 0; k < Math.min(10, l.size()); k++) {
			Chr c = chr(l.get(k).getKey());
			int d = l.get(k).getValue();
			b.i(l.get(k).getKey()).str(c == null ? "" : c.name).i(d).str(d * 100 / max + "%").str(k == 0 ? "魔宝×10" : "金币×" + d / 10);
		}
		return b;
	}

	/** The panel, then the encouragement so far (ENCOURAGE op 1: i attack, i defence). */
	static void boss(Session s) {
		send(s, MSG_SERVER_WORLDBOSS_PANEL, bossPanel(s));
		send(s, MSG_SERVER_WORLDBOSS_ENCOURAGE, o().b(1).i(st(s).wbAtt).i(st(s).wbDef));
	}

	static Out bossPanel(Session s) {
		St t = st(s);
		int d = DAMAGE.getOrDefault(s.chr.id, 0), cd = (int) Math.max(0, (t.wbCd - System.currentTimeMillis()) / 1000);
		Out b = o().b((Integer) BOSS[3] <= 0 ? 1 : 0).i((Integer) BOSS[0]).str((String) BOSS[1]).i((Integer) BOSS[2]).i((Integer) BOSS[3]).i((Integer) BOSS[4]).i(cd);
		return damages(b.i(d).str(d * 100 / (Integer) BOSS[4] + "%").i(10).i(1000).i(10));
	}

	static void contests() {
		on(MSG_CLIENT_CONTEST, ServerJobs::contest);
		on(MSG_CLIENT_CONTEST_PERMISSION, (s, in) -> {
			int type = in.b();
			if (type == 3) {
				int[] r = st(s).rec;
				send(s, MSG_SERVER_CONTEST, o().b(2).str(title(st(s))).i(r[0]).i(r[1]).i(st(s).points).i(r[2]).i(r[3]).i(st(s).points));
				return;
			}
			Chr c = chr(in.i());
			if (c == null || c == s.chr)
				send(s, MSG_SERVER_CONTEST_PERMISSION, o().b(0).str("没有可挑战的目标！"));
			else if (isBot(c.id))
				prepare(s.chr, c, type);
			else {
				send(sess(c.id), MSG_SERVER_CONTEST, o().b(4).b(type).i(s.chr.id).str(s.chr.name + "向你发起了" + (type == 2 ? "团队" : "单人") + "竞技挑战"));
				send(s, MSG_SERVER_CONTEST_PERMISSION, o().b(0).str("已向" + c.name + "发出挑战，等待对方回应"));
			}
		});
		on(MSG_CLIENT_DFDJ, (s, in) -> {
			int op = in.i();
			Chr c = chr(in.i());
			if (c == null || op == 1 && st(s).findId(2505) < 0) {
				send(s, MSG_SERVER_DFDJ, o().b(0).str(c == null ? "对方不在线！" : "持有巅峰对决邀请函方可发起巅峰对决！"));
				return;
			}
			if (op == 1)
				takeId(s, st(s), 2505, 1);	// the invitation is used up
			if (op == 1 && !isBot(c.id)) {
				send(sess(c.id), MSG_SERVER_DFDJ, o().b(1).i(s.chr.id).str(s.chr.name).str(s.chr.name + "邀请你进行巅峰对决"));
			} else {
				Session to = op == 1 ? s : sess(c.id);
				String who = op == 1 ? c.name : s.chr.name;
				send(to, MSG_SERVER_DFDJ, o().b(0).str(who + (op == 2 ? "拒绝" : "接受") + "了巅峰对决"));
				if (op != 2)
					duel(op == 1 ? s.chr : c, op == 1 ? c : s.chr, 1);
			}
		});
		on(MSG_CLIENT_KUAFU_ZBRACE, ServerJobs::zbRace);
		on(MSG_CLIENT_WORLDBOSS_PANEL, (s, in) -> boss(s));
		on(MSG_CLIENT_WORLDBOSS_ENCOURAGE, (s, in) -> {
			St t = st(s);
			int type = in.i();
			boolean ok = type == 1 ? s.chr.money >= 1000 : t.tongbao >= 10;
			if (ok && type == 1)
				val(s, 7, s.chr.money -= 1000);
			else if (ok)
				val(s, 8, t.tongbao -= 10);
			if (ok) {
				t.wbAtt += 5;
				t.wbDef += 5;
			}
			send(s, MSG_SERVER_WORLDBOSS_ENCOURAGE, ok ? o().b(0).b(1).i(t.wbAtt).i(t.wbDef).str("鼓舞成功，攻击和防御提升5%") : o().b(0).b(0).str(type == 1 ? "金币不足！" : "通宝不足！"));
		});
		on(MSG_CLIENT_WORLDBOSS_ENTER, (s, in) -> {
			St t = st(s);
			in.i();
			int flag = in.i();
			long now = System.currentTimeMillis();
			if (flag == 1 && t.wbCd > now && t.tongbao >= 10) {
				val(s, 8, t.tongbao -= 10);
				t.wbCd = now;
			}
			String why = (Integer) BOSS[3] <= 0 ? "BOSS已被击败！" : t.wbCd > now ? "冷却中，还需" + (t.wbCd - now) / 1000 + "秒" : null;
			if (why != null) {
				send(s, MSG_SERVER_WORLDBOSS_ENTER, o().b(0).str(why));
				return;
			}
			t.wbCd = now + 60000;
			send(s, MSG_SERVER_WORLDBOSS_ENTER, o().b(1));
			// a battle of type 74 (world boss) for at most 5 rounds; the damage done (raised by encouragement) counts
			GameServer.Unit u = new GameServer.Unit();
			u.id = (Integer) BOSS[0];
			u.name = (String) BOSS[1];
			u.level = (Integer) BOSS[2];
			u.hp = (Integer) BOSS[3];
			u.maxHp = (Integer) BOSS[4];
			u.damage = u.mdamage = 20;
			u.defence = 4;
			u.speed = 1;
			int hp = u.hp;
			gs.fightUnit(s, 74, u, 5, win -> {
				// The damage counted is the hp the boss lost in this battle, scaled by the attack
				// encouragement: a loss of 2000 with wbAtt 15 counts 2000 × 115 / 100 = 2300.
				int d = (hp - u.hp) * (100 + t.wbAtt) / 100;
				synchronized (BOSS) {
					BOSS[3] = Math.max(0, (Integer) BOSS[3] - d);
				}
				DAMAGE.merge(s.chr.id, d, Integer::sum);
				tip(s, "你对" + BOSS[1] + "造成了" + d + "点伤害！");
				for (Session o : online())
					send(o, (Integer) BOSS[3] <= 0 ? MSG_SERVER_WORLDBOSS_MAIN : MSG_SERVER_WORLDBOSS_UPDATE,
							(Integer) BOSS[3] <= 0 ? bossPanel(o) : damages(o().i((Integer) BOSS[0]).i((Integer) BOSS[3])));
			});
		});
		// FUBEN_REQUEST: i op (1 wave a's warning ended; 2 sub-wave b of wave a is due), i a, [i b]
		on(MSG_CLIENT_FUBEN_REQUEST, (s, in) -> {
			St t = st(s);
			int op = in.i(), a = in.i(), b = in.left() >= 4 ? in.i() : 0;
			if (op == 1) {
				t.fubenLeft = 10 * Math.min(a, 3);
				send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(a >= 4 ? 11 : 3 * a - 1));
				if (a < 4)	// op 99 (b stage, i seconds): short waves, 2 s before each sub-wave mark
					send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(99).b(3 * a - 1).i(FB_MARK[a - 1][0] + 2));
			} else if (b < 3) {
				t.fubenLeft = Math.max(0, t.fubenLeft - 3);
				send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(98).i(t.fubenLeft));
				send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(99).b(3 * a - 1).i(FB_MARK[a - 1][b] + 2));
			} else {
				send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(3 * a).i(t.fubenLeft));
				send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(99).b(3 * a).i(3));
				// The next stage starts on a 3 s timer on this stub's own daemon thread, not after
				// anything the client reports.
				TIMER.schedule(() -> send(s, MSG_SERVER_FUBEN_AFFIRE_ENTER, o().b(3 * a + 1)), 3, TimeUnit.SECONDS);
			}
		});
	}

	/** The client's sub-wave marks (seconds left) of waves 1-3 (FubenAffair.handle). */
	static final int[][] FB_MARK = { { 350, 150, 0 }, { 550, 250, 0 }, { 700, 300, 0 } };

	/** Registers the job handlers, adds the bot (a second player with a stall and a guild) and lends pets and items to battles. */
	public static void register(GameServer server) {
		gs = server;
		bot = gs.addBot("青云子", 1, 16, 11);
		St b = st(bot);
		for (int k = 0; k < 2; k++) {
			Stall x = b.stall[k] = new Stall();
			x.type = k;
			x.it = new It(53, 1);
			x.pet = k == 1 ? b.pets.remove(1) : null;
			x.id = k == 0 ? 53 : x.pet.mid;
			x.num = 1;
			x.price = 100 + 200 * k;
			x.sid = k + 1;
		}
		gs.lend = new GameServer.Lend() {
			@Override
			public GameServer.Unit pet(Chr c, int idx) {
				St t = st(c);
				Pt p = idx < 0 ? fightPet(t) : t.pet(idx);
				if (p == null || p.hp <= 0 || idx < 0 && (p.state & 2) == 0)
					return null;
				GameServer.Unit u = new GameServer.Unit();
				u.id = p.mid;
				u.name = p.name;
				u.level = p.level;
				u.hp = p.hp;
				u.maxHp = p.maxhp();
				u.mp = p.mp;
				u.maxMp = p.maxmp();
				u.damage = p.level * 3 + p.attr[1] * 2;
				u.mdamage = p.level * 3 + p.attr[3] * 2;
				u.defence = p.level * 2 + p.attr[0] * 2;
				u.speed = p.level + p.attr[2] * 2;
				return u;
			}

			@Override
			public int[] useItem(Session s, int idx) {
				It it = st(s).at(idx);
				int ty = it == null ? -1 : type(it.id);
				if (ty != 14 && ty != 16)
					return null;
				st(s).take(idx, 1);
				slot(s, idx);
				return it.id == 32 ? new int[] { 0, 50 } : new int[] { ty == 16 ? 30 : 50, 0 };
			}

			@Override
			public void caught(Session s, GameServer.Unit u) {
				St t = st(s);
				if (t.pets.size() >= 8) {
					tip(s, "宠物栏已满，" + u.name + "逃走了");
					return;
				}
				t.pets.add(new Pt(u.id, u.name, u.level));
				send(s, MSG_SERVER_UPDATE_PET, ServerJobs.pet(o().b(1).b(t.pets.size() - 1), t.pets.get(t.pets.size() - 1)));
				tip(s, "捕捉到了" + u.name);
			}
		};
		on(MSG_CLIENT_INTERACT, ServerJobs::npcBuy);
		items();
		forging();
		pets();
		social();
		shops();
		fabao();
		jianling();
		contests();
	}
}
