package com.mimeren.qmjkcloud.manager;

/** Starts a connect to the given address once the old link had time to close. */
class DelayedConnectTask implements Runnable {
    final BleManager manager;
    private final String address;

    DelayedConnectTask(BleManager sdkManager, String address) {
        this.manager = sdkManager;
        this.address = address;
    }

    @Override
    public void run() {
        // Uses the address captured when the task was created, even if another connect was
        // requested since.
        manager.startConnect(address);
    }
}
