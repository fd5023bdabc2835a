package app.sync;

/**
 * The header of a dialog: a title and a subtitle above its content.
 */
public class WizardDialog {
    private final String title;
    private final String subtitle;
    private boolean visible = true;

    public WizardDialog(String title) {
        this(title, null);
    }

    public WizardDialog(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
