/*
 * Stand-in for the BLE finger pulse monitor the SDK connects to (manager/BleManager), which cannot be
 * had here. It runs on Robolectric's Bluetooth shadows and plays the device's side from its own state
 * (S/N, battery, firmware, finger, measurement, bond):
 *  - tick() is its radio: while the phone scans it shows up in classic discovery (ACTION_FOUND) and
 *    in LE scans (old LeScanCallback and BluetoothLeScanner); it also sends the bond-state broadcast
 *    the system would send after the bond changed (Robolectric's removeBond only sets the state);
 *  - connectGatt is answered with a link offering the characteristics the SDK looks for: write
 *    "...1525...", notify "...1524..." (+ CCCD), the DFU characteristic 8e400001-... (+ CCCD) and the
 *    0x2A26 firmware / 0x2A27 hardware revision strings;
 *  - each command written to "...1525..." ({op, 0}) is answered on "...1524..." by calling the GATT
 *    callback's onCharacteristicChanged (Robolectric delivers no notifications itself), only once
 *    the SDK has enabled notifications: 0x11 -> 0x12 S/N, 0x41 -> 0x42 battery, 0x31 -> 0x32 finger
 *    status or sample frames until 0x33 (or 8000 samples), 0x21 -> 0x22 and it drops the link,
 *    0x23 -> 0x24 and it reboots (the link is lost, it takes connections again); 0x01 on the DFU
 *    characteristic -> 0x20 with its status (0 battery too low, 1 rebooting into the bootloader).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleDevice {

	static final UUID PULSE_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
	static final UUID NOTIFY = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
	static final UUID WRITE = UUID.fromString("00001525-1212-efde-1523-785feabcd123");
	static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
	static final UUID DFU = UUID.fromString("8e400001-f315-4f60-9fb8-838830daea50");
	static final UUID INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	static final UUID HARDWARE = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Below this charge the device refuses to measure or to enter DFU. */
	static final int LOW_BATTERY = 10;
	static final int MAX_SAMPLES = 8000;
	/** Three sample pairs a frame, one frame every 30 ms (100 samples/s). */
	static final int FRAME_MS = 30;
	static final int RSSI = -58;

	private final Context context;
	private final BluetoothAdapter adapter;
	private final BluetoothManager manager;
	private final BluetoothDevice device;
	private final Handler radio = new Handler(Looper.getMainLooper());
	private final BluetoothGattService[] services;
	private final BluetoothGattCharacteristic notifyChar, dfuChar;

	/** S/N as stored in the device: product "QM" 2019, made CN, sold SH, 2024-06 batch 1, no. 42. */
	private final byte[] serial = {'Q', 'M', 0x20, 0x19, 'C', 'N', 'S', 'H', 0x24, 0x06, 0x01, 0x00, 0x42};
	private volatile int battery = 80;
	private final boolean fingerIn = true;
	private volatile boolean measuring;
	private volatile int samplesSent;
	private volatile int bootCount;
	private volatile Link link;
	private int reportedBond = BluetoothDevice.BOND_BONDED;
	private boolean foundInInquiry;

	public BleDevice(Context context, String address, String name) {
		this.context = context;
		manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager.getAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// paired with the phone before (system settings)
		shadowOf(device).setCreatedBond(true);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(device).setGattConnectionInterceptor(this::accept);

		BluetoothGattService pulse = new BluetoothGattService(PULSE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notifyChar = characteristic(pulse, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
		characteristic(pulse, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, false);
		BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		dfuChar = characteristic(dfu, DFU, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
		BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic(info, FIRMWARE, BluetoothGattCharacteristic.PROPERTY_READ, false)
				.setValue("1.2.0".getBytes(StandardCharsets.US_ASCII));
		characteristic(info, HARDWARE, BluetoothGattCharacteristic.PROPERTY_READ, false)
				.setValue("QB-1".getBytes(StandardCharsets.US_ASCII));
		services = new BluetoothGattService[] {pulse, dfu, info};
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties,
			boolean cccd) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if (cccd) {
			c.addDescriptor(new BluetoothGattDescriptor(CCCD,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		service.addCharacteristic(c);
		return c;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setBattery(int percent) {
		battery = percent;
	}

	public boolean isMeasuring() {
		return measuring;
	}

	public int getSamplesSent() {
		return samplesSent;
	}

	public int getBootCount() {
		return bootCount;
	}

	// ---- radio ----

	/** One round of the radio: advertise while not connected and scanned for, report a bond change. */
	public void tick() {
		if (link == null) {
			// an inquiry reports each device once
			if (!adapter.isDiscovering()) {
				foundInInquiry = false;
			} else if (!foundInInquiry) {
				foundInInquiry = true;
				Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
				found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) RSSI);
				context.sendBroadcast(found);
			}
			byte[] adv = advertisingData();
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
				callback.onLeScan(device, RSSI, adv);
			}
			BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
			if (scanner != null) {
				for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
					callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device,
							ScanRecord.parseFromBytes(adv), RSSI, SystemClock.elapsedRealtimeNanos()));
				}
			}
		}
		int bond = device.getBondState();
		if (bond != reportedBond) {
			Intent changed = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			changed.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			changed.putExtra(BluetoothDevice.EXTRA_BOND_STATE, bond);
			changed.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, reportedBond);
			reportedBond = bond;
			context.sendBroadcast(changed);
		}
	}

	/** Flags (general discoverable, LE only) and the complete local name. */
	private byte[] advertisingData() {
		byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
		byte[] adv = new byte[5 + name.length];
		adv[0] = 2;
		adv[1] = 0x01;
		adv[2] = 0x06;
		adv[3] = (byte) (name.length + 1);
		adv[4] = 0x09;
		System.arraycopy(name, 0, adv, 5, name.length);
		return adv;
	}

	// ---- link ----

	/** connectGatt reached the device: offer the services and complete the connection a moment later. */
	private void accept(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		Link next = new Link(gatt, shadow.getGattCallback());
		shadow.setGattCallback(next);
		for (BluetoothGattService service : services) {
			shadow.addDiscoverableService(service);
		}
		shadow.allowCharacteristicNotification(notifyChar);
		shadow.allowCharacteristicNotification(dfuChar);
		link = next;
		radio.post(() -> {
			if (link == next) {
				shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
				shadow.notifyConnection(device.getAddress());
			}
		});
	}

	/** The link is gone (either side): no more notifications, drop out of the system's connected list. */
	private void closed(Link l) {
		if (link != l) {
			return;
		}
		link = null;
		measuring = false;
		List<?> connected = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
		connected.removeIf(d -> device.equals(ReflectionHelpers.callInstanceMethod(d, "device")));
	}

	/** The device ends the link itself; status as the phone's stack reports it. */
	private void drop(Link l, int status) {
		radio.post(() -> {
			if (link == l) {
				l.onConnectionStateChange(l.gatt, status, BluetoothProfile.STATE_DISCONNECTED);
			}
		});
	}

	private void notify(Link l, BluetoothGattCharacteristic c, byte... frame) {
		if (link != l || !l.notifying.contains(c)) {
			return;
		}
		c.setValue(frame);
		l.app.onCharacteristicChanged(l.gatt, c);
	}

	// ---- commands ----

	private void command(Link l, byte[] value) {
		switch (value[0]) {
			case 0x11: {
				byte[] frame = new byte[18];
				frame[0] = 0x12;
				System.arraycopy(serial, 0, frame, 2, serial.length);
				notify(l, notifyChar, frame);
				break;
			}
			case 0x41:
				if (measuring) {
					notify(l, notifyChar, (byte) 0x42, (byte) 0, (byte) 1, (byte) 0, (byte) 0);
				} else {
					int millivolts = 3300 + battery * 9;
					notify(l, notifyChar, (byte) 0x42, (byte) 0, (byte) (millivolts >> 8), (byte) millivolts, (byte) battery);
				}
				break;
			case 0x31:
				if (battery < LOW_BATTERY) {
					notify(l, notifyChar, (byte) 0x32, (byte) 1, (byte) 2);
				} else if (!fingerIn) {
					notify(l, notifyChar, (byte) 0x32, (byte) 1, (byte) 1);
				} else if (!measuring) {
					measuring = true;
					radio.postDelayed(() -> sample(l), FRAME_MS);
				}
				break;
			case 0x33:
				measuring = false;
				break;
			case 0x21:
				notify(l, notifyChar, (byte) 0x22, (byte) 0, (byte) 0);
				drop(l, 19); // remote user terminated connection
				break;
			case 0x23:
				notify(l, notifyChar, (byte) 0x24, (byte) 0, (byte) 0);
				measuring = false;
				bootCount++;
				drop(l, 8); // no terminate sent: supervision timeout
				break;
			default:
				break;
		}
	}

	/** One frame of three (ir, red) pairs of a 72 bpm pulse, 3-byte values, until stopped or full. */
	private void sample(Link l) {
		if (!measuring || link != l) {
			return;
		}
		if (samplesSent >= MAX_SAMPLES) {
			measuring = false;
			notify(l, notifyChar, (byte) 0x32, (byte) 1, (byte) 3);
			return;
		}
		byte[] frame = new byte[20];
		frame[0] = 0x32;
		for (int k = 0; k < 3; k++) {
			double phase = 2 * Math.PI * 1.2 * samplesSent / 100.0;
			double wave = Math.sin(phase) + 0.3 * Math.sin(2 * phase);
			put24(frame, 2 + 6 * k, (int) (1200000 + 60000 * wave));
			put24(frame, 5 + 6 * k, (int) (900000 + 40000 * wave));
			samplesSent++;
		}
		notify(l, notifyChar, frame);
		radio.postDelayed(() -> sample(l), FRAME_MS);
	}

	private static void put24(byte[] frame, int at, int value) {
		frame[at] = (byte) (value >> 16);
		frame[at + 1] = (byte) (value >> 8);
		frame[at + 2] = (byte) value;
	}

	private void dfuCommand(Link l, byte[] value) {
		if (value[0] != 0x01) {
			return;
		}
		if (battery < LOW_BATTERY) {
			notify(l, dfuChar, (byte) 0x20, (byte) 0, (byte) 0);
		} else {
			notify(l, dfuChar, (byte) 0x20, (byte) 0, (byte) 1);
			drop(l, 19);
		}
	}

	/** The device's end of one GATT link: passes every event on to the SDK's callback. */
	private final class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final List<BluetoothGattCharacteristic> notifying = new ArrayList<>();

		Link(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				closed(this);
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				if (!notifying.contains(d.getCharacteristic())) {
					notifying.add(d.getCharacteristic());
				}
			} else {
				notifying.remove(d.getCharacteristic());
			}
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicWrite(g, c, status);
			byte[] value = c.getValue();
			if (value == null || value.length == 0) {
				return;
			}
			if (c.getUuid().equals(WRITE)) {
				command(this, value);
			} else if (c.getUuid().equals(DFU)) {
				dfuCommand(this, value);
			}
		}
	}
}
