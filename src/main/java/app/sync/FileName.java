package app.sync;

import java.io.File;

/**
 * A relative path of names separated by '/', NFC-normalised; the last name is its name.
 */
public class FileName {
    private static final Normalizer NFC = new NfcNormalizer();

    private final String path;

    public FileName(String path) throws FilterException {
        if (path == null || path.indexOf('\0') >= 0) {
            throw new FilterException("not a file name: " + path);
        }
        this.path = NFC.normalize(path);
    }

    /** For names known to be valid; an invalid one throws IllegalArgumentException. */
    public static FileName of(String path) {
        try {
            return new FileName(path);
        } catch (FilterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static FileName parse(String path) {
        return of(path);
    }

    public static FileName forName(String name) {
        return of(name);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name to try after this one, as for a copy: "New folder" gives "New folder (2)". */
    public FileName parent() {
        return nextName();
    }

    public String longLabel() {
        return path;
    }

    public String shortLabel() {
        return getName();
    }

    public File toFile() {
        return new File(path);
    }

    protected String getPathText() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        // A String key of the same text is equal too, so a FileName finds entries keyed by their name.
        return other instanceof FileName ? ((FileName) other).path.equals(path) : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }

    /** The name to try when this one is taken: "a.txt" gives "a (2).txt", that "a (3).txt". */
    public FileName nextName() {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*?)(?: \\((\\d+)\\))?(\\.[^.]*)?").matcher(getName());
        m.matches();
        int next = m.group(2) == null ? 2 : Integer.parseInt(m.group(2)) + 1;
        return forName(m.group(1) + " (" + next + ")" + (m.group(3) == null ? "" : m.group(3)));
    }
}
