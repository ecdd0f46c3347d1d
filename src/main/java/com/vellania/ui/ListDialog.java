/*
 * Bottom-anchored, full-width dialog that lists OptionItem rows through an OptionAdapter and
 * reports the tapped row index to a ListDialogListener. setItems can be called before the dialog
 * is shown, because the adapter exists from construction and is only attached to the ListView in
 * onCreate. A back press reports onCancel to the listener or, with none set, cancels the dialog
 * itself.
 */
package com.vellania.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellania.R;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {
	
	/**
	 * Row types stored in OptionItem.type; TYPE_CANCEL marks the row added through addCancel.
	 */
	public static int TYPE_NORMAL = 1;
	public static int TYPE_HIGHLIGHT = 2;
	public static int TYPE_CANCEL = 3;
	
	private ListView listView = null;
	
	private ListDialogListener listener = null;
	
	private OptionAdapter adapter = null;

	public ListDialog(Context context) {
		super(context, R.style.ListDialogTheme);
		
		adapter = new OptionAdapter(context);
	}
	
	public void setListener( ListDialogListener listener )
	{
		this.listener = listener;
	}
	
	public void setItems(OptionItem[] items, boolean addCancel)
	{
		if(items != null && items.length > 0) {
			adapter.addItems(items);
		}
		
		if(addCancel) {
			adapter.addCancelOption();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		if( listener != null )
		{
			listener.onCancel(this);
		}
		else
		{
			this.cancel();
		}
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		setCanceledOnTouchOutside(true );
		
		setContentView(R.layout.list_dialog_layout);
		
		listView = (ListView)findViewById(R.id.list_dialog_list);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if( listener != null )
		{
			// The position counts the cancel row, which is last, so with three items a tap on
			// cancel arrives as 3.
			listener.onItemSelected(this, position);
		}
	}
}
