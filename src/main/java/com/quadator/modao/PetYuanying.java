/*
 * Runs the screen that lists up to five server-held records, shows the three attribute slots of
 * the selected one, and drives every action on them through a small state machine. recv loads the
 * full list from the server, and recvMsgUpdate applies the result of each single operation. handle
 * turns key and touch input into requests sent through GameEngine.reqQueryDoYuanying, using the
 * same OP_ codes the replies carry back. draw and the widget, list and notice-board callbacks
 * render from shared state: the static record array, m_curYuan, m_state and the requirement values
 * the server last sent. Tips shown with setTip take input first, and m_goBackType decides which
 * panel comes back when a tip is dismissed.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetYuanying implements AnchorImpl, ListLineImpl, NoticeBoardImpl {

	/**
	 * One record from the server. The three attribute slots are parallel arrays indexed 0..2.
	 * m_attr holds a 1-based index into Const.AddAttrName, or -1 when the slot is empty.
	 */
	class Yuanying {
		byte m_idx;
		/**
		 * Set from bit 0 of the flags byte in recv. resolveActive keeps at most one record active
		 * among the first m_numYuan.
		 */
		boolean m_isActive;
		boolean m_isLocked;
		byte m_tianfu;
		byte m_xiang;
		short m_attr[] = new short[3];
		byte m_attr_lv[] = new byte[3];
		byte m_attr_growup[] = new byte[3];
		int m_attr_val[] = new int[3];

	}

	/**
	 * Operation codes are written by reqQueryDoYuanying and read back as the op byte in
	 * recvMsgUpdate. The two QUERY codes only fetch requirements; the matching action codes
	 * perform the change.
	 */
	private static final int OP_ACTIVE_CUR = 11;
	private static final int OP_REFINE_SKILL = 14;
	private static final int OP_TRANS_CUR = 15;
	private static final int OP_GET_REWARD = 16;
	private static final int OP_LOCK_CUR = 17;
	private static final int OP_QUERY_UNLOCK_SKILL = 21;
	private static final int OP_QUERY_UPGRADE_SKILL = 22;
	private static final int OP_REMOVE_CUR = 31;
	public static final int OP_UNLOCK_CUR = 18;
	private static final int OP_UNLOCK_SKILL = 12;
	private static final int OP_UPGRADE_SKILL = 13;
	public static final String[] YUAN_NAME = { "(金)", "(木)", "(水)", "(火)",
			"(土)" };
	public static final String[] YUAN_TIANFU_TITLE = { "人物经验", "宠物经验",
			"人物潜能", "宠物武学", "人物道行", "宠物修为", "金 币" };
	/**
	 * Indexed through getSkillDescCursor. Position i here belongs to the attribute id at position
	 * i of SKILL_ID_YINSHE, so the two arrays must keep the same length and order.
	 */
	public static final String[] SKILL_DESC = { "提升敏捷", "提升人物伤害", "提升金相",
			"提升力量", "提升人物防御", "提升木相", "提升体质", "提升人物气血", "提升水相", "提升灵力",
			"提升火相", "提升全属性", "提升耐力", "提升全相性", "提升土相" };
	public static final int[] SKILL_ID_YINSHE = { 4, 7, 12, 1, 8, 13, 3, 10,
			14, 5, 15, 6, 2, 17, 16 };
	/**
	 * Screen states held in m_state. ST_NORMAL handles the list and the reward button, ST_MENU the
	 * popup, the SKILL_LIST states the three-row chooser, and the remaining states the action
	 * panel in m_nbExecSkills.
	 */
	public static final byte ST_NORMAL = 0;
 
	public static final byte ST_MENU = 1;
	public static final byte ST_SKILL_LIST_UNLOCK = 2;
	public static final byte ST_SKILL_LIST_UPGRADE = 3;
	public static final byte ST_SKILL_LIST_REFINE = 4;
	public static final byte ST_UNLOCK_SKILL = 6;
	public static final byte ST_UPGRADE_SKILL = 7;
	public static final byte ST_REFINE_SKILL = 8;
	public static final byte ST_TRANS = 5;
	/**
	 * Both menus list the same first six entries and differ only in entry 6, the lock toggle.
	 * goMenu shows A for a locked record and B otherwise.
	 */
	private static final String MENU_STR_A[] = new String[] { "激活元婴",
			"解锁技能", "升级技能", "洗炼技能", "转换天赋", "遗弃元婴", "元婴解锁" };
	private static final String MENU_STR_B[] = new String[] { "激活元婴",
			"解锁技能", "升级技能", "洗炼技能", "转换天赋", "遗弃元婴", "元婴加锁" };
	/**
	 * While true, draw paints only the background and the widget. recv clears it whenever at least
	 * one record arrives.
	 */
	public boolean m_queryedYuan;
	private AniManager m_aniManage;
	private Image m_imgInfo;
	private Image m_imgYuanBg;
	private Image m_imgYuanXiang;
	/**
	 * Static, so setUnlock can reach it without an instance. Every constructor call replaces it
	 * through init, which discards earlier data.
	 */
	private static Yuanying m_petsYuan[];
	private int m_numYuan;
	int m_jingpo;
	/**
	 * Elapsed and maximum of the reward timer, both sent by the server. The reward button only
	 * sends a request once the elapsed value reaches the maximum.
	 */
	int m_activeTimerLen = 0;
	int m_activeTimerMax = 120;
	int m_tianfuReward;
	private int m_state;
	private int m_curSel;
	private int m_curYuan;
	private NoticeBoard m_nbSel;
	private NoticeBoard m_nbExecSkills;
	private boolean m_showtip;
	private int m_tiptype;
	/**
	 * Slot 0..2 picked in the skill chooser. It indexes the attribute arrays of the current record
	 * in handle and in the panel drawing.
	 */
	private int m_selectedSkillIdx;
	/**
	 * Defaults until an OP_QUERY_UNLOCK_SKILL reply replaces them. The two level values feed the
	 * requirement lines, and m_needDaojuNum is the item count that handle checks before unlocking.
	 */
	private int m_needSkillLv1 = 20;
	private int m_needSkillLv2 = 0;
	private int m_needDaojuNum = 2;
	/**
	 * Written by OP_QUERY_UPGRADE_SKILL and OP_UPGRADE_SKILL replies. canUpgrade and the upgrade
	 * panel compare m_jingpo and the role's value against them.
	 */
	private int m_needJingpo = 0;
	private int m_needQianneng = 0;
	private int m_upgradeNewVal = 0;
	/**
	 * Before and after values for the refine panel. m_newVal is -1 until a reply arrives, and the
	 * "after" column is drawn only when it is positive.
	 */
	private int m_oldVal;
	private int m_newVal;
	/**
	 * Pack slot of the item chosen for refine or transfer, or -1 when none is chosen.
	 */
	private int m_itemIdx = -1;
	private int m_itemX, m_itemY;
	private int m_getRewardBtnW;
	/**
	 * Chooses what handleTip restores when a tip is closed. 1, 3 and 4 reopen action panels 2, 3
	 * and 4. 2 returns to ST_NORMAL. 6, 7 and 8 reopen the unlock, upgrade and refine choosers. 0
	 * leaves the current state as it is.
	 */
	private int m_goBackType = 0;
	
	private GameEngine m_ge;
	private Widget m_wPetYuanying;
	 
	/**
	 * Builds the layout widget with this object as its anchor painter, so the widget calls
	 * drawAnchor for ids 100 and 103 to 105. It then loads images and empty records.
	 */
	PetYuanying(GameEngine ge) {
		m_ge = ge;
		if(m_wPetYuanying==null){
		
		m_wPetYuanying = new Widget(this, null,
				"/res/ui/widget_petYuanying.xma");
		}
		init();
	}
	private void init() {
		m_aniManage = AniManager.getInstance();
		m_imgInfo = Tools.loadImage("/res/pic/pinfo.png");
		m_imgYuanBg = Tools.loadImage("/res/pic/yybg.png");
		m_imgYuanXiang = Tools.loadImage("/res/pic/yyxiang.png");
		// Five fixed slots. Each attribute starts at -1, so drawSkills and the chooser treat every
		// slot as empty until recv fills it.
		m_petsYuan = new Yuanying[5];
		for (int i = 0; i < 5; i++) {
			m_petsYuan[i] = new Yuanying();
			m_petsYuan[i].m_attr[0] = -1;
			m_petsYuan[i].m_attr[1] = -1;
			m_petsYuan[i].m_attr[2] = -1;
		}
		m_getRewardBtnW = 100;
		// Screen mode 0 places the refine item cell relative to the screen centre. Mode 1 uses
		// fixed coordinates.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			m_getRewardBtnW = 100;
			m_itemX = MainCanvas.CENTER_X + 370;
			m_itemY = MainCanvas.CENTER_Y + 276;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			m_getRewardBtnW = 46;
			m_itemX = 102;
			m_itemY = 208;
		}

	}

	private void loadYuanAnim(int i) {
	}

	SuperListBox m_lineYuanying;

	/**
	 * Builds a new list box on every call so its row count matches the current m_numYuan. It hooks
	 * this object in to draw the rows and makes the list the canvas target for input. The first
	 * build uses a scroll bar width of 8 and later rebuilds use 4.
	 */
	private void initLineYuan() {
		int x = 0;
		int y = 0;
		int width = 0;
		int scrollX = 0;
		int scrollY = 0;
		int scrollH = 0;
		int scrollCap = 5;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			x = MainCanvas.CENTER_X + 17;
			y = MainCanvas.CENTER_Y + 222;
			width = 212;
			scrollX = MainCanvas.CENTER_X + 230;
			scrollY = MainCanvas.CENTER_Y + 226;
			scrollH = 180;
			scrollCap = 4;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			x = 10;
			y = 146;
			width = 128;
			scrollX = 138;
			scrollY = 150;
			scrollH = 118;
			scrollCap = 4;
		}

		if (m_lineYuanying == null) {
			m_lineYuanying = new SuperListBox(x, y, width, Tools.GAP_32,
					scrollCap, m_numYuan, 20);
			m_lineYuanying.getScrollBar().setStartX(scrollX);
			m_lineYuanying.getScrollBar().setStartY(scrollY);
			m_lineYuanying.getScrollBar().setHeight(scrollH);
			m_lineYuanying.getScrollBar().setCoverx(width);
			m_lineYuanying.getScrollBar().setExBarWidth(8);

			m_lineYuanying.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_lineYuanying);
		} else {
			m_lineYuanying = new SuperListBox(x, y, width, Tools.GAP_32,
					scrollCap, m_numYuan, 20);
			m_lineYuanying.getScrollBar().setStartX(scrollX);
			m_lineYuanying.getScrollBar().setStartY(scrollY);
			m_lineYuanying.getScrollBar().setHeight(scrollH);
			m_lineYuanying.getScrollBar().setCoverx(width);
			m_lineYuanying.getScrollBar().setExBarWidth(4);
			m_lineYuanying.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_lineYuanying);
		}
	}

	/**
	 * Reads the header as int, byte, byte, int, then a record count. The count is capped at the
	 * array length, so a count of 7 reads only 5 records. Each record is four bytes followed by
	 * three groups of short attribute, byte level, byte growth and int value. Slots past the count
	 * keep whatever they held before. The list is rebuilt only when the count is above zero.
	 */
	public void recv(ReadStream rs) {
		m_jingpo = rs.decodeInt();
		m_activeTimerLen = rs.decodeByte();
		m_activeTimerMax = rs.decodeByte();
		m_tianfuReward = rs.decodeInt();

		m_numYuan = rs.decodeByte();
		if (m_numYuan > m_petsYuan.length)
			m_numYuan = m_petsYuan.length;
		if (m_numYuan > 0) {
			for (int i = 0; i < m_numYuan; i++) {
				if (m_petsYuan[i] == null)
					m_petsYuan[i] = new Yuanying();
				m_petsYuan[i].m_idx = rs.decodeByte();
				m_petsYuan[i].m_xiang = rs.decodeByte();
				m_petsYuan[i].m_tianfu = rs.decodeByte();
				// bit 0: active, bit 1: locked
				byte multiData = rs.decodeByte();
				m_petsYuan[i].m_isActive = ((multiData & 0x1) != 0);
				m_petsYuan[i].m_isLocked = ((multiData & 0x2) != 0);

				m_petsYuan[i].m_attr[0] = rs.decodeShort();
				m_petsYuan[i].m_attr_lv[0] = rs.decodeByte();
				m_petsYuan[i].m_attr_growup[0] = rs.decodeByte();
				m_petsYuan[i].m_attr_val[0] = rs.decodeInt();

				m_petsYuan[i].m_attr[1] = rs.decodeShort();
				m_petsYuan[i].m_attr_lv[1] = rs.decodeByte();
				m_petsYuan[i].m_attr_growup[1] = rs.decodeByte();
				m_petsYuan[i].m_attr_val[1] = rs.decodeInt();

				m_petsYuan[i].m_attr[2] = rs.decodeShort();
				m_petsYuan[i].m_attr_lv[2] = rs.decodeByte();
				m_petsYuan[i].m_attr_growup[2] = rs.decodeByte();
				m_petsYuan[i].m_attr_val[2] = rs.decodeInt();

			}
			initLineYuan();
			loadYuanAnim(0);
			m_queryedYuan = false;
		}
	}

	/**
	 * A leading 1 means the next byte is an op code followed by that op's fields. Any other value
	 * carries only a tip string. Every branch reads its fields in a fixed order, so adding a field
	 * on one side needs the same change in both places.
	 */
	public void recvMsgUpdate(ReadStream rs) {
		if (rs.decodeByte() == 1) {
			byte op = rs.decodeByte();
			if (op == OP_ACTIVE_CUR) {
				int idx = rs.decodeByte();
				if (isPetPos(idx) && m_petsYuan[idx] != null) {
					resolveActive(idx);
					Yuanying pet = m_petsYuan[idx];
					if (pet.m_xiang >= 1 && pet.m_xiang <= YUAN_NAME.length)
						this.setTip("成功激活元婴" + YUAN_NAME[pet.m_xiang - 1]);
					else
						this.setTip("成功激活元婴");
				}
			} else if (op == OP_UNLOCK_SKILL) {
				int pos = rs.decodeByte();
				int idx = rs.decodeByte();

				// A bad position or slot index skips the update, but the success tip still shows.
				Yuanying pet = isPetPos(pos) ? m_petsYuan[pos] : null;
				if (pet != null && isAttrIdx(idx)) {
					pet.m_attr_lv[idx] = 1;
					pet.m_attr_val[idx] = rs.decodeInt();
				}
				this.setTip("解锁成功！");
			} else if (op == OP_UPGRADE_SKILL) {
				int pos = rs.decodeByte();
				int idx = rs.decodeByte();
				// The new requirements and balance are read before the position check, so the
				// upgrade panel shows the next level's cost and repeated upgrades need no new
				// query.
				m_needJingpo = rs.decodeInt();
				m_needQianneng = rs.decodeInt();
				m_jingpo = rs.decodeInt();
				Yuanying pet = isPetPos(pos) ? m_petsYuan[pos] : null;
				if (pet != null && isAttrIdx(idx)) {
					pet.m_attr_lv[idx]++;
					pet.m_attr_val[idx] = rs.decodeInt();
					m_upgradeNewVal = rs.decodeInt();
				}
				m_ge.addScrollTip("升级成功！");
			} else if (op == OP_REFINE_SKILL) {

				int pos = rs.decodeByte();
				int idx = rs.decodeByte();
				Yuanying pet = isPetPos(pos) ? m_petsYuan[pos] : null;
				if (pet != null && isAttrIdx(idx)) {
					// Keeps the old and new growth values so the refine panel can show both side
					// by side.
					m_oldVal = pet.m_attr_growup[idx];
					pet.m_attr_growup[idx] = rs.decodeByte();
					m_newVal = pet.m_attr_growup[idx];
					pet.m_attr_val[idx] = rs.decodeInt();
				}

				// Picks the item again after use. The slot of item 2388 wins if present, else the
				// slot of 2389, else -1. For example, idx1 -1 and idx2 7 gives 7, while idx1 3
				// gives 3.
				int idx1 = GameEngine.getChar().findPack(2388);
				int idx2 = GameEngine.getChar().findPack(2389);
				if (idx1 == -1 && idx2 == -1)
					m_itemIdx = -1;
				else {
					if (idx1 != -1)
						idx2 = idx1;
					m_itemIdx = idx2;
				}
				m_ge.addScrollTip("洗炼成功！");

			} else if (op == OP_TRANS_CUR) {
				int pos = rs.decodeByte();
				Yuanying pet = isPetPos(pos) ? m_petsYuan[pos] : null;
				byte tianfu = rs.decodeByte();
				if (pet != null && tianfu >= 0 && tianfu < YUAN_TIANFU_TITLE.length) {
					pet.m_tianfu = tianfu;
				}
				setTip("天赋转换成功！");
				// Resets the timer, and m_goBackType 4 reopens the transfer panel once the tip is
				// closed.
				m_activeTimerLen = 0;
				m_goBackType = 4;
			} else if (op == OP_GET_REWARD) {
				int tianfu = rs.decodeByte();
				int val = rs.decodeInt();
				if (tianfu >= 0 && tianfu < YUAN_TIANFU_TITLE.length)
					setTip("恭喜你成功领取了" + YUAN_TIANFU_TITLE[tianfu]+ val + "!");
				else
					setTip("恭喜你成功领取了" + val + "!");
				m_activeTimerLen = 0;
			} else if (op == OP_QUERY_UNLOCK_SKILL) {
				// The reply is used only if it belongs to the record still selected. Then the
				// requirements are stored and the unlock panel opens. This is the second half of
				// preExecSkills type 1.
				int idx = rs.decodeByte();
				if (idx == m_curYuan) {
					m_needSkillLv1 = rs.decodeByte();
					m_needSkillLv2 = rs.decodeByte();
					m_needDaojuNum = rs.decodeByte();
					goExecSkills(1);
				}
			} else if (op == OP_QUERY_UPGRADE_SKILL) {
				int idx = rs.decodeByte();
				if (idx == m_curYuan) {
					m_needJingpo = rs.decodeInt();
					m_needQianneng = rs.decodeInt();
					m_upgradeNewVal = rs.decodeInt();
					goExecSkills(2);
				}
			} else if (op == OP_REMOVE_CUR) {
				int pos = rs.decodeByte();
				if (pos >= 0 && pos < m_numYuan)
					resolveRemove(pos);
			} else if (op == OP_LOCK_CUR) {
			} else if (op == OP_UNLOCK_CUR) {
				int sus = rs.decodeByte();
				// Only a status of 0 carries the tip and the index. setUnlock(idx, true) clears
				// the lock flag on that record.
				if (sus == 0) {
					String tip = rs.decodeString();
					this.setTip(tip);
					int idx = rs.decodeByte();
					PetYuanying.setUnlock(idx, true);
				}
			}
		} else {
			String tip = rs.decodeString();
			this.setTip(tip);
		}

	}

	/**
	 * Fills background panels per screen mode, then the widget, whose anchors call drawAnchor. It
	 * then draws the slots, the list, the overlay for the current state, and the tip last so the
	 * tip sits on top.
	 */
	public void draw(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "元婴列表", "确定", "取消");
		if (MainCanvas.MOBILE_SCREEN == 0) {
			MainCanvas.drawYellowBack(g,
					Tools.yellowStartX + MainCanvas.CENTER_X,
					Tools.yellowStartY + MainCanvas.CENTER_Y, 260,
					Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 272,
					Tools.yellowStartY + MainCanvas.CENTER_Y, 514, 248);
			MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 272,
					Tools.yellowStartY + MainCanvas.CENTER_Y + 250, 514, 100);
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY,
					162, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, 166, Tools.yellowStartY, 312, 168);
			MainCanvas.drawYellowBack(g, 166, Tools.yellowStartY + 170, 312, 68);
		}
		m_wPetYuanying.draw(g);
		if (!m_queryedYuan) {

			drawSkills(g);
			if (m_lineYuanying != null)
				m_lineYuanying.draw(g);

			if (m_state == ST_MENU) {
				PopupList.getIns().draw(g);
			} else if (m_state == ST_SKILL_LIST_UNLOCK) {
				m_nbSel.draw(g);
			} else if (m_state == ST_SKILL_LIST_UPGRADE) {
				m_nbSel.draw(g);
			} else if (m_state == ST_SKILL_LIST_REFINE) {
				m_nbSel.draw(g);
			} else if (m_state == ST_UPGRADE_SKILL || m_state == ST_UNLOCK_SKILL|| m_state == ST_REFINE_SKILL) {
			
				m_nbExecSkills.draw(g);
			}
			else if (m_state == ST_TRANS) {
				m_nbExecSkills.draw(g);
			}

			int px = m_wPetYuanying.findAnchor(101).getX();
			int py = m_wPetYuanying.findAnchor(101).getY();
			if (m_showtip) {
				NoticeBoard.getIns().draw(g);
			}

		}
		 
	}

	
	/**
	 * Each of the three slots takes two rows of height gap. Row 2i holds the title, level and
	 * growth; row 2i+1 holds the description and any bonus value. For example, with a gap of 32,
	 * slot 1 has its title at dy+64 and its description at dy+96. Empty slots (attr < 0) are
	 * skipped.
	 */
	private void drawSkills(Graphics g) {
		int dx;
		int dy;
		int gap = 0;
		Yuanying pet = m_petsYuan[m_curYuan];
		if (pet != null) {
			dx = m_wPetYuanying.findAnchor(102).getX();
			dy = m_wPetYuanying.findAnchor(102).getY();

			int lineW = 500;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				lineW = 500;
				gap = Tools.GAP_32;

			} else if (MainCanvas.MOBILE_SCREEN == 1) {
				lineW = 302;
				gap = Tools.fh() + 6;

			}
			MainCanvas.drawLines(g, 0xd89209, 2, dx, dy - 10 + gap * 2, lineW, gap * 2);
			g.setColor(0);
			for (int i = 0; i < 3; i++) {
				int idx = pet.m_attr[i];
				if (idx >= 0) {
					dx = m_wPetYuanying.findAnchor(102).getX();
					String title = "【" + Const.AddAttrName[pet.m_attr[i]  - 1]  + "】";
					g.setColor(getColorForAttrLv(pet.m_attr_lv[i]));
					g.drawString(title, dx, dy + i * 2 * gap, 0);
					int ox = dx;
					int gapw1 = 0, gapw2 = 0;
					if (MainCanvas.MOBILE_SCREEN == 0) {
						gapw1 = 202;
						gapw2 = 338;
					} else if (MainCanvas.MOBILE_SCREEN == 1) {
						gapw1 = 118;
						gapw2 = 206;

					}
					String lv = "等级:" + pet.m_attr_lv[i];
					g.setColor(getColorForAttrLv(pet.m_attr_lv[i]));
					g.drawString(lv, dx + gapw1, dy + i * 2*gap, 0);
					String growup = "成长:" + pet.m_attr_growup[i];
					g.setColor(getColorForAttrLv(pet.m_attr_lv[i]));
					g.drawString(growup, dx + gapw2, dy + i * 2*gap, 0);
					int cursor = getSkillDescCursor(pet.m_attr[i]);
					g.setColor(getColorForAttrLv(pet.m_attr_lv[i]));
					if (pet.m_attr_val[i] > 0)
						g.drawString(SKILL_DESC[cursor] + " + "	+ pet.m_attr_val[i], ox, dy + (i * 2 + 1) * gap, 0);
					else
						g.drawString(SKILL_DESC[cursor],ox, dy + (i * 2 + 1) * gap, 0);
				}
			}
		}
	}

	/**
	 * Grey for locked slots (level 0 or below) and black otherwise.
	 */
	private int getColorForAttrLv(int lv) {
		int color = 0;
		if (lv <= 0)
			color = 0xAAAAAA;
		return color;
	}

	/**
	 * Returns true only when the caller should leave this screen: result 1 from the list, or one
	 * of the two press codes at the end. An open tip takes every input first, and action panels
	 * return false so the screen stays open.
	 */
	public boolean handle() {
		m_ge.SetMenuSKPos();
		if (m_showtip) {
			handleTip();
			return false;

		}
		if (m_curYuan < 0)
			return false;
		Yuanying pet = m_petsYuan[m_curYuan];
		if (m_state == ST_NORMAL) {
			if (m_lineYuanying != null) {

				int btnX = m_wPetYuanying.findAnchor(105).getX();
				int btnY = m_wPetYuanying.findAnchor(105).getY();
				int btnH = 32;
				// Hit test on the reward button at anchor 105. The request goes out only for an
				// active record whose timer has reached the maximum; otherwise a tip explains why.
				if (pet != null && m_ge.SetPointKeyPos(btnX, btnY, m_getRewardBtnW, btnH,
						false)) {
					if (pet.m_isActive) {
						if (m_activeTimerLen < m_activeTimerMax) {
							setTip("时间未到，不能领取！");
							m_goBackType = 2;
							return false;
						} else {
							m_ge.reqQueryDoYuanying((byte) OP_GET_REWARD,
									m_curYuan, pet.m_idx);
						}
					} else {
						setTip("激活该元婴后才能领取！");
					}
					return false;
				}
				KeyResult kr = m_lineYuanying.keyPressed(MainCanvas.getIns().m_key_push);
				// Results 3 to 5 only move the highlight. Result 2 on the record already selected
				// opens the action menu, and on any other record it selects that record.
				if (kr.key == 3 || kr.key == 4 || kr.key == 5) {
					m_curSel = kr.value;
					return false;
				} else if (kr.key == 1) {
					return true;
				} else if (kr.key == 2) {
					if (kr.value == m_curYuan) {
						if (pet != null) {

							goMenu(pet.m_isLocked);
						}
					} else {
						loadYuanAnim(kr.value);
						setCurYuanying(kr.value);
					}
					return false;
				}
			} else {
				if (m_ge.press(131072) || m_ge.press(262144))
					return true;
			}
		} else {
			if (m_state == ST_MENU) {
				return handleMenu();
			} else if (m_state == ST_SKILL_LIST_UNLOCK
					|| m_state == ST_SKILL_LIST_UPGRADE
					|| m_state == ST_SKILL_LIST_REFINE) {
				KeyResult kr = m_nbSel.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					m_selectedSkillIdx = kr.value;

					// execType stays 0 when the check fails. preExecSkills then does nothing, and
					// the tip's m_goBackType reopens the same chooser.
					int execType = 0;
					if (m_state == ST_SKILL_LIST_UNLOCK) {
						if (pet.m_attr_lv[m_selectedSkillIdx] > 0) {
							setTip("该技能已解锁!");
							m_goBackType = 6;
						} else
							execType = 1;
					} else if (m_state == ST_SKILL_LIST_UPGRADE) {
						if (pet.m_attr_lv[m_selectedSkillIdx] <= 0) {
							setTip("该技能未解锁！请先解锁！");
							m_goBackType = 7;
						} else
							execType = 2;
					} else {
						if (pet.m_attr_lv[m_selectedSkillIdx] <= 0) {
							setTip("该技能未解锁！请先解锁！");
							m_goBackType = 8;
						} else
							execType = 3;
					}
					preExecSkills(execType);
				} else if (kr.key == 1) {
					m_state = ST_NORMAL;
					return false;
				}
				return false;
			} else if (m_state == ST_UNLOCK_SKILL || m_state == ST_UPGRADE_SKILL) {
				KeyResult kr = m_nbExecSkills.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					if (pet != null) {
						if (m_state == ST_UNLOCK_SKILL) {
							Role r = GameEngine.getChar();
							// The item must be in the pack with at least m_needDaojuNum units
							// before the request is sent. Its pack slot travels with the request.
							int xhd = r.findPack(2393);
							if (xhd < 0) {
								setTip("背包内没有销魂钉！请到商城够买或兑换！");
								return false;
							}
							PItem pi = GameEngine.getChar().getPack(xhd);
							if (pi.m_num < m_needDaojuNum) {
								setTip("销魂钉数量不足！请到商城够买或兑换！");
								return false;
							}
							m_ge.reqQueryDoYuanying((byte)OP_UNLOCK_SKILL, m_curYuan, pet.m_idx,m_selectedSkillIdx, xhd);
							m_state = ST_NORMAL;
						} else if (m_state == ST_UPGRADE_SKILL) {
							// The panel stays open after sending, so the OP_UPGRADE_SKILL reply
							// can refresh the costs in place.
							if (canUpgrade()) {

								m_ge.reqQueryDoYuanying((byte)OP_UPGRADE_SKILL,m_curYuan, 
												pet.m_idx,m_selectedSkillIdx);
							} else
								setTip("精魄或潜能不足！");
						}
					}
				} else if (kr.key == 1) {
					m_state = ST_NORMAL;
					return false;
				}
				return false;
			} else if (m_state == ST_REFINE_SKILL) {
				// Tapping the item cell swaps between the slots of items 2388 and 2389. If the
				// other item is absent, the choice stays and a tip is shown. For example, with
				// idx1 4, idx2 -1 and m_itemIdx 4, the swap yields -1, reverts to 4, and
				// m_goBackType 3 reopens the panel.
				if (m_ge.SetPointKeyPos(m_itemX, m_itemY,
						ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {

				
					int idx1 = GameEngine.getChar().findPack(2388);
					int idx2 = GameEngine.getChar().findPack(2389);
					if (idx1 != -1 || idx2 != -1) {
						if (m_itemIdx == idx1) {
							m_itemIdx = idx2;
							if (m_itemIdx == -1) {
								m_itemIdx = idx1;
								setTip("背包内没有其他成长丹了！");
								m_goBackType = 3;
							}
						} else {
							m_itemIdx = idx1;
							if (m_itemIdx == -1) {
								m_itemIdx = idx2;
								setTip("背包内没有其他成长丹了！");
								m_goBackType = 3;
							}
						}
					}
				}

				KeyResult kr = m_nbExecSkills.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					if (m_itemIdx == -1) {
						setTip("背包内没有成长丹了！");
						m_goBackType = 2;
					} else {
						m_ge.reqQueryDoYuanying((byte)OP_REFINE_SKILL, 
								m_curYuan, pet.m_idx, m_selectedSkillIdx,m_itemIdx);
					}
				}

				else if (kr.key == 1) {
					m_state = ST_NORMAL;
					return false;
				}
				return false;
			} else if (m_state == ST_TRANS) {
				KeyResult kr = m_nbExecSkills.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					m_ge.reqQueryDoYuanying((byte)OP_TRANS_CUR,m_curYuan, pet.m_idx,m_itemIdx);
				}

				else if (kr.key == 1) {
					m_state = ST_NORMAL;
					return false;
				}
				return false;
			}
			
		}
		return (m_ge.press(131072) || m_ge.press(262144));

	}

	/**
	 * Places the popup just right of the list and picks the menu whose entry 6 matches the lock
	 * state.
	 */
	private void goMenu(boolean isLocked) {
		m_state = ST_MENU;
		int menuX = 0;
		int menuY = 0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			menuX = Tools.yellowStartX + MainCanvas.CENTER_X
					+ m_lineYuanying.getWidth();
			menuY = Tools.yellowStartY + MainCanvas.CENTER_Y;

		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			menuX = Tools.yellowStartX + m_lineYuanying.getWidth();
			menuY = Tools.yellowStartY + MainCanvas.CENTER_Y;
		}
		
		if (isLocked){
			PopupList.getIns().init(menuX, menuY, MENU_STR_A, false);
		}
		else
			PopupList.getIns().init(menuX, menuY, MENU_STR_B, false);
	}
 
	private void setCurYuanying(int idx) {
		m_curYuan = idx;
	}

	private boolean isPetPos(int pos) {
		return pos >= 0 && pos < m_petsYuan.length;
	}

	private static boolean isAttrIdx(int idx) {
		return idx >= 0 && idx < 3;
	}

	/**
	 * Entry 0 activates, entries 1 and 2 open the unlock and upgrade choosers, entry 3 the refine
	 * chooser, and entry 4 the transfer panel. Entries 3 and 4 are refused for locked records.
	 * Entry 5 asks for confirmation through a type 1 tip, and entry 6 toggles the lock.
	 */
	private boolean handleMenu() {
		KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		Yuanying yuanying = m_petsYuan[m_curYuan];

		if (kr.key == 2) {
			if (kr.value == 0) {

				if (yuanying.m_isActive) {
					setTip("该元婴已被激活！");
					m_goBackType = 2;
				} else
					m_ge.reqQueryDoYuanying((byte)OP_ACTIVE_CUR, 
							m_curYuan, yuanying.m_idx);
				
				 m_state=ST_NORMAL;
			} else if (kr.value == 1) {
				goSelect(ST_SKILL_LIST_UNLOCK);
			} else if (kr.value == 2) {
				goSelect(ST_SKILL_LIST_UPGRADE);
			} else if (kr.value == 3) {
				if (yuanying.m_isLocked) {
					setTip("该元婴已加锁！请先解锁后再操作！");
					m_goBackType = 2;
				} else
					goSelect(ST_SKILL_LIST_REFINE);
			} else if (kr.value == 4) {
				if (yuanying.m_isLocked) {
					setTip("该元婴已加锁！请先解锁后再操作！");
					m_goBackType = 2;
				} else
					preExecSkills(4);
			} else if (kr.value == 5) {
				m_state = ST_NORMAL;
				if (yuanying.m_isLocked){
					setTip("该元婴已加锁！请先解锁后再操作！");
					m_goBackType = 2;
				}
				else if (yuanying.m_isActive) {
					setTip("激活元婴无法遗弃!");
					m_goBackType = 2;
				} else
					setTip(1, "确定要遗弃【元婴" + YUAN_NAME[yuanying.m_xiang - 1]
							+ "】吗?", false);
			} else if (kr.value == 6) {

				// Unlocking asks for the password through goInput and leaves the record indices on
				// the engine for the later request. Locking needs a safe code to be set. It marks
				// the record locked at once, because the OP_LOCK_CUR reply changes nothing.
				if (yuanying.m_isLocked) {
					m_ge.goInput(43, "请输入安全锁密码");
					m_ge.m_savedUnlockIdx = m_curYuan;
					m_ge.m_savedUnlockIdx2 = yuanying.m_idx;
					m_state=ST_NORMAL;
				} else if (GameEngine.getChar().getSafeCode() == null
						|| GameEngine.getChar().getSafeCode().length() < 1)
					this.setTip("您还未设置安全锁密码，在钱庄老板处可以设置。");
				else {
					yuanying.m_isLocked = true;
					m_ge.reqQueryDoYuanying((byte)OP_LOCK_CUR, m_curYuan, yuanying.m_idx);
					m_state = ST_NORMAL;
				}
			}


		} else if (kr.key == 1) {
			m_state = ST_NORMAL;
		}
		return false;
	}

	/**
	 * Type 0 tips close on result 1 or 2 and then restore the state chosen by m_goBackType. Type 1
	 * is the removal confirmation, where result 2 sends the request and result 1 cancels.
	 */
	private void handleTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		Yuanying pet = m_petsYuan[m_curYuan];
		 
		if (m_tiptype == 0) {
			if (kr.key == 2 || kr.key == 1) {
				m_showtip = false;
				if (m_goBackType == 1) {
					goExecSkills(2);
					m_goBackType = 0;
				} else if (m_goBackType == 3) {
					goExecSkills(3);
					m_goBackType = 0;
				} else if (m_goBackType == 4) {
					goExecSkills(4);
					m_goBackType = 0;
				} else if (m_goBackType == 2) {
					m_state = ST_NORMAL;
					m_goBackType = 0;
				} else if (m_goBackType == 6) {
					goSelect(ST_SKILL_LIST_UNLOCK);
					m_goBackType = 0;
				} else if (m_goBackType == 7) {
					goSelect(ST_SKILL_LIST_UPGRADE);
					m_goBackType = 0;
				} else if (m_goBackType == 8) {
					goSelect(ST_SKILL_LIST_REFINE);
					m_goBackType = 0;
				}

			}
		} else if (m_tiptype == 1) {
			if (kr.key == 2) {
				m_ge.reqQueryDoYuanying((byte) OP_REMOVE_CUR, m_curYuan, pet.m_idx);
				m_showtip = false;
			} else if (kr.key == 1) {
				m_state = ST_NORMAL;
				m_showtip = false;
			}
		}
	}

	/**
	 * The three blank text lines give one row per attribute slot. Each row is painted by
	 * drawNoticeChoiceExtra, and the selected row index becomes m_selectedSkillIdx.
	 */
	private void goSelect(int state) {
		m_state = state;
		String text[] = new String[3];
		if (m_nbSel == null)
			m_nbSel = new NoticeBoard();
		m_nbSel.init("选择技能", text, null, this);

	}

	/**
	 * Types 1 and 2 only send a query, and the panel opens when recvMsgUpdate gets the reply.
	 * Types 3 and 4 need an item in the pack and open their panel at once, setting m_state
	 * themselves because goExecSkills does not for those types.
	 */
	private void preExecSkills(int type) {

		Yuanying pet = m_petsYuan[m_curYuan];
		if (type == 1) {

			 
			m_ge.reqQueryDoYuanying((byte)OP_QUERY_UNLOCK_SKILL, 
					m_curYuan, pet.m_idx, m_selectedSkillIdx);
		} else if (type == 2) {
			 
			m_ge.reqQueryDoYuanying((byte) OP_QUERY_UPGRADE_SKILL,m_curYuan,
			                        pet.m_idx,m_selectedSkillIdx);

		} else if (type == 3) {
			m_oldVal = pet.m_attr_growup[m_selectedSkillIdx];
			// Hides the "after" column until a refine reply supplies the new growth.
			m_newVal = -1;
			int idx1 = GameEngine.getChar().findPack(2388);
			int idx2 = GameEngine.getChar().findPack(2389);
			if (idx1 == -1 && idx2 == -1) {
				setTip("您的背包内没有成长丹！");
				m_goBackType = 2;
			}


			else {
				if (idx1 != -1)
					idx2 = idx1;
				m_itemIdx = idx2;
				goExecSkills(type);
				m_state = ST_REFINE_SKILL;
			}

		} else if (type == 4) {
			m_itemIdx = GameEngine.getChar().findPack(2387);
			if (m_itemIdx == -1) {
				setTip("您的背包内没有天赋转换卡！");
				m_goBackType = 2;
			} else {
				goExecSkills(type);
				m_state = ST_TRANS;
			}

		}

	}

	/**
	 * Reuses one notice board and sets the title and soft keys for the action. Only types 1 and 2
	 * change m_state here. Content comes from drawNoticeContenct, which reads m_state.
	 */
	private void goExecSkills(int type) {
		if (m_nbExecSkills == null)
			m_nbExecSkills = new NoticeBoard();
		String title = "";
		String softKey[] = new String[2];
		if (type == 1) {
			m_state = ST_UNLOCK_SKILL;
			title = "解锁技能";
			softKey[0] = "解锁";
			softKey[1] = "取消";
		} else if (type == 2) {
			m_state = ST_UPGRADE_SKILL;
			title = "升级技能";
			softKey[0] = "升级";
			softKey[1] = "取消";
		} else if (type == 3) {
			title = "洗炼技能";
			softKey[0] = "洗炼";
			softKey[1] = "取消";
		} else if (type == 4) {
			title = "转换天赋";
			softKey[0] = "转换";
			softKey[1] = "取消";
		}

		m_nbExecSkills.init(title,null, softKey, null, this, true);
	}

	/**
	 * Makes idx the only active record among the filled slots and restarts the timer shown by
	 * anchor 104.
	 */
	private void resolveActive(int idx) {
		m_activeTimerLen = 0;
		m_petsYuan[idx].m_isActive = true;
		for (int i = 0; i < m_numYuan; i++) {
			if (i != idx)
				m_petsYuan[i].m_isActive = false;
		}
	}

	/**
	 * Closes the gap by shifting later records down one place. For example, with 3 records,
	 * removing 0 leaves [old 1, old 2, null] and a count of 2. Removing the last record instead
	 * moves m_curYuan back by one when it is above 0.
	 */
	private void resolveRemove(int idx) {
		if (idx != m_numYuan - 1) {
			for (int i = idx; i < m_numYuan - 1; i++) {
				m_petsYuan[i] = m_petsYuan[i + 1];
			}
			m_petsYuan[m_numYuan - 1] = null;
			m_numYuan--;
		} else {
			m_petsYuan[idx] = null;
			m_numYuan--;
			if (m_curYuan > 0)
				m_curYuan--;
		}
		if (idx != 0) {
			loadYuanAnim(m_curYuan);
		}
	}

	/**
	 * The flag makes handle route all input to handleTip, and t chooses how handleTip reacts.
	 */
	private void setTip(int t, String tip, boolean def) {
		m_showtip = true;
		m_tiptype = t;
		NoticeBoard.getIns().init(tip);
	}

	public void setTip(String tip) {
		m_showtip = true;
		m_tiptype = 0;
		NoticeBoard.getIns().init(tip);
	}

	/**
	 * Linear search of SKILL_ID_YINSHE. For example, id 7 sits at position 1, so the second
	 * SKILL_DESC entry is used. An id not in the table falls back to 0.
	 */
	private int getSkillDescCursor(int id) {
		int idx = 0;
		int len = SKILL_ID_YINSHE.length;
		for (int i = 0; i < len; i++) {
			if (SKILL_ID_YINSHE[i] == id) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Paints the body of the action panel according to m_state. Resource counts that fall short of
	 * the requirement are drawn in red between black parts, with x advanced by each part's width.
	 * The return value is always 0.
	 */
	@Override
	public int drawNoticeContenct(Graphics g, int startX, int startY) {

		Yuanying pet = m_petsYuan[m_curYuan];
		int dx = startX  + 20;
		int dy;
		if (m_state == ST_UNLOCK_SKILL) {
		
			if (pet != null) {
				if (Const.isGreen(pet.m_attr[m_selectedSkillIdx]))
					g.setColor(0x00C012);
				else
					g.setColor(0x2F82F3);
				g.drawString(Const.AddAttrName[pet.m_attr[m_selectedSkillIdx] - 1],dx, startY + 10, 20); 
				
				dy = startY + Tools.GAP_32;
				int sy = startY + Tools.GAP_32 * 3;
				// With two requirements, the lines name the two slots before the selected one. For
				// example, selected slot 2 refers to slots 0 and 1. With one requirement, only the
				// slot just before is named.
				if (m_needSkillLv2 > 0) {

					g.drawString("解锁要求："	+ Const.AddAttrName[pet.m_attr[m_selectedSkillIdx - 2] - 1]	+ "达到" + m_needSkillLv1 + "级", dx, dy, 20);
					dy += Tools.GAP_32;
					g.drawString("解锁要求："+ Const.AddAttrName[pet.m_attr[m_selectedSkillIdx - 1] - 1] + "达到" + m_needSkillLv2 + "级", dx, dy, 20);
					dy += Tools.GAP_32;
				} else
					g.drawString("解锁要求："	+ Const.AddAttrName[pet.m_attr[m_selectedSkillIdx - 1] - 1] + "达到" + m_needSkillLv1 + "级", dx, dy, 20);
				 dy += Tools.GAP_32;

				ItemsGrid.drawItemBack(g, startX+8, sy);
				int xiaohunding = GameEngine.getChar().findPack(2393);
				if (xiaohunding != -1) {
					PItem pi = GameEngine.getChar().getPack(xiaohunding);
					if (pi != null) {
						if (pi.m_item == null)
							pi.m_item = MainCanvas.getIns().getEngine()	.getItem(pi.getID());

						if (pi.m_item.isOK())
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

						if (pi.m_image != null) 
							ItemsGrid.drawItemImg(g,pi.m_image, startX+8+ItemsGrid.itemOffX, ItemsGrid.itemOffY+ sy,20);
						
						g.setColor(0x000000);
						
						if(pi.m_num>=m_needDaojuNum)
						{
							String s = pi.m_item.m_name+"(" + pi.m_num + " / "+m_needDaojuNum+")";
							g.drawString(s,startX+10+ ItemsGrid.itembackW, ItemsGrid.itembackH+sy - Tools.fh()-2,20);
						}
						else
						{
							dx=startX+10+ ItemsGrid.itembackW;
							dy=ItemsGrid.itembackH+sy-Tools.fh()-2;
							String s = pi.m_item.m_name+"(";
							g.drawString(s,dx,dy,20);
							dx+=Tools.getW(s);
							
							g.setColor(0xff0000);
							s = pi.m_num+"";
							g.drawString(s,dx,dy,20);
							dx+=Tools.getW(s);
							
							g.setColor(0x000000);
							g.drawString(" / "+m_needDaojuNum+")",dx,dy,20);
						}
					}
				}
			}
		} else if (m_state == ST_UPGRADE_SKILL) {
			// Two boxes compare the current level and value with level+1 and m_upgradeNewVal from
			// the last reply. The positions are fixed offsets from the screen centre.
			if (pet != null) {
				dx =startX + 12;
				int RectH = 152;
				int dw = 270;
				int titleSpace = 60;
				int arrowPosX = MainCanvas.CENTER_X+ 368;
				int arrowPosY = MainCanvas.CENTER_Y+ 178;
				int attrPosX = MainCanvas.CENTER_X+ 182;
				int attrPosY = MainCanvas.CENTER_Y+ 194;
				dy =startY + 10;
				FabaoSys.drawAttrRect(g, dx, dy, RectH);
				FabaoSys.drawAttrRect(g, dx + dw - 1, dy, RectH);
				g.setColor(0);
				dx += 4;
				dy += 12;
				g.drawString("升级前", dx + titleSpace, dy, 20);
				g.drawString("升级后", dx + dw + titleSpace, dy, 20);
				FabaoSys.drawArrow(g, arrowPosX, arrowPosY);
				g.drawSizedString("等级: " + pet.m_attr_lv[m_selectedSkillIdx],20,attrPosX,attrPosY,20);
				
				if (Const.isGreen(pet.m_attr[m_selectedSkillIdx]))
					g.setColor(0x00C012);
				else
					g.setColor(0x2F82F3);
				g.drawSizedString(Const.AddAttrName[pet.m_attr[m_selectedSkillIdx] - 1] + " + "+ pet.m_attr_val[m_selectedSkillIdx],  20,attrPosX, attrPosY+Tools.fh()-2, 20);
				g.setColor(0x000000);
				g.drawSizedString("等级: "+ (pet.m_attr_lv[m_selectedSkillIdx]+1),20,attrPosX + dw, attrPosY, 20);
				
				if (Const.isGreen(pet.m_attr[m_selectedSkillIdx]))
					g.setColor(0x00C012);
				else
					g.setColor(0x2F82F3);
				g.drawSizedString(Const.AddAttrName[pet.m_attr[m_selectedSkillIdx] - 1] + " + "+ m_upgradeNewVal, 20, attrPosX+dw, attrPosY+Tools.fh()-2, 20); 
				dy += RectH;
				String s = "精魄：";
				int ox=dx;
				g.setColor(0x000000);
				
				
				if(m_jingpo>=m_needJingpo)
				{
					g.drawString(s+m_jingpo+" / "+m_needJingpo, dx,dy,20);
				}
				else
				{
					g.drawString(s,dx,dy,20);
					
					g.setColor(0xff0000);
					dx+=Tools.getW(s);
					s = ""+m_jingpo;
					g.drawString(s,dx,dy,20);
					dx+=Tools.getW(s);
					g.setColor(0x000000);
					g.drawString(" / "+m_needJingpo,dx,dy,20);
				}
				 
				dy += Tools.fh();
				int roleQN = GameEngine.getChar().getQianneng();
				s = "潜能：";
				dx=ox;
				if(roleQN>=m_needQianneng)
				{
					g.drawString(s+roleQN+" / "+m_needQianneng, dx,dy,20);
				}
				else
				{
					g.drawString(s,dx,dy,20);
					
					g.setColor(0xff0000);
					dx+=Tools.getW(s);
					s = ""+roleQN;
					g.drawString(s,dx,dy,20);
					dx+=Tools.getW(s);
					g.setColor(0x000000);
					g.drawString(" / "+m_needQianneng,dx,dy,20);
				}
			}

		} else if (m_state == ST_REFINE_SKILL) {
			dx =startX + 12;
			int RectH = 152;
			int dw = 270;
			int titleSpace = 60;
			int arrowPosX = MainCanvas.CENTER_X+ 368;
			int arrowPosY = MainCanvas.CENTER_Y+ 178;
			int attrPosX = MainCanvas.CENTER_X+ 182;
			int attrPosY = MainCanvas.CENTER_Y+ 194;
			if (pet != null) {
				dy =startY + 10;
				FabaoSys.drawAttrRect(g, dx, dy, RectH);
				FabaoSys.drawAttrRect(g, dx + dw - 1, dy, RectH);
				g.setColor(0);
				dx += 4;
				dy += 12;
				g.drawString("洗炼前", dx + titleSpace, dy, 20);
				g.drawString("洗炼后", dx + dw + titleSpace, dy, 20);
				FabaoSys.drawArrow(g, arrowPosX, arrowPosY);
				if (Const.isGreen(pet.m_attr[m_selectedSkillIdx]))
					g.setColor(0x00C012);
				else
					g.setColor(0x2F82F3);

				g.drawSizedString(
						Const.AddAttrName[pet.m_attr[m_selectedSkillIdx] - 1],
						20,attrPosX,attrPosY, 20);
				g.setColor(0x000000);
				g.drawSizedString("当前成长 :" + m_oldVal,20, attrPosX,attrPosY+Tools.fh()-2,20);
				// The right side appears only after a refine reply has set m_newVal above zero.
				if (m_newVal > 0) {
					if (Const.isGreen(pet.m_attr[m_selectedSkillIdx]))
						g.setColor(0x00C012);
					else
						g.setColor(0x2F82F3);

					g.drawSizedString(Const.AddAttrName[pet.m_attr[m_selectedSkillIdx] - 1],
									20, attrPosX+ dw, attrPosY,20);
					g.setColor(0x000000);
					g.drawSizedString("当前成长 :" + m_newVal,20, attrPosX+ dw, attrPosY+Tools.fh()-2,20);
				}

				g.setColor(0x000000);
				ItemsGrid.drawItemBack2(g, m_itemX, m_itemY);
				if (m_itemIdx != -1) {
					PItem pi = GameEngine.getChar().getPack(m_itemIdx);
					if (pi != null) {
						if (pi.m_item == null)
							pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
						if (pi.m_item.isOK())
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						if (pi.m_image != null)
							ItemsGrid.drawItemImg(g, pi.m_image, m_itemX+2+ ItemsGrid.itemOffX, m_itemY+ ItemsGrid.itemOffY, 20);
						
						g.setColor(0x000000);
						g.drawString(pi.m_item.m_name, m_itemX+10+ItemsGrid.itembackW, m_itemY+ItemsGrid.itembackH-Tools.fh(),20);
						g.setColor(0xAAAAAA);
						int w=Tools.getW("点击切换使用成长丹");
						g.drawString("点击切换使用成长丹", m_itemX+ItemsGrid.itembackW/2-w/2, m_itemY+ItemsGrid.itembackH,20);
						g.setColor(0x000000);
					}
				}
			}

		} else if (m_state == ST_TRANS) {
			// Shows the current title on the left. The right half of the notice lists all seven
			// titles in a box half the notice text width.
			if (pet != null) {
				g.setColor(0x000000);
				dx = startX  + 20;
				dy = startY;
				g.drawString("当前天赋", dx, dy,	20);
				g.drawString(
						YUAN_TIANFU_TITLE[pet.m_tianfu],
						dx, dy + Tools.fh() + 2,20);
				g.setColor(0);
				int sx = dx + (NoticeBoard.textWidth >> 1);
				g.drawString("可转换天赋", sx, dy, 20);
				g.setColor(0xd89209);
				g.drawRect(sx, dy + Tools.fh(),	(NoticeBoard.textWidth - 20 >> 1), NoticeBoard.textHeight-16);
				dy += Tools.fh() + 2;
				g.setColor(0x000000);
				for (int i = 0; i < 7; i++) {
					g.drawString(YUAN_TIANFU_TITLE[i], sx + 6, dy	+ (Tools.fh() + 2) * i, 20);
				}
				ItemsGrid.drawItemBack(g, m_itemX+8, m_itemY);
				if (m_itemIdx != -1) {
					PItem pi = GameEngine.getChar().getPack(m_itemIdx);
					if (pi != null) {
						if (pi.m_item == null)
							pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
						if (pi.m_item.isOK())
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						if (pi.m_image != null)
							ItemsGrid.drawItemImg(g, pi.m_image, m_itemX+6+ItemsGrid.itemOffX, m_itemY+ItemsGrid.itemOffY, 20);
						g.setColor(0x000000);
						g.drawString(pi.m_item.m_name, m_itemX+10+ItemsGrid.itembackW, m_itemY+ItemsGrid.itembackH-Tools.fh()-2,20);
					}
				}
			}
		} 
		return 0;
	}

	/**
	 * Paints one chooser row for attribute slot lineIndex and draws nothing for empty slots. The
	 * unlock list greys out slots that are already unlocked, while the upgrade and refine lists
	 * grey out locked ones and add level or growth.
	 */
	@Override
	public int drawNoticeChoiceExtra(Graphics g, int lineIndex, int startX,
			int startY) {
		Yuanying pet = m_petsYuan[m_curYuan];
		if (pet != null) {
			if (pet.m_attr[lineIndex] < 0)
				return 0;

			if (m_state == ST_SKILL_LIST_UNLOCK) {
				if (pet.m_attr_lv[lineIndex] > 0)
					g.setColor(0xAAAAAA);
				else
					g.setColor(0x000000);
				g.drawString(Const.AddAttrName[pet.m_attr[lineIndex] -1],
						startX + 40, startY + 10,20);
			} else if (m_state == ST_SKILL_LIST_UPGRADE) {

				if (pet.m_attr_lv[lineIndex] > 0)
					g.setColor(0x000000);
				else
					g.setColor(0xAAAAAA);

				g.drawString(Const.AddAttrName[pet.m_attr[lineIndex] - 1]						+ " " + "(等级:" + pet.m_attr_lv[lineIndex] + ")", startX + 40,	startY + 10, 20);
			}
			else if (m_state == ST_SKILL_LIST_REFINE) {
				if (pet.m_attr_lv[lineIndex] > 0)
					g.setColor(0x000000);
				else
					g.setColor(0xAAAAAA);

				g.drawString(Const.AddAttrName[pet.m_attr[lineIndex]  - 1]						+ " " + "(成长:" + pet.m_attr_growup[lineIndex] + ")", startX + 40,							startY + 10,20);
			}
		}
		return 0;
	}

	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		MainCanvas.drawSelectLineBar(g, posx, posy, width);

	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		g.setColor(0xFDDE8C);
		g.fillRect(posx, posy, width, height);

	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox line) {
	}

	/**
	 * Draws one list row. When both flags are set, the active icon and the lock icon are stacked
	 * at +6 and +20; a single flag is drawn at +10. Records with m_xiang below 1 are skipped.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx,int posy, int width, int height, int align, SuperListBox line) {
		int dx=posx+2;
		int dy=posy+2;
		Yuanying pet=m_petsYuan[lineIndex];
		 
		if(pet==null||pet.m_xiang<1) return;
		
		if (pet.m_isActive && pet.m_isLocked){
			Tools.drawImage(g, m_imgInfo, 0, 36,12,12,dx-2,dy+6);
			Tools.drawImage(g,ItemsGrid.imgLock,dx-2,dy+20);
		}
		else{
			if(pet.m_isActive)
				Tools.drawImage(g,m_imgInfo,0,36,12,12,dx-2,dy+10);
			if(pet.m_isLocked)
				Tools.drawImage(g,ItemsGrid.imgLock,dx-2,dy+10);
		}
		{
			String s =YUAN_NAME[pet.m_xiang - 1];
			g.setColor(0);
			 g.drawString("元婴"+s, dx+16, dy,20);
		 
		}
		 

	}

	

	@Override
	public KeyResult screenTouched() {
		return null;
	}

	/**
	 * Called by the widget for each anchor, and draws the current record only when its m_xiang is
	 * positive.
	 */
	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		Yuanying pet = m_petsYuan[m_curYuan];
		boolean needShow = false;
		if (pet != null) {
			if (pet.m_xiang > 0)
				needShow = true;
			else
				needShow = false;
		}

		switch (id) {
		case 100:
			int w = 157;
			int h = 136;
			int yuanDw = 42;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				w = 250;
				h = 158;
				yuanDw = 42;
			} else if (MainCanvas.MOBILE_SCREEN == 1) {
				w = 152;
				h = 94;
				yuanDw = 25;
			}
			MainCanvas.drawSelectBack(g, posX - 1, posY - 1, w, h);
			if (needShow) {
				Tools.drawImage(g, m_imgYuanBg, posX, posY);
				// The sprite strip holds one square frame per m_xiang value. For example, m_xiang
				// 3 with a frame size of 42 takes the frame at x=84.
				int xiang = pet.m_xiang - 1;
				Tools.drawImage(g, m_imgYuanXiang, xiang * yuanDw, 0, yuanDw,
						yuanDw, posX, posY);
			}

			break;

		case 103:
			if (needShow) {
				String title = YUAN_TIANFU_TITLE[pet.m_tianfu];
				g.setColor(0x000000);
				if (pet.m_isActive) {
					if (m_tianfuReward > 0)
						g.drawString(title + "：满时间可领取" + m_tianfuReward,
								posX, posY, 0);
				} else {
					g.drawString(title, posX, posY, 0);
				}

			}
			break;
		case 104:
			if (needShow) {
				int lenMax = 300;
				int barH = 18;
				if (MainCanvas.MOBILE_SCREEN == 0) {
					lenMax = 300;
					barH = 18;
				} else if (MainCanvas.MOBILE_SCREEN == 1) {
					lenMax = 208;
					barH = 12;
				}
				if (pet.m_isActive) {
					// Fill length is elapsed × lenMax / max. For example, 30 of 120 on a 300-wide
					// bar fills 75.
					drawBar(g, posX, posY, m_activeTimerLen * lenMax
							/ m_activeTimerMax, lenMax, barH);
					g.setColor(0x0);
					String s = m_activeTimerLen + " / " + m_activeTimerMax
							+ "分钟";
					g.drawString(s, posX
							+ (lenMax - Tools.getW(s) >> 1), posY
							+ (barH - Tools.fh() >> 1), 20);
				} else
					drawBar(g, posX, posY, 0, lenMax, barH);

			}break;
		case 105:
			if (needShow) {
				if (pet.m_isActive) {
					// The button is drawn white only when the timer equals the maximum; every
					// other case is grey.
					if (m_activeTimerLen == m_activeTimerMax)
						m_ge.drawNoteBar3(g, posX, posY, "领取",
								m_getRewardBtnW, 20, 0xffffff);
					else
						m_ge.drawNoteBar3(g, posX, posY, "领取",
								m_getRewardBtnW, 20, 0xaaaaaa);
				}

				else {
					m_ge.drawNoteBar3(g, posX, posY, "领取",
							m_getRewardBtnW, 20, 0xaaaaaa);
				}
			}
		}
	}

	/**
	 * True when both the role's value and m_jingpo cover the costs from the last upgrade query or
	 * reply.
	 */
	private boolean canUpgrade() {
		int roleQN = GameEngine.getChar().getQianneng();
		if (roleQN >= m_needQianneng && m_jingpo >= m_needJingpo)
			return true;
		else
			return false;
	}

	private boolean canUnlock() {
		Yuanying yuanying = m_petsYuan[m_curYuan];
		return false;
	}

	/**
	 * Static so other classes can clear or set a lock by position. Out-of-range or empty slots are
	 * ignored.
	 */
	public static void setUnlock(int idx, boolean unlock) {
		if (idx < 0 || idx >= m_petsYuan.length)
			return;
		Yuanying pet = m_petsYuan[idx];
		if (pet != null)
			pet.m_isLocked = !unlock;
	}

	/**
	 * Draws an outline Total+1 wide, then a background fill of width Total, then a progress fill
	 * of width nlen starting at the same corner.
	 */
	public static void drawBar(Graphics g, int dx, int dy, int nlen, int Total,
			int h) {
		g.setColor(84, 59, 63);
		g.drawRect(dx, dy, Total + 1, h + 1);
		g.setColor(82, 105, 89);
		g.fillRect(dx + 1, dy + 1, Total, h);
		g.setColor(230, 84, 29);
		g.fillRect(dx + 1, dy + 1, nlen, h);

	}

}
