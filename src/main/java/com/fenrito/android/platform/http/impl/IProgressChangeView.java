package com.fenrito.android.platform.http.impl;

/**
 * A view that tells the user a long task is running.
 */
public interface IProgressChangeView {

    void onProgressStart();

    void onProgressEnd();
}
