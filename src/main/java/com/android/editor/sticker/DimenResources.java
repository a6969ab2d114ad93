/*
 * Maps names to fixed integer resource identifiers for other classes to resolve at run time.
 * CircleIconSticker, for example, passes sticker_icon_radius to Resources.getDimension to size its
 * circle. Entries with literal initializers are compile-time constants that javac inlines into
 * each reader, so a changed value reaches a reader only when that reader is recompiled.
 * sticker_icon_radius, sticker_min_size, text_box_height and text_box_width are blank finals set
 * in the static block. They are read from this class at run time and cannot appear as switch case
 * labels.
 */
package com.android.editor.sticker;

/**
 * Every number must match the id the packaged resources assign to that name, because callers hand
 * it directly to resource lookups and a mismatch resolves some other resource or throws
 * Resources.NotFoundException.
 */
public final class DimenResources {
    /**
     * Being plain ints, these ids can be passed by mistake to a lookup for another class of
     * resource without any compiler error.
     */
    public static final int abc_action_bar_content_inset_material = 2131165189;
    public static final int abc_action_bar_content_inset_with_nav = 2131165190;
    public static final int abc_action_bar_default_height_material = 2131165191;
    public static final int abc_action_bar_default_padding_end_material = 2131165192;
    public static final int abc_action_bar_default_padding_start_material = 2131165193;
    public static final int abc_action_bar_elevation_material = 2131165194;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165195;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165196;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165197;
    public static final int abc_action_bar_stacked_max_height = 2131165198;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165199;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165200;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165201;
    public static final int abc_action_button_min_height_material = 2131165202;
    public static final int abc_action_button_min_width_material = 2131165203;
    public static final int abc_action_button_min_width_overflow_material = 2131165204;
    public static final int abc_alert_dialog_button_bar_height = 2131165205;
    /**
     * Ids skip values (2131165205 is followed by 2131165207), so a missing name cannot be inferred
     * by counting from its neighbours.
     */
    public static final int abc_button_inset_horizontal_material = 2131165207;
    public static final int abc_button_inset_vertical_material = 2131165208;
    public static final int abc_button_padding_horizontal_material = 2131165209;
    public static final int abc_button_padding_vertical_material = 2131165210;
    public static final int abc_cascading_menus_min_smallest_width = 2131165211;
    public static final int abc_config_prefDialogWidth = 2131165212;
    public static final int abc_control_corner_material = 2131165213;
    public static final int abc_control_inset_material = 2131165214;
    public static final int abc_control_padding_material = 2131165215;
    public static final int abc_dialog_fixed_height_major = 2131165217;
    public static final int abc_dialog_fixed_height_minor = 2131165218;
    public static final int abc_dialog_fixed_width_major = 2131165219;
    public static final int abc_dialog_fixed_width_minor = 2131165220;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165221;
    public static final int abc_dialog_list_padding_top_no_title = 2131165222;
    public static final int abc_dialog_min_width_major = 2131165223;
    public static final int abc_dialog_min_width_minor = 2131165224;
    public static final int abc_dialog_padding_material = 2131165225;
    public static final int abc_dialog_padding_top_material = 2131165226;
    public static final int abc_dialog_title_divider_material = 2131165227;
    public static final int abc_disabled_alpha_material_dark = 2131165228;
    public static final int abc_disabled_alpha_material_light = 2131165229;
    public static final int abc_dropdownitem_icon_width = 2131165230;
    public static final int abc_dropdownitem_text_padding_left = 2131165231;
    public static final int abc_dropdownitem_text_padding_right = 2131165232;
    public static final int abc_edit_text_inset_bottom_material = 2131165233;
    public static final int abc_edit_text_inset_horizontal_material = 2131165234;
    public static final int abc_edit_text_inset_top_material = 2131165235;
    public static final int abc_floating_window_z = 2131165236;
    public static final int abc_list_item_padding_horizontal_material = 2131165240;
    public static final int abc_panel_menu_list_width = 2131165241;
    public static final int abc_progress_bar_height_material = 2131165242;
    public static final int abc_search_view_preferred_height = 2131165243;
    public static final int abc_search_view_preferred_width = 2131165244;
    public static final int abc_seekbar_track_background_height_material = 2131165245;
    public static final int abc_seekbar_track_progress_height_material = 2131165246;
    public static final int abc_select_dialog_padding_start_material = 2131165247;
    public static final int abc_switch_padding = 2131165251;
    public static final int abc_text_size_body_1_material = 2131165252;
    public static final int abc_text_size_body_2_material = 2131165253;
    public static final int abc_text_size_button_material = 2131165254;
    public static final int abc_text_size_caption_material = 2131165255;
    public static final int abc_text_size_display_1_material = 2131165256;
    public static final int abc_text_size_display_2_material = 2131165257;
    public static final int abc_text_size_display_3_material = 2131165258;
    public static final int abc_text_size_display_4_material = 2131165259;
    public static final int abc_text_size_headline_material = 2131165260;
    public static final int abc_text_size_large_material = 2131165261;
    public static final int abc_text_size_medium_material = 2131165262;
    public static final int abc_text_size_menu_header_material = 2131165263;
    public static final int abc_text_size_menu_material = 2131165264;
    public static final int abc_text_size_small_material = 2131165265;
    public static final int abc_text_size_subhead_material = 2131165266;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165267;
    public static final int abc_text_size_title_material = 2131165268;
    public static final int abc_text_size_title_material_toolbar = 2131165269;
    /**
     * Constants with literal values can be read in other classes' switch statements and static
     * initializers without triggering initialization of this class.
     */
    public static final int dim = 2131165495;
    public static final int disabled_alpha_material_dark = 2131165621;
    public static final int disabled_alpha_material_light = 2131165622;
    public static final int highlight_alpha_material_colored = 2131165707;
    public static final int highlight_alpha_material_dark = 2131165708;
    public static final int highlight_alpha_material_light = 2131165709;
    public static final int hint_alpha_material_dark = 2131165710;
    public static final int hint_alpha_material_light = 2131165711;
    public static final int hint_pressed_alpha_material_dark = 2131165712;
    public static final int hint_pressed_alpha_material_light = 2131165713;
    public static final int notification_action_icon_size = 2131166035;
    public static final int notification_action_text_size = 2131166036;
    public static final int notification_big_circle_margin = 2131166037;
    public static final int notification_content_margin_start = 2131166038;
    public static final int notification_large_icon_height = 2131166039;
    public static final int notification_large_icon_width = 2131166040;
    public static final int notification_main_column_padding_top = 2131166041;
    public static final int notification_media_narrow_margin = 2131166042;
    public static final int notification_right_icon_size = 2131166045;
    public static final int notification_right_side_padding_top = 2131166046;
    public static final int notification_small_icon_background_padding = 2131166047;
    public static final int notification_small_icon_size_as_large = 2131166048;
    public static final int notification_subtext_size = 2131166049;
    public static final int notification_top_pad = 2131166050;
    public static final int notification_top_pad_large_text = 2131166051;
    /**
     * Read by CircleIconSticker with getDimension, which returns pixels as a float and throws
     * Resources.NotFoundException if the id does not name a dimension.
     */
    public static final int sticker_icon_radius;
    public static final int sticker_min_size;
    public static final int text_box_height;
    /**
     * Blank finals must each receive exactly one assignment in the static block below, or
     * compilation fails.
     */
    public static final int text_box_width;

    static {
        // Runs once when the class initializes; accessing any of these four fields is what
        // triggers it.
        sticker_icon_radius = 2131166221;
        sticker_min_size = 2131166222;
        text_box_height = 2131166256;
        text_box_width = 2131166257;
    }
}
