/*
 * Draws and drives a backpack grid of five tabs, each holding 30 slots laid out as 6 columns by 5
 * rows, where a pack index is tab × 30 + slot. A single shared instance holds the selected tab and
 * slot. keyPressed hit-tests pointer presses on tab markers, arrows and slots, asks the engine for
 * item details when a slot gains focus, and reports picks as KeyResult codes. goMoving starts a
 * move mode: movingTab and movingFocus track a target slot while the original selection stays, and
 * confirming sends a move request between the two indexes. draw paints the grid, and drawFlow
 * paints the focused item's tooltip on top.
 */
package com.quadator.widget;

import com.quadator.modao.GameEngine;
import com.quadator.modao.ImageManager;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.PItem;
import com.quadator.modao.Role;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemsGridNew {
	/**
	 * These layout values are static but are set only by the constructor, so they read zero until
	 * getIns() first builds the instance.
	 */
	public static int itemNumOffX;
	public static short tabStartX;
	public static short tabStartY;
	public static short tabGapX;
	public static short itembackW;
	public static short itembackH;
	public static short itemStartX;
	public static short itemStartY;
	public static short itemsGapX;
	public static short itemsGapY;
	public static int itemOffX;
	public static int itemOffY;
	public static int petOffX;
	public static int petOffY;
	public static Image imgFlagNew = Tools
			.loadImageCommon("/res/pic/newUI/packUI/equipFlag.png");
	public static Image imgLock = Tools.loadImage("/res/pic/lock.png");

	/**
	 * Picks a 48×48 frame from the imgFlagPack strip by its x offset: normal is 0, selected is 96,
	 * and any other state, such as locked, is 48.
	 */
	public static void drawItemBg(Graphics g, int state, int dx, int dy) {
		if (state == ITEM_BG_NORMAL) {
			Tools.drawImage(g, imgFlagPack, 0, 0, 48, 48, dx, dy);
		} else if (state == ITEM_BG_SELECT) {
			Tools.drawImage(g, imgFlagPack, 96, 0, 48, 48, dx, dy);
		} else {
			Tools.drawImage(g, imgFlagPack, 48, 0, 48, 48, dx, dy);
		}
	}

	/**
	 * Loads the pet frame strip on first use. Normal and locked frames are 42×42 at x 0 and 42,
	 * while the selected frame is 50×50 at x 84, drawn 4 pixels up and left so it stays centred on
	 * the same 42×42 cell.
	 */
	public static void drawPetBkBg(Graphics g, int state, int dx, int dy) {
		if (imgPetbkFlag == null) {
			imgPetbkFlag = Tools.loadImage("/res/pic/petBkFlag.png");
		}
		if (state == ITEM_BG_NORMAL) {
			Tools.drawImage(g, imgPetbkFlag, 0, 0, 42, 42, dx, dy);
		} else if (state == ITEM_BG_SELECT) {
			Tools.drawImage(g, imgPetbkFlag, 84, 0, 50, 50, dx - 4, dy - 4);
		} else {
			Tools.drawImage(g, imgPetbkFlag, 42, 0, 42, 42, dx, dy);
		}
	}

	public static int ITEM_BG_NORMAL = 0;
	public static int ITEM_BG_SELECT = 1;
	public static int ITEM_BG_LOCKED = 2;
	/**
	 * Shared instance, built lazily by getIns().
	 */
	static ItemsGridNew instance;
	/**
	 * Selected slot (0–29) and its tab (0–4); during a move these keep the slot the move started
	 * from.
	 */
	public int cursel;
	public int curtab;
	private boolean focused;

	private boolean isMoving;
	/**
	 * Target slot and tab while a move is in progress; goMoving starts both at the current
	 * selection.
	 */
	public int movingFocus;
	public int movingTab;

	Image imgItemTab = Tools.loadImageCommon("/res/pic/newUI/jianlingItemTab.png");
	static Image m_imgDefault = null;
	public GameEngine ge;
	public int arrowLeftStartX;
	public int arrowRightStartX;
	public int arrowStartY;
	/**
	 * Slots per tab; every pack index is tab × 30 + slot.
	 */
	public static int ITEMS_PER_PAGE = 30;
	public static int ITEMS_ALL ;
	public static Image imgPetbkFlag;
	public static Image imgFlagPack=Tools.loadImageCommon("/res/pic/newUI/itemFlag.png");
	public static Image imgArrow;
	static{
		// Runs after ITEMS_PER_PAGE is initialised, giving 30 × 4 = 120.
		ITEMS_ALL=ITEMS_PER_PAGE*4;
		imgArrow=Tools.loadImageCommon("/res/pic/newUI/arrow.png");
	}

	/**
	 * Fixes the layout relative to the canvas centre. The 24-pixel arrows sit 28 pixels left of
	 * the first column and at itemStartX + 297, just right of the sixth column. They are at
	 * itemStartY + 110, which centres them on the middle of the five rows.
	 */
	ItemsGridNew() {
		tabStartX = (short) (MainCanvas.CENTER_X+476);
		tabStartY = (short) (MainCanvas.CENTER_Y+428);
		tabGapX = 49;
		itembackW = 48;
		itembackH = 48;
		itemStartX = (short) (MainCanvas.CENTER_X+432);
		itemStartY = (short) (MainCanvas.CENTER_Y+176);
		itemsGapX = 49;
		itemsGapY = 49;
		itemOffX = 13;
		itemOffY = 13;
		itemNumOffX = 32;
		petOffX = 7;
		petOffY = 7;
		arrowLeftStartX = itemStartX - 4 - 24;
		arrowRightStartX = itemStartX + itemsGapX * 6 - 1 + 4;
		arrowStartY = itemStartY + itemsGapY * 2
				+ 24
				- 12;
	}

	public static ItemsGridNew getIns() {
		if (instance == null)
			instance = new ItemsGridNew();
		return instance;
	}

	public void setGe(GameEngine ge) {
		this.ge = ge;
	}

	/**
	 * Returns the first slot among all five tabs holding this id, or -1 if there is
	 * none.
	 */
	public int getItemPos(int id) {
		// Scans 150 slots (5 tabs × 30) in index order and stops at the first match, so a
		// duplicate id yields its lowest index.
		int desPos = -1;
		for (int i = 0; i < ITEMS_PER_PAGE * 5; i++) {
			PItem pi = GameEngine.getChar().getPack(i);
			if (pi != null && pi.m_id == id) {
				desPos = i;
				break;
			}
		}
		return desPos;
	}

	public void setFocused(boolean b) {
		this.focused = b;
		isMoving = false;
	}

	public void initFocus() {
		cursel = 0;
		curtab = 0;
		queryItem(0);
	}

	/**
	 * Moves the selection to the slot holding the item id; e.g. index 67 gives tab 2, slot 7. Does
	 * nothing when the id is absent.
	 */
	public void setFoucs(int id) {
		int guideItem = getIns().getItemPos(id);
		if (guideItem != -1) {
			int tab = guideItem / ITEMS_PER_PAGE;
			int pos = guideItem % ITEMS_PER_PAGE;
			cursel = pos;
			curtab = tab;
			queryItem(guideItem);
		}
	}

	/**
	 * Requests the slot's detail info if it is not yet fetched, and separately the item
	 * description when the item is loaded but lacks one; an empty slot sends no request.
	 */
	void queryItem(int index) {
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(index);
		if (pi != null) {
			if (isQueryInfo(pi)) {
				ge.reqInfoPack(index);
			}
			if (pi.m_item != null && pi.m_item.m_desc == null) {
				ge.reqItemDesc(pi.m_id);
			}

		}

	}

	public boolean isQueryInfo(PItem pi) {
		return pi != null && !pi.isQuery();
	}

	/**
	 * Tabs 2 to 4 depend on pack 1 being open; a locked tab also shows a scroll tip.
	 */
	private boolean isTabLocked(int tab) {
		if (tab >= 2 && !GameEngine.getChar().isOpenPack(1)) {
			ge.addScrollTip("该行囊尚未开启！");
			return true;
		}
		return false;
	}

	public KeyResult keyPressed(){
		// Each tab hit zone is tabGapX wide and 20 high, shifted left by (49 − 10) / 2 = 19 so the
		// 10-pixel tab marker sits near its centre.
		for (int i = 0; i < 5; i++) {
			if (ge.SetPointKeyPos(tabStartX-(tabGapX-10)/2+ tabGapX * i, tabStartY,
					tabGapX, 20, false)) {
				if (i >= 2) {
					Role r = GameEngine.getChar();
					if (!r.isOpenPack(1)) {
						ge.addScrollTip("该行囊尚未开启！");
						return KeyResult.KR_NONE;
					}
				}
				// Outside move mode a tab switch resets the selection to slot 0. In move mode only
				// the target changes, so the original selection is kept.
				if (!isMoving) {
					curtab = i;
					cursel = 0;
					queryItem(ITEMS_PER_PAGE * i);

				} else {
					movingFocus = 0;
					movingTab = i;
					queryItem(ITEMS_PER_PAGE * i);
				}
			}
		}
		// The left arrow checks the tab it would land on, wrapping 0 to 4, and refuses if that tab
		// is locked; e.g. from tab 0 it checks tab 4.
		if(ge.SetPointKeyPos(arrowLeftStartX, arrowStartY, 24, 24, false)){
			int cur = isMoving ? movingTab : curtab;
			if (isTabLocked(cur == 0 ? 4 : cur - 1)) {
				return KeyResult.KR_NONE;
			}
			if (!isMoving) {
				curtab--;
				if (curtab < 0) {
					curtab = 4;
				}
			} else {
				movingFocus = 0;
				movingTab--;
				if (movingTab < 0) {
					movingTab=4;
				}
			}

		}
		if(ge.SetPointKeyPos(arrowRightStartX, arrowStartY, 24, 24, false)){
			int cur = isMoving ? movingTab : curtab;
			if (isTabLocked(cur == 4 ? 0 : cur + 1)) {
				return KeyResult.KR_NONE;
			}
			if (!isMoving) {
				curtab++;
				if (curtab > 4) {
					curtab = 0;
				}
			} else {
				movingFocus = 0;
				movingTab++;
				if (movingTab > 4) {
					movingTab = 0;
				}
			}
		}
		// Slot i sits at column i % 6 and row i / 6; e.g. i = 14 is column 2, row 2.
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			if (ge.SetPointKeyPos(itemStartX + i % 6 * itemsGapX, itemStartY
					+ (i / 6 * itemsGapY), itembackW, itembackW, false)) {
				// A first tap on a slot selects it and returns code 5. A second tap on the already
				// selected slot returns code 2 as a confirm.
				if (!isMoving) {
					if (cursel != i) {
						cursel = i;
						queryItem(curtab*ITEMS_PER_PAGE+cursel);
						return new KeyResult(5, curtab*ITEMS_PER_PAGE+cursel);
					} else {
						return new KeyResult(2, curtab*ITEMS_PER_PAGE+cursel);
					}
				} else {
					// In move mode a first tap picks the target. Tapping the same target again
					// sends the move with the original index, and the target then becomes the new
					// selection.
					if (movingFocus != i) {
						movingFocus = i;
						queryItem(movingTab*ITEMS_PER_PAGE+movingFocus);
					} else {
						ge.reqMoveItem(movingTab*ITEMS_PER_PAGE+movingFocus, curtab*ITEMS_PER_PAGE+cursel);
						cursel = i;
						curtab = movingTab;
						isMoving = false;
					}
				}
			}
		}
		// Key 65536 confirms: it reports code 2, or in move mode sends the move without changing
		// the selection. Key 262144 reports code 1, or cancels move mode.
		if (ge.press(65536)) {
			if (!isMoving)

				return new KeyResult(2, curtab*ITEMS_PER_PAGE+cursel);
			else {
				ge.reqMoveItem(movingTab*ITEMS_PER_PAGE+movingFocus, curtab*ITEMS_PER_PAGE+cursel);
				isMoving = false;

			}
		} else if (ge.press(262144)) {
			if (!isMoving)
				return new KeyResult(1, curtab*ITEMS_PER_PAGE+cursel);
			else
				isMoving = false;
		}

		return KeyResult.KR_NONE;

	}
	/**
	 * Pack index of the active slot: the move target during a move, otherwise the selection.
	 */
	public int getSelect() {
		return isMoving?movingTab*ITEMS_PER_PAGE+movingFocus:curtab*ITEMS_PER_PAGE+cursel;

	}

	public int getCurSel() {
		return cursel;
	}

	public int getTab() {
		return isMoving ? movingTab : curtab;
	}

	public void drawSelectback(Graphics g, int index) {
		int dx = itemStartX + itemsGapX * (index % 6);
		int dy = itemStartY + itemsGapY * (index / 6);
		drawItemBg(g, ITEM_BG_SELECT, dx, dy);
	}

	/**
	 * Starts move mode with the target on the current selection; setFocused ends it.
	 */
	public void goMoving() {
		isMoving = true;
		movingFocus = cursel;
		movingTab = curtab;
	}
	public void draw(Graphics g) {
		int dx = tabStartX;
		int dy = tabStartY;
		boolean selected;
		for (int i = 0; i < 5; i++) {
			selected = false;

			if (!isMoving) {
				if (i == curtab) {
					selected = true;
				}
			} else {
				if (i == movingTab) {
					selected = true;
				}

			}
			// Every tab gets the base marker frame. The highlighted frame at x 10 is laid over it
			// for the current tab and, during a move, for the target tab.
			Tools.drawImage(g, imgItemTab, 0, 0, 10, 10, dx + tabGapX * i, dy);
			if (i == curtab || selected) {
				Tools.drawImage(g, imgItemTab, 10, 0, 10, 10, dx + tabGapX * i,
						dy);
			}

		}
		Tools.drawImage(g, imgArrow, 0, 0, 24, 24, arrowLeftStartX, arrowStartY);
		Tools.drawImage(g, imgArrow, 24, 0, 24, 24, arrowRightStartX, arrowStartY);
		Tools.clipGame(g);

		Role r = GameEngine.getChar();
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			dx = itemStartX + itemsGapX * (i % 6);
			dy = itemStartY + itemsGapY * (i / 6);
			drawItemBg(g, ITEM_BG_NORMAL, dx, dy);
			int curIdx = curtab* ITEMS_PER_PAGE +i;
			if(isMoving){
				curIdx = movingTab*ITEMS_PER_PAGE + i;
			}
			// Slots at or past the role's current pack limit are greyed only on tabs 3 and 4; on
			// lower tabs they draw as normal.
			if (curIdx>= r.getCurPackMaxIdx()) {
				boolean needUnavaible = false;
				if (isMoving) {
					if (movingTab > 2) {
						needUnavaible = true;
					}
				} else {
					if (curtab > 2) {
						needUnavaible = true;
					}
				}
				if(needUnavaible){
					drawItemBg(g, ITEM_BG_LOCKED, dx, dy);	
				}
			}


			// During a move the original selection is highlighted only when the target is on the
			// same tab, and the target gets its own highlight.
			if (i == cursel && focused) {
				if (!isMoving || movingTab == curtab)
					drawSelectback(g, i);
			}
			if (isMoving && i == movingFocus && focused) {

				drawSelectback(g, movingFocus);
			}

			PItem pi = r.getPack(isMoving ? (movingTab* ITEMS_PER_PAGE + i)
					: (curtab* ITEMS_PER_PAGE + i));
			if (pi != null) {
				// Item images resolve lazily on first draw: item data comes from the engine, then
				// the picture once the item reports isOK, so a slot stays blank until then.
				if (pi.m_image == null) {
					pi.m_item = ge.getItem(pi.getID());
					if (pi.m_item.isOK())
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					drawItemImg(g, pi.m_image, itemOffX + dx, itemOffY + dy, 20);
					// The count shows only for stacks above 1, and like the lock icon it draws
					// only once the item image is present.
					if (pi.m_num > 1) {
						GameEngine.drawPItemNum(g, dx - 7, dy + 2, pi.m_num);
					}
					// 绘制锁定标记
					if (pi.m_locked) {
						Tools.drawImage(g, imgLock, dx + 30, dy + 30);
					}
				}
			}
		}
	}

	/**
	 * Draws the tooltip for the active slot in a separate pass, first requesting its info if it is
	 * not yet queried.
	 */
	public void drawFlow(Graphics g) {
		Role r = GameEngine.getChar();
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			int curIdx = curtab* ITEMS_PER_PAGE+i;
			if(isMoving){
				curIdx = movingTab*ITEMS_PER_PAGE+i;
			}
			int dx = itemStartX + itemsGapX * (i % 6);
			int dy = itemStartY + itemsGapY * (i / 6);
			int ind;
			ind=isMoving?movingTab*ITEMS_PER_PAGE + (i):curtab*ITEMS_PER_PAGE + (i);
			PItem pi = r.getPack(ind);
			if(pi!=null){
				if(i==(isMoving?movingFocus:cursel)){
					if (!pi.isQuery()) {
						ge.reqInfoPack(curIdx);
					}
					GameEngine.SimpleItemInfo sinfo = ge.getItemSimpleName(pi);
					// Columns 3 to 5 pass true with a 38-pixel offset; columns 0 to 2 pass false
					// with 42.
					if(i%6>2){
						Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color,
								itemOffX + dx + 38, itemOffY + dy -14, true);
					}else{
						Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color,
								itemOffX + dx + 42, itemOffY + dy - 14, false);
					}
				}
			}
		}
	}

	/**
	 * A null image falls back to a default image that is loaded once. With anchor 20 (TOP | LEFT
	 * in MIDP Graphics), an image wider than 22 pixels is shifted up and left by half the excess
	 * on both axes; e.g. width 32 gives an offset of 5.
	 */
	public static void drawItemImg(Graphics g, Image img, int sx, int sy,
			int anchor) {
		if (img == null) {
			if (m_imgDefault == null) {
				m_imgDefault = Tools.loadImageCommon("/res/item/default.png");
			}
			int imgH = m_imgDefault.getWidth();
			int offset = 0;
			if (imgH > 22 && anchor == 20) {
				offset = (imgH - 22) >> 1;
			}
			g.drawImage(m_imgDefault, sx - offset, sy - offset, anchor);
		} else {
			int imgH = img.getWidth();
			int offset = 0;
			if (imgH > 22 && anchor == 20) {
				offset = (imgH - 22) >> 1;
			}
			g.drawImage(img, sx - offset, sy - offset, anchor);
		}
	}

	/**
	 * True when a pointer release falls inside the whole 294 × 245 grid area (6 × 49 by 5 × 49).
	 */
	public boolean isTouched() {
		return MainCanvas.getIns().isPointerReleasedInBox(itemStartX,
				itemStartY, itemsGapX * 6, itemsGapY * 5,true);
	}
	public boolean isFocused() {
		return focused;
	}
}
