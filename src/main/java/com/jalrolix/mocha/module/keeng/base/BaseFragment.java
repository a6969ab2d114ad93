/*
 * Inflates the layout from getLayoutId, which by default goes through getResIdView to 0 and then
 * gives no view. It keeps the host when that is a BaseSlidingFragmentActivity and, on each resume,
 * passes getScreenName, by default the class's simple name, to the host's onStringSignal.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * Base of the setting and invite screens: inflates the layout the screen names, keeps its host
 * activity and logs the screen when it resumes.
 */
public abstract class BaseFragment extends Fragment {
    public final String tag = getClass().getSimpleName();
    /**
     * Stays null when the host is another kind of activity, and onResume then skips the signal.
     */
    protected BaseSlidingFragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        // Not attached to the container here; the fragment manager adds the view, and the
        // container only supplies layout params.
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) activity.onStringSignal(getScreenName());
    }

    public int getLayoutId() {
        return getResIdView();
    }

    public int getResIdView() {
        return 0;
    }

    public String getScreenName() {
        return getName();
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
