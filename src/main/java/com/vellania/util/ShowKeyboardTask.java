package com.vellania.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 显示键盘任务
 */
class ShowKeyboardTask extends TimerTask {

    private final InputMethodManager inputManager;
    private final View targetView;

    /**
     * 构造一个 ShowKeyboardTask 对象
     * @param inputManager InputMethodManager
     * @param targetView the target view of the keyboard
     */
    ShowKeyboardTask(InputMethodManager inputManager, View targetView) {
        this.inputManager = inputManager;
        this.targetView = targetView;
    }

    /**
     * 显示键盘
     */
    @Override
    public void run() {
        // Runs on the Timer thread. SHOW_FORCED keeps the keyboard shown until it is hidden
        // explicitly.
        inputManager.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
    }
}
