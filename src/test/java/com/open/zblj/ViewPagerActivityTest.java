/*
 * Exercises the home screen, ViewPagerActivity, against the test media server. It covers the tabs
 * and their video grids, the featured tiles, the exit dialog that back opens with its
 * hottest-video recommendation, and failed grid or tag loads. openHome starts each test with the
 * server up and the tabs loaded. Robolectric neither draws nor scrolls, so shownPage finds the
 * current page by its position. Opened screens are checked through the next started intent.
 */
package com.open.zblj;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.open.androidtvwidget.view.OpenTabHost;
import com.open.zblj.ui.CityActivity;
import com.open.zblj.ui.FullVideoActivity;
import com.open.zblj.ui.FxListActivity;
import com.open.zblj.ui.PinDaoActivity;
import com.open.zblj.ui.RMActivity;
import com.open.zblj.ui.TuiJianActivity;
import com.open.zblj.ui.VideoActivity;
import com.open.zblj.ui.ViewPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {
    private MediaServer server;
    private ViewPagerActivity home;
    private OpenTabHost tabs;

    @Before
    public void openHome() throws Exception {
        server = AppHarness.serve(AppHarness.DATA);
        home = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        tabs = home.findViewById(R.id.openTabHost);
        // Waits for more than one title, the sign that the server's tag list has been applied.
        AppHarness.idleUntil("the tabs", () -> tabs.getAllTitleView().size() > 1);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void tabsAreTagsAndATabFillsItsGridThatOpensVideos() throws Exception {
        List<String> titles = new ArrayList<>();
        for (View t : tabs.getAllTitleView()) titles.add(((TextView) t).getText().toString());
        // The same order as the tags in the server's data.
        assertEquals(Arrays.asList("精选", "新闻", "综艺", "体育", "冰雪", "美食", "文旅"), titles);

        // Focusing a title selects its page; index 4 is 冰雪.
        tabs.getAllTitleView().get(4).requestFocus();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // A one-slot array, so the lambda below can hand the grid out.
        GridView[] grid = new GridView[1];
        AppHarness.idleUntil("the 冰雪 grid", () -> {
            View page = shownPage(pager);
            grid[0] = page == null ? null : page.findViewById(R.id.gridView);
            return grid[0] != null && grid[0].getChildCount() > 0;
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            shown.add(((TextView) grid[0].getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        // The server lists a tag's videos in data order.
        assertEquals(Arrays.asList("冰雪大世界开园直播", "镜泊湖冰瀑直播", "雪乡夜景直播", "漠河北极村直播", "漠河极光守候"), shown);

        // Position 2, 雪乡夜景直播, should open VideoActivity for video 111.
        grid[0].performItemClick(grid[0].getChildAt(2), 2, grid[0].getItemIdAtPosition(2));
        assertStarted(VideoActivity.class, 111);
    }

    @Test
    public void featuredTilesOpenTheirScreensAndTheLastShowsTheDialog() throws Exception {
        int[] tiles = {R.id.page1_item1, R.id.page1_item2, R.id.page1_item3, R.id.page1_item4,
                R.id.page1_item5, R.id.page1_item6};
        Class<?>[] screens = {FullVideoActivity.class, PinDaoActivity.class, FxListActivity.class,
                TuiJianActivity.class, RMActivity.class, CityActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            View tile = home.findViewById(tiles[i]);
            // Each tile must accept focus before it is clicked.
            assertTrue(tile.requestFocus());
            tile.performClick();
            assertEquals(screens[i].getName(), AppHarness.nextStarted().getComponent().getClassName());
        }
        View dp = home.findViewById(R.id.page1_item7);
        assertTrue(dp.requestFocus());
        dp.performClick();
        AppHarness.idleFor(100);
        // The seventh tile opens the dialog tagged dp instead of starting a screen.
        assertTrue(shown("dp"));
    }

    @Test
    public void backAsksToExitAndSureFinishes() throws Exception {
        DialogFragment out = pressBackAfterHotList();
        out.getView().findViewById(R.id.tv_sure).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to see which image the dialog shows
    public void exitDialogRecommendsTheHottestVideo() throws Exception {
        DialogFragment out = pressBackAfterHotList();
        ImageView tuijian = out.getView().findViewById(R.id.tuijian);
        // Glide loads the image asynchronously, so its arrival is awaited.
        AppHarness.idleUntil("the recommendation image", () -> tuijian.getDrawable() != null);
        // the hottest video, 冰雪大世界开园直播 (hits 9990), has the solid image /img/A64B56.png
        int pixel = ((GlideBitmapDrawable) tuijian.getDrawable()).getBitmap().getPixel(3, 3);
        assertNear(0xA64B56, pixel);
        tuijian.performClick();
        // The recommendation is the first entry of hot.php, which the server sorts by hits,
        // highest first.
        assertStarted(VideoActivity.class, 107);
    }

    @Test
    public void tabLeftBeforeItsGridCameDoesNotFillTheNextAndAFailedGridIsTold() throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        tabs.getAllTitleView().get(4).requestFocus(); // 冰雪's grid is answered...
        Thread.sleep(500); // ...but not taken yet, as the user goes on
        // The server stops only after the 冰雪 answer has come in, so only the 美食 request fails.
        server.stop();
        server = null;
        tabs.getAllTitleView().get(5).requestFocus(); // 美食, which fails
        AppHarness.idleUntil("the failure to be told", () ->
                home.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()) && !shown("load"));
        AppHarness.idleUntil("the 美食 page", () -> shownPage(pager) != null);
        // The 冰雪 result must not have been put into the 美食 grid, which stays without an adapter.
        assertNull(((GridView) shownPage(pager).findViewById(R.id.gridView)).getAdapter());
    }

    @Test
    public void failedTagListIsToldAndBackStillAsksToExit() throws Exception {
        server.stop();
        server = null;
        // A second home screen, opened with the server already down so that the tag list fails;
        // shown now looks at this one.
        home = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        AppHarness.idleUntil("the failure to be told", () ->
                home.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()) && !shown("load"));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.idleFor(100);
        assertTrue(shown("out")); // with no recommendation, which opens nothing
        ((DialogFragment) home.getFragmentManager().findFragmentByTag("out")).getView().findViewById(R.id.tuijian).performClick();
        // The recommendation, which is empty here, must neither close the screen nor start
        // anything.
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Shared start of the exit tests: lets the hot list arrive, presses back, checks that the
     * screen has not closed and returns the exit dialog.
     */
    private DialogFragment pressBackAfterHotList() throws Exception {
        AppHarness.idleFor(1000); // the hot list (hot.php) loads with the pages
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.idleFor(100);
        assertTrue(shown("out"));
        assertFalse(home.isFinishing());
        return (DialogFragment) home.getFragmentManager().findFragmentByTag("out");
    }

    /** Glide decodes to RGB 565, so each channel may be off by a few steps. */
    private static void assertNear(int rgb, int pixel) {
        // Checks blue, green and red in turn (shifts 0, 8 and 16) and leaves alpha out. A 5-bit
        // channel keeps 32 levels 8 steps apart, so any gap under 8 passes; for red 0xA6, which is
        // 166, anything from 159 to 173 passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            int want = (rgb >> shift) & 0xFF, got = (pixel >> shift) & 0xFF;
            assertTrue(Integer.toHexString(pixel), Math.abs(want - got) < 8);
        }
    }

    private boolean shown(String tag) {
        // Delegates to AppHarness with the current home, which
        // failedTagListIsToldAndBackStillAsksToExit replaces.
        return AppHarness.shown(home, tag);
    }

    /** The page the pager scrolls to (Robolectric never draws, so the scroll itself never runs). */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            // Returns a laid-out page whose left edge equals the current item times the pager's
            // width; with a width W, page 4 starts at 4W.
            if (c.getWidth() > 0 && c.getLeft() == pager.getCurrentItem() * pager.getWidth()) return c;
        }
        return null;
    }

    private static void assertStarted(Class<?> screen, int id) throws Exception {
        Intent intent = AppHarness.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A missing id extra reads as -1, so the check fails.
        assertEquals(id, intent.getIntExtra("id", -1));
    }
}
