/*
 * Stand-in for usb-serial-for-android's UsbSerialDriver (no registry here serves that library).
 * Only the members the SDK calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
