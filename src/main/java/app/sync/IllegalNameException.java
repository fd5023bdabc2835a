package app.sync;

/** The group name is not a valid name. */
public class IllegalNameException extends Exception {
    private final String name;

    public IllegalNameException(String name) {
        super("illegal group name: " + name);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
