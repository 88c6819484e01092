package com.tortalio.kiosk;

public final class R {

    public static final class anim {
        public static int anim_scanner = 2130771980;
        public static int anim_zoom_in_zoom_out = 2130771981;

        private anim() {
        }
    }

    public static final class attr {
        public static int apply_font_factor = 2130903095;
        public static int apply_in_h = 2130903096;
        public static int apply_in_w = 2130903097;
        public static int auto_calculate_text_size = 2130903111;
        public static int columnWidth = 2130903329;
        public static int disable = 2130903403;
        public static int font_name = 2130903549;
        public static int horizontalSpacing = 2130903578;
        public static int numColumns = 2130903874;
        public static int pinAnimationType = 2130903910;
        public static int pinBackgroundDrawable = 2130903911;
        public static int pinBackgroundIsSquare = 2130903912;
        public static int pinCharacterMask = 2130903913;
        public static int pinCharacterSpacing = 2130903914;
        public static int pinLineColors = 2130903915;
        public static int pinLineStroke = 2130903916;
        public static int pinLineStrokeSelected = 2130903917;
        public static int pinRepeatedHint = 2130903918;
        public static int pinTextBottomPadding = 2130903919;
        public static int rect_h_ratio_x = 2130903944;
        public static int rect_h_ratio_y = 2130903945;
        public static int rect_ratio_x = 2130903946;
        public static int rect_ratio_y = 2130903947;
        public static int rect_w_ratio_x = 2130903948;
        public static int rect_w_ratio_y = 2130903949;
        public static int sample_text = 2130903960;
        public static int square_ratio_x = 2130904020;
        public static int square_ratio_y = 2130904021;
        public static int stretchMode = 2130904044;
        public static int stroke_color = 2130904047;
        public static int stroke_width = 2130904048;
        public static int textStyle = 2130904152;
        public static int verticalSpacing = 2130904239;

        private attr() {
        }
    }

    public static final class bool {
        public static int domain_editable = 2130968578;

