/*
 * SWT tab page for a group's storage. It shows a usage bar with a details button and summary line,
 * a five-column purchase table filled from the GroupModel's entries, an optional checkbox for
 * expired purchases, and a field and button for redeeming a code. Listener classes in this package
 * read and drive its package-visible fields. Typing enables the button, and clicking disables
 * input and calls the model's redeem. refresh2, run on the UI thread, re-enables input and redraws
 * usage, summary and table once the model's task is done.
 */
package app.sync;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class StoragePane extends Composite {

    private final GroupModel model;
    private final UsageBar usageBar;
    private final Label summaryLabel;
    private final Table purchaseTable;
    /**
     * Created only if the first table fill finds an invalid entry; while it is null, refreshTable
     * hides expired rows.
     */
    private Button expiredCheckbox;
    /**
     * Package-visible so the redeem listeners can read the text and switch it on and off.
     */
    final Text redeemText;
    final Button redeemButton;
    private final Button detailsButton;

    public StoragePane(TabFolder folder, GroupModel model) {
        super(folder, SWT.NONE);
        this.model = model;

        GridLayout gl = new GridLayout(1, false);
        gl.marginWidth = 20;
        gl.marginTop = 10;
        gl.marginBottom = 0;
        this.setLayout(gl);
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The top block has two columns. The usage title spans both, the usage bar sits left of
        // the right-aligned details button, and the summary spans both below.
        Composite top = new Composite(this, SWT.NONE);
        top.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout mgr = new GridLayout(2, false);
        mgr.marginTop = 10;
        mgr.marginBottom = 0;
        mgr.marginWidth = 0;
        top.setLayout(mgr);
        Label usageTitle = WidgetFactory.createLabel(top, SWT.NONE);
        usageTitle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
        usageTitle.setFont(FontRegistry.getInstance().getBoldFont());
        usageTitle.setText(Messages.getString("GroupStoragePane.Usage"));
        this.usageBar = new UsageBar(top, model.getUsage());
        this.detailsButton = WidgetFactory.createButton(top, SWT.PUSH);
        GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        this.detailsButton.setLayoutData(gd);
        this.detailsButton.setFont(FontRegistry.getInstance().getSmallFont());
        this.detailsButton.setText(Messages.getString("GroupStoragePane.details"));
        this.detailsButton.addSelectionListener(new DetailsSelectionListener(this, model));
        this.summaryLabel = WidgetFactory.createLabel(top, SWT.NONE);
        this.summaryLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        this.summaryLabel.setText(model.getSummary());
        BaseDialog.applyDialogStyle(top);

        Composite purchase = new Composite(this, SWT.NONE);
        purchase.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        mgr = new GridLayout(1, false);
        mgr.marginTop = 10;
        mgr.marginBottom = 0;
        mgr.marginWidth = 0;
        purchase.setLayout(mgr);
        Label purchaseTitle = WidgetFactory.createLabel(purchase, SWT.NONE);
        purchaseTitle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        purchaseTitle.setFont(FontRegistry.getInstance().getBoldFont());
        purchaseTitle.setText("Purchase Overview");
        // The table is a direct child of the pane, not of the purchase composite, so its
        // fill-and-grab layout data lets it take the remaining height, at least 100 pixels.
        this.purchaseTable = WidgetFactory.createTable(this, 68097);
        this.purchaseTable.setLinesVisible(true);
        this.purchaseTable.setHeaderVisible(true);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.minimumHeight = 100;
        this.purchaseTable.setLayoutData(gd);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        this.purchaseTable.setLayout(layout);
        // Column order must match text indexes 0 to 4 in refreshTable and the five widths from
        // splitColumnWidths.
        TableColumn col1 = new TableColumn(this.purchaseTable, SWT.NONE);
        col1.setText(Messages.getString("BuyingPreferences.colDate"));
        TableColumn col2 = new TableColumn(this.purchaseTable, SWT.NONE);
        col2.setText(Messages.getString("BuyingPreferences.colExp"));
        TableColumn col3 = new TableColumn(this.purchaseTable, SWT.NONE);
        col3.setText(Messages.getString("StorageDetails.colCode"));
        TableColumn col4 = new TableColumn(this.purchaseTable, SWT.NONE);
        col4.setText(Messages.getString("BuyingPreferences.colStorage"));
        TableColumn col5 = new TableColumn(this.purchaseTable, SWT.NONE);
        col5.setText(Messages.getString("GroupStoragePane.colUserLicences"));
        this.purchaseTable.addControlListener(new ResizeListener(this));
        // The first fill runs before the checkbox exists, so expired rows are hidden. Its result
        // decides whether the checkbox is created, unchecked to match.
        boolean expired = this.refreshTable();
        if (expired) {
            this.expiredCheckbox = new Button(this, SWT.CHECK);
            this.expiredCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            this.expiredCheckbox.setFont(FontRegistry.getInstance().getSmallFont());
            this.expiredCheckbox.setSelection(false);
            this.expiredCheckbox.setText(Messages.getString("StorageDetails.expiredItems"));
            this.expiredCheckbox.addSelectionListener(new ExpiredToggleListener(this));
        }

        Composite bottom = new Composite(this, SWT.NONE);
        bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        mgr = new GridLayout(2, false);
        mgr.marginTop = 10;
        mgr.marginBottom = 0;
        mgr.marginWidth = 0;
        bottom.setLayout(mgr);
        Label redeemTitle = WidgetFactory.createLabel(bottom, SWT.NONE);
        redeemTitle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
        redeemTitle.setFont(FontRegistry.getInstance().getBoldFont());
        redeemTitle.setText(Messages.getString("GroupStoragePane.redeemTitle"));
        this.redeemText = WidgetFactory.createText(bottom, SWT.BORDER);
        gd = new GridData(SWT.FILL, SWT.CENTER, true, true);
        this.redeemText.setLayoutData(gd);
        this.redeemButton = WidgetFactory.createButton(bottom, SWT.PUSH);
        this.redeemButton.setFont(FontRegistry.getInstance().getSmallFont());
        this.redeemButton.setText(Messages.getString("Buying.redeem"));
        gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        gd.horizontalIndent = 20;
        gd.widthHint = WidgetFactory.measureWidth(this.redeemButton);
        this.redeemButton.setLayoutData(gd);
        // The button starts disabled until RedeemTextModifyListener sees a long enough code.
        this.redeemButton.setEnabled(false);
        this.redeemButton.addSelectionListener(new RedeemSelectionListener(this));
        this.redeemText.addModifyListener(new RedeemTextModifyListener(this));
        this.redeemText.addVerifyListener(new UppercaseVerifyListener(this));
        this.redeemText.addFocusListener(new RedeemFocusListener(this));
    }

    final GroupModel getModel() {
        return this.model;
    }

    /**
     * Returns early when the table is already as wide as its parent's client area. A table wider
     * than that area gets its columns narrowed before it shrinks; otherwise the table widens
     * first, then its columns. In both cases it ends 40 pixels narrower than the client area.
     */
    final void resizeColumns() {
        Rectangle r = this.purchaseTable.getParent().getClientArea();
        Point size = this.purchaseTable.getSize();
        if (size.x == r.width) {
            return;
        }
        int totalWidth = this.computeAvailableWidth(this.purchaseTable);
        int[] widths = this.splitColumnWidths(totalWidth);
        if (size.x > r.width) {
            for (int i = 0; i < this.purchaseTable.getColumnCount(); i++) {
                this.purchaseTable.getColumn(i).setWidth(widths[i]);
            }
            this.purchaseTable.setSize(r.width - 40, size.y);
        }
        else {
            this.purchaseTable.setSize(r.width - 40, size.y);
            for (int i = 0; i < this.purchaseTable.getColumnCount(); i++) {
                this.purchaseTable.getColumn(i).setWidth(widths[i]);
            }
        }
    }

    /**
     * Starts from the parent's client width and subtracts the table trim and one scrollbar width.
     * A second scrollbar width is subtracted when the preferred height exceeds client height plus
     * header height, and 40 pixels are taken off to match resizeColumns. Example: client 600, trim
     * 4, bar 15, no overflow gives 600 - 4 - 15 - 40 = 541.
     */
    private int computeAvailableWidth(Table table) {
        Rectangle r = table.getParent().getClientArea();
        Point h = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        ScrollBar sb = table.getVerticalBar();
        int totalWidth = r.width - table.computeTrim(0, 0, 0, 0).width - sb.getSize().x;
        if (h.y > r.height + table.getHeaderHeight()) {
            totalWidth -= sb.getSize().x;
        }
        return totalWidth - 40;
    }

    /**
     * Four columns get one sixth each by integer division, and the code column gets the rest, so
     * the widths sum exactly to totalWidth. Example: 541 / 6 = 90, so code = 541 - 360 = 181.
     */
    private int[] splitColumnWidths(int totalWidth) {
        int dateWidth = totalWidth / 6;
        int expiryWidth = dateWidth;
        int codeSize = totalWidth - 4 * dateWidth;
        int storage = dateWidth;
        int licenses = dateWidth;
        return new int[] { dateWidth, expiryWidth, codeSize, storage, licenses };
    }

    /**
     * Clears and refills the table from the model's entries. It returns true if any entry is
     * invalid, even when those rows were hidden.
     */
    final boolean refreshTable() {
        this.purchaseTable.removeAll();
        boolean hasInvalid = false;
        // With no checkbox, expired entries are never shown.
        boolean showExpired = this.expiredCheckbox != null ? this.expiredCheckbox.getSelection() : false;
        for (BuyingEntry be : (ArrayList<BuyingEntry>) this.getModel().getEntries()) {
            if (!showExpired && !be.isValid()) {
                if (!be.isValid()) {
                    hasInvalid = true;
                }
                continue;
            }
            TableItem item = new TableItem(this.purchaseTable, SWT.NONE);
            item.setText(0, EmailUtils.formatDate(be.getPurchaseDate()));
            item.setText(1, EmailUtils.formatDate(be.getExpiryDate()));
            // Entries without a code show an empty cell; others show RedeemCode's formatted form.
            item.setText(2, be.getCode() == null ? "" : new RedeemCode(be.getCode()).format());
            item.setText(3, EmailUtils.formatSize(be.getStorageBytes()));
            item.setText(4, Integer.toString(be.getUserLicences()));
            // Invalid rows that are shown are greyed using the system inactive-title foreground
            // colour.
            if (!be.isValid()) {
                hasInvalid = true;
                item.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
            }
        }
        return hasInvalid;
    }

    /**
     * Must run on the UI thread, which the assert checks only when assertions are enabled. Input
     * stays disabled while the model's task is RUNNING. Any status but DONE returns null. DONE
     * with an error returns an error result. On success it sets the code field to a single space,
     * updates usage, summary and table, and returns an info message with the formatted total space
     * and the licence count.
     */
    public OperationResult refresh2() {
        assert Thread.currentThread() == this.getDisplay().getThread() : "refresh() must be called from UI-thread";
        TaskState status = this.getModel().getStatus();
        this.redeemText.setEnabled(status != TaskState.RUNNING);
        this.redeemButton.setEnabled(status != TaskState.RUNNING);
        if (status == TaskState.DONE) {
            if (this.getModel().getError() == null) {
                this.redeemText.setText(" ");
                this.usageBar.update(this.getModel().getUsage());
                this.summaryLabel.setText(this.model.getSummary());
                // Only the summary label is laid out again, since its new text may change its
                // size.
                this.summaryLabel.getParent().layout(new Control[] { this.summaryLabel });
                this.refreshTable();
                return new OperationResult(ContentDescriptor.INFO, Messages.getString("GroupStoragePane.redeem.success", EmailUtils.formatSize(this.getModel().getUsage().getTotalSpace()), this.getModel().getUsage().getLicenceCount()));
            }
            return new OperationResult(ContentDescriptor.ERROR, this.getModel().getError());
        }
        return null;
    }
}
