/*
 * Shows the player's skills split into five category tabs, listing each skill of the current tab
 * with its level, target count and mana cost, plus a wrapped description of the selected one. Two
 * fields carry the screen state between calls: curtab names the active tab and cursel is the
 * selected row among that tab's skills only. Whenever the tab or the selection changes, the code
 * maps cursel back to a skill index on the role and calls reqQuerySkillDesc for that skill's id.
 * draw renders the state and handle updates it from pointer hits and keys.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

public class SkillD
{
	private GameEngine m_ge;

	/**
	 * Tab labels drawn top to bottom by drawTab; a tab's array index is the value compared against
	 * findSkillType.
	 */
	static final String strTabs[] = { "攻击", "负面", "辅助", "生活", "被动" };

	private int curtab;
	/**
	 * Row position counted only over skills whose type equals curtab, so 0 is the first matching
	 * skill; -1 means the tab has none.
	 */
	private int cursel;
	private int curCount;

	SkillD(GameEngine ge)
	{
		m_ge = ge;
		curtab = 0;
		// Runs the tab reset once so tab 0 starts with its first skill selected and its
		// description requested.
		changeTab();
	}

	/**
	 * Selects the first of the role's skills whose type matches curtab, or sets cursel to -1 when
	 * none match. Example: skill types [2,0,0] with curtab 0 give ind 1, cursel 0 and a
	 * description request for the skill at role index 1.
	 */
	private void changeTab()
	{
		int ind = -1;
		Role r = GameEngine.getChar();
		cursel = -1;
		for (int i = 0; i < r.getSkillNum(); i++)
		{
			int id = r.getSkill(i);
			if (m_ge.findSkillType(id) == curtab)
			{
				cursel = 0;
				ind = i;
				break;
			}
		}
		if (ind >= 0)
		{
			int id = r.getSkill(ind);
			SkillDef sd = m_ge.findSkill(id);
			if (sd != null)
			{
				m_ge.reqQuerySkillDesc(id);
			}
		}
	}

	private void drawSkill(Graphics g)
	{
		String mid = "人物技能";
		MainCanvas.drawSTWindow_MidScr(g, mid, "确定", "返回");

		MainCanvas.drawSTWindowAndTabBackTriple(g);
		this.drawTab(g);

		int dx = 134;
		int dy = Tools.noteBarY;
		int w = 106;
		int lineW = 420;
		int subx1 = 10;
		int subx2 = 146;
		int subx3 = 235;
		int subx4 = 343;
		int descW = 180;
		// Screen type 0 uses the wide layout and 1 the narrow one; any other value keeps the
		// defaults above, which equal the wide non-centered layout.
		if (MainCanvas.MOBILE_SCREEN == 0)
		{
			if (MainCanvas.MOBILE_CENTER)
			{
				dx = 134 + MainCanvas.CENTER_X;
				w = 106;
				lineW = 420;
				subx1 = 10;
				subx2 = 146;
				subx3 = 235;
				subx4 = 343;
				descW = 180;
			}
			else
			{
				dx = 134;
				w = 106;
				lineW = 420;
				subx1 = 10;
				subx2 = 146;
				subx3 = 235;
				subx4 = 343;
				descW = 180;
			}
		}
		else if (MainCanvas.MOBILE_SCREEN == 1)
		{
			dx = 97;
			w = 62;
			lineW = 243;
			descW = 119;
			subx1 = 5;
			subx2 = 79;
			subx3 = 131;
			subx4 = 191;
		}
		m_ge.drawNoteBar3(g, dx, Tools.noteBarY, "名称", w - 6, 20, 0x00ffffff);
		m_ge.drawNoteBar3(g, dx + w, Tools.noteBarY, "等级", w - 6, 20, 0x00ffffff);
		m_ge.drawNoteBar3(g, dx + w + w, Tools.noteBarY, "目标", w - 6, 20, 0x00ffffff);
		m_ge.drawNoteBar3(g, dx + w + w + w, Tools.noteBarY, "消耗", w - 6, 20, 0x00ffffff);
		dy += Tools.GAP_32;
		MainCanvas.drawLines(g, 0x00e3b869, 7, dx, dy, lineW, Tools.GAP_32);

		String desc;
		int ind = -1;
		int count = 0;
		Role r = GameEngine.getChar();
		g.setColor(216, 146, 9);
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		if (cursel > -1)
		{
			// The highlight uses cursel directly because only the current tab's skills take rows.
			MainCanvas.drawSelectLineBar(g, dx, Tools.GAP_32 * cursel + dy, lineW);
		}
		g.setColor(0);
		// Centers text vertically in each row; with a row height of 32 and a font height of 20 the
		// offset is 6.
		dy += (Tools.GAP_32 - Tools.fh()) >> 1;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		for (int i = 0; i < r.getSkillNum(); i++)
		{
			int id = r.getSkill(i);
			int lv = r.getSkillLv(i);
			String name = m_ge.findSkill(id).name;

			if (m_ge.findSkillType(id) == curtab)
			{
				g.drawString(name, dx + subx1, dy, 20);
				g.drawString(Integer.toString(lv), dx + subx2, dy, 20);
				int mp = r.getSkillMana(i);
				int num = r.getSkillTarget(i);
				g.drawString(Integer.toString(num), dx + subx3, dy, 20);
				g.drawString(Integer.toString(mp), dx + subx4, dy, 20);
				dy += Tools.GAP_32;
				// count is the visible row number, so when it equals cursel, i is the matching
				// role skill index used for the description panel.
				if (count == cursel)
				{
					ind = i;
				}
				count++;
			}
		}
		g.setColor(0);
		m_ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "技能介绍", 20);
		MainCanvas.drawLines(g, 0x00e3b869, 7, Tools.noteBarX3, Tools.noteBarY + Tools.GAP_32, descW, Tools.GAP_32);

		if (ind >= 0)
		{
			int id = r.getSkill(ind);
			SkillDef sd = m_ge.findSkill(id);
			// A non-empty desc2 is appended in parentheses after a tab character.
			if (sd.desc2 != null && sd.desc2.length() > 0)
			{
				desc = sd.desc + "\t(" + sd.desc2 + ")";
			}
			else
			{
				desc = sd.desc;
			}
			if (desc != null)
			{
				Tools.DrawTextWarp(g, desc, Tools.noteBarX3, Tools.noteBarY + Tools.GAP_32 + ((Tools.GAP_32 - Tools.fh()) >> 1), descW, 0, Tools.GAP_32);
			}
		}

	}

	private void drawTab(Graphics g)
	{
		int dy = Tools.tabStartY;
		// Fixed at five to match strTabs.
		for (int i = 0; i < 5; i++)
		{
			if (i == curtab)
			{
				g.setColor(0x004ffdff);
			}
			else
			{
				g.setColor(0x00a8a8a8);
			}
			m_ge.drawTabBar(g, Tools.tabStartX, dy, strTabs[i], 20);
			dy += Tools.tabSpace;
		}
	}

	public void draw(Graphics g)
	{
		drawSkill(g);
	}

	/**
	 * Returns true only when key 262144 or 131072 is pressed, which the caller takes as leaving
	 * this screen. Pointer hits are checked first, so a tab switch takes effect before the key
	 * branches run.
	 */
	public boolean handle()
	{
		boolean ret = false;
		Role r = GameEngine.getChar();

		int c = 0;
		int gonextIndex = -1;
		int dx = Tools.tabStartX;
		int dy = Tools.tabStartY;
		for (int i = 0; i < 5; i++)
		{
			if (m_ge.SetPointKeyPos(dx, dy + Tools.tabSpace * i, Tools.tabWidth, Tools.tabHeight, false))
			{
				if (curtab != i)
				{
					curtab = i;
					changeTab();
				}
				break;
			}
		}

		// Same row origin and width as drawSkill, so hit areas line up with the drawn rows.
		dx = 134;
		dy = Tools.noteBarY + Tools.GAP_32;
		int lineW = 420;
		if (MainCanvas.MOBILE_SCREEN == 0)
		{
			if (MainCanvas.MOBILE_CENTER)
			{
				dx = 134 + MainCanvas.CENTER_X;
				lineW = 420;
			}
			else
			{
				dx = 134;
				lineW = 420;
			}
		}
		else if (MainCanvas.MOBILE_SCREEN == 1)
		{
			dx = 97;
			lineW = 243;
		}
		for (int i = 0; i < r.getSkillNum(); i++)
		{
			if (m_ge.SetPointKeyPos(dx, dy + Tools.GAP_32 * i, lineW, Tools.GAP_32, false))
			{
				if (cursel != i)
				{
					// c counts the current tab's skills; a hit row is kept only when it lies below
					// that count, which stops a touch on an empty row from selecting anything.
					for (int j = 0; j < r.getSkillNum(); j++)
					{
						int id = r.getSkill(j);
						if (m_ge.findSkillType(id) == curtab)
						{
							c++;
						}
					}

					Tools.print("skilld gonext = " + i);
					if (i < c)
					{
						gonextIndex = i;
					}
				}
			}
		}

		if (m_ge.press(262144) || m_ge.press(131072))
		{
			ret = true;
		}

		else if (m_ge.press(4096))
		{
			// up
			if (cursel > 0)
			{
				cursel--;
				int ind = -1;
				c = 0;
				for (int i = 0; i < r.getSkillNum(); i++)
				{
					int id = r.getSkill(i);
					if (m_ge.findSkillType(id) == curtab)
					{
						if (c == cursel)
						{
							ind = i;
							break;
						}
						c++;
					}
				}
				if (ind != -1)
				{
					int id = r.getSkill(ind);
					SkillDef sd = m_ge.findSkill(id);
					if (sd != null)
					{
						m_ge.reqQuerySkillDesc(id);
					}
				}
			}

		}
		else if (gonextIndex != -1 || m_ge.press(32768))
		{
			// down
			for (int i = 0; i < r.getSkillNum(); i++)
			{
				int id = r.getSkill(i);
				if (m_ge.findSkillType(id) == curtab)
				{
					c++;
				}
			}

			// A touched row or a down press advances the selection only while there is a later
			// row. Example with a key press and three skills in the tab: cursel 1 becomes 2, and
			// at 2 nothing changes.
			if (gonextIndex != -1 && gonextIndex < c - 1 || cursel < c - 1)
			{
				if (gonextIndex != -1)
				{
					// A touch jumps straight to the hit row, while the down key steps one row.
					cursel = gonextIndex;
				}
				else
				{
					cursel++;
				}
				int ind = -1;
				c = 0;
				for (int i = 0; i < r.getSkillNum(); i++)
				{
					int id = r.getSkill(i);
					if (m_ge.findSkillType(id) == curtab)
					{
						if (c == cursel)
						{
							ind = i;
							break;
						}
						c++;
					}
				}
				if (ind != -1)
				{
					int id = r.getSkill(ind);
					SkillDef sd = m_ge.findSkill(id);
					if (sd != null)
					{
						m_ge.reqQuerySkillDesc(id);
					}
				}
			}

		}

		return ret;

	}

}
