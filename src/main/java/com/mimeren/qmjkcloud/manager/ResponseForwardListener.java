/*
 * Network response callback that passes each status and response unchanged to every listener in
 * the manager's mUIListeners, in iteration order, and then records them through UserLogger under
 * the manager's current method name.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.UserLogger;

import java.util.Iterator;

// 异步响应 原样返回数据 不作任何处理
    class ResponseForwardListener implements OnResponseNetworkListener {
        final QmjkNetworkManager networkManager;

        ResponseForwardListener(final QmjkNetworkManager manager) {
            this.networkManager = manager;
        }

        @Override
        public void onNetworkResponse(int status, Object response) {
            Iterator it = networkManager.mUIListeners.iterator();
            while (it.hasNext()) {
                OnResponseNetworkListener listener = (OnResponseNetworkListener) it.next();
                listener.onNetworkResponse(status, response);
            }
            // Logging runs only after every listener returns, so an exception from a listener
            // skips it.
            UserLogger.getInstance(networkManager.mContext).record(status, response, networkManager.mCurrentMethodName);
        }
    }
