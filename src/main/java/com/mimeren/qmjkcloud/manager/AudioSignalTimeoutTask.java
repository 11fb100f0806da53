package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

/**
 * Delayed check: if the signal is still not valid while measuring, it reports 103 and stops;
 * otherwise it reports -1.
 */
class AudioSignalTimeoutTask implements Runnable {

    final MonitorManager manager;

    AudioSignalTimeoutTask(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // If measuring stopped before the delay ran, this does nothing.
        if (!manager.measuring) return;
        try {
            if (!manager.signalValid) {
                AppLog.log("stopMonitor3");
                // 103 (no valid signal) is reported before stopMeasure, so the listener hears the
                // cause before the stop.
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
