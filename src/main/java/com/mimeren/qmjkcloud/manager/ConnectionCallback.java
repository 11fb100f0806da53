/*
 * Callback pair for a connection being established and being lost.
 */
package com.mimeren.qmjkcloud.manager;

public interface ConnectionCallback {
    void onConnected();
    void onDisconnected();
}
