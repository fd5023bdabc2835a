package app.sync;

/**
 * The addresses of the program's nodes, as "lanladex:&lt;home&gt;[/path][?type=n]".
 */
public class UrlBuilder {
    private UrlBuilder() {
    }

    public static String build(HomeType home, String path, byte type) {
        return "lanladex:" + home.name().toLowerCase() + (path == null ? "" : "/" + path)
                + (type == 0 ? "" : "?type=" + type);
    }
}
