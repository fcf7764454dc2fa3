/*
 * Splits a markup string into drawable text runs, wrapping at a pixel width, then draws those runs
 * at several sizes. MakeText reads '|' line breaks, [cNN] and [cN] color tags and [dN,x,y]name[/d]
 * place tags, storing each run through addLine in parallel arrays that share the index ntext, and
 * each place through addDest. The draw methods walk the runs in order. A run flagged as a line
 * start moves down one line height and restarts at x; any other run is drawn at its stored x
 * offset. MakeText must run before the clipped draws, because they clip to the region it sets.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

// ---------------------------------------------------
// 多行彩色文字
// ---------------------------------------------------
public class ComplexText {
	public static final int color_red   = 1;
	public static final int color_green = 2;
	public static final int color_blue  = 3;
	public static final int color_black = 4;
	public static final int color_yellow= 5;
	public static final int color_white = 6;
	public static final int color_violet= 7;
	public static final int color_gray = 8;
	public static final int color_pink = 9;
	public static final int color_red_inAlpha = 10;
	public static final int color_green_inAlpha = 11;
	public static final int color_blue_inAlpha = 12;
	public static final int color_pupple_inAlpha = 13 ;//紫色
	public static final int color_TDSuit = 14 ;
	public static final int color_C_defance = 15;
	public static final int color_gray_newUI = 16;
	public static final int color_orange_inAlpha = 17 ;	// 橙色半透明
	public static final int color_orange = 18;
	public static final int color_forTitle =19;
	
	static final int max_size = 100;
	
	/**
	 * Entry k-1 holds the RGB value for color code k, so MakeText indexes it with code minus one.
	 */
	private static int[] TextColor = new int[]{
		0xff0000//1
		,0xb500//2
		,0xff//3
		,0x000000//4
		,0xffff00//5
		,0xffffff//6
		,0x9400d3//7
		,0xaaaaaa//8
		,0xee00ee//9
		,0xff0012//10
		,0xe251//11
		,0xa8ff//12
		,0xcc00ff//13
		,0xcf1934//14
		,0x613e02//15
		,0x7d6959//16
		,0xff8a00//17
		,0xff8a00//18
		,0xff7e00//19
		
	};
	
	/**
	 * Holds the color code constants above, not RGB values.
	 */
	public static final int[] color_jianlingByQval = {
		color_white,
		color_blue,
		color_violet,
		color_orange,
		color_red,
	};
	
	// 从颜色下标 9 开始的背景色，-1 表示不画边框
	private static int[] TextBgColor = new int[]{
		-1//9
		,-1
		,-1
		,-1
		,-1
		,-1
		,-1
		,-1
		,-1
		,0x8c8a8a
		
	};
	/**
	 * Ends the current line in MakeText input and is never drawn.
	 */
	public static final char charNewLine = '|';

	
	/**
	 * Place entries in tag order, where dstind[k] is the run index of dest[k]; null until the
	 * first place tag.
	 */
	WorldPos[] dest;
	int[] dstind;
	int dnum;
	
	int region;	// 文字块矩形区域的宽度

	/**
	 * Parallel per-run arrays: width holds the run's x offset from the left edge in pixels, not
	 * the run's own width.
	 */
	public String[] text = new String[100];
	public int[] color = new int[100];
	public short[] width   = new short[100];
	public boolean[] newline = new boolean[100];
	public boolean[] useFrame = new boolean[100];


	/**
	 * Grows with Resize, but the capacity check in addLine uses text.length.
	 */
	byte max = 100;
	public int ntext = 0;
	int n_key;	// 有几个关键字

	public ComplexText()
	{
	}

	/**
	 * Parses s at once, wrapping at dx pixels.
	 */
	public ComplexText(String s, int dx)
	{
		MakeText(s, dx);
		Tools.print("Com constru    s = " + s);
	}

	// 多少个换行
	public int getLine()
	{
		// Counts runs that start a line; the first run normally has that flag set, so this is the
		// number of visual lines.
		int lines = 0;
		
		for(int i = 0; i < ntext; i++ )
		{
			// 寻找换行
			if( newline[i] )
				lines ++;
		}
		return lines;
	}
	
	// 下一个有效的换行
	public int nextLine(int cl)
	{
		int i;
		for( i = cl + 1; i < ntext; i++ )
		{
			// 寻找换行
			if( newline[i] )
				return i;
		}
		return cl;
	}

	// 前一个有效换行
	public int prevLine(int cl)
	{
		int i;
		for( i = cl - 1; i >= 0; i-- )
		{
			// 寻找换行
			if( newline[i] )
				return i;
		}
		return cl;
	}

	// 调整数组大小
	private void Resize()
	{
		// Grows every per-run array by 5 and copies the existing runs.
		int cap = text.length;
		String[] newText = new String[cap + 5];
		int[] newColor = new int[cap + 5];
		short[]   newWidth = new short[cap + 5];
		boolean[] newLine = new boolean[cap+5];
		boolean[] newFrame = new boolean[cap+5];

		int i;
		for( i = 0; i < cap; i++ )
		{
			newText[i] = text[i];
			newColor[i] = color[i];
			newWidth[i] = width[i];
			newLine[i] = newline[i];
			newFrame[i] = useFrame[i];
		}

		text = null;
		color = null;
		width = null;
		newline = null;
		text = newText;
		color = newColor;
		width = newWidth;
		newline = newLine;
		useFrame = newFrame;
		max += 5;
	}

	// 新添一行
	private int addLine(String str, int c,  boolean nl, int wd, boolean useframe)
	{
		// Returns the new run's index so addDest can link a place to it.
		if( ntext == text.length )
			Resize();

		text[ntext] = str;
		color[ntext] = c;
		newline[ntext] = nl;
		width[ntext] = (short)wd;
		useFrame[ntext] = useframe;
		ntext++;

		return ntext - 1;
	}

	private void addDest(int ind, String name, String spec)
		{
			// Spec "3,10,20" gives sid 3, posx 10 and posy 20; with fewer than two commas nothing
			// is recorded.
			int p0 = spec.indexOf(',');
			if( p0 != -1 )
				{
					String sid = spec.substring(0, p0);
					int sid_val = Tools.convertInt(sid);
					int p1 = spec.indexOf(',', p0 + 1);
					if( p1 != -1 )
						{
							String spx = spec.substring(p0 + 1, p1);
							int spx_val = Tools.convertInt(spx);
							String spy = spec.substring(p1 + 1);
							int spy_val = Tools.convertInt(spy);

							if( dest == null )
								{
									dest = new WorldPos[5];
									dstind = new int[5];
									dnum = 0;
								}
							else if( dnum == dest.length )
								{
									WorldPos[] newDest = new WorldPos[dnum + 5];
									int[] newInd = new int[dnum + 5];
									System.arraycopy(dest, 0, newDest, 0, dnum);
									System.arraycopy(dstind, 0, newInd, 0, dnum);
									dest = newDest;
									dstind = newInd;
								}
							
							dest[dnum] = new WorldPos();
							dest[dnum].name = name;
							dest[dnum].sid = (short)sid_val;
							dest[dnum].posx = (byte)spx_val;
							dest[dnum].posy = (byte)spy_val;
							dstind[dnum] = ind;
							dnum++;
						}
				}
		}	
	
	public static String getColorString(String s, int c){
		return "[c" + c + "]" + s +"[c0]";
	}
	
	public void MakeText(String s, int dx)
	{
		// Kept for the clip width in the draw methods.
		region = dx;

		// nl marks that the next run starts a line, sz_cur is the pixel width used on the current
		// line, sz_left is where the pending text starts, and col is the current RGB or -1 for
		// default.
		boolean nl = true;
		boolean useframe = false;
		int size = s.length();
		int i = 0;
		int sz_cur = 0;
		int sz_left = 0;
		int col = -1;
		String tmp = "";

		if( s == null )
			return;

		width[0] = 0;
		// 一个字一个字地处理
		while( i < size )
		{
			char ch= s.charAt(i);
			// 换行？
			if( ch == charNewLine )
			{
				// Flushes even empty text, so "a||b" yields three lines, the middle one blank.
				addLine(tmp, col, nl, sz_left, useframe);
				i++;
				sz_cur = 0;
				tmp = "";
				nl = true;
				useframe = false;
				continue;
			}
			else if( ch == '[' && (i+3 < size) )
			{
				char c1 = s.charAt(i + 2);
				char c2 = s.charAt(i + 3);
				
				if( (s.charAt(i + 1) == 'c'
                                    && (c1 >= '0' && c1 <= '9')
                                    && (c2 >= '0' && c2 <= '9')
                                    && s.charAt(i + 4) == ']') )
				{
					// -------------------------------
					// [cNN]形式的颜色标记
					// -------------------------------
					String scolor = s.substring(i + 2, i + 4);
					// Example: [c12] gives index 11, RGB 0xa8ff.
					int idx = Integer.valueOf(scolor).intValue() - 1;

					i += 5;
					
					// Text before the tag keeps the old color, and the next run continues on the
					// same line.
					if( tmp.length() > 0 )
					{
						n_key ++;
						addLine(tmp, col, nl, sz_left, useframe);
						nl = false;
					}

					col = TextColor[idx];
					useframe = true;

					tmp = "";
					// The next run starts where the flushed text ended.
					sz_left = sz_cur;
					continue;
				}
				else if( s.charAt(i + 1) == 'c'
                                    &&(c1 >= '0' && c1<= '9')
                                    && s.charAt(i + 3) == ']' )
				{
					// -------------------------------
					// [cN]形式的颜色标记
					// -------------------------------
					i = i + 4;
					
					if( tmp.length() > 0 )
					{
						n_key ++;

						addLine(tmp, col, nl, sz_left, useframe);
						nl = false;
						useframe = false;
					}

					tmp = "";
					sz_left = sz_cur;
					// [c0] restores the default color; [c5] selects TextColor[4], 0xffff00.
					if( c1 == '0' )
						col = -1;
					else
						col = TextColor[c1 - '1'];
					continue;
				}
				else if( s.charAt(i + 1) == 'd')
				{
					// -------------------------------
					// [dN,x,y]名字[/d]形式的地点
					// -------------------------------
					if( tmp.length() > 0 )
					{
						addLine(tmp, col, nl, sz_left, useframe);
						tmp = "";
						sz_left = sz_cur;
						nl = false;
						useframe = false;
					}

					// For [d3,10,20]Town[/d], sid is "3,10,20" and name is "Town".
					int e1 = s.indexOf(']', i + 1);
					int e2 = s.indexOf("[/d]", e1 + 1);

					String sid = s.substring(i + 2, e1);
					String name = s.substring(e1 + 1, e2);

					// 放不下就换行
					int wd = Tools.getW(name);
					// The name wraps as one unit and is never split.
					if( sz_left + wd > dx )
					{
						sz_left = 0;
						nl = true;
					}

					// Place names are always drawn in 0xff.
					int xx = addLine(name, 0xff, nl, sz_left, useframe);
					addDest(xx, name, sid);

					sz_left += wd;
					sz_cur = sz_left;
					// Skips the four characters of "[/d]".
					i = e2 + 4;

					nl = false;
					continue;
				}
			}

			int charWidth = Tools.getW(ch);

			// Example: with dx 100 and sz_cur 95, a 10-pixel character flushes the line and starts
			// the next one at offset 0.
			if( charWidth + sz_cur <= dx )
			{
				sz_cur += charWidth;
				tmp += ch;
			}
			else
			{
				if( tmp.length() > 0 )
					addLine(tmp, col, nl, sz_left, useframe);

				sz_left = 0;
				nl = true;

				tmp = String.valueOf(ch);
				sz_cur = charWidth;		// 这个字写到最左面，在下一行中
			}
			i++;
		}

		// Flushes the pending text that no tag or break ended.
		if( tmp.length() > 0 )
			addLine(tmp, col, nl, sz_left, useframe);
	}	

	/**
	 * Searches only from index 9, so just codes 10 and up match; drawing subtracts 9 to index
	 * TextBgColor, e.g. 0xff7e00 at 18 gives background 0x8c8a8a.
	 */
	public int findColorIdx(int c)
	{
		int sz = TextColor.length;
		for(int i = 9; i < sz; i++ )
		{
			if( TextColor[i] == c )
				return i;
		}
		return -1;
	}

	// 显示多少个文字块
	public void draw(Graphics g, ComplexText ctext, int x, int y, int lineWidth, int cur, int size)
	{
		// Clips to size lines and shifts the text up by cur lines to scroll; draws this object's
		// runs.
		g.setClip(x,y,region,lineWidth * size);
		draw(g, this, x, y - cur * lineWidth, lineWidth);
	}

	// 全部显示
	public void draw(Graphics g, ComplexText ctext, int x, int y, int width)
	{
		int dx, dy;
		int i;

		dy = y;
		for( i = 0; i < ctext.ntext; i++ )
		{
			if( ctext.color[i] == -1 )
				g.setColor(0);
			else
				g.setColor(ctext.color[i]);

			// The line advance happens before drawing, so the first line appears at y plus one
			// line height.
			if( ctext.newline[i] )
			{
				dx = x;
				dy += width;
			}
			else
				dx = x + ctext.width[i];

			
			if( ctext.useFrame[i] )
			{
				int c = 0;
				int idx = findColorIdx(ctext.color[i]);
				if( idx != -1 )
					c = TextBgColor[idx - 9];

				if( c != -1 )
					Tools.drawFrameStringWithC(g, ctext.text[i], dx, dy, c, ctext.color[i]);
				else
					g.drawString(ctext.text[i], dx, dy, 20);
			}
			else
				g.drawString(ctext.text[i], dx, dy, 20);
		}
	}

	public void drawSmall(Graphics g, ComplexText ctext, int x, int y, int cur, int size)
	{
		// Uses a line height of fh()-2 and a clip height of size lines.
		int width = Tools.fh() - 2;
		int lineWidth = size * (Tools.fh() - 2);
		g.setClip(x,y,region,lineWidth);
		drawSized(g, this, x, y - cur * width, width, 20);
	}
	
	public void drawSmallSized(Graphics g, ComplexText ctext, int x, int y, int cur, int cap, int size)
	{
		// The division is integer arithmetic, e.g. fh 22 and size 16 give 352/22 = 16 pixels per
		// line.
		double toRate = Tools.fh() * size / 22;
		int lineWidth = cap * (int)toRate;
		g.setClip(x,y,region,lineWidth);
		drawSized(g, this, x, y - (int)(cur * toRate), 
				(int)toRate, size);
		Tools.clipGame(g);
	}
	
	public void drawSized(Graphics g, ComplexText ctext, int x, int y, int width, int size)
	{
		int dx, dy;
		int i;

		dy = y;
		for( i = 0; i < ctext.ntext; i++ )
		{
			if( ctext.color[i] == -1 )
				g.setColor(0);
			else
				g.setColor(ctext.color[i]);

			if( ctext.newline[i] )
			{
				dx = x;
				dy += width;
			}
			else
			{
				// Offsets were measured with Tools.getW in MakeText, so they are scaled to the
				// requested font size.
				int txtW = (int)(ctext.width[i]* Tools.getCurFontSizeRate(size));
				dx = x + txtW;
			}
			
			if( ctext.useFrame[i] )
			{
				int c = 0;
				int idx = findColorIdx(ctext.color[i]);
				if( idx != -1 )
					c = TextBgColor[idx - 9];

				if( c != -1 )
					Tools.drawSizedFrameStringWithC(g, ctext.text[i], size, c, ctext.color[i],  dx, dy, 20);
				else
					g.drawSizedString(ctext.text[i], size, dx, dy, 20);
			}
			else
				g.drawSizedString(ctext.text[i], size, dx, dy, 20);
		}
	}
	
	
	// 全部显示
	public void drawSmall(Graphics g, ComplexText ctext, int x, int y)
	{
		// Draws every run at size 20 with line height fh()-2 and no clip.
		int dx, dy;
		int i;

		dy = y;
		for( i = 0; i < ctext.ntext; i++ )
		{
			if( ctext.color[i] == -1 )
				g.setColor(0);
			else
				g.setColor(ctext.color[i]);

			if( ctext.newline[i] )
			{
				dx = x;
				dy += Tools.fh() - 2;
			}
			else
				dx = x + ctext.width[i];

			
			if( ctext.useFrame[i] )
			{
				int c = 0;
				int idx = findColorIdx(ctext.color[i]);
				if( idx != -1 )
					c = TextBgColor[idx - 9];

				if( c != -1 )
					Tools.drawSizedFrameStringWithC(g, ctext.text[i], 20, c, ctext.color[i], dx, dy, 20);
				else
					g.drawSizedString(ctext.text[i], 20, dx, dy, 20);
			}
			else
				g.drawSizedString(ctext.text[i], 20, dx, dy, 20);
		}
	}
	
	
}
