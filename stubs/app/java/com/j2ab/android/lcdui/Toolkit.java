// Stand-in for the J2AB bridge's com.j2ab.android.lcdui.Toolkit, the activity's services the lcdui classes use.
package com.j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;

public interface Toolkit {
	Handler getHandler();

	void invokeAndWait(Runnable runnable);

	// "type.name", e.g. "layout.midpform"
	int getResourceId(String resourceName);

	int getScreenWidth();

	int getScreenHeight();

	View inflate(int resourceId);
}
