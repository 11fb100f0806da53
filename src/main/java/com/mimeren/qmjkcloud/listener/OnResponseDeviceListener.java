package com.mimeren.qmjkcloud.listener;

import android.bluetooth.BluetoothDevice;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.mimeren.qmjkcloud.entity.BLEDeviceBean;

import java.util.List;

/**
 * <p>
 * 接收心电测试特征目标更改通知
 */
public interface OnResponseDeviceListener {

    /**
     * 回调返回
     *
     * @param tag    标记
     * @param result 数据
     */
    void onDeviceResponse(int tag, Object result);

    /**
     * 当设备插入的时候我们需要得到很多
     */
    void onDevicePlugIn();


    /**
     * 当设备拔出的时候我们需要得到很多
     */
    void onDevicePlugOut();

    //ble

    /**
     * 得到蓝牙设备
     */
    void onResultBleDevices(List<BluetoothDevice> devices);

    /**
     * 得到蓝牙设备
     */
    void onResultBleDevicesDetail(List<BLEDeviceBean> detailBleDevices);

    //usb

    /**
     * 获取usb属性通知
     */
    void onResultUSBDevices(List<UsbSerialPort> usbDevices);

    //data

    /**
     * 刷新数据的时候回调
     */
    void onDataChanged(double[] ecgArr);

    /**
     * 得到蓝牙连接的值
     */
    void onBleConnectStateChanged(int newState, int status);

    /**
     * 得到蓝牙服务的值结果通知
     */
    void onBleBondStateChanged(int newState);

    /**
     * 通道是否支持单音高音测试通知
     */
    void onBleSwitchChanged(int mode);

    /**
     * 得到电量值
     */
    void onBleBattery(int battery);

    //OTA

    /**
     * 返回当前下载的进度
     *
     * @param address    address
     * @param percent
     * @param speed
     * @param avgSpeed
     * @param currentPart 当前的uri数
     * @param totalParts  总的uri数
     */
    void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int totalParts);

    /**
     * 出错时候进行返回
     */
    void onError(String address, int error, int errorType, String message);

    /**
     * 得到升级状态
     *
     * @param address address
     */
    void onDfuProcessStarting(String address);

    /**
     * 数据升级完成
     */
    void onDfuCompleted(String address);
}
