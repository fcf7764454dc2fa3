package com.quadator.modao;

import javax.microedition.lcdui.Image;

/**
 * Object on a map tile. Its image is /res/pic/mobj<id>_<state bit 0>.png (common assets).
 */
public class MapObject {
	public static int m_numofMO;

	public byte value;
	public int id;
	public int state;
	public int m_x;
	public int m_y;
	public Image m_image;

	/**
	 * Loads the image for the id and state into m_image; null when there is none.
	 */
	public Image loadImage() {
		m_image = ImageManager.getIns().getImage("/res/pic/mobj" + id + "_" + (state & 1) + ".png");
		return m_image;
	}
}
