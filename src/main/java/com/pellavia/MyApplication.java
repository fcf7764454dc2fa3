/*
 * Initializes the Matrix SDK with this Application when the process starts.
 */
package com.pellavia;

import android.app.Application;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Matrix.initInApplication(this);
		
	}
}
