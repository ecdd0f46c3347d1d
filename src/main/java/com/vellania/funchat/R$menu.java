/*
 * Assigns 24 menu names the ints 2131689472 to 2131689495, one higher per declaration with no
 * gaps. Every field is a static final compile-time constant, so javac inlines it into readers,
 * which must be rebuilt to pick up a change.
 */
package com.vellania.funchat;

public final class R$menu {
    /**
     * All constants share the funchat_menu_ prefix. Subtracting 2131689472 from a value gives its
     * declaration position, so 2131689482 is position 10, funchat_menu_main.
     */
    public static final int funchat_menu_add = 2131689472;
    public static final int funchat_menu_choose_pic = 2131689473;
    public static final int funchat_menu_choose_pic_home = 2131689474;
    public static final int funchat_menu_choose_pic_home_null = 2131689475;
    public static final int funchat_menu_confirm = 2131689476;
    public static final int funchat_menu_dynamic = 2131689477;
    public static final int funchat_menu_filter = 2131689478;
    public static final int funchat_menu_friend = 2131689479;
    public static final int funchat_menu_like = 2131689480;
    public static final int funchat_menu_likeyou = 2131689481;
    public static final int funchat_menu_main = 2131689482;
    public static final int funchat_menu_main_overflow = 2131689483;
    public static final int funchat_menu_my_qr = 2131689484;
    public static final int funchat_menu_overflow = 2131689485;
    public static final int funchat_menu_profile = 2131689486;
    public static final int funchat_menu_refresh = 2131689487;
    public static final int funchat_menu_search = 2131689488;
    public static final int funchat_menu_search_filter = 2131689489;
    public static final int funchat_menu_setting = 2131689490;
    public static final int funchat_menu_userinfo_friend = 2131689491;
    public static final int funchat_menu_userinfo_friend_black = 2131689492;
    public static final int funchat_menu_userinfo_me = 2131689493;
    public static final int funchat_menu_userinfo_stranger = 2131689494;
    /**
     * This is the last and highest value, 2131689495, at position 23.
     */
    public static final int funchat_menu_userinfo_stranger_black = 2131689495;
}
