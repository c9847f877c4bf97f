/*
 * Logs only while debug is on.
 */
package com.lanlatec.gamejar.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "gamejar";
	/**
	 * The flag is static and false by default, so every i call is dropped until setIsDebug(true)
	 * runs.
	 */
	private static boolean isDebug;

	public static void setIsDebug(boolean isDebug) {
		LogUtil.isDebug = isDebug;
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}
}
