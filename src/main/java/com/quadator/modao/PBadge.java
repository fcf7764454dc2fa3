/*
 * Shows and handles a three-tab panel (badges, nicks, jingjie) for the current role and sends the
 * player's choices to the server through GameEngine requests. draw and handle both branch on
 * curtab: tabs 0 and 1 use two SuperListBox lists that call back into the ListLineImpl methods
 * here, and tab 2 uses a Widget that calls back into drawAnchor by anchor id. init must run before
 * the list tabs are drawn or handled, because it creates the lists and builds m_badgeSt from the
 * role's titles. The jingjie tab only asks the server for data; recvJingjie fills the level,
 * attribute and item fields and then builds the widget, so that tab shows just the hint icon until
 * the reply arrives.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Both list boxes register this object as their line renderer, so every row callback below must
 * check curtab to know which list it is drawing.
 */
class PBadge implements ListLineImpl, AnchorImpl {
	private GameEngine m_ge;
	public int curtab = 0;// 勋章 0, 称谓 1, 境界 2
	static final int BADGE_MAX_LIST = 8;
	static final String[] BADGE_NAME = new String[] { "六界金箍",
			"魔道金冠", "魔道银冠", "魔道铜冠", "高级师傅", "金科状元", "银花榜眼", "探花小李",
			"小小秀才", "魅力女生", "诚实男生", "英雄王冠", "璀璨爱心", "蓝魅新月",
			"妖泣滴血" };
	/**
	 * Row k of the badge list uses animation frame BADGE_ANIM_IDX[k], and its title id is that
	 * value plus one; for example, row 0 uses frame 8 and title id 9. All three badge arrays have
	 * 15 entries and are indexed by the same row number.
	 */
	static final int[] BADGE_ANIM_IDX = new int[] { 8, 0, 1, 2, 3, 4, 5,
			6, 7, 9, 10, 11, 12, 13, 14 };
	static final String[] BADGE_DESC = new String[] { "挑战英雄难度十妖副本获得（7天）",
			"擂台赛第一名获得（7天）",
			"擂台赛第二名获得（7天）", "擂台赛第三名获得（7天）", "成为高级师傅且有三名徒弟出师",
			"答题活动第一名（7天）", "答题活动第二名（7天）", "答题活动第三名（7天）",
			"答题活动初试（7天）", "魅力女生活动", "诚实男生活动", "挑战赛或充值奖励（7天）",
			"活动或充值奖励（7天）", "活动或充值奖励（7天）", "活动或挑战赛奖励（7天）" };
	/**
	 * Besides marking the state, a value of 0 or 1 is used directly as an index into strbadge.
	 */
	private byte[] m_badgeSt;// -1：未获得 0：获得 1：穿戴
	private Role m_role;
	private Widget m_wJingjie;

	private Image m_curJJ;// 当前境界
	private Image m_nextJJ;// 下一境界
	/**
	 * A level of 10 is treated as the top: the next-level image, label and attributes are hidden,
	 * and the upgrade button cannot be used.
	 */
	public int m_curJingjieLv;
	public int[] m_curJjAttr;
	public int[] m_nextJjAttr;
	public int m_itemId;
	/**
	 * The number of m_itemId items needed for the next upgrade; an upgrade is offered only when
	 * this is above zero and the pack holds at least this many.
	 */
	public int m_needed;
	public SuperListBox lineBadge;
	public SuperListBox lineNick;
	/**
	 * strbadge is indexed by m_badgeSt, so its entry 2 stands in for the -1 state; strNick is
	 * indexed directly by m_role.m_nickSt values 0 to 2.
	 */
	String[] strbadge = new String[] { "关闭", "开启", "未获得" };
	String[] strNick = new String[] { "未获得", "关闭", "开启" };

	private boolean m_normalInited;
	private boolean m_jingjieInited;
	private boolean m_showHint = false;// 境界说明
	private boolean m_showItemDesc = false;// 道具属性说明
	private String[] TABS = { "勋章", "称谓", "境界" };
	private Animation[] m_animBadge;

