/*
 * Sends messages to the Android error log under this class's simple name, but only while a static
 * flag is on.
 */
package com.mimeren.qmjkcloud.keys;

import android.util.Log;

public class AppLog {
	public static final String TAG = AppLog.class.getSimpleName();
	private static boolean enabled = true;

	public static void log(String msg) {
		if (enabled) {
			Log.e(TAG, msg);
		}
	}

}
