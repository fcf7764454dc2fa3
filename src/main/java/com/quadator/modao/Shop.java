package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shop screen: m_type 1 draws the NPC shop, 2 the mall and 3 the personal shop. Any other type
 * draws nothing.
 */
class Shop implements AnchorImpl, InputBoardImpl {

	public static final byte state_main = 0;
	public static final byte state_menu = 1;
	public static final byte state_item_sale = 2;
	public static final byte state_input_money = 3;
	public static final byte state_pet_sale = 4;
	public static final byte state_buy_query = 5;
	public static final byte state_paystyle = 6;
	public static final byte state_tip = 7;
	public static final byte state_alipay = 8;

	private int m_sind;
	private int m_snum;
	private int m_showfrom;
	private int[] m_menu = new int[5];
	private boolean m_isGongcun = false;
	private int m_menusel;
	public byte m_inputType;
	private byte m_stype;
	private int m_xinmoScore;

	private int m_state;
	private int m_owner;
	private String m_name;
	private PetShow m_petshow;
	private int curnum;
	private int subcard;
	private int cardtype;
	private int chargetype;
	private String m_tip;
	boolean isGm;
	private int cmoney;
	private int payStyle;
	byte optTip = (byte) 0;
	private boolean m_showtip;

	private GameEngine ge;
	private Backpack m_pack;
	private int m_max;
	private int m_curtab;
	private boolean m_normal;
	private int m_nitem;
	private ShopItem[] m_items;
	private int m_type;
	private byte m_ntype;
	private int d_total;

	private int d_capacity;
	static int scrollX;
	static int scrollY;
	static int scrollHeight;
	static int descWidth;
	private Image imgCoinIcon;
	private int inCurPageIdx;
	Widget wPshop;
	private int cursel;
	Widget wPshopPet;
	private int d_showfrom;
	public static boolean m_ybWxOpen = false;
	static String[] strTShopTabs = { "充值", "升级", "装备", "宠物", "特色",
			"珍稀" };

	private static String[] MenuItemName = { "物品", "宠物", "下架", "购买", "取消" };

	private static final String[] CHARGE_CHONGZHIKA = { "移动充值卡全额支付",
			"联通充值卡全额支付", "电信充值卡全额支付", "盛大充值卡全额支付",
			"征途充值卡全额支付", "Q币卡全额支付" };

	private static final String[] CHARGE_YIKATONG = { "骏网一卡通全额支付",
			"网易一卡通全额支付", "完美一卡通全额支付", "搜狐一卡通全额支付",
			"天下一卡通全额支付", "纵游一卡通全额支付", "天宏一卡通全额支付",
			"久游一卡通全额支付", "32一卡通全额支付" };

