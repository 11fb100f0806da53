/*
 * Takes the app through runtime permission prompts in a fixed order: storage, audio recording,
 * Bluetooth, then location. The loop's progress is kept in the manager's four asked flags, so a
 * group whose prompt was already shown is only polled again, and the flags persist beyond this
 * runnable. MonitorManager.appContext is cast to Activity for each request, so it must be an
 * Activity. Location is the last step, and the method returns after handling it.
 */
package com.mimeren.qmjkcloud.manager;

import android.app.Activity;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mimeren.qmjkcloud.keys.AppLog;

class PermissionRequestRunnable implements Runnable {
    final MonitorManager manager;

    PermissionRequestRunnable(MonitorManager monitorManager) {
        this.manager = monitorManager;
    }

    // Polls until the needed permissions are granted, asking for each group only once
    @Override
    public void run() {
        AppLog.log("----request permission start----");

        // The loop sleeps 500 ms before every check and exits only from the location branch.
        while (true) {
            AppLog.log("----request permission ing----");

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String[] allPermissions;
            int requestCode;
            // checkSelfPermission returns 0 for a granted permission, so any other value means the
            // group still has to be asked for.
            if (ContextCompat.checkSelfPermission(MonitorManager.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                if (this.manager.storagePermissionAsked) {
                    // While a prompt is pending, continue jumps back to the top sleep, so the same
                    // group is rechecked every 500 ms. The loop does not move to the next group
                    // until this one is granted.
                    continue;
                }

                this.manager.storagePermissionAsked = true;
                AppLog.log("申请读写文件权限");
                allPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"};
                Activity activity = (Activity) MonitorManager.appContext;
                // Storage uses request code 3 and Bluetooth uses 2, while audio and location both
                // use 1.
                requestCode = 3;
                ActivityCompat.requestPermissions(activity, allPermissions, requestCode);
            } else {
                // This is reached only once storage is granted. The audio and Bluetooth branches
                // follow the same ask-once pattern.
                if (ContextCompat.checkSelfPermission(MonitorManager.appContext, "android.permission.RECORD_AUDIO") != 0) {
                    if (this.manager.audioPermissionAsked) {
                        continue;
                    }

                    this.manager.audioPermissionAsked = true;
                    AppLog.log("申请录音权限");
                    allPermissions = new String[]{"android.permission.RECORD_AUDIO"};
                    ActivityCompat.requestPermissions((Activity) MonitorManager.appContext, allPermissions, 1);
                } else if (ContextCompat.checkSelfPermission(MonitorManager.appContext, "android.permission.BLUETOOTH") != 0) {
                    if (this.manager.bluetoothPermissionAsked) {
                        continue;
                    }

                    this.manager.bluetoothPermissionAsked = true;
                    AppLog.log("申请蓝牙权限");
                    allPermissions = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH_PRIVILEGED"};
                    ActivityCompat.requestPermissions((Activity) MonitorManager.appContext, allPermissions, 2);
                } else {
                    // The grant for location is not waited for: whether it is requested now or
                    // already held, the method returns after this branch.
                    if (ContextCompat.checkSelfPermission(MonitorManager.appContext, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        if (this.manager.locationPermissionAsked) {
                            continue;
                        }

                        this.manager.locationPermissionAsked = true;
                        AppLog.log("申请位置权限");
                        allPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                        ActivityCompat.requestPermissions((Activity) MonitorManager.appContext, allPermissions, 1);
                        // Provider state is checked right after the request is issued, without
                        // waiting for the user's answer.
                        LocationManager locationManager = (LocationManager) MonitorManager.appContext.getSystemService("location");
                        boolean networkEnabled = locationManager.isProviderEnabled("network");
                        boolean gpsEnabled = locationManager.isProviderEnabled("gps");
                        // If the system says to show a rationale, only a log line is written.
                        // Otherwise, code 67 is sent when both the network and GPS providers are
                        // off.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) MonitorManager.appContext, "android.permission.ACCESS_COARSE_LOCATION")) {
                            AppLog.log("已有位置权限");
                        } else if (!networkEnabled && !gpsEnabled) {
                            this.manager.responseListener.onResponse(67, null);
                        }
                    } else {
                        AppLog.log("已有位置权限");
                    }

                    AppLog.log("----request permission end----");
                    return;
                }
            }

            try {
                // After a new request, this sleep and the one at the top of the loop give about
                // one second before the next check.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
