/*
 * Receives the raw body, failure text and completion of a request.
 */
package app.game.iq.http;

public abstract class HttpCallback {
    public abstract void onSuccess(String response) throws Exception;
    public void onCompleted(){}
    public void onFailure(String error) {}
}
