package com.mimeren.qmjkcloud.manager;

/**
 * Callbacks for Bluetooth bond state and adapter state changes.
 */
public interface MonitorModeListener {
    void onBondStateChanged(int state);
    void onAdapterStateChanged(int state);
}
