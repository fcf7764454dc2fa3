/*
 * Shows another player's details from server replies. gotInfo parses the profile, nine equipment
 * slots, the pet and an optional sword-spirit item, builds the widget, and asks the engine for
 * each unqueried slot's details; getEquipInfo and getPetInfo fill those details in as they arrive,
 * and getEquipInfo refreshes per-slot effect animations held on the GameEngine. handle runs once
 * per frame: it loads one slot image per call through loadState before setting up effects, and
 * maps taps and keys to cursel (0-8 equipment, 9 sword spirit, 10 pet). draw and the drawAnchor
 * callback render the widget and the selected entry's text, scrolled from m_showfrom through the
 * shared ScrollBar.
 */
package com.quadator.modao;

import com.quadator.widget.Anchor;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Kept as one instance through getIns; each gotInfo call resets the selection, widget and effect
 * state for the newly viewed player.
 */
public class PlayerInfo implements AnchorImpl, IContainer{
	private GameEngine m_ge;
	private int m_id;
	private String m_name;
	private short m_level;
	private byte m_menpai;
	private Pet m_pet;
	private int m_bangpai;
	private String m_bpname;
	private byte m_state;
	/**
	 * Indexed by the slot location the server sends, not by display order; Const.EQUIP_IDX maps a
	 * display position 0-8 to this location.
	 */
	private PItem[] m_equip;
	private int m_daohang;
	private int m_pkv;
	/**
	 * Cleared at the start of gotInfo and set only after the whole message is parsed; while false,
	 * draw shows just the offline message.
	 */
	private boolean m_bgotinfo = false;
	private boolean m_isCompany;
	private boolean m_isZhuansheng;
	/**
	 * Selected cell: 0-8 are equipment display positions, 9 the sword spirit and 10 the pet; the
	 * matching widget anchor id is cursel + 111.
	 */
	private int cursel;
	static Widget w_player_info;
	/**
	 * First visible text line of the detail pane, taken from scroll-bar results; m_capacity lines
	 * are shown and m_total is the line count passed to the scroll bar.
	 */
	private int m_showfrom;
	private int m_capacity;
	private int m_total;
	public byte m_pinTop,m_pinMid,m_pinLow;
	public int m_jingjie;
	/**
	 * Realm names indexed by m_jingjie - 1; drawAnchor only reads this for values 1 to 10.
	 */
	private String[] jingjie = {"初入仙途","小有名气","声名鹊起","锋芒毕露","如雷贯耳","德高望重","万人敬仰","威震八方","超凡脱俗","唯我独仙"};
	public int m_shengwang;
	ScrollBar playerScrollBar;
	private Image imgLine;
	/**
	 * Per-frame loading step: 0-8 each load one equipment image, 9 loads the pet head, and 10
	 * calls initEffects and stays there.
	 */
	public int loadState = 0;
	/**
	 * Scene object of the viewed player, looked up lazily in draw and used only for the portrait
	 * in drawAnchor.
	 */
	NPlayer player ;
	private Image imgJLName, imgNameDigit;
	public short etitle;
	// 剑灵相关部分
	JianLingItem playerJL ;
	ComplexText jlCt;
	private Image m_imgHeroBg;
	private boolean m_effInited;
	/**
	 * Background [0] and foreground [1] animations around the sword-spirit cell; allocated in
	 * gotInfo and filled in initEffects.
	 */
	public Animation[] m_eqpJLEffAnim;
	/**
	 * Also makes the scroll bar the canvas's scroll target and loads the fixed background images;
	 * through getIns this happens once.
	 */
	PlayerInfo(GameEngine ge){
		m_ge = ge;
		m_equip = new PItem[9];
		playerScrollBar = new ScrollBar();
		MainCanvas.getIns().setTargetScrollbar(playerScrollBar);
		playerScrollBar.setCoverx(NoticeBoard.textWidth);
		BasicNewUI.reSetTitle(25);
		m_imgHeroBg = Tools.loadImageCommon("/res/pic/newUI/packUI/hBg1.png");
		imgTitle   = Tools.loadImageCommon("/res/pic/titleBg.png");
	}
	
	public int getID()
	{
		return m_id;
	}
	
