/*
 * Runs the world boss screen: server messages fill the boss stats, cooldown, prices and damage
 * ranking through recvInfo, recvUpdateInfo and recvEncourage. Each frame draw paints from that
 * state, and handle turns touches into encouragement or battle-entry requests. Input goes in
 * layers: an open tip takes it first, then an open confirm dialog, and only then the main buttons
 * and the damage list. Paid actions can pass through a confirm dialog chosen by m_confirmState,
 * which the static skip flags can bypass. The widget calls back into drawAnchor for the image
 * anchors, and the damage list calls back into drawCommonLineFront.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldBoss implements AnchorImpl, ListLineImpl, IContainer {

	/**
	 * Static, so every new WorldBoss replaces the widget that all instances share.
	 */
	static Widget w_worldBoss;

	GameEngine m_ge;

	bossData m_bossdata;

	/**
	 * Server cooldown in seconds. m_cdStartTime holds the local millisecond time at receipt, and
	 * draw recomputes m_curCdTime from the two each frame.
	 */
	int m_cdTotal;
	long m_cdStartTime;
	int m_curCdTime;

	boolean m_isFinished;
	int m_ownDamage;
	String m_ownPercent;

	/**
	 * Filled by recvInfo and used only as the cost figures shown in the confirm texts.
	 */
	int PRICE_CD2BATTLE;
	int PRICE_ENCOURAGE_MONEY;
	int PRICE_ENCOURAGE_TONGBAO;

	SuperListBox damageList;
	damageData[] m_damagedata;

	Image m_imgBtnMoney;
	Image m_imgBtnTongbao;
	Image m_imgBtnEnter;
	Image m_imgBoss;
	Image m_imgFrame;
	Image m_imgHook;
	Image m_imgHookBox;
	Image m_imgGrayBack;
	/**
	 * Touch rectangles for the two encouragement buttons; they share y and size, and their x
	 * values differ by 100 pixels.
	 */
	public int m_touchEncouragePosx;
	public int m_touchEncouragePosx2;
	public int m_touchEncouragePosy;
	public int m_touchEncourageWidth;
	public int m_touchEncourageHeight;

	/**
	 * The enter-battle hit area is a square, since handle passes this width as both width and
	 * height.
	 */
	public int m_touchEnterBattlePosX;
	public int m_touchEnterBattlePosY;
	public int m_touchEnterBattleWidth;

	NoticeBoard m_confirmBox;
	/**
	 * Static skip flags, shared by all instances: when set, the matching paid action is sent
	 * without a dialog. The dialog's hook box toggles them, and cancelling clears them.
	 */
	public static boolean m_donotConfirmCD;
	public static boolean m_donotConfirmMoneyEn;
	public static boolean m_donotConfirmTbEn;
	public int m_confirmState; // 1, cd秒间隔 2, 金钱鼓舞 3, 通宝鼓舞
	boolean m_showTip;
	boolean m_showConfirm;

	public int m_confirmTxtPosX;
	public int m_confirmTxtPosY;

	public int m_hookBoxPosX;
	public int m_hookBoxPosY;

	/**
	 * Creates the widget before init loads images; bossData is allocated here, so the draw and
	 * handle paths can read its fields before recvInfo arrives.
	 */
	WorldBoss(GameEngine parent) {
		m_ge = parent;
		w_worldBoss = new Widget(this, this, "/res/ui/widget_worldBoss.xma");
		m_confirmBox = new NoticeBoard();
		m_confirmBox.init("提示", new String[] { "确定", "取消" }, true);
		m_bossdata = new bossData();
		init();
	}

	/**
	 * Loads the fixed button images and places the hit rectangles at offsets from the screen
	 * centre; the boss portrait is loaded later in recvInfo, once the boss id is known.
	 */
	public void init() {
		m_imgBtnMoney = Tools.loadImageCommon("/res/pic/gwMoney.png");
		m_imgBtnTongbao = Tools.loadImageCommon("/res/pic/gwTongB.png");
		m_imgBtnEnter = Tools.loadImageCommon("/res/pic/enterWB.png");
		m_imgHook = Tools.loadImage("/res/pic/hook.png");
		m_imgHookBox = Tools.loadImage("/res/pic/hookbox.png");
		m_imgGrayBack = Tools.loadImageCommon("/res/pic/wbGrayBack.png");
		m_touchEncouragePosx = MainCanvas.CENTER_X + 472;
		m_touchEncouragePosx2 = MainCanvas.CENTER_X + 572;
		m_touchEncouragePosy = MainCanvas.CENTER_Y + 128;
		m_touchEncourageWidth = 72;
		m_touchEncourageHeight = 72;

		m_touchEnterBattlePosX = MainCanvas.CENTER_X + 682;
		m_touchEnterBattlePosY = MainCanvas.CENTER_Y + 88;
		m_touchEnterBattleWidth = 80;

		m_confirmTxtPosX = MainCanvas.CENTER_X + 182;
		m_confirmTxtPosY = MainCanvas.CENTER_Y + 132;

		m_hookBoxPosX = MainCanvas.CENTER_X + 182;
		m_hookBoxPosY = MainCanvas.CENTER_Y + 292;
	}
	
	/**
	 * Paint order sets stacking: frame and gray panels, then the widget (which calls drawAnchor),
	 * countdown, damage list, confirm dialog, and the tip on top.
	 */
	public void draw(Graphics g) {
		MainCanvas.drawWb_STWindow_MidScr(g, "世界BOSS", "确定", "取消");
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (MainCanvas.MOBILE_CENTER) {
				MainCanvas.drawGrayBack(g, Tools.yellowStartX + 4 + MainCanvas.CENTER_X, Tools.yellowStartY + 4 + MainCanvas.CENTER_Y, 772, 142);
				MainCanvas.drawGrayBack(g, Tools.yellowStartX + 4 + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y + 150, 772, 200);
				int centerBtnX = MainCanvas.CENTER_X + 460;
				int centerBtnY = MainCanvas.CENTER_Y + 126;
			} else {
				MainCanvas.drawGrayBack(g, Tools.yellowStartX + 4, Tools.yellowStartY + 4, 772, 142);
				MainCanvas.drawGrayBack(g, Tools.yellowStartX + 4, Tools.yellowStartY + 150, 772, 200);
			}
		}
		if (w_worldBoss != null)
			w_worldBoss.draw(g);

		// The countdown sits just below the enter button at anchor 109, six pixels under its
		// image.
		int posx = w_worldBoss.findAnchor(109).getX() - 10;
		int posy = w_worldBoss.findAnchor(109).getY() + m_imgBtnEnter.getHeight() + 6;
		long curTime = System.currentTimeMillis();
		// Integer division truncates; for example, a total of 30 with 12,500 ms elapsed gives 30 -
		// 12 = 18. handle reads this value as set by the latest draw.
		m_curCdTime = (int) (m_cdTotal - (curTime - m_cdStartTime) / 1000);
		if (m_curCdTime > 0) {
			GameEngine.drawBattleTime(g, posx, posy, m_curCdTime);
		}

		if (damageList != null) {
			damageList.draw4Wb(g);
		}
		
		if (m_showConfirm) {
			showConfirm(g);
		}
		
		if (m_showTip) {
			NoticeBoard.getIns().draw(g);
		}
	}

	/**
	 * Uses the shared NoticeBoard instance; while m_showTip is set, handle sends all keys to it
	 * until it returns key 1 or 2.
	 */
	public void setTip(String msg) {
		m_showTip = true;
		NoticeBoard.getIns().init(msg);
	}
	
	/**
	 * States 1 and 3 add a red line under the wrapped text, using the returned line count; with
	 * two lines it lands at m_confirmTxtPosY + 2 * GAP_32 + 2. The tick is drawn over the hook box
	 * only while that state's skip flag is set.
	 */
	public void showConfirm(Graphics g) {
		if (m_confirmState == 1) {
			m_confirmBox.drawEmptyFrame2(g);
			int line = Tools.DrawTextWarp(g, "是否确定花费" + PRICE_CD2BATTLE + "通宝/魔宝去除战斗冷却时间？", m_confirmTxtPosX, m_confirmTxtPosY, 435, 0, Tools.GAP_32);
			g.setColor(0xff0000);
			g.drawString("(优先扣除魔宝)", m_confirmTxtPosX, m_confirmTxtPosY + Tools.GAP_32 * line + 2, 0);

			g.drawImage(m_imgHookBox, m_hookBoxPosX, m_hookBoxPosY, 0);
			if (m_donotConfirmCD)
				g.drawImage(m_imgHook, m_hookBoxPosX, m_hookBoxPosY, 0);
			g.setColor(0);
			g.drawString("下次不再提醒", m_hookBoxPosX + 40, m_hookBoxPosY, 0);
		} else if (m_confirmState == 2) {
			m_confirmBox.drawEmptyFrame2(g);
			Tools.DrawTextWarp(g, "是否确定花费" + PRICE_ENCOURAGE_MONEY + "金钱鼓舞一次？", m_confirmTxtPosX, m_confirmTxtPosY, 435, 0, Tools.GAP_32);
			g.drawImage(m_imgHookBox, m_hookBoxPosX, m_hookBoxPosY, 0);
			if (m_donotConfirmMoneyEn)
				g.drawImage(m_imgHook, m_hookBoxPosX, m_hookBoxPosY, 0);
			g.setColor(0);
			g.drawString("下次不再提醒", m_hookBoxPosX + 40, m_hookBoxPosY, 0);
		} else if (m_confirmState == 3) {
			m_confirmBox.drawEmptyFrame2(g);
			int line = Tools.DrawTextWarp(g, "是否确定花费" + PRICE_ENCOURAGE_TONGBAO + "通宝/魔宝鼓舞一次？", m_confirmTxtPosX, m_confirmTxtPosY, 435, 0, Tools.GAP_32);
			g.setColor(0xff0000);
			g.drawString("(优先扣除魔宝)", m_confirmTxtPosX, m_confirmTxtPosY + Tools.GAP_32 * line + 2, 0);

			g.drawImage(m_imgHookBox, m_hookBoxPosX, m_hookBoxPosY, 0);
			if (m_donotConfirmTbEn)
				g.drawImage(m_imgHook, m_hookBoxPosX, m_hookBoxPosY, 0);
			g.setColor(0);
			g.drawString("下次不再提醒", m_hookBoxPosX + 40, m_hookBoxPosY, 0);
		}
	}

	/**
	 * Returns true when the caller should clear the screen, and returns at once after a
	 * battle-entry request is sent.
	 */
	public boolean handle() {

		boolean isClear = false;
		m_ge.SetMenuSKPos();

		if (m_showTip) {
			KeyResult key = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (key.key == 2) {
				m_showTip = false;
			} else if (key.key == 1) {
				m_showTip = false;
			}
		} else if (m_showConfirm) {
			isClear = handleConfirm();
		} else {
			if (m_ge.SetPointKeyPos(m_touchEncouragePosx, m_touchEncouragePosy, m_touchEncourageWidth, m_touchEncourageHeight, false)) { // 金钱鼓舞
				// The limit applies only when both attack and defence have reached 100; if only
				// one has, the request is still sent.
				if (m_bossdata.curAtt >= 100 && m_bossdata.curDef >= 100) {
					m_ge.addScrollTip("攻击力、防御力鼓舞加成已达上限！");
				} else {
					if (m_donotConfirmMoneyEn) {
						m_ge.reqWB_Encourage(1);
					} else {
						goEnByMoneyConfirm();
					}
				}
			}

			if (m_ge.SetPointKeyPos(m_touchEncouragePosx2, m_touchEncouragePosy, m_touchEncourageWidth, m_touchEncourageHeight, false)) { // 通宝鼓舞
				if (m_bossdata.curAtt >= 100 && m_bossdata.curDef >= 100) {
					m_ge.addScrollTip("攻击力、防御力鼓舞加成已达上限！");
				} else {
					if (m_donotConfirmTbEn) {
						m_ge.reqWB_Encourage(2);
					} else {
						goEnByTongbaoConfirm();
					}
				}
			}

			// The second argument picks the entry type: 0 when the cooldown has run out, and 1 for
			// paid entry while it is still running.
			if (m_ge.SetPointKeyPos(m_touchEnterBattlePosX, m_touchEnterBattlePosY, m_touchEnterBattleWidth, m_touchEnterBattleWidth, false)) { // 进入战斗
				if (m_curCdTime <= 0) {
					m_ge.reqWB_EnterBattle(m_bossdata.bossId, 0);
					return true;
				} else {
					if (m_donotConfirmCD) {
						// With the skip flag set, the finished check is made here, because the
						// dialog path that would otherwise make it is skipped.
						if (m_isFinished || m_bossdata.curBlood <= 0) {
							m_ge.addScrollTip("BOSS已被击杀，活动结束！");
						} else {
							m_ge.reqWB_EnterBattle(m_bossdata.bossId, 1);
							return true;
						}
					} else {
						goBattleConfirm();
					}
				}
			}

			// With a damage list present, that list takes key handling; without one, the two key
			// masks alone clear the screen.
			if (damageList != null) {
				KeyResult key = damageList.keyPressed(MainCanvas.getIns().m_key_push);
				if (key.key == 2) {
					Canvas.downY = -1000;
					int focus = key.value;
				} else if (key.key == 1) {
					isClear = true;
				}
			} else {
				if (m_ge.press(131072)) {
					isClear = true;
				} else if (m_ge.press(262144)) {
					isClear = true;
				}
			}
		}
		return isClear;
	}

	/**
	 * Each state toggles its own skip flag through a 40 by 40 hook-box hit area. Key 2 confirms
	 * and sends the request; key 1 hides the dialog and clears the flag. Only a confirmed state 1
	 * reports isClear.
	 */
	public boolean handleConfirm() {
		boolean isClear = false;
		if (m_confirmState == 1) {
			if (m_ge.SetPointKeyPos(m_hookBoxPosX, m_hookBoxPosY, 40, 40, false)) {
				m_donotConfirmCD = !m_donotConfirmCD;
			}
			KeyResult key = m_confirmBox.keyPressed(MainCanvas.getIns().m_key_push);
			if (key.key == 2) {
				m_showConfirm = false;
				// The finished check runs at confirm time, because recvUpdateInfo may have dropped
				// the blood to zero while the dialog was open.
				if (m_isFinished || m_bossdata.curBlood <= 0) {
					m_ge.addScrollTip("BOSS已被击杀，活动结束！");
				} else {
					m_ge.reqWB_EnterBattle(m_bossdata.bossId, 1);
				}
				isClear = true;
			} else if (key.key == 1) {
				m_showConfirm = false;
				m_donotConfirmCD = false;
			}
		} else if (m_confirmState == 2) {
			if (m_ge.SetPointKeyPos(m_hookBoxPosX, m_hookBoxPosY, 40, 40, false)) {
				m_donotConfirmMoneyEn = !m_donotConfirmMoneyEn;
			}
			KeyResult key = m_confirmBox.keyPressed(MainCanvas.getIns().m_key_push);
			if (key.key == 2) {
				m_showConfirm = false;
				m_ge.reqWB_Encourage(1);
			} else if (key.key == 1) {
				m_showConfirm = false;
				m_donotConfirmMoneyEn = false;
			}
		} else if (m_confirmState == 3) {
			if (m_ge.SetPointKeyPos(m_hookBoxPosX, m_hookBoxPosY, 40, 40, false)) {
				m_donotConfirmTbEn = !m_donotConfirmTbEn;
			}
			KeyResult key = m_confirmBox.keyPressed(MainCanvas.getIns().m_key_push);
			if (key.key == 2) {
				m_showConfirm = false;
				m_ge.reqWB_Encourage(2);
			} else if (key.key == 1) {
				m_showConfirm = false;
				m_donotConfirmTbEn = false;
			}
		}
		return isClear;
	}

	/**
	 * The three go-methods only set the state and visibility; the dialog appears on the next draw,
	 * and handle routes the next input to handleConfirm.
	 */
	public void goBattleConfirm() {
		m_confirmState = 1;
		m_showConfirm = true;
	}

	public void goEnByMoneyConfirm() {
		m_confirmState = 2;
		m_showConfirm = true;
	}

	public void goEnByTongbaoConfirm() {
		m_confirmState = 3;
		m_showConfirm = true;
	}

	/**
	 * Widget callback; only ids 101 to 109 draw anything here. w is the width of a four-character
	 * label, used to centre each caption under its button.
	 */
	public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {

		int w = Tools.getW("四个汉字");
		if (id >= 100) { // 图片类需要自己画
			switch (id) {
			case 101:
				g.drawImage(m_imgBoss, posX, posY, 0);
				break;
			case 102:
				g.setColor(0xffffff);
				g.drawString(m_bossdata.name + "Lv." + m_bossdata.lv, posX, posY, 3);
				break;
			case 103:
				m_ge.drawBossHp(g, posX, posY, m_bossdata.curBlood, m_bossdata.totalBlood);
				break;
			case 104:
				g.drawImage(m_imgGrayBack, posX, posY, 0);
				MainCanvas.drawFilledBack(g, m_imgGrayBack, posX, posY, 504, 98, 6);
				break;
			case 105:
				g.setColor(0xffffff);
				g.drawString("当前提升攻击力：" + m_bossdata.curAtt + "%", posX, posY, 0);
				break;
			case 106:
				g.setColor(0xffffff);
				g.drawString("当前提升防御力：" + m_bossdata.curDef + "%", posX, posY, 0);
				break;
			case 107:
				g.drawImage(m_imgBtnMoney, posX, posY, 0);
				g.setColor(0xffffff);
				// The subtraction binds before the shift; a width of 96 and a 72-pixel image give
				// an offset of 12, so the caption starts 12 pixels left of the image.
				g.drawString("金钱鼓舞", posX - (w - m_imgBtnMoney.getWidth() >> 1), m_imgBtnMoney.getHeight() + posY, 0);
				break;
			case 108:
				g.drawImage(m_imgBtnTongbao, posX, posY, 0);
				g.setColor(0xffffff);
				g.drawString("通宝鼓舞", posX - (w - m_imgBtnTongbao.getWidth() >> 1), m_imgBtnTongbao.getHeight() + posY, 0);
				break;
			case 109:
				g.drawImage(m_imgBtnEnter, posX, posY, 0);
				break;
			}
		}
	}

	/**
	 * Fields are decoded in a fixed order that must match the message layout. The start time is
	 * reset only when the cooldown is positive.
	 */
	public void recvInfo(ReadStream rs) {
		m_isFinished = rs.decodeByte() == 1;
		m_bossdata.bossId = rs.decodeInt();
		m_bossdata.name = rs.decodeString();
		m_bossdata.lv = rs.decodeInt();
		m_bossdata.curBlood = rs.decodeInt();
		m_bossdata.totalBlood = rs.decodeInt();
		m_cdTotal = rs.decodeInt();
		if (m_cdTotal > 0)
			m_cdStartTime = System.currentTimeMillis();
		m_ownDamage = rs.decodeInt();
		m_ownPercent = rs.decodeString();
		PRICE_CD2BATTLE = rs.decodeInt();
		PRICE_ENCOURAGE_MONEY = rs.decodeInt();
		PRICE_ENCOURAGE_TONGBAO = rs.decodeInt();
		// The count comes from a single byte. The list gets ndata + 1 rows because row 0 is the
		// player's own summary.
		int ndata = rs.decodeByte();
		m_damagedata = new damageData[ndata];
		for (int i = 0; i < ndata; i++) {
			m_damagedata[i] = new damageData();
			m_damagedata[i].rid = rs.decodeInt();
			m_damagedata[i].name = rs.decodeString();
			m_damagedata[i].damage = rs.decodeInt();
			m_damagedata[i].percent = rs.decodeString();
			m_damagedata[i].bonus = rs.decodeString();
		}

		if (ndata >= 0) { // listbox data
			initListData(ndata + 1);
		}

		// Ids 1 to 9 are zero-padded, so id 3 loads wbImg03.png and id 12 loads wbImg12.png.
		if (m_bossdata.bossId > 0 && m_bossdata.bossId < 10) {
			m_imgBoss = Tools.loadImageCommon("/res/pic/wbImg0" + m_bossdata.bossId + ".png");
		} else {
			m_imgBoss = Tools.loadImageCommon("/res/pic/wbImg" + m_bossdata.bossId + ".png");
		}
	}

	/**
	 * Only when the id matches the current boss does it read the new blood and replace the
	 * ranking; otherwise the rest of the message is left unread.
	 */
	public void recvUpdateInfo(ReadStream rs) {
		int id = rs.decodeInt();
		if (id == m_bossdata.bossId) {
			m_bossdata.curBlood = rs.decodeInt();
			int ndata = rs.decodeByte();
			m_damagedata = new damageData[ndata];
			for (int i = 0; i < ndata; i++) {
				m_damagedata[i] = new damageData();
				m_damagedata[i].rid = rs.decodeInt();
				m_damagedata[i].name = rs.decodeString();
				m_damagedata[i].damage = rs.decodeInt();
				m_damagedata[i].percent = rs.decodeString();
				m_damagedata[i].bonus = rs.decodeString();
			}

			if (ndata >= 0) { // listbox data
				initListData(ndata + 1);
			}
		}
	}

	/**
	 * Rebuilds the list on each update, so scroll and selection start over; the row height is
	 * GAP_32 - 12.
	 */
	private void initListData(int total) {
		damageList = new SuperListBox(Tools.startLineX, MainCanvas.CENTER_Y + 220, Tools.lineWidth, Tools.GAP_32 - 12, 6, total, 20);
		damageList.setIListline(this);
	}

	/**
	 * Op 1 carries only the new attack and defence values. Any other op carries a result byte: on
	 * success, the values and then a message; on failure, only a message, shown as a scroll tip.
	 */
	public void recvEncourage(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			if (m_bossdata != null) {
				m_bossdata.curAtt = rs.decodeInt();
				m_bossdata.curDef = rs.decodeInt();
			}
		} else {
			int res = rs.decodeByte();
			if (res == 1) {
				if (m_bossdata != null) {
					m_bossdata.curAtt = rs.decodeInt();
					m_bossdata.curDef = rs.decodeInt();
				}
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	/**
	 * Filled by recvInfo, with curAtt and curDef set by recvEncourage; handle compares both
	 * against 100 as percentages.
	 */
	class bossData {
		int bossId;
		String name;
		int lv;
		int curBlood;
		int totalBlood;
		int curAtt; // 当前鼓舞提升攻击
		int curDef; // 当前提升防御
	}

	/**
	 * One row of the damage ranking, in the order the server sends.
	 */
	class damageData {
		int rid;
		String name;
		int damage;
		String percent;
		String bonus;
	}

	/**
	 * The remaining list and widget callbacks are empty, so the list draws only the front layer,
	 * through drawCommonLineFront.
	 */
	public Image getImage(String imageKey) {
		return null;
	}

	public void drawSelected(Graphics g, int index, int posx, int posy, int width, int height, int align) {
	}

	public void drawUnSelected(Graphics g, int index, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int index, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	/**
	 * Row 0 shows the player's own damage plus a reward caption aligned near anchor 108. Row n
	 * shows m_damagedata[n - 1], in columns at +180, +340 and +440. Anchor 20 is TOP | LEFT.
	 */
	public void drawCommonLineFront(Graphics g, int index, int posx, int posy, int width, int height, int align, SuperListBox line) {
		int dx = posx + 2;
		int dy = posy;
		if (index == 0) {
			g.setColor(0xffffff);
			String s = "你对Boss造成" + m_ownDamage + "点(" + m_ownPercent + ")伤害";
			g.drawString(s, dx, dy, 20);
			int x = w_worldBoss.findAnchor(108).getX() - Tools.getW("伤");
			g.drawString("排名奖励", x, dy, 20);
		} else {
			if (line.needHighLight(index)) {
				g.setColor(0xff0000);
			} else {
				g.setColor(0xffffff);
			}
			// The colours for ranks one to three are set after the highlight colour, so they
			// override it.
			if (index == 1) {
				g.setColor(0xf5051b);
			} else if (index == 2) {
				g.setColor(0xf68c02);
			} else if (index == 3) {
				g.setColor(0xf4f102);
			}
			g.drawString(index + "." + m_damagedata[index - 1].name, dx, dy, 20);
			int dam = m_damagedata[index - 1].damage;
			String damage;
			// Above 10000 the damage is shown in units of ten thousand with one truncated decimal:
			// 123456 becomes 12 and 3456 / 1000 = 3, giving "12.3W".
			if (dam <= 10000) {
				damage = "伤害 " + dam;
			} else {
				damage = "伤害 " + dam / 10000 + "." + (dam % 10000) / 1000 + "W";
			}
			g.drawString(damage, dx + 180, dy, 20);
			g.drawString(m_damagedata[index - 1].percent, dx + 340, dy, 20);
			g.drawString(m_damagedata[index - 1].bonus, dx + 440, dy, 20);
		}
	}

	/**
	 * Returns null, so this screen supplies no touch result of its own.
	 */
	public KeyResult screenTouched() {
		return null;
	}

}
