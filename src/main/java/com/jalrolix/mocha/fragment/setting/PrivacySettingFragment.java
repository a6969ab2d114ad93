package com.jalrolix.mocha.fragment.setting;

/**
 * The privacy settings screen (seen status, birthday, block list and app lock), opened on its own.
 */
public class PrivacySettingFragment extends LockAppSettingFragment {

    public static PrivacySettingFragment newInstance() {
        return new PrivacySettingFragment();
    }

    public interface PrivacyListener {
        void showPrivacyFragment();
    }

    public interface PrivacyActionListener {
        void onBlockListClick();
    }
}
