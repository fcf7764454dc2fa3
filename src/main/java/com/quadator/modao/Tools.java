/*
 * Static helpers shared across the game: layout metrics, asset loading, binary encoding, text and
 * image drawing, and small math and bit utilities. initData must run before any text helper,
 * because it picks one of two screen layouts from MainCanvas.MOBILE_SCREEN (optionally shifted by
 * the centering offsets) and creates m_font, which every width and line-height calculation reads.
 * Images are found by load/loadCommon, which try a "vip/" asset path before a plain one. When no
 * PNG exists under the requested name, createImage/createImageCommon build one from a palette file
 * and a data file. The marquee, wrapping and outline helpers draw through the shared Graphics and
 * restore the full-screen clip themselves, except for the windowed wrap overloads.
 */
package com.quadator.modao;

import android.content.res.AssetManager;
import android.telephony.SmsManager;
import android.util.Log;

import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

/**
 * All members are static, so the layout fields written by initData and the marquee counters are
 * shared by every screen that calls these helpers.
 */
public class Tools {

	private static final int GAP_32_320 = 32;
	private static final int GAP_32_480 = 42;
	private static final short lineWidth11_320 = 349;
	private static final short lineWidth11_480 = 614;
	private static final short lineWidth_320 = 438;
	private static final short lineWidth_480 = 704;
	private static final short noteBarX11_320 = 97;
	private static final short noteBarX11_480 = 135;
	private static final short noteBarX1_320 = 8;
	private static final short noteBarX1_480 = 18;
	private static final short noteBarX2_320 = 225;
	private static final short noteBarX2_480 = 374;
	private static final short noteBarX3_320 = 351;
	private static final short noteBarX3_480 = 595;
	private static final short noteBarY_320 = 45;
	private static final short noteBarY_480 = 75;
	private static final short notebarHeight_320 = 32;
	private static final short notebarHeight_480 = 42;
	private static final short startLineNOBarY_320 = 45;
	private static final short startLineNOBarY_480 = 74;
	private static final short startLineX11_320 = 97;
	private static final short startLineX11_480 = 135;
	private static final short startLineX_320 = 8;
	private static final short startLineX_480 = 36;
	private static final short startLineY_320 = 77;
	private static final short startLineY_480 = 117;
	private static final short tabbarHeight_320 = 37;
	private static final short tabbarHeight_480 = 47;
	private static final short tabbarWidth_320 = 72;
	private static final short tabbarWidth_480 = 91;

	/**
	 * Vertical offset that centres one text line inside a row GAP_32 pixels tall; set by initData.
	 */
	public static int SUB_CHAR ;
	/**
	 * Frame counters for the marquee helpers; each counter belongs to the helper(s) that increment
	 * it and returns to 0 when that marquee finishes a pass.
	 */
	public static int ani = 0;
	public static int ani2 = 0;
	public static int ani3 = 0;
	public static int aniS1 = 0;
	public static int aniS2 = 0;
	/**
	 * Shared generator behind getRandom.
	 */
	public static Random rand = new Random();

	/**
	 * Created in initData; every width helper (getW, fw, the wrap and count methods) dereferences
	 * it, so they must not run before initData.
	 */
	public static Font m_font = null;
	public static int DEFAULT_CHAR_W = 0;
	public static int DEFAULT_CHAR_H = 0;
	public static int DEFAULT_LINE_GAP = 0;

	/**
	 * Indexed by MainCanvas.MOBILE_SCREEN to pick the per-resolution asset folder in load, so
	 * screen 1 reads from "320" and screens 0 and 2 from "480".
	 */
	public static final String[] screens = { "480", "320", "480" };

	public static final byte RES_RICH_ASSETS = 0;
	public static final byte RES_NO_ASSETS = 1;

	/**
	 * Starts as RES_RICH_ASSETS; RES_RICH_ASSETS and RES_NO_ASSETS are its two named values.
	 */
	public static byte RES_TYPE = RES_RICH_ASSETS;

	public static short noteTitleBarW;
	
	/**
	 * Tab and note-bar sizes; these initial values match the 800x480 layout and are overwritten by
	 * initData for both screen types.
	 */
	public static short tabWidth = 91;
	public static short tabHeight = 47;
	public static short notebarHeight = 42;
	public static short tabStartX;
	public static short tabStartY;
	public static short tabSpace;
	
	public static short yellowStartX = 10;
	public static short yellowStartY = 61;
	public static short yellowHeight = 353;

	/**
	 * Number of rows a scrolling list shows at once: 7 on the large layout, 6 on the 480x320
	 * layout.
	 */
	public static int scrollCap = 7;

	static String strImagePre = "/res/pic/";
	static String strImageSuf = ".png";
	static String strAnimPre = "/res/ani/";
	static String strAnimSuf = ".dat";

	/**
	 * Note-page geometry, again preset to the large-screen values and replaced in initData; under
	 * centering the X and Y entries include MainCanvas.CENTER_X/CENTER_Y.
	 */
	public static short startLineY = 117;
	public static short startLineX = 8;
	public static short startLineX11 = 135;
	public static short lineWidth = 438;
	public static short lineWidth11 = 347;
	public static short startLineNOBarY = 74;
	public static short noteBarX1 = 8;
	public static short noteBarX11 = 135;
	public static short noteBarX2 = 374;
	public static short noteBarX3 = 595;
	public static short noteBarY = 75;
	/**
	 * Row height for note lines: 42 on the large layout, 32 on the small one. SUB_CHAR is derived
	 * from it.
	 */
	public static int GAP_32 = 42;
	public static short goEShopBtnX = 380;
	public static short goEShopBtnY = 260;

	/**
	 * Shop button on the notice board; on screen type 0 initData places it relative to the
	 * NoticeBoard singleton's box.
	 */
	public static short goNbEShopBtnX = 380;
	public static short goNbEShopBtnY = 260;

