/*
 * Passes each download percentage straight to the manager's download listener, adding nothing; the
 * listener field is read at every call, not captured.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.DownLoadStateListener;

class DownloadProgressForwarder implements DownLoadStateListener {

    final MonitorManager manager;

    DownloadProgressForwarder(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void getPercent(int percent) {
        manager.downLoadListener.getPercent(percent);
    }}
