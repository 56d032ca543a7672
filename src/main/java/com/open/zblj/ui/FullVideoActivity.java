/*
 * Plays one channel full screen from a list fetched over the network, with a left drawer that
 * lists every channel. The playing URL and the last up/down direction are kept in the
 * "FullVideoActivity" preferences; changing channel writes them and relaunches this activity, so
 * each new instance reads the URL in onCreate, waits for the list, finds the URL's index and
 * starts playback. When a stream fails, the error listener steps on in the last direction, so dead
 * channels are skipped. D-pad keys step channels or move the drawer selection, enter and menu keys
 * toggle the drawer, and back exits only on a second press within two seconds.
 */
package com.open.zblj.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.open.androidtvwidget.view.ListViewTV;
import com.open.zblj.R;
import com.open.zblj.contract.ErrListener;
import com.open.zblj.contract.OnDataFinishedListener;
import com.open.zblj.contract.StrProcessor;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.mode.impl.DetailParseJson;
import com.open.zblj.ui.widget.ijkVideo.AndroidMediaController;
import com.open.zblj.ui.widget.ijkVideo.IjkVideoView;
import com.open.zblj.utils.ImageUtils;
import com.open.zblj.utils.retrofit.RetrofitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FullVideoActivity extends BaseActivity {

    private final String TAG = "FullVideoActivity";
    /**
     * URL this instance plays; when nothing is stored it is empty, and initListView then takes the
     * item at FVPos.
     */
    private String FVUrl = "";
    /**
     * Index of FVUrl in mDetailInfoList, found by URL in initListView; the drawer selects it when
     * opened, and downVideo and upVideo step from it.
     */
    private int FVPos = 0; //选项
    private AndroidMediaController mMediaController;
    private IjkVideoView mVideoView;
    /**
     * Also saved under "position" and read back in onCreate, so after a relaunch the error
     * listener keeps moving the same way.
     */
    public int direction = 0; //记录上下键的方向  0为下, 1为上

    //gridView
    private View mOldView = null;
    private final List<DetailInfo> mDetailInfoList = new CopyOnWriteArrayList<>();
    private OnDataFinishedListener mOnDataFinishedListener;
    private DrawerLayout dl;

    private View video_gz;
    private ImageView video_gz_img;
    private ListViewTV mListView;
    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    long exit_time = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_fullplayer);

        // Stays up until the info listener reports that buffering ended or rendering started.
        showProgressDialog();
        SharedPreferences sp = getSharedPreferences("FullVideoActivity", MODE_PRIVATE);
        FVUrl = sp.getString("fv_url", "");
        direction=sp.getInt("position",0);

        dl=(DrawerLayout) findViewById(R.id.drawer_layout);

        video_gz = findViewById(R.id.video_gz);
        video_gz_img = (ImageView) findViewById(R.id.video_gz_img);
        mListView = (ListViewTV) findViewById(R.id.recyclerView);

        dl.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each time the drawer opens, its selection jumps to the playing channel.
                mListView.setDefualtSelect(FVPos);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mOnDataFinishedListener = new OnDataFinishedListener() {

            @Override
            public void onPerformData() {
                // Playback cannot start before this point, because the URL-to-index lookup needs
                // the parsed list.
                initListView(1);
            }
        };


        mMediaController = new AndroidMediaController(this, false);
        // The native libraries are loaded before the video view is used; profileBegin is paired
        // with profileEnd in onStop and repeated in onRestart.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering start is ignored, so a later stall shows no dialog; only the end
                    // of buffering or the first rendered frame dismisses it.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:

                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        dismissProgressDialog();
                        break;
                }
                return false;
            }
        });

        mVideoView.SetErrListener(new ErrListener() {
            @Override
            public void onPerformData() {
                toastShow("当前视频无法打开正在为您切换视频！");
                // For example, a user who pressed down onto a dead channel has direction 0, so
                // downVideo moves on to the next one, and the relaunched instance reads 0 back and
                // keeps going down if that channel fails too.
                if(direction==0){
                    downVideo();
                }else{
                    upVideo();
                }
            }
        });
        Call<JSONArray>  call= apiStores().loadZbzqArray();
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

    private StrProcessor parser =new StrProcessor() {
        @Override
        public void OnParserJsonString(JSONArray json) {
            mDetailInfoList.clear();// 防止对象叠加.
            DetailParseJson.parseZbzq(mOnDataFinishedListener, json, mDetailInfoList);
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped and released each time the activity stops; onRestart reopens FVUrl,
        // while a relaunched instance starts it from initListView.
        mVideoView.stopPlayback();
        mVideoView.release(true);
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another app: the channel released in onStop is opened again, once known.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        if (!FVUrl.equals("")) {
            mVideoView.setVideoPath(FVUrl);
            mVideoView.start();
        }
    }

    private void initListView(int orientation) {
        GridViewAdapter mAdapter = new GridViewAdapter(this, mDetailInfoList);

        mListView.setAdapter(mAdapter);
        // Highlights the selected row; the previous row gets its normal background and 1.0 scale
        // back, so only one row is enlarged at a time.
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    if (mOldView != null) { // 不为空
                        mOldView.setBackgroundResource(R.drawable.fouceout);
                        mOldView.setScaleX(1.0f);
                        mOldView.setScaleY(1.0f);
                    }
                    view.setBackgroundResource(R.drawable.buttonboder);
                    view.setScaleX(1.1f);
                    view.setScaleY(1.1f);
                    view.bringToFront();
                    mOldView = view;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Log.d("c",FVUrl);
                // Stores the tapped URL and the current direction, then relaunches; FVPos is set
                // only on this finishing instance, and the new one finds the index again by URL.
                FVUrl=mDetailInfoList.get(position).getVideoUrl();
                SharedPreferences sp = getSharedPreferences("FullVideoActivity", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("fv_url", FVUrl);
                editor.putInt("position",direction);
                editor.commit();
                FVPos=position;
                startActivity(new Intent(getApplicationContext(), FullVideoActivity.class));
                finish();
            }
        });


        // For example, if the stored URL equals item 3's URL, FVPos becomes 3 and the drawer opens
        // on row 3; if no item matches, FVPos keeps its value (0 in a new instance) and the stored
        // URL still plays.
        if (!FVUrl.equals("")) {
            for (int i = 0; i < mDetailInfoList.size(); i++) {
                if (mDetailInfoList.get(i).getVideoUrl().equals(FVUrl)) {
                    FVPos = i;
                    break;
                }
            }
        } else {
            // Nothing is stored on a first run, so the item at FVPos, 0 by default, is chosen.
            FVUrl = mDetailInfoList.get(FVPos).getVideoUrl();
        }
        mVideoView.setVideoPath(FVUrl);
        mVideoView.start();
    }

    /**
     * Steps forward and wraps past the end: with 5 items, position 4 becomes 0. With 1 item or
     * with an empty list the index stays 0, so nothing is relaunched. Direction 0 is saved with
     * the new URL.
     */
    private void downVideo() {
        int oldPos = FVPos;
        FVPos++;
        FVPos= mDetailInfoList.size()<=FVPos?0:FVPos;

        if (oldPos != FVPos) {
            FVUrl=mDetailInfoList.get(FVPos).getVideoUrl();
            SharedPreferences sp = getSharedPreferences("FullVideoActivity", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("fv_url", FVUrl);
            editor.putInt("position",0);
            editor.commit();
            startActivity(new Intent(getApplicationContext(), FullVideoActivity.class));
            finish();
        }
    }

    /**
     * Wraps before the start: with 5 items, position 0 becomes 4. With no list yet it stays 0, and
     * nothing is relaunched.
     */
    private void upVideo() {
        int oldPos = FVPos;
        FVPos--;
        FVPos=FVPos<0?Math.max(mDetailInfoList.size()-1,0):FVPos;

        if (oldPos != FVPos) {
            FVUrl=mDetailInfoList.get(FVPos).getVideoUrl();
            SharedPreferences sp = getSharedPreferences("FullVideoActivity", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("fv_url", FVUrl);
            // Saving 1 makes the relaunched instance keep stepping upward if that channel fails
            // too.
            editor.putInt("position",1);
            editor.commit();
            startActivity(new Intent(getApplicationContext(), FullVideoActivity.class));
            finish();
        }
    }



    /**
     * Every key except back falls through to super.onKeyDown after it is handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d(TAG, "enter--->");
                if(dl.isDrawerOpen(Gravity.LEFT))
                    dl.closeDrawers();
                else
                    dl.openDrawer(Gravity.LEFT);
                break;
            case KeyEvent.KEYCODE_BACK: //返回
                Log.d(TAG, "back--->");

                // With the drawer open, back only closes the drawer and is consumed.
                if(dl.isDrawerOpen(Gravity.LEFT)) {
                    dl.closeDrawers();
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // For example, a press 1500 ms after the toast exits, because 1500 is not over
                    // 2000; a press after 2500 ms shows the toast again and restarts the
                    // two-second window.
                    if ((System.currentTimeMillis() - exit_time) > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                        exit_time = System.currentTimeMillis();
                    } else {
                        // The player is released by this direct onStop call before the activity
                        // finishes.
                        onStop();
                        finish();
                    }
                }

                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d(TAG, "left--->");

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SETTINGS:
                Log.d(TAG, "setting--->");

                if(dl.isDrawerOpen(Gravity.LEFT))
                    dl.closeDrawers();
                else
                    dl.openDrawer(Gravity.LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d(TAG, "up--->");
                // Recorded even while the drawer is open, so a later pick from the list saves this
                // direction.
                direction=1;
                Log.d(TAG, "up--->"+direction);

                if(!dl.isDrawerOpen(Gravity.LEFT)) {
                    upVideo();
                }else{
                    // At the top row, up moves the drawer selection to the last row.
                    if(mListView.getSelectedItemPosition()==0)
                        mListView.setDefualtSelect(mDetailInfoList.size()-1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d(TAG,"down--->");
                }

                direction=0;
                if(!dl.isDrawerOpen(Gravity.LEFT)) {
                    downVideo();
                }else{
                    // At the last row, down moves the drawer selection back to the first row.
                    if(mListView.getSelectedItemPosition()==mDetailInfoList.size()-1)
                        mListView.setDefualtSelect(0);
                }
                break;
            case KeyEvent.KEYCODE_0: //0
                Log.d(TAG, "0--->");
                break;
            case KeyEvent.KEYCODE_INFO: //info
                Log.d(TAG, "info--->");
                break;
            case KeyEvent.KEYCODE_VOLUME_UP: //vup
                Log.d(TAG, "voice up--->");

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: //vdown
                Log.d(TAG, "voice down--->");
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE: //vmute
                Log.d(TAG, "voice mute--->");
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_PAGE_UP: // pup
                Log.d(TAG, "page up--->");

                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_PAGE_DOWN: // pdown
                Log.d(TAG, "page down--->");

                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * List adapter over the same shared list; rows reuse convertView, with a ViewHolder kept in
     * its tag so child views are looked up once per inflated row.
     */
    class GridViewAdapter  extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<DetailInfo> mDataset;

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
            // The item id is the position, because the entries carry no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_xg2, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            bindViewData(position, viewHolder);
            return convertView;
        }

        private void bindViewData(int position, ViewHolder viewHolder) {
            DetailInfo di = mDataset.get(position);
            viewHolder.titleTv.setText( di.getTitle());
            // Both badge views are always hidden in this list.
            viewHolder.video_biao.setVisibility(View.GONE);
            viewHolder.video_rd.setVisibility(View.GONE);
            ImageUtils.displayImage(viewHolder.imgTv, mDataset.get(position).getPoster());
            scaleView(viewHolder.itemView);
        }

        /**
         * The listener only applies the highlight when a row gains focus; removing it from the old
         * row is left to the selection listener in initListView.
         */
        private void scaleView(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        v.setBackgroundResource(R.drawable.buttonboder);
                        v.setScaleX(1.1f);
                        v.setScaleY(1.1f);
                        v.bringToFront();
                    }
                }
            });
        }
        class ViewHolder {
            View itemView;
            ImageView imgTv;
            TextView titleTv,video_biao,video_rd;
            public ViewHolder(View view) {
                itemView = view;
                imgTv = (ImageView) itemView.findViewById(R.id.video_iv);
                titleTv = (TextView) itemView.findViewById(R.id.video_text);
                video_biao = (TextView) itemView.findViewById(R.id.video_biao);
                video_rd= (TextView) itemView.findViewById(R.id.video_rd);
            }
        }
    }
}
