/*
 * Binds a list of ProfileInfo friends to rows that show an avatar, a display name, an action
 * button styled by the friend's level and a status line parsed from JSON in the job field. Rows
 * are identified through view tags, not getItem: the action view and the row carry the
 * ProfileInfo, and the avatar view carries the friend id. A click on the action view reaches the
 * listener set with setActionListener through FriendItemClickListener2.
 */
package com.vellania.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.cache.AsyncImageLoader;
import com.vellania.ui.CircularImage;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendListAdapter extends BaseAdapter {
    /**
     * Raw list of ProfileInfo; a null list shows as zero rows.
     */
    ArrayList friends = null;
    FriendActionListener actionListener = null;

    public FriendListAdapter(ArrayList friends) {
        this.friends = friends;
    }

    public void setActionListener(FriendActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return this.friends != null ? this.friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null, so item data must come from the row tags set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(2130903204, (ViewGroup)null);
        }

        ImageView avatarView = (ImageView)convertView.findViewById(2131166000);
        EmojiTextView nameView = (EmojiTextView)convertView.findViewById(2131166001);
        EmojiTextView contentView = (EmojiTextView)convertView.findViewById(2131166002);
        CircularImage circularImage = (CircularImage)convertView.findViewById(2131166003);
        TextView actionView = (TextView)convertView.findViewById(2131166004);
        // parseFriendInfo stores the server's "head" value in signature, so this is the avatar
        // image key; avatarUrl below holds the display name.
        String text = ApiRequestBuilder.buildLargeAvatarUrl(((ProfileInfo)this.friends.get(position)).signature);
        AsyncImageLoader.setAsynAvatarImages(avatarView, text);
        nameView.setFormattedText(((ProfileInfo)this.friends.get(position)).avatarUrl);
        actionView.setTag(this.friends.get(position));
        avatarView.setTag(((ProfileInfo)this.friends.get(position)).name);
        // A new click listener is attached on every bind, including recycled rows.
        actionView.setOnClickListener(new FriendItemClickListener2(this));
        // Levels 0 and 6 show a disabled button with no background and one text, and level 5 shows
        // another disabled text. Levels 7 and 8 show enabled buttons with a background, and any
        // other level leaves the button's text and state as they were.
        if(((ProfileInfo)this.friends.get(position)).level != 6 && ((ProfileInfo)this.friends.get(position)).level != 0) {
            if(((ProfileInfo)this.friends.get(position)).level == 5) {
                actionView.setText(2131493171);
                actionView.setBackgroundDrawable(null);
                actionView.setTextColor(parent.getContext().getResources().getColor(2131296290));
                actionView.setEnabled(false);
            } else if(((ProfileInfo)this.friends.get(position)).level == 8) {
                actionView.setText(2131493174);
                actionView.setBackgroundResource(2130838691);
                actionView.setTextColor(parent.getContext().getResources().getColor(2131296298));
                actionView.setEnabled(true);
            } else if(((ProfileInfo)this.friends.get(position)).level == 7) {
                actionView.setText(2131493173);
                actionView.setTextColor(parent.getContext().getResources().getColor(2131296298));
                actionView.setBackgroundResource(2130838691);
                actionView.setEnabled(true);
            }
        } else {
            actionView.setText(2131493172);
            actionView.setBackgroundDrawable(null);
            actionView.setTextColor(parent.getContext().getResources().getColor(2131296290));
            actionView.setEnabled(false);
        }

        // job holds JSON. Its "content" value is shown after a prefix string, or a fallback string
        // is shown when the key is absent. If job is missing or not valid JSON, the fallback string
        // is shown and the image is hidden.
        try {
            JSONObject json = new JSONObject(((ProfileInfo)this.friends.get(position)).job);
            text = VellaniaUtils.getJsonString(json, "content");
            if(text == null) {
                contentView.setFormattedText(parent.getContext().getString(2131493402));
            } else {
                contentView.setFormattedText(parent.getContext().getString(2131493403) + text);
            }

            // 8 is View.GONE, so the circular image is hidden on the success path too.
            circularImage.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
            contentView.setFormattedText(parent.getContext().getString(2131493402));
            circularImage.setVisibility(8);
        }

        // The row tag is the ProfileInfo itself, so item click listeners can read it from the
        // clicked view.
        convertView.setTag(this.friends.get(position));
        return convertView;
    }
}
