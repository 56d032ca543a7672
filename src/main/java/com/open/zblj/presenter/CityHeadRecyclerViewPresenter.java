/*
 * Feeds a leanback list of thirteen fixed text labels, each row inflated from item_city_head and
 * given the background resource passed to the constructor. Binding gives row i the i-th ID from
 * ids, which getTitleWidgetID also returns, so callers can find a row's view by position. Binding
 * also routes a right press to whichever view holds R.id.moren_1. A focus listener set on every
 * bind enlarges the focused row and restores it when focus leaves.
 */
package com.open.zblj.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.open.zblj.R;

import java.util.ArrayList;
import java.util.List;

public class CityHeadRecyclerViewPresenter extends OpenPresenter {

    private GeneralAdapter mAdapter;

    /**
     * Labels shown per row; getItemCount and getData read this list, and index i pairs with
     * ids.get(i), so both lists must stay the same length.
     */
    private List<String> strList = new ArrayList<String>(){{
        add("哈尔滨");
        add("齐齐哈尔");
        add("牡丹江");
        add("佳木斯");
        add("大庆");
        add("鸡西");
        add("双鸭山");
        add("伊春");
        add("七台河");
        add("鹤岗");
        add("黑河");
        add("绥化");
        add("大兴安岭");

    }};
    private List<Integer> ids = new ArrayList<Integer>(){{
        add(R.id.title_bar1);add(R.id.title_bar2);add(R.id.title_bar3);add(R.id.title_bar4);add(R.id.title_bar5);
        add(R.id.title_bar6);add(R.id.title_bar7);add(R.id.title_bar8);add(R.id.title_bar9);add(R.id.title_bar10);
        add(R.id.title_bar11);add(R.id.title_bar12);add(R.id.title_bar13);
    }} ;


    /**
     * Returns the label at pos; any pos outside 0 to 12 throws IndexOutOfBoundsException.
     */
    public String getData(int pos){
        return strList.get(pos);
    }

    private int _resID = R.color.video_bg_tm;

    public CityHeadRecyclerViewPresenter(int resID) {
        _resID = resID;
    }


    @Override
    public void setAdapter(GeneralAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        return strList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public Integer  getTitleWidgetID(int pos){
        return ids.get(pos);
    }


    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_head, parent, false);
        view.setBackgroundResource(_resID);
        return new CityHeadViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        CityHeadViewHolder gridViewHolder = (CityHeadViewHolder)viewHolder;
        gridViewHolder.head_text.setText(strList.get(position));
        gridViewHolder.view.setId(ids.get(position));
        // R.id.moren_1 is given to position 0 of the FV or XG presenters' lists, so right from any
        // row jumps to that first card.
        gridViewHolder.view.setNextFocusRightId(R.id.moren_1);
        scaleView(gridViewHolder.view);

    }

    private void scaleView(final View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    v.setBackgroundResource(R.drawable.buttonboder);
                    // Scaled by 1.1, then brought to front so the enlarged row draws over its
                    // neighbours.
                    v.setScaleX(1.1f);
                    v.setScaleY(1.1f);
                    v.bringToFront();

                }else{
                    // Replaces the focus border with the background given to the constructor.
                    v.setBackgroundResource(_resID);
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }
    class CityHeadViewHolder extends ViewHolder {
        public TextView head_text;

        public CityHeadViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated view, so rebinds skip the search.
            head_text = (TextView) itemView.findViewById(R.id.city_head_text);
        }
    }
}
