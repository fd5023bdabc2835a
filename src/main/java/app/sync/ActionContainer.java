package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a window, in the order they were added.
 */
public class ActionContainer {
    private final List<BaseAction> actions = new ArrayList<BaseAction>();

    public void add(BaseAction action) {
        actions.add(action);
    }

    public List<BaseAction> getActions() {
        return actions;
    }
}
