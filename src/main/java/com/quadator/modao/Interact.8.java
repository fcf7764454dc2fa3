package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;

/**
 * Drives several item-processing panels as small state machines: m_state 1 is the main panel, 2 is
 * the backpack picker, and picking returns to 1; the forging flow also uses 3, 4 and 5.
 */
public class Interact implements NoticeBoardImpl, InputBoardImpl,
		ListLineImpl, AnchorImpl {

	NoticeBoard interBox;

	public int cursel;

	static int boxStartX1 = 181, boxStartX2 = 171,
			boxStartX3 = 161, boxGapX3 = 100;
	static int boxGapy = 70, boxStartY = 233;
	static int boxInputItemStartY = 280;
	public boolean m_showHint;

	static int boxTxtWarpWidth = 420;

	static int citemY = 200-50;
	private GameEngine ge;
	private int ctype;
	private int m_value;
	public int m_state;
	private Backpack m_backpack;
	/**
	 * Backpack slot index for each input box; -1 or any negative value means the box is empty,
	 * which the submit code relies on.
	 */
	private int[] m_input = new int[5];
	/**
	 * Quantity paired with m_input by index; only the material-synthesis flow fills it, from the
	 * backpack's current count.
	 */
	private int[] m_innum = new int[5];
	private boolean m_showtip;
	private int m_rate;

	private void handleALTrans() {
		int i;
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showtip) {
				if (ge.detectAnyPoint() || ge.press(131072) || ge.press(262144)) {
					m_showtip = false;
					interBox.init("转换属性", null, null, this);
				}
				return;
			}
			boolean gonext = false;
			// Tapping a box selects it and tapping the selected box again opens the backpack. The
			// boxes are stacked at y = 233 and 303.
			for (i = 0; i < 2; i++) {
				if (this.ge.SetPointKeyPos(Interact.boxStartX2, Interact.boxStartY + Interact.boxGapy * i,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.cursel != i) {
						this.cursel = i;
					} else {
						gonext = true;
					}
				}
			}
			// The shop button's hit size depends on screen type; any other screen type leaves it
			// at 0, so the button cannot be hit.
			int EShopW = 0;
			if(MainCanvas.MOBILE_SCREEN == 0) {
				EShopW = 55;
			}else if(MainCanvas.MOBILE_SCREEN == 1) {
				EShopW = 35;
			}
			if (gonext || ge.press(65536)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				// The selected box decides the backpack filter, so each box only offers items
				// meant for it.
				if(cursel == 0){
					m_backpack.setLimit(10, 10);
				}else{
					m_backpack.setLimit(623, 9);
				}
				this.m_state = 2; // 到选择背包界面
			}else if (ge.press(2048) || ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, EShopW, EShopW,false)) {	
				if(!m_showtip){
					ge.reqEnterEShop();
					ge.setEShop_Tab(2);
					int curIdx = m_input[0];
					// Stores the page and position within the page so the view can be restored
					// after the shop; with 16 items per page, slot 20 gives page 1, position 4.
					ge.setBack2Eqd_EqpIdx(curIdx/ItemsGrid.ITEMS_PER_PAGE, curIdx%ItemsGrid.ITEMS_PER_PAGE);
					ge.setBack2Act_Type(ctype);
					ge.setBack2Eqd_Type(7);
					ge.setWait("进入商城，请稍后……");
				}
				return;
			} else {
				// Key 2 submits with reqInteract(1, ...) and key 1 sends reqInteract(0); keys 3
				// and 4 move the selection, kept within 0..1.
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int[] tmp = new int[2];
					int count = 0;
					for (i = 0; i < 2; i++) {
						if (this.m_input[i] >= 0) {
							tmp[count] = this.m_input[i];
							count++;
						}
					}
					// The request goes out only when both boxes are filled, so count is always 2
					// when sent.
					if(m_input[0] == -1 || m_input[1] == -1){
						SetTip("请放入装备和天换石再提交！");
						return;
					}
					ge.reqInteract(1, tmp, count);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				} else if (kr.key == 3) {
					if (this.cursel > 0) {
						this.cursel--;
					}
				} else if (kr.key == 4) {
					if (this.cursel < 1) {
						this.cursel++;
					}
				}
				return;
			}
		} else if (this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				// A slot at or beyond the current pack limit cannot be used; the tip shows and the
				// picker stays open.
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						// An empty slot returns to the panel and leaves the box unchanged.
						if (pi != null) {
							this.m_input[cursel] = sel;
							// Item details are requested only once, for items not yet queried.
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	private void handleBCIdent(){
		Role r = GameEngine.getChar();
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showtip) {
				if (ge.detectAnyPoint() || ge.press(131072) || ge.press(262144)) {
					m_showtip = false;
					interBox.init("鉴定蓝水晶", null, null, this);
					// After the tip is closed, a full pack ends the interaction and opens the
					// backpack instead.
					if(r.isPackFull()) {
						ge.closeInteract();
						ge.goBackpack();
						return;
					}
				}
				return;
			}
			else if(m_showHint) {
				if(Hint.getIns().handle()) {
					m_showHint = false;
				}
				return;
			}
			else{
				int EShopW = 0;
				if(MainCanvas.MOBILE_SCREEN == 0) {
					EShopW = 55;
				}else if(MainCanvas.MOBILE_SCREEN == 1) {
					EShopW = 35;
				}
				if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.m_backpack == null) {
						this.m_backpack = new Backpack(this.ge, 1);
					}
					this.m_backpack.setInput(0);
					m_backpack.setLimit(615, 8);
					this.m_state = 2; // 到选择背包界面
				}else if (ge.press(2048) || ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, EShopW, EShopW,false)) {	
					if(!m_showtip){
						ge.reqEnterEShop();
						ge.setEShop_Tab(2);
						int curIdx = m_input[0];
						ge.setBack2Eqd_EqpIdx(curIdx/ItemsGrid.ITEMS_PER_PAGE, curIdx%ItemsGrid.ITEMS_PER_PAGE);
						ge.setBack2Act_Type(ctype);
						ge.setBack2Eqd_Type(6);
						ge.setWait("进入商城，请稍后……");
					}
				}
				else{
					KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						// A full pack blocks the submit, so the panel never sends a request it
						// cannot take.
						if(r.isPackFull()) {
							SetTip("背包已满！请清理后再鉴定");
						} else if(m_input[0] < 0) {
							SetTip("请添加蓝水晶再进行提交！");
						} else {
							ge.reqInteract(1, m_input[0], 1);
						}
					} else if (kr.key == 1) {
						ge.reqInteract(0);
					}
				}
				// The hint icon is checked on every main-panel frame, after the other input has
				// been handled.
				if(ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,false)){
					m_showHint = true;
					Hint.getIns().setHint(3);
				}
			}
		}
		else if(this.m_state == 2) {
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	// 炼化
	private void handleLianhua() {
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showtip) {
				if (ge.detectAnyPoint() || ge.press(131072) || ge.press(262144)) {
					m_showtip = false;
					interBox.init("材料合成", null, null, this);
				}
				return;
			}
			else{
				int EShopW = 0;
				if(MainCanvas.MOBILE_SCREEN == 0) {
					EShopW = 55;
				}else if(MainCanvas.MOBILE_SCREEN == 1) {
					EShopW = 35;
				}
				if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.m_backpack == null) {
						this.m_backpack = new Backpack(this.ge, 1);
					}
					// Input mode 1, unlike the other panels, so a quantity is picked along with
					// the slot.
					this.m_backpack.setInput(1);
					this.m_state = 2; // 到选择背包界面
					return;
				}else if (ge.press(2048) || ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, EShopW, EShopW,false)) {	
					if(!m_showtip){
						ge.reqEnterEShop();
						ge.setEShop_Tab(2);
						int curIdx = m_input[0];
						ge.setBack2Eqd_EqpIdx(curIdx/ItemsGrid.ITEMS_PER_PAGE, curIdx%ItemsGrid.ITEMS_PER_PAGE);
						ge.setBack2Act_Type(ctype);
						ge.setBack2Eqd_Type(8);
						ge.setWait("进入商城，请稍后……");
					}
					return;
				}
				else {
					KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						if(m_input[0] < 0) {
							SetTip("请添加材料再进行提交！");
							return;
						}
						ge.reqInteract(1, m_input[0], m_innum[0]);
						return;
					} else if (kr.key == 1) {
						ge.reqInteract(0);
						return;
					}
				}
			}
		}
		else if(this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格已失效，不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
							this.m_innum[0] = m_backpack.getCurNum();
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	// 成熟装备修理
	private void handleRepair() {
		if (this.m_state == 1) {
			if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
					ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 2; // 到选择背包界面
				return;
			}
			else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					ge.reqInteract(1, m_input[0], 1);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				}
			}
		}
		else if(this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	// 蓝装鉴定
	private void handleBlueEquip() {
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxStartY,
					ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 2; // 到选择背包界面
				return;
			}
			else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					ge.reqInteract(1, m_input[0], 1);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				}
			}
		}
		else if(this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[0] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}
	
	private void handleBlueCrystal() {
		int i;
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			boolean gonext = false;
			// Three boxes in a row at x = 161, 261 and 361; same select-then-open rule as the
			// two-box panel.
			for (i = 0; i < 3; i++) {
				if (this.ge.SetPointKeyPos(Interact.boxStartX3 + Interact.boxGapX3
						* i, Interact.boxStartY, ItemsGrid.itembackW,
						ItemsGrid.itembackH,false)) {
					if (this.cursel != i) {
						this.cursel = i;
					} else {
						gonext = true;
					}
				}
			}
			
			if (gonext || ge.press(65536)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 2; // 到选择背包界面
				return;
			} else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int[] tmp = new int[3];
					int count = 0;
					for (i = 0; i < 3; i++) {
						if (this.m_input[i] >= 0) {
							tmp[count] = this.m_input[i];
							count++;
						}
					}
					ge.reqInteract(1, tmp, count);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				} else if (kr.key == 6) {
					if (this.cursel > 0) {
						this.cursel--;
					}
				} else if (kr.key == 7) {
					if (this.cursel < 2) {
						this.cursel++;
					}
				}
				return;
			}
		} else if (this.m_state == 2) {
			Role r = GameEngine.getChar();
			if (m_backpack.handle()) {
				int sel = this.m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						PItem pi = GameEngine.getChar().getPack(sel);
						if (pi != null) {
							this.m_input[this.cursel] = sel;
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 1; // 回到本界面
				}
			}
		}
	}

	private void handleShenqiZhuzao() {
		Role r;
		int i;
		if (this.m_state == 1) {
			this.ge.SetIngameMenuSKpos();
			if (m_showHint) {
				if (Hint.getIns().handle()) {
					m_showHint = false;
				}
				return;
			} else {
				if (ge.press(65536) || ge.SetPointKeyPos(Interact.boxStartX1, Interact.boxInputItemStartY,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (this.m_backpack == null) {
						this.m_backpack = new Backpack(this.ge, 1);
					}
					this.m_backpack.setInput(0);
					this.m_state = 2; // 到选择背包界面
				} else {
					r = GameEngine.getChar();
					KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						if (m_input[0] >= 0) {
							// Fills slot 1 automatically with the first matching pack item, but
							// only if it is unlocked and inside the usable pack range; targ is
							// checked against -1 before getPack so index -1 is never read.
							int targ = GameEngine.getChar().findPack(2302);
							if (targ != -1
									&& !r.getPack(targ).m_locked
									&& targ < r.getCurPackMaxIdx()) {
								this.m_input[1] = targ;

								// The selection moves past any slot that was auto-filled, so the
								// player starts at the first box still to fill.
								this.cursel = 2;
							} else {
								this.m_input[1] = -1;
								this.cursel = 1;
							}
							ge.reqQueryRate(1, m_input[0], m_input[2]);
							this.m_state = 3;
						}
					} else if (kr.key == 1) {
						ge.reqInteract(0);
					}
				}
				if(ge.SetPointKeyPos(Hint.m_icoInBoxPosX, Hint.m_icoInBoxPosY, 55, 55,false)){
					m_showHint = true;
					Hint.getIns().setHint(10);
				}
			}
		} else if (this.m_state == 2) {
			int sel;
			PItem pi;
			r = GameEngine.getChar();
			if (m_backpack.handle()) {
				sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						pi = r.getPack(sel);
						if (pi != null) {
							// Only items flagged m_isXianqi are accepted; anything else shows the
							// tip and keeps the picker open in state 4's sibling state 2.
							if(!pi.m_isXianqi) {    // 选择仙器进行铸造
								m_backpack.setActTip("请选择仙器进行铸造！");
								return;
							}
							else {
								this.m_input[0] = sel;
								if (!pi.isQuery()) {
									this.ge.reqInfoPack(sel);
								}
							}						
						}
					}
					this.m_state = 1; // 回到本界面			
				}
			}			
		} else if(this.m_state == 3){
			int sx, sy;
			// The centre of the text area (181 + 420/2 = 391) minus 2.5 boxes; with itembackW 40
			// this gives sx = 291, sy = 150 + 60 = 210, and the second box at 291 + 160 = 451.
			sx = boxStartX1 + Interact.boxTxtWarpWidth / 2 - 5 * ItemsGrid.getIns().itembackW / 2;
			sy = Interact.citemY + 3 * ItemsGrid.getIns().itembackW / 2;   //图标按钮很大， 需要下移
			boolean gonext = false;
			// Box i here edits m_input[1 + i], so index 0 keeps the item being forged.
			for (i = 0; i < 2; i++) {
				if (ge.SetPointKeyPos(sx + 4 * ItemsGrid.getIns().itembackW* i, sy,
						ItemsGrid.itembackW, ItemsGrid.itembackH,false)) {
					if (cursel != i) {
						cursel = i;
					} else {
						gonext = true;
					}
				}
			}
			
			if (gonext || ge.press(65536)) {
				if (this.m_backpack == null) {
					this.m_backpack = new Backpack(this.ge, 1);
				}
				this.m_backpack.setInput(0);
				this.m_state = 4; // 到选择背包界面
				if(cursel == 0){
					m_backpack.setLimit(2302, 13);
				} else {
					m_backpack.setLimit(2300, 14);
				}
				return;
			} else {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					// Sends all three slots with count 3, empty entries (-1) included.
					ge.reqInteract(1, m_input, 3);
					return;
				} else if (kr.key == 1) {
					ge.reqInteract(0);
					return;
				}
				return;
			}			
		}
		else if(this.m_state == 4){
			int sel;
			PItem pi;
			r = GameEngine.getChar();
			if (m_backpack.handle()) {					
				sel = m_backpack.getCursel();
				if (sel >= r.getCurPackMaxIdx()) {
					m_backpack.setActTip("该行囊格不能操作！");
				} else {
					if (sel >= 0 && sel < r.getCurPackMaxIdx()) {
						pi = r.getPack(sel);
						if (pi != null) {
							// Only a change to m_input[2] re-queries the rate, because the rate
							// query sends m_input[0] and m_input[2].
							this.m_input[1 + cursel] = sel;
							if(cursel == 1)
								ge.reqQueryRate(1, m_input[0], m_input[2]);
							if (!pi.isQuery()) {
								this.ge.reqInfoPack(sel);
							}
						}
					}
					this.m_state = 3; // 回到本界面
				}
			}				
		}
		else if (this.m_state == 5){		// 提示
			// Either key 1 or key 2 dismisses the tip, rebuilds the box and returns to the slot
			// panel.
			if (m_showtip) {
				KeyResult kr = interBox.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 1 || kr.key == 2) {
					m_showtip = false;
					interBox.init("神器铸造", null, null, this);
					this.m_state = 3; // 回到选择装备等页面
				}
			}
		}
	}
	
	/**
	 * Stores the rate and value for the forging panel; the byte rate is sign-extended into an int.
	 */
	public void setShenqiZhuzaoVal(int value, byte rate){
		m_rate = rate;
		m_value = value;
	}
	
}
