/*
 * Shows the player's gem pack as a grid of two tabs, each holding 40 slots in 10 columns by 4
 * rows, and turns pointer hits and key presses into KeyResult codes whose value is the absolute
 * pack index curtab * 40 + cursel. One shared instance comes from getIns. Its constructor rewrites
 * the static layout fields for the current MOBILE_SCREEN, so the static draw helpers see the same
 * values. setGe must run before keyPressed, draw, initFocus, setFoucs or isTouched, since each of
 * them calls through ge. Selecting a slot through queryItem asks the engine for missing gem
 * details and item descriptions, and draw then uses these to load slot images lazily.
 */
package com.quadator.modao.gem;

import com.quadator.modao.Const;
import com.quadator.modao.GameEngine;
import com.quadator.modao.ImageManager;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.PItem;
import com.quadator.modao.Role;
import com.quadator.modao.Tools;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 宝石包裹
public class GemItemsGrid {
    /**
     * Sprite sheet shared by the slot backgrounds and plus signs; the helpers below cut fixed
     * source rectangles out of it.
     */
    public static Image imgFlag = Tools.loadImage("/res/pic/flag.png");

    /**
     * Created on the first getIns; until then the static layout fields keep their initializer
     * values.
     */
    static GemItemsGrid instance;
    public static Image imgLock = Tools.loadImage("/res/pic/lock.png");
    /**
     * Top-left of slot 0; slot i sits at itemStartX + (i % 10) * itemsGapX, itemStartY + (i / 10)
     * * itemsGapY.
     */
    public static short itemStartX = 407;
    public static short itemStartY = 120;
    public static short itemsGapX = 64;
    public static short itemsGapY = 71;

    /**
     * Top-left of the first tab; the second tab is tabGapX to the right.
     */
    public static short tabStartX = 408;
    public static short tabStartY = 72;
    public static short tabGapX = 95;

    public static short itembackW = 58;
    public static short itembackH = 58;

    static String[] tabs = { "背包", "背包", "行囊", "行囊" };

    /**
     * Inset of the item image inside a slot, and the x offset where the stack count is drawn.
     */
    public static int itemOffX = 18;
    public static int itemOffY = 18;
    public static int petOffX = 12;
    public static int petOffY = 12;
    public static int itemNumOffX = 41;

    /**
     * cursel is the slot within the current tab (0 to 39) and curtab is the tab (0 or 1); together
     * they form the pack index.
     */
    public int cursel;
    public int curtab;
    public GameEngine ge;

    private boolean focused;

