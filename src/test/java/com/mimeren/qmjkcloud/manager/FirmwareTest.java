/*
 * Covers the firmware path through QmjkDeviceManager: examining a connected BLE device's version
 * against CloudServer's, downloading the zip with progress, and starting an update, for a device
 * named normally and one named as in DFU mode. setUp clears the singletons' instance fields,
 * points HttpUtil at CloudServer and registers a proxy listener that records response codes with
 * their values at matching positions, connection states and download percents. Each test calls
 * connect first, which creates the BleDevice that await ticks. tearDown sets the shared server's
 * version back to 2.0.0 so one test's change does not leak into the next.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.Md5Util;
import com.mimeren.qmjkcloud.net.UserLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.BleDevice;
import standin.CloudServer;

/** Firmware check, download and update of a BLE device, through QmjkDeviceManager. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    /**
     * The DFU-mode tests expect the update to target the address one lower, ending 56:77.
     */
    static final String ADDRESS = "C4:7F:51:00:56:78";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * codes and values are appended in the same callback, so values.get(codes.indexOf(c)) is the
     * value sent with code c.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Object> values = Collections.synchronizedList(new ArrayList<Object>());
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Integer> percents = Collections.synchronizedList(new ArrayList<Integer>());
    private CloudServer cloud;
    private BleDevice device;
    private QmjkDeviceManager sdk;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {QmjkDeviceManager.class, MonitorManager.class, BleManager.class,
                UserPrefs.class, UserLogger.class, UsbManager.class, AudioDeviceController.class,
                CommunicationManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        cloud = CloudServer.shared();
        HttpUtil.cloudBaseUrl = cloud.cloudBaseUrl();
        HttpUtil.hardwareBaseUrl = cloud.hardwareBaseUrl();
        shadowOf(app).grantPermissions(MonitorTest.PERMISSIONS);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UserPrefs.init(app);
        sdk = QmjkDeviceManager.getInstance(app);
        sdk.registerDeviceListeners((OnResponseDeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnResponseDeviceListener.class},
                (proxy, m, a) -> {
                    if (m.getName().equals("onDeviceResponse")) {
                        values.add(a[1]);
                        codes.add((Integer) a[0]);
                    } else if (m.getName().equals("onBleConnectStateChanged")) {
                        states.add((Integer) a[0]);
                    }
                    // equals is answered by identity, so the SDK can compare its listener.
                    return m.getName().equals("equals") ? proxy == a[0] : null;
                }));
        // Collects each download progress value; the download test checks that the last one is
        // 100.
        sdk.setDownLoadPercentListner(percents::add);
        sdk.setBleSearchname("QMJK");
    }

    @After
    public void tearDown() {
        cloud.setFirmwareVersion("2.0.0");
        sdk.quit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * device is created in connect, so await may only run after it.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            device.tick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Connects the named device, verified locally (its address is on the SDK's verified list). */
    private void connect(String name) throws InterruptedException {
        device = new BleDevice(app, ADDRESS, name);
        UserPrefs.getInstance().setBleAddress(ADDRESS);
        sdk.connectBleDevice(ADDRESS);
        // Both must hold, so tests start only once the link is up and local verification has
        // passed.
        await(() -> states.contains(2) && UserPrefs.getInstance().isLegal());
    }

    private void awaitCode(int code) throws InterruptedException {
        await(() -> codes.contains(code));
    }

    @Test
    public void examineComparesTheDeviceFirmwareWithTheServers() throws Exception {
        connect("QMJK-P1"); // firmware 1.2.0
        // With the server at its default version the answer is code 19, whose value includes
        // "versionSize"; the server at the device's own 1.2.0 gives 16, and "1.3" gives 18.
        sdk.examineFirmwareVersion();
        awaitCode(19);
        assertTrue(values.get(codes.indexOf(19)).toString().contains("versionSize"));
        cloud.setFirmwareVersion("1.2.0");
        sdk.examineFirmwareVersion();
        awaitCode(16);
        cloud.setFirmwareVersion("1.3");
        sdk.examineFirmwareVersion();
        awaitCode(18);
    }

    @Test
    public void downloadPutsTheCheckedZipInPlaceAndUpdateRefusesABadOne() throws Exception {
        connect("QMJK-P1");
        File zip = new File(Environment.getExternalStorageDirectory(), "VersionChecker/cooya.zip");
        // nothing downloaded yet: no MD5 to check the zip against
        sdk.firmwareUpdateByUrl();
        // Without a download there is no MD5 to check against, and the update is refused with 24.
        awaitCode(24);

        sdk.downloadFirmware();
        awaitCode(28);
        // Code 17 comes before the download's completion code 28.
        assertTrue(codes.indexOf(17) < codes.indexOf(28));
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertTrue(zip.isFile());
        // with the offered MD5 matching the zip, the update starts the device's DFU handshake:
        // it reboots into its bootloader and drops the link
        sdk.firmwareUpdateByUrl();
        await(() -> !sdk.isBleconnected());
        // 24 still appears only once, so the second update was not refused but started the
        // handshake that dropped the link.
        assertEquals(codes.indexOf(24), codes.lastIndexOf(24));

    }

    @Test
    public void updateOfADeviceInDfuModeStartsTheDfuServiceWithTheZip() throws Exception {
        connect("QMJK ota");
        // no MD5 from the server for the zip in place: refused
        sdk.firmwareUpdateByUrl();
        awaitCode(24);
        // A refused update must not start the DFU service.
        assertNull(shadowOf(app).getNextStartedService());
        File zip = new File(Environment.getExternalStorageDirectory(), "VersionChecker/cooya.zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), new byte[] {1, 2});
        // Setting dfuFileMd5 to the written zip's own MD5 lets the check pass, so this update
        // starts the service.
        MonitorManager.getInstance(app).dfuFileMd5 = Md5Util.fileMd5(zip);
        sdk.firmwareUpdateByUrl();
        // getNextStartedService takes the started intent, whose extras carry the device address
        // and the zip's full path.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ADDRESS, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(Environment.getExternalStorageDirectory() + "/VersionChecker/cooya.zip",
                started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }

    @Test
    public void aDeviceInDfuModeTakesTheDfuModeBranches() throws Exception {
        cloud.setFirmwareVersion("1.2.0");
        connect("QMJK ota");
        MonitorManager manager = MonitorManager.getInstance(app);
        sdk.examineFirmwareVersion();
        // Here the server at 1.2.0 still gives 19, where the normally named device in the examine
        // test got 16.
        awaitCode(19);
        // the update targets the address one below, the device's own outside DFU mode
        File zip = new File(app.getCacheDir(), "fw.zip");
        Files.write(zip.toPath(), new byte[] {1, 2});
        manager.dfuFileMd5 = Md5Util.fileMd5(zip);
        // An update from a file in the cache directory returns 0 and targets the device's address
        // with its last byte one lower, 56:78 becoming 56:77.
        assertEquals(0, manager.firmwareUpdateByFile(zip));
        assertEquals("C4:7F:51:00:56:77", manager.dfuTargetName);
        // Cleared so the next assert shows that startDfuDownload sets the same target by itself.
        manager.dfuTargetName = null;
        manager.startDfuDownload();
        assertEquals("C4:7F:51:00:56:77", manager.dfuTargetName);
    }
}
