package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Handles the live calculateBPV2.do reply: reads "data" the way Bp7200ResponseListener does into
 * the live values, adds each accepted value to the sums and counts that uploadUserData averages,
 * adds the AWX to vessels, then always clears bpCalculating and reports 2003 (live BP result).
 */
class MonitorDataListener implements OnResponseNetworkListener {

    final MonitorManager manager;
    private final List<Double> vessels;
    private final int modeFlag;
    private final int slotFlag;

    MonitorDataListener(MonitorManager manager, List<Double> vessels, int modeFlag, int slotFlag) {
        this.manager = manager;
        this.vessels = vessels;
        this.modeFlag = modeFlag;
        this.slotFlag = slotFlag;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        if (obj != null && successType == 1) {
            AppLog.log(obj.toString());
            try {
                JSONObject parsed = new JSONObject(obj.toString());
                if (parsed.has("data")) {
                    store(parsed.getJSONObject("data"));
                }
            } catch (JSONException e) {
                AppLog.log(e.toString());
            }
        }
        manager.bpCalculating = false;
        manager.responseListener.onResponse(2003, null);
    }

    private void store(JSONObject data) throws JSONException {
        if (data.has("buildModel")) {
            manager.responseListener.onResponse(40, null);
        }
        if (data.has("wrongType")) {
            manager.handleWrongType(data.getInt("wrongType"));
        }
        double rate = data.has("rate") ? data.getDouble("rate") : 0;
        if (!(rate < 40 || rate > 250 || Double.isNaN(rate))) {
            manager.highPressure = rate;
        }
        double oxygen = data.has("oxygen") ? data.getDouble("oxygen") : 0;
        if (!(oxygen < 70 || oxygen > 100 || Double.isNaN(oxygen))) {
            manager.lowPressure = oxygen;
        }
        double breath = data.has("breath") ? data.getDouble("breath") : 0;
        if (!(breath < 8 || breath > 53 || Double.isNaN(breath))) {
            manager.api = breath;
        }
        double pi = data.has("pi") ? data.getDouble("pi") : 0;
        if (!(pi <= 0 || Double.isNaN(pi))) {
            manager.pi = pi;
        }
        double pwtt = data.has("pwtt") ? data.getDouble("pwtt") : 0;
        if (!(pwtt <= 0 || Double.isNaN(pwtt))) {
            manager.systolic = pwtt;
            manager.pwttSum += pwtt;
            manager.pwttCount++;
        }
        double awx = data.has("awx") ? data.getDouble("awx") : 0;
        if (!(awx <= 0 || Double.isNaN(awx))) {
            manager.diastolic = awx;
            manager.awxSum += awx;
            manager.awxCount++;
            vessels.add(awx);
        }
        double waveWidth = data.has("waveWidth") ? data.getDouble("waveWidth") : 0;
        if (!(waveWidth <= 0 || Double.isNaN(waveWidth))) {
            manager.map = waveWidth;
            manager.waveWidthSum += waveWidth;
            manager.waveWidthCount++;
        }
        double slope = data.has("slopeU") ? data.getDouble("slopeU") : 0;
        if (!(slope <= 0 || Double.isNaN(slope))) {
            manager.slopeU = slope;
            manager.slopeUSum += slope;
            manager.slopeUCount++;
        }
        double afake = data.has("afake") ? data.getDouble("afake") : 0;
        if (!(afake <= 0 || Double.isNaN(afake))) {
            manager.pressureA = afake;
        }
        double aRealLow = data.has("aRealLow") ? data.getDouble("aRealLow") : 0;
        if (!(aRealLow <= 0 || Double.isNaN(aRealLow))) {
            manager.pressureF = aRealLow;
            manager.aRealLowSum += aRealLow;
            manager.aRealLowCount++;
        }
        double bRealLow = data.has("bRealLow") ? data.getDouble("bRealLow") : 0;
        if (!(bRealLow <= 0 || Double.isNaN(bRealLow))) {
            manager.pressureB = bRealLow;
            manager.bRealLowSum += bRealLow;
            manager.bRealLowCount++;
        }
        double aRealHigh = data.has("aRealHigh") ? data.getDouble("aRealHigh") : 0;
        if (!(aRealHigh <= 0 || Double.isNaN(aRealHigh))) {
            manager.pressureC = aRealHigh;
            manager.aRealHighSum += aRealHigh;
            manager.aRealHighCount++;
        }
        double bRealHigh = data.has("bRealHigh") ? data.getDouble("bRealHigh") : 0;
        if (!(bRealHigh <= 0 || Double.isNaN(bRealHigh))) {
            manager.pressureD = bRealHigh;
            manager.bRealHighSum += bRealHigh;
            manager.bRealHighCount++;
        }
        double highBpValue;
        double lowBpValue;
        // Server values when both are sent, else the same local estimate as the BP7200 reply.
        if (data.has("high") && data.has("low")) {
            highBpValue = data.getDouble("high");
            lowBpValue = data.getDouble("low");
        } else {
            boolean aReal = aRealHigh > 0 && aRealLow > 0 && modeFlag > 0 && slotFlag > 0;
            boolean bReal = bRealHigh > 0 && bRealLow > 0 && modeFlag > 0 && slotFlag > 0;
            double vSBP = 0;
            double vDBP = 0;
            if (rate > 110) {
                if (aReal) {
                    vSBP = aRealHigh - 0.7 * pwtt;
                } else if (afake > 0 && manager.isUserInfoComplete()) {
                    vSBP = afake - 0.7 * pwtt;
                }
                if (bReal) {
                    vDBP = bRealHigh - 0.3984 * pwtt;
                } else if (vSBP > 0 && manager.isUserInfoComplete()) {
                    vDBP = 0.56908 * vSBP + 5.39439;
                }
            } else {
                if (aReal) {
                    if (slope > 0 && !Double.isNaN(slope)) {
                        vSBP = aRealLow - 0.29 * pwtt - 0.07 * slope;
                    } else {
                        vSBP = aRealLow - 0.443 * pwtt;
                    }
                } else if (afake > 0) {
                    vSBP = afake - 0.443 * pwtt;
                }
                if (bReal) {
                    vDBP = bRealLow - 0.2521 * pwtt;
                } else if (vSBP > 0) {
                    vDBP = 0.56908 * vSBP + 5.39439;
                }
            }
            highBpValue = vSBP;
            lowBpValue = vDBP;
        }
        if (lowBpValue >= 30 && lowBpValue <= 180 && !Double.isNaN(lowBpValue)) {
            manager.pulseIndex = lowBpValue;
            manager.lowPressureSum += lowBpValue;
            manager.lowPressureCount++;
        }
        if (highBpValue >= 60 && highBpValue <= 260 && !Double.isNaN(highBpValue)) {
            manager.awx = highBpValue;
            manager.highPressureSum += highBpValue;
            manager.highPressureCount++;
        }
        AppLog.log("calculateBPV2 rate:" + rate + " oxygen:" + oxygen + " low:" + lowBpValue + " high:" + highBpValue + " pi:" + pi + " breath:" + breath + " pwtt:" + pwtt + " awx:" + awx + " wave:" + waveWidth);
    }
}
