package com.open.zblj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.open.zblj.R;
import com.open.zblj.ui.widget.LoadDialog;
import com.open.zblj.utils.retrofit.ApiClient;
import com.open.zblj.utils.retrofit.ApiStores;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Parent of the app's screens: the loading dialog, the API and the calls that are cancelled when
 * the screen is destroyed.
 */
public class BaseActivity extends Activity {

    private final List<Call> mCalls = new ArrayList<>();
    /**
     * The dialog now shown, or null. A second show while one is shown does nothing.
     */
    private LoadDialog mLoadDialog;
    /**
     * True from onSaveInstanceState until the next onStart, while fragment transactions throw.
     */
    private boolean mStateSaved;

    public ApiStores apiStores() {
        return ApiClient.retrofit().create(ApiStores.class);
    }

    public void addCalls(Call call) {
        mCalls.add(call);
    }

    public void toastShow(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        if (mLoadDialog == null && !mStateSaved) {
            mLoadDialog = new LoadDialog();
            mLoadDialog.show(getFragmentManager(), "load");
        }
    }

    public void dismissProgressDialog() {
        if (mLoadDialog != null && !mStateSaved) {
            mLoadDialog.diss();
            mLoadDialog = null;
        }
    }

    /**
     * A load that failed: the loading dialog goes and the user is told.
     */
    public void showLoadFailed() {
        dismissProgressDialog();
        toastShow(getString(R.string.load_failed));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
    }
}
