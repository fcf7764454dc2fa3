package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

/**
 * Input handlers for the interaction screens: menus, lists, exchange,
 * inheritance and the red jianling promotion.
 */
public class Interact implements NoticeBoardImpl, InputBoardImpl, ListLineImpl, AnchorImpl {
	/**
	 * Indexed through m_menu with values 0..3, so it needs at least four entries.
	 */
	private String[] WANNENG_MENU;

	public int m_state = 0;
	public int m_subState = 0;	// for red jianling
	public int exType;
	public String exTitle;

	private GameEngine ge;
	
	private GObject m_rank[];
	private int	m_nmenu;
	private int	m_menu[];
	private int	menusel;
	private int  m_page;
	public int m_exIdx;

	private int[] m_input = new int[5];
	public int cursel;
	private int[] m_innum = new int[5];
	boolean loadingBangList = false;// set while a next-page request of the bang list is pending
	boolean needLoadBangList = true;// whether further pages of the bang list may be requested
	private int pageBangList;
	public int m_exScore;//积分兑换时使用
	private SuperListBox lineBangHistory;
	private SuperListBox lineBangList;
	private SuperListBox lineBanggoods;
	private SuperListBox lineLearnSkill;
	private Backpack m_backpack;
	private PItem[] m_bank;
	private int m_nbank;
	private int m_rate;
	private int m_value;
	
	class RedJianLing {
		int realIdx;
		
		int jianLv;
		int enforceLv;
		int attrNum;
		int[] totalGrow = new int[5];
		int[] attrType = new int[5];
		int[] attrVal = new int[5];
	}
	RedJianLing m_redJL[];
	private int m_selLock;
	private int m_selLockCnt;
	private int m_curJlSel;
	private boolean m_useBaohu;
	private int nskill;
	NoticeBoard interBox;
	int m_jlTouchSx;
	int m_jlTouchSy;

