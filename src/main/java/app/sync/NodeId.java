package app.sync;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The path of a node in the tree; equal to a FileName with the same path.
 */
public class NodeId extends FileName {

    public NodeId(String path) throws FilterException {
        super(path);
    }

    public static NodeId of(FileName name) {
        try {
            return new NodeId(name.getPathText());
        } catch (FilterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The path with each name URL-encoded. */
    public String toEncodedPath() {
        StringBuilder out = new StringBuilder();
        for (String name : getPathText().split("/", -1)) {
            if (out.length() > 0) {
                out.append('/');
            }
            out.append(URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return out.toString();
    }

    /** The path as shown, from the root. */
    public String toDisplayPath() {
        return "/" + getPathText();
    }

    public String getLongName() {
        return longLabel();
    }

    public String getShortName() {
        return shortLabel();
    }
}
