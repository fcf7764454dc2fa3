/*
 * Runs a gem backpack screen as a state machine over shared widget singletons. handle() reads the
 * pushed key each frame, and draw() paints whatever m_state and m_mode select. In mode 0 the
 * player can sort the pack, or open a popup menu per gem that leads to an info panel, a refine
 * panel or a discard confirmation. Other modes only pick a gem and report it through m_curSel. Gem
 * changes go out as GameEngine requests, and the panels redraw from Role's gem pack, so results
 * show once that pack changes; handle() returns true when the caller should leave the screen.
 */
package com.quadator.modao.gem;

import com.quadator.modao.Animation;
import com.quadator.modao.Const;
import com.quadator.modao.FabaoSys;
import com.quadator.modao.GameEngine;
import com.quadator.modao.Hint;
import com.quadator.modao.ImageManager;
import com.quadator.modao.ItemManager;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.PItem;
import com.quadator.modao.Role;
import com.quadator.modao.Tools;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Passes itself as the callback to the NoticeBoard panels it opens, so drawNoticeContenct paints
 * their body.
 */
public class GemBackpack implements AnchorImpl,IContainer,NoticeBoardImpl,InputBoardImpl{
	// 状态
	public int m_state;
	public static final int GEMPACK_STATE_NOMAL 	= 0;				// 正常状态
	public static final int GEMPACK_STATE_MENU 		= 1;				// 菜单状态
	public static final int GEMPACK_STATE_INFO		= 2;				// 信息状态
	public static final int GEMPACK_STATE_REFINE	= 3;				// 洗炼状态
	public static final int GEMPACK_STATE_CONFIRM	= 4;				// 提示
	
	// 类型
	public int m_mode;
	
	/**
	 * Maps each popup row to an index into MenuItemName; only the first m_nmenus entries are
	 * valid.
	 */
	private int[] m_menu = new int[10];
	private static String[] MenuItemName = { "信息", "洗炼", "丢弃", "绑定", "加锁", "解锁" };
	private int m_nmenus;
	private GameEngine m_ge;
	
	// 滚动条位置
	public int m_showfrom;
	/**
	 * Number of text lines the info panel fits, set when it opens; m_showfrom is the first line
	 * shown.
	 */
	public int m_capacity;
	
	/**
	 * Line count of the gem description, refreshed while the info panel draws; the scroll bar is
	 * only live when this exceeds m_capacity.
	 */
	public int m_total;

	/**
	 * True while the sort button is idle; a tap clears it and draw() sets it again once the sort
	 * animation ends, so no second sort request is sent mid-animation.
	 */
	boolean m_canSort;
	int m_curCdTime;
	int m_sortCurCdTime;
	public int m_itemIdx;
	public int m_itemNum;
	private int m_btnX;
	private int m_btnY;
	private Animation m_aniSort;
	private int m_itemX;
	private int m_itemY;
	private NoticeBoard m_nbExecAttr;

	/**
	 * Slot picked in selection mode, or -1 after back; the caller reads it after handle() returns
	 * true.
	 */
	public int m_curSel;
	public int m_confrimType;
	private boolean m_showtip;
	private int m_tiptype;
	
	/**
	 * Pending action for the confirmation tip: 0 none, 1 return to the normal state, 2 discard the
	 * selected gem once confirmed.
	 */
	private int m_goBackType=0;
	
	/**
	 * The grid is a singleton, so each new backpack binds it to this engine and resets its focus
	 * before use.
	 */
	public GemBackpack(GameEngine ge,int mode) {
		m_itemIdx=-1;
		m_itemNum=0;
		m_ge = ge;
		m_mode = mode;
		GemItemsGrid.getIns().setGe(m_ge);
		GemItemsGrid.getIns().initFocus();
		GemItemsGrid.getIns().setFocused(true);
		init();
	}
	
	/**
	 * Positions are offsets from the canvas centre: the refine panel's stone slot and the sort
	 * button.
	 */
	public void init(){
		m_itemX  = MainCanvas.CENTER_X + 370;
		m_itemY = MainCanvas.CENTER_Y + 276;
		m_btnX  = MainCanvas.CENTER_X + 742;
		m_btnY = MainCanvas.CENTER_Y + 92;
		m_aniSort=new Animation();
		m_aniSort.init("gemSort","gemSort");
		m_aniSort.SetLoop(false);
		m_canSort=true;
	}

