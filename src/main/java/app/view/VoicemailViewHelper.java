package app.view;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers which list row shows which voicemail message, so the player can update the row of the
 * message it plays. Rows are recycled: a row keeps only the id it was bound to last.
 */
public class VoicemailViewHelper {
    private static final Map<Integer, WeakReference<View>> rows = new HashMap<>();
    private static final Map<View, Integer> rowIds = new WeakHashMap<>();

    public static synchronized void bind(int messageId, View view) {
        if (view == null) return;
        rowIds.put(view, messageId);
        rows.put(messageId, new WeakReference<>(view));
    }

    public static synchronized View findRowView(int messageId) {
        WeakReference<View> reference = rows.get(messageId);
        View view = reference == null ? null : reference.get();
        if (view == null) rows.remove(messageId);
        return view;
    }

    public static synchronized int getRowId(View view) {
        Integer id = view == null ? null : rowIds.get(view);
        return id == null ? -1 : id;
    }
}
