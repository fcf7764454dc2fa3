/*
 * Runs one request on a new thread that calls the configured user_url with the URL-encoded access
 * token and app key, reads the whole body and parses it into a QihooUserInfo. The result, or null
 * if anything failed, is posted to the main looper for the listener. doCancel only stops that
 * callback from being delivered; the request itself still runs to its end.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用 360 的 access token 向应用服务器 (modao.txt 的 user_url) 取用户信息, 在主线程回调
 */
public class QihooUserInfoTask {
	private boolean m_cancelled;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, final String accessToken, final String appKey, final QihooUserInfoListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				QihooUserInfo info = null;
				try {
					URL url = new URL(MainMidlet.getSetting("user_url") + "?access_token="
							+ URLEncoder.encode(accessToken, "UTF-8") + "&app_key=" + URLEncoder.encode(appKey, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					try {
						InputStream is = conn.getInputStream();
						try {
							byte[] buf = new byte[1024];
							int len;
							while ((len = is.read(buf)) > 0) {
								bout.write(buf, 0, len);
							}
						} finally {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
					info = QihooUserInfo.parseUserInfo(new JSONObject(bout.toString("UTF-8")));
				} catch (Exception e) {
					// A network, read or JSON failure is only printed, so info stays null and the
					// listener is still called, with null.
					e.printStackTrace();
				}
				final QihooUserInfo result = info;
				handler.post(new Runnable() {
					public void run() {
						// The flag is read at delivery time on the main thread, so a cancel set
						// before this runnable runs drops the result.
						if (!m_cancelled) {
							listener.onGotUserInfo(result);
						}
					}
				});
			}
		}.start();
	}

	public void doCancel() {
		m_cancelled = true;
	}
}
