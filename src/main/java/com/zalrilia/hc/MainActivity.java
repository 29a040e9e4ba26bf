/*
 * Hosts the signed-in screens in one container and swaps fragments from the options menu. On
 * creation it hands the stored token to the shared server_hub, so later requests carry it. It
 * shows the new-meeting form only on a fresh start, because after a recreation the fragment
 * manager restores the fragment that was shown. Logging out clears the stored sign-in, opens the
 * login screen and finishes this activity, so back does not return to it.
 */
package com.zalrilia.hc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrilia.hc.utils.server_hub;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any fragment is shown, so the fragments' first requests already carry the
        // token.
        server_hub.getInstance().setToken(new shared_pref(getApplicationContext()).GetToken());
        if (savedInstanceState == null) {
            show(new NewMeetingFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_meeting:
                show(new NewMeetingFragment());
                return true;
            case R.id.purchase_order:
                show(new PurchaseOrderFragment());
                return true;
            case R.id.receive_order:
                show(new ReceiveOrderFragment());
                return true;
            case R.id.petty_cash:
                show(new PettyCashFragment());
                return true;
            case R.id.logout:
                new shared_pref(getApplicationContext()).Logout();
                startActivity(new Intent(this, login_activity.class));
                // Finishing after starting login keeps this signed-in screen off the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment is in the container, and with no addToBackStack the back
        // button does not return to the earlier screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
