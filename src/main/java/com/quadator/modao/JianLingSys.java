package com.quadator.modao;
import javax.microedition.lcdui.Image;

public class JianLingSys {

    /**
     * These are the two pack display states.
     */
    public static final int PACK_STATE_NOMAL = 0x00;

    public static final int PACK_STATE_INFO = 0x01;

    /**
     * These two flags are static, so every JianLingSys instance reads and writes the same values.
     */
    public static boolean useTB = false;

    public static boolean terminalSum = false;

    public int m_curTab;

    public int m_curSel;

    public int m_state;

    int m_newRefreshGs;
    int[] m_cbNewJlGrowUpSt;
    int m_comInput[];
    boolean m_combineStarted;
    boolean m_contineRefresh;
    JianLingItem m_cbNewJl;
    boolean showChenghaoDesc;
    boolean m_showAttrs;
    boolean showAddAni;

    String[] chenghaoDetail;

    int jianlingChenghao;

    boolean m_jianlingPackGot;

    private JianLingItem[] m_jianlingZhPack;

    private int[] m_packJysIdxs;


    /**
     * Tab indices run from 0 to 6 with no gaps.
     */
    private static final int TAB_JIANZHONG = 0;

    private static final int TAB_DUANZAO = 1;

    private static final int TAB_UPGRADE  = 2;

    private static final int TAB_REFRESH  = 3;

    private static final int TAB_COMBINE = 4;

    private static final int TAB_JIANYI = 5;

    private static final int TAB_OUTLOOK = 6;

    private int m_subSel;

    /**
     * 合成选择得剑灵
     */
    int m_combineSelected[];

    int m_inputPos[][];

    int m_inputCurSel;

    int m_refreshLock;

    int m_refreshLockCnt;

    public int m_nJianlingZhPack;

    /**
     * sub tab index
     */
    private int m_subTab;

    private int m_showSub;

    private JianLingItemsGrid jianlingItems;

    private Image m_imgBg;
    private Image m_imgSward;
    private Image m_imgTabs;

    /**
     * destroyType has a fixed size of 3 and destroySelected a fixed size of 4. Indexing past these
     * sizes throws ArrayIndexOutOfBoundsException.
     */
    public int[] destroyType = new int[3];
    public int[] destroySelected = new int[4];

    public Image imgsubTab;
    public Image imgsumBtn;
    public Image imgSumTypeTxt;
    public Image imgSumType;
    public Image imgSumSwitchTxt;
    public Image imgSumSwitch;
    public Image imgItemTag;
    public Image imgItemQuality;


    private Animation wolf_ride;

    private GameEngine m_ge;

    Hint m_hint;

    boolean m_showHint = false;

    boolean m_hasUnsavedData = false;
	
	public boolean terminalSumStarted = false;

    private int m_stage;


    public int m_waitDataToInit;

    /**
     * 剑灵颜色
     */
    private int[] jlColorByQVal;

    /**
     * This is a non-static inner class, so each instance keeps a reference to the JianLingSys that
     * created it.
     */
    class jlOutlookData{
        int type;
        String conditionStr[][];
        int subType[];
        boolean isReach[][];
        boolean isActive[];
        boolean isInUse[];
    }

    private jlOutlookData m_jlOutlooks[];

    private int[][] jianyiZhenPos;
    private Image imgJyAttrBg;

    private Image imgChenghao;

    private Image imghook;
    private Image imgDzFrame;

    private Image imgCoinIco;

    private Image imgDzCostTitle;

    private Image imgDzCostBg;

    private Image imgJyStageDesc;

    private Image imgDzSelBar;

    private Image imgDzSelArrow;

    private Image imgDzCostDigit;

    private Image imgdzNameDigit;

    private Image imgdzJLName;

    private Image imgDzRate;

    private Image imgDzRateDigit;

    private Image imgdzNewState;

    private Image imgdzJLLv;

    private Image imgJianyiLv;

    private Image imgJianyiState;

    private Image imgJLState;

    private Image imgRefreshHook;

    private Image imgCbAttrBg;

    private Image imgDzTitle;

    private Image imgDzBg;

    private Image imgDzShadow;

    private Image imgDzTips;

    private Image imgChenghaoBg;

    private Image imgDescTitle;

    private Image imgDzDigit2;
    private Image imgDzDigit;

    private Image imgOutlookIcon;

    private Image imgOutlookName;

    private Image imgOutlookSelBg;

    private Image imgOutlookAttrBg;

    private Image[] imgOutlookSubType;

    private Image imgDzBtn;

    private Image imgAttrTitle;

    private Image imgAttrArrow;

    private Image imgDzAttrBg;

    /**
     * Button state codes run from 1 to 15 and none of them uses 0.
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
	 * These literals are octal because of the leading zero. Values 01 to 07 equal their decimal
	 * values, but 08 or 09 written this way would not compile, which is why 8 and 9 below drop the
	 * zero.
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

    public static final byte OP_JIANLING_NIZHUAN = 21;

    public static final byte OP_JIANYI_MINGKE = 22;

    /**
     * Opcodes are bytes, so every value must stay within -128 to 127 and be distinct across this
     * whole list, 99 included.
     */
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
	
    public boolean m_startSumAni;

    private int m_dzAttrTxtSize;

    private boolean m_basicInited;
	
