package app.sync;

/**
 * The model of a RunnableDialog: execute does its action.
 */
public abstract class ActionModel extends DialogContext {

    protected ActionModel(PageModel pageModel) {
        super(pageModel);
    }
}
