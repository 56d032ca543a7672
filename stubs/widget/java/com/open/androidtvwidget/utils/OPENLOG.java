// Stand-in for the AndroidTVWidget class OPENLOG, written for this app.
package com.open.androidtvwidget.utils;

import android.util.Log;

/**
 * Debug log under one tag that can be switched on and off.
 */
public class OPENLOG {

    private static String sTag = "OPENLOG";
    private static boolean sEnabled;

    public static void initTag(String tag, boolean enabled) {
        sTag = tag;
        sEnabled = enabled;
    }

    public static void D(String msg) {
        if (sEnabled) {
            Log.d(sTag, msg);
        }
    }
}
