package com.quadator.modao;

/**
 * Layout of the skill-learning list: its width and the x of the level column.
 */
public class LearnSkill {
	public static int linew = Tools.lineWidth;
	public static int notebarx = Tools.noteBarX2;
}
