package com.elneren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Registered by MainActivity for packages added and removed. It reloads the app list, which
 * refreshes the drawer, while isInstalled keeps PInfo from sending "load_main_home" again.
 */
public class AppListener extends BroadcastReceiver {

    public static boolean isInstalled = false;
    // Reloads not yet finished; an update sends "removed" and "added" close together.
    private static int pendingReloads = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        isInstalled = true;
        pendingReloads++;
        new PInfo().getPackages(context);
        // AsyncTask runs its tasks one after another and posts their results in that order, so
        // the flag is cleared only after the last pending reload has been applied.
        new ResetInstalled().execute();
    }

    private static class ResetInstalled extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pendingReloads--;
            if (pendingReloads == 0) {
                isInstalled = false;
            }
        }
    }
}
