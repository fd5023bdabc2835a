/*
 * Callable that saves each active page of the window in turn and folds all failures into one
 * ApplicationException in saveError, which the caller reads after the call. It always returns
 * null.
 */
package app.sync;

import java.util.List;
import java.util.concurrent.Callable;

class SaveAllCallable implements Callable
{
    ApplicationException saveError;

    private final PreferencesWindow window;

    SaveAllCallable(PreferencesWindow window)
    {
        this.window = window;
        saveError = null;
    }

    @Override
    public Void call()
    {
        for (final PageItem item : this.window.pageHolder.getItems()) {
            if (item != null) {
                if (item.isActive()) {
                    try {
                        item.getContent().save();
                    } catch (ApplicationException ex) {
                        // The first failure sets the message from that page's title and error
                        // text, and later failures are only attached. For example, if page A fails
                        // and then page B fails critically, the message names A, the error is
                        // critical, and both are attached.
                        if (saveError == null) {
                            saveError = new ApplicationException(Messages.getString("Error.PreferencesWindow.save.error2",
                                    item.getTitle(),
                                    ex.getMessage()), false);
                        }
                        if (ex.isCritical()) {
                            saveError.setCritical(true);
                        }
                        saveError.addError(ex);
                    }
                }
            }
        }
        return null;
    }
}
