/*
 * Shows a title-less, lightly dimmed loading dialog from layout dialog_loading, whose image turns
 * once per second without end. initView measures the image so the rotation can pivot on its
 * centre, and starts the rotation while the view is created; callers close the dialog with diss.
 */
package com.open.zblj.ui.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.open.zblj.R;

/**
 * Dialog with a spinning image. diss() cancels the rotation, if its view has started one, and then
 * dismisses.
 */
public class LoadDialog extends DialogFragment {

    private View mView;
    private RotateAnimation mRotateAnimation;
    private ImageView iv_loading;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_loading, container);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return mView;
    }

    private void initView() {
        iv_loading = (ImageView) mView.findViewById(R.id.iv_loading);
        // Measuring with unspecified specs (0) gives the image its natural size before layout, so
        // the pivot below can use it.
        iv_loading.measure(0,0);


        // The pivot is absolute, at half the measured size: a 64x64 image turns about (32, 32),
        // its centre.
        mRotateAnimation = new RotateAnimation(0,360,iv_loading.getMeasuredWidth()/2,iv_loading.getMeasuredHeight()/2);
        // Linear, so the speed stays even and each 1000 ms turn joins the next without a pause.
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        // The rotation repeats until cancelled.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(mRotateAnimation);
    }

    public void diss(){
        if (mRotateAnimation != null)
            mRotateAnimation.cancel();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A light dim: 0.10, where 0 would leave the screen behind undimmed.
        windowParams.dimAmount = 0.10f;
        window.setAttributes(windowParams);
    }
}
