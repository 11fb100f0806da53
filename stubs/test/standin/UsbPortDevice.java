/*
 * Stand-in for the pulse monitor on a USB serial port (usb-serial-for-android's UsbSerialPort and its
 * UsbSerialDriver, one port per device). It speaks the monitor's framed protocol
 * ([0x7d][type][len][data][xor][0x7e], 0x7d/0x7e/0x7f escaped as 0x7f 0x00/0x01/0x02): a 0x31 request
 * starts its stream, a 0x33 request stops it. While streaming, each read() returns one 0x32 value frame
 * for the next sample of the series the test gives (data = channel 1 then channel 2, big-endian u16);
 * when the series runs out it sends one 0x32 status frame (02: finger left the sensor) and goes quiet.
 * Every frame written to it is recorded. open() can be told to fail.
 */
package standin;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.IUsbSerialReader;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbPortDevice implements UsbSerialPort, UsbSerialDriver {
    private final UsbDevice device;
    private final int[][] samples;
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
    private volatile boolean failOpen;
    private volatile boolean open;
    private volatile boolean streaming;
    private int next;
    private boolean statusSent;

    /** samples: {channel1, channel2} pairs, sent in order once streaming starts. */
    public UsbPortDevice(String deviceName, int[][] samples) {
        this.device = new UsbDevice.Builder(deviceName, 0x1a86, 0x7523, 0, 0, 0, "acme", "pulse monitor",
                "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        this.samples = samples;
    }

    public void setFailOpen(boolean failOpen) {
        this.failOpen = failOpen;
    }

    public boolean isOpen() {
        return open;
    }

    public List<byte[]> getWritten() {
        return new ArrayList<byte[]>(written);
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.<UsbSerialPort>singletonList(this);
    }

    @Override
    public UsbSerialDriver getDriver() {
        return this;
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (failOpen || connection == null) {
            throw new IOException("could not open port");
        }
        open = true;
    }

    /**
     * All four arguments are ignored and nothing is stored, unlike the library's ports, which
     * apply baud rate, data bits, stop bits and parity to the line.
     */
    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        if (!open) {
            throw new IOException("port not open");
        }
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        byte[] frame = null;
        synchronized (this) {
            if (!open) {
                throw new IOException("port closed");
            }
            if (streaming && next < samples.length) {
                int[] s = samples[next++];
                frame = frame(0x32, new byte[]{(byte) (s[0] >> 8), (byte) s[0], (byte) (s[1] >> 8), (byte) s[1]});
            } else if (streaming && !statusSent) {
                statusSent = true;
                frame = frame(0x32, new byte[]{2});
            }
        }
        if (frame == null) {
            try {
                Thread.sleep(Math.min(timeoutMillis, 20));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
        // The whole frame is copied without checking dest's length, unlike the library, which
        // reads at most dest.length bytes.
        System.arraycopy(frame, 0, dest, 0, frame.length);
        return frame.length;
    }

    @Override
    public synchronized void write(byte[] src, int timeoutMillis) throws IOException {
        if (!open) {
            throw new IOException("port closed");
        }
        written.add(src.clone());
        byte[] raw = unescape(src);
        if (raw.length >= 5 && raw[0] == 0x7d && raw[raw.length - 1] == 0x7e) {
            if (raw[1] == 0x31) {
                streaming = true;
            } else if (raw[1] == 0x33) {
                streaming = false;
            }
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (!open) {
            throw new IOException("already closed");
        }
        open = false;
        streaming = false;
    }

    private static byte[] frame(int type, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7d);
        int len = data.length + 3;
        int xor = type ^ len;
        escapeTo(out, type);
        escapeTo(out, len);
        for (byte b : data) {
            escapeTo(out, b & 0xff);
            xor ^= b & 0xff;
        }
        escapeTo(out, xor);
        out.write(0x7e);
        return out.toByteArray();
    }

    private static void escapeTo(ByteArrayOutputStream out, int b) {
        if (b == 0x7d || b == 0x7e || b == 0x7f) {
            out.write(0x7f);
            out.write(b - 0x7d);
        } else {
            out.write(b);
        }
    }

    private static byte[] unescape(byte[] src) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < src.length; i++) {
            if (src[i] == 0x7f && i + 1 < src.length) {
                out.write(0x7d + src[++i]);
            } else {
                out.write(src[i]);
            }
        }
        return out.toByteArray();
    }
}
