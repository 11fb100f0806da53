/*
 * Overrides the reply handling to pass the data object to the inherited store under the tag
 * calculateBPV2. It also overrides the accepted hook to keep a running sum and count per name in
 * the manager. An average is the sum divided by the count: awx values 10 and 14 give awxSum 24 and
 * awxCount 2, for an average of 12. The vessels list comes from the caller and grows by one entry
 * per accepted awx.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Handles the live calculateBPV2.do reply: reads "data" the way Bp7200ResponseListener does into
 * the live values, adds each accepted value to the sums and counts that uploadUserData averages,
 * adds the AWX to vessels, then always clears bpCalculating and reports 2003 (live BP result).
 */
class MonitorDataListener extends Bp7200ResponseListener {

    private final List<Double> vessels;

    /**
     * modeFlag and slotFlag go to the parent unchanged.
     */
    MonitorDataListener(MonitorManager manager, List<Double> vessels, int modeFlag, int slotFlag) {
        super(manager, modeFlag, slotFlag);
        this.vessels = vessels;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        if (obj != null && successType == 1) {
            AppLog.log(obj.toString());
            try {
                JSONObject parsed = new JSONObject(obj.toString());
                if (parsed.has("data")) {
                    store(parsed.getJSONObject("data"), "calculateBPV2");
                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }
        }
        // Cleared after every reply, including failed or unparsable ones, so the next live
        // calculation can start.
        manager.bpCalculating = false;
        manager.responseListener.onResponse(2003, null);
    }

    @Override
    void accepted(String name, double value) {
        // Names are case-sensitive; any name not listed falls through and is ignored.
        switch (name) {
            case "pwtt":
                manager.pwttSum += value;
                manager.pwttCount++;
                break;
            case "awx":
                manager.awxSum += value;
                manager.awxCount++;
                // Appended in arrival order, once for each awxCount increment made here.
                vessels.add(value);
                break;
            case "waveWidth":
                manager.waveWidthSum += value;
                manager.waveWidthCount++;
                break;
            case "slopeU":
                manager.slopeUSum += value;
                manager.slopeUCount++;
                break;
            case "aRealLow":
                manager.aRealLowSum += value;
                manager.aRealLowCount++;
                break;
            case "bRealLow":
                manager.bRealLowSum += value;
                manager.bRealLowCount++;
                break;
            case "aRealHigh":
                manager.aRealHighSum += value;
                manager.aRealHighCount++;
                break;
            case "bRealHigh":
                manager.bRealHighSum += value;
                manager.bRealHighCount++;
                break;
            case "low":
                manager.lowPressureSum += value;
                manager.lowPressureCount++;
                break;
            case "high":
                manager.highPressureSum += value;
                manager.highPressureCount++;
                break;
        }
    }
}