        private bool() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int colorPrimaryDark = 2131034162;
        public static int color_k_os_bg_color = 2131034163;
        public static int color_k_os_text_color = 2131034164;
        public static int color_otp = 2131034165;
        public static int color_otp_focus = 2131034166;
        public static int color_pin_bg = 2131034167;
        public static int color_pin_end = 2131034168;
        public static int color_pin_pointer_bg = 2131034169;
        public static int color_pin_start = 2131034170;
        public static int dgts__purple = 2131034220;
        public static int dgts__purple_pressed = 2131034221;
        public static int ic_launcher_background = 2131034232;
        public static int map = 2131034668;
        public static int message_header = 2131034833;
        public static int message_header_text = 2131034834;
        public static int message_left = 2131034835;
        public static int message_left_time = 2131034836;
        public static int message_left_title = 2131034837;
        public static int message_right = 2131034838;
        public static int message_right_time = 2131034839;
        public static int message_right_title = 2131034840;
        public static int message_status_closed = 2131034841;
        public static int message_status_open = 2131034842;
        public static int message_status_pending = 2131034843;
        public static int purple_200 = 2131034909;
        public static int purple_500 = 2131034910;
        public static int purple_700 = 2131034911;
        public static int selfie_bg_color = 2131034918;
        public static int teal_200 = 2131034925;
        public static int teal_700 = 2131034926;
        public static int vp_activity_bg = 2131034929;
        public static int vp_activity_bg_white = 2131034930;
        public static int vp_black = 2131034931;
        public static int vp_black_transparent = 2131034932;
        public static int vp_black_transparent_dark = 2131034933;
        public static int vp_black_transparent_light = 2131034934;
        public static int vp_blue = 2131034935;
        public static int vp_blue_with_alpha = 2131034936;
        public static int vp_dialog_black_transparent = 2131034937;
        public static int vp_error = 2131034938;
        public static int vp_green = 2131034939;
        public static int vp_green_with_alpha = 2131034940;
        public static int vp_grey = 2131034941;
        public static int vp_light_grey = 2131034942;
        public static int vp_link_color = 2131034943;
        public static int vp_order_blue = 2131034944;
        public static int vp_red = 2131034945;
        public static int vp_red_with_alpha = 2131034946;
        public static int vp_screen_saver_text_bg = 2131034947;
        public static int vp_soft_black = 2131034948;
        public static int vp_theme = 2131034949;
        public static int vp_theme_bg = 2131034950;
        public static int vp_theme_screen = 2131034951;
        public static int vp_theme_text = 2131034952;
        public static int vp_white = 2131034953;
        public static int vp_white_transparent = 2131034954;
        public static int vp_white_transparent_dark = 2131034955;
        public static int vp_white_transparent_light = 2131034956;
        public static int white = 2131034957;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int badge_text_size = 2131099732;
        public static int badge_text_size_small = 2131099733;
        public static int button_list_icon_size = 2131099734;
        public static int button_list_title = 2131099735;
        public static int card_view_corner_height = 2131099736;
        public static int circle_icon_size = 2131099740;
        public static int dialog_theme_btn_height = 2131099798;
        public static int dot_width = 2131099801;
        public static int empty_msg_text_size = 2131099802;
        public static int gender_icon_size = 2131099806;
        public static int header_height = 2131099807;
        public static int logo_badge_size = 2131099818;
        public static int logo_badge_size_half = 2131099819;
        public static int search_divider_height = 2131100458;
        public static int search_view_height = 2131100459;
        public static int size_back_button = 2131100460;
        public static int space_1 = 2131100461;
        public static int space_10 = 2131100462;
        public static int space_12 = 2131100463;
        public static int space_14 = 2131100464;
        public static int space_16 = 2131100465;
        public static int space_2 = 2131100466;
        public static int space_24 = 2131100467;
        public static int space_28 = 2131100468;
        public static int space_3 = 2131100469;
        public static int space_32 = 2131100470;
        public static int space_4 = 2131100471;
        public static int space_5 = 2131100472;
        public static int space_6 = 2131100473;
        public static int space_8 = 2131100474;
        public static int theme_btn_height = 2131100475;
        public static int ts_price = 2131100484;
        public static int ts_title = 2131100485;
        public static int ts_title_l = 2131100486;
        public static int ts_title_s = 2131100487;
        public static int ts_title_xl = 2131100488;
        public static int ts_title_xxl = 2131100489;
        public static int user_icon_size = 2131100490;
        public static int wallet_icon_size = 2131100491;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int demo = 2131165333;
        public static int divider_horizontal = 2131165339;
        public static int divider_vertical = 2131165340;
        public static int ic_launcher_background = 2131165353;
        public static int ic_launcher_foreground = 2131165354;
        public static int icon_back_white = 2131165363;
        public static int icon_cart = 2131165364;
        public static int icon_cart_add_black = 2131165365;
        public static int icon_close = 2131165366;
        public static int icon_home = 2131165367;
        public static int icon_man = 2131165368;
        public static int icon_search = 2131165369;
        public static int icon_wallet = 2131165370;
        public static int icon_woman = 2131165371;
        public static int image_default = 2131165372;
        public static int menu_settings = 2131165395;
        public static int round_rect = 2131165447;
        public static int round_rect_2 = 2131165448;
        public static int round_rect_card_view = 2131165449;
        public static int round_rect_search_view = 2131165450;
        public static int round_rect_transparent = 2131165451;
        public static int round_rect_with_out_stroke = 2131165452;
        public static int shape_circle = 2131165453;
        public static int shape_edit_text = 2131165454;
        public static int shape_non_select_item_dots = 2131165455;
        public static int shape_rect = 2131165456;
        public static int shape_select_item_dots = 2131165457;
        public static int shape_shadow = 2131165458;
        public static int trial = 2131165462;
        public static int vp_logo = 2131165463;

        private drawable() {
        }
    }

