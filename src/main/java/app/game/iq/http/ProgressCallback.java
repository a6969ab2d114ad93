/*
 * Adds an upload progress hook that takes a request id, a part id and a progress value.
 */
package app.game.iq.http;

public abstract class ProgressCallback extends HttpCallback {
    public abstract void onProgress(int requestId, int id, int progress);
}
