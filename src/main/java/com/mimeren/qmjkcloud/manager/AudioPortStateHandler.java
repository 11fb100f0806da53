/*
 * Turns audio-port device events into fixed numeric codes for the manager's one response listener.
 * Plug-in and plug-out are instead passed to every device listener. They also keep the manager's
 * mode history in step: plug-in adds the audio-port entry once, and plug-out removes it, stops
 * measuring and resets the SDK result flag.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;

/**
 * AudioPortEventListener implementation for MonitorManager
 */
class AudioPortStateHandler implements AudioPortEventListener {
    final MonitorManager manager;

    AudioPortStateHandler(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceIdRead() {
        // Each state maps to its own constant code with null data. responseListener is called
        // without a null check, so it must be set before events arrive.
        manager.responseListener.onResponse(69, null);
    }

    @Override
    public void onReadIdStarted() {
        // The start of the ID read is reported with a negative code, unlike the other states.
        manager.responseListener.onResponse(-4, null);
    }

    @Override
    public void onReadIdTimeout() {
        manager.responseListener.onResponse(70, null);
    }

    @Override
    public void onReady() {
        manager.responseListener.onResponse(100, null);
    }

    @Override
    public void onBusy() {
        manager.responseListener.onResponse(101, null);
    }

    @Override
    public void onFailed() {
        manager.responseListener.onResponse(102, null);
    }

    @Override
    public void onIdle() {
        manager.responseListener.onResponse(15, null);
    }

    @Override
    public void onDevicePlugOut() {
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            listener.onDevicePlugOut();
        }
        // On unplug, the audio-port mode leaves the history, measuring stops and any SDK result is
        // marked not ready. sdkDevice may be null.
        manager.monitorModeHistory.remove("MONITOR_MODE_AUDIOPORT");
        manager.measuring = false;
        if (manager.sdkDevice != null) {
            manager.sdkDevice.setResultReady(false);
        }
    }

    @Override
    public void onDevicePlugIn() {
        for (OnResponseDeviceListener listener : manager.deviceListeners) {
            listener.onDevicePlugIn();
        }
        // The contains check stops repeated plug-ins from adding duplicate audio-port entries.
        if (!manager.monitorModeHistory.contains("MONITOR_MODE_AUDIOPORT")) {
            manager.monitorModeHistory.add("MONITOR_MODE_AUDIOPORT");
        }
    }
}
