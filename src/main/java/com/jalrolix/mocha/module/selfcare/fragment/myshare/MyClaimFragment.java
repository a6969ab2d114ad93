/*
 * Fragment that only supplies the fragment_sc_my_claim layout and a screen name to
 * BaseSelfCareFragment; its factory stores the given bundle as arguments.
 */
package com.jalrolix.mocha.module.selfcare.fragment.myshare;

import android.os.Bundle;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.selfcare.fragment.BaseSelfCareFragment;

public class MyClaimFragment extends BaseSelfCareFragment {
    public static MyClaimFragment newInstance(Bundle data) {
        MyClaimFragment fragment = new MyClaimFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SCMyClaimFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_my_claim;
    }
}
