/*
 * Callback interface that delivers a network call's integer result and message object.
 */
package com.mimeren.qmjkcloud.listener;

public interface OnResponseNetworkListener {
    public void onNetworkResponse(int result, Object message);
}
