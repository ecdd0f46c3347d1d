/*
 * Edits a quiet-hours range as two 24-hour TimePickers and returns it as a "HH:mm-HH:mm" string.
 * onCreate reads the range from the "time" extra and loads it into the pickers; missing or
 * malformed input falls back to 00:00-23:59. The save menu item formats both pickers, sets the
 * string as a RESULT_OK extra named "time", and closes the screen. The back key closes the screen
 * without calling setResult.
 */
package com.vellania.setting;

import com.vellania.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TimePicker;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;

public class VellaniaPushTimeEditView extends VellaniaActivity implements TimePicker.OnTimeChangedListener{

	
	private View contentView = null;
	
	private TimePicker startPicker = null;
	private TimePicker endPicker = null;
	
	//默认全天响铃
	private String startTime = "00:00";
	private String endTime = "23:59";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = LayoutInflater.from(this).inflate(R.layout.friendouset_timetool, null);
		
		startPicker = (TimePicker)contentView.findViewById(R.id.timetool_start);
		endPicker = (TimePicker)contentView.findViewById(R.id.timetool_end);
		
		startPicker.setOnTimeChangedListener(this);
		endPicker.setOnTimeChangedListener(this);
		
		startPicker.setIs24HourView(true);
		endPicker.setIs24HourView(true);
		
		
        setActionBarTitle(R.string.friendousetting_timequiet);;
		
		SetMainView(contentView);
		
		// The extras bundle can be null when the caller passed nothing; loadTimeRange then gets
		// null and uses the defaults.
		Bundle extra = this.getIntent().getExtras();
		String timeRange = null;
		if (extra != null) timeRange = extra.getString("time");
		
		loadTimeRange(timeRange);

        BindOptionsMenu(R.menu.vellania_push_time_edit);
	}
	
	/**
	 * clearFocus runs first so a value still being typed into a picker field is committed before
	 * getCurrentHour and getCurrentMinute read it.
	 */
	private void saveTimeRange(){
		
		startPicker.clearFocus();
		endPicker.clearFocus();
		
		int hour = startPicker.getCurrentHour();
		int minute = startPicker.getCurrentMinute();
		
		StringBuilder time = new StringBuilder();
		// Values below 10 get a leading zero; for example, hour 7 and minute 5 give "07:05", and
		// hour 13 and minute 30 give "13:30".
		startTime = time.append(hour > 9?hour:("0"+hour)).append(":").append(minute > 9?minute:("0"+minute)).toString();

		hour = endPicker.getCurrentHour();
		minute = endPicker.getCurrentMinute();
		
		time = new StringBuilder();
		endTime = time.append(hour > 9?hour:("0"+hour)).append(":").append(minute > 9?minute:("0"+minute)).toString();
		
		// build return value
		Bundle extras = new Bundle();
		// Joined with "-", for example "22:00-07:30", the same form that loadTimeRange parses.
		extras.putString("time", startTime+"-"+endTime);
		
		Intent intent = new Intent();
		intent.putExtras(extras);
		
		setResult(RESULT_OK, intent);
	}
	
	private void loadTimeRange(String timeRange){
		String [] timeRangeArray = null;
		
		if (timeRange != null)
			timeRangeArray = timeRange.split("-");
		
		// The input needs exactly two parts around "-", each longer than one character and
		// containing ":". For example, "22:00-07:30" passes, while "22:00" alone gives one part
		// and resets to the full day.
		if (timeRangeArray == null || timeRangeArray.length != 2 
				|| timeRangeArray[0].length() <= 1 || !timeRangeArray[0].contains(":")
				|| timeRangeArray[1].length() <= 1 || !timeRangeArray[1].contains(":")){
			startPicker.setCurrentHour(0);
			startPicker.setCurrentMinute(0);
			
			endPicker.setCurrentHour(23);
			endPicker.setCurrentMinute(59);
			return;
		}
		
		String [] startTime = timeRangeArray[0].split(":");
		String [] endTime = timeRangeArray[1].split(":");
		
		int startHour = CommonClass.String2int(startTime[0]);
		int startMinute = CommonClass.String2int(startTime[1]);
		
		int endHour = CommonClass.String2int(endTime[0]);
		int endMinute = CommonClass.String2int(endTime[1]);
		
		// If the pickers reject a parsed value, both fall back to the full-day range.
		try {
			
			startPicker.setCurrentHour(startHour);
			startPicker.setCurrentMinute(startMinute);
			
			endPicker.setCurrentHour(endHour);
			endPicker.setCurrentMinute(endMinute);
			
		} catch (Exception e) {

			startPicker.setCurrentHour(0);
			startPicker.setCurrentMinute(0);
			
			endPicker.setCurrentHour(23);
			endPicker.setCurrentMinute(59);
		}
		
	}
	
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		
		// Saving sets the result before Exit, so the caller receives the range only through this
		// menu item.
		if (item.getItemId() == R.id.friendset_timetool_save){
			saveTimeRange();
			Exit();
		}
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}

	/**
	 * Keeps startTime and endTime in step with the pickers; saveTimeRange reads the pickers
	 * directly and overwrites both anyway.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		
		if (view.getId() == R.id.timetool_start){
			
			StringBuilder time = new StringBuilder();
			startTime = time.append(hourOfDay > 9?hourOfDay:("0"+hourOfDay)).append(":").append(minute > 9?minute:("0"+minute)).toString();
			
		}else if (view.getId() == R.id.timetool_end){

			StringBuilder time = new StringBuilder();
			endTime = time.append(hourOfDay > 9?hourOfDay:("0"+hourOfDay)).append(":").append(minute > 9?minute:("0"+minute)).toString();
			
		}
		
	}
	
}
