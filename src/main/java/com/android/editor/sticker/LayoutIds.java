/*
 * Re-exports this package's layout resource ids as plain static int fields. Each field has exactly
 * the name of its R.layout entry and is set from that entry when the class is initialized. No
 * value is computed or combined here; the class only gives layout ids a second name that code in
 * this package can pass wherever an R.layout id is accepted.
 */
package com.android.editor.sticker;

/**
 * Holds only public static final ints and no methods. Because each value is read from an R field
 * rather than written as a literal, it always equals the id the resource build assigned. A layout
 * that is removed or renamed stops compilation at its line here until the field is changed to
 * match.
 */
public final class LayoutIds {
  /**
   * Entries are sorted by name in character-code order, the same order ViewIds uses, so a new
   * entry belongs at its sorted place; the abc_ names keep their prefix unchanged, so searching
   * for the R.layout name also finds the alias.
   */
  public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
  public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
  public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
  public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
  public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
  public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
  public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
  public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
  public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
  public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
  public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
  public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
  public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
  public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
  public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
  public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
  public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
  public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
  public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
  public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
  public static final int abc_screen_simple = R.layout.abc_screen_simple;
  public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
  public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
  public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
  public static final int abc_search_view = R.layout.abc_search_view;
  public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
  /**
   * The dialog_ and holder_ layout names share stems with ids in ViewIds: holder_select_color
   * pairs with holder_select_color_checked and _image, holder_select_font pairs with
   * holder_select_font_checked and _text, and dialog_text_editor pairs with text_editor_root.
   */
  public static final int dialog_select_color = R.layout.dialog_select_color;
  public static final int dialog_select_font = R.layout.dialog_select_font;
  public static final int dialog_text_editor = R.layout.dialog_text_editor;
  public static final int holder_select_color = R.layout.holder_select_color;
  public static final int holder_select_font = R.layout.holder_select_font;
  /**
   * The notification_ block has four action layouts followed by the template layouts; each line
   * still reads its own R.layout field, so the grouping carries no meaning beyond sort order.
   */
  public static final int notification_action = R.layout.notification_action;
  public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
  public static final int notification_media_action = R.layout.notification_media_action;
  public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
  public static final int notification_template_big_media = R.layout.notification_template_big_media;
  public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
  public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
  public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
  public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
  public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
  public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
  public static final int notification_template_media = R.layout.notification_template_media;
  public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
  public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
  public static final int notification_template_part_time = R.layout.notification_template_part_time;
  /**
   * The last four entries follow the same pattern; nothing in this class refers to them beyond the
   * copy from R.layout.
   */
  public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
  public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
  public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
  public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
}
