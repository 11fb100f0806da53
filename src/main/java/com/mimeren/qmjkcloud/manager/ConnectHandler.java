/*
 * Handler bound to one BleManager that, for any message it gets, connects to that manager's
 * current targetAddress.
 */
package com.mimeren.qmjkcloud.manager;

import android.os.Handler;
import android.os.Message;

import com.mimeren.qmjkcloud.keys.AppLog;

class ConnectHandler extends Handler {

	final BleManager owner;

	ConnectHandler(BleManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppLog.log("发现设备，准备连接:" + owner.targetAddress);
		owner.connect(owner.targetAddress);
	}
}
