package com.open.zblj;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the app to the media server replacement the way a device joins it to the network: the
 * JVM's proxy setting points every http URL of the app at the server on loopback.
 */
public final class AppHarness {
    public static final File DATA = new File("stubs/server/data.json");

    private AppHarness() {
    }

    /**
     * Serves a copy of the data file, changed by the test, beside a copy of the update file.
     */
    public static MediaServer serveChanged(Consumer<JSONObject> change) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        change.accept(data);
        File dir = new File("target/test-data");
        dir.mkdirs();
        Files.copy(new File("stubs/server/zblj.apk").toPath(), new File(dir, "zblj.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File file = new File(dir, "data.json");
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        return serve(file);
    }

    /**
     * Also gives the test a new Glide, as a new app process would have: a load still running from
     * the test before would otherwise take over this test's load of the same image.
     */
    public static MediaServer serve(File data) throws IOException {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        MediaServer server = MediaServer.start(data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Lets time pass on the main looper, 50 ms a step, while background calls finish.
     */
    public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    public static void idleFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Waits for the app to start an activity and returns that start's intent.
     */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil("an activity to start", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Creates the activity that the app starts next, as Android would, and checks its class.
     */
    public static <T extends Activity> T startNext(Class<T> expected) throws Exception {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Whether the activity's dialog fragment with this tag is on screen. */
    public static boolean shown(Activity a, String tag) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    /** The video with this id in a data file's JSON. */
    public static JSONObject videoEntry(JSONObject data, int id) {
        for (Object v : data.getJSONArray("videos")) {
            if (((JSONObject) v).getIntValue("id") == id) return (JSONObject) v;
        }
        throw new AssertionError("no video " + id);
    }
}
