package com.quadator.modao;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.quadator.widget.KeyResult;
import com.quadator.widget.PopupList;

/**
 * The safe-trade window: the player's offer and the other's, as lists of TradeItem. 操作 offers 加物品 (a pack
 * item, with a count for a stack), 加宠物, 取回 (the chosen entry), 锁定 and 确定交易 (once both are locked); 取消
 * cancels the trade. Each step is a SAFE_TRADE request; the server's SAFE_TRADE op 3 refreshes both offers.
 */
class Trade {
	private static final String[] OPS = { "加物品", "加宠物", "取回", "锁定", "确定交易" };
	private GameEngine ge;
	private String m_otherName = "";
	private boolean m_locked, m_otherLocked;
	Vector m_mine = new Vector(), m_other = new Vector();
	private int m_sel = -1;
	private int m_state;	// 0 the offers, 1 the 操作 popup, 2 a pack item to add, 3 a pet to add
	private Backpack m_pack;
	private PetShow m_petshow;

	Trade(GameEngine g) {
		ge = g;
	}

	/** SAFE_TRADE op 3 (after the op): i other id, str other name, b my lock, b other lock, b n, n x (b type
	 * (0 item, 1 pet), i pack or pet index, i count) mine, b n, n x (b type, s item or pet id, i count, str pet name) the other's. */
	void recv(ReadStream rs) {
		Role r = GameEngine.getChar();
		rs.decodeInt();
		m_otherName = rs.decodeString();
		m_locked = rs.decodeByte() == 1;
		m_otherLocked = rs.decodeByte() == 1;
		m_mine.removeAllElements();
		m_other.removeAllElements();
		for (int n = rs.decodeByte(); n > 0; n--) {
			TradeItem t = new TradeItem();
			t.m_type = rs.decodeByte();
			t.m_ind = (short) rs.decodeInt();
			t.m_count = (short) rs.decodeInt();
			if (t.m_type == 0 && (t.m_pitem = r.getPack(t.m_ind)) != null)
				t.m_id = t.m_pitem.m_id;
			else if (t.m_type == 1 && (t.m_pet = r.getPet(t.m_ind)) != null)
				t.m_id = t.m_pet.m_id;
			m_mine.addElement(t);
		}
		for (int n = rs.decodeByte(); n > 0; n--) {
			TradeItem t = new TradeItem();
			t.m_type = rs.decodeByte();
			t.m_id = rs.decodeShort();
			t.m_count = (short) rs.decodeInt();
			String name = rs.decodeString();
			if (t.m_type == 0)
				t.m_pitem = new PItem(t.m_id);
			else
				t.m_pet = new Pet(t.m_id, name);
			m_other.addElement(t);
		}
		if (m_sel >= m_mine.size())
			m_sel = -1;
	}

	private static String name(TradeItem t) {
		if (t.m_type == 1)
			return t.m_pet == null ? "" : t.m_pet.m_name;
		CItem c = ItemManager.getInstance().getItem(t.m_id);
		return (c == null ? "..." : c.m_name) + "×" + t.m_count;
	}

	private static int colX(int col) {
		return MainCanvas.CENTER_X + Tools.yellowStartX + col * (MainCanvas.SCREEN_WIDTH / 2 - Tools.yellowStartX);
	}

	private static int rowY(int i) {
		return MainCanvas.CENTER_Y + Tools.yellowStartY + 8 + (i + 1) * Tools.GAP_32;
	}

	public void draw(Graphics g) {
		if (m_state == 3) {
			m_petshow.draw(g);
			return;
		}
		MainCanvas.drawSTWindow_MidScr(g, "安全交易", "操作", "取消");
		int w = MainCanvas.SCREEN_WIDTH / 2 - Tools.yellowStartX - 4;
		for (int col = 0; col < 2; col++) {
			Vector v = col == 0 ? m_mine : m_other;
			boolean locked = col == 0 ? m_locked : m_otherLocked;
			MainCanvas.drawYellowBack(g, colX(col), MainCanvas.CENTER_Y + Tools.yellowStartY, w, Tools.yellowHeight);
			g.setColor(0x3C2412);
			g.drawString((col == 0 ? "我的物品" : m_otherName) + (locked ? "（已锁定）" : ""), colX(col) + 10, rowY(-1) + 8, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < v.size(); i++) {
				if (col == 0 && i == m_sel)
					MainCanvas.drawSelectLineBar(g, colX(col) + 4, rowY(i), w - 8);
				g.setColor(0);
				g.drawString(name((TradeItem) v.elementAt(i)), colX(col) + 10, rowY(i) + 8, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (m_state == 1)
			PopupList.getIns().draw(g);
		else if (m_state == 2)
			m_pack.draw(g);
	}

	/** True when the window closes (cancelled here; the server's op 4 closes it otherwise). */
	public boolean handle() {
		Role r = GameEngine.getChar();
		if (m_state == 0) {
			for (int i = 0; i < m_mine.size(); i++)
				if (ge.SetPointKeyPos(colX(0), rowY(i), MainCanvas.SCREEN_WIDTH / 2 - Tools.yellowStartX, Tools.GAP_32, false))
					m_sel = i;
			if (ge.press(0x20000)) {
				PopupList.getIns().init(colX(0) + 40, rowY(0), OPS, true);
				m_state = 1;
			} else if (ge.press(0x40000)) {
				ge.reqTrade(8);
				return true;
			}
		} else if (m_state == 1) {
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 1) {
				m_state = 0;
			} else if (kr.key == 2) {
				m_state = 0;
				if (kr.value == 0) {
					if (m_pack == null)
						m_pack = new Backpack(ge, 1);
					m_pack.setInput(1);
					m_state = 2;
				} else if (kr.value == 1) {
					m_petshow = new PetShow(ge);
					m_petshow.setType(1);
					m_state = 3;
				} else if (kr.value == 2 && m_sel >= 0) {
					ge.reqTrade(5, m_sel);
				} else if (kr.value == 3) {
					ge.reqTrade(6);
				} else if (kr.value == 4 && !(m_locked && m_otherLocked)) {
					ge.addScrollTip("双方锁定后才能确定交易");
				} else if (kr.value == 4) {
					ge.reqTrade(7);
				}
			}
		} else if (m_state == 2 && m_pack.handle()) {
			m_state = 0;
			int sel = m_pack.getCursel();
			PItem it = sel >= 0 ? r.getPack(sel) : null;
			if (it != null && !it.canTrade())
				ge.addScrollTip("绑定物品无法交易!");
			else if (it != null && it.m_locked)
				ge.addScrollTip("加锁物品无法交易!");
			else if (it != null)
				ge.reqTrade(3, sel, m_pack.getCurNum());
		} else if (m_state == 3 && m_petshow.handle()) {
			m_state = 0;
			int p = m_petshow.getCurPet();
			if (p >= 0 && !r.getPet(p).canTrade())
				ge.addScrollTip("该宠物已绑定，无法交易。");
			else if (p >= 0)
				ge.reqTrade(4, p);
			m_petshow = null;
		}
		return false;
	}
}
