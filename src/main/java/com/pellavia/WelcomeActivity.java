/*
 * Gates entry to MainActivity behind runtime permissions. On API 23 or later it first requests
 * phone-state permission, and after that is granted it requests external-storage write permission.
 * Only after the second grant does it start MainActivity and finish itself. Below API 23 it
 * forwards at once. A denial at either step shows a warning dialog whose button closes the
 * activity, so the app goes no further.
 */
package com.pellavia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class WelcomeActivity extends Activity{
	private static String TAG = ">>>";
	/**
	 * Set in onCreate before any request, and used by requstPermission as the context for both the
	 * check and the request.
	 */
	protected static WelcomeActivity mActivity = null;

    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
        if(getSdkVersionSix()){
			//电话权限
			requstPermission(Manifest.permission.READ_PHONE_STATE, PERMISSIONS_REQUEST_READ_PHONE_STATE);
			
        }else {
            // Below API 23 permissions are granted at install time, so the activity forwards
            // straight to MainActivity.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
	}
    /**
     * 判断手机版本是否是6.0及以上
     * @return Boolean 6.0及以上为true
     */
    public boolean getSdkVersionSix(){
        //判断手机版本是否在6.0及以上
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        } else {
            //6.0以下
            return false;
        }
    }
    /**
     * 获取权限
     */
	protected void requstPermission(String permissionName, int tag) {
		int hasCameraPermission = ContextCompat.checkSelfPermission(mActivity,
				permissionName);
		if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "PackageManager.PERMISSION_GRANTED");
			// Both branches request the permission, so even one that is already granted comes back
			// through onRequestPermissionsResult, which drives the next step.
			ActivityCompat.requestPermissions(mActivity, new String[]{permissionName},
					tag);
		} else {
			Log.i(TAG, "PackageManager.PERMISSION_GRANTED2");
			ActivityCompat.requestPermissions(mActivity, new String[]{permissionName},
					tag);
		}
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:    //允许读写手机状态
                // An empty grantResults, as when the request is interrupted, is treated the same
                // as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	Log.i(TAG, "onRequestPermissionsResult granted");
                	// Storage permission is asked for only after phone state is granted; its
                	// result returns under code 100 and is handled by the case below.
                	requstPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }else {
                    showWaringDialog();
                }
                break;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:    //允许读写存储卡
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	// MainActivity is started only when both permissions have been granted.
                	Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    showWaringDialog();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 显示警告对话框
     */
    private void showWaringDialog() {
        // The dialog's only button finishes this activity, so a denial ends the flow here.
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 一般情况下如果用户不授权的话，功能是无法运行的，做退出处理
                        finish();
                    }
                }).show();
    }



}
