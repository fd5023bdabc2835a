package app.sync;

/** The secret link of a group folder, with its password. */
public class LinkText {
    private LinkText() {
    }

    public static String format(FilePath path, LinkPassword password, boolean encode) throws FilterException {
        String name = path.toString().trim();
        if (name.isEmpty()) {
            throw new FilterException("no group name");
        }
        return "https://groups.lanladex.example/" + name.replace(' ', '-')
                + (password == null ? "" : "?key=" + password.getPassword());
    }
}
