/*
 * Launches Main against the stub server and checks its three exits. With the server up, it stores
 * the ad's image URL and display time in the "ADActivity" preferences and opens ADActivity. With
 * no active network, or with the server stopped, it toasts 请先连接网络 and finishes. The last test
 * inflates activity_main into a plain Activity to check that its animation timer stops after the
 * screen is destroyed.
 */
package com.open.zblj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.open.zblj.ui.ADActivity;
import com.open.zblj.ui.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private MediaServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void currentVersionStoresTheAdAndOpensIt() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        Robolectric.buildActivity(Main.class).setup();
        // The ad preferences are read only once ADActivity has been taken as the next screen Main
        // started.
        AppHarness.startNext(ADActivity.class);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ADActivity", Context.MODE_PRIVATE);
        assertEquals("http://media.example/img/D96262.png", sp.getString("ad_thumb", null));
        assertEquals("3", sp.getString("ad_time", null));
    }

    @Test
    public void noNetworkTellsTheUserAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is Android's sign of no connection; the toast is checked straight
        // after setup, with no idling.
        shadowOf(cm).setActiveNetworkInfo(null);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        AppHarness.idleUntil("Main to finish", main::isFinishing);
    }

    @Test
    public void unreachableUpdateServerTellsTheUserAndCloses() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        // A stopped server leaves the network up but makes the request fail, and Main must still
        // end with the same toast.
        server.stop();
        server = null;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppHarness.idleUntil("Main to finish", main::isFinishing);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welcomeAnimationEndsWithItsScreen() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(R.layout.activity_main); // its LoadAnimation ticks every 300 ms
        runFor(1000);
        screen.pause().stop().destroy(); // closed without stopAnimation
        runFor(1000);
        // Clears the logs from before the teardown and from the first second after it, so only
        // later ticks would count.
        ShadowLog.clear();
        // 1500 ms spans several 300 ms ticks, so a timer that was still running would log.
        runFor(1500);
        assertTrue(ShadowLog.getLogsForTag("getAnimatedValue").isEmpty());
    }

    /** Real time for the animation's timer thread, and the same time on the main looper. */
    private static void runFor(long millis) throws Exception {
        // Alternates 50 ms looper steps with 50 ms sleeps, giving 20 rounds for 1000 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
