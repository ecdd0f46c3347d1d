/*
 * Reacts to the outcome of saving a personal-info field. onSelectStart hides loading and returns
 * editType and editData as RESULT_OK extras under "edittype" and "editdata". It also hides the
 * keyboard for the name and signature fields, marks the current account's profile as expired with
 * notification, and exits. onSelectSuccess and onSelectFailure each show a different tip and hide
 * loading, and the screen stays open.
 */
package com.vellania.profile;

import android.content.Intent;
import android.os.Bundle;

import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

class PersonalInfoSaveCallback3 implements ProfileSelectListener {
	final VellaniaEditPersonalInfo info;

	PersonalInfoSaveCallback3(VellaniaEditPersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onSelectStart() {
		info.HideLoadingDialog();
		Bundle extras = new Bundle();
        extras.putString("edittype", info.editType);
        extras.putString("editdata", info.editData);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(extras);
        info.setResult(info.RESULT_OK, returnIntent);
              
        VellaniaUtils.hideSoftInput(info.nameEdit);
        VellaniaUtils.hideSoftInput(info.signatureEdit);
        FriendProfileStore.getInstance(info).setExpiredAndNotify(AppConfig.account.fdid, true);
        
        info.Exit();
	}

	@Override
	public void onSelectSuccess() {
		info.ShowTips(-1, R.string.operationFailureMessage2);
		info.HideLoadingDialog();
	}

	@Override
	public void onSelectFailure() {
		info.ShowTips(-1, R.string.operationFailureMessage);
		info.HideLoadingDialog();
	}
}
