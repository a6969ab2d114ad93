/*
 * Shows one data package card and reports a press on its submit button. The constructor sets the
 * card width from the screen size. bind stores the package and writes its name, its HTML short and
 * long descriptions and its button label. onClickItem then hands the stored package to the
 * OnPackageSelectedListener. Every view is optional and is null-checked in bind.
 */
package com.jalrolix.mocha.holder;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.home.model.PackagesResponse;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;

public class DataPackageDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @BindView(R.id.tv_short_desc)
    @Nullable
    TextView tvShortDesc;

    @BindView(R.id.tv_desc)
    @Nullable
    TextView tvDesc;

    @BindView(R.id.button_submit)
    @Nullable
    TextView btnSubmit;

    @BindView(R.id.layout_root)
    @Nullable
    View viewRoot;

    /**
     * Set by bind and read by onClickItem; while it is null, a click does nothing.
     */
    private PackagesResponse.PackageInfo packageItem;
    private OnPackageSelectedListener listener;

    public DataPackageDetailHolder(View view, Activity activity, OnPackageSelectedListener listener) {
        super(view);
        this.listener = listener;

        // viewRoot is dereferenced here, so it has to be bound by the time super(view) returns,
        // even though it is marked nullable.
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        layoutParams.width = computeItemWidth();
        viewRoot.setLayoutParams(layoutParams);
        viewRoot.requestLayout();
    }

    public static int computeItemWidth() {
        // Takes the screen's short side minus 16 dp, divides by 1.2 and truncates. For example, a
        // 1080 px short side with 48 px for 16 dp gives (1080 - 48) / 1.2 = 860 px.
        return (int) ((double) (ApplicationController.getInstance().getScreenShortSide() - ListUtils.dpToPx(16.0F)) / 1.2);
    }

    /**
     * Receives the package whose submit button was pressed.
     */
    public interface OnPackageSelectedListener {
        void onPackageSelected(PackagesResponse.PackageInfo item);
    }

    /** A package tapped in the packages list (ListDataPackagesActivity). */
    public interface OnPackageClickListener {
        void onPackageClick(PackagesResponse.PackageInfo item);
    }

    @Override
    public void bind(Object data, int position) {
        // Data of any other type leaves the holder untouched, including the previously stored
        // packageItem.
        if (data instanceof PackagesResponse.PackageInfo) {
            this.packageItem = (PackagesResponse.PackageInfo) data;
            if (tvTitle != null) tvTitle.setText(packageItem.getName());
            if (tvShortDesc != null) {
                // An empty or null description clears the text so a reused card does not keep the
                // previous description; a non-empty one is parsed as HTML.
                if (TextUtils.isEmpty(packageItem.getShortDesc())) {
                    tvShortDesc.setText("");
                } else {
                    tvShortDesc.setText(Html.fromHtml(packageItem.getShortDesc()));
                }
            }

            if (tvDesc != null) {
                if (TextUtils.isEmpty(packageItem.getDesc())) {
                    tvDesc.setText("");
                } else {
                    tvDesc.setText(Html.fromHtml(packageItem.getDesc()));
                }
            }

            // The button label is set only when both the root and the button views exist.
            if (viewRoot != null && btnSubmit != null)
                btnSubmit.setText(packageItem.getLabelButton());
        }
    }

    @OnClick(R.id.button_submit)
    public void onClickItem() {
        if (packageItem != null && listener != null) {
            listener.onPackageSelected(packageItem);
        }
    }
}
