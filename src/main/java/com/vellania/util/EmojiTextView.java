/*
 * TextView that shows text run through MoodWord2Image.formatString and can limit which touches it
 * claims. With spanTouchOnly set, onTouchEvent reports a touch as handled only if linkClicked was
 * set during super.onTouchEvent. EmojiLinkMovementMethod sets that flag on a link hit, so taps
 * elsewhere are not consumed and pass to the parent.
 */
package com.vellania.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.vellania.core.MoodWord2Image;

public class EmojiTextView extends TextView {
    boolean linkClicked;
    boolean spanTouchOnly = false;
    
	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * If formatting fails, the error is printed and the text is left unchanged.
	 */
	public void setTextResource(int resid) {
		try {
			String text = getContext().getString(resid);
			SpannableStringBuilder ssb = MoodWord2Image.getInstance(getContext()).formatString(text);
			super.setText(ssb);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setFormattedText(String text) {
		try {
			SpannableStringBuilder ssb = MoodWord2Image.getInstance(getContext()).formatString(text);
			super.setText(ssb);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    public void setSpanTouchOnly(boolean only)
    {
        spanTouchOnly = only;
    }
    
    @Override
    public boolean hasFocusable() 
    {
        return false;
    }
        
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // set by EmojiLinkMovementMethod when a link span was touched
        linkClicked = false;
        
        boolean result = super.onTouchEvent(event);
        return spanTouchOnly ? linkClicked : result;
    }
}
