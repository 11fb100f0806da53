/*
 * Receives firmware-update (DFU) callbacks. Progress, process start, completion and errors go to
 * every device listener registered on the manager; the other callbacks are only logged. On
 * completion, the manager's onFirmwareUpgradeFinished runs after listeners are told. On an error,
 * unless firmwareUpdating is set, the BLE manager leaves DFU mode and has its target address
 * cleared before listeners hear of it.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * Forwards DFU progress events of MonitorManager to its device listeners
 */
class DfuProgressForwarder implements DfuProgressListener {
    final MonitorManager manager;

    DfuProgressForwarder(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        AppLog.log("percent=" + percent);
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            // All progress arguments are passed to each listener unchanged.
            listener.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
        }
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        AppLog.log("dfu------onFirmwareValidating");
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        // While firmwareUpdating is true, errors are dropped completely: no listener is told and
        // DFU mode stays on.
        if (manager.firmwareUpdating) {
            return;
        }
        // Resetting DFU mode and the target address first means listeners observe a BLE manager
        // that is already out of DFU mode.
        manager.bleManager.setDFUMode(false);
        manager.bleManager.setTargetAddress("");
        AppLog.log("升级失败");
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            listener.onError(deviceAddress, error, errorType, message);
        }
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        AppLog.log("dfu------onEnablingDfuMode");
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        AppLog.log("开始升级");
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            listener.onDfuProcessStarting(deviceAddress);
        }
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        AppLog.log("dfu------onDfuProcessStarted");
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        AppLog.log("升级成功" + deviceAddress);
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            listener.onDfuCompleted(deviceAddress);
        }
        // Runs only after every listener has received onDfuCompleted.
        manager.onFirmwareUpgradeFinished();
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        AppLog.log("dfu------onDfuAborted");
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        AppLog.log("dfu------onDeviceDisconnecting");
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        AppLog.log("dfu------onDeviceDisconnected");
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        AppLog.log("dfu------onDeviceConnecting");
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        AppLog.log("dfu------onDeviceConnected");
    }
}
