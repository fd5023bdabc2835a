/*
 * Keeps a link on the status line that shows the groups' storage use. The link is rebuilt from a
 * new GroupAccount at construction and after each session event. When the account is not valid,
 * the status is dropped and the link is hidden. Selecting the link opens the status's detail
 * dialog and shows any access or connection failure as an error.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The storage use of the user's groups on the main window's status line (GroupStorageStatus),
 * shown again on each session event; its "more" link opens the storage of the groups.
 */
class StorageStatusLink extends SelectionAdapter implements SessionObserver {
    final Link link;
    private StorageStatus status;

    StorageStatusLink(Composite parent) {
        link = new Link(parent, SWT.NONE);
        link.addSelectionListener(this);
        UserContext.getSessionRegistry().getListeners().addListener(this);
        refresh();
    }

    void refresh() {
        GroupAccount account = new GroupAccount();
        // A null status marks an invalid account; in that case the link keeps its old text and is
        // only hidden.
        status = account.isValid() ? new GroupStorageStatus(account) : null;
        if (status != null) {
            StorageInfo info = status.getStorageInfo();
            link.setText(status.getUsageText(EmailUtils.formatSize(info.getUsed()), EmailUtils.formatSize(info.getTotal()))
                    + " " + Messages.formatLinks(status.getLinkText()));
        }
        link.setVisible(status != null);
        // Lays out the parent again so the other controls on the line take up or give back the
        // link's space.
        link.getParent().layout();
    }

    public void onSessionEvent(EventSource source, EventType eventType, Object arg) {
        // Session events may arrive off the UI thread, so the refresh is posted to the link's
        // display.
        ServiceLocator.runAsync(link, new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            status.openMoreDialog(link.getShell());
        } catch (DeviceAccessException | ConnectionException ex) {
            ServiceLocator.getDialogs().showError(new ApplicationException(ex));
        }
    }
}
