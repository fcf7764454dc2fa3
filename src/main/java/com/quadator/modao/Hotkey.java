/*
 * Drives one of two panels chosen at construction: a hotkey editor or a game settings list. In the
 * hotkey panel, a list state shows twelve slots in two rows of six; when the pointer test hits the
 * already selected slot, a set state shows a grid of twenty functions, and confirming writes the
 * chosen function into that slot through the game engine. In the settings panel a SuperListBox
 * paints thirteen option rows through this class's ListLineImpl callbacks and reports
 * confirmations, which toggle role flags, sound, chat channels or match mode and ask the engine to
 * save them. Drawing must come before input handling, because the draw pass computes the positions
 * that the hit tests use.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

/**
 * Serves both panel types: state matters only for TYPE_HOTKEY, while lineSetup and m_chnState are
 * created only for TYPE_SETUP.
 */
class Hotkey implements ListLineImpl {
	private GameEngine m_ge;

	static final short HK_TAB_MAIN = 0;
	static final short HK_TAB_SUB = 1;

	/**
	 * state holds one of these: LIST shows the twelve slots, and SET shows the function grid for
	 * the slot in cursel.
	 */
	static final short HK_STATE_LIST = 0;
	static final short HK_STATE_SET = 1;

	/**
	 * m_type holds one of these, and draw and handle treat any value other than TYPE_HOTKEY as the
	 * settings list.
	 */
	public static final short TYPE_HOTKEY = 0;
	public static final short TYPE_SETUP = 1;

	/**
	 * 名称
	 */
	private static String[] HotKeyName = new String[] { "附近玩家列表", "屏蔽玩家", "一键补血",
			"一键补蓝", "人物状态", "宠物状态", "任务列表", "世界地图", "创建队伍", "离开队伍", "队伍查看",
			"个人店铺", "游戏帮助", "自动寻路", "好友列表", "一键挂机", "元婴列表", "法宝系统",
			"天锻系统", "剑灵系统", };
	/**
	 * Parallel to HotKeyName: entry k describes function k, which the engine stores as hotkey
	 * value k + 4.
	 */
	private static String[] HotKeyDesc = new String[] { "打开后可以获得当前屏幕中所有玩家名字，可以查看选中玩家的信息。",
			"屏蔽或显示附近的玩家。", "背包中有恢复血的道具时能快捷回血，直到道具用完。", "背包中有恢复法力的道具时能快捷回法力，直到道具用完。",
			"打开后可以查看自己的当前属性。", "打开后可以查看当前拥有的各个宠物的属性并进行相关操作。",
			"打开后可以查看当前所有已经接到的任务以及任务详情。", "查看整个游戏世界的微缩地图。",
			"快速建立自己的队伍，并使自己成为这个队伍的队长。", "使自己脱离组队的状态，当自己是队长时可以解散队伍。",
			"进入队伍界面,查看队伍信息", "打开后可以查看自己店铺里出售的物品或添加新的物品。",
			"游戏的操作和规则帮助和说明。", "打开后可以快捷前往当前地图内想去的地方。", "打开后可以查看好友位置和在线情况",
			"开启或关闭自动寻怪挂机功能。", "打开元婴列表，可以进行元婴的选择、升级、洗练等操作。",
			"打开法宝系统，可以对法宝进行洗炼、升阶、镶嵌等操作。",
			"打开天锻系统，可以对装备属性进行天锻操作。",
			"打开剑灵系统，可以进行剑灵的召唤、锻造等操作。", };

	/**
	 * 选项
	 */
	private static final String[] option = { "声音开关", "任务追踪", "任务自动交互","任务指引箭头","屏蔽附近玩家",
		"世界聊天频道", "附近聊天频道", "战斗聊天频道","帮派聊天频道" ,"切磋模式", "屏蔽组队邀请", "屏蔽交易邀请", "屏蔽切磋邀请", };

