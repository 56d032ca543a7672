/*
 * Plays one video whose id arrives in the intent, and shows its title and details, a QR code built
 * from the related zbid, and a horizontal row of related items. onCreate loads the ijk native
 * libraries, starts the spinning loader, wires the focus and click handlers, then requests
 * loadPlayObject for the id. The parser copies fields from the response into the m* strings and
 * zbid, then fills mDetailInfoList through DetailParseJson.parseJson with mOnDataFinishedListener,
 * whose onPerformData starts playback and fills the views. The first render or buffering-end event
 * hides the loader; isFull tracks whether the video fills the screen, and onStop and onRestart
 * release and reopen the stream.
 */
package com.open.zblj.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.ReflectItemView;
import com.open.zblj.R;
import com.open.zblj.contract.ErrListener;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor1;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.presenter.XGRecyclerViewPresenter;
import com.open.zblj.ui.widget.ijkVideo.AndroidMediaController;
import com.open.zblj.ui.widget.ijkVideo.IjkVideoView;
import com.open.zblj.utils.ImageUtils;
import com.open.zblj.utils.retrofit.ApiClient;
import com.open.zblj.utils.retrofit.ApiStores;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoActivity extends Activity {
    private final String TAG = "VideoActivity";

    private RecyclerViewTV mRecyclerView;
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();
    private XGRecyclerViewPresenter mRecyclerViewPresenter;
    private OnDataFinishedListener mOnDataFinishedListener;
    private IjkVideoView mVideoView;
    private AndroidMediaController mMediaController;

    /**
     * Full-screen button; it takes focus when the data arrives and again when the video leaves
     * full screen.
     */
    ReflectItemView rv_full;
    private String mVideoPath;
    /**
     * Item id from the intent, or -1 when the extra is missing; it is sent to loadPlayObject as
     * is.
     */
    private int id;
    private TextView video_title_txt;
    private TextView video_cs;
    private TextView video_zb;
    private ImageView video_gz_img;
    /**
     * The three m* strings are filled by the parser and copied into their TextViews only in
     * onPerformData.
     */
    private String mvideo_title_txt;
    private String mvideo_cs;
    private String mvideo_zb;
    private ImageView iv_loading;
    private RotateAnimation mRotateAnimation;
    /**
     * Stays -1 until the parser reads "i" from "wxid", so the info button sends -1 if it is
     * pressed before the response is parsed.
     */
    private int zbid = -1;

    /**
     * measure(0, 0) passes unspecified size specs, which gives a measured size before layout; the
     * pivot is the centre, so a 64x64 image turns about (32, 32), one full turn per 1000 ms,
     * repeating until diss cancels it.
     */
    public void showProgressDialog() {
        iv_loading.measure(0, 0);
        mRotateAnimation = new RotateAnimation(0, 360,
                iv_loading.getMeasuredWidth() / 2,
                iv_loading.getMeasuredHeight() / 2);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(mRotateAnimation);
    }

    /**
     * Needs showProgressDialog to have run first, since it cancels mRotateAnimation; onCreate
     * makes sure of this. Bringing the video to the front and focusing it makes D-pad keys land on
     * the player.
     */
    private void diss() {
        Log.d(TAG, "dissend:");
        mRotateAnimation.cancel();
        iv_loading.setVisibility(ImageView.GONE);
        mVideoView.bringToFront();
        mVideoView.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        id = getIntent().getIntExtra("id", -1);
        mMediaController = new AndroidMediaController(this, false);
        // The native libraries load before any IjkVideoView is used; the profile begun here is
        // ended in onStop and begun again in onRestart.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        iv_loading = (ImageView) findViewById(R.id.video_load);
        // The loader spins from before the request is sent until the player reports rendering
        // start or buffering end.
        showProgressDialog();
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
        rv_full = (ReflectItemView) findViewById(R.id.video_full);
        rv_full.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.buttonboder);
                } else {
                    v.setBackgroundResource(R.color.video_bg_tm);
                }
            }
        });
        rv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullScreen();
            }
        });
        // Unlike the other two focus handlers, this one drops the background entirely when focus
        // leaves.
        findViewById(R.id.video_info).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.buttonboder);
                } else {
                    v.setBackground(null);
                }
            }
        });
        findViewById(R.id.video_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GongZhongActivity.class);
                // Finishing here means that returning from GongZhongActivity does not land back on
                // this player.
                intent.putExtra("id", zbid);
                startActivity(intent);
                finish();
            }
        });
        mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.buttonboder);
                    // bringToFront draws the focused video above its siblings, so its border is
                    // not hidden.
                    v.bringToFront();
                } else {
                    v.setBackgroundResource(R.color.video_bg_tm);
                }
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // The end of buffering is handled the same as rendering start: either one hides
                    // the spinner and focuses the video.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        diss();
                        break;
                }
                // Every info code, handled or not, returns false.
                return false;
            }
        });
        mVideoView.SetErrListener(new ErrListener() {
            @Override
            public void onPerformData() {
                Toast.makeText(getApplicationContext(), "当前视频无法打开,请稍后再试或更换视频再看，给您带来不便，请谅解！", Toast.LENGTH_SHORT).show();
                // onStop is called directly so that the player is stopped and released before
                // finish.
                onStop();
                finish();
            }
        });
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);
        video_title_txt = (TextView) findViewById(R.id.video_title_txt);
        video_cs = (TextView) findViewById(R.id.video_cs);
        video_zb = (TextView) findViewById(R.id.video_zb);
        video_gz_img = (ImageView) findViewById(R.id.video_gz_img);
        // Runs after parsing: the path is set before start, the full-screen button gets the
        // initial focus, and the texts take the values the parser stored.
        mOnDataFinishedListener = new OnDataFinishedListener() {
            @Override
            public void onPerformData() {
                mVideoView.setVideoPath(mVideoPath);
                rv_full.requestFocus();
                mVideoView.start();
                video_title_txt.setText(mvideo_title_txt);
                video_cs.setText(mvideo_cs);
                video_zb.setText(mvideo_zb);
                // The QR code is 250 by 250 pixels, black on white, and encodes a page address
                // that ends in zbid.
                video_gz_img.setImageBitmap(ImageUtils.createQRCodeBitmap("http://app.example/user.php?id=" + zbid,
                        250, 250, "UTF-8",
                        "H", "1", Color.BLACK, Color.WHITE));
                // The related row is horizontal, unlike the grids on the list screens.
                initRecyclerViewLinearLayout(LinearLayoutManagerTV.HORIZONTAL);
            }
        };
        // This class extends Activity rather than BaseActivity, so it builds the service itself
        // through apiStores below.
        Call<JSONObject> call = apiStores().loadPlayObject(id);
        call.enqueue(new RetrofitCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject model) {
                parser.OnParserJsonString(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("f", msg);
                // Nothing to show: the user is told, as for a stream that can't be opened, and
                // the screen closes.
                showMsg(getString(R.string.load_failed));
                finish();
            }

            @Override
            public void onThrowable(Throwable t) {
                Log.d("t", String.valueOf(t.getMessage()));
                showMsg(getString(R.string.load_failed));
                finish();
            }

            @Override
            public void onFinish() {
            }
        });

        mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                intent.putExtra("id", mDetailInfoList.get(position).getId());
                startActivity(intent);
                // Finishing before the next VideoActivity starts keeps only one player screen in
                // the stack along this path.
                finish();
            }
        });

    }
    final StrProcessor1 parser = new StrProcessor1() {
        @Override
        public void OnParserJsonString(JSONObject json) {
            // All fields are read by key from the "item" and "wxid" objects; a missing object
            // makes the following getString throw a NullPointerException.
            JSONObject item = json.getJSONObject("item");
            mVideoPath = item.getString("d");
            mvideo_title_txt = item.getString("b");
            // Three fields are joined with " | " plus a label; for example, values A, B and 5 give
            // "A | B | 热度 5".
            mvideo_cs = item.getString("c") + " | " + item.getString("p") + " | 热度 " + item.getString("r");
            JSONObject wx = json.getJSONObject("wxid");
            mvideo_zb = wx.getString("t") + " | " + wx.getString("j");
            // Worked example: a 130-character string keeps its first 100 characters plus "...",
            // 103 in all, while a 40-character one is left unchanged.
            int num = mvideo_zb.length();
            // 超过 100 个字符时截断并追加省略号
            mvideo_zb = mvideo_zb.substring(0, num > 100 ? 100 : num) + (num > 100 ? "..." : "");
            // Integer.parseInt throws NumberFormatException if "i" is not an integer string, and
            // then the list update below does not run.
            zbid = Integer.parseInt(wx.getString("i"));
            // Cleared first so that the row holds only the related items from this response.
            mDetailInfoList.clear();
            DetailParseJson.parseJson(mOnDataFinishedListener, json.getJSONArray("data"), mDetailInfoList);
        }
    };

    private void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a new service proxy from the ApiClient Retrofit instance on every call.
     */
    public ApiStores apiStores() {
        return ApiClient.retrofit().create(ApiStores.class);
    }

    private void initRecyclerViewLinearLayout(int orientation) {
        LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);
        // This presenter is built without a layout id, unlike the grid screens, which pass
        // item_xg_1.
        mRecyclerViewPresenter = new XGRecyclerViewPresenter(mDetailInfoList);
        GeneralAdapter mGeneralAdapter = new GeneralAdapter(mRecyclerViewPresenter);
        mRecyclerView.setAdapter(mGeneralAdapter);
        mRecyclerView.setSelectedItemOffset(111, 111);
    }


    /**
     * false means the small window. enterFullScreen and toggleFullScreen set it, and the back key
     * reads it to choose between shrinking and closing.
     */
    private boolean isFull = false;

    private void enterFullScreen() {
        // Only the first call made while small changes the layout and attaches the controller;
        // later calls, such as Enter pressed again in full screen, just repaint the black
        // background and show the controls.
        if (!isFull) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.setMediaController(mMediaController);
            mVideoView.bringToFront();
            isFull = true;
        }
        mVideoView.setBackgroundResource(R.color.black);
        mMediaController.show();
    }
    // 在全屏与小屏模式之间切换
    private boolean toggleFullScreen() {
        // Returns the new state. The back key calls this only while isFull is true, so from there
        // the else branch runs: the small window is restored and focus returns to rv_full.
        if (!isFull) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.setMediaController(mMediaController);
            mVideoView.bringToFront();
            isFull = true;
        } else {
            // Size and margins come from the dimension resources w_1188, h_614, w_60 and h_104;
            // the margin params go through the FrameLayout.LayoutParams copy constructor so the
            // margins carry over.
            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                    (int) getDimension(R.dimen.w_1188), (int) getDimension(R.dimen.h_614));
            mp.leftMargin = (int) getDimension(R.dimen.w_60);
            mp.topMargin = (int) getDimension(R.dimen.h_104);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mp);
            mVideoView.setLayoutParams(layoutParams);
            // Detaching the controller leaves the small window without playback controls;
            // enterFullScreen attaches it again.
            mVideoView.removeMediaController();
            rv_full.requestFocus();
            isFull = false;
        }
        return isFull;
    }

    private float getDimension(int id) {
        return this.getResources().getDimension(id);
    }

    @Override
    protected void onStop() {
        // Also called directly from the back key and the error listener, just before finish.
        super.onStop();
        mVideoView.stopPlayback();                                  //停止播放
        mVideoView.release(true);                                   //释放解码资源
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another app: onStop released the player, so the stream is opened again.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // mVideoPath is whatever the last parse stored.
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "en--->" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:                     // 7
                Log.d(TAG, "0--->");
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:             // 24  音量 +
                Log.d(TAG, "voice up--->");
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:           // 25  音量 -
                Log.d(TAG, "voice down--->");
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:           // 164
                Log.d(TAG, "voice mute--->");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:               // 19
                Log.d(TAG, "up--->");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:             // 20
                if (KeyEvent.ACTION_DOWN == event.getAction()) {
                    Log.d(TAG, "down--->");
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:             // 21
                Log.d(TAG, "left--->");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:            // 22
                Log.d(TAG, "right--->");
                break;
            case KeyEvent.KEYCODE_INFO:                  // 165
                Log.d(TAG, "info--->");
                break;
            case KeyEvent.KEYCODE_PAGE_UP:               // 92 PAGE_UP
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:        // 88
                Log.d(TAG, "page up--->");
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:             // 93 PAGE_DOWN
            case KeyEvent.KEYCODE_MEDIA_NEXT:            // 87
                Log.d(TAG, "page down--->");
                break;
            case KeyEvent.KEYCODE_ENTER:                 // 66
            case KeyEvent.KEYCODE_DPAD_CENTER:           // 23
                Log.d(TAG, "enter--->");
                enterFullScreen();
                break;
            case KeyEvent.KEYCODE_BACK:               // 4 返回键
                Log.d(TAG, "back--->");
                // In full screen, back only shrinks the video; in the small window it releases the
                // player and closes the screen.
                if (!isFull) {
                    onStop();
                    finish();
                } else {
                    toggleFullScreen();
                }
                return true;
            case KeyEvent.KEYCODE_SETTINGS:           // 176 设置
                Log.d(TAG, "setting--->");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
