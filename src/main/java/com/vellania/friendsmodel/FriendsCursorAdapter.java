/*
 * Binds rows of a friends cursor to newfriend_line views and answers section lookups for fast
 * scrolling. bindView reads the name, id, avatar, index and flag columns, then sets the checkbox
 * from the mode and the selection sets. Pinned top rows never show a section header, while an
 * ordinary row shows one only when its index label differs from the row above. Each row's tag
 * holds its data for click handlers: a String array of id, name and encoded avatar, or the Integer
 * type for type-4 top rows.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.profile.FriendProfileStore;
import com.vellania.sharemodel.ShareSelection;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FriendsCursorAdapter extends CursorAdapter implements
		SectionIndexer {

	Context context = null;
	/**
	 * Keys are friend ids. Only containsKey is used, so the map's values are never read here.
	 */
	private HashMap selectedIds = null;
	private ArrayList disabledIds = null;
	int mode = FriendsConstants.MODE_NORMAL;

	public FriendsCursorAdapter(Context context, Cursor c,
			boolean autoRequery, int mode, HashMap selectedIds,ArrayList disabledIds) {

		super(context, c, autoRequery);
		this.context = context;
		this.selectedIds = selectedIds;
		this.mode = mode;
		this.disabledIds = disabledIds;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		EmojiTextView nameView = (EmojiTextView) view
				.findViewById(R.id.FriendLabel);
		ImageView headView = (ImageView) view.findViewById(R.id.FriendHead);
		CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.FriendCheckButton);
		TextView headLabel = (TextView) view
				.findViewById(R.id.FriendLabelHeader);
		ImageView imageBlack = (ImageView) view
				.findViewById(R.id.FriendBlackIcon);
		ImageView imageNew = (ImageView) view.findViewById(R.id.FriendNewIcon);
		
		
		// Column indexes are looked up on every bind. Null cells fall back to a null string, a 0
		// flag, or '#' for the index letter.
		int index = cursor.getColumnIndex("showname");
		int index_fdid = cursor.getColumnIndex("fdid");
		int index_index = cursor.getColumnIndex("nameindex");
		int index_black = cursor.getColumnIndex("ifblack");
		int index_new = cursor.getColumnIndex("ifnew");
		int index_is_top = cursor.getColumnIndex("istop");
		int index_type = cursor.getColumnIndex("type");
		int indexAvatar = cursor.getColumnIndex("defaultavatarid");
		
		
		String name = cursor.isNull(index) ? null : cursor.getString(index);
		String avatarId = cursor.isNull(indexAvatar) ? null : cursor.getString(indexAvatar);
		int type = cursor.isNull(index_type) ? 0 : cursor.getInt(index_type);
		String fdid = cursor.isNull(index_fdid) ? null : cursor
				.getString(index_fdid);
		int curindex = cursor.isNull(index_index) ? '#' : cursor
				.getInt(index_index);
		int isBlack = cursor.isNull(index_black) ? 0 : cursor
				.getInt(index_black);
		int isNew = cursor.isNull(index_new) ? 0 : cursor
				.getInt(index_new);
		int isTop = cursor.isNull(index_is_top) ? 0 : cursor
				.getInt(index_is_top);
		imageBlack.setVisibility(isBlack ==1?View.VISIBLE:View.GONE);

		// In non-normal modes the checked state is set on every bind, because row views are
		// recycled and would otherwise keep another friend's check.
		if (mode == FriendsConstants.MODE_NORMAL) {
			checkbox.setVisibility(View.GONE);
		} else {
			if (mode == FriendsConstants.MODE_SHARE) {
				if (ShareSelection.getInstance().extras.containsKey(fdid)) {
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
				}
			} else if (mode == FriendsConstants.MODE_SELECT) {
				if (selectedIds.containsKey(fdid)) {
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
				}
				// Disabled ids override the selection lookup, so the row shows checked and can't
				// be toggled. Other rows are enabled again because a recycled view may have been
				// disabled.
				if(disabledIds != null)
				{
					if(disabledIds.contains(fdid))
					{
						checkbox.setChecked(true);
						checkbox.setEnabled(false);
					}else
					{
						checkbox.setEnabled(true);
					}
				}
			} else {
				// Any mode other than normal, share or select, for example MODE_SEND = 2, also
				// makes the avatar clickable through a new AvatarClickListener on each bind.
				headView.setOnClickListener(new AvatarClickListener(this, headView));
				if (selectedIds.containsKey(fdid)) {
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
				}
			}
		}
		nameView.setFormattedText(name);
		// Top rows (istop == 1) always hide their section header. Because of this, the next
		// ordinary row below a top row always shows its own header.
		if(isTop == 1)
		{
			headLabel.setVisibility(View.GONE);
			view.findViewById(R.id.FriendHeaderLabels).setVisibility(View.GONE);
			// entries of type 4 show a fixed logo and an unread-message badge
			if(type == 4)
			{
				headView.setImageResource(R.drawable.merchant_logo);
				// For type 4 the row tag is the Integer type instead of a String array, so code
				// reading the tag must check its class.
				view.setTag(type);
				int indexcount = cursor.getColumnIndex("msgcount");
				int msgcount =  cursor.isNull(indexcount) ? 0 : cursor
						.getInt(indexcount);
				if (msgcount > 0) {
					imageNew.setVisibility(View.VISIBLE);
					imageNew.setImageResource(R.drawable.new_skin);
				}else
				{
					imageNew.setVisibility(View.GONE);
				}
			}else
			{
				imageNew.setVisibility(isNew == 1 ?View.VISIBLE:View.GONE);
				String[] headData = {fdid,name,VellaniaUtils.encodeString(avatarId)};
				view.setTag(headData);
				AsyncImageLoader.setAsynAvatarImages(headView, headData[2]);
			}
		}else
		{
			imageNew.setVisibility(isNew == 1 ?View.VISIBLE:View.GONE);
			String[] headData = {fdid,name,null};
			view.setTag(headData);
			headData[2] = VellaniaUtils.encodeString(avatarId);
			AsyncImageLoader.setAsynAvatarImages(headView, headData[2]);
			int pos = cursor.getPosition();
			// The label is built only from the low byte of nameindex. A null index uses '#' (35).
			String label = CommonClass.bytes2String(new byte[] { (byte) curindex });
			// Worked case: rows with labels A, A, B and no top rows show headers at positions 0
			// and 2 only. If the row before position 1 were a top row, position 1 would show its
			// header too.
			if (pos == 0) {
				headLabel.setVisibility(View.VISIBLE);
				view.findViewById(R.id.FriendHeaderLabels).setVisibility(View.VISIBLE);
				headLabel.setText(label.toUpperCase(Locale.getDefault()));
			} else {
				// Moves the shared cursor one row back to read the previous row's index and top
				// flag. The bound row's own values were already read above.
				cursor.moveToPosition(pos - 1);
				int indexOld = cursor.isNull(index_index) ? '#' : cursor.getInt(index_index);
				int indexTop =  cursor.isNull(index_is_top) ? 0 : cursor
						.getInt(index_is_top);
				String old = CommonClass.bytes2String(new byte[] { (byte) indexOld });
				if (label.equals(old) && indexTop != 1) {
					headLabel.setVisibility(View.GONE);
					view.findViewById(R.id.FriendHeaderLabels).setVisibility(View.GONE);
				} else {
					headLabel.setVisibility(View.VISIBLE);
					view.findViewById(R.id.FriendHeaderLabels).setVisibility(View.VISIBLE);
					headLabel.setText(label.toUpperCase(Locale.getDefault()));
				}
			}
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// Passes the section number to FriendProfileStore as the index value, and returns the
		// count of friends before it as the list position.
		return  FriendProfileStore.getInstance(context).countFriendsBeforeIndex(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return View.inflate(context, R.layout.newfriend_line, null);
	}

}
