/*
 * Channel screen for a TV layout: a horizontal tag menu above a four-column grid of items.
 * onCreate loads the tag list; when it is parsed, the finished-listener builds the menu, then
 * replaces itself with a listener that builds the grid, selects tag 0 and loads its items.
 * Clicking a tag reloads the grid's list for that tag's type id, and clicking an item opens
 * VideoActivity with that item's id. Both lists are shared by reference with their presenters, so
 * they are cleared before each parse, never replaced.
 */
package com.open.zblj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.zblj.R;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.bean.TagInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.presenter.PinDaoPresenter;
import com.open.zblj.presenter.XGRecyclerViewPresenter;
import com.open.zblj.utils.retrofit.ApiClient;
import com.open.zblj.utils.retrofit.ApiStores;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/*************************************************************************
 * 描述  频道界面
 * <p>
 *
 *************************************************************************/

public class PinDaoActivity extends BaseActivity {

    private final String TAG = PinDaoActivity.class.getSimpleName();

    private RecyclerViewTV head;
    private RecyclerViewTV mRecyclerView;
    private XGRecyclerViewPresenter mRecyclerViewPresenter;
    private PinDaoPresenter mheadViewPresenter;

    /**
     * Reassigned once: the first version builds the menu, the one set in
     * headRecyclerViewLinearLayout builds the grid.
     */
    private OnDataFinishedListener mOnDataFinishedListener;

    /**
     * The same instance is given to PinDaoPresenter and read by GetData, so it must only be
     * cleared, not reassigned.
     */
    List<TagInfo> titleList = new CopyOnWriteArrayList<>();
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pindao);
        head = (RecyclerViewTV) findViewById(R.id.menu_rv);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);
        mOnDataFinishedListener = new OnDataFinishedListener() {
            @Override
            public void onPerformData() {
                headRecyclerViewLinearLayout();//数据获取成功后 才执行其他控件的初始化操作
            }
        };
        mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                //播放电影
                Intent intent = new Intent(PinDaoActivity.this.getApplicationContext(), VideoActivity.class);
                // position indexes mDetailInfoList, the same list the grid presenter was built
                // from.
                intent.putExtra("id", mDetailInfoList.get(position).getId());
                PinDaoActivity.this.startActivity(intent);
            }
        });
        //获取菜单栏信息
        Call<JSONArray> call = apiStores().loadTagArray();
        addCalls(call);
        // Failures only log, so the menu stays empty and no grid is ever built.
        call.enqueue(new RetrofitCallback<JSONArray>() {
            @Override
            public void onFailure(int code, String msg) {
                Log.d("f", msg);
            }

            @Override
            public void onThrowable(Throwable t) {
                Log.d("t", String.valueOf(t.getMessage()));
            }

            @Override
            public void onSuccess(JSONArray model) {
                parserHead.OnParserJsonString(model);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private StrProcessor parserHead = new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            titleList.clear();
            // The current listener is passed in, which at this point builds the menu.
            DetailParseJson.parseTag(mOnDataFinishedListener, json, titleList);
        }

    };


    // 根据点击位置请求获取相应板块数据
    private void GetData(int position) {
        // On success the parser dismisses this; the failure handlers call showLoadFailed instead.
        showProgressDialog();
        // position must be a valid index into titleList; the menu presenter shows that same list.
        Call<JSONArray> call = apiStores().loadPinDaoArray(titleList.get(position).getTypeid());
        addCalls(call);
        call.enqueue(new RetrofitCallback<JSONArray>() {
            @Override
            public void onFailure(int code, String msg) {
                Log.d("f", msg);
                showLoadFailed();
            }

            @Override
            public void onThrowable(Throwable t) {
                Log.d("t", String.valueOf(t.getMessage()));
                showLoadFailed();
            }

            @Override
            public void onSuccess(JSONArray model) {
                parser.OnParserJsonString(model);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private StrProcessor parser = new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            dismissProgressDialog();
            mDetailInfoList.clear();
            // By now the listener is the grid one, so each successful load builds a new presenter
            // and adapter over the refilled list.
            DetailParseJson.parsePinDao(mOnDataFinishedListener, json, mDetailInfoList);
        }

    };

    //初始化板块VIEW
    private void initRecyclerViewGridLayout() {
        // Four columns per row.
        GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this, 4);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);

        mRecyclerViewPresenter = new XGRecyclerViewPresenter(R.layout.item_xg_1, mDetailInfoList);
        GeneralAdapter mGeneralAdapter = new GeneralAdapter(mRecyclerViewPresenter);
        mRecyclerView.setAdapter(mGeneralAdapter);

        dismissProgressDialog();
    }

    //初始化菜单栏横向线性布局
    private void headRecyclerViewLinearLayout() {
        LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        head.setLayoutManager(layoutManager);
        head.setFocusable(false);
        mheadViewPresenter = new PinDaoPresenter(titleList);
        GeneralAdapter mGeneralAdapter = new GeneralAdapter(mheadViewPresenter);
        head.setAdapter(mGeneralAdapter);
        head.setSelectedItemOffset(111, 111);
        head.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                //根据点击位置请求相应板块数据
                GetData(position);

            }

        });

        // Must be swapped before GetData(0) so the first item load builds the grid rather than
        // rebuilding the menu.
        mOnDataFinishedListener= new OnDataFinishedListener() {
            @Override
            public void onPerformData() {
                initRecyclerViewGridLayout(); //在数据获取成功后，初始化板块VIEW
            }
        };

        //默认选中并获取第一个板块
        head.setDefaultSelect(0);
        GetData(0);
    }

    @Override
    public ApiStores apiStores() {
        return ApiClient.retrofit().create(ApiStores.class);
    }
}
