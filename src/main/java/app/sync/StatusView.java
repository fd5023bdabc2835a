package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;

/**
 * The text of the status line: the level its panel holds, in words.
 */
class StatusView {
    private final StatusPanel panel;
    final Label label;

    StatusView(StatusPanel panel) {
        this.panel = panel;
        this.label = new Label(panel, SWT.NONE);
    }

    /** Shows the panel's level; runs on the UI thread. */
    void update() {
        if (!label.isDisposed()) {
            String words = panel.level.name().replace('_', ' ').toLowerCase();
            label.setText("Status: " + Character.toUpperCase(words.charAt(0)) + words.substring(1));
        }
    }
}
