/*
 * Backs a list of chat sessions whose rows show an icon, a name and a subtitle. addItem appends an
 * AdapterItem and triggers a redraw. getCount and getView add one trailing add-friend tile
 * whenever EngineConfig.featureEnabled is true. showAddButton does not change the count: it hides
 * that tile's icon and shows subtitles on the other rows.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;

import java.util.LinkedList;

public class ChattingSessionAdapter extends BaseAdapter {
	
	
	//定义是否要显示添加按钮
	private boolean showAddButton = false;
	
	private Context context = null;
	
	LinkedList items = new LinkedList();
	
	public ChattingSessionAdapter(Context context) {
		super();
		this.context = context;
	}
	
	//增加ListView中的子项（第一个参数未使用）
	public void addItem(String tag, String dialogId, String displayName) {
		AdapterItem o = new AdapterItem(this);
		o.dialogId = dialogId;
		o.displayName = displayName;
		items.add(o);
		notifyDataSetChanged();
	}
	
	public void setShowAddButton(boolean show){
		this.showAddButton = show;
	}
	
	public boolean getShowAddButton(){
		return showAddButton;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public int getCount() {
		//如果开启添加按钮，会多一个添加项
		if (EngineConfig.featureEnabled) {
			// With featureEnabled and 3 items this returns 4; position 3 is the add tile that
			// getView draws.
			if (items != null) {
				return items.size() + 1;
			} else {
				return 1;
			}
		} else
		if (items != null)
			return items.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// The add tile's position equals items.size(), so it yields null here.
		if (position < items.size())
			return items.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	//Must implement
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChattingSessionViewHolder holder;
		// Rows are recycled: the holder is stored as the view's tag once and read back later, so
		// findViewById runs only for newly inflated rows.
		if (convertView == null) {
			view = View.inflate(context, R.layout.chattingsession_item, null);
			holder = new ChattingSessionViewHolder(this);
			holder.icon = (ImageView)view.findViewById(R.id.ItemImage);
			holder.subtitleText = (TextView)view.findViewById(R.id.DialogSubtitle);
			holder.nameText = (TextView)view.findViewById(R.id.DialogDisplayName);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChattingSessionViewHolder)view.getTag();
		}
		
		// Each branch resets every property the other branch changes (background, visibility,
		// text), since a recycled view may still carry the other kind of row's state.
		if (items.size() == position && EngineConfig.featureEnabled) {
			holder.icon.setBackgroundDrawable(null);
			holder.icon.setImageResource(R.drawable.chat_add_friend_item_selector);
			holder.icon.setVisibility(showAddButton ? View.GONE : View.VISIBLE);
			holder.nameText.setText(null);
			holder.subtitleText.setVisibility(View.GONE);
		} else {
			holder.subtitleText.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			AdapterItem _item = (AdapterItem)items.get(position);
			String logoUrl = _item.logoUrl;
			logoUrl = VellaniaUtils.encodeString(logoUrl);
			AsyncImageLoader.setAsynImages(holder.icon, logoUrl);
			holder.nameText.setText(_item.displayName);
		}
		return view;
	}

}
