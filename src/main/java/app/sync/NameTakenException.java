/*
 * Keeps the rejected group name apart, so callers need not parse it from the message.
 */
package app.sync;

/** The group name is taken. */
public class NameTakenException extends AcceptorException {
    private final String name;

    public NameTakenException(String name) {
        super("group name taken: " + name);
        this.name = name;
    }

    public String getConflictingName() {
        return name;
    }
}
