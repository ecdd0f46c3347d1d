package com.vellania.likeme;

import android.app.Dialog;

import com.vellania.profile.FriendProfileStore;
import com.vellania.ui.ThreeButtonListener;

/**
 * The first button deletes the friend's profile through the store and reloads the list. The last
 * button and dismiss only close the dialog.
 */
class LikeDialogListener implements ThreeButtonListener {

  final VellaniaLikeMe activity;
  private final String friendId;

  LikeDialogListener(VellaniaLikeMe activity, String friendId) {
    this.activity = activity;
    this.friendId = friendId;
  }

  @Override
  public void onLastButtonClick(Dialog dialog) {
    dialog.cancel();
  }

  @Override
  public void onFirstButtonClick(Dialog dialog) {
    // The store call runs before cancel, so the dialog closes only after the delete returns.
    FriendProfileStore.getInstance(activity).deleteTypeTenOrElevenProfile(friendId);
    activity.reloadCursor();
    dialog.cancel();
  }

  @Override
  public void onDismiss(Dialog dialog) {
    dialog.cancel();
  }
}
