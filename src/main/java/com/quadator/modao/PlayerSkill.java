package com.quadator.modao;

/**
 * A skill a teacher NPC offers, with its level and costs.
 */
public class PlayerSkill {
	public int id;
	public int level;
	public int qianneng;
	public int money;
}
