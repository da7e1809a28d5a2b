package com.telnozo.ai;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int empty_animation = 2130771992;

    public static int fade_in_large = 2130771993;

    public static int fade_in_medium = 2130771994;

    public static int fade_out_large = 2130771995;

    public static int fade_out_medium = 2130771996;

    public static int slide_enter_bottom_to_top = 2130771998;

    public static int slide_enter_left_right = 2130771999;

    public static int slide_enter_left_right_rtl = 2130772000;

    public static int slide_enter_right_left = 2130772001;

    public static int slide_enter_right_left_rtl = 2130772002;

    public static int slide_exit_left_right = 2130772003;

    public static int slide_exit_left_right_rtl = 2130772004;

    public static int slide_exit_right_left = 2130772005;

    public static int slide_exit_right_left_rtl = 2130772006;

    public static int slider_exit_top_to_bottom = 2130772007;
  }

  public static final class array {
    private array() {}

    public static int inapp_ids = 2130903041;

    public static int subscription_ids = 2130903042;
  }

  public static final class bool {
    private bool() {}

    public static int billing = 2131034114;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_add = 2131230959;

    public static int ic_ai = 2131230960;

    public static int ic_back = 2131230962;

    public static int ic_back_bar = 2131230963;

    public static int ic_bad = 2131230964;

    public static int ic_bad_selected = 2131230965;

    public static int ic_camera = 2131230972;

    public static int ic_close = 2131230973;

    public static int ic_create = 2131230974;

    public static int ic_delete = 2131230975;

    public static int ic_deselected = 2131230976;

    public static int ic_expand = 2131230977;

    public static int ic_facebook = 2131230978;

    public static int ic_friend_family = 2131230979;

    public static int ic_gallery = 2131230980;

    public static int ic_generate = 2131230981;

    public static int ic_google_play = 2131230982;

    public static int ic_instagram = 2131230983;

    public static int ic_launcher_background = 2131230984;

    public static int ic_launcher_foreground = 2131230985;

    public static int ic_like = 2131230986;

    public static int ic_like_selected = 2131230987;

    public static int ic_notifications = 2131230988;

    public static int ic_original = 2131230989;

    public static int ic_other = 2131230990;

    public static int ic_perk = 2131230991;

    public static int ic_pro = 2131230992;

    public static int ic_push_example = 2131230993;

    public static int ic_regenerate = 2131230994;

    public static int ic_reminder = 2131230995;

    public static int ic_replace = 2131230996;

    public static int ic_save = 2131230997;

    public static int ic_selected = 2131230998;

    public static int ic_share = 2131230999;

    public static int ic_style_boho_chic = 2131231000;

    public static int ic_style_desert_vibes = 2131231001;

    public static int ic_style_mediterranean = 2131231002;

    public static int ic_style_modern_minimalist = 2131231003;

    public static int ic_style_scandinavian = 2131231004;

    public static int ic_style_tropical_paradise = 2131231005;

    public static int ic_tiktok = 2131231006;

    public static int ic_unlock = 2131231007;

    public static int ic_warning = 2131231008;

    public static int ic_web_search = 2131231009;

    public static int ic_whatsapp = 2131231010;

    public static int video_paywall_frame = 2131231038;

    public static int video_paywall_htw_frame = 2131231039;

    public static int video_value_prop_1_frame = 2131231040;

    public static int video_value_prop_2_frame = 2131231041;

    public static int video_value_prop_3_frame = 2131231042;

    public static int video_welcome_frame = 2131231043;
  }

  public static final class font {
    private font() {}

    public static int dm_serif_display_regular = 2131296256;

    public static int inter_light = 2131296257;

    public static int inter_medium = 2131296258;

    public static int inter_regular = 2131296259;

    public static int inter_semibold = 2131296260;

    public static int sf_pro_rounded_bold = 2131296262;

    public static int sf_pro_rounded_semibold = 2131296263;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;
  }

  public static final class raw {
    private raw() {}

    public static int lottie_generating_project = 2131755011;

    public static int video_main = 2131755012;

    public static int video_paywall = 2131755013;

    public static int video_paywall_htw = 2131755014;

    public static int video_style = 2131755015;

    public static int video_value_prop_1 = 2131755016;

    public static int video_value_prop_2 = 2131755017;

    public static int video_value_prop_3 = 2131755018;

    public static int video_welcome = 2131755019;
  }

  public static final class string {
    private string() {}

    public static int ai_label = 2131820571;

    public static int app_name = 2131820573;

    public static int app_not_found = 2131820574;

    public static int camera_permissions_body = 2131820586;

    public static int camera_permissions_cancel = 2131820587;

    public static int camera_permissions_cta = 2131820588;

    public static int camera_permissions_title = 2131820589;

    public static int close_dialog_body = 2131820590;

    public static int close_dialog_cancel = 2131820591;

    public static int close_dialog_cta = 2131820592;

    public static int close_dialog_title = 2131820593;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820597;

    public static int common_share = 2131820637;

    public static int default_push = 2131820674;

    public static int delete_project = 2131820675;

    public static int delete_project_body = 2131820676;

    public static int delete_project_cancel = 2131820677;

    public static int delete_project_cta = 2131820678;

    public static int delete_project_title = 2131820679;

    public static int error_creating_project = 2131820682;

    public static int error_generating_image_body = 2131820683;

    public static int error_generating_image_cta = 2131820684;

    public static int error_generating_image_title = 2131820685;

    public static int error_generic_body = 2131820686;

    public static int error_generic_title = 2131820687;

    public static int error_purchase_body = 2131820688;

    public static int error_purchase_title = 2131820689;

    public static int error_saving_image_body = 2131820690;

    public static int error_saving_image_title = 2131820691;

    public static int error_sharing_body = 2131820692;

    public static int error_sharing_facebook_body = 2131820693;

    public static int error_sharing_facebook_title = 2131820694;

    public static int error_sharing_instagram_body = 2131820695;

    public static int error_sharing_instagram_title = 2131820696;

    public static int error_sharing_message_body = 2131820697;

    public static int error_sharing_message_title = 2131820698;

    public static int error_sharing_tiktok_body = 2131820699;

    public static int error_sharing_tiktok_title = 2131820700;

    public static int error_sharing_title = 2131820701;

    public static int facebook_app_id = 2131820756;

    public static int facebook_client_token = 2131820757;

    public static int gcm_defaultSenderId = 2131820759;

    public static int generating_screen_title_1 = 2131820760;

    public static int generating_screen_title_2 = 2131820761;

    public static int generating_screen_title_3 = 2131820762;

    public static int generating_screen_warning = 2131820763;

    public static int google_api_key = 2131820764;

    public static int google_app_id = 2131820765;

    public static int google_crash_reporting_api_key = 2131820766;

    public static int google_storage_bucket = 2131820767;

    public static int home_cta = 2131820768;

    public static int home_title = 2131820769;

    public static int host_name = 2131820770;

    public static int htw_onboarding_paywall_cta = 2131820771;

    public static int htw_onboarding_paywall_subtitle = 2131820772;

    public static int htw_onboarding_paywall_title = 2131820773;

    public static int htw_paywall_day_1_subtitle = 2131820774;

    public static int htw_paywall_day_1_title = 2131820775;

    public static int htw_paywall_day_2_subtitle = 2131820776;

    public static int htw_paywall_day_2_title = 2131820777;

    public static int htw_paywall_day_3_subtitle = 2131820778;

    public static int htw_paywall_day_3_title = 2131820779;

    public static int htw_paywall_price = 2131820780;

    public static int htw_paywall_toggle = 2131820781;

    public static int limit_reached_body = 2131820784;

    public static int limit_reached_cta = 2131820785;

    public static int limit_reached_title = 2131820786;

    public static int mixpanel_key = 2131820789;

    public static int onboarding_area_title = 2131820793;

    public static int onboarding_body_highlight_cta = 2131820794;

    public static int onboarding_body_highlight_curves = 2131820795;

    public static int onboarding_body_highlight_face = 2131820796;

    public static int onboarding_body_highlight_height = 2131820797;

    public static int onboarding_body_highlight_legs = 2131820798;

    public static int onboarding_body_highlight_none = 2131820799;

    public static int onboarding_body_highlight_other = 2131820800;

    public static int onboarding_body_highlight_smile = 2131820801;

    public static int onboarding_body_highlight_title = 2131820802;

    public static int onboarding_body_type_athletic = 2131820803;

    public static int onboarding_body_type_broad = 2131820804;

    public static int onboarding_body_type_changes = 2131820805;

    public static int onboarding_body_type_cta = 2131820806;

    public static int onboarding_body_type_curvy = 2131820807;

    public static int onboarding_body_type_petite = 2131820808;

    public static int onboarding_body_type_slim = 2131820809;

    public static int onboarding_body_type_soft = 2131820810;

    public static int onboarding_body_type_title = 2131820811;

    public static int onboarding_category_accessories = 2131820812;

    public static int onboarding_category_accessories_baseball_cap = 2131820813;

    public static int onboarding_category_accessories_beanie = 2131820814;

    public static int onboarding_category_accessories_bracelet = 2131820815;

    public static int onboarding_category_accessories_bucket_bag = 2131820816;

    public static int onboarding_category_accessories_bucket_hat = 2131820817;

    public static int onboarding_category_accessories_choker = 2131820818;

    public static int onboarding_category_accessories_crossbody_bag = 2131820819;

    public static int onboarding_category_accessories_earrings = 2131820820;

    public static int onboarding_category_accessories_gloves = 2131820821;

    public static int onboarding_category_accessories_headband = 2131820822;

    public static int onboarding_category_accessories_layered_necklaces = 2131820823;

    public static int onboarding_category_accessories_luggage = 2131820824;

    public static int onboarding_category_accessories_mini_backpack = 2131820825;

    public static int onboarding_category_accessories_necklace = 2131820826;

    public static int onboarding_category_accessories_scarf = 2131820827;

    public static int onboarding_category_accessories_silk_scarf = 2131820828;

    public static int onboarding_category_accessories_small_baguette_bag = 2131820829;

    public static int onboarding_category_accessories_small_clutch = 2131820830;

    public static int onboarding_category_accessories_sporty_smartwatch = 2131820831;

    public static int onboarding_category_accessories_stackable_rings = 2131820832;

    public static int onboarding_category_accessories_sunglasses = 2131820833;

    public static int onboarding_category_accessories_tote_bag = 2131820834;

    public static int onboarding_category_accessories_watch = 2131820835;

    public static int onboarding_category_accessories_wide_waist_belt = 2131820836;

    public static int onboarding_category_bottom = 2131820837;

    public static int onboarding_category_bottom_cargo_pants = 2131820838;

    public static int onboarding_category_bottom_denim_shorts = 2131820839;

    public static int onboarding_category_bottom_flared_pants = 2131820840;

    public static int onboarding_category_bottom_high_waisted_pants = 2131820841;

    public static int onboarding_category_bottom_low_rise_pants = 2131820842;

    public static int onboarding_category_bottom_maxi_skirt = 2131820843;

    public static int onboarding_category_bottom_midi_skirt = 2131820844;

    public static int onboarding_category_bottom_mini_skirt = 2131820845;

    public static int onboarding_category_bottom_mom_jeans = 2131820846;

    public static int onboarding_category_bottom_shorts = 2131820847;

    public static int onboarding_category_bottom_skinny_pants = 2131820848;

    public static int onboarding_category_bottom_straight_jeans = 2131820849;

    public static int onboarding_category_bottom_straight_leg = 2131820850;

    public static int onboarding_category_bottom_wide_leg_pants = 2131820851;

    public static int onboarding_category_change_style = 2131820852;

    public static int onboarding_category_color_material = 2131820853;

    public static int onboarding_category_color_material_beige_linen = 2131820854;

    public static int onboarding_category_color_material_black_cotton = 2131820855;

    public static int onboarding_category_color_material_black_leather = 2131820856;

    public static int onboarding_category_color_material_burgundy_satin = 2131820857;

    public static int onboarding_category_color_material_camel_suede = 2131820858;

    public static int onboarding_category_color_material_camouflage = 2131820859;

    public static int onboarding_category_color_material_charcoal_wool = 2131820860;

    public static int onboarding_category_color_material_denim = 2131820861;

    public static int onboarding_category_color_material_emerald_velvet = 2131820862;

    public static int onboarding_category_color_material_gray_plaid_flannel = 2131820863;

    public static int onboarding_category_color_material_leopard_print = 2131820864;

    public static int onboarding_category_color_material_mint_linen = 2131820865;

    public static int onboarding_category_color_material_navy_stripes = 2131820866;

    public static int onboarding_category_color_material_olive_ribbed_knit = 2131820867;

    public static int onboarding_category_color_material_pastel_floral = 2131820868;

    public static int onboarding_category_color_material_rose_lace = 2131820869;

    public static int onboarding_category_color_material_rust_knit = 2131820870;

    public static int onboarding_category_color_material_tartan_plaid = 2131820871;

    public static int onboarding_category_color_material_tie_dye = 2131820872;

    public static int onboarding_category_color_material_tropical_floral = 2131820873;

    public static int onboarding_category_color_material_white_cotton = 2131820874;

    public static int onboarding_category_color_material_white_linen = 2131820875;

    public static int onboarding_category_fit_shape = 2131820876;

    public static int onboarding_category_fit_shape_asymmetrical_top = 2131820877;

    public static int onboarding_category_fit_shape_crop_top = 2131820878;

    public static int onboarding_category_fit_shape_flared_pants = 2131820879;

    public static int onboarding_category_fit_shape_high_waisted_pants = 2131820880;

    public static int onboarding_category_fit_shape_low_rise_pants = 2131820881;

    public static int onboarding_category_fit_shape_maxi_dress = 2131820882;

    public static int onboarding_category_fit_shape_mini_dress = 2131820883;

    public static int onboarding_category_fit_shape_off_shoulder_top = 2131820884;

    public static int onboarding_category_fit_shape_oversized_top = 2131820885;

    public static int onboarding_category_fit_shape_peplum_top = 2131820886;

    public static int onboarding_category_fit_shape_skinny_pants = 2131820887;

    public static int onboarding_category_fit_shape_slim_fit_top = 2131820888;

    public static int onboarding_category_fit_shape_straight_leg_pants = 2131820889;

    public static int onboarding_category_fit_shape_wide_leg_pants = 2131820890;

    public static int onboarding_category_fit_shape_wrap_dress = 2131820891;

    public static int onboarding_category_prompt = 2131820892;

    public static int onboarding_category_prompt_placeholder = 2131820893;

    public static int onboarding_category_shoes = 2131820894;

    public static int onboarding_category_shoes_ankle_boots = 2131820895;

    public static int onboarding_category_shoes_ballet_flats = 2131820896;

    public static int onboarding_category_shoes_chunky_sneakers = 2131820897;

    public static int onboarding_category_shoes_combat_boots = 2131820898;

    public static int onboarding_category_shoes_heeled_sandals = 2131820899;

    public static int onboarding_category_shoes_knee_high_boots = 2131820900;

    public static int onboarding_category_shoes_loafers = 2131820901;

    public static int onboarding_category_shoes_platform_heels = 2131820902;

    public static int onboarding_category_shoes_pointed_heels = 2131820903;

    public static int onboarding_category_shoes_white_sneakers = 2131820904;

    public static int onboarding_category_style = 2131820905;

    public static int onboarding_category_style_90s_vintage = 2131820906;

    public static int onboarding_category_style_all_black = 2131820907;

    public static int onboarding_category_style_athletic = 2131820908;

    public static int onboarding_category_style_balletcore = 2131820909;

    public static int onboarding_category_style_barbiecore = 2131820910;

    public static int onboarding_category_style_boho_chic = 2131820911;

    public static int onboarding_category_style_brunch = 2131820912;

    public static int onboarding_category_style_business_casual = 2131820913;

    public static int onboarding_category_style_casual = 2131820914;

    public static int onboarding_category_style_clean_girl_aesthetic = 2131820915;

    public static int onboarding_category_style_college = 2131820916;

    public static int onboarding_category_style_coquette = 2131820917;

    public static int onboarding_category_style_cottagecore = 2131820918;

    public static int onboarding_category_style_dark_academia = 2131820919;

    public static int onboarding_category_style_date_night = 2131820920;

    public static int onboarding_category_style_delicate_coquette = 2131820921;

    public static int onboarding_category_style_edgy_rock = 2131820922;

    public static int onboarding_category_style_evening = 2131820923;

    public static int onboarding_category_style_indie_sleaze = 2131820924;

    public static int onboarding_category_style_korean_ulzzang = 2131820925;

    public static int onboarding_category_style_loungewear = 2131820926;

    public static int onboarding_category_style_minimal_classic = 2131820927;

    public static int onboarding_category_style_minimalism = 2131820928;

    public static int onboarding_category_style_minimalist_neutrals = 2131820929;

    public static int onboarding_category_style_night_out = 2131820930;

    public static int onboarding_category_style_nightclub = 2131820931;

    public static int onboarding_category_style_old_money = 2131820932;

    public static int onboarding_category_style_preppy = 2131820933;

    public static int onboarding_category_style_quiet_luxury = 2131820934;

    public static int onboarding_category_style_rainy_day = 2131820935;

    public static int onboarding_category_style_scandinavian_minimalism = 2131820936;

    public static int onboarding_category_style_smart_casual = 2131820937;

    public static int onboarding_category_style_streetwear = 2131820938;

    public static int onboarding_category_style_summer = 2131820939;

    public static int onboarding_category_style_techwear = 2131820940;

    public static int onboarding_category_style_tenniscore = 2131820941;

    public static int onboarding_category_style_travel = 2131820942;

    public static int onboarding_category_style_trendy = 2131820943;

    public static int onboarding_category_style_weekend_city = 2131820944;

    public static int onboarding_category_style_winter_layers = 2131820945;

    public static int onboarding_category_style_workwear = 2131820946;

    public static int onboarding_category_style_y2k_revival = 2131820947;

    public static int onboarding_category_subtitle = 2131820948;

    public static int onboarding_category_title = 2131820949;

    public static int onboarding_category_top = 2131820950;

    public static int onboarding_category_top_asymmetrical_top = 2131820951;

    public static int onboarding_category_top_basic_t_shirt = 2131820952;

    public static int onboarding_category_top_blouse = 2131820953;

    public static int onboarding_category_top_button_up_shirt = 2131820954;

    public static int onboarding_category_top_corset_top = 2131820955;

    public static int onboarding_category_top_crop_top = 2131820956;

    public static int onboarding_category_top_graphic_tee = 2131820957;

    public static int onboarding_category_top_hoodie = 2131820958;

    public static int onboarding_category_top_off_shoulder_top = 2131820959;

    public static int onboarding_category_top_oversized_t_shirt = 2131820960;

    public static int onboarding_category_top_polo_shirt = 2131820961;

    public static int onboarding_category_top_sweater = 2131820962;

    public static int onboarding_category_top_tank_top = 2131820963;

    public static int onboarding_category_top_vest = 2131820964;

    public static int onboarding_category_top_wrap_top = 2131820965;

    public static int onboarding_goal_colors = 2131820966;

    public static int onboarding_goal_cta = 2131820967;

    public static int onboarding_goal_highlight = 2131820968;

    public static int onboarding_goal_mood = 2131820969;

    public static int onboarding_goal_outfits = 2131820970;

    public static int onboarding_goal_playing = 2131820971;

    public static int onboarding_goal_title = 2131820972;

    public static int onboarding_paywall_cancel = 2131820973;

    public static int onboarding_paywall_cta = 2131820974;

    public static int onboarding_paywall_free_trial = 2131820975;

    public static int onboarding_paywall_label = 2131820976;

    public static int onboarding_paywall_most_popular = 2131820977;

    public static int onboarding_paywall_price_monthly = 2131820978;

    public static int onboarding_paywall_price_weekly = 2131820979;

    public static int onboarding_paywall_price_weekly_equivalent = 2131820980;

    public static int onboarding_paywall_price_yearly = 2131820981;

    public static int onboarding_paywall_price_yearly_subtitle = 2131820982;

    public static int onboarding_paywall_price_yearly_weekly_equivalent = 2131820983;

    public static int onboarding_paywall_subtitle = 2131820984;

    public static int onboarding_paywall_title = 2131820985;

    public static int onboarding_push_permission_subtitle = 2131820986;

    public static int onboarding_push_permission_title = 2131820987;

    public static int onboarding_reminders_catchback_cta = 2131820988;

    public static int onboarding_reminders_catchback_secondary_cta = 2131820989;

    public static int onboarding_reminders_catchback_title = 2131820990;

    public static int onboarding_reminders_cta = 2131820991;

    public static int onboarding_reminders_subtitle = 2131820992;

    public static int onboarding_reminders_title = 2131820993;

    public static int onboarding_role_myself = 2131820994;

    public static int onboarding_role_professional = 2131820995;

    public static int onboarding_role_someone_else = 2131820996;

    public static int onboarding_role_title = 2131820997;

    public static int onboarding_skip = 2131820998;

    public static int onboarding_source_app_store = 2131820999;

    public static int onboarding_source_facebook = 2131821000;

    public static int onboarding_source_friend_family = 2131821001;

    public static int onboarding_source_google_play = 2131821002;

    public static int onboarding_source_instagram = 2131821003;

    public static int onboarding_source_other = 2131821004;

    public static int onboarding_source_search = 2131821005;

    public static int onboarding_source_tiktok = 2131821006;

    public static int onboarding_source_title = 2131821007;

    public static int onboarding_trial_ending_notification = 2131821008;

    public static int onboarding_value_prop_1_body = 2131821009;

    public static int onboarding_value_prop_1_cta = 2131821010;

    public static int onboarding_value_prop_1_title = 2131821011;

    public static int onboarding_value_prop_2_body = 2131821012;

    public static int onboarding_value_prop_2_cta = 2131821013;

    public static int onboarding_value_prop_2_title = 2131821014;

    public static int onboarding_value_prop_3_body = 2131821015;

    public static int onboarding_value_prop_3_cta = 2131821016;

    public static int onboarding_value_prop_3_title = 2131821017;

    public static int onboarding_welcome_cta = 2131821018;

    public static int onboarding_welcome_style_1 = 2131821019;

    public static int onboarding_welcome_style_2 = 2131821020;

    public static int onboarding_welcome_style_3 = 2131821021;

    public static int onboarding_welcome_style_4 = 2131821022;

    public static int onboarding_welcome_style_5 = 2131821023;

    public static int onboarding_welcome_style_6 = 2131821024;

    public static int onboarding_welcome_subtitle = 2131821025;

    public static int onboarding_welcome_title = 2131821026;

    public static int paywall_contacting_store = 2131821027;

    public static int paywall_cta = 2131821028;

    public static int paywall_label = 2131821029;

    public static int paywall_price_monthly = 2131821030;

    public static int paywall_price_weekly = 2131821031;

    public static int paywall_price_weekly_equivalent = 2131821032;

    public static int paywall_price_yearly = 2131821033;

    public static int paywall_price_yearly_weekly_equivalent = 2131821034;

    public static int paywall_privacy = 2131821035;

    public static int paywall_restore = 2131821036;

    public static int paywall_subtitle = 2131821037;

    public static int paywall_terms = 2131821038;

    public static int paywall_title = 2131821039;

    public static int premium_lifetime = 2131821041;

    public static int premium_monthly_no_trial = 2131821042;

    public static int premium_monthly_trial = 2131821043;

    public static int premium_purchased = 2131821044;

    public static int premium_restored = 2131821045;

    public static int premium_weekly_no_trial = 2131821046;

    public static int premium_weekly_trial = 2131821047;

    public static int premium_yearly_no_trial = 2131821048;

    public static int premium_yearly_trial = 2131821049;

    public static int privacy_policy_url = 2131821050;

    public static int project_id = 2131821051;

    public static int restoring = 2131821054;

    public static int results_cta = 2131821055;

    public static int results_feedback_bad = 2131821056;

    public static int results_feedback_good = 2131821057;

    public static int results_feedback_title = 2131821058;

    public static int results_ready_title = 2131821059;

    public static int results_title = 2131821060;

    public static int revenuecat_key = 2131821061;

    public static int saved_image = 2131821062;

    public static int saved_image_body = 2131821063;

    public static int scheme_app = 2131821064;

    public static int share_download = 2131821068;

    public static int share_facebook = 2131821069;

    public static int share_instagram = 2131821070;

    public static int share_message = 2131821071;

    public static int share_messages = 2131821072;

    public static int share_more = 2131821073;

    public static int share_tiktok = 2131821074;

    public static int share_whatsapp = 2131821075;

    public static int store_manager_error_restoring_subscription = 2131821081;

    public static int summary_add_more = 2131821083;

    public static int summary_cta = 2131821085;

    public static int summary_prompt_placeholder = 2131821086;

    public static int summary_prompt_screen_description_title = 2131821087;

    public static int summary_prompt_screen_sample_1 = 2131821088;

    public static int summary_prompt_screen_sample_10 = 2131821089;

    public static int summary_prompt_screen_sample_11 = 2131821090;

    public static int summary_prompt_screen_sample_12 = 2131821091;

    public static int summary_prompt_screen_sample_13 = 2131821092;

    public static int summary_prompt_screen_sample_14 = 2131821093;

    public static int summary_prompt_screen_sample_2 = 2131821094;

    public static int summary_prompt_screen_sample_3 = 2131821095;

    public static int summary_prompt_screen_sample_4 = 2131821096;

    public static int summary_prompt_screen_sample_5 = 2131821097;

    public static int summary_prompt_screen_sample_6 = 2131821098;

    public static int summary_prompt_screen_sample_7 = 2131821099;

    public static int summary_prompt_screen_sample_8 = 2131821100;

    public static int summary_prompt_screen_sample_9 = 2131821101;

    public static int summary_prompt_screen_title = 2131821102;

    public static int summary_reference_image_reference = 2131821103;

    public static int summary_title = 2131821104;

    public static int terms_and_conditions_url = 2131821108;

    public static int tiktok_tt_app_id = 2131821109;

    public static int upload_image_camera = 2131821126;

    public static int upload_image_library = 2131821127;

    public static int upload_image_subtitle = 2131821128;

    public static int upload_image_title = 2131821129;

    public static int watermark = 2131821132;
  }

  public static final class style {
    private style() {}

    public static int AiTheme = 2131886080;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132017152;

    public static int data_extraction_rules = 2132017154;

    public static int file_paths = 2132017155;
  }
}
