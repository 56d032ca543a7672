/*
 * Runs a TV home screen: a tag request builds a row of tab titles and a pager with one page per
 * tab. The first page holds tiles that open other screens, and each later page holds a video grid
 * fetched when that page is selected. onCreate's request feeds parserHead, which passes
 * mOnDataFinishedListener to the tag parser; that listener builds the tabs, pages and focus
 * border, and page selection later swaps it for one that refreshes the grid. A hot-list request
 * fills tuijianlist for the Back key's exit dialog. A border in mainUpView1 follows focus using
 * the shared fields mOldView, mNewFocus and mSavePos.
 */
package com.open.zblj.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.utils.OPENLOG;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.OpenTabHost;
import com.open.androidtvwidget.view.SmoothHorizontalScrollView;
import com.open.androidtvwidget.view.TextViewWithTTF;
import com.open.zblj.R;
import com.open.zblj.adapter.OpenTabTitleAdapter;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.bean.TagInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.ui.widget.DPDialog;
import com.open.zblj.ui.widget.MakeSureDialog;
import com.open.zblj.ui.widget.MyViewPager;
import com.open.zblj.utils.ImageUtils;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/**
 * Registers itself as the tab host's select listener in initAllTitleBar, so choosing a title moves
 * the pager, and the pager's change listener then restyles the titles.
 */
public class ViewPagerActivity extends BaseActivity implements OpenTabHost.OnTabSelectListener {