	private int DZ_BUTTON_DUANZAO;
	private int DZ_BUTTON_UPGRADE;
	private int DZ_BUTTON_REFRESH;
	private int DZ_BUTTON_CONTINUE;
	private int DZ_BUTTON_SAVE;
	private int DZ_BUTTON_COMBINE;
	private int DZ_BUTTON_GUIYUAN;
	private int DZ_BUTTON_NIZHUAN;
	private int DZ_BUTTON_OLACITVE;
	private int DZ_BUTTON_OLUSE;
	private int DZ_BUTTON_MINGKE;
	private int DZ_BUTTON_TIHUAN;
	private int DZ_BUTTON_OLCANCEL;


    private boolean m_showJyDesc;

    /**
     * There are 13 rows of five strings each. In every row, columns two to four are twice column
     * one. For example, row 2 holds +9, +18, +18, +18 and a 3% gain. Rows 0 to 4 rise by 3 per
     * step. Row 5 starts again at +3 with a different progression.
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
     * This has five entries, the same count as each outlookAttrs row has columns. Keep the two
     * counts equal if a column is added or removed.
     */
    private static final int[] outlookAttrColor =
    {
        0xFF8A00, 0xFF8A00, 0xFF0012, 0xFF0012, 0xCC00FF,
    };

    int m_dzSubStage;

    private int m_curLunhuishiId;
    private int m_myLunhuishi;
	/**
	 * This has two rows of seven columns. Both rows must keep the same length so a column index is
	 * valid in each. Every entry in the second row is 1.
	 */
	private int [][]lunhuishiCost=
	{{2786, 2786, 2786, 2786, 2787, 2787, 2788},{1, 1, 1, 1, 1, 1, 1}};
	private int m_curTiangongshiId;
	private int m_myTiangongshi;
	private int [][]tiangongshiCost;

    /* tab bar */
    private int m_tabStartPosX;
    private int m_tabStartPosY;

    public int m_close_posX;
    public int m_close_posY;

    public int subTabStatX;
    public int subTabStatY;

    public int sumBtnStatX;
    public int sumBtnStatY;
    public int sumTypeStartX;
    public int sumTypeStartY;
    public int sumSwitchStartX;
    public int sumSwitchStartY;

    public int itemQualityStartX;
    public int itemQualityStartY;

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

    public boolean m_dzInited;
    public boolean m_dzQueryed;
    private int m_dzMode;
	/*  锻造所需物品  */
    private int m_dzCostBumiehuo;
    private int m_dzCostLunhuishi;
	private int m_dzCostTiangongshi;//天工石数量
    private int m_dzCostMoney;//金币
    private int m_dzCostJianhun;//剑魂
    private int m_dzRate;//成功率

    private int m_dzJianlingNum; //涉及剑灵个数
    private int[] m_dzJLIdxs;
    private int[] m_dzShaLouAttrVal;
	private int[] m_dzNewAttrVal;
	private int[] m_dzNewAttr;

	private int m_dzJlCursel;

	private int m_dzJlshowfrom;

    private int addedJianhun;

    private int addedCnt;

    /**
     * 属性详细显示
     */
    public int m_attrCursel;
    public int m_attrShowfrom;
    //是否展示锻造动画
    boolean isDzAnimStarted;

    private int dzBgPosX;
    private int dzBgPosY;

    private int dzAttrArrowPosX;
    private int dzAttrBgPosX1;
    private int dzAttrBgPosX2;
    private int dzAttrBgPosY;
    private int dzAttrDownArrowPosY;
    private int dzAttrUpArrowPosY;

    private int dzBtnPosX;
    private int dzBtnPosX1;
    private int dzBtnPosX2;
    private int dzBtnPosY;

    private int dzCostItemPosX;
    private int dzCostItemPosX1;
    private int dzCostItemPosX2;
    private int dzCostItemPosY;

	private int dzJianLingStartX;
	private int dzJianLingStartY;
	public boolean needInitJlEffBg;

    private int jianlingUnitWidth;
    private int jianlingUnitHeight;


	public int m_UIBG_posX;
	public int m_UIBG_posY;
	public int m_UISward_posX;
	public int m_UISward_posY;

	private boolean m_useShalou;

    public Animation ani_luminousFr;
    public Animation ani_luminousBg;
	public AnimationByFrame ani_JianlingFr;
	public AnimationByFrame ani_JianlingBk;
	public AnimationByFrame ani_JianlingBg;

    private AnimationByFrame aniDzHammor;
    private AnimationByFrame aniDzResultFail;
    private AnimationByFrame aniDzResultSucess;
    private AnimationByFrame aniDzBtn;

    private Animation m_tdSucess;

    private Animation m_selectedJLEffBg;
    private AnimationByFrame aniJyStage;

    //for jianyi
    private int m_newPos;
    private int m_jyKongSel;
    private int m_jyZhenSel;
    private int m_jyKongCur;
    private int m_maxJianyiStone;
    private Animation []aniJyFz;
    private boolean m_showtip;
    private int m_tiptype;

    public int []m_jianlingIsNew;

    boolean m_useBaohu;
    private int m_showResultAniType;


    private Animation abody;
    private Animation aweapon;
    private Animation aweapon_eff;
    private Animation m_particles;
    private Animation aweffect;
	private Animation wolf_armor;
	private Animation m_phenixEff;
	private Animation m_phenixLight;


	private Image imgCombineLine;

    private Animation m_cbAttrArrow;

    private Animation[] m_cbSeledJLEffBg;

    public Animation[] m_listJLEffBgAnim;
}
