/*
 * Implements every ItemEventListener callback with an empty body, so a subclass overrides only the
 * events it needs and the rest do nothing; an instance can also serve directly as a listener that
 * ignores all item events.
 */
package app.listener;

public class DefaultItemEventListener implements ItemEventListener {

    @Override
    public void onItemCreated(Object data) {

    }

    @Override
    public void onItemBound(Object data) {

    }

    @Override
    public void onItemAttached(Object data) {

    }

    @Override
    public void onItemDetached(Object data) {

    }

    @Override
    public void onItemAnimated(Object data) {

    }

    @Override
    public void onItemFocused(Object data) {

    }

    @Override
    public void onItemBlurred(Object data) {

    }

    @Override
    public void onItemHovered(Object data) {

    }
}
