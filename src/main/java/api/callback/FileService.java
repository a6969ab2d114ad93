/*
 * Declares image upload, backup listing and feedback sending; the first two report through
 * caller-supplied callbacks.
 */
package api.callback;

import app.game.iq.http.HttpCallback;

import java.util.ArrayList;

public interface FileService {

    void uploadImage(String imagePath, ProgressCallback<String> callback);

    void listBackups(HttpCallback callback);

    void sendFeedback(String content, ArrayList<String> images);
}
