// Stand-in for the AndroidTVWidget class BaseTabTitleAdapter, written for this app.
package com.open.androidtvwidget.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the title views of an OpenTabHost.
 */
public abstract class BaseTabTitleAdapter {

    public abstract int getCount();

    public abstract Integer getTitleWidgetID(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
