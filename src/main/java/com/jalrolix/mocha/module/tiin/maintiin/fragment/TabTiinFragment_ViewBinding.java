/*
 * Connects TabTiinFragment to its layout by looking up each required view by id, casting it,
 * storing it in the fragment's fields and attaching click listeners for back, search and config.
 * The base bindings are set up first through super. unbind clears the fields and listeners, then
 * delegates to the base; a second unbind throws IllegalStateException.
 */
package com.jalrolix.mocha.module.tiin.maintiin.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tiin.base.BaseFragment_ViewBinding;

public class TabTiinFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Kept so unbind can clear the fragment's fields; null means the bindings are already cleared.
     */
    private TabTiinFragment target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View viewBack;

    private View viewSearch;

    private View viewConfig;

    @UiThread
    public TabTiinFragment_ViewBinding(final TabTiinFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the id is absent from the layout; the description names the field and method
        // in the error.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewBack = view;
        // The debouncing listener drops a rapid repeat click, so a double tap triggers the action
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }

        });
        target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
        target.headerController = Utils.findRequiredViewAsType(source, R.id.headerController, "field 'headerController'", RelativeLayout.class);
        target.vStub = Utils.findRequiredViewAsType(source, R.id.vStub, "field 'vStub'", ViewStub.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClickSearch'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSearch();
            }

        });
        view = Utils.findRequiredView(source, R.id.btnConfig, "method 'onClickConfig'");
        viewConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfig();
            }

        });
    }

    @Override
    public void unbind() {
        TabTiinFragment target = this.target;
        // A repeated unbind fails here instead of clearing fields a second time.
        if (target== null) throw new IllegalStateException(

        "Bindings already cleared.");
        this.target= null;
        target.ivBack=null;
        target.tvTabName=null;
        target.headerController=null;
        target.vStub=null;
        this.viewBack.setOnClickListener(null);

        this.viewBack =null;
        this.viewSearch.setOnClickListener(null);

        this.viewSearch =null;
        this.viewConfig.setOnClickListener(null);

        this.viewConfig =null;
        // The base bindings are cleared last, after this class has cleared its own fields and
        // listeners.
        super.unbind();

    }
}
