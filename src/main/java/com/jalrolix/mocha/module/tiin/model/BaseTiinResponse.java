/*
 * Empty serializable base type, extended here by the category list response.
 */
package com.jalrolix.mocha.module.tiin.model;

import java.io.Serializable;

public class BaseTiinResponse implements Serializable {
    public BaseTiinResponse() {
    }
}
