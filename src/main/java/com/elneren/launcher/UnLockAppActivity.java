package com.elneren.launcher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Unlocks the app in the "package_name" extra: as in AppLockerPass, the device credential is asked
 * first when the lock screen is secure, then the package is removed from APP_LOCKER.
 */
public class UnLockAppActivity extends AppLockerPass {

    @Override
    void onCredentialConfirmed() {
        // addApptoLock can store a package twice, so every entry of it is removed.
        ArrayList<String> lockedList = Constants.getLockedList(this);
        lockedList.removeAll(Collections.singleton(package_name));
        ArrayHelper arrayHelper = new ArrayHelper(this);
        arrayHelper.saveArray("APP_LOCKER", lockedList);
        finish();
    }
}