    MyViewPager viewpager;
    OpenTabHost mOpenTabHost;
    OpenTabTitleAdapter mOpenTabTitleAdapter;
    EffectNoDrawBridge mEffectNoDrawBridge;
    MainUpView mainUpView1;
    /**
     * The view the border last moved from; the focus listener and the grid's selection listener
     * both write it, and focus moving onto a tab shrinks it and clears it.
     */
    View mOldView;
    /**
     * Holds the prebuilt pages, index for index with titleList; the pager adapter only attaches
     * and detaches these same views.
     */
    private List<View> viewList; // tab数组
    private View view1;
    private ImageView page1_item1_img;
    private ImageView page1_item4_img;
    /**
     * Grid of the page selected most recently above 0; it is replaced on each such selection and
     * is what mFindhandler focuses.
     */
    private GridViewTV gridView;
    /**
     * Recommendation pairs: element 0 is passed to the exit dialog as its image address, element 1
     * is the address CheckClick routes on.
     */
    private List<String[]> tuijianlist = new CopyOnWriteArrayList<>();
    /**
     * Last selected page index above 0; a grid response is applied only while its page still
     * equals this value.
     */
    int mposition=0;
    private  Context mContext;
    /**
     * Passed on by whichever parser runs next, and swapped at runtime: first the screen builder,
     * later the grid refresher.
     */
    private OnDataFinishedListener mOnDataFinishedListener;
    private GridViewAdapter mAdapter;
    private List<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_viewpager_activity);
        mContext = this;
        // Stays up until parserHead dismisses it when the tag list arrives.
        showProgressDialog();
        OPENLOG.initTag("test", true);
        // The three steps run in this order because initAllViewPager ends with switchTab on the
        // tab host that initAllTitleBar creates.
        mOnDataFinishedListener = new OnDataFinishedListener() {
            @Override
            public void onPerformData() {
                initAllTitleBar();
                initAllViewPager();
                initMoveBridge();//初始化移动边框
            }
        };
        Call<JSONArray> call = apiStores().loadTagArray();
        addCalls(call);
        call.enqueue(new RetrofitCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray model) {
                // parserHead rebuilds titleList from this array and forwards the first-stage
                // listener.
                parserHead.OnParserJsonString(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("f", msg);
                showLoadFailed();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onThrowable(Throwable t) {
                Log.d("t", String.valueOf(t.getMessage()));
                showLoadFailed();
            }
        });
    }

    /**
     * 初始化移动边框
     */
    private void initMoveBridge() {
        // Display density, multiplied below into each padding edge.
        float scale = getResources().getDisplayMetrics().density;

        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        mEffectNoDrawBridge = new EffectNoDrawBridge();
        mainUpView1.setEffectBridge(mEffectNoDrawBridge);
        mEffectNoDrawBridge.setUpRectResource(R.drawable.white_light_10);

        // Pads the border outside the focused view by w_10 on the left and right and h_10 on the
        // top and bottom, each times density; a w_10 of 10 pixels at density 1.5 gives 15.
        RectF rectF = new RectF(getDimension(R.dimen.w_10) * scale, getDimension(R.dimen.h_10) * scale,
                getDimension(R.dimen.w_10) * scale, getDimension(R.dimen.h_10) * scale);
        mEffectNoDrawBridge.setDrawUpRectPadding(rectF);

    }

    /**
     * 初始化 切换 头部标题...
     */
    private void initAllTitleBar() {
        mOpenTabHost = (OpenTabHost) findViewById(R.id.openTabHost);
        // Titles come straight from titleList, so tab i matches page i of viewList.
        mOpenTabTitleAdapter = new OpenTabTitleAdapter(titleList);
        // onTabSelect checks for a null pager because this host is built before initAllViewPager
        // runs.
        mOpenTabHost.setOnTabSelectListener(this);
        mOpenTabHost.setAdapter(mOpenTabTitleAdapter);
    }

    private void initAllViewPager() {
        viewpager = (MyViewPager) findViewById(R.id.viewpager);

        LayoutInflater inflater = getLayoutInflater();
        // Page 0 uses its own tile layout; every other page shares the grid layout.
        view1 = inflater.inflate(R.layout.test_page1, null);
        page1_item1_img = (ImageView) view1.findViewById(R.id.page1_item1_img);
        page1_item4_img = (ImageView) view1.findViewById(R.id.page1_item4_img);
        // Starts the hot-list request that fills tuijianlist for the exit dialog.
        getHot();

        viewList = new ArrayList<>();
        viewList.add(view1);
        // One grid page per remaining title, so with 4 titles viewList holds page 0 plus 3 grid
        // pages.
        for (int ii = 1; ii < titleList.size(); ii++) {
            viewList.add(inflater.inflate(R.layout.test_page2, null));
        }
        // Only layouts containing test_hscroll get a fading edge, w_200 times density wide.
        for(View view : viewList){
            SmoothHorizontalScrollView shsv = (SmoothHorizontalScrollView) view.findViewById(R.id.test_hscroll);
            if(shsv != null){
                float scale = getResources().getDisplayMetrics().density;
                shsv.setFadingEdge((int) (getDimension(R.dimen.w_200) * scale));
            }
        }
        viewpager.setAdapter(new DemoPagerAdapter());

        /* --- 焦点改变 --- */
        viewpager.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, final View newFocus) {
                OPENLOG.D("newFocus:" + newFocus);
                // Tab titles are TextViewWithTTF, so focus landing on a tab, or on nothing, takes
                // the else branch.
                if (newFocus != null && !(newFocus instanceof TextViewWithTTF)) {
                    mNewFocus = newFocus;

                    // Remembered so the border can later shrink from here and so onItemSelected
                    // can animate away from it.
                    mOldView = oldFocus;
                    // A grid is skipped here because its own onItemSelected moves the border onto
                    // the chosen cell at the larger 1.3 scale.
                    if (!(newFocus instanceof GridViewTV)) {
                        mEffectNoDrawBridge.setVisibleWidget(false);
                        // Raised so the enlarged view draws above its siblings.
                        newFocus.bringToFront();
                        mainUpView1.setFocusView(newFocus, oldFocus, 1.2f);
                        // A new click listener is attached each time a view gains focus, replacing
                        // the earlier one; it routes by view id, and a view whose id matches no
                        // case does nothing on click.
                        newFocus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final int id = v.getId();
                                switch (id){
                                    case R.id.page1_item1:
                                        startActivity(new Intent(getApplicationContext(), FullVideoActivity.class));
                                        break;
                                    case R.id.page1_item2:
                                        startActivity(new Intent(getApplicationContext(), PinDaoActivity.class));
                                        break;
                                    case R.id.page1_item3:
                                        startActivity(new Intent(getApplicationContext(), FxListActivity.class));
                                        break;
                                    case R.id.page1_item4:
                                        startActivity(new Intent(getApplicationContext(), TuiJianActivity.class));
                                        break;
                                    case R.id.page1_item5:
                                        startActivity(new Intent(getApplicationContext(), RMActivity.class));
                                        break;
                                    case R.id.page1_item6:
                                        startActivity(new Intent(getApplicationContext(), CityActivity.class));
                                        break;
                                    case R.id.page1_item7:
                                        // The item7 tile opens the DP dialog without a bitmap.
                                        showDPDialog(null);
                                        break;
                                }
                            }
                        });
                    }
                    OPENLOG.D("addOnGlobalFocusChangeListener");
                } else { // 如果是null的 焦点. 移动到 tab 上面去了 ,所以 把焦点 缩小.不显示.
                    // mOldView is set only after a non-tab view had focus; resetting mSavePos to 0
                    // makes the next handler-driven refocus pick the first cell.
                    if (mOldView != null) {
                        mainUpView1.setUnFocusView(mOldView);
                        mSavePos = 0;
                    }
                    mNewFocus = null;
                    mOldView = null;
                    mainUpView1.setUnFocusView(oldFocus);
                    mEffectNoDrawBridge.setVisibleWidget(true);
                    OPENLOG.D("addOnGlobalFocusChangeListener1");
                }
            }
        });
        viewpager.setOffscreenPageLimit(0);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                switchTab(mOpenTabHost, position);
                // MyViewPager is told the page here, the selected cell in onItemSelected and the
                // last cell index in updateGridViewAdapter.
                viewpager.setPosition(position);
                OPENLOG.D("onPageSelected position:" + position);
                // Page 0 holds fixed tiles and loads nothing; every later page reloads its grid
                // each time it is selected.
                if(position > 0){
                    mposition = position;
                    View view = viewList.get(position);
                    mSavePos = 0;
                    gridView = (GridViewTV) view.findViewById(R.id.gridView);

                    // Swapping the shared listener makes parser's result refresh this grid instead
                    // of rebuilding the whole screen.
                    mOnDataFinishedListener = new OnDataFinishedListener() {
                        @Override
                        public void onPerformData() {
                            updateGridViewAdapter();
                        }
                    };
                    showProgressDialog();
                    // Loads the items for this tab's type id; titleList index equals page index.
                    Call<JSONArray> call = apiStores().loadPinDaoArray(titleList.get(position).getTypeid());
                    addCalls(call);
                    call.enqueue(new RetrofitCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray model) {
                            // The answer for a tab left since is dropped: it would fill the grid
                            // and list of the tab now shown.
                            if (position == mposition)
                                parser.OnParserJsonString(model);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Log.d("f", msg);
                            showLoadFailed();
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onThrowable(Throwable t) {
                            Log.d("t", String.valueOf(t.getMessage()));
                            showLoadFailed();
                        }
                    });

                    // The default selector is hidden because the floating border marks the
                    // selected cell.
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // With a null view the border is left where it is, but mOldView still
                            // becomes null.
                            if(view != null){
                                mainUpView1.setFocusView(view, mOldView, 1.3f);
                                mEffectNoDrawBridge.setVisibleWidget(false);
                                // Here position is the grid cell, shadowing the page index of
                                // onPageSelected.
                                viewpager.setPositionItem(position);
                            }
                            mOldView = view;
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Cancels any pending refocus, then schedules one on the clicked cell
                            // 111 ms later.
                            mFindhandler.removeCallbacksAndMessages(null);
                            mSavePos = position;
                            mFindhandler.sendMessageDelayed(mFindhandler.obtainMessage(), 111);

                            Log.v("key", "" + mDetailInfoList.get(position).getVideoUrl());
                            Intent intent = new Intent(mContext, VideoActivity.class);
                            // The video screen receives only the item's id; the video URL is just
                            // logged.
                            intent.putExtra("id",mDetailInfoList.get(position).getId());
                            mContext.startActivity(intent);
                        }
                    });
                    // Up, left and right out of the grid all lead to this page's tab title, so
                    // leaving the grid at its edge returns to the tabs.
                    gridView.setNextFocusUpId(mOpenTabTitleAdapter.getTitleWidgetID(position));
                    gridView.setNextFocusLeftId(mOpenTabTitleAdapter.getTitleWidgetID(position));
                    gridView.setNextFocusRightId(mOpenTabTitleAdapter.getTitleWidgetID(position));
                    // After 188 ms mFirstHandler sets mSavePos to 0 and queues mFindhandler for
                    // another 111 ms, so about 299 ms after selection the grid takes focus on its
                    // first cell.
                    mFirstHandler.sendMessageDelayed(mFirstHandler.obtainMessage(), 188);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                OPENLOG.D("onPageScrolled position:" + position
                        + " positionOffset:" + positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) { // 空闲的时候, 直接 更新焦点的NoDrawBridge 层次.
                    case ViewPager.SCROLL_STATE_IDLE: // 空闲的.
                        // Each idle state installs a listener that, when the next border animation
                        // ends, restores the 300 ms move duration that settling set to 0.
                        mEffectNoDrawBridge.setOnAnimatorListener(new OpenEffectBridge.NewAnimatorListener() {
                            @Override
                            public void onAnimationStart(OpenEffectBridge view, View oldFocus, Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(OpenEffectBridge view, View oldFocus, Animator animation) {
                                mEffectNoDrawBridge.setTranDurAnimTime(300);
                            }
                        });
                        // Raises the last focused view again so it draws above its siblings after
                        // the page change.
                        if (mNewFocus != null) {
                            mNewFocus.bringToFront();
                        }
                        OPENLOG.D("SCROLL_STATE_IDLE");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        OPENLOG.D("SCROLL_STATE_DRAGGING");
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: // 滚动时立刻移动焦点
                        // The duration of 0 stays until the idle listener's next animation end
                        // puts back 300.
                        mEffectNoDrawBridge.clearAnimator();
                        mEffectNoDrawBridge.setTranDurAnimTime(0);
                        OPENLOG.D("SCROLL_STATE_SETTLING");
                        break;
                }
            }
        });
        // Starts on page 0 and highlights its title directly, since page 0 loads nothing through
        // onPageSelected.
        viewpager.setCurrentItem(0);
        switchTab(mOpenTabHost, 0);
    }

    /**
     * Keeps only the first three recommendations: with 5 entries, indices 3 and 4 are removed and
     * 0 to 2 stay; three or fewer are left as they are.
     */
    private void initTuijian() {
        if (tuijianlist.size() > 3) {
            tuijianlist.removeAll(tuijianlist.subList(3, tuijianlist.size()));
        }

    }
    /**
     * Routes the entry at pos by the first page name its address contains, checked in list order;
     * an address ending in play.php?id=42 goes to the video screen with id 42, and one matching no
     * name becomes a QR code.
     */
    private void CheckClick(int pos){
        String[] temp_c = tuijianlist.get(pos);
        String url=temp_c[1];
        String clist[] = {"hot.php","city.php","faxian.php","list.php", "play.php", "user.php"};
        for(String c : clist){
            if(url.contains(c)){
                DoGo(c,url);
                return;
            }
        }
        DoGo("",url);
    }
    /**
     * An empty tag falls to the default case.
     */
    private void DoGo(String _tag, String url){
        switch(_tag){
            case "list.php":
                startActivity(new Intent(getApplicationContext(), PinDaoActivity.class));
                break;
            case "hot.php":
                startActivity(new Intent(getApplicationContext(), RMActivity.class));
                break;
            case "city.php":
                startActivity(new Intent(getApplicationContext(), CityActivity.class));
                break;
            case "faxian.php":
                startActivity(new Intent(getApplicationContext(), FxListActivity.class));
                break;
            case "play.php":
                Intent intent = new Intent(mContext, VideoActivity.class);
                // Needs the text after the first '=' to be a whole integer, as in id=42; anything
                // else throws NumberFormatException.
                int vid = Integer.parseInt(url.split("=")[1]);
                intent.putExtra("id",vid);
                startActivity(intent);
                break;
            case "user.php":
                Intent intent1 = new Intent(mContext, GongZhongActivity.class);
                int uid = Integer.parseInt(url.split("=")[1]);
                intent1.putExtra("id",uid);
                startActivity(intent1);
                break;
            default:
                // Any address matching no known page is encoded as a 500 by 500 black-on-white QR
                // code and shown in the DP dialog.
                showDPDialog(ImageUtils.createQRCodeBitmap(url, 500, 500, "UTF-8",
                        "H", "1", Color.BLACK, Color.WHITE));

                break;
        }
    }
    /**
     * Each hot entry becomes a pair of its m field and a play.php address built from its i field,
     * so CheckClick later opens the video screen with that id.
     */
    private void getHot(){
        Call<JSONArray> call = apiStores().loadHotArray();
        addCalls(call);
        call.enqueue(new RetrofitCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray model) {
                // Entries are appended rather than replaced; initTuijian then keeps only the first
                // three.
                if(model!=null&&model.size()!=0) {
                    for (int i = 0; i < model.size(); i++) {
                        tuijianlist.add(new String[]{model.getJSONObject(i).getString ("m"),
                         "http://video.example/play.php?id="+model.getJSONObject(i).getString("i")});
                    }
                    // Trimming is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initTuijian();
                        }
                    });

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("f", msg);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onThrowable(Throwable t) {
                Log.d("t", String.valueOf(t.getMessage()));
            }
        });
    }
    // 切换 tab.
    @Override
    public void onTabSelect(OpenTabHost openTabHost, View titleWidget, int position) {
        // The pager is built after the tab host, so a selection reported before then is ignored.
        if (viewpager != null) {
            viewpager.setCurrentItem(position);
        }
    }
    /**
     * 设置文字是否选中.
     */
    public void switchTab(OpenTabHost openTabHost, int position) {
        // Only the list's size is used; each title is fetched by index and cast to
        // TextViewWithTTF.
        List<View> viewList = openTabHost.getAllTitleView();
        for (int i = 0; i < viewList.size(); i++) {
            TextViewWithTTF view = (TextViewWithTTF) openTabHost.getTitleViewIndexAt(i);
            if (view != null) {
                Resources res = view.getResources();
                if (res != null) {
                    // Selected title: size 40, white, bold; every other title: size 30, white_50,
                    // normal.
                    if (i == position) { // 被选中的tab
                        view.setTextSize(40f);
                        view.setTextColor(res.getColor(android.R.color.white));
                        view.setTypeface(null, Typeface.BOLD); //设置选中时是否加粗
                        view.setSelected(true);
                    } else {
                        view.setTextSize(30f);
                        view.setTextColor(res.getColor(R.color.white_50));
                        view.setTypeface(null, Typeface.NORMAL); // 取消加粗
                        view.setSelected(false);
                    }
                }
            }
        }
    }
    /**
     * Last focused view outside the tabs, raised again whenever paging goes idle and cleared when
     * focus moves to a tab.
     */
    View mNewFocus;

    /**
     * Serves the prebuilt views of viewList; each page object is the view itself, so
     * isViewFromObject compares by identity, and destroyItem only detaches the view, leaving it in
     * viewList with its grid and adapter for reuse.
     */
    class DemoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return viewList.get(position);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; it sets mSavePos to 0 and
     * chains to mFindhandler, so a newly selected page's grid focuses its first cell.
     */
    Handler mFirstHandler = new Handler() {
        public void handleMessage(Message msg) {
            mSavePos = 0;
            mFindhandler.sendMessageDelayed(mFindhandler.obtainMessage(), 111);
        };
    };
    /**
     * Focuses the current grid and selects the cell at mSavePos; the value -1 means no grid page
     * has been selected yet, so nothing happens.
     */
    Handler mFindhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mSavePos != -1) {
                gridView.requestFocusFromTouch();
                gridView.setSelection(mSavePos);
            }
        };
    };
    /**
     * -1 until a page above 0 is selected; after that, the grid cell a refocus should select.
     */
    private int mSavePos = -1;

    private int mCount = 50;

    /**
     * Items of the current grid, cleared and refilled by parser; the adapter is built over this
     * same list.
     */
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();
    /**
     * Tab entries, index for index with pages; each entry's type id selects that page's grid data.
     */
    List<TagInfo> titleList=new CopyOnWriteArrayList<>();
    /**
     * Clears titleList and inserts 精选 first, so the tile page comes before the tags parsed from
     * the response.
     */
    private StrProcessor parserHead = new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            dismissProgressDialog();
            titleList.clear();
            titleList.add(new TagInfo(0,"精选",""));
            DetailParseJson.parseTag(mOnDataFinishedListener, json, titleList);
        }
    };

    private StrProcessor parserTuiJian = new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray model) {
            if(model != null && model.size() != 0){
                for(int i=0;i<model.size();i++) {
                    tuijianlist.add(new String[]{model.getJSONObject(i).getString("v"), model.getJSONObject(i).getString("i")});
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tuijianlist.size() < 3) {
                            getHot();
                        } else {
                            initTuijian();
                        }
                    }
             });

            }
        }
    };
    /**
     * Handles a grid response: clears the previous tab's items before parsing and forwards the
     * current, grid-refreshing listener.
     */
    private StrProcessor parser = new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            dismissProgressDialog();
            mDetailInfoList.clear();
            DetailParseJson.parsePinDao(mOnDataFinishedListener, json, mDetailInfoList);
        }
    };

    /**
     * 更新gridView的数据
     */
    private void updateGridViewAdapter() {
        // A new adapter is built on each refresh over the shared list.
        mAdapter = new GridViewAdapter(ViewPagerActivity.this, mDetailInfoList);
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Gives MyViewPager the last cell index: 12 items give 11, and an empty list gives 0.
        viewpager.setMax(mDetailInfoList.size() > 0 ? mDetailInfoList.size()-1 : 0);
    }
    /**
     * Binds DetailInfo items into item_gridview cells, reusing each cell's view holder.
     */
    class GridViewAdapter extends BaseAdapter {
        private List<DetailInfo> mDataset;
        private final LayoutInflater mInflater;

        public GridViewAdapter(Context context, List<DetailInfo> dataset) {
            mDataset = dataset;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataset.size();
        }
        @Override
        public Object getItem(int position) {
            return mDataset.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a cell and tags it with a holder only when none is recycled; recycled cells
            // reuse their holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_gridview, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            bindViewData(position, viewHolder);
            return convertView;
        }

        private void bindViewData(int position, ViewHolder viewHolder) {
            DetailInfo di = mDataset.get(position);
            viewHolder.titleTv.setText(di.getTitle());
            viewHolder.video_biao.setText(di.getInfotext());
            // Heat line, for example 热度：1200 for 1200 hits.
            viewHolder.video_rd.setText("热度："+di.getHits());
            ImageUtils.displayImage(viewHolder.imgTv, mDataset.get(position).getPoster());

        }

        class ViewHolder {
            View itemView;
            ImageView imgTv;
            TextView titleTv;
            TextView video_biao;
            TextView video_rd;



            public ViewHolder(View view) {
                itemView = view;
                imgTv = (ImageView) view.findViewById(R.id.imgView);
                titleTv = (TextView) view.findViewById(R.id.textView);
                video_biao = (TextView) view.findViewById(R.id.video_biao);
                video_rd = (TextView) view.findViewById(R.id.video_rd);
            }
        }
    }
    /**
     * Reads a dimension resource as Resources.getDimension returns it, in pixels.
     */
    private float getDimension(int id) {
        return getResources().getDimension(id);
    }

    /**
     * The exit dialog. Only "sure" finishes the activity, and the recommendation button opens the
     * first entry, when there is one, through CheckClick.
     */
    private void showMakeSureDialog(final String _imgUrl) {
        MakeSureDialog dialog = new MakeSureDialog();
        dialog.setImgUrl( _imgUrl);
        dialog.setDialogClickListener(new MakeSureDialog.onDialogClickListener() {
            @Override
            public void onSureClick() {
                finish();
            }

            @Override
            public void onTuiJianClick() {
                if (!tuijianlist.isEmpty())
                    CheckClick(0);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show(getFragmentManager(), "out");
    }

    /**
     * Shows the DP dialog with the given bitmap, which is null from the item7 tile and a QR code
     * from unmatched recommendation addresses; its sure button does nothing here.
     */
    private void showDPDialog(Bitmap _bitmap) {
        DPDialog dialog = new DPDialog();
        dialog.setBitmap(_bitmap);
        dialog.setDialogClickListener(new DPDialog.onDialogClickListener() {

            @Override
            public void onSureClick() {
            }

        });

        dialog.show(getFragmentManager(), "dp");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean flag;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back opens the exit confirmation instead of closing. Before the hot list has
                    // arrived, or when it failed, the dialog has no recommendation image.
                    showMakeSureDialog(tuijianlist.isEmpty() ? null : tuijianlist.get(0)[0]);
                }
                // Back is always consumed, so default handling never finishes the activity; only
                // the dialog's sure button does.
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
