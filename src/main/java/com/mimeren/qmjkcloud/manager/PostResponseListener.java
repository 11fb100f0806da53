/*
 * Forwards every code and object to the manager's handler as a ResponseTask built with this
 * listener, so handling happens on that handler's thread.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseBaseListener;

class PostResponseListener implements OnResponseBaseListener {

    final MonitorManager manager;

    PostResponseListener(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(int code, Object obj) {
        manager.handler.post(new ResponseTask(this, code, obj));
    }
}
