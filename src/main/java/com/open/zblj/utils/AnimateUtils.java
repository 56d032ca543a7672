/*
 * Builds a 100 ms click animation that grows a view from half to 1.3 times its size about its
 * center while fading it from half to full opacity.
 */
package com.open.zblj.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimateUtils {
    private static final String TAG = "AnimUtils";

    public static AnimationSet buildAnimBoxClick(Context context) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.3f, 0.5f, 1.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        // True makes both children share the set's interpolator.
        AnimationSet mBoxAnimClick = new AnimationSet(true);
        mBoxAnimClick.addAnimation(scaleAnimation);
        mBoxAnimClick.addAnimation(alphaAnimation);
        mBoxAnimClick.setDuration(100);
        return mBoxAnimClick;
    }


}
