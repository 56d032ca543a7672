/*
 * Shows a two-button update prompt from layout dialog_update1. A confirm click swaps the button
 * area for a progress area, and the dialog stays open. The listener gets onSureClick and then
 * drives setProgress and Finish, which only change views. The cancel view calls onCancelClick and
 * dismisses. Both buttons swap backgrounds on focus, and confirm takes focus first.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.open.zblj.R;

public class UpdateDialog1 extends DialogFragment {

    private View mView;
    private onDialogClickListener mListener;
    /**
     * Plain Views, since only clicks, focus and backgrounds are used on them.
     */
    private View upgrade, iv_close;

    private TextView textView4, tv_dialog_make_sure_content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_update1, container);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return mView;
    }

    private void initView() {

        upgrade = mView.findViewById(R.id.tv_sure);
        iv_close= mView.findViewById(R.id.tv_cancel);
        textView4 = (TextView) mView.findViewById(R.id.textView4);
        tv_dialog_make_sure_content = (TextView) mView.findViewById(R.id.tv_dialog_make_sure_content);


        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        // A maximum of 100 makes the values passed to setProgress percentages.
        progressBar.setMax(100);

        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are looked up on each click, so update_button and update_progress
                // must be in the layout; GONE frees the button area's space for the progress area.
                mView.findViewById(R.id.update_button).setVisibility(View.GONE);
                mView.findViewById(R.id.update_progress).setVisibility(View.VISIBLE);
                // The text changes before the listener runs, so the content shows the download
                // message from the moment the download starts.
                tv_dialog_make_sure_content.setText("正在下载软件，请稍后！");
                if (mListener != null) mListener.onSureClick();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCancelClick();
                dismiss();
            }
        });
        // Set before requestFocus, so the first focus already gets the focused background.
        setFocusBackground(upgrade);
        setFocusBackground(iv_close);
        upgrade.bringToFront();
        upgrade.requestFocus();
    }

    private void setFocusBackground(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.buttonboder);
                } else {
                    v.setBackgroundResource(R.drawable.guanzhu);
                }
            }
        });


    }

    private ProgressBar progressBar;

    /**
     * Valid only after onCreateView; a value of 75 shows the bar at three quarters and the label
     * "75%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        textView4.setText(progress + "%");
    }
    public void Finish() {
        // Changes only the content text; the dialog stays open until it is cancelled or the caller
        // dismisses it.
        tv_dialog_make_sure_content.setText("软件已下载完毕，请等待安装！");
    }

    public interface onDialogClickListener {
        void onSureClick();
        void onCancelClick();
    }


    public void setDialogClickListener(onDialogClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.9f;
        window.setAttributes(windowParams);
    }
}
