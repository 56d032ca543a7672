/*
 * Mutable holder for one tag. The empty constructor leaves typeid at 0 and name and img null, for
 * filling through setters. The three-argument constructor sets all fields at once.
 */
package com.open.zblj.mode.bean;

/**
 * One tag (channel): type id, name and icon.
 */
public class TagInfo {

    private int typeid;
    private String name;
    private String img;

    public TagInfo() {
    }

    public TagInfo(int typeid, String name, String img) {
        this.typeid = typeid;
        this.name = name;
        this.img = img;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
