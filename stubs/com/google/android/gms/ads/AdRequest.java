/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here; written
 * from Constants.loadInterstial: an ad request, built empty with AdRequest.Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
