package com.lib.audiocommunicate;

/**
 * Receives single integer values pushed by a producer.
 */
public interface IntCallback {
    /**
     * 接收数据的回调方法
     * @param i 数据
     */
    void onValue(int i);
}
