/*
 * Checks two DetailParseJson parsers, each given a counting callback and a list to fill. A null
 * array still leads to exactly one callback, but only after the main looper runs. A non-numeric id
 * throws NumberFormatException, keeps the rows parsed before it and sends no callback. JUnit
 * builds a new instance per test, so the counter and the list start empty each time.
 */
package com.open.zblj;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.impl.DetailParseJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailParseJsonTest {
    private final AtomicInteger notified = new AtomicInteger();
    private final List<DetailInfo> list = new ArrayList<>();

    @Test
    public void nullArrayStillNotifiesOnceTheLooperRuns() {
        // The callback is posted rather than run inline, so nothing is counted until the paused
        // main looper is idled.
        DetailParseJson.parseJson(notified::incrementAndGet, null, list);
        assertEquals(0, notified.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notified.get());
        assertTrue(list.isEmpty());
    }

    @Test
    public void nonNumericIdStopsTheParseKeepingEarlierRows() {
        JSONArray rows = JSON.parseArray("[{\"id\":\"101\",\"title\":\"A\",\"hits\":\"5\"},"
                + "{\"id\":\"x\",\"title\":\"B\",\"hits\":\"6\"},{\"id\":\"103\",\"title\":\"C\",\"hits\":\"7\"}]");
        // The second row's id "x" stops the parse, so row 103 after it is never read.
        assertThrows(NumberFormatException.class, () -> DetailParseJson.parsePinDao(notified::incrementAndGet, rows, list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.size());
        assertEquals(101, list.get(0).getId());
        assertEquals("A", list.get(0).getTitle());
        assertEquals(0, notified.get());
    }
}
