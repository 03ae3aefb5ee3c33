/*
 * On each broadcast, stores the battery level extra (0 when absent) in a static field and writes
 * it as "N% " into HomeFragment's static battery text and progress bar when HomeFragment has set
 * them. It then asks HomeFragment to refresh its time display.
 */
package com.elneren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryBroadcastReciever extends BroadcastReceiver {

    public static int level = 0;
    public static boolean isCharging = false;
    @Override
    public void onReceive(Context c, Intent intent) {

        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        if(HomeFragment.batteryText!=null){
            HomeFragment.batteryText.setText(level+"% ");
            if(HomeFragment.batterProgress!=null){
                HomeFragment.batterProgress.setProgress(level);
            }
        }
        HomeFragment.updateTime(c);
    }
}
