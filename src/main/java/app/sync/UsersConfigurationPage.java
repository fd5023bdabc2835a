/*
 * Builds a page that lists the accounts of an AccountRepository in a table, with edit and delete
 * icons beside it and, for managers, a field to add accounts. buildContent always shows a
 * connection status line; the table, rows and invitation note appear only when the model is
 * connected and has a current user. Listener classes keep the page and call its package-private
 * table and final methods, which change the model and then the rows or icon states. save writes
 * the model and rebuilds the rows asynchronously.
 */
package app.sync;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class UsersConfigurationPage extends AbstractConfigPage {
	/**
	 * Exists only when canManage() held at build time; afterSave checks it for null.
	 */
	private Text userInputText;
	/**
	 * Scaled 32x32 copies created on first use and disposed in widgetDisposed.
	 */
	private Image defaultUserIcon;
	private Image adminUserIcon;
	/**
	 * Holders for loaded icons; widgetDisposed disposes each one that is non-null.
	 */
	private ImageHolder defaultUserIconHandle, adminUserIconHandle, addUserIconHandle, deleteIconHandle, editIconHandle;
	private Composite contentComposite;
	/**
	 * Package-private for the listeners; stays null when the page was built without a connection
	 * or a current user, which packColumns and save check for.
	 */
	Table table;
	private Label editLabel;
	private Label deleteLabel;
	/**
	 * Created on the first showError call and reused afterwards.
	 */
	private DialogPresenter errorDialog;
	private PageContainer pageContext;

	public UsersConfigurationPage(Composite parent, AccountRepository pageModel, PageContainer pageContext) {
		super(parent, pageModel, pageContext);
	}

	@Override
	public void buildContent(Composite parent, PageContainer pageContext) {
		// The parent gets a FillLayout so the single content composite fills it, and the sections
		// stack in one grid column in the order they are added.
		this.pageContext = pageContext;
		Composite composite = parent;
		composite.setLayout(new FillLayout());

		contentComposite = new Composite(composite, SWT.NONE);
		contentComposite.setLayout(new GridLayout(1, false));

		addConnectionStatus();
		// Without a connection and a current user only the status line is built, so table stays
		// null.
		if (getUsersModel().isConnected() && getUsersModel().hasCurrentUser()) {
			addUserTable();
			if (getUsersModel().canManage()) {
				addUserInputSection();
				userInputText.forceFocus();
			}
			addUserRows();
			addInvitationInfo();
		}
		// packColumns does nothing when the table was not built.
		packColumns();
	}

	private void addInvitationInfo() {
		Composite infoComposite = new Composite(contentComposite, SWT.NONE);
		// Bottom alignment with extra vertical space keeps the note at the foot of the page, below
		// the table.
		infoComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BOTTOM, false, true));
		infoComposite.setLayout(new GridLayout(1, false));
		Label infoLabel = WidgetFactory.addLabel(infoComposite, Messages.getString("UsersConfigurationPagePane.invitationInfo")); //$NON-NLS-1$
		GridData gd_InfoLabel = new GridData(SWT.BEGINNING, SWT.BOTTOM, false, true);
		infoLabel.setLayoutData(gd_InfoLabel);
	}

	private void addUserRows() {
		// A manager sees every account from listAll; anyone else sees only entries for which
		// isOwnUser is true. For example, with three accounts and canManage false, one row appears
		// if one of them is the own user.
		boolean userConfigurationReady = getUsersModel().canManage();
		for (UserEntry user : (List<UserEntry>) getUsersModel().listAll()) {
			if (userConfigurationReady || (getUsersModel().isOwnUser(user))) {
				addUserRow(user.getLoginName());
			}
		}
	}

	private void addUserTable() {
		// The table sits on the left and a vertical strip of edit and delete icons on the right.
		Composite tableEditComposite = new Composite(contentComposite, SWT.NONE);
		tableEditComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableEditComposite.setLayout(new GridLayout(2, false));

		table = WidgetFactory.addTable(tableEditComposite, SWT.FULL_SELECTION | SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		table.addSelectionListener(new UsersTableSelectionListener(this));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 171;
		table.setLayoutData(gridData);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// Column 0 has no header and cannot be resized; it holds only the user icon, while columns
		// 1 to 3 hold the login name, account name and email.
		TableColumn nullTblColumn = new TableColumn(table, SWT.NONE, 0);
		nullTblColumn.setResizable(false);
		TableColumn clmnUsertable = new TableColumn(table, SWT.NONE, 1);
		clmnUsertable.setText(Messages.getString("UsersConfigurationPagePane.tableheader.username")); //$NON-NLS-1$
		TableColumn clmnLanladexName = new TableColumn(table, SWT.NONE, 2);
		clmnLanladexName.setText(Messages.getString("UsersConfigurationPagePane.tableheader.wualaname")); //$NON-NLS-1$
		TableColumn clmnEmail = new TableColumn(table, SWT.NONE, 3);
		clmnEmail.setText(Messages.getString("UsersConfigurationPagePane.tableheader.email")); //$NON-NLS-1$

		table.addMouseListener(new UsersTableMouseListener(this));
		
		Composite function_Composite = new Composite(tableEditComposite, SWT.NONE);
		GridData gd_function_Composite = new GridData(SWT.RIGHT, SWT.TOP, false, true);
		function_Composite.setLayoutData(gd_function_Composite);
		RowLayout rl_function_Composite = new RowLayout(SWT.VERTICAL);
		function_Composite.setLayout(rl_function_Composite);
		// Each icon is loaded only when no holder exists yet.
		if (editIconHandle == null) {
			ImageLoader iconLoader = new ImageLoader("misc/pencil.png");
			editIconHandle = iconLoader.toHolder();
		}
		editLabel = new Label(function_Composite, SWT.NONE);
		editLabel.setImage(editIconHandle.getImage());
		// The icon labels act as buttons through mouse listeners: TableItemOpenListener for edit
		// and DeviceRemoveListener for delete.
		editLabel.addMouseListener(new TableItemOpenListener(this));
		editLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.edit"));
		
		if (deleteIconHandle == null) {
			deleteIconHandle = IconRegistry.getDeleteIcon().toHolder();
		}
		deleteLabel = new Label(function_Composite, SWT.NONE);
		deleteLabel.setImage(deleteIconHandle.getImage());
		deleteLabel.addMouseListener(new DeviceRemoveListener(this));
		deleteLabel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.delete"));

		// With nothing selected yet, both icons start disabled.
		updateButtonStates();
	}
	
	/**
	 * Edit and delete are enabled only when exactly one row is selected. Edit follows canEdit(user)
	 * and delete follows canRemove(user). This runs when the table is built and on every selection
	 * change.
	 */
	final void updateButtonStates() {
		TableItem[] selection = table.getSelection();
		if (selection.length == 1) {
			// Each row's data is the UserEntry stored by addUserRow.
			UserEntry user = (UserEntry) selection[0].getData();
			if (getUsersModel().canEdit(user)) {
				editLabel.setEnabled(true);
			} else {
				editLabel.setEnabled(false);
			}

			if (getUsersModel().canRemove(user)) {
				deleteLabel.setEnabled(true);
			} else {
				deleteLabel.setEnabled(false);
			}
		} else {
			editLabel.setEnabled(false);
			deleteLabel.setEnabled(false);
		}
	}

	private void addUserInputSection() {
		Composite inputComposite = new Composite(contentComposite, SWT.NONE);
		GridLayout gl_inputComposite = new GridLayout(2, false);
		inputComposite.setLayout(gl_inputComposite);

		Label instructionLabel = new Label(inputComposite, SWT.NONE);
		GridData gd_instructionTxt = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_instructionTxt.horizontalSpan = 2;
		instructionLabel.setLayoutData(gd_instructionTxt);
		instructionLabel.setText(Messages.getString("UsersConfigurationPagePane.addusers"));

		userInputText = new Text(inputComposite, SWT.BORDER);
		userInputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Keys in the field go to SubmitKeyListener, and a click on the add icon goes to
		// ApplyMouseListener.
		userInputText.addKeyListener(new SubmitKeyListener(this));

		addUserIconHandle = IconRegistry.getAddUserIcon().toHolder();
		Label addUserLabel = new Label(inputComposite, SWT.NONE);
		addUserLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		addUserLabel.setImage(addUserIconHandle.getImage());
		addUserLabel.addMouseListener(new ApplyMouseListener(this));

		// Invisible and excluded from the grid, so it takes no cell while registered as the
		// shell's default button.
		Button defaultButton = new Button(inputComposite, SWT.NONE);
		defaultButton.setVisible(false);
		GridData gd_defaultButton = new GridData();
		gd_defaultButton.exclude = true;
		defaultButton.setLayoutData(gd_defaultButton);
		
		Shell shell = getShell();
		shell.setDefaultButton(defaultButton);
	}

	@Override
	public void showError(ApplicationException ex) {
		// Nothing is shown after the shell is disposed; one lazily created dialog, whose modality
		// follows isApplicationModal, shows each error asynchronously.
		if (!getShell().isDisposed()) {
			if (errorDialog == null) {
				ConfigSettings cfgSettings = ServiceLocator.get(ConfigSettings.class);
				errorDialog = new DialogPresenter(getShell(),
						0x820 | (cfgSettings.isApplicationModal() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL));
				errorDialog.showAsync(ex);
			} else
				errorDialog.showAsync(ex);
		}
	}

	@Override
	public Button getDefaultButton() {
		// Each call creates a new hidden button that is excluded from layout, so contentComposite
		// must already exist from buildContent.
		Button defaultButton = new Button(contentComposite, SWT.NONE);
		defaultButton.setVisible(false);
		GridData gd_defaultButton = new GridData();
		gd_defaultButton.exclude = true;
		defaultButton.setLayoutData(gd_defaultButton);
		return defaultButton;
	}

	final void addUserFromInput() throws ApplicationException {
		// After trimming, the cases are checked in order: empty, already listed, valid new entry,
		// anything else. An input of only spaces trims to length 0 and just clears the field; a
		// listed account throws, with the email-specific message when EmailUtils.isValid holds.
		String userEmail = userInputText.getText().trim();
		if (userEmail.length() == 0) {
			userInputText.setText("");
		} else if (getUsersModel().hasAccount(userEmail)) {
			if (EmailUtils.isValid(userEmail))
				throw new ApplicationException(Messages.getString(
						"UsersConfigurationPagePane.userAlreadyListed.email", userEmail), false);
			else
				throw new ApplicationException(Messages.getString(
						"UsersConfigurationPagePane.userAlreadyListed", userEmail), false);
		} else if (UsersConfigurationFacade.isValidUserEmail(userEmail)) {
			userInputText.setText("");

			// The model is updated first because addUserRow looks the entry up with findUser and
			// fills every cell from it.
			getUsersModel().addUser(userEmail);
			addUserRow(userEmail);
		} else {
			throw new ApplicationException(Messages.getString("UsersConfigurationPagePane.invalidInput",
					userEmail), false);
		}
	}

	/**
	 * The icon depends on isAdmin. Each kind of icon is scaled to 32x32 once and shared by all
	 * rows. A null account name is shown as an empty string.
	 */
	private void addUserRow(String userEmail) {
		UserEntry user = getUsersModel().findUser(userEmail, false);
		Image userIcon;
		if (getUsersModel().isAdmin(userEmail)) {
			if (adminUserIcon == null) {
				adminUserIconHandle = IconRegistry.getAdminUserIcon().toHolder();

				Image icon = adminUserIconHandle.getImage();
				adminUserIcon = new Image(getDisplay(), icon.getImageData().scaledTo(32, 32));
				icon.dispose();
			}
			userIcon = adminUserIcon;
		} else {
			if (defaultUserIcon == null) {
				defaultUserIconHandle = IconRegistry.getDefaultUserIcon().toHolder();

				Image icon = defaultUserIconHandle.getImage();
				defaultUserIcon = new Image(getDisplay(), icon.getImageData().scaledTo(32, 32));
				icon.dispose();
			}
			userIcon = defaultUserIcon;
		}

		TableItem tableItem = new TableItem(table, SWT.NONE);
		tableItem.setText(1, user.getLoginName());
		String lanladexName = user.getLanladexAccountName();
		tableItem.setText(2, lanladexName == null ? "" : lanladexName);
		tableItem.setText(3, user.getEmailAddress());
		// The entry is stored as item data; updateButtonStates and the mouse listener read it back
		// from the selected or clicked item.
		tableItem.setData(user);
		tableItem.setImage(0, userIcon);
	}

	/**
	 * Throws with the error.lastAdmin message when isLastAdmin(user) returns true. Otherwise it deletes
	 * the account.
	 */
	final void removeUser(UserEntry user) throws ApplicationException {
		if (getUsersModel().isLastAdmin(user)) {
			throw new ApplicationException(Messages.getString("UsersConfigurationPagePane.error.lastAdmin", user), false);
		} else {
			getUsersModel().delete(user);
		}
	}

	/**
	 * The edit dialog blocks in its event loop. When canEdit(user) is false, the method throws the
	 * error.modify message instead.
	 */
	final void editUser(UserEntry user) throws ApplicationException {
		if (getUsersModel().canEdit(user)) {
			EditUserFacade editUserDialogModel = getUsersModel().open(user);
			EditUserDialog editUserDialog = new EditUserDialog(getShell(), editUserDialogModel);
			editUserDialog.open();
			editUserDialog.runEventLoop();
		} else {
			throw new ApplicationException(Messages.getString("UsersConfigurationPagePane.error.modify", user), false);
		}
	}

	/**
	 * Resizes each column to its content; called after building, saving, editing and reloading
	 * rows.
	 */
	final void packColumns() {
		if (table != null) {
			TableColumn[] columns = table.getColumns();
			for (TableColumn tableColumn : columns) {
				tableColumn.pack();
			}
		}
	}
	
	@Override
	public void afterSave() {
		// Refits the columns and returns focus to the add field when that field exists.
		packColumns();
		if (userInputText != null) {
			userInputText.setFocus();
		}
	}


	private void addConnectionStatus() {
		Composite statusComposite = new Composite(contentComposite, SWT.NONE);
		statusComposite.setLayout(new GridLayout(1, false));
		
		Label statusInfoLabel = new Label(statusComposite, SWT.NONE);
		statusInfoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		String statusMessage;
		// Checked in order: not connected, then connected without a current user, then connected.
		// This is the same condition buildContent uses to decide whether the table appears.
		if (!getUsersModel().isConnected()) {
			statusMessage = Messages.getString("UsersConfigurationPagePane.notconnected");
		} else if (!getUsersModel().hasCurrentUser()) {
			statusMessage = Messages.getString("UsersConfigurationPagePane.missingUser");
		} else {
			statusMessage = Messages.getString("UsersConfigurationPagePane.connected");
		}
		statusInfoLabel.setText(statusMessage);
	}


	@Override
	public void save() throws ApplicationException {
		getUsersModel().save();
		// The model reads the saved list again from the device: the rows show its entries.
		if (table != null) {
			// runAsync against the table defers the rebuild to showSavedUsers.
			ServiceLocator.runAsync(table, this::showSavedUsers);
		}
	}

	private void showSavedUsers() {
		// Clearing every item drops the selection, so the icon states are recomputed after the
		// rows are rebuilt from the model.
		table.removeAll();
		addUserRows();
		updateButtonStates();
		packColumns();
	}

	public AccountRepository getUsersModel() {
		// The cast holds because the constructor only accepts an AccountRepository.
		return (AccountRepository) super.getPageModel();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Releases each icon image or holder this page created, and only those that were made.
		super.widgetDisposed(e);
		if (deleteIconHandle != null) {
			deleteIconHandle.dispose();
			deleteIconHandle = null;
		}
		if (editIconHandle != null) {
			editIconHandle.dispose();
		}
		if (defaultUserIcon != null) {
			defaultUserIcon.dispose();
		}
		if (adminUserIcon != null) {
			adminUserIcon.dispose();
		}
		if (defaultUserIconHandle != null) {
			defaultUserIconHandle.dispose();
		}
		if (adminUserIconHandle != null) {
			adminUserIconHandle.dispose();
		}
		if (addUserIconHandle != null) {
			addUserIconHandle.dispose();
		}
	}

	@Override
	public BaseRepository getPageModel() {
		return getUsersModel();
	}

}
