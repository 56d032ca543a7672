/*
 * Static helpers with no state of their own. The display methods hand the URL to Glide, which
 * loads the image off the main thread and sets the result on the view when it is ready.
 * displayGlideImage behaves exactly like displayImage. createQRCodeBitmap copies ZXing's bit
 * matrix into an ARGB bitmap one pixel at a time.
 */
package com.open.zblj.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Image loading through Glide, and QR codes through ZXing.
 */
public class ImageUtils {

    public static void displayImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void displayGlideImage(ImageView imageView, String url) {
        displayImage(imageView, url);
    }

    /**
     * Loads the image cropped to a circle.
     */
    public static void displayCircleImage(final ImageView imageView, String url) {
        // asBitmap makes Glide deliver a Bitmap, so setResource can wrap it. centerCrop fills the
        // target size, and setCircular then clips to a circle whose diameter is the shorter side.
        Glide.with(imageView.getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }

    /**
     * Encodes content as a QR code of width × height pixels in colorBlack on colorWhite. characterSet,
     * errorCorrection and margin are ZXing's hints, e.g. "UTF-8", "H", "1". Null for empty content
     * or when encoding fails.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Hashtable rejects null values, so characterSet, errorCorrection and margin must all be
        // non-null: a null throws NullPointerException here, outside the try.
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout: with width 3, pixel (x=2, y=1) lands at index 1*3+2 = 5.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