    public static final class id {
        public static int RobotoCondensed_Bold = 2131230727;
        public static int RobotoCondensed_BoldItalic = 2131230728;
        public static int RobotoCondensed_Italic = 2131230729;
        public static int RobotoCondensed_Light = 2131230730;
        public static int RobotoCondensed_LightItalic = 2131230731;
        public static int RobotoCondensed_Regular = 2131230732;
        public static int Roboto_Black = 2131230733;
        public static int Roboto_BlackItalic = 2131230734;
        public static int Roboto_Bold = 2131230735;
        public static int Roboto_BoldItalic = 2131230736;
        public static int Roboto_Italic = 2131230737;
        public static int Roboto_Light = 2131230738;
        public static int Roboto_LightItalic = 2131230739;
        public static int Roboto_Medium = 2131230740;
        public static int Roboto_MediumItalic = 2131230741;
        public static int Roboto_Regular = 2131230742;
        public static int Roboto_Thin = 2131230743;
        public static int Roboto_ThinItalic = 2131230744;
        public static int action_menu_settings = 2131230799;
        public static int action_retry = 2131230803;
        public static int add_to_cart_layout = 2131230808;
        public static int amount = 2131230815;
        public static int auto_fit = 2131230825;
        public static int b_kiosk_start = 2131230826;
        public static int b_kiosk_start_demo = 2131230827;
        public static int b_update = 2131230828;
        public static int back = 2131230829;
        public static int back_layout = 2131230830;
        public static int badge = 2131230831;
        public static int badge_layout = 2131230832;
        public static int banner_layout = 2131230833;
        public static int banners = 2131230834;
        public static int bottom_layout = 2131230841;
        public static int btn = 2131230843;
        public static int btn_layout = 2131230844;
        public static int btn_negative = 2131230845;
        public static int btn_negative_layout = 2131230846;
        public static int btn_positive = 2131230847;
        public static int btn_positive_layout = 2131230848;
        public static int card_view = 2131230851;
        public static int card_view_msg = 2131230852;
        public static int card_view_rv = 2131230853;
        public static int cart = 2131230854;
        public static int cart_add_edit_layout = 2131230855;
        public static int cart_change_confirm = 2131230856;
        public static int cart_change_layout = 2131230857;
        public static int cart_change_msg = 2131230858;
        public static int cart_change_remove = 2131230859;
        public static int child_layout = 2131230869;
        public static int circle_icon_layout = 2131230872;
        public static int clip_view = 2131230876;
        public static int close = 2131230878;
        public static int columnWidth = 2131230881;
        public static int content_layout = 2131230888;
        public static int continue_button = 2131230890;
        public static int demo = 2131230905;
        public static int description = 2131230906;
        public static int divider = 2131230919;
        public static int dot = 2131230920;
        public static int empty_msg = 2131230936;
        public static int error_layout = 2131230941;
        public static int error_msg = 2131230942;
        public static int et_domain = 2131230944;
        public static int et_quantity = 2131230945;
        public static int extra_layout = 2131230949;
        public static int flexbox_layout = 2131230963;
        public static int floating_widget = 2131230966;
        public static int footer = 2131230967;
        public static int fromBottom = 2131230970;
        public static int header = 2131230979;
        public static int header_layout = 2131230980;
        public static int home = 2131230984;
        public static int icon = 2131230987;
        public static int icon_layout = 2131230989;
        public static int icon_layout_main = 2131230990;
        public static int icon_layout_main_badge = 2131230991;
        public static int image = 2131230996;
        public static int image_view = 2131230997;
        public static int item_layout = 2131231003;
        public static int item_scan_layout = 2131231004;
        public static int iv_bg = 2131231006;
        public static int iv_gender_icon = 2131231007;
        public static int iv_wallet_icon = 2131231008;
        public static int key = 2131231011;
        public static int kiosk_demo_close = 2131231012;
        public static int kiosk_demo_hide = 2131231013;
        public static int kiosk_demo_remove = 2131231014;
        public static int kiosk_info_1 = 2131231015;
        public static int kiosk_info_2 = 2131231016;
        public static int label_header = 2131231017;
        public static int label_message = 2131231018;
        public static int label_scan_id = 2131231019;
        public static int layout_cart_add = 2131231022;
        public static int layout_cart_edit = 2131231023;
        public static int layout_content = 2131231024;
        public static int layout_content_overlay = 2131231025;
        public static int layout_error = 2131231026;
        public static int layout_header = 2131231027;
        public static int layout_header_parent = 2131231028;
        public static int layout_progress_bar = 2131231029;
        public static int layout_scale_factor_size = 2131231030;
        public static int layout_search = 2131231031;
        public static int layout_text_toggle = 2131231032;
        public static int layout_web = 2131231033;
        public static int list_view = 2131231043;
        public static int list_view_suggestion = 2131231044;
        public static int list_view_suggestion_layout = 2131231045;
        public static int ll_title = 2131231046;
        public static int logo = 2131231047;
        public static int lower_line = 2131231048;
        public static int main_layout = 2131231050;
        public static int max_quantity = 2131231075;
        public static int message = 2131231076;
        public static int min_quantity = 2131231078;
        public static int msg = 2131231087;
        public static int none = 2131231121;
        public static int ok = 2131231128;
        public static int order_continue = 2131231144;
        public static int order_continue_layout = 2131231145;
        public static int popIn = 2131231160;
        public static int price = 2131231164;
        public static int product_icon = 2131231165;
        public static int product_title = 2131231166;
        public static int progress_bar = 2131231167;
        public static int progress_bar_layout = 2131231168;
        public static int quantity = 2131231171;
        public static int radio_group = 2131231173;
        public static int recycler_view = 2131231176;
        public static int recycler_view_status = 2131231177;
        public static int remove = 2131231178;
        public static int retry = 2131231180;
        public static int rl_hidden_settings = 2131231186;
        public static int rv = 2131231191;
        public static int scan_msg = 2131231196;
        public static int scan_pb = 2131231197;
        public static int scan_tag_layout = 2131231198;
        public static int scanner1 = 2131231199;
        public static int scanner2 = 2131231200;
        public static int scanner3 = 2131231201;
        public static int scroll_view = 2131231207;
        public static int search_hint = 2131231215;
        public static int search_view = 2131231219;
        public static int section_allergens = 2131231221;
        public static int section_description = 2131231222;
        public static int section_nutrition = 2131231223;
        public static int shadow = 2131231227;
        public static int spacingWidth = 2131231243;
        public static int spacingWidthUniform = 2131231244;
        public static int subject = 2131231263;
        public static int tab_layout = 2131231267;
        public static int tab_layout_parent = 2131231268;
        public static int tap_card_layout = 2131231282;
        public static int text = 2131231283;
        public static int title = 2131231300;
        public static int title_layout = 2131231302;
        public static int toggle_btn = 2131231305;
        public static int total_label = 2131231308;
        public static int total_price_layout = 2131231309;
        public static int tv_account = 2131231322;
        public static int tv_amount = 2131231323;
        public static int tv_branch = 2131231324;
        public static int tv_cart_add = 2131231325;
        public static int tv_cart_minus = 2131231326;
        public static int tv_cart_plus = 2131231327;
        public static int tv_cart_quantity = 2131231328;
        public static int tv_cart_remove_all = 2131231329;
        public static int tv_cart_remove_all_layout = 2131231330;
        public static int tv_domain_label = 2131231331;
        public static int tv_err = 2131231332;
        public static int tv_kiosk_code = 2131231333;
        public static int tv_kiosk_code_label = 2131231334;
        public static int tv_kiosk_info = 2131231335;
        public static int tv_outlet = 2131231336;
        public static int tv_redirect_count = 2131231337;
        public static int tv_redirect_msg = 2131231338;
        public static int tv_user_branch = 2131231339;
        public static int tv_user_group = 2131231340;
        public static int tv_user_icon = 2131231341;
        public static int tv_user_id = 2131231342;
        public static int tv_user_name = 2131231343;
        public static int tv_wallet_amount = 2131231344;
        public static int tv_wallet_label = 2131231345;
        public static int upper_line = 2131231350;
        public static int user_layout = 2131231352;
        public static int v_hidden_settings = 2131231353;
        public static int v_overlay = 2131231354;
        public static int v_scan_tag = 2131231355;
        public static int value = 2131231356;
        public static int web_view = 2131231364;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_debug_webview = 2131427356;
        public static int activity_kiosk_setting_stock_report = 2131427357;
        public static int activity_kiosk_settings = 2131427358;
        public static int activity_kiosk_settings_config = 2131427359;
        public static int activity_main = 2131427360;
        public static int activity_permission = 2131427361;
        public static int activity_register = 2131427362;
        public static int activity_splash = 2131427363;
        public static int activity_update_domain = 2131427364;
        public static int activity_webview = 2131427365;
        public static int dialog_alert_input = 2131427382;
        public static int fragment_button_list = 2131427383;
        public static int fragment_cart = 2131427384;
        public static int fragment_checkbox_button_list = 2131427385;
        public static int fragment_color = 2131427386;
        public static int fragment_order_menu = 2131427387;
        public static int fragment_order_menu_items = 2131427388;
        public static int fragment_product = 2131427389;
        public static int fragment_search_view = 2131427390;
        public static int fragment_user_info = 2131427391;
        public static int fragment_user_info_overlay = 2131427392;
        public static int item_permission = 2131427395;
        public static int layout_alert = 2131427396;
        public static int layout_alert_with_message = 2131427397;
        public static int layout_alert_with_message_icon = 2131427398;
        public static int layout_back = 2131427399;
        public static int layout_banner = 2131427400;
        public static int layout_banner_image = 2131427401;
        public static int layout_bg = 2131427402;
        public static int layout_button_item = 2131427403;
        public static int layout_button_item_horizontal = 2131427404;
        public static int layout_cart_add_remove = 2131427405;
        public static int layout_cart_tap_your_card = 2131427406;
        public static int layout_checkbox_button_item = 2131427407;
        public static int layout_circle_icon = 2131427408;
        public static int layout_color_toast = 2131427409;
        public static int layout_demo_kiosk = 2131427410;
        public static int layout_demo_kiosk_remove = 2131427411;
        public static int layout_dialog_demo_remove = 2131427412;
        public static int layout_dot_imageview = 2131427413;
        public static int layout_error = 2131427414;
        public static int layout_header = 2131427415;
        public static int layout_icon = 2131427416;
        public static int layout_item_cart = 2131427417;
        public static int layout_kiosk_settings_config_button_item = 2131427418;
        public static int layout_kiosk_settings_config_item = 2131427419;
        public static int layout_kiosk_settings_config_radio_group_item = 2131427420;
        public static int layout_menu_item = 2131427421;
        public static int layout_menu_section = 2131427422;
        public static int layout_nutrition_item = 2131427423;
        public static int layout_order_complete = 2131427424;
        public static int layout_order_status = 2131427425;
        public static int layout_product_allergens = 2131427426;
        public static int layout_product_description = 2131427427;
        public static int layout_product_nutrition = 2131427428;
        public static int layout_radio_button = 2131427429;
        public static int layout_scan_tag = 2131427430;
        public static int layout_scanner = 2131427431;
        public static int layout_search_suggestion_item = 2131427432;
        public static int layout_theme_dialog = 2131427433;
        public static int layout_title_and_toggle = 2131427434;
        public static int layout_v_hidden_settings = 2131427435;
        public static int layout_web = 2131427436;
        public static int permission_dialog_alert = 2131427494;
        public static int theme_button_text = 2131427499;
        public static int theme_cart_continue_layout = 2131427500;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_kiosk_settings = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int account_domain = 2131820571;
        public static int app_name = 2131820573;
        public static int build_date = 2131820582;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820594;
        public static int com_google_firebase_crashlytics_version_control_info = 2131820595;
        public static int debug = 2131820614;
        public static int debug_app_auto_launch_debug = 2131820615;
        public static int debug_asset_images = 2131820616;
        public static int debug_banner = 2131820617;
        public static int debug_clear_data = 2131820618;
        public static int debug_clear_media_cache = 2131820619;
        public static int debug_clear_web_resource_cache = 2131820620;
        public static int debug_disk_space = 2131820621;
        public static int debug_general_information = 2131820622;
        public static int debug_go_to_home = 2131820623;
        public static int debug_image_cache_large = 2131820624;
        public static int debug_image_cache_medium = 2131820625;
        public static int debug_image_cache_original = 2131820626;
        public static int debug_image_cache_small = 2131820627;
        public static int debug_image_cache_total = 2131820628;
        public static int debug_image_enabled_indicator = 2131820629;
        public static int debug_images = 2131820630;
        public static int debug_internet_speed_test = 2131820631;
        public static int debug_invalid_pin = 2131820632;
        public static int debug_launch_after_time = 2131820633;
        public static int debug_logo = 2131820634;
        public static int debug_manage_catalogs = 2131820635;
        public static int debug_map_debug = 2131820636;
        public static int debug_map_layout = 2131820637;
        public static int debug_map_logo = 2131820638;
        public static int debug_msg_clear_web_resource_cache = 2131820639;
        public static int debug_please_enter_required_digit_numeric_pin = 2131820640;
        public static int debug_remove = 2131820641;
        public static int debug_setting_name_catalog = 2131820642;
        public static int debug_setting_name_categories = 2131820643;
        public static int debug_setting_name_maps = 2131820644;
        public static int debug_setting_name_products = 2131820645;
        public static int debug_show_point_id = 2131820646;
        public static int debug_show_points_xy = 2131820647;
        public static int debug_show_track_id = 2131820648;
        public static int debug_stock_report = 2131820649;
        public static int debug_sync = 2131820650;
        public static int debug_toast_offline_web_images = 2131820651;
        public static int debug_toast_online_web_images = 2131820652;
        public static int debug_up_time = 2131820653;
        public static int debug_web_resource_no_cache = 2131820654;
        public static int default_app_mode = 2131820655;
        public static int default_country_code = 2131820656;
        public static int default_language_code = 2131820657;
        public static int demo_domain = 2131820659;
        public static int err_allergens = 2131820660;
        public static int err_empty_quantity = 2131820661;
        public static int err_no_internet = 2131820662;
        public static int err_offline = 2131820663;
        public static int err_something_went_wrong = 2131820664;
        public static int gcm_defaultSenderId = 2131820671;
        public static int git_commit = 2131820672;
        public static int google_api_key = 2131820673;
        public static int google_app_id = 2131820674;
        public static int google_crash_reporting_api_key = 2131820675;
        public static int google_storage_bucket = 2131820676;
        public static int mediasize_iso_a7 = 2131820727;
        public static int mode_kds = 2131820728;
        public static int mode_kiosk = 2131820729;
        public static int mode_pos = 2131820730;
        public static int msg_cart_added = 2131820731;
        public static int msg_cart_empty_code = 2131820732;
        public static int msg_cart_invalid_package_code = 2131820733;
        public static int msg_cart_item_changed = 2131820734;
        public static int msg_cart_package_removed = 2131820735;
        public static int msg_cart_package_unavailable = 2131820736;
        public static int msg_cart_price_changed = 2131820737;
        public static int msg_cart_product_removed = 2131820738;
        public static int msg_cart_quantity_max = 2131820739;
        public static int msg_cart_quantity_min = 2131820740;
        public static int msg_cart_removed = 2131820741;
        public static int msg_clear_cart = 2131820742;
        public static int msg_content_feature_not_available = 2131820743;
        public static int msg_demo_remove = 2131820744;
        public static int msg_empty_items = 2131820745;
        public static int msg_loading = 2131820746;
        public static int msg_no_item_in_cart = 2131820747;
        public static int msg_permission_camera = 2131820748;
        public static int msg_permission_camera_title = 2131820749;
        public static int msg_permission_installed_app_data = 2131820750;
        public static int msg_permission_installed_app_data_title = 2131820751;
        public static int msg_permission_microphpone = 2131820752;
        public static int msg_permission_microphpone_title = 2131820753;
        public static int msg_permission_not_found = 2131820754;
        public static int msg_permission_required = 2131820755;
        public static int msg_permission_storage = 2131820756;
        public static int msg_permission_storage_title = 2131820757;
        public static int msg_printer_status = 2131820758;
        public static int msg_remove_from_cart = 2131820759;
        public static int msg_search = 2131820760;
        public static int msg_updating = 2131820761;
        public static int project_id = 2131820829;
        public static int txt_account = 2131820837;
        public static int txt_add = 2131820838;
        public static int txt_agree = 2131820839;
        public static int txt_alert = 2131820840;
        public static int txt_background = 2131820841;
        public static int txt_branch = 2131820842;
        public static int txt_build = 2131820843;
        public static int txt_cancel = 2131820844;
        public static int txt_close = 2131820845;
        public static int txt_computing = 2131820846;
        public static int txt_confirm = 2131820847;
        public static int txt_connecting = 2131820848;
        public static int txt_continue = 2131820849;
        public static int txt_demo = 2131820850;
        public static int txt_demo_account = 2131820851;
        public static int txt_disabled = 2131820852;
        public static int txt_display = 2131820853;
        public static int txt_done = 2131820854;
        public static int txt_enabled = 2131820855;
        public static int txt_enter_domain = 2131820856;
        public static int txt_error = 2131820857;
        public static int txt_fcm = 2131820858;
        public static int txt_files_downloaded = 2131820859;
        public static int txt_hide = 2131820860;
        public static int txt_home = 2131820861;
        public static int txt_ip_address_v4 = 2131820862;
        public static int txt_kiosk = 2131820863;
        public static int txt_kiosk_code = 2131820864;
        public static int txt_kiosk_id = 2131820865;
        public static int txt_later = 2131820866;
        public static int txt_mac_address_lan = 2131820867;
        public static int txt_mac_address_wifi = 2131820868;
        public static int txt_offline = 2131820869;
        public static int txt_offline_boot = 2131820870;
        public static int txt_ok = 2131820871;
        public static int txt_online = 2131820872;
        public static int txt_out_of_stock = 2131820873;
        public static int txt_outlet = 2131820874;
        public static int txt_permissions = 2131820875;
        public static int txt_printer_status = 2131820876;
        public static int txt_quantity = 2131820877;
        public static int txt_reload = 2131820878;
        public static int txt_remove = 2131820879;
        public static int txt_remove_all = 2131820880;
        public static int txt_retry = 2131820881;
        public static int txt_search = 2131820882;
        public static int txt_settings = 2131820883;
        public static int txt_start = 2131820884;
        public static int txt_stay_with_us = 2131820885;
        public static int txt_tap_your_card = 2131820886;
        public static int txt_time = 2131820887;
        public static int txt_title_sample = 2131820888;
        public static int txt_total = 2131820889;
        public static int txt_update = 2131820890;
        public static int txt_update_domain = 2131820891;
        public static int txt_version = 2131820892;
        public static int txt_wallet = 2131820893;
        public static int txt_yes = 2131820894;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_Button = 2131886091;
        public static int CustomAppTheme = 2131886371;
        public static int CustomAppThemeLight = 2131886372;
        public static int CustomAppThemeLight_NoActionBar = 2131886373;
        public static int CustomAppTheme_NoActionBar = 2131886374;
        public static int CustomSearchTheme_NoActionBar = 2131886375;
        public static int TextAppearance = 2131886489;
        public static int TextAppearance_Light = 2131886610;
        public static int Theme_VirtuSupplyKiosk = 2131886716;
        public static int Theme_VirtuSupplyKiosk_NoActionBar = 2131886717;
        public static int checkBoxStyle = 2131887216;
        public static int full_screen_dialog = 2131887217;
        public static int radioButtonStyle = 2131887218;
        public static int style_heading = 2131887219;

