/*
 * Handles the reply to the user-log upload: response code 1 clears the stored log table so those
 * records are not sent again, while any other code keeps them for a later upload.
 */
package com.mimeren.qmjkcloud.net;

import com.mimeren.qmjkcloud.db.UserLogDbHelper;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

class UserLogUploadListener implements OnResponseNetworkListener{

    final UserLogger owner;
    UserLogUploadListener(UserLogger logger){
        owner = logger;
    }

    @Override
    public void onNetworkResponse(int code, Object response) {
        switch (code){
            case 1:
                // Uses the static context that was set by the most recent UserLogger.getInstance
                // call.
                UserLogDbHelper.getInstance(UserLogger.context).clearTable();
                break;
            default:
                break;

        }
    }
}
