package com.mimeren.qmjkcloud.manager;

/**
 * A single action run when a step (such as a firmware download) has finished.
 */
public interface ActionCallback {
    /**
     * Runs on the thread that did the work. For DfuUpdater, that is its background thread.
     */
    void onAction();
}
