/*
 * Parses only replies with successType 1 and a non-null body. Each of the fourteen keys under data
 * is copied into its own manager field only when it is present, so keys missing from a reply keep
 * their earlier values. Key case must match the reply: hrv, lf and hf are lower case, while ANS,
 * SDNN, PNN50, SD1 and SD2 are upper case.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the calculateHRV.do reply ("data") in the live HRV values, then always clears
 * hrvCalculating and reports 2001 (HRV result).
 */
class HrvResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    HrvResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        AppLog.log("获取HRV结果");
        if (obj != null && successType == 1) {
            AppLog.log(obj.toString());
            try {
                // Re-parsing from toString accepts either a JSON string or a JSONObject as the
                // reply body.
                JSONObject parsed = new JSONObject(obj.toString());
                // Without data, nothing changes, but 2001 still fires below.
                if (parsed.has("data")) {
                    JSONObject data = parsed.getJSONObject("data");
                    if (data.has("hrv")) {
                        // A JSONException on any key, such as a non-numeric value, aborts the
                        // remaining keys, while fields already set keep their new values.
                        manager.hrv = data.getDouble("hrv");
                    }
                    if (data.has("balance")) {
                        manager.balance = data.getDouble("balance");
                    }
                    if (data.has("mentalScore")) {
                        manager.mentalScore = data.getDouble("mentalScore");
                    }
                    if (data.has("physical")) {
                        manager.physical = data.getDouble("physical");
                    }
                    if (data.has("ANS")) {
                        manager.ans = data.getDouble("ANS");
                    }
                    if (data.has("PNS")) {
                        manager.pns = data.getDouble("PNS");
                    }
                    if (data.has("SDNN")) {
                        manager.sdnn = data.getDouble("SDNN");
                    }
                    if (data.has("SDSD")) {
                        manager.sdsd = data.getDouble("SDSD");
                    }
                    if (data.has("MSSD")) {
                        manager.mssd = data.getDouble("MSSD");
                    }
                    if (data.has("PNN50")) {
                        manager.pnn50 = data.getDouble("PNN50");
                    }
                    if (data.has("lf")) {
                        manager.lf = data.getDouble("lf");
                    }
                    if (data.has("hf")) {
                        manager.hf = data.getDouble("hf");
                    }
                    if (data.has("SD1")) {
                        manager.sd1 = data.getDouble("SD1");
                    }
                    if (data.has("SD2")) {
                        manager.sd2 = data.getDouble("SD2");
                    }
                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }
        }
        // Cleared before the report, so a listener reacting to 2001 sees hrvCalculating false and
        // can start another calculation.
        manager.hrvCalculating = false;
        manager.responseListener.onResponse(2001, null);
    }
}
