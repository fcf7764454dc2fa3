package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Shop implements AnchorImpl, InputBoardImpl {
	static int descWidth;
	private int m_owner;
	private int m_type;
	private int m_state;
	Widget wPshop;
	Widget wPshopPet;
	private Backpack m_pack;
	private Image imgCoinIcon;

	private ShopItem[] m_items;
	private int m_nitem;	// 物品个数
	private int m_xinmoScore;
	private int m_curtab;
	private int m_showfrom;		// 第一个显示的格子
	private int cursel;		// 当前选中的格子
	
	private boolean m_showtip;
	
	private GameEngine ge;
	private PetShow	m_petshow;
	
	private int d_showfrom;
	private int d_total;
	private int cardtype;
	private int cmoney;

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

		// Only row 0 has a description; any other cursel passes a null info.
		if (cursel == 0)
			info = "充值说明：支持移动/电信/联通充值卡，以及支付宝支付，100通宝/元";

		d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY
				+ sub, descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);
		MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
				Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

		ScrollBar.getIns().setTotal(d_total);
		ScrollBar.getIns().setCoverx(descWidth);
		ScrollBar.getIns().draw(g);

		// The overlay for the current m_state is drawn last so it covers the list and the
		// description.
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
		if (MainCanvas.MOBILE_SCREEN == 0) {
			startX = MainCanvas.CENTER_X + 155;
			startY = MainCanvas.CENTER_Y + 77;
			x1 = MainCanvas.CENTER_X + 130;
			wMoney= 108;
			// The three info bars sit left to right with a gap of 30. With CENTER_X at 0 this
			// gives x1 130, x2 268 and x3 436.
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
		for (int i = 0; i < m_nitem && count != m_showfrom; i++) {
			ShopItem psi = m_items[i];
			if (psi.m_type == m_curtab)
				count++;
		}
		
		g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		count = 0;
		
		// The icon sheet is loaded only the first time it is needed and is reused after that.
		if(imgCoinIcon== null)
			imgCoinIcon = Tools.loadImageCommon("/res/pic/coinIcons.png");
		
		g.setColor(0x000000);
		dx= x2;
		dy= linely;
		MainCanvas.getIns().drawInfoBar(g, dx, dy- 6, 138, 20);
		// Tab 5 shows counts held (pack count and m_xinmoScore) instead of the character's coin
		// balances.
		if(m_curtab == 5){
			Image im = ImageManager.getIns().getItemImage(2225);
			if (im	!= null)
				ItemsGridNew.drawItemImg(g, im, dx+ 6, dy, Graphics.TOP | Graphics.LEFT);
			int xunzhang=GameEngine.getChar().findPackNum(2766);
			g.drawString("" + xunzhang, dx+ 40, dy- 2, Graphics.TOP | Graphics.LEFT);
		}else{
			// coinIcons.png holds 37x37 frames: the frame at x 0 is used with the tongbao balance,
			// and the frame at x 37 with the mobao balance.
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
		
		dx= x1;
		dy= linely;
		MainCanvas.getIns().drawInfoBar(g, dx, dy- 6, wMoney, 20);
		if(m_curtab != 5){
			Tools.drawImage(g, imgCoinIcon, 0, 0, 37, 37, dx, dy- 4);
		}
		
		for (int i = from; i < m_nitem; i++) {
			ShopItem psi = m_items[i];
			if (psi.m_type == m_curtab) {
				// The grid has 6 columns and 4 rows, with cells 67 wide and 71 high. For example,
				// count 7 lands in column 1, row 1, at (startX+67, startY+71).
				dx1 = startX + count % 6 * 67;
				dy1 = startY + count / 6 * 71;
				
				if (count == cursel) {
					ItemsGrid.drawItemBack2(g, dx1, dy1);
				}
				PItem pi = psi.m_pitem;
				// The item record and image are looked up on first draw and then kept in pi. If no
				// image comes back, the lookup runs again on every later frame.
				if (pi.m_image == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image, ItemsGrid.itemOffX + dx1, ItemsGrid.itemOffY + dy1,
							Graphics.TOP | Graphics.LEFT);
			
				// On tab 5 the currency icon depends on the item: an m_hbType of 2 gets one icon
				// and every other value gets the other. Both are drawn at the first bar's
				// position.
				if (count == cursel) {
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
					// dx and dy still hold the first info bar's position (x1, linely), so the
					// selected item's price is drawn inside that left bar, after its currency
					// icon.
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
	
	private void drawPShop(Graphics g) {
		Role r = GameEngine.getChar();		
		
		// 查看别人的店铺时显示店主的物品，否则显示自己的
		ShopItem[] items;
		// An m_owner of 0, or one equal to our own ID, shows the player's own shop. Any other
		// value shows the owner's items held in m_items.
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
			
			// cursel must be a valid index into items. An empty slot shows no pet panel, and
			// neither does an item with type 0.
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
	 * m_type picks the handler: 1 is the shop, 2 the mall, 3 a personal shop. Any other type
	 * handles nothing and returns false.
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
	
	public void goCharge(String no, String pwd){
		String errinfo="";
		// no and pwd must not be null. Each card type requires exact serial and password lengths,
		// while an unlisted cardtype passes without any check.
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

		// A length mismatch only shows the tip and sends no request.
		if(berr){
			setTip(errinfo);
		}else{
			int type = 1;
			// In KUYU_VERSION the request type is 79 plus the row. Otherwise rows 0 and 1 map to
			// 1, row 2 to 4, row 3 to 2, row 4 to 3, and any other row stays at 1.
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
	
}
