package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;

/**
 * Shop screen and input-board content. Type 3 is a player shop with six fixed slots, and type 2
 * lists items in m_items. Slots can be null gaps, so slot indexes stay the same when an item is
 * sold or taken down.
 */
class Shop implements AnchorImpl, InputBoardImpl {

	private GameEngine ge;

	private int m_type;
	private String m_name;
	private int m_owner; // owner's player id; 0 also means the own shop
	private int m_sind;
	private byte m_stype;
	private String m_tip;
	private boolean m_showtip;
	private int m_state;
	private int m_xinmoScore;	//欣墨积分
	boolean isGm;
	private int m_max;
	private int m_nitem;
	private ShopItem[] m_items;
	private int cursel;
	private int curnum;
	private int d_showfrom;

	private boolean m_normal;

	private int payStyle;

	/**
	 * Resets the description scroll. Your own shop reads the slot from the role's list, and any
	 * other shop reads it from m_items. The server is asked only for slots that have not been
	 * queried yet.
	 */
	private void qureyItem() {
		d_showfrom = 0;
		Role r = GameEngine.getChar();
		ShopItem si = r.getShop(cursel);
		if (!isMe())
			si = m_items[cursel];
		if (si != null) {
			if (si.m_type == 0) {
				if (!si.m_pitem.isQuery()) {
					Tools.print("shop will query---");
					queryPShop(cursel, 400);
				}
			} else {
				if (!si.m_pet.isQuery()) {
					Tools.print("shop will query pet ---");
					queryPShop(cursel, 400);
				}
			}
		}
	}

	public int getCursel() {
		return cursel;
	}

	public int getCurNum() {
		return curnum;
	}

	/**
	 * When the shop already holds m_max entries, the item is dropped without notice.
	 */
	public void addItem(int id, int money) {
		if (m_nitem < m_max) {
			m_items[m_nitem] = new ShopItem(id);
			m_items[m_nitem].m_money = money;
			m_items[m_nitem].m_pitem = new PItem(id);
			m_nitem++;
		}
	}

	public void addItem(PItem pi, int money) {
		if (m_nitem < m_max) {
			m_items[m_nitem] = new ShopItem(pi.m_id);
			m_items[m_nitem].m_money = money;
			m_items[m_nitem].m_pitem = pi;
			m_nitem++;
		}
	}

	public void setTip(String tip) {
		m_tip = tip;
		m_showtip = true;
		NoticeBoard.getIns().init(m_tip);
	}

