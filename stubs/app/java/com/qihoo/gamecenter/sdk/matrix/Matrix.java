// Stand-in for the 360 game SDK's Matrix: answers sign-in with a token for `account`, payment always unpaid.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONObject;

public class Matrix {
	public static String account = "guest";	// 登录的账号 (测试或启动器可改)
	public static boolean paid = false;	// 只有测试可置 true
	static final int INIT_TIME = 1000;	// 初始化耗时 ms
	static Activity s_activity;

	public static void initInApplication(Application app) {
		Log.i("Matrix", "initInApplication " + app.getPackageName());
	}

	// 初始化完成后以功能号 2091 通知
	public static void setActivity(final Activity activity, final CPCallBackMgr.MatrixCallBack cb, boolean b) {
		s_activity = activity;
		new Thread() {
			public void run() {
				SystemClock.sleep(INIT_TIME);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (s_activity == activity) {
							cb.execute(activity, 2091, "");
						}
					}
				});
			}
		}.start();
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback cb) {
		answer(intent, cb);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback cb) {
		answer(intent, cb);
	}

	// 按功能号作答: 257 登录, 258 切换账号, 1025 支付, 2050 退出
	static void answer(Intent intent, final IDispatcherCallback cb) {
		final String data;
		switch (intent.getIntExtra("function_code", 0)) {
		case 257:
		case 258:
			data = "{\"errno\":0,\"data\":{\"access_token\":" + JSONObject.quote("token-" + account) + "}}";
			break;
		case 1025:
			data = paid ? "{\"error_code\":0,\"error_msg\":\"支付成功\"}" : "{\"error_code\":1,\"error_msg\":\"支付失败\"}";
			break;
		case 2050:
			data = "{\"which\":2,\"label\":\"退出游戏\"}";
			break;
		// Function codes other than these four return with no callback at all, and no answer here
		// waits for a user or a server the way the SDK's own screens would.
		default:
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onFinished(data);
			}
		});
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void statEventInfo(Context context, HashMap<String, Object> params) {
		Log.i("Matrix", "statEventInfo " + params);
	}

	public static void destroy(Activity activity) {
		if (s_activity == activity) {
			s_activity = null;
		}
	}
}
