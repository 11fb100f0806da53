/*
 * Runs one timed LE scan on its own thread through the Nordic scanner support library. Results go
 * to a ScanResultCallback bound to this watchdog, which is kept in owner.scanCallback so the same
 * object can be passed to stopScan. The loop polls BleManager fields without sleeping. In DFU mode
 * it connects once when owner.targetAddress appears in owner.deviceAddresses and reports status 0
 * when scanPeriod seconds pass. In scan mode it calls onScanFinished at that point.
 */
package com.mimeren.qmjkcloud.manager;

import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import android.text.TextUtils;

import com.mimeren.qmjkcloud.keys.AppLog;

import java.util.ArrayList;

/**
 * 用低功耗蓝牙方式发现设备
 */
class LeScanWatchdog implements Runnable {
    final BleManager owner;
    private final int scanPeriod;

    LeScanWatchdog(BleManager owner, int scanPeriod) {
        this.owner = owner;
        this.scanPeriod = scanPeriod;
    }

    @Override
    public void run() {
        owner.scanCallback = new ScanResultCallback(this);
        // An empty filter list applies no filter, so every advertiser is reported.
        owner.leScanner.startScan(new ArrayList<ScanFilter>(), owner.scanSettings, owner.scanCallback);
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();
        boolean stop = false;
        // This loop does not check for interrupts. It ends only on timeout or when dfuMode and
        // scanning are both cleared.
        while (true) {
            end = System.currentTimeMillis();
            if (owner.dfuMode) {
                if (!TextUtils.isEmpty(owner.targetAddress) && owner.deviceAddresses.contains(owner.targetAddress) && !stop) {
                    owner.leScanner.stopScan(owner.scanCallback);
                    stop = true;
                    AppLog.log("发现设备，准备连接:" + owner.targetAddress);
                    owner.connect(owner.targetAddress);
                }

                if (end - start <= 1000 * scanPeriod) {
                    continue;
                }

                if (owner.stateListener != null) {
                    owner.stateListener.onConnectionStatus(0);
                }
                owner.leScanner.stopScan(owner.scanCallback);
                AppLog.log("结束扫描");
                break;

            } else if (owner.scanning) {
                if (end - start <= 1000 * scanPeriod) {
                    continue;
                }

                if (owner.stateListener != null && !owner.dfuMode) {
                    owner.stateListener.onScanFinished();
                }
                owner.leScanner.stopScan(owner.scanCallback);
                AppLog.log("结束扫描");

                break;
            } else {
                break;
            }

        }
    }
}
