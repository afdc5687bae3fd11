/*
 * VPN service that routes the device's DNS lookups to the chosen server pair. onStartCommand
 * registers a STOP_DNS receiver and starts a worker thread. The worker builds the interface from
 * PreferenceManager values, then idles until shouldRun turns false. stopThisService is the shared
 * teardown used by the receiver, onDestroy and the worker's error path.
 */
package com.ds.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.ds.preferences.Constants;
import com.ds.preferences.PreferenceManager;

import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

public class VPNService extends VpnService {

    private Thread mThread;
    private ParcelFileDescriptor mInterface;
    private Builder builder = new Builder();
    private DatagramChannel tunnel;
    /**
     * Cleared only by stopThisService. onDestroy and the worker's catch call teardown only while
     * it is still true.
     */
    private boolean shouldRun = true;

    private void registerBroadcast() {
        Log.v(getClass().toString(), "registerBroadcast");
        IntentFilter i = new IntentFilter();
        i.addAction(Constants.STOP_DNS);
        try {
            // A failure here is only logged, and the service keeps going without a stop receiver.
            registerReceiver(stopServiceReceiver, i);
        } catch (Exception e) {
            Log.v(getClass().toString(), "Receiver error");
        }

    }
    private final BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(Constants.STOP_DNS)) {
                stopThisService();
            }
        }
    };

    private void stopThisService() {
        Log.v(getClass().toString(), "stopThisService");
        // Cleared first so that the worker's loop ends, and its catch, which fires when the
        // interrupt breaks the sleep, does not start teardown again.
        shouldRun = false;
        try {
            if (tunnel != null) {
                tunnel.close();
            }
            if (mInterface != null) {
                mInterface.close();
            }
            if (mThread != null) {
                mThread.interrupt();
            }
            // An exception from any step is logged and skips the steps after it, including
            // stopSelf.
            unregisterReceiver(stopServiceReceiver);
            stopSelf();
        } catch (Exception e) {
            Log.v(getClass().toString(), "Stop error");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldRun) {
            stopThisService();
        }
        // Runs on every destroy, including after a stop request.
        UiUpdaterReceive.stopDNS();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(getClass().toString(), "onStartCommand");
        registerBroadcast();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The DNS pair is read only here. establish returns null without consent, yet
                    // the UI is still told DNS started.
                    // "Custom" (spinner position 0) takes the custom pair, any other the preset.
                    boolean custom = PreferenceManager.getSpinner() == 0;
                    mInterface = builder.setSession("DNS").addAddress("192.168.0.1", 24).addDnsServer(custom ? PreferenceManager.getCustomDNS1() : PreferenceManager.getDNS1()).addDnsServer(custom ? PreferenceManager.getCustomDNS2() : PreferenceManager.getDNS2()).establish();
                    UiUpdaterReceive.startDNS();
                    tunnel = DatagramChannel.open();
                    // For a DatagramChannel, connect only fixes the peer; protect then keeps this
                    // socket's traffic outside the VPN.
                    tunnel.connect(new InetSocketAddress("127.0.0.1", 8087));
                    protect(tunnel.socket());
                    // keep the VPN interface up until the service is told to stop
                    while (shouldRun) {
                        // Polls every 100 ms. An interrupt from stopThisService ends the sleep
                        // early with an exception.
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // Only starts teardown when the failure was not itself caused by a stop
                    // request.
                    if (shouldRun) {
                        stopThisService();
                    }
                } finally {
                    // Closes the interface even if the loop exited abnormally, and nulls it so a
                    // later close is skipped.
                    try {
                        if (mInterface != null) {
                            mInterface.close();
                            mInterface = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, "DNS Changer");
        mThread.start();
        // Shown right after the thread starts, before the interface has actually been established.
        Toast.makeText(this, "DNS changed successfully!", Toast.LENGTH_LONG).show();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }
}
