/*
 * Gathers device facts: Build fields as JSON, CPU architecture and FPU features from
 * /proc/cpuinfo, the maximum CPU frequency, total memory, kernel and OS version, network type,
 * carrier name and a device identifier. The CPU methods read at most 1024 bytes of /proc/cpuinfo
 * and cut the text at the first NUL. getCpuAbiType matches substrings directly, while getCpuInfo
 * and getCpuInfoFull build a CpuInfo through parseCpuInfo and readMaxFreq. getArchName and
 * getFpuName then turn that CpuInfo back into names. No state is kept between calls, so each call
 * reads the files again.
 */
package com.mimeren.qmjkcloud.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoHelper {
    /**
     * A sysfs file whose single line is CPU 0's maximum frequency in kHz.
     */
    private final String cpuFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";



    /**
     * Reflects over every field that Build declares and stores each as name mapped to its
     * toString(). Any exception, such as a null field value, ends the loop and returns the fields
     * collected so far.
     */
    public String getBuildInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                jsonObject.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public DeviceInfoHelper() {
        super();
    }

    public String readCpuInfo() {
        // On an x86 ABI the file is not read at all. The fixed text Intel is returned, which
        // getCpuAbiType maps to x86.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }
        String result = "";
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            byte[] buffer = new byte[1024];
            // One read of at most 1024 bytes, so only the start of the file is seen. Bytes that
            // are not filled stay zero, which is why the text is cut at the first NUL below.
            reader.read(buffer);
            reader.close();
            result = new String(buffer);
            // indexOf(0) finds where the real data ends. For example, if 300 bytes are read, the
            // 724 trailing zero bytes are dropped. If the read fails, the result stays empty.
            int index = result.indexOf(0);
            if (index != -1) {
                result = result.substring(0, index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds names such as armv7_neon. The first matching architecture wins, in the order v5, v6,
     * v7, Intel; any other text returns unknown with no FPU suffix. The suffix takes the first
     * match of neon, vfpv3, or vfp preceded by a space, and falls back to _none.
     */
    public String getCpuAbiType() {
        String result = null;
        String archname = readCpuInfo();
        String cpuSubArch = "";
        if (archname.contains("ARMv5")) {
            result = "armv5";
        } else if (archname.contains("ARMv6")) {
            result = "armv6";
        } else if (archname.contains("ARMv7")) {
            result = "armv7";
        } else if (archname.contains("Intel")) {
            result = "x86";
        } else {
            return "unknown";
        }
        if (archname.contains("neon")) {
            cpuSubArch = "_neon";
        } else if (archname.contains("vfpv3")) {
            cpuSubArch = "_vfpv3";
        } else if (archname.contains(" vfp")) {
            cpuSubArch = "_vfp";
        } else {
            cpuSubArch = "_none";
        }

        return result + cpuSubArch;
    }

    /**
     * Reads the same 1024-byte prefix as readCpuInfo, but without the x86 shortcut. It parses that
     * text, then adds the maximum frequency.
     */
    public CpuInfo getCpuInfo() {
        String result = "";
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            byte[] buffer = new byte[1024];
            reader.read(buffer);
            reader.close();
            result = new String(buffer);
            int index = result.indexOf(0);
            if (index != -1) {
                result = result.substring(0, index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        CpuInfo cpuInfo = parseCpuInfo(result);
        cpuInfo.maxFreq = readMaxFreq();
        return cpuInfo;
    }

    /**
     * 读取cpu最大频率
     */
    private int readMaxFreq() {
        FileReader fr = null;
        BufferedReader br = null;
        int result = 0;
        try {
            fr = new FileReader(cpuFreqPath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            if (text != null) {
                result = Integer.parseInt(text.trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Returns null for empty text; otherwise starts from defaults: no architecture, no FPU,
     * variant 1, BogoMIPS 0. Exactly one architecture flag is set, checking v5, then v6, then v7.
     * Every FPU feature found is ORed in, so text containing both neon and vfpv3 gives 256 | 16 =
     * 272.
     */
    private CpuInfo parseCpuInfo(String cpuinfo) {
        if (cpuinfo == null || "".equals(cpuinfo)) {
            return null;
        }
        CpuInfo cpuInfo = new CpuInfo(this);
        cpuInfo.archFlags = CpuInfo.archUnknown;
        cpuInfo.featureFlags = CpuInfo.fpuNone;
        cpuInfo.cpuVariant = 1;
        cpuInfo.bogoMips = 0;

        if (cpuinfo.contains("ARMv5")) {
            cpuInfo.archFlags = CpuInfo.archArmv5;
        } else if (cpuinfo.contains("ARMv6")) {
            cpuInfo.archFlags = CpuInfo.archArmv6;
        } else if (cpuinfo.contains("ARMv7")) {
            cpuInfo.archFlags = CpuInfo.archArmv7;
        }
        if (cpuinfo.contains("neon")) {
            cpuInfo.featureFlags |= CpuInfo.fpuNeon;
        }
        if (cpuinfo.contains("vfpv3")) {
            cpuInfo.featureFlags |= CpuInfo.fpuVfpv3;
        }
        if (cpuinfo.contains(" vfp")) {
            cpuInfo.featureFlags |= CpuInfo.fpuVfp;
        }

        String[] lines = cpuinfo.split("\n");
        for (String line : lines) {
            if (line.contains("CPU variant")) {
                int index = line.indexOf(": ");
                if (index >= 0) {
                    String value = line.substring(index + 2);
                    try {
                        // Integer.decode accepts hex, so a value of 0x3 gives 3. A value of 0, or
                        // one that cannot be parsed, is stored as 1.
                        cpuInfo.cpuVariant = Integer.decode(value);
                        cpuInfo.cpuVariant = (cpuInfo.cpuVariant == 0) ? 1 : cpuInfo.cpuVariant;
                    } catch (NumberFormatException e) {
                        cpuInfo.cpuVariant = 1;
                    }
                }
            } else if (line.contains("BogoMIPS")) {
                int index = line.indexOf(": ");
                if (index >= 0) {
                    String value = line.substring(index + 2);
                }
            }
        }
        return cpuInfo;
    }

    //get the total memory of android phone
    public long getMemTotal() {
        // Expects a first line like "MemTotal: 3882040 kB". It takes the second
        // whitespace-separated token and divides by 1024 with integer division, so that example
        // gives 3791 (MB). Returns 0 for an empty file and -1 on IOException.
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine();
            if (firstLine != null) {
                totalRam = Integer.valueOf(firstLine.split("\\s+")[1]) / 1024;
            }
            br.close();
            return totalRam;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Runs exactly the steps of getCpuInfo, so both return equal results.
     */
    public CpuInfo getCpuInfoFull() {
        String result = "";
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            byte[] buffer = new byte[1024];
            reader.read(buffer);
            reader.close();
            result = new String(buffer);
            int index = result.indexOf(0);
            if (index != -1) {
                result = result.substring(0, index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        CpuInfo cpuInfo = parseCpuInfo(result);
        cpuInfo.maxFreq = readMaxFreq();
        return cpuInfo;
    }

    /**
     * Maps the single architecture flag set by parseCpuInfo back to a name. archUnknown (0)
     * matches no mask and gives unknown.
     */
    public String getArchName() {
        String result = "";
        CpuInfo cpuInfo = getCpuInfo();
        if ((cpuInfo.archFlags & CpuInfo.archArmv5) == CpuInfo.archArmv5) {
            result = "armv5";
        } else if ((cpuInfo.archFlags & CpuInfo.archArmv6) == CpuInfo.archArmv6) {
            result = "armv6";
        } else if ((cpuInfo.archFlags & CpuInfo.archArmv7) == CpuInfo.archArmv7) {
            result = "armv7";
        } else {
            result = "unknown";
        }

        return result;
    }

    /**
     * Returns only the highest feature present. For example, flags 272 (neon plus vfpv3) give
     * neon, and 0 gives unknown.
     */
    public String getFpuName() {
        String result = "";
        CpuInfo cpuInfo = getCpuInfo();
        // Checks go neon, vfpv3, vfp, since a vfpv3 flag also matches the vfp check.
        if ((cpuInfo.featureFlags & CpuInfo.fpuNeon) == CpuInfo.fpuNeon) {
            result = "neon";
        } else if ((cpuInfo.featureFlags & CpuInfo.fpuVfpv3) == CpuInfo.fpuVfpv3) {
            result = "vfpv3";
        } else if ((cpuInfo.featureFlags & CpuInfo.fpuVfp) == CpuInfo.fpuVfp) {
            result = "vfp";
        } else {
            result = "unknown";
        }

        return result;
    }

    /**
     * Returns four strings: the kernel version, the OS release, the model and the build display
     * string. The kernel version is the third token of /proc/version's first line, so "Linux
     * version 4.9.0 ..." gives 4.9.0. An IOException leaves the first entry as the text null.
     */
    public String[] getSystemVersionInfo() {
        String[] infos = new String[]{"null", "null", "null", "null"};
        String linuxVersion = "/proc/version";
        String linuxNum = "null";
        String firstLine = null;
        try {
            FileReader fileReader = new FileReader(linuxVersion);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine();
            linuxNum = firstLine.split("\\s+")[2];
            br.close();
        } catch (IOException e) {
        }
        infos[0] = linuxNum;
        infos[1] = Build.VERSION.RELEASE;
        infos[2] = Build.MODEL;
        infos[3] = Build.DISPLAY;
        return infos;
    }

    /**
     * 获取网络类型
     * WIFI(1) 移动网络(2) 无(0)
     *
     * @param context context
     * @return 网络类型
     */
    public int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // CONNECTING counts as connected. Wi-Fi is checked first, so a device with both Wi-Fi and
        // mobile active reports 1.
        if (wifiInfo.getState() == NetworkInfo.State.CONNECTED || wifiInfo.getState() == NetworkInfo.State.CONNECTING) {
            return 1;
        }
        // Wi-Fi-only devices have no mobile network info
        if (mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED || mobileInfo.getState() == NetworkInfo.State.CONNECTING)) {
            return 2;
        }
        return 0;
    }

    /**
     * Chooses a name by the subscriber ID's five-digit prefix; a null ID returns unkwon. An
     * unrecognised prefix leaves carrierName null, which carrierName + "" turns into the text
     * null. Every result after that point is URL-encoded as UTF-8, so names come back
     * percent-encoded.
     */
    public String getCarrierName(Context context) {
        String carrierName = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if (imsi == null) {
            return "unkwon";
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            carrierName = "中国移动";
        } else if (imsi.startsWith("46001")) {
            carrierName = "中国联通";
        } else if (imsi.startsWith("46003")) {
            carrierName = "中国电信";
        }
        try {
            carrierName = URLEncoder.encode(carrierName + "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return carrierName;
    }

    /**
     * The result always starts with android, followed by the first available source and its tag:
     * Wi-Fi MAC, IMEI, SIM serial, and finally a random UUID. For example, MAC aa:bb:cc:dd:ee:ff
     * gives androidwifiaabbccddeeff. Colons are stripped only on the MAC path. Nothing is stored,
     * so the UUID paths give a different ID on each call.
     */
    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        // 渠道标志
        deviceId.append("android");

        try {

            //wifi mac地址
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String wifiMac = info.getMacAddress();
            // Android 6 and later answer a fixed placeholder instead of the real MAC
            if (!TextUtils.isEmpty(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac)) {
                deviceId.append("wifi");
                deviceId.append(wifiMac);
                Log.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString().replaceAll(":", "");
            }

            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                Log.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }

            //序列号（sn）
            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceId.append("sn");
                deviceId.append(sn);
                Log.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }

            //如果上面都没有， 则生成一个id：随机码
            String uuid = UUID.randomUUID().toString();
            // UUID text is never empty, so this branch always returns. The lines after the try run
            // only after an exception.
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("id");
                deviceId.append(uuid);
                Log.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the system services, such as a SecurityException, falls back to a
            // dashless random UUID. It is appended to whatever prefix has been built so far.
            deviceId.append("id").append(UUID.randomUUID().toString().replaceAll("-", ""));
        }
        Log.e("getDeviceId : ", deviceId.toString());
        return deviceId.toString();
    }
}
