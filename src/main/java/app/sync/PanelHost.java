package app.sync;

/**
 * The window that holds the sidebar: it navigates to what the sidebar selects.
 */
public interface PanelHost {
    void attach(SidebarView view);

    /** The application state the sidebar keeps its selection in. */
    AppStore getLayoutState();

    NavController getNavigator();

    default PanelHost getSidebar() {
        return this;
    }
}
