package com.lib.audiocommunicate;

/**
 * 各种状态，回调方法中返回。
 *
 */
public enum Status {
    
    /**
     * 回调成功，有正确的数据返回
     */
    SUCCESS,
    
    /**
     * 回调失败，有错误信息返回
     */
    FAILURE, 
    
    /**
     * 已销毁
     */
    DESTROIED
    
}
