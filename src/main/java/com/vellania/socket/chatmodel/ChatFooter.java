/*
 * A chat input bar that switches between a hold-to-record button and a text field, opens an
 * emoticon panel, and passes text and voice events to a ChatFooterListener. Both constructors
 * inflate the layout and hand this footer to small listener classes that call back into it.
 * inputMode decides the mode: SOURCE_ALBUM shows the record button and SOURCE_CAMERA shows the
 * text field. release() nulls the recorder, the listener and most views, so methods that touch
 * those views must not be called after it.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellania.R;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;
import com.vellania.view.emoticons.EmoticonsView;

public class ChatFooter extends LinearLayout implements TextWatcher{
	
	/**
	 * Built once in initView with the chat length-limit text.
	 */
	Toast toast = null;
	String toastMessage = null;
	
	private ImageButton voiceButton = null;
	private ImageButton emoticonButton = null;
	Button recordButton = null;
	private ImageButton moreButton = null;
	EmojiEditText inputEditText = null;
	
	private EmoticonsView emoticonsView = null;
	
	/**
	 * Starts as SOURCE_ALBUM, which matches initViews showing the record button and hiding the
	 * text field.
	 */
	int inputMode = ChatConstants.SOURCE_ALBUM;
	
	ChatFooterListener listener = null;
	
	VoiceRecorder2 voiceRecorder = null;
	boolean sendPending = false;
	
	boolean updating = false;

	
	public ChatFooter(Context context) {
		super(context);
		initView(context);
	}

	public ChatFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
        inflate(context, R.layout.chat_footer_widget, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        initViews();
        
        // Init toast
        toastMessage = context.getString(R.string.chat_length_limit);
        toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
    }
	
	private void setupInputFilters(EditText editText)
	{
		// MessageLengthFilter runs first, then a hard cap of 5000 characters; setFilters replaces
		// any filters the field already had.
		InputFilter lengthFilter = new MessageLengthFilter(this);
		InputFilter defaultLengthFilter = new InputFilter.LengthFilter(5000);
		
		InputFilter[] filters = new InputFilter[] { lengthFilter, defaultLengthFilter };
		editText.setFilters(filters);
	}
	
	/**
	 * x and y must be screen coordinates, because they are compared with getLocationOnScreen, and
	 * points on the border count as outside. For a button at (100,200) sized 80x40, (150,220) is
	 * inside, while (100,220) and (180,220) are outside.
	 */
	final boolean isOutsideRecordButton(int x, int y)
    {
        int[] location = new int[2];
        recordButton.getLocationOnScreen(location);
        int width = recordButton.getMeasuredWidth();
        int height = recordButton.getMeasuredHeight();
        if (x <= location[0] || x >= location[0] + width || y <= location[1] || y >= location[1]
                + height)
        {
            return true;
        }

        return false;
    }
	
	private void initViews() {
		voiceRecorder = new VoiceRecorder2();
		// recordCallback is already set here, since field initializers run right after super() and
		// before the constructor calls initView.
		voiceRecorder.setCallback(this.recordCallback);
		
        voiceButton = (ImageButton) findViewById(R.id.button_voice);
        emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
        recordButton = (Button) findViewById(R.id.record_button);
        moreButton = (ImageButton) findViewById(R.id.button_more);
        inputEditText = (EmojiEditText) findViewById(R.id.edit_message);
        
        View bottom = findViewById(R.id.bottom);
        bottom.setOnClickListener(new VoiceButtonListener(this));
        
        // setup input filter
        this.setupInputFilters(this.inputEditText);
        
        emoticonsView = (EmoticonsView) findViewById(R.id.emoticonpanel);
        
        // external text change listener
        inputEditText.setExternalWatcher(this);
        
        // default show record button
        inputEditText.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        emoticonsView.setVisibility(View.GONE);
        
        // While the record button is shown, the toggle button carries the camera icon, and it
        // changes to the voice icon in text mode.
        voiceButton.setImageResource(R.drawable.ic_camera);
        voiceButton.setOnClickListener(new ModeToggleListener(this));
        
        inputEditText.setOnClickListener(new HideKeyboardListener(this));
        inputEditText.setOnEditorActionListener(new SendActionListener(this));
        
        inputEditText.setSelection(0);
        
        emoticonButton.setOnClickListener(new AttachClickListener(this));
        
        moreButton.setOnClickListener(new SendClickListener(this));
        
        // touchListener is also set by its field initializer before this runs.
        recordButton.setOnTouchListener(this.touchListener);
        
        emoticonsView.setVisibility(View.GONE);
        
        emoticonsView.setEmoticonsItemClickListener(new EmoticonSelectListener(this));
	}
	
	public void release()
	{
		if (voiceRecorder != null)
		{
			voiceRecorder.release();
			voiceRecorder = null;
		}
		
		this.listener = null;
		
		toast = null;
		toastMessage = null;
			
		voiceButton = null;
		emoticonButton = null;
		recordButton = null;
		moreButton = null;
		inputEditText = null;
	}
	
	public void setInputMode(int mode)
	{
		// 输入模式变化
		this.inputMode = mode;
		// Any mode other than these two is stored without changing the views, but the listener is
		// still told of it.
		if (this.inputMode == ChatConstants.SOURCE_CAMERA)
		{
			recordButton.setVisibility(View.GONE);
			inputEditText.setVisibility(View.VISIBLE);
			voiceButton.setImageResource(R.drawable.ic_chat_voice);
			inputMode = ChatConstants.SOURCE_CAMERA;
			
			inputEditText.requestFocus();
			showKeyboard();
			
		}
		else if (this.inputMode == ChatConstants.SOURCE_ALBUM)
		{
			inputEditText.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			voiceButton.setImageResource(R.drawable.ic_camera);
			inputMode = ChatConstants.SOURCE_ALBUM;
			
			inputEditText.clearFocus();
			hideKeyboard();
		}
		
		// The listener is notified on every call, even when the mode did not change.
		if (listener != null)
		{
			listener.onVoiceLevel(inputMode);
		}
	}
	
	public void setListener(ChatFooterListener listener)
	{
		this.listener = listener;
	}
	
	public void setInputText(String text)
	{
		inputEditText.setText(text);
		// The text is selected the next time the field gains focus.
		inputEditText.setSelectAllOnFocus(true);
	}
	
	public void setRecordEnabled(boolean enable)
	{
		recordButton.setEnabled(enable);
	}
	
	/**
	 * onTouchAreaChange(true) from beforeTextChanged and false here bracket each edit, and the
	 * whole draft is then passed on as a String.
	 */
	public void afterTextChanged(Editable s) 
	{
		if (listener != null)
		{
			listener.onTouchAreaChange(false);
		}
		if (listener != null)
		{
			listener.onDraftChange(s.toString());
		}
	}

	public void requestInputFocus()
	{
		inputEditText.requestFocus();
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		if (listener != null)
		{
			listener.onTouchAreaChange(true);
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		
	}
	
	
	public boolean isEmoticonsShown()
	{
		return emoticonsView.getVisibility() == View.VISIBLE;
	}
	
	
	public void showEmoticons() 
	{
		// Acts only when the panel is GONE, so a second call does nothing.
		if (emoticonsView.getVisibility() == View.GONE) 
		{
			hideKeyboard();
			emoticonsView.setVisibility(View.VISIBLE);
			
			// From record mode it switches to text mode but leaves the keyboard hidden, because
			// the panel is shown in its place; the listener hears of the mode change only in this
			// case.
			if (this.inputMode == ChatConstants.SOURCE_ALBUM)
			{
				recordButton.setVisibility(View.GONE);
				inputEditText.setVisibility(View.VISIBLE);
				voiceButton.setImageResource(R.drawable.ic_chat_voice);
				inputMode = ChatConstants.SOURCE_CAMERA;
				
				inputEditText.requestFocus();
				if (listener != null)
				{
					listener.onVoiceLevel(inputMode);
				}
			}
			
		}
	}
	
	public void startRecord()
	{
		// Stops the recorder and restores the button's idle background and hint text.
		voiceRecorder.stop();
		recordButton.setBackgroundResource(R.drawable.sharp_chat_bar_voice_dark);
		recordButton.setText(R.string.voice_hold_title);
	}
	
	public void cancelRecord()
	{
		voiceRecorder.cancel();
		recordButton.setBackgroundResource(R.drawable.sharp_chat_bar_voice_dark);
		recordButton.setText(R.string.voice_hold_title);
		LogUtil.logVerbose("ChatFooter", "cancel record by user");
		if (listener != null)
		{
			// A null file and -1 tell the listener that no recording was produced.
			listener.onVoiceFinish(null, -1);
		}
	}
	
	public void hideKeyboard() 
	{
		VellaniaUtils.hideSoftInput(inputEditText);
	}
	
	
	public void showKeyboard()
	{
		VellaniaUtils.showKeyboardDelayed(inputEditText);
	}
	
	public void toggleEmoticons()
	{
		if (isEmoticonsShown())
			hideEmoticons();
		else
			showEmoticons();
	}
	
	/**
	 * Only hides the panel; the input mode and the keyboard stay as they were.
	 */
	public void hideEmoticons() 
	{
		if (emoticonsView.getVisibility() == View.VISIBLE) 
		{
			emoticonsView.setVisibility(View.GONE);
		}
	}
	
	
	protected RecorderStatusListener recordCallback = new ChatFooterRecordCallback(this);
	protected OnTouchListener touchListener = new VoiceTouchListener(this); 
	
}
