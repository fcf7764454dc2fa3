/*
 * Runs a MIDlet-style game inside an Android activity and fills the static MainCanvas fields the
 * game reads for screen size, version and network choices. onCreate reads a local settings file,
 * registers the Matrix SDK callback, picks a logical screen size with scale factors, and starts a
 * background thread that loads a remote switch file. The first onResume shows a splash layout and
 * starts mainThread, which builds the MIDlet class named in jad.properties and starts it. Later
 * resumes, pauses and destroys are forwarded to that MIDlet. As the Toolkit it offers a handler
 * that passes messages to the MIDlet, a blocking invokeAndWait, reflective resource-id lookup and
 * the screen size.
 */
package com.pellavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadator.MobileInfo;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;
import com.j2ab.android.io.LogOutputStream;
import com.j2ab.android.lcdui.Toolkit;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import util.MainMidlet;

public class MainActivity extends Activity implements Toolkit {
	public static final String ACTIVE_POST_URL = "http://game.example/md39_new/api_imei_active.php";
	private static final String SYSTEM_OUT = "System.out";
	private static final String SYSTEM_ERR = "System.err";
	private static final String MIDLET_PROPERTY = "midlet";
	private static final String JAD_PROPERTIES = "jad.properties";
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
	/**
	 * Set by the constructor to the most recently constructed instance; getIns and the static
	 * helpers that need a PackageManager read it, so they only work once an activity has been
	 * constructed.
	 */
	public static MainActivity DEFAULT_ACTIVITY;
	public static WifiInfo m_wifiInfo;
	public static MobileInfo m_mobileInfo;
	public static WifiManager m_wifiMgr;
	private View defaultView;
	/**
	 * Assigned to the UI thread at the end of onCreate; invokeAndWait compares against it to
	 * decide whether it can run a task directly.
	 */
	private Thread eventThread;
	private MIDlet midlet;

