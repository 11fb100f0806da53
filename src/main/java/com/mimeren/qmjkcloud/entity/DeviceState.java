/*
 * Holds the flags and identifiers of one hardware device as plain get/set pairs, with no
 * validation or locking; each setter overwrites its field and each getter returns it as stored.
 */
package com.mimeren.qmjkcloud.entity;

/**
 * Description:对硬件的抽象描述
 */
public class DeviceState
{
    /**
     * Plain state holder for one device. Every flag starts false except uploadEnabled, which starts
     * true.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Writes the ready flag, so the value passed here is what isReady later reports.
     */
    public void setAuthorized(boolean ready) {
        this.ready = ready;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    /**
     * running is independent of recording and the other flags; no setter changes any flag but its
     * own.
     */
    private boolean running = false;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * serial and address stay null until their setters run; nothing here checks or formats them.
     */
    private String serial;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    private boolean alarm = false;

    private boolean muted = false;

    private boolean ready = false;
    private boolean uploadEnabled = true;
    private boolean recording = false;
    private String address;
}
