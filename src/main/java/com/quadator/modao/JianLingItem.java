/*
 * Plain data record for one JianLing item, filled in field by field by other code. It holds base
 * and secondary attribute slots, three rows of nine fazhen entries, and status flags.
 */
package com.quadator.modao;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Image;

public class JianLingItem {
	int mid;
	public int pic;
	public int qcVal;
	public int takeLv;
	public int type;
	public String bornName;
	public int activeNum;
	public int basicAttrNum;
	/**
	 * Unused base attribute slots are marked -1, while the value and growth arrays start at zero.
	 */
	public int[] basicAttr = new int[] { -1, -1, -1, -1, -1 };
	public int[] basicAttrVal = new int[5];
	public byte[] basicGrowUpL = new byte[5];
	public byte[] basicGrowUpR = new byte[5];
	public int secAttrNum;
	public int[] secAttr = new int[10];
	public int[] secAttrVal = new int[10];
	public int[][] fazhenAttr;
	public byte[][] fazhenStars;
	public String[][] fazhenVal;
	public int gsVal;
	public int gsVal1;
	public int gsVal2;
	public int gsVal3;

	public int enforceLv;// 强化等级
	public int jyMaxStage;
	public int jianlingLv;// 剑灵等级
	public short jyStars;// 兼一石星数
	public Image m_image;
	public boolean canEnfore;
	boolean itemLock;// 道具锁定
	boolean isBind;// 绑定
	public int refreshLock;// 洗练锁定
	public int redAttr;
	public int redAttrVal;
	public boolean isQueryed;
	public String desc;

	/**
	 * Array.newInstance with dimensions {3, 9} builds the same rectangular arrays as new
	 * int[3][9]; both constructors create them before any fazhen access.
	 */
	JianLingItem() {
		fazhenAttr = (int[][]) Array.newInstance(int.class, new int[] { 3, 9 });
		fazhenStars = (byte[][]) Array.newInstance(byte.class, new int[] { 3, 9 });
		fazhenVal = (String[][]) Array.newInstance(String.class, new int[] { 3, 9 });
	}
	
	JianLingItem(int id, int pic, int qal) {
		fazhenAttr = (int[][]) Array.newInstance(int.class, new int[] { 3, 9 });
		fazhenStars = (byte[][]) Array.newInstance(byte.class, new int[] { 3, 9 });
		fazhenVal = (String[][]) Array.newInstance(String.class, new int[] { 3, 9 });
		mid = id;
		this.pic = pic;
		qcVal = qal;
	}
	public boolean isQuery() {
		return isQueryed;
	}
}
