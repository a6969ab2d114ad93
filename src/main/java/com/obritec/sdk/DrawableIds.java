/*
 * Gives fixed int values to a list of drawable names, for code that reads them through this class.
 * Every field is public, static, final and an int, and the values rise strictly in declaration
 * order, so no two fields share a value. Most fields are initialized in their declarations, which
 * makes them compile-time constants that the compiler copies into the code reading them. The three
 * others are blank finals set in the static initializer at the end of the class.
 */
package com.obritec.sdk;

/**
 * Declares no constructor and no methods, so it is used only through its static fields.
 */
public final class DrawableIds {
    /**
     * Values rise strictly from here to the last field, but not by one each time. For example,
     * 2131230751 is followed by 2131230753 two lines below.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230748;
    public static final int abc_action_bar_item_background_material = 2131230749;
    public static final int abc_btn_borderless_material = 2131230750;
    public static final int abc_btn_check_material = 2131230751;
    /**
     * The gap mentioned above is here: 2131230751 on the line before is followed by 2131230753.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230753;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230754;
    public static final int abc_btn_colored_material = 2131230755;
    public static final int abc_btn_default_mtrl_shape = 2131230756;
    public static final int abc_btn_radio_material = 2131230757;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230759;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230760;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230761;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230762;
    public static final int abc_cab_background_internal_bg = 2131230763;
    public static final int abc_cab_background_top_material = 2131230764;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230765;
    public static final int abc_control_background_material = 2131230766;
    public static final int abc_dialog_material_background = 2131230767;
    public static final int abc_edit_text_material = 2131230768;
    public static final int abc_ic_ab_back_material = 2131230769;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230770;
    public static final int abc_ic_clear_material = 2131230771;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230772;
    public static final int abc_ic_go_search_api_material = 2131230773;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230774;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230775;
    public static final int abc_ic_menu_overflow_material = 2131230776;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230777;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230778;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230779;
    public static final int abc_ic_search_api_material = 2131230780;
    public static final int abc_ic_voice_search_api_material = 2131230781;
    public static final int abc_item_background_holo_dark = 2131230782;
    public static final int abc_item_background_holo_light = 2131230783;
    public static final int abc_list_divider_mtrl_alpha = 2131230785;
    public static final int abc_list_focused_holo = 2131230786;
    public static final int abc_list_longpressed_holo = 2131230787;
    public static final int abc_list_pressed_holo_dark = 2131230788;
    public static final int abc_list_pressed_holo_light = 2131230789;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230790;
    public static final int abc_list_selector_background_transition_holo_light = 2131230791;
    public static final int abc_list_selector_disabled_holo_dark = 2131230792;
    public static final int abc_list_selector_disabled_holo_light = 2131230793;
    public static final int abc_list_selector_holo_dark = 2131230794;
    public static final int abc_list_selector_holo_light = 2131230795;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230796;
    public static final int abc_popup_background_mtrl_mult = 2131230797;
    public static final int abc_ratingbar_indicator_material = 2131230798;
    public static final int abc_ratingbar_material = 2131230799;
    public static final int abc_ratingbar_small_material = 2131230800;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230801;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230802;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230803;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230804;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230805;
    public static final int abc_seekbar_thumb_material = 2131230806;
    public static final int abc_seekbar_tick_mark_material = 2131230807;
    public static final int abc_seekbar_track_material = 2131230808;
    public static final int abc_spinner_mtrl_am_alpha = 2131230809;
    public static final int abc_spinner_textfield_background_material = 2131230810;
    public static final int abc_switch_thumb_material = 2131230813;
    public static final int abc_switch_track_mtrl_alpha = 2131230814;
    public static final int abc_tab_indicator_material = 2131230815;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230816;
    public static final int abc_text_cursor_material = 2131230817;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230821;
    public static final int abc_textfield_default_mtrl_alpha = 2131230822;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230823;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230824;
    public static final int abc_textfield_search_material = 2131230825;
    public static final int abc_vector_test = 2131230826;
    /**
     * Another gap: abc_vector_test holds 2131230826, and this field starts again at 2131230834.
     */
    public static final int avd_hide_password = 2131230834;
    public static final int avd_show_password = 2131230835;
    public static final int bg_border = 2131230857;
    public static final int bg_border_color = 2131230859;
    /**
     * Gaps can be large. bg_border_color holds 2131230859 and this field holds 2131230939, a jump
     * of 80.
     */
    public static final int bg_green_with_shadow = 2131230939;
    public static final int bg_welcome = 2131231046;
    public static final int bg_white_with_border = 2131231048;
    public static final int design_bottom_navigation_item_background = 2131231157;
    public static final int design_fab_background = 2131231158;
    public static final int design_ic_visibility = 2131231159;
    public static final int design_ic_visibility_off = 2131231160;
    public static final int design_password_eye = 2131231161;
    public static final int design_snackbar_background = 2131231162;
    /**
     * Field names are in ascending name order, and the values rise along with them. A field placed
     * by name keeps the value order only if its value lies between those of its neighbours.
     */
    public static final int ic_3g_error = 2131231263;
    /**
     * Blank final with no value here, so it is not a compile-time constant. Code reading it loads
     * it at run time, which first runs the static initializer, and it cannot be used as a switch
     * case label.
     */
    public static final int ic_arrow_back_black_24dp;
    public static final int ic_backspace = 2131231325;
    public static final int ic_bank = 2131231328;
    public static final int ic_bankplus = 2131231329;
    public static final int ic_bidv = 2131231334;
    public static final int ic_charge_cash = 2131231403;
    public static final int ic_chevron_left_black_24dp = 2131231438;
    public static final int ic_clear_24dp = 2131231442;
    /**
     * Blank final like ic_arrow_back_black_24dp, sitting in name order between ic_clear_24dp and
     * ic_copy, and assigned in the static block.
     */
    public static final int ic_close_black_24dp;
    public static final int ic_copy = 2131231473;
    public static final int ic_internet_banking = 2131231652;
    public static final int ic_internet_banking_1 = 2131231653;
    public static final int ic_load = 2131231672;
    public static final int ic_logout = 2131231683;
    public static final int ic_lpb = 2131231687;
    public static final int ic_mb = 2131231695;
    public static final int ic_vcb = 2131232232;
    /**
     * Blank final like the two above, placed by name between ic_vcb and ic_wifi_error, and
     * assigned in the static block.
     */
    public static final int ic_viettel_pay;
    public static final int ic_wifi_error = 2131232275;
    public static final int iv_vtt_map = 2131232304;
    public static final int iv_vtt_recharge_cash = 2131232305;
    public static final int navigation_empty_icon = 2131232327;
    public static final int notification_action_background = 2131232329;
    public static final int notification_bg = 2131232330;
    public static final int notification_bg_low = 2131232331;
    public static final int notification_bg_low_normal = 2131232332;
    public static final int notification_bg_low_pressed = 2131232333;
    public static final int notification_bg_normal = 2131232334;
    public static final int notification_bg_normal_pressed = 2131232335;
    public static final int notification_icon_background = 2131232336;
    public static final int notification_template_icon_bg = 2131232337;
    public static final int notification_template_icon_low_bg = 2131232338;
    public static final int notification_tile_bg = 2131232339;
    public static final int notify_panel_notification_icon_bg = 2131232340;
    public static final int tooltip_frame_dark = 2131232436;
    /**
     * Largest value in the class, so every other field holds a smaller number.
     */
    public static final int tooltip_frame_light = 2131232437;

    static {
        // Assigns the three blank finals, and each must be assigned exactly once here or the class
        // will not compile. The values still fit the ascending order: 2131231306 lies between
        // ic_3g_error and ic_backspace, 2131231454 between ic_clear_24dp and ic_copy, and
        // 2131232248 between ic_vcb and ic_wifi_error.
        ic_arrow_back_black_24dp = 2131231306;
        ic_close_black_24dp = 2131231454;
        ic_viettel_pay = 2131232248;
    }

}
