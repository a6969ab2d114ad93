package com.jalrolix.mocha.ui.tabvideo.listener;

/**
 * A choice in an item's "more" popup menu (PopupMenuHelper.showPopupMore / showPopupMovie): the
 * item the menu was opened for and the id of the chosen action.
 */
public interface OnClickMoreItemListener {
    void onClickMoreItem(Object object, int menuId);
}
