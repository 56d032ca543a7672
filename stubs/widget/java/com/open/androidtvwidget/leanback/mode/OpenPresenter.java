// Stand-in for the AndroidTVWidget class OpenPresenter, written for this app.
package com.open.androidtvwidget.leanback.mode;

import android.view.View;
import android.view.ViewGroup;

import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;

/**
 * Supplies the item views of a GeneralAdapter.
 */
public abstract class OpenPresenter {

    public abstract void setAdapter(GeneralAdapter adapter);

    public abstract int getItemCount();

    public abstract int getItemViewType(int position);

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder viewHolder, int position);

    /**
     * Holds one item view.
     */
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
