/*
 * Dialog with a title, an optional content text or custom view, and up to three buttons. Clicks on
 * the first and last buttons and back presses go to one ThreeButtonListener, and middle-button
 * clicks go to a separate MiddleButtonListener; with no matching listener, each of these simply
 * cancels the dialog. The middle button starts hidden and appears once setMiddleButtonText is
 * called.
 */
package com.vellania.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vellania.R;
import com.vellania.util.EmojiTextView;

public class ThreeButtonDialog extends Dialog implements View.OnClickListener{
	
	private EmojiTextView titleText = null;
	private EmojiTextView contentText = null;
	
	private Button firstButton = null;
	private Button lastButton = null;
	private Button middleButton = null;
	
	private FrameLayout customViewContainer = null;
	
	private ThreeButtonListener actionListener = null;
	private MiddleButtonListener middleListener = null;
	
	public ThreeButtonDialog(Context context) {
		super(context, R.style.MyDialogTheme);
		
		// The layout is set in the constructor, so every setter can be used before the dialog is
		// shown.
		setContentView(R.layout.three_button_dialog_layout);
		
		titleText = (EmojiTextView)findViewById(R.id.three_title);
		customViewContainer = (FrameLayout)findViewById(R.id.three_container);
		contentText = (EmojiTextView)findViewById(R.id.three_summary);
		firstButton = (Button)findViewById(R.id.three_button_allow);
		middleButton = (Button)findViewById(R.id.three_button_middle);
		lastButton = (Button)findViewById(R.id.three_button_deny);

		middleButton.setOnClickListener(this);
		middleButton.setVisibility(View.GONE);
		firstButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
	}
	
	public void setTitleText( int titleId )
	{
		titleText.setTextResource(titleId);
	}
	
	/**
	 * Replaces any earlier custom view, so the container holds one at a time.
	 */
	public void setCustomView( View view )
	{
		customViewContainer.removeAllViews();
		customViewContainer.addView(view);
	}
	
	public void setActionListener( ThreeButtonListener liser )
	{
		actionListener = liser;
	}
	
	public void setMiddleListener( MiddleButtonListener liser )
	{
		middleListener = liser;
	}
	
	public void setTitleText( String title )
	{
		titleText.setFormattedText(title);
	}
	
	@Override
	public void setTitle( int titleId )
	{
		setTitleText(titleId);
	}
	
	/**
	 * Goes to the layout's own title view, not the window title; String.valueOf turns the
	 * CharSequence into plain text, and a null title shows as "null".
	 */
	@Override
	public void setTitle( CharSequence title )
	{
		setTitleText(String.valueOf(title));
	}
	
	public void setContent( int contentId )
	{
		contentText.setVisibility(View.VISIBLE);
		contentText.setTextResource(contentId);
	}
	
	public void setContent( String content )
	{
		contentText.setVisibility(View.VISIBLE);
		contentText.setFormattedText(content);
	}
	
	public void setMiddleButtonText( int textId )
	{
		middleButton.setText(textId);
		middleButton.setVisibility(View.VISIBLE);
	}
	
	public void setFirstButtonText( int textId )
	{
		firstButton.setText(textId);
	}
	
	public void setLastButtonText( int textId )
	{
		lastButton.setText(textId);
	}
	
	public void setLastButtonVisibility( int visibility ) {
		lastButton.setVisibility(visibility);
	}
	
	@Override
	public void onBackPressed()
	{
		// Dialog's default back handling cancels a cancelable dialog first, so onDismiss is called
		// after that.
		super.onBackPressed();
		
		if( actionListener != null )
		{
			actionListener.onDismiss(this);
		}
		else
		{
			this.cancel();
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Buttons are told apart by view id; the middle button uses only middleListener, and the
		// other two use only actionListener.
		if( v.getId() == R.id.three_button_allow )
		{
			if( actionListener != null )
			{
				actionListener.onFirstButtonClick(this);
			}
			else
			{
				this.cancel();
			}
		}
		else if( v.getId() == R.id.three_button_middle )
		{
			if( middleListener != null )
			{
				middleListener.onMiddleClick(this);
			}
			else
			{
				this.cancel();
			}
		}
		else if( v.getId() == R.id.three_button_deny )
		{
			if( actionListener != null )
			{
				actionListener.onLastButtonClick(this);
			}
			else
			{
				this.cancel();
			}
		}
	}
}
