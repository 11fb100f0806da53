package com.mimeren.qmjkcloud.manager;

/**
 * Events of the USB serial device, reported by UsbManager and turned into response codes by
 * UsbStateHandler.
 */
interface UsbEventListener {
    /**
     * startMonitor passes the number of serial ports it found, which is 0 when none are attached.
     */
    void onUsbCountChanged(int count);

    void onUsbDevicesScanned();

    void onUsbMessage(String message);

    void onUsbError(String error);

    void onUsbRetry(int count);

    void onUsbInfo(String info);

    void onUsbStatus(int status);

    void onUsbConnected();

    void onUsbConnectFailed();

    void onUsbInitialized();

    void onUsbInitFailed();

    /**
     * UsbManager's receiver passes 1 on attach, and 2 on detach after it has closed the port.
     */
    void onUsbModeChanged(int mode);
}
