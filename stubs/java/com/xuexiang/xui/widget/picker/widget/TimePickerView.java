// Stand-in for XUI (com.xuexiang.xui): a dialog with a DatePicker (type ALL) and a TimePicker; the positive
// button reports the picked time to the OnTimeSelectListener.
package com.xuexiang.xui.widget.picker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Built from the platform DatePicker and TimePicker inside an AlertDialog, unlike XUI, whose
 * TimePickerView draws scrolling wheel columns and is not an AlertDialog.
 */
public class TimePickerView extends AlertDialog {
    private final OnTimeSelectListener mListener;
    private final LinearLayout mContent;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final Calendar mDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, TimePickerType type,
                          Calendar date, Calendar startDate, Calendar endDate, String title) {
        super(context);
        mListener = listener;
        mDate = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        if (type == TimePickerType.ALL) {
            mDatePicker = new DatePicker(context);
            if (startDate != null) {
                mDatePicker.setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                mDatePicker.setMaxDate(endDate.getTimeInMillis());
            }
            mDatePicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
            mContent.addView(mDatePicker);
        } else {
            mDatePicker = null;
        }
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setHour(mDate.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mDate.get(Calendar.MINUTE));
        mContent.addView(mTimePicker);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mContent);
        setView(scroll);
        setTitle(title);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            Calendar picked = (Calendar) mDate.clone();
            if (mDatePicker != null) {
                picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            }
            picked.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
            picked.set(Calendar.MINUTE, mTimePicker.getMinute());
            picked.set(Calendar.SECOND, 0);
            picked.set(Calendar.MILLISECOND, 0);
            dismiss();
            mListener.onTimeSelected(picked.getTime(), mContent);
        });
        getButton(BUTTON_NEGATIVE).setOnClickListener(v -> dismiss());
    }
}
