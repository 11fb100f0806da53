/*
 * Keeps one shared Bluetooth session for the app: it scans for devices whose name starts with a
 * filter or whose address matches a target, connects over GATT or, for connection type 2, through
 * ConnectTask, and then runs the post-connect steps by writing two-byte command frames and reading
 * characteristics. Callers must call init with a Context and then initBluetooth before anything
 * that touches bluetoothAdapter. Scan callbacks feed onDeviceFound, which can end the scan and
 * start connect. Each request that expects a reply starts a TimeoutWatchdog. The callback,
 * listener and task classes are all handed this manager, and most fields are package-private, so
 * other classes in the package can change them.
 */
package com.mimeren.qmjkcloud.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.entity.BLEDeviceBean;
import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.BleState;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.ReflectUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class BleManager {

	public int getRetryCount() {
		return this.retryCount;
	}

	public int getDfuStage() {
		return this.dfuStage;
	}

	public BluetoothDevice getBindedDevice() {
		return this.connectedDevice;
	}

	public BluetoothGatt getGatt() {
		return this.gatt;
	}

	public int getScanFilterType() {
		return this.scanFilterType;
	}

	private static final int DEFAULT_MAX_TRIES = 3;

	private List<BLEDeviceBean> bleDeviceBeans = new ArrayList<BLEDeviceBean>();

	private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getDeviceModel() {
		return this.deviceModel;
	}

	public int getBatteryLevel() {
		return this.batteryLevel;
	}

	public int getNotifyStatus() {
		return this.notifyStatus;
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public String getHardwareVersion() {
		return this.hardwareVersion;
	}

	public String getDeviceSerial() {
		return this.deviceSerial;
	}

	public String getBindedAddress() {
		return this.bindedAddress;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public String getBleSearchname() {
		return this.deviceNameFilter;
	}

	public boolean isDFUMode() {
		return this.dfuMode;
	}

	public boolean isBonded() {
		return this.bonded;
	}

	public boolean isReady() {
		return this.ready;
	}

	public boolean isReading() {
		return this.reading;
	}

	public boolean isBatteryRequested() {
		return this.batteryRequested;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	/**
	 * Returns the live list, not a copy; every startScan variant clears it and onDeviceFound fills
	 * it.
	 */
	public List<BluetoothDevice> getFoundDevices() {
		return foundDevices;
	}

	/**
	 * Live list filled in step with foundDevices, one bean per new device, holding the RSSI seen
	 * the first time that device was found.
	 */
	public List<BLEDeviceBean> getBleDevices() {
		return bleDeviceBeans;
	}

	static final UUID DFU_CHARACTERISTIC_UUID = UUID
			.fromString("8e400001-f315-4f60-9fb8-838830daea50");

	private static final String CODE_1523 = "1523";
	static final String NOTIFY_CHARACTERISTIC_CODE = "1524";
	static final String WRITE_CHARACTERISTIC_CODE = "1525";
	static final UUID FIRMWARE_REVISION_UUID = UUID
			.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	static final UUID HARDWARE_REVISION_UUID = UUID
			.fromString("00002a27-0000-1000-8000-00805f9b34fb");

	/**
	 * bluetoothAdapter is only set by initBluetooth, so this throws a NullPointerException before
	 * that call.
	 */
	public BluetoothDevice getRemoteDevice(String address) {
		return bluetoothAdapter.getRemoteDevice(address);
	}

	public void setDisconnectReason(int disconnectReason) {
		this.disconnectReason = disconnectReason;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}

	public void onBluetoothStateChanged(boolean initialized) {
		this.initialized = initialized;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setStateListener(BleEventCallback stateListener) {
		this.stateListener = stateListener;
	}

	public void setNameFilter(String deviceNameFilter) {
		this.deviceNameFilter = deviceNameFilter;
	}

	public void setDeviceMode(int deviceMode) {
		this.deviceMode = deviceMode;
	}

	public void setBonded(boolean bonded) {
		this.bonded = bonded;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setReading(boolean reading) {
		this.reading = reading;
	}

	public void setBatteryRequested(boolean batteryRequested) {
		this.batteryRequested = batteryRequested;
	}

	public void setDFUMode(boolean dfuMode) {
		AppLog.log("设置isDFUMode为" + dfuMode);
		// The stage becomes 3 whatever value is passed, so turning DFU mode off also marks stage
		// 3.
		this.dfuStage = 3;
		this.dfuMode = dfuMode;
	}

	public void setSensorMode(int sensorMode) {
		this.sensorMode = sensorMode;
	}

	// 自动连接时目标地址取自保存的设置
	public void setOneKeyMode(boolean autoConnect) {
		this.autoConnect = autoConnect;
		this.targetAddress = UserPrefs.getInstance().getBleAutoconnectAddress();
	}

	public void setBleMode(int connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * Filled in after service discovery and possibly null; each method that uses one of them
	 * returns early when it is null.
	 */
	BluetoothGattCharacteristic dfuCharacteristic,
			writeCharacteristic, notifyCharacteristic, firmwareCharacteristic,
			hardwareCharacteristic;
	/**
	 * Only CONNECT_SUCCESS makes isConnected return true; every other state counts as not
	 * connected.
	 */
	BleState connectionState = BleState.DISCONNECT;
	Context context;
	private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	BluetoothLeScannerCompat leScanner;
	ScanSettings scanSettings;
	ScanCallback scanCallback;
	BluetoothSocket socket;
	BluetoothGatt gatt;
	List<BluetoothGattService> gattServices;
	CommunicationManager communicator;
	BluetoothDevice connectedDevice;
	/**
	 * Sliding windows for filterSamples: the raw x and y lists keep the last four samples between
	 * calls, and the sorted lists are scratch copies rebuilt on each full window.
	 */
	private List<Integer> xSamples = new ArrayList<Integer>(),
			ySamples = new ArrayList<Integer>(),
			sortedXSamples = new ArrayList<Integer>(),
			sortedYSamples = new ArrayList<Integer>();
	/**
	 * Goes to 1 in enableDfuNotification, 2 in startDfu and 3 in setDFUMode; it stays 0 until the
	 * first of these is called.
	 */
	int dfuStage = 0;
	private int scanRetry;
	private int scanDelay;
	BleEventCallback stateListener;
	String deviceId, deviceModel, bindedAddress, deviceSerial, firmwareVersion,
			hardwareVersion;

	private String deviceNameFilter;
	boolean dfuMode = false, bonded = false, batteryRequested = false;
	boolean expectDfuDevice;
	public boolean ready;
	public boolean reading = false;
	/**
	 * -1 means no value since the manager was created, while resetCounters sets both to 0 on
	 * disconnect, so 0 can also mean "cleared after a disconnect".
	 */
	int batteryLevel = -1, notifyStatus = -1;
	private int scanFilterType;
	private boolean autoConnect = false;
	private boolean initialized = false;
	int retryCount = 0;
	int readFailCount = 0;
	int serviceRetryCount = 0;
	int descriptorFailCount = 0;
	int disconnectReason = 2;// 默认为2，开始dfu时设为1
	int deviceMode = 0;
	int sensorMode = 1;
	String targetAddress = "";
	private boolean filterByName = false;
	/**
	 * Set true by each startScan variant and false by the stop methods or a target hit; volatile
	 * because the scan threads, timer and callbacks run on other threads.
	 */
	volatile boolean scanning = false;
	/**
	 * connect and disconnect take the socket path only for 2; the default 1 and any other value
	 * use the GATT path.
	 */
	private int connectionType = 1;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
	 * first getInstance call must run on a thread with a Looper; any message sent to it reconnects
	 * to targetAddress.
	 */
	Handler handler = new ConnectHandler(this);
	boolean leScanning = false;
	boolean classicDiscovery = true;

	// 每次开始连接前复位的连接流程状态
	boolean servicesDiscovered = false, idRead = false,
			firmwareVersionRead = false, batteryRead = false,
			writeEnabled = false, descriptorsWritten = false,
			connectTimedOut = false, readIdTimedOut = false, readFirmwareTimedOut = false,
			discoverServicesTimedOut = false, readBatteryTimedOut = false, enableNotificationTimedOut = false;

	/**
	 * This legacy LE callback is the one stopScan and stopScanAuto unregister, so it must be the
	 * callback the scan was started with.
	 */
	BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(
			this);
	BluetoothGattCallback gattCallback = new BleGattCallback(this);
	private OnResponseNetworkListener networkListener = new SnResponseListener(
			this);

	private BleManager() {

	}

	private static volatile BleManager instance = null;

	public static BleManager getInstance() {
		// Double-checked locking; the volatile instance field makes sure a thread that skips the
		// lock still sees a fully built object.
		if (instance == null) {
			synchronized (BleManager.class) {
				if (instance == null) {
					instance = new BleManager();
				}
			}
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first Context is kept, so later calls cannot swap it; the communicator is
		// fetched again on every call.
		if (this.context == null)
			this.context = context;
		this.communicator = CommunicationManager.getInstance();
	}

	public void initBluetooth() {
		// isBleSupported returns false while context is null, so init must run first;
		// stateListener must also be set, because the unsupported branch calls it without a null
		// check.
		if (isBleSupported()) {
			// 如果支持蓝牙功能
			this.initialized = true;
			this.bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			this.bluetoothAdapter = this.bluetoothManager.getAdapter();

			initScanner();
		} else {
			// 不支持ble
			this.stateListener.onBleNotSupported();
		}
	}

	public void startScan(final int duration, boolean filterByName, int scanType) {
		// Scans on a separate thread running DiscoveryWatchdog for the given duration; the two
		// other start methods share this same reset of filter state, lists and GATT cache.
		if (bluetoothAdapter.isEnabled()) {
			this.scanFilterType = scanType;
			this.scanning = true;
			this.filterByName = filterByName;
			// 刷新cache
			refreshGattCache();

			// 先把搜索设备的list中的设备清除
			bleDeviceBeans.clear();
			foundDevices.clear();
			deviceAddresses.clear();
			if (bluetoothAdapter == null) {
				return;
			}
			AppLog.log("开始扫描");
			Thread scanThread = new Thread(new DiscoveryWatchdog(this,
					duration));
			scanThread.start();
		} else
			this.stateListener.onAdapterDisabled();
	}

	/**
	 * 启动定时扫描
	 */
	public void startScanTimed(final int duration, boolean filterByName,
			int scanType) {
		// Same preparation as startScan, but a one-shot Timer runs DiscoveryTimerTask once after
		// 1000 ms instead of starting a thread at once.
		if (bluetoothAdapter.isEnabled()) {
			this.scanFilterType = scanType;
			this.scanning = true;
			this.filterByName = filterByName;
			// 刷新cache
			refreshGattCache();

			// 先把搜索设备的list中的设备清除

			bleDeviceBeans.clear();
			foundDevices.clear();
			deviceAddresses.clear();

			if (bluetoothAdapter == null) {
				return;
			}
			AppLog.log("开始扫描");
			Timer timer = new Timer();
			timer.schedule(new DiscoveryTimerTask(this, duration), 1000);
		} else
			this.stateListener.onAdapterDisabled();
	}


	// 初始化兼容扫描器
	private void initScanner() {
		// Called only from initBluetooth, so leScanner and scanSettings stay null until then and
		// stopCompatScanner depends on that call.
		leScanner = BluetoothLeScannerCompat.getScanner();
		scanSettings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 快速扫描
				.setReportDelay(1000)				// 设置每次扫描上报的时间
				.setUseHardwareBatchingIfSupported(false).build();
	}

	public void startScanAsync(final int duration, boolean filterByName,
			int scanType) {
		// Same preparation as startScan, with LeScanWatchdog run on a new thread for the given
		// duration.
		if (bluetoothAdapter.isEnabled()) {
			this.scanFilterType = scanType;
			this.scanning = true;
			this.filterByName = filterByName;
			// 刷新cache
			refreshGattCache();

			// 先把搜索设备的list中的设备清除

			bleDeviceBeans.clear();
			foundDevices.clear();
			deviceAddresses.clear();

			if (bluetoothAdapter == null) {
				return;
			}
			AppLog.log("开始扫描");
			Thread scanThread = new Thread(new LeScanWatchdog(this,
					duration));
			scanThread.start();
		} else {
			this.stateListener.onAdapterDisabled();

		}
	}

	public void stopScan() {// 统一停止扫描的方法
		// Stops each scan kind according to its flag: classicDiscovery starts true and leScanning
		// false, so by default only classic discovery is cancelled.
		if (bluetoothAdapter.isEnabled()) {

			scanning = false;
			if (classicDiscovery)
				bluetoothAdapter.cancelDiscovery();

			if (leScanning) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}

		} else
			this.stateListener.onAdapterDisabled();
	}

	// 不修改查找方法的状态
	public void stopScanAuto() {
		// Picks the call by API level instead of by the classicDiscovery and leScanning flags:
		// from API 21 it cancels classic discovery, below that it stops the legacy LE scan.
		if (bluetoothAdapter.isEnabled()) {

			scanning = false;
			if (Build.VERSION.SDK_INT >= 21)
				bluetoothAdapter.cancelDiscovery();
			else {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
		} else
			this.stateListener.onAdapterDisabled();
	}

	public void stopCompatScanner() {
		if (bluetoothAdapter.isEnabled()) {
			scanning = false;
			leScanner.stopScan(scanCallback);
		} else
			this.stateListener.onAdapterDisabled();
	}

	public void connect(String address) {
		if (bluetoothAdapter.isEnabled()) {
			// For the GATT path, disconnect is only queued on the handler, so the 1500 ms delay
			// before DelayedConnectTask gives that disconnect time to run first.
			switch (this.connectionType) {
			default:
				disconnect();
				handler.postDelayed(new DelayedConnectTask(this,
						address), 1500);
				break;
			case 2:
				// getRemoteDevice throws IllegalArgumentException for a malformed address; no
				// check is done here.
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(address);
				new ConnectTask(this).execute(device);
				break;
			}
		} else {
			this.stateListener.onAdapterDisabled();
		}
	}

	void startConnect(String address) {
		AppLog.log("***********开始连接*************");
		BluetoothDevice device;
		// An empty address returns before the flags are reset, so the state of the previous
		// attempt is kept.
		if (TextUtils.isEmpty(address)) {
			AppLog.log("address is null,rejected!");
			return;
		}

		// Clears the step and timeout flags so the callbacks and watchdogs of this attempt do not
		// act on results left by an earlier one.
		servicesDiscovered = false;
		idRead = false;
		firmwareVersionRead = false;
		batteryRead = false;
		writeEnabled = false;
		descriptorsWritten = false;
		connectTimedOut = false;
		readIdTimedOut = false;

		readFirmwareTimedOut = false;
		discoverServicesTimedOut = false;
		readBatteryTimedOut = false;
		enableNotificationTimedOut = false;
		batteryRequested = false;

		device = bluetoothAdapter.getRemoteDevice(address);
		// 先关闭旧的gatt，延时后再连接
		closeGatt();
		handler.postDelayed(new GattConnectTask(this, device, address), 1000);
	}

	/**
	 * Runs a TimeoutWatchdog on its own thread; action selects which timeout, for example 2 after
	 * readId and 4 after requestBatteryLevel.
	 */
	void startDelayedTask(int action, int duration) {
		new Thread(new TimeoutWatchdog(this, action, duration)).start();
	}

	public void closeGatt() {
		AppLog.log("关闭蓝牙close");
		// Refresh runs before close because refreshGattCache does nothing once gatt is null.
		refreshGattCache();

		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	/**
	 * 解绑当前设备
	 */
	public void removeBondedDevice() {
		// Works on bindedAddress; the bond is only removed while a gatt exists, and its device
		// class is the one used for the reflective call.
		if (bluetoothAdapter.isEnabled()) {
			if (TextUtils.isEmpty(bindedAddress)) {
				AppLog.log("解绑地址为空，解绑失败removeBindedDevice");
				return;
			}
			try {
				if (gatt != null) {
					ReflectUtil.removeBond(gatt.getDevice().getClass(),
							bluetoothAdapter.getRemoteDevice(bindedAddress));
				}

				AppLog.log("解除配对成功removeBindedDevice");
			} catch (Exception e) {
				AppLog.log("解除配对失败removeBindedDevice");
				e.printStackTrace();
			}
		} else {
			this.stateListener.onAdapterDisabled();
		}
	}

	public void removeBond(String address) {
		// Same as removeBondedDevice but for the given address, again only while a gatt exists.
		if (bluetoothAdapter.isEnabled()) {
			if (TextUtils.isEmpty(address)) {
				AppLog.log("解绑地址为空，解绑失败removeBond");
				return;
			}
			try {
				if (gatt != null) {
					ReflectUtil.removeBond(gatt.getDevice().getClass(),
							bluetoothAdapter.getRemoteDevice(address));
				}

				AppLog.log("解除配对成功removeBond");
			} catch (Exception e) {
				AppLog.log("解除配对失败removeBond");
				e.printStackTrace();
			}
		} else {
			this.stateListener.onAdapterDisabled();
		}
	}

	public void readId() {
		AppLog.log("准备readID");
		// Command frames are two bytes: the request code from DeviceProtocolParser, then a zero
		// byte.
		byte[] order = new byte[2];
		order[0] = DeviceProtocolParser.REQUEST_READ_SN;
		writeData(order);

		// Watchdog action 2, duration 5; the idRead flag that startConnect clears tracks whether
		// the reply came in.
		startDelayedTask(2, 5);

	}

	public void disconnect() {
		AppLog.log("*************断开连接**************");
		switch (this.connectionType) {
		default:
			// Disconnects only if connectedDevice is still in the system's list of GATT-connected
			// devices; otherwise it returns early and resetCounters is skipped.
			if (connectedDevice != null
					&& bluetoothManager.getConnectedDevices(
							BluetoothProfile.GATT).contains(connectedDevice)) {
				// DisconnectTask is posted with no delay but still runs later on the handler's
				// thread, after this method returns.
				handler.postDelayed(new DisconnectTask(this),
						0);
			} else {
				AppLog.log("已断开，取消断开操作");
				return;
			}

			break;
		case 2:
			// Closes the socket only if it is connected, but always drops the reference so a later
			// connect starts from null.
			if (socket != null) {
				if (socket.isConnected()) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				socket = null;
			}
			break;
		}
		resetCounters();
	}

	private void resetCounters() {
		// Sets 0 rather than the initial -1.
		batteryLevel = 0;
		notifyStatus = 0;
	}

	public void requestReboot() {
		byte[] order = new byte[2];
		order[0] = DeviceProtocolParser.REQUEST_REBOOT;
		writeData(order);
	}

	public void requestBatteryLevel() {
		// Sends the battery command and starts watchdog action 4 for duration 5; nothing is
		// written when the adapter is off.
		if (bluetoothAdapter.isEnabled()) {
			byte[] order = new byte[2];
			order[0] = DeviceProtocolParser.REQUEST_BATTERY_LEVEL;
			writeData(order);
			startDelayedTask(4, 5);
		} else {
			this.stateListener.onAdapterDisabled();
		}
	}

	public void readFirmwareVersion() {

		// Returns without starting a timeout when gatt or the characteristic is missing, so no
		// failure is reported for that case.
		if (gatt == null) {
			return;
		}
		if (firmwareCharacteristic == null) {
			return;
		}
		gatt.readCharacteristic(firmwareCharacteristic);
		// Watchdog action 3 with duration 5 covers the read started just above.
		startDelayedTask(3, 5);

	}

	public void readHardwareVersion() {
		// reading is set true before the null checks, so it stays true even when nothing is read.
		this.reading = true;
		if (gatt == null) {
			return;
		}
		if (hardwareCharacteristic == null) {
			return;
		}
		gatt.readCharacteristic(hardwareCharacteristic);
	}

	public void enableReadNotification() {

		if (gatt == null) {
			return;
		}
		if (notifyCharacteristic == null) {
			return;
		}
		// Notifications are enabled locally first, then by writing ENABLE_NOTIFICATION_VALUE to
		// each descriptor of the characteristic.
		gatt.setCharacteristicNotification(notifyCharacteristic, true);
		List<BluetoothGattDescriptor> notifyDescriptors = notifyCharacteristic
				.getDescriptors();
		Iterator<BluetoothGattDescriptor> its = notifyDescriptors.iterator();
		while (its.hasNext()) {
			BluetoothGattDescriptor descriptor = its.next();
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// Up to three failed writes are retried by re-entering this method. On the fourth,
			// onConnectFailed(10000) fires and the counter resets to 0.
			boolean success = gatt.writeDescriptor(descriptor);
			AppLog.log("mREADcharac设置使能" + success);
			if (success) {
				// Each accepted descriptor write starts watchdog action 6 with duration 10.
				startDelayedTask(6, 10);
			} else {
				descriptorFailCount++;
				if (descriptorFailCount > 3) {
					descriptorFailCount = 0;
					if (stateListener != null) {
						stateListener.onConnectFailed(10000);
					}
				} else {
					if (stateListener != null)
						stateListener.onNotificationRetry();
					AppLog.log("失败重使能");
					// The retry re-enters the whole method, so it enables the characteristic and
					// loops over all its descriptors again, not only the one that failed.
					enableReadNotification();
				}
				
			}
		}
	}

	public void disableReadNotification() {
		if (gatt == null) {
			return;
		}
		if (notifyCharacteristic == null) {
			return;
		}
		gatt.setCharacteristicNotification(notifyCharacteristic, false);
	}

	public void enableWriteNotification() {
		if (gatt == null) {
			return;
		}
		if (writeCharacteristic == null) {
			return;
		}
		// Unlike enableReadNotification, write results are ignored here and no timeout is started.
		gatt.setCharacteristicNotification(writeCharacteristic, true);
		List<BluetoothGattDescriptor> writeDescriptors = writeCharacteristic
				.getDescriptors();
		Iterator<BluetoothGattDescriptor> its = writeDescriptors.iterator();
		while (its.hasNext()) {
			BluetoothGattDescriptor descriptor = its.next();
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	public void disableWriteNotification() {
		if (gatt == null) {
			return;
		}
		if (writeCharacteristic == null) {
			return;
		}
		gatt.setCharacteristicNotification(writeCharacteristic, false);
		List<BluetoothGattDescriptor> writeDescriptors = writeCharacteristic
				.getDescriptors();
		Iterator<BluetoothGattDescriptor> its = writeDescriptors.iterator();
		while (its.hasNext()) {
			BluetoothGattDescriptor descriptor = its.next();
			descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	public void enableDfuNotification() {
		if (bluetoothAdapter.isEnabled()) {
			AppLog.log("************开始使能**************");
			// Stage 1 is recorded before the null checks, so it is set even when nothing is
			// written.
			dfuStage = 1;
			if (gatt == null) {
				return;
			}
			if (dfuCharacteristic == null) {
				return;
			}
			gatt.setCharacteristicNotification(dfuCharacteristic, true);
			List<BluetoothGattDescriptor> dfuDescriptors = dfuCharacteristic
					.getDescriptors();
			Iterator<BluetoothGattDescriptor> its = dfuDescriptors.iterator();
			while (its.hasNext()) {
				BluetoothGattDescriptor descriptor = its.next();
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// The write result is only logged; there is no retry or timeout on this path.
				boolean success = gatt.writeDescriptor(descriptor);
				AppLog.log("mDFUcharac设置使能" + success);

			}

		} else {
			this.stateListener.onAdapterDisabled();
		}
	}

	public void startDfu() {
		AppLog.log("开始设置dfu");
		// Stage 2 and the DFU disconnect reason are set before the null checks, so they change
		// even when no write is sent.
		dfuStage = 2;
		// The disconnect reason is 1 for the whole DFU; the field comment gives 2 as the default
		// otherwise.
		disconnectReason = 1;
		if (gatt == null) {
			return;
		}
		if (dfuCharacteristic == null) {
			return;
		}
		byte[] value = new byte[1];
		value[0] = (byte) 0x01;
		// The single byte goes through dfuCharacteristic, whose notifications
		// enableDfuNotification turns on.
		dfuCharacteristic.setValue(value);
		gatt.writeCharacteristic(dfuCharacteristic);
	}

	public boolean isConnected() {
		if (this.connectionState == BleState.CONNECT_SUCCESS) {
			return true;
		}
		return false;
	}

	public void startNormalFlow() {
		// Runs OtaCheckTask 1000 ms later on the handler's thread instead of at once.
		handler.postDelayed(new OtaCheckTask(this), 1000);
	}

	/**
	 * 解析三个字节组成的数值
	 * 
	 * @param negative
	 *            true时按补码取负值并保留低21位
	 * @param first
	 *            true时从offset开始读取，false时从offset + 3开始读取
	 */
	final int parseThreeByteValue(byte[] bytes, boolean negative,
			boolean first, int offset) {
		int b0, b1, b2;
		// The bytes are read big-endian; with first false the caller needs at least offset + 6
		// bytes in the array.
		if (first) {
			b0 = bytes[offset] & 0xff;
			b1 = bytes[offset + 1] & 0xff;
			b2 = bytes[offset + 2] & 0xff;
		} else {
			b0 = bytes[offset + 3] & 0xff;
			b1 = bytes[offset + 4] & 0xff;
			b2 = bytes[offset + 5] & 0xff;
		}
		// Example: bytes 0x00 0x01 0x02 give 258; with negative true it is (~258 + 1) & 0x1FFFFF,
		// that is 2^21 − 258 = 2096894.
		if (negative)
			return ((~(b0 << 16 | b1 << 8 | b2)) + 1) & 0x001FFFFF;

		else
			return b0 << 16 | b1 << 8 | b2;
	}

	@SuppressLint("NewApi")
	public synchronized void writeData(byte[] order) {
		try {

			// synchronized because there is one shared writeCharacteristic: the setValue and write
			// pair must not interleave with another thread's command, or the wrong bytes would be
			// sent.
			if (gatt == null) {
				AppLog.log("mBluetoothGatt==null");
				return;
			}
			if (writeCharacteristic == null) {
				AppLog.log("未发现write服务");
				return;
			}

			writeCharacteristic.setValue(order);

			// A false result is only logged; callers are not told, and their timeouts are started
			// either way.
			if (gatt.writeCharacteristic(writeCharacteristic)) {
				AppLog.log("发送数据成功");
			} else {
				AppLog.log("发送数据失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 16进制字符串转为UTF-8字符串，失败时返回原字符串
	 */
	String hexToUtf8(String hexString) {
		// An odd-length string drops its last character; for example "4142" yields "AB", and a
		// non-hex pair makes the original string come back unchanged.
		byte[] bytes = new byte[hexString.length() / 2];
		try {
			for (int i = 0; i < bytes.length; i++) {
				// 每两个字符描述一个字节
				bytes[i] = (byte) (0xff & Integer.parseInt(
						hexString.substring(i * 2, i * 2 + 2), 16));
			}
			hexString = new String(bytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexString;
	}

	/**
	 * 网络请求设备具体信息
	 * 
	 * @param info
	 *            以空格分隔的产品信息
	 */
	final void verifySnOnline(String info) {
		// Sends nothing when offline. The text must have at least seven space-separated fields,
		// the last four numeric, because only JSONException is caught around the parsing.
		if (!HttpUtil.isNetworkConnected(context)) {
			return;
		}
		String[] infoArray = info.split(" ");
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("productCode", infoArray[0]);
			jobj.put("productPlace", infoArray[1]);
			jobj.put("sellPlace", infoArray[2]);
			jobj.put("year", Integer.parseInt(infoArray[3]));
			jobj.put("month", Integer.parseInt(infoArray[4]));
			jobj.put("batch", Integer.parseInt(infoArray[5]));
			jobj.put("seriID", Integer.parseInt(infoArray[6]));
			jobj.put("serverType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is handled by networkListener, the SnResponseListener built with this manager.
		HttpUtil.postToHardware(context, jobj, "getProduct.do",
				networkListener);
	}

	/**
	 * 五点中值滤波，采样不足五个时返回0
	 */
	private synchronized int[] filterSamples(int mx, int my) {
		// Median of the last five samples: x values 3, 9, 1, 7, 5 sort to 1, 3, 5, 7, 9 and give
		// 5; the oldest sample is then dropped, so from the fifth call on every call returns a
		// median.
		int[] sample = new int[2];
		xSamples.add(mx);
		ySamples.add(my);
		if (xSamples.size() == 5) {
			sortedXSamples.clear();
			sortedYSamples.clear();
			sortedXSamples.addAll(xSamples);
			sortedYSamples.addAll(ySamples);
			Collections.sort(sortedXSamples);
			Collections.sort(sortedYSamples);
			sample[0] = sortedXSamples.get(2);
			sample[1] = sortedYSamples.get(2);
			xSamples.remove(0);
			ySamples.remove(0);
		}
		return sample;
	}

	/**
	 * 统一处理搜索到的设备，如果搜索到目标设备则停止扫描，需要时自动连接
	 * 
	 * @param device
	 * @param rssi
	 */
	public synchronized void onDeviceFound(BluetoothDevice device, int rssi) {
		// With no name filter set, nothing is collected at all, even a device at targetAddress.
		if (TextUtils.isEmpty(deviceNameFilter)) {
			return;
		}

		if (device.getName() == null) {
			return;
		}
		// A device is kept if its name starts with the filter or its address is the target; it is
		// added only once, checked against foundDevices.
		if (device.getName().startsWith(deviceNameFilter)
				|| device.getAddress().equals(targetAddress)) {
			Log.e("发现设备:", "[" + device.getName() + "]" + ":"
					+ device.getAddress() + "    rssi:" + rssi);

			if (!foundDevices.contains(device)) {
				foundDevices.add(device);
				deviceAddresses.add(device.getAddress());
				BLEDeviceBean bleDeviceBean = new BLEDeviceBean();
				bleDeviceBean.setDevice(device);
				bleDeviceBean.setRssi(rssi);
				bleDeviceBean.setBleAddr(device.getAddress());
				bleDeviceBeans.add(bleDeviceBean);
			}

		} else {
			return;
		}
		// Because && binds tighter than ||, this is a hit when name filtering is on and the name
		// equals the filter exactly, or when the address equals a non-empty targetAddress.
		if (filterByName && !TextUtils.isEmpty(deviceNameFilter)
				&& deviceNameFilter.equals(device.getName())
				|| (!TextUtils.isEmpty(targetAddress) && targetAddress.equals(device
						.getAddress()))) {
			filterByName = false;
			this.scanning = false;
			// Clearing the filter makes every later call return at the first check, which ends
			// collection even if the scanner keeps running.
			this.deviceNameFilter = null;
			AppLog.log("发现指定蓝牙设备，停止扫描");
			if (this.stateListener != null) {
				this.stateListener.onTargetFound();
			}
			// The stop call matches how the scan was started: 1 stopScan, 2 stopScanAuto, 4 the
			// compat scanner; any other type leaves the scanner running.
			switch (scanFilterType) {
			case 1:
				stopScan();
				break;
			case 2:
				stopScanAuto();
				break;
			case 4:
				stopCompatScanner();
				break;

			default:
				break;
			}
			// Connects only when setOneKeyMode(true), which also loads targetAddress from
			// UserPrefs.
			if (this.autoConnect) {
				connect(device.getAddress());
			}
		}
	}

	public boolean refreshGattCache() {
		if (gatt != null) {
			try {
				// refresh is a hidden BluetoothGatt method reached by reflection; any failure, or
				// a null gatt, gives false.
				final Method refresh = gatt.getClass().getMethod("refresh");
				if (refresh != null) {
					return (Boolean) refresh.invoke(gatt);
				}
			} catch (final Exception e) {
				AppLog.log("An exception occured while refreshing device");
			}
		}
		return false;
	}

	private boolean isBleSupported() {
		// Needs the context from init, the BLE system feature and a non-null adapter; otherwise
		// false.
		if (this.context != null
				&& this.context.getPackageManager().hasSystemFeature(
						"android.hardware.bluetooth_le")) {
			BluetoothManager mBleManager = (BluetoothManager) this.context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter adapter = mBleManager.getAdapter();
			if (adapter != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断绑定地址是否在保存的地址列表中
	 */
	final boolean isAddressInWhitelist(String address) {
		// Returns false when UserPrefs holds no saved addresses; the saved value is a
		// comma-separated list.
		if (TextUtils.isEmpty(UserPrefs.getInstance().getBleAddress())) {
			return false;
		}
		List<String> bleAddress = Arrays.asList(UserPrefs.getInstance()
				.getBleAddress().split(","));
		for (String addr : bleAddress) {
			if (bleAddress.contains(this.bindedAddress)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Addresses of foundDevices in the same order; every startScan variant clears it.
	 */
	List<String> deviceAddresses = new ArrayList<String>();

}
