package com.quadator.modao;

import com.quadator.widget.Anchor;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl {
    public static final boolean NEED_NOT_LOCK = false;
    private static final String[] LIMIT_DESC = new String[]{
            "请放入替换装备！",
            "请添加炼化石！",
            "请放入强化宝石！",
            "请放入绿水晶！",
            "请放入蓝装！",
            "请放入圣水晶！",
            "请放入可以升华的装备！",
            "请放入可以雕琢的饰品！",
            "请放入可以鉴定的蓝水晶！",
            "请放入天换石！",
            "请放入要转换属性的装备！",
            "请放入女娲石！",
            "请放入可以镶嵌的饰品！",
            "请放入铸神石！",
            "请放入七彩补天！",
            "请放入天微卷轴！",
            "请添加需要继承的饰品！",
            "请添加需要升阶的装备！",
            "请选择对应等级的白色饰品！",
            "请选择普通宠物技能书！",
            "请选择仙级宠物技能书！",
            "请前往宠物技能界面学习！"};
    static final short max_show_num = 6;
    private static final int MAX_LOAD_TICK = 4;
    static final int MENU_DETAIL = 0;
    static final int MENU_DRESSUP = 1;
    static final int MENU_DROP = 2;
    static final int MENU_DRESSDOWN = 3;
    static final int MENU_BIND = 11;
    private static final int state_item_menu = 1;
    private static final int state_item_forging = 3;
    // screen menu
    public static final int INFOBG_CLOSE = 1;
    public static final int INFOBG_ZHUANJI = 2;
    public static final int INFOBG_DRESSDOWN = 3;
    static final int COM_OP_XIANYUAN = 1;
    static final int COM_OP_LIANHUA = 2;
    static final int COM_OP_SPEC_PETARMOR_DIVID = 3;
    static final int COM_OP_SPEC_PETARMOR_COMBINE = 4;
    static final int COM_OP_LIANHUASP = 5;
    static final int COM_OP_BOTTLE_DIVID = 6;
    static final int COM_OP_BOTTLE_UPGRADE = 7;
    static final int COM_OP_PHOENIX_COMBINE = 8;
    static final int COM_OP_JIANZHEN_DIVID = 9;
    static final int COM_OP_BAOYUE_COMBINE = 10;
    static final int COM_OP_BAOYUE_TRANSFER = 11;
    static final int MENU_COMBINE = 22;
    static final int MENU_DIVID = 23;
    private static final int state_input_num = 1;
    private static final int state_input_num_discard = 11;
    private static final int state_input_num_divid = 18;
    private static final int state_input_num_hc = 15;
    private static final int state_input_num_hc_spec = 19;
    static final int MENU_PET = 19;
    private static final int state_jianling_normal = 20;
    private static final int state_jianling_info = 21;
    private static final int state_bottle_fullfil = 22;
    private static final int state_choose_equip = 13;
    private static final int state_jianyi_pack = 23;
    private static final int state_jianyi_menu = 24;
    private static final int state_choose_pet = 5;
    private static final int state_pet_growup = 6;
    private static final int state_defaultInfo = 16;
    private static final int state_defaultEqpInfo = 17;
    private static final int state_use_home = 7;
    private static final int state_use_fly = 8;
    private static final int state_sign_addr = 9;
    private static final int state_pet_learnskill = 10;
    static final int MENU_IDENTIFY = 24;
    static final int MENU_RIDE = 25;
    static final int MENU_REST = 26;
    static final int MENU_FULLFILL = 27;
    static final int MENU_UPGRADE = 28;
    static final int MENU_ITEM_TRANSFER = 29;
    /**
     * The array index is the MENU_* value, e.g. MENU_DROPALL 18 picks the entry at 18, so entries
     * can't be reordered without changing those constants.
     */
    private static String[] MenuItemName = new String[]{"信息", "装备", "丢弃", "卸下", // 0-3
            "放店", "使用", "宠物", "强化", "制作", "绿装", // 4-9
            "升华", "绑定", "镶嵌", "雕琢", "记录", "移动", // 10-15
            "修理", "全使", "全丢", "学习", "加锁", "解锁", // 16-21
            "合成", "分解", "鉴定", "乘骑", "休息", "填充", // 22-27
            "升级", "转换"
    };
    static final int MENU_DROPALL = 18;
    static final int MENU_USEALL = 17;
    static final int MENU_REPAIR = 16;
    static final int MENU_MOVE = 15;
    static final int MENU_RECORD = 14;
    static final int MENU_CRAVE = 13;
    static final int MENU_FILL = 12;
    static final int MENU_REFINE = 10;
    static final int MENU_GREEN = 9;
    static final int MENU_BLUED = 8;
    static final int MENU_ENFORCE = 7;
    static final int MENU_LOCK = 20;
    static final int MENU_UNLOCK = 21;
    static final int MENU_PETUSE = 6;
    static final int MENU_USE = 5;
    public static int[] guideItems = null;
    public static String guideTip = null;
    /**
     * The entries come in pairs per guide step: the first of each pair is worded for key input,
     * the second for touch input.
     */
    static final String[] GUIDE_TIPS = new String[]{
            "按[c1]方向键[c0]选中道具后，按OK键调出道具功能列表",
            "选中道具后[c1]再次点击[c0]该道具调出功能列表",
            "[c1]选中装备[c0]文字，[c1]按OK键[c0]可执行相应功能，按右软键可关闭该列表",
            "[c1]选中装备[c0]文字，[c1]并再次点击该文字[c0]可执行相应功能，点击屏幕右下角的取消按钮可以关闭该列表",
            "[c1]选中使用[c0]文字，[c1]按OK键[c0]可执行相应功能，按右软键可关闭该列表",
            "[c1]选中使用[c0]文字，[c1]并再次点击该文字[c0]可执行相应功能，点击屏幕右下角的取消按钮可以关闭该列表"
    };

    public int m_capacity;
    private byte m_intype;
    private boolean m_eqpEffInited;

    private int m_heroBgStartX;
    private int m_heroBgStartY;

    private int curpet;
    private Image imgAttrExt;
    private Image imgBind;
    private Image imgGsTitle;
    private Image imgInfoAttrTitle;
    private Image imgInfoJLLv;
    private Image imgInfoName;
    ComplexText m_attrCt;
    private Image m_descTitle;
    private Animation m_eqpJlEffBg4Info;
    private int m_forgetskill;
    private int[] m_fullfilBitVal;
    private int[] m_fullfilItems;
    int m_fullfilTotalAdded;
    private Image m_imgBtn;
    private Image m_imgDescBg;
    private Image m_imgDigit;
    private Image m_imgInfoBg;
    private Image m_imgJyDescBg;
    private int m_learnskill;
    private int m_loadc;
    private ComplexText m_newStudy;
    private ComplexText m_oldStudy;
    private boolean m_showDesc;
    private boolean m_showExt;
    boolean m_showJianyi;
    private boolean m_showtip;
    private int m_sind;
    private int m_fullfilSelect;
    private int m_fullfilSx;
    private int m_fullfilSy;
    private int m_nitem;
    private byte m_oriFace;
    private int m_snum;
    private int m_tipTime;
    private int m_tiptype;
    private int randomId;
    boolean sbarInited;
    private int cursel;

    private int state;
    private int attrTxtSize = 14;
    ScrollBar m_attrInfoSBar;
    public boolean m_showover;
    NoticeBoard nbPetList;
    NoticeBoard nbPetInfo;
    /**
     * Holds up to 10 menu entries.
     */
    private int[] m_menu = new int[10];
    private int m_limitItemAttr = -1;
    private int m_limtStrIdx = -1;
    String[] JianyiStoneMenuName = {"加锁", "解锁", "丢弃"};
    int infoRectW = 240;
    int infoRectH = 362;
    int infoTitleH = 62;
    int menuW = 76;
    int menuH = 40;
    int menuGap = 46;
    int menuSx;
    int menuSy;
    int infoBgSx;
    int infoBgSy;
    int m_itemInfoCtTxtSize = 20;
    public int m_showfrom;
    public int m_total;
    private GameEngine ge;
    private int mode;
    private boolean m_checkLock;
    private JianLingItemsGrid m_jianlingItems;
    private int m_subTab;
    private Image m_imgTabs;
    private Image m_imgIcons;
    private Image m_imgHeroBg;
    private Image m_imgEqpFlag;
    private int m_subTabStatX;
    private int m_subTabStatY;
    private int m_iconStatX;
    private int m_iconStatY;
    private Image m_imgItemInfoBg;
    private Image m_imgItemInfoTitle;
    private Image m_imgItemInfoMenu;

    Backpack(GameEngine ge, int mode) {
        this.ge = ge;
        // Captured once here; every call to drawLeftHeroAndAttrs puts the hero back to this
        // facing, so a facing set after construction is replaced on the next draw.
        m_oriFace = GameEngine.getChar().face;

        ItemsGridNew.getIns().setGe(ge);
        ItemsGridNew.getIns().initFocus();
        ItemsGridNew.getIns().setFocused(true);

        this.mode = mode;
        // Lock checking is on only in mode 1, the same mode that draws through drawWithInterAct.
        m_checkLock = mode == 1;
        m_intype = 1;
        // The widget gets this instance as both its anchor and its container callbacks.
        if (wHeroInfo == null) {
            wHeroInfo = new Widget(this, this, "/res/ui/widget_pack_info.xma");
        }

        if (mode == 1) {
            // -1 means no item limit; setLimit can replace it later.
            m_limitItemAttr = -1;
            m_limtStrIdx = -1;
        } else if (mode == 2) {
            m_imgItemInfoBg = Tools.loadImageCommon("/res/pic/pack/packInfoBg.png");
            m_imgItemInfoTitle = Tools.loadImageCommon("/res/pic/pack/infoTitle.png");
            m_imgItemInfoMenu = Tools.loadImageCommon("/res/pic/pack/menu.png");

            // The pack-full tip is shown here only at guide step 2.
            if (ge.m_guidePackFull) {
                if (ge.m_guidePackFullStep == 2) {
                    Tools.print("BackPack cons 2-----------------   ");
                    setTip(GameEngine.GUIDE_PACKFULL[ge.m_guidePackFullStep]);
                }
            }
            m_eqpLoadStep = 0;
            // -1 leaves no item selected when the pack opens in mode 2.
            cursel = -1;
        }

        // A non-null guideItems must hold at least one element, or this indexing throws; focus
        // goes to the first guide item only.
        if (guideItems != null) {
            ItemsGridNew.getIns().setFoucs(guideItems[0]);
        }

        m_jianlingItems = new JianLingItemsGrid(ge, 1);
        m_jianlingItems.initFocus();

        // title
        BasicNewUI.reSetTitle(1);

        m_imgTabs = Tools.loadImageCommon("/res/pic/newUI/packUI/packSubTab.png");
        m_imgIcons = Tools.loadImageCommon("/res/pic/newUI/packUI/packIcons.png");
        m_imgHeroBg = Tools.loadImageCommon("/res/pic/newUI/packUI/heroBg.png");
        m_imgEqpFlag = Tools.loadImageCommon("/res/pic/newUI/packUI/equipFlag.png");
        m_imgAttrTitle = Tools.loadImageCommon("/res/pic/newUI/packUI/attrTitle.png");

        m_imgCoin = Tools.loadImageCommon("/res/pic/coinIcons.png");

        m_heroBgStartX = MainCanvas.CENTER_X + 58;
        m_heroBgStartY = MainCanvas.CENTER_Y + 96;

        m_subTabStatX = MainCanvas.CENTER_X + 408;
        m_subTabStatY = MainCanvas.CENTER_Y + 84;

        m_iconStatX = MainCanvas.CENTER_X + 458;
        m_iconStatY = MainCanvas.CENTER_Y + 124;
    }

    public void setLimit(int id, int idx) {
        m_limitItemAttr = id;
        m_limtStrIdx = idx;
    }

    public void setState(int st) {
        state = st;
    }

    public void setTab(int t) {
        ItemsGridNew.getIns().curtab = t;
    }

    public void setSel(int sel) {
        cursel = sel;
    }

    /**
     * The cast keeps only the low 8 bits, so values outside -128..127 wrap around.
     */
    public void setInput(int t) {
        m_intype = (byte) t;
    }

    public void draw(Graphics g) {
        if (mode == 1) {
            drawWithInterAct(g);
        } else {
            drawNormal(g);
        }
    }

    public void setActTip(String msg) {
        // drawWithInterAct counts this down by one per frame, so the tip stays up for 12 frames
        // there.
        m_tipTime = 12;
        NoticeBoard.getIns().init(msg);
    }

    private void drawBasicBack(Graphics g) {
        BasicNewUI.draw(g);
        BasicNewUI.drawMiddleDivid(g);
    }

    Widget wHeroInfo;
    private Image m_imgAttrTitle;
    private Image m_imgCoin;
    private byte m_eqpLoadStep = 0;

    private void drawLeftHeroAndAttrs(Graphics g) {
        Tools.drawImage(g, m_imgHeroBg, m_heroBgStartX, m_heroBgStartY);

        // draw the hero facing front, then restore the facing from construction time
        GameEngine.getChar().face = 8;
        GameEngine.getChar().drawPlayer(g, m_heroBgStartX + 104, m_heroBgStartY + 174);
        GameEngine.getChar().face = m_oriFace;

        int eft_x = 28, eft_y = 28;
        wHeroInfo.draw(g);

        if (m_eqpEffInited) {
            // The effect animations are indexed by the same position i as Const.EQUIP_IDX, not by
            // the equip slot value.
            for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
                PItem pi = GameEngine.getChar().getEquip(Const.EQUIP_IDX[i]);
                Anchor anc = wHeroInfo.findAnchor(i + 111);
                if (i == Const.EQUIP_IDX.length - 1) {
                    // The last slot skips an anchor id: with 10 slots, i = 9 looks up 121 instead
                    // of 120.
                    anc = wHeroInfo.findAnchor(i + 112);
                }
                // A slot with no anchor in the widget layout is skipped rather than drawn at an
                // undefined place.
                if (anc == null)
                    continue;

                // Empty slots and items with m_state 0 or below get no effect.
                if (pi == null || pi.m_state <= 0)
                    continue;

                if (ge.m_eqpEffAnim[i] != null) {
                    // The offsets come to 24 right and 26 down from the anchor, since eft_x and
                    // eft_y are both 28.
                    ge.m_eqpEffAnim[i].DrawAni(g, anc.getX() + eft_x - 4, anc.getY() + eft_y - 2, 0);
                }
            }
        }
    }

    public void loadJlEffAnim() {
        m_jianlingItems.loadJlEffAnim(m_jianlingItems.itemTab);
        // Clearing the flag stops the effects from being loaded again until something sets it.
        ge.m_needLoadJlEff = false;
    }

    private void drawWithInterAct(Graphics g) {
        // The drawing order sets the layering: the background first, then hero, tabs, pack and
        // flow, with the guide frame, input board and tip on top.
        drawBasicBack(g);
        drawLeftHeroAndAttrs(g);

        // Tabs and Icon
        drawPackTabAndIcons(g);

        // pack
        drawPack(g);

        ItemsGridNew.getIns().drawFlow(g);

        // arrow and tip
        if (guideItems != null) {
            // The guide highlight is drawn only in state 0, so it disappears while any menu or
            // input state is open.
            if (state == 0) {
                for (int i = 0; i < guideItems.length; i++) {
                    int guideItem = ItemsGridNew.getIns().getItemPos(guideItems[i]);
                    // -1 means the guide item is not in the pack, so nothing is marked for it.
                    if (guideItem != -1) {
                        // The linear position splits into page and cell; only items on the visible
                        // page are framed.
                        int tab = guideItem / ItemsGridNew.ITEMS_PER_PAGE;
                        int pos = guideItem % ItemsGridNew.ITEMS_PER_PAGE;
                        if (tab == ItemsGridNew.getIns().getTab()) {
                            // The cells are laid out 6 per row, so cell 13 is column 1, row 2.
                            int dx = ItemsGridNew.itemStartX + (ItemsGridNew.itemsGapX) * (pos % 6);
                            int dy = ItemsGridNew.itemStartY + (ItemsGridNew.itemsGapY) * (pos / 6);
                            g.setColor(0xFB00);
                            // The frame is inset 1 pixel and shrunk by 3, so it sits inside the
                            // cell background.
                            g.drawRect(dx + 1, dy + 1, ItemsGridNew.itembackW - 3, ItemsGridNew.itembackH - 3);
                            ge.drawGuideArrowHor(g, dx, dy, "点击选中道具");
                        }
                    }
                }
            }
        }

        // The input board is drawn only while state equals state_input_num.
        if (state == state_input_num) {
            InputBoard.getIns().draw(g);
        }

        // Ticks down once per frame while it is positive, so the tip hides itself when it reaches
        // 0.
        if (m_tipTime > 0) {
            drawTip(g);
            m_tipTime--;
        }
    }

    private void drawPets(Graphics g) {
        nbPetList.draw(g);
    }

    private void drawGrowup(Graphics g) {
        nbPetInfo.draw(g);
    }

    private void drawTarget(Graphics g) {
        PopupList.getIns().draw(g);
    }

}
