/*
 * Runs seven item-crafting screens, one per mode number fixed at construction; draw and handle
 * dispatch on m_type to a draw/handle pair for that mode, and mode 2 does nothing. Each screen
 * shows a column of item slots: slot 0 holds the target item and the later slots hold materials.
 * Their backpack indices live in m_input and their counts in m_num, filled from a Backpack picker
 * opened on the selected slot. Confirming sends a request through GameEngine; the get...Res
 * methods read the reply from a ReadStream and raise a NoticeBoard tip, which the next handle call
 * dismisses before anything else. Modes 4, 6 and 7 add an attribute chooser board that calls back
 * into this class, as its NoticeBoardImpl, for the header and for each attribute line.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;

import javax.microedition.lcdui.Graphics;

/**
 * Acts as the NoticeBoardImpl for its own attribute chooser, so mbSelectAttr calls
 * drawNoticeContenct and drawNoticeChoiceExtra here while it paints.
 */
class EquipD implements NoticeBoardImpl
{
    /**
     * Slot-column layout shared by every instance: x of the slot cells, y of the first cell, and
     * the vertical step between cells. Each constructor call rewrites these values for the current
     * screen class.
     */
    static int itemx = 24;
    static int itemy = 188;
    static int itemgapY = 75;

    /**
     * Origin, wrap width and ruled-line offset of the description text at the top of each screen,
     * also rewritten by the constructor.
     */
    static int linex = 19;
    static int liney = 78;
    static int linew = 548;
    static int linesub = 26;

    /**
     * Set when the target slot's picker is opened in refine or carve mode. If the pick then names
     * a different item, m_value is reset, the chooser is rebuilt and the screen goes back to
     * attribute choice (state 0).
     */
    boolean m_goStateZero = false;
	private GameEngine ge;
	/**
	 * Backpack index per slot, or -1 for empty. Slot 0 is the target, slot 1 the main material,
	 * slot 2 the optional extra material. Only three slots are ever drawn.
	 */
	private int[] m_input;
	/**
	 * Count chosen per slot, as reported by the picker and stored as a byte. Only counts above 1
	 * get a number badge, and the count of slot 2 is the one sent with enforce, refine and carve
	 * requests.
	 */
	private byte[] m_num;
	/**
	 * Mode number from 1 to 7, picking the draw/handle pair and deciding whether init builds the
	 * attribute chooser (modes 4, 6 and 7).
	 */
	private byte m_type;
	/**
	 * Step within the current mode. Enforce, Greend and Setting use 0 for editing and 1 for picker
	 * open. Refine and Carve use 0 for choosing an attribute, 1 for editing and 2 for picker open.
	 * PetSetting uses 0 for choosing a hole, 2 for editing and 1 for picker open.
	 */
	private int state; 
	/**
	 * m_showtip makes the NoticeBoard tip modal. m_showGuideTip latches the low-rate guide tip in
	 * enforce mode so it is raised once and not on every frame.
	 */
	private boolean m_showtip, m_showGuideTip;
	/**
	 * While set, the Hint panel is drawn on top and gets all input in the modes that check it.
	 */
	boolean m_showHint;
	/**
	 * Index of the chosen attribute, or -1 before any choice. In refine and carve mode, indices at
	 * or past m_nattr address m_violetAttr. In pet mode it is the chosen hole.
	 */
	private int m_value;
	private Backpack m_pack ;
	/**
	 * cursel is the highlighted slot row. asel is the hole chosen in pet mode, mapped to a request
	 * index on confirm.
	 */
	private int cursel;
	private int asel;
	/**
	 * Enforce preview filled by getEnforceInfo: success percentage, then the current and the
	 * predicted value shown as old->new.
	 */
	private byte  m_rate;
	private short  m_oval, m_eval;
	
	/**
	 * Chooser listing the target's attributes, created on the first init call and reused by later
	 * calls.
	 */
	private NoticeBoard mbSelectAttr;
	
	/**
	 * Starts with all four slots empty, state 0 and no chosen attribute. It then overwrites the
	 * shared static layout for the current MOBILE_SCREEN, so the last instance built decides the
	 * layout for all instances.
	 */
	public EquipD(GameEngine e, int type){
		this.ge = e;
		this.m_type=(byte)type;
		m_input = new int[4];
		m_num = new byte[4];
		// Every slot starts at -1, so draw shows placeholders and handle sees no material until
		// the picker or setInput fills a slot.
		for (int i = 0; i < 4; i++)
			m_input[i] = -1;
		state = 0;
		m_value = -1;
		
		 // Screen class 0 keeps the base coordinates, shifted by CENTER_X/CENTER_Y when
		 // MOBILE_CENTER is set. Class 1 uses a smaller set. Any other class leaves whatever
		 // values were already stored.
		 if ( MainCanvas.MOBILE_SCREEN == 0)
	        {
	            if (  MainCanvas.MOBILE_CENTER)
	            {
	                itemx = MainCanvas.CENTER_X + 24;
	                itemy = MainCanvas.CENTER_Y + 188;
	                itemgapY = 75;

	                linex = 19 + MainCanvas.CENTER_X;
	                liney = 78 + MainCanvas.CENTER_Y;
	                linew = 548;
	                linesub = 26;
	            }
	            else
	            {
	                itemx = 24;
	                itemy = 188;
	                itemgapY = 75;

	                linex = 19;
	                liney = 78;
	                linew = 548;
	                linesub = 26;
	            }
	        }
	        else if ( MainCanvas.MOBILE_SCREEN == 1)
	        {
	            itemx = 16;
	            itemy = 128;
	            itemgapY = 49;

	            linex = 12;
	            liney = 56;
	            linew = 328;
	            linesub = 20;
	        }
	}
	
	/**
	 * Builds the attribute chooser for modes 4, 6 and 7. It reads the target from slot 0, so
	 * setEquip must have filled slot 0 first.
	 */
	private void init(int type)
	{
		// Other modes skip the chooser, so mbSelectAttr stays null for them.
		if (type == 6 || type == 4 || type == 7)
    	{
    		Role r = GameEngine.getChar();
    		PItem pi = r.getPack(m_input[0]);
    		int n = pi.m_nattr + (pi.m_violetAttr == null ? 0 : pi.m_violetAttr.length );
    		// One entry per main attribute plus one per violet attribute. For example, 3 main and
    		// 2 violet give 5 entries. The strings stay null because each line is painted by
    		// drawNoticeChoiceExtra.
    		String[] choice = new String[n];
    		// Only the creation sits under the null test. The init on the next line runs on every
    		// call, so a later call reloads the same board with the new item's entries.
    		if (mbSelectAttr == null)
        		mbSelectAttr =  new NoticeBoard();
    			mbSelectAttr.init("选择属性", choice,null,this);
		}
	}
	
	/**
	 * Paints the current mode's screen, then the hint panel last so it lies over everything else.
	 */
	public void draw(Graphics g) {
		if (m_type == 1)
			drawEnforce(g);
		else if (m_type == 2)
			drawBlued(g);
		else if (m_type == 3)
			drawGreend(g);
		else if (m_type == 4)
			drawRefine(g);
		else if (m_type == 5)
			drawSetting(g);
		else if (m_type == 6)
			drawCarve(g);
		else if (m_type == 7)
			drawPetSetting(g);
		
		// Drawn after the mode's own tip and picker, so the hint covers them.
		if (m_showHint)
			Hint.getIns().draw(g);
	}

	/**
	 * Handles one frame of input for the current mode. It returns true when the caller should
	 * close the screen, and false for unknown modes.
	 */
	public boolean handle() {
		if (m_type == 1)
			return handleEnforce();
		else if (m_type == 2)
			return handleBlued();
		else if (m_type == 3)
			return handleGreend();
		else if (m_type == 4)
			return handleRefine();
		else if (m_type == 5)
			return handleSetting();
		else if (m_type == 6)
			return handleCarve();
		else if( m_type == 7)
		    return handlePetSetting();
		else
			return false;
	}
	
	/**
	 * Paints the shared NoticeBoard singleton, which setTip and the get...Res methods load with
	 * text.
	 */
	private void drawTip(Graphics g) {
		NoticeBoard.getIns().draw(g);

	}
	
	/**
	 * Enforce screen: description, old->new value, success rate, and the target and material
	 * slots. For a target with m_id 2638 it uses a two-slot layout with a shorter description and
	 * no shop button or hint icon.
	 */
	private void drawEnforce(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "装备强化", "强化", "返回");
		Role r=GameEngine.getChar();
		drawFram(g);
		
		// The same m_id 2638 test is repeated in handleEnforce, so the drawing and the input
		// handling agree on the slot count.
		boolean isYqZhuEqp = false;
		if( m_input[0] >= 0 )
		{
			PItem pi = r.getPack(m_input[0]);
			if( pi.m_id == 2638 )
				isYqZhuEqp = true;
		}
		
		String info;
		if( isYqZhuEqp )
			info = "强化成功后，等级提升强度提高，失败等级降低。";
		else
			info = "强化成功后，等级提升强度提高，失败等级降低。成功概率与炼化石品质和数量有关。";
        g.setColor(0);
        // DrawTextWarp returns how many lines it used, and the same number of ruled lines is drawn
        // beneath the text.
        int line = Tools.DrawTextWarp(g,info , linex, liney, linew, 0, Tools.GAP_32);
        MainCanvas.drawLines(g, 14923881, line, linex, liney+linesub, linew, Tools.GAP_32);
		// The right-hand panel starts at the note bar, and each later row moves dy down by GAP_32.
		int dx = Tools.noteBarX3;
		int dy = Tools.noteBarY;
		ge.drawNoteBar(g, dx,dy, "强化数值", 20);
		
