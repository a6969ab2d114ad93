/*
 * Sync start and finish callbacks, plus a general change notice.
 */
package app.listener;

public interface SyncObserver {
    void onSyncStarted();

    void onSyncFinished();

    public void onChange();
}
