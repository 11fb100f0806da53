package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.keys.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class PregStatusListener implements OnResponseNetworkListener {
    final MonitorManager manager;

    PregStatusListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onNetworkResponse(int i, Object obj) {
        AppLog.log("获取PREG结果");
        if (obj != null) {
            AppLog.log(obj.toString());
            switch (i) {
                case 1:
                    try {
                        JSONObject jSONObject = new JSONObject(obj.toString());
                        if (jSONObject.has("data")) {
                            this.manager.preg =
 jSONObject.getJSONObject("data").getBoolean("preg");
                            break;
                        }

                        this.manager.pregCalculating = false;
                        this.manager.responseListener.onResponse(2000, null);
                        return;
                    } catch (JSONException jSONException) {
                        AppLog.log(jSONException.toString());
                        break;
                    }
            }
        }

        this.manager.pregCalculating = false;
        this.manager.responseListener.onResponse(2000, null);
    }
}
