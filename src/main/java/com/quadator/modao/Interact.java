/*
 * Runs the NPC interaction screens of the game client. recv decodes one server message whose first
 * byte picks a screen kind, stores that screen's data in shared fields and sets acttype; handle
 * and draw are then called each frame and switch on acttype to send input and painting to the
 * matching handleX/drawX pair. Most screens share m_state and m_subState as small state machines,
 * cursel for the focused slot or row, m_input/m_innum for chosen pack indexes and counts, and
 * m_rank/m_bank for received lists. The shared NoticeBoard interBox and the SuperListBox lists
 * call back into drawNoticeContenct, drawNoticeChoiceExtra and the row and anchor callbacks, which
 * also switch on acttype. Choices go back through ge.reqInteract, where a first argument of 0
 * cancels and 1 followed by data confirms.
 */
package com.quadator.modao;

import com.quadator.modao.gem.GemItemsGrid;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.MainMidlet;

/**
 * This class draws the NPC interaction screens: skill learning, bank, item actions and rankings.
 * Overlays are chosen by m_state.
 *
 * Draws the hunting-release, resource-planting, gang list and master screens. cursel and m_state
 * drive the highlight and overlay on each screen.
 *
 * Drives several item-processing panels as small state machines: m_state 1 is the main panel, 2 is
 * the backpack picker, and picking returns to 1; the forging flow also uses 3, 4 and 5.
 *
 * Input handlers for the interaction screens: menus, lists, exchange,
 * inheritance and the red jianling promotion.
 *
 * Draws the body of the notice board for each interaction kind, chosen by acttype and, inside
 * acttype 14, by ctype. Slot contents come from the character's pack through the indexes kept in
 * m_input.
 *
 * Row, anchor and notice callbacks for several screens; acttype chooses which screen's rows are
 * drawn.
 */
