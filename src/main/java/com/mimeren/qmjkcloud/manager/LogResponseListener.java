/*
 * Logs the text of each non-null network reply and ignores the status code; a null reply is
 * skipped without logging, and nothing is reported onward.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

class LogResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    LogResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int status, Object response) {
        if (response == null) {
            return;
        }
        AppLog.log(response.toString());
    }}
