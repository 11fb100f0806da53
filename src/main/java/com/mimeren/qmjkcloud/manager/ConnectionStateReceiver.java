package com.mimeren.qmjkcloud.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ExceptionBroadcaster's HTTP failure broadcast and reports it as code 71 with
 * "action:msg" as the value.
 */
class ConnectionStateReceiver extends BroadcastReceiver {

    final MonitorManager manager;

    ConnectionStateReceiver(MonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra becomes the text "null". For example, action "login" with no msg gives
        // "login:null".
        manager.responseListener.onResponse(71, intent.getStringExtra("action") + ":" + intent.getStringExtra("msg"));
    }
}
