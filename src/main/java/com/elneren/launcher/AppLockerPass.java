package com.elneren.launcher;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens a locked app: the device credential is asked first when the lock screen is secure, then
 * the package in the "package_name" extra is launched.
 */
public class AppLockerPass extends AppCompatActivity {

    String package_name;

    private int INTENT_AUTHENTICATE = 122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        package_name = getIntent().getStringExtra("package_name");

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardSecure()) {
            Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
            startActivityForResult(authIntent, INTENT_AUTHENTICATE);
        } else {
            // no screen lock to confirm, go on directly
            onCredentialConfirmed();
        }
    }

    /** Launches the package; UnLockAppActivity unlocks it instead. */
    void onCredentialConfirmed() {
        try {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(package_name);
            startActivity(LaunchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_AUTHENTICATE) {
            if (resultCode == RESULT_OK) {
                onCredentialConfirmed();
            } else {
                finish();
            }
        }
    }
}
