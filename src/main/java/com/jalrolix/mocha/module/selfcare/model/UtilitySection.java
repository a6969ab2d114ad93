package com.jalrolix.mocha.module.selfcare.model;

/**
 * The shortcuts row of the My Viettel page (Viettel++, shop, charging history, top-up).
 */
public class UtilitySection {
}
