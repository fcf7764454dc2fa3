package com.quadator.modao;

/**
 * Layout of the skill-learning list (Interact op 8): its width and the x of the level column, as
 * Interact's drawing of that screen lays out its left panel.
 */
public class LearnSkill {
	public static int linew = MainCanvas.MOBILE_SCREEN == 1 ? 194 : 330;
	public static int notebarx = MainCanvas.MOBILE_SCREEN == 1 ? 138 : MainCanvas.CENTER_X + 208;
}
