/*
 * Shows the in-game help screen: four tabs on the left pick a topic, and a SuperListBox lists that
 * topic's lines, calling back into this class through ListLineImpl to paint each row. The field
 * m_curPage is the shared state: it selects the highlighted tab, the row count given to the list
 * box and the text drawn in each row. Every time it changes, the list box is rebuilt with the new
 * page's length, which also resets scrolling. handle must run each frame to take input, and draw
 * then paints the result.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏帮助页面，采用两级菜单结构，第一级是帮助类型
 * 第二级是帮助内容列表
 *
 */
public class Help implements ListLineImpl {

	private SuperListBox sbHelp;
	private GameEngine ge;
	private int m_curPage;
	private int m_showFrom;
	/**
	 * Tab captions, in the same order as the first index of HELP_PAGE_DESC.
	 */
	private final static String[] HELP_TITLE = { "官方说明", "功能玩法", "系统操作", "宠物相关" };

	public static String[][] HELP_PAGE_DESC = {
			// 官方说明
			{ "官方不会向玩家索要账号和密码。",
					"官方人员查看名称后面有[官方]字样。",
					"账号私下交易纠纷系统不干涉。",
					"菜单-系统-设置密保，可保账号安全。",
					"菜单-系统-修改密码，可改密码。",
					"只有合区时系统才提供改名功能。",
					"角色删除或解除删除在选择角色时按右键选择。" },
			// 功能玩法
			{ "潜能、道行是做招讨使等任务得到的。",
					"打同级怪0经验的请找星寿村星灵仙子对话。",
					"10级以上可在师徒介绍人处拜师。",
					"道行可以增加人物封系法术施放或者抵抗的成功率。",
					"道行达到上限后，收益会减少为正常的1/10。",
					"武学可以增加宠物封系法术施放或者抵抗的成功率。",
					"修为在宠物升级技能时需要消耗。",
					"15级以上可在领奖天官处领取系统双倍。",
					"40级以上可使用信使功能，离线邮寄。",
					"40级可找月老结婚。",
					"50级可找帮派总管建帮。",
					"50级声望合格可以收徒。",
					"60级友好度合格可以结拜。",
					"皇宫排行大使可查各类排行榜。",
					"恶龙潭副本在惊魂坡进入",
					"十妖副本在丹阳城妖界接引使进入。",
					"兰若寺副本在越亭郡东门燕赤霞进入。",
					"鬼域副本在丹阳城鬼门差役进入。",
					"帮派种菜、偷菜可得帮贡，兑换道具。",
					"加入帮派：菜单-帮派-加入帮派。",
					"通宝可购买商城物品，充值获得。",
					"魔宝可购买商城物品，系统发放。",
					"金钱可购买各店物品，打怪或任务获得。",
					"修理装备请找武器店老板。",
					"制作蓝装请找越亭郡冶炼大师。",
					"强化装备和制作绿装可在背包内进行。",
					"拆分和附着找丹阳城冶炼大师或饰品工匠。" },
			// 系统操作
			{ "点击头上有叹号的人物NPC可接任务。",
					"菜单-系统-屏蔽玩家，可提升游戏速度",
					"有问题请发信：菜单-信箱-系统信箱。",
					"在菜单-系统-操作设置-其他中可设置各聊天频道开关。",
					"日常活动请见菜单-系统-系统公告。",
					"卡死的玩家选菜单-帮助-脱离卡死",
					"人群中直接按OK键可找附近玩家。" },
			// 宠物相关
			{ "宠物寄存请找各城宠物仙子。",
					"宠物交易的等级不可高于玩家等级。",
					"骑宠、神兽、青龙均不可交易。",
					"宠物青龙获得请去兰若寺地宫。",
					"神兽麒麟获得请70级以上找门派传送人。",
					"骑宠仙葫芦请33级以上找贾士道。",
					"骑宠锋牙狼请50级以上找梅寒。",
					"恢复宠物忠诚度请找宠物仙子或使用宠物口粮。",
					"宠物还寿丹可增加宠物寿命。",
					"宠物天书找云州城南极仙翁鉴定。",
					"宠物铠甲可找云州城南极仙翁合成。",
					"戴宠铠的宠物不可放店铺交易。",
					"宠物解绑找宠物仙子。" } };

	/**
	 * 游戏帮助页面构造器
	 * 初始化第一级帮助页面，默认显示游戏帮助第一页
	 * 
	 * @param ge
	 *            游戏引擎
	 */
	public Help(GameEngine ge) {
		this.ge = ge;
		m_curPage = 0;
		
		// Replaces the first page with a five-line version that lacks the two account-security
		// menu lines; because the array is static, this change stays in place for every later Help
		// instance.
		if(MainCanvas.isJieruChannel()){
			HELP_PAGE_DESC[0] = new String[]{ "官方不会向玩家索要账号和密码。",
	                "官方人员查看名称后面有[官方]字样。",
	                "账号私下交易纠纷系统不干涉。",
	                "只有合区时系统才提供改名功能。",
	                "角色删除或解除删除在选择角色时按右键选择。" };
		}
		
		// The list box holds one entry per line of the current page and shows scrollCap + 1 rows
		// at a time.
		sbHelp = new SuperListBox(Tools.startLineX11, Tools.startLineNOBarY,
				Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap + 1,
				HELP_PAGE_DESC[m_curPage].length, Graphics.TOP
						| Graphics.LEFT);

		sbHelp.setIListline(this);
	}

