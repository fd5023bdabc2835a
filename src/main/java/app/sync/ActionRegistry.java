package app.sync;

/**
 * Makes the window actions for code that runs them on its own
 * (ServiceLocator.getDialogs().getActionRegistry()).
 */
public class ActionRegistry {
    private final ActionFactory welcome = new ActionFactory() {
        public BaseAction create(Object window) {
            Workbench workbench = window instanceof Workbench ? (Workbench) window
                    : ClientApplication.getInstance().getMainWindow();
            return new WelcomeAction().init(workbench, new ActionContainer());
        }
    };

    public ActionFactory getWelcomeActionFactory() {
        return welcome;
    }
}
