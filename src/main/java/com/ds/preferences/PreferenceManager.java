/*
 * Static wrapper over one private SharedPreferences file holding the preset DNS pair, a custom DNS
 * pair and the selected list position. initPref must run before any getter or setter, because both
 * static fields start null. setDNS turns a numbered choice into a preset pair, and setCustomDNS
 * stores user-entered addresses. VPNService reads these values back when it builds the interface.
 */
package com.ds.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * Both are assigned together in initPref and shared by every static method.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor savePref;

    public static String getDNS1() {
        // The default matches preset choice 1, so an empty file still yields a usable pair.
        return preferences.getString(Constants.PREF_DNS1, "8.8.8.8");
    }

    public static String getDNS2() {
        return preferences.getString(Constants.PREF_DNS2, "8.8.4.4");
    }

    public static String getCustomDNS1() {
        // Empty by default: nothing custom is stored until setCustomDNS runs.
        return preferences.getString(Constants.CUSTOM_PREF_DNS1, "");
    }

    public static String getCustomDNS2() {
        return preferences.getString(Constants.CUSTOM_PREF_DNS2, "");
    }

    private static void setDNS1(String dns) {
        savePref.putString(Constants.PREF_DNS1, dns);
        savePref.commit();
    }

    private static void setDNS2(String dns) {
        savePref.putString(Constants.PREF_DNS2, dns);
        savePref.commit();
    }

    private static void setCustomDNS1(String dns) {
        savePref.putString(Constants.CUSTOM_PREF_DNS1, dns);
        savePref.commit();
    }

    private static void setCustomDNS2(String dns) {
        savePref.putString(Constants.CUSTOM_PREF_DNS2, dns);
        savePref.commit();
    }


    /**
     * Stores the list position so the chosen entry can be restored and read by VPNService.
     */
    public static void setSpinner(int itemNr) {
        savePref.putInt(Constants.PREF_SPINNER, itemNr);
        savePref.commit();
    }

    public static int getSpinner() {
        // The default is 1. With nothing saved, VPNService takes the preset path and getDNS1
        // returns its default, 8.8.8.8.
        return preferences.getInt(Constants.PREF_SPINNER, 1);
    }

    public static void initPref(Context context) {
        // The single editor is shared by all setters, and each one commits
        // synchronously right away.
        preferences = context.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
        savePref = preferences.edit();
    }

    /**
     * Each half is committed on its own, so the two keys are written one after the other rather
     * than in one commit.
     */
    public static void setCustomDNS(String dns1, String dns2) {
        setCustomDNS1(dns1);
        setCustomDNS2(dns2);
    }

    public static void setDNS(int choice) {

        switch (choice) {
            case 1: {
                setDNS1("8.8.8.8");
                setDNS2("8.8.4.4");
                break;
            }
            case 2: {
                setDNS1("208.67.222.222");
                setDNS2("208.67.220.220");
                break;
            }
            case 3: {
                setDNS1("84.200.69.80");
                setDNS2("84.200.70.40");
                break;
            }
            case 4: {
                setDNS1("209.244.0.3");
                setDNS2("209.244.0.4");
                break;
            }
            case 5: {
                setDNS1("199.85.126.10");
                setDNS2("199.85.127.10");
                break;
            }
            case 6: {
                setDNS1("8.26.56.26");
                setDNS2("8.20.247.20");
                break;
            }
        }

    }
}
