/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalrolix.mocha.fragment.musickeeng;

class EmptyMarker{
}