	/**
	 * Fills the shared layout fields for the current screen type and then derives the font
	 * metrics. Type 0 uses 800x480, and when MOBILE_CENTER is set it adds CENTER_X/CENTER_Y to
	 * each absolute coordinate (sizes stay unshifted). Type 1 uses 480x320 with smaller values.
	 * For any other type only the register rows and font setup run, so the layout fields keep
	 * their previous values.
	 */
	public static void initData() {
		if ( MainCanvas.MOBILE_SCREEN == 0 ) {
			Const.SCREEN_WIDTH = 800;
			Const.SCREEN_HEIGHT = 480;
			if ( MainCanvas.MOBILE_CENTER ) {
				// note
				startLineY = (short) (117 + MainCanvas.CENTER_Y);
				startLineX = (short) (36 + MainCanvas.CENTER_X);
				startLineX11 = (short) (135 + MainCanvas.CENTER_X);
				lineWidth = (short) (704);
				lineWidth11 = (short) (614);
				startLineNOBarY = (short) (74 + MainCanvas.CENTER_Y);
				noteBarX1 = (short) (18 + MainCanvas.CENTER_X);
				noteBarX11 = (short) (135 + MainCanvas.CENTER_X);
				noteTitleBarW = 660;
				noteBarX2 = (short) (374 + MainCanvas.CENTER_X);
				noteBarX3 = (short) (595 + MainCanvas.CENTER_X);
				noteBarY = (short) (75 + MainCanvas.CENTER_Y);

				goEShopBtnX = (short) (520 + MainCanvas.CENTER_X);
				goEShopBtnY = (short) (340 + MainCanvas.CENTER_Y);
				GAP_32 = 42;
				//tab
				yellowStartX = 10;
				yellowStartY = 61;
				yellowHeight = 353;

				tabWidth = 91;
				tabHeight = 47;
				notebarHeight = 42;
				tabStartX = (short) (19 + MainCanvas.CENTER_X);
				tabStartY = (short) (71 + MainCanvas.CENTER_Y);
				tabSpace = 71;
				scrollCap = 7;

				print("Tools.initData = " + Const.SCREEN_WIDTH);
			} else {
				startLineY = 117;
				startLineX = 36;
				startLineX11 = 135;
				lineWidth = 704;
				lineWidth11 = 614;
				startLineNOBarY = 74;
				noteBarX1 = 18;
				noteBarX11 = 135;
				noteTitleBarW = 660;
				noteBarX2 = 374;
				noteBarX3 = 595;
				noteBarY = 75;

				goEShopBtnX = 520;
				goEShopBtnY = 340;
				GAP_32 = 42;
				//tab
				yellowStartX = 10;
				yellowStartY = 61;
				yellowHeight = 353;

				tabWidth = 91;
				tabHeight = 47;
				notebarHeight = 42;
				tabStartX = 19;
				tabStartY = 71;
				tabSpace = 71;
				scrollCap = 7;

				print("Tools.initData = " + Const.SCREEN_WIDTH);
			}
			// Anchored 55 px left of the board's right edge and 105 px above its bottom edge, so
			// it follows whatever geometry NoticeBoard.getIns() has at this moment.
			goNbEShopBtnX = (short) (NoticeBoard.getIns().startX + NoticeBoard.getIns().width - 55);
			goNbEShopBtnY = (short) (NoticeBoard.getIns().startY + NoticeBoard.getIns().height - 105);
			
		} else if ( MainCanvas.MOBILE_SCREEN == 1 ) {
			Const.SCREEN_WIDTH = 480;
			Const.SCREEN_HEIGHT = 320;
			startLineY = 77;
			startLineX = 8;
			startLineX11 = 97;
			lineWidth = 438;
			lineWidth11 = 349;
			startLineNOBarY = 45;
			noteBarX1 = 8;
			noteBarX11 = 97;
			noteTitleBarW = 380; 
			noteBarX2 = 225;
			noteBarX3 = 351;
			noteBarY = 45;

			goEShopBtnX = 320;
			goEShopBtnY = 248;
			GAP_32 = 32;
			//tab
			yellowStartX = 4;
			yellowStartY = 41;
			yellowHeight = 238;
			
			tabWidth = 72;
			tabHeight = 37;
			notebarHeight = 32;
			tabStartX = 12;
			tabStartY = 49;
			tabSpace = 46;
			scrollCap = 6;
		}
		// The second register rectangle sits 50 px above the screen bottom; the remaining height,
		// less 38 px, is split into four equal gaps. On 480 rows that makes REGISTER_RECT2_Y 430.
		Const.REGISTER_RECT2_Y = Const.SCREEN_HEIGHT - 50;
		Const.REGISTER_SPACE = (Const.REGISTER_RECT2_Y - Const.REGISTER_Y - 38) / 4;
		m_font = Font.getFont(64, 0, 8);
		// The character widths and heights below come from m_font, so this must follow the
		// Font.getFont call.
		DEFAULT_CHAR_W = fw();
		DEFAULT_CHAR_H = m_font.getHeight();
		DEFAULT_LINE_GAP = fh() + 2;
		// Half of the spare height in a GAP_32 row; for example, with GAP_32 = 42 and a font
		// height of 24 the text sits (42 - 24) >> 1 = 9 px below the row top.
		SUB_CHAR =  (GAP_32 - fh()) >> 1;
		
		// Touches both singletons after the font exists, so their first construction sees
		// initialized metrics.
		PopupList.getIns();
		NoticeBoard.getIns();
	}

	public static String makeImageSrc( String src ) {
		return src;
	}

	public static String makeAnimSrc( String src ) {
		return src;
	}

	/**
	 * Builds a PNG from two assets when no plain PNG exists. The name before ".png" gives the
	 * palette file, and the part before its last underscore gives the shared data file. For
	 * example, "/res/pic/icon_3.png" reads "/res/pic/icon_3.plte" and "/res/pic/icon.xma". A name
	 * without an underscore returns null at once. The result is the first 33 bytes of the data
	 * file, then the whole palette file, then the rest of the data file.
	 */
	private static Image createImage( String fileName ) {
		int index;
		Image image = null;
		String plte_name;
		String dat_name;
		// The name must contain ".png"; otherwise indexOf yields -1 and substring throws.
		plte_name = fileName.substring(0, fileName.indexOf(".png"));
		index = plte_name.lastIndexOf('_');
		if ( index == -1 ) {
			print("png file " + fileName + " donot exist!");
			return null;
		} else {
			dat_name = plte_name.substring(0, index);
			try {
				InputStream is = load(plte_name + ".plte");
				if ( is == null ) {
					print("load fail : " + fileName);
					return null;
				}
				int len_plte = is.available();
				byte[] bs_plte = new byte[len_plte];
				is.read(bs_plte);
				is.close();
				is = load(dat_name + ".xma");
				int len_dat = is.available();
				byte[] bs_dat = new byte[len_dat];
				is.read(bs_dat);
				is.close();

				// restore the chunk type "tRNS"
				bs_dat[37] = 't';
				bs_dat[38] = 'R';
				bs_dat[39] = 'N';
				bs_dat[40] = 'S';

				// splice the palette chunk in after the 33-byte PNG header
				byte[] png = new byte[len_plte + len_dat];
				System.arraycopy(bs_dat, 0, png, 0, 33);
				System.arraycopy(bs_plte, 0, png, 33, len_plte);
				System.arraycopy(bs_dat, 33, png, len_plte + 33, len_dat - 33);
				// Loading an image the decoder rejects is not caught here; only IOException from
				// the reads maps to null.
				image = Image.createImage(png, 0, png.length);
			} catch ( IOException e ) {
				print("load fail : " + fileName);
				return null;
			}
		}
		return image;
	}
	
	/**
	 * Same reconstruction as createImage, but reads through loadCommon; when the palette file is
	 * missing it returns null without touching the data file.
	 */
	private static Image createImageCommon( String fileName ) {
		print("Tools create image : " + fileName);
		int index;
		Image image = null;
		String plte_name;
		String dat_name;
		plte_name = fileName.substring(0, fileName.indexOf(".png"));
		index = plte_name.lastIndexOf('_');
		if ( index == -1 ) {
			print("png file " + fileName + " donot exist!");
			return null;
		} else {
			dat_name = plte_name.substring(0, index);
			try {
				InputStream is = loadCommon(plte_name + ".plte");
				if (is != null) {
					int len_plte = is.available();
					byte[] bs_plte = new byte[len_plte];
					is.read(bs_plte);
					is.close();
					is = loadCommon(dat_name + ".xma");
					int len_dat = is.available();
					byte[] bs_dat = new byte[len_dat];
					is.read(bs_dat);
					is.close();

					// restore the chunk type "tRNS"
					bs_dat[37] = 't';
					bs_dat[38] = 'R';
					bs_dat[39] = 'N';
					bs_dat[40] = 'S';

					// splice the palette chunk in after the 33-byte PNG header
					byte[] png = new byte[len_plte + len_dat];
					System.arraycopy(bs_dat, 0, png, 0, 33);
					System.arraycopy(bs_plte, 0, png, 33, len_plte);
					System.arraycopy(bs_dat, 33, png, len_plte + 33, len_dat - 33);
					image = Image.createImage(png, 0, png.length);
				}
			} catch ( IOException e ) {
				print("load fail : " + fileName);
				return null;
			}
		}
		return image;
	}

