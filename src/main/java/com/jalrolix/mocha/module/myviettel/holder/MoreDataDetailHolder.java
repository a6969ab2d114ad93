/*
 * Shows one PackageItem as a fixed-width card in a strip, with a title, an HTML description and a
 * button label. The constructor sizes the card and attaches two click handlers once, and bind only
 * swaps the stored item. Both handlers therefore report whichever item was bound last. Card clicks
 * and button clicks go to different DetailListener callbacks.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.model.PackageItem;

public class MoreDataDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.layout_root) View viewRoot;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_desc) TextView tvDesc;
    @BindView(R.id.button_submit) TextView btnSubmit;

    /**
     * The click handlers read this field at click time rather than capturing it at construction;
     * it is null until the first bind.
     */
    private PackageItem data;

    // Item width so that about 2.3 items fit across the screen
    public static int getItemWidth() {
        ApplicationController application = ApplicationController.getInstance();
        // Subtracts 8 dp of padding on each side before dividing. For example, a 1080 px short
        // side with 8 dp equal to 24 px gives (1080 - 48) / 2.3 ≈ 448.7, which the int cast
        // truncates to 448 px.
        return (int)((application.getScreenShortSide() - ListUtils.dpToPx(8.0F) * 2) / 2.3);
    }

    public MoreDataDetailHolder(View view, DetailListener listener) {
        super(view);

        if (viewRoot != null) {
            int width = getItemWidth();
            ViewGroup.LayoutParams lp = viewRoot.getLayoutParams();
            // Only the width is overridden; the height from the layout is kept.
            lp.width = width;
            viewRoot.setLayoutParams(lp);
            viewRoot.requestLayout();

            viewRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null)
                        listener.onMoreDataDetailClick(data);
                }
            });
        }

        if (btnSubmit != null)
            btnSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null)
                        listener.onMoreDataSubmit(data);
                }
            });
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof PackageItem) {
            data = (PackageItem) item;
            if (tvTitle != null)
                tvTitle.setText(data.getTitle());

            if (tvDesc != null)
                tvDesc.setText(Html.fromHtml(data.getDesc()));

            if (btnSubmit != null)
                btnSubmit.setText(data.getButtonText());
        }
    }
}