	/**
	 * Only the state array is sized here; the role, the animations and the lists are set up later
	 * by init.
	 */
	public PBadge(GameEngine ge) {
		m_ge = ge;
		m_badgeSt = new byte[BADGE_NAME.length];
	}

	/**
	 * Gets one badge animation per row, then builds both lists with the same geometry, sized to
	 * the badge count and to m_role.m_nicks.length. The lists are created only when MOBILE_SCREEN
	 * is 0; on other screens lineBadge and lineNick stay null.
	 */
	public void init() {
		m_role = GameEngine.getChar();
		m_animBadge = new Animation[BADGE_NAME.length];
		int i;
		for (i = 0; i < m_animBadge.length; i++) {
			m_animBadge[i] = AniManager.getInstance().getAni("badge", "badge");
		}
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (MainCanvas.MOBILE_CENTER) {
				this.lineBadge = new SuperListBox(
						MainCanvas.CENTER_X + 542,
						MainCanvas.CENTER_Y + 74, 545 - 368, 335 / 5, 5,
						BADGE_NAME.length, 20);
				this.lineBadge.setIListline(this);
				this.lineBadge.setGapScrollBar(28);
				this.lineBadge.getScrollBar().setCoverx(MainCanvas.CENTER_X + 581);

				this.lineNick = new SuperListBox(
						MainCanvas.CENTER_X + 542,
						MainCanvas.CENTER_Y + 74, 545 - 368, 335 / 5, 5,
						m_role.m_nicks.length, 20);
				this.lineNick.setIListline(this);
				this.lineNick.setGapScrollBar(28);
				this.lineNick.getScrollBar().setCoverx(MainCanvas.CENTER_X + 581);
			} else {
				this.lineBadge = new SuperListBox(542,
						74, 545 - 368, 335 / 5, 5,
						BADGE_NAME.length, 20);
				this.lineBadge.setIListline(this);
				this.lineBadge.setGapScrollBar(28);
				this.lineBadge.getScrollBar().setCoverx(581);

				this.lineNick = new SuperListBox(542,
						74, 545 - 368, 335 / 5, 5,
						m_role.m_nicks.length, 20);
				this.lineNick.setIListline(this);
				this.lineNick.setGapScrollBar(28);
				this.lineNick.getScrollBar().setCoverx(581);
			}
		}

		// State is rebuilt from scratch: every row starts as not obtained (-1).
		int k;
		for (k = 0; k < BADGE_ANIM_IDX.length; k++) {
			m_badgeSt[k] = -1;
		}
		// Each positive role title t marks the row whose frame equals t-1 as obtained. For
		// example, a title of 9 matches BADGE_ANIM_IDX[0] = 8, so row 0 becomes 0. Titles of zero
		// or less, and titles with no matching row, change nothing.
		for (i = 0; i < m_role.m_titles.length; i++) {
			if (m_role.m_titles[i] > 0) {
				for (k = 0; k < BADGE_ANIM_IDX.length; k++) {
					if (m_role.m_titles[i] - 1 == BADGE_ANIM_IDX[k]) {
						m_badgeSt[k] = 0;
					}
				}
			}
		}
		// The title the role is wearing raises its row to 1; this runs after the owned pass so the
		// worn state wins.
		for (k = 0; k < m_badgeSt.length; k++) {
			if (m_role.getTitle() - 1 == BADGE_ANIM_IDX[k]) {
				m_badgeSt[k] = 1;
			}
		}

