package com.quadator.modao;

/**
 * A learned skill of a role or pet.
 */
public class Skill {
	public int m_id;
	public short m_level;
	public int m_usecnt;

	public Skill(int id, int level) {
		m_id = id;
		m_level = (short) level;
	}
}
