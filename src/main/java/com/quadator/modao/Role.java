/*
 * Holds the local player's character state: the bag, gem, jianling and jianyi packs, equipment,
 * skills, pets, tasks, the personal shop, attributes and guild data. Most setters store values
 * handed in by the engine, while several getters ask `GameEngine` (`ge`) for data they lack,
 * through `reqQuerySkill`, `reqInfoTask` or `reqGemPack`. Slot arrays pair with a count field
 * (`m_npack`, `m_nGempack`, `m_nJianlingPack`, `m_npet`, `m_ntask`) that marks how far the live
 * entries reach. Pet state bits (1 follow, 2 battle, 8 ride) drive `loadPet`, which builds the
 * following pet's animations and places it beside the player. `Move` then updates the pet's target
 * each step, and `movePet` eases it there.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;

import javax.microedition.lcdui.Image;

/**
 * Adds inventory, progression and pet bookkeeping to `Player`, whose fields such as `level`,
 * `posx`, `posy`, `face` and `sex` are read and written directly here.
 */
public class Role extends Player
{
	/**
	 * These values are 1-based: `setXiang`, `getXiang` and `assignXiang` subtract one to index
	 * `m_xiang`.
	 */
	public static final int XIANG_GOLDEN = 1;
	public static final int XIANG_WOOD = 2;
	public static final int XIANG_WATER = 3;
	public static final int XIANG_FIRE = 4;
	public static final int XIANG_EARTH = 5;
	public static final int MAX_TASK = 20;
	/**
	 * Experience needed to leave each level, read as `LevelExp[level-1]` by `getNextExp` and
	 * `addExp` for levels 1 to 129. At level 3 the need is 133, and with `m_isZhuansheng` set it
	 * becomes 133*15/10 = 199.
	 */
	public static final int[] LevelExp = { 40, 108, 133, 188, 285, 436, 653,
			948, 1333, 1820, 2421, 3148, 4013, 5028, 6205, 7556, 9093, 10828,
			12773, 14940, 17341, 19988, 22893, 26068, 29525, 33276, 37333,
			41708, 46413, 51460, 56861, 62628, 68773, 75308, 82245, 89596, 97373,
			105588, 114253, 123380, 132981, 143068, 153653, 164748, 176366,
			197697, 220398, 244509, 270068, 297115, 325689, 355830, 387575,
			420965, 456039, 492835, 531393, 571753, 613952, 658031, 704029,
			751984, 801936, 853925, 908002, 1113822, 1331073, 1560006, 1800874,
			2053927, 2319418, 2597597, 2888717, 3193030, 3510786, 3842237,
			4187635, 4547231, 4921278, 5310026, 5713727, 6600000, 7700000,
			8900000, 10000000, 12000000, 14000000, 16000000, 19000000, 22000000,
			26000000, 30000000, 35000000, 41000000, 48000000, 56000000, 65000000,
			75000000, 87000000, 100000000, 114000000, 129000000, 145000000,
			162000000, 180000000, 199000000, 219000000, 240000000, 262000000,
			285000000, 309000000, 334000000, 360000000, 387000000, 415000000,
			444000000, 474000000, 505000000, 537000000, 570000000, 604000000,
			639000000, 675000000, 712000000, 750000000, 789000000, 829000000,
			870000000, 912000000, 955000000 };
	/**
	 * Three-letter month labels, indexed 0 for January through 11 for December.
	 */
	public static final String[] Month = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * 1-based attribute kinds: `getCons`, `getPower`, `getAgility`, `getSoul`, `getNaili`,
	 * `setAttr` and `fitAttr` subtract one to index `m_attr`.
	 */
	public static final int ATTR_TIZHI = 1;
	public static final int ATTR_LILIANG = 2;
	public static final int ATTR_MINJIE = 3;
	public static final int ATTR_LINGLI = 4;
	public static final int ATTR_NAILI = 5;
	public static final int MAX_TITLE = 20;
	public boolean[] m_guideTipFlag;
	public boolean m_bRecvQiecuoReq;
	public boolean m_gained;
	public boolean[] m_magicBoxFlag;
	public int m_chargeState;
	public int[] m_attr;
	public int[] m_xiang;
	public long m_nextTimestart;
	public short m_curPursueIdx;
	public boolean m_bAutoMissionInteract;
	public boolean m_bRecvTradeReq;
	public boolean m_bRecvTeamReq;
	public boolean m_bShowMissionArrow;
	/**
	 * Fixed `MAX_TASK` slots. The first `m_ntask` hold live tasks, and `removeTask` shifts later
	 * entries down to keep them contiguous.
	 */
	private Task m_task[];
	private int m_ntask;
	public boolean m_bMissonPursueOn;
	/**
	 * Six shorts written and read by raw index through `setGreenAttr` and `getGreenAttr`, with no
	 * range check.
	 */
	private short m_gattr[];
	/**
	 * Up to ten positions filled by `gotRLoc` in stream order; `m_bloc` becomes true once a reply
	 * has been read.
	 */
	private WorldPos m_rloc[];
	private boolean m_bloc;
	public short m_titles[];
	private int m_ntitle;
	/**
	 * Bag slots. `m_npack` is one past the highest slot known to be filled, and `getCurPackMaxIdx`
	 * caps which slots searches may use.
	 */
	private PItem m_pack[];
	public int m_openpack;
	private int m_npack;
	public byte m_nPermanentPackCell;
	public int m_nPermanentBankCell;
	public byte m_nPermanentPetbankCell;
	/**
	 * Gem slots, 80 once `initGemPack` has run. `delGemPack` keeps the first `m_nGempack` entries
	 * contiguous.
	 */
	private PItem m_gemPack[];
	private int m_nGempack;
	public int m_visableGempack;
	/**
	 * Nine equipment slots. Going by the overridden getters, slot 0 feeds the helmet look, slot 1
	 * the armor and slot 4 the weapon.
	 */
	private PItem m_equip[];
	private int m_nskill;
	/**
	 * Left null until the first `addSkill`, which allocates 20 slots. While it is null,
	 * `findSkill`, `getSkill`, `getSkillLv` and `getSkillBLv` send `reqQuerySkill` and return -1.
	 */
	private Skill m_skill[];
	/**
	 * Eight slots created by the first `addPet`. Each pet's `m_state` uses bit 1 for following,
	 * bit 2 for battle and bit 8 for riding.
	 */
	private Pet m_pet[];
	private int m_npet;
	public int m_tdItemsCnt;
	private int m_qian;
	private int m_dao;
	private short m_tili;
	public short m_apoint;
	public short m_xpoint;
	public byte m_wuxing;
	private short m_pkv;
	private short m_shengwang;
	private byte m_menpai;
	public byte autoturn;
	public boolean autobt;
	public int m_autoBtCnt;
	private String m_safeCode;
	private ShopItem m_shop[];
	private byte m_bpRetireState;
	private int m_bpid;
	private byte m_bprank;
	private String m_bpname;
	public byte m_bptang;
	public int m_banggong;
	private boolean m_manager;
	private int m_mobao;
	public boolean m_cooled;
	public int m_mp;
	public int m_hp;
	public int m_minsLeft2chest;
	public byte m_btact;
	public String m_packInfo;
	public String m_bankInfo;
	public String m_petBankInfo;
	public long m_createTime;
	public int m_exp;
	public byte m_shape;
	public byte m_wingType;
	public byte m_pandaType;
	public byte m_uploadApps;
	private int m_money;
	public int m_maxhp;
	public int m_maxmp;
	private int m_mdamage;
	public int m_btv;
	private int m_damage;
	private int m_hit;
	private int m_defence;
	private int m_speed;
	private int m_dodge;
	private int m_tongbao;
	private short m_addlv;
	private int m_state;
	public Image imgHead;
	/**
	 * `m_petx`/`m_pety` are the following pet's current pixel position and `m_petnx`/`m_petny` its
	 * target. `movePet` walks the first pair toward the second.
	 */
	private short m_petface, m_petx, m_pety, m_petnx, m_petny;
	/**
	 * Slot index of the following pet in `m_pet`, or -1 for none. `removePet` keeps it aligned
	 * when slots shift.
	 */
	private byte m_petfollow;
	public Image imgPetHead;
	public boolean m_jianyiQueryed;
	public int[] missionPathPos;
	public int missionPath_id;
	// { item id, HP restored }
	public static int[][] bloodDrug = { { 651, 50 },
			{ 652, 75 },
			{ 653, 150 },
			{ 654, 200 },
			{ 655, 300 },
			{ 656, 400 },
			{ 657, 500 },
			{ 658, 600 },
			{ 659, 750 },
			{ 660, 1000 },
			{ 661, 1250 },
			{ 662, 1500 },
			{ 663, 1750 },
			{ 664, 2000 },
			{ 665, 2250 },
			{ 666, 2500 },
			{ 667, 2750 },
			{ 668, 3000 },
			{ 669, 3500 },
			{ 674, 10000 },
			{ 675, 500 },
			{ 676, 1000 },
			{ 677, 1500 },
			{ 678, 3000 },
			{ 679, 5000 },
			{ 680, 7000 },
			{ 681, 9000 },
			{ 682, 20000 },
			{ 2890, 11000 },
			{ 2891, 13000 },
			{ 2898, 30000 },
	};

	// { item id, MP restored }
	public static int[][] manaDrug = { { 674, 10000 },
			{ 682, 20000 },
			{ 701, 40 },
			{ 702, 60 },
			{ 703, 120 },
			{ 704, 160 },
			{ 705, 240 },
			{ 706, 320 },
			{ 707, 400 },
			{ 708, 480 },
			{ 709, 600 },
			{ 710, 800 },
			{ 711, 1000 },
			{ 712, 1200 },
			{ 713, 1400 },
			{ 714, 1600 },
			{ 715, 1800 },
			{ 716, 2000 },
			{ 717, 2200 },
			{ 718, 2400 },
			{ 719, 2800 },
			{ 724, 400 },
			{ 725, 800 },
			{ 726, 1200 },
			{ 727, 2500 },
			{ 728, 4000 },
			{ 729, 5500 },
			{ 730, 7000 },
			{ 2894, 8500 },
			{ 2895, 10000 },
			{ 2898, 30000 },
	};

	/**
	 * Allocates the fixed-size arrays and clears request and pursue flags. The bag, gem pack,
	 * skill list, pet list, titles and jianling/jianyi packs stay unallocated, so
	 * `openPackage`/`reSetPack`, `initGemPack` and the init methods must run before their setters
	 * are used.
	 */
	public Role(GameEngine ge, int id, String name)
	{
		super(ge, id, name);
		m_chargeState = -1;
		m_task = new Task[MAX_TASK];
		m_gattr = new short[6];
		m_rloc = new WorldPos[10];
		m_bMissonPursueOn = false;
		m_curPursueIdx = -1;
		m_bAutoMissionInteract = false;
		m_bShowMissionArrow = false;
		m_bRecvTeamReq = false;
		m_bRecvTradeReq = false;
		m_bRecvQiecuoReq = false;
		m_gained = true;
		m_attr = new int[5];
		m_xiang = new int[5];
		m_equip = new PItem[9];
		m_jianling = new JianLingItem();
		m_shop = new ShopItem[6];
		m_manager = false;
		m_petfollow = -1;
		m_state = 0;
	}

