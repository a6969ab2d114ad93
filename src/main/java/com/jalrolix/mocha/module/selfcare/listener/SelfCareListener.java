package com.jalrolix.mocha.module.selfcare.listener;

import com.jalrolix.mocha.module.selfcare.model.ServicePackage;

/**
 * Taps in the My Viettel page (SelfCareAdapter → MyViettelFragment): data and hot packages, their
 * register buttons, and the shortcut row. Not the same as selfcare.event.SelfCareListener, which
 * serves the self-care home screen's menu.
 */
public interface SelfCareListener {

    /** Opens the detail of a data package. */
    void onDataPackageClick(ServicePackage servicePackage);

    /** Opens the detail of a hot (promoted) package. */
    void onHotPackageClick(ServicePackage servicePackage);

    /** Register button of a data package. */
    void onRegisterDataPackage(ServicePackage servicePackage);

    /** Register button of a hot package. */
    void onRegisterHotPackage(ServicePackage servicePackage);

    /** "Switch to Viettel" shortcut. */
    void onSwitchToViettel();

    /** Viettel++ shortcut. */
    void onViettelPlus();

    /** Shop shortcut. */
    void onShop();

    /** Charging (top-up) history shortcut. */
    void onChargingHistory();

    /** Top-up shortcut. */
    void onTopUp();
}
