/*
 * Finishes a background run while the window still exists. It closes the progress dialog if one
 * was opened, hides the busy cursor, locks and re-enables the source, and refreshes the shell and
 * the apply bar.
 */
package app.sync;

class SaveCompletionRunnable implements Runnable
{
    private final ProgressDialog[] dialog;

    private final PreferencesWindow window;

    SaveCompletionRunnable(PreferencesWindow window, ProgressDialog[] dialog)
    {
        this.window = window;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if (!window.shell.isDisposed()) {
            if (this.dialog[0] != null) {
                this.dialog[0].close();
            }
            WidgetFactory.hideBusyCursor(window.shell);
            window.preferencesSource.setLocked(true);
            window.preferencesSource.setEnabled(true);
            window.onEnabledChanged();
            window.applyBar.refreshState();

        }
    }
}
