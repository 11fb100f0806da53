/*
 * Keeps one process-wide list of activities so they can all be finished together. The singleton is
 * created on the first getInstance call, but the list is static, so any instance sees the same
 * entries. Callers add an activity, remove it later, or call finishAll to close every entry and
 * empty the list.
 */
package com.mimeren.qmjkcloud.manager;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈
 *
 */

public class ActivityStack {
    private static final String TAG = ActivityStack.class.getSimpleName();
    
    /**
     * Holds activities in the order they were added. addActivity does no duplicate check, so the
     * same activity can appear twice.
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Returns the live list itself, so a caller's changes show up here.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public void addActivity(Activity activity) {
        Log.i(TAG, activity.getComponentName().getClassName() + "  add");
        activities.add(activity);
    }

    public void finishAll() {

        // Each entry is finished first, from oldest to newest. The list is then emptied in one
        // step.
        for (int i = 0; i < activities.size(); i++) {

            Log.i(TAG, "activities size = " + activities.size());
            Log.i(TAG, activities.get(i).getComponentName().getClassName()
                    + "finish");
            activities.get(i).finish();
        }

        activities.clear();
    }

    public void removeActivity(Activity activity) {
        // contains() makes removing an unknown activity a no-op. remove() drops only the first
        // matching entry.
        if (activities != null && activities.contains(activity)) {
            Log.i(TAG, "remove activities size = " + activities.size());
            Log.i(TAG, activity.getComponentName().getClassName() + "removed");
            activities.remove(activity);
        }
    }
}
