/*
 * Returns the root entry for a context type: DEVICES gives DevicesContext.getInstance(), and any
 * other type throws IllegalArgumentException.
 */
package app.sync;

/**
 * The root of each context.
 */
public class ContextFactory {
    private ContextFactory() {
    }

    public static ContextEntry create(ContextType type) {
        switch (type) {
            case DEVICES:
                return DevicesContext.getInstance();
            default:
                throw new IllegalArgumentException("No context " + type);
        }
    }
}
