/*
 * Carries one flag, whether the home tab was reselected; withReselectedHome sets it and returns
 * this same object, so creating and setting chain in one expression.
 */
package com.jalrolix.mocha.module.category.event;

public class TabMovieReselectedEvent {

    private boolean reselectedHome;

    public boolean isReselectedHome() {
        return reselectedHome;
    }

    public TabMovieReselectedEvent withReselectedHome(boolean reselectedHome) {
        this.reselectedHome = reselectedHome;
        return this;
    }

    public String toString() {
        return "TabMovieReselectedEvent{reselectedHome=" + reselectedHome + "}";
    }

}
