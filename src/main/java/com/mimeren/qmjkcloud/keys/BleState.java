/*
 * Names the Bluetooth scan and connection states, each with a fixed integer code.
 */
package com.mimeren.qmjkcloud.keys;

public enum BleState {

    SCAN_PROCESS(1) // 扫描中
    , SCAN_SUCCESS(2) // 扫描到设备（搜索到成功）
    , SCAN_TIMEOUT(3) // 扫描超时，未搜到设备
    , CONNECT_PROCESS(4) // 连接中
    , CONNECT_SUCCESS(5) // 连接成功
    , CONNECT_FAILURE(6) // 连接失败
    , CONNECT_TIMEOUT(7) // 连接超时
    , DISCONNECT(8); // 断开连接

    /**
     * Codes run from 1 to 8 in declaration order, which makes each code one more than its
     * ordinal().
     */
    private int code;

    private BleState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
