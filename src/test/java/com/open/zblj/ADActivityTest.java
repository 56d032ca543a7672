/*
 * Robolectric tests of the ad screen's countdown and the step that follows it, against the stub
 * server started through AppHarness. The first two tests write an ad image and a time into the
 * ADActivity preferences before building the activity. The third stores nothing and checks that
 * destroying the screen early starts nothing. The @After hook stops whatever server a test
 * started, even after a failure.
 */
package com.open.zblj;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.zblj.ui.ADActivity;
import com.open.zblj.ui.ViewPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    private MediaServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void storedAdCountsDownItsSecondsAndOpensHome() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        // commit writes synchronously, unlike apply, so the values are in place before setup lets
        // the activity read them.
        RuntimeEnvironment.getApplication().getSharedPreferences("ADActivity", Context.MODE_PRIVATE).edit()
                .putString("ad_thumb", "http://media.example/img/D96262.png").putString("ad_time", "3").commit();
        final ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        // The watcher is attached after setup, so it sees only the changes made while startNext
        // idles the looper; with ad_time 3 those are 2, 1 and 0.
        final List<String> shown = new ArrayList<>();
        ((TextView) ad.findViewById(R.id.ds)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // startNext idles the looper in 50 ms steps until home is started, and those steps also
        // drive the countdown ticks.
        AppHarness.startNext(ViewPagerActivity.class);
        assertEquals(Arrays.asList("2", "1", "0"), shown);
        assertTrue(ad.isFinishing());
        // The image is checked only after the ad is finishing, so its load may complete after the
        // next screen was already requested.
        AppHarness.idleUntil("the ad image", () -> ((ImageView) ad.findViewById(R.id.logo)).getDrawable() != null);
    }

    @Test
    public void storedTimeOfZeroStillOpensHome() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        RuntimeEnvironment.getApplication().getSharedPreferences("ADActivity", Context.MODE_PRIVATE).edit()
                .putString("ad_thumb", "http://media.example/img/D96262.png").putString("ad_time", "0").commit();
        // If home is never started, startNext fails after 15 s.
        Robolectric.buildActivity(ADActivity.class).setup();
        AppHarness.startNext(ViewPagerActivity.class);
    }

    @Test
    public void leavingDuringTheCountdownOpensNothing() throws Exception {
        // The whole lifecycle runs to destroy before any looper time passes, so only a pending
        // start that survives destroy could fire later.
        Robolectric.buildActivity(ADActivity.class).setup().pause().stop().destroy();
        AppHarness.idleFor(16000); // past the 15 s of an ad that is not stored
        // getNextStartedActivity returns null when nothing was started during the 16 s of looper
        // time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
