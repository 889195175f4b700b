package com.fenrito.android.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrito.android.platform.http.impl.IProgressChangeView;

/**
 * AsyncTask whose subclasses only do the background work; a progress view, when given, is shown
 * from onPreExecute to onPostExecute.
 */
public abstract class UniversalAsyncTask extends AsyncTask<Object, Object, Object> {

    private IProgressChangeView mProgress;

    public UniversalAsyncTask(Context context) {
        this(context, (IProgressChangeView) null);
    }

    /**
     * Shows a progress dialog with the message; the context must be an activity.
     */
    public UniversalAsyncTask(Context context, final String progressMsg) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(progressMsg);
        dialog.setCancelable(false);
        mProgress = new IProgressChangeView() {
            @Override
            public void onProgressStart() {
                dialog.show();
            }

            @Override
            public void onProgressEnd() {
                dialog.dismiss();
            }
        };
    }

    public UniversalAsyncTask(Context context, IProgressChangeView progress) {
        mProgress = progress;
    }

    @Override
    protected void onPreExecute() {
        if (mProgress != null) {
            mProgress.onProgressStart();
        }
    }

    @Override
    protected abstract Object doInBackground(Object... params);

    @Override
    protected void onPostExecute(Object result) {
        if (mProgress != null) {
            mProgress.onProgressEnd();
        }
    }
}
