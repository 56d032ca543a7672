/*
 * A titleless DialogFragment on a transparent window with three focusable targets: sure, cancel
 * and the tuijian image. onCreateView inflates the layout, and initView then wires it. initView
 * reads imgUrl at that moment, so a later setImgUrl does not reload the image. Each target calls
 * its method on the optional listener and then dismisses the dialog. onStart deepens the dim
 * behind the dialog.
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
import android.widget.ImageView;

import com.open.zblj.R;
import com.open.zblj.utils.ImageUtils;

/**
 * Exit dialog: exit, the recommended video (its image) and cancel. Each button notifies the
 * listener and dismisses. Call setImgUrl before the dialog is shown.
 */
public class MakeSureDialog extends DialogFragment {

    private View mView;
    private onDialogClickListener mListener;
    private String imgUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, hence before the layout is
        // inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_make_sure, container);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        return mView;
    }

    private void initView() {
        View mTvSure = mView.findViewById(R.id.tv_sure);
        View mTvCancel = mView.findViewById(R.id.tv_cancel);
        ImageView tuijian = (ImageView) mView.findViewById(R.id.tuijian);
        // Without a URL the image keeps whatever the layout gives it, and it is still focusable
        // and clickable.
        if (imgUrl != null)
            ImageUtils.displayImage(tuijian, imgUrl);
        setFocusBackground(mTvSure);
        setFocusBackground(mTvCancel);
        setFocusBackground(tuijian);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSureClick();
                dismiss();
            }
        });
        tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onTuiJianClick();
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCancelClick();
                dismiss();
            }
        });
        // Cancel takes the first focus, so pressing select without moving chooses cancel rather
        // than sure.
        mTvCancel.requestFocus();
    }

    /**
     * The listener only swaps drawables on focus changes, so the unfocused drawable appears only
     * after a view first loses focus; until then the layout's own background shows.
     */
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

    public void setImgUrl(String _imgUrl) {
        imgUrl = _imgUrl;
    }

    public interface onDialogClickListener {
        void onSureClick();

        void onTuiJianClick();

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
        // Raises the dim behind the dialog to 0.85, on a scale where 0 means no dimming and 1
        // means fully black.
        windowParams.dimAmount = 0.85f;
        window.setAttributes(windowParams);
    }
}
