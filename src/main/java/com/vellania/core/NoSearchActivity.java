package com.vellania.core;

import android.app.Activity;

/**
 * An Activity that ignores the search key.
 */
public class NoSearchActivity extends Activity {
  @Override
  public boolean onSearchRequested() {
    return false;
  }
}
