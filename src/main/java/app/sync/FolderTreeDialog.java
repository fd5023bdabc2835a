/*
 * Shows the FilterPreview's files as a checkable tree that is built lazily. startLoading asks the
 * model to refresh. LoadTreeRunnable, run from update() or onOpen(), adds the root items once the
 * model reports a change, then shows the tree and enables OK. itemPaths links each TreeItem back
 * to its model path. TreeExpandListener lists children on expand, and TreeSelectionListener turns
 * check toggles into collapseFolder or expandFolder. An empty child TreeItem acts as a
 * placeholder, so a selected folder shows an expander before its children are listed.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A Dialog to display a checkable tree of files and folders for editing
 * filter settings
 */
public class FolderTreeDialog extends BaseDialog<FilterPreview> {

    /**
     * Created in initColors and released by disposeColors through DisposeCleanup, so each dialog
     * instance owns one set.
     */
    private Color greenColor, redColor, lightGreenColor, lightRedColor;
    private ImageHolder folderIcon, filterIcon, fileIcon;

    Tree tree;
    Label loadingLabel, detailLabel;
    Composite detailPanel;
    /**
     * False until LoadTreeRunnable has filled the tree. It gates the OK button, the tree and the
     * detail panel's visibility.
     */
    boolean loaded;

    /**
     * Maps each real TreeItem to its path relative to the model root, for example "docs" for a
     * root item and "docs/a" for its child. Placeholder items are never put in this map.
     */
    HashMap itemPaths;

    /**
     * Constructor
     *
     * @param parentShell the parent shell
     */
    public FolderTreeDialog(Shell parentShell, FilterPreview model) {
        super(parentShell, model);
    }

    @Override
    protected Shell createShell(Shell parent, FilterPreview model, int buttonTypes) {
        Shell shell = super.createShell(parent, model, buttonTypes);
        shell.setMinimumSize(800, 560);
        return shell;
    }

