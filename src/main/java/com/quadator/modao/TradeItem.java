/*
 * Plain holder for one trade entry: count, id, index, item, pet, type.
 */
package com.quadator.modao;

class TradeItem {
	public short m_count;
	public int m_id;
	public short m_ind;
	public PItem m_pitem;
	public Pet m_pet;
	public byte m_type;
}
