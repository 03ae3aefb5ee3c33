/*
 * Plain data holder for one article: eight string fields with no checks or defaults, so any field
 * not set stays null and its getter returns null.
 */
package com.elneren.launcher;

/**
 * One article of the news list that BigNewsFragment fills from the server's reply.
 */
public class NewsCustomList {
    private String author;
    private String title;
    private String desc;
    private String url;
    private String urtToImg;
    /**
     * Kept exactly as the caller stores it; nothing here parses or formats the date, so its form
     * depends on whoever fills the object.
     */
    private String publishDate;
    private String sourceId;
    private String sourceName;

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Getters simply return the stored reference; no trimming or conversion happens in either
     * direction.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrtToImg() {
        return urtToImg;
    }

    public void setUrtToImg(String urtToImg) {
        this.urtToImg = urtToImg;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
