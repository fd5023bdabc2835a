package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The file list of a device: the shares at its top, below them folders and files with size and
 * date. Its context menu opens, downloads, uploads, creates, deletes, moves and copies items
 * through the node model; its header menu chooses the columns.
 */
class ResourcePane extends Composite implements IconPanel, Refreshable, SettingsListener, ServiceContext {
    private static final Logger log = LoggerFactory.getLogger(ResourcePane.class);
    final ResourceView view;
    final Table table;
    final Comparator<String> comparator = String.CASE_INSENSITIVE_ORDER;
    final Map<RowKey, ColumnDef> columnDefs = new LinkedHashMap<RowKey, ColumnDef>();
    List selectedColumns = new ArrayList(Arrays.asList(RowKey.values()));
    RowKey sorter = RowKey.NAME;
    final Image upIcon;
    final Image downIcon;
    final Image emptyIcon;
    final Image lockIcon;
    final Image infoIcon;
    private final ImageHolder folderIcon = new ImageLoader("folder/FP_small.png").load();
    private final ImageHolder fileIcon = new ImageLoader("page_white.png").load();
    private final ImageHolder deviceIcon = new ImageLoader("roof/device.png").load();
    private final NasDevice device;
    /** The folder shown: the device or one of its folders. */
    FileNode folder;
    private ChildEntry[] entries = new ChildEntry[0];
    private ChildEntry[] clipboard;
    private final FolderLoader loader = new FolderLoader(this);
    private TransferOptions clipboardOption;

    ResourcePane(ResourceView view, NasDevice device) {
        super(view, SWT.NONE);
        this.view = view;
        this.device = device;
        this.folder = device;
        upIcon = new ImageLoader("misc/up.png").load().getImage();
        downIcon = new ImageLoader("misc/down.png").load().getImage();
        emptyIcon = new ImageLoader("misc/empty.png").load().getImage();
        lockIcon = new ImageLoader("statusbar/lock.png").load().getImage();
        infoIcon = new ImageLoader("misc/info.png").load().getImage();
        setLayout(new FillLayout());
        columnDefs.put(RowKey.NAME, new ColumnDef(Messages.getString("FilePropertiesFacade.3"), 260));
        columnDefs.put(RowKey.SIZE, new ColumnDef(Messages.getString("FilePropertiesFacade.4"), 100));
        columnDefs.put(RowKey.MODIFIED, new ColumnDef(Messages.getString("FilePropertiesFacade.9"), 160));
        table = new Table(this, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.addListener(SWT.SetData, e -> {
            // GTK asks for the rows it is removing too; they are left empty.
            int index = table.indexOf((TableItem) e.item);
            if (index >= 0 && index < entries.length) {
                fillItem((TableItem) e.item, index);
            }
        });
        table.addListener(SWT.DefaultSelection, e -> run(() -> openShown(selection()[0])));
        final Menu itemMenu = createItemMenu();
        table.addListener(SWT.MenuDetect, e -> {
            // The header lies at the top of the client area, wherever the platform puts its origin.
            Point at = table.toControl(new Point(e.x, e.y));
            Rectangle area = table.getClientArea();
            table.setMenu(at.y >= area.y && at.y < area.y + table.getHeaderHeight()
                    ? new ColumnMenu(this).createMenu() : itemMenu);
        });
        DropTarget drop = new DropTarget(table, DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT);
        drop.setTransfer(URLTransfer.getInstance(), TextTransfer.getInstance());
        drop.addListener(DND.Drop, e -> run(() -> importUrls((String) e.data)));
        addDisposeListener(new PaneDisposeListener(this, folderIcon, fileIcon, deviceIcon));
        device.addChangeListener((node, type, arg) -> ServiceLocator.runWith(this, new PaneRefreshRunnable(this)));
        ServiceLocator.getRegistry().register(this);
        addDisposeListener(e -> ServiceLocator.getRegistry().unregister(this));
        rebuildColumns();
        relist();
    }

    private Menu createItemMenu() {
        Menu menu = new Menu(getShell(), SWT.POP_UP);
        addItem(menu, "ResourcePane.open", () -> openShown(selection()[0]));
        addItem(menu, "ResourcePane.up", () -> openShown(folder.getParent()));
        addItem(menu, "ResourcePane.download", () -> {
            String dir = new DirectoryDialog(getShell()).open();
            if (dir != null) {
                download(new File(dir));
            }
        });
        addItem(menu, "ResourcePane.upload", () -> {
            String file = new FileDialog(getShell(), SWT.OPEN).open();
            if (file != null) {
                upload(new File(file));
            }
        });
        addItem(menu, "ResourcePane.newFolder", () -> createFolder(((RemoteFolder) folder).getRootName()));
        addItem(menu, "ResourcePane.delete", () -> delete());
        addItem(menu, "ResourcePane.cut", () -> remember(TransferOptions.MOVE));
        addItem(menu, "ResourcePane.copy", () -> remember(TransferOptions.COPY));
        addItem(menu, "ResourcePane.paste", () -> paste());
        addItem(menu, "ResourcePane.share", () -> openShare());
        addItem(menu, "ResourcePane.properties", () -> openProperties());
        addItem(menu, "ResourcePane.syncSettings", () -> openSyncSettings());
        return menu;
    }

    private void addItem(Menu menu, String key, PaneAction action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.getString(key));
        item.addListener(SWT.Selection, e -> run(action));
    }

