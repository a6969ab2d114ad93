/*
 * Shows the opening screen of the number change inside a ChangeNumberActivity. It inflates its
 * layout, binds tvBackUpChangeNumber through ButterKnife, and releases that binding when the view
 * is destroyed.
 */
package com.jalrolix.mocha.fragment.changenumber;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChangeNumberActivity;

public class IntroChangeNumberFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R.id.tvBackUpChangeNumber)
    TextView tvBackUpChangeNumber;

    private ChangeNumberActivity activity;

    public static IntroChangeNumberFragment newInstance() {
        return new IntroChangeNumberFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be ChangeNumberActivity; any other host throws
        // ClassCastException.
        this.activity = ((ChangeNumberActivity) getActivity());
        this.activity.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_change_number, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound label, so it must not be used between onDestroyView and a new
        // onCreateView.
        unbinder.unbind();
    }
}
