package android.arch.lifecycle.extensions;

public final class R {
    private R() {}

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131821182;
        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886390;
        public static final int TextAppearance_Compat_Notification_Info = 2131886391;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886393;
        public static final int TextAppearance_Compat_Notification_Time = 2131886396;
        public static final int TextAppearance_Compat_Notification_Title = 2131886398;
        public static final int Widget_Compat_NotificationActionContainer = 2131886517;
        public static final int Widget_Compat_NotificationActionText = 2131886518;
        private style() {}
    }

    public static final class attr {
        public static final int font = 2130968795;
        public static final int fontProviderAuthority = 2130968797;
        public static final int fontProviderCerts = 2130968798;
        public static final int fontProviderFetchStrategy = 2130968799;
        public static final int fontProviderFetchTimeout = 2130968800;
        public static final int fontProviderPackage = 2130968801;
        public static final int fontProviderQuery = 2130968802;
        public static final int fontStyle = 2130968803;
        public static final int fontWeight = 2130968804;
        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099814;
        public static final int notification_icon_bg_color = 2131099815;
        public static final int ripple_material_light = 2131099835;
        public static final int secondary_text_default_material_light = 2131099837;
        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165275;
        public static final int compat_button_inset_vertical_material = 2131165276;
        public static final int compat_button_padding_horizontal_material = 2131165277;
        public static final int compat_button_padding_vertical_material = 2131165278;
        public static final int compat_control_corner_material = 2131165279;
        public static final int notification_action_icon_size = 2131165347;
        public static final int notification_action_text_size = 2131165348;
        public static final int notification_big_circle_margin = 2131165349;
        public static final int notification_content_margin_start = 2131165350;
        public static final int notification_large_icon_height = 2131165351;
        public static final int notification_large_icon_width = 2131165352;
        public static final int notification_main_column_padding_top = 2131165353;
        public static final int notification_media_narrow_margin = 2131165354;
        public static final int notification_right_icon_size = 2131165355;
        public static final int notification_right_side_padding_top = 2131165356;
        public static final int notification_small_icon_background_padding = 2131165357;
        public static final int notification_small_icon_size_as_large = 2131165358;
        public static final int notification_subtext_size = 2131165359;
        public static final int notification_top_pad = 2131165360;
        public static final int notification_top_pad_large_text = 2131165361;
        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231078;
        public static final int notification_bg = 2131231079;
        public static final int notification_bg_low = 2131231080;
        public static final int notification_bg_low_normal = 2131231081;
        public static final int notification_bg_low_pressed = 2131231082;
        public static final int notification_bg_normal = 2131231083;
        public static final int notification_bg_normal_pressed = 2131231084;
        public static final int notification_icon_background = 2131231085;
        public static final int notification_template_icon_bg = 2131231086;
        public static final int notification_template_icon_low_bg = 2131231087;
        public static final int notification_tile_bg = 2131231088;
        public static final int notify_panel_notification_icon_bg = 2131231089;
        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131361820;
        public static final int action_divider = 2131361822;
        public static final int action_image = 2131361823;
        public static final int action_text = 2131361830;
        public static final int actions = 2131361831;
        public static final int async = 2131361847;
        public static final int blocking = 2131361853;
        public static final int chronometer = 2131361986;
        public static final int forever = 2131362087;
        public static final int icon = 2131362113;
        public static final int icon_group = 2131362120;
        public static final int info = 2131362158;
        public static final int italic = 2131362161;
        public static final int line1 = 2131362170;
        public static final int line3 = 2131362171;
        public static final int normal = 2131362362;
        public static final int notification_background = 2131362363;
        public static final int notification_main_column = 2131362364;
        public static final int notification_main_column_container = 2131362365;
        public static final int right_icon = 2131362426;
        public static final int right_side = 2131362427;
        public static final int text = 2131362512;
        public static final int text2 = 2131362513;
        public static final int time = 2131362618;
        public static final int title = 2131362619;
        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427339;
        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131493048;
        public static final int notification_action_tombstone = 2131493049;
        public static final int notification_template_custom_big = 2131493056;
        public static final int notification_template_icon_group = 2131493057;
        public static final int notification_template_part_chronometer = 2131493061;
        public static final int notification_template_part_time = 2131493062;
        private layout() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968795, 2130968803, 2130968804};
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

        private styleable() {}
    }
}