    /** An action of the pane; its failure is logged and shown in an error dialog. */
    interface PaneAction {
        void run() throws Exception;
    }

    private void run(PaneAction action) {
        try {
            action.run();
        }
        catch (DeviceAccessException e) {
            ServiceLocator.getDialogs().showError(cannotShow(folder, e));
        }
        catch (Exception e) {
            log.warn("Action failed in " + folder.getDisplayName(true), e);
            ServiceLocator.getDialogs().showError(e instanceof ApplicationException
                    ? (ApplicationException) e : new ApplicationException(e.getMessage() != null ? e.getMessage() : e.toString(), e));
        }
    }

    ChildEntry[] getEntries() {
        return entries;
    }

    ChildEntry[] selection() {
        int[] indices = table.getSelectionIndices();
        ChildEntry[] result = new ChildEntry[indices.length];
        for (int i = 0; i < indices.length; i++) {
            result[i] = entries[indices[i]];
        }
        return result;
    }

    /**
     * Lists the shown folder again; a folder gone from the device is left for its parent, as Up
     * would, and the user is told. Nothing escapes to the refresh of every pane.
     */
    public void refresh() {
        try {
            relist();
        }
        catch (DeviceAccessException e) {
            ApplicationException error = cannotShow(folder, e);
            if (folder != device) {
                folder = folder.getParent();
                refresh();
            }
            ServiceLocator.getDialogs().showError(error);
        }
    }

    /** Lists the shown folder again (as its loader read it, if it did), sorted by the sorter's column. */
    private void relist() {
        if (isDisposed()) {
            return;
        }
        ChildEntry[] loaded = loader.take(folder);
        ChildEntry[] selected = selection();
        entries = loaded != null ? loaded : list(folder);
        setSorter(sorter);
        table.removeAll();
        table.setItemCount(entries.length);
        select(selected);
        showTitle();
    }

    /** Selects the entries named as those given. */
    private void select(ChildEntry[] selected) {
        List names = new ArrayList();
        for (ChildEntry entry : selected) {
            names.add(entry.getDisplayName(true));
        }
        table.deselectAll();
        for (int i = 0; i < entries.length; i++) {
            if (names.contains(entries[i].getDisplayName(true))) {
                table.select(i);
            }
        }
    }

    /** Names the shown folder in the window's title while the pane's tab is the one selected. */
    void showTitle() {
        if (Arrays.asList(view.tabItem.getParent().getSelection()).contains(view.tabItem)) {
            getShell().setText(Messages.getString("Action.nasFolders") + " - " + device.getLabel()
                    + (folder == device ? "" : " - " + folder.getPath()));
        }
    }

    static ChildEntry[] list(FileNode folder) {
        if (folder instanceof NasDevice) {
            OwnerNode[] shares = ((NasDevice) folder).getChildren(false);
            // The device keeps its share list; reading the shares' dates is what reaches its storage.
            for (OwnerNode share : shares) {
                share.getModificationDate();
            }
            return shares;
        }
        return ((RemoteFolder) folder).listChildren(false, (byte[]) null);
    }

