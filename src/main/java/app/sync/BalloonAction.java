package app.sync;

/**
 * A notification balloon: clicking it activates it. A balloon that isn't persistent hides
 * after a few seconds.
 */
public abstract class BalloonAction {
    private final String title;
    private final String text;

    protected BalloonAction(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public abstract void activate();

    public abstract boolean isPersistent();
}
