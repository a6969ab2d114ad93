/*
 * Filterable ArrayAdapter base for tag suggestions. It keeps a master copy of all items separate
 * from the adapter's displayed list. The Filter copies the master list under a lock on the
 * filter's worker thread and keeps items the subclass's shouldKeep accepts; publishResults then
 * puts them into the displayed list and reports the new count to the listener.
 */
package com.jalrolix.mocha.ui.tokenautocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion adapter for a tag input: the items kept for the typed text are those shouldKeep
 * accepts, and the listener hears how many there are after each filtering.
 */
public abstract class TokenCompletionCore<T> extends ArrayAdapter<T> {
    /**
     * Master list that every filtering reads from; guarded by its own monitor because setItems and
     * filtering can run on different threads.
     */
    private final List<T> originalObjects;
    private TokenChangeListener tokenChangeListener;
    private Filter filter;

    public TokenCompletionCore(Context context, int resource, List<T> objects) {
        // The adapter gets its own copy, apart from originalObjects, so clearing the displayed
        // list leaves the master list intact.
        super(context, resource, new ArrayList<>(objects));
        this.originalObjects = new ArrayList<>(objects);
    }

    /**
     * Called on the filter's worker thread for each item, with the constraint as a string.
     */
    protected abstract boolean shouldKeep(T object, String term);

    /** Replaces the suggestions (e.g. the thread's members changed); the next filtering uses them. */
    public void setItems(List<T> objects) {
        synchronized (originalObjects) {
            originalObjects.clear();
            // A null list just empties the suggestions.
            if (objects != null) originalObjects.addAll(objects);
        }
        clear();
        // The displayed list shows every item until the next filtering.
        addAll(originalObjects);
    }

    public void setTokenChangeListener(TokenChangeListener tokenChangeListener) {
        this.tokenChangeListener = tokenChangeListener;
    }

    public void setOnChangeItemListener(TokenChangeListener tokenChangeListener) {
        setTokenChangeListener(tokenChangeListener);
    }

    @Override
    public Filter getFilter() {
        // Built lazily once and reused, so every caller shares one Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<T> kept = new ArrayList<>();
                    // A null constraint keeps nothing rather than everything, so the listener then
                    // hears 0.
                    if (constraint != null) {
                        String term = constraint.toString();
                        List<T> snapshot;
                        synchronized (originalObjects) {
                            // Copy taken under the lock so setItems can change the master list
                            // while the loop below runs.
                            snapshot = new ArrayList<>(originalObjects);
                        }
                        for (T object : snapshot) {
                            if (shouldKeep(object, term)) kept.add(object);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    clear();
                    if (results != null && results.values != null) addAll((List<T>) results.values);
                    notifyDataSetChanged();
                    // Count read after addAll, so it equals the number of kept items.
                    if (tokenChangeListener != null) tokenChangeListener.onChangeItem(getCount());
                }
            };
        }
        return filter;
    }

    public interface TokenChangeListener {
        void onChangeItem(int count);
    }
}
