/*
 * Keeps a fixed pool of 30 messages that scroll across the screen from right to left. addMsg finds
 * a free slot and hands it to an initAddedMSg overload, which fills in the text, background image,
 * colour, speed and row. draw paints every live slot, moves it along and frees it once it has left
 * the screen. m_curMsgNum counts live slots and tells addMsg where to start searching. The
 * three-argument path books rows in total[1] through getNotSameIdx, so those messages get distinct
 * rows.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FloatChat {
	
	public GameEngine m_ge;
	public final int MAX_MSGS = 30;
	public int m_curMsgNum;
	public chatData[] m_data;
	
	/**
	 * total[0] maps a row number to an index into StartY (here always itself), and total[1] flags
	 * a row with 1 while a message holds it.
	 */
	private int[][] total = {{0,1,2,3,4,5,6,7,8,9},{0,0,0,0,0,0,0,0,0,0}};
	/**
	 * Last row booked for each slot group idx%3; -1 means none booked yet.
	 */
	private int[] m_recordArry = {-1,-1,-1};
	
	public int[] StartY = {78,116,154,192,230,268,306,344,382,420};
	public int [] COLORS = {0x2f82f3,0x32cd32,0xff0000,0xff00ff,0xffff00,0xffffff};

	
	public FloatChat(GameEngine ge){
		m_ge = ge;
		m_data = new chatData[MAX_MSGS];
		for(int i=0;i<MAX_MSGS;i++){
			m_data[i]= new chatData();
		}
	}

	/**
	 * The x position is SCREEN_WIDTH - pos, so a growing pos moves text leftward; for example,
	 * with width 240, msgWidth 60 and spd 5, the slot frees once pos passes 300, after 61 frames.
	 */
	public void draw(Graphics g){



		for(int i=0;i<MAX_MSGS;i++){
			if(m_data[i]!=null&&m_data[i].msg!=null){
				int bgSx = MainCanvas.SCREEN_WIDTH - m_data[i].pos;
                int bgSy = m_data[i].posy;
                Tools.drawStrWithBg(g, m_data[i].bg, m_data[i].msg, m_data[i].color, bgSx, bgSy);
				
				
				m_data[i].pos+=m_data[i].spd;
				if(m_data[i].pos>m_data[i].msgWidth+MainCanvas.SCREEN_WIDTH){
					m_data[i].msg =null;
					m_data[i].pos =0;
					// The clamp keeps the counter from going negative.
					m_curMsgNum--;
					if(m_curMsgNum<0)
						m_curMsgNum=0;
						
				}
			}
		}
		
		
	}
	
	public void handle(){
		
	}
	
	/**
	 * Searches from m_curMsgNum to the end first, then wraps to the slots below it; if every slot
	 * is busy the string is dropped.
	 */
	public void addMsg(String str){
		if(str!=null&&str.length()>0&&m_curMsgNum<=MAX_MSGS){
			boolean flag = false;
			for(int i=m_curMsgNum;i<MAX_MSGS;i++){
				if(m_data[i].msg==null){
					initAddedMSg(i,str);
					flag=true;
					break;
				}
			}
			
			if(!flag){
				for(int i=0;i<m_curMsgNum;i++){
					if(m_data[i].msg==null){
						initAddedMSg(i,str);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Same search as addMsg, but fills the slot through the framed, fixed-speed, row-booking
	 * overload.
	 */
	public void addMsg(String str,int posx){
		if(str!=null&&str.length()>0&&m_curMsgNum<=MAX_MSGS){
			boolean flag = false;
			for(int i=m_curMsgNum;i<MAX_MSGS;i++){
				if(m_data[i].msg==null){
					initAddedMSg(i,str,posx);
					flag=true;
					break;
				}
			}
			
			if(!flag){
				for(int i=0;i<m_curMsgNum;i++){
					if(m_data[i].msg==null){
						initAddedMSg(i,str,posx);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * pos is not set here; it is still 0 from construction or from draw clearing the slot.
	 */
	public void initAddedMSg(int idx,String str){
		m_data[idx].msg = str;
		m_data[idx].msgWidth = Tools.getW(str);
		m_data[idx].bg = Tools.createAlphaFrame(m_data[idx].msgWidth, Tools.fh()+6, 0x00, 0x00, 0x00, 0x8e);
		m_data[idx].color = COLORS[Tools.getRandom(6)];
		m_data[idx].spd = Tools.getRandom(4)+5;
		m_data[idx].posy = StartY[Tools.getRandom(6)];
		m_curMsgNum++;
	}
	
    /**
     * Builds an image 20 pixels wider than the text and 32 high. Column 0-9 of the source gives
     * the left cap, source column 10 is repeated once per text pixel, and columns 22-31 form the
     * right cap at x = n+10. The translucent black layer goes down first and the frame image over
     * it.
     */
    public void initAddedMSg(int idx,String str,int posx){
    	m_curMsgNum++;
		m_data[idx].msg = str;
		m_data[idx].msgWidth = Tools.getW(str);
		m_data[idx].bg = Image.createImage(Tools.getW(str)+20, 32);
		Graphics bufg = m_data[idx].bg.getGraphics();
		Image img = Tools.loadImageCommon("/res/pic/fabao/gemAlphaC.png");
		Image imgAlpha = Tools.createAlphaFrame(32, 32, 0, 0, 0, 180);
		
		int h = 32;
		int marginW = 10;
		int n = Tools.getW(str);
		//背景
		Tools.drawImage(bufg, imgAlpha, 0, 0, marginW, h, 0, 0);
		for(int j=0;j<n;j++)
			Tools.drawImage(bufg, imgAlpha, marginW, 0, 1, h, marginW+1*j, 0);
		Tools.drawImage(bufg, imgAlpha, 22, 0, marginW, h, marginW+n, 0);
		//边界
		Tools.drawImage(bufg, img, 0, 0, marginW, h, 0, 0);
		for(int j=0;j<n;j++)
			Tools.drawImage(bufg, img, marginW, 0, 1, h, 0+10+1*j, 0);
		Tools.drawImage(bufg, img, 22, 0, marginW, h, n+10, 0);
		
		m_data[idx].color = COLORS[Tools.getRandom(6)];
		m_data[idx].spd = 5;
		m_data[idx].pos = posx;
		// Takes a row no other booked message holds, so this message gets its own row.
		int posIdx = getNotSameIdx();
		m_data[idx].posy = StartY[posIdx];
		// Each record entry holds the row last given to a slot with the same idx%3; once one is
		// recorded, that row is released in total[1] before the new one is stored.
		if(m_recordArry[idx%3]>=0){
			total[1][m_recordArry[idx%3]] = 0;
			m_recordArry[idx%3] = posIdx;
		}else{
			m_recordArry[idx%3] = posIdx;
		}
    }
	
	/**
	 * Picks a random row and recurses until it finds one whose total[1] flag is 0, then flags it
	 * and returns its StartY index.
	 */
	private int getNotSameIdx(){
		int idx = Tools.getRandom(10);
		int notSameIdx ;
		if(total[1][idx]==1){
			notSameIdx =  getNotSameIdx();  
		}
		else{
			total[1][idx] = 1; 
			notSameIdx = total[0][idx];
		}
		return notSameIdx;
	}
	

	class chatData{
		/**
		 * Distance scrolled so far in pixels; draw adds spd to it each frame.
		 */
		int pos;
		String msg;
		Image bg;
		int color;
		int spd;
		int posy;
		int msgWidth;

	}

}
