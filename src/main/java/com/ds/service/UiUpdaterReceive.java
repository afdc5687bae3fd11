/*
 * Sends the start and stop UI-update broadcasts through MainActivity's context, so listening
 * screens can refresh their state.
 */
package com.ds.service;

import android.content.Intent;

import com.ds.dnsPro.MainActivity;
import com.ds.preferences.Constants;

public class UiUpdaterReceive {

    public static void startDNS() {
        MainActivity.getAppContext().sendBroadcast(new Intent(Constants.START_DNS_UI_UPDATE));
    }

    public static void stopDNS() {
        MainActivity.getAppContext().sendBroadcast(new Intent(Constants.STOP_DNS_UI_UPDATE));
    }
}
