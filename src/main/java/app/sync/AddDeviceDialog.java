/*
 * Adds a discovered network storage device in one of two modes, chosen by a pair of radio buttons:
 * picking exactly one row from a table of devices the model found, or typing a token. Both radio
 * listeners call updateEnabledState and then updateAddButton. Those enable the input that matches
 * the mode and push the model's add-enabled flag to the button bar. run does the addition with the
 * dialog content disabled. A table pick goes straight to the model; a token either opens a
 * DeviceSettingsDialog or is submitted as a background task with a 30-second limit. Row icons are
 * scaled to 32 by 32 pixels, cached per device and disposed with the dialog.
 */
package app.sync;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AddDeviceDialog extends BaseDialog<AddDeviceModel> {
    Button tableModeButton;
    Button tokenModeButton;
    private Composite tableComposite;
    private Composite tokenComposite;
    private Text tokenText;
    private Table table;
    private ColorPalette colors;
    /**
     * Keys are NasDevice objects, plus the null key for the shared default icon. Values are scaled
     * Images that this dialog owns and disposes in widgetDisposed.
     */
    private Map imageCache;
    /**
     * Loaded once in createTableSection and disposed in widgetDisposed after the cached images.
     */
    private ImageHolder defaultIcon;

    public AddDeviceDialog(Shell parent, ColorPalette colors, AddDeviceModel model) {
        super(parent, model);
        this.colors = colors;
    }

    @Override
    protected void createContent(Composite parent, AddDeviceModel model) {
        parent.setLayout(new GridLayout(2, false));
        tableModeButton = new Button(parent, SWT.RADIO);
        GridData buttonData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        GridLayout sectionLayout = new GridLayout();
        // Shifts the radio button down by the vertical spacing that the sections use between their
        // rows. The token button gets the same offset at the second indent below.
        buttonData.verticalIndent = sectionLayout.verticalSpacing;
        tableModeButton.setLayoutData(buttonData);
        // Table mode is the starting mode, so updateEnabledState at the end of this method leaves
        // the token field disabled.
        tableModeButton.setSelection(true);
        tableModeButton.addSelectionListener(new DeviceModeSelectionListener(this));
        tableComposite = new Composite(parent, SWT.NONE);
        GridData tableSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableSectionData.heightHint = 150;
        tableComposite.setLayoutData(tableSectionData);
        tableComposite.setLayout(sectionLayout);
        // Both sections must be built before updateEnabledState runs, because it reads both table
        // and tokenText.
        createTableSection();
        tokenModeButton = new Button(parent, SWT.RADIO);
        GridData tokenButtonData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        tokenButtonData.verticalIndent = sectionLayout.verticalSpacing;
        tokenModeButton.setLayoutData(tokenButtonData);
        tokenModeButton.addSelectionListener(new TokenModeSelectionListener(this));
        tokenComposite = new Composite(parent, SWT.NONE);
        tokenComposite.setLayout(sectionLayout);
        GridData tokenSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
        tokenComposite.setLayoutData(tokenSectionData);
        createTokenSection();
        updateEnabledState();
    }

    final void updateEnabledState() {
        // With no discovered devices the table stays disabled even in table mode, since its only
        // row is the "no device found" message.
        if (getModel().getDiscoveredDevices().size() > 0) {
            table.setEnabled(tableModeButton.getSelection());
        } else {
            table.setEnabled(false);
        }

        tokenText.setEnabled(tokenModeButton.getSelection());
    }

    private void createTokenSection() {
        Label label = new Label(tokenComposite, SWT.NONE);
        label.setText(Messages.getString("AddDeviceDialog.tokendescription"));
        label.addMouseListener(new FirstOptionMouseAdapter(this));
        label.setToolTipText(Messages.getString("AddDeviceDialog.tokentooltip"));
        tokenText = new Text(tokenComposite, SWT.BORDER);
        GridData tokenData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        tokenText.setLayoutData(tokenData);
        tokenText.addModifyListener(new TextChangeListener(this));
        tokenText.setToolTipText(Messages.getString("AddDeviceDialog.tokentooltip"));
    }

    /**
     * In table mode Add is enabled only when exactly one row is selected; in token mode only when
     * TokenValidator accepts the text.
     */
    final void updateAddButton() {
        if (tableModeButton.getSelection()) {
            // Clears any error colour left on the token field from an earlier invalid entry in
            // token mode.
            tokenText.setBackground(null);
            TableItem[] selection = table.getSelection();
            if (selection != null && selection.length == 1) {
                setAddEnabled(true);
            } else {
                setAddEnabled(false);
            }
        } else if (TokenValidator.isValid(tokenText.getText())) {
            tokenText.setBackground(null);
            setAddEnabled(true);
        } else {
            setAddEnabled(false);
            // An invalid but non-empty token is marked with the palette's error colour; an empty
            // field is left unmarked, so a cleared field shows no error.
            if (tokenText.getText().length() > 0) {
                tokenText.setBackground(colors.getErrorColor());
            } else {
                tokenText.setBackground(null);
            }
        }

    }

    /**
     * Stores the flag in the model first, then has the button bar re-read it, so the Add button
     * reflects the new value.
     */
    private void setAddEnabled(boolean enabled) {
        getModel().setAddEnabled(enabled);
        getButtonBar().updateButtons();
    }

    private void setDialogEnabled(boolean enabled) {
        // Guards the call from the finally block in run, which re-enables the content even when it
        // has been disposed in the meantime.
        if (!getContent().isDisposed()) {
            getContent().setEnabled(enabled);
        }
    }

    private void createTableSection() {
        imageCache = new HashMap();
        defaultIcon = new ImageLoader("roof/device.png").load();
        Label label = new Label(tableComposite, SWT.NONE);
        label.setText(Messages.getString("AddDeviceDialog.tabledescription"));
        label.addMouseListener(new SecondOptionMouseAdapter(this));
        table = WidgetFactory.createTable(tableComposite, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        table.addSelectionListener(new SelectionChangeListener(this));
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableData.heightHint = 130;
        table.setLayoutData(tableData);
        refreshDeviceTable();
    }

    // devices without a product image share the default icon, cached under the null key
    private Image loadImage(NasDevice device) {
        // The device itself is looked up first; a device without image data never gets its own
        // entry, so it falls through to the null key on every call.
        Image image = (Image)imageCache.get(device);
        if (image == null) {
            byte[] imageData = device.getProductImage();
            if (imageData == null) {
                image = (Image)imageCache.get(null);
                if (image == null) {
                    Image defaultImage = defaultIcon.getImage();
                    // Scales the default icon's image data to 32 by 32, builds a new Image from
                    // it, and then disposes the unscaled source image.
                    image = new Image(getDisplay(), defaultImage.getImageData().scaledTo(32, 32));
                    defaultImage.dispose();
                    imageCache.put(null, image);
                }
            } else {
                Image original = new Image(getDisplay(), new ByteArrayInputStream(imageData));
                // A product image is decoded from its bytes, rescaled to 32 by 32 and stored under
                // its device; the full-size original is disposed at once.
                image = new Image(getDisplay(), original.getImageData().scaledTo(32, 32));
                original.dispose();
                imageCache.put(device, image);
            }
        }

        return image;
    }

    @Override
    protected void run() throws InterruptedException, ApplicationException {
        // Blocks input while the addition runs; the finally block re-enables the content whether
        // the add succeeds or throws.
        setDialogEnabled(false);
        try {
            if (tableModeButton.getSelection()) {
                TableItem[] selection = table.getSelection();
                if (selection != null && selection.length == 1) {
                    // The row's data is the NasDevice that refreshDeviceTable attached to it.
                    getModel().addDevice((NasDevice)selection[0].getData());
                }
            } else if (!AppContext.getUser().isLoggedIn()) {
                // The device is added for an account: its log-in or creation comes first, on the
                // set-up wizard's account page, which then claims the device with the token.
                new DeviceSettingsDialog((Shell) getShell().getParent(), new DeviceDiscoveryWizard(tokenText.getText())).open();
            } else {
                try {
                    String token = tokenText.getText();
                    // Submits the token through a TokenSubmitTask with a 30000 ms limit and the
                    // busy message shown while it runs.
                    runTask(new TokenSubmitTask(this, token), 30000L, Messages.getString("AddDeviceFacade.error.addwithtoken.busymessage"), false);
                } catch (InvocationTargetException e) {
                    // An expired token becomes a dedicated message; any other cause from the task
                    // is wrapped as it is.
                    if (e.getTargetException() instanceof TokenExpiredException) {
                        throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken.tokenexpired"), false);
                    }

                    throw new ApplicationException(e.getTargetException());
                } catch (TimeoutException e) {
                    // Raised when the task runs past the 30-second limit; it is reported with the
                    // timeout message and keeps the cause.
                    throw new ApplicationException(Messages.getString("AddDeviceFacade.error.addwithtoken.timeout"), e, false);
                }
            }
        } finally {
            setDialogEnabled(true);
        }
    }

    @Override
    public void onEnabledChanged() {
        // Hands the work to a RefreshRunnable through ServiceLocator.runAsync instead of
        // refreshing within this call.
        ServiceLocator.runAsync(getControl(), new RefreshRunnable(this));
    }

    final void refreshDeviceTable() {
        // Rebuilds every row from the model's current list, so devices that have vanished
        // disappear and no row appears twice.
        table.removeAll();
        List devices = getModel().getDiscoveredDevices();
        if (devices.size() == 0) {
            table.setEnabled(false);
            TableItem emptyItem = new TableItem(table, SWT.NONE);
            emptyItem.setText(Messages.getString("AddDeviceDialog.nodevicefound"));
        } else {
            // Outside table mode the table's enabled state is left as updateEnabledState set it.
            if (tableModeButton.getSelection()) {
                table.setEnabled(true);
            }

            Iterator iterator = devices.iterator();

            while(iterator.hasNext()) {
                NasDevice device = (NasDevice)iterator.next();
                TableItem item = new TableItem(table, SWT.NONE);
                item.setText(device.getLabel());
                item.setData(device);
                Image image = loadImage(device);
                item.setImage(image);
            }
        }

    }

    @Override
    protected void onCreated() {
        // Add starts disabled until a row is selected or a valid token is typed.
        setAddEnabled(false);
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Disposes every cached image, including the shared default under the null key, and then
        // the icon holder.
        Iterator images = imageCache.values().iterator();

        while(images.hasNext()) {
            Image image = (Image)images.next();
            image.dispose();
        }

        defaultIcon.dispose();
    }
}
