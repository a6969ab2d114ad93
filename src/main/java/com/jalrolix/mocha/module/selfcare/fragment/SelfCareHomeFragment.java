package com.jalrolix.mocha.module.selfcare.fragment;

/**
 * The self-care home shown as a tab of the main screen; it loads when the tab becomes visible.
 */
public class SelfCareHomeFragment extends HomeFragment {
}
