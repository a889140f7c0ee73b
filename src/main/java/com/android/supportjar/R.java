package com.android.supportjar;

public final class R {
    private R() {}

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968723;
        public static final int font = 2130968774;
        public static final int fontProviderAuthority = 2130968776;
        public static final int fontProviderCerts = 2130968777;
        public static final int fontProviderFetchStrategy = 2130968778;
        public static final int fontProviderFetchTimeout = 2130968779;
        public static final int fontProviderPackage = 2130968780;
        public static final int fontProviderQuery = 2130968781;
        public static final int fontStyle = 2130968782;
        public static final int fontWeight = 2130968783;
        public static final int keylines = 2130968823;
        public static final int layout_anchor = 2130968830;
        public static final int layout_anchorGravity = 2130968831;
        public static final int layout_behavior = 2130968832;
        public static final int layout_dodgeInsetEdges = 2130968835;
        public static final int layout_insetEdge = 2130968836;
        public static final int layout_keyline = 2130968837;
        public static final int statusBarBackground = 2130968956;
        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099813;
        public static final int notification_icon_bg_color = 2131099814;
        public static final int notification_material_background_media_default_color = 2131099815;
        public static final int primary_text_default_material_dark = 2131099826;
        public static final int ripple_material_light = 2131099841;
        public static final int secondary_text_default_material_dark = 2131099847;
        public static final int secondary_text_default_material_light = 2131099848;
        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165295;
        public static final int compat_button_inset_vertical_material = 2131165296;
        public static final int compat_button_padding_horizontal_material = 2131165297;
        public static final int compat_button_padding_vertical_material = 2131165298;
        public static final int compat_control_corner_material = 2131165299;
        public static final int notification_action_icon_size = 2131165442;
        public static final int notification_action_text_size = 2131165443;
        public static final int notification_big_circle_margin = 2131165444;
        public static final int notification_content_margin_start = 2131165445;
        public static final int notification_large_icon_height = 2131165446;
        public static final int notification_large_icon_width = 2131165447;
        public static final int notification_main_column_padding_top = 2131165448;
        public static final int notification_media_narrow_margin = 2131165449;
        public static final int notification_right_icon_size = 2131165450;
        public static final int notification_right_side_padding_top = 2131165451;
        public static final int notification_small_icon_background_padding = 2131165452;
        public static final int notification_small_icon_size_as_large = 2131165453;
        public static final int notification_subtext_size = 2131165454;
        public static final int notification_top_pad = 2131165455;
        public static final int notification_top_pad_large_text = 2131165456;
        private dimen() {}
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230982;
        public static final int ic_launcher_background = 2131230983;
        public static final int notification_action_background = 2131231064;
        public static final int notification_bg = 2131231065;
        public static final int notification_bg_low = 2131231066;
        public static final int notification_bg_low_normal = 2131231067;
        public static final int notification_bg_low_pressed = 2131231068;
        public static final int notification_bg_normal = 2131231069;
        public static final int notification_bg_normal_pressed = 2131231070;
        public static final int notification_icon_background = 2131231071;
        public static final int notification_template_icon_bg = 2131231072;
        public static final int notification_template_icon_low_bg = 2131231073;
        public static final int notification_tile_bg = 2131231074;
        public static final int notify_panel_notification_icon_bg = 2131231075;
        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131296265;
        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296281;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296296;
        public static final int async = 2131296312;
        public static final int blocking = 2131296317;
        public static final int bottom = 2131296320;
        public static final int cancel_action = 2131296347;
        public static final int chronometer = 2131296372;
        public static final int end = 2131296467;
        public static final int end_padder = 2131296468;
        public static final int forever = 2131296493;
        public static final int icon = 2131296503;
        public static final int icon_group = 2131296505;
        public static final int info = 2131296529;
        public static final int italic = 2131296533;
        public static final int left = 2131296554;
        public static final int line1 = 2131296556;
        public static final int line3 = 2131296557;
        public static final int media_actions = 2131296583;
        public static final int none = 2131296594;
        public static final int normal = 2131296595;
        public static final int notification_background = 2131296596;
        public static final int notification_main_column = 2131296597;
        public static final int notification_main_column_container = 2131296598;
        public static final int right = 2131296650;
        public static final int right_icon = 2131296652;
        public static final int right_side = 2131296653;
        public static final int start = 2131296729;
        public static final int status_bar_latest_event_content = 2131296733;
        public static final int tag_transition_group = 2131296752;
        public static final int text = 2131296754;
        public static final int text2 = 2131296755;
        public static final int time = 2131296780;
        public static final int title = 2131296782;
        public static final int top = 2131296787;
        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361808;
        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131427468;
        public static final int notification_action_tombstone = 2131427469;
        public static final int notification_media_action = 2131427470;
        public static final int notification_media_cancel_action = 2131427471;
        public static final int notification_template_big_media = 2131427472;
        public static final int notification_template_big_media_custom = 2131427473;
        public static final int notification_template_big_media_narrow = 2131427474;
        public static final int notification_template_big_media_narrow_custom = 2131427475;
        public static final int notification_template_custom_big = 2131427476;
        public static final int notification_template_icon_group = 2131427477;
        public static final int notification_template_lines_media = 2131427478;
        public static final int notification_template_media = 2131427479;
        public static final int notification_template_media_custom = 2131427480;
        public static final int notification_template_part_chronometer = 2131427481;
        public static final int notification_template_part_time = 2131427482;
        private layout() {}
    }

    public static final class mipmap {
        public static final int appicon = 2131558400;
        public static final int ic_launcher = 2131558401;
        public static final int ic_launcher_round = 2131558403;
        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131624029;
        public static final int status_bar_notification_info_overflow = 2131624120;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689478;
        public static final int AppTheme = 2131689479;
        public static final int TextAppearance_Compat_Notification = 2131689732;
        public static final int TextAppearance_Compat_Notification_Info = 2131689733;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689734;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689735;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689736;
        public static final int TextAppearance_Compat_Notification_Media = 2131689737;
        public static final int TextAppearance_Compat_Notification_Time = 2131689738;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689739;
        public static final int TextAppearance_Compat_Notification_Title = 2131689740;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689741;
        public static final int Widget_Compat_NotificationActionContainer = 2131689863;
        public static final int Widget_Compat_NotificationActionText = 2131689864;
        public static final int Widget_Support_CoordinatorLayout = 2131689878;
        private style() {}
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = new int[] {2130968823, 2130968956};
        public static final int[] CoordinatorLayout_Layout = new int[] {16842931, 2130968830, 2130968831, 2130968832, 2130968835, 2130968836, 2130968837};
        public static final int[] FontFamily = new int[] {2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781};
        public static final int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 2130968774, 2130968782, 2130968783};

        private styleable() {}
    }
}
