/*
 * Holds a single int constant, 2131427328, which javac inlines into every class reading it.
 */
package com.vellania.funchat;

public final class R$integer {
    public static final int abc_max_action_buttons = 2131427328;
}
