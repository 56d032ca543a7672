/*
 * Sends D-pad and enter key-downs to a focused MyViewPager and records which ones reach its
 * OnKeyListener. On page position 0 only enter and centre get through. On a grid page, the keys
 * that would leave the grid sideways are swallowed: left from the first column, and right from the
 * last column or from the item equal to max. Every other key passes. Position, item and max are
 * set before each key is sent.
 */
package com.open.zblj;

import android.app.Activity;
import android.view.KeyEvent;

import com.open.zblj.ui.widget.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyViewPagerTest {
    private MyViewPager pager;
    /** Keys that got past the filter to the pager's own key handling. */
    private final List<Integer> passed = new ArrayList<>();

    @Before
    public void focusPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new MyViewPager(activity);
        pager.setFocusable(true);
        pager.setFocusableInTouchMode(true);
        // The listener returns the result of add, which is true, so a key that reaches it makes
        // dispatchKeyEvent return true, while a swallowed key returns false.
        pager.setOnKeyListener((v, code, event) -> passed.add(code));
        activity.setContentView(pager);
        // Idling lays the pager out first, so requestFocus can succeed.
        ShadowLooper.idleMainLooper();
        assertTrue(pager.requestFocus());
    }

    @Test
    public void onPageZeroOnlyEnterAndCentrePass() {
        pager.setPosition(0);
        pager.setPositionItem(1);
        pager.setMax(9);
        assertTrue(key(KEYCODE_ENTER));
        assertTrue(key(KEYCODE_DPAD_CENTER));
        assertFalse(key(KEYCODE_DPAD_RIGHT));
        assertFalse(key(KEYCODE_DPAD_LEFT));
        assertFalse(key(KEYCODE_DPAD_DOWN));
        assertEquals(Arrays.asList(KEYCODE_ENTER, KEYCODE_DPAD_CENTER), passed);
    }

    @Test
    public void onAGridPageEdgeKeysAreSwallowedAndOthersPass() {
        pager.setPosition(2);
        pager.setMax(9);
        // The test takes items 4 and 7 as the first and last column of a row.
        pager.setPositionItem(4);
        assertFalse("left from the first column", key(KEYCODE_DPAD_LEFT));
        assertTrue(key(KEYCODE_DPAD_RIGHT));
        pager.setPositionItem(7);
        assertFalse("right from the last column", key(KEYCODE_DPAD_RIGHT));
        assertTrue(key(KEYCODE_DPAD_LEFT));
        pager.setPositionItem(9);
        assertFalse("right from the item equal to max", key(KEYCODE_DPAD_RIGHT));
        // Item 5 is an inner item below max; clearing passed means only the next five keys are
        // counted.
        pager.setPositionItem(5);
        passed.clear();
        for (int code : new int[]{KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_ENTER}) {
            assertTrue(key(code));
        }
        assertEquals(5, passed.size());
    }

    /**
     * Only a down event is sent, so each key is counted once in passed.
     */
    private boolean key(int code) {
        return pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }
}
