/*
 * Builds a list of local MP3 songs on a background thread. loadPlaylist first asks the media store
 * for MP3 paths through queryDeviceAudioPaths and then walks the playlist folder. If the store
 * yields no paths, it walks the whole external storage root instead. Each candidate file goes
 * through addSongFile, which reads the title and artist tags, skips canonical paths already seen,
 * appends to the shared songs list and publishes a running count. onProgressUpdate turns a
 * progress of 0 into a start callback, and onPostExecute hands the accumulated list to the
 * listener.
 */
package app.media;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.SongModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalMusicScanTask extends AsyncTask<Void, Integer, ArrayList<SongModel>> {
    private static final String TAG = LocalMusicScanTask.class.getSimpleName();
    /**
     * Only accepting files with this extension.
     */
    private String extension = ".mp3";
    /**
     * The list that we will populate with songs.
     */
    private ArrayList<SongModel> songs;
    /**
     * Canonical paths already added. HashSet.add returns false on a repeat, so a file reached both
     * from the media store and from a folder walk is listed once.
     */
    private final Set<String> addedPaths = new HashSet<>();
    private ScanListener listener;
    private ApplicationController app;
    /**
     * Running number of songs added. It is pre-incremented before publishing, so the first song
     * reports 1 and each value equals songs.size() at that moment.
     */
    private int count = 0;
    /**
     * External storage path with a trailing slash. It is walked in full only when the media store
     * returns no paths.
     */
    private final String storageRoot;
    /**
     * Folder under the storage root that is walked in addition to the media store results, but
     * only when those results are non-empty.
     */
    private final String playlistRoot;

    public LocalMusicScanTask(ScanListener listener, ApplicationController app) {
        storageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
        playlistRoot = storageRoot + "/Zing MP3/";
        songs = new ArrayList<>();
        this.listener = listener;
        this.app = app;
    }

    /**
     * Adds the given file to the "songs" list if it is a non-empty file
     * with the accepted extension.
     *
     * @param song File to add.
     */
    private void addSongFile(File song) {
        // Files with another extension or with zero length are ignored without logging or
        // progress.
        if (song.getName().endsWith(extension) && song.length() > 0) {
            MediaMetadataRetriever metaRetriever = null;
            try {
                // Drops the last four characters to get a fallback title, so "track.mp3" gives
                // "track". This relies on the extension being four characters long.
                String songName = song.getName().substring(0,
                        song.getName().length() - 4);
                metaRetriever = new MediaMetadataRetriever();
                // If the file cannot be read as media, this throws into the catch below, and the
                // file is skipped and logged.
                metaRetriever.setDataSource(song.getCanonicalPath());

                // Get the song's name
                String title = metaRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

                // Get the song's artist
                String artistTag = metaRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // A missing title falls back to the file name, and a missing artist becomes ""
                // rather than null.
                if (TextUtils.isEmpty(title))
                    title = songName;
                String artist = "";
                if (!TextUtils.isEmpty(artistTag)) {
                    artist = artistTag;
                }

                // Get the full path of the song
                String path = song.getCanonicalPath();
                // The duplicate check runs after tag extraction, so a repeated path still costs
                // one retriever pass before being dropped.
                if (!addedPaths.add(path)) {
                    return;
                }

                SongModel songModel = new SongModel(title, "", path,
                        artist, song.length());
                songs.add(songModel);
                // Called from the background thread; AsyncTask delivers the value to
                // onProgressUpdate on the UI thread.
                publishProgress(++count);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            } finally {
                // Releasing in finally frees the retriever on success, failure and the duplicate
                // early return alike. A failing release is only logged.
                if (metaRetriever != null) {
                    try {
                        metaRetriever.release();
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        }

    }

    /**
     * Depth-first recursive walk that skips hidden directories but passes hidden files on to
     * addSongFile. A null directory, or one whose listFiles returns null, adds nothing.
     */
    private void scanDirectory(File dir) {
        if (dir != null) {
            File[] entryList = dir.listFiles();
            if (entryList != null && entryList.length > 0) {
                for (File entry : entryList) {
                    if (entry.isDirectory() && !entry.isHidden()) {
                        scanDirectory(entry);
                    } else {
                        addSongFile(entry);
                    }
                }
            }
        }
    }

    @Override
    protected ArrayList<SongModel> doInBackground(Void... strings) {
        // Publishing 0 first makes onProgressUpdate fire onScanStart before any song is found.
        publishProgress(0);
        return loadPlaylist();
    }

    /**
     * <p>
     * Get the paths of all mp3 music files known to the media store
     * </p>
     *
     * @return list of file paths, or null on failure
     */
    public List<String> queryDeviceAudioPaths() {
        // Returns null when app is null or any exception occurs, and an empty list when nothing
        // matches. loadPlaylist treats null and empty alike.
        List<String> itemList = null;
        Cursor curAudio = null;
        try {
            if (app == null) {
                return null;
            }
            itemList = new ArrayList<>();

            Uri urlExternal = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] fileColumns = {MediaStore.Audio.AudioColumns.DATA};
            StringBuilder sbSelection = new StringBuilder();
            // Builds the selection "is_music=1 AND data LIKE ?", with "%.mp3" bound as the
            // argument so only paths ending in .mp3 match.
            sbSelection.append(MediaStore.Audio.AudioColumns.IS_MUSIC).append("=1");
            sbSelection.append(" AND ").append(MediaStore.Audio.AudioColumns.DATA);
            sbSelection.append(" LIKE ? ");
            String[] condition = new String[]{"%.mp3"};
            StringBuilder sbSort = new StringBuilder();
            // Rows come back ordered by path using localized collation, so the song list follows
            // that order.
            sbSort.append(MediaStore.Audio.AudioColumns.DATA)
                    .append(" COLLATE LOCALIZED ASC");
            curAudio = app.getContentResolver().query(urlExternal,
                    fileColumns, sbSelection.toString(), condition,
                    sbSort.toString());
            if (curAudio != null && !curAudio.isClosed()) {
                while (curAudio.moveToNext()) {
                    // Null or empty paths are skipped, so every returned entry is a usable string.
                    String URL = curAudio.getString(curAudio
                            .getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    if (!TextUtils.isEmpty(URL)) {
                        itemList.add(URL);
                    }
                }
            }
        } catch (Exception e) {
            itemList = null;
            Logger.error(TAG,
                    "getAudioListFromDevice happen an exception: ", e);
        } finally {
            // The cursor is closed in finally whether the loop finished or threw.
            if (curAudio != null && !curAudio.isClosed())
                curAudio.close();
        }
        return itemList;
    }

    /**
     * List the music files known to the media store plus those in the playlist folder,
     * or scan the storage root when the media store returns none.
     */
    public ArrayList<SongModel> loadPlaylist() {
        Logger.debug(TAG, "getPlayList: " + storageRoot);
        long t = System.currentTimeMillis();
        List<String> paths = queryDeviceAudioPaths();
        // Results are de-duplicated by canonical path. A file the media store lists that also
        // lies under the playlist folder is added once.
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                File f = new File(path);
                // Hidden files reported by the media store are skipped.
                if (!f.isHidden()) {
                    addSongFile(f);
                }
            }
            // Top-level entries are handled the same way as in scanDirectory's loop: visible
            // directories are recursed into, and everything else is offered as a song file.
            if (playlistRoot != null) {
                File[] fList = new File(playlistRoot).listFiles();
                if (fList != null && fList.length > 0) {
                    for (File f : fList) {
                        if (f.isDirectory() && !f.isHidden())
                            scanDirectory(f);
                        else {
                            addSongFile(f);
                        }
                    }
                }
            }
        } else {
            // Fallback when the store gave nothing: the entire external storage tree is walked.
            if (storageRoot != null) {
                File[] fList = new File(storageRoot).listFiles();
                if (fList != null && fList.length > 0) {
                    for (File f : fList) {
                        if (f.isDirectory() && !f.isHidden())
                            scanDirectory(f);
                        else {
                            addSongFile(f);
                        }
                    }
                }
            }
        }
        Logger.debug(TAG, "getPlayList take: " + (System.currentTimeMillis() - t));
        // Returns the same instance held in the songs field, so onPostExecute passing songs is the
        // same as passing its argument.
        return songs;
    }

    @Override
    protected void onPostExecute(ArrayList<SongModel> songListTmp) {
        super.onPostExecute(songListTmp);
        listener.onScanComplete(songs);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the initial 0 triggers onScanStart. Every value, including that 0, is then
        // forwarded as progress.
        if(values[0] <= 0){
            listener.onScanStart();
        }
        listener.onScanProgress(values[0]);
    }

    /**
     * All three callbacks run on the UI thread, through AsyncTask's progress and post-execute
     * hooks.
     */
    public interface ScanListener {
        void onScanStart();
        void onScanComplete(ArrayList<SongModel> songsResults);
        void onScanProgress(int count);
    }
}
