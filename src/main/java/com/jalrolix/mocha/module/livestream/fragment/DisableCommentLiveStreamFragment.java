/*
 * Shows a placeholder fragment whose content panel updateState hides or shows, and whose root
 * shows a toast on click while the hint is on. One shared instance lives in a static field:
 * getInstance creates it on demand and onDestroy releases it. Views are bound with ButterKnife in
 * onCreateView and unbound in onDestroyView.
 */
package com.jalrolix.mocha.module.livestream.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;

public class DisableCommentLiveStreamFragment extends BaseFragment2 {
    @SuppressLint("StaticFieldLeak")
    private static DisableCommentLiveStreamFragment instance;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.layout_content)
    View viewContent;

    private boolean showClickHint;
    private boolean contentHidden;
    private Unbinder unbinder;

    /**
     * Creates the instance lazily on the first call, and later calls return the same object until
     * onDestroy clears it.
     */
    public static DisableCommentLiveStreamFragment getInstance() {
        if (instance == null) {
            instance = new DisableCommentLiveStreamFragment();
        }
        return instance;
    }

    /**
     * Returns the current instance without creating one, so callers get null when none exists.
     */
    public static DisableCommentLiveStreamFragment peekInstance() {
        return instance;
    }

    /**
     * hidden wins over showHint: any call with hidden true hides the content, (true, false) also
     * hides it, and (false, false) shows it. Both flags are stored even while viewContent is null,
     * before binding or after unbind, so the root click listener still sees the latest values.
     */
    public void updateState(boolean showHint, boolean hidden) {
        showClickHint = showHint;
        contentHidden = hidden;
        if (hidden) {
            if (viewContent != null) {
                viewContent.setVisibility(View.GONE);
            }
        } else if (viewContent != null) {
            viewContent.setVisibility(showHint ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getTagName() {
        return "DisableCommentLiveStreamFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The toast appears only when the content is not hidden and the hint is on, the
                // same state in which updateState hides the content.
                if (!contentHidden && showClickHint) {
                    activity.showToast(R.string.msg_click_view_comment);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and reset make a repeated onDestroyView harmless, since the binding's
        // unbind throws on a second call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * Clearing the static field only when it still points at this object keeps an older instance's
     * destruction from dropping a newer one.
     */
    @Override
    public void onDestroy() {
        // The fragment keeps its host activity, so the static instance must not outlive it.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disable_comment_livestream;
    }
}
