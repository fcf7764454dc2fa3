package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl {
    private GameEngine ge;
    private int cursel, mode, state;
    boolean m_showJianyi;

    private Image m_imgEqpFlag;

    private Image m_imgAttrTitle;
    private Image m_imgCoin;
    ScrollBar m_attrInfoSBar;
    ComplexText m_attrCt;
    public int m_capacity, m_showfrom;

    private boolean m_eqpEffInited, m_showExt, m_showDesc;

    // 仙剑装备交互
    public int pressEqpedJLInfoBg(int border_l, int border_t) {
        // Each hit test is checked in order. Only the close button, the bottom button and a press
        // outside the panel return early, so several of the middle ones can act in one call.
        // Returns 1 to close, 3 for the bottom button and 0 otherwise.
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
            // Below quality 4 the press is ignored and both flags keep their values.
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
        // m_attrInfoSBar must already exist (see initJianLingAttrSbar). Result keys 3, 4 and 11
        // all move the first visible line; any other key leaves m_showfrom unchanged.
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
            // Moves the stored press position off screen once the panel has closed.
            Canvas.downY = -1000;
            return 1;
        }
        return 0;
    }

    public void initJianLingAttrSbar(JianLingItem pi) {
        m_attrInfoSBar = new ScrollBar();
        MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);
        // Six rows are shown at a time, and the text is laid out 500 wide.
        m_capacity = 6;
        makeJianLingAttrCt(500, pi);
    }

    private void makeJianLingAttrCt(int w, JianLingItem pi) {
        String attr = JianLingItemsGrid.makeJianLingAttrText(pi);
        // With no attribute text, m_attrCt stays null, so users of it must check for null.
        if (attr == null) {
            m_attrCt = null;
            return;
        }

        m_attrCt = null;
        m_attrCt = new ComplexText();
        m_attrCt.MakeText(attr, w);
    }

    public static void makeItemCT(PItem pi, boolean showRange, int width) {
        // Pet special equipment is checked first and wins even if m_tianduan is set.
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
        boolean isPut = false;
        // A null item is never accepted. All ranges below include both ends.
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
        // These values equal the sum of the upgrade needs of all lower levels, e.g. level 4: 1 + 5
        // + 10 + 25 = 41, and level 6: 91 + 100 = 191.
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
        // Level 6 is the highest level with a division number, so it has no upgrade need.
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
        // imageKey is ignored, and every key gets the same flag image.
        return ItemsGridNew.imgFlagNew;
    }

    // 绘制属性
    @Override
    public void drawAnchor(Graphics g, int key, short l, short t, short a) {
        Role r = GameEngine.getChar();
        // Keys 101 to 110 are the attribute rows and keys 111 to 120 are the equipment slots (slot
        // index key - 111).
        if (key >= 101 && key <= 110) {
            // HP and MP (107, 108) draw their own bars instead of the info bar. The coin rows sit
            // 5 pixels further left than the rest.
            if (key == 109 || key == 110)
                MainCanvas.getIns().drawNewInfoBar(g, l + 38, t - 2, a, 20);
            else if (key != 107 && key != 108)
                MainCanvas.getIns().drawNewInfoBar(g, l + 38 + 5, t - 2, a, 20);
            g.setColor(0xffffff);
            switch (key) {
                case 103:
                    // Titles are stacked 18 pixels high in one image, so row key - 101 is used,
                    // e.g. 103 starts at y = 36.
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
                    // Coin frames are 37 wide: 74 is the third frame and 0 the first.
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
            // The selection frame only shows in mode 2 and states 0, 13 or 17, and only on the
            // slot matching cursel.
            if ((state == 13 || state == 17 || state == 0) && mode == 2 && cursel == key - 111)
                Tools.drawImage(g, m_imgEqpFlag, 144, 96, 48, 48, l, t);

            // Slot 119 holds the sword spirit, which comes from getJianLing rather than getEquip.
            if (key == 119) {
                JianLingItem jl = r.getJianLing();
                if (jl != null) {
                    // Effect 0 is drawn under the item and only after m_eqpEffInited is set.
                    // Effect 1 is drawn over the item.
                    if (m_eqpEffInited && ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[0] != null)
                        ge.m_eqpJLEffAnim[0].DrawAni(g, l + 10 + 14, t + 18 + 8, 0);
                    // The image is loaded once and kept on the item.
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
                    // The zero-duration mark is only drawn for slots 111, 112, 114, 115 and 120.
                    if (pi.m_duration == 0 && (key == 111 || key == 112 || key == 115 || key == 114 || key == 120))
                        Tools.drawImage(g, m_imgEqpFlag, 144, 48, 48, 48, l, t);
                    if (pi.m_image == null) {
                        // m_item is refreshed only when the image has not been loaded yet.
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
