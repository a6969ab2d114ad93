/*
 * Gives callers many state names and maps each one onto a superclass state. loadBegin shows
 * loading. Every success, finish, hide and content call hides everything. Every empty call shows
 * the empty state, and every error call shows the no-connection state. The String overloads pass
 * the message to the matching superclass method.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading overlay of the home tabs and module screens: spinner, empty, error with retry, or
 * hidden once the content is loaded.
 */
public class LoadingView extends com.jalrolix.mocha.module.keeng.widget.LoadingView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes one listener to both superclass setters, the retry button one and the error one, so a
     * caller registers retry handling only once.
     */
    public void setOnClickRetryListener(View.OnClickListener listener) {
        setBtnRetryListener(listener);
        setLoadingErrorListener(listener);
    }

    public void loadBegin() {
        showLoading();
    }

    public void showLoadedSuccess() {
        hideAll();
    }

    public void showLoadDataSuccess() {
        hideAll();
    }

    public void loadFinish() {
        hideAll();
    }

    public void hideLoading() {
        hideAll();
    }

    public void showContent() {
        hideAll();
    }

    public void showLoadedEmpty() {
        showEmpty();
    }

    public void showLoadedEmpty(String message) {
        showEmptyWithMessage(message);
    }

    public void showLoadEmpty() {
        showEmpty();
    }

    public void showLoadDataEmpty() {
        showEmpty();
    }

    public void loadEmpty() {
        showEmpty();
    }

    public void showLoadedError() {
        showNoConnection();
    }

    public void showLoadError() {
        showNoConnection();
    }

    public void showLoadDataError() {
        showNoConnection();
    }

    public void loadError() {
        showNoConnection();
    }

    public void showError() {
        showNoConnection();
    }

    public void showError(String message) {
        showNoConnectionWithMessage(message);
    }
}
