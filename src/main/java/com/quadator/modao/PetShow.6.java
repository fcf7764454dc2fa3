package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl , ListLineImpl ,NoticeBoardImpl , InputBoardImpl
{
	private int curpet;
	private int cursel;
	private int curtab;
	SuperListBox linePets;
	private GameEngine m_ge;
	private boolean m_showtip;
	private boolean m_useBaojuan;
	private int skillLock;

    private byte[] m_petseq = new byte[8];
	private int [][] ICON_POS={
			{4,26}, {22,127}, {85,203}, {116,97}, {162,4},
			{216,94},{186,190},{273,239},{306,142},{310,38},
	};
	private Image m_imgDivid;
	private Image m_imgTitle;
	private Image m_imgDescTitle;
	private Image m_imgTab;
	private Image m_imgSelBar;
	private Image m_imgBtn;
	private Image m_imgIconBg;
	private Image m_imgIcons;
	private Image m_imgTalentSel;

	private int m_points;// 天赋点数
	private int m_dayExTime;
	private int m_myTalent;// 天赋类型
	private boolean m_isPointReseted;
	private int []m_talentId;// 天赋编号
	private int []m_talentLv;// 天赋等级

	private int m_curSelTalent;// 当前选中的天赋项
	private String m_curDesc;// 当前的描述
	private String m_curPrecondition;
	boolean m_isCurCanUpgrade;
	private boolean m_talentInited;

	private Image m_imgRestBtn;

	/**
	 * 更新数据
	 *
	 * @param rs
	 */
	public void recvTalent(ReadStream rs)
	{
		// The op byte picks the message layout, and each branch must decode its fields in the
		// exact order they arrive, or every later read goes out of step.
		int op = rs.decodeByte();
		if (op == 1)// 天赋数据
		{
			m_myTalent = rs.decodeByte();
			m_points = rs.decodeInt();
			m_dayExTime = rs.decodeInt();
			m_isPointReseted = rs.decodeByte() == 1 ? true : false;
			// Both arrays always hold 10 entries, one per ICON_POS slot and per pass of the
			// 10-step loop in drawTalent.
			m_talentId = new int[10];
			m_talentLv = new int[10];
			for (int i = 0; i < 10; i++)
			{
				m_talentId[i] = rs.decodeInt();
				m_talentLv[i] = rs.decodeByte();
			}
			// Set before the condition request; drawTalent draws nothing below the tabs until this
			// is true.
			m_talentInited = true;
			m_ge.reqPetTalentCondition(m_petseq[curpet], curtab+1,0);
		}
		else if (op == 2)// 天赋升级
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				String tip = rs.decodeString();
				m_ge.addScrollTip(tip);

			}
			else
			{
				int idx = rs.decodeByte();
				// idx from the stream indexes m_talentLv directly, so it must be in 0..9.
				m_talentLv[idx] = rs.decodeByte();
				m_points = rs.decodeInt();
				m_ge.reqPetTalentCondition(m_petseq[curpet], curtab+1, m_curSelTalent);
			}
		}
		else if (op == 3)// 升级条件
		{
			m_curPrecondition = rs.decodeString();
			m_isCurCanUpgrade = rs.decodeByte() == 1 ? true : false;
			// The selected talent's level is the second index, so each description row needs an
			// entry for every level the stream can report.
			if (curtab == 0)
				m_curDesc = HANGBING_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
			else
				m_curDesc = HUOYAN_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
		}
		else if (op == 4)// 兑换天赋
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);

			}
			else
			{
				m_points = rs.decodeInt();
				m_dayExTime = rs.decodeInt();
				m_ge.addScrollTip("天赋点数兑换成功！");
				m_ge.reqPetTalentCondition(m_petseq[curpet],curtab+1,m_curSelTalent);
			}
		}
		else if (op == 5)// 重置天赋
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);

			}
			else
			{
				m_points = rs.decodeInt();
				// A reset replaces every level with 0 and keeps m_talentId.
				m_talentLv = new int[10];
				m_talentInited = true;
				// Selection goes back to talent 0, and the condition request below asks for talent
				// 0 to match.
				m_curSelTalent=0;
				m_ge.reqPetTalentCondition(m_petseq[curpet],curtab+1,0);
				m_ge.addScrollTip("天赋重置成功！");
			}
		}
		else if(op ==6)//切换天赋
		{
			int res = rs.decodeByte();
			if (res == 0)
			{
				String str = rs.decodeString();
				m_ge.addScrollTip(str);

			}
			else
			{
				m_myTalent = rs.decodeByte();
				m_isPointReseted = rs.decodeByte() == 1 ? true : false;
				m_ge.addScrollTip("天赋切换成功！");
				// Switching resets the selection to 0, the same as a reset does.
				m_curSelTalent=0;
				m_ge.reqPetTalentCondition(m_petseq[curpet],curtab+1,0);
			}
		}
		else if (op == 50)// 更新宠物装备数据
		{
			int idx = rs.decodeByte();
			// Only the shown pet's record is decoded; for any other index the two slot entries are
			// not read.
			if (idx == m_petseq[curpet])
			{
				Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
				// There are always two slots, each read as a short id followed by an int duration.
				pet.m_yqEquipId = new int[2];
				pet.m_yqEqpDuration = new int[2];
				for (int i = 0; i < 2; i++)
				{
					pet.m_yqEquipId[i] = rs.decodeShort();
					pet.m_yqEqpDuration[i] = rs.decodeInt();
				}
				pet.m_yqEqpReaded = true;
			}
		}
	}

	private int m_skillbook;
	private int showfrom;// 显示的技能起始行

	private void drawSkills(Graphics g, int dx, int dy)
	{
		int datawid = 0;
		Role role = GameEngine.getChar();
		Pet pet = null;
		if (linePets == null)
			return;
		if (curpet >= 0)
			pet = role.getPet(m_petseq[curpet]);

		int dx1 = MainCanvas.CENTER_X + 170;
		int dy1 = MainCanvas.CENTER_Y + 134;

		int deltaY = 44;
		int subx1 = 70;
		int subx2 = 182;
		int subx3 = 254;
		int subx4 = 326;

		int iconsz = 18;
		int icoOffY = dy1 - 8;

		int lv;
		int typeid = -1;
		// 先算一共有几个
		int n = 0;
		// First pass counts the current tab's skills into n before any row is drawn.
		for (int i = 0; i < pet.getSkillNum(); i++)
		{
			int id = pet.getSkill(i);
			typeid = getSkillType(id);
			if (typeid == curtab)
				n++;
		}
		for (int i = showfrom; i < pet.getSkillNum(); i++)
		{
			int id = pet.getSkill(i);
			SkillDef sd = m_ge.findSkill(id);
			String name = sd.name;
			if (i < n)
				Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx1 + 10,
						icoOffY + i * deltaY);
			if (cursel >= 0 &&  cursel == showfrom + i)
				Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx1 + 10, 
						icoOffY + (cursel-showfrom) * deltaY);
			// 不是同一种技能
			typeid = getSkillType(id);
			// Other-tab skills are skipped after the bars are drawn, so datawid counts only
			// current-tab skills and cursel indexes within them.
			if (typeid != curtab)
				continue;
			datawid++;
			g.setColor(0x34220f);
			int align = Graphics.HCENTER | Graphics.VCENTER;
			g.drawSizedString(name, iconsz, dx1 + subx1 + iconsz, dy1, align);
			lv = pet.getSkillLv(i);
			g.drawSizedString(Integer.toString(lv), iconsz, dx1 + subx2
					+ iconsz, dy1, align);

			
			// id 160 及以上的技能只有 211、212 显示目标数和法力
			if (id >= 160)
			{
				if (id == 211
						|| id == 212) {
					int mana = pet.getSkillMana(i);
					int num = pet.getSkillTarget(i);
					g.drawSizedString(Integer.toString(num), iconsz,
							dx1 + subx3 + iconsz, dy1, align);
					g.drawSizedString(Integer.toString(mana), iconsz,
							dx1 + subx4 + iconsz, dy1, align);
				}
				else
				{
					g.drawSizedString("-", iconsz, 
							dx1 + subx3 + iconsz, dy1, align);
					g.drawSizedString("-", iconsz,
							dx1 + subx4 + iconsz, dy1, align);
				}
			}
			else
			{
				int mana = pet.getSkillMana(i);
				int num = pet.getSkillTarget(i);
				g.drawSizedString(Integer.toString(num), iconsz,
						dx1 + subx3 + iconsz, dy1, align);
				g.drawSizedString(Integer.toString(mana), iconsz,
						dx1 + subx4 + iconsz, dy1, align);
			}
			dy1 += deltaY;
			// Description and learning cost appear only for the row whose position among
			// current-tab skills equals cursel.
			if (cursel + 1 == datawid)// 显示技能描述
			{
				// A missing description is requested, and it is drawn once sd.desc is set.
				if (sd.desc == null)
					m_ge.reqQuerySkillDesc(id);
				if (sd.desc != null)
					Tools.DrawTextWarpSmallFont(g, sd.desc, dx1 + 412, MainCanvas.CENTER_Y+140, 152,
							0x34220f, 26);

				if (curtab == 1)
				{
					int skillbook = this.findSkillBook();
					int bdx = MainCanvas.CENTER_X+622;
					if (skillbook >= 0)
						Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, bdx,
								MainCanvas.CENTER_Y +406);
					else
						Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30, bdx,
								MainCanvas.CENTER_Y +406);

					bdx = dx1 + 412;
					int bdy = MainCanvas.CENTER_Y + 296;
					
					int udh = 16;
					if (Const.isXianSkill(id))
					{
						// For example, lv 1 gives 3700000, 370000 and 2960000, and lv 3 gives
						// 3800000, 380000 and 3040000.
						int qn = 3700000+(lv-1)*50000;
						int dh=qn/10;
						int dm=(qn*4)/5;
						g.drawSizedString("修为：" + qn, udh, bdx, bdy, 0);
						bdy+=udh;
						g.drawSizedString("道行：" + dh, udh, bdx, bdy, 0);
						bdy+=udh;
						g.drawSizedString("金钱：" + dm, udh, bdx, bdy, 0);
					}
					else
					{
						// The cost tables are read at lv - 1, so lv must be at least 1; with
						// m_useBaojuan set, all three costs show 0.
						g.drawSizedString(
								"修为："
										+ (m_useBaojuan ? 0
												: Const.LEARNSKILL_QINENG_COST[lv - 1]),
								udh, bdx, bdy, 0);
						bdy += udh;
						g.drawSizedString(
								"道行："
										+ (m_useBaojuan ? 0
												: Const.LEARNSKILL_DAOHANG_COST[lv - 1]),
								udh, bdx, bdy, 0);
						bdy += udh;
						g.drawSizedString(
								"金钱："
										+ (m_useBaojuan ? 0
												: Const.LEARNSKILL_MONEY_COST[lv - 1]),
								udh, bdx, bdy, 0);
					}
					bdy += 24;
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, bdx, bdy);
					PItem pitm = null;
					// A negative m_skillbook means no book, and only the empty slot background is
					// drawn.
					if (m_skillbook < 0)
						pitm = null;
					else
						pitm = role.getPack(m_skillbook);
					if (pitm != null)
					{
						// The item definition and image are looked up once and cached on the
						// PItem.
						if (pitm.m_image == null)
						{
							pitm.m_item = ItemManager.getInstance().getItem(pitm.getID());
							pitm.m_image = ImageManager.getIns().getItemImage(pitm.m_item.m_pic);
						}
						if (pitm.m_image != null)
							ItemsGrid.drawItemImg(g, pitm.m_image, ItemsGridNew.itemOffX + bdx, ItemsGridNew.itemOffY + bdy, 20);
						g.drawSizedString(pitm.m_item.m_name, 16, bdx + 52, bdy + 28, 0);
					}
				}
			}
		}

	}
	private void drawTalent(Graphics g)
	{
		// All talent images load together the first time, keyed on m_imgDivid being null.
		if (m_imgDivid == null)
		{
			m_imgDivid = Tools
					.loadImageCommon("/res/pic/newUI/petUI/dividBar.png");
			m_imgTitle = Tools
					.loadImageCommon("/res/pic/newUI/petUI/talentTitle.png");
			m_imgDescTitle = Tools
					.loadImageCommon("/res/pic/newUI/petUI/descTitle.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/petUI/tabTalent.png");
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/petUI/selBar.png");
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
			m_imgIconBg = Tools
					.loadImageCommon("/res/pic/newUI/petUI/iconsBg.png");
			m_imgIcons = Tools
					.loadImageCommon("/res/pic/newUI/petUI/talentIcons.png");
			m_imgTalentSel = Tools
					.loadImageCommon("/res/pic/newUI/petUI/talentSel.png");
			m_imgRestBtn = Tools
					.loadImageCommon("/res/pic/newUI/petUI/resetIco.png");
		}

		int dx = MainCanvas.CENTER_X + 575;
		int dy = MainCanvas.CENTER_Y + 86;

		Tools.drawImage(g, MainCanvas.CENTER_X + 100, dy, m_imgDivid, 0, 0, 76,  360, 2);
		Tools.drawImage(g, m_imgDivid, dx, dy);
		Tools.drawImage(g, m_imgDescTitle, 0, 28, 120, 28, dx +30, dy + 12);

		int dx1 = MainCanvas.CENTER_X +62;
		int dy1 = MainCanvas.CENTER_Y +98;
		for (int i = 0; i < 2; i++)
		{
			if (i == curtab)
				Tools.drawImage(g, m_imgTab, 0, i * 42 + 0, 98, 42, dx1, dy1
						+ i * 48);
			else
				Tools.drawImage(g, m_imgTab, 98, i * 42 + 0, 98, 42, dx1, dy1
						+ i * 48);
		}

		Role role = GameEngine.getChar();
		Pet pet = null;
		if (curpet >= 0)
			pet = role.getPet(m_petseq[curpet]);
		if (!m_talentInited)
			return;

		dx1 = MainCanvas.CENTER_X+180;
		dy1 = MainCanvas.CENTER_Y+98;
		Tools.drawImage(g, m_imgTitle, 0, 90, 74, 18, dx1, dy1);
		MainCanvas.getIns().drawNewInfoBar(g, dx1 + 70, dy1 - 2, 80, 20);
		g.setColor(0xffffff);
		g.drawSizedString("" + m_points, 16, dx1 + 72, dy1, 0);
		// The plus sign is drawn in its enabled form from pet level 40.
		if (pet.m_level >= 40)
			drawPlusSign(g, dx1 + 152, dy1 - 6, true);
		else
			drawPlusSign(g, dx1 + 152, dy1 - 6, false);

		boolean isCurTalent = false;
		// m_myTalent is 1-based, so tab 0 matches talent 1.
		if (curtab == ( m_myTalent - 1))
			isCurTalent=true;

		dx1 = MainCanvas.CENTER_X+186;
		dy1 = MainCanvas.CENTER_Y+124;
		Tools.drawImage(g, m_imgIconBg, dx1, dy1);

		if (isCurTalent)
		{
			Tools.drawImage(g, m_imgRestBtn, 50, 0, 50, 55, dx1 + 332, dy1 - 34);
		}

		if(!isCurTalent)
			Tools.drawImage(g, m_imgRestBtn, 0, 0, 50, 55, dx1-2, MainCanvas.CENTER_Y +384);

		for (int i = 0; i < 10; i++)
		{
			int sx = dx1 + ICON_POS[i][0];
			int sy = dy1 + ICON_POS[i][1];
			if (isCurTalent)// 画出此天赋
			{
				// Icon sheet columns are i * 55; the active talent uses row curtab and the other
				// uses row curtab + 2.
				Tools.drawImage(g, m_imgIcons, i * 55, curtab * 55, 55, 55, sx,
						sy);
			}
			else
			{
				Tools.drawImage(g, m_imgIcons, i * 55, (curtab+2) * 55, 55, 55, sx,
						sy);
			}
			if (m_talentInited)
			{
				g.setColor(0x34220f);
				g.drawSizedString(m_talentLv[i] + "/10", 16, sx + 28, sy + 58,
						Graphics.HCENTER | Graphics.VCENTER); // 数字
			}

			if (i == m_curSelTalent)// 当前选中高亮显示
				Tools.drawImage(g, m_imgTalentSel, curtab * 91, 0, 91, 91,
						sx - 18, sy - 18);
		}

		dx1 = MainCanvas.CENTER_X + 575;
		dy1 = MainCanvas.CENTER_Y +132;
		g.setColor(0x34220f);

		Tools.drawImage(g, m_imgTitle, 0, 0, 74, 18, dx1+4, dy1);
		g.drawSizedString(TALENT_NAME[curtab][m_curSelTalent], 16, dx1 + 78, dy1, 0);

		Tools.drawImage(g, m_imgTitle, 0, 18, 74, 18, dx1+4, dy1+24);
		g.drawSizedString(m_talentLv[m_curSelTalent] + "级", 16, dx1 + 78, dy1+24, 0);
		Tools.drawImage(g, m_imgTitle, 0, 36, 74, 18, dx1+4, dy1+48);

		if (m_curDesc != null) {
			Tools.DrawTextWarpSmallFont(g, m_curDesc, dx1 + 6, dy1 + 72, 162, 0x34220f, 26);
		}

		dy1 = MainCanvas.CENTER_Y + 308;

		// Cost, precondition and the upgrade button are shown only below level 10, so TALENT_COST
		// is never read at level 10.
		if (m_talentLv[m_curSelTalent] < 10) {
			Tools.drawImage(g, m_imgTitle, 0, 72, 74, 18, dx1+2, dy1);
			g.drawSizedString(
					"天赋点数"
							+ TALENT_COST[m_curSelTalent][m_talentLv[m_curSelTalent]],
					16, dx1 + 4, dy1 + 24, 0);

			Tools.drawImage(g, m_imgTitle, 0, 54, 74, 18, dx1+2, dy1+48);
			g.setColor(0x34220f);
			g.drawSizedString(m_curPrecondition, 16, dx1 + 4, dy1 + 70, 0);

			if (m_isCurCanUpgrade)
				Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y +406);
			else
				Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y +406);
		}
		if (m_showtip)
			NoticeBoard.getIns().draw(g);

	}

	/**
	 * 更新数据
	 *
	 * @param rs
	 */
	public void recvskillLearn(ReadStream rs)
	{
		int op = rs.decodeByte();
		if (op == 1)
		{
			int res = rs.decodeByte();
			if (res == 1)
			{
				// 成功，刷新页签并保留原有的锁定值
				int oldtab = this.skillLock;
				changeTab();
				this.skillLock = oldtab;
				// The learned id comes before the forgotten id in the stream.
				int learn = rs.decodeInt();
				int forget = rs.decodeInt();
				StringBuffer sb = new StringBuffer();
				SkillDef sdef = m_ge.findSkill(learn);
				// A forget value of 0 means no skill was replaced.
				if (forget != 0)
				{
					sb.append("【" + sdef.name + "】替换了");
					sdef = m_ge.findSkill(forget);
					sb.append("【" + sdef.name + "】!");
				} else
				{
					sb.append("宠物成功学会【" + sdef.name + "】！");
				}
				this.m_ge.addScrollTip(sb.toString());
			} else
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);
			}

		} else if (op == 2)
		{
			int res = rs.decodeByte();
			if (res == 1)
			{
				// 成功，刷新页签
				changeTab();
				int learn = rs.decodeInt();
				StringBuffer sb = new StringBuffer();
				SkillDef sdef = m_ge.findSkill(learn);
				sb.append("宠物成功学会【" + sdef.name + "】！");

				this.m_ge.addScrollTip(sb.toString());
			} else
			{
				// 失败，给出错误提示
				String str = rs.decodeString();
				m_ge.addScrollTip(str);
			}
		}
	}

}
