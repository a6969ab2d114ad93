/*
 * Declares a single method through which implementers supply an id filter string.
 */
package app.home.model;

public interface IdFilterSource {
    String getIdFilter();
}
