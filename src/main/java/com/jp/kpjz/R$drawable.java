/*
 * Gives each drawable resource the app can reference an int constant, so Java code can name a
 * drawable by field instead of by number. Each value follows the Android resource ID layout
 * 0xPPTTEEEE. The top byte 0x7F is the package, and the next byte 0x06 is the resource type,
 * shared by every field in this class. The low 16 bits are the entry index, which starts at 0 and
 * rises by one per field in the listed name order, ending at 0x14F. That makes 336 fields covering
 * indices 0 to 335 with no gaps. The class holds no mutable state and has no methods; it is only a
 * table of compile-time constants.
 */
package com.jp.kpjz;

/**
 * Declared final with only static final fields, so it cannot be subclassed and never needs an
 * instance; callers read the fields directly, as in R$drawable.ic_launcher. Each field is a
 * constant int set from a literal, so javac copies the value into every class that reads it.
 * Changing a number here without recompiling those readers leaves them holding the old ID. The
 * numbers must also agree with the resource table packaged with the app: an ID with no matching
 * entry makes platform lookups such as Resources.getDrawable throw Resources.NotFoundException.
 */
public final class R$drawable {
  /**
   * First entry, worked through: 0x7F060000 splits into package 0x7F, type 0x06 and entry 0x0000,
   * and equals 2131099648 in decimal. The top byte is below 0x80, so every ID here is a positive
   * int, and the ints compare in the same order as their hex forms.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0X7F060000;
  public static final int abc_action_bar_item_background_material = 0X7F060001;
  public static final int abc_btn_borderless_material = 0X7F060002;
  public static final int abc_btn_check_material = 0X7F060003;
  /**
   * abc_btn_check_to_on_mtrl_000 and _015 differ only in their numeric suffix and take adjacent
   * entries 4 and 5. The suffix is just part of the name; nothing in this class reads it. The
   * radio, switch and scrubber names below repeat the same pattern, each variant with its own ID.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0X7F060004;
  public static final int abc_btn_check_to_on_mtrl_015 = 0X7F060005;
  public static final int abc_btn_colored_material = 0X7F060006;
  public static final int abc_btn_default_mtrl_shape = 0X7F060007;
  public static final int abc_btn_radio_material = 0X7F060008;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0X7F060009;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0X7F06000A;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0X7F06000B;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0X7F06000C;
  public static final int abc_cab_background_internal_bg = 0X7F06000D;
  public static final int abc_cab_background_top_material = 0X7F06000E;
  public static final int abc_cab_background_top_mtrl_alpha = 0X7F06000F;
  public static final int abc_control_background_material = 0X7F060010;
  public static final int abc_dialog_material_background = 0X7F060011;
  public static final int abc_edit_text_material = 0X7F060012;
  public static final int abc_ic_ab_back_material = 0X7F060013;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0X7F060014;
  public static final int abc_ic_clear_material = 0X7F060015;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0X7F060016;
  public static final int abc_ic_go_search_api_material = 0X7F060017;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0X7F060018;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0X7F060019;
  public static final int abc_ic_menu_overflow_material = 0X7F06001A;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0X7F06001B;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0X7F06001C;
  public static final int abc_ic_menu_share_mtrl_alpha = 0X7F06001D;
  public static final int abc_ic_search_api_material = 0X7F06001E;
  /**
   * The star icons come in 16dp, 36dp and 48dp forms at entries 0x1F, 0x20 and 0x21. These are
   * separate resources, so using a different size means reading a different field rather than
   * scaling one ID.
   */
  public static final int abc_ic_star_black_16dp = 0X7F06001F;
  public static final int abc_ic_star_black_36dp = 0X7F060020;
  public static final int abc_ic_star_black_48dp = 0X7F060021;
  public static final int abc_ic_star_half_black_16dp = 0X7F060022;
  public static final int abc_ic_star_half_black_36dp = 0X7F060023;
  public static final int abc_ic_star_half_black_48dp = 0X7F060024;
  public static final int abc_ic_voice_search_api_material = 0X7F060025;
  public static final int abc_item_background_holo_dark = 0X7F060026;
  public static final int abc_item_background_holo_light = 0X7F060027;
  public static final int abc_list_divider_material = 0X7F060028;
  public static final int abc_list_divider_mtrl_alpha = 0X7F060029;
  public static final int abc_list_focused_holo = 0X7F06002A;
  public static final int abc_list_longpressed_holo = 0X7F06002B;
  public static final int abc_list_pressed_holo_dark = 0X7F06002C;
  public static final int abc_list_pressed_holo_light = 0X7F06002D;
  public static final int abc_list_selector_background_transition_holo_dark = 0X7F06002E;
  public static final int abc_list_selector_background_transition_holo_light = 0X7F06002F;
  public static final int abc_list_selector_disabled_holo_dark = 0X7F060030;
  public static final int abc_list_selector_disabled_holo_light = 0X7F060031;
  public static final int abc_list_selector_holo_dark = 0X7F060032;
  public static final int abc_list_selector_holo_light = 0X7F060033;
  /**
   * Names here run in plain character order, not grouped by meaning. For example, abc_menu_
   * follows abc_list_ and precedes abc_popup_ only because 'l' < 'm' < 'p'.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0X7F060034;
  public static final int abc_popup_background_mtrl_mult = 0X7F060035;
  public static final int abc_ratingbar_indicator_material = 0X7F060036;
  public static final int abc_ratingbar_material = 0X7F060037;
  public static final int abc_ratingbar_small_material = 0X7F060038;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0X7F060039;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0X7F06003A;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0X7F06003B;
  public static final int abc_scrubber_primary_mtrl_alpha = 0X7F06003C;
  public static final int abc_scrubber_track_mtrl_alpha = 0X7F06003D;
  public static final int abc_seekbar_thumb_material = 0X7F06003E;
  public static final int abc_seekbar_tick_mark_material = 0X7F06003F;
  public static final int abc_seekbar_track_material = 0X7F060040;
  public static final int abc_spinner_mtrl_am_alpha = 0X7F060041;
  public static final int abc_spinner_textfield_background_material = 0X7F060042;
  public static final int abc_switch_thumb_material = 0X7F060043;
  public static final int abc_switch_track_mtrl_alpha = 0X7F060044;
  public static final int abc_tab_indicator_material = 0X7F060045;
  public static final int abc_tab_indicator_mtrl_alpha = 0X7F060046;
  public static final int abc_text_cursor_material = 0X7F060047;
  public static final int abc_text_select_handle_left_mtrl_dark = 0X7F060048;
  public static final int abc_text_select_handle_left_mtrl_light = 0X7F060049;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0X7F06004A;
  public static final int abc_text_select_handle_middle_mtrl_light = 0X7F06004B;
  public static final int abc_text_select_handle_right_mtrl_dark = 0X7F06004C;
  public static final int abc_text_select_handle_right_mtrl_light = 0X7F06004D;
  public static final int abc_textfield_activated_mtrl_alpha = 0X7F06004E;
  public static final int abc_textfield_default_mtrl_alpha = 0X7F06004F;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0X7F060050;
  public static final int abc_textfield_search_default_mtrl_alpha = 0X7F060051;
  public static final int abc_textfield_search_material = 0X7F060052;
  /**
   * abc_vector_test closes the abc_ block at entry 0x53 (83). That prefix therefore spans 84
   * entries, indices 0 through 83.
   */
  public static final int abc_vector_test = 0X7F060053;
  /**
   * The com_facebook_ names run from entry 0x54 (84) to 0x6A (106), 23 entries. They sort before
   * the common_ names because the underscore (0x5F) is lower than the letter m (0x6D) at the
   * fourth character.
   */
  public static final int com_facebook_auth_dialog_background = 0X7F060054;
  public static final int com_facebook_auth_dialog_cancel_background = 0X7F060055;
  public static final int com_facebook_auth_dialog_header_background = 0X7F060056;
  public static final int com_facebook_button_background = 0X7F060057;
  public static final int com_facebook_button_icon = 0X7F060058;
  public static final int com_facebook_button_like_background = 0X7F060059;
  public static final int com_facebook_button_like_icon_selected = 0X7F06005A;
  public static final int com_facebook_button_send_background = 0X7F06005B;
  public static final int com_facebook_button_send_icon_blue = 0X7F06005C;
  public static final int com_facebook_button_send_icon_white = 0X7F06005D;
  public static final int com_facebook_close = 0X7F06005E;
  public static final int com_facebook_favicon_blue = 0X7F06005F;
  public static final int com_facebook_profile_picture_blank_portrait = 0X7F060060;
  public static final int com_facebook_profile_picture_blank_square = 0X7F060061;
  public static final int com_facebook_send_button_icon = 0X7F060062;
  public static final int com_facebook_tooltip_black_background = 0X7F060063;
  public static final int com_facebook_tooltip_black_bottomnub = 0X7F060064;
  public static final int com_facebook_tooltip_black_topnub = 0X7F060065;
  public static final int com_facebook_tooltip_black_xout = 0X7F060066;
  public static final int com_facebook_tooltip_blue_background = 0X7F060067;
  public static final int com_facebook_tooltip_blue_bottomnub = 0X7F060068;
  public static final int com_facebook_tooltip_blue_topnub = 0X7F060069;
  public static final int com_facebook_tooltip_blue_xout = 0X7F06006A;
  public static final int common_full_open_on_phone = 0X7F06006B;
  /**
   * The common_google_signin_btn_ names come in dark, light and disabled variants, with focused,
   * normal and normal_background forms for dark and light, for both icon and text buttons. Each
   * combination is its own ID, 0x6C through 0x7D, so picking a look means picking a field.
   */
  public static final int common_google_signin_btn_icon_dark = 0X7F06006C;
  public static final int common_google_signin_btn_icon_dark_focused = 0X7F06006D;
  public static final int common_google_signin_btn_icon_dark_normal = 0X7F06006E;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0X7F06006F;
  public static final int common_google_signin_btn_icon_disabled = 0X7F060070;
  public static final int common_google_signin_btn_icon_light = 0X7F060071;
  public static final int common_google_signin_btn_icon_light_focused = 0X7F060072;
  public static final int common_google_signin_btn_icon_light_normal = 0X7F060073;
  public static final int common_google_signin_btn_icon_light_normal_background = 0X7F060074;
  public static final int common_google_signin_btn_text_dark = 0X7F060075;
  public static final int common_google_signin_btn_text_dark_focused = 0X7F060076;
  public static final int common_google_signin_btn_text_dark_normal = 0X7F060077;
  public static final int common_google_signin_btn_text_dark_normal_background = 0X7F060078;
  public static final int common_google_signin_btn_text_disabled = 0X7F060079;
  public static final int common_google_signin_btn_text_light = 0X7F06007A;
  public static final int common_google_signin_btn_text_light_focused = 0X7F06007B;
  public static final int common_google_signin_btn_text_light_normal = 0X7F06007C;
  public static final int common_google_signin_btn_text_light_normal_background = 0X7F06007D;
  /**
   * The googleg_ pair falls between common_ and i1_ because 'g' sorts between 'c' and 'i'. The _18
   * suffix is part of each name; the two fields differ only in their middle word.
   */
  public static final int googleg_disabled_color_18 = 0X7F06007E;
  public static final int googleg_standard_color_18 = 0X7F06007F;
  /**
   * The i1_ block runs from 0x80 (128) to 0xE0 (224), 97 entries. It sorts before ic_launcher
   * because the digit 1 (0x31) is lower than the letter c.
   */
  public static final int i1_award_item_bg_checked = 0X7F060080;
  public static final int i1_award_item_bg_got = 0X7F060081;
  public static final int i1_award_item_bg_normal = 0X7F060082;
  public static final int i1_check = 0X7F060083;
  public static final int i1_facebook_get_btn_bg = 0X7F060084;
  public static final int i1_facebook_get_btn_pressed = 0X7F060085;
  public static final int i1_facebook_got_btn_bg = 0X7F060086;
  public static final int i1_facebook_got_btn_pressed = 0X7F060087;
  public static final int i1_facebook_share_btn_background = 0X7F060088;
  public static final int i1_facebook_share_btn_pressed = 0X7F060089;
  public static final int i1_friend_check_btn_focused = 0X7F06008A;
  public static final int i1_friend_check_btn_normal = 0X7F06008B;
  public static final int i1_like_button = 0X7F06008C;
  public static final int i1_line_get_btn_bg = 0X7F06008D;
  public static final int i1_line_get_btn_pressed = 0X7F06008E;
  public static final int i1_line_got_btn_bg = 0X7F06008F;
  public static final int i1_line_got_btn_pressed = 0X7F060090;
  public static final int i1_line_share_btn_background = 0X7F060091;
  public static final int i1_line_share_btn_pressed = 0X7F060092;
  /**
   * The i1_progressbar_ names take six consecutive IDs, 0x93 through 0x98. Each state image (bg,
   * dot_current, dot_hover, dot_unreach, loading, num) is a separate resource rather than one ID
   * with variants.
   */
  public static final int i1_progressbar_bg = 0X7F060093;
  public static final int i1_progressbar_dot_current = 0X7F060094;
  public static final int i1_progressbar_dot_hover = 0X7F060095;
  public static final int i1_progressbar_dot_unreach = 0X7F060096;
  public static final int i1_progressbar_loading = 0X7F060097;
  public static final int i1_progressbar_num = 0X7F060098;
  public static final int i1_sdk_debug_icon = 0X7F060099;
  public static final int i1_sdk_dialog_close_btn = 0X7F06009A;
  /**
   * Many names under i1_sdk_fb_social_ echo shorter i1_ names. For example, i1_progressbar_bg is
   * 0x93 while i1_sdk_fb_social_progressbar_bg is 0xC5. They are distinct entries with distinct
   * IDs, so a reference to one never resolves to the other.
   */
  public static final int i1_sdk_fb_social_awards_pic = 0X7F06009B;
  public static final int i1_sdk_fb_social_btn = 0X7F06009C;
  public static final int i1_sdk_fb_social_btn_background = 0X7F06009D;
  public static final int i1_sdk_fb_social_btn_disable = 0X7F06009E;
  public static final int i1_sdk_fb_social_btn_pressed = 0X7F06009F;
  public static final int i1_sdk_fb_social_close_btn = 0X7F0600A0;
  public static final int i1_sdk_fb_social_close_btn_background = 0X7F0600A1;
  public static final int i1_sdk_fb_social_close_btn_pressed = 0X7F0600A2;
  public static final int i1_sdk_fb_social_default_avatar = 0X7F0600A3;
  public static final int i1_sdk_fb_social_facebook_get_btn = 0X7F0600A4;
  public static final int i1_sdk_fb_social_facebook_get_btn_bg = 0X7F0600A5;
  public static final int i1_sdk_fb_social_facebook_get_btn_pressed = 0X7F0600A6;
  public static final int i1_sdk_fb_social_facebook_got_btn = 0X7F0600A7;
  public static final int i1_sdk_fb_social_facebook_got_btn_bg = 0X7F0600A8;
  public static final int i1_sdk_fb_social_facebook_got_btn_pressed = 0X7F0600A9;
  public static final int i1_sdk_fb_social_fb_share_btn = 0X7F0600AA;
  public static final int i1_sdk_fb_social_fb_share_btn_bg = 0X7F0600AB;
  public static final int i1_sdk_fb_social_fb_share_btn_pressed = 0X7F0600AC;
  public static final int i1_sdk_fb_social_friend_check_btn_focused = 0X7F0600AD;
  public static final int i1_sdk_fb_social_friend_check_btn_normal = 0X7F0600AE;
  public static final int i1_sdk_fb_social_friends_pic = 0X7F0600AF;
  /**
   * invaild, receivable, sendable and vaild take 0xB0 to 0xB3 in that order. Field names are used
   * exactly as they stand, so a reference written with a different spelling will not compile.
   */
  public static final int i1_sdk_fb_social_gift_invaild = 0X7F0600B0;
  public static final int i1_sdk_fb_social_gift_receivable = 0X7F0600B1;
  public static final int i1_sdk_fb_social_gift_sendable = 0X7F0600B2;
  public static final int i1_sdk_fb_social_gift_vaild = 0X7F0600B3;
  public static final int i1_sdk_fb_social_invite_check_btn = 0X7F0600B4;
  public static final int i1_sdk_fb_social_item_selected_pic = 0X7F0600B5;
  public static final int i1_sdk_fb_social_layer_list_progress_drawable = 0X7F0600B6;
  public static final int i1_sdk_fb_social_like_btn = 0X7F0600B7;
  public static final int i1_sdk_fb_social_line_get_btn = 0X7F0600B8;
  public static final int i1_sdk_fb_social_line_get_btn_bg = 0X7F0600B9;
  public static final int i1_sdk_fb_social_line_get_btn_pressed = 0X7F0600BA;
  public static final int i1_sdk_fb_social_line_got_btn = 0X7F0600BB;
  public static final int i1_sdk_fb_social_line_got_btn_bg = 0X7F0600BC;
  public static final int i1_sdk_fb_social_line_got_btn_pressed = 0X7F0600BD;
  public static final int i1_sdk_fb_social_line_share_btn = 0X7F0600BE;
  public static final int i1_sdk_fb_social_line_share_btn_bg = 0X7F0600BF;
  public static final int i1_sdk_fb_social_line_share_btn_pressed = 0X7F0600C0;
  public static final int i1_sdk_fb_social_list_item_seletor = 0X7F0600C1;
  public static final int i1_sdk_fb_social_myself_pic = 0X7F0600C2;
  public static final int i1_sdk_fb_social_present_pic = 0X7F0600C3;
  public static final int i1_sdk_fb_social_profile_bg = 0X7F0600C4;
  public static final int i1_sdk_fb_social_progressbar_bg = 0X7F0600C5;
  public static final int i1_sdk_fb_social_progressbar_dot_current = 0X7F0600C6;
  public static final int i1_sdk_fb_social_progressbar_dot_hover = 0X7F0600C7;
  public static final int i1_sdk_fb_social_progressbar_dot_unreach = 0X7F0600C8;
  public static final int i1_sdk_fb_social_progressbar_loading = 0X7F0600C9;
  public static final int i1_sdk_fb_social_progressbar_num = 0X7F0600CA;
  public static final int i1_sdk_fb_social_question_btn = 0X7F0600CB;
  public static final int i1_sdk_fb_social_question_btn_background = 0X7F0600CC;
  public static final int i1_sdk_fb_social_question_btn_pressed = 0X7F0600CD;
  public static final int i1_sdk_fb_social_redpoint = 0X7F0600CE;
  public static final int i1_sdk_fb_social_reward_item_bg_checked = 0X7F0600CF;
  public static final int i1_sdk_fb_social_reward_item_bg_got = 0X7F0600D0;
  public static final int i1_sdk_fb_social_reward_item_bg_normal = 0X7F0600D1;
  public static final int i1_sdk_fb_social_shape_progressbar_bg = 0X7F0600D2;
  public static final int i1_sdk_fb_social_shape_progressbar_progress = 0X7F0600D3;
  /**
   * i1_sdk_notice_icon (0xD4) sits after the whole i1_sdk_fb_social_ run because 'n' follows 'f'.
   * The i1_social_ names then start at 0xD5, since i1_so sorts after i1_sd.
   */
  public static final int i1_sdk_notice_icon = 0X7F0600D4;
  public static final int i1_social_awards_pic = 0X7F0600D5;
  public static final int i1_social_btn_background = 0X7F0600D6;
  public static final int i1_social_btn_pressed = 0X7F0600D7;
  public static final int i1_social_close_btn_background = 0X7F0600D8;
  public static final int i1_social_close_btn_pressed = 0X7F0600D9;
  public static final int i1_social_friends_pic = 0X7F0600DA;
  public static final int i1_social_item_selected_pic = 0X7F0600DB;
  public static final int i1_social_myself_pic = 0X7F0600DC;
  public static final int i1_social_present_pic = 0X7F0600DD;
  public static final int i1_social_profile_bg = 0X7F0600DE;
  public static final int i1_social_question_btn_background = 0X7F0600DF;
  public static final int i1_social_question_btn_pressed = 0X7F0600E0;
  /**
   * ic_launcher (0xE1, 225) and ic_launcher_r (0xE2, 226) are neighbours. ic_launcher is a prefix
   * of ic_launcher_r, and a string sorts before any longer string it prefixes.
   */
  public static final int ic_launcher = 0X7F0600E1;
  public static final int ic_launcher_r = 0X7F0600E2;
  /**
   * The k1_sdk_ names hold entries 0xE3 to 0xEE (227 to 238), 12 entries. They are followed by the
   * two l1_sdkpay_ entries at 0xEF and 0xF0.
   */
  public static final int k1_sdk_close_btn = 0X7F0600E3;
  public static final int k1_sdk_googleplay_icon = 0X7F0600E4;
  public static final int k1_sdk_gp_pay_inform_bg = 0X7F0600E5;
  public static final int k1_sdk_gp_pay_loading = 0X7F0600E6;
  public static final int k1_sdk_icon = 0X7F0600E7;
  public static final int k1_sdk_layout_welcome_bg = 0X7F0600E8;
  public static final int k1_sdk_logo = 0X7F0600E9;
  public static final int k1_sdk_mf_dialog_bg = 0X7F0600EA;
  public static final int k1_sdk_mf_dialog_title_bg = 0X7F0600EB;
  public static final int k1_sdk_protocol_btn = 0X7F0600EC;
  public static final int k1_sdk_protocol_btn_bg = 0X7F0600ED;
  public static final int k1_sdk_protocol_btn_press = 0X7F0600EE;
  public static final int l1_sdkpay_inform_bg = 0X7F0600EF;
  public static final int l1_sdkpay_loading = 0X7F0600F0;
  /**
   * The messenger_ names span 0xF1 to 0xF9, nine entries, in bubble, then button order. Within
   * each, large precedes small and blue precedes white, purely by spelling.
   */
  public static final int messenger_bubble_large_blue = 0X7F0600F1;
  public static final int messenger_bubble_large_white = 0X7F0600F2;
  public static final int messenger_bubble_small_blue = 0X7F0600F3;
  public static final int messenger_bubble_small_white = 0X7F0600F4;
  public static final int messenger_button_blue_bg_round = 0X7F0600F5;
  public static final int messenger_button_blue_bg_selector = 0X7F0600F6;
  public static final int messenger_button_send_round_shadow = 0X7F0600F7;
  public static final int messenger_button_white_bg_round = 0X7F0600F8;
  public static final int messenger_button_white_bg_selector = 0X7F0600F9;
  public static final int notification_action_background = 0X7F0600FA;
  public static final int notification_bg = 0X7F0600FB;
  public static final int notification_bg_low = 0X7F0600FC;
  public static final int notification_bg_low_normal = 0X7F0600FD;
  public static final int notification_bg_low_pressed = 0X7F0600FE;
  /**
   * notification_bg_normal is 0x7F0600FF, entry 255. That is the largest index whose low byte
   * alone can hold it; the next field shows how the count carries.
   */
  public static final int notification_bg_normal = 0X7F0600FF;
  /**
   * 0x7F060100 is entry 256. The entry index is a 16-bit field, so the carry from 0xFF into 0x100
   * stays inside it, leaving the package byte 0x7F and type byte 0x06 unchanged. The index could
   * climb to 0xFFFF (65535) before touching the type byte.
   */
  public static final int notification_bg_normal_pressed = 0X7F060100;
  public static final int notification_icon = 0X7F060101;
  public static final int notification_icon_background = 0X7F060102;
  public static final int notification_template_icon_bg = 0X7F060103;
  public static final int notification_template_icon_low_bg = 0X7F060104;
  public static final int notification_tile_bg = 0X7F060105;
  /**
   * notify_panel_notification_icon_bg follows every notification_ name. After the shared "notif",
   * 'i' (0x69) sorts before 'y' (0x79).
   */
  public static final int notify_panel_notification_icon_bg = 0X7F060106;
  public static final int plugin_splash_imgage = 0X7F060107;
  /**
   * The r1_ block spans 0x108 to 0x126 (264 to 294), 31 entries, the largest prefix run after i1_
   * and abc_.
   */
  public static final int r1_app_review_bg = 0X7F060108;
  public static final int r1_baseview_material_card = 0X7F060109;
  public static final int r1_baseview_material_dialog_bg_button_normal = 0X7F06010A;
  public static final int r1_baseview_material_dialog_bg_button_pressed = 0X7F06010B;
  public static final int r1_baseview_material_dialog_button = 0X7F06010C;
  public static final int r1_baseview_material_dialog_window = 0X7F06010D;
  public static final int r1_complain_bg = 0X7F06010E;
  public static final int r1_complain_btn = 0X7F06010F;
  public static final int r1_complain_btn_bg = 0X7F060110;
  public static final int r1_complain_tag_selector = 0X7F060111;
  public static final int r1_dynamic_dialog_btn_normal = 0X7F060112;
  public static final int r1_dynamic_dialog_btn_pressed = 0X7F060113;
  /**
   * The r1_dynamic_ entries precede the r1_dyncmic_ ones because, after the shared "dyn", 'a'
   * sorts before 'c'. The two spellings are separate names with separate IDs, 0x112 to 0x113 and
   * 0x114 to 0x115.
   */
  public static final int r1_dyncmic_dialog_btn_bg = 0X7F060114;
  public static final int r1_dyncmic_guide_dialog_bg = 0X7F060115;
  public static final int r1_iv_close = 0X7F060116;
  public static final int r1_onestore_review_dialog_bg = 0X7F060117;
  public static final int r1_onestore_shape_gradient = 0X7F060118;
  public static final int r1_plat_core_progress_bar_states = 0X7F060119;
  public static final int r1_review_dialog_bg = 0X7F06011A;
  public static final int r1_review_empty_bg = 0X7F06011B;
  public static final int r1_sdk_debug_dialog_bg = 0X7F06011C;
  public static final int r1_sdk_debug_dialog_btn = 0X7F06011D;
  public static final int r1_sdk_debug_dialog_top_bg = 0X7F06011E;
  public static final int r1_sdk_dialog_close_btn = 0X7F06011F;
  public static final int r1_sdk_open_setting = 0X7F060120;
  public static final int r1_sdk_resupply_dialog_btn_bg = 0X7F060121;
  public static final int r1_sdk_resupply_dialog_content_bg = 0X7F060122;
  public static final int r1_sdk_right_arrow = 0X7F060123;
  public static final int r1_sdk_setting_icon = 0X7F060124;
  public static final int r1_sdk_user_update_dialog_btn_bg = 0X7F060125;
  public static final int r1_sdk_user_update_dialog_content_bg = 0X7F060126;
  /**
   * review_btn_bg (0x127, 295) lands between the r1_ and rsdk_ blocks. Its second character 'e'
   * sorts after '1' and before 's'.
   */
  public static final int review_btn_bg = 0X7F060127;
  /**
   * The rsdk_ names run from 0x128 to 0x142 (296 to 322), 27 entries. They cover button states,
   * edit text backgrounds, pay dots and the share and user icon sets.
   */
  public static final int rsdk_alert = 0X7F060128;
  public static final int rsdk_btn = 0X7F060129;
  public static final int rsdk_btn_background_normal = 0X7F06012A;
  public static final int rsdk_btn_background_pressed = 0X7F06012B;
  public static final int rsdk_btn_close = 0X7F06012C;
  public static final int rsdk_clear = 0X7F06012D;
  public static final int rsdk_common_edittext = 0X7F06012E;
  public static final int rsdk_edittext_bg = 0X7F06012F;
  public static final int rsdk_edittext_selected_bg = 0X7F060130;
  public static final int rsdk_green = 0X7F060131;
  public static final int rsdk_login_btn = 0X7F060132;
  public static final int rsdk_login_btn_background_normal = 0X7F060133;
  public static final int rsdk_login_btn_background_pressed = 0X7F060134;
  public static final int rsdk_pay_btn = 0X7F060135;
  public static final int rsdk_pay_dot_gray = 0X7F060136;
  public static final int rsdk_pay_dot_green = 0X7F060137;
  public static final int rsdk_pay_listview = 0X7F060138;
  /**
   * sharedebug and sharedebug2 take consecutive IDs 0x139 and 0x13A; the shorter name sorts first
   * because it prefixes the longer one. The userdebug pair at 0x13D and 0x13E follows the same
   * rule.
   */
  public static final int rsdk_share_icon_sharedebug = 0X7F060139;
  public static final int rsdk_share_icon_sharedebug2 = 0X7F06013A;
  public static final int rsdk_share_icon_sharefacebook = 0X7F06013B;
  public static final int rsdk_share_icon_sharenavercafe = 0X7F06013C;
  public static final int rsdk_user_icon_userdebug = 0X7F06013D;
  public static final int rsdk_user_icon_userdebug2 = 0X7F06013E;
  public static final int rsdk_user_icon_userfacebook = 0X7F06013F;
  public static final int rsdk_user_icon_usergoogle = 0X7F060140;
  public static final int rsdk_user_icon_userguest = 0X7F060141;
  public static final int rsdk_user_icon_usernavercafe = 0X7F060142;
  public static final int textview_border = 0X7F060143;
  public static final int tooltip_frame_dark = 0X7F060144;
  public static final int tooltip_frame_light = 0X7F060145;
  /**
   * The tw__ names use a double underscore as they stand. They sort after tooltip_ because 'w'
   * follows 'o' at the second character, and they fill 0x146 to 0x14E, nine entries.
   */
  public static final int tw__btn_composer_tweet = 0X7F060146;
  public static final int tw__composer_close = 0X7F060147;
  public static final int tw__composer_logo_blue = 0X7F060148;
  public static final int tw__composer_logo_white = 0X7F060149;
  public static final int tw__ic_logo_default = 0X7F06014A;
  public static final int tw__login_btn = 0X7F06014B;
  public static final int tw__login_btn_default = 0X7F06014C;
  public static final int tw__login_btn_disabled = 0X7F06014D;
  public static final int tw__login_btn_pressed = 0X7F06014E;
  /**
   * ui_ad is the last entry: 0x7F06014F, index 0x14F = 335, decimal 2131099648 + 335 = 2131099983.
   * A gapless run from index 0 to 335 confirms exactly 336 drawable fields in this class.
   */
  public static final int ui_ad = 0X7F06014F;
}
