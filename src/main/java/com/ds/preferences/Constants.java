/*
 * String keys shared across the app: broadcast actions for starting and stopping the DNS VPN and
 * for UI refresh, plus the preference file name and its entry keys.
 */
package com.ds.preferences;

public class Constants {
    public static final String START_DNS = "START_DNS";
    public static final String STOP_DNS = "STOP_DNS";
    public static final String PREF = "PREF";
    public static final String PREF_DNS1 = "PREF_DNS1";
    public static final String PREF_DNS2 = "PREF_DNS2";
    /**
     * Key for the saved list position; VPNService treats 0 as the custom DNS pair.
     */
    public static final String PREF_SPINNER = "PREF_SPINNER";
    public static final String STOP_DNS_UI_UPDATE = "STOP_DNS_UI_UPDATE";
    public static final String START_DNS_UI_UPDATE = "START_DNS_UI_UPDATE";
    public static final String CUSTOM_PREF_DNS1 = "CUSTOM_PREF_DNS1";
    public static final String CUSTOM_PREF_DNS2 = "CUSTOM_PREF_DNS2";
}
