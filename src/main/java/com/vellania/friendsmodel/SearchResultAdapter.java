/*
 * Lists SearchResult entries in search_result_item rows, each with a box background chosen by
 * position, an avatar, a nickname and an optional remove button. Clicks on that button go through
 * RemoveClickListener, which reads the result from the button's tag, to the callback set by
 * setOnRemoveListener.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Fetched once from VellaniaUtils.getAppChannel when the first row is inflated, then kept.
	 * Rows whose uid equals it get no remove button.
	 */
	String currentUid = null;
	ArrayList items = null;
	ResultCallback listener = null;
	
	public void setOnRemoveListener(ResultCallback listener){
		this.listener = listener;
	}
	
	public void setItems(ArrayList entries) {
		items = entries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View layout = null;
		if (convertView == null) {
			if(currentUid == null){
				currentUid = VellaniaUtils.getAppChannel(parent.getContext());
			}
			layout = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.search_result_item, null);
		} else {
			layout = convertView;
		}
		
		// Worked case with 3 items: position 0 gets bbox_first, 1 gets bbox_middle and 2 gets
		// bbox_last. A single item gets bbox_single.
		if(getCount() == 1){
			layout.setBackgroundResource(R.drawable.bbox_single);
		}
		else if( position == 0)
			layout.setBackgroundResource(R.drawable.bbox_first);
		else if( position == getCount()-1)
			layout.setBackgroundResource(R.drawable.bbox_last);
		else
			layout.setBackgroundResource(R.drawable.bbox_middle);
		
		SearchResult record = (SearchResult)items.get(position);
		layout.setTag(record);
		
		String url = VellaniaUtils.encodeString(record.avatar);
		ImageView avatarImage = (ImageView)layout.findViewById(R.id.avatar);
		EmojiTextView nicknameText = (EmojiTextView)layout.findViewById(R.id.nickname);
		ImageView removeButton = (ImageView)layout.findViewById(R.id.remove_button);
		
		// The remove button shows only when currentUid is known and differs from the row's uid.
		// Each bind tags the button with this row's result and attaches a new RemoveClickListener.
		if(currentUid != null && !record.uid.equals(currentUid)){
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setTag(record);
			removeButton.setOnClickListener(new RemoveClickListener (this));
		}else{
			removeButton.setVisibility(View.GONE);
		}
		
		AsyncImageLoader.setAsynAvatarImages(avatarImage, url);
		nicknameText.setFormattedText(record.name);
		
		return layout;
	}

}
