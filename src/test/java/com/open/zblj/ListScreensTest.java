/*
 * Opens each list screen against the stub server and compares what it shows with
 * stubs/server/data.json: tag and city menus, video grids, a streamer's page and the hits ranking.
 * Clicking an item must start the next screen with the item's id in the "id" extra. Failed loads
 * must toast load_failed and hide the "load" dialog, and screens destroyed while a request waits
 * must toast nothing later. loaded, item and texts wait for adapters and item views before reading
 * them, and titles turns video ids into the expected titles.
 */
package com.open.zblj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.open.zblj.ui.BaseActivity;
import com.open.zblj.ui.CityActivity;
import com.open.zblj.ui.FxListActivity;
import com.open.zblj.ui.GongZhongActivity;
import com.open.zblj.ui.PinDaoActivity;
import com.open.zblj.ui.RMActivity;
import com.open.zblj.ui.TuiJianActivity;
import com.open.zblj.ui.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private MediaServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts with the standard data; tests that swap or stop the server update the
        // field, so stopServer stops the live one.
        server = AppHarness.serve(AppHarness.DATA);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void pinDaoShowsTagsAndTheirVideos() throws Exception {
        PinDaoActivity a = open(PinDaoActivity.class, new Intent());
        // Passing null as before accepts any filled adapter.
        RecyclerView tags = loaded(a, R.id.menu_rv, null);
        assertEquals(Arrays.asList("新闻", "综艺", "体育", "冰雪", "美食", "文旅"), texts(tags, R.id.title));
        RecyclerView grid = loaded(a, R.id.recyclerView, null);
        assertEquals(titles(101, 102, 103, 104, 105, 123, 124), texts(grid, R.id.video_text));
        // Tag 3 is 冰雪, and its videos arrive in a new adapter.
        item(tags, 3).performClick();
        // Passing the old adapter makes loaded wait for its replacement instead of returning the
        // stale grid at once.
        grid = loaded(a, R.id.recyclerView, grid.getAdapter());
        assertEquals(titles(107, 110, 111, 126, 127), texts(grid, R.id.video_text));
        // Position 4 of 107, 110, 111, 126, 127 is video 127.
        assertOpens(grid, 4, VideoActivity.class, 127);
    }

    @Test
    public void fxListShowsStreamersAndOpensOne() throws Exception {
        RecyclerView grid = loaded(open(FxListActivity.class, new Intent()), R.id.recyclerView, null);
        assertEquals(Arrays.asList("龙江小李", "冰城美食家", "雪乡老张", "北疆行者"), texts(grid, R.id.video_text));
        // Position 2 is 雪乡老张, streamer 3, whose page the next test checks.
        assertOpens(grid, 2, GongZhongActivity.class, 3);
    }

    @Test
    public void gongZhongShowsStreamerWithManyVideosOrOne() throws Exception {
        // The streamer to show arrives in the int extra "id".
        GongZhongActivity a = open(GongZhongActivity.class, new Intent().putExtra("id", 3));
        RecyclerView list = loaded(a, R.id.recyclerView, null);
        assertEquals("雪乡老张", text(a, R.id.video_title_txt));
        assertEquals("粉丝数 15400 | 获赞数 67800", text(a, R.id.video_title_other));
        assertEquals("简介：常年扎在雪乡和林区，直播北国冰雪风光。", text(a, R.id.l2_txt));
        assertEquals(titles(106, 107, 110, 111, 113, 114, 115, 118, 126, 127, 128), texts(list, R.id.video_text));
        // Position 9 of the eleven videos is 127.
        assertOpens(list, 9, VideoActivity.class, 127);

        // Streamer 4 has a single video, so the page is also checked with a one-item list.
        GongZhongActivity one = open(GongZhongActivity.class, new Intent().putExtra("id", 4));
        list = loaded(one, R.id.recyclerView, null);
        assertEquals("北疆行者", text(one, R.id.video_title_txt));
        assertEquals("粉丝数 2310 | 获赞数 5620", text(one, R.id.video_title_other));
        assertEquals("简介：沿着中俄边境一路向北，记录黑河的四季。", text(one, R.id.l2_txt));
        assertEquals(titles(122), texts(list, R.id.video_text));
        assertOpens(list, 0, VideoActivity.class, 122);
    }

    @Test
    public void rmShowsVideosByHitsHighestFirst() throws Exception {
        RecyclerView grid = loaded(open(RMActivity.class, new Intent()), R.id.recyclerView, null);
        assertEquals(titles(107, 101, 106, 102, 111, 127, 109, 126, 103, 120, 108, 129, 110, 122, 130,
                118, 104, 125, 128, 121, 105, 112, 115, 114, 116, 113, 117, 123, 119, 124), texts(grid, R.id.video_text));
        // Position 5 of the ranking is 127.
        assertOpens(grid, 5, VideoActivity.class, 127);
    }

    @Test
    public void tuiJianShowsRecommendedVideos() throws Exception {
        RecyclerView grid = loaded(open(TuiJianActivity.class, new Intent()), R.id.recyclerView, null);
        assertEquals(titles(101, 103, 106, 107, 109, 111, 120, 122), texts(grid, R.id.video_text));
        // Position 6 of the recommended list is 120.
        assertOpens(grid, 6, VideoActivity.class, 120);
    }

    @Test
    public void cityShowsCitiesAndTheirVideos() throws Exception {
        CityActivity a = open(CityActivity.class, new Intent());
        // The city menu is not waited for here; texts reads it through item, which waits for each
        // row.
        RecyclerView cities = a.findViewById(R.id.left_menu_rv);
        RecyclerView grid = loaded(a, R.id.recyclerView, null);
        assertEquals(Arrays.asList("哈尔滨", "齐齐哈尔", "牡丹江", "佳木斯", "大庆", "鸡西", "双鸭山", "伊春", "七台河",
                "鹤岗", "黑河", "绥化", "大兴安岭"), texts(cities, R.id.city_head_text));
        assertEquals(titles(101, 102, 103, 106, 107, 108, 109, 130), texts(grid, R.id.video_text));
        // City 12 is 大兴安岭; the grid again gets a new adapter, which is waited for by passing the
        // old one.
        item(cities, 12).performClick();
        grid = loaded(a, R.id.recyclerView, grid.getAdapter());
        assertEquals(titles(126, 127), texts(grid, R.id.video_text));
        assertOpens(grid, 1, VideoActivity.class, 127);
    }

    @Test
    public void failedLoadsCloseTheLoadingDialogAndTellTheUser() throws Exception {
        server.stop();
        // video 101 (新闻, 哈尔滨, hot, recommended, by streamer 1) and streamer 1 can't be given: 500
        server = AppHarness.serveChanged(d -> {
            AppHarness.videoEntry(d, 101).put("hits", "many");
            d.getJSONArray("streamers").getJSONObject(0).put("fans", "many");
        });
        assertToldOfFailure(PinDaoActivity.class, new Intent());
        List<Class<? extends Activity>> screens = Arrays.asList(FxListActivity.class, GongZhongActivity.class,
                RMActivity.class, TuiJianActivity.class, CityActivity.class);
        // Every screen gets the same intent; GongZhongActivity takes the 1 as the streamer to
        // show.
        for (Class<? extends Activity> type : screens) assertToldOfFailure(type, new Intent().putExtra("id", 1));
        server.stop(); // and no server at all
        server = null;
        // The same checks are repeated with a refused connection instead of a server error.
        for (Class<? extends Activity> type : screens) assertToldOfFailure(type, new Intent().putExtra("id", 1));
    }

    @Test
    public void leavingWhileLoadingLeavesNoLateWork() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // answers nothing
            // Requests that use the http.proxyPort property go to this socket and wait there.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            for (Class<? extends Activity> type : Arrays.asList(FxListActivity.class, RMActivity.class, TuiJianActivity.class)) {
                // Each screen is built through resume and then paused, stopped and destroyed at
                // once, while its request still waits.
                Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup()
                        .pause().stop().destroy();
            }
            // The main looper runs while the socket is still open, so the requests are still
            // pending.
            AppHarness.idleFor(300);
        } // closed: a call still waiting fails now
        AppHarness.idleFor(1000);
        // The failures now reach destroyed screens, and none of them may show a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void loadingDialogClosedRightAfterOpeningGoes() throws Exception {
        // BaseActivity is opened on its own, so the dialog calls are tested without any loading.
        BaseActivity a = open(BaseActivity.class, new Intent());
        a.showProgressDialog();
        a.dismissProgressDialog();
        // Idling lets any show posted by showProgressDialog run, so a late show would leave "load"
        // visible.
        AppHarness.idleFor(100);
        assertFalse(AppHarness.shown(a, "load"));
    }

    private static void assertToldOfFailure(Class<? extends Activity> type, Intent intent) throws Exception {
        // Counting the toasts first stops an earlier screen's load_failed toast from passing this
        // wait.
        int toasts = ShadowToast.shownToastCount();
        Activity a = open(type, intent);
        // The wait also needs the "load" dialog gone, so a toast shown while the dialog stays open
        // fails the test.
        AppHarness.idleUntil(type.getSimpleName() + " to tell of the failure", () -> ShadowToast.shownToastCount() > toasts
                && a.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()) && !AppHarness.shown(a, "load"));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass sets the component on the given intent, and setup runs the lifecycle through
        // resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Waits for the list's adapter (other than the one it had) to be set, filled and laid out. */
    private static RecyclerView loaded(Activity a, int id, Object before) throws Exception {
        RecyclerView rv = a.findViewById(id);
        // The list is ready when a new, filled adapter is set, position 0 is bound and no layout
        // is pending, so the item views hold the adapter's data.
        AppHarness.idleUntil("list " + a.getResources().getResourceEntryName(id), () ->
                rv.getAdapter() != null && rv.getAdapter() != before && rv.getAdapter().getItemCount() > 0
                        && rv.findViewHolderForAdapterPosition(0) != null && !rv.isLayoutRequested());
        return rv;
    }

    /** The item view at pos, scrolled into view if needed. */
    private static View item(RecyclerView rv, int pos) throws Exception {
        // A RecyclerView binds only the items near the screen, so a far position is scrolled to
        // first.
        if (rv.findViewHolderForAdapterPosition(pos) == null) rv.scrollToPosition(pos);
        AppHarness.idleUntil("item " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null && !rv.isLayoutRequested());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> texts(RecyclerView rv, int textId) throws Exception {
        List<String> out = new ArrayList<>();
        // The count comes from the adapter, so items off screen are read too, each one scrolled
        // into view by item.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) item(rv, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertOpens(RecyclerView rv, int pos, Class<?> next, int id) throws Exception {
        item(rv, pos).performClick();
        Intent started = AppHarness.nextStarted();
        assertEquals(next.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("id", -1));
    }

    /** The titles of these videos in stubs/server/data.json. */
    private static List<String> titles(int... ids) throws Exception {
        // The data file is read as UTF-8 because the titles are Chinese.
        JSONArray videos = JSON.parseObject(new String(Files.readAllBytes(AppHarness.DATA.toPath()), "UTF-8"))
                .getJSONArray("videos");
        List<String> out = new ArrayList<>();
        // Titles follow the order of the ids given, not the order in the file.
        for (int id : ids) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.getJSONObject(i).getIntValue("id") == id) out.add(videos.getJSONObject(i).getString("title"));
            }
        }
        // Fails when an id has no entry in the data, unless another id matches twice.
        assertEquals(ids.length, out.size());
        return out;
    }
}
