/*
 * Creates a group with the three flags given at construction, then posts the outcome to the page's
 * display with asyncExec. On success it posts a CloseOnSuccessTask. Each caught exception is first
 * turned into an ApplicationException with a localized message and then posted as a ShowErrorTask.
 * Both follow-up tasks get this task and the progress dialog, and reach the page through it.
 */
package app.sync;

/**
 * A task that creates a group.
 *
 */
class GroupCreateTask implements Runnable {

    final CreateGroupDialog page;

    /**
     * Constructor.
     *
     * @param page dialog showing the group creation status
     * @param isPublic public flag
     * @param isListed listed flag
     * @param isLocked locked flag
     * @param dialog the progress dialog
     */
    GroupCreateTask (CreateGroupDialog page, boolean isPublic,
            boolean isListed, boolean isLocked, ProgressDialog dialog) {

        this.page = page;
        markedPublic = isPublic;
        markedListed = isListed;
        markedLocked = isLocked;
        progressDialog = dialog;
    }


    @Override
    public void run() {
        try {
            // The model does the actual creation; any exception it throws skips the success path
            // and lands in the matching catch below.
            page.getModel().create (markedPublic, markedListed, markedLocked);

            // A disposed shell means the dialog was closed meanwhile, so no completion task is
            // posted.
            if (!page.getShell().isDisposed()) {
                page.getDisplay().asyncExec (new CloseOnSuccessTask (this, progressDialog));
            }
        }
        catch (NameTakenException e) {
            String newName = e.getConflictingName();

            // When the exception knows the conflicting name, the name goes into the message;
            // otherwise the generic name-taken text is used.
            if (newName != null) {
                reportError (new ApplicationException (
                    Messages.getString("Error.Acceptor.group.nametaken.2", newName), e, false));
            }
            else {
                reportError (new ApplicationException (
                    Messages.getString("Error.Acceptor.group.nametaken"), e, false)); //$NON-NLS-1$
            }
        }
        catch (AcceptorException e) {
            reportError (new ApplicationException (
                Messages.getString("Error.Acceptor.0"), e, false)); //$NON-NLS-1$
        }
        catch (IllegalNameException e) {
            reportError (new ApplicationException (
                Messages.getString("Error.Acceptor.group.illegal", e.getName()), e, false)); //$NON-NLS-1$
        }
        catch (ApplicationException e) {
            // Already an ApplicationException, so it is passed on unchanged.
            reportError (e);
        }
        catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt status, so it is set
            // again here before the error is reported.
            Thread.currentThread().interrupt();
            reportError (new ApplicationException (e, false));
        }
        catch (CompanyMismatchException e) {
            // The message includes both the expected and the actual company name from the
            // exception.
            reportError (new ApplicationException (
                Messages.getString("Error.Acceptor.CompanyNameMismatch",
                    e.getExpected(), e.getActual()), e, false));
        }
        catch (CompanyTakenException e) {
            reportError (new ApplicationException (
                Messages.getString("Error.Acceptor.CompanyNameHasBeenTaken",
                    e.getCompanyName()), e, false));
        }
    }

    //-------------------------------------------------------------------------
    // Implementation
    //-------------------------------------------------------------------------

    /**
     * Error handling method
     *
     * @param exception an exception to be reported
     */
    private void reportError (ApplicationException exception) {
        // Errors are dropped when the shell is already disposed, because there is no page left to
        // show them on.
        if (!page.getShell().isDisposed()) {
            page.getDisplay().asyncExec (new ShowErrorTask (this, progressDialog, exception));
        }
    }

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------

    private final ProgressDialog progressDialog;

    private final boolean markedPublic;
    private final boolean markedListed;
    private final boolean markedLocked;

}
