/*
 * Forwards clicks on a friend row's action view, whose tag is the row's ProfileInfo, to the
 * adapter's listener.
 */
package com.vellania.profile;

import android.view.View;

class FriendItemClickListener2 implements View.OnClickListener {
    final FriendListAdapter adapter;

    FriendItemClickListener2(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        ProfileInfo info = (ProfileInfo)view.getTag();
        if(this.adapter.actionListener != null && info != null) {
            // avatarUrl carries the display name and name carries the friend id, as
            // parseFriendInfo fills them.
            this.adapter.actionListener.onFriendAction(info.avatarUrl, info.name, info.level, info);
        }

    }
}
