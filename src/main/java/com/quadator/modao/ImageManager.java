/*
 * Caches loaded images by path in two parallel arrays: the first m_count slots of m_names and
 * m_images hold matching entries, and lookups scan them linearly by exact name. getImage and
 * getImageT return the cached image on a hit and otherwise load, store and return it, with
 * getImageT first giving it alpha 164. Both share one name space, so whichever call loads a path
 * first decides the cached version. The single instance from getIns also reads the equipment index
 * once through init.
 */
package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * 游戏图片的索引管理器，能够重复调用同一张图片
 * 因为是单例模式，所以能保证缓存中不会产生重复图片资源
 * 
 */
public class ImageManager {
	private static ImageManager m_im = null;

	ImageManager() {
	}

	public static ImageManager getIns() {
		if (m_im == null) {
			m_im = new ImageManager();
			m_im.init();
		}
		return m_im;
	}

	// PNG 文件签名、IHDR 块和 IEND 块的字节
	private byte[] pngTag = new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };
	private byte[] pngHeader = new byte[] { 0x00, 0x00, 0x00, 0x0d, 0x49,
			0x48, 0x44, 0x52, 0x00, 0x00, 0x00, 22, 0x00, 0x00, 0x00, 22, 0x08,
			0x03, 0x00, 0x00, 0x00, (byte) 0xf3, 0x6a, (byte) 0x9c, 0x09 };
	private byte[] pngIEnd = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x49, 0x45,
			0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82 };

	/**
	 * 最多缓存100张图片素材
	 * 达到上限时移除最早加入的一张以维持固定上限
	 */
	private final static int MAX_IMAGE_ENTRY = 100;
	private Image[] m_images = new Image[MAX_IMAGE_ENTRY];
	private String[] m_names = new String[MAX_IMAGE_ENTRY];
	private short m_count = 0;

	public void clearImage() {
		int i;
		for (i = 0; i < m_images.length; i++) {
			if (m_images[i] != null) {
				m_images[i].destroy();
				m_images[i] = null;
			}
		}
		for (i = 0; i < m_names.length; i++) {
			m_names[i] = null;
		}
		m_count = 0;
	}

	public boolean init() {
		// 初始化装备数据
		byte[] buf = new byte[2048];
		int pos;
		int offset;
		try {
			InputStream data;
			data = Tools.loadCommon("/res/item/equip.dat");
			data.read(buf, 0, 2);
			m_nitem = Tools.readShort(buf, 0);
			// The index has four bytes per item and must fit the 2048-byte buffer, so it holds at
			// most 512 items.
			data.read(buf, 0, m_nitem * 4);
			m_itemid = new short[m_nitem];
			m_offset = new int[m_nitem];
			m_piclen = new short[m_nitem];
			pos = 0;
			// Item data starts right after the 2-byte count and the index, and each item's offset
			// is the previous offset plus that item's length: with 2 items of lengths 100 and 200,
			// the offsets are 10 and 110.
			offset = m_nitem * 4 + 2;
			for (int i = 0; i < m_nitem; i++) {
				m_itemid[i] = Tools.readShort(buf, pos);
				pos += 2;
				m_piclen[i] = Tools.readShort(buf, pos);
				pos += 2;
				m_offset[i] = offset;
				offset += m_piclen[i];
			}
			data.close();
		} catch (IOException ex) {

		}
		return true;

	}

	private final static int MAX_BUFITEM = 30;
	private int m_nitem;
	private short[] m_itemid;
	private int[] m_offset;
	private short[] m_piclen;

	public Image getItemImage(int itemid) {
		Image equip = Tools.loadImageCommon("/res/item/equip"+itemid+".png");
		if (equip == null) {
			equip = null;
		}
		return equip;
	}

	/**
	 * 获取图片资源
	 * 
	 * @param name
	 *            图片路径
	 * @return 图片，加载失败时为 null
	 */

	public Image getImage(String name) {
		int i = findText(name);
		if (i >= 0) {
			return m_images[i];
		}
		i = addItem(name);
		if (i >= 0) {
			return m_images[i];
		} else {
			return null;
		}
	}

	public Image getImageT(String name) {
		int i = findText(name);
		if (i >= 0) {
			return m_images[i];
		}
		i = addItemT(name);
		if (i >= 0) {
			return m_images[i];
		} else {
			return null;
		}
	}

	public void clearImage(String name) {
		int i = findText(name);
		if (i >= 0) {
			m_names[i] = null;
			m_images[i] = null;
			// Shifting later entries down keeps the used slots contiguous, which findText needs
			// because it calls compareTo on every name below m_count; removing index 1 of 5 moves
			// entries 2..4 to 1..3 and leaves the count at 4.
			for (int j = i; j < m_count - 1; j++) {
				m_names[j] = m_names[j + 1];
				m_images[j] = m_images[j + 1];
			}
			m_names[m_count - 1] = null;
			m_images[m_count - 1] = null;
			m_count--;
		} else {
			return;
		}
	}

	public int addImage(String tag, Image item) {
		// When the cache is full, the count stays at 100 and the new image always lands in the
		// last slot, whose index is returned.
		if (m_count >= MAX_IMAGE_ENTRY) {
			for (int i = 0; i < MAX_IMAGE_ENTRY - 1; i++) {
				m_images[i] = m_images[i + 1];
				m_names[i] = m_names[i + 1];
			}
			m_images[MAX_IMAGE_ENTRY - 1] = item;
			m_names[MAX_IMAGE_ENTRY - 1] = tag;
			return MAX_IMAGE_ENTRY - 1;
		} else {
			m_names[m_count] = tag;
			m_images[m_count] = item;
			m_count++;
			return m_count - 1;
		}
	}

	private int addItem(String name) {
		Image item = Tools.loadImageCommon(name);
		if (item == null) {
			Tools.printD("ImageManager:addItem: can't load image " + name);
			return -1;
		}

		return addImage(name, item);
	}

	private int addItemT(String name) {
		Image item = Tools.loadImageCommon(name);
		if (item == null) {
			Tools.debugPrint("ImageManager", "addItem", "can't load image "
					+ name);
			return -1;
		}
		item = Tools.createAlphaImage(item, 164);
		return addImage(name, item);
	}

	private int findText(String tag) {
		for (int i = 0; i < m_count; i++) {
			if (m_names[i].compareTo(tag) == 0) {
				return i;
			}
		}
		return -1;
	}
}