	static PlayerInfo m_ins;
	/**
	 * Creates the instance on first call only; the engine passed on later calls is ignored.
	 */
	static PlayerInfo getIns(GameEngine ge){
		if(m_ins == null){
			m_ins = new PlayerInfo(ge);
		}
		return m_ins;
	}
	
	
	private Image imgTitle;
	public void draw(Graphics g){
		if(m_bgotinfo)
		{
			// Looked up only for someone else; when the id is the local character, player stays
			// null and no portrait is drawn.
			if(player == null && m_id != GameEngine.getChar().id)
				player = (NPlayer)PlayerManager.getIns(m_ge).findPlayer(m_id);
			// Top-left of the right-hand detail pane; every line drawn below is placed relative to
			// it.
			int aX =MainCanvas.CENTER_X + 414;
			int aY =MainCanvas.CENTER_Y + 77;
			Tools.clipGame(g);
			BasicNewUI.draw(g);
			BasicNewUI.drawMiddleDivid(g);
			int i;
			if(w_player_info != null)
				w_player_info.draw(g);
			if(m_effInited){
				// Effect animations are indexed by display position i, while the item comes from
				// m_equip through EQUIP_IDX. Each effect is drawn 24 pixels into anchor 111+i, and
				// only once that slot's details have arrived.
				for(i=0;i<Const.EQUIP_IDX.length;i++){
					PItem pi = m_equip[Const.EQUIP_IDX[i]];
					
					Anchor anc;
					anc = w_player_info.findAnchor(i+111);
					if(anc != null && pi != null && pi.m_state > 0 && m_ge.m_eqpEffAnim[i] != null && pi.isQuery()){
						m_ge.m_eqpEffAnim[i].DrawAni(g, anc.getX() + 24, anc.getY() + 24, 0);
					}
				}
			}
			
			int h = Tools.fh();
			Tools.drawImage(g,imgTitle, aX + 173 - 110,aY + 6);
			if(cursel==10){
				g.setColor(0xd89209);
				Tools.drawFrameStringWithC(g, "宠物详情",20,aX+173,aY+8,0x222222,0xffffff,3);
			}else if(cursel==9){
				g.setColor(0xd89209);
				Tools.drawFrameStringWithC(g, "剑灵详情",20,aX+173,aY+8,0x222222,0xffffff,3);
			}else{
				g.setColor(0xd89209);
				Tools.drawFrameStringWithC(g, "装备详情",20,aX+173,aY+8,0x222222,0xffffff,3);
			}
			aY+=h;
			if(imgLine==null){
				imgLine = Tools.loadImageCommon("/res/pic/newUI/dividLine.png");
			}
			// Ten divider lines, one per visible text row, starting two rows below the title.
			for(i=0;i<10;i++){
				Tools.drawImage(g,imgLine,aX-6,aY+h*2-6+h*i);
			}
			aY+=24;
			if(cursel==10){
				g.setColor(0);
				if(m_pet != null && m_pet.isQuery()){
					if(m_pet.imgHead == null)
						m_pet.imgHead = Tools.loadImage("/res/head/mhead"+m_pet.getMonster().getPic()+".png");
					g.drawImage(m_pet.imgHead, aX, aY-5, 0x14);
					if(m_pet.getPClass() >= 1){
						g.setColor(Const.COLOR_BY_EQUIP_LVL[m_pet.getPClass()-1]);
					}
					g.drawString(m_pet.m_name, aX + 38, aY, 0x14);					
					g.setColor(0);
					
					aY+=h;
					// Clips to m_capacity rows, then moves aY up by m_showfrom rows so
					// scrolled-past lines fall outside the clip; with h 20 and m_showfrom 2, the
					// level line starts 40 pixels above the clip and is hidden.
					g.setClip(aX,aY,NoticeBoard.textWidth,m_capacity*h);
					aY-=m_showfrom*h;
					g.setColor(0);
					g.drawString("等级:"+m_pet.m_level, aX, aY , 0x14);
					aY+=h;
					g.drawString("寿命:"+m_pet.m_life, aX, aY , 0x14);
					aY+=h;
					if(m_pet.m_xiang > 0){
						g.drawString("属相:"+Const.XiangName[m_pet.m_xiang-1], aX, aY , 0x14);
					}else
						g.drawString("属相:"+"无", aX, aY , 0x14);
					aY+=h;
					g.drawString("成长:"+Const.GrowLevel[m_pet.getPClass()-1], aX, aY , 0x14);
					aY+=h;		
					
					PetShow.drawPetGrowUpWidth(g, m_pet, aX, aY, 200, h);
				}
				// Returning here means the equipment branch below, which maps cursel through
				// getLoc, only runs for cursel 0-8.
				return;
			}if(cursel==9){
				if(playerJL!=null){
					int qVal = playerJL.qcVal;
					if(playerJL.m_image != null)
						ItemsGrid.drawItemImg(g,playerJL.m_image,aX,aY,0x14);
					// The name strip holds one 60x22 row per quality level: qcVal 1 picks the row
					// at y 0, qcVal 3 the row at y 44. The plus sign and enforcement digits use
					// the same quality row.
					Tools.drawImage(g, imgJLName, 0, (qVal-1)*22, 60, 22, aX+38, aY+4);
					JianLingItemsGrid.drawPlus(g,imgNameDigit,10,22,aX + 38+68,aY + 4, 0, qVal-1);
					JianLingItemsGrid.drawDigit(g, imgNameDigit, 10, 22, aX + 38 + 68 + 12, aY +  4, playerJL.enforceLv,0, qVal-1);
					if(jlCt != null){
						// The sword-spirit text is built once in makeJLCT; its line count
						// refreshes the scroll bar each frame, and drawing starts at line
						// m_showfrom + 1.
						m_total = jlCt.getLine();
						if(m_total!=0)
							playerScrollBar.setTotal(m_total);
						jlCt.draw(g,jlCt,aX,aY+28,h,m_showfrom+1,m_capacity);
					}
				}
				return;
			}
			int loc = getLoc();
			g.setColor(0);
			if(m_equip[loc] != null){
				PItem pi = m_equip[loc];
				if(pi.m_image != null)
					ItemsGrid.drawItemImg(g,pi.m_image,aX,aY,0x14);
					Backpack.drawTdEquipName(pi,g,aX+28,aY);
					aY+=h;
					g.setColor(0);
					// Until the detail reply arrives, only stats from the item definition are
					// shown, chosen by type. Types below 6 show attack; 6-9 show defence plus HP
					// (6-7), MP (8) or speed (9); item types 14 and 16 show the flags in m_mode.
					if(!m_equip[loc].isQuery()){
						String s;
						if(pi.m_item.m_type < 6){
							s = "装备等级:"+pi.m_item.m_level;
							g.drawString(s, aX , aY , 0x14);
							aY+=h;
							s = "攻击+"+pi.m_attack;
							g.drawString(s, aX , aY , 0x14);
							aY+=h;						
						}else if(pi.m_item.m_type < 10){
							s = "装备等级:"+pi.m_item.m_level;
							g.drawString(s, aX , aY , 0x14);
							aY+=h;
							s = "防御+"+pi.m_defence;
							g.drawString(s, aX , aY , 0x14);
							aY+=h;
							if(pi.m_item.m_type < 8){
								s = "气血+"+pi.m_addhp;
							}else if(pi.m_item.m_type == 8){
								s = "法力+"+pi.m_addmp;
							}else{
								s = "速度+"+pi.m_speed;
							}
							g.drawString(s, aX , aY , 0x14);
							aY+=h;
						}else if(pi.m_type == 14 || pi.m_type == 16){
							// Bit 1 shows HP as a percentage and bit 2 as a flat value, with bit 1
							// taking precedence; bits 4 and 8 do the same for MP. For example,
							// m_mode 6 gives a flat HP line and a percent MP line.
							if((pi.m_mode & 0x1) == 1 ){
								s = "气血+"+ pi.m_addhp +"%";
								g.drawString(s, aX , aY , 0x14);
								aY+=h;						
							}else if((pi.m_mode & 0x2) == 2 ){
								s = "气血+"+ pi.m_addhp;
								g.drawString(s, aX , aY , 0x14);
								aY+=h;
							}
							if((pi.m_mode & 0x4) == 4 ){
								s = "法力+"+ pi.m_addmp + "%";
								g.drawString(s, aX , aY , 0x14);	
								aY+=h;
							}else if((pi.m_mode & 0x8) == 8 ){
								s = "法力+"+ pi.m_addmp;
								g.drawString(s, aX , aY , 0x14);	
								aY+=h;	
							}
						}
						
					}else{
						// The rich text is built on the first draw after details arrive, using the
						// pin values for tianduan items. The scroll is then reset to the top with
						// ten visible lines.
						if(pi.ct==null){
							if(pi.m_tianduan){
								pi.makeTdSuitCT(NoticeBoard.textWidth,false, m_pinTop, m_pinMid, m_pinLow);
							}else{
								pi.makeItemCT(NoticeBoard.textWidth);
							}
							m_showfrom = 0;
							m_capacity = 10;
							playerScrollBar.init(Tools.startLineX+Tools.lineWidth, Tools.startLineY, h * 11, m_capacity, m_capacity);
						}
						g.setColor(0);
						m_total = pi.ct.getLine();
						if(m_total!=0)
							playerScrollBar.setTotal(m_total);
						pi.ct.draw(g, pi.ct, aX, aY, h, m_showfrom+1,m_capacity);
					}
			}				
		} else {
			// Shown until gotInfo completes, including while a new player's message is being
			// parsed.
			g.drawString("用户已离线", 50, 50, 0x14);
		}	
	}