	/**
	 * Parallel to option by index; drawOption shows the entry for the list's focused row.
	 */
	private static final String[] optionDesc = { "控制声音的开与关", "打开后可直接看到当前追踪任务状态",
			"打开后能在NPC附近自动与有任务的NPC进行交互", "系统指定任务可在地图显示指引箭头","可选择屏蔽或显示周围玩家",  "可关闭或打开世界聊天频道",
			"可关闭或打开附近聊天频道", "可关闭或打开战斗聊天频道","可关闭或打开帮派聊天频道",  "可自由切换当前切磋模式",
			"可选择屏蔽或接受其他玩家组队邀请", "可选择屏蔽或接受其他玩家交易邀请",
			"可选择屏蔽或接受其他玩家切磋邀请", };

	/**
	 * Built only in makeChnInfo, so it exists only for TYPE_SETUP on screen modes 0 and 1.
	 */
	SuperListBox lineSetup;
	/**
	 * 当前状态
	 */
	private int state;
	/**
	 * 当前快捷键类型
	 */
	public int m_type;
	/**
	 * 当前选中的项
	 */
	private int cursel;
	/**
	 * Index into HotKeyName of the function highlighted in the set grid; the key handlers keep it
	 * within 0..19, and it is not reset when the state changes.
	 */
	private int cursel2;
	/**
	 * 快捷格子起始点
	 */
	public int m_selStartX;
	/**
	 * Top-left of slot 0, written by drawMain and read by handleHotKey's hit tests, so it stays
	 * zero until the first main-panel draw on screen mode 0.
	 */
	public int m_selStartY;
	/*
	 * 重置
	 */
	public int m_resetSx;
	/**
	 * Position of the reset tab, which drawMain sets and handleHotKey tests in the same way.
	 */
	public int m_resetSy;

	// 频道
	private boolean[] m_chnState;

	/**
	 * m_imgItem holds the plain slot frame at x 0 and the highlighted frame at x 67, each 67 px
	 * square.
	 */
	public Image m_imgUIbg;
	public Image m_imgItem;

	/**
	 * 构造
	 */
	public Hotkey(GameEngine ge, int type) {
		m_ge = ge;
		state = HK_STATE_LIST;

		m_type = type;

		// Only the settings panel uses the channel flags and the list box, so the hotkey panel
		// skips building them.
		if (m_type == TYPE_SETUP)
			makeChnInfo(ge.m_chnInfo);

		// 加载资源图
		m_imgUIbg = Tools.loadImage("/res/pic/uiBack.png");
		m_imgItem = Tools.loadImage("/res/pic/uiItem.png");
	}

	public void draw(Graphics g) {
		if (m_type == TYPE_HOTKEY) {
			if (state == HK_STATE_LIST) {
				drawMain(g);
			} else if (state == HK_STATE_SET) {
				drawSet(g);
			}
		} else {
			drawOption(g);
		}
	}

