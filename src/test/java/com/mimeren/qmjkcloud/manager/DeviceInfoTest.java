package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** DeviceInfoHelper's network type and device id, and DeviceProtocolParser's frames. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void frameDataLikeAnEscapePairComesBackUnchanged() {
		DeviceProtocolParser parser = new DeviceProtocolParser();
		String text = "1\u007f\u00002";
		assertEquals(text + "\n",
				parser.parseResponse(parser.buildFrame(DeviceProtocolParser.CMD_VERSION_INFO, text.getBytes())));
	}

	@Test
	public void wifiOnlyTabletOffline() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(0, new DeviceInfoHelper().getNetworkType(app));
	}

	@Test
	public void deviceIdIsNotBuiltFromTheMacPlaceholder() {
		assertNotEquals("androidwifi020000000000", DeviceInfoHelper.getDeviceId(RuntimeEnvironment.getApplication()));
	}
}
