/*
 * Checks that createQRCodeBitmap returns a bitmap of exactly the requested width and height, even
 * when not square, drawn only in the given dark and light colours. It also checks that empty or
 * null content gives null.
 */
package com.open.zblj;

import android.graphics.Bitmap;

import com.open.zblj.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    /**
     * Opaque colours other than black and white, so the final set check shows that the given
     * colours reach the pixels.
     */
    private static final int DARK = 0xFF102030, LIGHT = 0xFFF0E0D0;

    @Test
    public void qrCodeHasTheAskedSizeInExactlyTheTwoColours() {
        Bitmap qr = ImageUtils.createQRCodeBitmap("http://qr.example/user.php?id=3", 260, 240, "UTF-8", "H", "1", DARK, LIGHT);
        assertEquals(260, qr.getWidth());
        assertEquals(240, qr.getHeight());
        int[] pixels = new int[260 * 240];
        // A stride of 260 equals the width, so rows are packed back to back.
        qr.getPixels(pixels, 0, 260, 0, 0, 260, 240);
        Set<Integer> colours = new HashSet<>();
        for (int p : pixels) colours.add(p);
        // Set equality needs both colours to be present and no third one.
        assertEquals(new HashSet<>(Arrays.asList(DARK, LIGHT)), colours);
    }

    @Test
    public void emptyContentGivesNoBitmap() {
        assertNull(ImageUtils.createQRCodeBitmap("", 250, 250, "UTF-8", "H", "1", DARK, LIGHT));
        assertNull(ImageUtils.createQRCodeBitmap(null, 250, 250, "UTF-8", "H", "1", DARK, LIGHT));
    }
}
