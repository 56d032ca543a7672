/*
 * Shows one broadcaster's profile, fetched by the id passed in the launching Intent, plus a
 * horizontal row of related items that each open VideoActivity. onCreate binds the views and a
 * completion listener, then GetData enqueues the request for that id. On success the parser copies
 * header fields out of the response's item object, turns data into an array and hands it to
 * DetailParseJson.parseJson, which refills mDetailInfoList and signals the listener. The listener
 * then fills the avatar, a QR code built from the id and the texts, and builds the list adapter
 * over the shared list.
 */
package com.open.zblj.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.zblj.R;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor1;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.presenter.XGRecyclerViewPresenter;
import com.open.zblj.utils.ImageUtils;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

public class GongZhongActivity extends BaseActivity {
	private final String								TAG					= GongZhongActivity.class.getSimpleName();
	private ImageView									video_gz_img, im;
	private TextView									video_title_txt, video_title_other,
			l2_txt;
	private String										photo;
	/**
	 * Header values written by the parser and read later by the completion listener; they stay
	 * null until a response is parsed.
	 */
	String												title, other, jianjie;

	private RecyclerViewTV								mRecyclerView;
	private XGRecyclerViewPresenter						mRecyclerViewPresenter;
	private final List<DetailInfo>						mDetailInfoList		= new CopyOnWriteArrayList<DetailInfo>();
	private OnDataFinishedListener						mOnDataFinishedListener;
	/**
	 * Read once in onCreate; it is -1 when the launching Intent has no id extra, and that value is
	 * still sent in the request and put into the QR text.
	 */
	private int											id;
	private StrProcessor1								parser				= new StrProcessor1() {
																				@Override
																				public void OnParserJsonString(
																						com.alibaba.fastjson.JSONObject json) {
																					JSONObject item = json
																							.getJSONObject("item");
																					photo = item.getString("p");
																					title = item.getString("m");
																					// Joins field f as text and z as an int (0 when
																					// absent, via getIntValue) into one label line.
																					other = "粉丝数 "
																							+ item.getString("f")
																							+ " | 获赞数 "
																							+ item.getIntValue("z");
																					jianjie = item.getString("j");
																					mDetailInfoList.clear();
																					// data may arrive as an array or as a single object;
																					// getJSONArray throws on an object, so the catch
																					// wraps it in a one-element array and parseJson gets
																					// an array in both shapes.
																					JSONArray arr = new JSONArray();
																					try {
																						arr = json.getJSONArray("data");
																					} catch (Exception e) {
																						arr.add(json.getJSONObject("data"));
																					}
																					DetailParseJson
																							.parseJson(
																									mOnDataFinishedListener,
																									arr,
																									mDetailInfoList);
																				}
																			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongzhong);
		id = this.getIntent().getIntExtra("id", -1);
		im = (ImageView) findViewById(R.id.gongzhong_photo);
		video_gz_img = (ImageView) findViewById(R.id.video_gz_img);
		video_title_txt = (TextView) findViewById(R.id.video_title_txt);
		video_title_other = (TextView) findViewById(R.id.video_title_other);
		l2_txt = (TextView) findViewById(R.id.l2_txt);
		mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);
		mOnDataFinishedListener = new OnDataFinishedListener() {
			@Override
			public void onPerformData() {
				ImageUtils.displayCircleImage(im, photo);
				// The QR code is 250 by 250 pixels, black on white, and encodes a fixed address
				// with the profile id appended.
				video_gz_img
						.setImageBitmap(ImageUtils.createQRCodeBitmap(
								"http://qr.example/user.php?id=" + id, 250,
								250, "UTF-8", "H", "1", Color.BLACK,
								Color.WHITE));
				video_title_txt.setText(title);
				video_title_other.setText(other);
				// Appends to the text already in the view, so the layout's preset label stays in
				// front; a second completion would append the summary again.
				l2_txt.setText(l2_txt.getText() + jianjie);

				// The adapter is built only here, after parsing, so item clicks can only happen
				// once the list is filled.
				initRecyclerViewLinearLayout(LinearLayout.HORIZONTAL);
				dismissProgressDialog();
			}
		};
		mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerViewTV parent, View itemView,
					int position) {
				Intent intent = new Intent(getApplicationContext(),
						VideoActivity.class);
				// position indexes the shared list behind the presenter, giving the clicked item's
				// id.
				intent.putExtra("id", mDetailInfoList.get(position).getId());
				startActivity(intent);
			}
		});
		GetData();
	}

	private void GetData() {
		showProgressDialog();
		Call<JSONObject> call = apiStores().loadZhiBoHaoObject(id);
		addCalls(call);
		call.enqueue(new RetrofitCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject model) {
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

	/**
	 * RecyclerView　を使用　orientation横または縦
	 */
	private void initRecyclerViewLinearLayout(int orientation) {
		LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
		layoutManager.setOrientation(orientation);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setFocusable(false);
		mRecyclerViewPresenter = new XGRecyclerViewPresenter(mDetailInfoList);
		GeneralAdapter mGeneralAdapter = new GeneralAdapter(
				mRecyclerViewPresenter);
		mRecyclerView.setAdapter(mGeneralAdapter);
		mRecyclerView.setSelectedItemOffset(111, 111);
		dismissProgressDialog();
	}

	/**
	 * 给View添加焦点事件
	 * 获得焦点后背景变化并放大.
	 */
	private void scaleView(View view){
		// On focus the item gets the bordered background, shows its video_top_iv and video_rd
		// children and scales to 110%; losing focus undoes each step, back to normal size with
		// those children gone.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.buttonboder);
					v.findViewById(R.id.video_top_iv)
							.setVisibility(View.VISIBLE);
					v.findViewById(R.id.video_rd).setVisibility(View.VISIBLE);
					v.setScaleX(1.1f);
					v.setScaleY(1.1f);
				} else {
					v.setBackground(null);
					v.findViewById(R.id.video_top_iv).setVisibility(View.GONE);
					v.findViewById(R.id.video_rd).setVisibility(View.GONE);
					v.setScaleX(1f);
					v.setScaleY(1f);
				}
			}
		});
	}
	private void setFocusBackground(View view) {
		// Same focus handling as scaleView, but it only swaps the background, with no scaling or
		// child visibility changes.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.buttonboder);
				} else {
					v.setBackground(null);
				}
			}
		});
	}
}
