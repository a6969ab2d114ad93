/*
 * Serves as the base for setting screens. onCreateView takes the root view from the parent class,
 * binds the optional toolbar views with ButterKnife, and only then passes the root to setupView,
 * so subclasses see the bound fields there. onAttach fills settingActivity and app only when the
 * host is a SettingActivity; otherwise they stay null unless a subclass sets them. onDestroyView
 * releases the bindings and clears unbinder, so a second call does nothing.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;

public abstract class BaseSettingFragment extends BaseFragment {
    protected SettingActivity settingActivity;
    protected Unbinder unbinder;
    /**
     * These toolbar fields are nullable because the bindings accept layouts without them.
     */
    @Nullable
    @BindView(R.id.icBackToolbar)
    protected AppCompatImageView icBackToolbar;
    @Nullable
    @BindView(R.id.txtTitleToolbar)
    protected AppCompatTextView txtTitle;
    @Nullable
    @BindView(R.id.icOption)
    protected AppCompatImageView icOptionToolbar;
    @Nullable
    @BindView(R.id.appBar)
    protected AppBarLayout appBarLayout;
    protected ApplicationController app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingActivity) {
            settingActivity = (SettingActivity) context;
            app = (ApplicationController) settingActivity.getApplicationContext();
        }
        getResources();
    }

    @Optional
    @OnClick({R.id.icBackToolbar})
    public void onClickView(View view) {
        // The back press is skipped when the fragment is not attached to an activity.
        if (view.getId() == R.id.icBackToolbar && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens before setupView, so subclasses can use bound fields such as the
        // progress bar there.
        unbinder = ButterKnife.bind(this, rootView);
        setupView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Called once for each created view, after binding, with the inflated root.
     */
    protected abstract void setupView(View root);

    /**
     * Does nothing when the layout has no title view.
     */
    public void setTitle(int id) {
        if (txtTitle != null) txtTitle.setText(id);
    }

}
