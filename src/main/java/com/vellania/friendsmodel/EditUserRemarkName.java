/*
 * Lets the user edit the remark name shown for one friend. onCreate reads the current name and the
 * friend's fdid from the intent extras, fills the emoji edit box and caps its length with
 * RemarkNameLengthFilter. The send menu item saves through FriendRepository only when the text
 * differs from the starting name. Otherwise the keyboard is hidden and the screen closes.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import com.vellania.profile.FriendRepository;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;

public class EditUserRemarkName extends VellaniaActivity {
	String name = null;
	String fdid = null;
	View rootView = null;
	EmojiEditText nameEdit = null;
	TextWatcher watcher = new RemarkNameTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();

		// Without extras both fall back to empty strings; with extras a missing key still gives
		// null from getString.
		this.name = (bundle != null ? bundle.getString("name") : "");
		this.fdid = (bundle != null ? bundle.getString("fdid") : "");
		this.rootView = View.inflate(this, R.layout.edit_username_layout, null);
		this.SetMainView(this.rootView);
		this.setActionBarTitle(R.string.addmark);

		this.nameEdit = ((EmojiEditText) this
				.findViewById(R.id.edit_username_edit));
		this.nameEdit.setFormattedText(this.name);
		// The limit passed to the length filter is EngineConfig.maxRetryCount.
		this.nameEdit.setFilters(new InputFilter[] { new RemarkNameLengthFilter(
				this, EngineConfig.maxRetryCount) });

		this.BindOptionsMenu(R.menu.send);
	}

	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);

		if (item.getItemId() == R.id.send) {
			String sName = this.nameEdit.getText().toString();

			// Compared with the name the screen opened with: starting from "Al", sending "Al" just
			// closes, while "Ally" shows the saving dialog and makes the request.
			if (!sName.equals(this.name)) {
				this.ShowLoadingDialog(getString(R.string.saving), true);
				saveRemark(sName);
			} else {
				VellaniaUtils.hideSoftInput(this.nameEdit);
				this.Exit();
			}
		}
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		VellaniaUtils.hideSoftInput(this.nameEdit);
		this.Exit();
	}

	private void saveRemark(String remark) {

		// RemarkNameUpdateCallback receives the new remark text so it can act on it when the
		// request answers.
		FriendRepository.getInstance().fetchRemark(this, this.fdid,
				remark, new RemarkNameUpdateCallback(this, remark));
	}
}
