/*
 * Plain data holder for one settings row: a name, an icon, a secondary drawable, a description,
 * and an optional package name and thumbnail. ChooseAnimation fills it through the no-argument
 * constructor and setters, and the adapter reads the name, icon and description.
 */
package com.elneren.settings;

import android.graphics.drawable.Drawable;

public class SettingsList {
    private String widgetName;
    private String packName;
    private Drawable image;
    private Drawable hideUnhide;
    private String thumbnail;
    private String desc;




    public SettingsList() {
    }

    /**
     * Leaves desc, packName and thumbnail null until they are set.
     */
    public SettingsList(String widgetName, Drawable hideUnhide, Drawable image) {
        this.widgetName = widgetName;
        this.hideUnhide = hideUnhide;
        this.image = image;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public Drawable getHideUnhide() {
        return hideUnhide;
    }

    public void setHideUnhide(Drawable hideUnhide) {
        this.hideUnhide = hideUnhide;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getPackName() {
        return packName;
    }
    public void setPackName(String packName) {
        this.packName = packName;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
