/*
 * Turns the START_DNS broadcast into an activity launch.
 */
package com.ds.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ServiceManager's START_DNS broadcast (declared in the manifest) and opens
 * BroadcastActivity, which asks for VPN consent and starts VPNService.
 */
public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver's context is not an activity, so the new-task flag is needed to start one
        // from it.
        context.startActivity(new Intent(context, BroadcastActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
