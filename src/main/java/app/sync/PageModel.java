package app.sync;

/**
 * The model of a dialog's button bar: the labels of its primary and secondary buttons (no button
 * for a null label), a help text, and whether the primary button may be pressed.
 */
public class PageModel {
    private final String primaryLabel;
    private final String secondaryLabel;
    private final String helpText;
    /** Cleared while the dialog's work runs; the primary button is enabled only while set. */
    private boolean valid = true;

    public PageModel(String primaryLabel, String secondaryLabel) {
        this(primaryLabel, secondaryLabel, null);
    }

    public PageModel(String primaryLabel, String secondaryLabel, String helpText) {
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.helpText = helpText;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public String getHelpText() {
        return helpText;
    }

    /** The label of the bar's apply button, which works as the primary one but keeps the window open; null for none. */
    public String getApplyLabel() {
        return null;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCancelEnabled() {
        return true;
    }
}
