/*
 * A three-button dialog for writing an SMS invitation to one phone number. The text starts filled
 * in and can be edited. The first button sends it with smsSuffix appended, and the last button
 * cancels.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.vellania.core.CommonClass;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.ui.ThreeButtonListener;
import com.vellania.util.VellaniaUtils;

public class SmsInviteDialog extends ThreeButtonDialog implements ThreeButtonListener{

	private EditText contentEdit = null;
	private View contentView = null;
	private String smsSuffix = null;
	private String phoneNumber = null;
	public SmsInviteDialog(Context context,String displayName,String smsContent,String smsSuffix,String phoneNumber) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.friends_sms_content, null);
		setCustomView(contentView);
		contentEdit = (EditText) findViewById(R.id.ContentEdit);
		contentEdit.setText(smsContent);
		this.smsSuffix = smsSuffix;
		this.phoneNumber = phoneNumber;
		setActionListener(this);
		setFirstButtonText(R.string.sendsms_dialog_title);
		// The title is the send-SMS label, a colon, the phone number, and the display name in
		// parentheses.
		setTitle( context.getString(R.string.sendsms_dialog_title)+":"+phoneNumber+"("+displayName+")");
		
	}
	@Override
	public void onDismiss(Dialog dialog) {
		
	}
	@Override
	public void onLastButtonClick(Dialog dialog) {
		cancel();
	}
	@Override
	public void onFirstButtonClick(Dialog dialog) {
		String content = contentEdit.getText().toString();
		// Empty text keeps the dialog open and shows a tip. Otherwise the sent message is the
		// edited text followed by smsSuffix, and the dialog closes after sending.
		if(content.length() > 0)
		{
			CommonClass.SendSms(getContext(), phoneNumber, new StringBuilder(content).append(smsSuffix).toString());
        	dialog.cancel();
		}else
		{
			VellaniaUtils.showToastById(getContext(),VellaniaUtils.zero, R.string.tip_send_smscontent_tips);
		}	
	}
 
}
