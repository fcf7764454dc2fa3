package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.j2ab.android.lcdui.Toolkit;
import com.pellavia.R;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.MidpRunner;

@RunWith(MidpRunner.class)
public class FormTest {
	private String m_got;

	@Test
	public void typedTextReachesListener() throws Exception {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MIDlet.setActivity(a);
		MIDlet.setToolkit(new Toolkit() {
			public Handler getHandler() {
				return new Handler(Looper.getMainLooper());
			}

			public void invokeAndWait(Runnable r) {
				r.run();
			}

			public int getResourceId(String name) {
				String[] s = name.split("\\.");
				try {
					return Class.forName("com.pellavia.R$" + s[0]).getField(s[1]).getInt(null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public int getScreenWidth() {
				return 800;
			}

			public int getScreenHeight() {
				return 480;
			}

			public View inflate(int id) {
				return LayoutInflater.from(a).inflate(id, null, false);
			}
		});
		MIDlet m = new SmallMidlet();
		final TextField tf = new TextField("\u540d\u5b57", "", 16, 64);
		Form f = new Form("\u767b\u9646");
		f.append(tf);
		Command ok = new Command("\u786e\u5b9a", Command.EXIT, 1);
		f.addCommand(ok);
		f.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				m_got = tf.getString();
			}
		});
		Display.getDisplay(m).setCurrent(f);
		assertSame(f, Display.getDisplay(m).getCurrent());
		View root = a.findViewById(android.R.id.content);
		((EditText) find(root, EditText.class)).setText("abc");
		((Button) find(root, Button.class)).performClick();
		assertEquals("abc", m_got);
	}

	@Test(expected = IllegalArgumentException.class)
	public void setStringOverMaxSizeThrows() {
		new TextField("", "", 4, 2048).setString("12345");
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
