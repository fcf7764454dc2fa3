// Stand-in for the phone: starts the app under Robolectric from WelcomeActivity with both server stand-ins and plays a script of taps, keys and text.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pellavia.MainActivity;
import com.pellavia.WelcomeActivity;
import com.quadator.modao.Const;
import com.quadator.modao.GameEngine;
import com.quadator.modao.MainCanvas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** mvn -q -Pplay test -Dplay.script=play/example.txt ; steps: tap X Y, key NAME, text STRING, button LABEL (a form's or dialog's button), wait MS, shot NAME, # comment. */
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	static final PrintStream OUT = System.out;	// MainActivity 把 System.out 转到日志
	static final File DIR = new File("target/play");
	static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
	static final int STEP_MS = 300;	// 每步之后空转
	public Activity m_act;
	public GameServer m_game;
	public UpdateServer m_update, m_web;

	@Test
	public void play() throws Exception {
		open();
		try {
			for (String line : Files.readAllLines(new File(System.getProperty("play.script", "play/example.txt")).toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					step(line);
				}
			}
		} finally {
			close();
		}
	}

	/** Starts both servers and the app, as far as MainActivity; tests call this, then step(...) and close(). */
	public void open() throws Exception {
		Properties set = new Properties();
		set.load(new FileInputStream("src/main/assets/common/modao.txt"));
		String ip = set.getProperty("w_ip");
		m_game = new GameServer();
		m_game.start(Integer.parseInt(ip.substring(ip.indexOf(':') + 1)));
		// 更新服务器: assets/common 下 (不含子目录) 文件的副本, 版本号取应用的 versionName 前四位 (不提示新版本)
		File root = new File(DIR, "update/common");
		root.mkdirs();
		for (File f : new File("src/main/assets/common").listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(root, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		String ver = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName.substring(0, 4);
		m_update = new UpdateServer(root.getParentFile(), ver);
		m_update.start(new URL(set.getProperty("update_url")).getPort());
		// game.example (MainActivity.getConfigs) is this machine by the hosts file (surefire's -Djdk.net.hosts.file); its
		// port 801 serves the files under target/play/web: the switches file, smsVerify from -Dplay.smsVerify (off by default)
		File sw = new File(DIR, "web/cocos2d-x/MdAndroid/switchs_" + set.getProperty("ad_code") + ".txt");
		sw.getParentFile().mkdirs();
		Files.write(sw.toPath(), ("smsVerify=" + Boolean.getBoolean("play.smsVerify") + "\n").getBytes(StandardCharsets.ISO_8859_1));
		m_web = new UpdateServer(new File(DIR, "web"), null);
		m_web.start(801);
		// 手机能播放 res/raw 的音乐与音效 (每段按一分钟算)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		m_act = launch(app);
		// until the started activity's MIDlet makes its canvas, MainCanvas.getIns() is a previous start's
		for (int t = 0; MainCanvas.getIns() == null || field(MainCanvas.getIns(), "m_midlet") != ((MainActivity) m_act).getMIDlet(); t += 100) {
			if (t == 10000) {
				throw new IllegalStateException("the started activity made no canvas");
			}
			run(100);
		}
	}

	/** After open(): the 360 sign-in, server 1, a character (created if there is none), until the map shows. */
	public void enterGame() throws Exception {
		MainCanvas mc = signIn();
		step("tap 400 90");	// 第一行: 服务器 1
		waitStatus(Const.MAIN_SELCHAR, 10000);
		if (((int[]) field(mc, "m_charId")).length == 0) {
			step("tap 400 90");	// 创建角色
			waitStatus(Const.MAIN_CREATECHAR, 5000);
			for (int k = 0; k < 3 && edit() == null; k++) {	// 输入名字并创建; a tap before the screen is ready is tapped again
				step("tap 400 174");
				for (int t = 0; t < 2000 && edit() == null; t += 100) {
					run(100);
				}
			}
			step("text 试剑客");
			step("button 确定");
			waitStatus(Const.MAIN_SELCHAR, 10000);
			if (((int[]) field(mc, "m_charId")).length == 0) {
				throw new IllegalStateException("no character after create");
			}
		}
		step("tap 400 90");	// 第一个角色
		waitStatus(MainCanvas.STATUS_GAME, 10000);
		for (int t = 0; t < 15000; t += 100) {
			GameEngine e = mc.getEngine();
			if (GameEngine.getChar() != null && e.m_map != null && e.m_map.mid == GameEngine.getChar().atmap && (Boolean) field(e, "m_inScene")) {
				run(STEP_MS);
				return;
			}
			run(100);
		}
		throw new IllegalStateException("the map did not load");
	}

	/** After open(): until the server list shows. The SDK's init signs in with 360 by itself; if the title stays
	 * 3 s (the init came before the MIDlet), tap 360账号登录 as a user would. */
	public MainCanvas signIn() throws Exception {
		for (int t = 0, title = 0; t < 30000 && (MainCanvas.getIns() == null || MainCanvas.getIns().m_status != Const.MAIN_SERVER_LIST); t += 100) {
			title = MainCanvas.getIns() != null && MainCanvas.getIns().m_status == Const.MAIN_TITLE ? title + 100 : 0;
			if (title == 3000) {
				step("tap 400 216");
			}
			run(100);
		}
		return waitStatus(Const.MAIN_SERVER_LIST, 100);
	}

	// 等到 MainCanvas 的 m_status; 出现提示框或超时则失败并给出其文字
	public MainCanvas waitStatus(int status, long ms) throws Exception {
		MainCanvas mc = null;
		for (long t = 0; t < ms; t += 100) {
			mc = MainCanvas.getIns();
			if (mc != null && mc.m_status == status) {
				return mc;
			}
			if (mc != null && mc.m_status == Const.MAIN_INFOMATION) {
				throw new IllegalStateException("waiting for status " + status + ", shown: " + field(mc, "m_msg"));
			}
			run(100);
		}
		throw new IllegalStateException("waiting for status " + status + ", still " + (mc == null ? "no canvas" : mc.m_status + " " + field(mc, "m_wait")));
	}

	public static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public void close() {
		m_game.stop();
		m_update.stop();
		m_web.stop();
	}

	// WelcomeActivity 请求权限, 系统 (此处) 按已授予的权限作答, 然后跟随它启动的 MainActivity
	private Activity launch(Application app) throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent i;
		while ((i = shadowOf(welcome).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
				OUT.println("play: start " + i.getComponent().getClassName());
				return Robolectric.buildActivity(MainActivity.class, i).setup().get();
			}
			// No permission dialog is shown here. Each REQUEST_PERMISSIONS intent that
			// WelcomeActivity starts is answered at once with checkSelfPermission for every
			// requested name, so only the two permissions granted at the top come back granted. On
			// a phone, Android would ask the user instead.
			String[] names = i.getStringArrayExtra(NAMES);
			int[] results = new int[names.length];
			for (int k = 0; k < names.length; k++) {
				results[k] = welcome.checkSelfPermission(names[k]);
			}
			OUT.println("play: grant " + String.join(",", names));
			shadowOf(welcome).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
			run(STEP_MS);
		}
		throw new IllegalStateException("WelcomeActivity did not start MainActivity");
	}

	/** One script step (see the class comment), then a short idle. */
	public void step(String line) throws Exception {
		OUT.println("play: " + line);
		doStep(line);
		run(STEP_MS);
	}

	private void doStep(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "tap":
			String[] xy = arg.split("\\s+");
			tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			break;
		case "key":
			int code = keyCode(arg);
			Window.Callback to = target();
			long t = SystemClock.uptimeMillis();
			to.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
			run(100);
			to.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
			break;
		case "text":
			EditText e = edit();
			for (int ms = 0; e == null && ms < 2000; ms += 100) {	// a form opened by the step before may show a frame later
				run(100);
				e = edit();
			}
			if (e == null) {
				throw new IllegalStateException("no text field shown");
			}
			e.requestFocus();
			// The whole text lands in one setText call, with the cursor moved to its end. No key
			// events and no input method are involved, unlike typing on a phone.
			e.setText(arg);
			e.setSelection(e.length());
			break;
		case "button":
			Window.Callback on = target();
			Button bt = button((on instanceof Dialog ? ((Dialog) on).getWindow() : m_act.getWindow()).getDecorView(), arg);
			if (bt == null) {
				throw new IllegalStateException("no button " + arg + " shown");
			}
			tapView(on, bt);
			break;
		case "wait":
			run(Long.parseLong(arg));
			break;
		case "shot":
			shot(arg);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	// 逻辑坐标 800x480 按屏幕实际大小缩放; 按下后停 100 ms 再抬起, 让游戏循环看到按下
	private void tap(int x, int y) throws InterruptedException {
		View root = m_act.getWindow().getDecorView();
		float rx = x * root.getWidth() / 800f, ry = y * root.getHeight() / 480f;
		Window.Callback to = target();
		if (to instanceof Dialog) {
			View dv = ((Dialog) to).getWindow().getDecorView();
			rx -= (root.getWidth() - dv.getWidth()) / 2;
			ry -= (root.getHeight() - dv.getHeight()) / 2;
		}
		long t = SystemClock.uptimeMillis();
		to.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rx, ry, 0));
		run(100);
		to.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, rx, ry, 0));
	}

	// 点击一个视图的中心 (表单或对话框的按钮)
	private void tapView(Window.Callback to, View v) throws InterruptedException {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		to.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		run(100);
		to.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	static Button button(View v, String label) {
		if (v instanceof Button && v.isShown() && label.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	// 正显示的对话框盖在活动之上 (居中), 点击与按键归它
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private Window.Callback target() {
		Dialog d = dialog();
		return d != null ? d : m_act;
	}

	static int keyCode(String name) {
		if (name.startsWith("DIGIT_")) {
			return KeyEvent.KEYCODE_0 + Integer.parseInt(name.substring(6));
		}
		switch (name) {
		case "BACK": return KeyEvent.KEYCODE_BACK;
		case "UP": return KeyEvent.KEYCODE_DPAD_UP;
		case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "CENTER": case "FIRE": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "MENU": return KeyEvent.KEYCODE_MENU;
		}
		throw new IllegalArgumentException("unknown key: " + name);
	}

	private EditText edit() {
		View f = m_act.getWindow().getDecorView().findFocus();
		return f instanceof EditText ? (EditText) f : firstEdit(m_act.getWindow().getDecorView());
	}

	static EditText firstEdit(View v) {
		if (v instanceof EditText && v.isShown()) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private void shot(String name) throws Exception {
		View root = m_act.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			c.drawColor(0x99000000);
			c.translate((root.getWidth() - dv.getWidth()) / 2, (root.getHeight() - dv.getHeight()) / 2);
			dv.draw(c);
		}
		File f = new File(DIR, name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		OUT.println("play: saved " + f);
	}

	// 主线程的 looper 以约 20 ms 一步空转, 其间真实地睡眠, 让游戏循环与网络线程运行
	public static void run(long ms) throws InterruptedException {
		// Time in the sandbox moves only inside run. Each 20 ms step advances the main looper's
		// clock and then sleeps for real, so the game and network threads get wall time too: any
		// ms from 1 to 20 makes one step, and 100 makes five. Between calls the main looper does
		// nothing, unlike a phone, where it runs on its own.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
