/*
 * Callbacks for package screens: a package view clicked together with its View, a deeplink chosen,
 * or a package chosen.
 */
package com.jalrolix.mocha.module.selfcare.event;

import android.view.View;

import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

public interface PackageActionListener {
    void onPackageViewClick(SCPackage pack, View view);

    void onDeeplinkSelected(SCDeeplink deeplink);

    void onPackageSelected(SCPackage pack);
}
