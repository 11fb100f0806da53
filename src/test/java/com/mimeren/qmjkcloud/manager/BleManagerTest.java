/*
 * Drives BLE scanning, connection, verification and link commands through QmjkDeviceManager
 * against a BleDevice on Robolectric's Bluetooth adapter, recording callbacks in the Events
 * listener. setUp clears the static "instance" field of each listed singleton, so every test
 * builds fresh managers, helpers and prefs, then grants permissions, enables the adapter, creates
 * the device and registers the listener and search name. await steps the device with tick and the
 * main looper clock in 100 ms steps, so scan periods and delays pass in simulated time. Some tests
 * call BleManager's gattCallback and fields directly to produce GATT events and states the device
 * would not.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.db.DeviceDbHelper;
import com.mimeren.qmjkcloud.db.UserLogDbHelper;
import com.mimeren.qmjkcloud.entity.BLEDeviceBean;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.UserLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.BleDevice;
import standin.CloudServer;

/** BLE jobs driven through QmjkDeviceManager against the BLE device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
	/**
	 * The same address serves as the device's and the one put on the verified list; NAME begins
	 * with the search name passed to setBleSearchname.
	 */
	static final String ADDRESS = "C4:7F:51:00:12:34";
	static final String NAME = "QMJK-P1";

	private BleDevice device;
	private QmjkDeviceManager sdk;
	private final Events events = new Events();

	@Before
	public void setUp() throws Exception {
		// Without this reset, a singleton left from an earlier test would keep its listener, prefs
		// and connection state.
		for (Class<?> c : new Class<?>[] {QmjkDeviceManager.class, MonitorManager.class, BleManager.class,
				UserPrefs.class, UserLogger.class, UsbManager.class, AudioDeviceController.class,
				CommunicationManager.class, UserLogDbHelper.class, DeviceDbHelper.class}) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		HttpUtil.hardwareBaseUrl = CloudServer.shared().hardwareBaseUrl();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// The adapter starts disabled under Robolectric; enabling it lets scans and connects
		// proceed.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		UserPrefs.init(app);
		device = new BleDevice(app, ADDRESS, NAME);
		sdk = QmjkDeviceManager.getInstance(app);
		sdk.registerDeviceListeners(events);
		sdk.setBleSearchname("QMJK");
	}

	/** Runs the main looper (and the device's radio) until the condition holds, for at most 10 s. */
	private void await(String what, BooleanSupplier condition) throws InterruptedException {
		// The assert inside the loop fails with the waited-for name as soon as the 10 s deadline
		// passes, rather than checking once at the end.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The device must be stepped as well as the looper, or its replies to the SDK's GATT
			// requests never arrive.
			device.tick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Connects a device from the SDK's local verified list, as after a first verification. */
	private void connectVerified() throws InterruptedException {
		// With the address already in prefs, the connect takes the local verification path instead
		// of refusing with code 13 as in unknownDeviceIsRefusedWithCode13.
		UserPrefs.getInstance().setBleAddress(ADDRESS);
		sdk.connectBleDevice(ADDRESS);
		await("connected", () -> events.states.contains(2));
	}

	@Test
	public void scanReportsTheDevice() throws Exception {
		sdk.startScan(1, false);
		await("scan result", () -> !events.details.isEmpty());
		// The detail list carries the address, while the plain device list carries the very
		// BluetoothDevice the BleDevice exposes.
		assertEquals(ADDRESS, events.details.get(0).getBleAddr());
		assertEquals(device.getDevice(), events.devices.get(0));
	}

	@Test
	public void stopScanStopsTheRunningDiscovery() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		sdk.startScan(1, false);
		// The method reference is polled, so the wait ends once the adapter reports discovery
		// running.
		await("discovery", adapter::isDiscovering);
		sdk.stopScan();
		// stopScan ends discovery at once, not at the end of the scan period.
		assertFalse(adapter.isDiscovering());
		// past the scan's end: the stopped scan reports no list
		long end = System.currentTimeMillis() + 2500;
		// The wait keeps idling the looper for 2.5 s of real time, so the stopped scan's end time
		// passes in simulated time too.
		await("scan's end", () -> System.currentTimeMillis() > end);
		assertTrue(events.details.isEmpty());
	}

	@Test
	public void compatScannerReportsTheDevice() throws Exception {
		// The scanner-based path must report the same BluetoothDevice inside its detail bean.
		sdk.startScanByBleScanner(1, false);
		await("scan result", () -> !events.details.isEmpty());
		assertEquals(device.getDevice(), events.details.get(0).getDevice());
	}

	@Test
	public void connectVerifiesLocallyAndReadsBattery() throws Exception {
		connectVerified();
		// 80 is the level the device starts with, read as part of the connect.
		assertEquals(80, (int) events.battery.get(0));
		assertTrue(sdk.isBleconnected());
		assertTrue(UserPrefs.getInstance().isLegal());
		assertEquals(ADDRESS, UserPrefs.getInstance().getBleAutoconnectAddress());
		// light mode 0: nothing is started after the verification
		assertFalse(device.isMeasuring());
	}

	/** Each connect step's watchdog must find the flag its step sets, or it drops the link. */
	@Test
	public void stepWatchdogsSeeEachAnsweredStep() throws Exception {
		// The connect has already answered every step, so running each watchdog for ops 2 to 6 at
		// once must neither drop the link nor report any of codes 34 to 38.
		connectVerified();
		for (int op = 2; op <= 6; op++) {
			new TimeoutWatchdog(BleManager.getInstance(), op, 0).run();
		}
		// Gives anything the watchdogs posted a simulated second to run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("codes " + events.codes, sdk.isBleconnected());
		assertFalse(events.states.contains(0));
		for (int code = 34; code <= 38; code++) {
			assertFalse("timeout code " + code, events.codes.contains(code));
		}
	}

	/** A failed revision read, a nameless device where a DFU device is expected, and disabling write notifications. */
	@Test
	public void connectedLinkHandlesFailedReadNamelessDeviceAndDisable() throws Exception {
		connectVerified();
		BleManager ble = BleManager.getInstance();
		// A failed firmware-revision read, then a services-discovered callback for a nameless
		// device while a DFU device is expected; the link must survive both.
		ble.gattCallback.onCharacteristicRead(ble.gatt,
				new BluetoothGattCharacteristic(BleManager.FIRMWARE_REVISION_UUID, 0, 0), BluetoothGatt.GATT_FAILURE);
		ble.servicesDiscovered = false;
		ble.expectDfuDevice = true;
		shadowOf(device.getDevice()).setName(null);
		ble.gattCallback.onServicesDiscovered(ble.gatt, BluetoothGatt.GATT_SUCCESS);
		// The standard Client Characteristic Configuration descriptor UUID; added so
		// disableWriteNotification has a descriptor to write, and its value is then checked
		// directly.
		BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
		ble.writeCharacteristic.addDescriptor(cccd);
		ble.disableWriteNotification();
		assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, cccd.getValue());
		assertTrue(sdk.isBleconnected());
	}

	@Test
	public void unknownDeviceIsRefusedWithCode13() throws Exception {
		// The address is not on the verified list here, so verification fails with code 13 and the
		// connected state 2 is never reported.
		sdk.connectBleDevice(ADDRESS);
		await("code 13", () -> events.codes.contains(13));
		assertFalse(UserPrefs.getInstance().isLegal());
		assertFalse(events.states.contains(2));
		sdk.readBattery();
		// A later command on the refused device reports 13 again; lastIndexOf above indexOf means
		// there are at least two.
		await("code 13 again", () -> events.codes.lastIndexOf(13) > events.codes.indexOf(13));
	}

	@Test
	public void disconnectReportsState0() throws Exception {
		connectVerified();
		// Both disconnect calls, here and by command below, must end with state 0 and the SDK no
		// longer connected.
		sdk.disconnectBleDevice();
		await("state 0", () -> events.states.contains(0));
		assertFalse(sdk.isBleconnected());
	}

	@Test
	public void disconnectByCommandDeviceDropsLink() throws Exception {
		connectVerified();
		sdk.disconnectBleDeviceByCommand();
		await("state 0", () -> events.states.contains(0));
		assertFalse(sdk.isBleconnected());
	}

	@Test
	public void removeBondReportsBondNone() throws Exception {
		connectVerified();
		sdk.removeBond();
		// The SDK reports bond state 6, and the shadowed device's bond state must be BOND_NONE.
		await("bond state", () -> events.bonds.contains(6));
		assertEquals(BluetoothDevice.BOND_NONE, device.getDevice().getBondState());
	}

	@Test
	public void rebootRestartsDeviceAndReconnects() throws Exception {
		connectVerified();
		sdk.rebootBle();
		await("reboot", () -> device.getBootCount() == 1);
		// A second state 2 after the first means the SDK reconnected once the device had rebooted.
		await("reconnected", () -> events.states.lastIndexOf(2) > events.states.indexOf(2));
	}

	@Test
	public void readBatteryReportsDeviceLevel() throws Exception {
		connectVerified();
		// The level changes on the device first, so 55 can only come from a fresh read; both the
		// callback and the getter must show it.
		device.setBattery(55);
		sdk.readBattery();
		await("battery", () -> events.battery.contains(55));
		assertEquals(55, sdk.getBattery());
	}

	@Test
	public void lightMode1MeasuresBrieflyAfterVerification() throws Exception {
		// The light mode is set before connecting, since it decides what runs after verification:
		// here the device sends samples and then stops measuring.
		sdk.setBleLightMode(1);
		connectVerified();
		await("samples", () -> device.getSamplesSent() > 0);
		await("stop", () -> !device.isMeasuring());
	}

	/**
	 * Records only the callbacks the tests check, each in a copy-on-write list so await can read
	 * it while other threads add; the rest are empty.
	 */
	static class Events implements OnResponseDeviceListener {
		final List<Integer> codes = new CopyOnWriteArrayList<>();
		final List<Integer> states = new CopyOnWriteArrayList<>();
		final List<Integer> battery = new CopyOnWriteArrayList<>();
		final List<Integer> bonds = new CopyOnWriteArrayList<>();
		final List<BluetoothDevice> devices = new CopyOnWriteArrayList<>();
		final List<BLEDeviceBean> details = new CopyOnWriteArrayList<>();

		@Override public void onDeviceResponse(int tag, Object result) { codes.add(tag); }
		@Override public void onResultBleDevices(List<BluetoothDevice> list) { devices.addAll(new ArrayList<>(list)); }
		@Override public void onResultBleDevicesDetail(List<BLEDeviceBean> list) { details.addAll(new ArrayList<>(list)); }
		@Override public void onBleConnectStateChanged(int newState, int status) { states.add(newState); }
		@Override public void onBleBondStateChanged(int newState) { bonds.add(newState); }
		@Override public void onBleBattery(int level) { battery.add(level); }
		@Override public void onDevicePlugIn() { }
		@Override public void onDevicePlugOut() { }
		@Override public void onResultUSBDevices(List<UsbSerialPort> usbDevices) { }
		@Override public void onDataChanged(double[] ecgArr) { }
		@Override public void onBleSwitchChanged(int mode) { }
		@Override public void onProgressChanged(String a, int p, float s, float avg, int part, int parts) { }
		@Override public void onError(String address, int error, int errorType, String message) { }
		@Override public void onDfuProcessStarting(String address) { }
		@Override public void onDfuCompleted(String address) { }
	}
}
