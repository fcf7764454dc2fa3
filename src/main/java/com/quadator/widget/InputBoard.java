/*
 * Numeric entry dialog shared through getIns. It keeps a value m_input that digit entry never lets
 * exceed m_max, draws the value over the NoticeBoard background with an on-screen keypad, and
 * reports confirm or cancel as KeyResult codes 2 and 1 carrying the value. A caller runs one of
 * the init methods to set the limit, title and InputBoardImpl. It then runs setOneItem, setTwoItem
 * or setFourItem to choose which labelled values draw shows beside the input. Layout is held in
 * static fields that the constructor rewrites from the background image size and MOBILE_SCREEN, so
 * every instance shares them.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InputBoard {
    /**
     * Created on the first getIns; the constructor also loads the shared images and sets the
     * static layout.
     */
    static InputBoard ins;

    public static InputBoard getIns() {
        if (ins == null)
            ins = new InputBoard();

        return ins;
    }

    /**
     * Dialog origin and size; the constructor replaces startX, width and height with values taken
     * from NoticeBoard.back.
     */
    static short startX = 160;
    static short startY = 57;
    static short width = 320;
    static short height = 224;

    /**
     * titleGap is the height of both the title band and the bottom button band.
     */
    static short titleGap;
    static short keyboardStartY;

    /**
     * Size of one keypad cell; keyPressed and draw both step through the keypad by these amounts.
     */
    static short keyboardUnitW;
    static short keyboardUnitH;

    static short buttonWidth;

    /**
     * m_input is the value being typed, and m_max is its upper bound for digit entry.
     */
    String title = "";
    private int m_input;
    private int m_max;

    Image imgKeyboard = Tools.loadImage("/res/pic/nbar1.png");
    static Image imgBar;

    /**
     * itemNum selects the draw layout (1, 2 or 4). The name and value pairs are read-only labels
     * shown beside the input, and targetName labels the input itself.
     */
    public short itemNum;
    public String name1, name2, name3;
    public int value1, value2, value3;
    public String targetName;

    /**
     * imgBar and NoticeBoard.back are loaded only while still null, so all instances share them.
     * startX centers the background horizontally because the subtraction binds before the shift: a
     * screen 800 wide with a background 480 wide gives 160. Layout 1 uses fixed positions; layout
     * 0 adds CENTER_Y only when MOBILE_CENTER is set.
     */
    public InputBoard() {
    	if (null == imgBar)
    		imgBar = Tools.loadImage("/res/pic/nbar2.png");

    	if (null == NoticeBoard.back)
    		NoticeBoard.back = Tools.loadImage("/res/pic/nbar.png");
        NoticeBoard.createAlpha();
        startX = (short) (MainCanvas.SCREEN_WIDTH - NoticeBoard.back.getWidth() >> 1);
        width = (short) NoticeBoard.back.getWidth();
        height = (short) NoticeBoard.back.getHeight();

        if (MainCanvas.MOBILE_SCREEN == 0) {
            titleGap = 60;
            buttonWidth = 97;

            if (MainCanvas.MOBILE_CENTER) {
                startY = (short) (57 + MainCanvas.CENTER_Y);
                keyboardStartY = (short) (211 + MainCanvas.CENTER_Y);
            }
            else {
                startY = 57;
                keyboardStartY = 211;
            }

            keyboardUnitW = 82;
            keyboardUnitH = 72;
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            startY = 41;
            titleGap = 32;
            buttonWidth = 72;
            keyboardStartY = 149;

            keyboardUnitW = 51;
            keyboardUnitH = 50;
        }
    }

    public static void drawBarString(Graphics g, int x, int y, String s) {
        if (null == imgBar)
            imgBar = Tools.loadImage("/res/pic/nbar2.png");
        
        g.drawImage(imgBar, x, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(0);
        g.drawString(s, x + 7, y + 13 - (Tools.fh() >> 1), Graphics.LEFT
                | Graphics.TOP);
    }

    /**
     * Draws intValue with thousands commas, in a colour chosen by size: black below 10000, then
     * one colour per tier below 100000, below 1000000 and above. The colour is reset to black
     * afterwards, so callers go on drawing black text.
     */
    public static void drawIntWithColor(Graphics g, int x, int y, int intValue) {
        int color;
        if (intValue < 10000)
            color = 0;
        else if (intValue < 100000)
            color = 0x23A9D4;
        else if (intValue < 1000000)
            color = 0x269E23;
        else
            color = 0xFA0444;

        g.setColor(color);
        String res;
        String temp = new StringBuilder(String.valueOf(intValue)).toString();
        int len = temp.length();
        // group the digits by thousands
        if (len > 3) {
            // A comma goes before each index i > 0 where i % 3 == len % 3. For 1234567 the length
            // is 7 and start is 1, so commas go before indexes 1 and 4, giving 1,234,567. For
            // 123456 start is 0; index 0 is skipped and the result is 123,456.
            int start = len % 3;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                if (i == 0 || i % 3 != start) {
                    ;
                }
                else {
                    sb.append(",");
                }
                sb.append(temp.charAt(i));
            }
            res = sb.toString();
        }
        else {
            res = temp;
        }

        g.drawString(res, x, y, Graphics.LEFT | Graphics.TOP);

        g.setColor(0);
    }

    /**
     * Same bar as drawBarString, but the value is drawn through drawIntWithColor.
     */
    public static void drawBarInt(Graphics g, int x, int y, int intValue) {
        if (null == imgBar)
            imgBar = Tools.loadImage("/res/pic/nbar2.png");        
        
        g.drawImage(imgBar, x, y, Graphics.LEFT | Graphics.TOP);

        drawIntWithColor(g, x + 7, y + 13 - (Tools.fh() >> 1), intValue);
    }

    /**
     * Starts a fresh entry at 0 with the given limit, title and callback. itemNum and the labels
     * stay as the last setOneItem, setTwoItem or setFourItem call left them.
     */
    public void init(int max, String title, InputBoardImpl iInput) {
        m_input = 0;
        m_max = max;
        this.title = title;
        this.iInput = iInput;
    }

    /**
     * Callback whose drawInputDesc draws the description in the one-item layout; draw skips it
     * when null.
     */
    public InputBoardImpl iInput;

    /**
     * One-item layout: the description from iInput, plus the input field.
     */
    public void setOneItem(String targetName) {
        itemNum = 1;
        this.targetName = targetName;
    }

    /**
     * Two-item layout: one fixed value shown to the left of the input.
     */
    public void setTwoItem(String name1, int value1, String targetName) {
        itemNum = 2;
        this.targetName = targetName;
        this.name1 = name1;
        this.value1 = value1;
    }

    /**
     * Four-item layout: three fixed values and the input, arranged 2 by 2.
     */
    public void setFourItem(String name1, int value1, String name2, int value2,
            String name3, int value3, String targetName) {
        itemNum = 4;
        this.targetName = targetName;
        this.name1 = name1;
        this.value1 = value1;
        this.name2 = name2;
        this.value2 = value2;
        this.name3 = name3;
        this.value3 = value3;
    }

    /**
     * Like the other init, but starts from initValue; a value above max falls back to 0 rather
     * than being clamped.
     */
    public void init(int initValue, int max, String title,
            InputBoardImpl iInput) {
        m_input = initValue;
        
        if(m_input > max)
        	m_input = 0;

        m_max = max;
        this.title = title;
        this.iInput = iInput;
    }

    public void clearInput() {
        m_input = 0;
    }

    public int getInput() {
        return m_input;
    }

    /**
     * A pointer release on the keypad replaces key with the matching key bit. The two bottom
     * buttons are checked next, before any key handling, so a button tap ends input even when no
     * key is set. Key bits are then tested from the lowest bit up, and only the first match acts.
     */
    public KeyResult keyPressed(int key) {
        int dx = startX + (width - imgKeyboard.getWidth() >> 1);
        int dy = keyboardStartY;

        // map touches on the on-screen keypad to key bits
        for (int i = 0; i < 12; i++) {

            // The keypad is 6 cells wide and 2 rows high, centered under the dialog at the same
            // place draw puts its image. Cells 0 to 9 become bits 1 << i, cell 10 becomes 0x2000
            // and cell 11 becomes 0x4000.
            int sx = dx + (i % 6) * keyboardUnitW;
            int sy = dy + (i / 6) * keyboardUnitH;

            if (MainCanvas.getIns().isPointerReleasedInBox(sx, sy,
                    keyboardUnitW, keyboardUnitH, false)) {
                if (i < 10) {
                    key = (1 << i);
                }
                else if (i == 10) {
                    key = 0x2000;
                }
                else if (i == 11) {
                    key = 0x4000;
                }
            }
        }

        // The left bottom button confirms with code 2, and the right one cancels with code 1. Each
        // spans buttonWidth by titleGap along the dialog's bottom edge.
        if (MainCanvas.getIns().isPointerReleasedInBox(startX,
                startY + height - titleGap, buttonWidth, titleGap, false)) {
            return new KeyResult(2, m_input);
        }
        else {
            if (MainCanvas.getIns().isPointerReleasedInBox(
                    startX + width - buttonWidth, startY + height - titleGap,
                    buttonWidth, titleGap, false)) {
                return new KeyResult(1, m_input);
            }
        }

        if (key == 0) {
            return KeyResult.KR_NONE;
        }

        // 0x2000 drops the last digit (457 becomes 45), and 0x4000 jumps straight to m_max.
        if ((key & 0x2000) != 0) {
            m_input /= 10;
        }
        else if ((key & 0x4000) != 0) {
            m_input = m_max;
        }
        else if ((key & 1) != 0) {
            // Each digit bit d appends d as m_input * 10 + d, and a result above m_max is replaced
            // by m_max. For example, with m_max 500, typing 45 then 7 gives 457; a further 3 would
            // give 4573, which is over 500, so the value becomes 500.
            if ((m_input * 10) <= m_max) {
                m_input = (m_input * 10);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 2) != 0) {

            if ((m_input * 10 + 1) <= m_max) {
                m_input = (m_input * 10 + 1);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 4) != 0) {
            if ((m_input * 10 + 2) <= m_max) {
                m_input = (m_input * 10 + 2);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 8) != 0) {
            if ((m_input * 10 + 3) <= m_max) {
                m_input = (m_input * 10 + 3);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x10) != 0) {
            if ((m_input * 10 + 4) <= m_max) {
                m_input = (m_input * 10 + 4);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x20) != 0) {
            if ((m_input * 10 + 5) <= m_max) {
                m_input = (m_input * 10 + 5);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x40) != 0) {
            if ((m_input * 10 + 6) <= m_max) {
                m_input = (m_input * 10 + 6);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x80) != 0) {
            if ((m_input * 10 + 7) <= m_max) {
                m_input = (m_input * 10 + 7);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x100) != 0) {
            if ((m_input * 10 + 8) <= m_max) {
                m_input = (m_input * 10 + 8);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x200) != 0) {
            if ((m_input * 10 + 9) <= m_max) {
                m_input = (m_input * 10 + 9);
            }
            else {
                m_input = m_max;
            }
        }
        else if ((key & 0x20000) != 0
                || (key & 0x10000) != 0) {
            // Either of these key bits confirms with the current value, the same result as the
            // left button.
            Tools.print("input return m_input2 : " + m_input);
            return new KeyResult(2, m_input);
        }
        else if ((key & 0x40000) != 0) {
            return new KeyResult(1, m_input);
        }

        return KeyResult.KR_NONE;
    }

    /**
     * Draws over the whole screen: the NoticeBoard alpha layer, the background, the title, the
     * labelled values for the current itemNum, the keypad image with its digits, and the two
     * button labels.
     */
    public void draw(Graphics g) {
        g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);

        NoticeBoard.drawAlpha(g);

        g.drawImage(NoticeBoard.back, startX, startY, Graphics.LEFT | Graphics.TOP);

        g.setColor(0xFFFFFF);
        // (titleGap - fh) >> 1 centers the title in its band; titleGap 60 with a 24-pixel font
        // gives an 18-pixel top margin.
        g.drawString(title, startX + 8, startY
                + (titleGap - Tools.fh() >> 1), Graphics.LEFT | Graphics.TOP);

        int dx = startX + 10;
        int dy = startY + titleGap + 4;

        g.setColor(0);

        int subx1 = 80;
        int subx2 = 100;
        int gapy = 30;

        // Layout 1 narrows the horizontal offsets and the row gap of the labelled bars.
        if (MainCanvas.MOBILE_SCREEN == 0) {
            subx1 = 80;
            subx2 = 100;
            gapy = 30;
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            subx1 = 47;
            subx2 = 40;
            gapy = 25;
        }

        if (itemNum == 1) {
            if (iInput != null)
                iInput.drawInputDesc(g, dx, dy);

            int y1 = dy + gapy;

            // The input bar starts subx2 pixels right of the dialog's horizontal middle, and its
            // label is right-aligned 7 pixels to the left of the bar.
            int x2 = startX + subx2 + (width >> 1);

            drawBarInt(g, x2, y1, m_input);
            g.drawString(targetName, x2 - 7, y1 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);
        }
        else if (itemNum == 2) {
            int y1 = dy + gapy;

            int x1 = startX + subx1;
            int x2 = startX + subx2 + (width >> 1);

            drawBarString(g, x1, y1, Integer.toString(value1));
            g.drawString(name1, x1 - 7, y1 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);

            drawBarInt(g, x2, y1, m_input);
            g.drawString(targetName, x2 - 7, y1 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);
        }
        else if (itemNum == 4) {

            // Row one holds value1 and value2, and row two holds value3 and the input, so the
            // input bar stays at the bottom right.
            int x1 = startX + subx1;
            int y1 = dy;

            int x2 = startX + subx2 + (width >> 1);
            int y2 = dy + gapy;

            drawBarString(g, x1, y1, Integer.toString(value1));
            g.drawString(name1, x1 - 7, y1 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);

            drawBarString(g, x2, y1, Integer.toString(value2));
            g.drawString(name2, x2 - 7, y1 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);

            drawBarString(g, x1, y2, Integer.toString(value3));
            g.drawString(name3, x1 - 7, y2 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);

            drawBarInt(g, x2, y2, m_input);
            g.drawString(targetName, x2 - 7, y2 + 13 - (Tools.fh() >> 1),
                    Graphics.RIGHT | Graphics.TOP);
        }

        dx = startX + (width - imgKeyboard.getWidth() >> 1);
        dy = keyboardStartY;

        g.drawImage(imgKeyboard, dx, dy, Graphics.LEFT | Graphics.TOP);

        // Digits 0 to 5 go on the first keypad row, and 6 to 9 on the first four cells of the
        // second row, matching the cells keyPressed maps to digit bits. Each digit sits 22 pixels
        // in from its cell's left edge.
        dx += 30;
        dy += 30 - (Tools.fh() >> 1);
        g.setColor(0);
        for (int i = 0; i < 10; i++) {
            if (i < 6) {
                g.drawString(Integer.toString(i), dx - 8 + keyboardUnitW * i,
                        dy - 5, Graphics.LEFT | Graphics.TOP);
            }
            else {
                g.drawString(Integer.toString(i), dx - 8 + (i - 6)
                        * keyboardUnitW, dy - 5 + keyboardUnitH, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setColor(0xFFFFFF);
        // default_yesOrNo[0] is centered over the left button, which keyPressed treats as confirm,
        // and default_yesOrNo[1] over the right one. Anchoring at BOTTOM, at startY + height minus
        // half the band's spare height, centers each label vertically in the bottom band.
        g.drawString(NoticeBoard.default_yesOrNo[0], startX
                + (buttonWidth >> 1), startY + height
                - (titleGap - Tools.fh() >> 1), Graphics.HCENTER
                | Graphics.BOTTOM);

        g.drawString(NoticeBoard.default_yesOrNo[1], startX + width
                - (buttonWidth >> 1), startY + height
                - (titleGap - Tools.fh() >> 1), Graphics.HCENTER
                | Graphics.BOTTOM);
    }
}
