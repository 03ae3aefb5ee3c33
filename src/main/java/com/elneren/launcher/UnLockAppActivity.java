package com.elneren.launcher;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Unlocks the app in the "package_name" extra: the device credential is asked first when the lock
 * screen is secure, then the package is removed from APP_LOCKER.
 */
public class UnLockAppActivity extends AppCompatActivity {

    String package_name;

    private int INTENT_AUTHENTICATE = 122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        package_name = getIntent().getStringExtra("package_name");

        KeyguardManager keyguardManager2 = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager2.isKeyguardSecure()) {
            Intent authIntent = keyguardManager2.createConfirmDeviceCredentialIntent("", "");
            startActivityForResult(authIntent, INTENT_AUTHENTICATE);
        } else {
            // no screen lock to confirm, unlock directly
            unlockApp();
        }
    }

    void unlockApp() {
        // addApptoLock can store a package twice, so every entry of it is removed.
        ArrayList<String> lockedList = Constants.getLockedList(this);
        lockedList.removeAll(Collections.singleton(package_name));
        ArrayHelper arrayHelper = new ArrayHelper(this);
        arrayHelper.saveArray("APP_LOCKER", lockedList);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_AUTHENTICATE) {
            if (resultCode == RESULT_OK) {
                unlockApp();
            } else {
                finish();
            }
        }
    }
}
