/*
 * Runs the inventory screen in one of two modes chosen at construction. Mode 1 is a picker:
 * another screen takes one pack slot and a count from it through getCursel and getCurNum. Mode 2
 * is the full screen, with three sub-tabs (item grid, jianling pack, jianyi pack) beside the
 * hero's equipment panel. handle() takes input and draw() renders, and both branch on the integer
 * field state, which names the dialog that is open: item menu, info box, count input, pet boards,
 * fill grid or equipment dialog. Dialogs use shared singletons (ItemsGridNew, PopupList,
 * NoticeBoard, InputBoard, ScrollBar), and draw code records positions such as menuSx and
 * m_fullfilSx that the next handle pass hit-tests. Confirmations go through setTip with a type
 * code that handleTip acts on after OK, and most actions end as GameEngine requests rather than
 * local edits.
 */
package com.quadator.modao;

import com.quadator.widget.Anchor;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Backpack screen. It draws the pack, sword-spirit and sword-intent tabs and acts as the callback
 * target for the notice board and the number input board.
 *
 * Item pack screen: pack grid and equipment slots, the action menu for the selected item, and the
 * pet, notice and quantity dialogs that menu opens.
 *
 * Draw callbacks for the notice and input boards, switched on state. State 5 is the pet list, 6 is
 * pet growth, 10 is the study comparison, 22 is the fill grid, and 15 and 19 are input previews.
 */
class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl {
    public static final boolean NEED_NOT_LOCK = false;
    /**
     * Prompts indexed by m_limtStrIdx. handleWithInterAct shows the matching entry when a picked
     * item fails the rule for that index. The 22 strings cover indexes 0-21. Indexes 16 to 21 also
     * show their own messages for extra checks, and index 18 uses only its own messages.
     */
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
    /**
     * MENU_* values are menu codes. Each one indexes MenuItemName and is the value stored in
     * m_menu; doMenu switches on the same numbers written as literals.
     */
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
    /**
     * These values line up with the literal first argument of reqItemCombine in this class.
     * Examples: 6 is the bottle split sent after tip 12, 8 is the 2871-2873 combine, and 11 is the
     * 2886/2888 transfer count sent from state 15.
     */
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
    /**
     * state_* constants name values of the state field. The handlers compare state against the
     * same numbers written as literals: 11 is the discard count, 15 and 19 are combine counts, and
     * 18 is the split count.
     */
    private static final int state_input_num = 1;
    private static final int state_input_num_discard = 11;
    private static final int state_input_num_divid = 18;
    private static final int state_input_num_hc = 15;
    private static final int state_input_num_hc_spec = 19;
    static final int MENU_PET = 19;
    /**
     * 20 is the jianling grid and 21 its detail view; 23 and 24 are the jianyi grid and its popup.
     */
    private static final int state_jianling_normal = 20;
    private static final int state_jianling_info = 21;
    private static final int state_bottle_fullfil = 22;
    private static final int state_choose_equip = 13;
    private static final int state_jianyi_pack = 23;
    private static final int state_jianyi_menu = 24;
    /**
     * Beyond the pet boards, 7 is the town list, 8 and 9 are the location list for flying or
     * recording, and 16 and 17 are the pack and equipment info boxes. drawAnchor also treats 13 as
     * a state that shows the slot highlight.
     */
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
     * Labels indexed by menu codes 0-29; MenuItemName[m_menu[i]] turns a stored code into popup or
     * button text. A new code needs an entry at its index here and a case in doMenu.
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
    /**
     * Item ids that the tutorial highlights; null means no guide is running. The field is static,
     * so it outlives this screen and is shared by every Backpack. doMenu removes an id once that
     * item is equipped and clears the array when the last one goes.
     */
    public static int[] guideItems = null;
    public static String guideTip = null;
    static final String[] GUIDE_TIPS = new String[]{
            "按[c1]方向键[c0]选中道具后，按OK键调出道具功能列表",
            "选中道具后[c1]再次点击[c0]该道具调出功能列表",
            "[c1]选中装备[c0]文字，[c1]按OK键[c0]可执行相应功能，按右软键可关闭该列表",
            "[c1]选中装备[c0]文字，[c1]并再次点击该文字[c0]可执行相应功能，点击屏幕右下角的取消按钮可以关闭该列表",
            "[c1]选中使用[c0]文字，[c1]按OK键[c0]可执行相应功能，按右软键可关闭该列表",
            "[c1]选中使用[c0]文字，[c1]并再次点击该文字[c0]可执行相应功能，点击屏幕右下角的取消按钮可以关闭该列表"
    };

    /**
     * Number of info text lines that fit in the box. It is derived from the box height and the
     * scaled font height, and the jianling panel forces it to 6.
     */
    public int m_capacity;
    /**
     * Used in mode 1. With 0, a pick returns at once with count 1; with any other value, a stack
     * first asks for a count. The constructor sets 1, and setInput changes it.
     */
    private byte m_intype;
    /**
     * Set once by loadEqpAndEff at step 9; until then no equipment or jianling effects are drawn.
     */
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
    /**
     * Skill ids decoded by getPetbookResult. The learned one is highlighted in the list of the
     * pet's skills.
     */
    private int m_forgetskill;
    /**
     * Five words of 30 bits each, marking chosen pack positions 0-149 for reqFullfilBottle.
     * setFullfilItems rebuilds it empty.
     */
    private int[] m_fullfilBitVal;
    /**
     * Pack indices behind the 24 fill slots; slot i shows r.getPack(m_fullfilItems[i]).
     */
    private int[] m_fullfilItems;
    /**
     * Duration the current fill selection would add, recomputed by caculateFullfilsTotal. While it
     * is 0, OK in the fill board sends nothing.
     */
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
    /**
     * Mode 1 result: the picked pack index, or -1 after cancel. m_snum beside it holds the picked
     * count, and also the count of a pending drop or combine in mode 2.
     */
    private int m_sind;
    /**
     * Bit i set means fill slot i is chosen; all 24 slots fit in the int.
     */
    private int m_fullfilSelect;
    /**
     * Top-left of the fill grid. drawNoticeContenct writes it in state 22 and handleNormal reads
     * it for touches, so a touch can only land after the grid has been drawn once.
     */
    private int m_fullfilSx;
    private int m_fullfilSy;
    /**
     * Count of valid entries in m_menu; every menu builder resets it to 0 before adding codes.
     */
    private int m_nitem;
    /**
     * Hero facing saved at construction; drawLeftHeroAndAttrs turns the hero to face 8 for the
     * portrait and then puts this value back.
     */
    private byte m_oriFace;
    private int m_snum;
    /**
     * Frames left for the mode-1 action tip. drawWithInterAct lowers it once per drawn frame, and
     * handleWithInterAct sets it to -1 on OK or cancel. While it is positive, the grid gets no
     * input.
     */
    private int m_tipTime;
    /**
     * Kind of confirmation showing in the notice board, with 0 for a plain message; handleTip runs
     * the matching action on OK.
     */
    private int m_tiptype;
    /**
     * Item id previewed by drawInputDesc in state 19; drawPackItems picks a new one on every frame
     * drawn in that state.
     */
    private int randomId;
    /**
     * False until drawEquipedJianLingInfo has set the geometry of m_attrInfoSBar;
     * initJianLingAttrSbar clears it, so a new build gets new geometry.
     */
    boolean sbarInited;
    /**
     * Hero panel slot that is selected, numbered 0-9 as LeftEquipTouched returns them. Slot 8 is
     * the jianling, and -1 means the pack grid has focus.
     */
    private int cursel;

    // 行囊当前状态，例如 0 一般状态，1 数量输入，3 显示装备，17 显示物品信息，20 剑灵行囊，23 剑意行囊
    private int state;
    private int attrTxtSize = 14;
    ScrollBar m_attrInfoSBar;
    public boolean m_showover;
    NoticeBoard nbPetList;
    NoticeBoard nbPetInfo;
    /**
     * Menu codes for the open item menu, of which m_nitem are valid. The longest list makeItemMenu
     * builds has 8 codes, within the 10 slots; addMenu does no bounds check.
     */
    private int[] m_menu = new int[10];
    /**
     * Restriction for mode 1, set by setLimit. m_limtStrIdx picks the rule and its LIMIT_DESC
     * prompt, and m_limitItemAttr is the id or type bound that rule compares with. -1 means no
     * restriction.
     */
    private int m_limitItemAttr = -1;
    private int m_limtStrIdx = -1;
    /**
     * Jianyi popup labels indexed by m_menu values: 0 lock, 1 unlock, 2 drop.
     */
    String[] JianyiStoneMenuName = {"加锁", "解锁", "丢弃"};
    /**
     * Info box geometry: a 240x362 box whose top 62 px is the title. Its menu buttons are 76x40,
     * placed 46 px apart to the right of the box.
     */
    int infoRectW = 240;
    int infoRectH = 362;
    int infoTitleH = 62;
    int menuW = 76;
    int menuH = 40;
    int menuGap = 46;
    /**
     * Top-left of the info menu column. drawItemInfo sets it, and handleDefaultInfo hit-tests its
     * buttons from it.
     */
    int menuSx;
    int menuSy;
    /**
     * Top-left of the info box, set where the box is opened and passed on to drawItemInfo.
     */
    int infoBgSx;
    int infoBgSy;
    /**
     * Text size of the info body. Wrap widths are scaled by 22 divided by this value.
     */
    int m_itemInfoCtTxtSize = 20;
    /**
     * Index of the first visible info line; the draw calls pass m_showfrom + 1.
     */
    public int m_showfrom;
    /**
     * Line count of the text last drawn in the info box. It is compared with m_capacity to decide
     * whether the scrollbar takes input.
     */
    public int m_total;
    private GameEngine ge;
    /**
     * 1 runs the picker paths and 2 the full screen. draw treats any value other than 1 as the
     * full screen, while handle acts only on 1 and 2.
     */
    private int mode;
    /**
     * Only mode 1 refuses locked items when they are picked.
     */
    private boolean m_checkLock;
    private JianLingItemsGrid m_jianlingItems;
    /**
     * Sub-tab: 0 is the item grid, 1 the jianling pack, 2 the jianyi pack.
     */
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

    /**
     * Builds the screen for the given mode. Images used only by mode 2 and the per-frame load step
     * are set here; any mode-1 restriction comes later through setLimit.
     */
    Backpack(GameEngine ge, int mode) {
        this.ge = ge;
        m_oriFace = GameEngine.getChar().face;

        // ItemsGridNew is a shared singleton, so its engine and focus are reset every time a
        // Backpack is built.
        ItemsGridNew.getIns().setGe(ge);
        ItemsGridNew.getIns().initFocus();
        ItemsGridNew.getIns().setFocused(true);

        this.mode = mode;
        m_checkLock = mode == 1;
        m_intype = 1;
        // The hero panel layout receives this object as both callbacks; drawAnchor below draws its
        // anchors 101-120.
        if (wHeroInfo == null) {
            wHeroInfo = new Widget(this, this, "/res/ui/widget_pack_info.xma");
        }

        // Mode 1 starts with no restriction; a caller that needs one calls setLimit after
        // construction.
        if (mode == 1) {
            m_limitItemAttr = -1;
            m_limtStrIdx = -1;
        } else if (mode == 2) {
            // These three images are used only by drawItemInfo, so in mode 1 they stay null.
            m_imgItemInfoBg = Tools.loadImageCommon("/res/pic/pack/packInfoBg.png");
            m_imgItemInfoTitle = Tools.loadImageCommon("/res/pic/pack/infoTitle.png");
            m_imgItemInfoMenu = Tools.loadImageCommon("/res/pic/pack/menu.png");

            // When the pack-full tutorial is at step 2, its tip opens together with the screen.
            if (ge.m_guidePackFull) {
                if (ge.m_guidePackFullStep == 2) {
                    Tools.print("BackPack cons 2-----------------   ");
                    setTip(GameEngine.GUIDE_PACKFULL[ge.m_guidePackFullStep]);
                }
            }
            // Restarts the staged load that handleNormal drives through loadEqpAndEff.
            m_eqpLoadStep = 0;
            cursel = -1;
        }

        // Pre-selects the first guided item in the grid.
        if (guideItems != null) {
            ItemsGridNew.getIns().setFoucs(guideItems[0]);
        }

        // Second grid, used by the jianling and jianyi tabs.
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

        // Panel origins are offsets from the screen centre. LeftEquipTouched, drawPackTabAndIcons
        // and touchIcons all derive their rectangles from these fields.
        m_heroBgStartX = MainCanvas.CENTER_X + 58;
        m_heroBgStartY = MainCanvas.CENTER_Y + 96;

        m_subTabStatX = MainCanvas.CENTER_X + 408;
        m_subTabStatY = MainCanvas.CENTER_Y + 84;

        m_iconStatX = MainCanvas.CENTER_X + 458;
        m_iconStatY = MainCanvas.CENTER_Y + 124;
    }

    /**
     * For rule indexes that compare m_id, id is an item id. For 0, 4, 6, 7, 10 and 12 it is an
     * exclusive upper bound on item type, and for 19 an exact type. For example, setLimit(10, 4)
     * accepts only types 0-9 that have a nonzero class.
     */
    public void setLimit(int id, int idx) {
        m_limitItemAttr = id;
        m_limtStrIdx = idx;
    }

    public void setState(int st) {
        state = st;
    }

    public void setTab(int t) {
        // Writes the shared grid's current tab directly.
        ItemsGridNew.getIns().curtab = t;
    }

    public void setSel(int sel) {
        // Selects the hero panel slot that doMenu and drawItemInfo use for equipment.
        cursel = sel;
    }

    public void setInput(int t) {
        m_intype = (byte) t;
    }

    public void draw(Graphics g) {
        // Mode 1 gets the picker drawing; every other mode gets the full screen.
        if (mode == 1) {
            drawWithInterAct(g);
        } else {
            drawNormal(g);
        }
    }

