/*
 * Declares the events that BLE code reports to one listener, one method per event. They cover
 * adapter and support checks, discovery, connection and service discovery, timeouts, device
 * readings (battery, firmware, serial number), verification, measurement state and the DFU steps.
 * Int arguments carry the status, level, mode or reason codes as the caller passes them.
 */
package com.mimeren.qmjkcloud.manager;

/**
 * Events BleManager and its GATT callback, scan and timeout tasks report to their listener.
 */
public interface BleEventCallback {
    void onAdapterDisabled();

    void onBleNotSupported();

    void onTargetFound();

    void onConnected();

    void onDiscoveringServices();

    void onServicesFound();

    void onConnectionStatus(int status);

    void onConnectFailed(int status);

    void onReconnecting(int status);

    void onNotificationRetry();

    void onTimeout(int operation);

    void onBatteryLevel(int level);

    void onFirmwareVersion(String version);

    void onSnRead(String sn);

    void onSnInvalid();

    void onVerified(int mode);

    void onMeasureState(int state);

    void onMeasureStopped(int reason);

    void onDfuFailed(int reason);

    void onDfuReady();

    void onDfuRestart();

    void onDfuServicesReady();

    void onScanFinished();
}
