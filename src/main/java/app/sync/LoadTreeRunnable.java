/*
 * Fills the dialog's tree at most once. It does nothing once loaded is set or while the model
 * reports no change. Otherwise it adds the roots, swaps the loading label for the tree, enables
 * OK, clears the wait cursor and lays out again.
 */
package app.sync;

class LoadTreeRunnable implements Runnable {

    final FolderTreeDialog dialog;

    LoadTreeRunnable(FolderTreeDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (!dialog.loaded) {
            if (dialog.getModel().isChanged()) {
                dialog.populateRoots();
                dialog.loaded = true;
                dialog.loadingLabel.dispose();
                dialog.tree.setVisible(true);
                // The OK button may not exist, so it is checked for null first.
                if (dialog.getButtons().getOkButton() != null) {
                    dialog.getButtons().getOkButton().setEnabled(true);
                }
                dialog.tree.getParent().getShell().setCursor(null);
                dialog.tree.getParent().getParent().layout();
            }
        }
    }
}