	/**
	 * The grid is painted first so popups, panels and tips land on top; the tip is drawn last in
	 * both modes.
	 */
	public void draw(Graphics g) {
		GemItemsGrid.getIns().draw(g);
		if (m_mode == 0) {
			
			// When idle a fixed frame is shown; after a tap the animation plays once and its end
			// re-enables sorting.
			if(m_canSort){
				m_aniSort.DrawFrame(g, 0, 12, m_btnX, m_btnY, 0);
			}
			else{
				m_aniSort.DrawAni(g, m_btnX, m_btnY, 0);
				if(m_aniSort.IsEnd()){
					m_canSort=true;
				}
			}
			
			if (m_state == GEMPACK_STATE_MENU) {
				PopupList.getIns().draw(g);
			} else if(m_state == GEMPACK_STATE_INFO){
				NoticeBoard.getIns().draw(g);
				if(m_total>m_capacity){
					ScrollBar.getIns2().drawAviable(g);
					}
					else{
					ScrollBar.getIns2().drawUnaviable(g);
				}
			}else if (m_state == GEMPACK_STATE_REFINE) {
				m_nbExecAttr.draw(g);
				if(FabaoSys.m_showEffect){
					FabaoSys.drawEffectInfo(g);
				}
			}else {
				GemItemsGrid.getIns().drawSimpleAttr(g);
			}
			if(m_showtip){
				NoticeBoard.getIns().draw(g); 
			}
		}else{
			GemItemsGrid.getIns().drawSimpleAttr(g);
			if(m_showtip){
				NoticeBoard.getIns().draw(g); 
			}
		}
	}
	
