/*
 * Maps names to fixed integer Android resource identifiers that other classes pass to resource
 * lookups. For example, BitmapSticker hands guest_book_item to ContextCompat.getDrawable for its
 * fallback. Entries with a literal initializer are compile-time constants, so javac copies their
 * values into every class that reads them, and a changed value reaches those classes only after
 * they are recompiled. bg, guest_book_item, icon_action and icon_delete are instead blank finals
 * assigned in the static block. They are read at run time, make this class initialize on first
 * access, and cannot be used as switch case labels.
 */
package com.android.editor.sticker;

/**
 * Each number must equal the id the packaged resources give that name. Callers pass it straight to
 * lookups, so a wrong value loads a different resource or fails with Resources.NotFoundException.
 */
public final class ColorResources {
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    /**
     * The ids are not contiguous (2131099652 is followed by 2131099655), so none can be computed
     * from a neighbour and each must be copied exactly.
     */
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099655;
    public static final int abc_hint_foreground_material_light = 2131099656;
    public static final int abc_primary_text_disable_only_material_dark = 2131099657;
    public static final int abc_primary_text_disable_only_material_light = 2131099658;
    public static final int abc_primary_text_material_dark = 2131099659;
    public static final int abc_primary_text_material_light = 2131099660;
    public static final int abc_search_url_text = 2131099661;
    public static final int abc_search_url_text_normal = 2131099662;
    public static final int abc_search_url_text_pressed = 2131099663;
    public static final int abc_search_url_text_selected = 2131099664;
    public static final int abc_secondary_text_material_dark = 2131099665;
    public static final int abc_secondary_text_material_light = 2131099666;
    public static final int abc_tint_btn_checkable = 2131099667;
    public static final int abc_tint_default = 2131099668;
    public static final int abc_tint_edittext = 2131099669;
    public static final int abc_tint_seek_thumb = 2131099670;
    public static final int abc_tint_spinner = 2131099671;
    public static final int abc_tint_switch_track = 2131099672;
    public static final int accent_material_dark = 2131099681;
    public static final int accent_material_light = 2131099682;
    /**
     * Declared without a value, so Java requires the static block to assign it exactly once or the
     * class does not compile.
     */
    public static final int bg;
    public static final int background_floating_material_dark = 2131099693;
    public static final int background_floating_material_light = 2131099694;
    public static final int background_material_dark = 2131099695;
    public static final int background_material_light = 2131099696;
    /**
     * All entries are plain ints. A color id passed where some other resource type is expected
     * still compiles, and the mistake only shows at lookup time.
     */
    public static final int black = 2131099779;
    public static final int bright_foreground_disabled_material_dark = 2131099814;
    public static final int bright_foreground_disabled_material_light = 2131099815;
    public static final int bright_foreground_inverse_material_dark = 2131099816;
    public static final int bright_foreground_inverse_material_light = 2131099817;
    public static final int bright_foreground_material_dark = 2131099818;
    public static final int bright_foreground_material_light = 2131099819;
    public static final int button_material_dark = 2131099833;
    public static final int button_material_light = 2131099834;
    public static final int dim_foreground_disabled_material_dark = 2131100012;
    public static final int dim_foreground_disabled_material_light = 2131100013;
    public static final int dim_foreground_material_dark = 2131100014;
    public static final int dim_foreground_material_light = 2131100015;
    public static final int focus_button = 2131100029;
    public static final int foreground_material_dark = 2131100030;
    public static final int foreground_material_light = 2131100031;
    public static final int gray = 2131100036;
    public static final int gray_light = 2131100044;
    public static final int green = 2131100046;
    /**
     * BitmapSticker.draw loads this id as a drawable whenever it has no bitmap, so it must name
     * something ContextCompat.getDrawable can load.
     */
    public static final int guest_book_item;
    public static final int highlighted_text_material_dark = 2131100058;
    public static final int highlighted_text_material_light = 2131100059;
    public static final int icon_action;
    public static final int icon_delete;
    public static final int material_blue_grey_800 = 2131100125;
    public static final int material_blue_grey_900 = 2131100126;
    public static final int material_blue_grey_950 = 2131100127;
    public static final int material_deep_teal_200 = 2131100128;
    public static final int material_deep_teal_500 = 2131100129;
    public static final int material_grey_100 = 2131100130;
    public static final int material_grey_300 = 2131100131;
    public static final int material_grey_50 = 2131100132;
    public static final int material_grey_600 = 2131100133;
    public static final int material_grey_800 = 2131100134;
    public static final int material_grey_850 = 2131100135;
    public static final int material_grey_900 = 2131100136;
    public static final int no_button = 2131100209;
    public static final int notification_action_color_filter = 2131100211;
    public static final int notification_icon_bg_color = 2131100212;
    public static final int notification_material_background_media_default_color = 2131100213;
    public static final int primary_dark_material_dark = 2131100229;
    public static final int primary_dark_material_light = 2131100230;
    public static final int primary_material_dark = 2131100231;
    public static final int primary_material_light = 2131100232;
    public static final int primary_text_default_material_dark = 2131100233;
    public static final int primary_text_default_material_light = 2131100234;
    public static final int primary_text_disabled_material_dark = 2131100235;
    public static final int primary_text_disabled_material_light = 2131100236;
    public static final int ripple_material_dark = 2131100244;
    public static final int ripple_material_light = 2131100245;
    public static final int secondary_text_default_material_dark = 2131100285;
    public static final int secondary_text_default_material_light = 2131100286;
    public static final int secondary_text_disabled_material_dark = 2131100287;
    public static final int secondary_text_disabled_material_light = 2131100288;
    public static final int switch_thumb_disabled_material_dark = 2131100301;
    public static final int switch_thumb_disabled_material_light = 2131100302;
    public static final int switch_thumb_material_dark = 2131100303;
    public static final int switch_thumb_material_light = 2131100304;
    public static final int switch_thumb_normal_material_dark = 2131100305;
    public static final int switch_thumb_normal_material_light = 2131100306;
    /**
     * Nothing here ties a name to its number except this assignment. Renaming a constant changes
     * no resource, but it breaks every reader that uses the old name.
     */
    public static final int transparent = 2131100409;
    public static final int white = 2131100492;
    public static final int yes_button = 2131100506;

    static {
        // Runs once, during class initialization, and these assignments are the only writes the
        // four blank finals ever receive.
        bg = 2131099698;
        guest_book_item = 2131100048;
        icon_action = 2131100083;
        icon_delete = 2131100086;
    }
}
