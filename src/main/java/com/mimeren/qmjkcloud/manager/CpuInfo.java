/*
 * Holds CPU details that DeviceInfoHelper fills in directly: architecture and FPU bit flags,
 * variant, BogoMIPS and maximum frequency.
 */
package com.mimeren.qmjkcloud.manager;

public class CpuInfo {
    public static final int archUnknown = 0;
    /**
     * Each architecture constant uses its own bit (0x1, 0x10, 0x100), so it can be tested with a
     * mask.
     */
    public static final int archArmv5 = 0x00000001;
    public static final int archArmv6 = 0x00000010;
    public static final int archArmv7 = 0x00000100;

    public static final int fpuNone = 0;
    public static final int fpuVfp = 1;
    public static final int fpuVfpv3 = 16;
    public static final int fpuNeon = 256;

    public int archFlags;
    public int featureFlags;
    public int cpuVariant;
    public double bogoMips;

    public long maxFreq;
    /**
     * The helper that created this object; nothing reads it.
     */
    final DeviceInfoHelper owner;

    public CpuInfo(DeviceInfoHelper owner) {
        this.owner = owner;
    }


}
