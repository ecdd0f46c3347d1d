package com.vellania.profile.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a list of option labels that marks one index with a hook icon. It uses
 * OptionViewHolder, kept in the row tag, so the label lookup runs only when a row is first
 * inflated. The items list must be non-null and hold CharSequence values, because getCount and
 * getView use it without checks.
 */
public class OptionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;
	private int selectedIndex;

	/**
	 * The selected index is fixed at construction. Nothing here changes it afterwards.
	 */
	public OptionAdapter(Context context, ArrayList items, int selectedIndex) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		OptionViewHolder holder;
		if (arg1 == null) {
			arg1 = inflater.inflate(com.vellania.profile.R.layout.item_nearby_option, null);
        	holder = new OptionViewHolder(this);
        	arg1.setTag(holder);
            holder.label = (TextView)arg1.findViewById(com.vellania.profile.R.id.option_item_ItemName);
        } else {
        	holder = (OptionViewHolder)arg1.getTag();
        }
		
		// The drawable is cleared in the else branch because a recycled row may still carry the
		// hook from an earlier position.
		if (selectedIndex == arg0)
			holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.vellania.profile.R.drawable.browsenewsmanager_item_icon_hook, 0);
		else
			holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.label.setText((CharSequence) items.get(arg0));
		return arg1;
	}

}
