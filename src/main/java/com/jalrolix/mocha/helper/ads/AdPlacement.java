/*
 * Serializable placement value whose constructor takes an id but keeps no state.
 */
package com.jalrolix.mocha.helper.ads;

import java.io.Serializable;

public class AdPlacement implements Serializable {

    public AdPlacement(int placementId) {
    }
}