	private void drawJianLingDetail(Graphics g,int aX,int aY,int h) {
	}

	public boolean handle(){
		// Spreads image loading over frames. Cases 0-8 each load the image for display slot
		// loadState and fall through to the increment, so after ten frames loadState rests at 10.
		// From then on initEffects is called every frame but does its work once.
		switch (loadState) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:{
				PItem pi = m_equip[Const.EQUIP_IDX[loadState]];
				// Skips slots that already have an image; drawAnchor performs the same lazy load
				// when it paints a cell first.
				if(pi != null && pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
			}			
			loadState++;
			break;
		case 9:
			if(m_pet != null && m_pet.imgHead == null)
				m_pet.imgHead = ImageManager.getIns().getImage("/res/head/mhead"+m_pet.getMonster().getPic()+".png");
			loadState++;break;
		case 10:
			initEffects();
			break;			
		}		
		// A result of 1 from the shared UI button returns true at once, before any cell is
		// hit-tested.
		if(BasicNewUI.touchButton(m_ge)==1){
			return true;
		}else{
			boolean gonext = false;
			if(w_player_info != null){
				// Hit areas are placed relative to anchor 110, the hero panel: a top row of three
				// cells 68 pixels apart, then four rows 58 pixels apart, each with two cells 136
				// apart.
				int aX =w_player_info.findAnchor(110).getX();
				int aY =w_player_info.findAnchor(110).getY();
				int dx = aX + 12;
				int dy = aY + 10;
				int gapW = 68;
				int i;
				
				for(i=0;i<3;i++){
					if(m_ge.SetPointKeyPos(dx+i*(gapW),dy,ItemsGrid.itembackW, ItemsGrid.itembackH,false)){
						// Tapping a new cell selects it and fetches or prepares its details;
						// tapping the already selected cell counts like the confirm keys below.
						if(cursel != i){
							cursel = i;
							querySelect();
						}
						else{
							gonext = true;
						}
					}
				}
				
				for(i=0;i<2;i++){
					if(m_ge.SetPointKeyPos(dx+i*(gapW*2),aY + 68,ItemsGridNew.itembackW, ItemsGridNew.itembackH,false)){
						int sel = i+3;
						if(cursel != sel){
							cursel = sel;
							querySelect();
						}else{
							gonext = true;
						}
					}
				}
				for(i=0;i<2;i++){
					if(m_ge.SetPointKeyPos(dx+i*(gapW*2),aY + 126,ItemsGridNew.itembackW, ItemsGridNew.itembackH,false)){
						int sel = i+5;
						if(cursel != sel){
							cursel = sel;
							querySelect();
						}else{
							gonext = true;
						}
					}
				}
				for(i=0;i<2;i++){
					if(m_ge.SetPointKeyPos(dx+i*(gapW*2),aY + 184,ItemsGrid.itembackW, ItemsGrid.itembackH,false)){
						int sel = i+7;
						if(cursel != sel){
							cursel = sel;
							querySelect();
						}else{
							gonext = true;
						}
					}
				}
				// The last row holds cell 9, the sword spirit, and cell 10, the pet, matching
				// anchors 120 and 121.
				for(i=0;i<2;i++){
					if(m_ge.SetPointKeyPos(dx+i*(gapW*2),aY + 242,ItemsGrid.itembackW, ItemsGrid.itembackH,false)){
						int sel = i+9;
						if(cursel != sel){
							cursel = sel;
							querySelect();
						}else{
							gonext = true;
						}
					}
				}
				// Confirm only requests details that have not arrived yet. Nothing is requested
				// for the sword spirit, and an empty equipment slot returns false before the
				// scroll keys are read.
				if(gonext || m_ge.press(131072) || m_ge.press(65536)){
					if(cursel < 9){
						int loc = getLoc();
						if(m_equip[loc] == null)
							return false;
						if(!m_equip[loc].isQuery()){
							m_ge.reqOtherEquip(m_id, loc);
						}
					}
					else if(cursel==10){//宠物
						if(m_pet != null && !m_pet.isQuery()){
							m_ge.reqOtherPet(m_id, -1);
						}
					}
				}else if(m_ge.press(262144)){
					return true;
				}
				// Results 3, 4 and 0x000B all carry the new first visible line in kr.value.
				int key = MainCanvas.getIns().m_key_push;
				KeyResult kr = playerScrollBar.keyPressedCover(key);
				if(kr.key == 3){
					m_showfrom = kr.value;
				}else if(kr.key == 4){
					m_showfrom = kr.value;
				}else if(kr.key == 0x000B){
					m_showfrom = kr.value;
				}
			}			
		}
		
		return false;			
	}
	
