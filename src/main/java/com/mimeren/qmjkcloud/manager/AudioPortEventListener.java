package com.mimeren.qmjkcloud.manager;

/**
 * Port events of the audio-jack device, reported by AudioDeviceController and turned into response
 * codes by AudioPortStateHandler.
 */
interface AudioPortEventListener {
    void onStarted();

    void onStopped();

    void onPaused();

    void onReady();

    void onBusy();

    void onFailed();

    void onIdle();

    void onDevicePlugOut();

    void onDevicePlugIn();
}
