package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;

import util.MainMidlet;

/**
 * Shop and recharge screen. Each handle method runs once per input pass, and m_state picks which
 * sub-screen reads the keys.
 */
class Shop implements AnchorImpl, InputBoardImpl {
    private int cardtype;
    private int cmoney;
    private int d_showfrom;

    private int m_showfrom;

    private ShopItem[] m_items;
    private int m_nitem;
    private int m_state;
    private int cursel;
    private int curnum;

    private GameEngine ge;

    private String m_tip;

    private int m_curtab;

    private boolean m_showtip;
    public byte m_inputType;
    private boolean m_isGongcun = false;

    /**
     * Checks the card number and password lengths for the current cardtype, then either sets a tip
     * or sends the charge request with cmoney. An unknown cardtype falls to default with no length
     * check and is sent as is. Empty strings fail every known type. A null argument throws at
     * length().
     */
    public void goChargeNew(String no, String pwd) {
        String errinfo = "";
        int nolen = no.length();
        int pwdlen = pwd.length();
        boolean berr = false;
        // each card type accepts only fixed card number / password lengths
        switch(cardtype){
            case 100:
                if (nolen != 17 || pwdlen != 18) {
                    berr = true;
                    errinfo = "移动全国卡系列号为17位，密码是18位。";
                }
                break;
            case 101:
                if (!((nolen == 15 && pwdlen == 19))) {
                    berr = true;
                    errinfo = "联通充值卡系列号为15位，密码是19位";
                }
                break;
            case 102:
                if (nolen != 19 || pwdlen != 18) {
                    berr = true;
                    errinfo = "电信充值卡系列号为19位，密码是18位";
                }
                break;
            case 103:
                if (!((nolen == 15 && pwdlen == 9) || (nolen == 16 && pwdlen == 8))) {
                    berr = true;
                    errinfo = "盛大充值卡为15位卡号9位密码或者16位卡号8位密码";
                }
                break;
            case 104:
                if (!(nolen == 16 && pwdlen == 8)) {
                    berr = true;
                    errinfo = "征途充值卡系列号为16位，密码是8位";
                }
                break;
            case 105:
                if (!(nolen == 9 && pwdlen == 12)) {
                    berr = true;
                    errinfo = "Q币充值卡系列号为9位，密码是12位";
                }
                break;
            case 106:
                if (!(nolen == 16 && pwdlen == 16)) {
                    berr = true;
                    errinfo = "骏网一卡通卡号是16位，密码是16位";
                }
                break;
            case 107:
                if (!(nolen == 13 && pwdlen == 9)) {
                    berr = true;
                    errinfo = "网易一卡通卡号是13位，密码是9位";
                }
                break;
            case 108:
                if (!(nolen == 10 && pwdlen == 15)) {
                    berr = true;
                    errinfo = "完美一卡通卡号是10位，密码是15位";
                }
                break;
            case 109:
                if (!(nolen == 20 && pwdlen == 12)) {
                    berr = true;
                    errinfo = "搜狐一卡通卡号是20位，密码是12位";
                }
                break;
            case 110:
                if (!(nolen == 15 && pwdlen == 8)) {
                    berr = true;
                    errinfo = "天下一卡通卡号是15位，密码是8位";
                }
                break;
            case 111:
                if (!(nolen == 15 && pwdlen == 15)) {
                    berr = true;
                    errinfo = "纵游一卡通卡号是15位，密码是15位";
                }
                break;
            case 112:
                if (!((nolen == 12 && pwdlen == 15) || (nolen == 10 && pwdlen == 10))) {
                    berr = true;
                    errinfo = "天宏一卡通为12位卡号15位密码或者10位卡号10位密码";
                }
                break;
            case 113:
                if (!(nolen == 13 && pwdlen == 10)) {
                    berr = true;
                    errinfo = "久游一卡通卡号是13位，密码是10位";
                }
                break;
            case 114:
                if (!(nolen == 15 && pwdlen == 10)) {
                    berr = true;
                    errinfo = "32一卡通卡号是15位，密码是10位";
                }
                break;
            default:
                break;
        }
        // On a length error only the tip is set and nothing is sent.
        if(berr){
            this.setTip(errinfo);
        }
        else{
            GameEngine.reqCharge(cardtype, no, pwd, cmoney);
        }
    }

