package com.lib.audiocommunicate;

/**
 * Operation the engine is in; WaveformProcessor and TimeoutWatchdog only act while it is TEST.
 */
public enum Command {
    /**
     * nothing todo
     */
   NONE,
   /**
    * 读ID
    */
   READ_ID,
    /**
     * 写ID
     */
   WRITE_ID,
    /**
     * 读电压
     */
   VOLTAGE,
    /**
     * 电压扫描
     */
   SCAN_VOLTAGE,
    /**
     * 测试
     */
   TEST,
    /**
     * 销毁
     */
   DESTROY,
    /**
     * 新的电压扫描
     */
   SCAN_VOLTAGE_V2;
}
