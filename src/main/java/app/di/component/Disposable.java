/*
 * Declares a single dispose() callback that takes no arguments and returns nothing.
 */
package app.di.component;

public interface Disposable {
    void dispose();
}
