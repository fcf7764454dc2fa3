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

class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl, InputBoardImpl
{
    private GameEngine m_ge;
    private int state;
    public int m_subState;
    SuperListBox linePets;
    private byte m_petseq[] = new byte[8];
    private int curpet;
    boolean m_showHint;
    public int m_petSavedState;
    //BASE UI RESOURCES
    private Image m_imgDivid, m_imgTitle, m_imgDescTitle, m_imgTab, m_imgSelBar, m_imgBtn;
    //技能分支Tab下学习结果显示
    private int learnSkills[][];
    /** 锁定的技能，洗练时按位记录，替换时为选中行 */
    private int skillLock;
    private int curtab;
    // 技能学习
    private int skillBookPosX, skillBookPosY;

    private int skillLearnInput = -1;
    //锁定勾选图标
    private Image imgRefreshHook;

    private void handleGrowup()
    {
	int x = MainCanvas.CENTER_X+145, y = MainCanvas.CENTER_Y+85;
	// The close hit box sits at CENTER_X+627 (145+198+312-28), 28x28. A hit resets state and skips
	// every other button in this call.
	if (m_ge.SetPointKeyPos(x + 198 + 312 - 28, y, 28, 28, false))
	{
	    state = 0;
	}
	else
	{
	    if (m_ge.SetPointKeyPos(x + 213, y + 266, 84, 30, false))
	    {
		Role role = GameEngine.getChar();
		Pet p = role.getPet(m_petseq[curpet]);
		// Each check below returns before anything is sent. The order decides which tip the player
		// sees first.
		if(m_ge.isLimitedPet(p.m_id)||m_ge.canNotUseGuiyuan(p.m_id)){
		    m_ge.addScrollTip("\u8be5\u5ba0\u7269\u65e0\u6cd5\u5f52\u5143\uff01");
		    return;
		}
		// findPack gives -1 when item 631 is absent; otherwise its result is passed to reqPet.
		int gyl = role.findPack(631);
		if (gyl == -1) { setTip("\u5f52\u5143\u9732\u5df2\u7528\u5b8c,\u8bf7\u5230\u5546\u57ce\u8d2d\u4e70\uff01") ; return;}
		if (p.m_locked) { setTip("\u8bf7\u89e3\u9501\u540e\u518d\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01"); return; }
		if (p.m_equipid > 0) { setTip("\u8bf7\u5378\u4e0b\u5ba0\u7269\u94e0\u7532\u540e\u518d\u4f7f\u7528\u5f52\u5143\u9732!"); return; }
		// A pet above level 1 only gets the two-argument tip and the method returns. The request
		// goes out only at level 1 or below.
		if (p.m_level > 1)
		{
		    setTip(1, "\u5f52\u539f\u540e\u5ba0\u7269\u7b49\u7ea7\u5c06\u56de\u52301\u7ea7\uff0c\u5e76\u9057\u5fd8\u6240\u6709\u5929\u751f\u6280\u80fd");
		    return;
		}
		// The pet's current state is stored before the request is sent.
		m_petSavedState = p.m_state;
		m_ge.reqPet((byte)6, m_petseq[curpet],gyl);
	    }

	    // 提示
	    if (m_showHint)
	    {
		// The hint is closed only when its handler returns true.
		if(Hint.getIns().handle()){
		    m_showHint = false;
		}
	    } else
	    {

		// 前往商城
		if (m_ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, 50, 50, false))
		{
		    m_ge.reqEnterEShop();
		    // The tab, pet index and type 9 are set before entering the shop.
		    m_ge.setEShop_Tab(3);
		    m_ge.setBack2PetIdx(curpet);
		    m_ge.setBack2Eqd_Type((byte)9);
		    m_ge.setWait("\u8fdb\u5165\u5546\u57ce\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		}
		// 帮助
		if (m_ge.SetPointKeyPos(Tools.goNbEShopBtnX + 12, Tools.goNbEShopBtnY - 3 - 43, 32, 32, false))
		{
		    m_showHint = true;Hint.getIns().setHint(15);
		}
	    }
	}
    }

    /** 绘制技能列表 */
    private void drawSkillList(Graphics g)
    {
	// All seven images load together, so testing one of them tells whether the set is loaded.
	if (m_imgDivid == null)
	{
	    m_imgDivid = Tools.loadImageCommon("/res/pic/newUI/petUI/dividBar.png");
	    m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/titles.png");
	    m_imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/descTitle.png");
	    m_imgTab = Tools.loadImageCommon("/res/pic/newUI/petUI/tabSkill.png");
	    m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/petUI/selBar.png");
	    m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
	    imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
	}
	int dx = MainCanvas.CENTER_X + 575;
	int dy = MainCanvas.CENTER_Y + 86;
	Tools.drawImage(g, MainCanvas.CENTER_X + 100, dy, m_imgDivid, 0, 0, 76, 360, 2);
	Tools.drawImage(g, m_imgDivid, dx, dy);
	// Tabs 0 and 1 share one layout; tabs 2 and 3 each draw a different header.
	if (curtab < 2)
	    Tools.drawImage(g, m_imgDescTitle, 0,0 , 120, 28, dx + 30, dy + 12);
	else
	    Tools.drawImage(g, m_imgDescTitle, 0, 56, 120, 28, dx + 30, dy + 12);

	dx = MainCanvas.CENTER_X + 62;
	dy = MainCanvas.CENTER_Y + 98;
	// Each of the four tab cells is 42 px tall in the image but drawn 48 px apart. The selected
	// tab takes column 0, the others column 98.
	for (int i = 0; i < 4; i++)
	{
	    if (i == curtab)
		Tools.drawImage(g, m_imgTab, 0, i * 42 + 0, 98, 42, dx, dy + i * 48);
	    else
		Tools.drawImage(g, m_imgTab, 98, i * 42 + 0, 98, 42, dx, dy + i * 48);
	}
	//右侧描述左侧标签
	dx = MainCanvas.CENTER_X + 170;
	dy = MainCanvas.CENTER_Y + 100;
	int dw = 35;
	int dh = 22;
	int subx1 = 70;
	int subx2 = 182;
	int subx3 = 254;
	int subx4 = 326;
	int halfw = 18;

	Tools.drawImage(g, m_imgTitle, 0, 0, dw, dh, dx + subx1, dy);
	Tools.drawImage(g, m_imgTitle, 0, dh, dw, dh, dx + subx2, dy);
	if (curtab < 2)
	{
	    Tools.drawImage(g, m_imgTitle, 0, 44, dw, dh, dx + subx3, dy);
	    Tools.drawImage(g, m_imgTitle, 0, 66, dw, dh, dx + subx4, dy);
	} else if (curtab == 2)
	{
	    Tools.drawImage(g, m_imgTitle, 0, 88, dw, dh, dx + subx4, dy);
	} else if (curtab == 3)
	{
	    Tools.drawImage(g, m_imgTitle, 0, 110, dw, dh, dx + subx4, dy);
	}
	//基础定位完毕
	Role role = GameEngine.getChar();
	Pet p = null;
	//基础定位
	dx = MainCanvas.CENTER_X + 170;
	dy = MainCanvas.CENTER_Y + 134;
	int lineGap = 44;
	// With no pet list, only the frame and tabs are drawn.
	if (linePets == null)
	    return;
	// A negative curpet leaves p null.
	p = curpet >= 0?role.getPet(m_petseq[curpet]):null;
	// Row backgrounds start 8 px above the text row, and rows are 44 px apart.
	int sy = dy - 8;
	if(curtab <2){
	    drawSkills(g, dx, dy);
	    return;
	}
	String info = "";

	if(curtab == 2){
	    info = "\u9501\u5b9a\u7684\u6280\u80fd\u4e0d\u4f1a\u88ab\u9057\u5fd8\uff0c\u9501\u5b9a\u7684\u6280\u80fd\u6570\u91cf\u8d8a\u591a\u6d88\u8017\u7684\u7075\u4e39\u6570\u91cf\u5c31\u8d8a\u591a\uff01";
	    Tools.DrawTextWarpSmallFont(g, info, dx+412, MainCanvas.CENTER_Y+140, 152, 0x34220F, 26);
	    if (learnSkills != null)
	    {
		int total = learnSkills.length;
		String name = null;
		SkillDef sk = null;
		int id = 0;
		for (int i = 0; i < total; ++i)
		{
		    id = learnSkills[i][1];
		    sk = m_ge.findSkill(id);
		    name = sk.name;

		    //选中背景图
		    Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx + 10, sy + lineGap * i);
		    if (isSelected(i))
			Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx + 10, sy + lineGap * i);
		    g.setColor(0x34220F);
		    int align= Graphics.HCENTER | Graphics.VCENTER;
		    g.drawSizedString(name, 18, dx + subx1 + halfw, dy, align);
		    g.drawSizedString(Integer.toString(p.getSkillLv(learnSkills[i][0])), 18, dx + subx2 + halfw, dy, align);
		    Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    if (isSelected(i))
			Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    dy += lineGap;
		}
	    }
	    // The target slot sits at CENTER_X+582, CENTER_Y+352. The item-cost slot is drawn 58 px
	    // above it.
	    skillBookPosX = MainCanvas.CENTER_X +170 + 412;
	    skillBookPosY = MainCanvas.CENTER_Y + 296+56;
	    //准备洗练的技能书
	    ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY-58);
	    PItem pi = new PItem(2957);
	    if (pi != null)
	    {
		if (pi.m_image == null)
		{
		    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		}
		if (pi.m_image != null)
		    ItemsGrid.drawItemImg(g, pi.m_image, skillBookPosX + ItemsGridNew.itemOffX, skillBookPosY - 58 + ItemsGridNew.itemOffY, 20);
		g.setColor(0x9400D3);
		g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX + 52, skillBookPosY-58 + 28, 0);
	    }

	    int itemN = role.findPackNum(2957);
	    int lockedN = Tools.getBitValActivedCnts(skillLock, 7);
	    // Locks cost the square of their count: 3 locked skills need 9 of item 2957. On this tab
	    // skillLock is a bitmask, and lockedN comes from its bits.
	    int need = lockedN*lockedN;
	    // The count is shown only when at least one skill is locked.
	    if(need>0){
		String ss = itemN+"/"+need;
		// Shifts left 7 px per character to end near a fixed edge: "5/9" moves 21 px.
		GameEngine.drawDigit3TwoNum(g, skillBookPosX+47-ss.length()*7, skillBookPosY-58+37, itemN, need);
	    }

	    //学习的对象
	    ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
	    pi = null;
	    if(skillLearnInput >= 0)
		pi = role.getPack(skillLearnInput);
	    if(pi!=null){
		if (pi.m_image == null)
		{
		    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		}
		if (pi.m_image != null)
		    ItemsGrid.drawItemImg(g, pi.m_image, skillBookPosX + ItemsGridNew.itemOffX, skillBookPosY + ItemsGridNew.itemOffY, 20);
		if (pi.m_num > 0)
		{
		    String ss = "" + pi.m_num;
		    // Same right alignment: a stack of 12 shifts 14 px left.
		    GameEngine.drawDigit3(g, 0, skillBookPosX + 46-ss.length()*7, skillBookPosY + 36, pi.m_num);
		}
		g.setColor(0x34220F);
		g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
	    }
	    else {
		g.setColor(0x34220F);
		g.drawSizedString("\u6dfb\u52a0\u6280\u80fd\u4e66", 16, skillBookPosX+52, skillBookPosY+28, 0);
	    }
	    Tools.drawImage(g, m_imgBtn, 0, 90, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y+406);
	    // The backpack is drawn last so it covers the panel while m_subState is 1.
	    if(m_subState == 1 ){
		m_pack.draw(g);
	    }
	}
	else {
	    info = "100\u7ea7\u666e\u901a\u5ba0\u7269\u6280\u80fd\u6216\u8005\u4efb\u610f\u7b49\u7ea7\u4ed9\u7ea7\u5ba0\u7269\u6280\u80fd\u5373\u53ef\u66ff\u6362\u6210\u6307\u5b9a\u76841\u7ea7\u4ed9\u7ea7\u5ba0\u7269\u6280\u80fd\uff01";
	    Tools.DrawTextWarpSmallFont(g, info, dx+412, MainCanvas.CENTER_Y+140, 152, 0x34220F, 26);
	    if (learnSkills != null)
	    {
		int total = learnSkills.length;
		String name = null;
		SkillDef sk = null;
		int id = 0;
		for (int i = 0; i < total; ++i)
		{
		    id = learnSkills[i][1];
		    sk = m_ge.findSkill(id);
		    name = sk.name;

		    //选中背景图
		    Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx + 10, sy + lineGap * i);
		    // On this tab skillLock holds one row index rather than a bitmask, so exactly one row
		    // can be highlighted. Tab 2 uses isSelected instead.
		    if (skillLock == i)
			Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx + 10, sy + skillLock * lineGap);
		    g.setColor(0x34220F);
		    int align= Graphics.HCENTER | Graphics.VCENTER;
		    g.drawSizedString(name, 18, dx + subx1 + halfw, dy, align);
		    g.drawSizedString(Integer.toString(p.getSkillLv(learnSkills[i][0])), 18, dx + subx2 + halfw, dy, align);
		    Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    if (skillLock == i)
			Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx + subx4 + halfw - 10, dy);
		    dy += lineGap;
		}
		skillBookPosX = MainCanvas.CENTER_X +170 + 412;
		// Same slot position as tab 2, without the item-cost slot above it.
		skillBookPosY = MainCanvas.CENTER_Y + 296+56;

		//学习的对象
		PItem pi = null;
		ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
		if(skillLearnInput >= 0)
		    pi = role.getPack(skillLearnInput);
		if(pi!=null){
		    if (pi.m_image == null)
		    {
			pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		    }
		    if (pi.m_image != null)
			ItemsGrid.drawItemImg(g, pi.m_image, skillBookPosX + ItemsGridNew.itemOffX, skillBookPosY + ItemsGridNew.itemOffY, 20);
		    g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
		}
		else {
		    g.drawSizedString("\u6dfb\u52a0\u6280\u80fd\u4e66", 16, skillBookPosX+52, skillBookPosY+28, 0);
		}
		Tools.drawImage(g, m_imgBtn, 0, 90, 84, 30, MainCanvas.CENTER_X+622, MainCanvas.CENTER_Y+406);
		if(m_subState == 1 ){
		    m_pack.draw(g);
		}
		return;
	    }
	}
    }

	private void drawChgTip(Graphics g)
	{
		NoticeBoard.getIns().draw(g);
	}

	// 保存五项基本属性
	public int[] subA = new int[5];

	// 得到总的五项属性和
	public int getTotalSubA()
	{
		// Sum of all five subA entries, with no bound on the result.
		int sum = 0;
		for (int i = 0; i < 5; i++)
		{
			sum += subA[i];
		}
		return sum;
	}

    private Backpack m_pack;
}
