/*
 * Marker interface for the screens that presenters and the module receive.
 */
package app.di.component;

public interface VideoPresenterView {

}
