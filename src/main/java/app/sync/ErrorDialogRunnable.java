/*
 * Runnable that opens an ErrorDialog for an exception over a page's shell and blocks until the
 * dialog closes. The dialog is application-modal when extended errors are on, and primary-modal
 * otherwise.
 */
package app.sync;

import org.eclipse.swt.SWT;

class ErrorDialogRunnable implements Runnable
{
    private final ApplicationException ex;

    private final AbstractConfigPage page;

    ErrorDialogRunnable(AbstractConfigPage page, ApplicationException ex)
    {
        this.page = page;
        this.ex = ex;
    }

    @Override
    public void run()
    {
        final int modality = ServiceLocator.get(ConfigSettings.class).isExtendedErrors()
                ? SWT.APPLICATION_MODAL
                : SWT.PRIMARY_MODAL;
        ErrorDialog dlg = new ErrorDialog(this.page.getShell(), this.ex, SWT.TITLE | SWT.BORDER | modality);
        dlg.open();
        dlg.waitForClose();
    }
}
