/*
 * Wraps a WheelView in the input popup; the wheel is built in the constructor, items go both to
 * the wheel and to a kept list, and the content is the list entry at the wheel's current index.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.view.View;

import com.fenrito.android.platform.view.wheel.OnWheelChangedListener;
import com.fenrito.android.platform.view.wheel.WheelView;

import java.util.List;

/**
 * Popup that picks one item on a wheel; its content is the item shown.
 */
public class WheelSpinner extends InputPopWindow<String> {

    private WheelView mWheelView;
    private List<String> mItems;

    public WheelSpinner(Context context) {
        super(context);
        addInflateView(onCreateInflateView());
    }

    @Override
    public View onCreateInflateView() {
        mWheelView = new WheelView(getContext());
        return mWheelView;
    }

    public void setItemsData(List<String> items) {
        mItems = items;
        mWheelView.setItems(items);
    }

    public void setOnWheelChangeListener(OnWheelChangedListener listener) {
        mWheelView.setOnWheelChangedListener(listener);
    }

    public void setSelectIndex(int index) {
        mWheelView.setValue(index);
    }

    @Override
    public String getContent() {
        // Requires setItemsData to have run; the wheel's value is used as an index into the same
        // list the wheel was given.
        return mItems.get(mWheelView.getValue());
    }
}
