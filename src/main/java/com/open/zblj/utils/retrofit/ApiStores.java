/*
 * Declares the Retrofit endpoints, each a PHP script resolved against the base URL below; calls
 * return a Call whose body is parsed as a fastjson array or object, with GET methods passing ids
 * or names as query parameters and the one POST sending a form.
 */
package com.open.zblj.utils.retrofit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 接口存放
 */
public interface ApiStores {

    /**
     * Retrofit resolves each relative path against this base, so it must keep its trailing slash.
     */
    String API_SERVER_URL = "http://media.example/tvapi/";

    /**
     * 获取直播专区列表
     */
    @GET("videolist.php")
    Call<JSONArray> loadZbzqArray();

    /**
     * 根据city获取直播列表
     */
    @GET("citylist.php")
    Call<JSONArray> loadCityArray(@Query("city") String city);

    /**
     * 获取直播号列表
     */
    @GET("userlist.php")
    Call<JSONArray> loadZhiBoHaoArray();

    /**
     * 根据标签id获取直播列表
     */
    @GET("taglist.php")
    Call<JSONArray> loadPinDaoArray(@Query("typeid") int typeId);

    @GET("user.php")
    Call<JSONObject> loadZhiBoHaoObject(@Query("id") int pdId);

    /**
     * The id goes into the query string, so loadPlayObject(5) requests play.php?id=5.
     */
    @GET("play.php")
    Call<JSONObject> loadPlayObject(@Query("id") int pdId);

    @GET("tag.php")
    Call<JSONArray> loadTagArray();

    @GET("hot.php")
    Call<JSONArray> loadHotArray();

    @GET("vcode.php")
    Call<JSONArray> loadVersionArray();

    @GET("adlist.php")
    Call<JSONArray> loadADArray();



    /**
     * FormUrlEncoded is required for FieldMap; each map entry is sent as one form field alongside
     * the fixed headers.
     */
    @FormUrlEncoded
    @Headers({
            "Origin:"+"http://media.example",
            "Referer:"+"http://media.example/index.php",
            "X-Requested-With:"+"XMLHttpRequest",
            "User-Agent:"+"Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Mobile Safari/537.36"
    })
    @POST("json_api.php")
    Call<JSONArray> loadArrayByRetrofitPost(@FieldMap Map<String, Object> map);

    @GET("position.php")
    Call<JSONArray> loadTuiJianArray();
}
