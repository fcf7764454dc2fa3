package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the charge screens. Each has a framed option list with a highlight at cursel, a scrollable
 * description for that option, and an overlay picked by m_state.
 */
class Shop implements AnchorImpl,InputBoardImpl
{
	/**
	 * Values of m_state that choose the overlay drawn over a charge screen. 0, the starting value,
	 * and any other value draw none.
	 */
	private static final int STATE_CARD_CHOOSE         = 1;
	private static final int STATE_CHARGE_METHOD       = 2; 
	private static final int STATE_INPUT_BOARD         = 3; 
	private static final int STATE_CHARGE_MENU         = 4; 
	private static final int STATE_TIP_MOPO_INFO       = 7; 
	
	//描述全局气泡的长度
	static int descWidth;
	
	private GameEngine ge;
	
	private int m_state;
	
	private int cursel;
	
	/**
	 * The line total returned by the last DrawTextWarp call, fed to the scroll bar.
	 */
	private int d_total;
	
	private int d_showfrom;
	

	private void drawChargeMopo(Graphics g){
		// 1 边框 2气泡
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		// MOBILE_SCREEN 0 uses the wide frame, shifted by CENTER_X when MOBILE_CENTER is set. 1
		// uses a narrow frame at 96. Any other value keeps 134 and 420 without the shift.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		// The option frame gets scrollCap + 2, where the description box below gets scrollCap; a
		// scrollCap of 5 gives 7 against 5.
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		// The highlight bar moves down one row per cursel, so cursel 2 starts at noteBarY + 2 *
		// GAP_32.
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		// Top padding that centres a font line in a GAP_32 row. For example, a 32-pixel row with a
		// 24-pixel font gives (32 - 24) >> 1 = 4.
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		// Colour is set after the frame and highlight bar, so option text is black whatever colour
		// those left.
		g.setColor(0x000000);
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so dx and dy give the text's top-left corner.
		g.drawString("开始充值", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		// Only one option exists, so any cursel other than 0 leaves info null.
		if (cursel == 0) {
			info = "充值说明：支持移动/电信/联通/骏网/盛大/久游/冒泡充值卡，以及支付宝和银行卡支付方式，" + " 100通宝/元。";
		} 

		// The return value is kept in d_total and handed to the shared ScrollBar below, so the bar
		// always matches the text drawn this frame. d_showfrom and scrollCap are passed through as
		// given.
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		// ScrollBar is one shared instance, so its total and cover width are set again every frame
		// before drawing rather than relying on what another screen left.
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		// Overlays come after everything else so they cover the screen. Only the input board and
		// notice are drawn here; card-choose, charge-method and charge-menu states show nothing
		// extra on this screen.
		if (STATE_INPUT_BOARD == m_state)
			InputBoard.getIns().draw(g);
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	/**
	 * Same layout as drawChargeMopo, but this one also draws the popup list and charge menu
	 * overlays.
	 */
	private void drawChargeGb(Graphics g){

		// 1 边框 2气泡
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		g.setColor(0x000000);
		g.drawString("T宝充值通宝", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		if (cursel == 0) {
			info = "充值说明：100通宝/1T宝。T宝购买的商城道具将不会自动绑定。";
		}

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		// Card choice and charge method both draw the shared PopupList instance; m_state alone
		// does not pick its contents.
		if (STATE_CARD_CHOOSE == m_state)
			PopupList.getIns().draw(g);
		if (STATE_CHARGE_METHOD == m_state)
			PopupList.getIns().draw(g);
		if (STATE_INPUT_BOARD == m_state)
			InputBoard.getIns().draw(g);
		if (STATE_CHARGE_MENU == m_state) {
			drawChargeMenu(g);
		} 
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
	}
	
	
	private void drawChargeUC(Graphics g){

		// 1 边框 2气泡
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		g.setColor(0x000000);
		g.drawString("进入UC充值", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		if (cursel == 0) {
			info = "充值说明：目前支持多种充值渠道充值,可能各个渠道有不同的延时,请耐心等候";
		} 

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (STATE_CARD_CHOOSE == m_state)
			PopupList.getIns().draw(g);
		if (STATE_CHARGE_METHOD == m_state)
			PopupList.getIns().draw(g);
		if (STATE_INPUT_BOARD == m_state)
			InputBoard.getIns().draw(g);
		if (STATE_CHARGE_MENU == m_state) {
			drawChargeMenu(g);
		} 
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	/**
	 * Lists six card options, one GAP_32 row each, so cursel ranges 0..5 here.
	 */
	private void drawChargeKuYu(Graphics g){

		// 1 边框 2气泡
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		g.setColor(0x000000);
		g.drawString("骏网一卡通全额支付", dx, dy, 20);
		// Each label moves down one row so its position matches the highlight bar at cursel *
		// LineHeight.
		dy += LineHeight;
		g.drawString("盛大互动娱乐卡全额支付", dx, dy, 20);
		dy += LineHeight;
		g.drawString("神州行充值卡全额支付", dx, dy, 20);
		dy += LineHeight;
		g.drawString("征途卡全额支付", dx, dy, 20);
		dy += LineHeight;
		g.drawString("Q币卡全额支付", dx, dy, 20);
		dy += LineHeight;
		g.drawString("联通充值卡全额支付", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		// These branches must follow the order of the six labels above. A cursel outside 0..5
		// leaves info null.
		if (cursel == 0) {
			info = "充值说明：骏网一卡通";
		} 
		else if (cursel == 1) {
			info = "充值说明：盛大互动娱乐卡";
		}
		else if (cursel == 2) {
			info = "充值说明：神州行充值卡";
		}
		else if (cursel == 3) {
			info = "充值说明：征途卡全额支付";
		}
		else if (cursel == 4) {
			info = "充值说明：Q币卡全额支付";
		}
		else if (cursel == 5) {
			info = "充值说明：联通充值卡全额支付";
		}

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (STATE_CARD_CHOOSE == m_state)
			PopupList.getIns().draw(g);
		if (STATE_CHARGE_METHOD == m_state)
			PopupList.getIns().draw(g);
		if (STATE_INPUT_BOARD == m_state)
			InputBoard.getIns().draw(g);
		if (STATE_CHARGE_MENU == m_state) {
			drawChargeMenu(g);
		} 
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);		
	}
	

	private void drawCharge553(Graphics g){

		// 1 边框 2气泡
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		g.setColor(0x000000);
		g.drawString("进入充值界面", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		if (cursel == 0) {
			info = "充值说明：支持支付宝以及神州付充值卡充值。100通宝/元。";
		}

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		// Only the notice overlay is drawn here; other states show nothing extra.
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	private void drawChargePptv(Graphics g){

		// 1 边框 2气泡
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		g.setColor(0x000000);
		g.drawString("进入充值界面", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		if (cursel == 0) {
			info = "充值说明：支持支付宝、中国移动、中国联通、中国电信充值卡充值。100通宝/元。";
		}

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		// Only the notice overlay is drawn here; other states show nothing extra.
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	private void drawChargeJoy7(Graphics g){

		// 1 边框 2气泡
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int LineHeight = Tools.GAP_32;
		int frameX = 134;
		int frameWidth = 420;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			frameX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
			frameWidth = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			frameX = 96;
			frameWidth = 244;
		}

		int dx = frameX;
		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap - 1 + 3, dx, dy, frameWidth, LineHeight);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * LineHeight, frameWidth);
		
		int descY = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy += descY;
		
		g.setColor(0x000000);
		g.drawString("进入平台充值", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		if (cursel == 0) {
			info = "充值说明：1通宝=1乐券。充值多多，好处多多哦！";
		}

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (STATE_CARD_CHOOSE == m_state)
			PopupList.getIns().draw(g);
		if (STATE_CHARGE_METHOD == m_state)
			PopupList.getIns().draw(g);
		if (STATE_INPUT_BOARD == m_state)
			InputBoard.getIns().draw(g);
		if (STATE_CHARGE_MENU == m_state) {
			drawChargeMenu(g);
		} 
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
	}

}
