/*
 * Runs the measurement loop on its own thread until manager.measuring turns false, spinning
 * without sleeping. Each pass recomputes the elapsed time since lastMeasureTime into
 * manager.startTime. On passes where that time is an exact non-zero multiple of 1000 ms it checks
 * the device for the current monitor mode and the network, stopping the measurement on loss. When
 * autoUpload is on it starts the heart-rate/breath, BP, BP7200 and end calculations once the
 * manager's sample counters reach their thresholds, relying on the manager's busy flags so a
 * calculation is not restarted while one is running.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.net.HttpUtil;

import java.util.ArrayList;

class MonitorLoopTask implements Runnable {

    final MonitorManager manager;
    /**
     * Passed unchanged into every calculateBpV2 and calculateBp7200 call of this loop.
     */
    private final int modeFlag;
    private final int slotFlag;

    MonitorLoopTask(MonitorManager manager, int modeFlag, int slotFlag) {
        this.manager = manager;
        this.modeFlag = modeFlag;
        this.slotFlag = slotFlag;
    }

    @Override
    public void run() {
        boolean bpFlag = false;
        // The same list object is handed to every calculateBpV2 call of this run.
        ArrayList initData = new ArrayList<>();
        while (manager.measuring) {
            // Recomputed each pass; with no sleep, several passes can share one millisecond, so a
            // whole-second check can run more than once within it.
            manager.startTime = System.currentTimeMillis() - manager.lastMeasureTime;
            // Once per whole second: check the device connection and the network
            if (manager.startTime % 1000 == 0) {
                // Skips the first pass, where elapsed time is 0.
                if (manager.startTime != 0) {
                    // Mode 1 checks the audio device, 2 the BLE manager and 4 the USB manager;
                    // other modes skip the device check but still get the network check.
                    switch (manager.getMonitorMode()) {
                        case 1:
                            if (!manager.signalValid) {
                                // A signal seen once and now lost, with the device still
                                // connected, is reported as code 9 and the
                                // measurement is stopped. The break leaves the switch.
                                if (manager.firstSignal) {
                                    if (manager.audioDevice.isConnected()) {
                                        manager.responseListener.onResponse(9, null);
                                        manager.stopMeasure();
                                        break;
                                    }
                                }
                            }
                            // A disconnected device stops the measurement without a response code.
                            if (!manager.audioDevice.isConnected()) {
                                manager.stopMeasure();
                            }
                            break;
                        case 2:
                            if (!manager.signalValid) {
                                if (manager.firstSignal) {
                                    if (manager.bleManager.isConnected()) {
                                        manager.responseListener.onResponse(9, null);
                                        AppLog.log("stopMonitor2");
                                        manager.stopMeasure();
                                        break;
                                    }
                                }
                            }
                            if (!manager.bleManager.isConnected()) {
                                manager.stopMeasure();
                            }
                            break;
                        case 4:
                            if (!manager.signalValid) {
                                if (manager.firstSignal) {
                                    if (manager.usbManager.isConnected()) {
                                        manager.responseListener.onResponse(9, null);
                                        AppLog.log("stopMonitor5");
                                        manager.stopMeasure();
                                        break;
                                    }
                                }
                            }
                            if (!manager.usbManager.isConnected()) {
                                manager.stopMeasure();
                            }
                            break;
                    }
                    // Runs even if the device check just stopped the measurement; network loss
                    // reports 12 and returns at once, leaving the loop without the final log line.
                    boolean isNetworkAvailable = HttpUtil.isNetworkConnected(MonitorManager.appContext);
                    if (!isNetworkAvailable) {
                        manager.responseListener.onResponse(12, null);
                        manager.stopMeasure();
                        return;
                    }
                }
            }
            if (manager.autoUpload) {
                // Heart rate and breath are calculated per full sample window, or every 5 s once
                // hrBreathFull is set. Calculation is suppressed while bpFull is set, and the
                // hrBreathCalculating flag prevents overlapping requests.
                if (!manager.bpFull && ((manager.hrBreathSampleCount % manager.hrBreathWindowSize == 0 && manager.hrBreathSampleCount != 0 && !manager.hrBreathFull) || (manager.hrBreathFull && manager.startTime % 5000 == 0))) {
                    // measuring is rechecked because the checks above may have stopped the
                    // measurement in this same pass.
                    if (manager.measuring && !manager.hrBreathCalculating) {
                        manager.calculateHrBreath(null);
                    }
                }
                // BP follows the same window-or-every-5-s rule as heart rate, e.g. a window of 200
                // fires at 200, 400 and 600 samples until bpFull is set, then whenever startTime
                // is a multiple of 5000.
                if ((manager.bpSampleCount % manager.bpWindowSize == 0 && manager.bpSampleCount != 0 && !manager.bpFull) || (manager.bpFull && manager.startTime % 5000 == 0) || bpFlag) {
                    if (manager.measuring && !manager.bpCalculating) {
                        manager.calculateBpV2(modeFlag, slotFlag, initData, null);
                    }
                }
                // Past drugWindowSize samples, the BP7200 request is attempted on every pass while
                // irhbCalculating is false, and each such pass logs the counters.
                if (manager.bpSampleCount > manager.drugWindowSize && !manager.irhbCalculating) {
                    AppLog.log(manager.bpSampleCount + "-" + manager.bpFull + "-" + manager.startTime + "!!!!!");
                    if (manager.measuring) {
                        manager.calculateBp7200(modeFlag, slotFlag, null);
                    }
                }
                // vesselCalculating makes the end calculation fire only once per measurement.
                if (manager.bpSampleCount > manager.drugLimit && !manager.vesselCalculating) {
                    if (manager.measuring) {
                        manager.vesselCalculating = true;
                        manager.calculateBP7200End(2);
                    }
                }
            }
        }
        AppLog.log("------------\u83b7\u53d6\u6307\u6807\u7ebf\u7a0b\u5df2\u505c\u6b62--------------");
    }
}
