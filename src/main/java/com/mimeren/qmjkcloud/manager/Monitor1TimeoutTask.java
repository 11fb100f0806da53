package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

/**
 * Has the same logic as Monitor3TimeoutTask and also tests signalValid,
 differing only in the
 * log text.
 */
class Monitor1TimeoutTask implements Runnable {

    final MonitorManager manager;

    Monitor1TimeoutTask(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.measuring) return;
        try {
            if (!manager.signalValid) {
                AppLog.log("stopMonitor1");
                manager.responseListener.onResponse(103, null);
                manager.stopMeasure();
            } else {
                manager.responseListener.onResponse(-1, null);
            }
        } catch (Exception e) {
            AppLog.log(e.toString());
        }
    }
}
