/*
 * Result callback that also accepts progress updates as a float value.
 */
package api.callback;

public interface ProgressCallback<T> extends ResultCallback<T> {
    void onProgress(float progress);
}
