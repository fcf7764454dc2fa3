package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class draws the NPC interaction screens: skill learning, bank, item actions and rankings.
 * Overlays are chosen by m_state.
 */
public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl,
		AnchorImpl
{
	private boolean m_showtip;
	public String dname;

	public int cursel;
	private PlayerSkill[] skills;
	private SuperListBox lineLearnSkill;
	private SuperListBox lineRank;
	public int m_state;
	NoticeBoard interBox;
	private GameEngine ge;

	private Backpack m_backpack;
	private Image m_imgBankTab;
	private PItem[] m_bank;
	private int m_aniPosX;
	private int m_aniPosY;
	private int CD_TOTAL = 30;
	private boolean m_canSort;
	private Animation m_aniSort;
	private int curtab;
	private byte total2;
	private byte capacity2;
	private int bankMoney;
	int bankItemStartX;
	int bankItemStartY;
	int bankItemsGapX;
	int bankItemsGapY;
	int bankItemOffX;
	int bankItemOffY;

	public boolean m_showHint;
	private int ctype;

	private void drawLearnSkill(Graphics g) // 学习
	{
		MainCanvas.drawSTWindow_MidScr(g, "学习技能", "确定", "返回");

		int h = Tools.GAP_32;

		int rightx = 414;
		int rightx2 = 466;
		int rightx3 = 593;
		int rightx4 = 645;

		int rightw = 105;

		int totalW = 740;
		int linew = 274;

		int linew2 = 0;

		int notebarx = 208;

		// MOBILE_SCREEN 0 and 1 each set their own layout. Any other value keeps the initial
		// widths, with linew2 at 0.
		if (MainCanvas.MOBILE_SCREEN == 0)
		{
			totalW = 740;
			// The centred layout only adds CENTER_X/CENTER_Y offsets. Sizes stay the same as in
			// the uncentred branch.
			if (MainCanvas.MOBILE_CENTER)
			{
				MainCanvas.drawYellowBack(g, Tools.yellowStartX
						+ MainCanvas.CENTER_X, Tools.yellowStartY
						+ MainCanvas.CENTER_Y, 389, 243);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 401,
						Tools.yellowStartY + MainCanvas.CENTER_Y, 390, 243);

				MainCanvas.drawYellowBack(g, Tools.yellowStartX
						+ MainCanvas.CENTER_X, MainCanvas.CENTER_Y + 307, 780,
						110);

				rightx = MainCanvas.CENTER_X + 414;
				rightx2 = MainCanvas.CENTER_X + 466;
				rightx3 = MainCanvas.CENTER_X + 593;
				rightx4 = MainCanvas.CENTER_X + 645;

				rightw = 105;

				linew = 330;
				linew2 = 374;

				notebarx = MainCanvas.CENTER_X + 208;
			}
			else
			{
				MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY,
						389, 243);
				MainCanvas.drawYellowBack(g, 401, Tools.yellowStartY,
						390, 243);

				MainCanvas.drawYellowBack(g, Tools.yellowStartX, 307,
						780, 110);

				rightx = 414;
				rightx2 = 466;
				rightx3 = 593;
				rightx4 = 645;

				rightw = 105;

				linew = 330;
				linew2 = 374;

				notebarx = 208;
			}
		}
		else if (MainCanvas.MOBILE_SCREEN == 1)
		{
			totalW = 452;

			MainCanvas.drawYellowBack(g, Tools.yellowStartX, Tools.yellowStartY, 234, 150);
			MainCanvas.drawYellowBack(g, 240, Tools.yellowStartY, 236, 150);

			MainCanvas.drawYellowBack(g, Tools.yellowStartX, 194, 472, 85);

			rightx = 240;
			rightx2 = 280;
			rightx3 = 350;
			rightx4 = 390;

			rightw = 65;

			linew = 194;
			linew2 = 224;

			notebarx = 138;

		}

		ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "技能名称", 20);
		ge.drawNoteBar(g, notebarx, Tools.noteBarY, "等级", 20);

		// The description header sits at row scrollCap-1, below the skill list rows.
		ge.drawNoteBar(g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.noteBarY + (Tools.scrollCap - 1)
				* h, "技能说明", 20);

		if (this.lineLearnSkill != null)
			this.lineLearnSkill.draw(g);

		MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 2, Tools.noteBarX1, (Tools.noteBarY + Tools.GAP_32),
				linew, Tools.GAP_32);

		int cursel = this.lineLearnSkill.getFocus();

		// The local focus shadows the field cursel. The bounds check keeps the skills lookups
		// below in range.
		if (cursel >= 0 && cursel < skills.length)
		{
			// 潜能、金钱
			int dx = rightx;
			int dy = Tools.noteBarY;
			ge.drawNoteBar(g, dx, dy, "学习要求", 20);
			MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap - 2, dx, (dy + Tools.GAP_32), linew2, Tools.GAP_32);
			dy += h;
			h = Tools.GAP_32;
			g.setColor(0);

			dy += Tools.SUB_CHAR;
			g.drawString("潜能", dx, dy, 20);

			dx = rightx2;
			MainCanvas.getIns().drawInfoBar(g, dx,
					(dy - 3),
					rightw, 20);
			dx += 6;
			g.drawString(Integer.toString(skills[cursel].qianneng), dx, dy, 20);

			dx = rightx3;
			g.drawString("金钱", dx, dy, 20);
			dx = rightx4;
			MainCanvas.getIns().drawInfoBar(g, dx,
					(dy - 3),
					rightw, 20);
			dx += 6;
			g.drawString(Integer.toString(skills[cursel].money), dx, dy, 20);

			dx = rightx;
			dy += h;
			g.drawString("限制", dx, dy, 20);

			dx = rightx2;
			// 根据技能 id 计算前置要求的行数
			int jia;

			if (skills[cursel].id < 50)
			{
				// Ids 21 and 22 are fixed at level 1, and ids 23 and 24 are fixed at level 3,
				// regardless of the modulo pattern.
				if (skills[cursel].id == 21 || skills[cursel].id == 22)
					jia = 1;
				else if (skills[cursel].id == 23
						|| skills[cursel].id == 24)
					jia = 3;
				else
					jia = (skills[cursel].id - 1) % 4 + 1;

			}
			else if (skills[cursel].id < 71)
			{
				// Ids 51..70 repeat in groups of four starting at 51. For example, id 54 gives jia
				// 4.
				jia = (skills[cursel].id - 51) % 4 + 1;
			}
			else if (skills[cursel].id == 121)
			{
				// Id 121 is the head of the 101+ group and has no prerequisite skill.
				jia = 1;
			}
			else
			{
				jia = (skills[cursel].id - 101) % 4 + 1;
			}

			// A level-1 skill only has a character-level limit, chosen by id range.
			if (jia == 1)
			{
				String limit;
				if (skills[cursel].id < 50)
				{
					limit = "无";
				}
				else if (skills[cursel].id < 71)
				{
					limit = "人物等级40";
				}
				else
				{
					limit = "人物等级20";
				}

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);

			}
			else if (jia == 2)
			{
				String limit;
				if (skills[cursel].id == 6)
				{
					limit = this.ge.findSkill(21).name + "20";
				}
				else if (skills[cursel].id == 18)
				{
					limit = this.ge.findSkill(22).name + "20";
				}
				else if (skills[cursel].id == 110)
					limit = this.ge.findSkill(121).name + "20";
				else
					limit = this.ge.findSkill(skills[cursel].id - 1).name
							+ "20";

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);

			}
			else if (jia == 3)
			{
				String limit;
				if (skills[cursel].id == 23)
				{
					limit = this.ge.findSkill(21).name + "40";
				}
				else if (skills[cursel].id == 24)
				{
					limit = this.ge.findSkill(22).name + "40";
				}
				else
					limit = this.ge.findSkill(skills[cursel].id - 1).name
							+ "40";

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);
				dy += h;
				if (skills[cursel].id == 7)
				{
					limit = this.ge.findSkill(21).name + "40";
				}
				else if (skills[cursel].id == 19)
				{
					limit = this.ge.findSkill(22).name + "40";
				}
				else if (skills[cursel].id == 111)
					limit = this.ge.findSkill(121).name + "40";
				else if (skills[cursel].id == 23)
					limit = this.ge.findSkill(6).name + "40";
				else if (skills[cursel].id == 24)
					limit = this.ge.findSkill(18).name + "40";
				else
					limit = this.ge.findSkill(skills[cursel].id - 2).name
							+ "40";

				g.drawString(limit, dx, dy, 20);

			}
			else
			{
				String limit;
				limit = this.ge.findSkill(skills[cursel].id - 1).name + "60";

				g.setColor(0);
				g.drawString(limit, dx, dy, 20);
				dy += h;
				limit = this.ge.findSkill(skills[cursel].id - 2).name + "60";
				g.drawString(limit, dx, dy, 20);
				dy += h;
				if (skills[cursel].id == 8)
				{
					limit = this.ge.findSkill(21).name + "60";
				}
				else if (skills[cursel].id == 20)
				{
					limit = this.ge.findSkill(22).name + "60";
				}
				else if (skills[cursel].id == 112)
					limit = this.ge.findSkill(121).name + "60";
				else
					limit = this.ge.findSkill(skills[cursel].id - 3).name
							+ "60";
				g.drawString(limit, dx, dy, 20);
			}

			if (cursel >= 0)
			{
				SkillDef sd = ge.findSkill(skills[cursel].id);
				String desc = sd.desc;
				if (desc != null)
				{
					Tools.DrawRunText(g, desc, Tools.startLineX, Tools.noteBarY
							+ (Tools.scrollCap) * h + Tools.SUB_CHAR, totalW, 4, 0);
				}
				MainCanvas.drawLines(g, 0xe3b869, 2, Tools.startLineX,
						Tools.noteBarY + (Tools.scrollCap) * h, totalW, Tools.GAP_32);
			}

			if (m_state == 1)
				interBox.draw(g);
		}
	}

	private void drawBangMoney(Graphics g)
	{

		InputBoard.getIns().draw(g);

	}

	private void drawBank(Graphics g)
	{
		Role r = GameEngine.getChar();
		MainCanvas.drawSTWindow_MidScr(g, "钱  庄", "确定", "取消");

		MainCanvas.drawYellowBack(g, Tools.yellowStartX
				+ MainCanvas.CENTER_X, Tools.yellowStartY
				+ MainCanvas.CENTER_Y, 110,
				Tools.yellowHeight);
		MainCanvas
				.drawYellowBack(g, MainCanvas.CENTER_X + 125, Tools.yellowStartY
						+ MainCanvas.CENTER_Y, 663, Tools.yellowHeight);

		MainCanvas.drawSelectBackDefault(g,
				MainCanvas.CENTER_X + 15,
				MainCanvas.CENTER_Y + 66, 99, 344);
		int i;
		for (i = 0; i < 8; i++)
		{
			if (curtab == i)
				g.setColor(0x4ffdff);
			else
				g.setColor(0xffffff);
			int w = Tools.tabWidth;
			int h = Tools.tabHeight;
			// The clip limits each tab's fill and label to its own 42-pixel-spaced slot.
			g.setClip(Tools.tabStartX, Tools.tabStartY + i * 42, w, h);
			MainCanvas.drawFilledBack(g, m_imgBankTab, Tools.tabStartX, i * 42
					+ Tools.tabStartY, 92, 40, 10);
			// Page labels are 1-based while curtab is 0-based.
			g.drawSizedString("第" + (i + 1) + "页", 20, (w >> 1)
					+ Tools.tabStartX, Tools.tabStartY + i * 42 + 8, 17);
		}

		MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 132, Tools.yellowStartY
				+ 4 + MainCanvas.CENTER_Y, 650, Tools.yellowHeight
				- 62);
		// The page shows 40 cells, 10 per row over 4 rows. Cell i maps to m_bank[curtab * 40 + i].
		for (i = 0; i < 40; i++)
		{
			// 每行10个
			int dx = bankItemStartX + bankItemsGapX * (i % 10);
			int dy = bankItemStartY + bankItemsGapY * (i / 10);
			// From the third page on, cells at or past getAviableBank() get the alternate
			// background.
			if (curtab > 1 && (i >= this.getAviableBank()))
				ItemsGrid.drawItemBack3(g, dx, dy);
			else
				ItemsGrid.drawItemBack(g, dx, dy);
			if (i == cursel)
				ItemsGrid.drawItemBack2(g, dx, dy);
			int ind = curtab * 40 + i;
			if (this.m_bank != null)
			{
				PItem pi = m_bank[ind];
				if (pi != null)
				{
					// The item definition and icon are fetched on first draw and cached in the
					// PItem. Items that fail isOK() are drawn as empty cells.
					if (pi.m_item == null)
						pi.m_item = ge.getItem(pi.m_id);
					if (pi.m_item.isOK())
					{
						if (pi.m_image == null)
							pi.m_image = ImageManager.getIns()
									.getItemImage(pi.m_item.m_pic);
						if (pi.m_image != null)
							ItemsGrid.drawItemImg(g, pi.m_image, dx
									+ bankItemOffX, dy + bankItemOffY,
									Graphics.TOP | Graphics.LEFT);
						if (pi.m_num > 1)
							GameEngine.drawPItemNum(g, dx, dy + 2,
									pi.m_num);
						if (pi.m_locked)
							Tools.drawImage(g,
									ItemsGrid.imgLock, dx + 44, dy + 44);
					}
				}
			}
		}

		g.setColor(0);

		int sx = bankItemStartX - 2;
		int sy = bankItemStartY + bankItemsGapY * 4 + 12;
		MainCanvas.getIns().drawInfoBar(g, sx - 4,
				sy - 3, 320, 20);

		if (cursel >= 0 && m_bank != null)
		{
			g.setColor(0);
			int idx = curtab * 40 + cursel;
			PItem pi = m_bank[idx];
			if (pi != null)
				ge.drawSimpleDesc(g, pi, null, sx, sy, 0, 320);
			else
			{
				// 8 + 2 * 36 = 80 is the first index past the first two pages. Only cells from
				// there on can be unopened.
				if (idx >= 8 + 2 * 36) // 扩展仓库格
				{
					g.setColor(0);
					// For example, with m_nPermanentBankCell = 10, indexes 80..89 are open and 90
					// onward show the hint.
					if (idx >= r.m_nPermanentBankCell + 8 + 2 * 36) // 未开启
					{
						Tools.DrawRunText(
								g,
								"该仓库格尚未开启，可通过十妖"
										+ "副本获得道具开启。", sx, sy, 320,
								5, 0);
					}
				}

			}
		}
		g.setColor(0);
		g.drawString("存款", sx + 320 + 28, sy, 20);
		MainCanvas.getIns().drawInfoBar(g, sx + 348 + 48,
				(sy - 3), 186, 20);
		g.drawString(Integer.toString(bankMoney), sx + 348 + 56, sy, 20);

		if (m_canSort)
			m_aniSort.DrawFrame(g, 0, 12, m_aniPosX, m_aniPosY,
					0);
		else
		{
			// The cast binds before the division, so elapsed milliseconds are truncated to whole
			// seconds. For example, 12,500 ms leaves 30 - 12 = 18.
			int cdtime = CD_TOTAL
					- (int) (System.currentTimeMillis() - GameEngine.m_cdStart)
							/ 1000;
			m_aniSort.DrawFrame(g, 0, 0, m_aniPosX, m_aniPosY,
					0);
			// Once the countdown reaches 0, drawing itself re-enables sorting. The next frame then
			// shows frame 12 instead of 0.
			if (cdtime > 0)
			{
				g.setColor(0xffffff);
				g.drawSizedString("" + cdtime, 20, m_aniPosX, m_aniPosY - 12,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			else
				this.m_canSort = true;
		}

		// On the bank screen, m_state 1 overlays the popup list, 2 the notice box and 3 the input
		// board.
		if (m_state == 1)
			PopupList.getIns().draw(g);
		if (m_state == 2)
		{
			interBox.draw(g);
			// The scroll bar is active only when there are more lines than fit.
			if (total2 > capacity2)
				ScrollBar.getIns2().drawAviable(g);
			else
				ScrollBar.getIns2().drawUnaviable(g);
		}

		if (m_state == 3)
			InputBoard.getIns().draw(g);
	}

	private void drawDoItem(Graphics g)
	{
		// Each ctype draws interBox and overlays the backpack when m_state is 2. Types 12 and 14
		// also overlay it at state 4.
		if (ctype == 1)
		{
			interBox.draw(g);
			// The mall hotkey is shown only while no tip is showing.
			if (m_showtip == false)
				ge.drawHotKeySingle(g,
						GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
						Tools.goNbEShopBtnY);
			Tools.drawImage(g, Hint.getIns().imgIcon,
					Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);

			if (m_state == 2)
				m_backpack.draw(g);
			if (m_showHint)
				Hint.getIns().draw(g);
		}
		else if (ctype == 2)
		{
			interBox.draw(g);
			if (m_showtip == false)
				ge.drawHotKeySingle(g,
						GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
						Tools.goNbEShopBtnY);
			if (m_state == 2)
			{
				m_backpack.draw(g);
			}
		}
		else if (ctype == 3)
		{
			interBox.draw(g);
			if (m_showtip == false)
				ge.drawHotKeySingle(g,
						GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
						Tools.goNbEShopBtnY);
			if (m_state == 2)
			{
				m_backpack.draw(g);
			}
		}
		else if (ctype == 4)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 5)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 6)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 12 || ctype == 14)
		{
			interBox.draw(g);

			if (m_showtip)
				interBox.draw(g);

			Tools.drawImage(g, Hint.getIns().imgIcon,
					Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY);
			if (m_showHint)
				Hint.getIns().draw(g);
			if (m_state == 2 || m_state == 4)
				m_backpack.draw(g);
		}
		else if (ctype == 7 || ctype == 11)
		{
			if (m_state == 3)
				interBox.draw(g);
			else
			{
				interBox.draw(g);
				if (m_state == 2)
					m_backpack.draw(g);
			}
		}
		else if (ctype == 8 || ctype == 9)
		{
			interBox.draw(g);

			if (m_state == 2)
				m_backpack.draw(g);
		}
		else if (ctype == 10)
		{
			interBox.draw(g);
			if (m_state == 2)
				m_backpack.draw(g);
		}
	}

	private void drawRank(Graphics g) // 排行榜
	{
		MainCanvas.getIns();
		MainCanvas.drawST_BK(g, "排行榜", "确定",
				"返回");
		ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "名称", 20);
		ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, this.dname, 20);

		if (this.lineRank != null)
			lineRank.draw(g);

		MainCanvas.drawLinesDeFault(g);

		// On the rank screen, m_state 1 overlays the popup list and 2 the player info panel.
		if (m_state == 1)
			PopupList.getIns().draw(g);
		else if (m_state == 2)
			PlayerInfo.getIns(ge).draw(g);
	}
}
