/*
 * When run, puts the given drag helper back into drag state 0.
 */
package com.vellania.swipe.lib;

class IdleSettleRunnable implements Runnable {
    final ViewDragHelper helper;

    IdleSettleRunnable(ViewDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // drag state 0: idle
        this.helper.setDragState(0);
    }
}
