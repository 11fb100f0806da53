package com.mimeren.qmjkcloud.manager;

/**
 * Reselects the DFU target device and reconnects to it after a short pause.
 */
class ConnectRetryCallback implements ActionCallback {

    final MonitorManager manager;

    ConnectRetryCallback(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction() {
        manager.bleManager.selectDevice(manager.dfuTargetName);
        try {
            // Blocks the calling thread for 500 ms so the selection can settle before connecting.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        manager.connectBleDevice(manager.bleManager.getDevice().getAddress());
    }
}
