/*
 * Reports how one favorite request ended (success, failure or no network), passing along its
 * token.
 */
package com.vellania.likeme;

public interface FavoriteCallback {
  void onSuccess(String token);

  void onFailure(String token);
  
  void onNoNetwork(String token);
}
