package androidx.fragment.ktx;

public final class R {
    private R() {}

        public static final class anim {
            private anim() {}

            public static int fragment_fast_out_extra_slow_in = 2130771996;
        }

        public static final class animator {
            private animator() {}

            public static int fragment_close_enter = 2130837507;
            public static int fragment_close_exit = 2130837508;
            public static int fragment_fade_enter = 2130837509;
            public static int fragment_fade_exit = 2130837510;
            public static int fragment_open_enter = 2130837511;
            public static int fragment_open_exit = 2130837512;
        }

        public static final class attr {
            private attr() {}

            public static int alpha = 2130968627;
            public static int font = 2130969114;
            public static int fontProviderAuthority = 2130969116;
            public static int fontProviderCerts = 2130969117;
            public static int fontProviderFetchStrategy = 2130969118;
            public static int fontProviderFetchTimeout = 2130969119;
            public static int fontProviderPackage = 2130969120;
            public static int fontProviderQuery = 2130969121;
            public static int fontStyle = 2130969123;
            public static int fontVariationSettings = 2130969124;
            public static int fontWeight = 2130969125;
            public static int ttcIndex = 2130969948;
        }

        public static final class color {
            private color() {}

            public static int notification_action_color_filter = 2131100271;
            public static int notification_icon_bg_color = 2131100272;
            public static int ripple_material_light = 2131100290;
            public static int secondary_text_default_material_light = 2131100292;
        }

        public static final class dimen {
            private dimen() {}

            public static int compat_button_inset_horizontal_material = 2131166058;
            public static int compat_button_inset_vertical_material = 2131166059;
            public static int compat_button_padding_horizontal_material = 2131166060;
            public static int compat_button_padding_vertical_material = 2131166061;
            public static int compat_control_corner_material = 2131166062;
            public static int compat_notification_large_icon_max_height = 2131166063;
            public static int compat_notification_large_icon_max_width = 2131166064;
            public static int notification_action_icon_size = 2131166570;
            public static int notification_action_text_size = 2131166571;
            public static int notification_big_circle_margin = 2131166572;
            public static int notification_content_margin_start = 2131166573;
            public static int notification_large_icon_height = 2131166574;
            public static int notification_large_icon_width = 2131166575;
            public static int notification_main_column_padding_top = 2131166576;
            public static int notification_media_narrow_margin = 2131166577;
            public static int notification_right_icon_size = 2131166578;
            public static int notification_right_side_padding_top = 2131166579;
            public static int notification_small_icon_background_padding = 2131166580;
            public static int notification_small_icon_size_as_large = 2131166581;
            public static int notification_subtext_size = 2131166582;
            public static int notification_top_pad = 2131166583;
            public static int notification_top_pad_large_text = 2131166584;
        }

        public static final class drawable {
            private drawable() {}

            public static int notification_action_background = 2131231282;
            public static int notification_bg = 2131231283;
            public static int notification_bg_low = 2131231284;
            public static int notification_bg_low_normal = 2131231285;
            public static int notification_bg_low_pressed = 2131231286;
            public static int notification_bg_normal = 2131231287;
            public static int notification_bg_normal_pressed = 2131231288;
            public static int notification_icon_background = 2131231289;
            public static int notification_template_icon_bg = 2131231290;
            public static int notification_template_icon_low_bg = 2131231291;
            public static int notification_tile_bg = 2131231292;
            public static int notify_panel_notification_icon_bg = 2131231294;
        }

        public static final class id {
            private id() {}

