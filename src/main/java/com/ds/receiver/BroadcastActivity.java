/*
 * Activity with no layout that gets the user's VPN consent and starts VPNService only if consent
 * is given. It finishes in every case, so it leaves nothing on screen.
 */
package com.ds.receiver;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ds.service.VPNService;

public class BroadcastActivity extends AppCompatActivity {

    private Intent vpnIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vpnIntent = new Intent(getApplicationContext(), VPNService.class);
        // prepare returns null when consent already exists, so no dialog is needed.
        Intent prepare = VpnService.prepare(getApplicationContext());
        if (prepare != null) {
            startActivityForResult(prepare, 0);
        } else {
            // Skips the dialog and goes straight to the same start path, as if the user had just
            // approved.
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (result == RESULT_OK) {
            startService(vpnIntent);
        }
        // Finishes whether consent was granted or refused.
        finish();
    }
}
