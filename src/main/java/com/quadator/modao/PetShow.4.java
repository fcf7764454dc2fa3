package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Image;

/**
 * Pet panel. state selects the sub-screen: 0 main view, 2 growth notice, 3 item use, 4 skills, 6
 * equipment detail, 7 equip from backpack, 10 attribute point input, 11 talent. The two tip flags
 * take input before any state.
 */
class PetShow implements AnchorImpl, ListLineImpl, NoticeBoardImpl,
		InputBoardImpl {

	public int m_petSavedState;
	private int m_total;
	private int m_curSelTalent;
	private int showfrom;
	private int state;
	static NoticeBoard nb1;
	private int m_skillbook;
	private byte m_type;
	private Widget wPetShow;
	ComplexText m_attrCt;
	int focusAddPoint;
	SuperListBox linePets;
	
	private byte[] m_petseq = new byte[8];
	private int curpet;
	private int curtab;
	private boolean m_showtip;
	private boolean m_showChgtip;
	private GameEngine m_ge;
	private Backpack m_pack;
	private Image m_imgEqpInfoBg;
	private Image m_btnUneqp;
	private int m_showfrom;
	private int m_yqEqpSel;
	private int m_capacity;

	
	/**
	 * curpet is a position in the display order. m_petseq maps it to the role's pet slot. Returns
	 * -1 when nothing is selected.
	 */
	public int getCurPet() {
		if (curpet != -1) {
			return m_petseq[curpet];
		}
		return -1;
	}

	/**
	 * Re-sorts, then clamps the selection to the last remaining pet. With no pets left the
	 * selection becomes -1, so loadPet is skipped.
	 */
	public void removePet(int ind) {
		sortPet();
		// 当前选择超出宠物数量时移到最后一个
		if (getCurpet() >= GameEngine.getChar().getPetNum()) {
			setCurpet(GameEngine.getChar().getPetNum() - 1);
		}
		if (getCurpet() >= 0) {
			loadPet(getCurpet());
			linePets.setIndex(getCurpet());
		}
		linePets.setDownIndex(getCurpet());
	}

	public boolean handle() {
		m_ge.SetMenuSKPos();

		// An open tip takes all input and keeps the panel open until it is closed.
		if (m_showtip) {
			handleTip();
			return false;
		} else if (m_showChgtip) {
			handleChgTip();
			return false;
		}
		if (state == 0) {
			if(linePets != null) {
			Role role = GameEngine.getChar();
			// Read before the key changes the selection, so it is fetched again after setCurpet.
			Pet selPet = role.getPet(m_petseq[curpet]);
			KeyResult kr = linePets.keyPressedNoSBar(0);
			if (kr.key == 3 || kr.key == 4 || kr.key == 5) {
				setCurpet(kr.value);
				loadPet(kr.value);
			} else if (kr.key == 1) {
				//退出
				setCurpet(-1);
				return true;
			} else if (kr.key == 2) {
				if (m_type == 0) {
					if (role.getPetNum() == 0) {
						setCurpet(-1);
						return true;
					}
					setCurpet(kr.value);
					loadPet(kr.value);
					selPet = role.getPet(m_petseq[curpet]);
					// A YaQing pet whose extra equipment has not been read sends 0x32 on
					// selection. The saved state is recorded first.
					if(isYaQing(selPet.m_id) && !selPet.m_yqEqpReaded) {
						m_petSavedState = selPet.m_state;
						m_ge.reqPetTalentDeal(0x32, m_petseq[curpet]);
					}
				} else if (m_type == 1 || m_type == 2 || m_type == 3) {
					if (curpet == kr.value) {
						return true;
					}
					setCurpet(kr.value);
				}
			}
			if (m_type == 0) {
				if (curpet == -1) {
					return false;
				}
				if (selPet == null) {
					return false;
				}
				int n;
				int dx = wPetShow.findAnchor(124).getX();
				int dy = wPetShow.findAnchor(124).getY();
				n = 3;
				// Pets 65 to 70 get a fourth button, the talent branch (i == 3).
				if(selPet.m_id>=65&&selPet.m_id<=70){
					n=4;					
				}
				for (int i = 0; i < n; i++) {
					// Buttons are stacked 53 px apart with a 40x40 hit area. Button 2 is at dy +
					// 106.
					if (m_ge.SetPointKeyPos(dx, dy + i * 53, 40, 40, false)) {
						if (i == 0) {// 使用物品
							if (GameEngine.getChar().m_isInKunLun) {
								setTip("本场景不能使用!");
								state = 0;
								return false;
							}
							state = 3;
							if (m_pack == null) {
								m_pack = new Backpack(m_ge, 1);
							}
							m_pack.setLimit(0, 21);
							m_pack.setInput(0);
							BasicNewUI.reSetTitle(1);
						} else if (i == 1) {// 技能
							state = 4;
							this.curtab = 0;
							this.showfrom = 0;
							m_skillbook = -1;
							changeTab();
						} else if (i == 2) {// 归元
							nb1 = new NoticeBoard();
							nb1.init(selPet.m_name+(selPet.isBinding()?"[绑]":""), null, new String[] {"归元","返回" },null,this, true);
							state = 2;
						}else {
							this.state = 11;
							this.curtab = 0;
							BasicNewUI.reSetTitle(26);
							this.m_ge.reqPetTalent(this.m_petseq[this.curpet], 1);
							this.m_curSelTalent = 0;
						}
					}
				}
				dx = wPetShow.findAnchor(125).getX();
				dy = wPetShow.findAnchor(125).getY();
				n = 3;
				
				if(selPet != null && selPet.isCanride()){
					n=4;
				}
				
					for (int i = 0; i < n; i++) {
						if (m_ge.SetPointKeyPos(dx, dy + i * 53, 40, 40, false)) {
							if (i == 0) {// 出战
								m_petSavedState = selPet.m_state;
								// An unbound pet binds when sent to fight, so it asks for
								// confirmation (tip 3) instead of sending the request.
								if(!selPet.isBinding()){
									setTip(3, "宠物出战即绑定,是否真的要出战？");
								}else{
									m_ge.fightPet(this.m_petseq[this.curpet]);
								}
							} else if (i == 1) {// 跟随
								m_petSavedState = selPet.m_state;
								m_ge.followPet(this.m_petseq[this.curpet]);
							} else if (i == 2) {// 休息
								m_petSavedState = selPet.m_state;
								m_ge.restPet(this.m_petseq[this.curpet]);
							} else if (selPet.isCanride()) { //骑乘
								m_petSavedState = selPet.m_state;
								m_ge.ridePet(this.m_petseq[this.curpet]);
							}
						}
					}

				dx = wPetShow.findAnchor(126).getX();
				int dy1 = wPetShow.findAnchor(126).getY();
				for (int i = 0; i < 3; i++) {
					// Three 26x26 icons run 46 px apart horizontally: abandon, rename, lock.
					if (m_ge.SetPointKeyPos(dx + i * 46, dy1, 26, 26, false)) {
						if (i == 0) {// 遗弃
							
							if (selPet.m_locked) {
								setTip("请解锁后再进行此操作！");
							} else if(selPet.m_equipid > 0){
								setTip("请卸下宠物铠甲后再进行此操作!");
							}else {
								setTip(2, "是否真的要遗弃？");
							}
						} else if (i == 1) {// 改名
							if(m_ge.isLimitedPet(selPet.m_id)){
								m_ge.addScrollTip("该宠物无法改名！");
								return false;
							}
							// Rename needs level 35 or more and intimacy 10000 or more. The level
							// message wins when both fail.
							if(selPet.m_level < 35 || selPet.m_intimacy < 10000){
								state = 0;
								if(selPet.m_level < 35){
									setChgTip("只有35级以上的宠物才能改名");
								}
								else{
									setChgTip("只有亲密度达到10000以上的宠物才能改名");
								}
							} else {
								setTip(4, "确定要消耗1000宠物亲密进行改名吗？");
								this.m_petSavedState = selPet.m_state;
							}
						} else {// 加锁
							if (selPet.m_locked) {
								m_petSavedState = selPet.m_state;
								m_ge.goInput(40,"请输入安全锁密码");
								// Kept on the engine so the password input knows which pet to
								// unlock.
								this.m_ge.m_savedUnlockIdx = this.m_petseq[this.curpet];
							} else {
								if (GameEngine.getChar().getSafeCode()==null||GameEngine.getChar()
										.getSafeCode().length() < 1) {
									setTip("您还未设置安全锁密码，在钱庄老板处可以设置。");
								} else {
									m_petSavedState = selPet.m_state;
									// Marked locked locally before the request is sent.
									selPet.m_locked = true;
									m_ge.reqLockPet(this.m_petseq[this.curpet]);
								}
							}
						}
					}
				}
				// 装备
				dx = wPetShow.findAnchor(116).getX() + (ItemsGridNew.itembackW + 4) * 2;
				dy1 = wPetShow.findAnchor(116).getY();
				// The main armour cell is the third cell, 2 * (itembackW + 4) right of anchor 116.
				// The YaQing cells 1 and 2 sit one and two cells to its left. This matches the (2
				// - m_yqEqpSel) offset used by the detail view.
				if (m_ge.SetPointKeyPos(dx, dy1, ItemsGridNew.itembackW,
						ItemsGridNew.itembackW, false)) {
					if (selPet.m_Equip != null) {
						PItem item = selPet.m_Equip;
						if (item.m_item != null && item.m_item.m_desc == null){
							m_ge.reqItemDesc(item.m_id);
						} 
						goPetEqpInfoInit();
					} else {
						state = 7;
						if (m_pack == null) {
							m_pack = new Backpack(m_ge, 1);
						}
						m_pack.setInput(0);
					}
					m_yqEqpSel = 0;
				}
				
				if (isYaQing(selPet.m_id)) {
					if (m_ge.SetPointKeyPos(dx - ItemsGridNew.itembackW - 4, dy1, ItemsGridNew.itembackW,
							ItemsGridNew.itembackW, false)) {
						if (selPet.m_yqEquipId != null && selPet.m_yqEquipId[0] > 0) {
							goPetEqpInfoInit();
						} else {
							state = 7;
							if (m_pack == null) {
								m_pack = new Backpack(m_ge, 1);
							}
							m_pack.setInput(0);
						}
						m_yqEqpSel = 1;
					}
					if (m_ge.SetPointKeyPos(dx - (ItemsGridNew.itembackW + 4) * 2, dy1, ItemsGridNew.itembackW,
							ItemsGridNew.itembackW, false)) {
						if (selPet.m_yqEquipId != null && selPet.m_yqEquipId[1] > 0) {
							goPetEqpInfoInit();
						} else {
							state = 7;
							if (m_pack == null) {
								m_pack = new Backpack(m_ge, 1);
							}
							m_pack.setInput(0);
						}
						m_yqEqpSel = 2;
					}
				}
				
				// 点加属性
				for (int i = 0; i < 5; i++) {
					// Each plus button sits 108 px right of and 4 px above attribute anchors 119
					// to 123. This order matches the Attr names.
					dx = 108 + this.wPetShow.findAnchor(119 + i)
							.getX();
					dy1 = -4 + this.wPetShow.findAnchor(119 + i)
							.getY();
					if (m_ge.SetPointKeyPos(dx, dy1, 32, 32, false)) {
						if (selPet.m_locked) {
							setTip("请解锁后再进行此操作！");
						} else if (selPet.m_apoint > 0) {
							// 初始化input board 等操作
							state = 10;
							focusAddPoint = i;
							// set input board data
							int max = (selPet.m_apoint - getTotalSubA());
							InputBoard.getIns()
									.init(max,
											"请输入需要加点的点数",
											this);
							String[] Attr = { "体质", "力量", "敏捷", "灵力", "耐力" };
							InputBoard
									.getIns()
									.setOneItem(
											Attr[focusAddPoint] + " + ");
						}
					}
				}
			}
			}else if (m_ge.press(131072)||m_ge.press(262144)) {
				setCurpet(-1);
				return true;
			}
			if (BasicNewUI.touchButton(m_ge) == 1) {
				setCurpet(-1);
				return true;
			}
		} else if (state == 2) {
			handleGrowup();
		} else if (state == 3) {
			if (m_pack.handle()) {
				int sel = m_pack.getCursel();
				state = 0;
				Role r = GameEngine.getChar();
				if (sel >= 0) {
					if (r.getPack(sel).m_locked) {
						setTip("该物品已加锁！");
					} else {
						Pet pet = r.getPet(m_petseq[curpet]);
						PItem pi = r.getPack(sel);
						// Item 631 and type 21 items are refused for locked or limited pets.
						if(pet.m_locked &&
								(pi.m_id == 631 || pi.m_type == 21)) {
							setTip("宠物已加锁！不能使用！");
						}else if(m_ge.isLimitedPet(pet.m_id) &&
								(pi.m_id == 631 || pi.m_type == 21)) {
							m_ge.addScrollTip("该宠物无法使用！");
						}else{
							m_petSavedState = pet.m_state;
							m_ge.reqPet(6, m_petseq[curpet], sel);
						}
					}
				}
				BasicNewUI.reSetTitle(21);
			}
		} else if (state == 4) {
			handleSkill();
		}else if(state == 11) {
			handleTalent();
		} else if(this.state == 6){
			handleEquipDetail();
		} else if (state == 7) {
			handleADDPetEquip();
		} else if (state == 10){
			KeyResult kr = InputBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				this.state = 0;
				int num = kr.value;
				if (num > 0) {
					Pet pet = GameEngine.getChar().getPet(
							m_petseq[curpet]);
					m_ge.reqPet(20, m_petseq[curpet],
							focusAddPoint + 1, num);
					for (int i = 0; i < num; i++)
						pet.assignAttr(focusAddPoint + 1);
				}
			} else if (kr.key == 1) {
				this.state = 0;
			}
		}
		return false;
	}
	
	private void goPetEqpInfoInit() {
		state = 6;
		m_showfrom = 0;
		m_attrCt = null;
		m_imgEqpInfoBg = Tools.loadImageCommon("/res/pic/newUI/petUI/equipInfoBg.png");
		m_btnUneqp = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		int dw = m_imgEqpInfoBg.getWidth();
		int sx = this.wPetShow.findAnchor(116).getX() 
				+ (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel) - dw;
		int sy = this.wPetShow.findAnchor(116).getY();
		this.m_capacity = 13;
		// The scroll bar sits 298 px right of the panel's left edge, 80 px down, 320 px tall,
		// showing 13 lines.
		ScrollBar.getIns().init(sx + 18 + 280, sy + 80, 320, 10, m_capacity);
		ScrollBar.getIns().setStartX(sx + 18 + 280);
		ScrollBar.getIns().setCoverx(280);
	}
	
	/**
	 * Selection returns to the first pet after any reorder.
	 */
	public void updatePetSort(){
		sortPet();
		setCurpet(0);
		this.linePets.setDownIndex(0);
		loadPet(getCurpet());
		m_petSavedState = 0;
	}

	private boolean handleEquipDetail() {
		int sx = this.wPetShow.findAnchor(116).getX()
				+ (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel) - 28;
		int sy = this.wPetShow.findAnchor(116).getY();
		if (m_ge.SetPointKeyPos(sx, sy, 28, 28, false)) {
			this.state = 0;
		}
		Role r = GameEngine.getChar();
		// Unequip button. Slot codes are -1 for the main armour, 201 and 202 for the YaQing cells.
		// A full backpack blocks it.
		if(m_ge.SetPointKeyPos(sx - 140 - 42, sy + 356, 84, 30, false)){
			this.state = 0;
			Pet pet = r.getPet(m_petseq[curpet]);
			if (pet == null) {
			 return false;
			 }
			 if (m_yqEqpSel == 0) {
				if (pet.m_Equip != null) {
					 if (r.isPackFull()) {
						 m_ge.addScrollTip("背包空间不足，请清理后再来！");
					 } else {
						 this.m_petSavedState = pet.m_state;
						 this.m_ge.reqPet(0xb, this.m_petseq[this.curpet],
						 -1);
					 }
				 }
			 } else if (m_yqEqpSel == 1) {
				 if (r.isPackFull()) {
					 m_ge.addScrollTip("背包空间不足，请清理后再来！");
				 } else {
					 this.m_petSavedState = pet.m_state;
					 this.m_ge.reqPet(0xb, this.m_petseq[this.curpet],
					 201);
				 }
			 } else if(this.m_yqEqpSel == 2) {
				 if (r.isPackFull()) {
					 m_ge.addScrollTip("背包空间不足，请清理后再来！");
				 } else {
					 this.m_petSavedState = pet.m_state;
					 this.m_ge.reqPet(0xb, this.m_petseq[this.curpet], 202);
				 }
			 }
		}
		// Scrolling applies only when the text has more than m_capacity (13) lines.
		if (this.m_total > this.m_capacity) {
			KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
			if (kr.key == 3) {
				m_showfrom = kr.value;
			} else if (kr.key == 4) {
				m_showfrom = kr.value;
			} else if (kr.key == 11) {
				m_showfrom = kr.value;
			}
		}
		return false;
	}
	
	private boolean handleADDPetEquip() {
		if(m_pack.handle()) {
			int sel = m_pack.getCursel();
			if(sel == -1) {
				state = 0;
			}else {
				PItem pi = GameEngine.getChar().getPack(sel);
				// Only type 22 items are accepted. Item 2879 cannot go in cell 1, and item 2878
				// cannot go in cell 2.
				if(pi == null || pi.m_item.m_type != 22) {
					setTip("请选择宠物铠甲！");
				}else {
					if(m_yqEqpSel == 1 && pi.m_id == 2879) {
						setTip("该部位不能穿戴此装备！");
					} else if(m_yqEqpSel == 2 && pi.m_id == 2878) {
						setTip("该部位不能穿戴此装备！");
					} else {
						if (sel >= 0) {
							 Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
							 // The pet's level must reach the armour's level.
							 if(pet.m_level < pi.m_item.m_level) {
								 m_ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
							 }else {
								 m_petSavedState = pet.m_state;
								 m_ge.reqPet(11, m_petseq[curpet], sel);
							 }
						 }
						 state = 0;
					}
				}
			}
		}
		return false;
	}

	
	public void setChgTip(String s) {
		m_showChgtip = true;
		NoticeBoard.getIns().init(s);
	}

}
