/*
 * Manages the system mail screen. It decodes list, detail and fetch replies from a ReadStream into
 * an array of MailStruct, then draws the selected mail through a widget layout and a scrolling
 * list. recvList fills m_mail and builds m_listMails, and handle turns list focus, soft keys and
 * touches into detail, fetch and delete actions. m_curMailSel indexes the mail shown and
 * m_curItemSel the attachment slot; both are read by the drawing callbacks.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MailAttachment implements AnchorImpl, ListLineImpl {
	/**
	 * Minimum capacity of m_mail when a list is first received; later additions can grow the array
	 * past it.
	 */
	public final int MAIL_MAX_NUM = 50;
	public MailStruct[] m_mail;
	/**
	 * m_nMails counts the filled leading entries of m_mail; m_curItemSel is -1 when no attachment
	 * slot is selected.
	 */
	public int m_nMails, m_curMailSel, m_curItemSel;
	private GameEngine m_ge;
	private Widget m_wContent;
	Image m_imgCoin, m_imgMailIco, m_imgHook;
	public SuperListBox m_listMails;

	MailAttachment(GameEngine ge) {
		m_ge = ge;
		m_wContent = new Widget(this, null, "/res/ui/widget_sysMail.xma");
		m_imgCoin = Tools.loadImageCommon("/res/pic/coinIcons.png");
		m_imgMailIco = Tools.loadImageCommon("/res/pic/mailIcon.png");
		m_imgHook = Tools.loadImageCommon("/res/pic/mailFetched.png");
		showInfo = true;
	}

	/**
	 * Status byte 1 means a list follows. The first reply (while m_nMails is zero or less)
	 * replaces the array, and later replies append newAdd entries after the existing ones. Each
	 * entry is read as id, title, time, fetched flag, attachment flag and content. On any other
	 * status only an error string is read and shown as a scroll tip.
	 */
	public void recvList(ReadStream rs) {
		int bResult = rs.decodeByte();
		if (bResult == 1) {
			if (m_nMails <= 0) {
				m_nMails = rs.decodeShort();
				// Capacity is the larger of 50 and the count, e.g. 12 mails give 50 slots and 70
				// mails give 70.
				m_mail = new MailStruct[Math.max(MAIL_MAX_NUM, m_nMails)];
				m_curMailSel = 0;
				m_curItemSel = -1;
				for (int i = 0; i < m_nMails; i++) {
					m_mail[i] = new MailStruct();
					m_mail[i].mailId = rs.decodeInt();
					m_mail[i].title = rs.decodeString();
					m_mail[i].time = rs.decodeString();
					m_mail[i].isFetched = (rs.decodeByte() == 1);
					m_mail[i].haveAttachment = (rs.decodeByte() == 1);
					m_mail[i].content = rs.decodeString();
				}
			} else {
				// add new Mail;
				int newAdd = rs.decodeShort();
				// Grows to exactly the needed size, e.g. 50 slots holding 48 mails plus 5 new
				// gives 53.
				if (newAdd > 0 && m_nMails + newAdd > m_mail.length) {
					MailStruct[] grown = new MailStruct[m_nMails + newAdd];
					System.arraycopy(m_mail, 0, grown, 0, m_nMails);
					m_mail = grown;
				}
				for (int i = m_nMails; i < m_nMails + newAdd; i++) {
					m_mail[i] = new MailStruct();
					m_mail[i].mailId = rs.decodeInt();
					m_mail[i].title = rs.decodeString();
					m_mail[i].time = rs.decodeString();
					m_mail[i].isFetched = (rs.decodeByte() == 1);
					m_mail[i].haveAttachment = (rs.decodeByte() == 1);
					m_mail[i].content = rs.decodeString();
				}
				m_nMails += newAdd;
			}
			// Requests detail for the first mail unless it is already queried; recvDetail applies
			// replies only to the entry at m_curMailSel.
			if (m_mail[0] != null && !m_mail[0].isQueryed) {
				m_ge.reqNewMailQueryDetail(m_mail[0].mailId);
			}

			// The list box is rebuilt on every successful reply so its row total matches the new
			// m_nMails.
			m_listMails = new SuperListBox(MainCanvas.CENTER_X + 4
					+ Tools.yellowStartX, MainCanvas.CENTER_Y + 4
					+ Tools.yellowStartY, 304, 68, 5, m_nMails, 20);
			m_listMails.setIListline(this);
		} else {
			// Show error message
			String errMsg = rs.decodeString();
			if (errMsg != null && errMsg.length() > 0) {
				m_ge.addScrollTip(errMsg);
			}
		}
	}

	/**
	 * Keeps the list box row count in step after a deletion; needs m_listMails already built by
	 * recvList.
	 */
	public void resetListMail() {
		m_listMails.setTotal(m_nMails);
	}

	/**
	 * The reply is applied only to the mail at m_curMailSel, and only when its id matches. Fields
	 * are read in a fixed order: sender, three amounts, then counted items, gems and pets, each
	 * through a GameEngine reader.
	 */
	public void recvDetail(ReadStream rs) {
		int mailId = rs.decodeInt();
		int res = rs.decodeByte();
		if (m_mail != null) {
			MailStruct mail = m_mail[m_curMailSel];
			if (res == 0) {
				String errMsg = rs.decodeString();
				if (errMsg != null && errMsg.length() > 0)
					m_ge.addScrollTip(errMsg);
			} else {
				if (mailId == mail.mailId) {
					mail.from = rs.decodeString();
					mail.money = rs.decodeInt();
					mail.tongbao = rs.decodeInt();
					mail.mobao = rs.decodeInt();
					mail.curMailItems = rs.decodeByte();
					if (mail.curMailItems > 0) {
						mail.pitems = new PItem[mail.curMailItems];
						for (int i = 0; i < mail.curMailItems; i++) {
							int itemId = rs.decodeShort();
							mail.pitems[i] = new PItem(itemId);
							m_ge.readPItem(mail.pitems[i], rs);
							mail.pitems[i].m_num = rs.decodeByte();
						}
					}
					mail.curMailStones = rs.decodeByte();
					if (mail.curMailStones > 0) {
						mail.gems = new PItem[mail.curMailStones];
						for (int i = 0; i < mail.curMailStones; i++) {
							int id = rs.decodeShort();
							// A gem id of zero or less leaves that slot null and reads nothing
							// more for it.
							if (id > 0) {
								mail.gems[i] = new PItem(id);
								m_ge.readGemItem(mail.gems[i], rs);
								mail.gems[i].m_num = rs.decodeByte();
							}
						}
					}
					mail.curMailPets = rs.decodeByte();
					if (mail.curMailPets > 0) {
						mail.pets = new Pet[mail.curMailPets];
						for (int i = 0; i < mail.curMailPets; i++) {
							mail.pets[i] = new Pet();
							m_ge.readPet(mail.pets[i], rs);
						}
					}
					// Marking it queried stops handle and delCurMail from requesting this detail
					// again.
					mail.isRead = true;
					mail.isQueryed = true;
				}
			}
		}
	}

	/**
	 * Status 0 means the fetch failed and only clears the in-progress flag. Any other status marks
	 * the mail fetched, found by id with the selected entry checked first. Nothing is updated when
	 * the selected entry is null, but the message is still shown if it is non-empty.
	 */
	public void recvFetch(ReadStream rs) {
		int mailId = rs.decodeInt();
		int res = rs.decodeByte();
		String msg;
		MailStruct mail = null;
		if (m_mail != null) {
			mail = m_mail[m_curMailSel];
		}
		if (res == 0) {
			msg = rs.decodeString();
			if (mail != null) {
				for (int i = 0; i < m_nMails; i++) {
					if (m_mail[i] != null && m_mail[i].mailId == mailId) {
						m_mail[i].isFetching = false;
						break;
					}
				}
			}
		} else {
			msg = rs.decodeString();
			if (mail != null) {
				if (mailId != mail.mailId) {
					for (int i = 0; i < m_nMails; i++) {
						if (m_mail[i] != null && m_mail[i].mailId == mailId) {
							m_mail[i].isFetched = true;
							m_mail[i].isFetching = false;
							break;
						}
					}
				} else {
					mail.isFetched = true;
					mail.isFetching = false;
				}
			}
		}
		if (msg != null && msg.length() > 0) {
			m_ge.addScrollTip(msg);
		}
	}

	/**
	 * The right soft key label follows the selected mail's state. It reads delete once a plain
	 * mail is read or an attachment is fetched, claim while an attachment is unfetched, and
	 * confirm otherwise. Two yellow panels, 310 and 462 wide, sit side by side behind the widget
	 * and the list.
	 */
	public void draw(Graphics g) {
		if (m_mail != null && m_mail[m_curMailSel] != null) {
			MailStruct mail = m_mail[m_curMailSel];
			if (!mail.haveAttachment) {
				if (mail.isRead) {
					MainCanvas.getIns().drawSTWindow_MidScr(g, "系统邮件", "删除",
							"返回");
				} else {
					MainCanvas.getIns().drawSTWindow_MidScr(g, "系统邮件", "确定",
							"返回");
				}
			} else {
				if (mail.isFetched) {
					MainCanvas.getIns().drawSTWindow_MidScr(g, "系统邮件", "删除",
							"返回");
				} else {
					MainCanvas.getIns().drawSTWindow_MidScr(g, "系统邮件", "领取",
							"返回");
				}
			}
		} else {
			MainCanvas.getIns().drawSTWindow_MidScr(g, "系统邮件", "确定", "返回");
		}

		MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 2
				+ Tools.yellowStartX, MainCanvas.CENTER_Y
				+ Tools.yellowStartY, 310, Tools.yellowHeight);
		MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 316
				+ Tools.yellowStartX, MainCanvas.CENTER_Y
				+ Tools.yellowStartY, 462, Tools.yellowHeight);

		if (m_wContent != null)
			m_wContent.draw(g);

		if (m_listMails != null)
			m_listMails.drawWithoutSBar(g);
	}

	private boolean showInfo;
	Image m_imgAlpha, m_imgFrame;

	/**
	 * Draws six slots at a 76-pixel pitch, highlighting m_curItemSel, and fills them in order with
	 * items, gems and pets. A mail with 2 items and 1 gem therefore puts its pet in slot 3. Slots
	 * stay empty until detail is queried. A check hook covers each filled slot once the mail is
	 * fetched.
	 */
	private void drawItems(Graphics g, int dx, int dy) {
		MailStruct mail = null;
		if (m_mail != null) {
			mail = m_mail[m_curMailSel];
		}
		for (int i = 0; i < 6; i++) {
			if (m_curItemSel == i) {
				ItemsGrid.drawItemBack2(g, i * 76 + dx, dy);
			} else {
				ItemsGrid.drawItemBack(g, i * 76 + dx, dy);
			}
		}
		if (mail == null || !mail.haveAttachment)
			return;
		PItem pi = null;
		for (int i = 0; i < mail.curMailItems; i++) {
			if (mail.isQueryed) {
				pi = mail.pitems[i];
			}
			if (pi != null) {
				if (pi.m_item == null) {
					pi.m_item = m_ge.getItem(pi.m_id);
				}
				// The image is cached on the PItem, so the lookup repeats only until an image
				// loads.
				if (pi.m_item.isOK()) {
					if (pi.m_image == null) {
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGrid.drawItemImg(g, pi.m_image, dx + i * 76
								+ ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,
								Graphics.LEFT | Graphics.TOP);
					}
					if (pi.m_num > 1) {
						GameEngine.drawDigit3(g, 0, dx + 4
								+ ItemsGrid.itemNumOffX + i * 76, dy + 26
								+ ItemsGrid.itemOffY, pi.m_num);
					}
				}
			}
		}

		int sx = dx + mail.curMailItems * 76;
		for (int i = 0; i < mail.curMailStones; i++) {
			if (mail.isQueryed) {
				pi = mail.gems[i];
			}
			if (pi != null) {
				if (pi.m_image == null) {
					pi.m_item = m_ge.getItem(pi.getID());
					if (pi.m_item.isOK())
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGrid.drawItemImg(g, pi.m_image, sx + i * 76
							+ ItemsGrid.itemOffX, dy + ItemsGrid.itemOffY,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}

		// 画邮件宠物
		sx = dx + (mail.curMailItems + mail.curMailStones) * 76;
		for (int i = 0; i < mail.curMailPets; i++) {
			Pet pet = null;
			if (mail.isQueryed) {
				pet = mail.pets[i];
			}
			if (pet != null) {
				if (pet.imgHead == null)
					pet.imgHead = Tools.loadImage("/res/head/mhead"
							+ pet.getMonster().getPic() + ".png");
				g.drawImage(pet.imgHead, sx + i * 76 + ItemsGrid.petOffX, dy
						+ ItemsGrid.petOffY, Graphics.LEFT | Graphics.TOP);
			}
		}
		int total = mail.curMailItems + mail.curMailStones + mail.curMailPets;
		if (total > 0 && mail.isFetched) {
			for (int i = 0; i < total; i++) {
				Tools.drawImage(g, m_imgHook, dx + 4 + i * 76, dy + 4);
			}
		}

		// Only a selected slot that holds an attachment gets a tooltip. The slot index is mapped
		// into items, then gems, then pets by subtracting the counts that come before.
		if (showInfo && m_curItemSel >= 0) {
			if (m_curItemSel < mail.curMailItems + mail.curMailPets
					+ mail.curMailStones) {
				String itemSimpleDesc;
				if (m_curItemSel < mail.curMailItems) {
					pi = mail.pitems[m_curItemSel];
					itemSimpleDesc = m_ge.getItemSimpleName(pi).info;
				} else if (m_curItemSel < mail.curMailItems + mail.curMailStones) {
					pi = mail.gems[m_curItemSel - mail.curMailItems];
					itemSimpleDesc = m_ge.getItemSimpleName(pi).info;
				} else {
					Pet pet = mail.pets[m_curItemSel - mail.curMailItems
							- mail.curMailStones];
					itemSimpleDesc = pet.m_level + "级" + pet.m_name;
				}
				if (m_imgAlpha == null) {
					m_imgAlpha = Tools.loadImageCommon("/res/pic/fabao/gemAlpha.png");
					m_imgFrame = Tools.loadImageCommon("/res/pic/fabao/gemAlphaC.png");
				}
				int n = Tools.getW(itemSimpleDesc);
				int w = m_imgAlpha.getWidth();
				int h = m_imgAlpha.getHeight();
				int fx = ItemsGrid.itembackW + dx + m_curItemSel * 76;
				int fy = dy;
				// Slots 0 to 2 put the tip to the right of the slot, and higher slots put it to
				// the left. The box is a 10-pixel left cap, n one-pixel middle columns and a
				// 16-pixel right cap, where n is the text width. It is drawn once as a translucent
				// fill and once as a frame.
				if (m_curItemSel <= 2) {
					Tools.drawImage(g, m_imgAlpha, 0, 0, 10, h, fx, fy);
					for (int j = 0; j < n; j++) {
						Tools.drawImage(g, m_imgAlpha, 10, 0, 1, h, fx + 10 + j
								* 1, fy);
					}
					Tools.drawImage(g, m_imgAlpha, w - 16, 0, 16, h, fx + n, fy);

					Tools.drawImage(g, m_imgFrame, 0, 0, 10, h, fx, fy);
					for (int j = 0; j < n; j++) {
						Tools.drawImage(g, m_imgFrame, 10, 0, 1, h, fx + 10 + j
								* 1, fy);
					}
					Tools.drawImage(g, m_imgFrame, w - 16, 0, 16, h, fx + n, fy);
					g.setColor(0xffffff);
					g.drawString(itemSimpleDesc, fx + 8, fy + 2,
							Graphics.LEFT | Graphics.TOP);
				} else {
					Tools.drawImage(g, m_imgAlpha, 0, 0, 10, h, fx - 76 - n, fy);
					for (int j = 0; j < n; j++) {
						Tools.drawImage(g, m_imgAlpha, 10, 0, 1, h, fx - 76 - n
								+ 10 + j * 1, fy);
					}
					Tools.drawImage(g, m_imgAlpha, w - 16, 0, 16, h, fx - 76,
							fy);

					Tools.drawImage(g, m_imgFrame, 0, 0, 10, h, fx - 76 - n, fy);
					for (int j = 0; j < n; j++) {
						Tools.drawImage(g, m_imgFrame, 10, 0, 1, h, fx - 76 - n
								+ 10 + j * 1, fy);
					}
					Tools.drawImage(g, m_imgFrame, w - 16, 0, 16, h, fx - 76,
							fy);
					g.setColor(0xffffff);
					g.drawString(itemSimpleDesc, fx - 76 - n + 8, fy + 2,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

	/**
	 * Returns true for the back key, a list cancel, or confirm with no mail, and false otherwise.
	 * Selecting in the list moves m_curMailSel and clears the slot selection.
	 */
	public boolean handle() {
		boolean retHandle = false;
		m_ge.SetMenuSKPos();
		if (m_ge.press(262144)) { // back key
			m_curItemSel = -1;
			return true;
		}

		MailStruct mail = null;
		if (m_mail != null)
			mail = m_mail[m_curMailSel];

		if (m_listMails != null) {
			KeyResult kr = m_listMails.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) { // select a Mail;
				m_curMailSel = m_listMails.getFocus();
				m_curItemSel = -1;
				if (m_mail != null) {
					mail = m_mail[m_curMailSel];
					if (mail != null) {
						// A mail with an attachment only requests detail when selected. A mail
						// without one sends a fetch at once and is marked read, so the fetch reply
						// flips it to fetched.
						if (mail.haveAttachment) {
							if (!mail.isFetched) {
								if (!mail.isQueryed) {
									m_ge.reqNewMailQueryDetail(mail.mailId);
								}
							}
						} else {
							if (!mail.isFetched && !mail.isFetching) {
								m_ge.reqNewMailFetch(mail.mailId);
								mail.isQueryed = true;
								mail.isRead = true;
								mail.isFetching = true;
							}
						}
					}
				}
			}
			if (kr.key == 1) { // list cancelled
				return true;
			}
		}

		// One press either starts a fetch or deletes an already fetched mail. A mail still
		// fetching does neither, and a new fetch is not followed by deletion because isFetched is
		// still false.
		if (m_ge.press(131072)) { // confirm key
			if (mail == null)
				return true;
			if (!mail.isFetched && !mail.isFetching) {// 领取
				m_ge.reqNewMailFetch(mail.mailId);
				mail.isFetching = true;
			}
			if (mail.isFetched) {
				delCurMail(m_curMailSel);
			}
		}

		// Touch hit-testing uses the position of anchor 106, where drawItems places the slots,
		// with 58-by-58 boxes at the same pitch.
		int dx = 0, dy = 0;
		if (m_wContent != null) {
			dx = m_wContent.findAnchor(106).getX();
			dy = m_wContent.findAnchor(106).getY();
		}
		for (int i = 0; i < 6; i++) {
			if (m_ge.SetPointKeyPos(dx + i * 76, dy, 58, 58, false)) {
				if (m_curItemSel != i) {
					m_curItemSel = i;
				}
			}
		}
		return retHandle;
	}
		
	/**
	 * Shifts later entries down over idx, clears the freed last slot and clamps the selection. For
	 * example, deleting index 2 of 3 mails leaves 2 and moves the selection from 2 to 1. When the
	 * last mail goes, the selection becomes -1, m_mail is dropped and the engine's mail flag is
	 * cleared. Otherwise the newly selected mail's detail is requested if it is missing.
	 */
	public void delCurMail(int idx) {
		if (idx != m_nMails - 1) {
			for (int i = idx; i < m_nMails - 1; i++) {
				m_mail[i] = m_mail[i + 1];
			}
			m_mail[m_nMails - 1] = null;
		} else {
			m_mail[idx] = null;
		}
		--m_nMails;
		if (m_curMailSel > m_nMails - 1) {
			m_curMailSel = m_nMails - 1;
		}
		resetListMail();
		if (m_listMails.getShowfrom() > m_curMailSel) {
			m_listMails.setShowfrom(m_curMailSel);
		}
		m_listMails.setDownIndex(m_curMailSel);

		if (m_curMailSel == -1) {
			m_mail = null;
			m_ge.m_hasSysMail = false;
		} else {
			if (!m_mail[m_curMailSel].isQueryed) {
				m_ge.reqNewMailQueryDetail(m_mail[m_curMailSel].mailId);
			}
		}
	}

	/**
	 * Widget callback for anchors 101 to 112 of the current mail. It draws sender and title labels
	 * with their values, the wrapped content and the attachment slots. It also draws three amount
	 * boxes, each beside a 37-pixel frame of the coin strip (tongbao at 0, mobao at 37, money at
	 * 74). Amounts appear only after detail is queried, and a hook marks a non-zero amount once
	 * fetched.
	 */
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		MailStruct mail = null;
		if (m_mail != null) {
			mail = m_mail[m_curMailSel];
		}
		switch (id) {
		case 101:
			g.setColor(0x111111);
			g.drawString("发件人", posX, posY, Graphics.LEFT | Graphics.TOP);
			break;
		case 102:
			MainCanvas.getIns().drawInfoBar(g, posX, posY, 280, 20);
			g.setColor(0xff0000);
			if (mail != null) {
				if (mail.from == null || mail.from.length() < 1) {
					g.drawString("系统", posX + 6, posY + 2, Graphics.LEFT
							| Graphics.TOP);
				} else {
					g.drawString(mail.from, posX + 6, posY + 2, Graphics.LEFT
							| Graphics.TOP);
				}
			}
			break;
		case 103:
			g.setColor(0x111111);
			g.drawString("标    题", posX, posY, Graphics.LEFT | Graphics.TOP);
			break;
		case 104:
			MainCanvas.getIns().drawInfoBar(g, posX, posY, 280, 20);
			g.setColor(0xff0000);
			if (mail != null) {
				g.drawString(mail.title, posX + 6, posY + 2, Graphics.LEFT
						| Graphics.TOP);
			}
			break;
		case 105:
			MainCanvas.drawSelectBackLight(g, posX, posY, 440, 134);
			if (mail != null) {
				Tools.DrawTextWarpSizedFont(g, mail.content, 18, posX + 6, posY
						+ 2, 420, 0x111111, 0);
			}
			break;
		case 106:
			drawItems(g, posX, posY);
			break;
		case 107:
			MainCanvas.getIns().drawInfoBar(g, posX, posY, 140, 20);
			if (mail != null && mail.isQueryed) {
				g.setColor(0x111111);
				g.drawString("" + mail.tongbao, posX + 2, posY + 1, 0);
			}
			break;
		case 108:
			Tools.drawImage(g, m_imgCoin, 0, 0, 37, 37, posX, posY);
			if (mail != null && mail.tongbao > 0 && mail.isFetched) {
				Tools.drawImage(g, m_imgHook, posX - 4, posY - 6);
			}
			break;
		case 109:
			MainCanvas.getIns().drawInfoBar(g, posX, posY, 140, 20);
			if (mail != null && mail.isQueryed) {
				g.setColor(0x111111);
				g.drawString("" + mail.mobao, posX + 2, posY + 1, 0);
			}
			break;
		case 110:
			Tools.drawImage(g, m_imgCoin, 37, 0, 37, 37, posX, posY);
			if (mail != null && mail.mobao > 0 && mail.isFetched) {
				Tools.drawImage(g, m_imgHook, posX - 4, posY - 6);
			}
			break;
		case 111:
			MainCanvas.getIns().drawInfoBar(g, posX, posY, 140, 20);
			if (mail != null && mail.isQueryed) {
				g.setColor(0x111111);
				g.drawString("" + mail.money, posX + 2, posY + 1, 0);
			}
			break;
		case 112:
			Tools.drawImage(g, m_imgCoin, 74, 0, 37, 37, posX, posY);
			if (mail != null && mail.money > 0 && mail.isFetched) {
				Tools.drawImage(g, m_imgHook, posX - 8, posY - 6);
			}
			break;
		default:
			break;
		}
	}

	public void drawSelected(Graphics g, int index, int posx, int posy,
			int width, int height, int align) {
		MainCanvas.drawSelectBackSLight(g, posx, posy, width, height);
	}

	public void drawUnSelected(Graphics g, int index, int posx, int posy,
			int width, int height, int align) {
		MainCanvas.drawSelectBackLight(g, posx, posy, width, height);
	}

	public void drawCommonLineBack(Graphics g, int index, int posx, int posy,
			int width, int height, int align, SuperListBox line) {

	}

	/**
	 * Draws one list row: an index-of-total counter placed by an estimated width, a read or unread
	 * icon from 44-pixel frames, title over time, and an attachment marker while unfetched.
	 */
	public void drawCommonLineFront(Graphics g, int index, int posx, int posy,
			int width, int height, int align, SuperListBox line) {
		int dx = posx;
		int dy = posy;
		MailStruct mail = null;
		if (m_mail != null) {
			mail = m_mail[index];
		}
		if (mail != null) {
			// Width estimate in 7-pixel characters: 2 or 3 for the total part plus 1 or 2 for the
			// index. For example, index 9 of 12 gives 5, so x = dx + 304 - 39.
			int nSimbole;
			if (m_nMails > 9)
				nSimbole = 3;
			else
				nSimbole = 2;
			if (index >= 9) {
				nSimbole += 2;
			} else {
				nSimbole++;
			}
			GameEngine.drawDigit7TwoNum(g, dx + 304 - nSimbole * 7 - 4,
					dy + 6, index + 1, m_nMails);

			if (!mail.isRead) {
				Tools.drawImage(g, m_imgMailIco, 0, 0, 44, 44, dx + 2, dy + 6);
			} else {
				Tools.drawImage(g, m_imgMailIco, 44, 0, 44, 44, dx + 2, dy + 6);
			}
			dx += 48;
			dy += 6;
			g.setColor(0x111111);
			g.drawString(mail.title, dx, dy, Graphics.LEFT | Graphics.TOP);
			g.drawString(mail.time, dx, Tools.fh() + dy, Graphics.LEFT
					| Graphics.TOP);
			if (mail.haveAttachment && !mail.isFetched) {
				Tools.drawImage(g, m_imgMailIco, 88, 0, 44, 44, dx + 304 - 96,
						dy + 8);
			}
		}
	}

	public KeyResult screenTouched() {
		return null;
	}
}
