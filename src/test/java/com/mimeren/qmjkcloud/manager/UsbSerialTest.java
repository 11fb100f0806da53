/*
 * Exercises the USB serial path of QmjkDeviceManager. setUp points HttpUtil at the shared
 * CloudServer, grants permissions, enables the Bluetooth LE feature and marks registration done.
 * It then installs a proxy listener that records response codes, onDataChanged arrays and scanned
 * USB devices. plugIn registers a UsbPortDevice with the shadow UsbManager and broadcasts the
 * attach. Tests then scan, connect, stream, disconnect, unplug or fail to open, and check the code
 * sequence and the port's open state.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.UsbPortDevice;

/** The USB serial pulse monitor, driven through QmjkDeviceManager as an app does. */
@RunWith(RobolectricTestRunner.class)
public class UsbSerialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * One array is recorded per onDataChanged call; the streaming test expects one array per
     * sample.
     */
    private final List<double[]> data = Collections.synchronizedList(new ArrayList<double[]>());
    private final List<Object> scanned = Collections.synchronizedList(new ArrayList<Object>());
    private QmjkDeviceManager sdk;

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudServer.shared();
        HttpUtil.cloudBaseUrl = cloud.cloudBaseUrl();
        HttpUtil.hardwareBaseUrl = cloud.hardwareBaseUrl();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH",
                "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Marks registration as done, so startTest is not refused.
        UserPrefs.init(app).setCloudRegSuccess(true);
        sdk = QmjkDeviceManager.getInstance(app);
        sdk.registerDeviceListeners((OnResponseDeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnResponseDeviceListener.class},
                (proxy, m, a) -> {
                    switch (m.getName()) {
                        case "onDeviceResponse": codes.add((Integer) a[0]); break;
                        case "onDataChanged": data.add((double[]) a[0]); break;
                        case "onResultUSBDevices": scanned.addAll((List<?>) a[0]); break;
                        // equals and hashCode are answered by identity, so the proxy behaves
                        // consistently if the manager keeps it in a collection; every other call
                        // returns null.
                        case "equals": return proxy == a[0];
                        case "hashCode": return System.identityHashCode(proxy);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        sdk.quit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UsbPortDevice plugIn(String name, int[][] samples) {
        UsbPortDevice device = new UsbPortDevice(name, samples);
        // The true flag grants USB permission; the permission test adds its device with false
        // instead.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device.getDevice(), true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // Idling lets the attach receiver run before the caller connects.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /**
     * Same polling wait as MonitorTest.await, with a fixed 5000 ms limit.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void scannedPortConnectsAndStreamsSamplesToListeners() throws Exception {
        // 0x7d, 0x7e and 0x7f inside the data go escaped on the wire
        int[][] samples = {{300, 600}, {0x017d, 0x7e7f}, {310, 620}};
        UsbPortDevice device = plugIn("/dev/bus/usb/009/001", samples);
        // Adding the device as a driver to the default prober is what lets startScan report it.
        UsbSerialProber.getDefaultProber().addDriver(device);
        sdk.startScan(5, true);
        await(() -> scanned.contains(device));

        sdk.connectUSB(device);
        shadowOf(Looper.getMainLooper()).idle();
        // A successful connect reports 65, 63, 61 in that order; a port that fails to open ends
        // with 62 instead, and an unplug appends 66.
        assertEquals(Arrays.asList(65, 63, 61), codes);
        assertTrue(device.isOpen() && sdk.isDevicePlugin());

        sdk.setEnterpriseEditionStatus(true);
        sdk.startTest();
        // Starting writes a five-byte frame that begins with 0x7d and ends with 0x7e; stopping
        // writes a second frame with 0x33 and 0x30 in place of 0x31 and 0x32.
        assertArrayEquals(new byte[]{0x7d, 0x31, 0x03, 0x32, 0x7e}, device.getWritten().get(0));
        await(() -> data.size() == samples.length);
        for (int i = 0; i < samples.length; i++) {
            // the parser reports channel 2 first
            assertArrayEquals(new double[]{samples[i][1], samples[i][0], samples[i][1], samples[i][0]}, data.get(i), 0);
        }
        sdk.stopTest();
        assertArrayEquals(new byte[]{0x7d, 0x33, 0x03, 0x30, 0x7e}, device.getWritten().get(1));
    }

    @Test
    public void disconnectUsbClosesThePort() throws Exception {
        // An empty sample array means the port carries no data; only opening and closing matter
        // here.
        UsbPortDevice device = plugIn("/dev/bus/usb/009/002", new int[0][]);
        sdk.connectUSB(device);
        sdk.disconnectUSB();
        assertFalse(device.isOpen());
        assertFalse(sdk.isDevicePlugin());
    }

    @Test
    public void unpluggingClosesThePortAndLeavesUsbMode() throws Exception {
        UsbPortDevice device = plugIn("/dev/bus/usb/009/003", new int[0][]);
        sdk.connectUSB(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(65, 63, 61, 66), codes);
        assertFalse(device.isOpen());
        // Mode 0 after the detach broadcast.
        assertEquals(0, sdk.getDynamicMode());
    }

    @Test
    public void portThatFailsToOpenReportsInitFailure() throws Exception {
        UsbPortDevice device = plugIn("/dev/bus/usb/009/004", new int[0][]);
        // Opening fails, so connect reports 62 where a successful connect reports 61, and the
        // device is not marked as plugged in.
        device.setFailOpen(true);
        sdk.connectUSB(device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(65, 63, 62), codes);
        assertFalse(sdk.isDevicePlugin());
    }

    @Test
    public void deviceWithoutPermissionReportsConnectFailure() throws Exception {
        // The device is neither added through plugIn nor announced by broadcast, and it is added
        // without permission, so only 64 is reported and the port never opens.
        UsbPortDevice device = new UsbPortDevice("/dev/bus/usb/009/005", new int[0][]);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device.getDevice(), false);
        sdk.connectUSB(device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(64), codes);
        assertFalse(device.isOpen());
    }
}
