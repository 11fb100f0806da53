package com.mimeren.qmjkcloud.entity;

import android.bluetooth.BluetoothDevice;

/**
 * One BLE device found by a scan: the device, its signal strength and its address.
 */
public class BLEDeviceBean {
    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public void setBleAddr(String bleAddr) {
        this.bleAddr = bleAddr;
    }

    /**
     * bleAddr is set separately from device. No code here keeps it equal to the device's own
     * address.
     */
    private BluetoothDevice device;
    private int rssi;
    private String bleAddr;
}
