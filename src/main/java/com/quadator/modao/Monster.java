/*
 * Holds a monster's id, picture number and five growth ranges, each stored as a minimum and a
 * maximum short.
 */
package com.quadator.modao;

class Monster {
	private short m_id;
	private short[] m_mingu = new short[5];
	private short[] m_maxgu = new short[5];

	private short m_pic;
	private boolean m_isAnimationshow;

	public Monster(int id) {
		m_id = (short) id;
	}

	public void setPic(int pic) {
		m_pic = (short) pic;
	}

	public void setAniorFrame(int isanim) {
		if (isanim == 1) {
			m_isAnimationshow = true;
		} else {
			m_isAnimationshow = false;
		}
	}

	public boolean isAnimationshow() {
		return true;
	}

	public int getID() {
		return m_id;
	}

	public int getPic() {
		return m_pic;
	}

	/**
	 * Indices run from 1 to 5, and the value is truncated to a short.
	 */
	public void setGrowupMin(int ind, int v) {
		m_mingu[ind - 1] = (short) v;
	}

	public void setGrowupMax(int ind, int v) {
		m_maxgu[ind - 1] = (short) v;
	}

	public int getMaxGu(int ind) {
		return m_maxgu[ind - 1];
	}

	/**
	 * Sums the widths of all five ranges; ranges 2–5 and 1–4 with the rest at zero give 6.
	 */
	public int getMaxGuTotal() {
		int ct = 0;
		for (int i = 0; i < 5; i++) {
			ct += m_maxgu[i] - m_mingu[i];
		}
		return ct;
	}

	public int getMinGu(int ind) {
		return m_mingu[ind - 1];
	}

	/**
	 * Sums the five minimums.
	 */
	public int getMinGuTotal() {
		int ct = 0;
		for (int i = 0; i < 5; i++) {
			ct += m_mingu[i];
		}
		return ct;
	}

}
