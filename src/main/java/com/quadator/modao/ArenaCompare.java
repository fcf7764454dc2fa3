/*
 * Drives the arena contest screen in one of two modes fixed by the constructor: mode 0 browses
 * opponents, nearby battles and the player's own record across five tabs, and mode 1 shows the
 * ready check before a contest starts. draw and handle dispatch on m_mod. The receive methods
 * decode server data into the inner structs, which the widgets read back through drawAnchor by
 * anchor ID. Touch hit tests in handleNormal reuse the tab and watch-button geometry that the
 * drawing code last computed, so a frame must be drawn before those taps can match.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Passed as both constructor arguments of every Widget, so the widgets call back drawAnchor for
 * per-anchor content and getImage for images.
 */
public class ArenaCompare implements AnchorImpl, IContainer {
	/**
	 * The literals 1, 2 and 3 that handleNormal sends with its contest requests carry these same
	 * values.
	 */
	public static final int CONTEST_TYPE_SINGLE = 1;	// 单人切磋
	public static final int CONTEST_TYPE_TEAM = 2;		// 组队竞技
	public static final int CONTEST_TYPE_MINE = 3;		// 自己的战绩
	
	/**
	 * The currently selected opponent, filled by recvInfo; an id of zero or less means there is no
	 * target, which blocks both challenging and tab switching.
	 */
	class playerStruct {		//挑战对象面板
		int id;
		String name;
		String title;
		int num_win;
		int num_lose;
		String winRate;
		int score;
	}
	
	/**
	 * Own record for both contest kinds; the battleNum fields are not read from the stream but
	 * computed as wins plus losses in recvMineData.
	 */
	class myDataStruct {		//自己的战斗数据面板
		String title;
		int num_win_single;
		int num_lose_single;
		String winRate_single;
		int battleNum_single;
		int score_single;
		
		int num_win_team;
		int num_lose_team;
		String winRate_team;
		int battleNum_team;
		int score_team;
	}
	
	/**
	 * One row of the nearby-battle list; watchRid is what reqWatchBattle receives when that row's
	 * watch button is tapped.
	 */
	class battleReplay {	// 附近竞技
		int battleId;
		int watchRid;	// 被观战者的ID
		String nameA;
		String nameB;
	}
	
	/**
	 * Side A is filled from the first block of recvPrepareData and side B from the second. The
	 * local player is the side whose rid is the own role's id; setMEready marks that side ready
	 * and setOPready the other.
	 */
	class prepareData {
		int ridA;		// 选手1
		String titleA;
		byte lvA;
		byte mpA;
		int daoA;
		int winA;
		int loseA;
		/**
		 * Starts as an empty string so anchors 307 and 312 have a value before recvPrepareData
		 * overwrites it.
		 */
		String winRateA = "";
		int soreA;
		boolean isReadyA;
		
		int ridB;		// 选手2
		String titleB;
		byte lvB;
		byte mpB;
		int daoB;
		int winB;
		int loseB;
		String winRateB = "";
		int soreB;
		boolean isReadyB;
	}

	int m_tabSx, m_tabSy, m_tabWidth, m_tabHeight;
	/**
	 * Recomputed by drawNormal on every frame and read by handleNormal for hit testing, so taps
	 * always match the last drawn layout.
	 */
	int m_btnGZ_Sx, m_btnGZ_Sy, m_btnGZ_Width, m_btnGZ_Height;
	NPlayer np;
	/**
	 * Set only by the prepare-mode constructor and echoed back in each reqConfirmContest call.
	 */
	byte m_contestType;
	
	/**
	 * Static, so all instances share them and every constructor call replaces the ones it loads.
	 */
	static Widget w_normal;			// 普通的竞技
	static Widget w_myData;
	static Widget w_prepare;		// 等待准备
	
