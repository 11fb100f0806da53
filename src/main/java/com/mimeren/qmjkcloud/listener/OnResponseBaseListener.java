package com.mimeren.qmjkcloud.listener;

/**
 * <p>
 * 接收偶尔特征目标更改通知
 */
public interface OnResponseBaseListener {
    /**
     * 回调返回
     * @param tag 标记
     * @param result 数据
     */
    void onResponse(int tag, Object result);
}
