package app.sync;

import java.util.List;

/** The actions (ActionItem) offered on an action page. */
public interface ActionProvider {
    List getItems();
}
