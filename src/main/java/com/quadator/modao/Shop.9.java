package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;

import util.MainMidlet;

/**
 * Screen for the mall and for personal shops, each run as a small state machine on m_state. The
 * handlers return true when the screen should close and false to keep it open.
 */
class Shop implements AnchorImpl, InputBoardImpl {
    private int m_state;
    /**
     * Indices 0 to 4 are the action codes handled by the popup switch in handlePShop.
     */
    private static String[] MenuItemName = new String[]{"物品", "宠物", "下架", "购买", "取消"};
    /**
     * Maps each popup row to an index in MenuItemName. Only the entries for the current popup are
     * set, so later entries may keep values from an earlier popup.
     */
    private int[] m_menu = new int[5];
    private int m_showfrom;
    private boolean m_normal;
    private int m_nitem;
    private ShopItem[] m_items;
    private boolean m_showtip;
    byte optTip = 0;
    private int m_curtab;
    private Backpack m_pack;
    private PetShow m_petshow;
    private int m_sind;
    private byte m_stype;
    private int m_snum;
    private int m_owner;
    private int payStyle;
    /**
     * Scroll offset of the detail text. It is taken from scrollbar results and reset to 0 when the
     * selection changes.
     */
    private int d_showfrom;
    private int cursel;
    private GameEngine ge;
    private int inCurPageIdx;

