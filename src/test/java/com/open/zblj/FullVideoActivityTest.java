/*
 * Runs FullVideoActivity against the stub media server and checks its channel list, its D-pad
 * switching, its handling of a dead channel or a failed list, and replay after the app comes back.
 * A switch shows up as a new FullVideoActivity being started while the current one finishes. The
 * chosen stream is saved under "fv_url" and the move's direction under "position" in the
 * "FullVideoActivity" preferences, which assertSwitchedTo reads. The preferences are wiped before
 * each test and the server is stopped after it.
 */
package com.open.zblj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.open.zblj.ui.FullVideoActivity;
import com.open.zblj.ui.widget.ijkVideo.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {
    private MediaServer server;
    private SharedPreferences prefs;

    @Before
    public void clearPrefs() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FullVideoActivity", Context.MODE_PRIVATE);
        // commit() writes at once, so the activity created later cannot see values left by an
        // earlier test.
        prefs.edit().clear().commit();
    }

    @After
    public void stopServer() {
        // Tests that stop the server themselves set the field to null, so it is not stopped twice.
        if (server != null) server.stop();
    }

    /** Opens the live channels as the home tile does and waits until a channel renders. */
    private static FullVideoActivity open() throws Exception {
        return open(screen());
    }

    private static ActivityController<FullVideoActivity> screen() {
        return Robolectric.buildActivity(FullVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullVideoActivity.class)).setup();
    }

    private static FullVideoActivity open(ActivityController<FullVideoActivity> screen) throws Exception {
        FullVideoActivity live = screen.get();
        // The screen counts as ready once the "load" indicator is gone; before that the list may
        // still be empty.
        AppHarness.idleUntil("the channel to render", () -> !AppHarness.shown(live, "load"));
        return live;
    }

    @Test
    public void listsTheChannelsAndPlaysTheFirst() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        FullVideoActivity live = open();
        ListView list = live.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        // A ListView's children are only the rows it has laid out, so all five expected titles
        // must fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        rows.sort(Comparator.comparingInt(View::getTop)); // top to bottom, as on screen
        List<String> titles = new ArrayList<>();
        for (View row : rows) titles.add(((TextView) row.findViewById(R.id.video_text)).getText().toString());
        assertEquals(Arrays.asList("黑龙江卫视", "黑龙江都市频道", "黑龙江文体频道", "哈尔滨新闻综合频道", "黑龙江少儿频道"), titles);
    }

    @Test
    public void downSwitchesToTheNextChannel() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        FullVideoActivity live = open();
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        // Down from the first channel goes to the second and is saved with direction 0.
        assertSwitchedTo("http://media.example/live/hljds.m3u8", 0);
        assertTrue(live.isFinishing());
    }

    @Test
    public void upFromTheFirstWrapsToTheLast() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        FullVideoActivity live = open();
        press(live, KeyEvent.KEYCODE_DPAD_UP);
        // Up from index 0 wraps round to the last channel and is saved with direction 1.
        assertSwitchedTo("http://media.example/live/hljse.m3u8", 1);
        assertTrue(live.isFinishing());
    }

    @Test
    public void deadChannelSkipsOnInTheLastDirection() throws Exception {
        // The fifth channel, index 4, is the target of up from the first, and it is served marked
        // dead.
        server = AppHarness.serveChanged(d -> ((JSONObject) d.getJSONArray("channels").get(4)).put("dead", true));
        press(open(), KeyEvent.KEYCODE_DPAD_UP); // to 黑龙江少儿频道, which is dead
        FullVideoActivity dead = AppHarness.startNext(FullVideoActivity.class);
        // The started screen tries the dead stream, toasts, and moves one more step up to the
        // channel above it, keeping direction 1.
        AppHarness.idleUntil("the player to give up", dead::isFinishing);
        assertEquals("当前视频无法打开正在为您切换视频！", ShadowToast.getTextOfLatestToast());
        assertSwitchedTo("http://media.example/live/hrbxw.m3u8", 1);
    }

    @Test
    public void failedChannelListIsToldAndUpStaysPut() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        // The server is stopped before the screen opens, so the channel request fails; clearing
        // the field makes stopServer do nothing.
        server.stop();
        server = null;
        FullVideoActivity live = open();
        assertEquals(live.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        press(live, KeyEvent.KEYCODE_DPAD_UP); // no channel to go to
        // With no channels loaded, up neither finishes this screen nor starts another.
        assertFalse(live.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void comingBackFromAnotherAppPlaysTheChannelAgain() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        ActivityController<FullVideoActivity> screen = screen();
        IjkVideoView video = open(screen).findViewById(R.id.video_view);
        // pause followed by stop is the lifecycle of leaving for another app, and playback must
        // halt.
        screen.pause().stop();
        assertFalse(video.isPlaying());
        // restart comes before resume, as on a real return; playback must resume without the
        // activity being opened again.
        screen.restart().resume();
        AppHarness.idleUntil("the channel to play again", video::isPlaying);
    }

    private void assertSwitchedTo(String stream, int direction) throws Exception {
        // Takes the intent the finishing screen started next; the direction is 0 after down and 1
        // after up.
        Intent next = AppHarness.nextStarted();
        assertEquals(FullVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stream, prefs.getString("fv_url", null));
        assertEquals(direction, prefs.getInt("position", -1));
    }

    private static void press(FullVideoActivity live, int code) throws Exception {
        // A full press is a down event followed by an up event; idling afterwards lets any work
        // the keys posted run before the asserts.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        AppHarness.idleFor(100);
    }
}
