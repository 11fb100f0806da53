/*
 * Handles the reply to a BP7200 calculation request and folds its "data" object into the manager's
 * live readings. On success it stores the values, reports code 2005, then calls
 * calculateBP7200End(1); a failure status or unparsable JSON reports 20002. store checks each
 * value against a fixed range and overwrites a manager field only when the value passes, so a
 * missing or bad value keeps the last good reading. When the reply carries no high and low
 * pressure, store estimates them from the returned coefficients, pwtt and rate, using the modeFlag
 * and slotFlag given at construction.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

class Bp7200ResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;
    /**
     * Both flags must be positive for store to use the personal coefficient pairs
     * aRealHigh/aRealLow and bRealHigh/bRealLow; otherwise the afake or derived formulas apply.
     */
    private final int modeFlag;
    private final int slotFlag;

    Bp7200ResponseListener(MonitorManager manager, int modeFlag, int slotFlag) {
        this.manager = manager;
        this.modeFlag = modeFlag;
        this.slotFlag = slotFlag;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        // A null reply returns with no code reported, so the response listener hears nothing for
        // it.
        if (obj == null) {
            return;
        }
        AppLog.log(obj.toString());
        String responseStr;
        JSONObject parsedResponse;
        try {
            switch (successType) {
                case 1:
                    responseStr = obj.toString();
                    parsedResponse = new JSONObject(responseStr);
                    // A reply without "data" still reports 2005 but skips calculateBP7200End.
                    if (!parsedResponse.has("data")) {
                        manager.responseListener.onResponse(2005, null);
                        return;
                    }
                    store(parsedResponse.getJSONObject("data"), "calculateBP7200");
                    manager.responseListener.onResponse(2005, null);

                    // Runs after the values are stored and 2005 is sent, so the end step starts
                    // with the manager already holding this reply's values.
                    manager.calculateBP7200End(1);
                    return;
                // Status values other than 1 and 2 fall out of the switch with no code reported.
                case 2:
                    manager.responseListener.onResponse(20002, null);
                    return;
            }
        } catch (JSONException e) {
            // store may throw part-way, so fields written before the bad key stay updated even
            // though 20002 is reported.
            AppLog.log(e.toString());
            manager.responseListener.onResponse(20002, null);
        }
    }

    /**
     * Stores each accepted value of a reply's "data" on the manager's live values; the live
     * calculateBPV2.do reply (MonitorDataListener) is read the same way.
     */
    void store(JSONObject parsedResponse, String calculation) throws JSONException {
        if (parsedResponse.has("buildModel")) {
            manager.responseListener.onResponse(40, null);
        }
        if (parsedResponse.has("wrongType")) {
            manager.handleWrongType(parsedResponse.getInt("wrongType"));
        }
        double rate;
        // A missing key reads as 0, which fails every range below, so the manager keeps its
        // previous value.
        rate = parsedResponse.has("rate") ? parsedResponse.getDouble("rate") : 0;
        double oxygen;
        // rate must lie in 40 to 250, oxygen in 70 to 100 and breath in 8 to 53, and NaN is
        // rejected; the raw local rate, even when rejected, still picks the formula branch below.
        if (!(rate < 40 || rate > 250 || Double.isNaN(rate))) {
            manager.rate = rate;
        }
        oxygen = parsedResponse.has("oxygen") ? parsedResponse.getDouble("oxygen") : 0;
        if (!(oxygen < 70 || oxygen > 100 || Double.isNaN(oxygen))) {
            if (oxygen > 100) {
                manager.oxygen = 100;
            } else {
                manager.oxygen = oxygen;
            }
        }
        double breath;
        breath = parsedResponse.has("breath") ? parsedResponse.getDouble("breath") : 0;
        if (!(breath < 8 || breath > 53 || Double.isNaN(breath))) {
            manager.breath = breath;
        }
        // pi, pwtt, awx, waveWidth, slopeU, afake and the four coefficients only need to be
        // positive and not NaN.
        double pi = parsedResponse.has("pi") ? parsedResponse.getDouble("pi") : 0;
        if (!(pi <= 0 || Double.isNaN(pi))) {
            manager.pi = pi;
        }
        double pwtt = parsedResponse.has("pwtt") ? parsedResponse.getDouble("pwtt") : 0;
        if (!(pwtt <= 0 || Double.isNaN(pwtt))) {
            manager.pwtt = pwtt;
            accepted("pwtt", pwtt);
        }
        double awx = parsedResponse.has("awx") ? parsedResponse.getDouble("awx") : 0;
        if (!(awx <= 0 || Double.isNaN(awx))) {
            manager.awxValue = awx;
            accepted("awx", awx);
        }
        double waveWidth = parsedResponse.has("waveWidth") ? parsedResponse.getDouble("waveWidth") : 0;
        if (!(waveWidth <= 0 || Double.isNaN(waveWidth))) {
            manager.waveWidthValue = waveWidth;
            accepted("waveWidth", waveWidth);
        }

        double slope = parsedResponse.has("slopeU") ? parsedResponse.getDouble("slopeU") : 0;
        if (!(slope <= 0 || Double.isNaN(slope))) {
            manager.slopeU = slope;
            accepted("slopeU", slope);
        }
        double afake = parsedResponse.has("afake") ? parsedResponse.getDouble("afake") : 0;
        if (!(afake <= 0 || Double.isNaN(afake))) {
            manager.afake = afake;
        }

        double aRealLow = parsedResponse.has("aRealLow") ? parsedResponse.getDouble("aRealLow") : 0;
        if (!(aRealLow <= 0 || Double.isNaN(aRealLow))) {
            manager.aRealLow = aRealLow;
            accepted("aRealLow", aRealLow);
        }
        double bRealLow = parsedResponse.has("bRealLow") ? parsedResponse.getDouble("bRealLow") : 0;
        if (!(bRealLow <= 0 || Double.isNaN(bRealLow))) {
            manager.bRealLow = bRealLow;
            accepted("bRealLow", bRealLow);
        }
        double aRealHigh = parsedResponse.has("aRealHigh") ? parsedResponse.getDouble("aRealHigh") : 0;
        if (!(aRealHigh <= 0 || Double.isNaN(aRealHigh))) {
            manager.aRealHigh = aRealHigh;
            accepted("aRealHigh", aRealHigh);
        }
        double bRealHigh = parsedResponse.has("bRealHigh") ? parsedResponse.getDouble("bRealHigh") : 0;
        if (!(bRealHigh <= 0 || Double.isNaN(bRealHigh))) {
            manager.bRealHigh = bRealHigh;
            accepted("bRealHigh", bRealHigh);
        }
        final double lowBpValue;
        final double highBpValue;
        // Server pressures are used only when both keys are present; one key alone falls back to
        // the local estimate.
        if (parsedResponse.has("high") && parsedResponse.has("low")) {
            AppLog.log("\u8ba1\u7b971");
            highBpValue = parsedResponse.getDouble("high");
            lowBpValue = parsedResponse.getDouble("low");
        } else {
            AppLog.log("\u8ba1\u7b972");
            // Estimate systolic/diastolic pressure locally from the returned coefficients
            double vSBP = 0;
            double vDBP = 0;
            // Systolic above 110 bpm with positive flags and both aReal values: e.g. aRealHigh 160
            // and pwtt 100 give 160 - 70 = 90. Without them afake is used only if user info is
            // complete, else systolic stays 0.
            if (rate > 110) {
                if (aRealHigh > 0 && aRealLow > 0 && modeFlag > 0 && slotFlag > 0) {
                    vSBP = aRealHigh - 0.7 * pwtt;
                } else {
                    if (afake > 0 && manager.isUserInfoComplete()) {
                        vSBP = afake - 0.7 * pwtt;
                    }
                }
            } else {
                // At 110 bpm or below, personal coefficients use aRealLow with pwtt and slopeU;
                // e.g. aRealLow 150, pwtt 100 and no slope give 150 - 44.3 = 105.7.
                if (aRealHigh > 0 && aRealLow > 0 && modeFlag > 0 && slotFlag > 0) {
                    if (slope > 0 && !Double.isNaN(slope)) {
                        vSBP = aRealLow - 0.29 * pwtt - 0.07 * slope;
                    } else {
                        vSBP = aRealLow - 0.443 * pwtt;
                    }
                } else {
                    // Unlike the fast-rate branch, this afake path does not require complete user
                    // info.
                    if (afake > 0) {
                        vSBP = afake - 0.443 * pwtt;
                    }
                }
            }

            // Diastolic uses bRealHigh or bRealLow with pwtt when both b coefficients and the
            // flags are positive; otherwise it is derived from systolic, e.g. 105.7 gives 0.56908
            // x 105.7 + 5.39439, about 65.5, but only when systolic came out positive.
            if (rate > 110) {
                if (bRealHigh > 0 && bRealLow > 0 && modeFlag > 0 && slotFlag > 0) {
                    vDBP = bRealHigh - 0.3984 * pwtt;
                } else {
                    if (vSBP > 0 && manager.isUserInfoComplete()) {
                        vDBP = 0.56908 * vSBP + 5.39439;
                    }
                }
            } else {
                if (bRealHigh > 0 && bRealLow > 0 && modeFlag > 0 && slotFlag > 0) {
                    vDBP = bRealLow - 0.2521 * pwtt;
                } else {
                    if (vSBP > 0) {
                        vDBP = 0.56908 * vSBP + 5.39439;
                    }
                }
            }

            highBpValue = vSBP;
            lowBpValue = vDBP;
        }
        // An estimate of 0 fails these ranges (low 30 to 180, high 60 to 260), so the previous
        // pressures remain; each pressure is checked on its own.
        if (lowBpValue >= 30 && lowBpValue <= 180 && !Double.isNaN(lowBpValue)) {
            manager.lowPressure = lowBpValue;
            accepted("low", lowBpValue);
        }
        if (highBpValue >= 60 && highBpValue <= 260 && !Double.isNaN(highBpValue)) {
            manager.highPressure = highBpValue;
            accepted("high", highBpValue);
        }
        // Logs the raw parsed values, including rejected ones, not what was stored.
        AppLog.log(calculation + " rate:" + rate + " oxygen:" + oxygen + " low:" + lowBpValue + " high:" + highBpValue + " pi:" + pi + " breath:" + breath + " pwtt:" + pwtt + " awx:" + awx + " wave:" + waveWidth);
    }

    /** Called with each accepted pwtt, awx, waveWidth, slopeU, coefficient and pressure. */
    void accepted(String name, double value) {
    }
}