        // The shop button and hint icon are drawn only in the normal layout, matching the hit
        // tests that handleEnforce also skips for m_id 2638.
        if( !isYqZhuEqp )
        {
    		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
            ge.drawHotKeySingle( g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goEShopBtnX, Tools.goEShopBtnY );
        }
		
		dy += Tools.GAP_32;
		dy+=Tools.SUB_CHAR;
		g.setColor(0);
		//绘制装备预加属性
		dy+=Tools.GAP_32;
		// Shows m_oval->m_eval from the last getEnforceInfo reply, labelled by item type. Types
		// below 6 get the first label and the rest the second; for example, type 3 with values 120
		// and 135 reads as the first label then 120->135.
		PItem pi;
		if (m_input[0] >= 0){
			pi = r.getPack(m_input[0]);
			if (pi != null){
				// The value text is drawn right after the label, offset by the label's width
				// measured with Tools.getW.
				if (pi.m_type < 6)
					info = "伤害";
				else
					info = "防御";
				g.drawString(info, dx, dy, 20);
				
				int w = Tools.getW(info);
				
				g.setColor(3329330);
				g.drawString(Integer.toString(m_oval) + "->" + Integer.toString(m_eval), dx + w, dy, 20);
			}
		}
		// The rate row is drawn even when no target is set, showing whatever m_rate last held (0
		// before any reply).
		dy += Tools.GAP_32;
		//绘制强化成功概率
		g.setColor(0);
		info = "成功率:";
		g.drawString(info, dx, dy, 20);
		// The percentage is placed right after the label using the label's measured width, as with
		// the value row.
		int w = Tools.getW(info);	
		g.setColor(3329330);
		g.drawString(m_rate + "%", dx + w, dy, 20);
				
		int i;
		dy += Tools.GAP_32;
		
		g.setColor(0);
		
