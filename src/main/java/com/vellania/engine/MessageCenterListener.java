/*
 * Receives MessageCenter change events; onChangedFor gets the image URL passed by setImageUrl.
 */
package com.vellania.engine;

public abstract interface MessageCenterListener {
	public abstract void onChanged();

	public abstract void onChangedFor(String paramString);
}
