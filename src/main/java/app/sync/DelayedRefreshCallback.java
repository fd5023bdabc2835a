/*
 * Reacts to every completion, ignoring its source, type and detail, by scheduling an ActivateTask
 * built with this callback on the shared timer.
 */
package app.sync;

class DelayedRefreshCallback implements CompletionCallback {
    final ItemKind owner;

    DelayedRefreshCallback(ItemKind owner) {
        this.owner = owner;
    }

    public void onComplete(BaseView source, EventType type, Object detail) {
        Services.timer.schedule(0L, 2000, new ActivateTask(this));
    }
}
