/*
 * Forwards each single or batched result as device and RSSI to the owner reached through the
 * watchdog, so a batch of n results makes n calls. A scan failure is only logged with its error
 * code; this callback takes no other action.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Hands the compat scanner's results to BleManager.onDeviceFound.
 */
class ScanResultCallback extends ScanCallback {
    final LeScanWatchdog watchdog;

    ScanResultCallback(LeScanWatchdog watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        watchdog.owner.onDeviceFound(result.getDevice(), result.getRssi());
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            watchdog.owner.onDeviceFound(result.getDevice(), result.getRssi());
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        AppLog.log("扫描失败" + errorCode);
    }
}
