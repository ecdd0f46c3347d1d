/*
 * Fills each like_item row from a profile cursor. newView only inflates the layout, and bindView
 * finds the row's child views, reads the columns by name and writes the name, age, signature, sex
 * styling, avatar and a type marker into them. A null column becomes null for text, 0 for sex and
 * -1 for type, so missing values still map to a defined display. The row's fdid is stored as the
 * view's tag.
 */
package com.vellania.likeme;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.util.EmojiTextView;
import com.vellania.util.VellaniaUtils;

public class LikeCursorAdapter extends CursorAdapter {

  public LikeCursorAdapter(Context context, Cursor c, int flags) {
    super(context, c, flags);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    final EmojiTextView titleTxt = (EmojiTextView) view
        .findViewById(R.id.userName);
    final TextView descriptionTxt = (TextView) view
        .findViewById(R.id.description);
    final LinearLayout sexLayout = (LinearLayout) view
        .findViewById(R.id.sexLayout);
    final ImageView sexImg = (ImageView) view
        .findViewById(R.id.sexImg);
    final TextView ageTxt = (TextView) view.findViewById(R.id.tv_age);
    final ImageView headImg = (ImageView) view.findViewById(R.id.headImg);
    final ImageView typeImg = (ImageView) view.findViewById(R.id.profileTypeImg);
    int showNameIndex = cursor.getColumnIndex("showname");
    int birthdayIndex = cursor.getColumnIndex("birthday");
    int sexIndex = cursor.getColumnIndex("sex");
    int avatarIdIndex = cursor.getColumnIndex("defaultavatarid");
    int signatureIndex = cursor.getColumnIndex("signature");
    int fdidIndex = cursor.getColumnIndex("fdid");
    int typeIndex = cursor.getColumnIndex("type");
    
    String showname = cursor.isNull(showNameIndex)? null : cursor.getString(showNameIndex);
    String birthday = cursor.isNull(birthdayIndex)? null : cursor.getString(birthdayIndex);
    // A null sex reads as 0, and like every value other than 1 it gets the female background and
    // icon below.
    int sex = cursor.isNull(sexIndex)? 0 : cursor.getInt(sexIndex);
    String headId = cursor.isNull(avatarIdIndex)? null : cursor.getString(avatarIdIndex);
    String signature = cursor.isNull(signatureIndex)? null : cursor.getString(signatureIndex);
    // -1 for a null type keeps the marker hidden, since only 1 shows it.
    int profileType = cursor.isNull(typeIndex)? -1 : cursor.getInt(typeIndex);
    
    // The avatar id goes through VellaniaUtils.encodeString before the asynchronous loader fetches
    // the image into headImg.
    AsyncImageLoader.setAsynAvatarImages(headImg, VellaniaUtils.encodeString(headId));
    String fdId = cursor.isNull(fdidIndex)? null : cursor.getString(fdidIndex);
    titleTxt.setFormattedText(showname);
    // The birthday string becomes a number through CommonClass.String2long and then an age text,
    // using the adapter's own context.
    ageTxt.setText(CommonClass.GetAgeFromDate(mContext, CommonClass.String2long(birthday)));
    descriptionTxt.setText(signature);
    sexLayout.setBackgroundResource(sex==1? R.drawable.male_bg : R.drawable.female_bg);
    sexImg.setImageResource(sex==1? R.drawable.male : R.drawable.famale);
    typeImg.setVisibility(profileType == 1 ? View.VISIBLE : View.GONE);
    // The tag lets code that holds a row view find out which profile the row shows without going
    // back to the cursor.
    view.setTag(fdId);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    final View view = inflater.inflate(R.layout.like_item, null);
    return view;
  }
}
