// Stand-in for the AndroidTVWidget class EffectNoDrawBridge, written for this app.
package com.open.androidtvwidget.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Animates the up-rect drawable from where it is to the focused view, scaled about the view's
 * centre and grown by the padding.
 */
public class EffectNoDrawBridge extends OpenEffectBridge {

    private final RectF mFrame = new RectF();
    private Animator mAnimator;

    public EffectNoDrawBridge() {
    }

    @Override
    public void onFocusView(final View newFocus, View oldFocus, float scale) {
        clearAnimator();
        if (newFocus == null || mMainUpView == null) {
            return;
        }
        int[] viewPos = new int[2];
        int[] upPos = new int[2];
        newFocus.getLocationInWindow(viewPos);
        mMainUpView.getLocationInWindow(upPos);
        float cx = viewPos[0] - upPos[0] + newFocus.getWidth() / 2f;
        float cy = viewPos[1] - upPos[1] + newFocus.getHeight() / 2f;
        float hw = newFocus.getWidth() * scale / 2f;
        float hh = newFocus.getHeight() * scale / 2f;
        final RectF to = new RectF(cx - hw - mDrawUpRectPadding.left, cy - hh - mDrawUpRectPadding.top,
                cx + hw + mDrawUpRectPadding.right, cy + hh + mDrawUpRectPadding.bottom);
        final RectF from = new RectF(mFrame.isEmpty() ? to : mFrame);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mTranDurAnimTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                mFrame.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidateView();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationStart(EffectNoDrawBridge.this, newFocus, animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationEnd(EffectNoDrawBridge.this, newFocus, animation);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /**
     * Drops the frame; the next focused view gets it without a move animation from here.
     */
    @Override
    public void onUnFocusView(View oldFocus) {
        clearAnimator();
        mFrame.setEmpty();
        invalidateView();
    }

    @Override
    public void onDrawMainUpView(Canvas canvas) {
        Drawable drawable = getUpRectDrawable();
        if (!mHidden && drawable != null && !mFrame.isEmpty()) {
            drawable.setBounds(Math.round(mFrame.left), Math.round(mFrame.top),
                    Math.round(mFrame.right), Math.round(mFrame.bottom));
            drawable.draw(canvas);
        }
    }

    @Override
    public void clearAnimator() {
        if (mAnimator != null) {
            Animator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }
}
