/*
 * Fetches items from loadTuiJianArray and lays them out in a vertical grid of four columns,
 * reusing the activity_rm layout; choosing an item starts VideoActivity with its id. onCreate
 * registers the item click handler and the data-finished listener, then calls GetData. GetData
 * shows the progress dialog, registers the call through addCalls and enqueues it. A successful
 * response goes to the parser, which empties mDetailInfoList and passes it with the listener to
 * DetailParseJson.parseJson; onPerformData then attaches the grid adapter to that list and
 * dismisses the dialog. Failures and exceptions end in showLoadFailed.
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

public class TuiJianActivity extends BaseActivity {
    private final String TAG = "TuiJianActivity";
    private RecyclerViewTV mRecyclerView;
    /**
     * Shared by the parser, the presenter and the click handler; clearing it in the parser keeps a
     * reload from appending to the old entries.
     */
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();
    private XGRecyclerViewPresenter mRecyclerViewPresenter;
    private OnDataFinishedListener mOnDataFinishedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);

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
                // The adapter position is used directly as a list index, which holds because the
                // presenter is given this exact list.
                intent.putExtra("id", mDetailInfoList.get(position).getId());
                startActivity(intent);
            }
        });
        GetData();
    }

    private void GetData() {
        showProgressDialog();
        Call<JSONArray> call = apiStores().loadTuiJianArray();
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
                // getMessage may be null; String.valueOf makes it "null" because Log.d rejects a
                // null message.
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
        // Four spans in a vertical grid mean four items per row; 9 items give rows of 4, 4 and 1.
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
