/*
 * Holds one live theme entry as plain fields, each with a getter and setter that do no checks or
 * conversion. Colors, price, size, id and download count are all kept as strings, so any parsing
 * falls to the caller; isUnlocked is the only boolean.
 */
package com.elneren.settings.customize;

public class LiveThemeList {

    private String thumnail;
    private String gifUrl;
    /**
     * Kept as text, like arc_color and arcpulse_color; nothing here checks that it holds a valid
     * color.
     */
    private String primeColor;
    private String secondryColor;

    /**
     * Starts false until setUnlocked is called; every String field here starts null until its
     * setter runs.
     */
    private boolean isUnlocked;
    private String key;

    /**
     * Held as text, so no currency or number formatting happens here.
     */
    private String price;
    private String wallBright;

    private String arc_color, arcpulse_color;

    private String paidStr;

    private String themeSize;

    private String liveId;

    /**
     * A count held as a string; comparing or summing it needs parsing by the caller.
     */
    private String totalDownloads;

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getPrimeColor() {
        return primeColor;
    }

    public void setPrimeColor(String primeColor) {
        this.primeColor = primeColor;
    }

    public String getSecondryColor() {
        return secondryColor;
    }

    public void setSecondryColor(String secondryColor) {
        this.secondryColor = secondryColor;
    }


    public boolean isUnlocked() {
        return isUnlocked;
    }

    /**
     * The parameter is named unlocked, so the bare assignment targets the field isUnlocked.
     */
    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWallBright() {
        return wallBright;
    }

    public void setWallBright(String wallBright) {
        this.wallBright = wallBright;
    }

    public String getArc_color() {
        return arc_color;
    }

    public void setArc_color(String arc_color) {
        this.arc_color = arc_color;
    }

    public String getArcpulse_color() {
        return arcpulse_color;
    }

    public void setArcpulse_color(String arcpulse_color) {
        this.arcpulse_color = arcpulse_color;
    }

    public String getPaidStr() {
        return paidStr;
    }

    public void setPaidStr(String paidStr) {
        this.paidStr = paidStr;
    }

    public String getThemeSize() {
        return themeSize;
    }

    public void setThemeSize(String themeSize) {
        this.themeSize = themeSize;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }
}
