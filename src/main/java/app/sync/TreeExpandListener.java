/*
 * Lists a folder's children into the tree the first time it is expanded, using the dialog's
 * itemPaths to find the folder's path and its model to list and classify the children.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeExpandListener implements Listener {

    final FolderTreeDialog dialog;

    TreeExpandListener(FolderTreeDialog topLevel) {
        dialog = topLevel;
    }

    public void handleEvent(Event event) {
        TreeItem root = (TreeItem) event.item;
        // only an item still holding its empty placeholder children is populated
        for (TreeItem item: root.getItems()) {
            // Placeholders have no text and are disposed. The first child with a name shows the
            // folder was already filled, so the method returns. A folder with no children at all
            // goes on to be listed.
            if ("".equals(item.getText())) {
                item.dispose();
            } else {
                return;
            }
        }
        String path = (String) dialog.itemPaths.get(root);
        ArrayList children = dialog.getModel().listChildrenSorted(path);
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            // A child path is the parent path plus the separator plus the name, for example "docs"
            // and "a" give "docs/a". Selected children get their own placeholder so they can be
            // expanded too.
            TreeItem child = dialog.addChildItem(root, path + File.separator + name);
            if (dialog.getModel().isSelected(path + File.separator + name)) {
                new TreeItem(child, SWT.NONE);
            }
        }
    }
}
