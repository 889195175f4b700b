/*
 * A BaseAdapter over a list that it holds by reference. getView inflates the item layout only when
 * the list view offers no recycled row, then hands the row and its item to the subclass's
 * bindViewsData. A null list counts as zero rows. None of the data setters calls
 * notifyDataSetChanged, so callers notify the list view themselves.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List adapter that inflates one item layout and lets subclasses fill it.
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mData;
    private int mItemLayoutId;

    public UniversalAdapter(Context context) {
        this(context, null, 0);
    }

    public UniversalAdapter(Context context, List<T> data, int itemLayoutId) {
        mContext = context;
        mData = data;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void bindViewsData(int position, View convertView, T item);

    /**
     * The item as a map, for subclasses that bind by key; none by default.
     */
    public Map<String, Object> getMapData(int pos) {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    public void addData(List<T> data) {
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        // The list is created on the first add; otherwise the list passed to setData is appended
        // to, so it must be mutable.
        mData.addAll(data);
    }

    public void clearData() {
        // A new list is assigned instead of clearing, so a list passed in earlier keeps its items.
        mData = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this assumes a non-null list and an in-range position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; passing parent
            // still applies the layout's params.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        }
        bindViewsData(position, convertView, getItem(position));
        return convertView;
    }
}
