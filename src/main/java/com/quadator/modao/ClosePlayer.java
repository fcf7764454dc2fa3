/*
 * Shows a list of nearby players read from a stream, lets the user pick one, and sends the chosen
 * action for that player through GameEngine. gotPlayer must run before draw or handle, because it
 * creates listPlayer and fills players. handle works as a two-state machine. In state 0 the list
 * takes input, and confirming a row builds a menu variant chosen by witch, then moves to state 1.
 * In state 1 the PopupList takes input and the chosen index is mapped to a request by the same
 * witch. true is returned when the list is dismissed and after most actions.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ClosePlayer implements ListLineImpl {
	/**
	 * 0 means the player list has input; 1 means the popup menu is open over the list and receives
	 * keys instead.
	 */
	private byte state;
	/**
	 * The value is set each time a row is chosen and is read again when the popup confirms, so it
	 * must match the NP_Menu row the popup was built from.
	 */
	private int witch; // 0:常规 1:宣战 2:地图260-266 3:大地图
	/**
	 * handle dispatches by position in these rows, not by label text, so reordering a row changes
	 * which request each entry sends.
	 */
	private final String[][] NP_Menu = { { "邀请组队", "竞技切磋", "战斗PK", "加为好友",
			"发送信件", "信息查询", "查看店铺", "安全交易", "加黑名单", "观看战斗", "邀请入帮" },
			{ "战斗PK", "信息查询", "观看战斗" },
			{ "邀请组队", "加为好友", "发送信件", "信息查询", "查看店铺", "安全交易", "加黑名单",
					"观看战斗" },
			{ "邀请组队", "信息查询", "普通切磋", "观看战斗" }, };
	NoticeBoard nb_list;
	SuperListBox listPlayer;
	private GObject[] players;
	/**
	 * Always equals players.length after gotPlayer; it caps the valid row selection in handle.
	 */
	private int nplayer;
	private GameEngine m_ge;

	public ClosePlayer(GameEngine ge) {
		Tools.print("ClosePlayer constr!!!");
		this.m_ge = ge;
		state = 0;
		// listPlayer stays null here and is created only in gotPlayer.
		nb_list = new NoticeBoard();
	}

	public void draw(Graphics g, int dx, int dy) {
		nb_list.draw(g);
		listPlayer.draw(g);
		if (state == 1)
			PopupList.getIns().draw(g);
	}

	public boolean handle() {
		if (state == 0) {
			int key = MainCanvas.getIns().m_key_push;
			// A touch on yes or no replaces the pushed key with the synthetic codes 0x10000 or
			// 0x40000, so the list handles touches the same way as keys.
			if (nb_list.isTouchYes()) {
				key = 0;
				key |= 0x10000;
			} else if (nb_list.isTouchNo()) {
				key = 0;
				key |= 0x40000;
			}
			KeyResult kr = listPlayer.keyPressed(key);
			if (kr.key == 2) {// 选中玩家，弹出菜单
				int cursel = kr.value;
				// An empty list or an index past the end is treated like a back action and returns
				// true.
				if (nplayer > 0 && cursel < nplayer) {
					state = 1;
					Role role = GameEngine.getChar();
					// Centres a 110-pixel-wide popup, e.g. a 240-pixel screen gives sx = 65.
					int sx = (Const.SCREEN_WIDTH - 110) >> 1, sy = 30;
					witch = 0;
					if(m_ge.m_useBigJpgMap){
						witch = 3;
					}else{
						// The state bit that marks a declared-war target depends on the own
						// character's m_xianmoType: 0x10 when it is positive, 8 otherwise.
						if (GameEngine.getChar().m_xianmoType > 0) {
							if ((players[cursel].state & 0x10) != 0) {
								witch = 1;
							} else if (m_ge.m_map.isbetween(260, 266))
								witch = 2;
						} else {
							if ((players[cursel].state & 8) != 0) {
								witch = 1;
							} else if (m_ge.m_map.isbetween(260, 266))
								witch = 2;
						}
					}
					int nmenu = NP_Menu[witch].length;
					// Only in the general menu, the last entry (invite to gang) is cut when the
					// player has no gang or rank is 6 or higher, leaving indices 0 to 9.
					if (witch == 0 && (!role.isBang() || role.getBPRank() >= 6))
						nmenu = NP_Menu[witch].length - 1;// 减一项邀请入帮
					String[] strs = new String[nmenu];
					for (int i = 0; i < nmenu; i++) {
						// Slot 0 becomes "join team" instead of "invite" when the target's state
						// bit 2 is set, the same bit drawn as the team icon. The war menu is
						// skipped because its slot 0 is PK.
						if (i == 0 && witch != 1) {
							if ((players[cursel].state & 2) == 2) {
								strs[i] = "加入队伍";
							} else {
								strs[i] = "邀请组队";
							}
						} else if (witch == 0 && i == 1) {
							// Slot 1's label follows m_matchType: 0 normal, 1 contest, any other
							// value peak duel.
							if (GameEngine.m_matchType == 0) {
								strs[i] = "普通切磋";
							} else if (GameEngine.m_matchType == 1) {
								strs[i] = "竞技切磋";
							} else {
								strs[i] = "巅峰对决";
							}
						} else {
							strs[i] = NP_Menu[witch][i];
						}
					}
					PopupList.getIns().init(sx, sy, strs, true);
				} else {
					return true;
				}
			} else if (kr.key == 1) {
				return true;
			}
		} else if (state == 1) {
			KeyResult kr = PopupList.getIns().keyPressed(
					MainCanvas.getIns().m_key);
			if (kr.key == 2) {
				Canvas.downY = -1000;
				int menusel = kr.value;
				// The target is re-read from list focus, which cannot move while the popup holds
				// input.
				int cursel = listPlayer.getFocus();
				if (witch == 0) {
					if (menusel == 0) {// 邀请加入组队
						if ((players[cursel].state & 2) == 2) {
							m_ge.reqTeamApply(players[cursel].id);
						} else {
							m_ge.reqTeamInvite(players[cursel].id);
						}
					} else if (menusel == 1) {// 切磋
						if (GameEngine.m_matchType == 0) {
							m_ge.reqMatch(1, players[cursel].id);
							m_ge.addScrollTip("您已成功向" + players[cursel].name
									+ "发起了普通切磋邀请！");
							return true;
						} else if (GameEngine.m_matchType == 1) {
							m_ge.reqEnterContest(1, players[cursel].id);
							m_ge.goContest(players[cursel].id);
						} else if (GameEngine.m_matchType == 2) {
							int dj = GameEngine.getChar().findPack(2505);
							// The prompt appears only when findPack(2505) is not negative;
							// otherwise a tip explains that the invitation item is needed.
							if (dj >= 0) {
								m_ge.goPromptOpt(11, players[cursel].id,
										"是否使用[c1]巅峰对决邀请函[c0]向"
												+ players[cursel].name
												+ "发起巅峰对决？",
										players[cursel].name);
							} else {
								m_ge.addScrollTip("持有巅峰对决邀请函方可发起巅峰对决！");
							}
							return true;
						}
						return false;
					} else if (menusel == 2) {// 开启战斗PK
						m_ge.reqPK(players[cursel].id);
					} else if (menusel == 3) {// 加为好友
						m_ge.reqAddhot(players[cursel].id);
					} else if (menusel == 4) {// 发送信件
						m_ge.goSendMail(players[cursel].id,
								players[cursel].name);
					} else if (menusel == 5) {// 信息查询
						m_ge.reqPlayerDetail(0, players[cursel].id);
					} else if (menusel == 6) {// 查看店铺
						m_ge.reqPShopList(players[cursel].id);
					} else if (menusel == 7) {// 安全交易
						m_ge.reqAskTrade(players[cursel].id);
					} else if (menusel == 8) {// 加黑名单
						m_ge.reqAddBlack(players[cursel].id);
					} else if (menusel == 9) {// 观看战斗
						m_ge.reqWatchBattle(players[cursel].id);
					} else if (menusel == 10) {// 邀请入帮
						m_ge.reqBangInvite(players[cursel].id);
					}
				} else if (witch == 1) {// 宣战
					if (menusel == 0) {// 开启战斗PK
						m_ge.reqPK(players[cursel].id);
					} else if (menusel == 1) {// 信息查询
						m_ge.reqPlayerDetail(0, players[cursel].id);
					} else if (menusel == 2) {// 观看战斗
						m_ge.reqWatchBattle(players[cursel].id);
					}

				} else if (witch == 2) {
					if (menusel == 0) {// 邀请加入组队
						if ((players[cursel].state & 2) == 2) {
							m_ge.reqTeamApply(players[cursel].id);
						} else {
							m_ge.reqTeamInvite(players[cursel].id);
						}
					} else if (menusel == 1) {// 加为好友
						m_ge.reqAddhot(players[cursel].id);
					} else if (menusel == 2) {// 发送信件
						m_ge.goSendMail(players[cursel].id,
								players[cursel].name);
					} else if (menusel == 3) {// 信息查询
						m_ge.reqPlayerDetail(0, players[cursel].id);
					} else if (menusel == 4) {// 查看店铺
						m_ge.reqPShopList(players[cursel].id);
					} else if (menusel == 5) {// 安全交易
						m_ge.reqAskTrade(players[cursel].id);
					} else if (menusel == 6) {// 加黑名单
						m_ge.reqAddBlack(players[cursel].id);
					} else if (menusel == 7) {// 观看战斗
						m_ge.reqWatchBattle(players[cursel].id);
					}
				} else if (witch == 3) {
					if (menusel == 0) {// 邀请加入组队
						if ((players[cursel].state & 2) == 2) {
							m_ge.reqTeamApply(players[cursel].id);
						} else {
							m_ge.reqTeamInvite(players[cursel].id);
						}
					} else if (menusel == 1) {// 信息查询
						m_ge.reqPlayerDetail(0, players[cursel].id);
					} else if (menusel == 2) {// 普通切磋
						m_ge.reqMatch(1, players[cursel].id);
						m_ge.addScrollTip("您已成功向" + players[cursel].name
								+ "发起了普通切磋邀请！");
						return true;
					} else if (menusel == 3) {// 观看战斗
						m_ge.reqWatchBattle(players[cursel].id);
					}
				}
				return true;
			} else if (kr.key == 1) {
				Canvas.downY = -1000;
				// Cancelling the popup goes back to the list without closing the screen.
				state = 0;
			}
		}
		return false;
	}

	public void gotPlayer(ReadStream is) {
		// The cursor is rewound so the whole packet is read from the start. The layout is a count
		// byte, then per player an int id, a string name, a state byte and a value byte.
		is.setCursor(0);
		players = null;
		nplayer = is.decodeByte();
		players = new GObject[nplayer];
		for (int i = 0; i < nplayer; i++) {
			int id = is.decodeInt();
			String name = is.decodeString();
			players[i] = new GObject(id, name);
			players[i].state = is.decodeByte();
			players[i].value = is.decodeByte();
		}
		nb_list.init("附近玩家", null, null, null);
		// Number of visible rows, e.g. a text height of 320 with a 32-pixel gap gives 10 rows.
		int size = NoticeBoard.textHeight / Tools.GAP_32;
		listPlayer = new SuperListBox(NoticeBoard.startX, NoticeBoard.startY
				+ NoticeBoard.titleGap, ScrollBar.startx_in_noticebar
				- NoticeBoard.startX, Tools.GAP_32, size, nplayer,
				20);
		// Rows are drawn through the ListLineImpl callbacks below, which index players by row.
		listPlayer.setIListline(this);
		listPlayer.setScrollBarType(true); // 动态
		listPlayer.getScrollBar().setStartY(
				NoticeBoard.startY + NoticeBoard.titleGap); // 设置startY
		listPlayer.getScrollBar().setHeight(ScrollBar.height_in_noticebar);
	}

	@Override
	public void drawSelected(Graphics g, int index, int startx, int starty,
			int width, int height, int lft_wth_forpic) {
		g.setColor(0xd89209);
		g.fillRect(startx, starty, width, height);
	}

	@Override
	public void drawUnSelected(Graphics g, int index, int startx, int starty,
			int width, int height, int lft_wth_forpic) {
	}

	@Override
	public void drawCommonLineBack(Graphics g, int index, int startx,
			int starty, int width, int height, int lft_wth_forpic,
			SuperListBox line) {

	}

	@Override
	public void drawCommonLineFront(Graphics g, int ix, int startx, int starty,
			int width, int height, int lft_wth_forpic, SuperListBox line) {
		int dx = startx;
		int dy = starty;
		g.setColor(0);
		if (line != null && line.needHighLight(ix))
			g.setColor(0xff0000);
		// Bit 2 takes priority over bit 1 when choosing the state icon: the 12x12 tile at y 0 or y
		// 12 of m_imgState.
		if ((players[ix].state & 2) == 2) {
			Tools.drawImage(g, m_ge.m_imgState, 0, 0, 12, 12,
					dx + 20, dy + Tools.SUB_CHAR);
		} else if ((players[ix].state & 1) == 1) {
			Tools.drawImage(g, m_ge.m_imgState, 0, 12, 12, 12,
					dx + 20, dy + Tools.SUB_CHAR);
		}
		g.drawString(players[ix].name,
				dx + 42,
				dy + Tools.SUB_CHAR, Graphics.TOP | Graphics.LEFT);
		// The value column sits at x+400 or x+200 depending on MOBILE_SCREEN; any other screen
		// type draws no value.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			Tools.drawImage(g, GameEngine.m_imgDigit, 70, 38, 15, 10, dx + 400,
					dy + 10);
			GameEngine.drawDigit3(g, 0, dx + 420, dy + 10, players[ix].value);
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			Tools.drawImage(g, GameEngine.m_imgDigit, 70, 38, 15, 10, dx + 200,
					dy + 10);
			GameEngine.drawDigit3(g, 0, dx + 220, dy + 10, players[ix].value);
		}
	}

	@Override
	public KeyResult screenTouched() {
		// Touch input reaches this screen through the nb_list checks in handle rather than through
		// this callback.
		return null;
	}
}
