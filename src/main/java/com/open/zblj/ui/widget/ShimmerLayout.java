/*
 * Draws the band after the children in dispatchDraw, so it lies on top of them. One ValueAnimator
 * moves offset from -1 to 1 linearly every 1.5 s, without end, and each update invalidates the
 * view so the band is redrawn in its new place. The null check on animator makes start and stop
 * idempotent. stop invalidates once more, so the band vanishes from the next frame.
 */
package com.open.zblj.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * FrameLayout that, between startShimmerAnimation() and stopShimmerAnimation(), sweeps a light band
 * across its children, over and over.
 */
public class ShimmerLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private ValueAnimator animator;
    /**
     * The band's left edge as a fraction of the width, from -1 (off the left) to 1 (off the right).
     */
    private float offset;

    public ShimmerLayout(Context context) {
        super(context);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmerAnimation() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(-1f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator == null) return;
        animator.cancel();
        animator = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator == null || getWidth() == 0) return;
        // The band is half the width wide. Example, width 400: at offset 0 it spans 0 to 200; at
        // 0.5 it spans 200 to 400; at -1 (-400 to -200) and at 1 (400 to 600) it lies wholly
        // outside.
        float left = offset * getWidth();
        float right = left + getWidth() / 2f;
        // A new gradient for each frame: clear at both ends, white with alpha 0x66 in the middle.
        paint.setShader(new LinearGradient(left, 0, right, 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, right, getHeight(), paint);
    }
}