    /**
     * Returns true only when the shop is done: either an item was chosen with curnum set, or
     * cancelled with cursel at -1. False keeps the screen open.
     */
    private boolean handleShop() {
        if (m_state == 0) {
            ge.SetMenuSKPos();
            int start_x = 38;
            int start_y = 83;
            int gape_x = 64;
            int gape_y = 71;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                start_x = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 38;
                start_y = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 83;
                gape_x = 64;
                gape_y = 71;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                start_x = 17;
                start_y = 56;
                gape_x = 40;
                gape_y = 46;
            }
            boolean gonext = false;
            for (int i = 0; i < m_nitem; i++) {
                // The grid is 8 cells wide. In the default layout item 10 sits at column 2, row 1,
                // so x = 2*64+38 = 166 and y = 71+83 = 154. The loop does not break, so if cells
                // overlap the last hit wins.
                if (ge.SetPointKeyPos(i % 8 * gape_x + start_x, i / 8 * gape_y + start_y, ItemsGrid.itembackW, ItemsGrid.itembackH, false)) {
                    // The first tap on a cell selects it, and a second tap on the same cell acts
                    // like the confirm keys.
                    if (cursel != i) {
                        cursel = i;
                    } else {
                        gonext = true;
                    }
                }
            }
            if (gonext || ge.press(131072) || ge.press(65536)) {
                // Guards against cursel of -1 or past the array before indexing m_items.
                if (cursel >= 0 && cursel < m_items.length) {
                    PItem pi = m_items[cursel].m_pitem;
                    CItem pitem = ItemManager.getInstance().getItem(pi.m_id);
                    // These item types ask for a quantity first. All other items are bought one at
                    // a time.
                    if (pitem.m_type == 13 || pitem.m_type == 14
                            || pitem.m_type == 16 || pitem.m_type == 20) {
                        InputBoard.getIns().init(20, "输入数量", this);
                        InputBoard.getIns().setOneItem("数量");
                        m_state = 1;
                    } else {
                        curnum = 1;
                        return true;
                    }
                }
            } else if (ge.press(262144)) {
                cursel = -1;
                return true;
            } else if (ge.press(8192)) {
                if (cursel > 0) {
                    cursel--;
                    // m_showfrom marks the first shown cell of a 32-cell window (4 rows of 8). It
                    // moves by one row when the cursor leaves that window.
                    if (m_showfrom > cursel) {
                        m_showfrom -= 8;
                    }
                }
            } else if (ge.press(16384)) {
                if (cursel < m_nitem - 1) {
                    cursel++;
                    if (cursel >= m_showfrom + 32) {
                        m_showfrom += 8;
                    }
                }
            } else if (ge.press(4096)) {
                if (cursel > 5) {
                    cursel -= 6;
                    if (m_showfrom > cursel) {
                        m_showfrom -= 8;
                    }
                }
            } else if (ge.press(32768)) {
                if (cursel + 6 < m_nitem) {
                    cursel += 6;
                    if (cursel >= m_showfrom + 32) {
                        m_showfrom += 6;
                    }
                }
            }
        } else if (m_state == 1) {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            // Confirm with a positive count finishes the purchase. Zero or a negative count
            // returns to the grid instead.
            if (kr.key == 2) {
                curnum = kr.value;
                if (curnum > 0) {
                    return true;
                } else {
                    m_state = 0;
                }
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return false;
    }


    /**
     * Reply order must match the stream: the status byte always comes first. In the AYX_VERSION
     * branch, success is followed by an int serial, a byte flag and a short amount, read in that
     * order.
     */
    public void getChargeRes(ReadStream rs) {

		if (MainCanvas.AYX_VERSION) {
			if (rs.decodeByte() == 1) {
				int serial = rs.decodeInt();
				byte gd = rs.decodeByte();
				boolean good = (gd == 1) ? true : false;
				int amount = rs.decodeShort();
				Tools.print(">>> +++++ serial" + serial);
				MainMidlet.ayxPay(serial, amount, good);
			}  else {
				m_tip = "订单请求失败，请重试！";
				m_showtip = true;
				NoticeBoard.getIns().init(m_tip);
			}
		} else {
			// Here the status byte only picks the notice text. Both outcomes show the notice.
			if (rs.decodeByte() == 1) {
				m_tip = "已提交！稍后您将收到充值是否成功的通知。";
			} else {
				m_tip = "充值失败！有问题请与客服联系000-55500000。";
			}

			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
    }

    /**
     * Always returns false except when the back key is pressed, so payment flows never close the
     * screen by themselves.
     */
    private boolean handleChargeNew() {
        if (m_state == 0) {
            int startx = 134;
            int starf = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                startx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                starf = 420;
            }
            int n_type = 3;
            boolean gonext = false;
            for (int i = 0; i < n_type; i++) {
                // There are three rows of height GAP_32 starting at noteBarY. The break stops at
                // the first row hit.
                if (ge.SetPointKeyPos(startx, Tools.noteBarY + i * Tools.GAP_32, starf, Tools.GAP_32, false)) {
                    
                    // Checked on touch, and again under the confirm keys, because the confirm keys
                    // reach the payment branch without touching a row.
                    if(ge.m_useBigJpgMap) {
                        MainMidlet.setToast("该场景不支持充值功能！");
                        return false;
                    } else if (ge.needVerify()) {
                        ge.goSmsBind();
                        return false;
                    }
                    if (cursel != i) {
                        cursel = i;
                        ScrollBar.getIns().updateWidthIndex(0);
                        d_showfrom = 0;
                    } else {
                        gonext = true;
                    }
                    break;
                }
            }
            if (gonext || ge.press(131072) || ge.press(65536)) {
                if (ge.m_useBigJpgMap) {
                    MainMidlet.setToast("该场景不支持充值功能！");
                    return false;
                }else if (ge.needVerify()) {
                    ge.goSmsBind();
                    return false;
                } else {
				
		               	// 9999 is the per-entry ceiling passed to the input board unless an age
		               	// limit applies. The limits apply only once m_chargeLimitGot is set.
		               	int chargeMax=9999;
		              	if (ge.m_chargeLimitGot) {
							// Age type 1 blocks recharge entirely. Type 2 caps one entry at 50 and
							// blocks once the monthly total reaches 200. Type 3 caps one entry at
							// 100 and blocks at 400.
							if (ge.m_chargeAgeType == 1) {
								MainMidlet.setToast("为了响应国家未成年保护政策，实名信息低于8周岁的玩家不得在游戏内充值！");
								return false;
							} else if (ge.m_chargeAgeType == 2){
								chargeMax=50;
								if(ge.m_chargeTotal>=200){
									MainMidlet.setToast("为了响应国家未成年保护政策，实名信息低于16周岁的玩家单月充值不得超过200元！");
									return false;
								}
							} else if (ge.m_chargeAgeType == 3) {
								chargeMax=100;
								if(ge.m_chargeTotal>=400){
									MainMidlet.setToast("为了响应国家未成年保护政策，实名信息低于18周岁的玩家单月充值不得超过400元！");
									return false;
								}
							}
						}
                    // Row 0 sets m_inputType 1 and row 1 sets m_inputType 0. Any other row copies
                    // the character id to the clipboard instead of opening the input board.
                    if (cursel == 0) {
                        if(m_isGongcun){
                            MainMidlet.setToast("该版本不支持微信充值！");
                        }else{
                            m_state = 8;
                            m_inputType = 1;
                            InputBoard.getIns().init(1, chargeMax, "微信充值购买通宝", null);
                            InputBoard.getIns().setOneItem("人民币(元)");
                        }
                    } else if (cursel == 1) {
                        m_state = 8;
                        m_inputType = 0;
                        InputBoard.getIns().init(1, chargeMax, "支付宝购买通宝", null);
                        InputBoard.getIns().setOneItem("人民币(元)");
                    } else {
                        Tools.setClipBoardString("" + GameEngine.getChar().id);
                        MainMidlet.setToast("您的id " + GameEngine.getChar().id + "已复制到剪贴板！请切换到微信公众号充值直接粘贴即可输入id！");
                    }
                }
            } else if (ge.press(262144)) {
                return true;
            } else {
                // ScrollBar results 3, 4 and 11 all move the list to the returned offset.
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
            // A confirmed amount of 0 only closes the input board. Any other amount is routed by
            // m_inputType, which was set when the board opened.
            if (kr.key == 2) {
                m_state = 0;
                if (kr.value != 0) {
                    if (m_inputType == 0) {
                        MainMidlet.aliPay(kr.value);
                    } else if(m_inputType == 1){
                        MainMidlet.goWeixinPay(kr.value);
                    }
                }
            } else if (kr.key == 1) {
                m_state = 0;
            }
        }
        return false;
    }

    private boolean handleCharge360() 
    {
        if (m_state == 0) 
        {
            int startx = 134;
            int starf = 420;
            if (MainCanvas.MOBILE_SCREEN == 0) {
                startx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 134;
                starf = 420;
            } else if (MainCanvas.MOBILE_SCREEN == 1) {
                startx = 96;
                starf = 244;
            }
            // This variant has a single row, so cursel stays at 0.
            int n_type = 1;
            boolean gonext = false;
            for (int i = 0; i < n_type; i++) 
            {
                if (ge.SetPointKeyPos(startx, Tools.noteBarY + i * Tools.GAP_32, starf, Tools.GAP_32, false))
                {
                    if (cursel != i)
                    {
                        cursel = i;
                        ScrollBar.getIns().updateWidthIndex(0);
                        d_showfrom = 0;
                    } 
                    else
                    {
                        gonext = true;
                    }
                    break;
                }
            }
            if (gonext || ge.press(131072) || ge.press(65536))
            {
					if(ge.m_useBigJpgMap) {
						MainMidlet.setToast("该场景不支持充值功能！");
						return false;
					}
                if (cursel == 0)
                {
                    m_state = 3;
                    InputBoard.getIns().init(1, 9999, "充值通宝", null);
                    InputBoard.getIns().setOneItem("人民币(元)");
                } 
            }
            else if (ge.press(262144))
            {
                return true;
            }
            else if (ge.press(4))
            {
                // Each tab key calls changeTab only when the tab actually changes, so pressing the
                // current tab again does nothing.
                if (m_curtab != 1) 
                {
                    m_curtab = 1;
                    changeTab();
                }
            }
            else if (ge.press(8))
            {
                if (m_curtab != 2) 
                {
                    m_curtab = 2;
                    changeTab();
                }
            }
            else if (ge.press(16))
            {
                if (m_curtab != 3) 
                {
                    m_curtab = 3;
                    changeTab();
                }
            }
            else if (ge.press(32))
            {
                if (m_curtab != 4)
                {
                    m_curtab = 4;
                    changeTab();
                }
            }
            else if (ge.press(4096)) 
            {
                if (cursel > 0 ) 
                {
                    cursel--;
                }
            } 
            else if (ge.press(32768)) 
            {
                if (cursel < 0 ) 
                {
                    cursel++;
                }
            } 
            else if (ge.press(1024)) 
            {
                // Steps m_curtab through 0..4 and wraps from 4 back to 0.
                if (m_curtab < 4) 
                {
                    m_curtab++;
                } 
                else
                {
                    m_curtab = 0;
                }
            } 
            else
            {
                KeyResult kr = ScrollBar.getIns().keyPressed(0);
                if (kr.key == 3) 
                {
                    d_showfrom = kr.value;
                } 
                else if(kr.key == 4) 
                {
                    d_showfrom = kr.value;
                }
                else if(kr.key == 11)
                {
                    d_showfrom = kr.value;
                }
            }
        }
        else if (m_state == 7)
        {
            // Both results of the notice board return to the main charge view.
            KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) 
            {
                m_state = 0;
            } 
            else if (kr.key == 1)
            {
                m_state = 0;
            }
        }
        else if (m_state == 3)
        {
            KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2)
            {
                m_state = 0;
                // As in the other charge flow, an amount of 0 only closes the board. A nonzero
                // amount sets the pay parameters and then starts payment with the character name
                // and id.
                if (kr.value != 0)
                {
                    GameEngine.set360PayParams();
                    MainMidlet.goto360Pay(kr.value, GameEngine.getChar().name, GameEngine.getChar().id);
                }
            } 
            else if (kr.key == 1) 
            {
                m_state = 0;
            }
        }

        return false;
    }
}
