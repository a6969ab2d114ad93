package com.jalrolix.mocha.module.common.event;

/**
 * EventBus event asking the video tab to show itself, on the given page (a negative index keeps
 * the current page).
 */
public class VideoBoxEvent {
    private final int tabIndex;
    private final boolean showTab;

    public VideoBoxEvent(int tabIndex, boolean showTab) {
        this.tabIndex = tabIndex;
        this.showTab = showTab;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isShowTab() {
        return showTab;
    }
}
