package com.mimeren.qmjkcloud.listener;

/**
 * <p>
 * 接收下载监听回调
 */
public interface DownLoadStateListener {
    /**
     * 得到下载值
     * @param result
     */
    public void getPercent(int result);
}