	/**
	 * Bit 1 of `m_state` is read by `getifwedding` and bit 2 by `getifwing`. `reloadAnim` rebuilds
	 * the look so the new bits take effect at once.
	 */
	public void setState(int state)
	{
		m_state = state;
		reloadAnim();
	}

	/**
	 * `loadWing` runs after the type is stored because it reads `m_wingType`.
	 */
	public void setWing(byte type)
	{
		m_wingType = type;
		loadWing();
	}

	/**
	 * Scans only the usable slots below `getCurPackMaxIdx`, from the top down, and returns false
	 * at the first empty one. When the limit is 0 the loop never runs and the pack counts as full.
	 */
	public boolean isPackFull()
	{
		int max = getCurPackMaxIdx();
		for (int i = max - 1; i >= 0; --i)
		{
			PItem pi = m_pack[i];
			if (pi == null)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts empty usable slots and stops early once `count` is reached. With empty slots at 12, 9
	 * and 5 and `count` 3, it returns true on reaching slot 5. With no empty slot it returns false
	 * even for a `count` of 0.
	 */
	public boolean hasEmptyPack(int count)
	{
		int max = getCurPackMaxIdx();
		int value = 0;
		for (int i = max - 1; i >= 0; --i)
		{
			PItem pi = m_pack[i];
			if (pi == null)
			{
				value++;
				if (value >= count)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first live task whose name starts with the prefix tested below, and asks for its
	 * details first if they have not been queried.
	 */
	public Task getMainTask()
	{
		for (int i = 0; i < m_ntask; ++i)
		{
			Task t = m_task[i];
			if (t.getName() != null && t.getName().startsWith("[主]"))
			{
				qureyTask(t);
				return t;
			}

		}
		return null;
	}

	/**
	 * Sends the detail request only while the task reports `isQueryed()` false, so repeated calls
	 * do not re-request a task once it has been marked queried. A null task is ignored.
	 */
	public void qureyTask(Task t)
	{
		if (t != null && !t.isQueryed())
		{
			Tools.print("taskd t req infotask !!!");
			ge.reqInfoTask(t.getID());
		}
	}

	@Override
	public boolean getifwedding()
	{
		return 0 != (m_state & 1);
	}

	@Override
	public boolean getifwing()
	{
		return 0 != (m_state & 2);
	}

	@Override
	public int getWingtype()
	{
		return m_wingType;
	}

	/**
	 * Stores the map id on the inherited `atmap` field, then reuses the three-argument `setPos`
	 * for tile and facing.
	 */
	public void setPos(int map, int x, int y, int facing)
	{
		atmap = (short) map;
		setPos(x, y, facing);
	}

	public void setAddLevel(int lv)
	{
		m_addlv = (short) lv;
	}

	public void setEquip(int pos, PItem pi)
	{
		m_equip[pos] = pi;
	}

	private JianLingItem m_jianling;

	public void setJianLing(JianLingItem jl)
	{
		m_jianling = jl;
	}

	public void clearJianLing()
	{
		m_jianling = null;
	}

	public JianLingItem getJianLing()
	{
		return m_jianling;
	}

	/**
	 * Resizes the bag to `ItemsGrid.ITEMS_PER_PAGE * (4 + num)` slots and copies the first
	 * `m_npack` entries across. For `num` 1 that is five pages. When there is no bag yet,
	 * `reSetPack` builds an empty one of the same size.
	 */
	public void openPackage(int num)
	{
		Tools.print("<Role>openPackage:" + num);
		m_openpack = num;
		if (m_pack != null)
		{
			PItem[] newpack = new PItem[ItemsGrid.ITEMS_PER_PAGE * 2
					+ m_openpack * ItemsGrid.ITEMS_PER_PAGE + ItemsGrid.ITEMS_PER_PAGE * 2];
			for (int i = 0; i < m_npack; i++)
			{
				newpack[i] = m_pack[i];
			}
			m_pack = null;
			m_pack = newpack;
		}
		else
		{
			reSetPack();
		}

	}

	/**
	 * Replaces the bag with an empty array sized from the current `m_openpack`. `m_npack` is left
	 * as it was.
	 */
	public void reSetPack()
	{
		m_pack = new PItem[ItemsGrid.ITEMS_PER_PAGE * 2 + m_openpack
				* ItemsGrid.ITEMS_PER_PAGE + ItemsGrid.ITEMS_PER_PAGE * 2];
	}

	/**
	 * Usable bag slots are two base pages plus one page per opened extension, plus permanent extra
	 * cells. With `m_openpack` 1 and `m_nPermanentPackCell` 3, that is three pages and three
	 * slots.
	 */
	public int getCurPackMaxIdx()
	{
		return (m_openpack + 2) * ItemsGrid.ITEMS_PER_PAGE + m_nPermanentPackCell;
	}

	/**
	 * The request goes out first, and the 80-slot array is then prepared, keeping the first
	 * `m_nGempack` existing entries if a gem pack already existed.
	 */
	public void initGemPack()
	{
		ge.reqGemPack();
		if (m_gemPack != null)
		{
			PItem[] newpack = new PItem[80];
			for (int i = 0; i < m_nGempack; i++)
			{
				newpack[i] = m_gemPack[i];
			}
			m_gemPack = null;
			m_gemPack = newpack;
		}
		else
			m_gemPack = new PItem[80];
	}

	public int m_nJianlingPack;
	private JianLingItem m_jianlingPack[];

	/**
	 * Empties the jianling pack: the count drops to 0 and 120 fresh null slots replace the old
	 * array.
	 */
	public void initJianlingPack()
	{
		m_nJianlingPack = 0;
		m_jianlingPack = new JianLingItem[120];
	}

	public JianLingItem getJianLingPack(int idx)
	{
		return (idx >= 0 && idx < m_nJianlingPack) ? m_jianlingPack[idx] : null;
	}

	/**
	 * Indexes of 120 or more are ignored, and a negative index throws. The count becomes `idx + 1`
	 * when `idx` is past it, so setting slot 5 on an empty pack makes the count 6, with slots 0 to
	 * 4 still null.
	 */
	public void setJianLingPack(int idx, JianLingItem jl)
	{
		if (idx < m_jianlingPack.length)
		{
			m_jianlingPack[idx] = jl;
			if (idx >= m_nJianlingPack)
				m_nJianlingPack = idx + 1;
		}
	}

	public int m_nJianyiPack;
	private JianYiStoneItem m_jianyiPack[];

	/**
	 * Fills the first six slots with placeholder stones whose `pic` is 2500 plus
	 * `Tools.getRandom(15)`, and sets the count to 6 so `getJianYiPack` returns them.
	 */
	public void initJianYiTemp()
	{
		m_nJianyiPack = 6;
		m_jianyiPack = new JianYiStoneItem[120];
		for (int i = 0; i < 6; i++)
		{
			m_jianyiPack[i] = new JianYiStoneItem();
			m_jianyiPack[i].pic = 2500 + Tools.getRandom(15);
		}
	}

	/**
	 * Same reset as `initJianlingPack`, for jianyi stones.
	 */
	public void initJianYiPack()
	{
		m_nJianyiPack = 0;
		m_jianyiPack = new JianYiStoneItem[120];
	}

	public JianYiStoneItem getJianYiPack(int idx)
	{
		return (idx >= 0 && idx < m_nJianyiPack) ? m_jianyiPack[idx] : null;
	}

	/**
	 * Same growth rule as `setJianLingPack`: out-of-range high indexes are dropped and the count
	 * becomes `idx + 1`.
	 */
	public void setJianyiPack(int idx, JianYiStoneItem item)
	{
		if (idx < m_jianyiPack.length)
		{
			m_jianyiPack[idx] = item;
			if (idx >= m_nJianyiPack)
				m_nJianyiPack = idx + 1;
		}
	}

	/**
	 * Lists the unlocked jianling available to pick. The worn one, if unlocked, comes first as the
	 * marker 1000, followed by pack indexes. With an unlocked worn item and a pack of [unlocked,
	 * locked, unlocked], the result is {1000, 0, 2}. Null is returned instead of an empty array
	 * when nothing qualifies.
	 */
	public int[] makeBasicJLListIdx()
	{
		int tmp[] = null;
		int[] res = null;
		int cnt = m_nJianlingPack;
		int resLen = 0;
		JianLingItem jl;

		if (getJianLing() != null)
		{
			jl = getJianLing();
			if (jl != null && !jl.itemLock)
				cnt = m_nJianlingPack + 1;
			else
				cnt = m_nJianlingPack;
			// Sized one slot larger only when the worn item will be listed, so `resLen` cannot
			// outgrow it.
			tmp = new int[cnt];
			for (int i = 0; i < cnt; i++)
				tmp[i] = -1;
			if (jl != null && !jl.itemLock)
			{
				tmp[resLen++] = 1000;
				for (int i = 0; i < m_nJianlingPack; i++)
				{
					jl = getJianLingPack(i);
					if (jl != null && !jl.itemLock)
					{
						tmp[resLen++] = i;
					}
				}
			}
			else
			{
				for (int i = 0; i < m_nJianlingPack; i++)
				{
					jl = getJianLingPack(i);
					if (jl != null && !jl.itemLock)
					{
						tmp[resLen++] = i;
					}
				}
			}
		}
		else
		{
			cnt = m_nJianlingPack;
			if (cnt > 0)
			{
				tmp = new int[cnt];
				for (int i = 0; i < cnt; i++)
					tmp[i] = -1;
				for (int i = 0; i < m_nJianlingPack; i++)
				{
					jl = getJianLingPack(i);
					if (jl != null && !jl.itemLock)
						tmp[resLen++] = i;
				}
			}
		}
		// Copies just the filled prefix so callers get no -1 padding.
		if (resLen > 0)
		{
			res = new int[resLen];
			for (int i = 0; i < resLen; i++)
			{
				res[i] = tmp[i];
			}
		}
		return res;
	}

	/**
	 * Like `makeBasicJLListIdx` but ignores the worn item and also requires `canEnfore`. Null
	 * means no candidate.
	 */
	public int[] makeCombineJLListIdx()
	{
		int tmp[] = null;
		int[] res = null;
		int cnt = m_nJianlingPack;
		int resLen = 0;
		JianLingItem jl;
		if (cnt > 0)
		{
			tmp = new int[cnt];
			for (int i = 0; i < cnt; i++)
				tmp[i] = -1;
			for (int i = 0; i < m_nJianlingPack; i++)
			{
				jl = getJianLingPack(i);
				if (jl != null && jl.canEnfore && !jl.itemLock)
				{
					tmp[resLen++] = i;
				}
			}
		}
		if (resLen > 0)
		{
			res = new int[resLen];
			for (int i = 0; i < resLen; i++)
			{
				res[i] = tmp[i];
			}
		}
		return res;
	}

	/**
	 * Picks unlocked jianling with `qcVal` of 4 or more, the worn one first as 1000. The array
	 * gets the extra slot whenever the worn item is unlocked, even if its `qcVal` then keeps it
	 * out.
	 */
	public int[] makeJianyiJLListIdx()
	{
		int tmp[] = null;
		int[] res = null;
		int cnt = m_nJianlingPack;
		int resLen = 0;
		JianLingItem jl;

		if (getJianLing() != null)
		{
			jl = getJianLing();
			if (jl != null && !jl.itemLock)
				cnt = m_nJianlingPack + 1;
			else
				cnt = m_nJianlingPack;
			tmp = new int[cnt];
			for (int i = 0; i < cnt; i++)
				tmp[i] = -1;
			if (jl != null && !jl.itemLock && jl.qcVal >= 4)
				tmp[resLen++] = 1000;
			for (int i = 0; i < m_nJianlingPack; i++)
			{
				jl = getJianLingPack(i);
				if (jl != null && jl.qcVal >= 4 && !jl.itemLock)
				{
					tmp[resLen++] = i;
				}
			}
		}
		else
		{
			cnt = m_nJianlingPack;
			if (cnt > 0)
			{
				tmp = new int[cnt];
				for (int i = 0; i < cnt; i++)
					tmp[i] = -1;
				for (int i = 0; i < m_nJianlingPack; i++)
				{
					jl = getJianLingPack(i);
					if (jl != null && jl.qcVal >= 4 && !jl.itemLock)
						tmp[resLen++] = i;
				}
			}
		}
		if (resLen > 0)
		{
			res = new int[resLen];
			for (int i = 0; i < resLen; i++)
			{
				res[i] = tmp[i];
			}
		}
		return res;
	}

	/**
	 * `matchType` 0 accepts `enforceLv` up to 11, and any other value accepts 12 to 29, so items
	 * above 29 are never listed. Locked items are skipped, and the worn item appears as 1000. With
	 * `matchType` 1, a pack item at `enforceLv` 15 is listed and one at 30 is not.
	 */
	public int[] makeDzJLListIdx(int matchType)
	{

		int tmp[] = null;
		int[] res = null;
		int cnt = m_nJianlingPack;
		int resLen = 0;
		JianLingItem jl;
		if (getJianLing() != null)
		{
			JianLingItem curJl = getJianLing();
			if (matchType == 0)
			{
				if (curJl.enforceLv <= 11 && !curJl.itemLock)
					cnt = m_nJianlingPack + 1;
				else
					cnt = m_nJianlingPack;
			}
			else
			{
				if (curJl.enforceLv >= 12 && curJl.enforceLv <= 29 && !curJl.itemLock)
					cnt = m_nJianlingPack + 1;
				else
					cnt = m_nJianlingPack;
			}
			tmp = new int[cnt];
			for (int i = 0; i < cnt; i++)
				tmp[i] = -1;
			if (matchType == 0)
			{
				if (curJl.enforceLv <= 11 && !curJl.itemLock)
					tmp[resLen++] = 1000;
			}
			else
			{
				if (curJl.enforceLv >= 12 && curJl.enforceLv <= 29 && !curJl.itemLock)
					tmp[resLen++] = 1000;
			}
			for (int i = 0; i < m_nJianlingPack; i++)
			{
				jl = getJianLingPack(i);
				if (jl != null)
				{
					if (matchType == 0)
					{
						if (jl.enforceLv <= 11 && !jl.itemLock)
						{
							tmp[resLen++] = i;
						}
					}
					else
					{
						if (jl.enforceLv >= 12 && jl.enforceLv <= 29 && !jl.itemLock)
						{
							tmp[resLen++] = i;
						}
					}
				}
			}
		}
		else
		{
			cnt = m_nJianlingPack;
			if (cnt > 0)
			{
				tmp = new int[cnt];
				for (int i = 0; i < cnt; i++)
					tmp[i] = -1;
				for (int i = 0; i < m_nJianlingPack; i++)
				{
					jl = getJianLingPack(i);
					if (jl != null)
					{
						if (matchType == 0)
						{
							if (jl.enforceLv <= 11 && !jl.itemLock)
							{
								tmp[resLen++] = i;
							}
						}
						else
						{
							if (jl.enforceLv >= 12 && jl.enforceLv <= 29 && !jl.itemLock)
							{
								tmp[resLen++] = i;
							}
						}
					}
				}
			}
		}
		if (resLen > 0)
		{
			res = new int[resLen];
			for (int i = 0; i < resLen; i++)
			{
				res[i] = tmp[i];
			}
		}
		return res;

	}

	/**
	 * Extension pages are numbered so that a page counts as open when its number is at most
	 * `m_openpack`.
	 */
	public boolean isOpenPack(int pack)
	{
		return m_openpack >= pack;
	}

	/**
	 * Writes beyond the bag length are dropped, and a negative index throws. `m_npack` grows to
	 * `idx + 1` when needed.
	 */
	public void setPack(int idx, PItem pi)
	{
		if (idx < m_pack.length)
		{
			m_pack[idx] = pi;
			if (idx >= m_npack)
				m_npack = idx + 1;
		}
	}

	public void setGemPack(int idx, PItem pi)
	{
		if (idx < m_gemPack.length)
		{
			m_gemPack[idx] = pi;
			if (idx >= m_nGempack)
				m_nGempack = idx + 1;
		}
	}

	/**
	 * Keeps the gem list contiguous by moving the last gem into the hole, so order is not kept.
	 * With 5 gems, deleting index 1 puts the former index 4 into slot 1 and leaves a count of 4.
	 */
	public void delGemPack(int idx)
	{
		if (idx < m_gemPack.length)
		{
			if (idx == m_nGempack - 1)
			{
				m_gemPack[m_nGempack - 1] = null;
				m_nGempack--;
			}
			else
			{
				PItem pi = m_gemPack[m_nGempack - 1];
				m_gemPack[idx] = pi;
				m_gemPack[m_nGempack - 1] = null;
				m_nGempack--;
			}
		}
	}

	/**
	 * Appends at `m_ntitle`. `m_titles` is not created in this class, so it must be assigned
	 * before the first call.
	 */
	public void addTitle(int id)
	{
		m_titles[m_ntitle++] = (short) id;
	}

	public void setTitle(int id)
	{
		etitle = (short) id;
	}

	/**
	 * Unlike `setTitle`, this also loads the badge animation the first time it is needed.
	 */
	public void changeTitle(int id)
	{
		etitle = (short) id;
		if (atitle == null)
			atitle = AniManager.getInstance().getAni("badge", "badge");
	}

	/**
	 * Marks matching titles as -1 in place instead of compacting, so `m_ntitle` and the other
	 * positions stay unchanged.
	 */
	public void removeTitle(int id)
	{
		if (m_titles != null)
		{
			for (int i = 0; i < m_titles.length; i++)
				if (m_titles[i] == id)
				{
					m_titles[i] = -1;
				}
		}
	}

	/**
	 * An existing id only has its level updated. A new id is appended at `m_nskill`, and the array
	 * holds 20 skills.
	 */
	public void addSkill(int id, int lv)
	{
		if (m_skill == null)
		{
			m_skill = new Skill[20];
		}
		for (int i = 0; i < m_nskill; ++i)
			if (m_skill[i].m_id == id)
			{
				m_skill[i].m_level = (short) lv;
				return;
		}
		m_skill[m_nskill] = new Skill(id, lv);
		m_nskill++;
	}

	/**
	 * Returns the slot of the skill with this id, or -1. When skills have never been received, the
	 * -1 is paired with a query to the server.
	 */
	public int findSkill(int id)
	{
		if (m_skill != null)
		{
			for (int i = 0; i < m_nskill; ++i)
				if (m_skill[i].m_id == id)
			{
				return i;
			}
			return -1;
		}
		else
		{
			ge.reqQuerySkill();
		}
		return -1;
	}

	/**
	 * Counts one more use of the skill at `ind`, then reorders the list by descending `m_usecnt`
	 * with a pairwise exchange sort. Counts [3, 5, 5] become [5, 5, 3]. Slot indexes held by
	 * callers are stale afterwards.
	 */
	public void setPriorSkill(int ind)
	{
		m_skill[ind].m_usecnt++;
		for (int i = 0; i < m_nskill - 1; ++i)
			for (int j = i + 1; j < m_nskill; ++j)
			if (m_skill[i].m_usecnt < m_skill[j].m_usecnt)
		{
			Skill temp = m_skill[i];
			m_skill[i] = m_skill[j];
			m_skill[j] = temp;
		}
	}

	public void setExInfo(int value, long time)
	{
	}

	public void setExPack(int count, int period)
	{
		
	}
	
	public void setExBank(int count, int period)
	{
		
	}
	
	public void setExPetBank(int count, int period)
	{
		
	}

	public void setTili(int tili)
	{
		m_tili = (short) tili;
	}

	public int getTili()
	{
		return m_tili;
	}

	public int getSkillNum()
	{
		return m_nskill;
	}

	/**
	 * Returns -1 for an out-of-range or empty slot, and also when skills are missing, in which
	 * case it requests them.
	 */
	public int getSkill(int ind)
	{
		if (m_skill != null)
		{
			if (ind >= 0 && ind < m_skill.length && m_skill[ind] != null)
				return m_skill[ind].m_id;
		}
		else
			ge.reqQuerySkill();
		return -1;
	}

	/**
	 * Effective level is the base level plus the `m_addlv` bonus. A base of 40 with a bonus of 5
	 * gives 45, while `getSkillBLv` returns 40.
	 */
	public int getSkillLv(int ind)
	{
		if (m_skill != null)
		{
			if (ind >= 0 && ind < m_skill.length)
				return m_skill[ind].m_level + m_addlv;
		}
		else
			ge.reqQuerySkill();

		return -1;
	}

	public int getSkillBLv(int ind)
	{
		if (m_skill != null)
		{
			if (ind >= 0 && ind < m_skill.length)
				return m_skill[ind].m_level;
		}
		else
			ge.reqQuerySkill();
		return -1;
	}

	/**
	 * Mana cost comes from the base level, without `m_addlv`. Ids below 21 cycle through four
	 * formulas by `(id - 1) % 4`. Id 7 uses the third, so at level 10 it costs 20*10+76 = 276. The
	 * 51 and 101 id ranges use a second set of four formulas, so id 53 at level 10 costs 65*10+90
	 * = 740. Ids in no listed range fall to `lv*lv/5+1`, which gives 29 at level 12.
	 */
	public int getSkillMana(int ind)
	{
		int id = m_skill[ind].m_id;
		int lv = m_skill[ind].m_level;

		int mana = 1;
		if (id < 21)
		{
			int jia = (id - 1) % 4 + 1;
			if (jia == 1)
			{
				mana = 6 * lv + 25;
			}
			else if (jia == 2)
			{
				mana = 14 * lv + 26;
			}
			else if (jia == 3)
			{
				mana = 20 * lv + 76;
			}
			else
			{
				mana = 20 * lv + 120;
			}
		}
		else if (id == 21 || id == 22)
		{
			mana = 5 * lv + 25;
		}
		else if (id == 23)
		{
			mana = 15 * lv + 30;
		}
		else if (id == 24)
		{
			mana = 18 * lv + 22;
		}
		else if (id >= 28 && id <= 32)
		{
			mana = 1000;
		}
		else if (id < 71)
		{
			int jia = (id - 51) % 4 + 1;
			if (jia == 1)
			{
				mana = 15 * lv + 100;
			}
			else if (jia == 2)
			{
				mana = 35 * lv + 90;
			}
			else if (jia == 3)
			{
				mana = 65 * lv + 90;
			}
			else
			{
				mana = 40 * lv + 240;
			}
		}
		else if (id < 121)
		{
			int jia = (id - 101) % 4 + 1;
			if (jia == 1)
			{
				mana = 15 * lv + 100;
			}
			else if (jia == 2)
			{
				mana = 35 * lv + 90;
			}
			else if (jia == 3)
			{
				mana = 65 * lv + 90;
			}
			else
			{
				mana = 40 * lv + 240;
			}
		}
		else if (id == 121)
		{
			mana = 80 * lv + 120;
		}
		else
		{
			mana = lv * lv / 5 + 1;
		}
		return mana;
	}

	/**
	 * Finds the slot for this id with a linear search and delegates to `getSkillMana`.
	 */
	public int getSkillManaById(int id)
	{
		int ind = 0;
		for (int i = 0; i < m_nskill; ++i)
			if (m_skill[i].m_id == id)
			{
				ind = i;
				break;
			}
		return getSkillMana(ind);
	}

	/**
	 * Number of targets, default 1, using the bonus-inclusive level. The first id group reaches 2
	 * targets at level 30. The second reaches 2 at 30, 3 at 60 and 4 at 90, so a base of 58 plus a
	 * bonus of 3 gives 61 and three targets.
	 */
	public int getSkillTarget(int ind)
	{
		int mid = m_skill[ind].m_id;
		int t = 1;
		int lv = m_skill[ind].m_level + m_addlv;

		switch (mid)
		{
		case 2:
		case 6:
		case 10:
		case 14:
		case 18:
		case 52:
		case 56:
		case 60:
		case 64:
		case 68:
		case 102:
		case 106:
		case 110:
		case 114:
		case 118:
			if (lv >= 30)
			{
				t = 2;
			}
			break;
		case 3:
		case 7:
		case 11:
		case 15:
		case 19:
		case 53:
		case 57:
		case 61:
		case 65:
		case 69:
		case 103:
		case 107:
		case 111:
		case 115:
		case 119:
			if (lv >= 90)
			{
				t = 4;
			}
			else if (lv >= 60)
			{
				t = 3;
			}
			else if (lv >= 30)
			{
				t = 2;
			}
			break;
		default:
			break;
		}
		return t;
	}

	/**
	 * `m_npet` goes up by one on every call, so it matches the number of filled slots only when
	 * each call fills a distinct empty index.
	 */
	public void addPet(int ind, Pet pet)
	{
		if (m_pet == null)
		{
			m_pet = new Pet[8];
			m_npet = 0;
		}
		m_pet[ind] = pet;
		m_npet++;
	}

	public void addPetExp(int ind, int exp)
	{
		m_pet[ind].addExp(exp);
	}

	/**
	 * Fixes the follow index before shifting: it clears it if this pet was following, or moves it
	 * down one if the follower sat above `ind`. With the follower at 3, removing slot 1 makes it
	 * 2. A ridden pet is dismounted first, and later pets slide down one slot.
	 */
	public void removePet(int ind)
	{
		if ((m_pet[ind].m_state & 1) == 1)
		{
			m_petfollow = -1;
		}
		else if (m_petfollow > ind)
		{
			m_petfollow--;
		}
		if( m_pet[ind].isRiding() )
		{
			m_ridePetId = 0;	// 下骑
			reloadAnim();
		}
		m_pet[ind] = null;
		for (int i = ind; i < m_npet - 1; ++i)
		{
			m_pet[i] = m_pet[i + 1];
		}
		m_pet[m_npet - 1] = null;
		m_npet--;
	}

	/**
	 * Bounds are checked against the array length rather than `m_npet`, so slots past the count
	 * return null.
	 */
	public Pet getPet(int ind)
	{
		return (m_pet == null || ind < 0 || ind >= m_pet.length) ? null
				: m_pet[ind];
	}

	/**
	 * Matches on the pet's `m_id`, not on its slot, and returns the first such pet.
	 */
	public Pet getPet4Idx(int idx)
	{
		if (m_pet == null || idx < 0)
			return null;
		for (int i = 0; i < m_pet.length; i++)
		{
			if (m_pet[i] != null && m_pet[i].m_id == idx)
				return m_pet[i];
		}
		return null;
	}

	/**
	 * Swaps the pack item into the equipment slot and puts the old equipment, possibly null, back
	 * in its place. `m_npack` is then pulled down to the last filled slot, so emptying the top
	 * slot shrinks it. If no slot is filled, it keeps its old value.
	 */
	public void equip(int pos, int ind)
	{
		PItem pold = m_equip[pos];
		m_equip[pos] = m_pack[ind];
		m_pack[ind] = pold;
		for (int i = m_npack - 1; i >= 0; --i)
		{
			if (m_pack[i] != null)
			{
				m_npack = i + 1;
				break;
			}
		}
	}

	/**
	 * The pack view's equipment animation is refreshed first when the engine is in sub-state 2.
	 * The item then overwrites pack slot `ind`, and `m_npack` is raised if that slot was past it.
	 */
	public void unequip(int pos, int ind)
	{
		if (GameEngine.m_subst == 2)
			ge.changePackEqpAnim(pos, true);

		m_pack[ind] = m_equip[pos];
		if (m_pack[ind] != null && ind >= m_npack)
			m_npack = ind + 1;
		m_equip[pos] = null;
	}

	/**
	 * Counts equipment with `m_tianduan` set and `m_id` above 10000 into cumulative tiers: at
	 * least 100 counts low, above 300 also mid, above 500 also top. A value of 400 therefore adds
	 * to both low and mid before the counts are combined by `makeTdSuitValue`.
	 */
	public int getAllEquipTdSuitVal()
	{
		int pinTop = 0;
		int pinMid = 0;
		int pinLow = 0;
		for (int i = 0; i < 9; i++)
			if (m_equip[i] != null && m_equip[i].m_tianduan && m_equip[i].m_id > 10000)
			{
				int tpVal = GameEngine.getEquipTianPinVal(m_equip[i]);
				if (tpVal >= 100)
					pinLow++;
				if (tpVal > 300)
					pinMid++;
				if (tpVal > 500)
					pinTop++;
			}
		int val = GameEngine.makeTdSuitValue(pinTop, pinMid, pinLow);
		return val;
	}

	public void setMoney(int money)
	{
		m_money = money;
	}

	public int getMoney()
	{
		return m_money;
	}

	public void setQianneng(int qianneng)
	{
		m_qian = qianneng;
	}

	public int getQianneng()
	{
		return m_qian;
	}

	public void setDaohang(int daohang)
	{
		m_dao = daohang;
	}

	public int getDaohang()
	{
		return m_dao;
	}

	public int getHP()
	{
		return m_hp;
	}

	public int getMaxHP()
	{
		return m_maxhp;
	}

	public int getMP()
	{
		return m_mp;
	}

	public int getMaxMP()
	{
		return m_maxmp;
	}

	public int getExp()
	{
		return m_exp;
	}

	/**
	 * Same threshold as `addExp`. It returns 1 at level 130 and above, and assumes `level` is at
	 * least 1.
	 */
	public long getNextExp()
	{
		long needExp = 1;
		if( level >= 130 )
			return needExp;
		needExp = LevelExp[level-1];
		if (m_isZhuansheng){
			needExp = (needExp*15)/10;
		}
		return needExp;
	}

	/**
	 * Types 1 to 4 map to the four stored attributes, and any other value falls through to the
	 * naili attribute.
	 */
	public int getAttr(int type)
	{
		if (type == 1)
			return getCons();
		else if (type == 2)
			return getPower();
		else if (type == 3)
			return getAgility();
		else if (type == 4)
			return getSoul();
		else
			return getNaili();
	}

	public int getAPoint()
	{
		return m_apoint;
	}

	public int getXPoint()
	{
		return m_xpoint;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * A character without `m_isZhuansheng` reports its level. One with it reports its level from
	 * 100 upward, and 100 below that, so level 60 reports 100.
	 */
	public int getZhuanLv()
	{
		short m_zhuanLv = 100;
		if( m_isZhuansheng )
		{
			if( level >= 100 )
			{
				m_zhuanLv = level;
			}
		}else{
			m_zhuanLv = level;
		}
		return m_zhuanLv;
	}

	/**
	 * `ind` is 1-based, matching the `ATTR_` constants.
	 */
	public void setAttr(int ind, int val)
	{
		m_attr[ind - 1] = val;
	}

	public void setXiang(int ind, int val)
	{
		m_xiang[ind - 1] = val;
	}

	public void setAPoint(int val)
	{
		m_apoint = (short) val;
	}

	public void setXPoint(int val)
	{
		m_xpoint = (short) val;
	}

	public void setLevel(int lv)
	{
		level = (short) lv;
	}

	public void setExp(int exp)
	{
		m_exp = exp;
	}

	public void setWuxing(int v)
	{
		m_wuxing = (byte) v;
	}

	@Override
	public int getWuxing()
	{
		return m_wuxing;
	}

	@Override
	public boolean isTianduanLook()
	{
		return m_isTianduanLook;
	}

	public void setHP(int hp)
	{
		m_hp = hp;
	}

	public void setMaxHP(int max)
	{
		m_maxhp = max;
	}

	public void setMP(int mp)
	{
		m_mp = mp;
	}

	public void setMaxMP(int max)
	{
		m_maxmp = max;
	}

	public void setDamage(int val)
	{
		m_damage = val;
	}

	public void setMDamage(int val)
	{
		m_mdamage = val;
	}

	public void setDefence(int defend)
	{
		m_defence = defend;
	}

	public void setHit(int hit)
	{
		m_hit = hit;
	}

	public void setDodge(int dodge)
	{
		m_dodge = dodge;
	}

	public void setSpeed(int speed)
	{
		m_speed = speed;
	}

	public void setTongbao(int tbiao)
	{
		m_tongbao = (int) tbiao;
	}

	private void levelUp()
	{
		level += 1;
	}

	/**
	 * Applies at most one level-up per call and carries the surplus. At level 3 with 100 exp,
	 * adding 50 gives 150, which reaches 133, so exp becomes 17, the level becomes 4 and the
	 * engine is told. At level 130 and above, exp only accumulates.
	 */
	public void addExp(int exps)
	{
		m_exp += exps;
		if( level < 130 )
		{
			long needExp = LevelExp[level-1];
			if (m_isZhuansheng){
				needExp = (needExp*15)/10;
			}
			if (m_exp >= needExp)
			{
				m_exp -= needExp;
				levelUp();
				ge.levelUp();
			}
		}

	}

	/**
	 * True only when a battle pet exists and has unspent attribute points.
	 */
	public boolean canPetAssign()
	{
		int btpet = getBattlePet();
		if (btpet == -1)
		{
			return false;
		}
		else
		{
			if (m_pet[btpet].m_apoint > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean ishasRidePet()
	{
		return null != getridePet();
	}

	public boolean canAssign()
	{
		if (m_apoint > 0 || m_xpoint > 0)
		{
			return true;
		}
		return false;
	}

	public void assignAttr(int index)
	{
		if( 0 == m_apoint )
		{
			return;
		}
	}

	/**
	 * `last` is 1-based. The call does nothing without free points, and otherwise moves one point
	 * into that element.
	 */
	public void assignXiang(int last)
	{
		if (m_xpoint == 0)
		{
			return;
		}
		m_xiang[last - 1]++;
		m_xpoint--;
	}

	public int getDamage()
	{
		return m_damage;
	}

	public int getMDamage()
	{
		return m_mdamage;
	}

	public int getDefence()
	{
		return m_defence;
	}

	public int getSpeed()
	{
		return m_speed;
	}

	public int getHit()
	{
		return m_hit;
	}

	public int getTongbao()
	{
		return m_tongbao;
	}

	public int getDodge()
	{
		return m_dodge;
	}

	public int getCons()
	{
		int tmp = m_attr[ATTR_TIZHI - 1];
		return tmp;
	}

	public int getNaili()
	{
		int tmp = m_attr[ATTR_NAILI - 1];
		return tmp;
	}

	/**
	 * Returns 0 when slot 1 is empty so the look code can draw a bare body.
	 */
	@Override
	public int getArmor()
	{
		return m_equip[1] != null ? m_equip[1].getID() : 0;
	}

	@Override
	public int getArmorClass()
	{
		return m_equip[1] != null ? m_equip[1].m_class : 0;
	}

	@Override
	public int getHelmet()
	{
		return m_equip[0] != null ? m_equip[0].getID() : 0;
	}

	@Override
	public int getHelmetClass()
	{
		return m_equip[0] != null ? m_equip[0].m_class : 0;
	}

	@Override
	public int getWeapon()
	{
		return m_equip[4] != null ? m_equip[4].getID() : 0;
	}

	@Override
	public int getWeaponType()
	{
		return m_equip[4] != null ? m_equip[4].m_type : 0;
	}

	@Override
	public int getWeaponULevel()
	{
		return m_equip[4] != null ? m_equip[4].m_ulevel : 0;
	}

	public PItem getEquip(int ind)
	{
		return m_equip[ind];
	}

	/**
	 * Items at `m_state` 5 or more count toward both tallies, and those at 3 or 4 count only
	 * toward green. Five or more at the top tier give "_g", otherwise five or more green give
	 * "_b", else "_n". Three items at state 5 plus two at state 3 give nred 3 and ngreen 5, so
	 * "_b".
	 */
	@Override
	public String getEquipClass()
	{
		int ngreen = 0;
		int nred = 0;
		for (int i = 0; i < 9; ++i)
		{
			if (m_equip[i] != null)
			{
				if (m_equip[i].m_state >= 5)
				{
					nred++;
					ngreen++;
				}
				else if (m_equip[i].m_state >= 3)
				{
					ngreen++;
				}
			}
		}
		return nred >= 5 ? "_g" : (ngreen >= 5 ? "_b" : "_n");
	}

	@Override
	public int getShape()
	{
		return m_shape;
	}

	@Override
	public byte getPandaType()
	{
		return m_pandaType;
	}

	/**
	 * Panda types 1 to 6 count as panda riders, and 10 to 17 as hellhound riders in the next
	 * method.
	 */
	@Override
	public boolean isPandaRider()
	{
		return (m_pandaType > 0) && (m_pandaType < 7);
	}

	@Override
	public boolean isHellhoundRider()
	{
		return (m_pandaType >= 10) && (m_pandaType <=  17);
	}

	/**
	 * Kind 0 picks a ride: levels below 5 set ride pet id `lv + 99`, so 1 gives 100, while 5, 6
	 * and 7 set panda types 6, 16 and 17, and anything else sets 0. Kind 1 flips `sex`. Any other
	 * kind steps `m_jlType`, wrapping from 12 back to 6. In every case `m_isZhuansheng` becomes
	 * true and the look is reloaded.
	 */
	public void changeTemp(int kindOf, int lv)
	{
		if (kindOf == 0) // ride
		{
			if (lv < 5)
			{
				m_ridePetId = (lv + 100 - 1);
			}
			else if (lv == 5)
			{
				m_pandaType = 6;
			}
			else if (lv == 6)
			{
				m_pandaType = 16;
			}
			else if (lv == 7)
			{
				m_pandaType = 17;
			}
			else
			{
				m_pandaType = 0;

			}
		}
		else if (kindOf == 1) // shape
		{
			sex = (sex) ? false : true;
		}
		else
		{
			m_jlType++;
			if (m_jlType > 11)
				m_jlType = (byte) 6;
		}
		m_isZhuansheng = true;
		reloadAnim();
	}

	/**
	 * Returns the first unlocked stack with this id inside both `m_npack` and the usable limit.
	 * Locked matches reset the result and the search goes on, so -1 means no unlocked match.
	 */
	public int findPack(int id)
	{
		int _found = -1;
		for (int i = 0; i < m_npack && i < getCurPackMaxIdx(); ++i)
		{
			if (m_pack[i] != null && m_pack[i].m_id == id)
			{
				_found = i;
				if (!m_pack[i].m_locked)
				{
					break;
				}
				_found = -1;
			}
		}
		return _found;
	}

	/**
	 * Sums `m_num` over every unlocked stack of this id in the usable range, giving 0 when there
	 * is none.
	 */
	public int findPackNum(int id)
	{
		int num = 0;
		for (int i = 0; i < m_npack && i < getCurPackMaxIdx(); ++i)
		{
			if (m_pack[i] != null && m_pack[i].m_id == id && !m_pack[i].m_locked)
			{
				num += m_pack[i].m_num;
			}
		}
		return num;
	}

	/**
	 * Counts item 2795 split by binding: `bDuihuan` true sums bound stacks and false sums unbound
	 * ones. Locked stacks are excluded either way.
	 */
	public int findPackJianhunNum(boolean bDuihuan)
	{
		int num = 0;
		for (int i = 0; i < m_npack && i < getCurPackMaxIdx(); ++i)
		{
			if (m_pack[i] != null && m_pack[i].m_id == 2795 && !m_pack[i].m_locked)
			{
				if (bDuihuan)
				{
					if (m_pack[i].isBangding())
						num += m_pack[i].m_num;
				}
				else
				{
					if (!m_pack[i].isBangding())
						num += m_pack[i].m_num;
				}
			}
		}
		return num;
	}

	/**
	 * Collects up to `cnt` slot indexes of unlocked, non-null items found in the HP table
	 * (`forWhat` 0) or the MP table (otherwise), padding the rest with -1. With `cnt` 3 and a
	 * single match in slot 4, the result is {4, -1, -1}.
	 */
	public int[] findItemsForBottle(int cnt, int forWhat)
	{
		int tmp[] = new int[cnt];
		for (int i = 0; i < cnt; i++)
			tmp[i] = -1;
		int c = 0;
		for (int i = 0; i < m_npack; i++)
		{
			if ((m_pack[i] == null || !m_pack[i].m_locked) && m_pack[i] != null
					&& isFitDrugs(m_pack[i].m_id, forWhat))
			{
				tmp[c++] = i;
				if (c >= cnt)
					break;
			}
		}
		return tmp;
	}

	private boolean isFitDrugs(int mId, int flag)
	{
		if (flag == 0)
		{
			for (int i = 0; i < bloodDrug.length; i++)
				if (mId == bloodDrug[i][0])
					return true;
		}
		else
		{
			for (int i = 0; i < manaDrug.length; i++)
				if (mId == manaDrug[i][0])
					return true;
		}
		return false;
	}

	/**
	 * Returns the restore amount from the chosen table, or 0 for an unknown id. Item 653 with
	 * `flag` 0 gives 150, and ids listed in both tables, such as 674, give the same value either
	 * way.
	 */
	public int findDrugAddedVal(int mId, int flag)
	{
		if (flag == 0)
		{
			for (int i = 0; i < bloodDrug.length; ++i)
				if (mId == bloodDrug[i][0])
					return bloodDrug[i][1];
		}
		else
		{
			for (int i = 0; i < manaDrug.length; ++i)
				if (mId == manaDrug[i][0])
					return manaDrug[i][1];
		}
		return 0;
	}

	/**
	 * Bounded by `m_npack`, so slots above it read as null even if the array holds something.
	 */
	public PItem getPack(int ind)
	{
		return (ind < 0 || ind >= m_npack) ? null : m_pack[ind];
	}

	public PItem getGemPack(int ind)
	{
		return (ind < 0 || ind >= m_nGempack) ? null : m_gemPack[ind];
	}

	/**
	 * Builds the candidate list for tianduan: equipment with attributes comes first, encoded as
	 * slot + 1000, so weapon slot 4 becomes 1004. Pack items of type 1 to 12 with attributes
	 * follow as plain indexes. Ids 463 and 464 are excluded, the count goes to `m_tdItemsCnt`, and
	 * unused entries are -1.
	 */
	public int[] makeTdEquipIdx()
	{
		int tmp[] = new int[m_npack + 9];
		for (int i = 0; i < m_npack + 9; i++)
			tmp[i] = -1;
		m_tdItemsCnt = 0;
		for (int i = 0; i < 9; i++)
		{
			if( m_equip[i] != null &&  m_equip[i].m_nattr > 0 && m_equip[i].m_id != 463 && m_equip[i].m_id != 464 )
				tmp[m_tdItemsCnt++] = i + 1000;
		}
		for (int i = 0; i < m_npack; i++)
		{
			if( i < getCurPackMaxIdx() && m_pack[i] != null && m_pack[i].m_type > 0 &&  m_pack[i].m_type < 13 &&  m_pack[i].m_nattr > 0 && m_pack[i].m_id != 463 && m_pack[i].m_id != 464 )
			{
				tmp[m_tdItemsCnt++] = i;
			}
		}
		return tmp;
	}

	/**
	 * Stone ids 633, 634, 635 and 615 qualify when their first attribute has the requested type,
	 * passes `isCurStoneFit` and the stone is unlocked. Unused entries stay 0 rather than -1, so
	 * callers must read `getTdItemCnt()`.
	 */
	public int[] makeTdStones(int type, int orignal)
	{
		int tmp[] = new int[m_npack];
		m_tdItemsCnt = 0;
		for (int i = 0; i < m_npack; i++)
		{
			if (i < getCurPackMaxIdx() && m_pack[i] != null
					&& (m_pack[i].m_id == 633 || m_pack[i].m_id == 634 || m_pack[i].m_id == 635
							|| m_pack[i].m_id == 615) && m_pack[i].m_nattr > 0
							&& m_pack[i].m_attr != null && type == m_pack[i].m_attr[0].type
							&& isCurStoneFit(type, orignal, m_pack[i].m_attr[0].value) && !m_pack[i].m_locked)
			{
				tmp[m_tdItemsCnt++] = i;
			}
		}

		return tmp;
	}

	/**
	 * A stone fits when its value reaches a threshold built from the current value and the
	 * distance `d` to the attribute's cap, with the constants chosen by the cap. For a cap of 10
	 * and a current 10, d is 0 and the need is 1 + 0 + 2 = 3. For a cap of 50 and a current 30,
	 * the need is 30/6 + 400*2/80 = 5 + 10 = 15.
	 */
	public boolean isCurStoneFit(int type, int curVal, int curStone)
	{
		boolean bRet = false;
		int maxVal = Const.AttrMaxVal[type - 1];
		double d = curVal - maxVal;
		if( maxVal == 3 )
		{
			bRet = curStone >= (curVal / 10.0 + d * d * 2.0 / (curVal + maxVal) + 1.0);
		}
		else if( maxVal == 10 )
		{
			bRet = curStone >= (curVal / 10.0 + d * d * 2.0 / (curVal + maxVal) ) + 2;
		}
		else if( maxVal == 30 )
		{
			bRet = curStone >= (curVal / 6.0 + d * d * 2.0 / (curVal + maxVal) + 1);
		}
		else if( maxVal == 50 )
		{
			bRet = curStone >= (curVal / 6.0 + d * d * 2.0 / (curVal + maxVal) );
		}
		else
		{
			bRet = curStone >= (curVal / 10.0 + d * d * 2.0 / (curVal + maxVal) );
		}
		return bRet;
	}

	public int getTdItemCnt()
	{
		return m_tdItemsCnt;
	}

	/**
	 * Lists unlocked items whose id equals `type`. As in `makeTdStones`, the tail is 0-filled, and
	 * `m_tdItemsCnt` holds the real count.
	 */
	public int[] makeTdGrass(int type)
	{
		int tmp[] = new int[m_npack];
		m_tdItemsCnt = 0;
		for (int i = 0; i < m_npack; i++)
		{
			if (i < getCurPackMaxIdx() && m_pack[i] != null && m_pack[i].m_id == type && !m_pack[i].m_locked)
			{
				tmp[m_tdItemsCnt++] = i;
			}
		}
		return tmp;
	}

	public int getPower()
	{
		int tmp = m_attr[ATTR_LILIANG - 1];
		return tmp;
	}

	public int getAgility()
	{
		int tmp = m_attr[ATTR_MINJIE - 1];
		return tmp;
	}

	public int getSoul()
	{
		int tmp = m_attr[ATTR_LINGLI - 1];
		return tmp;
	}

	public int getXiang(int ind)
	{
		int xiang = m_xiang[ind - 1];
		return xiang;
	}

	public int getMenpai()
	{
		return m_menpai;
	}

	public void setMenpai(int v)
	{
		m_menpai = (byte) v;
	}

	public void setPK(int val)
	{
		m_pkv = (short) val;
	}

	public int getPK()
	{
		return m_pkv;
	}

	public void setShengwang(int val)
	{
		m_shengwang = (short) val;
	}

	public int getShengwang()
	{
		return m_shengwang;
	}

	public int getPetNum()
	{
		return m_npet;
	}

	/**
	 * One extra pet slot per ten levels on top of three, capped at eight. Level 42 allows 7, and
	 * level 50 or higher allows 8.
	 */
	public int getMaxPet()
	{
		int max = level / 10 + 3;
		if (max > 8)
		{
			max = 8;
		}
		return max;
	}

	/**
	 * When `MAX_TASK` tasks are held, the new task is dropped without notice. Otherwise its
	 * details are requested straight away.
	 */
	public void addTask(int id, String desc)
	{
		if (m_ntask < MAX_TASK)
		{
			Task t = new Task(id, desc);
			m_task[m_ntask++] = t;
			qureyTask(t);
		}
	}

	/**
	 * Returns the slot that received the description, or -1 when no live task has that id.
	 */
	public int setTaskDesc(int tid, String desc)
	{
		for (int i = 0; i < m_ntask; ++i)
			if (m_task[i].getID() == tid)
			{
				m_task[i].gotInfo(desc);
				return i;
			}
		return -1;
	}

	/**
	 * Removes only the first task with this id and closes the gap by shifting. Unknown ids leave
	 * the list untouched.
	 */
	public void removeTask(int tid)
	{
		int find = -1;
		for (int i = 0; i < m_ntask; ++i)
			if (m_task[i].getID() == tid)
			{
				find = i;
				break;
			}
		if (find == -1)
		{
			return;
		}
		for (int i = find; i < m_ntask - 1; ++i)
		{
			m_task[i] = m_task[i + 1];
		}
		m_ntask -= 1;
	}

	public void updateTask(int tid)
	{
		for (int i = 0; i < m_ntask; ++i)
			if (m_task[i].getID() == tid)
			{
				m_task[i].update();
				qureyTask(m_task[i]);
				break;
			}
	}

	public int getTaskNum()
	{
		return m_ntask;
	}

	public Task getTask(int ind)
	{
		return m_task[ind];
	}

	/**
	 * Returns the slot of the first pet with the battle bit (2), or -1.
	 */
	public int getBattlePet()
	{
		for (int i = 0; i < m_npet; ++i)
			if ((m_pet[i].m_state & 2) == 2)
			{
				return i;
			}
		return -1;
	}
	
	public Pet getridePet()
	{
		for (int i = 0; i < m_npet; ++i)
		{
			// Returns the pet itself, not its slot, unlike `getBattlePet`.
			if ((m_pet[i].m_state & 8) == 8)	// 利用8表示骑乘状态
			{
				return m_pet[i];
			}
		}
		return null;
	}

	public Pet getFollow()
	{
		for (int i = 0; i < m_npet; ++i)
			if ((m_pet[i].m_state & 1) == 1)
			{
				return m_pet[i];
			}
		return null;
	}

	/**
	 * Rebuilds pet visuals in three steps. It applies or clears the rider look from the ride bit,
	 * reloads the body animation when `GameEngine.m_Ploadstate` asks for it, then loads the
	 * following pet's animations and places it beside the player.
	 */
	public void loadPet()
	{
		int f = -1;
		for (int i = 0; i < m_npet; i++ )
		{
			if( i >= m_pet.length )
			{
				break;
			}
			if( m_pet[i] != null && (m_pet[i].m_state & 8) == 8 )
			{
				setPlayerRide(m_pet[i].m_id,m_pet[i].m_equipid,m_pet[i].m_equipclass,m_pet[i].m_speed);
				break;
			}
			// Reached only when no earlier pet carried the ride bit, because a match breaks out
			// first. With no pets at all, neither `setPlayerRide` call runs.
			if( i == m_npet-1 )
			{
				setPlayerRide(0,0,0,8);
			}
		}
		// `updatePState` sets this flag when riding changes. It is cleared here so the costly
		// reload happens once.
		if( GameEngine.m_Ploadstate == 1 )
		{
			reloadAnim();
		}
		GameEngine.m_Ploadstate = 0;
		
		for (int i = 0; i < m_npet; ++i)
			if (m_pet[i] != null && (m_pet[i].m_state & 1) == 1)
			{
				f = i;
				break;
			}
		if (f != -1)
		{
			m_petfollow = (byte) f;
			Pet pet = m_pet[f];
			// The follower's monster data is used without a null check, so it must be known to the
			// engine before a pet follows.
			Monster monster = ge.findMonster(pet.m_id);
			int width = 0;
			int height = 0;
			// Animated pets use a fixed 40 by 70 box for placement, while static ones use the
			// loaded image's own size.
			if (monster.isAnimationshow())
			{
				m_apetShadow = null;
				m_apetEquip = null;
				// 只显示动画
				String petImage = "";
				if( pet.isCanride() )
				{
					// Rideable pets 100 to 106 use rider animations named per id, with a shared
					// shadow. Other rideable pets fall back to the "btm" picture animation.
					if( pet.m_id == 100 || pet.m_id == 101 
							|| pet.m_id == 102 || pet.m_id == 103
							|| pet.m_id == 104
							|| pet.m_id == 105 || pet.m_id == 106 )
					{
						String name = "";
						if( pet.m_id == 100 )
							name = "r_calabash";
						else if( pet.m_id == 101 )
							name = "r_wolf";
						else if( pet.m_id == 102 )
							name = "r_kylin";
						else if( pet.m_id == 103 )
							name = "r_phnx";
						else if( pet.m_id == 104 )
							name = "r_hellhound";
						else if( pet.m_id == 105 )
							name = "r_unicorn";
						else if( pet.m_id == 106 )
							name = "r_unicornB";
						
						m_apetShadow = AniManager.getInstance().getAni( "shadow",
								"shadow");
						m_fPhenixEff = null;
						m_fPhenixLight = null;
						m_apetEquip = null;
						// The phoenix image tier follows the follower's equipment when its class
						// is 5 or more: under level 40 it uses the base, 40 to 69 uses "_40", 70
						// to 89 uses "_70", and 90 or more uses "_90", with effect and light
						// animations of the same suffix. Level 75 gives "r_phnx_70" and
						// "phenixEff_70", while the base image loads no effect layers.
						if( pet.m_id == 103 )
						{
							String eff = "phenixEff";
							String light = "phenixLight";
							String effs = null;
							
							if( (getFollowPetEquip() > 0) &&  (getFollowPetEquipClass() >= 5) )
							{
								CItem item = ItemManager.getInstance().getItem( getFollowPetEquip() );
								if( item.m_level < 40 )
								{
									petImage = "r_phnx";
								}else if( item.m_level >= 40 && item.m_level < 70 )
								{
									petImage = name + "_40";
									effs = "_40";
								}else if( item.m_level >= 70 && item.m_level < 90 )
								{
									petImage = name + "_70";
									effs = "_70";
								}else if( item.m_level >= 90 )
								{
									petImage = name + "_90";
									effs = "_90";
								}else{
									petImage = "r_phnx";
								}
							}else{
								petImage = "r_phnx";
							}
							m_apet = AniManager.getInstance().getAni(petImage,name);
							if (effs != null){
								m_fPhenixEff = AniManager.getInstance().getAni(
										eff + effs, eff);
								m_fPhenixLight = AniManager.getInstance().getAni(
										light + effs, light);
							}
							else
							{
								m_fPhenixEff = null;
								m_fPhenixLight = null;
							}
						}
						else
						{
							// Id 106 loads its own image under the "r_unicorn" group, then renames
							// itself so the armor overlay below is looked up under the shared
							// unicorn name.
							if( pet.m_id == 106 )
							{
								m_apet = AniManager.getInstance().getAni(name , "r_unicorn");
								name = "r_unicorn";
							}
							else
								m_apet = AniManager.getInstance().getAni(name , name);
							// The equipment overlay appears from item level 40: "_leather" below
							// 70, "_armour" above that, then "_n", "_b" or "_g" by equip class
							// below 3, below 5, or higher. Id 105 with a level 80, class 4 item
							// loads "r_unicorn_armour_b".
							if( (getFollowPetEquip() > 0) )
							{
								CItem item = ItemManager.getInstance().getItem( getFollowPetEquip() );
								if( item.m_level >= 40 )
								{
									if( item.m_level < 70 )
										name += "_leather";
									else
										name += "_armour";
									if( getFollowPetEquipClass() < 3 )
									{
										petImage = name + "_n";
									}else if( getFollowPetEquipClass() < 5 )
									{
										petImage = name + "_b";
									}else{
										petImage = name + "_g";
									}
									m_apetEquip = AniManager.getInstance().getAni( petImage,name);
								}
							}
						}
					}else{
						petImage = "btm" + monster.getPic();
						m_apet = AniManager.getInstance().getAni(petImage, petImage);
						m_apetShadow = AniManager.getInstance().getAni( "shadow",
						"shadow");
					}
				}else{
					petImage = "btm" + monster.getPic();
					// Non-rideable id 104 shows the hellhound animation on frame set 3 with its
					// own shadow, and ids 63 and 64 show no shadow.
					if( pet.m_id == 104 )
					{
						m_apet = AniManager.getInstance().getAni( "r_hellhound",
								"r_hellhound");
						m_apet.SetCurAni(3);
						m_apetShadow = AniManager.getInstance().getAni( "r_hellhound_shadow",
								"r_hellhound_shadow");
					}
					else if( pet.m_id == 63 || pet.m_id == 64)
					{
						m_apetShadow = null;
						m_apet = AniManager.getInstance().getAni(petImage, petImage);
					}
					else{
						// For pets matched by `PetShow.isYaQing`, equipment of class 10 switches
						// to the "_s" picture variant.
						if(PetShow.isYaQing(pet.m_id))
						{
							if( pet.m_Equip != null ){
								if( pet.m_Equip.m_class == 10 )
								{
									petImage = "btm" + monster.getPic() + "_s";
								}
							}
						}
						m_apet = AniManager.getInstance().getAni(petImage, petImage);
					}
				}
				width = 40;
				height = 70;
			} else
			{
				m_imgPet = ImageManager.getIns().getImage(
						"/res/pic/btm" + monster.getPic() + ".png");
				width = m_imgPet.getWidth();
				height = m_imgPet.getHeight();
			}
			// The luminous overlay loads when the equipment suits the pet or the pet glows on its
			// own. It is not cleared here otherwise, whereas `reloadPetLuminous` clears it.
			if( ge.isPetFitEquip(pet.m_id, pet.m_equipid)
					|| ge.isPetLuminous(pet.m_id) )
			{
				loadPetLuminous(pet.m_id);
			}
			m_petEffect = null;
			// Pet classes 4 and 5 get a weapon-effect animation, and the effect is nulled
			// beforehand so other classes show none.
			int pClass = pet.getPClass();
			if( pClass == 4)
			{
				m_petEffect = AniManager.getInstance().getAni("weaponb", "wpeffect");
			}else if(pClass== 5){
				m_petEffect = AniManager.getInstance().getAni("weaponp", "wpeffect");
			} 
			// Places the pet one tile away from the player in 32-pixel tiles, by facing. With face
			// 2 at tile (10, 5) and a 40 by 70 box, it goes to (300, 122). Facings other than 2,
			// 4, 6 and 8 leave it at (0, 0).
			int dx = 0;
			int dy = 0;
			if (face == 2){
				dx = posx * 32 - width / 2;
				dy = posy * 32 - height + 32;
			} else if (face == 4){
				dx = posx * 32 + 32;
				dy = posy * 32 - height;
			} else if (face == 6){
				dy = posy * 32 - height;
				dx = posx * 32 - width - 32;
			} else if (face == 8){
				dx = posx * 32 - width / 2;
				dy = posy * 32 - height - 32;
			}
			setPetPos(dx, dy);
		}
	}

	/**
	 * Acts only on the following pet. It loads the glow when allowed, or else clears every
	 * luminous layer so the old glow does not linger.
	 */
	public void reloadPetLuminous(int index)
	{
		Pet pet = m_pet[index];
		if ((pet.m_state & 1) == 1)
		{
			if (ge.isPetFitEquip(pet.m_id, pet.m_equipid)
					|| ge.isPetLuminous(pet.m_id))
				loadPetLuminous(pet.m_id);
			else
			{
				m_apetLuminous = null;
				m_aDogLuminous = null;
				m_aDogLuminousFr = null;
				aniBF_YaQLuminous = null;
				aniBF_YaQLuminousFr = null;
			}
		}
	}

	/**
	 * Snaps both the current and the target position, so there is no easing, unlike `followPet`,
	 * which moves only the target.
	 */
	public void setPetPos(int x, int y)
	{
		m_petx = (short) x;
		m_pety = (short) y;
		m_petnx = (short) x;
		m_petny = (short) y;
	}

	public void followPet(int x, int y)
	{
		m_petnx = (short) x;
		m_petny = (short) y;
	}

	/**
	 * The tile before the move is saved so the pet aims at the player's old position shifted one
	 * tile by facing. The scene-change flag is cleared once the move leaves the old tile. The pet
	 * size rules match `loadPet`, and a missing monster falls back to 40 by 70. A static-image pet
	 * needs `m_imgPet` to have been loaded by `loadPet`.
	 */
	@Override
	public void Move(int face, int distance)
	{
		int cx = posx;
		int cy = posy;
		super.Move(face, distance);
		ge.roleMove();
		if (ge.m_sceneChged)
			if (oldposx != posx || oldposy != posy)
			{
				ge.m_sceneChged = false;
			}
		if (m_petfollow != -1)
		{
			int dx = 0, dy = 0;

			if (m_pet == null || m_pet[m_petfollow] == null)
				return;
			int width = 0, height = 0;
			Monster pm = ge.findMonster(m_pet[m_petfollow].m_id);
			if (pm != null)
			{
				if (pm.isAnimationshow())
				{
					width = 40;
					height = 70;
				}
				else
				{
					width = m_imgPet.getWidth();
					height = m_imgPet.getHeight();
				}
			}
			else
			{
				width = 40;
				height = 70;
			}

			switch (face)
			{
			case 2:
				cy -= 1;
				break;
			case 4:
				cx -= 1;
				break;
			case 6:
				cx += 1;
				break;
			case 8:
				cy += 1;
				break;
			}
			// Same facing offsets as `loadPet`, so a pet placed there and one following here line
			// up.
			if (face == 2)
			{
				dx = cx * 32 - width / 2;
				dy = cy * 32 - height + 32;
			}
			else if (face == 4)
			{
				dx = cx * 32 + 32;
				dy = cy * 32 - height;
			}
			else if (face == 6)
			{
				dy = cy * 32 - height;
				dx = cx * 32 - width - 32;
			}
			else if (face == 8)
			{
				dx = cx * 32 - width / 2;
				dy = cy * 32 - height - 32;
			}
			followPet(dx, dy);
			movePet();
		}
	}

	/**
	 * Moves at most 16 pixels per axis per call and snaps once within 16. From x 100 toward 130,
	 * it goes to 116 and then to 130. The facing is set to 6 only when moving toward larger x.
	 */
	private void movePet()
	{
		if (m_petx > m_petnx)
			if (m_petx >= m_petnx + 16)
				m_petx -= 16;
			else
				m_petx = m_petnx;
		else if (m_petx < m_petnx)
		{
			if (m_petx <= m_petnx - 16)
				m_petx += 16;
			else
				m_petx = m_petnx;
			m_petface = 6;
		}

		if (m_pety > m_petny)
			if (m_pety >= m_petny + 16)
				m_pety -= 16;
			else
				m_pety = m_petny;
		else if (m_pety < m_petny)
			if (m_pety <= m_petny - 16)
				m_pety += 16;
			else
				m_pety = m_petny;
	}

	/**
	 * `mask` is ignored; this only rebuilds the pet visuals.
	 */
	public void updatePState(int mask)
	{
		loadPet();
	}

	/**
	 * For each bit set in `mask` (follow 1, battle 2, ride 8), the first pet holding that bit
	 * loses it, so one pet holds each role. The new mask then replaces pet `ind`'s state. Riding
	 * changes, found by the loop or by the XOR below, set `m_Ploadstate` so `loadPet` reloads the
	 * body. An old state of 8 with a new mask of 1 gives a diff of 9, so the reload happens.
	 */
	public void updatePState(int ind, int mask)
	{
		m_petfollow = -1;
		m_imgPet = null;
		imgPetHead = null;

		if ((mask & 1) == 1)
		{
			for (int i = 0; i < m_npet; i++)
				if ((m_pet[i].m_state & 1) == 1)
				{
					// 0xFE, 0xFD and 0xF7 clear bits 1, 2 and 8 respectively while keeping the
					// other bits.
					m_pet[i].m_state &= 0xFE;
					break;
				}
		}
		if ((mask & 2) == 2)
		{

			for (int i = 0; i < m_npet; i++)
				if ((m_pet[i].m_state & 2) == 2)
				{
					m_pet[i].m_state &= 0xFD;
					break;
				}
		}
		
		if ((mask & 8) == 8)	// 利用8表示骑乘状态
		{

			for (int i = 0; i < m_npet; i++)
				if ((m_pet[i].m_state & 8) == 8)
				{
					m_pet[i].m_state &= 0xF7;
					GameEngine.m_Ploadstate = 1;
					break;		// 只要找到就跳出
				}
		}

		int olddata = m_pet[ind].m_state;
		m_pet[ind].m_state = (byte) mask;
		reloadPetLuminous(ind);
		
		int diff = olddata ^ m_pet[ind].m_state;
		if( (diff & 8) != 0 )	// 状态和骑乘有改变
		{
			GameEngine.m_Ploadstate = 1;
		}
		
		loadPet();
	}

	/**
	 * Main missions are task ids 1 to 6 and 201 to 212. The first match found across the task
	 * array is returned.
	 */
	public Task hasMainMission()
	{
		for (int i = 0; i < m_task.length; i++)
		{
			if (m_task[i] != null)
			{
				if ((m_task[i].getID() >= 1 && m_task[i].getID() <= 6)
						|| (m_task[i].getID() >= 201 && m_task[i].getID() <= 212))
				{
					return m_task[i];
				}
			}
		}
		return null;
	}

	@Override
	public int getFollowPetID()
	{
		// Guards against a null list and an out-of-range or empty slot, unlike the three getters
		// below, which assume `m_petfollow` points at a live pet.
		if (m_pet != null && m_petfollow != -1 && m_petfollow < m_pet.length && m_pet[m_petfollow] != null)
			return m_pet[m_petfollow].m_id;
		else
			return 0;
	}

	@Override
	public int getFollowPetClass()
	{
		return (m_petfollow != -1) ? m_pet[m_petfollow].getPClass() : 0;
	}

	@Override
	public int getFollowPetEquip()
	{
		return (m_petfollow != -1) ? m_pet[m_petfollow].m_equipid : 0;
	}

	@Override
	public int getFollowPetEquipClass()
	{
		return (m_petfollow != -1) ? m_pet[m_petfollow].m_equipclass : 0;
	}

	/**
	 * Recomputes `m_npack` as one past the last filled slot, or 0 when the bag is now empty.
	 */
	public void clearPack(int ind)
	{
		m_pack[ind] = null;
		for (int i = m_npack - 1; i >= 0; --i)
		{
			if (m_pack[i] != null)
			{
				m_npack = i + 1;
				return;
			}
		}
		m_npack = 0;
	}

	public void clearEquip(int ind)
	{
		m_equip[ind] = null;
		changeAnim(ind);
	}

	/**
	 * With `load` false, only the slot changes and the animations are left as they are, for
	 * batched updates.
	 */
	public void updateEquip(int ind, PItem pi, boolean load)
	{
		m_equip[ind] = null;
		m_equip[ind] = pi;
		if (load)
		{
			if (GameEngine.m_subst == 2)
				ge.changePackEqpAnim(ind, false);
			changeAnim(ind);
		}
	}

	public void setGreenAttr(int ind, int val)
	{
		m_gattr[ind] = (short) val;
	}

	public int getGreenAttr(int ind)
	{
		return m_gattr[ind];
	}

	public void bindItem(int ind)
	{
		m_pack[ind].bind();
	}

	public void clearPShop()
	{
		for (int i = 0; i < 6; i++)
			m_shop[i] = null;
	}

	public void soldItem(int idx)
	{
		if (m_shop != null)
			m_shop[idx] = null;
	}

	public void unputPShop(int ind)
	{
		m_shop[ind] = null;
	}

	/**
	 * Type 0 creates an item stack with `num`. Any other type creates a pet and attaches its
	 * monster data from the engine.
	 */
	public void addPShop(int ind, int id, int type, int num, int money)
	{
		ShopItem pitem = new ShopItem(id);
		pitem.m_type = (byte) type;
		pitem.m_money = money;
		m_shop[ind] = pitem;

		if (type == 0) // item
		{
			m_shop[ind].m_pitem = new PItem(id);
			m_shop[ind].m_pitem.m_num = num;
		}
		else
		{
			m_shop[ind].m_pet = new Pet(id);
			Monster pm = ge.findMonster(id);
			m_shop[ind].m_pet.setMonster(pm);
		}
	}

	public ShopItem[] getShop()
	{
		return m_shop;
	}

	public ShopItem getShop(int ind)
	{
		return m_shop[ind];
	}

	/**
	 * Nothing reloads until the body animation exists. The full reload covers armor, weapon,
	 * weapon effect and jianling, while the slot version below reloads the weapon only for slot 4.
	 */
	public void changeAnim()
	{
		if (abody != null)
		{
			reloadAAnim();
			reloadWAnim();
			reloadWEAnim();
			loadJianLingAnim();
		}
	}

	public void changeAnim(int loc)
	{
		if (abody != null)
		{
			if (loc == 4)
				reloadWAnim();
			reloadAAnim();
			reloadWEAnim();
		}
	}

	/**
	 * Compacts the bag from the top down and mirrors each move to the server with `reqMoveItem`.
	 * Non-stackable items move to the highest empty slot below them. Stackable ones merge into the
	 * first lower stack that `canPack` accepts, up to 40 per stack. Any remainder then moves to
	 * the highest empty slot below.
	 */
	public void cleanupPack()
	{
		PItem pother = null;
		int find = -1;
		int MAX_NUM = 40;
		for (int i = GameEngine.getChar().getCurPackMaxIdx(); i >= 0; i--)
		{
			PItem pi = m_pack[i];
			if (pi == null)
				continue;
			CItem m_item = pi.m_item;
			find = -1;
			if (!pi.canPack())
			{
				for (int j = 0; j < i; j++)
				{
					pother = m_pack[j];
					if (pother == null)
						find = j;
				}
				if (find >= 0)
				{
					m_pack[find] = m_pack[i];
					m_pack[i] = null;
					ge.reqMoveItem(i, find);
				}
				continue;
			}

			while (pi.m_num > 0)
			{
				find = -1;
				for (int j = 0; j < i; j++)
				{
					pother = m_pack[j];
					if (pother != null && pother.canPack(pi))
					{
						find = j;
						break;
					}
				}
				if (find == -1)
					break;
				ge.reqMoveItem(i, find);

				// A stack of 30 merging 25 has room for 10, so it becomes 40 and 15 remain for the
				// next pass.
				int left = (MAX_NUM - pother.m_num);
				if (pi.m_num <= left)
				{
					pother.m_num += pi.m_num;
					pi.m_num = 0;
					m_pack[i] = null;
					break;
				}
				pother.m_num = MAX_NUM;
				pi.m_num -= left;
			}

			if (pi.m_num > 0)
			{
				find = -1;
				for (int j = 0; j < i; j++)
				{
					pother = m_pack[j];
					if (pother == null)
						find = j;
				}
				if (find >= 0)
				{
					m_pack[find] = m_pack[i];
					m_pack[i] = null;
					ge.reqMoveItem(i, find);
				}
			}
		}
	}

	public void setBang(int id, String bname, int r, int t)
	{
		m_bpid = id;
		m_bpname = bname;
		m_bprank = (byte) r;
		m_bptang = (byte) t;
	}

	public void setBangZhuState(byte s)
	{
		m_bpRetireState = s;
	}

	public byte getBangZhuState()
	{
		return m_bpRetireState;
	}

	/**
	 * Toggles between 0 and 1 by subtracting from 1.
	 */
	public void wrapBangZhuState()
	{
		m_bpRetireState = (byte) (1 - m_bpRetireState);
	}

	public int getBPId()
	{
		return m_bpid;
	}

	public String getBPName()
	{
		return m_bpname;
	}

	public void setAdmin(boolean admin)
	{
		m_manager = admin;
	}

	public boolean isManager()
	{
		return m_manager;
	}

	/**
	 * A guild id of 0 means the character belongs to no guild.
	 */
	public boolean isBang()
	{
		return m_bpid != 0;
	}

	public int getBPRank()
	{
		return m_bprank;
	}

	/**
	 * Equipment states count cumulatively into tiers at 3, 5, 7 and 8. Weapon upgrade level 5 or
	 * more is needed for any effect, and the highest tier is tried first. A weapon at level 10
	 * with seven items at state 7 gives 3.
	 */
	@Override
	public int getWpEffectLv()
	{
		int effectLv = 0;

		int wpLvl = getWeaponULevel();
		int n_jingzhi = 0;
		int n_jinglian = 0;
		int n_wanmei = 0;
		int n_dingji = 0;

		for (int i = 0; i < 9; ++i)
		{
			if (m_equip[i] != null)
			{
				if (m_equip[i].m_state >= 8)
				{
					n_dingji++;
					n_wanmei++;
					n_jinglian++;
					n_jingzhi++;
				}
				else if (m_equip[i].m_state >= 7)
				{
					n_wanmei++;
					n_jinglian++;
					n_jingzhi++;
				}
				else if (m_equip[i].m_state >= 5)
				{
					n_jinglian++;
					n_jingzhi++;
				}
				else if (m_equip[i].m_state >= 3)
				{
					n_jingzhi++;
				}
			}
		}
		if (wpLvl >= 5)
		{
			if (wpLvl >= 12 && n_dingji >= 7)
				effectLv = 4;
			else if (wpLvl >= 10 && n_wanmei >= 7)
				effectLv = 3;
			else if (wpLvl >= 8 && n_jinglian >= 7)
				effectLv = 2;
			else if (wpLvl >= 5 && n_jingzhi >= 5)
				effectLv = 1;
		}
		return effectLv;
	}

	/**
	 * Reads a count byte, then for each entry a short scene id and byte x and y. Entries with a
	 * scene id of 0 or less leave their slot as it was, so positions stay tied to stream order.
	 */
	public void gotRLoc(ReadStream rs)
	{
		int num = rs.decodeByte();
		for (int i = 0; i < num; ++i)
		{
			int sid = rs.decodeShort();
			int posx = rs.decodeByte();
			int posy = rs.decodeByte();
			if (sid > 0)
			{
				m_rloc[i] = new WorldPos();
				m_rloc[i].sid = (short) sid;
				m_rloc[i].posx = (byte) posx;
				m_rloc[i].posy = (byte) posy;
			}
		}
		m_bloc = true;
	}

	public WorldPos getRLoc(int ind)
	{
		return m_rloc[ind];
	}

	public boolean isQueryRLoc()
	{
		return m_bloc;
	}

	public boolean fitAttr(int ind, int val)
	{
		return m_attr[ind - 1] >= val;
	}

	public void setMobao(int mobao)
	{
		m_mobao = mobao;
	}

	public int getMobao()
	{
		return m_mobao;
	}

	public void setSafeCode(String scode)
	{
		m_safeCode = scode;
	}

	public String getSafeCode()
	{
		return m_safeCode;
	}

	@Override
	public boolean isFighting()
	{
		return false;
	}

	/**
	 * Drops the current route and auto-path, clears seeking and `m_magicBoxFlag[6]`, and saves
	 * value 25 as 0 on the server. `m_magicBoxFlag` is not created in this class, so it must be
	 * assigned first.
	 */
	public void resetSeeking()
	{
		GameEngine.m_pathPoint = null;
		ge.cancelAutoPath();
		m_isSeeking = false;
		m_magicBoxFlag[6] = false;
		ge.reqSaveVal((byte) 25, 0);
	}
	
	/**
	 * Restarts the rider's wolf, effect and light animations that exist, skipping null ones.
	 */
	public void resetPhenixRider()
	{
		if( wolf_ride != null )
			wolf_ride.Reset();
		if( m_phenixEff != null )
			m_phenixEff.Reset();
		if( m_phenixLight != null )
			m_phenixLight.Reset();
	}
	
	/**
	 * Same restart for the following pet's body, effect and light animations.
	 */
	public void resetPhenixFollow()
	{
		if( m_apet != null )
			m_apet.Reset();
		if( m_fPhenixEff != null )
			m_fPhenixEff.Reset();
		if( m_fPhenixLight != null )
			m_fPhenixLight.Reset();
	}
}
