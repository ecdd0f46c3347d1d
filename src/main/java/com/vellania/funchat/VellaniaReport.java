/*
 * Collects a report about another user. onCreate takes the reported id and a friend id from the
 * intent extras. The save menu item checks connectivity and then submits the entered text through
 * FriendRepository, with the result going to ReportProfileListener. Back always exits.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.vellania.core.VellaniaActivity;
import com.vellania.profile.FriendRepository;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;

public class VellaniaReport extends VellaniaActivity
{

	private View rootView = null;
	/**
	 * Read from the "id" extra and passed to the repository along with the entered text.
	 */
	private String reportedId;
	private String friendDouId;
	
	/**
	 * The dialog shows a single action, and its result goes to ReportDialogListener.
	 */
	final void showReportDialog()
	{
		final ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(R.string.person_send_reject);
		dialog.setTitle(R.string.dialog_tips);
		dialog.setLastButtonVisibility(View.GONE);
		dialog.setActionListener(new ReportDialogListener(this));
		dialog.show();
	}
	
	private void submitReport()
	{
		// The loading dialog is shown before the request starts, and ReportProfileListener
		// receives the outcome.
		ShowLoadingDialog(R.string.loading_submit, false);
		EmojiEditText editText = (EmojiEditText)findViewById(R.id.id_report_edittext);
		String tips = editText.getText().toString();
		ReportProfileListener listener = new ReportProfileListener(this);
		FriendRepository frepo = FriendRepository.getInstance();
		frepo.sendFriendRequest(this, null, reportedId, tips, friendDouId, listener);
	}
	
	@Override
	public void DoOptionsItemSelected(MenuItem item)
	{
		// The base class sees every item first, and only the save item is handled here.
		super.DoOptionsItemSelected(item);
		if (item.getItemId() == R.id.report_save_button)
		{
			boolean isOnline = HttpUtils.isNetworkConnected(this);
			if(isOnline)
			{
				submitReport();
			}
			else
			{
				ShowTips(VellaniaUtils.zero, R.string.lack_network);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.lay_report, null);
		
		SetMainView(rootView);
		
		setActionBarTitle(R.string.person_report_title);
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The extras must be present, because the bundle is dereferenced without a null check.
		this.reportedId = extras.getString("id");
		this.friendDouId = extras.getString("fdid");
		
		BindOptionsMenu(R.menu.report);
	}
	
	@Override
	public void onKeyBack()
	{
		super.onKeyBack();
		Exit();
	}
	
}
