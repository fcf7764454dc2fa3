/*
 * Scroll bar for a list that shows capacity rows out of total, starting at row cursor, and that
 * draws a thumb whose y (drawBarY) and height (drawBarHeight) follow those three numbers. Arrow
 * taps, key bits, track taps and drags change cursor, recompute drawBarY and report the change as
 * a KeyResult. The draw methods then paint caps, track and thumb from shared images. The images
 * and arrow sizes are static, so every instance sees whatever the last constructor set. The drag
 * handlers measure from downCursor, so downAt must run when the pointer goes down, before any drag
 * call.
 */
package com.quadator.widget;

import com.quadator.modao.Const;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBar {
    /**
     * Notice-bar geometry for the two screen layouts; the constructor writes the same numbers as
     * literals into the public statics below, so changing a layout means editing both places.
     */
    private static final short height_in_noticebar_480 = 251;
    private static final short startx_in_noticebar_480 = 607;
    private static final short starty_in_noticebar_480 = 110;
    private static final short height_in_noticebar_320 = 168;
    private static final short startx_in_noticebar_320 = 374;
    private static final short starty_in_noticebar_320 = 76;
    public static Image imgNbar3;
    public static Image imgFrame4;
    public static Image imgFrameWb;
    public static Image imgWbSbar;
    private static Image imgSbarLine;
    public static short height_in_noticebar = 251;
    public static short startx_in_noticebar = 607;
    public static short starty_in_noticebar = 110;
    /**
     * Two lazily built shared instances: ins draws with imgFrame4 caps, ins2 draws over imgNbar3
     * and registers itself with MainCanvas in init.
     */
    static ScrollBar ins = null;
    static ScrollBar ins2 = null;// 提示栏专用
    /**
     * Static, so it is shared by both instances: each constructor run resets it from imgNbar3's
     * width, and arrowHeight is reset by screen type.
     */
    public static short arrowWidth;
    public static short arrowHeight = 24;
    /**
     * Extra hit width added to the down-arrow and track touch boxes; the up-arrow box uses a fixed
     * 22 instead.
     */
    private int arrowExWidth;
    boolean isInNoticeBar = false;
    /**
     * cursor is the first visible row; the clamping methods keep it within 0 to total - capacity.
     */
    int startX, startY, height, total, capacity;
    int cursor;
    int drawBarHeight = 0;
    int drawBarY = 0;
    /**
     * Width of the drag strip that lies to the left of startX; dragging there scrolls row by row.
     */
    int coverx = 300;

    public ScrollBar() {
        if (imgFrame4 == null) {
            imgFrame4 = Tools.loadImage("/res/pic/frame4.png");
        }
        if (imgNbar3 == null) {
            imgNbar3 = Tools.loadImage("/res/pic/nbar3.png");
        }
        // Screen type 0 uses the larger geometry, shifted by CENTER_X/CENTER_Y when MOBILE_CENTER
        // is set; type 1 uses the smaller one. Any other type leaves the earlier values.
        if (MainCanvas.MOBILE_SCREEN == 0) {
            if (MainCanvas.MOBILE_CENTER) {
                height_in_noticebar = 251;
                startx_in_noticebar = (short) (607 + MainCanvas.CENTER_X);
                starty_in_noticebar = (short) (110 + MainCanvas.CENTER_Y);
            } else {
                height_in_noticebar = 251;
                startx_in_noticebar = 607;
                starty_in_noticebar = 110;
            }
            arrowHeight = 24;
        } else if (MainCanvas.MOBILE_SCREEN == 1) {
            height_in_noticebar = 168;
            startx_in_noticebar = 374;
            starty_in_noticebar = 76;
            arrowHeight = 14;
        }
        arrowWidth = (short) imgNbar3.getWidth();
    }

    public static ScrollBar getIns() {
        if (ins == null) {
            ins = new ScrollBar();
            ins.isInNoticeBar = false;
        }
        return ins;
    }

    public static ScrollBar getIns2() {
        if (ins2 == null) {
            ins2 = new ScrollBar();
            ins2.isInNoticeBar = true;
        }
        return ins2;
    }

    public void setExBarWidth(int exWidth) {
        arrowExWidth = exWidth;
    }

    public void setInNoticeBar(boolean b) {
        Tools.print("----Scrollbar set in noticebar : " + b);
        isInNoticeBar = b;
    }

    public void init(int x, int y, int h, int Total, int capacity) {
        startX = x;
        startY = y;
        height = h;
        total = Total;
        this.capacity = capacity;
        // A height under two arrows gives a negative track length; init only logs this and goes
        // on.
        if (h < arrowHeight * 2) {
            Tools.print("ScrollBar init , height is not enough !! " + h);
        }
        cursor = 0;
        if (Total != 0) {
            // Track length is height - 2 * arrowHeight. The thumb starts cursor*track/total below
            // the top arrow, plus one pixel, and is track*capacity/total - 2 tall, leaving a pixel
            // at each end. Example: height 251, arrowHeight 24, total 20, capacity 5 gives a track
            // of 203 and a thumb of 1015/20 - 2 = 48.
            drawBarY = (startY + arrowHeight + cursor * (height - arrowHeight * 2)
                    / total) + 1;
            drawBarHeight = (height - arrowHeight * 2) * capacity / total - 2;
        }
        // Only the notice-bar instance makes itself MainCanvas's target scroll bar, and it does so
        // on every init.
        if (isInNoticeBar) {
            MainCanvas.getIns().setTargetScrollbar(this);
        }
    }

    public KeyResult keyPressed(int key) {
        // When all rows fit, nothing scrolls and every input is ignored.
        if (total <= capacity) {
            return KeyResult.KR_NONE;
        }
        // A release on the up arrow or key bit 0x1000 moves up one row and returns code 3.
        if (MainCanvas.getIns().isPointerReleasedInBox(startX, startY,
                22, arrowHeight, false)
                || (key & 0x1000) != 0) {
            if (cursor > 0) {
                cursor--;
                drawBarY = (startY + arrowHeight + cursor * (height - arrowHeight * 2)
                        / total) + 1;
                return new KeyResult(3, cursor);
            }
            // Already at the top: the cursor stays 0 and control falls through to the drag
            // handling below instead of returning.
            cursor = 0;
        } else if (MainCanvas.getIns().isPointerReleasedInBox(startX,
                startY + height - arrowHeight, arrowWidth + arrowExWidth,
                arrowHeight, false)
                || (key & 0x8000) != 0) {
            // Down moves only while rows remain below the page and returns code 4; at the end it
            // returns code 10 with the cursor unchanged.
            if (cursor + capacity < total) {
                cursor++;
                drawBarY = (startY + arrowHeight + cursor * (height - arrowHeight * 2)
                        / total) + 1;
                return new KeyResult(4, cursor);
            }
            return new KeyResult(10, cursor);
        } else if (MainCanvas.getIns().isPointerReleasedInBox(startX,
                startY + arrowHeight, arrowWidth + arrowExWidth, height
                - arrowHeight * 2, true)) {
            // A release in the track above the thumb returns code 3 without changing cursor; the
            // row offset computed from the release y is only logged.
            if (MainCanvas.getIns().isPointerReleasedInBox(startX,
                    startY + arrowHeight, arrowWidth + arrowExWidth, drawBarY
                    - startY - arrowHeight, true)) {
                int y = MainCanvas.getIns().GetPosReleaseY();
                y -= startY + arrowHeight;
                y = y / getScale();
                Tools.print("press up blank, " + y);
                return new KeyResult(3, cursor);
            } else if (MainCanvas.getIns().isPointerReleasedInBox(startX,
                    drawBarY + drawBarHeight, arrowWidth + arrowExWidth,
                    startY + height - arrowHeight
                            - (drawBarY + drawBarHeight), true)) {
                // A release below the thumb returns code 4, again leaving cursor for the caller to
                // move.
                Tools.print("press down blank");
                return new KeyResult(4, cursor);
            } else {
                // A release on the thumb itself falls through to the drag handling.
                Tools.print("press bar");
            }
        }
        // Drag scrolling runs only while Canvas.action is 0.
        if (Canvas.action == 0) {
            if (Canvas.downAt(startX, startY + arrowHeight, arrowWidth
                    + arrowExWidth, height - arrowHeight * 2)) {
                // Tools.ceil is given the pointer y together with the top and bottom of the track.
                int my = Tools.ceil(Canvas.moveY, startY + arrowHeight, startY
                        + height - arrowHeight);
                // Above the thumb, the cursor becomes the pixel offset from the track top divided
                // by getScale. Example: a scale of 10 and a pointer 35 pixels below the top give
                // row 3.
                if (my < drawBarY) {
                    int scale = getScale();
                    int y = my - (startY + arrowHeight);
                    y = y / scale;
                    cursor = y;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                    if (cursor > total - capacity) {
                        cursor = total - capacity;
                    }
                    drawBarY = (startY + arrowHeight + cursor
                            * (height - arrowHeight * 2) / total) + 1;
                    return new KeyResult(11, cursor);
                } else if (my > drawBarY + drawBarHeight) {
                    // Below the thumb, the cursor is counted back from the last page by the
                    // distance to the track bottom. Example: total 20, capacity 5, scale 10 and a
                    // pointer 25 pixels above the bottom give 15 - 2 = 13.
                    int scale = getScale();
                    int y = (startY + height - arrowHeight) - my;
                    y = y / scale;
                    cursor = total - capacity;
                    cursor -= y;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                    if (cursor > total - capacity) {
                        cursor = total - capacity;
                    }
                    drawBarY = (startY + arrowHeight + cursor
                            * (height - arrowHeight * 2) / total) + 1;
                    return new KeyResult(11, cursor);
                }
            }
            // The cursor is downCursor minus the drag distance in whole GAP_32 steps, so dragging
            // up three steps from row 4 gives row 7. Division truncates toward zero, so partial
            // steps count only once complete.
            if (Canvas.downAt(startX - coverx, startY, coverx, height + Tools.GAP_32 * 2)) {//一行行转，拉滚条
                cursor = downCursor - (Canvas.moveY - Canvas.downY) /Tools.GAP_32;
                if (cursor < 0) {
                    cursor = 0;
                } else if (cursor > (total - capacity)) {
                    cursor = total - capacity;
                }
                drawBarY = (startY + arrowHeight + cursor
                        * (height - arrowHeight * 2) / total) + 1;
                return new KeyResult(11, cursor);
            }
        }
        return KeyResult.KR_NONE;
    }

    public KeyResult keyPressedCover(int key) {
        KeyResult kr = KeyResult.KR_NONE;
        // Handles only the drag strip, with no arrows or track; it returns KR_NONE when all rows
        // fit.
        if (total <= capacity) {
            return KeyResult.KR_NONE;
        }

        if (Canvas.action == 0) {
            if (Canvas.downAt(startX - coverx, startY, coverx, height + Tools.GAP_32 * 2)) {//一行行转，拉滚条
                // This is absolute from downCursor, so repeated calls during one drag give the
                // same result.
                cursor = downCursor - (Canvas.moveY - Canvas.downY) / Tools.GAP_32;
                if (cursor < 0) {
                    cursor = 0;
                } else if (cursor > (total - capacity)) {
                    cursor = total - capacity;
                }
                drawBarY = (startY + arrowHeight + cursor
                        * (height - arrowHeight * 2) / total) + 1;
                kr = new KeyResult(11, cursor);
            }
        }
        return kr;
    }

    public KeyResult keyPressedCoverWithoutKRNone(int key) {
        // Unlike keyPressedCover, this method does not first check whether all rows fit, so short
        // lists still reach the clamps below.
        KeyResult kr = KeyResult.KR_NONE;


        if (Canvas.action == 0) {
            if (Canvas.downAt(startX - coverx, startY, coverx, height + Tools.GAP_32 * 2)) {//一行行转，拉滚条
                cursor = downCursor - (Canvas.moveY - Canvas.downY) /Tools.GAP_32;
                // The upper clamp runs first, so when total is below capacity the negative result
                // is then raised to 0. Example: total 3 and capacity 5 give -2, then 0.
                if (cursor > (total - capacity)) {
                    cursor = total - capacity;
                }
                if (cursor < 0) {
                    cursor = 0;
                }
                // With a zero total, drawBarY keeps its old value to avoid dividing by zero.
                if (total != 0) {
                    drawBarY = (startY + arrowHeight + cursor
                            * (height - arrowHeight * 2) / total) + 1;
                }
                kr = new KeyResult(11, cursor);
                return kr;
            }
        } else {
            // When Canvas.action is not 0, a touch inside the strip only clears the up and down
            // state, and a touch elsewhere on screen clears it and returns code 1.
            if(MainCanvas.touchedNotclean(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT)) {
                // This box is height tall, without the 2 * GAP_32 extension used by the drag test.
                if(MainCanvas.touchedNotclean(startX - coverx, startY, coverx, height)) {
                    Canvas.clearUpAndDown();
                } else {
                    Canvas.clearUpAndDown();
                    return new KeyResult(1, cursor);
                }
            }
        }
        return kr;
    }

    public KeyResult keyPressedHintLine() {
        KeyResult kr = KeyResult.KR_NONE;
        if (total <= capacity) {
            return KeyResult.KR_NONE;
        }
        if (Canvas.action == 0) {
            // The hit box starts half an arrowWidth left of startX, and its track spans the full
            // height with no arrow caps.
            if (Canvas.downAt(startX - arrowWidth / 2, startY, arrowWidth
                    + arrowExWidth, height)) {
                int my = Tools.ceil(Canvas.moveY, startY, startY + height);
                if (my < drawBarY) {
                    int scale = getScale();
                    int y = my - (startY);
                    y = y / scale;
                    cursor = y;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                    if (cursor > total - capacity) {
                        cursor = total - capacity;
                    }
                    // Thumb position uses the full height as the track, but drawBarHeight is left
                    // as set by init, setTotal or setCapacity.
                    drawBarY = (startY + cursor
                            * (height) / total) + 1;
                    kr = new KeyResult(11, cursor);
                } else if (my > drawBarY + drawBarHeight) {
                    int scale = getScale();
                    int y = (startY + height) - my;
                    y = y / scale;
                    cursor = total - capacity;
                    cursor -= y;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                    if (cursor > total - capacity) {
                        cursor = total - capacity;
                    }
                    drawBarY = (startY + cursor
                            * (height) / total) + 1;
                    kr = new KeyResult(11, cursor);
                }
            }
        }
        return kr;
    }

    public void updateWidthIndex(int curIndex) {
        // The index is stored without clamping, so the caller must pass a row within 0 to total -
        // capacity.
        this.cursor = curIndex;
        if (total != 0) {
            drawBarY = (startY + arrowHeight + cursor * (height - arrowHeight * 2)
                    / total) + 1;
        }
    }

    public void draw(Graphics g) {
        // A scrollable list gets the positioned thumb; otherwise the thumb-colored fill covers the
        // whole track.
        if (capacity < total) {
            drawAviable(g);
        } else {
            drawUnaviable(g);
        }
    }

    /**
     * Outlines the hit areas: a green 6x6 mark at the origin, a red box coverx wide to the right
     * of startX, and a blue box for the drag strip on its left.
     */
    public void drawRect(Graphics g) {
        g.setColor(0x00ff00);
        g.fillRect(startX, startY, 6, 6);
        g.setColor(0xff0000);
        g.drawRect(startX, startY, coverx, height);
        g.setColor(0xff);
        g.drawRect(startX - coverx, startY, coverx, height);
    }

    public void drawAviable(Graphics g) {
        if (!isInNoticeBar) {
            // The default instance fills the column with the track color, draws the top and bottom
            // arrowHeight slices of imgFrame4 as caps, and then paints the thumb.
            g.setClip(startX, startY, arrowWidth, height);
            g.setColor(0xe6b765);
            g.fillRect(startX, startY, arrowWidth, height);
            g.drawRegion(imgFrame4, 0, 0, arrowWidth, arrowHeight, 0, startX,
                    startY, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(imgFrame4, 0, imgFrame4.getHeight() - arrowHeight,
                    arrowWidth, arrowHeight, 0, startX, startY + height
                    - arrowHeight, Graphics.TOP | Graphics.LEFT);
            g.setColor(0x7d4a2f);
            g.fillRect(startX, drawBarY, arrowWidth, drawBarHeight);
        } else {
            // The notice-bar instance draws the whole imgNbar3 as background under the thumb.
            g.setClip(startX, startY, arrowWidth, height);
            g.drawImage(imgNbar3, startX, startY, 0);
            g.setColor(0x7d4a2f);
            g.fillRect(startX, drawBarY, arrowWidth, drawBarHeight);
        }
        // Each draw method resets the clip to the full screen, so later drawing is not confined to
        // the bar's column.
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
    }

    public void drawUnaviable4Wb(Graphics g) {
        // Only imgFrameWb is checked, and both images are loaded when it is missing.
        if (imgFrameWb == null) {
            imgFrameWb = Tools.loadImage("/res/pic/scrollWb.png");
            imgWbSbar = Tools.loadImage("/res/pic/sbarWb.png");
        }
        g.setClip(startX, startY, arrowWidth, height);
        int sbHeight = height - arrowHeight * 2;
        g.drawRegion(imgFrameWb, 0, 0, arrowWidth, arrowHeight, 0, startX,
                startY, Graphics.TOP | Graphics.LEFT);
        // The one-pixel row at y = arrowHeight of the frame image is repeated once for each track
        // pixel to stretch the middle section.
        for (int i = 0; i < sbHeight; i++) {
            g.drawRegion(imgFrameWb, 0, arrowHeight, arrowWidth, 1, 0, startX,
                    startY + arrowHeight + i, Graphics.TOP | Graphics.LEFT);
        }
        g
                .drawRegion(imgFrameWb, 0, imgFrameWb.getHeight() - arrowHeight,
                        arrowWidth, arrowHeight, 0, startX, startY + height
                        - arrowHeight, Graphics.TOP | Graphics.LEFT);
        // With nothing to scroll, the thumb image fills the whole track.
        MainCanvas.drawFilledLine(g, imgWbSbar, startX, startY + arrowHeight,sbHeight);
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
    }

    public void drawAviable4Wb(Graphics g) {
        if (imgFrameWb == null) {
            imgFrameWb = Tools.loadImage("/res/pic/scrollWb.png");
        }
        if (imgWbSbar == null) {
            imgWbSbar = Tools.loadImage("/res/pic/sbarWb.png");
        }
        g.setClip(startX, startY, arrowWidth, height);
        int sbHeight = height - arrowHeight * 2;
        g.drawRegion(imgFrameWb, 0, 0, arrowWidth, arrowHeight, 0, startX,
                startY, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < sbHeight; i++) {
            g.drawRegion(imgFrameWb, 0, arrowHeight, arrowWidth, 1, 0, startX,
                    startY + arrowHeight + i, Graphics.TOP | Graphics.LEFT);
        }
        g
                .drawRegion(imgFrameWb, 0, imgFrameWb.getHeight() - arrowHeight,
                        arrowWidth, arrowHeight, 0, startX, startY + height
                        - arrowHeight, Graphics.TOP | Graphics.LEFT);
        // Here the thumb image covers only the current drawBarY to drawBarY + drawBarHeight span.
        MainCanvas.drawFilledLine(g, imgWbSbar, startX, drawBarY,drawBarHeight);
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
    }
    public void drawAviableLine(Graphics g) {
        if (imgSbarLine == null) {
            imgSbarLine = Tools.loadImage("/res/pic/sBarLine.png");
        }
        // The caps here are a fixed 60 pixels tall and 2 wide, regardless of arrowHeight.
        // The line image is held apart from imgFrameWb used by the Wb methods.
        int sarrowHeight = 60;
        int sarrowWidth = 2;
        // The clip starts 6 pixels left of startX so the 4-pixel thumb, which starts one pixel
        // left, is not cut off.
        g.setClip(startX - 6, startY, arrowWidth, height);
        // A height under 120 makes this negative, so the loop draws nothing and the bottom cap
        // moves up to startY + height - 60.
        int sbHeight = height - sarrowHeight * 2;
        Tools.drawImage(g, imgSbarLine, 0, 0, sarrowWidth, sarrowHeight, startX, startY);
        for (int i = 0; i < sbHeight; i++) {
            g.drawRegion(imgSbarLine, 0, sarrowHeight, sarrowWidth, 1, 0, startX,
                    startY + sarrowHeight + i, Graphics.TOP | Graphics.LEFT);
        }
        Tools.drawImage(g, imgSbarLine, 0, imgSbarLine.getHeight() - sarrowHeight,
                sarrowWidth, sarrowHeight, startX, startY + sarrowHeight + sbHeight);
        g.setColor(0xdf3e23);
        // The thumb is 4 pixels wide over a 2-pixel line, overhanging it by one pixel on each
        // side.
        g.fillRect(startX - 1, drawBarY, 4, drawBarHeight);
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
    }

    public void drawUnaviable(Graphics g) {
        // With no scrolling, the default instance fills the entire column in the thumb color and
        // then draws the caps over both ends.
        if (!isInNoticeBar) {
            g.setClip(startX, startY, arrowWidth, height);
            g.setColor(0x7d4a2f);
            g.fillRect(startX, startY, arrowWidth, height);
            g.drawRegion(imgFrame4, 0, 0, arrowWidth, arrowHeight, 0, startX,
                    startY, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(imgFrame4, 0, imgFrame4.getHeight() - arrowHeight,
                    arrowWidth, arrowHeight, 0, startX, startY + height
                    - arrowHeight, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(startX, startY, arrowWidth, height);
            g.drawImage(imgNbar3, startX, startY, 0);
            g.setColor(0x7d4a2f);
            // The notice-bar fill leaves one pixel at each end of the track, matching the +1 and
            // -2 in the thumb formula.
            g.fillRect(startX, startY + arrowHeight + 1, arrowWidth, height
                    - arrowHeight * 2 - 2);
        }
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
    }

    public void setTotal(int t) {
        // Geometry is recomputed only when the total changes, and the cursor is kept in range.
        if (total != t) {
            total = t;
            if (cursor > total - capacity) {
                cursor = total - capacity;
            }
            if (cursor < 0) {
                cursor = 0;
            }
            if (total != 0) {
                // 计算推条
                drawBarHeight = capacity * (height - arrowHeight * 2) / total
                        - 2;
                drawBarY = (startY + arrowHeight + cursor
                        * (height - arrowHeight * 2) / total) + 1;
            }
        }
    }

    public void setCapacity(int c) {
        // Only the thumb height changes, and cursor is not reclamped, so a larger capacity can
        // leave cursor past total - capacity until the next setCursor or setTotal.
        capacity = c;
        if (total != 0) {
            drawBarHeight = capacity * (height - arrowHeight * 2) / total - 2;
            // 不应该重写计算drawBarY
        }
    }

    /**
     * Moving the origin does not move drawBarY; it stays where it was until setCursor, setHeight,
     * updateWidthIndex or a changed total recomputes it.
     */
    public void setStartX(int x) {
        this.startX = x;
    }
    public void setCoverx(int coverx) {
        this.coverx = coverx;
    }

    public void setStartY(int y) {
        this.startY = y;
    }

    public int getScale() {
        // Pixels per row, in whole pixels: a track of 203 and a total of 20 give 20300/20/100 =
        // 10. It divides by total, which the callers here reach only after total <= capacity has
        // returned early.
        int scale = (height - arrowHeight * 2) * 100 / total / 100;
        // at least one pixel per item, so callers can divide by it
        return scale < 1 ? 1 : scale;
    }

    public int getTotal() {
        return total;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int c) {
        // Values past the last page clamp to total - capacity, never below 0. With a zero total,
        // the cursor is left unchanged.
        if (c > total - capacity) {
            c = total - capacity;
        }
        if (c < 0) {
            c = 0;
        }
        if (total != 0) {
            cursor = c;
            drawBarY = (startY + arrowHeight + cursor * (height - arrowHeight * 2)
                    / total) + 1;
        }
    }

    public void setHeight(int h) {
        // Both thumb values are rebuilt from the new height, keeping the current cursor.
        height = h;
        if (total != 0) {
            drawBarHeight = capacity * (height - arrowHeight * 2) / total - 2;
            drawBarY = (startY + arrowHeight + cursor * (height - arrowHeight * 2)
                    / total) + 1;
        }
    }

    /**
     * Cursor captured at pointer-down; the drag methods compute the new cursor from it instead of
     * adding to the current one.
     */
    private int downCursor;
    /**
     * The moveY argument is not used; only the current cursor is recorded.
     */
    public void downAt(int moveY) {
        downCursor = cursor;
    }

    public int getDownCursor() {
        return downCursor;
    }
}
