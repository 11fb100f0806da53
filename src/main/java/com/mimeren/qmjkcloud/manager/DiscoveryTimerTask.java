/*
 * Runs one timed Bluetooth search on a Timer thread and then polls the owning BleManager's fields
 * in a loop with no sleep until the period ends. In DFU mode it watches owner.deviceAddresses,
 * which is filled elsewhere, for owner.targetAddress, stops the search once and asks the owner to
 * connect. When scanPeriod seconds pass it reports connection status 0. In scan mode it only waits
 * out the period and then calls onScanFinished. Clearing both dfuMode and scanning ends the loop
 * on its next pass.
 */
package com.mimeren.qmjkcloud.manager;

import android.os.Build;
import android.text.TextUtils;

import com.mimeren.qmjkcloud.keys.AppLog;

import java.util.TimerTask;

/**
 * 根据系统版本用经典蓝牙的discovery方式或LE扫描方式发现设备
 */
class DiscoveryTimerTask extends TimerTask {
    final BleManager owner;
    private final int scanPeriod;

    DiscoveryTimerTask(BleManager owner, int scanPeriod) {
        this.owner = owner;
        this.scanPeriod = scanPeriod;
    }

    @Override
    public void run() {
        // API 21 or higher selects classic discovery, while older systems register the owner's
        // legacy LE callback instead. The same flag later picks the matching stop call.
        boolean discovery = Build.VERSION.SDK_INT >= 21;
        if (discovery) {
            owner.bluetoothAdapter.startDiscovery();
        } else {
            owner.bluetoothAdapter.startLeScan(owner.leScanCallback);
        }
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();
        // Limits the connect step to a single call, since the loop keeps polling until the
        // deadline even after the target is found.
        boolean stop = false;
        while (!Thread.interrupted()) {
            end = System.currentTimeMillis();
            if (owner.dfuMode) {
                if (!TextUtils.isEmpty(owner.targetAddress) && owner.deviceAddresses.contains(owner.targetAddress) && !stop) {
                    if (discovery) {
                        owner.bluetoothAdapter.cancelDiscovery();
                    } else {
                        owner.bluetoothAdapter.stopLeScan(owner.leScanCallback);
                    }
                    stop = true;
                    AppLog.log("发现设备，准备连接:" + owner.targetAddress);
                    owner.connect(owner.targetAddress);
                }

                // Example: scanPeriod 8 sets the deadline 8000 ms after start; until then each
                // pass only rechecks the flags.
                if (end - start <= 1000 * scanPeriod) {
                    continue;
                }

                if (owner.stateListener != null) {
                    owner.stateListener.onConnectionStatus(0);
                }

                if (discovery) {
                    owner.bluetoothAdapter.cancelDiscovery();
                } else {
                    owner.bluetoothAdapter.stopLeScan(owner.leScanCallback);
                }
                AppLog.log("结束扫描");
                break;

            } else if (owner.scanning) {
                if (end - start <= 1000 * scanPeriod) {
                    continue;
                }

                if (owner.stateListener != null && !owner.dfuMode) {
                    owner.stateListener.onScanFinished();
                }

                if (discovery) {
                    owner.bluetoothAdapter.cancelDiscovery();
                } else {
                    owner.bluetoothAdapter.stopLeScan(owner.leScanCallback);
                }
                AppLog.log("结束扫描");
                break;
            } else {
                break;
            }
        }
    }

}
