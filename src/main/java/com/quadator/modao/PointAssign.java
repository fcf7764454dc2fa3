package com.quadator.modao;

/**
 * Attribute point advice by the hero's phase (m_wuxing 1..5 = 金木水火土): the two base
 * attributes to raise, and the phase for the phase points.
 */
public class PointAssign {
	public static String[][] ASSIGN = { { "力量", "体质" }, { "灵力", "耐力" }, { "灵力", "体质" },
			{ "力量", "敏捷" }, { "体质", "耐力" } };
	public static String[] MENPAI = Const.XiangName;
}
