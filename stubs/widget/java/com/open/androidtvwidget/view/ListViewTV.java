// Stand-in for the AndroidTVWidget class ListViewTV, written for this app.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewTV extends ListView {

    public ListViewTV(Context context) {
        super(context);
    }

    public ListViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the list focus and selects the row at pos.
     */
    public void setDefualtSelect(int pos) {
        requestFocus();
        setSelection(pos);
    }
}
