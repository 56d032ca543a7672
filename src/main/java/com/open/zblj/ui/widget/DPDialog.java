/*
 * Shows a title-less dialog from layout dialog_dp with an optional image and one confirm button.
 * The caller sets the image with setBitmap and the listener with setDialogClickListener before the
 * view is created. initView reads the bitmap only once, so a later setBitmap does not change a
 * dialog already showing. Clicking the button notifies the listener, if one is set, and then
 * dismisses, and onStart darkens the screen behind the window.
 */
package com.open.zblj.ui.widget;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.zblj.R;

public class DPDialog extends DialogFragment{
    private View mView;
    private onDialogClickListener mListener;
    /**
     * Null until setBitmap is called; null leaves whatever image the layout gives.
     */
    Bitmap bitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the fragment sets the dialog's content, which a window feature request has
        // to come before.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_dp, container);
        Window window = getDialog().getWindow();
        // A transparent window, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return mView;
    }

    private void initView() {
        TextView mTvSure= (TextView) mView.findViewById(R.id.tv_sure);
        ImageView tuijian= (ImageView) mView.findViewById(R.id.tuijian);
        if (bitmap!=null)
            tuijian.setImageBitmap(bitmap);
        // Installed before the focus request below, so the first focus already swaps in the
        // focused background.
        setFocusBackground(mTvSure, true);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog is dismissed after, so the callback runs
                // while the dialog is still showing.
                if (mListener!=null)mListener.onSureClick();
                dismiss();
            }
        });

        // Gives the button focus at once, so keys such as D-pad center reach it without first
        // moving focus.
        mTvSure.requestFocus();
    }

    public void setBitmap(Bitmap _bitmap)
    {
        bitmap=_bitmap;
    }
    public interface onDialogClickListener{
        void onSureClick();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the screen behind strongly; 0 would leave it undimmed and 1 would make it black.
        windowParams.dimAmount = 0.85f;
        window.setAttributes(windowParams);
    }

    /**
     * Focused views get buttonboder and unfocused views get guanzhu, replacing whatever background
     * they had.
     */
    private void setFocusBackground(View view, final boolean ifback) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.buttonboder) ;
                } else {
                    v.setBackgroundResource(R.drawable.guanzhu) ;
                }
            }
        });


    }

    public void setDialogClickListener(onDialogClickListener mListener) {
        this.mListener = mListener;
    }

}