	public void handleMyRes() {
		ge.SetMenuSKPos();

		if (m_state == 0) {
			boolean gonext = false;
			int sx = 38;
			int sy = 83;
			int dx = 64; 
			if( MainCanvas.MOBILE_SCREEN == 0 )
			{
				sx = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0) + 38;
				sy = (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0) + 83;
				dx = 64;
			}
			else if( MainCanvas.MOBILE_SCREEN == 1 )
			{
				sx = 17;
				sy = 56;
				dx = 40;
			}
			// Touching a slot selects it. Touching the slot that is already selected counts as
			// confirm.
			for( int i=0; i<4; i++ )
			{
				if( ge.SetPointKeyPos(sx+i*dx, sy, ItemsGrid.itembackW, ItemsGrid.itembackH, false) )
				{
					if( cursel != i )
						cursel = i;
					else
						gonext = true;
					break;
				}
			}
			
			// Without a confirm, only navigation is handled, and cursel stays within 0..3.
			if( !(gonext || ge.press(131072) || ge.press(65536)) ) {
				if( ge.press(262144) ) {
					ge.reqInteract(0);
				} else if( ge.press(8192) ) {
					if( cursel > 0 )
						cursel--;
				} else if( ge.press(16384) ) {
					if( cursel < 3 )
						cursel++;
				}
				return;
			}

			// The popup opens only for a filled slot below m_nbank. Otherwise the state stays 0.
			if( cursel < m_nbank && m_bank[cursel] != null ) {
				m_state = 1;

				String[] strs = {
					"采集", "修缮", "提速",
				};
				// The popup follows the slot. For example, slot 2 gives x = 2*51+63 = 165.
				int px = cursel*51 + 63;
				int py = 102;
				PopupList.getIns().init(px, py, strs, true);
			}
		} else if( m_state == 1 ) {
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kr.key == 2 ) {
				int menusel = kr.value;

				// Popup index 0 sends action 1, and indices 1 and 2 send actions 3 and 4.
				ge.reqInteract(1, menusel == 0 ? 1:(menusel+2), m_bank[cursel].m_bangresID);
			} else if( kr.key == 1 ) {
				m_state = 0;
			}
		}
	}

	public void handleBangHistory()
	{
		ge.SetMenuSKPos();
		if (lineBangHistory != null) {
			KeyResult kd = lineBangHistory.keyPressed(MainCanvas.getIns().m_key_push);
			if (kd.key == 2 || kd.key == 1) {
				ge.reqInteract(0);
			}
		} else if( ge.press(131072) || ge.press(262144) ) {
			ge.reqInteract(0);
		}
	}

	public void handleBanglist() {
		ge.SetMenuSKPos();
		if (lineBangList != null) {
			KeyResult kd = lineBangList.keyPressed(MainCanvas.getIns().m_key_push);
			if (kd.key == 2 || kd.key == 8) {
				ge.reqInteract(1, 1, m_rank[kd.value].id);
			} else if (kd.key == 1) {
				ge.reqInteract(0);
			} else if (kd.key == 10) {
				// A further page is requested only when the reported row is a multiple of 20, more
				// pages are allowed and no request is pending. While loadingBangList is set,
				// repeated scroll events send no duplicate request.
				if (kd.value % 20 == 0 && needLoadBangList && !loadingBangList) {
					loadingBangList = true;
					ge.reqInteract(1, 0, pageBangList + 1);
				}
			}
		} else if( ge.press(262144) || ge.press(131072) ) {
			ge.reqInteract(0);
		}
	}
	
	public void handleExchangeList() {
		ge.SetMenuSKPos();
		if( m_state == 0 ) {
			if (lineBanggoods != null) {
				KeyResult kd = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
				if( kd.key == 2 ) {
					new PItem(m_rank[kd.value].state);
					// The maximum count is score divided by cost per item, capped at 99. For
					// example, score 450 and cost 40 give 11. value2 must be nonzero.
					int num = m_exScore / m_rank[kd.value].value2;//用户拥有量/销耗量
					if( num > 99 ) num = 99;
					if( num < 1 ){
						ge.addScrollTip( exTitle + "不足，无法兑换！");
					}else{
						m_exIdx = kd.value;
						InputBoard.getIns().init(num, "请输入兑换数量", this);
						InputBoard.getIns().setOneItem("兑换");
						m_state = 1;
					}
				} else if( kd.key == 1 ) {
					ge.reqInteract(0);
				}
			} else if( ge.press(262144) || ge.press(131072) ) {
				ge.reqInteract(0);
			}
		} else if( m_state == 1 ) {
			KeyResult kd = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				m_state = 0;
				// Entering zero sends nothing. The state goes back to 0 either way.
				int num = kd.value;
				if( num > 0 ) {
					lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
					ge.reqExchange(exType,
						m_rank[m_exIdx].state,
						num);

					m_exIdx = -1;
				}
			} else if( kd.key == 1 ) {
				m_state = 0;
			}
		}
	}

	//------wannengexchange----start-----
	public void handleWanNengExchange() {
		ge.SetMenuSKPos();
		if( m_state == 0 ) {
			if (lineBanggoods != null) {
				KeyResult kd = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
				if( kd.key == 2 ) {
					cursel = kd.value;
					int wtype = m_rank[kd.value].id;
					m_state = 1;

					// check which menu can use
					if( Const.isWeaponAttr(wtype) ) {
						if(Const.isGreen(wtype)) {
							m_menu = new int[2];
							m_menu[0] = 2;
							m_menu[1] = 3;
							m_nmenu = 2;
						} else {
							m_menu = new int[3];
							m_menu[0] = 0;
							m_menu[1] = 2;
							m_menu[2] = 3;
							m_nmenu = 3;
						}
					} else {
						if(Const.isGreen(wtype)) {
							m_menu = new int[2];
							m_menu[0] = 1;
							m_menu[1] = 3;
							m_nmenu = 2;
						} else {
							m_menu = new int[3];
							m_menu[0] = 0;
							m_menu[1] = 1;
							m_menu[2] = 3;
							m_nmenu = 3;
						}
					}

					int px = MainCanvas.CENTER_X + 100;
					int py = MainCanvas.CENTER_Y + 80;
					String[] strs = new String[m_nmenu];
					for(int i = 0; i < m_nmenu; i++) {
						// Labels are taken through m_menu, so the popup index is mapped back
						// through m_menu when the request is sent.
						strs[i] = WANNENG_MENU[m_menu[i]];
					}
					PopupList.getIns().init(px, py, strs, true);
				} else if( kd.key == 1 ) {
					ge.reqInteract(0);
				}
			} else if( ge.press(262144) || ge.press(131072) ) {
				ge.reqInteract(0);
			}
		} else if( m_state == 1 ) {
			KeyResult kd = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				// A full pack blocks the request. The state returns to 0 in both cases.
				if( GameEngine.getChar().isPackFull() ) {
					ge.addScrollTip("背包已满！请清理下背包再操作！");
				} else {
					int m_menusel = kd.value;
					// The quantity sent is always 1.
					ge.reqWNExchange(m_menu[m_menusel], m_rank[cursel].id, 1);
				}
				m_state = 0;
			} else if( kd.key == 1 ) {
				m_state = 0;
			}
		}
	}
	//------wannengexchange----end-----

	public boolean handleInfoList() {
		ge.SetMenuSKPos();
		if (lineBanggoods != null) {
			KeyResult kd = lineBanggoods.keyPressed(MainCanvas.getIns().m_key_push);
			if (kd.key == 1) {
				ge.reqInteract(0);
			}
		} else if( ge.press(262144) || ge.press(131072) ) {
			ge.reqInteract(0);
		}
		return false;
	}

	/**
	 * Returns true only when the interaction is closed with the back key.
	 */
	public boolean handleRedJlPromot() {
		if( m_subState == 0 ) {
			if( ge.SetPointKeyPos(m_jlTouchSx,
					m_jlTouchSy,
					48,
					48,
					false) )
			{
				if( nskill > 0 ) {
					m_subState = 1;
					// The list is placed roughly centred on the touched icon, with at most 6 rows
					// of 54 px shown. For example, n=4 gives y = sy-108+25 = sy-83, and n=3 gives
					// y = sy-54.
					int n = nskill;
					if( n > 6 ) n = 6;
					int y = 0;
					if( (n%2) == 1 ) y = 25;
					y = m_jlTouchSy - (n/2)*54 - y + 25;
					lineLearnSkill = new SuperListBox(
							m_jlTouchSx+52+8,
							y,
							160, 54, 6, nskill, 20);
					lineLearnSkill.setWithoutSBar();
					lineLearnSkill.setIListline(this);
					MainCanvas.getIns().setTargetSuperListBox(lineLearnSkill);
				}
			}
			// click baohu
			if( ge.SetPointKeyPos(NoticeBoard.startX+390,
					NoticeBoard.startY+196,
					66,
					52,
					false) )
			{
				m_useBaohu = !m_useBaohu;
			}

			// click attr
			if( m_curJlSel >= 0 && m_subState == 0 ) {
				RedJianLing jl = m_redJL[m_curJlSel];
				if( jl != null ) {
					int n = jl.attrNum;
					int sx = NoticeBoard.startX+172;
					int sy = NoticeBoard.startY+122;
					for( int i=0; i<n; i++ ) {
						if( ge.SetPointKeyPos(sx, sy+i*24,
								160,24, false) )
						{
							// An attribute whose growth is 100 or more cannot be locked. Returning
							// here skips the rest of the frame, including the confirm key.
							if( jl.totalGrow[i] >= 100 ) {
								ge.addScrollTip("该属性成长率已达上限！");
								return false;
							}

							// toggle the lock bit of this attribute
							if( (m_selLock&(1<<i)) != 0 ) {
								m_selLock ^= (1<<i);
								m_selLockCnt--;
							} else {
								m_selLock |= (1<<i);
								m_selLockCnt++;
							}
						}
					}
				}
			}

			KeyResult kd = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				// This sends the chosen jianling's realIdx, the lock mask and the protection flag,
				// and needs m_curJlSel >= 0.
				ge.reqJianLingRedPromot(m_redJL[m_curJlSel].realIdx,
						m_selLock,
						m_useBaohu);
			} else if( kd.key == 1 ) {
				ge.closeInteract();
				return true;
			}
		} else {// jianling selection list
			if( lineLearnSkill != null ) {
				KeyResult kd = lineLearnSkill.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if (kd.key == 2) {
					// The first tap on a row focuses it. Tapping the already selected row picks
					// it, clears the locks and closes the list.
					if( m_curJlSel != lineLearnSkill.getFocus() ) {
						m_curJlSel = lineLearnSkill.getFocus();
					} else {
						// Locks refer to the previous jianling's attribute rows, so they must be
						// cleared when the selection changes.
						m_selLock = 0;
						m_selLockCnt = 0;
						m_subState = 0;
					}
				}
			}

			KeyResult kd = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				m_curJlSel = lineLearnSkill.getFocus();
				m_selLock = 0;
				m_selLockCnt = 0;
				m_subState = 0;
			} else if( kd.key == 1 ) {
				m_subState = 0;
			}
		}
		return false;
	}

	public boolean handleEquipInherit() {
		ge.SetMenuSKPos();
		if( ge.press(131072) )
		{
			if( exType == 1 ) {
				// Slots hold pack indexes, and -1 means the slot is empty.
				if( m_input[0] >= 0 && m_input[1] >= 0 ) {
					ge.reqTdInherit(m_input[0], m_input[1]);
					ge.closeInteract();
				} else if( m_input[0] < 0 ) {
					ge.addScrollTip("请先添加需要继承的饰品！");
				} else if( m_input[1] < 0 ) {
					ge.addScrollTip("请添加对应的白色饰品材料！");
				}
			} else {
				if( m_input[0] >= 0 && m_input[1] >= 0 ) {
					ge.reqTdInherit(m_input[0], m_input[1], m_innum[1]);
					ge.closeInteract();
				} else if( m_input[0] < 0 ) {
					ge.addScrollTip("请添加需要升阶的装备！");
				} else if( m_input[1] < 0 ) {
					ge.addScrollTip("请添加炼化石！");
				}
			}
		}
		else if( ge.press(262144) )
		{
			ge.closeInteract();
		}

		if( m_state == 0 ) {
			boolean gonext = false;
			int fx = MainCanvas.CENTER_X+24;
			int fy = MainCanvas.CENTER_Y+188;
			for( int i=0; i<2; i++ ) {
				if( ge.SetPointKeyPos(fx, fy+i*75,
						ItemsGrid.itembackW, ItemsGrid.itembackH,
						false) )
				{
					if( cursel != i ) {
						cursel = i;
					} else
						gonext = true;
				}
			}

			if( !(gonext || ge.press(65536)) )
				return false;

			m_backpack = new Backpack(ge, 1);
			if( cursel == 0 ) {
				if( exType == 1 ) {
					m_backpack.setLimit(
							10,
							16);
					m_backpack.setInput(0);
				}
				else {
					m_backpack.setLimit(
							9,
							17);
					m_backpack.setInput(0);
				}

				m_state = 1;
			} else if( cursel == 1 ) {
				if( exType == 1 ) {
					if( m_input[0] < 0 ) {
						ge.addScrollTip("请先添加需要继承的饰品！");
						return false;
					}
					PItem pi = GameEngine.getChar().getPack(m_input[0]);
					int id;
					// The required material id comes from the first item's id. Below 10000 it is
					// id+1. Otherwise, for example, m_id 14120 gives 4120/10+1 = 413, which the
					// range rule then lowers by 9 to 404.
					if( pi.m_id < 10000 )
						id = pi.m_id+1;
					else {
						id = pi.m_id%10000;
						id /= 10;
						id++;
						if( 413 <= id && id <= 418 ) id -= 9;
						else if( 465<=id && id<=470 ) id -= 9;
						else if( 513<=id && id<=518 ) id -= 9;
					}
					m_backpack.setLimit(id, 18);
					m_backpack.setInput(0);
					
					m_state = 1;
				} else {
					m_backpack.setLimit(611, 1);
					m_backpack.setInput(1);
					m_state = 1;
				}
			}
		} else if( m_state == 1 ) {
			if( m_backpack.handle() ) {
				int ketmp = m_backpack.getCursel();
				// Only a non-empty pack entry is stored. On cancel the slot keeps its old value,
				// but the state still returns to 0.
				if( ketmp>=0 && GameEngine.getChar().getPack(ketmp)!=null ) {
					m_input[cursel] = ketmp;
					if( exType != 1 ) {
						if( cursel == 0 ) {
							// The success rate is queried again whenever both slots are filled.
							// Choosing slot 1 also records its count.
							if( m_input[1] >= 0 )
								ge.reqTdInheritQRate(m_input[0], m_input[1], m_innum[1]);
						} else if( cursel == 1 ) {
							m_innum[cursel] = m_backpack.getCurNum();
							
							ge.reqTdInheritQRate(m_input[0], m_input[1], m_innum[1]);
						}
					}
				}
				
				m_state = 0;
			}
		}
		return false;
	}
	
	/**
	 * Returns true when the close box is touched. State 1 is deposit and state 2 is withdraw.
	 */
	private boolean handleJhBank() {
		boolean b = false;
		if( m_state == 0 ) {
			int maxNum;
			Role r = GameEngine.getChar();
			KeyResult kd = interBox.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 ) {
				if( cursel == 0 ) {
					maxNum = r.findPackJianhunNum(false);
				} else {
					maxNum = r.findPackJianhunNum(true);
				}
				
				InputBoard.getIns().init(maxNum,
						"请输入要存入的剑魂数量", this);
				InputBoard.getIns().setOneItem("数量");
				m_state = 1;
			} else if( kd.key == 1 ) {
				// The withdraw maximum is m_value for kind 0 and m_rate for kind 1, capped at
				// 99990.
				if( cursel == 0 )
					maxNum = m_value;
				else
					maxNum = m_rate;
				if( maxNum > 99990 ) maxNum = 99990;
				
				InputBoard.getIns().init(maxNum,
						"请输入要取出的剑魂数量", this);
				InputBoard.getIns().setOneItem("数量");
				m_state = 2;
			}
			
			for( int i=0; i<2; i++ ) {
				int px, py;
				px = NoticeBoard.startX+90;
				py = NoticeBoard.startY+134 + i*100;
				if( ge.SetPointKeyPos(px, py, 30,30,false) ) {
					if( cursel != i ) {
						cursel = i;
					}
				}
			}
			
			if (ge.SetPointKeyPos(NoticeBoard.startX+464,  NoticeBoard.startY+10, 38, 38, false)) {
				b = true;
			}
		} else if( m_state == 1 ) {
			KeyResult kri = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kri.key == 2 ) {
				int num = kri.value;
				// After a request is sent the state is unchanged, so the input stays open. Only
				// cancel returns to 0.
				if( num > 0 ) {
					ge.reqInteract(41, 1, cursel, num);
				}
			} else if( kri.key == 1 ) {
				m_state = 0;
			}
		} else if( m_state == 2 ) {
			KeyResult kri = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if( kri.key == 2 ) {
				int num = kri.value;
				if( num > 0 ) {
					ge.reqInteract(41, 2, cursel, num);
				}
			} else if( kri.key == 1 ) {
				m_state = 0;
			}
		}
		return b;
	}
	
	// reset the input slots
	private void clearInput(){
		for(int i = 0; i < 5; i++){
			m_input[i] = -1;
			m_innum[i] = 0;
		}
	}
	
	public void handleMaster() {
		ge.SetMenuSKPos();
		if( lineBangList != null ) {
			KeyResult kd = lineBangList.keyPressed(MainCanvas.getIns().m_key_push);
			if( kd.key == 2 || kd.key == 8 ) {
				ge.reqInteract(1, m_rank[kd.value].id);
			} else if (kd.key == 1) {
				ge.reqInteract(0);
			} else if (kd.key == 10) {
				if (kd.value == 20) {
					Tools.print("-----interact go next page !!");
					ge.reqInteract(1, 0, m_page + 1);
				}
			}
		} else if( ge.press(262144) || ge.press(131072) ) {
			ge.reqInteract(0);
		}
	}
}
