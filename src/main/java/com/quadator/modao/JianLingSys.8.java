package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys {

    private int DZ_BUTTON_OLACITVE;
    private int DZ_BUTTON_OLUSE;
    private int DZ_BUTTON_OLCANCEL;

    private final static int[] outlookAttrColor = {0xFF8A00, 0xFF8A00, 0xFF0012, 0xFF0012, 0xCC00FF};

    boolean m_jianlingPackGot;

    private jlOutlookData m_jlOutlooks[];
    private boolean m_showtip;
    private int m_tiptype;

    public int m_waitDataToInit;
    public boolean m_dzInited;
    public int m_curTab;

    boolean m_showHint = false;
    public boolean terminalSumStarted = false;

    private int m_stage;

    int m_comInput[];
    int m_combineSelected[];
    public int m_attrCursel;

    private int m_dzJlCursel;
    private int m_dzJianlingNum;
    private int m_dzJlshowfrom;
    private int m_dzJLIdxs[];
    private int m_dzMode;
    private int m_subSel;

    private int m_jyZhenSel;
    private int m_jyKongSel;

    private JianLingItemsGrid jianlingItems;
    private Animation abody;
    private Animation aweapon;
    private Animation aweapon_eff;
    private Animation aweffect;

    private Animation wolf_ride;
    private Animation wolf_armor;
    private Animation m_phenixLight;
    private Animation m_phenixEff;
    public AnimationByFrame ani_JianlingBg;
    public AnimationByFrame ani_JianlingBk;
    public AnimationByFrame ani_JianlingFr;
    public Animation ani_luminousBg;
    public Animation ani_luminousFr;
    private int dzJianLingStartX;
    private int dzJianLingStartY;
    private int jianlingUnitHeight;

    int[][] m_inputPos;
    private int dzBtnPosX;
    private int dzBtnPosY;
    private int dzBgPosX;
    private int dzBgPosY;
    private GameEngine m_ge;
    private int m_showSub;

    public int m_UIBG_posX;
    public int m_UIBG_posY;
    private int m_tabStartPosX;
    private int m_tabStartPosY;
    public int m_close_posX;
    public int m_close_posY;

    Hint m_hint;

    private Image imgDzBg;
    private Image imgDzSelBar;
    private Image imgDzCostDigit;
    private Image imgDzCostTitle;
    private Image imgdzJLLv;
    private Image imgdzJLName;
    private Image imgdzNameDigit;
    private Image imgAttrArrow;
    private Image imgDzSelArrow;
    private Image imgJLState;

    private Image imgCbAttrBg;
    private Image imgOutlookIcon;
    private Image imgOutlookName;
    private Image imgOutlookSelBg;
    private Image imgOutlookAttrBg;
    private Image imgOutlookSubType[];
    private Image imghook;

    public Animation[] m_listJLEffBgAnim;

    private void drawTip(Graphics g) {
        NoticeBoard.getIns().draw(g);
    }

    private void setTip(int t, String tip) {
        m_showtip = true;
        m_tiptype = t;
        NoticeBoard.getIns().init(tip);
    }

    /**
     * Returns a state code for the current slot selection. 1 means the selected slot already holds
     * a value and an attribute is chosen, 2 means a filled slot with no attribute, 3 means an
     * empty slot with an attribute chosen, and 4 means an empty slot with no attribute, no slot
     * chosen, or no item at the cursor.
     */
    private int canJianyiExec() {
        int ret = 4;
        // m_dzJlCursel must index m_dzJLIdxs, so the list has to be built before this is called.
        JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
        if (jl != null) {
            // Inside the m_jyKongSel >= 0 branch this reduces to m_attrCursel >= 0.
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
     * Maps values 1..10 in pairs onto five colours, so 3 and 4 both give 0x00A8FF. Anything
     * outside 1..10 returns 0 (black).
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

    private void drawOutlook(Graphics g) {
        Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
        drawOutlookList(g);
        Tools.drawImage(g, imgDzCostTitle, 0, 18 * 5, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 98 + 10);
        Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 120 + 10);
        int i, j;
        i = j = 0;
        if (m_jlOutlooks != null) {
            // outlookAttrs holds five rows per outlook entry. For example, cursor 1 with
            // sub-selection 2 reads row 1*5+2 = 7.
            j = m_dzJlCursel * 5 + m_subSel;
            // Each row needs at least five strings, one for each colour in outlookAttrColor.
            for (i = 0; i < 5; i++) {
                g.setColor(outlookAttrColor[i]);
                g.drawSizedString(outlookAttrs[j][i], 16, m_UIBG_posX + 518, m_UIBG_posY + 136 + i * 24, 0);
            }
        }

        // Row 6 of the cost-title strip, at 18 px per row. Row 5 above is the attribute title.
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
                // The tick is drawn only for reached conditions whose text is longer than one
                // character, so single-character lines never get a tick.
                if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i] && m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i].length() > 1) {
                    Tools.drawImage(g, imghook, 24, 0, 24, 24, m_UIBG_posX + 710, m_UIBG_posY + 286 + i * 24);
                }
            }
        }

        Role r = m_ge.getChar();
        int jianlingBgXOff = r.getJianLingXOffSet()[0];
        int jianlingXOff = r.getJianLingXOffSet()[1];
        int jianlingBgYOff = r.getJianLingYOffSet()[0];
        int jianlingYOff = r.getJianLingYOffSet()[1];
        int luminousOffX = r.getLuminousOffSet()[0];
        int luminousOffY = r.getLuminousOffSet()[1];
        // Every character layer is drawn at frame 1. j is only a scratch value here and is
        // overwritten below.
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
        // Mount layers are drawn before body and weapon so the rider appears on top of them.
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
        // Draw order decides overlap. When this is true the weapon is drawn over the body,
        // otherwise the body covers the weapon.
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
        if (ani_luminousFr != null) {
            ani_luminousFr.DrawAni(g, curAni, i + luminousOffX, j + luminousOffY, true, 0);
        }
        if (aweffect != null) {
            aweffect.DrawAni(g, curAni, i, j, true, 0);
        }
        if (ani_JianlingFr != null) {
            ani_JianlingFr.drawAni(g, i + jianlingXOff, j + jianlingYOff);
        }

        // When m_jlOutlooks is null, conditionNum is still 0, so the loop below never touches the
        // array.
        if (m_jlOutlooks == null || !m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) {
            boolean canActive = false;
            int cnt = 0;
            for (i = 0; i < conditionNum; i++) {
                if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
                    cnt++;
                }
            }
            // The activate button is enabled only when every condition is reached. An empty
            // condition list keeps it disabled.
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
     * Only input slots 1..3 are examined and a negative value means empty. Slot 0 is ignored.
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

    private void drawCombineAttrs(Graphics g, int dx, int dy) {
        int attrTSize = 12;
        for (int k = 0; k < 3; k++) {
            if (m_comInput[k + 1] >= 0) {
                int sx = m_inputPos[k + 1][0] + dx + 66;
                int sy = m_inputPos[k + 1][1] + dy - 30;
                Tools.drawImage(g, imgCbAttrBg, sx, sy);

                JianLingItem jl = getCurJianLing(m_comInput[k + 1]);
                if (jl != null) {
                    // The attribute id is offset by 7 into JianLingBasicAttrName, so ids are
                    // expected to start at 7.
                    int nBasicAttr = jl.basicAttrNum;
                    g.setColor(0x16F521);
                    for (int i = 0; i < nBasicAttr; i++) {
                        // The bracketed percentage is the sum of the left and right growth values,
                        // for example 12 + 8 shown as "[20%]".
                        g.drawSizedString("[" + (jl.basicGrowUpL[i] + jl.basicGrowUpR[i]) + "%]"
                                + Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
                                + " +" + jl.basicAttrVal[i], attrTSize, sx + 2, sy + 2 + i * 16, 0);
                    }
                }
            }
        }
    }

    /**
     * count is the digit width of num, capped at 5. It places the plus sign right after num and
     * cost after that. For example, num 345 gives count 3, so the plus goes at dx+21 and the cost
     * at dx+28.
     */
    private void drawCostDigit(Graphics g, int dx, int dy, int num, int cost) {
        int digituW = 7;
        int digituH = 9;
        int count = 1;

        // Values of 100000 or more still give count 5, and negative values give 1, so the plus
        // would overlap the digits.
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

    private void drawSingleCostDigit(Graphics g, int dx, int dy, int cost) {
        int digituW = 7;
        int digituH = 9;

        JianLingItemsGrid.drawDigit(g, imgDzCostDigit, digituW, digituH, dx, dy, cost, 0, 0);
    }

    /**
     * Shows at most six rows, from m_dzJlshowfrom to m_dzJlshowfrom+5.
     */
    private void drawJianLingList(Graphics g) {
        Role role = m_ge.getChar();

        int dx = dzJianLingStartX, dy = dzJianLingStartY;
        if (m_dzJLIdxs != null) {
            for (int i = m_dzJlshowfrom; i < m_dzJianlingNum && i <= m_dzJlshowfrom + 5; i++) {
                int idx = m_dzJLIdxs[i];
                JianLingItem jl = null;
                // Index 1000 marks the equipped item. Any other value is an index into the pack.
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
                    // The effect animations are indexed by list position, not by pack index, so
                    // the array must match the order of m_dzJLIdxs.
                    if (m_listJLEffBgAnim != null && m_listJLEffBgAnim[i] != null && jl.canEnfore) {
                        m_listJLEffBgAnim[i].DrawAni(g, dx + 27, dy + 27, 0);
                    }
                    // The item image is looked up once and cached on the item.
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
                        // A value of 1 and a value above 1 pick different state icons.
                        // m_combineSelected is indexed by list position.
                        if (m_combineSelected[i] == 1) {
                            Tools.drawImage(g, imgJLState, 0, 15, 42, 15, dx + 2, dy + 36);
                        } else if (m_combineSelected[i] > 1) {
                            Tools.drawImage(g, imgJLState, 0, 15 * 2, 42, 15, dx + 2, dy + 36);
                        }
                    }

                    // 剑灵名称
                    Tools.drawImage(g, imgdzJLName, 0, (jl.qcVal - 1) * 18, 49, 18, dx + 52, dy + 4);
                    // qcVal is 1-based and picks the colour row of the name and digit strips, so a
                    // qcVal of 0 would read row -1.
                    JianLingItemsGrid.drawPlus(g, imgdzNameDigit, 8, 13, dx + 52 + 50, dy + 7, 0, jl.qcVal - 1);
                    JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 50 + 9, dy + 7, jl.enforceLv, 0, jl.qcVal - 1);

                    // 剑灵等级
                    Tools.drawImage(g, imgdzJLLv, 0, (jl.qcVal - 1) * 15, 56, 15, dx + 52, dy + 38);
                    JianLingItemsGrid.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 55 + 12, dy + 40, jl.jianlingLv, 2, jl.qcVal - 1);

                    // dy advances only for non-null items, so the next row draws over the slot of
                    // a missing one.
                    dy += this.jianlingUnitHeight;
                }
            }

        }

        // 绘制选中ArrowAni
        int height = (imgDzSelBar.getHeight() / 2 + 2);
        Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
        // The lower arrow sits six row-heights below the start, with each row being half the bar
        // image height plus 2.
        Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);
    }

    /**
     * Always draws three fixed entries. The selected one expands into its sub-type list when
     * m_showSub equals the cursor plus 1.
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

                if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
                    Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dx + 112, dy + 42);
                } else {
                    Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dx + 112, dy + 42);
                }

                jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);

                Tools.drawImage(g, imgOutlookIcon, 32 * i, 0, 32, 32, dx + 12, dy + 14);
                Tools.drawImage(g, imgOutlookName, 0, 20 * i, 66, 20, dx + 56, dy + 20);

                if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
                    // Sub-type rows start one unit below the selected entry and are 30 px apart.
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
                    extHeight = 150;
                }

                // Only the selected row adds the 150 px expansion, which pushes every later row
                // down.
                dy += this.jianlingUnitHeight + ((m_dzJlCursel == i) ? extHeight : 0);
            }
        }

        // 绘制选中ArrowAni
        int height = (imgDzSelBar.getHeight() / 2 + 2);
        Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
        Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);

    }

    /**
     * Returns true when the close button is hit, so the caller can close the panel.
     */
    public boolean handle() {
        boolean ret = false;
        // While the hint is open it receives all input, and nothing else is handled until it
        // reports done.
        if (m_showHint) {
            if (m_hint.handle()) {
                m_showHint = false;
            }
        } else {
            // The close button is checked before the hint icon, and both before the tabs, so an
            // overlapping touch triggers close first.
            if (m_ge.SetPointKeyPos(m_close_posX, m_close_posY, 48, 48, false)) {
                ret = true;
            } else if (m_hint.touchNewUIHintIco(m_ge)) {
                m_showHint = true;
                m_stage = 1;
                Hint.getIns().setHint(18);
            } else {
                // Tab switching is blocked while a tip is shown.
                if (!m_showtip) {
                    handleTabs();
                }
                // In stage 0 the first touch only advances the stage and is not passed to the tab
                // handler.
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
     * Ignored while m_dzMode is 1. Tabs sit 45 px apart with a 99x41 touch area.
     */
    private void handleTabs() {
        if (m_dzMode != 1) {
            for (int i = 0; i < 7; i++) {
                // Shared selection state is cleared before m_curTab changes, so the new tab starts
                // empty.
                if (m_ge.SetPointKeyPos(m_tabStartPosX, m_tabStartPosY + 45 * i, 99, 41, false)) {
                    clearPubData();
                    m_curTab = i;
                    m_stage = 1;
                    if (m_curTab == 0) {
                        m_ge.reqJianLingPack(1);
                        initJianzhong();
                    } else if (m_curTab == 1) {
                        // If the pack has not arrived yet, it is requested and m_waitDataToInit
                        // records which init to run once the data comes in.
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
                            // Tab 5 uses wait code 12, not 5.
                            m_waitDataToInit = 12;
                        } else {
                            initForJianyi();
                        }
                    } else if (m_curTab == 6) {
                        m_ge.reqJianLingOutlookData();
                        initOutlook();
                    }
                    // Leaving tab 0 resets terminalSumStarted.
                    if (m_curTab != 0) {
                        terminalSumStarted = false;
                    }
                }
            }
        }
    }
}
