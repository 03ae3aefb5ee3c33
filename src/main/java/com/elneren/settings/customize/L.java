/*
 * Logs a String.format-built message at debug level under one fixed tag.
 */
package com.elneren.settings.customize;

import android.util.Log;

public class L {
    private static final String sTag = "WallPaper";

    public static void d(String format, Object... args) {
        Log.d(sTag, String.format(format, args));
    }
}
