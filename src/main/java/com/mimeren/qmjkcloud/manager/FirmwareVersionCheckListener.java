/*
 * Checks whether newer firmware exists, without downloading it. For a type-1 reply, it compares
 * the server's three-part versionName with the device firmware version using the same two-digit
 * padding as the update listeners. A newer server version is reported as code 19 with the package
 * size, an equal or older one as 16, and unusable replies as 18. Unlike the update listeners, it
 * stores no MD5 and changes no DFU state.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.keys.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareVersionCheckListener implements OnResponseNetworkListener {
    final MonitorManager manager;

    FirmwareVersionCheckListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onNetworkResponse(int code, Object json) {
        try {
            // Codes other than 1 report 18. Code 1 requires a non-null reply, because its text is
            // parsed.
            switch (code) {
                case 1:
                    JSONObject result = new JSONObject(json.toString());
                    result = result.getJSONObject("result");
                    String[] serverParts = result.getString("versionName").split("\\.");
                    String[] localParts = this.manager.bleManager.getFirmwareVersion().split("\\.");
                    // Any version that does not split into exactly three dot-separated parts
                    // reports 18.
                    if (serverParts.length == 3 && localParts.length == 3) {
                        // Each version part is padded to two digits and the joined numbers are compared
                        StringBuilder builder = new StringBuilder(String.valueOf(serverParts[0].length() == 1 ? "0" + serverParts[0] : serverParts[0]));
                        String serverMinor = serverParts[1].length() == 1 ? "0" + serverParts[1] : serverParts[1];
                        String serverPatch = serverParts[2].length() == 1 ? "0" + serverParts[2] : serverParts[2];
                        String joined = builder.append(serverMinor).append(serverPatch).toString();
                        // Example: "3.1.0" gives "03", "01" and "00", joined as "030100" and
                        // parsed as 30100. A non-numeric part throws NumberFormatException, which
                        // the handler below does not catch.
                        int serverCode = Integer.parseInt(joined);
                        builder = new StringBuilder(String.valueOf(localParts[0].length() == 1 ? "0" + localParts[0] : localParts[0]));
                        String localMinor = localParts[1].length() == 1 ? "0" + localParts[1] : localParts[1];
                        String localPatch = localParts[2].length() == 1 ? "0" + localParts[2] : localParts[2];
                        joined = builder.append(localMinor).append(localPatch).toString();
                        int localCode = Integer.parseInt(joined);
                        // The comparison is strict, so a device already on the server version
                        // reports 16.
                        if (serverCode > localCode) {
                            JSONObject sizeInfo = new JSONObject();
                            // versionSize is read as an int, and only inside this branch, so a
                            // missing size becomes a JSONException and code 18 only when an update
                            // exists.
                            sizeInfo.put("versionSize", result.getInt("versionSize"));
                            this.manager.responseListener.onResponse(19, sizeInfo);
                        } else {
                            AppLog.log("固件已是最新版本");
                            this.manager.responseListener.onResponse(16, null);
                        }
                    } else {
                        AppLog.log("固件升级异常");
                        this.manager.responseListener.onResponse(18, null);
                    }

                    // Returning here skips the default case below.
                    return;
                default:
                    this.manager.responseListener.onResponse(18, null);
            }
        } catch (JSONException e) {
            // A missing result or versionName field also ends here with code 18.
            e.printStackTrace();
            this.manager.responseListener.onResponse(18, null);
        }

    }
}
