/*
 * Application subclass whose onCreate only runs the framework's default startup.
 */
package com.mimeren.qmjkcloud;

import android.app.Application;

public class QmjkCloudApplication extends Application {
    @Override
     public void onCreate() {
    	super.onCreate();
     }
}
