/*
 * Decides, from the connected device's name, whether to enable read notifications or treat the
 * device as an OTA device. A name containing "ota" marks the user as authorized and legal and
 * reports connection status 2 to the listener. Any other non-empty name enables read
 * notifications. A missing GATT, device or name only logs.
 */
package com.mimeren.qmjkcloud.manager;

import android.text.TextUtils;
import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.UserPrefs;

/** Checks whether the connected device is an OTA device. */
class OtaCheckTask implements Runnable {
    final BleManager manager;

    OtaCheckTask(BleManager bleManager) {
        this.manager = bleManager;
    }

    @Override
    public void run() {
        // Cleared before any branch runs, so the descriptor-write flag reflects only writes made
        // after this check.
        manager.descriptorsWritten = false;

        if (manager.gatt == null) {
            AppLog.log("mBluetoothGatt == null");
        } else if (manager.gatt.getDevice() == null) {
            AppLog.log("mBluetoothGatt.getDevice() == null");
        } else if (TextUtils.isEmpty(manager.gatt.getDevice().getName())) {
            AppLog.log("mBluetoothGatt.getDevice().getName() == null");
        } else if (!manager.gatt.getDevice().getName().contains("ota")) {
            manager.enableReadNotification();
            AppLog.log("不为ota");
        } else {
            AppLog.log("为ota");
            MonitorManager.getInstance(manager.context).getUserAuth().setAuthorized(true);
            UserPrefs.getInstance().setLegal(true);
            if (manager.stateListener != null) {
                manager.stateListener.onConnectionStatus(2);
            }
        }
    }
}
