package com.vellania.funchat;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.profile.FriendProfileStore;
import com.vellania.setting.AppSettingStore;

/**
 * Drawer rows take the icon and label at the same position in iconArray and labels. The badge on
 * row 0 follows the total message count, and the badge on the last row follows the update flag.
 */
class DrawerMenuAdapter2 extends BaseAdapter
{
	private final String labels[];
	private final TypedArray iconArray;
	final VellaniaMessageCenter center;

	DrawerMenuAdapter2(VellaniaMessageCenter c, TypedArray iconArray,
			String[] labels)
	{
		this.center = c;
		this.iconArray = iconArray;
		this.labels = labels;
	}

	@Override
	public int getCount()
	{
		// The fallback of 5 equals the number of positions DrawerMenuItemClickListener handles, 0
		// to 4.
		return labels.length > 0 ? labels.length : 5;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call. convertView is never reused.
		View view = center.getLayoutInflater().inflate(
				R.layout.messagecenter_drawer_menu_icon_text, null);
		ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
		ImageView badge = (ImageView) view.findViewById(R.id.menu_badge);
		TextView label = (TextView) view
				.findViewById(R.id.menu_icon_text_label);
		// Badge lookups are guarded. Any exception leaves the badge as inflated, and the row is
		// still filled in.
		try
		{
			if(position == 0)
			{
				if(FriendProfileStore.getInstance(center).getTotalMsgCount() > 0)
					badge.setVisibility(View.VISIBLE);
				else
					badge.setVisibility(View.GONE);
			}
			else if(position == getCount() - 1)
			{
				// With 5 rows the last position is 4, the same index that opens About on click.
				if(AppSettingStore.getInstance(center).isNeedUpdateSoftware())
					badge.setVisibility(View.VISIBLE);
				else
					badge.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
		}

		// iconArray must have an entry at every position in labels. -1 is the fallback id when the
		// entry holds no resource.
		icon.setImageResource(iconArray.getResourceId(position, -1));
		label.setText(labels[position]);
		return view;
	}
}
