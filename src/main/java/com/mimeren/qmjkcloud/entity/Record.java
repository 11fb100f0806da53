/*
 * Carries one record's level, count, label, type and device id as plain mutable fields with no
 * validation; numeric fields start at 0 and strings at null until set.
 */
package com.mimeren.qmjkcloud.entity;

public class Record {
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private int level;    // 级别
    /**
     * count takes any int; no range is enforced, so negative values are kept as given.
     */
    private int count;
    private String label;
    private int type;
    private String deviceId;
}
