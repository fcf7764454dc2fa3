/*
 * Runs one shop screen chosen by the type passed to the constructor: a fixed-grid NPC shop, a
 * tabbed mall whose first tab is a charge page, or a six-slot personal shop. Each frame the caller
 * runs handle() for input and draw() for painting, and both read m_state and cursel. A handler
 * that opens the shared InputBoard, NoticeBoard or PopupList singleton also switches m_state, so
 * the matching draw method paints that board on top. Item lists are filled from outside through
 * addItem, gotMallItems, addPItem or the player's own Role.getShop, and server replies come back
 * through getChargeRes, buyEItem and soldItem, which raise the shared tip. The static scroll
 * geometry and the ScrollBar singleton are set up in the constructor, then fed line totals by
 * whichever description is being drawn.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.MainMidlet;

/**
 * Shop screen: m_type 1 draws the NPC shop, 2 the mall and 3 the personal shop. Any other type
 * draws nothing.
 *
 * Draws the charge screen for each platform. Every draw method paints the same two-column layout:
 * a left menu row and a scrollable description on the right.
 *
 * Mall screen with six tabs. Tab 0 draws one charge page picked by build flags; the other tabs go
 * to the item shop.
 *
 * Draws the charge screens. Each has a framed option list with a highlight at cursel, a scrollable
 * description for that option, and an overlay picked by m_state.
 *
 * Shop and recharge screen. Each handle method runs once per input pass, and m_state picks which
 * sub-screen reads the keys.
 *
 * Charge screen of the shop. Each handleChargeX method runs one input step for one payment channel
 * and returns true when the screen should close. m_state picks the sub-screen: 0 is the list, 3 or
 * 8 is amount input, and 7 is a notice.
 *
 * Screen for the mall and for personal shops, each run as a small state machine on m_state. The
 * handlers return true when the screen should close and false to keep it open.
 *
 * Shop screen and input-board content. Type 3 is a player shop with six fixed slots, and type 2
 * lists items in m_items. Slots can be null gaps, so slot indexes stay the same when an item is
 * sold or taken down.
 */
class Shop implements AnchorImpl, InputBoardImpl {

	/**
	 * Named values for m_state. Only drawShop refers to one of them by name; the rest of the class
	 * compares m_state with literal numbers, and the charge pages use 3 or 8 for amount input and
	 * 7 for a notice whatever these names say.
	 */
	public static final byte state_main = 0;
	public static final byte state_menu = 1;
	public static final byte state_item_sale = 2;
	public static final byte state_input_money = 3;
	public static final byte state_pet_sale = 4;
	public static final byte state_buy_query = 5;
	public static final byte state_paystyle = 6;
	public static final byte state_tip = 7;
	public static final byte state_alipay = 8;

	/**
	 * Index of the thing picked for a sale or a purchase. In the personal shop it is a pack slot
	 * when m_stype is 0 and a pet index when m_stype is 1; in the mall it is an index into
	 * m_items. drawInputDesc reads it to show what the InputBoard is about.
	 */
	private int m_sind;
	/**
	 * Stack count reported by the Backpack chooser when an item is picked for sale; it is sent
	 * unchanged with reqPutPShop once a price is confirmed.
	 */
	private int m_snum;
	/**
	 * In the NPC shop it moves in steps of 8, so the 32-cell window scrolls one row at a time; for
	 * example cursel 32 with m_showfrom 0 pushes it to 8. The mall handlers use it as the starting
	 * count when they search for the selected item.
	 */
	private int m_showfrom;		// 第一个显示的格子
	/**
	 * Maps a popup row to an action code, which is also the index into MenuItemName: 0 item, 1
	 * pet, 2 take down, 3 buy, 4 cancel. handlePShop fills the first one or two entries before
	 * opening the popup, and state 1 switches on m_menu[kr.value].
	 */
	private int[] m_menu = new int[5];
	/**
	 * Starts false; while true, confirming the first row of the default charge page shows a toast
	 * instead of opening the amount input.
	 */
	private boolean m_isGongcun = false;
	/**
	 * Row highlighted by drawChargeMenu; each row there is fh() + 4 pixels tall, so row n is
	 * offset by n times that height.
	 */
	private int m_menusel; //!<菜单的选项
	/**
	 * Set together with the amount input in handleChargeNew: row 0 stores 1 and row 1 stores 0.
	 * When the amount is confirmed in state 8 it picks which of the two MainMidlet pay calls
	 * receives it.
	 */
	public byte m_inputType;
	/**
	 * What is being put up for sale: 0 for a pack item and 1 for a pet. It decides how
	 * drawInputDesc reads m_sind and is sent first in reqPutPShop.
	 */
	private byte m_stype;
	/**
	 * Filled from the trailing int of gotMallItems and refreshed by buyEItem when payStyle is 3;
	 * drawItemShop shows it in the second currency bar on tab 5.
	 */
	private int m_xinmoScore;	//欣墨积分

	/**
	 * Sub-screen selector shared by the draw and handle sides. The same number can mean a
	 * different overlay for each m_type and even for each charge page, so a new state has to be
	 * added on both sides or the overlay will take input without being painted.
	 */
	private int m_state;
	private int m_owner; // owner's player id; 0 also means the own shop
	/**
	 * Owner name printed at anchor 100 when the shop shown belongs to someone else.
	 */
	private String m_name;
	/**
	 * Pet chooser used only while m_state is 4: drawPShop gives it the whole screen and
	 * handlePShop forwards input to it, then drops the reference once its handle returns true, so
	 * each pet sale creates a fresh chooser.
	 */
	private PetShow m_petshow;
	/**
	 * Quantity bought in the NPC shop: 1 for items that skip the quantity prompt, otherwise the
	 * confirmed InputBoard value. The caller reads it through getCurNum after handleShop returns
	 * true.
	 */
	private int curnum;
	private int subcard;
	/**
	 * Card kind checked by goCharge and goChargeNew to pick the required card-number and password
	 * lengths; goChargeNew also sends it as the request type.
	 */
	private int cardtype;
	private int chargetype;
	/**
	 * Text last placed on the shared NoticeBoard tip.
	 */
	private String m_tip;
	/**
	 * Picks the label under another owner's name at anchor 100: red 【官方】 when true, green 【玩家】
	 * otherwise.
	 */
	boolean isGm;
	/**
	 * Amount passed to GameEngine.reqCharge by both card-charge methods.
	 */
	private int cmoney;
	/**
	 * Payment choice for mall purchases. Tab 5 copies it from the item's m_hbType; the other tabs
	 * take the row chosen on the payment NoticeBoard. buyEItem reads an extra int from the reply
	 * only when it is 3, so it must still hold the choice used for the request when the reply
	 * arrives.
	 */
	private int payStyle;
	/**
	 * When 1, the mall tip is a NoticeBoard decision whose confirm builds a link ID and starts a
	 * MainMidlet goods purchase; with any other value the tip is a plain message that any tap,
	 * confirm or back dismisses.
	 */
	byte optTip = (byte) 0;
	/**
	 * While true the tip is painted last and, in the mall and the personal shop, gets the input
	 * pass before anything else; handleShop does not check it.
	 */
	private boolean m_showtip;

	private GameEngine ge;
	/**
	 * Backpack chooser created the first time the item action is picked from the own-shop menu and
	 * reused after that; setInput(1) is called again before each use.
	 */
	private Backpack m_pack;
	/**
	 * Capacity checked by both addItem overloads and set only by setCapacity, so an NPC shop needs
	 * setCapacity before items are added or every add is ignored.
	 */
	private int m_max;
	/**
	 * Current mall tab, 0 to 5. Tab 0 is the charge page; an item belongs to a tab when its
	 * ShopItem.m_type equals this value.
	 */
	private int m_curtab;
	/**
	 * Set through setPShop. When true, confirming an empty own slot sets cursel to -1 and closes,
	 * confirming a filled own slot closes with cursel kept, and back sets cursel to -1 before
	 * closing, instead of opening the menus.
	 */
	private boolean m_normal;
	/**
	 * For the mall it is the count read by gotMallItems; for the NPC shop it grows with addItem;
	 * addPItem sets it to 6 when it first allocates the slots.
	 */
	private int m_nitem;	// 物品个数
	/**
	 * Items of the screen. For type 3 it holds another owner's six slots and may contain nulls for
	 * empty, sold or removed slots; the player's own slots come from Role.getShop instead.
	 */
	private ShopItem[] m_items;
	/**
	 * 1 NPC shop, 2 mall, 3 personal shop; fixed at construction and used by draw, handle,
	 * drawAnchor and drawInputDesc to dispatch.
	 */
	private int m_type;
	/**
	 * Picks the NPC shop title in drawShop: 1, 2 and 3 have their own titles and any other value
	 * shows the general one.
	 */
	private byte m_ntype;
	/**
	 * Number of wrapped description lines from the last draw of a charge page, passed to
	 * ScrollBar.setTotal so the bar knows how far d_showfrom may go.
	 */
	private int d_total;

	private int d_capacity;
	/**
	 * Static scroll bar geometry written by every constructor call for screen types 0 and 1; any
	 * other screen type keeps whatever a previously built Shop left there.
	 */
	static int scrollX;
	static int scrollY;
	static int scrollHeight;
	/**
	 * This is static, so one width is shared by every Shop and by all charge screens for text
	 * wrapping and the scroll bar.
	 */
	// 右边文字显示的宽度
	/**
	 * Static, so every Shop shares this width for wrapping description text and for the scrollbar
	 * cover.
	 */
	//描述全局气泡的长度
	static int descWidth; //描述框的宽度
	/**
	 * Coin sheet loaded on the first drawItemShop call; the two 37 by 37 frames at x 0 and x 37
	 * are the two currency icons drawn in the bottom bars.
	 */
	private Image imgCoinIcon;
	/**
	 * Position found for the tab-5 item in handleMall; for tab 5 purchases reqBuyEItem receives
	 * this position rather than an item id.
	 */
	private int inCurPageIdx;
	/**
	 * Personal shop layout loaded from a resource in the constructor; it calls back drawAnchor
	 * with anchor ids, which draws the title, the slots, the bars and the description.
	 */
	Widget wPshop;
	//当前选择的项目
	/**
	 * Selected row. Its highlight bar is drawn at noteBarY + h * cursel.
	 */
	// 当前选中的格子
	private int cursel;//! 当前选择的项
	/**
	 * Pet detail layout, drawn over wPshop only when the selected slot holds a pet, that is when
	 * ShopItem.m_type is not 0.
	 */
	Widget wPshopPet;
	/**
	 * First description line shown. Scroll bar key results write it, and a new selection, tab or
	 * query resets it to 0 so a new text starts from the top.
	 */
	private int d_showfrom;
	public static boolean m_ybWxOpen = false;
	// 标签
	static String[] strTShopTabs = { "充值", "升级", "装备", "宠物", "特色",
			"珍稀" };

	/**
	 * Popup labels indexed by the action codes kept in m_menu.
	 */
	private static String[] MenuItemName = { "物品", "宠物", "下架", "购买", "取消" };

	private static final String[] CHARGE_CHONGZHIKA = { "移动充值卡全额支付",
			"联通充值卡全额支付", "电信充值卡全额支付", "盛大充值卡全额支付",
			"征途充值卡全额支付", "Q币卡全额支付" };

	private static final String[] CHARGE_YIKATONG = { "骏网一卡通全额支付",
			"网易一卡通全额支付", "完美一卡通全额支付", "搜狐一卡通全额支付",
			"天下一卡通全额支付", "纵游一卡通全额支付", "天宏一卡通全额支付",
			"久游一卡通全额支付", "32一卡通全额支付" };

	/**
	 * Type 3 loads its two widget layouts and a six-slot array, and types 2 and 3 reset the shared
	 * ScrollBar and make it the canvas scroll target. Type 1 gets no array here, so setCapacity
	 * has to come before addItem, and type 2 receives its array from gotMallItems.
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
		// Screen type 0 adds the centring offsets only when MOBILE_CENTER is set; scrollX is then
		// 740 plus CENTER_X, and plain 740 otherwise.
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
		// The personal shop text shows one line fewer than scrollCap, matching anchor 99 in
		// drawAnchor, which puts the item name on the first line and the text on scrollCap - 1
		// lines below it.
		if (type == 3) {
			m_items = new ShopItem[6];
			ScrollBar.getIns().init(scrollX, scrollY, scrollHeight,
					Tools.scrollCap - 1, Tools.scrollCap - 1);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());

		} else if (type == 2) {
			ScrollBar.getIns().init(scrollX, scrollY, scrollHeight,
					Tools.scrollCap, Tools.scrollCap);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
		}

		// Until setNPCShop is called the NPC shop shows its first title.
		m_ntype = 1;
		this.cursel = 0;
	}

	public void setNPCShop(int type) {
		m_ntype = (byte) type;
	}

	/**
	 * Replaces the array with cap empty slots and sets the limit addItem checks; items already
	 * added are dropped with the old array.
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

	/**
	 * Returns the owner id; 0 stands for the player's own shop, as isMe treats it.
	 */
	public int getOwner() {
		return m_owner;
	}