public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl {
	/**
	 * Screen kinds held in acttype. recv, handle, draw and the callbacks compare acttype against
	 * the same numbers written as literals, so a value changed here has to be changed in those
	 * switches as well.
	 */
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

	/**
	 * Sub-kind of the current screen: for acttype 14 it picks the item process (1 to 14, see the
	 * type_ constants), for acttype 3 it is the item type handed to the backpack picker, and for
	 * acttype 10 it is 0 for deposit and anything else for withdraw.
	 */
	private int ctype;
	/**
	 * General title and name slots reused by many screens: the option dialog name, the rank column
	 * header, the hunting target and taker names, the "my balance" label of the exchange screens
	 * and the column headers of the info list.
	 */
	public String dname, dname2;
	/**
	 * Number of options received in op 2 and op 33; the hunting release form resets it to 0 and
	 * sends it as the first field of its submit request.
	 */
	public int nopt;
	/**
	 * showfrom is the first visible row of scrolled lists such as the synthesis list and the
	 * crystal shop; menusel is reset by the hunting forms.
	 */
	private int showfrom, menusel;
	/**
	 * Scroll state of the bank item-info panel: first visible line, total line count (set while
	 * the panel text is drawn) and lines per page.
	 */
	private byte showfrom2, total2, capacity2;
	/**
	 * First visible line of the attribute text on the equipment inherit screen, passed to
	 * drawSmallSized as a 1-based start.
	 */
	private int m_showfrom;
	/**
	 * When true, interBox is showing a tip set by SetTip and most handlers only wait for it to be
	 * dismissed before taking other input.
	 */
	private boolean m_showtip;
	private String m_tipMsg;
	private Pet m_pets[] = null;
	private PItem m_target;
	/**
	 * Values reused per screen: fees and stored amounts in m_value, rates and bound amounts in
	 * m_rate (the jianhun bank keeps its unbound count in m_value and bound count in m_rate).
	 */
	private int m_value, m_rate;
	private int m_total;
	/**
	 * Set after a confirm request is sent so that further presses on the same screen do not send
	 * it again; recv clears it when the next message arrives.
	 */
	private boolean response;

	/**
	 * Time when the current exam question arrived; handleExam and handleOralExam count down from
	 * it.
	 */
	private long m_timeStart;
	/**
	 * Bounty amount of the hunting forms; op 16 also stores the making fee here.
	 */
	private int m_money = -1;

	private int m_leftTime;

	/**
	 * Locks the three extra exam buttons once one has been used or once op 34 has marked an
	 * option.
	 */
	private boolean m_bNoneFunction;

	public boolean m_showHint;

	private int m_curQuestion;

	/**
	 * Extra exam button (4, 5 or 6) last used; only that button is drawn highlighted once the
	 * buttons are locked.
	 */
	private int m_selectedFunc = -1;

	/**
	 * Option index that op 34 marks; the exam list draws that row in blue.
	 */
	private int m_optionedIdx = -1;

	/**
	 * One red jianling as sent by op 98. The three attribute arrays hold five entries and recv
	 * writes attrNum of them, so the server must send at most five attributes.
	 */
	class RedJianLing {
		int jianLv; //历练等级
		int enforceLv;//强化等级
		int totalGrow[] = new int[5]; //参悟之后的成长
		int attrType[] = new int[5];
		int attrVal[] = new int[5];
		int realIdx;
		int attrNum;	//属性项数
		
		RedJianLing() {
			totalGrow = new int[5];
			attrType = new int[5];
			attrVal = new int[5];
		}
	}

	RedJianLing[] m_redJL;

	/**
	 * Seconds the bank sort button stays disabled after a sort is requested.
	 */
	private int CD_TOTAL = 30;

	/**
	 * Row of the exchange list whose quantity is being entered; it is reset to -1 once the
	 * exchange request is sent.
	 */
	public int m_exIdx; // 科举考试题编号
	String question;
	private int examOpt; //exam option
	/** 当前兑换所用的数量 **/
	//积分兑换时使用
	public int m_exScore; // 科举考试得分
	/** 交易框主题 **/
	public String exTitle;
	/** 交易框的windowType 这个根据不同的exType shownInfo不同 **/
	public int exType;
	/**
	 * Option ids received with the option texts; the index of the chosen text is looked up here to
	 * get the id sent back.
	 */
	private int[] optid;
	private String[] option;

	/**
	 * Sort tab of the hunting lists (0 by state, 1 by level, 2 by bounty); handleMaster also uses
	 * it as the current page number.
	 */
	private int m_page;		//页面的信息

	public int m_fromScene;
	private int m_capacity;
	/**
	 * Count of entries in m_bank for most screens; for the bank view recvBank sets it to the last
	 * index read plus one.
	 */
	private int m_nbank;
	private int bankMoney;
	private PItem[] m_bank;
	/**
	 * A bank tab holds 8 x 5 = 40 cells, the same 40 that drawBank, handleBank and getAviableBank
	 * use as literals.
	 */
	public final int BANK_PAGE_NUM = 8;
	public final int MAX_BANK_PER_UNIT = BANK_PAGE_NUM * 5;
	private String[] smsNumber, smsContent;

	private Shop m_shop;
	/**
	 * Backpack picker shared by all item-slot screens; it is created on first need and re-armed
	 * with setInput and setLimit each time a slot is opened.
	 */
	private Backpack m_backpack;
	private PlayerSkill[] skills;

	/**
	 * Generic received list: ranks, bang list pages, hunting records, shop goods, exchange entries
	 * and masters all reuse it, with the GObject fields meaning different things per screen.
	 */
	private GObject[] m_rank;
	private int m_nrank;
	private int nskill;
	/**
	 * Main sub-state of the current screen; 0 or 1 is usually the base panel, and higher values
	 * open the backpack picker, a popup menu or an input board.
	 */
	public int m_state;		//mainstate
	//substate
	public int m_subState;	// for red jianling
	/**
	 * Focused slot, row or field of the current screen; several handlers first set it on a tap and
	 * act only on a second tap at the same place.
	 */
	public int cursel;
	/**
	 * Current bank tab, 0 to 7.
	 */
	private int curtab;
	public DialogTree diaTree;
	/**
	 * Pack indexes chosen for up to five input slots, -1 when empty; m_innum holds the quantity
	 * chosen for the same slot.
	 */
	private int[] m_input = new int[5];
	private int[] m_innum = new int[5];
	/**
	 * Number of input slots on the generic submit-item screen (acttype 3), at most five because
	 * m_input has five entries.
	 */
	private int m_maxcase;
	/**
	 * Pet id the pet chooser is limited to; 0 accepts every pet.
	 */
	private int inputid;

	/**
	 * Starts at -1, which makes handle call handleDefault and draw show the waiting text until the
	 * first message arrives.
	 */
	private int acttype;
	private Animation m_aniSort;
	private boolean m_canSort;
	private int m_aniPosX, m_aniPosY;
	/**
	 * Whether the attribute scrollbar of the inherit screen has been placed; it is cleared
	 * whenever a new scrollbar is built.
	 */
	boolean sbarInited;
	ScrollBar m_attrInfoSBar;
	NoticeBoard interBox;
	private GameEngine ge;
	private ComplexText m_attrCt;

	/**
	 * Indexes into MenuItemName or WANNENG_MENU for the popup currently open; m_nmenu says how
	 * many are used.
	 */
	private int[] m_menu = new int[2];
	private String[] m_StrHistory;
	/**
	 * Artifact modes; they match the m_state values that op 36 sends and that handleDoArtifact
	 * passes back to reqDoArtifact.
	 */
	private static final int ARTIFACT_DEFAULT = 1,
			ARTIFACT_TRANSFER_BLUE = 2, // 神器转换
			ARTIFACT_TRANSFER_GREEN = 3; // 神器转换（绿色属性）

	/**
	 * Clears the five input slots, creates the shared notice board and shows a waiting text until
	 * the first message arrives.
	 */
	public Interact(GameEngine ge) {

		this.ge = ge;
		for (int i = 0; i < m_input.length; i++) {
			m_input[i] = -1;
		}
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

	/**
	 * Labels for the pet bank popup, indexed through m_menu: 0 deposit, 1 withdraw, 2 cancel.
	 */
	private static final String[] MenuItemName = { "寄存", "取出", "取消" };

	private void actDialog(String s, String t) {

		acttype = INTERACT_DIALOG;
		interBox.init(s, null, t, null);
 
	}

	/**
	 * Relies on recv having filled option and optid first; interBox shows the option texts and
	 * reports the chosen index in its key result.
	 */
	private void actOption(String s, String t) {

		acttype = INTERACT_OPTION;
		dname = s;

		cursel = 0;

		interBox.init(s, option, t, null);
 
	}

	/**
	 * t becomes ctype and is later given to the backpack picker as the item type filter; m is the
	 * slot count. Every slot is emptied and m_state 1 shows the slot panel.
	 */
	private void actInputItem(int t, int m) {

		acttype = INTERACT_CASE;
		ctype = (byte) t;
		m_maxcase = m;
		for (int i = 0; i < 5; i++) {
			m_input[i] = -1;
		}
		cursel = 0;
		m_state = 1;

		interBox.init("提交物品", null, null, this);
 

	}

	/**
	 * The bank data is read before the screen is set up so that cursel and showfrom are reset. The
	 * cell geometry is copied from the gem grid so the bank cells line up with that layout, and
	 * the sort animation is placed relative to the screen centre.
	 */
	private void actBank(ReadStream rs) {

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

	/**
	 * Values of ctype for acttype 14; handleDoItem and drawNoticeContenct test the same numbers as
	 * literals.
	 */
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
	 * Returns 0 when the skill at idx can be learned, 1 when its level has reached the character
	 * level, 2 when a level or prerequisite rule fails (also for a bad index), 3 for too little
	 * money and 4 for too little qianneng. The checks run in that order and the first failure
	 * wins.
	 */
	private int canLearnSkill(int idx) {

		if (idx < 0 || idx >= skills.length) {
			return 2;
		}
		
		Role r = GameEngine.getChar();

		r.findSkill(skills[idx].id);
		
		int skillLevel =skills[idx].level;

		if (skillLevel >=r.level ) {
			return 1;
		}

		// Skills below 50 come in groups of four tiers: tier = ((id - 1) % 4) + 1, except 21 and
		// 22 (tier 1) and 23 and 24 (tier 3). Tier 2 needs character level 20 and the previous
		// skill at 20; tier 3 needs 40 and the two previous skills at 40; tier 4 needs 60 and the
		// three previous at 60. Example: id 7 gives (6 % 4) + 1 = 3, so skills 6 and 5 must both
		// reach 40.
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

				// findSkill returns the index in the character's skill list or -1 when not
				// learned, and getSkillBLv reads the learned level at that index.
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
		// Skills 51 to 70 need character level 40 and use tier = ((id - 51) % 4) + 1. Example: id
		// 54 gives tier 4, so skills 53, 52 and 51 must each be at 60.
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
		// Skills 101 to 121 need level 20; 121 is tier 1 and stands in as the earlier skill for
		// 110, 111 and 112. Example: id 103 gives ((103 - 101) % 4) + 1 = 3, so level 40 and
		// skills 102 and 101 at 40.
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

		// Cost checks come only after every rule above has passed.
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

	static int boxStartX1 = 181; // 第一个box的开始x坐标
	static int boxStartX2 = 171;
	static int boxStartX3 = 161;
	static int boxGapX2 = 161;
	static int boxGapX3 = 100;
	static int boxGapy = 70;
	static int boxStartY = 233; // 第一个box的开始y坐标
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
	private SuperListBox lineBanggoods;   //兑换商城 用到

	// 侠义榜
	private SuperListBox lineBangList; // 侠义榜列表
	private int pageBangList;//现在是排行排名信息的第几页
	// set while a next-page request of the bang list is pending
	boolean loadingBangList = false;//开始通信导致锁住信号灯
	// whether further pages of the bang list may be requested
	boolean needLoadBangList = true;//是否有必要发信请求新的数据
	private SuperListBox lineWeddingList;
	private SuperListBox lineBangHistory;
	private Image m_imgPopupBg;

	private Image m_imgPopupUnitSel;
	private Image m_imgPopupUnitUnsel;
	
	private SuperListBox lineLearnSkill; // 学习技能
    
	private Image m_imgGou;
	private Image m_imgSelKuang;  //框与既选中特效的钩

	private SuperListBox lineTradeCrystal; // 交易点栏目
	private SuperListBox lineRank;

	/**
	 * Draws the skill list on the left, the cost and prerequisite panel on the right and the
	 * selected skill's description at the bottom. Coordinates depend on MOBILE_SCREEN and
	 * MOBILE_CENTER.
	 */
	private void drawLearnSkill(Graphics g) // 学习
	{
		MainCanvas.drawSTWindow_MidScr(g, "学习技能", "确定", "返回");

		int h = Tools.GAP_32;

		int rightx = 414;
		int rightx2 = 466;
		int rightx3 = 593;
		int rightx4 = 645;

		int rightw = 105;

		int totalW = 740;
		int linew = 274;

		int linew2 = 0;

		int notebarx = 208;

		if (MainCanvas.MOBILE_SCREEN == 0)
		{
			totalW = 740;
			if (MainCanvas.MOBILE_CENTER)
			{
				MainCanvas.drawYellowBack(g, Tools.yellowStartX
						+ MainCanvas.CENTER_X, Tools.yellowStartY
						+ MainCanvas.CENTER_Y, 389, 243);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 401,
						Tools.yellowStartY + MainCanvas.CENTER_Y, 390, 243);

				MainCanvas.drawYellowBack(g, Tools.yellowStartX
						+ MainCanvas.CENTER_X, MainCanvas.CENTER_Y + 307, 780,
						110);

				rightx = MainCanvas.CENTER_X + 414;
				rightx2 = MainCanvas.CENTER_X + 466;
				rightx3 = MainCanvas.CENTER_X + 593;
				rightx4 = MainCanvas.CENTER_X + 645;

				rightw = 105;

				linew = 330;
				linew2 = 374;

				notebarx = MainCanvas.CENTER_X + 208;
			}
			else
			{
				MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY,
						389, 243);
				MainCanvas.drawYellowBack(g, 401, Tools.yellowStartY,
						390, 243);

				MainCanvas.drawYellowBack(g, Tools.yellowStartX, 307,
						780, 110);

				rightx = 414;
				rightx2 = 466;
				rightx3 = 593;
				rightx4 = 645;

				rightw = 105;

				linew = 330;
				linew2 = 374;

				notebarx = 208;
			}
		}
		else if (MainCanvas.MOBILE_SCREEN == 1)
		{
			totalW = 452;

			MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 234, 150);
			MainCanvas.drawYellowBack(g, 240, Tools.yellowStartY, 236, 150);

			MainCanvas.drawYellowBack(g, Tools.yellowStartX, 194, 472, 85);

			rightx = 240;
			rightx2 = 280;
			rightx3 = 350;
			rightx4 = 390;

			rightw = 65;

			linew = 194;
			linew2 = 224;

			notebarx = 138;

		}

		ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "技能名称", 20);
		ge.drawNoteBar(g, notebarx, Tools.noteBarY, "等级", 20);

		ge.drawNoteBar(g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.noteBarY + (Tools.scrollCap - 1)
				* h, "技能说明", 20);

		if (this.lineLearnSkill != null)
			this.lineLearnSkill.draw(g);

		MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 2, Tools.noteBarX1, (Tools.noteBarY + Tools.GAP_32),
				linew, Tools.GAP_32);

		// The focused row comes from the list box, not from the cursel field.
		int cursel = this.lineLearnSkill.getFocus();

		if (cursel >= 0 && cursel < skills.length)
		{
			// 潜能、金钱
			int dx = rightx;
			int dy = Tools.noteBarY;
			ge.drawNoteBar(g, dx, dy, "学习要求", 20);
			MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 2, dx, (dy + Tools.GAP_32), linew2, Tools.GAP_32);
			dy += h;
			h = Tools.GAP_32;
			g.setColor(0);

			dy += Tools.SUB_CHAR;
			g.drawString("潜能", dx, dy, 20);

			dx = rightx2;
			MainCanvas.getIns().drawInfoBar(g, dx,
					(dy - 3),
					rightw, 20);
			dx += 6;
			g.drawString(Integer.toString(skills[cursel].qianneng), dx, dy, 20);

			dx = rightx3;
			g.drawString("金钱", dx, dy, 20);
			dx = rightx4;
			MainCanvas.getIns().drawInfoBar(g, dx,
					(dy - 3),
					rightw, 20);
			dx += 6;
			g.drawString(Integer.toString(skills[cursel].money), dx, dy, 20);

			dx = rightx;
			dy += h;
			g.drawString("限制", dx, dy, 20);

			dx = rightx2;
			// 根据技能 id 计算前置要求的行数
			int jia;

			// jia repeats the tier formula of canLearnSkill so that the same number of
			// prerequisite rows is listed: one row of a plain limit for tier 1, then one, two or
			// three skill names with 20, 40 or 60.
			if (skills[cursel].id < 50)
			{
				if (skills[cursel].id == 21 || skills[cursel].id == 22)
					jia = 1;
				else if (skills[cursel].id == 23
						|| skills[cursel].id == 24)
					jia = 3;
				else
					jia = (skills[cursel].id - 1) % 4 + 1;

			}
			else if (skills[cursel].id < 71)
			{
				jia = (skills[cursel].id - 51) % 4 + 1;
			}
			else if (skills[cursel].id == 121)
			{
				jia = 1;
			}
			else
			{
				jia = (skills[cursel].id - 101) % 4 + 1;
			}

			// Tier 1 has no skill prerequisite, so only the character level rule is shown: none
			// below 50, 40 for the 51 to 70 group and 20 for the rest.
			if (jia == 1)
			{
				String limit;
				if (skills[cursel].id < 50)
				{
					limit = "无";
				}
				else if (skills[cursel].id < 71)
				{
					limit = "人物等级40";
				}
				else
				{
					limit = "人物等级20";
				}

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);

			}
			else if (jia == 2)
			{
				String limit;
				if (skills[cursel].id == 6)
				{
					limit = this.ge.findSkill(21).name + "20";
				}
				else if (skills[cursel].id == 18)
				{
					limit = this.ge.findSkill(22).name + "20";
				}
				else if (skills[cursel].id == 110)
					limit = this.ge.findSkill(121).name + "20";
				else
					limit = this.ge.findSkill(skills[cursel].id - 1).name
							+ "20";

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);

			}
			else if (jia == 3)
			{
				String limit;
				if (skills[cursel].id == 23)
				{
					limit = this.ge.findSkill(21).name + "40";
				}
				else if (skills[cursel].id == 24)
				{
					limit = this.ge.findSkill(22).name + "40";
				}
				else
					limit = this.ge.findSkill(skills[cursel].id - 1).name
							+ "40";

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);
				dy += h;
				if (skills[cursel].id == 7)
				{
					limit = this.ge.findSkill(21).name + "40";
				}
				else if (skills[cursel].id == 19)
				{
					limit = this.ge.findSkill(22).name + "40";
				}
				else if (skills[cursel].id == 111)
					limit = this.ge.findSkill(121).name + "40";
				else if (skills[cursel].id == 23)
					limit = this.ge.findSkill(6).name + "40";
				else if (skills[cursel].id == 24)
					limit = this.ge.findSkill(18).name + "40";
				else
					limit = this.ge.findSkill(skills[cursel].id - 2).name
							+ "40";

				g.drawString(limit, dx, dy, 20);

			}
			else
			{
				String limit;
				limit = this.ge.findSkill(skills[cursel].id - 1).name + "60";

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);
				dy += h;
				limit = this.ge.findSkill(skills[cursel].id - 2).name + "60";
				g.drawString(limit, dx, dy, 20);
				dy += h;
				if (skills[cursel].id == 8)
				{
					limit = this.ge.findSkill(21).name + "60";
				}
				else if (skills[cursel].id == 20)
				{
					limit = this.ge.findSkill(22).name + "60";
				}
				else if (skills[cursel].id == 112)
					limit = this.ge.findSkill(121).name + "60";
				else
					limit = this.ge.findSkill(skills[cursel].id - 3).name
							+ "60";
				g.drawString(limit, dx, dy, 20);
			}

			if (cursel >= 0)
			{
				// When the description has not arrived yet nothing is drawn; recv and
				// handleLearnSkill ask the server for it.
				SkillDef sd = ge.findSkill(skills[cursel].id);
				String desc = sd.desc;
				if (desc != null)
				{
					Tools.DrawRunText(g, desc, Tools.startLineX, Tools.noteBarY
							+ (Tools.scrollCap) * h + Tools.SUB_CHAR, totalW, 4, 0);
				}
				MainCanvas.drawLines(g, 0xe3b869, 2, Tools.startLineX,
						Tools.noteBarY + (Tools.scrollCap) * h, totalW, Tools.GAP_32);
			}

			// m_state 1 is the refusal tip that handleLearnSkill opens.
			if (m_state == 1)
				interBox.draw(g);
		}
	}

	private void drawBangMoney(Graphics g)
	{

		InputBoard.getIns().draw(g);

	}

	/**
	 * Shows 8 tabs of 40 cells (10 per row, 4 rows); cell i of tab t is m_bank[t * 40 + i]. Item
	 * definitions and images are looked up lazily the first time a cell is drawn.
	 */
	private void drawBank(Graphics g)
	{
		Role r = GameEngine.getChar();
		MainCanvas.drawSTWindow_MidScr(g, "钱  庄", "确定", "取消");

		MainCanvas.drawYellowBack(g, Tools.yellowStartX
				+ MainCanvas.CENTER_X, Tools.yellowStartY
				+ MainCanvas.CENTER_Y, 110,
				Tools.yellowHeight);
		MainCanvas
				.drawYellowBack(g, MainCanvas.CENTER_X + 125, Tools.yellowStartY
						+ MainCanvas.CENTER_Y, 663, Tools.yellowHeight);

		MainCanvas.drawSelectBackDefault(g,
				MainCanvas.CENTER_X + 15,
				MainCanvas.CENTER_Y + 66, 99, 344);
		int i;
		for (i = 0; i < 8; i++)
		{
			if (curtab == i)
				g.setColor(0x4ffdff);
			else
				g.setColor(0xffffff);
			int w = Tools.tabWidth;
			int h = Tools.tabHeight;
			g.setClip(Tools.tabStartX, Tools.tabStartY + i * 42, w, h);
			MainCanvas.drawFilledBack(g, m_imgBankTab, Tools.tabStartX, i * 42
					+ Tools.tabStartY, 92, 40, 10);
			g.drawSizedString("第" + (i + 1) + "页", 20, (w >> 1)
					+ Tools.tabStartX, Tools.tabStartY + i * 42 + 8, 17);
		}
		Tools.clipGame(g);

		MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 132, Tools.yellowStartY
				+ 4 + MainCanvas.CENTER_Y, 650, Tools.yellowHeight
				- 62);
		for (i = 0; i < 40; i++)
		{
			// 每行10个
			int dx = bankItemStartX + bankItemsGapX * (i % 10);
			int dy = bankItemStartY + bankItemsGapY * (i / 10);
			// From tab 2 on, cells at or beyond getAviableBank are drawn with the locked
			// background.
			if (curtab > 1 && (i >= this.getAviableBank()))
				ItemsGrid.drawItemBack3(g, dx, dy);
			else
				ItemsGrid.drawItemBack(g, dx, dy);
			if (i == cursel)
				ItemsGrid.drawItemBack2(g, dx, dy);
			int ind = curtab * 40 + i;
			if (this.m_bank != null)
			{
				PItem pi = m_bank[ind];
				if (pi != null)
				{
					if (pi.m_item == null)
						pi.m_item = ge.getItem(pi.m_id);
					if (pi.m_item.isOK())
					{
						if (pi.m_image == null)
							pi.m_image = ImageManager.getIns()
									.getItemImage(pi.m_item.m_pic);
						if (pi.m_image != null)
							ItemsGrid.drawItemImg(g, pi.m_image, dx
									+ bankItemOffX, dy + bankItemOffY,
									Graphics.TOP | Graphics.LEFT);
						if (pi.m_num > 1)
							GameEngine.drawPItemNum(g, dx, dy + 2,
									pi.m_num);
						if (pi.m_locked)
							Tools.drawImage(g,
									ItemsGrid.imgLock, dx + 44, dy + 44);
					}
				}
			}
		}

		g.setColor(0);

		int sx = bankItemStartX - 2;
		int sy = bankItemStartY + bankItemsGapY * 4 + 12;
		MainCanvas.getIns().drawInfoBar(g, sx - 4,
				sy - 3, 320, 20);

		if (cursel >= 0 && m_bank != null)
		{
			g.setColor(0);
			int idx = curtab * 40 + cursel;
			PItem pi = m_bank[idx];
			if (pi != null)
				ge.drawSimpleDesc(g, pi, null, sx, sy, 0, 320);
			else
			{
				// Indexes from 80 (the first cell of tab 2) belong to the extension; one at or
				// beyond m_nPermanentBankCell + 80 is unopened. Example: 40 permanent cells leave
				// indexes 120 and up, tab 3, unopened.
				if (idx >= 8 + 2 * 36) // 扩展仓库格
				{
					g.setColor(0);
					if (idx >= r.m_nPermanentBankCell + 8 + 2 * 36) // 未开启
					{
						Tools.DrawRunText(
								g,
								"该仓库格尚未开启，可通过十妖"
										+ "副本获得道具开启。", sx, sy, 320,
								5, 0);
					}
				}

			}
		}
		g.setColor(0);
		g.drawString("存款", sx + 320 + 28, sy, 20);
		MainCanvas.getIns().drawInfoBar(g, sx + 348 + 48,
				(sy - 3), 186, 20);
		g.drawString(Integer.toString(bankMoney), sx + 348 + 56, sy, 20);

		// While sorting is disabled the remaining cooldown is CD_TOTAL minus whole seconds since
		// the sort; 12 s after a sort it shows 18, and reaching 0 re-enables sorting from here.
		if (m_canSort)
			m_aniSort.DrawFrame(g, 0, 12, m_aniPosX, m_aniPosY,
					0);
		else
		{
			int cdtime = CD_TOTAL
					- (int) (System.currentTimeMillis() - GameEngine.m_cdStart)
							/ 1000;
			m_aniSort.DrawFrame(g, 0, 0, m_aniPosX, m_aniPosY,
					0);
			if (cdtime > 0)
			{
				g.setColor(0xffffff);
				g.drawSizedString("" + cdtime, 20, m_aniPosX, m_aniPosY - 12,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			else
				this.m_canSort = true;
		}

		// Overlays by m_state: 1 is the cell popup, 2 the item info panel with its scrollbar, 3
		// the withdraw quantity board.
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
		{
			interBox.draw(g);
			if (total2 > capacity2)
				ScrollBar.getIns2().drawAviable(g);
			else
				ScrollBar.getIns2().drawUnaviable(g);
		}

		if (m_state == 3)
			InputBoard.getIns().draw(g);
	}

	/**
	 * interBox.draw calls back into drawNoticeContenct, which paints the slots for the current
	 * ctype; the backpack picker is drawn on top while m_state is 2 (and also 4 for ctype 12 and
	 * 14). The mall shortcut appears only while no tip is showing.
	 */
	private void drawDoItem(Graphics g)
	{
		if (ctype == 1)
		{
			interBox.draw(g);
			if (m_showtip == false)
				ge.drawHotKeySingle(g,
						GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
						Tools.goNbEShopBtnY);
			Tools.drawImage(g, Hint.getIns().imgIcon,
					Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);

			if (m_state == 2)
				m_backpack.draw(g);
			if (m_showHint)
				Hint.getIns().draw(g);
		}
		else if (ctype == 2)
		{
			interBox.draw(g);
			if (m_showtip == false)
				ge.drawHotKeySingle(g,
						GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
						Tools.goNbEShopBtnY);
			if (m_state == 2)
			{
				m_backpack.draw(g);
			}
		}
		else if (ctype == 3)
		{
			interBox.draw(g);
			if (m_showtip == false)
				ge.drawHotKeySingle(g,
						GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
						Tools.goNbEShopBtnY);
			if (m_state == 2)
			{
				m_backpack.draw(g);
			}
		}
		else if (ctype == 4)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 5)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 6)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 12 || ctype == 14)
		{
			interBox.draw(g);

			if (m_showtip)
				interBox.draw(g);

			Tools.drawImage(g, Hint.getIns().imgIcon,
					Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
			if (m_showHint)
				Hint.getIns().draw(g);
			if (m_state == 2 || m_state == 4)
				m_backpack.draw(g);
		}
		else if (ctype == 7 || ctype == 11)
		{
			if (m_state == 3)
				interBox.draw(g);
			else
			{
				interBox.draw(g);
				if (m_state == 2)
					m_backpack.draw(g);
			}
		}
		else if (ctype == 8 || ctype == 9)
		{
			interBox.draw(g);

			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 10)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
	}

	/**
	 * m_state 1 shows the row popup and 2 the detail panel of the chosen player.
	 */
	private void drawRank(Graphics g) // 排行榜
	{
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "排行榜", "确定",
				"返回");
		ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "名称", 20);
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, this.dname, 20);

		if (this.lineRank != null)
			lineRank.draw(g);

		MainCanvas.drawLinesDeFault(g);

		if (m_state == 1)
			PopupList.getIns().draw(g);
		else if (m_state == 2)
			PlayerInfo.getIns(ge).draw(g);
	}
			
	/*------------------------------------------------------------------------------*		
					 * 绘制兑换商店界面
	 *------------------------------------------------------------------------------*/		
	       private void drawBangGoods(Graphics g) 
		 {
		 	//绘制标题以及分割线
			MainCanvas.getIns().drawST_BK(g,  "帮贡商店","确定","返回");
			//白色背景上标题和分割线   
			g.setColor(0x000000);
	
	        //加上我现有的帮贡
	         int dx = Tools.noteBarX1;
		     // Shows the character's banggong read from the Role each frame, followed by the goods
		     // table whose rows are drawn by drawCommonLineFront for acttype 21.
		     int dy = Tools.startLineNOBarY;
		     String s = "我的帮贡";
		     g.drawString(s,dx,dy,Graphics.LEFT|Graphics.TOP);
			 dx += Tools.getW(s);
			 MainCanvas.getIns().drawInfoBar(g,dx,dy-3,Const.SCREEN_WIDTH>>1,20);
			 g.drawString(Integer.toString(GameEngine.getChar().m_banggong),dx+6,dy,Graphics.LEFT|Graphics.TOP);
				
			//绘制表头
			ge.drawNoteBar(g, Tools.noteBarX1,Tools.startLineNOBarY+Tools.GAP_32,"类  型",Graphics.LEFT|Graphics.TOP);
			ge.drawNoteBar(g, Tools.noteBarX2,Tools.startLineNOBarY+Tools.GAP_32,"物  品",Graphics.LEFT|Graphics.TOP);
			ge.drawNoteBar(g, Tools.noteBarX3,Tools.startLineNOBarY+Tools.GAP_32,"兑 换 数",Graphics.LEFT|Graphics.TOP);
			if(lineBanggoods!=null)
			{
				lineBanggoods.draw(g);
			}

			MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
					Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);
			
				
	    }
		
			 /**
			  * Header uses exTitle from op 99; the balance is dname and m_exScore, and m_state 1
			  * shows the quantity board opened by handleExchangeList.
			  */
			 private void drawExchangeList(Graphics g) 
		  {
			MainCanvas.getIns().drawST_BK(g,  exTitle+"兑换","确定","返回");
			//白色背景上标题和分割线   
            int sp = 100;
			//画出表头信息
			ge.drawNoteBar3(g, Tools.noteBarX1,Tools.startLineNOBarY,"序号",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
			ge.drawNoteBar3(g, Tools.noteBarX1+180,Tools.startLineNOBarY,"物品",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
			ge.drawNoteBar3(g, Tools.noteBarX1+380,Tools.startLineNOBarY,exTitle,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
			MainCanvas.getIns().drawInfoBar(g,Tools.noteBarX1+540,Tools.startLineNOBarY+4,220,20);
			g.setColor(0x000000);
			g.drawString(dname+": "+m_exScore, Tools.noteBarX1+540+6,Tools.startLineNOBarY+6,Graphics.LEFT|Graphics.TOP);

			if(lineBanggoods!=null)
			{
				lineBanggoods.draw(g);
			}
			MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
					Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);
			
			if(m_state==1) //表明在选择输入的数字    输入数字选择窗口
				InputBoard.getIns().draw(g);		
		 }

	/**
	 * Same table as the exchange list with an attribute column; m_state 1 shows the stone choice
	 * popup opened by handleWanNengExchange.
	 */
	private void drawWanNengExchange(Graphics g)
	{
		MainCanvas.getIns().drawST_BK(g,  exTitle+"兑换","确定","返回");
		//白色背景上标题和分割线
        int sp = 100;
		//画出表头信息
		ge.drawNoteBar3(g, Tools.noteBarX1,Tools.startLineNOBarY,"序号",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		ge.drawNoteBar3(g, Tools.noteBarX1+280,Tools.startLineNOBarY,"属性",sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		MainCanvas.getIns().drawInfoBar(g,Tools.noteBarX1+540,Tools.startLineNOBarY+4,220,20);
		g.setColor(0x000000);
		g.drawString(dname+": "+m_exScore, Tools.noteBarX1+540+6,Tools.startLineNOBarY+6,Graphics.LEFT|Graphics.TOP);

		if(lineBanggoods!=null)
		{
			lineBanggoods.draw(g);
		}
		MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
				Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);

		if(m_state==1) //弹出选择列表
			PopupList.getIns().draw(g);
	}
		        
		        /**
		         * Column headers are dname, dname2 and question, all received in op 96.
		         */
		        private void drawInfoList(Graphics g) 
		        {
					MainCanvas.getIns().drawST_BK(g,  exTitle,"确定","返回");
					//白色背景上标题和分割线   
		            int sp = 100;
					//画出表头信息
						
					ge.drawNoteBar3(g,Tools.noteBarX1,Tools.startLineNOBarY,dname,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
					ge.drawNoteBar3(g, Tools.noteBarX1+180,Tools.startLineNOBarY,dname2,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		        	ge.drawNoteBar3(g, Tools.noteBarX1+480,Tools.startLineNOBarY,question,sp,Graphics.LEFT|Graphics.TOP,0xffffff);
		        	if(lineBanggoods!=null)
					{
						lineBanggoods.draw(g);//绘制项目的具体数据
					}
					MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 1, Tools.startLineX,
							Tools.startLineY+Tools.GAP_32, Tools.lineWidth, Tools.GAP_32);
				
		        	
		        }

		//绘制提升红色剑灵弹框
		private void drawRedJlPromot(Graphics g) {
			// m_jlTouchSx and m_jlTouchSy are set here and read by handleRedJlPromot for hit
			// tests, so they stay 0 until the screen has been drawn once.
			interBox.draw(g);     //  绘制阴影背景以及表格920*560 以中央位置起始

			
			 m_jlTouchSx = NoticeBoard.startX + 56;
			 m_jlTouchSy = NoticeBoard.startY + 148;
			 	

				//贴文字
			g.setColor(0);
			g.drawString("红色剑灵可以在这里提升基础属性成长率！", m_jlTouchSx-36,m_jlTouchSy-92,Graphics.LEFT|Graphics.TOP);
			g.setColor(0xaaaaaa);
 			g.drawSizedString("注：合成保护咒可以保护基础属性成长率不被降低！", 18, m_jlTouchSx-36, NoticeBoard.startY+NoticeBoard.height-80, Graphics.LEFT|Graphics.TOP);


			
			ItemsGridNew.drawItemBg(g, 0,  m_jlTouchSx,m_jlTouchSy);

			int costPosX = NoticeBoard.startX + 408 ;
			int costPosY = NoticeBoard.startY+ 92;
			//蓝色底纹1 合成材料
			ItemsGridNew.drawItemBg(g, 0, costPosX, costPosY);
			//蓝色底纹2 保护咒
			ItemsGridNew.drawItemBg(g, 0, costPosX, costPosY+104);
			int lockPosY = costPosY + 104 + 28;
			
			Tools.drawImage(g, m_imgSelKuang,0,36,18,18,costPosX-20,lockPosY);
			if(m_useBaohu)
				Tools.drawImage(g, m_imgGou,costPosX-20,lockPosY);


		

			Role r = GameEngine.getChar();
			// The first cost slot is pack item 2799 and shows the pack count against m_selLockCnt,
			// the number of locked attributes; the second is item 2793 and shows 1 needed when
			// protection is on, 0 otherwise.
			PItem pi = new PItem(2799);
			if(pi.m_item==null)
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			if(pi.m_image==null)
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			if (pi != null) {
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image, costPosX + 14,
							costPosY + 14, Graphics.LEFT | Graphics.TOP);

				int num = r.findPackNum(2799);
				GameEngine.drawDigit3TwoNumHCenter(g, costPosX + 32, costPosY + 38, num, m_selLockCnt);

				g.setColor(0x9400D3);
				g.drawSizedString(pi.m_item.m_name,16,costPosX + 24, costPosY + 50, 3);
			}

			PItem pi1 = new PItem(2793);
			if(pi1.m_item==null)
				pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
			if(pi1.m_image==null)
				pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
			if (pi1 != null) {
				if (pi1.m_image != null)
					ItemsGrid.drawItemImg(g, pi1.m_image, costPosX + 14,
							costPosY + 14 + 104, Graphics.LEFT | Graphics.TOP);
					
				int num = r.findPackNum(2793);
				GameEngine.drawDigit3TwoNumHCenter(g, costPosX + 32, costPosY + 104 + 38, num, m_useBaohu?1:0);
				g.setColor(0x9400D3);
				g.drawSizedString(pi1.m_item.m_name,16,costPosX + 24, costPosY + 104+ 50, 3);
			}

			// The selection and name images are loaded on the first frame in which m_imgSelKuang
			// is still null.
			if (m_imgSelKuang == null) {
				imgdzJLName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name_s.png");
				imgdzNameDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit_s.png");
				imgdzJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv_s.png");

				m_imgSelKuang = Tools.loadImageCommon("/res/pic/tianduan/danxuan.png");	
				m_imgGou = Tools.loadImageCommon("/res/pic/tianduan/gou.png");
			}

			int rectX = m_jlTouchSx + 98;
			int rectY = m_jlTouchSy - 58;

			// Attribute box at (m_jlTouchSx + 98, m_jlTouchSy - 58); rows start 32 below it and
			// are 24 apart, the same rectangle handleRedJlPromot tests at startX + 172, startY +
			// 122.
			EquipTianDuan.drawAttrRect(g, rectX, rectY, 168);
			g.setColor(0);
			g.drawSizedString("基础属性", 18, rectX+66, rectY+3, Graphics.LEFT | Graphics.TOP);

			Image imgJl = ImageManager.getIns().getItemImage(2385);

			//画属性
			if (m_curJlSel>=0&&m_subState==0)
			{
				RedJianLing jl = m_redJL[m_curJlSel];
				if (jl != null) {
					if (m_jlEffBgAnim[m_curJlSel] != null)
					{
						m_jlEffBgAnim[m_curJlSel].DrawAni(g, m_jlTouchSx + 24 , m_jlTouchSy+24, 0);
					}

					if(imgJl!=null)
					{
						ItemsGridNew.drawItemImg(g, imgJl, m_jlTouchSx+12 , m_jlTouchSy+14, Graphics.LEFT | Graphics.TOP);
					}

				
					// Each row shows a lock box (ticked when bit i of m_selLock is set), the
					// growth percent, the name and the value; the name index is attrType - 7, so
					// attribute types start at 7.
					final int n = jl.attrNum;
					
					int leftSx = rectX+18;
					int leftSy = rectY+32;

					g.setColor(0xff0000);
				
					for (int i = 0; i < n; i++) {
						Tools.drawImage(g, m_imgSelKuang,0,36,18,18,leftSx-2,leftSy+4+i*24);
						if((m_selLock&(0x0001<<i))!=0)
							Tools.drawImage(g, m_imgGou,leftSx-2,leftSy+2+i*24);
						String str = "["+jl.totalGrow[i]+"%] "+Const.JianLingBasicAttrName[jl.attrType[i]-7]+" "+jl.attrVal[i];
					
						g.drawSizedString(str, 18, leftSx+32, leftSy + i*24, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
			
			// The choice list shows at most 6 rows of 54 px, centred on the slot: sy = m_jlTouchSy
			// - (n / 2) * 54 - (25 when n is odd) + 25. Example: 3 rows give m_jlTouchSy - 54.
			if(m_subState == 1)
			{
				int nUnit = nskill;
				if(nUnit > 6)
					nUnit = 6;
				
				int halfUnit = 0;
				if(nUnit % 2 == 1)
					halfUnit = 50/2;
				
				int sy = (m_jlTouchSy - nUnit / 2 * 54 - halfUnit)+25;
				
				MainCanvas.drawFilledBack(g, m_imgPopupBg,  m_jlTouchSx + 52 ,sy - 8 , 176, nUnit * 54 + 8+8,10);
				if(lineLearnSkill!=null)
				{
					lineLearnSkill.drawWithoutSBar(g);
				}
			}
		}

		/**
		 * exType 1 is the accessory inherit screen; anything else is the equipment upgrade screen
		 * with a success rate instead of an attribute list.
		 */
		private void drawEquipInherit(Graphics g) {
			if(exType==1) {
				MainCanvas.drawSTWindow_MidScr(g,  "饰品继承","继承","返回");
			}
			else {
				MainCanvas.drawSTWindow_MidScr(g,  "装备升阶","升阶","返回");
			}
			MainCanvas.drawYellowBack(g,  Tools.yellowStartX+MainCanvas.CENTER_X,  Tools.yellowStartY + MainCanvas.CENTER_Y, 569, 109);
			MainCanvas.drawYellowBack(g,  MainCanvas.CENTER_X+584,  Tools.yellowStartY + MainCanvas.CENTER_Y, 206, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g,  Tools.yellowStartX +MainCanvas.CENTER_X,  MainCanvas.CENTER_Y+174, 569, 240);
			
			MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X+18, MainCanvas.CENTER_Y+182, 69, 218);
			MainCanvas.drawLines(g,0xe3b869, 3, MainCanvas.CENTER_X+94, MainCanvas.CENTER_Y+245, 474, 75);
			 MainCanvas.drawLines(g, 0xe3b869, 9, Tools.noteBarX3 , Tools.noteBarY+Tools.GAP_32*2, 170, 28);   //描边
			//绘制注意描述内容 
			Role r = GameEngine.getChar();
			int linex = MainCanvas.CENTER_X+19;
			int liney = MainCanvas.CENTER_Y + 78;
			int linew = 548;
			int linesub = 26;
			String info = null;
			if(exType == 1)
				info = "只有天锻过的饰品才能继承，神器饰品是无法继承的。";
			else
				info = "升阶成功装备等级提升，失败装备无损伤，但会损失添加的炼化石。升阶成功率与炼化石等级和数量有关。";
			g.setColor(0);
			int line = Tools.DrawTextWarp(g,
					info,
					linex, liney, linew,
					0, Tools.GAP_32);
			MainCanvas.drawLines(g, 0xe3b869, line, linex, liney + linesub, linew, Tools.GAP_32);  

			int dx = MainCanvas.CENTER_X+24;
			int dy = MainCanvas.CENTER_Y+188;
			
			// Three slots 75 px apart; slot 0 holds the main item and slot 1 the material, with a
			// hint text when a slot is empty.
			for (int i = 0; i < 3; i++) {
				ItemsGrid.drawItemBack(g, dx, dy);
				if (i == cursel) {
					ItemsGrid.drawItemBack2(g, dx, dy);
				}
				PItem pi = null;
				if (m_input[i] >= 0){
					pi = r.getPack(m_input[i]);
				}
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null)
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null)
						ItemsGrid.drawItemImg(g, pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,Graphics.LEFT|Graphics.TOP);

					// 单个物品数量
					if (m_innum[i] > 1) {
						int offx;
						if (m_innum[i]>9)
							offx = 18;
						else
							offx = 12;
						GameEngine.drawDigit3(g, 0, dx + ItemsGrid.itembackW - offx,
								dy + ItemsGrid.itembackW - 12, m_innum[i]);
					}

					// 文字描述
					Backpack.drawTdEquipName(pi, g, dx + 72,
							dy + 21);
				} else if(i==0){ // 默认提示
					g.setColor(0xaaaaaa);
					if(exType!=1)
						g.drawString(" 请添加需要升阶的装备", dx + 72,
								dy + 21,Graphics.LEFT|Graphics.TOP);
					else
						g.drawString("请添加需要继承的饰品", dx + 72,
								dy + 21,Graphics.LEFT|Graphics.TOP);
				} else if(i==1) {
					// In inherit mode the hint names the white item the main accessory needs.
					// Below 10000 the id is id + 1; otherwise it is (id % 10000) / 10 + 1, moved
					// down by 9 inside 413-418, 465-470 and 513-518. Example: 14150 gives 415 + 1
					// = 416, which becomes 407. handleEquipInherit limits the picker with the same
					// id.
					if(exType==1) {
						if (m_input[0] >= 0 && m_input[1] < 0) {
							pi = r.getPack(m_input[0]);
							int id;
							if (pi.m_id < 10000) {
								id = pi.m_id + 1;
							} else {
								id = (pi.m_id % 10000) / 10 + 1;
								// 紫色变白色
								if (id >= 413 && id <= 418) {
									id -= 9;
								// 天锻, 紫色变白色
								} else if (id >= 465 && id <= 470) {
									id -= 9;
									// 橙色变白色
								} else if (id >=513 && id <= 518) {
									id -= 9;
								}
							}
							
							pi = new PItem(id);
							if(pi.m_item==null)	pi.m_item = ItemManager.getInstance().getItem(id);

							g.setColor(0xaaaaaa);
							g.drawString("请添加白色的"+pi.m_item.m_name, dx + 72,
									dy + 21,Graphics.LEFT|Graphics.TOP);

						}
					}
					else
					{
						if(m_input[1]<0){
							g.setColor(0xaaaaaa);
							g.drawString("请添加炼化石", dx + 72,
									dy + 21,Graphics.LEFT|Graphics.TOP);
						}
					}
				}
				dy+=75;
			}

			int dx1 = Tools.noteBarX3;
			int dy1 = Tools.noteBarY;
			if(exType==1)
			{
				ge.drawNoteBar(g, dx1,dy1,"饰品属性",Graphics.LEFT|Graphics.TOP);
				
				// The attribute text is built lazily; handleEquipInherit clears m_attrCt when slot
				// 0 changes so the next frame rebuilds it.
				if(m_attrCt==null && m_input[0]>=0) {
					initItemAttrSbar();
				}
				
				if(m_attrCt!=null) {
					if(!sbarInited) {
						// The scrollbar is placed once per built text, showing m_capacity lines of
						// 20 px.
						m_attrInfoSBar.init(dx1 + 290, dy1, m_capacity * 20, 8, m_capacity);
						sbarInited = true;
					}
					
					m_total = m_attrCt.getLine();
					if (m_total > 0)
						m_attrInfoSBar.setTotal(m_total);
					m_attrCt.drawSmallSized(g, m_attrCt, dx1, dy1 + 58, m_showfrom
							+ 1, m_capacity, 22);
				}
			}
			else
			{
				// In upgrade mode exTitle holds the rate text received with op 97 type 2.
				ge.drawNoteBar(g, dx1,dy1,"升阶成功率",Graphics.LEFT|Graphics.TOP);
				if(m_input[0]>=0) {
					g.setColor(0xff0000);
					g.drawString("成功率:"+exTitle,  dx1+8, dy1+58, Graphics.LEFT | Graphics.TOP);
				}
			}
			
			// 背包
			if (m_state == 1)
				m_backpack.draw(g);
		}
		
		/**
		 * Builds the scrollable attribute text for the item in slot 0 and a new scrollbar, made
		 * the canvas target for scroll input; m_capacity fixes 8 visible lines.
		 */
		private void initItemAttrSbar()
		{
			PItem pi = GameEngine.getChar().getPack(m_input[0]);
			if(pi!=null) {
				m_attrInfoSBar = new ScrollBar();
				sbarInited = false;
				MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);
				m_capacity = 8;

				String s = GameEngine.makeEquipAttr(pi,false).toString();
				if(s==null)
					m_attrCt = null;
				else {
					m_attrCt = null;
					m_attrCt = new ComplexText();
					m_attrCt.MakeText(s, 200);
				}
			}
		}

	/**
	 * Two rows, 100 px apart: row 0 shows the unbound count m_value, row 1 the bound count m_rate.
	 * The radio mark follows cursel, and the input board appears in m_state 1 (deposit) and 2
	 * (withdraw).
	 */
	private void drawJianhunBank(Graphics g) {
		interBox.draw(g);
		int diffx = 120, diffy = 88, gap = 100;
		int startX = NoticeBoard.startX, startY = NoticeBoard.startY;
		int curX, curY;
		int anchor;
		Image img;
		
		Image closeImg = Tools.loadImageCommon("/res/pic/newUI/close_s.png");
		Tools.drawImage(g, closeImg, 
				NoticeBoard.startX + 464, NoticeBoard.startY + 10);
		img = ImageManager.getIns().getItemImage(2409);
		Image img_jl = Tools.loadImageCommon("/res/pic/newUI/jianlingSumType.png");
		int i;
		g.setColor(0);
		String str;
		anchor = Graphics.HCENTER | Graphics.VCENTER;
		for (i = 0; i < 2; i++) {
			curX = startX + diffx;
			curY = startY + diffy + i * gap;
			ItemsGrid.drawItemBack(g, curX, curY);
			Tools.drawImage(g, img, curX + 12, curY + 12);
			Tools.drawImage(g, img_jl, 0, 0, 20, 20, 
					startX + diffx - 30, startY + diffy + 36 + i * gap);
			if (cursel == i) {
				Tools.drawImage(g, img_jl, 20, 0, 20, 20, 
						startX + diffx - 30, startY + diffy + 36 + i * gap);
			}
			MainCanvas.getIns().drawInfoBar(g, curX + 100, curY + 26, 200, 20);
			if (i == 0) {
				InputBoard.drawIntWithColor(g, curX + 106, curY + 30, m_value);
				
				str = "剑魂";
				g.drawSizedString(str, 18, curX - 71 + 100, curY + 60, anchor);
			} else {
				InputBoard.drawIntWithColor(g, curX + 106, curY + 30, m_rate);
				str = "剑魂(绑)";
				g.drawSizedString(str, 18, curX - 71 + 100, curY + 60, anchor);
			}
		}
		if (m_state == 1
				|| m_state == 2) {
			InputBoard.getIns().draw(g);
		}
	}

	private void drawBangHistory(Graphics g) {
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "历史记录", "确定", "返回");
		if (lineBangHistory != null) {
			lineBangHistory.draw(g);
		}
		MainCanvas.drawLines(
				g, 0xe3b869, 8, 
				Tools.startLineX, Tools.startLineNOBarY, Tools.lineWidth, Tools.GAP_32);
	}

	private void drawWeddinglist(Graphics g) {
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "婚姻殿堂", "确定", "返回");
		if (lineWeddingList != null)
			lineWeddingList.draw(g);
		MainCanvas.drawLines(
				g, 0xe3b869, 9, 
				Tools.startLineX, 60, Tools.lineWidth, Tools.GAP_32);
	}
	/**
	 * The three tabs show the sort order in m_page; m_state 1 is the row popup and 2 the detail
	 * board from handleHunting.
	 */
	private void drawHunting(Graphics g) {
		//画外面的窗口..........
		MainCanvas.drawSTWindow_MidScr(g, "通缉榜", "确定", "返回");
		MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);
		//画tab
		int x = Tools.tabStartX, y = Tools.tabStartY;
		int i;
		for(i = 0; i < 3; i++){
			if(m_page == i)
				g.setColor(0x4ffdff);
			else
				g.setColor(0xa8a8a8);
			ge.drawTabBar(g, x, y + Tools.tabSpace * i, strHunting[i], 20);
		}
		//画正文........
		{
			x = Tools.noteBarX11;
			y = Tools.noteBarY;
			ge.drawNoteBar(g, x, y, "目标名称", 20);
		}
		{
			x = Tools.noteBarX2;
			ge.drawNoteBar(g, x, y, "目标状态", 20);
		}
		{
			x = Tools.noteBarX3;
			ge.drawNoteBar(g, x, y, "悬赏金额", 20);
		}
		if (lineHunting != null) {
			lineHunting.draw(g);
		}
		MainCanvas.drawLines(
				g, 0xe3b869, Tools.scrollCap,
				Tools.noteBarX11, Tools.noteBarY + Tools.GAP_32, Tools.lineWidth11, Tools.GAP_32);
		
		{
			if (m_state == 1) {
			PopupList.getIns().draw(g);
			} else if (m_state == 2) {
				interBox.draw(g);
			}
		}
	}

	/**
	 * m_rank[m_nrank] is the extra entry op 29 adds after the goods, holding the player's five
	 * crystal amounts.
	 */
	private void drawTradCrystal(Graphics g) {
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "晶石商店", "确定", "返回");
		g.setColor(0);
		int startx = 15 + 1;
		int starty = 52 + 3;
		
		g.drawString("物品", startx, starty, 20);
		startx += 83;
		MainCanvas.getIns().drawInfoBar(g, startx, starty - 3, 496, 20);
		String tmps = "金" + m_rank[this.m_nrank].value;
		tmps += "木" + m_rank[this.m_nrank].value2;
		tmps += "水" + m_rank[this.m_nrank].value3;
		tmps += "火" + m_rank[this.m_nrank].value4;
		tmps += "土" + m_rank[this.m_nrank].value5;
		g.drawString(tmps, startx + 6, starty, 20);
		
		startx = 16;
		starty += 31;
		ge.drawNoteBar(g, startx, starty, "类  型", 20);
		startx += 209;
		ge.drawNoteBar(g, startx, starty, "物  品", 20);
		startx += 259;
		ge.drawNoteBar(g, startx, starty, "所需水晶", 20);
		if (lineTradeCrystal != null)
			lineTradeCrystal.draw(g);
		MainCanvas.drawLines(
				g, 0xe3b869, 7, Tools.startLineX, 117, Tools.lineWidth, Tools.GAP_32);
	}

	/**
	 * m_state 2 replaces the whole bank view with the pet picker; otherwise the grid and details
	 * are drawn by the widgets through drawAnchor.
	 */
	private void drawPetBank(Graphics g) {
		if (m_state == 2) {
			m_petshow.draw(g);
		} else {
			MainCanvas.drawSTWindow_MidScr(g, "宠物仓库", "确定", "返回");
			if (MainCanvas.MOBILE_SCREEN == 0) {
				MainCanvas.drawYellowBack(g,
						Tools.yellowStartX + MainCanvas.CENTER_X,
						Tools.yellowStartY + MainCanvas.CENTER_Y, 260,
						Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, 272 + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 519, Tools.yellowHeight);
			}
			if (w_pet_bank != null)
				w_pet_bank.draw(g);
			if (w_pet_bank_info != null)
				w_pet_bank_info.draw(g);
			if (m_state == 1) {
				PopupList.getIns().draw(g);
			}
			if (m_showtip) {
				interBox.draw(g);
			}
		}
	}

	//晶石需求文字, 全为0时表示任意晶石
	private String getCristalstr(GObject obj) {
		String str = "";
		if (obj.value > 0)
			str += "金" + obj.value;
		if (obj.value2 > 0)
			str += "木" + obj.value2;
		if (obj.value3 > 0)
			str += "水" + obj.value3;
		if (obj.value4 > 0)
			str += "火" + obj.value4;
		if (obj.value5 > 0)
			str += "土" + obj.value5;
		if (obj.value == 0 && obj.value2 == 0 && obj.value3 == 0
				&& obj.value4 == 0 && obj.value5 == 0)
			str = "任意1晶石";
		return str;
	}

	/**
	 * m_state 3 and 4 are the bounty edit page (4 adds the amount board); the other states show
	 * the list of the player's own targets.
	 */
	private void drawMyHunting(Graphics g) {
			if (m_state == 3 || m_state == 4) {
				drawChangeHunting(g);
				if(m_state == 4)
					InputBoard.getIns().draw(g);
			}
			else
			{
				MainCanvas.drawSTWindow_MidScr(g, "通缉榜", "确定", "返回");
				MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);
				//画tab
				int x = Tools.tabStartX, y = Tools.tabStartY;
				int i;
				for(i = 0; i < 3; i++){
					if(m_page == i)
						g.setColor(0x4ffdff);
					else
						g.setColor(0xa8a8a8);
					ge.drawTabBar(g, x, y + Tools.tabSpace * i, strHunting[i], 20);
				}
				//画正文......
				{
					x = Tools.noteBarX11;
					y = Tools.noteBarY;
					ge.drawNoteBar(g, x, y, "目标名称", 20);
				}
				{
					x = Tools.noteBarX2;
					ge.drawNoteBar(g, x, y, "目标状态", 20);
				}
				{
					x = Tools.noteBarX3;
					ge.drawNoteBar(g, x, y, "悬赏金额", 20);
				}
				if (lineHunting != null) {
					lineHunting.draw(g);
				}
				MainCanvas.drawLines(
						g, 0xe3b869, 7, Tools.startLineX11, Tools.noteBarY + Tools.GAP_32, Tools.lineWidth11, Tools.GAP_32);

				if (m_state == 1) {
					PopupList.getIns().draw(g);
				} else if (m_state == 2) {
					interBox.draw(g);
				}
			}
	}

	private void drawChangeHunting(Graphics g) {
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "通辑发布", "确定", "返回");
		int startx = 15 + 1;
		int starty = 38 + 16;
		
		String tmps = "已经被人领取的任务无法修改悬赏金额。";
		g.setColor(0);
		Tools.DrawTextWarp(g, tmps, startx, starty, Const.SCREEN_WIDTH - startx * 2, 0, 26);
		startx += 156;
		starty += 97;
		g.setColor(0);
		g.drawString("悬赏金额", startx, starty, 20);
		startx += 116;
		MainCanvas.getIns().drawInfoBar(g, startx, starty - 3, 190, 20);
		ge.drawInfoCoverBar(g, startx, starty - 3, 190, 20);
		startx += 6;
		g.drawString(Integer.toString(m_money), startx, starty, 20);
	}

	/**
	 * Fields by cursel: 0 target name, 1 bounty, 2 and 3 the two payment rows. The white dot is
	 * drawn at row m_value, 39 px apart. handleReleaseHunting tests the same rectangles, so both
	 * must change together.
	 */
	private void drawReleaseHunting(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "发布通缉", "确定", "返回"); 
		int x0, y0, w0;
		int x1, w1;
		int sx, sy;
		
		x0 = 99;
		w0 = 250;
		y0 = 224;
		x1 = 410;
		w1 = 380;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (MainCanvas.MOBILE_CENTER) {
				MainCanvas.drawYellowBack(g,
						Tools.yellowStartX + MainCanvas.CENTER_X,
						Tools.yellowStartY + MainCanvas.CENTER_Y, 397,
						Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, (512 - 104) + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 386, Tools.yellowHeight);
				x0 = 129 + MainCanvas.CENTER_X;
				w0 = 250;
				y0 = 224 + MainCanvas.CENTER_Y;
				x1 = 410 + MainCanvas.CENTER_X;
				w1 = 380;
			} else {
				MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 397, Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, (512 - 104), Tools.yellowStartY, 386, Tools.yellowHeight);
				x0 = 129;
				w0 = 250;
				y0 = 224;
				x1 = 410;
				w1 = 380;
			}
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 342, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, 348, Tools.yellowStartY, 128, Tools.yellowHeight);
			x0 = 81;
			w0 = 250;
			y0 = 168;
			x1 = 352;
			w1 = 116;
		}
		sx = Tools.startLineX;
		sy = Tools.noteBarY + Tools.GAP_32 + 10;
		ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "通缉概况", 20);
		g.setColor(0);
		g.drawString("目标昵称", sx, sy, 20);

		MainCanvas.getIns().drawInfoBar(g, x0, sy - 3, w0, 20);
		if (cursel == 0) {
			ge.drawInfoCoverBar(g, x0, sy - 3, 250, 20);
		}
		if (dname != null && dname != "") {
			g.drawString(dname, x0 + 6, sy, 20);
		}
		sy += 40;
		g.drawString("悬赏金额", sx, sy, 20);

		MainCanvas.getIns().drawInfoBar(g, x0, sy - 3, w0, 20);
		if (cursel == 1) {
			ge.drawInfoCoverBar(g, x0, sy - 3, 250, 20);
		}
		g.drawString(Integer.toString(m_money), x0 + 6, sy, 20);
		ge.drawNoteBar(g, sx, y0, "通缉方式", 20);

		{
			int rx = sx, ry = y0;
			ry += (Tools.GAP_32 + 10);
			if (cursel == 2) {
				MainCanvas.drawSelectLineBar(g, rx, ry, 250);
			} else if (cursel == 3) {
				MainCanvas.drawSelectLineBar(g, rx, ry + 39, 250);
			}
			g.setColor(0x8c6f3d);
			Tools.FillArc(g, rx + 17, ry + 17, 13); Tools.FillArc(g, rx + 17, ry + 17 + 39, 13);
			g.setColor(0xffffff);
			Tools.FillArc(g, rx + 17, m_value * 39 + ry + 17, 6);
			g.setColor(0);
			ry += Tools.SUB_CHAR;
			g.drawString("缴纳通缉令", sx + 16 + 17, ry, 20);
			g.drawString("缴纳30000金币", sx + 16 + 17, ry + 39, 20);
		}
		sy = Tools.noteBarY;
		ge.drawNoteBar(g, x1, sy, "通缉说明", 20);
		MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap, x1, sy + Tools.GAP_32, w1, Tools.GAP_32);
		String tmps = "无法输入目标名称时, 可以从黑名单中快捷选择目标";
		sy += (Tools.GAP_32 + Tools.SUB_CHAR);
		Tools.DrawTextWarp(g, tmps, x1, sy, w1, 0, Tools.GAP_32);
		
		if (m_state == 1) {
			drawReleaseMenu(g);
		} else if (m_state == 2) {
			InputBoard.getIns().draw(g);
		}
	}

   /**
    * Same layout as drawReleaseHunting with a second name field (dname2) and rows 40 apart; cursel
    * 0 to 2 are the fields and 3 and 4 the payment rows, with noteY at 264 to match
    * handleReleaseHuntingHy.
    */
   private void drawReleaseHuntingHy(Graphics g) {
      MainCanvas.drawSTWindow_MidScr(g, "发布通缉", "确定", "返回");
      int boxX = 99;
      int boxW = 250;
      int noteY = 224;
      int rightX = 410;
      int rightW = 380;
      if(MainCanvas.MOBILE_SCREEN == 0) {
         if(MainCanvas.MOBILE_CENTER) {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 397, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 408, Tools.yellowStartY + MainCanvas.CENTER_Y, 386, Tools.yellowHeight);
            boxX = MainCanvas.CENTER_X + 129;
            boxW = 250;
            noteY = MainCanvas.CENTER_Y + 264;
            rightX = MainCanvas.CENTER_X + 410;
            rightW = 380;
         } else {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 397, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, 408, Tools.yellowStartY, 386, Tools.yellowHeight);
            boxX = 129;
            boxW = 250;
            noteY = 264;
            rightX = 410;
            rightW = 380;
         }
      } else if(MainCanvas.MOBILE_SCREEN == 1) {
         MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 342, Tools.yellowHeight);
         MainCanvas.drawYellowBack(g, 348, Tools.yellowStartY, 128, Tools.yellowHeight);
         boxX = 81;
         boxW = 250;
         noteY = 198;
         rightX = 352;
         rightW = 116;
      }

      int dx = Tools.startLineX;
      int dy = Tools.noteBarY + Tools.GAP_32 + 10;
      this.ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "通缉概况", 20);
      g.setColor(0);
      g.drawString("通缉目标", dx, dy, 20);
      int fieldX = boxX;
      MainCanvas.getIns().drawInfoBar(g, boxX, dy - 3, boxW, 20);
      if(this.cursel == 0) {
         this.ge.drawInfoCoverBar(g, fieldX, dy - 3, 250, 20);
      }

      if(this.dname != null && this.dname != "") {
         g.drawString(this.dname, fieldX + 6, dy, 20);
      }

      byte rowGap = 40;
      dy += rowGap;
      g.drawString("接取目标", dx, dy, 20);
      MainCanvas.getIns().drawInfoBar(g, fieldX, dy - 3, boxW, 20);
      if(this.cursel == 1) {
         this.ge.drawInfoCoverBar(g, fieldX, dy - 3, 250, 20);
      }

      if(this.dname2 != null && this.dname2 != "") {
         g.drawString(this.dname2, fieldX + 6, dy, 20);
      }

      dy += rowGap;
      g.drawString("悬赏金额", dx, dy, 20);
      MainCanvas.getIns().drawInfoBar(g, fieldX, dy - 3, boxW, 20);
      if(this.cursel == 2) {
         this.ge.drawInfoCoverBar(g, fieldX, dy - 3, 250, 20);
      }
      g.drawString(Integer.toString(this.m_money), fieldX + 6, dy, 20);
      dy = noteY;
      this.ge.drawNoteBar(g, Tools.noteBarX1, dy, "通缉概况", 20);
      dy += Tools.GAP_32 + 10;
      if(this.cursel == 3) {
         MainCanvas.drawSelectLineBar(g, dx, dy, 250);
      } else if(this.cursel == 4) {
         MainCanvas.drawSelectLineBar(g, dx, rowGap + dy, 250);
      }

      // radio buttons for the two payment options
      g.setColor(9203517);
      Tools.FillArc(g, dx + 17, dy + 17, 13);
      Tools.FillArc(g, dx + 17, dy + 17 + rowGap, 13);
      g.setColor(16777215);
      Tools.FillArc(g, dx + 17, rowGap * this.m_value + dy + 17, 6);
      g.setColor(0);
      dx = dx + 16;
      dy += Tools.SUB_CHAR;
      g.drawString("缴纳通缉令*3", dx + 17, dy, 20);
      g.drawString("缴纳90000金币", dx + 17, dy + rowGap, 20);
      fieldX = rightX;
      dy = Tools.noteBarY;
      this.ge.drawNoteBar(g, rightX, dy, "通缉说明", 20);
      MainCanvas.drawLines(g, 14923881, Tools.scrollCap, rightX, dy + Tools.GAP_32, rightW, Tools.GAP_32);
      String hint = "无法输入目标名称时, 可以从黑名单中快捷选择目标";
      dy += Tools.GAP_32 + Tools.SUB_CHAR;
      Tools.DrawTextWarp(g, hint, fieldX, dy, rightW, 0, Tools.GAP_32);
      if(this.m_state == 1) {
         this.drawReleaseMenu(g);
      } else if(this.m_state == 2) {
         InputBoard.getIns().draw(g);
      }

   }

   private void drawReleaseMenu(Graphics g) {
      PopupList.getIns().draw(g);
   }

   /**
    * Draws an 8 x 4 background grid, but only the first row's four cells hold resources from
    * m_bank. The side panel describes the focused one.
    */
   public void drawMyRes(Graphics g) {
      MainCanvas.drawSTWindow_MidScr(g, "资源种植", "确定", "返回");
      if(MainCanvas.MOBILE_SCREEN == 0) {
         if(MainCanvas.MOBILE_CENTER) {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 566, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 580, Tools.yellowStartY + MainCanvas.CENTER_Y, 211, Tools.yellowHeight);
            MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 33, MainCanvas.CENTER_Y + 78, 517, 280);
         } else {
            MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 566, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, 580, Tools.yellowStartY, 211, Tools.yellowHeight);
            MainCanvas.drawSelectBack(g, 33, 78, 517, 280);
         }
      } else if(MainCanvas.MOBILE_SCREEN == 1) {
         MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 342, Tools.yellowHeight);
         MainCanvas.drawYellowBack(g, 348, Tools.yellowStartY, 128, Tools.yellowHeight);
         MainCanvas.drawSelectBack(g, 12, 51, 328, 186);
      }

      int startX = 38;
      int startY = 83;
      int gapX = 64;
      int gapY = 71;
      if(MainCanvas.MOBILE_SCREEN == 0) {
         int offset;
         if(MainCanvas.MOBILE_CENTER) {
            offset = MainCanvas.CENTER_X;
         } else {
            offset = 0;
         }

         startX = offset + 38;
         if(MainCanvas.MOBILE_CENTER) {
            offset = MainCanvas.CENTER_Y;
         } else {
            offset = 0;
         }

         startY = offset + 83;
         gapX = 64;
         gapY = 71;
      } else if(MainCanvas.MOBILE_SCREEN == 1) {
         startX = 17;
         startY = 56;
         gapX = 40;
         gapY = 46;
      }

      int i;
      for(i = 0; i < 8; ++i) {
         for(int j = 0; j < 4; ++j) {
            ItemsGrid.drawItemBack(g, i * gapX + startX, j * gapY + startY);
         }
      }

      int dx = startX;
      int dy = startY;

      for(i = 0; i < 4; ++i) {
         if(i == this.cursel) {
            ItemsGrid.drawItemBack2(g, dx, dy);
         }

         if(i < this.m_nbank && this.m_bank[i] != null) {
            if(this.m_bank[i].m_image == null) {
               if(this.m_bank[i].m_item == null) {
                  this.m_bank[i].m_item = ItemManager.getInstance().getItem(this.m_bank[i].getID());
               }

               this.m_bank[i].m_image = ImageManager.getIns().getItemImage(this.m_bank[i].m_item.m_pic);
            }

            if(this.m_bank[i].m_image != null) {
               g.drawImage(this.m_bank[i].m_image, ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
            }
         }

         dx += gapX;
      }

      dx = Tools.noteBarX3;
      dy = Tools.noteBarY;
      this.ge.drawNoteBar(g, dx, dy, "物品说明", 20);
      PItem pi = null;
      if(this.cursel < this.m_nbank && this.m_nbank > 0) {
         pi = this.m_bank[this.cursel];
      }

      dy = Tools.noteBarY + Tools.GAP_32;
      int space = Tools.GAP_32;

      MainCanvas.drawLines(g, 14923881, scrollCap + 1, dx, dy, descWidth, space);
      dy += Tools.SUB_CHAR;
      g.setColor(0);
      if(pi != null) {
         // Bit 0 of the resource state means ready to collect; otherwise growth is rated by
         // m_class below, at or above 100, and the other state bits are listed by GetResState.
         if((pi.m_state & 1) != 0) {
            g.drawString(pi.m_item.m_name, dx, dy, 20);
            g.drawString("可采集", dx, dy + space, 20);
         } else {
            g.drawString(pi.m_item.m_name, dx, dy, 20);
            String text;
            if(pi.m_class < 100) {
               text = "差";
            } else if(pi.m_class == 100) {
               text = "普通";
            } else {
               text = "良好";
            }

            g.drawString("生长：" + text, dx, dy + space, 20);
            text = "情况：" + this.GetResState(pi.m_state);
            g.drawString(text, dx, space * 2 + dy, 20);
            g.drawString("成长率：" + (int)pi.m_class + "%", dx, space * 3 + dy, 20);
            // Only the first three characters of the hours text are shown, e.g. "2.0".
            text = this.GetResTime(pi.m_duration).substring(0, 3);
            g.drawString("采集还剩" + text + "小时", dx, space * 4 + dy, 20);
         }
      }

      if(this.m_state == 1) {
         PopupList.getIns().draw(g);
      }

   }

   /**
    * Joins a label for each of state bits 1, 2 and 3; bit 0 adds nothing here. No set bit gives
    * the none label.
    */
   private String GetResState(byte state) {
      String result = "";

      for(int i = 0; i < 4; ++i) {
         String next = result;
         if((state & 1 << i) != 0) {
            if(i == 1) {
               next = result + "加速成长";
            } else if(i == 2) {
               next = result + "人为破坏\t";
            } else {
               next = result;
               if(i == 3) {
                  next = result + "水土流失";
               }
            }
         }

         result = next;
      }

      String text = result;
      if(result == "") {
         text = "无";
      }

      return text;
   }

   /**
    * Rounds time up to whole units of 60 and divides by 60 again as a float. Example: 7200 gives
    * 120 units and "2.0"; 0 gives "0.0000". The text always has at least three characters, which
    * drawMyRes needs for its substring.
    */
   private String GetResTime(int time) {
      int quotient = time / 60;
      int units = quotient;
      if(time % 60 > 0) {
         units = quotient + 1;
      }

      String text;
      if(units == 0) {
         text = "0.0000";
      } else {
         text = String.valueOf(units / 60.0F);
      }

      return text;
   }

   public void drawBanglist(Graphics g) {
      MainCanvas.getIns();
      MainCanvas.drawST_BK(g, "帮派列表", "确定", "返回");
      this.ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "名称", 20);
      this.ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "繁荣度", 20);
      if(this.lineBangList != null) {
         this.lineBangList.draw(g);
      }

      MainCanvas.drawLinesDeFault(g);
   }

   /**
    * Column headers are spaced by the info bar image width; the rows are drawn by
    * drawCommonLineFront for acttype 31.
    */
   public void drawMaster(Graphics g) {
      MainCanvas.getIns();
      MainCanvas.drawST_BK(g, "查看师傅", "拜师", "返回");
      this.ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "名称", 20);
      GameEngine engine = this.ge;
      short barX = Tools.noteBarX1;
      engine.drawNoteBar(g, this.ge.m_imgInfobar.getWidth() + barX, Tools.noteBarY, "性别", 20);
      engine = this.ge;
      barX = Tools.noteBarX1;
      engine.drawNoteBar(g, this.ge.m_imgInfobar.getWidth() * 2 + barX, Tools.noteBarY, "门派", 20);
      engine = this.ge;
      barX = Tools.noteBarX1;
      engine.drawNoteBar(g, this.ge.m_imgInfobar.getWidth() * 3 + barX, Tools.noteBarY, "等级", 20);
      this.ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "可收徒弟", 20);
      if(this.lineBangList != null) {
         this.lineBangList.draw(g);
      }

      MainCanvas.drawLinesDeFault(g);
   }

       
    /**
     * Reads the op byte and the fields of that op in the order the server writes them, so a field
     * read in the wrong order shifts every later one. response is cleared so the new screen can
     * send again.
     */
    public void recv(ReadStream rs)
    {
                
        int op = rs.decodeByte();
        response = false;
        Tools.print("interact op = " + op);

        if(op == 1) {
            String name = rs.decodeString();
            String msg = rs.decodeString();            
            actDialog(name, msg);
        }
         //选择式对话
        else if(op == 2) {

            String name = rs.decodeString();
            String msg  = rs.decodeString();
            int num      = rs.decodeByte();
            nopt= num;
                        
            option    = new String[nopt];
            optid     = new int[nopt];
            smsNumber = new String[nopt];
            smsContent = new String[nopt];
                        
            for(int i=0; i<num; i++) {
                optid[i] = rs.decodeInt();
                option[i] = rs.decodeString();
                
                Tools.print("Interact option i :" + option[i]);
                
                // An option may start with [p]first,second[/p]; the pair goes to smsNumber and
                // smsContent and the text after the closing tag becomes the label. Example:
                // "[p]A,B[/p]Go" gives "A", "B" and "Go". Options without both tags store nulls.
                int index1 = option[i].indexOf("[p]");
                int index2 = option[i].indexOf("[/p]");
                if( index1 != -1 && index2 != -1 ) {
                	String str = option[i].substring(index1 + 3, index2);
                	option[i] = option[i].substring(index2 + 4);
                	int indexC = str.indexOf(',');
                	smsNumber[i] = str.substring(0, indexC);
                	smsContent[i] = str.substring(indexC + 1);
                } else {
                	smsNumber[i] = null;
                	smsContent[i] = null;
                }
            }

            actOption(name, msg);
            
        }
        else if(op == 3) { //need select item, 3
            // atype becomes ctype, the picker's item type, and itype the number of slots.
            byte atype = rs.decodeByte();
            byte itype = rs.decodeByte();
            actInputItem(atype, itype);
        }
        else if(op == 4) { //shop
            // Each shop entry is an item id, the item's data read by readPItem, then an int price.
            int type = rs.decodeByte();
            int num = rs.decodeByte();
            m_shop = new Shop(ge,1);            
            m_shop.setCapacity(num);
                        
            for(int i=0; i<num; i++) {
                int id = rs.decodeShort();
                PItem pi = new PItem(id);
                ge.readPItem(pi, rs);
                int price = rs.decodeInt();
                m_shop.addItem(pi, price); 
            }
            m_shop.setNPCShop(type);
            acttype = 4;
           
        }
        else if(op == 5) { //input name, 5
            String msg = rs.decodeString();
            acttype = 5;
            interBox.init(msg);
            response = false;
        }
        else if(op == 6) { //select pet, 6
			dname = rs.decodeString();
			rs.decodeString();
			inputid = rs.decodeShort();
            acttype = 6;
            
            Role r = GameEngine.getChar();           
                 
            // Pets are counted first so the label array has exactly the matching size; the list
            // index chosen later is mapped back to the pet index in handlePet.
            int c = 0;
            for(int j=0; j<r.getPetNum(); j++) {
                Pet p = r.getPet(j);
                if( inputid==0 || p.m_id==inputid ) {
                     c++;
                }
            }            
            if( c!=0) {
                String set[] = new String[c];
                c = 0;
                for(int j=0; j<r.getPetNum(); j++) {
                    Pet p = r.getPet(j);
                    if( inputid==0 || p.m_id==inputid ) {
                        
                        set[c++]=p.m_name+"("+Integer.toString(p.m_level)+"级)";
                    }
                }
                interBox.init("选择宠物", set,"请选择宠物", null);                                
            }
            else {
                interBox.init("选择宠物", null,"请选择宠物", null); 
            }			
        }

        else if(op == 7) { //select backpack item, 7
            if(m_backpack==null) {
                m_backpack = new Backpack(ge,1);
            }

            byte num = rs.decodeByte();
            m_backpack.setInput(num);
            acttype = 7;
			
        }
        else if(op == 8) { //select skill
            // Each skill is id, level, qianneng cost and money cost. The description of the first
            // skill is requested if missing, because that row is focused first.
            nskill = rs.decodeByte();
            skills = new PlayerSkill[nskill];
            for(int i=0; i<nskill; i++) {
                skills[i] = new PlayerSkill();
                skills[i].id = rs.decodeShort();
                skills[i].level = rs.decodeShort();
                skills[i].qianneng = rs.decodeInt();
                skills[i].money = rs.decodeInt();
            }
            lineLearnSkill = new SuperListBox(
                    Tools.noteBarX1, Tools.noteBarY+Tools.GAP_32,
                    LearnSkill.linew, Tools.GAP_32, Tools.scrollCap-3,
                    nskill, 20);
            lineLearnSkill.setIListline(this);

            SkillDef sd = ge.findSkill(skills[0].id);
            if(sd.desc==null) {
                ge.reqQuerySkillDesc(skills[0].id);
            }

            //cursel到现在还没有清零
            cursel = 0;
            showfrom = 0;
			

            acttype = 8;
            m_state = 0;

        }
        else if(op == 9) { //select item number for backpack
            String msg = rs.decodeString();
            byte ttype = rs.decodeByte();

            // ttype 1 uses the numeric board with a maximum of 999999; any other value opens text
            // input 32 with msg.
            if(ttype==1) {
                acttype = 9;
                InputBoard.getIns().init( 999999, "请输入",this);
                InputBoard.getIns().setOneItem( "数字");
            }
            else {
                ge.goInput(32, msg);                                
            }
        }
        
        else if(op == 10) { //select bank 10
            ctype = rs.decodeByte();
            m_value = rs.decodeInt();
            acttype = 10;

            Role r = GameEngine.getChar();            
            // The caps are only shown: deposit shows level * level * 10000, withdraw (level *
            // level * 625 + 1000) * 10. Example at level 10: 1,000,000 and 635,000.
            if(ctype==0) {
            	InputBoard.getIns().init(GameEngine.getChar().getMoney(), "存入金钱", this);
            	InputBoard.getIns().setFourItem( "现金", r.getMoney(),"上限", r.level*r.level*1000*10, "存款", m_value, "存入");
            } else {
            	InputBoard.getIns().init( m_value, "取出金钱", this);
            	InputBoard.getIns().setFourItem( "现金", r.getMoney(),"上限", (r.level*r.level*625+1000)*10, "存款", m_value, "取出");
            }			
        }
        else if(op == 11) { //bank view 11
			actBank(rs);
        }        
        else if(op == 12) { //饰品鉴定,12
			acttype = 12;
            m_value = rs.decodeShort();
            m_state = 1;
            interBox.init("饰品鉴定", null, null, this);
        }
        else if(op == 13) { //升级饰品,13
			acttype = 13;
            m_state = 1;
            interBox.init("升级饰品", null, null, this);

        }
        else if(op == 14) { 
			acttype = 14;
            m_state = 1;
            ctype = rs.decodeByte();
            cursel = 0;
            // ctype 6, 12 and 14 start with empty slots; ctype 10 fills slot 2 with the pack index
            // of item 616, which is -1 when none is carried.
            if(ctype==6) {
            	for(int i=0; i<5; i++) {
           			m_input[i] = -1;
            	}
            }
            else if(ctype==10) {
                int t = GameEngine.getChar().findPack(616);
                setInput(2,t, 1);
            }
            else if(ctype==12) {
				// A non-zero byte means the server refused; the reason becomes a tip in m_state 5
				// and the method returns before the title is set, so the tip stays on the board.
				if( rs.decodeByte()!= 0) {
					String reason = rs.decodeString();
					SetTip(reason);
					m_state = 5;
					return;                    
				}
            	for(int i=0; i<5; i++) {
           			m_input[i] = -1;
            	}
			}
            else if(ctype==14) {
				if( rs.decodeByte()!= 0) {
					String reason = rs.decodeString();
					SetTip(reason);
					m_state = 5;
					return;                    
				}
            	for(int i=0; i<5; i++) {
           			m_input[i] = -1;
            	}

			}
            String title = null;
            switch(ctype) {
				case 0 : break;
				case 1 : title = "鉴定蓝水晶"; break;
				case 2 : title = "转换属性"; break;
				case 3 : title = "炼化石合成"; break;
				case 4 : title = "修理装备"; break;
				case 5 : title = "放入装备"; break;
				case 6 : title = "放入蓝水晶"; break;
				case 7 : 
				case 11 : 
					title = "分解装备"; 
					break;
				case 8 : 
				case 9 : title = "附着属性"; break;
				case 10 : title = "合成蓝水晶"; break;
                case 12 : title = "铸造神器"; break;
                case 14 : title = "神器升阶"; break;
			}			
			interBox.init(title, null, null, this);
        }
        else if(op == 15) { //put item in bank 15
			acttype = 15;
            // Synthesis choices are item ids only; the notice scrollbar shows 3 rows, matching
            // handleCItem.
            m_nbank = rs.decodeByte();
            if( m_nbank>0) {
                m_bank = new PItem[m_nbank];
                for(int i=0; i<m_nbank; i++) {
                    int id = rs.decodeShort();
                    m_bank[i] = new PItem(id);
                }
            }
			interBox.init("选择物品", null, null, this);
			ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar,ScrollBar.starty_in_noticebar,ScrollBar.height_in_noticebar, 
               m_nbank, 3);   
			cursel = 0;

        }
        else if(op == 16) { //put material and recipe into bank, 16            
            // Each material is id, level and count; the fee follows only when there is at least
            // one material. With exactly 4 materials the first one must be placed by the player,
            // so slot 0 is pre-filled with its pack index when carried.
            acttype = 16;
            int id = rs.decodeShort();            
            m_target = new PItem(id);
            m_nbank = rs.decodeByte();
            if( m_nbank>0) {
                m_bank = new PItem[m_nbank];
                for(int i=0; i<m_nbank; i++) {
                    id = rs.decodeShort();
                    m_bank[i] = new PItem(id);
                    m_bank[i].m_ulevel = rs.decodeByte();
                    m_bank[i].m_num = rs.decodeByte(); //数量
                }
                m_money = rs.decodeInt();
            }
            
            for(int i=0; i<5; i++){
                m_input[i]=-1;
            }
            if(m_nbank ==4) {
                int s = GameEngine.getChar().findPack(m_bank[0].m_id);
                if(s!=-1){
                    m_input[0]=s;
                }
            }
            cursel = 0;
            m_state = 0;
            interBox.init("制作物品", null, null, this);

        }
        else if(op == 17) { //bang operation, 17
			acttype = 17;
            // One byte is skipped before the column name; each entry is id, name and a value.
            rs.skip(1);
            dname = rs.decodeString();
            m_nrank = rs.decodeByte();
            if( m_nrank>0) {
                m_rank = new GObject[m_nrank];
                for(int i=0; i<m_nrank; i++) {
                    int id = rs.decodeInt();
                    String name = rs.decodeString();
                    GObject obj = new GObject(id, name);
                    obj.value = rs.decodeInt();
                    m_rank[i]=obj;
                }
                lineRank = new SuperListBox(
                    Tools.startLineX, Tools.startLineY,
                    Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
                    m_nrank, 20);
                lineRank.setIListline(this);
            }
            else{
                lineRank=null;
            }

        }
        else if(op == 18) { //select property 18
			acttype = 18;
            m_value = rs.decodeByte();
            cursel = 0;
			interBox.init("选择属性", null, null, this);
        }
        else if(op == 19) { //bang listinfo        	
			acttype = 19;
			
			if(m_rank==null) {
				m_rank = new GObject[ 20 ];
			}
			loadingBangList = false;
			
			// The bang list comes in pages of 20. A page with fewer than 20 entries is the last
			// one, which stops further requests.
			pageBangList 	= rs.decodeByte();
			
			int num = rs.decodeByte();
			if(num<20) {
				needLoadBangList = false;
			}
			else {
				needLoadBangList = true;
			}
			GObject[] list = new GObject[num];
			
            for(int i=0; i<num; i++) {
            	GObject tobj = new GObject();
            	tobj.id = rs.decodeInt();
            	tobj.name = rs.decodeString();
            	tobj.value = rs.decodeInt();
            	tobj.state = rs.decodeUByte();
            	tobj.value2 = rs.decodeUByte();
            	list[i] = tobj;                   
            }
			// A later page is appended: a new array of page * 20 keeps the first (page - 1) * 20
			// entries and the new ones follow. Example: page 3 with 7 entries gives 47 rows, the
			// focus moves to row 40 and the scrollbar to 40 minus scrollCap.
			if(pageBangList>1) {				
				// append this page after the pages already loaded
				GObject[] temp = new GObject[ pageBangList*20 ];
				System.arraycopy(m_rank, 0, temp, 0, (pageBangList-1)*20 );
				System.arraycopy(list, 0, temp, (pageBangList-1)*20, num);
				m_nrank = (pageBangList-1)*20+num;
				m_rank = temp;
				lineBangList = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBangList.setIListline(this);
				
				lineBangList.setIndex( (pageBangList-1)*20 );
				lineBangList.getScrollBar().setCursor( (pageBangList-1)*20-Tools.scrollCap );	
				
			}
			else {
				m_rank = list;
				m_nrank = num;
				if( m_nrank>0) {
					lineBangList = new SuperListBox(
						Tools.startLineX11, Tools.startLineY,
						Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap,
						m_nrank, 20);
					lineBangList.setIListline(this);
				}
				else{
					lineBangList=null;
				}	
				ge.cancelWait();
			}
			// For the first page the list is built again here with the startLineX geometry, so
			// that is the one in use.
			if( m_nrank>0 && pageBangList<=1) {
				lineBangList = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBangList.setIListline(this);
			}	
			showfrom = 0;   
				 
			cursel = 0;            
        }

        else if(op == 20) { //bang material list info 20
			acttype = 20;
            m_nbank = rs.decodeByte();

            if( m_nbank>0) {
                m_bank = new PItem[m_nbank];
                			
                // Each resource is its bang resource id, state flags, growth class and a duration.
                for(int i=0; i<m_nbank; i++) {	
                	int resid = rs.decodeUByte();
                    int id = rs.decodeShort();
                    m_bank[i] = new PItem(id);
                    m_bank[i].m_bangresID = (byte)resid;                  
                    m_bank[i].m_state = rs.decodeByte();
                    m_bank[i].m_class = rs.decodeByte();
                    m_bank[i].m_duration = rs.decodeInt();
                }             
            }            
			cursel = 0;
			m_state = 0;
            
        }
        else if(op == 21) { //bang goods inter 21
			acttype = 21;
			// Each goods entry is reward kind (state), value (an item id when the kind is 3) and
			// cost (value2).
			GameEngine.getChar().m_banggong = rs.decodeInt();
			m_nrank = rs.decodeByte();            
			if( m_nrank>0) {                
				m_rank = new GObject[m_nrank];
				for(int i=0; i<m_nrank; i++) {                 	
					m_rank[i] = new GObject();
					m_rank[i].state = rs.decodeByte();
					m_rank[i].value = rs.decodeUShort();
					m_rank[i].value2 = rs.decodeInt();            
				}
				lineBanggoods = new SuperListBox(
				Tools.startLineX, Tools.startLineY+Tools.GAP_32,
				Tools.lineWidth, Tools.GAP_32, Tools.scrollCap-1,
				m_nrank, 20);
				lineBanggoods.setIListline(this);
			}		
			cursel = 0;
			m_state = 0;
        }
        else if(op == 22) { //bang condribute 22
			// m_value is the bang's current funds and m_maxcase its limit; both are only shown on
			// the board.
			m_value = rs.decodeInt();
			m_maxcase = rs.decodeInt();
			acttype   = 22;	
            Role r = GameEngine.getChar();        
            InputBoard.getIns().init(GameEngine.getChar().getMoney(), "捐献帮派资金", this);
            InputBoard.getIns().setFourItem("现金", r.getMoney(),"资金", m_value, "上限", m_maxcase, "存入");
        }
        else if(op == 23) { //bang operation histroy 23
			acttype = 23;
			int num = rs.decodeByte();
			cursel = 0;
			showfrom = 0;
			if(num==0)return;
			m_StrHistory = new String[num];
			for(int i=0; i<num; i++) {
				m_StrHistory[i] = rs.decodeString();
			}
			if( num>0) {
				lineBangHistory = new SuperListBox(
					Tools.startLineX, Tools.startLineNOBarY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap+1,
					num, 20);
				lineBangHistory.setIListline(this);
			}

        }
        else if(op == 24) { //wedding list 24
			acttype = 24;
			
			if(m_rank==null) {
				m_rank = new GObject[ 20 ];
			}
			
			m_nrank = rs.decodeByte();
            GObject tobj;
			if(m_nrank!=0) {
				for(int i=0; i<m_nrank; i++) {
					tobj = new GObject();
					tobj.id = rs.decodeInt();
					tobj.strv = rs.decodeString();
					m_rank[i]=tobj;
				}

				lineWeddingList = new SuperListBox(
					Tools.startLineX, Tools.startLineNOBarY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineWeddingList.setIListline(this);
			}
			else lineWeddingList=null;
			showfrom = 0;
			cursel = 0;
        }
        else if(op == 25) { //shop buy num 25       
			acttype = 25;
			m_value = rs.decodeShort();			            
            InputBoard.getIns().init(99, "输入数量", this);
            InputBoard.getIns().setOneItem("数量");
        }
        else if(op == 26 || op == 27) {
        	if(op == 26) {
        		acttype = 26;
        	}
        	else if(op == 27) {
        		acttype = 27;
        	}
			
			//Hunting data
			m_nrank = rs.decodeByte();
			
			m_rank = null;
			m_rank = new GObject[m_nrank];
			
			// Each record is id, target name, level, online flag, bounty and a remaining time that
			// is rounded up to whole minutes. Example: 125 gives 2 + 1 = 3. The list starts sorted
			// by online state.
			for(int i=0; i<m_nrank; i++) {
				GObject tobj = new GObject();
				tobj.id    = rs.decodeInt();
				tobj.strv  = rs.decodeString();
				tobj.value = rs.decodeByte();
				tobj.value2= rs.decodeByte();
				tobj.value3= rs.decodeInt();
				tobj.value4= rs.decodeInt();
				
				//round up to whole minutes
				int minutes = tobj.value4/60;
				tobj.value4 = ((tobj.value4%60)!=0 ? 1 : 0) + minutes;
				tobj.state = rs.decodeByte();
				m_rank[i] = tobj;
			}
            
			sortHuntingstate();
			m_page = 0;
			m_state = 0;
			
			lineHunting = new SuperListBox(
				Tools.noteBarX11, Tools.noteBarY+Tools.GAP_32,
				Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap,
				m_nrank, 20);
			lineHunting.setIListline(this);
        }
        else if( op == 28) {
        		// Opens an empty release form; nopt is set to 0 and later sent as the first field
        		// of the request.
        		acttype = 28;
			cursel = 0;
			m_state = 0;
			menusel = 0;
			dname = "";
			m_money = 0;
			nopt = 0;
        }
        else if( op == 29) {//trade speak
        	acttype = 29;
			cursel = 0;
			m_state = 0;
			menusel = 0;
			dname = "";
			m_money = 0;
			nopt = 0;
			
			//trade speak info
			m_nrank = rs.decodeByte();
			
			m_rank = null;
			// One extra entry is allocated after the goods to hold the player's five crystal
			// amounts, read after the list.
			m_rank = new GObject[m_nrank + 1];
			
			for(int i=0; i<m_nrank; i++) {
				GObject tobj = new GObject();
				tobj.state = rs.decodeByte();
				tobj.id    = rs.decodeInt();
				tobj.value = rs.decodeByte();
				tobj.value2= rs.decodeByte();
				tobj.value3= rs.decodeByte();
				tobj.value4= rs.decodeByte();
				tobj.value5= rs.decodeByte();   
				
				m_rank[i] = tobj;
			}
			m_rank[m_nrank] = new GObject(); 
			m_rank[m_nrank].value=rs.decodeByte();
			m_rank[m_nrank].value2=rs.decodeByte();
			m_rank[m_nrank].value3=rs.decodeByte();
			m_rank[m_nrank].value4=rs.decodeByte();
			m_rank[m_nrank].value5=rs.decodeByte();
			lineTradeCrystal = new SuperListBox(
				Tools.startLineX, 117,
				Tools.lineWidth, Tools.GAP_32, 6,
				m_nrank, 20);
			lineTradeCrystal.setIListline(this);
        }
        else if( op == 30) {//pet bank
        	acttype = 30;
        	
			// The bank always has MAX_PETBANK_NUM cells; the server's pets fill cells from 0, so
			// it must send at most 25.
			m_pets = new Pet[MAX_PETBANK_NUM];
			int npets = rs.decodeByte();
			for(int p=0; p<npets; p++) {
				int pid = rs.decodeShort();
				m_pets[p] = new Pet(pid);
				ge.readBankPet(m_pets[p], rs);
				m_pets[p].m_queryed = true;
			}
			
			w_pet_bank = new Widget(this, null, "/res/ui/widget_pet_bank.xma");
			w_pet_bank_info = new Widget(this, null, "/res/ui/widget_personal_shop_pet.xma");
			cursel = 0;	
				
        }
        else if( op == 31) {
        		acttype = 31;
        	
			m_nrank = rs.decodeByte();
			Tools.print("inter num = "+m_nrank);
			
			m_rank = null;
			m_rank = new GObject[m_nrank];
			
			for(int i=0; i<m_nrank; i++) {
				GObject tobj = new GObject();
				tobj.id    = rs.decodeInt();
				tobj.name  = rs.decodeString();
				tobj.value = rs.decodeByte();
				tobj.value2= rs.decodeByte();
				tobj.value3= rs.decodeByte();
				tobj.value4= rs.decodeByte();   
				
				
				m_rank[i] = tobj;
			}
			if( m_nrank>0) {
				lineBangList = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBangList.setIListline(this);
			}
			else{
				lineBangList=null;
			}	
			

			showfrom = 0;
			cursel = 0; 
        }
        else if( op == 32) {
            String msg = rs.decodeString();

            ge.goInput(38, msg);
        }
        else if( op == 33) {
        	acttype = 33;
        	examOpt = 0;
        	String name= rs.decodeString();
			String msg =  rs.decodeString();
			int num = rs.decodeByte();
			nopt= num;
			option = new String[num];
			optid = new int[num];
			for(int i=0; i<num; i++) {
				optid[i] = rs.decodeInt();
				option[i] = rs.decodeString();
				// When there are more than four options, ids 5, 6 and 7 set bits 0x20, 0x40 and
				// 0x80 of examOpt; these enable the three extra buttons that handleExam and
				// drawNoticeContenct test.
				if(num>4) {
					if(optid[i]==5) {
						examOpt|=0x20;//5,6,7
					}
					else if(optid[i]==6) {
						examOpt|=0x40;//5,6,7
					}
					else if(optid[i]==7) {
						examOpt|=0x80;//5,6,7
					}
				}
			}
			// The answer list always has 4 rows; its start and capacity are set again on each draw
			// to follow the question's height.
			lineOpts = new SuperListBox(
				NoticeBoard.startX, 
				NoticeBoard.startY, 
				NoticeBoard.textWidth, 
				Tools.GAP_32, 
				6, 
				4, 
				20);
            lineOpts.setIListline(this);
            lineOpts.setScrollBarType(true);
            lineOpts.getScrollBar().setStartX(ScrollBar.startx_in_noticebar);
            lineOpts.getScrollBar().setStartY(ScrollBar.starty_in_noticebar);
            lineOpts.getScrollBar().setHeight(ScrollBar.height_in_noticebar);
            interBox.init(name, null, null, this);
			
			StringBuffer sb = new StringBuffer();
			m_curQuestion=rs.decodeByte();
			
			question = m_curQuestion+"."+ msg;
			
			int rank = rs.decodeShort();
			int score = rs.decodeShort();
			
			// The tip line holds the player's rank and score followed by each listed player as
			// rank, name and score.
			sb.append("您当前第").append(rank).append("名，").append(score).append("分。");
			int n_rank = rs.decodeByte();
			if( n_rank>0) {
				for(int j=0; j<n_rank; j++) {
					name = rs.decodeString();
					score = rs.decodeShort();
					sb.append("第").append(j+1).append("名:").append(name).append("(").append(score).append("分) ");
				}
			}
			m_tipMsg = sb.toString();
			
			m_optionedIdx = -1;
			m_selectedFunc = -1;
			m_bNoneFunction = false;
			m_timeStart = System.currentTimeMillis();
        }
		else if( op == 34) {
			// The server marks one option index; the extra buttons are locked from then on.
			m_optionedIdx = rs.decodeByte();
			m_bNoneFunction = true;
		}
		else if( op == 35) {//explain
			acttype = 35;
			String name = rs.decodeString();
			String msg = rs.decodeString();
			int num = rs.decodeByte();
			option = new String[num];
			optid = new int[num];
			for(int i=0; i<num; i++) {
				optid[i] = rs.decodeInt();
				option[i] = rs.decodeString();
			}
			interBox.init(name, option, msg, null);
			m_timeStart = System.currentTimeMillis();
		}
		else if( op == 36) {
			acttype = 36;
			// The byte from the server becomes m_state and picks the artifact mode: 1 forging, 2
			// blue attribute transfer, 3 green attribute transfer.
			m_state = rs.decodeByte();
			interBox.init("制作仙器", null, null, this);
		}
        else if( op == 37) {
			acttype = 37;
			diaTree = new DialogTree();
			diaTree.init(rs);
			diaTree.curNode = diaTree.rootNode;
			constrTreeBoard();
		}
        else if(op == 38) {
			acttype = 38;
			cursel = 0;
			m_state = 0;
			menusel = 0;
			dname = "";
			dname2 = "";
			m_money = 0;
			nopt = 0;
        }        
        else if(op == 39) { //userdefine talking
            acttype = 39;
            int n = rs.decodeByte();
            for(int i=0; i<n; i++) {
                String str = rs.decodeString();
                // Messages are spaced by two fifths of the screen width so they enter one after
                // another.
                ge.setFlChat( str, -(MainCanvas.SCREEN_WIDTH * 2/5) * i );
            }
        }
		else if(op == 40) {
            acttype = 40;
		}
		else if(op == 41){//剑魂仓库
			acttype = 41;
			// Result 0 carries the stored counts and opens a fresh board with deposit and withdraw
			// choices; 1 and 2 report a deposit or withdraw, updating the counts on success or
			// showing the server's text.
			int res = rs.decodeByte();// 0：请求仓库数据 1：存入 2：取出
			if( res == 0){
				m_value = rs.decodeInt();
				m_rate = rs.decodeInt();				
				
				interBox = new NoticeBoard();
				cursel = 0;
				m_state = 0;
				interBox.init("剑魂仓库",new String[]{"存入","取出"},true);
				
			}else if( res == 1){
				int suc = rs.decodeByte();
				String msg;
				if( suc == 1){
					m_value = rs.decodeInt();
					m_rate = rs.decodeInt();	
										
					msg = "剑魂存入成功！";
				}else{
					msg = rs.decodeString();
				}
				m_state = 0;
				ge.addScrollTip(msg);
				
			}else if( res == 2){
				int suc = rs.decodeByte();
				String msg;
				if( suc == 1){
					m_value = rs.decodeInt();
					m_rate = rs.decodeInt();	
										
					msg = "剑魂取出成功！";
				}else{
					msg = rs.decodeString();
				}
				m_state = 0;
				ge.addScrollTip(msg);
			}
        }else if(op == 99){
        	acttype = 99;
        	int type = rs.decodeByte();// 0：请求兑换数据。1:兑换处理结果
        	// Type 0 carries the list: state is the item id exchanged (sent back in reqExchange),
        	// id the item shown, value its level and value2 its cost. Type 1 reports a result and
        	// the new balance.
        	if( type == 0 ){
        		exType = rs.decodeInt();
        		exTitle = rs.decodeString();
        		dname = "我的"+exTitle;
        		m_exScore = rs.decodeInt();
        		m_nrank = rs.decodeByte();        		
        		if( m_nrank>0) {                
    				m_rank = new GObject[m_nrank];
    				for(int i=0; i<m_nrank; i++) {                 	
    					m_rank[i] = new GObject();
    					m_rank[i].state = rs.decodeInt();
    					m_rank[i].id = rs.decodeInt();
    					m_rank[i].value = rs.decodeByte();
    					m_rank[i].value2 = rs.decodeInt();
    				}
    				lineBanggoods = new SuperListBox(
    					Tools.startLineX, Tools.startLineY,
    					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
    					m_nrank, 20);
    				lineBanggoods.setIListline(this);
    			}		
    			cursel = 0;
    			m_state = 0;
        	}else if(type==1){
	        	int res = rs.decodeByte();// 1:成功。0:失败
	        	
	        	if( res == 1 ){
	        		ge.addScrollTip("兑换成功！");
	        		m_exScore = rs.decodeInt();
	        	}else{
	        		String tip = rs.decodeString(); 
	        		ge.addScrollTip(tip);
	        	}
        	}
        }else if(op == 95){
        	acttype = 95;
        	int type = rs.decodeByte();// 0：请求兑换数据。1:兑换处理结果
        	// Each entry is state and an attribute id in id, used to pick the stone choices in
        	// handleWanNengExchange.
        	if( type == 0 ){
        		exTitle = rs.decodeString();
        		dname = "我的"+exTitle;
        		m_exScore = rs.decodeInt();
        		m_nrank = rs.decodeByte();        		
        		if( m_nrank>0) {                
    				m_rank = new GObject[m_nrank];
    				for(int i=0; i<m_nrank; i++) {                 	
    					m_rank[i] = new GObject();
    					m_rank[i].state = rs.decodeInt();
    					m_rank[i].id = rs.decodeInt();
    				}
    				lineBanggoods = new SuperListBox(
    					Tools.startLineX, Tools.startLineY,
    					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
    					m_nrank, 20);
    				lineBanggoods.setIListline(this);
    			}		
    			cursel = 0;
    			m_state = 0;
        	}else if(type==1){
	        	int res = rs.decodeByte();// 1:成功。0:失败
	        	
	        	if( res == 1 ){
	        		ge.addScrollTip("兑换成功！");
	        		m_exScore = rs.decodeInt();
	        	}else{
	        		String tip = rs.decodeString(); 
	        		ge.addScrollTip(tip);
	        	}
        	}
        }else if(op == 96){ //wenda
        	acttype = 96;
        	exTitle = rs.decodeString();
    		dname = rs.decodeString();
    		dname2 = rs.decodeString();    
    		question = rs.decodeString();
    		m_nrank = rs.decodeByte();
    		if( m_nrank>0) {                
				m_rank = new GObject[m_nrank];
				for(int i=0; i<m_nrank; i++) {                 	
					m_rank[i] = new GObject();
					m_rank[i].id = rs.decodeInt();
					m_rank[i].name = rs.decodeString();
					m_rank[i].strv = rs.decodeString();
				}
				lineBanggoods = new SuperListBox(
					Tools.startLineX, Tools.startLineY,
					Tools.lineWidth, Tools.GAP_32, Tools.scrollCap,
					m_nrank, 20);
				lineBanggoods.setIListline(this);
			}		
			cursel = 0;
			m_state = 0;    		
        }else if(op == 98){//剑灵合成
        	acttype = 98;
        	int type = rs.decodeByte(); //1:初始打开；2:剑灵合成操作
        	// Type 1 lists the player's red jianlings with their attributes and resets the choice
        	// state; type 2 reports a promotion result for the selected one.
        	if(type == 1)
        	{
        		int res = rs.decodeByte();
        		if(res == 1)
        		{
        			nskill = rs.decodeByte();
        			m_redJL = new RedJianLing[nskill];
        			for(int j = 0;j < nskill;j++)
        			{
        				m_redJL[j] = new RedJianLing();
        				m_redJL[j].realIdx = rs.decodeInt();
        				m_redJL[j].enforceLv = rs.decodeByte();
        				m_redJL[j].jianLv = rs.decodeShort();
        				m_redJL[j].attrNum = rs.decodeByte();
        				for(int k = 0;k < m_redJL[j].attrNum;k++)
        				{
        					m_redJL[j].attrType[k] = rs.decodeByte();
        					m_redJL[j].totalGrow[k] = rs.decodeByte();
        					m_redJL[j].attrVal[k] = rs.decodeInt();
        				}
        			}
        			interBox.init("剑灵合成", null, new String[]{"操作","取消"}, "", null);
        			m_curJlSel = -1;
        			m_jlEffBgAnim = new Animation[nskill];
        			for(int j = 0;j < nskill;j++)
        			{
        				m_jlEffBgAnim[j] = AniManager.getInstance().getAni("jlItemEffBg5", "jlItemEffBg");
        			}
        			m_subState = 0;
        			m_imgPopupBg = Tools.loadImageCommon("/res/pic/tianduan/popupBg.png");
        			m_imgPopupUnitSel = Tools.loadImageCommon("/res/pic/tianduan/unitSel.png");
        			m_imgPopupUnitUnsel = Tools.loadImageCommon("/res/pic/tianduan/unitUnsel.png");
        		}
        	}
        	else if(type == 2)
        	{
        		int res = rs.decodeByte();
        		if(res == 1)
        		{
        			int jlIdx = rs.decodeInt();
        			RedJianLing rJl = m_redJL[m_curJlSel];
        			// The update is applied only if it is for the jianling still selected. A
        			// locked attribute whose growth reached 100 is unlocked; e.g. attribute 2 at
        			// 100 with bit 4 set clears the bit and lowers m_selLockCnt.
        			if(rJl != null && jlIdx == rJl.realIdx)
        			{
        				int n = rs.decodeByte();
        				for(int k = 0;k < n;k++)
            			{
        					m_redJL[m_curJlSel].attrType[k] = rs.decodeByte();
    	    				m_redJL[m_curJlSel].totalGrow[k] = rs.decodeByte();
    	    				m_redJL[m_curJlSel].attrVal[k] = rs.decodeInt();
    	    				if(m_redJL[m_curJlSel].totalGrow[k] >= 100 && (m_selLock&(1<<k)) != 0)//操作后成长率达到100，取消选中
    	    				{
    	    					m_selLock ^= (1<<k);
    	    					m_selLockCnt--;
    	    				}
            			}
        			}
        			
        			ge.addScrollTip("封印古剑灵光一闪！属性成长率发生了变化！");
        		}
        	}
        }else if(op == 97){
        	acttype = 97;
        	// exType 2 carries the success rate text, kept in exTitle and shown by
        	// drawEquipInherit.
        	exType = rs.decodeByte();
        	if(exType == 2)
        	{
        		exTitle = rs.decodeString();
        	}
        }
        
        
        
                
    }

  /**
   * Both values are cast to byte before storing, so a pack index above 127 wraps negative; 200
   * becomes -56.
   */
  public void setInput(int ind, int pind, int num) {
    m_input[ind] = (byte) pind;
    m_innum[ind] = (byte) num;
  }

  /**
   * Text input result: res 0 cancels, any other value confirms with the entered text.
   */
  public void setInput(int res, String ins) {
    if (res == 0) ge.reqInteract(0);
    else ge.reqInteract(1, ins);
  }

  /**
   * In m_state 1 a tap on a slot focuses it and a second tap on the same slot (or the select key)
   * opens the picker for it, filtered by ctype. Confirm sends the filled slots packed to the
   * front. Example: {3, -1, 7, -1, -1} sends {3, 7} with count 2.
   */
  private void handleCase()  
  {
    int dx = boxStartX1;
    int dy = boxStartY;
    if (m_state == 1) {
      boolean gonext = false;
      for (int i = 0; i < m_maxcase; i++) {
        if (ge.SetPointKeyPos(dx + boxGapX3 * i, dy, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          if (cursel != i) cursel = i;
          else gonext = true;
          break;
        }
      }

      if (gonext || ge.press(65536)) {
        Tools.print("interact hand3 press B_SEL");
        if (m_backpack == null) m_backpack = new Backpack(ge, 1);
        m_backpack.setInput(ctype);
        m_state = 2;
      } else {
        KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2)
        {
          int[] tmp = new int[5];
          int[] tmp2 = new int[5];
          int count = 0;
          for (int i = 0; i < 5; i++) {
            if (m_input[i] >= 0) {
              tmp[count] = m_input[i];
              tmp2[count] = m_innum[i];
              count++;
            }
          }

          // ctype 0 sends only pack indexes; other types add the chosen counts.
          if (ctype == 0) ge.reqInteract(1, tmp, count);
          else ge.reqInteract(1, tmp, tmp2, count);
        }
        else if (kr.key == 1) ge.reqInteract(0);
      }

    }
    else if (m_state == 2) {
      // The picker result fills the focused slot only when the pack cell holds an item; m_state
      // returns to 1 either way.
      if (m_backpack.handle()) {
        int sel = m_backpack.getCursel();
        if (sel >= 0 && GameEngine.getChar().getPack(sel) != null) {
          m_input[cursel] = sel;
          m_innum[cursel] = m_backpack.getCurNum();
        }
        m_state = 1;
      }
    }
  }

  /**
   * The chosen item and amount are sent once; a zero amount or no selection sends cancel instead.
   */
  private void handleShop() {
    if (m_shop.handle()) {
      int sel = m_shop.getCursel();
      int num = m_shop.getCurNum();
      if (!response) {
        if (sel >= 0 && num > 0) ge.reqInteract(1, sel, num);
        else ge.reqInteract(0);
        response = true;
      }
    }
  }

  /**
   * Returns true only on cancel, which handle passes to its caller.
   */
  private boolean handleMsg() {
    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) {
      if (!response) {
        ge.reqInteract(1);
        response = true;
      }
    }
    else if (kr.key == 1) {
      ge.reqInteract(0);
      return true;
    }
    
    return false;
  }

  /**
   * Maps the index in the filtered list back to the pet's place in the full list. Example: pet ids
   * [5, 9, 5] with inputid 5 and choice 1 give pet index 2. When nothing matches, -1 is sent.
   */
  private void handlePet() {
    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) {
      Tools.print("inter hand pet kr.value = " + kr.value);
      if (kr.value != -1) {
        int count = -1;
        Role r = GameEngine.getChar();
        int ind = -1;
        for (int i = 0; i < r.getPetNum(); i++) {
          Pet pet = r.getPet(i);
          if (inputid == 0 || pet.m_id == inputid) {
            count++;
          }
          if (count == kr.value) {
            ind = i;
            break;
          }
        }
        ge.reqInteract(1, ind);
      } else ge.reqInteract(0);
    }
    else if (kr.key == 1) ge.reqInteract(0);
  }

  /**
   * Cells at or beyond getCurPackMaxIdx cannot be used; an empty cell sends cancel.
   */
  private void handlePackage() {

    if (m_backpack.handle()) {
      int sel = m_backpack.getCursel();
      Role r = GameEngine.getChar();
      if (sel >= r.getCurPackMaxIdx()) {
        m_backpack.setActTip("该行囊格不能操作！");
      } else {
        if (sel >= 0 && r.getPack(sel) != null) ge.reqInteract(1, sel, m_backpack.getCurNum());
        else ge.reqInteract(0);
      }
    }
  }

  /**
   * m_state 0 is the skill list and 1 the refusal tip. Returns true only on cancel.
   */
  private boolean handleLearnSkill() {
    if (m_state == 0) {
      ge.SetIngameMenuSKpos();
      KeyResult kr = lineLearnSkill.keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2) {
        int ret = canLearnSkill(kr.value);

        if (ret == 0) {
          Tools.print("interact skill " + kr.value); 
          ge.reqInteract(1, kr.value);  
        }
        else {
          String m_tip;
          // Every non-zero result shows a tip and moves to m_state 1; unknown codes reuse the
          // qianneng text.
          if (ret == 1) { m_state = 1; m_tip = "等级不够，请升级后再来学。"; }
          else if (ret == 2) { m_state = 1; m_tip = "根基未牢，不能学习此技能。"; }
          else if (ret == 3) { m_state = 1; m_tip = "金钱不够，不能学习。"; }
          else if (ret == 4) { m_state = 1; m_tip = "潜能不够，不能学习。"; }
          else { m_state = 1; m_tip = "潜能不够，不能学习。"; }

          interBox.init(m_tip);
        }
      }
      else if (kr.key == 1) {
        ge.reqInteract(0);
        return true;
      }
      else if (kr.key == 3 || kr.key == 4 || kr.key == 5) {
        SkillDef sd = ge.findSkill(skills[kr.value].id);
        if (sd.desc == null) ge.reqQuerySkillDesc(skills[kr.value].id);
      }
    }
    else if (m_state == 1) {
      KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2 || kr.key == 1) {
        m_state = 0;
      }
    }
    return false;
  }

  private void handleBMoney() {
    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) ge.reqInteract(1, kr.value);
    else if (kr.key == 1) ge.reqInteract(0);
  }
  
  private void handleBangMoney() {
    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) ge.reqInteract(1, kr.value);
    else if (kr.key == 1) ge.reqInteract(0);
  }
  
  private void handleNumdinner() {
    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
    if (kr.key == 2) ge.reqInteract(1, kr.value);
    else if (kr.key == 1) ge.reqInteract(0);
  }
  
  
  /**
   * m_state 0 is the grid: tabs and cells are selected by tap, and a second tap on a cell or a
   * confirm key opens a popup when the cell holds an item. Tapping the sort icon while enabled
   * asks the server to sort and starts the cooldown.
   */
  private void handleBank() {
    ge.SetMenuSKPos();
    if (m_state == 0) {
      for (int i = 0; i < 8; i++) {
        if (ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY + i * 42, Tools.tabWidth, Tools.tabHeight, false)) {
          if (i != curtab) {
            curtab = i;
            cursel = 0;
          }
        }
      }

      boolean gonext = false;
      for (int i = 0; i < 40; i++) {
        if (ge.SetPointKeyPos(bankItemStartX + bankItemsGapX * (i % 10), bankItemStartY + bankItemsGapY * (i / 10), ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          if (cursel != i) cursel = i;
          else gonext = true;
        }
      }

      if (gonext || ge.press(131072) || ge.press(65536)) {
        if (m_nbank > 0 && m_bank[curtab * 40 + cursel] != null) {
          // go to next state
          m_state = 1;
          // The popup opens to the right of the cell, but on the left for columns 8 and 9 and
          // raised for row 3. Example: cell 38 is column 8, row 3, so the popup moves 110 px left
          // and 48 px up.
          int sx = bankItemStartX + bankItemsGapX * (cursel % 10) + ItemsGrid.itembackW;
          int sy = bankItemStartY + bankItemsGapY * (cursel / 10);
          if (cursel % 10 > 7) sx = bankItemStartX + bankItemsGapX * (cursel % 10) - 80 - 30;
          if (cursel / 10 > 2) sy = bankItemStartY + bankItemsGapY * (cursel / 10) - 16 - 32;
          String[] strs = { "信息", "取出" };
          PopupList.getIns().init(sx, sy, strs, false);
        }
      }
      else if (ge.press(262144)) {
        ge.reqInteract(0);
      }

      if (m_canSort && ge.SetPointKeyPos(m_aniPosX - 28, m_aniPosY - 28, 56, 56, false)) {
        m_canSort = false;
        ge.reqSortPack(2);
        GameEngine.m_cdStart = System.currentTimeMillis();
      }
    }
    else if (m_state == 1) {
      KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2) {
        m_state = 0;
        if (kr.value == 0) {
          m_state = 2;
          interBox.init("物品信息", null, null, this);
          showfrom2 = 0;
          // Lines per page of the info panel are the board text height divided by the line height
          // plus 2.
          capacity2 = (byte) (NoticeBoard.textHeight / (Tools.fh() + 2));
          interBox.init("装备信息", null, null, this);
          ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar, ScrollBar.starty_in_noticebar,
              ScrollBar.height_in_noticebar, 10, capacity2);
        }
        else {
          PItem pi = m_bank[curtab * 40 + cursel];
          if (pi != null) {
            // A stack above 1 asks for a quantity first (m_state 3); a single item is withdrawn at
            // once with quantity 1.
            if (pi.m_num > 1) {
              InputBoard.getIns().init(pi.m_num, "输入数量", this);
              InputBoard.getIns().setOneItem("数量");
              m_state = 3;
            }
            else {
              ge.reqInteract(1, curtab * 40 + cursel, 1);
            }
          }
        }
      }
      else if (kr.key == 1) {
        m_state = 0;
      }
    }
    else if (m_state == 2) {
      KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2 || kr.key == 1) {
        m_state = 0;
      }
      if (total2 > capacity2) {
        kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 3) showfrom2 = (byte)kr.value;
        else if (kr.key == 4) showfrom2 = (byte)kr.value;
        else if (kr.key == 11) showfrom2 = (byte)kr.value;
      }
    }
    else if (m_state == 3) {
      KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      if (kr.key == 2) {
        ge.reqInteract(1, curtab * 40 + cursel, kr.value);
        m_state = 0;
      }
      else if (kr.key == 1) {
        m_state = 0;
      }
    }
  }

  // number of usable cells in the current bank tab
  private int getAviableBank() {
    // Usable cells of the current tab past the first two tabs. With nEx full extension tabs, tabs
    // before 2 + nEx are full (40) and the next holds the remainder. Example: 50 permanent cells
    // give 40 on tab 2 and 10 on tab 3; with 10 cells tab 2 has 10 and later tabs 0.
    Role r = GameEngine.getChar();
    int exTab = curtab - 2;
    int nEx = r.m_nPermanentBankCell / 40;
    int nLeft = r.m_nPermanentBankCell % 40;
    return nEx > 0 ? (exTab >= nEx ? ((r.m_nPermanentBankCell - exTab * 40) % 40) : 40) : (curtab > 2 ? 0 : nLeft);
  }

  /**
   * m_state 1 is the panel with one slot and a hint icon; tapping the slot or the select key opens
   * the picker (m_state 2), and confirm sends the slot's pack index. The chosen item's details are
   * requested if not yet known.
   */
  private void handleOIdent() {
    if (m_state == 1) {
      if (m_showHint) {
        if (Hint.getIns().handle()) {
          m_showHint = false;
        }
      }
      else {
        if (ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,
            false)) {
          m_showHint = true;
          Hint.getIns();
          Hint.setHint(5);
        }

        if (!ge.press(65536)
            && !ge.SetPointKeyPos(boxStartX1, boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
          if (kr.key == 2) {
            Tools.print("interact ---- oident  ");
            ge.reqInteract(1, m_input[0]);
          }
          else if (kr.key == 1) ge.reqInteract(0);
        }
        else {
          if (m_backpack == null) m_backpack = new Backpack(ge, 1);
          m_backpack.setInput(0);
          m_state = 2;
        }
      }
    }
    else if (m_state == 2) {
      if (m_backpack.handle()) {
        Role r = GameEngine.getChar();
        int sel = m_backpack.getCursel();
        if (sel >= r.getCurPackMaxIdx()) {
          m_backpack.setActTip("该行囊格不能操作！");
        } else {
          if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
            PItem pi = GameEngine.getChar().getPack(sel);
            if (pi != null) {
              if (!pi.isQuery()) ge.reqInfoPack(sel);
              m_input[0] = sel;
            }
          }
          m_state = 1;
        }
      }
    }
  }

  /**
   * Three slots, also moved by keys 6 and 7 within 0 to 2; confirm sends the filled slots packed
   * to the front, as in handleCase.
   */
  private void handleOMake() {

    if (m_state == 1) {
      ge.SetIngameMenuSKpos();

      boolean gonext = false;
      for (int i = 0; i < 3; i++) {
        if (ge.SetPointKeyPos(boxStartX1 + boxGapX3 * i, boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
          if (cursel != i) cursel = i;
          else gonext = true;
        }
      }

      if (gonext || ge.press(65536)) {
        if (m_backpack == null) m_backpack = new Backpack(ge, 1);
        m_backpack.setInput(0);
        m_state = 2;
      } else {
        KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2) {
          int[] tmp = new int[3];
          int count = 0;
          for (int i = 0; i < 3; i++) {
            if (m_input[i] >= 0) {
              tmp[count] = m_input[i];
              count++;
            }
          }
          Tools.print("interact rep 1");
          ge.reqInteract(1, tmp, count);
        }
        else if (kr.key == 1) ge.reqInteract(0);
        else if (kr.key == 6) {
          if (cursel > 0) cursel--;
        }
        else if (kr.key == 7) {
          if (cursel < 2) cursel++;
        }
      }
    }
    else if (m_state == 2) {
      Role r = GameEngine.getChar();
      if (m_backpack.handle()) {
        int sel = m_backpack.getCursel();
        if (sel >= r.getCurPackMaxIdx()) {
          m_backpack.setActTip("该行囊格不能操作！");
        } else {
          if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
            PItem pi = GameEngine.getChar().getPack(sel);
            if (pi != null) {
              m_input[cursel] = sel;
            }
          }
          m_state = 1;
        }
      }
    }
  }

  /**
   * A node that is not an option node shows only its content; an option node also lists its
   * children's labels as choices.
   */
  public void constrTreeBoard() {
    if (!diaTree.curNode.isOpt())
      interBox.init(diaTree.curNode.title, null, diaTree.curNode.content, null);
    else {
      if (diaTree.curNode.children != null) {
        String[] str = new String[diaTree.curNode.children.length];
        for (int i = 0; i < diaTree.curNode.children.length; i++)
          str[i] = diaTree.curNode.children[i].label;
        interBox.init(diaTree.curNode.title, str, diaTree.curNode.content, null);
      }
      else
        interBox.init(diaTree.curNode.title, null, diaTree.curNode.content, null);
    }
  }

  /**
   * Sort results are applied only while the bank view is open.
   */
  public void recvBankSort(ReadStream rs) {
    if (acttype == 11) recvBank(rs);
  }

  /**
   * Entries are sparse: each carries its own cell index in the 320-cell array (8 tabs of 40), so
   * the index must be below 320. Cells not listed stay null.
   */
  private void recvBank(ReadStream rs) {
    int num = rs.decodeShort();
    m_nbank = 0;
    m_bank = new PItem[320];
    if (num > 0) {
      for (int i = 0; i < num; i++) {
        int ind = rs.decodeShort();
        int eid = rs.decodeShort();
        PItem pi = new PItem(eid);
        ge.readPItem(pi, rs);
        pi.m_num = rs.decodeShort();
        m_bank[ind] = pi;
        // This holds the last index read plus one, not the item count. With no items it stays 0,
        // and m_bank is emptied.
        m_nbank = ind + 1;
      }
    }
    bankMoney = rs.decodeInt();
    showfrom = 0;
    cursel = 0;
  }

  /**
   * Every outcome sets m_subState 2 and shows a tip; handleDoArtifact returns to the panel when
   * the tip is dismissed.
   */
  public void getArtifactRes(ReadStream rs) {
    int type = rs.decodeByte();
    int suc = rs.decodeByte();
    if (suc == 0) {
      String tip = rs.decodeString();
      m_subState = 2;
      SetTip(tip);
    }
    else {
      if (type == 1) {
        m_subState = 2;
        SetTip("仙器铸造成功！");
      }
      else if (type == 2) {
        m_subState = 2;
        SetTip("仙器蓝属性转换成功！");
      }
      else if (type == 3) {
        m_subState = 2;
        SetTip("仙器绿属性转换成功！");
      }
    }
  }

	/**
	 * Attribute transfer (ctype 2): slot 0 takes the equipment and slot 1 the stone, each with its
	 * own picker limit. The mall shortcut stores the page and cell of slot 0 (index divided by and
	 * modulo ITEMS_PER_PAGE) so the player can return to it. Confirm needs both slots filled.
	 */
	private void handleALTrans() {
		int i;
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showtip) {
				if (ge.detectAnyPoint() || ge.press(131072) || ge.press(262144)) {
					m_showtip = false;
					interBox.init("转换属性", null, null, this);
				}
				return;
			}
			boolean gonext = false;
			for (i = 0; i < 2; i++) {
				if (this.ge.SetPointKeyPos(Interact.boxStartX2, Interact.boxStartY + Interact.boxGapy * i,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.cursel != i) {
						this.cursel = i;
					} else {
						gonext = true;
					}
				}
			}
			int EShopW = 0;
			if(MainCanvas.MOBILE_SCREEN == 0) {
				EShopW = 55;
			}else if(MainCanvas.MOBILE_SCREEN == 1) {
				EShopW = 35;
			}
			if (gonext || ge.press(65536)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				if(cursel == 0){
					m_backpack.setLimit(10, 10);
				}else{
					m_backpack.setLimit(623, 9);
				}
				this.m_state = 2; // 到选择背包界面
			}else if (ge.press(2048) || ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, EShopW, EShopW,false)) {	
				if(!m_showtip){
					ge.reqEnterEShop();
					ge.setEShop_Tab(2);
					int curIdx = m_input[0];
					ge.setBack2Eqd_EqpIdx(curIdx/ItemsGrid.ITEMS_PER_PAGE, curIdx%ItemsGrid.ITEMS_PER_PAGE);
					ge.setBack2Act_Type(ctype);
					ge.setBack2Eqd_Type(7);
					ge.setWait("进入商城，请稍后……");
				}
				return;
			} else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int[] tmp = new int[2];
					int count = 0;
					for (i = 0; i < 2; i++) {
						if (this.m_input[i] >= 0) {
							tmp[count] = this.m_input[i];
							count++;
						}
					}
					if(m_input[0] == -1 || m_input[1] == -1){
						SetTip("请放入装备和天换石再提交！");
						return;
					}
					ge.reqInteract(1, tmp, count);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				} else if (kr.key == 3) {
					if (this.cursel > 0) {
						this.cursel--;
					}
				} else if (kr.key == 4) {
					if (this.cursel < 1) {
						this.cursel++;
					}
				}
				return;
			}
		} else if (this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[cursel] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	/**
	 * Identification (ctype 1): one slot limited to item 615. When a tip is dismissed and the pack
	 * is full, the interaction closes and the backpack opens; confirm also refuses on a full pack
	 * or an empty slot.
	 */
	private void handleBCIdent(){
		Role r = GameEngine.getChar();
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showtip) {
				if (ge.detectAnyPoint() || ge.press(131072) || ge.press(262144)) {
					m_showtip = false;
					interBox.init("鉴定蓝水晶", null, null, this);
					if(r.isPackFull()) {
						ge.closeInteract();
						ge.goBackpack();
						return;
					}
				}
				return;
			}
			else if(m_showHint) {
				if(Hint.getIns().handle()) {
					m_showHint = false;
				}
				return;
			}
			else{
				int EShopW = 0;
				if(MainCanvas.MOBILE_SCREEN == 0) {
					EShopW = 55;
				}else if(MainCanvas.MOBILE_SCREEN == 1) {
					EShopW = 35;
				}
				if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.m_backpack == null) {
						this.m_backpack = new Backpack(this.ge, 1);
					}
					this.m_backpack.setInput(0);
					m_backpack.setLimit(615, 8);
					this.m_state = 2; // 到选择背包界面
				}else if (ge.press(2048) || ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, EShopW, EShopW,false)) {	
					if(!m_showtip){
						ge.reqEnterEShop();
						ge.setEShop_Tab(2);
						int curIdx = m_input[0];
						ge.setBack2Eqd_EqpIdx(curIdx/ItemsGrid.ITEMS_PER_PAGE, curIdx%ItemsGrid.ITEMS_PER_PAGE);
						ge.setBack2Act_Type(ctype);
						ge.setBack2Eqd_Type(6);
						ge.setWait("进入商城，请稍后……");
					}
				}
				else{
					KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						if(r.isPackFull()) {
							SetTip("背包已满！请清理后再鉴定");
						} else if(m_input[0] < 0) {
							SetTip("请添加蓝水晶再进行提交！");
						} else {
							ge.reqInteract(1, m_input[0], 1);
						}
					} else if (kr.key == 1) {
						ge.reqInteract(0);
					}
				}
				if(ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,false)){
					m_showHint = true;
					Hint.getIns().setHint(3);
				}
			}
		}
		else if(this.m_state == 2) {
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	// 炼化
	private void handleLianhua() {
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showtip) {
				if (ge.detectAnyPoint() || ge.press(131072) || ge.press(262144)) {
					m_showtip = false;
					interBox.init("材料合成", null, null, this);
				}
				return;
			}
			else{
				int EShopW = 0;
				if(MainCanvas.MOBILE_SCREEN == 0) {
					EShopW = 55;
				}else if(MainCanvas.MOBILE_SCREEN == 1) {
					EShopW = 35;
				}
				if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.m_backpack == null) {
						this.m_backpack = new Backpack(this.ge, 1);
					}
					this.m_backpack.setInput(1);
					this.m_state = 2; // 到选择背包界面
					return;
				}else if (ge.press(2048) || ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, EShopW, EShopW,false)) {	
					if(!m_showtip){
						ge.reqEnterEShop();
						ge.setEShop_Tab(2);
						int curIdx = m_input[0];
						ge.setBack2Eqd_EqpIdx(curIdx/ItemsGrid.ITEMS_PER_PAGE, curIdx%ItemsGrid.ITEMS_PER_PAGE);
						ge.setBack2Act_Type(ctype);
						ge.setBack2Eqd_Type(8);
						ge.setWait("进入商城，请稍后……");
					}
					return;
				}
				else {
					KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						if(m_input[0] < 0) {
							SetTip("请添加材料再进行提交！");
							return;
						}
						ge.reqInteract(1, m_input[0], m_innum[0]);
						return;
					} else if (kr.key == 1) {
						ge.reqInteract(0);
						return;
					}
				}
			}
		}
		else if(this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格已失效，不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
							this.m_innum[0] = m_backpack.getCurNum();
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	// 成熟装备修理
	private void handleRepair() {
		if (this.m_state == 1) {
			if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
					ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 2; // 到选择背包界面
				return;
			}
			else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					ge.reqInteract(1, m_input[0], 1);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				}
			}
		}
		else if(this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	// 蓝装鉴定
	private void handleBlueEquip() {
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
					ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 2; // 到选择背包界面
				return;
			}
			else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					ge.reqInteract(1, m_input[0], 1);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				}
			}
		}
		else if(this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	/**
	 * Three slots for ctype 6; the picked item goes to the focused slot, and confirm sends the
	 * filled ones packed to the front.
	 */
	private void handleBlueCrystal() {
		int i;
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			boolean gonext = false;
			for (i = 0; i < 3; i++) {
				if (this.ge.SetPointKeyPos(Interact.boxStartX3 + Interact.boxGapX3
						* i, Interact.boxStartY, ItemsGrid.itembackW,
						ItemsGrid.itembackH,false)) {
					if (this.cursel != i) {
						this.cursel = i;
					} else {
						gonext = true;
					}
				}
			}
			
			if (gonext || ge.press(65536)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 2; // 到选择背包界面
				return;
			} else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int[] tmp = new int[3];
					int count = 0;
					for (i = 0; i < 3; i++) {
						if (this.m_input[i] >= 0) {
							tmp[count] = this.m_input[i];
							count++;
						}
					}
					ge.reqInteract(1, tmp, count);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				} else if (kr.key == 6) {
					if (this.cursel > 0) {
						this.cursel--;
					}
				} else if (kr.key == 7) {
					if (this.cursel < 2) {
						this.cursel++;
					}
				}
				return;
			}
		} else if (this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[this.cursel] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}

	/**
	 * Forging (ctype 12). m_state 1 takes the main item, which must be a xianqi; confirm fills
	 * slot 1 with pack item 2302 if carried, unlocked and inside the usable pack, asks for the
	 * rate and moves to m_state 3. m_state 3 offers two material boxes, m_state 4 is their picker
	 * and m_state 5 a tip.
	 */
	private void handleShenqiZhuzao() {
		Role r;
		int i;
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showHint) {
				if (Hint.getIns().handle()) {
					m_showHint = false;
				}
				return;
			} else {
				if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxInputItemStartY,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.m_backpack == null) {
						this.m_backpack = new Backpack(this.ge, 1);
					}
					this.m_backpack.setInput(0);
					this.m_state = 2; // 到选择背包界面
				} else {
					r = GameEngine.getChar();
					KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						if (m_input[0] >= 0) {
							int targ = GameEngine.getChar().findPack(2302);
							if (targ != -1
									&& !r.getPack(targ).m_locked
									&& targ < r.getCurPackMaxIdx()) {
								this.m_input[1] = targ;

								this.cursel = 2;
							} else {
								this.m_input[1] = -1;
								this.cursel = 1;
							}
							ge.reqQueryRate(1, m_input[0], m_input[2]);
							this.m_state = 3;
						}
					} else if (kr.key == 1) {
						ge.reqInteract(0);
					}
				}
				if(ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,false)){
					m_showHint = true;
					Hint.getIns().setHint(10);
				}
			}
		} else if (this.m_state == 2) {
			int sel;
			PItem pi;
			r = GameEngine.getChar();
			if (m_backpack.handle()) {
				sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						pi = r.getPack(sel);
						if (pi != null) {
							if(!pi.m_isXianqi) {    // 选择仙器进行铸造
								m_backpack.setActTip("请选择仙器进行铸造！");
								return;
							}
							else {
								this.m_input[0] = sel;
								if (!pi.isQuery()) {
									this.ge.reqInfoPack(sel);
								}
							}						
						}
					}
					this.m_state = 1; // 回到本界面			
				}
			}			
		} else if(this.m_state == 3){
			int sx, sy;
			// The two material boxes start half of five cells left of the board centre and are 4
			// cells apart, the same positions drawNoticeContenct draws for ctype 12.
			sx = boxStartX1 + Interact.boxTxtWarpWidth / 2 - 5 * ItemsGrid.getIns().itembackW / 2;
			sy = Interact.citemY + 3 * ItemsGrid.getIns().itembackW / 2;   //图标按钮很大， 需要下移
			boolean gonext = false;
			for (i = 0; i < 2; i++) {
				if (ge.SetPointKeyPos(sx + 4 * ItemsGrid.getIns().itembackW* i, sy,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (cursel != i) {
						cursel = i;
					} else {
						gonext = true;
					}
				}
			}
			
			if (gonext || ge.press(65536)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 4; // 到选择背包界面
				if(cursel == 0){
					m_backpack.setLimit(2302, 13);
				} else {
					m_backpack.setLimit(2300, 14);
				}
				return;
			} else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					ge.reqInteract(1, m_input, 3);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				}
				return;
			}			
		}
		else if(this.m_state == 4){
			int sel;
			PItem pi;
			r = GameEngine.getChar();
			if (m_backpack.handle()) {					
				sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						pi = r.getPack(sel);
						if (pi != null) {
							// Material box f fills slot f + 1; a change of the second material
							// asks the server for a new rate.
							this.m_input[1 + cursel] = sel;
							if(cursel == 1)
								ge.reqQueryRate(1, m_input[0], m_input[2]);
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 3; // 回到本界面
				}
			}				
		}
		else if (this.m_state == 5){		// 提示
			if (m_showtip) {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 1 || kr.key == 2) {
					m_showtip = false;
					interBox.init("神器铸造", null, null, this);
					this.m_state = 3; // 回到选择装备等页面
				}
			}
		}
	}
	
	/**
	 * Stores the fee and success rate from a rate reply; drawNoticeContenct shows them on the
	 * material page.
	 */
	public void setShenqiZhuzaoVal(int value, byte rate){
		m_rate = rate;
		m_value = value;
	}

	/**
	 * Upgrade (ctype 14). Confirm with a main item fills slot 1 with item 2299 and slot 2 with
	 * item 2301 when carried, unlocked and inside the pack, then asks for the rate using slots 0
	 * and 3 and opens the material page (m_state 3). The picked main item must be a shenqi.
	 */
	private void handleShenqiShengjie() {
		if (m_state == 1) {
			ge.SetIngameMenuSKpos();
			if (m_showHint == true) {
				if (Hint.getIns().handle())
					m_showHint = false;
			}

			else {
				boolean gonext = false;
		        if (ge.press(65536)
						|| ge.SetPointKeyPos(boxStartX1,boxInputItemStartY,ItemsGrid.itembackW,ItemsGrid.itembackH,false))
		            gonext = true;
		        if(gonext) {
		            if(m_backpack == null)
		                m_backpack = new Backpack(ge, 1);
		            m_backpack.setInput(0);
		            m_state = 2;
		        }else {
		            Role r = GameEngine.getChar();
		            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		            switch(kr.key) {
		            case 2: {
					if (m_input[0] >= 0) {
						int target = GameEngine.getChar().findPack(2299);
						if (target != -1 && r.getPack(target).m_locked == false && target < r.getCurPackMaxIdx())
							m_input[1] = target;
						else
							m_input[1] = -1;

						target = GameEngine.getChar().findPack(2301);
						if (target != -1 && r.getPack(target).m_locked == false && target < r.getCurPackMaxIdx())
							m_input[2] = target;
						else
							m_input[2] = -1;
						
						cursel = 3;
						ge.reqQueryRate(1, m_input[0], m_input[3]);
						m_state = 3;
					}
		            	}
		                break;
		            case 1:
		                ge.reqInteract(0);
		                break;
		            }
		        }
		        
		        if (ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55,
		                55, false)) {
		            m_showHint = true;
		            Hint.getIns().setHint(11);
		        }
	         
			}
		}
		else if(m_state == 2) { //弹出背包
            Role r = GameEngine.getChar();
            if(m_backpack.handle()) {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if (pi != null) {
                            if (!pi.m_isShenqi)
                            {
                        		m_backpack.setActTip("请选择神器进行铸造！");
                            	return;
                            }
                            
                            m_input[0] = sel;
                            if(!pi.isQuery())
                                ge.reqInfoPack(sel);
                        }
                    }
                    m_state = 1;
                }
            }
        }else if(m_state == 3){
        	// Three material boxes, 3 cells apart, starting half of seven cells left of the board
        	// centre, matching the ctype 14 drawing; each box has its own picker limit.
        	int dx = boxStartX1 + boxTxtWarpWidth / 2 - ItemsGrid.getIns().itembackW * 7 / 2;
        	int dy = citemY + ItemsGrid.getIns().itembackW * 3 / 2;

        	boolean gonext = false;
        	for (int k = 0; k < 3; k++)
        	{
        		if (ge.SetPointKeyPos(dx + k * ItemsGrid.getIns().itembackW * 3, dy, ItemsGrid.getIns().itembackW,
        				ItemsGrid.getIns().itembackH, false))
        		{
        			if (cursel != k)
        				cursel = k;
        			else
        				gonext = true;
        		}
        	}
			
    		if (gonext == true || ge.press(65536))
            {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                
                m_backpack.setInput(0);
                if (cursel == 0)
                	m_backpack.setLimit(2299, 16);
                else if (cursel == 1)
                	m_backpack.setLimit(2301, 15);
                else
                	m_backpack.setLimit(2300, 14);
                m_state = 4;
                return;
            }
    		
		    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		    if (kr.key == 2)
		    {
		    	// Four slots are sent: main item and three materials.
		    	ge.reqInteract(1, m_input, 4);
		    	return;
		    }
		        
		    if (kr.key == 1)
		    {
		    	ge.reqInteract(0);
		    	return;
		    }
		    
        }else if(m_state == 4){
        	 Role r = GameEngine.getChar();
             if(m_backpack.handle()) {
                 int sel = m_backpack.getCursel();
                 if(sel >= r.getCurPackMaxIdx()) {
                     m_backpack.setActTip("该行囊格不能操作！");
                 } else {
                     if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                         PItem pi = GameEngine.getChar().getPack(sel);
                         if(pi != null) {
                             // Box f fills slot f + 1; the third box (slot 3) changes the rate, so
                             // the rate is asked again.
                             m_input[cursel + 1] = sel;
                             if (cursel == 2)
                             	ge.reqQueryRate(1, m_input[0], m_input[3]);
                             if(!pi.isQuery())
                                 ge.reqInfoPack(sel);
                         }
                     }
                     m_state = 3;
                 }
             }
        	
        }
		    else if (m_state == 5){
		    if (m_showtip)
        {
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
            	m_showtip = false;
            	
            	interBox.init("神器升级", null, null, this);
            	m_state = 3;
                break;
            case 1:
            	m_showtip = false;
            	
            	interBox.init("神器升级", null, null, this);
            	m_state = 3;
                break;
            }
        }
		    }
		
	}
	
	/**
	 * Attribute split (ctype 7 and 11). A tip here cancels the whole interaction when dismissed.
	 * Confirm with an item opens a choice board with one empty row per attribute; the rows' text
	 * comes from drawNoticeChoiceExtra and the choice is handled by handleSelAttr in m_state 3.
	 */
	private void handleSplitAttr()
    {
    	if (m_showtip)
        {
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
            	m_showtip = false;
            	ge.reqInteract(0);
                break;
            case 1:
            	m_showtip = false;
            	ge.reqInteract(0);
                break;
            }
        }
        else if (m_state == 1)
        {
            ge.SetIngameMenuSKpos();
            boolean gonext = false;
            if (ge.press(65536)
            		|| ge.SetPointKeyPos(boxStartX1,boxStartY,ItemsGrid.itembackW,ItemsGrid.itembackH,false))
                gonext = true;
            if(gonext) {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                
                m_backpack.setInput(0);
                m_state = 2;
                return;
            }
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
                if (m_input[0] >= 0) {
                    m_state = 3;
                    PItem pi = GameEngine.getChar().getPack(m_input[0]);
                    int num = pi.m_nattr;
                    String[] choices = new String[num];
                    interBox.init("选择属性", choices, null, this);
                }
                else {
                    SetTip("拆分前请选择要拆分的装备！");
                }
                break;
            case 1:
            	ge.reqInteract(0);
                break;
            }
            
        }
        else if(m_state == 2) { //弹出背包
            Role r = GameEngine.getChar();
            if(m_backpack.handle()) {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if(pi != null) {
                            m_input[cursel] = sel;
                            if(!pi.isQuery())
                                ge.reqInfoPack(sel);
                        }
                    }
                    m_state = 1;
                }
            }
        }
        else if(m_state == 3) { //选择属性
            handleSelAttr();
        }
    }
	
	/**
	 * Attach (ctype 8 and 9): two slots 70 px apart, also moved by keys 3 and 4; confirm sends the
	 * filled slots packed to the front.
	 */
	private void handleAttachAttr()
    {
		if (m_state == 1)
        {
            ge.SetIngameMenuSKpos();
            boolean gonext = false;
            for (int i=0;i<2;i++)
            {
                if (ge.SetPointKeyPos(boxStartX1,
                		boxStartY + i*70, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
                    if(cursel != i)
                    	cursel = i;
                    else
                        gonext = true;
                }
            }

            if(gonext || ge.press(65536))
            {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                
                m_backpack.setInput(0);
                m_state = 2;
                return;
            }
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch (kr.key)
            {
	        	case 2: {
	                int[] tmp = new int[2];
	                int count = 0;
	                for (int i=0;i<2;i++) {
	                    if(m_input[i] >= 0) {
	                        tmp[count] = m_input[i];
	                        count++;
	                    }
	                }
	                ge.reqInteract(1, tmp, count);
	                return;
	            }
	                
	            case 1: {
	                ge.reqInteract(0);
	                return;
	            }
	            case 3:
	                if(cursel > 0)
	                	cursel--;
	                return;
	            case 4: {
	                if(cursel < 1)
	                	cursel++;
	                return;
	                }
            }
        }
        else if(m_state == 2) { //弹出背包
        	Role r = GameEngine.getChar();
            if (m_backpack.handle())
            {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if(pi != null) {
                            m_input[cursel] = sel;
                            if(!pi.isQuery())
                                ge.reqInfoPack(sel);
                        }
                    }
                    m_state = 1;
                }
            }
        }
    }

	/**
	 * Chooses the handler for the current item process; ctype values with no handler take no
	 * input.
	 */
	private void handleDoItem() {
		if (ctype == 1)
			handleBCIdent();
		else if (ctype == 2)
			handleALTrans();
		else if (ctype == 3)
			handleLianhua();
		else if (ctype == 4)
			handleRepair();
		else if (ctype == 5)
			handleBlueEquip();
		else if (ctype == 6)
			handleBlueCrystal();
		else if (ctype == 12)
			handleShenqiZhuzao();
		else if (ctype == 7 || ctype == 11)
			handleSplitAttr();
		else if (ctype == 8 || ctype == 9)
			handleAttachAttr();
		else if (ctype == 10)
			handleBlueSynth();
		else if (ctype == 14)
			handleShenqiShengjie();
	}
	
	/**
	 * Blue crystal synthesis (ctype 10): three slots; confirm sends all three entries of m_input,
	 * empty ones included.
	 */
	private void handleBlueSynth()
    {
        if(m_state == 1) {
            ge.SetIngameMenuSKpos();
            boolean gonext = false;
            for (int i=0;i<3;i++)
            {
                if (ge.SetPointKeyPos(boxStartX3 + boxGapX3 * i,
                        boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false))
                {
                    if(cursel != i)
                        cursel = i;
                    else
                        gonext = true;
                }
            }

            if(gonext || ge.press(65536)) //press to get item out
            {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                m_backpack.setInput(0);
                m_state = 2;
                return;
            }

            KeyResult result = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch (result.key)
            {
	            case 2:	//do
	                ge.reqInteract(1, m_input, 3);
	                return;
	            case 1:   // no
	                ge.reqInteract(0);
	                return;
	            case 6:
	                if (cursel > 0)
	                {
	                    --cursel;
	                }
	                return;
	            case 7:
	                if (cursel < 2)
	                {
	                    ++cursel;
	                }
	                return;
            }
        } else if(m_state == 2) { //弹出背包
            Role r = GameEngine.getChar();
            if(m_backpack.handle()) {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if(pi != null) {
                            m_input[cursel] = sel;
                        }
                    }

                    m_state = 1;
                }
            }
        }
    }
	
	/**
	 * Three rows are visible from showfrom; cursel is the absolute index into the received list
	 * and is what confirm sends. Other key results go to the notice scrollbar, which moves
	 * showfrom.
	 */
	private void handleCItem() {
		ge.SetIngameMenuSKpos();
		boolean gonext = false;
		for (int i = showfrom; i < showfrom + 3; i++) {
			if (ge.SetPointKeyPos(boxStartX1, citemY + (i - showfrom)
					* boxGapy, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
				if (cursel != i) {
					Tools.print("interact handleCItem ---cursel  = " + cursel);

					cursel = i;
				} else
					gonext = true;
				break;
			}

		}

		if (gonext || ge.press(65536)) {
			Tools.print("interact handleCItem 2---");

			ge.reqInteract(1, cursel);
			return;
		}

		KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		
		if (kr.key == 2) {
			Tools.print("interact handleCItem 1---");

			ge.reqInteract(1, cursel);
		} else if (kr.key == 1) {
			ge.reqInteract(0);
		}
		else {
			kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 3) {
				showfrom = kr.value;
			} else if (kr.key == 4) {
				showfrom = kr.value;
			} else if (kr.key == 11) {
				showfrom = kr.value;
			}

		}
	}

	/**
	 * m_state 0 is the panel and 1 the picker. The placeable box exists only when the recipe has
	 * four materials; confirm sends slot 0.
	 */
	private void handleCMaterial() {
		if (m_state == 0) {
			ge.SetIngameMenuSKpos();
			if ((m_nbank == 4 && ge.SetPointKeyPos(boxStartX3 + boxGapX3 * 2, citemY,
					ItemsGrid.itembackW, ItemsGrid.itembackH, false))
					|| ge.press(65536))
			{
				if (m_backpack == null)
					m_backpack = new Backpack(ge, 1);
				m_backpack.setInput(0);
				m_state = 1;
				return;
			}
			KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				ge.reqInteract(1, m_input[0]);
				return;
			} else if (kr.key == 1) {
				ge.reqInteract(0);
				return;
			}
		} else if (m_state == 1) // 弹出背包
		{
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							m_input[0] = sel;
							if (!pi.isQuery())
								ge.reqInfoPack(sel);
						}
					}

					m_state = 0;
				}
			}
		}
	}

	/**
	 * m_state 0 is the list, 1 a popup with one entry and 2 the player detail opened with the
	 * focused row's id; closing the detail returns to the list.
	 */
	private void handleRank()
    {
        ge.SetMenuSKPos();
        if(m_state == 0) { //0准备和列表		
            if(lineRank != null) {
                KeyResult kr = lineRank.keyPressed(MainCanvas.getIns().m_key_push);
                switch(kr.key) {
                case 2:
                    PopupList.getIns().init(0, 0, new String[]{ "查看玩家" }, true);
                    m_state = 1;
                    break;
                case 1:
                	ge.reqInteract(0);
                    break;
                }
            } else {
                if(ge.press(131072) || ge.press(262144))
                	ge.reqInteract(0);
            }
        } else
            if(m_state == 1) { //弹出下拉菜单
            KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:	// 1 查看玩家
                ge.reqPlayerDetail(3, m_rank[lineRank.getFocus()].id);
                m_state = 2;
                break;
            case 1:
            	m_state = 0;
                break;
            }
        }else if(m_state == 2) {
        	Tools.print("----- Player Detail");
        	if(PlayerInfo.getIns(ge).handle())
                m_state = 0;
        }
    }

	/**
	 * Confirm sends the chosen row's id, or cancel when the list is empty.
	 */
	private void handleWeddinglist() {
        ge.SetMenuSKPos();
        if(lineWeddingList != null) {
            KeyResult kr = lineWeddingList.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
            	if (m_nrank != 0) 
            	ge.reqInteract(1, m_rank[kr.value].id);
            	else
            		ge.reqInteract(0);
            	break;
            case 1:
            	
            	ge.reqInteract(0);
                break;
            }    
        } else if(ge.press(131072) || ge.press(262144)) {
        	ge.reqInteract(0);
        }
    }
	
    /**
     * m_state 0 is the list with three sort tabs, 1 the row popup and 2 the detail board. Detail
     * lines are joined with '|' separators.
     */
    private void handleHunting() {
        ge.SetMenuSKPos();
        if (m_state == 1) {
            KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            //1查看详情
            if (kr.key == 2 ) {

            	if (kr.value == 0)
                {
                    m_state = 2;
                    int cursel = lineHunting.getFocus();
                    StringBuffer sb = new StringBuffer();
                    sb.append("目标: " + m_rank[cursel].strv); sb.append('|');
                    sb.append("等级: " + m_rank[cursel].value); sb.append('|');
                    sb.append("状态: " + (m_rank[cursel].value2 == 1 ? "在线" : "离线")); sb.append('|');
                    sb.append("任务状态:" + (m_rank[cursel].state == 1 ? "已领" : "未领" )); sb.append('|');
                   
                        // value4 is in minutes. Example: 1565 minutes give 1 day, 2 hours and 5
                        // minutes.
                        int day = m_rank[cursel].value4 / 60 / 24;
                        int hour = (int)((m_rank[cursel].value4 / 60) % 24);
        			    int min = (int)(m_rank[cursel].value4 % 60);
                        sb.append("失效时间:" + day+"天"+hour+"小时"+min+"分"); sb.append('|');
                  
                    sb.append("赏金: " + m_rank[cursel].value3); sb.append('|');
                    interBox.init("通缉令", null, new String[] { "领取", "取消" },
                    		sb.toString(), null);
                    
                }else 
                {
                    int cursel = lineHunting.getFocus();

                    ge.reqInteract(1, m_rank[cursel].id);
                    m_state = 0;
                }

            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 2) {
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);

            switch (kr.key) {
            case 2:
                int cursel = lineHunting.getFocus();

                ge.reqInteract(1, m_rank[cursel].id);
                m_state = 0;
                return;
            case 1:
                m_state = 0;
                break;
            }
        } else if (m_state == 0) {
            // sort tabs: state, level, bounty
            for (int i = 0; i < 3; i++) {
                // The tabs are fixed rectangles 71 px apart; switching sorts m_rank in place and
                // moves the focus to the top.
                if (ge.SetPointKeyPos(19, i * 71 + 70,
                        91, 47, false)) {
                    if (m_page != i) {
                        m_page = i;
                        if (i == 0) {
                            sortHuntingstate();
                        }
                        else if (i == 1) {
                            sortHuntinglevel();
                        }
                        else if (i == 2) {
                            sortHuntingmoney();
                        }
                        lineHunting.setIndex(0);
                    }

                }
            }

            if (lineHunting != null) {
                KeyResult kr = lineHunting.keyPressed(MainCanvas.getIns().m_key_push);
                switch (kr.key) {
                case 2:
                	// Confirming with this key accepts the row at once without the popup.
                	if (ge.press(131072)) {
                		ge.reqInteract(1, m_rank[kr.value].id);
                	return;
                }
                    
                    if (m_nrank != 0) {
                        m_state = 1;

                        int sx = 350,
                        sy = lineHunting.getCurDraw()*Tools.GAP_32+90;
                         String strs[] = { "查看详情", "领取任务" };
                        PopupList.getIns().init(sx, sy, strs, true);
                    }
                    else
                    {
                        ge.reqInteract(0);
                        return;
                    }
                    break;
                case 1:
                    ge.reqInteract(0);
                    break;
                }
            }
        }
    }
  
  /**
   * m_state 0 is the own-target list; the popup gives details (2), bounty edit (3) or cancelling
   * the target. m_state 3 submits the new bounty with request kind 1 or opens the amount board
   * (4), limited to the character's money.
   */
  private void handleMyHunting()
  {
    StringBuffer sb;
    KeyResult kr;
    ge.SetMenuSKPos();
    int frank;
    if(this.m_state == 1)
    {
        kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if(2 == kr.key)
        {
          int menusel = kr.value;
          frank = lineHunting.getFocus();
          if(menusel == 0)
          {
            m_state = 2;
            sb = new StringBuffer();
            sb.append("目标: "+m_rank[frank].strv);
            sb.append('|');
            sb.append("等级: "+m_rank[frank].value);
            sb.append('|');
            sb.append("状态: "+((m_rank[frank].value2 == 1)?"在线":"离线"));
            sb.append('|');
            sb.append("任务状态:"+((m_rank[frank].state == 1)?"已领":"未领"));
            sb.append('|');
            int day  = m_rank[frank].value4/60/24;
            int hour = m_rank[frank].value4/60%24;
            int min  = m_rank[frank].value4%60;
            sb.append("失效时间:"+day+"天"+hour+"小时"+min+"分");
            sb.append('|');
            sb.append("赏金: " + m_rank[frank].value3);
            sb.append('|');
            interBox.init("通缉令", null, new String[]{ "领取","取消"},sb.toString(), null);
          }
          else if(menusel == 1)
          {
            m_state = 3;
            m_money = m_rank[frank].value3;
          }
          else
          {
            // Request kind 2 cancels the target with this id.
            ge.reqInteract(1, 2, m_rank[frank].id);
            m_state = 0;
          }
        }
        else if(kr.key == 1)
        {
          m_state = 0;
        }
    }
    else if(this.m_state == 2)
    {
      kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
      if(2 == kr.key)
      {
        m_state = 0;
      }
      else if(kr.key == 1)
      {
        m_state = 0;
      }
    }
    else if(m_state == 3)
    {
      ge.SetMenuSKPos();
      frank = lineHunting.getFocus();
      if(ge.press(131072))
      {
        ge.reqInteract(1, 1,  m_rank[frank].id, m_money);
        m_state = 0;
      }
      else if(ge.SetPointKeyPos(172, 151, 190, 26, false) || ge.press(65536))
      {
        m_state = 4;
        InputBoard.getIns().init(m_rank[frank].value3, GameEngine.getChar().getMoney(), "输入金额", this);
        InputBoard.getIns().setOneItem("金钱");
      }
      else if(ge.press(262144))
      {
        m_state = 0;
      }
    }
    else if(m_state == 4)
    {
      kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      if (2==kr.key)
      {
        m_money = kr.value;
        m_state = 3;
      }
      else if (1==kr.key)
      {
        m_state = 3;
      }
    }
    else if(m_state == 0)
    {
      // page tabs: by state, by level, by reward
      for(int i = 0; i < 3; i++){
        if(ge.SetPointKeyPos(19,70+71*i,91,47,false))
        {
          if(m_page != i)
          {
            m_page = i;
            if(i == 0) sortHuntingstate();
            else if(i == 1) sortHuntinglevel();
            else if(i == 2) sortHuntingmoney();
              lineHunting.setIndex(0);
          }
        }
      }
      
      kr = lineHunting.keyPressed(MainCanvas.getIns().m_key_push);
      if(kr.key == 2){
          if(m_nrank != 0)
          {
              m_state = 1;
              int sx = 200, sy = 90+(lineHunting.getCurDraw())*Tools.GAP_32;
            String[] strs = new String[]{ "查看详情", "修改赏金", "取消通缉" };
            PopupList.getIns().init(sx, sy, strs, true);
          }
          else
          {
            ge.reqInteract(0);
          }
      }
      else if(kr.key == 1)
      {
        ge.reqInteract(0);
      }
     
    }
    
  }
  
  /**
   * m_state 0 is the form, 1 the name source popup and 2 the amount board. A field needs a second
   * tap on the same place to open; the payment rows act on the first tap.
   */
  private void handleReleaseHunting()
  {
    KeyResult kr;
    int notey;
    int boxx, boxw;
    boolean gonext = false;
    if(m_state == 1)
    {
      int menusel;
              kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
              if(kr.key == 2)
              {
                menusel = kr.value;
                if(menusel == 0)
                {
                  GameEngine.m_parent.goInput(33);
                }
                else if(menusel == 1)
                {
                  ge.reqQueryBlack();
                }
                else if(menusel == 2)
                {
                  ge.reqQueryHot();
                }
              }
              else if(kr.key == 1)
              {
                m_state = 0;
              }
    }
    else if(m_state == 2)
    {
        kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (2 == kr.key)
        {
          m_money = kr.value;
          m_state = 0;
        }
        else if (kr.key == 1)
        {
          m_state = 0;
        }
    }
    else if(m_state == 0)
    {
      boxx = 129;
      boxw = 250;
      notey = 224;
      if ( MainCanvas.MOBILE_SCREEN == 0 )
      {
        boxx = 129 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_X:0);
        boxw = 250;
        notey = 224 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_Y:0);
      }
      else if ( MainCanvas.MOBILE_SCREEN == 1 )
      {
        boxx = 81;
        boxw = 250;
        notey = 168;
      }
      
      // Field rows are 40 px apart from the first line under the header; payment rows are 39 px
      // apart under notey, as drawReleaseHunting draws them.
      for(int i = 0; i < 2; i++)
      {
        if(ge.SetPointKeyPos(boxx,Tools.noteBarY+Tools.GAP_32+10+i*40,boxw,32,false))
        {
          if(cursel != i)
            cursel = i;
          else
            gonext = true;
        }
      }
      for(int i = 0; i < 2; i++)
      {
        if(ge.SetPointKeyPos(Tools.startLineX,Tools.GAP_32+notey+10+i*39,250,32,false))
        {
          cursel = i+2;
          gonext = true;
        }
      }
      
      ge.SetMenuSKPos();
      if(ge.press(131072))
      {
        // Sends nopt, the target name, the payment choice and the bounty.
        ge.reqInteract(1, nopt, dname, m_value, m_money);
      }
      else if(ge.press(262144))
      {
        ge.reqInteract(0);
      }
      else if(ge.press(4096))
           {
             if(cursel > 0)cursel--;
           }
           else if(ge.press(32768))
           {
             if(cursel < 3)cursel++;
           }
           else if(!gonext && !ge.press(65536))
           {
             return;
           }
           else if(cursel == 0)
           {
             m_state = 1;
             int sx = 133, sy = 105;
             // Manual entry opens input 33; the other two entries ask for the black list and the
             // friends list, whose chosen name later comes back through setHuntingName.
             String[] strs = new String[]{ "手动输入", "查黑名单", "好友名单" };
             PopupList.getIns().init(sx, sy, strs, true);
           }
           else if(cursel == 1)
           {
             m_state = 2;
             InputBoard.getIns().init(GameEngine.getChar().getMoney(), "悬赏", this);
             InputBoard.getIns().setOneItem("请输入你要悬赏的金额");
           }
           else if(cursel == 2)
           {
             m_value=0;
           }
           else if(cursel == 3)
           {
             m_value=1;
           }
    }
    
  }
  
  /**
   * Like handleReleaseHunting with a second name field; cursel 0 and 1 open the name popup (manual
   * entry uses input 33 or 42 to say which field), 2 the amount board and 3 or 4 set the payment
   * choice.
   */
  private void handleReleaseHuntingHy()
  {
    KeyResult kr;
    int notey;
    int boxx, boxw;
    boolean gonext = false;
    if(m_state == 1)
    {
      int menusel;
              kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
              if(kr.key == 2)
              {
                menusel = kr.value;
                if(menusel == 0)
                {
                  if (cursel == 0)
                    GameEngine.m_parent.goInput(33);
                  else
                    GameEngine.m_parent.goInput(42);
                }
                else if(menusel == 1)
                {
                  ge.reqQueryBlack();
                }
                else if(menusel == 2)
                {
                  ge.reqQueryHot();
                }
      
              }
              else if(kr.key == 1)
              {
                m_state = 0;
              }
    }
    else if(m_state == 2)
    {
        kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (2 == kr.key)
        {
          m_money = kr.value;
          m_state = 0;
        }
        else if (kr.key == 1)
        {
          m_state = 0;
        }
    }
    else if(m_state == 0)
    {
      boxx = 129;
      boxw = 250;
      notey = 224;
      
      if ( MainCanvas.MOBILE_SCREEN == 0 )
      {
        boxx = 129 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_X:0);
        boxw = 250;
        notey = 264 + ((MainCanvas.MOBILE_CENTER)?MainCanvas.CENTER_Y:0);
      }
      else if ( MainCanvas.MOBILE_SCREEN == 1 )
      {
        boxx = 81;
        boxw = 250;
        notey = 198;
      }
      
      for(int i = 0; i < 3; i++)
      {
        if(ge.SetPointKeyPos(boxx,Tools.noteBarY+Tools.GAP_32+10+i*40,boxw,32,false))
        {
          if(cursel != i)
            cursel = i;
          else
            gonext = true;
        }
      }
      for(int i = 0; i < 2; i++)
      {
        if(ge.SetPointKeyPos(Tools.startLineX,Tools.GAP_32+notey+10+i*39,250,32,false))
        {
          cursel = i+3;
          gonext = true;
        }
      }
      
      ge.SetMenuSKPos();
      if(ge.press(131072))
      {
        ge.reqInteract(1, dname, dname2, m_value, m_money);
      }
      else if(ge.press(262144))
      {
        ge.reqInteract(0);
      }
      else if(ge.press(4096))
           {
             if(cursel > 0)cursel--;
           }
           else if(ge.press(32768))
           {
             if(cursel < 4)cursel++;
           }
           else if(!gonext && !ge.press(65536))
           {
             return;
           }
           else if(cursel == 0 || cursel==1)
           {
             m_state = 1;
             int sx = 133, sy = 105;
             String[] strs = new String[]{ "手动输入", "查黑名单", "好友名单" };
             PopupList.getIns().init(sx, sy, strs, true);
           }
           else if(cursel == 2)
           {
             m_state = 2;
             InputBoard.getIns().init(GameEngine.getChar().getMoney(), "悬赏", this);
             InputBoard.getIns().setOneItem("请输入你要悬赏的金额");
           }
           else if(cursel == 3)
           {
             m_value=0;
           }
           else if(cursel == 4)
           {
             m_value=1;
           }
    }
    
  }
  
  /**
   * Up to nine rows of 26 px from y 64 are visible from showfrom. The arrows move cursel and
   * scroll one row when it leaves the window; e.g. cursel 8 with showfrom 0 moving down gives
   * cursel 9 and showfrom 1.
   */
  public void handleTradeCrystal()
  {
    ge.SetMenuSKPos();
    
    boolean gonext = false;
    for(int i = 0; i < ((9<m_nrank-showfrom)?9:(m_nrank-showfrom)); i++)
    {
      if(ge.SetPointKeyPos(0,64+i*26,Const.SCREEN_WIDTH,19,false))
      {
        if(cursel != showfrom+i)
          cursel = showfrom+i;
        else
          gonext = true;
      }
    }
    
    if(gonext || ge.press(131072))
    {
      ge.reqInteract(1, cursel);
    }
    else if(ge.press(262144))
    {
      ge.reqInteract(0);
    }
    else if(ge.press(65536))
    {
      ge.reqInteract(1, cursel);
    }
    else if(ge.SetPointKeyPos(77,306,23,12,false) || ge.press(4096))
    {
      if(cursel > 0)
      {
        cursel--;
        if(showfrom > cursel)showfrom--;
      }
    }
    else if(ge.SetPointKeyPos(77+68,306,23,12,false) || ge.press(32768))
    {
      if(cursel < (m_nrank-1))
      {
        cursel++;
        if(cursel > (showfrom+8)) showfrom++;
      }
    }
  }
  
  
  
  /**
   * The 5 x 5 grid starts at widget anchor 101, 50 px per cell; on the smaller screen class start
   * and gap stay 0. Cells up to m_nPermanentPetbankCell are open.
   */
  public void handlePetBank()
  {
    ge.SetMenuSKPos();
    if(this.m_state == 0){
      if(!m_showtip)
      {
        boolean gonext = false;
        int startx = 0;
        int starty = 0;
        int gap = 0;
        if ( MainCanvas.MOBILE_SCREEN == 0 )
        {
          startx = this.w_pet_bank.findAnchor(101).getX() - 2;
          starty = this.w_pet_bank.findAnchor(101).getY() - 2;
          gap = 50;
        }
        
        for(int i = 0; i < MAX_PETBANK_NUM; i++)
        {
          if(ge.SetPointKeyPos(startx+i%5*gap,starty+(i/5)*gap,48,48,false))
          {
            if(cursel != i) cursel = i;
            else gonext = true;
            break;
          }
        }
        if(ge.press(262144))
        {
          ge.reqInteract(0);
        }
        else
        if(gonext || ge.press(131072) || ge.press(65536))
        {
          // An open empty cell offers deposit and cancel, an occupied one withdraw and cancel. A
          // locked cell only offers withdraw when it still holds a pet; otherwise a tip is shown.
          if(cursel <= GameEngine.getChar().m_nPermanentPetbankCell) 
          {
            m_state = 1;
            if(m_pets[cursel] == null)
            {
              m_menu[0] = 0;
              m_menu[1] = 2;
              m_nmenu = 2;
            }
            else{
              m_menu[0] = 1;
              m_menu[1] = 2;
              m_nmenu = 2;
            }
            int sx = 61 + cursel%5*gap, sy = 157 + (cursel/5)*gap;
            String[] strs = new String[m_nmenu];
            for(int i = 0; i < m_nmenu; i++) strs[i] = MenuItemName[m_menu[i]];
            PopupList.getIns().init(sx, sy, strs, true);
          }
          else 
          {
            // beyond the opened cells only withdrawing is offered
            if(m_pets[cursel] == null)
            {
              ge.addScrollTip("通关十妖副本有几率获得开启道具！");
            }
            else
            {
              m_state = 1;
              m_menu[0] = 1;
              m_menu[1] = 2;
              m_nmenu = 2;
              int sx = 61 + cursel%5*gap, sy = 157 + (cursel/5)*gap;
              String[] strs = new String[m_nmenu];
              for(int i = 0; i < m_nmenu; i++) 
                strs[i] = MenuItemName[m_menu[i]];
              PopupList.getIns().init(sx, sy, strs, true);
            }
          }
        }
        else if(ge.press(8192))
        {
          // Keys wrap the focus around the 25 cells.
          cursel--;
          if(cursel < 0) cursel = MAX_PETBANK_NUM - 1;
        }
        else if(ge.press(16384))
        {
          cursel++;
          if(cursel > MAX_PETBANK_NUM - 1) cursel = 0;
        }
      }
      else
      {
        KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
        if(2 == kr.key || kr.key == 1)
        {
          m_showtip = false;
        }
      }
    }
    else if(m_state == 1)
    {
      KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
      int m_menusel;
      if(kr.key == 2)
      {
        m_menusel = kr.value;
        // On an empty cell entry 0 opens the pet chooser (m_state 2); on an occupied one it sends
        // withdraw with request kind 1.
        if(m_pets[cursel] == null)
        {
          if(m_menusel == 0)
          {
            m_petshow = new PetShow(ge);
            m_petshow.setType(3);
            m_state = 2;
          }
          else
            m_state = 0;
        }
        else
        {
          if(m_menusel == 0)
          {
            ge.reqInteract(1, 1, cursel);
            m_state = 0;
          }
          else
            m_state = 0;
        }
      }
      else if(kr.key == 1)
      {
        m_state = 0;
      }
    }
    else if(m_state == 2)
    {
      if(m_petshow.handle())
      {
        int idx = m_petshow.getCurPet();
        if(idx < 0)
        {
          m_state = 0;
        }
        else{
          Pet pet = GameEngine.getChar().getPet(idx);
          if(pet != null)
          {
            // Pets with state bit 1, 2 or 8 set cannot be stored; any other pet is sent with
            // request kind 0.
            if((pet.m_state&1) == 1)
            {
              m_petshow.setTip("观看宠物不能寄存。");
            }
            else if((pet.m_state&2) == 2)
            {
              m_petshow.setTip("出战宠物不能寄存。");
            }
            else if((pet.m_state&8)==8)
            {
              m_petshow.setTip("乘骑宠物不能寄存。");
            }
            else
            {
              ge.reqInteract(1, 0, idx);
              m_state = 0;
            }
          }
        }
      }
    }
  }
  
  /**
   * Shows a tip in the shared board; handlers check m_showtip to wait for it to be dismissed.
   */
  private void SetTip(String tip)
  {
    m_showtip = true;
    interBox.init(tip);
  }
  
  
  /**
   * Result of the name popup: cursel 0 fills the target name and any other field the taker name;
   * the form returns to m_state 0.
   */
  public void setHuntingName(String name)
  {
    if(cursel == 0) dname = name;
    else { dname2 = name; }
    m_state = 0;
  }
  public void backHuntingName()
  {
    m_state = 0;
  }
  // moves online targets (value2 != 0) ahead of offline ones
  private void sortHuntingstate()
  {
    // Partitions in place so online records (value2 not 0) come first, swapping each offline
    // record with the last online one still unchecked. Example: [0, 1, 0, 1] becomes [1, 1, 0, 0].
    // Order inside each group is not kept.
    GObject obj;
    int n = m_nrank-1;
    for(int i = 0; i <= n; i++)
    {
      if(m_rank[i].value2 ==0)
      {
        while(m_rank[n].value2 ==0 && n > i)
          n--;
        if(n > i)
        {
          obj = m_rank[i];
          m_rank[i] = m_rank[n];
          m_rank[n] = obj;
          n--;
        }
        else break;
      }
    }
  }
  
  // highest level first
  private void sortHuntinglevel()
  {
    // Exchange sort by level, highest first; an empty or one-row list is left unchanged.
    GObject obj;
    int n = m_nrank-1;
    for(int i = 0; i < m_nrank-1; i++)
    {
        for(int j = i+1; j < m_nrank; j++)
        {
          if(m_rank[i].value < m_rank[j].value)
          {
            obj = m_rank[i];
            m_rank[i] = m_rank[j];
            m_rank[j] = obj;
          }
      }
    }
  }
  // highest reward first
  private void sortHuntingmoney()
  {
    // Same exchange sort on the bounty, value3.
    GObject obj;
    int n = m_nrank-1;
    for(int i = 0; i < m_nrank-1; i++)
    {
        for(int j = i+1; j < m_nrank; j++)
        {
          if(m_rank[i].value3 < m_rank[j].value3)
          {
            obj = m_rank[i];
            m_rank[i] = m_rank[j];
            m_rank[j] = obj;
          }
      }
    }
  }
  
  //帮会物品兑换
  private void handleBangGoods()
  {
    ge.SetMenuSKPos();
    KeyResult kr;
    if(lineBanggoods != null)
    {
      kr = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
      if(kr.key == 2)
      {
        ge.reqInteract(1, kr.value);
      }
      else if(kr.key == 1) 
      {
        ge.reqInteract(0);
      }
    }
    else if(ge.press(262144) || ge.press(131072))
    {
      ge.reqInteract(0);
    }
  }
  
  /**
   * Maps the chosen row to the item's attribute slot. For type 22 the green attributes sit at 0 to
   * 2, blue at 3 to 5 and the rest from 6. Example: 2 green and 3 blue, row 4 gives 4 - 2 + 3 = 5
   * and row 6 gives 6 - 5 + 6 = 7.
   */
  private void handleSelAttr()
  {
    ge.SetIngameMenuSKpos();
    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
    if(2 == kr.key)
    {
      PItem pi = GameEngine.getChar().getPack(m_input[0]);
      int sel = kr.value;
      // type 22: selection index is mapped past the green and blue attribute groups
      if(pi.m_type == 22)
      {
        if(kr.value >= pi.m_greennum+pi.m_bluenum)
          sel = kr.value - pi.m_greennum - pi.m_bluenum + 6;
        else if(kr.value >= pi.m_greennum)
          sel = kr.value - pi.m_greennum + 3;
      }
      ge.reqInteract(1, m_input[0], sel);
    }
    else if(kr.key == 1)
    {
      ge.reqInteract(0);
    }
  }

	/**
	 * The four resource cells are 64 px apart (40 on the smaller screen). The popup entries
	 * collect, repair and speed up send request kinds 1, 3 and 4 with the resource's bang id.
	 */
	public void handleMyRes() {
		ge.SetMenuSKPos();

		if (m_state == 0) {
			boolean gonext = false;
			int sx = 38;
			int sy = 83;
			int dx = 64; 
			if( MainCanvas.MOBILE_SCREEN == 0 )
			{
				sx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 38;
				sy = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 83;
				dx = 64;
			}
			else if( MainCanvas.MOBILE_SCREEN == 1 )
			{
				sx = 17;
				sy = 56;
				dx = 40;
			}
			for( int i=0; i<4; i++ )
			{
				if( ge.SetPointKeyPos(sx+i*dx, sy, ItemsGrid.itembackW, ItemsGrid.itembackH, false) )
				{
					if( cursel != i )
						cursel = i;
					else
						gonext = true;
					break;
				}
			}
			
			if( !(gonext || ge.press(131072) || ge.press(65536)) ) {
				if( ge.press(262144) ) {
					ge.reqInteract(0);
				} else if( ge.press(8192) ) {
					if( cursel > 0 )
						cursel--;
				} else if( ge.press(16384) ) {
					if( cursel < 3 )
						cursel++;
				}
				return;
			}

			if( cursel < m_nbank && m_bank[cursel] != null ) {
				m_state = 1;

				String[] strs = {
					"采集", "修缮", "提速",
				};
				int px = cursel*51 + 63;
				int py = 102;
				PopupList.getIns().init(px, py, strs, true);
			}
		} else if( m_state == 1 ) {
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kr.key == 2 ) {
				int menusel = kr.value;

				ge.reqInteract(1, menusel == 0 ? 1:(menusel+2), m_bank[cursel].m_bangresID);
			} else if( kr.key == 1 ) {
				m_state = 0;
			}
		}
	}

	public void handleBangHistory()
	{
		ge.SetMenuSKPos();
		if (lineBangHistory != null) {
			KeyResult kd = lineBangHistory.keyPressed(MainCanvas.getIns().m_key_push);
			if (kd.key == 2 || kd.key == 1) {
				ge.reqInteract(0);
			}
		} else if( ge.press(131072) || ge.press(262144) ) {
			ge.reqInteract(0);
		}
	}

	/**
	 * Confirm or key 8 views the focused bang. Key 10 on a row that is a multiple of 20 asks for
	 * the next page, only when more pages may exist and no request is pending.
	 */
	public void handleBanglist() {
		ge.SetMenuSKPos();
		if (lineBangList != null) {
			KeyResult kd = lineBangList.keyPressed(MainCanvas.getIns().m_key_push);
			if (kd.key == 2 || kd.key == 8) {
				ge.reqInteract(1, 1, m_rank[kd.value].id);
			} else if (kd.key == 1) {
				ge.reqInteract(0);
			} else if (kd.key == 10) {
				if (kd.value % 20 == 0 && needLoadBangList && !loadingBangList) {
					loadingBangList = true;
					ge.reqInteract(1, 0, pageBangList + 1);
				}
			}
		} else if( ge.press(262144) || ge.press(131072) ) {
			ge.reqInteract(0);
		}
	}
	
	/**
	 * The largest quantity is the balance divided by the row's cost, capped at 99; e.g. 250 with
	 * cost 30 allows 8. A cost of 0 cannot be used here, and under 1 a tip is shown.
	 */
	public void handleExchangeList() {
		ge.SetMenuSKPos();
		if( m_state == 0 ) {
			if (lineBanggoods != null) {
				KeyResult kd = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
				if( kd.key == 2 ) {
					new PItem(m_rank[kd.value].state);
					int num = m_exScore / m_rank[kd.value].value2;//用户拥有量/销耗量
					if( num > 99 ) num = 99;
					if( num < 1 ){
						ge.addScrollTip( exTitle + "不足，无法兑换！");
					}else{
						m_exIdx = kd.value;
						InputBoard.getIns().init(num, "请输入兑换数量", this);
						InputBoard.getIns().setOneItem("兑换");
						m_state = 1;
					}
				} else if( kd.key == 1 ) {
					ge.reqInteract(0);
				}
			} else if( ge.press(262144) || ge.press(131072) ) {
				ge.reqInteract(0);
			}
		} else if( m_state == 1 ) {
			KeyResult kd = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				m_state = 0;
				int num = kd.value;
				if( num > 0 ) {
					lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
					// Sends the exchange kind, the item id held in state and the amount.
					ge.reqExchange(exType,
						m_rank[m_exIdx].state,
						num);

					m_exIdx = -1;
				}
			} else if( kd.key == 1 ) {
				m_state = 0;
			}
		}
	}

	//------wannengexchange----start-----
	public void handleWanNengExchange() {
		ge.SetMenuSKPos();
		if( m_state == 0 ) {
			if (lineBanggoods != null) {
				KeyResult kd = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
				if( kd.key == 2 ) {
					cursel = kd.value;
					int wtype = m_rank[kd.value].id;
					m_state = 1;

					// check which menu can use
					if( Const.isWeaponAttr(wtype) ) {
						if(Const.isGreen(wtype)) {
							m_menu = new int[2];
							m_menu[0] = 2;
							m_menu[1] = 3;
							m_nmenu = 2;
						} else {
							m_menu = new int[3];
							m_menu[0] = 0;
							m_menu[1] = 2;
							m_menu[2] = 3;
							m_nmenu = 3;
						}
					} else {
						if(Const.isGreen(wtype)) {
							m_menu = new int[2];
							m_menu[0] = 1;
							m_menu[1] = 3;
							m_nmenu = 2;
						} else {
							m_menu = new int[3];
							m_menu[0] = 0;
							m_menu[1] = 1;
							m_menu[2] = 3;
							m_nmenu = 3;
						}
					}

					int px = MainCanvas.CENTER_X + 100;
					int py = MainCanvas.CENTER_Y + 80;
					String[] strs = new String[m_nmenu];
					for(int i = 0; i < m_nmenu; i++) {
						strs[i] = WANNENG_MENU[m_menu[i]];
					}
					PopupList.getIns().init(px, py, strs, true);
				} else if( kd.key == 1 ) {
					ge.reqInteract(0);
				}
			} else if( ge.press(262144) || ge.press(131072) ) {
				ge.reqInteract(0);
			}
		} else if( m_state == 1 ) {
			KeyResult kd = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				if( GameEngine.getChar().isPackFull() ) {
					ge.addScrollTip("背包已满！请清理下背包再操作！");
				} else {
					int m_menusel = kd.value;
					ge.reqWNExchange(m_menu[m_menusel], m_rank[cursel].id, 1);
				}
				m_state = 0;
			} else if( kd.key == 1 ) {
				m_state = 0;
			}
		}
	}
	//------wannengexchange----end-----

	public boolean handleInfoList() {
		ge.SetMenuSKPos();
		if (lineBanggoods != null) {
			KeyResult kd = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
			if (kd.key == 1) {
				ge.reqInteract(0);
			}
		} else if( ge.press(262144) || ge.press(131072) ) {
			ge.reqInteract(0);
		}
		return false;
	}

	/**
	 * m_subState 0 is the main panel and 1 the jianling choice list; tap rectangles are taken from
	 * the positions drawRedJlPromot stored.
	 */
	public boolean handleRedJlPromot() {
		if( m_subState == 0 ) {
			if( ge.SetPointKeyPos(m_jlTouchSx,
					m_jlTouchSy,
					48,
					48,
					false) )
			{
				if( nskill > 0 ) {
					m_subState = 1;
					int n = nskill;
					if( n > 6 ) n = 6;
					int y = 0;
					if( (n%2) == 1 ) y = 25;
					// Same position formula as the drawn list, so the rows line up with the popup
					// background.
					y = m_jlTouchSy - (n/2)*54 - y + 25;
					lineLearnSkill = new SuperListBox(
							m_jlTouchSx+52+8,
							y,
							160, 54, 6, nskill, 20);
					lineLearnSkill.setWithoutSBar();
					lineLearnSkill.setIListline(this);
					MainCanvas.getIns().setTargetSuperListBox(lineLearnSkill);
				}
			}
			// click baohu
			if( ge.SetPointKeyPos(NoticeBoard.startX+390,
					NoticeBoard.startY+196,
					66,
					52,
					false) )
			{
				m_useBaohu = !m_useBaohu;
			}

			// click attr
			if( m_curJlSel >= 0 && m_subState == 0 ) {
				RedJianLing jl = m_redJL[m_curJlSel];
				if( jl != null ) {
					int n = jl.attrNum;
					int sx = NoticeBoard.startX+172;
					int sy = NoticeBoard.startY+122;
					for( int i=0; i<n; i++ ) {
						if( ge.SetPointKeyPos(sx, sy+i*24,
								160,24, false) )
						{
							// An attribute already at growth 100 cannot be locked; otherwise the
							// tap flips its bit in m_selLock and adjusts m_selLockCnt.
							if( jl.totalGrow[i] >= 100 ) {
								ge.addScrollTip("该属性成长率已达上限！");
								return false;
							}

							// toggle the lock bit of this attribute
							if( (m_selLock&(1<<i)) != 0 ) {
								m_selLock ^= (1<<i);
								m_selLockCnt--;
							} else {
								m_selLock |= (1<<i);
								m_selLockCnt++;
							}
						}
					}
				}
			}

			KeyResult kd = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 && m_curJlSel >= 0 ) {
				// Sends the jianling's server index, the lock mask and the protection flag.
				// Returns true only when the screen is closed.
				ge.reqJianLingRedPromot(m_redJL[m_curJlSel].realIdx,
						m_selLock,
						m_useBaohu);
			} else if( kd.key == 1 ) {
				ge.closeInteract();
				return true;
			}
		} else {// jianling selection list
			if( lineLearnSkill != null ) {
				KeyResult kd = lineLearnSkill.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if (kd.key == 2) {
					// A tap on a different row selects it; a tap on the already focused row clears
					// the locks and returns to the panel.
					if( m_curJlSel != lineLearnSkill.getFocus() ) {
						m_curJlSel = lineLearnSkill.getFocus();
					} else {
						m_selLock = 0;
						m_selLockCnt = 0;
						m_subState = 0;
					}
				}
			}

			KeyResult kd = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				m_curJlSel = lineLearnSkill.getFocus();
				m_selLock = 0;
				m_selLockCnt = 0;
				m_subState = 0;
			} else if( kd.key == 1 ) {
				m_subState = 0;
			}
		}
		return false;
	}

	/**
	 * The submit key checks the two slots and closes the screen once the request is sent. Tapping
	 * slot 0 or 1 twice, or the select key, opens the picker with limits for the mode; slot 1 in
	 * inherit mode needs slot 0 first and uses the white counterpart id computed as in
	 * drawEquipInherit.
	 */
	public boolean handleEquipInherit() {
		ge.SetMenuSKPos();
		if( ge.press(131072) )
		{
			if( exType == 1 ) {
				if( m_input[0] >= 0 && m_input[1] >= 0 ) {
					ge.reqTdInherit(m_input[0], m_input[1]);
					ge.closeInteract();
				} else if( m_input[0] < 0 ) {
					ge.addScrollTip("请先添加需要继承的饰品！");
				} else if( m_input[1] < 0 ) {
					ge.addScrollTip("请添加对应的白色饰品材料！");
				}
			} else {
				if( m_input[0] >= 0 && m_input[1] >= 0 ) {
					ge.reqTdInherit(m_input[0], m_input[1], m_innum[1]);
					ge.closeInteract();
				} else if( m_input[0] < 0 ) {
					ge.addScrollTip("请添加需要升阶的装备！");
				} else if( m_input[1] < 0 ) {
					ge.addScrollTip("请添加炼化石！");
				}
			}
		}
		else if( ge.press(262144) )
		{
			ge.closeInteract();
		}

		if( m_state == 0 ) {
			boolean gonext = false;
			int fx = MainCanvas.CENTER_X+24;
			int fy = MainCanvas.CENTER_Y+188;
			for( int i=0; i<2; i++ ) {
				if( ge.SetPointKeyPos(fx, fy+i*75,
						ItemsGrid.itembackW, ItemsGrid.itembackH,
						false) )
				{
					if( cursel != i ) {
						cursel = i;
					} else
						gonext = true;
				}
			}

			if( !(gonext || ge.press(65536)) )
				return false;

			m_backpack = new Backpack(ge, 1);
			if( cursel == 0 ) {
				if( exType == 1 ) {
					m_backpack.setLimit(
							10,
							16);
					m_backpack.setInput(0);
				}
				else {
					m_backpack.setLimit(
							9,
							17);
					m_backpack.setInput(0);
				}

				m_state = 1;
			} else if( cursel == 1 ) {
				if( exType == 1 ) {
					if( m_input[0] < 0 ) {
						ge.addScrollTip("请先添加需要继承的饰品！");
						return false;
					}
					PItem pi = GameEngine.getChar().getPack(m_input[0]);
					int id;
					if( pi.m_id < 10000 )
						id = pi.m_id+1;
					else {
						id = pi.m_id%10000;
						id /= 10;
						id++;
						if( 413 <= id && id <= 418 ) id -= 9;
						else if( 465<=id && id<=470 ) id -= 9;
						else if( 513<=id && id<=518 ) id -= 9;
					}
					m_backpack.setLimit(id, 18);
					m_backpack.setInput(0);
					
					m_state = 1;
				} else {
					m_backpack.setLimit(611, 1);
					m_backpack.setInput(1);
					m_state = 1;
				}
			}
		} else if( m_state == 1 ) {
			if( m_backpack.handle() ) {
				int ketmp = m_backpack.getCursel();
				if( ketmp>=0 && GameEngine.getChar().getPack(ketmp)!=null ) {
					// Changing slot 0 drops the attribute text so it is rebuilt; in upgrade mode a
					// change of either slot asks for the new rate with the material count.
					m_input[cursel] = ketmp;
					if( cursel == 0 )
						m_attrCt = null;
					if( exType != 1 ) {
						if( cursel == 0 ) {
							if( m_input[1] >= 0 )
								ge.reqTdInheritQRate(m_input[0], m_input[1], m_innum[1]);
						} else if( cursel == 1 ) {
							m_innum[cursel] = m_backpack.getCurNum();
							
							ge.reqTdInheritQRate(m_input[0], m_input[1], m_innum[1]);
						}
					}
				}
				
				m_state = 0;
			}
		}
		return false;
	}
	
	/**
	 * Here the board's first choice (key 2) is deposit, limited to the pack's unbound or bound
	 * jianhun count for cursel, and the second (key 1) is withdraw, limited to the stored amount
	 * and to 99990. Returns true when the close icon is tapped.
	 */
	private boolean handleJhBank() {
		boolean b = false;
		if( m_state == 0 ) {
			int maxNum;
			Role r = GameEngine.getChar();
			KeyResult kd = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				if( cursel == 0 ) {
					maxNum = r.findPackJianhunNum(false);
				} else {
					maxNum = r.findPackJianhunNum(true);
				}
				
				InputBoard.getIns().init(maxNum,
						"请输入要存入的剑魂数量", this);
				InputBoard.getIns().setOneItem("数量");
				m_state = 1;
			} else if( kd.key == 1 ) {
				if( cursel == 0 )
					maxNum = m_value;
				else
					maxNum = m_rate;
				if( maxNum > 99990 ) maxNum = 99990;
				
				InputBoard.getIns().init(maxNum,
						"请输入要取出的剑魂数量", this);
				InputBoard.getIns().setOneItem("数量");
				m_state = 2;
			}
			
			for( int i=0; i<2; i++ ) {
				int px, py;
				px = NoticeBoard.startX+90;
				py = NoticeBoard.startY+134 + i*100;
				if( ge.SetPointKeyPos(px, py, 30,30,false) ) {
					if( cursel != i ) {
						cursel = i;
					}
				}
			}
			
			if (ge.SetPointKeyPos(NoticeBoard.startX+464,  NoticeBoard.startY+10, 38, 38, false)) {
				b = true;
			}
		} else if( m_state == 1 ) {
			KeyResult kri = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kri.key == 2 ) {
				int num = kri.value;
				if( num > 0 ) {
					ge.reqInteract(41, 1, cursel, num);
				}
			} else if( kri.key == 1 ) {
				m_state = 0;
			}
		} else if( m_state == 2 ) {
			KeyResult kri = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kri.key == 2 ) {
				int num = kri.value;
				if( num > 0 ) {
					ge.reqInteract(41, 2, cursel, num);
				}
			} else if( kri.key == 1 ) {
				m_state = 0;
			}
		}
		return b;
	}
	
	// reset the input slots
	private void clearInput(){
		for(int i = 0; i < 5; i++){
			m_input[i] = -1;
			m_innum[i] = 0;
		}
	}
	
	/**
	 * Key 10 with row 20 asks for page m_page + 1.
	 */
	public void handleMaster() {
		ge.SetMenuSKPos();
		if( lineBangList != null ) {
			KeyResult kd = lineBangList.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 || kd.key == 8 ) {
				ge.reqInteract(1, m_rank[kd.value].id);
			} else if (kd.key == 1) {
				ge.reqInteract(0);
			} else if (kd.key == 10) {
				if (kd.value == 20) {
					Tools.print("-----interact go next page !!");
					ge.reqInteract(1, 0, m_page + 1);
				}
			}
		} else if( ge.press(262144) || ge.press(131072) ) {
			ge.reqInteract(0);
		}
	}

	/**
	 * Time left is 30 minus whole seconds since the question arrived, kept in (-60, 60) by % 60.
	 * The timeout answer (question * 10) is sent once, on a frame where the value is exactly 0.
	 */
	public void handleExam()
	{
		m_leftTime = 30 - (int)((System.currentTimeMillis() - m_timeStart)/1000);
		m_leftTime = m_leftTime % 60;
		if(m_leftTime <= 0){
			if(m_leftTime==0 && !this.response){
				ge.reqInteract(1, m_curQuestion * 10);
				this.response = true;
			}
		} else {
			int tipstarty = 314;
			int tipgap = 140;
			if( MainCanvas.MOBILE_SCREEN==0 ){
				tipstarty = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0)+314;
				tipgap = 140;
			} else if( MainCanvas.MOBILE_SCREEN==1 ){
				tipstarty = 216;
				tipgap = 95;
			}
			final KeyResult kr2 = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			final KeyResult kr = lineOpts.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2 || kr2.key == 2) {	// enter
				if(!this.response) {
					ge.reqInteract(1, optid[kr.value]);
					this.response = true;
				}
			} else if(kr.key == 1 || kr2.key == 1) {
				ge.reqInteract(0);
			}
			if(!m_bNoneFunction){
				// op starts at 3 and gains one for each enabled extra button up to and including
				// the one tapped, so it indexes that button's option after the four answers.
				// Example: buttons 0x20 and 0x80 enabled and the third tapped gives 5, i.e.
				// optid[5].
				byte op = 3;
				boolean b = false;
				for(int i=4;i<7;i++)
					if(ge.SetPointKeyPos(boxStartX3+(i-4)*tipgap,tipstarty , Tools.tabWidth, Tools.tabHeight, false ))
					{
						if(i == 4){
							if( (examOpt&0x20) != 0 ){
								op++;
								m_selectedFunc = i;
								b = true;
							}
						} else if(i==5){
							if( (examOpt&0x20) != 0 ){
								op++;
							}
							if( (examOpt&0x40) != 0 ){
								op++;
								m_selectedFunc = i;
								b = true;
							}
						} else if(i==6){
							if( (examOpt&0x20) != 0 ){
								op++;
							}
							if( (examOpt&0x40) != 0 ){
								op++;
							}
							if( (examOpt&0x80) != 0 ){
								op++;
								m_selectedFunc = i;
								b = true;
							}
						}

					}
				if(b){
					m_bNoneFunction = true;
					cursel = 0;
					if(!this.response) {
						Tools.print("inter press tip !!!  " +op);
						ge.reqInteract(1, optid[op]);
						this.response = true;
					}
				}
			}
		}

	}
	/**
	 * Routes this frame's input to the current screen. True is returned on cancel in the dialog
	 * screens, after a number is sent for acttype 9, when the floating chat ends and from handlers
	 * that report their own closing.
	 */
	public boolean handle()
	{
		boolean ret = false;
		switch(acttype) {
		case -1:
			handleDefault();
			break;
		case 1:
			final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2) {// enter pressed
				if(! this.response) {
					ge.reqInteract(1);
					this.response = true;
				}
			} else if(kr.key == 1) {
				ge.reqInteract(0);
				ret = true;
			}
			break;
		case 2:
			final KeyResult kr2 = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			final int cursel = kr2.value;
			if(kr2.key == 2) {
				// cursel is the chosen option index from the board and is checked against optid
				// before use.
				if(! this.response && cursel<optid.length) {
					if(smsNumber!=null&&smsContent!=null&&cursel<smsNumber.length&&smsNumber[cursel]!=null&&smsContent[cursel]!=null){
						int index = MainMidlet.getMobileOperateIndex();
						if(index==0){
							if( Tools.SendSMS("10661700", "824") ) {
								ge.reqInteract(1, optid[cursel]);
							} else {
								ge.reqInteract(0);
							}
						}else{
							ge.reqInteract(1, optid[cursel]);
							MainCanvas.getIns().go("http://sqq.3g.qq.com");
						}
					}else{
						ge.reqInteract(1, optid[cursel]);
					}
					this.response = true;
				}
			} else if(kr2.key == 1) {
				ge.reqInteract(0);
				ret = true;
			}
			break;

		case 3:
			handleCase();
			break;
		case 4:
			handleShop();
			break;
		case 5:
			return handleMsg();
		case 6:
			handlePet();
			break;
		case 7:
			handlePackage();
			break;
		case 8:
			return this.handleLearnSkill();
		case 9:
			final KeyResult kri = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kri.key == 2){ // 2 means enter
				final int num = kri.value;
				if(num > 0){
					ge.reqInteract(1, "" + num);
					ret = true;
				}
			} else if(kri.key == 1) {
				ge.reqInteract(0);
			}
			break;
		case 10:
			handleBMoney();
			break;
		case 22:
			handleBangMoney();
			break;
		case 25:
			handleNumdinner();
			break;
		case 11:
			handleBank();
			break;
		case 12:
			handleOIdent();
			break;
		case 13:
			handleOMake();
			break;
		case 14:
			handleDoItem();
			break;
		case 15:
			handleCItem();
			break;
		case 16:
			handleCMaterial();
			break;
		case 17:
			handleRank();
			break;
		case 18:
			handleSelAttr();
			break;
		case 19:
			handleBanglist();
			break;
		case 20:
			handleMyRes();
			break;
		case 21:
			handleBangGoods();
			break;
		case 23:
			handleBangHistory();
			break;
		case 24:
			handleWeddinglist();
			break;
		case 26:
			handleHunting();
			break;
		case 27:
			handleMyHunting();
			break;
		case 28:
			handleReleaseHunting();
			break;
		case 29:
			handleTradeCrystal();
			break;
		case 30:
			handlePetBank();
			break;
		case 31:
			handleMaster();
			break;
		case 33:
			handleExam();
			break;
		case 35:
			handleOralExam();
			break;
		case 36:
			handleDoArtifact();
			break;
		case 37:
			handleTree();
			break;
		case 99:
			handleExchangeList();
			break;
		case 38:
			handleReleaseHuntingHy();
			break;
		case 39:
			// Floating chat ends when no messages are left or on any tap.
			if(ge.m_flChat.m_curMsgNum <= 0 || ge.detectAnyPoint()){
				ret = true;
			}
			break;
		case 40:
			ge.goJianLingSeniorDuanzao();
			break;
		case 41:
			return handleJhBank();
		case 95:
			handleWanNengExchange();
			break;
		case 96:
			handleInfoList();
			break;
		case 97:
			handleEquipInherit();
			break;
		case 98:
			handleRedJlPromot();
			break;
		default:
		}
		return ret;
	}
	/**
	 * m_subState 1 is the picker, 2 a refusal tip; otherwise m_state picks the forging or transfer
	 * panel. Each panel confirms with reqDoArtifact(m_state, slot 0) and shows its own hint page.
	 */
	private void handleDoArtifact() {
		final Role r = GameEngine.getChar();
		if(m_subState==1){
			if(m_backpack.handle()){
				m_subState = 0;
				int sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
					final PItem pi = GameEngine.getChar().getPack(sel);
					if(pi != null) {
						this.m_input[0] = sel;
						if(!pi.isQuery()){
							ge.reqInfoPack(sel);
						}
						// Outside state 1, choosing a non-xianqi item clears the slot, switches to
						// sub-state 2 and shows a tip.
						if(!pi.m_isXianqi && m_state!=1){
							this.m_input[0] = -1;
							m_subState = 2;
							SetTip("请选择仙器再进行属性转换！");
						}
					}
				}
			}
		} else {
			// Dismissing a tip returns to the panel for a refusal (sub-state 2); after a result it
			// reopens the picker.
			if(m_showtip&&(ge.detectAnyPoint()||ge.press(1<<17)||ge.press(1<<18) || ge.press(65536))){
				m_showtip = false;
				if(m_subState==2){
					m_subState = 0;
					interBox.init("制作仙器", null, null, this);
					return;
				}
				goSubStatePack();
			}
			if(m_state == 1){
				if(m_showHint) {
					if(Hint.getIns().handle()) {
						m_showHint = false;
					}
				} else {
					if(ge.SetPointKeyPos(boxStartX1 , boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false )||ge.press(65536)){
						goSubStatePack();
					} else {
						final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
						if(kr.key == 2) {
							if(this.m_input[0] < 0)
								SetTip("请放入要铸造的装备！");
							else
								ge.reqDoArtifact(this.m_state, this.m_input[0]);
						} else if(kr.key == 1) {
							ge.reqInteract(0);
						}
					}
					if(ge.SetPointKeyPos( Hint.m_icoInBoxPosX , Hint.m_icoInBoxPosY , 55, 55, false)){
						m_showHint = true;
						Hint.getIns().setHint(10);
					}
				}
			} else if(m_state == 2){
				if(m_showHint) {
					if(Hint.getIns().handle()) {
						m_showHint = false;
					}
				} else {
					if(ge.SetPointKeyPos(boxStartX1 ,  boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false )||ge.press(65536)){
						goSubStatePack();
					} else {
						final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
						if(kr.key == 2) {
							if(this.m_input[0] < 0)
								SetTip("请放入要转换属性的装备！");
							else
								ge.reqDoArtifact(this.m_state, this.m_input[0]);
						} else if(kr.key == 1) {
							ge.reqInteract(0);
						}
					}
					if(ge.SetPointKeyPos( Hint.m_icoInBoxPosX , Hint.m_icoInBoxPosY , 55, 55, false)){
						m_showHint = true;
						Hint.getIns().setHint(8);
					}
				}
			} else if(m_state == 3){
				if(m_showHint) {
					if(Hint.getIns().handle()) {
						m_showHint = false;
					}
				} else {
					if(ge.SetPointKeyPos(boxStartX1 ,  boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false )||ge.press(65536)){
						goSubStatePack();
					} else {
						final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
						if(kr.key == 2) {
							if(this.m_input[0] < 0)
								SetTip("请放入要转换属性的装备！");
							else
								ge.reqDoArtifact(this.m_state, this.m_input[0]);
						} else if(kr.key == 1) {
							ge.reqInteract(0);
						}
					}
					if(ge.SetPointKeyPos( Hint.m_icoInBoxPosX , Hint.m_icoInBoxPosY , 55, 55, false)){
						m_showHint = true;
						Hint.getIns().setHint(9);
					}
				}
			}
		}
	}
	private void goSubStatePack() {
		if(m_backpack==null) {
			m_backpack=new  Backpack(ge, 1);
		}
		m_backpack.setInput(0);
		m_subState = 1;
	}
	/**
	 * A choice of -1 counts as the first child. A node without children closes the dialog, first
	 * sending reqDialogTree when its callback flag is 1; a child with content or children becomes
	 * the current node and the board is rebuilt.
	 */
	private void handleTree(){
		final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		if(kr.key == 2) {
			int cursel = kr.value;
			if( cursel == -1 ) {
				cursel = 0;
			}
			if( diaTree.curNode.children == null ){
				if( diaTree.curNode.content != null ) {
					if(diaTree.curNode.flagCallback == 1) {
						Tools.print("Need call back");
						ge.reqDialogTree(diaTree.curNode.id, 0);
						ge.closeInteract();
					} else {
						ge.closeInteract();
					}
				} else {
					ge.closeInteract();
				}
			}else if( cursel >= diaTree.curNode.children.length ){
				Tools.print("this shoudnot happen, but i will collect ");
				ge.reqInteract(0);
			} else {
				if(diaTree.curNode.children[cursel].children==null) {
					if( diaTree.curNode.children[cursel].content != null ) {
						goChild(cursel);
					} else {
						if(diaTree.curNode.children[cursel].flagCallback == 1) {
							Tools.print("Need call back opt");
							ge.reqDialogTree(diaTree.curNode.children[cursel].id, 0);
						}
						ge.closeInteract();
					}
				} else {
					goChild(cursel);
				}
			}
		}else if(kr.key == 1) {
			ge.reqInteract(0);
		}
	}
	private void goChild(int cursel) {
		DialogNode next = diaTree.curNode.children[cursel];
		diaTree.curNode = next;
		constrTreeBoard();
	}
	/**
	 * The waiting screen: any confirm or cancel returns to the main view.
	 */
	private void handleDefault(){
		final KeyResult kr  = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2 || kr.key == 1) {
			ge.backMain();
		}
	}
	/**
	 * Time limit is 20 seconds. The timeout answer is the question number times 10, with the
	 * number taken from the first option id; e.g. 73 gives 70. It is sent once, guarded by
	 * response.
	 */
	private void handleOralExam()
	{
		m_leftTime = 20 - (int)((System.currentTimeMillis() - m_timeStart)/1000);
		int curIdx = optid[0] / 10;
		m_leftTime = m_leftTime % 60;
		// Once the time left is zero or less, the timeout is sent once, guarded by the response
		// flag.
		if(m_leftTime <= 0){
			if(!this.response) {
				ge.reqInteract(1, curIdx * 10);
				this.response = true;
			}
		}else{
			final KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2) {
				if(! this.response && kr.value < optid.length) {
					ge.reqInteract(1, optid[kr.value]);
					this.response = true;
				}
			} else if(kr.key == 1) {
				ge.reqInteract(0);
			}
		}
	}

	/**
	 * Paints the current screen chosen by acttype; notice-board screens get their slot content
	 * through drawNoticeContenct.
	 */
	public void draw(Graphics g)
	{
		switch(acttype) {
		case -1:
			interBox.draw(g);
			break;
		case 1:
			drawDialog(g);
			break;
		case 2:
			drawOption(g);
			break;
		case 3:
			if(m_state==1) {
				interBox.draw(g);
			} else if(m_state == 2) {
				m_backpack.draw(g);
			}
			break;
		case 4:
			m_shop.draw(g);
			break;
		case 5:
			interBox.draw(g);
			break;
		case 6:
			interBox.draw(g);
			break;
		case 7:
			drawPackage(g);
			break;
		case 8:
			this.drawLearnSkill(g);
			break;
		case 9:
			InputBoard.getIns().draw(g);
			break;
		case 10:
			InputBoard.getIns().draw(g);
			break;
		case 11:
			this.drawBank(g);
			break;
		case 12:
			interBox.draw(g);
			if(m_showHint)
				Hint.getIns().draw(g);
			if( m_state == 2 ) {
				m_backpack.draw(g);
			}
			break;
		case 13:
			interBox.draw(g);
			if( m_state == 2 ) {
				m_backpack.draw(g);
			}
			break;
		case 14:
			drawDoItem(g);
			break;
		case 15:
			interBox.draw(g);
			ScrollBar.getIns2().draw(g);
			break;
		case 16:
			interBox.draw(g);
			if( m_state == 1 ) {
				m_backpack.draw(g);
			}
			break;
		case 17:
			drawRank(g);
			break;
		case 18:
			interBox.draw(g);
			break;
		case 19:
			drawBanglist(g);
			break;
		case 20:
			drawMyRes(g);
			break;
		case 21:
			drawBangGoods(g);
			break;
		case 22:
			drawBangMoney(g);
			break;
		case 23:
			drawBangHistory(g);
			break;
		case 24:
			drawWeddinglist(g);
			break;
		case 25:
			InputBoard.getIns().draw(g);
			break;
		case 26:
			drawHunting(g);
			break;
		case 27:
			drawMyHunting(g);
			break;
		case 28:
			drawReleaseHunting(g);
			break;
		case 29:
			drawTradCrystal(g);
			break;
		case 30:
			drawPetBank(g);
			break;
		case 31:
			drawMaster(g);
			break;
		case 33:
			interBox.draw(g);
			break;
		case 35:
			interBox.draw(g);
			g.setColor(0xFFFFFF);
			// Oral exam seconds left, centred near the bottom of the board.
			g.drawString(m_leftTime + "秒", Const.SCREEN_WIDTH >> 1, NoticeBoard.startY + NoticeBoard.height - 10 -Tools.fh(),Graphics.TOP | Graphics.HCENTER);
			break;
		case 36:
			drawDoArtifact(g);
			break;
		case 37:
			interBox.draw(g);
			break;
		case 38:
			drawReleaseHuntingHy(g);
			break;
		case 41:
			drawJianhunBank(g);
			break;
		case 95:
			drawWanNengExchange(g);
			break;
		case 96:
			drawInfoList(g);
			break;
		case 97:
			drawEquipInherit(g);
			break;
		case 98:
			drawRedJlPromot(g);
			break;
		case 99:
			drawExchangeList(g);
			break;
		default:
		}
	}
	/**
	 * While the picker is open only the backpack is shown.
	 */
	private void drawDoArtifact(Graphics g) {
		if(m_subState==1){
			m_backpack.draw(g);
		} else{
			interBox.draw(g);
			if(m_showtip){
				interBox.draw(g);
			}
		}

	}

    /**
     * Paints the board body for the current acttype and, for 14, ctype. Slot contents come from
     * the pack through m_input. The split attribute choice page returns 62 and every other case 0.
     */
    public int drawNoticeContenct(Graphics G,int startX,int startY){
    	int dx,dy;int len;
    	switch(acttype){

    	case 3:
    		dx = boxStartX1;
    		dy = boxStartY;
    		for(int i = 0;i<m_maxcase;i++)
    		{
    			ItemsGrid.drawItemBack(G, dx, dy);
    			if(i== cursel)
    				ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[i]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[i]);
    				if(pi!=null&&pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				// The count is drawn only for stacks of more than one.
    				if(m_innum[i]>1)
    					GameEngine.drawDigit3(G, 0, dx + ItemsGrid.itemNumOffX, dy, m_innum[i]);
    			}
    			dx += boxGapX3;
    		}
    		break;

    	// Item info for the focused bank cell; the line count sets the shared scrollbar total and
    	// showfrom2 picks the first line drawn.
    	case 11:
    		if(m_state==2)
    		{
    			PItem pi =m_bank[curtab*40+cursel] ;
    			int x = startX+10;
    			int y = startY+10;
    			if(pi.m_image!=null)
    				ItemsGrid.drawItemImg(G,pi.m_image, x, y, 20);
    			if(pi.ct==null)
    				pi.makeItemCT(NoticeBoard.textWidth);
    			Backpack.drawItemName(pi, G, x+28,y);
    			total2 = (byte)pi.ct.getLine();
    			if(total2 != 0)
    				ScrollBar.getIns2().setTotal(total2);
    			pi.ct.draw(G, pi.ct, x, y+Tools.fh(),Tools.fh()+2, showfrom2+1,capacity2);
    		}
    		break;

    	case 12:
    		dx = startX + 10;
    		dy = startY + 10;
    		Tools.DrawTextWarp(G, "\u9274\u5b9a\u5f97\u52301\uff0d3\u6761\u968f\u673a\u84dd\u5c5e\u6027\u3002\u9274\u5b9a\u8d39:" + m_value, dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    		dx = boxStartX1;
    		dy = boxStartY;
    		ItemsGrid.drawItemBack2(G,dx, dy);
    		Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    		if(m_input[0]>=0)
    		{
    			PItem pi = GameEngine.getChar().getPack(m_input[0]);
    			if(pi!=null&&pi.m_image!=null)
    				ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    			if(pi!=null&&pi.isQuery()){
    				G.setColor(0, 0, 255);
    				// Shows each non-green attribute with a type of 1 or more on its own line, 32
    				// px apart.
    				for(int i = 0; i < pi.m_nattr; i++){
    					if(Const.isGreen(pi.m_attr[i].type)||pi.m_attr[i].type < 1 )
    						continue;
    					String attrText = Const.AddAttrName[pi.m_attr[i].type - 1] + ":" + pi.m_attr[i].value;
    					G.drawString(attrText, dx + 82, dy + 7, 20);
    					dy = dy + Tools.GAP_32;
    				}
    			}
    		}
    		break;

    	case 13:
    		dx = startX + 10;
    		dy = startY + 10;
    		Tools.DrawTextWarp(G, "3\u4ef6\u540c\u7ea7\u9996\u9970\u53ef\u4ee5\u5408\u62101\u4ef6\u4e0a\u7ea7\u9996\u9970\u3002",dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    		dx = boxStartX1;
    		dy = boxStartY;
    		for(int i = 0;i<3;i++)
    		{
    			ItemsGrid.drawItemBack(G ,dx, dy);
    			if(i== cursel)
    				ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[i]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[i]);
    				if(pi!=null)
    				{
    					if(pi.m_image==null)
    					{
    						if(pi.m_item==null)
    							pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    					}
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				}
    			}
    			dx += boxGapX3;
    		}
    		break;

    	case 14:
    	{
    		dx = startX + 10;
    		dy = startY + 10;
    		if(ctype==4)
    		{
    			Tools.DrawTextWarp(G, "\u653e\u5165\u4e00\u4ef6\u9700\u8981\u4fee\u7406\u7684\u6b66\u5668\u6216\u8005\u9632\u5177.", dx, dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null&&pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				if(pi!=null&&pi.m_type<10)
    				{
    					String str="\u8010\u4e45\u5ea6 " + pi.m_duration;
    					G.drawString(str,dx + 82, dy + 20,20);
    				}
    			}
    		}
    		else if(ctype==1)
    		{
    			Tools.DrawTextWarp(G, "\u6dfb\u52a0\u84dd\u6c34\u6676\uff0c\u9274\u5b9a\u540e\u5c06\u968f\u673a\u5f97\u5230\u4e00\u6761\u84dd\u5c5e\u6027\u3002 \u5df2\u9274\u5b9a\u7684\u84dd\u6c34\u6676\u7528\u6765\u5236\u4f5c\u84dd\u88c5\u3002",dx, dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(pi.m_nattr>0)
    					{
    						G.setColor(0, 0, 255);
    						String str=Const.AddAttrName[pi.m_attr[0].type-1]+ ":"+pi.m_attr[0].value;
    						G.drawString(str,dx + 82, dy + 20,20);
    					}
    					else
    					{
    						G.setColor(0);
    						G.drawString(pi.m_item.m_name,dx + 82, dy + 20,20);
    					}
    				}
    			}
    			else
    			{
    				G.setColor(0xAAAAAA);
    				G.drawString("\u6dfb\u52a0\u84dd\u6c34\u6676",dx + 82, dy + 20,20);
    			}
    		}
    		else if(ctype==2)
    		{
    			Tools.DrawTextWarp(G, "\u6211\u53ef\u4ee5\u5e2e\u4f60\u8f6c\u6362\u5c5e\u6027\u9650\u5236\u3002\u6bcf\u8f6c\u6362\u4e00\u6b21\u6d88\u8017\u4e00\u9897\u5929\u6362\u77f3\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX2;
    			dy = boxStartY;
    			int cnt = 2;
    			for(int i = 0;i<cnt;i++)
    			{
    				ItemsGrid.drawItemBack(G,dx, dy);

    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null)
    					{
    						if(pi.m_image==null){
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null)
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);

    						if(pi.m_type<10)
    						{
    							if(pi.m_limitt>0)
    							{
    								String str=Const.BaseAttrName[pi.m_limitt-1]+pi.m_limitv;
    								G.drawString(str,dx + 82, dy + 20,20);
    							}
    						}
    						else 
    						if(i==1)
    						{
    							G.setColor(0);
    							G.drawString("\u5929\u6362\u77f3",dx + 82, dy+ 20,20);
    						}
    					}
    				}
    				else
    				{
    					G.setColor(0xAAAAAA);
    					if(i==0)
    						G.drawString("\u6dfb\u52a0\u88c5\u5907",dx + 82, dy+ 20,20);
    					else
    						G.drawString("\u6dfb\u52a0\u5929\u6362\u77f3",dx + 82, dy+ 20,20);
    				}
    				dy += boxGapy;
    			}
    		}
    		else if(ctype==5)
    		{
    			Tools.DrawTextWarp(G, "\u672c\u57ce\u53ea\u6709\u6211\u624d\u53ef\u4ee5\u628a\u767d\u8272\u7684\u6b66\u5668\u548c\u9632\u5177\u5236\u6210\u534e\u4e3d\u7684\u84dd\u88c5\u3002\u8bf7\u653e\u5165\u8981\u5236\u4f5c\u7684\u6b66\u5668\u6216\u9632\u5177\u3002", dx, dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G, dx, dy);
    			if(	m_input[0]>=0)
    			{
    				PItem pi=GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy+ ItemsGrid.itemOffY, 20);
    					if(pi.m_type<10&&pi.m_limitt>0)
    					{
    						String str=Const.BaseAttrName[pi.m_limitt-1]+ pi.m_limitv;
    						G.drawString(str,dx + 62, dy+ 27-Tools.fh(),20);
    					}
    				}
    			}
    		}
    		else if(ctype==6)
    		{
    			Tools.DrawTextWarp(G, "\u653e1-3\u4e2a\u9274\u5b9a\u8fc7\u3001\u5c5e\u6027\u4e0d\u91cd\u590d\u7684\u84dd\u6c34\u6676\uff0c\u6253\u9020\u84dd\u88c5\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX3;
    			dy = boxStartY;
    			for(int i = 0;i<3;i++)
    			{
    				ItemsGrid.drawItemBack(G, dx, dy);

    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null&&pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				}
    				dx += boxGapX3;
    			}
    		}
    		else if(ctype==12)
    		{
    			int xoff=0;
    			if(m_state==1)
    			{
    				int line = Tools.DrawTextWarp(G, "1\uff1a\u8bf7\u5728\u4e0b\u65b9\u88c5\u5907\u6846\u653e\u5165\u8981\u64cd\u4f5c\u7684\u4ed9\u5668", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				int line2 = Tools.DrawTextWarp(G, "2\uff1a\u51c6\u5907\u597d\u3010\u94f8\u795e\u77f3\u3011", dx, dy+Tools.DEFAULT_LINE_GAP*line,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				Tools.DrawTextWarp(G, "3\uff1a\u94f8\u9020\u795e\u5668\u53ef\u80fd\u4f1a\u5931\u8d25\uff0c\u4f46\u662f\u4f7f\u7528\u201c\u4e03\u5f69\u8865\u5929\u201d\u53ef\u5927\u5927\u63d0\u9ad8\u94f8\u9020\u795e\u5668\u7684\u6210\u529f\u7387\u3002", dx, dy+(line+line2)*Tools.DEFAULT_LINE_GAP,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				dx = boxStartX1;
    				dy = boxInputItemStartY;

    				ItemsGrid.drawItemBack2(G,dx, dy);

    				if(m_input[0]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[0]);
    					if(pi!=null&&pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}
    				else
    				{
    					G.setColor(0);
    					G.drawString("\u653e\u5165\u4ed9\u5668", dx + 82, dy + 28-Tools.fh(), 20);
    				}
    			}
    			else if(m_state==3)
    			{
    				// Main item centred above a frame whose corners drop to the two material
    				// boxes; the boxes are 4 cells apart, at the positions handleShenqiZhuzao
    				// tests.
    				dx = boxStartX1+boxTxtWarpWidth/2-ItemsGrid.getIns().itembackW/2;
    				dy = citemY-ItemsGrid.getIns().itembackW/2;
    				// frame joining the main item to the two material boxes below
    				G.setColor(0xD89209);
    				int lineW = ItemsGrid.getIns().itembackW*4;
    				int lineSx = dx-ItemsGrid.getIns().itembackW*3/2;
    				int lineSy = dy+ItemsGrid.getIns().itembackW/2;
    				int lineH = ItemsGrid.getIns().itembackW*3/2;
    				G.drawLine(lineSx, lineSy, lineSx+lineW, lineSy);
    				G.drawLine(lineSx, lineSy, lineSx, lineSy+lineH);
    				G.drawLine(lineSx+lineW, lineSy, lineSx+lineW, lineSy+lineH);
    				ItemsGrid.drawItemBack(G,dx, dy);
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi.m_image==null)
    				{
    					if(pi.m_item==null)
    						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}

    				if(pi.m_image!=null){
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}

    				dx=lineSx-ItemsGrid.getIns().itembackW/2;
    				dy=lineSy+lineH;
    				String str;
    				for(int f=0;f<2;f++)
    				{
    					pi = GameEngine.getChar().getPack(m_input[f+1]);

    					if(cursel==f)
    						ItemsGrid.drawItemBack2(G,dx, dy);
    					else
    						ItemsGrid.drawItemBack(G,dx, dy);

    					if(pi!=null)
    					{
    						if(pi.m_image==null)
    						{
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null){
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    						}
    						G.setColor(0);
    						G.drawString(pi.m_item.m_name, dx,dy+ItemsGrid.getIns().itembackW,20);
    					}
    					else
    					{
    						G.setColor(0xAAAAAA);
    						if(f==0)
    							str="\u6dfb\u52a0\u94f8\u795e\u77f3";
    						else
    							str="\u6dfb\u52a0\u4e03\u5f69\u8865\u5929";
    						// A label wider than a cell is moved left by half the excess so it
    						// stays centred; e.g. 80 px over 60 px moves 10 px.
    						if(Tools.getW(str)>ItemsGrid.getIns().itembackW)
    							xoff=(Tools.getW(str)-ItemsGrid.getIns().itembackW)>>1;
    						G.drawString(str, dx-xoff ,dy+ItemsGrid.getIns().itembackW,20);
    					}

    					dx+=ItemsGrid.getIns().itembackW*4;
    				}
    				dx = boxStartX1;
    				dy+=ItemsGrid.getIns().itembackW+Tools.fh()+6;
    				G.setColor(0);
    				str="成功率：";
    				int offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(m_rate+"%", dx+offx, dy,20);
    				dx = boxStartX1+boxTxtWarpWidth/2;
    				G.setColor(0);
    				str="消耗金钱：";
    				offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(new StringBuilder().append(m_value).toString(), dx+offx, dy,20);
    			}
    		}
    		else if(ctype==14)
    		{
    			if(m_state==1)
    			{
    				int line = Tools.DrawTextWarp(G, "1\uff1a\u8bf7\u5728\u4e0b\u65b9\u88c5\u5907\u6846\u653e\u5165\u8981\u64cd\u4f5c\u7684\u795e\u5668", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				int line2 = Tools.DrawTextWarp(G, "2\uff1a\u51c6\u5907\u597d\u3010\u9506\u5929\u77f3\u3011\u3010\u5929\u5fae\u5377\u8f74\u3011\uff08\u653e\u5728\u80cc\u5305\u5185\u5373\u53ef\uff09", dx, dy+Tools.DEFAULT_LINE_GAP*line,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				Tools.DrawTextWarp(G, "3\uff1a\u5347\u9636\u795e\u5668\u53ef\u80fd\u4f1a\u5931\u8d25\uff0c\u4f46\u662f\u4f7f\u7528\u201c\u4e03\u5f69\u8865\u5929\u201d\u53ef\u5927\u5927\u63d0\u9ad8\u795e\u5668\u5347\u9636\u7684\u6210\u529f\u7387\u3002", dx, dy+(line+line2)*Tools.DEFAULT_LINE_GAP,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    				dx = boxStartX1;
    				dy = boxInputItemStartY;
    				Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    				ItemsGrid.drawItemBack2(G,dx, dy);

    				if(m_input[0]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[0]);
    					if(pi!=null&&pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}
    				else
    				{
    					G.setColor(0);
    					G.drawString("\u653e\u5165\u795e\u5668", dx + 82, dy + 28-Tools.fh(), 20);
    				}
    			}
    			else if(m_state==3)
    			{
    				String str="";
    				int xoff=0;
    				dx = boxStartX1+boxTxtWarpWidth/2-ItemsGrid.getIns().itembackW/2;
    				dy = citemY-ItemsGrid.getIns().itembackW/2;
    				// frame joining the main item to the three material boxes below
    				G.setColor(0xD89209);
    				// Frame six cells wide with three legs; the boxes are 3 cells apart, at the
    				// positions handleShenqiShengjie tests.
    				int lineW = ItemsGrid.getIns().itembackW*6;
    				int lineSx = dx-ItemsGrid.getIns().itembackW*5/2;
    				int lineSy = dy+ItemsGrid.getIns().itembackW/2;
    				int lineH = ItemsGrid.getIns().itembackW*3/2;
    				G.drawLine(lineSx, lineSy, lineSx+lineW, lineSy);
    				G.drawLine(lineSx, lineSy, lineSx, lineSy+lineH);
    				G.drawLine(lineW/2+lineSx, lineSy, lineW/2+lineSx, lineSy+lineH);
    				G.drawLine(lineSx+lineW, lineSy, lineSx+lineW, lineSy+lineH);
    				ItemsGrid.drawItemBack(G,dx, dy);
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi.m_image==null)
    				{
    					if(pi.m_item==null)
    						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}

    				if(pi.m_image!=null){
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    				}

    				dx=lineSx-ItemsGrid.getIns().itembackW/2;
    				dy=lineSy+lineH;
    				for(int f=0;f<3;f++)
    				{
    					pi = GameEngine.getChar().getPack(m_input[f+1]);

    					if(cursel==f)
    						ItemsGrid.drawItemBack2(G,dx, dy);
    					else
    						ItemsGrid.drawItemBack(G,dx, dy);

    					if(pi!=null)
    					{
    						if(pi.m_image==null)
    						{
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null){
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,  20);
    						}
    						G.setColor(0);
    						str=pi.m_item.m_name;
    						if(Tools.getW(str)>ItemsGrid.getIns().itembackW)
    							xoff=(Tools.getW(str)-ItemsGrid.getIns().itembackW)>>1;
    						G.drawString(str, dx-xoff ,dy+ItemsGrid.getIns().itembackW,20);
    					}
    					else
    					{
    						G.setColor(0xAAAAAA);
    						if(f==0)
    							str="\u6dfb\u52a0\u9506\u5929\u77f3";
    						else if(f==1)
    							str="\u6dfb\u52a0\u5929\u5fae\u5377\u8f74";
    						else if(f==2)
    							str="\u6dfb\u52a0\u4e03\u5f69\u8865\u5929";
    						if(Tools.getW(str)>ItemsGrid.getIns().itembackW)
    							xoff=(Tools.getW(str)-ItemsGrid.getIns().itembackW)>>1;
    						G.drawString(str, dx-xoff ,dy+ItemsGrid.getIns().itembackW,20);
    					}

    					dx+=ItemsGrid.getIns().itembackW*3;
    				}
    				dx = boxStartX1;
    				dy+=ItemsGrid.getIns().itembackW+Tools.fh()+6;
    				G.setColor(0);
    				str="成功率：";
    				int offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(m_rate+"%", dx+offx, dy,20);
    				dx = boxStartX1+boxTxtWarpWidth/2;
    				G.setColor(0);
    				str="消耗金钱：";
    				offx=Tools.getW(str);
    				G.drawString(str, dx, dy, 20);
    				G.setColor(0x32CD32);
    				G.drawString(new StringBuilder().append(m_value).toString(), dx+offx, dy,20);
    			}
    		}
    		else if(ctype==10)
    		{
    			int lines=Tools.DrawTextWarp(G,"\u6211\u53ef\u4ee5\u5c06\u76f8\u540c\u5c5e\u6027\u7684\u84dd\u6c34\u6676\u5408\u6210\u5347\u7ea7\u3002\u8bf7\u653e\u51652\u9897\u8981\u5408\u6210\u7684\u84dd\u6c34\u6676\u548c1\u5f20\u6c34\u6676\u5408\u6210\u5377\u3002",startX+10,startY+10,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			G.drawString("\u5408\u6210\u8d39:  1000", startX+10,startY+10+Tools.DEFAULT_LINE_GAP*lines,20);
    			dx = boxStartX3;
    			dy = boxStartY; 
    			for(int i = 0;i<3;i++)
    			{
    				ItemsGrid.drawItemBack(G ,dx, dy);
    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null)
    					{
    						if(pi.m_image==null)
    						{
    							if(pi.m_item==null)
    								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    						}

    						if(pi.m_image!=null){
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    						}
    					}
    				}
    				dx += boxGapX3;
    			}
    		}
    		else if(ctype==3)
    		{
    			Tools.DrawTextWarp(G, "\u5c063\u4e2a\u4f4e\u9636\u6750\u6599\u5408\u6210\u4e3a1\u4e2a\u9ad8\u9636\u6750\u6599\u3002", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image==null)
    					{
    						if(pi.m_item==null)
    							pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    					}
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(m_innum[0]>0)
    					{
    						int offx;
    						if(m_innum[0]>9)
    							offx=18;
    						else
    							offx=12;
    						GameEngine.drawDigit3(G, 0, dx + ItemsGrid.itembackW - offx, dy + ItemsGrid.itembackW - 12, m_innum[0]);
    					}
    					String str="";
    					// Item 611 is labelled with its level; type 13 items get the level before
    					// their name.
    					if(pi.m_id==611)
    						str=pi.m_level+"\u7ea7\u70bc\u5316\u77f3";
    					else if(pi.m_type==13)
    						str=pi.m_level+"\u7ea7"+pi.m_item.m_name;
    					G.setColor(0);
    					G.drawString(str,dx + 82, dy + 20,20);
    				}
    			}
    			else
    			{
    				G.setColor(0xAAAAAA);
    				G.drawString("\u6dfb\u52a0\u6750\u6599",dx + 82, dy + 20,20);
    			}
    		}
    		else if(ctype==8||ctype==9)
    		{
    			if(ctype==8)
    				Tools.DrawTextWarp(G, "\u6211\u53ef\u5c06\u7956\u6bcd\u7eff\u6216\u6d77\u84dd\u5b9d\u4e0a\u7684\u5c5e\u6027\u9644\u7740\u5230\u88c5\u5907\u4e0a\u7684\u76f8\u540c\u5c5e\u6027\u4e0a\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			else
    				Tools.DrawTextWarp(G, "\u6211\u53ef\u5c06\u6708\u5149\u77f3\u4e0a\u7684\u5c5e\u6027\u9644\u7740\u5230\u9996\u9970\u4e0a\u7684\u76f8\u540c\u5c5e\u6027\u4e0a\u3002", dx,dy,boxTxtWarpWidth,0, Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			for(int i = 0;i<2;i++)
    			{
    				ItemsGrid.drawItemBack(G, dx, dy);

    				if(i== cursel)
    					ItemsGrid.drawItemBack2(G,dx, dy);
    				if(m_input[i]>=0)
    				{
    					PItem pi = GameEngine.getChar().getPack(m_input[i]);
    					if(pi!=null)
    					{
    						if(pi.m_image!=null)
    							ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    						if(pi.m_id==615&&pi.m_nattr>0)
    						{
    							String str=Const.AddAttrName[pi.m_attr[0].type-1]+"+"+pi.m_attr[0].value;
    							G.drawString(str, dx + 82, dy + 28-Tools.fh(), 20);
    						}
    					}
    				}
    				dy += boxGapy;
    			}
    		}
    		else if(ctype==7||ctype==11)
    		{
    			if(m_state==3)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi.m_image==null)
    				{
    					if(pi.m_item==null)
    						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}
    				if(pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx, dy, 20);
    				String str=pi.setClassColor(G);
    				G.drawString(str+pi.m_item.m_name, dx + 28, dy + 28-Tools.fh(), 20);
    				return 62;
    			}
    			Tools.DrawTextWarp(G, "\u6211\u53ef\u4ee5\u5e2e\u60a8\u62c6\u51fa\u88c5\u5907\u4e0a\u7684\u4e00\u6761\u5c5e\u6027\uff0c\u5b8c\u5168\u4fdd\u7559\u5c5e\u6027\u503c\u3002\u4f46\u62c6\u51fa\u540e\u539f\u88c5\u5907\u5c06\u6d88\u5931\u3002", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null&&pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    			}
    		}
    	}
    	break;

    	case 15:
    		dx = startX + 10;
    		dy = startY + 10;
    		G.setColor(0);
    		G.drawString("\u9009\u62e9\u8981\u5408\u6210\u7684\u7269\u54c1:", dx, dy, 20);
    		dx = boxStartX1;
    		dy = citemY;
    		// Up to three rows from showfrom, stopping at the end of the list.
    		for(int i = showfrom;i<showfrom+3;i++)
    		{
    			if(i==m_nbank-1) {}
    			if(i>=m_nbank)
    				break;
    			ItemsGrid.drawItemBack(G, dx, dy);
    			if(i== cursel)
    				ItemsGrid.drawItemBack2(G,dx, dy);
    			PItem pi = m_bank[i];
    			if(pi!=null)
    			{
    				if(pi.m_image==null)
    				{
    					pi.m_item=ItemManager.getInstance().getItem(pi.getID());
    					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
    				}
    				if(pi.m_image!=null)
    					ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    				G.drawString(pi.m_item.m_name, dx + 62, dy + 28, 20);
    			}
    			dy += boxGapy;
    		}
    		break;

		case 16:G.setColor(0);
			if(m_target.m_image==null){
				m_target.m_item=ItemManager.getInstance().getItem(m_target.getID());
				m_target.m_image= ImageManager.getIns().getItemImage(m_target.m_item.m_pic);	
			}
			
			dx = startX + 10;
			dy = startY + 5;
			if(m_target.m_image!=null)
				G.drawImage(m_target.m_image,dx, dy,20);
			G.drawString(m_target.m_item.m_name, dx + 28, dy + 3,20);
			dy+=28;
			G.drawString("\u9700\u8981\u6750\u6599\uff1a", dx, dy,20);
			
			dx = boxStartX3;
			dy = boxStartY;
			// With four materials, rows list materials 1 to 3 and material 0 is shown in the
			// placeable box on the right; its row icon is hidden while slot 0 is empty.
			int special=-1;
			if(m_nbank==4)
				special=1;
			else
				special=0;
			
			for(int i = special;i< special +3;i++)
			{
				PItem pi = m_bank[i];
				if(pi!=null)
				{
					if(pi.m_image==null){
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);	
					}
					if( !(i==0 && m_nbank==4&&m_input[0]==-1) &&pi.m_image!=null)
						ItemsGrid.drawItemImg(G,pi.m_image, dx, dy, 20);
							
					String str=pi.m_item.m_name+"*"+Integer.toString(pi.m_num);
					// Items 640 to 642 are labelled with their level.
					if(pi.m_id==640||pi.m_id==641||pi.m_id==642)
						str=((int)pi.m_ulevel)+"级"+str;
					G.drawString(str,  dx+28, dy + 3,20);
				}
				
				dy+=28;
			}

			
			if(m_nbank==4)
			{
				dx = boxStartX3+boxGapX3*2;
				dy = citemY; 
				ItemsGrid.drawItemBack2(G,dx, dy);
				PItem pi = m_bank[0];
				if(pi!=null)
				{	
					if(pi.m_image==null)
					{
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
						pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);	
					}
					if(pi.m_image!=null)
						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);

					String str=pi.m_item.m_name+"*"+Integer.toString(pi.m_num);
					if(pi.m_id==640||pi.m_id==641||pi.m_id==642)
						str=((int)pi.m_ulevel)+"级"+str;
					G.drawString(str,  dx + 62, dy + 3, 20);
				}	
				
			}
			break;

    	case 33:
  	    	dx=startX;
  	    	dy=startY+10;
  	    	int tipstart = 314;
  	    	int tipgap = 140;
  	    	if(MainCanvas.MOBILE_SCREEN == 0){
  	    		if(MainCanvas.MOBILE_CENTER)
  	    			tipstart+=MainCanvas.CENTER_Y;
  	    		tipgap = 140;
    		}
  	    	else if(MainCanvas.MOBILE_SCREEN == 1){
  	    		tipstart = 216;
  	    		tipgap = 95;
  	    	}
  	    	len= Tools.DrawTextWarp(G,question,dx,dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
  	    	dy=dy+len*Tools.DEFAULT_LINE_GAP;
  	    	lineOpts.setStartY(dy);
  	    	// With fewer than 5 options the answer list may use the board down to its bottom;
  	    	// otherwise it stops above the extra buttons at tipstart.
  	    	if(nopt < 5 ){
  	    		int capacity = (NoticeBoard.height + NoticeBoard.startY - NoticeBoard.titleGap - dy)/Tools.GAP_32;
  	    		lineOpts.setCapacity(capacity);
  	    	}
  	    	else{
  	    		int capacity = (tipstart - dy)/Tools.GAP_32;
  	    		lineOpts.setCapacity(capacity);
  	    	}

  	    	lineOpts.draw(G);
  	    	G.setColor(0);
  	    	int tipW = 350;
  	    	if(MainCanvas.MOBILE_SCREEN == 0){
  	    		G.drawString(m_leftTime + "\u79d2", ScrollBar.startx_in_noticebar, tipstart,24);
  	    		tipW = 300;
  	    	}
  	    	else if(MainCanvas.MOBILE_SCREEN == 1){
  	    		G.drawString(m_leftTime + "\u79d2", ScrollBar.startx_in_noticebar, tipstart,40);
  	    		tipW = 200;
  	    	}
  	    	dx=boxStartX3;
  	    	dy=tipstart;
  	    	for(int i=4;i<7;i++)
  	    	{
  	    		// Before locking, each extra button is bright when its examOpt bit is set; after
  	    		// locking only the button used is bright.
  	    		if(!m_bNoneFunction)
  	    		{
  	    			if(i==4)
  	    			{
  	    				if((examOpt & 0x20) != 0)
  	    					G.setColor(0xFFFFFF);
  		    			else
  		    				G.setColor(0x168168);
  	    			}
  	    			else if(i==5)
  	    			{
  	    				if((examOpt & 0x40) != 0)
  	    					G.setColor(0xFFFFFF);
  		    			else
  		    				G.setColor(0x168168);
  	    			}
  	    			
  	    			else if(i==6)
  	    			{
    	    			if((examOpt & 0x80) != 0)
  	    					G.setColor(0xFFFFFF);
  		    			else
  		    				G.setColor(0x168168);
  	    			}
    			}
  	    		else
  	    		{
  	    			if(m_selectedFunc==i)
  		    			G.setColor(79, 255, 255);
  		    		else
  		    			G.setColor(0x168168);
  	    		}
			  	if(i==4)
	    	    	NoticeBoard.drawNoticeButton(G, dx, dy, "\u53cc\u500d\u79ef\u5206", 20);
			  	else if(i==5)
	    	    	NoticeBoard.drawNoticeButton(G, dx, dy, "\u663e\u793a\u6b63\u89e3", 20);
			  	else if(i==6)
	    	    	NoticeBoard.drawNoticeButton(G, dx, dy, "\u663e\u793a\u9519\u89e3", 20);
		    	 dx+=tipgap;
  	    	}
  	    	   // A ranking text wider than tipW is clipped and drawn as running text; a shorter
  	    	   // one is drawn once.
  	    	   if(Tools.getW(m_tipMsg) >tipW ){
   		    	G.setClip((Const.SCREEN_WIDTH>>1)-(tipW>>1), NoticeBoard.startY + NoticeBoard.height - 10 - Tools.fh(), tipW, Tools.fh()+2);
   		    	Tools.DrawRunText2(G, m_tipMsg, (Const.SCREEN_WIDTH>>1)-(tipW>>1), NoticeBoard.startY + NoticeBoard.height - 10 - Tools.fh(), tipW, 3, 0xFFFFFF);
   		    	G.setColor(0xFFFFFF);
   	    	}
   	    	else{
   		    	G.setColor(0xFFFFFF);
   		    	G.drawString(m_tipMsg, (Const.SCREEN_WIDTH>>1)-(tipW>>1), NoticeBoard.startY + NoticeBoard.height - 10 - Tools.fh(), 20);
   	    	}
  		    break;

    	case 36:
    		dx = startX + 10;
    		dy = startY + 10;
    		if(m_state==1)
    		{
    			Tools.DrawTextWarp(G, "\u8bf7\u653e\u5165\u60f3\u8981\u94f8\u9020\u6210\u4ed9\u5668\u7684\u88c5\u5907\u3002", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(m_innum[0]>1)
    						GameEngine.drawDigit3(G, 0, dx + ItemsGrid.itemNumOffX, dy + 1, m_innum[0]);
    					String str;
    					if(pi.m_id==611)
    						str=pi.m_level+"\u7ea7\u70bc\u5316\u77f3";
    					else
    						str=pi.m_item.m_name;
    					G.drawString(str, dx + 82, dy + 28, 20);
    				}
    			}
    		}
    		else if(m_state==2)
    		{
    			Tools.DrawTextWarp(G, "\u8f6c\u6362\u4ed9\u5668\u94f8\u9020\u7684\u84dd\u5c5e\u6027\u3002\u8f6c\u6362\u8d39\uff1a4000", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					if(pi.m_violetAttr!=null)
    					{
    						String str="hhh";
    						// first non-green attribute
    						for(int i = 0; i < pi.m_violetAttr.length; i++)
    						{
    							if(!Const.isGreen(pi.m_violetAttr[i].type))
    							{
    								str=Const.AddAttrName[pi.m_violetAttr[i].type-1]+"+"+pi.m_violetAttr[i].value;
    								break;
    							}
    						}
    						G.setColor(0x9400D3);
    						G.drawString(str, dx + 82, dy + 28, 20);
    					}
    				}
    			}
    		}
    		else if(m_state==3)
    		{
    			Tools.DrawTextWarp(G, "\u8f6c\u6362\u4ed9\u5668\u94f8\u9020\u7684\u7eff\u5c5e\u6027\u3002\u8f6c\u6362\u8d39\uff1a4000", dx, dy,boxTxtWarpWidth,0,Tools.DEFAULT_LINE_GAP);
    			dx = boxStartX1;
    			dy = boxStartY;
    			ItemsGrid.drawItemBack2(G,dx, dy);
    			Tools.drawImage(G, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
    			if(m_input[0]>=0)
    			{
    				PItem pi = GameEngine.getChar().getPack(m_input[0]);
    				if(pi!=null&&pi.m_violetAttr!=null)
    				{
    					if(pi.m_image!=null)
    						ItemsGrid.drawItemImg(G,pi.m_image, dx + ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY, 20);
    					String str="hhh";
    					// first green attribute
    					for(int i = 0; i < pi.m_violetAttr.length; i++)
    					{
    						if(Const.isGreen(pi.m_violetAttr[i].type))
    						{
    							str=Const.AddAttrName[pi.m_violetAttr[i].type-1]+"+"+pi.m_violetAttr[i].value;
    							break;
    						}
    					}
    					G.setColor(0x9400D3);
    					G.drawString(str, dx + 82, dy + 28, 20);
    				}
    			}
    		}
    		if(m_showHint)
    			Hint.getIns().draw(G);
    		break;

    	default:
    		break;
		 }
    	return 0;
    }

	@Override
	public int drawNoticeChoiceExtra(Graphics g, int focus, int dx, int dy) {
		if(acttype==14&&(ctype==7||ctype==11)&&m_state==3||acttype==18){
			dx+=10;
			PItem pi = GameEngine.getChar().getPack(m_input[0]);
			if (focus < pi.m_greennum) {
				g.setColor(0x00ff00);
			} else if (focus < pi.m_greennum + pi.m_bluenum) {
				g.setColor(0x0000ff);
			} else {
				g.setColor(0x555555);
			}
			String s;
			if (pi.m_attr[focus].type <= 0) {
				s = "\u672a\u9576\u5d4c";
			} else {
				s = Const.AddAttrName[pi.m_attr[focus].type - 1] + ":"
						+ pi.m_attr[focus].value;
			}
			g.drawString(s, dx, dy, Graphics.LEFT
					| Graphics.TOP);
		}
		return 0;
	}

	
	/**
	 * In the bank quantity board the item being withdrawn is shown; for acttype 10 nothing is
	 * drawn.
	 */
	public void drawInputDesc(Graphics g, int posx, int posy) {
		if (acttype==10){
			
		}
		else if(acttype==11){
			int indx = curtab*40+cursel;
			PItem pi = m_bank[indx];
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGrid.drawItemImg(g, pi.m_image, posx, posy,
							Graphics.LEFT|Graphics.TOP);
				}
				if (pi.m_item.m_name != null) {
					g.drawString(pi.m_item.m_name, posx + 28, posy,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}
	
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int strw,
			int hShift, int width) {
		if (acttype == 33) {
			g.setColor(0xC5B6B8);
			g.fillRect(posx, posy, strw, hShift);	
		}else if (acttype==98){
			Tools.clipGame(g);
			MainCanvas.drawFilledBack(g, m_imgPopupUnitSel, posx, posy,
					strw, hShift, 8);
		}
		else{
			MainCanvas.drawSelectLineBar(g, posx, posy, strw);
		}
	}

	
	public void drawUnSelected(Graphics g, int i, int posx, int posy, int strw,
			int hShift, int width) {
		if (acttype == 33) {
			g.setColor(0xFFF2D4);
			g.fillRect(posx, posy, strw, hShift);	
		}else if (acttype==98){
			Tools.clipGame(g);
			MainCanvas.drawFilledBack(g, m_imgPopupUnitUnsel, posx, posy,
					strw, hShift, 8);
		}
		else{
			g.setColor(0xFDDE8C);
			g.fillRect(posx, posy, strw, hShift);
		}
	}

	
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy,
			int strw, int hShift, int width, SuperListBox lst) {

	}

	
	/**
	 * Draws one list row for the current acttype, indexed into the list the screen's op filled.
	 * Skill rows are black when canLearnSkill allows them and grey otherwise.
	 */
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
			int strw, int hShift, int width, SuperListBox lst) {
		if (acttype == 8) {// 学技能
			int sy = posy + (Tools.GAP_32 - Tools.fh() >> 1);
			if (canLearnSkill(i) == 0) {
				g.setColor(0x000000);
			} else {
				g.setColor(0x7f7f7f);
			}
			String str = ge.findSkill(skills[i].id).name;
			g.drawString(str, posx, sy, Graphics.LEFT | Graphics.TOP);
			g.drawString("Lv " + Integer.toString(skills[i].level),
					LearnSkill.notebarx+ 10, sy, Graphics.LEFT
							| Graphics.TOP);
		} else if (acttype == 24) {
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = m_rank[i].strv;
			g.drawString(str, posx, posy + Tools.SUB_CHAR, Graphics.LEFT
					| Graphics.TOP);
		} else if (acttype == 17) {
			int sy = posy + Tools.SUB_CHAR;
			int sx = posx + 10;
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = m_rank[i].name;
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			g.drawString(Integer.toString(m_rank[i].value), Tools.noteBarX3, sy,
					Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 26 || acttype == 27) {
			int sx = posx;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = m_rank[i].strv;
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			g.drawString(m_rank[i].value2 == 0 ? "\u79bb\u7ebf" : "\u5728\u7ebf", Tools.noteBarX2, sy,
					Graphics.LEFT | Graphics.TOP);
			g.drawString(m_rank[i].value3 + "", Tools.noteBarX3, sy,
					Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 21) {
			int sx = posx + 10;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			String str = null;
			// Reward kinds 0 to 3; kind 3 shows the item name for value, other kinds the amount.
			switch (m_rank[i].state) {
			case 0:
				str = "\u7ecf\u9a8c";
				break;
			case 1:
				str = "\u6f5c\u80fd";
				break;
			case 2:
				str = "\u9053\u884c";
				break;
			case 3:
				str = "\u7269\u54c1";
				break;
			default:
				str = "\u51fa\u9519\u4e86";
				break;
			}
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			if (m_rank[i].state == 3) {
				CItem it =ItemManager.getInstance().getItem(
						m_rank[i].value);
				if (it != null) {
					g.drawString(it.m_name, Tools.noteBarX2, sy, Graphics.LEFT
							| Graphics.TOP);
				}
			} else {
				g.drawString(Integer.toString(m_rank[i].value), Tools.noteBarX2,
						sy, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString(Integer.toString(m_rank[i].value2), Tools.noteBarX3,
					sy, Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 99) {
			int sx = posx + 20;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			g.drawString("" + (i + 1), sx, sy, Graphics.LEFT | Graphics.TOP);
			PItem pi = new PItem(m_rank[i].id);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			if (pi.m_image == null && pi.m_item != null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGrid.drawItemImg(g, pi.m_image, Tools.noteBarX1 + 160,
							sy + 2, Graphics.LEFT | Graphics.TOP);
				}
				if (pi.m_item != null) {
					if (pi.m_item.m_name != null) {
						// A level above 1 is shown before the item name.
						if (m_rank[i].value > 1) {
							g.drawString(m_rank[i].value + "\u7ea7" + pi.m_item.m_name,
									Tools.noteBarX1 + 190, sy, Graphics.LEFT
											| Graphics.TOP);
						} else {
							g.drawString(pi.m_item.m_name, Tools.noteBarX1 + 190, sy,
									Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			}

			g.drawString(Integer.toString(m_rank[i].value2), Tools.noteBarX1
					+ 410, sy, Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 95) {
			int sx = posx + 20;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			g.drawString("" + (i + 1), sx, sy, Graphics.LEFT | Graphics.TOP);

			int attr_id = m_rank[i].id;
			g.drawString(Const.AddAttrName[attr_id - 1], Tools.noteBarX1 + 280
					+ 50, sy, Graphics.HCENTER | Graphics.VCENTER);

		} else if (acttype == 96) {
			int sx = posx + 20;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			g.drawString("" + (m_rank[i].id), sx, sy, Graphics.LEFT
					| Graphics.TOP);
			g.drawString(m_rank[i].name, Tools.noteBarX1 + 230, sy,
					Graphics.HCENTER | Graphics.VCENTER);
			g.drawString(m_rank[i].strv, Tools.noteBarX1 + 530, sy,
					Graphics.HCENTER | Graphics.VCENTER);

		}else if (acttype==98){
			// Rows of the jianling popup show the effect, the base image, the enhancement level
			// after a plus sign and the training level.
			if (this.m_subState==1){
				RedJianLing jl = m_redJL[i];
				ItemsGridNew.drawItemBg(g,0, posx+3, posy+3);
				Image i1 = ImageManager.getIns().getItemImage(2385);//底图
				if (jl!=null){
					if (this.m_jlEffBgAnim[i]!=null)
						this.m_jlEffBgAnim[i].DrawAni(g, posx+27, posy+27, 0);
					if (i1!=null)
						ItemsGridNew.drawItemImg(g, i1, posx+15, posy+15, Graphics.LEFT | Graphics.TOP);
					int x,y;
					x = posx+59;
					y = posy+3;
					Tools.drawImage(g,imgdzJLName, 0, 72, 49, 18, x, y+4);
					JianLingItemsGrid.drawPlus(g, imgdzNameDigit, 8, 13, x+50, y+7, 0, 4);
					JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, x+50+9, y+7, jl.enforceLv, 0, 4);
					Tools.drawImage(g,imgdzJLLv,0, 60, 56, 15, x, y+28);
					JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, x+55+12, y+30, jl.jianLv, 2, 4);
				}
			}
		}
		else if (acttype == 29) {
			int sx = posx + 10;
			int sy = posy + Tools.SUB_CHAR;
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			String str = null;
			switch (m_rank[i].state) {
			case 0:
				str = "\u7ecf\u9a8c";
				break;
			case 1:
				str = "\u6f5c\u80fd";
				break;
			case 2:
				str = "\u9053\u884c";
				break;
			case 3:
				str = "\u7269\u54c1";
				break;
			default:
				str = "\u51fa\u9519\u4e86";
				break;
			}
			g.drawString(str, sx, sy, Graphics.LEFT | Graphics.TOP);
			if (m_rank[i].state == 3) {
				CItem it = ItemManager.getInstance().getItem( m_rank[i].id);
				if (it != null) {
					g.drawString(it.m_name, Tools.noteBarX2, sy, Graphics.LEFT
							| Graphics.TOP);
				}
			} else {
				g.drawString(str + Integer.toString(m_rank[i].id),
						Tools.noteBarX2, sy, Graphics.LEFT | Graphics.TOP);
			}
			String str2 = getCristalstr( m_rank[i]);
			g.drawString(str2, Tools.noteBarX3, sy, Graphics.RIGHT | Graphics.TOP);
		} else if (acttype == 23) {
			g.setColor(0x000000);
			g.drawString((i + 1) + "." + m_StrHistory[i], posx + 10, posy
					+ Tools.SUB_CHAR, Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 19) {
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			int sy = posy + Tools.SUB_CHAR;
			int sx = posx + 10;
			// state flag icons
			if (m_rank[i].state != 0) {
				if (ge.m_imgState == null) {
					ge.m_imgState = Tools.loadImage("/res/pic/state.png");
				}
				if ((m_rank[i].state & 1) != 0)
				{
					Tools.drawImage(g, ge.m_imgState, 0, 12, 12, 12,
							sx - 15, sy);
				}

				if ((m_rank[i].state & 2) != 0)
				{
					Tools.drawImage(g, ge.m_imgState, 0, 36, 12, 12,
							sx - 15, sy);
				}

			}
			g.drawString(m_rank[i].name, sx, sy, Graphics.LEFT | Graphics.TOP);
			sx = Tools.noteBarX3;

			g.drawString(Integer.toString(m_rank[i].value), sx, sy,
					Graphics.LEFT | Graphics.TOP);
		} else if (acttype == 31) {
			g.setColor(0x000000);
			if (lst != null && lst.needHighLight(i)) {
				g.setColor(0xff0000);
			}
			int sy = posy + Tools.SUB_CHAR;
			int sx = posx + 5;
			GameEngine.drawDigit3(g, Graphics.LEFT | Graphics.TOP, sx,
					sy, i);

			sx = sx + 10;
			g.drawString(m_rank[i].name, sx, sy, Graphics.LEFT | Graphics.TOP);
			sx = sx + ge.m_imgInfobar.getWidth();
			// value2 0 shows 男, anything else 女; a school of 0 shows nothing, otherwise
			// MenPai[value - 1].
			g.drawString(m_rank[i].value2 == 0 ? "\u7537" : "\u5973", sx, sy,
					Graphics.LEFT | Graphics.TOP);
			sx = sx + ge.m_imgInfobar.getWidth();
			if (m_rank[i].value > 0) {
				g.drawString(Const.MenPai[m_rank[i].value - 1], sx + 20, sy,
						Graphics.LEFT | Graphics.TOP);
			}
			sx = sx + ge.m_imgInfobar.getWidth();
			g.drawString(Integer.toString(m_rank[i].value3), sx + 20, sy,
					Graphics.LEFT | Graphics.TOP);
			sx = Tools.noteBarX3;

			g.drawString(Integer.toString(m_rank[i].value4), sx + 20, sy,
					Graphics.LEFT | Graphics.TOP);

		} else if (acttype == 33) {
			int x = NoticeBoard.startX + 10;
			int y = posy + Tools.SUB_CHAR;
			if (i == this.m_optionedIdx){
				g.setColor(0x0000ff);
			}else{
				g.setColor(0x000000);
			}
			g.drawString(this.option[i], x, y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	
	public KeyResult screenTouched() {
		return null;
	}

	
	public void drawAnchor(Graphics g, int anchOri, short posX, short posY,
			short strw) {

		// Anchor 101 draws the 25 pet cells; cells above m_nPermanentPetbankCell use the locked
		// background, as handlePetBank treats them. Head images load on first use.
		if (anchOri == 101){
			
			int x = posX - 6;
			int y = posY - 6;
			int w = 254;
			int h = 254;
			MainCanvas.drawSelectBack(g, x, y, w, h);
			Role r = GameEngine.getChar();
			
			int offx = 50;
			for (int i=0;i<MAX_PETBANK_NUM;i++){
				int ix = posX + (i%5)*offx; 
				int iy = posY + (i/5)*offx;
				if (i>r.m_nPermanentPetbankCell){
					ItemsGrid.drawPetBkBg(g, ItemsGrid.ITEM_BG_LOCKED,ix, iy);
				}else{
					ItemsGrid.drawPetBkBg(g, ItemsGrid.ITEM_BG_NORMAL, ix, iy);
				}
				if(this.cursel == i){
					ItemsGrid.drawPetBkBg(g, ItemsGrid.ITEM_BG_SELECT,ix, iy);
				}
				if (this.m_pets[i]!=null){
					if (this.m_pets[i].imgHead==null){
						this.m_pets[i].imgHead = Tools.loadImage("/res/head/mhead"+this.m_pets[i].getMonster().getPic()+".png");
					}
					g.drawImage(this.m_pets[i].imgHead, ItemsGrid.petOffX+ix-8, ItemsGrid.petOffY+iy-8, Graphics.LEFT | Graphics.TOP);
				}
			}
			return;
		}
		if (anchOri==107){
			MainCanvas.getIns().drawInfoBar(g, posX, posY, strw, 
					Graphics.LEFT | Graphics.TOP);
			Pet pet = m_pets[cursel];
			if (pet!=null){
				g.drawString(pet.m_name, posX+6, posY+3, Graphics.LEFT | Graphics.TOP);
			}
		}else if (anchOri == 108){
			ItemsGrid.drawItemBack(g, posX, posY);
			Pet pet = m_pets[cursel];
			if (pet!=null){
				// Equipment is drawn only when the pet carries one; its image is looked up once
				// its definition is ready.
				if (pet.m_equipid!=0){
					if (pet.m_Equip.m_item == null) {
						pet.m_Equip.m_item = ge.getItem(pet.m_Equip.getID());
					}
					if (pet.m_Equip.m_item.isOK()){
						pet.m_Equip.m_image = ImageManager.getIns().getItemImage(pet.m_Equip.m_item.m_pic);
					}
					if (pet.m_Equip.m_image!=null){
						g.drawImage(pet.m_Equip.m_image, ItemsGrid.itemOffX+posX,
								ItemsGrid.itemOffY+posY, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
			
		}else if (anchOri==109){
			Pet pet = m_pets[cursel];
			if (pet!=null){
				if (pet.m_equipid!=0){
					g.setColor(0);
					pet.m_Equip.setClassColor(g);
					g.drawString("+"+(int)pet.m_Equip.m_ulevel+" "+pet.m_Equip.m_item.m_name,posX,posY, Graphics.LEFT | Graphics.TOP);
				}
			}
			
		}
		else if (anchOri>=111 
				&&anchOri<=134) {
			// Anchors 111 to 134 are stat boxes of the focused pet; 122 to 126 show m_attr[tag -
			// 122].
			Pet pet = m_pets[cursel];
			int tag =anchOri;
			if (anchOri>=111 
					&&anchOri<=134) {
				MainCanvas.getIns().drawInfoBar(g, posX, posY, strw, 
						Graphics.LEFT | Graphics.TOP);
			}
			short sx = (short)(posX+6);
			short sy = (short)(posY+3);
			
			if (pet!=null){
				switch (tag) {
				case 111:
					g.drawString(pet.m_level+"", sx,sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 112:
					g.drawString(pet.m_life+"", sx,sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 113:
					int xiang = pet.m_xiang;
					if (xiang == 0) {
						g.drawString("\u65e0", sx, sy, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawString(Const.XiangName[xiang - 1], sx, sy,
								Graphics.LEFT | Graphics.TOP);
					}
					break;
				case 114:
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < pet.getSkillNum(); i++) {
						int sid=pet.getSkill(i);
						SkillDef sd = ge.findSkill(sid);
						if (sd != null) {
							sb.append(sd.name);
							sb.append("(");
							sb.append(pet.getSkillLv(i));
							sb.append(")");
						}
						if ((i != pet.getSkillNum()-1))
							sb.append(",");
					}
					int txtLen = Tools.getW(sb.toString());
					if (txtLen>strw){
						
						Tools.DrawRunText2(g, sb.toString(), sx, sy, strw - 8, 3, 0);
					}
					else{
						g.drawString(sb.toString(), sx, sy, Graphics.LEFT | Graphics.TOP);
					}
				
					break;
				case 115:
					int c = pet.getPClass();
					g.drawString(Const.GrowLevel[c - 1], sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 116:
					int grow_mp = pet.getGrowup(1);
					g.drawString(String.valueOf(grow_mp), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 117:
					int grow_hp = pet.getGrowup(2);
					g.drawString(String.valueOf(grow_hp), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 118:				
					int grow_attack = pet.getGrowup(4);			
					g.drawString(String.valueOf(grow_attack), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 119:
					int grow_m_attack = pet.getGrowup(5);
					
					g.drawString(String.valueOf(grow_m_attack), sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 120:
				
					int grow_speed = pet.getGrowup(3);

					g.drawString(String.valueOf(grow_speed), sx, sy, Graphics.LEFT
							| Graphics.TOP);

					break;
				case 121:

					g.drawString(pet.m_apoint + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					
					break;
				case 127:
					sx -= 5;
					sy -= 2;
					ge.drawHp(g, sx, sy, strw, pet.m_hp, pet.getMaxHP());
					break;
				case 128:
					sx -= 5;
					sy -= 2;
					ge.drawMp(g, sx, sy, strw, pet.m_mp, pet.getMaxMP());
					break;
				case 129:
					sx -= 5;
					sy -= 2;
					ge.drawExp(g, sx, sy, strw, pet.getExp(), pet.getNextExp());
					break;
				case 130:
					g.drawString(pet.getAttack() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 131:
					g.drawString(pet.getMAttack() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 132:
					g.drawString(pet.getDefence() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 133:
					g.drawString(pet.getSpeed() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				case 134:
					g.drawString(pet.getWuxue() + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
					break;
				default:
					break;
				}
				// anchors 122..126 show the pet's attribute values
				if (tag >= 122
						&& tag <= 126) {
					g.drawString(pet.m_attr[tag
							- 122] + "", sx, sy, Graphics.LEFT
							| Graphics.TOP);
				}

			}
			return ;

		}
		
	}
}
