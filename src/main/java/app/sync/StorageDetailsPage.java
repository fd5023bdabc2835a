/*
 * Dialog that shows storage use per group in a four-column table, with a right-aligned total below
 * it, all taken from a StorageModel. buildContent creates the widgets once and then calls refresh.
 * refresh runs again on every refresh request: it rebuilds all rows and updates the status and
 * total texts. The table is given a control listener and a mouse listener, both built with this
 * page. resizeColumns and copyItem work on the same table and model indexes that refresh fills.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class StorageDetailsPage extends BaseDialog<StorageModel> {

    //-------------------------------------------------------------------------
    // API
    //-------------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param parent
     */
    public StorageDetailsPage (Shell parent, StorageModel model) {
        super (parent, model);
    }

    //-------------------------------------------------------------------------
    // Overrides BaseDialog
    //-------------------------------------------------------------------------

    /**
     * Adjusts the dialog size.
     *
     * @param parent parent shell
     * @param page the details page
     * @param style SWT style flags
     *
     * @return the dialog shell
     *
     * @see org.eclipse.swt.widgets.Shell#setMinimumSize(int,int)
     */
    @Override
    protected Shell createShell (Shell parent,
                                 StorageModel page,
                                 int style) {
        Shell shell = super.createShell (parent, page, style);

        // The shell can't be made smaller than 600 by 420 pixels.
        shell.setMinimumSize (600, 420);

        return shell;
    }


    @Override
    protected void buildContent (Composite parent, StorageModel model) {
        // The layout has two columns, and the table and summary label each span both, so each gets
        // a full row.
        GridLayout layout = new GridLayout (2, false);
        layout.marginWidth = 20;
        layout.marginTop = 10;
        layout.marginBottom = 0;
        parent.setLayout (layout);

        table = WidgetFactory.createTable (parent, 68097);
        table.setLinesVisible (true);
        table.setHeaderVisible (true);

        GridData data = new GridData (SWT.FILL, SWT.FILL, true,  true, 2, 1);
        // The table takes all spare space in both directions, with a minimum height of 50 pixels.
        data.minimumHeight = 50;

        table.setLayoutData (data);

        layout = new GridLayout();
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.makeColumnsEqualWidth = true;

        table.setLayout (layout);

        // This creation order sets column indexes 0 to 3, which refresh and resizeColumns use.
        new TableColumn (table, SWT.LEFT).setText (Messages.getString ("GroupStorageDetails.colGroup"));
        new TableColumn (table, SWT.LEFT).setText (Messages.getString ("GroupStorageDetails.colAdmins"));
        new TableColumn (table, SWT.RIGHT).setText (Messages.getString ("GroupStorageDetails.colMembers"));
        new TableColumn (table, SWT.RIGHT).setText (Messages.getString ("GroupStorageDetails.colStorage"));

        table.addControlListener (new ResizeColumnsListener (this));
        table.addMouseListener (new CopyOnClickListener (this));

        summaryLabel = WidgetFactory.createLabel (parent, SWT.NONE);
        summaryLabel.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false, 2, 1));
        summaryLabel.setFont (FontRegistry.getInstance().getSummaryFont());
        summaryLabel.setAlignment (SWT.RIGHT);

        fitToContent (parent);

        // refresh uses table and summaryLabel, so it can run only after both have been created
        // above.
        refresh();
    }

    //-------------------------------------------------------------------------
    // Overrides BaseDialog
    //-------------------------------------------------------------------------


    @Override
    public void onRefreshRequested() {
        // The base class handles the request first; then this page rebuilds its content from the
        // model.
        super.onRefreshRequested();

        refresh();
    }

    //-------------------------------------------------------------------------
    // Implementation
    //-------------------------------------------------------------------------

    /**
     * Updates the content display.
     */
    private void refresh() {
        StorageModel model = getModel();

        String status = Messages.getString ("GroupStorageDetails.sub",
                                            model.getGroupName(),
                                            model.getStorageLimit(),
                                            model.getItemCount(),
                                            model.getAdminCount());

        model.getStatusBar().setStatus (status);

        updateView();
        // All rows are removed before the rebuild, so rows don't pile up over repeated refreshes.
        table.removeAll();

        for (int i = 0; i < model.getItemCount(); ++i) {
            // Inserting at index i keeps table row i in step with model item i.
            TableItem item = new TableItem (table, SWT.NONE, i);

            // Items the user cannot access are shown in the dimmed font, in the group column only.
            if (! model.isAccessible (i)) {
                item.setFont (0, FontRegistry.getInstance().getDimmedFont());
            }

            item.setText (0, model.getGroupNameAt (i));
            item.setText (1, model.getAdminsAt (i));
            // The member count is shown against the model's member limit; 3 members with a limit
            // of 10 give 3/10.
            item.setText (2, model.getMemberCountAt (i) + "/" + model.getMemberLimit()); //$NON-NLS-1$
            item.setText (3, model.getStorageTextAt (i));
        }

        // Used storage is shown over the limit; 40 used with a limit of 100 give 40/100.
        String storage = model.getUsedStorage() + "/" + model.getStorageLimit(); //$NON-NLS-1$

        summaryLabel.setText (Messages.getString ("GroupStorageDetails.total", storage));
    }


    /**
     * Adjusts the table cell widths to match the new column sizes when the
     * dialog is resized.
     */
    final void resizeColumns() {
        // With a client width of 600, clientWidth is 580, so each of the first two columns gets
        // 580/2 - 120 = 170. Together with the two fixed 120 columns, the widths add up to exactly
        // 580.
        int clientWidth = table.getClientArea().width-20;

        table.getColumn (0).setWidth (clientWidth/2 - 120);
        table.getColumn (1).setWidth (clientWidth/2 - 120);

        /*
         * These columns have fixed widths
         */
        table.getColumn (2).setWidth (120);
        table.getColumn (3).setWidth (120);
    }


    /**
     * Copies the selected item to the clipboard.
     *
     * @param index index of the selected item
     */
    final void copyItem (int index) {
        // Only accessible items have their link copied to the clipboard as text; for other items
        // an error box opens instead.
        if (getModel().isAccessible (index)) {
            ClientApplication clipboard = ClientApplication.getInstance();
            clipboard.copy (getModel().getLinkAt (index).toString());
        }
        else {
            // The error box belongs to this dialog's shell and only has an OK button.
            MessageBox message = new MessageBox (getShell(), SWT.ICON_ERROR | SWT.OK);
            message.setText (Messages.getString ("GroupStorageDetails.noAccessDialog.title"));
            message.setMessage (Messages.getString ("GroupStorageDetails.noAccessDialog.message"));
            message.open();
        }
    }

    /**
     * The table showing the groups.
     */
    Table table;

    /**
     * Created in buildContent; each refresh writes the storage total into it.
     */
    private Label summaryLabel;

}
