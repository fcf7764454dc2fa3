/*
 * Runs a seven-tab jianling screen. draw() and handle() each dispatch on m_curTab to one
 * drawX/handleX pair, and m_stage holds the tab content back until the first tap. Switching tabs
 * goes through handleTabs, which calls clearPubData and then either an initForX method or, when
 * m_jianlingPackGot is false, a pack request with a pending code left in m_waitDataToInit. Server
 * replies arrive in recvJianLingSys by op number and fill the cost, preview and result fields,
 * setting m_dzQueryed once a preview is usable. Tabs 1 to 5 share one selection model: m_dzJLIdxs
 * lists the entries, m_dzJlCursel and m_dzJlshowfrom pick and scroll them, and the value 1000
 * stands for the equipped jianling instead of a pack slot. Result animations are started by the
 * resetXResult methods from replies and cleared by the draw methods when they end.
 */
package com.quadator.modao;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State and resources for the jianling screen and its duanzao view: images, screen positions,
 * animations and the current selection. Most positions are offsets from m_UIBG_posX/m_UIBG_posY,
 * so moving the background moves everything tied to it.
 *
 * Draws the two sword spirit forging screens, upgrade and refresh. Each one draws nothing until
 * m_dzInited is set, and cost and preview values appear only once m_dzQueryed is set.
 *
 * 剑灵系统
 *
 * Handles the jianyi (gem-inlay), outlook and list input for the sword-spirit screen.
 */
public class JianLingSys {

    public static final int PACK_STATE_NOMAL = 0x00;

    public static final int PACK_STATE_INFO = 0x01;

    /**
     * Static, so the choice outlives any one instance. It is set by the two summon-type rows in
     * handleJianZhong, where row 0 sets it true. checkCanSummon then checks getTongbao() rather
     * than getMobao() against 100, and the value is passed to every reqJianLingZhaohuan call.
     */
    public static boolean useTB = false;

    /**
     * Static toggle behind the summon switch. When true, the summon button flips
     * terminalSumStarted instead of making a single call. handleJianZhong then keeps sending a
     * summon request on each call while terminalSumStarted stays true and checkCanSummon passes.
     */
    public static boolean terminalSum = false;

    /**
     * Values 0 to 6 pick the drawX/handleX pair and the highlighted row in drawTabs; the code
     * compares literal values rather than the TAB_ constants.
     */
    public int m_curTab;

    public int m_curSel;

    /**
     * Only tab 0 reads it. It is set to 1 when the grid reports key 2 or 5 on a filled slot, and
     * handleJianZhong returns it to 0 when the info panel reports close, destroy or pick out.
     */
    public int m_state;// 0:主界面, 1:二级界面

    /**
     * GS value of the unsaved refresh result from ops 12 and 13. drawRefresh shows it and its
     * comparison marker only while it is above zero; it is cleared on save and on selection
     * change.
     */
    int m_newRefreshGs;//刷新改变成
    /**
     * One state per basic attribute of the combine preview, 0 to 3, used directly as the 11-pixel
     * column in imgdzNewState. figureCombine sets it, and drawCombine lifts 0 to 1 and 2 to 3 when
     * m_useBaohu is on.
     */
    int[] m_cbNewJlGrowUpSt;//融合出来的剑灵各基础属性的成长状态
    /**
     * Slot 0 holds the main entry and slots 1 to 3 the others. Values are m_dzJLIdxs entries (a
     * pack index or 1000), so they go through getCurJianLing. findInputEmpty fills the lowest free
     * slot first.
     */
    int m_comInput[];//剑灵融合的输入，存剑灵的索引，小于0表示该位置没有剑灵
    /**
     * Set when a combine request goes out and cleared only by a successful op 15 reply. While it
     * is set, canCombine returns 15 and the button stays disabled.
     */
    boolean m_combineStarted;
    /**
     * Received with each refresh reply. While true, drawRefresh shows the continue button and the
     * second checkbox row, canRefresh ignores a stone shortage, and handleRefresh ignores taps on
     * the lock boxes.
     */
    boolean m_contineRefresh; //是否可以继续刷新
    /**
     * Preview built by figureCombine from all four inputs; null means it is not built yet, and
     * drawCombine retries figureCombine on every draw until it is. Any input change or combine
     * reply sets it back to null.
     */
    JianLingItem m_cbNewJl;//当前融合出来的剑灵
    /**
     * While true, handleJianZhong only checks the close spot of the description box and returns
     * before the summon controls, so the box must be closed first.
     */
    boolean showChenghaoDesc;
    /**
     * Toggled by tapping the combine arrow and set true when a secondary input is added;
     * drawCombine then draws the attribute boxes of inputs 1 to 3.
     */
    boolean m_showAttrs;
    /**
     * Set by addJianhunani; drawAddedJianhunAni clears it again after eight draws.
     */
    boolean showAddAni;

    /**
     * Lines from op 17, one per row of the title description box; null until that reply arrives.
     */
    String[] chenghaoDetail;

    /**
     * Title level from op 1 or op 17. Zero hides the title, and a level n above 0 picks row 26 +
     * 19*(n-1) of imgChenghao.
     */
    int jianlingChenghao;

    /**
     * Each initForX method sets it true; false makes handleTabs request pack data (op 30) and
     * defer the init. Picking a jianling out on tab 0 clears it, so the next forge tab reloads the
     * pack.
     */
    boolean m_jianlingPackGot;

    /**
     * 120 slots indexed by the server's slot number. Gaps stay null, so the count field is the
     * highest filled slot plus one, not the number of entries.
     */
    private JianLingItem[] m_jianlingZhPack;

    //剑意排序
    private int[] m_packJysIdxs;


    /**
     * Tab numbers as m_curTab stores them; draw, handle and handleTabs compare the same literal
     * values.
     */
    private static final int TAB_JIANZHONG = 0;

    private static final int TAB_DUANZAO = 1;

    private static final int TAB_UPGRADE  = 2;

    private static final int TAB_REFRESH  = 3;

    private static final int TAB_COMBINE = 4;

    private static final int TAB_JIANYI = 5;

    private static final int TAB_OUTLOOK = 6;

    /**
     * Sub type index in the outlook tab. With m_dzJlCursel it picks the outlookAttrs row
     * (m_dzJlCursel*5 + m_subSel) and the animation type passed to loadJianLingAnim, which is that
     * row plus one.
     */
    private int m_subSel;

    /**
     * 合成选择得剑灵
     */
    int m_combineSelected[];

    /**
     * Offsets from m_UIBG_posX/m_UIBG_posY. Slot 0 sits on the left and slots 1 to 3 are stacked
     * at x 380, 92 pixels apart, which is why the joining lines in drawCombine start from slots 0,
     * 1 and 2.
     */
    int[][] m_inputPos = new int[][]{{320, 254}, {380, 162}, {380, 254}, {380, 346}};//剑灵融合的输入剑灵位置,四个

    int m_inputCurSel;

    /**
     * Bit i set means attribute row i is kept during refresh; locking rows 0 and 2 gives 0b101 =
     * 5. The mask is sent with reqJianLingRefresh and replaced by the server's mask in op 12 and
     * by dealRefreshSave.
     */
    int m_refreshLock;

    /**
     * Number of set bits in m_refreshLock. setRefreshLock, cancelRefreshLock and reSetRefreshCount
     * keep it in step, and setRefreshLock refuses a seventh lock.
     */
    int m_refreshLockCnt;

    /**
     * Highest filled slot plus one, set by setJianLingZhPack. With only slot 5 filled it is 6, and
     * getJianLingZhPack returns null at or beyond it.
     */
    public int m_nJianlingZhPack;

    /**
     * sub tab index
     */
    private int m_subTab;

    /**
     * 0 means every outlook category is collapsed. Otherwise it is the expanded category index
     * plus one, and drawOutlookList and handleOutlookList then add the 150-pixel sub list under
     * that row.
     */
    private int m_showSub;

    /**
     * Grid for tab 0. It is given this object in the constructor and reports taps back through
     * keyPressed and pressInfoBgZHPack.
     */
    private JianLingItemsGrid jianlingItems;

    private Image m_imgBg;
    private Image m_imgSward;
    private Image m_imgTabs;

    /**
     * One flag per quality 1 to 3 on the destroy sub tab, flipped with XOR. Each flip also sets or
     * clears every matching slot in destroySelected through execQuaLitySelected.
     */
    public int[] destroyType = new int[3];
    /**
     * Four pages; bit i of page j stands for slot j*ITEMS_PER_PAGE + i of the jianling pack, as
     * execQuaLitySelected builds it. The whole array is passed to reqJianLingDestory.
     */
    public int[] destroySelected = new int[4];  //每页分解勾选状态(按位)

    public Image imgsubTab;
    public Image imgsumBtn;
    public Image imgSumTypeTxt;
    public Image imgSumType;
    public Image imgSumSwitchTxt;
    public Image imgSumSwitch;
    public Image imgItemTag;
    public Image imgItemQuality;


    /**
     * This and the other character layers below are clone3 copies taken from the Role in
     * initOutlook and used only by the outlook preview. A layer the Role lacks stays null and is
     * skipped when drawing.
     */
    private Animation wolf_ride;

    /**
     * Engine used for every request, hit test and scroll tip in this class.
     */
    private GameEngine m_ge;

    Hint m_hint;

    /**
     * While true, handle() passes input only to m_hint and clears the flag once m_hint.handle()
     * returns true; draw shows the hint over the tab content.
     */
    boolean m_showHint = false;

    /**
     * Set from ops 12 and 13, cleared by op 14 and by a selection change; canSave returns 0 only
     * while it is true.
     */
    boolean m_hasUnsavedData = false;
	
	public boolean terminalSumStarted = false;

    /**
     * 0 shows the intro text animation and no tab content. The first tap anywhere, a tab tap or
     * the hint icon moves it to 1.
     */
    private int m_stage;


    // 等待数据标志，根据这个数来获取对应的数据  值为0，无需等待；值大于0表示正在等待
    public int m_waitDataToInit;

    /** 剑灵品质颜色 */
    /**
     * 剑灵颜色
     */
    private int[] jlColorByQVal = new int[]{16777215, 43263, 13369599, 16747008, 16711698};

    /**
     * One outlook category as received in op 19. Every array is indexed by sub type first, and the
     * condition arrays by condition second.
     */
    class jlOutlookData{
        int type;
        String conditionStr[][];
        int subType[];
        boolean isReach[][];
        boolean isActive[];
        boolean isInUse[];
    }

    /**
     * Holds three categories once op 19 has arrived and is null before then; handleOutlook returns
     * early while it is null.
     */
    private jlOutlookData m_jlOutlooks[];

    // 剑意阵法的坐标
    private int[][] jianyiZhenPos = new int[][]{{74, 77}, {20, 214}, {128, 209}};
    private Image imgJyAttrBg;

    private Image imgChenghao;

    private Image imghook;
    private Image imgDzFrame;

    private Image imgCoinIco;

    private Image imgDzCostTitle;  //消耗标题

    private Image imgDzCostBg;   //消耗信息背景

    private Image imgJyStageDesc;

    private Image imgDzSelBar;

    private Image imgDzSelArrow;

    /**
     * 7x9 digit cells used by drawCostDigit and drawSingleCostDigit.
     */
    private Image imgDzCostDigit;

    private Image imgdzNameDigit;

    private Image imgdzJLName;

    private Image imgDzRate;

    private Image imgDzRateDigit;

    private Image imgdzNewState;  //刷新状态

    private Image imgdzJLLv;

    private Image imgJianyiLv;

    private Image imgJianyiState;

    private Image imgJLState;

    // 刷新
    //刷新状态打钩图片
    private Image imgRefreshHook;   // 勾选框

    private Image imgCbAttrBg;

    private Image imgDzTitle;   //界面标题

    private Image imgDzBg;		//背景

    private Image imgDzShadow;

    private Image imgDzTips;

    private Image imgChenghaoBg;

    private Image imgDescTitle;

    /**
     * 8x13 digits for the level numbers above the two attribute panels.
     */
    private Image imgDzDigit2;
    //-------------------------------升级
    private Image imgDzDigit;    //基础数字

    private Image imgOutlookIcon;

    private Image imgOutlookName;

    private Image imgOutlookSelBg;

    private Image imgOutlookAttrBg;

    /**
     * One sub type label sheet per outlook category, with 20-pixel rows, loaded by initOutlook.
     */
    private Image[] imgOutlookSubType;

    /**
     * Button sheet: row idx*30 for each DZ_BUTTON_ value, x 0 for the enabled look and x 84 for
     * the disabled one.
     */
    private Image imgDzBtn;

    private Image imgAttrTitle;

    private Image imgAttrArrow;

    private Image imgDzAttrBg;    //剑灵属性背景 

    /**
     * These codes match the literal values that canEnforce, canUpgrade, canRefresh, canSave and
     * canCombine return.
     */
    static final int BTN_ENFORCE_JIANHUN_NOT_ENOUGH = 1;
    static final int BTN_ENFORCE_MONEY_NOT_ENOUGH = 2;
    static final int BTN_ENFORCE_ITEM_NOT_ENOUGH = 3;
    static final int BTN_UPGRADE_ITEM_NOT_ENOUGH = 4;
    static final int BTN_REFRESH_ITEM_NOT_ENOUGH = 5;
    static final int BTN_COMBINE_INPUT_NOT_FULL = 6;
    static final int BTN_COMBINE_ITEM_NOT_ENOUGH = 7;
    static final int BTN_ENFORCE_MAXLVL = 8;
    static final int BTN_ENFORCE_SENIOR_WAIT = 9;
    static final int BTN_ENFORCE_SENIOR_GUIYUANED = 10;
    static final int BTN_ENFORCE_SENIOR_LOW_ENFORCELVL = 11;
    static final int BTN_UPGRADE_LEVEL_SAMEASROLE = 12;
    static final int BTN_UPGRADE_MAXLEVEL = 13;
    static final int BTN_JIANLING_LOCKED = 14;
    static final int BTN_JIANLING_COMBINE_START = 15;

	/**
	 * Op codes for this screen; recvJianLingSys compares the same values as literals. The
	 * leading-zero values 01 to 07 are octal literals equal to decimal 1 to 7.
	 */
	public static final byte OP_JIANLING_ZHAOHUAN_PACK = 01;
	public static final byte OP_JIANLING_ZHAOHUAN = 02;
	public static final byte OP_JIANLING_DESTROY = 03;
    public static final byte OP_JIANLING_DESTROY_SINGLE = 04;
    public static final byte OP_JIANLING_PICK_OUT = 05;
    public static final byte OP_JIANLING_ENFORCE_QUERY = 06;
    public static final byte OP_JIANLING_ENFORCE = 07;
    public static final byte OP_JIANLING_UPGRADE_QUERY = 8;
    public static final byte OP_JIANLING_UPGRADE = 9;
    public static final byte OP_JIANLING_GUIYUAN = 10;
    public static final byte OP_JIANLING_ZHPACK_DETAIL = 11;

	public static final byte OP_JIANLING_REFRESH_QUERY = 12;
	public static final byte OP_JIANLING_REFRESH = 13;
	public static final byte OP_JIANLING_REFRESH_SAVE = 14;
	public static final byte OP_JIANLING_COMBINE = 15;
    public static final byte OP_JIANLING_GUIYUAN_QUERY = 16;
    public static final byte OP_JIANLING_CHENGHAO = 17;
    public static final byte OP_JIANLING_RED_PROMOT = 18;
    public static final byte OP_JIANLING_OUTLOOKDATA = 19;
    public static final byte OP_JIANLING_OUTLOOK_USE = 20;

    /**
     * Its reply is handled as op 21, which clears m_useShalou and sets wait code 9.
     */
    public static final byte OP_JIANLING_NIZHUAN = 21;

    public static final byte OP_JIANYI_MINGKE = 22;

    public static final byte OP_JIANLING_PACK = 30;
    public static final byte OP_JIANLING_PACK_DETAIL = 31;
    public static final byte OP_JIANLING_PACK_DESTORY = 32;
    public static final byte OP_JIANLING_PACK_SORT = 33;
    public static final byte OP_JIANLING_PACK_SUITON = 34;
    public static final byte OP_JIANLING_PACK_SUITOFF = 35;
    public static final byte OP_JIANLING_PACK_LOCK = 36;

    public static final byte OP_JIANLING_BANK = 40;
    public static final byte OP_JIANYI_PACK = 41;
    public static final byte OP_JIANYI_PACK_LOCK = 42;
    public static final byte OP_JIANYI_PACK_DROP = 43;
    public static final byte OP_JIANYI_PACK_SORT = 44;
    public static final byte OP_JIANLING_RONGLIAN = 45;
    public static final byte OP_JIANLING_GM_WAIGUAN = 99;
	
    /**
     * Set by the summon button. drawJianzhong then plays aniSummon, or aniSummonT while continuous
     * summon runs.
     */
    public boolean m_startSumAni;

    //属性显示字号
    private int m_dzAttrTxtSize = 14;  //剑灵属性Size

    /**
     * Guards initBasicDz for the forge tabs so its images and layout load once; initOutlook calls
     * initBasicDz without checking it.
     */
    private boolean m_basicInited;
	
	/**
	 * Row numbers in imgDzBtn passed to drawDzButton; this first one is left at its default value
	 * of 0.
	 */
	private int DZ_BUTTON_DUANZAO;
	private int DZ_BUTTON_UPGRADE = 1;
	private int DZ_BUTTON_REFRESH = 2;
	private int DZ_BUTTON_CONTINUE = 3;
	private int DZ_BUTTON_SAVE = 4;
	private int DZ_BUTTON_COMBINE = 5;//融合
	private int DZ_BUTTON_GUIYUAN = 6;
	private int DZ_BUTTON_NIZHUAN = 7;
	private int DZ_BUTTON_OLACITVE = 8;
	private int DZ_BUTTON_OLUSE = 9;
	private int DZ_BUTTON_MINGKE = 10;//铭刻
	private int DZ_BUTTON_TIHUAN = 11;//替换
	private int DZ_BUTTON_OLCANCEL = 12;


    /** 是否显示剑意详情 */
    private boolean m_showJyDesc;

    /**
     * Thirteen rows of five attribute texts, where row = m_dzJlCursel*5 + m_subSel. Category 0
     * uses rows 0 to 4, category 1 rows 5 to 9, and category 2 only rows 10 to 12; for example,
     * category 1 sub 2 gives row 7. Column i is drawn in outlookAttrColor[i].
     */
    private static final String[][] outlookAttrs =
    {
        {"法反无效+3", "反伤无效+6", "天神附体+6", "金刚不坏+6" , "剑灵基础属性1%增益"},
        {"法反无效+6", "反伤无效+12", "天神附体+12", "金刚不坏+12" , "剑灵基础属性2%增益"},
        {"法反无效+9", "反伤无效+18", "天神附体+18", "金刚不坏+18" , "剑灵基础属性3%增益"},
        {"法反无效+12", "反伤无效+24", "天神附体+24", "金刚不坏+24" , "剑灵基础属性4%增益"},
        {"法反无效+15", "反伤无效+30", "天神附体+30", "金刚不坏+30" , "剑灵基础属性5%增益"},
        {"法反无效+3", "反伤无效+6", "天神附体+6", "金刚不坏+6" , "剑灵基础属性1%增益"},
        {"法反无效+6", "反伤无效+12", "天神附体+12", "金刚不坏+12" , "剑灵基础属性2%增益"},
        {"法反无效+12", "反伤无效+24", "天神附体+24", "金刚不坏+24" , "剑灵基础属性4%增益"},
        {"法反无效+18", "反伤无效+36", "天神附体+36", "金刚不坏+36" , "剑灵基础属性6%增益"},
        {"法反无效+24", "反伤无效+48", "天神附体+48", "金刚不坏+48" , "剑灵基础属性8%增益"},
        {"法反无效+30", "反伤无效+60", "天神附体+60", "金刚不坏+60" , "剑灵基础属性10%增益"},
        {"法反无效+40", "反伤无效+80", "天神附体+80", "金刚不坏+80" , "剑灵基础属性10%增益"},
        {"法反无效+50", "反伤无效+100", "天神附体+100", "金刚不坏+100" , "剑灵基础属性12%增益"},
    };

    /**
     * One colour per column of outlookAttrs.
     */
    private static final int[] outlookAttrColor =
    {
        0xFF8A00, 0xFF8A00, 0xFF0012, 0xFF0012, 0xCC00FF,
    };

    /**
     * 0 when the selected jianling has canEnfore (the enforce path) and 1 otherwise (the guiyuan
     * path). figureDuanzaoCost sets it; drawDuanzao, canEnforce and handleDuanzao read it.
     */
    int m_dzSubStage;

    private int m_curLunhuishiId;  //当前轮回石
    private int m_myLunhuishi;  //拥有的轮回石
	/**
	 * Row 0 is the item id and row 1 the amount for each number of locked refresh rows, 0 to 6, as
	 * figureRefreshCost indexes it; 4 locks use column 4, with amount 1.
	 */
	private int [][]lunhuishiCost=
	{{2786, 2786, 2786, 2786, 2787, 2787, 2788},{1, 1, 1, 1, 1, 1, 1}};
	//剑灵刷新
	private int m_curTiangongshiId; //当前天工石
	private int m_myTiangongshi;   //拥有天工石
	/**
	 * Same layout as lunhuishiCost. Three locks need 9 of the item in column 3, while 0 locks need
	 * none, which canRefresh treats as no tiangongshi requirement.
	 */
	private int[][] tiangongshiCost = new int[][]{{2789, 2789, 2789, 2789, 2790, 2790, 2791}, {0, 1, 4, 9, 1, 4, 1}};

    /* tab bar */
    private int m_tabStartPosX;
    private int m_tabStartPosY;

    /**
     * Top-left corner of the 48x48 close hit area, which handle() checks first.
     */
    public int m_close_posX;
    public int m_close_posY;

    /**
     * Left edge of the two 149x33 sub tabs of tab 0; sub tab j is at subTabStatX + 149*j.
     */
    public int subTabStatX;
    public int subTabStatY;

    /**
     * Top-left corner of the 62x62 button shared by summon on sub tab 0 and destroy on sub tab 1.
     */
    public int sumBtnStatX;
    public int sumBtnStatY;
    public int sumTypeStartX;
    public int sumTypeStartY;
    public int sumSwitchStartX;
    public int sumSwitchStartY;

    public int itemQualityStartX;
    public int itemQualityStartY;

    /**
     * Starting y of the gained jianhun number, which rises 4 pixels per draw.
     */
    private int flowStartY;

    /* for effect */
    private AnimationByFrame aniText;
    private AnimationByFrame aniThunder;
    private AnimationByFrame aniCliff;
    private AnimationByFrame aniWater;
    private AnimationByFrame aniSrain;
    private AnimationByFrame aniSwards;
    /* for summon */
    private AnimationByFrame aniSummon;
    private AnimationByFrame aniSummonT;

    //逻辑数据
    // 断造
    public boolean m_dzInited;
    /**
     * True once the server's preview and cost for the selected entry are in. It gates the cost
     * digits, preview rows, rate and most button checks, and every selection change sets it false
     * again before the new query.
     */
    public boolean m_dzQueryed;
    /**
     * 0 for the normal forge and 1 for the senior one. In mode 1 handleTabs ignores tab taps,
     * enforce plays the hammer animation, and the result animation types shift by one.
     */
    private int m_dzMode;		// 铁锻模式
	/*  锻造所需物品  */
    private int m_dzCostBumiehuo;  //不灭火花数量
    private int m_dzCostLunhuishi; //需要轮回石
	//需要天工石
	private int m_dzCostTiangongshi;//天工石数量
    private int m_dzCostMoney;//金币
    private int m_dzCostJianhun;//剑魂
    //进阶概率
    private int m_dzRate;//成功率

    private int m_dzJianlingNum; //涉及剑灵个数
    //保存剑灵和剑意的排序，目的是搜索的时候方便。存的是背包中的index
    private int[] m_dzJLIdxs;// 可断造、升级、洗练的idx
    /**
     * Preview values when the hourglass option is used. Like m_dzNewAttrVal, its last element is
     * the equipment level and the others follow jl.basicAttr.
     */
    private int[] m_dzShaLouAttrVal;
	//新属性值
	private int[] m_dzNewAttrVal; //预览升级后属性
	/**
	 * Attribute ids parallel to m_dzNewAttrVal, filled by ops 12 and 13 with n plus one entries;
	 * ids below 1 are skipped when drawn.
	 */
	private int[] m_dzNewAttr;    //新属性

	// 记录一些状态
	/** 当前剑玲炼化所选择的剑玲 */
	// 剑灵装索引
	private int m_dzJlCursel;  //当前剑灵

	/**
	 * First visible row of the six-row list; handleJianLingList keeps m_dzJlCursel within showfrom
	 * to showfrom+5.
	 */
	private int m_dzJlshowfrom;

    /**
     * Amount shown by drawAddedJianhunAni.
     */
    private int addedJianhun;

    /**
     * Draw counter for that animation, running from 0 to 7.
     */
    private int addedCnt;

    //剑灵属性当前选中的项
    // 可见剑灵属性index
    /**
     * 属性详细显示
     */
    public int m_attrCursel; //选中的属性
    /** 剑灵属性显示从哪一项开始，剑意也利用 */
    // 属性从第几条开始显示
    public int m_attrShowfrom; //右侧属性显示起始
    //是否展示锻造动画
    boolean isDzAnimStarted;

    // 锻造界面
    //剑灵锻造升级相关
    private int dzBgPosX;
    private int dzBgPosY;

    private int dzAttrArrowPosX;
    /**
     * Left edges of the current (X1) and preview (X2) attribute panels, which initBasicDz sets 136
     * pixels apart.
     */
    private int dzAttrBgPosX1;
    private int dzAttrBgPosX2;
    private int dzAttrBgPosY;
    private int dzAttrDownArrowPosY;
    private int dzAttrUpArrowPosY;

    private int dzBtnPosX;
    private int dzBtnPosX1; //刷新按钮左边
    private int dzBtnPosX2; //保存按钮左边
    private int dzBtnPosY;

    /**
     * Midpoint between the two panels plus 4, used by screens with a single cost item: X1 + 4 +
     * (X2 - X1)/2 = m_UIBG_posX + 566.
     */
    private int dzCostItemPosX;
    private int dzCostItemPosX1;
    private int dzCostItemPosX2;
    private int dzCostItemPosY;

