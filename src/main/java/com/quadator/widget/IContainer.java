package com.quadator.widget;

import javax.microedition.lcdui.Image;

/**
 * Supplies the images a Widget's "key" elements name; null draws nothing.
 */
public interface IContainer {
	public Image getImage(String key);
}