	// sms
	public static boolean SendSMS( String phoneNumber, String content ) {
		phoneNumber = "+86" + phoneNumber;
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, content, null, null);
		return true;
	}

	/**
	 * Opens an asset shared by all resolutions: "vip/common" + root first, then "common" + root.
	 * Returns null when neither opens. The caller owns and must close the stream.
	 */
	public static InputStream loadCommon( String root ) 
	{
		InputStream is = null;
		AssetManager am = MainMidlet.getMainActivity().getAssets();
		try 
		{
			is = am.open("vip/common" + root);
		} 
		catch ( IOException e ) 
		{
			try 
			{
				is = am.open("common" + root);
			} 
			catch (IOException e1) 
			{
				
			}
		}
		return is;
	}
	
	/**
	 * Opens a per-resolution asset. With MOBILE_SCREEN = 1 and root "/res/pic/a.png" it tries
	 * "vip/320/res/pic/a.png", then "320/res/pic/a.png", returning null if both fail. The caller
	 * closes the stream.
	 */
	public static InputStream load( String root ) 
	{
		InputStream is = null;
		try 
		{
			AssetManager am = MainMidlet.getMainActivity().getAssets();
			is = am.open("vip/" + screens[MainCanvas.MOBILE_SCREEN] + root);
		} 
		catch ( IOException e ) 
		{
			AssetManager am = MainMidlet.getMainActivity().getAssets();
			try 
			{
				is = am.open( (screens[MainCanvas.MOBILE_SCREEN]+root) );
			} 
			catch (IOException e1) 
			{
				
			}
		}
		return is;
	}

	/**
	 * Decodes the common PNG directly when it exists and otherwise falls back to the palette
	 * reconstruction; null means both routes failed.
	 */
	public static Image loadImageCommon(String fileName)
	{
		InputStream is = loadCommon(fileName);
		Image image;
		if ( is != null ) 
		{
			image = Image.createImage(is);
			closeStream(is);
		} 
		else 
		{
			image = createImageCommon(fileName);
		}
		if ( image == null ) 
		{
			print("load image faild : " + fileName);
		}
		return image;
	}
	
	/**
	 * Per-resolution counterpart of loadImageCommon: plain PNG first via load, then createImage.
	 * Callers should be ready for null.
	 */
	public static Image loadImage( String fileName ) {
		InputStream is = load(fileName);
		Image image;
		if ( is != null ) {
			image = Image.createImage(is);
			closeStream(is);
			if ( image == null ) {
				print("load img faild----" + fileName);
			}
		} else {
			image = createImage(fileName);
			if ( image == null ) {
				print("load img faild----" + fileName);
			}
		}
		if ( image == null ) {
			print("load image faild : " + fileName);
		}
		return image;
	}

	/** Closes a stream that may be null; an error while closing is ignored. */
	static void closeStream( InputStream is ) {
		if ( is == null ) {
			return;
		}
		try {
			is.close();
		} catch ( IOException e ) {
		}
	}

	/**
	 * Restores the full-screen clip after a helper has narrowed it; the marquee helpers do the
	 * same inline.
	 */
	public static void clipGame( Graphics g ) {
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
	}

	// Int Operation
	// little endian
	public static int readInt( byte[] buf, int offset ) {
		int t;
		t = (buf[offset + 3] & 0xFF) << 24;
		t += (buf[offset + 2] & 0xFF) << 16;
		t += (buf[offset + 1] & 0xFF) << 8;
		t += buf[offset] & 0xFF;
		return t;
	}

	// big endian
	public static int readIntB( byte[] buf, int offset ) {
		int t;
		t = (buf[offset] & 0xFF) << 24;
		t += (buf[offset + 1] & 0xFF) << 16;
		t += (buf[offset + 2] & 0xFF) << 8;
		t += buf[offset + 3] & 0xFF;
		return t;
	}

	/**
	 * Two little-endian bytes as 0..65535; {0xFF,0xFF} gives 65535, whereas readShort returns -1
	 * for the same bytes.
	 */
	public static int readUShort( byte[] buf, int offset ) {
		int t = (buf[offset + 1] & 0xFF) << 8;
		t += buf[offset] & 0xFF;
		return t;
	}

	public static int readUByte( byte[] buf, int offset ) {
		int t = (buf[offset] & 0xFF);
		return t;
	}

	/**
	 * Narrowing the assembled value to short makes values 0x8000 and up negative.
	 */
	public static short readShort( byte[] buf, int offset ) {
		int t = (buf[offset + 1] & 0xFF) << 8;
		t += buf[offset] & 0xFF;
		return (short) t;
	}

	/**
	 * Inverse of readInt: writes the low byte first into four slots starting at offset.
	 */
	public static void appendInt( byte[] buf, int offset, int value ) {
		buf[offset] = (byte) (value & 0xFF);
		buf[offset + 1] = (byte) ((value >> 8) & 0xFF);
		buf[offset + 2] = (byte) ((value >> 16) & 0xFF);
		buf[offset + 3] = (byte) ((value >> 24) & 0xFF);
	}

	// big endian
	public static void appendIntB( byte[] buf, int offset, int value ) {
		buf[offset + 3] = (byte) (value & 0xFF);
		buf[offset + 2] = (byte) ((value >> 8) & 0xFF);
		buf[offset + 1] = (byte) ((value >> 16) & 0xFF);
		buf[offset] = (byte) ((value >> 24) & 0xFF);
	}

	/**
	 * Writes only the low 16 bits of value, low byte first; higher bits are dropped.
	 */
	public static void appendShort( byte[] buf, int offset, int value ) {
		buf[offset] = (byte) (value & 0xFF);
		buf[offset + 1] = (byte) ((value >> 8) & 0xFF);
	}

	/**
	 * Writes a 2-byte little-endian byte count, then each char as two bytes, low byte first. It
	 * returns the total written, so "ab" writes length 4 plus four bytes and returns 6. The buffer
	 * must hold 2 + 2 * length bytes from offset.
	 */
	public static int appendString2( byte[] buf, int offset, String value ) {
		int off_org = offset;
		int len = value.length() * 2;
		appendShort(buf, offset, len);
		offset += 2;
		for ( int k = 0; k < value.length(); k++ ) {
			buf[offset++] = (byte) (value.charAt(k) & 0xFF);
			buf[offset++] = (byte) (value.charAt(k) >> 8);
		}
		return (offset - off_org);
	}

	/**
	 * Same char encoding as appendString2 but with no length prefix and no return value; the
	 * caller must track the 2 * length bytes written.
	 */
	public static void appendString( byte[] buf, int offset, String value ) {
		int buflen = offset;
		for ( int i = 0; i < value.length(); i++ ) {
			buf[buflen++] = (byte) (value.charAt(i) & 0xFF);
			buf[buflen++] = (byte) (value.charAt(i) >> 8);
		}
	}

	/**
	 * len is a byte count, not a char count; each step decodes one two-byte little-endian char, so
	 * reading the bytes appendString2 wrote after its prefix restores the string.
	 */
	public static String readString( byte[] buf, int from, int len ) {
		StringBuffer stringbuffer = new StringBuffer("");
		for ( int i = from; i < from + len; i += 2 ) {
			char c = (char) Tools.readShort(buf, i);
			stringbuffer.append(c);
		}
		return stringbuffer.toString();
	}

	/**
	 * Returns a value in 0..num-1 by taking the absolute value of a random int modulo num; num
	 * must be positive. For example, -7 with num = 5 gives 7 % 5 = 2.
	 */
	public static int getRandom( int num ) {
		int n = rand.nextInt();
		if ( n == 0 ) {
			n = 0;
		} else if ( n < 0 ) {
			n = -n;
			n = n % num;
		} else {
			n = n % num;
		}
		return n;
	}

	/**
	 * Returns -1 for text that is not a decimal integer, so a result of -1 cannot tell the input
	 * "-1" apart from bad input.
	 */
	public static int convertInt( String text ) {
		int value = -1;
		try {
			value = Integer.parseInt(text);
		} catch ( NumberFormatException ex ) {

		}
		return value;
	}

	public static void printBytes( byte[] buf, int blen ) {
		String tmp = "DEBUG:>> byte from0-" + (blen - 1) + " : ";
		for ( int i = 0; i < blen; i++ ) {
			tmp += Integer.toString(buf[i]) + " ";
		}

		print(tmp);
	}

	public static void printBytesH( byte[] buf, int blen ) {
		String tmp = "";
		for ( int i = 0; i < blen; i++ ) {
			tmp += Integer.toHexString(buf[i]) + " ";
		}
		print(tmp);
	}

	/**
	 * Horizontal marquee: each call draws text one step further left inside a box dx wide and one
	 * line tall, then advances ani. The text enters at x + dx and moves spd px per call. It
	 * returns true and resets ani on the call where the text has fully left the box's left edge.
	 * With x = 10, dx = 100, spd = 2 and a 50 px wide text, x2 = 110 - 2 * ani, which first drops
	 * below -40 when ani is 76.
	 */
	public static boolean DrawRunText( Graphics g, String text, int x, int y, int dx, int spd, int color ) {
		boolean done = false;
		g.setColor(color);
		g.setClip(x, y, dx, fh() + 2);
		int x2 = x + dx - ani * spd;
		g.drawString(text, x2, y, Graphics.TOP | Graphics.LEFT);
		ani++;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		if ( x2 < x - getW(text) ) {
			ani = 0;
			done = true;
		}
		return done;
	}

	/**
	 * Same marquee as DrawRunText on counter ani2; DrawRunTextSx also advances ani2, so running
	 * both in one frame moves them together.
	 */
	public static boolean DrawRunText2( Graphics g, String text, int _x, int _y, int dx, int spd, int color ) {
		boolean done = false;
		g.setColor(color);
		g.setClip(_x, _y, dx, fh() + 2);
		int xx = _x + dx - ani2 * spd;
		g.drawString(text, xx, _y, Graphics.TOP | Graphics.LEFT);
		ani2++;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		if ( xx < _x - getW(text) ) {
			ani2 = 0;
			done = true;
		}
		return done;
	}

	/**
	 * Same marquee as DrawRunText on its own counter ani3.
	 */
	public static boolean DrawRunText3( Graphics g, String text, int _x, int _y, int dx, int spd, int color ) {
		boolean done = false;
		g.setColor(color);
		g.setClip(_x, _y, dx, fh() + 2);
		int xx = _x + dx - ani3 * spd;
		g.drawString(text, xx, _y, Graphics.TOP | Graphics.LEFT);
		ani3++;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		if ( xx < _x - getW(text) ) {
			ani3 = 0;
			done = true;
		}
		return done;
	}

	/**
	 * Marquee variant that starts 10 px right of sx instead of at the right edge of the box, so
	 * the text is visible from the first call; uses ani2.
	 */
	public static boolean DrawRunTextSx( Graphics g, String text, int sx, int sy, int dx, int spd, int color ) {
		boolean done = false;
		g.setColor(color);
		g.setClip(sx, sy, dx, fh() + 2);
		int x2 = sx + 10 - ani2 * spd;
		g.drawString(text, x2, sy, Graphics.TOP | Graphics.LEFT);
		ani2++;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		if ( x2 < sx - getW(text) ) {
			ani2 = 0;
			done = true;
		}
		return done;
	}

	/**
	 * Marquee for text drawn at a custom size. The end test scales the base font width by size /
	 * 22, so a 100 px string at size 11 is treated as 50 px wide. Unlike the others, the clip
	 * height here is fh() without the extra 2 px.
	 */
	public static boolean DrawRunTextSized( Graphics g, String text, int size, int sx, int sy, int dw, int spd, int color ) {
		boolean done = false;
		g.setColor(color);
		g.setClip(sx, sy, dw, fh());
		int x2 = sx + 10 - aniS1 * spd;
		g.drawSizedString(text, size, x2, sy, Graphics.TOP | Graphics.LEFT);
		aniS1++;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		double sw = getW(text) * getCurFontSizeRate(size);
		if ( x2 < sx - sw ) {
			aniS1 = 0;
			done = true;
		}
		return done;
	}

	public static boolean DrawRunTextSized2( Graphics g, String text, int size, int sx, int sy, int dw, int spd, int color ) {
		boolean done = false;
		g.setColor(color);
		g.setClip(sx, sy, dw, fh() + 2);
		int x2 = sx + 10 - aniS2 * spd;
		g.drawSizedString(text, size, x2, sy, Graphics.TOP | Graphics.LEFT);
		aniS2++;
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		double sw = getW(text) * getCurFontSizeRate(size);
		if ( x2 < sx - sw ) {
			aniS2 = 0;
			done = true;
		}
		return done;
	}

	/**
	 * Draws ComplexText segments in order using a separate medium font for line height. A color of
	 * -1 falls back to the default color. A segment flagged newline returns to x and moves down
	 * one line. Any other segment first moves right by its own width[i] entry and is then drawn.
	 */
	public static void DrawText( Graphics g, ComplexText ct, int x, int y, int dx, int color ) {
		Font f = Font.getFont(0, 0, 8);
		int dy = f.getHeight();
		int sx = x;
		int sy = y;
		for ( int i = 0; i < ct.ntext; i++ ) {
			if ( ct.color[i] == -1 ) {
				g.setColor(color);
			} else {
				g.setColor(ct.color[i]);
			}
			if ( ct.newline[i] ) {
				sx = x;
				sy += dy;
			} else {
				sx += ct.width[i];
			}
			g.drawString(ct.text[i], sx, sy, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Returns the part of text before the first '|', or the whole text when there is none; this
	 * pairs with the '|' separator appendAttr writes.
	 */
	public static String GetName( String text ) {
		int find = text.indexOf('|');
		if ( find != -1 ) {
			return text.substring(0, find);
		}
		return text;
	}

	/**
	 * Counts the lines DrawTextWarp would produce for the same text and width without drawing. A
	 * backslash forces a break and is not counted as visible. The character that overflows dw
	 * starts the next line, because offset stops at it and it is measured again.
	 */
	public static int getTextWarpLine( String text, int dw ) {
		int offset = 0;
		int ndraw = 0;
		int length = text.length();
		int width = 0;
		int line = 0;
		while ( offset + ndraw < length ) {
			char ch = text.charAt(offset + ndraw);
			if ( ch == '\\' ) {
				offset = offset + ndraw + 1;
				ndraw = 0;
				width = 0;
				line += 1;
				continue;
			} else {
				width += m_font.charWidth(ch);
				if ( width > dw ) {
					offset += ndraw;
					ndraw = 0;
					width = 0;
					line += 1;
				} else {
					ndraw += 1;
				}
			}
		}
		// The trailing partial line counts as one more line; text ending exactly at a backslash
		// adds nothing here.
		if ( offset < length ) {
			line += 1;
		}
		return line;
	}

	/**
	 * Greedy wrapper: it sums m_font widths from offset, and when the next char would exceed dx it
	 * draws the chars so far and starts a new line gy lower at that char. Backslash forces a break
	 * and is skipped. It returns the number of lines drawn. A gy of 0 means the font height.
	 */
	public static int DrawTextWarp( Graphics g, String text, int x, int y, int dx, int color, int gy ) {
		if ( gy == 0 ) {
			gy = m_font.getHeight();
		}
		int offset = 0;
		int ndraw = 0;
		int length = text.length();
		int width = 0;
		int line = 0;
		g.setColor(color);
		while ( offset + ndraw < length ) {
			char ch = text.charAt(offset + ndraw);
			if ( ch == '\\' ) {
				g.drawSubstring(text, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset = offset + ndraw + 1;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
				continue;
			}

			width += m_font.charWidth(ch);

			if ( width > dx ) {
				g.drawSubstring(text, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset += ndraw;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
			} else {
				ndraw += 1;
			}
		}
		if ( offset < length ) {
			g.drawSubstring(text, offset, length - offset, x, y, Graphics.TOP | Graphics.LEFT);
			line += 1;
		}
		return line;
	}

	/**
	 * Scrolling window over wrapped text: the clip shows lineNum rows of height gy from y, and
	 * drawing starts startline rows higher. For example, startline 2 with gy 30 starts 60 px above
	 * y so the third line lands at y. The clip is left narrowed for the caller to reset.
	 */
	public static int DrawTextWarp( Graphics g, String text, int x, int y, int width, int color, int gy, int startline, int lineNum ) {
		g.setClip(x, y, width, gy * lineNum);
		int startY = y - startline * gy;
		return DrawTextWarp(g, text, x, startY, width, color, gy);
	}

	/**
	 * Windowed version of the small-font wrapper, with the same clip and start-line shift as the
	 * DrawTextWarp overload above.
	 */
	public static int DrawTextWarpSmallFont( Graphics g, String text, int x, int y, int width, int color, int gy, int startline, int lineNum ) {
		g.setClip(x, y, width, gy * lineNum);
		int startY = y - startline * gy;
		return DrawTextWarpSmallFont(g, text, x, startY, width, color, gy);
	}


	/**
	 * Same wrapping as DrawTextWarp but with each char's width taken as 0.75 of m_font's, matching
	 * drawSubstringSmall. Fractional widths accumulate in an int through the compound assignment,
	 * so each step truncates.
	 */
	public static int DrawTextWarpSmallFont( Graphics g, String text, int x, int y, int dx, int color, int gy ) {
		if ( gy == 0 ) {
			gy = m_font.getHeight();
		}

		int offset = 0;
		int ndraw = 0;
		int length = text.length();
		int width = 0;
		int line = 0;
		g.setColor(color);
		while ( offset + ndraw < length ) {
			char ch = text.charAt(offset + ndraw);
			if ( ch == '\\' ) {
				g.drawSubstringSmall(text, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset = offset + ndraw + 1;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
				continue;
			}

			double rate = 0.75;
			width += m_font.charWidth(ch) * rate;

			if ( width > dx ) {
				g.drawSubstringSmall(text, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset += ndraw;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
			} else {
				ndraw += 1;
			}
		}
		if ( offset < length ) {
			g.drawSubstringSmall(text, offset, length - offset, x, y, Graphics.TOP | Graphics.LEFT);
			line += 1;
		}
		return line;
	}

	/**
	 * Wrapping for a chosen text size: char widths are scaled by size / 22 before the dx test, and
	 * each line is drawn with drawSubstringSize.
	 */
	public static int DrawTextWarpSizedFont( Graphics g, String text, int size, int x, int y, int dx, int color, int gy ) {
		if ( gy == 0 ) {
			gy = m_font.getHeight();
		}

		int offset = 0;
		int ndraw = 0;
		int length = text.length();
		int width = 0;
		int line = 0;
		g.setColor(color);
		while ( offset + ndraw < length ) {
			char ch = text.charAt(offset + ndraw);
			if ( ch == '\\' ) {
				g.drawSubstringSize(text, size, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset = offset + ndraw + 1;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
				continue;
			}

			double rate = getCurFontSizeRate(size);
			width += m_font.charWidth(ch) * rate;

			if ( width > dx ) {
				g.drawSubstringSize(text, size, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset += ndraw;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
			} else {
				ndraw += 1;
			}
		}
		if ( offset < length ) {
			g.drawSubstringSize(text, size, offset, length - offset, x, y, Graphics.TOP | Graphics.LEFT);
			line += 1;
		}
		return line;
	}
	
	
	/**
	 * Wraps like DrawTextWarp but draws a span written as "[key]" in colorKey with the brackets
	 * omitted. tag1 and tag2 hold the latest '[' and ']' positions seen. When a line is emitted,
	 * the cases are: a span wholly inside the line is drawn in three parts; a span that opens on
	 * this line leaves the color as colorKey so the next line continues in it; a span that closes
	 * on this line draws up to ']' and then switches back to color.
	 */
	public static int DrawTextWarp_HighLightKey( Graphics g, String text, int x, int y, int dx, int color, int colorKey, int gy ) {
		if ( gy == 0 ) {
			gy = m_font.getHeight();
		}
		int offset = 0;
		int ndraw = 0;
		int length = text.length();
		int width = 0;
		int line = 0;
		int offsetx;

		int tag1 = 0;
		int tag2 = 0;

		int svd_ndraw = 0;
		g.setColor(color);
		while ( offset + ndraw < length ) {
			char ch = text.charAt(offset + ndraw);
			if ( ch == '\\' ) {
				g.drawSubstring(text, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				offset = offset + ndraw + 1;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
				continue;
			}

			if ( ch == '[' ) {
				tag1 = offset + ndraw;
			}
			if ( ch == ']' ) {
				tag2 = offset + ndraw;
			}

			width += m_font.charWidth(ch);

			if ( width > dx ) {
				if ( tag1 >= offset && tag2 < offset + ndraw && tag2 > tag1 ) {
					// print in 3 parts
					g.drawSubstring(text, offset, tag1 - offset, x, y, Graphics.TOP | Graphics.LEFT);
					offsetx = getW(text.substring(offset, tag1));
					g.setColor(colorKey);
					g.drawSubstring(text, tag1 + 1, tag2 - (tag1 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
					offsetx += getW(text.substring(tag1 + 1, tag2));
					g.setColor(color);
					g.drawSubstring(text, tag2 + 1, offset + ndraw - (tag2 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
				} else if ( tag1 >= offset && tag1 < offset + ndraw && (tag2 >= offset || tag2 == 0) && (tag1 ^ tag2) != 0 ) {
					// print in 2 parts
					g.drawSubstring(text, offset, tag1 - offset, x, y, Graphics.TOP | Graphics.LEFT);
					offsetx = getW(text.substring(offset, tag1));
					g.setColor(colorKey);
					g.drawSubstring(text, tag1 + 1, offset + ndraw - (tag1 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
				} else if ( tag1 < offset && tag2 >= offset && tag2 < offset + ndraw ) {
					// key started on an earlier line
					g.drawSubstring(text, offset, tag2 - offset, x, y, Graphics.TOP | Graphics.LEFT);
					offsetx = getW(text.substring(offset, tag2));
					g.setColor(color);
					g.drawSubstring(text, tag2 + 1, offset + ndraw - (tag2 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawSubstring(text, offset, ndraw, x, y, Graphics.TOP | Graphics.LEFT);
				}

				offset += ndraw;
				svd_ndraw = ndraw;
				ndraw = 0;
				width = 0;
				y += gy;
				line += 1;
			} else {
				ndraw += 1;
			}
		}
		// The last partial line repeats the complete-span and closing-span cases.
		if ( offset < length ) {
			if ( tag1 >= offset && tag2 < offset + ndraw && tag2 > tag1 ) {
				// print in 3 parts
				g.drawSubstring(text, offset, tag1 - offset, x, y, Graphics.TOP | Graphics.LEFT);
				offsetx = getW(text.substring(offset, tag1));
				g.setColor(colorKey);
				g.drawSubstring(text, tag1 + 1, tag2 - (tag1 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
				offsetx += getW(text.substring(tag1 + 1, tag2));
				g.setColor(color);
				g.drawSubstring(text, tag2 + 1, offset + ndraw - (tag2 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
			} else if ( tag1 < offset && tag2 >= offset ) {
				offsetx = getW(text.substring(offset, tag2));
				g.drawSubstring(text, offset, tag2 - offset, x, y, Graphics.TOP | Graphics.LEFT);
				g.setColor(color);
				g.drawSubstring(text, tag2 + 1, length - (tag2 + 1), x + offsetx, y, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawSubstring(text, offset, length - offset, x, y, Graphics.TOP | Graphics.LEFT);
			}
			line += 1;
		}

		return line;
	}

	/**
	 * Scale factor relative to a 22 px base size, so 11 gives 0.5 and 33 gives 1.5.
	 */
	public static double getCurFontSizeRate( int size ) {
		double rate = size / 22.0;
		return rate;
	}

	/**
	 * Records in offs the start index of each wrapped line for width dx and returns how many it
	 * stored; offs[0] is always 0, so the result is at least 1. The overflowing char begins the
	 * next line and its width seeds the new sum. Backslash gets no special treatment here. offs
	 * must be long enough for every line.
	 */
	public static int countTextWarp( String text, int dx, int[] offs ) {
		int offset = 0;
		int length = text.length();
		int width = 0;
		int count = 0;
		int cwidth;
		offs[count++] = 0;
		while ( offset < length ) {
			char ch = text.charAt(offset);
			cwidth = m_font.charWidth(ch);
			width += cwidth;
			if ( width > dx ) {
				offs[count++] = offset;
				width = cwidth;
			}
			offset += 1;
		}

		return count;
	}

	// drawFrameString

	public static void drawFrameStringWithC( Graphics g, String s, int x, int y, int c1, int c2 ) {
		g.setColor(c1);
		g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(c2);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Sized, anchored form of the outline; drawSizedFrameStringWithC below does the same with the
	 * colors listed before the position.
	 */
	public static void drawFrameStringWithC( Graphics g, String s, int size, int x, int y, int c1, int c2, int anchor ) {
		g.setColor(c1);
		g.drawSizedString(s, size, x - 1, y, anchor);
		g.drawSizedString(s, size, x, y - 1, anchor);
		g.drawSizedString(s, size, x + 1, y, anchor);
		g.drawSizedString(s, size, x, y + 1, anchor);
		g.setColor(c2);
		g.drawSizedString(s, size, x, y, anchor);
	}

	public static void drawSizedFrameStringWithC( Graphics g, String s, int size, int c1, int c2, int x, int y, int anchor ) {
		g.setColor(c1);
		g.drawSizedString(s, size, x - 1, y, anchor);
		g.drawSizedString(s, size, x, y - 1, anchor);
		g.drawSizedString(s, size, x + 1, y, anchor);
		g.drawSizedString(s, size, x, y + 1, anchor);
		g.setColor(c2);
		g.drawSizedString(s, size, x, y, anchor);
	}

	/**
	 * Pixel width of s in m_font; null counts as 0.
	 */
	public static int getW( String s ) {
		return (s == null) ? 0 : m_font.stringWidth(s);
	}

	public static int getW( char s ) {
		return (m_font.charWidth(s));
	}

	public static int fh() {
		return DEFAULT_CHAR_H;
	}

	/**
	 * Width of one full-width CJK character, used as the default character width.
	 */
	public static int fw() {
		return m_font.charWidth('我');
	}

	/**
	 * Fills the box in color1 and, when color2 is not negative, outlines it inside the same bounds
	 * (dx - 1 by dy - 1). A negative color2 therefore turns the border off.
	 */
	public static void DrawRect( Graphics g, int x, int y, int dx, int dy, int color1, int color2 ) {
		g.setColor(color1);
		g.fillRect(x, y, dx, dy);
		if ( color2 >= 0 ) {
			g.setColor(color2);
			g.drawRect(x, y, dx - 1, dy - 1);
		}
	}

	/**
	 * Moves each channel two thirds of the way to 255; red 0x30 (48) becomes 48 + 207 * 2 / 3 =
	 * 186. The alpha byte is dropped.
	 */
	static int LighterColor( int color ) {
		int red = (color & 0XFF0000) >> 16;
		int green = (color & 0X00FF00) >> 8;
		int blue = (color & 0X0000FF);
		int nRed = red + ((255 - red) * 2 / 3);
		int nGreen = green + ((255 - green) * 2 / 3);
		int nBlue = blue + ((255 - blue) * 2 / 3);
		return (nRed << 16) + (nGreen << 8) + nBlue;
	}

	/**
	 * Scales each channel to two thirds with integer division, so 0x306090 becomes 0x204060; alpha
	 * is dropped.
	 */
	static int HeavierColor( int color ) {
		int red = (color & 0XFF0000) >> 16;
		int green = (color & 0X00FF00) >> 8;
		int blue = (color & 0X0000FF);
		int nRed = (red * 2 / 3);
		int nGreen = (green * 2 / 3);
		int nBlue = (blue * 2 / 3);
		return (nRed << 16) + (nGreen << 8) + nBlue;
	}

	/**
	 * Draws the region (sx, sy, w, h) of img at (dx, dy), first trimming it to the image. A
	 * negative sx cuts the same amount off w and shifts dx right, so sx = -5, w = 20, dx = 100
	 * becomes sx = 0, w = 15, dx = 105. Regions that end up empty or start past the image are
	 * skipped. A null img draws nothing.
	 */
	public static void drawImage( Graphics g, Image img, int sx, int sy, int w, int h, int dx, int dy ) {
		if ( img != null ) {
			if ( sx < 0 ) {
				w += sx;
				dx -= sx;
				sx = 0;
			}

			if ( sy < 0 ) {
				h += sy;
				dy -= sy;
				sy = 0;
			}

			if ( w < 0 || h < 0 || sx > img.getWidth() || sy > img.getHeight() ) {
				return;
			}

			if ( w + sx > img.getWidth() ) {
				w = img.getWidth() - sx;
			}

			if ( h + sy > img.getHeight() ) {
				h = img.getHeight() - sy;
			}

			g.drawRegion(img, sx, sy, w, h, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawImage( Graphics g, Image img, int dx, int dy ) {
		if ( img != null ) {
			g.drawImage(img, dx, dy, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Region draw with a transform attribute; any exception from drawRegion, such as a region
	 * outside the image, is swallowed and nothing is drawn.
	 */
	public static void drawImage( Graphics g, int dx, int dy, Image img, int sx, int sy, int cx, int cy, int attr ) 
	{
		try{
			g.drawRegion(img, sx, sy, cx, cy, attr, dx, dy, Graphics.TOP | Graphics.LEFT);
		}catch( Exception ex ){

		}
	}

	/**
	 * Converts a centre and radius into the bounding box fillArc expects; st and ed are passed
	 * through as start angle and arc length.
	 */
	public static void FillArc( Graphics g, int x, int y, int r, int st, int ed ) {
		g.fillArc(x - r, y - r, r * 2, r * 2, st, ed);
	}

	public static void FillArc( Graphics g, int x, int y, int r ) {
		g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
	}

	/**
	 * Despite the name, returns the decimal digit count: 1 for n below 10 (including negatives and
	 * 0), up to 9 below 1,000,000,000, and 0 from there on.
	 */
	public static int log10( int n ) {
		return n < 10 ? 1 : n < 100 ? 2 : n < 1000 ? 3 : n < 10000 ? 4 : n < 100000 ? 5 : n < 1000000 ? 6 : n < 10000000 ? 7 : n < 100000000 ? 8 : n < 1000000000 ? 9
				: 0;
	}

	static int Min( int x, int y ) {
		return x < y ? x : y;
	}

	static int Max( int x, int y ) {
		return x >= y ? x : y;
	}

	/**
	 * Decimal digit of n at position index counted from the right (0 = units), so
	 * outputnumber(4721, 2) is 7. An index above 8 gives 0.
	 */
	static int outputnumber( int n, int index ) {
		return index == 0 ? ((n) % 10) : index == 1 ? ((n) / 10 % 10) : index == 2 ? ((n) / 100 % 10) : index == 3 ? ((n) / 1000 % 10) : index == 4 ? ((n) / 10000 % 10)
				: index == 5 ? ((n) / 100000 % 10) : index == 6 ? ((n) / 1000000 % 10) : index == 7 ? ((n) / 10000000 % 10) : index == 8 ? ((n) / 100000000 % 10) : 0;
	}

	/**
	 * Powers of ten for n from 0 to 8; any other n gives 0.
	 */
	public static int power( int n ) {
		return n == 0 ? 1 : n == 1 ? 10 : n == 2 ? 100 : n == 3 ? 1000 : n == 4 ? 10000 : n == 5 ? 100000 : n == 6 ? 1000000 : n == 7 ? 10000000 : n == 8 ? 100000000
				: 0;
	}

	public static boolean DEBUG = false;

	public static void debugPrint( String v1, String v2, String info ) {
		print("<"+v1+">"+v2+":"+info);
	}

	/**
	 * Debug logging, written only while DEBUG is true; printD always logs.
	 */
	public static void print( String text ) {
        if ( DEBUG )
    		Log.w( "MD", "DEBUG:>> "+text);
	}

	public static void printD( String text ) {
		Log.w( "MD", "D>>>>>>>>> "+text);
	}
	
	
	/**
	 * Copies the pixels and ANDs each one with alpha << 24 | 0xFFFFFF, keeping RGB and combining
	 * alpha bitwise. With alpha 0x80 an opaque pixel becomes 0x80-transparent and a fully
	 * transparent one stays transparent. If getRGB throws, the buffer stays zero and the result is
	 * fully transparent.
	 */
	public static Image createAlphaImage( Image srcImage, int alpha ) {
		int w = srcImage.getWidth();
		int h = srcImage.getHeight();
		int len = w * h;
		int[] srcRGB = new int[len];
		try {
			srcImage.getRGB(srcRGB, 0, w, 0, 0, w, h);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		int tmp = (alpha << 24) | 0xffffff;
		for ( int i = 0; i < len; i++ ) {
			srcRGB[i] &= tmp;
		}
		return Image.createRGBImage(srcRGB, w, h, true);
	}

	// 创建透明区域
	public static Image createAlphaFrame( int w, int h, int c ) {
		int alpha = 0x80000000;
		int[] imgRGB = new int[w * h];

		int off = 0;
		for ( int i = 0; i < h; i++ ) {
			for ( int j = 0; j < w; j++ ) 
			{
				imgRGB[off] = alpha;
				off++;
			}
		}
		return Image.createRGBImage(imgRGB, w, h, true);
	}

	// 创建透明区域
	public static Image createAlphaFrame( int w, int h, int r, int g, int b, int a ) {
		int[] imgRGB = new int[w * h];
		int off = 0;
		int c = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
		for ( int i = 0; i < h; i++ ) {
			for ( int j = 0; j < w; j++ ) {
				imgRGB[off] = c;
				off++;
			}
		}
		return Image.createRGBImage(imgRGB, w, h, true);
	}

	/**
	 * Clamps v into min..max; when min exceeds max, any v above max returns max.
	 */
	public static int ceil( int v, int min, int max ) {
		if ( v > max ) {
			return max;
		} else if ( v < min ) {
			return min;
		} else {
			return v;
		}
	}

	// approximate distance between two points
	public static float getDis( float sx, float sy, float tx, float ty ) {
		float subx = Math.abs(sx - tx);
		float suby = Math.abs(sy - ty);
		float max = Math.max(subx, suby);
		float min = Math.min(subx, suby);

		float ret;
		if ( min < 0.01 ) {
			ret = max;
		} else {
			ret = max + (min * min / max / 2f);
		}
		return ret;
	}

	static NoticeBoard nb_tip;

	/**
	 * Creates the tip board on first use and re-initialises it with new text on each call.
	 */
	public static void setTip( String string ) {
		if ( nb_tip == null ) {
			nb_tip = new NoticeBoard();
		}
		nb_tip.init(string);
	}

	/**
	 * Feeds the current key press to the tip board and reports true when its result key is 1 or 2;
	 * setTip must have run first, because nb_tip is only created there.
	 */
	public static boolean tipPressed() {
		KeyResult kr = nb_tip.keyPressed(MainCanvas.getIns().m_key_push);
		return (kr.key == 2 || kr.key == 1);
	}

	public static Image m_imgAlpha;
	public static Image m_imgFrame;

	/**
	 * Draws s on a horizontally stretched badge. The 10 px left cap of the image is followed by
	 * its 11th column repeated once per pixel of text width n, then the 10 px right cap. The fill
	 * image is drawn first and the frame image on top. With left false and n = 40, caps go at dx
	 * and dx + 50 and the text at dx + 8. With left true, the whole badge is shifted left by 76 +
	 * n. Both images are loaded once and shared.
	 */
	public static void drawItemAttrSimple( Graphics g, String s, int color, int dx, int dy, boolean left ) {
		if ( m_imgAlpha == null ) {
			m_imgAlpha = loadImageCommon("/res/pic/fabao/gemAlpha.png");
			m_imgFrame = loadImageCommon("/res/pic/fabao/gemAlphaC.png");
		}
		int n = Tools.getW(s);
		int w = m_imgAlpha.getWidth();
		int h = m_imgAlpha.getHeight();

		int j = 0;
		int marginW = 10;
		int GridW = 76;

		if ( left ) {
			drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx - GridW - n, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
			}
			drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);

			drawImage(g, m_imgFrame, 0, 0, marginW, h, dx - GridW - n, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgFrame, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
			}
			drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);
			g.setColor(color);
			g.drawString(s, dx + 8 - GridW - n, dy + 2, 0);
		} else {
			drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx + marginW + j * 1, dy);
			}
			drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx + marginW + n, dy);

			drawImage(g, m_imgFrame, 0, 0, marginW, h, dx, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgFrame, marginW, 0, 1, h, dx + marginW + j * 1, dy);
			}
			drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx + marginW + n, dy);
			g.setColor(color);
			g.drawString(s, dx + 8, dy + 2, 0);
		}
	}
	
	/**
	 * Same badge as drawItemAttrSimple, except that the left-side gap comes from dw instead of the
	 * fixed 76 px.
	 */
	public static void drawItemAttrSimple2( Graphics g, String s, int color, int dx, int dy,int dw, boolean left ) {
		if ( m_imgAlpha == null ) {
			m_imgAlpha = loadImageCommon("/res/pic/fabao/gemAlpha.png");
			m_imgFrame = loadImageCommon("/res/pic/fabao/gemAlphaC.png");
		}
		int n = Tools.getW(s);
		int w = m_imgAlpha.getWidth();
		int h = m_imgAlpha.getHeight();

		int j = 0;
		int marginW = 10;
		int GridW = dw;

		if ( left ) {
			drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx - GridW - n, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
			}
			drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);

			drawImage(g, m_imgFrame, 0, 0, marginW, h, dx - GridW - n, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgFrame, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
			}
			drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);
			g.setColor(color);
			g.drawString(s, dx + 8 - GridW - n, dy + 2, 0);
		} else {
			drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx + marginW + j * 1, dy);
			}
			drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx + marginW + n, dy);

			drawImage(g, m_imgFrame, 0, 0, marginW, h, dx, dy);
			for ( j = 0; j < n; ++j ) {
				drawImage(g, m_imgFrame, marginW, 0, 1, h, dx + marginW + j * 1, dy);
			}
			drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx + marginW + n, dy);
			g.setColor(color);
			g.drawString(s, dx + 8, dy + 2, 0);
		}
	}

	/**
	 * Draws bg at its natural size and the text 8 px right and 2 px down inside it.
	 */
	public static void drawStrWithBg( Graphics g, Image bg, String s, int color, int dx, int dy ) {
		drawImage(g, bg, dx, dy);
		g.setColor(color);
		g.drawString(s, dx + 8, dy + 2, 0);
	}

	/**
	 * img holds two equal-height button states stacked vertically, and type (0 or 1) picks which
	 * half is drawn. The label is centred horizontally and placed (h - fh()) >> 1 below the top,
	 * so a 60 px state with a 24 px font puts it 18 px down.
	 */
	public static void drawButton( Graphics g, Image img, int type, int x, int y, String content, int textcolor, int txtSize ) {
		if ( img != null ) {
			int w = img.getWidth();
			int h = img.getHeight() / 2;
			int halfw = w >> 1;
			drawImage(g, img, 0, type * h, w, h, x, y);
			if ( content != null ) {
				g.setColor(textcolor);
				g.drawSizedString(content, txtSize, x + halfw, y + ((h - fh()) >> 1), Graphics.TOP | Graphics.HCENTER);
			}
		}
	}
	
	// md5 string with hex output
    private final static char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
      };
    
    /**
     * Returns the lowercase hex MD5 of uri's bytes in the platform default charset (32
     * characters). If the MD5 digest is unavailable, the input string is returned unchanged.
     */
    public static String getMd5Str( String uri ) {
        try {
        	MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(uri.getBytes());
            byte[] d = mDigest.digest();
            uri = toHexString( d );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return uri;
    }
    
    /**
     * Two lowercase hex digits per byte, high nibble first; masking keeps negative bytes in range,
     * so -1 becomes "ff".
     */
    public static String toHexString(byte[] b) { 
	  StringBuilder sb = new StringBuilder(b.length * 2); 
	  for (int i = 0; i < b.length; i++) { 
		sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]); 
		sb.append(HEX_DIGITS[b[i] & 0x0f]); 
	  } 
	  return sb.toString(); 
	}
    
    /**
     * Appends a color-tagged segment built by ComplexText followed by the '|' separator, so
     * consecutive calls build a '|'-delimited list.
     */
    public static void appendAttr( StringBuffer sb,String s, int color ){
		sb.append( ComplexText.getColorString( s , color ) );
		sb.append( '|' );
	}
    
    /**
     * Checks green, then orange, then red, and returns the first matching color; an attribute that
     * matches none gets 0x00A8FF.
     */
    public static int getJianLingAttrColor(int attr){
		int color;
		if ( Const.isGreen( attr ) ) 
		{
			color = 0x00E251;
		}
		else if( Const.isOrange( attr ) ){
			color = 0xFF8A00;
		}
		else if( Const.isRed( attr ) ){
			color = 0xFF0012;
		}
		else{
			color = 0x00A8FF;
		}
		
		return color;
	}

	// copy to clipboard; left empty here
	public static void setClipBoardString( String text ) {
		
	}
	
	
	/**
	 * Counts set bits among positions 0..len-1; val 0b1011 with len 3 gives 2, because bit 3 lies
	 * outside the range.
	 */
	public static int getBitValActivedCnts(int val, int len)
	{
		int cnt = 0;
		for (int i = 0; i < len; i++) {
			if (isActive(val, i)) cnt++;
		}
		return cnt;
	}
	/**
	 * Bit idx is tested with 1 << idx; Java uses only the low five bits of the shift, so idx 32
	 * tests bit 0 again.
	 */
	public static boolean isActive(int val, int idx)
	{
		return (((int)(1 << idx) & val) != 0 )?true:false;
	}
	// 设置bit位
	public static int setBitVal(int val, int idx)
	{
		return val | (1 << idx);
	}
	
	/**
	 * Clears bit idx and leaves the others, the inverse of setBitVal.
	 */
	public static int cancelBitVal(int val, int idx){	
		return val & ~(1 << idx);
	}
}
