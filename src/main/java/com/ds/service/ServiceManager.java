package com.ds.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ds.preferences.Constants;

public class ServiceManager {
    public static boolean isWorking(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This matches only by class name, so any running VPNService instance counts as working.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VPNService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * In the code shown, VPNService registers only for STOP_DNS, so this broadcast acts only where
     * a START_DNS receiver exists.
     */
    public static void start(Context context) {
        context.sendBroadcast(new Intent(Constants.START_DNS));
    }
    public static void stop(Context context) {
        context.sendBroadcast(new Intent(Constants.STOP_DNS));
    }
}
