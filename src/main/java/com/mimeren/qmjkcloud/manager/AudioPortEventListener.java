package com.mimeren.qmjkcloud.manager;

/**
 * Port events of the audio-jack device, reported by AudioDeviceController and turned into response
 * codes by AudioPortStateHandler.
 */
interface AudioPortEventListener {
    /**
     * Called after the ID is stored, so isAvailable already returns true here.
     */
    void onDeviceIdRead();

    void onReadIdStarted();

    void onReadIdTimeout();

    void onReady();

    void onBusy();

    void onFailed();

    void onIdle();

    void onDevicePlugOut();

    void onDevicePlugIn();
}
