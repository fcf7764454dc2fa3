/*
 * Hosts the game canvas and bridges game code to the Android UI thread. Most helpers post a
 * Message with a code and a Bundle to MainActivity's handler, and callback(Message) acts on it
 * there: toasts, dialogs, music, saved login data, installs, and Matrix SDK login, switch, pay,
 * exit and stat upload. It also keeps local resources in step with an update server. A properties
 * file gives the client version; a 32-byte md5.txt and a bac.txt list of names and md5s are
 * compared with local copies, and the differing files are downloaded into private storage under
 * the hash code of their name. Version and update checks run off the UI thread and report back
 * only through handler messages, ending in MSG_VER_* or MSG_UPDATE_FINISH/FAIL.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadator.modao.GameEngine;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;
import com.pellavia.MainActivity;
import com.pellavia.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides init, callback and getFontSizeSmall from the project's MIDlet base, and uses its
 * getActivity for every dialog, toast and SDK call made on the handler thread.
 */
public class MainMidlet extends MIDlet {

	/**
	 * Created in init and read by almost every callback case, so init must run before startApp or
	 * any handler message is handled.
	 */
	private MainCanvas m_gc;
	
	/**
	 * Each code is a Message.what value sent to MainActivity's handler and switched on in
	 * callback; the codes must stay distinct, and the MSG_360_* codes below share the same number
	 * space.
	 */
	public static final byte MSG_GO_LOGIN = 0;
	public static final byte MSG_GO_CANVAS = 1;
	public static final byte MSG_ADD_PROGRESSBAR = 2;
	public static final byte MSG_TOAST = 3;
	public static final byte MSG_START_INSTALL = 4;
	public static final byte MSG_ERROR = 5;
	public static final byte MSG_DIALOG = 6;
	public static final byte MSG_TX_QBCARDPAY = 8;
	public static final byte MSG_TX_SMSPAY = 10;
	public static final byte MSG_UPDATE_FINISH = 11;
	public static final byte MSG_UPDATE_TIP = 12;
	public static final byte MSG_UPDATE_FAIL = 13;
	public static final byte MSG_EXIT_TIP = 14;
	public static final byte MSG_VER_SUCC = 15;
	public static final byte MSG_VER_FAIL = 16;
	public static final byte MSG_VER_TIP = 17;
	public static final byte MSG_VER_INSTALL = 18;
	public static final byte MSG_VER_UPDATE_BAR = 19;
	public static final byte MSG_PLAYSOUND_START = 20;
	public static final byte MSG_PLAYSOUND_STOP = 21;
	public static final byte MSG_PLAYSOUND_LOOP_START = 22;
	public static final byte MSG_SAVE_USER = 23;
	public static final byte MSG_ALIPAY_CHECK = 24;
	public static final byte MSG_ALIPAY_INSTALL = 25;
	public static final byte MSG_ALIPAY_INSTALLASK = 26;
	public static final byte MSG_ALIPAY_NEW_RES = 40;
	public static final byte MSG_ALIPAY_SHOWPROGRESS = 27;
	public static final byte MSG_ALIPAY_CLOSEPROGRESS = 28;
	public static final byte MSG_COLLECT_INFO = 29;
	/**
	 * Used both as Bundle keys in handler messages and as keys in the "MD" SharedPreferences, so
	 * saveUser and the getters stay in agreement.
	 */
	static final String KEY_USER = "user";
	static final String KEY_PASS = "pass";
	static final String KEY_SVNAME = "sv_name";
	static final String KEY_SOUND = "soundOn";
	static final String KEY_ACCTYPE = "m_accountType";
	static final String KEY_TOAST = "toast_key";
	static final String KEY_MUMAYI = "m_mumayifeedback";
	
	public static final byte MSG_360_LOGIN = 31;
	public static final byte MSG_360_PAY = 32;
	public static final byte MSG_360_SWITCH = 33;
	public static final byte MSG_360_EXIT = 34;
	public static final byte MSG_360_UPLOAD_DATA = 35;
	public static final byte MSG_360_SWITCH2LOGIN = 36;
	
	/**
	 * Tells do360Login which canvas action to run once an access token has been obtained.
	 */
	public static final byte LOGIN_360_FIRST = 0;
	public static final byte LOGIN_360_LOGINED = 1;
	public static final byte LOGIN_360_SERVER2GAME = 2;
	public static final byte LOGIN_360_SWITCH = 3;
	
	/**
	 * Static role and server data written by set360PayParams and read by getPayIntent; the values
	 * persist until the next set call.
	 */
	public static int QIHU360_PAY_ROLE_Lv = 0;
	public static int QIHU360_PAY_ROLE_Money = 0;
	
	public static String QIHU360_PAY_SERVER_Id = "";
	public static String QIHU360_PAY_SERVER_Name = "";
	public static String QIHU360_PAY_ROLE_Id = "";
	public static String QIHU360_PAY_ROLE_Name = "";
	public static String QIHU360_PAY_ROLE_BangName = "";
	
	/**
	 * Bundle keys for the MSG_360_LOGIN and MSG_360_PAY messages, written by
	 * goto360Login/goto360Pay and read in callback.
	 */
	private static final String KEY_360_TYPE = "TYPE";
	private static final String KEY_360_SIDX = "idx";
	private static final String KEY_360_AMOUNT = "amt";
	private static final String KEY_360_UID = "uid";
	private static final String KEY_360_UNAME = "name";
	
	/**
	 * The same id is used to post the notification in showNotification and to cancel it in the
	 * install and error cases of callback.
	 */
	int notification_id = 1;
	Notification notification;
	
	/**
	 * path is the download target checked by prepare and handed to the package installer in
	 * MSG_START_INSTALL and MSG_VER_INSTALL.
	 */
	static String uri = "";
	static byte[] buffer = new byte[1024];
	static String path = "";
	
