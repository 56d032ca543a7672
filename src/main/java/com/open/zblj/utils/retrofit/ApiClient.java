/*
 * Keeps one Retrofit instance for the process, created on the first call and reused afterwards.
 * The accessor is synchronized so two threads cannot each build one. Bodies are converted by
 * fastjson against ApiStores.API_SERVER_URL.
 */
package com.open.zblj.utils.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class ApiClient {
    private static Retrofit mRetrofit;

    /**
     * Built once. Callbacks run on the main thread, as Retrofit does on a device.
     */
    public static synchronized Retrofit retrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiStores.API_SERVER_URL)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // A new Handler per callback, but all of them post to the one main
                            // looper, so callbacks run in the order they were posted.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return mRetrofit;
    }
}
