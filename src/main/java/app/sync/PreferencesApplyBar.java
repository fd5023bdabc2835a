/*
 * Button bar of the preferences window. Its apply step saves every active page in the background
 * and notifies all registered settings listeners. It then either shows the collected save error or
 * continues with the base apply.
 */
package app.sync;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.widgets.Composite;

class PreferencesApplyBar extends ButtonBar
{
    private final PreferencesWindow window;

    PreferencesApplyBar(PreferencesWindow window, Composite cont, PageModel pm)
    {
        super(cont, pm);
        this.window = window;
    }

    @Override
    public void applyChanges() throws InterruptedException,
                                               AuthenticationException,
                                               ApplicationException
    {
        final PageItem currentItem = window.pageHolder.getCurrentItem();
        if (currentItem != null) {
            // Only the page currently shown gets the beforeSave hook; the other pages are saved
            // without it.
            currentItem.getContent().beforeSave();
        }

        final SaveAllCallable saver = new SaveAllCallable(window);
        try {
            // Saving may take up to 40000 ms, that is 40 seconds. After that, runWithProgress
            // cancels the task and throws TimeoutException, which is rethrown here as
            // ApplicationException.
            window.runWithProgress(saver, 40000, Messages.getString("ConfigurationWindow.saving"));
        } catch (InvocationTargetException e) {
            throw new ApplicationException(Messages.getString("Error.PreferencesWindow.save.error2"), e.getTargetException(), true);
        } catch (TimeoutException e) {
            throw new ApplicationException(Messages.getString("Error.PreferencesWindow.save.error2"), e, true);
        }

        // Listeners are notified even when saveError is set.
        notifyListeners();

        if (saver.saveError != null) {
            final ErrorDialog diag = new ErrorDialog(this.getShell(), saver.saveError);
            diag.open();
            diag.waitForClose();
        } else {
            // The base apply runs only when no page failed.
            super.applyChanges();
        }
    }

    private void notifyListeners()
    {
        for (final SettingsListener listener : (ArrayList<SettingsListener>) ServiceLocator.getRegistry().getAll()) {
            listener.onSettingsChanged();
        }
    }
}
