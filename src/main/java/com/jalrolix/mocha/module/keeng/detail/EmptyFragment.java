/*
 * Shows the fixed fragment_empty layout and carries no data of its own. It passes the layout id to
 * BaseFragment2 through getLayoutId and leaves the view creation to the base class.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;

public class EmptyFragment extends BaseFragment2 {

    public static EmptyFragment newInstance() {
        // An empty bundle is still attached, so getArguments() returns non-null for this fragment.
        Bundle bundle = new Bundle();
        EmptyFragment fragment = new EmptyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getFragmentTag() {
        return "EmptyFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty;
    }
}
