/*
 * Checks how MainMidlet's callback handles 360 SDK messages for sign-in, payment and quit, with
 * the Matrix stub answering at once by posting fixed JSON to the main looper. It also checks how
 * the update check handles a wrong-sized md5.txt and a ver.txt with no version, both served by a
 * local UpdateServer on port 7019. Before each test, setUp makes a created MainActivity, gives it
 * to MIDlet as both activity and toolkit, and then initialises a new MainMidlet.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.pellavia.MainActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quadator.modao.MainCanvas;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import host.MidpRunner;
import host.UpdateServer;
import org.robolectric.shadows.ShadowToast;

// The 360 SDK's answers reaching the game through MainMidlet's handler; the update check's answers on bad files.
@RunWith(MidpRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")	// the app's pictures are for 800x480
public class Qihoo360Test {
	MainActivity m_activity;
	MainMidlet m_midlet;

	@Before
	public void setUp() {
		m_activity = Robolectric.buildActivity(MainActivity.class).create().get();
		MIDlet.setActivity(m_activity);
		MIDlet.setToolkit(m_activity);
		m_midlet = new MainMidlet();
		m_midlet.init();
	}

	void send(int what, Bundle data) {
		Message m = Message.obtain();
		m.what = what;
		m.setData(data);
		m_midlet.callback(m);
		// Matrix posts its answer to the main looper, so idling the looper here runs onFinished
		// before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signInGivesAccessTokenOfAccount() {
		// Matrix.account is static; the stub answers sign-in with "token-" followed by it, which
		// gives token-tester.
		Matrix.account = "tester";
		Bundle b = new Bundle();
		b.putByte("TYPE", MainMidlet.LOGIN_360_FIRST);
		b.putByte("idx", (byte) 0);
		send(MainMidlet.MSG_360_LOGIN, b);
		assertEquals("token-tester", MainCanvas.qihu360AccessToken);
	}

	@Test
	public void paymentAnswersUnpaid() {
		Bundle b = new Bundle();
		b.putString("name", "tester");
		b.putInt("uid", 7);
		b.putInt("amt", 10);
		// Matrix.paid stays false, so the stub answers with error_code 1 and the message 支付失败,
		// which must then appear as the latest toast.
		send(MainMidlet.MSG_360_PAY, b);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitClosesTheGame() {
		send(MainMidlet.MSG_360_EXIT, new Bundle());
		assertTrue(m_activity.isFinishing());
	}

	@Test
	public void updateFilesOfTheWrongShapeFail() throws Exception {
		File root = new File("target/update-bad");
		root.mkdirs();
		Files.write(new File(root, "md5.txt").toPath(), "not found".getBytes("ISO-8859-1"));
		Files.write(new File(root, "ver.txt").toPath(), "isForce=false\n".getBytes("ISO-8859-1"));
		UpdateServer srv = new UpdateServer(root, null);
		srv.start(7019);
		// checkMd5 runs on a worker thread so that a hung read ends after 10 seconds; the
		// IOException it throws comes back wrapped in an ExecutionException.
		ExecutorService ex = Executors.newSingleThreadExecutor();
		try {
			m_midlet.path_md5 = "http://127.0.0.1:7019/md5.txt";
			m_midlet.path_ver = "http://127.0.0.1:7019/ver.txt";
			// an md5.txt that is not 32 bytes fails the check at once
			try {
				ex.submit(m_midlet::checkMd5).get(10, TimeUnit.SECONDS);
				fail("md5.txt of 9 bytes accepted");
			} catch (ExecutionException e) {
				assertTrue(e.getCause() instanceof IOException);
			}
			// a ver.txt without its version tells the canvas the check failed
			m_midlet.doCheckVersion();
			// The main looper is not idled here, so a MSG_VER_FAIL sent to the handler is still
			// queued when hasMessages looks for it.
			assertTrue(MainActivity.getIns().getHandler().hasMessages(MainMidlet.MSG_VER_FAIL));
		} finally {
			// Stopping the server in finally frees port 7019 even when an assertion fails.
			srv.stop();
			ex.shutdown();
		}
	}
}
