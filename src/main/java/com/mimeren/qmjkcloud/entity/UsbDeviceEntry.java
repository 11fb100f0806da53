/*
 * Pairs an Android UsbDevice with the usb-serial driver object for it, so callers can keep a
 * device and its driver together as one list entry.
 */
package com.mimeren.qmjkcloud.entity;

import android.hardware.usb.UsbDevice;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

/**
 * 管理Usb设备的数据对象
 */
public class UsbDeviceEntry {
    /**
     * The fields are public and also exposed through accessors; both paths read and replace the
     * same references.
     */
    public UsbDevice device;
    public UsbSerialDriver driver;

    public UsbDeviceEntry(UsbDevice device, UsbSerialDriver driver) {
        this.device = device;
        this.driver = driver;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public void setDevice(UsbDevice device) {
        this.device = device;
    }

    public UsbSerialDriver getDriver() {
        return driver;
    }

    public void setDriver(UsbSerialDriver driver) {
        this.driver = driver;
    }


}
