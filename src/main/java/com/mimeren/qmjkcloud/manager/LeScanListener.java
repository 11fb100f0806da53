/*
 * Passes each Bluetooth LE scan result's device and signal strength to the manager and ignores the
 * raw scan record.
 */
package com.mimeren.qmjkcloud.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** BLE scan result listener. */
class LeScanListener implements BluetoothAdapter.LeScanCallback {
    final BleManager manager;

    LeScanListener(BleManager sdkManager) {
        this.manager = sdkManager;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // Any exception from the manager is printed and swallowed, so it never escapes the scan
        // callback.
        try {
            manager.onDeviceFound(device, rssi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
