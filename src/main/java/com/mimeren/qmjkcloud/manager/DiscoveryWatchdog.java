/*
 * Runs a two-stage device search on its own thread: classic discovery for the first scanPeriod
 * seconds, then the legacy LE scan until twice that time. The current stage is held in
 * owner.classicDiscovery and owner.leScanning, which this loop sets and reads on every pass, so
 * other BleManager code can see which search is running. In DFU mode, finding owner.targetAddress
 * in owner.deviceAddresses stops whichever search is active, clears both flags and asks the owner
 * to connect, which ends the loop. Otherwise the search ends at the LE deadline with status 0 in
 * DFU mode or onScanFinished in scan mode.
 */
package com.mimeren.qmjkcloud.manager;

import android.text.TextUtils;

import com.mimeren.qmjkcloud.keys.AppLog;

class DiscoveryWatchdog implements Runnable {
    final BleManager owner;
    private final int scanPeriod;

    /**
     * 先以 discovery 的方式查找设备，超时后切换为 LE 扫描
     *
     * @param scanPeriod 扫描的持续时间，单位秒
     */
    DiscoveryWatchdog(BleManager owner, int scanPeriod) {
        this.owner = owner;
        this.scanPeriod = scanPeriod;
    }

    @Override
    public void run() {
        owner.bluetoothAdapter.startDiscovery();
        try {
            // Gives discovery a moment to start before the timer begins; an interrupt here is kept
            // so the loop below does not run.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();
        boolean stop = false;
        // The stage flags start in the classic state. The DFU branch later reads both flags being
        // false as the search having ended.
        owner.classicDiscovery = true;
        owner.leScanning = false;
        while (!Thread.interrupted()) {
            end = System.currentTimeMillis();
            if (owner.dfuMode) {
                if (!TextUtils.isEmpty(owner.targetAddress) && owner.deviceAddresses.contains(owner.targetAddress) && !stop) {
                    if (owner.leScanning) {
                        owner.bluetoothAdapter.stopLeScan(owner.leScanCallback);
                    }
                    if (owner.classicDiscovery) {
                        owner.bluetoothAdapter.cancelDiscovery();
                    }
                    owner.leScanning = false;
                    owner.classicDiscovery = false;
                    stop = true;
                    AppLog.log("发现设备，准备连接:" + owner.targetAddress);
                    owner.connect(owner.targetAddress);
                }

                if (!owner.leScanning && !owner.classicDiscovery) {
                    AppLog.log("发现设备，终止扫描");
                    break;
                }

                // Stage switch: with scanPeriod 6, classic discovery is cancelled after 6000 ms
                // and LE scanning starts about 100 ms later. The classicDiscovery check makes sure
                // the switch happens only once.
                if (end - start > 1000 * scanPeriod && owner.classicDiscovery) {
                    AppLog.log("切换扫描方式并继续");
                    owner.leScanning = true;
                    owner.classicDiscovery = false;
                    owner.bluetoothAdapter.cancelDiscovery();
                    // An interrupt during this short pause is only printed, so the loop goes on.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    owner.bluetoothAdapter.startLeScan(owner.leScanCallback);
                }

                // The whole search lasts twice the period, so 12000 ms for scanPeriod 6, before
                // the LE stage is closed.
                if (end - start <= 2000 * scanPeriod) {
                    continue;
                }

                if (owner.leScanning) {
                    owner.classicDiscovery = false;
                    if (owner.stateListener != null) {
                        owner.stateListener.onConnectionStatus(0);
                    }
                    owner.bluetoothAdapter.stopLeScan(owner.leScanCallback);
                    AppLog.log("结束扫描");
                    break;
                }
            } else if (owner.scanning) {
                // Scan mode uses the same stage switch and deadline but never looks for
                // targetAddress.
                if (end - start > 1000 * scanPeriod && owner.classicDiscovery) {
                    AppLog.log("切换扫描方式并继续");
                    owner.leScanning = true;
                    owner.classicDiscovery = false;
                    owner.bluetoothAdapter.cancelDiscovery();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    owner.bluetoothAdapter.startLeScan(owner.leScanCallback);
                }

                if (end - start <= 2000 * scanPeriod) {
                    continue;
                }

                if (owner.leScanning) {
                    owner.leScanning = false;
                    if (owner.stateListener != null && !owner.dfuMode) {
                        owner.stateListener.onScanFinished();
                    }
                    owner.bluetoothAdapter.stopLeScan(owner.leScanCallback);
                    AppLog.log("结束扫描");
                    break;
                }
            } else {
                break;
            }
        }
    }
}
