/*
 * Provides a bottom pop-up whose body is a DateTimePicker. selectType chooses both the picker mode
 * and the output pattern, and the content is the picked value formatted as a String.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.view.View;

import com.fenrito.android.platform.widget.DateTimePicker;

import java.text.SimpleDateFormat;

/**
 * 日期时间选择器
 */
public class DateTimeWheelWindow extends InputPopWindow<String> {

    private int selectType;
    private DateTimePicker dateTimePicker;

    public DateTimeWheelWindow(Context context) {
        this(context, 0);
    }

    /**
     * 构造函数，传入输入类型
     *
     * @param context
     * @param selectType
     */
    public DateTimeWheelWindow(Context context, int selectType) {
        super(context);
        this.selectType = selectType;
        // The view is built here, not in the base constructor, because onCreateInflateView needs
        // selectType, which is only set after super returns.
        addInflateView(onCreateInflateView());
    }

    @Override
    public View onCreateInflateView() {
        DateTimePicker.PickerOptions pickerOptions = new DateTimePicker.PickerOptions(selectType);
        pickerOptions.friction = 5;
        dateTimePicker = new DateTimePicker(getContext(), pickerOptions);
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month,
                                          int dayOfMonth, int hour, int minute) {
                // Each change in the picker reports the freshly formatted content to the change
                // listener, if one is set.
                if (mContentChangeListener != null) {
                    mContentChangeListener.onContentChange(getContent());
                }
            }
        });
        return dateTimePicker;
    }

    @Override
    public String getContent() {
        // selectType indexes DATE_FORMAT, so it must be within that array's bounds; the default of
        // 0 uses the first pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePicker.DATE_FORMAT[selectType]);
        return sdf.format(dateTimePicker.getDate().getTime());
    }

}
