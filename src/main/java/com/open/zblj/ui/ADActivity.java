package com.open.zblj.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.zblj.R;
import com.open.zblj.utils.ImageUtils;

public class ADActivity extends BaseActivity {
    private final String TAG = "ADActivity";
    private ImageView logo;
    private String ad_thumb = "";
    /**
     * Countdown in milliseconds. The default of 15000 gives fifteen one-second ticks when no ad is
     * stored.
     */
    int num=15000;
    Handler mCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message is one second, and the handler reschedules itself until num reaches 0
            // (or passes it, for a stored time of 0 or less).
            num-=1000;
            ((TextView) findViewById(R.id.ds)).setText(num/1000+"");
            if(num<=0) {
                Intent intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
                startActivity(intent);
                finish();
            }else
                mCountdownHandler.sendMessageDelayed(mCountdownHandler.obtainMessage(), 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        logo = (ImageView) findViewById(R.id.logo);
        SharedPreferences sp = getSharedPreferences("ADActivity", MODE_PRIVATE);
        ad_thumb = sp.getString("ad_thumb", "");
        if(!ad_thumb.equals("")){
            // This is only read when a thumbnail is stored. A value of "5" gives 5000, shown as 4,
            // 3, 2, 1, 0 before moving on.
            num=Integer.parseInt(sp.getString("ad_time", "15"))*1000;
            ImageUtils.displayGlideImage(logo, ad_thumb);
        }

        mCountdownHandler.sendMessageDelayed(mCountdownHandler.obtainMessage(), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the countdown ended: the home screen is not opened behind the user's back.
        mCountdownHandler.removeCallbacksAndMessages(null);
    }
}
