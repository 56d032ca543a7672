/*
 * Holds an int resource value and a title, set once in the constructor and then only read.
 */
package com.open.zblj.mode.bean;

public class Movie {

    private int mRes;
    private String mTitle;

    public Movie(int res, String title) {
        this.mRes = res;
        this.mTitle = title;
    }

    public int getRes() {
        return mRes;
    }

    public String getTitle() {
        return mTitle;
    }
}
