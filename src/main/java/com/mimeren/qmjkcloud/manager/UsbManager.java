/*
 * A singleton: getInstance builds it once with the application context, and init prepares the
 * parser and registers attach and detach broadcasts. startMonitor fills the port list, and
 * attachPort opens a chosen port and starts a ReadThread bound to it. The volatile port field is
 * the shared state: sendCommand writes through it, closePort clears it, and a reader runs only
 * while port still refers to its own port. Closing or attaching another port therefore retires the
 * old reader. setEventListener must come first, since every event calls the listener unchecked.
 */
package com.mimeren.qmjkcloud.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.google.common.primitives.Bytes;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.mimeren.qmjkcloud.keys.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pulse monitor on a USB serial port: lists the ports, opens the one handed in, reads its frames
 * into DeviceProtocolParser and sends it framed commands. Events go to the UsbEventListener; each
 * callback is fired for the event whose response code UsbStateHandler posts for it.
 */
class UsbManager {
    /**
     * Applied in attachPort as 8 data bits, 1 stop bit and no parity.
     */
    private static final int BAUD_RATE = 115200;
    /**
     * A read waits at most 200 ms, so a reader rechecks port at least that often and notices a
     * close or a replacement within about 200 ms.
     */
    private static final int READ_TIMEOUT = 200;
    private static final int WRITE_TIMEOUT = 1000;

    /**
     * Cleared by destroy, so the next getInstance builds a fresh object.
     */
    private static UsbManager instance;

    private final Context context;
    private final android.hardware.usb.UsbManager systemUsbManager;
    private final DeviceProtocolParser parser = DeviceProtocolParser.getInstance();
    private UsbEventListener eventListener;
    private int monitorType = 0;
    private List<UsbSerialPort> ports = new ArrayList<UsbSerialPort>();
    /**
     * Volatile so a reader thread sees a change made by attachPort or closePort on another thread.
     */
    private volatile UsbSerialPort port;

    /**
     * The context is used only on the first call; later calls ignore their argument.
     */
    static UsbManager getInstance(Context context) {
        if (instance == null) {
            instance = new UsbManager(context);
        }
        return instance;
    }

