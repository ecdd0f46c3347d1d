package com.vellania.tools;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Date picker that opens on the initial date and only offers dates from minDate through maxDate.
 */
public class CalendarPickerDialog extends DatePickerDialog {

	public CalendarPickerDialog(Context context, OnDateSetListener listener, Calendar minDate, Calendar maxDate, Calendar initial) {
		super(context, listener, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
		getDatePicker().setMinDate(minDate.getTimeInMillis());
		getDatePicker().setMaxDate(maxDate.getTimeInMillis());
	}
}
