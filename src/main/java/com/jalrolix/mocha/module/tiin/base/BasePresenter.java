package com.jalrolix.mocha.module.tiin.base;

/**
 * Holds at most one view; attachView replaces it and detachView clears it. Results are passed
 * on only while isViewAttached.
 */
public abstract class BasePresenter implements BasePresenter2 {
    private BaseView view;

    @Override
    public void attachView(BaseView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public BaseView getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
