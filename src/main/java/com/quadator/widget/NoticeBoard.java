/*
 * Draws a modal notice dialog on a MIDP canvas and turns key presses and touches on it into
 * KeyResult codes. The constructor picks one of two fixed layouts from MainCanvas.MOBILE_SCREEN
 * and writes it into static fields. Every drawing and hit-test method reads those fields, so all
 * instances share one layout. An init overload must run before draw or keyPressed. It stores the
 * title, button labels, the body text or a NoticeBoardImpl callback, and an optional choice list.
 * The list lives in a SuperListBox that calls back into this class through ListLineImpl to paint
 * each row.
 */
package com.quadator.widget;

import com.quadator.modao.ComplexText;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NoticeBoard implements ListLineImpl {
	public static final int width_320 = 320; // 背景图宽度
	public static final int height_320 = 238; // 背景图高度
	public static final int startY_320 = 41; // 起始Y
	public static final int textWidth_320 = 279; //文字控制宽度
	public static final int titleGap_320 = 32; //标题y方向分割线，大致为提示的高度
	public static final int buttonWidth_320 = 72; //按钮块宽度
	public static final int textHeight_320 = 164;//文字控制高度
	
	
	public static final int width_480 = 510; // 背景图宽度
	public static final int height_480 = 360; // 背景图高度
	public static final int startY_480 = 57; // 起始Y
	public static final int textWidth_480 = width_480 - 75; //文字控制宽度
	public static final int titleGap_480 = 60; //标题y方向分割线，大致为提示的高度
	public static final int buttonWidth_480 = 97; //按钮块宽度
	public static final int textHeight_480 = 233;//文字控制高度

	/**
	 * Active layout, copied from one of the two constant sets by the constructor; because these
	 * are static, building another instance rewrites them for every instance. startX is the left
	 * edge that centres the background horizontally.
	 */
	public static int width;
	public static int height;
	public static int startY;
	public static int startX;
	public static int textWidth;
	public static int titleGap;
	public static int buttonWidth;
	public static int textHeight;
	
	public static final String[] default_yesOrNo = { "确定", "取消" };
	/**
	 * Dialog background, loaded by the first constructor that finds it null and shared by all
	 * instances.
	 */
	public static  Image 
	back;
	static Image imgNbar5;
	/**
	 * Row index reported to callers; init resets it to 0 and keyPressed copies the list's result
	 * value into it.
	 */
	private int focus;
	ComplexText ct_content;
	SuperListBox lineNotice;
	String[] choices;
	String title = "";
	/**
	 * Index 0 is drawn in the left button block and index 1 in the right one; null hides both
	 * buttons.
	 */
	String[] yesOrNo = default_yesOrNo;
	/**
	 * When true the title is centred in the frame; otherwise it sits 15 px in from the left edge.
	 */
	boolean isVertical;
	/**
	 * Optional callback that, when set, draws the body instead of ct_content and adds a prefix to
	 * each choice row.
	 */
	protected NoticeBoardImpl iNoticeBoard;
	static NoticeBoard ins;

	/**
	 * Lazily creates and returns a single shared instance.
	 */
	public static NoticeBoard getIns() {
		if (ins == null) {
			ins = new NoticeBoard();
		}
		return ins;
	}

	public NoticeBoard() {
		if (back == null) {
			back = Tools.loadImage("/res/pic/nbar.png");
		}
		createAlpha();
		// Value 0 selects the 510x360 layout, shifted down by MainCanvas.CENTER_Y when
		// MOBILE_CENTER is set; value 1 selects the 320x238 layout; any other value keeps whatever
		// the statics already hold.
		if (MainCanvas.MOBILE_SCREEN==0) {
			if (MainCanvas.MOBILE_CENTER) {
				startY=startY_480+MainCanvas.CENTER_Y;
				{
					width = width_480;
					height = height_480;
					textWidth = textWidth_480;
					titleGap = titleGap_480;
					buttonWidth = buttonWidth_480;
					textHeight=textHeight_480;
				}
			} else {
				startY=startY_480;
				{
					width = width_480;
					height = height_480;
					textWidth = textWidth_480;
					titleGap = titleGap_480;
					buttonWidth = buttonWidth_480;
					textHeight=textHeight_480;
				}
			}
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startY=startY_320;
			{
				width = width_320;
				height = height_320;
				textWidth = textWidth_320;
				titleGap = titleGap_320;
				buttonWidth = buttonWidth_320;
				textHeight=textHeight_320;
			}
		}
		// Centres the frame: on a 640-wide screen with width 510, (640 - 510) >> 1 = 65.
		startX = (MainCanvas.SCREEN_WIDTH - width) >> 1;
	}

	/**
	 * On null it returns without touching lineNotice, so a list from an earlier call remains, but
	 * draw and keyPressed ignore it because choices is null.
	 */
	void initLine(String[] choices) {
		if (choices == null) {
			return;
		}
		int w = textWidth;
		int capacity = 6;
		// The capacity of 6 is only a starting value; draw recomputes the capacity on every frame
		// from the space left below the body.
		lineNotice = new SuperListBox(startX, startY, w, Tools.GAP_32,
				capacity, choices.length, 20);
		lineNotice.setIListline(this);
		lineNotice.setScrollBarType(true);
		lineNotice.getScrollBar().setStartX(ScrollBar.startx_in_noticebar);
		lineNotice.getScrollBar().setStartY(ScrollBar.starty_in_noticebar);
		lineNotice.getScrollBar().setHeight(ScrollBar.height_in_noticebar);
		
	}

	/**
	 * Resets every dialog field except isVertical, so body, callback and focus from a previous
	 * notice do not carry over; the buttons return to the default pair.
	 */
	public void init(String title, String[] choice, String content,
			NoticeBoardImpl iNoticeBoard) {
		this.title = title;
		this.choices = choice;
		this.iNoticeBoard = null;
		this.ct_content = null;
		if (content != null) {
			this.ct_content = new ComplexText(content, textWidth);
		}
		this.iNoticeBoard = iNoticeBoard;
		focus = 0;
		yesOrNo = default_yesOrNo;
		initLine(choices);
	}

	/**
	 * Like the other init overloads, this one calls initLine, so lineNotice matches the given
	 * choices.
	 */
	public void initCt(String title, String[] choice, ComplexText content,
			NoticeBoardImpl iNoticeBoard) {
		this.title = title;
		this.choices = choice;
		this.ct_content = null;
		this.iNoticeBoard = null;
		if (content != null) {
			this.ct_content = content;
		}
		this.iNoticeBoard = iNoticeBoard;
		focus = 0;
		yesOrNo = default_yesOrNo;
		initLine(choices);
	}

	/**
	 * Same as the first init but with caller-supplied button labels; a null array falls back to
	 * the defaults, so the buttons are still shown.
	 */
	public void init(String title, String[] choice, String[] yesOrno,
			String content, NoticeBoardImpl iNoticeBoard) {
		this.title = title;
		this.choices = choice;
		this.iNoticeBoard = null;
		this.ct_content = null;
		if (content != null) {
			this.ct_content = new ComplexText(content, textWidth);
		}
		this.iNoticeBoard = iNoticeBoard;
		focus = 0;
		if (yesOrno != null) {
			this.yesOrNo = yesOrno;
		} else {
			this.yesOrNo = default_yesOrNo;
		}
		initLine(choices);
	}
	
	/**
	 * Also sets isVertical, which the other full overloads leave at its previous value.
	 */
	public void init(String title, String[] choice, String[] yesOrno,
			String content, NoticeBoardImpl iNoticeBoard, boolean vertical) {
		this.title = title;
		this.isVertical = vertical;
		this.choices = choice;
		this.iNoticeBoard = null;
		this.ct_content = null;
		if (content != null) {
			this.ct_content = new ComplexText(content, textWidth);
		}
		this.iNoticeBoard = iNoticeBoard;
		focus = 0;
		if (yesOrno != null) {
			this.yesOrNo = yesOrno;
		} else {
			this.yesOrNo = default_yesOrNo;
		}
		initLine(choices);
	}

	/**
	 * Plain message with a fixed title and the default buttons; it skips initLine, and with
	 * choices null, draw and keyPressed ignore the list.
	 */
	public void init(String content) {
		this.title = "提示";
		this.choices = null;
		this.ct_content = null;
		if (content != null) {
			this.ct_content = new ComplexText(content, textWidth);
		}
		this.iNoticeBoard = null;
		focus = 0;
		this.yesOrNo = default_yesOrNo;
	}

	/**
	 * Changes only the title, labels and alignment; body, choices and callback stay from the
	 * previous init, and a null yesOrno hides the buttons.
	 */
	public void init(String title, String[] yesOrno,boolean vertical  ) {
		this.title = title;
		this.yesOrNo = yesOrno;
		this.isVertical = vertical;
	}
	
	/**
	 * Painting order matters: the dimming tiles go first and the frame image second, so the title,
	 * buttons, body and list land on top. y tracks the next free row as the body and then the list
	 * are laid out downward.
	 */
	public void draw(Graphics g) {
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		
		// AYX_VERSION selects the tile built with 64 as its last argument instead of 142.
		if (MainCanvas.AYX_VERSION) {
			drawAlpha2(g);
		} else {
			drawAlpha(g);
		}
		g.drawImage(back, startX, startY, 20);
		if (title != null) {
			g.setColor(0xffffff);
			if (isVertical) {
				// (titleGap - fh) >> 1 centres the text vertically in the title bar: with titleGap
				// 32 and a 20 px font, the top sits 6 px below startY.
				g.drawString(title, startX + ((width - Tools.getW(title)) >> 1),
						startY + ((titleGap - Tools.fh()) >> 1), 20);
			} else {
				g.drawString(title, startX + 15,
						startY + ((titleGap - Tools.fh()) >> 1), 20);
			}
			
		}
		if(yesOrNo != null){
			// 32|4 is BOTTOM|LEFT and 32|8 is BOTTOM|RIGHT. The first label's left edge and the
			// second label's right edge are each inset by half the spare width, which centres each
			// label in its buttonWidth block. For example, a 40 px label in a 72 px block is inset
			// 16 px.
			g.setColor(0xffffff);
			g.drawString(yesOrNo[0], startX + ((buttonWidth - Tools.getW(yesOrNo[0])) >> 1),
					startY + height - ((titleGap -Tools.fh()) >> 1), 32|4);
			g.drawString(yesOrNo[1], startX + width -((buttonWidth - Tools.getW(yesOrNo[1])) >> 1),
					startY + height - ((titleGap -Tools.fh()) >> 1), 32|8);
		}
		
		int startX = NoticeBoard.startX;
		int y = startY + titleGap;

		int h = Tools.DEFAULT_LINE_GAP;
		
		// The callback draws its own body and returns the height it used; otherwise the
		// ComplexText body advances y by its line count times DEFAULT_LINE_GAP.
		if (iNoticeBoard != null) {
			int extra = iNoticeBoard.drawNoticeContenct(g,
					NoticeBoard.startX + 10, y);
			y = y + extra;
		} else if (ct_content != null) {
			ct_content.draw(g, ct_content,
					NoticeBoard.startX + 10, y-h, Tools.fh()+2);
			int line = ct_content.getLine();
			y = y + line * h;
		}
		// lineNotice is non-null here only because every init that sets choices also runs
		// initLine.
		if (choices != null) {
			lineNotice.setStartY(y);
			// Counts the rows that fit between y and the top of the button bar. In the 320 layout
			// with no body, y = 41 + 32 = 73, and the free height is 238 + 41 - 32 - 73 = 174,
			// which is then divided by the row gap.
			int capacity = (height + startY - titleGap - y) / Tools.GAP_32;
			lineNotice.setCapacity(capacity);
			lineNotice.draw(g);
		}
	}
	
	/**
	 * Draws the frame, title and buttons without body or list, and uses the imgTest dimming tile
	 * whatever AYX_VERSION is.
	 */
	public void drawEmptyFrame(Graphics g) {
		drawAlpha(g);
		g.drawImage(back, startX, startY, 20);
		
		if (title != null) {
			g.setColor(0xffffff);
			if (isVertical) {
				g.drawString(title, startX + ((width - Tools.getW(title)) >> 1),
						startY + ((titleGap - Tools.fh()) >> 1), 20);
			} else {
				g.drawString(title, startX + 15,
						startY + ((titleGap - Tools.fh()) >> 1), 20);
			}
			
		}
		if(yesOrNo != null){
			g.setColor(0xffffff);
			g.drawString(yesOrNo[0], startX + ((buttonWidth - Tools.getW(yesOrNo[0])) >> 1),
					startY + height - ((titleGap -Tools.fh()) >> 1), 32|4);
			g.drawString(yesOrNo[1], startX + width -((buttonWidth - Tools.getW(yesOrNo[1])) >> 1),
					startY + height - ((titleGap -Tools.fh()) >> 1), 32|8);
		}
	}
	
	/**
	 * Like drawEmptyFrame but with no dimming, so what is already on screen around the frame keeps
	 * its brightness.
	 */
	public void drawEmptyFrame2(Graphics g) {
		g.drawImage(back, startX, startY, 20);
		
		if (title != null) {
			g.setColor(0xffffff);
			if (isVertical) {
				g.drawString(title, startX + ((width - Tools.getW(title)) >> 1),
						startY + ((titleGap - Tools.fh()) >> 1), 20);
			} else {
				g.drawString(title, startX + 15,
						startY + ((titleGap - Tools.fh()) >> 1), 20);
			}
			
		}
		if(yesOrNo != null){
			g.setColor(0xffffff);
			g.drawString(yesOrNo[0], startX + ((buttonWidth - Tools.getW(yesOrNo[0])) >> 1),
					startY + height - ((titleGap -Tools.fh()) >> 1), 32|4);
			g.drawString(yesOrNo[1], startX + width -((buttonWidth - Tools.getW(yesOrNo[1])) >> 1),
					startY + height - ((titleGap -Tools.fh()) >> 1), 32|8);
		}
	}
	
	/**
	 * The hit box is the left buttonWidth by titleGap block at the bottom of the frame, where draw
	 * places yesOrNo[0].
	 */
	public boolean isTouchYes(){
		return MainCanvas.getIns().isPointerReleasedInBox(startX, startY+height-titleGap, buttonWidth,titleGap, false);
	}
	
	/**
	 * Mirror of isTouchYes for the right block, where yesOrNo[1] is drawn.
	 */
	public boolean isTouchNo(){
		return MainCanvas.getIns().isPointerReleasedInBox(startX+width-buttonWidth, startY+height-titleGap, buttonWidth,titleGap, false);
	}
	
	/**
	 * Keys are checked before touches. Without choices, the key bit masks map straight to result
	 * codes with value -1. With choices, the list handles the key, and codes 2, 1 and 5 are passed
	 * on with the row index. Anything not returned falls through to the button hit boxes: 2 for
	 * the left button, 1 for the right one, and KR_NONE otherwise.
	 */
	public KeyResult keyPressed(int key) {
		KeyResult kr;
		if (choices == null||choices.length == 0) {
			if ((key & 0x1000) != 0) {
				return new KeyResult(3, -1);
			} else if ((key & 0x8000) != 0) {
				return new KeyResult(4, -1);
			}else if ((key & 0x40000) != 0) {
				return new KeyResult(1, -1);
			}else if ((key & 0x10000) != 0 || (key & 0x20000) != 0) {
				return new KeyResult(2, -1);
			}
		} else {
			 kr = lineNotice.keyPressed(key);
			// Focus follows the list's value even when its key result is not passed on.
			focus = kr.value;
			if (kr.key == 2) {
				return new KeyResult(2, kr.value);
			} else if (kr.key == 1) {
				return new KeyResult(1, kr.value);
			} else if (kr.key == 5) {
				return new KeyResult(5, kr.value);
			}
		}
		KeyResult re;
		if(isTouchYes()){
			// Moves the recorded press position far off screen once a button hit has been taken.
			Canvas.downY = -1000;
			if (choices == null||choices.length == 0) {
				re = new KeyResult(2, -1);
			} else {
				focus = lineNotice.getFocus();
				re = new KeyResult(2, focus);
			}
		}else if (isTouchNo()) {
			Canvas.downY = -1000;
			if (choices == null||choices.length == 0) {
				re = new KeyResult(1, -1);
			} else {
				re = new KeyResult(1, focus);
			}
		}else{
			re = KeyResult.KR_NONE;
		}
		return re;
	}

	public void setFocus(int id) {
		this.focus = id;
	}

	public int getFocus() {
		return focus;
	}

	/**
	 * Highlight bar for the focused row, offset 1 px right and down from the row origin.
	 */
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		g.setColor(0xd89209);
		g.fillRect(posx + 1, posy + 1, width, height);
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
	}
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align,SuperListBox p) {
		
	}

	/**
	 * With a callback, the text starts at startX plus the width the callback reports for its row
	 * prefix, not at posx; without one it is inset 10 px. Rows flagged by needHighLight are red
	 * and the others black.
	 */
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align,SuperListBox p) {
		int x = posx, y = posy+Tools.SUB_CHAR;
		if(iNoticeBoard!=null){
			int extra = iNoticeBoard.drawNoticeChoiceExtra(g, lineIndex, x, y);
			x = NoticeBoard.startX + extra;
		}else{
			x=startX+10;
		}
		
		g.setColor(0x000000);
		if (p!=null&&p.needHighLight(lineIndex)) {
			g.setColor(0xff0000);
		}
		if(choices[lineIndex]!=null ) {
			// Text wider than 427 px is passed to Tools.DrawRunTextSx with a 427 px width instead
			// of being drawn whole.
			if(Tools.getW(choices[lineIndex])>427){
				Tools.DrawRunTextSx(g, choices[lineIndex], x,
						y, 427, 3, 0);
			}else{
				 g.drawString(choices[lineIndex], x, y,20);
			}
		}
	}



	public KeyResult screenTouched() {
		return null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * nbar5.png holds two button states stacked vertically, each h = half the image height. The
	 * clip shows one state at a time. While MainCanvas reports a drag over the button, the image
	 * is raised by h so its lower half shows; otherwise the upper half shows. The clip is left set
	 * to the button on return.
	 */
	public static void drawNoticeButton(Graphics g, int x, int y, String txt,
			int anchor) {
		if (imgNbar5 == null) {
			imgNbar5 = Tools.loadImage("/res/pic/nbar5.png");
		}
		int w = imgNbar5.getWidth();
		int h = imgNbar5.getHeight() >> 1;
		int dx = x, dy = y;
		// 水平居中锚点
		if (anchor == 17) {
			// Anchor 17 is TOP|HCENTER, so a 100 px wide image at x = 160 starts at 110.
			dx -= w >> 1;
		}
		if (MainCanvas.getIns().isDragRegion(dx, dy, w, h)) {
			g.setClip(dx, dy, w, h);
			g.drawImage(imgNbar5, dx, dy - h, 20);
			g.drawString(
				txt, dx + (w >> 1), dy + ((h - Tools.fh()) >> 1), 17);
		} else {
			g.setClip(dx, dy, w, h);
			g.drawImage(imgNbar5, dx, dy, 20);
			g.drawString(
				txt, dx + (w >> 1), dy + ((h - Tools.fh()) >> 1), 17);
		}
	}

	public static Image imgTest;
	public static Image imgTest2;

	/**
	 * Builds each 40x40 dimming tile only if it is still null. imgTest (last argument 142) is used
	 * by both drawAlpha methods and imgTest2 (64) only by drawAlpha2. The constructor calls this,
	 * so the tiles exist once any instance has been built.
	 */
	public static void createAlpha() {
		if (imgTest == null) {
			imgTest = Tools.createAlphaFrame(40, 40, 0, 0, 0,142 );
		}
		if (imgTest2 == null) {
			imgTest2 = Tools.createAlphaFrame(40, 40, 0, 0, 0, 64);
		}
	}

	/**
	 * Tiles a fixed 24 by 16 grid of 40 px tiles, covering 960 by 640 px from the origin whatever
	 * the screen size.
	 */
	public static void drawAlpha(Graphics g) {
		int hnum = 24;
		int vnum = 16;
		int dx = 0;
		for (int i = 0; i < hnum; i++) {
			int dy = 0;
			for (int j = 0; j < vnum; j++) {
				g.drawImage(imgTest, dx, dy, 20);
				dy += 40;
			}
			dx += 40;
		}
	}

	/**
	 * Same fixed grid, drawn with the imgTest2 tile.
	 */
	public static void drawAlpha2(Graphics g) {
		int hnum = 24;
		int vnum = 16;
		int dx = 0;
		for (int i = 0; i < hnum; i++) {
			int dy = 0;
			for (int j = 0; j < vnum; j++) {
				g.drawImage(imgTest2, dx, dy, 20);
				dy += 40;
			}
			dx += 40;
		}
	}

	public static void drawAlpha(Graphics g, int x, int y, int w, int h) {
		// 40-pixel tiles cover the given region, clipped to it.
		int hnum = (w + 39) / 40;
		// Counts round up: w = 100 gives (100 + 39) / 40 = 3 tiles, or 120 px, and the clip cuts
		// off the extra 20 px.
		int vnum = (h + 39) / 40;
		int dx = x;
		// The caller's clip is saved because clipRect only narrows it; it is restored after the
		// loop.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		for (int i = 0; i < hnum; i++) {
			int dy = y;
			for (int j = 0; j < vnum; j++) {
				g.drawImage(imgTest, dx, dy, 20);
				dy += 40;
			}
			dx += 40;
		}
		g.setClip(cx, cy, cw, ch);
	}

}
