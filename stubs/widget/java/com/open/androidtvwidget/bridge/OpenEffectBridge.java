// Stand-in for the AndroidTVWidget class OpenEffectBridge, written for this app.
package com.open.androidtvwidget.bridge;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.open.androidtvwidget.view.MainUpView;

/**
 * Moves and draws the focus frame of a MainUpView. Holds the settings shared by the bridges.
 */
public abstract class OpenEffectBridge {

    public interface NewAnimatorListener {
        void onAnimationStart(OpenEffectBridge bridge, View view, Animator animation);

        void onAnimationEnd(OpenEffectBridge bridge, View view, Animator animation);
    }

    protected MainUpView mMainUpView;
    protected NewAnimatorListener mAnimatorListener;
    protected int mTranDurAnimTime = 300;
    protected boolean mHidden;
    protected final RectF mDrawUpRectPadding = new RectF();
    private int mUpRectResId;
    private Drawable mUpRectDrawable;

    /**
     * Called by MainUpView.setEffectBridge.
     */
    public void onInitBridge(MainUpView view) {
        mMainUpView = view;
    }

    public abstract void onFocusView(View newFocus, View oldFocus, float scale);

    public abstract void onUnFocusView(View oldFocus);

    public abstract void onDrawMainUpView(Canvas canvas);

    /**
     * Cancels a running frame animation.
     */
    public abstract void clearAnimator();

    public void setOnAnimatorListener(NewAnimatorListener listener) {
        mAnimatorListener = listener;
    }

    public void setTranDurAnimTime(int ms) {
        mTranDurAnimTime = ms;
    }

    /**
     * true hides the frame, false shows it again.
     */
    public void setVisibleWidget(boolean hide) {
        mHidden = hide;
        invalidateView();
    }

    public void setUpRectResource(int drawableRes) {
        mUpRectResId = drawableRes;
        mUpRectDrawable = null;
        invalidateView();
    }

    /**
     * How far the frame reaches outside the focused view on each side.
     */
    public void setDrawUpRectPadding(RectF padding) {
        mDrawUpRectPadding.set(padding);
        invalidateView();
    }

    protected Drawable getUpRectDrawable() {
        if (mUpRectDrawable == null && mUpRectResId != 0 && mMainUpView != null) {
            mUpRectDrawable = ContextCompat.getDrawable(mMainUpView.getContext(), mUpRectResId);
        }
        return mUpRectDrawable;
    }

    protected void invalidateView() {
        if (mMainUpView != null) {
            mMainUpView.invalidate();
        }
    }
}