	/**
	 * Valid only for cursel 0-8; every caller checks for cursel below 9 or returns earlier for 9
	 * and 10.
	 */
	private int getLoc(){
		return Const.EQUIP_IDX[cursel];
	}
	private int getLoc(int idx){
		return Const.EQUIP_IDX[idx];
	}
	
	/**
	 * Resets scrolling for the new selection. It then either asks the server for missing details
	 * or, when they are present, builds or reuses the rich text and sizes the scroll bar from its
	 * line count.
	 */
	void querySelect(){
		m_showfrom = 0;
		if(cursel < 9){
			int loc = getLoc();
			if(m_equip[loc] != null){
				if(!m_equip[loc].isQuery()){
					m_ge.reqOtherEquip(m_id, loc);
				}else{
					PItem pi = m_equip[loc];
					if(pi.ct==null){
						if(pi.m_tianduan){
							pi.makeTdSuitCT(NoticeBoard.textWidth,false, m_pinTop, m_pinMid, m_pinLow);
						}else{
							pi.makeItemCT(NoticeBoard.textWidth);
						}
						m_showfrom = 0;
						m_capacity = 10;
						playerScrollBar.init(Tools.startLineX+Tools.lineWidth, Tools.startLineY, Tools.fh() * 11, m_capacity, m_capacity);
					}else{
						m_capacity = 10;
						playerScrollBar.init(Tools.startLineX+Tools.lineWidth, Tools.startLineY, Tools.fh() * 11, m_capacity, m_capacity);
						m_total = pi.ct.getLine();
						if(m_total!=0)
							playerScrollBar.setTotal(m_total);
					}
				}
			}
		}
		else if(cursel==10){//宠物
			// Before pet details arrive, only the request is sent and the bar is sized for the ten
			// visible lines; afterwards the pet view scrolls over a fixed 12 lines.
			if(m_pet != null && !m_pet.isQuery()){
				m_ge.reqOtherPet(m_id, -1);
				m_showfrom = 0;
				m_capacity = 10;
				playerScrollBar.init(Tools.startLineX+Tools.lineWidth, Tools.startLineY, Tools.fh() * 11, m_capacity, m_capacity);
			}else{
				m_showfrom = 0;
				m_capacity = 10;
				m_total = 12;
				playerScrollBar.init(Tools.startLineX+Tools.lineWidth, Tools.startLineY, Tools.fh() * 11, m_total, m_capacity);
			}
		}
	}
	
