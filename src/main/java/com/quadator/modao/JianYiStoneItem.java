/*
 * Plain data for one stone: picture, attribute, slot, stars and lock.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Image;

public class JianYiStoneItem {
	int mid;
	int pic;
	int attrId;
	String attrVal;
	int idx;//石头位置
	int stars;
	boolean lock;
	Image m_image;
}
