/*
 * Holds one shop entry's fields, keyed by the id given at construction.
 */
package com.quadator.modao;

class ShopItem{
	ShopItem(int id){
		m_id = id;
	}
	public int m_id;
	public byte m_type;
	public int m_hbType;
	public PItem m_pitem;
	public Pet m_pet;
	public int m_sid;
	public int m_money;
	public boolean m_query;
}
