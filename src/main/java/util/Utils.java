/*
 * Static checks of device state: whether any network is connected or connecting, and whether the
 * screen is in landscape.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	public static boolean isNetAvailable(Context context) {
		boolean ret = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo[] infos = conn.getAllNetworkInfo();
				if (infos != null) {
					// Returns true at the first network that is connected or connecting; a null
					// manager, a null list or any Throwable yields false.
					for (NetworkInfo net : infos) {
						if (net.isConnectedOrConnecting()) {
							ret = true;
							break;
						}
					}
				}
			}
		} catch (Throwable throwable) {
		}
		return ret;
	}

	/**
	 * 返回当前屏幕是否为横屏 true为横屏，false为竖屏
	 */
	public static boolean isScreenLandscape(Context context) {
		// A null context counts as portrait.
		if (context != null) {
			Configuration conf = context.getResources().getConfiguration();
			if (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏true
				return true;
			}
		}
		return false;
	}
}
