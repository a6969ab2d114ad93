package app.chat;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps what the user left typed in each thread: a draft that changed since it was last kept is
 * stored with its thread.
 */
public class DraftManager {
    private static DraftManager instance;
    private final ApplicationController app;
    private final ConcurrentHashMap<Integer, String> savedDrafts = new ConcurrentHashMap<>();

    private DraftManager(ApplicationController app) {
        this.app = app;
    }

    public static synchronized DraftManager getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new DraftManager(app);
        }
        return instance;
    }

    public void saveDraft(ThreadModel thread) {
        if (thread == null) return;
        String draft = thread.getDraftMessage() == null ? "" : thread.getDraftMessage();
        if (draft.equals(savedDrafts.put(thread.getThreadId(), draft))) return;
        app.getThreadManager().saveThreadAsync2(thread);
    }
}
