package app.sync;

/** Told when a view has taken an event in. */
interface CompletionCallback {
    void onComplete(BaseView source, EventType type, Object detail);
}
