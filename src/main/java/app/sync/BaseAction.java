package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * An action of a window on what the user selected: computeEnabled decides whether it applies to
 * the selection, run does it. Actions run on a worker thread; an ApplicationException they throw
 * is shown in the error dialog.
 */
public abstract class BaseAction {
    private Workbench workbench;
    private String id;
    private volatile Selection selection;

    /** Registers the action with container under its id. */
    public abstract BaseAction init(Workbench workbench, ActionContainer container);

    protected BaseAction init(Workbench workbench, String id, ActionContainer container) {
        this.workbench = workbench;
        this.id = id;
        container.add(this);
        return this;
    }

    protected abstract boolean computeEnabled();

    protected abstract void run(Selection context, int flags) throws ApplicationException;

    /** The selection the action was last asked about or run on. */
    protected Selection getSelection() {
        return selection;
    }

    /** The window of the action; the main window when it was made without one. */
    protected Shell getShell() {
        return workbench != null ? workbench.getShell() : ClientApplication.getInstance().getShell();
    }

    public String getLabel() {
        return Messages.getString("Action." + id);
    }

    public boolean isEnabled(Selection context) {
        selection = context;
        return computeEnabled();
    }

    /** Runs the action on context off the UI thread. */
    public void execute(final Selection context, final int flags) {
        selection = context;
        Workers.pool.execute(new Runnable() {
            public void run() {
                try {
                    BaseAction.this.run(context, flags);
                }
                catch (ApplicationException e) {
                    ServiceLocator.getDialogs().showError(e);
                }
            }
        });
    }
}
