/*
 * Drives the screen for the tianduan operation on one piece of equipment. The player picks an
 * equipment row and one of its attributes, and fills the item slots held in m_input; the class
 * then sends query, execute and repair requests through GameEngine and shows server replies
 * received in recv. Input enters through handle, a small state machine on m_state: 0 is the main
 * screen, while 1 to 4 are popup lists or the count board. Drawing goes through draw, the widget's
 * drawAnchor callback and the two sets of list-row callbacks. Equipment is referenced by the codes
 * in m_equips, where values from 1000 on are worn slots and lower values are backpack slots, and
 * every request picks its E or P variant on that basis.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own row renderer for both the equipment list and the popup item list, as the painter
 * for widget anchors, and as the owner of the count board, so all screen state lives in the fields
 * below.
 */
public class EquipTianDuan
    implements ListLineImpl, ListLineImpl2nd, AnchorImpl, InputBoardImpl {
	/**
	 * Debug-only latch, set when the tianduan button runs an execution while Tools.DEBUG is on.
	 */
	boolean pressed;
	/**
	 * Debug-only flag, recomputed on each main-state handle call: true when an attribute and a
	 * material stone are both chosen.
	 */
	boolean inDebug;
 /**
  * Corner marker drawn on equipment rows whose code is 1000 or more.
  */
 private Image m_imgflag;


    /**
     * Both strings must start non-null and empty, because anchors 113 and 115 read their length
     * and draw them only when it is above one.
     */
    public EquipTianDuan(GameEngine ge) {
        m_rate = "";
        m_attrNew = "";
        inDebug = false;
        pressed = false;
        m_ge = ge;
        // Everything else, including the lists and the input slots, is set up by init.
        init();
    }

    public void init() {
        // The layout file supplies the anchor ids that drawAnchor paints and handle hit-tests;
        // this object is passed in as the AnchorImpl.
        m_wTianduan = new Widget(this, null, "/res/ui/widget_tianduan.xma");
        m_imgDanxuan = Tools.loadImageCommon("/res/pic/tianduan/danxuan.png");
        m_imgGou = Tools.loadImageCommon("/res/pic/tianduan/gou.png");
        m_imgListUnitBg = Tools.loadImageCommon("/res/pic/tianduan/listUnitBg.png");
        m_imgTdBg = Tools.loadImageCommon("/res/pic/tianduan/tdBg.png");
        m_imgListBg = Tools.loadImageCommon("/res/pic/tianduan/listBg.png");
        m_imgItemBg = Tools.loadImageCommon("/res/pic/tianduan/itemBg.png");
        m_imgBtn = Tools.loadImageCommon("/res/pic/tianduan/tdBtn.png");
        m_imgflag = Tools.loadImageCommon("/res/pic/tianduan/flag.png");
        m_imgPopupBg = Tools.loadImageCommon("/res/pic/tianduan/popupBg.png");
        m_imgPopupUnitSel = Tools.loadImageCommon("/res/pic/tianduan/unitSel.png");
        m_imgPopupUnitUnsel = Tools.loadImageCommon("/res/pic/tianduan/unitUnsel.png");
        m_imgPopupUnitItembg = Tools.loadImageCommon("/res/pic/tianduan/unitItemBg.png");
        m_imgXiufu = Tools.loadImageCommon("/res/pic/tianduan/xiufu.png");
        // The circle animation keeps its default looping and is drawn behind every result
        // animation under anchor 104.
        m_circle = AniManager.getInstance().getAni("tianduan/circle", "tianduan/circle");
        // A value of -1 in m_attrSel or in any m_input slot means nothing is chosen; handle and
        // canExecTianduan treat negative values that way.
        m_attrSel = -1;
        m_input = new int[4];
        // Slot 0 is filled from the backpack before slots 1 to 3 are cleared, so it is the only
        // input present as soon as the screen opens.
        findLeijieshi();
        m_input[1] = -1;
        m_input[2] = -1;
        m_input[3] = -1;
        Role r = GameEngine.getChar();
        // m_equips holds one code per row, and the row count for the list is read from
        // getTdItemCnt right after this call.
        m_equips = r.makeTdEquipIdx();
        int itemsCnt = r.getTdItemCnt();
        int sx = MainCanvas.CENTER_X + 14;
        int sy = MainCanvas.CENTER_Y + 68;
        int width = 174;
        int scrollBarGap = 57;
        // Positioned 14 px right of and 68 px below the screen centre, 174 px wide to match the
        // row images, with the scroll bar turned off.
        m_listEquips = new SuperListBox(sx, sy, width, scrollBarGap, 6, itemsCnt, 20);
        m_listEquips.setWithoutSBar();
        m_listEquips.setIListline(this);
        // Registers this list as MainCanvas's target list box; popups are registered separately
        // through the second-list setter in initPopupList.
        MainCanvas.getIns().setTargetSuperListBox(m_listEquips);
    }

    /**
     * Builds one-shot result animations: success gets a particle layer plus the result animation,
     * failure gets only the fail animation. drawAnchor case 104 plays them and nulls each field
     * when it ends, so a new call restarts playback.
     */
    private void initTdAni(boolean sucess) {
        if(sucess) {
            m_particles = AniManager.getInstance().getAni("tianduan/particles", "tianduan/particles");
            m_particles.SetLoop(false);
            m_tdSucess = AniManager.getInstance().getAni("tianduan/tdSucess", "tianduan/tdResult");
            m_tdSucess.SetLoop(false);
        } else {
            m_tdFail = AniManager.getInstance().getAni("tianduan/tdFail", "tianduan/tdResult");
            m_tdFail.SetLoop(false);
        }
    }

    /**
     * Paint order matters: window frame, then list and widget, then any popup or count board over
     * them, and finally the hint icon, notice board and hint overlay on top.
     */
    public void draw(Graphics g) {
        MainCanvas.drawSTWindow_MidScr(g, "\u5929\u953B", "\u786E\u5B9A", "\u53D6\u6D88");
        // The list, widget and popups are painted only when MOBILE_SCREEN is 0; the frame and the
        // hint parts are painted in every case.
        if(MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, m_imgListBg, MainCanvas.CENTER_X + 14, MainCanvas.CENTER_Y + 65);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 192, Tools.yellowStartY + MainCanvas.CENTER_Y, 220, Tools.yellowHeight);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 416, Tools.yellowStartY + MainCanvas.CENTER_Y, 376, Tools.yellowHeight);
            if(m_listEquips != null)
                m_listEquips.drawWithoutSBar(g);
            if(m_wTianduan != null)
                m_wTianduan.draw(g);
            // States 1, 2 and 4 share one popup list and the background whose geometry
            // initPopupList stored; state 3 shows the shared InputBoard instead.
            if(m_state == 1 || m_state == 2 || m_state == 4) {
                MainCanvas.drawFilledBack(g, m_imgPopupBg, m_listItemsBgSx, m_listItemsBgSy, m_listItemsBgW, m_listItemsBgH, 10);
                if(m_listItems != null)
                    m_listItems.drawWithoutSBar(g);
            } else
            if(m_state == 3)
                InputBoard.getIns().draw(g);
        }
        // The icon is drawn 2 px up and left of its position, matching the 55x55 touch box that
        // handle tests at the same offset.
        Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX - 2, Hint.m_icoInMainUIposY - 2);
        // Tip and hint overlays are drawn last so they cover everything else; handle gives them
        // input first for the same reason.
        if(m_showTip)
            NoticeBoard.getIns().draw(g);
        if(m_showHint)
            Hint.getIns().draw(g);
    }

    /**
     * Lists each attribute of the selected equipment in rows 26 px apart, the same spacing handle
     * uses for the 140x22 touch boxes at anchor 101.
     */
    private void drawAttrs(Graphics g, int dx, int dy) {
        PItem pi = getCurEquip(m_curEquipSel);
        if(pi != null) {
            int gap = 26;
            for(int i = 0; i < pi.m_nattr; i++) {
                // Text colour depends on Const.isGreen for the attribute type; rows that cannot be
                // chosen switch to grey further down.
                if(Const.isGreen(pi.m_attr[i].type))
                    g.setColor(49170);
                else
                    g.setColor(3113715);
                // Attribute types are 1-based, so type 1 reads AddAttrName[0]; the text is name,
                // colon and value, for example ending in ":30" for value 30.
                String s = (new StringBuilder(String.valueOf(Const.AddAttrName[pi.m_attr[i].type - 1]))).append(":").append(pi.m_attr[i].value).toString();
                // Rows that can be chosen use the first 18x18 tile of the radio sheet, the others
                // use the tile 18 px below it with greyed text, so the player sees which
                // attributes qualify.
                if(isItemCurAttrFit(pi, i))
                    Tools.drawImage(g, m_imgDanxuan, 0, 0, 18, 18, dx, dy + i * gap);
                else
                {
                    Tools.drawImage(g, m_imgDanxuan, 0, 18, 18, 18, dx, dy + i * gap);
                    g.setColor(0xaaaaaa);
                }
                // The check mark sits 6 px above the row and marks the attribute chosen in handle.
                if(m_attrSel == i)
                    Tools.drawImage(g, m_imgGou, dx, i * gap + dy - 6);
                g.drawSizedString(s, 16, dx + 24, dy + i * gap, 20);
            }

        }
    }

    /**
     * Stretches the frame image to height h: it draws the top 40 px, repeats the 1-px row at y 40
     * once per extra pixel, then draws the bottom 40 px. For h 220 the middle is 140 rows, giving
     * 40 + 140 + 40 = 220; for h below 80 nothing is drawn. The image is loaded on first use into
     * a static shared with drawAttrRectNoTitle.
     */
    public static void drawAttrRect(Graphics g, int dx, int dy, int h) {
        if(m_imgAttrRect == null)
            m_imgAttrRect = Tools.loadImageCommon("/res/pic/fabao/attrRectW.png");
        if(m_imgAttrRect != null) {
            int width = m_imgAttrRect.getWidth();
            int height = m_imgAttrRect.getHeight();
            int margin = 40;
            int middle = h - 80;
            if(middle >= 0) {
                Tools.drawImage(g, m_imgAttrRect, 0, 0, width, margin, dx, dy);
                // One-pixel slices keep the stretched middle uniform at any height, at a cost of
                // one draw call per row.
                for(int i = 0; i < middle; i++)
                    Tools.drawImage(g, m_imgAttrRect, 0, margin, width, 1, dx, dy + margin + i * 1);

                Tools.drawImage(g, m_imgAttrRect, 0, height - margin, width, margin, dx, dy + margin + middle);
            }
        }
    }

    /**
     * Same vertical stretch as drawAttrRect, but the top band is taken from the image's bottom
     * band, so the titled top of the frame never appears.
     */
    public static void drawAttrRectNoTitle(Graphics g, int dx, int dy, int h) {
        if(m_imgAttrRect == null)
            m_imgAttrRect = Tools.loadImageCommon("/res/pic/fabao/attrRectW.png");
        if(m_imgAttrRect != null) {
            int width = m_imgAttrRect.getWidth();
            int height = m_imgAttrRect.getHeight();
            int margin = 40;
            int middle = h - 80;
            if(middle >= 0) {
                // the bottom edge, rotated, serves as a top edge without a title bar
                g.drawRegion(m_imgAttrRect, 0, height - margin, width, margin,3, dx, dy,0);
                for(int i = 0; i < middle; i++)
                    Tools.drawImage(g, m_imgAttrRect, 0, margin, width, 1, dx, dy + margin + i * 1);

                Tools.drawImage(g, m_imgAttrRect, 0, height - margin, width, margin, dx, dy + margin + middle);
            }
        }
    }

    /**
     * Resolves a list row to the role's live item. For example, code 1003 reads worn slot 3 and
     * code 12 reads backpack slot 12. Callers treat a null result as no equipment, and an idx
     * outside m_equips throws.
     */
    public PItem getCurEquip(int idx) {
        Role r = GameEngine.getChar();
        PItem pi;
        // indices from 1000 on refer to worn equipment, lower ones to the backpack
        if(m_equips[idx] >= 1000)
            pi = r.getEquip(m_equips[idx] - 1000);
        else
            pi = r.getPack(m_equips[idx]);
        return pi;
    }

    /**
     * Maps a popup row to its backpack item through m_stones; a negative code yields null without
     * asking the role.
     */
    public PItem getStoneItem(int idx) {
        Role r = GameEngine.getChar();
        PItem pi = null;
        if(m_stones[idx] >= 0)
            pi = r.getPack(m_stones[idx]);
        return pi;
    }

    /**
     * Resets everything tied to the chosen attribute, including the auto-repair toggle, when the
     * equipment row changes; slots 0 and 3 are kept.
     */
    private void clearSelAndIputs() {
        m_attrSel = -1;
        m_input[1] = -1;
        m_input[2] = -1;
        m_rate = "";
        m_attrNew = "";
        m_useFQM = false;
    }

    /**
     * Used when only the attribute changes: material, second item and preview are cleared, but the
     * auto-repair toggle stays.
     */
    private void clearInputs() {
        m_input[1] = -1;
        m_input[2] = -1;
        m_rate = "";
        m_attrNew = "";
    }

    /**
     * Processes one frame of input. In state 0 it checks, in order, the hint overlay, the notice
     * tip, the two exit keys, the hint icon, the equipment list and then each touch region; in
     * states 1 to 4 keys go to the open popup or the count board. It returns true only for the
     * exit keys in state 0 with no overlay open.
     */
    public boolean handle() {
        m_ge.SetMenuSKPos();
        if(m_state == 0) {
            // An open hint swallows all input until Hint.handle reports that it has finished.
            if(m_showHint) {
                if(Hint.getIns().handle())
                    m_showHint = false;
                return false;
            }
            if(m_showTip) {
                // In the lock notice, key 2 with value 0 (the first button) asks GameEngine for
                // password input; any other value, or key 1, just closes it.
                KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if(kr.key == 2) {
                    if(kr.value == 0) {
                        m_showTip = false;
                        m_ge.goInput(39, "\u8BF7\u8F93\u5165\u5B89\u5168\u9501\u5BC6\u7801");
                        // The row code is stored raw, with the 1000 offset still present for worn
                        // equipment.
                        m_ge.m_savedUnlockIdx = m_equips[m_curEquipSel];
                    } else {
                        m_showTip = false;
                    }
                } else
                if(kr.key == 1)
                    m_showTip = false;
                return false;
            }
            // Either key mask exits at once, before list or touch handling can run this frame.
            if(m_ge.press(131072) || m_ge.press(262144))
            {
                return true;
            }
            // A touch on the hint icon opens hint 17 and ends this frame's handling.
            if(m_ge.SetPointKeyPos(Hint.m_icoInMainUIposX - 2, Hint.m_icoInMainUIposY - 2, 55, 55, false))
            {
                m_showHint = true;
                Hint.getIns();
                Hint.setHint(17);
                return false;
            }
            if(m_listEquips != null) {
                KeyResult kr = m_listEquips.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
                // Selection follows the list's down index after key results 2, 4 or 5; a change of
                // row drops the attribute and materials chosen for the previous item.
                if((kr.key == 2 || kr.key == 4 || kr.key == 5) && m_curEquipSel != m_listEquips.getDownIndex())
                {
                    m_curEquipSel = m_listEquips.getDownIndex();
                    clearSelAndIputs();
                }
            }
            // All remaining touch regions need a real item, so an empty row stops handling for
            // this frame.
            PItem pi = getCurEquip(m_curEquipSel);
            if(pi == null)
            	return false;
            
            // 装备属性部分
            int posX = m_wTianduan.findAnchor(101).getX();
            int posY = m_wTianduan.findAnchor(101).getY();
            // Only attributes already at or above their base maximum can be chosen; touching any
            // other row leaves m_attrSel unchanged and shows a scroll tip.
            for(int i = 0; i < pi.m_nattr; i++) {
                if(m_ge.SetPointKeyPos(posX, posY + i * 26, 140, 22, false))
                    if(isItemCurAttrFit(pi, i))
                    {
                        m_attrSel = i;
                        // A new attribute drops the material, the count and the preview, because
                        // materials are filtered by attribute type and value.
                        clearInputs();
                    } else
                    {
                        m_ge.addScrollTip("\u5F53\u524D\u5C5E\u6027\u65E0\u6CD5\u5929\u953B\uFF01");
                    }
            }
            if(Tools.DEBUG)
            {
                if(m_attrSel >= 0 && m_input[1] >= 0)
                    inDebug = true;
                else
                    inDebug = false;
                if(pressed && inDebug)
                    execTianduan();
            }
            // 选择凤栖木部分
            posX = m_wTianduan.findAnchor(102).getX();
            posY = m_wTianduan.findAnchor(102).getY();
            // goMakeInput returns false when the role has no matching item, and a scroll tip is
            // shown instead of a popup.
            if(m_ge.SetPointKeyPos(posX, posY, 56, 56, false))
            {
                boolean res = goMakeInput(3, 0, 0);
                if(!res)
                    m_ge.addScrollTip("\u80CC\u5305\u5185\u6CA1\u6709\u5DF2\u6FC0\u6D3B\u7684\u51E4\u6816\u6728\uFF01");
            }
            // 选择材料部分
            posX = m_wTianduan.findAnchor(109).getX();
            posY = m_wTianduan.findAnchor(109).getY();
            // The material popup needs a chosen attribute, because its type and value filter the
            // candidate list in goMakeInput.
            if(m_ge.SetPointKeyPos(posX, posY, 56, 56, false))
                if(m_attrSel >= 0)
                {
                    boolean res = goMakeInput(1, pi.m_attr[m_attrSel].type, pi.m_attr[m_attrSel].value);
                    if(!res)
                        m_ge.addScrollTip("\u6CA1\u6709\u6EE1\u8DB3\u6761\u4EF6\u7684\u6750\u6599\uFF01");
                } else
                {
                    m_ge.addScrollTip("\u8BF7\u5148\u9009\u62E9\u5929\u953B\u7684\u5C5E\u6027\uFF01");
                }
            // 选择焰心草部分
            posX = m_wTianduan.findAnchor(110).getX();
            posY = m_wTianduan.findAnchor(110).getY();
            // The second-item popup also requires a chosen attribute, although its list is built
            // without attribute filtering.
            if(m_ge.SetPointKeyPos(posX, posY, 56, 56, false))
                if(m_attrSel >= 0)
                {
                    boolean res = goMakeInput(2, 0, 0);
                    if(!res)
                        m_ge.addScrollTip("\u6CA1\u6709\u6EE1\u8DB3\u6761\u4EF6\u7684\u6750\u6599\uFF01");
                } else
                {
                    m_ge.addScrollTip("\u8BF7\u5148\u9009\u62E9\u5929\u953B\u7684\u5C5E\u6027\uFF01");
                }
            // 天锻按钮
            posX = m_wTianduan.findAnchor(112).getX();
            posY = m_wTianduan.findAnchor(112).getY();
            // canExecTianduan returns a TIPS_UNFIT index for the first unmet condition, or 100
            // when all are met; any value at or past the table length of 6 means ready.
            if(m_ge.SetPointKeyPos(posX, posY, 86, 40, false))
            {
                int res = canExecTianduan();
                if(res >= TIPS_UNFIT.length)
                {
                    execTianduan();
                    if(Tools.DEBUG)
                    	pressed = true;
                } else
                if(res == TIPS_TYPE_LOCKED)
                {
                    // A locked item opens a two-button notice instead of a scroll tip, and its
                    // reply is handled at the top of state 0 on later frames.
                    m_showTip = true;
                    NoticeBoard.getIns().init("\u63D0\u793A", new String[] {
                        "\u89E3\u9501", "\u53D6\u6D88"
                    }, null, "\u60A8\u7684\u88C5\u5907\u5DF2\u52A0\u9501\uFF0C\u662F\u5426\u73B0\u5728\u89E3\u9501\uFF1F", null, true);
                } else
                {
                    // Every other result indexes TIPS_UNFIT directly; for example,
                    // TIPS_TYPE_NO_STONE (4) shows the fifth entry.
                    m_ge.addScrollTip(TIPS_UNFIT[res]);
                }
            }
            // 修复选择框部分
            posX = m_wTianduan.findAnchor(105).getX();
            posY = m_wTianduan.findAnchor(105).getY();
            // The auto-repair checkbox needs slot 3 filled. Turning it on while the item has the
            // tianduan flag and a positive m_limitt sends a repair at once; turning it off sends
            // nothing.
            if(m_ge.SetPointKeyPos(posX, posY, 88, 22, false))
            {
                if(m_input[3] < 0)
                {
                    m_ge.addScrollTip("\u8BF7\u88C5\u5907\u5DF2\u6FC0\u6D3B\u7684\u51E4\u6816\u6728\uFF01");
                } else
                {
                    m_useFQM = !m_useFQM;
                    if(m_useFQM && pi.m_tianduan && pi.m_limitt > 0)
                        execRepair();
                }
            }
            // 修复按钮
            posX = m_wTianduan.findAnchor(106).getX();
            posY = m_wTianduan.findAnchor(106).getY();
            // The repair button also needs slot 3; execRepair then checks the item itself and
            // shows a tip when there is nothing to repair.
            if(m_ge.SetPointKeyPos(posX, posY, 40, 40, false))
            {
                if(m_input[3] < 0)
                {
                    m_ge.addScrollTip("\u8BF7\u88C5\u5907\u5DF2\u6FC0\u6D3B\u7684\u51E4\u6816\u6728\uFF01");
                    return false;
                }
                execRepair();
            }
        } else
        // 选择材料部分
        if(m_state == 1) {
            if(m_listItems != null) {
                KeyResult kr = m_listItems.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
                if(kr.key == 2) {
                    if(m_curItemSel != m_listItems.getFocus()) {
                        m_curItemSel = m_listItems.getFocus();
                    } else
                    {
                        m_input[1] = m_stones[m_curItemSel];
                        m_state = 0;
                        queryTdRate();
                    }
                } else
                if(kr.key == 1) {
                    m_state = 0;
                    return false;
                }
            }
        } else
            // 选择焰心草部分
            if(m_state == 2) {
                if(m_listItems != null) {
                    KeyResult kr = m_listItems.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
                    if(kr.key == 2) {
                        if(m_curItemSel != m_listItems.getFocus()) {
                            m_curItemSel = m_listItems.getFocus();
                        } else
                        {
                            PItem pi = getStoneItem(m_curItemSel);
                            if(pi.m_num > 1) {
                                InputBoard.getIns().init(pi.m_num, "\u8F93\u5165\u6570\u91CF", this);
                                InputBoard.getIns().setOneItem("\u6570\u91CF");
                                m_state = 3;
                            } else {
                                m_input[2] = m_stones[m_curItemSel];
                                m_inputItemsCnt = 1;
                                m_state = 0;
                                queryTdRate();
                            }
                        }
                    } else
                    if(kr.key == 1) {
                        m_state = 0;
                        return false;
                    }
                }
            } else
                // 输入框状态
                if(m_state == 3) {
                    // State 3 accepts counts from 1 to the stack size; for example, with 5 in
                    // stock, entering 3 stores slot 2 with count 3 and re-queries. Any other value
                    // clears slot 2 and re-queries only if a count had been set, so the preview is
                    // refreshed after a removal.
                    KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                    if(kr.key == 2) {
                        PItem pi = getStoneItem(m_curItemSel);
                        if(pi == null)
                            return false;
                        int num = kr.value;
                        if(num > 0 && num <= pi.m_num) {
                            m_input[2] = m_stones[m_curItemSel];
                            m_inputItemsCnt = num;
                            queryTdRate();
                        } else {
                            boolean needQuery = false;
                            if(m_inputItemsCnt > 0)
                                needQuery = true;
                            m_input[2] = -1;
                            m_inputItemsCnt = 0;
                            if(needQuery)
                                queryTdRate();
                        }
                        m_state = 0;
                    } else
                    if(kr.key == 1) {
                        // Cancelling keeps whatever slot 2 held before the board opened.
                        m_state = 0;
                    }
                } else
                    // 选择凤栖木
                    if(m_state == 4 && m_listItems != null) {
                        KeyResult kr = m_listItems.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
                        if(kr.key == 2) {
                            if(m_curItemSel != m_listItems.getFocus()) {
                                m_curItemSel = m_listItems.getFocus();
                            } else
                            {
                                m_input[3] = m_stones[m_curItemSel];
                                m_state = 0;
                            }
                        } else
                        if(kr.key == 1) {
                            m_state = 0;
                            return false;
                        }
                    }
        return false;
    }

    /**
     * Asks the server for a rate and preview only once slot 0 and the material stone are set; an
     * empty slot 2 goes out as -1 with the current count. Worn items drop the 1000 offset, so code
     * 1002 is sent as 2 through reqQueryTianduanE. recv's message type 1 is the one that fills
     * m_rate and m_attrNew.
     */
    private void queryTdRate() {
        if(m_input[0] >= 0 && m_input[1] >= 0)
            if(m_equips[m_curEquipSel] >= 1000)
                m_ge.reqQueryTianduanE(m_equips[m_curEquipSel] - 1000, m_attrSel, m_input[0], m_input[1], m_input[2], m_inputItemsCnt);
            else
                m_ge.reqQueryTianduanP(m_equips[m_curEquipSel], m_attrSel, m_input[0], m_input[1], m_input[2], m_inputItemsCnt);
    }

    /**
     * Sends the tianduan request, passing slot 3 only while auto-repair is on and -1 in its place
     * otherwise. It does no readiness checks of its own; the button path in handle runs
     * canExecTianduan first.
     */
    private void execTianduan() {
        if(m_useFQM) {
            if(m_equips[m_curEquipSel] >= 1000)
                m_ge.reqExecTianduanE(m_equips[m_curEquipSel] - 1000, m_attrSel, m_input[3], m_input[0], m_input[1], m_input[2], m_inputItemsCnt);
            else
                m_ge.reqExecTianduanP(m_equips[m_curEquipSel], m_attrSel, m_input[3], m_input[0], m_input[1], m_input[2], m_inputItemsCnt);
        } else if(m_equips[m_curEquipSel] >= 1000) {
            m_ge.reqExecTianduanE(m_equips[m_curEquipSel] - 1000, m_attrSel, -1, m_input[0], m_input[1], m_input[2], m_inputItemsCnt);
        } else {
            m_ge.reqExecTianduanP(m_equips[m_curEquipSel], m_attrSel, -1, m_input[0], m_input[1], m_input[2], m_inputItemsCnt);
        }
    }

    /**
     * A repair is sent only for items with the tianduan flag and a positive m_limitt, with slot 3
     * as the repair item; handle checks slot 3 before calling.
     */
    public void execRepair() {
        PItem pi = getCurEquip(m_curEquipSel);
        if(pi.m_tianduan && pi.m_limitt > 0) {
            if(m_equips[m_curEquipSel] >= 1000)
                m_ge.reqExecRepairE(m_equips[m_curEquipSel] - 1000, m_input[3]);
            else
                m_ge.reqExecRepairP(m_equips[m_curEquipSel], m_input[3]);
        } else
        {
            m_ge.addScrollTip("\u5F53\u524D\u88C5\u5907\u5E76\u672A\u7834\u635F\uFF01");
        }
    }

    /**
     * Dispatches a server message on its first byte: 1 carries rate and preview text, 2 and 3
     * carry a tianduan result byte where 1 means success, and 11 carries a repair result. Any
     * other value is ignored.
     */
    public void recv(ReadStream rs) {
        byte sz = rs.decodeByte();
        if(sz == 1) {
            m_rate = rs.decodeString();
            m_attrNew = rs.decodeString();
        } else if(sz == 2) {
            int res = rs.decodeByte();
            // Outside debug builds the material stone is cleared after each result, so a new one
            // must be chosen before the next run.
            if(!Tools.DEBUG)
                m_input[1] = -1;
            // Slot 0 is looked up again after every result rather than reusing the old backpack
            // position.
            initTdAni(res == 1);
            findLeijieshi();
            m_rate = "";
            m_attrNew = "";
        } else if(sz == 3) {
            int res = rs.decodeByte();
            if(!Tools.DEBUG)
                m_input[1] = -1;
            initTdAni(res == 1);
            findLeijieshi();
            // Type 3 also revalidates slots 3 and 2, clearing any that no longer match the
            // backpack.
            checkFengQiMu();
            checkYanXinCao();
            m_rate = "";
            m_attrNew = "";
        } else if(sz == 11) {
            int res = rs.decodeByte();
            // After a repair, slot 3 is rechecked and the rate query is repeated with the current
            // inputs.
            m_ge.addScrollTip(res != 1 ? "\u4FEE\u590D\u5931\u8D25\uFF01" : "\u4FEE\u590D\u6210\u529F\uFF01");
            checkFengQiMu();
            queryTdRate();
        }
    }

    /**
     * Slot 0 takes the role's backpack position for item 2771; canExecTianduan treats a negative
     * value as missing.
     */
    private void findLeijieshi() {
        m_input[0] = GameEngine.getChar().findPack(2771);
    }

    /**
     * Clears slot 3 and turns auto-repair off when its backpack slot no longer holds an item, so
     * execTianduan does not send an empty slot.
     */
    private void checkFengQiMu() {
        if(m_input[3] >= 0) {
            PItem pi = GameEngine.getChar().getPack(m_input[3]);
            if(pi == null) {
                m_input[3] = -1;
                m_useFQM = false;
            }
        }
    }

    /**
     * Clears slot 2 when its item is gone or now holds fewer than the chosen count, for example 2
     * left after choosing 3.
     */
    private void checkYanXinCao() {
        if(m_input[2] >= 0) {
            PItem pi = GameEngine.getChar().getPack(m_input[2]);
            if(pi == null)
                m_input[2] = -1;
            else
            if(pi.m_num < m_inputItemsCnt)
                m_input[2] = -1;
        }
    }

    /**
     * Builds the candidate list for one slot into m_stones and opens a popup next to the matching
     * anchor: type 1 filters by attribute type and value, while types 2 and 3 list items 2772 and
     * 2774. The row count comes from getTdItemCnt after the build. With zero rows nothing opens
     * and false is returned, although m_stones has already been replaced. Each success resets
     * m_curItemSel to 0; any other type returns false.
     */
    public boolean goMakeInput(int type, int attrType, int attrVal) {
        Role r = GameEngine.getChar();
        if(type == 1) {
            m_stones = r.makeTdStones(attrType, attrVal);
            int itemsCnt = r.getTdItemCnt();
            if(itemsCnt > 0) {
                int sx = m_wTianduan.findAnchor(109).getX();
                int sy = m_wTianduan.findAnchor(109).getY();
                sy += 20;
                initPopupList(sx, sy, itemsCnt, 8, true);
                m_state = 1;
                m_curItemSel = 0;
                return true;
            }
        } else if(type == 2) {
            m_stones = r.makeTdGrass(2772);
            int itemsCnt = r.getTdItemCnt();
            if(itemsCnt > 0) {
                int sx = m_wTianduan.findAnchor(110).getX();
                int sy = m_wTianduan.findAnchor(110).getY();
                sy += 20;
                initPopupList(sx, sy, itemsCnt, 8, true);
                m_state = 2;
                m_curItemSel = 0;
                return true;
            }
        } else if(type == 3) {
            m_stones = r.makeTdGrass(2774);
            int itemsCnt = r.getTdItemCnt();
            if(itemsCnt > 0) {
                int sx = m_wTianduan.findAnchor(103).getX();
                int sy = m_wTianduan.findAnchor(103).getY();
                // The slot-3 popup opens to the right with six rows and without the 20 px downward
                // shift.
                initPopupList(sx, sy, itemsCnt, 6, false);
                m_state = 4;
                m_curItemSel = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Positions the popup and its background. Left lists end 8 px left of sx and are roughly
     * centred on sy: with 3 rows of 8, dy = sy - (4/2)*38 = sy - 76. Right lists start 48 px right
     * of sx and rise by the row count minus two: 3 rows lift 38 px, and 1 row drops 38 px.
     */
    private void initPopupList(int sx, int sy, int listCnt, int capcity, boolean left) {
        int width = 180;
        int height = 38;
        int dy = sy;
        int dx;
        if(left) {
            if(listCnt > capcity) {
                // Multiplication binds tighter than the shift, so with capacity 8 this is
                // (8*38)>>1 = 152.
                dy -= capcity * height >> 1;
                // The background covers the visible rows plus 8 px of padding above and below.
                m_listItemsBgH = capcity * height + 16;
            } else {
                dy -= (listCnt + 1) / 2 * height;
                m_listItemsBgH = listCnt * height + 16;
            }
            dx = sx - width - 8;
            m_listItemsBgSx = dx - 8;
        } else {
            if(listCnt > capcity) {
                dy -= (capcity - 2) * height;
                m_listItemsBgH = capcity * height + 16;
            } else {
                dy -= (listCnt - 2) * height;
                m_listItemsBgH = listCnt * height + 16;
            }
            dx = sx + 40 + 8;
            m_listItemsBgSx = dx + 8;
        }
        // The background starts 8 px left of and above the list and is 196 px wide, the 180 px row
        // width plus 8 px on each side.
        m_listItemsBgSx = dx - 8;
        m_listItemsBgSy = dy - 8;
        m_listItemsBgW = 196;
        // Each call replaces the previous popup list, which then becomes MainCanvas's second
        // target list.
        m_listItems = new SuperListBox2nd(dx, dy, width, height, capcity, listCnt, 20);
        m_listItems.setIListline(this);
        m_listItems.setWithoutSBar();
        MainCanvas.getIns().setTarget2ndSuperListBox(m_listItems);
    }

    /**
     * Selected equipment rows use the lower 174x56 half of the row image, unselected rows the
     * upper half.
     */
    public void drawSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {
        Tools.drawImage(g, m_imgListUnitBg, 0, 56, 174, 56, posx, posy);
    }

    public void drawUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {
        Tools.drawImage(g, m_imgListUnitBg, 0, 0, 174, 56, posx, posy);
    }

    public void drawCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox list) {
    }

    /**
     * Paints equipment row i: a 40x40 icon box, the item image, a lock badge 12 px in from the
     * box's bottom-right corner when locked, the name, and the worn-item flag for codes of 1000 or
     * more.
     */
    public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
        PItem pi = getCurEquip(i);
        if(pi != null) {
            int dx = posx + 9;
            int dy = posy + 7;
            Tools.drawImage(g, m_imgItemBg, 0, 0, 40, 40, dx, dy);
            // The item definition and image are fetched once and stored on the PItem, so later
            // frames skip both lookups.
            if(pi.m_image == null) {
                if(pi.m_item == null)
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if(pi.m_image != null)
                ItemsGrid.drawItemImg(g, pi.m_image, dx + 9, dy + 9, 20);
            if(pi.m_locked)
                Tools.drawImage(g, ItemsGrid.imgLock, dx + 40 - 12, dy + 40 - 12);
            Backpack.drawItemNameWithoutInfo(pi, g, dx + 44, dy + 12, 16, false);
            if(m_equips[i] >= 1000) {
            	Tools.drawImage(g, m_imgflag, posx + 3, posy + 3);
            }
        }
    }

    public KeyResult screenTouched() {
        return null;
    }

    /**
     * Paints the widget anchor given by id at posX, posY; ids without a case draw nothing.
     */
    public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {
        Role r = GameEngine.getChar();
        switch(id) {
        default:
            break;
        case 100: 
            // A 220-px titled frame for the attribute list, with its caption centred 102 px in.
            drawAttrRect(g, posX, posY, 220);
            Tools.drawSizedFrameStringWithC(g, "\u5C5E\u6027", 20, 0xbba990, 0, posX + 102, posY + 2, 3);
            break;
        case 101: 
            drawAttrs(g, posX, posY);
            break;
        case 102: 
            drawAttrRectNoTitle(g, posX, posY, 114);
            break;
        case 103: 
            // Slot 3: the box is always drawn, and the image, name and m_duration value appear
            // only while the slot points to an existing item.
            Tools.drawImage(g, m_imgItemBg, 0, 0, 40, 40, posX, posY);
            if(m_input[3] >= 0) {
                PItem pi = r.getPack(m_input[3]);
                if(pi != null) {
                    if(pi.m_image == null) {
                        if(pi.m_item == null)
                            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if(pi.m_image != null)
                        ItemsGrid.drawItemImg(g, pi.m_image, posX + 9, posY + 9, 20);
                    Backpack.drawItemNameWithoutInfo(pi, g, posX + 54, posY, 16, false);
                    g.setColor(0xae7902);
                    g.drawSizedString((new StringBuilder("\u9B42\u9B44\u6570 : ")).append(pi.m_duration).toString(), 12, posX + 54, posY + 26, 20);
                }
            }
            break;
        case 104: 
        	Tools.drawImage(g, m_imgTdBg, posX, posY);
            // The equipment image and all effect animations share the point 183, 77 inside the
            // background, so results play over the item.
            PItem pi = getCurEquip(m_curEquipSel);
            int offX = 183;
            int offY = 77;
            if(pi != null) {
                if(pi.m_image == null) {
                    if(pi.m_item == null)
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                if(pi.m_image != null)
                    ItemsGrid.drawItemImg(g, pi.m_image, posX + offX, posY + offY, 3);
            }
            if(m_circle != null)
                m_circle.DrawAni(g, posX + offX, posY + offY, 0);
            // Result animations null themselves after their last frame, so each plays once per
            // initTdAni call.
            if(m_tdFail != null) {
                m_tdFail.DrawAni(g, posX + offX, posY + offY, 0);
                if(m_tdFail.IsEnd())
                    m_tdFail = null;
            }
            if(m_tdSucess != null) {
                // Particles are drawn under the success animation and may end before or after it.
                if(m_particles != null) {
                    m_particles.DrawAni(g, posX + offX, posY + offY, 0);
                    if(m_particles.IsEnd())
                        m_particles = null;
                }
                m_tdSucess.DrawAni(g, posX + offX, posY + offY, 0);
                if(m_tdSucess.IsEnd())
                    m_tdSucess = null;
            }
            break;

        case 105: 
            // The checkbox uses the third 18x18 tile of the radio sheet, and the check mark shows
            // only while auto-repair is on.
            Tools.drawImage(g, m_imgDanxuan, 0, 36, 18, 18, posX, posY);
            if(m_useFQM)
                Tools.drawImage(g, m_imgGou, posX, posY - 6);
            g.setColor(0);
            g.drawSizedString("\u5929\u953B\u65F6\u81EA\u52A8\u4FEE\u590D", 10, posX + 20, posY + 4, 0);
            break;
        case 106: 
            Tools.drawImage(g, m_imgXiufu, posX, posY - 16);
            break;
        case 108: 
            Tools.drawImage(g, m_imgItemBg, 0, 0, 40, 40, posX, posY);
            // Slot 0 with an item shows its image, name and stack count; single digits are drawn 6
            // px further right than counts above 9.
            if(m_input[0] >= 0 && r.getPack(m_input[0]) != null) {
                pi = r.getPack(m_input[0]);
                if(pi != null) {
                    if(pi.m_image == null) {
                        if(pi.m_item == null)
                            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if(pi.m_image != null)
                        ItemsGrid.drawItemImg(g, pi.m_image, posX + 9, posY + 9, 20);
                    Backpack.drawItemNameWithoutInfo(pi, g, posX + 20, posY + 40, 14, true);
                    if(pi.m_num > 0)
                        if(pi.m_num > 9)
                            GameEngine.drawDigit3(g, 0, posX + 22, posY + 26, pi.m_num);
                        else
                            GameEngine.drawDigit3(g, 0, posX + 28, posY + 26, pi.m_num);
                }
            } else {
                // With nothing found, a temporary PItem 2771 is built only to draw its image, with
                // a fixed name and a count of 0.
                pi = new PItem(2771);
                if(pi.m_item == null)
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                if(pi.m_image == null)
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                if(pi.m_image != null)
                    ItemsGrid.drawItemImg(g, pi.m_image, posX + 9, posY + 9, 20);
                g.setColor(0x9400d3);
                g.drawSizedString("\u96F7\u52AB\u77F3", 14, posX + 20, posY + 40, 3);
                GameEngine.drawDigit3(g, 0, posX + 28, posY + 26, 0L);
            }
            break;
        case 109: 
            Tools.drawImage(g, m_imgItemBg, 0, 0, 40, 40, posX, posY);
            // An empty material slot shows the greyed second box tile and a prompt.
            if(m_input[1] < 0) {
                Tools.drawImage(g, m_imgItemBg, 0, 40, 40, 40, posX, posY);
                g.setColor(0xaaaaaa);
                g.drawSizedString("\u8BF7\u6DFB\u52A0\u6750\u6599", 14, posX + 20, posY + 40, 17);
            } else {
                pi = r.getPack(m_input[1]);
                if(pi != null) {
                    if(pi.m_image == null) {
                        if(pi.m_item == null)
                            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if(pi.m_image != null)
                        ItemsGrid.drawItemImg(g, pi.m_image, posX + 9, posY + 9, 20);
                    Backpack.drawItemNameWithoutInfo(pi, g, posX + 20, posY + 40, 14, true);
                }
            }
            break;
        case 110: 
            Tools.drawImage(g, m_imgItemBg, 0, 0, 40, 40, posX, posY);
            if(m_input[2] < 0) {
                Tools.drawImage(g, m_imgItemBg, 0, 40, 40, 40, posX, posY);
                g.setColor(0xaaaaaa);
                g.drawSizedString("\u6DFB\u52A0\u7130\u5FC3\u8349", 14, posX + 20, posY + 40, 17);
            } else {
                pi = r.getPack(m_input[2]);
                if(pi != null) {
                    if(pi.m_image == null) {
                        if(pi.m_item == null)
                            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if(pi.m_image != null)
                        ItemsGrid.drawItemImg(g, pi.m_image, posX + 9, posY + 9, 20);
                    Backpack.drawItemNameWithoutInfo(pi, g, posX + 20, posY + 40, 14, true);
                    // The number shown is the chosen amount, not the stack size.
                    if(m_inputItemsCnt > 0)
                        if(m_inputItemsCnt > 9)
                            GameEngine.drawDigit3(g, 0, posX + 22, posY + 26, m_inputItemsCnt);
                        else
                            GameEngine.drawDigit3(g, 0, posX + 28, posY + 26, m_inputItemsCnt);
                }
            }
            break;
        case 112: 
            // Button frame 0 when ready and frame 1 otherwise, using the same readiness rule that
            // handle applies on touch.
            if(canExecTianduan() >= TIPS_UNFIT.length)
                Tools.drawButton(g, m_imgBtn, 0, posX, posY, "\u5929\u953B", 0xffffff, 22);
            else
                Tools.drawButton(g, m_imgBtn, 1, posX, posY, "\u5929\u953B", 0xffffff, 22);
            break;
        case 113: 
            g.setColor(0x32cd32);
            // A length above one hides both the empty string and any single-character reply.
            if(m_rate != null && m_rate.length() > 1)
                g.drawSizedString(m_rate, 14, posX, posY, align);
            break;
        case 114: 
            pi = getCurEquip(m_curEquipSel);
            if(pi != null) {
                g.setColor(0x32cd32);
                // Items without the tianduan flag show 0; others show m_limitt cast to int.
                if(!pi.m_tianduan)
                    g.drawSizedString("0", 14, posX, posY, align);
                else
                    g.drawSizedString((new StringBuilder()).append((int)pi.m_limitt).toString(), 14, posX, posY, align);
            }
            break;
        case 115: 
            g.setColor(0x32cd32);
            if(m_attrNew.length() > 1)
                g.drawSizedString(m_attrNew, 14, posX, posY, align);
            break;
        }
    }

    /**
     * An attribute qualifies when its value has reached the base maximum for its type; with a
     * maximum of 30, value 30 fits and 29 does not. A null item or negative index returns false
     * before any array access.
     */
    public boolean isItemCurAttrFit(PItem pi, int idx) {
        return pi != null && idx >= 0 && pi.m_attr[idx].value >= getAttrMaxValue(pi.m_attr[idx].type);
    }

    /**
     * The checks run in a fixed order and the first failure wins: no item, locked, no attribute,
     * attribute already at twice its base maximum, no slot-0 item, no material; 100 means ready.
     * With a maximum of 30 and a value of 60 the result is TIPS_TYPE_TD_MAXED even when the slots
     * are empty. Slots 2 and 3 are not required.
     */
    public int canExecTianduan() {
        PItem pi = getCurEquip(m_curEquipSel);
        return pi == null ? TIPS_TYPE_NOEQUIP : 
        	   pi.m_locked ? TIPS_TYPE_LOCKED : 
        		   m_attrSel<0?TIPS_TYPE_ATTR_UNSEL:
        			   pi.m_attr[m_attrSel].value >= (getAttrMaxValue(pi.m_attr[m_attrSel].type)<<1) ? TIPS_TYPE_TD_MAXED: 
        				   m_input[0]<0?TIPS_TYPE_NO_LEIJIE:
        					   m_input[1] < 0 ? TIPS_TYPE_NO_STONE : 100;
    }

    /**
     * Attribute types are 1-based, so type 1 reads AttrMaxVal[0], and type 0 would index -1 and
     * throw.
     */
    public int getAttrMaxValue(int attrType) {
        return Const.AttrMaxVal[attrType - 1];
    }

    /**
     * Popup rows fill their rectangle from the selected or unselected tile; each popup row
     * callback calls Tools.clipGame first.
     */
    public void draw2ndSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {
        Tools.clipGame(g);
        MainCanvas.drawFilledBack(g, m_imgPopupUnitSel, posx, posy, width, height, 8);
    }

    public void draw2ndUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {
        Tools.clipGame(g);
        MainCanvas.drawFilledBack(g, m_imgPopupUnitUnsel, posx, posy, width, height, 8);
    }

    public void draw2ndCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd list) {
    }

    /**
     * Paints popup row i from m_stones: the image drawn 16 px into the item box, the name, and, in
     * states 1 and 2 only, the stack size, shifted 8 px further left for counts above 9.
     */
    public void draw2ndCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd line) {
        Tools.clipGame(g);
        PItem pi = getStoneItem(i);
        if(pi != null) {
            int dx = posx + 3;
            int dy = posy + 3;
            Tools.drawImage(g, m_imgPopupUnitItembg, dx, dy);
            if(pi.m_image == null) {
                if(pi.m_item == null)
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if(pi.m_image != null)
                ItemsGrid.drawItemImg(g, pi.m_image, dx + 16, dy + 16, 3);
            Backpack.drawItemNameWithoutInfo(pi, g, dx + 40, dy + 6, 16, false);
            if(m_state == 1 || m_state == 2)
                if(pi.m_num > 9)
                    GameEngine.drawDigit3(g, 0, dx + 32 - 16, dy + 20, pi.m_num);
                else
                    GameEngine.drawDigit3(g, 0, dx + 32 - 8, dy + 20, pi.m_num);
        }
    }

    public KeyResult screen2ndTouched() {
        return null;
    }

    public void drawInputDesc(Graphics g, int dx, int dy) {
    }

    /**
     * Values of m_state; handle and draw compare against the literal numbers.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LIST_STONE = 1;
    public static final int STATE_LIST_GRASS = 2;
    public static final int STATE_INPUT_NUM = 3;
    public static final int STATE_LIST_FENGQI = 4;
    public String m_rate;
    public String m_attrNew;
    private Widget m_wTianduan;
    private Image m_imgDanxuan;
    private Image m_imgGou;
    private Image m_imgListUnitBg;
    private Image m_imgTdBg;
    private Image m_imgListBg;
    private Image m_imgItemBg;
    private Image m_imgBtn;
    private Image m_imgPopupBg;
    private Image m_imgPopupUnitSel;
    private Image m_imgPopupUnitUnsel;
    private Image m_imgPopupUnitItembg;
    private Image m_imgXiufu;
    private Animation m_circle;
    private Animation m_tdSucess;
    private Animation m_tdFail;
    private Animation m_particles;
    public int m_curEquipSel;
    SuperListBox m_listEquips;
    /**
     * Row codes for the equipment list, decoded by getCurEquip.
     */
    public int[] m_equips;
    /**
     * Backpack positions behind the current popup's rows, rebuilt by each goMakeInput call; a
     * negative entry means no item.
     */
    public int[] m_stones;
    public int m_curItemSel;
    public int m_state;
    public int m_attrSel;
    /**
     * Four slots holding backpack positions, -1 when empty: 0 for item 2771, found automatically;
     * 1 for the material stone; 2 for item 2772, with count m_inputItemsCnt; 3 for item 2774, used
     * for repair.
     */
    private int[] m_input;
    /**
     * Auto-repair toggle; while true, execTianduan passes slot 3 with the request.
     */
    private boolean m_useFQM;
    /**
     * Popup background rectangle, set by initPopupList and read by draw.
     */
    private int m_listItemsBgSx;
    private int m_listItemsBgSy;
    private int m_listItemsBgW;
    private int m_listItemsBgH;
    SuperListBox2nd m_listItems;
    /**
     * Amount of the slot-2 item chosen; it is sent with every query and execution.
     */
    private int m_inputItemsCnt;
    private GameEngine m_ge;
    private boolean m_showHint;
    private boolean m_showTip;
    /**
     * Messages indexed by the TIPS_TYPE values below; the indexes follow declaration order, not
     * the order in which canExecTianduan runs its checks.
     */
    public static String TIPS_UNFIT[] = {
        "\u60A8\u6CA1\u6709\u53EF\u4EE5\u5929\u953B\u7684\u88C5\u5907\uFF01", "\u60A8\u7684\u88C5\u5907\u5DF2\u52A0\u9501\uFF01\u8BF7\u89E3\u9501\u540E\u518D\u64CD\u4F5C\uFF01", "\u80CC\u5305\u5185\u96F7\u52AB\u77F3\u6570\u91CF\u4E0D\u8DB3\uFF01", "\u8BF7\u5148\u9009\u62E9\u9700\u8981\u8FDB\u884C\u5929\u953B\u7684\u5C5E\u6027\uFF01", "\u8BF7\u6DFB\u52A0\u7B26\u5408\u6761\u4EF6\u7684\u540C\u4E00\u5C5E\u6027\u6750\u6599\uFF01", "\u5F53\u524D\u5C5E\u6027\u5DF2\u8FBE\u5929\u953B\u6700\u5927\u503C\uFF01"
    };
    public static int TIPS_TYPE_NOEQUIP = 0;
    public static int TIPS_TYPE_LOCKED = 1;
    public static int TIPS_TYPE_NO_LEIJIE = 2;
    public static int TIPS_TYPE_ATTR_UNSEL = 3;
    public static int TIPS_TYPE_NO_STONE = 4;
    public static int TIPS_TYPE_TD_MAXED = 5;
    /**
     * Frame image shared by both static frame painters and loaded on first use.
     */
    private static Image m_imgAttrRect;

}
