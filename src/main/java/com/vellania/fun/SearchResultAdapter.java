/*
 * Backs the search results list with a JSONArray. setItems swaps the array and refreshes the list,
 * and getView parses each entry into a ProfileInfo through SearchActivity.parseUser and fills one
 * row. Each row's title opens a SearchTitleDialog for that user. The parsed user is kept as the
 * row view's tag, since getItem returns null.
 */
package com.vellania.fun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.profile.ProfileInfo;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultAdapter extends BaseAdapter {
	final SearchActivity activity;

	/**
	 * Null means no results, and getCount then reports 0 rows.
	 */
	JSONArray items = null;

	public SearchResultAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	public void setItems(JSONArray items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return (null != items) ? items.length() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; a recycled view is refilled
		// below.
		if(null == convertView){
			convertView = View.inflate(parent.getContext(), R.layout.search_result_item, null);
		}
		
		try {
			if (null != items) {
				JSONObject jSONObject = items.getJSONObject(position);
				ProfileInfo user = activity.parseUser(jSONObject);
				ImageView avatar = (ImageView) convertView.findViewById(R.id.imageView1);
				EmojiTextView name = (EmojiTextView) convertView.findViewById(R.id.TextView_name);
				TextView score = (TextView) convertView.findViewById(R.id.score);
				EmojiTextView hobby = (EmojiTextView) convertView.findViewById(R.id.TextView_hobby);
				EmojiTextView title = (EmojiTextView) convertView.findViewById(R.id.title);
				TextView distanceView = (TextView) convertView.findViewById(R.id.TextView_distance);
				// The avatar URL is built from the user's signature field, as in
				// SearchTitleDialog.
				AsyncImageLoader.setAsynAvatarImages(avatar, ApiRequestBuilder.buildLargeAvatarUrl(user.signature));
				// A null city, or one that parses to 1, picks the first background, and any other
				// number picks the second. A non-numeric city makes parseInt throw
				// NumberFormatException, which the JSONException catch below does not handle.
				if (user.city == null || Integer.parseInt(user.city) == 1) {
					score.setBackgroundResource(2130838686);
				} else {
					score.setBackgroundResource(2130838697);
				}

				// The score badge shows an age computed from the province field, converted to a
				// long.
				score.setText(CommonClass.GetAgeFromDateOnlyNum(activity, CommonClass.String2long(user.province)));
				name.setFormattedText(user.avatarUrl);
				hobby.setFormattedText(user.birthday);
				title.setFormattedText(user.hometown);

				// An absent or empty distance shows the search_distance_none string instead.
				String distance = CommonClass.getJsonString(jSONObject, "distance");
				if (null != distance && distance.length() > 0) {
					distanceView.setText(distance);
				} else {
					distanceView.setText(activity.getString(R.string.search_distance_none));
				}
				
				// A new listener is set on every bind, so a recycled row opens the dialog for the
				// user it now shows.
				title.setOnClickListener(new SearchItemClickListener(this, user));

				convertView.setTag(user);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
