/*
 * Shows a window of up to capacity rows from a list of total rows, starting at row showfrom, and
 * hands each row's painting to the ListLineImpl2nd given to setIListline, which must be set before
 * any draw call. Touch input is tied to the row slot that downAt records, paging goes through a
 * ScrollBar when rows overflow the window, and key bits move the focus index while showfrom
 * follows it. downIndex marks the row painted as selected, and results come back as numbered
 * KeyResult codes.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SuperListBox2nd {
	int startX;
	int startY;
	/**
	 * capacity is the number of rows visible at once; total is the number of rows in the whole
	 * list.
	 */
	int capacity;
	int total;
	int width;
	/**
	 * Row height in pixels; visible slot j is drawn at startY + j * gapY.
	 */
	int gapY;
	int align;
	int barStartX;
	int barStartY;
	ScrollBar sbSuperListBox;
	boolean needBar;
	boolean sb_type = false; // true:in notebar; false:without in notebar
	
	private ListLineImpl2nd iListline;
	private int index;
	/**
	 * Absolute row painted as selected; separate from index, which is the key focus.
	 */
	private int downIndex = 0;
	/**
	 * Absolute index of the first visible row.
	 */
	int showfrom;
	/**
	 * Visible slot (0-based) of the last press, set by downAt.
	 */
	int downLine;
	
	public SuperListBox2nd(int startX, int startY, int width, int gapY, int capacity, int total, int align) {
		init(startX, startY, width, gapY, capacity, total, align);
	}

	/**
	 * Resets focus and scroll to the top and always builds a new scroll bar at x = startX + width,
	 * as tall as the visible rows (capacity 5, gapY 20 gives 100), and registers it with
	 * MainCanvas.
	 */
	public void init(int startX, int startY, int width, int gapY, int capacity, int total, int align) {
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
		sbSuperListBox.init(startX + width, startY, capacity * gapY, total, capacity);
		MainCanvas.getIns().setTargetScrollbar(sbSuperListBox);
		sbSuperListBox.setCoverx(width);
	}
	
	public void setExScrollBarWidth() {
		sbSuperListBox.setExBarWidth(ScrollBar.arrowWidth);
	}
	
	public void setWithoutSBar() {
		sbSuperListBox.setCoverx(width);
	}
	
	public void setScrollBarType(boolean type) {
		this.sb_type = type;
		if (sbSuperListBox != null) {
			sbSuperListBox.setInNoticeBar(sb_type);
		}
	}
	
	public void setGapScrollBar(int dis) {
		if (sbSuperListBox != null) {
			sbSuperListBox.setStartX(startX + width + dis);
		}
	}
	
	/**
	 * The height covers every row from showfrom to the end, not just the capacity rows on screen.
	 */
	public boolean isBeenTouched() {
		return MainCanvas.touched(startX, startY, width, gapY * (total - showfrom));
	}
	
	public void setIListline(ListLineImpl2nd listLine) {
		this.iListline = listLine;
	}

	public int getFocus() {
		return index;
	}

	public int getCurDraw() {
		// Slot of the focus inside the window; it is negative or at least capacity when the focus
		// is scrolled out.
		return (index - showfrom);
	}

	public int getReverseFocus() {
		// Focus counted from the end: total 10, index 2 gives 7.
		return (total - 1 - index);
	}

	public int getShowfrom() {
		return showfrom;
	}

	public void draw(Graphics g) {
		int i, j = 0;
		int dy = startY;
		
		// Both loops stop at the last row when the list ends inside the window: total 7, showfrom
		// 4, capacity 5 covers rows 4 to 6. This first pass moves downIndex to whichever visible
		// row is being held.
		for (j = 0; j < capacity && j < total - showfrom; j++) {
			i = j + showfrom;
			if (MainCanvas.holded(startX, startY + gapY * j,
					width, gapY)) {
				downIndex = i;
			}
		}
		
		for (j = 0; j < capacity && j < total - showfrom; j++) {
			i = j + showfrom;
			// Each row is painted in layers: common back, then selected or unselected, then common
			// front; the selected layer gets width - 1.
			iListline.draw2ndCommonLineBack(g, i, startX, dy, width, gapY, align, this);
			if (i == downIndex) {
				iListline.draw2ndSelected(g, i, startX, dy, width-1, gapY, align);
			}
			else {
				iListline.draw2ndUnSelected(g, i, startX, dy, width, gapY, align);
			}
			iListline.draw2ndCommonLineFront(g, i , startX, dy, width, gapY, align, this);
			dy += gapY;
		}
		// The bar is drawn as active only when rows overflow the window.
		if (capacity < total) {
			sbSuperListBox.drawAviable(g);
		}
		else {
			sbSuperListBox.drawUnaviable(g);
		}
	}
	
	/**
	 * Same painting without the hold check, so downIndex changes only through setDownIndex.
	 */
	public void drawWithoutSBar(Graphics g) {
		int i, j = 0;
		int dy = startY;
		for (j = 0; j < capacity && j < total - showfrom; j++) {
			i = j + showfrom;
			iListline.draw2ndCommonLineBack(g, i, startX, dy, width, gapY, align, this);
			if (i == downIndex) {
				iListline.draw2ndSelected(g, i, startX, dy, width-1, gapY, align);
			}
			else {
				iListline.draw2ndUnSelected(g, i, startX, dy, width, gapY, align);
			}
			iListline.draw2ndCommonLineFront(g, i , startX, dy, width, gapY, align, this);
			dy += gapY;
		}
	}
	
	/**
	 * Same as draw but uses the scroll bar's 4Wb drawing calls.
	 */
	public void draw4Wb(Graphics g) {
		int i, j = 0;
		int dy = startY;
		
		for (j = 0; j < capacity && j < total - showfrom; j++) {
			i = j + showfrom;
			if (MainCanvas.holded(startX, startY + gapY * j,
					width, gapY)) {
				downIndex = i;
			}
		}
		
		for (j = 0; j < capacity && j < total - showfrom; j++) {
			i = j + showfrom;
			iListline.draw2ndCommonLineBack(g, i, startX, dy, width, gapY, align, this);
			if (i == downIndex) {
				iListline.draw2ndSelected(g, i, startX, dy, width-1, gapY, align);
			}
			else {
				iListline.draw2ndUnSelected(g, i, startX, dy, width, gapY, align);
			}
			iListline.draw2ndCommonLineFront(g, i , startX, dy, width, gapY, align, this);
			dy += gapY;
		}
		if (capacity < total) {
			sbSuperListBox.drawAviable4Wb(g);
		}
		else {
			sbSuperListBox.drawUnaviable4Wb(g);
		}
	}
	
	/**
	 * Checks in order: a release on the pressed row, the scroll bar, the key bits, then a release
	 * anywhere else on screen.
	 */
	public KeyResult keyPressed(int keyCode) {
		MainCanvas.getIns().setTarget2ndSuperListBox(this);
		int startTouchY = startY + downLine * gapY;
		if (MainCanvas.getIns().isPointerReleasedInBox(startX, startTouchY,
				width, gapY, false)) {
			// Presses outside the window or past the last row are ignored: total 7, showfrom 4,
			// downLine 3 gives 3 + 4 + 1 = 8 > 7.
			if (downLine >= capacity) {
				return KeyResult.KR_NONE;
			}
			if (downLine + showfrom + 1 > total) {
				return KeyResult.KR_NONE;
			}
			setIndex(downLine + showfrom);
			setDownIndex(downLine + showfrom);
			if (index < total) {
				Tools.print("Superlistbox return ok, index = " + index);
				MainCanvas.getIns().setTarget2ndSuperListBox(null);
				return new KeyResult(2, index);
			}
		}
		
		// The scroll bar handles input only when rows overflow. Codes 3, 4 and 11 move the window
		// and put downIndex on its new first row.
		if (capacity < total) {
			KeyResult kr = sbSuperListBox.keyPressed(keyCode);
			if (kr.key == 3) {
				showfrom = kr.value;
				setDownIndex(showfrom);
			} else if (kr.key == 4) {
				showfrom = kr.value;
				setDownIndex(showfrom);
			} else if (kr.key == 11) {// click to updating page
				showfrom = kr.value;
				setDownIndex(showfrom);
				// Code 11 returns code 10 with total once the window reaches the last page.
				if (showfrom == total - capacity) {
					return new KeyResult(10,
							total);
				}
			} else if (kr.key == 10) {
				return new KeyResult(10,
						total);
			}
		}

		// 0x8000 moves the focus down. At the end it clamps to total - 1 and returns nothing.
		// Otherwise the window scrolls so the focus is the last visible row: capacity 5, showfrom
		// 0, index 5 gives showfrom 1.
		if ((keyCode & 0x8000) != 0) {
			index++;
			boolean none = true;
			if (index >= total) {
				setIndex(total - 1);
			} else {
				none = false;
			}
			if (index >= (showfrom + capacity)) {
				showfrom = index - capacity + 1;
			}
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(4, index);
			}
		} else if ((keyCode & 0x1000) != 0) {
			// 0x1000 moves the focus up. The window steps back one row only when the focus has
			// left its top.
			index--;
			boolean none = true;
			if (index < 0) {
				setIndex(0);
			} else {
				none = false;
			}
			if (index < showfrom) {
				if (showfrom > 0)
					showfrom--;
			}
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(3, index);
			}
		} else if ((keyCode & 0x20000) != 0
				|| (keyCode & 0x10000) != 0) {
			Tools.print("Superlistbox return ok, index = " + index);
			// Confirming selects the highlighted downIndex row, not the key focus.
			setIndex(downIndex);
			return new KeyResult(2, index);
		} else if ((keyCode & 0x40000) != 0) {
			return new KeyResult(1, index);
		}

		KeyResult touchRet;
		// A release anywhere else returns code 1 and resets Canvas.downY.
		if (MainCanvas.getIns().isPointerReleasedInBox(0, 0,
				MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false)) {
			Canvas.downY = -1000;
			touchRet = new KeyResult(1, index);
		} else
			touchRet = (keyCode == 0) ? KeyResult.KR_NONE : KeyResult.KR_NONE;

		return touchRet;
	}
	
	/**
	 * Variant of keyPressed. A row is chosen on touch rather than on release, and presses outside
	 * the rows return code 1 instead of nothing.
	 */
	public KeyResult keyPressedNoSBar(int keyCode) {
		MainCanvas.getIns().setTarget2ndSuperListBox(this);
		int startTouchY = startY + downLine * gapY;
		if (MainCanvas.touched(startX, startTouchY,
				width, gapY)) {
			if (downLine >= capacity) {
				return new KeyResult(1, index);
			}
			if (downLine + showfrom + 1 > total) {
				return new KeyResult(1, index);
			}
			setIndex(downLine + showfrom);
			setDownIndex(downLine + showfrom);
			if (index < total) {
				MainCanvas.getIns().setTarget2ndSuperListBox(null);
				return new KeyResult(2, index);
			}
		}
		
		if (capacity < total) {
			KeyResult kr = sbSuperListBox.keyPressedCoverWithoutKRNone(keyCode);
			if (kr.key == 3) {
				showfrom = kr.value;
				setDownIndex(showfrom);
			} else if (kr.key == 4) {
				showfrom = kr.value;
				setDownIndex(showfrom);
			} else if (kr.key == 11) {// click to updating page
				showfrom = kr.value;
				setDownIndex(showfrom);
				if (showfrom == total - capacity) {
					return new KeyResult(10,
							total);
				}
			} else if (kr.key == 10) {
				return new KeyResult(10, total);
			} else if (kr.key == 1) {
				return new KeyResult(1, index);
			}
		} else {
			// With no overflow, a touch outside the list area returns code 1; touch state is
			// cleared either way.
			if (MainCanvas.touchedNotclean(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT)) {
				// The list area is total * gapY high, since every row fits.
				if (!MainCanvas.touchedNotclean(startX, startY,	width, total * gapY)) {
					Canvas.clearUpAndDown();
					return new KeyResult(1, index);
				}
				Canvas.clearUpAndDown();
			}
		}

		if ((keyCode & 0x8000) != 0) {
			index++;
			boolean none = true;
			if (index >= total) {
				setIndex(total - 1);
			} else {
				none = false;
			}
			if (index >= (showfrom + capacity)) {
				showfrom = index - capacity + 1;
			}
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(4, index);
			}
		} else if ((keyCode & 0x1000) != 0) {
			index--;
			boolean none = true;
			if (index < 0) {
				setIndex(0);
			} else {
				none = false;
			}
			if (index < showfrom) {
				if (showfrom > 0)
					showfrom--;
			}
			if (capacity < total) {
				sbSuperListBox.updateWidthIndex(showfrom);
			}
			if (!none) {
				return new KeyResult(3, index);
			}
		} else if ((keyCode & 0x20000) != 0
				|| (keyCode & 0x10000) != 0) {
			setIndex(downIndex);
			return new KeyResult(2, index);
		} else if ((keyCode & 0x40000) != 0) {
			return new KeyResult(1, index);
		}

		return (keyCode == 0) ? KeyResult.KR_NONE : KeyResult.KR_NONE;
	}

	public void setIndex(int index) {
		Tools.print("super list set index = " + index);
		this.index = index;
	}

	public void setStartY(int y) {
		startY = y;
	}

	public ScrollBar getScrollBar() {
		return sbSuperListBox;
	}

	/**
	 * Creates a scroll bar only when none exists and rows now overflow. Because init always builds
	 * one, this path is reached only after the protected constructor.
	 */
	public void setCapacity(int capacit) {
		capacity = capacit;
		if (sbSuperListBox != null) {
			sbSuperListBox.setCapacity(capacit);
		} else {
			if (capacity < total) {
				sbSuperListBox = new ScrollBar();
				sbSuperListBox.setInNoticeBar(sb_type);
				sbSuperListBox.init(startX + width, startY, gapY * capacit, total, capacit);
				sbSuperListBox.setHeight(gapY * capacit);
				sbSuperListBox.setCapacity(capacit);
			}
		}
	}

	public int getTotal() {
		return total;
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * Same lazy scroll bar creation as setCapacity, using the current capacity.
	 */
	public void setTotal(int tot) {
		total = tot;
		if (sbSuperListBox != null) {
			sbSuperListBox.setTotal(tot);
		} else {
			if (capacity < total) {
				sbSuperListBox = new ScrollBar();
				sbSuperListBox.setInNoticeBar(sb_type);
				sbSuperListBox.init(startX + width, startY, capacity * gapY, total, capacity);
				sbSuperListBox.setHeight(capacity * gapY);
				sbSuperListBox.setCapacity(capacity);
			}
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

	/**
	 * Leaves geometry at zero and sbSuperListBox null until setCapacity or setTotal create it.
	 */
	protected SuperListBox2nd() {
		showfrom = 0;
		setIndex(0);
	}

	public void setShowfrom(int show) {
		showfrom = show;
	}

	/**
	 * Returns false for every row.
	 */
	public boolean needHighLight(int row) {
		return false;
	}

	public void setDownIndex(int idx) {
		Tools.print("SuperListBox setDownIndex " + idx);
		downIndex = idx;
	}

	public int getDownIndex() {
		return downIndex;
	}

	/**
	 * Bounds are exclusive, so a press exactly on startY or on the left edge is ignored and
	 * downLine keeps its old value. Example: startY 40, gapY 20, y 75 gives downLine 1.
	 */
	public void downAt(int x, int y) {
		if (y > startY && y < startY + getCapacity() * gapY && x > startX
				&& x < startX + width) {
			downLine = (y - startY) / gapY;
		}
	}
}
