/*
 * Drives the app's Retrofit client against the test media server and checks which RetrofitCallback
 * methods fire, and in what order, for a good answer, a 404 and a refused connection. Each test
 * calls play, which enqueues the request, records every callback into events and waits for finish.
 * The test then compares the whole list, so onFinish must come last, after exactly one other
 * callback.
 */
package com.open.zblj;

import com.alibaba.fastjson.JSONObject;
import com.open.zblj.utils.retrofit.ApiClient;
import com.open.zblj.utils.retrofit.ApiStores;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RetrofitCallbackTest {
    private MediaServer server;
    /**
     * Filled only by the callbacks in play; JUnit builds a new test instance for each method, so
     * each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
    }

    @After
    public void stopServer() {
        // Null when the test has already stopped the server itself.
        if (server != null) server.stop();
    }

    @Test
    public void successReachesOnSuccessThenOnFinish() throws Exception {
        play(101);
        assertEquals(Arrays.asList("success 哈尔滨新闻夜航直播", "finish"), events);
    }

    @Test
    public void non2xxReachesOnFailureThenOnFinish() throws Exception {
        // No video has id 9999, so the server's play.php answers 404.
        play(9999);
        assertEquals(Arrays.asList("failure 404 Not Found", "finish"), events);
    }

    @Test
    public void failedCallReachesOnThrowableThenOnFinish() throws Exception {
        server.stop();
        server = null;
        play(101);
        // This pins the callback but not the exception class; the next check then requires exactly
        // two events, this one first and finish second.
        assertEquals("throwable", events.get(0).split(" ")[0]);
        assertEquals(Arrays.asList(events.get(0), "finish"), events);
    }

    /** Loads the video through the app's Retrofit and records the callbacks until onFinish. */
    private void play(int id) throws Exception {
        ApiClient.retrofit().create(ApiStores.class).loadPlayObject(id).enqueue(new RetrofitCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject model) {
                events.add("success " + model.getJSONObject("item").getString("b"));
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add("failure " + code + " " + msg);
            }

            @Override
            public void onThrowable(Throwable t) {
                events.add("throwable " + t.getClass().getSimpleName());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        AppHarness.idleUntil("onFinish", () -> events.contains("finish"));
    }
}
