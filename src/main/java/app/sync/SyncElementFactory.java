/*
 * Maps a request context's element type code to a new SyncRoot, SyncElement or FilterElement and
 * throws PathRuntimeException for any other code; getSupportedTypes returns the same three codes,
 * so both must change together.
 */
package app.sync;

public class SyncElementFactory implements ElementProvider {

    public Element createElement(RequestContext context) {
        switch (context.getElementType()) {
        case 26:
            return new SyncRoot(context);

        case 30:
            return new SyncElement(context);

        case 37:
            return new FilterElement(context);

        default:
            throw new PathRuntimeException(
                    "Unsupported Element Type: " +
                    context);
        }
    }

    public byte[] getSupportedTypes() {
        return new byte[] {26,
                30,
                37};
    }

}
