/*
 * Keeps the birthday editor in step with its DatePicker. Each date change is copied into
 * info.selectedCalendar, written to info.editData as a "year-month-day" string, and used to
 * refresh the age and constellation texts. On SDK levels below 11, the date is also clamped to the
 * range from info.minDateCalendar to info.currentCalendar, and the picker is moved to the clamped
 * date.
 */
package com.vellania.profile;

import android.widget.DatePicker;

import com.vellania.core.CommonClass;
import com.vellania.util.VellaniaUtils;

import java.util.Calendar;

class BirthdayChangedListener implements DatePicker.OnDateChangedListener {
	final VellaniaEditPersonalInfo info;
	
	BirthdayChangedListener(VellaniaEditPersonalInfo info) {
		this.info = info;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		info.selectedCalendar.set(Calendar.YEAR, year);
		info.selectedCalendar.set(Calendar.MONTH, month);
		info.selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		// This code clamps the date only below SDK 11; at 11 and above, the picked date is stored
		// as given.
		if(VellaniaUtils.getSdkVersion() < 11) {
			if ( info.selectedCalendar.after(info.currentCalendar)) {
				// Calendar.MONTH can exceed DECEMBER only in a calendar with a thirteenth month,
				// and such a month is replaced by December before it reaches the picker.
				if(info.currentCalendar.get(Calendar.MONTH) > Calendar.DECEMBER)
					info.currentCalendar.set(info.currentCalendar.get(Calendar.YEAR), Calendar.DECEMBER, info.currentCalendar.get(Calendar.DAY_OF_MONTH));		
				
				view.updateDate(info.currentCalendar.get(Calendar.YEAR),
					info.currentCalendar.get(Calendar.MONTH),
					info.currentCalendar.get(Calendar.DAY_OF_MONTH));
				
				// Calendar months are zero-based, so 1 is added: month index 2 with day 5 in year
				// Y is stored as "Y-3-5", with no zero padding.
				info.editData = info.currentCalendar.get(Calendar.YEAR) + "-" + (info.currentCalendar.get(Calendar.MONTH) + 1) + "-"
					+ info.currentCalendar.get(Calendar.DAY_OF_MONTH);
			}
			else if ( info.selectedCalendar.before(info.minDateCalendar)) {
				if(info.minDateCalendar.get(Calendar.MONTH) > Calendar.DECEMBER)
					info.minDateCalendar.set(info.minDateCalendar.get(Calendar.YEAR), Calendar.DECEMBER, info.minDateCalendar.get(Calendar.DAY_OF_MONTH));		
				
				view.updateDate(info.minDateCalendar.get(Calendar.YEAR),
					info.minDateCalendar.get(Calendar.MONTH),
					info.minDateCalendar.get(Calendar.DAY_OF_MONTH));
				
				info.editData = info.minDateCalendar.get(Calendar.YEAR) + "-" + (info.minDateCalendar.get(Calendar.MONTH) + 1) + "-"
					+ info.minDateCalendar.get(Calendar.DAY_OF_MONTH);
			}
			else {
				// The date is in range, so it is kept, and the picker and editData get the same
				// values the user chose.
				view.updateDate(year, month, dayOfMonth);
				info.editData = (year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		}
		else {
			info.editData = (year + "-" + (month + 1) + "-" + dayOfMonth);
		}
		
		// Both helpers parse info.editData, so every branch above must set it before these lines
		// run.
		info.ageText.setText(CommonClass.GetAgeFromDate(info, info.editData));
		info.constellationText.setText(CommonClass.GetConstellationFromDate(info, info.editData));
	}
}
