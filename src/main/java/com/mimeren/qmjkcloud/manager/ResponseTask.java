/*
 * Turns one integer status code from the device layer into a message map and hands it to every
 * registered device listener. Each run builds a map with a "msg" text (most codes) plus the "code"
 * itself, logs the text through AppLog, then walks owner.manager.deviceListeners. Afterwards,
 * disconnect codes and error codes are also recorded through UserLogger under the manager's
 * sessionTag. All shared state, meaning the listener list, the BLE manager and the session tag, is
 * reached through the owner's manager, so the task reads whatever values those hold when it runs.
 */
package com.mimeren.qmjkcloud.manager;

import android.text.TextUtils;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.UserLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries one code and its optional payload; as a Runnable, the caller chooses the thread on which
 * the messages and listener calls happen.
 */
class ResponseTask implements Runnable {
	private final int responseCode;
	/**
	 * Payload read only by codes 19, 57 and 71; codes 19 and 57 call value.toString(), so value
	 * must be non-null for them.
	 */
	private final Object value;
	final PostResponseListener owner;

	ResponseTask(PostResponseListener owner, int responseCode, Object value) {
		this.owner = owner;
		this.responseCode = responseCode;
		this.value = value;
	}

	@Override
	public void run() {
		// A fresh map is built per run, and the same instance is passed to every listener, so any
		// listener that changes it changes it for the ones after it.
		Map<String, Object> response = new HashMap<String, Object>();
		// Decides the logging step after dispatch: 0 records nothing, 1 records a disconnect with
		// no payload, and 2 records the whole response map as an error.
		int reportType = 0;
		switch (responseCode) {
		case -4:
			response.put("msg", "读id开始");
			AppLog.log("读id开始");
			break;
		case -3:
			response.put("msg", "测量未登录");
			AppLog.log("测量未登录");
			reportType = 2;
			break;
		case -2:
			response.put("msg", "读id结束");
			AppLog.log("读id结束");
			break;
		case -1:
			response.put("msg", "测量开始");
			AppLog.log("测量开始");
			break;
		case 1:
			response.put("msg", "音频设备未插入/蓝牙设备未连接");
			AppLog.log("音频设备未插入/蓝牙设备未连接");
			reportType = 2;
			break;
		case 2:
			response.put("msg", "音量非最大");
			AppLog.log("音量非最大");
			reportType = 2;
			break;
		case 3:
			response.put("msg", "未获取录音权限");
			AppLog.log("未获取录音权限");
			reportType = 2;
			break;
		case 8:
			response.put("msg", "设备调光过程中手指未插入");
			AppLog.log("设备调光过程中手指未插入");
			reportType = 2;
			break;
		case 9:
			response.put("msg", "测量过程中未检测到手指(手指未插入)");
			AppLog.log("测量过程中未检测到手指(手指未插入)");
			reportType = 2;
			break;
		case 11:
			response.put("msg", "设备不适配");
			AppLog.log("设备不适配");
			reportType = 2;
			break;
		case 12:
			response.put("msg", "体检未联网");
			AppLog.log("体检未联网");
			reportType = 2;
			break;
		case 13:
			AppLog.log("未识别的蓝牙设备");
			response.put("msg", "未识别的蓝牙设备");
			reportType = 2;
			break;
		// Unlike its neighbours, this disconnect case sends no AppLog line and only marks
		// reportType 1.
		case 14:
			response.put("msg", "断开蓝牙设备");
			reportType = 1;
			break;
		case 15:
			AppLog.log("断开音频设备");
			response.put("msg", "断开音频设备");
			reportType = 1;
			break;
		case 16:
			AppLog.log("已是最新版本");
			response.put("msg", "已是最新版本");
			break;
		case 17:
			AppLog.log("开始下载固件");
			response.put("msg", "开始下载固件");
			break;
		case 18:
			AppLog.log("检查固件版本出错");
			response.put("msg", "检查固件版本出错");
			reportType = 2;
			break;
		case 19:
			AppLog.log("固件需要升级");
			response.put("msg", "固件需要升级");
			// The JSON parse is attempted only when the text mentions versionSize; for example a
			// value of {"versionSize":512} adds "versionSize" -> "512k". If parsing or getInt
			// fails, the map keeps only msg and code.
			if (!TextUtils.isEmpty(value.toString())
					&& value.toString().contains("versionSize")) {
				JSONObject object;
				try {
					object = new JSONObject(value.toString());
					response.put("versionSize",
							object.getInt("versionSize") + "k");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 20:
			AppLog.log("体检过程波形质量好");
			response.put("msg", "体检过程波形质量好");
			break;
		case 21:
			AppLog.log("体检过程波形质量差");
			response.put("msg", "体检过程波形质量差");
			break;
		case 22:
			AppLog.log("该设备不支持固件升级");
			response.put("msg", "该设备不支持固件升级");
			break;
		case 23:
			AppLog.log("固件升级失败（dfu连接超时）");
			response.put("msg", "固件升级失败（dfu连接超时）");
			break;
		case 24:
			AppLog.log("固件MD5校验失败");
			response.put("msg", "固件MD5校验失败");
			break;
		case 25:
			AppLog.log("电量太低无法固件升级");
			response.put("msg", "电量太低无法固件升级");
			break;
		case 26:
			AppLog.log("固件升级没有联网");
			response.put("msg", "固件升级没有联网");
			break;
		case 27:
			AppLog.log("未知原因断开连接");
			response.put("msg", "未知原因断开连接");
			break;
		case 28:
			AppLog.log("固件下载完成");
			response.put("msg", "固件下载完成");
			break;
		case 29:
			AppLog.log("未打开蓝牙模块");
			response.put("msg", "未打开蓝牙模块");
			break;
		case 30:
			AppLog.log("电量低，无法测量");
			response.put("msg", "电量低，无法测量");
			break;
		case 31:
			AppLog.log("正在测量电量");
			response.put("msg", "正在测量电量");
			break;
		case 32:
			AppLog.log("手机不支持BLE");
			response.put("msg", "手机不支持BLE");
			break;
		case 33:
			AppLog.log("蓝牙内部异常，请重启系统蓝牙");
			response.put("msg", "蓝牙内部异常，请重启系统蓝牙");
			break;
		case 34:
			AppLog.log("连接超时：connect超时");
			response.put("msg", "连接超时：connect超时");
			break;
		case 35:
			AppLog.log("连接超时：readid超时");
			response.put("msg", "连接超时：readid超时");
			break;
		case 36:
			AppLog.log("连接超时：readversion超时");
			response.put("msg", "连接超时：readversion超时");
			break;
		case 37:
			AppLog.log("连接超时：readbattary超时");
			response.put("msg", "连接超时：readbattary超时");
			break;
		case 38:
			AppLog.log("连接超时：servicediscover超时");
			response.put("msg", "连接超时：servicediscover超时");
			break;
		case 39:
			AppLog.log("固件升级失败（未发现dfu设备）");
			response.put("msg", "固件升级失败（未发现dfu设备）");
			break;
		case 40:
			AppLog.log("个体模型建立成功");
			response.put("msg", "个体模型建立成功");
			break;
		case 41:
			AppLog.log("脉搏波校验失败");
			response.put("msg", "脉搏波校验失败");
			break;
		case 42:
			AppLog.log("未找到红外文件");
			response.put("msg", "未找到红外文件");
			break;
		case 43:
			AppLog.log("未找到红光文件");
			response.put("msg", "未找到红光文件");
			break;
		case 44:
			AppLog.log("文件格式不正确");
			response.put("msg", "文件格式不正确");
			break;
		case 45:
			AppLog.log("当前SDK为音频版，若想使用蓝牙设备请联系acme开发者");
			response.put("msg", "当前SDK为音频版，若想使用蓝牙设备请联系acme开发者");
			break;
		case 46:
			AppLog.log("当前SDK为蓝牙版，若想使用音频设备请联系acme开发者");
			response.put("msg", "当前SDK为蓝牙版，若想使用音频设备请联系acme开发者");
			break;
		case 47:
			AppLog.log("质量差原因：波形质量差");
			response.put("msg", "质量差原因：波形质量差");
			break;
		case 48:
			AppLog.log("质量差原因：0值过多");
			response.put("msg", "质量差原因：0值过多");
			break;
		case 49:
			AppLog.log("质量差原因：有效波形太少");
			response.put("msg", "质量差原因：有效波形太少");
			break;
		case 50:
			AppLog.log("质量差原因：点太少");
			response.put("msg", "质量差原因：点太少");
			break;
		case 51:
			AppLog.log("质量差原因：检测非手指");
			response.put("msg", "质量差原因：检测非手指");
			break;
		case 52:
			AppLog.log("读取固件版本成功");
			// Reads the firmware version the manager's BleManager holds.
			response.put("msg", "读取固件版本成功：" + owner.manager.bleManager.getFirmwareVersion());
			break;
		case 53:
			AppLog.log("发现BLE服务成功");
			response.put("msg", "发现BLE服务成功");
			break;
		case 54:
			AppLog.log("发起蓝牙连接请求");
			response.put("msg", "发起蓝牙连接请求");
			break;
		case 55:
			AppLog.log("蓝牙连接已建立");
			response.put("msg", "蓝牙连接已建立");
			break;
		case 56:
			AppLog.log("发起发现服务请求");
			response.put("msg", "发起发现服务请求");
			break;
		case 57:
			AppLog.log("连接失败，重新连接");
			// Here msg is set only when the payload parses and has an int "status"; for example
			// {"status":8} gives "连接失败，重新连接,status:8". On JSONException the map reaches listeners
			// with no msg at all.
			try {
				JSONObject object = new JSONObject(value.toString());
				response.put("msg", "连接失败，重新连接,status:" + object.getInt("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 58:
			AppLog.log("使能失败，重新使能");
			response.put("msg", "使能失败，重新使能");
			break;
		case 59:
			AppLog.log("当前SDK为USB版，若想使用其他设备请联系acme开发者");
			response.put("msg", "当前SDK为USB版，若想使用其他设备请联系acme开发者");
			break;
		case 60:
			AppLog.log("未识别的USB设备");
			response.put("msg", "未识别的USB设备");
			break;
		case 61:
			AppLog.log("USB初始化成功");
			response.put("msg", "USB初始化成功");
			break;
		case 62:
			AppLog.log("USB初始化失败");
			response.put("msg", "USB初始化失败");
			break;
		case 63:
			AppLog.log("USB连接成功");
			response.put("msg", "USB连接成功");
			break;
		case 64:
			AppLog.log("USB连接失败");
			response.put("msg", "USB连接失败");
			break;
		case 65:
			AppLog.log("USB已插入");
			response.put("msg", "USB已插入");
			break;
		case 66:
			AppLog.log("USB已拔出");
			response.put("msg", "USB已拔出");
			break;
		case 67:
			AppLog.log("需要开启wifi或移动流量来获取位置信息");
			response.put("msg", "需要开启wifi或移动流量来获取位置信息");
			break;
		case 68:
			AppLog.log("蓝牙已连接，请先断开再扫描");
			response.put("msg", "蓝牙已连接，请先断开再扫描");
			break;
		case 69:
			AppLog.log("读id结束(成功)");
			response.put("msg", "读id结束(成功)");
			break;
		case 70:
			AppLog.log("读id结束(超时)");
			response.put("msg", "读id结束(超时)");
			break;
		case 71:
			// The payload object itself becomes msg, so listeners may receive a non-String value
			// under this key.
			AppLog.log("HTTP请求异常提醒:" + value);
			response.put("msg", value);
			break;
		case 100:
			AppLog.log("该机型适配");
			response.put("msg", "该机型适配");
			break;
		case 101:
			AppLog.log("该机型不适配");
			response.put("msg", "该机型不适配");
			break;
		case 102:
			AppLog.log("该机型未经检测");
			response.put("msg", "该机型未经检测");
			break;
		case 103:
			AppLog.log("请将右手食指放入指夹");
			response.put("msg", "请将右手食指放入指夹");
			reportType = 2;
			break;
		case 1000:
			AppLog.log("注册app成功");
			response.put("msg", "注册app成功");
			break;
		case 1001:
			AppLog.log("注册app失败");
			response.put("msg", "注册app失败");
			break;
		// These two summary codes only log; their map carries just the code.
		case 20000:
			AppLog.log("7200脉搏波数据总结完成");
			break;
		case 20001:
			AppLog.log("36000脉搏波数据总结完成");
			break;
		// Unlisted codes reach listeners with only "code" in the map and are not reported.
		default:
			break;
		}
		// Added after the switch so that every map, including default and the log-only cases,
		// carries the numeric code, autoboxed to Integer.
		response.put("code", responseCode);
		// Listeners are called in list order on this thread; an exception thrown by one stops the
		// rest and also skips the session logging below.
		for (final OnResponseDeviceListener listener : owner.manager.deviceListeners) {
			listener.onDeviceResponse(responseCode, response);
		}
		// after notifying listeners, hand disconnects (1) and errors (2) to the session logger
		switch (reportType) {
		case 1:
			// Disconnect records pass an empty string rather than the map, so no message text is
			// stored for them.
			UserLogger.getInstance(MonitorManager.appContext).record(1, "", owner.manager.sessionTag);
			break;
		case 2:
			// Error records carry the full map, including code and msg, tagged with the current
			// session.
			UserLogger.getInstance(MonitorManager.appContext).record(2, response, owner.manager.sessionTag);
			break;
		case 0:
			break;
		}
	}

}
