/*
 * Builds and opens the sharing window as soon as it is constructed: a modal, resizable shell
 * holding a checkable table with one row per member that share returns, and an OK button. The
 * table rows are filled in member-list order and read back by index, so the array handed to
 * share.save lines up with that list.
 */
package app.sync;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The sharing dialog of a folder: its group's members, checked when they have access. OK saves
 * the checks; afterAction runs when the dialog closes.
 */
class FolderShareDialog {
    final Shell shell;
    final Table members;
    final Button okButton;

    FolderShareDialog(Shell parent, final ShareActionImpl share, Runnable afterAction) {
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        shell.setText(Messages.getString("FolderShareDialog.title", share.getName()));
        shell.setLayout(new GridLayout());
        members = WidgetFactory.createTable(shell, SWT.BORDER | SWT.CHECK);
        members.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        List<GroupServer.Member> list = share.getMembers();
        for (GroupServer.Member member : list) {
            TableItem item = new TableItem(members, SWT.NONE);
            item.setText(member.login + " (" + member.role + ")");
            // A member starts checked for any access level other than NONE.
            item.setChecked(member.level != AccessLevel.NONE);
        }
        okButton = WidgetFactory.createButton(shell, SWT.PUSH);
        okButton.setText(WizardLabels.getOkLabel());
        okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // One entry per table row, in the order the rows were added.
                boolean[] access = new boolean[members.getItemCount()];
                for (int i = 0; i < access.length; i++) {
                    access[i] = members.getItem(i).getChecked();
                }
                share.save(access);
                shell.close();
            }
        });
        // Runs on any disposal, so afterAction also runs when the window is closed without OK.
        shell.addDisposeListener(e -> afterAction.run());
        shell.setSize(360, 300);
        shell.open();
    }
}