    /**
     * Layout 0 places everything relative to Tools.yellowStartX/Y plus the screen centering
     * offsets. Layout 1 uses fixed smaller coordinates and 38-pixel slots. Any other MOBILE_SCREEN
     * value leaves the current values as they are.
     */
    GemItemsGrid() {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            tabStartX = (short) (Tools.yellowStartX + 125 + MainCanvas.CENTER_X);
            tabStartY = (short) (Tools.yellowStartY + 6 + MainCanvas.CENTER_Y);
            tabGapX = 95;

            itembackW = 58;
            itembackH = 58;

            itemStartX = (short) (Tools.yellowStartX
                    + 128 + MainCanvas.CENTER_X);
            itemStartY = (short) (Tools.yellowStartY + Tools.tabHeight
                    + 8 + MainCanvas.CENTER_Y);
            itemsGapX = 64;
            itemsGapY = 71;

            itemOffX = 18;
            itemOffY = 18;
            petOffX = 12;
            petOffY = 12;
            itemNumOffX = 41;
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            tabStartX = 245;
            tabStartY = 52;
            tabGapX = 57;

            itembackW = 38;
            itembackH = 38;

            itemStartX = 244;
            itemStartY = 95;
            itemsGapX = 38;
            itemsGapY = 45;

            itemOffX = 8;
            itemOffY = 8;
            petOffX = 5;
            petOffY = 5;
            itemNumOffX = 25;
        }
    }

    /**
     * Normal slot background: an itembackW by itembackH region of imgFlag, cut from a source
     * position that depends on the layout.
     */
    public static void drawItemBack(Graphics g, int dx, int dy) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, imgFlag, 174, 0, itembackW, itembackH, dx, dy);
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            Tools.drawImage(g, imgFlag, 114, 0, itembackW, itembackH, dx, dy);
        }
    }

    /**
     * Same size as drawItemBack but a different source region; drawSelectback uses it as the frame
     * of the selected slot.
     */
    public static void drawItemBack2(Graphics g, int dx, int dy) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, imgFlag, 116, 116, itembackW, itembackH, dx, dy);
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            Tools.drawImage(g, imgFlag, 76, 76, itembackW, itembackH, dx, dy);
        }
    }

    /**
     * Frame that draw uses for slots at or beyond the unlocked gem pack size.
     */
    public static void drawItemBack3(Graphics g, int dx, int dy) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, imgFlag, 174, 58, itembackW, itembackH, dx, dy);
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            Tools.drawImage(g, imgFlag, 114, 38, itembackW, itembackH, dx, dy);
        }
    }

    /**
     * Plus-sign icons come in two variants, each cut from imgFlag with its own size per layout (52
     * by 37 or 36 by 24).
     */
    public static void drawPlusSign(Graphics g, int dx, int dy) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, imgFlag, 174, 116, 52, 37, dx, dy);
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            Tools.drawImage(g, imgFlag, 114, 76, 36, 24, dx, dy);
        }
    }

    public static void drawPlusSign2(Graphics g, int dx, int dy) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, imgFlag, 174, 153, 52, 37, dx, dy);
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
            Tools.drawImage(g, imgFlag, 114, 100, 36, 24, dx, dy);
        }
    }

    /**
     * Builds the instance, and so runs the layout setup, on the first call only.
     */
    public static GemItemsGrid getIns() {
        if (instance == null)
            instance = new GemItemsGrid();

        return instance;
    }

    public void setGe(GameEngine ge) {
        this.ge = ge;
    }

    /**
     * Scans positions 0 to 79 of getGemPack, two tabs of 40. Returns the first position whose m_id
     * matches, or -1 when none does.
     */
    public int getItemPos(int item_id) {
        int i = 0;
        PItem pi = null;
        for (i = 0; i < 80; i++) {
            // A null position is an empty slot and is skipped.
            pi = GameEngine.getChar().getGemPack(i);
            if (pi != null && pi.m_id == item_id) {
                return i;
            }
        }

        return -1;
    }

    public void setFocused(boolean b) {
        focused = b;
    }

    /**
     * Resets the selection to the first slot of the first tab and requests that slot's details.
     */
    public void initFocus() {
        cursel = 0;
        curtab = 0;
        queryItem(0);
    }

    /**
     * Moves the selection to the first pack position holding the given item id; for example, a
     * match at position 47 gives tab 1 and slot 7. When the item is not in the pack, the selection
     * stays where it was.
     */
    public void setFoucs(int id) {
        int guideItem = GemItemsGrid.getIns().getItemPos(id);
        if (guideItem != -1) {
            int tab = guideItem / 40;
            int pos = guideItem % 40;
            cursel = pos;
            curtab = tab;
            queryItem(guideItem);
        }
    }

    /**
     * index is the absolute pack position. The two requests are independent. Gem info is requested
     * when the PItem has not been queried yet. The item description is requested when the item
     * definition is present but has no description.
     */
    void queryItem(int index) {
        Role r = GameEngine.getChar();
        PItem pi = r.getGemPack(index);
        if (pi != null) {
            if (isQueryInfo(pi)) {
                ge.reqInfoGemPack(index);
            }
            if (pi.m_item != null && pi.m_item.m_desc == null) {
                ge.reqItemDesc(pi.m_id);
            }
        }
    }

    public boolean isQueryInfo(PItem pi) {
        return pi != null && !pi.isQuery();
    }

    /**
     * Checks run in a fixed order and return on the first match: tab hits, then slot hits, then
     * engine key presses. A tab hit switches the tab, resets the selection to slot 0 and returns
     * code 5 with value 0. A first hit on a slot selects it and returns code 5 with the pack
     * index; a hit on the slot already selected returns code 2. For example, on tab 1 a hit in row
     * 2, column 3 gives i = 23 and index 63.
     */
    public KeyResult keyPressed(int key) {
        int i;

        int tabw = 0, tabh = 0;
        // Size of the tab hit box: the shared tab size for layout 0, and a fixed 55 by 37 for
        // layout 1.
        if (MainCanvas.MOBILE_SCREEN == 0) {
        	tabw = Tools.tabWidth;
            tabh = Tools.tabHeight;
        }
        else if (MainCanvas.MOBILE_SCREEN == 1) {
        	tabw = 55;
            tabh = 37;
        }
        
        for (i = 0; i < 2; i++) {
            if (ge.SetPointKeyPos(tabStartX + tabGapX * i, tabStartY, tabw,
                    tabh, false)) {
                curtab = i;
                cursel = 0;
                queryItem(i * 40);
                return new KeyResult(5, 0);
            }
        }

        for (i = 0; i < 40; i++) {
            if (ge.SetPointKeyPos(itemStartX + (i % 10) * itemsGapX, itemStartY
                    + (i / 10) * itemsGapY, itembackW, itembackH, false)) {
                if (cursel != i) {
                    cursel = i;
                    queryItem(curtab * 40 + cursel);
                    return new KeyResult(5, curtab * 40
                            + cursel);
                }
                else
                    return new KeyResult(2, curtab * 40
                            + cursel);
            }
        }

        // Key bits tested through ge.press map to result codes 8, 2 and 1, each carrying the
        // current pack index.
        if (ge.press(131072)) {
            return new KeyResult(8, curtab * 40 + cursel);
        }
        else if (ge.press(65536)) {
            return new KeyResult(2, curtab * 40 + cursel);

        }
        else if (ge.press(262144)) {
            return new KeyResult(1, curtab * 40 + cursel);
        }

        return KeyResult.KR_NONE;
    }

    /**
     * Absolute pack index of the selection; for example, tab 1 slot 5 gives 45.
     */
    public int getSelect() {
        return curtab * 40 + cursel;
    }

    public int getCurSel() {
        return cursel;
    }

    public int getTab() {
        return curtab;
    }

    /**
     * index is the slot within the tab (0 to 39), not the pack index.
     */
    public void drawSelectback(Graphics g, int index) {
        int dx = itemStartX + itemsGapX * (index % 10);
        int dy = itemStartY + itemsGapY * (index / 10);
        GemItemsGrid.drawItemBack2(g, dx, dy);
    }

    public void goMoving() {

    }

    /**
     * Draws the panel background, then the two tab labels with the current tab in cyan, then each
     * of the 40 slots of the current tab in turn: background, selection frame, item image, stack
     * count and lock icon.
     */
    public void draw(Graphics g) {
        int i = 0;
        PItem pi = null;

        MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 130,
                Tools.yellowStartY + 4 + MainCanvas.CENTER_Y, 650,
                Tools.yellowHeight - 8);

        int dx = tabStartX;
        int dy = tabStartY;
        for (i = 0; i < 2; i++) {
            g.setColor(i == curtab ? 0x4FFEFF
                    : 0xA8A8A8);
            ge.drawTabBar2(g, dx, dy, tabs[i], Graphics.LEFT | Graphics.TOP);
            dx += tabGapX;
        }
        
        // The clip is set to the game area before the slots are drawn.
        Tools.clipGame(g);

        Role r = GameEngine.getChar();
        for (i = 0; i < 40; i++) {
            dx = itemStartX + itemsGapX * (i % 10);
            dy = itemStartY + itemsGapY * (i / 10);

            int ind = curtab * 40 + i;
            // slots beyond the unlocked gem pack size are drawn as locked
            if (ind >= r.m_visableGempack) {
                GemItemsGrid.drawItemBack3(g, dx, dy);
            }
            else {
                drawItemBack(g, dx, dy);
            }

            if (i == cursel) {
                drawSelectback(g, i);
            }

            pi = r.getGemPack(ind);
            if (pi != null) {
                // The image is resolved lazily. The item definition is fetched from the engine,
                // and the picture is loaded only once isOK reports the definition ready. Until
                // then nothing is drawn for the slot, and the lookup repeats on the next frame.
                if (pi.m_image == null) {
                    pi.m_item = ge.getItem(pi.getID());
                    if (pi.m_item.isOK()) {
                        pi.m_image = ImageManager.getIns().getItemImage(
                                pi.m_item.m_pic);
                    }
                }
                if (pi.m_image != null) {
                    ItemsGrid.drawItemImg(g, pi.m_image, itemOffX + dx, itemOffY
                            + dy, Graphics.LEFT | Graphics.TOP);
                    // Counts are shown only for stacks above one.
                    if (pi.m_num > 1) {
                        GameEngine.drawDigit3(g, 0, dx + itemNumOffX, dy + 1,
                                pi.m_num);
                    }
                    // The lock icon sits 12 pixels in from the slot's bottom-right corner, and is
                    // drawn only when the item image was drawn.
                    if (pi.m_locked) {
                        Tools.drawImage(g, imgLock, itembackW + dx - 12,
                                itembackH + dy - 12);
                    }
                }
            }
        }
    }

    /**
     * Shows a short attribute label beside the selected slot only, and only when its item has type
     * 30. An upgrade level of 1 or more shows Const.AddAttrName[m_ulevel - 1], then "+", then
     * m_attack cast to int, in one of two colours chosen by Const.isGreen. Level 0 shows the
     * default label in white. For example, level 2 with attack 15 shows AddAttrName[1] + "+15".
     */
    public void drawSimpleAttr(Graphics g) {
        final short dx = GemItemsGrid.tabStartX;
        final short dy = GemItemsGrid.tabStartY;
        PItem pi;
        Role r = GameEngine.getChar();
        int ind = 0;

        int color = 0;
        String attrStr = "未洗炼";
        for (int i = 0; i < 40; i++) {
            // The label anchor is 60 pixels right of the slot's left edge.
            int idx = itemStartX + itemsGapX * (i % 10) + 60;
            int idy = itemStartY + itemsGapY * (i / 10);

            if (i == cursel) {
                ind = curtab * 40 + i;
                pi = r.getGemPack(ind);
                if (pi != null && pi.m_type == 30)
                {
                    if (pi.m_ulevel >= 1) {
                        if (Const.isGreen(pi.m_ulevel)) {
                            color = 0xC012;
                        }
                        else {
                            color = 0x2F82F3;
                        }
                        attrStr = Const.AddAttrName[pi.m_ulevel - 1]
                                + "+"
                                + (int) (pi.m_attack);
                    }
                    else {
                        color = 0xffffff;
                    }
                    // Slots in columns 5 to 9 pass true as drawItemAttrSimple's side flag.
                    boolean RiGHTSIDE = (i % 10) >= 5;
                    Tools.drawItemAttrSimple(g, attrStr, color, idx, idy,
                            RiGHTSIDE);
                }
            }
        }
    }

    /**
     * True when the pointer was released on either tab, or inside the slot area. That area is
     * measured from slot 0 as 12 column gaps wide and 5 row gaps high.
     */
    public boolean isTouched() {
        if (MainCanvas.getIns().isPointerReleasedInBox(itemStartX, itemStartY,
                itemsGapX * 12, itemsGapY * 5, true)) {
            return true;
        }
        else {
            int tabw = 0, tabh = 0;
            if (MainCanvas.MOBILE_SCREEN == 0) {
            	tabw = Tools.tabWidth;
                tabh = Tools.tabHeight;
            }
            else if (MainCanvas.MOBILE_SCREEN == 1) {
            	tabw = 55;
                tabh = 37;
            }
            	
            for (int i = 0; i < 2; i++) {
                if (ge.SetPointKeyPos(tabStartX + tabGapX * i, tabStartY, tabw,
                        tabh, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFocused() {
        return focused;
    }
}
