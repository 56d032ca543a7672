/*
 * Shows a two-pane browser: a vertical menu on the left and a four-column grid of entries on the
 * right. At start the first menu row is selected and loaded; picking another row loads again with
 * the string the menu presenter gives for that row. Each reply is cleared into one shared list by
 * the parser, and when parsing ends the listener rebuilds the grid and dismisses the progress
 * dialog. Clicking a grid entry opens the video screen with that entry's id.
 */
package com.open.zblj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.zblj.R;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.presenter.CityHeadRecyclerViewPresenter;
import com.open.zblj.presenter.XGRecyclerViewPresenter;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

public class CityActivity extends BaseActivity {

    private final String TAG = "CityActivity";
    private RecyclerViewTV head;
    private RecyclerViewTV mRecyclerView;
    /**
     * View id of the last clicked menu row, starting at title_bar1; it is passed to each new grid
     * presenter when the grid is rebuilt.
     */
    private int returnID = R.id.title_bar1;
    /**
     * The same list instance is cleared and refilled on every load and shared by the parser, the
     * grid presenter and the click handler, so all of them read the latest contents.
     */
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();
    private OnDataFinishedListener mOnDataFinishedListener;
    private XGRecyclerViewPresenter mRecyclerViewPresenter;
    private CityHeadRecyclerViewPresenter mheadViewPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        returnID = R.id.title_bar1;

        head = (RecyclerViewTV) findViewById(R.id.left_menu_rv);
        headRecyclerViewLinearLayout();

        mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);

        // Runs when DetailParseJson has filled the list; a new layout manager, presenter and
        // adapter are built on every load, so the presenter receives returnID as it stands at that
        // moment.
        mOnDataFinishedListener = new OnDataFinishedListener() {

            @Override
            public void onPerformData() {
                initRecyclerViewGridLayout();
                dismissProgressDialog();

            }
        };

        mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // The clicked position indexes mDetailInfoList directly, so the grid must show
                // entries in list order.
                final DetailInfo detailInfo = mDetailInfoList.get(position);
                Intent  intent =new Intent(getApplicationContext(),VideoActivity.class);
                intent.putExtra("id",  detailInfo.getId());
                startActivity(intent);
            }
        });

        // headRecyclerViewLinearLayout must run before this, because it creates
        // mheadViewPresenter, which getData(0) needs.
        head.setDefaultSelect(0);
        GetData(mheadViewPresenter.getData(0));
    }

    /**
     * The progress dialog shown here is dismissed only by mOnDataFinishedListener after a
     * successful parse; a failed or thrown request shows the load-failed view instead. The call is
     * passed to addCalls before it is enqueued.
     */
    private void GetData(String city) {
        showProgressDialog();
        Call<JSONArray> call = apiStores().loadCityArray(city);
        addCalls(call);
        call.enqueue(new RetrofitCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray model) {
                parser.OnParserJsonString(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("f",msg);
                showLoadFailed();
            }

            @Override
            public void onThrowable(Throwable t) {
                Log.d("t",String.valueOf(t.getMessage()));
                showLoadFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void headRecyclerViewLinearLayout() {
        LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayoutManagerTV.VERTICAL);
        head.setLayoutManager(layoutManager);
        head.setFocusable(false);

        mheadViewPresenter = new CityHeadRecyclerViewPresenter(R.color.video_bg_tm);
        GeneralAdapter mGeneralAdapter = new GeneralAdapter(mheadViewPresenter);
        head.setAdapter(mGeneralAdapter);

        head.setSelectedItemOffset(111, 111);

        head.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // The row's view id is stored before the request starts, so the grid built from
                // this reply gets it.
                returnID = itemView.getId();
                GetData(mheadViewPresenter.getData(position));
            }
        });
    }
    private void initRecyclerViewGridLayout() {
        // With 10 entries this gives three rows of 4, 4 and 2.
        GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this, 4);// 每排4个.
        layoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);// 流水布局
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerViewPresenter = new XGRecyclerViewPresenter(mDetailInfoList,returnID,R.layout.item_xg_1);
        GeneralAdapter mGeneralAdapter = new GeneralAdapter(mRecyclerViewPresenter);

        mRecyclerView.setAdapter(mGeneralAdapter);

    }
    private StrProcessor parser =new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            mDetailInfoList.clear();// 防止对象叠加.
            DetailParseJson.parsePinDao(mOnDataFinishedListener, json, mDetailInfoList);
        }
    };

};
