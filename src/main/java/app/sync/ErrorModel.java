package app.sync;

/**
 * The model of an ErrorDialog: the error shown, which update replaces while the dialog is open.
 */
public class ErrorModel extends DialogContext {
    private ApplicationException error;

    public ErrorModel(ApplicationException error) {
        super(new PageModel(WizardLabels.getOkLabel(), null));
        this.error = error;
    }

    @Override
    public String getTitle() {
        return error.getTitle();
    }

    public ApplicationException getError() {
        return error;
    }

    /** Shows error instead of the one shown. */
    public void update(ApplicationException error) {
        this.error = error;
        if (getView() != null) {
            getView().update();
        }
    }

    /** The message, then the messages of the errors added to it, one a line. */
    String getText() {
        StringBuilder text = new StringBuilder(String.valueOf(error.getMessage()));
        for (ApplicationException added : error.getErrors()) {
            text.append('\n').append(added.getMessage());
        }
        return text.toString();
    }
}
