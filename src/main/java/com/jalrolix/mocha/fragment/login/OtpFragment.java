package com.jalrolix.mocha.fragment.login;

import androidx.fragment.app.Fragment;

/**
 * The login step after the code is verified, where the user sets up their profile.
 */
public class OtpFragment extends Fragment {

    /**
     * What the login screen does for the profile step: pick or take a picture, or fill the profile
     * from Facebook.
     */
    public interface OtpListener {
        void openSinglePicker();

        void onCaptureRequested();

        void requestFacebookInfo();
    }
}
