package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Backpack screen. It draws the pack, sword-spirit and sword-intent tabs and acts as the callback
 * target for the notice board and the number input board.
 */
class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl
	,InputBoardImpl {
	
	// 行囊当前状态，例如 0 一般状态，1 数量输入，3 显示装备，17 显示物品信息，20 剑灵行囊，23 剑意行囊
	private int state;

	private GameEngine ge;
	private int mode;
	private boolean m_checkLock;
	private int m_sind,m_snum;
	private int m_tipTime;
	private boolean m_showtip;
	int infoBgSx;
	int infoBgSy;
	private byte m_intype;
	
	
	private Image m_imgTabs,m_imgIcons;
	
	private int m_subTabStatX, m_subTabStatY,m_subTab;
	private int m_iconStatX, m_iconStatY;

	private JianLingItemsGrid m_jianlingItems;
	private int m_limitItemAttr = -1;
	private int m_limtStrIdx = -1;
	public static int[] guideItems=null;
	
	private void drawFlys(Graphics g) {
		Role r = GameEngine.getChar();

		for (int i = 0; i < 10; i++) {
			WorldPos wp = r.getRLoc(i);

			if (wp != null) {

				if (wp.name == null) {
					wp.name = ge.findScene(wp.sid);
				}

				String tmp = wp.name + "(" + Integer.toString(wp.posx) + ","
						+ Integer.toString(wp.posy) + ")";
				PopupList.getIns().setStrings(tmp, i);
				PopupList.getIns().setWidth(Tools.getW(tmp));

			}

		}

		PopupList.getIns().draw(g);
	}

	// 画行囊
	private void drawNormal(Graphics g) {
		// 3 显示装备
		if (state == 3){
			ge.m_equipd.draw(g);
			return;
		}
		drawBasicBack(g);
		drawLeftHeroAndAttrs(g);
		drawPackTabAndIcons(g);
		if (m_subTab == 0) {
			drawPackItems(g);
		} else if (m_subTab == 1) {
			m_jianlingItems.draw(g, true);
			// 21 剑灵信息，17 物品信息
			if (state == 21)
				m_jianlingItems.drawJianLingInfo(g);
			else if (state == 17) {
				drawItemInfo(g, infoBgSx, infoBgSy);
			}
		} else {
			m_jianlingItems.drawJianyi(g, state == 23);
			if (state == 24) {
				PopupList.getIns().draw(g);
			} else if (state == 17) {
				drawItemInfo(g, infoBgSx, infoBgSy);
			}
		}
		if (m_showtip) {
			drawTip(g);
			return;
		}

	}
	private int randomId;
	private void drawPackItems(Graphics g) {
		drawPack(g);
		
		if (guideItems != null &&state==0) {

			for (int i=0;i<guideItems.length;i++) {
				int idx=ItemsGridNew.getIns().getItemPos(guideItems[i]);
				if(idx !=-1){
					// The flat pack index splits into a page and a slot on that page. Highlights
					// are drawn only for items on the page currently shown.
					int tab=idx/ItemsGridNew.ITEMS_PER_PAGE;
					int pos=idx%ItemsGridNew.ITEMS_PER_PAGE;
					if(tab==ItemsGridNew.getIns().getTab()){
						// 每行 6 个格子
						int x=ItemsGridNew.itemStartX + (pos % 6)
						* ItemsGridNew.itemsGapX;
				int y = ItemsGridNew.itemStartY + (pos / 6)
						* ItemsGridNew.itemsGapY;
				
				g.setColor(0xfb00);
				// The box is inset by 1 px and drawn 3 px smaller than the cell background, so it
				// sits inside the cell.
				g.drawRect(x + 1, y + 1, ItemsGridNew.itembackW - 3 , ItemsGridNew.itembackH - 3);
				ge.drawGuideArrowHor(g, x ,y, "点击物品进行操作");
					}
					
				}

			}

		}
		if (state == 1) {
			int idx = ItemsGridNew.getIns().getSelect();
			PItem pi = GameEngine.getChar().getPack(idx);
			if (pi != null) {
				
				if (ge.m_guideEquip && isInGuide(pi)) {

					int x = PopupList.getIns().getStartX();
					int y = PopupList.getIns().getStartY();
					y+=PopupList.gapY;
						
					ge.drawGuideArrowHor(g, x,
							y, "点击使用可以打开礼盒");
				}else if(ge.m_guidePackFull && ge.m_guidePackFullStep==3){
					int x = PopupList.getIns().getStartX();
					int y = PopupList.getIns().getStartY();
					// Offsetting by lineNum-2 rows points the arrow at the second-to-last popup
					// entry.
					y+=PopupList.gapY*( PopupList.getIns().getLineNum()-2);
						
					ge.drawGuideArrowHor(g, x,
							y, GameEngine.GUIDE_PACKFULL[ge.m_guidePackFullStep]);
				}
			}
		} else if (state == 16 || state == 17) {
			drawItemInfo(g, infoBgSx, infoBgSy);
		} else if (state == 5) {
			drawPets(g);
		} else if (state == 6) {
			drawGrowup(g);
		} else if (state == 7) {
			drawTarget(g);
		} else if (state == 8 || state == 9) {
			drawFlys(g);
		} else if (state == 10) {
			NoticeBoard.getIns().draw(g);
		} else if (state == 11 || state == 15 || state == 18 || state == 19) {
			InputBoard.getIns().draw(g);
		} else if (state == 22) {
			NoticeBoard.getIns().draw(g);
		}
		if (state == 19)
			randomId = Tools.getRandom(17) + 2681;
		if (m_showtip) {
			drawTip(g);
			return;
		}
		
	}

	private void drawPackTabAndIcons(Graphics g) {
		int i;
		// Each tab is 112x34. Row i of the strip holds tab i. The x=112 column is the normal look
		// and the x=0 column is drawn over it for the selected tab.
		for (i = 0; i < 3; ++i) {
			Tools.drawImage(g, m_imgTabs, 112, i * 34, 112, 34, m_subTabStatX
					+ 112 * i, m_subTabStatY);
			if (m_subTab == i)
				Tools.drawImage(g, m_imgTabs, 0, i * 34, 112, 34, m_subTabStatX
						+ 112 * i, m_subTabStatY);
		}
		for (i = 0; i < 3; ++i) {
			Tools.drawImage(g, m_imgIcons, i * 40, 0, 40, 43, m_iconStatX + i
					* 98, m_iconStatY);
		}
	}

	public boolean handle() {
		boolean hasOp = false;
		if (mode == 1) {
			hasOp = handleWithInterAct();
		} else if (mode == 2) {
			// 0 一般行囊，20 剑灵行囊，23 剑意行囊
			if(state == 0 || state==20 || state==23){
				// Tabs switch only from the three base states, so an open popup or info view is
				// not cut off.
				for(int i=0;i<3;i++)
				{
					if(ge.SetPointKeyPos(m_subTabStatX + 112 * i, m_subTabStatY, 112,34, false))
					{
						// The jianling pack request is sent only when the tab actually changes,
						// not on every touch of the current tab.
						if(m_subTab!=i){
							m_subTab = i;
							if(m_subTab==0)
								state = 0;
							else if(m_subTab==1)
							{
								state = 20;
								ge.reqJianLingPack(30);
								ge.m_needLoadJlEff = true;
							}
							else{
								state = 23;
								ge.reqJianLingPack(41);
							}
						}
					}
				}
			}
			GameEngine.getChar();
			if(m_subTab==0)
				hasOp = handleNormal();
			else if(m_subTab==1)
				hasOp= handleJianLingPack();
			else
				hasOp = handleJianyiPack();
		}
		return hasOp;
	}
	public void queryInfo() {
		int ind = ItemsGridNew.getIns().getSelect();
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(ind);
		if(pi!=null)
		{
			// Details and description are requested only when missing, so repeated selections do
			// not re-request them.
			if(!pi.isQuery()) {
				ge.reqInfoPack(ind);
			}
			
			if(pi.m_item!=null && pi.m_item.m_desc==null)
			ge.reqItemDesc(pi.m_id);
		}
		
	}

	// 按键结果：2 确认，1 取消
	private boolean handleWithInterAct() {
		boolean hasOp = false;
		boolean cancel = false;
		if (BasicNewUI.touchButton(ge) == 1)
			cancel = true;
		// While a tip is shown, keys only dismiss it and nothing else is handled.
		if (m_tipTime > 0) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 1) {
				m_tipTime = -1;
			}
		} else if (state == 0) {
			KeyResult kr = ItemsGridNew.getIns().keyPressed();
			if (kr.key == 2) {
				Role r = GameEngine.getChar();
				int idx = ItemsGridNew.getIns().getSelect();
				PItem pi = r.getPack(idx);
				if (pi != null) {
					// In this branch a valid pick always has a count of 1 and never opens the
					// quantity input.
					if (m_intype == 0) {
						if (m_checkLock && pi.m_locked) {
							setActTip("该物品已加锁，请解锁后再操作！");
						} else {
							if (m_limtStrIdx == 8) {
								// Limit 8 accepts only the exact item id with no extra attributes.
								if (pi.m_id != m_limitItemAttr || pi.m_nattr > 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 9) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 10) {
								if (pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 13||m_limtStrIdx==14||m_limtStrIdx==15) {
								if (pi.m_id!=(m_limitItemAttr)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 16) {
								// Limit 16 needs an item type from 10 to 12, tianduan set, not
								// shenqi and level below 90. Checks run in that order, so only the
								// first failure is shown.
								if (pi.m_item.m_type < 10
										|| pi.m_item.m_type >12) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
								if (!pi.m_tianduan) {
									setActTip("只有天锻过的饰品才能继承！");
									return hasOp;
								}
								if(pi.m_isShenqi){
									setActTip("神器饰品无法继承！");
									return hasOp;
								}
								if(pi.m_item.m_level>=90){
									setActTip("90级及以上的饰品无法继承！");
									return hasOp;
								}
							} else if (m_limtStrIdx == 18) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								// nP is built only to get the required item's name for the tip
								// text.
								PItem nP = new PItem(m_limitItemAttr);
								if (nP.m_item == null) {
									nP.m_item = ItemManager
											.getInstance()
											.getItem(m_limitItemAttr);
								}
								if (pi.m_item.m_type < 10
										|| pi.m_item.m_type > 12) {
									setActTip("请添加白色的"
											+ nP.m_item.m_name
											+ "！");
									return hasOp;
								}
								if (pi.m_nattr >= 1) {
									setActTip("请添加白色的"
											+ nP.m_item.m_name
											+ "！");
									return hasOp;
								}
								if (pi.m_id != (m_limitItemAttr)) {
									setActTip("请添加白色的"
											+ nP.m_item.m_name
											+ "！");
									return hasOp;
								}
							} else if (m_limtStrIdx == 17) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if (pi.m_item.m_type > 9) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
								if(pi.m_isShenqi){
									setActTip("神器装备无法升阶！");
									return hasOp;
								}
								if(pi.m_item.m_level>=90){
									setActTip("90级及以上的装备无法升阶！");
									return hasOp;
								}
							} else if (m_limtStrIdx == 19) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if (pi.m_item.m_type != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
								// Ids 2841–2864 and 2961–2972 are rejected here; limit 20 accepts
								// only those ids.
								if ((pi.m_id >= 2841 && pi.m_id <= 2864)
										|| (pi.m_id >= 2961 && pi.m_id <= 2972)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 20) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if ((pi.m_id < 2841 || pi.m_id > 2864)
										&& (pi.m_id < 2961 || pi.m_id > 2972)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 21) {
								if (pi.m_locked) {
									setActTip("请解锁后再进行此操作！");
									return hasOp;
								}
								if (pi.m_item.m_type == 21) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}
							m_sind = idx;
							m_snum = 1;
							hasOp = true;
						}
					} else if (idx >= r.getCurPackMaxIdx()) {
						setActTip("该行囊格未开启，不能操作！");
					} else if (m_checkLock && pi.m_locked) {
						setActTip("该物品已加锁，请解锁后再操作！");
					} else {

						if (m_limtStrIdx >= 0) {
							if (m_limtStrIdx == 0) {
								// Limit 0 accepts types below the threshold, and type 22
								// regardless of the threshold.
								if ((pi.m_item.m_type >= m_limitItemAttr)
										&& pi.m_item.m_type != 22) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 1) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 2) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 3) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 4) {
								if (pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 5) {
								if (pi.m_id != m_limitItemAttr) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 6) {
								if (pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							} else if (m_limtStrIdx == 7) {
								if (pi.m_item.m_type < 10
										|| pi.m_item.m_type >= m_limitItemAttr
										|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}else if (m_limtStrIdx == 11) {
								if (pi.m_id!=(m_limitItemAttr)) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}
							else if (m_limtStrIdx == 12) {
								if (pi.m_item.m_type < 10	|| pi.m_item.m_type >= m_limitItemAttr|| pi.m_class == 0) {
									setActTip(LIMIT_DESC[m_limtStrIdx]);
									return hasOp;
								}
							}
						}
						if (m_intype == 0) {
							m_sind = idx;
							m_snum = 1;
							hasOp = true;
						} else {
							// A stack larger than 1 opens quantity input capped at the stack size
							// and waits in state 1. A single item is taken with count 1.
							if (pi.m_num > 1) {
								InputBoard.getIns().init(pi.m_num,
										"输入数量", this);
								InputBoard.getIns().setOneItem("数量");
								state = 1;
							} else {
								m_sind = idx;
								m_snum = 1;
								hasOp = true;
							}
						}

					}
				}
			} else if (kr.key == 1 || cancel) {
				// Cancel still returns true, with m_sind set to -1, so the caller can tell a
				// cancel from no input.
				m_sind = -1;
				hasOp = true;
			}
		} else if (state == 1) {
			KeyResult kr = InputBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				Role r = GameEngine.getChar();

				// The state goes back to the grid before validation, so an out-of-range number
				// just returns to the grid without picking anything.
				state = 0;

				PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
				if (pi != null) {
					int num = kr.value;
					// Only 1 to the stack size is accepted. For a stack of 5, 0 and 6 are ignored.
					if (num > 0 && num <= pi.m_num) {
						m_sind = ItemsGridNew.getIns().getSelect();
						m_snum = num;
						hasOp = true;
					}
				}
			} else if (kr.key == 1 || cancel) {
				state = 0;
			}
		}
		return hasOp;
	}

	private void handleMenu() {
		KeyResult kr = PopupList.getIns().keyPressed(
				MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			// Confirm runs the chosen menu entry; cancel returns to the grid state.
			doMenu(kr.value);
		} else if (kr.key == 1) {
			state = 0;
		}
	}

}
