/*
 * Loads an array of broadcaster entries from the API, parses them into a shared list and shows
 * them in a two-column vertical TV grid, where picking an entry opens GongZhongActivity with that
 * entry's id. onCreate binds the view and a completion listener, then GetData shows a progress
 * dialog and enqueues the request. On success the parser clears and refills mDetailInfoList
 * through DetailParseJson.parseZhiBo, which signals the listener. Only then are the grid and its
 * adapter built, backed by that same list. Failures log and call showLoadFailed.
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
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.zblj.R;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor;
import com.open.zblj.mode.bean.ZhiBoHaoInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.presenter.FXRecyclerViewPresenter;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

public class FxListActivity extends BaseActivity {
	private final String							TAG					= FxListActivity.class.getSimpleName();

	private RecyclerViewTV							mRecyclerView;
	private FXRecyclerViewPresenter					mRecyclerViewPresenter;
	/**
	 * One final list instance is shared by the parser, the presenter and the click handler; it is
	 * cleared and refilled in place, never replaced.
	 */
	private final List<ZhiBoHaoInfo>				mDetailInfoList		= new CopyOnWriteArrayList<ZhiBoHaoInfo>();
	private OnDataFinishedListener					mOnDataFinishedListener;
	private StrProcessor							parser				= new StrProcessor() {
																			@SuppressWarnings("unused")
																			@Override
																			public void OnParserJsonString(
																					JSONArray json) {
																				// Clearing first stops a repeated response from
																				// appending duplicates after earlier entries.
																				mDetailInfoList.clear();
																				DetailParseJson
																						.parseZhiBo(
																								mOnDataFinishedListener,
																								json,
																								mDetailInfoList);
																			}
																		};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fxlist);

		mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);
		// Must be assigned before GetData runs, because the parser passes this field to parseZhiBo
		// when the response arrives.
		mOnDataFinishedListener = new OnDataFinishedListener() {
			@Override public void onPerformData() {
				initRecyclerViewGridLayout();
				dismissProgressDialog();
			}
		};

		mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerViewTV parent, View itemView,
					int position) {
				Intent intent = new Intent(getApplicationContext(),
						GongZhongActivity.class);
				// position indexes the same list the presenter renders, so it maps straight to the
				// chosen entry.
				intent.putExtra("id", mDetailInfoList.get(position).getId());
				startActivity(intent);
			}
		});
		GetData();
	}

	private void GetData() {
		showProgressDialog();
		Call<JSONArray> call = apiStores().loadZhiBoHaoArray();
		// Registers the call with the base activity before it is enqueued.
		addCalls(call);
		call.enqueue(new RetrofitCallback<JSONArray>() {
			@Override
			public void onSuccess(JSONArray model) {
				parser.OnParserJsonString(model);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int status, String msg) {
				Log.d("f", msg);
				showLoadFailed();
			}

			@Override
			public void onThrowable(Throwable t) {
				Log.d("t", String.valueOf(t.getMessage()));
				showLoadFailed();
			}
		});
	}

	private void initRecyclerViewGridLayout() {
		// Two columns per row, with items flowing top to bottom.
		GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this, 2);
		layoutManager.setOrientation(LinearLayout.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setFocusable(false);
		mRecyclerView.setSelectedItemAtCentered(true);

		mRecyclerViewPresenter = new FXRecyclerViewPresenter(mDetailInfoList);
		GeneralAdapter mGeneralAdapter = new GeneralAdapter(
				mRecyclerViewPresenter);
		mRecyclerView.setAdapter(mGeneralAdapter);
	}
}
