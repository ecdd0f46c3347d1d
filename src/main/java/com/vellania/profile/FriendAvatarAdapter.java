/*
 * Grid adapter for square avatar cells built from ProfilePair items, where each pair's second
 * element is turned into a head-image URL. When showAddButton is set, position 0 is an extra add
 * cell and every item position shifts by one. setItems copies the list into items and also keeps
 * the caller's list as sourceList.
 */
package com.vellania.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

public class FriendAvatarAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	private ArrayList sourceList = null;
	boolean addMode = false;
	int avatarSize = 0;
	boolean showAddButton = false;
	
	public FriendAvatarAdapter(Context context, boolean showadd) {
		inflater = LayoutInflater.from(context);
		// The cell side is a third of the screen width, with integer division. A width of 1080
		// gives 360, and a width of 1000 gives 333.
		avatarSize = VellaniaUtils.getScreenWidth() / 3;
		showAddButton = showadd;
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public void setItems(ArrayList items) {
		// items is filled by a shallow copy, so later changes to the caller's list reach the grid
		// only on the next setItems. sourceList still refers to the caller's list.
		this.sourceList = items;
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public ArrayList getSourceList() {
		return sourceList;
	}
	
	@Override
	public int getCount() {
		// With 4 items and the add cell shown, this returns 5, and position 4 then reads
		// items.get(3).
		return (items != null ? items.size() : 0) + (showAddButton ? 1 : 0);
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = null;
		layout = convertView != null ? convertView : inflater.inflate(
				2130903189, null);
		if (convertView == null) {
			// Layout params are set only on freshly inflated views. Recycled views already carry
			// them.
			layout.setLayoutParams(new AbsListView.LayoutParams(avatarSize, avatarSize));
		}
		ImageView avatar = (ImageView)layout.findViewById(2131165955);
		if (showAddButton) {
			// The first cell is the "add avatar" button
			if (position == 0) {
				avatar.setImageResource(2130838451);
				avatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				layout.setTag("addavatar");
			} else {
				avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ProfilePair pair = (ProfilePair)items.get(position - 1);
				layout.setTag(pair);
				AsyncImageLoader.setAsynImages(avatar,
						ApiRequestBuilder.buildHeadImageUrl(pair.second));
			}
		} else {
			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ProfilePair pair = (ProfilePair)items.get(position);
			layout.setTag(pair);
			AsyncImageLoader.setAsynImages(avatar,
					ApiRequestBuilder.buildHeadImageUrl(pair.second));
		}
		return layout;
	}
}
