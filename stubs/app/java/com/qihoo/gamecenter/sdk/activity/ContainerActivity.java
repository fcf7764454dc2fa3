// Stand-in for the 360 game SDK's ContainerActivity (the SDK's own screens; the stand-in answers without them).
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
