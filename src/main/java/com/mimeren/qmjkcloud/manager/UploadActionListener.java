/*
 * Reads the upload setting from the server reply into the user auth object when the result type is
 * 1. Other types and parse failures leave the setting unchanged.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

class UploadActionListener implements OnResponseNetworkListener {
    final MonitorManager manager;

    UploadActionListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onNetworkResponse(int status, Object response) {
        switch (status) {
            case 1:
                try {
                    JSONObject result = new JSONObject(response.toString());
                    result = result.getJSONObject("result");
                    // Uploading is enabled only when actionUpload is 0. For example, 1 or any
                    // other value disables it.
                    this.manager.userAuth.setUploadEnabled(result.getInt("actionUpload") == 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

    }
}
