/*
 * Plugs the Nordic DFU library's base service into the app, giving no Activity as its notification
 * target.
 */
package com.mimeren.qmjkcloud.service;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
}
