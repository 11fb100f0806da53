/*
 * Polls the manager until the watched BLE step completes, the connection drops, or the given
 * number of seconds passes. The operation code picks the completion flag: 1 and 5 watch service
 * discovery, 2 the ID read, 3 the firmware version, 4 the battery read and 6 the descriptor
 * writes. On timeout it reports the code to the state listener, sets the matching timed-out flag
 * and disconnects. In DFU mode, code 1 reconnects instead.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

/** Background watchdog for connection timeout monitoring. */
class TimeoutWatchdog implements Runnable {
    /**
     * Code of the watched step. A code outside 1 to 6 has no completion flag and no timeout case,
     * so it ends only on disconnection or by returning silently at the deadline.
     */
    private final int operation;
    /**
     * Limit in whole seconds, multiplied by 1000 for the comparison, so 10 means 10000 ms.
     */
    private final int timeoutSeconds;
    final BleManager manager;

    TimeoutWatchdog(BleManager sdkManager, int op, int timeout) {
        this.manager = sdkManager;
        this.operation = op;
        this.timeoutSeconds = timeout;
    }

    public void run() {
        // Start of the timing window; every pass measures elapsed time from this value.
        long startTime = System.currentTimeMillis();

        // Re-reads the manager's flags on every pass until one of the return paths below is taken.
        while (true) {
            // A dropped connection ends the watch silently, with no timeout reported and no flag
            // set.
            if (!manager.isConnected()) {
                return;
            } else {
                // A completed step ends the watch without reporting anything.
                if (operation == 1) {
                    if (manager.servicesDiscovered) {
                        AppLog.log("检测exeConnect是否超时：未超时");
                        return;
                    }
                } else if (operation == 2) {
                    if (manager.idRead) {
                        AppLog.log("检测readID是否超时：未超时");
                        return;
                    }
                } else if (operation == 3) {
                    if (manager.firmwareVersionRead) {
                        AppLog.log("检测readFirmwareVersion是否超时：未超时");
                        return;
                    }
                } else if (operation == 5) {
                    if (manager.servicesDiscovered) {
                        AppLog.log("检测discoverServices是否超时：未超时");
                        return;
                    }
                } else if (operation == 4) {
                    if (manager.batteryRead) {
                        AppLog.log("检测readBattery是否超时：未超时");
                        return;
                    }
                } else if (operation == 6) {
                    if (manager.descriptorsWritten) {
                        AppLog.log("检测enableAndroidReadNotification是否超时：未超时");
                        return;
                    }
                }

                // Check if timeout elapsed
                if (System.currentTimeMillis() - startTime > 1000 * timeoutSeconds) {
                    switch (operation) {
                        case 1:
                            // exeConnect timed out
                            if (manager.dfuMode) {
                                // Retries run while retryCount is 0, 1 or 2. Once it reaches 3,
                                // the timeout is reported to the listener and the watch ends with
                                // no further retry.
                                if (manager.retryCount >= 3) {
                                    if (manager.stateListener != null) {
                                        manager.stateListener.onTimeout(1);
                                    }
                                    return;
                                }

                                AppLog.log("第" + manager.retryCount + "次检测exeConnect是否超时：已超时");
                                AppLog.log("重连第一步：解除配对");
                                // Unbonds, clears the GATT cache, then reconnects to the stored
                                // device ID, in that order. The counter rises after the connect
                                // call, so the logged number is the count before this retry.
                                manager.removeBondedDevice();
                                AppLog.log("重连第二步：清理缓存");
                                manager.refreshGattCache();
                                AppLog.log("重连第三步：连接");
                                manager.connect(manager.deviceId);
                                ++manager.retryCount;
                            } else {
                                // Outside DFU mode, the listener is told first, then the timed-out
                                // flag is set and the link dropped; cases 2 to 6 follow the same
                                // order.
                                if (manager.stateListener != null) {
                                    manager.stateListener.onTimeout(1);
                                }
                                manager.connectTimedOut = true;
                                manager.disconnect();
                                AppLog.log("检测exeConnect是否超时：已超时");
                            }
                            break;
                        case 2:
                            if (manager.stateListener != null) {
                                manager.stateListener.onTimeout(2);
                            }
                            manager.readIdTimedOut = true;
                            manager.disconnect();
                            AppLog.log("检测readID是否超时：已超时");
                            break;
                        case 3:
                            if (manager.stateListener != null) {
                                manager.stateListener.onTimeout(3);
                            }
                            manager.readFirmwareTimedOut = true;
                            manager.disconnect();
                            AppLog.log("检测readFirmwareVersion是否超时：已超时");
                            break;
                        case 4:
                            if (manager.stateListener != null) {
                                manager.stateListener.onTimeout(4);
                            }
                            manager.readBatteryTimedOut = true;
                            manager.disconnect();
                            AppLog.log("检测readBattery是否超时：已超时");
                            break;
                        case 5:
                            if (manager.stateListener != null) {
                                manager.stateListener.onTimeout(5);
                            }
                            manager.discoverServicesTimedOut = true;
                            manager.disconnect();
                            AppLog.log("检测discoverServices是否超时：已超时");
                            break;
                        case 6:
                            if (manager.stateListener != null) {
                                manager.stateListener.onTimeout(6);
                            }
                            manager.enableNotificationTimedOut = true;
                            manager.disconnect();
                            AppLog.log("检测enableAndroidReadNotification是否超时：已超时");
                            break;
                    }

                    // This check only logs. The watch ends below after every timeout, including a
                    // DFU retry, so this watchdog does not time the reconnect it just started.
                    if (manager.dfuMode) {
                        AppLog.log("DFU意外断开后续工作失败：再次调用connectBleDevice");
                    }

                    return;
                }
            }
        }
    }
}
