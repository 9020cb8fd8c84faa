/*
 * Eagerly created singleton that keeps a list of status listeners and passes each VPN status
 * change, with its reason, to them in registration order.
 */
package com.garsadex.ssl;

import java.util.ArrayList;
import java.util.List;

public class StatusChangeManager {
  private List<OnStatusChangedListener> statusChangedListenerList;

  private static final StatusChangeManager INSTANCE = new StatusChangeManager();

  private StatusChangeManager() {
    statusChangedListenerList = new ArrayList<OnStatusChangedListener>();
  }

  public static StatusChangeManager getInstance() {
    return INSTANCE;
  }

  public void addStatusChangedListener(OnStatusChangedListener listener) {
    // Duplicates, judged by equals, are ignored, so a listener added twice is notified once.
    if (!statusChangedListenerList.contains(listener)) {
      statusChangedListenerList.add(listener);
    }
  }

  public void clearStatusChangedListener() {
    statusChangedListenerList.clear();
  }

  public void notifyStatusListener(IConstants.VPNStatus status, StatusChangedReason reason) {
    // Listeners run on the caller's thread; the list is a plain ArrayList, so a listener that adds
    // or removes listeners during this loop makes the iterator throw
    // ConcurrentModificationException.
    for (OnStatusChangedListener listener : statusChangedListenerList) {
      listener.onStatusCallback(status, reason);
    }
  }

  public void removeStatusChangedListener(OnStatusChangedListener listener) {
    if (statusChangedListenerList.contains(listener)) {
      statusChangedListenerList.remove(listener);
    }
  }
}
