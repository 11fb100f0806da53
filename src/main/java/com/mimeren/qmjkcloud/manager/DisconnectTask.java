/*
 * Disconnects the manager's current GATT connection when run, and does nothing if no GATT
 * connection is held.
 */
package com.mimeren.qmjkcloud.manager;

/** Disconnect execution task. */
class DisconnectTask implements Runnable {
    final BleManager manager;

    DisconnectTask(BleManager sdkManager) {
        this.manager = sdkManager;
    }

    public void run() {
        if (manager.gatt != null) {
            manager.gatt.disconnect();
        }
    }
}
