/*
 * Forwards the incoming intent to Matrix.execute with function code 2070 added, then closes itself
 * without showing any content.
 */
package com.pellavia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content is set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		try {
			// If reading an extra throws, the activity finishes without forwarding.
			intent.getStringExtra("try");
		} catch (Throwable throwable) {
			finish();
			return;
		}
		intent.putExtra("function_code", 2070);
		Matrix.execute(this, intent, null);
		finish();
	}
}
