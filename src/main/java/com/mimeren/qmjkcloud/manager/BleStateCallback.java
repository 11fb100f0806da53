/*
 * Turns events from the Bluetooth layer into changes on the shared MonitorManager and into numeric
 * codes sent to its responseListener or to every registered device listener. Many handlers only
 * map an event to a code. The larger ones start and stop measurement, run the firmware update
 * (DFU) sequence of unbond, rescan, reconnect and start, and keep the connection bookkeeping.
 * Manager fields such as measuring, sendEnabled and monitorModeHistory are read and written
 * directly. Delayed or retried work goes to DelayResetTask, OtaRetryRunnable and
 * VersionInfoListener, which reach the manager back through this object.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.UserLogger;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class BleStateCallback implements BleEventCallback {
    final MonitorManager manager;

    BleStateCallback(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onMeasureState(int state) {
        // signalValid is true only for state 1. Every other state, including 0, marks the signal
        // invalid.
        this.manager.measureState = state;
        this.manager.signalValid = state == 1;
        // firstSignal only ever moves from false to true here, so it records that at least one
        // measure state has arrived.
        if (!this.manager.firstSignal) {
            this.manager.firstSignal = true;
        }
    }

    @Override
    public void onSnInvalid() {
        this.manager.responseListener.onResponse(13, null);
    }

    @Override
    public void onFirmwareVersion(String version) {
        // Code 52 is sent on every version report, before any pending action runs.
        this.manager.responseListener.onResponse(52, null);
        // Each of the three flags is cleared before its action, so a set flag triggers its action
        // once. If several flags are set at the same time, all of their actions run for the same
        // report, in this order.
        if (this.manager.bleManager.isBonded()) {
            this.manager.bleManager.setBonded(false);
            this.manager.startDfuDownload();
        }

        if (this.manager.bleManager.isReady()) {
            this.manager.bleManager.setReady(false);
            this.manager.examineFirmwareVersion();
        }

        if (this.manager.bleManager.isReading()) {
            this.manager.bleManager.setReading(false);
            JSONObject jSONObject = new JSONObject();
            // The empty JSON body is posted to getServerVersion.do, and VersionInfoListener builds
            // the version text from the reply.
            HttpUtil.postToCloud(MonitorManager.appContext, jSONObject, "getServerVersion.do", new VersionInfoListener(this));
        }

    }

    @Override
    public void onVerified(int state) {
        switch (state) {
            // State 1 starts measuring with sending disabled. After 500 ms, DelayResetTask stops
            // measuring again and re-enables sending on the Timer's own thread.
            case 1:
                this.manager.sendEnabled = false;
                this.manager.startMeasure();
                Timer timer = new Timer();
                TimerTask timerTask = new DelayResetTask(this);
                timer.schedule(timerTask, 500L);
                return;
            // State 2 starts measuring and leaves sending disabled. Any other state is ignored.
            case 2:
                this.manager.sendEnabled = false;
                this.manager.startMeasure();
                return;
            default:
                return;
        }
    }

    @Override
    public void onSnRead(String sn) {
    }

    @Override
    public void onDfuRestart() {
        // Drops the bond and the cached GATT services for the DFU target before rescanning, then
        // waits 1.5 s on the calling thread before switching to DFU mode.
        this.manager.bleManager.removeBond(this.manager.dfuTargetName);
        this.manager.bleManager.refreshGattCache();

        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.manager.bleManager.setDFUMode(true);
        // The scan target is derived from dfuTargetName through nextBleAddress, not taken from the
        // bound address directly.
        this.manager.bleManager.setTargetAddress(this.manager.nextBleAddress(this.manager.dfuTargetName));
        // Filter type 1 uses startScan with 5, type 2 uses startScanTimed with 10, and type 4 uses
        // startScanAsync with 10. Any other filter type starts no scan.
        switch (this.manager.bleManager.getScanFilterType()) {
            case 1:
                this.manager.bleManager.startScan(5, false, this.manager.bleManager.getScanFilterType());
                break;
            case 2:
                this.manager.bleManager.startScanTimed(10, false, this.manager.bleManager.getScanFilterType());
                break;
            case 4:
                this.manager.bleManager.startScanAsync(10, false, this.manager.bleManager.getScanFilterType());
        }

    }


    @Override
    public void onDfuFailed(int reason) {
        // Reason 1 reports 22 and reason 2 reports 25. Other reasons send nothing.
        switch (reason) {
            case 1:
                this.manager.responseListener.onResponse(22, null);
                break;
            case 2:
                this.manager.responseListener.onResponse(25, null);
        }

    }

    @Override
    public void onDfuReady() {
        // DFU notifications are enabled first, then the calling thread blocks for 500 ms before
        // startDfu is issued.
        this.manager.bleManager.enableDfuNotification();

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.manager.bleManager.startDfu();
    }

    @Override
    public void onMeasureStopped(int reason) {
        stopTest:
        {
            notifyStopped:
            {
                // The labelled breaks choose the path. Reason 4 leaves notifyStopped and reports
                // code 30. Reason 5 leaves stopTest and runs the tag, upload and stop steps below.
                // Every other reason returns without doing anything.
                switch (reason) {
                    case 4:
                        break notifyStopped;
                    case 5:
                        break stopTest;
                    default:
                        return;
                }
            }

            this.manager.responseListener.onResponse(30, null);
            return;
        }

        this.manager.setSessionTag("stopTest");
        // User data is uploaded only if a measurement was running, and the check happens before
        // stopMeasure is called.
        if (this.manager.measuring) {
            this.manager.uploadUserData();
        }

        this.manager.stopMeasure();
    }

    @Override
    public void onConnectionStatus(int status) {
        // Every device listener gets the raw status with a detail of 0 before any state is
        // changed.
        Iterator iterator = this.manager.deviceListeners.iterator();

        while (iterator.hasNext()) {
            ((OnResponseDeviceListener) iterator.next()).onBleConnectStateChanged(status, 0);
        }

        // Every status, even a successful connect, clears measuring and the device's result-ready
        // flag.
        this.manager.measuring = false;
        if (this.manager.sdkDevice != null) {
            this.manager.sdkDevice.setResultReady(false);
        }

        switch (status) {
            case -1:
                if (this.manager.bleManager.isDFUMode()) {
                    // OtaRetryRunnable raises the count before each reconnect. Starting from 0,
                    // three retries bring it to 3, at which point the count is reset for the next
                    // update and failure code 23 is sent.
                    if (this.manager.bleManager.getRetryCount() == 3) {
                        this.manager.bleManager.setRetryCount(0);
                        this.manager.responseListener.onResponse(23, null);
                        return;
                    }

                    StringBuilder message = new StringBuilder("*************ota连接失败，重新开始 第");
                    int retryCount = this.manager.bleManager.getRetryCount();
                    // Logs the attempt number, then runs the reconnect on a new thread rather than
                    // inside this callback.
                    AppLog.log(message.append(retryCount).append("次****************").toString());
                    (new Thread(new OtaRetryRunnable(this))).start();
                }

                // No break follows, so case -1 falls into default. The timeout is recorded whether
                // or not a DFU retry was started, but not after retries are exhausted, because
                // that path returns early.
                UserLogger.getInstance(MonitorManager.appContext).record(2, "连接超时", this.manager.sessionTag);
            default:
                break;
            case 0:
                // Status 0 drops BLE from the mode history. A disconnect during DFU also leaves
                // DFU mode, clears the target address and reports 23.
                this.manager.monitorModeHistory.remove("MONITOR_MODE_BLE");
                if (this.manager.bleManager.isDFUMode()) {
                    this.manager.bleManager.setDFUMode(false);
                    this.manager.bleManager.setTargetAddress("");
                    this.manager.responseListener.onResponse(23, null);
                }
                break;
            case 2:
                // Status 2 records a type-1 log entry, and the contains check keeps the BLE mode
                // from being added twice.
                UserLogger.getInstance(MonitorManager.appContext).record(1, "", this.manager.sessionTag);
                if (!this.manager.monitorModeHistory.contains("MONITOR_MODE_BLE")) {
                    this.manager.monitorModeHistory.add("MONITOR_MODE_BLE");
                }
        }

    }

    @Override
    public void onConnectFailed(int status) {
        // Listeners receive 7 together with the failing status as the detail value.
        Iterator iterator = this.manager.deviceListeners.iterator();

        while (iterator.hasNext()) {
            ((OnResponseDeviceListener) iterator.next()).onBleConnectStateChanged(7, status);
        }

        this.manager.measuring = false;
        if (this.manager.sdkDevice != null) {
            this.manager.sdkDevice.setResultReady(false);
        }

        // Statuses 34 and 133 both map to code 33, and every other status maps to 27.
        switch (status) {
            case 34:
                this.manager.responseListener.onResponse(33, null);
                break;
            case 133:
                this.manager.responseListener.onResponse(33, null);
                break;
            default:
                this.manager.responseListener.onResponse(27, null);
        }

    }

    @Override
    public void onAdapterDisabled() {
        this.manager.responseListener.onResponse(29, null);
    }

    @Override
    public void onBleNotSupported() {
        this.manager.responseListener.onResponse(32, null);
    }

    @Override
    public void onBatteryLevel(int level) {
        switch (level) {
            // A level of -100 reports 31 and returns before the log record is written. Any other
            // level goes to every device listener and is then logged with type 1.
            case -100:
                this.manager.responseListener.onResponse(31, null);
                return;
            default:
                Iterator iterator = this.manager.deviceListeners.iterator();

                while (iterator.hasNext()) {
                    ((OnResponseDeviceListener) iterator.next()).onBleBattery(level);
                }
        }

        UserLogger.getInstance(MonitorManager.appContext).record(1, "", this.manager.sessionTag);
    }

    @Override
    public void onTimeout(int operation) {
        // Operations 1 to 5 map in order to codes 34 to 38, and any other operation sends nothing.
        switch (operation) {
            case 1:
                this.manager.responseListener.onResponse(34, null);
                break;
            case 2:
                this.manager.responseListener.onResponse(35, null);
                break;
            case 3:
                this.manager.responseListener.onResponse(36, null);
                break;
            case 4:
                this.manager.responseListener.onResponse(37, null);
                break;
            case 5:
                this.manager.responseListener.onResponse(38, null);
        }

    }

    @Override
    public void onDfuServicesReady() {
        // The DFU starts against the bound address, while the rescan in onDfuRestart used the
        // address derived from dfuTargetName.
        this.manager.startDfu(this.manager.bleManager.getBindedAddress());
    }

    @Override
    public void onServicesFound() {
        this.manager.responseListener.onResponse(53, null);
    }

    @Override
    public void onTargetFound() {
        this.manager.responseListener.onResponse(54, null);
    }

    @Override
    public void onConnected() {
        this.manager.responseListener.onResponse(55, null);
    }

    @Override
    public void onDiscoveringServices() {
        this.manager.responseListener.onResponse(56, null);
    }

    @Override
    public void onScanFinished() {
        // The found devices are stored on the manager, so the listeners and any later code share
        // the same list.
        this.manager.bondedBluetoothDevices = this.manager.bleManager.getFoundDevices();
        Iterator iterator = this.manager.deviceListeners.iterator();

        OnResponseDeviceListener onResponseDeviceListener;
        while (iterator.hasNext()) {
            onResponseDeviceListener = (OnResponseDeviceListener) iterator.next();
            onResponseDeviceListener.onResultBleDevices(this.manager.bondedBluetoothDevices);
        }

        // A second pass runs, so every listener gets the summary list before any listener gets the
        // detailed list.
        iterator = this.manager.deviceListeners.iterator();

        while (iterator.hasNext()) {
            onResponseDeviceListener = (OnResponseDeviceListener) iterator.next();
            onResponseDeviceListener.onResultBleDevicesDetail(this.manager.bleManager.getBleDevices());
        }

    }

    @Override
    public void onReconnecting(int status) {
        JSONObject jSONObject = new JSONObject();

        // A JSONException from put is only printed, and the object is still sent with code 57
        // either way.
        try {
            jSONObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.manager.responseListener.onResponse(57, jSONObject);
    }

    @Override
    public void onNotificationRetry() {
        this.manager.responseListener.onResponse(58, null);
    }
}
