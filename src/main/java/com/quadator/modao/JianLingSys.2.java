package com.quadator.modao;
import javax.microedition.lcdui.Image;

/**
 * State and resources for the jianling screen and its duanzao view: images, screen positions,
 * animations and the current selection. Most positions are offsets from m_UIBG_posX/m_UIBG_posY,
 * so moving the background moves everything tied to it.
 */
public class JianLingSys {
    private Image imgChenghao;
    private Image m_imgBg;
    private Image m_imgSward;
    private Image m_imgTabs;
    public Image imgsubTab;
    public Image imgsumBtn;
    public Image imgSumTypeTxt;
    public Image imgSumType;
    public Image imgSumSwitchTxt;
    public Image imgSumSwitch;
    public Image imgItemTag;
    public Image imgItemQuality;
    private Image imgDzBg;
    private Image imgDzTips;
    private Image imgCoinIco;
    private Image imgRefreshHook;
    private Image imgDzTitle;
    private Image imgDzRate;
    private Image imgDzRateDigit;
    private Image imgDzSelBar;
    private Image imgDzSelArrow;
    private Image imgDzDigit;
    private Image imgDzDigit2;
    private Image imgDzCostTitle;
    private Image imgDzCostBg;
    private Image imgDzCostDigit;
    private Image imgDzFrame;
    private Image imgDzShadow;
    private Image imgDzBtn;
    private Image imgJLState;
    private Image imgAttrArrow;
    private Image imgAttrTitle;
    private Image imgDzAttrBg;
    private Image imgdzJLLv;
    private Image imgdzJLName;
    private Image imgdzNameDigit;
    private int dzAttrBgPosX1;
    private int dzAttrBgPosX2;
    private int dzAttrBgPosY;
    private int dzBgPosX;
    private int dzBgPosY;
    private int dzBtnPosX;
    private int dzBtnPosY;
    private int dzJianLingStartX;
    private int dzJianLingStartY;
    private int dzCostItemPosX;
    private int dzCostItemPosX1;
    private int dzCostItemPosX2;
    private int dzCostItemPosY;
    private AnimationByFrame aniDzBtn;
    public int m_UIBG_posX;
    public int m_UIBG_posY;
    public int m_UISward_posX;
    public int m_UISward_posY;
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
    private boolean m_showJyDesc;
    int[][] m_inputPos = new int[][]{{320, 254}, {380, 162}, {380, 254}, {380, 346}};
    private GameEngine m_ge;
    public boolean m_dzInited;
    private boolean m_basicInited;
    public boolean m_dzQueryed;
    private int m_myLunhuishi;
    private int m_myTiangongshi;
    private Animation m_selectedJLEffBg;
    private int[][] tiangongshiCost = new int[][]{{2789, 2789, 2789, 2789, 2790, 2790, 2791}, {0, 1, 4, 9, 1, 4, 1}};
    private JianLingItemsGrid jianlingItems;
    private int[] m_dzNewAttr;
    private int[] m_dzNewAttrVal;
    private int[] m_dzJLIdxs;
    public int[] m_jianlingIsNew = new int[120];
    Hint m_hint;
    private int m_stage;
    private AnimationByFrame aniDzResultSucess;
    private AnimationByFrame aniDzResultFail;
    private AnimationByFrame aniDzHammor;
    private int m_dzMode;
    private int m_showResultAniType;
    public int m_curTab;
    private int m_dzAttrTxtSize = 14;
    private int m_dzJlCursel;
    private int m_dzJlshowfrom;
    private int m_dzJianlingNum;
    public int m_attrCursel;
    public int m_attrShowfrom;
    public int m_waitDataToInit;
    private int m_curTiangongshiId;
    private int m_curLunhuishiId;
    boolean isDzAnimStarted;
    private int DZ_BUTTON_DUANZAO = 0;
    private int DZ_BUTTON_UPGRADE = 1;
    private int DZ_BUTTON_REFRESH = 2;
    private int DZ_BUTTON_CONTINUE = 3;
    private int DZ_BUTTON_SAVE = 4;
    private int DZ_BUTTON_COMBINE = 5;
    private int DZ_BUTTON_GUIYUAN = 6;
    private int DZ_BUTTON_NIZHUAN = 7;
    private int DZ_BUTTON_OLACITVE = 8;
    private int DZ_BUTTON_OLUSE = 9;
    private int DZ_BUTTON_MINGKE = 10;
    private int DZ_BUTTON_TIHUAN = 11;
    private int DZ_BUTTON_OLCANCEL = 12;
    private int jianlingUnitHeight;
    private int jianlingUnitWidth;
    boolean showChenghaoDesc;
    boolean m_jianlingPackGot;
    private int[][] jianyiZhenPos = new int[][]{{74, 77}, {20, 214}, {128, 209}};
    private int[] jlColorByQVal = new int[]{16777215, 43263, 13369599, 16747008, 16711698};
    int m_dzSubStage;
    private AnimationByFrame aniText;
    private AnimationByFrame aniThunder;
    private AnimationByFrame aniCliff;
    private AnimationByFrame aniWater;
    private AnimationByFrame aniSrain;
    private AnimationByFrame aniSwards;
    private AnimationByFrame aniSummon;
    private AnimationByFrame aniSummonT;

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
        // Only these anchors come from the screen centre. The tab, close button and animation
        // positions below read m_UIBG_posX/Y, so these two lines must come first.
        this.m_UIBG_posX = MainCanvas.CENTER_X + 12;
        this.m_UIBG_posY = MainCanvas.CENTER_Y - 24;
        this.m_UISward_posX = MainCanvas.CENTER_X - 27;
        this.m_UISward_posY = MainCanvas.CENTER_Y - 13;
        this.m_tabStartPosX = this.m_UIBG_posX + 42;
        this.m_tabStartPosY = this.m_UIBG_posY + 104;
        this.m_close_posX = this.m_UIBG_posX + 730;
        this.m_close_posY = this.m_UIBG_posY + 58;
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
        // This is the only scene animation here that plays once instead of looping.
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
     * Reloads the two images the constructor also loads, so they are available again without
     * rebuilding the object.
     */
    void initJianzhong() {
        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
        this.imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
    }

