/*
 * Decides which app is the current home screen and steers the user toward choosing this launcher.
 * When this launcher is already the default, or no default is set, it toggles a placeholder home
 * activity and fires the home intent so a chooser can appear. When another launcher is the
 * default, it opens a settings screen where that default can be cleared. It returns which of the
 * two paths it took.
 */
package com.elneren.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class SetDefaultLauncher
{
    /**
     * The package and activity compared against the resolved home activity to detect whether this
     * launcher is already the default.
     */
    public static final String LAUNCHER_PACKAGE = "com.elneren.launcher";
    public static final String LAUNCHER_CLASS = "com.elneren.launcher.MainActivity";
	Context activity;
    /**
     * The three outcomes of the home-intent check; the first and last lead to the chooser path,
     * and the middle one leads to settings.
     */
    enum HomeState {
        GEL_IS_DEFAULT, OTHER_LAUNCHER_IS_DEFAULT, NO_DEFAULT
    }
 
    SetDefaultLauncher(Context context) {
        activity = context;
    }

    /**
     * Returns true when the chooser path ran and false when a settings screen was opened instead.
     */
    public boolean launchHomeOrClearDefaultsDialog() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN); 
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        
        //fetch default launcher activity
        ResolveInfo def = activity.getPackageManager().resolveActivity(homeIntent, 0);

        HomeState currentState;
        
        // Without a default, resolveActivity returns the system chooser, which is not in the list
        // of home activities; that is how NO_DEFAULT is told apart from another launcher being the
        // default.
        if (LAUNCHER_PACKAGE.equals(def.activityInfo.applicationInfo.packageName) && LAUNCHER_CLASS.equals(def.activityInfo.name)) {
            currentState = HomeState.GEL_IS_DEFAULT;
        }
        else if (def == null 
                || def.activityInfo == null
                || !inResolveInfoList(def, activity.getPackageManager().queryIntentActivities(homeIntent, 0))) {
            currentState = HomeState.NO_DEFAULT;
        }
        else {
            currentState = HomeState.OTHER_LAUNCHER_IS_DEFAULT;
        }
        
        // Both GEL_IS_DEFAULT and NO_DEFAULT fall through to the same chooser path.
        switch (currentState) {
            case GEL_IS_DEFAULT:
            case NO_DEFAULT:
                setDefLauncher(activity);
                return true;
            default:
                showClearDefaultsDialog(def);
                return false;
        }

    }

    /**
     * Prefers the home-app settings screen; if no activity handles it, it falls back to the app
     * details page of the current default launcher, where its defaults can be cleared.
     */
    private void showClearDefaultsDialog(ResolveInfo def) {
        def.loadLabel(activity.getPackageManager());

        // Intent to trigger the Settings menu for default home apps.
        Intent intent = activity.getPackageManager().resolveActivity(new Intent(Settings.ACTION_HOME_SETTINGS), 0) == null
                ? new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", def.activityInfo.packageName, null))
                : new Intent(Settings.ACTION_HOME_SETTINGS);

        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }  catch(Exception e) {
            // If neither settings screen can be started, the code falls back to the chooser path.
            setDefLauncher(activity);
        }
    }

    /**
     * Matches by both activity class name and package name, so two apps with the same activity
     * class name are not confused.
     */
    private boolean inResolveInfoList(ResolveInfo info, List<ResolveInfo> list) {
        for (ResolveInfo i : list) {
            if (i.activityInfo.name.equals(info.activityInfo.name) 
                    && i.activityInfo.packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
    
    private void setDefLauncher(Context activity) {
        // toggle a fake home activity, then fire the home intent so the system offers the launcher chooser
        PackageManager pm = activity.getPackageManager();
        ComponentName localComponentName = new ComponentName(activity, FakeLauncherActivity.class);
        // Reads the current state so the next call flips it, whatever that state is.
        int i = pm.getComponentEnabledSetting(localComponentName);

        // DONT_KILL_APP keeps this process alive while the component state changes.
        pm.setComponentEnabledSetting( localComponentName, (i == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED: PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP );
        Intent intent = new Intent( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_HOME );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        activity.startActivity( intent );
        // Returns the placeholder to its manifest state after the home intent is sent, so the
        // toggle does not persist.
        activity.getPackageManager().setComponentEnabledSetting( localComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP );
    }

}
