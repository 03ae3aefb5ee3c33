/*
 * Builds a package: URI from the extra and hands it to the system's ACTION_DELETE screen; a
 * failure to start it is only printed, and the activity finishes in both cases.
 */
package com.elneren.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts the system uninstall of the package in the "package_name" extra, then finishes.
 */
public class UninstallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        String package_name = getIntent().getStringExtra("package_name");

        try {
            // With no extra, string concatenation yields the text package:null.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + package_name));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
