package com.vellania.core;

import com.vellania.R;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.vellania.dynamic.DynamicDataStore;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.ui.tables.MessageFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoodWord2Image {

  /**
   * This is created by the first getInstance call. Later calls return it and ignore their context
   * argument.
   */
  private static MoodWord2Image instance = null;
  private Context context;

  /**
   * The constructor is public, so separate instances with other contexts can exist beside the
   * shared one.
   */
  public MoodWord2Image(Context context) {
    this.context = context;
  }

  public static MoodWord2Image getInstance(Context context) {
    if (instance == null) {
      instance = new MoodWord2Image(context);
    }
    return instance;
  }
  
  public static boolean isInstanceExsit(){
    if(instance!=null){
      return true;
    }
    return false;
  }

  public SpannableStringBuilder MoodText2Image(String text) {
	  return MessageFormatter.format(text, getContext());
  }
  
  public void MoodTextViewImage(TextView tv, String text) {
    // Null or empty text is set as it is, without formatting.
    if(text!=null&&text.length()>0){
      tv.setText(MessageFormatter.format(text, getContext()));
    }else{
      tv.setText(text);
    }
  }

  public SpannableStringBuilder formatAtSBName(CharSequence str) {

    // Returns null for null or empty input instead of an empty builder.
    if(str==null||str.equals("")) {
      return null;
    }
    
    SpannableStringBuilder sb = MoodText2Image(str.toString());
    ForegroundColorSpan fc = new ForegroundColorSpan(getContext().getResources().getColor(
        R.color.vellania_name_color));
    // The colour span runs from 0 to the length of the unformatted input, measured on the
    // formatted builder.
    sb.setSpan(fc, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return sb;
  }

  public SpannableStringBuilder formatString(CharSequence str) {

  if(str==null||str.equals("")) {
    return null;
  }
    
    // Holds how far indexes in sb have moved from those in str after each userkey replacement.
    int offset=0;
    SpannableStringBuilder sb = MoodText2Image(str.toString());
    // There are three alternatives: an @mention that ends at a colon or whitespace, a #topic# with
    // no '#', '|' or '.' inside, or a domain-like address with an optional http or https scheme.
    Pattern linkPat = Pattern.compile("@[^\\s::]+[::\\s]|#([^\\#|.]+)#|"+ //@xxx: #xxx#
            "(https?://)?([\\w-]+)\\.([\\w-]+)(\\.[\\w-]+)*(\\/)?"+ //全局链接
            "[-a-zA-Z0-9@:%_\\+.~#?!&//=]+"); //匹配地址
    // This matcher reads sb itself, so its start and end are valid sb indexes, and the spans added
    // here do not change the text.
    Matcher linkMatcher = linkPat.matcher(sb);
    while (linkMatcher.find())
    {
      String linkText = linkMatcher.group(0);
      
      if (linkText.startsWith("#")) {
        ForegroundColorSpan fc = new ForegroundColorSpan(
            getContext().getResources().getColor(R.color.vellania_name_color));
        sb.setSpan(fc, linkMatcher.start(), linkMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else if (linkText.startsWith("http://")) {
        // 将纯文本转化成超链接
        Intent intent = new Intent(context, VellaniaWebViewPage.class);
        intent.putExtra("URL", linkText);
        // The span is built from the context and an intent for VellaniaWebViewPage whose URL extra
        // is the matched text.
        DynamicDataStore vae = new DynamicDataStore(context, intent);
        sb.setSpan(vae, linkMatcher.start(), linkMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    // 检查是否有链接到用户主页，如果有，则转化成超链接
    Pattern posterPat = Pattern.compile("\\[userkey id=\"([^\"]+)\"\\]([^\\[]+)\\[/userkey]");
    // This matcher reads the original str, so its positions are shifted by offset into sb. That
    // assumes sb's text lines up with str before replacement.
    Matcher posterMatcher = posterPat.matcher(str);
    while (posterMatcher.find())
    {
        String linkText = posterMatcher.group(0);
        if (linkText.startsWith("[user")) {
            String uid = posterMatcher.group(1);
            String name = posterMatcher.group(2);
            // The name is formatted on its own. The whole name length then gets a DynamicDataStore
            // span in the name colour, with an intent for VellaniaUserMainInfo that carries the
            // name and fdid extras.
            SpannableStringBuilder nameSb = MoodText2Image(name);
            Intent intent = new Intent(context, VellaniaUserMainInfo.class);
            intent.putExtra("name", name);
            intent.putExtra("fdid", uid);
            DynamicDataStore vae = new DynamicDataStore(getContext().getResources().getColor(
                R.color.vellania_name_color), context, intent);
            nameSb.setSpan(vae, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.replace(offset+posterMatcher.start(), offset+posterMatcher.end(), nameSb);
            // Example: [userkey id="7"]Ann[/userkey] is 29 characters and becomes 3, so offset
            // drops by 26. A later match at str index 33 then lands at sb index 7.
            offset = (offset + name.length() - linkText.length()) ;
        }
    }
    // Reset because the next matcher reads a fresh snapshot of sb, whose indexes already include
    // the userkey replacements.
    offset = 0;
    // 将 [name]xxx[/name] 转化成带颜色的名字
    Pattern pat = Pattern.compile("\\[name]([^\\[]+)\\[/name]");
    // Positions here come from sb as it stands after the userkey replacements, shifted by offset.
    Matcher matcher = pat.matcher(sb.toString());
    while (matcher.find())
    {
        String linkText = matcher.group(0);
        if (linkText.startsWith("[name]")) {
            String name = matcher.group(1);
            SpannableStringBuilder nameSb = MoodText2Image(name);
            nameSb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(
                    R.color.vellania_name_color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.replace(offset+matcher.start(), offset+matcher.end(), nameSb);
            // Example: [name]Bo[/name] is 15 characters and becomes 2, so later matches move 13
            // places left.
            offset = (offset + name.length() - linkText.length()) ;
        }
    }
    return sb;
  }
  
  /** 
	 * 将动态，分享，评论文字中的 [userkey id="123"]作者[/userkey] 修改为 [name]作者[/name]，用于存储
	 */
	public String formatStringForDynamicDB(CharSequence str)
	{
		// Returns null for null or empty input.
		if(str==null||str.equals("")) {
	      return null;
	    }
		String dstStr = new String(str.toString());
		// Each userkey match is rewritten as [name]name[/name], and the id is dropped.
		// String.replace changes every identical occurrence at once, so a repeated tag is handled
		// on its first match.
		Pattern pat = Pattern.compile("\\[userkey id=\"([^\"]+)\"\\]([^\\[]+)\\[/userkey]");
	    Matcher matcher = pat.matcher(str);
	    while (matcher.find())
	    {
	        String linkText = matcher.group(0);
	        if (linkText.startsWith("[user")) {
	            String name = matcher.group(2);
	            String srcStr = linkText;
	            String dstr = "[name]" + name +"[/name]";
	            dstStr = dstStr.replace(srcStr,dstr);
	        }
	    }
	    return dstStr;
	}

  public Context getContext() {
    return context;
  }

}
