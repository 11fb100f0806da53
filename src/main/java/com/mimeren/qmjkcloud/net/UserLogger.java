/*
 * Keeps a log of method-call outcomes in a local database through UserLogDbHelper, and sends all
 * stored records to the cloud in one JSON post; a reply with code 1 clears the table through
 * UserLogUploadListener. One shared instance is kept, and each getInstance call replaces the
 * static context, so record and upload both use whichever context was passed last. Both methods
 * return at once while enabled is false.
 */
package com.mimeren.qmjkcloud.net;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mimeren.qmjkcloud.db.UserLogDbHelper;
import com.mimeren.qmjkcloud.entity.ReportInfo;
import com.mimeren.qmjkcloud.keys.UserPrefs;

public class UserLogger {

	private static UserLogger instance;
	static Context context;

	private boolean enabled = false; //开关

	public static UserLogger getInstance(Context context){
		if(instance == null){
			instance = new UserLogger();
		}
		UserLogger.context = context;
		return instance;
	}

	public void record(int status,Object object,String methodName){
		if(!enabled){
			return;
		}
		ReportInfo reportInfo = new ReportInfo();
		reportInfo.setMethodName(methodName);
		reportInfo.setUserId(UserPrefs.init(context).getUserId());
		// Status 1 is stored as result code 1 with no reason; any other status becomes code 2,
		// with object's text as the reason, so object must not be null in that case.
		switch (status){
			case (1):
				reportInfo.setResultCode(1);
				break;
			default:
				reportInfo.setResultCode(2);
				reportInfo.setResultReason(object.toString());
				break;
		}
		UserLogDbHelper.getInstance(context).addLog(reportInfo);
	}

	public void upload(){
		if(!enabled){
			return;
		}
		List<ReportInfo> logs = UserLogDbHelper.getInstance(context).getAllLogs();
		try {
			JSONObject joMain = new JSONObject();
			JSONArray jaLogs = new JSONArray();
			for (ReportInfo log:logs) {
				JSONObject jo = new JSONObject();
				jo.put("userId", log.getUserId());
				jo.put("methodName", log.getMethodName());
				jo.put("resultCode", log.getResultCode());
				jo.put("resultReason", log.getResultReason());
				jo.put("createTime", log.getCreateTime());
				jaLogs.put(jo);
			}
			// The payload has the form {"log":[{userId, methodName, resultCode, resultReason,
			// createTime}, ...]}; with no stored logs, an empty array is still posted.
			joMain.put("log", jaLogs);
			HttpUtil.postToCloud(context, joMain, "addUserlog.do", new UserLogUploadListener(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
