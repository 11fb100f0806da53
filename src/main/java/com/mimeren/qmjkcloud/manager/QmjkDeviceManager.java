/*
 * Facade that passes application requests to a shared MonitorManager core, so callers never touch
 * the core directly. Many methods that start device work first record a session tag on the core
 * naming the action, then delegate. The BLE and USB disconnects, stopTest and quit upload user
 * data before tearing down when results are ready. Most getters pass values straight through from
 * the core, often under a different core name. The instance is kept in a static field until quit
 * clears it and destroys the core.
 */
package com.mimeren.qmjkcloud.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.listener.DownLoadStateListener;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class QmjkDeviceManager {
    /**
     * Public static shared instance. quit resets it to null, after which getInstance builds a new
     * manager around whatever MonitorManager.getInstance returns.
     */
    public static QmjkDeviceManager instance;
    private MonitorManager mCore;

    /**
     * Lazily creates the shared manager. The context is used only on the first call, so later
     * calls with another context keep the first one unless setContext is called.
     */
    public static QmjkDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new QmjkDeviceManager(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        mCore.setContext(context);
    }

    public void registerAPP() {
        mCore.registerApp();
    }

    public void registerDeviceListeners(OnResponseDeviceListener deviceListener) {
        mCore.addDeviceListener(deviceListener);
    }

    public void unregisterOnResponseDeviceListeners(OnResponseDeviceListener deviceListener) {
        mCore.removeDeviceListener(deviceListener);
    }

    public void setDownLoadPercentListner(DownLoadStateListener listener) {
        mCore.setDownLoadPercentListener(listener);
    }

    /**
     * The constructor is public, so callers can build managers outside the shared field. Each one
     * binds to MonitorManager.getInstance(context).
     */
    public QmjkDeviceManager(Context context) {
        mCore = MonitorManager.getInstance(context);
    }

    //蓝牙连接接口
    public void connectBleDevice(String address) {
        // The session tag is recorded on the core before the delegated call, the same order every
        // tagged method here follows.
        mCore.setSessionTag("connectBleDevice");
        mCore.stopAndConnect(address);
    }

    //蓝牙断开接口
    public void disconnectBleDevice() {
        mCore.setSessionTag("disconnectBleDevice");
        // User data is uploaded only when the audio CommunicationManager reports a result ready.
        // The BLE disconnect runs after it either way.
        if (CommunicationManager.getInstance().isResultReady()) {
            mCore.uploadUserData();
        }
        mCore.disconnectBle();
    }

    //USB连接接口
    public void connectUSB(UsbSerialPort port) {
        mCore.setSessionTag("connectUSB");
        mCore.connectUsb(port);
    }

    //USB断开接口
    public void disconnectUSB() {
        mCore.setSessionTag("disconnectUSB");
        // Same upload guard as the BLE disconnect, then the USB port is released.
        if (CommunicationManager.getInstance().isResultReady()) {
            mCore.uploadUserData();
        }
        mCore.releaseUsb();
    }

    //蓝牙断开接口
    public void disconnectBleDeviceByCommand() {
        mCore.setSessionTag("disconnectBleDeviceByCommand");
        // Disconnect variant that goes through the core's command path instead of disconnectBle,
        // with the same upload guard first.
        if (CommunicationManager.getInstance().isResultReady()) {
            mCore.uploadUserData();
        }
        mCore.disconnectBleByCommand();
    }

    //蓝牙删除绑定的配对
    public void removeBond() {
        mCore.setSessionTag("removeBond");
        // With no address the core removes all bonds; the overload below removes only the bond for
        // the given address.
        mCore.removeAllBonds();
    }

    //蓝牙删除绑定的配对
    public void removeBond(String address) {
        mCore.setSessionTag("removeBond");
        mCore.removeBondByAddress(address);
    }

    //开始搜索设备
    public void startScan(int durationInSeconds, boolean isQmjk) {
        mCore.setSessionTag("startScan");
        // Duration and isQmjk go to the core unchanged. startScanByBleScanner is the parallel path
        // using the core's BLE-scanner search.
        mCore.startScan(durationInSeconds, isQmjk);
    }

    //停止搜索设备
    public void stopScan() {
        mCore.setSessionTag("stopScan");
        // Stops scanning by calling stopScan on the core.
        mCore.stopScan();
    }

    //开始搜索设备
    public void startScanByBleScanner(int durationInSeconds, boolean isQmjk) {
        mCore.setSessionTag("startScanByBleScanner");
        mCore.startBleScanner(durationInSeconds, isQmjk);
    }

    //停止搜索设备
    public void stopScanByBleScanner() {
        mCore.setSessionTag("stopScanByBleScanner");
        // Stops the BLE-scanner search by calling stopBleScanner on the core.
        mCore.stopBleScanner();
    }

    //检测是否是最新的
    public void examineFirmwareVersion() {
        mCore.setSessionTag("examineFirmwareVersion");
        mCore.examineFirmwareVersion();
    }

    //从服务器下载固件
    public void firmwareUpdateByUrl() {
        mCore.setSessionTag("firmwareUpdateByUrl");
        mCore.firmwareUpdateByUrl();
    }

    //从蓝牙下载固件
    public void downloadFirmware() {
        mCore.setSessionTag("downloadFirmware");
        // Delegates to the core's getVersionByBle.
        mCore.getVersionByBle();
    }

    //开始测试
    public void startTest() {
        mCore.setSessionTag("startTest");
        mCore.requestStartMeasure();
    }

    //结束测试
    public void stopTest() {
        mCore.setSessionTag("stopTest");
        // Unlike the disconnect paths, the upload here depends on the core's own measuring flag,
        // not the audio layer's result-ready flag. stopMeasure runs afterwards regardless.
        if (mCore.isMeasuring()) {
            mCore.uploadUserData();
        }
        mCore.stopMeasure();
    }

    public int getFingerSence() {
        // Returns the core's device status value.
        return mCore.getDeviceStatus();
    }

    //退出app是不得不去做的操作
    public void quit() {
        mCore.setSessionTag("quit");
        if (CommunicationManager.getInstance().isResultReady()) {
            mCore.uploadUserData();
        }
        // The static field is cleared before the core is destroyed, so the next getInstance call
        // creates a fresh manager. This object's mCore still refers to the destroyed core.
        instance = null;
        mCore.destroy();
    }

    //设置闪光灯的颜色
    public void setBleLightMode(int cmd) {
        // Like most configuration setters below, this sets no session tag.
        mCore.setDeviceMode(cmd);
    }

    public int getMonitorIRHB() {
        return mCore.getIrhb();
    }

    /**
     * Keep these method names unchanged, because callers rely on the published names.
     */
    public int getMonitorVesselStage() {
        return mCore.getVesselStage();
    }

    public int getMonitorVesselAge() {
        return mCore.getVesselAge();
    }

    public double getMonitorDrug() {
        return mCore.getDrug();
    }

    public double getSummeryDrug() {
        // Summery getters read the core's summary values. The Monitor getters read the non-summary
        // ones, sometimes under other names, e.g. getMonitorK reads getSlopeU and getMonitorAWX
        // reads getAwxValue.
        return mCore.getSummaryDrug();
    }

    public boolean getMonitorPreg() {
        return mCore.isPreg();
    }

    public boolean getSummeryPreg() {
        return mCore.isSummaryPreg();
    }

    public double getMonitorRate() {
        return mCore.getRate();
    }

    public double getSummeryRate() {
        return mCore.getSummaryRate();
    }

    public double getMonitorOxygen() {
        return mCore.getOxygen();
    }

    public double getSummeryOxygen() {
        return mCore.getSummaryOxygen();
    }

    public double getMonitorLow() {
        return mCore.getLowPressure();
    }

    public double getSummeryLow() {
        return mCore.getSummaryLow();
    }

    public double getMonitorHigh() {
        return mCore.getHighPressure();
    }

    public double getSummeryHigh() {
        return mCore.getSummaryHigh();
    }

    public double getMonitorPI() {
        return mCore.getPi();
    }

    public double getSummeryPI() {
        return mCore.getSummaryPI();
    }

    public double getMonitorBreath() {
        return mCore.getBreath();
    }

    public double getSummeryBreath() {
        return mCore.getSummaryBreath();
    }

    public double getSummeryIRHB() {
        return mCore.getSummaryIRHB();
    }

    public double getSummeryVesselAge() {
        return mCore.getSummaryVesselAge();
    }

    public double getSummeryVesselStage() {
        return mCore.getSummaryVesselStage();
    }

    public double getSummeryHRV() {
        return mCore.getSummaryHRV();
    }

    public double getSummeryMentalScore() {
        return mCore.getSummaryMentalScore();
    }

    public double getSummeryPhysical() {
        return mCore.getSummaryPhysical();
    }

    public double getSummeryBalance() {
        return mCore.getSummaryBalance();
    }

    public double getSummeryANS() {
        return mCore.getSummaryANS();
    }

    public double getSummeryPNS() {
        return mCore.getSummaryPNS();
    }

    public double getSummerySDNN() {
        return mCore.getSummarySDNN();
    }

    public double getSummerySDSD() {
        return mCore.getSummarySDSD();
    }

    public double getSummeryMSSD() {
        return mCore.getSummaryMSSD();
    }

    public double getSummeryPNN50() {
        return mCore.getSummaryPNN50();
    }

    public double getSummerySD1() {
        return mCore.getSummarySD1();
    }

    public double getSummerySD2() {
        return mCore.getSummarySD2();
    }

    public double getSummeryLF() {
        return mCore.getSummaryLF();
    }

    public double getSummeryHF() {
        return mCore.getSummaryHF();
    }

    public double getSummeryStressAg() {
        return mCore.getSummaryStressAg();
    }

    public double getMonitorSD1() {
        return mCore.getSd1();
    }

    public double getMonitorSD2() {
        return mCore.getSd2();
    }

    public double getMonitorK() {
        return mCore.getSlopeU();
    }

    public double getMonitorHRV() {
        return mCore.getHrv();
    }

    public double getMonitorBalance() {
        return mCore.getBalance();
    }

    public double getMonitorMentalscore() {
        return mCore.getMentalScore();
    }

    public double getMonitorPhysical() {
        return mCore.getPhysical();
    }

    public double getMonitorANS() {
        return mCore.getAns();
    }

    public double getMonitorPNS() {
        return mCore.getPns();
    }

    public double getMonitorSDNN() {
        return mCore.getSdnn();
    }

    public double getMonitorSDSD() {
        return mCore.getSdsd();
    }

    public double getMonitorMSSD() {
        return mCore.getMssd();
    }

    public double getMonitorPNN50() {
        return mCore.getPnn50();
    }

    public double getMonitorLF() {
        return mCore.getLf();
    }

    public double getMonitorHF() {
        return mCore.getHf();
    }

    public double getMonitorPWTT() {
        return mCore.getPwtt();
    }

    public double getMonitorAWX() {
        return mCore.getAwxValue();
    }

    public double getMonitorWavewidth() {
        return mCore.getWaveWidthValue();
    }

    //发送读取电池信息命令
    public void readBattery() {
        mCore.setSessionTag("readBattery");
        // Only issues the read command. getBattery is a separate read of the core's value and does
        // not send a command.
        mCore.readBattery();
    }

    //获取电池的信息 回调返回
    public int getBattery() {
        return mCore.getBattery();
    }

    //获取usb设备的电压的值
    public int getVoltage() {
        // Reads the voltage directly from the audio CommunicationManager singleton, not through
        // the core.
        return CommunicationManager.getInstance().getVoltage();
    }

    //判断是否是最大值进行返回
    public boolean isVoulumeMax() {
        return mCore.isVolumeMax();
    }

    //判断是否连接的方法合集
    public boolean isDevicePlugin() {
        // True when any of the three links (audio plug, BLE, USB) is up. For example, a USB-only
        // connection still returns true.
        return mCore.isAudioPlugin() || mCore.isBleConnected() || mCore.isUsbConnected();
    }

    public void setTouristInfo(int age, int sex, int height, int weight, int infoHigh, int infoLow, int infoBpSituation) {
        // Argument order differs: age and sex are swapped when passed on, so setUserProfile
        // receives sex first.
        mCore.setUserProfile(sex, age, height, weight, infoHigh, infoLow, infoBpSituation);
    }

    public void resetTourist() {
        mCore.resetUserInfo();
    }

    public int getSDKVersionCode() {
        // Fixed literals returned without asking the core. getSDKVersion below instead calls the
        // core and returns nothing.
        return 20;
    }

    public String getSDKVersionName() {
        return "v3.1.0.020190305";
    }

    public void getSDKVersion() {
        mCore.getSdkVersion();
    }

    public void rebootBle() {
        mCore.setSessionTag("rebootBle");
        mCore.rebootBle();
    }

    public void setBleSearchname(final String name) {
        mCore.setBleSearchName(name);
    }

    public boolean isLogin() {
        // Returns the core's check of whether the user info is complete.
        return mCore.isUserInfoComplete();
    }

    public boolean isBleconnected() {
        return mCore.isBleConnected();
    }

    //闪光灯设置
    public void setFlashlight(int bpModelType) {
        // Makes the same core call as setBPModel; both set the BP model type.
        mCore.setBpModelType(bpModelType);
    }

    public String getBLEDeviceVersion() {
        mCore.setSessionTag("getBLEDeviceVersion");
        // Sets a session tag although this is a query, then returns the core's BLE firmware
        // version string.
        return mCore.getBleFirmwareVersion();
    }

    public void setEnterpriseEditionStatus(boolean isEnterPrise) {
        mCore.setEnterpriseEdition(isEnterPrise);
    }

    public String getDFUAddress(String address) {
        // Passes the address to the core's nextBleAddress and returns its result.
        return mCore.nextBleAddress(address);
    }

    public String getBleConnectObject() {
        return mCore.getBleAddress();
    }

    public BluetoothDevice getConnectedDevice() {
        return mCore.getConnectedDevice();
    }

    public boolean isAudioDevicePlugin() {
        return mCore.isAudioPlugin();
    }

    public int getAudioStatus() {
        return mCore.getAudioState();
    }

    public int getDynamicMode() {
        return mCore.getMonitorMode();
    }

    public void setThirdpartyDevice(boolean isThirdParty) {
        mCore.setThirdPartyDevice(isThirdParty);
    }

    public void appendPoints(double[] greenList, double[] redList, int length, int type) {
        // The typed overload goes to processSamples, and the File overload to calculateFromFiles.
        mCore.processSamples(greenList, redList,length, type);
    }

    public void appendPoints(double[] greenList, double[] redList, int length) {
        // The green and red arrays are each passed twice, filling both array pairs of addSamples
        // with the same data.
        mCore.addSamples(greenList, redList, greenList, redList, length);
    }

    public void appendPoints(File green, File red, int type) {
        mCore.calculateFromFiles(green, red, type);
    }

    public boolean isTesting() {
        return mCore.isMeasuring();
    }

    public void setBPModel(int model) {
        mCore.setBpModelType(model);
    }

    public void setManualMode(int mode) {
        // setManualMode maps to the core's setModeOverride, and setBluetoothType to setSensorMode.
        mCore.setModeOverride(mode);
    }

    public void setBluetoothType(int type) {
        mCore.setSensorMode(type);
    }

    public void calculateHRBreath(List<Map<String, Double>> maps) {
        mCore.calculateHrBreath(maps);
    }

    public void calculateBP(int age, int height, List<Double> awxList, List<Map<String, Double>> maps) {
        // The calculate methods pass the lists of maps straight to the matching core calculation.
        // calculateBP also passes age, height and the AWX list to calculateBpV2.
        mCore.calculateBpV2(age, height, awxList, maps);
    }

    public void calculateHRV(List<Map<String, Double>> maps) {
        mCore.calculateHrv(maps);
    }

    public void calculatePreg(List<Map<String, Double>> maps) {
        mCore.calculatePreg(maps);
    }

    public void calculateDrug(List<Map<String, Double>> maps) {
        mCore.calculateDrug(maps);
    }

    public void setBleAutoconnect(boolean isAutoConnect) {
        // Sets the core's BLE scanning flag. Likewise, setAutoTesting sets auto-upload and
        // setTestSO toggles use of the audio SDK.
        mCore.setBleScanning(isAutoConnect);
    }

    public void setAutoTesting(boolean isAutoTesing) {
        mCore.setAutoUpload(isAutoTesing);
    }

    public void setTestSO(boolean isUseSo) {
        mCore.setUseAudioSdk(isUseSo);
    }
}
