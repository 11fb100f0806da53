/*
 * Logs the device model name under the class-name tag; it asserts nothing.
 */
package com.lib.audiocommunicate.test;

import android.os.Build;
import android.util.Log;

import junit.framework.TestCase;

public class DeviceModelTest extends TestCase {
	private static final String TAG = DeviceModelTest.class.getName();
	public void testDeviceModel() {
		Log.d(TAG, Build.MODEL);
	}
}
