/*
 * Binds a list of TagInfo entries to item_pindao_head rows showing a name and a round icon. Row i
 * takes the i-th ID from ids, which getTitleWidgetID also returns, so other views can target a row
 * by position. Each bind installs a focus listener that scales the row by 1.2 and draws a border,
 * then restores a flat colour when focus is lost.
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
import com.open.zblj.mode.bean.TagInfo;
import com.open.zblj.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PinDaoPresenter extends OpenPresenter {

    private GeneralAdapter mAdapter;

    private List<TagInfo> titleList;

    /**
     * Only thirteen IDs exist, so titleList must hold at most thirteen entries; binding position
     * 13 or beyond throws IndexOutOfBoundsException from ids.get.
     */
    private List<Integer> ids = new ArrayList<Integer>(){{
        add(R.id.title_bar1);add(R.id.title_bar2);add(R.id.title_bar3);add(R.id.title_bar4);add(R.id.title_bar5);
        add(R.id.title_bar6);add(R.id.title_bar7);add(R.id.title_bar8);add(R.id.title_bar9);add(R.id.title_bar10);
        add(R.id.title_bar11);add(R.id.title_bar12);add(R.id.title_bar13);
    }} ;


    /**
     * Keeps the list by reference; getItemCount reports its size at each call.
     */
    public PinDaoPresenter(List<TagInfo> _titleList) {
        titleList = _titleList;
    }



    @Override public void setAdapter(GeneralAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override public int getItemCount() {
        return titleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public Integer  getTitleWidgetID(int pos){
        return ids.get(pos);
    }


    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pindao_head, parent, false);
        return new PinDaoHeadViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        PinDaoHeadViewHolder gridViewHolder = (PinDaoHeadViewHolder)viewHolder;
        TagInfo m = titleList.get(position);
        gridViewHolder.head_text.setText(m.getName());
        ImageUtils.displayCircleImage(gridViewHolder.tubiao,m.getImg());
        gridViewHolder.view.setId(ids.get(position));
        scaleView(gridViewHolder.view);

    }

    private void scaleView(final View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.setBackgroundResource(R.drawable.buttonboder);
                    // Scale 1.2 is larger than the city rows' 1.1, and bringToFront keeps the
                    // enlarged row above its neighbours.
                    v.setScaleX(1.2f);
                    v.setScaleY(1.2f);
                    v.bringToFront();

                }else{
                    // Unfocused rows always fall back to the video_bg_tm colour, whatever
                    // background the layout gave them.
                    v.setBackgroundResource(R.color.video_bg_tm);
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }
    class PinDaoHeadViewHolder extends ViewHolder {
        public ImageView tubiao;
        public TextView head_text;

        public PinDaoHeadViewHolder(View itemView) {
            super(itemView);
            tubiao = (ImageView) itemView.findViewById(R.id.tubiao);
            // In this layout the label sits under R.id.title, not city_head_text.
            head_text = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