	/**
	 * Reply byte 1 means success. For payStyle 3 the success reply also carries the updated score
	 * int. On failure the reply carries a reason, and an empty or null reason falls back to the
	 * default text.
	 */
	public void buyEItem(ReadStream rs) {
		byte opt = rs.decodeByte();
		if (opt == 1) {
			if(payStyle==3){
				m_xinmoScore= rs.decodeInt();
			}
			m_tip = "购买成功！";
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		} else {
			m_tip = rs.decodeString();
			if (m_tip == null || m_tip.length() < 1)
				m_tip = "购买失败！";
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
	}

	/**
	 * res 1 leaves a null gap at ind. Any other result shows the reason.
	 */
	public void soldItem(int res, int ind, String reason) {
		if (res == 1) {
			m_items[ind] = null;
		} else {
			m_tip = reason;
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
	}

	public void unputPShop(int ind) {
		m_items[ind] = null;
	}

	/**
	 * The first call lazily creates the six slots and sets m_nitem to 6, matching drawAnchor's
	 * slot anchors 101..106. Type 0 is an item and any other type is a pet.
	 */
	public void addPItem(int ind, int id, int type, int num, int money, int sid) {
		if (m_items == null) {
			m_items = new ShopItem[6];
			m_nitem = 6;
		}
		ShopItem pitem = new ShopItem(id);
		pitem.m_type = (byte) type;
		pitem.m_money = money;

		pitem.m_sid = sid;
		m_items[ind] = pitem;
		if (type == 0) {
			m_items[ind].m_pitem = new PItem(id);
			// The count is cast to a byte, so values above 127 wrap.
			m_items[ind].m_pitem.m_num = (byte) num;
		} else {
			m_items[ind].m_pet = new Pet(id);
			Monster pm = ge.findMonster(id);
			m_items[ind].m_pet.setMonster(pm);
		}
	}

	/**
	 * Sends the detail request first. For items it then fills in the definition if it is missing
	 * and asks for the description only when none is cached. Finally it rebuilds the text at
	 * textWidth. Pets only get the detail request.
	 */
	public void queryPShop(int ind, int textWidth) {
		if (isMe()) {
			Role r = GameEngine.getChar();

			ShopItem psi = r.getShop(ind);
			if (psi != null) {
				Tools.print("shop query : 0, " + m_owner + ", " + ind);
				ge.reqPShopDetail(0, m_owner, ind);
				if (psi.m_type == 0) {
					if (psi.m_pitem.m_item == null) {
						psi.m_pitem.m_item = ItemManager.getInstance().getItem(
								psi.m_pitem.m_id);
					}
					if (psi.m_pitem.m_item.m_desc == null) {
						ge.reqItemDesc(psi.m_pitem.m_id);
					}
					psi.m_pitem.makeItemCT(textWidth);
				}
			}
		} else {
			if (m_items[ind] == null)
				return;
			Tools.print("shop query pshop ----ind " + ind);
			ge.reqPShopDetail(0, m_owner, ind);
			if (m_items[ind].m_type == 0) {
				if (m_items[ind].m_pitem.m_item == null) {
					m_items[ind].m_pitem.m_item = ItemManager.getInstance()
							.getItem(m_items[ind].m_pitem.m_id);
				}
				if (m_items[ind].m_pitem.m_item.m_desc == null) {
					ge.reqItemDesc(m_items[ind].m_pitem.m_id);
				}
				m_items[ind].m_pitem.makeItemCT(textWidth);
			}
		}
	}

	public PItem getPShop(int ind) {
		return m_items[ind] == null ? null : m_items[ind].m_pitem;
	}

	public Pet getPShopPet(int ind) {
		return m_items[ind] == null ? null : m_items[ind].m_pet;
	}

	/**
	 * Rewinds the reply and parses it from the start. The layout is a count byte, then per entry:
	 * index byte, id short, item data read by readPItem, hb type byte, price int and type byte. A
	 * trailing score int follows the entries. The read order has to match the sender exactly.
	 */
	public void gotMallItems(ReadStream rs) {
		rs.setCursor(0);
		m_nitem = rs.decodeByte();
		m_items = new ShopItem[m_nitem];
		for (int i = 0; i < m_nitem; i++) {
			int ind = rs.decodeByte();
			int id = rs.decodeShort();
			// The entry is keyed by the index byte, not by the item id.
			ShopItem psi = new ShopItem(ind);
			PItem pi = new PItem(id);
			psi.m_pitem = pi;
			ge.readPItem(pi, rs);
			psi.m_hbType = rs.decodeByte();
			psi.m_money = rs.decodeInt();
			psi.m_type = rs.decodeByte();
			m_items[i] = psi;
		}
		m_xinmoScore = rs.decodeInt();
	}

	public void addEItem(int id, int type, int tongbao) {}

	/**
	 * Draws only for type 3. type is -1 for an empty or not-yet-loaded slot, 1 for a loaded item
	 * and 2 for a queried pet. Anchors: 100 title, 101..106 slots (slot = id - 101), 107 name, 108
	 * price, 109 note bar, 99 description, 111..134 pet stats.
	 */
	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		if (m_type == 3) {
			Role r = GameEngine.getChar();
			ShopItem[] items;
			// Owner 0 or your own id shows the role's shop list.
			if (m_owner == r.getID() || m_owner == 0)
				items = r.getShop();
			else
				items = m_items;
			PItem pi = null;
			Pet pet = null;
			byte type;

			if (items[cursel] == null) {
				type = -1;
			} else if (items[cursel].m_type == 0) {
				pi = items[cursel].m_pitem;
				if (pi.m_item == null || !pi.m_item.isOK()) {
					type = -1;
				} else {
					type = 1;
				}
			} else {
				pet = items[cursel].m_pet;
				if (pet == null || !pet.isQuery()) {
					type = -1;
				} else {
					type = 2;
				}
			}

			if (id == 100) {
				g.setColor(0x000000);
				if (m_owner == r.getID()) {
					g.drawString("我的店铺", posX, posY, Graphics.LEFT
							| Graphics.TOP);
				} else {
					g.drawString(m_name, posX, posY, Graphics.LEFT
							| Graphics.TOP);
					short s = (short) (posY + Tools.DEFAULT_LINE_GAP);
					if (isGm) {
						g.setColor(0xff0000);
						g.drawString("【官方】", posX, s, Graphics.LEFT
								| Graphics.TOP);
					} else {
						g.setColor(0x2c8c2e);
						g.drawString("【玩家】", posX, s, Graphics.LEFT
								| Graphics.TOP);
					}
					// Both tags are followed by the same text, placed using the width of the 【玩家】
					// tag.
					short s1 = (short) (posX + Tools.getW("【玩家】"));
					g.setColor(0x000000);
					g.drawString("的店铺", s1, s, Graphics.LEFT | Graphics.TOP);
				}
			} else if (id >= 101 && id <= 106) {
				int dx = posX;
				int dy = posY;
				if (cursel == id - 101) {
					ItemsGrid.drawItemBack2(g, posX, posY);
				} else {
					ItemsGrid.drawItemBack(g, posX, posY);
				}
				int i = id - 101;
				if (items[i] != null) {
					if (items[i].m_type == 0) {
						pi = items[i].m_pitem;
						// The item definition and icon are cached on the PItem, so later frames
						// skip the lookups.
						if (pi.m_item == null) {
							pi.m_item = ge.getItem(pi.m_id);
						}

						if (pi.m_item.isOK()) {
							if (pi.m_image == null) {
								pi.m_image = ImageManager.getIns().getItemImage(
										pi.m_item.m_pic);
							}
							if (pi.m_image != null) {
								ItemsGrid.drawItemImg(g, pi.m_image,
										dx+ItemsGrid.itemOffX,
										dy+ItemsGrid.itemOffY,
										Graphics.LEFT | Graphics.TOP);
							}
							// A count is shown only for stacks above one.
							if (pi.m_num > 1) {
								GameEngine.drawPItemNum(g, dx, dy + 2,
										pi.m_num);
							}
						}
					} else {
						pet = items[i].m_pet;

						if (pet.imgHead == null) {
							pet.imgHead = Tools
									.loadImage("/res/head/mhead"
											+ pet.getMonster().getPic()
											+ ".png");
						}

						g.drawImage(pet.imgHead, dx+ItemsGrid.petOffX,
								dy+ItemsGrid.petOffY, Graphics.LEFT
										| Graphics.TOP);
					}
				}
			} else if (id == 107) {
				MainCanvas.getIns().drawInfoBar(g, posX, posY, align,
						Graphics.LEFT | Graphics.TOP);
				short s = (short) (posX + 6);
				short s1 = (short) (posY + 3);
				if (type == 1) {
					if (pi.m_item.m_name != null)
						g.drawString(pi.m_item.m_name, s, s1, Graphics.LEFT
								| Graphics.TOP);
				} else if (type == 2) {
					if (pet.m_name != null) {

						if (pet.getPClass() >= 1) {
							g.setColor(Const.COLOR_BY_EQUIP_LVL[pet.getPClass() - 1]);
						}

						g.drawString(pet.m_name, s, s1, Graphics.LEFT
								| Graphics.TOP);
					}
				}

			} else if (id == 108) {
				MainCanvas.getIns().drawInfoBar(g, posX, posY, align,
						Graphics.LEFT | Graphics.TOP);
				short s = (short) (posX + 6);
				short s1 = (short) (posY + 3);
				// The price is drawn only when the selected slot is filled and loaded.
				if (type != -1) {
					InputBoard.drawIntWithColor(g, s, s1, items[cursel].m_money);
				}
			} else if (id == 109) {
				if (m_state == 2) {
					ge.drawNoteBar(g, posX, posY, "选择物品", Graphics.LEFT
							| Graphics.TOP);
				} else if (m_state == 0 || m_state == 1) {
					if (type == 1 || type == -1) {
						ge.drawNoteBar(g, posX, posY, "物品介绍",
								Graphics.LEFT | Graphics.TOP);
					} else if (type == 2) {
						ge.drawNoteBar(g, posX, posY, "宠物介绍",
								Graphics.LEFT | Graphics.TOP);
					}
				}
			} else if (id == 99) {
				// In this branch align carries the panel width. It is passed to drawLines,
				// makeItemCT and setCoverx.
				if (type == 1) {
					g.setColor(0x000000);
					g.drawString(pi.m_item.m_name, posX, posY, Graphics.LEFT
							| Graphics.TOP);
					MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap, posX,
							posY + Tools.fh(), align, Tools.GAP_32);
					// The text is queried if needed and rebuilt when it is missing, not yet
					// queried or flagged needRemake. The scroll position is reset on each rebuild.
					if (pi.ct == null || !pi.isQuery()) {
						if (!pi.isQuery()) {
							queryPShop(cursel, align);
						}
						ScrollBar.getIns().updateWidthIndex(0);
						pi.makeItemCT(align);
					}
					if (pi.m_item.needRemake) {
						ScrollBar.getIns().updateWidthIndex(0);
						pi.makeItemCT(align);
					}
					if (pi.ct != null) {
						// The name takes the first row, so the text starts one row lower and shows
						// scrollCap - 1 lines. For example, with a scrollCap of 5, four lines are
						// drawn starting at line d_showfrom + 1.
						pi.ct.draw(g, pi.ct, posX, posY
								+ Tools.GAP_32,Tools.GAP_32, d_showfrom + 1, Tools.scrollCap - 1);
						int line = pi.ct.getLine();
						ScrollBar.getIns().setTotal(line);
					}
					ScrollBar.getIns().setCoverx(align);
					ScrollBar.getIns().draw(g);
				} else if (type == -1) {
					int dx = posX;
					int dy = posY;
					int h = Tools.GAP_32;
					MainCanvas.drawLines(g, 0xe3b869, Tools.scrollCap, dx,
							dy + Tools.fh(), align, h);
				}
			} else if (id >= 111 && id <= 134) {
				if (type == 2) {
					if (id >= 111 && id <= 134) {
						MainCanvas.getIns().drawInfoBar(g, posX, posY, align,
								Graphics.LEFT | Graphics.TOP);
						short s = (short) (posX + 6);
						short s1 = (short) (posY + 3);
						switch (id) {
						case 111:
							g.drawString(new StringBuilder().append(pet.m_level)
									.toString(), s, s1, Graphics.LEFT
									| Graphics.TOP);
							break;
						case 112:
							g.drawString(new StringBuilder().append(pet.m_life)
									.toString(), s, s1, Graphics.LEFT
									| Graphics.TOP);
							break;
						case 113:
							int xiang = pet.m_xiang;
							// 0 means no xiang. Other values are 1-based indexes into XiangName.
							if (xiang == 0) {
								g.drawString("无", s, s1, Graphics.LEFT
										| Graphics.TOP);
							} else {
								g.drawString(Const.XiangName[xiang - 1], s, s1,
										Graphics.LEFT | Graphics.TOP);
							}
							break;
						case 114:
							// Builds "name(lv)" entries separated by commas. When the text is
							// wider than 260 px it scrolls instead.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < pet.getSkillNum(); i++) {
								int sid = pet.getSkill(i);
								SkillDef sd = ge.findSkill(sid);
								sb.append(sd.name);

								sb.append("(");
								sb.append(pet.getSkillLv(i));
								sb.append(")");
								if (i != pet.getSkillNum() - 1) {
									sb.append(",");
								}
							}
							final String s2 = sb.toString();
							if (Tools.getW(s2) > 260) {
								Tools.DrawRunText(g, s2, s, s1, 260, 3, 0);
							} else {
								g.drawString(s2, s, s1, Graphics.LEFT
										| Graphics.TOP);
							}
							break;
						case 115:
							// The class is 1-based here: class 1 reads GrowLevel[0].
							int c = pet.getPClass();
							g.drawString(Const.GrowLevel[c - 1], s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 116:
							// Growup indexes do not follow anchor order: 116→1, 117→2, 118→4,
							// 119→5, 120→3.
							int grow_mp = pet.getGrowup(1);
							g.drawString(
									new StringBuilder().append(grow_mp)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 117:
							int grow_hp = pet.getGrowup(2);
							g.drawString(
									new StringBuilder().append(grow_hp)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 118:
							int grow_attack = pet.getGrowup(4);
							g.drawString(
									new StringBuilder().append(grow_attack)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 119:
							int grow_m_attack = pet.getGrowup(5);
							g.drawString(
									new StringBuilder().append(grow_m_attack)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 120:
							int grow_speed = pet.getGrowup(3);
							g.drawString(
									new StringBuilder().append(grow_speed)
											.toString(), s, s1, Graphics.LEFT
											| Graphics.TOP);
							break;
						case 121:
							g.drawString(new StringBuilder().append(
									pet.m_apoint).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 127:
							// Bars are drawn at the raw anchor position, so the 6/3 text offset is
							// undone.
							s -= 6;
							s1 -= 3;
							ge.drawHp(g, s, s1, align, pet.m_hp, pet.getMaxHP());
							break;
						case 128:
							s -= 6;
							s1 -= 3;
							ge.drawMp(g, s, s1, align, pet.m_mp, pet.getMaxMP());
							break;
						case 129:
							s -= 6;
							s1 -= 3;
							ge.drawExp(g, s, s1, align, pet.getExp(),
									pet.getNextExp());
							break;
						case 130:
							g.drawString(new StringBuilder().append(pet.getAttack()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 131:
							g.drawString(new StringBuilder().append(
									pet.getMAttack()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 132:
							g.drawString(new StringBuilder().append(
									pet.getDefence()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 133:
							g.drawString(new StringBuilder().append(pet.getSpeed()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						case 134:
							g.drawString(new StringBuilder().append(pet.getWuxue()).toString(), s, s1,
									Graphics.LEFT | Graphics.TOP);
							break;
						}
						// 122..126 show the pet's attribute points
						if (id >= 122 && id <= 126) {
							g
									.drawString(new StringBuilder().append(
											pet.m_attr[id - 122]).toString(), s,
											s1, Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			}
		}
	}

	@Override
	public void drawInputDesc(Graphics g, int startX, int startY) {
		int dx, dy;
		if (m_type == 3) {
			// State 3 previews what is being listed: the pack item at m_sind when m_stype is 0,
			// otherwise the pet at m_sind. The name sits 30 px right of the icon.
			if(m_state==3){
				dx = startX;
				dy = startY;

				Role r = GameEngine.getChar();

				if (m_stype == 0) {
					PItem p = r.getPack(m_sind);
					if (p != null) {
						if (p.m_image == null) {
							if (p.m_item == null)
								p.m_item = ItemManager.getInstance().getItem(
										p.getID());
							p.m_image = ImageManager.getIns().getItemImage(
									p.m_item.m_pic);
						}
						if (p.m_image != null) {
							ItemsGrid.drawItemImg(g, p.m_image, dx, dy,
									Graphics.LEFT | Graphics.TOP);
						}
						if (p.m_item != null && p.m_item.m_name != null) {
							g.drawString(p.m_item.m_name, dx+30, dy, Graphics.LEFT
									| Graphics.TOP);
						}
					}
				} else {
					Pet p = r.getPet(m_sind);
					if (p != null) {
						if (p.imgHead == null) {
							p.imgHead = Tools
									.loadImage("/res/head/mhead"
											+ p.getMonster().getPic()+".png");
						}
						g.drawImage(p.imgHead, dx,dy, Graphics.LEFT
								| Graphics.TOP);
						g.drawString(p.m_name, dx+30, dy, Graphics.LEFT
								| Graphics.TOP);
					}
				}
			}
		} else if (m_type == 2) {
			// State 1 previews the selected entry m_items[m_sind].
			if (m_state == 1) {
				PItem pi = m_items[m_sind].m_pitem;
				dx = startX;
				dy = startY;
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null)
							pi.m_item = ItemManager.getInstance().getItem(
									pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGrid.drawItemImg(g, pi.m_image, dx, dy,
								Graphics.LEFT | Graphics.TOP);
					}
					if (pi.m_item != null && pi.m_item.m_name != null) {
						g.drawString(pi.m_item.m_name, dx+30, dy, Graphics.LEFT
								| Graphics.TOP);
					}
				}
			}
		}
	}

	public void setPShop(boolean b) {
		m_normal = b;
	}
}
