package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.pellavia.MainActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quadator.modao.MainCanvas;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import host.MidpRunner;
import org.robolectric.shadows.ShadowToast;

// The 360 SDK's answers reaching the game through MainMidlet's handler.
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signInGivesAccessTokenOfAccount() {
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
		send(MainMidlet.MSG_360_PAY, b);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitClosesTheGame() {
		send(MainMidlet.MSG_360_EXIT, new Bundle());
		assertTrue(m_activity.isFinishing());
	}
}
