/*
 * Common base for the game response bodies; it declares no fields, so Gson maps nothing into it.
 */
package com.jalrolix.mocha.module.gameLive.network.response;

import java.io.Serializable;

public class RestResponse implements Serializable {
}
