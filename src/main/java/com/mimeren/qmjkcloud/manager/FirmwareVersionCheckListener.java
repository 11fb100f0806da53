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
            switch (code) {
                case 1:
                    JSONObject result = new JSONObject(json.toString());
                    result = result.getJSONObject("result");
                    String[] arr = result.getString("versionName").split("\\.");
                    String[] subArr = this.manager.bleManager.getFirmwareVersion().split("\\.");
                    if (arr.length == 3 && subArr.length == 3) {
                        // Each version part is padded to two digits and the joined numbers are compared
                        StringBuilder builder = new StringBuilder(String.valueOf(arr[0].length() == 1 ? "0" + arr[0] : arr[0]));
                        String serverMinor = arr[1].length() == 1 ? "0" + arr[1] : arr[1];
                        String serverPatch = arr[2].length() == 1 ? "0" + arr[2] : arr[2];
                        String joined = builder.append(serverMinor).append(serverPatch).toString();
                        int serverCode = Integer.parseInt(joined);
                        builder = new StringBuilder(String.valueOf(subArr[0].length() == 1 ? "0" + subArr[0] : subArr[0]));
                        String localMinor = subArr[1].length() == 1 ? "0" + subArr[1] : subArr[1];
                        String localPatch = subArr[2].length() == 1 ? "0" + subArr[2] : subArr[2];
                        joined = builder.append(localMinor).append(localPatch).toString();
                        int localCode = Integer.parseInt(joined);
                        if (serverCode > localCode) {
                            JSONObject sizeInfo = new JSONObject();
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

                    return;
                default:
                    this.manager.responseListener.onResponse(18, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.manager.responseListener.onResponse(18, null);
        }

    }
}
