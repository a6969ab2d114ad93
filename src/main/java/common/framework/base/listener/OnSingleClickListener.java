package common.framework.base.listener;

import android.view.View;

import app.listener.DebouncedClickListener;

/**
 * The app's debounced click (app.listener.DebouncedClickListener: clicks within its window of the
 * previous one are dropped) under the name the self-care and movie screens use; the accepted
 * click arrives at onSingleClick.
 */
public abstract class OnSingleClickListener extends DebouncedClickListener {

    public abstract void onSingleClick(View v);

    @Override
    public final void onDebouncedClick(View v) {
        onSingleClick(v);
    }
}
