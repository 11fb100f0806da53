/*
 * Encodes and decodes two device byte protocols and hands the measurements to the audio
 * CommunicationManager. buildFrame wraps a request in a 0x7d…0x7e frame with an XOR checksum and
 * escapes any inner 0x7d, 0x7e or 0x7f as a 0x7f pair. parseResponse undoes the escaping, splits
 * the buffer into checksummed frames and turns each known type into a status line, a stored serial
 * number or a reported value pair. onDataReceived separately rebuilds fixed 16-byte 0xaa 0x55 …
 * 0x99 0x66 packets across calls, keeping partial data in its buffers, and reports the float each
 * packet carries. getInstance gives one shared parser, and initCommunicator has to run before any
 * measurement is reported.
 */
package com.mimeren.qmjkcloud.manager;

import android.util.Log;

import com.google.common.primitives.Bytes;
import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.keys.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeviceProtocolParser {

    private final String tag = DeviceProtocolParser.class.getSimpleName();

    private static DeviceProtocolParser instance;
    /**
     * Scratch list that escapeBytes rebuilds on every call; buildFrame reads its escaped result
     * from here right after the call, so nothing may call escapeBytes in between.
     */
    private List<Byte> frameBuffer = new ArrayList<Byte>();

    public static final byte REQUEST_TYPE_1 = 0x01;
    public static final byte REQUEST_TYPE_3 = 0x03;
    public static final byte REQUEST_READ_SN = 0x11;
    public static final byte REQUEST_TYPE_19 = 0x13;
    public static final byte REQUEST_TYPE_21 = 0x15;
    public static final byte REQUEST_TYPE_23 = 0x17;
    public static final byte REQUEST_TYPE_33 = 0x21;
    public static final byte REQUEST_REBOOT = 0x23;
    public static final byte REQUEST_START_MEASURE = 0x31;
    public static final byte REQUEST_STOP_MEASURE = 0x33;
    public static final byte REQUEST_BATTERY_LEVEL = 0x41;
    /**
     * The CMD_ values are the type bytes that parseResponse switches on; a decoded frame whose
     * type is not listed is ignored.
     */
    public static final byte CMD_FIRMWARE_UPGRADE = 0x02;
    public static final byte CMD_VERSION_INFO = 0x04;
    public static final byte CMD_READ_SN = 0x12;
    public static final byte CMD_WRITE_SN = 0x14;
    public static final byte CMD_SET_LIGHT_INTENSITY = 0x16;
    public static final byte CMD_WRITE_DEVICE_CODE = 0x18;
    public static final byte CMD_DISCONNECT = 0x22;
    public static final byte CMD_REBOOT = 0x24;
    public static final byte CMD_FINGER_STATUS = 0x32;
    public static final byte CMD_BATTERY_LEVEL = 0x42;
    public static final byte CMD_BATTERY_STATUS = 0x43;

    private CommunicationManager communicator; // 采集数据声音通信管理器

    /**
     * Set by each CMD_READ_SN success frame, and set to empty when that frame does not hold
     * exactly 13 serial bytes; computeValue yields nonzero values only while this and deviceId are
     * empty.
     */
    private String serialNumber = "";
    private String deviceCode = "";
    private String deviceId = "";

    public static DeviceProtocolParser getInstance() {
        if (instance == null) {
            instance = new DeviceProtocolParser();
        }
        return instance;
    }

    /**
     * Must run before any value frame or packet arrives, because both parse paths call
     * communicator without a null check.
     */
    public void initCommunicator() {
        communicator = CommunicationManager.getInstance();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    // 响应帧
    public String parseResponse(byte[] data) {
        String msg = "";
        // Escape pairs are removed first, so the length byte, checksum and 0x7d/0x7e markers below
        // are read as raw bytes.
        data = unescapeBytes(data);
        StringBuffer stringBuffer = new StringBuffer();
        int len = data.length;
        for (int i = 0; i < len; i++) {
            stringBuffer.append(String.format("0x%02X ", data[i]));
        }

        // ix2 sums the lengths of frames already closed and numofFrame counts them; together with
        // numofLeadData, the bytes skipped outside frames, they give the absolute index where the
        // current frame started.
        int ix2 = 0;
        int numofFrame = 0;
        byte[] buf = null;
        int valLen = 0;
        int filled = 0;
        int numofLeadData = 0;
        Map<Integer, List<Byte>> msgMap = new LinkedHashMap<Integer, List<Byte>>();
        int inFrame = 0;
        len = data.length;
        for (int ix = 0; ix < len; ix++) {
            if (0 == inFrame) { // 不是0x7d
                if ((data[ix]) != 0x7d) {
                    numofLeadData++;
                    continue;
                } else {
                    inFrame = 1; // 是0x7d
                }
            }

            if (ix + 2 < len) {
                int ixNow = 0;
                if (ix2 != 0) ixNow += ix2 + 2 * numofFrame;
                // Predicts the index of the closing 0x7e as frame start plus length byte plus one.
                // For example, in 7d 04 05 41 42 02 7e with no lead bytes this gives 0 + 5 + 1 =
                // 6, where the 0x7e sits.
                ixNow += (data[ix + 2] + 1) + numofLeadData;
                // 查找
                if (null == buf && data[ix + 2] >= 3 && ixNow >= 0 && ixNow < len &&
                        data[ix] == 0x7d && (data[ixNow]) == 0x7e) {
                    // A frame is opened only if its length byte is 3 to 127 (a signed byte above
                    // 0x7f is negative) and the predicted closing byte is 0x7e. buf then holds
                    // exactly type, length, payload and checksum.
                    buf = new byte[(data[ix + 2])];
                    valLen = (data[ix + 2]);
                    filled = 0;
                }
            }
            // 返回存储
            if (buf != null && ((data[ix] != 0x7d && filled == 0) || (data[ix] != 0x7e && filled == valLen) || (filled > 0 && filled < valLen))) {
                // The opening 0x7d is not stored, because filled is 0 and the byte is 0x7d; after
                // it every byte is stored until valLen bytes are held.
                buf[filled++] = data[ix];
            }
            // When the closing 0x7e arrives with buf full, the XOR of all bytes but the last must
            // equal the last; in the example 04^05^41^42 = 02. A frame that fails is dropped but
            // still counted and added to ix2, so later offsets stay right.
            if (buf != null && data[ix] == 0x7e && filled == valLen) {
                byte checkSum = 0;
                int index = buf.length - 1;
                for (int ix3 = 0; ix3 < index; ix3++) {
                    checkSum ^= buf[ix3];
                }
                if (checkSum == buf[(buf.length - 1)]) {
                    msgMap.put(numofFrame, Bytes.asList(buf));
                }
                numofFrame++;
                ix2 += valLen;
                // Clearing buf and inFrame makes the scan skip bytes again until the next 0x7d.
                buf = null;
                inFrame = 0;
            }
        }
        StringBuffer sb = new StringBuffer();
        if (msgMap.size() == 0) {
            Log.e("", "map.size()==0");
        }
        // Frames are handled in arrival order because the map is a LinkedHashMap. In each frame
        // data[0] is the type, data[1] the length byte and data[2] the first payload byte.
        for (Map.Entry<Integer, List<Byte>> entry : msgMap.entrySet()) {
            data = Bytes.toArray(entry.getValue());
            switch (data[0]) {
                case CMD_FIRMWARE_UPGRADE:
                    switch (data[2]) {
                        case 1:
                            msg = "固件升级电量过低";
                            Log.e("", msg + "\n");
                            sb.append(msg + "\n");
                            break;
                        case 0:
                            msg = "固件升级成功";
                            Log.e("", msg + "\n");
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
                case CMD_VERSION_INFO:
                    // extractPayload drops type, length and checksum, and the remaining bytes are
                    // decoded with the platform default charset.
                    msg = new String(Bytes.toArray(extractPayload(data)));
                    Log.e("", msg);
                    sb.append(msg + "\n");
                    break;
                case CMD_READ_SN:
                    switch (data[2]) {
                        case 1:
                            msg = "S/N码为空";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        case 2:
                            msg = "S/N码读取失败";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            Log.e("", "S/N码读取成功");
                            // A serial read takes data[2] up to but not including the last three
                            // bytes, so snParts gets data.length - 5 entries; an 18-byte frame
                            // gives 13. A frame whose data[2] is 1 or 2 is taken as a status and
                            // never reaches here.
                            String[] snParts = new String[Math.max(data.length - 5, 0)];
                            for (int ix3 = 0; ix3 < data.length; ix3++) {
                                if (ix3 > 1 && ix3 < data.length - 3) {
                                    snParts[ix3 - 2] = String.format("%02X", data[ix3]);
                                }
                            }
                            String sn = "";
                            // Parts 2 and 3 are hex text read as decimal (byte 0x21 gives 21),
                            // parts 8 to 12 stay hex text, and the others are decoded as one-byte
                            // UTF-8 characters. Spaces follow parts 3, 5, 7, 8, 9 and 10. Any
                            // other part count leaves sn empty, and that empty value still
                            // replaces serialNumber.
                            if (snParts.length == 13) {
                                for (int ix3=0, index2=snParts.length ; ix3<index2 ; ix3++) {
                                    if (ix3 == 2 || ix3 == 3) {
                                        sn += Integer.parseInt(snParts[ix3]);
                                    }
                                    else if (ix3 == 8 || ix3 == 9 || ix3 == 10 || ix3 == 11 ||
                                            ix3 == 12) {
                                        sn += snParts[ix3];
                                    }
                                    else {
                                        sn += hexToUtf8(snParts[ix3]);
                                    }

                                    if (ix3 == 3 || ix3 == 5 || ix3 == 7 || ix3 == 8 ||
                                            ix3 == 9 || ix3 == 10) {
                                        sn += " ";
                                    }
                                }
                            }
                            Log.e("", sn);
                            serialNumber = sn;
                            break;
                    }
                    break;
                case CMD_WRITE_SN:
                    switch (data[2]) {
                        case 1:
                            msg = "S/N码不符合规范";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        case 2:
                            msg = "S/N码写入失败，已存在S/N码";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            msg = "S/N码写入成功";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
                case CMD_SET_LIGHT_INTENSITY:
                    switch (data[2]) {
                        case 1:
                            msg = "设置发光强度失败";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            msg = "设置发光强度成功";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
                case CMD_WRITE_DEVICE_CODE:
                    switch (data[2]) {
                        case 1:
                            msg = "设备码写入失败";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            msg = "设备码写入成功";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
                case CMD_DISCONNECT:
                    switch (data[2]) {
                        case 1:
                            msg = "断开设备失败";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            msg = "断开设备成功";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
                case CMD_REBOOT:
                    switch (data[2]) {
                        case 1:
                            msg = "重启设备失败";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            msg = "重启设备成功";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
                case CMD_FINGER_STATUS:
                    // For this type the length byte decides the layout: 4 means a single sensor
                    // status byte, and any other length is read as a value frame.
                    switch (data[1]) {
                        case 0x04:// 传感器状态
                            switch (data[2]) {
                                case 1:
                                    msg = "手指未放置在传感器上";
                                    Log.e("", msg);
                                    sb.append(msg + "\n");
                                    break;
                                case 2:
                                    msg = "手指在测量过程中离开传感器";
                                    Log.e("", msg);
                                    sb.append(msg + "\n");
                                    break;
                                case 3:
                                    msg = "传感器损坏";
                                    Log.e("", msg);
                                    sb.append(msg + "\n");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default: // [char1/char2]
                            // A value frame has seven bytes with the payload in data[2..5];
                            // data[2..3] and data[4..5] give the two values that are reported as a
                            // pair. Nothing is added to the returned text here.
                            if (data.length == 7) {
                                int val = computeValue(data, false, true, serialNumber, deviceId);
                                int val2 = computeValue(data, false, false, serialNumber, deviceId);
                                communicator.reportVoltagePair(val, val2); // 回调
                            }
                            else {
                                Log.e("", "illegal!!!");
                            }
                            break;
                    }
                    break;
                case CMD_BATTERY_LEVEL:
                    // At least three payload bytes are needed; each is read unsigned, so 0xFF
                    // shows as 255 rather than -1.
                    if (data.length < 5) {
                        Log.e("", "illegal!!!");
                        break;
                    }
                    int a = (data[2] & 0xff);
                    int b = (data[3] & 0xff);
                    int level = (data[4] & 0xff);
                    msg = "设备电量 " + a + " " + b + " " + level;
                    Log.e("", msg);
                    sb.append(msg + "\n");
                    break;
                case CMD_BATTERY_STATUS:
                    switch (data[2]) {
                        case 1:
                            msg = "无电池";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                        default:
                            msg = "电池损坏";
                            Log.e("", msg);
                            sb.append(msg + "\n");
                            break;
                    }
                    break;
            }
        }
        // One line is added per message; serial read success and value frames add none, so the
        // result can be empty even when valid frames were found.
        return sb.toString();
    }

    /**
     * Counts of discarded 16-byte windows in onDataReceived: the first grows when a full packet
     * lacks the 0x99 0x66 trailer, the second when no packet started at the window's first byte.
     */
    public static int headerMismatchCount = 0;
    public static int parseErrorCount = 0;
    /**
     * receiveBuffer keeps bytes from the first 0xaa on across calls and also serves as the lock
     * for onDataReceived; packetBuffer holds the packet being assembled.
     */
    private List<Byte> receiveBuffer = new LinkedList<Byte>();
    private List<Byte> packetBuffer = new LinkedList<Byte>();
    /**
     * frameStarted makes bytes before the first 0xaa get dropped; it stays set until a window is
     * discarded.
     */
    private boolean frameStarted = false;
    private boolean packetCollecting = false;
    private int packetIndex = 0;

    // 接收以0xaa 0x55开头、0x99 0x66结尾的16字节数据包
    public void onDataReceived(byte[] data) {
        synchronized (receiveBuffer) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, len=data.length; i < len; i++) {
                sb.append(String.format("0x%02X ", data[i]));

                if (!frameStarted && (data[i] & 0xff) == 0xaa) {
                    frameStarted = true;  // # 未检测到 且 正好是 0xaa值
                }

                if (frameStarted) {
                    receiveBuffer.add(data[i]);
                }
            }
            System.out.println("原始数据：" + sb.toString() + " index=" + packetIndex);

            // Nothing is parsed until 16 bytes are buffered, and each call handles at most one
            // packet even if more bytes are waiting.
            if (receiveBuffer.size() >= 16) { // 一阵数据
                // Collecting starts at the first 0xaa 0x55 in the 16-byte window and copies from
                // there to the window's end. A full 16-byte packet therefore forms only when the
                // header is at index 0; a later header leaves packetBuffer short.
                for (int ix = 0; ix < 16; ix++) {
                    // 发现0xaa55，开始处理数据：
                    if ((receiveBuffer.get(ix) & 0xff) == 0xaa && ix + 1 < receiveBuffer.size()
                            && (receiveBuffer.get(ix + 1) & 0xff) == 0x55 && packetBuffer.size() == 0) {
                        packetCollecting = true; // 正式开始采集一包数据
                    }
                    if (packetCollecting && packetBuffer.size() < 16) {
                        packetBuffer.add(receiveBuffer.get(ix));
                    }
                }

                StringBuffer stringBuffer = new StringBuffer();
                int len = 0;
                len = packetBuffer.size();
                if (len == 16) { // 长度 一阵数据已有全部16个元素
                    for (int i = 0; i < len; i++) {
                        stringBuffer.append(String.format("0x%02X ", packetBuffer.get(i)));
                    }
                    System.out.println("解析数据：" + stringBuffer.toString() + " index=" + packetIndex);
                    packetIndex++;

                    // With the right trailer, only these 16 bytes are removed, so any bytes after
                    // them stay buffered for the next call.
                    if ((packetBuffer.get(len - 2) & 0xff) == 0x99 && (packetBuffer.get(len - 1) & 0xff) == 0x66) {
                        byte[] tmp = Bytes.toArray(packetBuffer);
                        float val = parseMeasurement(tmp);
                        communicator.reportVoltagePair(val, val); // 回调
                        packetBuffer.clear();
                        packetCollecting = false;
                        for (int i = 0; i < 16; i++) {
                            receiveBuffer.remove(0);
                        }
                    } else {
                        for (int i = 0; i < len; i++) {
                            stringBuffer.append(String.format("0x%02X ", packetBuffer.get(i)));
                        }
                        Log.e(tag, "isJingCiDataQueueHeader：" + stringBuffer.toString());
                        headerMismatchCount++;
                        // A bad window clears every buffered byte, including any bytes past the
                        // first 16, and the next 0xaa starts a new sync.
                        packetBuffer.clear();
                        receiveBuffer.clear();
                        packetCollecting = false;
                        frameStarted = false;
                    }
                } else { // 长度(packetBuffer) != 16
                    // Reached when the window did not start with 0xaa 0x55, including when it held
                    // no header at all and packetBuffer is empty.
                    len = packetBuffer.size();
                    for (int i = 0; i < len; i++) {
                        stringBuffer.append(String.format("0x%02X ", packetBuffer.get(i)));
                    }
                    Log.e(tag, "解析异常：" + stringBuffer.toString());
                    parseErrorCount++;
                    packetBuffer.clear();
                    receiveBuffer.clear();
                    packetCollecting = false;
                    frameStarted = false;
                }
            }
        }
    }

    /**
     * Reads bytes 2..5 as big-endian IEEE-754 float bits and clamps the result to 0..100. For
     * example, 42 48 00 00 gives 50.0, and 42 CA 00 00 (101.0) gives 100. A NaN fails both
     * comparisons and is returned unchanged. Byte 7 is only logged.
     */
    private float parseMeasurement(byte[] data){
        float val = 0;
        if (data.length == 16) {
            int tmp = ((data[2] & 0xff) << 24 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 8 | (data[5] & 0xff));
            val = Float.intBitsToFloat(tmp);

            val = val < 0 ? 0 : val;
            val = (val > 100) ?  100 : val;
            int measureCount =  (data[7] & 0xff);
            AppLog.log("val:"+val+" count:"+measureCount);
        }
        else {
            Log.e("", "illegal!!!");
        }

        return val;
    }

    //hex转换成utf-8字符串
    private String hexToUtf8(String s) {
        // Each pair of hex digits becomes one byte and the bytes are decoded as UTF-8, so "41"
        // gives "A". An odd trailing digit is ignored, and on a bad digit the input text is
        // returned unchanged.
        String utf8 = s;
        byte[] bytes = new byte[s.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            }
            utf8 = new String(bytes, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return utf8;
    }

    /**
     * Returns 0 unless both sn and deviceId are empty strings; ly picks payload bytes 4 and 5
     * instead of 2 and 3.
     */
    private int computeValue(byte[] bytes, boolean negative, boolean ly, String sn, String deviceId) {
        int val = 0;
        if (sn.equals("") && deviceId.equals("")) {
            int a = (ly ? bytes[4] : bytes[2]) & 0xff;
            int b = (ly ? bytes[5] : bytes[3]) & 0xff;
            // The two bytes form a big-endian unsigned 16-bit value, e.g. 0x01 0x2C gives 300;
            // with negative set it is the 16-bit two's complement, 0x012C giving 0xFED4.
            int tmp = a << 8;
            if (negative) {
                val = (~(b | tmp) + 1) & 0xffff;
            } else {
                val = b | tmp;
            }
        }
        return val;
    }

    // 六个位替换值匹配，从start开始，之前的字节已转义
    private synchronized void escapeBytes(byte[] data, int start) {
        // Escapes only the first 0x7f, 0x7d or 0x7e found from index start onward, writing it as
        // 0x7f followed by 0x02, 0x00 or 0x01, then recurses past the inserted pair. The scan
        // stops before the last element, which keeps the closing 0x7e; for example, 7d 04 7e 7e
        // becomes 7d 04 7f 01 7e.
        boolean escaped = false;
        frameBuffer.clear();
        frameBuffer.addAll(Bytes.asList(data));
        // 匹配
        int i = start;
        for (int len=frameBuffer.size()-1; i < len; i++) {
            if (frameBuffer.get(i) == 0x7f || frameBuffer.get(i) == 0x7d || frameBuffer.get(i) == 0x7e) {
                switch (frameBuffer.get(i)) {
                    case 0x7f:
                        frameBuffer.set(i, (byte) 0x7f);
                        frameBuffer.add(i + 1, (byte) 0x02);
                        escaped = true;
                        break;
                    case 0x7d:
                        frameBuffer.set(i, (byte) 0x7f);
                        frameBuffer.add(i + 1, (byte) 0x00);
                        escaped = true;
                        break;
                    case 0x7e:
                        frameBuffer.set(i, (byte) 0x7f);
                        frameBuffer.add(i + 1, (byte) 0x01);
                        escaped = true;
                    default:
                        break;
                }
            }
            if (escaped) {
                break;
            }
        }
        // 递归继续转义，跳过刚插入的转义对
        if (escaped) {
            escapeBytes(Bytes.toArray(frameBuffer), i + 2);
        }
    }

    // 六个位替换值还原
    private synchronized byte[] unescapeBytes(byte[] data) {
        // Turns 7f 02, 7f 00 and 7f 01 back into 7f, 7d and 7e, reading only the bytes between the
        // first and the last. A 0x7f followed by any other byte is kept as it is, and a pair must
        // end before the last byte. An empty array yields just 7d 7e.
        byte b = 0;
        List<Byte> listBytes = new ArrayList<Byte>();
        for (int i = 1, len=data.length-1; i < len; i++) {
            if ((b = data[i]) == 0x7f && i + 1 < len) {
                switch (data[i + 1]) {
                    case 0x02:
                        listBytes.add((byte) 0x7f);
                        i++;
                        continue;
                    case 0x00:
                        listBytes.add((byte) 0x7d);
                        i++;
                        continue;
                    case 0x01:
                        listBytes.add((byte) 0x7e);
                        i++;
                        continue;
                    default:
                        break;
                }
            }
            listBytes.add(b);
        }
        // 加上首位
        listBytes.add(0, (byte) 0x7d);
        // Whatever the input's first and last bytes were, the result is always framed by 0x7d and
        // 0x7e.
        listBytes.add((byte) 0x7e);
        return Bytes.toArray(listBytes);
    }

    // [0x7d][类型][报文长度][实际数据][校验和][0x7e]
    public byte[] buildFrame(byte requestType, byte[] data) {
        // The length byte counts type, itself, payload and checksum, so a 2-byte payload gives 5
        // in a 7-byte raw frame. The checksum slot starts at zero from array creation and XORs in
        // type, length and payload, which matches the check in parseResponse. Escaping starts at
        // index 1 so the opening 0x7d is kept.
        int id = 0;
        byte[] bytes = new byte[3 + 2 + data.length];
        bytes[id++] = (byte) 0x7d;
        bytes[id++] = requestType;
        bytes[id++] = (byte) (data.length + 2 + 1);
        bytes[bytes.length-2] ^= bytes[1];
        bytes[bytes.length-2] ^= bytes[2];
        for (int i = 0, len=data.length; i < len; i++) {
            bytes[id++] = data[i];
            bytes[bytes.length-2] ^= data[i];
        }
        bytes[bytes.length-1] = (byte) 0x7e;
        escapeBytes(bytes, 1);
        StringBuffer sb = new StringBuffer();
        for (byte b: frameBuffer) {
            sb.append((b & 0xff) + " ");
        }
        Log.e("", sb.toString());
        return Bytes.toArray(frameBuffer);
    }

    // 去首位的差错控制和长度字节的数据内容
    private List<Byte> extractPayload(byte[] data) {
        // Fewer than three bytes makes remove throw IndexOutOfBoundsException; otherwise only the
        // payload between length byte and checksum is left.
        List<Byte> listByte = new ArrayList<Byte>();
        listByte.addAll(Bytes.asList(data));
        // 去除头部2个元素 去除尾部1个元素
        listByte.remove(0);
        listByte.remove(0);
        listByte.remove(listByte.size() - 1);
        return listByte;
    }
}