	/**
	 * Called each frame after handle; the chosen method also paints whatever overlay m_state asks
	 * for.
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
	 * Prints the selected NPC-shop item's name and key stats under the note bar, one GAP_32 row
	 * per line. The first two branches test the item definition's type and the third tests the
	 * instance's m_type; equipment below type 6 shows attack, types 6 to 9 show defence plus one
	 * extra stat.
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
		// One row below the note bar, lowered by SUB_CHAR so the text sits inside the row.
		dy = Tools.noteBarY + Tools.GAP_32 + Tools.SUB_CHAR;
		h = Tools.GAP_32;
		g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);
		dy += h;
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
			// Types 6 and 7 add HP, type 8 adds MP and type 9 adds speed.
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

	/**
	 * Paints the NPC shop: window title from m_ntype, background panels, a fixed 8 by 4 grid of 32
	 * cells, the items from m_showfrom onward, the player's money and the selected price, the stat
	 * lines, and the quantity InputBoard while m_state is state_menu.
	 */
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

		if (m_ntype == 1) {
			MainCanvas.drawSTWindow_MidScr(g, "武器商店", "确定", "返回");
		} else if (m_ntype == 2) {
			MainCanvas.drawSTWindow_MidScr(g, "防具商店", "确定", "返回");
		} else if (m_ntype == 3) {
			MainCanvas.drawSTWindow_MidScr(g, "药品商店", "确定", "返回");
		} else {
			MainCanvas.drawSTWindow_MidScr(g, "道具商店", "确定", "返回");
		}

		// Panel sizes differ per screen type; type 0 shifts everything by the centring offsets
		// when MOBILE_CENTER is set.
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
		// Resets the clip so the grid and bars are not cut by a clip left by the window drawing.
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		// Defaults for screen types other than 0 and 1; both known types overwrite every one of
		// these below.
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
			// Cell i sits at column i % 8 and row i / 8; cell 13 is column 5, row 1, so with gapx
			// 64 and gapy 71 it is at startX + 320, startY + 71.
			dx = startX + (i % 8) * gapx;
			dy = startY + (i / 8) * gapy;

