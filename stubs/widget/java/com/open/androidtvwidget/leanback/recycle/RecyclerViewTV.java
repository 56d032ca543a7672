// Stand-in for the AndroidTVWidget class RecyclerViewTV, written for this app.
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView for D-pad use: focusable, clickable items reported to an OnItemClickListener, a
 * default focused item, and scrolling that keeps the focused item at an offset or centred.
 */
public class RecyclerViewTV extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private int mPendingSelect = -1;
    private int mOffsetStart;
    private int mOffsetEnd;
    private boolean mCentered;

    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != NO_POSITION) {
                mOnItemClickListener.onItemClick(RecyclerViewTV.this, v, position);
            }
        }
    };

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Focuses the item at pos now if it is laid out, otherwise after the next layout.
     */
    public void setDefaultSelect(int pos) {
        ViewHolder holder = isLayoutRequested() ? null : findViewHolderForAdapterPosition(pos);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            mPendingSelect = pos;
            scrollToPosition(pos);
        }
    }

    public void setSelectedItemOffset(int offsetStart, int offsetEnd) {
        mOffsetStart = offsetStart;
        mOffsetEnd = offsetEnd;
    }

    public void setSelectedItemAtCentered(boolean centered) {
        mCentered = centered;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setFocusable(true);
        child.setOnClickListener(mItemClick);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelect >= 0) {
            ViewHolder holder = findViewHolderForAdapterPosition(mPendingSelect);
            mPendingSelect = -1;
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null || getLayoutManager() == null) {
            return;
        }
        boolean horizontal = getLayoutManager().canScrollHorizontally();
        int start = horizontal ? child.getLeft() : child.getTop();
        int size = horizontal ? child.getWidth() : child.getHeight();
        int total = horizontal ? getWidth() : getHeight();
        int delta = 0;
        if (mCentered) {
            delta = start + size / 2 - total / 2;
        } else if (start < mOffsetStart) {
            delta = start - mOffsetStart;
        } else if (start + size > total - mOffsetEnd) {
            delta = start + size - (total - mOffsetEnd);
        }
        if (delta != 0) {
            smoothScrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
        }
    }
}
