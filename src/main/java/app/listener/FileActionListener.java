/*
 * Callbacks for file work: a picked Uri, sharing, saving, deleting and renaming files, attaching a
 * DocumentModel, upload progress and a list of selected items.
 */
package app.listener;

import android.net.Uri;

import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.helper.media.MediaListener;

import java.util.ArrayList;

public interface FileActionListener {
    void onUriPicked(Uri uri);

    void onFileShared(String path, String id, String name);

    void onFileSaved(String path, String id, String name);

    void onFileDeleted(String name);

    void onMediaAttached(DocumentModel image);

    /**
     * done and total give the upload count progress, handed over with a MediaListener.
     */
    void onFileUploaded(String path, String id, int done, int total, MediaListener listener);

    void onFileRenamed(String id, String newName);

    void onFilesSelected(ArrayList<String> items);
}