			ItemsGrid.drawItemBack(g, dx, dy);
		}
		// Item i goes to cell i - m_showfrom, and the loop stops after 32 cells or at m_nitem;
		// with m_showfrom 8, item 10 lands in cell 2.
		for (i = m_showfrom; i < m_showfrom + 32 && i < m_nitem; i++) {
			dx = startX + (i - m_showfrom) % 8 * gapx;
			dy = startY + (i - m_showfrom) / 8 * gapy;

			if (i == this.cursel) {
				ItemsGrid.drawItemBack2(g, dx, dy);
			}
			PItem pi = m_items[i].m_pitem;
			// The item definition and icon are looked up on the first draw and kept on the PItem,
			// so later frames skip the lookup; if no image comes back the cell stays empty and the
			// lookup is tried again next frame.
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

		// cursel is -1 after back, so stats and price are skipped then.
		if (this.cursel >= 0) {
			drawInfo(g);
			g.drawString(Integer.toString(m_items[this.cursel].m_money), dx,
					dy, Graphics.TOP | Graphics.LEFT);
		}
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "物品介绍",
				Graphics.TOP | Graphics.LEFT);
		// Ruled lines under the description area, one per visible row.
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3,Tools.noteBarY+Tools.GAP_32, descWidth, Tools.GAP_32);
		if (this.m_state == Shop.state_menu) {
			InputBoard.getIns().draw(g);
		}

	}

    // 绘制描述
    private void drawDesc(Graphics g, PItem pi, int startx, int starty, int width)
    {
        // Draws a mall item's description: the name on the header line, then type-specific stat
        // lines and the wrapped text inside a clipped window scrolled by d_showfrom rows. It
        // counts every line it emits and hands the total to the ScrollBar, so the bar's range
        // follows the real text length. Anchor 20 is Graphics.TOP | Graphics.LEFT.
        int dx = startx, dy = starty, h = Tools.GAP_32;
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, dx, dy + Tools.fh(), width, h);
        g.setColor(0);
        if (pi.m_item.m_name != null)
        {
            g.drawString(pi.m_item.m_name, dx, dy, 20);
        }
        dy += h;
        // Clip to scrollCap - 1 rows below the name, then move the start up by d_showfrom rows so
        // the lines above the window fall outside the clip; with d_showfrom 2 and a 32-pixel row
        // the first line is drawn 64 pixels above the clip top.
        g.setClip(dx, dy, width, (Tools.scrollCap - 1) * h);
        dy -= (d_showfrom * h);
        /*! 绘制属性值 */
        Role r = GameEngine.getChar();

        int count = 0;
        // Width of one CJK character; the level value is placed after the five-character label at
        // 5 * fw, and the element or sex mark at 7 * fw.
        int fw = Tools.getW("装");
        // Weapons, types below 6: upgrade level, required level in red when the player is below
        // it, element in red when it differs from the player's, then attack and durability.
        if (pi.m_type < 6)
        {
            g.drawString("强化等级:" + (int) pi.m_ulevel, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            //! 绘制相生相克
            if (pi.m_type > 0)
            {
                if (r.m_wuxing != pi.m_type)
                {
                    g.setColor(0xff0000);
                    g.drawString(Const.XiangName[pi.m_type - 1], dx + 7 * fw, dy, 20);
                }
                else
                {
                    g.setColor(0);
                    g.drawString(Const.XiangName[pi.m_type - 1], dx + 7 * fw, dy, 20);
                }
            }

            dy += h;
            count++;
            g.setColor(0);
            String s;
            s = "攻击+" + (int) pi.m_attack;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            s = "耐久度:" + pi.m_duration;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type < 8)
        {
            // Types 6 and 7 follow the weapon layout but with a sex mark, red when it differs from
            // the player's, then defence, HP and durability.
            String s = "强化等级:" + (int) pi.m_ulevel;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }

            // m_sex true prints 女 and false prints 男.
            s = (pi.m_item.m_sex ? "女" : "男");
            if (pi.m_item.m_sex != r.sex)
            {
                g.setColor(0xff0000);
                g.drawString(s, dx + 7 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(s, dx + 7 * fw, dy, 20);
            }
            dy += h;
            count++;
            g.setColor(0);
            s = "防御" + "+" + (int) pi.m_defence;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            s = "气血" + "+" + (int) pi.m_addhp;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            s = "耐久度:" + pi.m_duration;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type == 8)
        {
            // Type 8: upgrade level, required level, defence, MP and durability.
            String s = "强化等级:" + (int) pi.m_ulevel;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            dy += h;
            count++;
            g.setColor(0);
            s = "防御" + "+" + (int) pi.m_defence;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            s = "法力" + "+" + (int) pi.m_addmp;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            s = "耐久度:" + pi.m_duration;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type == 9)
        {
            // Type 9: upgrade level, required level, defence and speed, with no durability line.
            String s = "强化等级:" + (int) pi.m_ulevel;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            dy += h;
            count++;
            g.setColor(0);
            s = "防御" + "+" + (int) pi.m_defence;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
            s = "速度" + "+" + (int) pi.m_speed;
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;
        }
        else if (pi.m_type < 13)
        {
            //! 绘制装备等级
            g.drawString("装备等级:", dx, dy, 20);
            if (r.level < pi.m_item.m_level)
            {
                g.setColor(0xff0000);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            else
            {
                g.setColor(0);
                g.drawString(pi.m_item.m_level + "级", dx + 5 * fw, dy, 20);
            }
            dy += h;
            count++;

            g.setColor(0);
            String s;
            if (pi.m_type == 10)
            {
                s = "法力" + "+" + (int) pi.m_addmp;
            }
            else if (pi.m_type == 11)
            {
                s = "气血" + "+" + (int) pi.m_addhp;
            }
            else
            {
                s = "攻击+" + (int) pi.m_attack;
            }
            g.drawString(s, dx, dy, 20);
            dy += h;
            count++;

            if (pi.m_item.m_id == 463
                    || pi.m_item.m_id == 464)
            {
                s = pi.m_lovername + "与";
                s = s + r.name + "的定情信物";
                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        else if (pi.m_type == 13)
        {
            // Type 13: IDs 2285 to 2287 show a count taken from the first attribute's type field;
            // the others show level when above 0 and, with exactly one attribute, its name and
            // value plus whether it is used for weapons or armour.
            if (pi.m_id == 2285 || pi.m_id == 2286 || pi.m_id == 2287)
            {
                if (pi.m_attr != null)
                {
                    String s = pi.m_item.m_name + " " + pi.m_attr[0].type + "格(永久)";
                    g.drawString(s, dx, dy, 20);
                    dy += h;
                    count++;
                }
            }
            else
            {
                if (pi.m_level > 0)
                {
                    g.drawString("等级:" + (int) pi.m_level, dx, dy, 20);
                    dy += h;
                    count++;
                }

                if (pi.m_nattr == 1)
                {
                    // AddAttrName is indexed at type - 1.
                    String s = Const.AddAttrName[pi.m_attr[0].type - 1] + "+" + pi.m_attr[0].value;
                    g.drawString(s, dx, dy, 20);
                    dy += h;
                    count++;
                    if (Const.isWeaponAttr(pi.m_attr[0].type))
                    {
                        s = "可制作：武器";
                    }
                    else
                    {
                        s = "可制作：防具";
                    }
                    g.drawString(s, dx, dy, 20);
                    dy += h;
                    count++;
                }
            }
        }
        else if (pi.m_type == 14 || pi.m_type == 16)
        {
            // Types 14 and 16 use the same mode bits as drawInfo: 1 or 2 for HP, 4 or 8 for MP,
            // percent first.
            if ((pi.m_mode & 1) == 1)
            {
                String s = "气血+" + ((int) pi.m_addhp) + "%";

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
            else if ((pi.m_mode & 2) == 2)
            {
                String s = "气血+" + ((int) pi.m_addhp);

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
            if ((pi.m_mode & 4) == 4)
            {
                String s = "法力+" + ((int) pi.m_addmp) + "%";

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
            else if ((pi.m_mode & 8) == 8)
            {
                String s = "法力+" + ((int) pi.m_addmp);

                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        else if (pi.m_type == 15)
        {
            // Type 15: only the three listed IDs print remaining durability; other IDs add no
            // line.
            if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103)
            {
                String s = "剩余耐久:" + pi.m_duration;
                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        else if( pi.m_type == 19 )
        {
        	// Type 19: the label depends on the item; IDs not listed leave s null and add no line.
        	String s = null;
        	if( pi.isBloodBattle() )
        	{
        		 s = "剩余血量:" + pi.m_duration;  
        	}else if( pi.m_id == 1805){
       			 s = "剩余法力:" + pi.m_duration;  
       		}else if( pi.m_id == 1809 ){
       			 s = "剩余次数:" + pi.m_duration;  
       		}else if( pi.m_id == 1815 ){
       			 s = "剩余次数:" + pi.m_duration;  
       		}else if( pi.m_id == 1827 || pi.m_id == 1828 || pi.m_id == 1829 ){
       			 s = "剩余耐久:" + pi.m_duration;  
       		}
        	
        	if( s != null)
            {
                g.drawString(s, dx, dy, 20);
                dy += h;
                count++;
            }
        }
        
        // Wrapped description lines count toward the total; with 4 stat lines and 3 wrapped lines
        // the ScrollBar total becomes 7.
        if (pi.m_item.m_desc != null)
        {
            int line = Tools.DrawTextWarp(g, pi.m_item.m_desc, dx, dy, width, 0, h);
            count += line;
        }
        // The cover width keeps the bar beside the text column.
        ScrollBar.getIns().setCoverx(width);
        ScrollBar.getIns().setTotal(count);
        ScrollBar.getIns().draw(g);
    }

    private void drawTip(Graphics g)
    {
        // Draws the shared NoticeBoard as setTip, getChargeRes or buyEItem last filled it.
        NoticeBoard.getIns().draw(g);
    }

    // 绘制问题反馈菜单
    private void drawChargeMenu(Graphics g)
    {
        // Draws a one-row menu box near the bottom-left corner, at least 54 pixels wide, with the
        // row at m_menusel highlighted and the label centred; a 40-pixel label gives wi 54 and a
        // left margin of (54 - 40) / 2 = 7.
        int h = Tools.fh() + 4 + 1;
        int dx = 4;
        int dy = Const.SCREEN_HEIGHT - 18 - h;
        String s;

        s = "问题反馈";

        int w = Tools.getW(s), wi = w + 2;
        if (wi < 54)
        {
            wi = 54;
        }
        g.setColor(136, 103, 49);
        g.drawRect(dx, dy, wi, h);

        g.setColor(255, 242, 212);
        g.fillRect(dx + 1, dy + 1, wi - 1, h - 1);


        g.setColor(216, 146, 9);
        // The highlight is offset by m_menusel rows of fh() + 4 pixels each.
        g.fillRect(dx + 1, dy + 1 + m_menusel * (Tools.fh() + 4), wi - 1, Tools.fh() + 4);

        g.setColor(0);
        dy += 2;
        dx += (wi - w) / 2;
        g.drawString(s, dx, dy, 20);
        dy += (Tools.fh() + 4);

    }
    
    // 充值页面
    private void drawChargeNew( Graphics g )
    {
        // Default charge page: three option rows on the left, the description of the row under
        // cursel on the right with its scroll bar, and an overlay chosen by m_state.
        // handleChargeNew drives it and opens the InputBoard as state 8.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int h = Tools.GAP_32;
        int startX = 134 ,width = 420;
        
        if( MainCanvas.MOBILE_SCREEN == 0) {
        	// Screen type 1 keeps the 134/420 defaults on this page.
        	startX = 134 + ( MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0);
        	width = 420;
        }
        
        int dx = startX, dy = Tools.noteBarY;
        //左边列表操作
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap-1+3, dx, dy, width, h);
        MainCanvas.drawSelectLineBar(g, dx, dy + cursel * h, width);
        // Centres the text vertically in its row by half the difference between row and font
        // height; with a 32-pixel row and a 20-pixel font the text moves down 6 pixels.
        int sub = (Tools.GAP_32 - Tools.fh()) >> 1;
        dy += sub;
        g.setColor(0);

        
        g.drawString( "微信充值", dx, dy, 20);
        dy += h;
        g.drawString( "支付宝充值", dx, dy, 20);
        dy += h;
        g.drawString( "微信公众号充值", dx, dy, 20);
        dy += h;
        
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);
        
        //右边详情
        String info = getCurChargeDesc();
        // The text, d_showfrom and scrollCap go to DrawTextWarp; its return value is kept as
        // d_total and handed to the ScrollBar below.
        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + sub, descWidth, 0,
                Tools.GAP_32, d_showfrom, Tools.scrollCap);
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth,
                Tools.GAP_32);
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);
        if (m_state == 1)
        {
            PopupList.getIns().draw(g);
        }
        if (m_state == 2)
            PopupList.getIns().draw(g);
        if (m_state == 3)
        {
            NoticeBoard.getIns().draw(g);
        }
        if (m_state == 8)
        {
            InputBoard.getIns().draw(g);
        }
    }
    
    /**
     * Returns the description for the row under cursel; any row beyond the three listed gets an
     * empty string.
     */
    private String getCurChargeDesc()
    {
        String str = "";
        if( cursel == 0 ){
            str = "微信充值(1元=100通宝)，只需小手轻轻点击，就可以轻松在游戏内进行充值畅游魔道。";
        } else if( cursel == 1 ){
            str = "支付宝充值(1元=100通宝)，只需小手轻轻点击，就可以轻松在游戏内进行充值畅游魔道。";
        } else if( cursel == 2 ){
            str = "选择后自动复制您的角色id到手机，您直接切换到微信进行复制即可！";
        }
        return str;
    }
    
    /**
     * One-row charge page; a PopupList shows in state 1 and the InputBoard in state 3.
     */
    private void drawChargeUUcun( Graphics g )
    {
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int h = Tools.GAP_32;
        int startX = 134 ,width = 420;
        
        if( MainCanvas.MOBILE_SCREEN == 0) {
        	startX = 134 + ( MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0);
        	width = 420;
        } else if( MainCanvas.MOBILE_SCREEN == 1) {
        	startX = 96;
        	width = 244;
        }
        
        int dx = startX, dy = Tools.noteBarY;
        //左边列表操作
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap-1+3, dx, dy, width, h);
        MainCanvas.drawSelectLineBar(g, dx, dy + cursel * h, width);
        int sub = (Tools.GAP_32 - Tools.fh()) >> 1;
        dy += sub;
        g.setColor(0);

        
        g.drawString( "进入充值", dx, dy, 20);
        
        
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);
        
        //右边详情
        String info = "充值说明：支持支付宝、银行卡、神州付充值卡、骏网一卡通等。100通宝/元。";
        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + sub, descWidth, 0,
                Tools.GAP_32, d_showfrom, Tools.scrollCap);
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth,
                Tools.GAP_32);
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);
        if (m_state == 1)
        {
            PopupList.getIns().draw(g);
        }
        if (m_state == 3)
        {
            InputBoard.getIns().draw(g);
        }
    }

    /** 渲染充值360界面 */
    private void drawCharge360(Graphics g) {
        // One-row charge page. Only cursel 0 has a description, any other value passes null to
        // DrawTextWarp; the notice shows in state 7 and the InputBoard in state 3, the states
        // handleCharge360 uses.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入360充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、充值卡、骏网卡、360币、储蓄卡、360币卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }
        if (m_state == 3) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
    }

    /** 渲染充值YYB界面 */
    private void drawChargeYYB(Graphics g) {
        // One-row charge page with the same layout; the notice shows in state 7 and the InputBoard
        // in state 3.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入平台充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、微信、银行卡等方式充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }
        if (m_state == 3) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
    }

    /** 渲染充值YYWan界面 */
    private void drawChargeYYWan(Graphics g) {
        // One-row charge page with the same layout, but here the InputBoard belongs to state 8 and
        // the notice to state 7.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入YY玩充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、神州行、联通卡、盛大点卡、征途卡、电信充值卡等充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值WDJ界面 */
    private void drawChargeWDJ(Graphics g) {
        // One-row page driven by handleChargeWDJ: InputBoard in state 8, notice in state 7.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Dangle界面 */
    private void drawChargeDangle(Graphics g) {
        // One-row page matching handleChargeDangle: InputBoard in state 8, notice in state 7.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、财付通、信用卡、充值卡等充值方式。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Baidu界面 */
    private void drawChargeBaidu(Graphics g) {
        // One-row page; InputBoard in state 8, notice in state 7.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入百度充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Shuowan界面 */
    private void drawChargeShuoWan(Graphics g) {
        // One-row page matching handleChargeShuowan: InputBoard in state 8, notice in state 7.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入说玩充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Huluxia界面 */
    private void drawChargeHuluxia(Graphics g) {
        // One-row page matching handleChargeHuluxia: InputBoard in state 8, notice in state 7.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入平台充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

	/**
	 * One-row page matching handleChargeAnzhi; the highlight moves with cursel and the overlays
	 * are the InputBoard in state 8 and the notice in state 7.
	 */
	private void drawChargeAnzhi(Graphics g) {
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
		g.drawString("进入平台充值界面", dx, dy, Graphics.LEFT | Graphics.TOP);
		dy += h;
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", Graphics.LEFT | Graphics.TOP);
		switch (cursel) {
		case 0:
			info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
			break;
		}
		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + padding,
				descWidth, 0, h, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + h, descWidth, h);
		ScrollBar.getIns().setTotal((d_total));
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);

		if (m_state == 8)
			InputBoard.getIns().draw(g);
		if (m_state == 7)
			NoticeBoard.getIns().draw(g);
	}

	/**
	 * Five fixed amount rows, 10, 50, 100, 300 and 500 yuan, under one shared description;
	 * overlays are a PopupList in states 1 and 2, the notice in state 3 and the InputBoard in
	 * state 8.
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
		
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
			PopupList.getIns().draw(g);
		if (m_state == 3)
			NoticeBoard.getIns().draw(g);
		if (m_state == 8)
			InputBoard.getIns().draw(g);
	}

	/**
	 * Paints the mall: the window and tab strip, six tabs 58 pixels apart with the current one
	 * tinted, then the charge page for tab 0 or the item grid for the others, and the tip last so
	 * it covers both.
	 */
	private void drawMall(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "神秘商城", "确定", "返回");
		MainCanvas.drawSTWindowAndTabBackTriple(g);

		int dx = Tools.tabStartX, dy = Tools.tabStartY - 2; // 绘制tab相关
		for (int i = 0; i < 6; i++) {
			if (m_curtab == i)
				g.setColor(0x4FFDFF);
			else
				g.setColor(0xA8A8A8);
			ge.drawTabBar(g, dx, dy, strTShopTabs[i], Graphics.LEFT | Graphics.TOP);

			dy += 58;
		}

		// Build flags are tested in this order and the first true one picks the page; with none
		// set the default three-row page is drawn.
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

		if (m_showtip)
			drawTip(g);

		}

	/**
	 * One-row page; overlays are a PopupList in states 1 and 2, the InputBoard in 3, the small
	 * menu in 4 and the notice in 7.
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

	/**
	 * One-row page with the same five overlays: PopupList in 1 and 2, InputBoard in 3, small menu
	 * in 4, notice in 7.
	 */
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

	/**
	 * One-row page with the same five overlays as the page above.
	 */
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
	 * One-row page with the same five overlays as the pages above.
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

	/**
	 * m_state values read by the later charge pages; they agree with the literal numbers used
	 * above, 3 for input and 7 for a notice.
	 */
	private static final int STATE_CARD_CHOOSE         = 1;
	private static final int STATE_CHARGE_METHOD       = 2; 
	private static final int STATE_INPUT_BOARD         = 3; 
	private static final int STATE_CHARGE_MENU         = 4; 
	private static final int STATE_TIP_MOPO_INFO       = 7; 
	

	/**
	 * One-row page that draws only the InputBoard in STATE_INPUT_BOARD and the notice in
	 * STATE_TIP_MOPO_INFO as overlays.
	 */
	private void drawChargeMopo(Graphics g){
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
		g.drawString("开始充值", dx, dy, 20);
		int y = dy + LineHeight;

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍", 20);

		if (cursel == 0) {
			info = "充值说明：支持移动/电信/联通/骏网/盛大/久游/冒泡充值卡，以及支付宝和银行卡支付方式，" + " 100通宝/元。";
		} 

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + descY, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap, Tools.noteBarX3, Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);
		
		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);
		if (STATE_INPUT_BOARD == m_state)
			InputBoard.getIns().draw(g);
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	/**
	 * One-row page whose overlays follow the STATE_ constants, including the small menu in
	 * STATE_CHARGE_MENU.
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
	 * One-row page whose overlays follow the STATE_ constants; handleChargeUC opens its InputBoard
	 * as state 3, which is STATE_INPUT_BOARD.
	 */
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
	 * Six card rows with one description per row, picked by cursel 0 to 5; when the KUYU build
	 * flag is set goCharge maps these rows to request type 79 + cursel.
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
	

	/**
	 * One-row page; the only overlay drawn is the notice.
	 */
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
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	/**
	 * One-row page; the only overlay drawn is the notice.
	 */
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
		if (STATE_TIP_MOPO_INFO == m_state)
			NoticeBoard.getIns().draw(g);
		
	}
	
	/**
	 * One-row page whose overlays follow the STATE_ constants, including the small menu.
	 */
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

	/**
	 * One-row page placed at 128 + 6, the same x as the other pages; its overlays use literal
	 * states 1 to 4 and 7.
	 */
	private void drawChargeAyx(Graphics g) {
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		String info = null;
		int lineh = Tools.GAP_32;
		int dx = 128 + 6;
		int linew = 420;

		if (MainCanvas.MOBILE_SCREEN == 0) {
			dx = (MainCanvas.MOBILE_CENTER? MainCanvas.CENTER_X : 0) + 128 + 6;
			linew = 420;
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			dx = 90 + 6;
			linew = 244;
		}

		int dy = Tools.noteBarY;
		MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, dx, dy, linew,
				lineh);
		MainCanvas.drawSelectLineBar(g, dx, dy + cursel * lineh, linew);

		// 文字在行内垂直居中
		int sub = (Tools.GAP_32 - Tools.fh()) >> 1;
		dy = dy + sub;
		g.setColor(0x000000);
		g.drawString("支付宝、充值卡充值", dx, dy, Graphics.LEFT | Graphics.TOP);

		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
				Graphics.LEFT | Graphics.TOP);

		if (cursel == 0)
			info = "充值说明：支持移动/电信/联通充值卡，以及支付宝支付，100通宝/元";

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY
				+ sub, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);

		if (m_state == 1) {
			PopupList.getIns().draw(g);
		}
		if (m_state == 2) {
			PopupList.getIns().draw(g);
		}
		if (m_state == 3) {
			InputBoard.getIns().draw(g);
		}
		if (m_state == 4) {
			drawChargeMenu(g);
		}
		if (m_state == 7) {
			NoticeBoard.getIns().draw(g);
		}
	}

	/**
	 * Paints a mall item tab: a 6 by 4 grid of 67 by 71 cells, three info bars at the bottom
	 * (price, then two currencies), the items of m_curtab in array order, and for the selected one
	 * its price, currency icon and description. Tab 5 shows its own two currencies in place of the
	 * coin pair.
	 */
	private void drawItemShop(Graphics g) {
		int dx;
		int dy;
		int dx1;
		int dy1;
		int sub = 30;
		int wMoney= 108;

		int startX = 155;
		int startY = 77;
		int x1 = 130;
		int x2 = 343;
		int x3= 310;
		
		int linely = 380;
		// Only screen type 0 moves the layout by the centring offsets; other screen types use the
		// raw numbers.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = MainCanvas.CENTER_X + 155;
			startY = MainCanvas.CENTER_Y + 77;
			x1 = MainCanvas.CENTER_X + 130;
			wMoney= 108;
			x2= x1+ wMoney+ sub;
			x3= x2+ 138+ sub;			
			linely = MainCanvas.CENTER_Y + 380;
			MainCanvas.drawSelectBack(g,MainCanvas.CENTER_X+132 ,MainCanvas.CENTER_Y+66,439,293);
			
		}
		
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 6; x++) {
				dx1 = startX + x * 67;
				dy1 = startY + y * 71;
				ItemsGrid.drawItemBack(g, dx1, dy1);
			}
		
		int count= 0, from= 0;
		// Counts matching items until the count reaches m_showfrom; the count is then reset and
		// the drawing loop below starts again from index 0.
		for (int i = 0; i < m_nitem && count != m_showfrom; i++) {
			ShopItem psi = m_items[i];
			if (psi.m_type == m_curtab)
				count++;
		}
		
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		count = 0;
		
		if(imgCoinIcon== null)
			imgCoinIcon = Tools.loadImageCommon("/res/pic/coinIcons.png");
		
		g.setColor(0x000000);
		dx= x2;
		dy= linely;
		MainCanvas.getIns().drawInfoBar(g, dx, dy- 6, 138, 20);
		// Tab 5 shows the pack count of item 2766 beside icon 2225 and m_xinmoScore beside icon
		// 2415; the other tabs show getTongbao and getMobao with the two coin frames.
		if(m_curtab == 5){
			Image im = ImageManager.getIns().getItemImage(2225);
			if (im	!= null)
				ItemsGridNew.drawItemImg(g, im, dx+ 6, dy, Graphics.TOP | Graphics.LEFT);
			int xunzhang=GameEngine.getChar().findPackNum(2766);
			g.drawString("" + xunzhang, dx+ 40, dy- 2, Graphics.TOP | Graphics.LEFT);
		}else{
			Tools.drawImage(g, imgCoinIcon, 0, 0, 37, 37, dx, dy- 4);
			g.drawString(Integer.toString(GameEngine.getChar().getTongbao()), dx+ 40, dy- 2, Graphics.TOP | Graphics.LEFT);	
		}
		dx= x3;
		dy= linely;
		MainCanvas.getIns().drawInfoBar(g, dx, dy- 6, 138, 20);
		if(m_curtab == 5){
			Image im = ImageManager.getIns().getItemImage(2415);
			if (im	!= null)
				ItemsGridNew.drawItemImg(g, im, dx+ 6, dy, Graphics.TOP | Graphics.LEFT);
			g.drawString("" + m_xinmoScore, dx+ 40, dy- 2, Graphics.TOP | Graphics.LEFT);	
		}else{
			Tools.drawImage(g, imgCoinIcon, 37, 0, 37, 37, dx, dy- 4);
			g.drawString("" + GameEngine.getChar().getMobao(), dx+ 40, dy- 2, Graphics.TOP | Graphics.LEFT);	
		}
		
		// The first bar at x1 is the price box; its number is written later, when the selected
		// item is reached, because dx and dy still point here.
		dx= x1;
		dy= linely;
		MainCanvas.getIns().drawInfoBar(g, dx, dy- 6, wMoney, 20);
		if(m_curtab != 5){
			Tools.drawImage(g, imgCoinIcon, 0, 0, 37, 37, dx, dy- 4);
		}
		
		// count is the position among this tab's items, so cursel is compared with it and not with
		// the array index; with tab items at indexes 3, 7 and 9, cursel 1 selects index 7 and
		// draws it in cell 1.
		for (int i = from; i < m_nitem; i++) {
			ShopItem psi = m_items[i];
			if (psi.m_type == m_curtab) {
				dx1 = startX + count % 6 * 67;
				dy1 = startY + count / 6 * 71;
				
				if (count == cursel) {
					ItemsGrid.drawItemBack2(g, dx1, dy1);
				}
				PItem pi = psi.m_pitem;
				if (pi.m_image == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image, ItemsGrid.itemOffX + dx1, ItemsGrid.itemOffY + dy1,
							Graphics.TOP | Graphics.LEFT);
			
				if (count == cursel) {
					// On tab 5 the price icon follows the item's currency: m_hbType 2 uses icon
					// 2225, any other value icon 2415.
					if (m_curtab == 5) {
						if (psi.m_hbType == 2) {
							Image im = ImageManager.getIns().getItemImage(2225);
							if (im != null) {
								ItemsGridNew
										.drawItemImg(g, im, dx + 6, dy,
												Graphics.TOP | Graphics.LEFT);
							}
						} else {
							Image im = ImageManager.getIns().getItemImage(2415);
							if (im != null) {
								ItemsGridNew
										.drawItemImg(g, im, dx + 6, dy,
												Graphics.TOP | Graphics.LEFT);
							}
						}
					}
					g.setColor(0x000000);
					g.drawString("" + m_items[i].m_money, dx + 40,
							dy - 2, Graphics.TOP | Graphics.LEFT);
					drawDesc(g, pi, Tools.noteBarX3,
							Tools.noteBarY + Tools.GAP_32, descWidth);
				}			
				count++;
			}
		}
		
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "物品介绍",
				Graphics.LEFT | Graphics.TOP);

		// State 1 is the quantity input and state 6 the payment choice, both opened by handleMall.
		if (m_state == 1) {
			InputBoard.getIns().draw(g);
		} else if (m_state == 6) {
			NoticeBoard.getIns().draw(g);
		}
	}
	
	private void drawPMenu(Graphics g) {
		PopupList.getIns().draw(g);
	}
	
	private void drawInput(Graphics g) {
		InputBoard.getIns().draw(g);
	}
	
	private void drawBuyCon(Graphics g) {
		NoticeBoard.getIns().draw(g);
	}
	
	/**
	 * Paints the personal shop. In state 4 the pet chooser takes the whole screen; otherwise it
	 * draws the window, panels and wPshop layout, whose anchors call drawAnchor, then the pet
	 * layout for a pet slot and the overlay for m_state: popup 1, backpack 2, price input 3,
	 * purchase confirmation 5, and the tip last.
	 */
	private void drawPShop(Graphics g) {
		Role r = GameEngine.getChar();		
		
		// 查看别人的店铺时显示店主的物品，否则显示自己的
		ShopItem[] items;
		// Another owner's slots come from m_items and the player's own from Role.getShop, so the
		// same cursel indexes whichever array applies.
		if (m_owner != r.getID() && m_owner != 0) {
			items = m_items;
		} else {
			items = r.getShop();
		}
		
		if(m_state== 4)
			m_petshow.draw(g);
		else
		{
			MainCanvas.drawSTWindow_MidScr(g, "个人店铺", "确定", "返回");			
			   
	   		if( MainCanvas.MOBILE_SCREEN == 0){
	   			MainCanvas.drawYellowBack(g, Tools.yellowStartX+MainCanvas.CENTER_X, Tools.yellowStartY+MainCanvas.CENTER_Y, 259, Tools.yellowHeight);
	   			MainCanvas.drawYellowBack(g, 272+MainCanvas.CENTER_X, Tools.yellowStartY+MainCanvas.CENTER_Y, 519, Tools.yellowHeight);
	   			
	   			MainCanvas.drawSelectBack(g,31+MainCanvas.CENTER_X,130+MainCanvas.CENTER_Y,215,142);
	   		}
	   		else if(MainCanvas.MOBILE_SCREEN == 1){
	   			MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 130, Tools.yellowHeight);
	   			MainCanvas.drawYellowBack(g, 136, Tools.yellowStartY, 340, Tools.yellowHeight);
	   			MainCanvas.drawSelectBack(g,6,102,126,89);
	   			
	   		}

			wPshop.draw(g);
			
			if(items[cursel] != null)
				if(items[cursel].m_type != 0)
					wPshopPet.draw(g);
			
			if (m_state == 1) {
				drawPMenu(g);
			}
			if (m_state == 2) {
				m_pack.draw(g);
			}
			if (m_state == 3) {
				drawInput(g);
			}
			if (m_state == 5) {
				drawBuyCon(g);
			}
			if (m_showtip) {
				drawTip(g);
			}
		}
	}
			
	/**
	 * The returned value comes straight from the type's handler; after a true result the caller
	 * reads getCursel and getCurNum for an NPC purchase.
	 */
	public boolean handle() {
		if (m_type == 1) {
			return handleShop();
		} else if(m_type == 2){
			return handleMall();
		}else if (m_type == 3) {
			return handlePShop();
		}
		return false;
	}
	
	/**
	 * Checks the card number and password lengths for cardtype and either shows a tip naming the
	 * required lengths or sends reqCharge with a type derived from cursel and the amount in
	 * cmoney. Card types not listed skip the check; type 3, for example, passes only with a
	 * 10-character number and an 8-character password.
	 */
	public void goCharge(String no, String pwd){
		String errinfo="";
		int nolen = no.length();
		int pwdlen = pwd.length();
		boolean berr = false;
		switch(cardtype){
			case 1:	//神州行全国	
			if(nolen==17 && pwdlen==18){		
			}else{					
				berr = true;
				errinfo="神州行全国卡系列号为17位，密码是18位。";
			}
			break;

			case 2:	//神州行江苏
			if(nolen==16 && pwdlen==17){		
			}else{					
				berr = true;
				errinfo="神州行江苏地方卡系列号为16位，密码是17位。";
			}
			break;

			case 3:	//神州行浙江	
			if(nolen==10 && pwdlen==8){		
			}else{					
				berr = true;
				errinfo="神州行浙江地方卡系列号为10位，密码是8位。";
			}
			break;

			case 4:	//神州行辽宁	
			if(nolen==16 && pwdlen==21){		
			}else{					
				berr = true;
				errinfo="神州行辽宁地方卡系列号为16位，密码是21位。";
			}
			break;

			case 5:	//神州行广东	
			if(nolen==17 && pwdlen==18){		
			}else{					
				berr = true;
				errinfo="神州行广东地方卡系列号为17位，或者提示密码是18位。";
			}
			break;

			case 6:	//神州行福建			
			if(nolen==16 && pwdlen==17){	
			}else{					
				berr = true;
				errinfo="神州行福建地方卡系列号为16位，或者提示密码是17位。";
			}
			break;

			case 12://巨人卡			
			if(nolen==16 && pwdlen==8){	
			}else{					
				berr = true;
				errinfo="巨人卡系列号为16位，密码是8位。";
			}
			break;

			case 10:	//联通充值卡

			if(nolen==15 && pwdlen==19){	
			}else{					
				berr = true;
				errinfo="联通充值卡系列号为15位，密码是19位";
			}

			break;

			case 11://盛大卡			
			if(nolen==15 && pwdlen==8){	
			}else{					
				berr = true;
				errinfo="盛大卡系列号为15位，密码是8位。";
			}
			break;

			default:
				break;
		}

		if(berr){
			setTip(errinfo);
		}else{
			// With the KUYU flag the six card rows map to 79 through 84; otherwise rows 0 and 1
			// both map to 1, row 2 to 4, row 3 to 2, row 4 to 3, and any other row keeps 1.
			int type = 1;
			if(MainCanvas.KUYU_VERSION)
				type = 79+ cursel;
			else{
				if(cursel == 0)
					type = 1;
				else if(cursel == 1)
					type = 1;
				else if(cursel == 2)
					type = 4;
				else if(cursel == 3)
					type = 2;
				else if(cursel == 4)
					type = 3;
			}			
			GameEngine.reqCharge(type, no, pwd,cmoney);
		}
	}

    /**
     * Same length check for card types 100 to 114, but cardtype itself is sent as the request
     * type. Two types accept either of two pairs: 103 takes 15/9 or 16/8 and 112 takes 12/15 or
     * 10/10; a 16-character number with a 9-character password fails 103 and shows the tip.
     */
    public void goChargeNew(String no, String pwd) {
        String errinfo = "";
        int nolen = no.length();
        int pwdlen = pwd.length();
        boolean berr = false;
        // each card type accepts only fixed card number / password lengths
        switch(cardtype){
            case 100:
                if (nolen != 17 || pwdlen != 18) {
                    berr = true;
                    errinfo = "移动全国卡系列号为17位，密码是18位。";
                }
                break;
            case 101:
                if (!((nolen == 15 && pwdlen == 19))) {
                    berr = true;
                    errinfo = "联通充值卡系列号为15位，密码是19位";
                }
                break;
            case 102:
                if (nolen != 19 || pwdlen != 18) {
                    berr = true;
                    errinfo = "电信充值卡系列号为19位，密码是18位";
                }
                break;
            case 103:
                if (!((nolen == 15 && pwdlen == 9) || (nolen == 16 && pwdlen == 8))) {
                    berr = true;
                    errinfo = "盛大充值卡为15位卡号9位密码或者16位卡号8位密码";
                }
                break;
            case 104:
                if (!(nolen == 16 && pwdlen == 8)) {
                    berr = true;
                    errinfo = "征途充值卡系列号为16位，密码是8位";
                }
                break;
            case 105:
                if (!(nolen == 9 && pwdlen == 12)) {
                    berr = true;
                    errinfo = "Q币充值卡系列号为9位，密码是12位";
                }
                break;
            case 106:
                if (!(nolen == 16 && pwdlen == 16)) {
                    berr = true;
                    errinfo = "骏网一卡通卡号是16位，密码是16位";
                }
                break;
            case 107:
                if (!(nolen == 13 && pwdlen == 9)) {
                    berr = true;
                    errinfo = "网易一卡通卡号是13位，密码是9位";
                }
                break;
            case 108:
                if (!(nolen == 10 && pwdlen == 15)) {
                    berr = true;
                    errinfo = "完美一卡通卡号是10位，密码是15位";
                }
                break;
            case 109:
                if (!(nolen == 20 && pwdlen == 12)) {
                    berr = true;
                    errinfo = "搜狐一卡通卡号是20位，密码是12位";
                }
                break;
            case 110:
                if (!(nolen == 15 && pwdlen == 8)) {
                    berr = true;
                    errinfo = "天下一卡通卡号是15位，密码是8位";
                }
                break;
            case 111:
                if (!(nolen == 15 && pwdlen == 15)) {
                    berr = true;
                    errinfo = "纵游一卡通卡号是15位，密码是15位";
                }
                break;
            case 112:
                if (!((nolen == 12 && pwdlen == 15) || (nolen == 10 && pwdlen == 10))) {
                    berr = true;
                    errinfo = "天宏一卡通为12位卡号15位密码或者10位卡号10位密码";
                }
                break;
            case 113:
                if (!(nolen == 13 && pwdlen == 10)) {
                    berr = true;
                    errinfo = "久游一卡通卡号是13位，密码是10位";
                }
                break;
            case 114:
                if (!(nolen == 15 && pwdlen == 10)) {
                    berr = true;
                    errinfo = "32一卡通卡号是15位，密码是10位";
                }
                break;
            default:
                break;
        }
        if(berr){
            this.setTip(errinfo);
        }
        else{
            GameEngine.reqCharge(cardtype, no, pwd, cmoney);
        }
    }

    /**
     * Input for the NPC shop. State 0 moves the selection by touch or keys over the 8-column grid,
     * scrolling m_showfrom a row at a time, and confirms a purchase; state 1 reads the quantity
     * InputBoard. It returns true on a purchase or on back, with cursel -1 marking back.
     */
    private boolean handleShop() {
        if (m_state == 0) {
            ge.SetMenuSKPos();
            int start_x = 38;
            int start_y = 83;
            int gape_x = 64;
            int gape_y = 71;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                start_x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 38;
                start_y = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 83;
                gape_x = 64;
                gape_y = 71;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                start_x = 17;
                start_y = 56;
                gape_x = 40;
                gape_y = 46;
            }
            boolean gonext = false;
            // Only the visible cells are hit-tested; tapping a cell selects it and tapping the
            // selected cell again confirms, the same as the confirm keys.
            for (int i = m_showfrom; i < m_showfrom + 32 && i < m_nitem; i++) {
                if (ge.SetPointKeyPos((i - m_showfrom) % 8 * gape_x + start_x, (i - m_showfrom) / 8 * gape_y + start_y, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
                    if (cursel != i) {
                        cursel = i;
                    } else {
                        gonext = true;
                    }
                }
            }
            if (gonext || ge.press(131072) || ge.press(65536)) {
                if (cursel >= 0 && cursel < m_items.length) {
                    PItem pi = m_items[cursel].m_pitem;
                    CItem pitem = ItemManager.getInstance().getItem(pi.m_id);
                    // Types 13, 14, 16 and 20 open the quantity InputBoard with 20 as its limit
                    // and switch to state 1; other items are bought one at a time and close the
                    // screen at once.
                    if (pitem.m_type == 13 || pitem.m_type == 14
                            || pitem.m_type == 16 || pitem.m_type == 20) {
                        InputBoard.getIns().init(20, "输入数量", this);
                        InputBoard.getIns().setOneItem("数量");
                        m_state = 1;
                    } else {
                        curnum = 1;
                        return true;
                    }
                }
            } else if (ge.press(262144)) {
                cursel = -1;
                return true;
            } else if (ge.press(8192)) {
                if (cursel > 0) {
                    cursel--;
                    if (m_showfrom > cursel) {
                        m_showfrom -= 8;
                    }
                }
            } else if (ge.press(16384)) {
                // Steps forward one item up to m_nitem - 1, scrolling down a row when cursel
                // reaches m_showfrom + 32.
                if (cursel < m_nitem - 1) {
                    cursel++;
                    if (cursel >= m_showfrom + 32) {
                        m_showfrom += 8;
                    }
                }
            } else if (ge.press(4096)) {
                // Moves up a row only from cursel 8 or more, so the top row stays put.
                if (cursel > 7) {
                    cursel -= 8;
                    if (m_showfrom > cursel) {
                        m_showfrom -= 8;
                    }
                }
            } else if (ge.press(32768)) {
                // Moves down a row only when an item exists eight positions ahead.
                if (cursel + 8 < m_nitem) {
                    cursel += 8;
                    if (cursel >= m_showfrom + 32) {
                        m_showfrom += 8;
                    }
                }
            }
        } else if (m_state == 1) {
            // Key 2 carries the typed quantity: above 0 it closes the screen with curnum set, 0
            // returns to the grid; key 1 returns without buying.
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                curnum = kr.value;
                if (curnum > 0) {
                    return true;
                } else {
                    m_state = 0;
                }
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return false;
    }


    /**
     * Reads a charge reply. With the AYX flag a status of 1 is followed by an int serial, a byte
     * flag and a short amount, read in that order and passed to MainMidlet.ayxPay; otherwise the
     * status only picks the tip text. Every path except the AYX success raises the tip.
     */
    public void getChargeRes(ReadStream rs) {

		if (MainCanvas.AYX_VERSION) {
			if (rs.decodeByte() == 1) {
				int serial = rs.decodeInt();
				byte gd = rs.decodeByte();
				boolean good = (gd == 1) ? true : false;
				int amount = rs.decodeShort();
				Tools.print(">>> +++++ serial" + serial);
				MainMidlet.ayxPay(serial, amount, good);
			}  else {
				m_tip = "订单请求失败，请重试！";
				m_showtip = true;
				NoticeBoard.getIns().init(m_tip);
			}
		} else {
			if (rs.decodeByte() == 1) {
				m_tip = "已提交！稍后您将收到充值是否成功的通知。";
			} else {
				m_tip = "充值失败！有问题请与客服联系000-55500000。";
			}

			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
    }

    /**
     * Input for the default three-row charge page. Touching a row first refuses on big-map scenes
     * and sends unverified players to SMS binding; confirming applies the age limits before
     * opening the amount input for rows 0 and 1, while row 2 copies the role ID to the clipboard.
     * Only back closes the screen.
     */
    private boolean handleChargeNew() {
        if (m_state == 0) {
            int startx = 134;
            int starf = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                startx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                starf = 420;
            }
            int n_type = 3;
            boolean gonext = false;
            for (int i = 0; i < n_type; i++) {
                if (ge.SetPointKeyPos(startx, Tools.noteBarY + i * Tools.GAP_32, starf, Tools.GAP_32, false)) {
                    
                    if(ge.m_useBigJpgMap) {
                        MainMidlet.setToast("该场景不支持充值功能！");
                        return false;
                    } else if (ge.needVerify()) {
                        ge.goSmsBind();
                        return false;
                    }
                    if (cursel != i) {
                        cursel = i;
                        ScrollBar.getIns().updateWidthIndex(0);
                        d_showfrom = 0;
                    } else {
                        gonext = true;
                    }
                    break;
                }
            }
            if (gonext || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return false;
                }else if (ge.needVerify()) {
                    ge.goSmsBind();
                    return false;
                } else {
				
		               	// Cap for the amount input: 9999 unless the age limits are known. Age type
		               	// 1 refuses outright, type 2 caps at 50 and refuses once the monthly total
		               	// reaches 200, type 3 caps at 100 and refuses at 400; with type 2 and a
		               	// total of 180 the input still opens, capped at 50.
		               	int chargeMax=9999;
		              	if (ge.m_chargeLimitGot) {
							if (ge.m_chargeAgeType == 1) {
								MainMidlet.setToast("为了响应国家未成年保护政策，实名信息低于8周岁的玩家不得在游戏内充值！");
								return false;
							} else if (ge.m_chargeAgeType == 2){
								chargeMax=50;
								if(ge.m_chargeTotal>=200){
									MainMidlet.setToast("为了响应国家未成年保护政策，实名信息低于16周岁的玩家单月充值不得超过200元！");
									return false;
								}
							} else if (ge.m_chargeAgeType == 3) {
								chargeMax=100;
								if(ge.m_chargeTotal>=400){
									MainMidlet.setToast("为了响应国家未成年保护政策，实名信息低于18周岁的玩家单月充值不得超过400元！");
									return false;
								}
							}
						}
                    // Rows 0 and 1 open the same InputBoard in state 8 and differ only in
                    // m_inputType, which picks the pay call later.
                    if (cursel == 0) {
                        if(m_isGongcun){
                            MainMidlet.setToast("该版本不支持微信充值！");
                        }else{
                            m_state = 8;
                            m_inputType = 1;
                            InputBoard.getIns().init(1, chargeMax, "微信充值购买通宝", null);
                            InputBoard.getIns().setOneItem("人民币(元)");
                        }
                    } else if (cursel == 1) {
                        m_state = 8;
                        m_inputType = 0;
                        InputBoard.getIns().init(1, chargeMax, "支付宝购买通宝", null);
                        InputBoard.getIns().setOneItem("人民币(元)");
                    } else {
                        Tools.setClipBoardString("" + GameEngine.getChar().id);
                        MainMidlet.setToast("您的id " + GameEngine.getChar().id + "已复制到剪贴板！请切换到微信公众号充值直接粘贴即可输入id！");
                    }
                }
            } else if (ge.press(262144)) {
                return true;
            } else {
                // Any other input goes to the scroll bar; results 3, 4 and 11 all carry the new
                // first line in value.
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            // State 8 returns to the list first, then starts payment only for a nonzero amount.
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
                if (kr.value != 0) {
                    if (m_inputType == 0) {
                        MainMidlet.aliPay(kr.value);
                    } else if(m_inputType == 1){
                        MainMidlet.goWeixinPay(kr.value);
                    }
                }
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return false;
    }

    /**
     * Input for a one-row page with extra keys: 4, 8, 16 and 32 jump straight to tabs 1 to 4
     * through changeTab, and 1024 cycles m_curtab 0 to 4, wrapping 4 to 0, without calling
     * changeTab. Confirm opens the amount input as state 3; a nonzero amount sets the pay
     * parameters and starts payment with the player's name and id.
     */
    private boolean handleCharge360() 
    {
        if (m_state == 0) 
        {
            int startx = 134;
            int starf = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                startx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                starf = 420;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                startx = 96;
                starf = 244;
            }
            int n_type = 1;
            boolean gonext = false;
            for (int i = 0; i < n_type; i++) 
            {
                if (ge.SetPointKeyPos(startx, Tools.noteBarY + i * Tools.GAP_32, starf, Tools.GAP_32, false))
                {
                    if (cursel != i)
                    {
                        cursel = i;
                        ScrollBar.getIns().updateWidthIndex(0);
                        d_showfrom = 0;
                    } 
                    else
                    {
                        gonext = true;
                    }
                    break;
                }
            }
            if (gonext || ge.press(131072) || ge.press(65536))
            {
					if(ge.m_useBigJpgMap) {
						MainMidlet.setToast("该场景不支持充值功能！");
						return false;
					}
                if (cursel == 0)
                {
                    m_state = 3;
                    InputBoard.getIns().init(1, 9999, "充值通宝", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                } 
            }
            else if (ge.press(262144))
            {
                return true;
            }
            else if (ge.press(4))
            {
                if (m_curtab != 1) 
                {
                    m_curtab = 1;
                    changeTab();
                }
            }
            else if (ge.press(8))
            {
                if (m_curtab != 2) 
                {
                    m_curtab = 2;
                    changeTab();
                }
            }
            else if (ge.press(16))
            {
                if (m_curtab != 3) 
                {
                    m_curtab = 3;
                    changeTab();
                }
            }
            else if (ge.press(32))
            {
                if (m_curtab != 4)
                {
                    m_curtab = 4;
                    changeTab();
                }
            }
            else if (ge.press(4096)) 
            {
                if (cursel > 0 ) 
                {
                    cursel--;
                }
            } 
            else if (ge.press(32768)) 
            {
                if (cursel < 0 ) 
                {
                    cursel++;
                }
            } 
            else if (ge.press(1024)) 
            {
                if (m_curtab < 4) 
                {
                    m_curtab++;
                } 
                else
                {
                    m_curtab = 0;
                }
            } 
            else
            {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) 
                {
                    d_showfrom = kr.value;
                } 
                else if(kr.key == 4) 
                {
                    d_showfrom = kr.value;
                }
                else if(kr.key == 11)
                {
                    d_showfrom = kr.value;
                }
            }
        }
        else if (m_state == 7)
        {
            // Either notice key returns to the list.
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) 
            {
                m_state = 0;
            } 
            else if (kr.key == 1)
            {
                m_state = 0;
            }
        }
        else if (m_state == 3)
        {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2)
            {
                m_state = 0;
                if (kr.value != 0)
                {
                    GameEngine.set360PayParams();
                    MainMidlet.goto360Pay(kr.value, GameEngine.getChar().name, GameEngine.getChar().id);
                }
            } 
            else if (kr.key == 1) 
            {
                m_state = 0;
            }
        }

        return false;
    }
    
    /**
     * Same structure, returning bDone instead of leaving early: back sets it, and the amount input
     * in state 3, capped at 500, passes the value with the player id and current server id to the
     * pay call and returns to the list.
     */
    private boolean handleChargeGFan() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            // 点击已选中的行时直接确认
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            // curidx++ compares cursel with 0 and then moves the index on; this page has only that
            // one option.
            if (cancel || ge.press(131072) || ge.press(65536)) {
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 3;
                    InputBoard.getIns().init(1, 500, "自定额度充值", null);
                    InputBoard.getIns().setOneItem("请输入要充值的金额：");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 3) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                int sid = GameEngine.m_parent.getCurServerId();
                MainMidlet.goGfanPay(kr.value, GameEngine.getChar().id, sid);
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Input for a one-row page. Confirm is refused on big-map scenes; confirming an amount in
     * state 8 starts no payment call but shows a toast and closes the screen.
     */
    private boolean handleChargeWDJ() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                MainMidlet.setToast("请关注微信公众号：gamedemo01进行充值！");
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Same structure without the big-map check; a confirmed amount goes to the pay call with the
     * role id and name and closes the screen.
     */
    private boolean handleChargeDangle() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                MainMidlet.goDanglePay(kr.value, GameEngine.getChar().id, GameEngine.getChar().name);
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Same structure with the big-map check; a confirmed amount goes to the pay call with the
     * server id and role id and closes the screen.
     */
    private boolean handleChargeShuowan() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                MainMidlet.goShuoWanPay(kr.value, GameEngine.m_parent.getCurServerId(), GameEngine.getChar().id);
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Reduced version with no tab keys and no selection keys; on screen type 0 the hit box always
     * adds CENTER_X, and other screen types keep the 134/420 box.
     */
    private boolean handleChargeHuluxia() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = MainCanvas.CENTER_X + 134;
                detailW = 420;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                MainMidlet.goHuluxiaPay(kr.value, GameEngine.getChar().id);
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Same structure with the big-map check and the tab keys; a confirmed amount goes to the pay
     * call with the server id and role id and closes the screen.
     */
    private boolean handleChargeAnzhi() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                MainMidlet.goAnzhiPay(kr.value, GameEngine.m_parent.getCurServerId(), GameEngine.getChar().id);
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }

    /**
     * One-row page; confirming opens the amount input in state 3, and a positive amount becomes a
     * pay-info request whose order string joins the server id, role id, AD_CODE and current
     * milliseconds.
     */
    private boolean handleChargeUC() {
        if (this.m_state == 0) {
            int startX = 134;
            int width = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                startX += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                startX = 96;
                width = 244;
            }

            int s = 0;
            boolean gonext = false;
            int n_type = 1;

            for(int i = 0; i < n_type; ++i) {
                boolean block = this.ge.SetPointKeyPos(startX, Tools.noteBarY + Tools.GAP_32 * i, width, Tools.GAP_32, false);
                if (block) {
                    if (this.cursel != i) {
                        this.cursel = i;
                        ScrollBar.getIns().updateWidthIndex(0);
                        this.d_showfrom = 0;
                    } else {
                        gonext = true;
                    }
                    break;
                }
            }

            if (gonext || this.ge.press(131072) || this.ge.press(65536)) {
                if (this.ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                } else if(this.cursel==0){
                    this.m_state = 3;
                    InputBoard.getIns().init(1, 9999, "充值通宝", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (this.ge.press(262144)) {
                return true;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(s);
                if (kr.key == 3) {
                    this.d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    this.d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    this.d_showfrom = kr.value;
                }
            }
        } else if (this.m_state == 3) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                this.m_state = 0;
                int amount = kr.value;
                if (amount > 0) {
                    int sid = GameEngine.m_parent.getCurServerId();
                    int rid = GameEngine.getChar().id;
                    // Server 3 and role 1024 give Uc_3_1024_ followed by AD_CODE, an underscore
                    // and System.currentTimeMillis().
                    String cpOrder = "Uc_" + sid + "_" + rid + "_" + MainCanvas.AD_CODE + "_" + System.currentTimeMillis();
                    this.ge.reqPayInfo(cpOrder,amount);
                }
            } else if (kr.key == 1) {
                this.m_state = 0;
            }
        } else if (this.m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                this.m_state = 0;
            } else if (kr.key == 1) {
                this.m_state = 0;
            }
        }

        return false;
    }

    /**
     * Finds the array index of the cursel-th item of the current tab, loads its definition if
     * missing, asks the server for a description not yet received, and rebuilds the 130-wide text
     * layout when there is none or the item is not queried. d_showfrom is rewound on every call;
     * with cursel -1 no item matches and only the rewind happens.
     */
    private void checkDesc() {
        int ind = -1;
        int count = 0;

        int i;
        for(i = 0; i < this.m_nitem; ++i) {
            if (this.m_items[i].m_type == this.m_curtab) {
                if (count == this.cursel) {
                    ind = i;
                    break;
                }
                ++count;
            }
        }

        if (ind >= 0) {
            if (this.m_items[ind].m_pitem.m_item == null) {
                this.m_items[ind].m_pitem.m_item = ItemManager.getInstance().getItem(this.m_items[ind].m_pitem.getID());
            }

            if (this.m_items[ind].m_pitem.m_item.m_desc == null) {
                this.ge.reqItemDesc(this.m_items[ind].m_pitem.m_id);
            }

            PItem pi = this.m_items[ind].m_pitem;
            if (pi.ct == null || !pi.isQuery()) {
                ScrollBar.getIns().updateWidthIndex(0);
                pi.makeItemCT(130);
            }
        }

        this.d_showfrom = 0;
    }

    /**
     * Resets the scroll capacity and selection for the new tab. A tab other than 0 with no items
     * gets cursel -1, so nothing is highlighted or described; tab 0 keeps 0 for its charge row.
     */
    private void changeTab() {
        int count = 0;
        ScrollBar.getIns().setCapacity(Tools.scrollCap - 1);
        this.cursel = 0;

        int i;
        for(i = 0; i < this.m_nitem; ++i) {
            if (this.m_items[i].m_type == this.m_curtab) {
                ++count;
            }
        }

        if (this.m_curtab > 0 && count == 0) {
            this.cursel = -1;
        }

        this.checkDesc();
    }

    /**
     * Mall input. A visible tip is handled first: a plain tip is dismissed by any tap, confirm or
     * back and uses up the whole pass, while a decision tip (optTip 1) runs its action on confirm
     * and lets the rest of the pass continue. In state 0 tabs switch by touch, tab 0 goes to the
     * charge handler for the build, and the item tabs run states 0, 1 and 6.
     */
    private boolean handleMall() {
        if (this.m_showtip) {
            if (this.optTip != 1) {
                if (this.ge.detectAnyPoint() || this.ge.press(131072) || this.ge.press(65536)) {
                    this.m_showtip = false;
                } else if (this.ge.press(262144)) {
                    this.m_showtip = false;
                }

                return false;
            }

            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // The link ID is server|role|seconds; server 3 and role 1024 at time 500 give
                // 3|1024|500.
                int sid = GameEngine.m_parent.getCurServerId();
                int rid = GameEngine.getChar().id;
                long time = System.currentTimeMillis() / 1000L;
                String linkId = sid + "|" + rid + "|" + time;
                MainMidlet.shenZhouFuBuyGoods(linkId);
                this.m_showtip = false;
                this.optTip = 0;
            } else if (kr.key == 1) {
                this.m_showtip = false;
                this.optTip = 0;
            }
        }

        if (this.m_state == 0) {
            int i;
            for(i = 0; i < 6; ++i) {
                // Six tab buttons stacked 58 px apart. Tapping the tab already shown does nothing,
                // and tabs switch only while m_state is 0.
                boolean block = this.ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY - 2 + i * 58, Tools.tabWidth, Tools.tabHeight, false);
                if (block && this.m_curtab != i) {
                    this.m_curtab = i;
                    this.changeTab();
                    break;
                }
            }
        }

        // Flags are tested in a fixed order and the first true one picks the handler; with none
        // set the default handler runs.
        if (this.m_curtab == 0) {
            // tab 0 is the recharge page, handled per distribution channel
            return MainCanvas.UC_VERSION?this.handleChargeUC():(MainCanvas.QIHU360_VERSION?this.handleCharge360():(MainCanvas.GFAN_VERSION?this.handleChargeGFan():(MainCanvas.WDJ_VERSION?this.handleChargeWDJ():(MainCanvas.DANGLE_VERSION?this.handleChargeDangle():(MainCanvas.SHUOWAN_VERSION?this.handleChargeShuowan():(MainCanvas.ANZHI_VERSION?this.handleChargeAnzhi():(MainCanvas.HULUXIA_VERSION?this.handleChargeHuluxia():this.handleChargeNew())))))));
        } else {
            int i;
            int count;
            // Counts this tab's items so only occupied cells are hit-tested; cell i is at column i
            // % 6 and row i / 6 with 67 by 71 spacing.
            if (this.m_state == 0) {
                count = 0;

                for(i = 0; i < this.m_nitem; ++i) {
                    if (this.m_items[i].m_type == this.m_curtab) {
                        ++count;
                    }
                }

                int startX = 155;
                int startY = 77;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    startX += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0;
                    startY += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
                }

                boolean gonext = false;

                int dx;
                for(i = 0; i < count; ++i) {
                    dx = startX;
                    int dy = startY;
                    boolean block = this.ge.SetPointKeyPos(dx + i % 6 * 67, dy + i / 6 * 71, ItemsGrid.itembackW, ItemsGrid.itembackH, false);
                    if (block) {
                        if (this.cursel != i) {
                            this.cursel = i;
                            this.checkDesc();
                        } else {
                            gonext = true;
                        }
                        break;
                    }
                }

                // Without a confirm, back closes the mall and any other input scrolls the
                // description.
                if (!gonext && !this.ge.press(131072) && !this.ge.press(65536)) {
                    if (this.ge.press(262144)) {
                        return true;
                    }

                    KeyResult kr = ScrollBar.getIns().keyPressed(0);
                    if (kr.key == 3) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 4) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 11) {
                        this.d_showfrom = kr.value;
                    }
                } else if (this.m_curtab == 5) {
                    int ind = -1;
                    // The count starts at m_showfrom, so with m_showfrom 0 the search matches the
                    // cursel-th item of the tab, the one drawItemShop highlights.
                    count = this.m_showfrom;

                    for(i = this.m_showfrom; i < this.m_nitem; ++i) {
                        if (this.m_items[i].m_type == this.m_curtab) {
                            if (count == this.cursel) {
                                ind = i;
                                break;
                            }
                            ++count;
                        }
                    }

                    this.m_sind = ind;
                    this.inCurPageIdx = count;
                    if (ind >= 0) {
                        this.payStyle = this.m_items[ind].m_hbType;
                        // Stackable items open the quantity input with 99 as its limit; others are
                        // bought singly right away.
                        if (this.m_items[this.m_sind].m_pitem.canPack()) {
                            InputBoard.getIns().init(99, "输入数量", this);
                            InputBoard.getIns().setOneItem("数量");
                            this.m_state = 1;
                        } else {
                            this.ge.reqBuyEItem(this.inCurPageIdx, 1, this.payStyle);
                            this.m_state = 0;
                        }
                    }
                } else {
                    // Other tabs ask for the payment method first; the chosen row index becomes
                    // payStyle in state 6.
                    this.m_state = 6;
                    Canvas.downX = -1000;
                    String[] strs = new String[]{"通宝支付", "魔宝支付"};
                    NoticeBoard.getIns().init("提示", strs, "请选择支付方式", null);
                }
            } else if (this.m_state == 1) {
                // The array index is found again from cursel because cursel counts only this tab's
                // items; a quantity of 0 sends nothing.
                KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    int ind = -1;
                    count = this.m_showfrom;

                    for(i = this.m_showfrom; i < this.m_nitem; ++i) {
                        if (this.m_items[i].m_type == this.m_curtab) {
                            if (count == this.cursel) {
                                ind = i;
                                break;
                            }
                            ++count;
                        }
                    }

                    if (kr.value > 0) {
                        if (this.m_curtab == 5) {
                            this.ge.reqBuyEItem(this.inCurPageIdx, kr.value, this.payStyle);
                        } else {
                            this.ge.reqBuyEItem(this.m_items[ind].m_id, kr.value, this.payStyle);
                        }
                    }

                    this.m_state = 0;
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            } else if (this.m_state == 6) {
                KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    this.payStyle = kr.value;
                    int ind = -1;
                    count = this.m_showfrom;

                    for(i = this.m_showfrom; i < this.m_nitem; ++i) {
                        if (this.m_items[i].m_type == this.m_curtab) {
                            if (count == this.cursel) {
                                ind = i;
                                break;
                            }
                            ++count;
                        }
                    }

                    this.m_sind = ind;
                    if (ind < 0) {
                        this.m_state = 0;
                    } else if (this.m_items[this.m_sind].m_pitem.canPack()) {
                        InputBoard.getIns().init(99, "输入数量", this);
                        InputBoard.getIns().setOneItem("数量");
                        this.m_state = 1;
                    } else {
                        this.ge.reqBuyEItem(this.m_items[ind].m_id, 1, this.payStyle);
                        this.m_state = 0;
                    }
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            }
        }

        return false;
    }

    public int getCurSel() {
        return this.cursel;
    }

    /**
     * True for owner 0 or the player's own id; any other owner means someone else's shop.
     */
    private boolean isMe() {
        boolean isme = true;
        if (this.m_owner != 0) {
            Role r = GameEngine.getChar();
            if (this.m_owner != r.getID()) {
                isme = false;
            }
        }

        return isme;
    }

    /**
     * Personal shop input. A tip takes the whole pass until either notice key closes it. State 0
     * selects slots and opens a menu: buy or cancel on another owner's filled slot, item or pet on
     * the player's empty slot, take down on a filled one. Later states run the backpack chooser
     * (2), price input (3), pet chooser (4) and purchase confirmation (5), each returning to state
     * 0.
     */
    private boolean handlePShop() {
        if (this.m_showtip) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2 || kr.key == 1) {
                this.m_showtip = false;
            }

            return false;
        } else {
            if (this.m_state == 0) {
                int sx = 36;
                int sy = 136;
                int gapx = 74;
                int gapy = 71;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    sx += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0;
                    sy += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
                } else if (MainCanvas.MOBILE_SCREEN == 1) {
                    sx = 10;
                    sy = 106;
                    gapx = 40;
                    gapy = 42;
                }

                boolean gonext = false;

                // Six cells in 3 columns by 2 rows; tapping a new cell selects and queries it,
                // tapping the selected one confirms.
                for(int i = 0; i < 6; ++i) {
                    boolean block = this.ge.SetPointKeyPos(sx + i % 3 * gapx, sy + i / 3 * gapy, ItemsGrid.itembackW, ItemsGrid.itembackH, false);
                    if (block) {
                        if (this.cursel != i) {
                            this.cursel = i;
                            this.qureyItem();
                        } else {
                            gonext = true;
                        }
                        break;
                    }
                }

                // Left and right wrap around the six slots, from 0 back to 5 and from 5 on to 0.
                if (this.ge.press(8192)) {
                    if (this.cursel > 0) {
                        --this.cursel;
                    } else {
                        this.cursel = 5;
                    }

                    this.qureyItem();
                } else if (this.ge.press(16384)) {
                    if (this.cursel < 5) {
                        ++this.cursel;
                    } else {
                        this.cursel = 0;
                    }

                    this.qureyItem();
                } else if (this.ge.press(4096) || this.ge.press(32768)) {
                    // Up and down both move to the other row by adding 3 modulo 6; cursel 4
                    // becomes 7 - 6 = 1.
                    this.cursel += 3;
                    if (this.cursel > 5) {
                        this.cursel -= 6;
                    }

                    this.qureyItem();
                }

                if (!gonext && !this.ge.press(131072) && !this.ge.press(65536)) {
                    if (this.ge.press(262144)) {
                        if (this.m_normal) {
                            this.cursel = -1;
                        }

                        return true;
                    }

                    KeyResult kr = ScrollBar.getIns().keyPressed(0);
                    if (kr.key == 3) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 4) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 11) {
                        this.d_showfrom = kr.value;
                    }
                } else {
                    String[] strs;
                    if (!this.isMe()) {
                        // Another owner's empty slot opens no menu.
                        if (this.m_items[this.cursel] != null) {
                            this.m_menu[0] = 3;
                            this.m_menu[1] = 4;
                            this.m_state = 1;
                            strs = new String[]{MenuItemName[this.m_menu[0]], MenuItemName[this.m_menu[1]]};
                            // The popup is placed next to the selected cell using the grid gaps.
                            int sx1 = 59 + this.cursel % 3 * gapx;
                            int sy1 = 126 + this.cursel / 3 * gapy;
                            PopupList.getIns().init(sx1, sy1, strs, true);
                        }
                    } else {
                        Role me = GameEngine.getChar();
                        ShopItem[] m_shop = me.getShop();
                        if (m_shop[this.cursel] == null) {
                            if (this.m_normal) {
                                this.cursel = -1;
                                return true;
                            }

                            this.m_menu[0] = 0;
                            this.m_menu[1] = 1;
                            strs = new String[]{MenuItemName[this.m_menu[0]], MenuItemName[this.m_menu[1]]};
                        } else {
                            if (this.m_normal) {
                                return true;
                            }

                            this.m_menu[0] = 2;
                            strs = new String[]{MenuItemName[this.m_menu[0]]};
                        }

                        int sx1 = 59 + this.cursel % 3 * 74;
                        int sy1 = 126 + this.cursel / 3 * 71;
                        PopupList.getIns().init(sx1, sy1, strs, true);
                        this.m_state = 1;
                    }
                }
            } else if (this.m_state == 1) {
                KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    // Each action leaves state 1: 0 opens the backpack chooser, 1 a new pet
                    // chooser, 2 asks to take the slot down, 3 asks to confirm the purchase, 4
                    // closes the menu.
                    switch(this.m_menu[kr.value]) {
                        case 0:
                            if (this.m_pack == null) {
                                this.m_pack = new Backpack(this.ge, 1);
                            }

                            this.m_pack.setInput(1);
                            this.m_state = 2;
                            break;
                        case 1:
                            this.m_petshow = new PetShow(this.ge);
                            this.m_petshow.setType(1);
                            this.m_state = 4;
                            break;
                        case 2:
                            this.ge.reqUnputPShop(this.cursel);
                            this.m_state = 0;
                            break;
                        case 3:
                            String name = "";
                            Role me = GameEngine.getChar();
                            ShopItem[] m_curshop;
                            if (this.m_owner != me.getID() && this.m_owner != 0) {
                                m_curshop = this.m_items;
                            } else {
                                m_curshop = me.getShop();
                            }

                            // The confirmation names the item definition or the pet; an empty slot
                            // leaves the name blank.
                            if (m_curshop[this.cursel] != null) {
                                PItem pi;
                                if (m_curshop[this.cursel].m_type == 0) {
                                    pi = m_curshop[this.cursel].m_pitem;
                                    name = pi.m_item.m_name;
                                } else {
                                    Pet pet = m_curshop[this.cursel].m_pet;
                                    name = pet.m_name;
                                }
                            }

                            this.m_state = 5;
                            NoticeBoard.getIns().init("购买", null, "确定要购买" + name + "?", null);
                            break;
                        case 4:
                            this.m_state = 0;
                    }
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            } else if (this.m_state == 2) {
                // When the chooser closes, the picked pack slot is checked: it must be tradable,
                // unlocked and below the current usable pack size. A passing slot opens the price
                // input with 1,000,000,000 as its limit.
                if (this.m_pack.handle()) {
                    this.m_state = 0;
                    int sel = this.m_pack.getCursel();
                    if (sel >= 0 && GameEngine.getChar().getPack(sel) != null) {
                        Role me = GameEngine.getChar();
                        PItem item = me.getPack(sel);
                        if (item.canTrade()) {
                            if (item.m_locked) {
                                this.ge.addScrollTip("加锁物品无法交易!");
                            } else if (sel >= me.getCurPackMaxIdx()) {
                                this.ge.addScrollTip("该行囊格无法使用!");
                            } else {
                                this.m_sind = sel;
                                this.m_snum = this.m_pack.getCurNum();
                                this.m_stype = 0;
                                this.m_state = 3;
                                InputBoard.getIns().init(1000000000, "设定出售价格", this);
                                InputBoard.getIns().setOneItem("金钱");
                            }
                        } else {
                            this.ge.addScrollTip("绑定物品无法交易!");
                        }
                    }
                }
            } else if (this.m_state == 3) {
                KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    // Sends the sale with kind, index, count and the typed price; the result comes
                    // back through other calls.
                    this.ge.reqPutPShop(this.m_stype, this.m_sind, this.m_snum, InputBoard.getIns().getInput());
                    this.m_state = 0;
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            } else if (this.m_state == 4) {
                // When the pet chooser closes, a tradable pet opens the same price input with
                // m_stype 1; a bound pet only shows a scroll tip.
                if (this.m_petshow.handle()) {
                    this.m_state = 0;
                    this.m_sind = this.m_petshow.getCurPet();
                    Tools.print("----shop petsale " + this.m_sind);
                    this.m_stype = 1;
                    if (this.m_sind >= 0) {
                        Pet pet = GameEngine.getChar().getPet(this.m_sind);
                        if (pet.canTrade()) {
                            this.m_state = 3;
                            InputBoard.getIns().init(1000000000, "设定出售价格", this);
                            InputBoard.getIns().setOneItem("金钱");
                        } else {
                            this.ge.addScrollTip("该宠物已绑定，无法交易。");
                        }
                    }

                    this.m_petshow = null;
                }
            } else if (this.m_state == 5) {
                KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                // Confirm sends the owner, slot and the slot's m_sid; a slot emptied meanwhile
                // sends nothing.
                if (kr.key == 2) {
                    if (this.m_items[this.cursel] != null) {
                        this.ge.reqPShopBuy(this.m_owner, this.cursel, this.m_items[this.cursel].m_sid);
                    }

                    this.m_state = 0;
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            }

            return false;
        }
    }

	/**
	 * Rewinds the description and asks for the selected slot's details once; an item or pet
	 * already queried is not asked for again. The slot comes from the player's own shop or from
	 * m_items, chosen by isMe.
	 */
	private void qureyItem() {
		d_showfrom = 0;
		Role r = GameEngine.getChar();
		ShopItem si = r.getShop(cursel);
		if (!isMe())
			si = m_items[cursel];
		if (si != null) {
			if (si.m_type == 0) {
				if (!si.m_pitem.isQuery()) {
					Tools.print("shop will query---");
					queryPShop(cursel, 400);
				}
			} else {
				if (!si.m_pet.isQuery()) {
					Tools.print("shop will query pet ---");
					queryPShop(cursel, 400);
				}
			}
		}
	}

	/**
	 * NPC shop callers read this after handle returns true; -1 means the player backed out.
	 */
	public int getCursel() {
		return cursel;
	}

	public int getCurNum() {
		return curnum;
	}

	/**
	 * Adds an NPC-shop item by id with a fresh PItem; once m_nitem reaches m_max further adds are
	 * ignored.
	 */
	public void addItem(int id, int money) {
		if (m_nitem < m_max) {
			m_items[m_nitem] = new ShopItem(id);
			m_items[m_nitem].m_money = money;
			m_items[m_nitem].m_pitem = new PItem(id);
			m_nitem++;
		}
	}

	/**
	 * Same as above, but keeps the caller's PItem as it is.
	 */
	public void addItem(PItem pi, int money) {
		if (m_nitem < m_max) {
			m_items[m_nitem] = new ShopItem(pi.m_id);
			m_items[m_nitem].m_money = money;
			m_items[m_nitem].m_pitem = pi;
			m_nitem++;
		}
	}

	public void setTip(String tip) {
		// Stores the text and shows it on the shared NoticeBoard as the tip.
		m_tip = tip;
		m_showtip = true;
		NoticeBoard.getIns().init(m_tip);
	}

	/**
	 * Handles a mall purchase reply: a byte status, then on success an int score only when
	 * payStyle is 3, or on failure a message string. A missing or empty message falls back to a
	 * default, and either way the tip is raised.
	 */
	public void buyEItem(ReadStream rs) {
		byte opt = rs.decodeByte();
		if (opt == 1) {
			if(payStyle==3){
				m_xinmoScore= rs.decodeInt();
			}
			m_tip = "购买成功！";
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		} else {
			m_tip = rs.decodeString();
			if (m_tip == null || m_tip.length() < 1)
				m_tip = "购买失败！";
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
	}

	/**
	 * On success the slot becomes null so the other slots keep their indexes; otherwise the reason
	 * is shown as a tip.
	 */
	public void soldItem(int res, int ind, String reason) {
		if (res == 1) {
			m_items[ind] = null;
		} else {
			m_tip = reason;
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
	}

	public void unputPShop(int ind) {
		m_items[ind] = null;
	}

	/**
	 * Fills one slot of another owner's shop. The first call allocates six slots and sets m_nitem
	 * to 6. Type 0 makes an item whose count is cast to a byte, so a count of 200 becomes -56;
	 * other types make a pet tied to the monster found by id.
	 */
	public void addPItem(int ind, int id, int type, int num, int money, int sid) {
		if (m_items == null) {
			m_items = new ShopItem[6];
			m_nitem = 6;
		}
		ShopItem pitem = new ShopItem(id);
		pitem.m_type = (byte) type;
		pitem.m_money = money;

		pitem.m_sid = sid;
		m_items[ind] = pitem;
		if (type == 0) {
			m_items[ind].m_pitem = new PItem(id);
			m_items[ind].m_pitem.m_num = (byte) num;
		} else {
			m_items[ind].m_pet = new Pet(id);
			Monster pm = ge.findMonster(id);
			m_items[ind].m_pet.setMonster(pm);
		}
	}

	/**
	 * Requests a slot's details with (0, m_owner, ind); for an item it also loads the definition,
	 * asks for a missing description and builds the text layout at textWidth. The player's own
	 * slot is looked up in Role.getShop and another owner's in m_items; an empty slot sends
	 * nothing.
	 */
	public void queryPShop(int ind, int textWidth) {
		if (isMe()) {
			Role r = GameEngine.getChar();

			ShopItem psi = r.getShop(ind);
			if (psi != null) {
				Tools.print("shop query : 0, " + m_owner + ", " + ind);
				ge.reqPShopDetail(0, m_owner, ind);
				if (psi.m_type == 0) {
					if (psi.m_pitem.m_item == null) {
						psi.m_pitem.m_item = ItemManager.getInstance().getItem(
								psi.m_pitem.m_id);
					}
					if (psi.m_pitem.m_item.m_desc == null) {
						ge.reqItemDesc(psi.m_pitem.m_id);
					}
					psi.m_pitem.makeItemCT(textWidth);
				}
			}
		} else {
			if (m_items[ind] == null)
				return;
			Tools.print("shop query pshop ----ind " + ind);
			ge.reqPShopDetail(0, m_owner, ind);
			if (m_items[ind].m_type == 0) {
				if (m_items[ind].m_pitem.m_item == null) {
					m_items[ind].m_pitem.m_item = ItemManager.getInstance()
							.getItem(m_items[ind].m_pitem.m_id);
				}
				if (m_items[ind].m_pitem.m_item.m_desc == null) {
					ge.reqItemDesc(m_items[ind].m_pitem.m_id);
				}
				m_items[ind].m_pitem.makeItemCT(textWidth);
			}
		}
	}

	public PItem getPShop(int ind) {
		// Null for an empty slot; addPItem leaves m_pitem unset on pet slots, so those return null
		// as well.
		return m_items[ind] == null ? null : m_items[ind].m_pitem;
	}

	public Pet getPShopPet(int ind) {
		return m_items[ind] == null ? null : m_items[ind].m_pet;
	}

	/**
	 * Parses the whole mall list from the start of the stream: a byte count, then per item a byte
	 * index, a short id, the item fields read by readPItem, a byte currency, an int price and a
	 * byte tab, and finally an int score. The fields have to be read in exactly this order.
	 */
	public void gotMallItems(ReadStream rs) {
		rs.setCursor(0);
		m_nitem = rs.decodeByte();
		m_items = new ShopItem[m_nitem];
		for (int i = 0; i < m_nitem; i++) {
			int ind = rs.decodeByte();
			int id = rs.decodeShort();
			ShopItem psi = new ShopItem(ind);
			PItem pi = new PItem(id);
			psi.m_pitem = pi;
			ge.readPItem(pi, rs);
			psi.m_hbType = rs.decodeByte();
			psi.m_money = rs.decodeInt();
			psi.m_type = rs.decodeByte();
			m_items[i] = psi;
		}
		m_xinmoScore = rs.decodeInt();
	}

	public void addEItem(int id, int type, int tongbao) {}

	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		// Draws one anchor of the personal shop layout. The selected slot is first classed as -1
		// (empty or not loaded), 1 (item) or 2 (queried pet); then 100 is the title, 101 to 106
		// the six cells, 107 the name bar, 108 the price bar, 109 the note-bar label, 99 the
		// description, and 111 to 134 pet stats drawn only for a pet.
		if (m_type == 3) {
			Role r = GameEngine.getChar();
			ShopItem[] items;
			if (m_owner == r.getID() || m_owner == 0)
				items = r.getShop();
			else
				items = m_items;
			PItem pi = null;
			Pet pet = null;
			byte type;

			if (items[cursel] == null) {
				type = -1;
			} else if (items[cursel].m_type == 0) {
				pi = items[cursel].m_pitem;
				if (pi.m_item == null || !pi.m_item.isOK()) {
					type = -1;
				} else {
					type = 1;
				}
			} else {
				pet = items[cursel].m_pet;
				if (pet == null || !pet.isQuery()) {
					type = -1;
				} else {
					type = 2;
				}
			}

			if (id == 100) {
				g.setColor(0x000000);
				if (m_owner == r.getID() || m_owner == 0) {
					g.drawString("我的店铺", posX, posY, Graphics.LEFT
							| Graphics.TOP);
				} else {
					g.drawString(m_name, posX, posY, Graphics.LEFT
							| Graphics.TOP);
					// The second line holds the official or player label.
					short s = (short) (posY + Tools.DEFAULT_LINE_GAP);
					if (isGm) {
						g.setColor(0xff0000);
						g.drawString("【官方】", posX, s, Graphics.LEFT
								| Graphics.TOP);
					} else {
						g.setColor(0x2c8c2e);
						g.drawString("【玩家】", posX, s, Graphics.LEFT
								| Graphics.TOP);
					}
					// The suffix is placed after the width of 【玩家】, which is also used when the
					// official label is shown.
					short s1 = (short) (posX + Tools.getW("【玩家】"));
					g.setColor(0x000000);
					g.drawString("的店铺", s1, s, Graphics.LEFT | Graphics.TOP);
				}
			} else if (id >= 101 && id <= 106) {
				int dx = posX;
				int dy = posY;
				if (cursel == id - 101) {
					ItemsGrid.drawItemBack2(g, posX, posY);
				} else {
					ItemsGrid.drawItemBack(g, posX, posY);
				}
				// The slot is the anchor id minus 101; anchor 104 draws slot 3.
				int i = id - 101;
				if (items[i] != null) {
					if (items[i].m_type == 0) {
						pi = items[i].m_pitem;
						if (pi.m_item == null) {
							pi.m_item = ge.getItem(pi.m_id);
						}

						if (pi.m_item.isOK()) {
							if (pi.m_image == null) {
								pi.m_image = ImageManager.getIns().getItemImage(
										pi.m_item.m_pic);
							}
							if (pi.m_image != null) {
								ItemsGrid.drawItemImg(g, pi.m_image,
										dx+ItemsGrid.itemOffX,
										dy+ItemsGrid.itemOffY,
										Graphics.LEFT | Graphics.TOP);
							}
							// The stack count is drawn only for more than one.
							if (pi.m_num > 1) {
								GameEngine.drawPItemNum(g, dx, dy + 2,
										pi.m_num);
							}
						}
					} else {
						pet = items[i].m_pet;

						if (pet.imgHead == null) {
							pet.imgHead = Tools
									.loadImage("/res/head/mhead"
											+ pet.getMonster().getPic()
											+ ".png");
						}

						g.drawImage(pet.imgHead, dx+ItemsGrid.petOffX,
								dy+ItemsGrid.petOffY, Graphics.LEFT
										| Graphics.TOP);
					}
				}
			} else if (id == 107) {
				// align carries the bar width for this anchor.
				MainCanvas.getIns().drawInfoBar(g, posX, posY, align,
						Graphics.LEFT | Graphics.TOP);
				short s = (short) (posX + 6);
				short s1 = (short) (posY + 3);
				if (type == 1) {
					if (pi.m_item.m_name != null)
						g.drawString(pi.m_item.m_name, s, s1, Graphics.LEFT
								| Graphics.TOP);
				} else if (type == 2) {
					if (pet.m_name != null) {

						// Class 1 and up tints the name by COLOR_BY_EQUIP_LVL[class - 1].
						if (pet.getPClass() >= 1) {
							g.setColor(Const.COLOR_BY_EQUIP_LVL[pet.getPClass() - 1]);
						}

						g.drawString(pet.m_name, s, s1, Graphics.LEFT
								| Graphics.TOP);
					}
				}

			} else if (id == 108) {
				MainCanvas.getIns().drawInfoBar(g, posX, posY, align,
						Graphics.LEFT | Graphics.TOP);
				short s = (short) (posX + 6);
				short s1 = (short) (posY + 3);
				// The price is shown only when the selected slot holds a loaded item or a queried
				// pet.
				if (type != -1) {
					InputBoard.drawIntWithColor(g, s, s1, items[cursel].m_money);
				}
			} else if (id == 109) {
				// In state 2 the label asks to choose an item; in states 0 and 1 it names item or
				// pet details; other states show no label.
				if (m_state == 2) {
					ge.drawNoteBar(g, posX, posY, "选择物品", Graphics.LEFT
							| Graphics.TOP);
				} else if (m_state == 0 || m_state == 1) {
					if (type == 1 || type == -1) {
						ge.drawNoteBar(g, posX, posY, "物品介绍",
								Graphics.LEFT | Graphics.TOP);
					} else if (type == 2) {
						ge.drawNoteBar(g, posX, posY, "宠物介绍",
								Graphics.LEFT | Graphics.TOP);
					}
				}
			} else if (id == 99) {
				if (type == 1) {
					g.setColor(0x000000);
					g.drawString(pi.m_item.m_name, posX, posY, Graphics.LEFT
							| Graphics.TOP);
					MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap, posX,
							posY + Tools.fh(), align, Tools.GAP_32);
					// Unqueried items are queried and the layout is rebuilt at the anchor's width;
					// a definition flagged needRemake is rebuilt too.
					if (pi.ct == null || !pi.isQuery()) {
						if (!pi.isQuery()) {
							queryPShop(cursel, align);
						}
						ScrollBar.getIns().updateWidthIndex(0);
						pi.makeItemCT(align);
					}
					if (pi.m_item.needRemake) {
						ScrollBar.getIns().updateWidthIndex(0);
						pi.makeItemCT(align);
					}
					if (pi.ct != null) {
						// The text starts at line d_showfrom + 1 and shows scrollCap - 1 lines,
						// the capacity given to the ScrollBar in the constructor.
						pi.ct.draw(g, pi.ct, posX, posY
								+ Tools.GAP_32,Tools.GAP_32, d_showfrom + 1, Tools.scrollCap - 1);
						int line = pi.ct.getLine();
						ScrollBar.getIns().setTotal(line);
					}
					ScrollBar.getIns().setCoverx(align);
					ScrollBar.getIns().draw(g);
				} else if (type == -1) {
					int dx = posX;
					int dy = posY;
					int h = Tools.GAP_32;
					MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap, dx,
							dy + Tools.fh(), align, h);
				}
			} else if (id >= 111 && id <= 134) {
				if (type == 2) {
					if (id >= 111 && id <= 134) {
						MainCanvas.getIns().drawInfoBar(g, posX, posY, align,
								Graphics.LEFT | Graphics.TOP);
						short s = (short) (posX + 6);
						short s1 = (short) (posY + 3);
						switch (id) {
						case 111:
							g.drawString(new StringBuilder().append(pet.m_level)
									.toString(), s, s1, Graphics.LEFT
									| Graphics.TOP);
							break;
						case 112:
							g.drawString(new StringBuilder().append(pet.m_life)
									.toString(), s, s1, Graphics.LEFT
									| Graphics.TOP);
							break;
						case 113:
							int xiang = pet.m_xiang;
							if (xiang == 0) {
								g.drawString("无", s, s1, Graphics.LEFT
										| Graphics.TOP);
							} else {
								g.drawString(Const.XiangName[xiang - 1], s, s1,
										Graphics.LEFT | Graphics.TOP);
							}
							break;
						case 114:
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < pet.getSkillNum(); i++) {
								int sid = pet.getSkill(i);
								SkillDef sd = ge.findSkill(sid);
								sb.append(sd.name);

								sb.append("(");
								sb.append(pet.getSkillLv(i));
								sb.append(")");
								if (i != pet.getSkillNum() - 1) {
									sb.append(",");
								}
							}
							final String s2 = sb.toString();
							// A skill list wider than 260 pixels is drawn as running text.
							if (Tools.getW(s2) > 260) {
								Tools.DrawRunText(g, s2, s, s1, 260, 3, 0);
							} else {
								g.drawString(s2, s, s1, Graphics.LEFT
										| Graphics.TOP);
							}
							break;
						case 115:
							int c = pet.getPClass();
							// GrowLevel is indexed at class - 1.
							g.drawString(Const.GrowLevel[c - 1], s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 116:
							// Each growth anchor reads its own getGrowup index: 116 uses 1, 117
							// uses 2, 118 uses 4, 119 uses 5 and 120 uses 3.
							int grow_mp = pet.getGrowup(1);
							g.drawString(
									new StringBuilder().append(grow_mp)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 117:
							int grow_hp = pet.getGrowup(2);
							g.drawString(
									new StringBuilder().append(grow_hp)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 118:
							int grow_attack = pet.getGrowup(4);
							g.drawString(
									new StringBuilder().append(grow_attack)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 119:
							int grow_m_attack = pet.getGrowup(5);
							g.drawString(
									new StringBuilder().append(grow_m_attack)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 120:
							int grow_speed = pet.getGrowup(3);
							g.drawString(
									new StringBuilder().append(grow_speed)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 121:
							g.drawString(new StringBuilder().append(
									pet.m_apoint).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 127:
							// The bars start at the anchor origin, so the 6 and 3 pixel text
							// padding is taken back off.
							s -= 6;
							s1 -= 3;
							ge.drawHp(g, s, s1, align, pet.m_hp, pet.getMaxHP());
							break;
						case 128:
							s -= 6;
							s1 -= 3;
							ge.drawMp(g, s, s1, align, pet.m_mp, pet.getMaxMP());
							break;
						case 129:
							s -= 6;
							s1 -= 3;
							ge.drawExp(g, s, s1, align, pet.getExp(),
									pet.getNextExp());
							break;
						case 130:
							g.drawString(new StringBuilder().append(pet.getAttack()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 131:
							g.drawString(new StringBuilder().append(
									pet.getMAttack()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 132:
							g.drawString(new StringBuilder().append(
									pet.getDefence()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 133:
							g.drawString(new StringBuilder().append(pet.getSpeed()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 134:
							g.drawString(new StringBuilder().append(pet.getWuxue()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						}
						// 122..126 show the pet's attribute points
						if (id >= 122 && id <= 126) {
							// Anchor 124, for example, shows m_attr[2].
							g
									.drawString(new StringBuilder().append(
											pet.m_attr[id - 122]).toString(), s,
											s1, Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			}
		}
	}

	@Override
	public void drawInputDesc(Graphics g, int startX, int startY) {
		// Fills the InputBoard description area with the icon and name of what the input is about:
		// the pack item or pet being priced in the personal shop in state 3, or the mall item at
		// m_sind during quantity input in state 1. The name is drawn 30 pixels right of the icon.
		int dx, dy;
		if (m_type == 3) {
			if(m_state==3){
				dx = startX;
				dy = startY;

				Role r = GameEngine.getChar();

				if (m_stype == 0) {
					PItem p = r.getPack(m_sind);
					if (p != null) {
						if (p.m_image == null) {
							if (p.m_item == null)
								p.m_item = ItemManager.getInstance().getItem(
										p.getID());
							p.m_image = ImageManager.getIns().getItemImage(
									p.m_item.m_pic);
						}
						if (p.m_image != null) {
							ItemsGrid.drawItemImg(g, p.m_image, dx, dy,
									Graphics.LEFT | Graphics.TOP);
						}
						if (p.m_item != null && p.m_item.m_name != null) {
							g.drawString(p.m_item.m_name, dx+30, dy, Graphics.LEFT
									| Graphics.TOP);
						}
					}
				} else {
					Pet p = r.getPet(m_sind);
					if (p != null) {
						if (p.imgHead == null) {
							p.imgHead = Tools
									.loadImage("/res/head/mhead"
											+ p.getMonster().getPic()+".png");
						}
						g.drawImage(p.imgHead, dx,dy, Graphics.LEFT
								| Graphics.TOP);
						g.drawString(p.m_name, dx+30, dy, Graphics.LEFT
								| Graphics.TOP);
					}
				}
			}
		} else if (m_type == 2) {
			if (m_state == 1) {
				// handleMall sets m_sind before it enters state 1, so this index matches the item
				// whose quantity is asked.
				PItem pi = m_items[m_sind].m_pitem;
				dx = startX;
				dy = startY;
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null)
							pi.m_item = ItemManager.getInstance().getItem(
									pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGrid.drawItemImg(g, pi.m_image, dx, dy,
								Graphics.LEFT | Graphics.TOP);
					}
					if (pi.m_item != null && pi.m_item.m_name != null) {
						g.drawString(pi.m_item.m_name, dx+30, dy, Graphics.LEFT
								| Graphics.TOP);
					}
				}
			}
		}
	}

	public void setPShop(boolean b) {
		// Sets m_normal, which turns the own-shop menus into a direct close.
		m_normal = b;
	}
}
