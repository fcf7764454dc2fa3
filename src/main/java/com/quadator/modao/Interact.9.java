package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

public class Interact implements NoticeBoardImpl, InputBoardImpl,
		ListLineImpl, AnchorImpl {
	/**
	 * m_state means something different in each handler that ctype selects. m_input holds backpack
	 * slot indices, and a negative entry counts as empty.
	 */
	NoticeBoard interBox;
	private int ctype;

	public int m_state;
	public int cursel;

	private int m_page;
	private boolean m_showtip;
	
	/**
	 * Five entries cover the largest index written, which is cursel + 1 = 4 during artifact
	 * upgrade.
	 */
	private int[] m_input = new int[5];
	static int boxStartX1 = 181; // 第一个box的开始x坐标
	static int boxStartX3 = 161;
	static int boxGapX3 = 100;
	static int boxGapy = 70;
	
	static int boxStartY = 233; // 第一个box的开始y坐标
	static int boxInputItemStartY = 280;
	static int boxTxtWarpWidth = 420;
	static int citemY = 150;
	
	private Backpack m_backpack;
	private GameEngine ge;
	
	private GObject m_rank[];
	private SuperListBox lineRank, lineWeddingList ;  
	private int m_nrank, m_nbank;
	private SuperListBox lineHunting;

	public boolean m_showHint;
	private int showfrom;

	private void handleShenqiShengjie() {
		if (m_state == 1) {
			ge.SetIngameMenuSKpos();
			if (m_showHint == true) {
				if (Hint.getIns().handle())
					m_showHint = false;
			}

			else {
				boolean gonext = false;
		        if (ge.press(65536)
						|| ge.SetPointKeyPos(boxStartX1,boxInputItemStartY,ItemsGrid.itembackW,ItemsGrid.itembackH,false))
		            gonext = true;
		        if(gonext) {
		            if(m_backpack == null)
		                m_backpack = new Backpack(ge, 1);
		            m_backpack.setInput(0);
		            m_state = 2;
		        }else {
		            Role r = GameEngine.getChar();
		            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		            switch(kr.key) {
		            case 2: {
					// This only runs once an artifact is chosen. The first two material slots are
					// filled with the first unlocked bag slot holding item 2299 or 2301 that lies
					// below getCurPackMaxIdx(), or with -1 if there is none.
					if (m_input[0] >= 0) {
						int target = GameEngine.getChar().findPack(2299);
						if (target != -1 && r.getPack(target).m_locked == false && target < r.getCurPackMaxIdx())
							m_input[1] = target;
						else
							m_input[1] = -1;

						target = GameEngine.getChar().findPack(2301);
						if (target != -1 && r.getPack(target).m_locked == false && target < r.getCurPackMaxIdx())
							m_input[2] = target;
						else
							m_input[2] = -1;
						
						// Slots are numbered 0 to 2, so 3 leaves no material slot highlighted.
						cursel = 3;
						ge.reqQueryRate(1, m_input[0], m_input[3]);
						m_state = 3;
					}
		            	}
		                break;
		            case 1:
		                ge.reqInteract(0);
		                break;
		            }
		        }
		        
		        // A tap on the 55×55 hint icon shows hint 11. While the hint is up, it takes all
		        // input and the board is skipped.
		        if (ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55,
		                55, false)) {
		            m_showHint = true;
		            Hint.getIns().setHint(11);
		        }
	         
			}
		}
		else if(m_state == 2) { //弹出背包
            Role r = GameEngine.getChar();
            if(m_backpack.handle()) {
                int sel = m_backpack.getCursel();
                // Slots at or beyond getCurPackMaxIdx() are refused and the backpack stays open. A
                // negative selection returns to the board with m_input unchanged.
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if (pi != null) {
                            // Items that are not artifacts are refused without leaving state 2, so
                            // the player can pick again.
                            if (!pi.m_isShenqi)
                            {
                        		m_backpack.setActTip("请选择神器进行铸造！");
                            	return;
                            }
                            
                            m_input[0] = sel;
                            // Item details are fetched only once per item.
                            if(!pi.isQuery())
                                ge.reqInfoPack(sel);
                        }
                    }
                    m_state = 1;
                }
            }
        }else if(m_state == 3){
        	// The three material slots sit three cell widths apart, so the row spans seven cells
        	// and is centred in the 420-wide text area. With itembackW = 60 this gives dx = 181 +
        	// 210 - 210 = 181, so the slots start at x 181, 361 and 541.
        	int dx = boxStartX1 + boxTxtWarpWidth / 2 - ItemsGrid.getIns().itembackW * 7 / 2;
        	int dy = citemY + ItemsGrid.getIns().itembackW * 3 / 2;

        	boolean gonext = false;
        	for (int k = 0; k < 3; k++)
        	{
        		if (ge.SetPointKeyPos(dx + k * ItemsGrid.getIns().itembackW * 3, dy, ItemsGrid.getIns().itembackW,
        				ItemsGrid.getIns().itembackH, false))
        		{
        			// The first tap on a slot selects it. A second tap on the same slot opens the
        			// backpack.
        			if (cursel != k)
        				cursel = k;
        			else
        				gonext = true;
        		}
        	}
			
    		if (gonext == true || ge.press(65536))
            {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                
                m_backpack.setInput(0);
                // Each slot accepts only its own item id: slot 0 takes 2299, slot 1 takes 2301,
                // and any other cursel takes 2300.
                if (cursel == 0)
                	m_backpack.setLimit(2299, 16);
                else if (cursel == 1)
                	m_backpack.setLimit(2301, 15);
                else
                	m_backpack.setLimit(2300, 14);
                m_state = 4;
                return;
            }
    		
		    KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		    if (kr.key == 2)
		    {
		    	// This sends the artifact plus three materials, four entries in all. Empty slots
		    	// stay at -1.
		    	ge.reqInteract(1, m_input, 4);
		    	return;
		    }
		        
		    if (kr.key == 1)
		    {
		    	ge.reqInteract(0);
		    	return;
		    }
		    
        }else if(m_state == 4){
        	 Role r = GameEngine.getChar();
             if(m_backpack.handle()) {
                 int sel = m_backpack.getCursel();
                 if(sel >= r.getCurPackMaxIdx()) {
                     m_backpack.setActTip("该行囊格不能操作！");
                 } else {
                     if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                         PItem pi = GameEngine.getChar().getPack(sel);
                         if(pi != null) {
                             // Index 0 holds the artifact, so material slot k is stored at
                             // m_input[k + 1].
                             m_input[cursel + 1] = sel;
                             // Only the third material (m_input[3]) changes the rate query, which
                             // depends on m_input[0] and m_input[3].
                             if (cursel == 2)
                             	ge.reqQueryRate(1, m_input[0], m_input[3]);
                             if(!pi.isQuery())
                                 ge.reqInfoPack(sel);
                         }
                     }
                     m_state = 3;
                 }
             }
        	
        }
		    else if (m_state == 5){
		    // State 5 only reacts while the tip is shown. Confirm and cancel both rebuild the
		    // board and return to the material slots.
		    if (m_showtip)
        {
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
            	m_showtip = false;
            	
            	interBox.init("神器升级", null, null, this);
            	m_state = 3;
                break;
            case 1:
            	m_showtip = false;
            	
            	interBox.init("神器升级", null, null, this);
            	m_state = 3;
                break;
            }
        }
		    }
		
	}
	
	private void handleSplitAttr()
    {
    	// A pending tip takes priority over every state. Either key closes the whole interaction.
    	if (m_showtip)
        {
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
            	m_showtip = false;
            	ge.reqInteract(0);
                break;
            case 1:
            	m_showtip = false;
            	ge.reqInteract(0);
                break;
            }
        }
        else if (m_state == 1)
        {
            ge.SetIngameMenuSKpos();
            boolean gonext = false;
            if (ge.press(65536)
            		|| ge.SetPointKeyPos(boxStartX1,boxStartY,ItemsGrid.itembackW,ItemsGrid.itembackH,false))
                gonext = true;
            if(gonext) {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                
                m_backpack.setInput(0);
                m_state = 2;
                return;
            }
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
                // Splitting needs an item. Without one, only a tip is shown and the state stays at
                // 1.
                if (m_input[0] >= 0) {
                    m_state = 3;
                    PItem pi = GameEngine.getChar().getPack(m_input[0]);
                    int num = pi.m_nattr;
                    // There is one choice for each attribute on the chosen item.
                    String[] choices = new String[num];
                    interBox.init("选择属性", choices, null, this);
                }
                else {
                    SetTip("拆分前请选择要拆分的装备！");
                }
                break;
            case 1:
            	ge.reqInteract(0);
                break;
            }
            
        }
        else if(m_state == 2) { //弹出背包
            Role r = GameEngine.getChar();
            if(m_backpack.handle()) {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if(pi != null) {
                            m_input[cursel] = sel;
                            if(!pi.isQuery())
                                ge.reqInfoPack(sel);
                        }
                    }
                    m_state = 1;
                }
            }
        }
        else if(m_state == 3) { //选择属性
            handleSelAttr();
        }
    }
	
	private void handleAttachAttr()
    {
		if (m_state == 1)
        {
            ge.SetIngameMenuSKpos();
            boolean gonext = false;
            for (int i=0;i<2;i++)
            {
                // The two boxes are stacked 70 pixels apart.
                if (ge.SetPointKeyPos(boxStartX1,
                		boxStartY + i*70, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
                    if(cursel != i)
                    	cursel = i;
                    else
                        gonext = true;
                }
            }

            if(gonext || ge.press(65536))
            {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                
                m_backpack.setInput(0);
                m_state = 2;
                return;
            }
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch (kr.key)
            {
	        	case 2: {
	                // Only the filled slots are packed to the front. For example, m_input {-1, 5}
	                // sends {5} with count 1.
	                int[] tmp = new int[2];
	                int count = 0;
	                for (int i=0;i<2;i++) {
	                    if(m_input[i] >= 0) {
	                        tmp[count] = m_input[i];
	                        count++;
	                    }
	                }
	                ge.reqInteract(1, tmp, count);
	                return;
	            }
	                
	            case 1: {
	                ge.reqInteract(0);
	                return;
	            }
	            case 3:
	                if(cursel > 0)
	                	cursel--;
	                return;
	            case 4: {
	                if(cursel < 2)
	                	cursel++;
	                return;
	                }
            }
        }
        else if(m_state == 2) { //弹出背包
        	Role r = GameEngine.getChar();
            if (m_backpack.handle())
            {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if(pi != null) {
                            m_input[cursel] = sel;
                            if(!pi.isQuery())
                                ge.reqInfoPack(sel);
                        }
                    }
                    m_state = 1;
                }
            }
        }
    }

	/**
	 * Types 7 and 11 share one handler, as do 8 and 9. Any ctype not listed here does nothing.
	 */
	private void handleDoItem() {
		if (ctype == 1)
			handleBCIdent();
		else if (ctype == 2)
			handleALTrans();
		else if (ctype == 3)
			handleLianhua();
		else if (ctype == 4)
			handleRepair();
		else if (ctype == 5)
			handleBlueEquip();
		else if (ctype == 6)
			handleBlueCrystal();
		else if (ctype == 12)
			handleShenqiZhuzao();
		else if (ctype == 7 || ctype == 11)
			handleSplitAttr();
		else if (ctype == 8 || ctype == 9)
			handleAttachAttr();
		else if (ctype == 10)
			handleBlueSynth();
		else if (ctype == 14)
			handleShenqiShengjie();
	}
	
	private void handleBlueSynth()
    {
        if(m_state == 1) {
            ge.SetIngameMenuSKpos();
            boolean gonext = false;
            for (int i=0;i<3;i++)
            {
                // There are three boxes in a row, at x 161, 261 and 361.
                if (ge.SetPointKeyPos(boxStartX3 + boxGapX3 * i,
                        boxStartY, ItemsGrid.itembackW, ItemsGrid.itembackH, false))
                {
                    if(cursel != i)
                        cursel = i;
                    else
                        gonext = true;
                }
            }

            if(gonext || ge.press(65536)) //press to get item out
            {
                if(m_backpack == null)
                    m_backpack = new Backpack(ge, 1);
                m_backpack.setInput(0);
                m_state = 2;
                return;
            }

            KeyResult result = interBox.keyPressed(MainCanvas.getIns().m_key_push);
            switch (result.key)
            {
	            case 2:	//do
	                ge.reqInteract(1, m_input, 3);
	                return;
	            case 1:   // no
	                ge.reqInteract(0);
	                return;
	            case 6:
	                if (cursel > 0)
	                {
	                    --cursel;
	                }
	                return;
	            case 7:
	                if (cursel < 2)
	                {
	                    ++cursel;
	                }
	                return;
            }
        } else if(m_state == 2) { //弹出背包
            Role r = GameEngine.getChar();
            if(m_backpack.handle()) {
                int sel = m_backpack.getCursel();
                if(sel >= r.getCurPackMaxIdx()) {
                    m_backpack.setActTip("该行囊格不能操作！");
                } else {
                    if(sel >= 0 && sel < r.getCurPackMaxIdx()) {
                        PItem pi = GameEngine.getChar().getPack(sel);
                        if(pi != null) {
                            // Unlike the other handlers, this pick sends no item info request.
                            m_input[cursel] = sel;
                        }
                    }

                    m_state = 1;
                }
            }
        }
    }
	
	private void handleCItem() {
		ge.SetIngameMenuSKpos();
		boolean gonext = false;
		// Only three rows are shown, starting at showfrom, but cursel stores the absolute index i.
		// For example, showfrom 4 and i 5 draws at y = 150 + 70 = 220.
		for (int i = showfrom; i < showfrom + 3; i++) {
			if (ge.SetPointKeyPos(boxStartX1, citemY + (i - showfrom)
					* boxGapy, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
				if (cursel != i) {
					Tools.print("interact handleCItem ---cursel  = " + cursel);

					cursel = i;
				} else
					gonext = true;
				// Only the first row that was hit is taken.
				break;
			}

		}

		if (gonext || ge.press(65536)) {
			Tools.print("interact handleCItem 2---");

			ge.reqInteract(1, cursel);
			return;
		}

		KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
		
		if (kr.key == 2) {
			Tools.print("interact handleCItem 1---");

			ge.reqInteract(1, cursel);
		} else if (kr.key == 1) {
			ge.reqInteract(0);
		}
		else {
			// The scroll bar is read only when the board gave neither confirm nor cancel. Keys 3,
			// 4 and 11 all take the new top row from kr.value.
			kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 3) {
				showfrom = kr.value;
			} else if (kr.key == 4) {
				showfrom = kr.value;
			} else if (kr.key == 11) {
				showfrom = kr.value;
			}

		}
	}

	private void handleCMaterial() {
		if (m_state == 0) {
			ge.SetIngameMenuSKpos();
			// The material box accepts a tap only when m_nbank is 4. The key with code 65536 opens
			// the backpack in every case.
			if ((m_nbank == 4 && ge.SetPointKeyPos(boxStartX3 + boxGapX3 * 2, citemY,
					ItemsGrid.itembackW, ItemsGrid.itembackH, false))
					|| ge.press(65536))
			{
				if (m_backpack == null)
					m_backpack = new Backpack(ge, 1);
				m_backpack.setInput(0);
				m_state = 1;
				return;
			}
			KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				ge.reqInteract(1, m_input[0]);
				return;
			} else if (kr.key == 1) {
				ge.reqInteract(0);
				return;
			}
		} else if (m_state == 1) // 弹出背包
		{
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							m_input[0] = sel;
							if (!pi.isQuery())
								ge.reqInfoPack(sel);
						}
					}

					// Here the board is state 0 and the backpack is state 1, unlike the other
					// handlers.
					m_state = 0;
				}
			}
		}
	}

	private void handleRank()
    {
        ge.SetMenuSKPos();
        if(m_state == 0) { //0准备和列表		
            if(lineRank != null) {
                KeyResult kr = lineRank.keyPressed(MainCanvas.getIns().m_key_push);
                switch(kr.key) {
                case 2:
                    PopupList.getIns().init(0, 0, new String[]{ "查看玩家" }, true);
                    m_state = 1;
                    break;
                case 1:
                	ge.reqInteract(0);
                    break;
                }
            } else {
                // With no list built, either of these two keys closes the interaction.
                if(ge.press(131072) || ge.press(262144))
                	ge.reqInteract(0);
            }
        } else
            if(m_state == 1) { //弹出下拉菜单
            KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:	// 1 查看玩家
                // Details are shown for the ranking entry that currently has focus in the list.
                ge.reqPlayerDetail(3, m_rank[lineRank.getFocus()].id);
                m_state = 2;
                break;
            case 1:
            	m_state = 0;
                break;
            }
        }else if(m_state == 2) {
        	Tools.print("----- Player Detail");
        	// Stay in the detail view until PlayerInfo reports it is done.
        	if(PlayerInfo.getIns(ge).handle())
                m_state = 0;
        }
    }

	private void handleWeddinglist() {
        ge.SetMenuSKPos();
        if(lineWeddingList != null) {
            KeyResult kr = lineWeddingList.keyPressed(MainCanvas.getIns().m_key_push);
            switch(kr.key) {
            case 2:
            	// An empty list makes confirm close the interaction. Otherwise the entry at
            	// kr.value is sent.
            	if (m_nrank != 0) 
            	ge.reqInteract(1, m_rank[kr.value].id);
            	else
            		ge.reqInteract(0);
            	break;
            case 1:
            	
            	ge.reqInteract(0);
                break;
            }    
        } else if(ge.press(131072) || ge.press(262144)) {
        	ge.reqInteract(0);
        }
    }
	
    private void handleHunting() {
        ge.SetMenuSKPos();
        if (m_state == 1) {
            KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            //1查看详情
            if (kr.key == 2 ) {

            	// Popup entry 0 opens the details board. Any other entry claims the task directly.
            	if (kr.value == 0)
                {
                    m_state = 2;
                    // This local shadows the field cursel, which is left unchanged.
                    int cursel = lineHunting.getFocus();
                    StringBuffer sb = new StringBuffer();
                    sb.append("目标: " + m_rank[cursel].strv); sb.append('|');
                    sb.append("等级: " + m_rank[cursel].value); sb.append('|');
                    sb.append("状态: " + (m_rank[cursel].value2 == 1 ? "在线" : "离线")); sb.append('|');
                    sb.append("任务状态:" + (m_rank[cursel].state == 1 ? "已领" : "未领" )); sb.append('|');
                   
                        // value4 is counted in minutes. For example, 1500 gives 1500/60 = 25
                        // hours, which is 1 day, 1 hour and 0 minutes.
                        int day = m_rank[cursel].value4 / 60 / 24;
                        int hour = (int)((m_rank[cursel].value4 / 60) % 24);
        			    int min = (int)(m_rank[cursel].value4 % 60);
                        sb.append("失效时间:" + day+"天"+hour+"小时"+min+"分"); sb.append('|');
                  
                    sb.append("赏金: " + m_rank[cursel].value3); sb.append('|');
                    interBox.init("通缉令", null, new String[] { "领取", "取消" },
                    		sb.toString(), null);
                    
                }else 
                {
                    int cursel = lineHunting.getFocus();

                    ge.reqInteract(1, m_rank[cursel].id);
                    m_state = 0;
                }

            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 2) {
            KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);

            switch (kr.key) {
            case 2:
                int cursel = lineHunting.getFocus();

                ge.reqInteract(1, m_rank[cursel].id);
                m_state = 0;
                return;
            case 1:
                m_state = 0;
                break;
            }
        } else if (m_state == 0) {
            // sort tabs: state, level, bounty
            for (int i = 0; i < 3; i++) {
                // There are three tabs 71 pixels apart, with tops at y 70, 141 and 212.
                if (ge.SetPointKeyPos(19, i * 71 + 70,
                        91, 47, false)) {
                    // Lists are re-sorted only when the tab actually changes, and focus is then
                    // reset to the first entry.
                    if (m_page != i) {
                        m_page = i;
                        if (i == 0) {
                            sortHuntingstate();
                        }
                        else if (i == 1) {
                            sortHuntinglevel();
                        }
                        else if (i == 2) {
                            sortHuntingmoney();
                        }
                        lineHunting.setIndex(0);
                    }

                }
            }

            if (lineHunting != null) {
                KeyResult kr = lineHunting.keyPressed(MainCanvas.getIns().m_key_push);
                switch (kr.key) {
                case 2:
                	// If key code 131072 is held while confirming, the task is claimed at once and
                	// the popup is skipped.
                	if (ge.press(131072)) {
                		ge.reqInteract(1, m_rank[kr.value].id);
                	return;
                }
                    
                    // An empty list makes confirm close the interaction instead of opening the
                    // popup.
                    if (m_nrank != 0) {
                        m_state = 1;

                        int sx = 350,
                        sy = lineHunting.getCurDraw()*Tools.GAP_32+90;
                         String strs[] = { "查看详情", "领取任务" };
                        PopupList.getIns().init(sx, sy, strs, true);
                    }
                    else
                    {
                        ge.reqInteract(0);
                        return;
                    }
                    break;
                case 1:
                    ge.reqInteract(0);
                    break;
                }
            }
        }
    }
}
