package com.open.zblj.utils.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onSuccess for a 2xx answer, onFailure for any other, onThrowable for a call that failed (not for
 * one cancelled, as a closed screen cancels its calls); onFinish after each of them.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(T model);

    public abstract void onFailure(int code, String msg);

    public abstract void onThrowable(Throwable t);

    public abstract void onFinish();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure(response.code(), response.message());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled())
            onThrowable(t);
        onFinish();
    }
}
