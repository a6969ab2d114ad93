package com.jalrolix.mocha.ui.tabvideo.viewstub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;

/**
 * Base fragment that inflates its content lazily through a ViewStub once it is visible to the user.
 * Subclasses supply the content layout in {@link ViewStubFragment#getLayoutResId()} and set up the
 * view references in {@link ViewStubFragment#bindContent(View, Bundle)}.
 */
public abstract class ViewStubFragment extends BaseVideoFragment {

    /**
     * Guards against a second viewStub.inflate(), since a ViewStub can be inflated only once.
     */
    protected boolean inflated = false;
    private ViewStub viewStub;
    /**
     * Saved state is kept so that a deferred inflation from setUserVisibleHint receives it too.
     */
    private Bundle viewBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_viewstub, container, false);
        viewStub = (ViewStub) v.findViewById(R.id.fragmentViewStub);
        viewStub.setLayoutResource(getLayoutResId());
        viewBundle = savedInstanceState;
        // getView() is still null while onCreateView runs, so the local root v is passed instead.
        if (getUserVisibleHint() && !inflated) {
            View inflatedContent = viewStub.inflate();
            bindContent(inflatedContent, viewBundle);
            onContentInflated(v);
        }
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a view created after re-attaching inflates its new stub.
        inflated = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the stub of a recreated view is inflated again.
        inflated = false;
        viewStub = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView, viewStub is null, so inflation waits until onCreateView runs.
        if (isVisibleToUser && viewStub != null && !inflated) {
            View inflatedContent = viewStub.inflate();
            bindContent(inflatedContent, viewBundle);
            onContentInflated(getView());
        }
    }

    /**
     * Override this method for defining the content Layout Resource ID for this fragment UI.
     *
     * @return The layout resource ID.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Override this method for defining view references and setup actions.
     *
     * @param view  The inflated view.
     * @param state The saved instance state passed to onCreateView.
     */
    protected abstract void bindContent(View view, Bundle state);

    /**
     * Once this method is called, the inflation is considered completed and {@link ViewStubFragment#bindContent(View, Bundle)}
     * has been called.
     *
     * @param view The fragment's root view.
     */
    @CallSuper
    protected void onContentInflated(View view) {
        inflated = true;
    }
}
