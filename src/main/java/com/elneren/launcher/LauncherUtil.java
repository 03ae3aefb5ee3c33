package com.elneren.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class LauncherUtil {

    /**
     * True only when the HOME intent resolves to this app. With no default chosen it resolves to
     * the system chooser, which gives false.
     */
    public static boolean isLauncherDefault(Activity activity) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo def = activity.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (def == null || def.activityInfo == null) {
            return false;
        }
        return activity.getPackageName().equals(def.activityInfo.packageName);
    }
}
