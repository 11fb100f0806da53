/*
 * Handles the heart-rate and breath calculation reply: updates the manager's live rate, breath,
 * oxygen and pi when each lies in range, and adds in-range values to running sums and counts.
 * Every path, including a null reply, a reply without data, bad JSON or a non-1 status, ends by
 * clearing hrBreathCalculating and reporting 2004, so MonitorLoopTask can start the next
 * calculation.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

class SumResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    SumResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        if (obj == null) {
            manager.hrBreathCalculating = false;
            manager.responseListener.onResponse(2004, null);
            return;
        }
        AppLog.log(obj.toString());
        JSONObject parsed;
        double rate;
        double breath;
        double oxygen;
        double pi;
        switch (successType) {
            case 1:
                try {
                    parsed = new JSONObject(obj.toString());
                    if (parsed.has("data")) {
                        JSONObject data = parsed.getJSONObject("data");
                        if (data.has("wrongType")) {
                            manager.handleWrongType(data.getInt("wrongType"));
                        }
                        // A missing key reads as 0 and fails the range, keeping the previous live
                        // value.
                        rate = data.has("rate") ? data.getDouble("rate") : 0;
                        if (rate >= 40 && rate <= 250 && !Double.isNaN(rate)) {
                            manager.rate = rate;
                        }
                        breath = data.has("breath") ? data.getDouble("breath") : 0;
                        if (breath >= 8 && breath <= 53 && !Double.isNaN(breath)) {
                            manager.breath = breath;
                        }
                        oxygen = data.has("oxygen") ? data.getDouble("oxygen") : 0;
                        if (oxygen >= 70 && oxygen <= 100 && !Double.isNaN(oxygen)) {
                            if (oxygen > 100) {
                                manager.oxygen = 100;
                            } else {
                                manager.oxygen = oxygen;
                            }
                        }
                        pi = data.has("pi") ? data.getDouble("pi") : 0;
                        if (pi > 0 && !Double.isNaN(pi)) {
                            manager.pi = pi;
                        }
                        AppLog.log("rate:" + rate + " breath:" + breath + " oxygen:" + oxygen + " pi:" + pi);
                        // The sums use the same ranges; NaN fails every comparison, so it is never
                        // added either.
                        if (rate >= 40 && rate <= 250) {
                            manager.rateSum += rate;
                            manager.rateCount++;
                        }
                        if (breath >= 8 && breath <= 53) {
                            manager.breathSum += breath;
                            manager.breathCount++;
                        }
                        if (oxygen >= 70 && oxygen <= 100) {
                            manager.oxygenSum += oxygen;
                            manager.oxygenCount++;
                        }
                        // completePi counts pi only when rate, oxygen and breath are all positive
                        // in this reply, even if out of range; e.g. rate 72, oxygen 98, breath 16
                        // and pi 2.5 add 2.5 to both pi sums, but with oxygen missing it goes to
                        // piSum alone.
                        if (pi > 0) {
                            if (rate > 0 && oxygen > 0 && breath > 0) {
                                manager.completePiSum += pi;
                                manager.completePiCount++;
                            }
                            manager.piSum += pi;
                            manager.piCount++;
                        }
                    } else {
                        manager.hrBreathCalculating = false;
                        manager.responseListener.onResponse(2004, null);
                        return;
                    }
                } catch (JSONException e) {
                    // A parse error after some values were stored keeps them and still falls
                    // through to the clear and 2004 below.
                    AppLog.log(e.toString());
                }
                break;
            default:
                break;
        }
        // Clearing the flag here lets MonitorLoopTask start the next heart-rate/breath
        // calculation.
        manager.hrBreathCalculating = false;
        manager.responseListener.onResponse(2004, null);
    }}
