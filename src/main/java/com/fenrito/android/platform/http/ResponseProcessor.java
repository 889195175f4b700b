package com.fenrito.android.platform.http;

import android.app.Dialog;

import org.xutils.common.Callback;

/**
 * xUtils callback; the response arrives converted to T (String or JSONObject) in onSuccessTyped.
 */
public abstract class ResponseProcessor<T> implements Callback.CommonCallback<T> {

    /**
     * Progress shown by HttpTask while the request runs; closed in onFinished.
     */
    Dialog mProgress;

    public abstract void onSuccessTyped(T result);

    @Override
    public void onSuccess(T result) {
        onSuccessTyped(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
