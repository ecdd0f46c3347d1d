/*
 * On click, sets the gender check box to the opposite of the option check box, so the two are
 * never both checked.
 */
package com.vellania.account;

import android.view.View;

class CheckBoxToggleFirst implements android.view.View.OnClickListener {

	final RegisterSecondActivity activity;
	
	CheckBoxToggleFirst(final RegisterSecondActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.optionCheckBox.setChecked(activity.optionCheckBox.isChecked());
		activity.genderCheckBox.setChecked(!activity.optionCheckBox.isChecked());
	}
}
