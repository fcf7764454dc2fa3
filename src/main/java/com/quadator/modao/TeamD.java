/*
 * Shows a tabbed team screen in one of three modes (nearby teams, idle players, or the player's
 * own team), each filled from a server reply. Each got* method decodes records from a ReadStream
 * into tobject, sets state, builds a SuperListBox over them (or null when there are none) and
 * cancels the engine's wait. draw picks the mode's renderer, and the list calls back into
 * drawCommonLineFront for each row. handle sends the pushed key to the notice board, the popup
 * menu, the tabs or the list, in that order of priority; popup and list results with key 2 act as
 * confirm and key 1 as cancel.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

class TeamD implements ListLineImpl {
	/**
	 * Tab commands: each entry indexes Const.TeamMenu for its label and is passed to handleTeam
	 * when that tab is chosen; it must be assigned before draw or handle, since both loop over its
	 * length.
	 */
	static int[] cmds;

	static final byte state_team = 1;
	static final byte state_idle = 2;
	static final byte state_member = 3;
	/**
	 * One of the three state_ constants, or 0 before any got* call, in which case draw shows only
	 * the window and tabs.
	 */
	private int state;
	private GameEngine ge;
	/**
	 * True while the popup is open; handle then routes keys to PopupList instead of the tabs and
	 * list.
	 */
	private boolean bmenu;
	/**
	 * TeamMenu indices for the popup, filled in handle; at most six are written, and nsmenu counts
	 * the valid ones.
	 */
	private int[] smenu = new int[6];

	private int nsmenu;

	public TeamD(GameEngine g) {
		ge = g;
	}

	/**
	 * value is a 1-based index into Const.XiangName and value2 is the level column; state is a
	 * member count shown as n/3 in team mode and an away flag (1) in member mode.
	 */
	private GObject[] tobject;// 队友队伍
	// 队友选择
	SuperListBox lineTeam;
	int curTab;
	/**
	 * Tab to return to when the quit notice is cancelled.
	 */
	int lastTab;
	boolean isTip;

	/**
	 * While isTip is set, handle gives keys only to the notice; confirming it calls reqTeamQuit.
	 */
	void setTip(String spop) {
		isTip = true;
		NoticeBoard notice = NoticeBoard.getIns();
		notice.init(spop);
	}

	private void drawTeam(Graphics g) {
		ge.drawTitleBar(g, Tools.noteBarX11 - 4, Tools.noteBarY,
				Tools.noteTitleBarW);
		g.setColor(0xFFFFFF);
		// Header text is centred vertically in the title bar: with a bar 30 high and a font 16
		// high, (30 - 16) >> 1 = 7 pixels down.
		g.drawString("玩家名称",
				Tools.noteBarX11, Tools.noteBarY
						+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		g.drawString("队员数", Tools.noteBarX2, Tools.noteBarY
				+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		g.drawString("等级", Tools.noteBarX3, Tools.noteBarY
				+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		if (lineTeam != null) {
			lineTeam.draw(g);
		}
		MainCanvas.drawLinesDeFault11(g);
		if (bmenu) {
			PopupList.getIns().draw(g);
		}
	}

	private void drawIdle(Graphics g) {
		ge.drawTitleBar(g, Tools.noteBarX11 - 4, Tools.noteBarY,
				Tools.noteTitleBarW);
		g.setColor(0xFFFFFF);
		g.drawString("玩家名称", Tools.noteBarX11, Tools.noteBarY
				+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		g.drawString("等级", Tools.noteBarX3, Tools.noteBarY
				+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		if (lineTeam != null) {
			lineTeam.draw(g);
		}
		MainCanvas.drawLinesDeFault11(g);
		// Team guide step 3 points at the list; step 4, drawn below, points at the open popup.
		if (ge.m_guideTeam && ge.m_guideTeamStep == 3) {
			ge.drawGuideArrowHorRight(g, Tools.noteBarX2 + 15, Tools.noteBarY
					+ Tools.GAP_32, GameEngine.GUIDE_TEAM[ge.m_guideTeamStep]);
		}
		if (bmenu) {
			PopupList.getIns().draw(g);
			if (ge.m_guideTeam && ge.m_guideTeamStep == 4) {
				ge.drawGuideArrowHor(g, PopupList.getIns().getStartX() + 5,
						PopupList.getIns().getStartY(),
						GameEngine.GUIDE_TEAM[ge.m_guideTeamStep]);
			}
		}
	}

	private void drawMember(Graphics g) {
		ge.drawTitleBar(g, Tools.noteBarX11 - 4, Tools.noteBarY,
				Tools.noteTitleBarW);
		g.setColor(0xFFFFFF);
		g.drawString("玩家名称", Tools.noteBarX11, Tools.noteBarY
				+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		g.drawString("等级", Tools.noteBarX3, Tools.noteBarY
				+ ((ge.m_imgTitleBar.getHeight() - Tools.fh()) >> 1),
				Graphics.LEFT | Graphics.TOP);
		if (lineTeam != null) {
			lineTeam.draw(g);
		}
		MainCanvas.drawLinesDeFault11(g);
		if (bmenu) {
			PopupList.getIns().draw(g);
		}
	}

	// 准备组队
	public void gotNearTeam(ReadStream rs) {
		// The byte is read and dropped only to keep the stream aligned with the fields after it.
		@SuppressWarnings("unused")
		int trade = rs.decodeByte();
		int nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < tobject.length; i++) {
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeByte();
			obj.value2 = rs.decodeByte();
			// In this reply state is the team's member count, drawn as n/3.
			obj.state = rs.decodeByte();
			tobject[i] = obj;
		}
		state = state_team;
		if (nobject > 0) {
			// The list reads its rows back through this class's ListLineImpl callbacks, so tobject
			// and state are set before it is built.
			lineTeam = new SuperListBox(Tools.startLineX11, Tools.startLineY,
					Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap, nobject,
					20);
			lineTeam.setIListline(this);
		} else {
			lineTeam = null;
		}
		ge.cancelWait();
	}

	// 准备入队
	public void gotIdle(ReadStream rs) {
		@SuppressWarnings("unused")
		int trade = rs.decodeByte();
		int nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < tobject.length; i++) {
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeByte();
			obj.value2 = rs.decodeByte();
			// Idle-player records carry no state byte, unlike the other two replies.
			tobject[i] = obj;
		}
		state = state_idle;
		if (nobject > 0) {
			lineTeam = new SuperListBox(Tools.startLineX11, Tools.startLineY,
					Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap, nobject,
					20);
			lineTeam.setIListline(this);
		} else {
			lineTeam = null;
		}
		// Moves the guide to step 3 so drawIdle shows the arrow over the list.
		if (ge.m_guideTeam)
			ge.m_guideTeamStep = 3;
		ge.cancelWait();
	}

	// 查看队伍
	public void gotMember(ReadStream rs) {
		// The member reply has no leading byte before the count.
		int nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < tobject.length; i++) {
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeByte();
			obj.value2 = rs.decodeByte();
			obj.state = rs.decodeByte();
			tobject[i] = obj;
		}
		state = state_member;
		if (nobject > 0) {
			lineTeam = new SuperListBox(Tools.startLineX11, Tools.startLineY,
					Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap, nobject,
					20);
			lineTeam.setIListline(this);
		} else {
			lineTeam = null;
		}
		ge.cancelWait();
	}

	public void draw(Graphics g) {
		MainCanvas.getIns().drawSTWindow_MidScr(g, "队伍", "确定", "返回");
		MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);
		drawTab(g);
		if (state == state_team) {
			drawTeam(g);
		} else if (state == state_idle) {
			drawIdle(g);
		} else if (state == state_member) {
			drawMember(g);
		}
		if (isTip)
			NoticeBoard.getIns().draw(g);
	}

	/**
	 * Tests each tab rectangle through SetPointKeyPos and stops at the first hit; hitting the tab
	 * already selected does nothing and returns false.
	 */
	public boolean handleTab() {
		boolean dr = false;
		for (int i = 0; i < cmds.length; i++) {
			if (ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY
					+ Tools.tabSpace * i, Tools.tabWidth, Tools.tabHeight,
					false)) {
				if (i != curTab) {
					lastTab = curTab;
					curTab = i;
					dr = handleTeam(cmds[i]);
				}
				break;
			}
		}
		return dr;
	}

	public boolean handleTeam(int cmd) {
		return ge.handleTeam(cmd, null);
	}

	public void drawTab(Graphics g) {
		int y = Tools.tabStartY;
		for (int i = 0; i < cmds.length; i++) {

			if (i == curTab) {
				g.setColor(0x4ffdff);
			} else {
				g.setColor(0xa8a8a8);
			}
			ge.drawTabBar(g, Tools.tabStartX, y, Const.TeamMenu[cmds[i]], 20);

			y += Tools.tabSpace;
		}
	}

	public void goMenu() {
		bmenu = true;

		int sx = 300;
		// Places the popup level with the focused row, e.g. row 2 with a 32 pixel gap gives 2 * 32
		// + 70 = 134; needs lineTeam to be non-null, which holds on every call path in handle.
		int sy = lineTeam.getCurDraw() * Tools.GAP_32 + 70;
		String[] strs = new String[nsmenu];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = Const.TeamMenu[smenu[i]];
		}
		PopupList.getIns().init(sx, sy, strs, true);
	}

	public boolean handle() {
		int flag;
		boolean dr = false;
		KeyResult reps;
		int key = MainCanvas.getIns().m_key_push;
		if (isTip) {
			NoticeBoard notice = NoticeBoard.getIns();
			reps = notice.keyPressed(key);
			// Confirm quits the team; cancel restores the tab that handleTab switched away from.
			if (reps.key == 2) {
				ge.reqTeamQuit();
				isTip = false;
				dr = true;
			} else if (reps.key == 1) {
				isTip = false;
				this.curTab = lastTab;
			}
		} else if (state == state_team) {
			if (bmenu) {
				reps = PopupList.getIns().keyPressed(key);
				if (reps.key == 2) {
					// reps.value is the popup row and indexes smenu; the action applies to the
					// list record under focus.
					ge.handleTeam(smenu[reps.value],
							tobject[lineTeam.getFocus()]);
					dr = true;
				} else if (reps.key == 1) {
					bmenu = false;
				}
			} else {
				ge.SetMenuSKPos();
				if (handleTab()) {
					dr = true;
				} else {
					if (lineTeam != null) {

						reps = lineTeam.keyPressed(MainCanvas.getIns().m_key_push);
						if (reps.key == 2) {
							// Team-mode menu: entries 13 and 3 always, 4 to 6 only when
							// m_useBigJpgMap is false, so nsmenu is 2 or 5.
							flag = 0;
							smenu[flag++] = 13;
							smenu[flag++] = 3;
							if (!ge.m_useBigJpgMap) {
								smenu[flag++] = 4;
								smenu[flag++] = 5;
								smenu[flag++] = 6;
							}
							nsmenu = flag;
							goMenu();
						} else if (reps.key == 1) {
							dr = true;
						}
					} else {
						// With no rows, only these two key masks end handling with true.
						if (ge.press(131072)
								|| ge.press(262144)) {
							dr = true;
						}
					}
				}
			}
		} else if (state == state_idle) {
			if (bmenu) {
				reps = PopupList.getIns().keyPressed(key);
				// The focus is checked against tobject.length before indexing, and the popup is
				// simply closed when it is out of range.
				int cur = lineTeam.getFocus();
				if (reps.key == 2) {
					// Confirming any popup entry ends the team guide.
					if (ge.m_guideTeam) {
						ge.m_guideTeam = false;
						ge.m_guideTeamStep = -1;
					}
					if (cur < tobject.length) {
						ge.handleTeam(smenu[reps.value], tobject[cur]);
						dr = true;
					} else {
						bmenu = false;
					}
				} else if (reps.key == 1) {
					// Cancelling the popup steps the guide back to its list arrow.
					if (ge.m_guideTeam)
						ge.m_guideTeamStep = 3;
					bmenu = false;
				}
			} else {
				ge.SetMenuSKPos();
				if (handleTab()) {
					dr = true;
				} else {
					if (lineTeam != null) {
						reps = lineTeam.keyPressed(MainCanvas.getIns().m_key_push);
						if (reps.key == 2) {
							flag = 0;
							// Idle-mode menu: entries 10 and 3, plus 4 to 6 when m_useBigJpgMap is
							// false.
							smenu[flag++] = 10;
							smenu[flag++] = 3;
							if (!ge.m_useBigJpgMap) {
								smenu[flag++] = 4;
								smenu[flag++] = 5;
								smenu[flag++] = 6;
							}
							nsmenu = flag;
							goMenu();
							// Step 4 moves the guide arrow onto the popup that was just opened.
							if (ge.m_guideTeamStep == 3)
								ge.m_guideTeamStep = 4;
						} else if (reps.key == 1) {
							dr = true;
						}
					} else {
						if (ge.press(131072)
								|| ge.press(262144)) {
							dr = true;
						}
					}
				}
			}
		} else if (state == state_member) {
			if (bmenu) {
				reps = PopupList.getIns().keyPressed(key);
				if (reps.key == 2) {
					ge.handleTeam(smenu[reps.value],
							tobject[lineTeam.getFocus()]);
					dr = true;
				} else if (reps.key == 1) {
					bmenu = false;
				}
			} else {
				ge.SetMenuSKPos();
				if (handleTab()) {
					dr = true;
				} else {
					if (lineTeam != null) {
						reps = lineTeam.keyPressed(MainCanvas.getIns().m_key_push);
						if (reps.key == 2) {
							// The member menu depends on whether the player is the first record
							// and whether the chosen row is the player: first and chose self gives
							// entry 0 only; first and chose another gives 1, 2, 3 (plus 4 to 6);
							// not first and chose self gives 7, 0, 8; neither gives 3 (plus 4 to
							// 6). The four cases cover every combination, so smenu is always set
							// before goMenu.
							if (reps.value == 0
									&& tobject[0].id == ge.getChar().id) {
								smenu[0] = 0;
								nsmenu = 1;
							} else if (reps.value != 0
									&& tobject[0].id == ge.getChar().id) {
								flag = 0;
								smenu[flag++] = 1;
								smenu[flag++] = 2;
								smenu[flag++] = 3;
								if (!ge.m_useBigJpgMap) {
									smenu[flag++] = 4;
									smenu[flag++] = 5;
									smenu[flag++] = 6;
								}
								nsmenu = flag;
							} else if (tobject[0].id != ge.getChar().id
									&& tobject[reps.value].id == ge.getChar().id) {
								smenu[0] = 7;
								smenu[1] = 0;
								smenu[2] = 8;
								nsmenu = 3;
							} else if (tobject[0].id != ge.getChar().id
									&& tobject[reps.value].id != ge.getChar().id) {
								flag = 0;
								smenu[flag++] = 3;
								if (!ge.m_useBigJpgMap) {
									smenu[flag++] = 4;
									smenu[flag++] = 5;
									smenu[flag++] = 6;
								}
								nsmenu = flag;
							}
							goMenu();
						} else if (reps.key == 1) {
							dr = true;
						}
					} else {
						if (ge.press(131072)
								|| ge.press(262144)) {
							dr = true;
						}
					}
				}
			}
		}
		return dr;
	}

	@Override
	public void drawSelected(Graphics g, int index, int x, int y, int w, int h,
			int anchor) {
		MainCanvas.drawSelectLineBar(g, x, y, w);
	}

	@Override
	public void drawUnSelected(Graphics g, int index, int x, int y, int w,
			int h, int anchor) {
		g.setColor(0xfdde8c);
		g.fillRect(x, y, w, h);
	}

	@Override
	public void drawCommonLineFront(Graphics g, int index, int x, int y, int w,
			int h, int anchor, SuperListBox list) {
		// Every mode draws the bracketed XiangName entry in blue, so value must be at least 1,
		// then the name in black, or red when the list asks for highlighting, then value2 in the
		// level column.
		if (state == state_member) {
			y += Tools.SUB_CHAR;
			x += 10;
			g.setColor(0, 84, 255);
			String str1 = "[" + Const.XiangName[tobject[index].value - 1]
					+ "]";
			g.drawString(str1, x, y, 20);
			g.setColor(0x0);
			if (list != null && list.needHighLight(index)) {
				g.setColor(0xff0000);
			}
			// In member mode the name gets the away suffix when state is 1.
			g.drawString(tobject[index].name
					+ (tobject[index].state == 1 ? "(暂离)" : ""),
					x + 2 + Tools.getW(str1), y, 20);
			g.setColor(0x0);
			g.drawString(Integer.toString(tobject[index].value2),
					Tools.noteBarX3, y, 20);
		} else if (state == state_idle) {
			g.setColor(0, 84, 255);
			y += Tools.SUB_CHAR;
			x += 10;
			String str1 = "[" + Const.XiangName[tobject[index].value - 1]
					+ "]";
			g.drawString(str1, x, y, 20);
			g.setColor(0x0);
			if (list != null && list.needHighLight(index)) {
				g.setColor(0xff0000);
			}
			g.drawString(tobject[index].name, x + 2 + Tools.getW(str1), y, 20);
			g.drawString(Integer.toString(tobject[index].value2),
					Tools.noteBarX3, y, 20);
		} else if (state == state_team) {
			y += Tools.SUB_CHAR;
			x += 10;
			g.setColor(0, 84, 255);
			String str1 = "[" + Const.XiangName[tobject[index].value - 1]
					+ "]";
			g.drawString(str1, x, y, 20);
			g.setColor(0x0);
			if (list != null && list.needHighLight(index)) {
				g.setColor(0xff0000);
			}
			// Team mode offsets the name by 1 pixel after the bracket, where the other modes use
			// 2.
			g.drawString(tobject[index].name, x + 1 + Tools.getW(str1), y, 20);
			// A member count of 3 or more is drawn red.
			if (tobject[index].state < 3) {
				g.setColor(0x0);
			} else {
				g.setColor(0xff0000);
			}
			g.drawString(Integer.toString(tobject[index].state) + "/3",
					Tools.noteBarX2, y, 20);

			g.setColor(0x0);
			g.drawString(Integer.toString(tobject[index].value2),
					Tools.noteBarX3, y, 20);
		}
	}

	/**
	 * Rows need no drawing after the front pass.
	 */
	@Override
	public void drawCommonLineBack(Graphics g, int index, int x, int y, int w,
			int h, int anchor, SuperListBox list) {
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
