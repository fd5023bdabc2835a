package app.sync;

/** Passes an item's events to its own listener and to the view it is shown in. */
public class ItemListenerAdapter implements ItemEventListener {
    private final BaseView view;
    private final ItemEventListener listener;

    public ItemListenerAdapter(BaseView view, ItemEventListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void onEvent(VersionedItem source, EventType type, Object detail) {
        if (listener != null) {
            listener.onEvent(source, type, detail);
        }
        view.onEvent(source, type, detail);
    }
}
