/*
 * Shows ProfileRecord search results in recycled search_friend_item rows. getView fills the
 * avatar, nickname, signature, age, sex styling and id from the record, then tags the row with the
 * record so ProfileClickListener can open that user. setItems swaps the backing list and refreshes
 * the view.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.profile.ProfileRecord;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {

	ArrayList items = null;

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
		ProfileRecord record = null;
		// A missing list or a position at or past the end gives null instead of throwing.
		if (items == null || position >= items.size()) {
			return record;
		}
		record = (ProfileRecord) items.get(position);
		return record;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.search_friend_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// For an out-of-range position the layout comes back unfilled, so a recycled view still
		// shows its earlier record.
		if (position >= 0 && position < items.size()) {
			ProfileRecord record = (ProfileRecord) items.get(position);

			EmojiTextView viewName =(EmojiTextView) layout.findViewById(R.id.tvNickName); // 名字
			EmojiTextView viewSignature = (EmojiTextView) layout.findViewById(R.id.SignatureLabel); // 签名
            TextView viewShowID = (TextView) layout.findViewById(R.id.tvShowID); //显示ID
            ImageView imgAvatar = (ImageView)layout.findViewById(R.id.ivAvatar); //头像
            TextView viewConstellation = (TextView)layout.findViewById(R.id.tvConstellation);
            ImageView imageConstellation= (ImageView)layout.findViewById(R.id.ivConstellation);
            View viewBoyBgRect = layout.findViewById(R.id.v_BoySex); //男孩的蓝色背景
            
            // The age comes from CommonClass.GetAgeFromDate applied to profile.province parsed as
            // a long, and it is shown in the constellation text view.
            String strAge = CommonClass.GetAgeFromDate(parent.getContext(),CommonClass.String2long(record.profile.province)); //年龄
            viewConstellation.setText(strAge);
            
            // When profile.city equals "1" the row gets the blue male background and boy icon. Any
            // other value gets the pink background and girl icon.
            if(record.profile.city.equals("1")){
            	viewBoyBgRect.setBackgroundResource(R.drawable.blue_male_bg);
            	imageConstellation.setImageResource(R.drawable.boy_icon);
            	
            }else{ //女朋友
            	viewBoyBgRect.setBackgroundResource(R.drawable.pink_female_bg);
            	imageConstellation.setImageResource(R.drawable.girl_icon);
            	
            }
			ImageView typeIcon = (ImageView) layout
					.findViewById(R.id.search_status);

            // The search status icon is hidden on every bind.
            typeIcon.setVisibility(View.GONE);

            // The avatar URL comes from profile.signature, the nickname from profile.avatarUrl,
            // the signature line from profile.birthday and the shown id from record.friendId.
            AsyncImageLoader.setAsynAvatarImages(imgAvatar,VellaniaUtils.encodeString(record.profile.signature));
            viewName.setFormattedText(record.profile.avatarUrl);
            viewSignature.setFormattedText(record.profile.birthday);
            
            viewShowID.setText(record.friendId);
			layout.setTag(record);
		}

		return layout;
	}

}
