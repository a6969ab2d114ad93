/*
 * Generic presenter contract: attachView hands over a BaseView and detachView releases it.
 */
package com.jalrolix.mocha.module.tiin.base;

public interface BasePresenter2<V extends BaseView> {
    void attachView(V view);
    void detachView();
}
