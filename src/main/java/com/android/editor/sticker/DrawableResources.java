/*
 * Maps names to fixed integer resource identifiers that callers resolve into resources at run
 * time. Most fields carry literal values, making them compile-time constants that javac copies
 * into each class reading them. A change to one therefore needs those readers rebuilt before it
 * takes effect. The four ic_sticker_ entries after ic_sticker_default are blank finals given their
 * values in the static block. They are read at run time and cannot serve as switch case labels.
 */
package com.android.editor.sticker;

/**
 * Each value must equal the id that the packaged resources carry for that name. Lookups use the
 * number directly, so a wrong value yields a different drawable or Resources.NotFoundException.
 */
public final class DrawableResources {
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230748;
    public static final int abc_action_bar_item_background_material = 2131230749;
    public static final int abc_btn_borderless_material = 2131230750;
    public static final int abc_btn_check_material = 2131230751;
    /**
     * Ids are not contiguous (2131230751 is followed by 2131230753), so an entry's value cannot be
     * derived from its position in the list.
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
     * As ints, these ids give no type checking, so passing one where a different kind of resource
     * id is expected compiles without complaint.
     */
    public static final int bg_input_text = 2131230945;
    public static final int bg_transparent = 2131231037;
    public static final int ic_color_checked = 2131231466;
    public static final int ic_editor_change_theme = 2131231517;
    public static final int ic_sticker_default = 2131232059;
    /**
     * Declared blank, so the static block must assign it exactly once or the class does not
     * compile.
     */
    public static final int ic_sticker_delete;
    public static final int ic_sticker_rotate;
    public static final int ic_sticker_scale_horizontal;
    public static final int ic_sticker_scale_vertical;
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
    /**
     * A new entry with a literal initializer becomes an inlined constant. One declared without a
     * value needs a matching assignment in the static block.
     */
    public static final int sticker_transparent_background = 2131232426;

    static {
        // Executed once during class initialization, which the first read of any of these four
        // fields triggers.
        ic_sticker_delete = 2131232060;
        ic_sticker_rotate = 2131232066;
        ic_sticker_scale_horizontal = 2131232067;
        ic_sticker_scale_vertical = 2131232068;
    }
}