	/**
	 * drawTab and handleNormal loop up to this count and index labels with it, so it must not
	 * exceed the length of labels.
	 */
	static final int TAB_NUM = 5;
	public static final String labels[] = {"单人切磋", "团队竞技", "我的战绩", "匹配切磋", "跨服竞技"};
	int m_curTab;
	
	int m_mod;
	/**
	 * Browse-mode constructor: rid becomes the initial opponent id and m_battle has room for five
	 * battle rows.
	 */
	ArenaCompare(GameEngine ge, int rid) {
		m_ge = ge;
		m_mod = 0;
		w_normal = new Widget(this, this, "/res/ui/widget_Contest.xma");
		w_myData = new Widget(this, this, "/res/ui/widget_ContestMyData.xma");
		m_curTab = 0;
		
		m_player = new playerStruct();
		m_myData = new myDataStruct();
		m_battle = new battleReplay[5];
		m_player.id = rid;
		if (np == null) {
			np = (NPlayer) PlayerManager.getIns(m_ge).findPlayer(m_player.id);
		}
		m_imgVs = Tools.loadImage("/res/pic/vs.png");
		init();
	}
	
	// 竞技申请
	NoticeBoard m_confirmBox;
	prepareData m_prepareData;
	Image m_imgReady;
	
	/**
	 * Prepare-mode constructor: the tip text goes into a confirm box with ready and cancel
	 * buttons, and both sides start unready.
	 */
	ArenaCompare(GameEngine ge, int type, String tip) {
		m_ge = ge;
		m_mod = 1;
		m_contestType = (byte)type;
		
		m_confirmBox = new NoticeBoard();
		m_confirmBox.init(tip, new String[]{"准备", "取消"}, true);
		
		m_prepareData = new prepareData();
		
		w_prepare = new Widget(this, this, "/res/ui/widget_ContestPrepare.xma");
		m_imgReady = Tools.loadImage("/res/pic/ready.png");
	}
	
	public void init() {
		m_tabSx = Tools.tabStartX;
		// The tab strip sits 8 pixels above the shared tab origin; each tab is 120 wide, which is
		// also the stride drawTab and the hit test use.
		m_tabSy = (int)Tools.tabStartY - 8;
		m_tabWidth = 120;
		m_tabHeight = Tools.tabHeight;
	}

	public void draw(Graphics g) {
		if (m_mod == 0)
			drawNormal(g);
		else
			drawWait(g);
	}
	
	/**
	 * Tabs 0 and 1 draw the opponent panel and the nearby-battle list, tab 2 draws the own-record
	 * widget, and tabs 3 and 4 draw only the window frame.
	 */
	public void drawNormal(Graphics g) {
		if (m_curTab == 0 || m_curTab == 1) {
			MainCanvas.drawSTWindow_MidScr(g, "竞技切磋", "下战书", "取消");
			// Retried on every frame while the lookup returns null, so the portrait appears once
			// PlayerManager can find the player.
			if (np == null) {
				np = (NPlayer) PlayerManager.getIns(m_ge).findPlayer(m_player.id);
			}
			int dx = 460, dy = 126;		// 以下背景坐标用的（竞技列表）
			if (MainCanvas.MOBILE_SCREEN == 0) {
				if (MainCanvas.MOBILE_CENTER) {
					MainCanvas.drawYellowBack(g, Tools.yellowStartX+MainCanvas.CENTER_X, Tools.yellowStartY+52+MainCanvas.CENTER_Y, 389, Tools.yellowHeight-52);
					MainCanvas.drawYellowBack(g, 402+MainCanvas.CENTER_X, Tools.yellowStartY+52+MainCanvas.CENTER_Y, 382, Tools.yellowHeight-52);
					MainCanvas.drawSelectBack(g, 19+MainCanvas.CENTER_X, 192+MainCanvas.CENTER_Y, 180, 216);
					if (np != null)
						np.drawPlayerSingleFrame(g, 110+MainCanvas.CENTER_X, 348+MainCanvas.CENTER_Y);
					// In centred mode the list origin moves by the same offset as the backgrounds,
					// so the rows and watch buttons stay aligned with them.
					dx+=MainCanvas.CENTER_X; dy+=MainCanvas.CENTER_Y;
				} else {
					MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY+52, 389, Tools.yellowHeight-52);
					MainCanvas.drawYellowBack(g, 402, Tools.yellowStartY+52, 382, Tools.yellowHeight-52);
					MainCanvas.drawSelectBack(g, 19, 196, 180, 220);
					if (np != null)
						np.drawPlayerSingleFrame(g, 110, 348);
				}
			} else if (MainCanvas.MOBILE_SCREEN == 1) {
				MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 234, Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, 240, Tools.yellowStartY, 236, Tools.yellowHeight);
				MainCanvas.drawSelectBack(g, 6, 101, 134, 174);
			}
			if (w_normal != null)
				w_normal.draw(g);
			
