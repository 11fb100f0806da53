package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the server-assigned user id, then uploads user data. The upload depends on the id, so the
 * order matters.
 */
class IdResponseListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    IdResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        switch (successType) {
            case 1:
                try {
                    // obj is not null-checked here, unlike in the other listeners.
                    JSONObject parsed = new JSONObject(obj.toString());
                    manager.userId = parsed.getInt("id");
                    manager.uploadUserData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }}
