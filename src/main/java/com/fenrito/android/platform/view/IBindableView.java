package com.fenrito.android.platform.view;

/**
 * A view whose value CustomViewBinder reads and writes under its handler's key.
 */
public interface IBindableView {

    BindHandler getBindHandler();

    String getBindValue();

    void setBindValue(String value);
}
