package com.quadator.modao;

import com.quadator.modao.gem.GemItemsGrid;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl {
	private static final int INTERACT_DIALOG = 1, INTERACT_OPTION = 2, INTERACT_CASE = 3, INTERACT_SHOP = 4,
			INTERACT_MSG = 5, INTERACT_PET = 6, INTERACT_PACK = 7, INTERACT_SKILL = 8, INTERACT_INPUT = 9,
			INTERACT_BMONEY = 10, INTERACT_BANK = 11, INTERACT_OIDENT = 12, INTERACT_OMAKE = 13, INTERACT_DOITEM = 14,
			INTERACT_CITEM = 15, INTERACT_CMATERIAL = 16, INTERACT_PAIHANG = 17, INTERACT_SELATTR = 18,
			INTERACT_BANGLIST = 19, INTERACT_MYRES = 20, INTERACT_BANGGOODS = 21, INTERACT_BANGMONEY = 22,
			INTERACT_BANGHISTORY = 23, INTERACT_WEDDINGLIST = 24, INTERACT_NUMDINNER = 25, INTERACT_HUNTING = 26,
			INTERACT_MYHUNTING = 27, INTERACT_RELEASEHUNTING = 28, // 自己发布的任务
			INTERACT_TRADECRYSTAL = 29, // 交易点
			INTERACT_PETBANK = 30, INTERACT_MASTER = 31, INTERACT_EXAMINATION = 33, // 科举考试
			INTERACT_ORAL_EXAM = 35,
			INTERACT_MAKE_ARTIFACT = 36, // 神器制造
			INTERACT_TREE = 37,
			INTERACT_RELEASEHUNTING_HY = 38, // 发布活跃度任务
			INTERACT_FLASH_STORY = 39,
			INTERACT_JIANLING_SENIOR = 40,
			INTERACT_JIANHUN_BANK = 41, // 剑魂仓库
			INTERACT_EXCHANGE_WANNENG = 95, // 万能兑换
			INTERACT_INFO_LIST = 96,
			INTERACT_EQUIP_INHERIT = 97, // 装备传承
			INTERACT_REDJL_PROMOT = 98, // 红色剑灵进阶
			INTERACT_EXCHANGE_LIST = 99; // 兑换物品列表

	private int ctype;
	public String dname, dname2;
	public int nopt;
	private int showfrom, menusel;
	private byte showfrom2, total2, capacity2;
	private int m_showfrom;
	private boolean m_showtip;
	private String m_tipMsg;
	private Pet m_pets[] = null;
	private PItem m_target;
	private int m_value, m_rate;
	private int m_total;
	private boolean response;

	private long m_timeStart;
	private int m_money = -1;

	private int m_leftTime;

	private boolean m_bNoneFunction;

	public boolean m_showHint;

	private int m_curQuestion;

	private int m_selectedFunc = -1;

	private int m_optionedIdx = -1;

	class RedJianLing {
		int jianLv;
		int enforceLv;
		int totalGrow[] = new int[5];
		int attrType[] = new int[5];
		int attrVal[] = new int[5];
		int realIdx;
		int attrNum;
	}

	RedJianLing[] m_redJL;

	private int CD_TOTAL = 30;

	public int m_exIdx; // 科举考试题编号
	String question;
	private int examOpt;
	public int m_exScore; // 科举考试得分
	public String exTitle;
	public int exType;
	private int[] optid;
	private String[] option;

	private int m_page;

	public int m_fromScene;
	private int m_capacity;
	private int m_nbank;
	private int bankMoney;
	private PItem[] m_bank;
	public final int BANK_PAGE_NUM = 8;
	/**
	 * 8 × 5 = 40 bank items per unit.
	 */
	public final int MAX_BANK_PER_UNIT = BANK_PAGE_NUM * 5;
	private String[] smsNumber, smsContent;

	private Shop m_shop;
	private Backpack m_backpack;
	private PlayerSkill[] skills;

	private GObject[] m_rank;
	private int m_nrank;
	private int nskill;
	public int m_state;
	public int m_subState;
	public int cursel;
	private int curtab;
	public DialogTree diaTree;
	private int[] m_input = new int[5];
	private int[] m_innum = new int[5];
	private int m_maxcase;
	private int inputid;

	private int acttype;
	private Animation m_aniSort;
	private boolean m_canSort;
	private int m_aniPosX, m_aniPosY;
	boolean sbarInited;
	ScrollBar m_attrInfoSBar;
	NoticeBoard interBox;
	private GameEngine ge;
	private ComplexText m_attrCt;

	private int[] m_menu = new int[2];
	private String[] m_StrHistory;
	private static final int ARTIFACT_DEFAULT = 1,
			ARTIFACT_TRANSFER_BLUE = 2, // 神器转换
			ARTIFACT_TRANSFER_GREEN = 3; // 神器转换（绿色属性）

	public Interact(GameEngine ge) {

		this.ge = ge;
		// -1 marks an empty item slot. Every slot starts empty.
		for (int i = 0; i < m_input.length; i++) {
			m_input[i] = -1;
		}
		// A box is created here so that init and the later draw calls always have one to work
		// with.
		if (interBox == null)
			interBox = new NoticeBoard();
		acttype = -1;
		interBox.init("请稍候...");

	}

	// 按屏幕类型设置布局参数
	public static void init() {
		if (MainCanvas.MOBILE_SCREEN == 0) {
			scrollCap = 6;
			scrollHeight = 337;
			descWidth = 130;
			boxStartX1 = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 181;
			boxStartX2 = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 171;
			boxStartX3 = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 161;
			boxGapX2 = 161;
			boxGapX3 = 100;
			boxGapy = 70;
			boxStartY = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 233;
			boxInputItemStartY = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 280;
			boxTxtWarpWidth = 420;
			citemY = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 150;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			scrollCap = 5;
			scrollHeight = 225;
			descWidth = 92;
			boxStartX1 = 99;
			boxStartX2 = 99;
			boxStartX3 = 92;
			boxGapX2 = 95;
			boxGapX3 = 55;
			boxGapy = 42;
			boxStartY = 166;
			boxInputItemStartY = 176;
			boxTxtWarpWidth = 257;
			citemY = 110;
		}
	}

	private static final String[] MenuItemName = { "寄存", "取出", "取消" };

	private void actDialog(String s, String t) {

		acttype = INTERACT_DIALOG;
		interBox.init(s, null, t, null);
 
	}

	private void actOption(String s, String t) {

		acttype = INTERACT_OPTION;
		dname = s;

		cursel = 0;

		// Passes the current option array, so option must be set before this call.
		interBox.init(s, option, t, null);
 
	}

	private void actInputItem(int t, int m) {

		acttype = INTERACT_CASE;
		// The cast keeps only the low byte, so values above 127 wrap, e.g. 200 becomes -56.
		ctype = (byte) t;
		m_maxcase = m;
		// All five slots are cleared whatever m is. m only limits how many of them can be filled.
		for (int i = 0; i < 5; i++) {
			m_input[i] = -1;
		}
		cursel = 0;
		m_state = 1;

		interBox.init("提交物品", null, null, this);
 

	}

	private void actBank(ReadStream rs) {

		// The bank contents are read from the stream first, then the grid layout is taken from the
		// shared gem grid, shifted 4 right and 40 up.
		recvBank(rs);
		acttype = INTERACT_BANK;

		bankItemStartX = GemItemsGrid.getIns().itemStartX+4;
		bankItemStartY = GemItemsGrid.getIns().itemStartY -40;
		bankItemsGapX = GemItemsGrid.getIns().itemsGapX;
		bankItemsGapY = GemItemsGrid.getIns().itemsGapY;
		bankItemOffX = GemItemsGrid.getIns().itemOffX;
		bankItemOffY = GemItemsGrid.getIns().itemOffY;

		m_aniSort = new Animation();
		m_aniSort.init("gemSort", "gemSort");
		// The sort animation plays once per sort rather than looping.
		m_aniSort.SetLoop(false);
		m_canSort = true;
		m_aniPosX = MainCanvas.CENTER_X + 758;
		m_aniPosY = MainCanvas.CENTER_Y + 384;

		m_imgBankTab = Tools.loadImageCommon("/res/pic/pack/menu.png");
 
	}
	
	private void drawDialog(Graphics g) {
		interBox.draw(g);
	}

	private void drawOption(Graphics g) {
		interBox.draw(g);
	}

	static final byte type_jianding = 1;
	static final byte type_zhuanhuanshuxing = 2;
	static final byte type_lianhua = 3;
	static final byte type_xiuli = 4;
	static final byte type_lanhua = 5;
	static final byte type_lanshuijin = 6;
	static final byte type_splite = 7;
	static final byte type_attach_equip = 8;
	static final byte type_attach_deco = 9;
	static final byte type_hecheng = 10;
	static final byte type_splite2 = 11;
	static final byte TYPE_SHENQI_ZHUZAO = 12;
	static final byte TYPE_SHENQI_SHENGJIE = 14;
 

	private void drawPackage(Graphics g) {
		m_backpack.draw(g);

	}
 
	/**
	 * Returns 0 when the skill can be learned, 1 when the listed skill level is not below the role
	 * level, 2 when idx is out of range or a level or prerequisite rule fails, 3 when money is
	 * short and 4 when qianneng is short. Checks run in that order, so only the first failure is
	 * reported.
	 */
	private int canLearnSkill(int idx) {

		if (idx < 0 || idx >= skills.length) {
			return 2;
		}
		
		Role r = GameEngine.getChar();

		r.findSkill(skills[idx].id);
		
		int skillLevel =skills[idx].level;

		// The skill level must stay below the role level, so a level-30 role can take this skill
		// only up to level 29.
		if (skillLevel >=r.level ) {
			return 1;
		}

		// Ids below 50 are grouped in fours by id: ((id - 1) % 4) + 1 gives the tier, e.g. id 6
		// gives 2 and id 8 gives 4. Ids 21 to 24 do not follow this pattern and are mapped by
		// hand.
		if (skills[idx].id < 50) { // 仙法学习条件
			if (r.level < 10) {
				return 2;
			}

			int i;
			if (skills[idx].id == 21) {
				i = 1;
			} else if (skills[idx].id == 22) {

				i = 1;

			} else if (skills[idx].id == 23 || skills[idx].id == 24) {

				i = 3;

			} else {
				i = ((skills[idx].id - 1) % 4) + 1;
			}

			if (i == 1) {
				if (r.level < 10) {
					return 2;
				}
			} else if (i == 2) {
				if (r.level < 20) {
					return 2;
				}
				if (skills[idx].id == 6) {
					i = r.findSkill(21);
				} else if (skills[idx].id == 18) {
					i = r.findSkill(22);
				} else {
					i = r.findSkill(skills[idx].id - 1);
				}

				if (i == -1 || r.getSkillBLv(i) < 20) {
					return 2;
				}

			} else if (i == 3) {
				if (r.level < 40) {
					return 2;
				}
				if (skills[idx].id == 23) {
					i = r.findSkill(21);
				} else if (skills[idx].id == 24) {
					i = r.findSkill(22);
				} else {
					i = r.findSkill(skills[idx].id - 1);
				}
				if (i == -1 || r.getSkillBLv(i) < 40) {
					return 2;
				}
				if (skills[idx].id == 23) {
					i = r.findSkill(6);
				} else if (skills[idx].id == 24) {
					i = r.findSkill(18);
				} else {
					i = r.findSkill(skills[idx].id - 2);
				}
				if (i == -1 || r.getSkillBLv(i) < 40) {
					return 2;
				}

			} else if (i == 4) {
				if (r.level < 60) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 1);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 2);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
				if (skills[idx].id == 8) {
					i = r.findSkill(21);
				} else {
					i = r.findSkill(skills[idx].id - 3);
				}
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
			}
		}
		// Ids 51 to 70 need role level 40 for every tier. Tiers count from 51, e.g. 53 gives ((53
		// - 51) % 4) + 1 = 3. Ids 50, 71 to 100 and 122 and above have no level or prerequisite
		// rule here.
		if (skills[idx].id > 50 && skills[idx].id < 71) {
			if (r.level < 40) {
				return 2;
			}
			int i = ((skills[idx].id - 51) % 4) + 1;
			if (i == 2) {
				i = r.findSkill(skills[idx].id - 1);
				if (i == -1 || r.getSkillBLv(i) < 20) {
					return 2;
				}

			} else if (i == 3) {
				i = r.findSkill(skills[idx].id - 1);
				if (i == -1 || r.getSkillBLv(i) < 40) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 2);
				if (i == -1 || r.getSkillBLv(i) < 40) {
					return 2;
				}

			} else if (i == 4) {
				i = r.findSkill(skills[idx].id - 1);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 2);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 3);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
			}
		}
		// Ids 101 to 121 need role level 20. Id 121 is tier 1 and stands in as an earlier skill
		// for 110, 111 and 112.
		if (skills[idx].id > 100 && skills[idx].id < 122) {
			if (r.level < 20) {
				return 2;
			}

			int i;

			if (skills[idx].id == 121) {
				i = 1;
			} else {
				i = ((skills[idx].id - 101) % 4) + 1;
			}

			if (i == 2) {
				if (skills[idx].id == 110) {
					i = r.findSkill(121);
				} else {
					i = r.findSkill(skills[idx].id - 1);
				}
				if (i == -1 || r.getSkillBLv(i) < 20) {
					return 2;
				}

			} else if (i == 3) {
				if (r.level < 40) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 1);
				if (i == -1 || r.getSkillBLv(i) < 40) {
					return 2;
				}
				if (skills[idx].id == 111) {

					i = r.findSkill(121);

				} else {

					i = r.findSkill(skills[idx].id - 2);

				}
				if (i == -1 || r.getSkillBLv(i) < 40) {
					return 2;
				}

			} else if (i == 4) {
				if (r.level < 60) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 1);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
				i = r.findSkill(skills[idx].id - 2);
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
				if (skills[idx].id == 112) {

					i = r.findSkill(121);

				} else {

					i = r.findSkill(skills[idx].id - 3);

				}
				if (i == -1 || r.getSkillBLv(i) < 60) {
					return 2;
				}
			}
		}

		// Cost checks come after all prerequisite checks, so a skill that is both locked and too
		// expensive reports 2.
		if (r.getMoney() < skills[idx].money) {
			return 3;
		}

		if (r.getQianneng() < skills[idx].qianneng) {
			return 4;
		}
		return 0;
	}

	private String[] m_SubMenu = { "采集", "修缀", "提速" };

	private String[] WANNENG_MENU = { "蓝水晶", "海蓝宝", "祖母绿", "月光石" };

	static int descWidth;
	static int gap;
	static int scrollCap;
	static int scrollHeight;

	static int boxStartX1 = 181;
	static int boxStartX2 = 171;
	static int boxStartX3 = 161;
	static int boxGapX2 = 161;
	static int boxGapX3 = 100;
	static int boxGapy = 70;
	static int boxStartY = 233;
	static int boxInputItemStartY = 280;
	static int boxTxtWarpWidth = 420;
	static int citemY = 150;

	private Image m_imgBankTab;
	private PetShow m_petshow;
	 
	int bankItemStartX;
	int bankItemStartY;
	int bankItemsGapX;
	int bankItemsGapY;
	int bankItemOffX;
	int bankItemOffY;

	public static int MAX_PETBANK_NUM = 25;

	SuperListBox lineOpts;

	private boolean m_useBaohu;
	
	Widget w_pet_bank;
	Widget w_pet_bank_info;
	
	// 狩猎活动
	private SuperListBox lineHunting;// 可接活动列表
	String[] strHunting = { "状态", "等级", "赏金" };
	private int m_curJlSel;
	
	int m_jlTouchSx, m_jlTouchSy;

	private int m_selLock;

	private int m_selLockCnt;

	// 剑灵部分
	private Animation[] m_jlEffBgAnim;
	private Image imgdzNameDigit;
	private Image imgdzJLLv;
	private Image imgdzJLName;

	private int m_nmenu;
	private SuperListBox lineBanggoods;

	// 侠义榜
	private SuperListBox lineBangList; // 侠义榜列表
	private int pageBangList;
	boolean loadingBangList = false;
	boolean needLoadBangList = true;
	private SuperListBox lineWeddingList;
	private SuperListBox lineBangHistory;
	private Image m_imgPopupBg;

	private Image m_imgPopupUnitSel;
	private Image m_imgPopupUnitUnsel;
	
	private SuperListBox lineLearnSkill; // 学习技能
    
	private Image m_imgGou;
	private Image m_imgSelKuang;

	private SuperListBox lineTradeCrystal; // 交易点栏目
	private SuperListBox lineRank;
}
