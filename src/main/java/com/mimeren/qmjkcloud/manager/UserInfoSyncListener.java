/*
 * Network response callback that forwards each status and response to every listener in the
 * manager's mUIListeners, then copies the user profile into UserPrefs and records the response
 * through UserLogger. The profile saved is the JSONObject given to the constructor, not the
 * response argument.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.UserLogger;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// 异步响应 服务器返回的用户数据 并保存本地 、记录到文件
class UserInfoSyncListener implements OnResponseNetworkListener{
    final QmjkNetworkManager networkManager;
    private final JSONObject userInfo; // 服务器返回的用户信息

    UserInfoSyncListener(final QmjkNetworkManager manager, JSONObject userInfoResult) {
        this.networkManager = manager;
        userInfo = userInfoResult;
    }

    @Override
    public void onNetworkResponse(int status, Object response) {
        // 通知 外部监听
        Iterator it = networkManager.mUIListeners.iterator();
        while (it.hasNext()) {
            OnResponseNetworkListener listener = (OnResponseNetworkListener) it.next();
            listener.onNetworkResponse(status, response);
        }

        // 服务器返回的用户数据 更新到本地
        UserPrefs prefs = UserPrefs.init(networkManager.mContext);
        try {
            // Fields are saved one at a time, so a missing or mistyped key stops the rest at that
            // point while earlier fields stay saved.
            prefs.setUserId(userInfo.getString("userId"));
            prefs.setSex(userInfo.getInt("sex"));
            // Age is the current calendar year minus the number before the first '-' in birth; a
            // non-numeric year throws NumberFormatException, which the JSONException catch does
            // not cover.
            prefs.setAge(Calendar.getInstance().get(Calendar.YEAR)
                    - Integer.parseInt(userInfo.getString("birth").split("-")[0]));
            prefs.setBirth(userInfo.getString("birth"));
            prefs.setHeight(userInfo.getInt("height"));
            prefs.setWeight((float) userInfo.getDouble("weight")); // 实数
            prefs.setInfoBpSituation(userInfo.getInt("infoBPSituation"));
            prefs.setInfoHigh(userInfo.getString("infoHigh"));
            prefs.setInfoLow(userInfo.getString("infoLow"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // 记录到文件
        UserLogger.getInstance(networkManager.mContext).record(status, response, networkManager.mCurrentMethodName);
    }
}