	/**
	 * Field order must match the server message exactly; one byte after the id and one after the
	 * pin values are read and discarded to keep the stream aligned.
	 */
	public void gotInfo(ReadStream rs){
		loadState = 0;
		m_bgotinfo = false;
		int i;
		m_id = rs.decodeInt();
		rs.decodeByte();
		byte gender = rs.decodeByte();
		if(gender == 1){}
		m_name = rs.decodeString();
		// The level arrives as a single byte.
		m_level = rs.decodeByte();
		m_menpai = rs.decodeByte();
		int petid = rs.decodeShort();
		// A pet id of 0 or less means no pet.
		if(petid > 0){
			m_pet = new Pet(petid);
			Monster pm = m_ge.findMonster(petid);
			m_pet.setMonster(pm);
		}else{
			m_pet = null;
		}
		m_bangpai = rs.decodeInt();
		Tools.print("Playerinfo m_bangpai = "+m_bangpai);
		if(m_bangpai > 0){
			// The guild name is present in the stream only when the guild id is positive.
			m_bpname = rs.decodeString();
		}
		// Nine slots, each a short item id plus a byte state. An id of 0 or less empties the
		// slot.
		for(i=0;i<9;i++){
			int id = rs.decodeShort();
			byte state = rs.decodeByte();
			if(id > 0){
				m_equip[i] = new PItem(id);
				m_equip[i].m_state = state;
			}else{
				m_equip[i] = null;
			}
		}
		m_daohang = rs.decodeInt();
		m_pkv = rs.decodeShort();
		m_isCompany = rs.decodeByte() == 1 ? true : false;
		m_isZhuansheng = rs.decodeByte() == 1 ? true : false;
		m_pinTop = rs.decodeByte();
		m_pinMid = rs.decodeByte();
		m_pinLow = rs.decodeByte();
		rs.decodeByte();
		m_jingjie = rs.decodeByte();
		m_shengwang = rs.decodeInt();
		//剑灵部分
		boolean jlFlag = rs.decodeByte() ==1;
		if(jlFlag){
			playerJL = new JianLingItem();
			m_ge.readJianLingItemPack(playerJL,rs);
			m_eqpJLEffAnim = new Animation[2];
		}else{
			playerJL = null;
			jlCt = null;
		}
		
		// The widget is rebuilt, and the selection, portrait and effect state are cleared, so
		// nothing from a previously viewed player carries over.
		m_bgotinfo = true;
		m_effInited = false;
		player = null;
		m_state = 0;
		w_player_info = new Widget(this,this,"/res/ui/widget_player_info.xma");
		cursel = 0;
		// Requests full details for every filled slot that has none yet; each answer comes back
		// through getEquipInfo.
		for(i=0;i<9;i++){
			int loc = Const.EQUIP_IDX[i];
			if(m_equip[loc] != null && !m_equip[loc].isQuery()){
				m_ge.reqOtherEquip(m_id, loc);
			}
		}
	}
	
