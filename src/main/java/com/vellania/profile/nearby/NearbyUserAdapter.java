package com.vellania.profile.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.profile.R;
import com.vellania.ui.CircularImage;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

/**
 * Adapter for the nearby users list. It draws each NearbyUser into a recycled item_nearby_user row
 * and stores the user as the row's tag, which onItemClick reads back. The list is not copied:
 * setUsers keeps the activity's own ArrayList, so getCount and getView always reflect that list's
 * current contents. Scroll state from the activity toggles loadingMore, and returning to idle
 * triggers a redraw. Avatars start with a placeholder and are then loaded asynchronously.
 */
public class NearbyUserAdapter extends BaseAdapter {
	private LayoutInflater m_layoutinflater;
	ArrayList users = null;
	boolean loadingMore = false;

	public NearbyUserAdapter(Context context) {
		m_layoutinflater = LayoutInflater.from(context);
	}

	public void setLoadingState(int state) {
		// Only the idle state calls notifyDataSetChanged, so rows are redrawn when scrolling stops
		// rather than during a fling.
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			loadingMore = false;
			notifyDataSetChanged();
		}else
			loadingMore = true;
	}

	public void setUsers(ArrayList users) {
		this.users = users;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// Reports 0 rows until setUsers is first called.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the user. Callers get the user from the row's tag instead.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// Recycled rows are reused. The findViewById lookups below run on every bind because no
		// holder is kept.
		if (arg1 == null) {
			arg1 = m_layoutinflater.inflate(com.vellania.profile.R.layout.item_nearby_user,
					null);
		}
		ImageView avatar = (ImageView) arg1
				.findViewById(com.vellania.profile.R.id.userinfo_iv_icon);
		TextView userAge = (TextView) arg1.findViewById(com.vellania.profile.R.id.userinfo_tv_age);
		ImageView genderBack = (ImageView) arg1.findViewById(com.vellania.profile.R.id.userinfo_iv_age_back);
		View genderFront = arg1.findViewById(com.vellania.profile.R.id.userinfo_v_gender);
		EmojiTextView userNickname = (EmojiTextView) arg1
				.findViewById(com.vellania.profile.R.id.userinfo_tv_nickname);
		TextView distance = (TextView) arg1
				.findViewById(com.vellania.profile.R.id.userinfo_tv_range);
		TextView time = (TextView) arg1
				.findViewById(com.vellania.profile.R.id.userinfo_tv_time);
		EmojiTextView sign = (EmojiTextView) arg1
				.findViewById(com.vellania.profile.R.id.userinfo_tv_sign);
		CircularImage chatroomRoundCorner = (CircularImage) arg1
				.findViewById(com.vellania.profile.R.id.user_roundcourner);
		NearbyUser user = (NearbyUser) users.get(arg0);
		userNickname.setFormattedText(user.nickname);
		distance.setText(user.distanceText);
		time.setText(CommonClass.GetDayInfoForMessageCentre(arg2.getContext(),
				user.lastActiveTime));
		sign.setFormattedText(user.signature);
		userAge.setText(user.age);
		arg1.setTag(user);
		// The placeholder is set first so that a recycled row does not show the previous user's
		// avatar while the new one loads.
		avatar.setImageResource(R.drawable.user_head);
		AsyncImageLoader.setAsynAvatarImages(avatar, VellaniaUtils.encodeString(user.avatarUrl));

		// Gender 1 gets the male styling; every other value, including 0, gets the female styling.
		if (user.gender == 1) {
			genderFront.setBackgroundResource(R.drawable.userinfo_age_bg_m);
			genderBack.setImageResource(R.drawable.userinfo_icon_male);
		} else {
			genderFront.setBackgroundResource(R.drawable.userinfo_age_bg_f);
			genderBack.setImageResource(R.drawable.userinfo_icon_famel);
		}
		chatroomRoundCorner.setVisibility(View.GONE);
		return arg1;
	}
}