	private int dzJianLingStartX;
	private int dzJianLingStartY;
	/**
	 * When true, the next op 1 reply reloads the grid's effect animations. Destroy and pick-out
	 * replies set it again because the pack has changed.
	 */
	public boolean needInitJlEffBg = true;

    /**
     * Hit size and row size of one list entry, computed by initBasicDz from imgDzSelBar.
     */
    private int jianlingUnitWidth;
    private int jianlingUnitHeight;


	// UI bg起始x坐标
	public int m_UIBG_posX; // 剑灵界面背景坐标
	public int m_UIBG_posY; // UI bg起始y坐标
	public int m_UISward_posX;
	public int m_UISward_posY;

	/**
	 * Only the guiyuan path of tab 1 toggles it, and selection changes and a successful op 21
	 * clear it. At enforce level 18 and above it is ignored through the forbidShalou checks.
	 */
	private boolean m_useShalou;// 是否使用沙漏

    public Animation ani_luminousFr;
    public Animation ani_luminousBg;
	public AnimationByFrame ani_JianlingFr;
	public AnimationByFrame ani_JianlingBk;
	public AnimationByFrame ani_JianlingBg;

    private AnimationByFrame aniDzHammor;
    private AnimationByFrame aniDzResultFail;
    private AnimationByFrame aniDzResultSucess; // 炼化结果：成功、失败
    private AnimationByFrame aniDzBtn;

    private Animation m_tdSucess;

    /**
     * Lazy clone of the list effect for the selected row, made by drawCurselJianling. clearPubData
     * and execJianLingSelChange drop it so the next draw clones the new row.
     */
    private Animation m_selectedJLEffBg;// 锻造列表中选中的剑灵效果
    private AnimationByFrame aniJyStage;

    //for jianyi
    private int m_newPos;	// 转化后主剑灵的新位置
    /** 剑意孔列表中高亮显示的项 */
    private int m_jyKongSel;
    /** 剑意炼化阵法 */
    private int m_jyZhenSel; // 0-2
    /** 当前剑玲炼化所选择的剑意孔 */
    private int m_jyKongCur;
    /**
     * Number of entries in m_packJysIdxs, 0 when it is null; it bounds stone paging and selection
     * in handleJianyi and drawJianyi.
     */
    private int m_maxJianyiStone;
    /** 剑意阵法动画 */
    private Animation []aniJyFz;
    /**
     * While true, handleJianyi routes input only to handleTip, handle() skips handleTabs, and
     * drawJianyi draws the NoticeBoard.
     */
    private boolean m_showtip;
    /**
     * 1 means a confirmed tip sends reqJianyiMingke; any other value only closes the tip.
     */
    private int m_tiptype;

    /**
     * 1 marks a slot filled by a summon reply, and the flag is cleared when that slot is opened.
     * Its size matches the 120-slot pack, and initJianlingZhPack replaces it.
     */
    public int[] m_jianlingIsNew = new int[120];

    /**
     * Combine protection toggle. It can only turn on while m_myTiangongshi is above 0, it is sent
     * with reqJianLingCombine, and it changes the preview states drawCombine shows.
     */
    boolean m_useBaohu;
    /**
     * The meaning depends on the tab. Duanzao mode 0 uses 2 for success and any other positive
     * value for fail; mode 1 uses 1 for the hammer, 2 for fail and 3 for success. Upgrade uses 2
     * for success, refresh treats any positive value alike, and combine plays its success
     * animation for 1 and the other animation for any other positive value.
     */
    private int m_showResultAniType; //0无结果 2升级成功


    private Animation abody;
    private Animation aweapon;
    private Animation aweapon_eff;
    private Animation m_particles;
    private Animation aweffect;
	private Animation wolf_armor;
	private Animation m_phenixEff;
	private Animation m_phenixLight;


	private Image imgCombineLine;

    /**
     * Arrow between the inputs and the preview. It is animated while any secondary input is set;
     * otherwise only its first frame is drawn.
     */
    private Animation m_cbAttrArrow;

    // 选中的锻造的剑灵效果
    private Animation[] m_cbSeledJLEffBg;//剑灵融合时选中的剑灵背后的特效

    /**
     * One animation per m_dzJLIdxs entry, chosen by quality. Entries stay null when the item is
     * missing, and combine clones its slot effects from this array.
     */
    public Animation[] m_listJLEffBgAnim;// 锻造列表中剑灵的效果

    /**
     * Loads the images every tab uses, fixes the tab, close and tab-0 control positions, and
     * creates the scenery and summon animations. Images for the forge tabs are loaded later by
     * initBasicDz and the initForX methods.
     */
    JianLingSys(GameEngine ge) {
        this.m_ge = ge;
        this.m_stage = 0;
        this.jianlingItems = new JianLingItemsGrid(this.m_ge, 0);
        this.jianlingItems.setJLSys(this);
        this.jianlingItems.initFocus();
        this.m_imgBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUIBg.png");
        this.m_imgSward = Tools.loadImageCommon("/res/pic/newUI/jianlingSward.png");
        this.m_imgTabs = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingTabs.png");
        this.imgsubTab = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSubTab.png");
        this.imgsumBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumBtn.png");
        this.imgSumTypeTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingSumTypeTxt.png");
        this.imgSumType = Tools.loadImageCommon("/res/pic/newUI/jianlingSumType.png");
        this.imgSumSwitchTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSwitchTxt.png");
        this.imgSumSwitch = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSwitch.png");
        this.imgItemTag = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingItemQuaTag.png");
        this.imgItemQuality = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingItemQuality.png");
        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
        this.imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
        // The tab and close positions below are computed once here from these values, so they do
        // not follow later changes to m_UIBG_posX/Y.
        this.m_UIBG_posX = MainCanvas.CENTER_X + 12;
        this.m_UIBG_posY = MainCanvas.CENTER_Y - 24;
        this.m_UISward_posX = MainCanvas.CENTER_X - 27;
        this.m_UISward_posY = MainCanvas.CENTER_Y - 13;
        this.m_tabStartPosX = this.m_UIBG_posX + 42;
        this.m_tabStartPosY = this.m_UIBG_posY + 104;
        this.m_close_posX = this.m_UIBG_posX + 730;
        this.m_close_posY = this.m_UIBG_posY + 58;
        // Tab-0 controls are placed from the screen centre directly rather than from
        // m_UIBG_posX/Y.
        this.subTabStatX = MainCanvas.CENTER_X + 428;
        this.subTabStatY = MainCanvas.CENTER_Y + 72;
        this.sumBtnStatX = MainCanvas.CENTER_X + 660;
        this.sumBtnStatY = MainCanvas.CENTER_Y + 110;
        this.sumTypeStartX = MainCanvas.CENTER_X + 432;
        this.sumTypeStartY = MainCanvas.CENTER_Y + 122;
        this.sumSwitchStartX = MainCanvas.CENTER_X + 542;
        this.sumSwitchStartY = MainCanvas.CENTER_Y + 148;
        this.itemQualityStartX = MainCanvas.CENTER_X + 466;
        this.itemQualityStartY = MainCanvas.CENTER_Y + 112;
        this.flowStartY = MainCanvas.CENTER_Y + 264;
        // Each AnimationByFrame is built from a path prefix and a frame count, then positioned and
        // set to loop; only aniSummon plays once.
        this.aniText = new AnimationByFrame();
        this.aniText.initByFrame("/res/pic/newUI/jianlingUI/Ani_text/f_", 30);
        this.aniText.setPos(this.m_UIBG_posX + 439, this.m_UIBG_posY + 278);
        this.aniText.setLoop(true);
        this.aniThunder = new AnimationByFrame();
        this.aniThunder.initByFrame("/res/pic/newUI/jianlingUI/Ani_thunder/f_", 30);
        this.aniThunder.setPos(this.m_UIBG_posX + 386, this.m_UIBG_posY + 249);
        this.aniThunder.setLoop(true);
        this.aniCliff = new AnimationByFrame();
        this.aniCliff.initByFrame("/res/pic/newUI/jianlingUI/Ani_cliff/f_", 30);
        this.aniCliff.setPos(this.m_UIBG_posX + 295, this.m_UIBG_posY + 234);
        this.aniCliff.setLoop(true);
        this.aniWater = new AnimationByFrame();
        this.aniWater.initByFrame("/res/pic/newUI/jianlingUI/Ani_water/f_", 30);
        this.aniWater.setPos(this.m_UIBG_posX + 350, this.m_UIBG_posY + 428);
        this.aniWater.setLoop(true);
        this.aniSrain = new AnimationByFrame();
        this.aniSrain.initByFrame("/res/pic/newUI/jianlingUI/Ani_srain/f_", 30);
        this.aniSrain.setPos(this.m_UIBG_posX + 376, this.m_UIBG_posY + 284);
        this.aniSrain.setLoop(true);
        this.aniSwards = new AnimationByFrame();
        this.aniSwards.initByFrame("/res/pic/newUI/jianlingUI/Ani_swards/f_", 30);
        this.aniSwards.setPos(this.m_UIBG_posX + 388, this.m_UIBG_posY + 403);
        this.aniSwards.setLoop(true);
        this.aniSummon = new AnimationByFrame();
        this.aniSummon.initByFrame("/res/pic/newUI/jianlingUI/Ani_summon/f_", 30);
        this.aniSummon.setPos(this.m_UIBG_posX + 282, this.m_UIBG_posY + 294);
        // One-shot single summon; handleJianZhong resets it on each press so it replays.
        this.aniSummon.setLoop(false);
        this.aniSummonT = new AnimationByFrame();
        this.aniSummonT.initByFrame("/res/pic/newUI/jianlingUI/Ani_summonT/f_", 60);
        this.aniSummonT.setPos(this.m_UIBG_posX + 282, this.m_UIBG_posY + 315);
        this.aniSummonT.setLoop(true);
        BasicNewUI.reSetTitle(2);
        this.m_hint = new Hint();
        this.m_hint.initForNew();
    }

    /**
     * Reloads the images tab 0 draws from. imgDzDigit in particular is replaced by initForRefresh
     * with another digit sheet, while drawAddedJianhunAni expects the dzDigit layout.
     */
    void initJianzhong() {
        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
        this.imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
    }

    /**
     * handleTabs calls this before every tab switch. Resetting the cursor and scroll to row 0
     * keeps an old m_dzJlCursel from indexing a new and possibly shorter list. Dropping the result
     * animations keeps a half-played one from showing on the new tab.
     */
    void clearPubData() {
        this.showChenghaoDesc = false;
        this.aniDzResultSucess = null;
        this.aniDzResultFail = null;
        this.m_selectedJLEffBg = null;
        this.m_showResultAniType = 0;
        this.m_curLunhuishiId = -1;
        this.m_myLunhuishi = 0;
        this.m_dzNewAttr = null;
        this.m_dzNewAttrVal = null;
        this.m_attrShowfrom = 0;
        this.m_attrCursel = 0;
        this.m_dzJlshowfrom = 0;
        this.m_dzJlCursel = 0;
        this.m_showJyDesc = false;
    }

    /**
     * Loads the list, panel, digit and button images shared by tabs 1 to 6 and derives their
     * layout from m_UIBG_posX/Y. The forge inits check m_basicInited before calling it;
     * initOutlook does not.
     */
    void initBasicDz() {
        this.m_dzJlCursel = 0;
        this.m_dzJlshowfrom = 0;
        this.imgDzSelBar = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelBg.png");
        this.imgDzSelArrow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelArrow.png");
        this.imgAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrTitle.png");
        this.imgDzAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrBg.png");
        this.imgAttrArrow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrArrow.png");
        this.imgDzCostTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzCostTitle.png");
        this.imgDzCostBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzCostBg.png");
        this.imgdzJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv_s.png");
        this.imgdzJLName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name_s.png");
        this.imgdzNameDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit_s.png");
        this.imgDzTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTitle.png");
        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
        this.imgDzDigit2 = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit2.png");
        this.imgDzRate = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzRate.png");
        this.imgDzRateDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzRateDigit.png");
        this.imgDzCostDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit1.png");
        this.imgDzBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBtn.png");
        this.imgJLState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlState.png");
        this.aniDzBtn = new AnimationByFrame();
        this.aniDzBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
        this.aniDzBtn.setLoop(true);
        this.dzBgPosY = this.m_UIBG_posY + 97;
        this.dzAttrBgPosX1 = this.m_UIBG_posX + 494;
        this.dzAttrBgPosX2 = this.m_UIBG_posX + 630;
        this.dzAttrBgPosY = this.m_UIBG_posY + 178;
        this.dzJianLingStartX = this.m_UIBG_posX + 154;
        this.dzJianLingStartY = this.m_UIBG_posY + 116;
        this.dzBtnPosX = this.m_UIBG_posX + 576;
        this.dzBtnPosY = this.m_UIBG_posY + 422;
        // With X1 = U+494 and X2 = U+630, this gives U+566, between the two panels.
        this.dzCostItemPosX = this.dzAttrBgPosX1 + 4 + (this.dzAttrBgPosX2 - this.dzAttrBgPosX1) / 2;
        this.dzCostItemPosX1 = this.dzAttrBgPosX1 + 4;
        this.dzCostItemPosX2 = this.dzAttrBgPosX2 + 4;
        this.dzCostItemPosY = this.m_UIBG_posY + 386;
        // The sheet holds two 56-pixel states stacked, so a 112-pixel sheet gives rows 58 pixels
        // apart. That leaves a 2-pixel gap, which the hit test in handleJianLingList also leaves
        // out.
        this.jianlingUnitHeight = this.imgDzSelBar.getHeight() / 2 + 2;
        this.jianlingUnitWidth = this.imgDzSelBar.getWidth();
        this.m_basicInited = true;
    }

    /**
     * Switches straight to tab 1 at stage 1 and records wait code 5; it does not call
     * initForDuanzao or clearPubData itself.
     */
    public void goSeniorDuanzao() {
        this.m_curTab = 1;
        this.m_stage = 1;
        this.m_waitDataToInit = 5;
    }

    /**
     * Builds the list for the mode through Role.makeDzJLListIdx, loads images, and queries the
     * enforce preview of the selected entry. In mode 1 it also builds the hammer animation from
     * the first entry's quality. It finishes by marking the tab ready and creating the two result
     * animations for the mode.
     */
    void initForDuanzao(int mode) {
        Role r = GameEngine.getChar();
        this.m_dzMode = mode;
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBg.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");
        this.imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
        this.imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        // A null list leaves m_dzJianlingNum at 0, and every later block that reads the list is
        // skipped.
        this.m_dzJLIdxs = r.makeDzJLListIdx(this.m_dzMode);
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.initListJianLingEffBg();
        } else {
            this.m_dzJianlingNum = 0;
        }

        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
        if (mode == 0) {
            this.imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzFrame.png");
        } else {
            this.imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/Ani_Hammor1/f_0.png");
            this.imgDzShadow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzShadow.png");
        }

        this.dzBgPosX = this.m_UIBG_posX + 290;
        JianLingItem jl;
        if (this.m_dzJLIdxs != null) {
            // index 1000 stands for the equipped jianling, others are pack slots
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                // Relies on m_dzJlCursel being a valid index into the new list; clearPubData
                // normally resets it to 0 before this runs.
                jl = r.getJianLing();
            } else {
                jl = r.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            // Level 30 is the enforce cap: no query goes out, and m_dzQueryed keeps its previous
            // value.
            if (jl.enforceLv < 30) {
                // Passes !jl.canEnfore and whether this is mode 1. A reply that fills the preview
                // arrays sets m_dzQueryed.
                this.m_ge.reqJianLingEnforceQuery(this.m_dzJLIdxs[this.m_dzJlCursel], !jl.canEnfore, mode == 1);
                this.m_dzQueryed = false;
            }

            // Mode 1 uses the first list entry, not the current cursor, for the detail request and
            // the hammer quality.
            if (this.m_dzMode == 1) {
                if (this.m_dzJLIdxs[0] == 1000) {
                    jl = r.getJianLing();
                } else {
                    jl = r.getJianLingPack(this.m_dzJLIdxs[0]);
                }

                if (!jl.isQueryed) {
                    this.m_ge.reqInfoJianLingPack(this.m_dzJLIdxs[0], 31);
                }

                // The hammer frame folder is chosen by quality; for example, quality 3 loads
                // Ani_Hammor3.
                this.initHammor(jl.qcVal);
            }
        }

