package androidx.core;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha=0x7f04002b;
        public static final int font=0x7f0400e0;
        public static final int fontProviderAuthority=0x7f0400e2;
        public static final int fontProviderCerts=0x7f0400e3;
        public static final int fontProviderFetchStrategy=0x7f0400e4;
        public static final int fontProviderFetchTimeout=0x7f0400e5;
        public static final int fontProviderPackage=0x7f0400e6;
        public static final int fontProviderQuery=0x7f0400e7;
        public static final int fontStyle=0x7f0400e8;
        public static final int fontVariationSettings=0x7f0400e9;
        public static final int fontWeight=0x7f0400ea;
        public static final int ttcIndex=0x7f040231;

        private attr() {}
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f06008a;
        public static final int notification_icon_bg_color=0x7f06008b;
        public static final int ripple_material_light=0x7f060099;
        public static final int secondary_text_default_material_light=0x7f06009c;

        private color() {}
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f07006c;
        public static final int compat_button_inset_vertical_material=0x7f07006d;
        public static final int compat_button_padding_horizontal_material=0x7f07006e;
        public static final int compat_button_padding_vertical_material=0x7f07006f;
        public static final int compat_control_corner_material=0x7f070070;
        public static final int compat_notification_large_icon_max_height=0x7f070071;
        public static final int compat_notification_large_icon_max_width=0x7f070072;
        public static final int notification_action_icon_size=0x7f0700f8;
        public static final int notification_action_text_size=0x7f0700f9;
        public static final int notification_big_circle_margin=0x7f0700fa;
        public static final int notification_content_margin_start=0x7f0700fb;
        public static final int notification_large_icon_height=0x7f0700fc;
        public static final int notification_large_icon_width=0x7f0700fd;
        public static final int notification_main_column_padding_top=0x7f0700fe;
        public static final int notification_media_narrow_margin=0x7f0700ff;
        public static final int notification_right_icon_size=0x7f070100;
        public static final int notification_right_side_padding_top=0x7f070101;
        public static final int notification_small_icon_background_padding=0x7f070102;
        public static final int notification_small_icon_size_as_large=0x7f070103;
        public static final int notification_subtext_size=0x7f070104;
        public static final int notification_top_pad=0x7f070105;
        public static final int notification_top_pad_large_text=0x7f070106;

        private dimen() {}
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f0800cd;
        public static final int notification_bg=0x7f0800ce;
        public static final int notification_bg_low=0x7f0800cf;
        public static final int notification_bg_low_normal=0x7f0800d0;
        public static final int notification_bg_low_pressed=0x7f0800d1;
        public static final int notification_bg_normal=0x7f0800d2;
        public static final int notification_bg_normal_pressed=0x7f0800d3;
        public static final int notification_icon_background=0x7f0800d4;
        public static final int notification_template_icon_bg=0x7f0800d5;
        public static final int notification_template_icon_low_bg=0x7f0800d6;
        public static final int notification_tile_bg=0x7f0800d7;
        public static final int notify_panel_notification_icon_bg=0x7f0800d8;

        private drawable() {}
    }
    public static final class id {
        public static final int action_container=0x7f09000e;
        public static final int action_divider=0x7f090010;
        public static final int action_image=0x7f090011;
        public static final int action_text=0x7f090017;
        public static final int actions=0x7f090018;
        public static final int async=0x7f090023;
        public static final int blocking=0x7f09002b;
        public static final int chronometer=0x7f090040;
        public static final int forever=0x7f090067;
        public static final int icon=0x7f090079;
        public static final int icon_group=0x7f09007a;
        public static final int info=0x7f09007e;
        public static final int italic=0x7f090080;
        public static final int line1=0x7f0900ad;
        public static final int line3=0x7f0900ae;
        public static final int normal=0x7f0900c6;
        public static final int notification_background=0x7f0900c7;
        public static final int notification_main_column=0x7f0900c8;
        public static final int notification_main_column_container=0x7f0900c9;
        public static final int right_icon=0x7f0900e3;
        public static final int right_side=0x7f0900e4;
        public static final int tag_transition_group=0x7f090123;
        public static final int tag_unhandled_key_event_manager=0x7f090124;
        public static final int tag_unhandled_key_listeners=0x7f090125;
        public static final int text=0x7f090126;
        public static final int text2=0x7f090127;
        public static final int time=0x7f09012f;
        public static final int title=0x7f090130;

        private id() {}
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum=0x7f0a0012;

        private integer() {}
    }
    public static final class layout {
        public static final int notification_action=0x7f0c005a;
        public static final int notification_action_tombstone=0x7f0c005b;
        public static final int notification_template_custom_big=0x7f0c0062;
        public static final int notification_template_icon_group=0x7f0c0063;
        public static final int notification_template_part_chronometer=0x7f0c0067;
        public static final int notification_template_part_time=0x7f0c0068;

        private layout() {}
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow=0x7f0f00f8;

        private string() {}
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f100117;
        public static final int TextAppearance_Compat_Notification_Info=0x7f100118;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f10011a;
        public static final int TextAppearance_Compat_Notification_Time=0x7f10011d;
        public static final int TextAppearance_Compat_Notification_Title=0x7f10011f;
        public static final int Widget_Compat_NotificationActionContainer=0x7f1001c8;
        public static final int Widget_Compat_NotificationActionText=0x7f1001c9;

        private style() {}
    }
    public static final class styleable {
        public static final int[] ColorStateListItem={
            0x010101a5, 0x0101031f, 0x7f04002b
        };
        public static final int ColorStateListItem_android_alpha=1;
        public static final int ColorStateListItem_android_color=0;
        public static final int ColorStateListItem_alpha=2;
        public static final int[] FontFamilyFont={
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 
            0x01010570, 0x7f0400e0, 0x7f0400e8, 0x7f0400e9, 
            0x7f0400ea, 0x7f040231
        };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontVariationSettings=4;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_android_ttcIndex=3;
        public static final int FontFamilyFont_font=5;
        public static final int FontFamilyFont_fontStyle=6;
        public static final int FontFamilyFont_fontVariationSettings=7;
        public static final int FontFamilyFont_fontWeight=8;
        public static final int FontFamilyFont_ttcIndex=9;
        public static final int[] FontFamily={
            0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 
            0x7f0400e6, 0x7f0400e7
        };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int[] GradientColorItem={
            0x010101a5, 0x01010514
        };
        public static final int GradientColorItem_android_color=0;
        public static final int GradientColorItem_android_offset=1;
        public static final int[] GradientColor={
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 
            0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 
            0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        public static final int GradientColor_android_centerColor=7;
        public static final int GradientColor_android_centerX=3;
        public static final int GradientColor_android_centerY=4;
        public static final int GradientColor_android_endColor=1;
        public static final int GradientColor_android_endX=10;
        public static final int GradientColor_android_endY=11;
        public static final int GradientColor_android_gradientRadius=5;
        public static final int GradientColor_android_startColor=0;
        public static final int GradientColor_android_startX=8;
        public static final int GradientColor_android_startY=9;
        public static final int GradientColor_android_tileMode=6;
        public static final int GradientColor_android_type=2;

        private styleable() {}
    }
}
