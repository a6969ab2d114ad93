/*
 * Selects query, form-post or multipart-upload sending for a request.
 */
package app.game.iq.http;

public enum HttpMethod2 {
    GET,
    POST,
    FILE
}
