/*
 * Holds cached references to one row's views: avatar, icon, name, and two emoji-capable text
 * fields for the content and its source.
 */
package com.vellania.dynamic;

import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.util.EmojiTextView;

public class ContentViewHolder {
    ImageView avatarView = null;
    ImageView iconView = null;
    TextView nameView = null;
    EmojiTextView contentView = null;
    EmojiTextView sourceContentView = null;
}
