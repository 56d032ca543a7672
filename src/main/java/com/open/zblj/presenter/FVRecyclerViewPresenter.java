/*
 * Binds a list of DetailInfo items to item_xg cards that show only the title and poster, hiding
 * the two extra text fields the layout also holds. The list is kept by reference, so getItemCount
 * reads its current size. Position 0 takes R.id.moren_1 as its view ID, which makes it the target
 * of right presses from the city header rows. Each bind installs a focus listener that enlarges
 * the card and draws a border.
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

public class FVRecyclerViewPresenter extends OpenPresenter {

    private GeneralAdapter mAdapter;

    private List<DetailInfo> mDataset;

    public FVRecyclerViewPresenter(List<DetailInfo> dataset) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xg, parent, false);
        return new FVViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        FVViewHolder gridViewHolder = (FVViewHolder)viewHolder;
        DetailInfo di = mDataset.get(position);
        gridViewHolder.video_text.setText(di.getTitle());
        // item_xg also carries these two labels, which XGRecyclerViewPresenter fills; here they
        // are hidden on each bind.
        gridViewHolder.video_biao.setVisibility(View.GONE);
        gridViewHolder.video_rd.setVisibility(View.GONE);
        // Runs on every bind, so a recycled card is loaded with the poster of its new position.
        ImageUtils.displayImage(gridViewHolder.video_iv,di.getPoster());
        // Only the first item takes R.id.moren_1, so a setNextFocusRightId(R.id.moren_1) elsewhere
        // lands on it; a recycled view bound elsewhere gives it back.
        gridViewHolder.view.setId(position==0 ? R.id.moren_1 : View.NO_ID);
        scaleView(gridViewHolder.view);


    }

    private void scaleView(final View view) {
        // setOnFocusChangeListener replaces any listener left from a previous bind, so a recycled
        // view holds just one.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.setBackgroundResource(R.drawable.buttonboder);
                    v.setScaleX(1.1f);
                    v.setScaleY(1.1f);
                    v.bringToFront();
                }else{
                    // Unfocused cards switch to the fouceout drawable instead of the border and
                    // return to scale 1.0.
                    v.setBackgroundResource(R.drawable.fouceout);
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }

    class FVViewHolder extends ViewHolder {

        public ImageView video_iv;
        public TextView video_text;
        public TextView video_biao;
        public TextView video_rd;

        public FVViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated card; all four ids are expected in item_xg.
            video_iv = (ImageView) itemView.findViewById(R.id.video_iv);
            video_text = (TextView) itemView.findViewById(R.id.video_text);
            video_biao = (TextView) itemView.findViewById(R.id.video_biao);
            video_rd = (TextView) itemView.findViewById(R.id.video_rd);

        }
    }
}
