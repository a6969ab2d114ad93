/*
 * Callback that delivers the SCAirTimeInfo entry a user selects.
 */
package com.jalrolix.mocha.module.selfcare.event;

import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;

public interface AirTimeListener {
    void onAirTimeSelected(SCAirTimeInfo airTime);
}
