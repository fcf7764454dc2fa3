/*
 * Draws and drives the player's pack as a grid with five tabs of 30 slots each, turning touches
 * and soft keys into selection changes, item info requests and move requests. The single instance
 * comes from getIns, and setGe must run before keyPressed, draw, queryItem or isTouched, since
 * they call ge. A pack index is always tab * 30 + slot. curtab/cursel hold the selection. After
 * goMoving, movingTab/movingFocus hold a second cursor, and drawing and getSelect follow that
 * cursor. Confirming a move sends reqMoveItem with the moving index first and the original
 * selection second.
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

public class ItemsGrid{
	static ItemsGrid instance;
	
	/**
	 * These images load when the class is initialised, before any instance exists.
	 */
	public static Image imgFlag = Tools.loadImage("/res/pic/flag.png");
	public static Image imgLock = Tools.loadImage("/res/pic/lock.png");
	public static Image imgFlagPack = Tools.loadImage("/res/pic/itemFlag2.png");
	Image imgStab = Tools.loadImageCommon("/res/pic/pack/packTab.png");
	
	public static short itemStartX = 407;
	public static short itemStartY = 120;
	public static short itemsGapX = 64;
	public static short itemsGapY = 71;
	
	public static short tabStartX = 408;
	public static short tabStartY = 72;
	public static short tabGapX = 95;
	
	public static short itembackW = 58;
	public static short itembackH = 58;
	
	/**
	 * The grid layout in draw, keyPressed, drawSelectback and isTouched uses these O-prefixed
	 * sizes and gaps. They are assigned only in the constructor when MOBILE_SCREEN is 0.
	 */
	public static short itemsOGapX ;
	public static short itemsOGapY ;
	public static short itemOOffX ;
	public static short itemOOffY ;
	public static short itemONumOffX ;
	public static int itemObackH;
	public static int itemObackW;
	
	/**
	 * There is one label per tab, in tab order. draw reads index 0 to 4.
	 */
	static String[] tabs = {"包裹","行囊","行囊","行囊","行囊"};
	
	//offset
	public static int itemOffX = 18;
	public static int itemOffY = 18;
	public static int petOffX = 12;
	public static int petOffY = 12;
	public static int itemNumOffX = 41;
	
	public static int ITEMS_PER_PAGE = 30;
	/**
	 * 30 slots per page times 5 pages gives 150, so getItemPos scans pack indices 0 to 149.
	 */
	public static int ITEMS_ALL = ITEMS_PER_PAGE*5;
	/**
	 * These are the state codes for drawNItemBg and drawPetBkBg. Any value other than normal or
	 * select is drawn as locked.
	 */
	public static int ITEM_BG_NORMAL = 0;
	public static int ITEM_BG_SELECT = 1;
	public static int ITEM_BG_LOCKED = 2;
	
	//logic
	public GameEngine ge;
	public int cursel;
	public int curtab;
	private boolean focused;
	private boolean isMoving;
	public int movingFocus;
	public int movingTab;
	
	/**
	 * Only screen mode 0 gets a layout here, placed relative to the canvas centre. Other modes
	 * keep the static defaults.
	 */
	ItemsGrid()
	{
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			tabStartX = (short)(MainCanvas.CENTER_X+426);
			tabStartY = (short)(MainCanvas.CENTER_Y+73);
			tabGapX = 68;
			
			itembackW = 58;
			itembackH = 58;
			itemStartX = (short)(MainCanvas.CENTER_X+422);
			itemStartY = (short)(MainCanvas.CENTER_Y+116);
			itemsGapX = 64;
			itemsGapY = 71;
			
			itemOffX = 18;
			itemOffY = 18;
			petOffX = 12;
			petOffY = 12;
			itemNumOffX = 41;
			
			itemsOGapX = 58;
			itemsOGapY = 58;
			itemOOffX = 16;
			itemOOffY = 16;
			itemONumOffX = 34;
			itemObackW = 54;
			itemObackH = 54;
		}
	}
	
	public static Image imgPetbkFlag;
	
	public static void drawItemBack(Graphics g, int dx, int dy)
	{
		// The source rectangle in imgFlag depends on the screen mode. Modes other than 0 and 1
		// draw nothing.
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			Tools.drawImage(g, imgFlag, 174, 0,
					
					itembackW, itembackH, dx, dy);
		}
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			Tools.drawImage(g, imgFlag, 114, 0,
					
				itembackW, itembackH, dx, dy);
		}
	}
	
	public static void drawItemBack2(Graphics g, int dx, int dy)
	{
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			Tools.drawImage(g, imgFlag, 116, 116,
					itembackW, itembackH, dx, dy);
		}
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			Tools.drawImage(g, imgFlag, 76, 76,
					itembackW, itembackH, dx, dy);
		}
	}
	
	public static void drawItemBack3(Graphics g, int dx, int dy)
	{
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			Tools.drawImage(g, imgFlag, 
					//x y w h
					174, 58, itembackW, itembackH,
					//dsx  dsy
					dx, dy);
		}
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			Tools.drawImage(g, imgFlag, 114, 38,
				
					itembackW, itembackH, dx, dy);
		}
	}
	
	/**
	 * Picks one 54x54 frame from the horizontal strip: normal at x 0, locked at x 54, selected at
	 * x 108.
	 */
	public static void drawNItemBg(Graphics g, int state, int x, int y) {
		if(state==ITEM_BG_NORMAL)
		{
			Tools.drawImage(g, imgFlagPack, 0, 0, 54, 54, x, y);
		}
		else if(state==ITEM_BG_SELECT)
		{
			Tools.drawImage(g, imgFlagPack, 108, 0, 54, 54, x, y);
		}
		else
		{
			Tools.drawImage(g, imgFlagPack, 54, 0, 54, 54, x, y);
		}
	}
	
	public static void drawPetBkBg(Graphics g, int state, int x, int y) {
		// The image is loaded on the first call and then reused.
		if(imgPetbkFlag==null)
		{
			imgPetbkFlag = Tools.loadImage("/res/pic/petBkFlag.png");
		}
		if(state==ITEM_BG_NORMAL)
		{
			Tools.drawImage(g, imgPetbkFlag, 0, 0, 42, 42, x, y);
		}
		else if(state==ITEM_BG_SELECT)
		{
			//选中直接变大
			Tools.drawImage(g, imgPetbkFlag, 84, 0, 50, 50, x-4, y-4);
		}
		else
		{
			Tools.drawImage(g, imgPetbkFlag, 42, 0, 42, 42, x, y);
		}
	}
	
	public static void drawPlusSign(Graphics g, int dx, int dy)
	{
		// Draws only in screen mode 0.
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			Tools.drawImage(g, imgFlag, 174, 116, 52, 37, dx, dy);
		}
	}
	
	public static void drawPlusSign2(Graphics g, int dx, int dy)
	{
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			Tools.drawImage(g, imgFlag, 174, 153, 52, 37, dx, dy);
		}
	}
	
	public static ItemsGrid getIns() {
		if (instance == null)
			instance = new ItemsGrid();
		return instance;
	}
	
	public void setGe(GameEngine _ge)
	{
		ge = _ge;
	}
	
	public int getItemPos(int item_id)
	{
		// Scans all 150 indices in order and returns the first match, so with duplicate ids the
		// lowest index wins. Returns -1 if the id is absent.
		for(int i=0; i<ITEMS_ALL;i++)
		{
			PItem pi = GameEngine.getChar().getPack(i);
			if(pi!=null && pi.m_id==item_id)
			{
				return i;
			}
		}
		return -1;
	}
	
	public void setFocused(boolean b) {
		focused = b;
		// Any focus change also cancels a pending move.
		isMoving = false;
	}
	
	public void initFocus()
	{
		cursel = 0;
		curtab = 0;
		queryItem(0);
	}
	
	//让选项卡自己获取道具位置，选中
	public void setFoucs(int id)
	{
		int guideItem = getIns().getItemPos(id);
		// If the id is not in the pack, the current selection is left unchanged.
		if (guideItem != -1) {
			// Example: an item at index 67 gives tab 2 and slot 7.
			int tab = guideItem / ITEMS_PER_PAGE;
			int pos = guideItem % ITEMS_PER_PAGE;
			cursel = pos;
			curtab = tab;
			queryItem(guideItem);
		}
	}

	void queryItem(int index)
	{
		// An empty slot sends no request. Otherwise it asks for slot info if the item is not yet
		// queried, and for a description if the loaded item has none.
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(index);
		if (pi != null) 
		{
			if (isQueryInfo(pi))
			{
				ge.reqInfoPack(index);
			}
			if (pi.m_item != null && pi.m_item.m_desc == null)
			{
				ge.reqItemDesc(pi.m_id);
			}
		}
	}
	
	public boolean isQueryInfo(PItem pi) {
		return pi != null && (pi.isQuery() == false);
	}
	/**
	 * Checks tab hits first, then grid hits, then the press() keys. A tab hit does not return, so
	 * the same call can still go on to match a grid slot. The KeyResult carries a code and the
	 * selected pack index.
	 */
	public KeyResult keyPressed(int key) {
		int tabw=0,tabh=0;
		// In screen modes other than 0 and 1, the tab hit boxes stay 0x0.
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			tabw = 68;
			tabh = 34;
		}
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			tabw = 55;
			tabh = 37;
		}
		//方向改为触摸选中
		for(int i=0;i<5;i++)
		{
			if(ge.SetPointKeyPos(tabStartX+tabGapX*i, tabStartY, tabw, tabh, false))
			{
				// Tabs 2 to 4 all depend on isOpenPack(1). Tabs 0 and 1 always open.
				if(i>=2 && !GameEngine.getChar().isOpenPack(1))
				{
					ge.addScrollTip("该行囊尚未开启！");
					return KeyResult.KR_NONE;
				}
				// When not moving, changing tab resets cursel to 0 and queries the tab's first
				// slot. Example: tab 3 queries index 90.
				if(isMoving==false)
				{
					curtab = i;
					cursel = 0;
					queryItem(ITEMS_PER_PAGE * i);
				}
				else
				{
					movingFocus = 0;
					movingTab = i;
					queryItem(ITEMS_PER_PAGE * i);
				}
			}
		}
		//方向改为触摸移动
		for(int i=0;i<ITEMS_PER_PAGE;i++)
		{
			// Slot i sits at column i % 6 and row i / 6. Example: i = 13 in mode 0 gives x =
			// itemStartX + 58 and y = itemStartY + 116. The box height also uses itemObackW, which
			// equals itemObackH in mode 0.
			if(ge.SetPointKeyPos(itemStartX+itemsOGapX*(i%6), itemStartY+(i/6)*itemsOGapY, itemObackW, itemObackW, false))
			{
				if(isMoving==false)
				{
					// The first tap on a new slot selects it and returns 5. A tap on the already
					// selected slot returns 2.
					if(cursel != i)
					{
						cursel = i;
						queryItem(curtab * ITEMS_PER_PAGE + cursel);
						return new KeyResult(5, curtab * ITEMS_PER_PAGE + cursel);						
					}
					else
					{
						return new KeyResult(2, curtab * ITEMS_PER_PAGE + cursel);
					}
				}
				else
				{
					// While moving, the first tap moves movingFocus. A second tap on the same slot
					// sends the move, ends moving and puts the selection on the tapped slot in
					// movingTab.
					if(movingFocus != i)
					{
						movingFocus = i;
						queryItem(movingTab * ITEMS_PER_PAGE + movingFocus);
					}
					else
					{
						 // 选中状态，接受交换,四个界面的交换通过服务端处理
						ge.reqMoveItem(movingTab
								* ITEMS_PER_PAGE + movingFocus, curtab
								* ITEMS_PER_PAGE + cursel);
						cursel = i;
						curtab =movingTab;
						isMoving = false;
					}
				}
			}
		}
		// While moving, this key and 65536 both confirm the move with the same request. 262144
		// only cancels it.
		if (ge.press(131072)) {
			if(isMoving==false)
			{
				return new KeyResult(8, curtab
						* ITEMS_PER_PAGE + cursel);
			}
			
			//选中状态，接受交换,四个界面的交换通过服务端处理
			ge.reqMoveItem(movingTab
					* ITEMS_PER_PAGE + movingFocus, curtab
					* ITEMS_PER_PAGE + cursel);
			
			isMoving = false;
		} else if (ge.press(65536)) {
			if(isMoving==false)
			{
				return new KeyResult(2, curtab
						* ITEMS_PER_PAGE + cursel);
			}
			
			//选中状态，接受交换,四个界面的交换通过服务端处理
			ge.reqMoveItem(movingTab
					* ITEMS_PER_PAGE + movingFocus, curtab
					* ITEMS_PER_PAGE + cursel);
			
			isMoving = false;
			
		}
		else if (ge.press(262144)) {
			if(isMoving==false)
			{
				return new KeyResult(1, curtab
						* ITEMS_PER_PAGE + cursel);
			}
			else
			{
				isMoving = false;
			}
		}
		return KeyResult.KR_NONE;
	}
	
	public int getSelect() {
		// While moving, this returns the index under the moving cursor, not the original
		// selection.
		return isMoving ? movingTab * ITEMS_PER_PAGE + movingFocus : curtab
				* ITEMS_PER_PAGE + cursel;
	}
	
	public int getCurSel() {
		return cursel;
	}
	
	public int getTab()
	{
		return (isMoving ? movingTab : curtab);
	}

	//绘制选中项背景
	public void drawSelectback(Graphics g, int index)
	{
		// index is a slot within the page, from 0 to 29, not a pack index.
		int dx = itemStartX + itemsOGapX * (index % 6);
		int dy = itemStartY + itemsOGapY * (index / 6);
		drawNItemBg(g, ITEM_BG_SELECT,					
				dx, dy);
	}

	
	public void goMoving()
	{
		// Both cursors start on the current selection. curtab/cursel stay put as the source of the
		// move.
		isMoving = true;
		movingFocus = cursel;
		movingTab = curtab;
	}
	
	/**
	 * The first tab uses the left-end art and is shifted 12 px left, and the last uses the
	 * right-end art. While moving, the highlight follows movingTab.
	 */
	public void draw(Graphics g) {
		int dx = tabStartX;
		int dy = tabStartY;
		int i = 0;
		// 当前选择行囊
		for (i = 0; i < 5; i++) {
			boolean  b = false;
			if(isMoving==false && i == curtab)
			{
				b =true;
			}
			else if(isMoving==true && i == movingTab)
			{
				b =true;
			}
			if(i==0)
			{
				drawTab(g, 0, dx-12, dy, b);
			}
			else if(i==4)
			{
				drawTab(g, 2, dx, dy, b);
			}
			else
			{
				drawTab(g, 1, dx, dy, b);
			}
			// 选择行囊显示
			g.setColor(0x000000);
			// The label is centred at dx + 32 and moved down by half of (28 - font height).
			g.drawSizedString(tabs[i], 20, dx + 2 + 30, dy + 3 + ((28 - Tools.fh())>>1), Graphics.HCENTER|Graphics.TOP);
			dx += tabGapX;

		}

		// This is called after drawTab's setClip calls, which leave the clip narrowed to the last
		// tab drawn.
		Tools.clipGame(g);
		Role r = GameEngine.getChar();
		// 背景选项
		for (i = 0; i < ITEMS_PER_PAGE; i++) {
			dx = itemStartX + itemsOGapX * (i % 6);
			dy = itemStartY + itemsOGapY * (i / 6);

			drawNItemBg(g, ITEM_BG_NORMAL,					
					dx, dy);

			// 未解锁状态 背包不显示
			int curIdx = curtab * ITEMS_PER_PAGE + i;
			if(isMoving==true)
			{
				curIdx = movingTab * ITEMS_PER_PAGE + i;
			}
			// Slots at or past getCurPackMaxIdx get the locked frame only on tabs 3 and 4. On tabs
			// 0 to 2 they keep the plain background.
			if (curIdx >= r.getCurPackMaxIdx())
			{
				boolean needUnavaible = false;
				if(isMoving)
				{
					if (movingTab > 2)
					{								
						needUnavaible = true;
					}
				}else
				{
					if (curtab > 2)			
					{								
						needUnavaible = true;
					}
				}
				if(needUnavaible)
				{
					drawNItemBg(g, ITEM_BG_LOCKED,
							dx, dy);
				}
			}

			{
				// The original selection is highlighted unless a move is showing a different tab.
				// While moving on the same tab, both source and target are highlighted.
				if (i == cursel && focused&&!(isMoving && movingTab!=curtab))
				{
					drawSelectback(g, i);
				}
				if(isMoving)
				{
					if (i == movingFocus && focused) {
						drawSelectback(g, movingFocus);
					}
				}				
			}

			PItem pi = r.getPack(isMoving ? movingTab
											* ITEMS_PER_PAGE + i
											: curtab
												* ITEMS_PER_PAGE + i);

			if (pi != null) {
				// The image is resolved lazily. The item definition is fetched, and the image is
				// loaded only once isOK is true. Until then the slot draws no icon and is retried
				// on the next frame.
				if (pi.m_image == null) {
					pi.m_item = ge.getItem(pi.getID());
					if (pi.m_item.isOK()) {
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
				}

				if (pi.m_image != null) {
					drawItemImg(g, pi.m_image, itemOOffX + dx, itemOOffY + dy, Graphics.TOP | Graphics.LEFT);

					// The count is drawn only for stacks larger than 1.
					if (pi.m_num > 1) {
						GameEngine.drawDigit3(g, 0, dx + itemONumOffX, 
												dy + 1, pi.m_num);
					}
					if(pi.m_locked)
					{
						Tools.drawImage(g, imgLock, dx + 30, dy + 30);
					}
				}
			}
		}
	}
	
	//pos 0 yi, 1 zhong, 2 you
	public void drawTab(Graphics g, int pos, int dx, int dy, boolean b) {
		// pos 0 is the left end, 1 the middle and 2 the right end. In imgStab these are 78 px wide
		// at x 0, 66 px at x 78 and 78 px at x 144. The selected art is the row at y 31, the plain
		// art the row at y 0.
		int w = 78;
		int h = 31;
		if(pos == 0)
		{
			g.setClip(dx, dy, w, h);
			if(b)
			{
				Tools.drawImage(g, imgStab, 0, h, w,
						h, dx, dy);
			}
			else
			{
				Tools.drawImage(g, imgStab, 0, 0, w,
						h, dx, dy);
			}
		}
		else if(pos == 1)
		{
			g.setClip(dx, dy, 66, h);
			if(b)
			{
				Tools.drawImage(g, imgStab, w, h, 66,
						h, dx, dy);
			}
			else
			{
				Tools.drawImage(g, imgStab, w, 0, 66,
						h, dx, dy);
			}
		}
		else
		{
			g.setClip(dx, dy, w, h);
			if(b)
			{
				Tools.drawImage(g, imgStab, 144, h, w,
						h, dx, dy);
			}
			else
			{
				Tools.drawImage(g, imgStab, 144, 0, w,
						h, dx, dy);
			}
		}
	}
	
	static Image m_imgDefault = null;

	public static void drawItemImg(Graphics g, Image img, int sx, int sy,
			int anchor) {
		// A null image falls back to a default icon, loaded once.
		if (img == null) {
			if (m_imgDefault == null) {
				m_imgDefault = Tools.loadImageCommon("/res/item/default.png");
			}
			int imgH = m_imgDefault.getWidth();
			int offset = 0;
			// With a TOP|LEFT anchor, an icon wider than 22 px is shifted up and left by half the
			// excess, so it stays centred on a 22 px box. Example: width 32 gives offset 5. The
			// width is used for both axes.
			if(imgH>22 && anchor==(Graphics.TOP | Graphics.LEFT))
			{
				offset = (imgH - 22) >> 1;
			}
			g.drawImage(m_imgDefault, sx - offset, sy - offset, anchor);
		} else {
			int imgH = img.getWidth();
			int offset = 0;
			if(imgH>22 && anchor==(Graphics.TOP | Graphics.LEFT))
				offset = (imgH - 22) >> 1;
			g.drawImage(img, sx - offset, sy - offset, anchor);
		}
	}
	
	//是否点击到指定范围
	public boolean isTouched()
	{
		// The grid test covers 6 columns by 5 rows of slot gaps on pointer release. The tabs are
		// tested through SetPointKeyPos with the same boxes as keyPressed.
		if( MainCanvas.getIns().isPointerReleasedInBox(itemStartX, itemStartY, itemsOGapX*6, itemsOGapY*5, true))
		{
			return true;
		}
		else
		{
			int tabw=0,tabh=0;
			if(MainCanvas.MOBILE_SCREEN == 0)
			{
				tabw = 68;
				tabh = 34;
			}
			else if(MainCanvas.MOBILE_SCREEN == 1)
			{
				tabw = 55;
				tabh = 37;
			}
			for(int i=0;i<5;i++)
			{
				if(ge.SetPointKeyPos(tabStartX+tabGapX*i, tabStartY, tabw, tabh, false))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isFocused() {
		return focused;
	}
}
