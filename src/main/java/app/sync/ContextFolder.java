package app.sync;

/**
 * A context as the navigation lists it: its title, and the root it opens.
 */
public abstract class ContextFolder {
    private final String text;

    protected ContextFolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract ContextType getContextType();

    public abstract ContextEntry getRoot();
}