	public boolean handle(){
		if(m_mode==0){
			// An open tip takes all input until it is closed.
			if( m_showtip ){			
				handleTip();
				return false;
			}
			if ( m_state == GEMPACK_STATE_NOMAL ){
				// The hit box is 53x53 and starts 28 pixels up and left of the button anchor, so
				// the tap area sits around the button.
				if(m_canSort && m_ge.SetPointKeyPos(m_btnX-28, m_btnY-28,53,53, false)){
					m_canSort=false;
					m_aniSort.Reset(0);
					m_ge.reqGemExecSort();
				}
				KeyResult kr = GemItemsGrid.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if( kr.key == 2 ){
					Role r = GameEngine.getChar();
					int idx = GemItemsGrid.getIns().getSelect();
					PItem pi = r.getGemPack(idx);
					if ( pi == null){
						return false;
					}
					m_state = GEMPACK_STATE_MENU;
					m_menu[0] = 0;
					m_menu[1] = 1;
					m_menu[2] = 2;
					m_nmenus = 3;
					String[] strs = new String[m_nmenus];
					for(int i=0;i<m_nmenus;i++){
						strs[i] = MenuItemName[m_menu[i]];
					}
					// kr.value is reduced to a cell on a 10-column, 4-row page; for example, 57
					// gives 17, which is column 7, row 1, and the popup is placed beside that
					// cell.
					int value=kr.value % 40;
					int uw=value%10;
					int uh=value/10;
					int sx=GemItemsGrid.itemStartX-20+GemItemsGrid.itemsGapX*uw+MainCanvas.CENTER_X;
					int sy=GemItemsGrid.itemStartY-30+GemItemsGrid.itemsGapY*uh+MainCanvas.CENTER_Y;
					// The two right-most columns would push the popup past the right edge, so it
					// is anchored two columns further left and 44 more pixels in; column 9 lands
					// where column 7 would, minus 44 pixels.
					if(uw>=8){  
						sx=GemItemsGrid.itemStartX-64+(uw-2)*GemItemsGrid.itemsGapX+MainCanvas.CENTER_X;
					}
					PopupList.getIns().init(sx, sy, strs, 1);
				}
				else if( kr.key == 1 ){
					return true;
				}
				
			}
			else if ( m_state == GEMPACK_STATE_MENU ){
				handleMenu();
			}
			else if ( m_state == GEMPACK_STATE_INFO){
				KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				// Confirm and back both close the info panel.
				if(kr.key == 2 || kr.key == 1){
					m_state = GEMPACK_STATE_NOMAL;
					return false;
				}
				// Scroll keys 3, 4 and 11 each carry the new first visible line in kr.value;
				// without overflow the bar is ignored.
				if(m_total>m_capacity){
					 kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
					if(kr.key == 3){
						m_showfrom=kr.value;
						}
					else  if(kr.key == 4 ){
						m_showfrom=kr.value;
						}
					else  if(kr.key == 11){
						m_showfrom=kr.value;
						}
				}
			}
			else if ( m_state == GEMPACK_STATE_REFINE){
				KeyResult kr = m_nbExecAttr.keyPressed(MainCanvas.getIns().m_key_push);
				// With no stones, no request is sent and a scrolling tip appears; otherwise the
				// selected gem and the stone's pack slot go to reqGemExecXilian.
				if ( kr.key == 2 ){
					//洗炼
					if(m_itemNum<=0){
						m_ge.addScrollTip("洗炼石数量不足！");
						m_goBackType=1;
					}
					else{
						int idx = GemItemsGrid.getIns().getSelect();
						m_ge.reqGemExecXilian(idx, m_itemIdx);
					}
				}
				else if (kr.key == 1){
					m_state = GEMPACK_STATE_NOMAL;
					return false;
				}
				// A tap on the hint icon turns on the hint overlay with hint 14 and ends this
				// frame's handling.
				if(m_ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,false)){
					FabaoSys.m_showHint=true;
					Hint.getIns();
					Hint.setHint(14);
					return false;
				}
			}
		}
			else{
				if ( m_showtip ){			
					handleTip();
					return false;
				}
				KeyResult kr = GemItemsGrid.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if( kr.key == 2 ){
					Role r = GameEngine.getChar();
					int idx = GemItemsGrid.getIns().getSelect();
					PItem pi = r.getGemPack(idx);
					if ( pi == null){
						return false;
					}
					// The first confirm on an unqueried gem only requests its details; a later
					// confirm, once it is queried, accepts it only if it has been refined.
					if(!pi.isQuery()){
						m_ge.reqInfoGemPack(idx);
					}
					else{
						if(pi.m_ulevel<=0){
							m_ge.addScrollTip("未洗炼的宝石无法镶嵌！");
							return false;
						}
						else{
							m_curSel=GemItemsGrid.getIns().getSelect();
							return true;
						}
					}
				}
				else if( kr.key == 1 ){
					// Back also returns true, with -1 telling the caller that nothing was chosen.
					m_curSel=-1;
					return true;
				}
			}
		return false;
	}
	
	/**
	 * The popup row is mapped through m_menu to an action; if the slot has become empty, the menu
	 * just closes.
	 */
	private void handleMenu() {
		KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if ( kr.key == 2 ){
			Role r = GameEngine.getChar();
			int idx = GemItemsGrid.getIns().getSelect();
			PItem pi = r.getGemPack(idx);
			if ( pi == null){
				m_state = GEMPACK_STATE_NOMAL;
				return;
			}
			switch(m_menu[kr.value]){
			case 0:// 信息 
				if(!pi.isQuery()){
					m_ge.reqInfoGemPack(idx);
				}
				if ( pi.m_item.m_desc == null ){
					m_ge.reqItemDesc( pi.m_id );
				}
				m_state = GEMPACK_STATE_INFO;
				m_showfrom=0;
				// Visible lines are the text area height divided by the font height plus 2; for
				// example, a 200 px area with an 18 px font fits 10 lines.
				m_capacity = NoticeBoard.textHeight/(Tools.fh() + 2);
				pi.makeGemItemCT( NoticeBoard.textWidth );
				NoticeBoard.getIns().init("物品信息", null,null, this);
				ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar, ScrollBar.starty_in_noticebar, ScrollBar.height_in_noticebar, 10, m_capacity);
				break;
			case 1:// 洗炼
				m_state = GEMPACK_STATE_REFINE;
				goExecAttr();
				break;
			case 2:// 丢弃
				setTip("确定要丢弃这颗宝石吗？", 0);
				m_goBackType=2;
				break;
			}
		}
		else if ( kr.key == 1 ){
			m_state = GEMPACK_STATE_NOMAL;
		}
	}
	
	/**
	 * Only tip type 0, a confirm/cancel prompt, is acted on; any other type stays open.
	 */
	private void handleTip(){
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if( m_tiptype == 0 ){
			if(kr.key == 2){
				m_showtip = false;
				if(m_goBackType==1){
					m_state = GEMPACK_STATE_NOMAL;
					m_goBackType=0;
				}
				else if(m_goBackType==2){
					m_state = GEMPACK_STATE_NOMAL;
					int idx = GemItemsGrid.getIns().getSelect();
					m_ge.reqGemExecDel(idx);
					m_goBackType=0;
				}
			}
			else if (kr.key == 1){
				m_showtip = false;
				m_state=  GEMPACK_STATE_NOMAL;
				m_goBackType=0;
			}
		}
	}
	
	public int getCursel(){
		return m_curSel;
	}
	
	/**
	 * Builds the selected gem's attribute with colour tags: [c2] for types Const.isGreen accepts,
	 * [c3] otherwise, closed by [c0]. Unrefined gems return a fixed placeholder. m_curSel must
	 * hold a gem, since the slot is used without a null check.
	 */
	public String getCurselGemAttr() {
		Role r = GameEngine.getChar();
		PItem pi = r.getGemPack(m_curSel);
		String s;
		if ( pi.m_ulevel <= 0 ){
			s = "XXX";
		}
		else {
			if( Const.isGreen(pi.m_ulevel) ){
				s="[c2]"+Const.AddAttrName[pi.m_ulevel-1] + (int)pi.m_attack+"[c0]";
			}
			else{
				s="[c3]"+Const.AddAttrName[pi.m_ulevel-1] + (int)pi.m_attack+"[c0]";
			}
		}
		return s;
	}
	
	public String getGemAttr(int idx) {
		Role r = GameEngine.getChar();
		PItem pi = r.getGemPack(idx);
		String s;
		if ( pi.m_ulevel <= 0 ){
			s = "---";
		}
		else {
			s = Const.AddAttrName[pi.m_ulevel-1] + "+" + pi.m_attack;
		}
		return s;
	}
	
	/**
	 * Text colour for a slot: black for unrefined, green for types Const.isGreen accepts, blue
	 * otherwise, the same palette the refine panel uses.
	 */
	public int getGemTypeColor(int idx){
		int color=0x000000;
		Role r = GameEngine.getChar();
		PItem pi = r.getGemPack(idx);
		if ( pi.m_ulevel > 0 ){
			if( Const.isGreen(pi.m_ulevel) ){
				color=0x00c012;
			}
			else{
				color=0x2f82f3;
			}
		}
		return color;
	}
	
	/**
	 * Reuses one NoticeBoard for refining. It records the gem's current type and value as the
	 * before side and sets the after value to -1 so nothing is drawn there yet.
	 */
	private void goExecAttr(){
		if ( m_nbExecAttr == null )
			m_nbExecAttr = new NoticeBoard();
		String title = "宝石洗炼";
		String[] softKey = new String[2];
		softKey[0] = "洗炼";
		softKey[1] = "取消";
		m_nbExecAttr.init(title, null, softKey, null, this, true);
		Role r = GameEngine.getChar();
		PItem pi = r.getGemPack(GemItemsGrid.getIns().getSelect());
		m_oldType = pi.m_ulevel;
		m_oldVal = pi.m_attack;
		m_newVal = -1;
		// Pack slot and count of item 2552, the item shown in the refine panel's slot; the count
		// must be above zero before a refine request is sent.
		m_itemIdx=GameEngine.getChar().findPack(2552);
		m_itemNum=GameEngine.getChar().findPackNum(2552);
	}
	/**
	 * Before and after refine values are shown side by side; types are 1-based indexes into
	 * Const.AddAttrName.
	 */
	public int m_oldType;
	public int m_newType;
	public int m_oldVal;
	public int m_newVal;
	
	
	/**
	 * Shows a tip over the current state; handle() routes all input to handleTip until it closes.
	 */
	public void setTip(String tip, int type){
		m_showtip = true;
		m_tiptype = type;
		NoticeBoard.getIns().init(tip);
	}
	public void drawInputDesc(Graphics g, int dx, int dy) {
		
	}

	/**
	 * Fills the body of the open NoticeBoard. In the info state it draws the gem's image, name and
	 * scrolled description; in the refine state it draws the before/after boxes and the stone
	 * slot. It always returns 0.
	 */
	public int drawNoticeContenct(Graphics g, int startX, int startY) {
		Role r = GameEngine.getChar();
		PItem pGem = r.getGemPack(GemItemsGrid.getIns().getSelect());
		if ( m_state == GEMPACK_STATE_INFO ){
			if ( pGem != null ){
				int dx = startX + 10;
				int dy = startY;
				//绘制宝石图片
				if( pGem.m_image == null )
				{
					if ( pGem.m_item == null ){
						pGem.m_item = ItemManager.getInstance().getItem(pGem.getID());
					}
					pGem.m_image = ImageManager.getIns().getItemImage(pGem.m_item.m_pic);
				}
				if ( pGem.m_image != null ){
					g.drawImage(pGem.m_image, dx, dy, 20);
				}
				//绘制宝石名字
				drawItemName( (PItem)pGem, g, dx + 28, dy);
				dy += 30;
				// The description text is built lazily, and its line count sets the scroll bar
				// total.
				if ( pGem.ct == null ){
					pGem.makeGemItemCT(NoticeBoard.textWidth);
				}
				if ( pGem.ct != null ){
					m_total=pGem.ct.getLine();
					if(m_total!=0)
						ScrollBar.getIns2().setTotal(m_total);
					pGem.ct.draw(g, pGem.ct, dx, dy, Tools.fh()+2,m_showfrom+1,m_capacity);
				}
			}
		} else if ( m_state == GEMPACK_STATE_REFINE ){
			int dx = startX + 12;
			int dy = startY;
			int RectH = 152;
			int dw = 270;
			int titleSpace = 60;
			
			int arrowPosX = MainCanvas.CENTER_X + 368;
			int arrowPosY = MainCanvas.CENTER_Y + 178;
			int attrPosX = MainCanvas.CENTER_X + 182;
			int attrPosY = MainCanvas.CENTER_Y + 194;
			if ( pGem != null ){
				dy += 10;
				FabaoSys.drawAttrRect(g, dx, dy, RectH);
				FabaoSys.drawAttrRect(g, dx + dw - 1, dy, RectH);
				g.setColor(0x000000);
				dx += 4;
				dy += 12;
				g.drawString("洗炼前", dx + titleSpace, dy, 20);
				g.drawString("洗炼后", dx + dw + titleSpace, dy, 20);
				//绘制箭头
				FabaoSys.drawArrow(g, arrowPosX, arrowPosY);
				g.setColor(0x000000);
				if ( m_oldType >= 1 ){
					if( Const.isGreen(m_oldType) ){
						g.setColor(0x00c012);
					}
					else{
						g.setColor(0x2f82f3);
					}
					g.drawSizedString(Const.AddAttrName[m_oldType-1] + "+" + m_oldVal, 20, attrPosX, attrPosY, 20);
				}
				// The after box stays empty until m_newVal is positive, since goExecAttr resets it
				// to -1.
				if ( m_newVal > 0 ){
					if( Const.isGreen(m_newType) ){
						g.setColor(0x00c012);
					}
					else{
						g.setColor(0x2f82f3);
					}
					g.drawSizedString(Const.AddAttrName[m_newType-1] + "+" + m_newVal, 20, attrPosX + dw, attrPosY, 20);
				}
				g.setColor(0x000000);
				//绘制背景
				GemItemsGrid.drawItemBack2(g, m_itemX, m_itemY);
				String s="洗炼石";
				int w=Tools.getW(s);
				//有道具
				if(m_itemNum>0){
					PItem pi=GameEngine.getChar().getPack(m_itemIdx);
					if(pi!=null){
						//获取道具内容
						if(pi.m_item==null)
							pi.m_item=MainCanvas.getIns().getEngine().getItem(pi.getID());
						if(pi.m_item.isOK())
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						if(pi.m_image!=null)
							ItemsGrid.drawItemImg(g, pi.m_image, m_itemX+ItemsGrid.itemOffX, m_itemY+ItemsGrid.itemOffY, 20);
						g.setColor(0x000000);
						int tw=Tools.getW(s+"("+m_itemNum+"/1)");
						g.drawString("洗炼石", m_itemX+ItemsGrid.itembackW/2-tw/2, m_itemY+ItemsGrid.itembackH, 20);
						g.setColor(0x32cd32);
						g.drawString("("+m_itemNum+"/1)", m_itemX+ItemsGrid.itembackW/2-tw/2+w, m_itemY+ItemsGrid.itembackH, 20);
					}
					else{
						// If the stored slot no longer holds an item, the slot is looked up again
						// for the next frame.
						m_itemIdx=GameEngine.getChar().findPack(2552);
					}
				}
				//没道具
				else{
					g.setColor(0x000000);
					int tw=Tools.getW(s+"(0/1)");
					g.drawString("洗炼石", m_itemX+ItemsGrid.itembackW/2-tw/2, m_itemY+ItemsGrid.itembackH, 20);
					g.setColor(0xff0000);
					g.drawString("(0/1)", m_itemX+ItemsGrid.itembackW/2-tw/2+w, m_itemY+ItemsGrid.itembackH, 20);
				}
			}
			Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
		}
		return 0;
	}
	/**
	 * Always returns null; only the drawing matters.
	 */
	public static String drawItemName(PItem pi, Graphics g, int x, int y) {
		//绘制宝石名字
		g.setColor( 0x000000 );
		String s = pi.m_item.m_name;
		g.drawString(s, x, y ,20);
		return null;
	}

	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		
	}

	public int drawNoticeChoiceExtra(Graphics g, int lineNum, int dx, int dy) {
		return 0;
	}

	public Image getImage(String name) {
		return null;
	}
	
}
