package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

class UploadEndListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    UploadEndListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int status, Object response) {
        // A null response would throw here, because nothing guards the call.
        AppLog.log("上传数据结束:" + response.toString());
    }}
