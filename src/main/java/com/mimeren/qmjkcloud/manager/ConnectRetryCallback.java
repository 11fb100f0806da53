package com.mimeren.qmjkcloud.manager;

/**
 * Reconnects to the DFU target device after a short pause.
 */
class ConnectRetryCallback implements ActionCallback {

    final MonitorManager manager;

    ConnectRetryCallback(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction() {
        try {
            // Blocks the calling thread for 500 ms before connecting.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        manager.stopAndConnect(manager.dfuTargetName);
    }
}
