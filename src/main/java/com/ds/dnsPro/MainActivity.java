/*
 * Runs the main screen, which has two fields for a custom DNS pair, a spinner of choices, Start
 * and Stop buttons and a status line. On create, the stored choices fill the widgets. Picking a
 * spinner item stores the position and passes it to setDNS. Start saves the typed pair before
 * asking ServiceManager to start. The status line is set from ServiceManager.isWorking on each
 * resume, then follows the UI-update broadcasts that arrive while the activity is resumed.
 */
package com.ds.dnsPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ds.preferences.Constants;
import com.ds.preferences.PreferenceManager;
import com.ds.service.ServiceManager;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so other code can reach the application context; getAppContext returns null until
     * some MainActivity has run onCreate.
     */
    private static Context appContext;
    private EditText dns1;
    private EditText dns2;
    private TextView status;

    /**
     * With the filter built in onResume, any action other than START_DNS_UI_UPDATE can only be
     * STOP_DNS_UI_UPDATE, so it shows the stopped text.
     */
    private final BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            showStatus(Constants.START_DNS_UI_UPDATE.equals(i.getAction()));
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Runs before any getter below reads a stored value.
        PreferenceManager.initPref(appContext);
        setContentView(R.layout.activity_main);
        dns1 = (EditText) findViewById(R.id.dns1);
        dns2 = (EditText) findViewById(R.id.dns2);
        status = (TextView) findViewById(R.id.status);
        dns1.setText(PreferenceManager.getCustomDNS1());
        dns2.setText(PreferenceManager.getCustomDNS2());

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setSelection(PreferenceManager.getSpinner());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PreferenceManager.setSpinner(position);
                PreferenceManager.setDNS(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed pair is saved on every press, before the service is asked to start, so
                // what the fields hold then is what gets stored; nothing here checks the text.
                PreferenceManager.setCustomDNS(dns1.getText().toString(), dns2.getText().toString());
                ServiceManager.start(MainActivity.this);
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceManager.stop(MainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered in onResume and removed in onPause, so broadcasts sent while
        // paused are missed; the isWorking call below brings the status up to date on return.
        IntentFilter filter = new IntentFilter(Constants.START_DNS_UI_UPDATE);
        filter.addAction(Constants.STOP_DNS_UI_UPDATE);
        registerReceiver(uiUpdateReceiver, filter);
        showStatus(ServiceManager.isWorking(this));
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    private void showStatus(boolean running) {
        status.setText(running ? R.string.dns_running : R.string.dns_stopped);
    }
}
