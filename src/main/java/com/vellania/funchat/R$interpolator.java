/*
 * Holds a single int constant, 2131034112, which javac inlines wherever it is read.
 */
package com.vellania.funchat;

public final class R$interpolator {
    public static final int decelerate_cubic = 2131034112;
}
