/*
 * Shows the countdown and warnings for timed monster waves, and reports wave events back to the
 * game. recvData reads an opcode byte from the server, sets m_curStage, and restarts the countdown
 * shared in GameEngine.m_cdStart and m_cdTotal. It also loads any warning animation or text the
 * stage needs. Each frame, draw turns that countdown into m_curSecond and paints digits or warning
 * animations. handle then reads m_curSecond and the animations' end state to send reqFbAffair
 * requests, so draw must run before handle for handle to see current seconds.
 */
package com.quadator.modao;

import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FubenAffair {
	/**
	 * Warning stages are 1, 4, 7 and 10, wave stages 2, 5 and 8, and the 120-second stages 3, 6
	 * and 9; handle's m_curStage/3+1 maps waves 2, 5 and 8 to 1, 2 and 3.
	 */
	public static final int FUBEN_STAGE_FIRST5S = 1;
	public static final int FUBEN_STAGE_SECOND5S = 4;
	public static final int FUBEN_STAGE_THIRD5S = 7;
	public static final int FUBEN_STAGE_FOURTH5S = 10;
	public static final int FUBEN_STAGE_FINAL = 11;
	public static final int FUBEN_STAGE_ONE = 2;
	public static final int FUBEN_STAGE_ONE_120 = 3;
	public static final int FUBEN_STAGE_TWO= 5;
	public static final int FUBEN_STAGE_TWO_120= 6;
	public static final int FUBEN_STAGE_THREE= 8;
	public static final int FUBEN_STAGE_THREE_120= 9;
	public static final int FUBEN_REAL_LRS = 100;

	private GameEngine m_ge;
	private Animation m_aniNormal;
	private Animation m_aniBoss;
	private int m_curStage; 
	private int m_subStage;//大波内的小波，共三小波
	/**
	 * Stays -1 until draw first computes a value; handle compares it against exact trigger
	 * seconds.
	 */
	private int m_curSecond = -1; 
	private Image m_imgDigit; //秒单位的数字
	private Image m_imgText; // real lrs 提示图片
	/**
	 * Remaining-kills text, shown beside the 120-second countdown.
	 */
	private String m_left = "";

	FubenAffair(GameEngine ge){

		m_ge = ge;

	}

	public void draw(Graphics g){
		if(m_curStage==FUBEN_STAGE_FIRST5S
				||m_curStage==FUBEN_STAGE_SECOND5S
				||m_curStage==FUBEN_STAGE_THIRD5S 
				||m_curStage==FUBEN_STAGE_FOURTH5S ){
			draw5s(g);
		}else if(m_curStage==FUBEN_STAGE_ONE){
			long curTime = System.currentTimeMillis(); 
			// Remaining time is the total minus the whole seconds elapsed; for example, 600 - 125
			// = 475 after 125.4 seconds.
			m_curSecond = (int)(GameEngine.m_cdTotal- ((curTime-GameEngine.m_cdStart)/1000));
			if(m_curSecond>0){
				drawSeconds(g, MainCanvas.SCREEN_WIDTH>>1, m_ge.botHeight+12, m_curSecond);
			}
		}else if(m_curStage==FUBEN_REAL_LRS){
			//real lrs
			long curTime = System.currentTimeMillis(); 
			m_curSecond = (int)(GameEngine.m_cdTotal- ((curTime-GameEngine.m_cdStart)/1000));
			if(m_curSecond>0&&m_imgText!=null){
				//提示图片宽度的一半
				int w = (m_imgText.getWidth()>>1);
				int thousand = m_curSecond/1000;
				int hundred = (m_curSecond%1000)/100;
				int ten = (m_curSecond%100)/10;
				int unit = (m_curSecond%10);
				int cnt = 0;
				if(thousand>0){
					cnt=5;
				}else if(hundred>0){
					cnt=4;
				}else if(ten>0){
					cnt=3;
				}else if(unit>0){
					cnt=2;
				}
				//秒的宽度
				int sw = cnt*11;
				
				Tools.drawImage(g, m_imgText, (MainCanvas.SCREEN_WIDTH>>1)-(w+sw), m_ge.botHeight+12);
				
				// This x simplifies to centre + w + w/2 - sw.
				drawSeconds(g, (MainCanvas.SCREEN_WIDTH>>1)+w-(w+sw) + w+w/2, m_ge.botHeight+12, m_curSecond);
			}
		}else if(m_curStage==FUBEN_STAGE_ONE_120||m_curStage==FUBEN_STAGE_TWO_120|m_curStage==FUBEN_STAGE_THREE_120){
			long curTime = System.currentTimeMillis(); 
			m_curSecond = (int)(GameEngine.m_cdTotal- ((curTime-GameEngine.m_cdStart)/1000));
			int dx = drawSeconds(g, MainCanvas.SCREEN_WIDTH>>1, m_ge.botHeight+12, m_curSecond);
			if(m_left!=null&&m_left.length()>1){
				g.setColor(0x00ff00);
				g.drawString(m_left, dx, m_ge.botHeight+40-Tools.fh(), 0);
			}
		}else if(m_curStage==FUBEN_STAGE_TWO){
			long curTime = System.currentTimeMillis(); 
			m_curSecond = (int)(GameEngine.m_cdTotal - ((curTime-GameEngine.m_cdStart)/1000));
			if(m_curSecond>0){
				drawSeconds(g, MainCanvas.SCREEN_WIDTH>>1, m_ge.botHeight+12, m_curSecond);
			}
		}else if(m_curStage==FUBEN_STAGE_THREE){
			long curTime = System.currentTimeMillis(); 
			m_curSecond = (int)(GameEngine.m_cdTotal- ((curTime-GameEngine.m_cdStart)/1000));
			if(m_curSecond>0){
				drawSeconds(g, MainCanvas.SCREEN_WIDTH>>1, m_ge.botHeight+12, m_curSecond);
			}
		}
		else if(m_curStage==FUBEN_STAGE_FINAL){
			long curTime = System.currentTimeMillis(); 
			m_curSecond = (int)(GameEngine.m_cdTotal- ((curTime-GameEngine.m_cdStart)/1000));
			if(m_curSecond>0){
				drawSeconds(g, MainCanvas.SCREEN_WIDTH>>1, m_ge.botHeight+12, m_curSecond);
			}
		}
	}
	/**
	 * Uses a fixed 2 rather than m_cdTotal, so nothing is drawn for the first two seconds after
	 * the warning arrives; after that the dimmed overlay and whichever animations are loaded are
	 * drawn centred.
	 */
	public void draw5s(Graphics g){
		//大波来袭提示,需要倒计时!
		long curTime = System.currentTimeMillis(); 
		m_curSecond = (int)(2- ((curTime-GameEngine.m_cdStart)/1000));
		if(m_curSecond<=0){
			//显示大波来袭!
			
			NoticeBoard.drawAlpha(g);
			if(m_aniNormal!=null)
				m_aniNormal.DrawAni(g, MainCanvas.SCREEN_WIDTH>>1, MainCanvas.SCREEN_HEIGHT>>1, 0);
			if(m_aniBoss!=null)
				m_aniBoss.DrawAni(g, MainCanvas.SCREEN_WIDTH>>1, MainCanvas.SCREEN_HEIGHT>>1, 0);
		}

	}

	/**
	 * Always returns false. For waves, step is 2/3+1 = 1, 5/3+1 = 2 and 8/3+1 = 3.
	 */
	public boolean handle(){
		
		//当前大波的序数
		int step = m_curStage/3+1;

		if(m_curStage == FUBEN_STAGE_FIRST5S){
			// Depends on recvData having loaded m_aniNormal for this stage. Setting the stage to 0
			// makes the report of warning 1 go out only once.
			if(m_aniNormal.IsEnd()){
				m_aniNormal = null;
				m_ge.reqFbAffair(1, 1);
				//清除当前心跳标记
				m_curStage=0;
			}
		}else if(m_curStage == FUBEN_STAGE_SECOND5S){
			if(m_aniNormal.IsEnd()){
				m_aniNormal = null;
				
				m_ge.reqFbAffair(1, 2);
				//清除当前心跳标记
				m_curStage=0;
			}
		}else if(m_curStage == FUBEN_STAGE_THIRD5S){
			if(m_aniNormal.IsEnd()){
				
				m_aniNormal = null;
				
				m_ge.reqFbAffair(1, 3);
				//清除当前心跳标记
				m_curStage=0;
			}
		}else if(m_curStage == FUBEN_STAGE_FOURTH5S){
			// The fourth warning waits on the boss animation instead.
			if(m_aniBoss.IsEnd()){
				m_aniBoss = null;
				m_ge.reqFbAffair(1, 4);
				//清除当前心跳标记
				m_curStage=0;
			}
		}else if(m_curStage==FUBEN_STAGE_ONE){


			//判断是否需要请求副本事件
			if(m_curSecond==350&&m_subStage==0){
				
				m_ge.reqFbAffair(2, step, 1);
				m_subStage = 1;
			}
			if(m_curSecond==150&&m_subStage==1){
				
				m_ge.reqFbAffair(2, step, 2);
				m_subStage = 2;
			}
			if(m_curSecond==0&&m_subStage==2){
				
				m_ge.reqFbAffair(2, step, 3);
				m_subStage = 3;
			}
			
		}else if(m_curStage==FUBEN_STAGE_TWO){


			//判断是否需要请求副本事件
			if(m_curSecond==550&&m_subStage==0){
				
				m_ge.reqFbAffair(2, step, 1);
				m_subStage = 1;
			}
			if(m_curSecond==250&&m_subStage==1){
				
				m_ge.reqFbAffair(2, step, 2);
				m_subStage = 2;
			}
			if(m_curSecond==0&&m_subStage==2){
				
				m_ge.reqFbAffair(2, step, 3);
				m_subStage = 3;
			}
			
		}else if(m_curStage==FUBEN_STAGE_THREE){


			//判断是否需要请求副本事件
			if(m_curSecond==700&&m_subStage==0){
				
				m_ge.reqFbAffair(2, step, 1);
				m_subStage = 1;
			}
			if(m_curSecond==300&&m_subStage==1){
				
				m_ge.reqFbAffair(2, step, 2);
				m_subStage = 2;
			}
			if(m_curSecond==0&&m_subStage==2){
				
				m_ge.reqFbAffair(2, step, 3);
				m_subStage = 3;
			}
			
		}
		return false;
	}

	//收到服务器数据的时候，调用此接口
	public void recvData(ReadStream rs){
		// The opcode byte decides what else is read: an int for the 120-second stages, 98 and 100,
		// and a byte plus an int for 99.
		int op = rs.decodeByte();
		if(op==FUBEN_STAGE_FIRST5S){//第一个5s开始
			m_curStage = FUBEN_STAGE_FIRST5S;
			// Restarting the clock here is what makes draw5s wait two seconds from the warning's
			// arrival.
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniNormal = AniManager.getInstance().getAni(Tools.makeImageSrc("monsterComing"), Tools.makeAnimSrc("monsterComing"));
			m_aniNormal.SetLoop(false);

		}else if(op==FUBEN_STAGE_SECOND5S){//第2个5s开始
			m_curStage = FUBEN_STAGE_SECOND5S;
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniNormal = AniManager.getInstance().getAni(Tools.makeImageSrc("monsterComing"), Tools.makeAnimSrc("monsterComing"));
			m_aniNormal.SetLoop(false);
			m_left = null;
		}else if(op==FUBEN_STAGE_THIRD5S){//第3个5s开始
			m_curStage = FUBEN_STAGE_THIRD5S;
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniNormal = AniManager.getInstance().getAni(Tools.makeImageSrc("monsterComing"), Tools.makeAnimSrc("monsterComing"));
			m_aniNormal.SetLoop(false);
			m_left = null;
		}else if(op==FUBEN_STAGE_FOURTH5S){//第4个5s开始
			m_curStage = FUBEN_STAGE_FOURTH5S;
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniBoss = AniManager.getInstance().getAni(Tools.makeImageSrc("bossComing"), Tools.makeAnimSrc("bossComing"));
			m_aniBoss.SetLoop(false);
		}else if(op == FUBEN_STAGE_ONE){
			m_curStage = FUBEN_STAGE_ONE;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 600;
			// Resetting the sub-wave counter lets handle's triggers fire again for the new wave.
			m_subStage = 0;
		}else if(op == FUBEN_STAGE_ONE_120||op == FUBEN_STAGE_TWO_120||op == FUBEN_STAGE_THREE_120){
			m_curStage = op;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 120;
			int left = rs.decodeInt();
			// A count of 0 leaves the previous text unchanged.
			if(left>0)
				m_left = "未击杀:"+left;
		}else if(op == FUBEN_STAGE_TWO){
			m_curStage = FUBEN_STAGE_TWO;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 900;
			m_subStage = 0;
		}else if(op == FUBEN_STAGE_THREE){
			m_curStage = FUBEN_STAGE_THREE;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 1200;
			m_subStage = 0;
		}else if(op == FUBEN_STAGE_FINAL){
			m_curStage = FUBEN_STAGE_FINAL;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 600;
		}else if(op==98){//击杀后剩余怪物数量
			int left = rs.decodeInt();
			if(left>0)
				m_left = "未击杀:"+left;
		}else if(op == 99){//副本开始的倒计时修改接口
			// Sets any stage and total directly; it does not reset m_subStage or load animations.
			m_curStage= rs.decodeByte();
			GameEngine.m_cdTotal = rs.decodeInt();
			GameEngine.m_cdStart = System.currentTimeMillis();

		}else if(op==FUBEN_REAL_LRS){
			//real lrs
			m_curStage = FUBEN_REAL_LRS;
			GameEngine.m_cdTotal = rs.decodeInt();
			GameEngine.m_cdStart = System.currentTimeMillis();
			// draw shows this stage's countdown only once this image has loaded.
			m_imgText = Tools.loadImageCommon("/res/pic/realLrsTxt.png");
		}

	}

	/**
	 * Splits seconds into digits and draws them centred on x from a strip of 22-pixel cells. Cell
	 * 10 is a trailing glyph drawn only when seconds are positive. cnt counts the digits plus that
	 * glyph, except that four-digit values get 5. For 475, cnt is 4, the run starts at x-44, and
	 * source columns 88, 154, 110 and then 220 are drawn. Zero or negative seconds draw nothing
	 * and return x+22.
	 */
	public int drawSeconds(Graphics g,int x,int y,int seconds){
		if(m_imgDigit==null){
			m_imgDigit = Tools.loadImageCommon("/res/pic/digitSeconds.png");
		}

		int uw=22;
		int uh=32;

		int thousand = seconds/1000;
		int hundred = (seconds%1000)/100;
		int ten = (seconds%100)/10;
		int unit = (seconds%10);
		int cnt = 0;
		if(thousand>0){
			cnt=5;
		}else if(hundred>0){
			cnt=4;
		}else if(ten>0){
			cnt=3;
		}else if(unit>0){
			cnt=2;
		}

		// The multiplication binds tighter than the shift, so this is (cnt*uw)>>1.
		int dx = x-(cnt*uw>>1);

		if(thousand>0){

			Tools.drawImage(g, m_imgDigit, thousand*uw,0, uw, uh, dx, y);
			dx += uw;
			Tools.drawImage(g, m_imgDigit, hundred*uw,0, uw, uh, dx, y);
			dx += uw;
			Tools.drawImage(g, m_imgDigit, ten*uw,0, uw, uh, dx, y);
			dx += uw;
			Tools.drawImage(g, m_imgDigit, unit*uw,0, uw, uh, dx, y);
			dx += uw;
		}else if(hundred>0){
			Tools.drawImage(g, m_imgDigit, hundred*uw,0, uw, uh, dx, y);
			dx += uw;
			Tools.drawImage(g, m_imgDigit, ten*uw,0, uw, uh, dx, y);
			dx += uw;
			Tools.drawImage(g, m_imgDigit, unit*uw,0, uw, uh, dx, y);
			dx += uw;
		}else if(ten>0){
			Tools.drawImage(g, m_imgDigit, ten*uw,0, uw, uh, dx, y);
			dx += uw;
			Tools.drawImage(g, m_imgDigit, unit*uw,0, uw, uh, dx, y);
			dx += uw;
		}else if(unit>0){
			Tools.drawImage(g, m_imgDigit, unit*uw,0, uw, uh, dx, y);
			dx += uw;
		}

		
		if(seconds>0)
			Tools.drawImage(g, m_imgDigit, 10*uw,0, uw, uh, dx, y);

		// Runs even when no glyph was drawn, so the returned x always includes one extra cell.
		dx += uw;

		return dx;
	}


}
