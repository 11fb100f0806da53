/*
 * A process-wide singleton whose static context is replaced on every getInstance call, so requests
 * use the most recently passed context. Each request method records its name in mCurrentMethodName
 * and posts the JSON through HttpUtil.postToCloud. The handler object it passes is built with this
 * manager and, through it, reaches mUIListeners. Only one name is kept, so a newer request
 * overwrites the name of one still in flight.
 */
package com.mimeren.qmjkcloud.manager;

import android.content.Context;

import com.mimeren.qmjkcloud.keys.ApiPaths;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Account facade: posts login, user info and pass-through requests to the cloud; replies go to the
 * registered UI listeners (and, for login and user info, into UserPrefs).
 */
public class QmjkNetworkManager {
    private static QmjkNetworkManager instance;
    static Context mContext;
    /**
     * A plain list: adding the same listener twice keeps it twice.
     */
    List<OnResponseNetworkListener> mUIListeners = new ArrayList<OnResponseNetworkListener>();
    String mCurrentMethodName;

    public static QmjkNetworkManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new QmjkNetworkManager();
        }
        return instance;
    }

    public void addUIListener(OnResponseNetworkListener listener) {
        mUIListeners.add(listener);
    }

    public void removeUIListener(OnResponseNetworkListener listener) {
        // Removes only the first occurrence of the listener.
        mUIListeners.remove(listener);
    }

    /** 登录，成功后保存用户信息 */
    public void login(JSONObject json) {
        mCurrentMethodName = "login";
        HttpUtil.postToCloud(mContext, json, ApiPaths.LOGIN, new NetworkResponseHandler(this));
    }

    /** 注册用户信息 */
    public void addUserInfo(JSONObject json) {
        mCurrentMethodName = "addUserInfo";
        // The request JSON also goes to the sync listener, alongside the reply.
        HttpUtil.postToCloud(mContext, json, ApiPaths.ADD_USER_INFO, new UserInfoSyncListener(this, json));
    }

    /** 更新用户信息 */
    public void updateUserInfo(JSONObject json) {
        mCurrentMethodName = "updateUserInfo";
        HttpUtil.postToCloud(mContext, json, ApiPaths.UPDATE_USER_INFO, new UserInfoSyncListener(this, json));
    }

    /** 其他接口，原样返回 */
    public void request(String endpoint, JSONObject json) {
        // The endpoint string serves as both the recorded method name and the posted path.
        mCurrentMethodName = endpoint;
        HttpUtil.postToCloud(mContext, json, endpoint, new ResponseForwardListener(this));
    }
}
