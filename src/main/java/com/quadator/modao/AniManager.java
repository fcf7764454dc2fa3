package com.quadator.modao;

import java.util.Hashtable;

/**
 * Loads each (image, ani) pair once and hands out copies with their own playback state.
 */
public class AniManager {
	private static AniManager ins;
	private Hashtable m_cache = new Hashtable();

	public static AniManager getInstance() {
		if (ins == null)
			ins = new AniManager();
		return ins;
	}

	public Animation getAni(String image, String ani) {
		String k = image + "|" + ani;
		Animation a = (Animation) m_cache.get(k);
		if (a == null) {
			a = new Animation();
			a.init(image, ani);
			m_cache.put(k, a);
		}
		return a.clone3();
	}

	/**
	 * Same, with the image made translucent (alpha 164, as ImageManager.getImageT), for shadows.
	 */
	public Animation getAniT(String image, String ani) {
		String k = "T|" + image + "|" + ani;
		Animation a = (Animation) m_cache.get(k);
		if (a == null) {
			a = new Animation();
			a.init(image, ani);
			if (a.m_img != null)
				a.m_img = Tools.createAlphaImage(a.m_img, 164);
			m_cache.put(k, a);
		}
		return a.clone3();
	}
}
