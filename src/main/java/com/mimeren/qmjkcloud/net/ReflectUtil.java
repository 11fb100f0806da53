/*
 * Finds BluetoothDevice methods by name at run time and invokes them on the given device,
 * returning the boolean they give back.
 */
package com.mimeren.qmjkcloud.net;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls hidden BluetoothDevice methods by reflection.
 */
public class ReflectUtil {

	/**
	 * 解除配对：调用隐藏的removeBond()
	 */
	public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		// getMethod throws NoSuchMethodException if no public removeBond exists, and the caller
		// receives it through throws Exception.
		Method removeBondMethod = btClass.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(btDevice);
	}

	/**
	 * 设置配对PIN：调用隐藏的setPin(byte[])
	 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", byte[].class);
		// getBytes turns the PIN into bytes with the platform default charset.
		return (Boolean) setPinMethod.invoke(btDevice, pin.getBytes());
	}
}
