/*
 * Turns fastjson arrays into lists of DetailInfo, TagInfo or ZhiBoHaoInfo beans, with one parser
 * per payload shape. Each static method appends to the caller's list and never clears it, reading
 * fields by fixed keys. It then posts the listener's onPerformData through a Handler created on
 * the calling thread, so the callback runs on that thread's looper once the current message
 * finishes. The listener is posted even when data is null. The calling thread must have a Looper,
 * because new Handler() throws without one.
 */
package com.open.zblj.mode.impl;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.bean.TagInfo;
import com.open.zblj.mode.bean.ZhiBoHaoInfo;

import java.util.List;

public class DetailParseJson {


    /**
     * 解析电视直播集锦集
     *
     * @param data
     * @param mDetailInfoList
     */
    public static void parseZbzq(final OnDataFinishedListener mOnDataFinishedListener, final JSONArray data, final List<DetailInfo> mDetailInfoList) {
        // Null data skips parsing but still posts the callback, so callers see an unchanged list
        // as done.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                DetailInfo info = new DetailInfo();
                JSONObject jsonObj = data.getJSONObject(i);
                String title = jsonObj.getString("video_title");
                String videopath = jsonObj.getString("video_url");
                info.setPoster(jsonObj.getString("video_thumb"));
                info.setInfotext("");
                info.setTitle(title);
                info.setVideoUrl(videopath);
                // The id is the entry's index in the array, not a value from the JSON, so the
                // third entry gets 2.
                info.setId(i);
                // video_source arrives as a string and is parsed strictly: "7" gives 7, while a
                // missing or non-numeric value throws NumberFormatException. Earlier entries then
                // stay in the list, and no callback is posted.
                info.setHits(Integer.parseInt(jsonObj.getString("video_source")));
                mDetailInfoList.add(info);
            }
        }
        // Posting defers the callback until after this method returns, instead of calling it
        // inline.
        new Handler().post(new Runnable() {
            public void run() {
                mOnDataFinishedListener.onPerformData();
            }
        });
    }

    /**
     * 解析电视直播TAG集
     *
     * @param data
     * @param mDetailInfoList
     */
    public static void parseTag(final OnDataFinishedListener mOnDataFinishedListener, final JSONArray data, final List<TagInfo> mDetailInfoList) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                TagInfo info = new TagInfo();
                JSONObject jsonObj = data.getJSONObject(i);
                // getIntValue yields 0 when typeid is missing, so absent ids do not throw.
                info.setTypeid(jsonObj.getIntValue("typeid"));
                info.setName(jsonObj.getString("name"));
                info.setImg(jsonObj.getString("img"));
                mDetailInfoList.add(info);
            }
        }
        new Handler().post(new Runnable() {
            public void run() {
                mOnDataFinishedListener.onPerformData();
            }
        });
    }

    /**
     * 解析电视直播频道集
     *
     * @param data
     * @param mDetailInfoList
     */
    public static void parsePinDao(final OnDataFinishedListener mOnDataFinishedListener, final JSONArray data, final List<DetailInfo> mDetailInfoList) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                DetailInfo info = new DetailInfo();
                JSONObject jsonObj = data.getJSONObject(i);
                String infotext = jsonObj.getString("typename");
                String url = jsonObj.getString("thumb");
                String title = jsonObj.getString("title");
                String id = jsonObj.getString("id");
                String hid = jsonObj.getString("hits");
                // Every channel gets the same fixed stream URL, because these entries carry no
                // video path.
                String videopath = "http://play.hljtv.com/live/xiangjianggongyuan.m3u8";
                info.setPoster(url);
                info.setInfotext(infotext);
                info.setTitle(title);
                info.setVideoUrl(videopath);
                // id and hits must be decimal strings: "12" becomes 12, while an empty or null
                // value throws and stops the loop.
                info.setId(Integer.parseInt(id));
                info.setHits(Integer.parseInt(hid));
                mDetailInfoList.add(info);
            }
        }
        new Handler().post(new Runnable() {
            public void run() {
                mOnDataFinishedListener.onPerformData();
            }
        });
    }

    /**
     * 解析直播号集
     *
     * @param data
     * @param mDetailInfoList
     */
    public static void parseZhiBo(final OnDataFinishedListener mOnDataFinishedListener, final JSONArray data, final List<ZhiBoHaoInfo> mDetailInfoList) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ZhiBoHaoInfo info = new ZhiBoHaoInfo();
                JSONObject jsonObj = data.getJSONObject(i);
                // The keys are single letters. i is parsed strictly, but z and h go through
                // getIntValue, so a missing z or h becomes "0" instead of failing.
                info.setId(Integer.parseInt(jsonObj.getString("i")));
                info.setName(jsonObj.getString("m"));
                info.setPhoto(jsonObj.getString("p"));
                info.setFs(jsonObj.getString("f"));
                // Concatenating with "" turns the int into text, so 42 is stored as "42".
                info.setHz("" + jsonObj.getIntValue("z"));
                info.setFw("" + jsonObj.getIntValue("h"));
                info.setImg(jsonObj.getString("v"));
                mDetailInfoList.add(info);
            }
        }
        new Handler().post(new Runnable() {
            public void run() {
                mOnDataFinishedListener.onPerformData();
            }
        });
    }

    /**
     * 解析电视直播频道集
     *
     * @param data
     * @param mDetailInfoList
     */
    public static void parseJson(final OnDataFinishedListener mOnDataFinishedListener, final JSONArray data, final List<DetailInfo> mDetailInfoList) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                DetailInfo info = new DetailInfo();
                JSONObject jsonObj = data.getJSONObject(i);
                // This has the same shape as parsePinDao but with short keys: y fills infotext, m
                // the poster, t the title, i the id and h the hits.
                String infotext = jsonObj.getString("y");
                String url = jsonObj.getString("m");
                String title = jsonObj.getString("t");
                String id = jsonObj.getString("i");
                String hid = jsonObj.getString("h");
                String videopath = "http://play.hljtv.com/live/xiangjianggongyuan.m3u8";
                info.setPoster(url);
                info.setInfotext(infotext);
                info.setTitle(title);
                info.setVideoUrl(videopath);
                info.setId(Integer.parseInt(id));
                info.setHits(Integer.parseInt(hid));
                mDetailInfoList.add(info);
            }
        }
        // As in the other parsers, the callback is queued on the calling thread's looper and not
        // run inline.
        new Handler().post(new Runnable() {
            public void run() {
                mOnDataFinishedListener.onPerformData();
            }
        });
    }
}
