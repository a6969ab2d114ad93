/*
 * Connects a TabNewsFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type and assigns it, and wires three views to the fragment's
 * click methods. unbind reverses this, clearing every field and click listener, and may run only
 * once per binding.
 */
package com.jalrolix.mocha.module.netnews.MainNews.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment_ViewBinding;

/**
 * Extends the base binding, so super binds the base fragment's own views first and super.unbind
 * releases them last.
 */
public class TabNewsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private TabNewsFragment target;

    @UiThread
    public TabNewsFragment_ViewBinding(TabNewsFragment target, View source) {
        super(target, source);
        this.target = target;

        // The required lookups throw an exception naming the field when the id is missing or the
        // view has another type, so the layout must contain every view listed here.
        target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btnSwitch, "field 'btnSwitch'", Switch.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'btnSearch' and method 'onSearchClick'");
        target.btnSearch = Utils.castView(view, R.id.iv_search, "field 'btnSearch'", ImageView.class);
        // The view is kept so that unbind can remove its listener; these fields end in
        // ClickListener but hold views.
        this.searchClickListener = view;
        // DebouncingOnClickListener ignores rapid repeat clicks and calls doClick, which forwards
        // to onSearchClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConfig, "field 'btnConfig' and method 'onConfigClick'");
        target.btnConfig = Utils.castView(view, R.id.btnConfig, "field 'btnConfig'", ImageView.class);
        this.configClickListener = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfigClick();
            }
        });
        // The back icon forwards to onViewClicked, which calls the host activity's onBackPressed.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        this.backClickListener = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.headerController = Utils.findRequiredViewAsType(source, R.id.headerController, "field 'headerController'", LinearLayout.class);
        target.llRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.ll_recycler_category, "field 'llRecyclerCategory'", LinearLayout.class);
        target.ivMenuCategory = Utils.findRequiredViewAsType(source, R.id.ic_menu_category, "field 'ivMenuCategory'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvNewHome = Utils.findRequiredViewAsType(source, R.id.tv_new_home, "field 'tvNewHome'", TextView.class);
        target.tvNewHot = Utils.findRequiredViewAsType(source, R.id.tv_new_hot, "field 'tvNewHot'", TextView.class);
        target.vStub = Utils.findRequiredViewAsType(source, R.id.vStub, "field 'vStub'", ViewStub.class);
    }

    /**
     * Throws when the bindings were already cleared; target is nulled before the fields are
     * cleared, so any later call fails at the check.
     */
    @Override
    public void unbind() {
        TabNewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSwitch = null;
        target.btnSearch = null;
        target.btnConfig = null;
        target.ivBack = null;
        target.headerController = null;
        target.llRecyclerCategory = null;
        target.ivMenuCategory = null;
        target.recyclerView = null;
        target.tvNewHome = null;
        target.tvNewHot = null;
        target.vStub = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // keep listeners that call into the fragment.
        this.searchClickListener.setOnClickListener(null);
        this.searchClickListener = null;
        this.configClickListener.setOnClickListener(null);
        this.configClickListener = null;
        this.backClickListener.setOnClickListener(null);
        this.backClickListener = null;
        super.unbind();
    }

    /**
     * Hold the clickable views themselves; they are set in the constructor and set to null in
     * unbind.
     */
    private View searchClickListener;
    private View configClickListener;
    private View backClickListener;
}
