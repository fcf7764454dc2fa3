package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl,
		InputBoardImpl {
	public static int[] guideItems;
	public int m_showfrom;
	private int state;
	private ComplexText m_newStudy;
	private ComplexText m_oldStudy;
	private int cursel;
	public int m_capacity;
	public int m_total;
	private int m_sind;
	private int m_snum;
	private int m_subTab;
	private JianLingItemsGrid m_jianlingItems;
	private int m_nitem;
	private int m_menu[] = new int[10];
	private int m_learnskill;
	private int m_forgetskill;
	private boolean m_showtip;
	String JianyiStoneMenuName[] = { "\u52a0\u9501", "\u89e3\u9501", "\u4e22\u5f03" };

	private GameEngine ge;

	NoticeBoard nbPetInfo;
	NoticeBoard nbPetList;

	private int m_heroBgStartX;
	private int m_heroBgStartY;
	private int m_iconStatX;
	private int m_iconStatY;
	
	int infoRectW = 240;
	int infoRectH = 362;
	int infoTitleH = 62;
	int infoBgSx;
	int infoBgSy;
	int menuSx;
	int menuSy;
	int menuW = 76;
	int menuH = 40;
	int menuGap = 46;
	int m_itemInfoCtTxtSize = 20;


	private boolean handleJianyiPack() {
		if (m_showtip) {
			return handleTip();
		} else {
			Role r = GameEngine.getChar();
			if (state == 23) {
				if (BasicNewUI.touchButton(ge) == 1) {
					return true;
				}
				touchIcons();
				handleTouchEquip();

				KeyResult kr = m_jianlingItems.keyPressed(0);
				if (kr.key == 2) {
					int idx = m_jianlingItems.getSelect();
					JianYiStoneItem pi = r.getJianYiPack(idx);
					if (pi == null)
						return false;
					state = 24;
					int nmenus = 2;
					// The popup rows map to JianyiStoneMenuName through m_menu. Row 0 is entry 0
					// when the stone is unlocked and entry 1 when it is locked, and row 1 is
					// always entry 2. The switch below reads m_menu[kr.value], not kr.value.
					m_menu[0] = pi.lock ? 1 : 0;
					m_menu[1] = 2;
					String[] strs = new String[nmenus];
					for (int i = 0; i < nmenus; i++) {
						strs[i] = JianyiStoneMenuName[m_menu[i]];
					}
					// The cell index is taken within a page of 30 cells laid out 6 per row. For
					// example, value 38 gives ind 8, which is column 2, row 1.
					int ind = kr.value % 30;
					int uw = ind % 6;
					int uh = ind / 6;
					int sx = JianLingItemsGrid.itemStartX
							+ JianLingItemsGrid.itemsGapX * uw
							+ ItemsGridNew.itembackW;
					int sy = JianLingItemsGrid.itemStartY
							+ JianLingItemsGrid.itemsGapY * uh;
					// For columns 3 to 5 the popup opens further left, so it is not placed to the
					// right of the cell. For example, uw 4 gives itemStartX - 20 + 2 * itemsGapX.
					if (uw > 2) {
						sx = JianLingItemsGrid.itemStartX - 20
								+ JianLingItemsGrid.itemsGapX * (uw - 2);
					}
					PopupList.getIns().init(sx, sy, strs, 1);
				} else if (kr.key == 1) {
					return true;
				}
			} else if (state == 24) {
				KeyResult kr = PopupList.getIns().keyPressed(
						MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int curJianyiStone = m_jianlingItems.getSelect();
					JianYiStoneItem pi = r.getJianYiPack(curJianyiStone);
					if (pi == null) {
						state = 23;
						return false;
					}
					switch (m_menu[kr.value]) {
					case 0:
						if (r.getSafeCode() != null
								&& r.getSafeCode().length() >= 1) {
							state = 23;
							// The request carries the lock flag as it was before the change. The
							// local flag is set right after the request is sent.
							ge.reqJianYiLock(curJianyiStone, pi.lock, "");
							pi.lock = true;
							break;
						} else {
							ge.addScrollTip("\u60a8\u8fd8\u672a\u8bbe\u7f6e\u5b89\u5168\u9501\u5bc6\u7801!\u94b1\u5e84\u8001\u677f\u5904\u53ef\u4ee5\u8bbe\u7f6e!");
							state = 23;
							break;
						}
					case 1:
						ge.goInput(46, "\u8bf7\u8f93\u5165\u5b89\u5168\u9501\u5bc6\u7801");
						// The selected index is kept on the engine together with the password
						// input request, and the state goes back to the grid at once.
						ge.m_savedUnlockIdx = curJianyiStone;
						state = 23;
						break;
					case 2:
						if (pi.lock) {
							setTip("\u8bf7\u89e3\u9501\u540e\u518d\u8fdb\u884c\u6b64\u64cd\u4f5c");
							break;
						}
						setTip(17, "\u786e\u5b9a\u8981\u4e22\u5f03\u8be5\u5251\u610f\u5417\uff1f", false);
						break;
					}
				} else if (kr.key == 1) {
					state = 23;
				}
			} else if (state == 17) {
				return handleDefaultInfo();
			}
		}
		return false;
	}

	private boolean handleJianLingPack() {
		if (m_showtip) {
			return handleTip();
		} else {
			Role r = GameEngine.getChar();
			if (state == 20) {
				if (BasicNewUI.touchButton(ge) == 1) {
					return true;
				}
				touchIcons();
				handleTouchEquip();

				KeyResult kr = m_jianlingItems.keyPressed(0);
				if (kr.key == 2 || kr.key == 5) {
					int idx = m_jianlingItems.getSelect();
					JianLingItem pi = r.getJianLingPack(idx);
					if (pi == null)
						return false;
					if (!pi.isQueryed)
						ge.reqInfoJianLingPack(idx, 31);
					else
						m_jianlingItems.initJianLingAttrSbar(pi);
					state = 21;
				} else if (kr.key == 1) {
					return true;
				}

			} else if (state == 21) {
				int idx = m_jianlingItems.getSelect();
				JianLingItem pi = r.getJianLingPack(idx);
				int res = m_jianlingItems.pressInfoBgJLPack();
				if (res == 1) {
					state = 20;
				} else if (res == 3) {
					state = 20;
					ge.reqJianLingPackSuitOn(idx);
				} else if (res == 7) {
					if (pi != null) {
						if (pi.qcVal >= 3) {
							// pin is indexed by qcVal - 3, so only qualities 3 to 5 have a name
							// here. Lower qualities skip the confirmation and are destroyed at
							// once.
							String[] pin = { "\u7d2b\u8272", "\u6a59\u8272",
									"\u7ea2\u8272", };
							setTip(11, "\u662f\u5426\u8981\u9500\u6bc1\u8be5"
									+ pin[pi.qcVal - 3]
									+ "\u54c1\u8d28\u5251\u7075\uff1f", false);

						} else {
							state = 20;
							ge.reqJianLingPackDestroy(idx);
						}
					}
				} else if (res == 9) {
					// One stone is needed per quality step above 2. For example, qcVal 3 needs 1
					// and qcVal 5 needs 3.
					int need = pi.qcVal - 2;
					if (r.findPackNum(2950) >= need) {
						if (pi != null && pi.qcVal >= 3) {
							String[] pin = { "\u7d2b\u8272", "\u6a59\u8272",
									"\u7ea2\u8272", };
							setTip(18, "\u662f\u5426\u4f7f\u7528"
									+ need
									+ "\u4e2a\u5251\u610f\u77f3\u7194\u70bc\u8be5"
									+ pin[pi.qcVal - 3]
									+ "\u54c1\u8d28\u5251\u7075\uff1f", false);
						
						}
					} else {
						ge.addScrollTip("\u5251\u610f\u77f3\u6570\u91cf\u4e0d\u8db3" + need + "\u4e2a!");
					}
				}

			} else if (state == 17) {
				return handleDefaultInfo();
			}
		}
		return false;
	}

	private boolean handleNormalPack() {
		if (!ItemsGridNew.getIns().isFocused()) {
			if (ItemsGridNew.getIns().isTouched()) {
				ItemsGridNew.getIns().setFocused(true);
				// cursel is reset to -1 so handleDefaultInfo never mistakes a grid selection for
				// the jianling box (slot 8).
				cursel = -1;
			}
		}

		KeyResult kr = ItemsGridNew.getIns().keyPressed();
		int index;
		if (kr.key == 5 || kr.key == 2) {
			index = ItemsGridNew.getIns().getSelect();
			PItem pi = GameEngine.getChar().getPack(index);
			makeItemMenu();
			if (pi == null || pi.m_item == null)
				return false;
			if (!pi.isQuery())
				ge.reqInfoPack(index);
			if (pi.m_item.m_desc == null)
				ge.reqItemDesc(pi.m_id);
			double fh = Tools.getCurFontSizeRate(m_itemInfoCtTxtSize) * Tools.fh();
			// This is the number of text lines that fit under the title. For example, 362 - 62 -
			// 10 = 290, and with fh 24 the divisor is (int)27.0, so 10 lines fit.
			m_capacity = (infoRectH - infoTitleH - 10) / (int) (3.0 + fh);
			// The wrap width is scaled by 22 over the text size. With size 20 it is 212 * 22 / 20
			// = 233.
			Backpack.makeItemCT(pi, false, (infoRectW - 28) * 22 / m_itemInfoCtTxtSize);
			// The info box is placed by the grid column of the item, index % 6, so it follows the
			// selected cell horizontally.
			infoBgSx = index % 6 * ItemsGridNew.itemsGapX + 104
					+ MainCanvas.CENTER_X;
			infoBgSy = MainCanvas.CENTER_Y + 60;

			ScrollBar.getIns().init(infoBgSx + infoRectW,
					infoBgSy + infoTitleH, infoRectH - infoTitleH,
					10, m_capacity);
			ScrollBar.getIns().setStartX(infoBgSx + infoRectW);
			ScrollBar.getIns().setCoverx(infoRectW);
			m_showfrom = 0;
			state = 16;
		} else if (kr.key == 1) {
			guideItems = null;
			return true;
		} else if (ge.press(262144)) {
			return true;
		}
		
		handleTouchEquip();

		if (ItemsGridNew.getIns().isTouched()) {
			ItemsGridNew.getIns().setFocused(true);
			ItemsGridNew.getIns().keyPressed();
		}
		return false;
	}
	
	private void handleTouchEquip(){
		int cur = LeftEquipTouched();
		boolean gonext = false;
		if (cur != -1) {
			ItemsGridNew.getIns().setFocused(false);
			cursel = cur;
			gonext = true;
		} 
		
		if (gonext) {
			
			Role r = GameEngine.getChar();
			// Slot 8 is the middle of the bottom row. It opens the equipped jianling info only
			// when one is equipped. Every other slot goes through getLoc.
			if (cursel == 8) { // The jianling box: show the equipped jianling's info.
				if (r.getJianLing() != null) {
					infoBgSx = MainCanvas.CENTER_X+ 238;
					infoBgSy = MainCanvas.CENTER_Y - 40;
					m_showfrom = 0;
					state = 17;
				}
			} else {
				PItem pi = r.getEquip(getLoc(cursel));
				if (pi != null) { // If click on the equipped item, display the info and
							// operation menu.
					m_nitem = 0;
					addMenu(3);
					double fh = Tools.getCurFontSizeRate(m_itemInfoCtTxtSize) * Tools.fh();
					m_capacity = (infoRectH - infoTitleH - 10)
							/ (int) (3.0 + fh);
					Backpack.makeItemCT(pi, true, (infoRectW - 28) * 22
							/ m_itemInfoCtTxtSize);
					infoBgSx = MainCanvas.CENTER_X+ 238;
					infoBgSy = MainCanvas.CENTER_Y + 60;

					ScrollBar.getIns().init(infoBgSx + infoRectW,
							infoBgSy + infoTitleH, infoRectH - infoTitleH,
							10, m_capacity);
					ScrollBar.getIns().setStartX(infoBgSx + infoRectW);
					ScrollBar.getIns().setCoverx(infoRectW);
					m_showfrom = 0;
					state = 17;
				}
			}
		}
	}

	public boolean handleDefaultInfo() {
		if (cursel != 8) {
			// Scrolling is handled only when the content is longer than what fits. Keys 3, 4 and
			// 11 all just move the first shown line.
			if (m_total > m_capacity) {
				KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
				if (kr.key == 3) {
					m_showfrom = kr.value;
					return false;
				} else if (kr.key == 4) {
					m_showfrom = kr.value;
					return false;
				} else if (kr.key == 11) {
					m_showfrom = kr.value;
					return false;
				}
			}
			// The menu buttons are stacked menuGap px apart, starting at menuSy, one for each of
			// the m_nitem entries.
			for (int i = 0; i < m_nitem; i++) {
				if (ge.SetPointKeyPos(menuSx, menuSy + menuGap * i, menuW,
						menuH, false)) {
					doMenu(i);
				}
			}
			// A touch outside the info box closes it.
			if (ge.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
					MainCanvas.SCREEN_HEIGHT, true)) {
				// A touch outside both the info box and the menu column returns to the grid state
				// of the current tab: 0 for tab 0, 20 for tab 1, and 23 otherwise.
				if (!ge.SetPointKeyPos(infoBgSx, infoBgSy, infoRectW + menuW,
						infoRectH, true)) {
				 if(m_subTab == 0){
					 	state = 0;
					 	
				 } else if (m_subTab == 1) {
							state = 20;
				 }else{
					 state = 23;
				 }
				}
			}
			return false;

		} else { // Select on equipped jianling box.
			int res = pressEqpedJLInfoBg(infoBgSx+12, infoBgSy+21);
			if (res == 1) {
				if (m_subTab == 0) {
					state = 0;
				} else if (m_subTab == 1) {
					state = 20;
				}else{
					state = 23;
				}
			} else if (res == 3) { // Click the release button.
				ge.reqJianLingSuitOff();
				if (m_subTab == 0) {
					state = 0;
				} else if (m_subTab == 1) {
					state = 20;
				}else{
					state = 23;
				}
			}
			return false;
		}
	}

	private boolean handlePetGrowUp() {
		KeyResult kr = nbPetInfo.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(nbPetList.getFocus());
			if (ge.isLimitedPet(pet.m_id) || ge.canNotUseGuiyuan(pet.m_id)) {
				ge.addScrollTip("\u8be5\u5ba0\u7269\u65e0\u6cd5\u5f52\u5143\uff01");
				return false;
			}
			int gyl = r.findPack(631);
			if (gyl == -1) {
				setTip("\u6ca1\u6709\u5f52\u5143\u9732!");
				return false;
			}
			if (pet.m_locked) {
				setTip("\u8bf7\u89e3\u9501\u540e\u518d\u8fdb\u884c\u6b64\u64cd\u4f5c!");
				return false;
			}
			if (pet.m_equipid > 0) {
				setTip("\u8bf7\u5378\u4e0b\u5ba0\u7269\u94e0\u7532\u540e\u518d\u4f7f\u7528\u5f52\u5143\u9732!");
				return false;
			}
			// A pet above level 1 needs confirmation through tip 3. Only a level 1 pet sends the
			// request directly.
			if (pet.m_level > 1) {
				setTip(3, "\u5f52\u539f\u540e\u5ba0\u7269\u7b49\u7ea7\u5c06\u56de\u52301\u7ea7\uff0c\u5e76\u9057\u5fd8\u6240\u6709\u5929\u751f\u6280\u80fd", true);
				return false;
			}
			Tools.print("backpack state_pet_growup --- ");
			ge.reqPet(6, nbPetList.getFocus(), gyl);
		} else if (kr.key == 1) {
			state = 5;
		}
		// The shop button is checked on every call, whatever key result came before.
		if (ge.SetPointKeyPos(Tools.goNbEShopBtnX, Tools.goNbEShopBtnY, 50,
				50, false)) {
			ge.reqEnterEShop();
			ge.setEShop_Tab(3);
			ge.setBack2PetIdx(nbPetList.getFocus());
			ge.setBack2Eqd_Type(10);
			ge.setWait("\u8fdb\u5165\u5546\u57ce\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
		}
		return false;
	}

	public int getCursel() {
		return m_sind;
	}

	public int getCurNum() {
		return m_snum;
	}

	private void drawPack(Graphics g) {
		ItemsGridNew.getIns().draw(g);
	}
	
	   
	/**
	 * This returns the equipment slot under the touch point, from 0 to 9, or -1 when no slot is
	 * hit. Rows are 61 px apart (13 + 48). The top and bottom rows have 3 slots 68 px apart, and
	 * the two middle rows have 2 slots 136 px apart. If several slots hit, the last match wins.
	 */
	public int LeftEquipTouched(){
		int cursel = -1;
		
		int dx = m_heroBgStartX+12;
		int dy = m_heroBgStartY+11;
		int gapH = 13;
		int itemW = 48;
		for (int i = 0 ; i < 3; i++) {
			if (ge.SetPointKeyPos(dx+i*68, dy, itemW, itemW, false)){
				cursel = i;				
			}
		}
		
		for ( int i = 0 ; i < 2; i++){
			if (ge.SetPointKeyPos(dx+i*136, dy+gapH+itemW, itemW, itemW, false)) {
				int sel = i+3;
				cursel = sel;			
			}
		}
		
		for (int i = 0; i < 2; i++) {
			if (ge.SetPointKeyPos(dx+i*136, dy+122, itemW, itemW, false)) {
				int sel = i+5;
				cursel = sel;
			}
		}
		
		for ( int i = 0 ; i < 3; i++){
			if (ge.SetPointKeyPos(dx+i*68, dy+183, itemW, itemW, false)){
				cursel = i+7;             
			}
		}
	
		return cursel;                         
	}

	private void touchIcons() {
		for (int i = 0; i < 3; i++) {
			// The three icons are 98 px apart. The first two send easy recover with their index,
			// and the third sorts the pack shown on the current tab.
			if (ge.SetPointKeyPos(m_iconStatX + 98 * i, m_iconStatY, 40, 43, false)) {
				if (i != 2) {
					ge.reqEasyRecover(i);
				}
				else if (m_subTab == 0) {
					ge.reqSortPack(0x01);
				}else if (m_subTab == 1){
					ge.reqJianLingPackSort();
					ge.m_needLoadJlEff = true;
				}else{
					ge.reqJianYiPackSort();
				}
			}
		}
	}
	

	public void getPetbookResult(ReadStream rs) {
		// The reply is read in order: a flag byte, then on success the learned skill id and the
		// forgotten skill id.
		boolean isSuc = rs.decodeByte() != 0 ? true : false;
		if (isSuc) {
			m_learnskill = rs.decodeInt();
			m_forgetskill = rs.decodeInt();
			StringBuffer sb = new StringBuffer();
			SkillDef sdef = ge.findSkill(m_learnskill);
			String s = "\u4e60\u5f97\u4e86:"
					+ (sdef == null ? "" : sdef.name);
			Tools.appendAttr(sb, s,2);
			sdef = ge.findSkill(m_forgetskill);
			s = "\u9057\u5fd8\u4e86:"
					+ (sdef == null ? "" : sdef.name);
			Tools.appendAttr(sb, s,1);
			m_oldStudy = new ComplexText();
			m_oldStudy.MakeText(sb.toString(), 210);
			StringBuffer sb1 = new StringBuffer();
			Role r  = GameEngine.getChar();
			Pet pet = r.getPet(r.getBattlePet());
			// Without a battle pet this returns before the result board is shown and before the
			// state becomes 10.
			if (pet == null)return;
			for (int i = 0; i < pet.getSkillNum(); i++) {
				int id=pet.getSkill(i);
				// Skills of type 0 are left out of the list. The newly learned skill is drawn with
				// color 2.
				if(PetShow.getSkillType(id)==0)
					continue;
				SkillDef sd=ge.findSkill(id);
				String s1 = sd.name+"   "+"LV"+pet.getSkillLv(i);
				int color = id==m_learnskill?2:0;
				Tools.appendAttr(sb1, s1,color);
			}
			m_newStudy = new ComplexText();
			m_newStudy.MakeText(sb1.toString(), 210);
			NoticeBoard.getIns().init("\u5b66\u4e60\u7ed3\u679c", null, null, null, this, true);
		} else {
			m_learnskill = 0;
			m_forgetskill = 0;
			StringBuffer sb = new StringBuffer();
			sb.append("\u5b66\u4e60\u5931\u8d25\uff01").append('|');
			sb.append("\u4f60\u5df2\u7ecf\u5b66\u4f1a\u4e86\u8be5\u6280\u80fd\uff01");
			NoticeBoard.getIns().init(sb.toString());
		}
		state = 10;
	}

}
