package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;

import util.MainMidlet;

/**
 * Charge screen of the shop. Each handleChargeX method runs one input step for one payment channel
 * and returns true when the screen should close. m_state picks the sub-screen: 0 is the list, 3 or
 * 8 is amount input, and 7 is a notice.
 */
class Shop implements AnchorImpl, InputBoardImpl {
    private int					m_state;
    /**
     * Ranges 0..4. Key 1024 cycles through all five values, while the direct tab keys only reach
     * 1..4.
     */
    private int					m_curtab;
    
    private GameEngine			ge;
    /**
     * Index of the selected row. With one row it only ever holds 0.
     */
    private int					cursel;
    /**
     * First visible line from the scroll bar. It is reset to 0 whenever the selection changes.
     */
    private int 				d_showfrom;
    
    /**
     * GFan channel. Unlike the others it uses state 3 for amount input and stays open after
     * paying.
     */
    private boolean handleChargeGFan() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            // These defaults serve any MOBILE_SCREEN other than 0 and 1. Screen 0 shifts right by
            // CENTER_X only when MOBILE_CENTER is set; for example, CENTER_X 80 gives 214.
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            // 点击已选中的行时直接确认
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            // Row count. Rows stack down from Tools.noteBarY, one GAP_32 each, so row i starts at
            // noteBarY + i * GAP_32. Adding a row needs a matching curidx test below.
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                // False when the pointer is not in this row. The loop stops at the first row that
                // is hit.
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                // A first tap on an unselected row only selects it and rewinds the scroll.
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            // The chain is else-if, so at most one action runs per call and confirm wins over
            // every other key. When a row tap already confirmed, press() is not called.
            if (cancel || ge.press(131072) || ge.press(65536)) {
                // curidx++ compares and then advances, so each further if-block would match the
                // next row index.
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 3;
                    // GFan passes 500 where the other channels pass 9999.
                    InputBoard.getIns().init(1, 500, "自定额度充值", null);
                    InputBoard.getIns().setOneItem("请输入要充值的金额：");
                }
            } else if (ge.press(262144)) {
                // Closes the screen; m_state is already 0.
                bDone = true;
            } else if (ge.press(4)) {
                // The direct tab keys call changeTab only when the tab actually changes, so
                // pressing the current tab again does nothing.
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                // Keeps cursel from dropping below 0.
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                // Cycles 0→1→2→3→4→0. This branch does not call changeTab.
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                // Reached only when no listed key fired. Scroll results 3, 4 and 11 all move the
                // first visible line to kr.value; other results are ignored.
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 3) {
            // Key 2 confirms with the entered number in kr.value. Key 1 backs out to the list.
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                int sid = GameEngine.m_parent.getCurServerId();
                // The argument order here is amount, character id, server id.
                MainMidlet.goGfanPay(kr.value, GameEngine.getChar().id, sid);
                // Back to the list. bDone stays false, so the shop remains open after paying.
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            // Both notice keys only return to the list. Nothing in these methods enters state 7.
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * WDJ channel. Confirming the amount shows a toast and closes the screen; no payment call is
     * made.
     */
    private boolean handleChargeWDJ() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                // Tapping the already selected row confirms, the same as the confirm keys.
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                // With m_useBigJpgMap set, confirm shows a toast and returns false with m_state
                // still 0, so the input board is never opened.
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    // Amount input uses state 8 here, not GFan's 3.
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // The screen closes with m_state left at 8.
                MainMidlet.setToast("请关注微信公众号：gamedemo01进行充值！");
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Dangle channel. It has no m_useBigJpgMap check, so confirm always opens the input.
     */
    private boolean handleChargeDangle() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                // Tapping the already selected row confirms, the same as the confirm keys.
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // Passes the character name rather than a server id.
                MainMidlet.goDanglePay(kr.value, GameEngine.getChar().id, GameEngine.getChar().name);
                // Returns true with m_state still 8.
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * ShuoWan channel. It has the same list handling and big-map check as WDJ.
     */
    private boolean handleChargeShuowan() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                // Tapping the already selected row confirms, the same as the confirm keys.
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // The order is amount, server id, character id, which puts server and character
                // the other way round from GFan.
                MainMidlet.goShuoWanPay(kr.value, GameEngine.m_parent.getCurServerId(), GameEngine.getChar().id);
                // Returns true with m_state still 8.
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Huluxia channel. Screen 0 always adds CENTER_X whatever MOBILE_CENTER holds, and screen 1
     * keeps the 134/420 defaults. There are no tab or up/down keys, only confirm, close and
     * scroll.
     */
    private boolean handleChargeHuluxia() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                // For example, CENTER_X 80 gives 214 even when MOBILE_CENTER is off.
                detailX = MainCanvas.CENTER_X + 134;
                detailW = 420;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                // Tapping the already selected row confirms, the same as the confirm keys.
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // Passes only the amount and character id.
                MainMidlet.goHuluxiaPay(kr.value, GameEngine.getChar().id);
                // Returns true with m_state still 8.
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
    /**
     * Anzhi channel. It has the same flow as ShuoWan, including the big-map check.
     */
    private boolean handleChargeAnzhi() {
        boolean bDone = false;
        if (m_state == 0) { // 主界面控制
            int detailX = 134;
            int detailW = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                detailX = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                detailW = 420;
            }
            else if(MainCanvas.MOBILE_SCREEN == 1) {
                detailX = 96;
                detailW = 244;
            }
            boolean cancel = false;
            int pointX = detailX;
            int pointY;
            int pointW = detailW;
            int pointH = Tools.GAP_32;
            int n_type = 1;
            for (int i = 0; i < n_type; i++) {
                pointY = Tools.noteBarY + pointH * i;
                if (!ge.SetPointKeyPos(pointX, pointY, pointW, pointH, false))
                    continue;
                // Tapping the already selected row confirms, the same as the confirm keys.
                if (cursel != i) {
                    cursel = i;
                    ScrollBar.getIns().updateWidthIndex(0);
                    d_showfrom = 0;
                } else
                    cancel = true;
                break;
            }
            if (cancel || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return bDone;
                }
                int curidx = 0;
                if (cursel == curidx++) { // "自定额度充值..."
                    m_state = 8;
                    InputBoard.getIns().init(1, 9999, "自定义充值", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (ge.press(262144)) {
                bDone = true;
            } else if (ge.press(4)) {
                if (m_curtab != 1) {
                    m_curtab = 1;
                    changeTab();
                }
            } else if (ge.press(8)) {
                if (m_curtab != 2) {
                    m_curtab = 2;
                    changeTab();
                }
            } else if (ge.press(16)) {
                if (m_curtab != 3) {
                    m_curtab = 3;
                    changeTab();
                }
            } else if (ge.press(32)) {
                if (m_curtab != 4) {
                    m_curtab = 4;
                    changeTab();
                }
            } else if (ge.press(4096)) {
                if (cursel > 0)
                    cursel--;
            } else if (ge.press(32768)) {
                if (cursel < 0)
                    cursel++;
            } else if (ge.press(1024)) {
                if (m_curtab < 4)
                    m_curtab++;
                else
                    m_curtab = 0;
            } else {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 8) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // Same argument order as ShuoWan: amount, server id, character id.
                MainMidlet.goAnzhiPay(kr.value, GameEngine.m_parent.getCurServerId(), GameEngine.getChar().id);
                // Returns true with m_state still 8.
                bDone = true;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        } else if (m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return bDone;
    }
    
}
