/*
 * Handles the server's latest-firmware reply. It stores the update file's MD5 on the manager and
 * compares the server's three-part versionName with the device firmware version. When the server
 * version is higher, it records the DFU target, registers the manager's progress and completion
 * callbacks with DfuUpdater, starts the package download and reports 17. Otherwise it reports 16
 * for an up-to-date device, or 18 when the reply or the versions cannot be used.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.keys.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareUpdateCheckListener implements OnResponseNetworkListener {
    final MonitorManager manager;

    FirmwareUpdateCheckListener(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        try {
            // Only result type 1 is parsed, and obj must then be non-null. Every other type
            // reports 18.
            switch (successType) {
                case 1:
                    JSONObject result = new JSONObject(obj.toString());
                    result = result.getJSONObject("result");
                    // The MD5 is stored before the version comparison, so it is updated even when
                    // no download follows.
                    this.manager.dfuFileMd5 = result.getString("md5");
                    String[] serverParts = result.getString("versionName").split("\\.");
                    String[] localParts = this.manager.bleManager.getFirmwareVersion().split("\\.");
                    if (serverParts.length == 3 && localParts.length == 3) {
                        // Each version part is padded to two digits and the joined numbers are compared
                        String serverMajor = serverParts[0];
                        if (serverMajor.length() == 1) {
                            serverMajor = "0" + serverParts[0];
                        }
                        String serverMinor = serverParts[1];
                        if (serverMinor.length() == 1) {
                            serverMinor = "0" + serverParts[1];
                        }
                        String serverPatch = serverParts[2];
                        if (serverPatch.length() == 1) {
                            serverPatch = "0" + serverParts[2];
                        }
                        // Example: versionName "1.2.10" becomes "01", "02" and "10", joined as
                        // "010210" and parsed as 10210. Integer.parseInt throws
                        // NumberFormatException on a non-numeric part, and the JSONException
                        // handler below does not catch it.
                        int serverCode = Integer.parseInt(new StringBuilder(serverMajor).append(serverMinor).append(serverPatch).toString());
                        String localMajor = localParts[0];
                        if (localMajor.length() == 1) {
                            localMajor = "0" + localParts[0];
                        }
                        String localMinor = localParts[1];
                        if (localMinor.length() == 1) {
                            localMinor = "0" + localParts[1];
                        }
                        String localPatch = localParts[2];
                        if (localPatch.length() == 1) {
                            localPatch = "0" + localParts[2];
                        }
                        // A local version of "1.2.9" gives 10209, so in the example above the
                        // server version wins.
                        int localCode = Integer.parseInt(new StringBuilder(localMajor).append(localMinor).append(localPatch).toString());
                        // The comparison is strict, so equal versions report 16 in the same way as
                        // an older server version.
                        if (serverCode > localCode) {
                            // The bound address becomes dfuTargetName, which onDfuRestart and
                            // OtaRetryRunnable later pass to nextBleAddress.
                            this.manager.dfuTargetName = this.manager.bleManager.getBindedAddress();
                            // The callbacks are registered before the download starts, so progress
                            // and completion reach the manager's forwarder and update callback.
                            DfuUpdater.setProgressListener(this.manager.progressForwarder);
                            DfuUpdater.setDoneCallback(this.manager.updateCallback);
                            DfuUpdater.download(MonitorManager.appContext, "http://ota.example/tmp/ota/cooya.zip", "cooya.zip");
                            // Code 17 is sent as soon as the download has been started, without
                            // waiting for it to finish.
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
