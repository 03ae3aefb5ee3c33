/*
 * Holds a font thumbnail string and a font URL string, each read and written through a plain
 * getter and setter.
 */
package com.elneren.settings.customize;

public class FontList {
    private String font_thumbnail;

    public String getFont_thumbnail() {
        return font_thumbnail;
    }

    public void setFont_thumbnail(String font_thumbnail) {
        this.font_thumbnail = font_thumbnail;
    }

    public String getFont_url() {
        return font_url;
    }

    public void setFont_url(String font_url) {
        this.font_url = font_url;
    }

    /**
     * Declaring this field after its accessors is valid in Java.
     */
    private String font_url;

}
