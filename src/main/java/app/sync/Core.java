/*
 * One Core exists, made when the class loads; its single Session is created with it and never
 * replaced.
 */
package app.sync;

/**
 * The program's core: its session.
 */
public class Core {
    private static final Core CURRENT = new Core();

    private final Session session = new Session();

    public static Core current() {
        return CURRENT;
    }

    public Session getSession() {
        return session;
    }
}
