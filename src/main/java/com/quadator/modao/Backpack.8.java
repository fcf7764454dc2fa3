package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl {

	private GameEngine ge;
	private int[] m_menu = new int[10];
	private int m_nitem;
	private int cursel;
	public int m_capacity;

	public int m_showfrom;
	public int m_total;

	private Image m_imgItemInfoBg;
	private Image m_imgItemInfoTitle;
	private Image m_imgItemInfoMenu;

	int menuSx;
	int menuSy;
	int infoRectW = 240;
	int infoRectH = 362;
	int infoTitleH = 62;
	int menuGap = 46;
	int m_itemInfoCtTxtSize = 20;

	NoticeBoard nbPetList;
	NoticeBoard nbPetInfo;
	private int state;
	private int curpet;

	private int attrTxtSize = 14;

	private boolean m_showExt;
	private Image m_imgDescBg;
	private Image m_imgJyDescBg;

	ComplexText m_attrCt;

	ScrollBar m_attrInfoSBar;
	boolean m_showJianyi;
	boolean sbarInited;
	private Image imgBind;
	private Image imgInfoJLLv;
	private Image imgInfoName;
	private Image imgGsTitle;
	private Image imgInfoAttrTitle;
	private Image imgAttrExt;
	private Image m_imgDigit;
	private Image m_imgBtn;
	private boolean m_showDesc;
	private Image m_descTitle;

	private Image m_imgInfoBg;
	private Animation m_eqpJlEffBg4Info;

	/**
	 * Opens the pet list at petId, then builds the info board for the focused pet, adding the
	 * bound mark to its title.
	 */
	public void back2GrowUpInit(int petId) {
		curpet = -1;

		nbPetList = new NoticeBoard();
		final int size = GameEngine.getChar().getPetNum();
		final String[] c = new String[size];
		for (int i = 0; i < size; i++) {
			final Pet p = GameEngine.getChar().getPet(i);
			c[i] = p.m_name;
		}
		nbPetList.init("宠物选择", c, null, this);
		// Focus is set before the info board reads the pet through getFocus.
		nbPetList.setFocus(petId);

		nbPetInfo = new NoticeBoard();
		final Pet p = GameEngine.getChar().getPet(nbPetList.getFocus());
		nbPetInfo.init(p.m_name + (p.isBinding() ? "[绑]" : ""), null, new String[] {"归元", "返回" }, null, this, true);

		state = 6;
	}

	public void drawItemInfo(Graphics g, int sx, int sy) {
		final Role r = GameEngine.getChar();
		PItem pi = null;
		JianLingItem jl = null;
		if (state == 17) {
			// slot 8 holds the equipped jianling
			if(cursel != 8){
				pi = r.getEquip(getLoc(cursel));
			}else{
				jl = r.getJianLing();
			}
		} else {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());
		}
		menuSx = sx + infoRectW;
		menuSy = sy;
		if (state == 17) {
			// In the equipment view the menu starts seven rows down: sy - 2 + 46 * 7 = sy + 320.
			menuSy = sy - 2 + menuGap * 7;
		}
		// The equipped jianling in slot 8 gets its own panel with no action menu and no item card.
		if (state != 17 || cursel != 8) {
			for (int i = 0; i < m_nitem; i++) {
				Tools.drawImage(g, m_imgItemInfoMenu, menuSx, menuSy + menuGap * i);
				g.setColor(0x00FFFFFF);
				String s = MenuItemName[m_menu[i]];
				int i1 = menuSx + 18;
				int i2 = menuSy + 7;
				g.drawSizedString(s, 20, i1, menuGap * i + i2, 0);
			}

			MainCanvas.drawFilledBack(g, m_imgItemInfoTitle, sx, sy, infoRectW, infoTitleH, 10);
			MainCanvas.drawFilledBack(g, m_imgItemInfoBg, sx, sy + infoTitleH, infoRectW, infoRectH - infoTitleH, 10);

			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, sx + 4, sy + 7);

			if (pi != null) {
				int dx = sx + 12;
				int dy = sy + 21;
				if (pi.m_image == null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g,pi.m_image, dx + 4, dy - 2,  20);
				}
				// Types 13 and up, except 22, get a plain item name. All other types get the
				// equipment name.
				if (pi.m_item.m_type >= 13 && pi.m_item.m_type != 22) {
					drawItemName4Info(pi, g, sx + 58, dy - 2, infoRectW - 62, 20);
				} else {
					drawEquipName4Info(pi, g, sx + 58, dy - 2, infoRectW - 62, false);
				}

				// Only state 16 builds the text with this flag off.
				boolean z = state != 16;
				// The division is done in ints before widening: (240 - 28) * 22 / 20 = 4664 / 20 =
				// 233, so the width is 233.0, not 233.2.
				double fixedWidth =(infoRectW - 28) * 22 / m_itemInfoCtTxtSize;

				// The description text is built on first use, and again whenever the item
				// definition asks for a remake.
				if (pi.ct == null) {
					makeItemCT(pi,z, (int) fixedWidth);
				}
				if (pi.m_item.needRemake) {
					makeItemCT(pi,z, (int) fixedWidth);
				}
				if (pi.ct != null) {
					m_total = pi.ct.getLine();
					// An empty text leaves the scroll bar's previous total in place.
					if (m_total != 0) {
						ScrollBar.getIns().setTotal(m_total);
					}
					pi.ct.drawSmallSized(g,pi.ct, dx, infoTitleH + dy -8, m_showfrom + 1, m_capacity, m_itemInfoCtTxtSize);
				}

			}
		} else {

			if(jl != null){
				int dx = sx + 12;
				int dy = sy + 21;
				drawEquipedJianLingInfo(g, jl, dx, dy);
			}
		}
	}

	private void drawEquipedJianLingInfo(Graphics g,JianLingItem pi, int dx, int dy) {
		// All panel images load together the first time, keyed on the background alone.
		if (m_imgInfoBg == null) {
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoBgB.png");
			imgBind = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/bind.png");
			imgInfoJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv.png");
			imgInfoName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name.png");
			imgGsTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsTitle.png");
			imgInfoAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoAttrTitle.png");
			imgAttrExt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrExt.png");
			m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit.png");
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		}
		// This view always shows 6 attribute rows, whatever capacity the item view left behind.
		m_capacity = 6;

		Tools.drawImage(g, m_imgInfoBg, dx, dy);

		if (pi != null) {
			if (pi.qcVal >= 4) {
				Tools.drawImage(g, imgAttrExt, 42, 12, 26, 26, dx + 234, dy + 30);
			}
			// The effect is cloned only for an enhanceable item once the shared animation exists.
			// After that, this method reuses it for any later item.
			if (pi.canEnfore && m_eqpJlEffBg4Info == null
					&& ge.m_eqpJLEffAnim != null
					&& ge.m_eqpJLEffAnim[0] != null) {
				m_eqpJlEffBg4Info = new Animation();
				m_eqpJlEffBg4Info = ge.m_eqpJLEffAnim[0].clone3();
			}
			if (m_eqpJlEffBg4Info != null) {
				m_eqpJlEffBg4Info.DrawAni(g, dx + 42, dy + 64, 0);
			}
			if (pi.m_image == null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.pic);
			}
			ItemsGridNew.drawItemImg(g,pi.m_image, dx + 18 + 12, dy + 41 + 12, 20);
			if (!pi.canEnfore) {
				Tools.drawImage(g, imgBind, 19, 34, 29, 12, dx + 20, dy + 28 + 12);
			}
			// Source x 0 draws the locked icon and 17 the unlocked one.
			Tools.drawImage(g, imgAttrExt, pi.itemLock? 0 : 17, 12, 16, 25, dx + 196 + 48, dy + 66);
		}

		// Callers pass a non-null item, so from here on pi is read without a check. Rows in these
		// strips are 22 px tall and picked by qcVal - 1, so qcVal must be at least 1; qcVal 3
		// reads from y = 44.
		Tools.drawImage(g, imgInfoJLLv, 0, (pi.qcVal - 1) * 22, 120, 22, dx + 17, dy + 13);
		JianLingItemsGrid.drawDigit(g, m_imgDigit, 10, 22, dx + 19 + 120, dy + 14, pi.jianlingLv, 0, pi.qcVal - 1);
		Tools.drawImage(g, imgInfoName, 0, (pi.qcVal - 1) * 22, 60, 22, dx + 84, dy + 34);
		JianLingItemsGrid.drawPlus(g, m_imgDigit, 10, 22, dx + 84 + 8 + 60, dy + 34, 0, pi.qcVal - 1);
		JianLingItemsGrid.drawDigit(g, m_imgDigit, 10, 22, dx + 84 + 8 + 60 + 12, dy + 34, pi.enforceLv, 0, pi.qcVal - 1);

		Tools.drawImage(g, imgGsTitle, 0, 0, 40, 14, dx + 84, dy + 55);
		JianLingItemsGrid.drawGsDigit(g, dx + 84 + 40, dy + 55 + 3, pi.gsVal, 0);

		Tools.drawImage(g, imgGsTitle, 0, 14, 69, 14, dx + 84, dy + 71);
		JianLingItemsGrid.drawGsDigit(g, dx + 84 + 69, dy + 71 + 3, pi.takeLv, 0);

		Tools.drawImage(g, imgBind, 0, pi.isBind? 0 : 17, 48, 17, dx+196, dy+70);

		int sx = 145 + dx;
		int sy = 96 + dy;
		g.setColor(0xF1EE09);
		g.drawSizedString(pi.bornName, 14, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

		Tools.drawImage(g, imgGsTitle, 0, 28, 36, 14, 12 + dx, 140 + dy);
		JianLingItemsGrid.drawGsDigit(g, 2 + 12 + dx + 36, 143 + dy, pi.gsVal1, 0);
		Tools.drawImage(g, imgGsTitle, 0, 42, 36, 14, 16 + 88 + dx, 140 + dy);
		JianLingItemsGrid.drawGsDigit(g, 2 + 16 + 88 + 36 + dx, 143 + dy, pi.gsVal2, 0);
		Tools.drawImage(g, imgGsTitle, 0, 56, 36, 14, 16 + 176 + dx, 140 + dy);
		JianLingItemsGrid.drawGsDigit(g, 2 + 16 + 176 + 36 + dx, 143 + dy, pi.gsVal3, 0);

		sx = dx + 92;
		sy = dy + 148 + 14;
		if(m_showExt){
			Tools.drawImage(g, imgAttrExt, 32, 0, 40, 12, sx, sy);
		}else{
			Tools.drawImage(g, imgAttrExt, 0, 0, 32, 12, sx, sy);
		}

		sx = dx + 24;
		sy += 16;
		
		g.setColor(Const.COLOR_BY_JIANLING_LVL[pi.qcVal - 1]);
		for (int j = 0; j < pi.basicAttrNum; j++) {
			if (m_showExt) {
				// The expanded form shows both parts cut to whole numbers. The short form prints
				// the raw sum, so 12.5 and 3.0 show as "[12% + 3%]" or "[15.5%]".
				g.drawSizedString("[" + (int) pi.basicGrowUpL[j] + "% + " + (int) pi.basicGrowUpR[j] + "%]",
						attrTxtSize, sx, sy, 0);
			} else {
				g.drawSizedString("[" + (pi.basicGrowUpL[j] + pi.basicGrowUpR[j]) + "%]",
						attrTxtSize, sx, sy, 0);
			}
			// Basic attribute ids start at 7, so id 7 maps to the first name.
			g.drawSizedString(Const.JianLingBasicAttrName[pi.basicAttr[j] - 7], attrTxtSize, sx + 84, sy, 0);
			g.drawSizedString(" + " + pi.basicAttrVal[j], attrTxtSize, sx + 84 + 36, sy, 0);
			// The row step is the font height scaled to the 14-size text.
			double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
			sy += (int)fixedGap;
		}

		sx = dx + 8;
		sy += 2;
		Tools.drawImage(g, imgInfoAttrTitle, 0, 44, 78, 22, sx, sy);

		sx = dx + 24;
		sy += 22;
		if(m_attrCt == null){
			initJianLingAttrSbar(pi);
		}
		if (m_attrCt != null) {
			if (!sbarInited) {
				m_attrInfoSBar.init(sx + 290, sy, m_capacity * 20, pi.secAttrNum, m_capacity);
			}
			m_total = m_attrCt.getLine();
			if (m_total > 0) {
				m_attrInfoSBar.setTotal(m_total);
			}
			m_attrCt.drawSmallSized(g,m_attrCt, sx, sy, m_showfrom + 1, m_capacity, attrTxtSize);
		}

		sx = dx + 8;
		double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
		// The secondary block takes 6 rows when there are more than 3 attributes and 3 rows
		// otherwise, plus 2 px.
		sy += (pi.secAttrNum > 3? 6 : 3) * (int)fixedGap + 2;
		Tools.drawImage(g, imgInfoAttrTitle, 0, 66, 78, 22, sx, sy);
		
		// redAttr is a 1-based index into AddAttrName, and 0 means there is none.
		if(pi.redAttr > 0){
			sx = dx + 24;
			sy += 22;
			g.setColor(0xFF0012);
			g.drawSizedString(Const.AddAttrName[pi.redAttr-1]+" + "+pi.redAttrVal, 16, sx + 2, sy, 0);
		}
		
		Tools.drawImage(g, m_imgBtn, 0, 60, 84, 30, dx + 104, dy + 470);
		
		// The story panel wins over the sword-intent panel when both flags are set.
		if (m_showDesc) {
			if(m_imgDescBg == null){
				m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
			}
			if(m_descTitle == null){
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			}
			sx = dx + 292;
			sy = dy;
			Tools.drawImage(g, m_imgDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 0, 100, 20, sx + 41, sy +  4);int txtSizeBy = 14;
			fixedGap = Tools.fh() * Tools.getCurFontSizeRate(txtSizeBy);
			Tools.DrawTextWarpSizedFont(g, JianLingItemsGrid.jlStory, txtSizeBy, sx + 14, sy + 32, 160, 0xFFFFFF, (int)fixedGap);
		}else if(m_showJianyi){
			if(m_imgJyDescBg == null){
				m_imgJyDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyDescBg.png");
			}
			if(m_descTitle == null){
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			}
			sx = dx + 292;
			sy = dy;
			Tools.drawImage(g, m_imgJyDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 60, 100, 20, sx + 41, sy +  4);
			int ax = sx + 10;
			int ay = sy + 16;
			int txtSize = 10;
			int dh = 14;
			String str;
			int total;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 88, 78, 22, ax, ay + 8);
			// Quality sets the slot count per array: 9 at 5 and above, 6 at 4, none below.
			if(pi.qcVal >= 4){
				if(pi.qcVal >= 5){
					total = 9;
				}else{
					total = 6;
				}
			}else {
				total = 0;
			}
			for(int k = 0; k< total; k++){
				// Slots below activeNum are open. Those with an attribute id above 1 show stars,
				// name and value, and the rest show the not-yet-engraved text. Closed slots are
				// greyed and show their fazhenVal text as it is.
				if(k < pi.activeNum){
					if(pi.fazhenAttr[0][k] > 1){
						g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[0][k]));
						str = (pi.fazhenStars[0][k]+("星"))+(Const.AddAttrName[pi.fazhenAttr[0][k]-1] +"+"+pi.fazhenVal[0][k]);
					}else{
						g.setColor(0xFFFFFF);
						str = ("尚未铭刻剑意");
					}
				}else{
					g.setColor(0x7D6959);
					str = pi.fazhenVal[0][k];
				}
				g.drawSizedString(str, txtSize, ax + 16, ay + 28, 0);
				ay += dh;
			}
			ay += 16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 110, 78, 22, ax, ay + 8);
			for(int k = 0; k< total; k++){
				if(k < pi.activeNum){
					if(pi.fazhenAttr[1][k] > 1){
						g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[1][k]));
						str = (pi.fazhenStars[1][k]+("星"))+(Const.AddAttrName[pi.fazhenAttr[1][k]-1] +"+"+pi.fazhenVal[1][k]);
					}else{
						g.setColor(0xFFFFFF);
						str = ("尚未铭刻剑意");
					}
				}else{
					g.setColor(0x7D6959);
					str = pi.fazhenVal[1][k];
				}
				g.drawSizedString(str, txtSize, ax + 16, ay + 28, 0);
				ay += dh;
			}
			ay += 16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 132, 78, 22, ax, ay + 8);
			for(int k = 0; k< total; k++){
				if(k < pi.activeNum){
					if(pi.fazhenAttr[2][k] > 1){
						g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[2][k]));
						str = (pi.fazhenStars[2][k]+("星"))+(Const.AddAttrName[pi.fazhenAttr[2][k]-1] +"+"+pi.fazhenVal[2][k]);
					}else{
						g.setColor(0xFFFFFF);
						str = ("尚未铭刻剑意");
					}
				}else{
					g.setColor(0x7D6959);
					str = pi.fazhenVal[2][k];
				}
				g.drawSizedString(str, txtSize, ax + 16, ay + 28, 0);
				ay += dh;
			}
		}
	}



}
