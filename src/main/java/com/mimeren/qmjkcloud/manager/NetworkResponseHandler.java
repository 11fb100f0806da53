/*
 * Handles each network response in three steps. First it sends the raw status and data to all UI
 * listeners. Then it updates stored user preferences. Finally it records the exchange, with the
 * manager's current method name, in the user log. Status 1 carries an info object that fills the
 * stored profile and marks the user logged in. Any other status is parsed for an error code that
 * is only logged. UI listeners therefore see each response before preferences change.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.UserLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnResponseNetworkListener implementation for QmjkNetworkManager
 */
class NetworkResponseHandler implements OnResponseNetworkListener {
    final QmjkNetworkManager manager;

    NetworkResponseHandler(QmjkNetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int status, Object data) {
        // 通知所有UI监听器
        for (OnResponseNetworkListener listener : manager.mUIListeners) {
            listener.onNetworkResponse(status, data);
        }

        // 处理内部逻辑
        UserPrefs prefs = UserPrefs.init(QmjkNetworkManager.mContext);
        switch (status) {
            case 1: {
                try {
                    // data must be non-null here and in the default branch. Its toString() is
                    // parsed as JSON, so either a JSONObject or a JSON string works.
                    JSONObject jo = new JSONObject(data.toString());
                    if (jo.has("info")) {
                        jo = jo.getJSONObject("info");
                        String userId = jo.getString("userId");
                        String birth = jo.getString("birth");
                        int age = jo.getInt("age");
                        // Sex, height and weight arrive as strings; a decimal sex or height is cut
                        // to an int, and a non-numeric value throws JSONException, clearing login.
                        int sex = jo.getInt("sex");
                        int height = jo.getInt("height");
                        double weight = jo.getDouble("weight");

                        // The profile fields are read before any write, except infoHigh and
                        // infoLow. If either of those is missing, the values already written stay
                        // and login is set to false.
                        prefs.setUserId(userId);
                        prefs.setSex(sex);
                        prefs.setAge(age);
                        prefs.setBirth(birth);
                        prefs.setHeight(height);
                        prefs.setWeight((float) weight);
                        prefs.setInfoHigh(jo.getString("infoHigh"));
                        prefs.setInfoLow(jo.getString("infoLow"));
                        // Login becomes true only after every write above has succeeded.
                        prefs.setLogin(true);
                    } else {
                        AppLog.log("登录用户信息异常");
                        prefs.setLogin(false);
                    }
                } catch (JSONException e) {
                    AppLog.log("json解析异常");
                    prefs.setLogin(false);
                }
            }
            break;
            default: {
                try {
                    JSONObject jo = new JSONObject(data.toString());
                    // The error code comes from the body's own status field, not from the status
                    // argument. Codes 205, 206, 210 and 500 each get a log line; any other code is
                    // ignored.
                    int errorCode = jo.getInt("status");
                    switch (errorCode) {
                        case 210: {
                            AppLog.log("非法用户");
                        }
                        break;
                        case 206: {
                            AppLog.log("非法PWD");
                        }
                        break;
                        case 205: {
                            AppLog.log("非法SESSION");
                        }
                        break;
                        case 500: {
                            AppLog.log("服务器异常");
                        }
                        break;
                    }
                } catch (JSONException e) {
                    AppLog.log(e.toString());
                }
            }
            break;
        }

        // 记录用户响应日志
        UserLogger.getInstance(QmjkNetworkManager.mContext).record(status, data, manager.mCurrentMethodName);
    }
}
