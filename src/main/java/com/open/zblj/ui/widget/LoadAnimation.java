/*
 * Draws a row of ten vertical bars whose heights rise and fall together, driven by the shared
 * value wave. A worker thread sleeps ANIMATION_TIME and posts a message. The handler then flips
 * between a grow animator and a shrink animator and restarts the timer, so the bars toggle every
 * 300 ms until stopAnimation. Each animator update stores wave and invalidates the view, and
 * onDraw turns wave into per-bar heights using the size saved in onMeasure. Window focus changes
 * also flip the animators.
 */
package com.open.zblj.ui.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadAnimation extends View {

    private float width;
    private float height;

    /**
     * Static, so every LoadAnimation instance shares it; the animator listeners write it and
     * onDraw reads it.
     */
    private static float wave=0;

    private  final int IMPLEMENT=1;

    /**
     * Used both as the timer delay and as each animator's duration, in milliseconds.
     */
    private  int ANIMATION_TIME=300;


    /**
     * Also static and shared: 0 means the next flip grows the bars, and 1 means it shrinks them.
     */
    private static int SWITCHANIMATION=0;


    private Paint paint;

    private ValueAnimator animatorin;

    private  Handler handler;

    private final int COUNT=10;
    private ValueAnimator animatorout;

    public LoadAnimation(Context context) {
        super(context);

        paint=new Paint();
        startAnimation();
    }

    public LoadAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint=new Paint();
        startAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width=getMeasuredWidth();
        height=getMeasuredHeight();

    }

     /**
      * The worker thread reads this as the message code; while it equals IMPLEMENT the loop
      * continues.
      */
     private  int IMPLEMENTp=IMPLEMENT;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.argb(255,210,105,30));
        // Half a bar slot: a width of 200 gives slots of 20 and strokes of 10.
        paint.setStrokeWidth((width/COUNT)/2);

        for (int i = 0; i <COUNT; i++) {

            Log.d("widthandheight","width"+width+"height"+height);
            // Centres bar i in slot COUNT-1-i, counting from the left, so the bars run right to
            // left: width 200 puts bar 0 at 10*19 = 190 and bar 9 at 10.
            float positionX = (width/(COUNT*2))*(COUNT*2-i*2-1);

            // Bar i trails wave by (height minus (i+1) tenths of height)/2. With height 200, bar 0
            // is wave-90 and bar 9 is wave, so at wave 100 the half-heights run from 10 up to 100.
            // A negative value draws the same bar mirrored, 2*|positionY| tall.
            float positionY =  wave-(height - ((height / (COUNT)) * (i+1) ))/2;

            // Two lines from the centre make a bar 2*positionY tall.
            canvas.drawLine(positionX, height / 2, positionX, height / 2 - positionY, paint);

            canvas.drawLine(positionX, height / 2, positionX, height / 2 + positionY, paint);
        }

    }


    // Alternates between growing the bars (animatorin) and shrinking them (animatorout)
    private void initAnimator(long duration) {
        TimeInterpolator timeInterpolator = new LinearInterpolator();


        if (SWITCHANIMATION==0){
            // A flip that finds the opposite animator still running only cancels it and starts
            // nothing, yet it still toggles the switch below.
            if (animatorout != null && animatorout.isRunning()) {
                animatorout.cancel();

            }
            else {
                // height is read here, when the animator is built; one built before measuring
                // spans 0 to 0 and leaves wave at 0.
                animatorin = ValueAnimator.ofFloat(0, ((height / 2))).setDuration(duration);
                animatorin.setInterpolator(timeInterpolator);
                animatorin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        LoadAnimation.wave = (float) animation.getAnimatedValue();
                        Log.d("getAnimatedValue",""+LoadAnimation.wave);
                        invalidate();
                    }
                });
                animatorin.start();
            }
            SWITCHANIMATION = 1;
        }

        else {
            if (animatorin != null && animatorin.isRunning()) {
                animatorin.cancel();

            }else {
                animatorout = ValueAnimator.ofFloat(((height / 2)), 0).setDuration(duration);
                animatorout.setInterpolator(timeInterpolator);
                animatorout.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        LoadAnimation.wave = (float) animation.getAnimatedValue();

                        invalidate();
                    }
                });
                animatorout.start();
            }
           SWITCHANIMATION = 0;
       }
    }




    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Gaining or losing window focus each adds one flip outside the timer.
        initAnimator(ANIMATION_TIME);
    }

    // Re-schedules itself every ANIMATION_TIME ms until stopAnimation() changes IMPLEMENTp
    public void startAnimation(){
        // A new Handler is made each round, bound to the calling thread's looper; the constructors
        // call this on the thread that builds the view.
        handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){

                    case IMPLEMENT:

                        initAnimator(ANIMATION_TIME);
                        // The next 300 ms wait starts only after this flip, so each chain keeps a
                        // single wait pending.
                        startAnimation();

                        break;
                }
            }
        };

        new Thread(){
            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(ANIMATION_TIME);
                    Message message=new Message();
                    // Read after the sleep, so a stopAnimation during the wait still ends the
                    // loop, because -10 matches no case.
                    message.what=IMPLEMENTp;
                    handler.sendMessage(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void stopAnimation(){
        // The loop ends at the next message, and the animator already running plays to its end.
        IMPLEMENTp=-10;
    }

    // A view taken off its window (its screen closed) stops the loop, which would otherwise keep
    // the view and its context alive.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
