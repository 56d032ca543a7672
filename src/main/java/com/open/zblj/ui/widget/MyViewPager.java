/*
 * A ViewPager that holds back some key events from the pager, based on state the caller sets:
 * position, positionItem and max. Items are treated as rows of four, with positionItem % 4 giving
 * the column. Left in the first column, and right in the last column or on item max, are not
 * passed to the pager and so turn no page.
 */
package com.open.zblj.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.open.androidtvwidget.utils.OPENLOG;

public class MyViewPager extends ViewPager {

    /**
     * Until a caller sets a value above 0, only ENTER and DPAD_CENTER reach the pager.
     */
    int position = 0;

    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int pos) {
        position = pos;
    }

    int positionItem = 0;

    public void setPositionItem(int pos) {
        positionItem = pos;
    }

    int max = 0;

    public void setMax(int pos) {
        max = pos;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        OPENLOG.D("dispatchKeyEvent:" + event.getKeyCode() + " action:" + event.getAction()
                + " position:" + position + " positionItem:" + positionItem + " max:" + max + " one:" + (positionItem % 4 == 3 || positionItem == max) + " two:" + (event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT));
        // Both checks apply to key down and key up alike. For example, position 0 with DPAD_DOWN
        // returns false, and positionItem 4 is in column 0, so LEFT returns false.
        if (!(event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || position > 0) || (positionItem % 4 == 0 && (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT))) {
            // Kept from the pager (nothing selected yet, or moving left out of the first column), so it
            // turns no page; unhandled, the key still moves focus through the window's focus search.
            return false;
        }

        // positionItem 7 is in column 3. With max 5, item 5 counts as the end of its row even
        // though its column is 1. ALT_RIGHT counts the same as DPAD_RIGHT.
        if ((positionItem % 4 == 3 || positionItem == max) && (event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            OPENLOG.D("dispatchKeyEvent:" + event.getKeyCode() + " action:" + event.getAction()
                    + " position:" + position + " positionItem:" + positionItem + " max:" + max + " one:" + (positionItem % 4 == 3 || positionItem == max) + " two:" + (event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT));

            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

}
