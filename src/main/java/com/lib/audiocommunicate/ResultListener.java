package com.lib.audiocommunicate;

/**
 * Callbacks reporting each command's result, carrying either a text message or a numeric error
 * code.
 */
public interface ResultListener {
    /**
     * @param message 数据对象
     */
    public void onData(ScoredRange message);

    /**
     * @param status  结束的原因
     * @param message 错误信息
     */
    public void onReadIdResult(Status status, String message);

    public void onVoltageResult(ScoredRange scoredRange);

    /**
     * @param status  结束的原因
     * @param errorCode 错误码
     */
    public void onWriteIdResult(Status status,int errorCode);
}
