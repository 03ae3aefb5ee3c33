/*
 * Shows a progress dialog, sends the "all_apps_load" local broadcast, and after one second
 * dismisses the dialog, finishes itself and starts MainActivity.
 */
package com.elneren.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ApplyChangesActivity extends AppCompatActivity {

    Context context;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Constants.showProgressDialog(context, "Applying Changes");

        sendMessageAllApps(context);

        // The dialog stays up for 1000 ms. finish is called before startActivity so this screen is
        // not left to return to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissProgressDialog(context, false, "");
                finish();
                startActivity(new Intent(context, MainActivity.class));
                // After this block, showAd is always false.
                if (Constants.showAd) {
                    Constants.showAd = false;
                }
            }

        }, 1000);
    }

    private void sendMessageAllApps(Context context) {

        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("all_apps_load");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
