/*
 * Sends an app-local broadcast with action Constants.RELOAD_RECENT_FRAGMENT; MainHome calls it
 * whenever the search panel expands.
 */
package com.elneren.launcher;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyLocalBroad {

   public static void reloadRecentFrag(Context context) {

        Intent intent = new Intent(Constants.RELOAD_RECENT_FRAGMENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

}
