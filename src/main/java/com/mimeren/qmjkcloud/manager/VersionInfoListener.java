/*
 * Builds a multi-line version report from the device's hardware and firmware versions, a fixed
 * software version and the version fields in the server reply. It then passes the report to every
 * device listener together with the response status it received.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class VersionInfoListener implements OnResponseNetworkListener {
    final BleStateCallback callback;

    VersionInfoListener(BleStateCallback bleStateCallback) {
        this.callback = bleStateCallback;
    }

    @Override
    public void onNetworkResponse(int status, Object response) {
        StringBuffer stringBuffer;
        try {
            stringBuffer = new StringBuffer();
            // The reply is parsed whatever the status is. A missing hrVersion or bpVersion throws
            // a JSONException, and then no listener receives anything.
            JSONObject versions = new JSONObject(response.toString());
            stringBuffer.append(new StringBuilder("硬件版本:").append(this.callback.manager.bleManager.getHardwareVersion()).append("\n").toString());
            stringBuffer.append(new StringBuilder("固件版本:").append(this.callback.manager.bleManager.getFirmwareVersion()).append("\n").toString());
            stringBuffer.append("软件版本:v3.1.0.020190305\n");
            stringBuffer.append(new StringBuilder("算法HR包版本:").append(versions.getString("hrVersion")).append("\n").toString());
            stringBuffer.append(new StringBuilder("算法BP包版本:").append(versions.getString("bpVersion")).append("\n").toString());
            // serverVersion is optional and becomes an empty string when absent. This last line
            // has no trailing newline.
            stringBuffer.append(new StringBuilder("服务器版本:").append(versions.has("serverVersion") ? versions.getString("serverVersion") : "").toString());
            // Listeners are called in iteration order of deviceListeners, all with the same text.
            Iterator iterator = this.callback.manager.deviceListeners.iterator();

            while (iterator.hasNext()) {
                ((OnResponseDeviceListener) iterator.next()).onDeviceResponse(status, stringBuffer.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
