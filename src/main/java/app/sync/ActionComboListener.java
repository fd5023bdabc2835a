package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

/**
 * Implements the response to selection of an operation from the list of
 * possible actions.
 *
 */
class ActionComboListener extends SelectionAdapter {

    final ActionPage page;

    /**
     * Contructor.
     *
     * @param page the action page, which runs the operation
     * @param actions the provider that provides the list of operations
     * @param actionCombo the list of operations
     */
    ActionComboListener (ActionPage page, ActionProvider actions, Combo actionCombo) {
        super();

        this. page = page;
        actionProvider = actions;
        this.actionCombo = actionCombo;
    }


    @Override
    public void widgetSelected (SelectionEvent e) {
        // Combo entry n maps to provider item n-1, so entry 0 has no item; selecting it, or having
        // no selection (-1), runs nothing.
        if (actionCombo.getSelectionIndex() < 1) {
            return;
        }
        ActionItem action = (ActionItem)actionProvider.getItems().get (actionCombo.getSelectionIndex() - 1);
        TaskMonitor monitor = new TaskMonitor (action.getName(), action.getDescription());

        try {
            // ActionPageRefreshTask refreshes this page when run; execute decides when.
            action.execute (monitor, page.getControl(), new ActionPageRefreshTask (this));
        }
        catch (ApplicationException error) {
            // Errors thrown by execute itself are shown on the page.
            page.showError (error);
        }
    }

    private final ActionProvider actionProvider;
    private final Combo actionCombo;

}