        private style() {
        }
    }

    public static final class styleable {
        public static int CircularViewPager_disable = 0;
        public static int CustomFontButton_font_name = 0;
        public static int CustomFontEditText_font_name = 0;
        public static int CustomFontTextView_apply_font_factor = 0;
        public static int CustomFontTextView_auto_calculate_text_size = 1;
        public static int CustomFontTextView_font_name = 2;
        public static int CustomFontTextView_sample_text = 3;
        public static int CustomFontTextView_stroke_color = 4;
        public static int CustomFontTextView_stroke_width = 5;
        public static int CustomFontTextView_textStyle = 6;
        public static int ExpandableGridView_columnWidth = 0;
        public static int ExpandableGridView_horizontalSpacing = 1;
        public static int ExpandableGridView_numColumns = 2;
        public static int ExpandableGridView_stretchMode = 3;
        public static int ExpandableGridView_verticalSpacing = 4;
        public static int PinEntryEditText_pinAnimationType = 0;
        public static int PinEntryEditText_pinBackgroundDrawable = 1;
        public static int PinEntryEditText_pinBackgroundIsSquare = 2;
        public static int PinEntryEditText_pinCharacterMask = 3;
        public static int PinEntryEditText_pinCharacterSpacing = 4;
        public static int PinEntryEditText_pinLineColors = 5;
        public static int PinEntryEditText_pinLineStroke = 6;
        public static int PinEntryEditText_pinLineStrokeSelected = 7;
        public static int PinEntryEditText_pinRepeatedHint = 8;
        public static int PinEntryEditText_pinTextBottomPadding = 9;
        public static int RectHLayout_rect_h_ratio_x = 0;
        public static int RectHLayout_rect_h_ratio_y = 1;
        public static int RectLayout_rect_ratio_x = 0;
        public static int RectLayout_rect_ratio_y = 1;
        public static int RectWLayout_rect_w_ratio_x = 0;
        public static int RectWLayout_rect_w_ratio_y = 1;
        public static int ScaleFactorImageView_apply_in_h = 0;
        public static int ScaleFactorImageView_apply_in_w = 1;
        public static int ScaleFactorSizeLayout_apply_in_h = 0;
        public static int ScaleFactorSizeLayout_apply_in_w = 1;
        public static int ScaleFactorSizeLinearLayout_apply_in_h = 0;
        public static int ScaleFactorSizeLinearLayout_apply_in_w = 1;
        public static int SquareHLayout_square_ratio_y = 0;
        public static int SquareWLayout_square_ratio_x = 0;