	/**
	 * Ignored when the profile said there is no pet; otherwise the pet view is reset to the top of
	 * its 12 lines.
	 */
	public void getPetInfo(ReadStream rs){
		if(m_pet!=null){
			m_ge.readPet(m_pet, rs);
			m_pet.m_queryed = true;
			m_showfrom = 0;
			m_capacity = 10;
			m_total = 12;
			playerScrollBar.init(Tools.startLineX+Tools.lineWidth, Tools.startLineY, Tools.fh() * 11, m_total, m_capacity);
		}
	}
	
	public void getEquipInfo(ReadStream rs){
		// The reply holds the slot location and item id. A negative location, or one absent from
		// EQUIP_IDX, is ignored; id 0 empties the slot and drops its effect.
		int loc = rs.decodeByte();
		int id = rs.decodeShort();
		if(loc >=0){
			int idx = -1;
			for(int i=0;i<9;i++){
				if(Const.EQUIP_IDX[i] == loc){
					idx = i;
					break;
				}
			}
			if(idx >= 0){
				if(id == 0){
					m_equip[loc] = null;
					reloadEqpEffAnim(idx, true);
					return;
				}
				PItem pi = m_equip[loc];
				// Details are read into the PItem that gotInfo created for this location.
				m_ge.readPItem(pi, rs);
				reloadEqpEffAnim(idx, false);
			}
		} 
		else 
		{
			return;
		}
	}
	// One-time setup, on the first equipment answer or at load step 10 when none came. It also
	// builds the sword-spirit animations, images and text.
	private void initEffects(){
		// The m_effInited check makes the repeated calls from handle and reloadEqpEffAnim cheap;
		// gotInfo clears it for each new player.
		if(!m_effInited&&m_equip != null){			
			m_ge.initEqpEff(m_equip);
			if(playerJL!=null){
				// Animation names end in the sword spirit's quality, so qcVal 3 loads jlItemEffBg3
				// and jlItemEff3.
				m_eqpJLEffAnim[0] = AniManager.getInstance().getAni("jlItemEffBg"+playerJL.qcVal, "jlItemEffBg");
				m_eqpJLEffAnim[1] = AniManager.getInstance().getAni("jlItemEff"+playerJL.qcVal, "jlItemEff");
				imgJLName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name.png");
				imgNameDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit.png");
				makeJLCT();
			}
			else{
				m_eqpJLEffAnim = null;
			}
			m_effInited = true;
		}
	}

