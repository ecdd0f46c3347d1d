/*
 * List adapter over a raw ArrayList of ProfileInfo rows. setItems swaps the list and refreshes the
 * view. getView fills each row's image and name views and stores the row's ProfileInfo as the view
 * tag.
 */
package com.vellania.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

public class MutualFriendAdapter extends BaseAdapter {

	/**
	 * 列表数据
	 */
	ArrayList items = null;

	public MutualFriendAdapter() {
		super();
	}

	public void setItems(final ArrayList items) {
		this.items = items;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (null != items) ? items.size() : 0;
	}

	@Override
	public Object getItem(final int i) {
		// A null list or an out-of-range index returns null rather than throwing.
		if ((null != items) && (i >= 0 && i < items.size())) {
			return (ProfileInfo) items.get(i);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(final int i) {
		return 0;
	}

	@Override
	public View getView(final int i, final View view, final ViewGroup viewgroup) {

		View convertView = view;
		// A row is inflated only when no recycled view is passed in. The child views are looked up
		// again on every call.
		if (convertView == null) {
			convertView = View.inflate(viewgroup.getContext(), 2130903177,
					null); 
		}

		final ProfileInfo profile = (ProfileInfo) getItem(i);
		final ImageView avatarView = (ImageView) convertView.findViewById(R.id.commonfreindimg);
		final EmojiTextView nameView = (EmojiTextView) convertView
				.findViewById(R.id.commonfreindname);

		AsyncImageLoader.setAsynAvatarImages(avatarView,
				VellaniaUtils.encodeString(profile.signature));
		nameView.setFormattedText(profile.avatarUrl);

		// 将数据保存到 tag
		convertView.setTag(profile);

		return convertView;
	}
}
