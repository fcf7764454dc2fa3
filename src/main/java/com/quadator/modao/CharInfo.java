/*
 * Runs the character status screen: a Widget built from a resource file is given this object as
 * its anchor drawer, and drawAnchor fills each labelled slot with the hero's stats while the
 * player spreads free attribute and xiang points. Chosen points are held as pending amounts in
 * subA and subX and subtracted from the hero's free pools wherever those are shown or limited.
 * They are sent to the engine with reqAssignOnce on press code 131072 and dropped on 262144.
 * handle switches between browsing (m_state 0), where touch or key picks one of twelve grid cells,
 * and an InputBoard asking for an amount (m_state 1); a showing NoticeBoard tip takes all input
 * first. init must run before drawing, since drawAnchor reads hero and imgCinfo.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements AnchorImpl and InputBoardImpl because it passes itself to both the Widget constructor
 * and InputBoard.init.
 */
class CharInfo implements AnchorImpl, InputBoardImpl {

	// /////////////////////////////////////////////////////////////////////
	// 静态变量

	static final String[] GUIDE_TIPS = {
			"按方向键选择属性，[c1]按OK键[c0]进行加点，根据您的职业，建议您[c1]加",
			"[c1]点击[c0]属性/相性后面的[c1]加号按钮[c0]进行加点，根据您的职业，建议您[c1]加",
			"按[c1]左软键[c0]确认本次加点行为，按[c1]右软键[c0]取消本次加点行为",
			"点击[c1]确认[c0]按钮执行本次加点行为，点击[c1]取消[c0]按钮撤消本次加点行为" };

	// 属性值
	public static final byte ATRR_TIZHI = 1;
	public static final byte ATRR_LILIANG = 2;
	public static final byte ATRR_MINJIE = 3;
	public static final byte ATRR_LINGLI = 4;
	public static final byte ATRR_NAILI = 5;

	Role hero;

	// /////////////////////////////////////////////////////////////////////
	// 加点
	// 加点状态 0 or 1
	private int m_state;
	/**
	 * Anchor ids that get the marker image for the current selection, set by makeAdded; a
	 * one-element array holding 0 marks none, because drawAnchor only tests ids from 101 up.
	 */
	short added[] = new short[4];
	private int m_curAddPointSel;// 当前加点选中项，1-5 对应属性，7-11 对应相性
	/**
	 * Pending attribute points for selections 1-5, stored at index selection-1 and summed by
	 * getTotalSubA.
	 */
	public int subA[] = new int[5];
	/**
	 * Pending xiang points for selections 7-11, stored at index selection-7 and summed by
	 * getTotalSubX.
	 */
	public int subX[] = new int[5];

	// ///////////////////////////////////////////////////////////////////////
	//
	Widget wPlayerInfo;

	private Image imgCinfo;
	private GameEngine ge;

	/**
	 * Cycles 0, 1, 2 once per draw and lowers the marker image by that many pixels, so the marker
	 * bobs.
	 */
	int cinfoTicker;
	/**
	 * While true, draw overlays the NoticeBoard and handle gives it every key.
	 */
	boolean showTip;

	/**
	 * Builds the widget once; hero and the marker image stay unloaded until init.
	 */
	CharInfo(GameEngine ge) {
		this.ge = ge;
		m_curAddPointSel = 0;
		if (wPlayerInfo == null) {
			wPlayerInfo = new Widget(this, null, "/res/ui/widget_hero_info.xma");
		}
	}

	/**
	 * Shows the closing guide tip once every free attribute and xiang point has a pending
	 * assignment, and only while guide flag 7 is still set; it is called after each accepted
	 * amount.
	 */
	private void checkTip() {
		Role r = GameEngine.getChar();
		if (r.getAPoint() - getTotalSubA() == 0) {
			if (r.getXPoint() - getTotalSubX() == 0) {
				if (r.m_guideTipFlag[7]) {
					setTip(GUIDE_TIPS[3]);
				}
			}
		}
	}

	public void setTip(String str) {
		NoticeBoard.getIns().init(str);
		showTip = true;
	}

	public int getTotalSubX() {
		int t = 0;
		for (int i = 0; i < 5; i++) {
			t += subX[i];
		}
		return t;
	}

	public int getTotalSubA() {
		int t = 0;
		for (int i = 0; i < 5; i++) {
			t += subA[i];
		}
		return t;
	}

