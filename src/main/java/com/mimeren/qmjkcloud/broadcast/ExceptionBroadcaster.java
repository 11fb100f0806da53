/*
 * Turns a failed request's exception into an app-wide broadcast on one fixed ACTION, carrying the
 * exception message as "msg" and the caller's action tag as "action" so receivers can tell
 * requests apart.
 */
package com.mimeren.qmjkcloud.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 异常信息广播，描述网络请求发生异常
 * 
 */
public class ExceptionBroadcaster {
	public  static String ACTION = "com.mimeren.cloud.http.exception";
	
	/**
	 * 发送异常广播，所有广播使用同一ACTION
	 * @param e
	 * 异常
	 * @param context
	 * @param action
	 */
	public static void sendExceptionBroadcast(Exception e,Context context,String action) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("msg", e.getMessage());
		intent.putExtra("action", action);
		context.sendBroadcast(intent);
	}
}
