/*
 * Reports code 28 to the manager's response listener each time the action runs, and does nothing
 * else.
 */
package com.mimeren.qmjkcloud.manager;

class ConnectErrorCallback implements ActionCallback {

    final MonitorManager manager;

    ConnectErrorCallback(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction() {
        manager.responseListener.onResponse(28, null);
    }
}
