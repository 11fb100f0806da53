/*
 * Handles the cloud's vessel reply: when the request succeeded, the age and stage found under
 * "data" are written into the shared MonitorManager fields, and in every case result code 2006 is
 * then passed to the manager's response listener.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the calculateVessel.do reply ("data.vesselAge", "data.vesselStage") in the live vessel
 * values and reports 2006 (vessel result).
 */
class VesselResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    VesselResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        AppLog.log("获取VESSEL结果");
        // Any other success type or a null reply leaves the earlier vessel values in place.
        if (obj != null && successType == 1) {
            AppLog.log(obj.toString());
            try {
                JSONObject parsed = new JSONObject(obj.toString());
                if (parsed.has("data")) {
                    JSONObject data = parsed.getJSONObject("data");
                    if (data.has("vesselAge")) {
                        manager.vesselAge = data.getInt("vesselAge");
                    }
                    if (data.has("vesselStage")) {
                        manager.vesselStage = data.getInt("vesselStage");
                    }
                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }
        }
        // Sent after failures and parse errors too, so the listener always hears back but may then
        // read old values.
        manager.responseListener.onResponse(2006, null);
    }
}
