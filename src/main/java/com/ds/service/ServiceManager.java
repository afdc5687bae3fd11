/*
 * Static helpers that check whether VPNService is running and that send the start and stop
 * broadcasts. Starting goes through a receiver and a consent activity, while stopping reaches the
 * receiver that the running VPNService registers itself.
 */
package com.ds.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ds.preferences.Constants;

public class ServiceManager {
    public static boolean isWorking(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passes Integer.MAX_VALUE so the whole running-services list is scanned, matching on the
        // VPNService class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VPNService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * StartReceiver, declared in the manifest for START_DNS, opens BroadcastActivity, which starts
     * VPNService.
     */
    public static void start(Context context) {
        context.sendBroadcast(new Intent(Constants.START_DNS));
    }
    public static void stop(Context context) {
        // Handled by the receiver VPNService registers in onStartCommand; if the service is not
        // running, nothing reacts.
        context.sendBroadcast(new Intent(Constants.STOP_DNS));
    }
}
