// Stand-in for the AndroidTVWidget class OpenTabHost, written for this app.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.open.androidtvwidget.adapter.BaseTabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of tab titles taken from a BaseTabTitleAdapter. A title gaining focus
 * or being clicked selects its tab.
 */
public class OpenTabHost extends HorizontalScrollView {

    public interface OnTabSelectListener {
        void onTabSelect(OpenTabHost openTabHost, View titleWidget, int position);
    }

    private final LinearLayout mTitleLayout;
    private final List<View> mTitleViews = new ArrayList<>();
    private OnTabSelectListener mOnTabSelectListener;

    private final OnFocusChangeListener mTitleFocus = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                selectTab(v);
            }
        }
    };

    private final OnClickListener mTitleClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);
        }
    };

    public OpenTabHost(Context context) {
        this(context, null);
    }

    public OpenTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setHorizontalScrollBarEnabled(false);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    /**
     * Replaces the titles with one view per adapter position.
     */
    public void setAdapter(BaseTabTitleAdapter adapter) {
        mTitleLayout.removeAllViews();
        mTitleViews.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = adapter.getView(i, null, this);
            title.setFocusable(true);
            title.setOnFocusChangeListener(mTitleFocus);
            title.setOnClickListener(mTitleClick);
            mTitleViews.add(title);
            mTitleLayout.addView(title);
        }
    }

    public List<View> getAllTitleView() {
        return mTitleViews;
    }

    public View getTitleViewIndexAt(int index) {
        return index >= 0 && index < mTitleViews.size() ? mTitleViews.get(index) : null;
    }

    private void selectTab(View title) {
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelect(this, title, mTitleViews.indexOf(title));
        }
    }
}