            public static int accessibility_action_clickable_span = 2131362511;
            public static int accessibility_custom_action_0 = 2131362512;
            public static int accessibility_custom_action_1 = 2131362513;
            public static int accessibility_custom_action_10 = 2131362514;
            public static int accessibility_custom_action_11 = 2131362515;
            public static int accessibility_custom_action_12 = 2131362516;
            public static int accessibility_custom_action_13 = 2131362517;
            public static int accessibility_custom_action_14 = 2131362518;
            public static int accessibility_custom_action_15 = 2131362519;
            public static int accessibility_custom_action_16 = 2131362520;
            public static int accessibility_custom_action_17 = 2131362521;
            public static int accessibility_custom_action_18 = 2131362522;
            public static int accessibility_custom_action_19 = 2131362523;
            public static int accessibility_custom_action_2 = 2131362524;
            public static int accessibility_custom_action_20 = 2131362525;
            public static int accessibility_custom_action_21 = 2131362526;
            public static int accessibility_custom_action_22 = 2131362527;
            public static int accessibility_custom_action_23 = 2131362528;
            public static int accessibility_custom_action_24 = 2131362529;
            public static int accessibility_custom_action_25 = 2131362530;
            public static int accessibility_custom_action_26 = 2131362531;
            public static int accessibility_custom_action_27 = 2131362532;
            public static int accessibility_custom_action_28 = 2131362533;
            public static int accessibility_custom_action_29 = 2131362534;
            public static int accessibility_custom_action_3 = 2131362535;
            public static int accessibility_custom_action_30 = 2131362536;
            public static int accessibility_custom_action_31 = 2131362537;
            public static int accessibility_custom_action_4 = 2131362538;
            public static int accessibility_custom_action_5 = 2131362539;
            public static int accessibility_custom_action_6 = 2131362540;
            public static int accessibility_custom_action_7 = 2131362541;
            public static int accessibility_custom_action_8 = 2131362542;
            public static int accessibility_custom_action_9 = 2131362543;
            public static int action_container = 2131362563;
            public static int action_divider = 2131362566;
            public static int action_image = 2131362568;
            public static int action_text = 2131362577;
            public static int actions = 2131362581;
            public static int async = 2131362688;
            public static int blocking = 2131362724;
            public static int chronometer = 2131362907;
            public static int dialog_button = 2131363045;
            public static int forever = 2131363315;
            public static int fragment_container_view_tag = 2131363318;
            public static int icon = 2131363412;
            public static int icon_group = 2131363414;
            public static int info = 2131363569;
            public static int italic = 2131363581;
            public static int line1 = 2131363659;
            public static int line3 = 2131363660;
            public static int normal = 2131363982;
            public static int notification_background = 2131363985;
            public static int notification_main_column = 2131363986;
            public static int notification_main_column_container = 2131363987;
            public static int right_icon = 2131364249;
            public static int right_side = 2131364250;
            public static int special_effects_controller_view_tag = 2131364518;
            public static int tag_accessibility_actions = 2131364647;
            public static int tag_accessibility_clickable_spans = 2131364648;
            public static int tag_accessibility_heading = 2131364649;
            public static int tag_accessibility_pane_title = 2131364650;
            public static int tag_screen_reader_focusable = 2131364654;
            public static int tag_transition_group = 2131364656;
            public static int tag_unhandled_key_event_manager = 2131364657;
            public static int tag_unhandled_key_listeners = 2131364658;
            public static int text = 2131364717;
            public static int text2 = 2131364718;
            public static int time = 2131365037;
            public static int title = 2131365038;
            public static int view_tree_lifecycle_owner = 2131365285;
            public static int view_tree_saved_state_registry_owner = 2131365287;
            public static int view_tree_view_model_store_owner = 2131365288;
            public static int visible_removing_fragment_view_tag = 2131365302;
        }

        public static final class integer {
            private integer() {}

            public static int status_bar_notification_info_maxnum = 2131427407;
        }

        public static final class layout {
            private layout() {}

            public static int custom_dialog = 2131558654;
            public static int notification_action = 2131558833;
            public static int notification_action_tombstone = 2131558834;
            public static int notification_template_custom_big = 2131558841;
            public static int notification_template_icon_group = 2131558842;
            public static int notification_template_part_chronometer = 2131558846;
            public static int notification_template_part_time = 2131558847;
        }

