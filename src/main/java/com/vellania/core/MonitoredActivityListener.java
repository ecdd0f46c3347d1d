package com.vellania.core;

/**
 * Life cycle events of a MonitoredActivity.
 */
public interface MonitoredActivityListener {
  void onActivityCreated(MonitoredActivity activity);

  void onActivityDestroyed(MonitoredActivity activity);

  void onActivityStarted(MonitoredActivity activity);

  void onActivityStopped(MonitoredActivity activity);
}
