package app.sync;

import org.eclipse.swt.widgets.Label;

/**
 * Navigates the main window's work area to what the sidebar selects and remembers the selected
 * section in the application state.
 */
public class NavController {
    static final String SECTION_KEY = "navigation.section";

    private final Label title;
    private final SelectionModel focus;
    private Section selectedSection;

    NavController(Label title, SelectionModel focus) {
        this.title = title;
        this.focus = focus;
        String saved = AppContext.getStore().get(SECTION_KEY);
        selectedSection = saved == null ? null : Section.valueOf(saved);
    }

    /** The navigation state; the controller holds it itself. */
    public NavController getModel() {
        return this;
    }

    /** The selected section, or null before the first selection. */
    public Section getSelectedSection() {
        return selectedSection;
    }

    public void selectSection(Section section) {
        selectedSection = section;
        AppContext.getStore().put(SECTION_KEY, section.name());
        title.setText(section.getTitle());
        title.getParent().layout();
    }

    /** Makes node, selected in the sidebar, the window's current selection and the node it shows. */
    public void select(ChildEntry node) {
        focus.setCurrentSelection(new Selection(node, node instanceof FileNode ? (FileNode) node : null));
    }

    /**
     * Shows in section the node spec names, or, for an entry without a spec (a device or its
     * share), the node the sidebar selected, as ServiceLocator.getController() shows its kind.
     */
    public void navigate(NodeSpec spec, Object options, Section section) throws DeviceAccessException {
        selectSection(section);
        Object node;
        try {
            node = spec != null ? UserContext.getNodeLocator().locate(spec) : focus.getCurrentSelection().getSelectedEntry();
        }
        catch (LocateException e) {
            throw new DeviceAccessException(e);
        }
        ServiceLocator.getController().show(title.getShell(), node);
    }

    /** Tells the user that node (or, for an entry without one, the section shown) could not be shown. */
    public void reportFailure(ChildEntry node) {
        ServiceLocator.getDialogs().showError(new ApplicationException(Messages.getString(
                "NavigationPanel.error.navigate", node == null ? title.getText() : node.getDisplayName(true)), false));
    }
}
