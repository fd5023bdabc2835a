/*
 * Handles the pencil item: it opens a GroupPasswordDialog for the link built from the current
 * group-name text, waits for the dialog to close, stores the returned settings as the facade's
 * password and refreshes.
 */
package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WeblinkCreateListener extends SelectionAdapter {
    final CreateGroupDialog dialog;
    private final CreateGroupFacade facade;

    WeblinkCreateListener(final CreateGroupDialog dialog, final CreateGroupFacade facade) {
        this.dialog = dialog;
        this.facade = facade;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        try {
            final LinkPassword settings = createWeblink(facade);
            facade.setPassword(settings);
            dialog.refresh();
        } catch (final FilterException ex) {
            dialog.showError(new ApplicationException(ex));
        } catch (final AuthenticationException e1) {
            // ignore
        }
    }

    /**
     * The link text comes from getLinkText with the current field text, not the facade's stored
     * name. The page receives that link as a FilePath together with the current password.
     */
    private LinkPassword createWeblink(CreateGroupFacade facade) throws AuthenticationException, FilterException {
        final String linkText = dialog.getFacade().getLinkText(dialog.groupNameText.getText(), true);
        final MessagePage settingsPage = new GroupPasswordPage(this, new FilePath(linkText), facade.getPassword(), linkText);
        final GroupPasswordDialog settingsDlg = new GroupPasswordDialog(dialog.getShell(), settingsPage);
        settingsDlg.open();
        // Blocks until the settings dialog closes, so getSettings reads the final values.
        settingsDlg.waitForClose();
        return settingsPage.getSettings();
    }
}
