package com.vellania.dynamic;

/**
 * Wraps refreshList so it can be posted as a Runnable.
 */
class RefreshRunnable implements Runnable {
    final public void run() {
        view.refreshList();
    }

    RefreshRunnable(final DynamicMainView view) {
        this.view = view;
    }

    private final DynamicMainView view;
}
