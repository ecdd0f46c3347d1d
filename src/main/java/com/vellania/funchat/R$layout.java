/*
 * Maps 206 layout names to int constants that run from 2130903040 to 2130903245 and rise by
 * exactly one per declaration, with no gaps or repeats. Because the numbers follow line order
 * rather than the names, a value's offset from 2130903040 equals the count of constants declared
 * before it. All fields are static final compile-time constants, so any class reading them keeps
 * its own copy of the number and must be recompiled to see a change made here.
 */
package com.vellania.funchat;

/**
 * Only static fields and no methods, so there is no shared state and no call order to keep.
 */
public final class R$layout {
    /**
     * The first 24 constants, through abc_simple_decor, carry the abc_ prefix and use 2130903040
     * to 2130903063.
     */
    public static final int abc_action_bar_decor = 2130903040;
    public static final int abc_action_bar_decor_include = 2130903041;
    public static final int abc_action_bar_decor_overlay = 2130903042;
    public static final int abc_action_bar_home = 2130903043;
    public static final int abc_action_bar_tab = 2130903044;
    public static final int abc_action_bar_tabbar = 2130903045;
    public static final int abc_action_bar_title_item = 2130903046;
    public static final int abc_action_bar_view_list_nav_layout = 2130903047;
    public static final int abc_action_menu_item_layout = 2130903048;
    public static final int abc_action_menu_layout = 2130903049;
    public static final int abc_action_mode_bar = 2130903050;
    public static final int abc_action_mode_close_item = 2130903051;
    public static final int abc_activity_chooser_view = 2130903052;
    public static final int abc_activity_chooser_view_include = 2130903053;
    public static final int abc_activity_chooser_view_list_item = 2130903054;
    public static final int abc_expanded_menu_layout = 2130903055;
    public static final int abc_list_menu_item_checkbox = 2130903056;
    public static final int abc_list_menu_item_icon = 2130903057;
    public static final int abc_list_menu_item_layout = 2130903058;
    public static final int abc_list_menu_item_radio = 2130903059;
    public static final int abc_popup_menu_item_layout = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_simple_decor = 2130903063;
    /**
     * Offsets 24 to 40 hold about_funchat and the sixteen account_ names. account_select_view, the
     * last of them, is 2130903040 + 40 = 2130903080.
     */
    public static final int about_funchat = 2130903064;
    public static final int account_active_vellania = 2130903065;
    public static final int account_active_vellania_inputname = 2130903066;
    public static final int account_active_vellania_smscode = 2130903067;
    public static final int account_init_input_phonenumber = 2130903068;
    public static final int account_input_verifycode = 2130903069;
    /**
     * account_login at 2130903070 is offset 30, so it is the thirty-first layout declared.
     */
    public static final int account_login = 2130903070;
    public static final int account_modify_password = 2130903071;
    public static final int account_new_name_view = 2130903072;
    public static final int account_quick_login = 2130903073;
    public static final int account_register = 2130903074;
    public static final int account_retrieve_input_account = 2130903075;
    public static final int account_retrieve_password = 2130903076;
    public static final int account_select_country_area = 2130903077;
    public static final int account_select_country_area_listitem = 2130903078;
    public static final int account_select_item_frd_sdk = 2130903079;
    public static final int account_select_view = 2130903080;
    /**
     * The four activity_ names take 2130903081 to 2130903084.
     */
    public static final int activity_photoview_main = 2130903081;
    public static final int activity_photoview_pager = 2130903082;
    public static final int activity_report = 2130903083;
    public static final int activity_search = 2130903084;
    /**
     * To turn a runtime number back into a name, subtract 2130903040 and count down that many
     * declarations. 2130903085 gives offset 45, which lands here on chatting, and the chatting_
     * group continues through chatting_voice_rcd_hint_window at 2130903094.
     */
    public static final int chatting = 2130903085;
    public static final int chatting_edit_room_name = 2130903086;
    public static final int chatting_footer = 2130903087;
    public static final int chatting_info_setting = 2130903088;
    public static final int chatting_item = 2130903089;
    public static final int chatting_member_contact_item = 2130903090;
    public static final int chatting_member_listview = 2130903091;
    public static final int chatting_msg_type_chooser = 2130903092;
    public static final int chatting_voice_rcd_hint_quickcancel_window = 2130903093;
    public static final int chatting_voice_rcd_hint_window = 2130903094;
    /**
     * The three choosepic_ entries are 2130903095 to 2130903097, each with its own number although
     * the names differ only in the middle word.
     */
    public static final int choosepic_gridview_list_item = 2130903095;
    public static final int choosepic_listview_list_item = 2130903096;
    public static final int choosepic_viewpager_list_item = 2130903097;
    public static final int contact_item = 2130903098;
    public static final int contact_search = 2130903099;
    public static final int cropimage = 2130903100;
    public static final int dimensionalcode_camera = 2130903101;
    /**
     * The dynamic_ entries run from 2130903102 to 2130903110. dynamic_list and dynamic_list2 are
     * distinct numbers, one apart.
     */
    public static final int dynamic_content_detail = 2130903102;
    public static final int dynamic_content_list = 2130903103;
    public static final int dynamic_content_listitem = 2130903104;
    public static final int dynamic_detail = 2130903105;
    public static final int dynamic_detail_comment_item = 2130903106;
    public static final int dynamic_getmore = 2130903107;
    public static final int dynamic_list = 2130903108;
    public static final int dynamic_list2 = 2130903109;
    public static final int dynamic_user_info = 2130903110;
    /**
     * The engine_ names take 2130903111 to 2130903113.
     */
    public static final int engine_log_view = 2130903111;
    public static final int engine_messagecenter_itemview = 2130903112;
    public static final int engine_messagecenter_view = 2130903113;
    public static final int find_like_me_item_pager = 2130903114;
    public static final int find_like_you_main = 2130903115;
    public static final int frdsdk_refresh_header = 2130903116;
    /**
     * The vellania_ names sit between frdsdk_refresh_header and the friendou names, out of
     * alphabetical place. They still continue the count at 2130903117 to 2130903122, which shows
     * the numbers follow declaration order rather than spelling.
     */
    public static final int vellania_dialog = 2130903117;
    public static final int vellania_like_me = 2130903118;
    public static final int vellania_likeme_item = 2130903119;
    public static final int vellania_loading_dialog = 2130903120;
    public static final int vellania_share_sendimg_dialog = 2130903121;
    public static final int vellania_sharedrafts_item_view = 2130903122;
    /**
     * The five friendou names, 2130903123 to 2130903127, follow directly after the vellania_ run.
     */
    public static final int friendouchattingroomitem = 2130903123;
    public static final int friendouconnectlistitem = 2130903124;
    public static final int friendouinvitecontactview = 2130903125;
    public static final int friendoushareview = 2130903126;
    public static final int friendouwelcomeback = 2130903127;
    /**
     * The 21 friends_ constants span 2130903128 to 2130903148. friendslistitem, without the
     * underscore, follows at 2130903149 and is not part of that run.
     */
    public static final int friends_add_contact = 2130903128;
    public static final int friends_add_more_dialog = 2130903129;
    public static final int friends_add_setting = 2130903130;
    public static final int friends_blacklist_item = 2130903131;
    public static final int friends_blacklist_view = 2130903132;
    public static final int friends_contact_listitem = 2130903133;
    public static final int friends_contact_view = 2130903134;
    public static final int friends_find_setting = 2130903135;
    public static final int friends_list_child = 2130903136;
    public static final int friends_list_position_frdsdk = 2130903137;
    public static final int friends_nearby_footer_view = 2130903138;
    public static final int friends_nearby_view = 2130903139;
    public static final int friends_nearbylist_item_view = 2130903140;
    /**
     * friends_profile here is 2130903141, fifty-nine below profile_main_view at 2130903200.
     * Because every value is one above the last, similar names never share a value in this class.
     */
    public static final int friends_profile = 2130903141;
    public static final int friends_search = 2130903142;
    public static final int friends_selectfriend = 2130903143;
    public static final int friends_set_order_dialog = 2130903144;
    public static final int friends_shake_frdsdk = 2130903145;
    public static final int friends_shake_frdsdk2 = 2130903146;
    public static final int friends_shake_item_view = 2130903147;
    public static final int friends_simple_user_info = 2130903148;
    public static final int friendslistitem = 2130903149;
    /**
     * The funchat_ layouts take offsets 110 to 122, that is 2130903150 to 2130903162.
     */
    public static final int funchat_actionbar_custom_view = 2130903150;
    public static final int funchat_auth = 2130903151;
    public static final int funchat_drawer_list_footer = 2130903152;
    public static final int funchat_drawer_list_item = 2130903153;
    public static final int funchat_vellania_webview = 2130903154;
    public static final int funchat_main_actionbar_common = 2130903155;
    public static final int funchat_main_actionbar_navigation = 2130903156;
    public static final int funchat_main_baseview = 2130903157;
    public static final int funchat_menu_item = 2130903158;
    public static final int funchat_menu_layout = 2130903159;
    public static final int funchat_menu_title = 2130903160;
    public static final int funchat_profile_main_view = 2130903161;
    public static final int funchat_profile_sub_view = 2130903162;
    /**
     * gridview_item through hot_selection_view take 2130903163 to 2130903166, between the funchat_
     * and image_ groups.
     */
    public static final int gridview_item = 2130903163;
    public static final int hot_search_view = 2130903164;
    public static final int hot_selection_listitem_view = 2130903165;
    public static final int hot_selection_view = 2130903166;
    /**
     * image_choose, image_home and image_preview are 2130903167, 2130903168 and 2130903169.
     */
    public static final int image_choose = 2130903167;
    public static final int image_home = 2130903168;
    public static final int image_preview = 2130903169;
    /**
     * Offsets 130 to 135 cover import_finish_listitem through lost_password, 2130903170 to
     * 2130903175.
     */
    public static final int import_finish_listitem = 2130903170;
    public static final int invite_friends_sms_view = 2130903171;
    public static final int likeme_top_like_view = 2130903172;
    public static final int list_item_2 = 2130903173;
    public static final int loginactivity_main = 2130903174;
    public static final int lost_password = 2130903175;
    public static final int mainview_top = 2130903176;
    public static final int mutual_friend_listitem_view = 2130903177;
    public static final int mutual_friend_view = 2130903178;
    /**
     * The seven nearby_ names use 2130903179 to 2130903185.
     */
    public static final int nearby_activity_main = 2130903179;
    public static final int nearby_grid_item = 2130903180;
    public static final int nearby_list_item = 2130903181;
    public static final int nearby_popmenu = 2130903182;
    public static final int nearby_popmenu_item = 2130903183;
    public static final int nearby_refresh_footer = 2130903184;
    public static final int nearby_refresh_header = 2130903185;
    /**
     * no_fans and notification_remoteview are 2130903186 and 2130903187, directly before the
     * profile_ group.
     */
    public static final int no_fans = 2130903186;
    public static final int notification_remoteview = 2130903187;
    /**
     * The 21 profile_ constants fill 2130903188 to 2130903208, and profile_use_software closes the
     * group.
     */
    public static final int profile_add_friend_need_verify = 2130903188;
    public static final int profile_album_itemview = 2130903189;
    public static final int profile_album_view = 2130903190;
    public static final int profile_avatar_original_view = 2130903191;
    public static final int profile_avatar_view = 2130903192;
    public static final int profile_bind_account = 2130903193;
    public static final int profile_edit_personal_info = 2130903194;
    public static final int profile_edit_remark_info = 2130903195;
    public static final int profile_include_baseinfo = 2130903196;
    public static final int profile_include_friendouinfo = 2130903197;
    public static final int profile_include_photos = 2130903198;
    public static final int profile_include_software = 2130903199;
    public static final int profile_main_view = 2130903200;
    public static final int profile_mutualfriend_view = 2130903201;
    public static final int profile_my_qr_view = 2130903202;
    public static final int profile_newfriends_list = 2130903203;
    public static final int profile_newfriends_listitem = 2130903204;
    public static final int profile_showuserheadimage_view = 2130903205;
    public static final int profile_software_itemview = 2130903206;
    public static final int profile_software_view = 2130903207;
    public static final int profile_use_software = 2130903208;
    /**
     * progressbar_dialog through reloginactivity_main, 2130903209 to 2130903215, form one unbroken
     * run despite their unrelated names.
     */
    public static final int progressbar_dialog = 2130903209;
    public static final int recommend_listitem = 2130903210;
    public static final int recommend_main_list = 2130903211;
    public static final int registera_secondctivity_main = 2130903212;
    public static final int registeractivity_main = 2130903213;
    public static final int registration_agreement_webview = 2130903214;
    public static final int reloginactivity_main = 2130903215;
    public static final int roominfo_contact = 2130903216;
    /**
     * The names from search_bar_frdsdk through searche_select_dialog_adapter occupy 2130903217 to
     * 2130903222.
     */
    public static final int search_bar_frdsdk = 2130903217;
    public static final int search_item_view = 2130903218;
    public static final int search_result_item_frdsdk = 2130903219;
    public static final int search_select_dialog = 2130903220;
    public static final int search_title_dialog = 2130903221;
    public static final int searche_select_dialog_adapter = 2130903222;
    /**
     * setting_privacy_view through settingsetpushtimeview hold 2130903223 to 2130903225.
     */
    public static final int setting_privacy_view = 2130903223;
    public static final int settingmessagepushsetting = 2130903224;
    public static final int settingsetpushtimeview = 2130903225;
    /**
     * The nine constants from share2itemmainview through shareshowimageview hold 2130903226 to
     * 2130903234.
     */
    public static final int share2itemmainview = 2130903226;
    public static final int share2itemview = 2130903227;
    public static final int share_by_dynamic_view = 2130903228;
    public static final int share_by_message_view = 2130903229;
    public static final int share_drafts_view = 2130903230;
    public static final int share_from_third_party = 2130903231;
    public static final int share_message_listheader = 2130903232;
    public static final int share_message_listitem = 2130903233;
    public static final int shareshowimageview = 2130903234;
    /**
     * The software_recommend_ pair is 2130903235 and 2130903236.
     */
    public static final int software_recommend_item_view = 2130903235;
    public static final int software_recommend_view = 2130903236;
    public static final int spinner_dropdown_item = 2130903237;
    /**
     * The stranger_message_ pair is 2130903238 and 2130903239.
     */
    public static final int stranger_message_listitem_view = 2130903238;
    public static final int stranger_message_view = 2130903239;
    /**
     * support_simple_spinner_dropdown_item, at 2130903240, is a separate number from
     * spinner_dropdown_item at 2130903237 despite the shared suffix.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903240;
    /**
     * swipeback_layout, systemsetting, tools_pic_show_view and webview_dialog take 2130903241 to
     * 2130903244.
     */
    public static final int swipeback_layout = 2130903241;
    public static final int systemsetting = 2130903242;
    public static final int tools_pic_show_view = 2130903243;
    public static final int webview_dialog = 2130903244;
    /**
     * welcome is the last and highest value, 2130903245 at offset 205, so the block spans 206
     * numbers.
     */
    public static final int welcome = 2130903245;
}
