package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl, InputBoardImpl {
    private static Image imgQuality;

    SuperListBox linePets;

    private Animation aPet;
    private Animation m_apetShadow;
    private Animation aPetFalme;
    private Image imgPet;

    private Widget wPetShow;

    private Image imgPetBg;
    private Image imgPetQual;

    private int m_capacity;
    private int m_showfrom;
    private int m_total;
    ComplexText m_attrCt;
    private int curpet;

    boolean m_showHint;
    private Image m_imgBoxBg;
    private Image m_imgBtn;
    private Image m_imgHelp;
    private boolean m_showChgtip;
    private boolean m_showtip;

    private Backpack m_pack;
    private byte m_type;
    // 显示顺序：出战宠物在前，其余按原顺序
    private byte[] m_petseq = new byte[8];

    private int m_yqEqpSel; // 0宠物原装备 1、2为m_yqEquipId中的装备
    private Image m_btnUneqp;
    private Image m_imgEqpInfoBg;

    public int NEWUI_DETAIL_TEXT_WIDTH = 240;

    public static void initForGrowUp() {
        imgQuality = Tools.loadImage("/res/pic/petClass.png");
    }

    public void setType(int t) {
        // Stored as a byte, so values outside -128 to 127 wrap.
        m_type = (byte) t;
    }

    public void changeState() {
        sortPet();
    }

    private void sortPet() {
        int ind = 0;
        Role r = GameEngine.getChar();
        for (int i = 0; i < r.getPetNum(); i++) {
            Pet pet = r.getPet(i);
            // Bit 2 of m_state marks the fighting pet. Only the first such pet goes to the front.
            // The loop below takes only pets with the bit clear, so any later pet with it set gets
            // no slot in m_petseq.
            if ((pet.m_state & 2) == 2) {
                m_petseq[ind++] = (byte) i;
                break;
            }
        }
        for (int i = 0; i < r.getPetNum(); i++) {
            Pet pet = r.getPet(i);
            if ((pet.m_state & 2) == 0) {
                m_petseq[ind++] = (byte) i;
            }
        }

        int x = MainCanvas.CENTER_X + 52;
        int y = MainCanvas.CENTER_Y + 88;
        int unitW = 180;
        int unitH = 60;
        int scrollCap = 6;
        // The list is created once and reinitialised on later calls. With no pets it is dropped,
        // and draw then skips it.
        if (linePets == null) {
            if (GameEngine.getChar().getPetNum() != 0) {
                linePets = new SuperListBox(x, y, unitW, unitH, scrollCap, GameEngine.getChar().getPetNum(), 20);
                {
                    linePets.getScrollBar().setCoverx(unitW);
                    linePets.setIListline(this);
                    MainCanvas.getIns().setTargetSuperListBox(linePets);
                }
            }
        } else {
            if (GameEngine.getChar().getPetNum() != 0) {
                linePets.init(x, y, unitW, unitH, scrollCap, GameEngine.getChar().getPetNum(), 20);
                {
                    linePets.getScrollBar().setCoverx(unitW);
                    linePets.setIListline(this);
                    MainCanvas.getIns().setTargetSuperListBox(linePets);
                }
            } else {
                linePets = null;
            }
        }
    }

    // 0-失败，显示原因
    public void setPetChgNameResult(int res, String reason) {
        // Both outcomes raise the rename tip. A failure shows the given reason.
        if (res == 0) {
            m_showChgtip = true;
            NoticeBoard.getIns().init(reason);
        } else {
            m_showChgtip = true;
            NoticeBoard.getIns().init("改名成功！");
        }
    }

    /**
     * State 4 shows the skill list and 11 the talents. Every other state draws the pet panel, and
     * only while the role has at least one pet.
     */
    public void draw(Graphics g) {
        BasicNewUI.draw(g);
        if (state == 4) {
            drawSkillList(g);
            if (m_showtip) {
                NoticeBoard.getIns().draw(g);
            }

        } else if (state == 11) {
            drawTalent(g);
        } else {
            int dx = MainCanvas.CENTER_X + 234;
            int dy = MainCanvas.CENTER_Y + 85;

            if (linePets != null)
                linePets.drawWithoutSBar(g);

            Tools.drawImage(g, imgPetBg, dx, dy);

            Role r = GameEngine.getChar();
            if (r.getPetNum() > 0) {
                // curpet indexes the display order in m_petseq, not the role's pet list. Every pet
                // lookup in this class goes through m_petseq.
                Pet pet = r.getPet(m_petseq[curpet]);
                if (pet != null) {
                    int c = pet.getPClass();
                    // Quality badges are 48 x 42 cells in one row, and class c reads the cell at x
                    // = (c - 1) * 48, so class 3 starts at x 96. Class 0 draws no badge.
                    if (c > 0)
                        Tools.drawImage(g, imgPetQual, (c - 1) * 48, 0, 48, 42, dx + 58, dy + 28);
                    int w = 126;
                    int h = 166;
                    // The shadow goes first so the pet is painted over it.
                    m_apetShadow.DrawAni(g, 0, dx + w, dy + h, true, 0);
                    // A static image, set by loadPet for monsters without animation display, takes
                    // precedence over the animation. The flame overlay is drawn only for ids 104
                    // to 106.
                    if (imgPet != null) {

                        g.drawImage(imgPet, dx + w, dy + h, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        aPet.DrawAni(g, dx + w, dy + h, 0);
                        if (aPetFalme != null && pet.m_id >= 104 && pet.m_id <= 106)
                            aPetFalme.DrawAni(g, dx + w, dy + h, 0);
                    }
                }

                // The sub-panels below are drawn after the main widget so they cover it, and the
                // notice and rename tip come last so they stay on top.
                wPetShow.draw(g);

                if (state == 3 || state == 7) {
                    m_pack.draw(g);

                } else if (state == 2) {
                    drawPetGrowUpNew(g);
                    if (m_showHint)
                        Hint.getIns().draw(g);
                } else if (state == 6) {
                    drawEquipInfo(g);

                } else if (state == 10) {

                    InputBoard.getIns().draw(g);

                }

                if (m_showtip) {
                    NoticeBoard.getIns().draw(g);
                }

                if (m_showChgtip) {
                    drawChgTip(g);
                }
            }
        }
    }

    private void drawEquipInfo(Graphics g) {
        if (m_imgEqpInfoBg == null) {
            return;
        }
        int dw = m_imgEqpInfoBg.getWidth();

        // The panel's right edge lies (2 - m_yqEqpSel) slots of itembackW + 4 pixels right of
        // anchor 116. With selection 2 it ends at the anchor; with selection 0 it ends two slots
        // further right.
        int sx = wPetShow.findAnchor(116).getX() + (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel) - dw;
        int sy = wPetShow.findAnchor(116).getY();

        Tools.drawImage(g, m_imgEqpInfoBg, sx, sy);

        PItem pi = null;
        Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
        if (m_yqEqpSel == 0) { // 宠物原装备
            pi = pet.m_Equip;
        } else if (m_yqEqpSel == 1) {
            // Selections 1 and 2 build a fresh item from m_yqEquipId on every frame, typed 22 and
            // marked as already queried.
            pi = new PItem(pet.m_yqEquipId[0]);
            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            pi.m_type = 22;
            pi.m_duration = pet.m_yqEqpDuration[0];
            pi.m_item.m_desc = "据说其中封印着一条黑龙，法力深不可测！";
            pi.m_item.m_use = "用途:宠物铠甲";
            pi.m_item.m_from = "来源:商城、活动";
            pi.m_queryed = true;
        } else if (m_yqEqpSel == 2) {
            pi = new PItem(pet.m_yqEquipId[1]);
            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            pi.m_type = 22;
            pi.m_duration = pet.m_yqEqpDuration[1];
            pi.m_item.m_desc = "据说此物主宰着六道轮回，堪破阴阳生死！";
            pi.m_item.m_use = "用途:宠物铠甲";
            pi.m_item.m_from = "来源:商城、活动";
            pi.m_queryed = true;
        }

        if (pi != null) {

            int dx = sx + 18;
            int dy = sy + 18;

            if (pi.m_image == null) {
                if (pi.m_item == null)
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }

            if (pi.m_image != null) {
                ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX + dx - 2,
                        ItemsGridNew.itemOffY + dy - 2, Graphics.LEFT | Graphics.TOP);
            }

            // 名字
            Backpack.drawEquipName4Info(pi, g, dx + 54, dy + 12, dw - 80, true);

            // The attribute text is built only while m_attrCt is null, so it must be cleared
            // whenever the shown pet or selected equipment changes, or the old text stays.
            if (m_attrCt == null) {
                // Scales the text width by the font size rate, so a rate of 1.5 turns 240 into
                // 160.
                int realWith = (int) (NEWUI_DETAIL_TEXT_WIDTH / Tools.getCurFontSizeRate(16));

                if (GameEngine.isPetSpecEqp(pi.m_id)) {
                    if (m_ge.isPetFitEquip(pet.m_id, pi.m_id)) {
                        pi.makePetEquipCTnewUI(realWith, pet);
                    } else {
                        pi.makePetEquipCTnewUI(realWith, null);
                    }
                } else {
                    pi.makeItemCTNewUI(realWith);
                }
                m_attrCt = pi.ct;
            }

            if (m_attrCt != null) {
                m_total = m_attrCt.getLine();
                if (m_total != 0) {
                    ScrollBar.getIns().setTotal(m_total);
                }

                m_attrCt.drawSmallSized(g, m_attrCt, sx + 18, sy + 80, m_showfrom + 1, m_capacity, 16);

            }

            // The unequip button is the 84 x 30 cell in the third 30-pixel row of its sheet.
            Tools.drawImage(g, m_btnUneqp, 0, 60, 84, 30, sx + 98, sy + 356);
        }
    }

    private void drawPetGrowUpNew(Graphics g) {
        if (m_imgBoxBg == null) {
            m_imgBoxBg = Tools.loadImageCommon("/res/pic/newUI/petUI/nNoticeBox.png");
            m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
            m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/petUI/newHelp.png");
        }

        // If the box background fails to load, the whole growth panel is skipped.
        if (m_imgBoxBg == null)
            return;
        Tools.drawImage(g, m_imgBoxBg, MainCanvas.CENTER_X + 145, MainCanvas.CENTER_Y + 85);

        Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
        int dx = MainCanvas.CENTER_X + 168;
        int dy = MainCanvas.CENTER_Y + 106;

        int h = Tools.fh() + 2;
        g.setColor(0xffffff);
        String s = "品质";
        g.drawString(s, dx, dy + 4, Graphics.LEFT | Graphics.TOP);

        int c = pet.getPClass();
        int sw = 0;
        // imgQuality is static and set only by initForGrowUp. While it is null no marks are drawn
        // and sw stays 0, so the grade label follows the caption directly.
        if (imgQuality != null) {
            sw = imgQuality.getHeight();
            // imgQuality holds two square cells of side sw, the first for reached grades and the
            // second for the rest. Class 3 draws three filled and two empty marks out of five.
            for (int i = 0; i < 5; ++i) {
                if (i < c) {
                    Tools.drawImage(g, imgQuality, 0, 0, sw, sw, Tools.getW(s) + dx + 6 + (sw + 4) * i, dy + 2);
                } else {
                    Tools.drawImage(g, imgQuality, sw, 0, sw, sw, Tools.getW(s) + dx + 6 + (sw + 4) * i, dy + 2);
                }
            }
        }
        g.setColor(0xd89209);
        // Needs a class of at least 1, since class 0 would index -1.
        s = "(" + Const.GrowLevel[c - 1] + ")";
        g.drawString(s, Tools.getW("品质") + dx + 6 + (sw + 4) * 5, dy + 4, Graphics.LEFT | Graphics.TOP);

        dy += h;

        // 分割线
        g.setColor(0xFF8A00);
        g.fillRect(dx - 8, dy + 6, NoticeBoard.width - 24, 2);
        dy += 12;
        g.setColor(0xffffff);
        s = "气血成长 ";
        int w = Tools.getW(s);
        int xx = dx + w + 2;
        // Centres the 11-pixel bar on the text line, so a font height of 17 gives an offset of 3.
        int yy = (Tools.fh() - 11) / 2;

        // 气血成长进度条
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        int barLength = 148;
        {
            // Multiplying before dividing keeps the bar precise: growth 1200 of 1500 gives 1200 *
            // 148 / 1500 = 118 pixels. A maximum of zero throws ArithmeticException, here and in
            // each bar below.
            int len = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(1), pet.getMaxGu(1));
        }

        // 天生技能区 最多显示三个技能
        g.setColor(0xffffff);
        s = "天生技能 ";
        int width = Tools.getW(s);
        int offx = 200;
        g.drawString(s, dx + width + offx, dy, Graphics.LEFT | Graphics.TOP);
        int cnt = 0;

        for (int i = 0; i < pet.getSkillNum(); ++i) {
            int id = pet.getSkill(i);
            // Only skills of type 1 count as innate, at most three, each one line below the
            // caption in the right column.
            if (PetShow.getSkillType(id) != 1)
                continue;
            cnt++;
            if (cnt > 3)
                break;
            SkillDef sd = MainCanvas.getIns().getGameEngine().findSkill(id);
            g.setColor(0xaaaaaa);
            g.drawString(sd.name, dx + width + offx, cnt * h + dy, Graphics.LEFT | Graphics.TOP);
        }

        dy += h;

        g.setColor(0xffffff);
        s = "法力成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(2), pet.getMaxGu(2));
        }
        dy += h;

        g.setColor(0xffffff);
        s = "速度成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(3), pet.getMaxGu(3));
        }
        dy += h;

        g.setColor(0xffffff);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(4), pet.getMaxGu(4));
        }
        dy += h;

        g.setColor(0xffffff);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, Graphics.LEFT | Graphics.TOP);
        {
            int len = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
            drawBar(g, xx, dy + yy, len, barLength);
            GameEngine.drawDigit4(g, xx + 1, dy + yy, pet.getGrowup(5), pet.getMaxGu(5));

        }
        dy += h;

        {
            // 分割线
            g.setColor(0xFF8A00);
            g.fillRect(dx - 8, dy + 2, NoticeBoard.width - 24, 2);
            dy += 20;
        }
        // 道具相关
        {
            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx + 8, dy);

            {
                // 找到归元露
                int gyl = GameEngine.getChar().findPack(631);
                // findPack gives -1 when none is carried, and the slot background and the name are
                // still drawn.
                if (gyl != -1) {
                    PItem pi = GameEngine.getChar().getPack(gyl);
                    if (pi != null) {
                        if (pi.m_item == null) {
                            pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
                        }

                        if (pi.m_item.isOK()) {
                            pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                        }
                        if (pi.m_image != null)
                            ItemsGrid.drawItemImg(g, pi.m_image, dx + 4 + ItemsGrid.itemOffX, ItemsGrid.itemOffY + dy,
                                    Graphics.LEFT | Graphics.TOP);

                    }
                }
                g.setColor(0xffffff);
                s = "归元露";

                g.drawString(s, dx + 10 + ItemsGrid.itembackW, ItemsGrid.itembackH + dy - Tools.fh() - 2,
                        Graphics.LEFT | Graphics.TOP);
            }

            MainCanvas.getIns().getEngine().drawHotKeySingle(g, GameEngine.SINGLE_HOTKEY_MALL, Tools.goNbEShopBtnX,
                    Tools.goNbEShopBtnY);
            Tools.drawImage(g, m_imgHelp, Tools.goNbEShopBtnX + 12, Tools.goNbEShopBtnY - 46);
            Tools.drawImage(g, m_imgBtn, 0, 0, 84, 30, dx + 190, ItemsGridNew.itembackH + dy - 14);
        }

    }

    public static void drawBar(Graphics g, int dx, int dy, int nlen, int Total) {
        g.setColor(84, 59, 63);
        // drawRect covers width + 1 by height + 1 pixels, so the outline spans Total + 2 by 12 and
        // the fills at offset 1 sit exactly inside it. A length above Total runs past the frame.
        g.drawRect(dx, dy, Total + 1, 11);
        g.setColor(82, 105, 89);
        g.fillRect(dx + 1, dy + 1, Total, 10);
        g.setColor(230, 84, 29);
        g.fillRect(dx + 1, dy + 1, nlen, 10);
    }

    private int state;

    private GameEngine m_ge;

    public void reloadPet() {
        loadPet(getCurpet());
    }

    private void loadPet(int curpet) {
        // A negative index loads nothing and keeps the previous animation.
        if (curpet >= 0) {
            Tools.print("petshow load pet : " + curpet);
            // Clears the previous static image first, or a pet with animation would still be drawn
            // as the old picture.
            imgPet = null;
            Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
            if (pet != null) {
                // Only ids 104 to 106 set a flame overlay again below, so it is dropped for every
                // other pet.
                aPetFalme = null;
                Monster pm = m_ge.findMonster(pet.m_id);
                m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");
                if (pm != null && pm.isAnimationshow()) {
                    if (pet.m_id == 100) {
                        aPet = AniManager.getInstance().getAni("r_calabash", "r_calabash");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 101) {
                        aPet = AniManager.getInstance().getAni("r_wolf", "r_wolf");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 102) {
                        aPet = AniManager.getInstance().getAni("r_kylin", "r_kylin");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 103) {
                        aPet = AniManager.getInstance().getAni("r_phnx", "r_phnx");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 104) {
                        aPet = AniManager.getInstance().getAni("r_hellhound", "r_hellhound");
                        aPetFalme = AniManager.getInstance().getAni("hellhoundFlame_L", "hellhoundFlame_R");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 105) {
                        aPet = AniManager.getInstance().getAni("r_unicorn", "r_unicorn");
                        aPetFalme = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 106) {
                        aPet = AniManager.getInstance().getAni("r_unicornB", "r_unicorn");
                        aPetFalme = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 62) {
                        aPet = AniManager.getInstance().getAni("btm62", "btm62");
                        aPet.SetCurAni(3);
                    } else if (pet.m_id == 63 || pet.m_id == 64) {
                        aPet = AniManager.getInstance().getAni("btm" + pm.getPic(), "btm" + pm.getPic());
                        aPet.SetCurAni(3);
                    } else if ((pet.m_id < 65 || pet.m_id > 70) && !m_ge.isLimitedPet(pet.m_id)) {
                        aPet = AniManager.getInstance().getAni("btm" + pm.getPic(), "btm" + pm.getPic());

                    } else {
                        String s = "btm65";
                        if (isYaQing(pet.m_id)) {
                            if (pet.m_Equip != null && pet.m_Equip.m_class == 10) {
                                s = "btm65_s";
                            }
                        }
                        aPet = AniManager.getInstance().getAni(s, s);
                        aPet.SetCurAni(1);
                    }
                } else {

                    imgPet = Tools.loadImageCommon("/res/pic/btm" + pm.getPic() + ".png");
                }
            }
        }
    }

}
