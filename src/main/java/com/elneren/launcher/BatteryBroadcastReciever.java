package com.elneren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryBroadcastReciever extends BroadcastReceiver {

    private static final String BATTERY_LEVEL = "level";
    public static int level = 0;
    public static boolean isCharging = false;
    @Override
    public void onReceive(Context c, Intent intent) {

        level = intent.getIntExtra(BATTERY_LEVEL, 0);
        int status =  intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        if(HomeFragment.batteryText!=null){
            HomeFragment.batteryText.setText(level+"% ");
            if(HomeFragment.batterProgress!=null){
                HomeFragment.batterProgress.setProgress(level);
            }
        }
        HomeFragment.updateTime(c);
    }
}