	/**
	 * Draws the frame, the description of the focused option, and the list box last, so its rows
	 * sit above the backgrounds. On mode 0, CENTER offsets are added only when MOBILE_CENTER is
	 * set.
	 */
	private void drawOption(Graphics g) {
		// 窗口
		MainCanvas.drawSTWindow_MidScr(g, "游戏设置", "确定", "返回");

		// 绘图区
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (MainCanvas.MOBILE_CENTER) {
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 10,
						MainCanvas.CENTER_Y + 61, 191, 353);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 204,
						MainCanvas.CENTER_Y + 61, 587, 353);
				MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 211,
						MainCanvas.CENTER_Y + 70
						,517, 341);
				MainCanvas.drawLines(g, 0xe3b869, 8, MainCanvas.CENTER_X + 16,
						Tools.startLineY, 140,
						Tools.GAP_32);
				Tools.DrawTextWarp(
						g,
						optionDesc[lineSetup.getFocus()],
						Tools.noteBarX1,
						Tools.startLineY - Tools.DEFAULT_LINE_GAP
								+ Tools.GAP_32, 140, 0,
						Tools.GAP_32);
			} else {
				MainCanvas.drawYellowBack(g, 10, 61, 191, 353);
				MainCanvas.drawYellowBack(g, 204, 61, 587, 353);
				MainCanvas.drawSelectBack(g, 211, 70, 517, 341);
				MainCanvas.drawLines(g, 0xe3b869, 8, 16, Tools.startLineY, 140,
						Tools.GAP_32);
				Tools.DrawTextWarp(
						g,
						optionDesc[lineSetup.getFocus()],
						Tools.noteBarX1,
						Tools.startLineY - Tools.DEFAULT_LINE_GAP
								+ Tools.GAP_32, 140, 0,
						Tools.GAP_32);
			}
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			MainCanvas.drawYellowBack(g, Tools.yellowStartX,
					Tools.yellowStartY,118, Tools.yellowHeight);
			MainCanvas.drawYellowBack(g, 128, Tools.yellowStartY, 348,
					Tools.yellowHeight);
			MainCanvas.drawSelectBack(g, 134, Tools.yellowStartY + 2, 300, 228);
			MainCanvas.drawLines(g, 0xe3b869, 7, 12, Tools.startLineY, 112,
					Tools.GAP_32);
			Tools.DrawTextWarp(
					g,
					optionDesc[lineSetup.getFocus()],
					Tools.noteBarX1,
					Tools.startLineY - Tools.DEFAULT_LINE_GAP
							+ Tools.GAP_32, 112, 0,
					Tools.GAP_32);
		}

		m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "描述",
				20);

		// 绘制setup 选项列表
		lineSetup.draw(g);
	}

	private void drawMain(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "快捷设置", "确定", "返回");

		if (MainCanvas.MOBILE_SCREEN == 0) {
			// 绘图区
			int drawX = Tools.yellowStartX + 4 + MainCanvas.CENTER_X;
			int drawY = Tools.yellowStartY + MainCanvas.CENTER_Y + 4;
			MainCanvas.drawYellowBack(g, drawX, drawY, 772, 272);

			MainCanvas.drawYellowBack(g, drawX, drawY + 278, 772, 66);

			// 快捷配置列表
			MainCanvas.drawFilledBack(g, m_imgUIbg, drawX + 6, drawY + 6,
					760, 260, 16);

			// 标题栏
			g.setColor(0xffffff);

			m_ge.drawTabBar(g, drawX + 30, drawY + 62, "主栏",
					20);
			m_ge.drawTabBar(g, drawX + 30, drawY + 62 + 102, "副栏",
					20);
			// 裁剪
			Tools.clipGame(g);

			// 绘制快捷定义
			m_selStartX = drawX + 160;
			// handleHotKey repeats this layout arithmetic from these stored origins to hit-test
			// the slots.
			m_selStartY = drawY + 58;

			// Column i % 6 steps 100 px and row i / 6 steps 102 px; for example, slot 7 sits 100
			// px right of and 102 px below slot 0.
			int col = 6;
			int space = 100;
			for (int i = 0; i < 12; i++) {
				Tools.drawImage(g, m_imgItem, 0, 0, 67, 67, m_selStartX - 6 + i
						% col * space, m_selStartY - 6 + i / col * 102);

				if (i == cursel)
					Tools.drawImage(g, m_imgItem, 67, 0, 67, 67,
							m_selStartX - 6 + i % col * space, m_selStartY - 6
									+ i / col * 102);

				m_ge.drawHotkeyDef(g, m_selStartX + 10 + i % col * space,
						m_selStartY + 10 + i / col * 102, m_ge.getHotkey(i));

				if (i == cursel) {
					g.setColor(0);
					// Stored hotkey values start at 4, so subtracting 4 gives the HotKeyName
					// index; a stored 6 shows the third name.
					g.drawString(HotKeyName[(int) m_ge.getHotkey(i) - 4],
							drawX + 20, drawY + 282, 20);

					Tools.DrawTextWarp(g,
							HotKeyDesc[(int) m_ge.getHotkey(i) - 4], drawX + 20,
							Tools.fh() + drawY + 282, 600, 0, Tools.GAP_32);
				}
			}

			// 重置
			m_resetSx = Tools.yellowStartX + 764 + MainCanvas.CENTER_X - 86;
			// Saved for handleHotKey, which treats a hit inside tabWidth by tabHeight from here as
			// a reset.
			m_resetSy = Tools.yellowStartY + MainCanvas.CENTER_Y + 296;
			g.setColor(0xa8a8a8);
			m_ge.drawTabBar(g, m_resetSx, m_resetSy, "重置", 20);	
		}

	}

	private void drawSet(Graphics g) {
		MainCanvas.drawSTWindow_MidScr(g, "选择功能", "确定", "返回");

		// 绘图区
		if (MainCanvas.MOBILE_SCREEN == 0) {
			if (MainCanvas.MOBILE_CENTER) {
				MainCanvas.drawYellowBack(g, Tools.yellowStartX
						+ MainCanvas.CENTER_X, Tools.yellowStartY
						+ MainCanvas.CENTER_Y, 560,
						Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, 574 + MainCanvas.CENTER_X, Tools.yellowStartY
				+ MainCanvas.CENTER_Y, 216,
				Tools.yellowHeight);
			} else {
				MainCanvas.drawYellowBack(g, Tools.yellowStartX,
						Tools.yellowStartY, 560, Tools.yellowHeight);
				MainCanvas.drawYellowBack(g, 574, Tools.yellowStartY, 216,
						Tools.yellowHeight);
			}
		}

		// 绘制文字
		int x = 0;
		int y = 0;
		int infoW = 0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			x = MainCanvas.CENTER_X + 36;
			y = 70 + MainCanvas.CENTER_Y;
			infoW = 235;
		}

		g.setColor(0);
		g.drawString("名称", x, y, 20);
		MainCanvas.getIns().drawInfoBar(g, x + 50, y - 3, infoW, 20);

		// The name shown always follows cursel2, the highlighted function, not the slot being
		// edited.
		g.drawString(HotKeyName[cursel2], x + 56, y, 20);
		
		if (MainCanvas.MOBILE_SCREEN == 0) {
			MainCanvas.drawSelectBack(g, 34 + MainCanvas.CENTER_X, 111 + MainCanvas.CENTER_Y, 501, 208);
		}

		// 框背景
		int drawX = 0;
		int drawY = 0;
		int col = 7;
		int size = 20;
		int space = 0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			drawX = 38 + MainCanvas.CENTER_X;
			drawY = 115 + MainCanvas.CENTER_Y;
			space = 70;
		}
		// Seven cells per row, 70 px apart on mode 0: cell 9 is at column 2, row 1, so 140 px
		// right and 70 px down. Each cell draws icon i + 4, the same value that setHotkey stores.
		for (int i = 0; i < size; i++) {
			// 画功能选择格子
			x = drawX + i % col * space;
			y = drawY + i / col * space;
			ItemsGrid.drawItemBack(g, x, y);

			if (i == cursel2)
				ItemsGrid.drawItemBack2(g, x, y);

			m_ge.drawHotkeyDef(g, x + 12, y + 12, i + 4);
		}

		// 功能介绍
		x = Tools.noteBarX3;
		y = Tools.noteBarY;
		// The description column is 192 px wide on mode 0 and 116 px on mode 1, matching its guide
		// lines.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			m_ge.drawNoteBar(g, x, y, "功能介绍", 20);
			y += Tools.GAP_32;
			MainCanvas.drawLines(g, 0xe3b869, 7, x, y, 192, Tools.GAP_32);
			Tools.DrawTextWarp(g, HotKeyDesc[cursel2], x, y + Tools.SUB_CHAR,
					192, 0, Tools.GAP_32);
		} else if (MainCanvas.MOBILE_SCREEN == 1) {
			m_ge.drawNoteBar(g, x + 10, y, "功能介绍", 20);
			y += Tools.GAP_32;
			MainCanvas.drawLines(g, 0xe3b869, 7, x, y, 116, Tools.GAP_32);
			Tools.DrawTextWarp(g, HotKeyDesc[cursel2], x + 10, y
					+ Tools.SUB_CHAR, 116, 0, Tools.GAP_32);
		}

	}

	/**
	 * Dispatches by m_type as draw does; true comes only from handleHotKey's list state or from
	 * the list box's key 1 result.
	 */
	public boolean handle() {
		if(m_type == TYPE_HOTKEY)
			return handleHotKey();
		
		return handleOption();
	}
	public boolean handleHotKey() {
		if (state == HK_STATE_LIST) {
			// In the list state these two key codes are the only path that returns true.
			if (m_ge.press(131072)
					|| m_ge.press(262144)) {
				return true;
			}

			// Hitting the reset tab marks the hotkeys as changed and restores the defaults through
			// the parent.
			if (m_ge.SetPointKeyPos(m_resetSx, m_resetSy, Tools.tabWidth,
					Tools.tabHeight, false)) {
				m_ge.m_hotkeyChged = true;
				// 默认值
				GameEngine.m_parent.resetHotkey();
			}

			int col = 6;
			int space = 100;
			// A hit on a different slot only selects it; a hit on the selected slot opens the set
			// state for it.
			for (int i = 0; i < 12; i++) {
				if (m_ge.SetPointKeyPos(m_selStartX - 6 + i % col * space,
						m_selStartY - 6 + i / col * 102, 67, 67, false)) {
					if (cursel != i) {
						cursel = i;
					} else {
						// 进入下一状态
						state = HK_STATE_SET;
					}
				}
			}

		} else if (state == HK_STATE_SET) {
			int drawX = 0;
			int drawY = 0;
			int col = 7;
			int space = 0;
			// Repeats drawSet's mode-0 grid origin and pitch so that hit tests line up with the
			// drawn cells.
			if (MainCanvas.MOBILE_SCREEN == 0) {
				drawX = 38 + MainCanvas.CENTER_X;
				drawY = 115 + MainCanvas.CENTER_Y;
				space = 70;
			} else if (MainCanvas.MOBILE_SCREEN == 1) {
				drawX = 20;
				drawY = 102;
				space = ItemsGrid.itembackW + 8;
			}
			boolean gonext = false;
			// Each cell is tested as a square of side space; the first hit either moves cursel2
			// or, on the highlighted cell, confirms it and stops the scan.
			for (int i = 0, len = HotKeyName.length; i < len; i++) {
				if (m_ge.SetPointKeyPos(drawX + i % col * space, drawY + i / col
						* space, space, space, false)) {
					if (cursel2 != i) {
						cursel2 = i;
					} else {
						// 进入下一状态
						gonext = true;
					}
					break;
				}
			}

			// Confirming stores cursel2 + 4 in slot cursel, so function 2 placed in slot 5 stores
			// value 6, then returns to the list.
			if (gonext
					|| m_ge.press(131072) || m_ge.press(65536)) {
				m_ge.m_hotkeyChged = true;
				// 添加该快捷键定义
				m_ge.setHotkey(cursel, cursel2 + 4);

				// 返回上一级
				state = HK_STATE_LIST;
				return false;
			} else if (m_ge.press(262144)) {
				// 返回上一级
				state = HK_STATE_LIST;
				return false;
			} else if (m_ge.press(4096)) {
				// The other four keys move by a row of 7 or by one cell, each guarded to stay
				// within 0..19. Moving down from 14 is refused because 21 is not below 20, and
				// moving up from 6 is refused because 6 is not above 6.
				if (cursel2 > col - 1) {
					cursel2 -= col;
				}
			} else if (m_ge.press(32768)) {
				if (cursel2 + col < 20)
					cursel2 += col;
			} else if (m_ge.press(8192)) {
				if (cursel2 > 0)
					cursel2--;
			} else if (m_ge.press(16384)) {
				if (cursel2 < 19)
					cursel2++;
			}
		}

		return false;

	}
	/**
	 * The list box interprets the pushed key: result key 1 makes this return true, and key 2
	 * carries the confirmed row index in value.
	 */
	private boolean handleOption()
	{
		KeyResult key_Result = lineSetup.keyPressed(MainCanvas.getIns().m_key_push);

		if (key_Result.key == 1) {
			return true;
		} else if (key_Result.key == 2) {
			Role role = GameEngine.getChar();

			switch (key_Result.value) {
			case 0:
				// 按确定开关声音
				MainCanvas.m_bSoundOn = !MainCanvas.m_bSoundOn;
				GameEngine.m_parent.setSndRecord();
				if (MainCanvas.m_bSoundOn)
				{
					MainMidlet.playBackGroundMusic(m_ge.getMapBGMusic(m_ge.m_map.mid));
				}
				else
				{
					MainMidlet.stopMusic();
				}
				break;

			case 1:
				role.m_bMissonPursueOn = !role.m_bMissonPursueOn;
				// reqSaveVal takes a numeric id and a value; this row saves 1 when on, while rows
				// 2 and 3 below save 0 when on.
				m_ge.reqSaveVal((byte) 0,
						role.m_bMissonPursueOn ? 1 : 0);
				break;
			case 2:
				role.m_bAutoMissionInteract = !role.m_bAutoMissionInteract;
				m_ge.reqSaveVal((byte) 2,
						role.m_bAutoMissionInteract ? 0 : 1);
				break;
			case 3:
				role.m_bShowMissionArrow = !role.m_bShowMissionArrow;
				m_ge.reqSaveVal((byte) 6,
						role.m_bShowMissionArrow ? 0 : 1);
				
				//如果没有GPath则重现建立
				if(role.m_bShowMissionArrow && m_ge.m_gpathFig == null)
				{
					m_ge.m_gpathFig = new GPath();
					m_ge.m_gpathFig.init();
				}
				break;
			case 4:
				// Has no effect while the role's m_isInKunLun flag is set.
				if (!GameEngine.getChar().m_isInKunLun) {
					m_ge.m_hidenp = !m_ge.m_hidenp;
					// Hiding turns channel 6 off and saves m_opti_nNp as 3; showing turns it back
					// on and saves 0.
					if (m_ge.m_hidenp) {
						m_ge.reqSwitchChannel(6,
								0);
						MainCanvas.m_opti_nNp = 3;
						m_ge.reqSaveVal((byte) 82,
								MainCanvas.m_opti_nNp);
					} else {
						m_ge.reqSwitchChannel(6,
								1);
						MainCanvas.m_opti_nNp = 0;
						m_ge.reqSaveVal((byte) 82,
								MainCanvas.m_opti_nNp);
					}
				}
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				// Rows 5..8 use flag index value - 5 and channel number value - 4. The request
				// asks for the opposite of the current flag, then the engine bitmask and
				// m_chnState both flip so they stay in step; row 6, for example, uses flag 1,
				// channel 2 and bit 2.
				m_ge.reqSwitchChannel(key_Result.value - 5 + 1,
						m_chnState[key_Result.value - 5] ? 0 : 1);
				reMakeChnInfo(key_Result.value - 5);
				m_chnState[key_Result.value - 5] = !m_chnState[key_Result.value - 5];
				break;
			case 9:
				// Cycles 0, 1, 2 and wraps back to 0; drawCommonLineFront shows the matching mode
				// name.
				GameEngine.m_matchType++;
				if (GameEngine.m_matchType >= 3) {
					GameEngine.m_matchType = 0;
				}
				m_ge.reqSaveVal((byte) 90, GameEngine.m_matchType);
				break;
			case 10:
				role.m_bRecvTeamReq = !role.m_bRecvTeamReq;
				m_ge.reqSaveVal((byte) 91,
						role.m_bRecvTeamReq ? 1 : 0);
				break;
			case 11:
				role.m_bRecvTradeReq = !role.m_bRecvTradeReq;
				m_ge.reqSaveVal((byte) 92,
						role.m_bRecvTradeReq ? 1 : 0);
				break;
			case 12:
				role.m_bRecvQiecuoReq = !role.m_bRecvQiecuoReq;
				m_ge.reqSaveVal((byte) 93,
						role.m_bRecvQiecuoReq ? 1 : 0);
				break;

			}
		}
		
		return false;
	}
	/**
	 * Splits the low four bits of chn into m_chnState, so chn 5 (binary 0101) gives on, off, on,
	 * off; higher bits are ignored. It then builds a list box with one row per option and
	 * registers this object as its ListLineImpl.
	 */
	private void makeChnInfo(int chn)
	{

		m_chnState = new boolean[4];
		m_chnState[0] = ((chn&1) == 1);
		m_chnState[1] = ((chn&2) == 2);
		m_chnState[2] = ((chn&4) == 4);
		m_chnState[3] = ((chn&8) == 8);

		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			lineSetup = new SuperListBox(MainCanvas.CENTER_X+542, MainCanvas.CENTER_Y+74, 177, 67, 5, option.length,
					20);
			lineSetup.setIListline(this);
			lineSetup.setGapScrollBar(28);
			lineSetup.getScrollBar().setCoverx(400);
		}
		else
			if(MainCanvas.MOBILE_SCREEN == 1)
			{
				lineSetup = new SuperListBox(360, 48, 55 , 44, 5, option.length, 20);
				lineSetup.setIListline(this);
				lineSetup.setGapScrollBar(28);
				lineSetup.getScrollBar().setCoverx(300);
			}

	}
	/**
	 * Keeps m_ge.m_chnInfo in step with m_chnState by XOR-ing the same bit that makeChnInfo read:
	 * idx 0..3 flips 1, 2, 4 or 8, and any other idx leaves it unchanged.
	 */
	private void reMakeChnInfo(int idx)
	{
		// 翻转对应频道的开关位
		switch(idx)
		{
		case 0:
			m_ge.m_chnInfo ^= 1;
		break;
		case 1:
			m_ge.m_chnInfo ^= 2;
		break;
		case 2:
			m_ge.m_chnInfo ^= 4;
		break;
		case 3:
			m_ge.m_chnInfo ^= 8;
		break;
		}
	}

	public void drawSelected(Graphics g, int index, int x, int y, int width,
			int height, int align) {
		if(MainCanvas.MOBILE_SCREEN == 0)
			Tools.drawImage(g, m_ge.imgBtmenu4, 641, 0, 177, 75, x, y);
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			Tools.drawImage(g, m_ge.imgBtmenu4, 107, 55, 20, 55, x, y);
			Tools.drawImage(g, m_ge.imgBtmenu4, 179, 55, 35, 55, x+20, y);
		}
	}

	/**
	 * Unselected rows get nothing extra; their look comes from drawCommonLineBack alone.
	 */
	public void drawUnSelected(Graphics g, int index, int x, int y, int width,
			int height, int align) {

	}

	/**
	 * On mode 0 the background starts 329 px left of the row x, under the number and label that
	 * drawCommonLineFront places near x - 300; mode 1 builds it from image pieces starting at a
	 * fixed x of 160.
	 */
	public void drawCommonLineBack(Graphics g, int index, int x, int y,
			int width, int height, int align, SuperListBox list) {
		if(MainCanvas.MOBILE_SCREEN == 0)
			Tools.drawImage(g, m_ge.imgBtmenu4, 135, 0, 506, 75, x-329, y);
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			int dx = 160;
			int dy = y;
			Tools.drawImage(g, m_ge.imgBtmenu4, 0, 0, 55, 55, dx, dy);
			Tools.drawImage(g, m_ge.imgBtmenu4, 55, 0, 144, 55, dx+55, dy);
			Tools.drawImage(g, m_ge.imgBtmenu4, 0, 0, 55, 55, dx+199, dy);
			Tools.drawImage(g, m_ge.imgBtmenu4, 0, 0, 28, 55, dx+199, dy);
			Tools.drawImage(g, m_ge.imgBtmenu4, 16, 0, 28, 55, dx+199+27, dy);
		}
	}

	public void drawCommonLineFront(Graphics g, int index, int x, int y,
			int width, int height, int align, SuperListBox list) {
		int drawX = 0, drawY = 0;
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			drawX = x;
			drawY = y + 20;
		}
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			drawX = x-12;
			drawY = y + 16;
		}
		
		g.setColor(0);
		String str = option[index];
		// Row 9 shows the name of the current match mode instead of its fixed label.
		if(index == 9)
		{
			if(GameEngine.m_matchType == 0)
				str = "普通切磋";
			else if(GameEngine.m_matchType == 1)
				str = "竞技切磋";
			else if(GameEngine.m_matchType == 2)
				str = "巅峰对决";
		}
		
		// Rows from index 9 display two-digit numbers (10 to 13), so they shift 6 px left.
		int ox=0;
		if(index >=9)
			ox = 6;
		
		if(MainCanvas.MOBILE_SCREEN == 0)
		{
			g.drawString(Integer.toString(index + 1), drawX - 300 - ox, drawY, align);
			g.drawString(str, drawX - 300 + 75, drawY, 20);
		}
		else if(MainCanvas.MOBILE_SCREEN == 1)
		{
			g.drawString(Integer.toString(index + 1), drawX - 168 - ox, drawY, align);
			g.drawString(str, drawX - 168 + 55, drawY, 20);
		}

		// Each row's on/off text is read from its live flag at every draw, so toggles in
		// handleOption show at once; row 9 instead shows a switch label offset by one character's
		// width.
		switch (index) {
		case 0:
			g.drawString(MainCanvas.m_bSoundOn ? "开" : "关", drawX
					+ (width >> 1), drawY, align);
			break;
		case 1:
			g.drawString(
					GameEngine.getChar().m_bMissonPursueOn ? "开" : "关", drawX
							+ (width >> 1), drawY, 20);
			break;
		case 2:
			g.drawString(GameEngine.getChar().m_bAutoMissionInteract ? "开" : "关",
					drawX + (width >> 1), drawY, 20);
			break;
		case 3:
			g.drawString(GameEngine.getChar().m_bShowMissionArrow ? "开" : "关",
					drawX + (width >> 1), drawY, 20);
			break;
		case 4:
			g.drawString(m_ge.m_hidenp ? "开" : "关", drawX
					+ (width >> 1), drawY, 20);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			g.drawString(m_chnState[index-5] ? "开" : "关", drawX
					+ (width >> 1), drawY, 20);
			break;
		case 9:
			g.drawString("切换", drawX
					+ ((width - Tools.getW("换")) >> 1), drawY, 20);
			break;
		case 10:
			g.drawString(
					GameEngine.getChar().m_bRecvTeamReq ? "开" : "关", drawX
							+ (width >> 1), drawY, 20);
			break;
		case 11:
			g.drawString(
					GameEngine.getChar().m_bRecvTradeReq ? "开" : "关", drawX
							+ (width >> 1), drawY, 20);
			break;
		case 12:
			g.drawString(
					GameEngine.getChar().m_bRecvQiecuoReq ? "开" : "关", drawX
							+ (width >> 1), drawY, 20);
			break;

		}
	}

	/**
	 * Always returns null, so this class gives its list box no touch result.
	 */
	public KeyResult screenTouched() {
		return null;
	}

}
