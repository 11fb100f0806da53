/*
 * Handles the reply to the registration request: result type 1 passes the reply text to
 * MonitorManager.parseRegistrationResult, and any other type reports code 1001.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

class ConfigResponseListener implements OnResponseNetworkListener {
    final MonitorManager manager;

    ConfigResponseListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onNetworkResponse(int i, Object obj) {
        switch (i) {
            case 1:
                // The reply object must be non-null on this path, because toString is called on
                // it.
                this.manager.parseRegistrationResult(obj.toString());
                break;
            default:
                this.manager.responseListener.onResponse(1001, null);
        }

    }
}