	/**
	 * ind is a display position. The effect quality in m_ge.m_eqpQuality[ind] is derived from the
	 * item state, and a new animation is built only when that quality changes or the state is 100
	 * or more.
	 */
	public void reloadEqpEffAnim(int ind, boolean unequip){
		initEffects();
		boolean needLoad = false;
		// On unequip, only the animation at ind is cleared; its stored quality is left unchanged.
		if(unequip){
			for(int i=0;i<Const.EQUIP_IDX.length;i++){
				if(i == ind)
					m_ge.m_eqpEffAnim[i] = null;
			}
			return;
		}
		
		int loc = getLoc(ind);
		PItem pi = m_equip[loc];
		if(pi != null){
			if(pi.m_state > 0){
				// States 1-99 pair up into qualities: 1 and 2 give 1, 5 and 6 give 3.
				if(pi.m_state < 100){
					if(m_ge.m_eqpQuality[ind] == 0 || (m_ge.m_eqpQuality[ind] != (pi.m_state+1)/2)){
						m_ge.m_eqpQuality[ind] = (pi.m_state + 1)/2;
						needLoad = true;
					}
				}else{
					// States of 100 and up map from 5 upward and always reload: 101 gives 5, 103
					// gives 7.
					m_ge.m_eqpQuality[ind] = (pi.m_state - 101) + 5;
					needLoad = true;
				}					
			}else{
				// For states of 0 or below, the integer division truncates toward zero, so 0 and
				// -2 both give quality 0.
				if(m_ge.m_eqpQuality[ind] != (pi.m_state+1)/2){
					m_ge.m_eqpQuality[ind] = (pi.m_state+1)/2;
					needLoad = true;
				}
			}
			// Tianduan items override with their tianpin value: 100-300 gives 5, 301-500 gives 6,
			// 501-600 gives 7. Other values keep the state-based quality.
			if(pi.m_tianduan){
				int tpVal = GameEngine.getEquipTianPinVal(pi);
				if(tpVal >= 100 && tpVal <= 300){
					if(m_ge.m_eqpQuality[ind] != 5){
						m_ge.m_eqpQuality[ind] = 5;
						needLoad = true;
					}
				}else if(tpVal > 300 && tpVal <= 500){
					if(m_ge.m_eqpQuality[ind] != 6){
						m_ge.m_eqpQuality[ind] = 6;
						needLoad = true;
					}
				}else if(tpVal > 500 && tpVal <= 600){
					if(m_ge.m_eqpQuality[ind] != 7){
						m_ge.m_eqpQuality[ind] = 7;
						needLoad = true;
					}
				}
			}
			
			if(needLoad){
				// The engine's array is created on demand with nine entries, one per display
				// position.
				if(m_ge.m_eqpEffAnim == null)
					m_ge.m_eqpEffAnim = new Animation[9];
				m_ge.m_eqpEffAnim[ind] = new Animation();
				m_ge.initEqpEffAniByIdx(ind);
			}
		}			
	}


