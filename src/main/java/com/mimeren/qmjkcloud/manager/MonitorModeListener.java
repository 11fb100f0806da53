package com.mimeren.qmjkcloud.manager;

/**
 * Callbacks for a monitoring mode being added to or removed from the active set.
 */
public interface MonitorModeListener {
    void onModeAdded(int mode);
    void onModeRemoved(int mode);
}
