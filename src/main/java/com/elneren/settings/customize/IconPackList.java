/*
 * Holds one icon pack row for IconPackFragment: its label, its launcher icon and its package name,
 * with Default_APP standing for the built-in icons. Label and icon stay null when the package
 * lookup fails.
 */
package com.elneren.settings.customize;

import android.graphics.drawable.Drawable;

public class IconPackList {
    private String packName;
    private Drawable appImage;
    private String packPakage;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public Drawable getAppImage() {
        return appImage;
    }

    public void setAppImage(Drawable appImage) {
        this.appImage = appImage;
    }

    public String getPackPakage() {
        return packPakage;
    }

    public void setPackPakage(String packPakage) {
        this.packPakage = packPakage;
    }
}
