// Stand-in for the MIDP 2.0 javax.microedition.lcdui.Canvas, shown by an Android View that displays its double buffer.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends Displayable {
	// touch state in canvas coordinates: last press, drag position, last release; action is 0 while the pointer is down
	public static int downX = -1000, downY = -1000, moveY, upX = -1000, upY = -1000, action = 1;

	private final Object m_lock = new Object();
	private Bitmap m_buffer;
	private boolean m_dirty;
	private View m_view;

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	public int getWidth() {
		return MIDlet.getToolkit().getScreenWidth();
	}

	public int getHeight() {
		return MIDlet.getToolkit().getScreenHeight();
	}

	public static boolean downAt(int x, int y, int w, int h) {
		return downX >= x && downX < x + w && downY >= y && downY < y + h;
	}

	public static void clearUpAndDown() {
		downX = downY = upX = upY = -1000;
	}

	// paint() runs soon on the UI thread, or at once in serviceRepaints()
	public void repaint() {
		synchronized (m_lock) {
			if (m_dirty) {
				return;
			}
			m_dirty = true;
		}
		MIDlet.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				serviceRepaints();
			}
		});
	}

	public void serviceRepaints() {
		synchronized (m_lock) {
			if (!m_dirty) {
				return;
			}
			m_dirty = false;
			int w = getWidth(), h = getHeight();
			if (m_buffer == null || m_buffer.getWidth() != w || m_buffer.getHeight() != h) {
				m_buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			paint(new Graphics(new android.graphics.Canvas(m_buffer)));
		}
		if (m_view != null) {
			m_view.postInvalidate();
		}
	}

	public View getView() {
		if (m_view == null) {
			m_view = new CanvasView(MIDlet.getActivity());
		}
		return m_view;
	}

	// Android key codes to MIDP ones: digits, '*', '#', up -1, down -2, left -3, right -4, fire -5, menu (left soft key) -6
	private static int midpKey(int code) {
		// MIDP fixes only the codes for the digits, '*' and '#'. The negative codes below follow a
		// common device habit rather than the standard, and any other key gives 0 and is left to
		// Android.
		if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
			return '0' + code - KeyEvent.KEYCODE_0;
		}
		switch (code) {
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_MENU: return -6;
		}
		return 0;
	}

	private class CanvasView extends View {
		CanvasView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			synchronized (m_lock) {
				if (m_buffer != null) {
					c.drawBitmap(m_buffer, null, new Rect(0, 0, getWidth(), getHeight()), null);
				}
			}
		}

		// view pixels to canvas coordinates (the picture is stretched to the view)
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			int x = (int) (e.getX() * Canvas.this.getWidth() / getWidth());
			int y = (int) (e.getY() * Canvas.this.getHeight() / getHeight());
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = moveY = y;
				action = 0;
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				moveY = y;
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				upX = x;
				upY = y;
				action = 1;
				pointerReleased(x, y);
				break;
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent e) {
			int k = midpKey(keyCode);
			if (k == 0) {
				return super.onKeyDown(keyCode, e);
			}
			keyPressed(k);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent e) {
			int k = midpKey(keyCode);
			if (k == 0) {
				return super.onKeyUp(keyCode, e);
			}
			keyReleased(k);
			return true;
		}
	}
}
