/*
 * Binds a list of ZhiBoHaoInfo entries to item_fx cards showing a name, a round avatar, a cover
 * image and a counts line. Each bind installs a focus listener that enlarges the card, reveals the
 * counts line and the top image, and starts a shimmer. The listener undoes all of that when focus
 * leaves. Because it casts the card's root to ShimmerLayout, item_fx must use that class as its
 * root view, or any focus change throws ClassCastException.
 */
package com.open.zblj.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.open.zblj.R;
import com.open.zblj.mode.bean.ZhiBoHaoInfo;
import com.open.zblj.ui.widget.ShimmerLayout;
import com.open.zblj.utils.ImageUtils;

import java.util.List;

public class FXRecyclerViewPresenter extends OpenPresenter {

    private GeneralAdapter mAdapter;

    private List<ZhiBoHaoInfo> mDataset;

    public FXRecyclerViewPresenter(List<ZhiBoHaoInfo> dataset) {
        mDataset = dataset;
    }



    @Override public void setAdapter(GeneralAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fx, parent, false);
        return new FXRViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        FXRViewHolder gridViewHolder = (FXRViewHolder)viewHolder;
        ZhiBoHaoInfo di = mDataset.get(position);
        gridViewHolder.video_text.setText(di.getName());
        ImageUtils.displayCircleImage(gridViewHolder.video_item_photo,di.getPhoto());
        ImageUtils.displayImage(gridViewHolder.video_iv,di.getImg());
        // Builds the counts line from three fields; for example getFs() 12, getHz() 3 and getFw()
        // 40 give "粉丝数 12 | 获赞数 3 | 访问数40", with no space before the last number.
        gridViewHolder.video_rd.setText("粉丝数 "+di.getFs() +" | 获赞数 "+di.getHz() + " | 访问数"+di.getFw());
        scaleView(gridViewHolder.view,gridViewHolder.video_top_iv);


    }

    private void scaleView(final View view,final View img) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.setBackgroundResource(R.drawable.buttonboder);
                    // Fetched through v on each change rather than through the holder; the counts
                    // line is visible only while the card holds focus.
                    v.findViewById(R.id.video_rd).setVisibility(View.VISIBLE);
                    v.setScaleX(1.1f);
                    v.setScaleY(1.1f);
                    // video_top_iv is null when the layout lacks that id, so this check keeps
                    // focus changes from throwing.
                    if(img != null)
                        img.setVisibility(View.VISIBLE);
                    v.bringToFront();
                    ShimmerLayout vi = (ShimmerLayout)v;
                    vi.startShimmerAnimation();
                }else{
                    ShimmerLayout vi = (ShimmerLayout)v;
                    vi.stopShimmerAnimation();
                    // Clearing the background removes the focus border; unlike the other
                    // presenters, no unfocused drawable takes its place.
                    v.setBackground(null);
                    v.findViewById(R.id.video_rd).setVisibility(View.GONE);
                    if(img != null)
                        img.setVisibility(View.GONE);
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }

    /**
     * Caches the five child views found in item_fx; video_rd is also fetched again inside the
     * focus listener.
     */
    class FXRViewHolder extends ViewHolder {
        public ImageView video_top_iv;
        public ImageView video_iv;
        public ImageView video_item_photo;
        public TextView video_text;
        public TextView video_rd;

        public FXRViewHolder(View itemView) {
            super(itemView);
            video_top_iv = (ImageView) itemView.findViewById(R.id.video_top_iv);
            video_iv = (ImageView) itemView.findViewById(R.id.video_iv);
            video_item_photo = (ImageView) itemView.findViewById(R.id.video_item_photo);
            video_text = (TextView) itemView.findViewById(R.id.video_text);
            video_rd = (TextView) itemView.findViewById(R.id.video_rd);

        }
    }
}
