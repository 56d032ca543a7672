/*
 * Builds view animations for sliding a menu in and out, plus layout animation controllers that
 * stagger the children of a ViewGroup. The two plain animations move the view horizontally by its
 * own width. Each controller wraps an AnimationSet and delays each child's start by a fraction of
 * the set's duration. Every method is static and builds new objects on each call, so callers share
 * no state.
 */
package com.open.zblj;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class MenuAnimationUtils {


    public static Animation showAnimation(){
        // The view starts one full width to its left (-1f of itself) and ends at its laid-out
        // position, so it slides in from the left over 1000 ms.
        Animation sAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
        sAnimation.setDuration(1000);
        return sAnimation;
    }
    public static Animation hideAnimation(){
        // Runs the reverse path of showAnimation, from the laid-out position to one width left, in
        // 500 ms, half the show time.
        Animation sAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
        sAnimation.setDuration(500);
        return sAnimation;
    }

    /***旋转动画<br>每项延迟 1.0 * 动画时长*/
   public static LayoutAnimationController loadAnimation(Context context){
       AnimationSet set = new AnimationSet(false);
       // No pivot is given, so the rotation turns about the view's top-left corner, from 180 down
       // to 10 degrees.
       Animation rotate = new RotateAnimation(180, 10);
       rotate.setDuration(1000);
       set.addAnimation(rotate);
       // A delay of 1 starts each child one full animation length after the previous one: with
       // 1000 ms, child 0 starts at 0, child 1 at 1000 ms and child 2 at 2000 ms.
       LayoutAnimationController controller = new LayoutAnimationController(set, 1);
       // This interpolator spreads the per-child delays rather than the rotation itself, so the
       // gaps between children grow as the sequence accelerates.
       controller.setInterpolator(context, android.R.anim.accelerate_interpolator);
       controller.setAnimation(set);
       return controller;
   }
    /**移动动画<br>顺序*/
    public static LayoutAnimationController loadAnimation2(){
        long duration = 300;  // 动画时间
        int fromXType = TranslateAnimation.RELATIVE_TO_SELF;
        int toXType = TranslateAnimation.RELATIVE_TO_SELF;
        int fromYType = TranslateAnimation.RELATIVE_TO_SELF;
        int toYType = TranslateAnimation.RELATIVE_TO_SELF;
        // Passing true makes both animations share the set's interpolator, so the fade and the
        // drop stay in step.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        // Each child drops from one own height above its slot while it fades in.
        animation = new TranslateAnimation(
                fromXType, 0.0f, toXType, 0.0f,
                fromYType, -1.0f, toYType, 0.0f
        );
        animation.setDuration(duration);
        set.addAnimation(animation);
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
