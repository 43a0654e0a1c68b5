package com.lanrato.riversdk.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int appsflyer_backup_rules = 2131623936;
        private xml(){}
    }

    public static final class styleable {
        private styleable(){}
        public static final int[] SocialItemView = new int[]{attr.backgrounds, attr.checkState,attr.text};
        public static final int SocialItemView_backgrounds = 0;
        public static final int SocialItemView_checkState = 1;
        public static final int SocialItemView_text = 2;
    }

    public static final class style {
        private style() {
        }

        /**
         * Fb
         */
        public static final int i1_sdk_fb_social_horizontal_layout = 2131493245;
        public static final int i1_sdk_fb_social_vertical_layout = 2131493246;
        public static final int k1_mf_dialog_style = 2131493247;
        /**
         * Riversdk
         */
        public static final int r1_dialog_style = 2131493248;
        public static final int r1_material_dialog_action_button = 2131493249;
        public static final int r1_sdk_activity_close_splitting_style = 2131493250;
    }

    public static final class string {
        private string() {
        }

        public static final int PARAMS_ADWORDS_APP_ID = 2131427333;
        public static final int PARAMS_ADWORDS_APP_INSTALL_LABEL = 2131427334;
        public static final int PARAMS_ADWORDS_APP_INSTALL_VALUE = 2131427335;
        public static final int PARAMS_ADWORDS_PURCHASE_LABEL = 2131427336;
        public static final int PARAMS_APPFLYER_KEY = 2131427337;
        public static final int PARAMS_APP_NAME = 2131427338;
        public static final int PARAMS_APP_PACKAGE_NAME = 2131427339;
        public static final int PARAMS_CHARTBOOST_APP_ID = 2131427340;
        public static final int PARAMS_CHARTBOOST_APP_SIGNATURE = 2131427341;
        public static final int PARAMS_FACEBOOK_APP_ID = 2131427342;
        public static final int PARAMS_FACEBOOK_APP_NAME = 2131427343;
        public static final int PARAMS_FACEBOOK_DEEPLINK_SCHEME = 2131427344;
        public static final int PARAMS_FACEBOOK_KEYHASH = 2131427345;
        public static final int PARAMS_FIREBASE_URL = 2131427346;
        public static final int PARAMS_GAMECODE = 2131427347;
        public static final int PARAMS_GA_USER_ID = 2131427348;
        public static final int PARAMS_GOOGLE_API_KEY = 2131427349;
        public static final int PARAMS_ID = 2131427350;
        public static final int PARAMS_INMOBI_APP_ID = 2131427351;
        public static final int PARAMS_LAUNCHER_ACTIVITY = 2131427352;
        public static final int PARAMS_LOCATION = 2131427353;
        public static final int PARAMS_PASSPORTKEY = 2131427354;
        public static final int PARAMS_PRODUCTID = 2131427355;
        public static final int PARAMS_PTCODE = 2131427356;
        public static final int PARAMS_SECRETKEY = 2131427357;
        public static final int PARAMS_SERVICE_TYPE = 2131427358;
        public static final int PARAMS_STATE = 2131427359;
        public static final int PARAMS_TYPE = 2131427360;
        public static final int app_name = 2131427411;
        public static final int com_twitter_sdk_android_CONSUMER_KEY = 2131427412;
        public static final int com_twitter_sdk_android_CONSUMER_SECRET = 2131427413;

        /**
         *Fb
         */
        public static final int i1_sdk_fb_social_all_check = 2131427466;
        public static final int i1_sdk_fb_social_cancel = 2131427467;
        public static final int i1_sdk_fb_social_copy_serial_num_success = 2131427468;
        public static final int i1_sdk_fb_social_invite_empty_text = 2131427469;
        public static final int i1_sdk_fb_social_invite_friend = 2131427470;
        public static final int i1_sdk_fb_social_invite_string = 2131427471;
        public static final int i1_sdk_fb_social_not_found_line_app = 2131427472;
        public static final int i1_sdk_fb_social_present = 2131427473;
        public static final int i1_sdk_fb_social_present_empty_text = 2131427474;
        public static final int i1_sdk_fb_social_present_gift = 2131427475;
        public static final int i1_sdk_fb_social_present_restrictions = 2131427476;
        public static final int i1_sdk_fb_social_receive = 2131427477;
        public static final int i1_sdk_fb_social_reward = 2131427478;
        public static final int i1_sdk_fb_social_reward_center = 2131427479;
        public static final int i1_sdk_fb_social_reward_gottype = 2131427480;
        public static final int i1_sdk_fb_social_reward_name = 2131427481;
        public static final int i1_sdk_fb_social_status = 2131427482;
        public static final int i1_sdk_fb_social_text_send = 2131427483;
        public static final int i1_sdk_fb_social_time = 2131427484;
        public static final int i1_sdk_fb_social_toast_choose_role_info = 2131427485;
        public static final int i1_sdk_fb_social_toast_no_choose_friend = 2131427486;
        public static final int i1_sdk_fb_social_toast_no_receive_gift = 2131427487;
        public static final int i1_sdk_fb_social_toast_no_send_gift = 2131427488;
        public static final int i1_sdk_fb_social_unknown_friend = 2131427489;

        public static final int k1_extend_code_login_bind_account = 2131427490;
        public static final int k1_extend_code_login_not_bind_account = 2131427491;
        public static final int k1_extend_code_login_notice = 2131427492;
        public static final int k1_network_error_notice = 2131427493;
        public static final int k1_sdk_agree_protocol = 2131427494;
        public static final int k1_sdk_bind_cancel = 2131427495;
        public static final int k1_sdk_bind_fail = 2131427496;
        public static final int k1_sdk_bind_success = 2131427497;
        public static final int k1_sdk_cancel_text = 2131427498;
        public static final int k1_sdk_comfirm_text = 2131427499;
        public static final int k1_sdk_copy_success = 2131427500;
        public static final int k1_sdk_debind_fail = 2131427501;
        public static final int k1_sdk_debind_success = 2131427502;
        public static final int k1_sdk_dialog_rechargeway_text = 2131427503;
        public static final int k1_sdk_disagree_protocol = 2131427504;
        public static final int k1_sdk_googleplay_payment_text = 2131427505;
        public static final int k1_sdk_init_success = 2131427506;
        public static final int k1_sdk_login_timeout = 2131427507;
        public static final int k1_sdk_other_payment_text = 2131427508;
        public static final int k1_sdk_pay_waitting = 2131427509;
        public static final int k1_sdk_protocol_notice = 2131427510;
        public static final int k1_sdk_protocol_title = 2131427511;
        public static final int k1_sdk_switch_account_fail = 2131427512;
        public static final int k1_sdk_switch_account_success = 2131427513;
        public static final int k1_sdk_update_btn_text = 2131427514;
        public static final int k1_sdk_update_dialog_text = 2131427515;
        public static final int k1_sdk_update_message = 2131427516;
        public static final int k1_sdk_user_privacy = 2131427517;
        public static final int k1_sdk_user_protocol = 2131427518;
        public static final int k1_sdk_welcome_back_text = 2131427519;
        public static final int k1_toast_login_info = 2131427520;

        /**
         * Riversdk
         */
        public static final int r1_album_string = 2131427523;
        public static final int r1_allow_pop_from_background = 2131427524;
        public static final int r1_camera_string = 2131427525;
        public static final int r1_complain_header_text = 2131427526;
        public static final int r1_complain_submit_text = 2131427527;
        public static final int r1_firbase_default_notification_channel_id = 2131427528;
        public static final int r1_firebase_get_token_failed = 2131427529;
        public static final int r1_firebase_subscribe_topic_failed = 2131427530;
        public static final int r1_firebase_subscribe_topic_success = 2131427531;
        public static final int r1_firebase_unsubscribe_topic_failed = 2131427532;
        public static final int r1_firebase_unsubscribe_topic_success = 2131427533;
        public static final int r1_get_deepklink_success = 2131427534;
        public static final int r1_get_deeplink_fail = 2131427535;
        public static final int r1_goto_activate = 2131427536;
        public static final int r1_gp_billing_exception = 2131427537;
        public static final int r1_gp_consume_exception = 2131427538;
        public static final int r1_gp_init_exception = 2131427539;
        public static final int r1_gp_item_already_owned = 2131427540;
        public static final int r1_gp_item_not_owned = 2131427541;
        public static final int r1_gp_item_unavailable = 2131427542;
        public static final int r1_gp_login_fail = 2131427543;
        public static final int r1_gp_login_success = 2131427544;
        public static final int r1_gp_logout_fail = 2131427545;
        public static final int r1_gp_product_id_not_exists = 2131427546;
        public static final int r1_gp_purchase_error = 2131427547;
        public static final int r1_gp_query_exception = 2131427548;
        public static final int r1_gp_server_client_id_null = 2131427549;
        public static final int r1_gp_service_connect_fail = 2131427550;
        public static final int r1_gp_service_disconnect = 2131427551;
        public static final int r1_gp_service_unavailable = 2131427552;
        public static final int r1_gp_service_unvaliable = 2131427553;
        public static final int r1_gp_store_lack_of_perm = 2131427554;
        public static final int r1_gp_subscriptions_are_not_available = 2131427555;
        public static final int r1_gp_user_canceled = 2131427556;
        public static final int r1_messenger_no_found = 2131427557;
        public static final int r1_network_error = 2131427558;
        public static final int r1_ok = 2131427559;
        public static final int r1_pop_from_backgroudd = 2131427560;
        public static final int r1_purchase_fail = 2131427561;
        public static final int r1_purchase_tips = 2131427562;
        public static final int r1_review_complain_text = 2131427563;
        public static final int r1_review_empty_text = 2131427564;
        public static final int r1_review_et_hint_text = 2131427565;
        public static final int r1_review_rate_text = 2131427566;
        public static final int r1_review_reduc_text = 2131427567;
        public static final int r1_review_result_text = 2131427568;
        public static final int r1_sdk_confirm = 2131427569;
        public static final int r1_sdk_contact_service = 2131427570;
        public static final int r1_sdk_contact_service_tips = 2131427571;
        public static final int r1_sdk_exit_game_cancel = 2131427572;
        public static final int r1_sdk_exit_game_confirm = 2131427573;
        public static final int r1_sdk_exit_game_text = 2131427574;
        public static final int r1_sdk_fb_friendinfo_empty = 2131427575;
        public static final int r1_sdk_file_not_exists = 2131427576;
        public static final int r1_sdk_get_fb_friendinfo_success = 2131427577;
        public static final int r1_sdk_ingame_resupply_tips = 2131427578;
        public static final int r1_sdk_purchase_resupply_tips = 2131427579;
        public static final int r1_sdk_request_timeout = 2131427580;
        public static final int r1_sdk_resupply_tips = 2131427581;
        public static final int r1_sdk_retry_later = 2131427582;
        public static final int r1_select_pic = 2131427583;
        public static final int r1_social_invalid_params = 2131427584;
        public static final int r1_social_invalid_type = 2131427585;
        public static final int r1_social_share_cancel = 2131427586;
        public static final int r1_social_share_fail = 2131427587;
        public static final int r1_social_share_link_is_empty = 2131427588;
        public static final int r1_social_share_success = 2131427589;
        public static final int r1_text_count_hint = 2131427590;
        public static final int r1_thrid_payment_close = 2131427591;
        public static final int r1_toast_login_info = 2131427592;
        public static final int r1_user_cancel = 2131427593;

        public static final int riversdk_key = 2131427594;
        public static final int riversdk_platform_version_name = 2131427595;
    }

    public static final class layout {
        private layout() {
        }

        /**
         * Fb
         */
        public static final int i1_sdk_fb_social_dot_progress_view = 2131296305;
        public static final int i1_sdk_fb_social_friends_item_view = 2131296306;
        public static final int i1_sdk_fb_social_invite_friends_layout = 2131296307;
        public static final int i1_sdk_fb_social_item_view = 2131296308;
        public static final int i1_sdk_fb_social_main_activity = 2131296309;
        public static final int i1_sdk_fb_social_myreward_item_view = 2131296310;
        public static final int i1_sdk_fb_social_present_friends_layout = 2131296311;
        public static final int i1_sdk_fb_social_question_dialog = 2131296312;
        public static final int i1_sdk_fb_social_reward_item_view = 2131296313;
        public static final int i1_sdk_fb_social_rewards_center_layout = 2131296314;
        public static final int i1_sdk_fb_social_rewards_myself_layout = 2131296315;

        public static final int k1_sdk_activity_googlepay = 2131296319;
        public static final int k1_sdk_dialog_payment = 2131296320;
        public static final int k1_sdk_layout_welcome = 2131296321;
        public static final int k1_sdk_mf_dialog = 2131296322;
        public static final int k1_sdk_protocol_layout = 2131296323;

        /**
         * Riversdk
         */
        public static final int r1_baseview_material_dialog_layout = 2131296348;
        public static final int r1_baseview_snackbar_layout = 2131296349;
        public static final int r1_dynamic_guide_dialog = 2131296350;
        public static final int r1_error_msg_dialog = 2131296351;
        public static final int r1_plat_core_view_webview_activity = 2131296352;
        public static final int r1_sdk_complain_layout = 2131296353;
        public static final int r1_sdk_complain_layout_onestore = 2131296354;
        public static final int r1_sdk_custom_dialog_layout = 2131296355;
        public static final int r1_sdk_debug_dialog = 2131296356;
        public static final int r1_sdk_dialog_progress = 2131296357;
        public static final int r1_sdk_floatview_apply_permission_dialog = 2131296358;
        public static final int r1_sdk_notice_permission_dialog = 2131296359;
        public static final int r1_sdk_purchase_error_tip_dialog = 2131296360;
        public static final int r1_sdk_resupply_dialog = 2131296361;
        public static final int r1_sdk_resupply_remid_content = 2131296362;
        public static final int r1_sdk_review_empty_layout = 2131296363;
        public static final int r1_sdk_review_layout = 2131296364;
        public static final int r1_sdk_review_layout_onestore = 2131296365;
        public static final int r1_sdk_review_result_layout = 2131296366;
        public static final int r1_sdk_review_result_layout_onestore = 2131296367;
        public static final int r1_sdk_review_tag = 2131296368;
        public static final int r1_sdk_tip_dialog_content_layout = 2131296369;
        public static final int r1_sdk_top_toast_layout = 2131296370;
        public static final int r1_sdk_user_update_dialog = 2131296371;
        public static final int r1_tagview_item = 2131296372;
    }

    public static final class integer {
        private integer() {
        }

        public static final int riversdk_platform_version_code = 2131230725;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_app_complain = 2131165232;
        public static final int btn_app_review = 2131165233;
        public static final int btn_cancel = 2131165234;
        public static final int btn_commit = 2131165235;
        public static final int btn_confirm = 2131165236;
        public static final int btn_n = 2131165237;
        public static final int btn_p = 2131165238;
        public static final int btn_privacy = 2131165239;
        public static final int btn_protocol = 2131165240;
        public static final int btn_social_invite = 2131165241;
        public static final int btn_social_present_gift = 2131165242;
        public static final int btn_social_receive_gift = 2131165243;
        public static final int btn_submit_complain = 2131165244;
        public static final int cb_friends_selector = 2131165249;
        public static final int complain_tag_group = 2131165271;
        public static final int ctv_select_all = 2131165275;
        public static final int et_complain_content = 2131165292;
        public static final int fl_container = 2131165298;
        public static final int fl_content = 2131165299;
        public static final int fl_content_area = 2131165300;
        public static final int fl_item = 2131165301;
        public static final int gv_sendable_firends = 2131165307;
        public static final int gw_invitable_firends = 2131165308;
        public static final int gw_rewards = 2131165309;
        public static final int horizontal_split = 2131165313;
        public static final int iv_arrow = 2131165328;
        public static final int iv_close = 2131165329;
        public static final int iv_close_btn = 2131165330;
        public static final int iv_content_bg = 2131165331;
        public static final int iv_current = 2131165332;
        public static final int iv_dialog_close = 2131165333;
        public static final int iv_facebook_share = 2131165334;
        public static final int iv_fb_like = 2131165335;
        public static final int iv_friends_avtar = 2131165336;
        public static final int iv_friends_state = 2131165337;
        public static final int iv_game_icon = 2131165338;
        public static final int iv_hover = 2131165339;
        public static final int iv_icon = 2131165340;
        public static final int iv_item_selector = 2131165341;
        public static final int iv_line_share = 2131165342;
        public static final int iv_loading = 2131165343;
        public static final int iv_loading_bg = 2131165344;
        public static final int iv_logo = 2131165345;
        public static final int iv_notice_icon = 2131165346;
        public static final int iv_pay_loading = 2131165347;
        public static final int iv_question = 2131165348;
        public static final int iv_red_point = 2131165349;
        public static final int iv_reward_checked = 2131165350;
        public static final int iv_reward_got = 2131165351;
        public static final int iv_setting = 2131165352;
        public static final int iv_title_bg = 2131165353;
        public static final int iv_user_avtar = 2131165354;
        public static final int limit_num_view = 2131165358;
        public static final int linear1 = 2131165361;
        public static final int ll_btn = 2131165364;
        public static final int ll_btn_container = 2131165365;
        public static final int ll_buttonLayout = 2131165366;
        public static final int ll_contentView = 2131165367;
        public static final int ll_dialog_content = 2131165368;
        public static final int ll_google_play = 2131165369;
        public static final int ll_handle_area = 2131165370;
        public static final int ll_material_background = 2131165371;
        public static final int ll_message_content_view = 2131165372;
        public static final int ll_share = 2131165373;
        public static final int ll_third_payment = 2131165374;
        public static final int lv_my_rewards = 2131165377;
        public static final int lv_social_item = 2131165378;
        public static final int pb_progress = 2131165400;
        public static final int pb_receive_progress = 2131165401;
        public static final int progressBarCircularIndetermininate = 2131165408;
        public static final int progressbar_dot = 2131165412;
        public static final int review_close = 2131165423;
        public static final int river_data_monitor_tag_view_activity = 2131165427;
        public static final int river_data_monitor_tag_view_fragment_name = 2131165428;
        public static final int river_data_monitor_tag_view_fragment_name2 = 2131165429;
        public static final int river_data_monitor_tag_view_id = 2131165430;
        public static final int river_data_monitor_tag_view_ignored = 2131165431;
        public static final int river_data_monitor_tag_view_onclick_timestamp = 2131165432;
        public static final int river_data_monitor_tag_view_properties = 2131165433;
        public static final int river_data_monitor_tag_view_value = 2131165434;
        public static final int rl_container = 2131165435;
        public static final int rl_content = 2131165436;
        public static final int rl_content_container = 2131165437;
        public static final int rl_snackbar = 2131165438;
        public static final int rl_tilte = 2131165439;
        public static final int rl_welcome = 2131165440;
        public static final int sl_message_content_root = 2131165469;
        public static final int tvContent = 2131165502;
        public static final int tvTitle = 2131165503;
        public static final int tv_btn = 2131165504;
        public static final int tv_cancel = 2131165505;
        public static final int tv_complain_text = 2131165506;
        public static final int tv_confirm = 2131165507;
        public static final int tv_content = 2131165508;
        public static final int tv_firends_empty = 2131165509;
        public static final int tv_first = 2131165510;
        public static final int tv_friends_name = 2131165511;
        public static final int tv_gottype = 2131165512;
        public static final int tv_invited_info = 2131165513;
        public static final int tv_item_text = 2131165514;
        public static final int tv_message = 2131165515;
        public static final int tv_msg = 2131165516;
        public static final int tv_name = 2131165517;
        public static final int tv_notice = 2131165518;
        public static final int tv_pay_info_text = 2131165519;
        public static final int tv_reach_text = 2131165520;
        public static final int tv_receive_progress = 2131165521;
        public static final int tv_remind = 2131165522;
        public static final int tv_result_text = 2131165523;
        public static final int tv_resupply_tips = 2131165524;
        public static final int tv_review_text = 2131165525;
        public static final int tv_reward_content = 2131165526;
        public static final int tv_second = 2131165527;
        public static final int tv_status = 2131165528;
        public static final int tv_tag = 2131165529;
        public static final int tv_tag_item_contain = 2131165530;
        public static final int tv_tag_item_delete = 2131165531;
        public static final int tv_target_content = 2131165532;
        public static final int tv_third = 2131165533;
        public static final int tv_time = 2131165534;
        public static final int tv_title = 2131165535;
        public static final int tv_username = 2131165536;
        public static final int tv_welcome = 2131165537;
        public static final int vertical_split = 2131165559;
        public static final int webview_container = 2131165561;
    }

    public static final class drawable {
        private drawable() {
        }

        /**
         * $FbStart$
         */
        public static final int i1_award_item_bg_checked = 2131099776;
        public static final int i1_award_item_bg_got = 2131099777;
        public static final int i1_award_item_bg_normal = 2131099778;
        public static final int i1_check = 2131099779;
        public static final int i1_facebook_get_btn_bg = 2131099780;
        public static final int i1_facebook_get_btn_pressed = 2131099781;
        public static final int i1_facebook_got_btn_bg = 2131099782;
        public static final int i1_facebook_got_btn_pressed = 2131099783;
        public static final int i1_facebook_share_btn_background = 2131099784;
        public static final int i1_facebook_share_btn_pressed = 2131099785;
        public static final int i1_friend_check_btn_focused = 2131099786;
        public static final int i1_friend_check_btn_normal = 2131099787;
        public static final int i1_like_button = 2131099788;
        public static final int i1_line_get_btn_bg = 2131099789;
        public static final int i1_line_get_btn_pressed = 2131099790;
        public static final int i1_line_got_btn_bg = 2131099791;
        public static final int i1_line_got_btn_pressed = 2131099792;
        public static final int i1_line_share_btn_background = 2131099793;
        public static final int i1_line_share_btn_pressed = 2131099794;
        public static final int i1_progressbar_bg = 2131099795;
        public static final int i1_progressbar_dot_current = 2131099796;
        public static final int i1_progressbar_dot_hover = 2131099797;
        public static final int i1_progressbar_dot_unreach = 2131099798;
        public static final int i1_progressbar_loading = 2131099799;
        public static final int i1_progressbar_num = 2131099800;
        public static final int i1_sdk_debug_icon = 2131099801;
        public static final int i1_sdk_dialog_close_btn = 2131099802;
        public static final int i1_sdk_fb_social_awards_pic = 2131099803;
        public static final int i1_sdk_fb_social_btn = 2131099804;
        public static final int i1_sdk_fb_social_btn_background = 2131099805;
        public static final int i1_sdk_fb_social_btn_disable = 2131099806;
        public static final int i1_sdk_fb_social_btn_pressed = 2131099807;
        public static final int i1_sdk_fb_social_close_btn = 2131099808;
        public static final int i1_sdk_fb_social_close_btn_background = 2131099809;
        public static final int i1_sdk_fb_social_close_btn_pressed = 2131099810;
        public static final int i1_sdk_fb_social_default_avatar = 2131099811;
        public static final int i1_sdk_fb_social_facebook_get_btn = 2131099812;
        public static final int i1_sdk_fb_social_facebook_get_btn_bg = 2131099813;
        public static final int i1_sdk_fb_social_facebook_get_btn_pressed = 2131099814;
        public static final int i1_sdk_fb_social_facebook_got_btn = 2131099815;
        public static final int i1_sdk_fb_social_facebook_got_btn_bg = 2131099816;
        public static final int i1_sdk_fb_social_facebook_got_btn_pressed = 2131099817;
        public static final int i1_sdk_fb_social_fb_share_btn = 2131099818;
        public static final int i1_sdk_fb_social_fb_share_btn_bg = 2131099819;
        public static final int i1_sdk_fb_social_fb_share_btn_pressed = 2131099820;
        public static final int i1_sdk_fb_social_friend_check_btn_focused = 2131099821;
        public static final int i1_sdk_fb_social_friend_check_btn_normal = 2131099822;
        public static final int i1_sdk_fb_social_friends_pic = 2131099823;
        public static final int i1_sdk_fb_social_gift_invaild = 2131099824;
        public static final int i1_sdk_fb_social_gift_receivable = 2131099825;
        public static final int i1_sdk_fb_social_gift_sendable = 2131099826;
        public static final int i1_sdk_fb_social_gift_vaild = 2131099827;
        public static final int i1_sdk_fb_social_invite_check_btn = 2131099828;
        public static final int i1_sdk_fb_social_item_selected_pic = 2131099829;
        public static final int i1_sdk_fb_social_layer_list_progress_drawable = 2131099830;
        public static final int i1_sdk_fb_social_like_btn = 2131099831;
        public static final int i1_sdk_fb_social_line_get_btn = 2131099832;
        public static final int i1_sdk_fb_social_line_get_btn_bg = 2131099833;
        public static final int i1_sdk_fb_social_line_get_btn_pressed = 2131099834;
        public static final int i1_sdk_fb_social_line_got_btn = 2131099835;
        public static final int i1_sdk_fb_social_line_got_btn_bg = 2131099836;
        public static final int i1_sdk_fb_social_line_got_btn_pressed = 2131099837;
        public static final int i1_sdk_fb_social_line_share_btn = 2131099838;
        public static final int i1_sdk_fb_social_line_share_btn_bg = 2131099839;
        public static final int i1_sdk_fb_social_line_share_btn_pressed = 2131099840;
        public static final int i1_sdk_fb_social_list_item_seletor = 2131099841;
        public static final int i1_sdk_fb_social_myself_pic = 2131099842;
        public static final int i1_sdk_fb_social_present_pic = 2131099843;
        public static final int i1_sdk_fb_social_profile_bg = 2131099844;
        public static final int i1_sdk_fb_social_progressbar_bg = 2131099845;
        public static final int i1_sdk_fb_social_progressbar_dot_current = 2131099846;
        public static final int i1_sdk_fb_social_progressbar_dot_hover = 2131099847;
        public static final int i1_sdk_fb_social_progressbar_dot_unreach = 2131099848;
        public static final int i1_sdk_fb_social_progressbar_loading = 2131099849;
        public static final int i1_sdk_fb_social_progressbar_num = 2131099850;
        public static final int i1_sdk_fb_social_question_btn = 2131099851;
        public static final int i1_sdk_fb_social_question_btn_background = 2131099852;
        public static final int i1_sdk_fb_social_question_btn_pressed = 2131099853;
        public static final int i1_sdk_fb_social_redpoint = 2131099854;
        public static final int i1_sdk_fb_social_reward_item_bg_checked = 2131099855;
        public static final int i1_sdk_fb_social_reward_item_bg_got = 2131099856;
        public static final int i1_sdk_fb_social_reward_item_bg_normal = 2131099857;
        public static final int i1_sdk_fb_social_shape_progressbar_bg = 2131099858;
        public static final int i1_sdk_fb_social_shape_progressbar_progress = 2131099859;
        public static final int i1_sdk_notice_icon = 2131099860;
        public static final int i1_social_awards_pic = 2131099861;
        public static final int i1_social_btn_background = 2131099862;
        public static final int i1_social_btn_pressed = 2131099863;
        public static final int i1_social_close_btn_background = 2131099864;
        public static final int i1_social_close_btn_pressed = 2131099865;
        public static final int i1_social_friends_pic = 2131099866;
        public static final int i1_social_item_selected_pic = 2131099867;
        public static final int i1_social_myself_pic = 2131099868;
        public static final int i1_social_present_pic = 2131099869;
        public static final int i1_social_profile_bg = 2131099870;
        public static final int i1_social_question_btn_background = 2131099871;
        public static final int i1_social_question_btn_pressed = 2131099872;
        public static final int k1_sdk_close_btn = 2131099875;
        public static final int k1_sdk_googleplay_icon = 2131099876;
        public static final int k1_sdk_gp_pay_inform_bg = 2131099877;
        public static final int k1_sdk_gp_pay_loading = 2131099878;
        public static final int k1_sdk_icon = 2131099879;
        public static final int k1_sdk_layout_welcome_bg = 2131099880;
        public static final int k1_sdk_logo = 2131099881;
        public static final int k1_sdk_mf_dialog_bg = 2131099882;
        public static final int k1_sdk_mf_dialog_title_bg = 2131099883;
        public static final int k1_sdk_protocol_btn = 2131099884;
        public static final int k1_sdk_protocol_btn_bg = 2131099885;
        public static final int k1_sdk_protocol_btn_press = 2131099886;
        public static final int l1_sdkpay_inform_bg = 2131099887;
        public static final int l1_sdkpay_loading = 2131099888;
        /**
         * $RiverStart$
         */
        public static final int r1_app_review_bg = 2131099912;
        public static final int r1_baseview_material_card = 2131099913;
        public static final int r1_baseview_material_dialog_bg_button_normal = 2131099914;
        public static final int r1_baseview_material_dialog_bg_button_pressed = 2131099915;
        public static final int r1_baseview_material_dialog_button = 2131099916;
        public static final int r1_baseview_material_dialog_window = 2131099917;
        public static final int r1_complain_bg = 2131099918;
        public static final int r1_complain_btn = 2131099919;
        public static final int r1_complain_btn_bg = 2131099920;
        public static final int r1_complain_tag_selector = 2131099921;
        public static final int r1_dynamic_dialog_btn_normal = 2131099922;
        public static final int r1_dynamic_dialog_btn_pressed = 2131099923;
        public static final int r1_dyncmic_dialog_btn_bg = 2131099924;
        public static final int r1_dyncmic_guide_dialog_bg = 2131099925;
        public static final int r1_iv_close = 2131099926;
        public static final int r1_onestore_review_dialog_bg = 2131099927;
        public static final int r1_onestore_shape_gradient = 2131099928;
        public static final int r1_plat_core_progress_bar_states = 2131099929;
        public static final int r1_review_dialog_bg = 2131099930;
        public static final int r1_review_empty_bg = 2131099931;
        public static final int r1_sdk_debug_dialog_bg = 2131099932;
        public static final int r1_sdk_debug_dialog_btn = 2131099933;
        public static final int r1_sdk_debug_dialog_top_bg = 2131099934;
        public static final int r1_sdk_dialog_close_btn = 2131099935;
        public static final int r1_sdk_open_setting = 2131099936;
        public static final int r1_sdk_resupply_dialog_btn_bg = 2131099937;
        public static final int r1_sdk_resupply_dialog_content_bg = 2131099938;
        public static final int r1_sdk_right_arrow = 2131099939;
        public static final int r1_sdk_setting_icon = 2131099940;
        public static final int r1_sdk_user_update_dialog_btn_bg = 2131099941;
        public static final int r1_sdk_user_update_dialog_content_bg = 2131099942;
        public static final int review_btn_bg = 2131099943;
        public static final int textview_border = 2131099971;
        /**
         * $RiverEnd$
         */
    }

    public static final class dimen {
        private dimen() {
        }

        /**
         * dp
         */
        public static final int g1_dp_0_1 = 2131034220;
        public static final int g1_dp_0_5 = 2131034221;
        public static final int g1_dp_1 = 2131034222;
        public static final int g1_dp_10 = 2131034223;
        public static final int g1_dp_100 = 2131034224;
        public static final int g1_dp_101 = 2131034225;
        public static final int g1_dp_102 = 2131034226;
        public static final int g1_dp_103 = 2131034227;
        public static final int g1_dp_104 = 2131034228;
        public static final int g1_dp_104_5 = 2131034229;
        public static final int g1_dp_105 = 2131034230;
        public static final int g1_dp_106 = 2131034231;
        public static final int g1_dp_107 = 2131034232;
        public static final int g1_dp_108 = 2131034233;
        public static final int g1_dp_109 = 2131034234;
        public static final int g1_dp_11 = 2131034235;
        public static final int g1_dp_110 = 2131034236;
        public static final int g1_dp_111 = 2131034237;
        public static final int g1_dp_112 = 2131034238;
        public static final int g1_dp_113 = 2131034239;
        public static final int g1_dp_114 = 2131034240;
        public static final int g1_dp_115 = 2131034241;
        public static final int g1_dp_116 = 2131034242;
        public static final int g1_dp_117 = 2131034243;
        public static final int g1_dp_118 = 2131034244;
        public static final int g1_dp_119 = 2131034245;
        public static final int g1_dp_12 = 2131034246;
        public static final int g1_dp_120 = 2131034247;
        public static final int g1_dp_121 = 2131034248;
        public static final int g1_dp_122 = 2131034249;
        public static final int g1_dp_123 = 2131034250;
        public static final int g1_dp_124 = 2131034251;
        public static final int g1_dp_125 = 2131034252;
        public static final int g1_dp_126 = 2131034253;
        public static final int g1_dp_127 = 2131034254;
        public static final int g1_dp_128 = 2131034255;
        public static final int g1_dp_129 = 2131034256;
        public static final int g1_dp_13 = 2131034257;
        public static final int g1_dp_130 = 2131034258;
        public static final int g1_dp_131 = 2131034259;
        public static final int g1_dp_132 = 2131034260;
        public static final int g1_dp_133 = 2131034261;
        public static final int g1_dp_134 = 2131034262;
        public static final int g1_dp_134_5 = 2131034263;
        public static final int g1_dp_135 = 2131034264;
        public static final int g1_dp_136 = 2131034265;
        public static final int g1_dp_137 = 2131034266;
        public static final int g1_dp_138 = 2131034267;
        public static final int g1_dp_139 = 2131034268;
        public static final int g1_dp_14 = 2131034269;
        public static final int g1_dp_140 = 2131034270;
        public static final int g1_dp_141 = 2131034271;
        public static final int g1_dp_142 = 2131034272;
        public static final int g1_dp_143 = 2131034273;
        public static final int g1_dp_144 = 2131034274;
        public static final int g1_dp_145 = 2131034275;
        public static final int g1_dp_146 = 2131034276;
        public static final int g1_dp_147 = 2131034277;
        public static final int g1_dp_148 = 2131034278;
        public static final int g1_dp_149 = 2131034279;
        public static final int g1_dp_15 = 2131034280;
        public static final int g1_dp_150 = 2131034281;
        public static final int g1_dp_151 = 2131034282;
        public static final int g1_dp_152 = 2131034283;
        public static final int g1_dp_153 = 2131034284;
        public static final int g1_dp_154 = 2131034285;
        public static final int g1_dp_155 = 2131034286;
        public static final int g1_dp_156 = 2131034287;
        public static final int g1_dp_157 = 2131034288;
        public static final int g1_dp_158 = 2131034289;
        public static final int g1_dp_159 = 2131034290;
        public static final int g1_dp_16 = 2131034291;
        public static final int g1_dp_160 = 2131034292;
        public static final int g1_dp_161 = 2131034293;
        public static final int g1_dp_162 = 2131034294;
        public static final int g1_dp_163 = 2131034295;
        public static final int g1_dp_164 = 2131034296;
        public static final int g1_dp_165 = 2131034297;
        public static final int g1_dp_166 = 2131034298;
        public static final int g1_dp_167 = 2131034299;
        public static final int g1_dp_168 = 2131034300;
        public static final int g1_dp_169 = 2131034301;
        public static final int g1_dp_17 = 2131034302;
        public static final int g1_dp_170 = 2131034303;
        public static final int g1_dp_171 = 2131034304;
        public static final int g1_dp_172 = 2131034305;
        public static final int g1_dp_173 = 2131034306;
        public static final int g1_dp_174 = 2131034307;
        public static final int g1_dp_175 = 2131034308;
        public static final int g1_dp_176 = 2131034309;
        public static final int g1_dp_177 = 2131034310;
        public static final int g1_dp_178 = 2131034311;
        public static final int g1_dp_179 = 2131034312;
        public static final int g1_dp_18 = 2131034313;
        public static final int g1_dp_180 = 2131034314;
        public static final int g1_dp_181 = 2131034315;
        public static final int g1_dp_182 = 2131034316;
        public static final int g1_dp_183 = 2131034317;
        public static final int g1_dp_184 = 2131034318;
        public static final int g1_dp_185 = 2131034319;
        public static final int g1_dp_186 = 2131034320;
        public static final int g1_dp_187 = 2131034321;
        public static final int g1_dp_188 = 2131034322;
        public static final int g1_dp_189 = 2131034323;
        public static final int g1_dp_19 = 2131034324;
        public static final int g1_dp_190 = 2131034325;
        public static final int g1_dp_191 = 2131034326;
        public static final int g1_dp_191_25 = 2131034327;
        public static final int g1_dp_192 = 2131034328;
        public static final int g1_dp_193 = 2131034329;
        public static final int g1_dp_194 = 2131034330;
        public static final int g1_dp_195 = 2131034331;
        public static final int g1_dp_196 = 2131034332;
        public static final int g1_dp_197 = 2131034333;
        public static final int g1_dp_198 = 2131034334;
        public static final int g1_dp_199 = 2131034335;
        public static final int g1_dp_1_5 = 2131034336;
        public static final int g1_dp_2 = 2131034337;
        public static final int g1_dp_20 = 2131034338;
        public static final int g1_dp_200 = 2131034339;
        public static final int g1_dp_201 = 2131034340;
        public static final int g1_dp_202 = 2131034341;
        public static final int g1_dp_203 = 2131034342;
        public static final int g1_dp_204 = 2131034343;
        public static final int g1_dp_205 = 2131034344;
        public static final int g1_dp_206 = 2131034345;
        public static final int g1_dp_207 = 2131034346;
        public static final int g1_dp_208 = 2131034347;
        public static final int g1_dp_209 = 2131034348;
        public static final int g1_dp_21 = 2131034349;
        public static final int g1_dp_210 = 2131034350;
        public static final int g1_dp_211 = 2131034351;
        public static final int g1_dp_212 = 2131034352;
        public static final int g1_dp_213 = 2131034353;
        public static final int g1_dp_214 = 2131034354;
        public static final int g1_dp_215 = 2131034355;
        public static final int g1_dp_216 = 2131034356;
        public static final int g1_dp_217 = 2131034357;
        public static final int g1_dp_218 = 2131034358;
        public static final int g1_dp_219 = 2131034359;
        public static final int g1_dp_22 = 2131034360;
        public static final int g1_dp_220 = 2131034361;
        public static final int g1_dp_221 = 2131034362;
        public static final int g1_dp_222 = 2131034363;
        public static final int g1_dp_223 = 2131034364;
        public static final int g1_dp_224 = 2131034365;
        public static final int g1_dp_225 = 2131034366;
        public static final int g1_dp_226 = 2131034367;
        public static final int g1_dp_227 = 2131034368;
        public static final int g1_dp_228 = 2131034369;
        public static final int g1_dp_229 = 2131034370;
        public static final int g1_dp_23 = 2131034371;
        public static final int g1_dp_230 = 2131034372;
        public static final int g1_dp_231 = 2131034373;
        public static final int g1_dp_232 = 2131034374;
        public static final int g1_dp_233 = 2131034375;
        public static final int g1_dp_234 = 2131034376;
        public static final int g1_dp_235 = 2131034377;
        public static final int g1_dp_236 = 2131034378;
        public static final int g1_dp_237 = 2131034379;
        public static final int g1_dp_238 = 2131034380;
        public static final int g1_dp_239 = 2131034381;
        public static final int g1_dp_24 = 2131034382;
        public static final int g1_dp_240 = 2131034383;
        public static final int g1_dp_241 = 2131034384;
        public static final int g1_dp_242 = 2131034385;
        public static final int g1_dp_243 = 2131034386;
        public static final int g1_dp_244 = 2131034387;
        public static final int g1_dp_245 = 2131034388;
        public static final int g1_dp_246 = 2131034389;
        public static final int g1_dp_247 = 2131034390;
        public static final int g1_dp_248 = 2131034391;
        public static final int g1_dp_249 = 2131034392;
        public static final int g1_dp_25 = 2131034393;
        public static final int g1_dp_250 = 2131034394;
        public static final int g1_dp_251 = 2131034395;
        public static final int g1_dp_252 = 2131034396;
        public static final int g1_dp_253 = 2131034397;
        public static final int g1_dp_254 = 2131034398;
        public static final int g1_dp_255 = 2131034399;
        public static final int g1_dp_256 = 2131034400;
        public static final int g1_dp_257 = 2131034401;
        public static final int g1_dp_258 = 2131034402;
        public static final int g1_dp_259 = 2131034403;
        public static final int g1_dp_26 = 2131034404;
        public static final int g1_dp_260 = 2131034405;
        public static final int g1_dp_261 = 2131034406;
        public static final int g1_dp_262 = 2131034407;
        public static final int g1_dp_263 = 2131034408;
        public static final int g1_dp_264 = 2131034409;
        public static final int g1_dp_265 = 2131034410;
        public static final int g1_dp_266 = 2131034411;
        public static final int g1_dp_267 = 2131034412;
        public static final int g1_dp_268 = 2131034413;
        public static final int g1_dp_269 = 2131034414;
        public static final int g1_dp_27 = 2131034415;
        public static final int g1_dp_270 = 2131034416;
        public static final int g1_dp_271 = 2131034417;
        public static final int g1_dp_272 = 2131034418;
        public static final int g1_dp_273 = 2131034419;
        public static final int g1_dp_274 = 2131034420;
        public static final int g1_dp_275 = 2131034421;
        public static final int g1_dp_276 = 2131034422;
        public static final int g1_dp_277 = 2131034423;
        public static final int g1_dp_278 = 2131034424;
        public static final int g1_dp_279 = 2131034425;
        public static final int g1_dp_28 = 2131034426;
        public static final int g1_dp_280 = 2131034427;
        public static final int g1_dp_281 = 2131034428;
        public static final int g1_dp_282 = 2131034429;
        public static final int g1_dp_283 = 2131034430;
        public static final int g1_dp_284 = 2131034431;
        public static final int g1_dp_285 = 2131034432;
        public static final int g1_dp_286 = 2131034433;
        public static final int g1_dp_287 = 2131034434;
        public static final int g1_dp_288 = 2131034435;
        public static final int g1_dp_289 = 2131034436;
        public static final int g1_dp_29 = 2131034437;
        public static final int g1_dp_290 = 2131034438;
        public static final int g1_dp_291 = 2131034439;
        public static final int g1_dp_292 = 2131034440;
        public static final int g1_dp_293 = 2131034441;
        public static final int g1_dp_294 = 2131034442;
        public static final int g1_dp_295 = 2131034443;
        public static final int g1_dp_296 = 2131034444;
        public static final int g1_dp_297 = 2131034445;
        public static final int g1_dp_298 = 2131034446;
        public static final int g1_dp_299 = 2131034447;
        public static final int g1_dp_2_5 = 2131034448;
        public static final int g1_dp_3 = 2131034449;
        public static final int g1_dp_30 = 2131034450;
        public static final int g1_dp_300 = 2131034451;
        public static final int g1_dp_301 = 2131034452;
        public static final int g1_dp_302 = 2131034453;
        public static final int g1_dp_303 = 2131034454;
        public static final int g1_dp_304 = 2131034455;
        public static final int g1_dp_305 = 2131034456;
        public static final int g1_dp_306 = 2131034457;
        public static final int g1_dp_307 = 2131034458;
        public static final int g1_dp_308 = 2131034459;
        public static final int g1_dp_309 = 2131034460;
        public static final int g1_dp_31 = 2131034461;
        public static final int g1_dp_310 = 2131034462;
        public static final int g1_dp_311 = 2131034463;
        public static final int g1_dp_312 = 2131034464;
        public static final int g1_dp_313 = 2131034465;
        public static final int g1_dp_314 = 2131034466;
        public static final int g1_dp_315 = 2131034467;
        public static final int g1_dp_316 = 2131034468;
        public static final int g1_dp_317 = 2131034469;
        public static final int g1_dp_318 = 2131034470;
        public static final int g1_dp_319 = 2131034471;
        public static final int g1_dp_32 = 2131034472;
        public static final int g1_dp_320 = 2131034473;
        public static final int g1_dp_321 = 2131034474;
        public static final int g1_dp_322 = 2131034475;
        public static final int g1_dp_323 = 2131034476;
        public static final int g1_dp_324 = 2131034477;
        public static final int g1_dp_325 = 2131034478;
        public static final int g1_dp_326 = 2131034479;
        public static final int g1_dp_327 = 2131034480;
        public static final int g1_dp_328 = 2131034481;
        public static final int g1_dp_329 = 2131034482;
        public static final int g1_dp_33 = 2131034483;
        public static final int g1_dp_330 = 2131034484;
        public static final int g1_dp_331 = 2131034485;
        public static final int g1_dp_332 = 2131034486;
        public static final int g1_dp_333 = 2131034487;
        public static final int g1_dp_334 = 2131034488;
        public static final int g1_dp_335 = 2131034489;
        public static final int g1_dp_336 = 2131034490;
        public static final int g1_dp_337 = 2131034491;
        public static final int g1_dp_338 = 2131034492;
        public static final int g1_dp_339 = 2131034493;
        public static final int g1_dp_34 = 2131034494;
        public static final int g1_dp_340 = 2131034495;
        public static final int g1_dp_341 = 2131034496;
        public static final int g1_dp_342 = 2131034497;
        public static final int g1_dp_343 = 2131034498;
        public static final int g1_dp_344 = 2131034499;
        public static final int g1_dp_345 = 2131034500;
        public static final int g1_dp_346 = 2131034501;
        public static final int g1_dp_347 = 2131034502;
        public static final int g1_dp_348 = 2131034503;
        public static final int g1_dp_349 = 2131034504;
        public static final int g1_dp_35 = 2131034505;
        public static final int g1_dp_350 = 2131034506;
        public static final int g1_dp_351 = 2131034507;
        public static final int g1_dp_352 = 2131034508;
        public static final int g1_dp_353 = 2131034509;
        public static final int g1_dp_354 = 2131034510;
        public static final int g1_dp_355 = 2131034511;
        public static final int g1_dp_356 = 2131034512;
        public static final int g1_dp_357 = 2131034513;
        public static final int g1_dp_358 = 2131034514;
        public static final int g1_dp_359 = 2131034515;
        public static final int g1_dp_36 = 2131034516;
        public static final int g1_dp_360 = 2131034517;
        public static final int g1_dp_365 = 2131034518;
        public static final int g1_dp_37 = 2131034519;
        public static final int g1_dp_370 = 2131034520;
        public static final int g1_dp_375 = 2131034521;
        public static final int g1_dp_38 = 2131034522;
        public static final int g1_dp_39 = 2131034523;
        public static final int g1_dp_394 = 2131034524;
        public static final int g1_dp_3_5 = 2131034525;
        public static final int g1_dp_4 = 2131034526;
        public static final int g1_dp_40 = 2131034527;
        public static final int g1_dp_400 = 2131034528;
        public static final int g1_dp_41 = 2131034529;
        public static final int g1_dp_410 = 2131034530;
        public static final int g1_dp_42 = 2131034531;
        public static final int g1_dp_422 = 2131034532;
        public static final int g1_dp_43 = 2131034533;
        public static final int g1_dp_44 = 2131034534;
        public static final int g1_dp_45 = 2131034535;
        public static final int g1_dp_451 = 2131034536;
        public static final int g1_dp_46 = 2131034537;
        public static final int g1_dp_47 = 2131034538;
        public static final int g1_dp_472 = 2131034539;
        public static final int g1_dp_48 = 2131034540;
        public static final int g1_dp_49 = 2131034541;
        public static final int g1_dp_4_5 = 2131034542;
        public static final int g1_dp_5 = 2131034543;
        public static final int g1_dp_50 = 2131034544;
        public static final int g1_dp_500 = 2131034545;
        public static final int g1_dp_51 = 2131034546;
        public static final int g1_dp_516 = 2131034547;
        public static final int g1_dp_52 = 2131034548;
        public static final int g1_dp_53 = 2131034549;
        public static final int g1_dp_54 = 2131034550;
        public static final int g1_dp_55 = 2131034551;
        public static final int g1_dp_56 = 2131034552;
        public static final int g1_dp_566 = 2131034553;
        public static final int g1_dp_57 = 2131034554;
        public static final int g1_dp_58 = 2131034555;
        public static final int g1_dp_59 = 2131034556;
        public static final int g1_dp_6 = 2131034557;
        public static final int g1_dp_60 = 2131034558;
        public static final int g1_dp_600 = 2131034559;
        public static final int g1_dp_61 = 2131034560;
        public static final int g1_dp_619 = 2131034561;
        public static final int g1_dp_62 = 2131034562;
        public static final int g1_dp_63 = 2131034563;
        public static final int g1_dp_64 = 2131034564;
        public static final int g1_dp_640 = 2131034565;
        public static final int g1_dp_65 = 2131034566;
        public static final int g1_dp_66 = 2131034567;
        public static final int g1_dp_67 = 2131034568;
        public static final int g1_dp_68 = 2131034569;
        public static final int g1_dp_69 = 2131034570;
        public static final int g1_dp_7 = 2131034571;
        public static final int g1_dp_70 = 2131034572;
        public static final int g1_dp_71 = 2131034573;
        public static final int g1_dp_72 = 2131034574;
        public static final int g1_dp_720 = 2131034575;
        public static final int g1_dp_73 = 2131034576;
        public static final int g1_dp_74 = 2131034577;
        public static final int g1_dp_75 = 2131034578;
        public static final int g1_dp_76 = 2131034579;
        public static final int g1_dp_77 = 2131034580;
        public static final int g1_dp_78 = 2131034581;
        public static final int g1_dp_79 = 2131034582;
        public static final int g1_dp_7_5 = 2131034583;
        public static final int g1_dp_8 = 2131034584;
        public static final int g1_dp_80 = 2131034585;
        public static final int g1_dp_81 = 2131034586;
        public static final int g1_dp_82 = 2131034587;
        public static final int g1_dp_83 = 2131034588;
        public static final int g1_dp_84 = 2131034589;
        public static final int g1_dp_85 = 2131034590;
        public static final int g1_dp_86 = 2131034591;
        public static final int g1_dp_87 = 2131034592;
        public static final int g1_dp_88 = 2131034593;
        public static final int g1_dp_89 = 2131034594;
        public static final int g1_dp_9 = 2131034595;
        public static final int g1_dp_90 = 2131034596;
        public static final int g1_dp_91 = 2131034597;
        public static final int g1_dp_92 = 2131034598;
        public static final int g1_dp_93 = 2131034599;
        public static final int g1_dp_94 = 2131034600;
        public static final int g1_dp_95 = 2131034601;
        public static final int g1_dp_96 = 2131034602;
        public static final int g1_dp_97 = 2131034603;
        public static final int g1_dp_98 = 2131034604;
        public static final int g1_dp_99 = 2131034605;

        /**
         * sp
         */
        public static final int g1_sp_10 = 2131034606;
        public static final int g1_sp_11 = 2131034607;
        public static final int g1_sp_12 = 2131034608;
        public static final int g1_sp_13 = 2131034609;
        public static final int g1_sp_14 = 2131034610;
        public static final int g1_sp_15 = 2131034611;
        public static final int g1_sp_16 = 2131034612;
        public static final int g1_sp_17 = 2131034613;
        public static final int g1_sp_18 = 2131034614;
        public static final int g1_sp_19 = 2131034615;
        public static final int g1_sp_20 = 2131034616;
        public static final int g1_sp_21 = 2131034617;
        public static final int g1_sp_22 = 2131034618;
        public static final int g1_sp_23 = 2131034619;
        public static final int g1_sp_24 = 2131034620;
        public static final int g1_sp_25 = 2131034621;
        public static final int g1_sp_28 = 2131034622;
        public static final int g1_sp_30 = 2131034623;
        public static final int g1_sp_32 = 2131034624;
        public static final int g1_sp_34 = 2131034625;
        public static final int g1_sp_36 = 2131034626;
        public static final int g1_sp_38 = 2131034627;
        public static final int g1_sp_40 = 2131034628;
        public static final int g1_sp_42 = 2131034629;
        public static final int g1_sp_48 = 2131034630;
        public static final int g1_sp_6 = 2131034631;
        public static final int g1_sp_7 = 2131034632;
        public static final int g1_sp_8 = 2131034633;
        public static final int g1_sp_9 = 2131034634;

        /**
         * sw
         */
        public static final int g1_sw_100dp = 2131034635;
        public static final int g1_sw_10dp = 2131034636;
        public static final int g1_sw_10sp = 2131034637;
        public static final int g1_sw_116dp = 2131034638;
        public static final int g1_sw_11dp = 2131034639;
        public static final int g1_sw_11sp = 2131034640;
        public static final int g1_sw_12dp = 2131034641;
        public static final int g1_sw_12sp = 2131034642;
        public static final int g1_sw_130dp = 2131034643;
        public static final int g1_sw_13dp = 2131034644;
        public static final int g1_sw_13sp = 2131034645;
        public static final int g1_sw_14dp = 2131034646;
        public static final int g1_sw_14sp = 2131034647;
        public static final int g1_sw_154dp = 2131034648;
        public static final int g1_sw_15dp = 2131034649;
        public static final int g1_sw_15sp = 2131034650;
        public static final int g1_sw_16sp = 2131034651;
        public static final int g1_sw_170dp = 2131034652;
        public static final int g1_sw_17sp = 2131034653;
        public static final int g1_sw_18dp = 2131034654;
        public static final int g1_sw_18sp = 2131034655;
        public static final int g1_sw_193dp = 2131034656;
        public static final int g1_sw_19dp = 2131034657;
        public static final int g1_sw_1dp = 2131034658;
        public static final int g1_sw_200dp = 2131034659;
        public static final int g1_sw_20dp = 2131034660;
        public static final int g1_sw_23dp = 2131034661;
        public static final int g1_sw_243dp = 2131034662;
        public static final int g1_sw_257dp = 2131034663;
        public static final int g1_sw_25dp = 2131034664;
        public static final int g1_sw_261dp = 2131034665;
        public static final int g1_sw_26dp = 2131034666;
        public static final int g1_sw_27dp = 2131034667;
        public static final int g1_sw_28dp = 2131034668;
        public static final int g1_sw_296dp = 2131034669;
        public static final int g1_sw_29dp = 2131034670;
        public static final int g1_sw_2dp = 2131034671;
        public static final int g1_sw_304dp = 2131034672;
        public static final int g1_sw_30dp = 2131034673;
        public static final int g1_sw_31dp = 2131034674;
        public static final int g1_sw_330dp = 2131034675;
        public static final int g1_sw_34dp = 2131034676;
        public static final int g1_sw_350dp = 2131034677;
        public static final int g1_sw_37dp = 2131034678;
        public static final int g1_sw_3dp = 2131034679;
        public static final int g1_sw_40dp = 2131034680;
        public static final int g1_sw_45dp = 2131034681;
        public static final int g1_sw_48dp = 2131034682;
        public static final int g1_sw_4dp = 2131034683;
        public static final int g1_sw_516dp = 2131034684;
        public static final int g1_sw_55dp = 2131034685;
        public static final int g1_sw_5dp = 2131034686;
        public static final int g1_sw_63dp = 2131034687;
        public static final int g1_sw_68dp = 2131034688;
        public static final int g1_sw_6dp = 2131034689;
        public static final int g1_sw_73dp = 2131034690;
        public static final int g1_sw_7dp = 2131034691;
        public static final int g1_sw_7sp = 2131034692;
        public static final int g1_sw_80dp = 2131034693;
        public static final int g1_sw_8dp = 2131034694;
        public static final int g1_sw_8sp = 2131034695;
        public static final int g1_sw_9dp = 2131034696;
        public static final int g1_sw_9sp = 2131034697;

        /**
         * $FbStart$
         */
        public static final int i1_sdk_fb_social_btn_fb_line_margin_left = 2131034705;
        public static final int i1_sdk_fb_social_btn_fb_share_margin_left = 2131034706;
        public static final int i1_sdk_fb_social_btn_fb_share_margin_top = 2131034707;
        public static final int i1_sdk_fb_social_dot_progress_layout_marginLeft = 2131034708;
        public static final int i1_sdk_fb_social_dot_progress_layout_marginTop = 2131034709;
        public static final int i1_sdk_fb_social_faq_dialog_height = 2131034710;
        public static final int i1_sdk_fb_social_faq_dialog_width = 2131034711;
        public static final int i1_sdk_fb_social_faq_iv_close_margin = 2131034712;
        public static final int i1_sdk_fb_social_faq_sc_margin = 2131034713;
        public static final int i1_sdk_fb_social_faq_tv_content_padding = 2131034714;
        public static final int i1_sdk_fb_social_faq_tv_content_text_size = 2131034715;
        public static final int i1_sdk_fb_social_faq_tv_title_margin = 2131034716;
        public static final int i1_sdk_fb_social_faq_tv_title_padding = 2131034717;
        public static final int i1_sdk_fb_social_faq_tv_title_text_size = 2131034718;
        public static final int i1_sdk_fb_social_friend_item_cb_selector_margin = 2131034719;
        public static final int i1_sdk_fb_social_friend_item_iv_avtar_size = 2131034720;
        public static final int i1_sdk_fb_social_friend_item_iv_friend_state_margin = 2131034721;
        public static final int i1_sdk_fb_social_friend_item_iv_friend_state_size = 2131034722;
        public static final int i1_sdk_fb_social_friend_item_tv_name_margin = 2131034723;
        public static final int i1_sdk_fb_social_invite_fri_btn_send_height = 2131034724;
        public static final int i1_sdk_fb_social_invite_fri_btn_send_margin_bottom = 2131034725;
        public static final int i1_sdk_fb_social_invite_fri_btn_send_margin_left = 2131034726;
        public static final int i1_sdk_fb_social_invite_fri_btn_send_margin_right = 2131034727;
        public static final int i1_sdk_fb_social_invite_fri_btn_send_margin_top = 2131034728;
        public static final int i1_sdk_fb_social_invite_fri_btn_send_text_size = 2131034729;
        public static final int i1_sdk_fb_social_invite_fri_gw_margin_left = 2131034730;
        public static final int i1_sdk_fb_social_invite_fri_gw_spacing = 2131034731;
        public static final int i1_sdk_fb_social_item_icon_margin = 2131034732;
        public static final int i1_sdk_fb_social_item_iv_redpoint_margin = 2131034733;
        public static final int i1_sdk_fb_social_item_iv_redpoint_size = 2131034734;
        public static final int i1_sdk_fb_social_item_pic_selector_margin_right = 2131034735;
        public static final int i1_sdk_fb_social_item_text_size = 2131034736;
        public static final int i1_sdk_fb_social_iv_fblike_height = 2131034737;
        public static final int i1_sdk_fb_social_iv_fblike_margin_left = 2131034738;
        public static final int i1_sdk_fb_social_iv_fblike_width = 2131034739;
        public static final int i1_sdk_fb_social_iv_title_close_img_margin = 2131034740;
        public static final int i1_sdk_fb_social_iv_title_question_img_margin = 2131034741;
        public static final int i1_sdk_fb_social_iv_user_avtar_margin_left = 2131034742;
        public static final int i1_sdk_fb_social_iv_user_avtar_margin_top = 2131034743;
        public static final int i1_sdk_fb_social_iv_user_avtar_padding = 2131034744;
        public static final int i1_sdk_fb_social_iv_user_avtar_size = 2131034745;
        public static final int i1_sdk_fb_social_list_item_height = 2131034746;
        public static final int i1_sdk_fb_social_ll_share_padding = 2131034747;
        public static final int i1_sdk_fb_social_myreward_header_text_size = 2131034748;
        public static final int i1_sdk_fb_social_myreward_item_padding = 2131034749;
        public static final int i1_sdk_fb_social_myreward_item_text_size = 2131034750;
        public static final int i1_sdk_fb_social_myreward_layout_margin = 2131034751;
        public static final int i1_sdk_fb_social_present_layout_btn_height = 2131034752;
        public static final int i1_sdk_fb_social_present_layout_btn_marginBottom = 2131034753;
        public static final int i1_sdk_fb_social_present_layout_btn_marginLeft = 2131034754;
        public static final int i1_sdk_fb_social_present_layout_btn_marginRight = 2131034755;
        public static final int i1_sdk_fb_social_present_layout_btn_marginTop = 2131034756;
        public static final int i1_sdk_fb_social_present_layout_btn_padding = 2131034757;
        public static final int i1_sdk_fb_social_present_layout_btn_textsize = 2131034758;
        public static final int i1_sdk_fb_social_present_layout_iv_receive_status_size = 2131034759;
        public static final int i1_sdk_fb_social_present_layout_ll_status_marginLeft = 2131034760;
        public static final int i1_sdk_fb_social_present_layout_ll_status_marginRight = 2131034761;
        public static final int i1_sdk_fb_social_present_layout_pb_receive_height = 2131034762;
        public static final int i1_sdk_fb_social_present_layout_pb_receive_padding = 2131034763;
        public static final int i1_sdk_fb_social_present_layout_tv_receive_marginLeft = 2131034764;
        public static final int i1_sdk_fb_social_present_layout_tv_receive_status_tetxsize = 2131034765;
        public static final int i1_sdk_fb_social_present_layout_tv_tips_marginTop = 2131034766;
        public static final int i1_sdk_fb_social_present_layout_tv_tips_textsize = 2131034767;
        public static final int i1_sdk_fb_social_reward_center_gw_rewards_marginTop = 2131034768;
        public static final int i1_sdk_fb_social_reward_item_tv_content_margin = 2131034769;
        public static final int i1_sdk_fb_social_reward_item_tv_content_textsize = 2131034770;
        public static final int i1_sdk_fb_social_split_size = 2131034771;
        public static final int i1_sdk_fb_social_tv_invited_margin = 2131034772;
        public static final int i1_sdk_fb_social_tv_title_text_margin = 2131034773;
        public static final int i1_sdk_fb_social_tv_title_textsize = 2131034774;
        public static final int i1_sdk_fb_social_tv_username_margin_left = 2131034775;

        public static final int k1_dialog_welcome_content_layout_padding = 2131034779;
        public static final int k1_dialog_welcome_m = 2131034780;
        public static final int k1_dialog_welcome_text_size = 2131034781;
        public static final int k1_dialog_welcome_tv_marigin_left = 2131034782;
        public static final int k1_dialog_welcome_tv_marigin_right = 2131034783;
        public static final int k1_dialog_welcome_width = 2131034784;
        public static final int k1_gp_purchase_iv_loading_margin = 2131034785;
        public static final int k1_gp_purchase_tv_waitting_marginLeft = 2131034786;
        public static final int k1_gp_purchase_tv_waitting_marginRight = 2131034787;
        public static final int k1_gp_purchase_waitting_text_size = 2131034788;
        public static final int k1_mf_dialog_content_textsize = 2131034789;
        public static final int k1_mf_dialog_height = 2131034790;
        public static final int k1_mf_dialog_iv_logo_margin = 2131034791;
        public static final int k1_mf_dialog_layout_margin = 2131034792;
        public static final int k1_mf_dialog_layout_tv_content_margin = 2131034793;
        public static final int k1_mf_dialog_title_height = 2131034794;
        public static final int k1_mf_dialog_title_textsize = 2131034795;
        public static final int k1_mf_dialog_width = 2131034796;
        public static final int k1_protocol_layout_btn_height = 2131034797;
        public static final int k1_protocol_layout_btn_width = 2131034798;
        public static final int k1_protocol_layout_item_margin = 2131034799;
        public static final int k1_sdk_welcome_dialog_textsize = 2131034800;
        public static final int k1_sdk_welcome_dialog_tv_padding = 2131034801;
        public static final int k1_sdk_welcome_dialog_width = 2131034802;
        public static final int k1_thrid_payment_dialog_margin = 2131034803;
        public static final int k1_thrid_payment_dialog_payment_textsize = 2131034804;
        public static final int k1_thrid_payment_dialog_title_textsize = 2131034805;
        public static final int k1_thrid_payment_dialog_tv_title_margin = 2131034806;
        public static final int k1_thrid_payment_dialog_width = 2131034807;

        /**
         * $RiverStart$
         */
        public static final int r1_baseview_content_height = 2131034823;
        public static final int r1_baseview_content_text_size = 2131034824;
        public static final int r1_baseview_padding_right = 2131034825;
        public static final int r1_baseview_padding_top = 2131034826;
        public static final int r1_debug_debug_top_height = 2131034827;
        public static final int r1_debug_dialog_btn_corner_radius = 2131034828;
        public static final int r1_debug_dialog_btn_elevation = 2131034829;
        public static final int r1_debug_dialog_btn_height = 2131034830;
        public static final int r1_debug_dialog_btn_margin = 2131034831;
        public static final int r1_debug_dialog_btn_width = 2131034832;
        public static final int r1_debug_dialog_corner_radius = 2131034833;
        public static final int r1_debug_dialog_text_padding = 2131034834;
        public static final int r1_debug_dialog_text_size = 2131034835;
        public static final int r1_debug_dialog_width = 2131034836;
        public static final int r1_dynamic_dialog_bg_corner_radius = 2131034837;
        public static final int r1_dynamic_dialog_bg_text_size = 2131034838;
        public static final int r1_dynamic_dialog_bg_title_size = 2131034839;
        public static final int r1_dynamic_dialog_btn_height = 2131034840;
        public static final int r1_dynamic_dialog_btn_margin = 2131034841;
        public static final int r1_dynamic_dialog_text_margin = 2131034842;
        public static final int r1_dynamic_dialog_width = 2131034843;
        public static final int r1_material_dialog_action_button_height = 2131034844;
        public static final int r1_material_dialog_action_button_min_width = 2131034845;
        public static final int r1_material_dialog_action_button_padding_horizontal = 2131034846;
        public static final int r1_material_dialog_action_button_text_size = 2131034847;
        public static final int r1_material_dialog_activity_horizontal_margin = 2131034848;
        public static final int r1_material_dialog_activity_vertical_margin = 2131034849;
        public static final int r1_material_dialog_btn_layout_marginBottom = 2131034850;
        public static final int r1_material_dialog_btn_layout_paddingBottom = 2131034851;
        public static final int r1_material_dialog_btn_layout_paddingTop = 2131034852;
        public static final int r1_material_dialog_confirm_btn_marginLeft = 2131034853;
        public static final int r1_material_dialog_confirm_btn_marginRight = 2131034854;
        public static final int r1_material_dialog_content_textsize = 2131034855;
        public static final int r1_material_dialog_min_width = 2131034856;
        public static final int r1_material_dialog_padding = 2131034857;
        public static final int r1_material_dialog_root_content_marginLeft = 2131034858;
        public static final int r1_material_dialog_root_content_marginTop = 2131034859;
        public static final int r1_material_dialog_root_content_tool_height = 2131034860;
        public static final int r1_material_dialog_title_margin = 2131034861;
        public static final int r1_material_dialog_title_text_size = 2131034862;
        public static final int r1_resupply_dialog_btn_height = 2131034863;
        public static final int r1_resupply_dialog_content_textsize = 2131034864;
        public static final int r1_resupply_dialog_height = 2131034865;
        public static final int r1_resupply_dialog_layout_tv_content_margin = 2131034866;
        public static final int r1_resupply_dialog_margin_left = 2131034867;
        public static final int r1_resupply_dialog_tips_textsize = 2131034868;
        public static final int r1_resupply_dialog_width = 2131034869;
        public static final int r1_resupply_remind_tv_margin = 2131034870;
        public static final int r1_sdk_floatview_apply_permission_dialog_btn_height = 2131034871;
        public static final int r1_sdk_floatview_apply_permission_dialog_content_textsize = 2131034872;
        public static final int r1_sdk_floatview_apply_permission_dialog_height = 2131034873;
        public static final int r1_sdk_floatview_apply_permission_dialog_layout_tv_content_margin = 2131034874;
        public static final int r1_sdk_floatview_apply_permission_dialog_margin_left = 2131034875;
        public static final int r1_sdk_floatview_apply_permission_dialog_tips_textsize = 2131034876;
        public static final int r1_sdk_floatview_apply_permission_dialog_width = 2131034877;
        public static final int r1_user_update_dialog_btn_height = 2131034878;
        public static final int r1_user_update_dialog_content_textsize = 2131034879;
        public static final int r1_user_update_dialog_height = 2131034880;
        public static final int r1_user_update_dialog_layout_tv_content_margin = 2131034881;
        public static final int r1_user_update_dialog_margin_left = 2131034882;
        public static final int r1_user_update_dialog_tips_textsize = 2131034883;
        public static final int r1_user_update_dialog_width = 2131034884;
        public static final int r1_webview_pb_height = 2131034885;
        /**
         * $RiverEnd$
         */
    }

    public static final class color {
        private color() {
        }

        public static final int C333333 = 2130968576;
        public static final int C3d000000 = 2130968577;
        public static final int C666666 = 2130968578;
        public static final int C999999 = 2130968579;
        public static final int CD2D2D2 = 2130968580;
        public static final int CFFEFC8 = 2130968581;
        public static final int ECECEC = 2130968582;
        public static final int EF295E = 2130968583;
        public static final int F15641 = 2130968584;
        /**
         * $FbSdkStart$
         */
        public static final int i1_sdk_fb_social_black = 2130968672;
        public static final int i1_sdk_fb_social_faq_dialog_bg = 2130968673;
        public static final int i1_sdk_fb_social_faq_tv_content_text_color = 2130968674;
        public static final int i1_sdk_fb_social_faq_tv_title_bg = 2130968675;
        public static final int i1_sdk_fb_social_faq_tv_title_text_color = 2130968676;
        public static final int i1_sdk_fb_social_fl_fb_content_area_bg = 2130968677;
        public static final int i1_sdk_fb_social_invite_checkd_text_color = 2130968678;
        public static final int i1_sdk_fb_social_invite_empty_text_color = 2130968679;
        public static final int i1_sdk_fb_social_item_text_checked = 2130968680;
        public static final int i1_sdk_fb_social_item_text_normal = 2130968681;
        public static final int i1_sdk_fb_social_myreward_header_bg = 2130968682;
        public static final int i1_sdk_fb_social_myreward_item_textcolor = 2130968683;
        public static final int i1_sdk_fb_social_myreward_listview_divider_color = 2130968684;
        public static final int i1_sdk_fb_social_present_layout_receive_textcolor = 2130968685;
        public static final int i1_sdk_fb_social_reward_content_text_color = 2130968686;
        public static final int i1_sdk_fb_social_rl_tile_bg = 2130968687;
        public static final int i1_sdk_fb_social_split_color = 2130968688;
        public static final int i1_sdk_fb_social_white = 2130968689;
        /**
         * $FbSdkEnd$
         */

        public static final int k1_black = 2130968690;
        public static final int k1_blue = 2130968691;
        public static final int k1_mf_dialog_title_bg = 2130968692;
        public static final int k1_transparent = 2130968693;
        public static final int k1_white = 2130968694;

        /**
         * $RiverStart$
         */
        public static final int r1_black = 2130968718;
        public static final int r1_blue = 2130968719;
        public static final int r1_custom_dialog_color = 2130968720;
        public static final int r1_custom_dialog_confirm_color = 2130968721;
        public static final int r1_debug_dialog_top_bg_color = 2130968722;
        public static final int r1_dynamic_guide_dialog_text_color = 2130968723;
        public static final int r1_grayish = 2130968724;
        public static final int r1_material_dialog_bg_button_pressed = 2130968725;
        public static final int r1_material_dialog_black = 2130968726;
        public static final int r1_material_dialog_card_background = 2130968727;
        public static final int r1_material_dialog_card_shadow = 2130968728;
        public static final int r1_material_dialog_confirm_btn_text_color = 2130968729;
        public static final int r1_material_dialog_content_text_color = 2130968730;
        public static final int r1_material_dialog_lite_blue = 2130968731;
        public static final int r1_material_dialog_window_background = 2130968732;
        public static final int r1_notice_dialog_bg = 2130968733;
        public static final int r1_notice_dialog_btn_color = 2130968734;
        public static final int r1_progress_dialog_color = 2130968735;
        public static final int r1_purchase_error_msg_color = 2130968736;
        public static final int r1_purchase_error_text_color = 2130968737;
        public static final int r1_purchase_error_tip_dialog_bg = 2130968738;
        public static final int r1_resupply_remind_text_color = 2130968739;
        public static final int r1_snackbar_bg = 2130968740;
        public static final int r1_snackbar_textcolor = 2130968741;
        public static final int r1_text_color = 2130968742;
        public static final int r1_top_toast_bg = 2130968743;
        public static final int r1_top_toast_bg_land = 2130968744;
        public static final int r1_top_toast_text_color = 2130968745;
        public static final int r1_top_toast_text_color_land = 2130968746;
        public static final int r1_transparent = 2130968747;
        public static final int r1_transparent_gray = 2130968748;
        public static final int r1_white = 2130968749;
        /**
         * $RiverEnd$
         */
    }

    public static final class attr {

        public static final int backgrounds = 2130837558;
        public static final int checkState = 2130837584;
        public static final int text = 2130837822;

        private attr() {
        }
    }

    public static final class anim {
        private anim() {
        }

        public static final int r1_base_snackbar_hide_anim = 2130771982;
        public static final int r1_base_snackbar_show_anim = 2130771983;
        public static final int r1_webview_enter_anim = 2130771984;
        public static final int r1_webview_hide_anim = 2130771985;
    }
}