    /**
     * Resets per-visit selection and result state. The result animations become null, so
     * resetDuanzaoResult cannot run until initForDuanzao rebuilds them. A lunhuishi id of -1 means
     * none is chosen.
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
     * Loads images and computes positions shared by all duanzao modes. It must run before any
     * duanzao drawing.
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
        // The cost item is centred between the two attribute columns, 4 px in. With columns at
        // bg+494 and bg+630, it lands at bg+494+4+68 = bg+566.
        this.dzCostItemPosX = this.dzAttrBgPosX1 + 4 + (this.dzAttrBgPosX2 - this.dzAttrBgPosX1) / 2;
        this.dzCostItemPosX1 = this.dzAttrBgPosX1 + 4;
        this.dzCostItemPosX2 = this.dzAttrBgPosX2 + 4;
        this.dzCostItemPosY = this.m_UIBG_posY + 386;
        // This runs after imgDzSelBar is loaded. The row pitch is half the bar image height plus
        // 2. For example, a 60 px image gives 32.
        this.jianlingUnitHeight = this.imgDzSelBar.getHeight() / 2 + 2;
        this.jianlingUnitWidth = this.imgDzSelBar.getWidth();
        this.m_basicInited = true;
    }

    /**
     * Opens tab 1 at stage 1. A nonzero m_waitDataToInit stays set until initForDuanzao or
     * figureDuanzaoCost sets it to 0.
     */
    public void goSeniorDuanzao() {
        this.m_curTab = 1;
        this.m_stage = 1;
        this.m_waitDataToInit = 5;
    }

    /**
     * Builds the duanzao view. Mode 0 and mode 1 differ in the frame image, the hammer animation
     * and the result animations.
     */
    void initForDuanzao(int mode) {
        Role r = GameEngine.getChar();
        this.m_dzMode = mode;
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBg.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");
        this.imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
        this.imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        // A null list means no candidates: the count is 0 and every query below is skipped.
        this.m_dzJLIdxs = r.makeDzJLListIdx(this.m_dzMode);
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.initListJianLingEffBg();
        } else {
            this.m_dzJianlingNum = 0;
        }

        // The shared duanzao images and positions are loaded once. Later calls keep them, and the
        // selection reset inside initBasicDz is skipped too.
        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
        if (mode == 0) {
            this.imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzFrame.png");
        } else {
            // Mode 1 shows the first frame of the quality-1 hammer set as its frame, whatever the
            // quality value is.
            this.imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/Ani_Hammor1/f_0.png");
            this.imgDzShadow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzShadow.png");
        }

