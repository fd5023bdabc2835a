package app.sync;

/**
 * The program's main windows: the one the user works in is the active one.
 */
public class WindowManager {
    private volatile WindowView active;

    void setActive(WindowView window) {
        active = window;
    }

    public WindowView getActive() {
        return active;
    }
}
