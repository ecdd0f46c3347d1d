/*
 * Receives a loaded user list, or a failure or no-network signal.
 */
package com.vellania.likeme;

import java.util.ArrayList;

public interface UserListCallback {
  void onSuccess(ArrayList<LikeUserInfo> likeUsers);

  void onFailure();

  void onNoNetwork();
}
