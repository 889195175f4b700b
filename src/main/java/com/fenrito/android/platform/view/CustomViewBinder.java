package com.fenrito.android.platform.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenrito.android.platform.util.JsonUtils;

import org.json.JSONObject;

/**
 * Binds a JSON object to the IBindableView views under a root view, by their keys, and fetches
 * their values back.
 */
public class CustomViewBinder {

    private final View mRootView;
    private String mNotEmptyMsg;

    public CustomViewBinder(View rootView) {
        mRootView = rootView;
    }

    /**
     * Sets each view whose key the data holds; views whose key it lacks keep their value. Each
     * set view is enabled for editing or not, as editable says.
     */
    public void recursiveBindData(JSONObject data, boolean editable) {
        bindData(mRootView, data, editable);
    }

    private void bindData(View view, JSONObject data, boolean editable) {
        if (view instanceof IBindableView) {
            IBindableView bindable = (IBindableView) view;
            String key = bindable.getBindHandler().getBindKey();
            if (data.has(key)) {
                bindable.setBindValue(data.optString(key));
                view.setEnabled(editable);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindData(group.getChildAt(i), data, editable);
            }
        }
    }

    /**
     * Puts every view's value under its key, and keeps the message of the first required view
     * left empty (see getNotEmptyMsg).
     */
    public JSONObject recursiveFetchJson(JSONObject out) {
        mNotEmptyMsg = null;
        fetchJson(mRootView, out);
        return out;
    }

    private void fetchJson(View view, JSONObject out) {
        if (view instanceof IBindableView) {
            IBindableView bindable = (IBindableView) view;
            BindHandler handler = bindable.getBindHandler();
            String value = bindable.getBindValue();
            JsonUtils.put(out, handler.getBindKey(), value);
            if (mNotEmptyMsg == null && TextUtils.isEmpty(value) && !TextUtils.isEmpty(handler.getNotEmptyMsg())) {
                mNotEmptyMsg = handler.getNotEmptyMsg();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fetchJson(group.getChildAt(i), out);
            }
        }
    }

    /**
     * After recursiveFetchJson: the message of the first required view left empty, null when
     * the form is complete.
     */
    public String getNotEmptyMsg() {
        return mNotEmptyMsg;
    }
}
