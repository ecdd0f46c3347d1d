package com.vellania.dynamic;

/**
 * Wraps refreshView so it can be posted as a Runnable.
 */
class RefreshRunnable implements Runnable {
    final public void run() {
        view.refreshView();
    }

    RefreshRunnable(final DynamicMainView view) {
        this.view = view;
    }

    private final DynamicMainView view;
}
