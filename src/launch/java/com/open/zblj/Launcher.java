/*
 * Walks the app through its first screens under Robolectric and records what each one shows. start
 * brings up the stub server and builds Main. For each later screen it asks AppHarness for the next
 * started activity, waits until that screen has loaded, and passes it to show. show walks the
 * decor view tree with collectTexts to print the visible text, then renders the decor into a PNG
 * named after the activity class. The server is stopped in a finally block, so a timeout in any
 * wait still frees it.
 */
package com.open.zblj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.open.zblj.ui.ADActivity;
import com.open.zblj.ui.Main;
import com.open.zblj.ui.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubs.server.MediaServer;

/**
 * The start: Robolectric hosts the app on a TV-sized landscape screen (robolectric.properties),
 * against the media server replacement. It follows the activities the app starts, from Main to the
 * home screen, and prints and draws each (target/screens/NAME.png). Not a test: `mvn test` skips
 * it, the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // AppHarness.serve also points the JVM's http proxy at this server; doing this first means
        // every screen built below reaches it.
        MediaServer server = AppHarness.serve(AppHarness.DATA);
        try {
            show(Robolectric.buildActivity(Main.class).setup().get());
            ADActivity ad = AppHarness.startNext(ADActivity.class);
            // The ad counts as ready only once its logo ImageView holds a drawable, that is, once
            // the image load has finished; idleUntil throws after 15 s otherwise.
            AppHarness.idleUntil("the ad", () -> ((android.widget.ImageView) ad.findViewById(R.id.logo)).getDrawable() != null);
            show(ad);
            final ViewPagerActivity home = AppHarness.startNext(ViewPagerActivity.class);
            // Home is ready when the pager exists, the tab host has at least one child and the
            // private tuijianlist field, read by reflection, is non-empty.
            AppHarness.idleUntil("the tabs and the hot list", () -> home.findViewById(R.id.viewpager) != null
                    && ((ViewGroup) home.findViewById(R.id.openTabHost)).getChildCount() > 0
                    && !((List<?>) ReflectionHelpers.getField(home, "tuijianlist")).isEmpty());
            // Ten more 50 ms looper steps let pending posts and drawing settle before the capture.
            AppHarness.idleFor(500);
            show(home);
        } finally {
            server.stop();
        }
    }

    /**
     * The decor's current size is used as is, so it must already be laid out: Bitmap.createBitmap
     * rejects a width or height of 0.
     */
    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png);
    }

    /**
     * Depth-first in child order, so texts print in tree order; isShown is false for a hidden view
     * and for everything under it, so a hidden subtree is skipped whole.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
