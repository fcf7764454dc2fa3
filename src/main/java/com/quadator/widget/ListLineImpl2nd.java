/*
 * Lets the owner of a SuperListBox2nd customise how each line's background, content, selected and
 * unselected states are drawn, and handle touches on the list, returning a KeyResult.
 */
package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * SuperListBox2nd的行绘制以及行触屏功能接口 
 *
 */
public interface ListLineImpl2nd {
	/**
	 * 画行的背景部分(定制)
	 */
	public void draw2ndCommonLineBack(Graphics g,int x,int y,int w,int h,int line,int selLine,SuperListBox2nd lb2nd);
	
	/**
	 * 画行的内容部分(定制)
	 */
	public void draw2ndCommonLineFront(Graphics g,int x,int y,int w,int h,int line,int selLine,SuperListBox2nd lb2nd);
	
	/**
	 * 画行的选中部分(定制)
	 */
	public void draw2ndSelected(Graphics g,int x,int y,int w,int h,int line,int selLine);
	
	/**
	 * 画行的未选中部分(定制)
	 */
	public void draw2ndUnSelected(Graphics g,int x,int y,int w,int h,int line,int selLine);
	
	public KeyResult screen2ndTouched();
}