    public void setActTip(String msg) {
        // Shows msg in the shared notice board for 12 drawn frames; only drawWithInterAct counts
        // those frames down.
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
        // Draws the hero portrait and the widget with attribute rows and equipment slots.
        // Equipment effects follow once loadEqpAndEff has finished its last step.
        Tools.drawImage(g, m_imgHeroBg, m_heroBgStartX, m_heroBgStartY);

        // draw the hero facing front, then restore the facing from construction time
        GameEngine.getChar().face = 8;
        GameEngine.getChar().drawPlayer(g, m_heroBgStartX + 104, m_heroBgStartY + 174);
        GameEngine.getChar().face = m_oriFace;

        // Fixed offset from a slot anchor to the point where its effect animation is drawn.
        int eft_x = 28, eft_y = 28;
        wHeroInfo.draw(g);

        if (m_eqpEffInited) {
            // EQUIP_IDX position i is drawn at anchor key 111 + i. The last entry moves one key
            // further, leaving one key free here; drawAnchor handles key 119 as the jianling slot.
            for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
                PItem pi = GameEngine.getChar().getEquip(Const.EQUIP_IDX[i]);
                Anchor anc = wHeroInfo.findAnchor(i + 111);
                if (i == Const.EQUIP_IDX.length - 1) {
                    anc = wHeroInfo.findAnchor(i + 112);
                }
                if (anc == null)
                    continue;

                // Missing items, and items with m_state 0 or below, get no effect.
                if (pi == null || pi.m_state <= 0)
                    continue;

                if (ge.m_eqpEffAnim[i] != null) {
                    ge.m_eqpEffAnim[i].DrawAni(g, anc.getX() + eft_x - 4, anc.getY() + eft_y - 2, 0);
                }
            }
        }
    }

    public void loadJlEffAnim() {
        // Loads effect animations for the jianling tab and clears the flag that tab switching and
        // sorting set.
        m_jianlingItems.loadJlEffAnim(m_jianlingItems.itemTab);
        ge.m_needLoadJlEff = false;
    }

    private void drawWithInterAct(Graphics g) {
        // Mode 1 drawing: panels, grid and tutorial frames, then the count input in state 1 and
        // the action tip on top.
        drawBasicBack(g);
        drawLeftHeroAndAttrs(g);

        // Tabs and Icon
        drawPackTabAndIcons(g);

        // pack
        drawPack(g);

        ItemsGridNew.getIns().drawFlow(g);

        // arrow and tip
        if (guideItems != null) {
            // Tutorial frames appear only while no dialog is open, and only for guided items on
            // the visible page. getItemPos gives a flat index, which is split into page and page
            // position; the position then gives column pos % 6 and row pos / 6. Position 14, for
            // example, is column 2, row 2.
            if (state == 0) {
                for (int i = 0; i < guideItems.length; i++) {
                    int guideItem = ItemsGridNew.getIns().getItemPos(guideItems[i]);
                    if (guideItem != -1) {
                        int tab = guideItem / ItemsGridNew.ITEMS_PER_PAGE;
                        int pos = guideItem % ItemsGridNew.ITEMS_PER_PAGE;
                        if (tab == ItemsGridNew.getIns().getTab()) {
                            int dx = ItemsGridNew.itemStartX + (ItemsGridNew.itemsGapX) * (pos % 6);
                            int dy = ItemsGridNew.itemStartY + (ItemsGridNew.itemsGapY) * (pos / 6);
                            g.setColor(0xFB00);
                            g.drawRect(dx + 1, dy + 1, ItemsGridNew.itembackW - 3, ItemsGridNew.itembackH - 3);
                            ge.drawGuideArrowHor(g, dx, dy, "点击选中道具");
                        }
                    }
                }
            }
        }

        if (state == state_input_num) {
            // The count input is drawn only while state 1 is open.
            InputBoard.getIns().draw(g);
        }

        // The action tip loses one frame each time it is drawn.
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
	
	private void drawFlys(Graphics g) {
		// Fills the open PopupList with up to ten saved locations, each as name(x,y). Rows with no
		// record keep the placeholder text set when the list was opened. A missing scene name is
		// looked up once and stored back into the WorldPos.
		Role r = GameEngine.getChar();

		for (int i = 0; i < 10; i++) {
			WorldPos wp = r.getRLoc(i);

			if (wp != null) {

				if (wp.name == null) {
					wp.name = ge.findScene(wp.sid);
				}

				String tmp = wp.name + "(" + Integer.toString(wp.posx) + ","
						+ Integer.toString(wp.posy) + ")";
				PopupList.getIns().setStrings(tmp, i);
				PopupList.getIns().setWidth(Tools.getW(tmp));

			}

		}

		PopupList.getIns().draw(g);
	}

	// 画行囊
	private void drawNormal(Graphics g) {
		// 3 显示装备
		if (state == 3){
			// Full screen drawing. State 3 hands the whole screen to the equipment dialog.
			// Otherwise panels and tabs are drawn, then the current sub-tab with its overlays,
			// then the tip over everything.
			ge.m_equipd.draw(g);
			return;
		}
		drawBasicBack(g);
		drawLeftHeroAndAttrs(g);
		drawPackTabAndIcons(g);
		if (m_subTab == 0) {
			// Tab 0 draws the item grid with its dialogs, tab 1 the jianling grid, and the
			// remaining tab the jianyi grid.
			drawPackItems(g);
		} else if (m_subTab == 1) {
			m_jianlingItems.draw(g, true);
			// 21 剑灵信息，17 物品信息
			if (state == 21)
				m_jianlingItems.drawJianLingInfo(g);
			else if (state == 17) {
				drawItemInfo(g, infoBgSx, infoBgSy);
			}
		} else {
			m_jianlingItems.drawJianyi(g, state == 23);
			if (state == 24) {
				PopupList.getIns().draw(g);
			} else if (state == 17) {
				drawItemInfo(g, infoBgSx, infoBgSy);
			}
		}
		// The notice tip is drawn last, so it sits over every sub-tab.
		if (m_showtip) {
			drawTip(g);
			return;
		}

	}
	private void drawPackItems(Graphics g) {
		// Item tab drawing: the grid, tutorial frames in state 0, then the overlay for the open
		// state.
		drawPack(g);
		
		// Same tutorial framing as drawWithInterAct, shown only in state 0.
		if (guideItems != null &&state==0) {

			for (int i=0;i<guideItems.length;i++) {
				int idx=ItemsGridNew.getIns().getItemPos(guideItems[i]);
				if(idx !=-1){
					int tab=idx/ItemsGridNew.ITEMS_PER_PAGE;
					int pos=idx%ItemsGridNew.ITEMS_PER_PAGE;
					if(tab==ItemsGridNew.getIns().getTab()){
						// 每行 6 个格子
						int x=ItemsGridNew.itemStartX + (pos % 6)
						* ItemsGridNew.itemsGapX;
				int y = ItemsGridNew.itemStartY + (pos / 6)
						* ItemsGridNew.itemsGapY;
				
				g.setColor(0xfb00);
				g.drawRect(x + 1, y + 1, ItemsGridNew.itembackW - 3 , ItemsGridNew.itembackH - 3);
				ge.drawGuideArrowHor(g, x ,y, "点击物品进行操作");
					}
					
				}

			}

		}
		// State 1 adds tutorial arrows beside the popup. A guided gift gets an arrow at row 1,
		// which makeItemMenu focuses for guided items. At pack-full step 3 the arrow goes to the
		// second-to-last row, the row makeItemMenu focuses then.
		if (state == 1) {
			int idx = ItemsGridNew.getIns().getSelect();
			PItem pi = GameEngine.getChar().getPack(idx);
			if (pi != null) {
				
				if (ge.m_guideEquip && isInGuide(pi)) {

					int x = PopupList.getIns().getStartX();
					int y = PopupList.getIns().getStartY();
					y+=PopupList.gapY;
						
					ge.drawGuideArrowHor(g, x,
							y, "点击使用可以打开礼盒");
				}else if(ge.m_guidePackFull && ge.m_guidePackFullStep==3){
					int x = PopupList.getIns().getStartX();
					int y = PopupList.getIns().getStartY();
					y+=PopupList.gapY*( PopupList.getIns().getLineNum()-2);
						
					ge.drawGuideArrowHor(g, x,
							y, GameEngine.GUIDE_PACKFULL[ge.m_guidePackFullStep]);
				}
			}
		} else if (state == 16 || state == 17) {
			drawItemInfo(g, infoBgSx, infoBgSy);
		} else if (state == 5) {
			drawPets(g);
		} else if (state == 6) {
			drawGrowup(g);
		} else if (state == 7) {
			drawTarget(g);
		} else if (state == 8 || state == 9) {
			drawFlys(g);
		} else if (state == 10) {
			NoticeBoard.getIns().draw(g);
		} else if (state == 11 || state == 15 || state == 18 || state == 19) {
			InputBoard.getIns().draw(g);
		} else if (state == 22) {
			NoticeBoard.getIns().draw(g);
		}
		if (state == 19)
			randomId = Tools.getRandom(17) + 2681;
		// The tip is drawn after every overlay so that it sits on top.
		if (m_showtip) {
			drawTip(g);
			return;
		}
		
	}

	private void drawPackTabAndIcons(Graphics g) {
		int i;
		// Three tab cells of 112x34 are read from one strip: column 112 is the idle look and
		// column 0 is drawn over it for the active tab, one row of 34 px per tab.
		for (i = 0; i < 3; ++i) {
			Tools.drawImage(g, m_imgTabs, 112, i * 34, 112, 34, m_subTabStatX
					+ 112 * i, m_subTabStatY);
			if (m_subTab == i)
				Tools.drawImage(g, m_imgTabs, 0, i * 34, 112, 34, m_subTabStatX
						+ 112 * i, m_subTabStatY);
		}
		// Three 40x43 icons spaced 98 px apart; touchIcons tests the same rectangles.
		for (i = 0; i < 3; ++i) {
			Tools.drawImage(g, m_imgIcons, i * 40, 0, 40, 43, m_iconStatX + i
					* 98, m_iconStatY);
		}
	}

	public boolean handle() {
		// Routes input by mode and returns the handler's verdict. A mode other than 1 or 2 does
		// nothing and returns false.
		boolean hasOp = false;
		if (mode == 1) {
			hasOp = handleWithInterAct();
		} else if (mode == 2) {
			// 0 一般行囊，20 剑灵行囊，23 剑意行囊
			if(state == 0 || state==20 || state==23){
				// Tab switching is accepted only from the three list states, so an open dialog
				// keeps its tab. Moving to tab 1 or 2 asks the server for that pack (codes 30 and
				// 41) and resets state to that tab's list; tab 1 also flags its effects for
				// loading.
				for(int i=0;i<3;i++)
				{
					if(ge.SetPointKeyPos(m_subTabStatX + 112 * i, m_subTabStatY, 112,34, false))
					{
						if(m_subTab!=i){
							m_subTab = i;
							if(m_subTab==0)
								state = 0;
							else if(m_subTab==1)
							{
								state = 20;
								ge.reqJianLingPack(30);
								ge.m_needLoadJlEff = true;
							}
							else{
								state = 23;
								ge.reqJianLingPack(41);
							}
						}
					}
				}
			}
			GameEngine.getChar();
			// Input then goes to the handler for the current tab.
			if(m_subTab==0)
				hasOp = handleNormal();
			else if(m_subTab==1)
				hasOp= handleJianLingPack();
			else
				hasOp = handleJianyiPack();
		}
		return hasOp;
	}
	public void queryInfo() {
		// Asks the server for the selected pack item's details if they were never queried, and for
		// its description if that is missing. An empty slot asks for nothing.
		int ind = ItemsGridNew.getIns().getSelect();
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(ind);
		if(pi!=null)
		{
			if(!pi.isQuery()) {
				ge.reqInfoPack(ind);
			}
			
			if(pi.m_item!=null && pi.m_item.m_desc==null)
			ge.reqItemDesc(pi.m_id);
		}
		
	}

	// 按键结果：2 确认，1 取消
	private boolean handleWithInterAct() {
		// Mode 1 input. hasOp becomes true when a result is ready: a pick sets m_sind and m_snum,
		// and a cancel sets m_sind to -1. While the action tip shows, the grid gets no input.
		boolean hasOp = false;
		boolean cancel = false;
		// The on-screen close button counts as cancel in both states.
		if (BasicNewUI.touchButton(ge) == 1)
			cancel = true;
		if (m_tipTime > 0) {
			// OK or cancel dismisses the action tip.
			KeyResult kr = NoticeBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 1) {
				m_tipTime = -1;
			}
		} else if (state == 0) {
			KeyResult kr = ItemsGridNew.getIns().keyPressed();
			if (kr.key == 2) {
				Role r = GameEngine.getChar();
				int idx = ItemsGridNew.getIns().getSelect();
				PItem pi = r.getPack(idx);
				if (pi != null) {
					// With m_intype 0, the item passes the lock check and rule indexes 8-21 below,
					// then returns with count 1 without a count prompt.
					if (m_intype == 0) {
						if (m_checkLock && pi.m_locked) {
							setActTip("该物品已加锁，请解锁后再操作！");
						} else {
							if (m_limtStrIdx == 8) {
								// Rule 8: the item must be m_limitItemAttr and have no attributes.
								if (pi.m_id != m_limitItemAttr || pi.m_nattr > 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 9) {
								// Rule 9: the id must match exactly.
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 10) {
								// Rule 10: the type must be below m_limitItemAttr and the class
								// nonzero.
								if (pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 13||m_limtStrIdx==14||m_limtStrIdx==15) {
								// Rules 13-15: the id must match exactly; only the prompt differs
								// between the three.
								if (pi.m_id!=(m_limitItemAttr)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 16) {
								// Rule 16: types 10-12 only, and the item must have m_tianduan,
								// must not be m_isShenqi, and must be under level 90. Level 89
								// passes and 90 fails.
								if (pi.m_item.m_type < 10
										|| pi.m_item.m_type >12) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
								if (!pi.m_tianduan) {
									setActTip("只有天锻过的饰品才能继承！");
									return hasOp;
								}
								if(pi.m_isShenqi){
									setActTip("神器饰品无法继承！");
									return hasOp;
								}
								if(pi.m_item.m_level>=90){
									setActTip("90级及以上的饰品无法继承！");
									return hasOp;
								}
							} else if (m_limtStrIdx == 18) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								// Rule 18: m_limitItemAttr is an item id, and a PItem for it is
								// built only to put that item's name into the messages below.
								// Locked items, types outside 10-12, items with any attribute and
								// items of another id all fail.
								PItem nP = new PItem(m_limitItemAttr);
								if (nP.m_item == null) {
									nP.m_item = ItemManager
											.getInstance()
											.getItem(m_limitItemAttr);
								}
								if (pi.m_item.m_type < 10
										|| pi.m_item.m_type > 12) {
									setActTip("请添加白色的"
											+ nP.m_item.m_name
											+ "！");
									return hasOp;
								}
								if (pi.m_nattr >= 1) {
									setActTip("请添加白色的"
											+ nP.m_item.m_name
											+ "！");
									return hasOp;
								}
								if (pi.m_id != (m_limitItemAttr)) {
									setActTip("请添加白色的"
											+ nP.m_item.m_name
											+ "！");
									return hasOp;
								}
							} else if (m_limtStrIdx == 17) {
								// Rule 17: the item must be unlocked, of type 9 or lower, not
								// m_isShenqi, and under level 90.
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if (pi.m_item.m_type > 9) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
								if(pi.m_isShenqi){
									setActTip("神器装备无法升阶！");
									return hasOp;
								}
								if(pi.m_item.m_level>=90){
									setActTip("90级及以上的装备无法升阶！");
									return hasOp;
								}
							} else if (m_limtStrIdx == 19) {
								// Rule 19: the item must be unlocked, its type must equal
								// m_limitItemAttr, and its id must lie outside 2841-2864 and
								// 2961-2972. Rule 20 accepts only ids inside those two ranges.
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if (pi.m_item.m_type != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
								if ((pi.m_id >= 2841 && pi.m_id <= 2864)
										|| (pi.m_id >= 2961 && pi.m_id <= 2972)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 20) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if ((pi.m_id < 2841 || pi.m_id > 2864)
										&& (pi.m_id < 2961 || pi.m_id > 2972)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 21) {
								// Rule 21: the item must be unlocked and of any type except 21.
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if (pi.m_item.m_type == 21) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}
							// Accepted: the slot is handed back with count 1.
							m_sind = idx;
							m_snum = 1;
							hasOp = true;
						}
					} else if (idx >= r.getCurPackMaxIdx()) {
						setActTip("该行囊格未开启，不能操作！");
					} else if (m_checkLock && pi.m_locked) {
						setActTip("该物品已加锁，请解锁后再操作！");
					} else {

						// Rules 0-7, 11 and 12 apply on this path; any other index passes
						// unchecked here.
						if (m_limtStrIdx >= 0) {
							if (m_limtStrIdx == 0) {
								// Rule 0: the type must be below the bound, except type 22, which
								// passes regardless. With a bound of 10, types 9 and 22 pass and
								// type 12 fails.
								if ((pi.m_item.m_type >= m_limitItemAttr)
										&& pi.m_item.m_type != 22) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 1) {
								// Rules 1, 2, 3, 5 and 11 need the exact id.
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 2) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 3) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 4) {
								// Rules 4 and 6: the type must be below the bound and the class
								// nonzero.
								if (pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 5) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 6) {
								if (pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 7) {
								// Rules 7 and 12: the type must be at least 10 and below the
								// bound, with a nonzero class. A bound of 13 allows types 10-12.
								if (pi.m_item.m_type < 10
										|| pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}else if (m_limtStrIdx == 11) {
								if (pi.m_id!=(m_limitItemAttr)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}
							else if (m_limtStrIdx == 12) {
								if (pi.m_item.m_type < 10	|| pi.m_item.m_type >= m_limitItemAttr|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}
						}
						if (m_intype == 0) {
							m_sind = idx;
							m_snum = 1;
							hasOp = true;
						} else {
							// A stack asks for a count in state 1, capped at the stack size; a
							// single item is taken at once.
							if (pi.m_num > 1) {
								InputBoard.getIns().init(pi.m_num,
										"输入数量", this);
								InputBoard.getIns().setOneItem("数量");
								state = 1;
							} else {
								m_sind = idx;
								m_snum = 1;
								hasOp = true;
							}
						}

					}
				}
			} else if (kr.key == 1 || cancel) {
				// Cancel is reported as hasOp with m_sind set to -1.
				m_sind = -1;
				hasOp = true;
			}
		} else if (state == 1) {
			KeyResult kr = InputBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				Role r = GameEngine.getChar();

				// The grid is restored before the count is checked, so an out-of-range count just
				// closes the input with no result.
				state = 0;

				PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
				if (pi != null) {
					int num = kr.value;
					// Counts from 1 up to the stack size are accepted.
					if (num > 0 && num <= pi.m_num) {
						m_sind = ItemsGridNew.getIns().getSelect();
						m_snum = num;
						hasOp = true;
					}
				}
			} else if (kr.key == 1 || cancel) {
				state = 0;
			}
		}
		return hasOp;
	}

	private void handleMenu() {
		// Popup input for state 1. OK runs doMenu on the chosen row, which maps the row through
		// m_menu to a menu code; cancel returns to the grid.
		KeyResult kr = PopupList.getIns().keyPressed(
				MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			doMenu(kr.value);
		} else if (kr.key == 1) {
			state = 0;
		}
	}

    private void doMenu(int menuIdx) {
        // Runs menu row menuIdx for the item behind the open box. In state 16 the target is the
        // selected pack slot, and index is its pack position. Otherwise the target is the
        // equipment at getLoc(cursel), with index left at 0; for cursel 8, pi stays null. If the
        // target is missing, the box closes and nothing else happens.
        Role r = GameEngine.getChar();
        PItem pi = null;
        int index = 0;
        if (this.state == 16) {
            index = ItemsGridNew.getIns().getSelect();
            pi = r.getPack(index);
            if (null == pi) {
                this.state = 0;
                return;
            }
        } else if (this.cursel == 8) {
            r.getJianLing();
        } else {
            pi = r.getEquip(this.getLoc(this.cursel));
            if (null == pi) {
                this.state = 0;
                return;
            }
        }

        // State drops to 0 first. Cases that open another dialog set their own state afterwards,
        // and early returns leave the screen at the grid.
        this.state = 0;
        switch (this.m_menu[menuIdx]) {
            // Equips from the selected grid slot. During the equip tutorial the item's id is
            // removed from guideItems, or the guide ends if it was the last one.
            case 1:
                this.ge.reqEquip(ItemsGridNew.getIns().getSelect());
                if (this.ge.m_guideEquip && this.isInGuide(pi)) {
                    if (guideItems.length > 1) {
                        this.popGuideEquipId(pi.m_id);
                    } else {
                        guideItems = null;
                    }
                }
                break;
            case 2:
                // Types 17 and 18 cannot be dropped. A stack asks for a count in state 11, whose
                // handler then opens confirm tip 1; a single item opens tip 1 directly with m_snum
                // 1. The pack-full tutorial flag is cleared and saved as soon as an unlocked drop
                // starts, before the player confirms.
                if (pi.m_item.m_type != 17 && pi.m_item.m_type != 18) {
                    if (pi.m_locked) {
                        this.setTip("请解锁后再进行此操作");
                    } else {
                        if (pi.m_num > 1) {
                            InputBoard.getIns().init(pi.m_num, "输入要丢弃的数量", this);
                            InputBoard.getIns().setOneItem("数量");
                            this.state = 11;
                        } else {
                            this.m_snum = 1;
                            this.setTip(1, "确定要丢弃吗？", false);
                        }

                        this.ge.m_guidePackFull = false;
                        GameEngine.getChar().m_guideTipFlag[2] = false;
                        this.ge.reqSaveVal((byte) 9, 0);
                    }
                } else {
                    this.setTip("任务品无法丢弃");
                }
                break;
            case 3:
                // Slot 8 takes off the jianling and any other slot takes off the equipment at its
                // location; the screen then returns to the current tab's list state.
                if (this.cursel == 8) {
                    this.ge.reqJianLingSuitOff();
                } else {
                    this.ge.reqUnequip(this.getLoc(this.cursel));
                }

                if (this.m_subTab == 0) {
                    this.state = 0;
                } else {
                    this.state = 20;
                }
                break;
            default:
                break;
            case 5: {
                // Use: locked items are refused. The ids below open their own flows, and any other
                // item goes straight to reqUseItem.
                if (pi.m_locked) {
                    this.setTip("请解锁后再使用！");
                    return;
                }
                // 631 opens the pet picker in state 5, whose OK leads to the pet board in state 6.
                if (pi.m_id == 631) {
                    this.state = 5;
                    if (r.getPetNum() > 0) {
                        this.curpet = 0;
                    } else {
                        this.curpet = -1;
                    }

                    this.nbPetList = new NoticeBoard();
                    int size = GameEngine.getChar().getPetNum();
                    String[] choice = new String[size];

                    for (int i = 0; i < size; ++i) {
                        Pet p = GameEngine.getChar().getPet(i);
                        choice[i] = p.m_name;
                    }

                    this.nbPetList.init("宠物选择", choice, null, this);
                } else if (pi.m_id == 1809) {
                    if (!this.ge.canUseTransfer()) {
                        this.setTip("本场景不可使用！");
                        return;
                    }

                    this.state = 7;
                    // The town list is placed from the cell's page column. Page position 8 is
                    // column 2, which gives x = itemStartX + 2 * itemsGapX - 114.
                    int value = ItemsGridNew.getIns().getSelect() % ItemsGridNew.ITEMS_PER_PAGE;
                    int sx = ItemsGridNew.itemStartX + value % 6 * ItemsGridNew.itemsGapX - 114;
                    int sy = MainCanvas.CENTER_Y + 82;
                    PopupList.getIns().init(sx, sy, new String[] {"星寿村", "越亭郡", "丹阳城", "云州城", "长留山"}, 2);
                } else if (pi.m_id == 1815) {
                    if (!this.ge.canUseTransfer()) {
                        this.setTip("本场景不可使用！");
                        return;
                    }

                    if (r.isTeam()) {
                        this.setTip("组队时不可使用飞行符");
                        return;
                    }
                    // 1815 opens ten placeholder rows in state 8 and asks for the saved locations
                    // if none are loaded; drawFlys fills in rows from those records. (SCREEN_WIDTH
                    // - 110) >> 1 centres a 110 px list.
                    this.state = 8;
                    String[] strs = new String[10];
                    if(!r.isQueryRLoc()) {
                        this.ge.reqQueryLoc();
                    }

                    String s = "---------";
                    for (int i = 0; i < 10; i++) {
                        strs[i] = s;
                    }
                    PopupList.getIns().init((Const.SCREEN_WIDTH - 110) >> 1, 50, strs, true);
                } else if (pi.m_id == 1834) {
                    // 1834 only shows a scroll tip and sends nothing.
                    Pet pet = r.getPet(r.getBattlePet());
                    if(pet != null) {
                        if(this.ge.isLimitedPet(pet.m_id)) {
                            this.ge.addScrollTip("该宠物无法解绑！");
                            return;
                        }
                        this.ge.addScrollTip("请找宠物仙子解绑宠物!");
                    }
                } else if (pi.m_id == 1846) {
                    // 1846 leaves the screen and starts an auto path to map 18 at (20, 17), with
                    // auto interaction on arrival.
                    ge.backMain();
                    int mapId = 18;
                    int posx = 20;
                    int posy = 17;
                    ge.autoPath(mapId, posx, posy);
                    ge.autoPathNpcx = posx;
                    ge.autoPathNpcy = posy;
                    ge.needAutoInter = true;
                } else if (pi.m_id == 2285) {
                    // 2285 needs m_openpack of at least 1; 2509 below needs four empty slots.
                    if (r.m_openpack < 1) {
                        this.setTip(0, "请先通过任务开启第三行囊再使用此道具！", true);
                        return;
                    }

                    this.ge.reqUseItem(index, 0, 0, 1);
                } else if (pi.m_id == 2509) {
                    if (!r.hasEmptyPack(4)) {
                        this.setTip("请空出至少4格背包！");
                        return;
                    }

                    this.ge.reqUseItem(index, 0, 0, 1);
                } else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
                    // 2751-2754 go to another screen instead of sending a use request.
                    this.ge.goCharMedal(2);
                } else {
                    // 1833 needs a scene that allows transfer. A guided type-17 item ends the
                    // guide, and auto path is cancelled before the use request goes out.
                    if(pi.m_id == 1833 && !ge.canUseTransfer()) {
                        setTip("本场景不可使用！");
                        return;
                    }
                    if(isInGuide(pi) && pi.m_type == 17) {
                        guideItems = null;
                    }
                    this.ge.cancelAutoPath();
                    this.ge.reqUseItem(index, 0, 0, 1);
                }
                break;
            }
            case 6: {
                // Pet use: locked items are refused, except type 22 pet armour, and a battle pet
                // is required. Armour needs the pet's level to be at least the item's and is sent
                // as reqPet 11; other items go as reqPet 6.
                if (pi.m_locked && pi.m_type != 22) {
                    this.setTip("请解锁后再使用！");
                    return;
                }

                this.state = 0;
                int pind = r.getBattlePet();
                if (pind < 0) {
                    this.ge.addScrollTip("当前并没有出战宠物！");
                    return;
                }

                if (pi.m_type == 22) {
                    Pet pet = r.getPet(pind);
                    if (pet.m_level < pi.m_level) {
                        this.ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
                        return;
                    }

                    this.ge.reqPet(11, pind, index);
                } else {
                    this.ge.reqPet(6, pind, index);
                }
                break;
            }
            case 7:
                // Enforce: id 2638 uses item 2874 as input, while other items need item 610 or get
                // the shop offer of tip 5. An existing m_equipd is reused rather than rebuilt, and
                // state 3 hands both drawing and input to it.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }

                this.state = 0;
                if (pi.m_id == 2638) {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 1);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(2874), 1);
                        this.ge.m_equipd.queryEnforce();
                    }
                } else {
                    if (r.findPack(610) == -1) {
                        this.setTip(5, "您背包里没有强化宝石！立即去商城购买？", true);
                        return;
                    }

                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 1);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(610), 1);
                        this.ge.m_equipd.queryEnforce();
                    }
                }

                this.state = 3;
                break;
            case 8:
                // Make: EquipD mode 2, with no lock check and no input item.
                if (this.ge.m_equipd == null) {
                    this.ge.m_equipd = new EquipD(this.ge, 2);
                    this.ge.m_equipd.setEquip(index);
                }

                this.state = 3;
                break;
            case 9:
                // Green: class 0 is refused. A tianduan item first asks tip 15, whose OK builds
                // the same EquipD 3; without item 622 the shop is offered through tip 6.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }

                if (pi.m_class == 0) {
                    this.setTip("只有蓝装才可以做绿装");
                } else if (pi.m_tianduan) {
                    this.setTip(15, "该装备是天锻装备，确定要继续吗？", true);
                } else if (r.findPack(622) == -1) {
                    this.setTip(6, "您背包里没有绿水晶！立即去商城购买？", true);
                } else {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 3);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(622), 1);
                    }

                    this.state = 3;
                }
                break;
            case 10:
                // Refine: missing details are requested, but the checks below use the data already
                // held. Type 22 also needs at least one attribute with a nonzero type. Item 612 is
                // the input; without it, tip 7 offers the shop.
                if (!pi.isQuery()) {
                    this.ge.reqInfoPack(index);
                }

                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                } else if (pi.m_nattr == 0) {
                    this.setTip("只有蓝装和绿装可以升华");
                } else {
                    if (pi.m_type == 22) {
                        boolean canRefine = false;
                        for (int i = 0; i < pi.m_nattr; i++) {
                            if (pi.m_attr[i].type != 0) {
                                canRefine = true;
                                break;
                            }
                        }
                        if (!canRefine) {
                            this.setTip("没有可以升华的属性，请先进行镶嵌！");
                            return;
                        }
                    }

                    if (r.findPack(612) == -1) {
                        this.setTip(7, "您背包里没有圣水晶！立即去商城购买？", true);
                    } else {
                        if (this.ge.m_equipd == null) {
                            this.ge.m_equipd = new EquipD(this.ge, 4);
                            this.ge.m_equipd.setEquip(index);
                            this.ge.m_equipd.setInput(1, r.findPack(612), 1);
                        }

                        this.state = 3;
                    }
                }
                break;
            case 11:
                // Binds the item locally right away and sends the request.
                this.state = 0;
                r.bindItem(index);
                this.ge.reqBindItem(index);
                break;
            case 12:
                // Fill: pet armour needs a free socket, found as the first attribute whose type
                // and value are both 0, and opens EquipD 7 without an input item. Other items need
                // a nonzero class, ask tip 16 to confirm a tianduan item, and need item 630 or get
                // shop tip 9.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                } else if (pi.m_type == 22) {
                    // look for the first empty socket
                    int i;
                    for (i = 0; i < pi.m_nattr; i++) {
                        if (pi.m_attr[i].type == 0 && pi.m_attr[i].value == 0) {
                            break;
                        }
                    }

                    if (i == pi.m_nattr) {
                        this.setTip("该装备没有多余的孔可以镶嵌！");
                        return;
                    }

                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 7);
                        this.ge.m_equipd.setEquip(index);
                    }
                } else if (pi.m_class == 0) {
                    this.setTip("只有鉴定过的首饰才可能镶嵌");
                    return;
                } else if (pi.m_tianduan) {
                    this.setTip(16, "该装备是天锻装备，确定要继续吗？", true);
                    return;
                } else if (r.findPack(630) == -1) {
                    this.setTip(9, "您背包里没有女娲石！立即去商城购买？", true);
                    return;
                } else {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 5);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(630), 1);
                    }
                }

                this.state = 3;
                break;
            case 13:
                // Carve: needs a nonzero class and item 612; otherwise shop tip 8.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }

                if (pi.m_class == 0) {
                    this.setTip("只有鉴定过的首饰才可能雕琢");
                } else if (r.findPack(612) == -1) {
                    this.setTip(8, "您背包里没有圣水晶！立即去商城购买？", true);
                } else {
                    if (this.ge.m_equipd == null) {
                        this.ge.m_equipd = new EquipD(this.ge, 6);
                        this.ge.m_equipd.setEquip(index);
                        this.ge.m_equipd.setInput(1, r.findPack(612), 1);
                    }

                    this.state = 3;
                }
                break;
            case 14:
                // Record works only for 1815. It opens the same list as flying but in state 9,
                // whose OK sends the record form of the request.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 1815) {
                    if (!this.ge.canUseTransfer()) {
                        this.setTip("本场景不可使用！");
                        return;
                    }

                    this.state = 9;
                    String[] strs = new String[10];
                    if(!r.isQueryRLoc()) {
                        this.ge.reqQueryLoc();
                    }

                    String s = "---------";
                    for (int i = 0; i < 10; i++) {
                        strs[i] = s;
                    }
                    PopupList.getIns().init((Const.SCREEN_WIDTH - 110) >> 1, 50, strs, true);
                }
                break;
            case 15:
                // Starts move mode in the grid.
                this.state = 0;
                ItemsGridNew.getIns().goMoving();
                break;
            case 16:
                // Repair is sent as a use request.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作");
                    return;
                }

                this.ge.reqUseItem(index, 0, 0, 1);
                break;
            case 17:
                // Use all confirms with tip 10, which uses the whole stack. 2741 needs 5 free
                // slots. 2509 needs 4 free slots for each started group of 99 in m_num * 5: 30
                // items give 150 / 99 = 1 with remainder 51, so 2 groups and 8 slots.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                } else if (pi.m_id == 2741) {
                    if (!r.hasEmptyPack(5)) {
                        this.setTip("请空出至少5格背包！");
                        return;
                    }

                    this.setTip(10, "确定要全部使用吗？", false);
                } else if (pi.m_id == 2509) {
                    int num = pi.m_num * 5 / 99 + (pi.m_num * 5 % 99 == 0 ? 0 : 1);
                    int emptyNum = num * 4;
                    if (r.hasEmptyPack(emptyNum)) {
                        this.setTip(10, "确定要全部使用吗？", false);
                    } else {
                        this.setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else {
                    this.setTip(10, "确定要全部使用吗？", false);
                }
                break;
            case 18:
                // Drop all confirms with tip 2, except for quest types 17 and 18.
                if (pi.m_locked) {
                    this.setTip("请解锁后再进行此操作！");
                } else if (pi.m_item.m_type != 17 && pi.m_item.m_type != 18) {
                    this.setTip(2, "确定要全部丢弃吗？", false);
                } else {
                    this.setTip("任务品无法丢弃");
                }
                break;
            case 20: {
                // Locking needs a safe code. The lock flag is set locally before the request, so
                // the menu offers unlock next time.
                String str = r.getSafeCode();
                if (str == null || str.length() < 1) {
                    this.setTip("您还未设置安全锁密码，在钱庄老板处可以设置！");
                    return;
                }

                pi.m_locked = true;
                this.ge.reqLockItem(index);
                break;
            }
            case 21:
                // Unlock asks for the safe code through input mode 39 and keeps the pack index for
                // when it is entered.
                this.ge.goInput(39, "请输入安全锁密码");
                this.ge.m_savedUnlockIdx = index;
                break;
            case 22:
                // Combine refuses a full pack and locked items. For 2871-2873, a stack asks for a
                // count in state 19 and a single item sends op 8 directly. Other ids except 2886
                // and 2888 need at least 3, with an input maximum of m_num / 3, so 14 items allow
                // 4. 2767 is capped at 10 and uses state 19; the rest use state 15. 2886 and 2888
                // need 99 across the whole pack and send op 10 directly.
                if (r.isPackFull()) {
                    this.ge.addScrollTip("背包已满，请留出空间后再操作！");
                    return;
                } else if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                } else if(pi.m_id == 2871 || pi.m_id == 2872 || pi.m_id == 2873) {
                    if (pi.m_num > 1) {
                        InputBoard.getIns().init(pi.m_num, "请输入数量", this);
                        InputBoard.getIns().setOneItem("合成");
                        this.state = 19;
                    } else {
                        this.ge.reqItemCombine(8, ItemsGridNew.getIns().getSelect(), 1);
                    }
                } else if (pi.m_id != 2886 && pi.m_id != 2888) {
                    if (pi.m_num >= 3) {
                        int max = pi.m_num / 3;
                        if(pi.m_id == 2767) {
                            if(max > 10) {
                                max = 10;
                            }
                            InputBoard.getIns().init(max, "请输入数量", this);
                            InputBoard.getIns().setOneItem("合成");
                            this.state = 19;
                        } else {
                            InputBoard.getIns().init(max, "请输入数量", this);
                            InputBoard.getIns().setOneItem("合成出");
                            this.state = 15;
                        }
                    } else {
                        this.ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        this.state = 0;
                    }
                } else {
                    int num = r.findPackNum(pi.m_id);
                    if (num >= 99) {
                        this.ge.reqItemCombine(10, ItemsGridNew.getIns().getSelect(), 1);
                    } else {
                        this.ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        this.state = 0;
                    }
                }
                break;
            case 23:
                // Split refuses a full pack and locked items. Bottles (type 33) confirm through
                // tip 12, which quotes getBottleDividNum for their class, and class 6 needs two
                // free slots. 2816 and 2817 confirm through tip 19, which then asks for a count.
                // Any other item asks for a count in state 18 directly.
                if (r.isPackFull()) {
                    this.ge.addScrollTip("背包已满，请清理后再操作！");
                    return;
                } else if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }

                if (pi.m_type == 33) {
                    if (pi.m_class == 6 && !r.hasEmptyPack(2)) {
                        this.ge.addScrollTip("背包空间不足，请留出空间后再操作！");
                        return;
                    }
                    int num = this.getBottleDividNum(pi.m_class);
                    this.setTip(12, "分解当前灵瓶可获得仙粹*" + num + "，是否进行操作？", false);
                } else if (pi.m_id == 2816 || pi.m_id == 2817) {
                    this.setTip(19, "分解可获得:顶阶剑意*5，是否确认分解？", false);
                } else {
                    InputBoard.getIns().init(pi.m_num, "请输入分解的碎片数量", this);
                    InputBoard.getIns().setOneItem("分解");
                    this.state = 18;
                }
                break;
            case 24:
                // Identify needs the item unlocked and three free slots.
                if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if (!r.hasEmptyPack(3)) {
                    this.setTip("请空出至少3格背包！");
                    return;
                }
                this.ge.reqUseItem(index, 0, 0, 1);
                break;
            case 25:
            // Ride and rest are plain use requests.
            case 26:
                this.ge.reqUseItem(index, 0, 0, 1);
                break;
            case 27:
                // Fill opens the bottle fill board in state 22 with the pending total reset. The
                // candidate list depends on whether m_ulevel is 1.
                if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                NoticeBoard.getIns().init("灵瓶填充", null, new String[]{"填充", "取消"}, null, this);
                this.m_fullfilTotalAdded = 0;
                this.state = 22;
                this.setFullfilItems(pi.m_ulevel - 1);
                break;
            case 28: {
                // Upgrade needs getBottleUpgradeNeed(class) of item 2830 and confirms with tip 13;
                // class 3, for example, needs 25.
                if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                int need = this.getBottleUpgradeNeed(pi.m_class);
                if (r.findPackNum(2830) < need) {
                    this.ge.addScrollTip("背包内仙粹数量不足，无法进行升级！");
                    return;
                }

                this.setTip(13, "灵瓶升级后剩余储存量将重置，是否进行升级？", false);
                break;
            }
            case 29:
                // Transfer is offered only for 2886 and 2888 and asks for a count in state 15,
                // which then sends op 11.
                if (r.isPackFull()) {
                    this.ge.addScrollTip("背包空间不足，请清理后再操作！");
                    return;
                } else if (pi.m_locked) {
                    this.ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if(pi.m_id == 2886 || pi.m_id == 2888) {
                    InputBoard.getIns().init(pi.m_num, "请输入转换的数量", this);
                    InputBoard.getIns().setOneItem("转换");
                    this.state = 15;
                }
        }

    }
	
	
	private void setFullfilItems( int type )
	{
		// Resets the fill dialog: clears the slot mask and the pack-position bitset, then loads
		// candidate pack indices. type 0 loads the first category and any other value the second.
		// The int[24] made here is replaced by the findItemsForBottle result, and the fill-grid
		// loops read 24 entries from it.
		m_fullfilItems = new int[24];
		m_fullfilBitVal = new int[5];
		m_fullfilSelect = 0;
		
		Role r = GameEngine.getChar();
		
		if ( type == 0 )
		{
			m_fullfilItems = r.findItemsForBottle( 24 , 0 );
		}
		else
		{
			m_fullfilItems = r.findItemsForBottle( 24 , 1 );
		}
	}

	public boolean isQueryInfo(PItem pi){
		// True only for an existing item whose details were never queried; null gives false.
		if(null!=pi&&!pi.isQuery())
			return true;
		return false;
	}
   public boolean isInGuide(PItem i){
       
       // True when the item's id is in guideItems, false when no guide is running. pi is read as
       // soon as a guide exists, so it must not be null then.
       if(guideItems!=null){
           for(int j=0;j<guideItems.length;++j){
            if(i.m_id==guideItems[j])
                return true;
           }
       }
       return false;
   }

	// 从引导物品列表中移除指定ID
	private void popGuideEquipId( int id )
	{
		// Rebuilds guideItems one entry shorter, without id: [5, 7, 9] without 7 becomes [5, 9].
		// The id must be present; doMenu calls this only after isInGuide has passed.
		int []tmp = new int[guideItems.length];
		System.arraycopy( guideItems , 0 , tmp , 0 , guideItems.length );
		guideItems = new int[guideItems.length - 1];
		int len = 0;
		for ( int i = 0 ; i < tmp.length ; ++i )
		{
			if ( tmp[i] != id )
			{
				guideItems[len++] = tmp[i];
			}
		}
	}

	private boolean handleTip() {
		
		// Notice-board input while a tip shows. OK runs the action for m_tiptype, while cancel
		// only hides the tip and leaves state as it was. Only the shop jumps return true.
		KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if(kr.key==2)
		{
			// 首次显示的引导提示：清除标记并保存，不执行后续操作
			if(state==0){

				// The three guide flags checked here are 4, 5 and 11, saved under keys 11, 12 and
				// 18 for states 0, 1 and 2.
				if(GameEngine.getChar().m_guideTipFlag[4])
				{
					m_showtip=false;
					GameEngine.getChar().m_guideTipFlag[4]=false;
					ge.reqSaveVal((byte)11,1);
					return false;
				}
			}
			else if(state==1)
			{
				if(GameEngine.getChar().m_guideTipFlag[5])
				{
					m_showtip=false;
					GameEngine.getChar().m_guideTipFlag[5]=false;
					ge.reqSaveVal((byte)12,1);
					return false;
				}
			}else if(state==2)
			{
				if(GameEngine.getChar().m_guideTipFlag[11])
				{
					GameEngine.getChar().m_guideTipFlag[11]=false;
					ge.reqSaveVal((byte)18,1);
					
					m_showtip=false;
					return false;
				}
			}
			
			// Type 0, a plain message, just closes here.
			m_showtip=false;
			
			Role r=GameEngine.getChar();
			if(m_tiptype==1){
				
					// Tip 1 drops m_snum items of the selected slot, a count set either by the
					// discard input or by the single-item drop.
					ge.reqDropItem(ItemsGridNew.getIns().getSelect(),getCurNum());
					
			}else if(m_tiptype==2){
				
				// Tip 2 drops the whole stack.
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null!=pi)
				{
					ge.reqDropItem(ItemsGridNew.getIns().getSelect(),pi.m_num);
				}
				
			}else if(m_tiptype==3){
				
				// Tip 3, from handlePetGrowUp, resets the pet in focus using the first item 631
				// found in the pack.
				int gyl=r.findPack(631);
				ge.reqPet(6,nbPetList.getFocus(),gyl);
			
			}else if(m_tiptype==4){
				
				
				ge.cancelAutoPath();
				ge.reqUseItem( ItemsGridNew.getIns().getSelect() , 0 , 0 , 1 );
				
			}else if(m_tiptype==5){

				// Tips 5-9 open the shop and record where to come back to, with the grid's tab and
				// selection. The return type is 1 for tip 5, 4 for tip 6, 2 for tip 7, 3 for tip 8
				// and 5 for tip 9.
				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(1);
				return true;
				
			}else if(m_tiptype==6){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(4);
				return true;
				
			}else if(m_tiptype==7){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(2);
				return true;
				
			}else if(m_tiptype==8){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(3);
				return true;
				
			}else if(m_tiptype==9){

				ge.reqEnterEShop();
				ge.setEShop_Tab( 2);
				ge.setBack2Eqd_EqpIdx(ItemsGridNew.getIns().curtab, ItemsGridNew.getIns().cursel);
				ge.setBack2Eqd_Type(5);
				return true;
				
			}else if(m_tiptype==10){
				// Tip 10 uses the whole stack.
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null!=pi)
				{
					ge.cancelAutoPath();
					ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, 0, pi.m_num);
				}

				
			}else if(m_tiptype==11)
			{
				// Tip 11 destroys the selected jianling and returns to its grid.
				state=20;
				ge.reqJianLingPackDestroy(m_jianlingItems.getSelect());
			}else if(m_tiptype==12)
			{
				// Tips 12 and 13 send bottle split (op 6) and upgrade (op 7) for the selected
				// slot.
				ge.reqItemCombine(6,ItemsGridNew.getIns().getSelect(),1);
			}else if(m_tiptype==13)
			{
				ge.reqItemCombine(7,ItemsGridNew.getIns().getSelect(),1);
			}
			else if( m_tiptype == 14 )
			{
				// Tip 14 submits the fill even though it overflows the bottle.
				ge.reqFullfilBottle( ItemsGridNew.getIns().getSelect() , m_fullfilBitVal );
				state=0;
			}
			else if( m_tiptype == 15 )
			{
				// Tips 15 and 16 continue the green and fill dialogs after the tianduan warning,
				// the same way doMenu does when there is no warning.
				if( ge.m_equipd == null )
				{
					ge.m_equipd = new EquipD(ge, 3 );
					ge.m_equipd.setEquip( ItemsGridNew.getIns().getSelect() );
					ge.m_equipd.setInput( 1 , 
							GameEngine.getChar().findPack( 622 ) , 1 );
				}
				state = 3;
			}
			else if( m_tiptype == 16 )
			{
				if( ge.m_equipd == null )
				{
					ge.m_equipd = new EquipD( ge, 5 );
					ge.m_equipd.setEquip( ItemsGridNew.getIns().getSelect() );
					ge.m_equipd.setInput( 1 , 
							GameEngine.getChar().findPack( 630 ) , 1 );
				}
				state = 3;
			}
			else if(m_tiptype==18)
			{
				// Tip 18 smelts the selected jianling.
				state=20;
				ge.reqJianLingRonglian(m_jianlingItems.getSelect());
			}
			else if(m_tiptype==17){
				// Tip 17 drops the selected jianyi stone and returns to its grid.
				ge.reqJianYiStoneDrop(m_jianlingItems.getSelect());
				state = 23;
			}
			else if(m_tiptype==19)
			{
				// Tip 19 asks for the split count in state 18.
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null!=pi)
				{
					InputBoard.getIns().init(pi.m_num, "请输入分解的道具数量", this);
					InputBoard.getIns().setOneItem("分解");
					state=18;
				}
			}
		}else if(kr.key==1){
			m_showtip=false;
		}
		return false;
	}

	private boolean handleNormal() {
		
		// Item tab input. Each call advances loadEqpAndEff by one step; then a showing tip takes
		// all input, and otherwise the state decides which dialog gets the keys. True is returned
		// for the close button in state 0, for cancel or press(262144) in the grid, and after a
		// town or location request.
		loadEqpAndEff();
		
		if( state == 3 )
		{
			ge.SetMenuSKPos();
		}
		
		if( state == 0 && BasicNewUI.touchButton( ge ) == 1 )
		{
			return true;
		}
		
		if(m_showtip){
			return handleTip();
		}

		if(state==0){
			// Icons are hit-tested before the grid.
			touchIcons();
				if(handleNormalPack())
				return true;
		}else if(state==1){
				handleMenu();
		}else if(state==5){
			// Pet list: OK on a pet opens its board with two buttons and moves to state 6. OK with
			// value -1, or cancel, returns to the grid.
			KeyResult kr=nbPetList.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				if(kr.value!=-1)
				{
					nbPetInfo=new NoticeBoard();
					Pet p=GameEngine.getChar().getPet(nbPetList.getFocus());
					nbPetInfo.init(p.m_name+(p.isBinding()?"[绑]":""), null, new String[]{"归元","返回"}, null,this,true);
					PetShow.initForGrowUp();
					state=6;
				}else{
					state=0;
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==6){
			return handlePetGrowUp();
		}else if(state==7 ){
			// Town list: the row index is sent as the third argument of the use request.
			KeyResult r=PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(r.key==2){
				state=0;
				ge.cancelAutoPath();
				ge.reqUseItem(ItemsGridNew.getIns().getSelect(),0,r.value, 1);
				return true;
			}else if(r.key==1){
				state=0;
			}
		}else if(state==8||state==9){
			KeyResult kr=PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				// Flying sends 0 and recording sends 1 as the third argument, with the row as the
				// fourth. Recording asks for the locations again so the list picks up the change.
				if(state==8){
					ge.cancelAutoPath();
					ge.reqUseItem(ItemsGridNew.getIns().getSelect(),0,0,kr.value,1);
				}else{
					ge.reqUseItem(ItemsGridNew.getIns().getSelect(),0,1,kr.value,1);
					ge.reqQueryLoc();
				}
				return true;
			}else if(kr.key==1){
				state=0;
			}
		}else if( state == 22 )
		{
			// Fill grid: touches toggle slots and OK submits. The bottle counts as full when
			// m_duration plus the pending total reaches m_level * 10000; a level-3 bottle holds
			// 30000.
			final int ITEMSPACE_X = 58;
			final int ITEMSPACE_Y = 58;
			
			Role  r = GameEngine.getChar();
			PItem pi = r.getPack( ItemsGridNew.getIns().getSelect() );
			
			boolean full = false;
			if ( pi != null && pi.m_duration+m_fullfilTotalAdded >= pi.m_level*10000 )
			{
				full = true;
			}
			
			// Slot i sits at column i % 8 and row i / 8, 58 px apart, so slot 13 is at
			// (m_fullfilSx + 290, m_fullfilSy + 58). A chosen slot can be cleared even when the
			// bottle is full; a new slot is added only while the bottle is not full and the slot
			// holds an item.
			for ( int i = 0 ; i < 24 ; ++i )
			{
				int dx = m_fullfilSx + i%8*ITEMSPACE_X;
				int dy = m_fullfilSy + i/8*ITEMSPACE_Y;
				
				// pi now refers to the candidate item; the bottle is read again after the loop.
				pi=r.getPack( m_fullfilItems[i] );
				
				if ( ge.SetPointKeyPos( dx , dy , 48 , 48 , false ) )
				{
					if( (m_fullfilSelect & 1<<i)!=0 )
					{
						m_fullfilSelect ^= 1<<i;
						
						// m_fullfilBitVal 按背包位置记录选中的物品，每个int使用30位；
						// 故 realIdx/30 找到目标元素， realIdx%30 找到元素内的位
						int realIdx = m_fullfilItems[i];
						// For example, pack position 47 maps to element 1, bit 17.
						int bitValIdx = realIdx/30;
						m_fullfilBitVal[bitValIdx] ^= 1<<( realIdx%30 );
						
						caculateFullfilsTotal();
					}
					else if( full )
					{
						ge.addScrollTip( "灵瓶已满，无须再添加！" );
					}
					else if( pi!=null )
					{
						m_fullfilSelect |= 1<<i;
						
						// m_fullfilBitVal 按背包位置记录选中的物品，每个int使用30位；
						// 故 realIdx/30 找到目标元素， realIdx%30 找到元素内的位
						int	realIdx = m_fullfilItems[i];
						int	bitValIdx = realIdx/30;
						m_fullfilBitVal[bitValIdx] |= 1<<( realIdx%30 );
						
						caculateFullfilsTotal();
					}
				}
			}
			
			pi=r.getPack( ItemsGridNew.getIns().getSelect() );
			KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				// OK does nothing while nothing is chosen or the bottle is already full. If the
				// total would exceed the capacity, tip 14 asks first and handleTip then sends the
				// same request.
				if ( m_fullfilTotalAdded != 0 && pi.m_duration < pi.m_level*10000 )
				{
					if (  m_fullfilTotalAdded + pi.m_duration > pi.m_level*10000 )
					{
						setTip( 14 , "当前选择提交的药品已超过最大储存量，多余药品将消失，是否确认提交？", false );
						state = 0;
						return false;
					}
					
					state=0;
					ge.reqFullfilBottle( ItemsGridNew.getIns().getSelect() , m_fullfilBitVal );
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state == 3)
		{
			// The equipment dialog reports that it is done, and m_equipd is dropped so the next
			// action builds a fresh one.
			if(ge.m_equipd.handle())
			{
				state=0;
				ge.m_equipd = null;
			}
		}else if(state==10){
			// Any OK or cancel closes the study result.
			KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2||kr.key==1)
			{
				state=0;
			}
		}else if(state==11){
			// Discard count: values outside 1 to the stack size close the input silently. A valid
			// count is stored in m_snum and confirmed through tip 1.
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0||num>pi.m_num)
				{
					return false;
				}
				m_snum=num;//保存num
				setTip(1,"确定要丢弃吗？",false);
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==15){
			// Combine or transfer count, routed by id: 2751-2753 send op 1, 611 and 640-642 op 2,
			// 2267 op 5, and 2886 and 2888 op 11. Only counts below 1 are refused here; the input
			// was opened with its own maximum.
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0)
				{
					return false;
				}
				m_snum=num;//保存num
				if(pi.m_id!=2751&&pi.m_id!=2752&&pi.m_id!=2753)
				{
					if(pi.m_id==611)
					{
						ge.reqItemCombine(2, ItemsGridNew.getIns().getSelect(),m_snum);
					}
					else if(pi.m_id==2267)
					{
						ge.reqItemCombine(5, ItemsGridNew.getIns().getSelect(),m_snum);
					}
					else if(pi.m_id==640||pi.m_id==641||pi.m_id==642)
					{
						ge.reqItemCombine(2, ItemsGridNew.getIns().getSelect(),m_snum);
					}
					else if(pi.m_id==2886||pi.m_id==2888)
					{
						ge.reqItemCombine(11, ItemsGridNew.getIns().getSelect(),m_snum);
					}else{
						ge.addScrollTip("道具异常！");
					}
				}
				else
				{					
					ge.reqItemCombine(1, ItemsGridNew.getIns().getSelect(),m_snum);
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==18){
			// Split count: 2681-2697 send op 3, and 2816 and 2817 op 9.
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0)
				{
					return false;
				}
				m_snum=num;//保存num
				if(pi.m_id>=2681&&pi.m_id<=2697)
				{					
					ge.reqItemCombine(3, ItemsGridNew.getIns().getSelect(),m_snum);
				}
				else if(pi.m_id==2816||pi.m_id==2817)
				{
					ge.reqItemCombine(9, ItemsGridNew.getIns().getSelect(),m_snum);
				}else{
					ge.addScrollTip("道具异常！");
				}
			}else if(kr.key==1){
				state=0;
			}
		}else if(state==19){
			// Count for state 19: 2767 sends op 4, and 2871-2873 op 8.
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2)
			{
				Role r=GameEngine.getChar();
				state=0;
				PItem pi=r.getPack(ItemsGridNew.getIns().getSelect());
				if(null==pi)
				{
					return false;
				}
				int num=kr.value;
				if(num<=0)
				{
					return false;
				}
				m_snum=num;//保存num
				if(pi.m_id==2767)
				{					
					ge.reqItemCombine(4, ItemsGridNew.getIns().getSelect(),m_snum);
				}
				else if(pi.m_id==2871||pi.m_id==2872||pi.m_id==2873)
				{
					ge.reqItemCombine(8, ItemsGridNew.getIns().getSelect(),m_snum);
				}else{
					ge.addScrollTip("道具异常！");
				}
			}else if(kr.key==1){
				state=0;
			}
		}
		
		
		else if( state == 16 || state == 17 )
		{
			// Both info boxes share one handler; it tells them apart through cursel.
			return handleDefaultInfo();

		}
		return false;
	}

	
	private void caculateFullfilsTotal()
	{
		// Recomputes m_fullfilTotalAdded from scratch. For each chosen slot it adds
		// findDrugAddedVal for that item and the bottle's m_ulevel - 1, times the whole stack; a
		// per-item value of 500 with a stack of 4 adds 2000. Chosen slots are expected to hold an
		// item, which the add path in handleNormal checks when a slot is chosen.
		Role r = GameEngine.getChar();
		
		//总共增加
		m_fullfilTotalAdded = 0;
		
		PItem pi = r.getPack( ItemsGridNew.getIns().getSelect() );
		int type = pi.m_ulevel - 1;
		
		for ( int i = 0 ; i < 24 ; ++i )
		{
			pi = r.getPack( m_fullfilItems[i] );
			if( (m_fullfilSelect & 1<<i)!=0 )
			{
				m_fullfilTotalAdded += r.findDrugAddedVal( pi.m_id , type )*pi.m_num;
			}
		}	
	}
	

	private void loadEqpAndEff()
	{
		// Spreads setup over frames. Steps 0-8 each resolve one equipment slot's item data and
		// icon. Step 9 starts the equipment and jianling effects once and sets m_eqpEffInited.
		// From step 10 on, no case matches and the call does nothing, so the byte stops at 10.
		switch( m_eqpLoadStep )
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			{
				PItem pi = GameEngine.getChar().getEquip( Const.EQUIP_IDX[m_eqpLoadStep] );
				if ( pi != null )
				{
					pi.m_item = ItemManager.getInstance().getItem( pi.getID() );
					
					if ( pi.m_item != null )
					{
						pi.m_image = ImageManager.getIns().getItemImage( pi.m_item.m_pic );
					}
				}
				m_eqpLoadStep++;
	
			}break;
			
		case 9:
			if ( !m_eqpEffInited )
			{
				m_eqpEffInited = true;
				
				ge.initEqpEff( null );
				ge.initJLEffAnim( GameEngine.getChar().getJianLing() );
			}
			
			m_eqpLoadStep++;break;
		}
	}


	private boolean handleJianyiPack() {
		// Jianyi tab input: the grid in state 23, its popup in state 24, and equipment info in
		// state 17. True is returned only for the close button and for cancel in the grid.
		if (m_showtip) {
			return handleTip();
		} else {
			Role r = GameEngine.getChar();
			if (state == 23) {
				if (BasicNewUI.touchButton(ge) == 1) {
					return true;
				}
				touchIcons();
				handleTouchEquip();

				// The grid is read after the panel touches, so a touch on an equipment slot and a
				// grid key can both act in one frame.
				KeyResult kr = m_jianlingItems.keyPressed(0);
				if (kr.key == 2) {
					int idx = m_jianlingItems.getSelect();
					JianYiStoneItem pi = r.getJianYiPack(idx);
					if (pi == null)
						return false;
					// OK on a stone opens a two-row popup in state 24. Row 0 is lock or unlock,
					// chosen by the stone's lock flag, and row 1 is drop.
					state = 24;
					int nmenus = 2;
					m_menu[0] = pi.lock ? 1 : 0;
					m_menu[1] = 2;
					String[] strs = new String[nmenus];
					for (int i = 0; i < nmenus; i++) {
						strs[i] = JianyiStoneMenuName[m_menu[i]];
					}
					// The popup is placed from the page position, with 30 per page and 6 per row.
					// Columns 0-2 put it to the right of the cell; columns 3-5 move it left, so
					// column 4 starts at itemStartX - 20 + 2 * itemsGapX.
					int ind = kr.value % 30;
					int uw = ind % 6;
					int uh = ind / 6;
					int sx = JianLingItemsGrid.itemStartX
							+ JianLingItemsGrid.itemsGapX * uw
							+ ItemsGridNew.itembackW;
					int sy = JianLingItemsGrid.itemStartY
							+ JianLingItemsGrid.itemsGapY * uh;
					if (uw > 2) {
						sx = JianLingItemsGrid.itemStartX - 20
								+ JianLingItemsGrid.itemsGapX * (uw - 2);
					}
					PopupList.getIns().init(sx, sy, strs, 1);
				} else if (kr.key == 1) {
					return true;
				}
			} else if (state == 24) {
				KeyResult kr = PopupList.getIns().keyPressed(
						MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int curJianyiStone = m_jianlingItems.getSelect();
					JianYiStoneItem pi = r.getJianYiPack(curJianyiStone);
					if (pi == null) {
						state = 23;
						return false;
					}
					// kr.value is the popup row; m_menu maps it to the JianyiStoneMenuName index.
					switch (m_menu[kr.value]) {
					case 0:
						if (r.getSafeCode() != null
								&& r.getSafeCode().length() >= 1) {
							state = 23;
							// The request receives the stone's old lock flag before the flag is
							// set locally.
							ge.reqJianYiLock(curJianyiStone, pi.lock, "");
							pi.lock = true;
							break;
						} else {
							ge.addScrollTip("\u60a8\u8fd8\u672a\u8bbe\u7f6e\u5b89\u5168\u9501\u5bc6\u7801!\u94b1\u5e84\u8001\u677f\u5904\u53ef\u4ee5\u8bbe\u7f6e!");
							state = 23;
							break;
						}
					case 1:
						// Unlock asks for the safe code through input mode 46 and keeps the
						// stone's index.
						ge.goInput(46, "\u8bf7\u8f93\u5165\u5b89\u5168\u9501\u5bc6\u7801");
						ge.m_savedUnlockIdx = curJianyiStone;
						state = 23;
						break;
					case 2:
						// A locked stone cannot be dropped; an unlocked one confirms through tip
						// 17.
						if (pi.lock) {
							setTip("\u8bf7\u89e3\u9501\u540e\u518d\u8fdb\u884c\u6b64\u64cd\u4f5c");
							break;
						}
						setTip(17, "\u786e\u5b9a\u8981\u4e22\u5f03\u8be5\u5251\u610f\u5417\uff1f", false);
						break;
					}
				} else if (kr.key == 1) {
					state = 23;
				}
			} else if (state == 17) {
				return handleDefaultInfo();
			}
		}
		return false;
	}

	private boolean handleJianLingPack() {
		// Jianling tab input: the grid in state 20 and the detail view in state 21, whose button
		// codes come from pressInfoBgJLPack. True is returned only for the close button and for
		// cancel in the grid.
		if (m_showtip) {
			return handleTip();
		} else {
			Role r = GameEngine.getChar();
			if (state == 20) {
				if (BasicNewUI.touchButton(ge) == 1) {
					return true;
				}
				touchIcons();
				handleTouchEquip();

				KeyResult kr = m_jianlingItems.keyPressed(0);
				// OK or key 5 opens the detail view. Missing details are requested; otherwise the
				// attribute scrollbar is built from the data already held.
				if (kr.key == 2 || kr.key == 5) {
					int idx = m_jianlingItems.getSelect();
					JianLingItem pi = r.getJianLingPack(idx);
					if (pi == null)
						return false;
					if (!pi.isQueryed)
						ge.reqInfoJianLingPack(idx, 31);
					else
						m_jianlingItems.initJianLingAttrSbar(pi);
					state = 21;
				} else if (kr.key == 1) {
					return true;
				}

			} else if (state == 21) {
				int idx = m_jianlingItems.getSelect();
				JianLingItem pi = r.getJianLingPack(idx);
				// Result 1 closes, 3 equips, 7 destroys and 9 smelts.
				int res = m_jianlingItems.pressInfoBgJLPack();
				if (res == 1) {
					state = 20;
				} else if (res == 3) {
					state = 20;
					ge.reqJianLingPackSuitOn(idx);
				} else if (res == 7) {
					if (pi != null) {
						// Quality 3 and up asks tip 11 first, naming the quality from pin[qcVal -
						// 3]; lower qualities are destroyed at once.
						if (pi.qcVal >= 3) {
							String[] pin = { "\u7d2b\u8272", "\u6a59\u8272",
									"\u7ea2\u8272", };
							setTip(11, "\u662f\u5426\u8981\u9500\u6bc1\u8be5"
									+ pin[pi.qcVal - 3]
									+ "\u54c1\u8d28\u5251\u7075\uff1f", false);

						} else {
							state = 20;
							ge.reqJianLingPackDestroy(idx);
						}
					}
				} else if (res == 9) {
					// Smelting needs qcVal - 2 of item 2950, so quality 4 needs 2. Tip 18 appears
					// only for quality 3 and up, so lower qualities get no prompt and nothing is
					// sent.
					int need = pi.qcVal - 2;
					if (r.findPackNum(2950) >= need) {
						if (pi != null && pi.qcVal >= 3) {
							String[] pin = { "\u7d2b\u8272", "\u6a59\u8272",
									"\u7ea2\u8272", };
							setTip(18, "\u662f\u5426\u4f7f\u7528"
									+ need
									+ "\u4e2a\u5251\u610f\u77f3\u7194\u70bc\u8be5"
									+ pin[pi.qcVal - 3]
									+ "\u54c1\u8d28\u5251\u7075\uff1f", false);
						
						}
					} else {
						ge.addScrollTip("\u5251\u610f\u77f3\u6570\u91cf\u4e0d\u8db3" + need + "\u4e2a!");
					}
				}

			} else if (state == 17) {
				return handleDefaultInfo();
			}
		}
		return false;
	}

	private boolean handleNormalPack() {
		// A touch on the grid takes focus back from the equipment panel and clears the panel
		// selection.
		if (!ItemsGridNew.getIns().isFocused()) {
			if (ItemsGridNew.getIns().isTouched()) {
				ItemsGridNew.getIns().setFocused(true);
				cursel = -1;
			}
		}

		// OK or key 5 on an item builds its menu, requests missing details and description, lays
		// out the info box and scrollbar, and moves to state 16. The popup that makeItemMenu opens
		// is replaced by the info box within the same call.
		KeyResult kr = ItemsGridNew.getIns().keyPressed();
		int index;
		if (kr.key == 5 || kr.key == 2) {
			index = ItemsGridNew.getIns().getSelect();
			PItem pi = GameEngine.getChar().getPack(index);
			makeItemMenu();
			// An empty slot ends here with the state unchanged.
			if (pi == null || pi.m_item == null)
				return false;
			if (!pi.isQuery())
				ge.reqInfoPack(index);
			if (pi.m_item.m_desc == null)
				ge.reqItemDesc(pi.m_id);
			double fh = Tools.getCurFontSizeRate(m_itemInfoCtTxtSize) * Tools.fh();
			// Lines that fit under the title: with a size rate of 1.0 and fh 20, (362 - 62 - 10) /
			// 23 = 12.
			m_capacity = (infoRectH - infoTitleH - 10) / (int) (3.0 + fh);
			// Wrap width scaled to the body text size: (240 - 28) * 22 / 20 = 233.
			Backpack.makeItemCT(pi, false, (infoRectW - 28) * 22 / m_itemInfoCtTxtSize);
			// The box starts index % 6 columns of itemsGapX plus 104 px right of centre, at a
			// fixed height.
			infoBgSx = index % 6 * ItemsGridNew.itemsGapX + 104
					+ MainCanvas.CENTER_X;
			infoBgSy = MainCanvas.CENTER_Y + 60;

			// The scrollbar runs down the box's right edge below the title, 300 px tall, and
			// becomes the canvas's target scrollbar.
			ScrollBar.getIns().init(infoBgSx + infoRectW,
					infoBgSy + infoTitleH, infoRectH - infoTitleH,
					10, m_capacity);
			ScrollBar.getIns().setStartX(infoBgSx + infoRectW);
			ScrollBar.getIns().setCoverx(infoRectW);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
			m_showfrom = 0;
			state = 16;
		} else if (kr.key == 1) {
			// Cancel also ends the tutorial.
			guideItems = null;
			return true;
		} else if (ge.press(262144)) {
			return true;
		}
		
		// Equipment slots are hit-tested every frame, even after a grid key has been handled.
		handleTouchEquip();

		if (ItemsGridNew.getIns().isTouched()) {
			// A touch on the grid reads the keys a second time so that the touched cell becomes
			// the selection.
			ItemsGridNew.getIns().setFocused(true);
			ItemsGridNew.getIns().keyPressed();
		}
		return false;
	}
	
	private void handleTouchEquip(){
		// Opens the info box for a touched hero slot and takes focus away from the grid. Slot 8
		// opens the jianling view only when one is equipped. Other slots open the equipment box
		// with the single menu code 3, at a fixed position right of centre. An empty slot still
		// sets cursel and unfocuses the grid without opening anything.
		int cur = LeftEquipTouched();
		boolean gonext = false;
		if (cur != -1) {
			ItemsGridNew.getIns().setFocused(false);
			cursel = cur;
			gonext = true;
		} 
		
		if (gonext) {
			
			Role r = GameEngine.getChar();
			if (cursel == 8) { // The jianling box: show the equipped jianling's info.
				if (r.getJianLing() != null) {
					infoBgSx = MainCanvas.CENTER_X+ 238;
					infoBgSy = MainCanvas.CENTER_Y - 40;
					m_showfrom = 0;
					state = 17;
				}
			} else {
				PItem pi = r.getEquip(getLoc(cursel));
				if (pi != null) { // If click on the equipped item, display the info and
							// operation menu.
					m_nitem = 0;
					addMenu(3);
					// Same line-capacity formula as the pack info box.
					double fh = Tools.getCurFontSizeRate(m_itemInfoCtTxtSize) * Tools.fh();
					m_capacity = (infoRectH - infoTitleH - 10)
							/ (int) (3.0 + fh);
					Backpack.makeItemCT(pi, true, (infoRectW - 28) * 22
							/ m_itemInfoCtTxtSize);
					infoBgSx = MainCanvas.CENTER_X+ 238;
					infoBgSy = MainCanvas.CENTER_Y + 60;

					ScrollBar.getIns().init(infoBgSx + infoRectW,
							infoBgSy + infoTitleH, infoRectH - infoTitleH,
							10, m_capacity);
					ScrollBar.getIns().setStartX(infoBgSx + infoRectW);
					ScrollBar.getIns().setCoverx(infoRectW);
					MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
					m_showfrom = 0;
					state = 17;
				}
			}
		}
	}

	public boolean handleDefaultInfo() {
		// Input for info states 16 and 17 on any tab. For items, the scrollbar moves m_showfrom
		// when there are more lines than fit, a touch on a menu button runs doMenu for that row,
		// and a touch outside the box and its menu column returns to the current tab's list. For
		// the jianling slot, pressEqpedJLInfoBg handles the panel, and its results close or
		// unequip. Returns false on every path.
		if (cursel != 8) {
			if (m_total > m_capacity) {
				// Scroll results 3, 4 and 11 all set the first line and end this frame's input.
				KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
				if (kr.key == 3) {
					m_showfrom = kr.value;
					return false;
				} else if (kr.key == 4) {
					m_showfrom = kr.value;
					return false;
				} else if (kr.key == 11) {
					m_showfrom = kr.value;
					return false;
				}
			}
			for (int i = 0; i < m_nitem; i++) {
				// Button i sits at menuSy + 46 * i, the same rows drawItemInfo draws.
				if (ge.SetPointKeyPos(menuSx, menuSy + menuGap * i, menuW,
						menuH, false)) {
					doMenu(i);
				}
			}
			// A touch outside the info box closes it.
			if (ge.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
					MainCanvas.SCREEN_HEIGHT, true)) {
				if (!ge.SetPointKeyPos(infoBgSx, infoBgSy, infoRectW + menuW,
						infoRectH, true)) {
				 if(m_subTab == 0){
					 	state = 0;
					 	
				 } else if (m_subTab == 1) {
							state = 20;
				 }else{
					 state = 23;
				 }
				}
			}
			return false;

		} else { // Select on equipped jianling box.
			// The offsets 12 and 21 match where drawItemInfo draws the jianling panel, so the hit
			// boxes line up with what is drawn.
			int res = pressEqpedJLInfoBg(infoBgSx+12, infoBgSy+21);
			if (res == 1) {
				if (m_subTab == 0) {
					state = 0;
				} else if (m_subTab == 1) {
					state = 20;
				}else{
					state = 23;
				}
			} else if (res == 3) { // Click the release button.
				ge.reqJianLingSuitOff();
				if (m_subTab == 0) {
					state = 0;
				} else if (m_subTab == 1) {
					state = 20;
				}else{
					state = 23;
				}
			}
			return false;
		}
	}

	private boolean handlePetGrowUp() {
		// Pet board input. OK checks, in order, that the pet may be reset, that item 631 is in the
		// pack, that the pet is unlocked and that it wears no armour. A pet above level 1 needs
		// tip 3 to confirm, while a level-1 pet is sent at once. Cancel goes back to the list, and
		// the 50x50 shop button leaves for the shop with return type 10 and the pet's list index.
		KeyResult kr = nbPetInfo.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(nbPetList.getFocus());
			if (ge.isLimitedPet(pet.m_id) || ge.canNotUseGuiyuan(pet.m_id)) {
				ge.addScrollTip("\u8be5\u5ba0\u7269\u65e0\u6cd5\u5f52\u5143\uff01");
				return false;
			}
			int gyl = r.findPack(631);
			if (gyl == -1) {
				setTip("\u6ca1\u6709\u5f52\u5143\u9732!");
				return false;
			}
			if (pet.m_locked) {
				setTip("\u8bf7\u89e3\u9501\u540e\u518d\u8fdb\u884c\u6b64\u64cd\u4f5c!");
				return false;
			}
			if (pet.m_equipid > 0) {
				setTip("\u8bf7\u5378\u4e0b\u5ba0\u7269\u94e0\u7532\u540e\u518d\u4f7f\u7528\u5f52\u5143\u9732!");
				return false;
			}
			if (pet.m_level > 1) {
				setTip(3, "\u5f52\u539f\u540e\u5ba0\u7269\u7b49\u7ea7\u5c06\u56de\u52301\u7ea7\uff0c\u5e76\u9057\u5fd8\u6240\u6709\u5929\u751f\u6280\u80fd", true);
				return false;
			}
			Tools.print("backpack state_pet_growup --- ");
			ge.reqPet(6, nbPetList.getFocus(), gyl);
		} else if (kr.key == 1) {
			state = 5;
		}
		if (ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, 50,
				50, false)) {
			ge.reqEnterEShop();
			ge.setEShop_Tab(3);
			ge.setBack2PetIdx(nbPetList.getFocus());
			ge.setBack2Eqd_Type(10);
			ge.setWait("\u8fdb\u5165\u5546\u57ce\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		}
		return false;
	}

	public int getCursel() {
		// Returns m_sind, the picked pack index or -1 after cancel, not the cursel field.
		return m_sind;
	}

	public int getCurNum() {
		// Count that goes with m_sind, or with a pending drop.
		return m_snum;
	}

	private void drawPack(Graphics g) {
		ItemsGridNew.getIns().draw(g);
	}
	
	   
	public int LeftEquipTouched(){
		// Maps a touch on the hero panel to a slot number, or -1. The 48x48 cells start at
		// (m_heroBgStartX + 12, m_heroBgStartY + 11): three at x 0, 68 and 136 give slots 0-2; two
		// at x 0 and 136 on y 61 give 3 and 4; the same pair on y 122 gives 5 and 6; three on y
		// 183 give 7-9. Slot 8, bottom middle, is the jianling. The local cursel hides the field
		// and is only returned.
		int cursel = -1;
		
		int dx = m_heroBgStartX+12;
		int dy = m_heroBgStartY+11;
		int gapH = 13;
		int itemW = 48;
		for (int i = 0 ; i < 3; i++) {
			if (ge.SetPointKeyPos(dx+i*68, dy, itemW, itemW, false)){
				cursel = i;				
			}
		}
		
		for ( int i = 0 ; i < 2; i++){
			if (ge.SetPointKeyPos(dx+i*136, dy+gapH+itemW, itemW, itemW, false)) {
				int sel = i+3;
				cursel = sel;			
			}
		}
		
		for (int i = 0; i < 2; i++) {
			if (ge.SetPointKeyPos(dx+i*136, dy+122, itemW, itemW, false)) {
				int sel = i+5;
				cursel = sel;
			}
		}
		
		for ( int i = 0 ; i < 3; i++){
			if (ge.SetPointKeyPos(dx+i*68, dy+183, itemW, itemW, false)){
				cursel = i+7;             
			}
		}
	
		return cursel;                         
	}

	private void touchIcons() {
		// Icons 0 and 1 send reqEasyRecover with their index. Icon 2 sorts the current tab's pack,
		// and on the jianling tab also flags effects for reloading.
		for (int i = 0; i < 3; i++) {
			if (ge.SetPointKeyPos(m_iconStatX + 98 * i, m_iconStatY, 40, 43, false)) {
				if (i != 2) {
					ge.reqEasyRecover(i);
				}
				else if (m_subTab == 0) {
					ge.reqSortPack(0x01);
				}else if (m_subTab == 1){
					ge.reqJianLingPackSort();
					ge.m_needLoadJlEff = true;
				}else{
					ge.reqJianYiPackSort();
				}
			}
		}
	}
	

	public void getPetbookResult(ReadStream rs) {
		// Decodes a study result in stream order: a success byte, then on success the learned and
		// forgotten skill ids as ints. The left panel is built from those two names. The right
		// panel lists the battle pet's skills whose type is not 0, with the learned one
		// highlighted. The board then opens in state 10, filled by drawNoticeContenct. On failure
		// a fixed two-line message opens instead. With no battle pet the method returns before
		// opening anything or changing state.
		boolean isSuc = rs.decodeByte() != 0 ? true : false;
		if (isSuc) {
			m_learnskill = rs.decodeInt();
			m_forgetskill = rs.decodeInt();
			StringBuffer sb = new StringBuffer();
			SkillDef sdef = ge.findSkill(m_learnskill);
			String s = "\u4e60\u5f97\u4e86:"
					+ (sdef == null ? "" : sdef.name);
			Tools.appendAttr(sb, s,2);
			sdef = ge.findSkill(m_forgetskill);
			s = "\u9057\u5fd8\u4e86:"
					+ (sdef == null ? "" : sdef.name);
			Tools.appendAttr(sb, s,1);
			m_oldStudy = new ComplexText();
			m_oldStudy.MakeText(sb.toString(), 210);
			StringBuffer sb1 = new StringBuffer();
			Role r  = GameEngine.getChar();
			Pet pet = r.getPet(r.getBattlePet());
			if (pet == null)return;
			for (int i = 0; i < pet.getSkillNum(); i++) {
				int id=pet.getSkill(i);
				if(PetShow.getSkillType(id)==0)
					continue;
				SkillDef sd=ge.findSkill(id);
				String s1 = sd.name+"   "+"LV"+pet.getSkillLv(i);
				int color = id==m_learnskill?2:0;
				Tools.appendAttr(sb1, s1,color);
			}
			m_newStudy = new ComplexText();
			m_newStudy.MakeText(sb1.toString(), 210);
			NoticeBoard.getIns().init("\u5b66\u4e60\u7ed3\u679c", null, null, null, this, true);
		} else {
			m_learnskill = 0;
			m_forgetskill = 0;
			StringBuffer sb = new StringBuffer();
			sb.append("\u5b66\u4e60\u5931\u8d25\uff01").append('|');
			sb.append("\u4f60\u5df2\u7ecf\u5b66\u4f1a\u4e86\u8be5\u6280\u80fd\uff01");
			NoticeBoard.getIns().init(sb.toString());
		}
		state = 10;
	}

	public int getLoc(int cursel) {
		// Maps a panel slot to an equipment location: 0→4, 1→0, 2→5, 3→2, 4→1, 5→7, 6→8, 7→6, 9→3.
		// Slot 8, -1 and any other value give 0.
		int loc = 0;
		if (cursel == 0) {
			loc = 4;
		} else if (cursel == 1) {
			loc = 0;
		} else if (cursel == 2) {
			loc = 5;
		} else if (cursel == 3) {
			loc = 2;
		} else if (cursel == 4) {
			loc = 1;
		} else if (cursel == 5) {
			loc = 7;
		} else if (cursel == 6) {
			loc = 8;
		} else if (cursel == 7) {
			loc = 6;
		} else if (cursel == 9) {
			loc = 3;
		}
		return loc;
	}

	private void drawTip(Graphics g) {
		NoticeBoard.getIns().draw(g);
		if (m_tiptype == 18) {
			g.setColor(0xff0000);
			g.drawSizedString("(熔炼后剑灵消失，请谨慎操作！)", 18, NoticeBoard.getIns().startX + 10,
					NoticeBoard.getIns().startY + 90, 0);
		} else if (m_tiptype == 19) {
			g.setColor(0xff0000);
			g.drawSizedString("(分解后该物品将消失，请谨慎操作！)", 18, NoticeBoard.getIns().startX + 10,
					NoticeBoard.getIns().startY + 90, 0);
		}
	}

	public void setTip(String tip) {
		// Plain message: with type 0, OK just closes it.
		m_showtip = true;
		m_tiptype = 0;

		NoticeBoard.getIns().init(tip);
	}

	private void setTip(int t, String tip, boolean def) {
		// Confirmation tip; the type decides what handleTip does on OK.
		m_showtip = true;
		m_tiptype = t;

		NoticeBoard.getIns().init(tip);
	}

	public void getPetSetting(ReadStream rs) {
		// opt 1 shows a fixed success message; any other value reads the message from the stream.
		byte opt = rs.decodeByte();

		String m_tip;
		if (opt == 1) {
			m_tip = "镶嵌成功！属性值已附加！";
		} else
			m_tip = rs.decodeString();

		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}

	public void gotOutfitAck(ReadStream rs) {
		// Reads an op byte, skips one byte, then reads a result byte. Only op 1 with result 0 goes
		// on to read a message string and show it; other replies leave the rest of the stream
		// unread.
		int op = rs.decodeByte();
		rs.skip(1);
		int res = rs.decodeByte();
		if (op == 1) {
			if (res == 0) {
				String tip;
				tip = rs.decodeString();
				setTip(tip);
			}
		}
	}

	private void addMenu(int menu) {
		// Appends a code; callers reset m_nitem before building a list.
		m_menu[m_nitem++] = menu;
	}

	private void addLockMenu(boolean lock) {
		// A locked item is offered unlock (21), any other item lock (20).
		if (lock)
			addMenu(21);
		else
			addMenu(20);
	}

	private void makeBasicMenus(PItem pi) {
		// Use, move, lock or unlock, then drop.
		m_nitem = 0;
		addMenu(5);
		addMenu(15);
		addLockMenu(pi.m_locked);
		addMenu(2);
	}

	private void makeItemMenu() {
		// Builds the action list for the selected pack slot into m_menu by item type and id, opens
		// it as a popup beside the cell, and sets state 1. Slots past getCurPackMaxIdx get only
		// move, lock and drop. An empty open slot, or one without item data, returns before
		// anything changes.
		Role r = GameEngine.getChar();
		int idx = ItemsGridNew.getIns().getSelect();
		PItem pi = r.getPack(idx);
		if (idx >= r.getCurPackMaxIdx() && pi != null) {
			m_nitem = 0;
			addMenu(15);
			addLockMenu(pi.m_locked);
			addMenu(2);

		} else {
			if (pi == null || pi.m_item == null)
				return;
			// Types below 10 get equip, enforce, green, refine, move, bind, drop and lock.
			if (pi.m_item.m_type < 10) {
				m_nitem = 0;
				addMenu(1);
				addMenu(7);
				addMenu(9);
				addMenu(10);
				addMenu(15);
				addMenu(11);
				addMenu(2);
				addLockMenu(pi.m_locked);
			} else if (pi.m_item.m_type < 13) {
				m_nitem = 0;
				addMenu(1);
				addMenu(12);
				addMenu(13);
				addMenu(15);
				addMenu(11);
				addMenu(2);
				addLockMenu(pi.m_locked);
			} else if (pi.m_item.m_type == 13) {
				// Type 13 is split by id; bind is offered only for unbound items.
				if (pi.m_id == 631) {
					makeBasicMenus(pi);
				} else if (pi.m_id == 2285 || pi.m_id == 2286
						|| pi.m_id == 2287) {
					makeBasicMenus(pi);
				} else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641
						|| pi.m_id == 642 || pi.m_id == 2767) {
					m_nitem = 0;
					addMenu(22);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2871 || pi.m_id == 2872
						|| pi.m_id == 2873) {
					m_nitem = 0;
					addMenu(22);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2886 || pi.m_id == 2888) {
					m_nitem = 0;
					addMenu(22);
					addMenu(29);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2509) {
					m_nitem = 0;
					addMenu(15);
					addMenu(5);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
					// 2754 has no combine entry.
					m_nitem = 0;
					addMenu(5);
					if (pi.m_id != 2754)
						addMenu(22);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id >= 2681 && pi.m_id <= 2697) {
					m_nitem = 0;
					addMenu(15);
					addMenu(23);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2769) {
					// 2769 gets ride or rest, depending on whether the hero is riding, and no lock
					// or drop.
					m_nitem = 0;
					addMenu(15);
					if (!r.isHellhoundRider())
						addMenu(25);
					else
						addMenu(26);
				} else {
					m_nitem = 0;
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 14) {
				// Types 14 and 16 (except 750 and 780) add use all, pet use and drop all.
				m_nitem = 0;
				addMenu(5);
				addMenu(15);
				addMenu(17);
				addMenu(6);
				addLockMenu(pi.m_locked);
				addMenu(2);
				addMenu(18);
			} else if (pi.m_item.m_type == 16) {
				if (pi.m_id == 750 || pi.m_id == 780) {
					m_nitem = 0;
					addMenu(6);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addMenu(6);
					addLockMenu(pi.m_locked);
					addMenu(2);
					addMenu(18);
				}
			} else if (pi.m_item.m_type == 15 || pi.m_item.m_type == 17) {
				makeBasicMenus(pi);
			} else if (pi.m_item.m_type == 18) {
				if ((pi.m_id >= 2321 && pi.m_id <= 2322)
						|| (pi.m_id >= 2477 && pi.m_id <= 2479)) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 19) {
				if (pi.m_id == 1815) {
					m_nitem = 0;
					addMenu(5);
					addMenu(14);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 1817 || pi.m_id == 2840) {
					m_nitem = 0;
					addMenu(24);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id >= 1827 && pi.m_id <= 1831) {
					m_nitem = 0;
					addMenu(16);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if ((pi.m_id >= 2282 && pi.m_id <= 2284)
						|| (pi.m_id >= 2881 && pi.m_id <= 2884)) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2741 || pi.m_id == 2546
						|| pi.m_id == 2545) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2773 || pi.m_id == 2774) {
					m_nitem = 0;
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2816 || pi.m_id == 2817) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(23);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 20) {
				if (pi.m_id == 2267) {
					m_nitem = 0;
					addMenu(22);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 21) {
				m_nitem = 0;
				addMenu(15);
				addLockMenu(pi.m_locked);
				addMenu(2);
			} else if (pi.m_item.m_type == 22) {
				if (pi.m_id == 2878 || pi.m_id == 2879) {
					m_nitem = 0;
					addMenu(6);
					addMenu(11);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(6);
					addMenu(7);
					addMenu(10);
					addMenu(12);
					addMenu(11);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 31) {
				makeBasicMenus(pi);
			} else if (pi.m_item.m_type == 33) {
				// Type 33 bottles get use, fill, split, move and lock, and all except 2826 and
				// 2836 also get upgrade. Neither list has a drop entry.
				if (pi.m_id == 2826 || pi.m_id == 2836) {
					m_nitem = 0;
					addMenu(5);
					addMenu(27);
					addMenu(23);
					addMenu(15);
					addLockMenu(pi.m_locked);
				} else {
					m_nitem = 0;
					addMenu(5);
					addMenu(27);
					addMenu(28);
					addMenu(23);
					addMenu(15);
					addLockMenu(pi.m_locked);
				}
			} else {
				m_nitem = 0;
				addMenu(15);
				addLockMenu(pi.m_locked);
				addMenu(2);
			}

			// During the pack-full tutorial, 1804 and 1822 get a shorter list; selecting any other
			// item moves the tutorial to step 3.
			if (ge.m_guidePackFull) {
				if (pi.m_id == 1804 || pi.m_id == 1822) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addLockMenu(pi.m_locked);
				} else {
					ge.m_guidePackFullStep = 3;
				}
			}
		}

		// Labels come from MenuItemName by code.
		String[] strs = new String[m_nitem];
		for (int i = 0; i < m_nitem; i++)
			strs[i] = MenuItemName[m_menu[i]];

		// popup anchored at the selected grid cell (6 cells per row)
		int idx0 = idx % ItemsGrid.ITEMS_PER_PAGE;
		// For example, page position 14 gives column 2 and row 2; each coordinate then adds 30 and
		// the centre offset.
		int sx = (ItemsGridNew.itemStartX + idx0 % 6
				* ItemsGridNew.itemsGapX) + 30 + MainCanvas.CENTER_X;
		int sy = (ItemsGridNew.itemStartY + idx0 / 6
				* ItemsGridNew.itemsGapY) + 30 + MainCanvas.CENTER_Y;

		PopupList.getIns().init(sx, sy, strs, 2);
		// Guided items focus row 1 and the pack-full tutorial the second-to-last row, matching the
		// arrows in drawPackItems.
		if (isInGuide(pi)) {
			PopupList.getIns().setFocus(1);
		} else if (ge.m_guidePackFull) {
			PopupList.getIns().setFocus(PopupList.getIns().getLineNum() - 2);
		}
		state = 1;
	}

	public static String drawItemName(PItem pi, Graphics g, int x, int y) {
		// Draws pi's display name top-left at (x, y) and returns null. setClassColor both sets the
		// colour and returns a prefix. Types below 10 and type 22 put +level first when m_ulevel
		// is positive. 615 is coloured by whether its first attribute is a weapon attribute, and
		// gets a tag when it has none. 2751-2754 have fixed colours, and 2773 and 2774 get state
		// tags.
		g.setColor(0);

		String s;
		if (pi.m_item.m_type < 10
				|| pi.m_item.m_type == 22) {
			s = pi.setClassColor(g);
			if (pi.m_ulevel > 0)
				s = "+" + (int) pi.m_ulevel + s + pi.m_item.m_name;
			else
				s = s + pi.m_item.m_name;
			if (pi.isBangding())
				s += "(绑)";
		} else if (pi.m_item.m_type < 13) {
			s = pi.setClassColor(g);
			s += pi.m_item.m_name;
			if (pi.isBangding())
				s += "(绑)";
		} else if (pi.m_item.m_type == 13) {

			if (pi.m_id == 615) {
				if (pi.m_nattr > 0) {
					s = pi.m_item.m_name;
					if (Const.isWeaponAttr(pi.m_attr[0].type))
						g.setColor(0xFF0000);
					else
						g.setColor(0x613E02);
					if (pi.isBangding())
						s += "(绑)";
				} else
					s = pi.m_item.m_name + "(未鉴定)";
			} else if (pi.m_id == 2751
					|| pi.m_id == 2752
					|| pi.m_id == 2753
					|| pi.m_id == 2754) {
				s = pi.m_item.m_name;
				if (pi.isBangding())
					s += "(绑)";
				if (pi.m_id == 2751) {
					g.setColor(0x2F82F3);
				} else if (pi.m_id == 2752) {
					g.setColor(0x00C012);
				} else if (pi.m_id == 2753) {
					g.setColor(0xFF0000);
				} else if (pi.m_id == 2754) {
					g.setColor(0x9400D3);
				}
			} else {
				s = pi.m_item.m_name;
				if (pi.isBangding())
					s += "(绑)";
			}

		} else if (pi.m_item.m_type == 19) {
			s = pi.m_item.m_name;
			if (pi.m_id == 2773) {
				s += "[未激活]";
			} else if (pi.m_id == 2774) {
				s += "[已激活]";
			}
			if (pi.isBangding())
				s += "(绑)";
		} else {
			s = pi.m_item.m_name;
			if (pi.isBangding())
				s += "(绑)";
		}

		// Shenqi takes precedence over xianqi, and both apply only to types below 13.
		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				s += "(神)";
			} else if (pi.m_isXianqi) {
				s += "(仙)";
			}
		}
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		return null;
	}

    public static void drawItemName4Info(PItem pi, Graphics g, int x, int y, int dw, int size) {
        // Info box variant with a text size and a width limit. A name wider than dw, measured as
        // getW times the size rate, is drawn with DrawRunTextSized, and otherwise drawn plainly.
        // Only type 22 gets the class colour and +level; types other than 22, 13 and 19, including
        // those below 13, fall to the plain branch.
        String itemName;
        int col;
        g.setColor(0);
        if (pi.m_item.m_type == 22) {
            itemName = pi.setClassColor(g);
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf('+') + ((int) pi.m_ulevel) + itemName + pi.m_item.m_name;
            } else {
                itemName = String.valueOf(itemName) + pi.m_item.m_name;
            }
            if (pi.isBangding()) {
                itemName = String.valueOf(itemName) + "(绑)";
            }
        } else if (pi.m_item.m_type == 13) {
            if (pi.m_id == 615) {
                if (pi.m_nattr > 0) {
                    itemName = pi.m_item.m_name;
                    if (Const.isWeaponAttr(pi.m_attr[0].type)) {
                        // 16711680 and 6372866 are 0xFF0000 and 0x613E02, the colours drawItemName
                        // uses.
                        col = 16711680;
                    } else {
                        col = 6372866;
                    }
                    g.setColor(col);
                    if (pi.isBangding()) {
                        itemName = String.valueOf(itemName) + "(绑)";
                    }
                } else {
                    itemName = String.valueOf(pi.m_item.m_name) + "(未鉴定)";
                }
            } else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
                itemName = pi.m_item.m_name;
                if (pi.isBangding()) {
                    itemName = String.valueOf(itemName) + "(绑)";
                }
                if (pi.m_id == 2751) {
                    // 3113715, 49170, 16711680 and 9699539 are 0x2F82F3, 0x00C012, 0xFF0000 and
                    // 0x9400D3, the same colours as drawItemName.
                    g.setColor(3113715);
                } else if (pi.m_id == 2752) {
                    g.setColor(49170);
                } else if (pi.m_id == 2753) {
                    g.setColor(16711680);
                } else if (pi.m_id == 2754) {
                    g.setColor(9699539);
                }
            } else {
                itemName = pi.m_item.m_name;
                if (pi.isBangding()) {
                    itemName = String.valueOf(itemName) + "(绑)";
                }
            }
        } else if (pi.m_item.m_type == 19) {
            itemName = pi.m_item.m_name;
            if (pi.m_id == 2773) {
                itemName = String.valueOf(itemName) + "[未激活]";
            } else if (pi.m_id == 2774) {
                itemName = String.valueOf(itemName) + "[已激活]";
            }
            if (pi.isBangding()) {
                itemName = String.valueOf(itemName) + "(绑)";
            }
        } else {
            itemName = pi.m_item.m_name;
            if (pi.isBangding()) {
                itemName = String.valueOf(itemName) + "(绑)";
            }
        }
        if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                itemName = String.valueOf(itemName) + "(神)";
            } else if (pi.m_isXianqi) {
                itemName = String.valueOf(itemName) + "(仙)";
            }
        }
        if (((int) (Tools.getW(itemName) * Tools.getCurFontSizeRate(size))) > dw) {
            Tools.DrawRunTextSized(g, itemName, size, x, y, dw, 3, g.getColor());
        } else {
            g.drawSizedString(itemName, size, x, y, 20);
        }
    }

    public static String drawTdEquipName(PItem pi, Graphics g, int x, int y) {
        // Builds a grade tag from getEquipTianPinVal: above 500 gives the first tag, above 300 the
        // second, and 100 or more the third. So 400 gets the second, 100 the third and 99 none.
        // Types below 10 add +level after the tag and before the class prefix. Drawn at size 20;
        // returns null.
        g.setColor(0);
        String itemName = "";
        int tpVal = GameEngine.getEquipTianPinVal(pi);
        if (tpVal > 500) {
            itemName = String.valueOf(itemName) + "[天]";
        } else if (tpVal > 300) {
            itemName = String.valueOf(itemName) + "[地]";
        } else if (tpVal >= 100) {
            itemName = String.valueOf(itemName) + "[人]";
        }
        if (pi.m_item.m_type < 10) {
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf(itemName) + '+' + ((int) pi.m_ulevel);
            }
            itemName = String.valueOf(itemName) + pi.setClassColor(g);
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else if (pi.m_item.m_type < 13) {
            itemName = String.valueOf(itemName) + pi.setClassColor(g);
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else {
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        }
        if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                itemName = String.valueOf(itemName) + "(神)";
            } else if (pi.m_isXianqi) {
                itemName = String.valueOf(itemName) + "(仙)";
            }
        }
        g.drawSizedString(itemName, 20, x, y, 20);
        return null;
    }

    public static void drawEquipName4Info(PItem pi, Graphics g, int x, int y, int dw, boolean inAlpha) {
        // Info box form of drawTdEquipName. inAlpha picks setClassColorAlpha, and the width
        // fallback is the same as in drawItemName4Info. For type 22 the +level goes in front of
        // the whole string, so a grade tag ends up after it, as in +3 followed by the tag. Here
        // the bind tag comes after the shenqi tag.
        int size = 20;
        g.setColor(0);
        String itemName = "";
        int tpVal = GameEngine.getEquipTianPinVal(pi);
        if (tpVal > 500) {
            itemName = String.valueOf(itemName) + "[天]";
        } else if (tpVal > 300) {
            itemName = String.valueOf(itemName) + "[地]";
        } else if (tpVal >= 100) {
            itemName = String.valueOf(itemName) + "[人]";
        }
        if (pi.m_item.m_type < 10) {
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf(itemName) + '+' + ((int) pi.m_ulevel);
            }
            if (inAlpha) {
                itemName = String.valueOf(itemName) + pi.setClassColorAlpha(g);
            } else {
                itemName = String.valueOf(itemName) + pi.setClassColor(g);
            }
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else if (pi.m_item.m_type < 13) {
            if (inAlpha) {
                itemName = String.valueOf(itemName) + pi.setClassColorAlpha(g);
            } else {
                itemName = String.valueOf(itemName) + pi.setClassColor(g);
            }
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        } else if (pi.m_item.m_type == 22) {
            if (inAlpha) {
                itemName = String.valueOf(itemName) + pi.setClassColorAlpha(g);
            } else {
                itemName = String.valueOf(itemName) + pi.setClassColor(g);
            }
            if (pi.m_ulevel > 0) {
                itemName = String.valueOf('+') + ((int) pi.m_ulevel) + itemName + pi.m_item.m_name;
            } else {
                itemName = String.valueOf(itemName) + pi.m_item.m_name;
            }
        } else {
            itemName = String.valueOf(itemName) + pi.m_item.m_name;
        }
        if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                itemName = String.valueOf(itemName) + "(神)";
            } else if (pi.m_isXianqi) {
                itemName = String.valueOf(itemName) + "(仙)";
            }
        }
        if (pi.isBangding()) {
            itemName = String.valueOf(itemName) + "(绑)";
        }
        if (((int) (Tools.getW(itemName) * Tools.getCurFontSizeRate(size))) > dw) {
            Tools.DrawRunTextSized(g, itemName, size, x, y, dw, 3, g.getColor());
        } else {
            g.drawSizedString(itemName, size, x, y, 20);
        }
    }

    public static String drawItemNameWithoutInfo(PItem pi, Graphics g, int x, int y, int size, boolean center) {
        // Draws a short name without tags and returns null. For 633-635 and 615 with attributes,
        // the name becomes the first attribute's name and value, with AddAttrName indexed from
        // type 1; 2772 is prefixed with its level. center uses anchor 3 (HCENTER|VCENTER),
        // otherwise anchor 20 (TOP|LEFT).
        String itemName;
        g.setColor(0);
        itemName = pi.m_item.m_name;
        if (pi.m_item.m_type >= 10 && pi.m_item.m_type != 22) {
            if (pi.m_item.m_type == 13) {
                itemName = pi.setClassColor(g);
                if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635 || pi.m_id == 615) {
                    if (pi.m_nattr > 0) {
                        itemName = String.valueOf(Const.AddAttrName[pi.m_attr[0].type - 1]) + "+" + pi.m_attr[0].value;
                        if (Const.isGreen(pi.m_attr[0].type)) {
                            g.setColor(49170);
                        } else {
                            g.setColor(600819);
                        }
                    }
                } else if (pi.m_id == 2771) {
                    g.setColor(9699539);
                    itemName = pi.m_item.m_name;
                } else if (pi.m_id == 2772) {
                    g.setColor(9699539);
                    itemName = String.valueOf(pi.m_level) + "级" + pi.m_item.m_name;
                } else {
                    itemName = pi.m_item.m_name;
                }
            } else if (pi.m_item.m_type < 13) {
                pi.setClassColor(g);
                itemName = pi.m_item.m_name;
            } else if (pi.m_item.m_type == 19) {
                if (pi.m_id == 2774) {
                    itemName = pi.m_item.m_name;
                }
            } else {
                itemName = pi.m_item.m_name;
            }
        } else {
            pi.setClassColor(g);
            itemName = pi.m_item.m_name;
        }
        if (center) {
            g.drawSizedString(itemName, size, x, y, 3);
        } else {
            g.drawSizedString(itemName, size, x, y, 20);
        }
        return null;
    }

    @Override
    public int drawNoticeContenct(Graphics g, int startX, int startY) {
        // Content drawn inside the shared notice board, chosen by state. Only state 5 returns a
        // nonzero value, the height of its header.
        if (this.state == 5) {
            g.setColor(0);
            g.drawString("宠物名", startX + 20, startY, 20);
            g.drawString("等级", startX + 420, startY, 24);
            g.drawLine(startX, Tools.fh() + startY + 3, startX + 440, Tools.fh() + startY + 3);
            return Tools.fh() + 8;
        }
        if (this.state == 6) {
            Role r = GameEngine.getChar();
            if (r.getPetNum() != 0) {
                PetShow.drawPetGrowUpDeal(g, GameEngine.getChar().getPet(this.nbPetList.getFocus()), startX, startY);
            }
        } else if (this.state == 22) {
            // Stores the grid origin that handleNormal hit-tests; until this has run once, touches
            // use the old values.
            this.m_fullfilSx = startX + 18;
            this.m_fullfilSy = startY + 58;
            int itemsGapX = 58;
            int itemsGapY = 58;
            Role r2 = GameEngine.getChar();
            Image imgSel = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
            PItem pi = r2.getPack(ItemsGridNew.getIns().getSelect());
            if (pi != null) {
                // The capacity bar shows current plus pending duration against m_level * 10000.
                this.ge.drawHp(g, startX + 98, startY + 6, 300, pi.m_duration + this.m_fullfilTotalAdded, pi.m_level * 10000);
            }
            for (int slot = 0; slot < 24; slot++) {
                // Eight slots per row, 58 px apart; slot 13 is drawn at (m_fullfilSx + 290,
                // m_fullfilSy + 58).
                int dx = this.m_fullfilSx + ((slot % 8) * itemsGapX);
                int dy = this.m_fullfilSy + ((slot / 8) * itemsGapY);
                ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);
                PItem pi2 = r2.getPack(this.m_fullfilItems[slot]);
                if (pi2 != null) {
                    if (pi2.m_image == null) {
                        pi2.m_item = this.ge.getItem(pi2.getID());
                        if (pi2.m_item.isOK()) {
                            pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
                        }
                    }
                    if (pi2.m_image != null) {
                        ItemsGridNew.drawItemImg(g, pi2.m_image, dx + 13, dy + 13, 20);
                        if (pi2.m_num > 1) {
                            GameEngine.drawPItemNum(g, dx - 7, dy + 2, pi2.m_num);
                        }
                    }
                }
                // each bit of m_fullfilSelect marks the matching slot as selected
                if ((this.m_fullfilSelect & (1 << slot)) != 0) {
                    Tools.drawImage(g, imgSel, 144, 0, 48, 48, dx, dy);
                }
            }
        } else if (this.state == 10) {
            // Two 224-px panels side by side, 276 px apart. The learned and forgotten text goes in
            // the left panel and the pet's skill list in the right.
            int dx2 = startX + 4;
            int dy2 = startY + 10;
            int RectH = 224;
            int dw = 276;
            int titleSpace = 60;
            int arrowPosX = MainCanvas.CENTER_X + 368;
            int arrowPosY = MainCanvas.CENTER_Y + 220;
            int attrPosX = MainCanvas.CENTER_X + 168;
            int attrPosY = MainCanvas.CENTER_Y + 136;
            FabaoSys.drawAttrRectW(g, dx2, dy2, RectH);
            FabaoSys.drawAttrRectW(g, (dx2 + dw) - 1, dy2, RectH);
            g.setColor(0);
            int dx3 = dx2 + 11;
            int dy3 = dy2 + 6;
            g.drawSizedString("学习结果", 16, dx3 + titleSpace, dy3, 20);
            g.drawSizedString("当前技能", 16, dx3 + dw + titleSpace, dy3, 20);
            FabaoSys.drawArrow(g, arrowPosX, arrowPosY);
            if (this.m_oldStudy != null) {
                this.m_oldStudy.drawSmall(g, this.m_oldStudy, attrPosX, attrPosY);
            }
            if (this.m_newStudy != null) {
                this.m_newStudy.drawSmall(g, this.m_newStudy, attrPosX + dw, attrPosY);
            }
        }
        return 0;
    }

    @Override
    public int drawNoticeChoiceExtra(Graphics g, int index, int startX, int startY) {
        // State 5 draws the pet's level in the right column of each row and returns 30 for it.
        if (this.state == 5) {
            Pet pet = GameEngine.getChar().getPet(index);
            g.setColor(0);
            g.drawString(new StringBuilder().append(pet.m_level).toString(), startX + 400, startY, 20);
            return 30;
        }
        return 0;
    }

    @Override
    public void drawInputDesc(Graphics g, int dx, int dy) {
        // Preview under the count input. In state 15 it shows what a combine makes: 2751-2753 show
        // the next id, 2267 shows item 611 labelled level 1, 2886 and 2888 show themselves, and
        // any other item shows itself at m_level + 1. State 19 shows randomId as a possible
        // result, except for 2871-2873, which show nothing. Other states show the selected item.
        // Item data and icons are loaded on first use.
        PItem npi;
        Role r = GameEngine.getChar();
        PItem pi;
        if (this.state == 15) {
            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753) {
                npi = new PItem(pi.m_id + 1);
                if (npi.m_item == null) {
                    npi.m_item = ItemManager.getInstance().getItem(npi.getID());
                }
                if (npi.m_image == null) {
                    npi.m_image = ImageManager.getIns().getItemImage(npi.m_item.m_pic);
                }
                if (npi != null) {
                    if (npi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, npi.m_image, dx, dy, 20);
                    }
                    if (!(npi.m_item == null || npi.m_item.m_name == null)) {
                        g.drawString(npi.m_item.m_name, dx + 30, dy, 20);
                        return;
                    }
                    return;
                }
                return;
            } else if (pi.m_id == 2267) {
                npi = new PItem(611);
                if (npi.m_item == null) {
                    npi.m_item = ItemManager.getInstance().getItem(npi.getID());
                }
                if (npi.m_image == null) {
                    npi.m_image = ImageManager.getIns().getItemImage(npi.m_item.m_pic);
                }
                if (npi != null) {
                    if (npi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, npi.m_image, dx, dy, 20);
                    }
                    if (!(npi.m_item == null || npi.m_item.m_name == null)) {
                        g.drawString("1级" + npi.m_item.m_name, dx + 30, dy, 20);
                        return;
                    }
                    return;
                }
                return;
            } else if (pi.m_id == 2886 || pi.m_id == 2888) {
                if (pi.m_image == null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                if (pi.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx, dy, 20);
                }
                if (pi.m_item != null && pi.m_item.m_name != null) {
                    g.drawString(pi.m_item.m_name, dx + 30, dy, 20);
                    return;
                }
                return;
            } else if (pi != null) {
                if (pi.m_image == null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                if (pi.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx, dy, 20);
                }
                if (pi.m_item != null && pi.m_item.m_name != null) {
                    g.drawString(String.valueOf(pi.m_level + 1) + "级" + pi.m_item.m_name, dx + 30, dy, 20);
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (this.state == 19) {
            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (pi.m_id != 2871 && pi.m_id != 2872 && pi.m_id != 2873) {
                PItem rpi = new PItem(this.randomId);
                if (rpi.m_item == null) {
                    rpi.m_item = ItemManager.getInstance().getItem(rpi.getID());
                }
                if (rpi.m_image == null) {
                    rpi.m_image = ImageManager.getIns().getItemImage(rpi.m_item.m_pic);
                }
                if (rpi != null) {
                    if (rpi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, rpi.m_image, dx, dy, 20);
                    }
                    if (!(rpi.m_item == null || rpi.m_item.m_name == null)) {
                        g.drawString("可能获得 " + rpi.m_item.m_name, dx + 30, dy, 20);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else {
            PItem pi2 = r.getPack(ItemsGridNew.getIns().getSelect());
            if (pi2 != null) {
                if (pi2.m_image == null) {
                    if (pi2.m_item == null) {
                        pi2.m_item = ItemManager.getInstance().getItem(pi2.getID());
                    }
                    pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
                }
                if (pi2.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi2.m_image, dx, dy, 20);
                }
                if (pi2.m_item != null && pi2.m_item.m_name != null) {
                    g.drawString(pi2.m_item.m_name, dx + 30, dy, 20);
                    return;
                }
                return;
            }
            return;
        }
    }

	public void back2GrowUpInit(int petId) {
		// Rebuilds the pet list and the pet board for list index petId and reopens state 6, the
		// same screen OK in the pet list leads to.
		curpet = -1;

		nbPetList = new NoticeBoard();
		final int size = GameEngine.getChar().getPetNum();
		final String[] c = new String[size];
		for (int i = 0; i < size; i++) {
			final Pet p = GameEngine.getChar().getPet(i);
			c[i] = p.m_name;
		}
		nbPetList.init("宠物选择", c, null, this);
		nbPetList.setFocus(petId);

		nbPetInfo = new NoticeBoard();
		final Pet p = GameEngine.getChar().getPet(nbPetList.getFocus());
		nbPetInfo.init(p.m_name + (p.isBinding() ? "[绑]" : ""), null, new String[] {"归元", "返回" }, null, this, true);

		state = 6;
	}

	public void drawItemInfo(Graphics g, int sx, int sy) {
		// Draws the info box for state 16 (the selected pack item) or state 17 (the equipment at
		// cursel, or the jianling for slot 8). It also sets menuSx and menuSy, which
		// handleDefaultInfo hit-tests.
		final Role r = GameEngine.getChar();
		PItem pi = null;
		JianLingItem jl = null;
		if (state == 17) {
			// slot 8 holds the equipped jianling
			if(cursel != 8){
				pi = r.getEquip(getLoc(cursel));
			}else{
				jl = r.getJianLing();
			}
		} else {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());
		}
		menuSx = sx + infoRectW;
		menuSy = sy;
		if (state == 17) {
			// For equipment the single button moves down seven rows, to sy + 320.
			menuSy = sy - 2 + menuGap * 7;
		}
		if (state != 17 || cursel != 8) {
			for (int i = 0; i < m_nitem; i++) {
				Tools.drawImage(g, m_imgItemInfoMenu, menuSx, menuSy + menuGap * i);
				g.setColor(0x00FFFFFF);
				String s = MenuItemName[m_menu[i]];
				int i1 = menuSx + 18;
				int i2 = menuSy + 7;
				g.drawSizedString(s, 20, i1, menuGap * i + i2, 0);
			}

			MainCanvas.drawFilledBack(g, m_imgItemInfoTitle, sx, sy, infoRectW, infoTitleH, 10);
			MainCanvas.drawFilledBack(g, m_imgItemInfoBg, sx, sy + infoTitleH, infoRectW, infoRectH - infoTitleH, 10);

			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, sx + 4, sy + 7);

			if (pi != null) {
				int dx = sx + 12;
				int dy = sy + 21;
				if (pi.m_image == null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g,pi.m_image, dx + 4, dy - 2,  20);
				}
				// Types 13 and up, except 22, use drawItemName4Info; all others use
				// drawEquipName4Info.
				if (pi.m_item.m_type >= 13 && pi.m_item.m_type != 22) {
					drawItemName4Info(pi, g, sx + 58, dy - 2, infoRectW - 62, 20);
				} else {
					drawEquipName4Info(pi, g, sx + 58, dy - 2, infoRectW - 62, false);
				}

				// Equipped items are built with the range flag on, pack items with it off.
				boolean z = state != 16;
				// Integer division happens before the widening: (240 - 28) * 22 / 20 = 233.
				double fixedWidth =(infoRectW - 28) * 22 / m_itemInfoCtTxtSize;

				if (pi.ct == null) {
					makeItemCT(pi,z, (int) fixedWidth);
				}
				if (pi.m_item.needRemake) {
					makeItemCT(pi,z, (int) fixedWidth);
				}
				// Shows m_capacity lines starting at m_showfrom + 1 and keeps the scrollbar's
				// total in step with the text.
				if (pi.ct != null) {
					m_total = pi.ct.getLine();
					if (m_total != 0) {
						ScrollBar.getIns().setTotal(m_total);
					}
					pi.ct.drawSmallSized(g,pi.ct, dx, infoTitleH + dy -8, m_showfrom + 1, m_capacity, m_itemInfoCtTxtSize);
				}

			}
		} else {

			if(jl != null){
				int dx = sx + 12;
				int dy = sy + 21;
				drawEquipedJianLingInfo(g, jl, dx, dy);
			}
		}
	}

	private void drawEquipedJianLingInfo(Graphics g,JianLingItem pi, int dx, int dy) {
		// Draws the equipped jianling panel at (dx, dy), loading its images on first use and
		// forcing m_capacity to 6. Below the header come basic attributes, secondary attributes
		// with their own scrollbar, and the red attribute; at most one side panel follows at dx +
		// 292.
		if (m_imgInfoBg == null) {
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoBgB.png");
			imgBind = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/bind.png");
			imgInfoJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv.png");
			imgInfoName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name.png");
			imgGsTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsTitle.png");
			imgInfoAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoAttrTitle.png");
			imgAttrExt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrExt.png");
			m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit.png");
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		}
		m_capacity = 6;

		Tools.drawImage(g, m_imgInfoBg, dx, dy);

		if (pi != null) {
			if (pi.qcVal >= 4) {
				Tools.drawImage(g, imgAttrExt, 42, 12, 26, 26, dx + 234, dy + 30);
			}
			if (pi.canEnfore && m_eqpJlEffBg4Info == null
					&& ge.m_eqpJLEffAnim != null
					&& ge.m_eqpJLEffAnim[0] != null) {
				m_eqpJlEffBg4Info = new Animation();
				m_eqpJlEffBg4Info = ge.m_eqpJLEffAnim[0].clone3();
			}
			if (m_eqpJlEffBg4Info != null) {
				m_eqpJlEffBg4Info.DrawAni(g, dx + 42, dy + 64, 0);
			}
			if (pi.m_image == null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.pic);
			}
			ItemsGridNew.drawItemImg(g,pi.m_image, dx + 18 + 12, dy + 41 + 12, 20);
			if (!pi.canEnfore) {
				Tools.drawImage(g, imgBind, 19, 34, 29, 12, dx + 20, dy + 28 + 12);
			}
			Tools.drawImage(g, imgAttrExt, pi.itemLock? 0 : 17, 12, 16, 25, dx + 196 + 48, dy + 66);
		}

		// Sprite rows are chosen by quality: row qcVal - 1, 22 px tall each.
		Tools.drawImage(g, imgInfoJLLv, 0, (pi.qcVal - 1) * 22, 120, 22, dx + 17, dy + 13);
		JianLingItemsGrid.drawDigit(g, m_imgDigit, 10, 22, dx + 19 + 120, dy + 14, pi.jianlingLv, 0, pi.qcVal - 1);
		Tools.drawImage(g, imgInfoName, 0, (pi.qcVal - 1) * 22, 60, 22, dx + 84, dy + 34);
		JianLingItemsGrid.drawPlus(g, m_imgDigit, 10, 22, dx + 84 + 8 + 60, dy + 34, 0, pi.qcVal - 1);
		JianLingItemsGrid.drawDigit(g, m_imgDigit, 10, 22, dx + 84 + 8 + 60 + 12, dy + 34, pi.enforceLv, 0, pi.qcVal - 1);

		Tools.drawImage(g, imgGsTitle, 0, 0, 40, 14, dx + 84, dy + 55);
		JianLingItemsGrid.drawGsDigit(g, dx + 84 + 40, dy + 55 + 3, pi.gsVal, 0);

		Tools.drawImage(g, imgGsTitle, 0, 14, 69, 14, dx + 84, dy + 71);
		JianLingItemsGrid.drawGsDigit(g, dx + 84 + 69, dy + 71 + 3, pi.takeLv, 0);

		Tools.drawImage(g, imgBind, 0, pi.isBind? 0 : 17, 48, 17, dx+196, dy+70);

		int sx = 145 + dx;
		int sy = 96 + dy;
		g.setColor(0xF1EE09);
		g.drawSizedString(pi.bornName, 14, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

		Tools.drawImage(g, imgGsTitle, 0, 28, 36, 14, 12 + dx, 140 + dy);
		JianLingItemsGrid.drawGsDigit(g, 2 + 12 + dx + 36, 143 + dy, pi.gsVal1, 0);
		Tools.drawImage(g, imgGsTitle, 0, 42, 36, 14, 16 + 88 + dx, 140 + dy);
		JianLingItemsGrid.drawGsDigit(g, 2 + 16 + 88 + 36 + dx, 143 + dy, pi.gsVal2, 0);
		Tools.drawImage(g, imgGsTitle, 0, 56, 36, 14, 16 + 176 + dx, 140 + dy);
		JianLingItemsGrid.drawGsDigit(g, 2 + 16 + 176 + 36 + dx, 143 + dy, pi.gsVal3, 0);

		sx = dx + 92;
		sy = dy + 148 + 14;
		if(m_showExt){
			Tools.drawImage(g, imgAttrExt, 32, 0, 40, 12, sx, sy);
		}else{
			Tools.drawImage(g, imgAttrExt, 0, 0, 32, 12, sx, sy);
		}

		sx = dx + 24;
		sy += 16;
		
		g.setColor(Const.COLOR_BY_JIANLING_LVL[pi.qcVal - 1]);
		// m_showExt shows the two growth parts separately; otherwise their sum is shown. Attribute
		// names are indexed by basicAttr - 7.
		for (int j = 0; j < pi.basicAttrNum; j++) {
			if (m_showExt) {
				g.drawSizedString("[" + (int) pi.basicGrowUpL[j] + "% + " + (int) pi.basicGrowUpR[j] + "%]",
						attrTxtSize, sx, sy, 0);
			} else {
				g.drawSizedString("[" + (pi.basicGrowUpL[j] + pi.basicGrowUpR[j]) + "%]",
						attrTxtSize, sx, sy, 0);
			}
			g.drawSizedString(Const.JianLingBasicAttrName[pi.basicAttr[j] - 7], attrTxtSize, sx + 84, sy, 0);
			g.drawSizedString(" + " + pi.basicAttrVal[j], attrTxtSize, sx + 84 + 36, sy, 0);
			double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
			sy += (int)fixedGap;
		}

		sx = dx + 8;
		sy += 2;
		Tools.drawImage(g, imgInfoAttrTitle, 0, 44, 78, 22, sx, sy);

		sx = dx + 24;
		sy += 22;
		// The text and its scrollbar are built on the first draw, and the bar's geometry is set
		// once per build.
		if(m_attrCt == null){
			initJianLingAttrSbar(pi);
		}
		if (m_attrCt != null) {
			if (!sbarInited) {
				m_attrInfoSBar.init(sx + 290, sy, m_capacity * 20, pi.secAttrNum, m_capacity);
				sbarInited = true;
			}
			m_total = m_attrCt.getLine();
			if (m_total > 0) {
				m_attrInfoSBar.setTotal(m_total);
			}
			m_attrCt.drawSmallSized(g,m_attrCt, sx, sy, m_showfrom + 1, m_capacity, attrTxtSize);
		}

		sx = dx + 8;
		double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
		// The next title sits 6 lines down when there are more than 3 secondary attributes, and 3
		// lines down otherwise.
		sy += (pi.secAttrNum > 3? 6 : 3) * (int)fixedGap + 2;
		Tools.drawImage(g, imgInfoAttrTitle, 0, 66, 78, 22, sx, sy);
		
		if(pi.redAttr > 0){
			sx = dx + 24;
			sy += 22;
			g.setColor(0xFF0012);
			g.drawSizedString(Const.AddAttrName[pi.redAttr-1]+" + "+pi.redAttrVal, 16, sx + 2, sy, 0);
		}
		
		Tools.drawImage(g, m_imgBtn, 0, 60, 84, 30, dx + 104, dy + 470);
		
		// Only one side panel shows at a time: the story, or the jianyi list.
		if (m_showDesc) {
			if(m_imgDescBg == null){
				m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
			}
			if(m_descTitle == null){
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			}
			sx = dx + 292;
			sy = dy;
			Tools.drawImage(g, m_imgDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 0, 100, 20, sx + 41, sy +  4);int txtSizeBy = 14;
			fixedGap = Tools.fh() * Tools.getCurFontSizeRate(txtSizeBy);
			Tools.DrawTextWarpSizedFont(g, JianLingItemsGrid.jlStory, txtSizeBy, sx + 14, sy + 32, 160, 0xFFFFFF, (int)fixedGap);
		}else if(m_showJianyi){
			if(m_imgJyDescBg == null){
				m_imgJyDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyDescBg.png");
			}
			if(m_descTitle == null){
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			}
			sx = dx + 292;
			sy = dy;
			Tools.drawImage(g, m_imgJyDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 60, 100, 20, sx + 41, sy +  4);
			int ax = sx + 10;
			int ay = sy + 16;
			int txtSize = 10;
			int dh = 14;
			String str;
			int total;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 88, 78, 22, ax, ay + 8);
			// Quality 5 and up lists 9 rows per group, quality 4 lists 6, and lower qualities
			// none. Rows below activeNum show an engraved attribute or the empty text; later rows
			// show fazhenVal's text in grey.
			if(pi.qcVal >= 4){
				if(pi.qcVal >= 5){
					total = 9;
				}else{
					total = 6;
				}
			}else {
				total = 0;
			}
			for(int k = 0; k< total; k++){
				if(k < pi.activeNum){
					if(pi.fazhenAttr[0][k] > 1){
						g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[0][k]));
						str = (pi.fazhenStars[0][k]+("星"))+(Const.AddAttrName[pi.fazhenAttr[0][k]-1] +"+"+pi.fazhenVal[0][k]);
					}else{
						g.setColor(0xFFFFFF);
						str = ("尚未铭刻剑意");
					}
				}else{
					g.setColor(0x7D6959);
					str = pi.fazhenVal[0][k];
				}
				g.drawSizedString(str, txtSize, ax + 16, ay + 28, 0);
				ay += dh;
			}
			ay += 16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 110, 78, 22, ax, ay + 8);
			for(int k = 0; k< total; k++){
				if(k < pi.activeNum){
					if(pi.fazhenAttr[1][k] > 1){
						g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[1][k]));
						str = (pi.fazhenStars[1][k]+("星"))+(Const.AddAttrName[pi.fazhenAttr[1][k]-1] +"+"+pi.fazhenVal[1][k]);
					}else{
						g.setColor(0xFFFFFF);
						str = ("尚未铭刻剑意");
					}
				}else{
					g.setColor(0x7D6959);
					str = pi.fazhenVal[1][k];
				}
				g.drawSizedString(str, txtSize, ax + 16, ay + 28, 0);
				ay += dh;
			}
			ay += 16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 132, 78, 22, ax, ay + 8);
			for(int k = 0; k< total; k++){
				if(k < pi.activeNum){
					if(pi.fazhenAttr[2][k] > 1){
						g.setColor(JianLingSys.getJianyiColor(pi.fazhenStars[2][k]));
						str = (pi.fazhenStars[2][k]+("星"))+(Const.AddAttrName[pi.fazhenAttr[2][k]-1] +"+"+pi.fazhenVal[2][k]);
					}else{
						g.setColor(0xFFFFFF);
						str = ("尚未铭刻剑意");
					}
				}else{
					g.setColor(0x7D6959);
					str = pi.fazhenVal[2][k];
				}
				g.drawSizedString(str, txtSize, ax + 16, ay + 28, 0);
				ay += dh;
			}
		}
	}

    // 仙剑装备交互
    public int pressEqpedJLInfoBg(int border_l, int border_t) {
        // Touch input for the equipped jianling panel, with coordinates relative to its top-left.
        // Returns 1 to close, for the close box or a press outside the 290x510 panel; 3 for the
        // unequip button; 0 otherwise. The other boxes toggle the story panel, the jianyi panel
        // (quality 4 and up) and the split growth view, at the places drawEquipedJianLingInfo
        // draws them.
        if (ge.SetPointKeyPos(border_l + 258, border_t + 0, 28, 30, false)) {
            m_showDesc = false;
            m_showJianyi = false;
            return 1;
        }
        // 属性说明
        if (ge.SetPointKeyPos(border_l + 208, border_t + 32, 26, 26, false)) {
            m_showDesc = true;
            m_showJianyi = false;
        }
        // 收起说明或建议
        if (ge.SetPointKeyPos(border_l + 290 + 162, border_t + 0, 26, 26, false)) {
            if (m_showDesc)
                m_showDesc = false;
            if (m_showJianyi)
                m_showJianyi = false;
        }
        // 品质达到 4 时显示建议
        if (ge.SetPointKeyPos(border_l + 208 + 28, border_t + 32, 26, 26, false)) {
            JianLingItem jl = GameEngine.getChar().getJianLing();
            if (jl.qcVal >= 4) {
                m_showDesc = false;
                m_showJianyi = true;
            }
        }
        // 展开更多信息
        if (ge.SetPointKeyPos(border_l + 80 + 12, border_t + 148 + 14, 40, 12, false)) {
            m_showExt = !m_showExt;
        }
        if (ge.SetPointKeyPos(border_l + 104, border_t + 470, 84, 30, false)) {
            m_showDesc = false;
            m_showJianyi = false;
            return 3;
        }

        KeyResult kr;
        int key = MainCanvas.getIns().m_key_push;
        // The attribute scrollbar gets the key on every call; results 3, 4 and 11 set the first
        // line.
        kr = m_attrInfoSBar.keyPressed(key);
        if (kr.key == 3)
            m_showfrom = kr.value;
        else if (kr.key == 4)
            m_showfrom = kr.value;
        else if (kr.key == 11)
            m_showfrom = kr.value;
        // 点在面板之外时关闭
        if (ge.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)
                && !ge.SetPointKeyPos(border_l, border_t, 290, 510, true)) {
            m_showDesc = false;
            m_showJianyi = false;
            Canvas.downY = -1000;
            return 1;
        }
        return 0;
    }

    public void initJianLingAttrSbar(JianLingItem pi) {
        // Starts a new attribute scrollbar as the canvas target and rebuilds the text at width
        // 500. sbarInited is cleared so the next draw sets the bar's geometry.
        m_attrInfoSBar = new ScrollBar();
        sbarInited = false;
        MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);
        m_capacity = 6;
        makeJianLingAttrCt(500, pi);
    }

    private void makeJianLingAttrCt(int w, JianLingItem pi) {
        // A null text leaves m_attrCt null, so drawEquipedJianLingInfo tries to build it again on
        // its next frame.
        String attr = JianLingItemsGrid.makeJianLingAttrText(pi);
        if (attr == null) {
            m_attrCt = null;
            return;
        }

        m_attrCt = null;
        m_attrCt = new ComplexText();
        m_attrCt.MakeText(attr, w);
    }

    public static void makeItemCT(PItem pi, boolean showRange, int width) {
        // Builds the info text on pi, which drawItemInfo then reads through pi.ct. Pet special
        // equipment is checked first, then tianduan items with the range flag, then the plain
        // form.
        if (GameEngine.isPetSpecEqp(pi.m_id)) {
            pi.makePetEquipCT(width, null);
            return;
        }
        if (pi.m_tianduan) {
            pi.makeTdSuitCT(width, showRange, 0, 0, 0);
        } else
            pi.makeItemCT(width);
    }

    // 按道具编号判断是否可放入
    public boolean canBePut(PItem pi) {
        // Accepts only ids in these inclusive ranges and single values; null gives false.
        boolean isPut = false;
        if (pi != null) {
            if (pi.m_id >= 651 && pi.m_id <= 682)
                isPut = true;
            else if (pi.m_id >= 701 && pi.m_id <= 730)
                isPut = true;
            else if (pi.m_id == 750 || pi.m_id == 780)
                isPut = true;
            else if (pi.m_id == 1801 || pi.m_id == 1802)
                isPut = true;
            else if (pi.m_id >= 1809 && pi.m_id <= 1821)
                isPut = true;
            else if (pi.m_id == 2261)
                isPut = true;
            else if (pi.m_id >= 2282 && pi.m_id <= 2284)
                isPut = true;
            else if (pi.m_id == 2321 || pi.m_id == 2322)
                isPut = true;
            else if (pi.m_id >= 2477 && pi.m_id <= 2479)
                isPut = true;
            else if (pi.m_id >= 2481 && pi.m_id <= 2490)
                isPut = true;
            else if (pi.m_id >= 2531 && pi.m_id <= 2539)
                isPut = true;
            else if (pi.m_id >= 2562 && pi.m_id <= 2565)
                isPut = true;
            else if (pi.m_id >= 2571 && pi.m_id <= 2605)
                isPut = true;
            else if (pi.m_id == 2610 || pi.m_id == 2612 || pi.m_id == 2613)
                isPut = true;
        }
        return isPut;
    }

    // 按瓶子等级取分割数，未知等级为 0
    private int getBottleDividNum(int bottleLv) {
        // Split yield by bottle class, e.g. class 4 quotes 41 in tip 12.
        int val = 0;
        switch (bottleLv) {
            case 1:
                val = 1;
                break;
            case 2:
                val = 6;
                break;
            case 3:
                val = 16;
                break;
            case 4:
                val = 41;
                break;
            case 5:
                val = 91;
                break;
            case 6:
                val = 191;
                break;
        }
        return val;
    }

    // 按瓶子等级取升级所需数量，无法升级为 -1
    private int getBottleUpgradeNeed(int bottleLv) {
        // Upgrade cost by bottle class, e.g. class 5 needs 100.
        int val = -1;
        switch (bottleLv) {
            case 1:
                val = 5;
                break;
            case 2:
                val = 10;
                break;
            case 3:
                val = 25;
                break;
            case 4:
                val = 50;
                break;
            case 5:
                val = 100;
                break;
        }
        return val;
    }

    @Override
    public Image getImage(String imageKey) {
        // Ignores the key and returns the same image for every request.
        return ItemsGridNew.imgFlagNew;
    }

    // 绘制属性
    @Override
    public void drawAnchor(Graphics g, int key, short l, short t, short a) {
        // Draws one layout anchor. Keys 101-110 are attribute rows: the bar sits at l + 38 for 109
        // and 110, at l + 43 for the others except 107 and 108, which draw HP and MP bars instead.
        // Title sprites are read from row (key - 101) * 18. Keys 111-120 are panel slots key -
        // 111: the selected slot is framed in mode 2, key 119 draws the jianling with effects
        // below and above its icon, and other keys draw the equipment at getLoc, flagged when
        // m_duration is 0 on keys 111, 112, 114, 115 and 120.
        Role r = GameEngine.getChar();
        if (key >= 101 && key <= 110) {
            if (key == 109 || key == 110)
                MainCanvas.getIns().drawNewInfoBar(g, l + 38, t - 2, a, 20);
            else if (key != 107 && key != 108)
                MainCanvas.getIns().drawNewInfoBar(g, l + 38 + 5, t - 2, a, 20);
            g.setColor(0xffffff);
            switch (key) {
                case 103:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    g.drawSizedString(r.getSpeed() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 104:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    g.drawSizedString(r.getDefence() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 105:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    g.drawSizedString(r.getHit() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 106:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    g.drawSizedString(r.getDodge() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 107:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    ge.drawNewHp(g, l + 34, t - 1, a, r.getHP(), r.getMaxHP());
                    break;
                case 108:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    ge.drawNewMp(g, l + 34, t - 1, a, r.getMP(), r.getMaxMP());
                    break;
                case 109:
                    Tools.drawImage(g, m_imgCoin, 74, 0, 37, 37, l + 4, t - 9);
                    g.drawSizedString(r.getMoney() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 110:
                    Tools.drawImage(g, m_imgCoin, 0, 0, 37, 37, l + 2, t - 8);
                    g.drawSizedString(r.getTongbao() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 102:
                    Tools.drawImage(g, m_imgAttrTitle, 0, (key - 101) * 18, 36, 18, l, t);
                    g.drawSizedString(r.getMDamage() + "", 16, l + 38 + 8, t, 20);
                    break;
                case 101:
                    Tools.drawImage(g, m_imgAttrTitle, 0, 0, 36, 18, l, t);
                    g.drawSizedString(r.getDamage() + "", 16, l + 38 + 8, t, 20);
                    break;
                default:
                    break;
            }
        } else if (key >= 111 && key <= 120) {
            if ((state == 13 || state == 17 || state == 0) && mode == 2 && cursel == key - 111)
                Tools.drawImage(g, m_imgEqpFlag, 144, 96, 48, 48, l, t);

            if (key == 119) {
                JianLingItem jl = r.getJianLing();
                if (jl != null) {
                    if (m_eqpEffInited && ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[0] != null)
                        ge.m_eqpJLEffAnim[0].DrawAni(g, l + 10 + 14, t + 18 + 8, 0);
                    if (jl.m_image == null)
                        jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
                    if (jl.m_image != null)
                        ItemsGridNew.drawItemImg(g, jl.m_image, l + ItemsGridNew.itemOffX, t + ItemsGridNew.itemOffY, 20);
                    if (ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[1] != null)
                        ge.m_eqpJLEffAnim[1].DrawAni(g, l + 10 + 14, t + 18 + 8, 0);
                    if (jl.itemLock)
                        Tools.drawImage(g, ItemsGridNew.imgLock, l + ItemsGridNew.itembackW - 10, t + ItemsGridNew.itembackH - 10);
                }
            } else {
                PItem pi = r.getEquip(getLoc(key - 111));
                if (pi != null) {
                    if (pi.m_duration == 0 && (key == 111 || key == 112 || key == 115 || key == 114 || key == 120))
                        Tools.drawImage(g, m_imgEqpFlag, 144, 48, 48, 48, l, t);
                    if (pi.m_image == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if (pi.m_image != null)
                        ItemsGridNew.drawItemImg(g, pi.m_image, l - 1 + ItemsGridNew.itemOffX, t + 1 + ItemsGridNew.itemOffY, 20);
                    if (pi.m_locked)
                        Tools.drawImage(g, ItemsGridNew.imgLock, l + ItemsGridNew.itembackW - 10, t + ItemsGridNew.itembackH - 10);
                }
            }
        }
    }
}
