package com.fenlerix.android.appframework;

public final class R {

    public static final class anim {
        public static final int on_screen_hint_enter = 2130968603;
        public static final int on_screen_hint_exit = 2130968604;
    }

    public static final class array {
        public static final int size_units = 2131558413;
        public static final int sorting_types = 2131558414;
    }

    public static final class attr {
        public static final int centered = 2130771970;
        public static final int clipPadding = 2130772321;
        public static final int efp__ic_action_cancel = 2130772364;
        public static final int efp__ic_action_deselect = 2130772365;
        public static final int efp__ic_action_grid = 2130772366;
        public static final int efp__ic_action_invert_selection = 2130772367;
        public static final int efp__ic_action_list = 2130772368;
        public static final int efp__ic_action_new_folder = 2130772369;
        public static final int efp__ic_action_ok = 2130772370;
        public static final int efp__ic_action_select_all = 2130772371;
        public static final int efp__ic_action_sort = 2130772372;
        public static final int efp__selected_item_background = 2130772363;
        public static final int fadeDelay = 2130772350;
        public static final int fadeLength = 2130772351;
        public static final int fades = 2130772349;
        public static final int fillColor = 2130772156;
        public static final int footerColor = 2130772322;
        public static final int footerIndicatorHeight = 2130772325;
        public static final int footerIndicatorStyle = 2130772324;
        public static final int footerIndicatorUnderlinePadding = 2130772326;
        public static final int footerLineHeight = 2130772323;
        public static final int footerPadding = 2130772327;
        public static final int gapWidth = 2130772214;
        public static final int isAutoLoadOnBottom = 2130772375;
        public static final int isDropDownStyle = 2130772373;
        public static final int isOnBottomStyle = 2130772374;
        public static final int linePosition = 2130772328;
        public static final int lineWidth = 2130772213;
        public static final int pageColor = 2130772157;
        public static final int radius = 2130772158;
        public static final int selectedBold = 2130772329;
        public static final int selectedColor = 2130771977;
        public static final int snap = 2130772159;
        public static final int strokeColor = 2130772160;
        public static final int strokeWidth = 2130771978;
        public static final int titlePadding = 2130772330;
        public static final int topPadding = 2130772331;
        public static final int unselectedColor = 2130771982;
        public static final int vpiCirclePageIndicatorStyle = 2130772357;
        public static final int vpiIconPageIndicatorStyle = 2130772358;
        public static final int vpiLinePageIndicatorStyle = 2130772359;
        public static final int vpiTabPageIndicatorStyle = 2130772361;
        public static final int vpiTitlePageIndicatorStyle = 2130772360;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772362;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131361797;
        public static final int default_circle_indicator_snap = 2131361798;
        public static final int default_line_indicator_centered = 2131361799;
        public static final int default_title_indicator_selected_bold = 2131361800;
        public static final int default_underline_indicator_fades = 2131361801;
    }

    public static final class color {
        public static final int default_circle_indicator_fill_color = 2131492893;
        public static final int default_circle_indicator_page_color = 2131492894;
        public static final int default_circle_indicator_stroke_color = 2131492895;
        public static final int default_line_indicator_selected_color = 2131492896;
        public static final int default_line_indicator_unselected_color = 2131492897;
        public static final int default_title_indicator_footer_color = 2131492898;
        public static final int default_title_indicator_selected_color = 2131492899;
        public static final int default_title_indicator_text_color = 2131492900;
        public static final int default_underline_indicator_selected_color = 2131492901;
        public static final int efp__header_button_pressed_color = 2131492917;
        public static final int efp__header_divider_color = 2131492918;
        public static final int efp__header_line_color = 2131492919;
        public static final int framework_ui_pull_listview_footer_font_color = 2131492925;
        public static final int framework_ui_pull_listview_header_font_color = 2131492926;
        public static final int framework_ui_pull_listview_header_second_font_color = 2131492927;
        public static final int vpi__background_holo_dark = 2131493023;
        public static final int vpi__background_holo_light = 2131493024;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131493025;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131493026;
        public static final int vpi__bright_foreground_holo_dark = 2131493027;
        public static final int vpi__bright_foreground_holo_light = 2131493028;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131493029;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131493030;
        public static final int vpi__dark_theme = 2131493056;
        public static final int vpi__light_theme = 2131493057;
    }

