package app.sync;

/**
 * The kind of a link in a text: a web address, a place inside the program, or a command. The
 * link's href starts with the kind's prefix (none for a web address).
 */
public enum LinkType {
    EXTERNAL(""), INTERNAL("internal:"), COMMAND("command:");

    final String prefix;

    LinkType(String prefix) {
        this.prefix = prefix;
    }
}
