/*
 * Runs the first-recharge reward panel. The constructor loads its images and six item effect
 * animations, and lays out every hotspot relative to the background. `recv` applies server
 * messages: it updates the shared charge state on `GameEngine.getChar()` and fills the six reward
 * slots. `draw` paints a 3×2 reward grid, the selected item's description, and a button whose text
 * depends on the charge state. `handle` turns touches into selection, shop or claim requests,
 * returning true when the panel should end.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FirstCharge {
    private Image m_imgBg;
    private Image m_imgBtnTxt;
    private Image m_imgItemBg;
    private PItem[] m_items;
    /**
     * Index of the selected reward slot, 0–5, or -1 for none.
     */
    private int m_itemSel;

    //位置
    private int m_closePosX;
    private int m_closePosY;
    private int m_bgPosX;
    private int m_bgPosY;
    private int m_itemPosX;
    private int m_itemPosY;
    private int m_btnPosX;
    private int m_btnPosY;
    public Animation[] m_itemEff;

    private GameEngine m_ge;

    public FirstCharge(GameEngine ge) {
        m_ge = ge;
        init();
    }

    /**
     * All positions are offsets from the background's top-left at `CENTER_X + 30`, `CENTER_Y + 4`,
     * so moving the background moves every hotspot with it.
     */
    private void init() {
        m_imgBg = Tools.loadImageCommon("/res/pic/newUI/firstCharge/chargeBg.png");
        m_imgBtnTxt = Tools.loadImageCommon("/res/pic/newUI/firstCharge/btnTxt.png");
        m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/weekCharge/itemBg.png");
        m_itemEff = new Animation[6];
        for (int i = 0; i < 6; i++) {
            m_itemEff[i] = new Animation();
            m_itemEff[i].initByScreen("eqpIconEff_std3", "eqpIconEffStd");
            m_itemEff[i].SetCurAni(0);
            m_itemEff[i].SetLoop(true);
        }
        m_items = new PItem[6];
        m_itemSel = -1;
        m_bgPosX = MainCanvas.CENTER_X + 30;
        m_bgPosY = MainCanvas.CENTER_Y + 4;
        m_closePosX = m_bgPosX + 656;
        m_closePosY = m_bgPosY + 24;
        m_itemPosX = m_bgPosX + 388;
        m_itemPosY = m_bgPosY + 216;
        m_btnPosX = m_bgPosX + 296;
        m_btnPosY = m_bgPosY + 384;
    }

    /**
     * The first byte selects the message: 1 sets the charge state, 2 sends a list of (slot, item
     * id, count) rewards, and 3 is a claim result. Any other value is ignored.
     */
    public void recv(ReadStream rs) {
        int op = rs.decodeByte();
        if (op == 1) {
            GameEngine.getChar().m_chargeState = rs.decodeByte();
        } else if (op == 2) {
            int num = rs.decodeByte();
            for (int i = 0; i < num; i++) {
                // `idx` is used directly as the array index, so it must be between 0 and 5.
                int idx = rs.decodeByte();
                int id = rs.decodeShort();
                PItem pi = new PItem(id);
                pi.m_num = rs.decodeByte();
                m_items[idx] = pi;
            }
        } else if (op == 3) {
            int res = rs.decodeByte();
            if (res == 1) {
                m_ge.addScrollTip("首充奖励领取成功！");
                // A successful claim sets state 2 locally without waiting for an op 1 message;
                // `handle` and `draw` read this value.
                GameEngine.getChar().m_chargeState = 2;
            }
        }
    }

    public void draw(Graphics g) {
        NoticeBoard.drawAlpha(g);
        Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);

        int gapw = 86;
        int gaph = 72;
        for (int i = 0; i < 6; i++) {
            // Slots run three per row, 86 px apart across and 72 px apart down. For example, slot
            // 4 sits at `m_itemPosX + 86`, `m_itemPosY + 72`.
            int posx = m_itemPosX + (i % 3) * gapw;
            int posy = m_itemPosY + (i / 3) * gaph;

            // `itemBg.png` holds two 42×42 cells: row 0 is the slot frame and row 1 (y = 42) is
            // the selection overlay.
            Tools.drawImage(g, m_imgItemBg, 0, 0, 42, 42, posx, posy);
            if(m_itemSel == i) {
                Tools.drawImage(g, m_imgItemBg, 0, 42, 42, 42, posx, posy);
            }
            if (m_items != null && m_items[i] != null) {
                // The item definition and its image are resolved the first time the slot is drawn
                // and cached on the `PItem`.
                if (m_items[i].m_item == null) {
                    m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
                }
                if (m_items[i].m_image == null) {
                    m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
                }
                if (m_items[i].m_image != null) {
                    ItemsGrid.drawItemImg(g, m_items[i].m_image, posx + 10, posy + 10, 20);
                }
                if(m_items[i].m_num > 0) {
                    // Two-digit counts start 6 px further left than single digits, so both fit
                    // inside the slot.
                    if(m_items[i].m_num > 9) {
                        GameEngine.drawDigit3(g,0, posx + 24, posy + 26, m_items[i].m_num);
                    } else  {
                        GameEngine.drawDigit3(g,0, posx + 30, posy + 26, m_items[i].m_num);
                    }
                }
            }
            if (m_itemEff[i] != null) {
                m_itemEff[i].DrawAni(g, posx + 22, posy + 22 , 0);
            }
        }
        //物品描述
        for(int i = 0; i < 6; i++) {
            // The description is placed 56 px (42-pixel slot plus a 14-pixel gap) to the right of
            // the selected slot.
            int posx = m_itemPosX + (i % 3) * gapw + 42 + 14;
            int posy = m_itemPosY + (i / 3) * gaph;
            if(m_itemSel == i && m_items[i] != null) {
                GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[i]);
                Tools.drawItemAttrSimple(g, sinfo.info, 0xcc00ff, posx, posy, true);
            }
        }

        int st = GameEngine.getChar().m_chargeState;
        // The button text strip is 99×26 per row, with the row chosen by charge state: state 0, 1
        // and 2 read y = 0, 26 and 52.
        Tools.drawImage(g, m_imgBtnTxt, 0, st * 26, 99, 26, m_btnPosX + 24, m_btnPosY + 13);
    }

    /**
     * Returns true, as the close button does, when the panel should end. This also happens as soon
     * as the reward has been claimed (state 2), and after a shop request.
     */
    public boolean handle() {

        if (m_ge.SetPointKeyPos(m_closePosX, m_closePosY, 48, 48, false)) {
            return true;
        }
        int st = GameEngine.getChar().m_chargeState;
        if (st != 2) {
            int gapw = 86;
            int gaph = 72;
            for (int i = 0; i < 6; i++) {
                int posx = m_itemPosX + (i % 3) * gapw;
                int posy = m_itemPosY + (i / 3) * gaph;
                if(m_ge.SetPointKeyPos(posx, posy, 42, 42, false)) {
                    if(m_itemSel != i) {
                        m_itemSel = i;
                    }
                }
            }
            // Runs after the slot checks; any touch this reports clears the selection.
            if(m_ge.detectAnyPoint()) {
                m_itemSel = -1;
            }
            // The button hotspot extends 20 px left of `m_btnPosX` and is 182×54.
            if(m_ge.SetPointKeyPos(m_btnPosX - 20, m_btnPosY, 182, 54, false)) {
                if (st == 0) {
                    m_ge.reqChargeLimitInfo();
                    m_ge.reqEnterEShop();
                    return true;
                } else if(st == 1) {
                    // Six free pack slots are required, one for each reward slot.
                    if(GameEngine.getChar().hasEmptyPack(6)) {
                        m_ge.reqGetFirstChargeReward();
                    } else {
                        m_ge.addScrollTip("请至少空出6格背包空间！");
                    }
                }
            }
        } else {//完成
            return true;
        }
        return false;
    }
}