		// Slots are placed top-down from itemy, itemgapY apart. On screen class 0 without
		// centering they sit at y 188, 263 and 338.
		dx = itemx;
		dy = itemy;
		//绘制待强化装备
		for (i = 0; i < (isYqZhuEqp ? 2 : 3); i++){
			// Every cell gets a background, and the cell at cursel gets a second, highlight
			// background drawn on top.
			ItemsGrid.drawItemBack(g, dx, dy);
			if (i == cursel)
				ItemsGrid.drawItemBack2(g, dx, dy);
			pi = null;
			
			if (m_input[i] >= 0){
				pi = r.getPack(m_input[i]);
			}
			if (pi != null){

				// The item definition and its image are loaded on first draw and cached on the
				// PItem, so later frames skip both lookups.
				if( pi.m_image == null )
				{
					if( pi.m_item == null )
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					
					pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
				}
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image,
							ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
				
				// A count badge is shown only for stacks above 1. Its x shifts left by 18 for
				// two-digit counts and by 12 otherwise, so the digits end near the cell's right
				// edge.
				if( m_num[i] > 1 )
				{
					int offx = m_num[i]>9? 18 :12;
					GameEngine.drawDigit3(g, 0, ItemsGrid.itembackW+dx-offx, ItemsGrid.itembackW+dy-12, m_num[i]);
				}

				// Items with m_item.m_type above 9, other than 22, show their name, with the level
				// in front for id 611. All others show + and the upgrade level in front; for
				// example, m_ulevel 5 gives +5 then the name.
				if( pi.m_item.m_type > 9 && pi.m_item.m_type!=22 )
					if( pi.m_id == 611 )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info =pi.m_item.m_name ;
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				
				g.setColor(0);
				g.drawString(info, dx + 18 * 4 , dy +21, 20);
			}
				else{
					// Empty cells use placeholder text only for the material rows. Slot 0 stays
					// blank when empty.
					g.setColor(11184810);
					
					if( isYqZhuEqp )
					{
						if( i == 1 )
							g.drawString("添加凤凰胆", dx + 18 * 4 , dy +21, 20);
					}
					else if (i == 1)
						g.drawString("添加强化宝石", dx + 18 * 4 , dy +21, 20);
					else if (i == 2)
						g.drawString("添加炼化石", dx + 18 * 4 , dy +21, 20);
				}
				
				dy += itemgapY;
		}
		// The picker is drawn over the slot column while it is open (state 1).
		if (state == 1)
			m_pack.draw(g);
		// Raises the guide tip once when the rate is between 1 and 50 and guide flag 10 is still
		// set. The latch stops setTip from re-running on every frame, and handleEnforce clears the
		// flag when the tip is dismissed.
		if (m_rate != 0 && m_rate <= 50 && !m_showGuideTip && GameEngine.getChar().m_guideTipFlag[10] )
		{
			m_showGuideTip = true;
			Tools.setTip("您当前的强化成功率较低，使用[c1]炼化石[c0]能够提升成功几率");
		}
		if (m_showtip)
			drawTip(g);
	}
	
	/**
	 * Input for the enforce screen. In state 0 the modal layers are tried first in order (hint,
	 * tip, guide tip), then the shop and hint hit areas, slot taps and key presses. State 1
	 * forwards input to the picker until it finishes.
	 */
	private boolean handleEnforce() {
		if (state == 0){
			// Clears any return marker set on an earlier trip to the shop once this screen takes
			// input again.
			if (ge.getBack2Eqd_Type() != -1)
				ge.setBack2Eqd_Type(-1);
			
			// While the hint is shown it takes all input; it closes when Hint.handle reports true.
			if(m_showHint)
			{
				if( Hint.getIns().handle() )
				{
					m_showHint = false;
				}
				return false;
			}
			
			// Only key results 1 or 2 close the tip. Any other input is swallowed, so nothing
			// below runs while the tip is up.
			if (m_showtip) {
				KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if (!(kr.key == 2 || kr.key == 1))
					return false;
				
				if(m_showtip)
					m_showtip = false;
				
				return false;
			}
			
			else if( m_showGuideTip && Tools.tipPressed() )
			{
				// When the guide tip is dismissed, guide flag 10 is cleared and saved with
				// reqSaveVal, so the tip does not come back on later visits.
				m_showGuideTip = false;
				if( GameEngine.getChar().m_guideTipFlag[10] )
				{
				   GameEngine.getChar().m_guideTipFlag[10] = false;
				   ge.reqSaveVal( (byte) 17, 1);
				}
				
				return false;
			}
			else
			{
			    boolean isYqZhuEqp = false;
			    Role r=GameEngine.getChar();
			    if( m_input[0] >= 0 )
			    {
    				PItem pi = r.getPack(m_input[0]);
    				if( pi.m_id == 2638 )
    				    isYqZhuEqp = true;
			    }
			    
	            // The shop and hint hit areas exist only in the normal layout, matching the icons
	            // drawn by drawEnforce.
	            if( !isYqZhuEqp )
	            {
    				final int EShopW = 55;
    				// Tapping the shop button opens the shop on tab 2 and records the target's
    				// page and position (index / ITEMS_PER_PAGE, index % ITEMS_PER_PAGE) with
    				// return type 1, so the engine can come back to this screen. Returning true
    				// closes it.
    				if( ge.SetPointKeyPos(Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false) )
    				{
    					ge.reqEnterEShop();
    					ge.setEShop_Tab(2);
    					int curIdx = m_input[0];
    					ge.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
    					ge.setBack2Eqd_Type(1);
    					
    					return true;
    				}
    				else if( ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
    				{
    					m_showHint = true;
    					Hint.getIns().setHint(1);
    					return false;
    				}
	            }
				
				boolean gonext = false;
				int i, n;
				// With m_id 2638 the loop runs zero times, so taps never move cursel and the
				// picker branch below can open nothing.
				n = isYqZhuEqp ? 0 : 3;
				for(i=0;i<n;i++)
				{
					// A tap on an unselected slot selects it. A tap on the slot already selected
					// sets gonext, which opens that slot's picker below.
					if( ge.SetPointKeyPos(itemx, itemy+itemgapY*i,ItemsGrid.itembackW, ItemsGrid.itembackH, false))
					{
						if(cursel!=i)
							cursel=i;
						else
							gonext=true;
					}				    
				}
				
				// A request is sent only when slot 1 resolves to an item that is not locked. It
				// carries all three slot indices and the count of slot 2, then setWait shows a
				// wait message that getEnforceRes cancels.
				if(ge.press(131072))
				{
				    if( GameEngine.getChar().getPack(m_input[1]) != null)
                    {
				    	// The two branches below send the same request and differ only in the tip
				    	// text shown for a locked material.
				    	if( isYqZhuEqp )
				    	{
                            if( GameEngine.getChar().getPack(m_input[1]).m_locked )
                            {
                                setTip("凤凰胆已加锁！");
                            }
                            else
                            {
            					ge.reqEnforceEquip(m_input[0], m_input[1], m_input[2], this.m_num[2]);
            	                ge.setWait("正在强化...");
                            }
				    	}
				    	else
				    	{
                            if( GameEngine.getChar().getPack(m_input[1]).m_locked )
                            {
                                setTip("强化宝石已加锁！");
                            }
                            else
                            {
            					ge.reqEnforceEquip(m_input[0], m_input[1], m_input[2], this.m_num[2]);
            	                ge.setWait("正在强化...");
                            }
				    	}
                    }
				    else
				    {
				    	// An empty slot 1 gets a tip, worded for the layout in use, instead of a
				    	// request.
				    	if( !isYqZhuEqp )
				    			setTip("强化宝石已用完，请添加或到商城购买！");
				    	else
			    			setTip("您的背包中没有凤凰胆了！");
				    }
				}
				
				else if(gonext || ge.press(65536))
				{
					// Each slot opens a fresh picker with its own setLimit arguments. Slot 1 opens
					// only while empty, and nothing opens with m_id 2638.
					if( !isYqZhuEqp )
					{
						if (cursel == 0){
							m_pack = new Backpack(ge, 1);
							m_pack.setLimit(10, 0);
							state = 1;
						}
						else if (cursel == 1){
						    if( GameEngine.getChar().getPack(m_input[1]) == null )
	                        {
	                            m_pack = new Backpack(ge,1 );
	                            m_pack.setLimit(610, 2);
	                            state = 1;
	                        }
						}
						else if (cursel == 2){
							m_pack = new Backpack(ge, 1);
							m_pack.setLimit(611, 1);
							state = 1;
						}
					}
				}
				
				else if( ge.press(262144)){
					// Returning true tells the caller to close the screen.
					return true;
				}
			}
		}
		else if (state == 1){
			// Backpack.handle returning true means the picker finished. A pick counts only when it
			// names an occupied backpack entry; either way the screen returns to state 0.
			if (m_pack.handle()){
				int sel = m_pack.getCursel();
				if (sel >= 0 && GameEngine.getChar().getPack(sel) != null){
					// The pick is stored in the selected slot as a byte along with the picker's
					// count. queryEnforce then asks for a new rate and value preview for the
					// changed inputs.
					m_input[cursel] = (byte)sel;
					m_num[cursel] = (byte)m_pack.getCurNum();
				
					queryEnforce();
				}
				state = 0;
			}
		}

		return false;
	}
	

	
	/**
	 * The reads must keep this order and these widths (byte rate, short old value, short new
	 * value) to match the reply's layout.
	 */
	public void getEnforceInfo(ReadStream rs){
		m_rate = rs.decodeByte();
		m_oval = rs.decodeShort();
		m_eval = rs.decodeShort();
	}
	
	/**
	 * opt 1 shows the fixed success text; any other opt reads the message from the stream. The
	 * preview is then queried again for the changed item, and cancelWait ends the wait that
	 * handleEnforce started.
	 */
	public void getEnforceRes(ReadStream rs){
		String m_tip = null;

		byte opt = rs.decodeByte();
		if (opt == 1)
			m_tip = "装备强化成功！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
		queryEnforce();
		ge.cancelWait();
	}
	
	/**
	 * Same reply layout as getEnforceRes, but this one only shows the tip: no new query and no
	 * cancelWait.
	 */
	public void getBluedRes(ReadStream rs){
		String m_tip = null;
		
		byte opt = rs.decodeByte();
		if (opt == 1)
			m_tip = "蓝装制作成功！";
		else
			m_tip = rs.decodeString();
		
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	/**
	 * Same layout: opt 1 gives the fixed text, otherwise a string follows in the stream.
	 */
	public void getGreendRes(ReadStream rs){
		String m_tip = null;
		
		byte opt = rs.decodeByte();
		if (opt == 1)
			m_tip = "成功生成绿色属性！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	/**
	 * Same layout, used for the refine request sent by handleRefine.
	 */
	public void getRefineRes(ReadStream rs){
		String m_tip = null;
		
		byte opt = rs.decodeByte();
		if (opt == 1)
			m_tip = "成功提升装备属性！";
		else
		    m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	/**
	 * Same layout, used for the request sent by handleSetting.
	 */
	public void getSettingRes(ReadStream rs){
		String m_tip = null;
		
		byte opt = rs.decodeByte();
		if (opt == 1)
			m_tip = "成功镶嵌饰品属性！";
		else
			m_tip = rs.decodeString();
		
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	/**
	 * Same layout, used for the request sent by handlePetSetting.
	 */
	public void getPetSetting(ReadStream rs)
	{
        String m_tip = null;
        
        byte opt = rs.decodeByte();
        if (opt == 1)
            m_tip = "镶嵌成功！属性值已附加。";
        else
            m_tip = rs.decodeString();
        
        NoticeBoard.getIns().init(m_tip);
        m_showtip = true;
	}
	
	/**
	 * After reading the result, any of the first three slots whose backpack entry is now empty is
	 * reset to -1, so used-up materials disappear from the carve screen.
	 */
	public void getCarveRes(ReadStream rs){
		String m_tip = null;
		
		byte opt = rs.decodeByte();
		if (opt == 1)
			m_tip = "成功提升饰品属性！";
		else
			m_tip = rs.decodeString();
		
	    Role r = GameEngine.getChar();
	    for(int i=0;i<3;i++)
	    {
	    	if( m_input[i] >= 0 )
	    	{
	    		PItem pi = r.getPack(m_input[i]);
	    		if( pi == null  )
	    			m_input[i] = -1;
	    	}
	    }
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	/**
	 * Puts a backpack index in the target slot with count 1 and builds the chooser. drawGreend,
	 * drawRefine and drawPetSetting read slot 0 directly, so this must run before them.
	 */
	public void setEquip(int ind){
		m_input[0] = ind;
		m_num[0] = 1;
		
		init(m_type);
	}
	
	/**
	 * Fills any slot directly, with the count cast to byte, without opening the picker or sending
	 * a query.
	 */
	public void setInput(int ind, int pind, int num){
		m_input[ind] = pind;
		m_num[ind] = (byte)num;
	}
	
	/**
	 * Presets the chosen attribute index that the refine and carve screens preview and send.
	 */
	public void setRefineAttIdx(int val)
	{
		m_value = val;
	}
	
	/**
	 * Sets the step directly; the meaning of each value depends on the mode, as listed at the
	 * field.
	 */
	public void setState(int st){
		this.state = st;
	}
	
	/**
	 * Loads the shared NoticeBoard and makes it modal until a handle call sees key result 1 or 2.
	 */
	private void setTip(String tip){
		NoticeBoard.getIns().init(tip);
		m_showtip = true;
	}
	
	/**
	 * Sends the three slot indices and the slot-2 count; the reply comes back through
	 * getEnforceInfo.
	 */
	public void queryEnforce(){
		ge.reqQueryEnforce(m_input[0], m_input[1], m_input[2], this.m_num[2]);
	}
	
	/**
	 * Mode 2 draws nothing, and handleBlued never asks to close.
	 */
	private void drawBlued(Graphics g){
	}
	
	private boolean handleBlued(){
		return false;
	}
	
	/**
	 * Green attribute screen: lists the target's green attributes once its details are loaded, and
	 * shows two slots (target and material).
	 */
	private void drawGreend(Graphics g){
		MainCanvas.drawSTWindow_MidScr(g, "制作绿装", "制作", "返回");
		drawFram(g);
		
		Role r  = GameEngine.getChar();
		PItem pi = r.getPack(m_input[0]);
		
		String info = "消耗绿水晶，为蓝装附加1~3条绿属性或改变绿属性。";
        g.setColor(0);
        int line = Tools.DrawTextWarp(g, info, linex, liney, linew, 0, Tools.GAP_32);
        MainCanvas.drawLines(g, 14923881, line, linex, liney+linesub, linew, Tools.GAP_32);
		int dx = Tools.noteBarX3;
		int dy = Tools.noteBarY;
		ge.drawNoteBar(g, dx,dy, "绿色属性", 20);
		dy += Tools.GAP_32;
		
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
        ge.drawHotKeySingle( g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goEShopBtnX, Tools.goEShopBtnY );
		
		dy+=Tools.SUB_CHAR;
		int i;
		g.setColor(0);
		// Attributes are listed only after isQuery reports the item's details loaded; before that
		// the panel stays empty.
		if (pi.isQuery()){
			for (i = 0; i < pi.m_nattr; i++){
				if (Const.isGreen(pi.m_attr[i].type)){
					g.setColor(49170);
					// AddAttrName is indexed by type - 1, so attribute types here start at 1. For
					// example, type 4 uses AddAttrName[3].
					info = Const.AddAttrName[pi.m_attr[i].type - 1] + ":" + pi.m_attr[i].value;
					g.drawString(info, dx, dy, 20);
					dy+=Tools.GAP_32;
				}
			}
		}
		
		dx = itemx;
		dy = itemy;
		// Only two cells here, matching the two touch rows and the cursel range 0..1 in
		// handleGreend.
		for (i = 0; i < 2; i++){
			ItemsGrid.drawItemBack(g, dx, dy);
			if (i == cursel)
				ItemsGrid.drawItemBack2(g, dx, dy);
			pi = null;
			
			if (m_input[i] >= 0){
				pi = r.getPack(m_input[i]);
			}
			if (pi != null){
				if( pi.m_image == null )
				{
					if( pi.m_item == null )
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					
					pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
				}
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image,
							ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
				
				// The badge here sits at a fixed itemNumOffX from the cell instead of being
				// shifted by digit count as in enforce mode.
				if( m_num[i] > 1 )
				{
					GameEngine.drawDigit3(g, 0, dx+ItemsGrid.itemNumOffX, dy+1, m_num[i]);
				}

				// Same naming rule as enforce mode: type above 9 and not 22 shows the name,
				// otherwise + and the upgrade level.
				if( pi.m_item.m_type > 9 && pi.m_item.m_type!=22)
					if( pi.m_id == 611 )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info =pi.m_item.m_name ;
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				g.setColor(0);
				g.drawString(info, dx + 18 * 4 , dy +21, 20);		
			}
			else{
				g.setColor(11184810);
				if (i == 1)
					g.drawString("添加绿水晶", dx + 18 * 4 , dy +21, 20);
			}
			
			dy += itemgapY;
		}
		
		// The picker and then the tip are painted over the slots, with the tip on top.
		if (state == 1)
			m_pack.draw(g);
		if (m_showtip)
			drawTip(g);

	}
	
	/**
	 * Input for the green attribute screen, in the same order as enforce mode. It also has key
	 * stepping through the two slots, and its request is sent without a wait message.
	 */
	private boolean handleGreend(){
		if (state == 0){
			if(m_showHint)
			{
				if( Hint.getIns().handle() )
				{
					m_showHint = false;
				}
				return false;
			}
			
			if (m_showtip) {
				KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2 || kr.key == 1)
					m_showtip = false;
				
				return false;
			}
			
			// The shop hit box is 55 on screen class 0 and 35 on class 1. Any other class leaves a
			// zero-sized box.
			int EShopW = 0;
			if ( MainCanvas.MOBILE_SCREEN == 0)
				EShopW = 55;
			else if ( MainCanvas.MOBILE_SCREEN == 1)
				EShopW = 35;
			
			// The trip to the shop records the target position with return type 4 and closes this
			// screen.
			if( ge.SetPointKeyPos(Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false) )
			{
				ge.reqEnterEShop();
				ge.setEShop_Tab(2);
				int curIdx = m_input[0];
				ge.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
				ge.setBack2Eqd_Type(4);
				
				return true;
			}
			else if( ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
			{
				m_showHint = true;
				Hint.getIns().setHint(2);
				return false;
			}
			
			
			
			boolean gonext = false;
			int i;
			// Two touch rows are tested, one for each drawn cell. The keypad keeps
			// cursel within 0 and 1.
			for(i=0;i<2;i++)
			{
				if( ge.SetPointKeyPos(itemx, itemy+itemgapY*i,ItemsGrid.itembackW, ItemsGrid.itembackH, false))
				{
					if(cursel!=i)
						cursel=i;
					else
						gonext=true;
				}				    
			}
			
			// Key 4096 moves cursel down by one and key 32768 up by one, clamped to 0..1. The else
			// chain handles at most one key per frame.
			if (ge.press(4096)){
				if (cursel > 0)
					cursel--;
			}
			
			else if (ge.press(32768)){
				if (cursel < 1)
					cursel++;
			}
			
			else if(ge.press(131072))
            {
                // Needs an unlocked material in slot 1; reqGreendEquip then sends only the target
                // and material indices.
                if( GameEngine.getChar().getPack(m_input[1]) != null)
                {
                    if( GameEngine.getChar().getPack(m_input[1]).m_locked )
                    {
                        setTip("绿水晶已加锁！");
                    }
                    else
                    {
        				ge.reqGreendEquip(m_input[0], m_input[1]);
                    }
                }
                else
                {
                    setTip("绿水晶已用完，请添加或进入商城购买。");
                }
            }
			
			else if(gonext || ge.press(65536)){
				// Slot 0 always reopens the picker. Slot 1 opens it only while empty, so a filled
				// material must be used up before it can be changed.
				if (cursel == 0){
					m_pack = new Backpack(ge,1 );
					m_pack.setLimit(10, 4);
					state = 1;
				}
				else if (cursel == 1){
				    if( GameEngine.getChar().getPack(m_input[1]) == null )
	                {
	                    m_pack = new Backpack(ge,1 );
	                    m_pack.setLimit(622, 3);
	                    state = 1;
                    }
                }
			}
			
			else if( ge.press(262144)){
				return true;
			}
		}
		
		else if (state == 1){
			// Same picker completion as enforce mode, but with no follow-up query.
			if (m_pack.handle()){
				int sel = m_pack.getCursel();
				if (sel >= 0 && GameEngine.getChar().getPack(sel) != null){
					m_input[cursel] = (byte)sel;
					m_num[cursel] = (byte)m_pack.getCurNum();
				}
				state = 0;
			}
		}

		return false;
	}
	
	/**
	 * Draws the chooser in pet mode; its lines come from drawNoticeChoiceExtra.
	 */
	private void drawPetEquipAttr(Graphics g)
	{
		mbSelectAttr.draw(g);
	}
	
	/**
	 * Draws the chooser in refine and carve mode, painting the same board as drawPetEquipAttr.
	 */
	private void drawAttr(Graphics g)
	{
		mbSelectAttr.draw(g);
	}

	/**
	 * Refine screen: previews the chosen attribute and shows three slots (target, material and
	 * optional extra). The chooser is drawn over it while state is 0.
	 */
	private void drawRefine(Graphics g){
		MainCanvas.drawSTWindow_MidScr(g, "装备升华", "升华", "返回");
		drawFram(g);
		Role r=GameEngine.getChar();
		
		String info = "消耗圣水晶，对选定属性进行升华。添加炼化石可提升强度，炼化石品质越高，属性提升越明显。";
        g.setColor(0);
        int line = Tools.DrawTextWarp(g,info , linex, liney, linew, 0, Tools.GAP_32);
        MainCanvas.drawLines(g, 14923881, line, linex, liney+linesub, linew, Tools.GAP_32);
		int dx = Tools.noteBarX3;
		int dy = Tools.noteBarY;
		ge.drawNoteBar(g, dx,dy, "装备属性", 20);
		dy += Tools.GAP_32;
		
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
        ge.drawHotKeySingle( g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goEShopBtnX, Tools.goEShopBtnY );
		
		dy+=Tools.SUB_CHAR;
		//绘制装备预加属性		
		g.setColor(0);
		// Nothing is previewed until an attribute is chosen. handleRefine state 0 or
		// setRefineAttIdx sets m_value.
		if (m_value >= 0){
			PItem pi = r.getPack(m_input[0]);
			// Type 22 items index m_attr directly. Other items may point past the main attributes
			// into the violet ones.
			if( pi.m_type == 22 )
			{
				if (Const.isGreen(pi.m_attr[m_value].type))
					g.setColor(49170);
				else
					g.setColor(3113715);
				info = Const.AddAttrName[pi.m_attr[m_value].type - 1] + "+" + pi.m_attr[m_value].value;
			}
			else
			{
			    // For non-22 items, indices at or past m_nattr select m_violetAttr[m_value -
			    // m_nattr]. For example, with m_nattr 3, m_value 4 shows violet entry 1.
			    if( m_value < pi.m_nattr )
			    {
    				if (Const.isGreen(pi.m_attr[m_value].type))
    					g.setColor(49170);
    				else
    					g.setColor(3113715);
    				info = Const.AddAttrName[pi.m_attr[m_value].type - 1] + "+" + pi.m_attr[m_value].value;
			    }
			    else
			    {
			        g.setColor(9699539);
			        info = Const.AddAttrName[pi.m_violetAttr[m_value-pi.m_nattr].type - 1] + "+" + pi.m_violetAttr[m_value - pi.m_nattr].value;
			    }
			}
            g.drawString(info, dx, dy, 20);
		}
		dx = itemx;
		dy = itemy;
		// Three cells: target, material and extra material.
		for (int i = 0; i < 3; i++){
			
			ItemsGrid.drawItemBack(g, dx, dy);
			if (i == cursel)
				ItemsGrid.drawItemBack2(g, dx, dy);
			
			
			PItem pi = null;
			if (m_input[i] >= 0)
				pi = r.getPack(m_input[i]);
			
			if (pi != null){
				
				if( pi.m_image == null )
				{
					if( pi.m_item == null )
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					
					pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
				}
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image,
							ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
				
				if( m_num[i] > 1 )
				{
					int offx = m_num[i]>9? 18 :12;
					GameEngine.drawDigit3(g, 0, ItemsGrid.itembackW+dx-offx, ItemsGrid.itembackW+dy-12, m_num[i]);
				}
				
				// Unlike enforce mode there is no exception for type 22 here: any m_item.m_type
				// above 9 shows the plain name.
				if( pi.m_item.m_type > 9 )
					if( pi.m_id == 611 )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info =pi.m_item.m_name ;
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				g.setColor(0);
				g.drawString(info, dx + 18 * 4 , dy +21, 20);
			}
			else{
				g.setColor(11184810);
				if (i == 1)
					g.drawString("添加圣水晶", dx + 18 * 4 , dy +21, 20);
				else if (i == 2)
					g.drawString("添加炼化石", dx + 18 * 4 , dy +21, 20);
			}
			
			dy += itemgapY;
		}
		// The chooser is drawn only in state 0. The tip is skipped while the picker (state 2) is
		// open.
		if (state == 0)
			drawAttr(g);
		
		if (state == 2)
			m_pack.draw(g);
		else if (m_showtip)
			drawTip(g);
	}
	
	/**
	 * Refine input. The tip is checked first in every state. State 0 picks the attribute, state 1
	 * edits slots and confirms, and state 2 runs the picker.
	 */
	private boolean handleRefine(){
		if (m_showtip) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 1)
				m_showtip = false;
			
			return false;
		}
		
		// Key result 2 picks the chooser's current line as kr.value; key result 1 closes the
		// screen.
		if (state == 0){//选择属性
			KeyResult kr = this.mbSelectAttr.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2){
				PItem pi = GameEngine.getChar().getPack(m_input[0]);
				// For type 22 items only filled entries (type not 0) can be picked; an empty one
				// is just logged.
				if( pi.m_type == 22 )
				{
					if( pi.m_attr[kr.value].type != 0 )// 属性已经镶嵌过
					{
						m_value = kr.value;
						state = 1;
					}
					else
					{
						Tools.print("-----Cant't be refine!!!");
					}
				}
				else
				{
					// Other items refuse attributes that isTianduanAttr flags, with a scrolling
					// message, and stay in state 0.
					if( isTianduanAttr(kr.value) )
					{
						ge.addScrollTip("天锻属性不能升华！");
					}
					else
					{
						m_value = kr.value;
						state = 1;
					}
				}
				
			}
			else if (kr.key == 1)
				return true;
		}
		else if (state == 1){
		    // In state 1 the hint is modal, as in the other editing steps.
		    if(m_showHint)
            {
                if( Hint.getIns().handle() )
                {
                    m_showHint = false;
                }
                return false;
            }
		    
		    int EShopW = 0;
            if ( MainCanvas.MOBILE_SCREEN == 0)
                EShopW = 55;
            else if ( MainCanvas.MOBILE_SCREEN == 1)
                EShopW = 35;
            
            // The shop trip also records m_value, so both the target and the chosen attribute can
            // be restored on return (type 2).
            if( ge.SetPointKeyPos(Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false) )
            {
                ge.reqEnterEShop();
                ge.setEShop_Tab(2);
                int curIdx = m_input[0];
                ge.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
                ge.setBack2Eqd_AttIdx(m_value);
                ge.setBack2Eqd_Type(2);
                
                return true;
            }
            else if( ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
            {
                m_showHint = true;
                Hint.getIns().setHint(4);
                return false;
            }
		    
			// Taps select or reopen one of the three slots, the same way as in the other modes.
			boolean gonext = false;
			for(int i=0;i<3;i++)
            {
                if( ge.SetPointKeyPos(itemx, itemy+itemgapY*i,ItemsGrid.itembackW, ItemsGrid.itembackH, false))
                {
                    if(cursel!=i)
                        cursel=i;
                    else
                        gonext=true;
                }               
            }

			// Key stepping is clamped to 0..2 to cover the three slots.
			if (ge.press(4096)){
				if (cursel > 0)
					cursel--;
			}
			
			else if (ge.press(32768)){
				if (cursel < 2)
					cursel++;
			}
			
			else if(ge.press(131072))
            {
                // Refining needs an unlocked material in slot 1. The extra material in slot 2 and
                // its count are sent as they are, so -1 when empty.
                if( GameEngine.getChar().getPack(m_input[1]) != null)
                {
                    if( GameEngine.getChar().getPack(m_input[1]).m_locked )
                    {
                        setTip("圣水晶已加锁！");
                    }
                    else
                    {
                        PItem pi = GameEngine.getChar().getPack(m_input[0]);
                        // For type 22 items the sent index counts only the filled entries before
                        // m_value. For example, types 5, 0, 7 with m_value 2 send 1.
                        if( pi.m_type == 22 )
                        {
                            // count only the filled attributes before the chosen one
                            int valuedIdx = 0;
                            // The loop stops at m_value, so valuedIdx ends at the number of filled
                            // entries before it.
                            for(int i=0;i<pi.m_nattr;i++)
                            {
                                if( pi.m_attr[i].type != 0 )
                                {
                                    if( m_value == i )
                                        break;
                                    valuedIdx++;
                                }
                            }
                            // Non-22 items send m_value unchanged, violet offset included.
                            ge.reqRefineEquip(m_input[0],valuedIdx, m_input[1], m_input[2], m_num[2]);
                        }
                        else
                            ge.reqRefineEquip(m_input[0],m_value, m_input[1], m_input[2], m_num[2]);
                    }
                }
                else
                {
                    setTip("圣水晶已用完，请添加或进入商城购买。");
                }
            }
			
			else if(gonext || ge.press(65536)){
				// Reopening the target slot sets m_goStateZero, so the picker step can tell a
				// target change from a material change.
				if (cursel == 0){
					m_pack = new Backpack(ge, 1);
					m_pack.setLimit(10, 6);
					state = 2;
					m_goStateZero = true;
				}
				else if (cursel == 1){
				    if( GameEngine.getChar().getPack(m_input[1]) == null )
                    {
                        m_pack = new Backpack(ge,1 );
                        m_pack.setLimit(612, 5);
                        state = 2;
                    }
                }
				else if (cursel == 2){
					m_pack = new Backpack(ge, 1);
					m_pack.setLimit(611, 1);
					state = 2;
				}
			}
			
			else if( ge.press(262144)){
				return true;
			}
		}
		else if (state == 2){
			// Beyond the checks in other modes, a pick must also be below getCurPackMaxIdx to
			// count.
			if (m_pack.handle()){
				int sel = m_pack.getCursel();
				Role r = GameEngine.getChar();
				if(sel>=0 && sel<r.getCurPackMaxIdx() && r.getPack(sel) != null ){
					
				    // After a target pick, a different item resets m_value to 0, stores the pick,
				    // rebuilds the chooser for the new item and returns to attribute choice.
				    // Picking the same item just goes back to editing.
				    if( this.m_goStateZero )
			        {
			            if( this.m_input[cursel] != sel )
			            {
    			            this.m_value = 0;
    	                    m_input[cursel] = (byte)sel;
    	                    m_num[cursel] = (byte)m_pack.getCurNum();			                
    	                    
    	                    this.init(this.m_type);
                            this.state = 0;
			            }
			            else
			                this.state = 1;
			            
			            m_goStateZero = false;
			        }
				    else
				    {
	                    m_input[cursel] = (byte)sel;
	                    m_num[cursel] = (byte)m_pack.getCurNum();			                

	                    this.state = 1;
				    }
				}
				else
				{
				    // A cancelled or invalid pick returns to editing and drops the target-change
				    // flag, so a later material pick is not mistaken for one.
				    this.state = 1;
				    m_goStateZero = false;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Background shared by the mode screens: three yellow panels, the slot column strip, ruled
	 * lines for slot labels and seven rows in the right panel.
	 */
	public void drawFram(Graphics g)
	{
		// Sizes are fixed pixel values shifted only by the center offsets, not switched by
		// MOBILE_SCREEN like the static layout.
		MainCanvas.drawYellowBack(g,  Tools.yellowStartX+MainCanvas.CENTER_X,  Tools.yellowStartY+MainCanvas.CENTER_Y,  569, 109);
		MainCanvas.drawYellowBack(g,  MainCanvas.CENTER_X + 584,  Tools.yellowStartY+MainCanvas.CENTER_Y,  206, Tools.yellowHeight);
		MainCanvas.drawYellowBack(g,  Tools.yellowStartX+MainCanvas.CENTER_X,  MainCanvas.CENTER_Y+174,  569, 240);
		MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 18,MainCanvas.CENTER_Y + 182 ,69,218);
		MainCanvas.drawLines(g,14923881 ,3,MainCanvas.CENTER_X + 94 ,MainCanvas.CENTER_Y + 245,474,75 );
		MainCanvas.drawLines(g, 14923881, 7, Tools.noteBarX3, Tools.noteBarY+Tools.GAP_32 , 170, Tools.GAP_32);
	}
	
	 /**
	  * Setting screen: lists the target's green attributes and two slots (target and material).
	  * Unlike drawGreend it does not wait for isQuery and checks the target for null.
	  */
	 private void drawSetting(Graphics g){
	        MainCanvas.drawSTWindow_MidScr(g, "饰品镶嵌", "镶嵌", "返回");
	        drawFram(g);
	        Role r = GameEngine.getChar();
	        String info = "消耗女娲石，为蓝色饰品附加1~3条绿属性或改变绿属性。";
	        g.setColor(0);
	        int line = Tools.DrawTextWarp(g, info, linex, liney, linew,0, Tools.GAP_32);
	        MainCanvas.drawLines(g, 14923881, line, linex, liney+linesub, linew, Tools.GAP_32);
	        
	        int dx = Tools.noteBarX3;
	        int dy = Tools.noteBarY;
	        ge.drawNoteBar(g, dx,dy, "饰品属性", 20);
	        
	        Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
	        ge.drawHotKeySingle( g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goEShopBtnX, Tools.goEShopBtnY );
	        
	        dy += Tools.GAP_32;
	        dy+=Tools.SUB_CHAR;
	        //绘制装备预加属性             
	        g.setColor(0);
	        // The list is drawn as soon as the target exists, without an isQuery check.
	        PItem pi = r.getPack(m_input[0]);
	        if (pi != null){
	            for (int i = 0; i < pi.m_nattr; i++){
	                if (Const.isGreen(pi.m_attr[i].type)){
	                    g.setColor(49170);
	                    info = Const.AddAttrName[pi.m_attr[i].type - 1] + ":" + pi.m_attr[i].value;
	                    g.drawString(info, dx, dy, 20);
	                    dy+=Tools.GAP_32;
	                }
	            }
	        }
	        
	        dx = itemx;
	        dy = itemy;
	        // Two cells, matching cursel's 0..1 range in handleSetting.
	        for (int i = 0; i < 2; i++)
	        {
	            ItemsGrid.drawItemBack(g, dx, dy);
	            if (i == cursel)
	                ItemsGrid.drawItemBack2(g, dx, dy);
	            pi = null;
	            
	            if (m_input[i] >= 0)
	                pi = r.getPack(m_input[i]);
	            if (pi != null)
	            {
	                if( pi.m_image == null )
	                {
	                    if( pi.m_item == null )
	                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
	                    
	                    pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
	                }
	                if (pi.m_image != null)
	                    ItemsGrid.drawItemImg(g, pi.m_image,
	                            ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
	                // An item whose details are not loaded but can be queried gets reqInfoPack
	                // from inside draw, and m_querying is set. Its plain name is shown until the
	                // details arrive.
	                if( !pi.isQuery() && pi.canQuery() )
	                {
	                    ge.reqInfoPack(m_input[i]);
	                    pi.m_querying = true;
	                    info = pi.m_item.m_name;
	                }
	                else if( pi.m_item.m_type <= 9 )
	                    info = "+"+pi.m_ulevel+pi.m_item.m_name;
	                else
	                    info = pi.m_item.m_name;
	                
	                g.setColor(0);
	                g.drawString(info, dx + 18 * 4 , dy +21, 20);
	            }
	            else{
	                g.setColor(11184810);
	                if (i == 1)
	                    g.drawString("添加女娲石", dx + 18 * 4 , dy +21, 20);
	            }
	            
	            dy += itemgapY;
	        }
	        
	        // The picker is drawn in state 1 and the tip after it.
	        if (state == 1){
	            m_pack.draw(g);
	        }
	        if (m_showtip)
	            drawTip(g);
	 }
	    
	    /**
	     * Pet gear setting screen: the hint for the chosen hole, two slots (target and gem), and
	     * the hole chooser while state is 0.
	     */
	    private void drawPetSetting(Graphics g)
	    {
	        MainCanvas.drawSTWindow_MidScr(g, "宠铠镶嵌", "镶嵌", "返回");
	        Role r = GameEngine.getChar();
	        drawFram(g);
	        
	        String info = "可在指定部位镶嵌一颗拆分石。其中蓝色为海蓝宝，绿色为祖母绿，白色为月光石。";
	        g.setColor(0);
	        int line = Tools.DrawTextWarp(g,info , linex, liney, linew, 0, Tools.GAP_32);
	        MainCanvas.drawLines(g, 14923881, line, linex, liney+linesub, linew, Tools.GAP_32);
	        int dx = Tools.noteBarX3;
	        int dy = Tools.noteBarY;
	        ge.drawNoteBar(g, dx,dy, "宠铠属性", 20);
	        
	        dy += Tools.GAP_32;
	        dy+=Tools.SUB_CHAR;
	        //绘制宝石预加属性             
	        g.setColor(0);
	        // Holes are grouped by position: the first m_greennum, then m_bluenum, then the rest.
	        // With m_greennum 2 and m_bluenum 1, holes 0–1 get the first message, hole 2 the
	        // second, and 3 and above the third.
	        if (m_value >= 0)
	        {
	            PItem pi = r.getPack(m_input[0]);
	            // A message is shown only for an empty hole; a filled hole shows nothing here.
	            if( pi.m_attr[m_value].type == 0 )
	            {
	            	if( m_value < pi.m_greennum )
	            		g.drawString("可镶嵌祖母绿", dx, dy, 20);
	            	else if( m_value < pi.m_greennum + pi.m_bluenum )
	            		g.drawString("可镶嵌海蓝宝", dx, dy, 20);
	            	else
	            		g.drawString("可镶嵌月光石", dx, dy, 20);
	            }
	        }
	        
	        dx = itemx;
	        dy = itemy;
	        // Two cells with no count badges.
	        for (int i = 0; i < 2; i++)
	        {
	            ItemsGrid.drawItemBack(g, dx, dy);
	            if (i == cursel)
	                ItemsGrid.drawItemBack2(g, dx, dy);
	            PItem pi = null;
	            if (m_input[i] >= 0)
	                pi = r.getPack(m_input[i]);
	            if (pi != null)
	            {
	                if( pi.m_image == null )
	                {
	                    if( pi.m_item == null )
	                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
	                    
	                    pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
	                }
	                if (pi.m_image != null)
	                    ItemsGrid.drawItemImg(g, pi.m_image,ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
	                
	                // Unloaded item details are requested from draw, as in drawSetting.
	                if( !pi.isQuery() && pi.canQuery() )
	                {
	                    ge.reqInfoPack(m_input[i]);
	                    pi.m_querying = true;
	                    info = pi.m_item.m_name;
	                }
	                else if( pi.m_type == 22 )
	                {
	                    g.setColor(0);
	                    info = "+"+pi.m_ulevel+pi.m_item.m_name;
	                }
	                else
	                {
	                    // Other items are labelled by their first attribute, with the attribute
	                    // name and + and the value.
	                    if( pi.m_attr[0] != null)
	                    {
	                        if (Const.isGreen(pi.m_attr[0].type))
	                            g.setColor(49170);
	                        else
	                            g.setColor(3113715);
	                        info = Const.AddAttrName[pi.m_attr[0].type - 1] + "+" + pi.m_attr[0].value;
	                    }
	                }
	                
	                g.setColor(0);
	                g.drawString(info, dx + 18 * 4 , dy +21, 20);
	                
	            }
	            
	            dy += itemgapY;
	        }
	        // State 1 shows the picker and state 0 the chooser; in state 2 neither is drawn.
	        if (state == 1)
	        {
	            m_pack.draw(g);
	        }
	        else if (state == 0)
	        {
	            drawPetEquipAttr(g);
	        }
	        if (m_showtip)
	            drawTip(g);

	    }
	    
	    /**
	     * Pet gear input. The tip comes first, then state 0 chooses a hole, state 2 edits and
	     * confirms, and state 1 runs the picker and returns to 2.
	     */
	    private boolean handlePetSetting()
	    {
	        if (m_showtip)
	        {
	            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
	            if (kr.key == 2 || kr.key == 1 )
	                m_showtip = false;
	            
	            return false;
	        }

	        // State 2 edits slots; it has no shop or hint areas.
	        if (state == 2)
	        {
	            boolean gonext = false;
	            int i;
	            for(i=0;i<2;i++)
	            {
	                if( ge.SetPointKeyPos(itemx, itemy+itemgapY*i,ItemsGrid.itembackW, ItemsGrid.itembackH, false))
	                {
	                    if(cursel!=i)
	                        cursel=i;
	                    else
	                        gonext=true;
	                    
	                    // The loop stops at the first slot hit, so one tap affects one slot.
	                    break;
	                }               
	            }
	            
	            if (ge.press(4096))
	            {
	                if (cursel > 0)
	                    cursel--;
	            }
	            
	            else if (ge.press(32768))
	            {
	                if (cursel < 1)
	                    cursel++;
	            }
	            
	            else if(gonext || ge.press(65536))
	            {
	                // Only the gem slot opens the picker, and setLimit is not called on it.
	                if (cursel == 1)
	                {
	                    m_pack = new Backpack(ge,1 );
	                    state = 1;
	                }
	            }
	            else if(ge.press(131072))
	            {
	                // A request needs slot 1 to hold an index other than -1. Returning true closes
	                // the screen right after sending, without waiting for getPetSetting.
	                if( m_input[1] != -1 )
	                {
	                    PItem pi = GameEngine.getChar().getPack(m_input[0]);
	                    // map the hole index to its slot within the green/blue/white groups
	                    int n;
	                    // The groups start at request indices 0, 3 and 6. With m_greennum 2 and
	                    // m_bluenum 2, asel 3 sends 3 - 2 + 3 = 4 and asel 5 sends 5 - 4 + 6 = 7.
	                    if( asel >= (pi.m_greennum + pi.m_bluenum))
	                        n = asel - (pi.m_greennum + pi.m_bluenum) + 6;
	                    else if( asel >= pi.m_greennum )
	                        n = asel - pi.m_greennum + 3;
	                    else
	                        n = asel;
	                    
	                    Tools.print("equip will req pet setting,  n = "+n);
	                    // Sends the target index, the mapped hole and the gem index.
	                    ge.reqPetSetting(m_input[0],n, m_input[1]);
	                    return true;
	                }
	                else
	                {
	                    String  m_tip = "请选择一颗拆分石。";
	                    NoticeBoard.getIns().init(m_tip);
	                    m_showtip = true;
	                }
	            }
	            else if( ge.press(262144))
	                return true;
	        }
	        else if (state == 1)
	        {
	            // When the picker finishes, a valid pick fills the selected slot. Either way
	            // control returns to editing (state 2), not to the hole chooser.
	            if (m_pack.handle())
	            {
	                Role r = GameEngine.getChar();
	                int sel = m_pack.getCursel();
	                if (sel >= 0 && sel<r.getCurPackMaxIdx() && GameEngine.getChar().getPack(sel) != null)
	                {
	                    m_input[cursel] = (byte)sel;
	                    m_num[cursel] = (byte)m_pack.getCurNum();
	                }
	                this.state = 2;
	            }
	        }
	        else  if( state == 0 )
	        {
	            // The target is read before the key test, so slot 0 must be filled whenever this
	            // state runs.
	            PItem pi = GameEngine.getChar().getPack(m_input[0]);
	            KeyResult kr = this.mbSelectAttr.keyPressed(MainCanvas.getIns().m_key_push);
	            
	            if (kr.key == 2)
	            {
	                // Only empty holes (type 0) can be chosen; a filled one raises a tip and stays
	                // in state 0.
	                if( pi.m_attr[kr.value].type != 0 )// 属性已经镶嵌过
	                {
	                    String  m_tip = "请选择一个未镶嵌的孔来镶嵌。";
	                    m_showtip = true;
	                    NoticeBoard.getIns().init(m_tip);
	                }
	                else
	                {
	                    // asel keeps the hole for the confirm mapping, and m_value lets
	                    // drawPetSetting show the matching message.
	                    this.asel = kr.value;
	                    this.m_value = kr.value;
	                    Tools.print("equip hand pet setting,  asel = "+asel);
	                    this.state = 2;
	                }
	            }
	            else if (kr.key == 1)
	                return true;
	        }
	        return false;
	    }
	    
	    /**
	     * Input for the setting screen, following the green attribute screen's pattern: shop
	     * return type 5, hint 6 and reqSettingOrnament on confirm.
	     */
	    private boolean handleSetting(){
	        if (state == 0){
	            if(m_showHint)
	            {
	                if( Hint.getIns().handle() )
	                {
	                    m_showHint = false;
	                }
	                return false;
	            }
	            if (m_showtip) {
	                KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
	                if (kr.key == 2 || kr.key == 1)
	                    m_showtip = false;
	                
	                return false;
	            }
	            
	            // Same 55/35 shop hit box rule as the green attribute screen.
	            int EShopW = 0;
	            if ( MainCanvas.MOBILE_SCREEN == 0)
	                EShopW = 55;
	            else if ( MainCanvas.MOBILE_SCREEN == 1)
	                EShopW = 35;
	            
	            if( ge.SetPointKeyPos(Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false) )
	            {
	                ge.reqEnterEShop();
	                ge.setEShop_Tab(2);
	                int curIdx = m_input[0];
	                ge.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
	                // Records the target position with return type 5 before closing for the shop.
	                ge.setBack2Eqd_Type(5);
	                
	                return true;
	            }
	            else if( ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
	            {
	                m_showHint = true;
	                Hint.getIns().setHint(6);
	                return false;
	            }
	            
	            
	            
	            boolean gonext = false;
	            int i;
	            // Taps select or reopen one of the two slots.
	            for(i=0;i<2;i++)
	            {
	                if( ge.SetPointKeyPos(itemx, itemy+itemgapY*i,ItemsGrid.itembackW, ItemsGrid.itembackH, false))
	                {
	                    if(cursel!=i)
	                        cursel=i;
	                    else
	                        gonext=true;
	                }               
	            }
	            
	            // Key stepping is clamped to 0..1.
	            if (ge.press(4096)){
	                if (cursel > 0)
	                    cursel--;
	            }
	            
	            else if (ge.press(32768)){
	                if (cursel < 1)
	                    cursel++;
	            }
	            
	            else if(ge.press(131072))
	            {
	                // Needs an unlocked material in slot 1; the request carries only the target
	                // and material indices.
	                if( GameEngine.getChar().getPack(m_input[1]) != null)
	                {
	                    if( GameEngine.getChar().getPack(m_input[1]).m_locked )
	                    {
	                        setTip("女娲石已加锁！");
	                    }
	                    else
	                    {
	                        ge.reqSettingOrnament(m_input[0], m_input[1]);
	                    }
	                }
	                else
	                {
	                    setTip("女娲石已用完，请添加或进入商城购买。");
	                }
	            }
	            
	            else if(gonext || ge.press(65536)){
	                // Each slot has its own setLimit pair. The material slot opens only while
	                // empty.
	                if (cursel == 0){
	                    m_pack = new Backpack(ge,1 );
	                    m_pack.setLimit(13, 12);
	                    state = 1;
	                }
	                else if (cursel == 1){
	                    if( GameEngine.getChar().getPack(m_input[1]) == null )
	                    {
	                        m_pack = new Backpack(ge,1 );
	                        m_pack.setLimit(630, 11);
	                        state = 1;
	                    }
	                }
	            }
	            
	            else if( ge.press(262144)){
	                return true;
	            }
	        }
	        
	        else if (state == 1){
	            // Same picker completion as the green attribute screen.
	            if (m_pack.handle()){
	                int sel = m_pack.getCursel();
	                if (sel >= 0 && GameEngine.getChar().getPack(sel) != null){
	                    m_input[cursel] = (byte)sel;
	                    m_num[cursel] = (byte)m_pack.getCurNum();
	                }
	                state = 0;
	            }
	        }

	        return false;
	    }


	    /**
	     * Carve screen: previews the chosen attribute (main or violet) and shows three slots, with
	     * the chooser over them in state 0. It has no type 22 branch.
	     */
	    private void drawCarve(Graphics g){
			MainCanvas.drawSTWindow_MidScr(g, "饰品雕琢", "雕琢", "返回");
			drawFram(g);
			Role r = GameEngine.getChar();
			
			String info = "消耗圣水晶，对选定属性进行雕琢。添加炼化石可提升强度，炼化石品质越高，属性提升越明显。";
	        g.setColor(0);
	        int line = Tools.DrawTextWarp(g, info, linex, liney, linew, 0, Tools.GAP_32);
	        MainCanvas.drawLines(g, 14923881, line, linex, liney+linesub, linew, Tools.GAP_32);
	        
	        Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
	        ge.drawHotKeySingle( g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goEShopBtnX, Tools.goEShopBtnY );
			
			int dx = Tools.noteBarX3;
			int dy = Tools.noteBarY;
			ge.drawNoteBar(g, dx,dy, "饰品属性", 20);
			dy += Tools.GAP_32;
			dy+=Tools.SUB_CHAR;
			//绘制装备预加属性		
			
			g.setColor(0);
			// Before an attribute is chosen, only the background, slots and icons are drawn.
			if (m_value >= 0){				
				PItem pi = r.getPack(m_input[0]);
				if (pi != null){					
				    // Indices past m_nattr address violet attributes, as in drawRefine.
				    if( m_value < pi.m_nattr )
				    {
	                    if (Const.isGreen(pi.m_attr[m_value].type))
	                        g.setColor(49170);
	                    else
	                        g.setColor(3113715);
	                    info = Const.AddAttrName[pi.m_attr[m_value].type - 1] + "+" + pi.m_attr[m_value].value;
				    }
				    else
				    {
                        g.setColor(9699539);
                        info = Const.AddAttrName[pi.m_violetAttr[m_value-pi.m_nattr].type - 1] + "+" + pi.m_violetAttr[m_value - pi.m_nattr].value;
				    }
					g.drawString(info, dx, dy, 20);
				}
			}
			
			dx = itemx;
			dy = itemy;
			
			// Three cells: target, material and extra material.
			for (int i = 0; i < 3; i++){
				
				ItemsGrid.drawItemBack(g, dx, dy);
				if (i == cursel)
					ItemsGrid.drawItemBack2(g, dx, dy);
				
				
				PItem pi = null;
				if (m_input[i] >= 0)
					pi = r.getPack(m_input[i]);
				
				if (pi != null){
					
					if( pi.m_image == null )
					{
						if( pi.m_item == null )
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						
						pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
					}
					if (pi.m_image != null)
						ItemsGrid.drawItemImg(g, pi.m_image,
								ItemsGrid.itemOffX + dx, ItemsGrid.itemOffY + dy, 20);
					
					if( m_num[i] > 1 )
					{
						int offx = m_num[i]>9? 18 :12;
						GameEngine.drawDigit3(g, 0, ItemsGrid.itembackW+dx-offx, ItemsGrid.itembackW+dy-12, m_num[i]);
					}
					
					if( pi.m_item.m_type > 9 )
						if( pi.m_id == 611 )
							info = pi.m_level+"级"+pi.m_item.m_name;
						else
							info =pi.m_item.m_name ;
					else
						info = "+"+pi.m_ulevel+pi.m_item.m_name;
					g.setColor(0);
					g.drawString(info, dx + 18 * 4 , dy +21, 20);
				}
				else{
					g.setColor(11184810);
					if (i == 1)
						g.drawString("添加圣水晶", dx + 18 * 4 , dy +21, 20);
					else if (i == 2)
						g.drawString("添加炼化石", dx + 18 * 4 , dy +21, 20);
				}
				
				dy += itemgapY;
			}
			
			// As in refine mode, the tip is hidden while the picker (state 2) is open.
			if (state == 0)
				drawAttr(g);
			if (state == 2)
				m_pack.draw(g);
			else if (m_showtip)
				drawTip(g);
		}
	    
	    /**
	     * Returns true only when idx is a main attribute whose value is strictly above
	     * Const.AttrMaxVal for its type. Violet indices (idx at or past m_nattr) always give
	     * false.
	     */
	    public boolean isTianduanAttr(int idx)
	    {
	        boolean ret = false;
            PItem pi = GameEngine.getChar().getPack(m_input[0]);
            // Guards the m_attr lookup so violet indices fall through to false.
            if( idx<pi.m_nattr )
            {
                int val = pi.m_attr[idx].value;
                // The limit table is indexed by type - 1, like AddAttrName. With a limit of 100, a
                // value of 120 gives true and exactly 100 gives false.
                if( val > Const.AttrMaxVal[pi.m_attr[idx].type-1])
                    ret = true;
            }
	        
	        return ret;
	    }
	    
	    /**
	     * Applies the same over-limit test to every green main attribute, returning true at the
	     * first hit. It gives false when the item's details are not loaded yet.
	     */
	    public boolean isTianduanGreenAttr()
	    {
	        boolean ret = false;
	        PItem pi = GameEngine.getChar().getPack(m_input[0]);
	        // Before details load, no attribute is examined.
	        if( pi.isQuery() )
            {
                for(int i=0;i<pi.m_nattr;i++)
                {
                    if (Const.isGreen(pi.m_attr[i].type))
                    {
                        int val = pi.m_attr[i].value;
                        if( val > Const.AttrMaxVal[pi.m_attr[i].type-1])
                            return true;
                    }
                }
            }

	        return ret;
	    }
	    
		/**
		 * Carve input, shaped like handleRefine: tip first, then attribute choice, editing and the
		 * picker. It sends m_value unchanged since there is no type 22 remapping.
		 */
		private boolean handleCarve(){
			if (m_showtip) {
				KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2 || kr.key == 1 )
					m_showtip = false;
				
				return false;
			}
			
			// Any attribute line not flagged by isTianduanAttr can be picked, violet ones
			// included.
			if (state == 0){
				KeyResult kr = this.mbSelectAttr.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2){
					
				    if( isTianduanAttr(kr.value) )
				    {
				        ge.addScrollTip("天锻属性不能雕琢！");
				    }
				    else
				    {
	                    m_value = kr.value;
	                    state = 1;
				    }
				}
				else if (kr.key == 1)
					return true;
			}
			else if (state == 1){
			    // In editing, the hint is modal first.
			    if(m_showHint)
                {
                    if( Hint.getIns().handle() )
                    {
                        m_showHint = false;
                    }
                    return false;
                }
                
                int EShopW = 0;
                if ( MainCanvas.MOBILE_SCREEN == 0)
                    EShopW = 55;
                else if ( MainCanvas.MOBILE_SCREEN == 1)
                    EShopW = 35;
                
                if( ge.SetPointKeyPos(Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false) )
                {
                    ge.reqEnterEShop();
                    ge.setEShop_Tab(2);
                    int curIdx = m_input[0];
                    ge.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
                    ge.setBack2Eqd_AttIdx(m_value);
                    // Records m_value with the target and return type 3, so both can be restored
                    // when the shop closes.
                    ge.setBack2Eqd_Type(3);
                    
                    return true;
                }
                else if( ge.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
                {
                    m_showHint = true;
                    Hint.getIns().setHint(7);
                    return false;
                }
                
                
				boolean gonext = false;
				int i;
				// Taps select or reopen one of the three slots.
				for(i=0;i<3;i++)
				{
					if( ge.SetPointKeyPos(itemx, itemy+itemgapY*i,ItemsGrid.itembackW, ItemsGrid.itembackH, false))
					{
						if(cursel!=i)
							cursel=i;
						else
							gonext=true;
					}				    
				}
				
				// Keys step through 0..2.
				if (ge.press(4096)){
					if (cursel > 0)
						cursel--;
				}
				
				else if (ge.press(32768)){
					if (cursel < 2)
						cursel++;
				}
				
				else if(ge.press(131072))
	            {
	                // Needs an unlocked material in slot 1. The extra slot and its count go along
	                // as they stand.
	                if( GameEngine.getChar().getPack(m_input[1]) != null)
	                {
	                	if( GameEngine.getChar().getPack(m_input[1]).m_locked )
                        {
                            setTip("圣水晶已加锁！");
                        }
                        else
                        {
                            ge.reqCarveOrnament(m_input[0],this.m_value, m_input[1], m_input[2], m_num[2]);
                        }
	                }
	                else
	                {
	                    setTip("圣水晶已用完，请添加或进入商城购买。");
	                }
	            }
				
				else if(gonext || ge.press(65536)){
					// The target picker sets m_goStateZero, as in refine mode.
					if (cursel == 0){
						m_pack = new Backpack(ge, 1);
						m_pack.setLimit(13, 7);
						state = 2;
						m_goStateZero = true;
					}
					else if (cursel == 1){
					    if( GameEngine.getChar().getPack(m_input[1]) == null )
	                    {
	                        m_pack = new Backpack(ge,1 );
	                        m_pack.setLimit(612, 5);
	                        state = 2;
	                    }
	                }
					else if (cursel == 2){
						m_pack = new Backpack(ge, 1);
						m_pack.setLimit(611,1);
						state = 2;
					}
				}
				
				else if( ge.press(262144)){
					return true;
				}
			}
			else if (state == 2){
				// This check lacks the getCurPackMaxIdx bound used in refine mode; the rest of the
				// completion logic is the same.
				if (m_pack.handle()){
					int sel = m_pack.getCursel();
					if (sel >= 0 && GameEngine.getChar().getPack(sel) != null){
					    
					    // A changed target resets m_value, rebuilds the chooser and returns to
					    // state 0. An unchanged target returns to editing.
					    if( this.m_goStateZero )
                        {
                            if( this.m_input[cursel] != sel )
                            {
                                this.m_value = 0;
                                m_input[cursel] = (byte)sel;
                                m_num[cursel] = (byte)m_pack.getCurNum();                               
                                
                                this.init(this.m_type);
                                this.state = 0;
                            }
                            else
                                this.state = 1;
                            
                            m_goStateZero = false;
                        }
                        else
                        {
                            m_input[cursel] = (byte)sel;
                            m_num[cursel] = (byte)m_pack.getCurNum();                               

                            this.state = 1;
                        }
					}
					else
					{
						// A cancelled or invalid pick returns to editing and clears the
						// target-change flag.
						state = 1;
						m_goStateZero = false;
					}
				}
			}
			
			return false;
		}
	
	
	/**
	 * Header callback for the chooser. In modes 4, 6 and 7 it draws the target's image and
	 * class-colored name and returns 40 as the height used, even when slot 0 is empty; other modes
	 * draw nothing and return 0.
	 */
	@Override
	public int drawNoticeContenct( Graphics g, int startX, int startY )
	{
		int res = 0;
		if (m_type == 4 || m_type == 6 || m_type == 7 ){
			Role r = GameEngine.getChar();
			PItem pi = r.getPack( m_input[0] );
			if( pi != null )
			{
				if( pi.m_image == null )
				{
					if( pi.m_item == null )
						pi.m_item = ItemManager.getInstance().getItem( pi.getID() );
					
					pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
				}
				if (pi.m_image != null)
					ItemsGrid.drawItemImg(g, pi.m_image, 
							startX + 10,
							startY + 5 , 
							20);
				
				// setClassColor sets the drawing color and returns a prefix put in front of the
				// item name.
				String s = pi.setClassColor(g);
				g.drawString( s + pi.m_item.m_name, 
						  startX + 40,
						  startY + 10 ,
						  20);
			}
			res = 40;
		}
		
		return res;
	}

	/**
	 * Paints one chooser line from the target's attributes and returns 0 in every case. Modes 4
	 * and 6 show attribute values; mode 7 shows hole states.
	 */
	@Override
	public int drawNoticeChoiceExtra( Graphics g,int lineIndex, int startX, int startY )
	{
		int res = 0;
		// In modes 4 and 6, lineIndex follows the order of init's entries: main attributes first,
		// then violet ones.
		if (m_type == 4 || m_type == 6)
		{
			Role r = GameEngine.getChar();
			PItem pi = r.getPack( m_input[0] );
			
			int dx = startX + 10;
			int dy = startY;
			if( pi != null )
			{
			  String s;
                // Empty entries of type 22 items are greyed and labelled as not refinable,
                // matching the type 0 rejection in handleRefine.
                if( pi.m_type == 22 && pi.m_attr[lineIndex].type==0 )
                {
                    g.setColor(0xa0a0a0);
                    s = "未镶嵌[不可升华]";
                }
                else
                {
                    // Main attributes are colored in order of precedence: over-limit (grey, same
                    // as empty slots), green type, otherwise the default.
                    if( lineIndex < pi.m_nattr )
                    {
                        if (isTianduanAttr(lineIndex))
                            g.setColor(11184810);
                        else if (Const.isGreen(pi.m_attr[lineIndex].type))
                            g.setColor(49170);
                        else
                            g.setColor(3113715);
                        
                        s = Const.AddAttrName[pi.m_attr[lineIndex].type - 1] + ":" + pi.m_attr[lineIndex].value;
                    }
                    else
                    {
                        // Violet lines use their own color, with lineIndex - m_nattr as the violet
                        // index.
                        g.setColor(9699539);
                        s = Const.AddAttrName[pi.m_violetAttr[lineIndex-pi.m_nattr].type-1]+":"+pi.m_violetAttr[lineIndex-pi.m_nattr].value;
                    }
                }
                g.drawString(s, dx, dy, 20);
			}
		}
		else if (m_type == 7)
		{
            // Pet mode reads the target without a null check, so slot 0 must be filled while this
            // chooser is shown.
            Role r = GameEngine.getChar();
            PItem pi = r.getPack( m_input[0] );
            
            int dx = startX + 10;
            int dy = startY;
            
            // The color shows the hole's group, by the same greennum/bluenum bounds that
            // handlePetSetting uses to map holes.
            if(lineIndex < pi.m_greennum)
                g.setColor(0x00ff00);
            else if( lineIndex < (pi.m_greennum + pi.m_bluenum))
                g.setColor(0x0000ff);
            else
                g.setColor(0x555555);
            
            // An empty hole names the gem it takes; a filled hole shows its attribute name and
            // value.
            if( pi.m_attr[lineIndex].type == 0 )
            {
                if( lineIndex < pi.m_greennum )
                    g.drawString("可镶嵌祖母绿", dx, dy, 20);
                else if( lineIndex < pi.m_greennum + pi.m_bluenum )
                    g.drawString("可镶嵌海蓝宝", dx, dy, 20);
                else
                    g.drawString("可镶嵌月光石", dx, dy, 20);
            }
            else
                g.drawString("已镶嵌："+Const.AddAttrName[pi.m_attr[lineIndex].type-1]+"+"+pi.m_attr[lineIndex].value, dx, dy, 20);
		}
		
		// The return value is 0 on every path.
		return res;
	}

}
