/*
 * Lists the saved share drafts and lets the user reopen or delete them. loadDrafts reads every row
 * from ShareDraftDao into the drafts list, and DraftAdapter builds each row through
 * createItemView. A tap opens the draft in VellaniaShareActivity for a result, and that result
 * triggers a reload. A long press asks for confirmation, and deleteDraft then removes the row from
 * the database and from the list.
 */
package com.vellania.sharemodel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.EmojiTextView;

import java.util.ArrayList;

public class VellaniaShareDrafts extends VellaniaActivity implements
		AdapterView.OnItemLongClickListener {

	private View mainView = null;
	
	/**
	 * Holds DraftItem objects in the order the cursor returned them. Positions in this list are
	 * the positions the adapter and listeners use.
	 */
	ArrayList drafts = new ArrayList();
	
	/**
	 * Decides in createItemView whether each row shows a clickable delete button.
	 */
	private boolean editMode = false;
	
	private DraftAdapter adapter = new DraftAdapter(this);
	
	ShareDraftDao dao = null;
	
	/**
	 * The request code sent with startActivityForResult in openDraft; DoRequestCode reloads only
	 * when the returning request matches it.
	 */
	private int requestCode = 0;
	
	AdapterView.OnItemClickListener itemClickListener = new DraftItemClickListener(this);
	
	/**
	 * Clears and refills drafts from the DAO cursor and always closes the cursor; an empty cursor
	 * leaves the list empty. Null columns become null, or 0 for status and time. The _id column is
	 * stored as draftType, which openDraft sends to the editor and removeDraftRecord uses to
	 * delete the row.
	 */
	private void loadDrafts()
	{
		drafts.clear();
		Cursor rs = dao.queryAllDrafts();
		if (rs.moveToFirst())
		{
			// Column indexes are looked up once, before the loop, instead of for every row.
			int _idIndex = rs.getColumnIndex("_id");
			int ishaveimage = rs.getColumnIndex("ishaveimage");
			int sharedrafts_content = rs.getColumnIndex("sharedrafts_content");
			int sharedrafts_maps = rs.getColumnIndex("sharedrafts_maps");
			int savettime = rs.getColumnIndex("savettime");
			int sendurl = rs.getColumnIndex("sendurl");
			int source_shareid = rs.getColumnIndex("source_shareid");
			int source_fdid = rs.getColumnIndex("source_fdid");
			int source_name = rs.getColumnIndex("source_name");
			do
			{
				DraftItem item = new DraftItem(this);
				
				item.content = rs.isNull(sharedrafts_content) ? 
						null : rs.getString(sharedrafts_content);	
				item.draftType = rs.isNull(_idIndex) ? 
						null : rs.getInt(_idIndex);
				item.status = rs.isNull(ishaveimage) ? 
						0 : rs.getInt(ishaveimage);
				item.imageList = rs.isNull(sharedrafts_maps) ? 
						null : rs.getString(sharedrafts_maps);
				item.time = rs.isNull(savettime) ? 
						0 : rs.getLong(savettime);
				item.sendCount = rs.isNull(sendurl) ? 
						null : rs.getInt(sendurl);
				item.path = rs.isNull(source_shareid) ? 
						null : rs.getString(source_shareid);
				item.serverId = rs.isNull(source_fdid) ? 
						null : rs.getString(source_fdid);
				item.title = rs.isNull(source_name) ? 
						null : rs.getString(source_name);

				drafts.add(item);
			} while (rs.moveToNext());
			
			drafts.size();
		}
		
		rs.close();
	}
	
	
	
	/**
	 * Opens the draft in VellaniaShareActivity. DoRequestCode reloads the list when that screen
	 * returns with requestCode.
	 */
	final void openDraft(int index)
	{
		DraftItem draft = getDraft(index);
		if (draft != null)
		{
			Intent in = new Intent(this, VellaniaShareActivity.class);
			in.putExtra("sharetype", ShareType.DRAFT);
			in.putExtra("sharedrafits", draft.draftType);
			startActivityForResult(in, requestCode);	
			drafts.size();
		}
	}
	
	/**
	 * Inflates a new row view on each call. Rows with status 0 show no icon, and other values show
	 * the image marker on the left.
	 */
	final View createItemView(int position)
	{
		View convertView = LayoutInflater.from(this).inflate(R.layout.share_draft_item, null);
		EmojiTextView content = (EmojiTextView) convertView.findViewById(R.id.share_draft_item_content);
		TextView time = (TextView) convertView.findViewById(R.id.share_draft_item_time);
		TextView deleteBtn = (TextView) convertView.findViewById(R.id.share_draft_item_delete);
		
		DraftItem item = (DraftItem) drafts.get(position);
		if (item.status == 0)
			content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		else
			content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.with_img_option_index, 0, 0, 0);
		
		content.setFormattedText(item.content);
		CommonClass.SetTextViewContentBold(content);
		time.setText(CommonClass.getStrdateyearmonthday(item.time));
		
		// The tag stores the row position, so the shared DraftDeleteClickListener can tell which
		// draft was tapped.
		deleteBtn.setTag(Integer.valueOf(position));
		if (editMode)
		{
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new DraftDeleteClickListener(this));
		}
		else
			deleteBtn.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	
	/**
	 * The database record is removed first because removeDraftRecord reads drafts.get(index);
	 * removing the list entry first would delete the next draft's record, or go out of range on
	 * the last row.
	 */
	final void deleteDraft(int index)
	{
		removeDraftRecord(index);
		drafts.remove(index);
		adapter.notifyDataSetChanged();
		drafts.size();
	}
	
	private void removeDraftRecord(int index)
	{
		DraftItem item = getDraft(index);
		dao.deleteDraft(item.draftType);
	}
	
	private DraftItem getDraft(int index)
	{
		return (DraftItem) drafts.get(index);
	}
	
	/**
	 * The dialog listener keeps the position, so the answer applies to the row that was
	 * long-pressed.
	 */
	final void confirmDelete(int position)
	{
		ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(this);
		threeButtonDialog.setTitle(R.string.public_ts);
		threeButtonDialog.setContent(R.string.ask_delete_share_draft);
		threeButtonDialog.setActionListener(new DraftDialogListener(this, position));
		threeButtonDialog.show();
	}
	
	@Override
	public void DoRequestCode(int request, int result, Intent data) {
		super.DoRequestCode(request, result, data);
		// Any result, including a cancel, reloads the list when the request matches, so edits or
		// sends made in the editor appear here.
		if (requestCode == request)
		{
			loadDrafts();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The DAO must exist before loadDrafts runs below.
		dao = ShareDraftDao.getInstance(this);
		
		mainView = LayoutInflater.from(this).inflate(R.layout.share_draft_main_layout, null);
		
		View emptyView = mainView.findViewById(R.id.share_draft_main_empty);
		ListView listView = (ListView) mainView.findViewById(R.id.share_draft_main_listview);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(itemClickListener);
		// Long presses go to onItemLongClick on this activity, and taps go to itemClickListener.
		listView.setOnItemLongClickListener(this);
		SetMainView(mainView);
		
		setActionBarTitle(R.string.share_draft);
		
		loadDrafts();
		
		// The adapter is set after the first load, so the list starts with the current drafts.
		listView.setAdapter(adapter);
		// The placeholder view appears whenever the adapter reports no rows, including after the
		// last draft is deleted.
		listView.setEmptyView(emptyView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	/**
	 * Returning true consumes the long press, so the ordinary item click does not also open the
	 * draft.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		confirmDelete(position);
		return true;
	}
	
	@Override
	public void	onKeyBack()
	{
		super.onKeyBack();
		Exit();
	}
	
}
