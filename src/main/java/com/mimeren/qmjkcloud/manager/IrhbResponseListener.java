/*
 * Parses only replies with successType 1 and a body; a missing data or IRHB key keeps the old
 * value. It clears no calculating flag, and a JSON error still ends in the 2007 report.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the calculateIRHB.do reply ("data.IRHB") in the live IRHB value and reports 2007 (IRHB
 * result).
 */
class IrhbResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    IrhbResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        AppLog.log("获取IRHB结果");
        if (obj != null && successType == 1) {
            AppLog.log(obj.toString());
            try {
                JSONObject parsed = new JSONObject(obj.toString());
                if (parsed.has("data") && parsed.getJSONObject("data").has("IRHB")) {
                    // getInt truncates a fractional number, so 72.9 is stored as 72.
                    manager.irhb = parsed.getJSONObject("data").getInt("IRHB");
                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }
        }
        manager.responseListener.onResponse(2007, null);
    }
}
