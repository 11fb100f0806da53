/*
 * Handles the reply to the pregnancy result request. When a type-1 reply carries a data object,
 * its preg boolean is stored on the manager. Every path then clears pregCalculating and sends code
 * 2000 once, including a null reply, another result type, a missing data field or a parse error.
 */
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
    public void onNetworkResponse(int successType, Object obj) {
        AppLog.log("获取PREG结果");
        if (obj != null) {
            AppLog.log(obj.toString());
            switch (successType) {
                case 1:
                    try {
                        JSONObject parsed = new JSONObject(obj.toString());
                        if (parsed.has("data")) {
                            // preg is assigned only if getBoolean succeeds, so a malformed data
                            // object leaves the previous value in place.
                            this.manager.preg =
 parsed.getJSONObject("data").getBoolean("preg");
                            // Breaking out of the switch leads to the shared ending below, which
                            // clears the flag and sends 2000.
                            break;
                        }

                        // Without data, the flag is cleared and 2000 is sent here, and the early
                        // return keeps the shared ending from sending it a second time.
                        this.manager.pregCalculating = false;
                        this.manager.responseListener.onResponse(2000, null);
                        return;
                    } catch (JSONException e) {
                        AppLog.log(e.toString());
                        break;
                    }
            }
        }

        this.manager.pregCalculating = false;
        this.manager.responseListener.onResponse(2000, null);
    }
}
