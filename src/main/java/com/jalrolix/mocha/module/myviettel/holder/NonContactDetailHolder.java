/*
 * Shows a single String as a row title and forwards that same string to ContactInviteListener when
 * the submit view is clicked. The click handler reads the text field at click time, so it reports
 * the last bound string. It does nothing after a non-String item has cleared the field.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.listener.ContactInviteListener;

public class NonContactDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_title) @Nullable TextView tvTitle;
    @BindView(R.id.button_submit) @Nullable View btnSubmit;

    private String text;

    public NonContactDetailHolder(View view, ContactInviteListener listener) {
        super(view);
        if (btnSubmit != null)
            btnSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (text != null && listener != null)
                        listener.onContactInviteSubmit(text);
                }
            });
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof String) {
            text = (String) item;
            if (tvTitle != null)
                tvTitle.setText(text);
        } else {
            // Clearing the text disables the submit callback for this row; the title keeps its old
            // text.
            text = null;
        }
    }
}