        public static final class string {
            private string() {}

            public static int status_bar_notification_info_overflow = 2131951870;
        }

        public static final class style {
            private style() {}

            public static int TextAppearance_Compat_Notification = 2132017616;
            public static int TextAppearance_Compat_Notification_Info = 2132017617;
            public static int TextAppearance_Compat_Notification_Line2 = 2132017619;
            public static int TextAppearance_Compat_Notification_Time = 2132017622;
            public static int TextAppearance_Compat_Notification_Title = 2132017624;
            public static int Widget_Compat_NotificationActionContainer = 2132017972;
            public static int Widget_Compat_NotificationActionText = 2132017973;
        }

        public static final class styleable {
            private styleable() {}

            public static int[] ColorStateListItem = {
                    16843173, 16843551, 16844359, 2130968627,
                    2130969238
            };
            public static int ColorStateListItem_android_color = 0;
            public static int ColorStateListItem_android_alpha = 1;
            public static int ColorStateListItem_android_lStar = 2;
            public static int ColorStateListItem_alpha = 3;
            public static int ColorStateListItem_lStar = 4;

            public static int[] FontFamily = {
                    2130969116, 2130969117, 2130969118, 2130969119,
                    2130969120, 2130969121, 2130969122
            };
            public static int FontFamily_fontProviderAuthority = 0;
            public static int FontFamily_fontProviderCerts = 1;
            public static int FontFamily_fontProviderFetchStrategy = 2;
            public static int FontFamily_fontProviderFetchTimeout = 3;
            public static int FontFamily_fontProviderPackage = 4;
            public static int FontFamily_fontProviderQuery = 5;
            public static int FontFamily_fontProviderSystemFontFamily = 6;

            public static int[] FontFamilyFont = {
                    16844082, 16844083, 16844095, 16844143,
                    16844144, 2130969114, 2130969123, 2130969124,
                    2130969125, 2130969948
            };
            public static int FontFamilyFont_android_font = 0;
            public static int FontFamilyFont_android_fontWeight = 1;
            public static int FontFamilyFont_android_fontStyle = 2;
            public static int FontFamilyFont_android_ttcIndex = 3;
            public static int FontFamilyFont_android_fontVariationSettings = 4;
            public static int FontFamilyFont_font = 5;
            public static int FontFamilyFont_fontStyle = 6;
            public static int FontFamilyFont_fontVariationSettings = 7;
            public static int FontFamilyFont_fontWeight = 8;
            public static int FontFamilyFont_ttcIndex = 9;

            public static int[] FragmentContainerView = {
                    16842755, 16842961
            };
            public static int FragmentContainerView_android_name = 0;
            public static int FragmentContainerView_android_tag = 1;

            public static int[] Fragment = {
                    16842755, 16842960, 16842961
            };
            public static int Fragment_android_name = 0;
            public static int Fragment_android_id = 1;
            public static int Fragment_android_tag = 2;

            public static int[] GradientColor = {
                    16843165, 16843166, 16843169, 16843170,
                    16843171, 16843172, 16843265, 16843275,
                    16844048, 16844049, 16844050, 16844051
            };
            public static int GradientColor_android_startColor = 0;
            public static int GradientColor_android_endColor = 1;
            public static int GradientColor_android_type = 2;
            public static int GradientColor_android_centerX = 3;
            public static int GradientColor_android_centerY = 4;
            public static int GradientColor_android_gradientRadius = 5;
            public static int GradientColor_android_tileMode = 6;
            public static int GradientColor_android_centerColor = 7;
            public static int GradientColor_android_startX = 8;
            public static int GradientColor_android_startY = 9;
            public static int GradientColor_android_endX = 10;
            public static int GradientColor_android_endY = 11;

            public static int[] GradientColorItem = {
                    16843173, 16844052
            };
            public static int GradientColorItem_android_color = 0;
            public static int GradientColorItem_android_offset = 1;
        }
    }