    public void onSettingsChanged() {
        refresh();
    }

    FileNode getCurrentNode() {
        return folder;
    }

    FolderLoader getLoader() {
        return loader;
    }

    ServiceContext getContext() {
        return this;
    }

    public ErrorQueue getErrors() {
        return ServiceLocator.getDialogs()::showError;
    }

    void setSorter(RowKey key) {
        sorter = key;
        Arrays.sort(entries, (a, b) -> key == RowKey.NAME
                ? comparator.compare(a.getDisplayName(true), b.getDisplayName(true))
                : Long.compare(value(a, key), value(b, key)));
    }

    private long value(ChildEntry entry, RowKey key) {
        RemoteNode node = (RemoteNode) entry;
        return key == RowKey.SIZE ? (node instanceof RemoteFile ? node.getSize() : -1) : node.getModificationDate();
    }

    private void fillItem(TableItem item, int index) {
        RemoteNode node = (RemoteNode) entries[index];
        try {
            for (int i = 0; i < selectedColumns.size(); i++) {
                RowKey key = (RowKey) selectedColumns.get(i);
                item.setText(i, key == RowKey.NAME ? node.getDisplayName(true)
                        : key == RowKey.SIZE ? (node instanceof RemoteFile ? EmailUtils.formatSize(node.getSize()) : "")
                        : EmailUtils.format(node.getModificationDate()));
            }
        }
        catch (DeviceAccessException e) {
            // An item gone since the listing keeps the texts read; nothing may escape SWT's fill.
            log.warn("Cannot read " + node.getDisplayName(true), e);
        }
        item.setImage(new Image(getDisplay(), (node instanceof RemoteFile ? fileIcon : folderIcon).getImage(), SWT.IMAGE_COPY));
        item.addDisposeListener(new ImageDisposeListener(view, item));
        if (node instanceof RemoteFile && ItemThumbnail.isImage(node.getName())) {
            LazyImage thumbnail = new LazyImage(new ItemThumbnail((RemoteFile) node));
            thumbnail.loadLater(new ItemImageHost(this, item, thumbnail));
        }
    }

    /** Disposes the columns no longer selected and adds the newly selected; the others keep their cells. */
    void rebuildColumns() {
        List shown = new ArrayList();
        for (TableColumn column : table.getColumns()) {
            if (selectedColumns.contains(column.getData())) {
                shown.add(column.getData());
            }
            else {
                column.dispose();
            }
        }
        for (Object key : selectedColumns) {
            if (shown.contains(key)) {
                continue;
            }
            TableColumn column = new TableColumn(table, key == RowKey.NAME ? SWT.LEFT : SWT.RIGHT);
            column.setData(key);
            column.setText(columnDefs.get(key).getDisplayName());
            column.setWidth(columnDefs.get(key).width);
            column.addListener(SWT.Selection, e -> {
                ChildEntry[] selected = selection();
                setSorter((RowKey) key);
                table.clearAll();
                select(selected);
            });
        }
    }

    void layoutColumns() {
        table.layout(true);
    }

    int getCurrentIndex() {
        return table.getSelectionIndex();
    }

    void selectIndex(int index) {
        table.setSelection(index);
    }

    /**
     * Shows a folder's items; a file or the device's own parent is not opened. A folder that can't
     * be read leaves the pane at the folder it showed.
     */
    void open(ChildEntry entry) {
        if (entry instanceof RemoteFolder || entry == device) {
            FileNode shown = folder;
            folder = (FileNode) entry;
            // A selection is kept over a refresh of its folder only.
            table.deselectAll();
            try {
                relist();
            }
            catch (DeviceAccessException e) {
                folder = shown;
                throw e;
            }
            ServiceLocator.runWith(this, new DeferredShellRefresh(view));
        }
    }

    /** Opens entry as the user chose it; a folder that can't be read is named in the failure. */
    private void openShown(ChildEntry entry) throws ApplicationException {
        try {
            open(entry);
        }
        catch (DeviceAccessException e) {
            throw cannotShow(entry, e);
        }
    }