    public static final class dimen {
        public static final int default_circle_indicator_radius = 2131230826;
        public static final int default_circle_indicator_stroke_width = 2131230827;
        public static final int default_line_indicator_gap_width = 2131230828;
        public static final int default_line_indicator_line_width = 2131230829;
        public static final int default_line_indicator_stroke_width = 2131230830;
        public static final int default_title_indicator_clip_padding = 2131230831;
        public static final int default_title_indicator_footer_indicator_height = 2131230832;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131230833;
        public static final int default_title_indicator_footer_line_height = 2131230834;
        public static final int default_title_indicator_footer_padding = 2131230835;
        public static final int default_title_indicator_text_size = 2131230836;
        public static final int default_title_indicator_title_padding = 2131230837;
        public static final int default_title_indicator_top_padding = 2131230838;
        public static final int framework_ui_pull_listview_footer_button_height = 2131230876;
        public static final int framework_ui_pull_listview_footer_button_margin_left = 2131230877;
        public static final int framework_ui_pull_listview_footer_progress_bar_height = 2131230878;
        public static final int framework_ui_pull_listview_header_padding_bottom = 2131230879;
        public static final int framework_ui_pull_listview_header_padding_top = 2131230880;
        public static final int framework_ui_pull_listview_header_progress_bar_height = 2131230881;
        public static final int framework_ui_pull_listview_header_release_min_distance = 2131230882;
        public static final int hint_y_offset = 2131230890;
    }

