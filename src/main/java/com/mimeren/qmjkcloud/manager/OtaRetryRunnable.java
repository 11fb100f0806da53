/*
 * Makes one DFU reconnect attempt. It raises the retry count first, so
 * BleStateCallback.onConnectionStatus can stop after three attempts, then connects to the address
 * derived from dfuTargetName.
 */
package com.mimeren.qmjkcloud.manager;

class OtaRetryRunnable implements Runnable {
    final BleStateCallback callback;

    OtaRetryRunnable(BleStateCallback bleStateCallback) {
        this.callback = bleStateCallback;
    }

    @Override
    public void run() {
        this.callback.manager.bleManager.setRetryCount(this.callback.manager.bleManager.getRetryCount() + 1);
        this.callback.manager.bleManager.connect(this.callback.manager.nextBleAddress(this.callback.manager.dfuTargetName));
    }
}