	/**
	 * Created while the activity is constructed on the UI thread, so it is bound to that thread's
	 * looper, and runnables posted by invokeAndWait run there. Returning false lets
	 * Handler.handleMessage run as well, which does nothing because it is not overridden.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Tools.print("main activity ---- will call back  "+msg.what);
			if (midlet != null) {
				midlet.callback(msg);
			} else {
				Tools.print("midlet is null , "+msg);
			}
			return false;
		}
	});
	
	/**
	 * Builds and starts the MIDlet off the UI thread so that loading the class and its startup
	 * work do not block the splash screen. A Thread can only be started once, so onResume checks
	 * isAlive before calling start.
	 */
	Thread mainThread = new Thread() {
		public void run() {
			Tools.print("will START createMIDlet");
			MIDlet midlet = createMIDlet();
			Tools.print("will createMIDlet finish");
			// The MIDlet is published to the field before init and doStartApp, so handler messages
			// and lifecycle callbacks that arrive during startup already reach it.
			MainActivity.this.midlet = midlet;
			midlet.init();
			if (midlet != null) {
				// Exceptions from doStartApp are only printed. A RuntimeException thrown by
				// createMIDlet is not caught and ends this thread.
				try {
					midlet.doStartApp();
					Tools.print("actcity midlet.doStartApp() finish");

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};
	
	public static MainActivity getIns() {
		return DEFAULT_ACTIVITY;
	}

	public MIDlet getMIDlet() {
		return midlet;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	static final String myFolder = "modao";
	static final String apkName = "Modao_Android";

	/**
	 * Makes sure the folder exists under external storage, first deleting a plain file that has
	 * the same name, then returns the path of the apk inside it. It does not check whether mkdirs
	 * succeeded or whether the apk exists.
	 */
	public static String getCompletePath() {
		// 创建文件夹
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + myFolder);
		if (f.exists() && !f.isDirectory()) { // 若存在同名文件
			f.delete();
		}
		if (!f.exists() && !f.isDirectory()) {
			f.mkdirs(); // 创建文件夹
		}

		return Environment.getExternalStorageDirectory() + File.separator
				+ myFolder + File.separator + apkName + ".apk";
	}

	/**
	 * Monitor shared by a thread waiting in invokeAndWait and the wrapper runnable it posts to the
	 * UI thread.
	 */
	private Object lock = new Object();

	/**
	 * Shows an exit confirmation. The positive button finishes the activity, which leads to
	 * onDestroy and the MIDlet's doDestroyApp; the negative button only dismisses the dialog.
	 */
	public void onClick() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("退出");
		alertDialog.setMessage("确认退出《"+getString(R.string.app_name)+"》?");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						MainActivity.this.finish();
					}
				});
		alertDialog.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						return;
					}
				});
		alertDialog.show();
	}

	/**
	 * Registers itself both as DEFAULT_ACTIVITY and with MainMidlet before any lifecycle method
	 * runs.
	 */
	public MainActivity() {
		DEFAULT_ACTIVITY = this;
		MainMidlet.setMainActivity(DEFAULT_ACTIVITY);
	}

	/**
	 * On the event thread the task runs inline, because waiting there would block the very thread
	 * that must run it. Any other thread posts a wrapper and waits on lock. The caller holds lock
	 * while posting, so the wrapper cannot run and notify until the caller has entered wait and
	 * released the monitor, and the notify cannot be missed. If the wait is interrupted, the
	 * method returns, possibly before the task has run.
	 */
	@Override
	public void invokeAndWait(final Runnable runnable) {
		if (Thread.currentThread() == eventThread) {
			runnable.run();
		} else {
			Runnable r = new Runnable() {
				public void run() {
					synchronized (lock) {
						runnable.run();
						lock.notify();
					}
				}
			};
			synchronized (lock) {
				handler.post(r);
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Walks the asset tree depth-first and logs every entry. The root path "" yields child paths
	 * with no leading slash, and a file lists as an empty array, which ends the recursion.
	 */
	private void list(String path, AssetManager assetManager)
			throws IOException {
		String[] assets = assetManager.list(path);
		Log.v(getClass().getName(), "found " + assets.length + " assets for "
				+ path);
		for (int i = 0; i < assets.length; i++) {
			String asset = assets[i];
			Log.v(getClass().getName(), "asset " + i + "=" + asset);
			list(path.length() == 0 ? asset : path + "/" + asset, assetManager);
		}
	}

	public View getDefaultView() {
		return defaultView;
	}

	// 特定设置读取文件
	void readSetting() {
		// The keys ip_index, ad_code and res_type must hold integers. If one is missing or not
		// numeric, Integer.valueOf throws NumberFormatException, and only IOException is caught
		// here.
		InputStream is = Tools.loadCommon("/modao.txt");

		Log.w("MD","readSetting is = "+ is);
		Properties properties = new Properties();
		try {
			properties.load(is);
			MainCanvas.ips = new String[2];
			MainCanvas.ips[0] = properties.getProperty("w_ip");
			MainCanvas.ips[1] = properties.getProperty("n_ip");
			MainCanvas.ipIndex = Integer.valueOf(properties
					.getProperty("ip_index")).byteValue();
			MainCanvas.AD_CODE = Integer.valueOf(properties
					.getProperty("ad_code"));
			// True only when ad_code is exactly 173.
			MainCanvas.QIHU360_VERSION = MainCanvas.AD_CODE == 173;
			// Boolean.valueOf gives false for a missing key or any text other than "true",
			// ignoring case.
			Tools.DEBUG = Boolean.valueOf(properties.getProperty("debug"));
			Tools.RES_TYPE = Integer.valueOf(
					properties.getProperty("res_type")).byteValue();

			PackageManager manager = MainActivity.getIns().getPackageManager();
			// These defaults are kept only if the package lookup throws NameNotFoundException.
			String appVersion = "1.0";
			int code = 1;
			try {
				PackageInfo info = manager.getPackageInfo(
						getIns().getPackageName(), 0);
				appVersion = info.versionName; // eg, 2.0
				code = info.versionCode;
				Tools.print("MainActivity , read appVersion =  " + appVersion);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			MainCanvas.FULL_VERSION = appVersion;
			// The versionName must be at least seven characters long. For example "1.25.03" gives
			// SOFTVERSION "1.25", subVer "03", and VERSION_CODE = 125 + "03" = "12503" by string
			// concatenation. A shorter name, such as the default "1.0", makes substring throw
			// StringIndexOutOfBoundsException.
			MainCanvas.SOFTVERSION = appVersion.substring(0, 4);
			String subVer = appVersion.substring(5, 7);
			MainCanvas.INTERNALVERSION =code;
			MainCanvas.VERSION_CODE = ((int) (Float
					.valueOf(MainCanvas.SOFTVERSION) * 100))
					+ subVer;

			// 手机型号
			String MOBILE_BRAND = Build.MANUFACTURER.toUpperCase();// 厂商
			MainCanvas.MOBILE_MODEL = MOBILE_BRAND + "-"
					+ Build.MODEL.toUpperCase();

			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Built only for the debug log below; nothing else reads it.
			String phoneInfo = "Product: " + Build.PRODUCT;
			phoneInfo += "\n, CPU_ABI: " + Build.CPU_ABI;
			phoneInfo += "\n, TAGS: " + Build.TAGS;
			phoneInfo += "\n, VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
			phoneInfo += "\n, MODEL: " + Build.MODEL;
			phoneInfo += "\n, SDK: " + Build.VERSION.SDK;
			phoneInfo += "\n, VERSION.RELEASE: " + Build.VERSION.RELEASE;
			phoneInfo += "\n, DEVICE: " + Build.DEVICE;
			phoneInfo += "\n, DISPLAY: " + Build.DISPLAY;
			phoneInfo += "\n, BRAND: " + Build.BRAND;
			phoneInfo += "\n, BOARD: " + Build.BOARD;
			phoneInfo += "\n, FINGERPRINT: " + Build.FINGERPRINT;
			phoneInfo += "\n, ID: " + Build.ID;
			phoneInfo += "\n, MANUFACTURER: " + Build.MANUFACTURER;
			phoneInfo += "\n, USER: " + Build.USER;
			Tools.print("phoneInfo : " + phoneInfo);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Performs blocking network I/O, so callers should be off the UI thread. Each line of the body
	 * is followed by one backslash, so lines "a" and "b" give "a\b\". An empty body returns "",
	 * and any I/O failure returns null.
	 */
	public static String getCopyright() {

		URL copyRightUrl;
		HttpURLConnection conn;
		String info = "";
		String uri = "http://game.example:801/cocos2d-x/MdAndroid/copyright.txt";
		try {
			copyRightUrl = new URL(uri);

			conn = (HttpURLConnection) copyRightUrl.openConnection();
			conn.connect();
			InputStream is = null;
			try {
				is = conn.getInputStream();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(
						is));
				String line;
				while ((line = buffer.readLine()) != null) {
					// The literal "\\" is a single backslash character.
					info += line + "\\";
				}
			} finally {
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			info = null;
			e.printStackTrace();
		} catch (IOException e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Works like getCopyright on a different text file: lines are joined with a trailing backslash
	 * each, "" comes back for an empty body and null on I/O failure.
	 */
	public static String getUserProtocal() {
		URL copyRightUrl;
		HttpURLConnection conn;
		String info = "";
		String uri = "http://game.example:801/cocos2d-x/MdAndroid/userprotocal.txt";
		try {
			copyRightUrl = new URL(uri);

			conn = (HttpURLConnection) copyRightUrl.openConnection();
			conn.connect();
			InputStream is = null;
			try {
				is = conn.getInputStream();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(
						is));
				String line;
				while ((line = buffer.readLine()) != null) {
					info += line + "\\";
				}
			} finally {
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			info = null;
			e.printStackTrace();
		} catch (IOException e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// requestWindowFeature must come before any setContentView, and content is first set only
		// in onResume.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// m_mobileInfo is created before readSetting, which fills the MainCanvas fields later used
		// by getConfigs and the scaling code.
		m_mobileInfo = new MobileInfo(this);
		// readSetting must finish before the background thread starts, because getConfigs builds
		// its URL from MainCanvas.AD_CODE.
		readSetting();
		// mSDKCallback is an instance field initializer, so it is already non-null when it is
		// handed over here.
		Matrix.setActivity(this, mSDKCallback, false);
		// Runs after readSetting, so the screen values are set before mainThread creates the
		// MIDlet in onResume.
		getScreen();

		// The network reads run on their own thread so onCreate does not block on them.
		new Thread(new Runnable() {//先读取配置文件
			public void run() {
				getConfigs();
				doPostAcitve();
			}
		}
        ).start();

		// onCreate runs on the UI thread, so this records the thread that the handler's looper
		// serves.
		eventThread = Thread.currentThread();
		 
		// From here on, System.out output from Tools.print and the MIDlet goes to the Android log
		// under the tag "System.out".
		System.setOut(new PrintStream(new LogOutputStream(SYSTEM_OUT)));
	}
	
	//360统一支付
	protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
        // Only function codes 258 and 2091 are handled; any other code is ignored. The 2091 branch
        // shows a toast and then starts the login flow through MainMidlet.
        @Override
        public void execute(Context msgContext, int functionCode, String functionParams) {
            if (functionCode == 258) {
            	MainMidlet.goto360Swtich();//切换帐号
            } else if (functionCode == 2091) { //初始化回调
            	Toast.makeText(MainActivity.this, "初始化成功！", 5000).show();
            	MainMidlet.goto360Login((byte) 0, (byte) 0);//开始登录
            }
        }
    };

	/**
	 * Fetches the switch file named after AD_CODE, for example switchs_173.txt, and sets
	 * m_smsVerifyNeed from its smsVerify key. A missing key gives false. A connection failure
	 * leaves the field unchanged.
	 */
	public void getConfigs () {

		//从服务器读取验证开关
		URL url;
		HttpURLConnection urlConnection;
		String uri = "http://game.example:801/cocos2d-x/MdAndroid/switchs_"
				+ MainCanvas.AD_CODE + ".txt";

		try {
			url = new URL(uri);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();

			InputStream inputStream = urlConnection.getInputStream();
			Properties properties = new Properties();

			try {
				properties.load(inputStream);
				
				MainCanvas.m_smsVerifyNeed = Boolean.valueOf(properties.getProperty("smsVerify"));                    
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream.close();
            urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void doPostAcitve() {
	}

	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when the context is null
	 * or no network is available.
	 */
	public static int getConnectedType(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	// 确定服务器互联网协议IP号
	// 网络类型 1、2、4 用第二个IP，其余已知类型用第一个
	public static void adjustNetWork(int net) {
		// Codes 1, 2 and 4 select the second server address in MainCanvas.ips, and the other
		// listed codes select the first. Unlisted codes, such as 16 or -1, leave ipIndex at the
		// ip_index value read by readSetting.
		switch (net) {
		case 0:
		case 7:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
		case 17:
			MainCanvas.ipIndex = 0;
			break;
		case 1:
		case 2:
		case 4:
			MainCanvas.ipIndex = 1;
			break;
		case 3:
		case 8:
			MainCanvas.ipIndex = 0;
			break;
		case 5:
		case 6:
		case 12:
			MainCanvas.ipIndex = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike getConnectedType, this method does not check the context for null. It returns true
	 * only when an active network exists and reports itself available.
	 */
	public static boolean isNetWorkAvalible(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Needs DEFAULT_ACTIVITY to be set. FLAG_SYSTEM is a single positive bit, so the masked value
	 * is either 0 or positive, and "<= 0" keeps only packages without that bit set.
	 */
	public static List<PackageInfo> getAllApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = getIns().getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0, len = paklist.size(); i < len; i++) {
			PackageInfo pak = (PackageInfo) paklist.get(i);
			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
				// customs applications
				apps.add(pak);
		}
		return apps;
	}

	/**
	 * Logs each package name together with its user-visible label.
	 */
	public void ListAllAppName(List<PackageInfo> apps) {
		PackageManager pManager = getPackageManager();
		for (int i = 0, len = apps.size(); i < len; i++) {
			Tools.print("---- " + apps.get(i).packageName + ", " + pManager.getApplicationLabel(apps.get(i).applicationInfo));
		}
	}

	/**
	 * Each label is followed by "|", so two apps give "A|B|" and an empty list gives "".
	 */
	public static String getAllAppName() {
		PackageManager pManager = getIns().getPackageManager();
		List<PackageInfo> apps = getAllApps();
		int len = apps.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			String name = decodeName(pManager.getApplicationLabel(apps.get(i).applicationInfo));
			sb.append(name).append("|");
		}
		return sb.toString();
	}

	private static String decodeName(CharSequence name) {
		StringBuffer sb = new StringBuffer();
		for (int k = 0, ns = name.length(); k < ns; k++) {
			char ch = name.charAt(k);
			if ((int) ch != 160) {// 去掉不换行空格
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * For one device model that reports a width of 1280, the width is forced to 1196. The size is
	 * then reordered so width is the long side whatever the current orientation, so 720x1280
	 * becomes 1280x720 before setScaleType picks the logical size.
	 */
	private void getScreen() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		MainCanvas.SCREEN_WIDTH = dm.widthPixels;// 宽度(PX)
		MainCanvas.SCREEN_HEIGHT = dm.heightPixels;// 高度(PX)

		// HTC S720t WT?
		if (Build.MODEL.equals("HTC S720t") && dm.widthPixels == 1280) {
			Tools.print("----- wtf width? " + dm.widthPixels);
			MainCanvas.SCREEN_WIDTH = 1196;
		}
		Tools.print("MainActivity SCREEN_WIDTH = " + MainCanvas.SCREEN_WIDTH);
		Tools.print("MainActivity SCREEN_HEIGHT = " + MainCanvas.SCREEN_HEIGHT);
		int longSide = MainCanvas.SCREEN_WIDTH < MainCanvas.SCREEN_HEIGHT ? MainCanvas.SCREEN_HEIGHT
				: MainCanvas.SCREEN_WIDTH;
		int shortSide = MainCanvas.SCREEN_WIDTH > MainCanvas.SCREEN_HEIGHT ? MainCanvas.SCREEN_HEIGHT
				: MainCanvas.SCREEN_WIDTH;
		MainCanvas.SCREEN_WIDTH = longSide;
		MainCanvas.SCREEN_HEIGHT = shortSide;

		setScaleType(longSide, shortSide);
	}

	/**
	 * Because min is always equal to one of the differences, this comparison finds which one it
	 * is. If two differences lie within 0.0001 of each other, the earlier branch wins.
	 */
	private static boolean floatEquals(final float a, final float b) {
		return Math.abs(a - b) <= 0.0001;
	}

	/**
	 * Picks the preset aspect ratio closest to the real one. For example, 1024x600 has ratio
	 * 1.7067; the differences are 0.040, 0.072, 0.071 and 0.207, so 800x480 wins, with scale_x =
	 * 1.28 and scale_y = 1.25. The 800x480 branch leaves HUGE_TYPE, CENTER_X and CENTER_Y
	 * unchanged.
	 */
	private void prepareScale(int width, int height) {
		final float ratios0 = (float) 5 / 3;// 800:480=5/3
		final float ratios1 = (float) 854 / 480;// 854*480=1.7791667
		final float ratios2 = (float) 16 / 9;// 960*540=1.777777
		final float ratios3 = 960.0f / 640;// 960*640=1.5

		final float myRatio = (float) width / height;// 4:3=1.333333 =4/3

		// *对比预设的数值，以调整最接近的分辨率*
		final float sub0 = Math.abs(myRatio - ratios0);
		final float sub1 = Math.abs(myRatio - ratios1);
		final float sub2 = Math.abs(myRatio - ratios2);
		final float sub3 = Math.abs(myRatio - ratios3);
		final float min = Math.min(Math.min(sub0, sub1), Math.min(sub2, sub3));
		if (floatEquals(min, sub0)) {
			MainCanvas.SCREEN_WIDTH = 800;
			MainCanvas.SCREEN_HEIGHT = 480;
			MainCanvas.MOBILE_CENTER = false;
		} else if (floatEquals(min, sub1)) {
			MainCanvas.HUGE_TYPE = 0;
			MainCanvas.SCREEN_WIDTH = 854;
			MainCanvas.SCREEN_HEIGHT = 480;
			MainCanvas.MOBILE_CENTER = true;
			// Offsets center an 800x480 area: 854x480 gives (27, 0), 960x540 gives (80, 30) and
			// 960x640 gives (80, 80).
			MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH - 800) >> 1;
			MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT - 480) >> 1;
		} else if (floatEquals(min, sub2)) {
			MainCanvas.HUGE_TYPE = 1;
			MainCanvas.SCREEN_WIDTH = 960;
			MainCanvas.SCREEN_HEIGHT = 540;
			MainCanvas.MOBILE_CENTER = true;
			MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH - 800) >> 1;
			MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT - 480) >> 1;
		} else if (floatEquals(min, sub3)) {
			MainCanvas.HUGE_TYPE = 2;

			MainCanvas.SCREEN_WIDTH = 960;
			MainCanvas.SCREEN_HEIGHT = 640;
			MainCanvas.MOBILE_CENTER = true;
			MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH - 800) >> 1;
			MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT - 480) >> 1;
		}

		
		// The scale factors are real size divided by logical size, so drawing at logical
		// coordinates multiplied by them fills the physical screen.
		MainCanvas.SCREEN_WIDTH_REAL = width;
		MainCanvas.SCREEN_HEIGHT_REAL = height;

		MainCanvas.NEED_SCALE = true;

		MainCanvas.scale_x = (float) MainCanvas.SCREEN_WIDTH_REAL
				/ MainCanvas.SCREEN_WIDTH;
		MainCanvas.scale_y = (float) MainCanvas.SCREEN_HEIGHT_REAL
				/ MainCanvas.SCREEN_HEIGHT;

		Tools.print("scale_x = " + MainCanvas.scale_x + ", MainCanvas.scale_y = "
				+ MainCanvas.scale_y);
	}

	/**
	 * Only chooses between 16:9 and 3:2. 1920x1080 maps to 960x540 with a scale of 2.0 on both
	 * axes. 2048x1536 (ratio 1.333) is 0.167 from 3:2 against 0.444 from 16:9, so it gets 960x640
	 * with scales 2.133 and 2.4.
	 */
	private void prepareScaleForBig(int width, int height) {
		final float ratios2 = (float) 16 / 9;// 960*540=1.777777
		final float ratios3 = 960.0f / 640;// 960*640=1.5

		final float myRatio = (float) width / height;// 4:3=1.333333 =4/3

		// *对比预设的数值，以调整最接近的分辨率*
		final float sub2 = Math.abs(myRatio - ratios2);
		final float sub3 = Math.abs(myRatio - ratios3);
		final float min = Math.min(sub2, sub3);
		if (floatEquals(min, sub2)) {
			MainCanvas.HUGE_TYPE = 1;
			MainCanvas.SCREEN_WIDTH = 960;
			MainCanvas.SCREEN_HEIGHT = 540;
			MainCanvas.MOBILE_CENTER = true;
			MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH - 800) >> 1;
			MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT - 480) >> 1;
		} else if (floatEquals(min, sub3)) {
			MainCanvas.HUGE_TYPE = 2;

			MainCanvas.SCREEN_WIDTH = 960;
			MainCanvas.SCREEN_HEIGHT = 640;
			MainCanvas.MOBILE_CENTER = true;
			MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH - 800) >> 1;
			MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT - 480) >> 1;
		}

		
		MainCanvas.SCREEN_WIDTH_REAL = width;
		MainCanvas.SCREEN_HEIGHT_REAL = height;

		MainCanvas.NEED_SCALE = true;

		MainCanvas.scale_x = (float) MainCanvas.SCREEN_WIDTH_REAL
				/ MainCanvas.SCREEN_WIDTH;
		MainCanvas.scale_y = (float) MainCanvas.SCREEN_HEIGHT_REAL
				/ MainCanvas.SCREEN_HEIGHT;

		Tools.print("scale_x = " + MainCanvas.scale_x + ", MainCanvas.scale_y = "
				+ MainCanvas.scale_y);
	}

	/**
	 * 确定屏幕特性
	 * 
	 * @param width
	 * @param height
	 */
	private void setScaleType(int width, int height) {
		// 小分辨率，按480*320处理
		if (height < 400) {
			// Below 400 px high, the logical size is 480x320; for example, 320x240 scales by 0.667
			// and 0.75. An exact 480x320 already matches after getScreen, so NEED_SCALE and the
			// scale fields keep their earlier values.
			MainCanvas.MOBILE_SCREEN = 1;
			if (height == 320 && width == 480) {
				// 已是目标分辨率，无需缩放
			} else {
				MainCanvas.SCREEN_WIDTH = 480;
				MainCanvas.SCREEN_HEIGHT = 320;
				MainCanvas.SCREEN_WIDTH_REAL = width;
				MainCanvas.SCREEN_HEIGHT_REAL = height;

				MainCanvas.NEED_SCALE = true;
				MainCanvas.scale_x = (float) MainCanvas.SCREEN_WIDTH_REAL
						/ MainCanvas.SCREEN_WIDTH;
				MainCanvas.scale_y = (float) MainCanvas.SCREEN_HEIGHT_REAL
						/ MainCanvas.SCREEN_HEIGHT;
			}
		}
		else if (height >= 400 && height <= 640) {
			// For heights from 400 to 640: 800x480 needs nothing. 854x480 keeps its own size and
			// centers the 800x480 area at (27, 0) without scaling. Widths under 800 at heights up
			// to 480, such as 640x480, scale to 800x480 (0.8, 1.0). Every other size in this range
			// goes to prepareScale.
			MainCanvas.MOBILE_SCREEN = 0;
			if (width == 800 && height == 480) {
				// 已是目标分辨率，无需缩放
			} else if (width == 854 && height == 480) { // 854X480
				MainCanvas.HUGE_TYPE = 0;
				MainCanvas.MOBILE_CENTER = true;
				MainCanvas.CENTER_X = (MainCanvas.SCREEN_WIDTH - 800) >> 1;
				MainCanvas.CENTER_Y = (MainCanvas.SCREEN_HEIGHT - 480) >> 1;

			} else if (width < 800 && height <= 480) {
				MainCanvas.SCREEN_WIDTH = 800;
				MainCanvas.SCREEN_HEIGHT = 480;
				MainCanvas.MOBILE_CENTER = false;

				MainCanvas.SCREEN_WIDTH_REAL = width;
				MainCanvas.SCREEN_HEIGHT_REAL = height;

				MainCanvas.NEED_SCALE = true;
				MainCanvas.scale_x = (float) MainCanvas.SCREEN_WIDTH_REAL
						/ MainCanvas.SCREEN_WIDTH;
				MainCanvas.scale_y = (float) MainCanvas.SCREEN_HEIGHT_REAL
						/ MainCanvas.SCREEN_HEIGHT;
			} else {
				// 其他分辨率按最接近的比例缩放
				MainCanvas.MOBILE_SCREEN = 0;
				prepareScale(width, height);
			}
		} else {
			// Heights above 640 go here; for example, 1280x720 maps to 960x540 with a scale of
			// 1.333.
			MainCanvas.MOBILE_SCREEN = 0;
			// 更大分辨率
			prepareScaleForBig(width, height);
		}

		// When no scaling branch ran, the REAL fields and the scale factors still hold whatever
		// MainCanvas held before.
		Tools.print("---- Screen " + MainCanvas.SCREEN_WIDTH_REAL + "*" + MainCanvas.SCREEN_HEIGHT_REAL
				+ ", scale (" + MainCanvas.scale_x + ", " + MainCanvas.scale_y);
	}

	// 缩放
	private void prepareScale320(int width, int height) {
		// Same arithmetic as the small-screen branch of setScaleType, and it also logs the
		// resulting factors.
		MainCanvas.SCREEN_WIDTH = 480;
		MainCanvas.SCREEN_HEIGHT = 320;
		MainCanvas.SCREEN_WIDTH_REAL = width;
		MainCanvas.SCREEN_HEIGHT_REAL = height;

		MainCanvas.NEED_SCALE = true;
		MainCanvas.scale_x = (float) MainCanvas.SCREEN_WIDTH_REAL
				/ MainCanvas.SCREEN_WIDTH;
		MainCanvas.scale_y = (float) MainCanvas.SCREEN_HEIGHT_REAL
				/ MainCanvas.SCREEN_HEIGHT;

		Tools.print("scale_x = " + MainCanvas.scale_x + ", MainCanvas.scale_y = "
				+ MainCanvas.scale_y);
	}

	/**
	 * The class name comes from the "midlet" key of jad.properties at the root of the classpath.
	 * The activity and toolkit are registered before the instance is created, so the MIDlet's
	 * constructor can already use them. The class needs an accessible no-argument constructor. Any
	 * failure is rethrown as a RuntimeException on mainThread.
	 */
	private MIDlet createMIDlet() {
		Properties properties = new Properties();
		try {
			InputStream ins = getClass().getResourceAsStream("/" + JAD_PROPERTIES);// jad.properties
			properties.load(ins);
		} catch (Exception ex) {
			throw new RuntimeException("error loading " + JAD_PROPERTIES, ex);
		}

		String midletClassName = properties.getProperty(MIDLET_PROPERTY);
		RecordStore.setApplicationName(midletClassName);
		ClassLoader classLoader = getClassLoader();
		MIDlet.setActivity(this);
		MIDlet.setToolkit(this);
		try {
			Class midletClass = Class.forName(midletClassName);
			MIDlet midlet = (MIDlet) midletClass.newInstance();
			return midlet;
		} catch (Exception ex) {
			throw new RuntimeException("unable to load class " + midletClassName, ex);
		}
	}

	/**
	 * The field is cleared after doDestroyApp(true) so later callbacks no longer reach the
	 * destroyed MIDlet. A failure is rethrown before super.onDestroy and Matrix.destroy are
	 * reached.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (midlet != null) {
				midlet.doDestroyApp(true);
				midlet = null;
			}
		} catch (Exception ex) {
			throw new RuntimeException("unable to destroy", ex);
		}
		super.onDestroy();
		Matrix.destroy(this);
	}

	/**
	 * Pauses the MIDlet before the activity pauses. A failure is printed and then rethrown as a
	 * RuntimeException.
	 */
	@Override
	protected void onPause() {
		try {
			if (midlet != null) {
				midlet.doPauseApp();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("unable to freeze app", ex);
		}
		super.onPause();
	}

	/**
	 * The first resume shows the splash layout and starts mainThread. The isAlive check skips a
	 * second start while creation is still running. Once the MIDlet exists, each resume calls
	 * doStartApp again, and a failure there is rethrown without its cause.
	 */
	@Override
	protected void onResume() {
		Tools.print("activity omResume!!!");
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		super.onResume();
		if (midlet == null) {
			defaultView = getLayoutInflater().inflate(R.layout.splash, null,
					false);
			this.setContentView(defaultView);
			Tools.print("----- will create midlet!");
			if (!mainThread.isAlive()) {
				mainThread.start();
			}
		} else {
			try {
				midlet.doStartApp();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("couldn't start MIDlet");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while no MIDlet, no current screen or no command list exists. Otherwise
		// the first command whose type is 1 is dispatched to the displayable's listener. If none
		// matches, the event goes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (midlet == null) {
				return true;
			}
			Display display = Display.getDisplay(midlet);
			Displayable displayable = display.getCurrent();
			if (displayable == null) {
				return true;
			}
			if (displayable.getCommands() == null) {
				return true;
			}

			for (Iterator<Command> iterator = displayable.getCommands()
					.iterator(); iterator.hasNext();) {
				Command command = iterator.next();
				if (command.getCommandType() == 1) {
					CommandListener listener = displayable.getCommandListener();
					listener.commandAction(command, displayable);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty, so a back press that reaches the default handling never finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	/**
	 * Splits a dotted name and walks nested classes of R, then reads the static int field. For
	 * example, "layout.splash" finds the class ending in "$layout" and returns its splash field. A
	 * name without a dot looks the field up on R itself. An unknown class or field throws a
	 * RuntimeException.
	 */
	@Override
	public int getResourceId(String resourceName) {
		final String[] splits = resourceName.split("\\.");
		Class c = R.class;
		for (int i = 0; i < splits.length; i++) {
			String name = splits[i];
			if (i < splits.length - 1) {
				Class childClasses[] = c.getDeclaredClasses();
				Class found = null;
				for (int j = 0; j < childClasses.length; j++) {
					Class childClass = childClasses[j];
					if (childClass.getName().endsWith("$" + name)) {
						found = childClass;
						break;
					}
				}
				if (found == null) {
					throw new RuntimeException("no class " + resourceName
							+ "(" + name + ") in " + c.getName());
				} else {
					c = found;
				}
			} else {
				try {
					return c.getField(name).getInt(null);
				} catch (Exception e) {
					throw new RuntimeException("no field " + name + " in "
							+ c.getName());
				}
			}
		}
		// Reached only when the split gives no parts, for example for ".", because split drops
		// trailing empty strings.
		throw new RuntimeException("no resource " + resourceName);
	}

	/**
	 * While scaling is on, reports the physical height rather than the logical height the game
	 * draws at.
	 */
	@Override
	public int getScreenHeight() {
		return MainCanvas.NEED_SCALE ? MainCanvas.SCREEN_HEIGHT_REAL
				: MainCanvas.SCREEN_HEIGHT;
	}

	/**
	 * While scaling is on, reports the physical width rather than the logical width the game draws
	 * at.
	 */
	@Override
	public int getScreenWidth() {
		return MainCanvas.NEED_SCALE ? MainCanvas.SCREEN_WIDTH_REAL
				: MainCanvas.SCREEN_WIDTH;
	}

	/**
	 * Inflates without a parent, so the caller must attach the returned view itself.
	 */
	@Override
	public View inflate(int resourceId) {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(resourceId, null, false);
	}
}
