/*
 * Mutable holder for one streamer record, with a plain getter and setter per field. id is its only
 * int. fs, hz and fw are strings, so they are shown as received, and any arithmetic on them would
 * need parsing first.
 */
package com.open.zblj.mode.bean;

/**
 * One streamer: id, name, photo, fans, likes, visits and cover image.
 */
public class ZhiBoHaoInfo {

    private int id;
    private String name;
    private String photo;
    private String fs;
    private String hz;
    private String fw;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public String getHz() {
        return hz;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public String getFw() {
        return fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