    private boolean handleChargeUC() {
        if (this.m_state == 0) {
            int startX = 134;
            int width = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                startX += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                startX = 96;
                width = 244;
            }

            int s = 0;
            boolean gonext = false;
            int n_type = 1;

            // There is only one row here, so a tap can only select row 0.
            for(int i = 0; i < n_type; ++i) {
                boolean block = this.ge.SetPointKeyPos(startX, Tools.noteBarY + Tools.GAP_32 * i, width, Tools.GAP_32, false);
                if (block) {
                    // Tapping the selected row a second time counts as confirming it, the same as
                    // key 131072 or 65536.
                    if (this.cursel != i) {
                        this.cursel = i;
                        ScrollBar.getIns().updateWidthIndex(0);
                        this.d_showfrom = 0;
                    } else {
                        gonext = true;
                    }
                    break;
                }
            }

            if (gonext || this.ge.press(131072) || this.ge.press(65536)) {
                // On big-image maps recharge is refused with a toast, and the state stays 0.
                if (this.ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                } else if(this.cursel==0){
                    this.m_state = 3;
                    InputBoard.getIns().init(1, 9999, "充值通宝", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                }
            } else if (this.ge.press(262144)) {
                // Returning true closes the shop; every other path returns false.
                return true;
            } else {
                // Scrollbar results 3, 4 and 11 all just store the new scroll offset.
                KeyResult kr = ScrollBar.getIns().keyPressed(s);
                if (kr.key == 3) {
                    this.d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    this.d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    this.d_showfrom = kr.value;
                }
            }
        } else if (this.m_state == 3) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                this.m_state = 0;
                int amount = kr.value;
                // Only a positive amount leads to a payment request; confirming zero just closes
                // the input.
                if (amount > 0) {
                    int sid = GameEngine.m_parent.getCurServerId();
                    int rid = GameEngine.getChar().id;
                    // Example: server 3 and role 1024 give "Uc_3_1024_", then AD_CODE and the
                    // current milliseconds. The time suffix keeps two orders from one role apart
                    // unless both fall in the same millisecond.
                    String cpOrder = "Uc_" + sid + "_" + rid + "_" + MainCanvas.AD_CODE + "_" + System.currentTimeMillis();
                    this.ge.reqPayInfo(cpOrder,amount);
                }
            } else if (kr.key == 1) {
                this.m_state = 0;
            }
        } else if (this.m_state == 7) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                this.m_state = 0;
            } else if (kr.key == 1) {
                this.m_state = 0;
            }
        }

        return false;
    }

    /**
     * Finds the cursel-th item of the current tab, counting from 0, and prepares its detail. It
     * resolves the item record when it is absent and requests the description while it is missing.
     * It rebuilds the text block at width 130 when there is none or it is not yet queried.
     * d_showfrom is reset to 0 even when nothing is selected.
     */
    private void checkDesc() {
        int ind = -1;
        int count = 0;

        int i;
        for(i = 0; i < this.m_nitem; ++i) {
            if (this.m_items[i].m_type == this.m_curtab) {
                if (count == this.cursel) {
                    ind = i;
                    break;
                }
                ++count;
            }
        }

        if (ind >= 0) {
            if (this.m_items[ind].m_pitem.m_item == null) {
                this.m_items[ind].m_pitem.m_item = ItemManager.getInstance().getItem(this.m_items[ind].m_pitem.getID());
            }

            if (this.m_items[ind].m_pitem.m_item.m_desc == null) {
                this.ge.reqItemDesc(this.m_items[ind].m_pitem.m_id);
            }

            PItem pi = this.m_items[ind].m_pitem;
            if (pi.ct == null || !pi.isQuery()) {
                ScrollBar.getIns().updateWidthIndex(0);
                pi.makeItemCT(130);
            }
        }

        this.d_showfrom = 0;
    }

    private void changeTab() {
        int count = 0;
        ScrollBar.getIns().setCapacity(Tools.scrollCap - 1);
        this.cursel = 0;

        int i;
        for(i = 0; i < this.m_nitem; ++i) {
            if (this.m_items[i].m_type == this.m_curtab) {
                ++count;
            }
        }

        // An empty tab other than 0 gets cursel -1, so checkDesc selects nothing. Tab 0 keeps 0
        // for its recharge row.
        if (this.m_curtab > 0 && count == 0) {
            this.cursel = -1;
        }

        this.checkDesc();
    }

    private boolean handleMall() {
        if (this.m_showtip) {
            // A plain tip swallows all input until a tap or key 131072, 65536 or 262144 dismisses
            // it. Only optTip 1 shows a board whose answer is acted on.
            if (this.optTip != 1) {
                if (this.ge.detectAnyPoint() || this.ge.press(131072) || this.ge.press(65536)) {
                    this.m_showtip = false;
                } else if (this.ge.press(262144)) {
                    this.m_showtip = false;
                }

                return false;
            }

            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                int sid = GameEngine.m_parent.getCurServerId();
                int rid = GameEngine.getChar().id;
                long time = System.currentTimeMillis() / 1000L;
                // Example: server 3, role 1024 and the current time in seconds give
                // "3|1024|<seconds>".
                String linkId = sid + "|" + rid + "|" + time;
                MainMidlet.shenZhouFuBuyGoods(linkId);
                // Unlike the plain tip, this path does not return, so the same frame's input also
                // reaches the tab and page handling below.
                this.m_showtip = false;
                this.optTip = 0;
            } else if (kr.key == 1) {
                this.m_showtip = false;
                this.optTip = 0;
            }
        }

        if (this.m_state == 0) {
            int i;
            for(i = 0; i < 6; ++i) {
                // Six tab buttons stacked 59 px apart. Tapping the tab already shown does nothing,
                // and tabs switch only while m_state is 0.
                boolean block = this.ge.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY - 2 + i * 59, Tools.tabWidth, Tools.tabHeight, false);
                if (block && this.m_curtab != i) {
                    this.m_curtab = i;
                    this.changeTab();
                    break;
                }
            }
        }

        if (this.m_curtab == 0) {
            // tab 0 is the recharge page, handled per distribution channel
            return MainCanvas.UC_VERSION?this.handleChargeUC():(MainCanvas.QIHU360_VERSION?this.handleCharge360():(MainCanvas.GFAN_VERSION?this.handleChargeGFan():(MainCanvas.WDJ_VERSION?this.handleChargeWDJ():(MainCanvas.DANGLE_VERSION?this.handleChargeDangle():(MainCanvas.SHUOWAN_VERSION?this.handleChargeShuowan():(MainCanvas.ANZHI_VERSION?this.handleChargeAnzhi():(MainCanvas.HULUXIA_VERSION?this.handleChargeHuluxia():this.handleChargeNew())))))));
        } else {
            int i;
            int count;
            if (this.m_state == 0) {
                count = 0;

                for(i = 0; i < this.m_nitem; ++i) {
                    if (this.m_items[i].m_type == this.m_curtab) {
                        ++count;
                    }
                }

                int startX = 155;
                int startY = 77;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    startX += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0;
                    startY += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
                }

                boolean gonext = false;

                int dx;
                // Only as many cells as the tab has items are hit-tested, so a tap past the last
                // item selects nothing.
                for(i = 0; i < count; ++i) {
                    dx = startX;
                    int dy = startY;
                    // Six cells per row, 67 px apart across and 71 px down. Example: cell 7 is
                    // column 1, row 1, so it sits at startX + 67, startY + 71.
                    boolean block = this.ge.SetPointKeyPos(dx + i % 6 * 67, dy + i / 6 * 71, ItemsGrid.itembackW, ItemsGrid.itembackH, false);
                    if (block) {
                        if (this.cursel != i) {
                            this.cursel = i;
                            this.checkDesc();
                        } else {
                            gonext = true;
                        }
                        break;
                    }
                }

                if (!gonext && !this.ge.press(131072) && !this.ge.press(65536)) {
                    if (this.ge.press(262144)) {
                        return true;
                    }

                    KeyResult kr = ScrollBar.getIns().keyPressed(0);
                    if (kr.key == 3) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 4) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 11) {
                        this.d_showfrom = kr.value;
                    }
                } else if (this.m_curtab == 5) {
                    int ind = -1;
                    count = this.m_showfrom;

                    // The scan and the count both start at m_showfrom, so cursel is matched
                    // against tab items counted from that offset. With m_showfrom 0 this finds the
                    // same item as checkDesc. States 1 and 6 repeat this lookup and rely on cursel
                    // being unchanged since state 0.
                    for(i = this.m_showfrom; i < this.m_nitem; ++i) {
                        if (this.m_items[i].m_type == this.m_curtab) {
                            if (count == this.cursel) {
                                ind = i;
                                break;
                            }
                            ++count;
                        }
                    }

                    this.m_sind = ind;
                    // When an item is found, count equals cursel, so tab 5 purchases send this
                    // position rather than the item's m_id.
                    this.inCurPageIdx = count;
                    if (ind >= 0) {
                        // Tab 5 takes the payment kind from the item itself and skips the
                        // payment-choice board that the other tabs show.
                        this.payStyle = this.m_items[ind].m_hbType;
                        // Stackable items open the quantity board; other items are bought one at a
                        // time without a prompt.
                        if (this.m_items[this.m_sind].m_pitem.canPack()) {
                            InputBoard.getIns().init(99, "输入数量", this);
                            InputBoard.getIns().setOneItem("数量");
                            this.m_state = 1;
                        } else {
                            this.ge.reqBuyEItem(this.inCurPageIdx, 1, this.payStyle);
                            this.m_state = 0;
                        }
                    }
                } else {
                    this.m_state = 6;
                    // Moves the recorded touch-down point off screen, so the tap that opened the
                    // board is not read as a choice on it.
                    Canvas.downX = -1000;
                    String[] strs = new String[]{"通宝支付", "魔宝支付"};
                    NoticeBoard.getIns().init("提示", strs, "请选择支付方式", null);
                }
            } else if (this.m_state == 1) {
                KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    int ind = -1;
                    count = this.m_showfrom;

                    for(i = this.m_showfrom; i < this.m_nitem; ++i) {
                        if (this.m_items[i].m_type == this.m_curtab) {
                            if (count == this.cursel) {
                                ind = i;
                                break;
                            }
                            ++count;
                        }
                    }

                    // A quantity of zero closes the board without buying.
                    if (kr.value > 0) {
                        if (this.m_curtab == 5) {
                            // Tab 5 keeps buying by position and the other tabs buy by item id,
                            // the same way state 0 and state 6 issue single-item buys.
                            this.ge.reqBuyEItem(this.inCurPageIdx, kr.value, this.payStyle);
                        } else {
                            this.ge.reqBuyEItem(this.m_items[ind].m_id, kr.value, this.payStyle);
                        }
                    }

                    this.m_state = 0;
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            } else if (this.m_state == 6) {
                KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    // The chosen board entry becomes the payment kind for every reqBuyEItem call
                    // made for this purchase.
                    this.payStyle = kr.value;
                    int ind = -1;
                    count = this.m_showfrom;

                    for(i = this.m_showfrom; i < this.m_nitem; ++i) {
                        if (this.m_items[i].m_type == this.m_curtab) {
                            if (count == this.cursel) {
                                ind = i;
                                break;
                            }
                            ++count;
                        }
                    }

                    this.m_sind = ind;
                    // If the selection no longer maps to an item, the purchase is dropped.
                    if (ind < 0) {
                        this.m_state = 0;
                    } else if (this.m_items[this.m_sind].m_pitem.canPack()) {
                        InputBoard.getIns().init(99, "输入数量", this);
                        InputBoard.getIns().setOneItem("数量");
                        this.m_state = 1;
                    } else {
                        this.ge.reqBuyEItem(this.m_items[ind].m_id, 1, this.payStyle);
                        this.m_state = 0;
                    }
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            }
        }

        return false;
    }

    public int getCurSel() {
        return this.cursel;
    }

    /**
     * An owner of 0 stands for the player's own shop. Otherwise the shop is the player's only when
     * the owner matches the role's ID.
     */
    private boolean isMe() {
        boolean isme = true;
        if (this.m_owner != 0) {
            Role r = GameEngine.getChar();
            if (this.m_owner != r.getID()) {
                isme = false;
            }
        }

        return isme;
    }

    /**
     * Personal shop with six slots in three columns and two rows. State 0 browses, 1 shows the
     * slot popup, 2 picks a pack item, 3 takes a price, 4 picks a pet and 5 confirms a purchase.
     * An open tip takes all input until it is answered.
     */
    private boolean handlePShop() {
        if (this.m_showtip) {
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2 || kr.key == 1) {
                this.m_showtip = false;
            }

            return false;
        } else {
            if (this.m_state == 0) {
                int sx = 36;
                int sy = 136;
                int gapx = 74;
                int gapy = 71;
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    sx += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0;
                    sy += MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
                } else if (MainCanvas.MOBILE_SCREEN == 1) {
                    sx = 10;
                    sy = 106;
                    gapx = 40;
                    gapy = 42;
                }

                boolean gonext = false;

                for(int i = 0; i < 6; ++i) {
                    // Example on MOBILE_SCREEN 1: slot 4 is column 1, row 1, so it sits at (10 +
                    // 40, 106 + 42) = (50, 148).
                    boolean block = this.ge.SetPointKeyPos(sx + i % 3 * gapx, sy + i / 3 * gapy, ItemsGrid.itembackW, ItemsGrid.itembackH, false);
                    if (block) {
                        if (this.cursel != i) {
                            this.cursel = i;
                            this.qureyItem();
                        } else {
                            gonext = true;
                        }
                        break;
                    }
                }

                // 8192 and 16384 step backwards and forwards, wrapping between slot 0 and slot 5.
                if (this.ge.press(8192)) {
                    if (this.cursel > 0) {
                        --this.cursel;
                    } else {
                        this.cursel = 5;
                    }

                    this.qureyItem();
                } else if (this.ge.press(16384)) {
                    if (this.cursel < 5) {
                        ++this.cursel;
                    } else {
                        this.cursel = 0;
                    }

                    this.qureyItem();
                } else if (this.ge.press(4096) || this.ge.press(32768)) {
                    // Jumps to the other row. Slot 4 goes to 7 and wraps to 1.
                    this.cursel += 3;
                    if (this.cursel > 5) {
                        this.cursel -= 6;
                    }

                    this.qureyItem();
                }

                if (!gonext && !this.ge.press(131072) && !this.ge.press(65536)) {
                    if (this.ge.press(262144)) {
                        // In normal mode, leaving also clears the selection.
                        if (this.m_normal) {
                            this.cursel = -1;
                        }

                        return true;
                    }

                    KeyResult kr = ScrollBar.getIns().keyPressed(0);
                    if (kr.key == 3) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 4) {
                        this.d_showfrom = kr.value;
                    } else if (kr.key == 11) {
                        this.d_showfrom = kr.value;
                    }
                } else {
                    String[] strs;
                    // Visitors get a popup only over an occupied slot, offering buy and cancel.
                    if (!this.isMe()) {
                        if (this.m_items[this.cursel] != null) {
                            this.m_menu[0] = 3;
                            this.m_menu[1] = 4;
                            this.m_state = 1;
                            strs = new String[]{MenuItemName[this.m_menu[0]], MenuItemName[this.m_menu[1]]};
                            int sx1 = 59 + this.cursel % 3 * gapx;
                            int sy1 = 126 + this.cursel / 3 * gapy;
                            PopupList.getIns().init(sx1, sy1, strs, true);
                        }
                    } else {
                        Role me = GameEngine.getChar();
                        ShopItem[] m_shop = me.getShop();
                        // In the player's own shop, normal mode closes on confirm. Otherwise an
                        // empty slot offers putting up an item or a pet, and a filled slot offers
                        // taking it down.
                        if (m_shop[this.cursel] == null) {
                            if (this.m_normal) {
                                this.cursel = -1;
                                return true;
                            }

                            this.m_menu[0] = 0;
                            this.m_menu[1] = 1;
                            strs = new String[]{MenuItemName[this.m_menu[0]], MenuItemName[this.m_menu[1]]};
                        } else {
                            if (this.m_normal) {
                                return true;
                            }

                            this.m_menu[0] = 2;
                            strs = new String[]{MenuItemName[this.m_menu[0]]};
                        }

                        int sx1 = 59 + this.cursel % 3 * 74;
                        int sy1 = 126 + this.cursel / 3 * 71;
                        PopupList.getIns().init(sx1, sy1, strs, true);
                        this.m_state = 1;
                    }
                }
            } else if (this.m_state == 1) {
                KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    switch(this.m_menu[kr.value]) {
                        case 0:
                            // The backpack view is built once and reused. The pet view is made new
                            // each time and dropped after use.
                            if (this.m_pack == null) {
                                this.m_pack = new Backpack(this.ge, 1);
                            }

                            this.m_pack.setInput(1);
                            this.m_state = 2;
                            break;
                        case 1:
                            this.m_petshow = new PetShow(this.ge);
                            this.m_petshow.setType(1);
                            this.m_state = 4;
                            break;
                        case 2:
                            this.ge.reqUnputPShop(this.cursel);
                            this.m_state = 0;
                            break;
                        case 3:
                            String name = "";
                            Role me = GameEngine.getChar();
                            ShopItem[] m_curshop;
                            // A visitor buys from m_items, while the owner sees the role's own
                            // shop.
                            if (this.m_owner != me.getID() && this.m_owner != 0) {
                                m_curshop = this.m_items;
                            } else {
                                m_curshop = me.getShop();
                            }

                            if (m_curshop[this.cursel] != null) {
                                PItem pi;
                                // Slot type 0 holds an item and any other type holds a pet. An
                                // empty slot leaves the name blank.
                                if (m_curshop[this.cursel].m_type == 0) {
                                    pi = m_curshop[this.cursel].m_pitem;
                                    name = pi.m_item.m_name;
                                } else {
                                    Pet pet = m_curshop[this.cursel].m_pet;
                                    name = pet.m_name;
                                }
                            }

                            this.m_state = 5;
                            NoticeBoard.getIns().init("购买", null, "确定要购买" + name + "?", null);
                            break;
                        case 4:
                            this.m_state = 0;
                    }
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            } else if (this.m_state == 2) {
                if (this.m_pack.handle()) {
                    this.m_state = 0;
                    int sel = this.m_pack.getCursel();
                    if (sel >= 0 && GameEngine.getChar().getPack(sel) != null) {
                        Role me = GameEngine.getChar();
                        PItem item = me.getPack(sel);
                        // A pack item goes on sale only if it is tradable, unlocked and inside the
                        // usable pack range. Each failure shows its own tip.
                        if (item.canTrade()) {
                            if (item.m_locked) {
                                this.ge.addScrollTip("加锁物品无法交易!");
                            } else if (sel >= me.getCurPackMaxIdx()) {
                                this.ge.addScrollTip("该行囊格无法使用!");
                            } else {
                                this.m_sind = sel;
                                this.m_snum = this.m_pack.getCurNum();
                                // m_stype 0 marks an item sale and 1 a pet sale. reqPutPShop
                                // receives the type, index, count and entered price.
                                this.m_stype = 0;
                                this.m_state = 3;
                                InputBoard.getIns().init(1000000000, "设定出售价格", this);
                                InputBoard.getIns().setOneItem("金钱");
                            }
                        } else {
                            this.ge.addScrollTip("绑定物品无法交易!");
                        }
                    }
                }
            } else if (this.m_state == 3) {
                KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    this.ge.reqPutPShop(this.m_stype, this.m_sind, this.m_snum, InputBoard.getIns().getInput());
                    this.m_state = 0;
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            } else if (this.m_state == 4) {
                if (this.m_petshow.handle()) {
                    this.m_state = 0;
                    this.m_sind = this.m_petshow.getCurPet();
                    Tools.print("----shop petsale " + this.m_sind);
                    this.m_stype = 1;
                    if (this.m_sind >= 0) {
                        Pet pet = GameEngine.getChar().getPet(this.m_sind);
                        if (pet.canTrade()) {
                            this.m_state = 3;
                            InputBoard.getIns().init(1000000000, "设定出售价格", this);
                            InputBoard.getIns().setOneItem("金钱");
                        } else {
                            this.ge.addScrollTip("该宠物已绑定，无法交易。");
                        }
                    }

                    this.m_petshow = null;
                }
            } else if (this.m_state == 5) {
                KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 2) {
                    // The slot is checked again because it may have emptied while the board was
                    // open. Its m_sid goes with the request.
                    if (this.m_items[this.cursel] != null) {
                        this.ge.reqPShopBuy(this.m_owner, this.cursel, this.m_items[this.cursel].m_sid);
                    }

                    this.m_state = 0;
                } else if (kr.key == 1) {
                    this.m_state = 0;
                }
            }

            return false;
        }
    }

}