    public static final class drawable {
        public static final int drop_down_list_arrow = 2130837692;
        public static final int efp__header_buttons_selector = 2130837694;
        public static final int efp__ic_file = 2130837695;
        public static final int efp__ic_folder = 2130837696;
        public static final int efp__ic_launcher = 2130837697;
        public static final int efp_dark__activated_background_holo = 2130837698;
        public static final int efp_dark__btn_check_holo = 2130837699;
        public static final int efp_dark__btn_check_off_disabled_focused_holo = 2130837700;
        public static final int efp_dark__btn_check_off_disabled_holo = 2130837701;
        public static final int efp_dark__btn_check_off_focused_holo = 2130837702;
        public static final int efp_dark__btn_check_off_holo = 2130837703;
        public static final int efp_dark__btn_check_off_pressed_holo = 2130837704;
        public static final int efp_dark__btn_check_on_disabled_focused_holo = 2130837705;
        public static final int efp_dark__btn_check_on_disabled_holo = 2130837706;
        public static final int efp_dark__btn_check_on_focused_holo = 2130837707;
        public static final int efp_dark__btn_check_on_holo = 2130837708;
        public static final int efp_dark__btn_check_on_pressed_holo = 2130837709;
        public static final int efp_dark__edit_text_holo = 2130837710;
        public static final int efp_dark__ic_action_cancel = 2130837711;
        public static final int efp_dark__ic_action_deselect = 2130837712;
        public static final int efp_dark__ic_action_grid = 2130837713;
        public static final int efp_dark__ic_action_invert_selection = 2130837714;
        public static final int efp_dark__ic_action_list = 2130837715;
        public static final int efp_dark__ic_action_new_folder = 2130837716;
        public static final int efp_dark__ic_action_ok = 2130837717;
        public static final int efp_dark__ic_action_select_all = 2130837718;
        public static final int efp_dark__ic_action_sort = 2130837719;
        public static final int efp_dark__item_background_holo = 2130837720;
        public static final int efp_dark__list_activated_holo = 2130837721;
        public static final int efp_dark__list_focused_holo = 2130837722;
        public static final int efp_dark__list_longpressed_holo = 2130837723;
        public static final int efp_dark__list_pressed_holo = 2130837724;
        public static final int efp_dark__list_selector_background_transition_holo = 2130837725;
        public static final int efp_dark__list_selector_disabled_holo = 2130837726;
        public static final int efp_dark__list_selector_holo = 2130837727;
        public static final int efp_dark__text_select_handle_left = 2130837728;
        public static final int efp_dark__text_select_handle_middle = 2130837729;
        public static final int efp_dark__text_select_handle_right = 2130837730;
        public static final int efp_dark__textfield_activated_holo = 2130837731;
        public static final int efp_dark__textfield_default_holo = 2130837732;
        public static final int efp_dark__textfield_disabled_focused_holo = 2130837733;
        public static final int efp_dark__textfield_disabled_holo = 2130837734;
        public static final int efp_dark__textfield_focused_holo = 2130837735;
        public static final int efp_light__activated_background_holo = 2130837736;
        public static final int efp_light__btn_check_holo = 2130837737;
        public static final int efp_light__btn_check_off_disabled_focused_holo = 2130837738;
        public static final int efp_light__btn_check_off_disabled_holo = 2130837739;
        public static final int efp_light__btn_check_off_focused_holo = 2130837740;
        public static final int efp_light__btn_check_off_holo = 2130837741;
        public static final int efp_light__btn_check_off_pressed_holo = 2130837742;
        public static final int efp_light__btn_check_on_disabled_focused_holo = 2130837743;
        public static final int efp_light__btn_check_on_disabled_holo = 2130837744;
        public static final int efp_light__btn_check_on_focused_holo = 2130837745;
        public static final int efp_light__btn_check_on_holo = 2130837746;
        public static final int efp_light__btn_check_on_pressed_holo = 2130837747;
        public static final int efp_light__edit_text_holo = 2130837748;
        public static final int efp_light__ic_action_cancel = 2130837749;
        public static final int efp_light__ic_action_deselect = 2130837750;
        public static final int efp_light__ic_action_grid = 2130837751;
        public static final int efp_light__ic_action_invert_selection = 2130837752;
        public static final int efp_light__ic_action_list = 2130837753;
        public static final int efp_light__ic_action_new_folder = 2130837754;
        public static final int efp_light__ic_action_ok = 2130837755;
        public static final int efp_light__ic_action_select_all = 2130837756;
        public static final int efp_light__ic_action_sort = 2130837757;
        public static final int efp_light__item_background_holo = 2130837758;
        public static final int efp_light__list_activated_holo = 2130837759;
        public static final int efp_light__list_focused_holo = 2130837760;
        public static final int efp_light__list_longpressed_holo = 2130837761;
        public static final int efp_light__list_pressed_holo = 2130837762;
        public static final int efp_light__list_selector_background_transition_holo = 2130837763;
        public static final int efp_light__list_selector_disabled_holo = 2130837764;
        public static final int efp_light__list_selector_holo = 2130837765;
        public static final int efp_light__text_select_handle_left = 2130837766;
        public static final int efp_light__text_select_handle_middle = 2130837767;
        public static final int efp_light__text_select_handle_right = 2130837768;
        public static final int efp_light__textfield_activated_holo = 2130837769;
        public static final int efp_light__textfield_default_holo = 2130837770;
        public static final int efp_light__textfield_disabled_focused_holo = 2130837771;
        public static final int efp_light__textfield_disabled_holo = 2130837772;
        public static final int efp_light__textfield_focused_holo = 2130837773;
        public static final int framework_ui_contact_token_default = 2130837783;
        public static final int framework_ui_contact_token_selected = 2130837784;
        public static final int framework_ui_contact_token_selector = 2130837785;
        public static final int ic_launcher = 2130837824;
        public static final int loading = 2130837890;
        public static final int on_screen_hint_frame = 2130837929;
        public static final int progressloading = 2130837942;
        public static final int vpi__tab_indicator = 2130837999;
        public static final int vpi__tab_selected_focused_holo = 2130838000;
        public static final int vpi__tab_selected_holo = 2130838001;
        public static final int vpi__tab_selected_pressed_holo = 2130838002;
        public static final int vpi__tab_unselected_focused_holo = 2130838003;
        public static final int vpi__tab_unselected_holo = 2130838004;
        public static final int vpi__tab_unselected_pressed_holo = 2130838005;
    }

