/*
 * Opens the logout confirm dialog on click, with fixed title and content strings; its buttons go
 * to LogoutDialogListener2, which uses this listener to reach the message center.
 */
package com.vellania.funchat;

import android.view.View;

import com.vellania.ui.ThreeButtonDialog;

class LogoutClickListener2 implements View.OnClickListener
{
	final VellaniaMessageCenter center;

	LogoutClickListener2(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onClick(View v)
	{
		ThreeButtonDialog dialog = new ThreeButtonDialog(center);
		dialog.setContent(R.string.Text127);
		dialog.setTitle(R.string.Text128);
		dialog.setActionListener(new LogoutDialogListener2(this));
		dialog.show();
	}
}
