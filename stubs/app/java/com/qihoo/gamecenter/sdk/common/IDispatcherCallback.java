// Stand-in for the 360 game SDK's IDispatcherCallback.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
