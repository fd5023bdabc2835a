package app.sync;

/**
 * Asked to show its balloon once a window is there to show it on.
 */
public interface BalloonCallback {
    void show(WindowView active);
}
