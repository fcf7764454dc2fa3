/*
 * Drives a prize-wheel screen. recv decodes server packets into the charge total, score, wheel
 * level, 72 prize slots and 8-cell wheel state. handle runs each tick to advance a spin or react
 * to pointer hits, and draw renders whatever state those two left. A spin starts when handle sends
 * a start request. The op 2 reply then sets the landing cell and total step count, handle advances
 * m_curStep until it reaches m_totalStep, and calculateData marks the cell taken, recomputes the
 * refresh cost and posts the stored prize message.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RotaryTable{
    private Image m_imgBg;
	private int m_bgPosX;
	private int m_bgPosY;
	private Image m_imgDigit1;
	private Image m_imgDigit2;
	private Image m_imgRefresh;
	private Image m_imgWheelLv;
	private int   m_curChargedAmt;     //充值总额
	private int   m_leftScore;         //积分余额
	private int   m_scoreRate;         //购买倍率
	private int   m_curLevel;          //0表示未开通大转盘
	private int   m_curStep;           //旋转步骤
	private int   m_totalStep;         //旋转到结束的总步骤，最后以此为准
	private int   m_rollCounter;
	private PItem[]  m_items;
	private int[]    m_itemNum;
	private boolean  m_isRolling;
	private boolean  m_isStartWaiting;
	private Image    m_imgStartRoll;
	private int[]    m_curWheelState;  //本层8宫格状态，-1表示被划掉，即已抽过
	private boolean  m_canRefresh;
	private int      m_curRollRes;//记录最新转到的8宫格某个位置
	private int      m_curCost;   //当前刷新的理论花费

	private Image    m_imgTotalBg;    //整个奖池大图
	private Image    m_imgSelected;   //查看大图内用来标记选择道具
	private Image    m_imgGeted;      

	private boolean  m_showFloat;   //是否显示当前选定道具的信息浮窗
	private boolean  m_showList;    //是否显示整个奖池列表
	private int      m_curSel;      //当前选定的道具，8宫格内或整体奖池中道具的index

	private int m_closePosX;
	private int m_closePosY;
	private int m_pointerPosX;
	private int m_pointerPosY;
	private int m_refreshPosX;
	private int m_refreshPosY;
	private int m_listPosX;
	private int m_listPosY;
	private int m_waitingCnt;

	private Animation  m_pointer;
	private GameEngine m_ge;
	private String     m_curRollMsg;    //本轮转到的道具msg

	public RotaryTable(GameEngine ge){
		m_ge = ge;
		init();
	}

	public void init(){
		m_imgBg          = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/tableBg.png");	
		m_imgStartRoll   = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/rollbtn.png");
		m_imgDigit1      = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/digit1.png");
		m_imgDigit2      = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/digit2.png");	
		m_imgRefresh     = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/refresh.png");	
		m_imgWheelLv     = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/wheelLv.png");
		m_imgTotalBg     = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/totalBg.png");
		Image tmp        = Tools.loadImageCommon("/res/pic/newUI/itemFlag.png");
		// Cuts the 48x48 cell at x 96 of the flag sheet to use as the selection marker.
		m_imgSelected    = Image.createImage(tmp, 96, 0, 48, 48, 0);	
		m_imgGeted       = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/geted.png");

		m_pointer = new Animation();
		m_pointer.init("poniterOwheel", "poniterOwheel");
		// Every hotspot is an offset from the background origin, so moving the background moves
		// all hit areas and drawn parts with it.
		m_bgPosX       = MainCanvas.CENTER_X-35;
		m_bgPosY       = MainCanvas.CENTER_Y+8;
		m_closePosX    = m_bgPosX+792;
		m_closePosY    = m_bgPosY+106;
		m_pointerPosX  = m_bgPosX+369;
		m_pointerPosY  = m_bgPosY+253;
		m_refreshPosX  = m_bgPosX+540;
		m_refreshPosY  = m_bgPosY+338;
		m_listPosX     = m_bgPosX+270;
		m_listPosY     = m_bgPosY+26;
		m_curWheelState= new int[8];
		// -1 means no pending spin result, so calculateData marks no cell until op 2 sets one.
		m_curRollRes   = -1;
	}

	/**
	 * Offsets of the 8 wheel cells from the background origin. Index i here matches
	 * m_curWheelState[i] and the pointer frame m_curStep % 8.
	 */
	private int[][] itemPos ={{348,122},{428,153},{458,232},{428,310},{348,342},{268,310},{238,232},{268,153}};
	/**
	 * Op 1 carries the full state, op 2 a spin result and op 3 a refresh outcome; any other op is
	 * read and ignored.
	 */
	public void recv(ReadStream rs){
		byte op = rs.decodeByte();
		if(op == 1){
			m_curChargedAmt = rs.decodeInt();
			m_scoreRate     = rs.decodeByte();
			m_leftScore     = rs.decodeInt();
			m_curLevel      = rs.decodeByte();
			// 72 slots hold 9 levels of 8 cells: level L uses indexes (L-1)*8 to (L-1)*8+7, which
			// is also row L-1 of the full list.
			m_items         = new PItem[72];
			m_itemNum       = new int   [72];
			for(int i=0;i<72;i++){
				int id     = rs.decodeShort();
				m_itemNum[i] = rs.decodeShort();
				m_items[i] = new PItem(id);
				m_items[i].m_level = rs.decodeByte();
				//get ImageManager pic id from id
				if(m_items[i].m_item == null){
					// The definition is looked up once per slot; its pic then selects the image,
					// which may stay null and is retried in draw.
					m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());				
				}
				if(m_items[i].m_image == null){
					m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
				}				
			}
			for(int i=0;i<8;i++){
				m_curWheelState[i] = rs.decodeByte();
			}
			// Recomputes the refresh flag and cost for the freshly received wheel state.
			calculateData();
		}else if(op == 2){
			m_curRollRes = rs.decodeByte();
			m_leftScore  = rs.decodeInt();
			int randx    = Tools.getRandom(2);//路程在3轮以上
			m_curStep    = 0;
			// Makes the pointer stop on the result cell after several full laps. With randx 1 and
			// result 3, the total is 8*7+3 = 59 steps, and 59 % 8 = 3.
			m_totalStep  = 8*(6+randx)+m_curRollRes;
			m_isRolling  = true;
			m_isStartWaiting = false;
			// Slot of the landing cell on the current level; for example, level 2 with result 5
			// gives (2-1)*8+5 = 13.
			int idx      = (m_curLevel-1)*8+m_curRollRes;
			PItem pi     = m_items[idx];
			if(pi.m_level > 0){
				// The message is only stored here; calculateData shows it once the spin has
				// stopped, so the prize is not revealed early.
				m_curRollMsg = "\u93ad\ue15e\u67a9\u93ae\u3128\u5e4f\u5bf0\u694b\u7d30"+(int)pi.m_level+"\u7efe\ufffd"+pi.m_item.m_name+"*"+m_itemNum[idx]+"\u951b\ufffd";
			}else{
				m_curRollMsg = "\u93ad\ue15e\u67a9\u93ae\u3128\u5e4f\u5bf0\u694b\u7d30"+pi.m_item.m_name+"*"+m_itemNum[idx]+"\u951b\ufffd";
			}
		}else if(op == 3){
			byte res = rs.decodeByte();
			if(res == 1){
				// On success the level and cell states are replaced, and calculateData then resets
				// the refresh flag and cost.
				m_curLevel   = rs.decodeByte();
				for(int i=0;i<8;i++){
					m_curWheelState[i] = rs.decodeByte();
				}			
				calculateData();
				m_ge.addScrollTip("\u9352\u950b\u67ca\u93b4\u612c\u59db\u951b\u5c83\u6d46\u9429\u6a3c\u74d1\u7efe\u0444\u5f41\u9357\u56f7\u7d12");
			}else{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}

		}
	}

	public void draw(Graphics g){
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);
		// The refresh sheet has two 38-pixel rows: the top row is drawn when refresh is allowed,
		// the lower row otherwise.
		Tools.drawImage(g, m_imgRefresh, 0, m_canRefresh?0:38, 112, 38, m_refreshPosX, m_refreshPosY);

		//draw digit-----------------------------
		int dx = m_bgPosX+612;
		int dy = m_bgPosY+158;
		JianLingItemsGrid.drawDigit(g, m_imgDigit2, 12, 18, dx, dy, m_curChargedAmt, 2, 0);
		dx = m_bgPosX+621;
		dy = m_bgPosY+212;
		JianLingItemsGrid.drawDigit(g, m_imgDigit2, 12, 18, dx, dy, m_scoreRate, 2, 0);
		dx = m_bgPosX+638;
		dy = m_bgPosY+286;
		if(m_curLevel>0){
			// Level badges are stacked 32 pixels apart, so row (level-1)*32 is drawn; level 0
			// shows no badge.
			Tools.drawImage(g, m_imgWheelLv, 0, (m_curLevel-1)*32, 72, 32, dx, dy);			
		}
		dx = m_bgPosX+724;
		dy = m_bgPosY+336;
		JianLingItemsGrid.drawDigit(g, m_imgDigit1, 10, 15, dx, dy, m_leftScore, 0, 0);
		dx = m_bgPosX+746;
		dy = m_bgPosY+356;
		// The cost is shown only while refresh is locked; once all cells are taken it shows 0.
		if(!m_canRefresh){
			JianLingItemsGrid.drawDigit(g, m_imgDigit1, 10, 15, dx, dy, m_curCost, 0, 0);
		}else{
			JianLingItemsGrid.drawDigit(g, m_imgDigit1, 10, 15, dx, dy, 0, 0, 0);
		}
		
		//font color
		int[]  FloatColor = new int[8];
		FloatColor[0] = 0xff0012;
		FloatColor[1] = 0xff8a00;
		FloatColor[2] = 0xff8a00;
		FloatColor[3] = 0xcc00ff;
		FloatColor[4] = 0xcc00ff;
		FloatColor[5] = 0xcc00ff;
		FloatColor[6] = 0xcc00ff;
		FloatColor[7] = 0xcc00ff;			
		//draw item in 8 grids-------------------
		if(m_items != null && m_curLevel > 0){
			int curIdx;
			for(int i=0;i<8;i++){
				curIdx = (m_curLevel-1)*8 + i;
				dx     = m_bgPosX + itemPos[i][0];
				dy     = m_bgPosY + itemPos[i][1];	
				if(m_items[curIdx] != null){
					if(m_items[curIdx].m_image == null){
						m_items[curIdx].m_image = ImageManager.getIns().getItemImage(m_items[curIdx].m_item.m_pic);
					}
					if (m_items[curIdx].m_image != null) {
						ItemsGridNew.drawItemImg(g, m_items[curIdx].m_image, dx + 10, dy + 10, 20);
					}
					if(m_itemNum[curIdx] > 0){
						GameEngine.drawPItemNum(g, dx-16, dy+28, m_itemNum[curIdx]);
					}
				}
			}
			// A second pass, so that taken marks and the info float draw over every item image.
			for(int i=0;i<8;i++){
				curIdx = (m_curLevel-1)*8 + i;
				dx     = m_bgPosX + itemPos[i][0];
				dy     = m_bgPosY + itemPos[i][1];	
				if(m_curWheelState[i] == -1){
					Tools.drawImage(g, m_imgGeted, dx, dy);
				}
				if(m_curSel ==i && m_showFloat && !m_showList){
	                GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[curIdx]);
	                boolean left = false;
	                // Cells 4 to 7 sit on the left half, so the float is flipped to the other side
	                // and shifted 14 pixels.
	                if(i > 3){
	                	left = true;
	                }
	                int     offX = 0;
	                if(left){
	                	offX = 14;
	                }
                    Tools.drawItemAttrSimple(g, sinfo.info, FloatColor[i], dx + 42+offX, dy, i > 3);	                
				}
			}
		}

		//draw pointer--------------------------
		if(m_pointer != null){
			// Frame k of the pointer animation points at cell k, so the displayed cell follows
			// m_curStep % 8.
			int curPointerIdx = m_curStep%8;
			m_pointer.DrawFrame(g, 0, curPointerIdx, m_pointerPosX, m_pointerPosY, 0);
		}
		// The start-button sheet holds two 86x86 frames: x 0 while rolling and x 86 when idle.
		Tools.drawImage(g, m_imgStartRoll, m_isRolling?0:86, 0, 86, 86, m_pointerPosX - 43, m_pointerPosY - 43);
		//draw total list bg---------------------------
		if(m_showList){
			NoticeBoard.drawAlpha(g);
			Tools.drawImage(g, m_imgTotalBg, m_listPosX, m_listPosY);
			dx = m_listPosX+64;       //start drawing item pos
			dy = m_listPosY+34;
			int idx;
			for(int i=0;i<9;i++){   //整个列表，9排，每排8个道具 
				for(int j=0;j<8;j++){// 0~7的j，右为正方向
					// Slots are laid out 42 pixels apart across and 44 down, with row i showing
					// level i+1.
					idx = i*8+j;
					if(idx == m_curSel){
						Tools.drawImage(g, m_imgSelected, dx-5+j*42, dy-5+i*44);
					}								
					if(m_items[idx] != null){
						if(m_items[idx].m_image == null){
							m_items[idx].m_image = ImageManager.getIns().getItemImage(m_items[idx].m_item.m_pic);
						}
						if (m_items[idx].m_image != null) {
							ItemsGridNew.drawItemImg(g, m_items[idx].m_image, dx + 8+j*42, dy + 8+i*44, 20);
						}
						if(m_itemNum[idx] > 0){
							GameEngine.drawPItemNum(g, dx-16+j*42, dy+28+i*44, m_itemNum[idx]);
						}
					}
				}
			}
			// Floats are drawn after all icons so that neighbouring icons do not cover them.
			for(int i=0;i<9;i++){   
				for(int j=0;j<8;j++){
					idx = i*8+j;
					if(idx == m_curSel && m_showFloat){
                        GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[idx]);
                        Tools.drawItemAttrSimple(g, sinfo.info, FloatColor[j], dx + 52+j*42, dy+i*44, true);
					}
				}
			}
		}
	}
	
	/**
	 * Marks the last landing cell as taken and counts the taken cells. Refresh is allowed only
	 * when all 8 are taken. Cost is (level + taken) * 10, so level 2 with 3 taken costs 50.
	 * Clearing m_curRollRes keeps a later call from marking the cell again, and the pending prize
	 * message is posted once, then dropped.
	 */
	private void calculateData(){
		if(m_curRollRes >= 0 && m_curRollRes < 8){
			m_curWheelState[m_curRollRes] = -1;
		}
		int cnt = 0;
		for(int i=0;i<8;i++){       //刷新本轮转盘状态  
			if(m_curWheelState[i] == -1){
				cnt++;
			}
		}
		m_canRefresh = cnt >= 8 ? true : false;
		m_curRollRes = -1;
		m_curCost    = (m_curLevel+cnt)*10;	
		if(m_curRollMsg != null){
			m_ge.addScrollTip(m_curRollMsg);
			m_curRollMsg = null;
		}
	}
	
	/**
	 * Returns true only when the close area is hit while the list is hidden; every other path
	 * returns false.
	 */
	public boolean handle(){
		if(!m_showList && m_ge.SetPointKeyPos(m_closePosX,m_closePosY,48,48,false)){
			return true;
		}

		if(m_isRolling){
			m_rollCounter++;
			// Slows the spin as it nears the end. With 13 or more steps left it moves one step per
			// tick, with 6 to 12 left every 2nd tick, with 3 to 5 left every 4th tick, and with 0
			// to 2 left every 10th tick.
			int left = m_totalStep - m_curStep;
			if(left < 3){
				if(m_rollCounter%10 == 0){
					m_curStep++;
					// A spin can only end in the slowest band, where calculateData applies the
					// result.
					if(m_curStep >= m_totalStep){
						m_isRolling   = false;
						m_rollCounter = 0;
						calculateData();
					}					
				}
			}else if(left < 6){
				if(m_rollCounter%4 == 0){				
					m_curStep++;
				}
			}else if(left < 13){
				if(m_rollCounter%2 == 0){				
					m_curStep++;
				}
			}else{
				m_curStep++;
			}
		}else{//not rolling
			if(!m_showList){
				// m_isStartWaiting stops repeated start requests until op 2 clears it or the wait
				// counter expires.
				if(m_ge.SetPointKeyPos(m_pointerPosX - 43, m_pointerPosY - 43, 86, 86, false) && !m_isStartWaiting){
					m_ge.reqRotaryTableStart(m_curLevel);
					m_showFloat      = false;
					m_isStartWaiting = true;
					m_waitingCnt     = 0;
				}
				if(m_isStartWaiting){
					m_waitingCnt++;
					// After 9 idle ticks without a reply, the start button becomes usable again.
					if(m_waitingCnt > 8){
						m_isStartWaiting = false;
						m_waitingCnt     = 0;
					}
				}
				
				int dx,dy;
				for(int i=0;i<8;i++){
					dx    = m_bgPosX + itemPos[i][0];
					dy    = m_bgPosY + itemPos[i][1];
					// A 44x44 hit on a cell selects it and opens its info float.
					if(m_ge.SetPointKeyPos(dx, dy, 44, 44, false)){
						if(m_curSel != i){
							m_curSel = i;
						}
						m_showFloat = true;
					}
				}

				//升级大转盘，购买积分
				if(m_ge.SetPointKeyPos(m_bgPosX+668, m_bgPosY+150, 112, 38, false)){
					m_ge.goMall();
				}
				
				//刷新大转盘，发包
				if(m_ge.SetPointKeyPos(m_refreshPosX, m_refreshPosY, 112, 38, false)){
					// A refresh request is sent only once every cell is taken; otherwise a tip is
					// shown instead.
					if(m_canRefresh){
						m_ge.reqRotaryTableRefresh();
					}else{
						m_ge.addScrollTip("\u675e\ue102\u6d0f\u6fc2\u6827\u59f3\u93b6\u85c9\u5f47\u7039\u5c7e\u762f\u935a\u5ea2\u67df\u9473\u85c9\u57db\u93c2\u5e2e\u7d12");
					}
				}
				
				//显示大转盘所有道具列表图
				if(m_ge.SetPointKeyPos(m_bgPosX+725, m_bgPosY+290, 34, 34, false)){
					m_showList = true;
					// m_curSel now means a slot index in the 72-slot list instead of a wheel cell,
					// so it restarts at slot 0.
					m_curSel     = 0;
					m_showFloat  = false;
				}	
			}else{
				//关闭整个列表界面
				if(m_ge.SetPointKeyPos(m_listPosX+376, m_listPosY, 34, 34, false)){
					m_showList   = false;
					m_showFloat  = false;
				}	
				//list上指针选定图标
				int dx = m_listPosX+64;
				int dy = m_listPosY+34;
				for(int i=0;i<9;i++){   
					for(int j=0;j<8;j++){
						// Slot i*8+j is picked by a 42x42 hit at the same spacing draw uses.
						if(m_ge.SetPointKeyPos(dx+j*42, dy+i*44, 42, 42, false)){
							m_showFloat = true;
							if(m_curSel != i*8+j){
								m_curSel = i*8+j;
							}
						} 
					}
				}					
			}
			if(m_ge.detectAnyPoint()){
				m_showFloat = false;
			}
		}//not rolling end

		return false;
	}
}
