/*
 * Connects SCStoreFragment's annotated fields to views in an inflated layout and sends clicks on
 * three of them to its onClick. The constructor finds each view by id, checks that it exists and
 * has the expected type, and assigns it to the target's field. It gives the back button, province
 * and district views a debouncing click listener. unbind reverses this by nulling every field,
 * detaching the three listeners and dropping the target, so a second call throws.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;

public class SCStoreFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value tells unbind the bindings are
     * already gone.
     */
    private SCStoreFragment target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the target's
     * fields are nulled.
     */
    private View viewBtnBack;
    private View viewTxtProvince;
    private View viewTxtDistrict;

    @UiThread
    public SCStoreFragment_ViewBinding(final SCStoreFragment target, View source) {
        this.target = target;

        View view;
        // Fails with this description if the id is missing from the layout; the text names both
        // the field and the click method.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
        // Casting checks that the view is an AppCompatImageView and reports the field name if it
        // is not.
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", AppCompatImageView.class);
        viewBtnBack = view;
        // The debouncing listener drops rapid repeat clicks and passes the clicked view on, so
        // onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views without click handling are found and type-checked in a single call.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
        target.layoutSelectTitle = Utils.findRequiredViewAsType(source, R.id.layout_select_title, "field 'layoutSelectTitle'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_province, "field 'txtProvince' and method 'onClick'");
        target.txtProvince = Utils.castView(view, R.id.txt_province, "field 'txtProvince'", TextView.class);
        viewTxtProvince = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Like the province view, the district view goes to onClick, which decides from the
        // current province whether the picker opens.
        view = Utils.findRequiredView(source, R.id.txt_district, "field 'txtDistrict' and method 'onClick'");
        target.txtDistrict = Utils.castView(view, R.id.txt_district, "field 'txtDistrict'", TextView.class);
        viewTxtDistrict = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.layoutSelect = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'layoutSelect'", LinearLayout.class);
        target.layoutSelectLine = Utils.findRequiredViewAsType(source, R.id.layout_select_line, "field 'layoutSelectLine'", LinearLayout.class);
        target.markerOptionTitle = Utils.findRequiredViewAsType(source, R.id.marker_option_title, "field 'markerOptionTitle'", AppCompatTextView.class);
        target.markerOptionContent = Utils.findRequiredViewAsType(source, R.id.marker_option_content, "field 'markerOptionContent'", AppCompatTextView.class);
        target.markerOptionProgress = Utils.findRequiredViewAsType(source, R.id.marker_option_progress, "field 'markerOptionProgress'", ProgressLoading.class);
        target.markerOptionLayout = Utils.findRequiredViewAsType(source, R.id.marker_option_layout, "field 'markerOptionLayout'", RelativeLayout.class);
        target.fragmentSendLocationMarkerCenterIcon = Utils.findRequiredViewAsType(source, R.id.fragment_send_location_marker_center_icon, "field 'fragmentSendLocationMarkerCenterIcon'", AppCompatImageView.class);
        target.fragmentSendLocationFriendBtn = Utils.findRequiredViewAsType(source, R.id.fragment_send_location_friend_btn, "field 'fragmentSendLocationFriendBtn'", AppCompatImageView.class);
        target.layoutMap = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layoutMap'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.txtDistrictTitle = Utils.findRequiredViewAsType(source, R.id.txt_district_title, "field 'txtDistrictTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SCStoreFragment target = this.target;
        // After the first unbind, target is null, so a repeated call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding views once it is unbound.
        target.btnBack = null;
        target.tvTitle = null;
        target.layoutBack = null;
        target.layoutSelectTitle = null;
        target.txtProvince = null;
        target.txtDistrict = null;
        target.layoutSelect = null;
        target.layoutSelectLine = null;
        target.markerOptionTitle = null;
        target.markerOptionContent = null;
        target.markerOptionProgress = null;
        target.markerOptionLayout = null;
        target.fragmentSendLocationMarkerCenterIcon = null;
        target.fragmentSendLocationFriendBtn = null;
        target.layoutMap = null;
        target.recyclerView = null;
        target.txtDistrictTitle = null;

        // Listeners are removed through the saved references, since the target's fields are
        // already null.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewTxtProvince.setOnClickListener(null);
        viewTxtProvince = null;
        viewTxtDistrict.setOnClickListener(null);
        viewTxtDistrict = null;
    }
}
