/*
 * A scrollable list widget that shows a window of `capacity` rows, starting at absolute row
 * `showfrom`, out of `total` rows, and hands all per-row painting to a ListLineImpl. A press is
 * recorded by downAt as a visible line, and keyPressed then reads it as a confirm of that row.
 * Scroll-bar results and key bits move the first visible row and the cursor. The draw methods
 * first pick the held row as the highlight, then paint each visible row. setIListline must be
 * called before any draw, and draw and draw4Wb also need the scroll bar that init creates.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;

public class SuperListBox {

	/**
	 * Row painter for back, front, selected and unselected layers; draw methods use it without a
	 * null check.
	 */
	private ListLineImpl iListline;
	int startX;
	int startY;
	/**
	 * Number of rows visible at once; `total` below is the number of rows in the whole list.
	 */
	int capacity;
	int width;
	int gapY;
	int align;
	int total;
	boolean needBar;
	ScrollBar sbSuperListBox;
	boolean sb_type=false;

	
	/**
	 * Absolute row drawn as selected; set by a held touch in draw, by scroll-bar moves and by a
	 * press, and committed to `index` by the confirm key.
	 */
	private int downIndex = 0;
	/**
	 * Keyboard cursor as an absolute row index, kept between 0 and total - 1 by the up and down
	 * keys.
	 */
	private int index;
	int showfrom;

	int barStartY;
	int barStartX;
	
	private int downPosX;
	private int downPosY;
	/**
	 * Visible line (0-based from startY) of the last accepted press in downAt.
	 */
	int downLine;
	
	/**
	 * Leaves geometry at zero and creates no scroll bar; one exists only after init, or after
	 * setCapacity or setTotal with capacity < total.
	 */
	protected SuperListBox() {
		showfrom = 0;
		setIndex(0);

	}

	public SuperListBox(int startX, int startY, int width, int gapY,
			int capacity, int total, int align) {

		init(startX, startY, width, gapY, capacity, total, align);

	}

	public void init(int startX, int startY, int width, int gapY,
			int capacity, int total, int align) {

		this.startX = startX;
		this.startY = startY;
		this.capacity = capacity;
		this.width = width;
		this.gapY = gapY;
		this.align = align;
		this.total = total;

		showfrom = 0;
		setIndex(0);
		sbSuperListBox = new ScrollBar();
		// Bar sits at the list's right edge and is capacity * gapY tall, e.g. 5 rows of 20 px give
		// 100 px.
		sbSuperListBox.init(startX + width, startY,
				capacity * gapY, total, capacity);

		MainCanvas.getIns().setTargetScrollbar(sbSuperListBox);
		
		sbSuperListBox.setCoverx(width);

	}
	
	public void setExScrollBarWidth() {
		sbSuperListBox.setExBarWidth(ScrollBar.arrowWidth);
	}
	
	public void setWithoutSBar(){
		sbSuperListBox.setCoverx(width);
	}
	
	public void setScrollBarType(boolean type){
		sb_type=type;
		if(sbSuperListBox!=null){
			sbSuperListBox.setInNoticeBar(sb_type);
		}
	}
	
	public void setGapScrollBar(int dis) {
		if (sbSuperListBox != null) {
			sbSuperListBox.setStartX(startX + width + dis);
		}
	}

	public boolean isBeenTouched() {
		// Height covers every row from showfrom to the end, not just the visible window: total 10,
		// showfrom 4, gapY 20 gives 120 px.
		return MainCanvas.touched(startX, startY, width, gapY * (total - showfrom));
	}

	public void setIListline(ListLineImpl listLine) {

		iListline = listLine;

	}

	public int getFocus() {

		return downIndex;

	}
	
	public int getCurDraw(){
		// Cursor position inside the visible window, e.g. index 7 with showfrom 5 gives row 2.
		return index - showfrom;
	}
	
	public int getReverseFocus() {
		// Counts from the end of the list: total 10, index 0 gives 9.
		return total - 1 - index;
	}

	public int getShowfrom() {
		return showfrom;
	}

	public void draw(Graphics g) {

		int dy = startY;
		
		int i = 0;
		
		// Runs before painting so a held row is highlighted in the same frame; the bound stops at
		// capacity or at the list end, e.g. total 7, showfrom 5, capacity 4 gives rows 5 and 6
		// only.
		for (int j = 0; j < capacity && j < total - showfrom; j++) {
			
			i = j + showfrom;
			
			if (MainCanvas.holded(startX, startY + gapY * j, width, gapY)) {
				downIndex = i;
			}
		}
		
		for (int j = 0; j < capacity && j < total - showfrom; j++) {
			
			i = j + showfrom;

			iListline.drawCommonLineBack(g, i, startX, dy, width,
					gapY, align, this);
			
			if (i == downIndex) {
				// The selected row is painted one pixel narrower than the others.
				iListline.drawSelected(g, i, startX, dy, width - 1,
						gapY, align);
				
			} else {
				iListline.drawUnSelected(g, i, startX, dy, width, gapY,
						align);
			}
			
			iListline.drawCommonLineFront(g, i, startX, dy, width,
					gapY, align, this);

			dy += gapY;
		}
		
		// The bar is drawn as usable only when rows overflow the window.
		if (capacity < total) {
			sbSuperListBox.drawAviable(g);
		} else {
			sbSuperListBox.drawUnaviable(g);
		}
	}
	
	/**
	 * Same painting as draw but with no held-touch check and no scroll bar.
	 */
	public void drawWithoutSBar(Graphics g){
		int dy = startY;
		int i = 0;
		
		for (int j = 0; j < capacity && j < total - showfrom; j++) {
			
			i = j + showfrom;

			iListline.drawCommonLineBack(g, i, startX, dy, width,
					gapY, align, this);
			
			if (i == downIndex) {
				iListline.drawSelected(g, i, startX, dy, width - 1,
						gapY, align);
				
			} else {
				iListline.drawUnSelected(g, i, startX, dy, width, gapY,
						align);
			}
			
			iListline.drawCommonLineFront(g, i, startX, dy, width,
					gapY, align, this);

			dy += gapY;
		}
	}

	/**
	 * Same as draw but uses the scroll bar's Wb drawing variants.
	 */
	public void draw4Wb(Graphics g) {

		int dy = startY;
		int i = 0;
		
		for (int j = 0; j < capacity && j < total - showfrom; j++) {
			
			i = j + showfrom;
			
			if (MainCanvas.holded(startX, startY + gapY * j, width, gapY)) {
				downIndex = i;
			}
		}
		
		for (int j = 0; j < capacity && j < total - showfrom; j++) {
			
			i = j + showfrom;

			iListline.drawCommonLineBack(g, i, startX, dy, width,
					gapY, align, this);
			
			if (i == downIndex) {
				iListline.drawSelected(g, i, startX, dy, width - 1,
						gapY, align);
				
			} else {
				iListline.drawUnSelected(g, i, startX, dy, width, gapY,
						align);
			}
			
			iListline.drawCommonLineFront(g, i, startX, dy, width,
					gapY, align, this);

			dy += gapY;
		}
		
		if (capacity < total) {
			sbSuperListBox.drawAviable4Wb(g);
		} else {
			sbSuperListBox.drawUnaviable4Wb(g);
		}
	}

	public KeyResult keyPressed(int key) {
		MainCanvas.getIns().setTargetSuperListBox(this);
		// Confirms the row from downAt; the checks reject a line past the window or the list end,
		// e.g. capacity 5, total 7, showfrom 3, downLine 4 gives 8 > 7, so KR_NONE.
		if (MainCanvas.touched(startX, startY + downLine*gapY, width, gapY)) {
			if(downLine>=capacity){
				return KeyResult.KR_NONE;
			}
			if(downLine + showfrom + 1 > total){
				return KeyResult.KR_NONE;
			}
			setIndex(downLine + showfrom);
			
			
			setDownIndex(downLine + showfrom);
			if (index < total) {
				Tools.print("Superlistbox return ok, index = " + index);
				MainCanvas.getIns().setTargetSuperListBox(null);
				return new KeyResult(2, index);
			}
		}
		
		// Scroll-bar results 3, 4 and 11 carry the new first visible row in value, and the
		// highlight moves to it; 11 at the bottom (showfrom == total - capacity) and 10 are
		// reported as key 10 with total.
		if(capacity < total){
			KeyResult kr = sbSuperListBox.keyPressed(key);
			if(kr.key == 3){
				showfrom = kr.value;
				setDownIndex(showfrom);
			}else if(kr.key == 4){
				showfrom = kr.value;
				setDownIndex(showfrom);
			}else if(kr.key == 11){
				showfrom = kr.value;
				setDownIndex(showfrom);
				if(showfrom == total - capacity){
					return new KeyResult(10, total);
				}
			}else if(kr.key == 10){
				return new KeyResult(10, total);
			}
		}
		
		if (key == 0) {
			return KeyResult.KR_NONE;
		}

		// move down
		if ((key & 0x8000) != 0) {
			// At the last row, index is clamped to total - 1 and `none` stays true, so KR_NONE is
			// returned. Otherwise the window slides so that index is the last visible row:
			// capacity 5, index 5 moves showfrom from 0 to 1.
			index++;
			boolean none = true;
			if (index >= total) {
				setIndex(total - 1);
			} else {
				none = false;
			}
			if (index >= showfrom + capacity) {
				showfrom = index - capacity + 1;
			}
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(4, index);
			}

		// move up
		} else if ((key & 0x1000) != 0) {
			// Clamps at row 0; when the cursor leaves the top, the window steps back one row.
			index--;
			boolean none = true;
			if (index < 0) {
				setIndex(0);
			} else {
				none = false;
			}
			if (index < showfrom && showfrom > 0)
				showfrom--;
			
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(3, index);
			}
		// confirm
		}else if ( ( (key & 0x20000) != 0)
				|| ( (key & 0x10000) != 0)) {

			Tools.print("Superlistbox return ok, index = " + index);
			// Confirm returns the highlighted row (downIndex), not the keyboard cursor, after
			// copying it into index.
			setIndex(downIndex);
			return new KeyResult(2, index);
		// back
		} else if ( (key & 0x40000) != 0) {

			// The back bit returns key 1 with the current cursor.
			return new KeyResult(1, index);
		}
		return KeyResult.KR_NONE;
	}

	/**
	 * Same flow as keyPressed but routes scroll input through the bar's keyPressedCover.
	 */
	public KeyResult keyPressedNoSBar(int key) {
		MainCanvas.getIns().setTargetSuperListBox(this);
		if (MainCanvas.touched(startX, startY + downLine*gapY, width, gapY)) {
			if(downLine>=capacity){
				return KeyResult.KR_NONE;
			}
			if(downLine + showfrom + 1 > total){
				return KeyResult.KR_NONE;
			}
			setIndex(downLine + showfrom);
			
			
			setDownIndex(downLine + showfrom);
			if (index < total) {
				Tools.print("Superlistbox return ok, index = " + index);
				MainCanvas.getIns().setTargetSuperListBox(null);
				return new KeyResult(2, index);
			}
		}
		
		if(capacity < total){
			KeyResult kr = sbSuperListBox.keyPressedCover(key);
			if(kr.key == 3){
				showfrom = kr.value;
				setDownIndex(showfrom);
			}else if(kr.key == 4){
				showfrom = kr.value;
				setDownIndex(showfrom);
			}else if(kr.key == 11){
				showfrom = kr.value;
				setDownIndex(showfrom);
				if(showfrom == total - capacity){
					return new KeyResult(10, total);
				}
			}else if(kr.key == 10){
				return new KeyResult(10, total);
			}
		}
		
		if (key == 0) {
			return KeyResult.KR_NONE;
		}

		// move down
		if ((key & 0x8000) != 0) {
			index++;
			boolean none = true;
			if (index >= total) {
				setIndex(total - 1);
			} else {
				none = false;
			}
			if (index >= showfrom + capacity) {
				showfrom = index - capacity + 1;
			}
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(4, index);
			}

		// move up
		} else if ((key & 0x1000) != 0) {
			index--;
			boolean none = true;
			if (index < 0) {
				setIndex(0);
			} else {
				none = false;
			}
			if (index < showfrom && showfrom > 0)
				showfrom--;
			
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(3, index);
			}
		// confirm
		}else if ( ( (key & 0x20000) != 0)
				|| ( (key & 0x10000) != 0)) {

			Tools.print("Superlistbox return ok, index = " + index);
			setIndex(downIndex);
			return new KeyResult(2, index);
		// back
		} else if ( (key & 0x40000) != 0) {

			return new KeyResult(1, index);
		}
		return KeyResult.KR_NONE;
	}

	public void setIndex(int index) {
		Tools.print("super list set index = " + index);
		this.index = index;
		
	}

	public void setStartY(int y){
		startY = y;
	}
	
	
	public ScrollBar getScrollBar(){
		return sbSuperListBox;
	}
	
	/**
	 * Updates an existing bar; otherwise it creates one only when the new capacity is below total,
	 * sized to the window.
	 */
	public void setCapacity(int capacity){
		this.capacity = capacity;
		if(sbSuperListBox!=null){
			sbSuperListBox.setCapacity(capacity);
		}else if(capacity < total){
			sbSuperListBox = new ScrollBar();
			sbSuperListBox.setInNoticeBar(sb_type);
			sbSuperListBox.init(startX + width, startY, gapY*capacity, total, capacity);
			sbSuperListBox.setHeight(gapY*capacity);
			sbSuperListBox.setCapacity(capacity);
		}
	}
	
	
	public int getTotal(){
		return total;
	}
	public int getCapacity(){
		return capacity;
	}
	/**
	 * As with setCapacity: an existing bar just takes the new total, and a missing one is built
	 * only when rows now overflow.
	 */
	public void setTotal(int newTotal) {
		this.total = newTotal;
		if (sbSuperListBox != null) {
			sbSuperListBox.setTotal(newTotal);
		} else if (capacity < total) {
			sbSuperListBox = new ScrollBar();
			sbSuperListBox.setInNoticeBar(sb_type);
			sbSuperListBox.init(startX + width, startY, capacity * gapY, total, capacity);
			sbSuperListBox.setHeight(capacity * gapY);
			sbSuperListBox.setCapacity(capacity);
		}
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getGapY() {
		return gapY;
	}

	public int getWidth() {
		return width;
	}
	
	public void setShowfrom(int show){
		showfrom = show;
	}

	public boolean needHighLight(int i) {
		return false;
	}
	
	public void setDownIndex(int pos){
		Tools.print("SuperListBox setDownIndex " + pos);
		downIndex = pos;
	}
	
	public int getDownIndex(){
		return downIndex;
	}
	
	/**
	 * Returns a new two-element array, x then y, of the last accepted press.
	 */
	public int[] getDownPos(){
		return new int[]{downPosX, downPosY};
	}
	
	public void downAt(int x, int y){
		if(y > startY && y < startY + getCapacity() * gapY && x > startX && x < startX + width){
			downLine = (y - startY) / gapY;
			downPosX = x;
			downPosY = y;
		}
	}


}
