package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the record id the server assigned to the uploaded user data and uploads the pulse data
 * under it.
 */
class IdResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    IdResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int status, Object response) {
        switch (status) {
            case 1:
                try {
                    // response is not null-checked here, unlike in the other listeners.
                    JSONObject parsed = new JSONObject(response.toString());
                    manager.uploadPulseData(parsed.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }}
