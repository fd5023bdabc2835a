package app.sync;

/**
 * The core session: the nodes loaded for the user and the state of the navigation menu.
 */
public class Session {
    private final SessionNodes nodes = new SessionNodes();

    public SessionNodes getNodes() {
        return nodes;
    }

    public Session getMenuFactory() {
        return this;
    }

    public MenuState createMenuState() {
        return new MenuState(AppContext.getStore());
    }
}
