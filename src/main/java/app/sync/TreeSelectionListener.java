/*
 * Handles clicks in the folder tree. A check toggle on a selectable item becomes collapseFolder
 * when unchecked or expandFolder when checked. A toggle on a non-selectable item is undone. Any
 * event on an item then fills the detail label for that item's path.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionListener extends SelectionAdapter {

    final FolderTreeDialog dialog;

    TreeSelectionListener(FolderTreeDialog topLevel) {
        dialog = topLevel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (event.detail == SWT.CHECK && event.item instanceof TreeItem) {
            TreeItem item = (TreeItem) event.item;
            if (dialog.getModel().isSelectable((String) dialog.itemPaths.get(item))) {
                if (!item.getChecked()) {
                    try {
                        dialog.collapseFolder(item);
                    } catch (ApplicationException error) {
                        dialog.showError(error);
                    }
                } else {
                    try {
                        dialog.expandFolder(item);
                    } catch (ApplicationException error) {
                        dialog.showError(error);
                    }
                }
            } else {
                // SWT has already flipped the box, so flipping it back keeps non-selectable items
                // unchanged.
                item.setChecked(!item.getChecked());
            }
        }
        // Runs for plain selections as well as check toggles.
        if (event.item instanceof TreeItem) {
            TreeItem item = (TreeItem) event.item;
            dialog.getModel().populateLabel(dialog.detailLabel, (String) dialog.itemPaths.get(item));
            // The label and panel are shown only after loading, so clicks during loading leave
            // them hidden.
            dialog.detailLabel.setVisible(dialog.loaded);
            if (dialog.loaded) {
                dialog.detailLabel.setVisible(dialog.loaded);
                dialog.detailPanel.setVisible(dialog.loaded);
            }
        }
    }
}