	/**
	 * Composes the sword-spirit text: level, wear level and score in colour 4, then basic, affix
	 * and special attribute sections under colour-19 headings. The last two sections appear only
	 * when present, and the text wraps at width 500 with the scroll reset to the top.
	 */
	public void makeJLCT(){
		int h = Tools.fh();
		m_showfrom = 0;
		m_capacity = 10;
		playerScrollBar.init(Tools.startLineX + Tools.lineWidth, Tools.startLineY, h * 11, m_capacity, m_capacity);
		StringBuffer sb = new StringBuffer();
		String s1 = JianLingItemsGrid.makeJianLingBasicAttrText(playerJL);
		String s2 = JianLingItemsGrid.makeJianLingAttrText(playerJL);
		String s3 = JianLingItemsGrid.makeJianLingRedAttrText(playerJL);
		int color = 4;
		Tools.appendAttr(sb,"剑灵等级:"+playerJL.jianlingLv, color);
		Tools.appendAttr(sb,"装备等级:"+playerJL.takeLv,color);
		Tools.appendAttr(sb,"评分:"+playerJL.gsVal,color);
		Tools.appendAttr(sb,"基础属性",19);
		sb.append(s1);
		if(playerJL.secAttrNum>0){
			Tools.appendAttr(sb,"词条属性",19);
			sb.append(s2);
		}
		if(playerJL.redAttr>0){
			Tools.appendAttr(sb,"特殊属性",19);
			sb.append(s3);
		}
		jlCt = new ComplexText();
		jlCt.MakeText(sb.toString(), 500);
	}
	@Override
	public void drawAnchor(Graphics g, int id, short aX, short aY,
							short align) 
	{
		// Anchor 110 is the hero panel; the portrait is drawn at a fixed screen position rather
		// than at the anchor.
		if(id == 110){
			Tools.drawImage(g, m_imgHeroBg, aX, aY);
			if(player != null)
				player.drawPlayerSingleFrame(g, MainCanvas.CENTER_X + 148, MainCanvas.CENTER_Y + 332);
		}
		if(id >= 111 && id <= 121)
		{
			// Anchors 111-121 are the cells; the anchor id minus 111 equals the cursel value that
			// selects it.
			if(cursel == id-111)
			{
				ItemsGridNew.drawItemBg(g,ItemsGridNew.ITEM_BG_SELECT , aX, aY);
			}
			//draw item
			
			if(id==121)
			{
				//pet
				if(m_pet != null){
					if(m_pet.imgHead == null)
						m_pet.imgHead = Tools.loadImage("/res/head/mhead"+m_pet.getMonster().getPic()+".png");
					g.drawImage(m_pet.imgHead, aX + ItemsGridNew.petOffX, aY + ItemsGridNew.petOffY, 0x14);
				}
			} else if(id==120)
			{
				//剑灵
				if(playerJL!=null){
					if(m_eqpJLEffAnim != null && m_eqpJLEffAnim[0] != null)
						m_eqpJLEffAnim[0].DrawAni(g, aX + 24, aY + 24, 0);
					// On the first frame the image is only fetched, so the sword spirit appears
					// from the next frame on.
					if(playerJL.m_image == null){
						playerJL.m_image = ImageManager.getIns().getItemImage(playerJL.pic);
					}else{
						ItemsGridNew.drawItemImg(g,playerJL.m_image,aX + ItemsGridNew.itemOffX,aY + ItemsGridNew.itemOffY,0x14);
					}				
					if(m_eqpJLEffAnim != null && m_eqpJLEffAnim[1] != null)
						m_eqpJLEffAnim[1].DrawAni(g, aX + 24, aY + 24, 0);
				}
			}else
			{				
				// Anchors 111-119 map through EQUIP_IDX to a slot location, loading the item
				// definition and image lazily in the same way handle does.
				PItem pi = m_equip[Const.EQUIP_IDX[id-111]];
				if(pi != null){
					if(pi.m_image == null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image != null)
						ItemsGridNew.drawItemImg(g,pi.m_image,aX + ItemsGridNew.itemOffX,aY + ItemsGridNew.itemOffY, 0x14);
						
				}
			}
		} else if(id>=101 && id<=109){
			// For the info bars, the align argument is used as the bar width; the labels sit left of it.
			g.setClip(aX - 58, aY, align + 58, 26);
			MainCanvas.getIns().drawNewInfoBar(g, aX, aY, align, 0x14);
			// Values start 6 pixels into the bar; labels start 44 pixels to its left, or 58 for
			// the name row.
			short s = (short)(aX + 6);
			short s1 = (short)(aY + 3);
			int txtSize = 18;
			switch(id){
			case 101:
				int wx = s;
				String s2 = m_name;
				g.setColor(0);
				g.drawSizedString("名称",txtSize,s - 58,s1 - 3,20);
				g.drawSizedString(m_name,txtSize, wx, s1 - 3,20);
				// The rebirth mark and the official or player tag follow the name, each placed by
				// measuring the text drawn before it.
				if(m_isZhuansheng){
					s2 = m_name + "(转)";
					g.setColor(0xff00ff);
					g.drawSizedString("(转)",txtSize, wx + Tools.getW(m_name), s1 - 3,20);
				}
				wx = wx + Tools.getW(s2);
				if(m_isCompany){
					g.setColor(0xff0000);
					s2 = "【官方】";
				}else{
					g.setColor(0x2c8c2e);
					s2 = "【玩家】";
				}
				
				g.drawSizedString(s2,txtSize, wx, s1 - 3,20);
				wx = wx + Tools.getW(s2);
				g.setColor(0);
				break;
			case 102:
				g.drawSizedString("等级",txtSize,s - 44,s1 - 2,20);
				g.drawSizedString(Integer.toString(m_level) ,txtSize, s, s1 - 2,20);
				break;
			case 103:
				g.drawSizedString("门派",txtSize,s - 44,s1 - 2,20);
				if(m_menpai > 0)
					g.drawSizedString(Const.MenPai[m_menpai-1],txtSize, s, s1 - 2,20);
				break;
			case 104:
				g.drawSizedString("帮派",txtSize,s - 44,s1 - 2,20);
				// Guild names wider than 86 pixels at this font size scroll within an 86-pixel
				// field instead of being drawn whole.
				if(m_bangpai > 0)
					if((Tools.getW(m_bpname)*Tools.getCurFontSizeRate(txtSize)) > 86.0)
						Tools.DrawRunTextSized(g,m_bpname,txtSize,s,s1 - 2,86,3,0);
					else
						g.drawSizedString(m_bpname,txtSize, s, s1 - 2,20);
				break;
			case 105:
				g.drawSizedString("称号",txtSize,s - 44,s1 - 2,20);				
				break;
			case 106:
				g.drawSizedString("境界",txtSize,s - 44,s1 - 2,20);
				if((m_jingjie >= 1) && (m_jingjie <= 10))
					g.drawSizedString(jingjie[m_jingjie-1],txtSize, s, s1 - 2,20);
				break;
			case 107:
				g.drawSizedString("魔障",txtSize,s - 44,s1 - 2,20);
				g.drawSizedString(Integer.toString(m_pkv),txtSize, s, s1 - 2,20);
				break;
			case 108:
				g.drawSizedString("声望",txtSize,s - 44,s1 - 2,20);
				g.drawSizedString(""+m_shengwang,txtSize, s, s1 - 2,20);
				break;
			case 109:
				g.drawSizedString("道行",txtSize,s - 44,s1 - 2,20);
				g.drawSizedString(Integer.toString(m_daohang),txtSize, s, s1 - 2,20);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public Image getImage(String imageKey) {
		// Returns the same flag image for every key.
		return ItemsGridNew.imgFlagNew;
	}
}
