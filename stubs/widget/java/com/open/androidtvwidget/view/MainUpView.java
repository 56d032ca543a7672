// Stand-in for the AndroidTVWidget class MainUpView, written for this app.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.open.androidtvwidget.bridge.OpenEffectBridge;

/**
 * Overlay that draws the focus frame through its bridge. It never takes focus or clicks.
 */
public class MainUpView extends View {

    private OpenEffectBridge mEffectBridge;

    public MainUpView(Context context) {
        this(context, null);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setFocusable(false);
        setClickable(false);
    }

    public void setEffectBridge(OpenEffectBridge bridge) {
        mEffectBridge = bridge;
        if (bridge != null) {
            bridge.onInitBridge(this);
        }
        invalidate();
    }

    public void setFocusView(View newFocus, View oldFocus, float scale) {
        if (mEffectBridge != null) {
            mEffectBridge.onFocusView(newFocus, oldFocus, scale);
        }
    }

    public void setUnFocusView(View oldFocus) {
        if (mEffectBridge != null) {
            mEffectBridge.onUnFocusView(oldFocus);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mEffectBridge != null) {
            mEffectBridge.onDrawMainUpView(canvas);
        }
    }
}
