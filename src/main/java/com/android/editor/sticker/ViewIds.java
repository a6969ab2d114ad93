/*
 * Re-exports this package's view ids as static int fields. Each field is named exactly like its
 * R.id entry and set from it when the class is initialized. No value is computed or combined, so
 * the values are exactly the ids the resource build assigns. Some names share stems with layouts
 * in LayoutIds: the holder_select_color_ and holder_select_font_ ids match the holder_select_color
 * and holder_select_font layouts, and text_editor_root matches dialog_text_editor.
 */
package com.android.editor.sticker;

/**
 * Holds one public static final int per id and nothing else. An id that is removed or renamed in
 * the resources stops compilation at its line here until the field is changed to match.
 */
public final class ViewIds {
  /**
   * Ids are sorted in character-code order, so capital letters and digits sort before the
   * underscore and lower case letters after it. That is why textSpacerNoButtons comes before
   * text_editor_root, and listMode before list_item.
   */
  public static final int action0 = R.id.action0;
  public static final int action_bar = R.id.action_bar;
  public static final int action_bar_activity_content = R.id.action_bar_activity_content;
  public static final int action_bar_container = R.id.action_bar_container;
  public static final int action_bar_root = R.id.action_bar_root;
  public static final int action_bar_spinner = R.id.action_bar_spinner;
  public static final int action_bar_subtitle = R.id.action_bar_subtitle;
  public static final int action_bar_title = R.id.action_bar_title;
  public static final int action_container = R.id.action_container;
  public static final int action_context_bar = R.id.action_context_bar;
  public static final int action_divider = R.id.action_divider;
  public static final int action_image = R.id.action_image;
  public static final int action_menu_divider = R.id.action_menu_divider;
  public static final int action_menu_presenter = R.id.action_menu_presenter;
  public static final int action_mode_bar = R.id.action_mode_bar;
  public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
  public static final int action_mode_close_button = R.id.action_mode_close_button;
  public static final int action_text = R.id.action_text;
  public static final int actions = R.id.actions;
  public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
  public static final int add = R.id.add;
  public static final int alertTitle = R.id.alertTitle;
  public static final int always = R.id.always;
  public static final int beginning = R.id.beginning;
  public static final int bottom = R.id.bottom;
  public static final int buttonPanel = R.id.buttonPanel;
  public static final int cancel_action = R.id.cancel_action;
  public static final int checkbox = R.id.checkbox;
  public static final int chronometer = R.id.chronometer;
  public static final int collapseActionView = R.id.collapseActionView;
  public static final int contentPanel = R.id.contentPanel;
  public static final int custom = R.id.custom;
  public static final int customPanel = R.id.customPanel;
  public static final int decor_content_parent = R.id.decor_content_parent;
  public static final int default_activity_button = R.id.default_activity_button;
  public static final int dialog_grid_view = R.id.dialog_grid_view;
  public static final int dialog_list_view = R.id.dialog_list_view;
  public static final int dialog_title = R.id.dialog_title;
  public static final int disableHome = R.id.disableHome;
  public static final int edit_query = R.id.edit_query;
  public static final int edit_text = R.id.edit_text;
  public static final int end = R.id.end;
  public static final int end_padder = R.id.end_padder;
  public static final int expand_activities_button = R.id.expand_activities_button;
  public static final int expanded_menu = R.id.expanded_menu;
  /**
   * These names extend the holder_select_color layout name with _checked and _image, and the
   * holder_select_font layout name with _checked and _text.
   */
  public static final int holder_select_color_checked = R.id.holder_select_color_checked;
  public static final int holder_select_color_image = R.id.holder_select_color_image;
  public static final int holder_select_font_checked = R.id.holder_select_font_checked;
  public static final int holder_select_font_text = R.id.holder_select_font_text;
  public static final int home = R.id.home;
  public static final int homeAsUp = R.id.homeAsUp;
  public static final int icon = R.id.icon;
  public static final int icon_group = R.id.icon_group;
  public static final int ifRoom = R.id.ifRoom;
  public static final int image = R.id.image;
  public static final int info = R.id.info;
  public static final int line1 = R.id.line1;
  public static final int line3 = R.id.line3;
  public static final int listMode = R.id.listMode;
  public static final int list_item = R.id.list_item;
  public static final int media_actions = R.id.media_actions;
  public static final int middle = R.id.middle;
  public static final int multiply = R.id.multiply;
  public static final int never = R.id.never;
  public static final int no_button = R.id.no_button;
  public static final int none = R.id.none;
  public static final int normal = R.id.normal;
  /**
   * The three notification_ ids sit here because of sort order, not beside the notification
   * layouts in LayoutIds. The two tables are kept separately, and neither reads from the other.
   */
  public static final int notification_background = R.id.notification_background;
  public static final int notification_main_column = R.id.notification_main_column;
  public static final int notification_main_column_container = R.id.notification_main_column_container;
  public static final int parentPanel = R.id.parentPanel;
  public static final int progress_circular = R.id.progress_circular;
  public static final int progress_horizontal = R.id.progress_horizontal;
  public static final int radio = R.id.radio;
  public static final int right_icon = R.id.right_icon;
  public static final int right_side = R.id.right_side;
  public static final int screen = R.id.screen;
  public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
  public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
  public static final int scrollView = R.id.scrollView;
  /**
   * The ten search_ ids form one block only because they share a prefix; each is still its own
   * R.id read.
   */
  public static final int search_badge = R.id.search_badge;
  public static final int search_bar = R.id.search_bar;
  public static final int search_button = R.id.search_button;
  public static final int search_close_btn = R.id.search_close_btn;
  public static final int search_edit_frame = R.id.search_edit_frame;
  public static final int search_go_btn = R.id.search_go_btn;
  public static final int search_mag_icon = R.id.search_mag_icon;
  public static final int search_plate = R.id.search_plate;
  public static final int search_src_text = R.id.search_src_text;
  public static final int search_voice_btn = R.id.search_voice_btn;
  public static final int select_dialog_listview = R.id.select_dialog_listview;
  public static final int shortcut = R.id.shortcut;
  public static final int showCustom = R.id.showCustom;
  public static final int showHome = R.id.showHome;
  public static final int showTitle = R.id.showTitle;
  public static final int spacer = R.id.spacer;
  public static final int split_action_bar = R.id.split_action_bar;
  public static final int src_atop = R.id.src_atop;
  public static final int src_in = R.id.src_in;
  public static final int src_over = R.id.src_over;
  public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
  public static final int submenuarrow = R.id.submenuarrow;
  public static final int submit_area = R.id.submit_area;
  public static final int tabMode = R.id.tabMode;
  public static final int text = R.id.text;
  public static final int text2 = R.id.text2;
  public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
  public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
  /**
   * Shares its stem with the dialog_text_editor layout in LayoutIds.
   */
  public static final int text_editor_root = R.id.text_editor_root;
  public static final int time = R.id.time;
  public static final int title = R.id.title;
  public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
  public static final int title_template = R.id.title_template;
  public static final int top = R.id.top;
  public static final int topPanel = R.id.topPanel;
  public static final int up = R.id.up;
  public static final int useLogo = R.id.useLogo;
  public static final int withText = R.id.withText;
  public static final int wrap_content = R.id.wrap_content;
  /**
   * The table ends here. An id added out of sort order still compiles, since the order only helps
   * readers find entries.
   */
  public static final int yes_button = R.id.yes_button;
}
