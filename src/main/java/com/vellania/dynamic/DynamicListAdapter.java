/*
 * Adapts a list of CommentItem objects to list rows, each showing an avatar, a time, the content,
 * the app name and a forward icon. handleResponse takes a server JSON reply and, when its flag is
 * "success", posts the data.list array to a ShareListHandler with what set to 1. Rows reuse
 * recycled views together with a ContentViewHolder cached in each view's tag.
 */
package com.vellania.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.EmojiLinkMovementMethod;
import com.vellania.util.EmojiTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicListAdapter extends BaseAdapter {

    public DynamicListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sends nothing when the reply is null or its flag is not "success". The list travels through
     * the handler, so the work it triggers runs on that handler's looper thread.
     */
    public void handleResponse(Context context,long gid,JSONObject json) {
        if (json != null) {
            String flag = CommonClass.getJsonString(json, "flag");
            if (flag != null && flag.equals("success")) {
                JSONObject dataObject = CommonClass.getJSONObject(json, "data");
                JSONArray list = CommonClass.getJSONArray(dataObject, "list");
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A recycled row is reused as it is; otherwise a new row is inflated without a parent.
        if (convertView != null) {
            v = (View) convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(2130903106, null);
        }
        ContentViewHolder holder;
        ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated view.
        holder = (ContentViewHolder) v.getTag();
        if (holder == null) {
            holder = new ContentViewHolder();
            holder.avatarView = (ImageView) v.findViewById(R.id.comment_avatar);
            holder.nameView = (TextView) v.findViewById(R.id.comment_time);
            holder.contentView = (EmojiTextView) v.findViewById(R.id.comment_content);
            holder.iconView = (ImageView) v.findViewById(R.id.comment_forward);
            holder.sourceContentView = (EmojiTextView) v.findViewById(R.id.comment_source_content);
            holder.sourceContentView.setSpanTouchOnly(true);
            v.setTag(holder);
        }

        ImageView imageView = holder.avatarView;
        // Cleared first so that a recycled row does not keep showing the previous item's avatar
        // while the new one loads or when there is no URL.
        imageView.setImageDrawable(null);

        CommentItem item = items.get(position);
        String url = ApiRequestBuilder.buildLargeAvatarUrl(item.headId);
        // Avatars load only when the context is a VellaniaActivity, which provides
        // setAsynAvatarImages.
        if (url != null && url.length() > 0 && context instanceof VellaniaActivity) {
            VellaniaActivity hd = (VellaniaActivity) context;
            hd.setAsynAvatarImages(imageView, url);
        }
        // A new listener is set on each bind, so a recycled avatar opens the user of the current
        // item.
        imageView.setOnClickListener(new OpenUserClickListener(DynamicListAdapter.this,item));

        holder.sourceContentView.setFormattedText(item.appName);
        holder.sourceContentView.setMovementMethod(EmojiLinkMovementMethod.getSharedInstance());
        holder.sourceContentView.setFocusable(false);

        // The name view shows the item's time as formatted by CommonClass.GetTimeInfo.
        holder.nameView.setText(CommonClass.GetTimeInfo(parent.getContext(), item.time));
        holder.contentView.setFormattedText(item.content);

        holder.iconView.setTag(item.id);
        // When no listener has been set, a recycled icon keeps whatever listener it had before.
        if (clickListener != null) {
            holder.iconView.setOnClickListener(clickListener);
        }

        holder.iconView.setTag(item);

        return v;
    }

    /**
     * Message code for the lists posted by handleResponse.
     */
    private int what = 1;
    ArrayList<CommentItem> items = new ArrayList<CommentItem>();
    Handler handler = new ShareListHandler(DynamicListAdapter.this);
    View.OnClickListener clickListener;
    Context context = null;
}
