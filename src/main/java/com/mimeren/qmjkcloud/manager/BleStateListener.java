package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;

/**
 * Passes BluetoothEventReceiver's bond states (onBondStateChanged: 4 bonding, 5 bonded, 6 none) and
 * adapter states (onAdapterStateChanged: 1 turning on, 2 on, 3 turning off, 4 off) to the device listeners.
 */
class BleStateListener implements MonitorModeListener {
    final MonitorManager manager;

    BleStateListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBondStateChanged(int state) {
        // Every registered device listener gets the raw state number, with no mapping.
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            listener.onBleBondStateChanged(state);
        }
    }

    @Override
    public void onAdapterStateChanged(int state) {
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            // Adapter states arrive at hosts as the mode argument of onBleSwitchChanged.
            listener.onBleSwitchChanged(state);
        }
    }
}
