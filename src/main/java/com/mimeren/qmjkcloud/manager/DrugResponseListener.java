/*
 * Parses a reply only when successType is 1 and the body is non-null. A missing data or drug key
 * leaves the previous drug value in place. Whatever the outcome, including a JSON error, the flag
 * is cleared and 2002 fires, so a new calculation can start after any reply.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the calculateDrug.do reply ("data.drug") in the live drug value, then always clears
 * drugCalculating and reports 2002 (drug result).
 */
class DrugResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    DrugResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        AppLog.log("获取DRUG结果");
        if (obj != null && successType == 1) {
            AppLog.log(obj.toString());
            try {
                // The reply is re-parsed from its string form, so either a JSON string or a
                // JSONObject body works.
                JSONObject parsed = new JSONObject(obj.toString());
                if (parsed.has("data") && parsed.getJSONObject("data").has("drug")) {
                    manager.drug = parsed.getJSONObject("data").getDouble("drug");
                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }
        }
        // Cleared before reporting, so a listener reacting to 2002 already sees the calculation as
        // finished.
        manager.drugCalculating = false;
        manager.responseListener.onResponse(2002, null);
    }
}
