/*
 * Loads a list of items from loadHotArray and shows them as a four-column vertical grid; selecting
 * an item opens VideoActivity with that item's id. onCreate wires the click handler and the
 * data-finished listener, then calls GetData, which shows the progress dialog and enqueues the
 * request. On success the parser clears mDetailInfoList and hands it, with the listener, to
 * DetailParseJson.parseJson; the listener's onPerformData builds the grid over that same list and
 * closes the dialog. On a failure or an exception, showLoadFailed is called instead.
 */
package com.open.zblj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.zblj.R;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.presenter.XGRecyclerViewPresenter;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

public class RMActivity extends BaseActivity {
    private final String TAG = "RMActivity";
    private RecyclerViewTV mRecyclerView;
    /**
     * One list instance is shared by the parser, the presenter and the click handler, so the grid
     * shows whatever the parser put here and a click position maps straight to an index in it.
     */
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();
    private XGRecyclerViewPresenter mRecyclerViewPresenter;
    private OnDataFinishedListener mOnDataFinishedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);

        // The grid is built only from this callback, after the list has been filled, not directly
        // in onCreate.
        mOnDataFinishedListener = new OnDataFinishedListener() {
            @Override
            public void onPerformData() {
                initRecyclerViewGridLayout();
            }
        };
        mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                intent.putExtra("id", mDetailInfoList.get(position).getId());
                startActivity(intent);
            }
        });
        GetData();
    }

    private void GetData() {
        showProgressDialog();
        Call<JSONArray> call = apiStores().loadHotArray();
        addCalls(call);
        call.enqueue(new RetrofitCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray model) {
                parser.OnParserJsonString(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("f", msg);
                showLoadFailed();
            }

            @Override
            public void onThrowable(Throwable t) {
                // String.valueOf turns a null message into the text "null", since Log.d does not
                // accept a null message.
                Log.d("t", String.valueOf(t.getMessage()));
                showLoadFailed();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private StrProcessor parser = new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            mDetailInfoList.clear();
            DetailParseJson.parseJson(mOnDataFinishedListener, json, mDetailInfoList);
        }
    };

    //===========网格布局
    private void initRecyclerViewGridLayout() {
        // Span count 4 gives four columns; for example, 10 items lay out as rows of 4, 4 and 2.
        GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this, 4);
        layoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerViewPresenter = new XGRecyclerViewPresenter(R.layout.item_xg_1,  mDetailInfoList);
        GeneralAdapter mGeneralAdapter = new GeneralAdapter(mRecyclerViewPresenter);
        mRecyclerView.setAdapter(mGeneralAdapter);
        dismissProgressDialog();
    }

}
