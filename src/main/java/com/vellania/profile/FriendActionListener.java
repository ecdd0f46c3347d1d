/*
 * Callback for the action button on a friend list row.
 */
package com.vellania.profile;

public interface FriendActionListener {
    void onFriendAction(String displayName, String friendId, int level, ProfileInfo info);
}
