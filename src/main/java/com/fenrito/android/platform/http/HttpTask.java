/*
 * Sends xUtils requests: the GET, POST and upload methods all go through request, which may open a
 * progress dialog and hands it to the ResponseProcessor so that its onFinished closes it;
 * sendRequest instead blocks for the result.
 */
package com.fenrito.android.platform.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.UploadParams;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Runs xUtils requests. A progress message given to the constructor is shown while an
 * asynchronous request runs.
 */
public class HttpTask {

    private Context mContext;
    private String mProgressMsg;

    public HttpTask(Context context) {
        this(context, null);
    }

    public HttpTask(Context context, String progressMsg) {
        mContext = context;
        mProgressMsg = progressMsg;
    }

    public <T> void executePost(InvokeParams params, ResponseProcessor<T> processor) {
        // The short form always asks for progress, which still appears only if a message was
        // given.
        executePost(params, true, processor);
    }

    public <T> void executePost(InvokeParams params, boolean showProgress, ResponseProcessor<T> processor) {
        request(HttpMethod.POST, params, showProgress, processor);
    }

    public <T> void executeGet(InvokeParams params, boolean showProgress, ResponseProcessor<T> processor) {
        request(HttpMethod.GET, params, showProgress, processor);
    }

    public <T> void uploadFile(UploadParams params, UploadResponseProcessor<T> processor) {
        // Marks the parameters multipart before sending; an upload always asks for progress.
        params.setMultipart(true);
        request(HttpMethod.POST, params, true, processor);
    }

    /**
     * Synchronous POST; the result is converted to resultType (through its @HttpResponse parser,
     * if it has one). Errors are logged and give null.
     */
    public <T> T sendRequest(InvokeParams params, Class<T> resultType) {
        try {
            // Blocks the calling thread until the response is converted or fails.
            return x.http().postSync(params, resultType);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private <T> void request(HttpMethod method, RequestParams params, boolean showProgress,
            ResponseProcessor<T> processor) {
        // Both the flag and a message are needed, e.g. an HttpTask built with only a context never
        // shows progress.
        if (showProgress && mProgressMsg != null) {
            processor.mProgress = ProgressDialog.show(mContext, null, mProgressMsg);
        }
        x.http().request(method, params, processor);
    }
}
