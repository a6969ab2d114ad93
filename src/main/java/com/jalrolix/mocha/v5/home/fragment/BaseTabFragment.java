/*
 * Serves as an abstract base for fragments that host a TabLayout. onAttach caches the host
 * activity, application and resources. onCreateView inflates the subclass layout, binds its views,
 * restyles the subclass's tabs and only then calls initViews. Each tab gets a custom
 * title-and-badge view, and a selection listener animates the title between the selected and
 * unselected text sizes while switching colour and weight. isVisibleAndReady combines the
 * pager-visibility hint, the activity-created flag and the hidden flag. getTabLayout is called
 * after binding and before initViews, so it can return a bound view; returning null skips tab
 * styling.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.Logger;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;

public abstract class BaseTabFragment extends Fragment {
    /**
     * Runtime simple name of the concrete subclass, so the timing log in onCreateView names the
     * actual fragment.
     */
    protected String tag = getClass().getSimpleName();
    protected ApplicationController app;

    protected View rootView;
    protected BaseSlidingFragmentActivity activity;
    protected Resources resources;

    /**
     * False from each onCreateView until onActivityCreated runs, so isVisibleAndReady stays false
     * while a recreated view is still being set up.
     */
    protected boolean activityCreated;
    protected boolean userVisible; //true khi minh dang o fragment va dang active view pager
    protected boolean hidden;

    /**
     * Set by onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract int getSelectedColor();

    public abstract TabLayout getTabLayout();

    /**
     * Animates the title from the unselected size up to the selected size over 100 ms, writing the
     * size on every frame. Colour and bold weight are applied at once, not animated.
     */
    private void applySelectedStyle(TextView tv) {
        // animate font size
        final float fromSize = getResources().getDimension(R.dimen.text_selected);   //selected
        final float toSize = getResources().getDimension(R.dimen.text_unselected); //unselected
        // toSize holds the unselected size here, so the animation runs from unselected to
        // selected.
        ValueAnimator va = ValueAnimator.ofFloat(toSize, fromSize);
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
        va.start();

        // style: selected color + bold
        tv.setTextColor(getSelectedColor());
        // Passing the current typeface keeps the font family and only adds bold.
        tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
    }

    /**
     * Mirror of applySelectedStyle that shrinks from the selected to the unselected size. The grey
     * colour is resolved against activity, so this needs the fragment to be attached.
     */
    private void applyUnselectedStyle(TextView tv) {
        // animate font size
        final float toSize = getResources().getDimension(R.dimen.text_unselected);
        final float fromSize = getResources().getDimension(R.dimen.text_selected);
        ValueAnimator va = ValueAnimator.ofFloat(fromSize, toSize);
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
        va.start();

        // style: unselected color + normal

        tv.setTextColor(ContextCompat.getColor(activity, R.color.v5_tablayout_unselected));
        // A null typeface falls back to the default family in normal weight, unlike the selected
        // path, which keeps the current family.
        tv.setTypeface(null, android.graphics.Typeface.NORMAL);
    }

    /**
     * Gives every existing tab the item_tablayout view with the tab's own text, then registers the
     * listener that restyles titles as the selection changes.
     */
    private void setupTabs() {
        TabLayout tabLayout = getTabLayout();
        if (tabLayout == null) return;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(activity).inflate(R.layout.item_tablayout, null);
                tab.setCustomView(tabView);

                TextView tvTitle = tabView.findViewById(R.id.tvTitle);
                tvTitle.setText(tab.getText());

                TextView tvBadge = tabView.findViewById(R.id.tvBadge);
                // The first tab gets the selected look directly, without animation, to match the
                // initial selection. Badges get fixed text: "99+" on the first tab and "8" on
                // every other tab.
                if (i == 0) {
                    tvTitle.setTextColor(getSelectedColor());
                    tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
                    // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the
                    // default SP unit would scale the value a second time.
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_selected));
                    tvBadge.setText("99+");
                } else {
                    tvBadge.setText("8");
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view or without a tvTitle child are left unstyled instead
                // of throwing.
                View v = tab.getCustomView();
                if (v != null) {
                    TextView tv = v.findViewById(R.id.tvTitle);
                    if (tv != null) {
                        applySelectedStyle(tv);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v != null) {
                    TextView tv = v.findViewById(R.id.tvTitle);
                    if (tv != null) {
                        applyUnselectedStyle(tv);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseSlidingFragmentActivity, or this cast throws ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
        resources = activity.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Measures how long it takes to inflate, bind, set up the tabs and run initViews, and logs
        // the time in milliseconds.
        long startTime = System.currentTimeMillis();
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        activityCreated = false;
        setupTabs();
        initViews();
        long endTime = System.currentTimeMillis();
        Logger.log(tag, "[perform] onCreateView: " + (endTime - startTime));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser; //khi vuot sang tab nay thi tra ve true, tab nao ko dc vuot toi thif tra false
    }

    /**
     * True only when the pager reports this page visible, onActivityCreated has run since the last
     * onCreateView, and hidden is false.
     */
    public boolean isVisibleAndReady() {
        return userVisible && activityCreated && !hidden;
    }
}
