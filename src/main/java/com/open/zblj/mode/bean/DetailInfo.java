/*
 * Mutable holder for one video record: each of the six fields has a plain getter and setter, and
 * an unset string stays null while an unset int stays 0.
 */
package com.open.zblj.mode.bean;

/**
 * One video: id, hits, title, poster image, info text and stream URL.
 */
public class DetailInfo {

    private int id;
    /**
     * hits is an int here, while ZhiBoHaoInfo keeps fs, hz and fw as strings.
     */
    private int hits;
    private String title;
    private String poster;
    private String infotext;
    private String videoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getInfotext() {
        return infotext;
    }

    public void setInfotext(String infotext) {
        this.infotext = infotext;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
