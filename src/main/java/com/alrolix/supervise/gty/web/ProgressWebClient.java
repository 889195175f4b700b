/*
 * Ties one progress dialog to page loading: onPageStarted opens it in the WebView's context and
 * onPageFinished closes it.
 */
package com.alrolix.supervise.gty.web;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a progress dialog with the tip message while a page loads.
 */
public class ProgressWebClient extends WebViewClient {

    private String mTipMsg;
    private ProgressDialog mProgress;

    public ProgressWebClient(String tipMsg) {
        mTipMsg = tipMsg;
    }

    /**
     * A new message applies from the next dialog opened.
     */
    public void setTipMsg(String tipMsg) {
        mTipMsg = tipMsg;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Opens a new dialog only when none is showing, so several page starts before a finish, as
        // with redirects, share one dialog.
        if (mProgress == null || !mProgress.isShowing()) {
            mProgress = ProgressDialog.show(view.getContext(), null, mTipMsg);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