	/**
	 * Drops hero and the image; init must run again before the next draw.
	 */
	public void destroy() {
		hero = null;
		imgCinfo = null;
	}

	/**
	 * Loads the hero and the marker image. On a visit where guide flag 8 is set and points are
	 * free, it builds a suggestion tip from PointAssign tables indexed by the hero's m_wuxing,
	 * which is 1-based.
	 */
	public void init() {
		hero = GameEngine.getChar();
		imgCinfo = Tools.loadImage("/res/pic/cinfo.png");

		if (hero.m_guideTipFlag[8] && (hero.getAPoint() > 0 || hero.getXPoint() > 0)) {
			StringBuffer sb = new StringBuffer();
			sb.append(GUIDE_TIPS[1]);
			if (hero.getAPoint() > 0) {
				// Suggests four fifths of the attribute points, rounded down to a multiple of
				// four, for the first suggested stat and the rest for the second: 12 points give
				// 12/5*4 = 8 and 4.
				int cnt1 = hero.getAPoint() / 5 * 4;
				if (cnt1 == 0) {
					cnt1 = hero.getAPoint();
				} // 点数不足5点时，全部建议加在第一项属性上
				int cnt2 = hero.getAPoint() - cnt1;
				if (cnt1 != 0) {
					sb.append(cnt1 + "点" + PointAssign.ASSIGN[hero.m_wuxing - 1][0]);
					sb.append("[c0]");
				}
				if (cnt2 != 0) {
					sb.append(",");
					sb.append("[c1]");
					sb.append(cnt2 + "点" + PointAssign.ASSIGN[hero.m_wuxing - 1][1]);
					sb.append("[c0]");
				}
			}
			if (hero.getXPoint() > 0) {
				sb.append(",");
				sb.append("[c1]");
				sb.append(hero.getXPoint() + "点" + PointAssign.MENPAI[hero.m_wuxing - 1] + "相。");
				sb.append("[c0]");
			}
			setTip(sb.toString());
		}
	}

