/*
 * Runs a two-tab panel: a 16-cell prize wheel with single and ten-fold draws, and a two-column
 * shop where jade is exchanged for items. recv decodes server packets by their first byte and
 * fills the fields that draw and handle read each frame. Op 1 supplies the wheel cells, op 2 the
 * shop list, ops 3 and 4 the buy and exchange replies, and ops 10 and 11 the draw results. A draw
 * result sets a total step count, which handle then animates one cell at a time; when m_skipRoll
 * is set, the result panel opens at once instead. Op 1 must arrive before any draw result, because
 * result decoding indexes the wheel arrays.
 */
package com.quadator.modao;

import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Treasure implements InputBoardImpl, ListLineImpl {
	/**
	 * Static, so the skip choice is shared by every instance. It is flipped by the hook checkbox
	 * on the wheel tab.
	 */
	public static boolean			m_skipRoll = false;
	/**
	 * These values are sent through m_ge.reqTreasure. TREASURE_JADE_SHOP is requested on switching
	 * to the shop tab, and 10 and 11 are also the opcodes recv matches for the draw results.
	 */
	public static int TREASURE_OPEN		  = 1;
	public static int TREASURE_JADE_SHOP  = 2;
	public static int TREASURE_SINGLE	  = 10; // 1个天机令投掷
	public static int TREASURE_TENFOLD    = 11;

	GameEngine						m_ge;
	Image							m_imgBg;
	Image							m_imgItemBg;
	Image							m_imgPool;
	Image							m_imgTab;
	Image							m_imgButton;
	Image							m_imgHook;
	Image							m_imgSelBar;
	Image							m_imgInfo;
	Image							m_imgResultBg;
	Image							m_imgDigit;
	Hint							m_hint;
	Image							m_imgHelp;

	boolean							m_isRolling;
	int								m_curTab;
	// 0: 转盘
	// 1: 魔玉商店
	int								m_curGeted;

	// 转盘数据
	int								m_rolltype; // 1: 单转 2: 十转
	int								m_roolMidLoop; // 旋转中间段圈数
	int								m_rollTotalStep; // 总步数
	int								m_rollCounter; // 动画循环计数器
	/**
	 * Cell whose name tooltip is open, or -1 after dismissal. draw uses it to index m_itemBgColor
	 * for the tooltip colour.
	 */
	int								m_showIdx;

	int								m_myPadges;
	int								m_padgePrice;
	int								m_poolNumber;
	int[]							m_itemId;
	int[]							m_itemNum;
	/**
	 * Values are decoded minus 1 and used both as a 56 px column in the item background sheet and
	 * as an index into the four-colour tooltip table, so they are expected to be 0..3.
	 */
	int[]							m_itemBgColor;
	/**
	 * Only entries whose id is above 10 are created; the rest stay null and are drawn from the
	 * coin icons instead.
	 */
	PItem[]							m_items;
	boolean							m_showHelp;
	int								showNameX;
	int								showNameY;
	/**
	 * 0 hides the tooltip, 1 or 2 shows it. Cells 5..8 use 2, which is passed as the last flag of
	 * drawItemAttrSimple.
	 */
	int								m_showSimpleName;
	String							m_strItem;

	// 魔玉数据
	Image							m_imgMobao;
	Image							m_imgTongbao;
	Image							m_imgJade;

	int								m_myJade;
	int[]							m_shopItemPrice;
	String[]                        m_shopItemInfo;
	PItem[]							m_shopItem;
	SuperListBox					m_listShop;

	Image							m_imgRate;

	int								resultNum;
	Image							imgResItem;

	boolean                         m_showInput;
	int								m_curSelIdx;          //当前选中第几个
	boolean							m_selLeft;             //是不是第一个位置(左边)
	Image							m_imgShopMark;
	Image							m_imgBtnBuy;
	int								shopBtnStartX;
	int								shopBtnStartY;
	int								minusStartX;
	int								plusStartX;
	int								plusStartY;
	int								m_exchangeNum;		//兑换数量
	/**
	 * Shop index of the exchange in flight. The op 4 reply replaces that entry's info text only
	 * when its index matches, then resets this to -1.
	 */
	int								m_buyIdx;

	boolean                         m_showResult;
	int[]							m_resultItemId;
	int[]							m_resultItemColor;
	int[]							m_resultItemNum;
	PItem[]                         m_resultItems;

	/**
	 * Sixteen 72 px offsets that walk the border of a 6 by 4 grid clockwise: top row 0..5, right
	 * column 6..8, bottom row 9..12 and left column 13..15. Step n of the roll therefore lands on
	 * cell n % 16.
	 */
	int[][] itemPosOff = {{0, 0}, {72, 0}, {144, 0}, {216, 0}, {288, 0}, {360, 0},
			{360, 72}, {360, 144}, {360, 216},
			{288, 216}, {216, 216}, {144, 216}, {72, 216},
			{0, 216}, {0, 144}, {0, 72}};
	int								bgStartX;
	int								bgStartY;
	int								tabStartX;
	int								tabStartY;
	int								btnSingleStartX;
	int								btnXStartX;
	int								btnStartY;
	int								itemBgStartX;
	int								itemBgStartY;
	/**
	 * Scratch buffer for drawDigit, filled with the least significant digit first; ten slots cover
	 * the widest int.
	 */
	private byte[] showdigit = new byte[10];

	/**
	 * Loads the fixed artwork here; the coin icons and shop art are loaded later, when op 1 and op
	 * 2 arrive.
	 */
	public Treasure(GameEngine ge) {
		m_ge = ge;
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/treasureBg.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/treasure/itemBg.png");
		m_imgPool = Tools.loadImageCommon("/res/pic/treasure/poolBg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/treasure/tab.png");
		m_imgButton = Tools.loadImageCommon("/res/pic/treasure/button.png");
		m_imgHook = Tools.loadImageCommon("/res/pic/treasure/hook.png");
		m_imgInfo = Tools.loadImageCommon("/res/pic/treasure/info.png");
		m_imgResultBg = Tools.loadImageCommon("/res/pic/treasure/resultBg.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/treasure/digit.png");
		m_imgHelp =Tools.loadImageCommon("/res/pic/blackJack/help.png");
		m_imgRate = Tools.loadImageCommon("/res/pic/treasure/rate.png");
		init();
	}

	void init() {
		// Every later coordinate is an offset from bgStartX and bgStartY, so moving these anchors
		// shifts the whole panel.
		bgStartX = MainCanvas.CENTER_X - 32;
		bgStartY = MainCanvas.CENTER_Y - 34;
		tabStartX = bgStartX + 308;
		tabStartY = bgStartY + 104;
		btnSingleStartX = bgStartX + 380;
		btnXStartX = bgStartX + 588;
		btnStartY = bgStartY + 457;

		m_hint = new Hint();
		m_hint.initForNew();

	}

	/**
	 * Fields are read strictly in packet order after the opcode byte, and an opcode no branch
	 * matches is consumed and ignored.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if(op == 1)//天机舫
		{
			m_myPadges = rs.decodeInt();
			m_padgePrice = rs.decodeShort();
			m_poolNumber = rs.decodeInt();
			// draw and handle always loop over 16 cells, so a wheel packet with fewer entries
			// would overrun these arrays.
			int num = rs.decodeByte();

			m_itemId = new int[num];
			m_itemNum = new int[num];
			m_items = new PItem[num];

			m_itemBgColor = new int[num];
			for (int i = 0; i < num; i++)
			{
				m_itemId[i] = rs.decodeShort();
				m_itemNum[i] = rs.decodeShort();
				m_itemBgColor[i] = rs.decodeByte() - 1;

				//大于10的物品ID都为物品,小于10的为魔宝、金钱、元宝
				if(m_itemId[i] > 10){
					m_items[i] = new PItem(m_itemId[i]);
					if(m_items[i].m_item == null){
						m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
					}
					if(m_items[i].m_image == null){
						m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
					}
				}
			}

			// The sheet is split into two 37x37 frames: x 37 is the mobao icon and x 0 the tongbao
			// icon.
			Image img = Tools.loadImageCommon("/res/pic/coinIcons.png");
			m_imgMobao = Image.createImage(img, 37, 0, 37, 37, 0);
			m_imgTongbao = Image.createImage(img, 0, 0, 37, 37, 0);
			m_imgJade = Tools.loadImageCommon("/res/pic/treasure/jade.png");
		} else
		if(op == 2) //魔玉商店
		{
			m_myJade = rs.decodeInt();
			int num = rs.decodeByte();
			m_shopItemPrice = new int[num];
			m_shopItemInfo = new String[num];
			m_shopItem = new PItem[num];
			for (int i = 0; i < num; i++) {
				int itemId = rs.decodeShort();
				m_shopItemPrice[i] = rs.decodeInt();
				m_shopItemInfo[i] = rs.decodeString();

				m_shopItem[i] = new PItem(itemId);
				if(m_shopItem[i].m_item == null){
					m_shopItem[i].m_item = ItemManager.getInstance().getItem(m_shopItem[i].getID());
				}
				if(m_shopItem[i].m_image == null){
					m_shopItem[i].m_image = ImageManager.getIns().getItemImage(m_shopItem[i].m_item.m_pic);
				}
			}
			m_imgSelBar = Tools.loadImageCommon("/res/pic/treasure/itemSel.png");
			m_imgShopMark = Tools.loadImageCommon("/res/pic/treasure/shopMark.png");
			m_imgBtnBuy = Tools.loadImageCommon("/res/pic/treasure/btnBuy.png");
			int dx = bgStartX + 310;
			int dy = bgStartY + 158;
			// Each list row holds two items, so the row count is num/2 rounded up; for example, 5
			// items give 2 + 1 = 3 rows.
			int total = num/2 + (num%2>0?1:0);
			int width = 324;
			int gap = 80;
			m_listShop = new SuperListBox(dx, dy, width, gap, 4, total, 20);
			m_listShop.setWithoutSBar();
			// Registering this object as the row painter makes the list call drawCommonLineFront
			// for each row. Setting it as the canvas target list routes touches to it.
			m_listShop.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listShop);

			shopBtnStartX = bgStartX + 648 + 8;
			shopBtnStartY = bgStartY + 428;

			minusStartX = (bgStartX + 638) + 34;
			plusStartX = (bgStartX + 638) + 130;
			plusStartY = bgStartY + 316;

			m_exchangeNum = 1;
		} else
		if(op == 3) { //购买天机令
			String msg;
			int res = rs.decodeByte();
			// A result of 1 carries the new token balance; any other result carries a server
			// message, which is shown as the scroll tip instead.
			if (res == 1) {
				m_myPadges = rs.decodeInt();
				msg = "购买成功!";
			} else {
				msg = rs.decodeString();
			}
			m_ge.addScrollTip(msg);
		} else
		if(op == 4) { //魔玉商店 - 兑换
			String msg;
			int res = rs.decodeByte();
			if (res == 1) {
				m_myJade = rs.decodeInt();
				//更新物品说明
				int idx = rs.decodeByte();
				// The info text is replaced only for the entry this client asked to exchange.
				if(m_buyIdx == idx) {
					m_shopItemInfo[idx] = rs.decodeString();
					m_buyIdx = -1;
				}
				msg = "购买成功!";
			} else {
				msg = rs.decodeString();
			}
			m_ge.addScrollTip(msg);
		} else
		if(op == TREASURE_SINGLE) //单抽结果
		{
			m_myPadges = rs.decodeInt();
			m_poolNumber = rs.decodeInt();
			int result = rs.decodeByte();
			m_rolltype = 1;
			m_roolMidLoop = Tools.getRandom(2);
			// Example: with a mid loop of 1 and result 5, the total is (2 + 1) * 16 + 5 = 53
			// steps. Since 53 % 16 = 5, the highlight stops on cell 5 after three full laps.
			m_rollTotalStep = (2 + m_roolMidLoop) * 16 + result;// 本次投出的天机令所在的盘面位置
			m_rollCounter = 0;
			// Skipping opens the result panel at once and puts m_curGeted on the result cell, so
			// the highlight and the result colour both read that cell. Otherwise the roll starts
			// from cell 0.
			if(m_skipRoll) {
				m_showResult = true;
				m_curGeted = result;
			} else {
				m_curGeted = 0;
				m_isRolling = true;
			}

			resultNum = rs.decodeInt();
			// Ids below 10 pick a coin icon: 1 is mobao, 2 is jade and anything else is tongbao.
			// Higher ids load the item picture.
			if(m_itemId[result] < 10){
				if(m_itemId[result] == 1){
					imgResItem = m_imgMobao;
				} else
				if(m_itemId[result] == 2){
					imgResItem = m_imgJade;
				} else {
					imgResItem = m_imgTongbao;
				}
			} else {
				PItem pi = new PItem(m_itemId[result]);
				if(pi.m_item == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				imgResItem = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
		} else if(op == TREASURE_TENFOLD) { //十连抽结果
			m_myPadges = rs.decodeInt();
			m_poolNumber = rs.decodeInt();
			int result = rs.decodeByte();
			m_rolltype = 2;
			m_roolMidLoop = Tools.getRandom(2);
			m_rollTotalStep = (2 + m_roolMidLoop) * 16 + result;// 本次投出的天机令所在的盘面位置
			m_rollCounter = 0;
			// Unlike the single draw, m_curGeted is reset even when skipping, because the
			// ten-result panel reads the result arrays rather than the highlighted cell.
			if(m_skipRoll) {
				m_showResult = true;
			} else {
				m_isRolling = true;
			}

			m_curGeted = 0;

			// The ten-fold packet always carries exactly ten entries, each with id, count and
			// colour.
			m_resultItemId = new int[10];
			m_resultItemNum = new int[10];
			m_resultItemColor = new int[10];
			m_resultItems = new PItem[10];
			for(int i=0; i<10; i++){
				m_resultItemId[i] = rs.decodeShort();
				m_resultItemNum[i] = rs.decodeInt();
				m_resultItemColor[i] = rs.decodeByte() - 1;
				if(m_resultItemId[i] > 10){
					m_resultItems[i] = new PItem(m_resultItemId[i]);
					if(m_resultItems[i].m_item == null){
						m_resultItems[i].m_item = ItemManager.getInstance().getItem(m_resultItems[i].getID());
					}
					if(m_resultItems[i].m_image == null){
						m_resultItems[i].m_image = ImageManager.getIns().getItemImage(m_resultItems[i].m_item.m_pic);
					}
				}
			}
		}
	}

	/**
	 * The wheel tab returns early after drawing its own input and help overlays, so the input draw
	 * at the end only serves the shop tab.
	 */
	public void draw(Graphics g) {
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, bgStartX, bgStartY);

		for (int i = 0; i < 2; i++) {
			// The tab sheet has the plain frame at x 114 and the selected frame at x 0, with tab i
			// on row i * 44.
			Tools.drawImage(g, m_imgTab, 114, i * 44, 114, 44, tabStartX + i * 120, tabStartY);
			if (m_curTab == i) {
				Tools.drawImage(g, m_imgTab, 0, i * 44, 114, 44, tabStartX + i * 120, tabStartY);
			}
		}

		if (m_curTab == 0) {
			int dx = bgStartX + 344;
			int dy = bgStartY + 178;

			// Nothing is drawn on the wheel until op 1 has filled the cell arrays.
			if(m_itemId == null){
				return;
			}
			int curGeted = m_rollTotalStep % 16;

			for(int i=0; i<16; i++){
				// The cell background comes from row 56 at column 56 * colour; the highlight frame
				// is the tile at x 56 on row 0.
				Tools.drawImage(g, m_imgItemBg, 56 * m_itemBgColor[i], 56, 56, 56, dx + itemPosOff[i][0], dy + itemPosOff[i][1]);
				if(m_curGeted %16 == i){
					Tools.drawImage(g, m_imgItemBg, 56, 0, 56, 56, dx + itemPosOff[i][0], dy + itemPosOff[i][1]);
				}
				if(m_itemId[i] < 10) {
					if (m_itemId[i] == 1) {
						ItemsGridNew.drawItemImg(g, m_imgMobao, itemPosOff[i][0] + dx + 16, itemPosOff[i][1] + dy + 16, 20);
						if (m_itemNum[i] > 0) {
							GameEngine.drawPItemNum(g, itemPosOff[i][0] + dx, itemPosOff[i][1] + dy + 40, m_itemNum[i]);
						}
					} else if (m_itemId[i] == 2) {
						ItemsGridNew.drawItemImg(g, m_imgJade, itemPosOff[i][0] + dx + 16, itemPosOff[i][1] + dy + 16, 20);
						if (m_itemNum[i] > 0) {
							GameEngine.drawPItemNum(g, itemPosOff[i][0] + dx, itemPosOff[i][1] + dy + 40, m_itemNum[i]);
						}
					} else if (m_itemId[i] >= 3 && m_itemId[i] <= 6) {
						// Ids 3..6 select rows 0..3 of the 18 px rate strip; for example, id 5
						// uses row 2 at y 36.
						int cnt = m_itemId[i] - 3;
						ItemsGridNew.drawItemImg(g, m_imgTongbao, itemPosOff[i][0] + dx + 16, itemPosOff[i][1] + dy + 16, 20);
						Tools.drawImage(g, m_imgRate, 0, cnt * 18, 40, 18, itemPosOff[i][0] + dx + 12, itemPosOff[i][1] + dy + 34);
					}
				} else{
					if(m_items[i] != null){
						// The item image is retried every frame while an earlier lookup left it
						// null.
						if(m_items[i].m_image == null){
							m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
						}
						if(m_items[i].m_image != null){
							ItemsGridNew.drawItemImg(g, m_items[i].m_image, itemPosOff[i][0] + dx + 18, itemPosOff[i][1] + dy + 18, 20);
						}
						if (m_itemNum[i] > 0) {
							GameEngine.drawPItemNum(g, itemPosOff[i][0] + dx, itemPosOff[i][1] + dy + 40, m_itemNum[i]);
						}
					}
				}
			}
			Tools.drawImage(g, m_imgInfo, bgStartX + 612, bgStartY + 114);
			g.setColor(0xffffff);
			g.drawSizedString(m_myPadges+"",  16, bgStartX + 612 + 105, bgStartY + 121, 3);
			Tools.drawImage(g, m_imgPool, bgStartX + 410, bgStartY + 244);
			Tools.drawImage(g, m_imgHook, 0, 0, 18, 18, bgStartX + 598, bgStartY + 250);
			if(m_skipRoll) {
				Tools.drawImage(g, m_imgHook, 18, 0, 18, 18, bgStartX + 598, bgStartY + 250);
			}
			int centerX = bgStartX + 410 + 138;
			int centerY = bgStartY + 244 + 104;
			// The pool is shown in ten-thousands plus a thousands digit; for example, 123456 gives
			// poolNumber1 12 and poolNumber2 3.
			int poolNumber1 = m_poolNumber / 10000; //几万的位数
			int poolNumber2 = m_poolNumber % 10000 / 1000; //几千的位数
			int wei;
			// wei is the digit count of poolNumber1, capped at 5; for 12 it is 2.
			if(poolNumber1 / 10000 > 0){
				wei = 5;
			} else if(poolNumber1 / 1000 > 0){
				wei = 4;
			} else if(poolNumber1 / 100 > 0){
				wei = 3;
			} else if(poolNumber1 / 10 > 0){
				wei = 2;
			} else {
				wei = 1;
			}
			// The width is the digits at 14 px each, plus the 24 px unit glyph, plus 10 px for the
			// separator when a thousands digit shows. For 12 and 3 that is 28 + 24 + 10 = 62, so
			// the text starts 31 px left of centre.
			int totalW = wei * 14 + 24 + (poolNumber2 > 0?10:0);
			centerX -= totalW / 2;
			// Pools below 10000 leave poolNumber1 at 0, so no figure is drawn.
			if(poolNumber1 > 0) {
				drawDigit(g, m_imgDigit, 14, 24, centerX, centerY, poolNumber1);
				if(poolNumber2 > 0){
					// The separator glyph at x 164 is followed by the single thousands digit, then
					// the unit glyph at x 140.
					Tools.drawImage(g, m_imgDigit, 164, 0, 10, 24, centerX + wei * 14, centerY);
					drawDigit(g, m_imgDigit, 14, 24, centerX + wei * 14 + 10, centerY, poolNumber2);
					Tools.drawImage(g, m_imgDigit, 140, 0, 24, 24, centerX + (wei + 1) * 14 + 10, centerY);
				} else {
					Tools.drawImage(g, m_imgDigit, 140, 0, 24, 24, centerX + wei * 14, centerY);
				}
			}
			if(m_showSimpleName > 0)
			{
				// 按物品底色取名称颜色
				int[] color = {0xa8ff, 0xcc00ff, 0xff8a00, 0xff0012};
				Tools.drawItemAttrSimple(g, m_strItem, color[m_itemBgColor[m_showIdx]],
						showNameX, showNameY, m_showSimpleName == 2);
			}
			Tools.drawImage(g, m_imgButton, 0, 0, 142, 42, btnSingleStartX, btnStartY);
			Tools.drawImage(g, m_imgButton, 0, 42, 142, 42, btnXStartX, btnStartY);
			Tools.drawImage(g, m_imgHelp, MainCanvas.CENTER_X + 742, MainCanvas.CENTER_Y + 418);

			if(m_showResult){
				NoticeBoard.drawAlpha(g);
				Tools.drawImage(g, m_imgResultBg, bgStartX + 172, bgStartY + 140);
				if(m_rolltype == 1){//单抽结果
					// After a full roll m_curGeted equals m_rollTotalStep, whose value mod 16 is
					// the result cell; a skipped draw already set it to that cell.
					int color = m_itemBgColor[m_curGeted%16];
					int cdx = bgStartX + 172 + 240;
					int cdy = bgStartY + 140 + 112;
					Tools.drawImage(g, m_imgItemBg, 56 * color, 56, 56, 56, cdx, cdy);
					if(imgResItem != null) {
						ItemsGridNew.drawItemImg(g, imgResItem, cdx + 18, cdy + 18, 20);
					}
					if(resultNum > 0) {
						GameEngine.drawPItemNum(g, cdx, cdy + 44, resultNum);
					}
				} else {//十连抽结果
					int sx = bgStartX + 172 + 88;
					int sy = bgStartY + 140 + 80;
					int gap = 76;
					for(int i=0; i<10; i++){
						// The ten results are laid out as two rows of five at a 76 px pitch. For
						// example, i = 7 lands at sx + 152, sy + 84.
						int cdx = sx + (i > 4 ? ((i-5) * gap) : i * gap);
						int cdy = sy + (i > 4 ? 84 : 0);
						Tools.drawImage(g, m_imgItemBg, 56 * m_resultItemColor[i], 56, 56, 56, cdx, cdy);
						if(m_resultItemId[i] < 10) {
							if (m_resultItemId[i] == 1) {
								ItemsGridNew.drawItemImg(g, m_imgMobao, cdx + 10, cdy + 10, 0);
								if (m_resultItemNum[i] > 0) {
									GameEngine.drawPItemNum(g, cdx, cdy + 44, m_resultItemNum[i]);
								}
							} else if (m_resultItemId[i] == 2) {
								ItemsGridNew.drawItemImg(g, m_imgJade, cdx + 13, cdy + 13, 0);
								if (m_resultItemNum[i] > 0) {
									GameEngine.drawPItemNum(g, cdx, cdy + 44, m_resultItemNum[i]);
								}
							} else if (m_resultItemId[i] >= 3 && m_resultItemId[i] <= 6) {
								ItemsGridNew.drawItemImg(g, m_imgTongbao, cdx + 10, cdy + 10, 0);
								if (m_resultItemNum[i] > 0) {
									GameEngine.drawPItemNum(g, cdx, cdy + 44, m_resultItemNum[i]);
								}
							}
						} else {
							if(m_resultItems[i] != null){
								if(m_resultItems[i].m_image != null) {
									ItemsGridNew.drawItemImg(g, m_resultItems[i].m_image, cdx + 18, cdy + 18, 20);
								}
								if (m_resultItemNum[i] > 0) {
									GameEngine.drawPItemNum(g, cdx, cdy + 44, m_resultItemNum[i]);
								}
							}
						}
					}
				}
			}
			if (m_showInput){
				InputBoard.getIns().draw(g);
			}

			if(m_showHelp)
				m_hint.drawNewUI(g);

			return;
		} else
		{
			if(m_listShop != null){
				m_listShop.drawWithoutSBar(g);
				// The selected entry is row * 2 + column; for example, row 2 with the right column
				// gives 5. With an odd count, the empty right slot of the last row stops drawing
				// here.
				int idx = m_listShop.getDownIndex() * 2 + (m_selLeft?0:1);
				if(idx>=m_shopItem.length){
					return;
				}
				PItem pi = m_shopItem[idx];
				int dx = bgStartX + 684;
				int dy = bgStartY + 176;
				if(pi != null){
					Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, dx, dy);
					if(pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, dx + 18, dy + 18, 20);
					}
					if(pi.m_item.m_name != null){
						g.setColor(0xecd90a);
						g.drawSizedString(pi.m_item.m_name, 18, dx + 28, dy + 64, 3);
					}
					g.setColor(0xd37e65);
					g.drawSizedString(m_shopItemInfo[idx], 12, dx + 28, dy + 94, 3);

					dx = bgStartX + 310 + 328;
					dy = bgStartY + 158 + 158;
					Tools.drawImage(g, m_imgShopMark, 0, 20, 154, 24, dx, dy);
					g.setColor(0xffffff);
					g.drawSizedString(m_exchangeNum+"",  16, dx + 94, dy + 4, 3);

					Tools.drawImage(g, m_imgShopMark, 0, 44, 154, 20, dx, dy + 44);
					// The total cost is count times unit price; for example, 3 * 150 = 450.
					g.drawSizedString(m_exchangeNum *m_shopItemPrice[idx]+"",  16, dx + 100, dy + 45, 3);

					Tools.drawImage(g, m_imgShopMark, 0, 64, 154, 20, dx, dy + 76);
					g.drawSizedString(m_myJade+"",  16, dx + 100, dy + 77, 3);

					Tools.drawImage(g, m_imgBtnBuy, shopBtnStartX, shopBtnStartY);

				}
			}
		}
		if (m_showInput){
			InputBoard.getIns().draw(g);
		}
	}

	/**
	 * The roll type is set before the request; recv sets it again when the result arrives.
	 */
	private void reqSingleRoll()
	{
		m_rolltype = 1;
		m_ge.reqTreasure(TREASURE_SINGLE);
	}

	private void reqTenFoldRoll()
	{
		m_rolltype = 2;
		m_ge.reqTreasure(TREASURE_TENFOLD);
	}

	/**
	 * Polled every frame. It returns true only when the close button is hit with no input, result
	 * or help overlay open, and false otherwise.
	 */
	public boolean handle() {
		if (m_showInput || m_showResult || m_showHelp || !m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 734, MainCanvas.CENTER_Y + 22, 48, 48, false)) {
		} else {
			return true;
		}
		// Tabs cannot change while the input or result overlay is up, and the shop data is
		// requested again on each switch to tab 1.
		if(!m_showInput && !m_showResult){
			for (int i = 0; i < 2; i++) {
				if (m_ge.SetPointKeyPos(tabStartX + i * 120, tabStartY, 114, 44, false)) {
					if (m_curTab != i) {
						m_curTab = i;
						if(m_curTab == 1){
							m_ge.reqTreasure(TREASURE_JADE_SHOP);
						}
					}
				}
			}
		}

		Role r = GameEngine.getChar();
		if(m_curTab == 0)
		{
			// While help is open it takes all input until the hint reports it is done.
			if(m_showHelp)
			{
				if(m_hint.handle()){
					m_showHelp = false;
				}
				return false;
			}

			if(m_showInput){
				KeyResult kr = InputBoard.getIns().keyPressed(
						MainCanvas.getIns().m_key_push);
				// Key 2 confirms with kr.value as the count and key 1 cancels; any other key keeps
				// the board open. A count of 0 closes the board without a request.
				if(kr.key == 2){
					int num = kr.value;
					if (num > 0) {
							m_ge.reqTreasureBuyPadge(num);
					}
					m_showInput = false;
				}
				else if(kr.key == 1){
					m_showInput = false;
				}
				return false;
			}

			if(m_showSimpleName > 0)
			{
				// Any touch closes the tooltip. A tap on another cell reopens it in the cell loop
				// further down during the same call.
				if(m_ge.detectAnyPoint())
				{
					m_showSimpleName = 0;
					m_showIdx = -1;
				}
			}
			// The draw buttons only send a request; the roll begins when recv receives the result.
			if(!m_showResult && !m_isRolling && !m_showHelp)
			{
				if (m_ge.SetPointKeyPos(btnSingleStartX, btnStartY, 142, 42, false)) {
					reqSingleRoll();
				}
				if (m_ge.SetPointKeyPos(btnXStartX, btnStartY, 142, 42, false)) {
					reqTenFoldRoll();
				}
				if(m_ge.SetPointKeyPos(bgStartX + 764, bgStartY + 114, 34, 34, false))
				{
					// A full pack stops the token purchase before the input board opens.
					if(r.isPackFull()){
						m_ge.addScrollTip("背包空间不足！");
					} else {
						InputBoard.getIns().init(99, "请输入购买天机令的数量：", this);
						InputBoard.getIns().setOneItem("数量");
						m_showInput = true;
					}
				}
			}

			int dx = bgStartX + 344;
			int dy = bgStartY + 178;
			if(!m_showInput && !m_showResult && !m_showHelp) {
				for (int i = 0; i < 16; i++) {
					if (m_ge.SetPointKeyPos(itemPosOff[i][0] + dx, itemPosOff[i][1] + dy, 56, 56, false)) {
						if(i>=5&&i<=8)
							m_showSimpleName = 2;
						else
							m_showSimpleName = 1;
						m_showIdx = i;
						showNameX = itemPosOff[i][0] + dx + 56;
						showNameY = itemPosOff[i][1] + dy;

						if(m_items[i] != null){
							m_strItem = m_items[i].m_item.m_name;
						}else if (m_itemId[i] == 1){
							m_strItem = "魔宝*" + m_itemNum[i];
						}else if (m_itemId[i] == 2){
							m_strItem = "神玉*" + m_itemNum[i];
						}else {
							// Pool coin cells show a share of the pool by id 3..6. For example, a
							// pool of 50000 with id 4 gives 50000 / 100 * 3 = 1500; the division
							// runs first, so the share is rounded down to whole hundredths.
							int [] rate = {1, 3, 9, 20};
							int num = m_poolNumber / 100 * rate[m_itemId[i] - 3];
							m_strItem = "通宝*" + num;
						}
					}
				}
				if(m_ge.SetPointKeyPos(bgStartX + 598, bgStartY + 250, 18, 18, false))
				{
					m_skipRoll = !m_skipRoll;
				}
				if(m_ge.SetPointKeyPos(bgStartX + 460, bgStartY + 274, 200, 102, false))
				{
					m_ge.addScrollTip("当前奖池通宝总量为："+m_poolNumber+"！");
				}
			}

			// The speed depends on the steps left: one per frame at 24 or more, every 2nd frame at
			// 12..23, every 4th at 3..11, and every 10th below 3. For 53 steps this runs 30 fast
			// steps, then slows toward the stop.
			if(m_isRolling){ //转盘滚动
				m_rollCounter++;
				int left = m_rollTotalStep - m_curGeted;
				if(left < 3){//每10帧掉一个
					if(m_rollCounter % 10 == 0){
						m_curGeted++;
						if(m_curGeted >= m_rollTotalStep){
							m_isRolling = false;
							// The counter is reset so the branch below can count a 9-frame pause
							// before the result opens.
							m_rollCounter = 0;
						}
					}
				} else if(left < 12){//每4帧掉一个
					if(m_rollCounter % 4 == 0){
						m_curGeted++;
					}
				} else if(left < 24){//每2帧掉一个
					if(m_rollCounter % 2 == 0){
						m_curGeted++;
					}
				} else { //每帧掉一个
					m_curGeted++;
				}
			} else {
				// The m_rollTotalStep > 0 test keeps the idle state, where both counters are 0,
				// from opening an empty result.
				if (m_curGeted >= m_rollTotalStep && m_rollTotalStep > 0 && !m_showResult) {
					m_rollCounter++;
					if(m_rollCounter>=9){
						m_showResult = true;
					}
				}
			}

			// Closing the result zeroes the step counters, so the pause check above does not fire
			// again.
			if(m_showResult && m_ge.SetPointKeyPos(bgStartX + 640, bgStartY + 178, 24, 24, false)){
				m_showResult = false;
				m_rolltype = 0;
				m_curGeted = 0;
				m_rollTotalStep = 0;
			}

			if(!m_isRolling && !m_showResult && !m_showInput){
				if (m_ge.SetPointKeyPos(MainCanvas.CENTER_X + 740+6, MainCanvas.CENTER_Y + 418, 34, 34, false)) {
					m_showHelp = true;
					Hint.getIns();
					Hint.setHint(20);
				}
			}
		} else {//魔玉商店
			// Shop input waits until op 2 has built the list.
			if(m_listShop != null){
				if(m_showInput){
					KeyResult kr = InputBoard.getIns().keyPressed(
							MainCanvas.getIns().m_key_push);
					// Confirm takes the typed count directly; cancel resets it to 1.
					if(kr.key == 2){
						m_exchangeNum = kr.value;
						m_showInput = false;
					}
					else if(kr.key == 1){
						m_exchangeNum = 1;
						m_showInput = false;
					}
					return false;
				}
				KeyResult kr = m_listShop.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key == 2 || kr.key == 4 || kr.key == 5) {
					if(m_curSelIdx != m_listShop.getDownIndex()) {
						m_curSelIdx = m_listShop.getDownIndex();
					}
					int[] pos = m_listShop.getDownPos();
					// The touch x picks the column: the first 158 px are left and 160..317 are
					// right. A touch at 158 or 159 changes neither, and any column change resets
					// the count to 1.
					if(pos[0] >= m_listShop.getStartX() && pos[0] < m_listShop.getStartX()+158){
						m_selLeft = true;
						m_exchangeNum = 1;
					}
					if(pos[0] >= m_listShop.getStartX()+160 && pos[0] < m_listShop.getStartX()+158+160){
						m_selLeft = false;
						m_exchangeNum = 1;
					}
				}

				int idx = m_listShop.getDownIndex() * 2 + (m_selLeft?0:1);
				// Tapping the count field opens the numeric board for the selected entry.
				if(m_ge.SetPointKeyPos(minusStartX+24, plusStartY, 74, 30, false) && idx < m_shopItem.length){
					m_showInput = true;
					PItem pi = m_shopItem[idx];
					InputBoard.getIns().init(99, "请输入兑换" + pi.m_item.m_name + "的数量：", this);
					InputBoard.getIns().setOneItem("数量");
				}
				if(m_ge.SetPointKeyPos(minusStartX, plusStartY, 24, 24, false)){
					// The count can drop to 0, which makes the buy button do nothing; it rises to
					// at most 99.
					if(m_exchangeNum > 0){
						m_exchangeNum--;
					}
				}
				if(m_ge.SetPointKeyPos(plusStartX, plusStartY, 24, 24, false)){
					if(m_exchangeNum < 99){
						m_exchangeNum++;
					}
				}
				if(m_ge.SetPointKeyPos(shopBtnStartX, shopBtnStartY, 124, 38, false)){
					if(idx < m_shopItem.length) {
						if (m_exchangeNum > 0) {
							// The jade balance is checked locally before sending, and the index is
							// remembered so the op 4 reply can update that entry.
							if (m_myJade >= m_exchangeNum * m_shopItemPrice[idx]) {
								m_buyIdx = idx;
								m_ge.reqTreasureExchange(idx, m_exchangeNum);
							} else {
								m_ge.addScrollTip("您的神玉数量不足，无法购买！");
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Digits are stored least significant first, then drawn in reverse from left to right, uw px
	 * apart. For example, 305 is stored 5, 0, 3 and drawn 3, 0, 5; the sign is dropped, and 0
	 * draws one glyph.
	 */
	private void drawDigit(Graphics g, Image imgDigit, int uw, int uh, int x, int y, int num){
		int left = num;
		int count = 0;
		if(left < 0) left = -left;
		while(left > 0){
			int digit = left % 10;
			showdigit[count++] = (byte)digit;
			left /= 10;
		}
		if(num == 0){
			count = 1;
			showdigit[0] = 0;
		}
		for(int i=count-1; i>=0; i--){
			Tools.drawImage(g, imgDigit, showdigit[i] * uw, 0, uw, uh, x, y);
			x += uw;
		}
	}

	/**
	 * The price line is shown only for the token purchase on the wheel tab.
	 */
	@Override
	public void drawInputDesc(Graphics g, int dx, int dy) {
		if(m_curTab == 0){
			g.setColor(0x0);
			g.drawSizedString("价格："+m_padgePrice+"通宝/魔宝", 20, dx, dy, 0);
		}
	}

	/**
	 * Left empty because drawCommonLineFront paints both the plain and the selected frames.
	 */
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int width,
							 int height, int align) {
	}

	@Override
	public void drawUnSelected(Graphics g, int i, int posx, int posy, int width,
							   int height, int align) {

	}

	@Override
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy,
								   int width, int height, int align, SuperListBox list) {

	}

	/**
	 * Row i shows entries 2i and 2i+1, with the right slot 164 px further across. The left entry
	 * exists because the row count is num/2 rounded up.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
									int width, int height, int align, SuperListBox line) {
		int color = 0xecd90a;
		g.setColor(color);

		int size = 16;
		PItem pi = m_shopItem[i*2];
		Tools.drawImage(g, m_imgSelBar, 0, 0, 158, 78, posx, posy);
		if(m_curSelIdx == i && m_selLeft){
			Tools.drawImage(g, m_imgSelBar, 0, 78, 158, 78, posx, posy);
		}
		if(pi != null){
			Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, posx + 10, posy + 10);
			if(pi.m_image != null){
				ItemsGridNew.drawItemImg(g, pi.m_image, posx + 28, posy + 28, 20);
			}
			if(pi.m_item.m_name != null){
				// A name wider than the 78 px box scrolls only in the selected slot. The clip is
				// narrowed for the name and restored by clipGame.
				int w = (int)(Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
				g.setClip(posx + 72, posy + 16, 78, 20);
				if(w > 78 && m_curSelIdx == i && m_selLeft){
					Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx + 72, posy + 16, 78, 3, color);
				} else {
					g.setColor(color);
					g.drawSizedString(pi.m_item.m_name, size, posx + 72, posy + 16, 0);
				}
				Tools.clipGame(g);
			}
			Tools.drawImage(g, m_imgShopMark, 0, 0, 83, 20, posx + 68, posy + 42);
			g.setColor(0xffffff);
			g.drawSizedString(m_shopItemPrice[i*2]+"",  16, posx + 94, posy + 43, 0);
		}

		int unitGapW = 164;
		Tools.drawImage(g, m_imgSelBar, 0, 0, 158, 78, posx+unitGapW, posy);
		if(m_curSelIdx == i && !m_selLeft){
			Tools.drawImage(g, m_imgSelBar, 0, 78, 158, 78, posx+unitGapW, posy);
		}
		// With an odd item count, the last row's right slot gets only its empty frame.
		if(i*2 + 1 >= m_shopItem.length){
			return;
		}
		pi = m_shopItem[i*2 + 1];
		if(pi != null) {
				Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, posx + 10 +unitGapW, posy + 10);
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, posx +unitGapW+ 28, posy + 28, 20);
				}
				if (pi.m_item.m_name != null) {
					int w = (int)(Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
					g.setClip(posx + 72 +unitGapW, posy + 16, 78, 20);
					if(w > 78 && m_curSelIdx == i && !m_selLeft){
						Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx + 72 + unitGapW, posy + 16, 78, 3, color);
					} else {
						g.setColor(color);
						g.drawSizedString(pi.m_item.m_name, size, posx + 72 + unitGapW, posy + 16, 0);
					}
					Tools.clipGame(g);
				}

				Tools.drawImage(g, m_imgShopMark, 0, 0, 83, 20, posx + 68+unitGapW, posy + 42);
				g.setColor(0xffffff);
				g.drawSizedString(m_shopItemPrice[i * 2+1]+"", 16, posx + 94+unitGapW, posy + 43, 0);
		}
	}

	/**
	 * Touches are polled in handle through SetPointKeyPos, so no key result is given here.
	 */
	@Override
	public KeyResult screenTouched() {
		return null;
	}

}
