/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here; written
 * from MainActivity's call: the status MobileAds.initialize hands its listener. The code reads
 * nothing from it.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
