/*
 * Stores the picked date on the registration activity and shows it in the birthday view as
 * year-month-day text.
 */
package com.vellania.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final RegisterSecondActivity activity;
	
	DateSetListener(final RegisterSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.year = year;
		activity.month = monthOfYear;
		activity.day = dayOfMonth;
		// DatePicker months are zero-based, so one is added for display while activity.month keeps
		// the raw value. 5 March 1990 arrives as month 2 and shows "1990-3-5", with no zero
		// padding.
		activity.pendingText = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
		activity.birthdayView.setText(activity.pendingText);
	}
}
