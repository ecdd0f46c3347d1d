/*
 * Click handler that keeps a message center reference but does nothing on click.
 */
package com.vellania.funchat;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
	final VellaniaMessageCenter center;

	EmptyClickListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onClick(View v)
	{
	}
}
