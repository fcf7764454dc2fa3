/*
 * Holds the player's active buffs and draws them either as a row of small icons or as a scrollable
 * list with large icons, names, time left and descriptions. m_nBuff must be set before init or
 * initList, because both size their arrays from it. m_recvTime anchors the countdown shown in the
 * list. handleList consumes taps while the list is open, scrolling it or closing it.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuffInfo {
	private int m_showfrom;
	public long m_recvTime;
	public int m_nBuff;
	public BuffSt[] m_buffs;
	public BuffSt[] m_buffsList;
	public GameEngine m_ge;
	public Image imgbuffs;
	public Image imgBigbuffs;
	public Image imgBg;
	public Image imgArrow;
	/**
	 * A buff's position in this table is its cell in both icon sheets, five per row: id 152 sits
	 * at index 10, so column 0, row 2.
	 */
	static public int BuffId[] = new int[] {1,2,3,4,5,6,7,8,9,151,152,153,154,155,201};
	class BuffSt {
		int id;
		int time;
		String name;
		String desc;
	}
	public BuffInfo(GameEngine ge) {
		m_ge = ge;
	}
	public void init() {
		m_buffs = new BuffSt[m_nBuff];
		for (int i = 0; i < m_nBuff; i++) {
			m_buffs[i] = new BuffSt();
		}
		imgbuffs = Tools.loadImageCommon("/res/pic/buff/buffs.png");
		imgBigbuffs = Tools.loadImageCommon("/res/pic/buff/bigbuffs.png");
		imgBg = Tools.loadImageCommon("/res/pic/buff/backGround.png");
		imgArrow = Tools.loadImageCommon("/res/pic/buff/arrow.png");
	}
	public void initList() {
		m_buffsList = new BuffSt[m_nBuff];
		for (int i = 0; i < m_nBuff; i++) {
			m_buffsList[i] = new BuffSt();
		}
		m_showfrom = 0;
	}
	
	public void drawBuffs(Graphics g) {
		Tools.clipGame(g);
		int sx = 56;
		int sy = 46;
		for (int i = 0; i < m_nBuff; i++) {
			// Empty slots are skipped, but the x position still advances by slot index, so a gap
			// leaves a blank 16 px space.
			if (m_buffs[i].id <= 0) {
				continue;
			}
			int idx = getBuffIdx(m_buffs[i].id);
			Tools.drawImage(g, imgbuffs, (idx%5)*16, (idx/5)*16, 16, 16, sx + i * 16, sy);
		}
	}
	
	public void drawBuffList(Graphics g) {
		int posx = 120;
		int posy = 46;
		// Shows a window of at most six rows starting at m_showfrom, each row 68 px below the
		// last.
		for (int i = m_showfrom; i < m_showfrom + 6 && i < m_buffsList.length; i++) {
			int sx = posx + 8;
			int sy = (i - m_showfrom) * 68 + 54;
			Tools.drawImage(g, imgBg, posx, (i - m_showfrom) * 68 + posy);
			int idx = getBuffIdx(m_buffsList[i].id);
			Tools.drawImage(g, imgBigbuffs, (idx%5)*48, (idx/5)*48, 48, 48, sx, sy);
			g.setColor(0x2F82F3);
			if (m_buffsList[i].name != null) {
				g.drawSizedString(m_buffsList[i].name, 14, sx + 50, sy - 2, 0);
			}
			double ra = 0.65;
			// Remaining seconds are the stored time minus whole seconds elapsed since receipt:
			// time 120 with 30500 ms elapsed gives 90.
			int left = m_buffsList[i].time - (int) (System.currentTimeMillis() - m_recvTime) / 1000;
			String showtime = Arena.getTime(left);
			// Longer time strings start 42 px further left so they stay inside the row.
			if (showtime.length() > 7) {
				g.drawSizedString(showtime, 14, sx + 258, sy - 2, 0);
			} else {
				g.drawSizedString(showtime, 14, sx + 300, sy - 2, 0);
			}
			
			g.setColor(0x111111);
			if (m_buffsList[i].desc != null) {
				// Scaling by 0.65 estimates the width at font size 14; beyond 316 px the text
				// wraps at 18 px line height, otherwise one line is drawn 8 px lower.
				int wid = (int)(Tools.getW(m_buffsList[i].desc) * ra);
				int txtMaxW = 316;
				if (wid > txtMaxW) {
					Tools.DrawTextWarpSizedFont(g, m_buffsList[i].desc, 14, sx + 50, sy + 16, txtMaxW, 0xFFFFFF, 18 );
				} else {
					g.setColor(0xFFFFFF);
					g.drawSizedString(m_buffsList[i].desc, 14, sx + 50, sy + 16 + 8, 0);
				}
			}
		}
		// Arrows appear only when there are more than six buffs; their spots match the hit areas
		// in handleList.
		if (m_nBuff > 6) {
			if (m_showfrom > 0) {
				Tools.drawImage(g, imgArrow, 0, 0, 22, 22, 300, 52);
			}
			if (m_showfrom + 6 < m_nBuff) {
				Tools.drawImage(g, imgArrow, 0, 22, 22, 22, 300, 428);
			}
		}
	}
	/**
	 * The list area's height covers only the shown rows (68 px each); a touch outside it hides the
	 * list. A touch inside scrolls by one row when an arrow is hit, then clears the pending
	 * release. It returns false in every case.
	 */
	public boolean handleList() {
		int sx = 120;
		int sy = 46;
		int width = 384;
		int gap = 68;
		int n = m_nBuff > 6 ? 6 : m_nBuff;
		if (m_ge.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)) {
			if (m_ge.SetPointKeyPos(sx, sy, width, gap*n, true)) {
				if (m_nBuff > 6) {
					if(m_showfrom > 0 && m_ge.SetPointKeyPos(300, 52, 22, 22, false)) {
						m_showfrom--;
					}
					if(m_showfrom + 6 < m_nBuff && m_ge.SetPointKeyPos(300, 428, 22, 22, false)){
						m_showfrom++;
					}
				}
				GameEngine.m_parent.ClearpointerReleased();
			} else {
				m_ge.m_showBuffList = false;
			}
		}
		return false;
	}
	
	private int getBuffIdx(int id) {
		int len = BuffId.length;
		// Ids 201 to 209 all share the last table cell; an id not in the table yields -1.
		if (id >= 201 && id <= 209) return len - 1;
		for (int i = 0; i < len; i++){
			if (id == BuffId[i]) return i;
		}
		return -1;
	}
}
