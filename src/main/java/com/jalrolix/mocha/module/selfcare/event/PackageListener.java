/*
 * Single callback for a selected SCPackage; SubscribedPackagesHolder hands it to PackageAdapter.
 */
package com.jalrolix.mocha.module.selfcare.event;

import com.jalrolix.mocha.module.selfcare.model.SCPackage;

public interface PackageListener {
    void onPackageSelected(SCPackage pack);
}
