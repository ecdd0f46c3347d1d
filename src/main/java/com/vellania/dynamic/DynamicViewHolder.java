package com.vellania.dynamic;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.util.EmojiTextView;

/**
 * Views of one DynamicItemView row, filled by DynamicCursorAdapter.newView. avatarView carries the
 * row's database id as its tag.
 */
public class DynamicViewHolder {
	ImageView avatarView = null;
	EmojiTextView nameView = null;
	TextView statsCount = null;
	ImageView statsIcon = null;
	TextView timeView = null;
	EmojiTextView contentView = null;
	LinearLayout imagesContainer = null;
	LinearLayout avatarContainer = null;
	EmojiTextView sourceContentView = null;
	LinearLayout sourceContainer = null;
	LinearLayout imageRow1 = null;
	LinearLayout imageRow2 = null;
	ImageView image1 = null;
	ImageView image2 = null;
	ImageView image3 = null;
	ImageView image4 = null;
	ImageView image5 = null;
	ImageView image6 = null;
	ImageView image7 = null;
	ImageView image8 = null;
	LinearLayout avatarRow1 = null;
	LinearLayout avatarRow2 = null;
	ImageView avatar1 = null;
	ImageView avatar2 = null;
	ImageView avatar3 = null;
	ImageView avatar4 = null;
	ImageView avatar5 = null;
	ImageView avatar6 = null;
	ImageView avatar7 = null;
	ImageView avatar8 = null;
}
