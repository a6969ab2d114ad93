/*
 * Declares an empty class with no fields or methods.
 */
package com.jalrolix.mocha.module.keeng.event;

public class KeengEventPlaceholder {
}
