/*
 * Holds one CategoryNewsView for a presenter: attachView stores it, detachView clears it, and
 * isViewAttached reports whether one is held, so callers can check before using getView.
 */
package com.jalrolix.mocha.module.netnews.base;

import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.newsdetail.listener.MvpView;

public class BasePresenter implements MvpView {

    private CategoryNewsView view;

    public BasePresenter() {
        getClass().getSimpleName();
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void attachView(CategoryNewsView mvpView) {
        view = mvpView;
    }

    public CategoryNewsView getView() {
        return view;
    }

    /**
     * False both before the first attachView and after detachView, when getView returns null.
     */
    public boolean isViewAttached() {
        return view != null;
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.onAttach(MvpView) before" + " requesting data to the Presenter");
        }
    }
}
