package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the charge screen for each platform. Every draw method paints the same two-column layout:
 * a left menu row and a scrollable description on the right.
 */
class Shop implements AnchorImpl, InputBoardImpl {
    private int m_state;
    private int cursel;                         //当前选择的项目
    private GameEngine ge;
    /**
     * This is static, so one width is shared by every Shop and by all charge screens for text
     * wrapping and the scroll bar.
     */
    static int descWidth;                       // 右边文字显示的宽度

    /**
     * Index of the first description line drawn; it is passed to DrawTextWarp so the text can
     * scroll.
     */
    private int d_showfrom;
    /**
     * Reassigned from DrawTextWarp on every draw and handed to the scroll bar, so the bar always
     * matches the latest frame's text.
     */
    private int d_total;

    /** 渲染充值360界面 */
    private void drawCharge360(Graphics g) {
        // The clip is reset to the full screen first, because a clip left by earlier drawing would
        // cut off the menu or the description.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        // Every branch below overwrites w, so this starting value is never used for drawing.
        int w = descWidth;
        int h = Tools.GAP_32;
        // Mode 0 adds CENTER_X only when MOBILE_CENTER is set. For example, CENTER_X of 40 gives x
        // = 174. Mode 1 uses the narrower 96/244 column, and any other mode uses 134/420.
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        // The count argument works out to scrollCap + 2. The same colour value is used again for
        // the description lines below.
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        // i centres text in a row. If GAP_32 is 32 and fh() is 20, 12 is left over and halved to 6
        // pixels. The select bar is drawn before this, so the title lands on top of it.
        y += i;
        g.setColor(0);
        g.drawString("进入360充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        // Moves y to the next menu row; nothing in this method draws after it.
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        // Only cursel 0 is mapped; the title above is the single menu row.
        case 0:
            info = "充值说明：支持支付宝、充值卡、骏网卡、360币、储蓄卡、360币卡充值。100通宝/元。";
            break;
        }

        // The text starts at startLineY plus the same offset i, so it sits centred in its rows.
        // The return value is kept in d_total for the scroll bar.
        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        // Drawn after the text, starting one row below startLineY, with scrollCap as the count.
        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        // The bar comes from getIns(), so its total and width are set again every frame before
        // draw rather than kept by this screen.
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }
        // Overlays are drawn last so they cover the screen beneath. m_state holds one value, so at
        // most one overlay appears. In this screen the input board belongs to state 3.
        if (m_state == 3) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
    }

    /** 渲染充值YYB界面 */
    private void drawChargeYYB(Graphics g) {
        // Same layout and sizes as drawCharge360; only the title and description text differ.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入平台充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、微信、银行卡等方式充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }
        // As in the 360 screen, the input board is tied to state 3 here.
        if (m_state == 3) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
    }

    /** 渲染充值YYWan界面 */
    private void drawChargeYYWan(Graphics g) {
        // Same layout as drawCharge360. Besides the text, the input board state differs: 8 instead
        // of 3.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入YY玩充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、神州行、联通卡、盛大点卡、征途卡、电信充值卡等充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        // In this screen the input board is drawn in state 8. The notice board is checked after
        // it, so it would still end up on top.
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值WDJ界面 */
    private void drawChargeWDJ(Graphics g) {
        // Same layout as drawChargeYYWan; only the description text and the title differ.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        // Same overlay order and states as the YYWan screen.
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Dangle界面 */
    private void drawChargeDangle(Graphics g) {
        // Same layout as drawChargeYYWan; only the description text differs.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、财付通、信用卡、充值卡等充值方式。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        // Same overlay order and states as the YYWan screen.
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Baidu界面 */
    private void drawChargeBaidu(Graphics g) {
        // Same layout as drawChargeYYWan; only the title and description text differ.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入百度充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        // Same overlay order and states as the YYWan screen.
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Shuowan界面 */
    private void drawChargeShuoWan(Graphics g) {
        // Same layout as drawChargeYYWan; only the title and description text differ.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入说玩充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        // Same overlay order and states as the YYWan screen.
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

    /** 渲染充值Huluxia界面 */
    private void drawChargeHuluxia(Graphics g) {
        // Same layout as drawChargeYYWan. The title matches the YYB screen, but the overlays
        // follow the state 8 rule.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int i = 0;
        String info = null;

        // 左边菜单栏
        int x = 0;
        int y = Tools.noteBarY;
        int w = descWidth;
        int h = Tools.GAP_32;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
            w = 420;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            x = 96;
            w = 244;
        } else {
            x = 134;
            w = 420;
        }

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap - 1 + 3, x, y,
                w, h);

        // 当前选择的项目
        MainCanvas.drawSelectLineBar(g, x, y + cursel * h, w);

        // 标题
        i = (Tools.GAP_32 - Tools.fh()) >> 1;
        y += i;
        g.setColor(0);
        g.drawString("进入平台充值界面", x, y, Graphics.LEFT | Graphics.TOP);
        y += h;

        // 绘制右侧的文字
        ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "充值介绍",
                Graphics.LEFT | Graphics.TOP);

        // 选择调用哪段描述
        switch (cursel) {
        case 0:
            info = "充值说明：支持支付宝、银行卡及充值卡充值。100通宝/元。";
            break;
        }

        d_total = Tools.DrawTextWarp(g, info, Tools.noteBarX3, Tools.startLineY + i,
                descWidth, 0, Tools.GAP_32, d_showfrom, Tools.scrollCap);

        MainCanvas.drawLines(g, 14923881, Tools.scrollCap, Tools.noteBarX3,
                Tools.startLineY + Tools.GAP_32, descWidth, Tools.GAP_32);

        // 绘制滚动条
        ScrollBar.getIns().setTotal(d_total);
        ScrollBar.getIns().setCoverx(descWidth);
        ScrollBar.getIns().draw(g);

        // 绘制界面上的其它控件
        if (m_state == 8) {
            // 输入框
            InputBoard.getIns().draw(g);
        }
        // Same overlay order and states as the YYWan screen.
        if (m_state == 7) {
            // 通知框
            NoticeBoard.getIns().draw(g);
        }

    }

}
