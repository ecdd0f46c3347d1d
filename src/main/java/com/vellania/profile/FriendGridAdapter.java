/*
 * Supplies the cells of the profile's social image grid from profile.socialImages and reuses cells
 * through AvatarViewHolder tags. On the logged-in user's own profile, the grid adds one extra add
 * cell until eight images exist. Each cell's ImageView tag holds either an image ID or the marker
 * "addavatar", so the tag shows which kind of cell was drawn.
 */
package com.vellania.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;

class FriendGridAdapter extends BaseAdapter {
	final VellaniaUserMainInfo profile;
	/**
	 * Holds the last cell handled by getView and is overwritten on every call.
	 */
	View cellView = null;

	FriendGridAdapter(VellaniaUserMainInfo vellaniaUserMainInfo) {
		this.profile = vellaniaUserMainInfo;
	}

	@Override
	public int getCount() {
		// On the own profile, one extra cell is added for the add marker and dropped once there
		// are 8 or more images. For example, 3 images give 4 cells, 8 give 8, and a null list
		// gives just the add cell.
		if (profile.userInfo.name.equals(AppConfig.account.fdid)) {
			// 当前登录的是自己
			// 多一个加号
			if (profile.socialImages == null) {
				return 1;
			} else {
				return (profile.socialImages.size() >= 8) ? profile.socialImages
						.size()
						: profile.socialImages.size() + 1;
			}
		}
		// Another user's profile gets one cell when the list is null, which getView fills with
		// headId. An empty list gives zero cells.
		return profile.socialImages == null ? 1 : profile.socialImages
				.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView avatar = null;
		ImageView badge = null;
		AvatarViewHolder holder = null;

		// A new cell is inflated at the grid's square item size and its two ImageViews are cached
		// in the tag. A recycled cell takes them back from the tag.
		if (convertView == null) {
			cellView = profile.getLayoutInflater().inflate(2130903163,
					null);
			cellView.setLayoutParams(new AbsListView.LayoutParams(
					profile.gridItemSize, profile.gridItemSize));

			holder = new AvatarViewHolder(profile);
			holder.avatar = (ImageView) cellView.findViewById(R.id.innercellimg);
			holder.badge = (ImageView) cellView.findViewById(R.id.avatarbadge);

			cellView.setTag(holder);
		} else {
			cellView = convertView;
			holder = (AvatarViewHolder) cellView.getTag();
		}

		avatar = holder.avatar;
		badge = holder.badge;

		if (profile.socialImages != null
				&& profile.socialImages.size() != 0) {
			// 有社交头像
			if (position < profile.socialImages.size()) {
				// 显示已有的社交头像
				String id = (String) profile.socialImages.get(position);
				String imageUrl = ApiRequestBuilder.buildHeadImageUrl(id);
				AsyncImageLoader.setAsynAvatarImages(avatar,
						imageUrl);
				// 保存 id
				avatar.setTag(id);
			} else {
				// 显示加号
				if (profile.userInfo.name.equals(AppConfig.account.fdid)) {
					// Only the own profile reaches this branch, because for other profiles
					// getCount stops at the list size.
					avatar.setImageResource(2130838451);
					badge.setVisibility(View.GONE);
					// 标记为要添加社交图片
					avatar.setTag("addavatar");
				}
			}
		} else {
			// 没有社交头像
			if (profile.userInfo.name.equals(AppConfig.account.fdid)) {
				// 自己,显示加号
				avatar.setImageResource(2130838451);
				badge.setVisibility(View.GONE);
				// 标记为要添加社交图片
				avatar.setTag("addavatar");
			} else {
				// 不是自己，显示头像
				AsyncImageLoader.setAsynAvatarImages(avatar,
						profile.headId);
				// 保存 id
				avatar.setTag(profile.headId);
			}
		}

		return cellView;
	}
}
