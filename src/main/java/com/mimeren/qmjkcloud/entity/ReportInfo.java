/*
 * Holds one report entry as plain mutable fields in two groups. The first is descriptive: name,
 * summary, index, and a duration with its unit and format. The second records a result: user id,
 * method name, result code and reason, and creation time. Setters store values unchanged with no
 * validation; ints default to 0 and strings to null.
 */
package com.mimeren.qmjkcloud.entity;

public class ReportInfo {
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private String summary;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * duration is a bare int whose meaning depends on unit, which is a separate free-form string,
     * so readers must take the two together.
     */
    private int duration;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    private String unit;
    private String format;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultReason() {
        return resultReason;
    }

    public void setResultReason(String resultReason) {
        this.resultReason = resultReason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String userId;
    private String methodName;
    private int resultCode;
    private String resultReason;
    /**
     * createTime is kept as a string, so its format is whatever the caller supplied; nothing here
     * parses or compares it.
     */
    private String createTime;

}
