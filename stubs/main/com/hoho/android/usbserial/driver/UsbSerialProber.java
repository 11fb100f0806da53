/*
 * Stand-in for usb-serial-for-android's UsbSerialProber (no registry here serves that library).
 * The library matches attached devices against the chip drivers it knows; this stand-in knows none,
 * so drivers are registered by the caller (a test, or an app bringing its own driver), and
 * findAllDrivers returns those whose device is attached now.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();
    private final List<UsbSerialDriver> known = new ArrayList<UsbSerialDriver>();

    /**
     * Always this one shared instance; the library builds a new prober on each call.
     */
    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public void addDriver(UsbSerialDriver driver) {
        known.add(driver);
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> found = new ArrayList<UsbSerialDriver>();
        for (UsbSerialDriver driver : known) {
            if (usbManager.getDeviceList().containsValue(driver.getDevice())) {
                found.add(driver);
            }
        }
        return found;
    }
}
