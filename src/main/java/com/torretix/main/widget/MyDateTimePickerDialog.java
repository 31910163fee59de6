package com.torretix.main.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker opened on today. The month handed to the listener is 1-based (1 = January), as
 * KstDateUtil.change2SysTimeZoneDate reads "yyyy-M-d".
 */
public class MyDateTimePickerDialog extends DatePickerDialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthOfYear, int dayOfMonth);
	}

	public MyDateTimePickerDialog(Context context, final OnDateTimeSetListener listener) {
		super(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				listener.onDateTimeSet(year, month + 1, dayOfMonth);
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}
}
