package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.keys.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareUpdateListener implements OnResponseNetworkListener {
    final MonitorManager manager;

    FirmwareUpdateListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        try {
            switch (successType) {
                case 1:
                    JSONObject result = new JSONObject(obj.toString());
                    result = result.getJSONObject("result");
                    this.manager.dfuFileMd5 = result.getString("md5");
                    String[] arr = result.getString("versionName").split("\\.");
                    String[] subArr = this.manager.bleManager.getFirmwareVersion().split("\\.");
                    if (arr.length == 3 && subArr.length == 3) {
                        // Each version part is padded to two digits and the joined numbers are compared
                        String serverMajor = arr[0];
                        if (serverMajor.length() == 1) {
                            serverMajor = "0" + arr[0];
                        }
                        String serverMinor = arr[1];
                        if (serverMinor.length() == 1) {
                            serverMinor = "0" + arr[1];
                        }
                        String serverPatch = arr[2];
                        if (serverPatch.length() == 1) {
                            serverPatch = "0" + arr[2];
                        }
                        int serverCode = Integer.parseInt(new StringBuilder(serverMajor).append(serverMinor).append(serverPatch).toString());
                        String localMajor = subArr[0];
                        if (localMajor.length() == 1) {
                            localMajor = "0" + subArr[0];
                        }
                        String localMinor = subArr[1];
                        if (localMinor.length() == 1) {
                            localMinor = "0" + subArr[1];
                        }
                        String localPatch = subArr[2];
                        if (localPatch.length() == 1) {
                            localPatch = "0" + subArr[2];
                        }
                        int localCode = Integer.parseInt(new StringBuilder(localMajor).append(localMinor).append(localPatch).toString());
                        if (serverCode > localCode) {
                            this.manager.dfuTargetName = this.manager.bleManager.getBindedAddress();
                            DfuUpdater.setProgressListener(this.manager.progressForwarder);
                            DfuUpdater.setDoneCallback(this.manager.updateCallback);
                            DfuUpdater.download(MonitorManager.appContext, "http://ota.example/tmp/ota/cooya.zip", "cooya.zip");
                            this.manager.responseListener.onResponse(17, null);
                        } else {
                            AppLog.log("固件已是最新版本");
                            this.manager.responseListener.onResponse(16, null);
                        }
                    } else {
                        AppLog.log("固件升级异常");
                        this.manager.responseListener.onResponse(18, null);
                    }
                    break;
                default:
                    this.manager.responseListener.onResponse(18, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.manager.responseListener.onResponse(18, null);
        }
    }
}
