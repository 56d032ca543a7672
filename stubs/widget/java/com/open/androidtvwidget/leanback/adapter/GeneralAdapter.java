// Stand-in for the AndroidTVWidget class GeneralAdapter, written for this app.
package com.open.androidtvwidget.leanback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.open.androidtvwidget.leanback.mode.OpenPresenter;

/**
 * RecyclerView adapter that hands every call to its presenter.
 */
public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.ViewHolder> {

    private final OpenPresenter mPresenter;

    public GeneralAdapter(OpenPresenter presenter) {
        mPresenter = presenter;
        presenter.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mPresenter.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mPresenter.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mPresenter.onBindViewHolder(holder.openViewHolder, position);
    }

    /**
     * RecyclerView holder carrying the presenter's holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final OpenPresenter.ViewHolder openViewHolder;

        public ViewHolder(OpenPresenter.ViewHolder openViewHolder) {
            super(openViewHolder.view);
            this.openViewHolder = openViewHolder;
        }
    }
}
