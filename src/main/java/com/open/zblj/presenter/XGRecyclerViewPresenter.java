/*
 * Binds a list of DetailInfo items to cards laid out as a four-column grid, showing title, info
 * text, hit count and poster. The constructors choose an optional custom layout (viewID) and an
 * optional return target (returnID). With returnID set, focus leaving the grid through its left
 * column, top row or last row goes to that view. startPosition, fixed at construction, marks where
 * that last-row test begins. Each bind also installs a focus listener whose scale depends on
 * whether a custom layout was given.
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
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.utils.ImageUtils;

import java.util.List;

public class XGRecyclerViewPresenter extends OpenPresenter {

    private GeneralAdapter mAdapter;

    private List<DetailInfo> mDataset;
    /**
     * -1 means no return target; the bind checks returnID>0, so 0 also turns redirection off.
     */
    private  int returnID = -1;
    private int startPosition = 0;
    /**
     * Layout resource to inflate; -1 selects item_xg and the 1.1 focus scale, and any other value
     * selects the 1.2 scale.
     */
    private int viewID = -1;

    public XGRecyclerViewPresenter(List<DetailInfo> dataset) {
        mDataset = dataset;
        // First position whose down focus goes to returnID. Example: size 10 gives 10-1-2 = 7, so
        // positions 7–9 qualify, and size 8 gives 8-1-3 = 4, its whole bottom row. It is computed
        // once here, so later changes to the list are not reflected.
        startPosition = mDataset.size() -1 - (mDataset.size()%4==0 ? 3 : mDataset.size()%4);
    }

    /**
     * Custom layout only; returnID stays -1, so no focus redirects are set.
     */
    public XGRecyclerViewPresenter(int _viewID,List<DetailInfo> dataset) {
        mDataset = dataset;
        startPosition = mDataset.size() -1 - (mDataset.size()%4==0 ? 3 : mDataset.size()%4);
        viewID = _viewID;
    }

    /**
     * Sets both the return target and the layout; pass -1 as _viewID to keep item_xg.
     */
    public XGRecyclerViewPresenter(List<DetailInfo> dataset,int _returnID,int _viewID) {
        mDataset = dataset;
        startPosition = mDataset.size() -1 - (mDataset.size()%4==0 ? 3 : mDataset.size()%4);
        returnID = _returnID;
        viewID = _viewID;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(viewID>-1?viewID:R.layout.item_xg, parent, false);
        return new XGViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        XGViewHolder gridViewHolder = (XGViewHolder)viewHolder;
        DetailInfo di = mDataset.get(position);
        gridViewHolder.video_text.setText(di.getTitle());
        gridViewHolder.video_biao.setText(di.getInfotext());
        // Prefixes the hit count with a fixed label, so getHits() 250 shows as "热度：250".
        gridViewHolder.video_rd.setText("热度："+di.getHits());
        ImageUtils.displayImage(gridViewHolder.video_iv,di.getPoster());
        // Only the first item takes R.id.moren_1, so right presses from
        // CityHeadRecyclerViewPresenter land here. A recycled view bound elsewhere gives it back,
        // and loses the focus targets of the position it had.
        gridViewHolder.view.setId(position==0 ? R.id.moren_1 : View.NO_ID);
        // The left column is every position divisible by 4; with returnID set, positions 0, 4 and
        // 8 send left to it and position 5 does not.
        gridViewHolder.view.setNextFocusLeftId(position%4 == 0 && returnID>0 ? returnID : View.NO_ID);
        gridViewHolder.view.setNextFocusDownId(position >= startPosition && returnID>0 ? returnID : View.NO_ID);
        // Positions 0 to 3 form the top row, so up from them goes to returnID.
        gridViewHolder.view.setNextFocusUpId(position < 4 && returnID>0 ? returnID : View.NO_ID);
        scaleView(gridViewHolder.view,gridViewHolder.video_top_iv);


    }

    private void scaleView(final View view, final View img) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.setBackgroundResource(R.drawable.buttonboder);
                    if(img != null)
                        img.setVisibility(View.VISIBLE);
                    // viewID keeps its constructor value, so every card of one presenter uses the
                    // same focus scale.
                    if(viewID == -1) {
                        v.setScaleX(1.1f);
                        v.setScaleY(1.1f);
                    }else {
                        v.setScaleX(1.2f);
                        v.setScaleY(1.2f);
                    }
                    v.bringToFront();
                }else{
                    v.setBackgroundResource(R.drawable.fouceout);
                    if(img != null)
                        img.setVisibility(View.GONE);
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }

    class XGViewHolder extends ViewHolder {
        public ImageView video_top_iv;
        public ImageView video_iv;
        public TextView video_text;
        public TextView video_biao;
        public TextView video_rd;

        public XGViewHolder(View itemView) {
            super(itemView);
            video_top_iv = (ImageView) itemView.findViewById(R.id.video_top_iv);
            video_iv = (ImageView) itemView.findViewById(R.id.video_iv);
            video_text = (TextView) itemView.findViewById(R.id.video_text);
            video_biao = (TextView) itemView.findViewById(R.id.video_biao);
            video_rd = (TextView) itemView.findViewById(R.id.video_rd);

        }
    }
}
