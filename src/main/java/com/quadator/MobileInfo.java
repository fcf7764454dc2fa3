package com.quadator;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.pellavia.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MobileInfo {
	
	private static MainActivity m_Activity;
	public static WifiManager m_wifiMgr;
	public static WifiInfo m_wifiInfo;
	private static final String  fileAddressMac ="/sys/class/net/wlan0/address";
	private static final String marshmallowMacAddress = "02:00:00:00:00:00";


	/**
	 * The constructor stores the activity and Wi-Fi info in static fields. The static helpers
	 * therefore use whichever instance was built last, and they throw NullPointerException if no
	 * instance has been built. The Wi-Fi info is read only here and not refreshed later.
	 */
	public MobileInfo(MainActivity ac){
		m_Activity=ac;
		m_wifiMgr = (WifiManager) m_Activity.getSystemService(Context.WIFI_SERVICE);
		m_wifiInfo = m_wifiMgr.getConnectionInfo();

	}

	/**
	 * The result is always id + "#" + SSID. With no telephony service the id part is empty, for
	 * example "#0Wifi". A null device id falls back to ANDROID_ID.
	 */
	public String getIMEI(){
		TelephonyManager tm = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "#"+getWifiSSID();
		}
		String imei = tm.getDeviceId();
		if (imei==null) {
        imei = Secure.getString(
                m_Activity.getContentResolver(),
                Secure.ANDROID_ID);
		}
		return imei+"#"+getWifiSSID();
	}
	
	public String getOnlyIMEI(){
		TelephonyManager tm = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		String res=tm == null?"nullManager":tm.getDeviceId();
		if (res==null) {
        res = Secure.getString(
                m_Activity.getContentResolver(),
                Secure.ANDROID_ID);
		}
		return res;
	}

	public String getMacAddress(){
		return (m_wifiInfo == null ? "wifiInfoNull" : reGetMACAddresse());
	}

	public String getMacAddress_R(){
		return (m_wifiInfo == null ? "wifiInfoNull" : m_wifiInfo.getMacAddress());
	}
	
	public String getNetWorkConnetedType(){
		ConnectivityManager mConnectivityManager=(ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mConnectivityManager!=null){
			NetworkInfo mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();
			if(mNetworkInfo!=null&&mNetworkInfo.isConnected()){
				NetworkInfo wifiInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobiInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// Mobile is checked first, so "3G/4G" wins whenever mobile data is available, even
				// if Wi-Fi is active. "--" means no connected network.
				if(mobiInfo!=null&&mobiInfo.isAvailable()){
					return "3G/4G";
				}else if(wifiInfo!=null&&wifiInfo.isAvailable()){
					return "WIFI";
				}
			}
		}else{
			return "ConnectivityManager null";
		}
		return "--";
	}

	public static String getWifiSSID(){
		String wifi_ssid = "";
		// Only a network id above zero counts as joined.
		if (m_wifiInfo.getNetworkId()>0) {
			wifi_ssid = m_wifiInfo.getSSID();
		}else {
			wifi_ssid = "0Wifi";
		}
		return wifi_ssid;
	}

	public static String reGetMACAddresse(){
		String whatMac = m_wifiInfo.getMacAddress();
		if(whatMac == null){
			return "nullMac";
		}
		// Android 6 and later report this fixed address instead of the real one. In that case the
		// real address is read from the wlan0 interface, and from the sysfs file if that yields
		// null.
		if (whatMac.equals(marshmallowMacAddress)) {
			try {
				String ret = getAdressMacByInterface();
				if (ret == null) {
					ret = getAddressMacByFile(m_wifiMgr);
				}
				return ret;
			} catch (Exception e) {
				return marshmallowMacAddress+"&Exception";
			}
		}
		return whatMac;
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static String getAdressMacByInterface(){
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:",b));
					}
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}	
		} catch (Exception ex) { }
		return null;
	}
	/**
	 * Wi-Fi is switched on before the file is read. Any exception propagates to reGetMACAddresse,
	 * which returns the placeholder followed by "&Exception".
	 */
	private static String getAddressMacByFile(WifiManager wifiMan) throws Exception {
				int wifiState = wifiMan.getWifiState();
				wifiMan.setWifiEnabled(true);
				File fl = new File(fileAddressMac);
				FileInputStream fin = new FileInputStream(fl);
				String ret = crunchifyGetStringFromStream(fin);
				fin.close();
				// restore the previous state: enabled only if it was WIFI_STATE_ENABLED (3)
				boolean enabled = 3 == wifiState;
				wifiMan.setWifiEnabled(enabled);
				return ret;	
	}

	private static String crunchifyGetStringFromStream(InputStream crunchifyStream) throws IOException {
		String crunchifyResult = null;
		if (crunchifyStream != null) {
			Writer crunchifyWriter = new StringWriter();
			char[] crunchifyBuffer = new char[2048];
			try {
				Reader crunchifyReader = new BufferedReader(new InputStreamReader(crunchifyStream, "UTF-8"));
				int counter;
				while ((counter = crunchifyReader.read(crunchifyBuffer)) != -1) {
					crunchifyWriter.write(crunchifyBuffer, 0, counter);
				}
			} finally {
				crunchifyStream.close();
			}
			crunchifyResult = crunchifyWriter.toString();
		} else {
			crunchifyResult = "No Contents";
		}
		return crunchifyResult;
	}
}
