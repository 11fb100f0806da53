package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

/**
 * Has the same logic as AudioSignalTimeoutTask and also tests signalValid,
 differing only in the
 * log text.
 */
class BleSignalTimeoutTask implements Runnable {

    final MonitorManager manager;

    BleSignalTimeoutTask(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // If measuring stopped before the delay ran, this does nothing.
        if (!manager.measuring) return;
        try {
            if (!manager.signalValid) {
                AppLog.log("stopMonitor1");
                // 103 is reported before stopMeasure, so the listener hears the cause first.
                manager.responseListener.onResponse(103, null);
                manager.stopMeasure();
            } else {
                manager.responseListener.onResponse(-1, null);
            }
        } catch (Exception e) {
            // Exceptions from the listener or stopMeasure are logged and not thrown out of run().
            AppLog.log(e.toString());
        }
    }
}
