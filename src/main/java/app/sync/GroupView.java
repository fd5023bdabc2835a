/*
 * Builds the group window from a group. The constructor creates the tabs in a fixed order:
 * members, access, storage. A manage facade feeds the members table, the actions combo and the
 * storage pane, and an access facade feeds the role, flag and password controls. refreshView and
 * refreshAccess rebuild the shown state from the facades. onComplete, called from the redeem
 * task's thread, passes its update to ServiceLocator.runAsync and then tells the session
 * observers.
 */
package app.sync;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The group window: the members tab (members and roles), the access tab (role, who may join,
 * password; Save writes them to the group) and the storage tab.
 */
public class GroupView implements ActionPage {
    final Shell shell;
    final ManageGroupFacade facade;
    final GroupAccessControlFacade access;
    private final Label membersLabel;
    private final Table members;
    /** The actions proposed on the group's folder, after a heading entry. */
    final Combo actionCombo;
    final StoragePane storage;
    Combo roleCombo;
    Button limitedButton, optionButton, passwordButton, saveButton;
    Text linkText;
    private final TabFolder tabs;
    /** The result of the last redeem. */
    final Label status;

    public GroupView(Shell parent, GroupNode group) throws DeviceAccessException {
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setText(group.getDisplayName());
        shell.setLayout(new GridLayout());
        // The manage facade is initialized here because refreshView, further down, reads its
        // members.
        facade = new ManageGroupFacade(this, group);
        facade.initialize();
        // The access facade must exist before the access tab asks it for option text, editability
        // and roles.
        access = new GroupAccessControlFacade(this, group);
        tabs = new TabFolder(shell, SWT.TOP);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The tabs are created as members (0), access (1) and storage (2); showStorage depends on
        // this order.
        Composite page = tab(tabs, Messages.getString("GroupStorageDetails.colMembers"));
        membersLabel = WidgetFactory.createLabel(page, SWT.NONE);
        members = WidgetFactory.createTable(page, SWT.BORDER | SWT.FULL_SELECTION);
        members.setHeaderVisible(true);
        members.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        new TableColumn(members, SWT.LEFT).setText(Messages.getString("GroupView.member"));
        new TableColumn(members, SWT.LEFT).setText(Messages.getString("GroupView.role"));
        new TableColumn(members, SWT.LEFT).setText(Messages.getString("GroupStorageDetails.colAdmins"));
        refreshView();
        // The proposal list is captured by the listener's supplier. Its entries follow the heading
        // at combo index 0, so proposal i sits at index i + 1.
        final List proposals = List.of(new ConfigurePermissionsProposal(facade.getGroupId(), facade));
        actionCombo = WidgetFactory.createCombo(page, SWT.READ_ONLY);
        actionCombo.add(Messages.getString("GroupView.actions"));
        for (Object proposal : proposals) {
            actionCombo.add(((ActionItem) proposal).getName());
        }
        actionCombo.select(0);
        actionCombo.addSelectionListener(new ActionComboListener(this, () -> proposals, actionCombo));

        page = tab(tabs, Messages.getString("GroupView.access"));
        WidgetFactory.createLabel(page, SWT.NONE).setText(Messages.getString("GroupView.role"));
        roleCombo = WidgetFactory.createCombo(page, SWT.READ_ONLY);
        limitedButton = WidgetFactory.createButton(page, SWT.CHECK);
        limitedButton.setText(Messages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
        optionButton = WidgetFactory.createButton(page, SWT.CHECK);
        optionButton.setText(access.getOptionText());
        passwordButton = WidgetFactory.createButton(page, SWT.CHECK);
        passwordButton.setText(Messages.getString("ManageGroupDialog.EnableSecretlink"));
        linkText = WidgetFactory.createText(page, SWT.READ_ONLY | SWT.BORDER);
        linkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button change = WidgetFactory.createButton(page, SWT.PUSH);
        change.setText(Messages.getString("CreateGroupDialog.tooltip.changeWeblink0"));
        saveButton = WidgetFactory.createButton(page, SWT.PUSH);
        saveButton.setText(Messages.getString("GroupView.save"));
        // One listener serves the five buttons and the role combo. All five buttons are enabled
        // only if the access facade reports the group as editable.
        SelectionAdapter listener = new AccessListener(this, change);
        for (Button button : new Button[] { limitedButton, optionButton, passwordButton, change, saveButton }) {
            button.addSelectionListener(listener);
            button.setEnabled(access.isEditable());
        }
        roleCombo.addSelectionListener(listener);
        // The limited flag goes to both the check box and the access facade, so both start from
        // the group's invitation-only flag.
        limitedButton.setSelection(group.isInvitationOnly());
        access.setLimited(group.isInvitationOnly());
        optionButton.setSelection(access.isSpecialOption());
        // The role, the password box and the link are filled only once their controls exist.
        refreshAccess();

        TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(Messages.getString("GroupStorageDetails.colStorage"));
        storage = new StoragePane(tabs, facade);
        item.setControl(storage);
        // The status label sits on the shell below the tabs, so it shows on every tab.
        status = WidgetFactory.createLabel(shell, SWT.WRAP);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.setSize(640, 520);
    }

    private static Composite tab(TabFolder tabs, String title) {
        Composite page = new Composite(tabs, SWT.NONE);
        page.setLayout(new GridLayout(1, false));
        TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(title);
        item.setControl(page);
        return page;
    }

    public void open() {
        shell.open();
    }

    /** Shows the storage tab. */
    public void showStorage() {
        // Index 2 is the storage tab, the third one created.
        tabs.setSelection(2);
    }

    public Shell getShell() {
        return shell;
    }

    public Control getControl() {
        return shell;
    }

    /** Shows the heading of the actions again. */
    public void refresh() {
        // Index 0 is the heading entry, so no action stays shown as chosen.
        actionCombo.select(0);
    }

    public void showError(ApplicationException error) {
        ServiceLocator.getDialogs().showError(error);
    }

    public boolean isSharedContext() {
        return false;
    }

    /** Shows the members and their roles. */
    public void refreshView() {
        membersLabel.setText(facade.getMembersText());
        // The rows are removed and rebuilt from the facade's member list, with a check mark for
        // admins. The columns are then packed to fit the new text.
        members.removeAll();
        for (Iterator it = facade.getMemberList().iterator(); it.hasNext();) {
            GroupMember member = (GroupMember) it.next();
            new TableItem(members, SWT.NONE).setText(new String[] { member.getLogin(), member.member.role,
                    member.isAdmin() ? "\u2713" : "" });
        }
        for (TableColumn column : members.getColumns()) {
            column.pack();
        }
    }

    /** Shows the access settings of the facade. */
    void refreshAccess() {
        roleCombo.setItems(access.getRoleNames());
        // setItems replaces the role names, then the facade's index selects one of them.
        roleCombo.select(access.getSelectedRoleIndex());
        passwordButton.setSelection(access.hasPassword());
        // The link is shown only while the group has a password; otherwise the field is emptied.
        linkText.setText(access.hasPassword() ? access.getLink() : "");
    }

    /** The redeem task has ended (on its thread): shows its result on the storage tab. */
    public void onComplete() {
        // SWT widgets may be touched only on the UI thread, so the update goes through runAsync
        // with the shell instead of running on the task's thread.
        ServiceLocator.runAsync(shell, new Runnable() {
            public void run() {
                OperationResult result = storage.refresh2();
                // A null result shows nothing and tells no observers.
                if (result != null) {
                    status.setText(result.getMessage());
                    // A failure shows in the palette's error color; null restores the default
                    // color.
                    status.setForeground(result.isFailed() ? ColorPalette.forDisplay(shell.getDisplay()).getErrorColor() : null);
                    // The relayout lets the wrapped status text take the height it now needs.
                    shell.layout();
                    // Every session observer gets a GENERAL event carrying the volumes and the
                    // facade's group.
                    for (SessionObserver observer : UserContext.getSessionRegistry().getListeners()) {
                        observer.onSessionEvent(UserContext.getVolumes(), EventType.GENERAL, facade.group);
                    }
                }
            }
        });
    }
}
