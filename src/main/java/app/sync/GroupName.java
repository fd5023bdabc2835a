package app.sync;

/** A group's name: at least 7 characters, no '/' (public names also no spaces). */
public class GroupName {
    private final String name;

    public GroupName(String name, boolean strict) throws FilterException {
        if (name.trim().length() < 7 || name.indexOf('/') >= 0 || (strict && name.indexOf(' ') >= 0)) {
            throw new FilterException("invalid group name: " + name);
        }
        this.name = name.trim();
    }

    @Override
    public String toString() {
        return name;
    }
}
