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
    public void onNetworkResponse(int i, Object obj) {
        switch (i) {
            case 1:
                try {
                    JSONObject jSONObject = new JSONObject(obj.toString());
                    jSONObject = jSONObject.getJSONObject("result");
                    this.manager.userAuth.setUploadEnabled(jSONObject.getInt("actionUpload") == 0);
                } catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                }
        }

    }
}