        public static int[] ScaleFactorImageView = {2130903096, 2130903097};

        public static int[] ScaleFactorSizeLayout = {2130903096, 2130903097};

        public static int[] ScaleFactorSizeLinearLayout = {2130903096, 2130903097};

        public static int[] CustomFontTextView = {2130903095, 2130903111, 2130903549, 2130903960, 2130904047,
                2130904048, 2130904152};

        public static int[] ExpandableGridView = {2130903329, 2130903578, 2130903874, 2130904044, 2130904239};

        public static int[] CustomFontButton = {2130903549};

        public static int[] CustomFontEditText = {2130903549};

        public static int[] RectLayout = {2130903946, 2130903947};

        public static int[] RectHLayout = {2130903944, 2130903945};

        public static int[] RectWLayout = {2130903948, 2130903949};

        public static int[] SquareWLayout = {2130904020};

        public static int[] SquareHLayout = {2130904021};

        public static int[] CircularViewPager = {2130903403};

        public static int[] PinEntryEditText = {2130903910, 2130903911, 2130903912, 2130903913, 2130903914,
                2130903915, 2130903916, 2130903917, 2130903918, 2130903919};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_security_config = 2132017154;
        public static int provider_paths = 2132017155;

        private xml() {
        }
    }

    private R() {
    }
}
