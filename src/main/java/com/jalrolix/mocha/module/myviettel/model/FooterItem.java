package com.jalrolix.mocha.module.myviettel.model;

/**
 * Marks the utilities row (top-up, charging history, Viettel++, shop) at the end of the My Viettel
 * page.
 */
public class FooterItem {
}
