// Stand-in for the AndroidTVWidget class ListViewTV, written for this app.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose row brought to front (the selected, enlarged one) is drawn last, over its
 * neighbours, while the rows keep their order: ListView lays them out by child index.
 */
public class ListViewTV extends ListView {

    private View mFrontChild;

    public ListViewTV(Context context) {
        this(context, null);
    }

    public ListViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Gives the list focus and selects the row at pos.
     */
    public void setDefualtSelect(int pos) {
        requestFocus();
        setSelection(pos);
    }

    @Override
    public void bringChildToFront(View child) {
        mFrontChild = child;
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int front = indexOfChild(mFrontChild);
        if (front < 0 || i < front) {
            return i;
        }
        return i == childCount - 1 ? front : i + 1;
    }
}
