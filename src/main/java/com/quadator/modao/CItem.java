/*
 * Item record whose text fields are filled in later; m_ok stays false until the item's details
 * have been retrieved.
 */
package com.quadator.modao;

public class CItem {
	public short m_id;
	public short m_level;
	public byte m_type;
	public boolean m_sex;
	public short m_pic;
	public String m_name;
	public String m_desc;
	public String m_from;
	public String m_use;
	public boolean needRemake = false;
	public boolean m_ok;/* 判断信息是否已取出 */
	public CItem() {
		m_ok = false;
	}
	public CItem(int id){
		m_id = (short)id;
		m_ok = false;
	}
	
	/**
	 * Only id and name are copied; every other field, including m_ok, keeps its current value.
	 */
	public void copy(CItem it){
		m_id = it.m_id;
		m_name = it.m_name;
	}
	
	public boolean isOK() {
		return m_ok;
	}
}
