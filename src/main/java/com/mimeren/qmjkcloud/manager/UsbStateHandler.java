/*
 * Turns USB serial events into numeric codes for the manager's one response listener. It keeps the
 * manager's mode history and measuring state in step with USB mode changes. A finished scan copies
 * the port list into the manager and hands it to every device listener. Count, message, error,
 * retry, info and status events are accepted and ignored.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;

/**
 * UsbEventListener implementation for MonitorManager
 */
class UsbStateHandler implements UsbEventListener {
    final MonitorManager manager;

    UsbStateHandler(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUsbCountChanged(int count) {
    }

    @Override
    public void onUsbDevicesScanned() {
        // Without a USB manager, the scan is dropped and usbSerialPorts keeps its old value.
        if (manager.usbManager != null) {
            manager.usbSerialPorts = manager.usbManager.getPorts();
            for (OnResponseDeviceListener listener : manager.deviceListeners) {
                listener.onResultUSBDevices(manager.usbSerialPorts);
            }
        }
    }

    @Override
    public void onUsbMessage(String message) {
    }

    @Override
    public void onUsbError(String error) {
    }

    @Override
    public void onUsbRetry(int count) {
    }

    @Override
    public void onUsbInfo(String info) {
    }

    @Override
    public void onUsbStatus(int status) {
    }

    @Override
    public void onUsbConnected() {
        manager.responseListener.onResponse(63, null);
    }

    @Override
    public void onUsbConnectFailed() {
        manager.responseListener.onResponse(64, null);
    }

    @Override
    public void onUsbInitialized() {
        manager.responseListener.onResponse(61, null);
    }

    @Override
    public void onUsbInitFailed() {
        manager.responseListener.onResponse(62, null);
    }

    @Override
    public void onUsbModeChanged(int mode) {
        // Mode 1 reports 65. Mode 2 reports 66, removes one USB entry from the history, stops
        // measuring and marks any SDK result not ready. Any other mode does nothing.
        switch (mode) {
            case 1:
                manager.responseListener.onResponse(65, null);
                // 仅在未处于BLE模式时加入USB模式
                if (!manager.monitorModeHistory.contains("MONITOR_MODE_BLE")) {
                    manager.monitorModeHistory.add("MONITOR_MODE_USB");
                }
                break;
            case 2:
                manager.responseListener.onResponse(66, null);
                manager.monitorModeHistory.remove("MONITOR_MODE_USB");
                manager.measuring = false;
                if (manager.sdkDevice != null) {
                    manager.sdkDevice.setResultReady(false);
                }
                break;
        }
    }
}
