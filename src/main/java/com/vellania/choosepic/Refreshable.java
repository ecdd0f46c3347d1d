/*
 * Callback that CallbackRegistry calls on each registered object when notified.
 */
package com.vellania.choosepic;

public interface Refreshable {
    void refresh();
}
