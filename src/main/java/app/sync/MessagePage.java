package app.sync;

/** The model of a message window that edits the password settings of a link to context. */
public abstract class MessagePage extends DialogContext {
    private final FilePath context;
    private final LinkPassword settings;

    public MessagePage(FilePath context, LinkPassword settings) {
        super(new PageModel(WizardLabels.getOkLabel(), WizardLabels.getCancelLabel()));
        this.context = context;
        this.settings = settings;
    }

    public abstract String getMessage();

    public FilePath getContext() {
        return context;
    }

    public LinkPassword getSettings() {
        return settings;
    }
}