    public static final class id {
        public static final int RelativeLayout1 = 2131624290;
        public static final int bottom = 2131623989;
        public static final int checkbox = 2131624051;
        public static final int drop_down_list_footer_button = 2131624323;
        public static final int drop_down_list_footer_progress_bar = 2131624322;
        public static final int filename = 2131624292;
        public static final int filesize = 2131624293;
        public static final int framework_ui_contact_tokenid = 2131624318;
        public static final int framework_ui_control_listview_fragment_pullListViewControl = 2131624321;
        public static final int framework_ui_control_listview_fragment_searchbutton = 2131624320;
        public static final int framework_ui_control_listview_fragment_searchedit = 2131624319;
        public static final int framework_ui_control_tabPageControl_indicator_id = 2131623940;
        public static final int framework_ui_control_tabPageControl_viewPager_id = 2131623941;
        public static final int framework_ui_pull_listview_header_content = 2131624324;
        public static final int framework_ui_pull_listview_header_default_text = 2131624328;
        public static final int framework_ui_pull_listview_header_default_text_layout = 2131624326;
        public static final int framework_ui_pull_listview_header_image = 2131624327;
        public static final int framework_ui_pull_listview_header_progress_bar = 2131624325;
        public static final int framework_ui_pull_listview_header_second_text = 2131624329;
        public static final int gridview = 2131624180;
        public static final int header1 = 2131624294;
        public static final int header2 = 2131624300;
        public static final int line = 2131624308;
        public static final int listview = 2131624309;
        public static final int loadlinear = 2131624340;
        public static final int menu_cancel = 2131624301;
        public static final int menu_change_view = 2131624297;
        public static final int menu_deselect = 2131624305;
        public static final int menu_invert = 2131624304;
        public static final int menu_new_folder = 2131624296;
        public static final int menu_ok1 = 2131624298;
        public static final int menu_ok2 = 2131624302;
        public static final int menu_select_all = 2131624306;
        public static final int menu_sort1 = 2131624295;
        public static final int menu_sort2 = 2131624307;
        public static final int message = 2131624446;
        public static final int name = 2131624310;
        public static final int none = 2131623970;
        public static final int ok1_delimiter = 2131624299;
        public static final int progressbar = 2131624341;
        public static final int pull_to_refresh_loadmore_text = 2131624342;
        public static final int textView1 = 2131624289;
        public static final int thumbnail = 2131624291;
        public static final int title = 2131624034;
        public static final int top = 2131623998;
        public static final int triangle = 2131624023;
        public static final int underline = 2131624024;
        public static final int view1 = 2131624303;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131427335;
        public static final int default_title_indicator_footer_indicator_style = 2131427336;
        public static final int default_title_indicator_line_position = 2131427337;
        public static final int default_underline_indicator_fade_delay = 2131427338;
        public static final int default_underline_indicator_fade_length = 2131427339;
    }

    public static final class layout {
        public static final int efp__empty = 2130903125;
        public static final int efp__grid_item = 2130903126;
        public static final int efp__list_item = 2130903127;
        public static final int efp__main_activity = 2130903128;
        public static final int efp__new_folder = 2130903129;
        public static final int framework_ui_contact_token = 2130903137;
        public static final int framework_ui_control_listview_fragment = 2130903138;
        public static final int framework_ui_pull_to_load_data_listview_footer = 2130903139;
        public static final int framework_ui_pull_to_load_data_listview_header = 2130903140;
        public static final int listview_footer = 2130903149;
        public static final int listview_footer_click = 2130903150;
        public static final int on_screen_hint = 2130903194;
    }

    public static final class string {
        public static final int action_deselect = 2131165218;
        public static final int action_grid = 2131165219;
        public static final int action_invert_selection = 2131165220;
        public static final int action_list = 2131165221;
        public static final int action_select_all = 2131165222;
        public static final int app_name = 2131165225;
        public static final int empty_directory = 2131165233;
        public static final int folder_already_exists = 2131165241;
        public static final int folder_created = 2131165242;
        public static final int folder_name_hint = 2131165243;
        public static final int folder_not_created = 2131165244;
        public static final int framework_ui_pull_listview_footer_default_text = 2131165245;
        public static final int framework_ui_pull_listview_footer_loading_text = 2131165246;
        public static final int framework_ui_pull_listview_footer_no_more_text = 2131165247;
        public static final int framework_ui_pull_listview_header_default_text = 2131165248;
        public static final int framework_ui_pull_listview_header_loading_text = 2131165249;
        public static final int framework_ui_pull_listview_header_pull_text = 2131165250;
        public static final int framework_ui_pull_listview_header_release_text = 2131165251;
        public static final int image_content = 2131165254;
        public static final int new_folder = 2131165262;
        public static final int sort = 2131165276;
    }