    private UsbManager(Context context) {
        this.context = context.getApplicationContext();
        systemUsbManager = (android.hardware.usb.UsbManager) this.context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Any action other than attach, which means detach under the filter in init, closes the port
     * before reporting mode 2. Attach only reports mode 1 and opens nothing.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                eventListener.onUsbModeChanged(1);
            } else {
                closePort();
                eventListener.onUsbModeChanged(2);
            }
        }
    };

    void init() {
        parser.initCommunicator();
        IntentFilter filter = new IntentFilter(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, filter);
    }

    void setEventListener(UsbEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** 1 = JingCi float packets, otherwise framed responses. */
    void setMonitorType(int monitorType) {
        this.monitorType = monitorType;
    }

    /** Lists the serial ports of the attached devices. */
    void startMonitor() {
        // A new list is built and swapped in, so a list already returned by getPorts is not
        // altered by a rescan.
        List<UsbSerialPort> found = new ArrayList<UsbSerialPort>();
        for (UsbSerialDriver driver : UsbSerialProber.getDefaultProber().findAllDrivers(systemUsbManager)) {
            found.addAll(driver.getPorts());
        }
        ports = found;
        // The count is the number of ports, not devices: one device with two ports reports 2.
        eventListener.onUsbCountChanged(ports.size());
        eventListener.onUsbDevicesScanned();
    }

    void stopMonitor() {
        // The port list is built at once in startMonitor; there is no scan left running to stop.
    }

    List<UsbSerialPort> getPorts() {
        return ports;
    }

    void attachPort(UsbSerialPort serialPort) {
        UsbDevice device = serialPort.getDriver().getDevice();
        UsbDeviceConnection connection = null;
        // Without permission the connection stays null and is reported as a connect failure; no
        // permission request is made here.
        if (device != null && systemUsbManager.hasPermission(device)) {
            connection = systemUsbManager.openDevice(device);
        }
        if (connection == null) {
            eventListener.onUsbConnectFailed(); // 64 USB连接失败
            return;
        }
        // Fired before the port opens, so an init failure can follow a connected event.
        eventListener.onUsbConnected(); // 63 USB连接成功
        try {
            serialPort.open(connection);
            serialPort.setParameters(BAUD_RATE, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1,
                    UsbSerialPort.PARITY_NONE);
        } catch (IOException e) {
            AppLog.log("USB初始化失败 " + e);
            eventListener.onUsbInitFailed(); // 62 USB初始化失败
            return;
        }
        // Set before the reader starts, because the reader loops only while port equals its own
        // port.
        port = serialPort;
        eventListener.onUsbInitialized(); // 61 USB初始化成功
        // A previous reader sees that port changed and exits after its current read.
        new ReadThread(serialPort).start();
    }

    /** Sends a request (0x31 start, 0x33 stop) as a frame built by the parser. */
    void sendCommand(int type, byte[] data) {
        try {
            // Needs an open port, because port is null before attachPort succeeds and after
            // closePort. A null payload is sent as an empty one.
            port.write(parser.buildFrame((byte) type, data == null ? new byte[0] : data), WRITE_TIMEOUT);
        } catch (IOException e) {
            eventListener.onUsbError(e.toString());
        }
    }

    void closePort() {
        // The field is cleared before close, so the reader loop sees the change and stops.
        UsbSerialPort serialPort = port;
        port = null;
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (IOException e) {
                AppLog.log("USB关闭失败 " + e);
            }
        }
    }

    boolean isConnected() {
        return port != null;
    }

    String getDeviceId() {
        return parser.getDeviceId();
    }

    void destroy() {
        closePort();
        context.unregisterReceiver(usbReceiver);
        instance = null;
    }

    /** Reads the open port until it is closed or replaced. */
    private class ReadThread extends Thread {
        private final UsbSerialPort serialPort;
        // Bytes of a response frame (from 0x7d) whose closing 0x7e has not come yet.
        private final List<Byte> pending = new ArrayList<Byte>();

        ReadThread(UsbSerialPort serialPort) {
            this.serialPort = serialPort;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            // Ends as soon as closePort or a new attachPort changes port.
            while (port == serialPort) {
                int length;
                try {
                    length = serialPort.read(buffer, READ_TIMEOUT);
                } catch (IOException e) {
                    // Reported only while this reader is still current, so a read error caused by
                    // closing the port stays silent.
                    if (port == serialPort) {
                        eventListener.onUsbError(e.toString());
                        closePort();
                    }
                    return;
                }
                // A timed-out read returns no bytes and simply loops again.
                if (length <= 0) {
                    continue;
                }
                if (monitorType == 1) {
                    // Copied because the buffer is reused by the next read.
                    parser.onDataReceived(Arrays.copyOf(buffer, length));
                } else {
                    // The frame path keeps a partial frame in pending across reads.
                    collectFrames(buffer, length);
                }
            }
        }

        private void collectFrames(byte[] buffer, int length) {
            for (int i = 0; i < length; i++) {
                // 0x7d starts a new frame and drops any unfinished one.
                if (buffer[i] == 0x7d) {
                    pending.clear();
                }
                if (buffer[i] == 0x7d || !pending.isEmpty()) {
                    pending.add(buffer[i]);
                }
                // Reads [7d 31] then [02 7e] leave pending as [7d 31] after the first read, then
                // complete [7d 31 02 7e], which is parsed. Bytes before any 0x7d are ignored, and
                // so is 0x7e with nothing pending.
                if (buffer[i] == 0x7e && !pending.isEmpty()) {
                    String message = parser.parseResponse(Bytes.toArray(pending));
                    pending.clear();
                    // An empty result from the parser means there is nothing to report.
                    if (message.length() > 0) {
                        eventListener.onUsbMessage(message);
                    }
                }
            }
        }
    }
}