	/**
	 * 显示游戏帮助的第一、第二级页面的绘制
	 * 因为第一级页面是第二级页面的容器
	 * 在进行第二级帮助内容的ListBox绘制时需要第一级帮助页面的一套坐标系支持
	 */
	public void draw(Graphics g) {
		MainCanvas.getIns().drawSTWindow_MidScr(g, "游戏帮助",
				"确定", "返回");
		MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);
		int cx = Tools.tabStartX;
		int cy = Tools.tabStartY;

		// Tabs are stacked downward, tabSpace apart; handle hit-tests them with the same origin
		// and step, so the two must change together.
		for (int i = 0; i < HELP_TITLE.length; i++) {
			if (i == m_curPage)
				g.setColor(0x4FFDFF);
			else
				g.setColor(0xA8A8A8);
			ge.drawTabBar(g, cx, cy, HELP_TITLE[i], Graphics.TOP
					| Graphics.LEFT);
			cy += Tools.tabSpace;
		}
		sbHelp.draw(g);
		// Draws scrollCap + 2 divider lines over the rows just painted, using the same origin,
		// width and gap as the list box.
		MainCanvas.drawLines(g, 0xE3B869, Tools.scrollCap + 2, Tools.startLineX11, Tools.startLineNOBarY, Tools.lineWidth11, Tools.GAP_32);
	}

	/**
	 * 按键和触屏支持
	 */
	public boolean handle() {
		ge.SetMenuSKPos();
		// 监听第一级帮助页面标签的点击
		for (int i = 0; i < HELP_TITLE.length; i++) {
			boolean bt = MainCanvas.getIns().isPointerReleasedInBox(
					Tools.tabStartX,
					Tools.tabStartY + Tools.tabSpace * i,
					Tools.tabWidth,Tools.tabHeight,
					false);
			// Touching the tab that is already open does nothing, so its scroll position is kept.
			if (bt) {
				// 判断是否要切换二级帮助页面
				if (i != m_curPage) {
					m_curPage = i;
					sbHelp = new SuperListBox(Tools.startLineX11,
							Tools.startLineNOBarY, Tools.lineWidth11,
							Tools.GAP_32, Tools.scrollCap + 1,
							HELP_PAGE_DESC[m_curPage].length, Graphics.TOP
									| Graphics.LEFT);
					sbHelp.setIListline(this);
				}
			}
		}
		// 按键切换帮助页面
		if (ge.press(16384)) {
			m_curPage++;
			if (m_curPage >= HELP_TITLE.length)
				m_curPage = 0;

			sbHelp = new SuperListBox(Tools.startLineX11,
					Tools.startLineNOBarY, Tools.lineWidth11, Tools.GAP_32,
					Tools.scrollCap + 1, HELP_PAGE_DESC[m_curPage].length,
					Graphics.TOP | Graphics.LEFT);
			sbHelp.setIListline(this);
		} else if (ge.press(8192)) {
			m_curPage--;
			if (m_curPage < 0)
				m_curPage = HELP_TITLE.length - 1;
			sbHelp = new SuperListBox(Tools.startLineX11,
					Tools.startLineNOBarY, Tools.lineWidth11, Tools.GAP_32,
					Tools.scrollCap + 1, HELP_PAGE_DESC[m_curPage].length,
					Graphics.TOP | Graphics.LEFT);
			sbHelp.setIListline(this);
		}
		// 二级帮助页面的按键处理
		else {
			// The list box sees the key only when neither page key was pressed; a KeyResult with
			// key 1 makes handle return true to its caller, and every other result returns false.
			KeyResult kr = sbHelp.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void drawSelected(Graphics g, int row, int cx, int cy, int cw,
			int ch, int anchor) {
		MainCanvas.drawSelectLineBar(g, cx, cy, cw);
	}

	@Override
	public void drawUnSelected(Graphics g, int row, int cx, int cy, int cw,
			int ch, int anchor) {
		 g.setColor(0xFDDE8C);
		 g.fillRect(cx,cy,cw,ch);
	}

	@Override
	public void drawCommonLineBack(Graphics g, int row, int cx, int cy, int cw,
			int ch, int anchor, SuperListBox list) {
	}

	@Override
	public void drawCommonLineFront(Graphics g, int row, int cx, int cy, int cw,
			int ch, int anchor, SuperListBox list) {
		// Clipping to the row cuts long lines at the row edge; row always falls within the current
		// page because the list box was built with that page's length.
		g.setClip(cx, cy, cw, ch);
		cy += Tools.SUB_CHAR;
		g.setColor(0);
		g.drawString(HELP_PAGE_DESC[m_curPage][row], cx + 10, cy,
				Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
