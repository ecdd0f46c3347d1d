/*
 * Callback ShakeDetector fires when a reading passes its shake threshold.
 */
package com.vellania.friendsmodel;

public interface ShakeListener {	
    public void onShake();
}