    /** The failure to show entry, logged, as the user is told of it. */
    static ApplicationException cannotShow(ChildEntry entry, DeviceAccessException e) {
        log.warn("Cannot show " + entry.getDisplayName(true), e);
        return new ApplicationException(Messages.getString("NavigationPanel.error.navigate", entry.getDisplayName(true)), e);
    }

    /** Downloads the selected files and folders (with what they hold) into dir, as the export does. */
    void download(File dir) throws Exception {
        for (ChildEntry entry : selection()) {
            ExportService.getInstance().export((StoredItem) entry, dir, (byte) 0);
        }
    }

    /** Uploads a local file into the shown folder; a name that exists there is refused. */
    void upload(final File file) throws Exception {
        NodeStream result = ((RemoteFolder) folder).uploadFile(() -> new FileInputStream(file),
                FileName.forName(file.getName()), SESSION, false);
        if (result == null) {
            throw new ApplicationException(Messages.getString("ResourcePane.exists", file.getName()));
        }
        refresh();
    }

    void createFolder(String name) throws Exception {
        ((RemoteFolder) folder).createSubfolder(NodeId.of(FileName.forName(name)));
        refresh();
    }

    void delete() throws Exception {
        ((RemoteFolder) folder).deleteItems(SESSION, selection());
        refresh();
    }

    void remember(TransferOptions option) {
        clipboard = selection();
        clipboardOption = option;
    }

    /**
     * Moves the remembered items into the shown folder, or pastes copied ones there (copies or
     * links, as the folder's rights allow); without remembered items, imports the URLs of the
     * clipboard's text.
     */
    void paste() throws Exception {
        if (clipboard != null) {
            if (clipboardOption == TransferOptions.COPY) {
                PasteOperationFactory.createTransferOperation((StoredItem) folder, (StoredItem) folder, SESSION,
                        Arrays.copyOf(clipboard, clipboard.length, ItemRef[].class));
            }
            else {
                ((RemoteFolder) folder).transfer(new ItemEvent(), clipboardOption, SESSION, clipboard);
            }
            clipboard = null;
            refresh();
        }
        else {
            Clipboard system = new Clipboard(getDisplay());
            String text = (String) system.getContents(TextTransfer.getInstance());
            system.dispose();
            if (text != null) {
                importUrls(text);
            }
        }
    }

    /** Imports the URLs of the text into the shown folder, when that is a folder of a share. */
    UrlImportThread importUrls(String text) throws Exception {
        return folder instanceof RemoteFolder ? new ImportManager(this, (RemoteFolder) folder).importUrls(text) : null;
    }

    ShareDialog openShare() {
        ShareDialog dialog = new ShareDialog(getShell(), Arrays.asList(selection()));
        dialog.open();
        return dialog;
    }

    /** The properties of the one selected item, or of the selected items together. */
    BaseDialog openProperties() {
        ChildEntry[] selected = selection();
        BaseDialog dialog = selected.length == 1 ? new PropertiesPage(getShell(), new PropertiesContext(selected[0]))
                : new FilePropertiesDialog(getShell(), new PropertiesModel(Arrays.asList(selected)));
        dialog.getShell().open();
        return dialog;
    }

    /**
     * The sync settings of the selected share, or of a sync or backup folder, with its local
     * copy under the local root.
     */
    SyncSettingsPage openSyncSettings() throws SettingsException {
        RemoteNode node = (RemoteNode) selection()[0];
        if (!(node instanceof OwnerNode || FolderRoles.getInstance().isSync(node.getItem())
                || FolderRoles.getInstance().isBackup(node.getItem()))) {
            return null;
        }
        PathMatcher target = (PathMatcher) node.getItem();
        SyncSettingsPage page = new SyncSettingsPage(new BackupInfoImpl(new File(AppContext.getSettings().getLocalRoot(),
                node.getDisplayName()), target), new SettingsSource(target), target, ColorPalette.forDisplay(getDisplay()));
        ServiceLocator.getDialogs().showSyncSettings(getShell(), page);
        return page;
    }

    private static final ListingSession SESSION = new ListingSession() {
        public void worked(long work) {
        }

        public void done() {
        }
    };
}
