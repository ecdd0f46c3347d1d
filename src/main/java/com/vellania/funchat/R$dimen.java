/*
 * Gives 61 dimension names a fixed int each, held in one final class with no methods or instance
 * state, so callers read them only as static fields. The values fill the block 2131361792 to
 * 2131361852 with no gaps and no repeats, but the declaration order does not follow them. Each
 * field is a compile-time constant, so javac copies the number into every class that reads it, and
 * a value changed here reaches callers only once they are recompiled too.
 */
package com.vellania.funchat;

/**
 * Holds only static constants: nothing here computes or changes, so the class needs no set-up and
 * no call order.
 */
public final class R$dimen {
    /**
     * The abc_ names on this line and the next sixteen take the lowest 17 numbers, 2131361792 to
     * 2131361808, in scattered order. abc_config_prefDialogWidth holds the start of the block, not
     * this first line.
     */
    public static final int abc_action_bar_default_height = 2131361794;
    public static final int abc_action_bar_icon_vertical_padding = 2131361795;
    public static final int abc_action_bar_progress_bar_size = 2131361802;
    public static final int abc_action_bar_stacked_max_height = 2131361801;
    public static final int abc_action_bar_stacked_tab_max_width = 2131361793;
    public static final int abc_action_bar_subtitle_bottom_margin = 2131361799;
    public static final int abc_action_bar_subtitle_text_size = 2131361797;
    public static final int abc_action_bar_subtitle_top_margin = 2131361798;
    public static final int abc_action_bar_title_text_size = 2131361796;
    public static final int abc_action_button_min_width = 2131361800;
    public static final int abc_config_prefDialogWidth = 2131361792;
    public static final int abc_dropdownitem_icon_width = 2131361808;
    public static final int abc_dropdownitem_text_padding_left = 2131361806;
    public static final int abc_dropdownitem_text_padding_right = 2131361807;
    public static final int abc_panel_menu_list_width = 2131361803;
    public static final int abc_search_view_preferred_width = 2131361805;
    public static final int abc_search_view_text_min_width = 2131361804;
    /**
     * The numbering keeps jumping from here. The two activity_ margins sit at 2131361813 and
     * 2131361814, just after the four dialog_fixed_ values at 2131361809 to 2131361812.
     */
    public static final int activity_horizontal_margin = 2131361813;
    public static final int activity_vertical_margin = 2131361814;
    public static final int AddVellaniaDialogWidth = 2131361826;
    public static final int avatar_dimension = 2131361832;
    public static final int BasicTextSize = 2131361816;
    public static final int ChattingContentMinHeight = 2131361822;
    public static final int ChattingTextSize = 2131361821;
    public static final int ConversationItemHeight = 2131361824;
    public static final int dialog_fixed_height_major = 2131361811;
    public static final int dialog_fixed_height_minor = 2131361812;
    public static final int dialog_fixed_width_major = 2131361809;
    public static final int dialog_fixed_width_minor = 2131361810;
    public static final int dynamic_userinfo_center_square_height = 2131361829;
    public static final int float_normal_textsize = 2131361835;
    public static final int float_selected_textsize = 2131361836;
    public static final int funchat_bottom_bar_height = 2131361838;
    public static final int funchat_emoticons_size = 2131361839;
    public static final int funchat_emoticons_text_size = 2131361840;
    public static final int funchat_emoticons_view_height = 2131361841;
    public static final int funchat_emoticons_view_margin = 2131361842;
    public static final int funchat_friends_listsizebar_txt_size = 2131361843;
    public static final int LargeAvatarSize = 2131361825;
    public static final int LargestTextSize = 2131361820;
    public static final int LargeTextSize = 2131361815;
    public static final int login_main_title_size = 2131361844;
    public static final int login_main_white_text_size = 2131361845;
    public static final int medium_avatar_dimension = 2131361831;
    public static final int noback_dialog_max_width = 2131361837;
    public static final int NewsTitleTextSize = 2131361834;
    public static final int PreferenceItemHeight = 2131361823;
    public static final int profile_shape_corners = 2131361830;
    public static final int RegisterAvatarSize = 2131361828;
    /**
     * The six search_item_text_size_ constants are the one run that climbs by one per line, from
     * 2131361847 to 2131361852, the top of the block.
     */
    public static final int search_item_text_size_1 = 2131361847;
    public static final int search_item_text_size_2 = 2131361848;
    public static final int search_item_text_size_3 = 2131361849;
    public static final int search_item_text_size_4 = 2131361850;
    public static final int search_item_text_size_5 = 2131361851;
    public static final int search_item_text_size_6 = 2131361852;
    public static final int SelectAvatarSize = 2131361827;
    public static final int SmallerTextSize = 2131361819;
    public static final int SmallTextSize = 2131361818;
    public static final int TitleTextSize = 2131361817;
    public static final int tiny_avatar_dimension = 2131361833;
    /**
     * Declared last but not highest: 2131361846 is six below the block's top, which
     * search_item_text_size_6 holds.
     */
    public static final int title_main_text_size = 2131361846;
}
