package com.quadator.modao;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import javax.microedition.lcdui.Graphics;

class Backpack implements AnchorImpl, IContainer,
		NoticeBoardImpl, InputBoardImpl {

	private int m_nitem;
	private boolean m_showtip;
	private int m_tiptype;

	private int state;

	private int[] m_menu = new int[10];

	private GameEngine ge;

	/**
	 * Only the listed selections are remapped; any other value, including 8, falls through to 0,
	 * the same as selection 1.
	 */
	public int getLoc(int cursel) {
		int loc = 0;
		if (cursel == 0) {
			loc = 4;
		} else if (cursel == 1) {
			loc = 0;
		} else if (cursel == 2) {
			loc = 5;
		} else if (cursel == 3) {
			loc = 2;
		} else if (cursel == 4) {
			loc = 1;
		} else if (cursel == 5) {
			loc = 7;
		} else if (cursel == 6) {
			loc = 8;
		} else if (cursel == 7) {
			loc = 6;
		} else if (cursel == 9) {
			loc = 3;
		}
		return loc;
	}

	private void drawTip(Graphics g) {
		NoticeBoard.getIns().draw(g);
		// Tip types 18 and 19 add a red warning line under the board text; any other type draws
		// the board alone.
		if (m_tiptype == 18) {
			g.setColor(0xff0000);
			g.drawSizedString("(熔炼后剑灵消失，请谨慎操作！)", 18, NoticeBoard.getIns().startX + 10,
					NoticeBoard.getIns().startY + 90, 0);
		} else if (m_tiptype == 19) {
			g.setColor(0xff0000);
			g.drawSizedString("(分解后该物品将消失，请谨慎操作！)", 18, NoticeBoard.getIns().startX + 10,
					NoticeBoard.getIns().startY + 90, 0);
		}
	}

	public void setTip(String tip) {
		m_showtip = true;
		// A plain tip clears the type so drawTip adds no warning line from an earlier typed tip.
		m_tiptype = 0;

		NoticeBoard.getIns().init(tip);
	}

	private void setTip(int t, String tip, boolean def) {
		m_showtip = true;
		m_tiptype = t;

		NoticeBoard.getIns().init(tip);
	}

	public void getPetSetting(ReadStream rs) {
		byte opt = rs.decodeByte();

		String m_tip;
		// Option 1 carries no string, so nothing more is read from the stream; every other option
		// is followed by a string.
		if (opt == 1) {
			m_tip = "镶嵌成功！属性值已附加！";
		} else
			m_tip = rs.decodeString();

		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}

	public void gotOutfitAck(ReadStream rs) {
		int op = rs.decodeByte();
		// One byte between the op and result codes is skipped unread, so the result is the third
		// byte.
		rs.skip(1);
		int res = rs.decodeByte();
		// The tip string is read only for op 1 with result 0; any other combination leaves it in
		// the stream unread.
		if (op == 1) {
			if (res == 0) {
				String tip;
				tip = rs.decodeString();
				setTip(tip);
			}
		}
	}

	private void addMenu(int menu) {
		// No bounds check: m_menu holds 10 codes and the longest list built here is 8, so a branch
		// adding more than 10 throws.
		m_menu[m_nitem++] = menu;
	}

	private void addLockMenu(boolean lock) {
		if (lock)
			addMenu(21);
		else
			addMenu(20);
	}

	private void makeBasicMenus(PItem pi) {
		m_nitem = 0;
		addMenu(5);
		addMenu(15);
		addLockMenu(pi.m_locked);
		addMenu(2);
	}

	private void makeItemMenu() {
		Role r = GameEngine.getChar();
		int idx = ItemsGridNew.getIns().getSelect();
		PItem pi = r.getPack(idx);
		// Slots at or past the current pack limit get a reduced menu without code 5, whatever the
		// item type.
		if (idx >= r.getCurPackMaxIdx() && pi != null) {
			m_nitem = 0;
			addMenu(15);
			addLockMenu(pi.m_locked);
			addMenu(2);

		} else {
			// An empty slot opens no popup and leaves state unchanged.
			if (pi == null || pi.m_item == null)
				return;
			// Every branch resets m_nitem before adding, so codes never carry over from a previous
			// menu.
			if (pi.m_item.m_type < 10) {
				m_nitem = 0;
				addMenu(1);
				addMenu(7);
				addMenu(9);
				addMenu(10);
				addMenu(15);
				addMenu(11);
				addMenu(2);
				addLockMenu(pi.m_locked);
			} else if (pi.m_item.m_type < 13) {
				m_nitem = 0;
				addMenu(1);
				addMenu(12);
				addMenu(13);
				addMenu(15);
				addMenu(11);
				addMenu(2);
				addLockMenu(pi.m_locked);
			} else if (pi.m_item.m_type == 13) {
				if (pi.m_id == 631) {
					makeBasicMenus(pi);
				} else if (pi.m_id == 2285 || pi.m_id == 2286
						|| pi.m_id == 2287) {
					makeBasicMenus(pi);
				} else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641
						|| pi.m_id == 642 || pi.m_id == 2767) {
					m_nitem = 0;
					addMenu(22);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2871 || pi.m_id == 2872
						|| pi.m_id == 2873) {
					m_nitem = 0;
					addMenu(22);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2886 || pi.m_id == 2888) {
					m_nitem = 0;
					addMenu(22);
					addMenu(29);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2509) {
					m_nitem = 0;
					addMenu(15);
					addMenu(5);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
					m_nitem = 0;
					addMenu(5);
					if (pi.m_id != 2754)
						addMenu(22);
					addMenu(15);
					if (!pi.isBangding())
						addMenu(11);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id >= 2681 && pi.m_id <= 2697) {
					m_nitem = 0;
					addMenu(15);
					addMenu(23);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2769) {
					// This branch adds neither the lock toggle nor code 2.
					m_nitem = 0;
					addMenu(15);
					if (!r.isHellhoundRider())
						addMenu(25);
					else
						addMenu(26);
				} else {
					m_nitem = 0;
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 14) {
				m_nitem = 0;
				addMenu(5);
				addMenu(15);
				addMenu(17);
				addMenu(6);
				addLockMenu(pi.m_locked);
				addMenu(2);
				addMenu(18);
			} else if (pi.m_item.m_type == 16) {
				if (pi.m_id == 750 || pi.m_id == 780) {
					m_nitem = 0;
					addMenu(6);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addMenu(6);
					addLockMenu(pi.m_locked);
					addMenu(2);
					addMenu(18);
				}
			} else if (pi.m_item.m_type == 15 || pi.m_item.m_type == 17) {
				makeBasicMenus(pi);
			} else if (pi.m_item.m_type == 18) {
				if ((pi.m_id >= 2321 && pi.m_id <= 2322)
						|| (pi.m_id >= 2477 && pi.m_id <= 2479)) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 19) {
				if (pi.m_id == 1815) {
					m_nitem = 0;
					addMenu(5);
					addMenu(14);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 1817 || pi.m_id == 2840) {
					m_nitem = 0;
					addMenu(24);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id >= 1827 && pi.m_id <= 1831) {
					m_nitem = 0;
					addMenu(16);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if ((pi.m_id >= 2282 && pi.m_id <= 2284)
						|| (pi.m_id >= 2881 && pi.m_id <= 2884)) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2741 || pi.m_id == 2546
						|| pi.m_id == 2545) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(17);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2773 || pi.m_id == 2774) {
					m_nitem = 0;
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else if (pi.m_id == 2816 || pi.m_id == 2817) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addMenu(23);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 20) {
				if (pi.m_id == 2267) {
					m_nitem = 0;
					addMenu(22);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 21) {
				m_nitem = 0;
				addMenu(15);
				addLockMenu(pi.m_locked);
				addMenu(2);
			} else if (pi.m_item.m_type == 22) {
				if (pi.m_id == 2878 || pi.m_id == 2879) {
					m_nitem = 0;
					addMenu(6);
					addMenu(11);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(6);
					addMenu(7);
					addMenu(10);
					addMenu(12);
					addMenu(11);
					addMenu(15);
					addLockMenu(pi.m_locked);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 31) {
				makeBasicMenus(pi);
			} else if (pi.m_item.m_type == 33) {
				// Neither type 33 list ends with code 2.
				if (pi.m_id == 2826 || pi.m_id == 2836) {
					m_nitem = 0;
					addMenu(5);
					addMenu(27);
					addMenu(23);
					addMenu(15);
					addLockMenu(pi.m_locked);
				} else {
					m_nitem = 0;
					addMenu(5);
					addMenu(27);
					addMenu(28);
					addMenu(23);
					addMenu(15);
					addLockMenu(pi.m_locked);
				}
			} else {
				m_nitem = 0;
				addMenu(15);
				addLockMenu(pi.m_locked);
				addMenu(2);
			}

			// While the pack-full guide runs, items 1804 and 1822 get a fixed three-entry menu;
			// any other item only advances the guide step.
			if (ge.m_guidePackFull) {
				if (pi.m_id == 1804 || pi.m_id == 1822) {
					m_nitem = 0;
					addMenu(5);
					addMenu(15);
					addLockMenu(pi.m_locked);
				} else {
					ge.m_guidePackFullStep = 3;
				}
			}
		}

		// Each code added above indexes MenuItemName, so it needs an entry for every code up to
		// 29.
		String[] strs = new String[m_nitem];
		for (int i = 0; i < m_nitem; i++)
			strs[i] = MenuItemName[m_menu[i]];

		// popup anchored at the selected grid cell (6 cells per row)
		int idx0 = idx % ItemsGrid.ITEMS_PER_PAGE;
		int sx = (ItemsGridNew.itemStartX + idx0 % 6
				* ItemsGridNew.itemsGapX) + 30 + MainCanvas.CENTER_X;
		int sy = (ItemsGridNew.itemStartY + idx0 / 6
				* ItemsGridNew.itemsGapY) + 30 + MainCanvas.CENTER_Y;

		PopupList.getIns().init(sx, sy, strs, 2);
		// The guide check comes first; the pack-full focus applies only when the item is not in
		// the guide.
		if (isInGuide(pi)) {
			PopupList.getIns().setFocus(1);
		} else if (ge.m_guidePackFull) {
			// Focus goes to the second-to-last entry of whatever list was built.
			PopupList.getIns().setFocus(PopupList.getIns().getLineNum() - 2);
		}
		// State 1 is set only after the popup exists.
		state = 1;
	}

	/**
	 * The name is drawn here and null is always returned; the colour is black unless a branch
	 * below changes it.
	 */
	public static String drawItemName(PItem pi, Graphics g, int x, int y) {
		g.setColor(0);

		String s;
		if (pi.m_item.m_type < 10
				|| pi.m_item.m_type == 22) {
			// setClassColor sets the colour and returns the text that precedes the name.
			s = pi.setClassColor(g);
			// An upgrade level above 0 is shown as a "+N" prefix before that text.
			if (pi.m_ulevel > 0)
				s = "+" + (int) pi.m_ulevel + s + pi.m_item.m_name;
			else
				s = s + pi.m_item.m_name;
			if (pi.isBangding())
				s += "(绑)";
		} else if (pi.m_item.m_type < 13) {
			s = pi.setClassColor(g);
			s += pi.m_item.m_name;
			if (pi.isBangding())
				s += "(绑)";
		} else if (pi.m_item.m_type == 13) {

			if (pi.m_id == 615) {
				// m_nattr > 0 guarantees m_attr[0] exists; without attributes the unidentified
				// suffix is shown and the bound mark is not added.
				if (pi.m_nattr > 0) {
					s = pi.m_item.m_name;
					if (Const.isWeaponAttr(pi.m_attr[0].type))
						g.setColor(0xFF0000);
					else
						g.setColor(0x613E02);
					if (pi.isBangding())
						s += "(绑)";
				} else
					s = pi.m_item.m_name + "(未鉴定)";
			} else if (pi.m_id == 2751
					|| pi.m_id == 2752
					|| pi.m_id == 2753
					|| pi.m_id == 2754) {
				s = pi.m_item.m_name;
				if (pi.isBangding())
					s += "(绑)";
				if (pi.m_id == 2751) {
					g.setColor(0x2F82F3);
				} else if (pi.m_id == 2752) {
					g.setColor(0x00C012);
				} else if (pi.m_id == 2753) {
					g.setColor(0xFF0000);
				} else if (pi.m_id == 2754) {
					g.setColor(0x9400D3);
				}
			} else {
				s = pi.m_item.m_name;
				if (pi.isBangding())
					s += "(绑)";
			}

		} else if (pi.m_item.m_type == 19) {
			s = pi.m_item.m_name;
			if (pi.m_id == 2773) {
				s += "[未激活]";
			} else if (pi.m_id == 2774) {
				s += "[已激活]";
			}
			if (pi.isBangding())
				s += "(绑)";
		} else {
			s = pi.m_item.m_name;
			if (pi.isBangding())
				s += "(绑)";
		}

		// Only types below 13 get this suffix, so type 22 gets class colour but never the suffix;
		// m_isShenqi wins when both flags are set.
		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				s += "(神)";
			} else if (pi.m_isXianqi) {
				s += "(仙)";
			}
		}
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		return null;
	}

}