		m_normalInited = true;
	}

	/**
	 * Called from recvJingjie once the first server reply has arrived. It loads the images for the
	 * current and next level; at level 10 the path for level 11 is still loaded, but drawAnchor
	 * never draws it. The widget gets this object as its AnchorImpl, and setting m_jingjieInited
	 * stops handle from asking the server again.
	 */
	public void initJingjie() {
		// 图
		this.m_curJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + m_curJingjieLv + ".png");
		this.m_nextJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + (m_curJingjieLv + 1)  + ".png");
		m_wJingjie = new Widget(this, null, "/res/ui/widget_jingjie.xma");
		m_jingjieInited = true;
	}
	/**
	 * Used after a successful upgrade: only the two level images are refreshed, and the existing
	 * widget is kept.
	 */
	public void reloadJJimg(){
		this.m_curJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + m_curJingjieLv + ".png");
		this.m_nextJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + (m_curJingjieLv + 1)  + ".png");
	}

	public void draw(Graphics g) {
		String title = "";
		if (curtab == 0) {
			title = "荣誉勋章";
		} else if (curtab == 1) {
			title = "获得称谓";
		} else if (curtab == 2) {
			title = "境界";
		}

		MainCanvas.drawSTWindow_MidScr(g, title, "确定", "返回");
		int dx, dy;
		byte screen = MainCanvas.MOBILE_SCREEN;
		MainCanvas.drawSTWindowAndTabBack(g, screen);

		dx = Tools.tabStartX;
		dy = Tools.tabStartY;
		// The tabs are stacked vertically, tabSpace apart. The current tab is drawn after setting
		// 0x4FFDFF and the others after 0xA8A8A8; handle uses the same positions for its hit
		// boxes.
		for (int i = 0; i < 3; i++) {

			if (curtab == i) {
				g.setColor(0x4FFDFF);
			} else {
				g.setColor(0xA8A8A8);
			}

			this.m_ge.drawTabBar(g, dx, dy, TABS[i], 20);
			dy += Tools.tabSpace;
		}

		if (curtab == 0) {
			MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 131,
					MainCanvas.CENTER_Y + 40 + 30, 597, 341);
			this.drawBadge(g);
		} else if (curtab == 1) {
			MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 131,
					MainCanvas.CENTER_Y + 40 + 30, 597, 341);
			this.drawNick(g);
		} else if (curtab == 2) {
			this.drawJingjie(g);
		}

	}

	private void drawBadge(Graphics g) {
		this.lineBadge.draw(g);
	}

	private void drawNick(Graphics g) {
		this.lineNick.draw(g);
	}

	/**
	 * m_wJingjie is null until the server's first jingjie reply, so only the hint icon shows until
	 * then. The hint overlay is drawn last, on top of everything else.
	 */
	private void drawJingjie(Graphics g) {
		if (m_wJingjie != null) {
			m_wJingjie.draw(g);
		}
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
		if(m_showHint){
			Hint.getIns().draw(g);
		}
	}

	private String getDesc(int m_cursel) {
		return this.m_role.m_nick_descs[m_cursel];
	}

	/**
	 * For a row index, the role's title and the server request both get BADGE_ANIM_IDX[idx] + 1;
	 * for example, row 1 gives title 1. An index of -1 sends 0, meaning no title, and leaves the
	 * role untouched.
	 */
	private void changBadge(int idx) {
		if (idx != -1) {
			for (int i = 0; i < BADGE_NAME.length && i != idx; i++) {
				if (m_badgeSt[i] == 1) {
					m_badgeSt[i] = 0;
				}
			}
			this.m_role.setTitle(BADGE_ANIM_IDX[idx] + 1);
			this.m_ge.reqUseTitle(BADGE_ANIM_IDX[idx] + 1);
		} else {
			this.m_ge.reqUseTitle(0);
		}
	}

	/**
	 * An index of -1 (taking the nick off) is passed unchanged to both the role and the server
	 * request.
	 */
	private void changeNick(int idx) {
		this.m_role.setNick(idx);
		this.m_ge.reqUseNick(idx);
	}

	/**
	 * Returns true to close the panel. Each tab's hit box matches where draw places it. Switching
	 * to tab 0 or 1 runs init on first use and moves the list back to row 0. Switching to tab 2
	 * only sends the enter request while no widget exists, and curtab changes at once.
	 */
	public boolean handle() {
		boolean close = false;
		for (int i = 0; i < 3; i++) {
			if (this.m_ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY
					+ Tools.tabSpace * i, Tools.tabWidth, Tools.tabHeight,
					false)) {
				if (this.curtab != i) {
					this.curtab = i;
					if (this.curtab == 0) {
						if (!m_normalInited) {
							this.init();
						}
						this.lineBadge.setIndex(0);
					} else if (this.curtab == 1) {
						if (!m_normalInited) {
							this.init();
						}
						this.lineNick.setIndex(0);
					} else {
						if (!m_jingjieInited) {
							this.m_ge.reqJingjieEnter();
						}
					}
				}
			}
		}
		// These key shortcuts change the tab without the init check used by the touch path, and
		// key 262144 returns before any per-tab handling.
		if (m_ge.press(2)) {
			this.curtab = 0;
			this.lineBadge.setIndex(0);
		} else if (m_ge.press(4)) {
			this.curtab = 1;
			this.lineNick.setIndex(0);
		} else if (m_ge.press(262144)) {
			return true;
		}

		if (this.curtab == 0) {
			close = this.handleBadge();
		} else if (this.curtab == 1) {
			close = this.handleNick();
		} else if (this.curtab == 2) {
			close = this.handleJingjie();
		}
		return close;
	}

	/**
	 * A list result with key 2 carries the chosen row in value; rows still at -1 ignore it.
	 * Wearing a row demotes every other obtained row to 0, so at most one row is worn. Taking off
	 * the worn row sends title 0 to the server but sets the role's title to -1. This method always
	 * returns false, so closing happens only in handle.
	 */
	private boolean handleBadge() {
		MainCanvas.getIns().setTargetSuperListBox(this.lineBadge);
		KeyResult kr = this.lineBadge.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			int m_cursel = kr.value;
			if (m_badgeSt[m_cursel] >= 0) {
				if (m_badgeSt[m_cursel] == 0) {
					m_badgeSt[m_cursel] = 1;
					for (int i = 0; i < this.m_badgeSt.length; i++) {
						if (i != m_cursel && m_badgeSt[i] >= 0) {
							m_badgeSt[i] = 0;
						}
					}
					changBadge(m_cursel);
				} else if (m_badgeSt[m_cursel] == 1) {
					m_badgeSt[m_cursel] = 0;
					changBadge(-1);
					m_role.setTitle(-1);
				}
			}
		} else if (kr.key == 5 || kr.key == 3 || kr.key == 4) {
			Tools.ani = 0;
		}
		return false;
	}

	/**
	 * Works like handleBadge but shifted up by one and writes straight into the role's own array:
	 * 0 means not obtained, 1 means owned but off, and 2 means worn. Only one nick can be at 2 at
	 * a time.
	 */
	private boolean handleNick() {
		MainCanvas.getIns().setTargetSuperListBox(this.lineNick);
		KeyResult kr = this.lineNick.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			int m_cursel = kr.value;
			if (m_role.m_nickSt[m_cursel] > 0) {
				if (m_role.m_nickSt[m_cursel] == 1) {
					m_role.m_nickSt[m_cursel] = 2;
					for (int i = 0; i < m_role.m_nickSt.length; i++) {
						if (i != m_cursel && m_role.m_nickSt[i] == 2) {
							m_role.m_nickSt[i] = 1;
						}
					}
					changeNick(m_cursel);
				} else if (m_role.m_nickSt[m_cursel] == 2) {
					m_role.m_nickSt[m_cursel] = 1;
					changeNick(-1);
				}
			}
		} else if (kr.key == 5) {
			Tools.ani = 0;
		}
		return false;
	}

	/**
	 * While the hint is open it takes every input until its handle returns true. findPack returns
	 * -1 when the item is missing, so total stays 0 in that case.
	 */
	private boolean handleJingjie() {
		boolean close = false;
		if (m_showHint) {
			if (Hint.getIns().handle()) {
				m_showHint = false;
			}
			return close;
		}
		int item = GameEngine.getChar().findPack(m_itemId);
		int total = 0;
		if (item != -1) {
			total = GameEngine.getChar().findPackNum(m_itemId);
		}
		if (m_ge.press(131072) || m_ge.press(262144)) {
			close = true;
		} else {
			if(m_wJingjie != null) {
				// 道具图标
				int posX = m_wJingjie.findAnchor(109).getX();
				int posY = m_wJingjie.findAnchor(109).getY();
				// The item detail toggles only for levels 1 to 9. The hit box starts 4 pixels
				// above and left of the anchor, matching the item slot drawn there.
				if(m_curJingjieLv > 0 && m_curJingjieLv < 10 && m_ge.SetPointKeyPos(posX-4, posY-4, ItemsGrid.itembackW, ItemsGrid.itembackH, false)){
					m_showItemDesc = !m_showItemDesc;
				}
				// 按钮
				posX = m_wJingjie.findAnchor(110).getX() - 50;
				posY = m_wJingjie.findAnchor(110).getY();
				if(m_curJingjieLv < 10 && isButtonTouched(posX, posY)){
					// This is the same condition that draws the button enabled in drawAnchor case
					// 110, so a grey button never sends a request.
					if(m_needed > 0 && total >= m_needed) {
						m_ge.reqJingjieUpgrade();
					}
				}
				if(m_ge.detectAnyPoint()) {
					m_showItemDesc = false;
				}
			}
			if(m_ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false)){
				m_showHint = true;
				Hint.getIns().setHint(16);
			}
		}
		return close;
	}
	public boolean isButtonTouched(int posX, int posY) {
		return m_ge.SetPointKeyPos(posX - 4, posY - 4, 108, 53, false);
	}

	// [byte cmd]{ 1:进入境界界面
	// [int 当前境界等级][int 当前反伤无效][int 当前法反无效][int 下一境界反伤无效][int 下一境界法反无效][int 所须物品id][int 所须物品个数] }
	// 2:境界突破
	// <byte 结果:1成功*[int 当前境界等级][int 当前反伤无效][int 当前法反无效][int 下一境界反伤无效][int 下一境界法反无效][int 所须物品id][int 所须物品个数]
	// 其他失败[string 提示消息] }
	public void recvJingjie(ReadStream rs) {
		int op = rs.decodeByte();
		if(op == 1){
			m_curJingjieLv = rs.decodeInt();
			m_curJjAttr = new int[2];
			m_curJjAttr[0] = rs.decodeInt();
			m_curJjAttr[1] = rs.decodeInt();
			m_nextJjAttr = new int[2];
			m_nextJjAttr[0] = rs.decodeInt();
			m_nextJjAttr[1] = rs.decodeInt();
			m_itemId = rs.decodeInt();
			m_needed = rs.decodeInt();
			initJingjie();
		} else if(op == 2) {
			int res = rs.decodeByte();
			if(res == 1){
				m_curJingjieLv = rs.decodeInt();
				m_curJjAttr = new int[2];
				m_curJjAttr[0] = rs.decodeInt();
				m_curJjAttr[1] = rs.decodeInt();
				m_nextJjAttr = new int[2];
				m_nextJjAttr[0] = rs.decodeInt();
				m_nextJjAttr[1] = rs.decodeInt();
				m_itemId = rs.decodeInt();
				m_needed = rs.decodeInt();
				reloadJJimg();//更新境界展示
				m_ge.addScrollTip("升阶成功！");
			}else{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	/**
	 * The selected row scrolls its name and description through a 178-pixel text area. The clip is
	 * then set back to the full screen before the 177x75 highlight slice, taken from x 641 of
	 * imgBtmenu4, is drawn at the row origin. The nick tab shows m_nick_descs for the row instead.
	 */
	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		// 反选 选中的行背景
		int dy, dx0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (curtab == 0) {
				if (MainCanvas.MOBILE_CENTER) {
					dx0 = 170 + MainCanvas.CENTER_X;
				} else {
					dx0 = 170;
				}
				dy = posy + (37 - (Tools.fh() >> 1));

				Tools.DrawRunText(g,
						BADGE_NAME[lineIndex] + "(" + BADGE_DESC[lineIndex]
								+ ")", dx0 + 150, dy, 178, 5,
						0);
				g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);

				Tools.drawImage(g, this.m_ge.imgBtmenu4, 368 + 273, 0, 177, 75,
						posx, posy);
			} else if (curtab == 1) {
				g.setColor(0x000000);
				if (MainCanvas.MOBILE_CENTER) {
					dx0 = 170 + MainCanvas.CENTER_X;
				} else {
					dx0 = 170;
				}
				dy = posy + (37 - (Tools.fh() >> 1));
				Tools.clipGame(g);
				Tools.DrawRunText(g, this.getDesc(lineIndex), dx0 + 75, dy,
						178, 5, 0);
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 368 + 273, 0, 177, 75,
						posx, posy);
			}
		}
	}

	/**
	 * Rows that are not selected show only the plain badge name or nick, at the same text position
	 * as the selected row.
	 */
	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		// 反选 没选中的行背景
		int dy, dx0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (curtab == 0) {
				g.setClip(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT);

				// 左侧行字符
				if (MainCanvas.MOBILE_CENTER) {
					dx0 = 170 + MainCanvas.CENTER_X;
				} else {
					dx0 = 170;
				}
				dy = posy + (37 - (Tools.fh() >> 1));

				g.setColor(0x000000);
				g.drawString(BADGE_NAME[lineIndex], dx0 + 150, dy, 20);
			} else if (curtab == 1) {
				g.setClip(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT);

				// 左侧行字符
				g.setColor(0x000000);
				if (MainCanvas.MOBILE_CENTER) {
					dx0 = 170 + MainCanvas.CENTER_X;
				} else {
					dx0 = 170;
				}
				dy = posy + (37 - (Tools.fh() >> 1));
				g.drawString(m_role.m_nicks[lineIndex], dx0 + 75, dy, 20);
			}
		}
	}

	/**
	 * Each row background is built from horizontal slices that together fill the 581-pixel clip.
	 * On tab 0 the slices are 50 + 25 + 506 pixels wide. On tab 1 they are 75 + 239 + 90 + 177
	 * pixels, placed at 0, 75, 314 and 404.
	 */
	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox list) {

		// 行背景
		if (MainCanvas.MOBILE_SCREEN == 0) {
			int dx0 = 138;
			if (MainCanvas.MOBILE_CENTER) {
				dx0 += MainCanvas.CENTER_X;
			}
			if (curtab == 0) {
				g.setClip(dx0, posy, 581, 75);

				Tools.drawImage(g, this.m_ge.imgBtmenu4, 135, 0, 50, 75,
						dx0 + 0, posy);
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 177, 0, 25, 75, dx0
						+ 50, posy);
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 135, 0, 506, 75, dx0
						+ 75, posy);
			} else if (curtab == 1) {
				g.setClip(dx0, posy, 581, 75);
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 135, 0, 75, 75,
						dx0 + 0, posy);
				int len = 75 + 254;
				int t = 239;
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 210, 0, t, 75,
						dx0 + 75, posy);
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 374, 0, 90, 75,
						dx0 + 75 + t, posy);
				Tools.drawImage(g, this.m_ge.imgBtmenu4, 464, 0, 177, 75, dx0
						+ 75 + len, posy);
			}
		}
	}

	/**
	 * Row numbers are shown from 1 and turn red when the list asks for a highlight. The badge icon
	 * uses BADGE_ANIM_IDX, so row 0 shows "1" with frame 8. The state text sits at dx0 + 402.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox line) {

		int dy, dx0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (curtab == 0) {
				Tools.clipGame(g);
				// 左侧行字符
				if (MainCanvas.MOBILE_CENTER) {
					dx0 = 170 + MainCanvas.CENTER_X;
				} else {
					dx0 = 170;
				}
				dy = posy + (37 - (Tools.fh() >> 1));
				g.setColor(0x000000);
				if (line != null && line.needHighLight(lineIndex)) {
					g.setColor(0xff0000);
				}
				g.drawString(Integer.toString(lineIndex + 1), dx0, dy,
						Graphics.TOP | Graphics.HCENTER);

				if (this.m_animBadge[lineIndex] != null) {
					this.m_animBadge[lineIndex].DrawAni(g,
							BADGE_ANIM_IDX[lineIndex], dx0 + 75, dy + 15,
							true, 0);
				}

				if (m_badgeSt[lineIndex] < 0) {
					g.drawString(strbadge[2], dx0 + 402, dy,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawString(strbadge[m_badgeSt[lineIndex]], dx0 + 402,
							dy, Graphics.TOP | Graphics.LEFT);
				}
			} else if (curtab == 1) {
				Tools.clipGame(g);
				// 左侧行字符
				if (MainCanvas.MOBILE_CENTER) {
					dx0 = 170 + MainCanvas.CENTER_X;
				} else {
					dx0 = 170;
				}
				dy = posy + (37 - (Tools.fh() >> 1));
				g.setColor(0x000000);
				if (line != null && line.needHighLight(lineIndex)) {
					g.setColor(0xff0000);
				}
				g
						.drawString(Integer.toString(lineIndex + 1), dx0, dy,
								Graphics.TOP | Graphics.HCENTER);

				// m_nickSt values are used directly as indexes, so they must stay between 0 and 2.
				g.drawString(strNick[m_role.m_nickSt[lineIndex]], dx0 + 402,
						dy, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}

	/**
	 * Widget anchors are drawn only on the jingjie tab. The pack count is worked out again on
	 * every draw, in the same way as in handleJingjie.
	 */
	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		if(curtab == 2) {
			int item = GameEngine.getChar().findPack(m_itemId);
			int total = 0;
			if (item != -1) {
				total = GameEngine.getChar().findPackNum(m_itemId);
			}
			switch(id) {
			case 104: {
				// When no current-level image has been loaded, a placeholder label is drawn in its
				// place.
				if(m_curJJ == null){
					g.setColor(0);
					g.drawString("尚未获得", posX + 75, posY + 10, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					Tools.drawImage(g, m_curJJ, posX, posY);
				}
			} break;
			case 105: {
				if(m_curJingjieLv != 10)
					Tools.drawImage(g, m_nextJJ, posX, posY);
			} break;
			case 106: {
				FabaoSys.drawArrow(g, posX, posY);
			} break;
			case 100: case 101: {
				drawAttrRect(g, posX, posY, 200);
			} break;
			case 102: {
				g.setColor(0x000000);
				g.drawString("当前境界", posX, posY, align);
			} break;
			case 103: {
				if(m_curJingjieLv != 10) {
					g.setColor(0x000000);
					g.drawString("下一境界", posX, posY, align);
				}
			} break;
			case 107: {
				// At level 0 the two attribute labels are drawn in grey without values, even
				// before any attribute data has arrived.
				if(m_curJingjieLv > 0) {
					if(m_curJjAttr != null) {
						g.setColor(0x9400D3);
						g.drawString("反伤无效" + " + " + m_curJjAttr[0], posX, posY, align);
						g.drawString("法反无效" + " + " + m_curJjAttr[1], posX, posY + Tools.fh() + 3*2, align);
					}
				} else {
					g.setColor(0xAAAAAA);
					g.drawString("反伤无效", posX, posY, align);
					g.drawString("法反无效", posX, posY + Tools.fh() + 3*2, align);
				}
			} break;
			case 108: {
				if(m_curJingjieLv != 10){
					if(m_nextJjAttr != null) {
						g.setColor(0x9400D3);
						g.drawString("反伤无效" + " + " + m_nextJjAttr[0], posX, posY, align);
						g.drawString("法反无效" + " + " + m_nextJjAttr[1], posX, posY + Tools.fh() + 3*2, align);
					}
				}
			} break;
			case 109: {
				ItemsGrid.drawItemBack(g, posX, posY);
				if(m_itemId > 0) {
					// A new PItem is built on every frame. Its item data and image are filled in
					// from the managers when missing, and the image is drawn only if one was
					// found.
					PItem pi = new PItem(m_itemId);
					if (pi.m_item == null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if (pi.m_image == null){
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image != null)
						ItemsGrid.drawItemImg(g, pi.m_image, ItemsGrid.itemOffX + posX, ItemsGrid.itemOffY + posY, Graphics.TOP|Graphics.LEFT);
					if(m_showItemDesc){
						int color = 0;
						String s = pi.m_item.m_name;
						if(pi.m_id == 2751){
							color = 0x2F82F3;
						} else if(pi.m_id == 2752){
							color = 0xC012;
						} else if(pi.m_id == 2753){
							color = 0xFF0000;
						} else if(pi.m_id == 2754){
							color = 0x9400D3;
						}
						Tools.drawItemAttrSimple(g, s, color, ItemsGrid.itembackW + posX + 2, posY + 2, false);
					}
					// The owned/needed count is green when the requirement is met and red
					// otherwise; for example, owning 3 of 5 draws "3/5" in red.
					if(total >= m_needed){
						g.setColor(0x32CD32);
						g.drawSizedString(total+"/"+m_needed, 18, ItemsGrid.itembackW + posX + 6, ItemsGrid.itembackH + posY - 20, 0);
					} else{
						g.setColor(0xFF0000);
						g.drawSizedString(total+"/"+m_needed, 18, ItemsGrid.itembackW + posX + 6, ItemsGrid.itembackH + posY - 20, 0);
					}
				}
			} break;
			case 110: {
				if(m_needed > 0 && total >= m_needed){
					FabaoSys.drawButton(g, posX, posY, "升阶", Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				} else{
					FabaoSys.drawButtonGray(g, posX, posY, "升阶", Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
				}
			} break;
			}
		}
	}

	/**
	 * A single image cached for the whole class, loaded on the first draw; if loading returns
	 * null, it is tried again on each later call.
	 */
	private static Image m_imgAttrRect;
	/**
	 * Stretches the image vertically to height h: a fixed 40-pixel top cap, the 1-pixel row at y
	 * 40 repeated to fill the middle, and a fixed 40-pixel bottom cap. For h = 200 the middle is
	 * 120 rows and the bottom cap starts at dy + 160. Any h below 80 draws nothing.
	 */
	public static void drawAttrRect(Graphics g, int dx, int dy, int h) {
		if(m_imgAttrRect == null) {
			m_imgAttrRect = Tools.loadImageCommon("/res/pic/fabao/attrRectJ.png");
		}
		if(m_imgAttrRect != null) {			
			int width = m_imgAttrRect.getWidth();
			int height = m_imgAttrRect.getHeight();
			int margin = 40;
			int middle = h - margin*2;
			if(middle < 0)
				return;
			
			Tools.drawImage(g, m_imgAttrRect, 0, 0, width, margin, dx, dy);
			for(int i = 0;i < middle;i++)
				Tools.drawImage(g, m_imgAttrRect, 0, margin, width, 1, dx, dy + margin + i*1);
			Tools.drawImage(g, m_imgAttrRect, 0, height - margin, width, margin, dx, dy + margin + middle);
		}
	}

}
