/*
 * Runnable that acts only while the owner's pane is alive and its browser sits on a folder node.
 * It attaches the pane's shell to the shell service, then starts a first load of the browser's
 * folder loader or, if the app-wide refresh setting is on, reloads an already loaded one. A first
 * load reports back through RefreshListener, which later refreshes every registered Refreshable on
 * the UI thread.
 */
package app.sync;

class DeferredShellRefresh implements Runnable {

    final PaneOwner owner;

    DeferredShellRefresh(PaneOwner owner) {
        this.owner = owner;
    }

    public void run() {
        if (!this.owner.pane.isDisposed() && this.owner.browser != null &&
            this.owner.browser.getCurrentNode() instanceof FolderNode) {
            try {
                boolean isAlwaysRefresh = AppContext.getInstance().isRefreshEnabled();
                ServiceLocator.getShellService().attach(this.owner.pane.getShell());
                
                // If the shell of the remote browser is not yet loaded, load it (using a Listener)
                if (!this.owner.browser.getLoader().isLoaded()) {
                    FolderLoader loader = this.owner.browser.getLoader();
                    // The listener holds this task, and its onDone queues the UI refresh once the
                    // first load ends.
                    loader.load(new RefreshListener(this));
                }
                else if (isAlwaysRefresh) {
                    this.owner.browser.getLoader().reload();
                }
            }
            catch (ConnectionException e) {
                // ignored
            }
            catch (DeviceAccessException e) {
                // Device access failures are wrapped in ApplicationException and posted to the
                // browser context's error list.
                ServiceContext ctx = this.owner.browser.getContext();
                ctx.getErrors().post(new ApplicationException(e));
            }
        }
    }
}
