/*
 * Adapter behind ListDialog that lists OptionItem texts and can append a Cancel row after all
 * added items. Once addCancelOption has been called, getCount, getItem and getView all treat the
 * last position as that cancel row.
 */
package com.vellania.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellania.R;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {
	ArrayList<OptionItem> items = new ArrayList<OptionItem>();
	
	Context context = null;
	
	boolean showCancel = false;
	
	OptionItem cancelOption = null;
	
	public OptionAdapter( Context context )
	{
		this.context = context;
	}
	
	public void addCancelOption()
	{
		showCancel = true;
		
		// The cancel item is built once, so repeated calls still show a single cancel row.
		if( cancelOption == null )
		{
			cancelOption = new OptionItem();
			cancelOption.text = context.getString(R.string.cancel);
			cancelOption.type = ListDialog.TYPE_CANCEL;
		}
	}
	
	public void addItems( OptionItem[] objectList )
	{
		for(int i = 0; objectList != null && i < objectList.length; i++)
		{
			items.add(objectList[i]);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		
		if(items != null) {
			count = items.size();
		}
		
		return showCancel ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		// The cancel option, when shown, is always the last row
		if( showCancel && position == (getCount() -1) ) {
			return cancelOption;
		}
		else if(items != null && position < getCount()) {
			return items.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OptionItem item = (OptionItem)getItem(position);
		
		if( item != null )
		{
			// A new row is inflated on every call rather than reusing convertView; a null item
			// returns convertView unchanged.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dialog_item, null);
			
			TextView tv = (TextView)convertView.findViewById(R.id.list_dialog_item_text);
			tv.setText(item.text);
		}
		
		return convertView;
	}

}
