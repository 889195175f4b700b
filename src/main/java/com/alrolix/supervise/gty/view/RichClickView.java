/*
 * Turns a field into a launcher: a tap starts the configured action's activity, and the result
 * comes back as a broadcast whose bean is turned into JSON and read at the field's bind key. The
 * receiver is registered on attach and unregistered on detach, and both steps check resultAction
 * the same way, so every registration has a matching unregistration.
 */
package com.alrolix.supervise.gty.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.util.BeanUtil;

/**
 * A field that starts the intent action given in XML (intentAction) when tapped. While it is shown
 * it listens for the broadcast given in XML (resultAction) and shows the field under its bind key
 * of the bean the broadcast carries.
 */
public class RichClickView extends RichView {

    private final String mResultAction;

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra is converted in turn, and every one overwrites the value, so the one
            // iterated last stands. A bean without the bind key gives "" from optString.
            for (String key : intent.getExtras().keySet()) {
                Object bean = intent.getExtras().get(key);
                setBindValue(BeanUtil.entitys2JsonObj(bean).optString(getBindHandler().getBindKey()));
            }
        }
    };

    public RichClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichView);
        final String intentAction = ta.getString(R.styleable.RichView_intentAction);
        mResultAction = ta.getString(R.styleable.RichView_resultAction);
        ta.recycle();
        // Without intentAction no custom action is set, so this field adds no tap behaviour of its
        // own.
        if (intentAction != null) {
            setCustomAction(new CustomAction() {
                @Override
                public void doAction(TextView txt) {
                    getContext().startActivity(new Intent(intentAction));
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResultAction != null) {
            getContext().registerReceiver(mResultReceiver, new IntentFilter(mResultAction));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mResultAction != null) {
            getContext().unregisterReceiver(mResultReceiver);
        }
        super.onDetachedFromWindow();
    }
}
