/*
 * Reads the end-of-measurement summary reply into the manager's summary fields and tells the
 * response listener whether it succeeded. Each field is overwritten only when its key is present,
 * so absent keys keep whatever the manager held before. The six basic readings are read for every
 * monitor type; monitorType 0 adds the HRV, vessel, drug, pregnancy and stress set, monitorType 1
 * fills the same four HRV fields from keys with a JingCi suffix, and any other type reads only the
 * basic six. callbackType, fixed at construction, picks the code pair: 1 reports 20000 or 20002,
 * any other value 20001 or 20003.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

class MeasureResultListener implements OnResponseNetworkListener {

    final MonitorManager manager;
    /**
     * Only the value 1 is told apart; every other value uses the second code pair.
     */
    private final int callbackType;

    MeasureResultListener(MonitorManager manager, int callbackType) {
        this.manager = manager;
        this.callbackType = callbackType;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        // A null reply returns before any code is sent, so neither success nor failure is
        // reported.
        if (obj == null) {
            return;
        }
        AppLog.log(obj.toString());
        JSONObject parsed;
        switch (successType) {
            case 1:
                try {
                    // The whole reply body is the summary; unlike the Bp7200 and Sum listeners,
                    // values are not nested under a "data" key.
                    parsed = new JSONObject(obj.toString());
                    // Values are stored as returned, with none of the range checks applied to the
                    // live readings.
                    if (parsed.has("rate")) {
                        manager.summaryRate = parsed.getDouble("rate");
                    }
                    if (parsed.has("oxygen")) {
                        manager.summaryOxygen = parsed.getDouble("oxygen");
                    }
                    if (parsed.has("pi")) {
                        manager.summaryPi = parsed.getDouble("pi");
                    }
                    if (parsed.has("breath")) {
                        manager.summaryBreath = parsed.getDouble("breath");
                    }
                    if (parsed.has("low")) {
                        manager.summaryLow = parsed.getDouble("low");
                    }
                    if (parsed.has("high")) {
                        manager.summaryHigh = parsed.getDouble("high");
                    }
                    // monitorType values other than 0 and 1 match no case and go straight to the
                    // callback codes.
                    switch (manager.monitorType) {
                        case 0:
                            if (parsed.has("hrv")) {
                                manager.summaryHrv = parsed.getDouble("hrv");
                            }
                            if (parsed.has("balance")) {
                                manager.summaryBalance = parsed.getDouble("balance");
                            }
                            if (parsed.has("mentalScore")) {
                                manager.summaryMentalScore = parsed.getDouble("mentalScore");
                            }
                            if (parsed.has("physical")) {
                                manager.summaryPhysical = parsed.getDouble("physical");
                            }
                            // Keys are matched case-sensitively as written, e.g. ANS and SDNN are
                            // upper case while hrv and balance are not.
                            if (parsed.has("ANS")) {
                                manager.summaryAns = parsed.getDouble("ANS");
                            }
                            if (parsed.has("PNS")) {
                                manager.summaryPns = parsed.getDouble("PNS");
                            }
                            if (parsed.has("SDNN")) {
                                manager.summarySdnn = parsed.getDouble("SDNN");
                            }
                            if (parsed.has("SDSD")) {
                                manager.summarySdsd = parsed.getDouble("SDSD");
                            }
                            if (parsed.has("MSSD")) {
                                manager.summaryMssd = parsed.getDouble("MSSD");
                            }
                            if (parsed.has("PNN50")) {
                                manager.summaryPnn50 = parsed.getDouble("PNN50");
                            }
                            if (parsed.has("SD1")) {
                                manager.summarySd1 = parsed.getDouble("SD1");
                            }
                            if (parsed.has("SD2")) {
                                manager.summarySd2 = parsed.getDouble("SD2");
                            }
                            if (parsed.has("drug")) {
                                manager.summaryDrug = parsed.getDouble("drug");
                            }
                            // preg is read as a boolean and vesselAge, vesselStage and IRHB as
                            // ints; a value that cannot be converted throws JSONException and
                            // lands in the failure branch.
                            if (parsed.has("preg")) {
                                manager.summaryPreg = parsed.getBoolean("preg");
                            }
                            if (parsed.has("lf")) {
                                manager.summaryLf = parsed.getDouble("lf");
                            }
                            if (parsed.has("hf")) {
                                manager.summaryHf = parsed.getDouble("hf");
                            }
                            if (parsed.has("vesselAge")) {
                                manager.summaryVesselAge = parsed.getInt("vesselAge");
                            }
                            if (parsed.has("vesselStage")) {
                                manager.summaryVesselStage = parsed.getInt("vesselStage");
                            }
                            if (parsed.has("IRHB")) {
                                manager.summaryIrhb = parsed.getInt("IRHB");
                            }
                            if (parsed.has("StressAg")) {
                                manager.summaryStressAg = parsed.getDouble("StressAg");
                            }
                            break;
                        case 1:
                            // These fill the same four summary fields as type 0, each type from
                            // its own keys.
                            if (parsed.has("hrvJingCi")) {
                                manager.summaryHrv = parsed.getDouble("hrvJingCi");
                            }
                            if (parsed.has("balanceJingCi")) {
                                manager.summaryBalance = parsed.getDouble("balanceJingCi");
                            }
                            if (parsed.has("mentalScoreJingCi")) {
                                manager.summaryMentalScore = parsed.getDouble("mentalScoreJingCi");
                            }
                            if (parsed.has("physicalJingCi")) {
                                manager.summaryPhysical = parsed.getDouble("physicalJingCi");
                            }
                            break;
                    }
                    // Success is reported only after every field has been read, so the listener is
                    // told after the full summary is stored.
                    switch (callbackType) {
                        case 1:
                            manager.responseListener.onResponse(20000, null);
                            return;
                        default:
                            manager.responseListener.onResponse(20001, null);
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    switch (callbackType) {
                        case 1:
                            manager.responseListener.onResponse(20002, null);
                            return;
                        default:
                            manager.responseListener.onResponse(20003, null);
                            return;
                    }
                }
            // Reached only for statuses other than 1, since every path in case 1 returns.
            default:
                switch (callbackType) {
                    case 1:
                        manager.responseListener.onResponse(20002, null);
                        return;
                    default:
                        manager.responseListener.onResponse(20003, null);
                        return;
                }
        }
    }}