    @Override
    protected void createContents(Composite container, FilterPreview model) {
        container.setLayout(new GridLayout(1, false));

        // Icons must exist before any item is added, because refreshItem sets an icon on every
        // item.
        initColors();

        itemPaths = new HashMap();

        loadingLabel = WidgetFactory.createLabel(container, SWT.TOP);
        loadingLabel.setText(FilterPreview.getLoadingText());

        tree = WidgetFactory.createTree(container, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.CHECK);
        GridData treeLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeLayout.heightHint = 140;
        treeLayout.widthHint = 400;
        tree.setLayoutData(treeLayout);
        tree.addSelectionListener(new TreeSelectionListener(this));
        tree.addListener(SWT.Expand, new TreeExpandListener(this));
        // The tree and detail panel stay hidden until loading ends, leaving only the loading label
        // visible.
        loaded = false;
        tree.setVisible(loaded);
        container.addDisposeListener(new DisposeCleanup(this, container));

        detailPanel = new Composite(container, SWT.BORDER);
        detailPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        detailPanel.setBackground(detailPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        detailPanel.setForeground(detailPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        detailPanel.setBackgroundMode(SWT.INHERIT_FORCE);
        detailPanel.setLayout(new GridLayout());
        detailPanel.setVisible(loaded);
        detailLabel = WidgetFactory.createLabel(detailPanel, SWT.WRAP);
        GridData labelLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailLabel.setLayoutData(labelLayout);
        detailLabel.setForeground(detailPanel.getForeground());
        detailLabel.setVisible(loaded);
        // Loading starts only after every widget that LoadTreeRunnable and the listeners touch has
        // been created.
        startLoading(tree);
    }

    @Override
    protected void updateButtons() {
        // OK stays disabled until the tree is loaded, so the result is never taken from an empty
        // tree.
        getButtons().getOkButton().setEnabled(loaded);
    }

    private TreeItem addRootItem(Tree tree, String path) {
        TreeItem item = new TreeItem(tree, tree.getStyle());
        itemPaths.put(item, path);
        refreshItem(item);
        return item;
    }

    TreeItem addChildItem(TreeItem parent, String path) {
        TreeItem item = new TreeItem(parent, parent.getStyle());
        itemPaths.put(item, path);
        refreshItem(item);
        return item;
    }

    /**
     * Sets icon, gray state, check state and name from the model. Check state follows a priority:
     * included by another rule checks the item, a manual exclude unchecks it, and exclusion by
     * another rule unchecks it and colors it with the excluded color. If none applies, the current
     * check state is left as it is.
     */
    private void refreshItem(TreeItem item) {
        String path = (String) itemPaths.get(item);
        if (getModel().isFolder(path)) {
            item.setImage(folderIcon.getImage());
        } else {
            item.setImage(fileIcon.getImage());
        }
        if (getModel().isGrayed(path)) {
            item.setGrayed(true);
        } else {
            item.setGrayed(false);
        }
        if (getModel().isOtherIncluded(path)) {
            item.setChecked(true);
        } else if (getModel().isManualExclude(path)) {
            item.setChecked(false);
        } else if (getModel().isOtherExcluded(path)) {
            item.setChecked(false);
            item.setForeground(getModel().getSettings().getExcludedColor());
        }
        item.setText(getModel().getFileName(path));
    }

    /**
     * Refreshes the item, then each parent up to the root, where getParentItem returns null.
     * Ancestors' gray and check states then reflect the change.
     */
    private void refreshAncestors(TreeItem item) {
        if (item != null) {
            refreshItem(item);
            refreshAncestors(item.getParentItem());
        }
    }

    private void initColors() {
        greenColor = new Color(getDisplay(), 0, 255, 0);
        redColor = new Color(getDisplay(), 255, 0, 0);
        lightGreenColor = new Color(getDisplay(), 148, 255, 148);
        lightRedColor = new Color(getDisplay(), 255, 115, 115);
        fileIcon = new ImageLoader("page_white.png").load();
        folderIcon = new ImageLoader("folder/FP_small.png").load();
        filterIcon = new ImageLoader("filestatus/filter_final.png").load();
    }

    final void disposeColors() {
        greenColor.dispose();
        redColor.dispose();
        lightGreenColor.dispose();
        lightRedColor.dispose();
        fileIcon.dispose();
        folderIcon.dispose();
        filterIcon.dispose();
    }

    /**
     * Shows the wait cursor and starts refreshing the model
     *
     * @param tree the tree whose shell shows the wait cursor
     */
    public void startLoading(final Tree tree) {
        // The wait cursor stays until LoadTreeRunnable or DisposeCleanup resets it to null.
        tree.getParent().getShell().setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        getModel().refresh();
    }

    /** The scan ended (FilterPreview.fireChanged): the tree is shown. */
    @Override
    public void update() {
        new LoadTreeRunnable(this).run();
        super.update();
    }

    @Override
    public void onOpen() {
        ServiceLocator.runWhen(getControl(), new LoadTreeRunnable(this));
    }

    /**
     * Unchecking adds a filter override for the path and drops all children, placeholder included,
     * so the folder loses its expander. Ancestors are then refreshed.
     */
    final void collapseFolder(TreeItem item) throws ApplicationException {
        try {
            getModel().addOverride((String) itemPaths.get(item));
            for (TreeItem child: item.getItems()) {
                child.dispose();
            }
            refreshAncestors(item);
        } catch (UnsupportedFilterException t) {
            throw new ApplicationException(t);
        }
    }

    /**
     * Checking removes the override. A placeholder is added only if the path is a directory under
     * the model root, matches the include rules and is selected. The item is left collapsed, so
     * listing waits for TreeExpandListener.
     */
    final void expandFolder(TreeItem item) throws ApplicationException {
        try {
            String path = (String) itemPaths.get(item);
            getModel().removeOverride((String) itemPaths.get(item));
            File file = new File(getModel().getRootPath() + File.separatorChar + path);
            if (file.isDirectory() && getModel().matchesInclude(file, path) && getModel().isSelected(path)) {
                new TreeItem(item, SWT.NONE);
                item.setExpanded(false);
            }
            refreshAncestors(item);
        } catch (UnsupportedFilterException t) {
            throw new ApplicationException(t);
        }
    }

    /**
     * Adds the top-level entries of the root path "". Each selected entry gets an empty
     * placeholder child so it can be expanded later.
     */
    final void populateRoots() {
        ArrayList children = getModel().listChildrenSorted("");
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            String path = (String) it.next();
            TreeItem child = addRootItem(tree, path);
            if (getModel().isSelected(path)) {
                new TreeItem(child, SWT.NONE);
            }
        }
    }

    /**
     * Nothing to do on OK: callers read the edited FilterPreview from getModel() after the dialog
     * closes.
     */
    @Override
    public void performAction() {}
}
