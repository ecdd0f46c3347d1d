/*
 * Shows a list of SoftwareInfo items, each as an icon loaded asynchronously from a logo URL and a
 * name. setItems swaps the list and refreshes the view, and getView reuses recycled rows, fills
 * them from getItem and tags each row with its item.
 */
package com.vellania.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.engine.SoftwareInfo;
import com.vellania.util.ApiRequestBuilder;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter{
	ArrayList items = null;
	
	/**
	 * Keeps the given list itself, not a copy, and notifies observers; null shows an empty list.
	 */
	public void setItems(ArrayList items){
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && position >= 0 && position < items.size() ? (SoftwareInfo)items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.profile_list_item, null);
		}
		
		SoftwareInfo item = (SoftwareInfo)getItem(position);
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.software_icon);
		TextView title = (TextView)convertView.findViewById(R.id.software_name);
		String logoUrl = ApiRequestBuilder.buildAppLogoUrl(item.fdfrom);
		AsyncImageLoader.setAsynAvatarImages(icon, logoUrl);
		title.setText(item.softwareName);
		// The tag lets code holding the row view read back its SoftwareInfo.
		convertView.setTag(item);
		
		return convertView;
	}

}
