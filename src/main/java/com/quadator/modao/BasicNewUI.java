/*
 * Draws a shared panel (background image plus a swappable title image), a divider image, and
 * hit-tests the panel's close button. init must run first: it fixes the panel origin m_UIBG_posX/Y
 * relative to the canvas centre and loads the background and divider. reSetTitle must run before
 * draw or drawTitle, since the title image is only loaded there. Most positions are fixed pixel
 * offsets from that panel origin.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BasicNewUI {
	public static final int BASIC_CLOSE_BTN = 1;
	public static final int BASIC_HELP = 2;
	
	public static final int TITLE_BACKPACK = 1 ;
	public static final int TITLE_JIANLING_SYS = 2 ;
	public static final int TITLE_TASK = 4 ;
	public static final int TITLE_MALL = 3;
	
	public static final int TITLE_PETLIST = 21;
	public static final int TITLE_PETYUANYING = 10;
	public static final int TITLE_PLAYER_INFO = 25;
	public static final int TITLE_PET_TALENT = 26;
	
	private static Image m_imgBg;
	private static Image m_imgDividBg;
	
	private static Image m_imgTitle;
	public static int m_UIBG_posX;
	public static int m_UIBG_posY;
	BasicNewUI(){}
	
	public static void init(){
		m_UIBG_posX = MainCanvas.CENTER_X + 12 ;
		m_UIBG_posY = MainCanvas.CENTER_Y - 13 ;

		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/basicUIBg.png") ;
		m_imgDividBg = Tools.loadImageCommon("/res/pic/newUI/packUI/packDividBg.png");
	}
	
	/**
	 * Single-digit ids get a leading zero, so title 4 loads T04.png while 21 loads T21.png; any
	 * value below 10, negatives included, takes the padded branch.
	 */
	public static void reSetTitle(int title){
		if(title<10){
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/titles/T0"+title+".png") ;
		}
		else{
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/titles/T"+title+".png") ;
		}
	}
	
	public static void draw(Graphics g){
		Tools.drawImage(g, m_imgBg, m_UIBG_posX, m_UIBG_posY) ;
		Tools.drawImage(g, m_imgTitle, m_UIBG_posX+338, m_UIBG_posY+52) ;
	}
	
	public static void drawMiddleDivid(Graphics g) {
		// Unlike draw, this position comes straight from the canvas centre rather than the panel
		// origin.
		Tools.drawImage(g, m_imgDividBg, (MainCanvas.CENTER_X+400), (MainCanvas.CENTER_Y+84));
	}
	public static void drawDivid(Graphics g , int x , int y){
		Tools.drawImage(g,m_imgDividBg,x,y) ;
	}
	
	public static void drawTitle(Graphics g , int dx , int dy){
		Tools.drawImage(g,m_imgTitle,dx,dy) ;
	}
	
	/**
	 * The close button is a 50x50 area at offset (724, 46) from the panel origin; 0 means no
	 * button was hit.
	 */
	public static int touchButton(GameEngine ge){
		if(ge.SetPointKeyPos(m_UIBG_posX + 724, m_UIBG_posY + 46, 50, 50, false)){
			return  BASIC_CLOSE_BTN ;
		}
		
		return 0 ;
	}
}
