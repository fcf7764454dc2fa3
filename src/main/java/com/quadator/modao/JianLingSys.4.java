package com.quadator.modao;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys {
    private GameEngine m_ge;
    private int m_stage;
    private JianLingItemsGrid jianlingItems;
    private Image m_imgBg;
    private Image m_imgSward;
    private Image m_imgTabs;
    public int m_curTab;
    public Image imgsubTab;
    public Image imgsumBtn;
    public Image imgSumTypeTxt;
    public Image imgSumType;
    public Image imgSumSwitchTxt;
    public Image imgSumSwitch;
    public Image imgItemTag;
    public Image imgItemQuality;
    private Image imgChenghao;
    public int m_UIBG_posX;
    public int m_UIBG_posY;
    public int m_UISward_posX;
    public int m_UISward_posY;
    private int m_tabStartPosX;
    private int m_tabStartPosY;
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
    public static boolean useTB = false;
    public static boolean terminalSum = false;
    private AnimationByFrame aniText;
    private AnimationByFrame aniThunder;
    private AnimationByFrame aniCliff;
    private AnimationByFrame aniWater;
    private AnimationByFrame aniSrain;
    private AnimationByFrame aniSwards;
    private AnimationByFrame aniSummon;
    private AnimationByFrame aniSummonT;
    Hint m_hint;
    boolean m_showHint = false;
    public boolean terminalSumStarted = false;
    public int[] destroyType = new int[3];
    private int m_subTab;
    public boolean m_startSumAni;
    private int addedJianhun;
    private int addedCnt;
    boolean showAddAni;
    public Animation m_listJLEffBgAnim[];
    public int m_state;
    int jianlingChenghao;
    boolean showChenghaoDesc;
    String[] chenghaoDetail;
    private Image imgChenghaoBg;
    private Image imgDescTitle;

    private Image imgDzBg;
    private Image imgDzFrame;
    private Image imgDzTips;
    private Image imgJianyiLv;
    private Image imgJianyiState;
    private Image imgJyAttrBg;
    private Image imgJyStageDesc;
    private Image imgRefreshHook;
    private Animation[] aniJyFz;
    private AnimationByFrame aniJyStage;
    private int dzAttrArrowPosX;
    private int dzAttrDownArrowPosY;
    private int dzAttrUpArrowPosY;
    private int dzBgPosX;
    private int dzBtnPosX;
    private int dzBtnPosY;
    private boolean m_basicInited;
    public boolean m_dzInited;
    private int[] m_dzJLIdxs;
    private int m_dzJianlingNum;
    private int m_dzJlCursel;
    public boolean m_dzQueryed;
    private int m_jyKongCur;
    private int m_jyKongSel;
    private int m_jyZhenSel;
    private int m_maxJianyiStone;
    private int[] m_packJysIdxs;
    public int m_waitDataToInit;

    /**
     * Loads the jian yi tab. The list and its effect backgrounds are built only when
     * makeJianyiJLListIdx returns a non-null array; the layout positions are set either way.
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
            // Only the first entry in the list is checked here. If its detail has not been queried
            // yet, m_waitDataToInit is set before the request is sent.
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
        // Basic forging resources are loaded once here, guarded by m_basicInited. initOutlook
        // calls initBasicDz without this guard.
        if (!m_basicInited) {
            initBasicDz();
        }
        dzBgPosX = m_UIBG_posX + 290;
        imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyFrame.png");
        m_attrShowfrom = 0;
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
        // The flag is set before the pack request goes out.
        m_jianlingPackGot = true;
        m_ge.reqJianLingPack(41);
    }

    /**
     * Changing the selected jian ling resets the zhen to 0 and clears the kong and attribute
     * selections. The stone list is then rebuilt for zhen 0.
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
     * The stage animation depends on jyMaxStage. For example, stage 3 loads 10 frames from
     * "/res/pic/newUI/jianlingUI/jySt_3/f_". If the selected item is null, the previous aniJyStage
     * is kept.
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
     * Collects pack indexes of unlocked stones whose mid equals m_jyZhenSel + 101, so zhen 0
     * matches mid 101. It stores each stone's own idx, not the loop position.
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
                tmp[idx++] = jys.idx;
            }
        }
        // The result is copied into an array of exact length. If nothing matches, m_packJysIdxs
        // becomes null rather than an empty array, so readers must check for null.
        if (idx > 0) {
            m_maxJianyiStone = idx;
            m_packJysIdxs = new int[idx];
            for (int i = 0; i < idx; i++) {
                m_packJysIdxs[i] = tmp[i];
            }
        } else {
            m_packJysIdxs = null;
        }
    }

    /**
     * The array has one slot per list entry. A slot stays null when its item is null. The
     * animation name carries the quality, so qcVal 4 gives "jlItemEffBg4".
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

    boolean m_jianlingPackGot;
    private JianLingItem m_jianlingZhPack[];
    public int m_nJianlingZhPack;
    public int[] m_jianlingIsNew;

    /**
     * Fixed capacity of 120 slots. Calling this again discards all previous entries and new-flags.
     */
    public void initJianlingZhPack() {
        m_nJianlingZhPack = 0;
        m_jianlingZhPack = new JianLingItem[120];
        m_jianlingIsNew = new int[120];
    }

    /**
     * Indexes at or beyond capacity are ignored. The count grows to the highest index + 1, so
     * writing only slot 5 gives a count of 6 with slots 0 to 4 still null.
     */
    public void setJianLingZhPack(int ind, JianLingItem jl) {
        if (ind < m_jianlingZhPack.length) {
            m_jianlingZhPack[ind] = jl;
            if (ind >= m_nJianlingZhPack) {
                m_nJianlingZhPack = ind + 1;
            }
        }
    }

    public void setJianLingZhNew(int ind) {
        m_jianlingIsNew[ind] = 1;
    }

    /**
     * Returns null for out-of-range indexes and also for unfilled gaps below the count.
     */
    public JianLingItem getJianLingZhPack(int ind) {
        return ind >= 0 && ind < m_nJianlingZhPack ? m_jianlingZhPack[ind] : null;
    }

    /**
     * True while fewer than 120 slots are counted, meaning there is still room; it does not mean
     * the pack holds nothing.
     */
    public boolean isZHPackEmpty() {
        return m_nJianlingZhPack < 120;
    }

    public int m_attrCursel;
    public int m_attrShowfrom;
    private Image imgOutlookIcon;
    private Image[] imgOutlookSubType;
    private Image imgOutlookAttrBg;
    private Image imgOutlookSelBg;
    private Image imgOutlookName;
    private Image imghook;
    private Animation wolf_armor, wolf_ride;
    public Animation ani_luminousBg, ani_luminousFr;
    public AnimationByFrame ani_JianlingBg, ani_JianlingBk, ani_JianlingFr;
    private Animation m_phenixLight, m_phenixEff;
    private Animation abody, aweapon, aweapon_eff, aweffect;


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
        // Only ani_luminousBg is tested; ani_luminousFr is expected to be present whenever the
        // background is.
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
        // Each role animation is taken through clone3 only when it is non-null. An absent one
        // leaves the field with whatever it held before.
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
        execOutlookSelChange();
    }

    /**
     * All three layers are cleared first, so a type that lacks a layer draws nothing for it. A
     * type of 0 or below leaves all three null.
     */
    public void loadJianLingAnim(int m_jlType) {
        ani_JianlingBg = null;
        ani_JianlingBk = null;
        ani_JianlingFr = null;
        if (m_jlType > 0) {
            int res;
            // Types 11 to 13 have only background and front layers, 16 frames each. Type 13 uses a
            // different anchor.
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

                // Every other positive type uses per-type file prefixes with 8 frames. Type 3, for
                // example, loads "/res/pic/AnimBf/jianHrqBg/3_".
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
     * Index 1000 selects the role's own jian ling through getJianLing; any other value is a pack
     * slot read through getJianLingPack.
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
     * Layers are drawn back to front: dimming overlay, background, tabs, sword art, title. Tab
     * content and the hint appear only once m_stage is non-zero. The tab 0 scenery animations are
     * drawn even in stage 0.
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

    /**
     * The sheet holds 41-pixel rows, and tabs sit 45 pixels apart on screen. Tab 2, for example,
     * reads source y 82 and is drawn at start y + 90. The selected state comes from the column at
     * x 99.
     */
    private void drawTabs(Graphics g) {
        for (int i = 0; i < 7; i++) {
            Tools.drawImage(g, m_imgTabs, 0, i * 41, 99, 41, m_tabStartPosX, i * 45 + m_tabStartPosY);
            if (m_curTab == i) {
                Tools.drawImage(g, m_imgTabs, 99, i * 41, 99, 41, m_tabStartPosX, m_tabStartPosY + i * 45);
            }
        }
    }

    private void drawJianzhong(Graphics g) {
        if (m_startSumAni) {
            // In terminal mode the summon animation shows only after the terminal summon has
            // started. In normal mode it shows whenever m_startSumAni is set.
            if (terminalSum && terminalSumStarted) {
                aniSummonT.drawAnchorAniByFrame(g);
            }
            if (!terminalSum) {
                aniSummon.drawAnchorAniByFrame(g);
            }

        }
        jianlingItems.draw(g, m_subTab == 0);
        // Both sub-tabs are first drawn unselected from column 149. The active one is then
        // overdrawn from column 0.
        Tools.drawImage(g, imgsubTab, 149, 0, 149, 33, subTabStatX, subTabStatY);
        Tools.drawImage(g, imgsubTab, 149, 33, 149, 33, subTabStatX + 149, subTabStatY);
        if (m_subTab == 0) {
            Tools.drawImage(g, imgsubTab, 0, 0, 149, 33, subTabStatX, subTabStatY);
            if (terminalSumStarted) {
                Tools.drawImage(g, imgsumBtn, 0, 62 * 1, 62, 62, sumBtnStatX, sumBtnStatY);
            } else {
                Tools.drawImage(g, imgsumBtn, 0, 0, 62, 62, sumBtnStatX, sumBtnStatY);
            }
            Tools.drawImage(g, imgSumTypeTxt, 0, 0, 30, 14, sumTypeStartX, sumTypeStartY);
            Tools.drawImage(g, imgSumTypeTxt, 0, 14 * 1, 30, 14, sumTypeStartX, sumTypeStartY + 25);
            Tools.drawImage(g, imgSumType, 0, 0, 20, 20, sumTypeStartX + 40, sumTypeStartY - 4);
            Tools.drawImage(g, imgSumType, 0, 0, 20, 20, sumTypeStartX + 40, sumTypeStartY + 24);
            // The check mark goes on the first row (y - 4) when useTB is set, otherwise on the
            // second row (y + 24).
            Tools.drawImage(g, imgSumType, 20 * 1, 0, 20, 20, sumTypeStartX + 40, sumTypeStartY + (useTB ? (1 * (-4)) : 24));
            Tools.drawImage(g, imgSumSwitchTxt, sumSwitchStartX - 2, sumSwitchStartY - 28);
            Tools.drawImage(g, imgSumSwitch, 0, 0, 68, 21, sumSwitchStartX, sumSwitchStartY);
            // The switch highlights its left half in terminal mode and its right half otherwise;
            // each half is 34 pixels wide.
            if (terminalSum) {
                Tools.drawImage(g, imgSumSwitch, 0, 21, 34, 21, sumSwitchStartX, sumSwitchStartY);
            } else {
                Tools.drawImage(g, imgSumSwitch, 34, 21, 34, 21, sumSwitchStartX + 34, sumSwitchStartY);
            }
            int dx = m_UIBG_posX + 188;
            int dy = m_UIBG_posY + 116;
            if (jianlingChenghao > 0) {
                Tools.drawImage(g, imgChenghao, 0, 0, 170, 26, dx, dy);
                // The title text rows are 19 pixels high and start at y 26, so jianlingChenghao 3
                // reads from y 64. The value must be 1 or more, which the enclosing check ensures.
                Tools.drawImage(g, imgChenghao, 90, 26 + 19 * (jianlingChenghao - 1), 68, 19, dx + 90, dy + 4);
                Tools.drawImage(g, imgChenghao, 0, 26, 26, 26, dx + 178, dy);
                if (showChenghaoDesc) {
                    // Description images are loaded lazily the first time the description is shown
                    // and kept afterwards.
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
                            // Lines are placed 20 pixels apart, starting 30 pixels below the title
                            // bar.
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
                // A destroy type marked 1 is overdrawn with its selected frame from row 62.
                if (destroyType[i] == 1) {
                    Tools.drawImage(g, imgItemQuality, 0 + 62 * i, 62, 62, 62, itemQualityStartX + i * 62, itemQualityStartY);
                }
            }
        }
        drawAddedJianhunAni(g);
        // The info panel is drawn last so it sits above the grid and the added-jian-hun animation.
        if (m_state == 1) {
            jianlingItems.drawJianLingInfo(g);
        }

    }

    /**
     * Resets the counter so each call restarts the add animation with the new amount.
     */
    private void addJianhunani(int jianhun) {
        showAddAni = true;
        addedJianhun = jianhun;
        addedCnt = 0;
    }

}
