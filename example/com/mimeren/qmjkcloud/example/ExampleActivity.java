/*
 * Drives the SDK from a host Activity and logs every callback with its arguments. onCreate gets
 * the QmjkDeviceManager singleton, registers this Activity as its device listener and calls
 * registerAPP. onDeviceResponse then moves the run along: tag 1001 feeds synthetic pulse signals
 * through appendPoints, and tag 2004 prints the live results, calls quit and sets finished.
 * ExampleRun polls finished to know the run is over. The remaining callbacks only print.
 */
package com.mimeren.qmjkcloud.example;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.mimeren.qmjkcloud.entity.BLEDeviceBean;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.manager.QmjkDeviceManager;

import java.util.Arrays;
import java.util.List;

/**
 * The host app's part: its Activity creates the SDK and calls it, printing every callback.
 * registerAPP (refused by the licence server: 1001), then an offline heart-rate/breath calculation
 * of two sample arrays (2004), the live getters it filled, and quit().
 */
public class ExampleActivity extends Activity implements OnResponseDeviceListener {
	/**
	 * Set in onCreate; every callback uses it, so they rely on onCreate having run first.
	 */
	QmjkDeviceManager sdk;
	/**
	 * Package-visible so the runner can poll it; it is set only in the 2004 branch, after quit.
	 */
	boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = QmjkDeviceManager.getInstance(this);
		// Registered before registerAPP so the reply to registerAPP already reaches
		// onDeviceResponse.
		sdk.registerDeviceListeners(this);
		sdk.registerAPP();
	}

	@Override
	public void onDeviceResponse(int tag, Object result) {
		// Printed before branching, so tags with no branch still show up in the log.
		System.out.println("onDeviceResponse(" + tag + ", " + result + ")");
		if (tag == 1001) {
			// 4 s of a 72 bpm pulse at 100 samples a second; red swings 0.7 times as much as infrared
			double[] green = new double[400];
			double[] red = new double[400];
			for (int i = 0; i < green.length; i++) {
				// sin² of π·1.2·t, with t = i/100 seconds, repeats every 1/1.2 ≈ 0.833 s, which is
				// 72 beats a minute. It runs from 0 at i = 0 to 1 near i ≈ 42.
				double pulse = Math.pow(Math.sin(Math.PI * 1.2 * i / 100), 2);
				// Green spans 50000 to 52000, a swing of 4% of its base. Red spans 40000 to 41120,
				// a swing of 2.8% of its base, which is the 0.7 ratio.
				green[i] = 50000 + 2000 * pulse;
				red[i] = 40000 + 1120 * pulse;
			}
			// The sample count, 400, is passed explicitly alongside both arrays.
			sdk.appendPoints(green, red, green.length, 1);
		} else if (tag == 2004) {
			// The getters are read only here, after 2004 reports that the calculation filled them.
			System.out.println("rate " + sdk.getMonitorRate() + ", oxygen " + sdk.getMonitorOxygen()
					+ ", PI " + sdk.getMonitorPI() + ", breath " + sdk.getMonitorBreath());
			sdk.quit();
			finished = true;
		}
	}

	@Override
	public void onDevicePlugIn() {
		System.out.println("onDevicePlugIn()");
	}

	@Override
	public void onDevicePlugOut() {
		System.out.println("onDevicePlugOut()");
	}

	@Override
	public void onResultBleDevices(List<BluetoothDevice> devices) {
		System.out.println("onResultBleDevices(" + devices + ")");
	}

	@Override
	public void onResultBleDevicesDetail(List<BLEDeviceBean> detailBleDevices) {
		System.out.println("onResultBleDevicesDetail(" + detailBleDevices + ")");
	}

	@Override
	public void onResultUSBDevices(List<UsbSerialPort> usbDevices) {
		System.out.println("onResultUSBDevices(" + usbDevices + ")");
	}

	@Override
	public void onDataChanged(double[] ecgArr) {
		System.out.println("onDataChanged(" + Arrays.toString(ecgArr) + ")");
	}

	@Override
	public void onBleConnectStateChanged(int newState, int status) {
		System.out.println("onBleConnectStateChanged(" + newState + ", " + status + ")");
	}

	@Override
	public void onBleBondStateChanged(int newState) {
		System.out.println("onBleBondStateChanged(" + newState + ")");
	}

	@Override
	public void onBleSwitchChanged(int mode) {
		System.out.println("onBleSwitchChanged(" + mode + ")");
	}

	@Override
	public void onBleBattery(int battery) {
		System.out.println("onBleBattery(" + battery + ")");
	}

	@Override
	public void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int totalParts) {
		System.out.println("onProgressChanged(" + address + ", " + percent + "%)");
	}

	@Override
	public void onError(String address, int error, int errorType, String message) {
		System.out.println("onError(" + address + ", " + error + ", " + errorType + ", " + message + ")");
	}

	@Override
	public void onDfuProcessStarting(String address) {
		System.out.println("onDfuProcessStarting(" + address + ")");
	}

	@Override
	public void onDfuCompleted(String address) {
		System.out.println("onDfuCompleted(" + address + ")");
	}
}
