/*
 * Timer task that stops the current measurement and then re-enables sending on the manager reached
 * through the callback.
 */
package com.mimeren.qmjkcloud.manager;

import java.util.TimerTask;

class DelayResetTask extends TimerTask {
    final BleStateCallback callback;

    DelayResetTask(BleStateCallback bleStateCallback) {
        this.callback = bleStateCallback;
    }

    @Override
    public void run() {
        this.callback.manager.stopMeasure();
        this.callback.manager.sendEnabled = true;
    }
}
