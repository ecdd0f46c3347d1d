/*
 * Maps touches on a TextView to ClickableSpans so that links react only to touches that land on
 * them. The touch point is turned into a character offset; a span at that offset is selected on
 * down and clicked on up. The EmojiTextView that owns the touch is flagged through linkClicked so
 * it can report the hit. Touches that miss every span, and every other action, go to Touch for
 * scrolling.
 */
package com.vellania.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class EmojiLinkMovementMethod extends LinkMovementMethod {
    static EmojiLinkMovementMethod instance;
    
    /**
     * Creates one shared instance lazily; the class keeps no per-view fields, so one object can
     * serve many views.
     */
    public static EmojiLinkMovementMethod getSharedInstance()
    {
        if (instance == null)
            instance = new EmojiLinkMovementMethod();

        return instance;
    }
    
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event)
    {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, x 50 with left padding 10 and scrollX 30 gives 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering off; only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                                           buffer.getSpanStart(link[0]),
                                           buffer.getSpanEnd(link[0]));
                }
                
                if (widget instanceof EmojiTextView) {
                    ((EmojiTextView) widget).linkClicked = true;
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
