/*
 * Lists the packages on the locked list and lets the user take them off. If the lock screen is
 * secure, onCreate asks for the device credential through startActivityForResult. onActivityResult
 * then loads the list on RESULT_OK and finishes otherwise, while a device without a secure lock
 * loads at once. loadLockedList builds one row per package into flow_lay. Each row's remove button
 * edits the shared list, stores it through ArrayHelper under APP_LOCKER, slides the row away and
 * rebuilds. All row sizes are fractions of screenWidth.
 */
package com.elneren.launcher;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.lankton.flowlayout.FlowLayout;

import java.util.ArrayList;

/**
 * Shows each locked package with its icon, label and a remove button. With a secure lock screen
 * the list is filled only after the device credential is confirmed.
 */
public class LockedAppsActivity extends AppCompatActivity {
    Context context;
    /**
     * Row sizes are integer percentages of screenWidth. At 1080 px the row is 1080*99/100 = 1069
     * px wide, the icon is 162 px square, the label starts 216 px in and the cross is 108 px.
     */
    int screenWidth, screenHeight;
    FlowLayout flow_lay;
    TextView textView2;
    /**
     * Request code that onActivityResult matches to recognise the credential result.
     */
    private int INTENT_AUTHENTICATE = 122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);


        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.locked_apps_list);
        flow_lay = findViewById(R.id.flow_lay);
        textView2 = findViewById(R.id.textView2);
        // textView2 is shown only when loadLockedList finds the list empty.
        textView2.setVisibility(View.GONE);


        // With a secure lock screen the list is shown only after the device credential is confirmed
        KeyguardManager kmg = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (kmg.isKeyguardSecure()) {

            // Only reached with a secure keyguard, the case in which this method returns an
            // intent.
            Intent i = kmg.createConfirmDeviceCredentialIntent("", "");
            startActivityForResult(i, INTENT_AUTHENTICATE);
        } else {
            // no screen lock to confirm, show the list directly
            loadLockedList();
        }

    }

    /**
     * Rebuilds every row from the stored list. It runs again after each removal; each remove button
     * removes its own row's package by name, so a tap before the rebuild cannot remove another.
     */
    void loadLockedList() {
        textView2.setVisibility(View.GONE);

        // This one list object is captured by every remove listener of this build, so each tap
        // removes from it and saves it whole.
        final ArrayList<String> lockedList = Constants.getLockedList(context);
        // Clearing first keeps a rebuild from stacking a second copy of every row.
        flow_lay.removeAllViews();

        if (lockedList.size() == 0) {
            textView2.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < lockedList.size(); i++) {
            final String packageName = lockedList.get(i);

            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth * 99 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(screenWidth * 15 / 100, screenWidth * 15 / 100);
            imageView.setLayoutParams(l1);
            try {
                // A package that is no longer installed leaves the icon blank and only logs the
                // exception.
                imageView.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(screenWidth * 20 / 100, 0, 0, 0);
            textView.setLayoutParams(params);
            final PackageManager pm = getApplicationContext().getPackageManager();

            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            // Packages that are not installed show (unknown) instead of a label.
            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            textView.setText(applicationName);

            ImageView cross = new ImageView(context);
            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
            parm.addRule(RelativeLayout.ALIGN_PARENT_END);
            parm.addRule(RelativeLayout.CENTER_VERTICAL);
            parm.setMargins(0, 0, screenWidth * 3 / 100, 0);
            cross.setLayoutParams(parm);
            cross.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            cross.setImageResource(R.drawable.cross_icon);
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // remove(Object) drops only the first matching entry, so a package listed
                    // twice needs one tap per copy.
                    lockedList.remove(packageName);
                    ArrayHelper arrayHelper = new ArrayHelper(context);
                    arrayHelper.saveArray("APP_LOCKER", lockedList);
                    // The row slides left by a full screen width over 500 ms, and the rebuild runs
                    // only when that slide ends.
                    relativeLayout.animate().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            loadLockedList();
                        }
                    }).translationX(-screenWidth).setDuration(500);

                }
            });

            relativeLayout.addView(imageView);
            relativeLayout.addView(textView);
            relativeLayout.addView(cross);
            relativeLayout.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            flow_lay.addView(relativeLayout);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode == INTENT_AUTHENTICATE) {
            if (resultCode == RESULT_OK) {
                loadLockedList();
            } else {
                // A cancelled or failed confirmation closes the screen without listing anything.
                finish();
            }
        }

    }
}