        this.dzBgPosX = this.m_UIBG_posX + 290;
        JianLingItem jl;
        if (this.m_dzJLIdxs != null) {
            // index 1000 stands for the equipped jianling, others are pack slots
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = r.getJianLing();
            } else {
                jl = r.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            // The enforce query is sent only below level 30. At 30 or above, m_dzQueryed keeps
            // whatever value it had before.
            if (jl.enforceLv < 30) {
                this.m_ge.reqJianLingEnforceQuery(this.m_dzJLIdxs[this.m_dzJlCursel], !jl.canEnfore, mode == 1);
                this.m_dzQueryed = false;
            }

            // Mode 1 uses the first list entry, whatever the cursor points at, both for the info
            // query and for the hammer animation.
            if (this.m_dzMode == 1) {
                if (this.m_dzJLIdxs[0] == 1000) {
                    jl = r.getJianLing();
                } else {
                    jl = r.getJianLingPack(this.m_dzJLIdxs[0]);
                }

                if (!jl.isQueryed) {
                    this.m_ge.reqInfoJianLingPack(this.m_dzJLIdxs[0], 31);
                }

                // The hammer animation must exist before resetDuanzaoResult can rewind it. Mode 0
                // never builds it here.
                this.initHammor(jl.qcVal);
            }
        }

        // These flags are set even when the list is null, so the view counts as ready with zero
        // entries.
        this.m_jianlingPackGot = true;
        this.m_dzInited = true;
        this.m_waitDataToInit = 0;
        // Mode 1 uses 22-frame text result animations. Mode 0 uses 30-frame ones. Both sit at the
        // same spot.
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
     * qVal picks the frame folder. For example, qVal 3 loads from ".../Ani_Hammor3/f_". A folder
     * must exist for every quality value passed in.
     */
    void initHammor(int qVal) {
        this.aniDzHammor = new AnimationByFrame();
        this.aniDzHammor.initByFrame("/res/pic/newUI/jianlingUI/Ani_Hammor" + qVal + "/f_", 30);
        this.aniDzHammor.setPos(this.m_UIBG_posX + 385, this.m_UIBG_posY + 275);
        this.aniDzHammor.setLoop(false);
    }

    /**
     * Rewinds the result animations for a new duanzao result. The hammer may be null, but both
     * result animations must exist. clearPubData nulls them, so initForDuanzao has to run again
     * after it.
     */
    void resetDuanzaoResult(int type) {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = type;
        if (this.aniDzHammor != null) {
            this.aniDzHammor.reSet();
        }

        this.aniDzResultSucess.reSet();
        this.aniDzResultFail.reSet();
    }

    /**
     * Picks the lunhuishi and tiangongshi item ids for the selected jianling's enforce level and
     * counts how many the role holds. If the list is null or getCurJianLing returns null, nothing
     * changes, including m_waitDataToInit.
     */
    public void figureDuanzaoCost() {
        Role r = GameEngine.getChar();
        JianLingItem jl;
        if (this.m_dzJLIdxs != null) {
            jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl != null) {
                // When canEnfore is set, sub stage 0 uses the fixed lunhuishi id and leaves
                // m_myLunhuishi and the tiangongshi fields as they were.
                if (jl.canEnfore) {
                    this.m_dzSubStage = 0;
                    this.m_curLunhuishiId = 2795;
                } else {
                    this.m_dzSubStage = 1;
                    this.m_curLunhuishiId = -1;
                    // Lunhuishi by level: 11-12 gives 2796, 13-14 gives 2797, 15-28 gives 2798,
                    // and any other level gives -1. For example, level 14 gives 2797.
                    if (jl.enforceLv >= 11 && jl.enforceLv <= 12) {
                        this.m_curLunhuishiId = 2796;
                    } else if (jl.enforceLv >= 13 && jl.enforceLv <= 14) {
                        this.m_curLunhuishiId = 2797;
                    } else if (jl.enforceLv >= 15 && jl.enforceLv <= 28) {
                        this.m_curLunhuishiId = 2798;
                    }

                    // The held count is refreshed only when an id was chosen. Otherwise
                    // m_myLunhuishi keeps the value from the last call or from clearPubData.
                    if (this.m_curLunhuishiId > 0) {
                        this.m_myLunhuishi = r.findPackNum(this.m_curLunhuishiId);
                    }

                    // Tiangongshi by level: 11 gives 2941, 12-13 gives 2942, 14-15 gives 2943,
                    // 16-17 gives 2944, and any other level gives -1. For example, level 14 gives
                    // 2943. The ranges do not line up with the lunhuishi ones.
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

                    // As with lunhuishi, m_myTiangongshi changes only when an id was chosen.
                    // clearPubData does not reset it.
                    if (this.m_curTiangongshiId > 0) {
                        this.m_myTiangongshi = r.findPackNum(this.m_curTiangongshiId);
                    }
                }

                // The wait counter is cleared only on this path, after a jianling was found.
                this.m_waitDataToInit = 0;
            }
        }

    }

}
