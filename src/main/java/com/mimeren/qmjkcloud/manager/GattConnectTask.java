/*
 * Records the address as the current deviceId, then calls connectGatt with autoConnect false, so
 * Android makes one direct attempt and sends results to the manager's gattCallback. It then arms
 * the 10 s watchdog.
 */
package com.mimeren.qmjkcloud.manager;

import android.bluetooth.BluetoothDevice;

/** Opens the GATT link and arms the connect watchdog (action 1, 10 s). */
class GattConnectTask implements Runnable {
    final BleManager manager;
    private final BluetoothDevice device;
    private final String address;

    GattConnectTask(BleManager sdkManager, BluetoothDevice device, String address) {
        this.manager = sdkManager;
        this.device = device;
        this.address = address;
    }

    @Override
    public void run() {
        manager.deviceId = address;
        manager.gatt = device.connectGatt(manager.context, false, manager.gattCallback);
        manager.startDelayedTask(1, 10);
    }
}
