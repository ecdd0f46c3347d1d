package com.vellania.friendsmodel;

import com.vellania.R;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.util.VellaniaUtils;

/**
 * Binds blacklisted users from a cursor. Each row and its remove button carry the fdid as tag, and
 * the button hands that fdid to the listener.
 */
public class BlackListAdapter extends CursorAdapter implements View.OnClickListener {
	private OnUserClickListener listener = null;

	public BlackListAdapter(Context context, Cursor c) {
		super(context, c, false);
	}

	public void setOnItemClickListener(OnUserClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int indexFdid = cursor.getColumnIndex("fdid");
		int indexName = cursor.getColumnIndex("showname");
		int indexAvatar = cursor.getColumnIndex("defaultavatarid");
		String fdid = cursor.isNull(indexFdid) ? null : cursor.getString(indexFdid);
		String name = cursor.isNull(indexName) ? null : cursor.getString(indexName);
		String avatarId = cursor.isNull(indexAvatar) ? null : cursor.getString(indexAvatar);

		ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
		TextView nameView = (TextView) view.findViewById(R.id.nickname);
		View removeButton = view.findViewById(R.id.remove_button);

		view.setTag(fdid);
		nameView.setText(name);
		AsyncImageLoader.setAsynAvatarImages(avatarView, VellaniaUtils.encodeString(avatarId));
		removeButton.setTag(fdid);
		removeButton.setOnClickListener(this);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return View.inflate(context, R.layout.search_result_item, null);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onUserClick((String) v.getTag());
		}
	}
}
