/*
 * Builds and drives the SWT dialog that creates a group in business, private or public mode, with
 * one radio button for each mode. createContents lays out the business, private, new-member and
 * group-name sections in a two-column grid. Listener classes hold the dialog, read its
 * package-private widget fields and call back into setMode and refresh. setMode enables only the
 * chosen mode's widgets and passes the type to the facade; refresh recomputes the secret link
 * text, validates the starter code and updates the buttons. performFinish passes the chosen
 * options to a GroupCreateTask on the worker pool, and widgetDisposed releases the two icons that
 * createContents loads.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CreateGroupDialog extends BaseDialog<CreateGroupFacade> implements GroupFacadeListener {
    /**
     * Widget fields without private are read and changed directly by the listener classes.
     */
    Button privateButton;
    Button secretlinkEnableButton;

    Button anyoneCanJoinButton;
    Button confirmationRequiredButton;

    ToolItem weblinkItem;

    Text secretlinkText;

    Text groupNameText;

    private Label privateLabel;

    Button publicButton;

    private Button newMemberConfirmButton;

    private Label infoLabel;
    Button businessButton;
    private Link businessLink;

    private Label starterCodeLabel;

    Text starterCodeText;

    private Label companyNameLabel;

    Combo companyCombo;
    private Composite newMemberComposite;
    private Composite privateComposite;
    private Composite groupNameGroup;
    /**
     * Loaded in createContents before any section uses it, and disposed in widgetDisposed.
     */
    private ImageHolder pencilIcon;
    private ImageHolder warningIcon;
    /**
     * Used by refresh through facade.validate; its check reads only the facade.
     */
    final Condition validator = new GroupSettingsValidator(this);

    /**
     * Private, so showDialog is the only way to create the dialog.
     */
    private CreateGroupDialog(final Shell parent, final CreateGroupFacade facade) {
        super(parent, facade);
    }

    protected Shell createShell(final Shell parent, final CreateGroupFacade facade, final int minHeight) {
        final Shell shell = super.createShell(parent, facade, minHeight);
        shell.setMinimumSize(400, 560);
        return shell;
    }

    /**
     * Returns a GroupFormPanel so that Next runs validateInput and Finish runs performFinish.
     */
    @Override
    protected ButtonBar createButtonBar(final Shell parent, final PageModel model) {
        final GroupFormPanel formPanel = new GroupFormPanel(this, parent, model);
        formPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
        return formPanel;
    }

    /**
     * The order of the four create calls fixes the top-to-bottom order of the sections, and the
     * icons must be loaded first because the private and group-name sections use them.
     */
    protected void createContents(final Composite parent, final CreateGroupFacade facade) {
        parent.setLayout(new GridLayout(2, false));
        pencilIcon = new ImageLoader("misc/pencil.png").load();
        warningIcon = new ImageLoader("misc/warning.png").load();
        ((GridData) parent.getLayoutData()).widthHint = 533;

        createBusinessSection(parent);
        createPrivateSection(parent);
        createNewMemberSection(parent);
        createGroupNameSection(parent);
    }

    /**
     * Spans both grid columns; the text starts with the facade's default name, and its modify and
     * focus listeners copy each change back into the facade.
     */
    private void createGroupNameSection(final Composite parent) {

        groupNameGroup = new Group(parent, SWT.NONE);
        final GridData groupNameGD = new GridData(GridData.FILL, SWT.CENTER, false, false, 2, 1);
        groupNameGroup.setLayoutData(groupNameGD);
        groupNameGroup.setLayout(new GridLayout(2, false));

        final Label groupNameLabel = WidgetFactory.createLabel(groupNameGroup, SWT.NONE);
        groupNameLabel.setText(getFacade().getGroupNameLabel());
        groupNameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        groupNameLabel.setFont(FontRegistry.getInstance().getBoldFont());

        groupNameText = WidgetFactory.createText(groupNameGroup, SWT.BORDER);
        groupNameText.setText(getFacade().getDefaultGroupName());
        groupNameText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
        groupNameText.addModifyListener(new GroupNameModifyListener(this));
        groupNameText.addFocusListener(new GroupNameFocusListener(this));

        createGroupNameWarning(groupNameGroup);

    }

    /**
     * The icon sits right-aligned in the first column; the message wraps, with a width hint of
     * 200.
     */
    private void createGroupNameWarning(final Composite parent) {
        final Composite warningPanel = new Composite(parent, SWT.NONE);
        final GridData warningGD = new GridData(GridData.FILL, GridData.FILL, false, false, 2, 1);
        warningPanel.setLayoutData(warningGD);
        final GridLayout warningLayout = new GridLayout(2, false);
        warningPanel.setLayout(warningLayout);
        final Label warningLabel = WidgetFactory.createLabel(warningPanel, SWT.NONE);
        warningLabel.setImage(warningIcon.getImage());
        final GridData warningLabelGD = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        warningLabel.setLayoutData(warningLabelGD);

        final Label warningLabelText = WidgetFactory.createLabel(warningPanel, SWT.WRAP);
        warningLabelText.setText(Messages.getString("CreateGroupDialog.groupNameWarning"));
        final GridData warningTextGD = new GridData(GridData.FILL, SWT.CENTER, true, true);
        warningTextGD.widthHint = 200;
        warningLabelText.setLayoutData(warningTextGD);
    }

    /**
     * setSelection fires no selection event, so the business mode is applied here directly instead
     * of through BusinessModeListener.
     */
    @Override
    protected void initState() {
        companyCombo.setFocus();
        businessButton.setSelection(true);
        setMode(GroupType.BUSINESS);
        refresh();
    }

    /**
     * Builds the business radio, a description link that opens the purchase URL, the company combo
     * and the starter-code field, each indented 15 under the radio.
     */
    private void createBusinessSection(final Composite parent) {
        businessButton = WidgetFactory.createButton(parent, SWT.RADIO);
        businessButton.setText(Messages.getString("CreateGroupDialog.businessGroup"));
        businessButton.setFont(FontRegistry.getInstance().getBoldFont());
        final GridData businessButtonLayoutData = new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1);
        businessButtonLayoutData.verticalIndent = 5;
        businessButton.setLayoutData(businessButtonLayoutData);
        businessButton.addSelectionListener(new BusinessModeListener(this));

        businessLink = WidgetFactory.createLink(parent, SWT.WRAP);
        businessLink.setText(Messages.formatLinks(
                Messages.getString("CreateGroupDialog.businessGroupDesc",
                        Messages.link(LinkType.EXTERNAL, "buy"))));
        final GridData businessLinkGridData = new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1);
        businessLinkGridData.horizontalIndent = 15;
        businessLink.setLayoutData(businessLinkGridData);
        businessLink.addSelectionListener(new OpenLinkListener(this));

        companyNameLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        companyNameLabel.setFont(FontRegistry.getInstance().getBoldFont());
        companyNameLabel.setText(Messages.getString("CreateGroupDialog.companyName"));
        final GridData companyNameLabelGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        companyNameLabelGridData.horizontalIndent = 15;
        companyNameLabel.setLayoutData(companyNameLabelGridData);

        companyCombo = WidgetFactory.createCombo(parent, SWT.BORDER);
        companyCombo.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
        companyCombo.setText(getFacade().getDefaultCompanyName());
        // Adds getCompanyAt(i) for i from 0 to getGroupCount() - 1; with a count of 0 the combo
        // shows only the default company text.
        for (int i = 0; i < getFacade().getGroupCount(); i++) {
            companyCombo.add(getFacade().getCompanyAt(i));
        }
        companyCombo.addModifyListener(new CompanyModifyListener(this));
        companyCombo.addSelectionListener(new CompanySelectionListener(this));

        starterCodeLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        starterCodeLabel.setFont(FontRegistry.getInstance().getBoldFont());
        starterCodeLabel.setText(Messages.getString("CreateGroupDialog.businessStarterCode"));
        final GridData groupNameLabelGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        groupNameLabelGridData.horizontalIndent = 15;
        starterCodeLabel.setLayoutData(groupNameLabelGridData);

        starterCodeText = WidgetFactory.createText(parent, SWT.BORDER);
        starterCodeText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
        starterCodeText.addModifyListener(new StarterCodeModifyListener(this));
        // Typed or pasted text is uppercased before insertion, so "ab1" arrives as "AB1".
        starterCodeText.addVerifyListener(new UpperCaseVerifier(this));
        starterCodeText.addFocusListener(new RefreshOnFocusLost(this));
    }

    /**
     * The radio's text comes from the facade's getCompanyNameLabel; its settings are built beneath
     * it in their own composite.
     */
    private void createPrivateSection(final Composite parent) {
        privateButton = WidgetFactory.createButton(parent, SWT.RADIO);
        privateButton.setText(getFacade().getCompanyNameLabel());
        privateButton.setFont(FontRegistry.getInstance().getBoldFont());
        final GridData privateButtonLayoutData = new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1);
        privateButtonLayoutData.verticalIndent = 5;
        privateButton.setLayoutData(privateButtonLayoutData);
        privateButton.addSelectionListener(new PrivateModeListener(this));

        privateLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
        privateLabel.setText(Messages.getString("CreateGroupDialog.PrivateLabel"));
        final GridData privateButtonTextLayoutData = new GridData(GridData.BEGINNING, SWT.CENTER, true, false, 2, 1);
        privateButtonTextLayoutData.horizontalIndent = 15;
        privateLabel.setLayoutData(privateButtonTextLayoutData);

        createPrivateSettings(parent);
    }

    /**
     * The call order sets the layout: the checkbox spans both columns, the read-only link text and
     * the pencil toolbar share one row, then the two confirmation radios follow.
     */
    private void createPrivateSettings(final Composite parent) {
        privateComposite = new Composite(parent, SWT.NONE);
        privateComposite.setLayout(new GridLayout(2, false));
        final GridData privateCompositeLayoutData = new GridData(GridData.FILL, GridData.BEGINNING, true, false, 2, 1);
        privateCompositeLayoutData.horizontalIndent = 10;
        privateComposite.setLayoutData(privateCompositeLayoutData);
        createSecretlinkToggle();
        createSecretlinkText();
        createWeblinkItem(getFacade());
        createConfirmationOptions();
    }

    /**
     * Both radios belong to privateComposite, so SWT groups them apart from the three mode radios;
     * selecting one does not clear a mode. Confirmation is selected at first.
     */
    private void createConfirmationOptions() {
        confirmationRequiredButton = WidgetFactory.createButton(privateComposite, SWT.RADIO);
        confirmationRequiredButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1));
        confirmationRequiredButton.setText(Messages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
        confirmationRequiredButton.setSelection(true);

        anyoneCanJoinButton = WidgetFactory.createButton(privateComposite, SWT.RADIO);
        anyoneCanJoinButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1));
        anyoneCanJoinButton.setText(Messages.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink"));
    }

    private void createWeblinkItem(final CreateGroupFacade facade) {
        final ToolBar weblinkToolbar = new ToolBar(privateComposite, SWT.NONE);
        weblinkToolbar.setFont(FontRegistry.getInstance().getSmallFont());
        final GridData weblinkToolbarLayoutData = new GridData(GridData.FILL, SWT.CENTER, false, false);
        weblinkToolbar.setLayoutData(weblinkToolbarLayoutData);

        weblinkItem = new ToolItem(weblinkToolbar, SWT.PUSH);
        weblinkItem.setImage(pencilIcon.getImage());
        weblinkItem.setToolTipText(Messages.getString("CreateGroupDialog.tooltip.changeWeblink0"));
        weblinkItem.addSelectionListener(new WeblinkCreateListener(this, facade));
    }

    /**
     * Read-only: only refresh sets its text.
     */
    private void createSecretlinkText() {
        secretlinkText = WidgetFactory.createText(privateComposite, SWT.READ_ONLY | SWT.BORDER);
        secretlinkText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        secretlinkText.setToolTipText(Messages.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip"));
    }

    /**
     * Shows the link for the current group name in private mode and an empty string otherwise,
     * then validates the starter code and updates the button bar.
     */
    final void refresh() {
        if (getFacade().getGroupType() == GroupType.PRIVATE) {
            secretlinkText.setText(getFacade().getLinkText(getFacade().getGroupName(), true));
        } else
            secretlinkText.setText("");

        final StarterCodeField request = new StarterCodeField(this, starterCodeText.getText());
        final OperationResult result = getFacade().validate(validator, request);
        // A null result and a result that is not done both only clear the status; a done result
        // schedules ConfirmRunnable 1500 ms later with the same request.
        if (result != null && !result.isDone()) {
            clearStatus();
        } else if (result != null) {
            Workers.pool.schedule(1500, new ConfirmRunnable(this, request));
        } else {
            clearStatus();
        }
        getButtonBar().updateButtons();
    }

    /**
     * Checked at first; setMode and SecretlinkToggleListener enable the link text, pencil item and
     * confirmation radios only while it stays checked.
     */
    private void createSecretlinkToggle() {
        secretlinkEnableButton = WidgetFactory.createButton(privateComposite, SWT.CHECK);
        secretlinkEnableButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1));
        secretlinkEnableButton.setText(Messages.getString("ManageGroupDialog.EnableSecretlink"));
        secretlinkEnableButton.setToolTipText(Messages.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip"));
        secretlinkEnableButton.setSelection(true);
        secretlinkEnableButton.addSelectionListener(new SecretlinkToggleListener(this));
    }

    private void createNewMemberSection(final Composite parent) {
        publicButton = WidgetFactory.createButton(parent, SWT.RADIO);
        publicButton.setFont(FontRegistry.getInstance().getBoldFont());
        publicButton.setText(getFacade().getPasswordLabel());
        final GridData newMembersButtonLayoutData = new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1);
        newMembersButtonLayoutData.verticalIndent = 5;
        publicButton.setLayoutData(newMembersButtonLayoutData);
        publicButton.addSelectionListener(new PublicToggleListener(this));

        createNewMemberSettings(parent);
    }

    /**
     * Indented 15 and with 2-pixel margins; the hint label spans both columns above the
     * confirmation checkbox.
     */
    private void createNewMemberSettings(final Composite parent) {
        newMemberComposite = new Composite(parent, SWT.NONE);
        final GridLayout newMemberCompositeLayout = new GridLayout(2, false);
        newMemberCompositeLayout.marginWidth = 2;
        newMemberCompositeLayout.marginHeight = 2;
        newMemberComposite.setLayout(newMemberCompositeLayout);
        final GridData newMemberCompositeLayoutData = new GridData(GridData.FILL, GridData.BEGINNING, true, false, 2, 1);
        newMemberCompositeLayoutData.horizontalIndent = 15;
        newMemberComposite.setLayoutData(newMemberCompositeLayoutData);

        infoLabel = WidgetFactory.createLabel(newMemberComposite, SWT.WRAP);
        infoLabel.setText(getFacade().getPasswordHint());
        infoLabel.setLayoutData(new GridData(GridData.BEGINNING, 256, true, true, 2, 1));

        newMemberConfirmButton = WidgetFactory.createButton(newMemberComposite, SWT.CHECK);
        newMemberConfirmButton.setText(Messages.getString("CreateGroupDialog.newMemberConfirmation"));
        newMemberConfirmButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false, 2, 1));
        // Unchecked at first; performFinish sends the inverse of this box as adminRequired.
        newMemberConfirmButton.setSelection(false);
    }

    /**
     * Uses widgets from every section, so it may run only after createContents. For PRIVATE with
     * the secret-link box checked, the link text, pencil item and both confirmation radios are
     * enabled, while the starter code, company and new-member widgets are disabled. With the box
     * unchecked, only the box stays enabled in the private section.
     */
    void setMode(GroupType type) {
        newMemberConfirmButton.setEnabled(type == GroupType.PUBLIC);
        newMemberConfirmButton.setEnabled(type == GroupType.PUBLIC);
        secretlinkEnableButton.setEnabled(type == GroupType.PRIVATE);
        secretlinkText.setEnabled(type == GroupType.PRIVATE && secretlinkEnableButton.getSelection());
        weblinkItem.setEnabled(type == GroupType.PRIVATE && secretlinkEnableButton.getSelection());
        anyoneCanJoinButton.setEnabled(type == GroupType.PRIVATE && secretlinkEnableButton.getSelection());
        confirmationRequiredButton.setEnabled(type == GroupType.PRIVATE && secretlinkEnableButton.getSelection());
        starterCodeLabel.setEnabled(type == GroupType.BUSINESS);
        starterCodeLabel.redraw();
        starterCodeText.setEnabled(type == GroupType.BUSINESS);
        // A null background restores the default while the field is enabled; when disabled, the
        // field takes its parent's background.
        starterCodeText.setBackground(type == GroupType.BUSINESS ? null : starterCodeText.getParent().getBackground());
        companyNameLabel.setEnabled(type == GroupType.BUSINESS);
        companyNameLabel.redraw();
        companyCombo.setEnabled(type == GroupType.BUSINESS);

        getFacade().setGroupType(type);
        // A name equal to the default stays as it is; any other text is replaced by the facade's
        // group name for the new type.
        if (!groupNameText.getText().equals(getFacade().getDefaultGroupName())) {
            groupNameText.setText(getFacade().getGroupName());
        }
        refresh();
    }

    /**
     * Finish is disabled first so that a second click cannot start another task. The widget states
     * are read here, on the UI thread, and passed to the task that runs on the worker pool.
     */
    @Override
    protected void performFinish() {
        getButtonBar().getFinishButton().setEnabled(false);
        final ProgressDialog progress =
                new ProgressDialog(getShell(), new ImageLoader("statusbar/lock.png"), getFacade().getConfirmLabel());
        boolean hasSecretlink = secretlinkEnableButton.getSelection();
        boolean hasFreeAccess = anyoneCanJoinButton.getSelection();
        // A checked confirmation box gives adminRequired false; an unchecked one gives true.
        boolean adminRequired = !newMemberConfirmButton.getSelection();
        Workers.pool.execute(new GroupCreateTask(this, hasSecretlink, hasFreeAccess, adminRequired, progress));
    }

    /**
     * Each icon is nulled after disposal, so a later call finds null and skips it.
     */
    @Override
    public void widgetDisposed(DisposeEvent disposeEvent) {
        super.widgetDisposed(disposeEvent);
        if (pencilIcon != null) {
            pencilIcon.dispose();
            pencilIcon = null;
        }
        if (warningIcon != null) {
            warningIcon.dispose();
            warningIcon = null;
        }
    }

    /**
     * Opens the dialog and then runs its event loop.
     */
    public static void showDialog(final CreateGroupFacade facade, final Shell parent) {
        final CreateGroupDialog dlg = new CreateGroupDialog(parent, facade);
        dlg.open();
        dlg.runEventLoop();
    }
}
