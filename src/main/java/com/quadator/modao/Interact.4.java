package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl {
	public int cursel;
	private int m_nrank;
	private GObject[] m_rank;
	private SuperListBox lineTradeCrystal;

	public int m_state;
	private int m_value;
	private int m_rate;
	private int m_money = -1;
	public String dname;

	private boolean m_showtip;
	private SuperListBox lineBangHistory;
	private SuperListBox lineWeddingList;

	private GameEngine ge;
	NoticeBoard interBox;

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
			// img_jl holds two 20x20 cells side by side. The cell at x 0 is always drawn, and the
			// cell at x 20 is laid over it for the row matching cursel.
			Tools.drawImage(g, img_jl, 0, 0, 20, 20, 
					startX + diffx - 30, startY + diffy + 36 + i * gap);
			if (cursel == i) {
				Tools.drawImage(g, img_jl, 20, 0, 20, 20, 
						startX + diffx - 30, startY + diffy + 36 + i * gap);
			}
			MainCanvas.getIns().drawInfoBar(g, curX + 100, curY + 26, 200, 20);
			// Row 0 shows m_value and row 1 shows m_rate, so cursel 0 and 1 map to these two
			// amounts.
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
		// The input board is drawn last so that in states 1 and 2 it sits on top of both rows.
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

	private SuperListBox lineHunting;

	
	String[] strHunting;
	private void drawHunting(Graphics g) {
		//画外面的窗口..........
		MainCanvas.drawSTWindow_MidScr(g, "通缉榜", "确定", "返回");
		MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);
		//画tab
		int x = Tools.tabStartX, y = Tools.tabStartY;
		int i;
		// strHunting must hold at least three titles. m_page picks the highlighted tab.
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
			// Overlays come after the list and lines so they cover them: state 1 shows the popup
			// list, state 2 the notice box.
			if (m_state == 1) {
			PopupList.getIns().draw(g);
			} else if (m_state == 2) {
				interBox.draw(g);
			}
		}
	}

	private void drawTradCrystal(Graphics g) {
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "晶石商店", "确定", "返回");
		g.setColor(0);
		int startx = 15 + 1;
		int starty = 52 + 3;
		
		g.drawString("物品", startx, starty, 20);
		startx += 83;
		MainCanvas.getIns().drawInfoBar(g, startx, starty - 3, 496, 20);
		// m_nrank must be a valid index into m_rank with a non-null entry. Unlike getCristalstr,
		// zero amounts are printed here too.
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

	private int m_page;		//页面的信息

	private PetShow m_petshow;
	Widget w_pet_bank, w_pet_bank_info;

	private void drawPetBank(Graphics g) {
		// State 2 hands the whole screen to m_petshow, and no window or list is drawn under it.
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
			// The notice box is shown by m_showtip, not by m_state, so it can appear together with
			// the state 1 popup.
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
		// The all-zero check runs last so that it replaces the empty string. Negative amounts are
		// skipped above, so a mix of negatives and zeros still returns "".
		if (obj.value == 0 && obj.value2 == 0 && obj.value3 == 0
				&& obj.value4 == 0 && obj.value5 == 0)
			str = "任意1晶石";
		return str;
	}

	private void drawMyHunting(Graphics g) {
			// States 3 and 4 replace the list with the amount-change screen. State 4 also lays the
			// input board over it.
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

				// Same overlay order as in drawHunting: popup for state 1, notice box for state 2.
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
		// The wrap width leaves the same 16 px margin on both sides of the screen.
		Tools.DrawTextWarp(g, tmps, startx, starty, Const.SCREEN_WIDTH - startx * 2, 0, 26);
		startx += 156;
		starty += 97;
		g.setColor(0);
		g.drawString("悬赏金额", startx, starty, 20);
		startx += 116;
		MainCanvas.getIns().drawInfoBar(g, startx, starty - 3, 190, 20);
		ge.drawInfoCoverBar(g, startx, starty - 3, 190, 20);
		startx += 6;
		// m_money starts at -1, so "-1" is printed until it is set.
		g.drawString(Integer.toString(m_money), startx, starty, 20);
	}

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
		// Each screen mode sets its own field positions. Any other MOBILE_SCREEN value keeps the
		// defaults assigned above.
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
		// cursel 0 highlights the name field, 1 the amount field, and 2 and 3 the two payment rows
		// below.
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
				// The second option row sits 39 px below the first, the same spacing used for the
				// circles and labels.
				MainCanvas.drawSelectLineBar(g, rx, ry + 39, 250);
			}
			g.setColor(0x8c6f3d);
			Tools.FillArc(g, rx + 17, ry + 17, 13); Tools.FillArc(g, rx + 17, ry + 17 + 39, 13);
			g.setColor(0xffffff);
			// The white dot marks the chosen option: m_value picks the row, 39 px apart. 0 centres
			// it in the first circle (ry + 17) and 1 in the second (ry + 56), so m_value is
			// expected to be 0 or 1 here.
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
		// The text starts one header row plus the character offset below the heading bar.
		sy += (Tools.GAP_32 + Tools.SUB_CHAR);
		Tools.DrawTextWarp(g, tmps, x1, sy, w1, 0, Tools.GAP_32);
		
		if (m_state == 1) {
			drawReleaseMenu(g);
		} else if (m_state == 2) {
			InputBoard.getIns().draw(g);
		}
	}

}
