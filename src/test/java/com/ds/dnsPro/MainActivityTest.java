/*
 * Drives MainActivity under Robolectric along the whole start path. Pressing Start sends
 * ServiceManager's broadcast, StartReceiver opens BroadcastActivity, and the VPNService it asks
 * for is then built and run by hand through a ServiceController. ShadowVpnService.setPrepareResult
 * sets VPN consent for each test: null means it is already held, and an Intent means the consent
 * dialog must be shown. Queued broadcasts and callbacks take effect only when idle runs the main
 * looper. The @After method stops any service a test left running.
 */
package com.ds.dnsPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ds.preferences.Constants;
import com.ds.preferences.PreferenceManager;
import com.ds.receiver.BroadcastActivity;
import com.ds.service.ServiceManager;
import com.ds.service.VPNService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import vpnstub.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopLeftoverService() {
        // Stops through the public path so a service or worker from one test cannot carry into the
        // next; idle delivers whatever that queues.
        ServiceManager.stop(app);
        idle();
    }

    @Test
    public void opensWithStoredChoiceAndCustomPair() {
        // Called here because no activity has yet run onCreate, and the values must be stored
        // before open builds one.
        PreferenceManager.initPref(app);
        PreferenceManager.setSpinner(3);
        PreferenceManager.setCustomDNS("1.1.1.1", "1.0.0.1");
        MainActivity main = open();
        assertEquals(3, ((Spinner) main.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("1.1.1.1", text(main, R.id.dns1));
        assertEquals("1.0.0.1", text(main, R.id.dns2));
    }

    @Test
    public void pickedPresetIsStoredAndShownAgain() {
        ((Spinner) open().findViewById(R.id.spinner)).setSelection(3);
        // The selection callback is queued, so idle must run it before the stored preset can be
        // read.
        idle();
        assertEquals("84.200.69.80", PreferenceManager.getDNS1());
        assertEquals("84.200.70.40", PreferenceManager.getDNS2());
        // A new activity shows the stored position, so setSpinner kept it beyond the first
        // instance.
        assertEquals(3, ((Spinner) open().findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void statusFollowsIsWorkingThenUiUpdates() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VPNService.class);
        // Lists VPNService as running in the ActivityManager shadow, so the first status comes
        // from that list without any service being started; after that, the status changes only
        // through the broadcasts below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MainActivity main = open();
        assertEquals("DNS is running", text(main, R.id.status));
        // Sent through the application; it reaches the activity's receiver because open left the
        // activity resumed.
        app.sendBroadcast(new Intent(Constants.STOP_DNS_UI_UPDATE));
        idle();
        assertEquals("DNS is stopped", text(main, R.id.status));
        app.sendBroadcast(new Intent(Constants.START_DNS_UI_UPDATE));
        idle();
        assertEquals("DNS is running", text(main, R.id.status));
    }

    @Test
    public void startWithConsentRunsVpnOnChosenPair() throws InterruptedException {
        MainActivity main = open();
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(2);
        ServiceController<VPNService> service = start(main);
        assertEquals("DNS is running", text(main, R.id.status));
        // Position 2 yields this preset pair, read back from the shadow of the builder that
        // VPNService set up.
        assertEquals(Arrays.asList("208.67.222.222", "208.67.220.220"), builderOf(service).dnsServers);
    }

    @Test
    public void startWithoutConsentStartsNoService() {
        // A non-null prepare result means consent is still needed, so BroadcastActivity shows the
        // dialog and does not start VPNService.
        ShadowVpnService.setPrepareResult(new Intent());
        pressStart(open());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void consentGrantedInDialogStartsService() {
        ShadowVpnService.setPrepareResult(new Intent());
        BroadcastActivity ask = pressStart(open());
        assertFalse(ask.isFinishing());
        // Acts as the user accepting: the request BroadcastActivity started returns RESULT_OK,
        // after which it finishes and starts VPNService.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(ask.isFinishing());
        assertEquals(VPNService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stopEndsServiceAndStatus() throws InterruptedException {
        MainActivity main = open();
        ServiceController<VPNService> service = start(main);
        // The worker is read before stopping so it can be joined afterwards.
        Thread worker = ReflectionHelpers.getField(service.get(), "mThread");
        main.findViewById(R.id.stop).performClick();
        idle();
        // Stop ends the service from inside it through stopSelf, not through the controller.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Waits at most 5000 ms; isAlive then tells whether the worker ended in that time.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Robolectric does not run onDestroy after stopSelf, so the controller destroys the
        // service before the stopped status is checked.
        service.destroy();
        idle();
        assertEquals("DNS is stopped", text(main, R.id.status));
    }

    @Test
    public void customChoiceBuildsVpnWithTypedPair() throws InterruptedException {
        MainActivity main = open();
        ((EditText) main.findViewById(R.id.dns1)).setText("9.9.9.9");
        ((EditText) main.findViewById(R.id.dns2)).setText("149.112.112.112");
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(0);
        ServiceController<VPNService> service = start(main);
        assertEquals(Arrays.asList("9.9.9.9", "149.112.112.112"), builderOf(service).dnsServers);
        assertEquals("8.8.8.8", PreferenceManager.getDNS1());
    }

    private MainActivity open() {
        // setup runs create, start and resume, so the receiver is registered and the status is set
        // before the activity is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Start as a user does, with VPN consent held, then run the service as the system would. */
    private ServiceController<VPNService> start(MainActivity main) throws InterruptedException {
        // With consent held, BroadcastActivity starts VPNService at once, without a dialog.
        ShadowVpnService.setPrepareResult(null);
        pressStart(main);
        ServiceController<VPNService> service =
                Robolectric.buildService(VPNService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The service works on its own thread, so one idle may run too soon; this polls up to 500
        // times at 10 ms each, about 5 s, and falls through without error, leaving the callers'
        // asserts to fail.
        for (int i = 0; i < 500 && !"DNS is running".equals(text(main, R.id.status)); i++) {
            Thread.sleep(10);
            idle();
        }
        return service;
    }

    /** Start on the screen: START_DNS reaches StartReceiver, which opens BroadcastActivity. */
    private BroadcastActivity pressStart(MainActivity main) {
        main.findViewById(R.id.start).performClick();
        idle();
        // Robolectric only records the activity StartReceiver starts, so it is built here from
        // that Intent and taken through create only.
        return Robolectric.buildActivity(BroadcastActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    private static ShadowVpnBuilder builderOf(ServiceController<VPNService> service) {
        // Shadow.extract returns the ShadowVpnBuilder attached to the Builder that VPNService
        // holds in its field named builder.
        return Shadow.extract(ReflectionHelpers.getField(service.get(), "builder"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task now queued on the main looper; broadcasts and view callbacks wait there
        // until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
