package com.jalrolix.mocha.ui;

import com.jalrolix.mocha.database.model.CountryCode;

/**
 * Told which language the user picked.
 */
public interface OnLanguageSelectedListener {
    void onLanguageSelected(CountryCode language);
}
