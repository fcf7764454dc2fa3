package com.quadator.modao;

/**
 * One piece of a speech-bubble line: type 0/1 text str, 2 face id, 3 item pind (drawn from item).
 * dx is the x offset in the line, dy the line number.
 */
public class VGCommand {
	public int type;
	public int dx;
	public int dy;
	public int color;
	public String str;
	public int id;
	public int pind;
	public ShopItem item;
}
