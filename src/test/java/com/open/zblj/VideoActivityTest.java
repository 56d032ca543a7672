/*
 * Checks VideoActivity against the test media server: what it shows for a video, its full-screen
 * and back keys, opening the streamer, and how it closes when the stream or the load fails. screen
 * builds the activity with the video id in the extra "id". play waits for the video_load spinner
 * to go. With the stub player, rendering start is posted only after its HTTP check of the stream
 * has passed and start has been called. Tests that expect a failure use screen alone.
 */
package com.open.zblj;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.zblj.ui.GongZhongActivity;
import com.open.zblj.ui.VideoActivity;
import com.open.zblj.ui.widget.ijkVideo.IjkVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private MediaServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Opens the video as the home grid does and waits until its stream renders. */
    private static VideoActivity play(int id) throws Exception {
        return play(screen(id));
    }

    /**
     * setup takes the activity through create, start and resume, so what those start is already
     * running when this returns.
     */
    private static ActivityController<VideoActivity> screen(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private static VideoActivity play(ActivityController<VideoActivity> screen) throws Exception {
        VideoActivity video = screen.get();
        View spinner = video.findViewById(R.id.video_load);
        AppHarness.idleUntil("rendering to start", () -> spinner.getVisibility() == View.GONE);
        return video;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAndShowsTheVideoStreamerQrAndRelatedVideos() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        View screen = play(101).getWindow().getDecorView();
        assertEquals("哈尔滨新闻夜航直播", text(screen, R.id.video_title_txt));
        // Built from the server's play answer: the tag name, the city and the hits.
        assertEquals("新闻 | 哈尔滨 | 热度 9850", text(screen, R.id.video_cs));
        // The streamer's name and intro, joined by a bar.
        assertEquals("龙江小李 | 哈尔滨本地新闻主播，每天带你看龙江大事小情。", text(screen, R.id.video_zb));
        assertNotNull(((ImageView) screen.findViewById(R.id.video_gz_img)).getDrawable());

        RecyclerView related = screen.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // The server lists the other videos with the same tag in data order, leaving out the one
        // playing.
        for (int i = 0; i < related.getChildCount(); i++) titles.add(text(related.getChildAt(i), R.id.video_text));
        assertEquals(Arrays.asList("龙江早间新闻", "冰城交通实况", "大庆油田新闻现场", "齐齐哈尔民生播报",
                "黑河新闻联播", "寒地黑土农事播报"), titles); // the other 新闻 videos
    }

    @Test
    public void longStreamerIntroIsCutTo100Characters() throws Exception {
        // Twelve copies of a 10-character sentence make a 120-character intro. With the
        // 7-character prefix, the text is 127 characters, so it is cut to its first 100 and gets
        // three dots.
        String intro = String.join("", Collections.nCopies(12, "龙江大事小情天天看。"));
        // This relies on streamers[0] being the streamer of video 101.
        server = AppHarness.serveChanged(d -> d.getJSONArray("streamers").getJSONObject(0).put("intro", intro));
        VideoActivity video = play(101);
        assertEquals(("龙江小李 | " + intro).substring(0, 100) + "...", text(video.getWindow().getDecorView(), R.id.video_zb));
    }

    @Test
    public void enterGoesFullScreenBackReturnsToTheWindowThenCloses() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        VideoActivity video = play(101);
        View view = video.findViewById(R.id.video_view);
        press(video, KeyEvent.KEYCODE_ENTER);
        // Enter enlarges the player to fill its parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);

        press(video, KeyEvent.KEYCODE_BACK);
        // The first back only leaves full screen, restoring the w_1188 by h_614 window size.
        assertFalse(video.isFinishing());
        assertEquals((int) video.getResources().getDimension(R.dimen.w_1188), view.getLayoutParams().width);
        assertEquals((int) video.getResources().getDimension(R.dimen.h_614), view.getLayoutParams().height);

        press(video, KeyEvent.KEYCODE_BACK);
        assertTrue(video.isFinishing());
    }

    @Test
    public void streamerInfoOpensTheStreamer() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        VideoActivity video = play(122); // 黑河中俄边境风光, by 北疆行者 (streamer 4)
        video.findViewById(R.id.video_info).performClick();
        Intent next = AppHarness.nextStarted();
        assertEquals(GongZhongActivity.class.getName(), next.getComponent().getClassName());
        // The id comes from the play answer's wxid.i, which the server fills with the streamer's
        // id.
        assertEquals(4, next.getIntExtra("id", -1));
    }

    @Test
    public void deadStreamTellsTheUserAndCloses() throws Exception {
        // A dead entry makes the server answer 404 for this video's stream, so the stub player
        // calls onError instead of onPrepared.
        server = AppHarness.serveChanged(d -> AppHarness.videoEntry(d, 101).put("dead", true));
        // play cannot be used here, because the spinner never goes; the test waits for the
        // activity to finish instead.
        VideoActivity video = screen(101).get();
        AppHarness.idleUntil("the player to give up", video::isFinishing);
        assertEquals("当前视频无法打开,请稍后再试或更换视频再看，给您带来不便，请谅解！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadTellsTheUserAndCloses() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        // The server is stopped before the screen opens, so the play request itself fails.
        server.stop();
        server = null;
        VideoActivity video = screen(101).get();
        AppHarness.idleUntil("the screen to close", video::isFinishing);
        assertEquals(video.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackFromAnotherAppPlaysAgain() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        ActivityController<VideoActivity> screen = screen(101);
        IjkVideoView view = play(screen).findViewById(R.id.video_view);
        // Leaving for another app: pause and then stop must halt the player.
        screen.pause().stop();
        assertFalse(view.isPlaying());
        screen.restart().resume();
        // This is awaited rather than checked at once, because playing again may depend on posted
        // work running first.
        AppHarness.idleUntil("the video to play again", view::isPlaying);
    }

    /**
     * Sends a full key press, down and then up, then lets 100 ms pass through AppHarness.idleFor
     * before the caller checks the result.
     */
    private static void press(VideoActivity video, int code) throws Exception {
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        AppHarness.idleFor(100);
    }
}