	/**
	 * Paints the background, the selection highlight and the widget, then the input board and the
	 * tip last, so the overlays stay on top.
	 */
	public void draw(Graphics g) {
		MainCanvas.drawST_BK(g, "人物状态", "确定", "取消");
		if (MainCanvas.MOBILE_SCREEN == 0) {
			MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 16, MainCanvas.CENTER_Y + 281, 770, 127);
			// Selections map column by column onto a 4x3 grid, matching handle: selection 7 gives
			// row 7%3 = 1 and column 7/3 = 2, so the box starts 2*187 to the right and 1*39 down.
			int sx = m_curAddPointSel % 3;
			int sy = m_curAddPointSel / 3;
			g.setColor(0xd79108);
			g.fillRect(sy * 187 + 20 + MainCanvas.CENTER_X, sx * 39 + 289 + MainCanvas.CENTER_Y, 187, 36);
		}
		if (wPlayerInfo != null) {
			wPlayerInfo.draw(g);
			cinfoTicker++;
			if (cinfoTicker > 2)
				cinfoTicker = 0;
		}
		// 输入框
		if (m_state == 1)
			InputBoard.getIns().draw(g);
		if (showTip)
			NoticeBoard.getIns().draw(g);
	}

	public boolean handle() {

		// While a tip is showing it consumes the key and handle returns false; board key 1 or 2
		// closes it.
		if (showTip) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 1) {
				showTip = false;
				// Flag 8 (the init tip) is cleared and saved first. Flag 7 (the closing tip) is
				// cleared only when every point is already pending, so closing that tip earlier
				// lets checkTip show it again.
				if (GameEngine.getChar().m_guideTipFlag[8]) {
					Tools.print("char press tip assign ---1");
					// 记录不再显示此提示
					GameEngine.getChar().m_guideTipFlag[8] = false;
					ge.reqSaveVal((byte) 15, 1);
				} else if (GameEngine.getChar().m_guideTipFlag[7]) {
					if (GameEngine.getChar().getAPoint() - getTotalSubA() == 0) {
						if (GameEngine.getChar().getXPoint() - getTotalSubX() == 0) {
							Tools.print("char press tip assign ---1");
							// 记录不再显示此提示
							GameEngine.getChar().m_guideTipFlag[7] = false;
							ge.reqSaveVal((byte) 14, 1);
						}
					}
				}
				return false;
			}
			return false;
		}

		// //////////////////////////////////////////
		if (m_state == 0) {

			// Touch layout for MOBILE_SCREEN 0: cells are 187x36, spaced 187 across and 39 down,
			// and each has a 53-wide plus button starting 134 pixels into the cell.
			boolean ispoint = false;
			int startx = 0;
			int starty = 0;
			int gapx = 0;
			int gapy = 0;
			int w = 0;
			int w2 = 0;
			int h = 0;
			int startx2 = 0;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				startx = MainCanvas.CENTER_X + 20;
				starty = MainCanvas.CENTER_Y + 289;
				gapx = 187;
				gapy = 39;
				w = 187;
				h = 36;
				startx2 = MainCanvas.CENTER_X + 154;
				w2 = 53;

			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					// Touching a different cell selects it; touching the plus button of the
					// already selected cell sets ispoint, which opens the amount board.
					if (MainCanvas.getIns().isPointerReleasedInBox(i * gapx + startx, j * gapy + starty, w, h, true)
							|| MainCanvas.getIns().isPointerPressingInBox(i * gapx + startx, j * gapy + starty, w, h)) {
						// Cell (i, j) is selection i*3+j, so the columns hold 0-2, 3-5, 6-8 and
						// 9-11.
						int res = i * 3 + j;
						if (m_curAddPointSel != res) {
							m_curAddPointSel = res;
						} else {
							if (MainCanvas.getIns().isPointerReleasedInBox(startx2 + i * gapx, starty + j * gapy, w2,
									h, true)
									|| MainCanvas.getIns().isPointerPressingInBox(i * gapx + startx2, j * gapy
											+ starty, w2, h))
								ispoint = true;
						}
						// The marker list is refreshed on every touch of a cell, including a first
						// touch that only changes the selection.
						makeAdded();
					}// press
				}
			}
			// Either the plus button or press code 65536 opens the amount board for the current
			// selection.
			if (ispoint || ge.press(65536)) {

				Role r = GameEngine.getChar();

				// 可分配点数
				m_state = 1;
				// 输入框
				int max = 0;
				// The upper limit is the remaining pool: selections 1-5 use free attribute points
				// and 7-11 use xiang points, while 0 and 6 leave the limit at 0.
				if (m_curAddPointSel != 0 && m_curAddPointSel < 6) {
					max = r.getAPoint() - getTotalSubA();
				} else if (m_curAddPointSel != 0 && m_curAddPointSel != 6) {
					max = r.getXPoint() - getTotalSubX();
				}
				InputBoard.getIns().init(max, "请输入需要加点的点数", this);

				// Indexed by selection; entries 0 and 6 are empty because those cells carry no
				// stat.
				String[] Attr = new String[] { "", "力量", "体质", "敏捷", "灵力", "耐力", "", "金相", "木相", "水相", "火相", "土相" };
				InputBoard.getIns().setOneItem(Attr[m_curAddPointSel] + " + ");

			}

			else if (ge.press(131072)) {
				// With nothing pending, press 131072 returns true, one of only two true returns;
				// otherwise the pending arrays go to reqAssignOnce.
				if (getTotalSubA() == 0 && getTotalSubX() == 0) {
					return true;
				}

				ge.reqAssignOnce(subA, subX);
				// Fresh arrays replace the old ones instead of zeroing them, so the arrays just
				// passed to reqAssignOnce keep their values.
				subA = new int[5];
				subX = new int[5];

			}

			else if (ge.press(262144)) {
				// Press 262144 likewise returns true when nothing is pending; otherwise it only
				// discards the pending points.
				if (getTotalSubA() == 0 && getTotalSubX() == 0) {
					return true;
				}
				subA = new int[5];
				subX = new int[5];
			}
		} else {
			// Board key 2 accepts the typed value and key 1 cancels; both return to browsing.
			KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				Role r = GameEngine.getChar();
				m_state = 0;

				int num = kr.value;
				if (num > 0) {
					if (m_curAddPointSel != 0 && m_curAddPointSel < 6) {
						// The amount is added only while the matching pool still has points left,
						// after which checkTip may show the closing tip.
						if (r.getAPoint() - getTotalSubA() > 0) {
							subA[m_curAddPointSel - 1] += num;
							checkTip();
						}
					} else if (m_curAddPointSel != 6 && m_curAddPointSel != 0) {
						if (r.getXPoint() - getTotalSubX() > 0) {
							subX[m_curAddPointSel - 7] += num;
							checkTip();
						}
					}
				}

			} else if (kr.key == 1) {
				m_state = 0;

			}

		}
		return false;
	}

	/**
	 * Chooses which anchors get the marker for the current selection. Some lists depend on
	 * hero.m_wuxing, and the list is reset to a single 0 when the matching free pool is empty.
	 */
	public void makeAdded() {

		Role r = hero;

		switch (m_curAddPointSel) {
		case 1:
			if (r.m_wuxing == 2) {
				added = new short[] { 114, 118, 121 };
			} else {
				added = new short[] { 114, 118, 120 };
			}
			break;
		case 2:
			added = new short[] { 103, 118, 122 };
			break;
		case 3:
			added = new short[] { 117, 119, 123 };
			break;
		case 4:
			added = new short[] { 104, 115, 125 };
			break;
		case 5:
			if (r.m_wuxing == 2) {
				added = new short[] { 116, 119, 120 };
			} else {
				added = new short[] { 116, 119, 121 };
			}
			break;
		case 7: // 金相
			added = new short[] { 115, 118, 125 };
			break;
		case 8:
			if (r.m_wuxing == 2) { // 木相
				added = new short[] { 104, 119, 121, 114 };
			} else {
				added = new short[] { 104, 119, 121 };
			}
			break;
		case 9:
			if (r.m_wuxing == 3) { // 水相
				added = new short[] { 103, 118, 122, 115 };
			} else {
				added = new short[] { 103, 118, 122 };
			}
			break;
		case 10:
			if (r.m_wuxing == 4) { // 火相
				added = new short[] { 117, 119, 123, 115 };
			} else {
				added = new short[] { 117, 119, 123 };
			}
			break;
		case 11: // 土相
			added = new short[] { 114, 120 };
			break;
		default:
			added = new short[1];
		}
		if ((m_curAddPointSel >= 1) && (m_curAddPointSel <= 5)) {
			if (hero.getAPoint() == 0) {
				added = new short[1];
			}
		}
		if ((m_curAddPointSel >= 7) && (m_curAddPointSel <= 11)) {
			if (hero.getXPoint() == 0) {
				added = new short[1];
			}
		}
		return;
	}

	/**
	 * Called for each widget slot with its id. align serves as the slot width for the clip and the
	 * info bar, and text is inset 6 pixels right and 3 down.
	 */
	public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {
		g.setClip(posX, posY, align, 26);
		MainCanvas.getIns().drawInfoBar(g, posX, posY, align, 20);
		short textX = (short) (posX + 6); 
		short textY = (short) (posY + 3);
		switch (id) {
		case 101:
			g.drawString(hero.name, textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 102:
			g.drawString(Const.XiangName[hero.m_wuxing - 1], textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 103:
			ge.drawHp(g, (short) (textX - 6), (short) (textY - 3), align, hero.getHP(), hero.getMaxHP());
			break;
		case 104:
			ge.drawMp(g, (short) (textX - 6), (short) (textY - 3), align, hero.getMP(), hero.getMaxMP());

			break;
		case 105:
			ge.drawExp(g, (short) (textX - 6), (short) (textY - 3), align, hero.getExp(), hero.getNextExp());
			break;

		case 106:

			g.drawString("" + hero.getPK(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;

		case 107:
			g.drawString("" + hero.getLevel(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 108:
			String bpname = hero.getBPName();
			if (bpname != null) {
				if (bpname.length() > 5) {
					// Names longer than five characters are cut to the first four plus two dots:
					// ABCDEF shows as ABCD..
					g.drawString(bpname.subSequence(0, 4) + "..", textX, textY, Graphics.TOP
						| Graphics.LEFT);
				} else {
					g.drawString(bpname, textX, textY, Graphics.TOP | Graphics.LEFT);
				}
			}
			break;
		case 110:
			g.drawString("" + hero.getQianneng(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 111:
			g.drawString("" + hero.getDaohang(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 112:
			g.drawString("" + hero.getShengwang(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 113:
			g.drawString("" + hero.getTili(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 114:
			g.drawString("" + hero.getDamage(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 115:
			g.drawString("" + hero.getMDamage(), textX, textY, Graphics.TOP
				| Graphics.LEFT);
			break;
		case 116:
			g.drawString("" + hero.getDefence(), textX, textY, Graphics.TOP
				| Graphics.LEFT);
			break;
		case 117:
			g.drawString("" + hero.getSpeed(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 118:
			g.drawString("" + hero.getHit(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 119:
			g.drawString("" + hero.getDodge(), textX, textY, Graphics.TOP | Graphics.LEFT);
			break;
		case 126:
			g.drawString("" + (hero.getAPoint() - getTotalSubA()), textX, textY, Graphics.TOP
					| Graphics.LEFT);
			break;
		case 132:
			g.drawString("" + (hero.getXPoint() - getTotalSubX()), textX, textY, Graphics.TOP
					| Graphics.LEFT);
			break;
		}
		// Ids 120-125 show green attributes 0-5.
		if (id >= 120 && id <= 125) {
			g.drawString("" + hero.getGreenAttr(id - 120), textX, textY, Graphics.TOP
				| Graphics.LEFT);
		}
		// The marker is drawn only for ids in added within 101-125, so the 0 in an empty list
		// never matches.
		if (isAdded(id) && id >= 101 && id <= 125) {
			g.drawImage(imgCinfo, textX + align - 6, textY - 3 + cinfoTicker, Graphics.TOP
					| Graphics.RIGHT);
		}
		// Ids 127-131 show attributes 1-5 plus their pending amount. The plus-sign style shows
		// whether free attribute points remain, with offsets for screen mode 0 or 1.
		if (id >= 127 && id <= 131) {
			// 前两项的显示顺序（体质、力量）与加点数组顺序（力量、体质）相反
			if (id == 127)
				g
						.drawString("" + (hero.getAttr((id - 126)) + subA[id - 126]), textX,
								textY, Graphics.TOP | Graphics.LEFT);
			else if (id == 128)
				g
						.drawString("" + (hero.getAttr(id - 126) + subA[id - 128]), textX,
								textY, Graphics.TOP | Graphics.LEFT);
			else
				g
						.drawString("" + (hero.getAttr(id - 126)+ subA[id - 127]), textX,
								textY, Graphics.TOP | Graphics.LEFT);

			if(MainCanvas.MOBILE_SCREEN == 0)
			{
				if (hero.getAPoint() - getTotalSubA() > 0) {
					ItemsGrid.drawPlusSign(g, textX+82, textY-4);
				} else {
					ItemsGrid.drawPlusSign2(g, textX+82, textY-4);
				} 
			}
			else if(MainCanvas.MOBILE_SCREEN == 1)
			{
				if (hero.getAPoint() - getTotalSubA() > 0) {
						ItemsGrid.drawPlusSign(g, textX+38, textY-3);
				} else {
					ItemsGrid.drawPlusSign2(g, textX+38, textY-3);
				} 
			}
		}

		// Ids 133-137 show xiang 1-5 plus subX at index id-133, and the plus sign follows the same
		// rule using xiang points.
		if (id >= 133 && id <= 137) {
			g.drawString("" + (hero.getXiang((id - 132)) + subX[id - 133]), textX,
					textY, Graphics.TOP | Graphics.LEFT);
			
			if(MainCanvas.MOBILE_SCREEN == 0)
			{
			if (hero.getXPoint() - getTotalSubX() > 0) {
				ItemsGrid.drawPlusSign(g, textX+82, textY-4);
			} else {
				ItemsGrid.drawPlusSign2(g, textX+82, textY-4);
			}
			} else if(MainCanvas.MOBILE_SCREEN == 1)
			{
				if (hero.getXPoint() - getTotalSubX() > 0) {
					ItemsGrid.drawPlusSign(g, textX+38, textY-3);
				} else {
					ItemsGrid.drawPlusSign2(g, textX+38, textY-3);
				}
			}
		}
	}

	private boolean isAdded(int id) {
		for (int i = 0; i < added.length; i++) {
			if (added[i] == id)
				return true;
		}
		return false;
	}

	/**
	 * No extra description is drawn for the amount board.
	 */
	public void drawInputDesc(Graphics g, int dx, int dy) {

	}

}
