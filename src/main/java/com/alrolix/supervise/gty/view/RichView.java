package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.view.BindHandler;
import com.fenrito.android.platform.view.IBindableView;

/**
 * Base of the form fields: a PremiumEditText bound by CustomViewBinder under the key given in XML
 * (bindKey), required when XML gives a notEmptyMsg.
 */
public abstract class RichView extends PremiumEditText implements IBindableView {

    private final BindHandler mBindHandler;

    public RichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichView);
        mBindHandler = new BindHandler(ta.getString(R.styleable.RichView_bindKey),
                ta.getString(R.styleable.RichView_notEmptyMsg));
        ta.recycle();
    }

    @Override
    public BindHandler getBindHandler() {
        return mBindHandler;
    }

    @Override
    public String getBindValue() {
        return getText();
    }

    @Override
    public void setBindValue(String value) {
        setText(value);
    }
}