	// modao.txt 里的设置 (更新服务器地址 update_url 等)
	static String getSetting(String key) {
		Properties properties = new Properties();
		try {
			InputStream is = Tools.loadCommon("/modao.txt");
			try {
				properties.load(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key);
	}

	/**
	 * Read when the object is constructed, so modao.txt must be loadable by then; a missing key
	 * leaves null here, and the concatenations below then yield strings such as "nullmd5.txt".
	 */
	String path_update = getSetting("update_url");
	/**
	 * The update_url value must end with a separator because file names are appended directly,
	 * e.g. "U/" gives "U/md5.txt", "U/bac.txt" and "U/ver.txt".
	 */
	String path_md5 = path_update + "md5.txt";
	/**
	 * Server md5 kept by checkMd5 and written to the local md5.txt by check only after every
	 * difference is applied.
	 */
	byte[] bs_md5;

	/**
	 * List of HashMaps with a "name" key and an opr key, filled by check and checkWithServer and
	 * then walked to apply each change.
	 */
	Vector diff = new Vector();
	public static String opr_update = "update";
	public static String opr_add = "add";
	public static String opr_delete = "delete";
	public static String opr_same = "same";
	public static String opr = "opr";

	String path_bac = path_update + "bac.txt";
	byte[] bs_bac;
	
	String path_ver = path_update + "ver.txt";
	
	/**
	 * Index of the last requested background track, kept even while muted or in the background so
	 * startApp can replay it on resume.
	 */
	public static int lastSound = -1;
	/**
	 * Indexes into soundIndexsBackGround; the order here must match that array.
	 */
	public final static byte INDEX_BGMUSIC_LOGIN = 0;
	public final static byte INDEX_BGMUSIC_BATTLE = 1;
	public final static byte INDEX_BGMUSIC_GAME_TOWN = 2;
	public final static byte INDEX_BGMUSIC_GAME_OUTDOOR = 3;
	public final static byte INDEX_BGMUSIC_GAME_MENPAI = 4;
	public final static byte INDEX_BGMUSIC_GAME_FUBEN = 5;
	
	/**
	 * Indexes into soundIndexsEffect, in the same order as that array.
	 */
	public final static byte INDEX_EFFECT_WEAPON = 0;
	public final static byte INDEX_EFFECT_PET = 1;
	public final static byte INDEX_EFFECT_SKILL = 2;
	
	/**
	 * True between pauseApp and the next startApp; playBackGroundMusic posts nothing while it is
	 * set.
	 */
	static boolean isInBack = false;
	
	/**
	 * Both players are released and replaced by MediaPlayer.create on each play; stopSoundLoop
	 * also sets the background one to null.
	 */
	MediaPlayer mpBackGround = new MediaPlayer();
	MediaPlayer mpSoundEffect = new MediaPlayer();
	
	int[] soundIndexsBackGround ={
		R.raw.m_login, R.raw.m_game_battle, R.raw.m_game_town, 
		R.raw.m_game_outdoor, R.raw.m_game_menpai, R.raw.m_game_fuben
		};
	
	int[] soundIndexsEffect ={
		R.raw.m_battle_weapon, R.raw.m_battle_pet, R.raw.m_battle_skill
		};
	
	/**
	 * One shared progress dialog, created lazily by MSG_ALIPAY_SHOWPROGRESS and reused until
	 * MSG_ALIPAY_CLOSEPROGRESS dismisses it and clears this field.
	 */
	private static ProgressDialog mProgress = null;
	
	
	public final static String YYWAN_TYPE_LOGIN = null;
	public final static String YYWAN_TYPE_SWITCH = null;
	public final static String ANZHI_LEAVE_FROM_KF = null;
	public final static String ANZHI_LOGIN2SERVERLIST = null;
	public final static String ANZHI_LOGIN2GAME = null;
	public final static String ANZHI_ONLYLOGIN = null;
	public final static String WDJ_LOGIN = null;
	public final static String WDJ_SWITCH = null;
	
	/**
	 * Activity set through setMainActivity; separate from MainActivity.getIns(), which the rest of
	 * this class uses.
	 */
	static Activity main_activity;
	
	
	@Override
	public void init() {
		m_gc = new MainCanvas(this);
		m_gc.init();
	}
	
	@Override
	protected void startApp() throws MIDletStateChangeException {		
		isInBack = false;
		if ( Display.getDisplay(this).getCurrent() == null ){
			Display.getDisplay(this).setCurrent( m_gc );
			m_gc.start();
		}
		else{
			Tools.print("-----startApp  ");
			Display.getDisplay(this).setCurrent( m_gc );
			if(lastSound !=-1){
			    playBackGroundMusic(lastSound);
			}
		}
	}

	
	@Override
	protected void pauseApp() {
		isInBack = true;
		stopMusic();
	}

	
	/**
	 * Reached from the exit confirmation dialog; the canvas reference is cleared before destroyApp
	 * and notifyDestroyed are called.
	 */
	public void exitGame(){
		m_gc = null;
		this.destroyApp(true);
		this.notifyDestroyed();
	}
	
	@Override
	protected void destroyApp(boolean unconditional) {
	}

	public void startNotification(){
	}
	
	public void showNotification(){
		// Posts the stored notification under notification_id through the system
		// NotificationManager.
		NotificationManager nm = (NotificationManager) MainActivity.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(this.notification_id, this.notification);
	}
	
	/**
	 * Stores the URL in the shared uri field and returns early when prepare finds no usable
	 * external storage.
	 */
	public void down_file2(String url) {
		uri = url;
		if (!prepare()) {
			return;
		}
		
	}

	public void down_file(String url) {
	}

	Thread downloadThread;
	public void createThread(){
		
	}
	
	int fileSize;
	
	/**
	 * Called before a download. Without mounted external storage it reports through a handler
	 * toast, because it may run off the UI thread, and returns false. Otherwise it deletes an
	 * existing regular file at path so the download starts fresh; a directory at path is left as
	 * is.
	 */
	private boolean prepare() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_TOAST);
			Bundle b = new Bundle();
			b.putString(KEY_TOAST, "sd卡不存在, 不能下载!");
			m.setData(b);
			MainActivity.getIns().getHandler().sendMessage(m);

			return false;
		} else {

			File f = new File(path);
			if (f.exists() && !f.isDirectory()) {
				f.delete();
			}
		}
		return true;
	}
	

	public static void shenZhouFuBuyGoods(String linkId) {
		
	}
	
	public static void qbBuyGoods(MainCanvas m_parent, String linkId, final int count) {
		
	}
	
	void startDownApk(){

	}

	/**
	 * Performs the network read synchronously, so it must run on a worker thread. It reads "ver"
	 * and "isForce" from ver.txt. A missing key, a bad number or a network error all end in the
	 * catch block and MSG_VER_FAIL.
	 */
	public void doCheckVersion() {

		try {
			setToast("正在检测是否有新版本, 请稍等...");
			
			byte[] bs = downLoadFile(path_ver);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(bs);
			
			Properties pro = new Properties();
			
			pro.load(bais);
			
			String ver = ((String)pro.getProperty("ver")).trim();
			
			String strForce = ((String)pro.getProperty("isForce")).trim();
			
			Tools.print("main strForce = "+strForce);
			
			// Boolean.valueOf is true only for "true" in any case; any other text, such as "1" or
			// "yes", counts as not forced.
			boolean isForce = Boolean.valueOf(strForce.toLowerCase());
			
			Tools.print("main do check version ver = " + ver + ", isForse = " + isForce);
			
			Message m;
			
			// Versions are compared as floats, e.g. SOFTVERSION "1.5" against ver "1.2" reports up
			// to date, and against "1.6" goes on to the force check.
			if(Float.valueOf(MainCanvas.SOFTVERSION)>=Float.valueOf(ver)){
				m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_SUCC);
				MainActivity.getIns().getHandler().sendMessage(m);
				return;
			}
			
			// A forced update sets the canvas's top tip, starts the APK download and toasts; no
			// dialog is offered.
			if(isForce){
				MainCanvas.m_waittoptip = "版本已更新到"+ver+",本次更新是强制更新, 即将下载最新版客户端,请耐心等待..";
				startDownApk();
				
				m = MainActivity.getIns().getHandler().obtainMessage(MSG_TOAST);
				Bundle b = new Bundle();
				b.putString(KEY_TOAST, "检测到新版本,本次更新是强制更新,即将开始下载最新版客户端");
				m.setData(b);
				MainActivity.getIns().getHandler().sendMessage(m);
				
			}else{
				m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_TIP);
				Bundle b = new Bundle();
				b.putString("ver", ver);
				m.setData(b);
				MainActivity.getIns().getHandler().sendMessage(m);
			}
		} catch (Exception e) {
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_FAIL);
			
			Bundle b = new Bundle();
			b.putString("tip", "更新失败,请检查网络!");
			m.setData(b);
			MainActivity.getIns().getHandler().sendMessage(m);
		}
	}
	
	/**
	 * Runs the resource check on a new thread. RES_TYPE 0 first copies bundled assets into private
	 * storage, RES_TYPE 1 seeds local state for a download-only install, and other values do
	 * nothing. An IOException from doCheck or downloadRes is reported as MSG_UPDATE_FAIL.
	 */
	public void doUpdate() {
		m_gc.m_waittip = "检查资源中...";
		new Thread(){
			public void run() {
				if(Tools.RES_TYPE==0){
					copyToRom();
					try {
						doCheck();
					} catch (IOException e) {
						Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FAIL);
						MainActivity.getIns().getHandler().sendMessage(m);
					}
				}else if(Tools.RES_TYPE == 1){
					try {
						downloadRes();
					} catch (IOException e) {
						Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FAIL);
						MainActivity.getIns().getHandler().sendMessage(m);
					}
				}
				
			}
		}.start();
	}
	
	/**
	 * Fast path: when the server and local md5 agree, finish at once; otherwise fetch the server
	 * file list and apply the differences. checkMd5 must run first because it fills bs_md5, which
	 * check writes out at the end.
	 */
	private void doCheck() throws IOException {
		boolean res_md5 = checkMd5();
		if (res_md5) {
			Tools.print(" check succ !!");
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FINISH);
			MainActivity.getIns().getHandler().sendMessage(m);
			return;
		}

		putUpdateString("资源有更新!获取差异文件列表中...","");
		Tools.print(" check failed !!");
		checkUpdate();
	}

	/**
	 * The two strings become the canvas's m_waittip and m_waittip2 when callback handles
	 * MSG_UPDATE_TIP.
	 */
	void putUpdateString(String tip1, String tip2) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_TIP);
		Bundle b = new Bundle();
		b.putString("tip1", tip1);
		b.putString("tip2", tip2);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	/**
	 * Posts MSG_VER_TIP carrying only a "tip1" entry.
	 */
	void putVersionString(String tip1) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_VER_TIP);
		Bundle b = new Bundle();
		b.putString("tip1", tip1);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	/**
	 * Throws when the server file is not exactly 32 bytes, so a truncated or error body is never
	 * taken as a match. It then compares byte by byte with the first 32 bytes of the local md5.txt
	 * and returns false at the first difference.
	 */
	public boolean checkMd5() throws IOException {
		bs_md5 = downLoadFile(path_md5);
		Tools.print("server md5 = " + bs_md5.length);
		if (bs_md5.length != 32) {
			throw new IOException("server md5 length " + bs_md5.length);
		}
		InputStream is = MainActivity.DEFAULT_ACTIVITY.openFileInput("md5.txt");
		byte[] bs = new byte[32];
		try {
			is.read(bs);
		} finally {
			is.close();
		}
		for (int i = 0; i < bs.length; i++) {
			if (bs_md5[i] != bs[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads the list bundled with the client; copyToRom uses it to decide which assets to copy.
	 */
	public Vector getClientList() throws IOException {
		InputStream fis = Tools.loadCommon("/bac.txt");
		Properties pro=new Properties();
		pro.clear();
		try {
			pro.load(fis);
		} finally {
			fis.close();
		}
		Vector table = SaveTovec(pro);
		return table;
	}
	
	/**
	 * Reads the bac.txt that copyToRom, downloadRes and saveVecToBac keep in private storage, i.e.
	 * the list of files the client currently holds.
	 */
	public Vector getClientList2() throws IOException {
		FileInputStream fis = MainActivity.DEFAULT_ACTIVITY
				.openFileInput("bac.txt");
		Properties pro=new Properties();
		pro.clear();
		try {
			pro.load(fis);
		} finally {
			fis.close();
		}
		Vector table = SaveTovec(pro);
		return table;
	}
	
	/**
	 * 从在线下载资源
	 * @throws IOException 
	 */
	public void downloadRes() throws IOException{
		SharedPreferences save = MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE);
		boolean isWriten = save.getBoolean("isWriten", false);
		if(!isWriten){
			// first run: write empty md5 and file list so that everything is fetched
			FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", Activity.MODE_PRIVATE);
			fos.write(new byte[32]);
			fos.close();
			
			fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("bac.txt", Activity.MODE_PRIVATE);
			fos.write(new byte[0]);
			fos.close();
			// The flag is set only after both seed files are written, so an exception before this
			// line repeats the seeding on the next run.
			save.edit().putBoolean("isWriten", true).commit();
			doCheck();
		}else{
			doCheck();
		}	
	}
	
	/**
	 * 最初安装该客户端的时候, 将文件复制到rom中每个用户自己的空间中去
	 */
	public void copyToRom(){
		SharedPreferences save = MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE);
		boolean isWriten = save.getBoolean("isWriten", false);
		if(!isWriten){
		//need to copy, if not exists
			AssetManager am = MainActivity.DEFAULT_ACTIVITY.getAssets();
			try {
				Vector table = getClientList();
				int size = table.size();
				Tools.print("copy size = " + size);
				for(int i=0;i<size;i++){
					HashMap m = (HashMap) table.elementAt(i);
					String name = (String) m.get("key");
					String hashcode = (String) m.get("hashcode");
					Tools.print("table : "+i+", name = "+name+", hash = "+hashcode);
					if(!isInRom(hashcode+"")){
						// Asset names are listed with a leading slash that AssetManager does not
						// accept, e.g. "/a/b.png" opens "a/b.png".
						InputStream is = am.open(name.substring(1));
						FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(hashcode, Activity.MODE_PRIVATE);
						byte[] buf = new byte[1024];
						int len = 0;
						while((len=is.read(buf))>0){
							fos.write(buf, 0, len);
						}
						is.close();
						fos.close();
					}else{
						Tools.print("file is in rom, dont need to copy ");
					}
					
				}
				
				InputStream is = am.open("vip/common/md5.txt");
				FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", Activity.MODE_PRIVATE);
				byte[] buf = new byte[1024];
				int len = 0;
				while((len=is.read(buf))>0){
					fos.write(buf, 0, len);
				}
				is.close();
				fos.close();
				
				is = am.open("vip/common/bac.txt");
				fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("bac.txt", Activity.MODE_PRIVATE);
				buf = new byte[1024];
				len = 0;
				while((len=is.read(buf))>0){
					fos.write(buf, 0, len);
				}
				is.close();
				fos.close();
				save.edit().putBoolean("isWriten", true).commit();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Tests whether a private file exists by opening and closing it; only FileNotFoundException
	 * maps to false.
	 */
	private boolean isInRom(String string) throws IOException {
		try {
			FileInputStream fos = MainActivity.DEFAULT_ACTIVITY
					.openFileInput(string);
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Parses the server list and the local list into the same key/value/hashcode maps so that
	 * check can compare them by key.
	 */
	private void checkUpdate() throws IOException {
		bs_bac = downLoadFile(path_bac);
		ByteArrayInputStream bais = new ByteArrayInputStream(bs_bac);
		Properties pro=new Properties();
		pro.load(bais);
		Vector vecServer = SaveTovec(pro);
		Vector tab = getClientList2();
		check(vecServer, tab);
	}
	
	/**
	 * Builds diff in three passes. Pass one: client entries the server lacks become deletes, and
	 * checkWithServer adds an update for each md5 mismatch. Pass two: server entries the client
	 * lacks become adds. Pass three filters by screen. E.g. client {a:1,b:2} and server {b:3,c:4}
	 * give delete a, update b and add c.
	 */
	private void check(Vector vecServer, Vector vecClient) throws IOException {

		int size = vecClient.size();

		ListIterator iter = vecClient.listIterator();
		while (iter.hasNext()) {
			HashMap map = (HashMap) iter.next();
			int res = checkWithServer(map, vecServer);
			if (res == -1) {
				String name = (String) map.get("key");
				String s = (String) map.get("value");
				HashMap dif = new HashMap();
				dif.put("name", name);
				dif.put(opr, opr_delete);
				Tools.print("will delete " + name);
				diff.add(dif);
			}
		}

		iter = vecServer.listIterator();
		while (iter.hasNext()) {
			HashMap map = (HashMap) iter.next();
			int res = checkWithClient(map, vecClient);
			if (res == -1) {
				String name = (String) map.get("key");
				String s = (String) map.get("value");
				HashMap dif = new HashMap();
				dif.put("name", name);
				dif.put(opr, opr_add);
				Tools.print("will add " + name);
				diff.add(dif);
			}
		}

		int size1 = diff.size();
		Tools.print("diff size  = " + size1);
		iter = diff.listIterator();
		while (iter.hasNext()) {
			HashMap map = (HashMap) iter.next();
			String name = (String) map.get("name");
			String v = (String) map.get(opr);
			Tools.print("diff : name = " + name + ", opr = " + v);
			// Deletes are always kept. Adds and updates under "320/" are dropped when
			// MOBILE_SCREEN is 0, and those under "480/" when it is 1, so only assets for the
			// other screen layout are skipped.
			if(!v.equals(opr_delete)){
				//check if need to remove from update list
				if(name.contains("320/")){
					if(MainCanvas.MOBILE_SCREEN==0){
						iter.remove();
					}
				}
				if(name.contains("480/")){
					if(MainCanvas.MOBILE_SCREEN==1){
						iter.remove();
					}
				}
			}
		}
		
		size1 = diff.size();
		Tools.print("diff size2  = " + size1);
		
		// With nothing to change, the server md5 is still saved so the next start takes the fast
		// path in doCheck.
		if (size1 == 0) {
			putUpdateString("检验完成,保存中...","");
			FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(
					"md5.txt", MainActivity.DEFAULT_ACTIVITY.MODE_PRIVATE);
			fos.write(bs_md5);
			fos.close();
			
			Tools.print(" check succ2 !!");
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FINISH);
			MainActivity.getIns().getHandler().sendMessage(m);
		} else {
			// dealDiff rewrites bac.txt after each file, so an interrupted run keeps the finished
			// files recorded. md5.txt is written only after the loop, so the next start diffs
			// again.
			for (int i = 0; i < size1; i++) {
				// The counter is zero-based: the first of 5 files is shown as number 0.
				putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个" , "");
				HashMap m = (HashMap) diff.elementAt(i);
				String name = (String) m.get("name");
				String m_opr = (String) m.get(opr);
				if (m_opr.equals(opr_delete)) {
					putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个" , "正在删除文件:" + name);
					
					dealDiff(vecServer, vecClient, name, m_opr);
				}  else if (m_opr.equals(opr_add)) {
					putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个" , "正在添加文件:" + name);
					// 下载到数据
					byte[] bs = downLoadFile(path_update + "back" + name);
					FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(name.hashCode()+"", Activity.MODE_PRIVATE);
					fos.write(bs);
					fos.close();
					dealDiff(vecServer, vecClient, name, m_opr);
				} else if (m_opr.equals(opr_update)) {
					putUpdateString("共有" + size1 + "个文件需要更新,当前第" + i + "个" , "正在更新文件:" + name);
					// 下载到数据
					byte[] bs = downLoadFile(path_update + "back" + name);
					
					FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput(name.hashCode()+"", Activity.MODE_PRIVATE);
					fos.write(bs);
					fos.close();
					dealDiff(vecServer, vecClient, name, m_opr);
				}
			}

			putUpdateString("更新完成!!!","");
			FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("md5.txt", MainActivity.DEFAULT_ACTIVITY.MODE_PRIVATE);
			fos.write(bs_md5);
			fos.close();
			bs_bac = null;
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_UPDATE_FINISH);
			MainActivity.getIns().getHandler().sendMessage(m);
		}

	}

	/**
	 * Keeps the in-memory client list in step with each applied change and saves it after every
	 * change. A delete removes every entry with that key. An add appends the server entry, taking
	 * the last match if the key repeats. An update does both steps.
	 */
	private void dealDiff(Vector vecServer, Vector vecClient, String name, String m_opr) throws IOException {
		
		if (m_opr.equals(opr_delete)) {
			Tools.print("dealDiff will del "+name);
			ListIterator iter = vecClient.listIterator();
			while (iter.hasNext()) {
				HashMap tmp_map = (HashMap) iter.next();
				if(tmp_map.get("key").equals(name)){
					iter.remove();
				}
			}
			saveVecToBac(vecClient);
			return;
		} else if (m_opr.equals(opr_add)) {
			HashMap m_src = null;
			ListIterator iter = vecServer.listIterator();
			while (iter.hasNext()) {
				HashMap m = (HashMap) iter.next();
				if(m.get("key").equals(name)){
					m_src = m;
				}
			}
			vecClient.add(m_src);
			saveVecToBac(vecClient);
			return;
		} else if (m_opr.equals(opr_update)){
			ListIterator iter = vecClient.listIterator();
			while (iter.hasNext()) {
				HashMap tmp_map = (HashMap) iter.next();
				if(tmp_map.get("key").equals(name)){
					iter.remove();
				}
			}

			HashMap m_src = null;
			iter = vecServer.listIterator();
			while (iter.hasNext()) {
				HashMap m = (HashMap) iter.next();
				if(m.get("key").equals(name)){
					m_src = m;
				}
			}
			vecClient.add(m_src);
			saveVecToBac(vecClient);
			return;
		}
	}

	/**
	 * Rebuilds a Properties object from the key/value pairs and overwrites bac.txt with
	 * Properties.store, so getClientList2 can read it back with Properties.load.
	 */
	private void saveVecToBac(Vector vecClient) throws IOException {
		Properties p = new Properties();
		ListIterator iter = vecClient.listIterator();
		while(iter.hasNext()){
			HashMap m = (HashMap) iter.next();
			String name = (String) m.get("key");
			String md5 = (String) m.get("value");
			p.put(name, md5);
		}
		FileOutputStream fos = MainActivity.DEFAULT_ACTIVITY.openFileOutput("bac.txt", Activity.MODE_PRIVATE);
		p.store(fos, "keys and md5");
		fos.close();
	}

	/**
	 * Returns the index of the first src entry with the same key, or -1. As a side effect it
	 * queues an update when the key matches but the md5 value differs.
	 */
	public int checkWithServer(HashMap desc, Vector src) {
		String name = (String) desc.get("key");
		String md5 = (String) desc.get("value");
		ListIterator iter = src.listIterator();
		while (iter.hasNext()) {
			int idx = iter.nextIndex();
			HashMap map = (HashMap) iter.next();
			String name1 = (String) map.get("key");
			String v = (String) map.get("value");
			if (name.equals(name1)) {
				if (!md5.equals(v)) {
					HashMap dif = new HashMap();
					dif.put("name", name);
					dif.put(opr, opr_update);
					Tools.print("will update " + name);
					diff.add(dif);
				}
				return idx;
			}
		}
		
		return -1;
	}
	
	/**
	 * Same lookup as checkWithServer but without a side effect; check uses it only to find server
	 * entries the client lacks.
	 */
	public int checkWithClient(HashMap desc, Vector src) {
		String name = (String) desc.get("key");
		String md5 = (String) desc.get("value");
		ListIterator iter = src.listIterator();
		while (iter.hasNext()) {
			int idx = iter.nextIndex();
			HashMap map = (HashMap) iter.next();
			String name1 = (String) map.get("key");
			String v = (String) map.get("value");
			if (name.equals(name1)) {
				return idx;
			}
		}
		
		return -1;
	}

	/**
	 * Each property becomes a map with "key", "value" and "hashcode", the key's String.hashCode()
	 * in decimal, which may be negative. The order follows the Properties key set, which has no
	 * defined order.
	 */
	public Vector SaveTovec(Properties pro) {
		Vector serverKeys = new Vector();
		Set set = pro.keySet();
		Iterator it = set.iterator();
		int i = 0;
		while (it.hasNext()) {
			String key = (String) it.next();
			String v = (String) pro.get(key);
			HashMap map = new HashMap();
			map.put("key", key);
			map.put("value", v);
			map.put("hashcode", key.hashCode()+"");
			serverKeys.add(map);
			i++;
		}
		return serverKeys;
	}

	/**
	 * Holds the whole response in memory. Reads run one byte at a time through the
	 * DataInputStream. HttpURLConnection raises an IOException from getInputStream for error
	 * responses, and the finally block still closes the stream and the connection.
	 */
	private byte[] downLoadFile(String url) throws IOException {
		Tools.print("start down " + url);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		URL urlName = new URL(url);

		HttpURLConnection conn = (HttpURLConnection) urlName.openConnection();
		DataInputStream din = null;
		try {
			conn.connect();
			din = new DataInputStream(conn.getInputStream());
			int len;
			while ((len = din.read()) > -1) {
				bout.write(len);
			}
		} finally {
			if (din != null) {
				din.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		Tools.print("finish down " + url);
		byte[] bs = bout.toByteArray();

		if (bout != null) {
			bout.close();
		}

		return bs;
	}

	@Override
	public float getFontSizeSmall() {
		// MOBILE_SCREEN 0 gives 22, 1 gives 14, and any other value 23.
		return MainCanvas.MOBILE_SCREEN==0?22:MainCanvas.MOBILE_SCREEN==1?14:23;
	}

	/**
	 * In DEBUG builds the version check is skipped and the title screen is shown directly.
	 */
	public void doAterCreate() {
		if(Tools.DEBUG){
			m_gc.goTitle();
		}else{
			m_gc.goCheckVersion();
		}
	}

	@Override
	public void callback(Message msg) {
		switch (msg.what) {
		case MSG_GO_CANVAS:
			Tools.print("go canvas !!!");
			MainActivity.getIns().setContentView(m_gc.getView());
			m_gc.getView().requestFocus();
			break;
		case MSG_TOAST:
			Bundle b2 = msg.getData();
			String str = b2.getString(KEY_TOAST);
			Toast.makeText(MainActivity.getIns(), str, 3000).show();
			break;
		case MSG_START_INSTALL:
			// Stops the download thread, then sleeps for one second on this thread before starting
			// the package installer for the file at path and clearing the download notification.
			this.downloadThread.interrupt();
			SystemClock.sleep(1000);
			this.downloadThread = null;
			Toast.makeText(MainActivity.getIns(), "准备安装<魔与道>", 3000).show();
			File file = new File(path);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			MainActivity.getIns().startActivity(intent);
			NotificationManager nm = (NotificationManager) MainActivity.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(this.notification_id);
			break;
		case MSG_ERROR:
			Tools.print("error !!!");
			this.downloadThread.interrupt();
			SystemClock.sleep(1000);
			NotificationManager nm2 = (NotificationManager) MainActivity.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
			nm2.cancel(this.notification_id);
			
			this.downloadThread = null;
			Toast.makeText(MainActivity.getIns(), "网络错误, 下载将自动退出!!", 5000).show();
			break;
		case MSG_DIALOG:
			AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.getIns());
			Bundle b3 = msg.getData();
			ab.setIcon(R.drawable.icon);
			ab.setTitle("提示");
			ab.setMessage(b3.getString("text"));
			ab.setPositiveButton("知道了", null);
			ab.create().show();
			break;
			
		case MSG_UPDATE_FINISH://检测完所以文件之后或者更新完文件之后转去游戏初始化页面
			// m_status is set to 1 after the title is prepared and before the account connection
			// is created.
			m_gc.initTitle();
			m_gc.m_status = 1;
			Tools.print("maincanvas initTitle-- createAccConn");
			m_gc.createAccConn();
			break;
			
		case MSG_UPDATE_TIP:
			Bundle b12 = msg.getData();
			String tip1 = b12.getString("tip1");
			String tip2 = b12.getString("tip2");
			m_gc.m_waittip = tip1;
			m_gc.m_waittip2 = tip2;
			break;
		case MSG_UPDATE_FAIL:
			Toast.makeText(MainActivity.DEFAULT_ACTIVITY, "更新失败,请检查网络!", 3000).show();
			m_gc.m_waittip = "更新失败,请检查网络!";
			Tools.print(" check failed  !!");
			break;
		case MSG_EXIT_TIP:
			AlertDialog.Builder ab2 = new AlertDialog.Builder(MainActivity.getIns());
			ab2.setMessage("是否确认退出?");
			ab2.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				
				
				public void onClick(DialogInterface arg0, int arg1) {
					exitGame();
				}
			});
			ab2.setNegativeButton("取消", null);
			ab2.create().show();
			break;
		case MSG_VER_SUCC:
			Toast.makeText(MainActivity.DEFAULT_ACTIVITY, "当前已是最新版本", 3000).show();
			// Up to date: go straight to the title screen.
			m_gc.goTitle();
			break;
		case MSG_VER_FAIL:
			Bundle b16 = msg.getData();
			String tip16 = b16.getString("tip");
			m_gc.m_waittip = tip16;
			break;
		case MSG_VER_TIP:
			Bundle b17 = msg.getData();
			String ver17 = b17.getString("ver");
			AlertDialog.Builder ab3 = new AlertDialog.Builder(MainActivity.getIns());
			ab3.setMessage("版本已更新到"+ver17+", 本次更新是非强制更新, 您可以更新到最新版本,也可以跳过本次更新.");
			// Update starts the APK download. Skip and cancelling the dialog both continue to
			// goUpdate, so leaving the dialog never blocks the game.
			ab3.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				
				
				public void onClick(DialogInterface arg0, int arg1) {
					MainCanvas.m_waittoptip = "即将下载最新版客户端,请耐心等待..";
					startDownApk();
				}
			});
			ab3.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
				
				
				public void onClick(DialogInterface arg0, int arg1) {
					m_gc.goUpdate();
				}
			});
			ab3.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				
				public void onCancel(DialogInterface arg0) {
					m_gc.goUpdate();
				}
			});
			ab3.create().show();
			break;
		case MSG_VER_INSTALL:
			Toast.makeText(MainActivity.getIns(), "准备安装<魔与道>", 3000).show();
			File file18 = new File(path);
			Intent intent18 = new Intent();
			intent18.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent18.setAction(Intent.ACTION_VIEW);
			intent18.setDataAndType(Uri.fromFile(file18), "application/vnd.android.package-archive");
			MainActivity.getIns().startActivity(intent18);
			break;
		case MSG_VER_UPDATE_BAR:
			Bundle b19 = msg.getData();
			int c1 = b19.getInt("c1");
			int c2 = b19.getInt("c2");
			int speed = b19.getInt("speed");
			// Byte counts become megabytes cut to four characters, e.g. c1 = 1572864 gives "1.5",
			// c2 = 10485760 gives "10.0", and speed = 2048 gives "2.0" k/s.
			String m1 = cut4(String.valueOf(c1/(1024*1024f)));
			String m2 = cut4(String.valueOf(c2/(1024*1024f)));
			StringBuffer sb19 = new StringBuffer();
			sb19.append("正在下载:");
			sb19.append(m1);
			sb19.append("M/");
			sb19.append(m2);
			sb19.append("M, ");
			sb19.append("当前网速:");
			sb19.append(cut4(String.valueOf(speed/1024f)));
			sb19.append("k/s");
			m_gc.m_waittip = sb19.toString();
			break;
		case MSG_PLAYSOUND_START:
			Bundle b20 = msg.getData();
			int soundIdx20 = b20.getInt("soundIndex");
			
			playSound(soundIdx20);
			break;
		case MSG_PLAYSOUND_STOP:
			stopSoundLoop();
			break;
		case MSG_PLAYSOUND_LOOP_START:
			Bundle b22 = msg.getData();
			int soundIdx22 = b22.getInt("soundIndex");
			
			playSoundLoop(soundIdx22);
			break;
		case MSG_SAVE_USER:
			saveUser(msg);
			break;
		case MSG_ALIPAY_CHECK:
			closeProgress();
			break;
		case MSG_ALIPAY_INSTALL:
			closeProgress();
			String cachePath = (String) msg.obj;
			showInstallConfirmDialog(getActivity(), cachePath);
			break;
		case MSG_ALIPAY_SHOWPROGRESS:
			// Reuses an existing dialog. It is not cancelable, so within this class only
			// MSG_ALIPAY_CLOSEPROGRESS dismisses it.
			if(mProgress==null){
				mProgress = new ProgressDialog(getActivity());
			}
			Bundle b27 = msg.getData();
			mProgress.setTitle(b27.getString("title"));
			mProgress.setMessage(b27.getString("message"));
			mProgress.setIndeterminate(b27.getBoolean("indeterminate"));
			mProgress.setCancelable(false);
			mProgress.show();
			break;
		case MSG_ALIPAY_CLOSEPROGRESS:
			// Dismiss errors are printed and ignored; the field is cleared only when the dismiss
			// succeeds.
			try {
				if(mProgress!=null){
					mProgress.dismiss();
					mProgress = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_360_LOGIN:
			Bundle b360 = msg.getData();
			byte type360 = b360.getByte(KEY_360_TYPE);
			byte idx = b360.getByte(KEY_360_SIDX);
			do360Login(type360,idx);
			break;
		case MSG_360_PAY:
			Bundle pay = msg.getData();
			String name = pay.getString(KEY_360_UNAME);
			int id = pay.getInt(KEY_360_UID);
			// The amount from goto360Pay is multiplied by 100 and sent as a string, e.g. 6 becomes
			// "600".
			String amt = (pay.getInt(KEY_360_AMOUNT)*100)+"";
			do360Pay(amt,name,id);
			break;
		case MSG_360_SWITCH:
			do360Switch();
			break;
		case MSG_360_EXIT:
			do360Exit();
			break;
		case MSG_360_UPLOAD_DATA:
			do360UploadData();
			break;
		case MSG_360_SWITCH2LOGIN:
			do360Switch2Login();
			break;
		}
	}

	/**
	 * Truncates rather than rounds, e.g. "0.9765625" becomes "0.97"; strings of four characters or
	 * fewer are returned unchanged.
	 */
	private static String cut4(String s) {
		return s.length() > 4 ? s.substring(0, 4) : s;
	}

	/**
	 * Stops only when sound is on and the player is playing, but always releases. It sets the
	 * field to null so a repeat call does nothing and playSoundLoop skips its release.
	 */
	private void stopSoundLoop() {

		if(mpBackGround!=null){
			if(MainCanvas.m_bSoundOn&&mpBackGround.isPlaying()){
				mpBackGround.stop();
			}
			mpBackGround.release();
			mpBackGround = null;
		}
	}

	/**
	 * bgIdx must be 0 to 5 to index soundIndexsBackGround. The previous player is released before
	 * a new looping one is created and started.
	 */
	private void playSoundLoop(int bgIdx) {

		if(mpBackGround!=null){
			mpBackGround.release();
		}
		Tools.print("midlet playSoundLoop , soundIndexsBackGround[bgIdx] = "+soundIndexsBackGround[bgIdx]);
		mpBackGround = MediaPlayer.create(getActivity(), soundIndexsBackGround[bgIdx]);
		mpBackGround.setLooping(true);
		mpBackGround.start();
	}
	
	/**
	 * effectIdx must be 0 to 2. A new effect releases the previous player, so it cuts off any
	 * effect still playing.
	 */
	private void playSound(int effectIdx) {

		if(mpSoundEffect!=null){
			mpSoundEffect.release();
		}
		
		mpSoundEffect = MediaPlayer.create(getActivity(), soundIndexsEffect[effectIdx]);
		mpSoundEffect.setLooping(false);
		mpSoundEffect.start();
	}

	/**
	 * Records the index even when muted or paused. Playback itself is posted to the handler, where
	 * the MediaPlayer work runs.
	 */
	public static void playBackGroundMusic(int index){
		lastSound = index;
		if(MainCanvas.m_bSoundOn&&!isInBack){
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_PLAYSOUND_LOOP_START);
			Bundle b = new Bundle();
			b.putInt("soundIndex", index);
			m.setData(b);
			MainActivity.getIns().getHandler().sendMessage(m);
		}
	}
	/**
	 * Effects play only while sound is on; nothing is recorded for resume.
	 */
	public static void playSoundEffect(int index){
		if(MainCanvas.m_bSoundOn){
			Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_PLAYSOUND_START);
			Bundle b = new Bundle();
			b.putInt("soundIndex", index);
			m.setData(b);
			MainActivity.getIns().getHandler().sendMessage(m);
		}
	}
	/**
	 * Posts a stop whether or not sound is on; stopSoundLoop itself checks the setting.
	 */
	public static void stopMusic(){
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_PLAYSOUND_STOP);
		MainActivity.getIns().getHandler().sendMessage(m);
	}


	public void goNDCenter() {
	}


	public static void ndPay(int value) {
	}

	public static void gbPay(int id) {
	}

	
	public void goNDLogin() {
	}

	public void goNDServerList() {
	}

	
	public void goJoy7Login() {
	}

	public void goJoy7ServerList() {
	}


	public static void joy7Pay(int value) {
	}


	public void goGGGLogin() {
	}

	public void goGGGServerList() {
	}

	public void goGGGSwitch() {
	}

	public void goJoy7GameCenter() {
	}

	public void goJoy7Switch() {
	}
	public void goJoy7Forum(){
	}

	public void goUCLogin() {
		
	}

	public void goUCServerList() {
	}

	public void goUCUserCenter() {
	}



	public static void ucPay(int value) {
	}

	public void dealMissonOrder(int i) {
	}

	public void goJoy7UserAccount() {
		
	}



	public static void brPay() {
	}



	public static void hcPay(int v) {
	}


	public static void ayxPay(int serial, int amount, boolean hadPay) {
	}


	/**
	 * The write happens later on the handler thread. sound and acc_type travel as ints, and
	 * getSavedSoundOn/getSavedAccType cast them back to byte.
	 */
	public void saveUser(String user, String pass, String serverName,
			byte sound, byte acc_type) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_SAVE_USER);
		Bundle ed = new Bundle();
		ed.putString(KEY_USER, user);
		ed.putString(KEY_PASS, pass);
		ed.putString(KEY_SVNAME, serverName);
		ed.putInt(KEY_SOUND, sound);
		ed.putInt(KEY_ACCTYPE, acc_type);
		m.setData(ed);
		MainActivity.getIns().getHandler().sendMessage(m);
		Tools.print("main saveuser m_name = "+user);
	}


	
	/**
	 * Copies each Bundle entry into the "MD" preferences under the same key; commit writes them
	 * synchronously.
	 */
	private void saveUser(Message msg) {
		Tools.print("main saveuser in msg");
		Bundle d = msg.getData();
		SharedPreferences save = MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = save.edit();
		ed.putString(KEY_USER, d.getString(KEY_USER));
		ed.putString(KEY_PASS, d.getString(KEY_PASS));
		ed.putString(KEY_SVNAME, d.getString(KEY_SVNAME));
		ed.putInt(KEY_SOUND, d.getInt(KEY_SOUND));
		ed.putInt(KEY_ACCTYPE, d.getInt(KEY_ACCTYPE));
		ed.commit();
	}
	/**
	 * The getters return "" or 0 when nothing has been saved yet.
	 */
	public String getSavedUserName(){
		return MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE).getString(KEY_USER, "");
	}
	public String getSavedUserPass(){
		return MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE).getString(KEY_PASS, "");
	}
	public String getSavedSvName(){
		return MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE).getString(KEY_SVNAME, "");
	}
	public byte getSavedSoundOn(){
		return (byte)MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE).getInt(KEY_SOUND, 0);
	}
	public byte getSavedAccType(){
		return (byte)MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE).getInt(KEY_ACCTYPE, 0);
	}

	/**
	 * Safe to call from any thread because the toast is shown by callback on the handler thread.
	 */
	public static void setToast(String string) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_TOAST);
		Bundle b = new Bundle();
		b.putString(KEY_TOAST, string);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	/**
	 * Maps the subscriber ID prefix to an index: 46000 or 46002 gives 0, 46001 gives 1, 46003
	 * gives 2, and anything else, null or empty gives -1. Reading the subscriber ID needs the
	 * platform's phone-state permission.
	 */
	public static int getMobileOperateIndex() {
		TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String msid = manager.getSubscriberId();
		Tools.print("msid = " + msid);
		if (msid == null || msid.length() == 0) {
			return -1;
		}
		if (msid.startsWith("46000") || msid.startsWith("46002")) {
			return 0;
		}
		if (msid.startsWith("46001"))
			return 1;
		if (msid.startsWith("46003")) {
			return 2;
		}
		return -1;
	}

	/**
	 * Both buttons have listeners with no body, so either one only closes the dialog.
	 */
	public void showInstallConfirmDialog(Context context, String cachePath) {

	    AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
	    tDialog.setTitle(context.getResources().getString(R.string.confirm_install_hint));
	    tDialog.setMessage(context.getResources().getString(R.string.confirm_install));
	    tDialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
	    	
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    });
	    
	    tDialog.setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    });

	    tDialog.show();
	}
	
	public static void aliPay(int moneyId) {
	}

	/**
	 * Posts the close, so it can be called from a worker thread; callback performs the dismiss.
	 */
	public static void closeProgress() {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_ALIPAY_CLOSEPROGRESS);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	/**
	 * Sends title, message and indeterminate through the handler; callback builds the dialog with
	 * getActivity().
	 */
	public static void showProgress(Context context, String title, String message, boolean indeterminate) {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_ALIPAY_SHOWPROGRESS);
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("message", message);
		b.putBoolean("indeterminate", indeterminate);
		m.setData(b);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	public static void skynetPay(String price) {
	}

	public void goSkynetCenter() {
	}

	public void goSkynetLogin() {
	}

	public void goSkynetSeverList() {
	}

	public static void goToW553Login() {
	}
	public static void w553Pay(int v){
		
	}

	public void goToPPTVSwitch() {
	}
	
	public static void goToPPTVLogin(){
		
	}
	public static void goToPPTVPay(int j, int value){
		
	}
	public void googlePlayPay(int i) {
		
	}
	public void goInappLogin(){
	
	}
	
	public void goInappServerList(){
		
	}
	
	public static void inappPay(int value){
		
	}
	

	/**
	 * Stores a separate Activity reference that getMainActivity returns unchanged.
	 */
	public static void setMainActivity(Activity sc) {
		main_activity = sc;
	}
	
	public static Activity getMainActivity(){
		return main_activity;
	}


	public boolean getSavedFeedback() {
		return MainActivity.DEFAULT_ACTIVITY.getSharedPreferences("MD", Activity.MODE_PRIVATE).getBoolean(KEY_MUMAYI, false);
	}
	public void setSavedFeedback(boolean success){
	}


	public static void mumayiPay(int j) {
		
	}

	public static void uuCunPay(int value, int curServerId, int id) {
	}

	/**
	 * Posts type and server index; callback reads them back with getByte and calls do360Login.
	 */
	public static void goto360Login(byte type, byte sidx){
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_360_LOGIN);
		Bundle ed = new Bundle();
		ed.putByte(KEY_360_TYPE, type);
		ed.putByte(KEY_360_SIDX, sidx);
		m.setData(ed);
		MainActivity.getIns().getHandler().sendMessage(m);
	}

	//mopo
	public void goMopoLogin(){
	}
	
	//mopo
	public static void goMopoPay(int value, int id){
	
	}
	
	//gfan
	public static void gfanPay(int value, int id, int sid){
	}

	public static void sohuPay(int cursel, int curServerId, int id) {

	}
	
	//goyeePay
	public static void goyeePay(int value){
		
	}
	
    /**
     * Builds an order id of the form "ypyj-<server>-<char id>-<AD_CODE>-<millis>" and an amount of
     * value times 100, e.g. value 10 gives amount=1000, then opens the URL through the canvas.
     */
    private void startYeepay(int value){

		StringBuffer url = new StringBuffer("http://shop.example/pay/ybyjzf/pay.php?");
		url.append("order_id=").append("ypyj-"+m_gc.getCurServerId()+"-"+GameEngine.getChar().id+"-"+MainCanvas.AD_CODE+"-"+System.currentTimeMillis()).append("&");
		url.append("amount=").append(""+value*100);
		
		Tools.print("---- goto url "+url.toString());
		m_gc.go(url.toString());
	}
    
    /**
     * The one-argument URLEncoder.encode uses the platform default charset.
     */
    private String urlEncode(String v){
    	return URLEncoder.encode(v);
    }

	public void goMember() {
		
	}

	
	public void goYYWanLogin(String yywanTypeLogin) {
		
	}


	public static void goYYWanPay(int j, int value) {
	}
	
	/**
	 * Returns MainActivity's getAllAppName result as is.
	 */
	public static String getAllAppName()
	{
		return MainActivity.getIns().getAllAppName();
	}

	public static void goUcExit() {
	}
	
	public static void joy7Pay(int j, int value) {
	
	}
	
	public static void uuCunPay(int value, int id) {
	}

	public static void goAYXPay(String serial, int amount)
	{
	}
	
	public static void goAYXPaySms(String serial, int amount)
	{
	}
	
	// 注册
	public static void onUUcunRegist(String user)
	{
	
	}

	// 登录
	public static void onUUcunLogin(int serverId)
	{
	
	}
	
	public static void goNdExit() {
		
	}

	public static void sendUCgameData(int roleLevel, String userLeague, short myLevel, int myRank, String serverName)
	{

	}

	public static void goUUcunLogin() {
		
	}

	public static void goWDJPay(int id, int payValue) {
		
	}

	public void goWDJLogOut() {
		
	}

	public void gotoWDJLogin(String wdjLogin) {
		
	}

	public static void goDanglePay(int id, int payValue) {
		
	}

	public static void goBaiduPay(int id, int payValue) {
		
	}

	public void goBaiduLogin() {
		
	}

	public void goDangleLogin() {
		
	}
	
	
	/**
	 * Set through setQihooUid, which also updates qihooInfo when present; getQihooPay sends this
	 * id with every payment.
	 */
	public static String m_qihooUserId = "";
    public static QihooUserInfo qihooInfo;
	public static void setQihooUid(String string) {
		if(qihooInfo!=null){
			qihooInfo.setId(string);
		}
		m_qihooUserId = string;
	}
	
	/**
	 * [qihu360] ///////////// (支持退出) start ///////////
	 */
	
	private void do360Login(byte type, final byte sidx){
		boolean mIsLandscape = true;
		Intent intent = getLoginIntent(mIsLandscape);
		
        Matrix.execute(getActivity(),intent , new IDispatcherCallback() {
			
			public void onFinished(String data) {
				MainCanvas.qihu360AccessToken = parseAccessTokenFromLoginResult(data);//获取AccessToken
				if (MainCanvas.qihu360AccessToken == null) {
					m_gc.m_status = 1;//获取AccessToken失败
				} else {
					if(type==LOGIN_360_FIRST||type==LOGIN_360_LOGINED){
						m_gc.doPressLogin();//去服务器连接
					}else if(type == LOGIN_360_SERVER2GAME){
						m_gc.beginLoginPrepared(sidx);
					}else if(type == LOGIN_360_SWITCH){
						m_gc.doPressSwitch();
					}
				}

			}
		});
	}
	
	/**
	 * Builds the extras for the SDK's ContainerActivity: landscape flag, the login function code
	 * and display options.
	 */
	private Intent getLoginIntent(boolean bIsLandscape) {
        Intent intent = new Intent(getActivity(), ContainerActivity.class); 
        intent.putExtra("screen_orientation", bIsLandscape);
        intent.putExtra("function_code", 257);//界面业务功能号
        intent.putExtra("login_show_close_icon", true);
        intent.putExtra("support_offline", false);
        intent.putExtra("show_autologin_switch", true);//是否有“自动登录”选项
        intent.putExtra("hide_wellcom", true);//隐藏欢迎界面
        intent.putExtra("login_bg_transparent", true);//界面背景是否是透明的
        return intent;
    }
	    
    /**
     * Needs MainCanvas.qihu360AccessToken to be set already. Cancelling the progress dialog
     * cancels the request; a valid result is stored in qihooInfo, and anything else only shows a
     * toast.
     */
    private void getUserInfo() {
        final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
        final ProgressDialog progress = ProgressUtil.show(getActivity(), R.string.get_user_title, R.string.get_user_message, new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				if (mUserInfoTask != null) {
                    mUserInfoTask.doCancel();
                }
			}
		});
		
        mUserInfoTask.doRequest(getActivity(), MainCanvas.qihu360AccessToken, Matrix.getAppKey(getActivity()),
        		new QihooUserInfoListener() {
			
			public void onGotUserInfo(QihooUserInfo userInfo) {
				progress.dismiss();
				if (userInfo != null && userInfo.isValid()) { // 登陆成功后，获取用户信息
                    qihooInfo = userInfo;
                } else {
                    Toast toast = Toast.makeText(getActivity(), "从应用服务器获取用户信息失败", Toast.LENGTH_LONG);
                    toast.show();
                }
			}
		});
    }
    /**
     * 解析登录结果，并封装成QihooUserInfo对象并返回。
     */
    private QihooUserInfo parseUserInfoFromLoginResult(String loginResult) {
        QihooUserInfo userInfo = null;
        try {
            JSONObject joResult = new JSONObject(loginResult);
            JSONObject joData = joResult.getJSONObject("data");
            JSONObject joUserLoginRes = joData.getJSONObject("user_login_res");
            JSONObject jo_UserLoginRes_joData = joUserLoginRes.getJSONObject("data");
            JSONObject joAccessInfo = jo_UserLoginRes_joData.getJSONObject("accessinfo");
            JSONObject joUserMe = joAccessInfo.getJSONObject("user_me");
            userInfo = QihooUserInfo.parseUserInfo(joUserMe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }
    
    /**
     * Reads data.access_token; malformed input or a missing field gives null, which the login
     * callbacks treat as failure.
     */
    private String parseAccessTokenFromLoginResult(String loginResult) {
        String accessToken = null;
        try {
            JSONObject joResult = new JSONObject(loginResult);
            JSONObject joData = joResult.getJSONObject("data");
            accessToken = joData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }
    
    
    /**
     * Posts the switch so that do360Switch runs on the handler thread.
     */
    public static void goto360Swtich(){	
    	
    	Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_360_SWITCH);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    
    /**
     * Runs the canvas Exit first, then posts a second message, so the switch-account screen opens
     * in a later handler pass after Exit has returned.
     */
    private void do360Switch(){    	
    	m_gc.Exit();
    	Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_360_SWITCH2LOGIN);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
        
    /**
     * Same token handling as do360Login, but a successful switch always leads to doPressLogin.
     */
    private void do360Switch2Login(){
    	boolean mIsLandscape = true;
    	Intent intent = getSwitchAccountIntent(mIsLandscape);

		Matrix.invokeActivity(getActivity(), intent, new IDispatcherCallback() {			
			public void onFinished(String data) {
				MainCanvas.qihu360AccessToken = parseAccessTokenFromLoginResult(data);
				if (MainCanvas.qihu360AccessToken == null) {
					m_gc.m_status = 1;
				} else {
					m_gc.doPressLogin();//切换账号，去服务器连接
				}
			}
		});
    }
    
    private Intent getSwitchAccountIntent(boolean bIsLandscape) {
    	Intent intent = new Intent(getActivity(), ContainerActivity.class);
		intent.putExtra("screen_orientation", bIsLandscape);//界面的横竖屏展示
		intent.putExtra("function_code", 258);//切换账号
		return intent;
	 }
    

	public static void getprivateKey() {
	}
    
    /**
     * Returns the MD5 of s.getBytes() (default charset) as 32 lowercase hex characters; if MD5 is
     * unavailable, the input comes back unchanged.
     */
    public static String getHash(String s) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(s.getBytes());

            byte[] d = mDigest.digest();

            s = toHexString(d);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Writes two characters per byte, high nibble first; the masks drop sign extension, e.g. byte
	 * -81 (0xAF) gives (0xA0 >>> 4) = 10 for 'a' and 0x0F for 'f', i.e. "af".
	 */
	public static String toHexString(byte[] b) { // bytes to hex string
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
    
    /**
     * Must be called before goto360Pay, because getPayIntent reads these statics when the pay
     * screen is built.
     */
    public static void set360PayParams(String serid, String serName, String kid, String kname, int klevel, int kmoney, String rbangName){
    	QIHU360_PAY_SERVER_Id = serid;
    	QIHU360_PAY_SERVER_Name = serName;
    	QIHU360_PAY_ROLE_Id = kid;
    	QIHU360_PAY_ROLE_Name = kname;
    	QIHU360_PAY_ROLE_Lv = klevel;
    	QIHU360_PAY_ROLE_Money =kmoney;
    	QIHU360_PAY_ROLE_BangName = rbangName;
    }
    
    /**
     * Sends the raw value; callback multiplies it by 100 before do360Pay.
     */
    public static void goto360Pay(int value, String name, int id) {
    	Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_360_PAY);
		Bundle ed = new Bundle();
		ed.putString(KEY_360_UNAME, name);
		ed.putInt(KEY_360_UID, id);
		ed.putInt(KEY_360_AMOUNT, value);
		m.setData(ed);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    
    /**
     * function_code 1025 is set as an intent extra here, in addition to the int that getPayIntent
     * puts in its bundle.
     */
    public void do360Pay(String value, String name, int id) {
    	QihooPayInfo qihooPay = getQihooPay(value, name, id);
        Intent intent = getPayIntent(true, qihooPay);
        intent.putExtra("function_code", 1025);//界面业务功能号

    	Matrix.invokeActivity(getActivity(), intent, mPayCallback);
    	
    }
    
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback()  {
		
		// Empty results are ignored. optInt gives 0 when error_code is absent, so such a result
		// still shows error_msg, or "" when that is also absent.
		public void onFinished(String data) {
        	if (TextUtils.isEmpty(data)) {
        		return;
        	}
        	
        	JSONObject jsonRes;
	        try {
	        	jsonRes = new JSONObject(data);
	        	int pay_error_code = jsonRes.optInt("error_code");
	        	switch (pay_error_code) {
				case 0:
				case 1:
				case -1:
				case -2:
					String error_msg = jsonRes.optString("error_msg");
					Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
					break;
				case 4009911://access_token失效,需重新登录换取access_token		
					Toast.makeText(getActivity(), R.string.qt_invalid, Toast.LENGTH_SHORT).show();
					break;
				case 4010201://验证access_token失败
					Toast.makeText(getActivity(), R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
	        } catch (JSONException e1) {
	        	e1.printStackTrace();
	        }
	        
		}
		
	};
	
	/**
	 * appExt1 joins server, user and AD_CODE with "|", e.g. server 3 and user 42 give
	 * "3|42|<AD_CODE>"; the order id uses "-" and adds the current time in milliseconds.
	 */
	private QihooPayInfo getQihooPay(String amount, String user_name, int user_id) {
		if (qihooInfo != null) {
			qihooInfo.getId();
		}

    	QihooPayInfo qihooPay = new QihooPayInfo();
    	qihooPay.setQihooUserId(m_qihooUserId);
    	qihooPay.setMoneyAmount(amount);
    	qihooPay.setExchangeRate("100");
    	qihooPay.setProductName("魔宝");
    	qihooPay.setProductId("10000");
    	qihooPay.setNotifyUri("http://pay.example:801/pay360/callback.php");
    	qihooPay.setAppName(getActivity().getString(R.string.app_name));
    	qihooPay.setAppUserName(user_name);
    	qihooPay.setAppUserId(user_id+"");
    	qihooPay.setAppExt1(m_gc.getCurServerId()+"|"+user_id+"|"+MainCanvas.AD_CODE);
    	qihooPay.setAppOrderId(m_gc.getCurServerId()+"-"+user_id+"-"+MainCanvas.AD_CODE+"-"+System.currentTimeMillis());
    	
    	return qihooPay;
     }
    
    /**
     * Joins the per-order fields from qihooPay with the role and server statics from
     * set360PayParams into one bundle for ContainerActivity.
     */
    protected Intent getPayIntent(boolean bIsLandspace,  QihooPayInfo qihooPay) {
        Bundle bundle = new Bundle();     
        bundle.putBoolean("screen_orientation", bIsLandspace);

        bundle.putString("qihoo_user_id", qihooPay.getQihooUserId());
        bundle.putString("amount", qihooPay.getMoneyAmount());
        bundle.putString("rate", qihooPay.getExchangeRate());
        bundle.putString("product_name", qihooPay.getProductName());
        bundle.putString("product_id", qihooPay.getProductId());
        bundle.putString("notify_uri", qihooPay.getNotifyUri());
        bundle.putString("app_name", qihooPay.getAppName());
        bundle.putString("app_user_name", qihooPay.getAppUserName());
        bundle.putString("app_user_id", qihooPay.getAppUserId());
        bundle.putString("app_ext_1", qihooPay.getAppExt1());
        bundle.putString("app_ext_2", qihooPay.getAppExt2());
        bundle.putString("app_order_id", qihooPay.getAppOrderId());
        
        bundle.putInt("function_code", 1025);//调用02sdk的支付界面
        
        bundle.putInt("PRODUCT_COUNT", 1);
        bundle.putString("SERVER_ID", QIHU360_PAY_SERVER_Id);
        bundle.putString("SERVER_NAME", QIHU360_PAY_SERVER_Name);
        bundle.putInt("EXCHANGE_RATE", 100);
        bundle.putString("GAMEMONEY_NAME", "魔宝");
        bundle.putString("ROLE_ID", QIHU360_PAY_ROLE_Id);
        bundle.putString("ROLE_NAME", QIHU360_PAY_ROLE_Name);
        bundle.putInt("ROLE_GRADE", QIHU360_PAY_ROLE_Lv);
        bundle.putInt("ROLE_BALANCE", QIHU360_PAY_ROLE_Money);
        bundle.putString("ROLE_VIP", "0");
        bundle.putString("ROLE_USERPARTY", QIHU360_PAY_ROLE_BangName);
        
        
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        
        return intent;
     }
    
    /**
     * Posts the exit request; the exit screen is opened by do360Exit on the handler thread.
     */
    public void go360Exit(){
    	Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_360_EXIT);
		MainActivity.getIns().getHandler().sendMessage(m);
    }
    
    /**
     * Opens the SDK exit screen in landscape; the result goes to mQuitCallback.
     */
    public void do360Exit(){
    	Bundle bundle = new Bundle();       
        
        bundle.putBoolean("screen_orientation", true);
        bundle.putInt("function_code", 2050);//退出界面
        bundle.putString("ui_background_pictrue", "");//退出界面的自定义背景图的key
                     
        Intent iStartContainerActivity = new Intent(getActivity(), ContainerActivity.class);
        iStartContainerActivity.putExtras(bundle);
       
        Matrix.invokeActivity(getActivity(), iStartContainerActivity,
               mQuitCallback);
    }
    
	/**
	 * The label is toasted first. which 0 keeps the game running, while -1 (absent) or any other
	 * value finishes the activity. A parse failure is only printed, and the game stays open.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		public void onFinished(String data) {
			try {
				JSONObject json = new JSONObject(data);
				int which = json.optInt("which", -1);// 取到“which”对应的值，若which没有对应值，则给which赋-1
				String label = json.optString("label");
				Toast.makeText(getActivity(), label, Toast.LENGTH_LONG).show();
				switch (which) {
				case 0:
					break;
				case -1:
				default:
					getActivity().finish();// 调用方退出界面
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * [qihu360] ///////////// (支持退出) end ///////////
	 */
    
	public final static String KEY_YEEPAY_VALUE = "yeepayVal";


	//uploadData
	public static String UPLOAD_DATA_TYPE = "";
	public static int UPLOAD_DATA_SERVER_ID = 0;
	public static String UPLOAD_DATA_SERVER_NAME = "";
	public static String UPLOAD_DATA_ROLE_ID = "";
	public static String UPLOAD_DATA_ROLE_NAME = "";
	public static int UPLOAD_DATA_ROLE_LV = 0;
	public static int UPLOAD_DATA_ZHIYE = 0;
	public static String UPLOAD_DATA_ZHIYE_NAME = "";
	public static String UPLOAD_DATA_GENDER = "";
	public static int UPLOAD_DATA_ROLE_POWER = 0;
	public static int UPLOAD_DATA_ROLE_VIP = 0;
	public static int UPLOAD_DATA_BANG_ID = 0;
	public static String UPLOAD_DATA_BANG_NAME = "";
	public static int UPLOAD_DATA_BANG_RANK = 0;
	public static String UPLOAD_DATA_BANG_RANK_NAME = "无";
	public static String UPLOAD_DATA_FRIENDLIST= "无";
	/**
	 * A null guild name is stored as "无". Power, VIP, rank name and friend list are not set here
	 * and keep their current values. Ends by posting MSG_360_UPLOAD_DATA, so the upload uses the
	 * values just stored.
	 */
	public static void setChannelUploadData(String type, int sid, String serverName, String rid, String rname, int rzhiye, String rzhiyeName, String rgender, int rLv, int bid, String bName, int bRank) {
		String bName1 = bName==null?"无":bName;
		
		UPLOAD_DATA_TYPE = type;
		UPLOAD_DATA_SERVER_ID = sid;
		UPLOAD_DATA_SERVER_NAME = serverName;
		UPLOAD_DATA_ROLE_ID = rid;
		UPLOAD_DATA_ROLE_NAME = rname;
		UPLOAD_DATA_ZHIYE = rzhiye;
		UPLOAD_DATA_ZHIYE_NAME = rzhiyeName;
		UPLOAD_DATA_GENDER = rgender;
		UPLOAD_DATA_ROLE_LV = rLv;
		UPLOAD_DATA_BANG_ID= bid;
		UPLOAD_DATA_BANG_NAME = bName1;
		UPLOAD_DATA_BANG_RANK = bRank;
		goto360UploadData();
	}

	public static void goto360UploadData() {
		Message m = MainActivity.getIns().getHandler().obtainMessage(MSG_360_UPLOAD_DATA);
		MainActivity.getIns().getHandler().sendMessage(m);
	}
	
	/**
	 * Runs on the handler thread and maps each static to the SDK's event key before passing the
	 * map to Matrix.statEventInfo.
	 */
	public void do360UploadData() {
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("type", UPLOAD_DATA_TYPE);
        eventParams.put("zoneid", UPLOAD_DATA_SERVER_ID);
        eventParams.put("zonename", UPLOAD_DATA_SERVER_NAME);
        eventParams.put("roleid", UPLOAD_DATA_ROLE_ID);
        eventParams.put("rolename", UPLOAD_DATA_ROLE_NAME);
        eventParams.put("professionid", UPLOAD_DATA_ZHIYE);
        eventParams.put("profession", UPLOAD_DATA_ZHIYE_NAME);
        eventParams.put("gender", UPLOAD_DATA_GENDER);
        eventParams.put("rolelevel", UPLOAD_DATA_ROLE_LV);
        eventParams.put("power", UPLOAD_DATA_ROLE_POWER);
        eventParams.put("vip", UPLOAD_DATA_ROLE_VIP);
        eventParams.put("partyid", UPLOAD_DATA_BANG_ID);
        eventParams.put("partyname", UPLOAD_DATA_BANG_NAME);
        eventParams.put("partyroleid", UPLOAD_DATA_BANG_RANK);
        eventParams.put("partyrolename", UPLOAD_DATA_BANG_RANK_NAME);
        eventParams.put("friendlist", UPLOAD_DATA_FRIENDLIST);

		
		Matrix.statEventInfo(getActivity(),eventParams);
	}
	
	
	public static void goLeDuoVerify(){

	}

	
	public static void goYiyouku_WX(int value) {

	}
	
	/**
	 * Always returns false.
	 */
	public static boolean isLeduoAccVerified(){
		return false;
	}

	public void goLeduoLogin(int sid) {
	}
	
	public void goShuoWanLogin(int sid) {
	}
	
	
	public static void goWeixinPay(final int value) {
	}

	public static void goHuluxiaPay(int buyIndex, int curServerId) {
	}
	public void goHuluxiaLogin() {
	}

	public static void setUcPayParams(String productName, String productCnt, String productPrice, int productPriceI) {

	}
	
	
	public void goPPTVExit(){
		
	}
	
	public static void goShuoWanPay(int buyIndex, int curServerId, int id) {
	}

	/**
	 * 硕玩退出
	 */
	public void goShuoWanExit() {

	}
	
	public void goShuoWanLogin() {
	}
	
	
	//goyeePay_Weixin
	public static void goyeePay_Weixin(int value) {
		
	}
	
	public void goGfanLogin(){
		
	}

	public static void goGfanPay(int value, int id, int sid) {
	}


	public static void goDanglePay(int id, int payValue, String key) {
		
	}

	public void goUcLogout() {
	}


	public static void setUcPayParams(String productID, String productName,
			String productDesc) {
	}


	public static void goUcPay() {
	}

	public static void setChannelUploadData(int sid, String serverName, String rid, String rname, int rLv, long ctime) {

	}

	public static void goAnzhiExitGame() {
	}
	public static void setChannelUploadData(String type, String rid, String rname,
			int rLv) {
	}

	public void goAnzhiLogin(String login2serverlist) {
	}
	

	public static void goAnzhiPay(int buyIndex, int curServerId, int id) {
	}
	
	//----------------------------应用宝------------------

	public static void goYYBLogin(int time) {
		
	}
	public static void showToastMsg(String msg){
		
	}
	
	public static void goYYBPay(int buyIndex, int curServerId, int id) {
		
	}
	
	public static void goHideFloatW() {
	}
	
}
