/*
 * A horizontal row holding a platform DatePicker, a TimePicker or both, chosen by the select type.
 * Both pickers start from one shared Calendar, set to the moment of creation. Each change is
 * written into that Calendar before notifyChanged passes the full year-to-minute value to the
 * listener. getDate returns that same Calendar instance, so it reflects later picks.
 */
package com.fenrito.android.platform.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.alrolix.supervise.gty.R;

import java.util.Calendar;

/**
 * Picks a date and time (select type 0), a date (1) or a time (2); starts at now.
 */
public class DateTimePicker extends LinearLayout {

    /**
     * Formats of the picked value, by select type.
     */
    public static final String[] DATE_FORMAT = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"};

    /**
     * Holds every picked field: in date-only mode the time part keeps the creation time, and in
     * time-only mode the date part keeps the creation date.
     */
    private final Calendar mDate = Calendar.getInstance();
    private OnDateTimeChangedListener mListener;

    public DateTimePicker(Context context, PickerOptions options) {
        super(context);
        setOrientation(HORIZONTAL);
        // Any type but 2 shows the date and any type but 1 shows the time, so 0, or an unknown
        // value such as 3, shows both.
        if (options.selectType != 2) {
            DatePicker datePicker = new DatePicker(context, null, 0, R.style.DateTimeWheels);
            // Months are zero-based as in Calendar, so January is 0, both here and in the
            // callback.
            datePicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                            // Only year, month and day change here; hour and minute keep their
                            // values.
                            mDate.set(year, month, dayOfMonth);
                            notifyChanged();
                        }
                    });
            addView(datePicker);
        }
        if (options.selectType != 1) {
            TimePicker timePicker = new TimePicker(context, null, 0, R.style.DateTimeWheels);
            // 24-hour mode keeps the hour in the 0–23 range of Calendar.HOUR_OF_DAY.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    mDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mDate.set(Calendar.MINUTE, minute);
                    notifyChanged();
                }
            });
            addView(timePicker);
        }
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        mListener = listener;
    }

    public Calendar getDate() {
        return mDate;
    }

    private void notifyChanged() {
        if (mListener != null) {
            // The month stays zero-based: 5 March reaches the listener as year, 2, 5.
            mListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
                    mDate.get(Calendar.DAY_OF_MONTH), mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE));
        }
    }

    public static class PickerOptions {
        public final int selectType;
        /**
         * Scroll friction of the wheels; the platform pickers keep their own.
         */
        public float friction;

        public PickerOptions(int selectType) {
            this.selectType = selectType;
        }
    }

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth, int hour, int minute);
    }
}