			// Row pitch is h + 6. For example, without centring dx becomes 410 and dy becomes 126
			// + h, so the watch button starts at x = 410 + 362 - 60 = 712 and row i sits at dy + 2
			// + (h + 6) * i.
			int h = Tools.GAP_32;
			dy += h;
			int w = 362;
			dx -= 50;
			MainCanvas.drawLines(g, 0xe3b869, 6, dx, dy, w, h + 6);
			m_btnGZ_Sx = dx + w - 60;
			m_btnGZ_Sy = dy + 2;
			m_btnGZ_Width = Tools.getW("观战加");
			m_btnGZ_Height = h + 6;
			
			int leftDx = dx + 60, rightDx = dx + 230;		// 竞技者名字
			// 画各个按钮、分界线
			for (int i=0; i<m_battleNum; ++i) {
				if (m_battle[i] != null) {
					g.setColor(0);
					g.drawString(m_battle[i].nameA, leftDx, dy + 10 + (h + 6) * i, Graphics.HCENTER|Graphics.VCENTER);
					if (m_imgVs != null) g.drawImage(m_imgVs, dx+166-26, dy+18+(h + 6)*i, 0);
					g.drawString(m_battle[i].nameB, rightDx, dy + 10 + (h + 6) * i, Graphics.HCENTER|Graphics.VCENTER);
				}
				// A watch bar is drawn for each counted row, even when its battle entry is null.
				m_ge.drawNoteBar3(g, m_btnGZ_Sx, m_btnGZ_Sy + m_btnGZ_Height*i, "观战", m_btnGZ_Width, 20, 0xffffff);
			}
		} else {
			MainCanvas.drawSTWindow_MidScr(g, "竞技切磋", "确定", "取消");
			if (m_curTab == 2) {
				if (MainCanvas.MOBILE_SCREEN == 0) {
					MainCanvas.drawYellowBack(g, Tools.yellowStartX+MainCanvas.CENTER_X, Tools.yellowStartY+52+MainCanvas.CENTER_Y, 778, Tools.yellowHeight-52);
				}
				if (w_myData != null)
					w_myData.draw(g);
				if (MainCanvas.MOBILE_SCREEN == 0) {
					GameEngine.getChar().drawPlayerSingleFrame(g, 399+MainCanvas.CENTER_X, 354+MainCanvas.CENTER_Y);
				}
			}
		}
		drawTab(g);
		
		// Drawn last so the tip overlays the tabs and panels.
		if (m_showTip)
			NoticeBoard.getIns().draw(g);
	}
	
	/**
	 * Each ready stamp is placed left of an anchor by the width of a three-character string;
	 * anchor 305 is side B's column and 310 is side A's, matching what drawAnchor prints there.
	 */
	public void drawWait(Graphics g) {
		m_confirmBox.drawEmptyFrame(g);
		if (w_prepare != null) {
			w_prepare.draw(g);
			int ox = Tools.getW("三个字");
			int sx = w_prepare.findAnchor(305).getX() - ox;
			int sy = w_prepare.findAnchor(305).getY();
			if (m_prepareData.isReadyB) {
				g.drawImage(m_imgReady, sx, sy, 0);
			}
			sx = w_prepare.findAnchor(310).getX() - ox;
			sy = w_prepare.findAnchor(310).getY();
			if (m_prepareData.isReadyA) {
				g.drawImage(m_imgReady, sx, sy, 0);
			}
		}
	}
	
	/**
	 * Sets the colour before each drawTabBar call: the current tab is highlighted and the rest are
	 * grey.
	 */
	private void drawTab(Graphics g) {
		for (int i=0; i<TAB_NUM; ++i) {
			if (m_curTab == i)
				g.setColor(0x4ffdff);
			else 
				g.setColor(0xa8a8a8);
			m_ge.drawTabBar(g, Tools.tabStartX+m_tabWidth*i, m_tabSy, labels[i], 20);
		}
	}
	
	/**
	 * The widget calls this once per anchor. IDs 121 to 126 and 180 belong to the opponent panel,
	 * 200 to 213 to the own record, and 300 to 313 to the prepare panel; each row is clipped to 26
	 * pixels high and its text is inset by 6 and 3 inside the info bar.
	 */
	public void drawAnchor(Graphics g, int ID, short x, short y, short width) {
		if (m_mod == 0) {
			if (m_curTab == 0 || m_curTab == 1) {
				if (ID >= 121 && ID < 180) {
					g.setClip(x, y, width, 26);
					MainCanvas.getIns().drawInfoBar(g, x, y, width, 20);
					x+=6; y+=3;
					switch (ID) {
					case 121:
						g.drawString(m_player.name, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 122:
						g.drawString(m_player.title, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 123:
						g.drawString(""+m_player.num_win, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 124:
						g.drawString(""+m_player.num_lose, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 125:
						g.drawString(m_player.winRate, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 126:
						g.drawString(""+m_player.score, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					}
				}
				if (ID == 180) {
					m_ge.drawNoteBar3(g, x, y, "附近5场竞技", width, 20, 0xfdf404);
				}
				
			// 画我的战绩
			} else if (m_curTab == 2) {
				if (ID >= 200 && ID < 300) {
					g.setClip(x, y, width, 26);
					
					// Anchors 200 to 203 are headings and a frame, so they get no info bar.
					if (ID > 203) MainCanvas.getIns().drawInfoBar(g, x, y, width, 20);
					x+=6; y+=3;
					switch (ID) {
					case 200:
						m_ge.drawNoteBar3(g, x, y, "单人切磋", width, 20, 0xfdf404);
						break;
					case 201:
						m_ge.drawNoteBar3(g, x, y, m_myData.title, width, 20, 0xfdf404);
						break;
					case 202:
						m_ge.drawNoteBar3(g, x, y, "团队竞技", width, 20, 0xfdf404);
						break;
					case 203:
						MainCanvas.drawSelectBack(g, x, y, 180, 216);
						break;
					case 204:
						g.drawString(""+m_myData.num_win_single, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 205:
						g.drawString(""+m_myData.num_lose_single, x,y,Graphics.LEFT|Graphics.TOP);
						break;
					case 206:
						g.drawString(m_myData.winRate_single, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 207:
						g.drawString(""+m_myData.battleNum_single, x,y,Graphics.LEFT|Graphics.TOP);
						break;
					case 208:
						g.drawString(""+m_myData.score_single, x, y, Graphics.LEFT|Graphics.TOP);
						break;
						
					case 209:
						g.drawString(""+m_myData.num_win_team, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 210:
						g.drawString(""+m_myData.num_lose_team, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 211:
						g.drawString(m_myData.winRate_team, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 212:
						g.drawString(""+m_myData.battleNum_team, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					case 213:
						g.drawString(""+m_myData.score_team, x, y, Graphics.LEFT|Graphics.TOP);
						break;
					}
				}
			}

		} else {
			if (ID >= 300 && ID < 400) {
				g.setClip(x, y, width, 26);
				// Anchors 300 to 302 are titles without an info bar; 302 and 303 have no case and
				// draw nothing.
				if (ID > 302) MainCanvas.getIns().drawInfoBar(g, x, y, width, 20);
				x+=6; y+=3;
				switch (ID) {
				case 300:				// 参与人信息
					m_ge.drawNoteBar3(g, x, y, m_prepareData.titleB, width, 20, 0xfdf404);
					break;
				case 301:
					m_ge.drawNoteBar3(g, x, y, m_prepareData.titleA, width, 20, 0xfdf404);
					break;
					
				case 304:
					g.drawString(""+m_prepareData.lvB, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 305:
					// mpB is used as a 1-based index into Const.MenPai.
					g.drawString(Const.MenPai[m_prepareData.mpB-1], x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 306:
					g.drawString(""+m_prepareData.daoB, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 307:
					g.drawString(m_prepareData.winRateB, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 308:
					g.drawString(""+m_prepareData.soreB, x, y, Graphics.LEFT|Graphics.TOP);
					break;
					
				case 309:
					g.drawString(""+m_prepareData.lvA, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 310:
					g.drawString(Const.MenPai[m_prepareData.mpA-1], x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 311:
					g.drawString(""+m_prepareData.daoA, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 312:
					g.drawString(m_prepareData.winRateA, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				case 313:
					g.drawString(""+m_prepareData.soreA, x, y, Graphics.LEFT|Graphics.TOP);
					break;
				}
			}
		}
	}
	
	playerStruct m_player;
	myDataStruct m_myData;
	battleReplay[] m_battle;
	int m_battleNum;
	
	boolean m_isGotInfo;
	
	public boolean handle() {
		// Returns whatever the handler for the current mode reports.
		return m_mod == 0 ? handleNormal() : handleWait();
	}
	
	/**
	 * A visible tip takes every key first. Otherwise the two press checks come before any touch
	 * hit test, and the tabs are tested before the watch buttons.
	 */
	public boolean handleNormal() {
		boolean ret = false;
		int i;
		m_ge.SetMenuSKPos();
		if (m_showTip) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			// Either button result only dismisses the tip.
			if (kr.key == 2)
				m_showTip = false;
			else if(kr.key == 1)
				m_showTip = false;
		} else if (m_ge.press(131072)) {
			// On tabs 0 and 1 a challenge of type 1 or 2 is requested only when an opponent is
			// set; any other tab just returns true.
			if (m_curTab == 0) {
				if (m_player.id > 0) {
					m_ge.reqContestPermission(1, m_player.id);
					ret = true;
				} else {
					setTip("没有可挑战的目标，请重新选择！");
				}
			} else if (m_curTab == 1) {
				if (m_player.id > 0) {
					m_ge.reqContestPermission(2, m_player.id);
					ret = true;
				} else {
					setTip("没有可挑战的目标，请重新选择！");
				}
			} else {
				ret = true;
			}
		} else if (m_ge.press(262144)) {
			ret = true;
		} else {
			for (i=0; i<TAB_NUM; ++i) {			// TAB选择项。。。
				// With no opponent, the tab strip is skipped and the watch buttons are tested
				// instead.
				if (m_player != null && m_player.id <= 0) break;	// 无挑战目标则跳过
				if (m_ge.SetPointKeyPos(m_tabSx + m_tabWidth*i, m_tabSy, m_tabWidth, m_tabHeight, false)) {
					Canvas.downY = -1000;
					// Tabs 3 and 4 only show a scrolling notice and the scan continues.
					if (i == 3 || i == 4) {
						m_ge.addScrollTip("暂未开启，敬请期待！");
						continue;
					}
					// A request goes out only when the tab actually changes; the new data arrives
					// later through the receive methods.
					if (m_curTab != i) {
						m_curTab = i;
						if (m_curTab == 0) {				// 同步
							m_ge.reqEnterContest(1, m_player.id);
						} else if (m_curTab == 1) {
							m_ge.reqEnterContest(2, m_player.id);
						} else if (m_curTab == 2) {
							m_ge.reqContestPermissionMine(3);
						}
					}
					return ret;
				}
			}
			// Only tabs 0 and 1 show watch buttons, and each row whose button matches sends its
			// own watch request.
			for (i=0; (m_curTab == 0 || m_curTab == 1) && i<m_battleNum; ++i) {
				if (m_ge.SetPointKeyPos(m_btnGZ_Sx, m_btnGZ_Sy + m_btnGZ_Height*i, m_btnGZ_Width, m_btnGZ_Height, false)) {
					m_ge.reqWatchBattle(m_battle[i].watchRid);
				}
			}
		}
		return ret;
	}
	
	/**
	 * The opponent rid is whichever side is not the own role. Result 2 sends acceptance and marks
	 * this side ready while the dialog stays open; result 1 sends a refusal and returns true.
	 */
	public boolean handleWait() {
		boolean ret = false;
		Role r = GameEngine.getChar();
		KeyResult kr = m_confirmBox.keyPressed(MainCanvas.getIns().m_key_push);
		int rid = 0;
		if (r.id == m_prepareData.ridA)
			rid = m_prepareData.ridB;
		else 
			rid = m_prepareData.ridA;
		
		if (kr.key == 2) {
			m_ge.reqConfirmContest(1, m_contestType, rid);
			setMEready();
		} else if(kr.key == 1) {
			m_ge.reqConfirmContest(0, m_contestType, rid);
			ret = true;
		}
		return ret;
	}
	
	public void setTab(int cur) {
		m_curTab = cur;
	}
	
	boolean m_showTip;
	/**
	 * Fills the shared NoticeBoard and raises the flag that makes drawNormal show it and
	 * handleNormal route keys to it until dismissed.
	 */
	public void setTip(String tip) {
		m_showTip = true;
		NoticeBoard.getIns().init(tip);
	}
	
	GameEngine m_ge;
	Image m_imgVs;
	/**
	 * Ignores resid and returns ItemsGrid.imgFlag for every request.
	 */
	public Image getImage(String resid) {
		return ItemsGrid.imgFlag;
	}
	
	/**
	 * Stream order is a type byte, a count byte, then count entries of int, int, string and
	 * string, then the opponent's id, name, title, wins, losses and score. Type 1 selects tab 0.
	 * Rows past the new count keep their old objects but are not drawn.
	 */
	public void recvInfo(ReadStream rs) {
		byte type = rs.decodeByte();
		if (m_curTab != type-1) m_curTab = type - 1;
		m_battleNum = rs.decodeByte();
		for (int i=0; i<m_battleNum; ++i) {
			m_battle[i] = new battleReplay();
			m_battle[i].battleId = rs.decodeInt();
			m_battle[i].watchRid = rs.decodeInt();
			m_battle[i].nameA = rs.decodeString();
			m_battle[i].nameB = rs.decodeString();
		}
		m_player.id = rs.decodeInt();
		m_player.name = rs.decodeString();
		m_player.title = rs.decodeString();
		m_player.num_win = rs.decodeInt();
		m_player.num_lose = rs.decodeInt();
		m_player.winRate = calcuateRate(m_player.num_win, m_player.num_lose);
		m_player.score = rs.decodeInt();
	}
	
	public void recvMineData(ReadStream rs) {
		m_myData.title = rs.decodeString();
		m_myData.num_win_single = rs.decodeInt();
		m_myData.num_lose_single = rs.decodeInt();
		// Derived rather than read, so it always equals wins plus losses.
		m_myData.battleNum_single = m_myData.num_win_single + m_myData.num_lose_single;
		m_myData.winRate_single = calcuateRate(m_myData.num_win_single, m_myData.num_lose_single);
		m_myData.score_single = rs.decodeInt();
		
		m_myData.num_win_team = rs.decodeInt();
		m_myData.num_lose_team = rs.decodeInt();
		m_myData.battleNum_team = m_myData.num_win_team + m_myData.num_lose_team;
		m_myData.winRate_team = calcuateRate(m_myData.num_win_team, m_myData.num_lose_team);
		m_myData.score_team = rs.decodeInt();
	}

	/**
	 * The two sides share the same layout: rid, title, level byte, menpai byte, dao, wins, losses
	 * and score. Both ready flags are cleared so each new round starts unready.
	 */
	public void recvPrepareData(ReadStream rs) {
		m_prepareData.ridA = rs.decodeInt();
		m_prepareData.titleA = rs.decodeString();
		m_prepareData.lvA = rs.decodeByte();
		m_prepareData.mpA = rs.decodeByte();
		m_prepareData.daoA = rs.decodeInt();
		int win = rs.decodeInt();
		int lose = rs.decodeInt();
		m_prepareData.winRateA = calcuateRate(win, lose);
		m_prepareData.soreA = rs.decodeInt();
		m_prepareData.isReadyA = false;
		
		m_prepareData.ridB = rs.decodeInt();
		m_prepareData.titleB = rs.decodeString();
		m_prepareData.lvB = rs.decodeByte();
		m_prepareData.mpB = rs.decodeByte();
		m_prepareData.daoB = rs.decodeInt();
		win = rs.decodeInt();
		lose = rs.decodeInt();
		m_prepareData.winRateB = calcuateRate(win, lose);
		m_prepareData.soreB = rs.decodeInt();
		m_prepareData.isReadyB = false;
	}
	
	// 对方ready
	public void setOPready() {
		// If the own id matches neither rid, this marks side A while setMEready marks side B.
		if (GameEngine.getChar().id == m_prepareData.ridA)
			m_prepareData.isReadyB = true;
		else
			m_prepareData.isReadyA = true;
	}
	
	public void setMEready() {
		if (GameEngine.getChar().id == m_prepareData.ridA)
			m_prepareData.isReadyA = true;
		else
			m_prepareData.isReadyB = true;
	}
	
	/**
	 * Rounds to two decimals by hand from the float's text. For 1 win and 2 losses the rate is
	 * 33.333332, the three digits after the point give 333, and the last digit 3 rounds down to
	 * 33, giving "33.33%"; for 2 and 1 the digits 666 round up to "66.67%". Zero games give
	 * "0.00%".
	 */
	private String calcuateRate(int win, int lose) {
		String ret;
		if (win + lose == 0)
			ret = "0.00%";
		else {
			float rate = ((float)win / ((float)win + (float)lose))*100;
			String r = rate+"";
			int pos = r.indexOf('.');
			String first = r.substring(0, pos+1);
			// Fractions of at most two digits are used as they are: 1 win and 0 losses gives
			// "100.0%".
			if (r.substring(pos+1).length() > 2) {
				String tmp = r.substring(pos+1, pos+4);
				int t = Integer.valueOf(tmp);
				int real;
				if (t%10 >= 5)
					real = t/10 + 1;
				else
					real = t/10;
				// The carry goes into the integer part: digits 996 after 99 round to 100, so the
				// result becomes "100.00%".
				if (real == 100) {
					first = (Integer.parseInt(r.substring(0, pos)) + 1) + ".";
					real = 0;
				}
				// Pads single digits: a rate of 12.045 gives t = 45, real = 5, and so "12.05%".
				ret = first + (real < 10 ? "0" : "") + real + "%";
			} else {
				ret = r+"%";
			}
		}
		return ret;
	}
}
