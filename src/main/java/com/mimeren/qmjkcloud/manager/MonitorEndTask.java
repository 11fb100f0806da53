/*
 * Reports -1 to the response listener if a measurement is still running when it runs; otherwise
 * does nothing, and exceptions from the listener are only logged.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

class MonitorEndTask implements Runnable {

    final MonitorManager manager;

    MonitorEndTask(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (!manager.measuring) return;
            manager.responseListener.onResponse(-1, null);
        } catch (Exception e) {
            AppLog.log(e.toString());
        }
    }
}
