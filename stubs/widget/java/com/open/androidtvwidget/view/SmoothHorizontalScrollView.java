// Stand-in for the AndroidTVWidget class SmoothHorizontalScrollView, written for this app.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SmoothHorizontalScrollView extends HorizontalScrollView {

    public SmoothHorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns on the horizontal fading edge with the given length in pixels.
     */
    public void setFadingEdge(int length) {
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength(length);
    }
}
