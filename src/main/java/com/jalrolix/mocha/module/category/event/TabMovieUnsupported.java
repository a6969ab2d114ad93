package com.jalrolix.mocha.module.category.event;

public class TabMovieUnsupported {

    public boolean isEnabled() {
        // Always fails with a NullPointerException
        throw null;
    }
}
