package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

class UploadEndListener implements OnResponseNetworkListener {

    final MonitorManager manager;

    UploadEndListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkResponse(int successType, Object obj) {
        // A null obj would throw here, because nothing guards the call.
        AppLog.log("上传数据结束:" + obj.toString());
    }}
