package com.mimeren.qmjkcloud.manager;

/**
 * Events of the USB serial device, reported by UsbManager and turned into response codes by
 * UsbStateHandler. The method names do not match the codes the handler posts; UsbManager fires each
 * one for the event its code names.
 */
interface UsbEventListener {
    void onUsbCountChanged(int count);

    void onUsbDevicesScanned();

    void onUsbMessage(String message);

    void onUsbError(String error);

    void onUsbRetry(int count);

    void onUsbInfo(String info);

    void onUsbStatus(int status);

    void onUsbConnecting();

    void onUsbConnected();

    void onUsbDisconnecting();

    void onUsbDisconnected();

    void onUsbModeChanged(int mode);
}