    public static final class style {
        public static final int Animation = 2131296473;
        public static final int Animation_OnScreenHint = 2131296478;
        public static final int CheckBoxExFilePickerThemeDark = 2131296528;
        public static final int CheckBoxExFilePickerThemeLight = 2131296529;
        public static final int EditTextExFilePickerThemeDark = 2131296531;
        public static final int EditTextExFilePickerThemeLight = 2131296532;
        public static final int ExFilePickerThemeDark = 2131296290;
        public static final int ExFilePickerThemeLight = 2131296291;
        public static final int ListViewExFilePickerThemeDark = 2131296533;
        public static final int ListViewExFilePickerThemeDark_White = 2131296534;
        public static final int ListViewExFilePickerThemeLight = 2131296535;
        public static final int ListViewExFilePickerThemeLight_White = 2131296536;
        public static final int OnScreenHintTextAppearance = 2131296537;
        public static final int SpinnerItemExFilePickerThemeDark = 2131296538;
        public static final int SpinnerItemExFilePickerThemeLight = 2131296539;
        public static final int TextAppearance_TabPageIndicator = 2131296596;
        public static final int Theme_PageIndicatorDefaults = 2131296620;
        public static final int Widget = 2131296628;
        public static final int Widget_IconPageIndicator = 2131296711;
        public static final int Widget_TabPageIndicator = 2131296712;
        public static final int _ExFilePickerThemeDark = 2131296297;
        public static final int _ExFilePickerThemeLight = 2131296298;
        public static final int drop_down_list_footer_font_style = 2131296716;
        public static final int framework_ui_pull_listview_footer_progress_bar_style = 2131296718;
        public static final int framework_ui_pull_listview_header_font_style = 2131296719;
        public static final int framework_ui_pull_listview_header_progress_bar_style = 2131296720;
        public static final int framework_ui_pull_listview_header_second_font_style = 2131296721;
        public static final int loading = 2131296722;
    }

    public static final class styleable {
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int customAttrs_efp__ic_action_cancel = 1;
        public static final int customAttrs_efp__ic_action_deselect = 2;
        public static final int customAttrs_efp__ic_action_grid = 3;
        public static final int customAttrs_efp__ic_action_invert_selection = 4;
        public static final int customAttrs_efp__ic_action_list = 5;
        public static final int customAttrs_efp__ic_action_new_folder = 6;
        public static final int customAttrs_efp__ic_action_ok = 7;
        public static final int customAttrs_efp__ic_action_select_all = 8;
        public static final int customAttrs_efp__ic_action_sort = 9;
        public static final int customAttrs_efp__selected_item_background = 0;
        public static final int framework_ui_pull_listview_attr_isAutoLoadOnBottom = 2;
        public static final int framework_ui_pull_listview_attr_isDropDownStyle = 0;
        public static final int framework_ui_pull_listview_attr_isOnBottomStyle = 1;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] CirclePageIndicator = {android.R.attr.orientation, android.R.attr.background, R.attr.centered, R.attr.strokeWidth, R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor};
        public static final int[] LinePageIndicator = {android.R.attr.background, R.attr.centered, R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor, R.attr.lineWidth, R.attr.gapWidth};
        public static final int[] TitlePageIndicator = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, R.attr.selectedColor, R.attr.clipPadding, R.attr.footerColor, R.attr.footerLineHeight, R.attr.footerIndicatorStyle, R.attr.footerIndicatorHeight, R.attr.footerIndicatorUnderlinePadding, R.attr.footerPadding, R.attr.linePosition, R.attr.selectedBold, R.attr.titlePadding, R.attr.topPadding};
        public static final int[] UnderlinePageIndicator = {android.R.attr.background, R.attr.selectedColor, R.attr.fades, R.attr.fadeDelay, R.attr.fadeLength};
        public static final int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle};
        public static final int[] customAttrs = {R.attr.efp__selected_item_background, R.attr.efp__ic_action_cancel, R.attr.efp__ic_action_deselect, R.attr.efp__ic_action_grid, R.attr.efp__ic_action_invert_selection, R.attr.efp__ic_action_list, R.attr.efp__ic_action_new_folder, R.attr.efp__ic_action_ok, R.attr.efp__ic_action_select_all, R.attr.efp__ic_action_sort};
        public static final int[] framework_ui_pull_listview_attr = {R.attr.isDropDownStyle, R.attr.isOnBottomStyle, R.attr.isAutoLoadOnBottom};
    }
}
