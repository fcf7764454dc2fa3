package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;

/**
 * Mall screen with six tabs. Tab 0 draws one charge page picked by build flags; the other tabs go
 * to the item shop.
 */
class Shop implements AnchorImpl, InputBoardImpl {
	// 标签
	static String strTShopTabs[] = { "充值", "升级", "装备", "宠物", "特色", "珍稀" };
	/**
	 * Static, so every Shop shares this width for wrapping description text and for the scrollbar
	 * cover.
	 */
	static int descWidth;
	/**
	 * First wrapped line of the description to show; passed to DrawTextWarp on each frame.
	 */
	private int d_showfrom;
	/**
	 * Result of DrawTextWarp, handed to the scrollbar in the same frame.
	 */
	private int d_total;
	private int m_curtab;
	private boolean m_showtip;
	/**
	 * Overlay state. 1 and 2 show the popup list, 4 the charge menu, 7 the notice board, 8 the
	 * input board. What 3 shows depends on the page.
	 */
	private int m_state;
	private GameEngine ge;
	/**
	 * Selected row. Its highlight bar is drawn at noteBarY + h * cursel.
	 */
	private int cursel;

	/**
	 * Single-row charge page. Only cursel 0 assigns info; any other row leaves it null.
	 */
	private void drawChargeAnzhi(Graphics g) {
		// Resets any clip left by earlier drawing, so the whole panel can paint.
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		final int h = Tools.GAP_32;
		int startX = 134;
		int width = 420;
		// Screen type 0 keeps x 134 and width 420, shifted by CENTER_X when centering is on. Type
		// 1 uses x 96 and width 244. Any other type keeps 134 and 420 with no shift.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = 134 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			width = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 96;
			width = 244;
		}
		int dx = startX, dy = Tools.noteBarY; // 充值标题栏x，y
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap
				- 1 + 3, dx, dy, width, h);
		MainCanvas.drawSelectLineBar(g, dx, dy + h * (cursel - 0), width);
		// Centers text in a row. If h is 32 and the font height is 20, padding is 6.
		final int padding = (h - Tools.fh()) >> 1; // 标题栏里面的文字偏移
		dy += padding;

		g.setColor(0x000000);
		g.drawString("进入平台充值界面", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		switch (cursel) {
		case 0:
			info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
			break;
		}
		// Must run before setTotal below, because it refreshes d_total for this frame.
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);

		// Overlays are drawn last so they cover the panel.
		if (m_state == 8)
			InputBoard.getIns().draw(g);
		if (m_state == 7)
			NoticeBoard.getIns().draw(g);
	}

	/**
	 * Five fixed amount rows, so cursel 0 to 4 each have a row to highlight.
	 */
	private void drawChargeSOHU(Graphics g) {
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		final int h = Tools.GAP_32;
		int startX = 134;
		int width = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = 134 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			width = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 96;
			width = 244;
		}
		int dx = startX, dy = Tools.noteBarY; // 充值标题栏x，y
		MainCanvas.drawLines(g,  0xE3B869, Tools.scrollCap
				- 1 + 3, dx, dy, width, h);
		MainCanvas.drawSelectLineBar(g, dx, dy + h * (cursel - 0), width);
		final int padding = (h - Tools.fh()) >> 1; // 标题栏里面的文字偏移
		dy += padding;

		g.setColor(0x000000);
		g.drawString("10元充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		g.drawString("50元充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		g.drawString("100元充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		g.drawString("300元充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		g.drawString("500元充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		String info = "充值说明：支持银行卡、充值卡、支付宝、易宝和财付通支付。100通宝/元。";
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g,  0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		
		// On this page state 3 shows the notice board, and state 7 draws nothing.
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
			PopupList.getIns().draw(g);
		if (m_state == 3)
			NoticeBoard.getIns().draw(g);
		if (m_state == 8)
			InputBoard.getIns().draw(g);
	}

	private void drawMall(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "神秘商城", "确定", "返回");
		MainCanvas.drawSTWindowAndTabBackTriple(g);

		// Tabs stack downward, 58 pixels apart, starting 2 pixels above tabStartY.
		int dx = Tools.tabStartX, dy = Tools.tabStartY - 2; // 绘制tab相关
		for (int i = 0; i < 6; i++) {
			// The color must be set before drawTabBar, so the active tab is cyan and the rest are
			// grey.
			if (m_curtab == i)
				g.setColor(0x4FFDFF);
			else
				g.setColor(0xA8A8A8);
			ge.drawTabBar(g, dx, dy, strTShopTabs[i], Graphics.LEFT | Graphics.TOP);

			dy += 58;
		}

		// The first flag that is true wins, so the order matters if a build sets more than one.
		// drawChargeNew is used when none is set.
		if (m_curtab == 0) {
			if (MainCanvas.ND_VERSION) { // 91充值
				drawChargeNd(g);
			} else if (MainCanvas.UC_VERSION) { // UC充值
				drawChargeUC(g);
			} else if (MainCanvas.UUCUN_VERSION) {// UU村
				drawChargeUUcun(g);
			} else if (MainCanvas.QIHU360_VERSION) { // 360充值
				drawCharge360(g);
			} else if (MainCanvas.MOPO_VERSION) // 魔魄充值
				drawChargeMopo(g);
			else if (MainCanvas.GFAN_VERSION) {
				drawChargeGFan(g);
			} else if (MainCanvas.SOHU_VERSION) {
				drawChargeSOHU(g);
			} else if (MainCanvas.YYWAN_VERSION) {
				drawChargeYYWan(g);
			} else if (MainCanvas.WDJ_VERSION) {
				drawChargeWDJ(g);
			} else if (MainCanvas.DANGLE_VERSION) {
				drawChargeDangle(g);
			} else if (MainCanvas.BAIDU_VERSION) {
				drawChargeBaidu(g);
			} else if (MainCanvas.SHUOWAN_VERSION) {
				drawChargeShuoWan(g);
			} else if (MainCanvas.ANZHI_VERSION) {
				drawChargeAnzhi(g);
			} else if (MainCanvas.YYB_VERSION) {
				drawChargeYYB(g);
			} else if (MainCanvas.HULUXIA_VERSION) {
				drawChargeHuluxia(g);
			} else {
				drawChargeNew(g);
			}
		} else {
			drawItemShop(g);
		}

		// The tip is drawn after the tab content so it sits on top.
		if (m_showtip)
			drawTip(g);

		}

	/**
	 * Same layout as the other single-row charge pages. State 3 shows the input board and state 4
	 * the charge menu.
	 */
	private void drawChargeSkynet(Graphics g) {
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		final int h = Tools.GAP_32;
		int startX = 134;
		int width = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = 134 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			width = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 96;
			width = 244;
		}
		int dx = startX, dy = Tools.noteBarY; // 充值标题栏x，y
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap
				- 1 + 3, dx, dy, width, h);
		MainCanvas.drawSelectLineBar(g, dx, dy + h * (cursel - 0), width);
		final int padding = (h - Tools.fh()) >> 1; // 标题栏里面的文字偏移
		dy += padding;

		g.setColor(0x000000);
		g.drawString("进入乐逗充值中心", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		switch (cursel) {
		case 0:
			info = "充值说明：目前支持多种充值渠道充值,可能各个渠道有不同的延时,请耐心等候";
			break;
		}
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
			PopupList.getIns().draw(g);
		if (m_state == 3)
			InputBoard.getIns().draw(g);
		if (m_state == 4)
			drawChargeMenu(g);
		if (m_state == 7)
			NoticeBoard.getIns().draw(g);
	}

	private void drawChargeNd(Graphics g) {
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		final int h = Tools.GAP_32;
		int startX = 134;
		int width = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = 134 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			width = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 96;
			width = 244;
		}
		int dx = startX, dy = Tools.noteBarY; // 充值标题栏x，y
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap
				- 1 + 3, dx, dy, width, h);
		MainCanvas.drawSelectLineBar(g, dx, dy + h * (cursel - 0), width);
		final int padding = (h - Tools.fh()) >> 1; // 标题栏里面的文字偏移
		dy += padding;

		g.setColor(0x000000);
		g.drawString("91豆充值通宝", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		switch (cursel) {
		case 0:
			info = "充值说明：100通宝/1个91豆。91豆购买的商城道具将不会自动绑定。";
			break;
		}
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
			PopupList.getIns().draw(g);
		if (m_state == 3)
			InputBoard.getIns().draw(g);
		if (m_state == 4)
			drawChargeMenu(g);
		if (m_state == 7)
			NoticeBoard.getIns().draw(g);
	}

	private void drawChargeGFan(Graphics g) {
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		final int h = Tools.GAP_32;
		int startX = 134;
		int width = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = 134 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			width = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 96;
			width = 244;
		}
		int dx = startX, dy = Tools.noteBarY; // 充值标题栏x，y
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap
				- 1 + 3, dx, dy, width, h);
		MainCanvas.drawSelectLineBar(g, dx, dy + h * (cursel - 0), width);
		final int padding = (h - Tools.fh()) >> 1; // 标题栏里面的文字偏移
		dy += padding;
		g.setColor(0x000000);
		g.drawString("进入机锋充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		switch (cursel) {
		case 0:
			info = "充值说明：支付客服电话：4006-400-401 支付客服信箱：support@mappn.com 服务时间：周一~周五 9：00~18：00";
			break;
		}
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g,  0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
			PopupList.getIns().draw(g);
		if (m_state == 3)
			InputBoard.getIns().draw(g);
		if (m_state == 4)
			drawChargeMenu(g);
		if (m_state == 7)
			NoticeBoard.getIns().draw(g);
	}
	/**
	 * Single-row charge page. Only cursel 0 sets info, and overlay states match drawChargeGFan.
	 */
	private void drawChargeMuMayi(Graphics g){
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		final int h = Tools.GAP_32;
		int startX = 134;
		int width = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = 134 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			width = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 96;
			width = 244;
		}
		int dx = startX, dy = Tools.noteBarY; // 充值标题栏x，y
		MainCanvas.drawLines(g,  0xE3B869, Tools.scrollCap
				- 1 + 3, dx, dy, width, h);
		MainCanvas.drawSelectLineBar(g, dx, dy + h * (cursel - 0), width);
		final int padding = (h - Tools.fh()) >> 1; // 标题栏里面的文字偏移
		dy += padding;
		g.setColor(0x000000);
		g.drawString("进入木蚂蚁充值", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		switch(cursel){
		case 0:
			info = "充值说明：100通宝/元。";
			break;
		}
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g,  0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
			PopupList.getIns().draw(g);
		if (m_state == 3)
			InputBoard.getIns().draw(g);
		if (m_state == 4)
			drawChargeMenu(g);
		if (m_state == 7)
			NoticeBoard.getIns().draw(g);

	}


}
