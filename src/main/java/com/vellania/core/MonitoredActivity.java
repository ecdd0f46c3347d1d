/*
 * Forwards the create, start, stop and destroy callbacks to every registered listener, each time
 * after the superclass has handled the event. Pause and resume are not forwarded.
 */
package com.vellania.core;

import android.os.Bundle;

import java.util.ArrayList;

/**
 *
 * An Activity that lets other classes listen to its life cycle events.
 *
 */
public class MonitoredActivity extends NoSearchActivity {

  /**
   * Listeners are kept in the order they were added, and each is held at most once until it is
   * removed.
   */
  private final ArrayList<MonitoredActivityListener> mListeners =
      new ArrayList<MonitoredActivityListener>();

  public void addLifeCycleListener(MonitoredActivityListener listener) {
    // A listener that is already present is ignored, so it is never called twice for one event. A
    // listener added after onCreate has looped misses the created event.
    if (mListeners.contains(listener)) return;
    mListeners.add(listener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (MonitoredActivityListener listener : mListeners) {
      listener.onActivityCreated(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (MonitoredActivityListener listener : mListeners) {
      listener.onActivityDestroyed(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (MonitoredActivityListener listener : mListeners) {
      listener.onActivityStarted(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (MonitoredActivityListener listener : mListeners) {
      listener.onActivityStopped(this);
    }
  }

  public void removeLifeCycleListener(MonitoredActivityListener listener) {
    mListeners.remove(listener);
  }
}