	/**
	 * Widgets and the fixed 6-slot item array exist only for type 3. The scrollbar singleton is
	 * re-initialised and retargeted for types 2 and 3.
	 */
	public Shop(GameEngine ge, int type) {
		this.ge = ge;
		m_type = type;

		if (m_type == 3) {
			wPshop = new Widget(this, null, "/res/ui/widget_personal_shop.xma");
			wPshopPet = new Widget(this, null,
					"/res/ui/widget_personal_shop_pet.xma");
		}
		m_normal = false;
		// The scroll layout is static and shared by every Shop. A MOBILE_SCREEN other than 0 or 1
		// keeps whatever values were set earlier.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			scrollX = 740
					+ (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
							: (int) (0));
			scrollY = 74
					+ (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
							: (int) (0));
			scrollHeight = 337;
			descWidth = 130;

		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			scrollX = 445;
			scrollY = 47;
			scrollHeight = 225;
			descWidth = 92;
		}
		if (type == 3) {
			m_items = new ShopItem[6];
			// The personal shop passes one less than Tools.scrollCap to the scrollbar. The mall
			// passes the full cap.
			ScrollBar.getIns().init(scrollX, scrollY, scrollHeight,
					Tools.scrollCap - 1, Tools.scrollCap - 1);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());

		} else if (type == 2) {
			ScrollBar.getIns().init(scrollX, scrollY, scrollHeight,
					Tools.scrollCap, Tools.scrollCap);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
		}

		// With no setNPCShop call, the first title branch in drawShop is used.
		m_ntype = 1;
		this.cursel = 0;
	}

	public void setNPCShop(int type) {
		m_ntype = (byte) type;
	}

	/**
	 * This drops any items held before. m_max follows the new size.
	 */
	public void setCapacity(int cap) {
		m_items = new ShopItem[cap];
		m_max = cap;
	}

	public void setCurTab(int curtab) {
		m_curtab = curtab;
	}

	public void setOwner(int id, String name) {
		m_owner = id;
		m_name = name;
	}

	public int getOwner() {
		return m_owner;
	}

	/**
	 * Dispatches on the type fixed in the constructor.
	 */
	public void draw(Graphics g) {
		if (m_type == 1) {
			drawShop(g);
		} else if (m_type == 2) {
			drawMall(g);
		} else if (m_type == 3) {
			drawPShop(g);
		}
	}

	/**
	 * Shows details of m_items[cursel], so that slot must be filled.
	 */
	private void drawInfo(Graphics g) {
		int dx;
		int dy;
		int h;
		int i;
		String s;

		g.setColor(0x000000);
		PItem pi = this.m_items[this.cursel].m_pitem;
		s = pi.m_item.m_name;
		dx = Tools.noteBarX3;
		dy = Tools.noteBarY + Tools.GAP_32 + Tools.SUB_CHAR;
		h = Tools.GAP_32;
		g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
		dy += h;
		// Item types 0-5 show attack. Types 6-9 show defence plus one stat: hp for 6-7, mp for 8
		// and speed for 9.
		if (pi.m_item.m_type < 6) {
			s = "装备等级:" + pi.m_item.m_level;
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
			dy += h;
			s = "攻击+" + pi.m_attack;
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
			i = dy + h;
		} else if (pi.m_item.m_type < 10) {
			s = "装备等级:" + pi.m_item.m_level;
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
			dy += h;
			s = "防御+" + pi.m_defence;
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
			dy += h;
			if (pi.m_item.m_type < 8) {
				s = "气血+" + pi.m_addhp;
			} else if (pi.m_item.m_type == 8) {
				s = "法力+" + pi.m_addmp;
			} else {
				s = "速度+" + pi.m_speed;
			}
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
			i = dy + h;

		} else if (pi.m_type == 14 || pi.m_type == 16) {

			// mode bits: 1 = hp percent, 2 = hp value, 4 = mp percent, 8 = mp value
			if ((pi.m_mode & 1) == 1) {
				s = "气血+" + pi.m_addhp + "%";
				g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
				dy += h;
			} else if ((pi.m_mode & 2) == 2) {
				s = "气血+" + pi.m_addhp;
				g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
				dy += h;
			}

			if ((pi.m_mode & 4) == 4) {
				s = "法力+" + pi.m_addmp + "%";
				g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
				i = dy + h;
			} else if ((pi.m_mode & 8) == 8) {
				s = "法力+" + pi.m_addmp;
				g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
				i = dy + h;
			}

		}
	}

	private void drawShop(Graphics g) {
		int startX;
		int startY;
		int gapx;
		int gapy;
		int moneyX1;
		int moneyX2;
		int moneyY;
		int width;
		int i;
		int dx;
		int dy;

		// Values 1-3 pick a named title. Any other value falls through to the last title.
		if (m_ntype == 1) {
			MainCanvas.drawSTWindow_MidScr(g, "武器商店", "确定", "返回");
		} else if (m_ntype == 2) {
			MainCanvas.drawSTWindow_MidScr(g, "防具商店", "确定", "返回");
		} else if (m_ntype == 3) {
			MainCanvas.drawSTWindow_MidScr(g, "药品商店", "确定", "返回");
		} else {
			MainCanvas.drawSTWindow_MidScr(g, "道具商店", "确定", "返回");
		}

		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (MainCanvas.MOBILE_CENTER) {
				MainCanvas.drawYellowBack(g, Tools.yellowStartX
						+ MainCanvas.CENTER_X, Tools.yellowStartY
						+ MainCanvas.CENTER_Y, 566, Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, 580 + MainCanvas.CENTER_X,
						Tools.yellowStartY + MainCanvas.CENTER_Y, 211,
						Tools.yellowHeight);
				MainCanvas.drawSelectBack(g, 33 + MainCanvas.CENTER_X, 78
						+ MainCanvas.CENTER_Y, 517, 280);
			} else {
				MainCanvas.drawYellowBack(g, Tools.yellowStartX,
						Tools.yellowStartY, 566, Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, 580, Tools.yellowStartY, 211,
						Tools.yellowHeight);
				MainCanvas.drawSelectBack(g, 33, 78, 517, 280);
			}
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			MainCanvas.drawYellowBack(g, Tools.yellowStartX,
					Tools.yellowStartY, 342, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, 348, Tools.yellowStartY, 128,
					Tools.yellowHeight);
			MainCanvas.drawSelectBack(g, 12, 51, 328, 186);
		}
		// Resets the clip to the full screen before the grid, so the window drawing above does not
		// limit it.
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		// These defaults stay in force for any MOBILE_SCREEN other than 0 or 1.
		startX = 38;
		startY = 83;
		gapx = 64;
		gapy = 71;
		moneyX1 = 384;
		moneyX2 = 88;
		moneyY = 365;
		width = 85;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			int subx;
			int suby;
			subx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
			suby = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
			startX = 38 + subx;
			startY = 83 + suby;
			gapx = 64;
			gapy = 71;
			moneyX1 = 384 + subx;
			moneyX2 = 120 + subx;
			moneyY = 368 + suby;
			width = 161;

		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			startX = 17;
			startY = 56;
			gapx = 40;
			gapy = 46;
			moneyX1 = 63;
			moneyX2 = 255;
			moneyY = 246;
			width = 85;

		}

		// 32 slots shown as 8 columns by 4 rows
		for (i = 0; i < 32; i++) {
			dx = startX + (i % 8) * gapx;
			dy = startY + (i / 8) * gapy;

			ItemsGrid.drawItemBack(g, dx, dy);
		}
		// Shows at most 32 items starting at m_showfrom, and stops at m_nitem. For example, i =
		// m_showfrom + 10 lands in column 2, row 1.
		for (i = m_showfrom; i < m_showfrom + 32 && i < m_nitem; i++) {
			dx = startX + (i - m_showfrom) % 8 * gapx;
			dy = startY + (i - m_showfrom) / 8 * gapy;

			if (i == this.cursel) {
				ItemsGrid.drawItemBack2(g, dx, dy);
			}
			PItem pi = m_items[i].m_pitem;
			// Loads the item and its image only on first draw. If no image comes back, the lookup
			// runs again on the next frame.
			if (pi.m_image == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
				pi.m_image = ImageManager.getIns().getItemImage(
						pi.m_item.m_pic);
			}
			if (pi.m_image != null) {
				ItemsGrid.drawItemImg(g, pi.m_image, ItemsGrid.itemOffX + dx,
						ItemsGrid.itemOffY + dy, Graphics.TOP | Graphics.LEFT);
			}
		}

		g.setColor(0x000000);
		// Labels are right-anchored 10 px left of their info bar. Values are inset 6 px right and
		// 3 px down inside the bar.
		g.drawString("我的金钱", moneyX2 - 10, moneyY + 3, Graphics.TOP
				| Graphics.RIGHT);
		dx = moneyX2;
		dy = moneyY;
		MainCanvas.getIns().drawInfoBar(g, dx, dy, width, 20);
		dx += 6;
		dy += 3;
		g.drawString(Integer.toString(GameEngine.getChar().getMoney()), dx, dy,
				Graphics.TOP | Graphics.LEFT);

		g.drawString("价格", moneyX1 - 10, moneyY + 3,
				Graphics.TOP | Graphics.RIGHT);
		dx = moneyX1;
		dy = moneyY;
		MainCanvas.getIns().drawInfoBar(g, dx, dy, width, 20);
		dx += 6;
		dy += 3;

		// A negative cursel means nothing is selected, so no details or price are shown.
		if (this.cursel >= 0) {
			drawInfo(g);
			g.drawString(Integer.toString(m_items[this.cursel].m_money), dx,
					dy, Graphics.TOP | Graphics.LEFT);
		}
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "物品介绍",
				Graphics.TOP | Graphics.LEFT);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3,Tools.noteBarY+Tools.GAP_32, descWidth, Tools.GAP_32);
		// The menu board is drawn last so it overlays the grid and the details.
		if (this.m_state == Shop.state_menu) {
			InputBoard.getIns().draw(g);
		}

	}

}
