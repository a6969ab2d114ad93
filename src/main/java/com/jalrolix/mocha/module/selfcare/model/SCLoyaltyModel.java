package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/**
 * Loyalty data attached to a subscriber entry after loading (not part of the subscriber JSON).
 */
public class SCLoyaltyModel implements Serializable {
}
