/*
 * Network checks.
 */
package com.lanlatec.gamejar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	// 当前网络是否为 WIFI
	public static boolean isWifiEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// info is null when no network is active. A connected mobile network gives false, which
		// the tests use to reach the ask-before-download path.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
