/*
 * Maps a request's element type number to its Element implementation; some pairs share a class (12
 * and 13, 16 and 17, 70 and 71). getSupportedTypes lists the same 18 numbers the switch handles,
 * in another order, so the two must change together.
 */
package app.sync;

public class ElementFactory implements ElementProvider {
    @Override
    public Element createElement(RequestContext context) {
        switch (context.getElementType()) {
        case 2:
            return new Type2Element(context);
        case 11:
            return new Type11Element(context);
        case 12:
        case 13:
            return new Type12Element(context);
        case 14:
            return new Type14Element(context);
        case 15:
            return new Type15Element(context);
        case 16:
        case 17:
            return new Type16Element(context);
        case 18:
            return new Type18Element(context);
        case 20:
            return new Type20Element(context);
        case 21:
            return new Type21Element(context);
        case 23:
            return new Type23Element(context);
        case 25:
            return new Type25Element(context);
        case 27:
            return new Type27Element(context);
        case 29:
            return new Type29Element(context);
        case 70:
        case 71:
            return new Type70Element(context);
        case 76:
            return new Type76Element(context);
        }

        // Any number without a case ends here, and the whole context goes into the message.
        throw new UnsupportedElementTypeException("Unsupported Element Type: " + context);
    }

    @Override
    public byte[] getSupportedTypes() {
        // Every value fits in a signed byte, the largest being 76.
        return new byte[] { 23, 15, 16, 17, 25, 29, 27, 18, 11, 21, 12, 13,
                14, 76, 71, 70, 20, 2 };
    }
}
