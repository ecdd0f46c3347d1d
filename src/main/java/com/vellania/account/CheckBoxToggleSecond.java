/*
 * On click, sets the option check box to the opposite of the gender check box, so the two are
 * never both checked.
 */
package com.vellania.account;

import android.view.View;

class CheckBoxToggleSecond implements android.view.View.OnClickListener {
	final RegisterSecondActivity activity;
	
	CheckBoxToggleSecond(final RegisterSecondActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.genderCheckBox.setChecked(activity.genderCheckBox.isChecked());
		activity.optionCheckBox.setChecked(!activity.genderCheckBox.isChecked());
	}
}
