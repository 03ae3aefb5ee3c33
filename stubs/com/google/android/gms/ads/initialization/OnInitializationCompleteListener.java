/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here; written
 * from MainActivity's call: the listener that MobileAds.initialize reports to.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
