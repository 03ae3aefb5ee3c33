package com.elneren.launcher;

import android.graphics.drawable.Drawable;

/**
 * One entry of the news category bar: its name and icon.
 */
public class SettingsListNews {
    private String name;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
