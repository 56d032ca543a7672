/*
 * Shows an update prompt from layout dialog_update with title, size and message texts, a progress
 * bar and an upgrade button. setTextU must be called before the view is created, because initView
 * copies the three texts into their views only once. Clicking upgrade hides the button and tells
 * the listener, which then reports download progress through setProgress and calls Finish. The
 * close icon tells the listener and dismisses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.open.zblj.R;

public class UpdateDialog extends DialogFragment {

    private View mView;
    private onDialogClickListener mListener;
    private Button upgrade;


    /**
     * Empty by default, so without setTextU the three text views show nothing.
     */
    private CharSequence title = "";
    private CharSequence size = "";
    private CharSequence msg = "";
    TextView textView1;
    TextView textView2;
    TextView textView3;


    private TextView textView4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_update, container);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return mView;
    }

    private void initView() {

        upgrade = (Button) mView.findViewById(R.id.button);

        textView1 = (TextView) mView.findViewById(R.id.textView1);
        textView2 = (TextView) mView.findViewById(R.id.textView2);
        textView3 = (TextView) mView.findViewById(R.id.textView3);
        textView4 = (TextView) mView.findViewById(R.id.textView4);
        ImageView iv_close=(ImageView)mView.findViewById(R.id.iv_close);


        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        // A maximum of 100 makes the values passed to setProgress percentages.
        progressBar.setMax(100);
        textView1.setText(title);
        textView2.setText(size);
        textView3.setText(msg);
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the button's space, so the layout does not shift; the dialog
                // stays open to show progress.
                upgrade.setVisibility(View.INVISIBLE);
                    if (mListener != null) mListener.onSureClick();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the callback runs while the dialog is still
                // showing.
                if (mListener != null) mListener.onCancelClick();
                dismiss();
            }
        });
        // Raises the button above overlapping siblings in its parent's drawing order.
        upgrade.bringToFront();
        upgrade.requestFocus();
    }


    private ProgressBar progressBar;

    /**
     * Needs the view created first, since progressBar and textView4 are set in initView. A value
     * of 42 puts the bar at 42 of 100 and the label at "42%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        textView4.setText(progress + "%");
    }
    public void Finish() {
        // Only enables the button; its visibility stays as the click left it.
        upgrade.setEnabled(true);
    }

    public interface onDialogClickListener {
        void onSureClick();
        void onCancelClick();
    }

    public void setTextU(CharSequence _title, CharSequence _size, CharSequence _msg) {
        title = _title;
        size = _size;
        msg = _msg;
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
