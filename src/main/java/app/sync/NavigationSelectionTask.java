/*
 * Acts on the tree selection once the selection delay expires. It passes the first selected row's
 * node to the controller, or null when the row has no data, and then picks a follow-up. A row with
 * no data selects Friends, a root row selects its own section, and a device still in its welcome
 * step stops there. Any other row navigates to its spec, and a DeviceAccessException is reported
 * to the controller with the node.
 */
package app.sync;

import org.eclipse.swt.widgets.TreeItem;

class NavigationSelectionTask implements Runnable {
        final NavigationPanel panel;

        NavigationSelectionTask(NavigationPanel panel) {
                this.panel = panel;
        }

        @Override
        public void run() {
                if (!panel.tree.getTreeWidget().isDisposed()) {
                        final TreeItem[] selection = panel.tree.getTreeWidget().getSelection();
                        if (selection.length > 0) {
                                final NavItem item = (NavItem) selection[0].getData();
                                panel.getController().select(item == null ? null : item.getNode());
                                if (item == null) {
                                        panel.getController().selectSection(Section.FRIENDS);
                                } else if (item.isRoot()) {
                                        panel.getController().selectSection(item.getSection());
                                } else if (item.getNode() instanceof NasDevice && !((NasDevice) item.getNode()).isWelcomeDone()) {

                                } else {
                                        try {
                                                panel.getController().navigate(item.getSpec(), null, item.getSection());
                                        } catch (DeviceAccessException e) {
                                                panel.getController().reportFailure(item.getNode());
                                        }
                                }
                        }
                }
        }
};
