/*
 * Marker interface with no methods, used as the bound on BasePresenter2's view type.
 */
package com.jalrolix.mocha.module.tiin.base;

public interface BaseView {

}
