/*
 * Supplies one tab-title view per TagInfo entry and gives each tab a fixed view ID from a preset
 * list, so the tab widget can find tabs by position. getCount follows the title list.
 * getTitleWidgetID and getView both index the ID list with the same position, so the title list
 * must stay within the eleven IDs.
 */
package com.open.zblj.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.open.androidtvwidget.adapter.BaseTabTitleAdapter;
import com.open.androidtvwidget.view.TextViewWithTTF;
import com.open.zblj.R;
import com.open.zblj.mode.bean.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class OpenTabTitleAdapter extends BaseTabTitleAdapter {
    private List<TagInfo> titleList;
    /**
     * The eleven IDs are in tab order, and title_bar7 is not among them, so the seventh tab gets
     * title_bar8.
     */
    private List<Integer> ids=new ArrayList<Integer>(){
        {
            add(R.id.title_bar1);
            add(R.id.title_bar2);
            add(R.id.title_bar3);
            add(R.id.title_bar4);
            add(R.id.title_bar5);
            add(R.id.title_bar6);
            add(R.id.title_bar8);
            add(R.id.title_bar9);
            add(R.id.title_bar10);
            add(R.id.title_bar11);
            add(R.id.title_bar12);
        }
    };

    /**
     * The constructor keeps a reference to the caller's list and does not copy it, so later
     * additions change getCount.
     */
    public OpenTabTitleAdapter(List<TagInfo> _titleList) {
        super();
        titleList = _titleList;
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public Integer getTitleWidgetID(int position) {
        return ids.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = titleList.get(position).getName();
        // Only a newly created view gets the title and ID. A passed-in convertView is returned
        // unchanged.
        if (convertView == null) {
            convertView = newTabIndicator(parent.getContext(), title, false);
            convertView.setId(ids.get(position));
        }
        return convertView;
    }

    /**
     * 一个Tab 样子.
     * @param context
     */
    private View newTabIndicator(Context context, String tabName, boolean focused) {
        // The layout is inflated with a null root. The text view then gets explicit wrap_content
        // params for its LinearLayout parent.
        View viewC =  View.inflate(context,R.layout.tab_view_indicator_item,null);
        TextViewWithTTF view = (TextViewWithTTF)viewC.findViewById(R.id.tv_tab_indicator);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setText(tabName);
        // getView always passes false, so this white bold focused styling is not reached from
        // within this class.
        if (focused) {
            view.setTextColor(context.getResources().getColor(android.R.color.white));
            view.setTypeface(null, Typeface.BOLD);
            view.requestFocus();
        }
        return viewC;
    }
}
