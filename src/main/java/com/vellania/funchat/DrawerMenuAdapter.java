/*
 * Builds the side drawer's menu rows from parallel arrays of icon resources and labels, inflating
 * a new row for each position. Two rows can show a badge: the first when the friend profile store
 * reports a total message count above zero, and the last when the setting store says the software
 * needs an update.
 */
package com.vellania.funchat;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.profile.FriendProfileStore;
import com.vellania.setting.AppSettingStore;

final class DrawerMenuAdapter extends BaseAdapter {
	final VellaniaMessageCenterForFragment fragment;
	private final TypedArray icons;
	private final String[] labels;

	DrawerMenuAdapter(VellaniaMessageCenterForFragment fragment, TypedArray icons, String[] labels) {
		this.fragment = fragment;
		this.icons = icons;
		this.labels = labels;
	}
	
	@Override
	public int getCount() {
		// The row count comes from the labels array, with a fallback of five when that array is
		// empty.
		return labels.length > 0 ? labels.length : 5;
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no data object and a fixed id of 0, so click handling can work only from the
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no badge state
		// carries over from a recycled row.
		View view = fragment.getLayoutInflater().inflate(R.layout.view_list_menu, null);
		ImageView ivMenu = (ImageView) view.findViewById(R.id.image_menu);
		ImageView ivMsgCount = (ImageView) view.findViewById(R.id.image_count);
		TextView tvMenuItem = (TextView) view.findViewById(R.id.text_menu);
		// If a store lookup throws, the exception is swallowed and the badge keeps its layout
		// default; the icon and label below are still set.
		try {
			if (position == 0) {
				FriendProfileStore profileStore = FriendProfileStore.getInstance(fragment);
				boolean hasMessage = profileStore.getTotalMsgCount() > 0;
				ivMsgCount.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
			} else if (position == getCount() - 1) {
				AppSettingStore settingStore = AppSettingStore.getInstance(fragment);
				boolean newVersion = settingStore.isNeedUpdateSoftware();
				ivMsgCount.setVisibility(newVersion ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			
		}
		// Icons and labels share the same index, so both arrays need the same order and at least
		// getCount() entries. An icon slot with no resource yields -1.
		ivMenu.setImageResource(icons.getResourceId(position, -1));
		tvMenuItem.setText(labels[position]);

		return view;
	}
}
