/*
 * Names 11 raw entries with consecutive ints 2131099648 to 2131099658 in declaration order, each a
 * compile-time constant inlined into its readers.
 */
package com.vellania.funchat;

public final class R$raw {
    /**
     * beep holds the lowest value, and shake_sound, ten lines down, holds the highest.
     */
    public static final int beep = 2131099648;
    public static final int countrycode = 2131099649;
    public static final int dynamic_message = 2131099650;
    public static final int emoji = 2131099651;
    public static final int im_message = 2131099652;
    public static final int im_record_time_limit = 2131099653;
    public static final int im_voice_play_completed = 2131099654;
    public static final int notification_msg = 2131099655;
    public static final int shake_match = 2131099656;
    public static final int shake_nomatch = 2131099657;
    public static final int shake_sound = 2131099658;
}
