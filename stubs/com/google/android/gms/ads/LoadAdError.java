/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here; written
 * from Constants.loadInterstial: the error that InterstitialAd.load reports, since no ad is served.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
