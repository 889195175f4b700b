package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Chooses items of the DataSource named in XML (dataSource: a class name), one or several as the
 * source says. It shows the items; its bind value is their values (codes) joined by ",".
 */
public class RichListDialogView extends RichView {

    private final DataSource mDataSource;

    public RichListDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichView);
        String sourceClass = ta.getString(R.styleable.RichView_dataSource);
        ta.recycle();
        try {
            mDataSource = (DataSource) Class.forName(sourceClass).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("dataSource " + sourceClass, e);
        }
        setEditType(mDataSource.singleChoice() ? EditType.SPINNER : EditType.MULTI);
        setItemsData(mDataSource.getItems());
    }

    @Override
    public String getBindValue() {
        return StringUtils.joinStringItem(mDataSource.getItemValues(split(getText())), ",");
    }

    @Override
    public void setBindValue(String value) {
        setText(StringUtils.joinStringItem(mDataSource.getItems(split(value)), ","));
    }

    private static List<String> split(String joined) {
        return Arrays.asList(joined.split(","));
    }
}