        // Marking the pack as loaded here means later tab switches call the init directly instead
        // of requesting pack data again.
        this.m_jianlingPackGot = true;
        this.m_dzInited = true;
        this.m_waitDataToInit = 0;
        // Mode 1 uses 22-frame text animations and mode 0 uses 30-frame ones; both are placed at
        // the same point.
        if (this.m_dzMode == 1) {
            this.aniDzResultSucess = new AnimationByFrame();
            this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_enForceSucTxt/f_", 22);
            this.aniDzResultSucess.setPos(this.m_UIBG_posX + 390, this.m_UIBG_posY + 263);
            this.aniDzResultSucess.setLoop(false);
            this.aniDzResultFail = new AnimationByFrame();
            this.aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_enForceFailTxt/f_", 22);
            this.aniDzResultFail.setPos(this.m_UIBG_posX + 390, this.m_UIBG_posY + 263);
            this.aniDzResultFail.setLoop(false);
        } else {
            this.aniDzResultSucess = new AnimationByFrame();
            this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_enForceSucess/f_", 30);
            this.aniDzResultSucess.setPos(this.m_UIBG_posX + 390, this.m_UIBG_posY + 263);
            this.aniDzResultSucess.setLoop(false);
            this.aniDzResultFail = new AnimationByFrame();
            this.aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_enForceFail/f_", 30);
            this.aniDzResultFail.setPos(this.m_UIBG_posX + 390, this.m_UIBG_posY + 263);
            this.aniDzResultFail.setLoop(false);
        }

    }

    /**
     * Rebuilt on each selection change in mode 1, so it matches the current entry's quality. It
     * does not loop, and drawDuanzao rewinds it when it ends.
     */
    void initHammor(int qVal) {
        this.aniDzHammor = new AnimationByFrame();
        this.aniDzHammor.initByFrame("/res/pic/newUI/jianlingUI/Ani_Hammor" + qVal + "/f_", 30);
        this.aniDzHammor.setPos(this.m_UIBG_posX + 385, this.m_UIBG_posY + 275);
        this.aniDzHammor.setLoop(false);
    }

    /**
     * Starts a result animation of the given type. In mode 0, op 7 passes res + 1, so res 1 gives
     * 2 (success) and res 0 gives 1 (fail). In mode 1 it passes res + 2, giving 3 for success and
     * 2 for fail, because 1 there means the hammer is playing.
     */
    void resetDuanzaoResult(int type) {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = type;
        if (this.aniDzHammor != null) {
            this.aniDzHammor.reSet();
        }

        // Both result animations are rewound, so whichever one the draw picks starts from its
        // first frame.
        this.aniDzResultSucess.reSet();
        this.aniDzResultFail.reSet();
    }

    /**
     * Picks the sub stage and cost item ids for the selected entry from its enforce level, then
     * counts how many of them the pack holds. For example, a guiyuan entry at level 12 gets
     * lunhuishi 2796 and tiangongshi 2942, while at level 9 both ids stay -1 and nothing is
     * counted.
     */
    public void figureDuanzaoCost() {
        Role r = GameEngine.getChar();
        JianLingItem jl;
        if (this.m_dzJLIdxs != null) {
            jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl != null) {
                if (jl.canEnfore) {
                    this.m_dzSubStage = 0;
                    this.m_curLunhuishiId = 2795;
                } else {
                    this.m_dzSubStage = 1;
                    this.m_curLunhuishiId = -1;
                    // Levels 11 and 12 share an item id, 13 and 14 the next one, and 15 to 28 the
                    // last one; other levels leave it at -1.
                    if (jl.enforceLv >= 11 && jl.enforceLv <= 12) {
                        this.m_curLunhuishiId = 2796;
                    } else if (jl.enforceLv >= 13 && jl.enforceLv <= 14) {
                        this.m_curLunhuishiId = 2797;
                    } else if (jl.enforceLv >= 15 && jl.enforceLv <= 28) {
                        this.m_curLunhuishiId = 2798;
                    }

                    if (this.m_curLunhuishiId > 0) {
                        this.m_myLunhuishi = r.findPackNum(this.m_curLunhuishiId);
                    }

                    // Reset to -1 first, so a level outside 11 to 17 leaves no stale id from an
                    // earlier entry.
                    this.m_curTiangongshiId = -1;
                    if (jl.enforceLv == 11) {
                        this.m_curTiangongshiId = 2941;
                    } else if (jl.enforceLv >= 12 && jl.enforceLv <= 13) {
                        this.m_curTiangongshiId = 2942;
                    } else if (jl.enforceLv >= 14 && jl.enforceLv <= 15) {
                        this.m_curTiangongshiId = 2943;
                    } else if (jl.enforceLv >= 16 && jl.enforceLv <= 17) {
                        this.m_curTiangongshiId = 2944;
                    }

                    if (this.m_curTiangongshiId > 0) {
                        this.m_myTiangongshi = r.findPackNum(this.m_curTiangongshiId);
                    }
                }

                // Clears the wait code only when an entry was found; with a null list or a null
                // item the code is left as it was.
                this.m_waitDataToInit = 0;
            }
        }

    }

	// 剑灵界面升级、洗练按钮检查，返回1-鉴魂石不足；2-金钱不足；3-没有轮回石；0-合法；-1-无需处理
	// 14-该剑灵已锁定
	int canEnforce(boolean enforce) {
		// Checks run in a fixed order and the first match wins. A locked entry gives 14. For
		// enforce, the checks are item count (1), money (2), level 30 (8), and in mode 1 a running
		// hammer (9) or level 0 (10). For guiyuan, an allowed hourglass gives 0, otherwise the
		// stone item is checked. Example: guiyuan at level 19 with m_useShalou set skips the
		// hourglass shortcut, and with none of item 2798 in mode 0 it returns 3.
		int ret = -1;
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs == null) return ret;
		boolean bMaxMAxLvTip = false;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

		// At guiyuan level 18 and above the hourglass is not offered, matching forbidShalou in
		// drawDuanzao and handleDuanzao.
		if (m_dzSubStage == 1 && !jl.canEnfore && jl.enforceLv >= 18) {
			bMaxMAxLvTip = true;
		}

		// Precondition: the selected entry resolves to an item. A locked entry always returns 14
		// before any cost is checked.
		if (jl.itemLock)
		{
			ret = 14;
		}
		else if (enforce) {
			// Compares the pack count of m_curLunhuishiId with m_dzCostJianhun from the query
			// reply.
			int jianhun = r.findPackNum(m_curLunhuishiId);
			int money = r.getMoney();
			if (jianhun < m_dzCostJianhun)
				ret = 1;
			else if (money < m_dzCostMoney)
				ret = 2;
			else if (jl.enforceLv >= 30)
				ret = 8;
			else {
				if (m_dzMode == 1) {
					// Type 1 means the hammer animation is still running, so a second press
					// returns 9 and starts nothing.
					if (m_showResultAniType == 1)
						return 9;
					// Level 0 returns 10 early, before ret is set to 0.
					if (jl.enforceLv <= 0)
						return 10;
				}
				ret = 0;
			}
		}
		else {
			// When the hourglass is on and allowed, the check passes here; drawDuanzao enables
			// that button by m_myTiangongshi instead.
			if (m_useShalou && !bMaxMAxLvTip)
				ret = 0;
			else {
				if (m_curLunhuishiId > 0) {
					// With no stone id (level outside 11 to 28), ret stays -1. In mode 1, levels
					// up to 11 return 11; otherwise a count below one returns 3.
					if (m_dzMode == 1) {
						if (jl.enforceLv <= 11)
							ret = 11;
						else {
							int itemNum = r.findPackNum(m_curLunhuishiId);
							ret = itemNum < 1 ? 3 : 0;
						}
					}
					else {
						int itemNum = r.findPackNum(m_curLunhuishiId);
						ret = itemNum < 1 ? 3 : 0;
					}
				}
			}
		}
		return ret;
	}

	// 剑灵界面初始化/重新初始化（升级）
	void initForUpgrade() {
		// Loads the upgrade images, builds the list with makeBasicJLListIdx, resets the attribute
		// cursor and arrow positions, and queries the upgrade preview for the selected entry.
		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/upgradeBg.png");
		imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
		imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
		
		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeBasicJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			initListJianLingEffBg();
		}
		if (!m_basicInited)
			initBasicDz();
		dzBgPosX = m_UIBG_posX + 290;
		m_attrCursel = 0;
		m_attrShowfrom = 0;
		dzAttrArrowPosX = m_UIBG_posX + 610;
		dzAttrUpArrowPosY = m_UIBG_posY + 170;
		dzAttrDownArrowPosY = m_UIBG_posY + 350;
		if (m_dzJLIdxs != null) {
			JianLingItem jl;
			if(m_dzJLIdxs[m_dzJlCursel] == 1000){
				jl = r.getJianLing();
			}else{
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			// 120 is the level cap. No query is sent, the preview is cleared, and m_dzQueryed is
			// set so canUpgrade can still report the cap.
			if (jl.jianlingLv < 120) {
				m_ge.reqJianLingUpgradeQuery(m_dzJLIdxs[m_dzJlCursel]);
				m_dzQueryed = false;
			} else {
				m_dzNewAttrVal = null;
				m_dzQueryed = true;
			}
		}
		
		// The upgrade success and fail animations replace whatever the previous tab left in these
		// two fields.
		aniDzResultSucess = new AnimationByFrame();
		aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeSuc/f_", 30);
		aniDzResultSucess.setPos(m_UIBG_posX + 388, m_UIBG_posY + 269);
		aniDzResultSucess.setLoop(false);

		aniDzResultFail = new AnimationByFrame();
		aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeFail/f_", 30);
		aniDzResultFail.setPos(m_UIBG_posX + 388, m_UIBG_posY + 269);
		aniDzResultFail.setLoop(false);
		
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_waitDataToInit = 0;

	}
	
	// 剑灵界面升级结果动画重置
	void resetUpgradeResult(int type) {
		// type is the server's result byte plus one; drawUpgrade plays success for 2 and fail for
		// any other positive value.
		isDzAnimStarted = true;
		m_showResultAniType = type;
		aniDzResultSucess.reSet();
		aniDzResultFail.reSet();
	}
	
	/**
	 * 每一种消耗都需要预先刷取背包确定此时拥有的数量
	 */
	void figureUpgradeCost() {
		// The upgrade uses one fixed item id; m_dzCostBumiehuo from the reply is the amount
		// needed.
		m_curLunhuishiId = 2794;
		m_myLunhuishi = GameEngine.getChar().findPackNum(m_curLunhuishiId);
	}
	
	// 剑灵界面升级按钮检查，返回4-材料不足；0-合法；-1-无需处理
	// 12-当前升级已是满级；13-剑灵已满级；14-该剑灵已锁定
	int canUpgrade() {
		// Returns -1 while the query is pending, so the button stays disabled; after that, the
		// item check (4) comes before the level checks. Example: with enough items and zhuanLv
		// 120, a level 120 entry returns 12, not 13, because the zhuanLv test runs first; 13
		// appears only when zhuanLv is above 120.
		int ret = -1;
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs == null) return ret;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl.itemLock) {
			ret = 14;
		} else {
			int n = r.findPackNum(m_curLunhuishiId);
			if (m_dzQueryed) {
				if (n < m_dzCostBumiehuo) {
					ret = 4;
				} else {
					int zhuanLv = r.getZhuanLv();	//转生等级
					if (jl.jianlingLv >= zhuanLv) {
						ret = 12;
					} else if (jl.jianlingLv >= 120) {
						ret = 13;
					} else
						ret = 0;
				}
			}
		}
		return ret;
	}

	// 剑灵界面初始化/重新初始化（洗练）
	void initForRefresh() {
		// Loads the refresh images and particle animations, builds the same basic list as upgrade,
		// and resets locks and the attribute cursor. It always sends a refresh query, and op 12
		// then sets m_dzQueryed.
		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshBg.png");
		imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
		
		m_particles = AniManager.getInstance().getAni("tianduan/particles" , "tianduan/particles");
		m_particles.SetLoop(true);
		m_tdSucess = AniManager.getInstance().getAni("tianduan/tdSucess", "tianduan/tdResult");
		m_tdSucess.SetLoop(true);
		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeBasicJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			initListJianLingEffBg();
		}
		if (!m_basicInited)
			initBasicDz();
		
		dzBgPosX = m_UIBG_posX + 290;
		// Replaces imgDzDigit with the GS digit sheet; initJianzhong and initForDuanzao load
		// dzDigit again.
		imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit3.png");
		imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		m_attrCursel = 0;
		m_attrShowfrom = 0;
		// Local locks restart at zero; the op 12 reply may replace them with the server's saved
		// mask.
		m_refreshLock = 0;
		dzAttrArrowPosX = m_UIBG_posX + 608;
		dzAttrUpArrowPosY = m_UIBG_posY + 170;
		dzAttrDownArrowPosY = m_UIBG_posY + 346;
		dzBtnPosX1 = m_UIBG_posX + 504;
		dzBtnPosX2 = m_UIBG_posX + 640;
		if (m_dzJLIdxs != null) {
			m_ge.reqJianLingRefreshQuery(m_dzJLIdxs[m_dzJlCursel]);
		}
		
		aniDzResultSucess = new AnimationByFrame();
		aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_Refresh/f_", 30);
		aniDzResultSucess.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
		aniDzResultSucess.setLoop(false);
		
		// Cleared here; the op 12 reply sets it true when the query answer arrives.
		m_dzQueryed = false;
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_waitDataToInit = 0;
	}
	
	// 剑灵界面洗练结果动画重置
	void resetRefreshResult() {
		// Refresh has only a success animation, and drawRefresh plays it for any positive type.
		isDzAnimStarted = true;
		m_showResultAniType = 1;
		aniDzResultSucess.reSet();
	}
	
	// 统计洗练中已锁定的属性数量
	private void reSetRefreshCount() {
		// Counts set bits among rows 0 to 10 so the count agrees with a mask taken from the
		// server; mask 0b1001 gives 2.
		m_refreshLockCnt = 0;
		for (int i = 0; i < 11; i++) {
			if (isRefreshLock(i)) {
				m_refreshLockCnt++;
			}
		}
	}
	
	// 剑灵界面洗练的消耗计算，按锁定的属性数量确定所需材料
	public void figureRefreshCost() {
		// Counts locked rows among the entry's displayed rows (secondary attributes, plus the red
		// one if present) and uses that count as the column into both cost tables, then counts the
		// owned items. Example: 5 secondary rows plus a red one, with rows 0 and 5 locked, gives
		// lockCnt 2, needing 1 of lunhuishiCost[0][2] and 4 of tiangongshiCost[0][2].
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs == null) return;
		JianLingItem jl;
		if(m_dzJLIdxs[m_dzJlCursel] == 1000){
			jl = r.getJianLing();
		}else{
			jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
		}
		if(jl != null){
			// Until the entry's detail has arrived the row count is unknown, so wait code 8 is
			// left instead.
			if (jl.isQueryed) {
				boolean hasRedAttr = (jl.redAttr > 0) ? true : false;
				int n1 = jl.secAttrNum + (hasRedAttr ? 1 : 0);
				int lockCnt = 0;
				for (int i = 0; i < n1; i++)
					if (isRefreshLock(i)) {
						lockCnt++;
					}
				// The tables have seven columns, for 0 to 6 locks; setRefreshLock caps local locks
				// at 6.
				m_curLunhuishiId = lunhuishiCost[0][lockCnt];
				m_dzCostLunhuishi = lunhuishiCost[1][lockCnt];
				m_myLunhuishi = r.findPackNum(m_curLunhuishiId);
	
				m_curTiangongshiId = tiangongshiCost[0][lockCnt];
				m_dzCostTiangongshi = tiangongshiCost[1][lockCnt];
				m_myTiangongshi = r.findPackNum(m_curTiangongshiId);
				m_waitDataToInit = 0;
			} else {
				m_waitDataToInit = 8;
			}
		}
	}
	
	// 剑灵界面洗练保存后，同步当前剑灵的锁定状态
	public void dealRefreshSave() {
		// Takes the lock mask stored on the entry after a save so the checkboxes match it. The
		// wait code is cleared even when the list is null.
		Role r = GameEngine.getChar();
		if (m_dzJLIdxs != null) {
			JianLingItem jl;
			if(m_dzJLIdxs[m_dzJlCursel] == 1000){
				jl = r.getJianLing();
			}else{
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			if(jl != null)
				m_refreshLock = jl.refreshLock;
		}
		m_waitDataToInit = 0;
	}
	
	// 剑灵界面洗练按钮检查，返回0-合法；-1-无需处理；5-轮回石不足/天工石不足；14-该剑灵已锁定
	int canRefresh() {
		// Starts at 0, unlike the other checks. Returns -1 before the query reply, 14 when locked,
		// and 5 only when stones are short and no continue is pending. Example: needing 4
		// tiangongshi with 3 owned and no pending continue gives 5, even with plenty of lunhuishi.
		int ret = 0;
		GameEngine.getChar();
		if (m_dzJLIdxs == null) return -1;
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl.itemLock)
				return 14;
			// When any tiangongshi is needed, both stones must be enough; otherwise only lunhuishi
			// counts.
			boolean hasEnoughStone = true;	// 洗练有天工石的需求，则天工石和轮回石都要够
			if (m_dzCostTiangongshi > 0) {
				if (m_myTiangongshi < m_dzCostTiangongshi || m_myLunhuishi < m_dzCostLunhuishi)
					hasEnoughStone = false;
			}
			else
			{
				if (m_myLunhuishi < m_dzCostLunhuishi)
					hasEnoughStone = false;
			}
			
			// A pending continue skips the shortage result, so continuing a refresh does not
			// depend on the current stock.
			if (!m_contineRefresh && !hasEnoughStone) {
				if (m_dzCostTiangongshi > 0) {
					if (m_myTiangongshi < m_dzCostTiangongshi || m_myLunhuishi < m_dzCostLunhuishi)
						ret = 5;
				}
				else
				{
					if (m_myLunhuishi < m_dzCostLunhuishi)
						ret = 5;
				}
			}
		}
		else
			ret = -1;

		return ret;
	}
	
	// 剑灵界面洗练的保存按钮检查，返回14-该剑灵已锁定；0-合法；-1-无需处理
	int canSave() {
		// Returns 0 only while unsaved refresh data exists and the entry is not locked, and -1
		// otherwise; handleRefresh reports -1 as nothing to save.
		int ret = -1;
		if (m_dzJLIdxs == null) return ret;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl.itemLock)
			ret = 14;
		else if (m_hasUnsavedData)
			ret = 0;
		return ret;
	}
	// 剑灵界面初始化/重新初始化（转化）
	void initForCombine() {
		// Loads the combine images, builds the list with makeCombineJLListIdx and a parallel
		// m_combineSelected, empties all four inputs, and counts the two fixed cost items.
		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineBg.png");
		imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
		
		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeCombineJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			// Parallel to m_dzJLIdxs: 0 means free, 1 means used as the main input, and 2 to 4
			// mean used in input slot value-1.
			m_combineSelected = new int[m_dzJianlingNum];
			initListJianLingEffBg();
		}
		if (!m_basicInited)
			initBasicDz();
		m_inputCurSel = 0;
		dzBgPosX = m_UIBG_posX + 290;
		imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineFrame.png");
		imgCombineLine = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineLine.png");
		imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		imgCbAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbAttrBg.png");
		m_attrCursel = 0;
		m_attrShowfrom = 0;
		// All four slots start at -1, meaning empty.
		m_comInput = new int[4];
		for (int i = 0; i < 4; i++)
			m_comInput[i] = -1;
		m_cbNewJl = null;

		dzAttrArrowPosX = m_UIBG_posX + 608;
		dzAttrUpArrowPosY = m_UIBG_posY + 170;
		dzAttrDownArrowPosY = m_UIBG_posY + 346;
		dzBtnPosX = m_UIBG_posX + 576;
		dzBtnPosY = m_UIBG_posY + 422;
		// The combine cost items have fixed ids. canCombine needs at least one of the first, and
		// m_useBaohu needs at least one of the second.
		m_curLunhuishiId = 2792;
		m_curTiangongshiId = 2793;
		figureCombineCost();
		
		aniDzResultSucess = new AnimationByFrame();
		aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineSuc/f_", 30);
		aniDzResultSucess.setPos(m_UIBG_posX + 404, m_UIBG_posY + 258);
		aniDzResultSucess.setLoop(false);

		aniDzResultFail = new AnimationByFrame();
		aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineUp/f_", 30);
		aniDzResultFail.setPos(m_UIBG_posX + 404, m_UIBG_posY + 258);
		aniDzResultFail.setLoop(false);
		
		m_cbAttrArrow = AniManager.getInstance().getAni("cbArrow" , "cbArrow");
		m_cbAttrArrow.SetLoop(true);
		
		m_dzQueryed = false;
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_waitDataToInit = 0;
	}
	
	// 剑灵界面转化的消耗计算
	private void figureCombineCost() {
		// Recounts both combine items in the pack; called on init and after each combine reply.
		Role r = GameEngine.getChar();
		m_myLunhuishi = r.findPackNum(m_curLunhuishiId);
		m_myTiangongshi = r.findPackNum(m_curTiangongshiId);
	}
	
	// 剑灵界面转化时，单击投入框，确定是否有空格让用户选择放入
	private int findInputEmpty() {
		// Returns the lowest empty slot, or -1 when all four are set; {5, -1, 7, -1} gives 1.
		// Because slot 0 is checked first, the first pick always becomes the main entry.
		int ret =-1;
		for (int i = 0; i < 4; i++) {
			if (m_comInput[i] < 0) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	// 剑灵界面转化时，4个格子已有数据时，预览新剑灵的参数
	private void figureCombine() {
		// Needs all four inputs. With any empty slot it returns early and m_cbNewJl stays null, so
		// drawCombine calls it again on the next draw.
		for (int i = 0; i < 4; i++)
			if (m_comInput[i] < 0) {
				return;
			}
		m_cbNewJl = new JianLingItem();
		// The preview copies the main entry's basic attribute ids and count; the values are shown
		// as unknown.
		JianLingItem zhujl = getCurJianLing(m_comInput[0]);
		int nAttr = zhujl.basicAttrNum;
		m_cbNewJl.basicAttrNum = nAttr;
		m_cbNewJl.basicAttr = new int[nAttr];
		m_cbNewJlGrowUpSt = new int[nAttr];
		int hasSameAttrCnt = 0;
		int totalGrowUp = 0;
		int maxGrowUp = 0;
		for (int i = 0; i < nAttr; i++) {
			m_cbNewJl.basicAttr[i] = zhujl.basicAttr[i];
			int growR = zhujl.basicGrowUpL[i];
			int growL = zhujl.basicGrowUpR[i];
			// An attribute's growth is the sum of its two halves, and the main entry's value is
			// the baseline the average is compared against.
			int attrGrowUp = growR + growL;
			maxGrowUp = attrGrowUp;
			totalGrowUp = attrGrowUp;
			hasSameAttrCnt++;
			// For each attribute of the main entry, every matching attribute in inputs 1 to 3 adds
			// its growth to the total and the count, and may raise the maximum.
			for (int j = 0; j < 3; j++) {
				JianLingItem jl = getCurJianLing(m_comInput[j + 1]);
				int nn = jl.basicAttrNum;
				for (int k = 0; k < nn; k++) {
					if (jl.basicAttr[k] == m_cbNewJl.basicAttr[i]) {
						hasSameAttrCnt++;
						int growPoint = jl.basicGrowUpL[k] + jl.basicGrowUpR[k];
						if (growPoint > maxGrowUp)
							maxGrowUp = growPoint;
						totalGrowUp += growPoint;
					}
				}
				// After the last input, the state is decided and the accumulators are reset for
				// the next attribute.
				if (j == 2) {
					// With no match the count is forced to 2, so the average is half the main
					// value and the state comes out as 0 rather than 1. Example: main 10 with no
					// match gives 10/2 = 5.
					if (hasSameAttrCnt == 1)
						hasSameAttrCnt = 2;
					// Example: main 10 with matches 6 and 14 gives 30/3 = 10, which is equal, so
					// state 1. Main 10 with one match of 4 gives 14/2 = 7, which is lower, and
					// since the maximum is the main value the state is 0.
					double averageGrowUp = totalGrowUp / ((double)hasSameAttrCnt);
					// The state is 3 when the average is higher, 1 when equal, 2 when lower but
					// some input beat the main value, and 0 when lower and the main value is the
					// maximum.
					if (averageGrowUp > attrGrowUp)
						m_cbNewJlGrowUpSt[i] = 3;
					else if (averageGrowUp < attrGrowUp) {
						if (maxGrowUp != attrGrowUp)
							m_cbNewJlGrowUpSt[i] = 2;
						else
							m_cbNewJlGrowUpSt[i] = 0;
					}
					else
						m_cbNewJlGrowUpSt[i] = 1;
					hasSameAttrCnt = 0;
					totalGrowUp = 0;
					maxGrowUp = 0;
				}
			}
		}
		
	}
	
	// 剑灵界面转化中，type决定了显示的结果动画
	private void resetCombineResult(int type) {
		// type comes from op 15; drawCombine plays the success animation for 1 and the other
		// animation for any other positive value.
		isDzAnimStarted = true;
		m_showResultAniType = type;
		aniDzResultSucess.reSet();
		aniDzResultFail.reSet();
	}

	// 剑灵界面转化按钮检查，返回0-合法；-1-无需处理；6-投入框未放满；7-轮回石不足；15-转化进行中
	int canCombine() {
		// Order: any empty slot gives 6, fewer than one of the first item gives 7, a pending
		// request gives 15, and otherwise 0; -1 comes only when there is no list.
		int ret = 0;
		if (m_dzJLIdxs == null) return -1;
		else {
			int empty = findInputEmpty();
			if (empty < 0) {
				if (m_myLunhuishi >= 1) {
					if (m_combineStarted)
						ret = 15;
					else
						ret = 0;
				}
				else
					ret = 7;
			}
			else
				ret = 6;
		}
		return ret;
	}
	
	/**
	 * Uses m_newPos from the op 15 reply. It rebuilds the list, moves the main input to that
	 * index, marks it as selected, and gives all four slots a copy of its list effect.
	 */
	public void dealCombineData() {
		if (m_comInput != null && m_comInput[0] >= 0) {
			Role r = GameEngine.getChar();
			m_dzJLIdxs = r.makeCombineJLListIdx();
			if (m_dzJLIdxs != null) {
				m_dzJianlingNum = m_dzJLIdxs.length;
				m_combineSelected = new int[m_dzJianlingNum];
				initListJianLingEffBg();
			}
			// The main entry may have moved in the pack, so slot 0 takes the index the server
			// reported.
			m_comInput[0] = m_newPos;
			int sel = -1;
			int i;
			// Precondition: m_newPos is in the rebuilt list, because sel is used as an index
			// below.
			for (i = 0; i < m_dzJianlingNum; i++) {
				if (m_dzJLIdxs[i] == m_newPos) {
					m_combineSelected[i] = 1;
					sel = i;
					break;
				}
			}
			// All four slot effects copy the main row's effect.
			m_cbSeledJLEffBg = new Animation[4];
			for (i = 0; i < 4; i++)
			{
				m_cbSeledJLEffBg[i] = new Animation();
				m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[sel].clone3();
			}
		}
		m_waitDataToInit = 0;
	}

    /**
     * Loads the jianyi images, builds the list with makeJianyiJLListIdx, and asks for the first
     * entry's detail if it is missing. It then creates one animation per formation and requests
     * the stone pack (41).
     */
    public void initForJianyi() {
        imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyBg.png");
        imgJyAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyAttrBg.png");
        imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");
        imgJyStageDesc = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyStageDesc.png");
        imgJianyiState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyStage.png");
        imgJianyiLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyLv.png");
        Role r = GameEngine.getChar();
        m_dzJLIdxs = r.makeJianyiJLListIdx();
        if (m_dzJLIdxs != null) {
            m_dzJianlingNum = m_dzJLIdxs.length;
            initListJianLingEffBg();
            JianLingItem jl;
            if (m_dzJLIdxs[0] == 1000)    //启用剑心
            {
                jl = r.getJianLing();
            } else {
                jl = r.getJianLingPack(m_dzJLIdxs[0]);
            }
            // Wait code 14 is left while the first entry's detail is fetched, since the hole rows
            // depend on it.
            if (!jl.isQueryed) {
                m_waitDataToInit = 14;
                m_ge.reqInfoJianLingPack(m_dzJLIdxs[0], 31);
            }
            aniJyFz = new Animation[3];
            for (int i = 0; i < 3; i++) {
                aniJyFz[i] = new Animation();
                aniJyFz[i] = AniManager.getInstance().getAni("jyFz" + (i + 1), "jyFz" + (i + 1));
            }
            reloadJyStageAni();
        }
        if (!m_basicInited) {
            initBasicDz();
        }
        dzBgPosX = m_UIBG_posX + 290;
        imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyFrame.png");
        m_attrShowfrom = 0;
        // -1 means no stone is selected, which keeps canJianyiExec from enabling the button.
        m_attrCursel = -1;
        m_jyZhenSel = 0;
        m_jyKongSel = -1;
        dzAttrArrowPosX = m_UIBG_posX + 718;
        dzAttrUpArrowPosY = m_UIBG_posY + 168;
        dzAttrDownArrowPosY = m_UIBG_posY + 410;
        dzBtnPosX = m_UIBG_posX + 576;
        dzBtnPosY = m_UIBG_posY + 422;
        m_dzQueryed = false;
        m_dzInited = true;
        m_jianlingPackGot = true;
        // The stone list for figureJianyiStone comes from this pack request.
        m_ge.reqJianLingPack(41);
    }

    /**
     * Called when the selected entry changes. It returns to formation 0 with no hole or stone
     * selected, shows the first stone page, and recomputes the stone list for formation 0.
     */
    private void execJianyiSelChange() {
        m_jyZhenSel = 0;
        m_jyKongSel = -1;
        m_jyKongCur = -1;
        m_attrShowfrom = 0;
        m_attrCursel = -1;
        figureJianyiStone();
    }

    /**
     * Rebuilds the stage animation from the selected entry's jyMaxStage; for example, stage 2
     * loads jySt_2.
     */
    public void reloadJyStageAni() {
        if (m_dzJLIdxs != null) {
            JianLingItem jl;
            if (m_dzJLIdxs[m_dzJlCursel] == 1000)    //启用剑心
            {
                jl = GameEngine.getChar().getJianLing();
            } else {
                jl = GameEngine.getChar().getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
            }
            if (jl != null) {
                aniJyStage = new AnimationByFrame();
                aniJyStage.initByFrame("/res/pic/newUI/jianlingUI/jySt_" + jl.jyMaxStage + "/f_", 10);
                aniJyStage.setAnchor(200, 200);
                aniJyStage.setLoop(true);
            }
        }
    }

    /**
     * Lists the indexes of unlocked stones whose mid equals the current formation plus 101, so
     * formation 1 keeps stones with mid 102. A temporary array of pack size is filled first and
     * then copied to one of exact size. With no match, the list is null and the count 0.
     */
    public void figureJianyiStone() {
        Role r = GameEngine.getChar();
        int n = r.m_nJianyiPack;
        int[] tmp = new int[n];
        int idx = 0;
        for (int i = 0; i < n; i++) {
            JianYiStoneItem jys = r.getJianYiPack(i);
            if (jys.mid == (m_jyZhenSel + 101)
                    && jys.lock == false) {
                // Stores the stone's own idx, which drawJianyi and the mingke request use.
                tmp[idx++] = jys.idx;
            }
        }
        if (idx > 0) {
            m_maxJianyiStone = idx;
            m_packJysIdxs = new int[idx];
            for (int i = 0; i < idx; i++) {
                m_packJysIdxs[i] = tmp[i];
            }
        } else {
            m_maxJianyiStone = 0;
            m_packJysIdxs = null;
        }
    }

    /**
     * Builds one effect per list entry, picked by quality ("jlItemEffBg" + qcVal); entries with no
     * item stay null. With an empty list, the old array is kept.
     */
    private void initListJianLingEffBg() {
        if (m_dzJianlingNum > 0) {
            m_listJLEffBgAnim = new Animation[m_dzJianlingNum];
            for (int i = 0; i < m_dzJianlingNum; i++) {
                JianLingItem jl = getCurJianLing(m_dzJLIdxs[i]);
                if (jl != null) {
                    m_listJLEffBgAnim[i] = AniManager.getInstance().getAni("jlItemEffBg" + jl.qcVal, "jlItemEffBg");
                }
            }
        }
    }

    /**
     * Starts a fresh 120-slot pack and a new-flags array, dropping any previous contents; each
     * successful op 1 reply calls it first.
     */
    public void initJianlingZhPack() {
        m_nJianlingZhPack = 0;
        m_jianlingZhPack = new JianLingItem[120];
        m_jianlingIsNew = new int[120];
    }

    /**
     * Slots at or past 120 are ignored. Storing slot 7 into a pack whose count is 3 raises the
     * count to 8.
     */
    public void setJianLingZhPack(int ind, JianLingItem jl) {
        if (ind < m_jianlingZhPack.length) {
            m_jianlingZhPack[ind] = jl;
            if (ind >= m_nJianlingZhPack) {
                m_nJianlingZhPack = ind + 1;
            }
        }
    }

    /**
     * Precondition: ind is below the array length of 120.
     */
    public void setJianLingZhNew(int ind) {
        m_jianlingIsNew[ind] = 1;
    }

    /**
     * Returns null for negative slots and for slots at or beyond the count; slots inside the count
     * can still be null gaps.
     */
    public JianLingItem getJianLingZhPack(int ind) {
        return ind >= 0 && ind < m_nJianlingZhPack ? m_jianlingZhPack[ind] : null;
    }

    /**
     * True while the highest filled slot is below 119, so the pack counts as having room;
     * checkCanSummon stops summoning once it is false.
     */
    public boolean isZHPackEmpty() {
        return m_nJianlingZhPack < 120;
    }


    /**
     * Loads the outlook images and runs initBasicDz unconditionally, which resets the list cursor.
     * It then takes clone3 copies of each character layer the Role has and loads the preview
     * animation for the current selection.
     */
    private void initOutlook() {
        imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/outlookBg.png");
        dzBgPosX = m_UIBG_posX + 290;
        initBasicDz();
        imgOutlookIcon = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/wgIcon.png");
        imgOutlookSubType = new Image[3];
        for (int i = 0; i < 3; i++) {
            imgOutlookSubType[i] = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlType" + (i + 1) + ".png");
        }
        imgOutlookAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/wgAttrBg.png");
        imgOutlookSelBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/wgSelBg.png");
        imgOutlookName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlwgName.png");
        imghook = Tools.loadImageCommon("/res/pic/xianwang/hook.png");
        Role r = GameEngine.getChar();
        // The background and front luminous layers are taken together, keyed on the background.
        if (r.ani_luminousBg != null) {
            ani_luminousBg = r.ani_luminousBg.clone3();
            ani_luminousFr = r.ani_luminousFr.clone3();
        }
        if (r.m_phenixLight != null) {
            m_phenixLight = r.m_phenixLight.clone3();
        }
        if (r.wolf_ride != null) {
            wolf_ride = r.wolf_ride.clone3();
        }
        if (r.wolf_armor != null) {
            wolf_armor = r.wolf_armor.clone3();
        }
        if (r.m_phenixEff != null) {
            m_phenixEff = r.m_phenixEff.clone3();
        }
        if (r.abody != null) {
            abody = r.abody.clone3();
        }
        if (r.aweapon != null) {
            aweapon = r.aweapon.clone3();
        }
        if (r.aweapon_eff != null) {
            aweapon_eff = r.aweapon_eff.clone3();
        }
        if (r.aweffect != null) {
            aweffect = r.aweffect.clone3();
        }
        // Loads the animation for the current category and sub type.
        execOutlookSelChange();
    }

    /**
     * Maps a type to animation folders. Types 11 to 13 use fixed layer pairs, 6 to 10 use jianJZ
     * folders numbered type-6 with a slow rate of 2, and any other positive type uses the jianHrq
     * folders prefixed by the type; 0 or below leaves all three layers null. From
     * execOutlookSelChange, category 0 gives types 1 to 5, category 1 gives 6 to 10, and category
     * 2 gives 11 to 13.
     */
    public void loadJianLingAnim(int m_jlType) {
        ani_JianlingBg = null;
        ani_JianlingBk = null;
        ani_JianlingFr = null;
        if (m_jlType > 0) {
            int res;
            if (m_jlType == 11) {
                ani_JianlingBg = new AnimationByFrame();
                ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
                ani_JianlingBg.setLoop(true);

                ani_JianlingFr = new AnimationByFrame();
                ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
                ani_JianlingFr.setLoop(true);
                ani_JianlingBg.setAnchor(204, 194);
                ani_JianlingFr.setAnchor(204, 194);
            } else if (m_jlType == 12) {
                ani_JianlingBg = new AnimationByFrame();
                ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
                ani_JianlingBg.setLoop(true);

                ani_JianlingFr = new AnimationByFrame();
                ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
                ani_JianlingFr.setLoop(true);
                ani_JianlingBg.setAnchor(204, 194);
                ani_JianlingFr.setAnchor(204, 194);
            } else if (m_jlType == 13) {
                ani_JianlingBg = new AnimationByFrame();
                ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
                ani_JianlingBg.setLoop(true);

                ani_JianlingFr = new AnimationByFrame();
                ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
                ani_JianlingFr.setLoop(true);
                ani_JianlingBg.setAnchor(208, 248);
                ani_JianlingFr.setAnchor(208, 248);
            }

            else if (m_jlType >= 6 && m_jlType <= 10) {
                // Type 8 gives folder suffix 2, for example jianJZBg2.
                res = m_jlType - 6;
                ani_JianlingBg = new AnimationByFrame();
                ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg" + res + "/f_", 16);
                ani_JianlingBg.setLoop(true);

                ani_JianlingBk = new AnimationByFrame();
                ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianJZBk" + res + "/f_", 16);
                ani_JianlingBk.setLoop(true);

                ani_JianlingFr = new AnimationByFrame();
                ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianJZFr" + res + "/f_", 16);
                ani_JianlingFr.setLoop(true);
                ani_JianlingBg.setAnchor(178, 163);
                ani_JianlingBk.setAnchor(178, 163);
                ani_JianlingFr.setAnchor(178, 163);
                ani_JianlingBg.setAniSlowRate(2);
                ani_JianlingBk.setAniSlowRate(2);
                ani_JianlingFr.setAniSlowRate(2);

            } else {

                // Here the type is the file-name prefix inside the jianHrq folders, with 8 frames
                // per layer.
                ani_JianlingBg = new AnimationByFrame();
                ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianHrqBg/" + m_jlType + "_", 8);
                ani_JianlingBg.setLoop(true);

                ani_JianlingBk = new AnimationByFrame();
                ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianHrqBack/" + m_jlType + "_", 8);
                ani_JianlingBk.setLoop(true);

                ani_JianlingFr = new AnimationByFrame();
                ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianHrqFront/" + m_jlType + "_", 8);
                ani_JianlingFr.setLoop(true);
                ani_JianlingBg.setAnchor(210, 204);
                ani_JianlingBk.setAnchor(210, 204);
                ani_JianlingFr.setAnchor(210, 204);
            }
        }
    }

    /**
     * 1000 means the equipped jianling and any other value a pack index, the same rule every list
     * and input slot in this class follows.
     */
    public JianLingItem getCurJianLing(int idx) {
        Role r = GameEngine.getChar();
        JianLingItem pi;
        if (idx == 1000) {
            pi = r.getJianLing();
        } else {
            pi = r.getJianLingPack(idx);
        }
        return pi;
    }

    /**
     * Draws in layers: dimmed backdrop, background, tabs, sword and title, then the intro text
     * while m_stage is 0, the tab 0 scenery, and the tab's own content once m_stage is not 0. The
     * hint comes last so it stays on top.
     */
    public void draw(Graphics g) {
        NoticeBoard.drawAlpha(g);
        Tools.drawImage(g, m_imgBg, m_UIBG_posX, m_UIBG_posY);
        drawTabs(g);
        Tools.drawImage(g, m_imgSward, m_UISward_posX, m_UISward_posY);
        BasicNewUI.drawTitle(g, m_UIBG_posX + 337, m_UIBG_posY + 52);
        if (m_stage == 0) {
            aniText.drawAnchorAniByFrame(g);
        }
        // The tab 0 scenery runs even before the first tap.
        if (m_curTab == 0) {
            aniCliff.drawAnchorAniByFrame(g);
            aniWater.drawAnchorAniByFrame(g);
            aniSrain.drawAnchorAniByFrame(g);
            aniSwards.drawAnchorAniByFrame(g);
            aniThunder.drawAnchorAniByFrame(g);
        }
        if (m_stage != 0) {
            if (m_curTab == 0) {
                drawJianzhong(g);
            } else if (m_curTab == 1) {
                drawDuanzao(g);
            } else if (m_curTab == 2) {
                drawUpgrade(g);
            } else if (m_curTab == 3) {
                drawRefresh(g);
            } else if (m_curTab == 4) {
                drawCombine(g);
            } else if (m_curTab == 5) {
                drawJianyi(g);
            } else if (m_curTab == 6) {
                drawOutlook(g);
            }
            if (m_showHint) {
                m_hint.drawNewUI(g);
            }
        }
    }

    private void drawTabs(Graphics g) {
        for (int i = 0; i < 7; i++) {
            // Tab sprites are 41 pixels apart on the sheet but 45 on screen, and the selected tab
            // redraws the same row from the x 99 column on top. Tab 3 lands at m_tabStartPosY +
            // 135.
            Tools.drawImage(g, m_imgTabs, 0, i * 41, 99, 41, m_tabStartPosX, i * 45 + m_tabStartPosY);
            if (m_curTab == i) {
                Tools.drawImage(g, m_imgTabs, 99, i * 41, 99, 41, m_tabStartPosX, m_tabStartPosY + i * 45);
            }
        }
    }

    private void drawJianzhong(Graphics g) {
        // terminalSum picks which summon animation plays; the looping one plays only while
        // continuous summon is running.
        if (m_startSumAni) {
            if (terminalSum && terminalSumStarted) {
                aniSummonT.drawAnchorAniByFrame(g);
            }
            if (!terminalSum) {
                aniSummon.drawAnchorAniByFrame(g);
            }

        }
        // The grid is told whether the summon sub tab is active.
        jianlingItems.draw(g, m_subTab == 0);
        // Both sub tabs are drawn unselected first, and the active one is redrawn from the x 0
        // column.
        Tools.drawImage(g, imgsubTab, 149, 0, 149, 33, subTabStatX, subTabStatY);
        Tools.drawImage(g, imgsubTab, 149, 33, 149, 33, subTabStatX + 149, subTabStatY);
        if (m_subTab == 0) {
            Tools.drawImage(g, imgsubTab, 0, 0, 149, 33, subTabStatX, subTabStatY);
            // The button shows its second 62-pixel row while continuous summon runs.
            if (terminalSumStarted) {
                Tools.drawImage(g, imgsumBtn, 0, 62 * 1, 62, 62, sumBtnStatX, sumBtnStatY);
            } else {
                Tools.drawImage(g, imgsumBtn, 0, 0, 62, 62, sumBtnStatX, sumBtnStatY);
            }
            Tools.drawImage(g, imgSumTypeTxt, 0, 0, 30, 14, sumTypeStartX, sumTypeStartY);
            Tools.drawImage(g, imgSumTypeTxt, 0, 14 * 1, 30, 14, sumTypeStartX, sumTypeStartY + 25);
            Tools.drawImage(g, imgSumType, 0, 0, 20, 20, sumTypeStartX + 40, sumTypeStartY - 4);
            Tools.drawImage(g, imgSumType, 0, 0, 20, 20, sumTypeStartX + 40, sumTypeStartY + 24);
            // The marker is drawn over the type row in use: y-4 (row 0) for useTB and y+24 (row 1)
            // otherwise, matching the hit areas in handleJianZhong.
            Tools.drawImage(g, imgSumType, 20 * 1, 0, 20, 20, sumTypeStartX + 40, sumTypeStartY + (useTB ? (1 * (-4)) : 24));
            Tools.drawImage(g, imgSumSwitchTxt, sumSwitchStartX - 2, sumSwitchStartY - 28);
            Tools.drawImage(g, imgSumSwitch, 0, 0, 68, 21, sumSwitchStartX, sumSwitchStartY);
            // One half of the switch is highlighted: the left half when continuous mode is on, the
            // right half when it is off.
            if (terminalSum) {
                Tools.drawImage(g, imgSumSwitch, 0, 21, 34, 21, sumSwitchStartX, sumSwitchStartY);
            } else {
                Tools.drawImage(g, imgSumSwitch, 34, 21, 34, 21, sumSwitchStartX + 34, sumSwitchStartY);
            }
            int dx = m_UIBG_posX + 188;
            int dy = m_UIBG_posY + 116;
            // Title level n picks row 26 + 19*(n-1), so level 3 reads from y 64.
            if (jianlingChenghao > 0) {
                Tools.drawImage(g, imgChenghao, 0, 0, 170, 26, dx, dy);
                Tools.drawImage(g, imgChenghao, 90, 26 + 19 * (jianlingChenghao - 1), 68, 19, dx + 90, dy + 4);
                Tools.drawImage(g, imgChenghao, 0, 26, 26, 26, dx + 178, dy);
                // The description images load on first use and stay loaded.
                if (showChenghaoDesc) {
                    if (imgChenghaoBg == null) {
                        imgChenghaoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
                    }
                    if (imgDescTitle == null) {
                        imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
                    }
                    Tools.drawImage(g, imgChenghaoBg, dx + 178 + 28, dy);
                    Tools.drawImage(g, imgDescTitle, 0, 40, 100, 20, dx + 178 + 28 + 41, dy + 4);
                    g.setColor(0xffffff);
                    int h = 20;
                    if (chenghaoDetail != null) {
                        int n = chenghaoDetail.length;
                        for (int i = 0; i < n; i++) {
                            g.drawSizedString(chenghaoDetail[i], 18, dx + 178 + 28 + 12, h * i + (dy + 30), 0);
                        }
                    }
                }
            }
        } else {
            Tools.drawImage(g, imgsubTab, 0, 33, 149, 33, subTabStatX + 149, subTabStatY);
            Tools.drawImage(g, imgsumBtn, 62, 0, 62, 62, sumBtnStatX, sumBtnStatY);
            Tools.drawImage(g, imgItemTag, itemQualityStartX - 34, itemQualityStartY - 5);
            for (int i = 0; i < 3; i++) {
                Tools.drawImage(g, imgItemQuality, 0 + 62 * i, 0, 62, 62, itemQualityStartX + i * 62, itemQualityStartY);
                if (destroyType[i] == 1) {
                    Tools.drawImage(g, imgItemQuality, 0 + 62 * i, 62, 62, 62, itemQualityStartX + i * 62, itemQualityStartY);
                }
            }
        }
        // Runs on both sub tabs, so the jianhun gained from a destroy reply also animates.
        drawAddedJianhunAni(g);
        // The info panel is drawn last so it covers the grid.
        if (m_state == 1) {
            jianlingItems.drawJianLingInfo(g);
        }

    }

    /**
     * Restarts the gain animation; a call during one already in progress replaces the amount and
     * starts over.
     */
    private void addJianhunani(int jianhun) {
        showAddAni = true;
        addedJianhun = jianhun;
        addedCnt = 0;
    }

	private void drawAddedJianhunAni(Graphics g) {
		if (showAddAni) {
			int x = Const.SCREEN_WIDTH / 2 + 46;
			// Moves up 4 pixels per draw; the sixth draw (addedCnt 5) is at flowStartY - 20.
			int y = flowStartY - addedCnt * 4;
			Tools.drawImage(g, imgDzDigit, 204, 0, 22, 22, x, y);
			Tools.drawImage(g, imgDzDigit, 187, 0, 17, 22, x + 26, y);
			JianLingItemsGrid.drawDigit(g, imgDzDigit, 17, 22, x + 48, y,
					addedJianhun, 0, 0);
			// After eight draws (addedCnt 0 to 7) the animation ends.
			addedCnt++;
			if (addedCnt > 7) {
				addedCnt = 0;
				showAddAni = false;
			}
		}
	}

	/**
	 * Draws tab 1: the cost area for the sub stage, the list, the selected entry or the senior
	 * frame, the levels and attributes before and after, the success rate, the action button, and
	 * finally any running result animation.
	 */
	private void drawDuanzao(Graphics g) {
		if (m_dzInited == false) {
			return;
		}

		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600,
				m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512,
				m_UIBG_posY + 114);

		// Guiyuan at level 18 and above cannot use the hourglass; this changes the cost area, the
		// level shown afterwards and the button.
		boolean forbidShalou = false;
		if(m_dzSubStage == 1)
		{
			if(m_dzJLIdxs != null)
			{
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if(jl != null && jl.enforceLv >= 18) // 18级及以上不能使用沙漏
				{
					forbidShalou = true;
				}
			}
		}

		// 材料区
		if (m_dzSubStage == 0)
			Tools.drawImage(g, imgDzCostTitle, 0, 0, 208, 18,
					m_UIBG_posX + 510, m_UIBG_posY + 360);
		else
			Tools.drawImage(g, imgDzCostTitle, 0, 72, 208, 18,
					m_UIBG_posX + 510, m_UIBG_posY + 360);

		// Enforce path: the stone item and coin icons, with the single amounts from the query.
		if (m_dzSubStage == 0) {
			Tools.drawImage(g, imgDzCostBg, dzCostItemPosX1 + 14,
					dzCostItemPosY);
			Tools.drawImage(g, imgDzCostBg, dzCostItemPosX2 + 14,
					dzCostItemPosY);

			// 轮回石
			PItem pi = new PItem(m_curLunhuishiId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}

			if(pi.m_image == null)
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			if (pi != null && pi.m_image != null) {
				ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX1,
						dzCostItemPosY - 2, 20);
			}

			// 剑魂
			if (m_dzJLIdxs != null) {
				Tools.drawImage(g, imgCoinIco, 74, 0, 37, 37,
						dzAttrBgPosX2, dzCostItemPosY - 6);
			}

			// Costs appear only after the query reply.
			if (m_dzQueryed) {
				// 材料tx
				drawSingleCostDigit(g, dzCostItemPosX1 + 34,
						dzCostItemPosY + 6, m_dzCostJianhun);

				drawSingleCostDigit(g, dzCostItemPosX2 + 34,
						dzCostItemPosY + 6, m_dzCostMoney);
			}
		} else 
		{
			// When the hourglass is not allowed, only one cost item (the stone) is shown, at the
			// middle position.
			if(forbidShalou)
			{
				Tools.drawImage(g, imgDzCostBg, dzCostItemPosX + 14,
						dzCostItemPosY);

				// 轮回石
				PItem pi = new PItem(m_curLunhuishiId);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}

				if(pi.m_image == null)
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				if (pi != null && pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX,
							dzCostItemPosY - 2, 20);
				}

				// 现有轮回石
				drawCostDigit(g, dzCostItemPosX + 34, dzCostItemPosY + 6, m_myLunhuishi,1);
			}
			else
			{
				// Two items, stone and tiangongshi, are shown, plus the hourglass checkbox.
				Tools.drawImage(g, imgDzCostBg, dzCostItemPosX1 + 14,
						dzCostItemPosY);
				Tools.drawImage(g, imgDzCostBg, dzCostItemPosX2 + 14,
						dzCostItemPosY);
	
				// 轮回石
				PItem pi = new PItem(m_curLunhuishiId);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
	
				if(pi.m_image == null)
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				if (pi != null && pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX1,
							dzCostItemPosY - 2, 20);
				}
	
				// 现有轮回石
				drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6, m_myLunhuishi,1);
	
				// 天公石
				PItem pi1 = new PItem(m_curTiangongshiId);
				if (pi1.m_item == null) {
					pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
				}
	
				if(pi1.m_image == null)
					pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
				if (pi1 != null && pi1.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi1.m_image, dzCostItemPosX2,
							dzCostItemPosY - 2, 20);
				}
	
				// 现有天工石
				drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6, m_myTiangongshi,1);
	
				// 洗练hook
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22,
						dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
				// A tick is drawn over the checkbox while the hourglass is on.
				if (m_useShalou) {
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22,
							dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
				}
			}
		}

		// 剑灵列表
		drawJianLingList(g);

		// 剑灵列表 框
		if (m_dzMode == 0) {
			// 选择态
			Tools.drawImage(g, imgDzFrame, dzBgPosX + 5, dzBgPosY + 73);
			// 剑灵
			drawCurselJianling(g);
		} else {
			// 结果态，剑灵位置后面阴影
			Tools.drawImage(g, imgDzShadow, dzBgPosX, dzBgPosY + 250);
			// In mode 1 the frame is hidden while the hammer animation plays.
			if(m_showResultAniType != 1)
				Tools.drawImage(g, imgDzFrame, dzBgPosX - 155, dzBgPosY - 72);
		}

		// Level and attribute panels for the selected entry.
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

			if (jl != null) {
				// Enforce level shown before and after the action.
				int lv = jl.enforceLv;

				// 锻造形态，剑灵位置显示锻造等级
				if (m_dzMode == 0) {
					// 加号
					JianLingItemsGrid.drawPlus(g, imgDzDigit, 17, 22,
							m_UIBG_posX + 342, m_UIBG_posY + 236, 0, 0);

					// 当前剑灵锻造等级
					JianLingItemsGrid.drawDigit(g, imgDzDigit, 17, 22,
							m_UIBG_posX + 342 + 17, m_UIBG_posY + 236, lv, 0,
							0);
				}

				// 锻造前等级
				Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20, dzAttrBgPosX1,
						dzAttrBgPosY - 20);
				// The before value is always the current level.
				JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
						dzAttrBgPosX1 + 76, dzAttrBgPosY - 14, lv, 0, 0);

				// Enforce shows level+1 below 30; guiyuan shows 0, or level+1 with the hourglass.
				if (m_dzSubStage == 0) {
					// 还没升到 30级，才需要显示
					if (lv < 30) {
						// 锻造后等级
						Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20,
								dzAttrBgPosX2, dzAttrBgPosY - 20);
						JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
								dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, lv + 1,
								0, 0);
					}
				} else {
					Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20, dzAttrBgPosX2,
							dzAttrBgPosY - 20);
					// Without the hourglass, guiyuan shows the level falling to 0.
					if(forbidShalou)
					{
						// 洗炼后等级变为 0
						JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
								dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, 0, 0, 0);
					}
					else
					{
						if (m_useShalou) {
							// 使用沙漏，洗炼后等级 +1
							if (lv < 30) {
								JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8,
										13, dzAttrBgPosX2 + 76,
										dzAttrBgPosY - 14, lv + 1, 0, 0);
							}
						} else {
							// 洗炼后等级变为 0
							JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13,
									dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, 0,
									0, 0);
						}
					}
				}

				// 成功率描述
				int dx = m_UIBG_posX + 296;
				int dy = m_UIBG_posY + 400;
				if (m_dzSubStage == 1) {
					// 洗炼成功率
					if (m_useShalou) {
						Tools.drawImage(g, imgDzTips, 0, 85, 187, 17, dx, dy);
					} else {
						Tools.drawImage(g, imgDzTips, 0, 68, 187, 17, dx, dy);
					}
				} else {
					// Tip row by level: below 7 uses row 0, 7 to 10 row 17, 11 row 34, and 12 to
					// 29 row 51; level 30 shows no tip.
					if (lv < 7) {
						Tools.drawImage(g, imgDzTips, 0, 0, 187, 17, dx, dy);
					} else if (lv >= 7 && lv < 11) {
						Tools.drawImage(g, imgDzTips, 0, 17, 187, 17, dx, dy);
					} else if (lv == 11) {
						Tools.drawImage(g, imgDzTips, 0, 34, 187, 17, dx, dy);
					} else if (lv > 11 && lv < 30) {
						Tools.drawImage(g, imgDzTips, 0, 51, 187, 17, dx, dy);
					}
				}

				// 当前剑灵属性
				int n = jl.basicAttrNum + 1;
				g.setColor(0xffffff);
				for (int i = 0; i < n; i++) {
					if (i == n - 1) {
						g.drawSizedString("装备等级： " + jl.takeLv,
								m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i * 28
										+ (dzAttrBgPosY + 6), 0);
					} else {
						if (jl.basicAttr != null) {
							// Basic attribute ids start at 7, so id 9 reads
							// JianLingBasicAttrName[2].
							g.drawSizedString(
									Const.JianLingBasicAttrName[jl.basicAttr[i]
											- 7] + " +"
											+ jl.basicAttrVal[i],
									m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i
											* 28 + (dzAttrBgPosY + 6), 0);
						}
					}
				}

				// 锻造后属性（预览）
				if (m_dzQueryed && (lv < 30)) {
					g.setColor(0x00ff00);

					// The preview uses the hourglass values when that option is on and allowed,
					// and the normal preview otherwise; in both, the last element is the new
					// equipment level.
					if (m_useShalou && !forbidShalou) {
						if (m_dzShaLouAttrVal != null) {
							n = m_dzShaLouAttrVal.length;
							for (int i = 0; i < n; i++) {
								if (i == n - 1) {
									g.drawSizedString("装备等级： "
											+ m_dzShaLouAttrVal[i],
											m_dzAttrTxtSize,
											dzAttrBgPosX2 + 6, i * 28
													+ (dzAttrBgPosY + 6), 0);
								} else {
									if (i < jl.basicAttrNum
											&& jl.basicAttr[i] > 0) {
										g.drawSizedString(
												Const.JianLingBasicAttrName[jl.basicAttr[i]
														- 7]
														+ " +"
														+ m_dzShaLouAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									}
								}
							}
						}
					} else {
						if (m_dzNewAttrVal != null) {
							n = m_dzNewAttrVal.length;
							for (int i = 0; i < n; i++) {
								if (i == n - 1) {
									g.drawSizedString("装备等级： "
											+ m_dzNewAttrVal[i],
											m_dzAttrTxtSize,
											dzAttrBgPosX2 + 6, i * 28
													+ (dzAttrBgPosY + 6), 0);
								} else {
									if (i < jl.basicAttrNum
											&& jl.basicAttr[i] > 0) {
										g.drawSizedString(
												Const.JianLingBasicAttrName[jl.basicAttr[i]
														- 7]
														+ " +"
														+ m_dzNewAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									}
								}
							}
						}
					}
					// 成功率title
					// 锻造
					int dzRateOff ;
					// Mode 1 moves the rate title and digits down 32 pixels.
					if (m_dzMode == 0)
						dzRateOff = 0;
					else
						dzRateOff = 32;

					Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340,
							m_UIBG_posY + 310 + dzRateOff);
					// 成功率
					if (m_dzSubStage == 0) {
						// Enforce shows the server's rate; guiyuan always shows 100.
						JianLingItemsGrid.drawDigit(g, imgDzRateDigit, 8, 13,
								m_UIBG_posX + 410, m_UIBG_posY + 314 + dzRateOff,
								m_dzRate, 2, 0);
					} else {
						JianLingItemsGrid.drawDigit(g, imgDzRateDigit, 8, 13,
								m_UIBG_posX + 410, m_UIBG_posY + 314 + dzRateOff,
								100, 2, 0);
					}
				}
			}
		}
		// The button is enabled only when the matching check returns 0.
		if (m_dzSubStage == 0)
		{
			int res = canEnforce(true);
			drawDzButton(g, DZ_BUTTON_DUANZAO, dzBtnPosX,
				dzBtnPosY, res == 0);
		}
		else
		{
			int res = canEnforce(false);
			// With the hourglass, the nizhuan button is enabled by the tiangongshi count alone.
			if(m_useShalou && !forbidShalou)
				drawDzButton(g, DZ_BUTTON_NIZHUAN, dzBtnPosX,
						dzBtnPosY, m_myTiangongshi > 0);
			else 
				drawDzButton(g, DZ_BUTTON_GUIYUAN, dzBtnPosX,
					dzBtnPosY, res == 0);
		}
		// Draws the running result animation and, when it ends, clears it so the list becomes
		// clickable again.
		if (m_showResultAniType > 0) {
			// 锻造
			if (m_dzMode == 0) {
				// 成功
				if (m_showResultAniType == 2) {
					if (aniDzResultSucess != null) {
						aniDzResultSucess.drawAnchorAniByFrame(g);
					}
					// The display ends by clearing the type and flag and rewinding the animation.
					if (aniDzResultSucess.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultSucess.reSet();
					}
				}
				// 失败
				else {
					if (aniDzResultFail != null) {
						aniDzResultFail.drawAnchorAniByFrame(g);
					}
					if (aniDzResultFail.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultFail.reSet();
					}
				}
			} else {
				// 动画中
				if (m_showResultAniType == 1) {
					if (aniDzHammor != null) {
						aniDzHammor.drawAnchorAniByFrame(g);
					}
					// 透传锻造结果给服务端
					if (aniDzHammor.getCurFrame() == 19) {
						// In mode 1 the enforce request is sent from the draw when the hammer
						// shows frame 19. The op 7 reply then calls resetDuanzaoResult, which
						// switches the type to 2 or 3 and shows the result.
						m_ge.reqJianLingEnforce(m_dzJLIdxs[m_dzJlCursel], false,
								true);
					}
					// If the hammer ends before the reply arrives, the type falls back to 0 first.
					if (aniDzHammor.isEnd()) {
						m_showResultAniType = 0;						
						isDzAnimStarted = false;
						aniDzHammor.reSet();
					}
				}
				// 失败
				else if (m_showResultAniType == 2) {
					if (aniDzResultFail != null) {
						aniDzResultFail.drawAnchorAniByFrame(g);
					}
					if (aniDzResultFail.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultFail.reSet();
					}
				}
				// 成功
				else if (m_showResultAniType == 3) {
					if (aniDzResultSucess != null) {
						aniDzResultSucess.drawAnchorAniByFrame(g);
					}
					if (aniDzResultSucess.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultSucess.reSet();
					}
				}
			}
		}
	}

	/**
	 * Draws the selected entry in the middle: the quality effect only while it can still be
	 * enforced, the item picture, and a marker when it cannot. It also requests the entry's detail
	 * on every call until isQueryed is set.
	 */
	private void drawCurselJianling(Graphics g) {
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			int dx = m_UIBG_posX + 380;
			int dy = m_UIBG_posY + 261;

			if (jl != null) {

				if (jl.canEnfore) {
					// 品阶 EFF
					if (m_selectedJLEffBg == null && m_listJLEffBgAnim != null
							&& m_listJLEffBgAnim[m_dzJlCursel] != null) {
						// Cloned once from the list effect for this row and reused until
						// clearPubData or a selection change drops it.
						m_selectedJLEffBg = new Animation();
						m_selectedJLEffBg = m_listJLEffBgAnim[m_dzJlCursel]
								.clone3();
					}
					if (jl.canEnfore && m_selectedJLEffBg != null) {
						m_selectedJLEffBg.DrawAni(g, dx + 12, dy + 12, 0);
					}
				}

				// 剑灵图
				if (jl.m_image == null) {
					jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
				}
				if (jl.m_image != null) {
					ItemsGridNew
							.drawItemImg(g, jl.m_image, dx, dy, 20);
				}
				
				if(!jl.canEnfore)
				{
					Tools.drawImage(g, imgJLState, 0, 45, 29, 12, dx - 12,
					dy - 10);
				}

				if (jl.isQueryed == false) {
					m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel],
							31);
				}
			}
		}
	}

	private void drawDzButton(Graphics g, int idx, int dx, int dy,
			boolean canExec) {

		Tools.drawImage(g, imgDzBtn, canExec ? 0 : 84, idx * 30, 84, 30, dx, dy);

		// The glow plays only on enabled buttons.
		if (canExec && aniDzBtn != null) {
			aniDzBtn.drawAni(g, dx + 42, dy + 15);
		}
	}
 	
 	/**
 	 * Draws tab 2: one cost item, the list and selected entry, the current and next level, the
 	 * secondary and red attributes with their previews, the rate, the button and the result
 	 * animation. Nothing is drawn before initForUpgrade has run.
 	 */
 	private void drawUpgrade(Graphics g)
	{
		if (!m_dzInited)
			return;
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600, m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512, m_UIBG_posY + 114);
		Tools.drawImage(g, imgDzCostTitle, 0, 18, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 360);//升级  刷新  保存所需消耗物品
		// A single cost box centred between the two panels.
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1 + 18 + (dzAttrBgPosX2 - dzAttrBgPosX1) / 2, m_UIBG_posY + 386);            //消耗物品底框

		// The item image is looked up through the item manager when the PItem has none yet.
		PItem pi = new PItem(m_curLunhuishiId);
		if (pi.m_item == null)
			pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		if (pi.m_image == null)
			pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

		if (pi != null)
			if (pi.m_image != null)
				ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX, dzCostItemPosY - 2, 20);

		// Owned count and required count, shown only once the query has arrived.
		if (m_dzQueryed)
			drawCostDigit(g, dzCostItemPosX + 34, dzCostItemPosY + 6, m_myLunhuishi, m_dzCostBumiehuo);

		drawJianLingList(g);
		drawCurselJianling(g);

		if (m_dzJLIdxs != null)
		{
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl != null)
			{
				Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX1, dzAttrBgPosY - 20); //当前级别  目标级别
				JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13, dzAttrBgPosX1 + 76, dzAttrBgPosY - 14, jl.jianlingLv, 0, 0); //剑灵等级
				// At level 120 only the current level is shown.
				if (jl.jianlingLv < 120)
				{
					Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX2, dzAttrBgPosY - 20); //当前级别  目标级别
					JianLingItemsGrid.drawDigit(g, imgDzDigit2, 8, 13, dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, jl.jianlingLv + 1, 0, 0); //剑灵等级
				}
				// Rows are the secondary attributes followed by the red attribute when it exists;
				// AddAttrName ids are 1-based.
				boolean hasRedAttr = (jl.redAttr > 0);
				int nAttrs = jl.secAttrNum + (hasRedAttr ? 1 : 0);
				int x = dzAttrBgPosX1 + 2;
				int y = dzAttrBgPosY + 6;
				String str;
				final int w = 90;
				final int h = 28;
				// 每页最多显示6条属性
				for (int i = m_attrShowfrom; i < nAttrs; i++)
				{
					// Six rows per page, from m_attrShowfrom to m_attrShowfrom + 5.
					if (i > this.m_attrShowfrom + 5)
						break;

					int rgbColor;
					if (i == nAttrs - 1 && hasRedAttr) //红剑
					{
						rgbColor = Tools.getJianLingAttrColor(jl.redAttr);
						str = Const.AddAttrName[jl.redAttr - 1] + " +" + jl.redAttrVal;
					} else
					{
						rgbColor = Tools.getJianLingAttrColor(jl.secAttr[i]);
						str = Const.AddAttrName[jl.secAttr[i] - 1] + " +" + jl.secAttrVal[i];
					}

					// The selected row scrolls when it is wider than 90 pixels; other rows are
					// clipped to 90x28.
					if (this.m_attrCursel == i) //选中滚动字体
					{
						double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						if (test > w)
							Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, x, y, w, 3, rgbColor);
						else
						{
							g.setClip(x, y, w, h);
							g.setColor(rgbColor);
							g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
					} else
					{
						g.setClip(x, y, w, h);
						g.setColor(rgbColor);
						g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
						Tools.clipGame(g);
					}
					y += h;
				}

				// Each preview row pairs an attribute with the m_dzNewAttrVal entry at the same
				// index.
				if (m_dzQueryed && m_dzNewAttrVal != null) //预览
				{
					x = dzAttrBgPosX2 + 2;
					y = dzAttrBgPosY + 6;
					for (int i = this.m_attrShowfrom; i < nAttrs; i++)
					{
						if (i > this.m_attrShowfrom + 5)
							break;

						int rgbColor;
						if (i == nAttrs - 1 && hasRedAttr) //红剑
						{
							rgbColor = Tools.getJianLingAttrColor(jl.redAttr);
							str = Const.AddAttrName[jl.redAttr - 1] + " +" + m_dzNewAttrVal[i];
						} else if (i < jl.secAttrNum)
						{
							rgbColor = Tools.getJianLingAttrColor(jl.secAttr[i]);
							str = Const.AddAttrName[jl.secAttr[i] - 1] + " +" + m_dzNewAttrVal[i];
						} else
							break;

						if (this.m_attrCursel == i) //选中滚动字体
						{
							double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
							if (test > w)
							{
								Tools.DrawRunTextSized2(g, str, m_dzAttrTxtSize, x, y, w, 3, rgbColor);
							} else
							{
								g.setClip(x, y, w, h);
								g.setColor(rgbColor);
								g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
						} else
						{
							g.setClip(x, y, w, h);
							g.setColor(rgbColor);
							g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
						y += 28;
					}

					//升级成功率
					Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340, m_UIBG_posY + 316);
					// The rate is shown only with a preview.
					JianLingItemsGrid.drawDigit(g, imgDzRateDigit, 8, 13, m_UIBG_posX + 410, m_UIBG_posY + 320, m_dzRate, 2, 0);
				}
				//上下列表箭头
				drawAttrUpDownArrow(g);
			}
		}

		//确定升级
		int res = canUpgrade();
		// Enabled only when canUpgrade returns 0.
		drawDzButton(g, DZ_BUTTON_UPGRADE, dzBtnPosX, dzBtnPosY, res == 0);
		Tools.drawImage(g, imgDzTips, 0, 0, 187, 42, m_UIBG_posX + 296, m_UIBG_posY + 400);

		//升级动画结果
		if (m_showResultAniType > 0)
		{
			// 2 is success; any other positive type plays fail.
			if (m_showResultAniType == 2)
			{
				if (aniDzResultSucess != null)
					aniDzResultSucess.drawAnchorAniByFrame(g);

				if (aniDzResultSucess.isEnd())
				{
					m_showResultAniType = 0;
					isDzAnimStarted = false;
					aniDzResultSucess.reSet();
				}
			} else
			{
				if (aniDzResultFail != null)
					aniDzResultFail.drawAnchorAniByFrame(g);

				if (aniDzResultFail.isEnd())
				{
					m_showResultAniType = 0;
					isDzAnimStarted = false;
					aniDzResultFail.reSet();
				}
			}
		}
	}

	/**
	 * Two pages of six rows: the up arrow shows while the cursor is on the second page (above 5),
	 * and the down arrow while it is on the first.
	 */
	private void drawAttrUpDownArrow(Graphics g)
	{
		if (m_attrCursel > 5)
			Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dzAttrArrowPosX, dzAttrUpArrowPosY);

		if (m_attrCursel < 6)
			Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dzAttrArrowPosX, dzAttrDownArrowPosY);
	}

	//剑灵刷新
	private void drawRefresh(Graphics g)
	{
		// Draws tab 3: lock checkboxes beside each current attribute, GS before and after, both
		// cost items, the unsaved preview, the refresh or continue button and the save button, and
		// the refresh animation.
		if (!m_dzInited)
			return;

		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, this.dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600, m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512, m_UIBG_posY + 114);
		Tools.drawImage(g, imgDzCostTitle, 0, 36, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 360);//升级  刷新  保存所需消耗物品
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1 + 18, m_UIBG_posY + 386);            //消耗物品底框
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX2 + 18, m_UIBG_posY + 386);            //消耗物品底框

		drawJianLingList(g);
		drawCurselJianling(g);

		if (m_dzJLIdxs != null)
		{
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl != null)
			{
				Tools.drawImage(g, imgDzTitle, 0, 40, 74, 20, dzAttrBgPosX1 + 14, dzAttrBgPosY - 20);
				Tools.drawImage(g, imgDzTitle, 0, 60, 74, 20, dzAttrBgPosX2 + 14, dzAttrBgPosY - 20);

				// GS label and current value, followed by the arrow.
				Tools.drawImage(g, imgDzDigit, 60, 0, 31, 13, m_UIBG_posX + 306, m_UIBG_posY + 318);
				JianLingItemsGrid.drawDigit(g, imgDzDigit, 6, 13, m_UIBG_posX + 364, m_UIBG_posY + 320, jl.gsVal, 2, 0);

				Tools.drawImage(g, imgAttrArrow, 13, 30, 15, 15, m_UIBG_posX + 389, m_UIBG_posY + 318);
				if (m_dzQueryed && m_newRefreshGs > 0)
				{
					JianLingItemsGrid.drawDigit(g, imgDzDigit, 6, 13, m_UIBG_posX + 431, m_UIBG_posY + 320, m_newRefreshGs, 2, 0);
					// State column: 0 when the new GS is lower, 3 when higher, 1 when equal.
					// Example: new 850 against 900 gives 0.
					int st = 1;
					if (m_newRefreshGs > 0)
						if (m_newRefreshGs < jl.gsVal)
							st = 0;
						else if (m_newRefreshGs > jl.gsVal)
							st = 3;

					Tools.drawImage(g, this.imgdzNewState, st * 11, 0, 11, 15, m_UIBG_posX + 457, m_UIBG_posY + 318);  //新旧对比状态
				}

				boolean hasRedAttr = (jl.redAttr > 0);
				int nAttrs = jl.secAttrNum + (hasRedAttr ? 1 : 0);
				int x = dzAttrBgPosX1 + 2;
				int y = dzAttrBgPosY + 6;
				String str;
				final int w = 90;
				final int h = 28;
				// 每页最多显示6条属性
				for (int i = m_attrShowfrom; i < nAttrs; i++)
				{
					if (i > this.m_attrShowfrom + 5)
						break;

					int rgbColor;
					if (i == nAttrs - 1 && hasRedAttr) //红剑
					{
						rgbColor = Tools.getJianLingAttrColor(jl.redAttr);
						str = Const.AddAttrName[jl.redAttr - 1] + " +" + jl.redAttrVal;
					} else
					{
						rgbColor = Tools.getJianLingAttrColor(jl.secAttr[i]);
						str = Const.AddAttrName[jl.secAttr[i] - 1] + " +" + jl.secAttrVal[i];
					}

					// Continue mode switches the checkbox row to y 22.
					int hookIdx = 0;
					if (m_contineRefresh)
						hookIdx = 22;
					Tools.drawImage(g, imgRefreshHook, 0, hookIdx, 19, 22, x, y - 2); //打钩
					// Locked rows show the tick sprite.
					if (isRefreshLock(i))
					{
						Tools.drawImage(g, imgRefreshHook, 19, hookIdx, 19, 22, x, y - 2); //锁
					}
					if (this.m_attrCursel == i) //选中滚动字体
					{
						double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						// Text starts 20 pixels right of the checkbox, so the scroll width here is
						// 70.
						if (test > 70)
							Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, x + 20, y, 70, 3, rgbColor);
						else
						{
							g.setClip(x, y, w, h);
							g.setColor(rgbColor);
							g.drawSizedString(str, m_dzAttrTxtSize, x + 20, y, 0);
							Tools.clipGame(g);
						}
					} else
					{
						g.setClip(x, y, w, h);
						g.setColor(rgbColor);
						g.drawSizedString(str, m_dzAttrTxtSize, x + 20, y, 0);
						Tools.clipGame(g);
					}
					y += h;
				}
				drawAttrUpDownArrow(g);

				// Stone ids depend on the lock count computed in figureRefreshCost.
				PItem pi1 = new PItem(m_curLunhuishiId);
				if (pi1.m_item == null)
					pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
				if (pi1.m_image == null)
					pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);

				if (pi1 != null)
					if (pi1.m_image != null)
						ItemsGridNew.drawItemImg(g, pi1.m_image, dzCostItemPosX1, dzCostItemPosY - 2, 20);

				PItem pi2 = new PItem(m_curTiangongshiId);
				if (pi2.m_item == null)
					pi2.m_item = ItemManager.getInstance().getItem(pi2.getID());
				if (pi2.m_image == null)
					pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);

				if (pi2 != null)
					if (pi2.m_image != null)
						ItemsGridNew.drawItemImg(g, pi2.m_image, dzCostItemPosX2, dzCostItemPosY - 2, 20);

				// Owned and needed counts for both items.
				drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6, m_myLunhuishi, m_dzCostLunhuishi);
				drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6, m_myTiangongshi, m_dzCostTiangongshi);

				// Preview rows with id 0 or below are skipped without moving y, so later rows
				// close up.
				if (m_dzQueryed && m_dzNewAttr != null && m_dzNewAttrVal != null) //预览
				{
					x = dzAttrBgPosX2 + 2;
					y = dzAttrBgPosY + 6;
					nAttrs = m_dzNewAttr.length;
					for (int i = this.m_attrShowfrom; i < nAttrs; i++)
					{
						if (i > this.m_attrShowfrom + 5)
							break;

						if (m_dzNewAttr[i] > 0)
						{
							int rgbColor = Tools.getJianLingAttrColor(m_dzNewAttr[i]);
							str = Const.AddAttrName[m_dzNewAttr[i] - 1] + " +" + m_dzNewAttrVal[i];

							if (this.m_attrCursel == i) //选中滚动字体
							{
								double test = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
								if (test > w)
								{
									Tools.DrawRunTextSized2(g, str, m_dzAttrTxtSize, x, y, w, 3, rgbColor);
								} else
								{
									g.setClip(x, y, w, h);
									g.setColor(rgbColor);
									g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
									Tools.clipGame(g);
								}
							} else
							{
								g.setClip(x, y, w, h);
								g.setColor(rgbColor);
								g.drawSizedString(str, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
							y += h;
						}
					}
				}
			}
		}

		// While a continue is pending, the left button always shows continue and is enabled.
		if (m_contineRefresh)
			drawDzButton(g, DZ_BUTTON_CONTINUE, dzBtnPosX1, dzBtnPosY, true);
		else
		{
			int res = canRefresh();
			drawDzButton(g, DZ_BUTTON_REFRESH, dzBtnPosX1, dzBtnPosY, res == 0);
		}

		// Save is enabled only with unsaved data on an unlocked entry.
		int resS = canSave();
		drawDzButton(g, DZ_BUTTON_SAVE, dzBtnPosX2, dzBtnPosY, resS == 0);
		Tools.drawImage(g, this.imgDzTips, 0, 42, 187, 42, m_UIBG_posX + 296, m_UIBG_posY + 400);
		if (m_showResultAniType >= 1)
		{
			if (aniDzResultSucess != null)
				aniDzResultSucess.drawAnchorAniByFrame(g);

			if (aniDzResultSucess.isEnd())
			{
				m_showResultAniType = 0;
				isDzAnimStarted = false;
				aniDzResultSucess.reSet();
			}
		}
	}
	
	/**
	 * Draws tab 4: input slots with their effects and joining lines, the main entry's attributes,
	 * the preview, costs and protection toggle, the arrow, the optional input attribute boxes, the
	 * button and the result animation.
	 */
	private void drawCombine(Graphics g) {
		if (!m_dzInited) {
			return;
		}
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		drawJianLingList(g);
		int dx = m_UIBG_posX;
		int dy = m_UIBG_posY;
		int i;
		JianLingItem jl;
		// 四个输入位置上的剑灵
		for (i = 0; i < 4; i++) {
			// Empty slots (-1) draw nothing.
			if (m_comInput[i] >= 0) {
				jl = getCurJianLing(m_comInput[i]);
				if (jl != null) {
					// Precondition: m_cbSeledJLEffBg was built when slot 0 was filled.
					if (m_cbSeledJLEffBg[i] != null) {
						m_cbSeledJLEffBg[i].DrawAni(g, m_inputPos[i][0] + dx + 24, m_inputPos[i][1] + dy + 14, 0);
					}
					if (jl.m_image == null) {
						jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
					}
					if (jl.m_image != null) {
						ItemsGridNew.drawItemImg(g, jl.m_image, m_inputPos[i][0] + dx + 12,
								m_inputPos[i][1] + dy + 2, 20);
					}
					Tools.drawImage(g, imgCombineLine, 0, 50, 20, 20, m_inputPos[i][0] + dx + 34,
							m_inputPos[i][1] + dy - 18);
				}
			}
		}
		// 输入之间的连线
		if (m_comInput[0] >= 0 && m_comInput[2] >= 0) {
			// Each joining line needs both ends filled: 0–2, 1–2 and 3–2.
			Tools.drawImage(g, imgCombineLine, 0, 0, 7, 10, m_inputPos[0][0] + dx + 50, m_inputPos[0][1] + dy + 7);
		}
		if (m_comInput[1] >= 0 && m_comInput[2] >= 0) {
			Tools.drawImage(g, imgCombineLine, 0, 10, 10, 40, m_inputPos[1][0] + dx + 18,
					m_inputPos[1][1] + dy + 40);
		}
		if (m_comInput[3] >= 0 && m_comInput[2] >= 0) {
			Tools.drawImage(g, imgCombineLine, 0, 10, 10, 40, m_inputPos[2][0] + dx + 18,
					m_inputPos[2][1] + dy + 40);
		}
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);
		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600, m_UIBG_posY + 245);
		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512, m_UIBG_posY + 114);
		Tools.drawImage(g, imgDzCostTitle, 0, 54, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 360);
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1 + 18, m_UIBG_posY + 386);
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX2 + 18, m_UIBG_posY + 386);
		// Titles for the current and preview panels.
		Tools.drawImage(g, imgDzTitle, 0, 80, 74, 20, dzAttrBgPosX1 + 14, dzAttrBgPosY - 20);
		Tools.drawImage(g, imgDzTitle, 0, 100, 74, 20, dzAttrBgPosX2 + 14, dzAttrBgPosY - 20);
		// 当前剑灵的属性
		jl = getCurJianLing(m_comInput[0]);
		int dw = 90;
		int dh = 28;
		int dx1 = dzAttrBgPosX1 + 2;
		int dy1 = dzAttrBgPosY + 6;
		String str;
		if (jl != null) {
			// Rows: jianling level, enforce level, equipment level, then one row per basic
			// attribute with its growth percent.
			int attrN = jl.basicAttrNum + 3;
			for (i = m_attrShowfrom; i < attrN && i <= m_attrShowfrom + 5; i++) {
				int color;
				// The colour of the first two rows comes from jlColorByQVal by quality, which is
				// 1-based.
				if (i == 0) {
					color = jlColorByQVal[jl.qcVal - 1];
					str = "剑灵等级:" + jl.jianlingLv;
				} else if (i == 1) {
					color = jlColorByQVal[jl.qcVal - 1];
					str = "锻造等级:" + jl.enforceLv;
				} else if (i == 2) {
					color = 16777215;
					str = "装备等级:" + jl.takeLv;
				} else {
					color = 16711698;
					// The growth shown is the sum of both halves; the attribute id is offset by 7
					// as elsewhere.
					str = "[" + (jl.basicGrowUpL[i - 3] + jl.basicGrowUpR[i - 3]) + "%]"
							+ Const.JianLingBasicAttrName[jl.basicAttr[i - 3] - 7] + " +" + jl.basicAttrVal[i - 3];
				}
				if (m_attrCursel == i) {
					// 选中项过长时滚动显示
					double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
					if (sw > dw) {
						Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, dx1, dy1, dw, 3, color);
					} else {
						g.setClip(dx1, dy1, dw, dh);
						g.setColor(color);
						g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
						Tools.clipGame(g);
					}
				} else {
					g.setClip(dx1, dy1, dw, dh);
					g.setColor(color);
					g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
					Tools.clipGame(g);
				}
				dy1 += dh;
			}
		}
		drawAttrUpDownArrow(g);
		// 融合后剑灵的属性
		if (m_cbNewJl == null) {
			// The preview is built lazily from the draw because inputs change in handle; until all
			// four inputs are set, nothing is drawn in the preview panel.
			figureCombine();
		} else {
			dx1 = dzAttrBgPosX2 + 2;
			dy1 = dzAttrBgPosY + 6;
			// Preview rows show ranges derived from the main entry, since the real result comes
			// from the server.
			int attrN = m_cbNewJl.basicAttrNum + 3;
			for (i = m_attrShowfrom; i < attrN && i <= m_attrShowfrom + 5; i++) {
				int qval = jl.qcVal;
				int color;
				if (i == 0) {
					color = jlColorByQVal[jl.qcVal - 1];
					str = "剑灵等级:" + jl.jianlingLv;
				} else if (i == 1) {
					color = jlColorByQVal[jl.qcVal - 1];
					int jlLv = jl.enforceLv;
					// Level 0 or quality 5 shows the exact level; otherwise a range is shown, so
					// level 8 gives "7~8".
					if (jlLv == 0) {
						str = "锻造等级:" + jlLv;
					} else if (qval == 5) {
						str = "锻造等级:" + jlLv;
					} else {
						str = "锻造等级:" + (jlLv - 1) + "~" + jlLv;
					}
				} else if (i == 2) {
					color = 16777215;
					int jlLv = jl.takeLv;
					if (qval == 5) {
						str = "装备等级:" + jlLv;
					} else {
						// Example: quality 3 and equipment level 40 give 40~48, since (3-1)*2 + 40
						// + 4 = 48.
						str = "装备等级:" + jlLv + "~" + ((qval - 1) * 2 + jlLv + 4);
					}
				} else {
					color = 16711698;
					// Values are unknown before the combine, so only the attribute name is shown.
					str = "[??%]" + Const.JianLingBasicAttrName[m_cbNewJl.basicAttr[i - 3] - 7];
				}
				if (m_attrCursel == i) {
					double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
					if (sw > dw) {
						Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, dx1, dy1, dw, 3, color);
					} else {
						g.setClip(dx1, dy1, dw, dh);
						g.setColor(color);
						g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
						Tools.clipGame(g);
					}
				} else {
					g.setClip(dx1, dy1, dw, dh);
					g.setColor(color);
					g.drawSizedString(str, m_dzAttrTxtSize, dx1, dy1, 0);
					Tools.clipGame(g);
				}
				if (i >= 3) {
					int newSt = m_cbNewJlGrowUpSt[i - 3];
					// 使用保护时显示对应的保护状态
					if (m_useBaohu) {
						// With protection on, the two lower states are shown as the next state up.
						if (newSt == 0) {
							newSt = 1;
						} else if (newSt == 2) {
							newSt = 3;
						}
					}
					Tools.drawImage(g, imgdzNewState, newSt * 11, 0, 11, 15, dx1 + dw - 10, dy1);
				}
				dy1 += dh;
			}
		}
		// 消耗的道具
		if (m_dzJLIdxs != null) {
			// Costs are drawn only when the list exists; the second count is the protection item.
			PItem pi = new PItem(m_curLunhuishiId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			if (pi.m_image == null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if (pi != null && pi.m_image != null) {
				ItemsGridNew.drawItemImg(g, pi.m_image, dzCostItemPosX1, dzCostItemPosY - 2, 20);
			}
			PItem pi1 = new PItem(m_curTiangongshiId);
			if (pi1.m_item == null) {
				pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
			}
			if (pi1.m_image == null) {
				pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
			}
			if (pi1 != null && pi1.m_image != null) {
				ItemsGridNew.drawItemImg(g, pi1.m_image, dzCostItemPosX2, dzCostItemPosY - 2, 20);
			}
			drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6, m_myLunhuishi, 1);
			Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
			if (m_useBaohu) {
				Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
			}
			drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6, m_myTiangongshi, 1);
		}
		// The arrow sits to the right of input slot 2.
		dx1 = m_UIBG_posX + m_inputPos[2][0] + 50;
		dy1 = m_UIBG_posY + m_inputPos[2][1] + 13;
		if (showCbArrowAni()) {
			m_cbAttrArrow.DrawAni(g, dx1, dy1, 0);
		} else {
			m_cbAttrArrow.DrawFrame(g, 0, 0, dx1, dy1, 0);
		}
		// Attribute boxes for inputs 1 to 3, toggled by the arrow.
		if (m_showAttrs) {
			drawCombineAttrs(g, m_UIBG_posX, m_UIBG_posY);
		}
		Tools.drawImage(g, imgDzTips, 0, 84, 187, 42, m_UIBG_posX + 296, m_UIBG_posY + 412);
		// Enabled only when canCombine returns 0.
		drawDzButton(g, DZ_BUTTON_COMBINE, dzBtnPosX, dzBtnPosY, canCombine() == 0);
		// 融合结果动画，播放完毕后复位
		if (m_showResultAniType > 0) {
			if (m_showResultAniType == 1) {
				if (aniDzResultSucess != null) {
					aniDzResultSucess.drawAnchorAniByFrame(g);
					if (aniDzResultSucess.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultSucess.reSet();
					}
				}
			} else {
				if (aniDzResultFail != null) {
					aniDzResultFail.drawAnchorAniByFrame(g);
					if (aniDzResultFail.isEnd()) {
						m_showResultAniType = 0;
						isDzAnimStarted = false;
						aniDzResultFail.reSet();
					}
				}
			}
		}
	}

	/**
	 * Draws tab 5: the formation frame and its animation, the selected entry's holes and stars,
	 * the stage image and description, the paged stone list for the formation, arrows, tips, the
	 * mingke or replace button, and the confirm tip.
	 */
	private void drawJianyi(Graphics g) {
		if (!m_dzInited) {
			return;
		}
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		Tools.drawImage(g, imgDzFrame, dzBgPosX + 20, dzBgPosY + 77);
		// Only the selected formation's animation is drawn, at its offset.
		if (aniJyFz != null && aniJyFz[m_jyZhenSel] != null) {
			aniJyFz[m_jyZhenSel].DrawAni(g, dzBgPosX + jianyiZhenPos[m_jyZhenSel][0] + 27,
					dzBgPosY + jianyiZhenPos[m_jyZhenSel][1] + 21, 0);
		}
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			drawJianLingList(g);
			int m_UIBG_posX = this.m_UIBG_posX;
			int m_UIBG_posY = this.m_UIBG_posY;
			Tools.drawImage(g, imgJyAttrBg, dzAttrBgPosX1 - 4, dzAttrBgPosY);
			Tools.drawImage(g, imgJyAttrBg, dzAttrBgPosX2 - 14, dzAttrBgPosY);
			Tools.drawImage(g, imgDzTitle, 0, 180, 74, 20, dzAttrBgPosX1 + 18, dzAttrBgPosY - 24);
			Tools.drawImage(g, imgDzTitle, 0, 200, 74, 20, dzAttrBgPosX2 + 12, dzAttrBgPosY - 24);
			Tools.drawImage(g, imgAttrTitle, 0, (m_jyZhenSel + 1) * 28, 210, 28, this.m_UIBG_posX + 512,
					this.m_UIBG_posY + 114);
			int dw = 120;
			int dh = 25;
			int dx = dzAttrBgPosX1 - 2;
			int dy = dzAttrBgPosY + 8;
			int i;
			String str;
			// 剑灵身上的剑意孔
			if (jl != null && jl.isQueryed) {
				Tools.drawImage(g, imgJianyiLv, 0, 0, 37, 14, dzBgPosX + 12, dzBgPosY + 8);
				g.setColor(16777215);
				// The star count is truncated to an int for display.
				g.drawSizedString("" + (int) jl.jyStars, 18, dzBgPosX + 12 + 39 + 22, dzBgPosY + 4, 3);
				Tools.drawImage(g, imgRefreshHook, 16, 44, 15, 15, dzBgPosX + 12 + 39 + 44, dzBgPosY + 8);
				// Stage sprite column (jyMaxStage-1)*68; stage 0 draws none.
				if (jl.jyMaxStage >= 1) {
					Tools.drawImage(g, imgJianyiState, (jl.jyMaxStage - 1) * 68, 0, 68, 78, dzBgPosX + 67,
							dzBgPosY + 142);
				}
				if (aniJyStage != null) {
					aniJyStage.drawAni(g, dzBgPosX + 67 + 34, dzBgPosY + 142 + 31);
				}
				// 剑意孔数由品质决定
				int totalN = 0;
				// Hole count by quality: 6 for quality 4, 9 for quality 5, and none for other
				// qualities.
				if (jl.qcVal == 4) {
					totalN = 6;
				} else if (jl.qcVal == 5) {
					totalN = 9;
				}
				for (i = 0; i < totalN; i++) {
					// Active holes get a checkbox, ticked when selected; inactive holes get the
					// locked sprite and grey text.
					if (i < jl.activeNum) {
						Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx, dy - 2);
						if (i == m_jyKongSel) {
							Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx, dy - 2);
						}
					} else {
						Tools.drawImage(g, imgRefreshHook, 0, 44, 16, 20, dx, dy - 2);
					}
					int color;
					if (i < jl.activeNum) {
						// A value above 1 means the hole is engraved; otherwise the placeholder
						// text shows.
						if (jl.fazhenAttr[m_jyZhenSel][i] > 1) {
							color = getJianyiColor(jl.fazhenStars[m_jyZhenSel][i]);
							str = new StringBuilder(String.valueOf(jl.fazhenStars[m_jyZhenSel][i])).append("星")
									.append(Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][i] - 1]).append("+")
									.append(jl.fazhenVal[m_jyZhenSel][i]).toString();
						} else {
							color = 16777215;
							str = "尚未铭刻剑意";
						}
					} else {
						// For inactive holes, the fazhenVal entry itself is the displayed text.
						color = 8218969;
						str = jl.fazhenVal[m_jyZhenSel][i];
					}
					// Scrolling follows m_jyKongCur, which also tracks inactive holes.
					if (m_jyKongCur == i) {
						double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						if (sw > 100) {
							Tools.DrawRunTextSized(g, str, m_dzAttrTxtSize, dx + 20, dy, 100, 3, color);
						} else {
							g.setClip(dx, dy, dw, dh);
							g.setColor(color);
							g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy, 0);
							Tools.clipGame(g);
						}
					} else {
						g.setClip(dx, dy, dw, dh);
						g.setColor(color);
						g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy, 0);
						Tools.clipGame(g);
					}
					dy += dh;
				}
			}
			// The description image is drawn over the formation while it is toggled on.
			if (m_showJyDesc) {
				Tools.drawImage(g, imgJyStageDesc, dzBgPosX + 20 + 126, dzBgPosY + 77 + 30);
			}
			// 背包中的剑意石
			dx = dzAttrBgPosX2 - 12;
			int dy1 = dzAttrBgPosY + 8;
			Role r = GameEngine.getChar();
			if (m_packJysIdxs != null) {
				for (i = m_attrShowfrom; i < m_maxJianyiStone && i <= m_attrShowfrom + 8; i++) {
					// Nine stones per page, starting at m_attrShowfrom.
					Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx, dy1 - 2);
					// m_attrCursel is relative to the page, so it is added to m_attrShowfrom.
					if (i == m_attrCursel + m_attrShowfrom) {
						Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx, dy1 - 2);
					}
					JianYiStoneItem jys = r.getJianYiPack(m_packJysIdxs[i]);
					if (jys != null) {
						str = new StringBuilder(String.valueOf(jys.stars)).append("星")
								.append(Const.AddAttrName[jys.attrId - 1]).append("+").append(jys.attrVal)
								.toString();
						int color = getJianyiColor(jys.stars);
						if (i == m_attrCursel + m_attrShowfrom) {
							double sw = Tools.getW(str) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
							if (sw > 100) {
								Tools.DrawRunTextSized2(g, str, m_dzAttrTxtSize, dx + 20, dy1, 100, 3, color);
							} else {
								g.setClip(dx, dy1, dw, dh);
								g.setColor(color);
								g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy1, 0);
								Tools.clipGame(g);
							}
						} else {
							g.setClip(dx, dy1, dw, dh);
							g.setColor(color);
							g.drawSizedString(str, m_dzAttrTxtSize, dx + 20, dy1, 0);
							Tools.clipGame(g);
						}
					}
					dy1 += dh;
				}
			}
			// The up arrow shows whenever the page is not the first.
			if (m_attrShowfrom > 0) {
				Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dzAttrArrowPosX, dzAttrUpArrowPosY);
			}
			// Example: with 20 stones n is 2, so the pages starting at 0 and 9 show the down arrow
			// and the page at 18 does not.
			int n = m_maxJianyiStone / 9;
			if (m_attrShowfrom / 9 < n) {
				Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dzAttrArrowPosX, dzAttrDownArrowPosY);
			}
			// 1:能替换 2:不能替换 3:能铭刻 4:不能铭刻
			int res = canJianyiExec();
			// Two tip rows, taken from y 102 and 119 of the sheet.
			Tools.drawImage(g, imgDzTips, 0, 102, 187, 17, this.m_UIBG_posX + 296, this.m_UIBG_posY + 412);
			Tools.drawImage(g, imgDzTips, 0, 119, 187, 17, this.m_UIBG_posX + 296, this.m_UIBG_posY + 432);
			if (res == 1) {
				drawDzButton(g, DZ_BUTTON_TIHUAN, dzBtnPosX, dzBtnPosY, true);
			} else if (res == 2) {
				drawDzButton(g, DZ_BUTTON_TIHUAN, dzBtnPosX, dzBtnPosY, false);
			} else if (res == 3) {
				drawDzButton(g, DZ_BUTTON_MINGKE, dzBtnPosX, dzBtnPosY, true);
			} else if (res == 4) {
				drawDzButton(g, DZ_BUTTON_MINGKE, dzBtnPosX, dzBtnPosY, false);
			}
			// The tip is drawn last, over the tab.
			if (m_showtip) {
				drawTip(g);
			}
		}
	}

    /**
     * Uses the shared NoticeBoard that setTip set up.
     */
    private void drawTip(Graphics g) {
        NoticeBoard.getIns().draw(g);
    }

    /**
     * Shows a confirm tip; the type decides what handleTip does on confirm.
     */
    private void setTip(int t, String tip) {
        m_showtip = true;
        m_tiptype = t;
        NoticeBoard.getIns().init(tip);
    }

    /**
     * 1 and 3 need both a hole and a stone selected, and 2 and 4 are their disabled forms. A
     * selected hole whose fazhenAttr is above 0 means replace; otherwise it means mingke. With no
     * hole selected the result is 4. Precondition: the list is not null.
     */
    private int canJianyiExec() {
        int ret = 4;
        JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
        if (jl != null) {
            boolean selok = (m_attrCursel >= 0 && m_jyKongSel >= 0);
            if (m_jyKongSel >= 0) {
                if (jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] > 0) {
                    ret = selok ? 1 : 2;
                } else {
                    ret = selok ? 3 : 4;
                }
            } else {
                ret = 4;
            }
        }
        return ret;
    }

    /**
     * Stars map to colours in pairs: 1–2 white, 3–4 blue, 5–6 purple, 7–8 orange, 9–10 red; any
     * other value gives 0. Example: 6 gives 0xCC00FF.
     */
    public static int getJianyiColor(int value) {
        int color = 0;
        if (value >= 1 && value <= 2) {
            color = 0xFFFFFF;
        } else if (value >= 3 && value <= 4) {
            color = 0x00A8FF;
        } else if (value >= 5 && value <= 6) {
            color = 0xCC00FF;
        } else if (value >= 7 && value <= 8) {
            color = 0xFF8A00;
        } else if (value >= 9 && value <= 10) {
            color = 0xFF0012;
        }
        return color;
    }

    /**
     * Draws tab 6: the category list, the five attribute texts for the selected sub type, its
     * activation conditions with ticks, a layered character preview, and an activate, use or
     * cancel button.
     */
    private void drawOutlook(Graphics g) {
        Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
        drawOutlookList(g);
        Tools.drawImage(g, imgDzCostTitle, 0, 18 * 5, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 98 + 10);
        Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 120 + 10);
        int i, j;
        i = j = 0;
        if (m_jlOutlooks != null) {
            // Row into outlookAttrs; for example, category 2 sub 1 gives row 11.
            j = m_dzJlCursel * 5 + m_subSel;
            for (i = 0; i < 5; i++) {
                g.setColor(outlookAttrColor[i]);
                g.drawSizedString(outlookAttrs[j][i], 16, m_UIBG_posX + 518, m_UIBG_posY + 136 + i * 24, 0);
            }
        }

        // Title row 6 of the cost title sheet, used for the conditions panel.
        j = 6;
        Tools.drawImage(g, imgDzCostTitle, 0, 18 * j, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 264);
        Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 286);
        int conditionNum = 0;
        if (m_jlOutlooks != null) {
            conditionNum = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;
            for (i = 0; i < conditionNum; i++) {
                if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(0x929493);
                }
                g.drawSizedString(m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i], 14, m_UIBG_posX + 512, m_UIBG_posY + 294 + i * 24, 0);
                // A tick is drawn only for reached conditions whose text is longer than one
                // character.
                if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i] && m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i].length() > 1) {
                    Tools.drawImage(g, imghook, 24, 0, 24, 24, m_UIBG_posX + 710, m_UIBG_posY + 286 + i * 24);
                }
            }
        }

        // Offsets from the Role keep the jianling and luminous layers aligned with the character.
        Role r = m_ge.getChar();
        int jianlingBgXOff = r.getJianLingXOffSet()[0];
        int jianlingXOff = r.getJianLingXOffSet()[1];
        int jianlingBgYOff = r.getJianLingYOffSet()[0];
        int jianlingYOff = r.getJianLingYOffSet()[1];
        int luminousOffX = r.getLuminousOffSet()[0];
        int luminousOffY = r.getLuminousOffSet()[1];
        // Frame set 1 is used for every character layer.
        int curAni = j = 1;

        i = m_UIBG_posX + 380 + 12;
        j = m_UIBG_posY + 320 + 10;
        if (ani_JianlingBg != null) {
            ani_JianlingBg.drawAni(g, i + jianlingBgXOff, j + jianlingBgYOff);
        }
        if (ani_luminousBg != null) {
            ani_luminousBg.DrawAni(g, 0, i + luminousOffX, j + luminousOffY, true, 0);
        }
        if (ani_JianlingBk != null) {
            ani_JianlingBk.drawAni(g, i + jianlingXOff, j + jianlingYOff);
        }
        // Mount layers are drawn only when the Role is a driver, getShape() is above 0, or it
        // rides one of the three mounts.
        if (r.isdriver() || (r.getShape() > 0 || (r.isPandaRider() || r.isHellhoundRider() || r.isUnicornRider()))) {
            if (m_phenixLight != null) {
                m_phenixLight.DrawAni(g, curAni, i, j, true, 0);
            }
            if (wolf_ride != null) {
                wolf_ride.DrawAni(g, curAni, i, j, true, 0);
            }
            if (wolf_armor != null) {
                wolf_armor.DrawAni(g, curAni, i, j, true, 0);
            }
            if (m_phenixEff != null) {
                m_phenixEff.DrawAni(g, curAni, i, j, true, 0);
            }
        }
        // Weapon-top order draws the body before the weapon; otherwise the weapon goes first and
        // the body covers it.
        if (r.isWeaponTop(0)) {
            if (abody != null) {
                abody.DrawAni(g, curAni, i, j, true, 0);
            }
            if (aweapon != null) {
                aweapon.DrawAni(g, curAni, i, j, true, 0);
            }
            if (aweapon_eff != null) {
                aweapon_eff.DrawAni(g, curAni, i, j, true, 0);
            }
        } else {
            if (aweapon != null) {
                aweapon.DrawAni(g, curAni, i, j, true, 0);
            }
            if (aweapon_eff != null) {
                aweapon_eff.DrawAni(g, curAni, i, j, true, 0);
            }

            if (abody != null) {
                abody.DrawAni(g, curAni, i, j, true, 0);
            }
        }
        // Front layers go last so they cover the character.
        if (ani_luminousFr != null) {
            ani_luminousFr.DrawAni(g, curAni, i + luminousOffX, j + luminousOffY, true, 0);
        }
        if (aweffect != null) {
            aweffect.DrawAni(g, curAni, i, j, true, 0);
        }
        if (ani_JianlingFr != null) {
            ani_JianlingFr.drawAni(g, i + jianlingXOff, j + jianlingYOff);
        }

        // Not active: the activate button, enabled when every condition is reached and there is at
        // least one. Active and in use: cancel. Active and not in use: use.
        if (m_jlOutlooks == null || !m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) {
            boolean canActive = false;
            int cnt = 0;
            for (i = 0; i < conditionNum; i++) {
                if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
                    cnt++;
                }
            }
            if (cnt > 0 && cnt >= conditionNum) {
                canActive = true;
            }
            drawDzButton(g, DZ_BUTTON_OLACITVE, dzBtnPosX, dzBtnPosY, canActive);
        } else if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) {
            drawDzButton(g, DZ_BUTTON_OLCANCEL, dzBtnPosX, dzBtnPosY, true);
        } else {
            drawDzButton(g, DZ_BUTTON_OLUSE, dzBtnPosX, dzBtnPosY, true);
        }

    }

    /**
     * True when any of inputs 1 to 3 is filled.
     */
    private boolean showCbArrowAni() {
        if (m_comInput != null) {
            for (int i = 0; i < 3; i++) {
                if (m_comInput[i + 1] >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a box to the right of each filled secondary slot, listing its basic attributes with
     * growth percent, 16 pixels per line at text size 12.
     */
    private void drawCombineAttrs(Graphics g, int dx, int dy) {
        int attrTSize = 12;
        for (int k = 0; k < 3; k++) {
            if (m_comInput[k + 1] >= 0) {
                int sx = m_inputPos[k + 1][0] + dx + 66;
                int sy = m_inputPos[k + 1][1] + dy - 30;
                Tools.drawImage(g, imgCbAttrBg, sx, sy);

                JianLingItem jl = getCurJianLing(m_comInput[k + 1]);
                if (jl != null) {
                    int nBasicAttr = jl.basicAttrNum;
                    g.setColor(0x16F521);
                    for (int i = 0; i < nBasicAttr; i++) {
                        g.drawSizedString("[" + (jl.basicGrowUpL[i] + jl.basicGrowUpR[i]) + "%]"
                                + Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
                                + " +" + jl.basicAttrVal[i], attrTSize, sx + 2, sy + 2 + i * 16, 0);
                    }
                }
            }
        }
    }

    /**
     * Draws the owned count, the drawPlus glyph and the required count in one row. The owned
     * count's digit count, capped at 5, places the glyph: 123 gives count 3, so the glyph is at
     * dx+21 and the required count at dx+28.
     */
    private void drawCostDigit(Graphics g, int dx, int dy, int num, int cost) {
        int digituW = 7;
        int digituH = 9;
        int count = 1;

        if (num / 10000 > 0) {
            count = 5;
        } else if (num / 1000 > 0) {
            count = 4;
        } else if (num / 100 > 0) {
            count = 3;
        } else if (num / 10 > 0) {
            count = 2;
        }

        JianLingItemsGrid.drawDigit(g, imgDzCostDigit, digituW, digituH, dx, dy, num, 0, 0);
        JianLingItemsGrid.drawPlus(g, imgDzCostDigit, digituW, digituH, dx + count * digituW, dy, 0, 0);
        JianLingItemsGrid.drawDigit(g, imgDzCostDigit, digituW, digituH, dx + (count + 1) * digituW, dy, cost, 0, 0);
    }

    /**
     * A single amount, for costs without an owned count.
     */
    private void drawSingleCostDigit(Graphics g, int dx, int dy, int cost) {
        int digituW = 7;
        int digituH = 9;

        JianLingItemsGrid.drawDigit(g, imgDzCostDigit, digituW, digituH, dx, dy, cost, 0, 0);
    }

    /**
     * Draws up to six rows from m_dzJlshowfrom: the bar (highlighted for the cursor), item
     * background and effect, picture, and markers for equipped, not enforceable, locked and
     * combine use. Then come the name with enforce level and the jianling level, tinted by
     * quality. The up and down arrows are drawn at fixed positions for six rows.
     */
    private void drawJianLingList(Graphics g) {
        Role role = m_ge.getChar();

        int dx = dzJianLingStartX, dy = dzJianLingStartY;
        if (m_dzJLIdxs != null) {
            for (int i = m_dzJlshowfrom; i < m_dzJianlingNum && i <= m_dzJlshowfrom + 5; i++) {
                int idx = m_dzJLIdxs[i];
                JianLingItem jl = null;
                if (idx == 1000) {
                    jl = role.getJianLing();
                } else {
                    jl = role.getJianLingPack(idx);
                }

                Tools.drawImage(g, imgDzSelBar, 0, 0, 134, 56, dx, dy);
                if (m_dzJlCursel == i) {
                    Tools.drawImage(g, imgDzSelBar, 0, 56, 134, 56, dx, dy);
                }

                if (jl != null) {
                    jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);
                    // The effect shows only while the entry can still be enforced.
                    if (m_listJLEffBgAnim != null && m_listJLEffBgAnim[i] != null && jl.canEnfore) {
                        m_listJLEffBgAnim[i].DrawAni(g, dx + 27, dy + 27, 0);
                    }
                    if (jl.m_image == null) {
                        jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
                    }
                    if (jl.m_image != null) {
                        ItemsGridNew.drawItemImg(g, jl.m_image, dx + 16, dy + 16, 20);
                    }

                    // 剑灵是否出战
                    if (m_dzJLIdxs[i] == 1000) {
                        Tools.drawImage(g, imgJLState, 0, 0, 42, 15, dx + 2, dy + 36);
                    }
                    // 剑灵是否还能被附魔
                    if (!jl.canEnfore) {
                        Tools.drawImage(g, imgJLState, 0, 15 * 3, 29, 12, dx + 6, dy + 6);
                    }
                    // 剑灵是否被锁定
                    if (jl.itemLock) {
                        Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + dx - 10, ItemsGridNew.itembackH + dy - 10);
                    }

                    // 是否被捏碎
                    if (m_curTab == 4) {
                        // 1 marks the main input, and values above 1 mark the secondary ones.
                        if (m_combineSelected[i] == 1) {
                            Tools.drawImage(g, imgJLState, 0, 15, 42, 15, dx + 2, dy + 36);
                        } else if (m_combineSelected[i] > 1) {
                            Tools.drawImage(g, imgJLState, 0, 15 * 2, 42, 15, dx + 2, dy + 36);
                        }
                    }

                    // 剑灵名称
                    Tools.drawImage(g, imgdzJLName, 0, (jl.qcVal - 1) * 18, 49, 18, dx + 52, dy + 4);
                    // Quality selects the digit colour row.
                    JianLingItemsGrid.drawPlus(g, imgdzNameDigit, 8, 13, dx + 52 + 50, dy + 7, 0, jl.qcVal - 1);
                    JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 50 + 9, dy + 7, jl.enforceLv, 0, jl.qcVal - 1);

                    // 剑灵等级
                    Tools.drawImage(g, imgdzJLLv, 0, (jl.qcVal - 1) * 15, 56, 15, dx + 52, dy + 38);
                    JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 55 + 12, dy + 40, jl.jianlingLv, 2, jl.qcVal - 1);

                    // y advances only for rows with an item, so a missing item leaves no gap.
                    dy += this.jianlingUnitHeight;
                }
            }

        }

        // 绘制选中ArrowAni
        int height = (imgDzSelBar.getHeight() / 2 + 2);
        // The arrows use the unchanged dx and fixed y positions above and below six rows.
        Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
        Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);
    }

    /**
     * Draws three category rows. The selected one shows an up arrow and, when expanded, its sub
     * types in 30-pixel rows below it, pushing the next rows down by 150.
     */
    private void drawOutlookList(Graphics g) {
        GameEngine.getChar();

        int dx = dzJianLingStartX, dy = dzJianLingStartY;
        int extHeight = 0;
        if (m_jlOutlooks != null) {
            for (int i = 0; i < 3; i++) {
                Tools.drawImage(g, imgDzSelBar, 0, 0, 134, 56, dx, dy);
                if (m_dzJlCursel == i) {
                    Tools.drawImage(g, imgDzSelBar, 0, 56, 134, 56, dx, dy);
                }

                // The arrow points up only on the expanded, selected category.
                if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
                    Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dx + 112, dy + 42);
                } else {
                    Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dx + 112, dy + 42);
                }

                jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);

                Tools.drawImage(g, imgOutlookIcon, 32 * i, 0, 32, 32, dx + 12, dy + 14);
                Tools.drawImage(g, imgOutlookName, 0, 20 * i, 66, 20, dx + 56, dy + 20);

                if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
                    int sx = dx, sy = dy + this.jianlingUnitHeight;
                    int subNum = m_jlOutlooks[m_dzJlCursel].subType.length;
                    for (int j = 0; j < subNum; j++) {
                        Tools.drawImage(g, imgOutlookSelBg, 0, 0, 134, 28, sx, sy);

                        if (m_subSel == j) {
                            Tools.drawImage(g, imgOutlookSelBg, 0, 28, 134, 28, sx, sy);
                        }
                        Tools.drawImage(g, imgOutlookSubType[m_dzJlCursel], 0, 20 * j, 96, 20, sx + 4, sy + 4);

                        sy += 30;
                    }
                    // The gap is a fixed 150 pixels regardless of the sub type count.
                    extHeight = 150;
                }

                // Only the selected row adds the extra height.
                dy += this.jianlingUnitHeight + ((m_dzJlCursel == i) ? extHeight : 0);
            }
        }

        // 绘制选中ArrowAni
        int height = (imgDzSelBar.getHeight() / 2 + 2);
        Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
        Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);

    }

    /**
     * Returns true when the close area is tapped or tab 0 reports key 1; every other path returns
     * false. Input goes to the hint first, then the close area, the hint icon, the tabs (skipped
     * while a jianyi tip shows), the first-tap check at stage 0, and finally the current tab's
     * handler.
     */
    public boolean handle() {
        boolean ret = false;
        if (m_showHint) {
            if (m_hint.handle()) {
                m_showHint = false;
            }
        } else {
            if (m_ge.SetPointKeyPos(m_close_posX, m_close_posY, 48, 48, false)) {
                ret = true;
            } else if (m_hint.touchNewUIHintIco(m_ge)) {
                m_showHint = true;
                m_stage = 1;
                Hint.getIns().setHint(18);
            } else {
                if (!m_showtip) {
                    handleTabs();
                }
                // At stage 0 a tap only advances the stage; the tab handler runs from the next
                // call.
                if (m_stage == 0) {
                    if (m_ge.detectAnyPoint()) {
                        m_stage = 1;
                    }
                } else {
                    if (m_curTab == 0) {
                        ret = handleJianZhong();
                    } else if (m_curTab == 1) {
                        ret = handleDuanzao();
                    } else if (m_curTab == 2) {
                        ret = handleUpgrade();
                    } else if (m_curTab == 3) {
                        ret = handleRefresh();
                    } else if (m_curTab == 4) {
                        ret = handleCombine();
                    } else if (m_curTab == 5) {
                        ret = handleJianyi();
                    } else if (m_curTab == 6) {
                        ret = handleOutlook();
                    }
                }
            }

        }
        return ret;
    }

    /**
     * Tabs do nothing in senior mode. A tap clears the shared data, selects the tab and runs its
     * init. For tabs 1 to 5 without pack data, it instead requests the pack and leaves wait code
     * 1, 2, 3, 4 or 12 with m_dzInited false. Tabs 0 and 6 always request their data and init at
     * once.
     */
    private void handleTabs() {
        if (m_dzMode != 1) {
            for (int i = 0; i < 7; i++) {
                if (m_ge.SetPointKeyPos(m_tabStartPosX, m_tabStartPosY + 45 * i, 99, 41, false)) {
                    clearPubData();
                    m_curTab = i;
                    m_stage = 1;
                    if (m_curTab == 0) {
                        m_ge.reqJianLingPack(1);
                        initJianzhong();
                    } else if (m_curTab == 1) {
                        // Pack code 30 is requested for every forge tab.
                        if (!m_jianlingPackGot) {
                            m_ge.reqJianLingPack(30);
                            m_dzInited = false;
                            m_waitDataToInit = 1;
                        } else {
                            initForDuanzao(0);
                        }
                    } else if (m_curTab == 2) {
                        if (!m_jianlingPackGot) {
                            m_ge.reqJianLingPack(30);
                            m_dzInited = false;
                            m_waitDataToInit = 2;
                        } else {
                            initForUpgrade();
                        }
                    } else if (m_curTab == 3) {
                        if (!m_jianlingPackGot) {
                            m_ge.reqJianLingPack(30);
                            m_dzInited = false;
                            m_waitDataToInit = 3;
                        } else {
                            initForRefresh();
                        }
                    } else if (m_curTab == 4) {
                        if (!m_jianlingPackGot) {
                            m_ge.reqJianLingPack(30);
                            m_dzInited = false;
                            m_waitDataToInit = 4;
                        } else {
                            initForCombine();
                        }
                    } else if (m_curTab == 5) {
                        if (!m_jianlingPackGot) {
                            m_ge.reqJianLingPack(30);
                            m_dzInited = false;
                            m_waitDataToInit = 12;
                        } else {
                            initForJianyi();
                        }
                    } else if (m_curTab == 6) {
                        m_ge.reqJianLingOutlookData();
                        initOutlook();
                    }
                    // Leaving tab 0 stops continuous summon.
                    if (m_curTab != 0) {
                        terminalSumStarted = false;
                    }
                }
            }
        }
    }

	/**
	 * Handles tab 0. On the main state it handles sub tab switching and the title box, then either
	 * the summon controls and grid (sub tab 0) or the quality filters, destroy button and grid
	 * (sub tab 1). Returns true only when the grid reports key 1 on sub tab 0.
	 */
	private boolean handleJianZhong() {
		if (m_state == 0) {
			// While the title box is open, only its close spot responds.
			if (!showChenghaoDesc) {
				for (int j = 0; j < 2; j++) {
					if (m_ge
							.SetPointKeyPos(
									subTabStatX
											+ 149
											* j, subTabStatY,
									149, 33, false)) {
						m_subTab = j;
						// Switching sub tab resets the grid to its first page and reloads its
						// effects.
						jianlingItems.itemTab = 0;
						jianlingItems
								.loadJlEffAnim(jianlingItems.itemTab);

						// Entering the summon sub tab clears the destroy marks; leaving it stops
						// continuous summon.
						if (m_subTab == 0) {
							resetDestory();
						} else {
							terminalSumStarted = false;
						}
					}
				}
				// Tapping the title icon asks for its details (op 17) and opens the box.
				if (m_ge.SetPointKeyPos(m_UIBG_posX + 188 + 178,
						m_UIBG_posY + 116, 28, 28, false)) {
					m_ge.reqJianLingChenghaoDetail();
					showChenghaoDesc = true;
				}
			} else {
				if (m_ge.SetPointKeyPos(m_UIBG_posX + 188 + 178
						+ 28 + 182 - 24, m_UIBG_posY + 116, 24, 24,
						false)) {
					showChenghaoDesc = false;
				}
			}
		}

		if (m_subTab == 0) {
			if (m_state == 0) {
				if (showChenghaoDesc) {
					return false;
				}

				// A press resets the matching animation, flips continuous mode when that mode is
				// on, and sends one summon if checkCanSummon passes.
				if (m_ge.SetPointKeyPos(sumBtnStatX, sumBtnStatY,
						62, 62, false)) {
					m_startSumAni = true;

					if (terminalSum) {
						aniSummonT.reSet();
					} else {
						aniSummon.reSet();
					}

					if (terminalSum) {
						terminalSumStarted = !terminalSumStarted;
					}
					if (checkCanSummon()) {
						// 请求剑灵招唤
						m_ge.reqJianLingZhaohuan(useTB);
					}
				}
				if (terminalSum && terminalSumStarted) {
					// 连续召唤
					if (checkCanSummon()) {
						// Continuous summon sends one request per call while the checks pass and
						// stops at the first failure.
						m_ge.reqJianLingZhaohuan(useTB);
					} else {
						terminalSumStarted = false;
					}
				}
				for (int j = 0; j < 2; j++) {
					if (m_ge.SetPointKeyPos(sumTypeStartX,
							sumTypeStartY - 6 + j * 28, 76, 28,
							false)) {
						// Row 0 selects tongbao and row 1 mobao; either choice stops continuous
						// summon.
						useTB = j == 0;
						terminalSumStarted = false;
					}
				}
				// Changing mode stops any continuous summon in progress.
				if (m_ge.SetPointKeyPos(sumSwitchStartX,
						sumSwitchStartY, 68, 21, false)) {
					terminalSum = !terminalSum;
					terminalSumStarted = false;
				}

				KeyResult kr = jianlingItems.keyPressed(0);
				// Keys 2 and 5 open the info panel for a filled slot and clear its new flag.
				if (kr.key == 2 || kr.key == 5) {
					int idx = jianlingItems.getSelect();

					JianLingItem pi = getJianLingZhPack(idx);
					if (pi == null) {
						return false;
					}

					if (m_jianlingIsNew[idx] == 1) {
						m_jianlingIsNew[idx] = 0;
					}
					// 激活二级界面
					m_state = 1;
					return false;
				}

				return kr.key == 1;
			} else if (m_state == 1) {
				// Panel result 1 closes the panel, 5 destroys the slot if the item pack has room,
				// and 4 picks it out and forces a pack reload for the forge tabs.
				int res = jianlingItems.pressInfoBgZHPack();
				if (res == 1) {
					m_state = 0;
				} else if (res == 5) {
					if (GameEngine.getChar().isPackFull()) {
						m_ge.addScrollTip("道具背包空间不足！");
					} else {
						int idx = jianlingItems.getSelect();
						m_state = 0;// 恢复到一级界面
						m_ge.reqJianLingDestorySingle(idx);
					}
				} else if (res == 4) {
					int idx = jianlingItems.getSelect();
					m_state = 0;
					m_ge.reqJianLingPickOut(idx);
					m_jianlingPackGot = false;
				}

				if (res > 0) {
					return false;
				}
			}
		} else {
			// Each quality box toggles its flag and the marks of every slot of that quality.
			for (int i = 0; i < 3; i++) {
				if (m_ge.SetPointKeyPos(itemQualityStartX + i * 62,
						itemQualityStartY, 62, 62, false)) {
					destroyType[i] ^= 1;
					execQuaLitySelected(i + 1, destroyType[i] == 1);
				}
			}
			if (m_ge.SetPointKeyPos(sumBtnStatX, sumBtnStatY, 62,
					62, false)) {
				// All four page masks at 0 means nothing is marked.
				if (destroySelected[0] == 0
						&& destroySelected[1] == 0
						&& destroySelected[2] == 0
						&& destroySelected[3] == 0) {
					m_ge.addScrollTip("请选择想要销毁的剑灵！");
				} else {
					if (GameEngine.getChar().isPackFull()) {
						m_ge.addScrollTip("道具背包空间不足！");
					} else {
						m_ge.reqJianLingDestory(destroySelected);
					}
				}
			}

			// Grid input in destroy mode; its result is not used here.
			jianlingItems.keyPressed(1);
		}

		return false;
	}

	/**
	 * Needs at least 100 of the chosen currency, then room in both the jianling pack and the item
	 * pack. Each failure shows its own tip and returns false.
	 */
	private boolean checkCanSummon() {
		boolean timetorun = false;
		Role role = GameEngine.getChar();
		if (useTB) {
			// 通宝或魔宝是否足够
			if (role.getTongbao() < 100) {
				m_ge.addScrollTip("通宝数量不足100！");
			} else {
				timetorun = true;
			}
		} else if (role.getMobao() < 100) {
			m_ge.addScrollTip("魔宝数量不足100！");
		} else {
			timetorun = true;
		}

		// 背包是否足够
		if (timetorun) {
			if (!isZHPackEmpty()) {
				timetorun = false;
				m_ge.addScrollTip("剑冢背包空间不足！");
			} else if (role.isPackFull()) {
				timetorun = false;
				m_ge.addScrollTip("道具背包空间不足！");
			}
		}

		return timetorun;
	}

	/**
	 * Handles tab 1: list taps, then, once the query is in, the hourglass toggle for guiyuan and
	 * the action button. The button sends guiyuan, nizhuan or enforce, or in mode 1 starts the
	 * hammer.
	 */
	private boolean handleDuanzao() {
		if (m_dzJLIdxs == null) {
			return false;
		}

		// List taps are ignored until the tab is initialised.
		if (m_dzInited) {
			handleJianLingList();
		}

		boolean forbidShalou = false;
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (m_dzSubStage == 1 && !jl.canEnfore
					&& jl.enforceLv >= 18) {
				forbidShalou = true;
			}
			// An entry that cannot be enforced while the sub stage is still 0 triggers
			// figureDuanzaoCost, which moves it to stage 1.
			if (!jl.canEnfore) {
				if (m_dzSubStage == 0) {
					figureDuanzaoCost();
				} else if (!forbidShalou
						&& m_ge.SetPointKeyPos(dzAttrBgPosX2
								- 16, m_UIBG_posY + 386, 22, 22,
								false)) {
					// Turning the hourglass on without tiangongshi is refused with a tip.
					m_useShalou = !m_useShalou;
					if (m_useShalou && m_myTiangongshi <= 0) {
						PItem pi = new PItem(m_curTiangongshiId);
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance()
									.getItem(pi.getID());
						}
						m_ge.addScrollTip(pi.m_item.m_name
								+ "数量不足！");
						m_useShalou = false;
					}
				}
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30,
					false)) {
				if (!jl.canEnfore) {
					int res = canEnforce(false);
					if (res == 0) {
						// With the hourglass on and allowed, a nizhuan request is sent; otherwise
						// a guiyuan enforce request.
						if (m_useShalou && !forbidShalou) {
							m_ge.reqJianLingNizhuan(m_dzJLIdxs[m_dzJlCursel]);
						} else {
							m_ge.reqJianLingEnforce(
									m_dzJLIdxs[m_dzJlCursel], true,
									false);
						}
					} else if (res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法归元！");
					} else if (res == 11) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此归元！");
					} else {
						// Other failures report the stone as short, when a stone id is set.
						if (m_curLunhuishiId > 0) {
							PItem pi = new PItem(m_curLunhuishiId);
							if (pi.m_item == null) {
								pi.m_item = ItemManager.getInstance()
										.getItem(pi.getID());
							}
							m_ge.addScrollTip(pi.m_item.m_name
									+ "数量不足！");
						}
					}
				} else {
					int res = canEnforce(true);
					if (res == 0) {
						if (m_dzMode == 0) {
							// In mode 0, level 12 and above gets a tip pointing elsewhere instead
							// of a request.
							if (jl.enforceLv >= 12)
							{
								m_ge.addScrollTip("请前往剑冢叛徒处继续锻造！");
							} else {
								m_ge.reqJianLingEnforce(
										m_dzJLIdxs[m_dzJlCursel],
										false, false);
							}
						} else {
							// Mode 1 only starts the hammer; drawDuanzao sends the request at
							// frame 19.
							m_showResultAniType = 1;
							isDzAnimStarted = true;
						}
					} else if (res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法锻造！");
					} else if (res == 1) {
						m_ge.addScrollTip("剑魂数量不足！");
					} else if (res == 2) {
						m_ge.addScrollTip("金钱数量不足！");
					} else if (res == 8) {
						m_ge.addScrollTip("剑灵锻造等级已达上限！");
					} else if (res == 10) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此锻造！");
					}
				}
			}
		}
		return false;
	}

	/**
	 * Handles tab 2: list taps, attribute row selection on either panel, the page arrows, and the
	 * upgrade button with a tip for each check result.
	 */
	private boolean handleUpgrade() {
		if (m_dzJLIdxs == null) {
			return false;
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl == null) {
				return false;
			}

			{
				int num = jl.secAttrNum;
				int n;
				// Only the first six rows are hit areas, even on the second page.
				if (num <= 6) {
					n = num;
				} else {
					n = 6;
				}

				for (int i = 0; i < n; i++) {
					if (m_ge.SetPointKeyPos(dzAttrBgPosX1,
							dzAttrBgPosY + i * 28, 100, 28,
							false)
							|| m_ge.SetPointKeyPos(
									dzAttrBgPosX2, dzAttrBgPosY
											+ i * 28, 100, 28,
									false)) {
						// The row index is offset by the current page.
						m_attrCursel = m_attrShowfrom + i;
					}
				}
				handleAttrUpDownArrow();
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30,
					false)) {
				int res = canUpgrade();
				if (res == 0) {
					m_ge.reqJianLingUpgrade(m_dzJLIdxs[m_dzJlCursel]);
				} else if (res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法升级！");
				} else if (res == 4) {
					m_ge.addScrollTip("不灭火数量不足！");
				} else if (res == 12) {
					m_ge.addScrollTip("剑灵等级不可超过人物等级！");
				} else if (res == 13) {
					m_ge.addScrollTip("剑灵等级已达上限！");
				}
			}
		}

		return false;
	}

	/**
	 * Jumps between the two six-row pages, moving the cursor to the first row of the page.
	 */
	private void handleAttrUpDownArrow() {
		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9,
				dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel > 5) {
				m_attrCursel = 0;
				m_attrShowfrom = 0;
			}
		}
		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9,
				dzAttrDownArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel < 6) {
				m_attrCursel = 6;
				m_attrShowfrom = 6;
			}
		}
	}

	/**
	 * Handles tab 3: list taps, lock toggles and row selection, preview row selection, the page
	 * arrows, refresh and save.
	 */
	private boolean handleRefresh() {
		if (m_dzJLIdxs == null) {
			return false;
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		{
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl == null) {
				return false;
			}

			boolean hasRedAttr = jl.redAttr > 0;
			int num = jl.secAttrNum + (hasRedAttr ? 1 : 0);
			int n;
			// Rows on the current page: 6 on the first page and num-6 on the second. With 8 rows,
			// the second page has 2.
			if (num > 6) {
				n = m_attrShowfrom > 0 ? num - 6 : 6;
			} else {
				n = num;
			}
			for (int i = 0; i < n; i++) {
				// The lock boxes ignore taps while a continue is pending, and each toggle
				// recomputes the costs.
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1,
						dzAttrBgPosY + i * 28, 20, 28, false)
						&& !m_contineRefresh) {
					if (isRefreshLock(m_attrShowfrom + i)) {
						cancelRefreshLock(m_attrShowfrom + i);
					} else {
						setRefreshLock(m_attrShowfrom + i);
					}
					figureRefreshCost();
				}
				// The text area to the right of the box selects the row.
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1 + 20,
						dzAttrBgPosY + i * 28, 100, 28, false)) {
					m_attrCursel = m_attrShowfrom + i;
				}
			}

			if (m_dzQueryed && m_dzNewAttr != null) {
				num = m_dzNewAttr.length;
				if (num > 6) {
					n = (m_attrShowfrom > 0) ? num - 6 : 6;
				} else {
					n = num;
				}
				for (int i = 0; i < n; i++) {
					if (m_ge.SetPointKeyPos(dzAttrBgPosX2 + 20,
							dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
			}

			handleAttrUpDownArrow();

			// Refresh sends the current lock mask.
			if (m_ge.SetPointKeyPos(dzBtnPosX1, dzBtnPosY, 86, 30,
					false)) {
				int res = canRefresh();
				if (res == 0) {
					m_ge.reqJianLingRefresh(
							m_dzJLIdxs[m_dzJlCursel],
							m_refreshLock);
				} else if (res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else if (res == 5) {
					m_ge.addScrollTip("洗炼道具数量不足！");
				}
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX2, dzBtnPosY, 86, 30,
					false)) {
				int res = canSave();
				if (res == 0) {
					m_ge.reqJianLingRefreshSave(m_dzJLIdxs[m_dzJlCursel]);
					return false;
				} else if (res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else {
					m_ge.addScrollTip("没有未保存的洗炼属性！");
				}
			}
		}
		return false;
	}

	/**
	 * Handles tab 4: taps on input slots clear them, the arrow toggles the attribute boxes, and it
	 * also handles the page arrows, main panel rows, the protection toggle and the combine button.
	 */
	private boolean handleCombine() {
		if (m_dzInited) {
			handleJianLingList();
		}

		if (m_dzJLIdxs == null) {
			return false;
		}

		int dx = m_UIBG_posX;
		int dy = m_UIBG_posY;
		for (int i = 0; i < 4; i++) {
			if (m_ge.SetPointKeyPos(m_inputPos[i][0] + dx + 34
					, m_inputPos[i][1] + dy - 18, 20, 20, false)) {
				JianLingItem jl = getCurJianLing(m_comInput[i]);
				if (jl != null) {
					int len = m_dzJLIdxs.length;
					// Tapping the main slot clears all four inputs and every mark; tapping a
					// secondary slot clears only that slot and its mark.
					if (i == 0) {

						m_combineSelected = new int[len];

						for (int j = 0; j < 4; j++) {
							m_comInput[j] = -1;
						}
					} else {
						for (int j = 0; j < len; j++) {
							if (m_combineSelected[j] == i + 1) {
								m_combineSelected[j] = 0;
								m_comInput[i] = -1;
								break;
							}
						}
					}
					// Any cleared input drops the preview so it is rebuilt.
					m_cbNewJl = null;
				}
			}
		}

		// The arrow responds only when some secondary input is set.
		if (showCbArrowAni() && m_ge.SetPointKeyPos(m_inputPos[2][0] + dx + 50
				, m_inputPos[2][1] + dy, 18, 30, false)) {
			m_showAttrs = !m_showAttrs;
		}

		handleAttrUpDownArrow();

		if (m_comInput != null) {
			if (m_comInput[0] >= 0) {
				JianLingItem jl = getCurJianLing(m_comInput[0]);
				if (jl != null) {

					{
						// Rows match drawCombine: three fixed rows plus the basic attributes, with
						// at most six hit areas.
						int num = jl.basicAttrNum + 3;
						int n;
						if (num > 6) {
							n = 6;
						} else {
							n = num;
						}
						for (int i = 0; i < n; i++) {
							if (m_ge.SetPointKeyPos(
									dzAttrBgPosX1, dzAttrBgPosY
											+ i * 28, 100, 28,
									false)
									|| m_ge.SetPointKeyPos(
											dzAttrBgPosX2,
											dzAttrBgPosY + i
													* 28, 100,
											28, false)) {

								m_attrCursel = m_attrShowfrom
										+ i;
							}
						}
					}
				}
			}
		}

		{
			if (m_ge.SetPointKeyPos(dzAttrBgPosX2 - 16,
					m_UIBG_posY + 386, 22, 22, false)) {
				m_useBaohu = !m_useBaohu;
				// Protection needs at least one of the second cost item.
				if (m_useBaohu && m_myTiangongshi <= 0) {
					m_ge.addScrollTip("合成保护咒数量不足！");
					m_useBaohu = false;
				}
			}

			if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30,
					false)) {
				int res = canCombine();
				if (res == 0) {

					// Marked as pending until op 15 clears it.
					m_combineStarted = true;
					m_ge.reqJianLingCombine(m_comInput,
							m_useBaohu);

				} else if (res == 6) {
					m_ge.addScrollTip("合成所需剑灵数量不足！");
				} else if (res == 7) {
					m_ge.addScrollTip("赦魂水数量不足！");
				}
			}
		}
		return false;
	}

	/**
	 * Key 2 confirms: for tip type 1 it sends mingke with the 1-based formation and hole and the
	 * selected stone. Key 1 cancels. Both close the tip; any other key keeps it open.
	 */
	private boolean handleTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(
				MainCanvas.getIns().m_key_push);

		if (kr.key == 2) {
			m_showtip = false;

			if (m_tiptype == 1) {
				m_ge.reqJianyiMingke(
						m_dzJLIdxs[m_dzJlCursel],
						m_jyZhenSel + 1,
						m_jyKongSel + 1,
						m_packJysIdxs[m_attrCursel
								+ m_attrShowfrom]);
			}

			return false;
		} else if (kr.key == 1) {
			m_showtip = false;
			return false;
		}

		return false;
	}

	/**
	 * Handles tab 5: the confirm tip first, then list taps, formation switching, the description
	 * toggle, hole and stone selection, stone paging and the action button.
	 */
	private boolean handleJianyi() {
		if (m_showtip) {
			return handleTip();
		}

		if (m_dzInited) {
			handleJianLingList();
		}

		if (m_dzJLIdxs == null) {
			return false;
		}
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl == null) {
			return false;
		}

		// 说明显示时，点击任意处关闭
		if (m_showJyDesc && m_ge.detectAnyPoint()) {
			// While the description shows, any tap closes it.
			m_showJyDesc = false;
		}

		// Switching formation resets the selections and reloads the stones; tapping the current
		// formation does nothing.
		for (int i = 0; i < 3; i++) { // 切换　阵位
			if (m_ge.SetPointKeyPos(dzBgPosX + jianyiZhenPos[i][0], dzBgPosY + jianyiZhenPos[i][1], 54, 54, false)) {
				if (m_jyZhenSel != i) {
					m_jyZhenSel = i;
					m_jyKongSel = -1;
					m_jyKongCur = -1;
					m_attrShowfrom = 0;
					m_attrCursel = -1;
					figureJianyiStone();
				}
			}
		}

		// Opens the description from the area below the first formation.
		if (!m_showJyDesc) {
			if (m_ge.SetPointKeyPos(dzBgPosX + jianyiZhenPos[0][0], dzBgPosY + jianyiZhenPos[0][1] + 68, 68, 60,
					false)) {
				m_showJyDesc = true;
			}
		}

		int totalN = 0; // 镶嵌孔数量
		if (jl.qcVal == 4) {
			totalN = 6;
		} else if (jl.qcVal == 5) {
			totalN = 9;
		}
		for (int i = 0; i < totalN; i++) { // 镶嵌孔选择
			// Active holes set both the selection and the scroll target; inactive holes set only
			// the scroll target, so they cannot be engraved.
			if (i < jl.activeNum) {
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1 - 2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					m_jyKongSel = i;
					m_jyKongCur = i;
				}
			} else {
				if (m_ge.SetPointKeyPos(dzAttrBgPosX1 - 2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					m_jyKongCur = i;
				}
			}
		}
		// Taps past the last stone on the page are ignored.
		for (int i = 0; i < 9; i++) { // 切换　选择镶嵌石
			if (m_ge.SetPointKeyPos(dzAttrBgPosX2 - 10, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
				if (m_attrShowfrom + i < m_maxJianyiStone) {
					m_attrCursel = i;
				}
			}
		}

		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrUpArrowPosY - 10, 30, 30, false)) {
			// Moves one page back, keeping the relative cursor, unless already on the first page.
			if (m_attrShowfrom + m_attrCursel >= 9) {
				m_attrCursel -= 9;
				m_attrShowfrom -= 9;
			}
		}

		if (m_ge.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrDownArrowPosY - 10, 30, 30, false)) {
			// A next page exists only while another stone follows; the cursor resets to the top.
			if (m_attrShowfrom + 9 < m_maxJianyiStone) {
				m_attrCursel = 0;
				m_attrShowfrom += 9;
			}
		}

		// 点击镶嵌
		if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
			int res = canJianyiExec();
			// Replace asks for confirmation first, showing both attribute texts; mingke on an
			// empty hole is sent at once.
			if (res == 1) { // 卸下,然后镶嵌
				String kong = jl.fazhenStars[m_jyZhenSel][m_jyKongSel] + "星"
						+ Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] - 1] + "+"
						+ jl.fazhenVal[m_jyZhenSel][m_jyKongSel];
				JianYiStoneItem jys = GameEngine.getChar().getJianYiPack(m_packJysIdxs[m_attrCursel + m_attrShowfrom]);
				String pack = jys.stars + "星" + Const.AddAttrName[jys.attrId - 1] + "+" + jys.attrVal;
				String msg = "是否将【" + kong + "】替换成【" + pack + "】？";
				setTip(1, msg);
			} else if (res == 3) {
				m_ge.reqJianyiMingke(m_dzJLIdxs[m_dzJlCursel], m_jyZhenSel + 1, m_jyKongSel + 1,
						m_packJysIdxs[m_attrCursel + m_attrShowfrom]);
			}
		}
		return false;
	}

	/**
	 * Handles list taps for tabs 1 to 5; nothing responds while a result animation is running. A
	 * row tap selects the row and counts as a touch. The arrows move the cursor with wrap-around
	 * and scroll the six-row window.
	 */
	private void handleJianLingList() {

		if (m_showResultAniType > 0) {
			// 表示葫芦动画开始时间
			if (isDzAnimStarted) {
				return;
			}
		}

		// Only up to six visible rows are hit areas.
		int num = m_dzJianlingNum > 6 ? 6 : m_dzJianlingNum;

		for (int i = 0; i < num; i++) {
			// 点击剑灵
			if (m_ge.SetPointKeyPos(dzJianLingStartX, dzJianLingStartY + jianlingUnitHeight * i, jianlingUnitWidth,
					jianlingUnitHeight - 2, false)) {
				m_dzJlCursel = m_dzJlshowfrom + i;
				execJianLingSelChange(true);
			}
		}
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY - 24, 138, 26, false)) {
			if (m_dzJlCursel > 0) {
				m_dzJlCursel--;
			} else {
				// Wrapping up from the first entry jumps to the last one and shows the final page:
				// with 10 entries the cursor becomes 9 and the window starts at 4.
				m_dzJlCursel = m_dzJianlingNum - 1;
				m_dzJlshowfrom = m_dzJianlingNum > 6 ? m_dzJianlingNum - 6 : 0;
			}
			// Keeps the cursor inside the window when moving up.
			if (m_dzJlshowfrom > m_dzJlCursel) {
				m_dzJlshowfrom--;
			}
			execJianLingSelChange(false);
		}
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY + jianlingUnitHeight * 6, 138, 26, false)) {
			if (m_dzJlCursel < m_dzJianlingNum - 1) {
				m_dzJlCursel++;
			} else {
				m_dzJlCursel = 0;
				m_dzJlshowfrom = 0;
			}
			// Moving down past the window scrolls it by one row.
			if (m_dzJlCursel > m_dzJlshowfrom + 5) {
				m_dzJlshowfrom++;
			}
			execJianLingSelChange(false);
		}
	}

	/**
	 * Handles outlook list taps. When a category is expanded, the rows after it move down 150
	 * pixels and its sub rows start one row below it. Tapping the selected row expands or
	 * collapses it, tapping another row selects and expands that one, and the arrows cycle through
	 * the three categories.
	 */
	private void handleOutlookList() {
		int extHight1 = 0;
		int extHight2 = 0;
		for (int i = 0; i < 3; i++) {
			int sx = dzJianLingStartX;
			int sy = dzJianLingStartY + jianlingUnitHeight * i;
			if (m_showSub > 0) {
				// Example: with category 0 expanded (m_showSub 1), row 0 stays in place and rows 1
				// and 2 are checked 150 pixels lower.
				if (i + 1 > m_showSub) {
					extHight1 = 150;
				}
				extHight2 = jianlingUnitHeight;
			}

			// Selecting a new category resets its sub type and loads its animation.
			if (m_ge.SetPointKeyPos(sx, sy + extHight1, jianlingUnitWidth, jianlingUnitHeight - 2, false)) {
				if (m_dzJlCursel != m_dzJlshowfrom + i) {
					m_dzJlCursel = m_dzJlshowfrom + i;
					m_showSub = m_dzJlCursel + 1;
					m_subSel = 0;
					execOutlookSelChange();
				} else { // 已经选中时点击则展开或收起子选项
					if (m_showSub > 0) {
						m_showSub = 0;
						m_subSel = 0;
					} else {
						m_showSub = m_dzJlCursel + 1;
					}
					execOutlookSelChange();
				}
			}

			// 子选项
			if (m_jlOutlooks != null && m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
				int uh = 30;
				int subNum = m_jlOutlooks[m_dzJlCursel].subType.length;
				for (int j = 0; j < subNum; j++) {
					if (m_ge.SetPointKeyPos(sx, sy + extHight2 + uh * j, jianlingUnitWidth, uh, false)) {
						if (m_subSel != j) {
							m_subSel = j;
							execOutlookSelChange();
						}
					}
				}
			}
		}
		// The arrows wrap among the three categories and reset the sub type without changing
		// m_showSub.
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY - 24, 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel > 0) {
				m_dzJlCursel--;
			} else {
				m_dzJlCursel = 2;
			}
			execOutlookSelChange();
		}
		if (m_ge.SetPointKeyPos(dzJianLingStartX - 2, dzJianLingStartY + jianlingUnitHeight * 6, 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel < 2) {
				m_dzJlCursel++;
			} else {
				m_dzJlCursel = 0;
			}
			execOutlookSelChange();
		}
	}

	/**
	 * 处理外观
	 * 
	 * @return 总是 false
	 */
	private boolean handleOutlook() {
		// 显示列表
		handleOutlookList();

		// There is nothing to act on before op 19 arrives.
		if (m_jlOutlooks == null) {
			return false;
		}

		int conditionNum = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;

		// 子按钮
		for (int i = 0; i < 3; i++) {
			// Only the button of the expanded, selected category responds. Activation (1) needs
			// every condition reached; an active entry sends use (2) or cancel (3). Type and sub
			// type are sent 1-based.
			if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
				if (m_ge.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
					if (!m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) {
						boolean canActive = false;
						int cnt = 0;
						for (int j = 0; j < conditionNum; j++) {
							if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][j]) {
								cnt++;
							}
						}
						if (cnt >= conditionNum) {// 激活
							canActive = true;
						}
						if (canActive) {
							m_ge.reqJianLingOutlookUse(1, m_dzJlCursel + 1, m_subSel + 1);
						}
					} else {
						if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) { // 卸下
							m_ge.reqJianLingOutlookUse(3, m_dzJlCursel + 1, m_subSel + 1);
						} else { // 使用
							m_ge.reqJianLingOutlookUse(2, m_dzJlCursel + 1, m_subSel + 1);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 选中剑灵发生变化
	 */
	private void execJianLingSelChange(boolean touch) {
		// Runs after the list cursor moves. It drops the selected effect and asks for the entry's
		// detail if missing, then resets the tab's query state. Enforce and upgrade re-query;
		// refresh clears locks and preview and re-queries; combine places the entry into an input
		// on a touch; jianyi resets its selections.
		JianLingItem jl;
		m_selectedJLEffBg = null;
		Role r = GameEngine.getChar();

		if (m_dzJLIdxs != null) {
			if (m_dzJLIdxs[m_dzJlCursel] == 1000) { // 当前装备
				jl = r.getJianLing();
			} else {
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			if (!jl.isQueryed) {
				m_waitDataToInit = 14;
				m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel], 31);
			}

			// Enforce re-queries unless the entry is at level 30; the preview and hourglass are
			// cleared.
			if (m_curTab == 1) { // 强化
				if (jl.enforceLv < 30) {
					m_ge.reqJianLingEnforceQuery(m_dzJLIdxs[m_dzJlCursel], !jl.canEnfore, (m_dzMode == 1));
				}
				m_dzQueryed = false;
				m_dzNewAttrVal = null;
				m_useShalou = false;

				// Mode 1 rebuilds the hammer for the new quality.
				if (m_dzMode == 1) {
					initHammor(jl.qcVal);
				}
			} else if (m_curTab == 2) { // 升级
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				if (jl.jianlingLv < 120) {
					m_ge.reqJianLingUpgradeQuery(m_dzJLIdxs[m_dzJlCursel]);
					m_dzQueryed = false;
				} else {
					m_dzNewAttrVal = null;
					m_dzQueryed = true;
				}
			} else if (m_curTab == 3) { // 重铸
				// Refresh state starts over for the new entry; the reply may restore its saved
				// locks.
				m_dzQueryed = false;
				m_refreshLock = 0;
				m_refreshLockCnt = 0;
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_newRefreshGs = 0;
				m_contineRefresh = false;
				m_hasUnsavedData = false;
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				m_ge.reqJianLingRefreshQuery(m_dzJLIdxs[m_dzJlCursel]);

				// Costs are recomputed at once; if the detail is missing, figureRefreshCost leaves
				// wait code 8.
				figureRefreshCost();
			} else if (m_curTab == 4) { // 合成选择
				int empty = findInputEmpty();
				// Only a tap, not the arrows, places an entry, and only while a slot is free.
				if (empty >= 0 && touch) {
					if (m_combineSelected[m_dzJlCursel] > 0) {
						m_ge.addScrollTip("不能重复选择同一剑灵进行合成！");
					} else {
						if (jl.itemLock) {
							m_ge.addScrollTip("加锁的剑灵无法参与合成！");
						} else if (empty > 0) {
							int qVal = getCurJianLing(m_comInput[0]).qcVal;
							if (getCurJianLing(m_dzJLIdxs[m_dzJlCursel]).qcVal != qVal) {
								m_ge.addScrollTip("请选择与主剑灵品质相同的剑灵！");
							} else {
								m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
								m_combineSelected[m_dzJlCursel] = empty + 1;
								m_showAttrs = true;
							}
						} else {
							// The first input becomes the main entry, and all four slot effects
							// copy its list effect.
							m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
							m_combineSelected[m_dzJlCursel] = empty + 1;
							m_cbSeledJLEffBg = new Animation[4];
							for (int i = 0; i < 4; i++) {
								m_cbSeledJLEffBg[i] = new Animation();
								m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[m_dzJlCursel].clone3();
							}
						}
					}
				}
			} else if (m_curTab == 5) { // 镶嵌
				execJianyiSelChange();

				reloadJyStageAni();
			}
		}
	}

	private void execOutlookSelChange() {
		// Type = category*5 + sub type + 1, so category 1 sub 3 loads type 9.
		int type = m_dzJlCursel * 5 + m_subSel + 1;
		loadJianLingAnim(type);
	}

	/**
	 * Handles one server reply for this screen. op selects the layout read from rs, and each reply
	 * must be read in exactly the order below. Most failure branches read a message string and
	 * show it as a tip.
	 */
	public void recvJianLingSys(int op,ReadStream rs){
		if(op == 1){//剑灵背包数据
			int res = rs.decodeByte();
			if(res == 1){
				// Op 1 pack list: title level, count, then slot, id and quality for each entry.
				jianlingChenghao = rs.decodeByte();
				initJianlingZhPack();
				int num = rs.decodeByte();
				for(int i=0;i<num;i++){
					int ind 	= rs.decodeByte();
					int id		= rs.decodeShort();
					int qal		= rs.decodeByte();
					// The picture id comes from the last two decimal digits of id: id 1507 gives
					// 2387.
					int pic		= id%100+2380;
					JianLingItem jl = new JianLingItem(id,pic,qal);
					setJianLingZhPack(ind, jl);
				}
				// Asks for slot 0's detail (op 11) when that slot holds a jianling.
				JianLingItem jl = getJianLingZhPack(0);
				if(jl!=null){
					m_ge.reqInfoJianLingPack(0, 11);
				}
				
				//初始化背包底图
				if (needInitJlEffBg) {
					jianlingItems.loadJlEffAnim(jianlingItems.itemTab);
					needInitJlEffBg = false;
				}
				
			}
			
		}else if(op == 17){
			// Op 17 title details: the title level, then n lines.
			jianlingChenghao = rs.decodeByte();
			int n = rs.decodeByte();
			chenghaoDetail = new String [n] ;
			for(int i=0;i<n;i++){
				chenghaoDetail[i] = new String();
				chenghaoDetail[i] = rs.decodeString();
			}
		}else if(op == 2){
			// Op 2 summon result: either a new jianling at a slot, marked new with its effect
			// loaded, or a jianhun amount that is animated. Any failure stops continuous summon.
			int res = rs.decodeByte();
			if(res == 1){
				int jian = rs.decodeByte();
				if(jian == 1){
					int ind 	= rs.decodeByte();
					int id		= rs.decodeShort();
					int qal		= rs.decodeByte();
					int pic		= id%100+2380;
					JianLingItem jl = new JianLingItem(id,pic,qal);
					setJianLingZhPack(ind, jl);
					setJianLingZhNew(ind);
					 
					// 初始化新生成的剑灵根据品质不同的特效
					jianlingItems.loadNewJlEffAnim(ind);
				}else{
					byte jianhun = rs.decodeByte();
					addJianhunani(jianhun);
				}
			}else{
				terminalSumStarted = false;
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 11){
			// Op 11 detail for a pack slot; an id of 0 or below means empty, and nothing more is
			// read.
			int ind 	= rs.decodeByte();
			int id		= rs.decodeShort();
			if(id>0){
				JianLingItem jl = getJianLingZhPack(ind);
				if(jl!=null){
					m_ge.readJianLingItem(jl,rs);
				}
			}
		}else if(op == 3 || op == 4){
			// Ops 3 and 4 destroy: shows the gained jianhun, clears the marks and flags the grid
			// effects for reload.
			int res = rs.decodeByte();
			if(res == 1){
				int jianhun = rs.decodeInt();
				addJianhunani(jianhun);

				resetDestory();
				needInitJlEffBg = true;
			}else{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 5){
			// Op 5 pick out: a success only flags the grid effects for reload.
			int res = rs.decodeByte();
			if(res != 1){
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}else{
				needInitJlEffBg = true;
			}
		}else if(op == 6){
			// Op 6 enforce query: rate, jianhun and money costs, and preview values, followed by a
			// cost recount.
			int res = rs.decodeByte();
			if(res == 1){
				m_dzRate = rs.decodeByte();
				m_dzCostJianhun = rs.decodeInt();
				m_dzCostMoney = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
				m_dzQueryed = false;
			}
		} else if(op == 7){
			// Op 7 enforce result. The result byte starts the mode-specific animation. With cont 1
			// the next preview follows, plus hourglass values after a failure. Wait code 9 is
			// always left on success.
			int res = rs.decodeByte();
			if(res == 1){
				res = rs.decodeByte();
				if (m_dzMode == 0)
					resetDuanzaoResult(res + 1);
				else
					resetDuanzaoResult(res + 2);

				int cont = rs.decodeByte();
				if (cont == 1) {
					m_dzRate = rs.decodeByte();
					m_dzCostJianhun = rs.decodeInt();
					m_dzCostMoney = rs.decodeInt();

					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					// Hourglass preview values come only after res 0.
					if (res == 0) {
						n = rs.decodeByte();
						m_dzShaLouAttrVal = new int[n];
						for (int i = 0; i < n; i++) {
							m_dzShaLouAttrVal[i] = rs.decodeInt();
						}
					}
				}
				m_waitDataToInit = 9;
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 16){
			// Op 16: the preview and hourglass preview arrays, followed by a cost recount.
			int res = rs.decodeByte();
			if(res == 1){
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				n = rs.decodeByte();
				m_dzShaLouAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzShaLouAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
				m_dzQueryed = false;
			}
		} else if(op == 10){
			// Op 10 guiyuan: a success resets the entry locally to enforceable at level 0.
			int res = rs.decodeByte();
			if(res == 1){
				res = rs.decodeByte();
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if(res==1){
					m_ge.addScrollTip("归元成功！");
					jl.canEnfore = true;
					jl.enforceLv = 0;
					m_waitDataToInit = 9;
				}else{
					m_ge.addScrollTip("归元失败！");
				}
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if(op == 8){
			// Op 8 upgrade query: rate, item amount and preview. A failure still sets m_dzQueryed
			// but keeps the older values.
			int res = rs.decodeByte();
			if(res == 1){
				m_dzRate = rs.decodeByte();
				m_dzCostBumiehuo = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				figureUpgradeCost();
				m_dzQueryed = true;
			} else {
				m_dzQueryed = true;
			}
		} else if(op == 9){
			// Op 9 upgrade result: starts the animation, then reads either the next preview or
			// none.
			int res = rs.decodeByte();
			if(res == 1){
				resetUpgradeResult(rs.decodeByte()+1);
				int cont = rs.decodeByte();
				if(cont==1){
					m_dzRate = rs.decodeByte();
					m_dzCostBumiehuo = rs.decodeInt();
					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
				}else{
					m_dzNewAttrVal = null;
				}
				figureUpgradeCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			
			}
		} else if(op == 12){
			// Op 12 refresh query. When unsaved data exists, the saved lock mask, n attributes
			// plus one extra, the continue flag and the new GS follow, and the lock count is
			// rebuilt from the mask.
			int res = rs.decodeByte();
			if(res == 1){
				m_hasUnsavedData = rs.decodeByte()==1;
				if(m_hasUnsavedData){
					m_refreshLock = rs.decodeShort(); //短整型 使用2个字节
					int n = rs.decodeByte(); 
					// n plus one entries: the extra one is read after the loop and lands last,
					// where drawRefresh shows it.
					m_dzNewAttr = new int[n+1];
					m_dzNewAttrVal = new int[n+1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = rs.decodeInt();
					m_contineRefresh = rs.decodeByte()==1;
					m_newRefreshGs = rs.decodeInt();
					reSetRefreshCount();
				}
				// Costs are recomputed either way.
				figureRefreshCost();
				m_dzQueryed = true;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			
			}
		} else if(op == 13){
			// Op 13 refresh result: the same layout as op 12, except that a leading byte and the
			// lock mask are read and dropped, so the local locks stay.
			int res = rs.decodeByte();
			if(res == 1){
				m_hasUnsavedData = rs.decodeByte()==1;
				if(m_hasUnsavedData){
					resetRefreshResult();
					rs.decodeByte();
					rs.decodeShort();
					int n = rs.decodeByte();
					m_dzNewAttr = new int[n+1];
					m_dzNewAttrVal = new int[n+1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = rs.decodeInt();
					m_contineRefresh = rs.decodeByte()==1;
					m_newRefreshGs = rs.decodeInt();
					m_dzQueryed = true;
				}else{
					m_ge.addScrollTip("洗练失败！");
				}
				figureRefreshCost();
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			
			}
		} else if(op == 14){
			// Op 14 save: clears the preview and continue state and leaves wait code 7.
			int res = rs.decodeByte();
			if(res == 1){
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_contineRefresh = false;
				m_newRefreshGs = 0;
				m_hasUnsavedData = false;
				m_dzQueryed = true;
				m_attrShowfrom = 0;
				m_attrCursel = 0;
				m_waitDataToInit = 7;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if(op == 15){
			// Op 15 combine: result type and new main index. The list returns to the top, the
			// secondary inputs are emptied, costs are recounted, the pending flag is cleared, and
			// wait code 6 is left.
			int res = rs.decodeByte();
			if(res == 1){
				res = rs.decodeByte();
				resetCombineResult(res);
				m_newPos = rs.decodeByte();
				m_dzJlshowfrom = 0;
				m_dzJlCursel = 0;
				m_cbNewJl = null;
				m_waitDataToInit = 6;
				for(int i=0;i<3;i++)
					m_comInput[i+1] = -1;
				figureCombineCost();
				m_combineStarted = false;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 19){
			// Op 19 outlook data: three pairs of sub type count and condition count. Then, per
			// category and sub type, come the active flag and each condition's reached flag and
			// text. Last come all the in-use flags, category by category.
			int res = rs.decodeByte();
			if(res == 1){
				int jianqiNum = rs.decodeByte();
				int jqconditionN = rs.decodeByte();
				
				int jianzhenNum = rs.decodeByte();
				int jzconditionN = rs.decodeByte();
				
				int youlongNum = rs.decodeByte();
				int ylconditionN = rs.decodeByte();
				
				m_jlOutlooks = new jlOutlookData[3];
				for(int i=0;i<m_jlOutlooks.length;i++){
					m_jlOutlooks[i] = new jlOutlookData();
				}
				
				m_jlOutlooks[0].type = 1;
				m_jlOutlooks[0].subType = new int[jianqiNum];
				for(int i=0;i<jianqiNum;i++){
					m_jlOutlooks[0].subType[i] = i+1;
				}
				
				m_jlOutlooks[1].type = 2;
				m_jlOutlooks[1].subType = new int[jianzhenNum];
				for(int i=0;i<jianzhenNum;i++){
					m_jlOutlooks[1].subType[i] = i+1;
				}
				
				m_jlOutlooks[2].type = 3;
				m_jlOutlooks[2].subType = new int[youlongNum];
				for(int i=0;i<youlongNum;i++){
					m_jlOutlooks[2].subType[i] = i+1;
				}
				
				m_jlOutlooks[0].isActive = new boolean[jianqiNum];
				m_jlOutlooks[0].isReach = new boolean[jianqiNum][jqconditionN];
				m_jlOutlooks[0].conditionStr = new String[jianqiNum][jqconditionN];
				m_jlOutlooks[0].isInUse = new boolean[jianqiNum];
				
				m_jlOutlooks[1].isActive = new boolean[jianzhenNum];
				m_jlOutlooks[1].isReach = new boolean[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].conditionStr = new String[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].isInUse = new boolean[jianzhenNum];
				
				m_jlOutlooks[2].isActive = new boolean[youlongNum];
				m_jlOutlooks[2].isReach = new boolean[youlongNum][ylconditionN];
				m_jlOutlooks[2].conditionStr = new String[youlongNum][ylconditionN];
				m_jlOutlooks[2].isInUse = new boolean[youlongNum];
				
				for(int j=0;j<jianqiNum;j++){
					m_jlOutlooks[0].isActive[j] = (rs.decodeByte()==1?true:false);//是否已经激活
					for(int i=0;i<jqconditionN;i++){
						m_jlOutlooks[0].isReach[j][i] = (rs.decodeByte()==1?true:false);//条件是否达到
						m_jlOutlooks[0].conditionStr[j][i] = rs.decodeString();
					}
				}
				
				for(int j=0;j<jianzhenNum;j++){
					m_jlOutlooks[1].isActive[j] = (rs.decodeByte()==1?true:false);//是否已经激活
					for(int i=0;i<jzconditionN;i++){
						m_jlOutlooks[1].isReach[j][i] = (rs.decodeByte()==1?true:false);//条件是否达到
						m_jlOutlooks[1].conditionStr[j][i] = rs.decodeString();
					}
				}
				for(int j=0;j<youlongNum;j++){
					m_jlOutlooks[2].isActive[j] = (rs.decodeByte()==1?true:false);//是否已经激活
					for(int i=0;i<ylconditionN;i++){
						m_jlOutlooks[2].isReach[j][i]  = (rs.decodeByte()==1?true:false);//条件是否达到
						m_jlOutlooks[2].conditionStr[j][i] = rs.decodeString();
					}
				}
				
				for(int i=0;i<jianqiNum;i++){
					m_jlOutlooks[0].isInUse[i] = (rs.decodeByte()==1?true:false);//是否被使用
				}
				for(int i=0;i<jianzhenNum;i++){
					m_jlOutlooks[1].isInUse[i] = (rs.decodeByte()==1?true:false);//是否被使用
				}
				for(int i=0;i<youlongNum;i++){
					m_jlOutlooks[2].isInUse[i] = (rs.decodeByte()==1?true:false);//是否被使用
				}
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}else if(op == 20){
			int use = rs.decodeByte();
			// Op 20 outlook action: 1 activate, 2 use, 3 cancel; type and sub type arrive 1-based.
			if(use==1){//激活剑灵外观 1  使用剑灵外观 2  取消剑灵外观 3
				int res = rs.decodeByte();
				if(res == 1){
					m_ge.addScrollTip("剑灵外观激活成功!");
					int type = rs.decodeByte();//类型
					int subType = rs.decodeByte();//子类型
					type-=1;
					subType-=1;
					m_jlOutlooks[type].isActive[subType] = true;
				}else{
					String msg = rs.decodeString();
					m_ge.addScrollTip(msg);
				}
			}else if(use==2){
				int res = rs.decodeByte();
				if(res == 1){
					m_ge.addScrollTip("剑灵外观使用成功!");
					int type = rs.decodeByte();//类型
					int subType = rs.decodeByte();//子类型
					type-=1;
					subType-=1;
					// Only one outlook is in use at a time: every flag is cleared before the new
					// one is set.
					for(int i=0;i<3;i++){
						int len = m_jlOutlooks[i].isInUse.length;
						for(int j=0;j<len;j++){
							m_jlOutlooks[i].isInUse[j] = false;
						}
					}
					m_jlOutlooks[type].isInUse[subType] = true;
					
				}else{
					String msg = rs.decodeString();
					m_ge.addScrollTip(msg);
				}
			}else if(use==3){
				int res = rs.decodeByte();
				if(res == 1){
					m_ge.addScrollTip("剑灵外观取消成功!");
					for(int i=0;i<3;i++){
						int len = m_jlOutlooks[i].isInUse.length;
						for(int j=0;j<len;j++){
							m_jlOutlooks[i].isInUse[j] = false;
						}
					}
				}else{
					String msg = rs.decodeString();
					m_ge.addScrollTip(msg);
				}
			}
		} else if (op == 21) {
			// Op 21 nizhuan result.
			int res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("逆转成功！");
				m_waitDataToInit = 9;
				m_useShalou = false;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == 22) {
			// Op 22 mingke: the message is read before the result is checked and shown either way.
			// On success, the stone page steps back when the first row of a later page was used,
			// and the selections clear.
			int res = rs.decodeByte();
			String msg = rs.decodeString();
			if (res == 1) { 
				m_waitDataToInit = 11;
				if (m_attrCursel == 0 && m_attrShowfrom > 0)
					m_attrShowfrom -= 9;
				m_attrCursel = -1;
				m_jyKongSel = -1;
			}
			m_ge.addScrollTip(msg);
		}
	}

	/**
	 * Marks slot idx of page tab for destroy.
	 */
	public void setSelected(int tab, int idx) {
		destroySelected[tab] |= 1<<idx;
	}
	/**
	 * XOR toggles the bit, so it must only be called on a marked slot.
	 */
	public void cancelSelected(int tab, int idx) {
		destroySelected[tab] ^= 1<<idx;
	}
	public boolean isSelected(int tab, int idx) {
		return (destroySelected[tab] & (1<<idx))!=0;
	}
	/**
	 * At most six locks; a seventh shows a tip and changes nothing.
	 */
	private void setRefreshLock(int idx) {
		if(m_refreshLockCnt<6){
			m_refreshLockCnt++;
			m_refreshLock |= 1<<idx;
		}else{
			m_ge.addScrollTip("最多可以锁定6条属性！");
		}
	}
	/**
	 * XOR clears the bit when called on a locked row, which is how handleRefresh uses it after
	 * checking isRefreshLock.
	 */
	private void cancelRefreshLock(int idx) {
		m_refreshLock ^= 1<<idx;
		m_refreshLockCnt--;
	}
	private boolean isRefreshLock(int idx) {
		return (m_refreshLock & (1<<idx))!=0;
	}
	
	/**
	 * Sets or clears the mark of every slot whose quality equals qual, across four pages of
	 * ITEMS_PER_PAGE slots; slot j*P+i maps to bit i of page j.
	 */
	private void execQuaLitySelected(int qual, boolean set) {
		int itemPpage = JianLingItemsGrid.ITEMS_PER_PAGE;
		JianLingItem pi;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < itemPpage; i++) {
				pi = getJianLingZhPack(j * itemPpage + i);
				if(pi!=null && pi.qcVal==qual){
					if(set)
						destroySelected[j] |= 1<<i;
					else
						destroySelected[j] &= ~(1<<i);
				}
			}
		}
	}
	
	/**
	 * New zeroed arrays clear every quality flag and every mark.
	 */
	public void resetDestory() {
		destroyType = new int[3];
		destroySelected = new int[4];
	}
}
