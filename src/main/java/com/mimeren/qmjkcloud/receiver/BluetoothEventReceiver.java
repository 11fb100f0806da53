/*
 * Reacts to system Bluetooth broadcasts. Bond-state and adapter-state changes become small integer
 * codes for a MonitorModeListener, while discovered devices and adapter on/off events go to
 * BleManager. Pairing requests are answered through ReflectUtil. The listener lives on this
 * receiver instance, so only the instance that received setMonitorModeListener and was registered
 * reports to it. autoPair sets a PIN and confirms pairing through reflection on BluetoothDevice.
 */
package com.mimeren.qmjkcloud.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.manager.BleManager;
import com.mimeren.qmjkcloud.manager.MonitorModeListener;
import com.mimeren.qmjkcloud.net.ReflectUtil;

import java.lang.reflect.Method;

/**
 * 监听蓝牙状态变化
 * 
 */
public class BluetoothEventReceiver extends BroadcastReceiver {

	private MonitorModeListener modeListener;

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// EXTRA_DEVICE is present only on device broadcasts; for adapter state changes dev is null
		// and goes unused.
		BluetoothDevice dev = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			AppLog.log("BluetoothDevice.ACTION_BOND_STATE_CHANGED");
			// Bond states map to listener codes NONE 6, BONDING 4 and BONDED 5; the log lines run
			// even when no listener is set.
			switch (dev.getBondState()) {
			case BluetoothDevice.BOND_NONE:// 未配对
				AppLog.log("BluetoothDevice.BOND_NONE");
				if (null != modeListener) {
					modeListener.onBondStateChanged(6);
				}
				break;
			case BluetoothDevice.BOND_BONDING:// 配对中
				AppLog.log("BluetoothDevice.BOND_BONDING");
				if (null != modeListener) {
					modeListener.onBondStateChanged(4);
				}
				break;
			case BluetoothDevice.BOND_BONDED:// 已配对
				AppLog.log("BluetoothDevice.BOND_BONDED");
				if (null != modeListener) {
					modeListener.onBondStateChanged(5);
				}
				break;
			}
		} else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			try {
				// When ReflectUtil.setPin reports true, the broadcast is aborted so later
				// receivers don't see it, and a pairing-cancel broadcast is sent; abortBroadcast
				// takes effect only on an ordered broadcast.
				if (ReflectUtil.setPin(dev.getClass(), dev, "")) {
					abortBroadcast();
					context.sendBroadcast(new Intent(
							BluetoothDevice.ACTION_PAIRING_CANCEL));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			short rssi;
			try {
				// If the extras are missing, getExtras() returns null; the resulting exception is
				// caught and the device is still reported with RSSI 0.
				rssi = intent.getExtras().getShort(
						BluetoothDevice.EXTRA_RSSI);
				BleManager.getInstance().onDeviceFound(dev, rssi);
			} catch (Exception e) {
				e.printStackTrace();
				BleManager.getInstance().onDeviceFound(dev, 0);
			}
		}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)&& null != modeListener) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			// States map to codes TURNING_ON 1, ON 2, TURNING_OFF 3 and OFF 4; only the final ON
			// and OFF states reach BleManager.
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				AppLog.log("onReceive---------STATE_OFF");
				modeListener.onAdapterStateChanged(4);
				BleManager.getInstance().onBluetoothStateChanged(false);
				break;
			case BluetoothAdapter.STATE_ON:
				AppLog.log("onReceive---------STATE_ON");
				modeListener.onAdapterStateChanged(2);
				BleManager.getInstance().onBluetoothStateChanged(true);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				AppLog.log("onReceive---------STATE_TURNING_OFF");
				modeListener.onAdapterStateChanged(3);
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				AppLog.log("onReceive---------STATE_TURNING_ON");
				modeListener.onAdapterStateChanged(1);
				break;
			}
		} 
	}

	public void setMonitorModeListener(MonitorModeListener listener) {
		modeListener = listener;
	}

	public void autoPair(BluetoothDevice btDevice) {
		byte[] pinBytes;
			pinBytes = ("").getBytes();
			try {
				Log.d("", "Try to set the PIN");
				// setPin is looked up by reflection on the device's runtime class and called with
				// PIN bytes built from a fixed string.
				Method m = btDevice.getClass().getMethod("setPin",
						byte[].class);
				m.invoke(btDevice, pinBytes);
				Log.d("", "Success to add the PIN.");
				// setPairingConfirmation has its own catch, so a failure there is logged while the
				// PIN already set stays in effect.
				try {
					btDevice.getClass()
							.getMethod("setPairingConfirmation",
									boolean.class)
							.invoke(btDevice, true);
					Log.d("", "Success to setPairingConfirmation.");
				} catch (Exception e) {
					Log.e("", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
			} catch (Exception e) {
				Log.e("", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
	}

}
